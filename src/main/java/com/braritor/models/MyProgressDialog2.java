/*
 * Non-cancellable progress dialog with no content of its own; Back cancels the AsyncTask passed at
 * construction and dismisses. show() is gated by a static flag, so a second instance is silently
 * not shown while one is up.
 */
package com.braritor.models;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

public class MyProgressDialog2 extends Dialog {

    private AsyncTask<String, Void, Boolean> backGroundAsyncTask;
    /**
     * Static, so it gates showing across every instance of this class, independently of
     * MyProgressDialogs, which keeps its own flag.
     */
    private static boolean isDialogDismissed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // Not cancelable, so the base call does not close the dialog; dismiss() below does.
        super.onBackPressed();
        if (backGroundAsyncTask != null)
            backGroundAsyncTask.cancel(true);
        dismiss();


    }

    public MyProgressDialog2(Context context) {
        super(context);

    }

    public MyProgressDialog2(Context context, AsyncTask<String, Void, Boolean> backGroundAsyncTask) {
        super(context);
        this.backGroundAsyncTask = backGroundAsyncTask;
    }

    // Only one dialog is shown at a time; the flag is reset when it gets dismissed.
    @Override
    public void show() {
        if (isDialogDismissed) {
            super.show();
            isDialogDismissed = false;
            // Replaces any dismiss listener set before show(); without it the flag would stay
            // false and no later dialog of this class would ever show.
            setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogDismissed = true;

                }
            });

        }
    }


}
