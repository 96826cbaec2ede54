/*
 * Fetches a file from a URL once, stores it under a per-app directory, and calls a callback when
 * the file is present. download chooses external or internal storage, derives a file name from the
 * URL, and skips the fetch if that file already exists. Otherwise it starts connectNet, which
 * reads the bytes on one thread and starts saveFileRunnable on another to write them. All job
 * state lives in shared fields of the single instance. A one-permit semaphore therefore lets only
 * one download run at a time, and each ending path releases it.
 */
package com.talvetix.util;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.talvetix.adsdk.WGAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Semaphore;

public class SourceManager {
	private static final String TAG = "SourceManager";
	/**
	 * Overwritten by every download; the values set there have no trailing slash because the file
	 * name supplies a leading one.
	 */
	private String ALBUM_PATH = "/data/data/yourpackagename/files/";
	private String filePath;
	private String filename;
	private Bitmap mBitmap;
	/**
	 * Holds the bytes exactly as fetched; these, not a re-encoded bitmap, are what gets written to
	 * disk.
	 */
	private byte [] _data;
	//singleton
	private static SourceManager instance = null;
	//to save the archiv flag
	private int _flag;
	// one download at a time: the fields above belong to it until its file is saved or it fails
	private final Semaphore busy = new Semaphore(1);

	/**
	 * Every caller shares this one instance, and with it the fields of the current job.
	 */
	public static SourceManager getInstance(){
		if(instance == null){
			instance = new SourceManager();
		}
		return instance;
	}

	private Scallback _callback=null;	
	public interface Scallback {
    	public void callback();
    }
	

	/**
	 * If another download still holds the permit, this call waits for it, then overwrites the job
	 * fields.
	 */
	public void download(String filePath,int flag,Scallback cb){
		busy.acquireUninterruptibly();
		_flag = flag;
		_callback = cb;
		this.filePath = filePath;
		filename = getFileNameFromUrl(filePath);

		boolean hasWritePermission = WGAd.getInstance().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		// External storage is used only when the write permission is granted and the card is
		// mounted; otherwise the app's internal files directory is used.
		if(hasWritePermission && isSDCardExist){
			ALBUM_PATH = Environment.getExternalStorageDirectory()+ "/" + WGAd.getInstance().getAppPackageName();
		}else{
			ALBUM_PATH = "/data/data/"+ WGAd.getInstance().getAppPackageName() + "/files";
		}

		Log.d(TAG,"chl-------path="+ALBUM_PATH+filename);

		if(!need2Dload(ALBUM_PATH+filename)){
			// The callback runs on the caller's thread before the permit is released, so a
			// download started from inside it waits on the permit.
			_callback.callback();
			busy.release();
		}else{
			new Thread(connectNet).start();
		}
	}

	/** 
	 * @param path
	 * @return true没有下载过这张图片 false已经下载过这张图片
	 */
	public static boolean need2Dload(String path){
		// Any existing entry at the path, whatever its size, counts as already downloaded.
		File dirFile = new File(path);		
		if (dirFile.exists()) {
			return false;
		} 
		
		return true;
	}

	public static String getFileNameFromUrl(String url) {
	    String fileName = "";
	    if (url != null && url.length() > 0) {
	      int slash = url.lastIndexOf("/");
	      int dot = url.lastIndexOf(".");
	      if (slash <= -1 || slash > url.length())
	        slash = 0;
	      if (dot <= -1 || dot > url.length())
	        dot = 0;
	      // the name ends with the last segment's extension, whatever its length, or with the URL
	      int end = dot > slash ? dot + 1 : url.length();
	      while (end < url.length() && Character.isLetterOrDigit(url.charAt(end)))
	        end++;
	      fileName = url.substring(slash, end);
	    }
	    return fileName;
	 }
	

	/** 连接网络下载图片
	 * 
	 */
	private Runnable connectNet = new Runnable() {

		@Override
		public void run() {
			
			byte[] data;
			try {
				data = getImage(filePath);
				if (data != null) {
					_data = data;
					// Decoding the image does not decide whether the file is saved, because
					// saveFile writes _data.
					mBitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
				} else {
					// nothing was fetched, so nothing is saved under this name
					Log.d(TAG, "Image error!");
					busy.release();
					return;
				}
				Log.d(TAG, "set image ...");
				// The permit stays held and passes to the save thread, whose finally releases it.
				new Thread(saveFileRunnable).start();
			} catch (Exception e) {
				Log.d(TAG, "无法链接网络");
				busy.release();
			}
		}
	};

	private Runnable saveFileRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				saveFile(mBitmap, filename);
				Log.d(TAG,"图片保存成功！");
			} catch (IOException e) {
				Log.d(TAG,"图片保存失败！！");
			} finally {
				busy.release();
			}
		}
	};

	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only connecting is bounded, at 5000 ms; no read timeout is set.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();

		// A status other than 200 yields null, which connectNet treats as a failed fetch.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readStream(inStream);
		}
		inStream.close();
		conn.disconnect();
		return null;
	}

	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// The whole body is buffered in memory in 1 KB reads; the input stream is closed
		// afterwards.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/* 写图片文件到ALBUM_PATH */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH); // 目录转化成文件夹
		if (!dirFile.exists()) { // 如果不存在，那就建立这个文件夹
			// mkdir creates only the last directory level, so its parent must already exist.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName); // 在指定的文件夹中创建文件
		FileOutputStream bos = null;
		try {
			bos = new FileOutputStream(myCaptureFile);
			bos.write(_data);
			bos.flush();
			bos.close();
			
			// The callback fires on the save thread, only after the bytes are written and the
			// stream closed.
			_callback.callback();
		} catch (Exception e) {
			// a file not written whole is removed, so it is fetched again next time
			if (bos != null) bos.close();
			// The file is deleted so that need2Dload reports it missing and a later download
			// fetches it again.
			myCaptureFile.delete();
			throw new IOException("image not saved", e);
		} 
	}
	
	public String getFilePath(){
		// Returns the full path for the most recent download's name, or "" before any download has
		// set one.
		return filename!="null" && filename!=null?ALBUM_PATH+filename:"";
	}

	public int getFlag(){
		// Returns the flag passed to the most recent download, so a callback can tell which
		// request it belongs to.
		return _flag;
	}
}
