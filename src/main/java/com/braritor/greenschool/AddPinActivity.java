/*
 * Screen where the user enters a PIN that the backend checks. onCreate reads the isAddPin flag and
 * any stored PIN, looks up the views, and shows an alert if the launching intent carried the
 * incorrect-PIN message. It then hooks the send button to request_pinAuthentication. On a success
 * reply the PIN is saved in shared preferences under "pin" and MainScreen is opened.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.braritor.greenschool.background.AsyncTaskCallBack;
import com.braritor.greenschool.background.PostRequest;
import com.braritor.models.MyAlertBuilder;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

public class AddPinActivity  extends Activity
{
    RelativeLayout layoutPin;
    FloatingActionButton floatingActionButton;
    EditText editText;
    Button btnAddPin;
    boolean isAddPin;
    String pinValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_pin_layout);
        isAddPin = getResources().getBoolean(R.bool.isAddPin);
        pinValue = Utilities.getSharedPreferencesString(AddPinActivity.this,"pin");
        // Order matters: setValues and setActions use the views that setViews looks up.
        setViews();
        setValues();
        setActions();
    }

    public void setViews()
    {
        layoutPin =(RelativeLayout) findViewById(R.id.layout_key);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        editText = (EditText) findViewById(R.id.et_add_pin);
        btnAddPin = (Button) findViewById(R.id.send_pin_button) ;
    }

    public void setValues(){
        // The "msg" extra is compared, ignoring case, with the server's incorrect-PIN text, so a
        // caller that forwards that error makes this screen show it in a dialog on arrival.
        String alertMsg = getIntent().getStringExtra("msg");
        if (alertMsg.equalsIgnoreCase("Pin code is not correct"))
        {
            MyAlertBuilder.showDialog(AddPinActivity.this, alertMsg,
                    R.drawable.red_cross);

        }

    }

    public void setActions()
    {
        btnAddPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                request_pinAuthentication(editText.getText().toString());

            }
        });
    }public void request_pinAuthentication(final String pin )
{
    // Both conditions hold only for an empty string; an empty entry reveals the PIN layout and the
    // floating button instead of sending a request.
    if(pin.equalsIgnoreCase("")&& pin.length()==0){
        layoutPin.setVisibility(View.VISIBLE);
        floatingActionButton.setVisibility(View.VISIBLE);
    }
    else
    {
        PostRequest postRequest = new PostRequest(AddPinActivity.this,
                new AsyncTaskCallBack() {
                    @Override
                    public void onRequestComplete(String response) {
                        Log.e("response", "response = " + response);
                        // The reply carries a "response" object holding the success message and an
                        // "error" object holding the failure message, and both are read on every
                        // reply.
                        SafeJSONObject object = new SafeJSONObject(response);

                        SafeJSONObject jSonObj = object.getJSONObject("response");
                        SafeJSONObject jObj = object.getJSONObject("error");

                        String successMsg = jSonObj.getString("message");
                        String msg = jObj.getString("message");
                        Log.e("msg", "msg = "+msg);
                        Log.e("successMsg", "successMsg = "+successMsg);
                        // The two checks are separate ifs, so each message is tested on its own
                        // against the exact server wording, ignoring case.
                        if (successMsg.equalsIgnoreCase("Pin successfully authenticate"))
                        {
                           Log.e("successMsgOK", "successMsgOK = ");
                            // The PIN is stored only after the server accepts it, as the exact
                            // text typed, so a rejected entry leaves any earlier stored value
                            // untouched.
                            Utilities.setSharedPreferencesString(AddPinActivity.this, "pin",pin);

                            Intent i = new Intent(
                                    AddPinActivity.this,
                                    MainScreen.class);
                            startActivity(i);
                        }
                        if (msg.equalsIgnoreCase("Pin code is not correct"))
                        {
                            MyAlertBuilder.showDialog(AddPinActivity.this, msg,
                                    R.drawable.red_cross);

                        }




                    }
                });
        // Client id and key come from string resources and are set alongside the PIN before the
        // request is executed against the authenticatepin endpoint.
        postRequest.setParam("txtClientID",
                getResources().getString(R.string.parse_app_id));
        postRequest.setParam("txtClientKey",
                getResources().getString(R.string.parse_client_key));
        postRequest.setParam("txtPin", pin);

        postRequest
                .execute("https://www.backend-host.example/ws/authenticatepin.php");

    }



}

}
