/*
 * Shows the school's channel list from the server and lets an admin add, rename and delete
 * channels. onCreate binds the views, then setValues applies translated labels and calls
 * generalPostRequest, whose response creates mAdapter with populateData as the row builder and
 * attaches it to the list. Add and delete responses put a new channels array into that same
 * adapter, while a successful rename reruns setValues, which fetches the whole list again and
 * builds a new adapter. Every request sends the user name saved in shared preferences and
 * AdminLoginActivity.adminPassword, which is set only by a login attempt earlier in the same
 * process. Channel names are sent with dashes for spaces and shown with spaces.
 */
package com.braritor.greenschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braritor.greenschool.adapters.AdminChannelAdapter;
import com.braritor.greenschool.adapters.GeneralAdapter;
import com.braritor.greenschool.background.AsyncTaskCallBack;
import com.braritor.greenschool.background.PostRequest;
import com.braritor.listeners.GeneralAdapterListener;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.SafeJSONArray;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

import java.util.ArrayList;

/**
 * Silences lint's view-holder warning, since populateData inflates a new row on every call and
 * never reuses convertView.
 */
@SuppressLint("ViewHolder")
public class AdminChannelActivity extends Activity {

    /**
     * Row adapter for the list; it stays null until the first channel list response arrives, and
     * the add, edit and delete callbacks all read it, so they depend on that response having come
     * first.
     */
    GeneralAdapter mAdapter;
    /**
     * Arrays from the last full list response: channels_array is what the list shows on load, and
     * myChannels_array holds the response's mychannels array.
     */
    SafeJSONArray channels_array,myChannels_array;
    private ListView listView;
    private static MyProgressDialog pd;
    private Button addChannelBtn;
    private EditText addChannelEdt;
    private static ArrayList<ChannelActivity.SettingsData> settingsData;
    private static AdminChannelAdapter adapter;
    TextView txtHeader;
    /**
     * Id of the row whose remove button was tapped last; the delete confirmation reads it when YES
     * is pressed, so it always reflects the most recent tap.
     */
    String channel_id;
    String adminChannel, strAddChanel;
    /**
     * Boolean resource flags: isTranslation allows labels from shared preferences, and
     * isChanelEdit shows or hides each row's edit control.
     */
    boolean isTranslation;
    String str_add_channel_hint;
    boolean isChanelEdit;

    /**
     * Init the activity, its view, enter listener and populate the data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves full-screen mode and pans the window instead of resizing it when the soft
        // keyboard opens.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.admin_channels_layout);
        // Order matters: setValues writes to views that setViews looks up, and the add listener is
        // attached only after the list request has been started.
        setViews();
        setValues();
        setActions();
    }

    /**
     * Initiating all the views
     */
    public void setViews() {
        listView = (ListView)findViewById(R.id.list);
        addChannelBtn = (Button)findViewById(R.id.add_channels_btn);
        addChannelEdt = (EditText)findViewById(R.id.add_channels_edt);
        txtHeader=(TextView)findViewById(R.id.title);
    }

    /**
     * Setting views value to the respectives views.
     */
    public void setValues() {
        isTranslation = getResources().getBoolean(R.bool.isTranslate);
        isChanelEdit = getResources().getBoolean(R.bool.isChannel);
        str_add_channel_hint=Utilities.getSharedPreferencesString(AdminChannelActivity.this, "str_add_channel_hint");
        adminChannel=Utilities.getSharedPreferencesString(AdminChannelActivity.this, "adminChannel");
        strAddChanel = Utilities.getSharedPreferencesString(AdminChannelActivity.this, "strAddChanel");
        Log.e("adminChannel", " adminChannel = " + adminChannel);
        // Labels are replaced only if all three stored strings are non-empty, so the screen is
        // either fully translated or keeps every layout default.
        if (isTranslation && adminChannel != null && adminChannel.length() > 0
                && strAddChanel != null && strAddChanel.length()>0&& str_add_channel_hint.length()>0) {
            txtHeader.setText(adminChannel);
            addChannelBtn.setText(strAddChanel);
            addChannelEdt.setHint(str_add_channel_hint);
        }

        // Both the first load and the refresh after a rename, which calls setValues again, go
        // through this same full list request.
        generalPostRequest();

    }

    /**
     * Setting views actions to the respectives views.
     */
    public void setActions() {
        addChannelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is rejected locally with no request; input made only of spaces
                // passes this check.
                String addChannel = addChannelEdt.getText().toString();
                if (addChannel.length()<=0){
                    Toast.makeText(AdminChannelActivity.this,"Channel can't be empty",Toast.LENGTH_SHORT).show();
                }else{
                    PostRequest postRequests = new PostRequest(AdminChannelActivity.this, new AsyncTaskCallBack() {

                        @Override
                        public void onRequestComplete(String response) {

                            // The add response carries the updated channels array, which replaces
                            // the adapter's data so the new channel appears without a second list
                            // request.
                            SafeJSONObject jsonObject = new SafeJSONObject(response).getJSONObject("response");
                            SafeJSONArray channels_array = jsonObject.getJSONArray("channels");
                            mAdapter.setArray(channels_array);
                            mAdapter.notifyDataSetChanged();


                        }
                    });
                    // Channel names are sent with dashes in place of spaces
                    addChannel = addChannel.replaceAll(" ","-");
                    // Credentials come from the last admin login: the user name saved to shared
                    // preferences and the password kept in memory.
                    String user_name = Utilities.getSharedPreferencesString(AdminChannelActivity.this, "user_name");
                    String user_password = AdminLoginActivity.adminPassword;

                    postRequests.setParam("txtUserName", user_name);
                    postRequests.setParam("txtPassword", user_password);
                    postRequests.setParam("txtClientID", getString(R.string.parse_app_id));
                    postRequests.setParam("txtClientKey", getString(R.string.parse_client_key));
                    // Sent after the dash replacement, so "Grade 5 Parents" goes as
                    // "Grade-5-Parents"; each space maps to its own dash, so two spaces in a row
                    // become two dashes.
                    postRequests.setParam("txtCustomChannels", addChannel);
                    postRequests.execute("https://www.portal.example/ws/channel.php");
                }
            }
        });
    }

    /**
     * Finishing the current activity.
     */
    public void goBackHandler(View v) {
        finish();
    }

    // Server call for get all channels

    public void generalPostRequest(){

        // The callback builds a new adapter every time it runs, so calling this again drops the
        // previous adapter and rebinds the list.
        PostRequest postRequest = new PostRequest(AdminChannelActivity.this, new AsyncTaskCallBack() {

            @Override
            public void onRequestComplete (String response){

                SafeJSONObject jsonObject=new SafeJSONObject(response).getJSONObject("response");
                channels_array = jsonObject.getJSONArray("channels");
                myChannels_array = jsonObject.getJSONArray("mychannels");

                // The listener hands every row to populateData, which reads that row's item back
                // from this adapter.
                mAdapter = new GeneralAdapter(AdminChannelActivity.this, new GeneralAdapterListener() {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        return populateData(position, convertView, parent);
                    }
                });
                mAdapter.setArray(channels_array);

                listView.setAdapter(mAdapter);
            }
        });
        String user_name = Utilities.getSharedPreferencesString(AdminChannelActivity.this, "user_name");
        String user_password = AdminLoginActivity.adminPassword;

        postRequest.setParam("txtUserName", user_name);
        postRequest.setParam("txtPassword", user_password);
        postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
        postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));
        // Same credential fields as the other channel requests; the response is read as
        // response.channels and response.mychannels.
        postRequest.execute("https://www.portal.example/ws/listchannel.php");
    }

    /**
     * Builds a channel row with its edit and remove actions.
     */
    public View populateData(int position, View convertView,
                             ViewGroup parent) {
        // Gets the row's item by position; the edit and remove listeners look it up again at click
        // time instead of keeping this reference.
        final SafeJSONObject user=mAdapter.getItem(position);

        View view1=getLayoutInflater().inflate(R.layout.admin_channels_list_view,parent,false);
        TextView txt_name=(TextView)view1.findViewById(R.id.title);
        final LinearLayout img_remove=(LinearLayout)view1.findViewById(R.id.remove_img);
        LinearLayout editChanel=(LinearLayout)view1.findViewById(R.id.edit_layout);


        String text=user.getString("p_CustomChannels");
        // Turns the stored dashes back into spaces for display, so "Grade-5-Parents" shows as
        // "Grade 5 Parents"; any dash in a name is shown as a space.
        text = text.replaceAll("-"," ");

        txt_name.setText(text);

        // With the isChannel flag off, the edit control is hidden and gets no listener; the remove
        // control is wired in both cases.
        if(isChanelEdit) {
            editChanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SafeJSONObject obj = mAdapter.getItem(position);

                    View view = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminChannelActivity.this);

                    alertDialogBuilder.setView(view);

                    final EditText userInput = (EditText) view.findViewById(R.id.et_alert);

                    // The dialog is prefilled with the stored name, dashes included, and that same
                    // raw name is sent unchanged as txtOldChannelsName.
                    final String chanelName = obj.getString("p_CustomChannels");
                    userInput.setText(chanelName);

                    // setCancelable(false) means the dialog closes only through one of its two
                    // buttons; the button labelled Change is registered as the negative button and
                    // is the one that starts the rename.
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("Change", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    PostRequest request = new PostRequest(AdminChannelActivity.this, new AsyncTaskCallBack() {
                                        @Override
                                        public void onRequestComplete(String response) {

                                            Log.e("response", "response = " + response);
                                            SafeJSONObject jsonObject = new SafeJSONObject(response).getJSONObject("response");
                                            // Only status "1", in any letter case, triggers a
                                            // refresh; setValues then rereads the labels and
                                            // fetches the list again with a new adapter. Any other
                                            // status leaves the list as it was and shows no
                                            // message.
                                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                                setValues();
                                            }

                                        }
                                    });
                                    String user_name = Utilities.getSharedPreferencesString(AdminChannelActivity.this, "user_name");
                                    String user_password = AdminLoginActivity.adminPassword;
                                    request.setParam("txtUserName", user_name);
                                    request.setParam("txtPassword", user_password);
                                    request.setParam("txtClientID", getString(R.string.parse_app_id));
                                    request.setParam("txtClientKey", getString(R.string.parse_client_key));
                                    // The new name gets the same space-to-dash conversion as an
                                    // added channel.
                                    request.setParam("txtNewChannelsName", userInput.getText().toString().replaceAll(" ","-"));
                                    request.setParam("txtOldChannelsName", chanelName);
                                    request.execute("https://www.portal.example/ws/editchannel.php");
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                }
            });
        }else{
            editChanel.setVisibility(View.GONE);
        }

        img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at click time and stores its id in the shared field that the YES
                // handler reads.
                SafeJSONObject user=mAdapter.getItem(position);

                channel_id = user.getString("p_ChannelID");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        AdminChannelActivity.this);

                alertDialog.setTitle("Confirm Delete...");

                alertDialog.setMessage("Are you sure you want delete this?");

                alertDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                PostRequest delpostRequest = new PostRequest(AdminChannelActivity.this, new AsyncTaskCallBack() {

                                    @Override
                                    public void onRequestComplete(String response) {

                                        SafeJSONObject jsonObject = new SafeJSONObject(response).getJSONObject("response");
                                        SafeJSONArray newChannelArray = jsonObject.getJSONArray("channels");
                                        // As with adding, the delete response's channels array
                                        // replaces the list data in place.
                                        mAdapter.setArray(newChannelArray);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                                String user_name = Utilities.getSharedPreferencesString(AdminChannelActivity.this, "user_name");
                                String user_password = AdminLoginActivity.adminPassword;
                                delpostRequest.setParam("txtUserName", user_name);
                                delpostRequest.setParam("txtPassword", user_password);
                                delpostRequest.setParam("txtChannelID", channel_id);
                                delpostRequest.setParam("txtClientID", getString(R.string.parse_app_id));
                                delpostRequest.setParam("txtClientKey", getString(R.string.parse_client_key));
                                delpostRequest.execute("https://www.portal.example/ws/deletechannel.php");



                            }
                        });

                // NO only closes the dialog; channel_id keeps the value set above until the next
                // remove tap.
                alertDialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.show();

            }
        });
        return view1;
    }

}
