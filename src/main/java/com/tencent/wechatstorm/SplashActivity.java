/*
 * Shows a full-screen splash layout with no title bar. A Handler waits 2000 ms, then starts
 * MainActivity, finishes the splash and cross-fades between the two with the alpha animations.
 */
package com.tencent.wechatstorm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds passed to postDelayed.
     */
    private final int SPLASH_DISPLAYME_LENGHT = 2000;
    ImageView image;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Log.i("SplashActivity", "SplashActivity onCreate");

	// Window features must be requested before setContentView, otherwise Android throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.splashscreen_sdk_logo);

	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);


	// Created on the UI thread, so the delayed Runnable also runs on the UI thread.
	mHandler = new Handler();
	mHandler.postDelayed(new Runnable() {
	    @Override
	    public void run() {

		Intent mainIntent = new Intent(SplashActivity.this,
			MainActivity.class);
		SplashActivity.this.startActivity(mainIntent);
		SplashActivity.this.finish();

		// Called right after startActivity and finish so the fade applies to this switch.
		SplashActivity.this.overridePendingTransition(R.anim.alpha_in,
			R.anim.alpha_out);
	    }
	}, SPLASH_DISPLAYME_LENGHT);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// a splash closed within the two seconds opens no game
	mHandler.removeCallbacksAndMessages(null);
    }

}
