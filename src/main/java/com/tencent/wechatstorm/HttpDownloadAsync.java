/*
 * Downloads one file over HTTP on a background thread and reports the outcome through static
 * Native calls. Its inputs come from static fields of MainActivity, not from the task parameters,
 * so those fields must be set before the task is executed. After a 200 response, the
 * Content-Length value goes to Native.SetFileTotoal and the body is read into memory. Depending on
 * the file path and the URL, the body is then either decoded as an image and rewritten as PNG, or
 * copied byte for byte with progress reported per chunk. Failure paths, including any exception,
 * end in NotifyFail.
 */
package com.tencent.wechatstorm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloadAsync extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... params) 
	{
		Log.i("HttpDownloadAsync", "doInBackground");
		// These four statics are read once, at the start; the params array is ignored.
		String filePath = MainActivity.s_downloadFile;
		String fileUrl = MainActivity.s_downloadUrl;
		int iWidth = MainActivity.s_downloadW;
		int iHeight = MainActivity.s_downloadH;
		Log.i("HttpDownloadAsync", "url:" + fileUrl);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			
			URI uri = new URI(fileUrl);
			
			HttpGet httpget = new HttpGet(uri);

			HttpResponse response = httpclient.execute(httpget);
			final int statCode = response.getStatusLine().getStatusCode();
			if (statCode == HttpStatus.SC_OK) 
			{
				// Only the first Content-Length header is used; if it is missing or not a number,
				// the exception lands in the catch and failure is reported.
				String lenFile = response.getHeaders("Content-Length")[0].getValue();
				int lenghtOfFile = Integer.parseInt(lenFile);
				Native.SetFileTotoal(lenghtOfFile);
				
				int endFindStr = filePath.lastIndexOf(".png");
				int endUrlFindStr = fileUrl.lastIndexOf(".png");	
				
				int endFindStrIcon = filePath.lastIndexOf(".");
				int endUrlFindStrIcon = fileUrl.lastIndexOf(".");	
					
				if (lenghtOfFile > 0) 
				{
					Log.i("HttpDownloadAsync", "lenghtOfFile > 0");
					if((endFindStr != -1 && endUrlFindStr == -1)
							|| (endFindStrIcon == -1 && endUrlFindStrIcon == -1))
					{
						byte[] bResult;
						Bitmap bmp;
						//read from InputStream into a byte array
						InputStream is = response.getEntity().getContent();
						ByteArrayOutputStream  byteArray = new ByteArrayOutputStream();

						int value;
						// Bytes are read one per call with no NotifyRun, so this path reports no
						// progress.
						while((value = is.read()) != -1){
							byteArray.write(value);
						}
						
						Log.i("HttpDownloadAsync", "byteArray.size()=" + byteArray.size() + ", lenghtOfFile=" + lenghtOfFile);

							
						// The file is written, and success reported, only when the received byte count
						// equals Content-Length.
						if(byteArray.size() == lenghtOfFile) 
						{
							//convert ByteArrayOutputStream to array
							bResult = byteArray.toByteArray();
							//convert byte array to Bitmap
							bmp = BitmapFactory.decodeByteArray(bResult , 0 , bResult.length); 
							if (bmp == null) 
							{
								// an undecodable body fails in the catch below, before any file is opened
								throw new IOException("not an image");
							}

							FileOutputStream fileStream = new FileOutputStream(new File(filePath)) ; 
							
							// scale only when a target size is given
							if(iWidth != 0 && iHeight != 0)
							{
								// With filtering off, the scaled copy uses plain sampling; in both
								// branches the image is re-encoded as PNG at quality 100.
								final Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, iWidth, iHeight, false);
								scaledBmp.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
							}
							else
							{
								bmp.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
							}
							
							fileStream.close();
							Native.NotifySucc();
						}
						else 
						{
							Native.NotifyFail();
						}

						is.close();

						return null;
					}

					Log.i("HttpDownloadAsync", "**********");

					InputStream is = response.getEntity().getContent();
					int  iRead;
					ByteArrayOutputStream  byteArray = new ByteArrayOutputStream();
					byte  buffer[] = new byte[1024];
					
					//读取数据
					while ((iRead = is.read(buffer)) > 0) 
					{
						Native.NotifyRun(iRead);
						byteArray.write(buffer, 0, iRead);
					}

					// A short or overlong body is reported as failure, and no file is created.
					if(byteArray.size() == lenghtOfFile) 
					{
						Log.i("HttpDownloadAsync", "**********byteArray.size()=" + byteArray.size());

						FileOutputStream  fileStream = new FileOutputStream(new File(filePath));

						byte[] bResult = byteArray.toByteArray();
						fileStream.write(bResult);
						fileStream.close();

						Native.NotifySucc();
						
					}
					else 
					{
						Native.NotifyFail();
					}
					return null;
				}
				else 
				{
					Native.NotifyFail();
					Log.i("HttpDownloadAsync", "file size = 0");
				}
			}
			else 
			{
				Native.NotifyFail();
				Log.i("HttpDownloadAsync", "http conect time out");
			}
				
		} 
		catch (Exception e) 
		{
			Native.NotifyFail();
			return null;
		}
		finally 
		{
			// Runs on every exit, including the early returns and the catch, so the client's
			// connections are released in each case.
			httpclient.getConnectionManager().shutdown();
		}
			
		return null;
	}
	
}
