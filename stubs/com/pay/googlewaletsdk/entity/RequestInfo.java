/*
 * Stand-in for the Google wallet pay SDK's purchase request.
 */
package com.pay.googlewaletsdk.entity;

public class RequestInfo {
	public enum productType {
		Consumable
	}

	public enum changkeyType {
		Nonmal
	}

	public enum keytype {
		BaseKey
	}

	public String openid;
	public String openkey;
	public String session_id;
	public String session_type;
	public String from;
	public String productID;
	public String payItem;
	public String pf;
	public String pfkey;
	public boolean isDepostGameCoin;
	// Static: the caller names the enum as RequestInfo.productType.Consumable, which Java reads
	// through a field of the same name, and only a static field can be read that way.
	public static productType productType;
	public changkeyType changeKey;
	public keytype keyType;
	public int quantity;
	public String zoneid;
	public String varItem;
	public String appid;
	public String key;

	public void setKey(String key) {
		this.key = key;
	}
}
