package com.braritor.greenschool.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.braritor.greenschool.CalendarActivity;
import com.braritor.greenschool.CalendarDetailActivity;
import com.braritor.greenschool.R;
import com.braritor.rssfeedreaders.Message;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Page 1 of CalendarActivity: the days of the current month under the weekday names. Days with
 * events are bold, and a tap on one opens CalendarDetailActivity on its first event.
 * GoogleCalenderFragment does the same for GoogleCalendarActivity.
 */
public class CalenderFragment extends Fragment {

    // grid cell of day 0 of the month, and the list position of each day's first event (-1: none)
    private int dayZeroCell;
    private int[] firstEvent;

    protected List<Message> getCalendarsList() {
        return CalendarActivity.calendars_list;
    }

    protected Class<?> getDetailActivity() {
        return CalendarDetailActivity.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.calendar_grid_frag, container, false);
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));

        // Sunday first, as Calendar.DAY_OF_WEEK counts, then blanks up to the first day
        List<String> cells = new ArrayList<String>(Arrays.asList(new DateFormatSymbols().getShortWeekdays()).subList(1, 8));
        for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add("");
        }
        dayZeroCell = cells.size() - 1;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            cells.add(String.valueOf(day));
        }

        firstEvent = new int[days + 1];
        Arrays.fill(firstEvent, -1);
        List<Message> calendars_list = getCalendarsList();
        Calendar date = Calendar.getInstance();
        // backwards, so the earliest position of a day is the one kept
        for (int i = calendars_list.size() - 1; i >= 0; i--) {
            date.setTime(calendars_list.get(i).getDateObject());
            if (date.get(Calendar.YEAR) == month.get(Calendar.YEAR) && date.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                firstEvent[date.get(Calendar.DAY_OF_MONTH)] = i;
            }
        }

        GridView grid = (GridView) rootView.findViewById(R.id.calendar_grid);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, cells) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                cell.setTypeface(null, eventAt(position) >= 0 ? Typeface.BOLD : Typeface.NORMAL);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (eventAt(position) >= 0) {
                    Intent intent = new Intent(getActivity(), getDetailActivity());
                    intent.putExtra("position", eventAt(position));
                    startActivity(intent);
                }
            }
        });
        return rootView;
    }

    private int eventAt(int cell) {
        int day = cell - dayZeroCell;
        return day > 0 ? firstEvent[day] : -1;
    }

}
