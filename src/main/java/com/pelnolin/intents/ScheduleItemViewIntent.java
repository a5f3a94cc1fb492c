/*
 * Builds an Intent whose data is a URI with a fixed scheme, a host read from string resources, and
 * the schedule item id and event id as query parameters.
 */
package com.pelnolin.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelnolin.R;

public class ScheduleItemViewIntent extends Intent {

    public ScheduleItemViewIntent(Context context, String id, String eventId) {
        super();
        // Only the data URI is set; no action or target component is given here.
        this.setData(new Uri.Builder()
                .scheme("com.feathrapp.ufcd")
                .authority(context.getString(R.string.app_uri_host_schedule_item))
                .appendQueryParameter(context.getString(R.string.app_uri_id_key), id)
                .appendQueryParameter(context.getString(R.string.app_uri_event_Id_key), eventId)
                .build());
    }
}
