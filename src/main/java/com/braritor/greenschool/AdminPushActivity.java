/*
 * Lets an admin write a push message, tick target channels from a list fetched from a web service,
 * and post it, either at once or, when the isScheduled resource is on, for a later date and time.
 * onCreate builds the screen in a fixed order: views, then labels and schedule state (which also
 * starts the channel fetch), then click handlers. The Now/Later toggle, the chained date and time
 * pickers, and the send share the picker fields, dateOut, dateTime, dateValue, date2 and
 * isSend/isNow. A "user" JSON extra preloads an existing alert for editing. Sending checks the
 * text and, for a later send, that the time is not past, then posts and refetches the channels.
 */
package com.braritor.greenschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braritor.greenschool.adapters.GeneralAdapter;
import com.braritor.greenschool.background.AsyncTaskCallBack;
import com.braritor.greenschool.background.PostRequest;
import com.braritor.listeners.GeneralAdapterListener;
import com.braritor.local.classes.MyProgressDialog;
import com.braritor.models.MyAlertBuilder;
import com.braritor.models.SafeJSONArray;
import com.braritor.models.SafeJSONObject;
import com.braritor.models.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdminPushActivity extends Activity {

    private ListView listView;
    private EditText messageEdt;
    /**
     * Suffix for the character counter: a translated string from shared preferences or the
     * built-in "remaining".
     */
    String txt_remaining;
    private Button sendMessageBtn;

    private TextView remainingTxt;
    GeneralAdapter mAdapter;

    /**
     * channels_array holds every channel from the server, each with an added isChecked flag that
     * the rows toggle and the send reads.
     */
    SafeJSONArray channels_array, myChannels_array;
    int channel_id;

    /**
     * Ids passed to showDialog and matched in onCreateDialog to build the date or the time picker.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int TIME_DIALOG_ID = 0;
    /**
     * Picker state, seeded with the current moment by setDate and overwritten by the picker
     * listeners; month is zero-based, as Calendar gives it.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * dateOut is the picked day as "MMM dd,yyyy", aTime the picked time, and dateTime their join,
     * shown in txtDateTime.
     */
    String dateTime, pickerDate, aTime, dateOut;
    private MyProgressDialog pd;
    boolean isSchedule;
    boolean isAlertEdit = false;
    /**
     * Channel names of the alert being edited; when non-empty only these start checked, otherwise
     * every channel does.
     */
    SafeJSONArray channels;
    String userObj = null;
    /**
     * "1" means send now and "0" means send later; posted as txtIsSend and kept in step with
     * isNow.
     */
    String isSend = "1";
    String alertId = null;

    TextView txtDateTime, txtNowLater, txt_when, txtHeader;
    TextView txt_datePicker;
    RelativeLayout layoutSchedule;

    CheckBox checkBoxSchedule;
    boolean isScheduleChecked = false;

    /**
     * date1 is the current time at send and date2 the chosen send time; a later send is refused
     * when date2 is before date1.
     */
    Date date1, date2;

    /**
     * dateValue is the "MMM dd,yyyy, HH:mm" text parsed on send; it becomes empty when the toggle
     * returns to Now.
     */
    String dateValue, adminPushMsg;
    String strCreate, strWhen, strLater, strNow;
    /**
     * Unpadded "yyyy-M-d " text for today, used only inside setDate.
     */
    String DateValue;

    String str_enter_msg_hint;
    boolean isTranslation;

    boolean isNow = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setValues and setActions use the views found in setViews and branch on the two resource
        // flags, so both must be ready before they run.
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.admin_push_message_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // These flags switch on the Now/Later scheduling controls and the translated texts stored
        // in shared preferences.
        isSchedule = getResources().getBoolean(R.bool.isScheduled);

        isTranslation = getResources().getBoolean(R.bool.isTranslate);
        setViews();
        setValues();
        setActions();
    }

    public void setViews() {
        this.listView = (ListView) findViewById(R.id.listview);
        this.messageEdt = (EditText) findViewById(R.id.message_edt);
        this.sendMessageBtn = (Button) findViewById(R.id.send_button);
        this.remainingTxt = (TextView) findViewById(R.id.remain_txt);
        this.txtDateTime = (TextView) findViewById(R.id.txt_date_time);
        this.txtNowLater = (TextView) findViewById(R.id.txt_now_later);
        this.layoutSchedule = (RelativeLayout) findViewById(R.id.layout_schedule);
        this.txt_when = (TextView) findViewById(R.id.txt_when);
        this.txtHeader = (TextView) findViewById(R.id.title);
    }

    public void setValues() {

        // Translated labels are used only when all five stored strings are non-empty; if any is
        // empty, every label falls back to the built-in texts, so the set is never partly
        // translated.
        if (isTranslation) {
            this.str_enter_msg_hint = Utilities.getSharedPreferencesString(AdminPushActivity.this, "str_enter_msg_hint");
            String later = Utilities.getSharedPreferencesString(AdminPushActivity.this, "strLater");
            String now = Utilities.getSharedPreferencesString(AdminPushActivity.this, "strNow");
            String create = Utilities.getSharedPreferencesString(AdminPushActivity.this, "strCreat");
            String whenSend = Utilities.getSharedPreferencesString(AdminPushActivity.this, "str_whenSend");
            if (later.length() > 0 && now.length() > 0 && create.length() > 0 && whenSend.length() > 0 && str_enter_msg_hint.length() > 0) {
                strCreate = create;
                strLater = later;
                strNow = now;
                strWhen = whenSend;
                this.messageEdt.setHint(str_enter_msg_hint);
            } else {
                strCreate = getResources().getString(R.string.send_push_message);
                strWhen = getResources().getString(R.string.when_send);
                strLater = "Later";
                strNow = "Now";
            }
        } else {
            strCreate = getResources().getString(R.string.send_push_message);
            strWhen = getResources().getString(R.string.when_send);
            strLater = "Later";
            strNow = "Now";
        }

        // checkSchedule reads strCreate, strWhen, strNow and strLater, so it must run after they
        // are set; generalPostRequest starts the asynchronous channel fetch.
        checkSchedule();
        generalPostRequest();

        if (isTranslation) {

            String text = Utilities.getSharedPreferencesString(AdminPushActivity.this, "strRemaining");
            if (text != null && text.length() > 0) {
                txt_remaining = text;
                this.remainingTxt.setText("0/100 " + txt_remaining);
            } else {
                this.remainingTxt.setText("0/100 remaining");
                txt_remaining = "remaining";
            }

        } else {
            txt_remaining = "remaining";
            this.remainingTxt.setText("0/100 remaining");
        }

        messageEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Characters left out of 100: a 30-character message shows "70/100 remaining". The
                // count only updates the label.
                int num = messageEdt.getText().toString().length();

                remainingTxt.setText((100 - num) + "/100 " + txt_remaining);
            }
        });
    }


    /**
     * Sets up the Now/Later controls and, when a "user" extra is present, fills the form from an
     * existing alert.
     */
    public void checkSchedule() {
        adminPushMsg = Utilities.getSharedPreferencesString(AdminPushActivity.this, "adminPushMsg");
        // Cleared here but set again by setDate through updateTime, so in scheduled mode dateValue
        // starts as the current-minute text.
        dateValue = "";
        if (isSchedule) {
            // Seeds the picker fields, dateTime and date2 with the current moment, giving the
            // pickers and the later-send check a default.
            setDate();
            sendMessageBtn.setText(strCreate);
            txt_when.setText(strWhen);
            txtNowLater.setText(strNow);
            txtDateTime.setVisibility(View.GONE);
            txt_when.setVisibility(View.VISIBLE);

            Intent intent = getIntent();
            if (intent != null) {
                // The extra is a JSON object with p_AlertID, p_Message, p_SendDate in yyyy-MM-dd
                // HH:mm:ss form, p_IsSend and p_Channels, itself a JSON array string of channel
                // names.
                userObj = intent.getStringExtra("user");
                if (userObj != null && userObj.length() > 0) {
                    SafeJSONObject user = new SafeJSONObject(userObj);
                    alertId = user.getString("p_AlertID");
                    String msg = user.getString("p_Message");
                    String sendDate = user.getString("p_SendDate");
                    isSend = user.getString("p_IsSend");
                    channels = new SafeJSONArray(user.getString("p_Channels"));

                    // Sets isNow, isSend, the label and dateValue as the layoutSchedule toggle
                    // does, so a send without touching the toggle keeps the stored mode.
                    if (isSend.equals("0")) {
                        isNow = false;
                        isSend = "0";
                        txtNowLater.setText(strLater);
                        txtDateTime.setVisibility(View.VISIBLE);
                        dateValue = dateTime;

                    } else {
                        isNow = true;
                        txtNowLater.setText(strNow);
                        isSend = "1";
                        txtDateTime.setVisibility(View.GONE);
                        dateValue = "";
                    }

                    SimpleDateFormat formatIn = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat formatOut = new SimpleDateFormat(
                            "MMM dd,yyyy, HH:mm");

                    // If sendDate does not parse, the exception is swallowed and dateTime and
                    // date2 keep setDate's current-time values.
                    try {
                        Date date = formatIn.parse(sendDate);
                        dateTime = formatOut.format(date);
                        // A later alert keeps its own date for the check and the send
                        date2 = date;
                        if (!isNow) dateValue = dateTime;

                    } catch (Exception e) {

                    }
                    txtDateTime.setText(dateTime);
                    messageEdt.setText(msg);
                }
            }
        } else {
            txtNowLater.setVisibility(View.GONE);
            txtDateTime.setVisibility(View.GONE);
            txt_when.setVisibility(View.GONE);
            layoutSchedule.setVisibility(View.GONE);
            sendMessageBtn.setText(getResources().getString(R.string.send_push_message_two));
            txtHeader.setText(getResources().getString(R.string.admin_push_message_two));
        }
        // With translation on, a stored header text replaces whichever header was set above.
        if (isTranslation)
            if (adminPushMsg != null && adminPushMsg.length() > 0) {
                txtHeader.setText(adminPushMsg);
            }
    }

    /**
     * Builds today's date text; month index 2 and day 7 give "<year>-3-7 ", which the yyyy-MM-dd
     * parser accepts without zero padding, and reformats it as dateOut.
     */
    public void setDate() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Adding 1 turns Calendar's zero-based month into the calendar month number.
        DateValue = year + "-" + (month + 1) + "-" + day + " ";
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        SimpleDateFormat format_out = new SimpleDateFormat(
                "MMM dd,yyyy");
        try {
            Date date = format.parse(DateValue);
            dateOut = format_out.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // dateOut must be set before updateTime parses the combined date into date2
        updateTime(hour, minute);

        // Rebuilds what updateTime just set; aTime is unpadded, such as "9:5 ".
        dateTime = dateOut + ", " + aTime;
        txtDateTime.setText(dateTime);
    }

    public void setActions() {

        sendMessageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The shown form in dateValue is turned back into the server form, seconds always
                // 00. After toggling back to Now, dateValue is empty, parsing fails and
                // dateFormated stays null, which is not posted because isNow is then true.
                if (isSchedule) {
                    String dateFormated = null;
                    SimpleDateFormat formats = new SimpleDateFormat(
                            "MMM dd,yyyy, HH:mm");
                    SimpleDateFormat formatOut = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = formats.parse(dateValue);
                        dateFormated = formatOut.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    alertAdRequest(isSend, alertId, dateFormated, isNow);
                } else {
                    // isSend, id and date are not posted here, because alertAdRequest adds them
                    // only when isSchedule is set.
                    alertAdRequest("", null, null, false);
                }

            }
        });

        // Toggles Now and Later; Later opens the date picker, whose listener chains to the time
        // picker.
        layoutSchedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (isNow) {
                    isNow = false;
                    isSend = "0";
                    txtNowLater.setText(strLater);
                    txtDateTime.setVisibility(View.VISIBLE);
                    // showDialog returns before the user picks, so the next line copies the old
                    // dateTime; updateTime replaces it once a time is set.
                    showDialog(DATE_PICKER_ID);
                    dateValue = dateTime;
                } else {
                    isNow = true;
                    isSend = "1";
                    txtNowLater.setText(strNow);
                    txtDateTime.setVisibility(View.GONE);
                    dateValue = "";
                }
            }
        });

    }

    /**
     * Posts the message to the alert endpoint; in scheduled mode txtIsSend is always posted,
     * txtSendDate only for a later send, and txtID only when an id exists and the send is later.
     */
    public void alertAdRequest(String isSend, String id, String dates, boolean isSendNow) {

        if (!messageEdt.getText().toString().equals("") && messageEdt.getText().length() != 0) {
            // Only a scheduled send is checked. date2 is setDate's default, an edited alert's own
            // date, or the picker's choice.
            if (isSchedule && !isSendNow) {
                // currentDate has second precision while date2 has minute precision: at 10:15:30,
                // picking 10:15 gives 10:15:00, which is before date1 and is refused; 10:16
                // passes.
                currentDate();
                if (date2.before(date1)) {

                    MyAlertBuilder.showDialog(this, "Selected date cannot be less than the current date",
                            R.drawable.red_cross);
                    return;

                }
            }
            // Only checked channels are sent, by their raw p_CustomChannels name, as a JSON array
            // string.
            SafeJSONArray newSelectedArray = new SafeJSONArray();

            for (int i = 0; i < channels_array.length(); i++) {
                SafeJSONObject obj = channels_array.getJSONObject(i);
                if (obj.getBoolean("isChecked")) {
                    newSelectedArray.addString(obj.getString("p_CustomChannels"));
                }
            }
            PostRequest postRequest = new PostRequest(this, new AsyncTaskCallBack() {
                @Override
                public void onRequestComplete(String response) {
                    // The reply is read as {"response":{"message":...}}; only "Alert successfully
                    // added", compared ignoring case, shows a dialog whose OK closes the screen.
                    SafeJSONObject objs = new SafeJSONObject(response);
                    String message = objs.getJSONObject("response").getString("message");
                    if (message.equalsIgnoreCase("Alert successfully added")) {
                        AlertDialog alert = new AlertDialog.Builder(AdminPushActivity.this).create();
                        alert.setMessage(message);
                        alert.setCancelMessage(null);
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alert.show();
                    }
                    // After any reply the text is cleared and the channels refetched; after an
                    // update, clearing channels makes the refetch check every channel.
                    messageEdt.setText("");
                    if (message.contains("Alert successfully updated")) {
                        channels = null;
                    }
                    generalPostRequest();
                }
            });


            String txt_message = messageEdt.getText().toString();
            String user_name = Utilities.getSharedPreferencesString(AdminPushActivity.this, "user_name");
            // The password is read from AdminLoginActivity's static adminPassword field, not from
            // shared preferences.
            String user_password = AdminLoginActivity.adminPassword;
            postRequest.setParam("txtUserName", user_name);
            postRequest.setParam("txtPassword", user_password);
            postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
            postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));
            postRequest.setParam("txtMessage", txt_message);
            postRequest.setParam("txtChannels", newSelectedArray.toString());

            if (isSchedule) {
                postRequest.setParam("txtIsSend", isSend);
                if (!isSendNow) {
                    postRequest.setParam("txtSendDate", dates);
                }
                if (id != null && id.length() > 0 && isSend.equals("0")) {
                    postRequest.setParam("txtID", id);
                }
            }

            postRequest.execute("https://ws-host.example/ws/alert.php");
        } else {
            MyAlertBuilder.showDialog(this, "Message can't be empty ", R.drawable.red_cross);
        }
    }

    /**
     * Fetches the channel list and rebuilds the adapter; channels_array is emptied before the
     * request, so a send before the reply carries no channels.
     */
    public void generalPostRequest() {
        channels_array = new SafeJSONArray();

        PostRequest postRequest = new PostRequest(this, new AsyncTaskCallBack() {
            @Override
            public void onRequestComplete(String response) {
                SafeJSONObject objs = new SafeJSONObject(response);
                SafeJSONArray contentjSon = objs.getJSONObject("response")
                        .getJSONArray("channels");
                for (int i = 0; i < contentjSon.length(); i++) {

                    SafeJSONObject obj = contentjSon.getJSONObject(i);
                    if (obj != null) {
                        boolean isAlreadyAdded = false;
                        // While an edited alert's names are loaded, a channel is checked only when
                        // its name matches one of them ignoring case; with none, every channel
                        // starts checked.
                        if (channels != null && channels.length() > 0) {
                            for (int j = 0; j < channels.length(); j++) {
                                String innerObjChannel = channels.getString(j);
                                if (innerObjChannel.equalsIgnoreCase(obj.getString("p_CustomChannels"))) {
                                    isAlreadyAdded = true;
                                }
                            }
                            if (isAlreadyAdded) {
                                obj.putBoolean("isChecked", true);
                            } else {
                                obj.putBoolean("isChecked", false);
                            }
                            channels_array.addJSONObject(obj);
                        } else {
                            obj.putBoolean("isChecked", true);
                            channels_array.addJSONObject(obj);
                        }


                    }
                }


                // A new adapter is made on each fetch, and its rows come from populateData.
                mAdapter = new GeneralAdapter(AdminPushActivity.this, new GeneralAdapterListener() {

                    @Override
                    @SuppressLint("ViewHolder")
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return populateData(position, convertView, parent);
                    }
                });

                mAdapter.setArray(channels_array);
                listView.setAdapter(mAdapter);
            }
        });

        String user_name = Utilities.getSharedPreferencesString(AdminPushActivity.this, "user_name");
        String user_password = AdminLoginActivity.adminPassword;
        postRequest.setParam("txtUserName", user_name);
        postRequest.setParam("txtPassword", user_password);
        postRequest.setParam("txtClientID", getString(R.string.parse_app_id));
        postRequest.setParam("txtClientKey", getString(R.string.parse_client_key));

        postRequest.execute("https://ws-host.example/ws/listchannel.php");
    }

    public void goBackHandler(View v) {
        finish();
    }

    /**
     * Builds one row per call, inflating a new view each time instead of reusing convertView,
     * which is why the ViewHolder lint check is suppressed in the caller.
     */
    public View populateData(final int position, View convertView, ViewGroup parent) {
        View view;

        final SafeJSONObject user = mAdapter.getItem(position);

        LayoutInflater inflater = getLayoutInflater();

        view = inflater.inflate(R.layout.setting_link_list, parent, false);

        TextView txt_name = (TextView) view.findViewById(R.id.title);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

        // Dashes become spaces only for display; the name with dashes is what the send posts.
        String channels = user.getString("p_CustomChannels").replaceAll("-", " ");

        txt_name.setText(channels);

        boolean isChecked = user.getBoolean("isChecked");
        // The box is set before its listener is attached, so filling the row fires no toggle.
        if (isChecked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the stored isChecked flag, ignoring the listener's own argument, and
                // notifies the adapter so rows are rebuilt from the data.
                SafeJSONObject pos_user = mAdapter.getItem(position);
                channel_id = pos_user.getInt("p_ChannelID");
                boolean isSelected = pos_user.getBoolean("isChecked");
                if (isSelected) {
                    pos_user.putBoolean("isChecked", false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    pos_user.putBoolean("isChecked", true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Builds dateOut from the picked day as setDate does, then opens the time picker;
            // date2, dateTime and dateValue change only once a time is set too.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            pickerDate = year + "-" + (month + 1) + "-" + day + " ";
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat format_out = new SimpleDateFormat("MMM dd,yyyy");
            try {
                Date date = format.parse(pickerDate);
                dateOut = format_out.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            showDialog(TIME_DIALOG_ID);
        }
    };

    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            // The picked time is joined with the dateOut left by the date picker.
            hour = selectedHour;
            minute = selectedMinute;
            updateTime(hour, minute);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:

                return new DatePickerDialog(this, pickerListener, year, month,
                        day);
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this, timePickerListener, hour,
                        minute, true);
        }
        // Unknown ids get no dialog.
        return null;
    }

    /**
     * Joins dateOut with an unpadded time: 14 and 5 give "<dateOut>, 14:5 ", which the "MMM
     * dd,yyyy, HH:mm" parser reads as 14:05, ignoring the trailing space. The result feeds date2
     * for the past-time check, dateValue for the send, and the label.
     */
    private void updateTime(int hours, int mins) {
        aTime = hours + ":" + mins + " ";

        dateTime = dateOut + ", " + aTime;

        if (dateTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy, HH:mm");
            try {
                date2 = format.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dateValue = dateTime;
        txtDateTime.setText(dateTime);
    }

    /**
     * Formatting and re-parsing the current time drops its milliseconds, leaving date1 at second
     * precision.
     */
    public void currentDate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy, HH:mm:ss");
        String str = format.format(date);
        try {
            date1 = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
