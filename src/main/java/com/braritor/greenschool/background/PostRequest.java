/*
 * Sends a multipart POST in the background to the URL passed to execute, with 30-second connect
 * and read timeouts. Callers add text fields with setParam and files with setFile before execute,
 * since both write into the entity that doInBackground posts. A progress dialog shows meanwhile;
 * on success the trimmed UTF-8 body goes to the AsyncTaskCallBack, and on any exception an alert
 * with the server_respond string appears instead.
 */
package com.braritor.greenschool.background;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.braritor.greenschool.R;
import com.braritor.models.MyAlertBuilder;
import com.braritor.models.MyProgressDialogs;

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

public class PostRequest extends AsyncTask<String, Void, Boolean> {

	private Activity mActivity;
	private String response;
	private int errorCode;
	private AsyncTaskCallBack listener;
	private MyProgressDialogs pdialog;
	/**
	 * Only mirrors the text fields for the log line; the request body comes from multipartEntity
	 * alone.
	 */
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
	private StringBuilder params;
	/**
	 * Created by the first setParam or setFile; if neither runs it stays null and the POST is sent
	 * without an entity.
	 */
	MultipartEntity multipartEntity;
	
	public PostRequest(Activity mActivity, AsyncTaskCallBack listener) {
		this.mActivity = mActivity;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... paramUrl) {
		// Only the first argument is used, as the target URL.
		String url = paramUrl[0];
		Log.i("URL", ">>" + url);
		Log.d("result", "In do in background");
		Boolean isOk = false;
		try {
			HttpClient client = new DefaultHttpClient();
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

			post.setEntity(multipartEntity);
			HttpResponse responsePOST = client.execute(post);
			// Any exception, including a timeout or an unreadable body, reaches the catch and
			// makes the result false.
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
		// Dismissed and cleared in both onCancelled and onPostExecute so that whichever runs
		// closes the dialog once.
		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
		Log.d("result", "In post execute");
		Log.d("result", "code: " + errorCode + ": " + response);
		if (result) {
			listener.onRequestComplete(response);
		} else {
			MyAlertBuilder
					.showDialog(
							mActivity,mActivity.getResources()
									.getString(R.string.server_respond),
							android.R.drawable.ic_dialog_alert);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pdialog = new MyProgressDialogs(mActivity, PostRequest.this);
		pdialog.show();
	}

	public void setParam(String key, String value) {
		Log.v("param", "Adding param = " + key + " = " + value);
		nameValuePairs.add(new BasicNameValuePair(key, value));
		if (multipartEntity == null) {
			multipartEntity = new MultipartEntity();
			Log.v("param", "multi is null");
		}
		try {
			// Values become UTF-8 text parts; a repeated key adds another part instead of
			// replacing the first.
			multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setFile(String key, String photo_path) {
		Log.v("param", "Adding param = " + key + " = " + photo_path);
		// A null or empty path adds no part, so the request goes out without that file.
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
