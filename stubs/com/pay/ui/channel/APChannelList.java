/*
 * Stand-in for the pay SDK's channel list: keeps the express channel it is set.
 */
package com.pay.ui.channel;

public class APChannelList {
	private static final APChannelList instance = new APChannelList();
	private String expressPay = "";

	public static APChannelList singleton() {
		return instance;
	}

	public String getExpressPay() {
		return expressPay;
	}

	public void setExpressPay(String expressPay) {
		this.expressPay = expressPay;
	}
}
