/*
 * Overrides only the two hooks that CalenderFragment builds its grid from, so the layout, the bold
 * days and the tap handling are inherited unchanged.
 */
package com.braritor.greenschool.fragments;

import com.braritor.greenschool.GoogleCalendarActivity;
import com.braritor.greenschool.GoogleCalendarDetailActivity;
import com.braritor.rssfeedreaders.Message;

import java.util.List;

/**
 * Page 1 of GoogleCalendarActivity: CalenderFragment on GoogleCalendarActivity.calendars_list,
 * opening GoogleCalendarDetailActivity.
 */
public class GoogleCalenderFragment extends CalenderFragment {

    @Override
    protected List<Message> getCalendarsList() {
        return GoogleCalendarActivity.calendars_list;
    }

    @Override
    protected Class<?> getDetailActivity() {
        return GoogleCalendarDetailActivity.class;
    }

}
