/*
 * Embeds one WebView at a fixed rectangle inside a host layout, and lets it be shown, hidden and
 * closed with the back key. Init must run first to set the activity and the parent layout.
 * InitView then builds a new instance on the UI thread, sizes it through margins and loads the
 * URL, and showView adds the view to the parent through a main-looper Handler. All of this state
 * is static, so only one current instance, web view and set of layout params exists at a time.
 * hideView and the back key take the view out of the layout, and the back key also sends an
 * ad-close notice.
 */
package com.talvetix.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.talvetix.adsdk.api.WGAdObserverForSO;
import com.talvetix.jsbridge.WebViewJavascriptBridge;

public class EmbedWebView {

	/**
	 * Shared by every instance: the constructor clears it and myInflate replaces it, so getWebView
	 * returns null between those two steps.
	 */
	private static WebView mWebView = null;
	private WebViewJavascriptBridge webViewJavascriptBridge;
	private static Activity sContext = null;
	private static ViewGroup sParentLayout = null;
	private static EmbedWebView sInstance = null;

	/**
	 * Set by myInflate; showView does nothing until it exists.
	 */
	private static RelativeLayout.LayoutParams rlPara;

	/**
	 * The rectangle in pixels from the display's top-left corner, plus the page to load; InitView
	 * sets them before calling myInflate.
	 */
	private float left = 0.f;
	private float top = 0.f;
	private float width = 0.f;
	private float height = 0.f;
	private String urlString = "";

	public EmbedWebView() {
		// a new instance drops the shared web view until myInflate creates one
		mWebView = null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void myInflate() {
		Log.v("WGADSDK", "myInflate Start");

		mWebView = new WebView(sContext) {

			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {

				Log.v("WGADSDK", "EmbedWebView onKeyUp");
				// The back key hides the view and notifies the ad observer, but the event still
				// goes on to the default WebView handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					Log.v("WGADSDK", "EmbedWebView close");
					hideView();
					WGAdObserverForSO.onAdCloseNotify();

				}

				return super.onKeyUp(keyCode, event);
			}

		};
		mWebView.setBackgroundColor(Color.WHITE);
		// The params fill the parent, and the margins below shrink the view to the requested
		// rectangle.
		rlPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rlPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		WindowManager wm = (WindowManager) sContext
				.getSystemService(Context.WINDOW_SERVICE);

		// These locals shadow the fields; this.width and this.height below are the requested size.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// The right and bottom margins are the display size minus the far edge. Example: on a
		// 1080x1920 display with left 100, top 200, width 500 and height 300, the margins are 100,
		// 200, 480 and 1420. That leaves a 500x300 area at (100, 200) when the parent spans the
		// display.
		rlPara.setMargins((int) left, (int) top, width - (int) (left + this.width), height - (int) (top + this.height));
		
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false); 
		mWebView.setScrollbarFadingEnabled(false);

		// JavaScript is enabled for the loaded page, and text without a declared encoding is read
		// as UTF-8.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf8"); 

		mWebView.setWebChromeClient(new WebChromeClient() {

			// Replaces the page's alert with a non-cancelable dialog whose key listener consumes
			// every key, so only OK closes it. result.confirm() is called right after show(), so
			// the page's script continues without waiting for the user.
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view
						.getContext());
				builder.setTitle("Tips").setMessage(message)
						.setPositiveButton("OK", null);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
						Log.v("onJsAlert", "keyCode=="+keyCode+"event="+event);
						return true;
					}
				});	
				builder.setCancelable(false);
				AlertDialog dialog=builder.create();
				dialog.show();
				result.confirm();
				return true;
			}
			
		});
		
		// Loads into the new view, which stays outside any layout until showView runs.
		mWebView.loadUrl(this.urlString);

		Log.v("WGADSDK", "myInflate END");
	}

	public void removeFromParent() {
		// Removes the current shared web view, whichever instance calls it.
		sParentLayout.removeView(mWebView);
	}

	/**
	 * Must be called before InitView, showView or hideView, because all three use these two
	 * references.
	 */
	public static void Init(Activity context, ViewGroup view) {
		sContext = context;
		sParentLayout = view;
	}

	public static WebView getWebView()
	{
		return mWebView;
	}

	/**
	 * Runs on the UI thread because the WebView has to be built there. Each call takes the previous
	 * web view out of the layout and replaces sInstance and the shared web view.
	 */
	public static void InitView(final float left, final float top, final float _width, final float _height, final String url) {
				sContext.runOnUiThread(new Runnable() {
					public void run() {
						Log.v("WGADSDK", "chl-------------InitView");

						// The old view is detached before the new instance replaces the shared
						// one.
						if (sInstance != null) {
							sInstance.removeFromParent();
						}
						sInstance = new EmbedWebView();
						
						sInstance.left = left;
						sInstance.top = top;
						sInstance.width = _width;
						sInstance.height = _height;
						sInstance.urlString = url;
						

						sInstance.myInflate();

						Log.d("EmbedWebView", "showView");

					}
				});				
	}
	static Handler sHandler;
	/**
	 * Creates the main-looper handler once, on first use.
	 */
	static void initHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
	}
	public static void showView() {

		Log.v("WGADSDK", "chl-------------showView");
		initHandler();
		Log.v("WGADSDK", "chl-------------initHandler end");
		// Returns without adding anything when Init has not set a parent or myInflate has not
		// built the params.
		if(sParentLayout==null)
		{
			Log.v("WGADSDK", "chl-------------sParentLayout null");
			return;
		}
		if(rlPara==null)
		{
			Log.v("WGADSDK", "chl-------------rlPara null");
			return;
		}
		
		if(rlPara!=null)
		{
			Log.v("WGADSDK", rlPara.getRules().toString());
		}
		
		// Adding is posted to the main looper, so showView can be called from any thread. If
		// InitView was called earlier, its work has either already run or sits ahead in the same
		// main queue, so the new view exists when this runs.
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.v("WGADSDK", "chl-------------sParentLayout.addView");
				Log.v("WGADSDK", rlPara.toString());
				sParentLayout.addView(mWebView, rlPara);
				// Focus lets the view receive key events such as the back key handled in onKeyUp.
				mWebView.requestFocus();
			}
		});

	}

	public static void  hideView() {

		// Does nothing before the first InitView. After that it detaches the current view on the
		// UI thread but keeps it built, so showView can add it again.
		if (sInstance != null) {
			sContext.runOnUiThread(new Runnable() {
				public void run() {
					Log.v("WGADSDK", "chl-------------hideView removeFromParent");
					sInstance.removeFromParent();
					Log.d("EmbedWebView", "hideView");
				}
			});		 
		}

	}
}
