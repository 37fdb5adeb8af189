/*
 * Lets the user change a PIN on the server. The update button checks the three fields, then posts
 * the old and new PIN together with the stored user name and AdminLoginActivity.adminPassword.
 * onCreate must call setViews before setValues and setActions, since both use the view fields that
 * setViews fills. The reply is read through SafeJSONObject, so a malformed reply gives an empty
 * message and ends in the error dialog instead of throwing. On success the new PIN is saved under
 * the "pin" preference and the screen closes.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braritor.greenschool.background.AsyncTaskCallBack;
import com.braritor.greenschool.background.PostRequest;
import com.braritor.models.MyAlertBuilder;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.URLs;
import com.braritor.models.Utilities;

public class EditPinActivity extends Activity {

    /**
     * Bound by setViews; they stay null until onCreate has called it.
     */
    EditText et_oldPin, et_newPin, et_repeatPin;
    TextView txtHeader, txt_accessPin, txt_oldPin, txt_newPin, txt_repeatPin;
    Button btnUpdate;
    /**
     * Taken from the isTranslate boolean resource; when false, setValues leaves the layout's own
     * labels in place.
     */
    boolean isTranslate;

    /**
     * Initiating the activity and its view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears fullscreen so the status bar shows on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_pin_layout);
        isTranslate = getResources().getBoolean(R.bool.isTranslate);
        setViews();
        setValues();
        setActions();
    }

    /**
     * Initiating all the views
     */
    public void setViews() {
        txtHeader = (TextView) findViewById(R.id.title);
        txt_accessPin = (TextView) findViewById(R.id.txt_access_pin);
        txt_oldPin = (TextView) findViewById(R.id.txt_old_pin);
        txt_newPin = (TextView) findViewById(R.id.txt_new_pin);
        txt_repeatPin = (TextView) findViewById(R.id.txt_repeat_pin);
        et_oldPin = (EditText) findViewById(R.id.et_old_pin);
        et_newPin = (EditText) findViewById(R.id.et_new_pin);
        et_repeatPin = (EditText) findViewById(R.id.et_repeat_pin);
        btnUpdate = (Button) findViewById(R.id.update_btn);
    }

    /**
     * Setting the translated labels, when every one of them is saved.
     */
    public void setValues() {
        if (isTranslate) {
            String editPin = Utilities.getSharedPreferencesString(EditPinActivity.this, "strEditPin");
            String accessPin = Utilities.getSharedPreferencesString(EditPinActivity.this, "adminAccessPin");
            String oldPin = Utilities.getSharedPreferencesString(EditPinActivity.this, "strOldPin");
            String oldPinHint = Utilities.getSharedPreferencesString(EditPinActivity.this, "strOldPinHint");
            String newPin = Utilities.getSharedPreferencesString(EditPinActivity.this, "strNewPin");
            String newPinHint = Utilities.getSharedPreferencesString(EditPinActivity.this, "strNewPinHint");
            String repeatPin = Utilities.getSharedPreferencesString(EditPinActivity.this, "strRepeatPin");
            String repeatPinHint = Utilities.getSharedPreferencesString(EditPinActivity.this, "strRepeatPinHint");
            String update = Utilities.getSharedPreferencesString(EditPinActivity.this, "strUpdate");

            // If any of the nine strings has length 0, none is applied, so the screen never mixes
            // saved labels with layout labels.
            if (editPin.length() > 0 && accessPin.length() > 0 && oldPin.length() > 0 && oldPinHint.length() > 0 && newPin.length() > 0
                    && newPinHint.length() > 0 && repeatPin.length() > 0 && repeatPinHint.length() > 0 && update.length() > 0) {
                txtHeader.setText(editPin);
                txt_accessPin.setText(accessPin);
                txt_oldPin.setText(oldPin);
                et_oldPin.setHint(oldPinHint);
                txt_newPin.setText(newPin);
                et_newPin.setHint(newPinHint);
                txt_repeatPin.setText(repeatPin);
                et_repeatPin.setHint(repeatPinHint);
                btnUpdate.setText(update);
            }
        }
    }

    /**
     * Setting views actions to the respectives views.
     */
    public void setActions() {
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first one that fails shows a toast; with
                // both old and new PIN empty, only the old-PIN message appears.
                String oldPin = et_oldPin.getText().toString();
                String newPin = et_newPin.getText().toString();
                if (oldPin.length() == 0) {
                    Toast.makeText(EditPinActivity.this, "Old PIN can't be empty", Toast.LENGTH_LONG).show();
                } else if (newPin.length() == 0) {
                    Toast.makeText(EditPinActivity.this, "New PIN can't be empty", Toast.LENGTH_LONG).show();
                } else if (!newPin.equals(et_repeatPin.getText().toString())) {
                    Toast.makeText(EditPinActivity.this, "New PIN and repeated PIN do not match", Toast.LENGTH_LONG).show();
                } else {
                    generalPostRequest(oldPin, newPin);
                }
            }
        });
    }

    /**
     * Builds a PostRequest whose callback handles the reply, then sets the six form fields and
     * sends it; newPin is final because the callback stores it after the reply arrives.
     */
    public void generalPostRequest(String oldPin, final String newPin) {

        PostRequest postRequest = new PostRequest(EditPinActivity.this, new AsyncTaskCallBack() {

            @Override
            public void onRequestComplete(String response) {

                Log.e("response", " response = " + response);

                SafeJSONObject object = new SafeJSONObject(response);
                // A missing "response" object or "message" key gives "" here, which fails the
                // match below.
                String successMsg = object.getJSONObject("response").getString("message");

                // Success is recognised only by this exact text, in any letter case.
                if (successMsg.equalsIgnoreCase("Pin successfully changed")) {
                    Toast.makeText(EditPinActivity.this, successMsg, Toast.LENGTH_SHORT).show();
                    // The stored PIN is checked again at the next start, so it follows the change
                    Utilities.setSharedPreferencesString(EditPinActivity.this, "pin", newPin);
                    finish();
                } else {
                    // Shows error.message from the reply, which is "" when the reply has no such
                    // field.
                    MyAlertBuilder.showDialog(EditPinActivity.this, object.getJSONObject("error").getString("message"),
                            R.drawable.red_cross);
                }
            }
        });

        // The credentials come from the stored preference and the static adminPassword, read when
        // the request is built, not from this screen's fields.
        String user_name = Utilities.getSharedPreferencesString(EditPinActivity.this, "user_name");
        String user_password = AdminLoginActivity.adminPassword;

        postRequest.setParam("txtUserName", user_name);
        postRequest.setParam("txtPassword", user_password);
        // The client ID and key are string resources sent with the request.
        postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
        postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));
        postRequest.setParam("txtOldPin", oldPin);
        postRequest.setParam("txtNewPin", newPin);
        // The outcome is handled only in the callback above.
        postRequest.execute(URLs.change_pin_url);
    }

}
