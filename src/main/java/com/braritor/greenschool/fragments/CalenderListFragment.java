/*
 * Keeps no state of its own: each time its view is created it reads the static
 * CalendarActivity.calendars_list.
 */
package com.braritor.greenschool.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braritor.greenschool.CalendarActivity;
import com.braritor.greenschool.CalendarDetailActivity;
import com.braritor.greenschool.R;
import com.braritor.greenschool.adapters.CalendarMainAdapter;

/**
 * Page 0 of CalendarActivity: the events of CalendarActivity.calendars_list; a row opens
 * CalendarDetailActivity at its position.
 */
public class CalenderListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.calendar_list_frag, container, false);
        ListView list = (ListView) rootView.findViewById(R.id.calendar_list_view);
        list.setAdapter(new CalendarMainAdapter(getActivity(), CalendarActivity.calendars_list));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CalendarDetailActivity.class);
                // Only the row index is passed, not the event itself.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        return rootView;
    }

}
