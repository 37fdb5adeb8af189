package com.braritor.greenschool;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.braritor.greenschool.adapters.MenuAdapter;
import com.braritor.greenschool.background.AsyncTaskCallBack;
import com.braritor.greenschool.background.GalleryDataAsyncTask;
import com.braritor.greenschool.background.PostRequest2;
import com.braritor.models.SafeJSONArray;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;
import com.social.classes.OnCompleteAuthentication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class MainScreen extends Activity implements OnCompleteAuthentication {

    public static int alertnum = 0;
    TextView txtHeading;
    String[] menuOptions;
    boolean isTranslate;
    private MenuAdapter menuListAdapter;
    private ListView menu_list;
    List<MenuDataHolder> menuListArray = new ArrayList<MenuDataHolder>();
    GoogleCloudMessaging gcm;
    String regid;
    String result;
    boolean isDeviceRegistered = false;
    SafeJSONArray myChanalsArray2;
    String[] translatedArray;
    List<String> stringArray = new ArrayList<String>();
    private Handler alertCountHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        setValues();
        if (menuListAdapter != null) menuListAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        super.onPause();
        alertCountHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // set content view
        setContentView(R.layout.main);

        isTranslate = getResources().getBoolean(R.bool.isTranslate);

        getRegId();

        // set all controllers and container views
        setViews();

        // set values / data to controllers or container views
        setValues();

        // set actions to controllers
        setActions();

        if (GalleryMainActivity.galleryInfolist.isEmpty()) {
            new GalleryDataAsyncTask(this).execute();
        }

        ImageView logo = (ImageView) findViewById(R.id.logo_c);

        logo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getResources().getString(R.string.logo_url)));
                    startActivity(browserIntent);

                }
                return false;
            }
        });

        ImageButton imgBtn = (ImageButton) findViewById(R.id.setting_img);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("isTranslate", "isTranslate = " + isTranslate);
                startActivity(new Intent(MainScreen.this, SettingActivity.class));
            }
        });

    }

    @Override
    public void OnAuthenticationSucceeded() {

    }

    @Override
    public void OnAuthenticationFailed() {

        Toast.makeText(this, "Twitter Authentication Failed.", Toast.LENGTH_LONG).show();

    }

    // set controller and container views
    public void setViews() {
        menu_list = (ListView) findViewById(R.id.menu_list);
        txtHeading = (TextView) findViewById(R.id.title);


    }

    // set values or data to controllers or container views
    public void setValues() {


        if (isTranslate) {

            String array1 = Utilities.getSharedPreferencesString(MainScreen.this, "translatedArray");
            String heading = Utilities.getSharedPreferencesString(MainScreen.this, "welcome");

            if (heading != null && heading.length() > 0) {
                txtHeading.setText(heading);
            }

            if (array1 != null && array1.length() > 0)

            {
                String[] py = array1.split(",");


                translatedArray = new String[py.length];

                for (int jj = 0; jj < py.length; jj++) {
                    translatedArray[jj] = py[jj];
                }
                menuOptions = translatedArray;
                menuListArray.clear();

            } else {
                menuOptions = getResources().getStringArray(R.array.menu_array);
            }
        } else {
            menuOptions = getResources().getStringArray(R.array.menu_array);
        }


        if ((menuListArray == null) || (menuListArray.size() == 0)) {

            for (int i = 0; i < menuOptions.length; i++) {
                String str = menuOptions[i];
                if ((str != null) && (str.length() > 0)) {
                    menuListArray.add(new MenuDataHolder(str));
                }
            }

        }
        menu_list.setVisibility(View.VISIBLE);

        menuListAdapter = new MenuAdapter(this, menuListArray);
        menu_list.setAdapter(menuListAdapter);

        alertCountHandler.postDelayed(new Runnable() {
            public void run() {
                countAlerts();
            }
        }, 4000);

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();

    }

    // set actions to the controllers
    public void setActions() {
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

                MenuDataHolder holder = menuListArray.get(position);

                String title = holder.title;
                String action = holder.action;


                if (action.equals("alerts")) {

                    Intent alertsIntent = new Intent(MainScreen.this, AlertActivity.class);
                    alertsIntent.putExtra("heading", title);
                    startActivity(alertsIntent);

                } else if (action.equals("news")) {
                    Intent newsIntent = new Intent(MainScreen.this, NewsActivity.class);
                    newsIntent.putExtra("heading", title);
                    startActivity(newsIntent);


                } else if (action.equals("newsletters")) {
                    Intent newsLetterIntent = new Intent(MainScreen.this, NewsLetterActivity.class);
                    newsLetterIntent.putExtra("heading", title);
                    startActivity(newsLetterIntent);

                } else if (action.equals("google_calendar")) {

                    Intent intent = new Intent(MainScreen.this, GoogleCalendarActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("heading", title);
                    startActivity(intent);



                } else if (action.equals("calendar")) {

                    calendarPosition = position;
                    Intent intent = new Intent(MainScreen.this, CalendarActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("heading", title);
                    startActivity(intent);

                } else if (action.equals("photos")) {

                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {

                        int permissionCheck = ContextCompat.checkSelfPermission(MainScreen.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

                            Intent imagesIntent = new Intent(MainScreen.this, GalleryMainActivity.class);
                            imagesIntent.putExtra("heading", title);
                            startActivity(imagesIntent);
                        } else {
                            galleryHeading = title;
                            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            ActivityCompat.requestPermissions(MainScreen.this,
                                    PERMISSIONS, PERMISSION_STORAGE);
                        }
                    } else {

                        Intent imagesIntent = new Intent(MainScreen.this, GalleryMainActivity.class);
                        imagesIntent.putExtra("heading", title);
                        startActivity(imagesIntent);

                    }
                } else if (action.equals("MAP")) {
                    // no screen is opened for the map entry

                } else if (action.equals("info")) {

                    Intent infoIntent = new Intent(MainScreen.this, NewInformationActivity.class);
                    infoIntent.putExtra("heading", title);
                    startActivity(infoIntent);


                } else if (action.equals("links")) {


                    Intent linksIntent = new Intent(MainScreen.this, LinksActivity.class);
                    linksIntent.putExtra("heading", title);
                    startActivity(linksIntent);


                } else if (action.equals("term_date")) {
                    Intent termDateIntent = new Intent(MainScreen.this, TermDatesActivity.class);
                    termDateIntent.putExtra("heading", title);
                    startActivity(termDateIntent);

                } else if (action.equals("letters")) {
                    Intent lettersIntent = new Intent(MainScreen.this, LettersActivity.class);
                    lettersIntent.putExtra("heading", title);
                    startActivity(lettersIntent);


                } else if (action.equals("home_work")) {
                    Intent homeWorkIntent = new Intent(MainScreen.this, NewInformationActivity.class);
                    homeWorkIntent.putExtra("url", getResources().getString(R.string.letters_url));
                    homeWorkIntent.putExtra("heading", holder.title);
                    startActivity(homeWorkIntent);


                } else if (action.equals("sports_fixture")) {
                    Intent sportsFixtureIntent = new Intent(MainScreen.this, SchoolDinnerActivity.class);
                    sportsFixtureIntent.putExtra("heading", title);
                    startActivity(sportsFixtureIntent);

                } else if (action.equals("maps_away")) {

                    Intent mapsAwayIntent = new Intent(MainScreen.this, MessageHomeActivity.class);
                    mapsAwayIntent.putExtra("heading", title);
                    startActivity(mapsAwayIntent);

                } else if (action.equals("music_timetable")) {
                    Intent musicTimeTableIntent = new Intent(MainScreen.this, MusicTimeTable.class);
                    musicTimeTableIntent.putExtra("heading", title);
                    startActivity(musicTimeTableIntent);

                } else if (action.equals("news_two")) {

                    Log.e("title", "title = " + title);
                    Intent newsTwoIntent = new Intent(MainScreen.this, NewsActivity_Two.class);
                    newsTwoIntent.putExtra("heading", title);
                    startActivity(newsTwoIntent);

                } else if (action.equals("newsletter_two")) {
                    Intent newsLetterTwoIntent = new Intent(MainScreen.this, NewsLetter_Two.class);
                    newsLetterTwoIntent.putExtra("heading", title);
                    startActivity(newsLetterTwoIntent);

                } else if (action.equals("information")) {

                    Intent informationIntent = new Intent(MainScreen.this, NewsLetterActivity_Junior.class);
                    informationIntent.putExtra("heading", title);
                    startActivity(informationIntent);


                } else if (action.equals("web")) {
                    Intent website = new Intent(MainScreen.this, WebActivity.class);
                    website.putExtra("heading", title);
                    startActivity(website);


                }

            }

        });
    }

    public String randomNumbers() {
        Random generator = new Random();

        int targetStringLength = 8;
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (i < targetStringLength) {
            char ch = (char) (generator.nextInt(0x5C) + 32);
            if (Character.isLetterOrDigit(ch)) {
                buffer.append(ch);
                i++;
            }
        }
        return buffer.toString();
    }

    public void registerDevice() {

        TimeZone tz = TimeZone.getDefault();
        PackageManager pm = getPackageManager();
        String appVersion = null;
        PackageInfo pInfo;
        String timezoneID = tz.getID();
        String osVersion = android.os.Build.VERSION.RELEASE;
        String objectId = Utilities.getSharedPreferencesString(MainScreen.this, "objectId");
        Log.e("objectId", "objectId  = " + objectId);

        if ((objectId == null) || (objectId.length() == 0)) {
            objectId = randomNumbers() + System.currentTimeMillis();
            Utilities.setSharedPreferencesString(MainScreen.this, "objectId", objectId);
        }

        try {
            pInfo = pm.getPackageInfo(getPackageName(), 0);
            appVersion = Integer.toString(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }

        String tokenId = Utilities.getSharedPreferencesString(MainScreen.this, "gcmappid");

        PostRequest2 postRequest = new PostRequest2(MainScreen.this, new AsyncTaskCallBack() {
            @Override
            public void onRequestComplete(String response) {

                Log.e("response Register", "response = " + response);

                SafeJSONObject jobject = new SafeJSONObject(response);

                SafeJSONObject responseObject = jobject.getJSONObject("response");
                String message = responseObject.getString("message");

                if (message.equals("Device Installation successfully updated")) {
                    isDeviceRegistered = true;
                }
            }
        });

        postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
        postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));
        postRequest.setParam("txtObjectID", objectId);
        postRequest.setParam("txtDeviceType", "Android");
        postRequest.setParam("txtTimeZone", timezoneID);
        postRequest.setParam("txtOSVersion", osVersion);
        postRequest.setParam("txtAppVersions", appVersion);
        if (tokenId.length() > 0) {
            postRequest.setParam("txtDeviceTokenAndroid", tokenId);
        }

        postRequest.execute("https://www.app-service.example/ws/device.php");
    }

    public void countAlerts() {

        PostRequest2 postRequest = new PostRequest2(MainScreen.this, new AsyncTaskCallBack() {
            @Override
            public void onRequestComplete(String response) {

                SafeJSONObject jSon2 = new SafeJSONObject(response);
                SafeJSONObject obj2 = jSon2.getJSONObject("response");
                SafeJSONArray alertArray2 = obj2.getJSONArray("alerts");
                SafeJSONArray mArray2 = new SafeJSONArray();

                myChanalsArray2 = obj2.getJSONArray("mychannels");
                for (int a = 0; a < alertArray2.length(); a++) {

                    for (int b = 0; b < myChanalsArray2.length(); b++) {
                        String name2 = myChanalsArray2.getString(b).trim();
                        SafeJSONObject objnew = alertArray2.getJSONObject(a);
                        String chanel_name = objnew.getString("p_Channels").trim();
                        if (chanel_name.contains("\"" + name2 + "\"")) {
                            mArray2.addJSONObject(objnew);

                            break;
                        }
                    }
                }
                alertnum = 0;

                Log.e("mArray2", " mArray2 = " + mArray2.toString());

                for (int a = 0; a < mArray2.length(); a++) {

                    String objID = mArray2.getJSONObject(a).getString("p_AlertID");
                    if (!Utilities.getSharedPreferencesBoolean(MainScreen.this, "Alert" + objID)) {
                        alertnum++;
                    }
                }

                Log.e("alertnum", "alertnum = " + alertnum);

                menuListAdapter.notifyDataSetChanged();

            }
        });

        String objectId = Utilities.getSharedPreferencesString(MainScreen.this, "objectId");
        postRequest.setParam("txtObjectID", objectId);
        postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
        postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));

        postRequest.execute("https://www.app-service.example/ws/listalert.php");

    }

    private static final int PERMISSION_ALL = 1;
    private static final int PERMISSION_CALENDAR = 2;
    private static final int PERMISSION_STORAGE = 3;
    private int calendarPosition;
    private String galleryHeading;

    public void getRegId() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    try {
                        regid = gcm.register(getString(R.string.PROJECT_NUMBER));

                        String projectNumber = getString(R.string.PROJECT_NUMBER);
                        Log.v("PROJECT_NUMBER", "PROJECT_NUMBER = " + projectNumber);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    msg = regid;
                    Log.v("GCM", "!!!!! " + regid);
                } catch (Exception ex) {
                    Log.e("GCM", "Error: " + ex.getMessage());
                }
                Log.v("before_msg", "before_msg = " + msg);
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                Log.e("msg", "msg = " + msg);
                result = msg;
                Log.e("result", "result = " + result);

                if ((result != null) && (result.length() > 0)) {

                    Utilities.setSharedPreferencesString(MainScreen.this, "gcmappid", result);

                    if (!isDeviceRegistered) {
                        Log.e("isDeviceRegistered ", "isDeviceRegistered = " + isDeviceRegistered);
                        registerDevice();
                    }
                }
            }
        }.execute(null, null, null);

    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:
                break;

            case PERMISSION_CALENDAR:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(MainScreen.this, CalendarActivity.class);
                    intent.putExtra("position", calendarPosition);
                    startActivity(intent);

                }
                break;

            case PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MainScreen.this, GalleryMainActivity.class).putExtra("heading", galleryHeading));
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
