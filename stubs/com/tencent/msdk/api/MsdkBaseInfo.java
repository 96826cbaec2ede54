/*
 * Stand-in for the sign-in platform SDK's app settings.
 */
package com.tencent.msdk.api;

import com.facebook.UiLifecycleHelper;

public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
	public String wxAppId;
	public String wxAppKey;
	public String offerId;
	public String fbAppId;
	public String fbAppKey;
	public UiLifecycleHelper uiHelper;
}
