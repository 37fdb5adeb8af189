/*
 * Shows the splash layout, then after _splashTime milliseconds picks the next screen. When the
 * isAddPin flag is true, it posts the client id, client key and stored PIN to a PIN check service
 * and opens the main screen or the PIN screen depending on the reply. Otherwise it opens the main
 * screen directly. onDestroy drops the pending delayed runnable.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.braritor.greenschool.background.AsyncTaskCallBack;
import com.braritor.greenschool.background.PostRequest;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

public class SplashActivity extends Activity {
	
	/**
	 * Delay in milliseconds before the runnable runs; 3000 gives a three-second splash.
	 */
	protected int _splashTime = 3000; 
	private Handler splashTread = new Handler();
	boolean isAddPin;
	String pinValue;
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
         setContentView(R.layout.splash);
		 // Read once in onCreate, so the PIN that is sent is the value stored when the splash
		 // started.
		 pinValue = Utilities.getSharedPreferencesString(SplashActivity.this, "pin");
		 isAddPin = getResources().getBoolean(R.bool.isAddPin);

			 
		 splashTread.postDelayed(new Runnable(){

			 @Override
			 public void run() {
				 if (isAddPin) {
					 PostRequest postRequest = new PostRequest(
							 SplashActivity.this, new AsyncTaskCallBack() {

						 @Override
						 public void onRequestComplete(
								 String response) {
							 Log.e("response", "response = "+response);
							 // The reply is read as two objects, "response" and "error", and the
							 // "message" of each is taken before deciding which screen to open.
							 SafeJSONObject obj = new SafeJSONObject(
									 response);
							 SafeJSONObject jsonobject = obj.getJSONObject("response");
							 SafeJSONObject jobj = obj.getJSONObject("error");

							 String successMsg = jsonobject.getString("message");
							 String msg = jobj.getString("message");
							 Log.e("msg", "msg = "+msg);
							 Log.e("successMsg", "successMsg = "+successMsg);
							 // Only the success text, compared without regard to case, opens the
							 // menu; any other reply opens the PIN screen.
							 if(successMsg.equalsIgnoreCase("Pin successfully authenticate")){
								 Log.e("successMsgOK", "successMsgOK = ");
								 Intent i = new Intent(SplashActivity.this, MainScreen.class);
								 startActivity(i);
								 finish();
							 }
							 else {
								 Intent i = new Intent(SplashActivity.this, AddPinActivity.class);
								 // The error object's message is passed to the PIN screen as the
								 // extra "msg".
								 i.putExtra("msg", msg);
								 startActivity(i);
								 finish();
							 }

						 }
					 });
					 postRequest
					 .setParam(
							 "txtClientID",
							 getResources()
							 .getString(
									 R.string.parse_app_id));
					 postRequest
					 .setParam(
							 "txtClientKey",
							 getResources()
							 .getString(
									 R.string.parse_client_key));
					 postRequest
					 .setParam(
							 "txtPin",
							 pinValue);
					 // All three parameters are set on the request before execute starts it.
					 postRequest
					 .execute("https://www.apps.example/ws/authenticatepin.php");
				 }
				 else{
					 Intent i = new Intent(SplashActivity.this, MainScreen.class);
					 startActivity(i);
					 finish();
				 }


			 }}, _splashTime);

	 }

	 @Override
	 protected void onDestroy() {
		 // Removing the pending runnable stops a screen that is being destroyed during the delay
		 // from starting the next screen afterwards.
		 splashTread.removeCallbacksAndMessages(null);
		 super.onDestroy();
	 }

}
