/*
 * Stand-in for the pay SDK's common tools.
 */
package com.pay.tool;

public class APCommMethod {
	public static String getVersion() {
		return "1.0-standin";
	}
}
