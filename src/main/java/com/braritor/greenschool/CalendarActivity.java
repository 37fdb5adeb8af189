/*
 * Loads a calendar feed on a background task behind a progress dialog, then shows it in a two-page
 * ViewPager that holds a list page and a calendar page. Loaded entries go into the static
 * calendars_list, which the static Share method reads to send one entry by email, Twitter or
 * Facebook. When translation is switched on and the saved language is neither empty nor "en",
 * entry text goes through Google Cloud Translation and the entries are rebuilt from the translated
 * markup. The pager adapter and the tab click listeners are set up only once entries are
 * available, either directly in onCreate or in the task's onPostExecute.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.braritor.greenschool.email.EmailClientDeviceManager;
import com.braritor.greenschool.fragments.CalenderFragment;
import com.braritor.greenschool.fragments.CalenderListFragment;
import com.braritor.local.classes.DialogNToast;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.Utilities;
import com.braritor.rssfeedreaders.FeedParser;
import com.braritor.rssfeedreaders.FeedParserFactory;
import com.braritor.rssfeedreaders.Message;
import com.braritor.rssfeedreaders.ParserType;
import com.braritor.rssfeedreaders.XMLParser;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CalendarActivity extends ShareFragmentActivity {

    /**
     * Static so that the static Share method can reach the entries without an activity instance;
     * loadFeed either refills this list or replaces it with the parser's own list.
     */
    public static List<Message> calendars_list = new ArrayList<Message>();
    private MyProgressDialog pd;
    private ViewPager mViewPager;
    private CalenderPagerAdapter adapter;
    private TextView listViewTxt;
    private TextView calenderViewTxt;
    TextView headingTitle;

    boolean isTranslate;
    String language;
    String apiKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.calendar_main);
        // Translation needs all of these: the boolean resource switch, a saved language code, and
        // the API key used in loadFeed.
        isTranslate =getResources().getBoolean(R.bool.isTranslate);
        language = Utilities.getSharedPreferencesString(CalendarActivity.this, "selectedLanguage");
        apiKey = getResources().getString(R.string.translateAPIKEY);
        calendars_list.clear();
        Log.e("IS_EMPTY", ""+calendars_list.isEmpty());

        Button tap_btn = (Button) findViewById(R.id.tapCalendar);
        headingTitle=(TextView)findViewById(R.id.title);
        String title = getIntent().getStringExtra("heading");
        headingTitle.setText(title);

        // An empty cal_url resource hides the subscribe button, and onClickToSubscribe does
        // nothing in that case either.
        if(getText(R.string.cal_url).toString().length()==0)
        {
            tap_btn.setVisibility(View.GONE);
        }

        ImageButton imgBtn = (ImageButton) findViewById(R.id.setting_img);
        imgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(CalendarActivity.this,SettingActivity.class));
            }
        });

        listViewTxt = (TextView) findViewById(R.id.list_view_txt);
        calenderViewTxt = (TextView) findViewById(R.id.cal_view_txt);
        Button calendar = (Button) findViewById(R.id.calendar);


        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CalendarActivity.this, SimpleCalendarViewActivity.class));
            }
        });



        mViewPager = (ViewPager) findViewById(R.id.calender_pager);
        adapter = new CalenderPagerAdapter(getSupportFragmentManager());

        // With entries already present the pager is wired at once; otherwise the same wiring
        // happens later in onPostExecute, after the feed has loaded.
        if (!(calendars_list.isEmpty())) {
            Log.e("Calendar list"," isEmpty = "+calendars_list.toString());
            // The date format is set before the adapter is attached, so it is in place before
            // either page is built; the background path sets it in doInBackground for the same
            // reason.
            Message.setCalendarDateFormat(getResources().getString(R.string.calender_date_format));
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(onPageChangeListener);
            listViewTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Page 0 is the list fragment and page 1 is the calendar fragment, matching
                    // CalenderPagerAdapter.getItem.
                    mViewPager.setCurrentItem(0);
                }
            });

            calenderViewTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(1);
                }
            });
        } else {
            AsyncTask<Void, Void, Boolean> backGroundAsyncTask = new BackgroundAsyncTask();
            // The dialog is given the task before execute is called, and it is dismissed at the
            // end of onPostExecute.
            pd = new MyProgressDialog(this, backGroundAsyncTask);
            pd.show();
            backGroundAsyncTask.execute();
        }
    }

    /**
     * Exactly two pages; because this is a state pager adapter, getItem builds a new fragment each
     * time the pager asks for a page.
     */
    public class CalenderPagerAdapter extends FragmentStatePagerAdapter {
        public CalenderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            if (i == 0)
                fragment = new CalenderListFragment();
            else
                fragment = new CalenderFragment();
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Runs loadFeed off the UI thread, then does all view wiring in onPostExecute, which runs on
     * the UI thread.
     */
    public class BackgroundAsyncTask extends AsyncTask<Void, Void, Boolean> {
        String string_url = "";
        URL url = null;

        @Override
        protected void onPostExecute(Boolean result) {
            Log.i("Androidcalendar", "Loading calender");
            // A null list shows a "Failed to load" toast and leaves the pager without an adapter;
            // the progress dialog is dismissed in both cases.
            if (calendars_list != null) {
                Log.e("calendars_list", "calendars_list = "+calendars_list.toString());
                mViewPager.setAdapter(adapter);
                mViewPager.setOnPageChangeListener(onPageChangeListener);
                listViewTxt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(0);
                    }
                });

                calenderViewTxt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(1);
                    }
                });
            } else {
                Log.d("calendars_list", "calendars_list = null");
                Toast.makeText(CalendarActivity.this, "Failed to load", Toast.LENGTH_LONG).show();
            }
            pd.dismiss();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Message.setCalendarDateFormat(getResources().getString(R.string.calender_date_format));
                loadFeed(ParserType.ANDROID_SAX);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Boolean.TRUE;
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setTextButton(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Position 1 highlights the calendar tab and position 0 highlights the list tab; any other
     * position leaves both tabs as they are.
     */
    private void setTextButton(int position) {
        if (position == 1) {
            listViewTxt.setTextColor(Color.WHITE);
            listViewTxt.setBackgroundResource(R.drawable.calendar_view_unsel);
            calenderViewTxt.setTextColor(Color.BLACK);
            calenderViewTxt.setBackgroundResource(R.drawable.calendar_view_sel);
        } else if (position == 0) {
            listViewTxt.setTextColor(Color.BLACK);
            listViewTxt.setBackgroundResource(R.drawable.calendar_view_sel);
            calenderViewTxt.setTextColor(Color.WHITE);
            calenderViewTxt.setBackgroundResource(R.drawable.calendar_view_unsel);
        }
    }

    /**
     * Fills calendars_list from the feed named by the calendar_url resource, which is a different
     * resource from the cal_url subscribe link; any Throwable is logged, and the list is left in
     * whatever state it had reached.
     */
    private void loadFeed(ParserType type) {
        try {
            Log.i("Androidcalendar", "ParserType=" + type.name());
            // The feed URL is stored on the factory's static field before the parser is requested.
            FeedParserFactory.feedUrl = getResources().getString(R.string.calendar_url);
            Log.i("Androidcalendar", "URL=" + FeedParserFactory.feedUrl);
            FeedParser parser = FeedParserFactory.getParser(type);
            // Translation needs the resource flag, a language other than "en" in any case, and a
            // non-empty language string.
            if(isTranslate && !(language.equalsIgnoreCase("en")) && language.length()>0) {
                Log.e("isTranslate", "isTranslate = ");
                List<Message> nonTranslatedcalendar = parser.parse();
                StringBuilder stringBuilder = new StringBuilder();
                // Titles, links and dates are wrapped in an XML-like document so one translate
                // call covers every entry; descriptions are sent separately, joined by a
                // "<textDescription>" marker.
                stringBuilder.append("<calendar>");

                // The item date is read as "dd MMM yyyy" and rewritten in RSS pubDate style. For
                // example "05 Mar 2018" parses to midnight and formats as "Mon, 05 Mar 2018
                // 00:00:00 +0000" on a UTC device; the offset comes from the default time zone.
                SimpleDateFormat formater = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat required_Formater = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
                String description_calendar = null;
                for (int i = 0; i < nonTranslatedcalendar.size(); i++) {
                    Message calendar = nonTranslatedcalendar.get(i);
                    // The first description starts the string and each later one is preceded by
                    // the marker, so n entries give n-1 markers.
                    if(i==0)
                    {
                        description_calendar =  calendar.getDescription();
                    }
                    else {
                        description_calendar = description_calendar +"<textDescription>"+ calendar.getDescription();
                    }
                    String startDate = calendar.getStartDate();
                    String endDate = calendar.getEndDate();
                    String link = String.valueOf(calendar.getLink());
                    String date = calendar.getDate();
                    Log.e("dateCalendar", "dateCalendar: " + date);
                    Date cur_date = formater.parse(date);
                    Log.e("cur_date", "cur_date: " + cur_date);
                    String form_date = required_Formater.format(cur_date);
                    String title = calendar.getTitle();
                    Log.e("title", "title: " + title);
                    Log.e("form_date", "form_date: " + form_date);
                    stringBuilder.append("<item>");
                    // htmlEncode escapes &, <, > and quotes in the link and title, so they cannot
                    // break the markup that is parsed back after translation.
                    stringBuilder.append("<links>").append(TextUtils.htmlEncode(String.valueOf(calendar.getLink()))).append("</links>");
                    stringBuilder.append("<text>").append(TextUtils.htmlEncode(calendar.getTitle())).append("</text>");
                    // the "notranslate" span keeps the date out of the translation
                    stringBuilder.append("<span class=\"notranslate\">").append(form_date).append("</span>");
                    stringBuilder.append("</item>");
                    stringBuilder.append("\n");
                }
                stringBuilder.append("</calendar>");
                Translate translate = TranslateOptions.newBuilder().setApiKey(apiKey).build().getService();
                Translation translation = translate.translate(stringBuilder.toString(), Translate.TranslateOption.targetLanguage(language));
                Translation translationDescription = translate.translate(description_calendar, Translate.TranslateOption.targetLanguage(language));
                String response = translation.getTranslatedText().toString();

                // The translated markup is turned back into what the parsing loop reads: the date
                // span becomes pubDate and text becomes title. Links keep their own "links" tag.
                response = response.replaceAll("<span class=\"notranslate\">","<pubDate>");
                response = response.replaceAll("</span>","</pubDate>");
                response = response.replaceAll("<text>","<title>");
                response = response.replaceAll("</text>","</title>");

                String responseDescription = translationDescription.getTranslatedText().toString();
                Log.e("translationDescription", "translationDescription: " + translationDescription.getTranslatedText().toString());
                // The list is cleared only after both translate calls have returned, so a
                // translation failure leaves the earlier entries in place.
                calendars_list.clear();

                XMLParser xmlParser = new XMLParser();
                Document doc = xmlParser.getDomElement(response);
                Log.e("doc = ", "doc");

                NodeList nl = doc.getElementsByTagName("item");
                // The -1 limit keeps trailing empty pieces, so an empty last description still
                // gets its own slot. Piece i is paired with item i, which holds only if the
                // translated text keeps one marker between each pair of descriptions.
                String[] txtDescription = responseDescription.split("<textDescription>", -1) ;
                Log.e("txtDescription", "txtDescription = "+txtDescription.length) ;

                for (int i = 0; i < nl.getLength(); i++) {
                    Message map = new Message();
                    Element e = (Element) nl.item(i);
                    String title = xmlParser.getValue(e, "title");
                    String description = txtDescription[i];
                    String dates = xmlParser.getValue(e, "pubDate");
                    String links = xmlParser.getValue(e, "links");
                    Log.e("dates", "dates = " + dates);

                    // Turns the pubDate string back into a compact key. For example "Mon, 05 Mar
                    // 2018 00:00:00 +0000" becomes "2018-03-05-00:00:00" in that same zone.
                    SimpleDateFormat Formate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
                    SimpleDateFormat required_Format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
                    Date dateC = Formate.parse(dates);
                    String dateR = required_Format.format(dateC);
                    Log.e("dates", "dates = " + dates);

                    map.setTitle(title);
                    Log.e("title", "title = " + title);

                    map.setDescription(description);
                    map.setLink(links);
                    Log.e("description", "description = " + description);

                    // The translated path keeps only one day per entry, so date, start and end all
                    // receive the same value.
                    map.setDate(dateR);
                    map.setEndDate(dateR);
                    map.setStartDate(dateR);
                    Log.e("dateR", "dateR = " + dateR);

                    calendars_list.add(map);
                }
            }else {
                // Without translation the list reference is replaced by the parser's result
                // instead of being refilled, so this list could be null, which onPostExecute
                // handles.
                calendars_list = parser.parse();
                Log.e("Calendar", "parser List = " + calendars_list);
            }
        } catch (Throwable t) {
            Log.e("Androidcalendar", t.getMessage(), t);
        }
    }

    public void goBackHandler(View view) {
        finish();
    }

    /**
     * Opens the cal_url resource with ACTION_VIEW so an installed app that handles that URL can
     * take the subscription.
     */
    public void onClickToSubscribe(View view) {
        if (getText(R.string.cal_url).toString().length()!=0) {
            String url = getText(R.string.cal_url).toString();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }
    }


    /**
     * position selects the channel (0 email, 1 Twitter, 2 Facebook) and selected indexes
     * calendars_list; any other position does nothing.
     */
    public static void Share(int position, int selected, Activity mActivity) {

        // The description is HTML, so it is passed through Html.fromHtml before it goes into the
        // email or Facebook text.
        String data = calendars_list.get(selected).getDescription();

        if (position == 0) {

            // The email has no preset recipients; the subject is the title and the body holds the
            // title, then the link line if there is one, then the plain-text description.
            EmailClientDeviceManager ecdm =
                    new EmailClientDeviceManager(mActivity);

            ecdm.sendEmail(new String[0],
                    calendars_list.get(selected).getTitle(),
                    calendars_list.get(selected).getTitle() + "\n" + (calendars_list.get(selected).getLink() != null ? calendars_list.get(selected).getLink() + "\n" : "")
                            + Html.fromHtml(data)
            );


        } else if (position == 1) {

            // Twitter and Facebook both need a network connection and a non-null link; when either
            // is missing, a toast is shown instead.
            if (DialogNToast.isNetworkAvailable(mActivity)) {

                if (calendars_list.get(selected).getLink() != null)
                    shareOnTwtitter(mActivity,  calendars_list.get(selected).getTitle() + "\n" + calendars_list.get(selected).getLink().toString());
                else {
                    DialogNToast.showToast(mActivity, "Please try again later !!!");
                }

            } else {
                DialogNToast.showToast(mActivity, "No Network Connection Available !!!");
            }


        } else if (position == 2) {

            if (DialogNToast.isNetworkAvailable(mActivity)) {
                if (calendars_list.get(selected).getLink() != null)
                    shareOnFacebook(calendars_list.get(selected).getTitle() + "\n" +
                            calendars_list.get(selected).getLink().toString() + "\n" + Html.fromHtml(data));
                else {
                    DialogNToast.showToast(mActivity, "Please try again later !!!");
                }
            } else {
                DialogNToast.showToast(mActivity, "No Network Connection Available !!!");
            }
        }
    }

}
