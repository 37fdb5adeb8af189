/*
 * Shows the entries of the static GoogleCalendarActivity.calendars_list in a ListView and opens
 * GoogleCalendarDetailActivity for a tapped row. onCreateView inflates the layout. Only when that
 * shared list has entries does it set Message's calendar date format from a string resource,
 * attach a GoogleCalendarMainAdapter over the same list, and register a click listener.
 */
package com.braritor.greenschool.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braritor.greenschool.GoogleCalendarActivity;
import com.braritor.greenschool.GoogleCalendarDetailActivity;
import com.braritor.greenschool.R;
import com.braritor.greenschool.adapters.GoogleCalendarMainAdapter;
import com.braritor.rssfeedreaders.Message;

public class GoogleCalenderListFragment extends Fragment {

    private View rootView;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.calendar_list_frag, container, false);
        list = (ListView) rootView.findViewById(R.id.calendar_list_view);
        // With an empty list no adapter or listener is set, so the returned view holds an empty
        // ListView.
        if (!GoogleCalendarActivity.calendars_list.isEmpty()) {

            Message
                    .setCalendarDateFormat(getResources().getString(R.string.calender_date_format));
            list.setAdapter(new GoogleCalendarMainAdapter(getActivity(), GoogleCalendarActivity.calendars_list));
            list .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {

                            Log.e("Calendar_List", "calendars_list = "
                                    + GoogleCalendarActivity.calendars_list.get(
                                    position).getDate());

                            Intent intent = new Intent(
                                    getActivity(),
                                    GoogleCalendarDetailActivity.class);
                            // Only the row index travels in the intent, not the entry, so it means
                            // something only against calendars_list as ordered when the row was
                            // tapped.
                            intent.putExtra("position", position);

                            startActivity(intent);

						}
					});
		}
		return rootView;
	}

}
