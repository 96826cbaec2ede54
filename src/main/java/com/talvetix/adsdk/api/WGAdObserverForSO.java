/*
 * Declares the native callbacks that Java invokes to tell the native layer about icon updates,
 * rewards and the ad closing.
 */
package com.talvetix.adsdk.api;

/**
 * 原生层回调: 图标更新、奖励、广告关闭
 */
public class WGAdObserverForSO {

    /**
     * IconUpdateTask sends an empty path with flag 0 when no visible icon exists.
     */
    public static native void onIconUpdatedNotify(String filePath,int flag);

    public static native void onAdBonusNotify(String bonusInfo);

    public static native void onAdCloseNotify();


}
