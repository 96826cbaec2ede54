/*
 * Static entry points that native code calls into the Java ad layer. One passes the login identity
 * to WGAd, one opens the ad and reports an icon click, and one sends the current icon file path
 * and flag straight back to native without waiting for a timer download.
 */
package com.talvetix.adsdk.api;

import android.util.Log;

import com.talvetix.adsdk.EventType;
import com.talvetix.adsdk.Reporter;
import com.talvetix.adsdk.WGAd;
import com.talvetix.util.SourceManager;

/**
 * 全局静态方法 外层公开方法
 */
public class WGAdNativeAPI {

    public static void setOpenId(String openId,String loginType){

        Log.v("WGADSDK","setOpenId called from native!");
        // loginType arrives as text and is parsed here, so a non-numeric value throws
        // NumberFormatException to the caller before initByNative runs.
        WGAd.getInstance().initByNative(openId,Integer.parseInt(loginType));

    }

    public static void openAd(){
        Log.v("WGADSDK","opendAd called from native!");
        WGAd.getInstance().openAd();
        // The icon-click report is sent only after openAd returns, with null for both extra
        // arguments.
        Reporter.report(EventType.REPORT_EVENT_ICON_CLICK.getVal(),null,null);

    }

    public static void trigerIconUpdateImmediately(){
        // Path and flag are whatever SourceManager holds now. Unlike IconUpdateTask, native is
        // called on the calling thread rather than posted to the main looper.
        String path=SourceManager.getInstance().getFilePath();
        int flag=SourceManager.getInstance().getFlag();
        WGAdObserverForSO.onIconUpdatedNotify(
                path,
                flag
        );
        Log.v("WGADSDK","trigerIconUpdateImmediately:"+path);
    }
}
