/*
 * Sends a JSON object as an HTTP POST to a path under one shared base address and returns the
 * response body as text. The body can optionally be TEA-encrypted through TEACoding, and the
 * response is then decrypted the same way. There are two overloads with the same request logic.
 * The async one runs it on an AsyncTask and hands the text to a HttpPostResponse listener on the
 * UI thread. The sync one returns the text directly, or null on any failure.
 */
package com.talvetix.util;

import android.os.AsyncTask;
import android.util.Log;

import com.talvetix.encrypt.TEACoding;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Both overloads read this base address at request time, so changing it affects later
	 * requests.
	 */
	public static String host = "http://203.0.113.10:8080";  
	
	/**
	 * 异步请求广告
	 * @param postURL
	 * @param params
	 * @param isEncode
	 * @param httpResponse
	 */
	public static void doAdPost(final String postURL, final JSONObject params, final boolean isEncode, final HttpPostResponse httpResponse) {
        // A new task is created per call; doInBackground runs off the main thread and its return
        // value reaches onPostExecute on the UI thread.
        new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {			
				BufferedReader reader = null;
				String response = null;
				try {				
					// A null params throws here; the catch below turns that into a null response,
					// as it does for every other failure.
					byte[] postData = params.toString().getBytes();
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost();
					// postURL is joined after one slash, so "ad/get" becomes host + "/ad/get"; a
					// postURL containing characters a URI forbids throws and yields null.
					URI uri = new URI(host + "/" + postURL);
			        httpPost.setURI(uri);
            
					httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
					
					ByteArrayEntity byteEntity = null;
					// The one flag decides both halves: it encrypts the request body and makes the
					// response be read as ciphertext to decrypt. The two headers announce this to
					// the server.
					if (isEncode) {
						httpPost.setHeader("Content-Encrypt", "adsdktea");
						httpPost.setHeader("Accept-Encrypt", "adsdktea");
						byteEntity = new ByteArrayEntity(TEACoding.Encrypt(postData));
					} else {
						byteEntity = new ByteArrayEntity(postData);
					}
					httpPost.setEntity(byteEntity);
					// Send POST request
					HttpResponse httpresponse = httpClient.execute(httpPost);
					byte[] respData;
					// Ciphertext is binary, so it is copied whole rather than read as text lines.
					if (isEncode) {
						ByteArrayOutputStream outs = new ByteArrayOutputStream();
						httpresponse.getEntity().writeTo(outs);
						byte[] rawRespData = outs.toByteArray();
						respData = TEACoding.Decrypt(rawRespData);
					} else {
						reader = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
						StringBuffer strBuf = new StringBuffer("");
						String strline = null;
						// readLine strips line terminators, so a body "a\nb" comes back as "ab".
						while ((strline = reader.readLine()) != null) {
							strBuf.append(strline);
						}
						respData = strBuf.toString().getBytes();
					}
					response = new String(respData);
					Log.v("WGADSDK", "RESP:" + response);
				} catch (Exception e) {
					e.printStackTrace();					
				} finally {
					// Only the plain branch opens a reader, so only that path has something to
					// close here.
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}			
				return response;
			}
			
			@Override
			protected void onPostExecute(String result) {
				//结果返回UI线程处理
				if(httpResponse != null && result != null)
					httpResponse.httpPostResponse(result);
				else if(result == null)
					Log.v("WGADSDK", "Ad response null!!!!!");
			}
    	}.execute(); 
	}
	
	/**
	 * 请求广告 同步
	 * @param postURL
	 * @param params
	 * @param isEncode
	 * @return
	 */
	public static String doAdPost(String postURL, JSONObject params, boolean isEncode) {
		// Same steps as the async overload, but it blocks the calling thread until the exchange
		// ends or fails.
		BufferedReader reader = null;
		String response = null;
		try {				
			byte[] postData = params.toString().getBytes();
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost();
			URI uri = new URI(host + "/" + postURL);
	        httpPost.setURI(uri);
    
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			ByteArrayEntity byteEntity = null;
			if (isEncode) {
				httpPost.setHeader("Content-Encrypt", "adsdktea");
				httpPost.setHeader("Accept-Encrypt", "adsdktea");
				byteEntity = new ByteArrayEntity(TEACoding.Encrypt(postData));
			} else {
				byteEntity = new ByteArrayEntity(postData);
			}
			httpPost.setEntity(byteEntity);
			// Send POST request
			HttpResponse httpresponse = httpClient.execute(httpPost);
			byte[] respData;
			if (isEncode) {
				ByteArrayOutputStream outs = new ByteArrayOutputStream();
				httpresponse.getEntity().writeTo(outs);
				byte[] rawRespData = outs.toByteArray();
				respData = TEACoding.Decrypt(rawRespData);
			} else {
				reader = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				StringBuffer strBuf = new StringBuffer("");
				String strline = null;
				while ((strline = reader.readLine()) != null) {
					strBuf.append(strline);
				}
				respData = strBuf.toString().getBytes();
			}
			response = new String(respData);
			Log.v("WGADSDK", "RESP:" + response);
		} catch (Exception e) {
			e.printStackTrace();					
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}	
		// This is null whenever any step in the try block threw.
		return response;
	}

    public interface HttpGetResponse {
    	public void httpGetResponse(String response);
    }
    /**
     * The async overload calls this on the UI thread only with a non-null response.
     */
    public static interface HttpPostResponse {
    	public void httpPostResponse(String response);
    }
}
