/*
 * Hosts the Cocos2d-x game and links it to the native engine and to the login, share, payment,
 * push, analytics, ad and web-view libraries. onCreate sets up each library, passes device facts
 * to Native, and registers the network and screen receivers. The lifecycle callbacks forward
 * resume and pause to the engine on the GL thread. The static entry points reach the live instance
 * through msActivity, which is assigned only in onCreate's non-duplicate branch, so they need
 * onCreate to have run first. Payment callbacks and the back key go back to native functions on
 * the GL thread.
 */
package com.tencent.wechatstorm;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.talvetix.adsdk.WGAd;
import com.talvetix.adsdk.WGAdInfo;
import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.wechatstorm.mail.SendMail;
import com.tencent.wechatstorm.pay.GooglePayHelper;
import com.tencent.wechatstorm.stat.AppsflyerHelper;
import com.tencent.wechatstorm.stat.MtaHelperEx;
import com.tencent.wechatstorm.stat.WechatHelper;
import com.talvetix.webview.EmbedWebView;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity implements IAPPayGameServiceCallBack {
	public static String		S_LOGTAG					= "weshoot Java";
	/**
	 * The instance the static entry points work on; it is set only when onCreate finds no
	 * duplicate game activity.
	 */
	protected static MainActivity	msActivity				= null;
	/**
	 * Created in onCreate; msReceiver asks it for the network state on each connectivity
	 * broadcast.
	 */
	protected static Reachability	msReachability			= null;
	/**
	 * Created in onCreate and shown or hidden only through msHandler messages.
	 */
	protected static ProgressDialog		msIndicator				= null;
	/**
	 * Message codes that msHandler switches on.
	 */
	static int						MSG_SHOW_ACTIVITYINDICATOR = 0;
	static int						MSG_HIDE_ACTIVITYINDICATOR = 1;
	
	/**
	 * Set by ShowActivityIndicator and ShowActivityIndicatorWithText before they post a message,
	 * and read by msHandler when it shows the dialog.
	 */
	public String msIndText = "";
	public int mLastKey = -1;											// when key up will use it

	
	/**
	 * WSStartPay copies its arguments into these fields so that the Runnable it posts to the UI
	 * thread can read them; they keep the values of the latest request.
	 */
	public String userId = "";
	public String userKey = "";
	public String sessionId = "";
	public String sessionType = "";
	public String zoneId = "";
	public String saveValue = "";
	public String pf = "";
	public String pfKey = "";
	public String acctType = "";
	public String tokenUrl = "";
	/**
	 * Drawable handed to LaunchSaveCurrencyView; WSStartPay sets it to R.drawable.ui_diamond.
	 */
	public int resId = 0;
	
	/**
	 * Holds the latest payment response until the GL-thread Runnable reads resultCode and
	 * resultMsg from it.
	 */
	public APPayResponseInfo payResponseInfo;
	
	// 获取Activity个数
	public int getActivityNum(){
	    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    int num = 0;
	    if (activityManager != null){
	        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
	        if (list != null){
        		num = list.get(0).numActivities;
	        }
	    }
	    return num;
	}

	//report mat event
	public void reportMATEvent(String name, String openId){
		AppsflyerHelper.getInstance().reportAFEvent(name, openId);

	}

	static{
		// Loads the native libraries when the class is initialised, so they are present before any
		// native method here or in Native is called.
		System.loadLibrary("tersafe");
    	System.loadLibrary("fmodex");
    	System.loadLibrary("weshoothd");
	};
	
	public static boolean postFeedBack(String nickname, String comment)
	{
		// Relies on SendMail.Initilize, which onCreate calls.
		return SendMail.getInstance().postFeedback(nickname, comment);
	}
	
	/**
	 * Created only on onCreate's non-duplicate path; onResume, onPause and onStop check it for
	 * null for that reason.
	 */
	private UiLifecycleHelper uiHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(S_LOGTAG, "MainActivity onCreate");
		// A count above 1 means another game activity is already in the task, so this copy
		// finishes and skips all setup.
		if (getActivityNum() > 1)
		{		
			Log.d("m3eActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");			
			finish();
		}
		else
		{
			msActivity = this;
			Log.d("mainActivity","MainActivity new XPushActivity");
			// Registered here; onStart and onStop later start and stop it.
			msXPushActivity = new XPushActivity(this);
			msXPushActivity.regist();
			
		    //设置版本号
			String versionName = GetAppVersion();
			versionName += "." + GetVersionCode();
		    XGPushManager.setTag(this, versionName);
		    
		    AppsflyerHelper.getInstance().setContext(getApplicationContext());
			AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
			AppsFlyerLib.sendTracking(getApplicationContext());
		    
		    MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		    baseInfo.qqAppId = "YOUR_QQ_APP_ID";
		    baseInfo.qqAppKey = "YOUR_QQ_APP_KEY";
		    baseInfo.wxAppId = "YOUR_WX_APP_ID";
		    baseInfo.wxAppKey = "YOUR_WX_APP_KEY";
		    baseInfo.offerId = "YOUR_OFFER_ID";
		    
		    baseInfo.fbAppId = "YOUR_FB_APP_ID";
		    baseInfo.fbAppKey = "YOUR_FB_APP_KEY";
		    // The helper is created and placed in baseInfo before WGPlatform.Initialized, so the
		    // platform receives it; it also gets the saved state.
		    uiHelper = new UiLifecycleHelper(this, null);
		    uiHelper.onCreate(savedInstanceState);
		    baseInfo.uiHelper = uiHelper;
		    
		    WGPlatform.Initialized(this, baseInfo);
		    Logger.d(getIntent());
		    // Handles the intent that launched the activity; onNewIntent does the same for later
		    // intents.
		    WGPlatform.handleCallback(getIntent());
		    
		    WGPlatform.WGSetPermission(16777215);
		    
		    WechatHelper.getInstance().init(this);
		    
		    Log.e(S_LOGTAG, "AndroidPay init start");
		    // GooglePayHelper is set up here so that onActivityResult can later offer it the
		    // result codes.
		    GooglePayHelper.onCreate(this);
			AndroidPay.Initialize(this);
			AndroidPay.setOfferId("YOUR_PAY_OFFER_ID");

			if(Native.IsReleaseMode()>0)
			{
				AndroidPay.setEnv("test");
			}else
			{
				AndroidPay.setEnv("test");
			}
			
			// Pay logging follows the flag from the native library, which the static block has
			// already loaded.
			if(Native.IsLogOn()>0)
			{
				AndroidPay.setLogEnable(true);
			}
			else
			{
				AndroidPay.setLogEnable(false);
			}
			// Sends PayGameNeedLogin and PayGameServiceCallBack to this instance.
			APPayGameService.SetDelegate(this);

			// SetWritablePath is called only when external storage is mounted.
			if (hasSdcard()){
				Log.i("java", "use sdcard");
				Native.SetWritablePath("/sdcard/wechatstorm/");
			}
			
			Native.SetSystemVersion(Build.VERSION.SDK);
			Native.SetHardwareModel(Build.MODEL);
			Native.SetVersionCode(GetVersionCode());
			// Free RAM is passed in whole MiB; see GetAvailRam.
			Native.SetAvailRam(GetAvailRam());
			
			// Uses the application context, so msReceiver is registered and later removed against
			// that context.
			msReachability = new Reachability(getApplicationContext());
			msReachability.AddReceiver(msReceiver);
			SendMail.Initilize(this);
			
			// Must exist before any ShowActivityIndicator message reaches msHandler.
			msIndicator = new ProgressDialog(Cocos2dxActivity.getContext());
			
			Native.SetAppVersion(GetAppVersion());
			
			// Unregistered in onDestroy.
			IntentFilter screenIntentFilter = new IntentFilter();
			screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
			screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenlockReciver, screenIntentFilter);

			//广告
			WGAdInfo adinfo = new WGAdInfo();
			adinfo.businessId = "YOUR_WX_APP_ID";
			adinfo.platid = 1;
			WGAd.isDebugMode = true;
			WGAd.getInstance().init(this, getWindow().getDecorView().findViewById(android.R.id.content), adinfo);
			
			// Adds a container that fills the content view and gives it to EmbedWebView.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout layoutWeb = new RelativeLayout(this);
			FrameLayout layoutContent = getWindow().getDecorView().findViewById(android.R.id.content);
			layoutContent.addView(layoutWeb, layoutParams);
			EmbedWebView.Init(this, layoutWeb);
		}
	};
	
	@Override
	protected  void onNewIntent(Intent intent) {
	    Log.e(S_LOGTAG, "onNewIntent ");
	    super.onNewIntent(intent);
	    WGPlatform.handleCallback(intent);
	}
	
	/**
	 * Every result goes first to uiHelper, whose callback turns a dialog outcome into a ShareRet
	 * for WeGameNotifyGame. It then goes to GooglePayHelper, and super receives it only if
	 * GooglePayHelper did not claim it.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.e(S_LOGTAG,  String.format("onActivityResult req=%d, result=%d", requestCode, resultCode));
		
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
		    @Override
		    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
		    	Log.d("MainActivity", String.format("uiHelper.onActivityResult====error : %s", error.toString()));
		    	// A dialog error is reported with type 803 and flag 8005.
		    	ShareRet sr = new ShareRet();
		    	sr.platform = WeGame.getInstance().getPlatId();
		    	sr.desc = "fail";
		    	sr.flag = 8005;
		    	sr.type = 803;
		    	WeGameNotifyGame.getInstance().OnShareNotify(sr);
		    }

		    @Override
		    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
		    	String result = FacebookDialog.getNativeDialogCompletionGesture(data);
		        Log.d("MainActivity", "uiHelper.onActivityResult====onComplete success :" + result);
		    	ShareRet sr = new ShareRet();
		    	sr.platform = WeGame.getInstance().getPlatId();
		    	sr.desc = result != null ? result : "";
		    	sr.type = 803;
		        // Only the gesture "post" counts as success (flag 0); "cancel" or a null gesture
		        // gives flag 8001.
		        if(result != null && result.equals("post")) {
		        	sr.flag = 0;
		        } else {
		        	sr.flag = 8001;
		        }
		    	WeGameNotifyGame.getInstance().OnShareNotify(sr);
		    }
		});
		
		boolean handledByGooglePay = GooglePayHelper.handleActivityResult(requestCode, resultCode, data);
		
		if(!handledByGooglePay)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}			
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView()
	{
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		 // Arguments are red, green, blue, alpha, depth and stencil bits: RGB565, no alpha, a
		 // 16-bit depth buffer and an 8-bit stencil buffer.
		 glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		 
		return glSurfaceView;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// On a duplicate this only logs and does not finish the activity.
		if (getActivityNum() > 1)
		{
			Log.d("m3eActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately." + getActivityNum());			
		}
		else
		{
			// Clears the recorded key so that a key-up with no key-down since this start goes to
			// super in onKeyUp.
			mLastKey = -1;
		    msXPushActivity.start(this);
			Log.e(S_LOGTAG, "MainActivity onStart ");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(S_LOGTAG, "MainActivity onRestart ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(S_LOGTAG, "MainActivity onResume ");
		if(uiHelper != null)
			uiHelper.onResume();
		// The engine's resume runs on the GL thread, not on the UI thread that calls onResume.
		msActivity.runOnGLThread(new Runnable() {
	        @Override
	        public void run() {
	            Native.OnResume();
	        }
	    });
		
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The native pause is skipped when a duplicate activity is detected.
		if (getActivityNum() > 1)
		{
			Log.d("m3eActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");			
		}
		else
		{
			Log.e(S_LOGTAG, "MainActivity onPause ");
			if(uiHelper != null)
				uiHelper.onPause();
		    msActivity.runOnGLThread(new Runnable() {
		        @Override
		        public void run() {
		            Native.OnPause();
		        }
		    });
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The helper is stopped before the duplicate check, so it stops in both branches.
		if(uiHelper != null)
			uiHelper.onStop();
		if (getActivityNum() > 1)
		{
			Log.d("m3eActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");			
		}
		else
		{
			msXPushActivity.stop(this);
			Log.e(S_LOGTAG, "MainActivity onStop ");
		}
	}

	@Override
	protected void onDestroy() {
		// Any exception, for example from unregistering a receiver, is caught and ignored, so it
		// does not leave onDestroy.
		try {
			super.onDestroy();
			if (getActivityNum() > 1)
			{
				Log.d("m3eActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");			
			}
			else
			{	
				if (msReachability != null) msReachability.DelReceiver(msReceiver);
				Log.e(S_LOGTAG, "MainActivity onDestroy ");
				unregisterReceiver(screenlockReciver);
			}
		} catch (Exception e) {
			
		}
	}
	

	/**
	 * Records the code of each key-down so onKeyUp handles only a key whose press this activity
	 * saw; key-up events are passed on unchanged.
	 */
	public boolean dispatchKeyEvent(KeyEvent keyEvent){
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			mLastKey = keyEvent.getKeyCode();
		}
		if (keyEvent.getAction() == KeyEvent.ACTION_UP){
			
		}
		return super.dispatchKeyEvent(keyEvent);
	}
	
    @Override
    public boolean onKeyUp(int key, KeyEvent event) {
        Log.e(S_LOGTAG, "onKeyUp: key=" + key);
        // With mLastKey = KEYCODE_BACK, releasing back queues onKeyBack on the GL thread and
        // returns true to consume the event; any other pairing falls through to super.
        if (mLastKey != key) {
            return super.onKeyUp(key, event);
        }
        switch (key) {
        	case KeyEvent.KEYCODE_BACK: {
                msActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onKeyBack();
                    }
                });
        		return true;
        	}
        	default: {
                break;
            }
        }
        return super.onKeyUp(key, event);
    }
    
	/**
	 * Created in onCreate; onStart and onStop depend on it.
	 */
	protected static XPushActivity msXPushActivity = null;
    /**
     * Acts only on the WX, QQ and FB platform ids, and iType must equal the ordinal of the wanted
     * EPlatform. Any recorded login (platform not 0) is logged out before the new login starts.
     */
    public static void WSShowAuthView(int iType)
	{
		Log.e(S_LOGTAG,  String.format("MainActivity WSShowAuthView plat=%d", iType));
		if (iType == WeGame.WXPLATID || iType == WeGame.QQPLATID || iType == WeGame.FBPLATID)
		{
			LoginRet loginRet = new LoginRet();
			WGPlatform.WGGetLoginRecord(loginRet);
			if (loginRet.platform != 0) {
				WGPlatform.WGLogout();
			}
			
			WGPlatform.WGLogin(EPlatform.values()[iType]);
		}
	}

    /**
     * Finishes the activity and then ends the process from the UI thread; System.exit runs after
     * killProcess.
     */
    public static void WSKillProgress ()
    {
    	Log.e(S_LOGTAG, "MainActivity WSKillProgress");
		msActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				msActivity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});	
    }
    
/**
 * Opens the URL with an ACTION_VIEW intent; if no activity can handle it, the exception is printed
 * and not rethrown.
 */
public static void OpenUrl(String url)
    {
        Log.i("java", "open url: " + url);
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            msActivity.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
     }
    
	/**
	 * The account type is fixed to "common". The store view is started on the UI thread, and its
	 * Runnable reads the fields set here; exceptions are printed and not rethrown.
	 */
	public static void WSStartPay(String userId, String userKey, String pf, String pfKey, String sessionId, String sessionType, String zoneId){
		try {
			msActivity.resId = R.drawable.ui_diamond;
			String acctType = "common";
			
			msActivity.userId = userId;
			msActivity.userKey = userKey;
			msActivity.pf = pf;
			msActivity.pfKey = pfKey;
			msActivity.sessionId = sessionId;
			msActivity.sessionType = sessionType;
			msActivity.zoneId = zoneId;
			msActivity.acctType = acctType;
			
			msActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					APPayGameService.LaunchSaveCurrencyView(msActivity.userId, msActivity.userKey, msActivity.sessionId, msActivity.sessionType, msActivity.zoneId, msActivity.pf, msActivity.pfKey, msActivity.acctType, msActivity.resId);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	native public static void onKeyBack();
	
	@Override
	public void PayGameNeedLogin() {
		Log.e(S_LOGTAG, "PayGameNeedLogin");
    	msActivity.runOnGLThread(new Runnable() {
	        @Override
	        public void run() {
	        	onPayGameNeedLogin();
	        }
	    });
	}
	
	native public static void onPayGameNeedLogin();
	
	public static native void onPayGameServiceCallBack(int resultCode, String resultMsg);	
	
	@Override
	public void PayGameServiceCallBack(APPayResponseInfo responseInfo) {
		Log.e(S_LOGTAG, "PayGameServiceCallBack");		
		msActivity.payResponseInfo = responseInfo;
    	msActivity.runOnGLThread(new Runnable() {
	        @Override
	        public void run() {
	        	onPayGameServiceCallBack(msActivity.payResponseInfo.resultCode,msActivity.payResponseInfo.resultMsg);
	        }
	    });	
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that initialises MainActivity, so
	 * the dialog calls below run on that thread.
	 */
	private static Handler msHandler = new Handler(){ 
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==MSG_SHOW_ACTIVITYINDICATOR){
            	Log.i("chl", "chlmsIndicator show");
    			msIndicator.setMessage(msActivity.msIndText);
    			msIndicator.setCancelable(false);
    			msIndicator.setCanceledOnTouchOutside(false);
    			// If the dialog is already showing, it only logs; the message set above still
    			// replaces the old text.
    			if (msIndicator.isShowing()){
    				Log.i("chl", "chlmsIndicator isShowing"+msActivity.msIndText);
    				
    			}
    			msIndicator.show();
            } else if (msg.what == MSG_HIDE_ACTIVITYINDICATOR) {
            	Log.i("chl", "chlmsIndicator hide");
            	msIndicator.hide();
            }
        }
    };
    
	/**
	 * Uses GooglePayHelper's waiting text as the dialog message.
	 */
	public static void ShowActivityIndicator()	{
		msActivity.msIndText = GooglePayHelper.getWaitStr();
		Log.i("chl", "chlmsIndicator :"+GooglePayHelper.getWaitStr());
		msHandler.sendEmptyMessage(MSG_SHOW_ACTIVITYINDICATOR);
	};
	public static void ShowActivityIndicatorWithText(String text) {
		msActivity.msIndText=text;
		Log.i("chl", "chlmsIndicator text:"+text);
		msHandler.sendEmptyMessage(MSG_SHOW_ACTIVITYINDICATOR);
	};
	
	public static void HideActivityIndicator() {
		msHandler.sendEmptyMessage(MSG_HIDE_ACTIVITYINDICATOR);
	}
    
	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount returns false.
	 */
	public static boolean WSCheckSdcard() {
		boolean ret = false;
		if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
			Log.e(S_LOGTAG, "WSCheckSdcard: YES");
			ret = true;
	    } else {
	    	Log.e(S_LOGTAG, "WSCheckSdcard: NO");
	    }
		
		return ret;
	}
	
    public static String GetAppVersion()
    {
    	// Returns an empty string if the package lookup fails.
    	String versionName = "";
    	try {
    		versionName = msActivity.getPackageManager().getPackageInfo(msActivity.getPackageName(), 0).versionName;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return versionName;
    }

    public static int GetVersionCode()
    {
    	// Returns 0 if the package lookup fails.
    	int versionCode = 0;
    	try {
    		versionCode = msActivity.getPackageManager().getPackageInfo(msActivity.getPackageName(), 0).versionCode;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return versionCode;
    }
    
    public static int GetAvailRam()
    {
    	ActivityManager activityManager = (ActivityManager)msActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    	activityManager.getMemoryInfo(memoryInfo);
    	Log.e("wechatstorm java", ": avail memory: " + memoryInfo.availMem);
    	// Bytes become MiB by dividing by 1024 twice: 1,610,612,736 bytes gives 1536.
    	return (int)(memoryInfo.availMem/1024/1024);
    }
    
    public static void SetUserInfo(String szID, String szName, int iEntryID) 
    {
    }

	/**
	 * Same check as WSCheckSdcard, without logging.
	 */
	private boolean hasSdcard() {
		return android.os.Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

		 /**
		  * BeginDown stores the download request here before it starts HttpDownloadAsync with an
		  * empty argument array.
		  */
		 public static String s_downloadUrl = "";
		 public static String s_downloadFile = "";
		 public static int s_downloadW = 0;
		 public static int s_downloadH = 0;
   public static void BeginDown(String url,String file,int iWidth, int iHeight)
   {
        s_downloadUrl = url;
        s_downloadFile = file;
        s_downloadW = iWidth;
        s_downloadH = iHeight;
       
        Log.i("HttpDownloadAsync", "BeginDown url:" + url + ",file:" + file + ",iWidth:" + iWidth + ",iHeight:" + iHeight);
        // The download task is created and started on the UI thread.
        msActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpDownloadAsync downloadTask = new HttpDownloadAsync();
                downloadTask.execute(new String[0]);
            }
        });    	
   }
	
	/**
	 * Receives screen on and off broadcasts and only logs them.
	 */
	private final BroadcastReceiver screenlockReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
				if(Intent.ACTION_SCREEN_ON.equals(action)){ 
					Log.i(S_LOGTAG, "================screen on");
				}else if(Intent.ACTION_SCREEN_OFF.equals(action)){
					Log.i(S_LOGTAG, "===================screen off");
				}
			}
		};
		
	/**
	 * Static, so it can be unregistered in onDestroy. On each connectivity broadcast it sends the
	 * ordinal of Reachability.GetState to native code: 0 unreachable, 1 Wi-Fi, 2 mobile, 3
	 * unknown.
	 */
	protected static BroadcastReceiver msReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			NetworkInfo info = (NetworkInfo)extras.get(android.net.ConnectivityManager.EXTRA_NETWORK_INFO);
			Log.i("java", "[MainActivity] network changed: " + info.toString());
			Native.SetNetworkState(msReachability.GetState().ordinal());
    	}
	};
	/**
	 * Stores the resource version in a static field of MtaHelperEx.
	 */
	public static void SetResVersion(int version){
		MtaHelperEx.resVersion = version;
	}

}
