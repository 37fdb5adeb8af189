/*
 * Lists the admin's alerts fetched from the backend and lets the admin delete or edit each one.
 * setValues sets the header from resource flags and the stored translated title, then calls
 * generalPostRequest. Its callback builds a GeneralAdapter that renders rows through populateData.
 * onResume calls setValues again, so the header and list reload on every return to the screen,
 * including right after onCreate. Row buttons re-read their item by position, then either send a
 * delete request, whose reply replaces the adapter's array, or open AdminPushActivity.
 */
package com.braritor.greenschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.greenschool.adapters.GeneralAdapter;
import com.braritor.greenschool.background.AsyncTaskCallBack;
import com.braritor.greenschool.background.PostRequest;
import com.braritor.listeners.GeneralAdapterListener;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.SafeJSONArray;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class AdminAlertActivity extends Activity
{
    private static MyProgressDialog pd;
    private ListView listView;
    GeneralAdapter mAdapter;
    boolean isSchedule;
    boolean isTranslation;
    String adminAlerts;
    String alert_id;
    TextView txtHeader;
    String language;
    String alertTrans;
    final Handler textViewHandler = new Handler();
    SafeJSONArray arrayTranslated;
    SafeJSONArray alertArray;
    SafeJSONObject user;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_FULLSCREEN keeps the status bar visible on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.admin_alert_layout);
        // setViews must run first because setValues writes to txtHeader and, through the request
        // callback, to the list.
        setViews();
        setValues();
        setActions();

    }

    public void setViews()
    {

        listView = (ListView) findViewById(R.id.list);
        txtHeader=(TextView)findViewById(R.id.title);

    }
    public void setValues()
    {
        isSchedule = getResources().getBoolean(R.bool.isScheduled);
        isTranslation=getResources().getBoolean(R.bool.isTranslate);
        adminAlerts=Utilities.getSharedPreferencesString(AdminAlertActivity.this,"adminAlert");
        language = Utilities.getSharedPreferencesString(AdminAlertActivity.this, "selectedLanguage");

        // Header choice: the resource string is used only when scheduling is off. A non-empty
        // stored "adminAlert" title then overrides it whenever translation is on. With scheduling
        // on and no usable translated title, the layout's own title stays.
        if(!isSchedule)
        {
            txtHeader.setText(getResources().getString(R.string.admin_alerts_two));
        }

        if (isTranslation)
        {

            if(adminAlerts!=null && adminAlerts.length()>0)
            {
                txtHeader.setText(adminAlerts);

            }

        }

        generalPostRequest();

    }
    public void setActions()
    {


    }
    public void goBackHandler(View view) {
        finish();
    }

    public void generalPostRequest()
    {
        PostRequest postRequest = new PostRequest(AdminAlertActivity.this, new AsyncTaskCallBack()
        {
            @Override
            public void onRequestComplete(String response)
            {
                Log.v("response", "response = " + response);
                // Each reply builds a fresh adapter over response.alerts, so a reload replaces the
                // list rather than appending to it.
                arrayTranslated= new SafeJSONArray();
                SafeJSONObject jsonObject=new SafeJSONObject(response);
                SafeJSONObject object=jsonObject.getJSONObject("response");
                alertArray = object.getJSONArray("alerts");

                // The listener hands every row to populateData, which does all the binding.
                mAdapter = new GeneralAdapter(AdminAlertActivity.this, new GeneralAdapterListener() {
                    @SuppressLint({"ViewHolder", "SimpleDateFormat"})
                    @Override
                    public View getView(final int position, View view, ViewGroup root) {
                        return populateData(position, view, root);
                    }
                });
                mAdapter.setArray(alertArray);
                listView.setAdapter(mAdapter);

            }

        });
        String user_name = Utilities.getSharedPreferencesString(AdminAlertActivity.this,"user_name");
        // The password is the static value held by AdminLoginActivity, not read from preferences
        // like the user name.
        String user_password = AdminLoginActivity.adminPassword;

        postRequest.setParam("txtUserName", user_name);
        postRequest.setParam("txtPassword",user_password);
        postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
        postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));
        postRequest.setParam("txtShow","all");
        postRequest.execute("https://www.backend-host.example/ws/listalert.php");
    }

    public View populateData(final int position, View view, ViewGroup root)
    {
        // The shared user field is overwritten for every row drawn, so the click listeners below
        // fetch their item again by position instead of reading it.
        user = mAdapter.getItem(position);
        Log.e("user","user = "+user);
        // A new row is inflated on each call and the recycled view passed in is not reused.
        view = getLayoutInflater().inflate(R.layout.admin_alert_list_view, root, false);
        TextView txt_title = (TextView) view.findViewById(R.id.title);
        TextView txt_time = (TextView) view.findViewById(R.id.time);
        TextView txt_date = (TextView) view.findViewById(R.id.date);
        LinearLayout imgDeletAlert = (LinearLayout) view.findViewById(R.id.layout_del);
        LinearLayout imgEditAlert = (LinearLayout) view.findViewById(R.id.edit_layout);
        final TextView txtSchedule = (TextView)view.findViewById(R.id.txt_schedule);

        String schedule = user.getString("p_IsSend");
        String date="";
        String titles = user.getString("p_Message");
        txt_title.setText(titles);

        // In scheduling mode the edit button shows, and a p_IsSend of "0" adds the "scheduled"
        // label; any other value hides the label. Without scheduling both are hidden. Every branch
        // reads p_SendDate.
        if (isSchedule == true)
        {
            imgEditAlert.setVisibility(View.VISIBLE);

            if (schedule.equals("0")){
                date = user.getString("p_SendDate");
                txtSchedule.setVisibility(View.VISIBLE);
                txtSchedule.setText("scheduled");

            }
            else {
                date = user.getString("p_SendDate");
                txtSchedule.setVisibility(View.GONE);
            }
        }

        else
            {
            imgEditAlert.setVisibility(View.GONE);
                txtSchedule.setVisibility(View.GONE);
                date = user.getString("p_SendDate");
            }

        // p_SendDate is parsed as yyyy-MM-dd HH:mm:ss and split into a dd/MM/yy date and an HH:mm
        // time. A value that does not match, including an empty one, throws; the stack trace is
        // printed and both text views keep their layout text.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
        try
        {
            Date dated = input.parse(date);
            String time = sdf_time.format(dated);
            String dated2 = sdf.format(dated);
            txt_date.setText(dated2);
            txt_time.setText(time);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        imgDeletAlert.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The alert id is read when the button is clicked, using the position captured
                // when the row was drawn.
                final String alert_id = mAdapter.getItem(position)
                        .getString("p_AlertID");
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        AdminAlertActivity.this);
                alertDialog.setTitle("Confirm Delete...");
                alertDialog.setMessage("Do you want to remove alert");
                alertDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                // The delete reply is read the same way as the list reply: its
                                // response.alerts array replaces the adapter's array, and
                                // notifyDataSetChanged redraws the rows without building a new
                                // adapter.
                                PostRequest delpostRequest = new PostRequest(
                                        AdminAlertActivity.this,
                                        new AsyncTaskCallBack()
                                        {

                                            @Override
                                            public void onRequestComplete(
                                                    String response)
                                            {
                                                Log.e("RESPONSE",
                                                        "response = "
                                                                + response);
                                                SafeJSONObject jsonObject=new SafeJSONObject(response);
                                                SafeJSONObject object=jsonObject.getJSONObject("response");
                                                SafeJSONArray newAlertArray = object.getJSONArray("alerts");
                                                mAdapter.setArray(newAlertArray);
                                                mAdapter.notifyDataSetChanged();

                                            }
                                        });
                                // Same credentials and client keys as the list request, plus the
                                // id of the alert to remove.
                                String user_name = Utilities
                                        .getSharedPreferencesString(
                                                AdminAlertActivity.this,
                                                "user_name");
                                String user_password = AdminLoginActivity.adminPassword;

                                delpostRequest.setParam("txtUserName",
                                        user_name);
                                delpostRequest.setParam("txtPassword",
                                        user_password);
                                delpostRequest
                                        .setParam("txtAlertID", alert_id);
                                delpostRequest.setParam("txtClientID",
                                        getString(R.string.parse_app_id));
                                delpostRequest
                                        .setParam("txtClientKey",
                                                getString(R.string.parse_client_key));
                                delpostRequest
                                        .execute("https://www.backend-host.example/ws/deletealert.php");

                            }

                        });

                alertDialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                // NO only dismisses the dialog and no request is sent.
                                dialog.cancel();
                            }
                        });

                alertDialog.show();


            }
        });

        imgEditAlert.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The row's JSON goes to AdminPushActivity as a string extra named "user";
                // onResume reloads the list when the user comes back from it.
                SafeJSONObject user = mAdapter.getItem(position);

                startActivity(new Intent(AdminAlertActivity.this, AdminPushActivity.class)
                        .putExtra("user",user.toString()));
                Log.e("user","user = "+user);


            }
        });

        return view;
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        setValues();

    }

}
