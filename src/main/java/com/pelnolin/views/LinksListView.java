/*
 * A vertical list of links built in code. setLinks inflates one two-line platform row per link and
 * fills it from that link; a tap on a row opens the link's URI with ACTION_VIEW.
 */
package com.pelnolin.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolin.app.models.db.entities.LinkEntity;

import java.util.List;

/**
 * One row per link, with its title and subtitle. A tap on a row opens the link's URI.
 */
public class LinksListView extends LinearLayout {

    public LinksListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLinks(List<LinkEntity> links, final String eventId) {
        // Clears earlier rows so that a second call replaces the list rather than adding to it.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final LinkEntity link : links) {
            // With attachToRoot false, the row is added only once, by the addView call below.
            View row = inflater.inflate(android.R.layout.simple_list_item_2, this, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(link.getTitle());
            ((TextView) row.findViewById(android.R.id.text2)).setText(link.getSubtitle());
            // The listener keeps this link and eventId, so each row opens the URI of its own link.
            row.setOnClickListener(view -> getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, link.getUri(getContext(), eventId))));
            addView(row);
        }
    }
}
