/*
 * Offers players two ways to contact support. lunchMail opens a mail-app chooser with a prefilled
 * subject and a diagnostic block: time, version, open id, category, language, device and OS.
 * postFeedback passes a game id and a question through a Handler to an AsyncTask, which posts them
 * with device details over HTTP. Initilize should run first, because it stores the Context both
 * paths use and creates the instance that lunchMail checks for.
 */
package com.tencent.wechatstorm.mail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.DeviceUtils;
import com.tencent.msdk.tools.Http;
import com.tencent.wechatstorm.MainActivity;
import com.tencent.wechatstorm.stat.MtaHelperEx;
import com.tencent.wechatstorm.tools.WeGameToolsEx;

import java.util.HashMap;

public class SendMail {
    private static SendMail sInstance;
    private static Context sContext;

    /**
     * The Context is replaced on every call, but the instance is created only once.
     */
    public static void Initilize(Context context) {
	sContext = context;
	if (sInstance == null) {
	    sInstance = new SendMail();
	}
    }

    /**
     * Creates the instance lazily and locks only when none exists yet; it never sets sContext, so
     * the Context still comes from Initilize.
     */
    public static SendMail getInstance() {
	if (sInstance == null) {
	    synchronized (SendMail.class) {
		if (sInstance == null) {
		    sInstance = new SendMail();
		}
	    }
	}

	return sInstance;
    }

    public static void lunchMail(String category, String lang) {
	// With no instance yet, the call returns without opening anything.
	if (sInstance == null) {
	    return;
	}

	Log.d("SendMail", "lunchMail start");
	LoginRet loginRet = new LoginRet();

	// Fills loginRet from the stored login record; its open_id is shown as PlayerID in the mail.
	WGPlatform.WGGetLoginRecord(loginRet);

	final Uri uri = Uri.parse("mailto:support@feedback.example");
	String title = "[Thunder Raid]" + category;
	String player_id = loginRet.open_id;
	final Intent it = new Intent(Intent.ACTION_SENDTO, uri);
	it.putExtra(Intent.EXTRA_SUBJECT, String.format(title, category));
	it.putExtra(
		Intent.EXTRA_TEXT,
		"\n\n\n"
			+ "--------DO NOT DELETE!--------"
			+ "\nTime: "
			+ MtaHelperEx.getTimeInfo()
			+ "\nGame: Thunder Raid"
			+ "\nVersion: "
			+ MainActivity.GetAppVersion()
			+ "\nPlayerID: "
			+ player_id
			+ "\nCategory: "
			+ category
			+ "\nLanguage:"
			+ lang
			+ "\nPlatform: Android"
			+ "\nDevice Type:"
			+ WeGameToolsEx.getDeviceName()
			+ "\nOS Version: "
			+ DeviceUtils.getVersionRelease()
			+ "\n------------------------------");
	// A new-task flag is needed because sContext need not be an Activity.
	it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	sContext.startActivity(Intent.createChooser(it,
		"Please choose mail  app"));

	Log.d("SendMail", "lunchMail end");
    }

    public boolean postFeedback(String strKey, String question) {
	Log.d("SendMail", "postFeedback start");
	// Null inputs become empty strings, so the bundle always carries both keys.
	String gameID = strKey == null ? "" : strKey;
	String questionInfo = question == null ? "" : question;

	Message msg = new Message();
	Bundle bundle = new Bundle();
	bundle.putString("game", gameID);
	bundle.putString("txt", questionInfo);
	msg.setData(bundle);
	// The Handler callback below starts the upload, so this returns true whatever the HTTP
	// outcome.
	mHandler.sendMessage(msg);

	Log.d("SendMail", "postFeedback end");
	return true;
    }

    Handler mHandler = new Handler(new Handler.Callback() {
	@Override
	public boolean handleMessage(Message msg) {
	    Bundle b = msg.getData();

	    // Starts a new task per message, with the game id as params[0] and the question as
	    // params[1].
	    new WxBgTask().execute(b.getString("game"), b.getString("txt"));

	    // Returning false lets Handler fall through to its default handleMessage, which does
	    // nothing here.
	    return false;
	}
    });

    class WxBgTask extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... params) {
	    LoginRet loginRet = new LoginRet();

	    WGPlatform.WGGetLoginRecord(loginRet);

	    HashMap<String, String> kv = new HashMap<String, String>();


	    kv.put("gameID", params[0]);
	    kv.put("openID", loginRet.open_id);
	    kv.put("version", WeGameToolsEx.getVersionName(sContext));
	    kv.put("platform", "Android");
	    kv.put("type", WeGameToolsEx.getDeviceName());
	    kv.put("os", WeGameToolsEx.getDeviceVersion());
	    kv.put("question", params[1]);

	    // The returned status is only logged; no retry or result reaches the caller.
	    int status = Http.post("https://feedback.example/service/feedback",
		    kv);

	    Log.d("SendMail", "postFeedback status " + status + ",verion="
		    + WeGameToolsEx.getVersionName(sContext) + ",os="
		    + WeGameToolsEx.getDeviceVersion());

	    return "";
	}

	@Override
	protected void onPostExecute(String result) {
	}
    }
}
