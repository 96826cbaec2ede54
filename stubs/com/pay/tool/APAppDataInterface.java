/*
 * Stand-in for the pay SDK's app data: keeps the env, offer id and keys it is set.
 */
package com.pay.tool;

public class APAppDataInterface {
	private static final APAppDataInterface instance = new APAppDataInterface();
	private String env = "release";
	private String offerId = "";
	private String secretKey = "";
	private String cryptoKey = "";

	public static APAppDataInterface singleton() {
		return instance;
	}

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getCryptoKey() {
		return cryptoKey;
	}

	public void setCryptoKey(String cryptoKey) {
		this.cryptoKey = cryptoKey;
	}
}
