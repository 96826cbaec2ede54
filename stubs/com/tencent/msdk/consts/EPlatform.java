/*
 * Stand-in for the sign-in platform SDK's platform ids; each ordinal equals WeGame's *PLATID.
 */
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_None, ePlatform_Weixin, ePlatform_QQ, ePlatform_Facebook
}
