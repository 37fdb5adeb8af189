/*
 * Shows a list of alerts fetched from a web service, keeping only those sent to one of the user's
 * channels and, when enabled, translating their text first. Each load starts in setValues, which
 * generalPostRequest follows by posting credentials from preferences and resources. The response
 * callback parses the alerts and channel names, filters them and binds them to a GeneralAdapter
 * whose rows are built by populateData. Translation joins every message into one request on a
 * background task, then posts the split results back to the main thread through textViewHandler
 * before filtering. Both the raw response and the filtered list are written to the same file by
 * generateNoteOnSD.
 */
package com.braritor.greenschool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.braritor.greenschool.adapters.GeneralAdapter;
import com.braritor.greenschool.background.AsyncTaskCallBack;
import com.braritor.greenschool.background.PostRequest;
import com.braritor.listeners.GeneralAdapterListener;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.SafeJSONArray;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lint's SimpleDateFormat warning is suppressed because populateData builds its formats without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class AlertActivity extends ShareActivity {

    public static final String PREFS_NAME = "green_school_new";
    ImageButton imgBtnSetting;
    TextView headingTitle;
    /**
     * Parsed "alerts" array of the latest response, read later by the main-thread runnable after
     * translation.
     */
    SafeJSONArray alertArray;
    ListView listView;
    /**
     * Alerts that passed the channel filter; this is the array the adapter shows, and it is
     * replaced on every response.
     */
    SafeJSONArray mArray;

    GeneralAdapter mAdapter;
    private MyProgressDialog pd;
    /**
     * Copies of the alerts with translated messages, rebuilt from an empty array on each response.
     */
    SafeJSONArray arrayTranslated;
    /**
     * Every alert message joined with the "<txtAlert>" separator, set on the main thread before
     * the background task reads it.
     */
    String alertTrans;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; the
     * translation task uses it to touch views.
     */
    final Handler textViewHandler = new Handler();
   boolean isTranslate;
    String language;
    /**
     * Channel names from the response's "mychannels" array, matched against each alert's
     * p_Channels.
     */
    SafeJSONArray myChanalsArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing the fullscreen flag keeps the status bar visible on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.alert);

        // Translation needs both this resource flag and a stored non-English language code.
        isTranslate =getResources().getBoolean(R.bool.isTranslate);
        language = Utilities.getSharedPreferencesString(this,"selectedLanguage");

        // setViews must run first, because setValues and setActions use the views it looks up.
        setViews();
        setValues();
        setActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, which also follows onCreate, so each return from
        // SettingActivity fetches fresh alerts.
        setValues();
    }

    public void goBackHandler(View v) {
        finish();
    }
    public void setViews() {
        listView = (ListView)findViewById(R.id.news_list);
        imgBtnSetting = (ImageButton)findViewById(R.id.setting_img);
        headingTitle = (TextView)findViewById(R.id.title);
    }

    public void setValues() {
        // The screen title comes from the "heading" extra supplied by the launching Intent.
        String title = getIntent().getStringExtra("heading");

        headingTitle.setText(title);
        listView.setDivider(null);
        generalPostRequest();
    }

    public void setActions() {
        imgBtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AlertActivity.this, SettingActivity.class));
            }
        });
    }
    /**
     * A new row is inflated on every call; convertView is not reused, so rows hold no state from
     * earlier positions.
     */
    public View populateData(int position, View convertView, ViewGroup parent) {
        SafeJSONObject user = mAdapter.getItem(position);
        View view = getLayoutInflater().inflate(R.layout.alert_list_view, parent, false);
        TextView txt_title = (TextView) view.findViewById(R.id.title);
        final TextView txt_time = (TextView) view.findViewById(R.id.time);
        final TextView txt_date = (TextView) view.findViewById(R.id.date);
        TextView txt_chanal = (TextView) view.findViewById(R.id.txtChannels);
        ImageView img_share = (ImageView) view.findViewById(R.id.share_btn);

        final String title = user.getString("p_Message");
        // p_Channels holds a JSON array as text, parsed on the next line and also matched as a
        // string by the channel filter.
        final String channels = user.getString("p_Channels");
        SafeJSONArray arrayChannels = new SafeJSONArray(channels);
        txt_title.setText(title);
        String date = user.getString("p_SendDate");
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
         // Converts a p_SendDate in yyyy-MM-dd HH:mm:ss form into a dd/MM/yy date and an HH:mm
         // time; if parsing fails, both text views keep their layout text.
         try {
            Date dated = input.parse(date);
            String time = sdf_time.format(dated);
            String dated2 = sdf.format(dated);
            txt_date.setText(dated2);
            txt_time.setText(time);
        }catch (Exception e){
        }
        // Builds a list with a comma after every channel but the last and hyphens turned into
        // spaces, e.g. ["Year-7","Sports"] gives " Year 7, Sports" with a leading space.
        String chanal_text = "";
        for (int j = 0; j < arrayChannels.length(); j++) {
            String chanal;
            if (j == arrayChannels.length() - 1) {
                chanal = arrayChannels.getString(j);
            } else {
                chanal = arrayChannels.getString(j) + ",";
            }
            chanal = chanal.replaceAll("-", " ");
            chanal_text = chanal_text + " " + chanal;
        }
        txt_chanal.setText(chanal_text);


        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Title","Title = "+title);
                // The shared text is the alert message, a newline, then the app_url string
                // resource.
                String share_alertText = title+"\n"+getResources().getString(R.string.app_url);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, share_alertText);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });
        return view;
    }

    public void generalPostRequest(){

        PostRequest postRequest = new PostRequest(this, new AsyncTaskCallBack() {
            @Override
            public void onRequestComplete(String response) {
                // Fresh arrays per response mean the length-zero checks below fill each one only
                // once per response.
                mArray = new SafeJSONArray();
                arrayTranslated = new SafeJSONArray();

                Log.v("response", "response  = " + response);
                // Saves the raw response; it is overwritten later with the filtered list.
                generateNoteOnSD(AlertActivity.this, response);

                SafeJSONObject jSon2 = new SafeJSONObject(response).getJSONObject("response");

                alertArray = jSon2.getJSONArray("alerts");
                myChanalsArray = jSon2.getJSONArray("mychannels");
                Log.e("AlertArray","AlertArray = "+alertArray.toString());

                // Translation is skipped for English, an empty language code or an empty alert
                // list, and those cases take the plain filtering branch.
                if (isTranslate && !language.equalsIgnoreCase("en") && language.length() > 0 && alertArray.length() > 0)
                {
                    // Join all messages with a separator so they are translated in a single request
                    for (int i = 0; i < alertArray.length(); i++) {

                        String alertMsg = alertArray.getJSONObject(i).getString("p_Message");

                        if (i == 0)
                            alertTrans = alertMsg;
                        else
                            alertTrans = alertTrans + "<txtAlert>" + alertMsg;
                    }

                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {

                            // The translation call is a network request, so it runs in
                            // doInBackground rather than on the main thread.
                            TranslateOptions options = TranslateOptions.newBuilder().setApiKey(getResources().getString(R.string.translateAPIKEY)).build();
                            Translate translate = options.getService();

                            String translated;
                            try {
                                // Translating the joined text costs one request, e.g. three alerts
                                // go out as "A<txtAlert>B<txtAlert>C".
                                Translation translation = translate.translate(alertTrans, Translate.TranslateOption.targetLanguage(language));
                                translated = translation.getTranslatedText().toString();
                            } catch (Exception e) {
                                // Untranslated alerts are shown when the translation fails
                                e.printStackTrace();
                                translated = alertTrans;
                            }
                            final String responseTrans = translated;

                            // Views and the adapter may only be touched on the main thread, so the
                            // split and binding happen in a posted runnable.
                            textViewHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String[] alertSplit = responseTrans.split("<txtAlert>");
                                    Log.e("alertSplit", "alertSplitLength = " + alertSplit.length);
                                    Log.e("alertArray", "alertArrayLength = " + alertArray.length());

                                    if (arrayTranslated.length() == 0) {
                                        for (int i = 0; i < alertArray.length(); i++) {

                                            SafeJSONObject obj = alertArray.getJSONObject(i);
                                            // If the translated text splits into fewer parts than
                                            // there are alerts, the remaining alerts keep their
                                            // original message.
                                            if (i < alertSplit.length) obj.putString("p_Message" , alertSplit[i]);
                                            arrayTranslated.addJSONObject(obj);
                                        }
                                    }

                                    Log.e("arrayTranslated", "arrayTranslatedLength = " + arrayTranslated.length());

                                    if (arrayTranslated != null) {

                                        // Keep only alerts sent to one of the user's channels
                                        if (mArray.length() == 0) {
                                            for (int i = 0; i < arrayTranslated.length(); i++) {

                                                SafeJSONObject obj = arrayTranslated.getJSONObject(i);

                                                for (int j = 0; j < myChanalsArray.length(); j++) {
                                                    String name = myChanalsArray.getString(j).trim();
                                                    String chanel_name = obj.getString("p_Channels").trim();
                                                    // Matching the name wrapped in quotes inside the
                                                    // JSON text avoids partial hits, so "Year" does not
                                                    // match "Year-7"; the break stops an alert that
                                                    // matches several channels from being added twice.
                                                    if (chanel_name.contains("\"" + name + "\"")) {
                                                        mArray.addJSONObject(obj);
                                                        break;
                                                    }
                                                }
                                             }
                                        }
                                            Log.e("mArray", "mArray = " + mArray.length());
                                            for (int i = 0; i < mArray.length(); i++) {

                                                String objID = mArray.getJSONObject(i).getString("p_AlertID");
                                                // Stores a true flag under "Alert" plus p_AlertID
                                                // for every alert that passed the filter.
                                                Utilities.setSharedPreferencesBoolean(AlertActivity.this, "Alert" + objID, true);
                                            }

                                            // Overwrites the saved raw response with only the
                                            // filtered alerts.
                                            generateNoteOnSD(AlertActivity.this, mArray.toString());
                                            Log.e("mArray", "mArray = " + mArray.length());
                                            // Row creation is delegated to populateData, which
                                            // reads each item back from mAdapter.
                                            mAdapter = new GeneralAdapter(AlertActivity.this, new GeneralAdapterListener() {
                                                @Override
                                                public View getView(int position, View convertView, ViewGroup parent) {
                                                    return populateData(position, convertView, parent);
                                                }
                                            });
                                        mAdapter.setArray(mArray);
                                            listView.setAdapter(mAdapter);
                                    }
                                }
                            });
                            return null;
                        }
                    }.execute();

                }
                else
                {
                    // Keep only alerts sent to one of the user's channels
                    for (int i = 0; i < alertArray.length(); i++) {

                        // Same quoted-name match as the translated path, applied to the
                        // untranslated alerts.
                        SafeJSONObject obj = alertArray.getJSONObject(i);
                        for (int j = 0; j < myChanalsArray.length(); j++) {

                            String name = myChanalsArray.getString(j).trim();
                            String chanel_name = obj.getString("p_Channels").trim();
                            if (chanel_name.contains("\"" + name + "\"")) {
                                mArray.addJSONObject(obj);
                                break;
                            }
                        }
                     }
                    for (int i = 0; i < mArray.length(); i++) {

                        String objID = mArray.getJSONObject(i).getString("p_AlertID");
                        Utilities.setSharedPreferencesBoolean(AlertActivity.this, "Alert" + objID, true);
                    }

                    mAdapter = new GeneralAdapter(AlertActivity.this, new GeneralAdapterListener() {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return populateData(position, convertView, parent);
                        }
                    });
                    mAdapter.setArray(mArray);
                    listView.setAdapter(mAdapter);
                }
            }
        });
        // The request identifies the user by the stored objectId and authenticates with the client
        // id and key string resources.
        String objectId = Utilities.getSharedPreferencesString(this, "objectId");
        postRequest.setParam("txtObjectID", objectId);
        postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
        postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));
        // The callback above runs only after this request completes.
        postRequest.execute("https://www.alerts-service.example/ws/listalert.php");
    }

    public static void generateNoteOnSD(Context context, String sBody) {
        try {
            Log.e("sBody", "sBody");
            // The file lives in the app's private files directory, and each call replaces its
            // previous content because the stream opens without append.
            String filename = "ResponsmArray_http_response.txt";
            File myFile = new File(context.getFilesDir(), filename);
            if (!myFile.exists()) {
                myFile.createNewFile();
            }

            // Encoded with the platform default charset.
            byte[] data = sBody.getBytes();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(myFile);
                fos.write(data);
                fos.flush();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } finally {
                // Closing in finally releases the stream even when the write throws; any
                // exception, including one from close, reaches the outer catch and is only
                // printed.
                if (fos != null) fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
