/*
 * Shows the admin menu and opens the screen matching the tapped row. The rows come from
 * AdminAdapter, built with the isScheduled resource flag, and the click handler maps positions 0,
 * 1 and 2 to the push, alert and channel screens; when the isAddPin flag is set, position 3 also
 * opens EditPinActivity. The header uses the stored adminPanel string only when translation is on
 * and that string is non-empty.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.greenschool.adapters.AdminAdapter;
import com.braritor.models.Utilities;

public class AdminMainActivity extends Activity {

    private ListView list;
    private AdminAdapter adapter;
    /**
     * Boolean resource flags read once in onCreate; isSchedule is passed to the adapter, and
     * isAddPin decides whether a fourth row is handled.
     */
    boolean isSchedule,isAddPin;
    TextView txtHeader;
    boolean isTranslation;
    String adminPanel;


    /**
     * Initiating the activity and its view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.admin_main_layout);
        isSchedule = getResources().getBoolean(R.bool.isScheduled);
        isAddPin = getResources().getBoolean(R.bool.isAddPin);

        list = (ListView)findViewById(R.id.list);
        txtHeader=(TextView)findViewById(R.id.title);
        isTranslation = getResources().getBoolean(R.bool.isTranslate);
        adminPanel=Utilities.getSharedPreferencesString(AdminMainActivity.this, "adminPanel");

        Log.e("adminPanel"," adminPanel = "+adminPanel);
        if (isTranslation && adminPanel!=null && adminPanel.length()>0){
            txtHeader.setText(adminPanel);
        }

        // The click handler maps positions to screens by index alone, so it matches this adapter
        // only while its rows come in the order push, alert, channel, then pin.
        adapter  = new AdminAdapter(this, isSchedule);
        list.setAdapter(adapter);

        // Opens the admin screen for the clicked row
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Both branches open the same screens for positions 0 to 2; without isAddPin, a
                // tap at position 3 or beyond does nothing.
                if(!isAddPin) {
                    if (position == 0) {
                        startActivity(new Intent(AdminMainActivity.this, AdminPushActivity.class));
                    } else if (position == 1) {
                        startActivity(new Intent(AdminMainActivity.this, AdminAlertActivity.class));
                    } else if (position == 2) {
                        startActivity(new Intent(AdminMainActivity.this, AdminChannelActivity.class));
                    }
                }else{
                    if (position == 0) {
                        startActivity(new Intent(AdminMainActivity.this, AdminPushActivity.class));
                    } else if (position == 1) {
                        startActivity(new Intent(AdminMainActivity.this, AdminAlertActivity.class));
                    } else if (position == 2) {
                        startActivity(new Intent(AdminMainActivity.this, AdminChannelActivity.class));
                    } else if (position == 3) {
                        Log.e("click","click");
                        startActivity(new Intent(AdminMainActivity.this, EditPinActivity.class));
                    }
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

}
