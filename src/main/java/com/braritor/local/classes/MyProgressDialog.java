/*
 * Non-cancellable "Please wait..." dialog that, on Back, cancels the background task or stops the
 * WebView it was built with, then dismisses. Each constructor stores at most one of the two, so
 * the null checks decide what gets stopped.
 */
package com.braritor.local.classes;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import com.braritor.greenschool.R;

public class MyProgressDialog extends Dialog {

	private WebView webView;
	private AsyncTask<Void, Void, Boolean> backGroundAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);

		setTitle("Please wait...");
		setContentView(R.layout.loading);
	}

	@Override
	public void onBackPressed() {
		// The dialog is not cancelable, so the base call leaves it open; the explicit dismiss
		// below closes it.
		super.onBackPressed();

		if (backGroundAsyncTask != null)
			backGroundAsyncTask.cancel(true);

		if(webView!=null)
			webView.stopLoading();

		dismiss();

	}

	public MyProgressDialog(Context context) {
		super(context);

	}

	public MyProgressDialog(Context context, AsyncTask<Void, Void, Boolean> backGroundAsyncTask) {
		super(context);
		this.backGroundAsyncTask = backGroundAsyncTask;
	}

	public MyProgressDialog(Context context, WebView webView) {
		super(context);
		this.webView = webView;

	}

}
