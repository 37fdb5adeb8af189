/*
 * Lists the languages returned by the translation service's languages endpoint, marks the current
 * choice, and on a tap translates the app's menu labels and admin strings into that language with
 * the Google Cloud Translate client. The choice is kept in shared preferences: the list position
 * under "translated" and the language code under "selectedLanguage". Menu labels are joined with
 * "<split>" into one request, split back on the main thread, and stored comma-joined under
 * "translatedArray" as well as in the static translatedArray. Admin strings are joined in a fixed
 * order, translated in a second background task, and each piece is stored under a preference key
 * chosen by its index. The progress dialog opened by requestTranslation is closed at the end of
 * the admin task.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.braritor.models.MyProgressDialogs;
import com.braritor.models.SafeJSONArray;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

import java.util.ArrayList;

public class TranslateActivity extends Activity{

    TextView txtHeading;
    ListView listView;
    GeneralAdapter mAdapter;
    SafeJSONObject json;
    /**
     * Holds the language objects from the languages response; each one carries a "selected" flag
     * that the row view reads to show the check mark, and the click handler rewrites these flags.
     */
    SafeJSONArray languageArray;
    ImageView img_mark=null;
    String API_KEY;
    /**
     * Replaced on every requestTranslation call with an array sized to menu_array; an entry stays
     * null until the main-thread runnable fills it, and stays null if the translation gave no
     * piece for it.
     */
    public static String[] translatedArray;
    String arrayText;
    /**
     * The admin labels are concatenated in setAdminValues in the order they are declared there,
     * and setTranslatingValue maps each translated piece back by that same index.
     */
    String sendMsg,admin_text,adminAlert,adminPushMsg,adminChannel,adminLogin,adminPanel,adminUserName,adminPass,strAlerts,strChannels,
            welcome,strLanguage,setting,strSettings,settingText,strLogin,strAddChanel,strCreat,str_whenSend,strLater,strNow,
            strRemaining,strAdmin,strEditPin,adminAccessPin,strOldPin,strOldPinHint,strNewPin,strNewPinHint,strRepeatPin,
            strRepeatPinHint,strUpdate,str_enter_msg_hint,str_add_channel_hint;
    String adminTextTr;
    String adminTranslatedText;
    String translatedText;
    String nameLanguage;
    ImageButton btnSetting;
    private MyProgressDialogs pdialog;
    private Activity mActivity;
    /**
     * Chooses which of the two resource variants supplies the alert, push message, send message
     * and alerts labels.
     */
    boolean isSchedule;
    ArrayList<String> translatedTexts;
    String[] textAdmin;
    /**
     * Created during field initialisation on the main thread, so runnables posted from the
     * background tasks update views on that thread.
     */
    final Handler textViewHandler = new Handler();
    /**
     * Saved list position of the last tapped language; it stays -1 until setValues reads it.
     */
    int pos=-1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leave full-screen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.translate_layout);
        API_KEY =getResources().getString(R.string.translateAPIKEY);
        isSchedule =getResources().getBoolean(R.bool.isScheduled);
        // Views must be found before setValues and setActions use txtHeading and listView.
        setViews();
        setValues();
        setActions();

    }

    public void setViews() {

        listView=(ListView)findViewById(R.id.list_translation);
        txtHeading=(TextView)findViewById(R.id.title);

    }

    public void setValues() {

        // The stored "strLanguage" value is the translated label written by setTranslatingValue;
        // when it is null or empty the layout's own title stays.
        String heading = Utilities.getSharedPreferencesString(this, "strLanguage");
        if(heading!=null && heading.length()>0){
            txtHeading.setText(heading);
        }
        // The language code saved on the last tap; an empty value means no language has been
        // chosen yet.
        final String language = Utilities.getSharedPreferencesString(this, "selectedLanguage");
        Log.e("languageSelected = ",   "language = " + language);
        // The row is restored by position, so the mark lands on the right language only while the
        // service lists languages in the same order.
        pos = Utilities.getSharedPreferencesInt(this, "translated");
        // target=en asks for language names in English, which is why the fallback below looks for
        // the name "English".
        String url ="https://translation.googleapis.com/language/translate/v2/languages?key=YOUR_API_KEY&target=en";
        PostRequest asyncTask= new PostRequest(this, new AsyncTaskCallBack() {
            @Override
            public void onRequestComplete(String result) {

                // The response is expected to have the form {"data":{"languages":[...]}}, where
                // each entry has "language" and "name".
                SafeJSONObject json = new SafeJSONObject(result);
                SafeJSONObject json1 = json.getJSONObject("data");
                languageArray = json1.getJSONArray("languages");

                // Exactly one rule marks a row: the saved position when a language was chosen,
                // otherwise the row named "English"; for example, with pos=3 and language "fr"
                // only index 3 is marked, while with language "" the saved position is ignored and
                // English is marked.
                for(int i = 0; i < languageArray.length(); i++){
                    if (i==pos && language.length() > 0) {
                        Log.e("languageSelectedPosition = ",   "language >0 "    );
                        languageArray.getJSONObject(i).putBoolean("selected", true);
                    }else if (language.equalsIgnoreCase("") && languageArray.getJSONObject(i).getString("name").equalsIgnoreCase("English")){
                        Log.e("languageSelectedNUll = ",   "language = " );
                        languageArray.getJSONObject(i).putBoolean("selected", true);

                    }else{
                        languageArray.getJSONObject(i).putBoolean("selected", false);
                    }

                }

                mAdapter=new GeneralAdapter(TranslateActivity.this, new GeneralAdapterListener() {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Each call inflates a new row without reusing convertView, and shows the
                        // check mark only when the item's "selected" flag is true.
                        SafeJSONObject user = mAdapter.getItem(position);
                        boolean isSelected = user.getBoolean("selected");
                        View view = getLayoutInflater().inflate(R.layout.translation_item,parent,false);
                        TextView txtname=(TextView)view.findViewById(R.id.title);
                        img_mark=(ImageView) view.findViewById(R.id.img_mark);
                        String lang_name=user.getString("name");
                        txtname.setText(lang_name);
                        if(isSelected==true){
                            img_mark.setVisibility(View.VISIBLE);
                        }else{
                            img_mark.setVisibility(View.GONE);
                        }
                        return view;
                    }
                });
                mAdapter.setArray(languageArray);
                listView.setAdapter(mAdapter);

            }

        });
        asyncTask.execute(url);

    }

    public void setActions() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Saved first, so reopening the screen marks this same row even if the
                // translations below fail.
                Utilities.setSharedPreferencesInt(TranslateActivity.this,"translated",position);

                SafeJSONObject obj = mAdapter.getItem(position);

                Log.e("obj","obj = "+obj);

                if (languageArray != null && languageArray.length() > 0) {

                    // After a tap exactly one language has "selected" set to true, which is the
                    // tapped row.
                    for(int i=0; i<languageArray.length(); i++){
                        if(i == position){
                            languageArray.getJSONObject(i).putBoolean("selected", true);
                        }else{
                            languageArray.getJSONObject(i).putBoolean("selected", false);
                        }
                    }

                }

                // Setting the array again and notifying the adapter makes the visible rows redraw
                // with the new check mark.
                mAdapter.setArray(languageArray);
                mAdapter.notifyDataSetChanged();

                nameLanguage = obj.getString("name");

                // requestTranslation must run before setAdminValues because it creates the
                // progress dialog that the admin task dismisses; the two tasks then run
                // independently, so menu labels may still be translating after the dialog closes.
                requestTranslation(obj);
                setAdminValues(obj);

                String language=obj.getString("language");
                // The saved language code is what setValues reads on the next start to decide
                // whether a language was chosen.
                Utilities.setSharedPreferencesString(TranslateActivity.this,"selectedLanguage",language);

            }
        });

    }

    /**
     * Closes the screen; it takes a View so it can act as a click handler.
     */
    public void goBackHandler(View v) {

        finish();
    }

    public void requestTranslation(SafeJSONObject obj){
        pdialog=  new MyProgressDialogs(TranslateActivity.this);
        pdialog.show();
        arrayText="";
        translatedText="";
        final String language = obj.getString("language");
        final String[] menuListArray=getResources().getStringArray(R.array.menu_array);
        // The previous contents are dropped here, so anything reading the array before the
        // runnable below finishes sees nulls.
        translatedArray=new String[menuListArray.length];

        // Join all menu labels with "<split>" so they are translated in a single request
        for (int i=0; i< menuListArray.length; i++) {

            // Only the text before the first "/" is translated; for entries "Home/home" and
            // "News/news" the request text becomes "Home<split>News".
            final String item= menuListArray[i];
            String[] splitValue = item.split("/");
            String  value = splitValue[0];

            // No marker after the last label, so a clean result splits into one piece per menu
            // entry.
            if (i == menuListArray.length-1) {
                arrayText += value ;
            } else {
                arrayText += value + "<split>";
            }

        }

        // The network call runs off the main thread; the result is handed back through
        // textViewHandler.
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {

                TranslateOptions options = TranslateOptions.newBuilder().setApiKey(API_KEY).build();
                Translate translate = options.getService();

                try {
                    // The whole joined string is translated in one call, and the "<split>" markers
                    // have to come back unchanged for the pieces to line up with the menu entries.
                    Translation translation = translate.translate(arrayText, Translate.TranslateOption.targetLanguage(language));
                    translatedText = translation.getTranslatedText();
                } catch (Exception e) {
                    // The menu keeps its labels when the translation fails
                    e.printStackTrace();
                    // A null result makes the posted runnable skip all updates, so the stored
                    // "translatedArray" keeps its earlier value.
                    translatedText = null;
                }
                Log.e("translation","translation = "+ translatedText);

                TranslateOptions options2 = TranslateOptions.newBuilder().setApiKey(API_KEY).build();
                Translate service = options2.getService();
                translatedTexts=new ArrayList<String>();

                textViewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (translatedText != null) {

                            String arrayString="";
                            translatedTexts.add(translatedText);

                            // If the service drops or alters a marker there are fewer pieces; the
                            // txt.length > i check below then leaves the remaining entries null in
                            // translatedArray.
                            String[] txt =translatedText.split("<split>");
                            Log.e("txttranslation","txttranslation = "+ txt);

                            for (int i=0; i< menuListArray.length; i++) {

                                final String item= menuListArray[i];

                                String[] splitValue = item.split("/");
                                Log.e("splitValue","splitValue = "+ splitValue);

                                if(splitValue.length > 0) {

                                    String value = splitValue[0];
                                    if (txt.length > i) {
                                        String txtsplit = txt[i];
                                        Log.e("txtsplit","txtsplit = "+ txtsplit);

                                        // replace swaps every occurrence of the label inside the
                                        // entry and is case-sensitive; for example "Home/home"
                                        // with piece "Accueil" becomes "Accueil/home".
                                        String item_value=item.replace(value,txtsplit);

                                        translatedArray[i] = item_value;
                                        // Entries are joined with commas and no comma follows the
                                        // last one, unless the last entry's piece is missing, in
                                        // which case the string ends with a comma.
                                        if (i == menuListArray.length - 1) {
                                            arrayString += item_value;
                                        } else {
                                            arrayString += item_value + ",";
                                        }

                                        Log.e("arrayString","arrayString = "+ arrayString);

                                    }
                                }
                            }

                            Utilities.setSharedPreferencesString(TranslateActivity.this,"translatedArray",arrayString);

                        }
                    }
                });
                return null;
            }
        }.execute();
    }


    public void setAdminValues(SafeJSONObject obj){

        final String language=obj.getString("language");

        // The two variants differ only in these four labels; the rest are the same for both.
        if(isSchedule){

            adminAlert=getResources().getString(R.string.admin_alerts);
            adminPushMsg=getResources().getString(R.string.admin_push_message);
            sendMsg=getResources().getString(R.string.send_message);
            strAlerts=getResources().getString(R.string.alerts_admin);

        }else{

            adminAlert=getResources().getString(R.string.admin_alerts_two);
            adminPushMsg=getResources().getString(R.string.admin_push_message_two);
            sendMsg=getResources().getString(R.string.send_message_two);
            strAlerts=getResources().getString(R.string.alerts_admin_two);
        }

        adminChannel=getResources().getString(R.string.admin_channels);
        adminLogin=getResources().getString(R.string.admin_login);
        adminPanel=getResources().getString(R.string.admin_panal);
        adminUserName=getResources().getString(R.string.admin_username);
        adminPass=getResources().getString(R.string.admin_password);
        strChannels=getResources().getString(R.string.channels);
        settingText=getResources().getString(R.string.setting_text);
        strLogin=getResources().getString(R.string.login);
        strAddChanel=getResources().getString(R.string.add);
        strSettings=getResources().getString(R.string.settings);
        strCreat=getResources().getString(R.string.send_push_message);
        str_whenSend=getResources().getString(R.string.when_send);
        // These four labels are fixed English text rather than resources.
        strLater="Later";
        strNow="Now";
        strRemaining="remaining";
        welcome="Welcome";
        strLanguage=getResources().getString(R.string.str_language);
        strAdmin=getResources().getString(R.string.str_admin);
        strEditPin=getResources().getString(R.string.str_edit_pin);
        adminAccessPin=getResources().getString(R.string.admin_pin_access);
        strOldPin=getResources().getString(R.string.str_old_pin);
        strOldPinHint=getResources().getString(R.string.str_old_pin_hint);
        strNewPin=getResources().getString(R.string.str_new_pin);
        strNewPinHint=getResources().getString(R.string.str_new_pin_hint);
        strRepeatPin=getResources().getString(R.string.str_repeat_pin);
        strRepeatPinHint=getResources().getString(R.string.str_repeat_pin_hint);
        strUpdate=getResources().getString(R.string.update);
        str_enter_msg_hint=getResources().getString(R.string.enter_message_here);
        str_add_channel_hint=getResources().getString(R.string.add_new_channel);

        // This gives 33 pieces, indexes 0 to 32, and their order must match the index-to-key
        // mapping in setTranslatingValue; a label added here also needs a branch there.
        admin_text=adminAlert+"<split>"+adminPushMsg+"<split>"+adminChannel+"<split>"+adminLogin+"<split>"+adminPanel+
                "<split>"+adminUserName+"<split>"+adminPass+"<split>"+sendMsg+"<split>"+strAlerts+"<split>"+strChannels
                +"<split>"+welcome+"<split>"+strLanguage+"<split>"+strSettings+"<split>"+settingText+"<split>"+strLogin+"<split>"+strAddChanel+"<split>"+
                strCreat+"<split>"+str_whenSend+"<split>"+strLater+"<split>"+strNow+"<split>"+strRemaining+"<split>"+strAdmin+
                "<split>"+strEditPin+"<split>"+adminAccessPin+"<split>"+strOldPin+"<split>"+strOldPinHint+"<split>"+
                strNewPin+"<split>"+strNewPinHint+"<split>"+strRepeatPin+"<split>"+strRepeatPinHint+"<split>"+strUpdate+"<split>"+
                str_enter_msg_hint+"<split>"+str_add_channel_hint;

        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {

                // Any failure inside setTranslatingValue is caught, so the dialog dismissal below
                // still runs.
                try {
                    setTranslatingValue(admin_text,language);
                } catch (Exception e) {
                    // The admin texts keep their labels when the translation fails
                    e.printStackTrace();
                }

                // Closes the dialog from requestTranslation whether or not translation succeeded,
                // and clears the field so this check skips it the next time.
                if(pdialog!=null){
                    pdialog.dismiss();
                    pdialog=null;
                }

                return null;
            }
        }.execute();

    }

    /**
     * Runs on the calling thread, which is the admin AsyncTask, and makes one blocking translate
     * request for the whole joined text.
     */
    public void setTranslatingValue(String translateText,final String language){

        TranslateOptions options = TranslateOptions.newBuilder().setApiKey(API_KEY).build();
        Translate translate = options.getService();

        Translation translation = translate.translate(translateText, Translate.TranslateOption.targetLanguage(language));

        // Pieces past index 32 are ignored, and when there are fewer than 33 pieces the later
        // preference keys keep their old values.
        String[] textAdmin=translation.getTranslatedText().toString().split("<split>");
        for (int i=0;i<textAdmin.length;i++){

            // Each index writes one preference key, following the concatenation order in
            // setAdminValues.
            if(i==0){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"adminAlert",textAdmin[i]);

            }else if(i==1){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"adminPushMsg",textAdmin[i]);

            }else if(i==2){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"adminChannel",textAdmin[i]);

            }else if(i==3){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"adminLogin",textAdmin[i]);

            }else if(i==4){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"adminPanel",textAdmin[i]);

            }else if(i==5){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"adminUserName",textAdmin[i]);

            }else if(i==6){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"adminPass",textAdmin[i]);

            }else if(i==7){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"sendMsg",textAdmin[i]);

            }else if(i==8){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strAlerts",textAdmin[i]);

            }else if(i==9){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strChannels",textAdmin[i]);

            }else if(i==10){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"welcome",textAdmin[i]);

            }else if(i==11){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strLanguage",textAdmin[i]);
                // Also kept in memory so the posted runnable can put the translated label in the
                // heading.
                strLanguage=textAdmin[i];
            }else if(i==12){
                // Index 12 holds the strSettings label but is stored under the key "setting".
                Utilities.setSharedPreferencesString(TranslateActivity.this,"setting",textAdmin[i]);

            }else if(i==13){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"settingText",textAdmin[i]);

            }else if(i==14){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strLogin",textAdmin[i]);

            }else if(i==15){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strAddChanel",textAdmin[i]);

            }else if(i==16){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strCreat",textAdmin[i]);

            }else if(i==17){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"str_whenSend",textAdmin[i]);

            }else if(i==18){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strLater",textAdmin[i]);

            }else if(i==19){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strNow",textAdmin[i]);

            }else if(i==20){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strRemaining",textAdmin[i]);

            }else if(i==21){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strAdmin",textAdmin[i]);

            }else if(i==22){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strEditPin",textAdmin[i]);

            }else if(i==23){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"adminAccessPin",textAdmin[i]);

            }else if(i==24){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strOldPin",textAdmin[i]);

            }else if(i==25){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strOldPinHint",textAdmin[i]);

            }else if(i==26){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strNewPin",textAdmin[i]);

            }else if(i==27){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strNewPinHint",textAdmin[i]);

            }else if(i==28){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strRepeatPin",textAdmin[i]);

            }else if(i==29){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strRepeatPinHint",textAdmin[i]);

            }else if(i==30){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"strUpdate",textAdmin[i]);

            }else if(i==31){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"str_enter_msg_hint",textAdmin[i]);

            }else if(i==32){
                Utilities.setSharedPreferencesString(TranslateActivity.this,"str_add_channel_hint",textAdmin[i]);
            }

        }


        // This method runs on a background thread, so the heading is updated through the
        // main-thread handler.
        textViewHandler.post(new Runnable() {

            @Override
            public void run() {

                // If fewer than 12 pieces came back, this shows the untranslated resource label
                // that setAdminValues set earlier.
                txtHeading.setText(strLanguage);

            }

        });

    }

}
