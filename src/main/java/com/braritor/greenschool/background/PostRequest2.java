/*
 * Posts a multipart request from a background thread to the URL handed to execute, showing no
 * progress dialog. setParam adds UTF-8 text parts and setFile adds file parts to one entity
 * created on first use, so both must be called before execute. A successful, trimmed response body
 * is passed to the AsyncTaskCallBack on the UI thread; a failure is only printed and the listener
 * is never called.
 */
package com.braritor.greenschool.background;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class PostRequest2 extends AsyncTask<String, Void, Boolean> {

	private Activity mActivity;
	private String response;
	private int errorCode;
	private AsyncTaskCallBack listener;
	/**
	 * Collected only for the log line; the posted body is built from multipartEntity.
	 */
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
	private StringBuilder params;
	MultipartEntity multipartEntity;
	
	public PostRequest2(Activity mActivity, AsyncTaskCallBack listener) {
		this.mActivity = mActivity;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... paramUrl) {
		String url = paramUrl[0];
		Log.i("URL", ">>" + url);
		Log.d("result", "In do in background");
		Boolean isOk = false;
		try {
			HttpClient client = new DefaultHttpClient();
			// Both timeouts are 30000 ms: 30 seconds to connect and 30 seconds of waiting between
			// incoming data.
			int timeoutSocket = 30000;
			int timeoutConnection = 30000;
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(client.getParams(),
					timeoutSocket);
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					timeoutConnection);
			HttpPost post = new HttpPost(url);

			Log.v("params", nameValuePairs.toString());

			// multipartEntity is still null when no setParam or setFile came first, and the POST
			// then carries no body.
			post.setEntity(multipartEntity);
			HttpResponse responsePOST = client.execute(post);
			response = EntityUtils.toString(responsePOST.getEntity(), "utf-8")
					.trim();
			client.getConnectionManager().shutdown();
			isOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
		}
		return isOk;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Log.d("result", "In post execute");
		Log.d("result", "code: " + errorCode + ": " + response);
		// Only success reaches the listener; failures and cancellation end without any callback.
		if (result) {
			listener.onRequestComplete(response);
		} 
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public void setParam(String key, String value) {
		Log.v("param", "Adding param = " + key + " = " + value);
		nameValuePairs.add(new BasicNameValuePair(key, value));
		if (multipartEntity == null) {
			multipartEntity = new MultipartEntity();
			Log.v("param", "multi is null");
		}
		try {
			// Each call appends a part, so setting the same key twice sends it twice.
			multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setFile(String key, String photo_path) {
		Log.v("param", "Adding param = " + key + " = " + photo_path);
		// A null or empty path is only logged and adds no part.
		if(photo_path!=null && photo_path.length()!=0){

		if (multipartEntity == null) {
			multipartEntity = new MultipartEntity();
			Log.v("param", "multi is null");
		}
		try {
			File photo = new File(photo_path);
			multipartEntity.addPart(key, new FileBody(photo));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		}else
			Log.v("param", "Empty path");
	}

	public void printGetURL() {
	}
}
