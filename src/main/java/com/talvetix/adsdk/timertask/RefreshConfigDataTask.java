/*
 * A TimerTask that, on each tick, posts WGAd.getAdvList to the main thread, so the ad list is
 * refetched periodically on that thread rather than the timer's. It lazily creates its own
 * main-looper Handler, separate from IconUpdateTask's.
 */
package com.talvetix.adsdk.timertask;

import android.os.Handler;
import android.os.Looper;

import com.talvetix.adsdk.WGAd;

import java.util.TimerTask;

public class RefreshConfigDataTask extends TimerTask{

    static Handler sHandler;
    static void initHandler(){
        if(sHandler==null){
            sHandler=new Handler(Looper.getMainLooper());
        }
    }
    @Override
    public void run() {

        initHandler();
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // 定时检查AD列表
                WGAd.getInstance().getAdvList();
            }
        });


    }
}
