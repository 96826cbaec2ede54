/*
 * Sends each pair of event name and open id to a stats server until the server accepts it once.
 * reportAFEvent skips a pair already marked true in the private preferences file "AFREPORTED".
 * Otherwise it gathers device, network, login and AppsFlyer ids into a Bundle and sends it to
 * AFHandler. The handler turns the bundle into a form list and starts an AFTask, which POSTs the
 * form on a background thread and reads the "result" field of the JSON reply. A result of "0" or
 * "-3" marks the pair through setAFReported, so later calls for it return early. The static
 * context must be set through setContext before any method that reads device info or preferences.
 */
package com.tencent.wechatstorm.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.tools.DeviceUtils;
import com.tencent.wechatstorm.tools.WeGameToolsEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsflyerHelper {
	private static AppsflyerHelper instance = null;

	/**
	 * Static and shared by every method here; while it is null, getAndroidID, getNetTypeString,
	 * isAFReported, setAFReported and the gathering step in reportAFEvent fail with a
	 * NullPointerException.
	 */
	private static Context context;

	public List<NameValuePair> AFListParams;
	// key of the last checked event, or of the event whose upload just succeeded
	private String recordFlag;

	/**
	 * Lazily creates the one shared instance, taking the class lock only while instance is still
	 * null.
	 */
	public static AppsflyerHelper getInstance() {
		if(instance == null){
			synchronized(AppsflyerHelper.class){
				if(instance == null){
					instance = new AppsflyerHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Although called on the instance, this sets the static context, so the last call wins for all
	 * callers.
	 */
	public void setContext(Context _context){
		Log.d("AppsflyerHelper", "setContext");
		context = _context;
	}

	public static String getAndroidID(){
		return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	}

	/**
	 * Maps the active connection to a short code: "NON_NETWORK" when there is no connectivity
	 * service or no active network, "1" for Wi-Fi, otherwise the network's extra info, or "2" when
	 * that is null.
	 */
	public static String getNetTypeString() {
		String ret = null;
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null) {
			ret = "NON_NETWORK";
		} else {
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo(); 
			if (networkInfo == null) {
				ret = "NON_NETWORK";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				ret = "1";
			} else {
				ret = networkInfo.getExtraInfo() != null ? networkInfo.getExtraInfo() : "2";
			}
		}
		return ret;
	}

	/**
	 * The handler is created with the instance, so the first getInstance call must come from a
	 * thread with a Looper, and messages are handled on that thread. Each message replaces
	 * AFListParams, and the AFTask made for it keeps that list and the event's flag key, so a later
	 * message cannot change what an earlier task posts or marks.
	 */
	Handler AFHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			Log.i("AppsflyerHelper", "AFHandler handleMessage");
			Bundle b = msg.getData();
			// A fresh list per message, which the AFTask built below captures as its own form.
			AFListParams = new ArrayList<NameValuePair>();
			AFListParams.add(new BasicNameValuePair("os_version", b.getString("os_version")));
			AFListParams.add(new BasicNameValuePair("game_version", b.getString("game_version")));
			AFListParams.add(new BasicNameValuePair("network", b.getString("network")));
			AFListParams.add(new BasicNameValuePair("login_type", b.getString("login_type")));
			AFListParams.add(new BasicNameValuePair("open_id", b.getString("open_id")));
			AFListParams.add(new BasicNameValuePair("ios_ifa", b.getString("ios_ifa")));
			AFListParams.add(new BasicNameValuePair("android_id", b.getString("android_id")));
			AFListParams.add(new BasicNameValuePair("appsflyer_id", b.getString("appsflyer_id")));
			AFListParams.add(new BasicNameValuePair("app_id", b.getString("app_id")));
			AFListParams.add(new BasicNameValuePair("event_name", b.getString("event_name")));
			AFListParams.add(new BasicNameValuePair("platform_id", b.getString("platform_id")));
			
			Log.i("AppsflyerHelper", "AFHandler data:"
			+ "os_version:"+b.getString("os_version")
			+ ", game_version:"+b.getString("game_version")
			+ ", network:"+b.getString("network")
			+ ", login_type:"+b.getString("login_type")
			+ ", open_id:"+b.getString("open_id")
			+ ", ios_ifa:"+b.getString("ios_ifa")
			+ ", android_id:"+b.getString("android_id")
			+ ", appsflyer_id:"+b.getString("appsflyer_id")
			+ ", app_id:"+b.getString("app_id")
			+ ", event_name:"+b.getString("event_name")
			+ ", platform_id:"+b.getString("platform_id")
			);
			// The flag key is event name followed by open id, the same key reportAFEvent checks;
			// for example "login" and "u1" give "loginu1". The two empty strings passed to execute
			// are never read by doInBackground.
			new AFTask(b.getString("event_name") + b.getString("open_id")).execute("","");
			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// a plain Handler.
			return false;
		}
	});

	class AFTask extends AsyncTask<String, String, String>{
		// this event's own form and reported-flag key
		private final List<NameValuePair> params = AFListParams;
		private final String flag;

		AFTask(String flag) {
			this.flag = flag;
		}

		/**
		 * Runs on a worker thread and returns "-19" unless the server answers 200 with a JSON body
		 * that has a "result" field; a body {"result":0} yields "0".
		 */
		@Override
		protected String doInBackground(String ... param) {
			Log.i("AppsflyerHelper", "AFTask doInBackground start");
			HttpClient httpClient = new DefaultHttpClient();
			String url = "http://stats.example/appsflyer_ctrl/post_gameinfo";
			HttpPost request = new HttpPost(url);
			String res = "-19";
			try {
				// Encodes the captured params as a UTF-8 form body.
				request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
				HttpResponse response = httpClient.execute(request);
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					String strResult = EntityUtils.toString(response.getEntity());
					JSONObject jsonObject = new JSONObject(strResult);
					// get throws JSONException when "result" is missing; that is caught below and
					// res stays "-19".
					res = jsonObject.get("result").toString();
					Log.i("AppsflyerHelper", "AFTask result="+res);
				}else{
					Log.i("AppsflyerHelper", "AFTask result="+res+",status="+response.getStatusLine().getStatusCode());
				}
			}catch(IOException e){
				Log.i("AppsflyerHelper", "AFTask IOException "+e);
			}
			catch(JSONException e){
				Log.i("AppsflyerHelper", "AFTask JSONException "+e);
			}
			catch(Exception e){
				Log.i("AppsflyerHelper", "AFTask exception "+e);
			}
			// Runs after success or any caught exception, so the client's connections are released
			// on each of those paths.
			httpClient.getConnectionManager().shutdown();
			Log.i("AppsflyerHelper", "AFTask doInBackground end");
			return res;

		}
		@Override
		protected void onPostExecute(String result){
			Log.i("AppsflyerHelper", "AppsflyerHelper onPostExecute result= "+result);
			// Both "0" and "-3" mark this task's event reported. Any other result leaves the flag
			// unset, so the next reportAFEvent call for the same key sends it again.
			if(result.equalsIgnoreCase("0") || result.equalsIgnoreCase("-3")){
				Log.i("AppsflyerHelper", "AppsflyerHelper onPostExecute success");
				// Points recordFlag back at this task's key, since an isAFReported call made
				// meanwhile may have moved it.
				recordFlag = flag;
				setAFReported(true);
			}
		}
	}

	/**
	 * Returns early for a pair already marked; otherwise posts a message and returns without
	 * waiting for the upload.
	 */
	public void reportAFEvent(String eventName , String open_id){
		Log.i("AppsflyerHelper", "reportAFEvent 0000");
		// Besides reading the flag, this sets recordFlag to eventName+open_id.
		if(isAFReported(eventName+open_id)){
			Log.i("AppsflyerHelper", "reportAFEvent 1111");
			return;
		}
		Log.i("AppsflyerHelper", "reportAFEvent start");
		try{
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("os_version", DeviceUtils.getVersionRelease());
			bundle.putString("game_version", WeGameToolsEx.getVersionName(context));
			bundle.putString("network", getNetTypeString());
			// Appending "" turns the platform id into a string, since the Bundle holds only
			// strings.
			bundle.putString("login_type", WeGame.getInstance().getPlatId() + "");
			bundle.putString("open_id", open_id);
			// The iOS advertising id is sent empty from this platform.
			bundle.putString("ios_ifa", "");
			bundle.putString("android_id", getAndroidID());
			bundle.putString("appsflyer_id", AppsFlyerLib.getAppsFlyerUID(context));
			bundle.putString("app_id", "com.tencent.wechatstorm");
			bundle.putString("event_name", eventName);
			bundle.putString("platform_id", "2");
			msg.setData(bundle);
			AFHandler.sendMessage(msg);
		}catch(Exception e){
			// Any failure while gathering values, such as an unset context, is logged and no
			// message is sent, so nothing is reported for that call.
			Log.e("AppsflyerHelper", "exception : "+e.getMessage());
		}
		Log.i("AppsflyerHelper", "reportAFEvent end");
	}

	/**
	 * Returns false for a key never written; the key is also left in recordFlag for a later
	 * setAFReported.
	 */
	public boolean isAFReported(String flag) {
		recordFlag = flag;
		SharedPreferences sp = context.getSharedPreferences("AFREPORTED", Context.MODE_PRIVATE);
		boolean result = sp.getBoolean(recordFlag, false);
		Log.i("AppsflyerHelper","isAFReported : flag="+recordFlag+",value="+result);
		return result;
	}

	/**
	 * Writes under recordFlag, the key that isAFReported or a succeeding AFTask stored last. commit
	 * writes to disk before returning.
	 */
	public void setAFReported(boolean result) {
		// With result true, later isAFReported calls for that key return true, so reportAFEvent
		// skips it.
		Log.i("AppsflyerHelper","setAFReported : "+result);
		SharedPreferences sp = context.getSharedPreferences("AFREPORTED", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(recordFlag, result);
		editor.commit();
	}
}
