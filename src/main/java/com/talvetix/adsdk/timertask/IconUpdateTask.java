/*
 * A TimerTask that, on each run, moves a shared index round-robin through WGAd's ad list to the
 * next entry with a visible icon and asks SourceManager to download that ad's icon. When the
 * download callback fires, it posts a main-thread notification to native carrying SourceManager's
 * file path and flag. If no entry is visible, it posts an empty-path notification instead. The
 * index is static, so the rotation carries across runs and instances.
 */
package com.talvetix.adsdk.timertask;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvetix.adsdk.WGAd;
import com.talvetix.adsdk.api.WGAdObserverForSO;
import com.talvetix.adsdk.bean.AdvInfo;
import com.talvetix.adsdk.bean.AdvListElement;
import com.talvetix.util.SourceManager;

import java.util.List;
import java.util.TimerTask;

/**
 * @see AdvListElement
 */

public class IconUpdateTask extends TimerTask{

    /**
     * Starts at -1 so the first pre-increment lands on index 0.
     */
    public static int currentIconIdx = -1;

    static Handler sHandler;
    /**
     * Lazily creates one Handler on the main looper. Both notification paths post through it, so
     * native callbacks arrive on the UI thread.
     */
    static void initHandler(){
        if(sHandler==null){
            sHandler=new Handler(Looper.getMainLooper());
        }
    }


    @Override
    public void run() {

        // 轮询下一个可见的广告图标，下载并存为图片
        List<AdvListElement> adlist = WGAd.getInstance().getInfo().advListElements;
        boolean hasIconTodisplay=false;
        // The loop runs at most size times, visiting each entry once and starting after the last
        // one shown. An empty list skips the loop, leaving hasIconTodisplay false.
        for(int i=0;i<adlist.size();i++){
            // Pre-increment happens before the modulo. With 3 entries and the index at 2, ++ gives
            // 3 and 3 % 3 gives 0. The result is stored back in the static field, so the next run
            // resumes from here.
            currentIconIdx = ++currentIconIdx%adlist.size();

            AdvListElement adve = adlist.get(currentIconIdx);

            if(adve.isIconVisible) {
                hasIconTodisplay=true;
                // If no AdvInfo is found, the loop tries the next entry. hasIconTodisplay is
                // already true, so no empty notification follows for this run.
                AdvInfo advInfo=WGAd.getInstance().getInfo().getAdvInfoById(adve.advId,currentIconIdx);

                if(advInfo!=null) {
                    String iconUrlStr = advInfo.getIconurl();
                    SourceManager.getInstance().download(iconUrlStr, advInfo.getAdvFlag(), new SourceManager.Scallback() {
                        @Override
                        public void callback() {
                            IconUpdateTask.this.sourceCallBack();
                        }
                    });
                    // Stopping after the first download starts means at most one icon change is
                    // requested per run.
                    break;
                }
            }
        }
        if(!hasIconTodisplay)
        {
            initHandler();
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    WGAdObserverForSO.onIconUpdatedNotify("",0);
                }
            });
        }
    }

    /**
     * Path and flag are read inside the posted Runnable, so they reflect SourceManager's state
     * when the main thread runs it.
     */
    public void sourceCallBack(){
        initHandler();
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                String path=SourceManager.getInstance().getFilePath();
                int flag=SourceManager.getInstance().getFlag();
                WGAdObserverForSO.onIconUpdatedNotify(
                        path,
                        flag
                );
                Log.v("WGADSDK","onIconUpdatedNotify:"+path);

            }
        });
    }


}
