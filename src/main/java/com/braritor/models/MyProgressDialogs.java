/*
 * Non-cancellable "Please Wait..." dialog using the loading layout; Back cancels the AsyncTask it
 * was given and dismisses. show() checks a static flag shared by all instances of this class, so a
 * second instance stays hidden while one is showing. The flag is separate from
 * MyProgressDialog2's.
 */
package com.braritor.models;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.braritor.greenschool.R;

public class MyProgressDialogs extends Dialog {

    private AsyncTask<String, Void, Boolean> backGroundAsyncTask;
    private static boolean isDialogDismissed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setTitle("Please Wait...");
        setContentView(R.layout.loading);
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the base call leaves it open and the dismiss() below is
        // what closes it.
        super.onBackPressed();
        if (backGroundAsyncTask != null)
            backGroundAsyncTask.cancel(true);

        dismiss();


    }

    public MyProgressDialogs(Context context) {
        super(context);

    }

    public MyProgressDialogs(Context context, AsyncTask<String, Void, Boolean> backGroundAsyncTask) {
        super(context);
        this.backGroundAsyncTask = backGroundAsyncTask;
    }

    // Only one dialog is shown at a time; the flag is reset when it gets dismissed.
    @Override
    public void show() {
        Log.e("show", "progress");
        if (isDialogDismissed) {
            super.show();
            isDialogDismissed = false;
            // Set after super.show() and replacing any caller's dismiss listener; if it were lost
            // the flag would stay false and block every later show().
            setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogDismissed = true;

                }
            });

        }
    }


}
