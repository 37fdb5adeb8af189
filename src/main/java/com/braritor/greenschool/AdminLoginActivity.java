/*
 * Collects the admin user name and password and checks them with the server before opening the
 * admin menu. The fields are prefilled from the user name saved in shared preferences and from
 * adminPassword, which lasts only as long as the process. On a tap with both fields non-empty,
 * generalPostRequest saves both values for the other admin screens, sends them with the client id
 * and key, and opens AdminMainActivity when the response status is "1"; otherwise it shows a
 * toast.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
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
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

public class AdminLoginActivity extends Activity {

    EditText et_password;
    EditText et_username;
    Button btnLogin;
    TextView txt_userName,txt_userPass,txtHeader;
    boolean isTranslate;
    /** The admin password of this run, kept in memory only for the admin screens' requests. */
    static String adminPassword = "";
    /**
     * Initiating the activity and its view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(R.layout.admin_login_layout);
        // Read before setValues, which uses it to decide whether to load translated labels.
        isTranslate= getResources().getBoolean(R.bool.isTranslate);
        setViews();
        setValues();
        setActions();

    }

    /**
     * Initiating all the views
     */
    public void setViews() {
        et_username=(EditText)findViewById(R.id.admin_username_edt);
        et_password=(EditText)findViewById(R.id.admin_password_edt);
        txt_userName=(TextView)findViewById(R.id.txt_user_name);
        txt_userPass=(TextView)findViewById(R.id.txt_user_pass);
        txtHeader=(TextView)findViewById(R.id.title);
        btnLogin=(Button)findViewById(R.id.login_btn);
    }

    /**
     * Setting views value to the respectives views.
     */
    public void setValues() {

        String user = Utilities.getSharedPreferencesString(AdminLoginActivity.this, "user_name");
        // Empty on the first visit in a process; after any login attempt in the same process it
        // holds the last entered password, so the field comes back filled.
        String password = adminPassword;
        et_username.setText(user);
        et_password.setText(password);

        if(isTranslate) {
            String title = Utilities.getSharedPreferencesString(AdminLoginActivity.this, "adminLogin");
            String userName = Utilities.getSharedPreferencesString(AdminLoginActivity.this, "adminUserName");
            String userPass = Utilities.getSharedPreferencesString(AdminLoginActivity.this, "adminPass");
            String login = Utilities.getSharedPreferencesString(AdminLoginActivity.this, "strLogin");

            // All four stored labels must be non-empty before any is applied, so the screen is
            // either fully translated or keeps all its layout defaults.
            if (title != null && title.length() > 0 && userName != null && userName.length() > 0 && userPass != null && userPass.length() > 0 && login.length() > 0) {
                txtHeader.setText(title);
                txt_userName.setText(userName);
                txt_userPass.setText(userPass);
                btnLogin.setText(login);
            }
        }
    }

    /**
     * Setting views actions to the respectives views.
     */
    public void setActions() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_name=et_username.getText().toString();
                String user_password=et_password.getText().toString();
                // The checks run in order, so an empty user name is reported before an empty
                // password, and neither case sends a request.
                if (user_name.length() == 0){
                    Toast.makeText(AdminLoginActivity.this,"Username can't be empty",Toast.LENGTH_LONG).show();
                }else if(user_password.length()==0){
                    Toast.makeText(AdminLoginActivity.this,"Password can't be empty",Toast.LENGTH_LONG).show();
                }else {

                    generalPostRequest();

                }

            }
        });

    }

    public void generalPostRequest() {

        PostRequest postRequest = new PostRequest(AdminLoginActivity.this, new AsyncTaskCallBack() {

            @Override
            public void onRequestComplete(String response) {

                Log.e("response"," response = "+response);

                SafeJSONObject jsonObject=new SafeJSONObject(response).getJSONObject("response");

                // Status must equal "1" exactly; any other value shows the invalid-credentials
                // toast and leaves this screen open.
                if(jsonObject.getString("status").equals("1")){
                    startActivity(new Intent(AdminLoginActivity.this, AdminMainActivity.class));
                }else
                    Toast.makeText(AdminLoginActivity.this,"Invalid username or password",Toast.LENGTH_SHORT).show();


            }
        });

        // The fields are read again here; they hold the same text that the click handler just
        // checked.
        String user_name = et_username.getText().toString();
        String user_password = et_password.getText().toString();
        Log.e("User & ","user = "+user_name);

        // Both values are stored before the response arrives, so even a rejected attempt replaces
        // the user name and password that the channel screen later sends.
        Utilities.setSharedPreferencesString(AdminLoginActivity.this, "user_name", user_name);
        adminPassword = user_password;

        Log.e("parse ID ","App = "+getString(R.string.parse_app_id));

        postRequest.setParam("txtUserName", user_name);
        postRequest.setParam("txtPassword", user_password);
        postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
        postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));
        postRequest.execute("https://www.portal.example/ws/authenticateschool.php");
    }

    /**
     * Finishing the current activity.
     */
    public void goBackHandler(View v) {
        finish();
    }

}
