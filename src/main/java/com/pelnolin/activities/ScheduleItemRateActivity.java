/*
 * Lets the user rate a schedule item with a seek bar value, a comment and an anonymity flag. Both
 * ids arrive as string extras. The item is fetched from the network, not the local database, and
 * is kept only in memory; its title appears once it has been parsed. Submit sends a rating
 * request. onWebbyResponse routes each response by its URI: a successful rating shows a toast and
 * closes the screen, and a failure shows a toast and leaves it open. An event id of "0" selects
 * the request types that take no event id.
 */
package com.pelnolin.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnolin.R;
import com.pelnolin.app.models.db.entities.ScheduleItemEntity;
import com.pelnolin.app.requests.BaseAuthAppWebbyRequest;
import com.pelnolin.app.requests.GetEventScheduleItemRequest;
import com.pelnolin.app.requests.GetScheduleItemRequest;
import com.pelnolin.app.requests.RateEventScheduleItemRequest;
import com.pelnolin.app.requests.RateScheduleItemRequest;
import com.pelnolin.app.sessions.UserSession;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.squareup.otto.Subscribe;
import com.alravel.webby.WebbyManager;
import com.alravel.webby.requests.WebbyResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_schedule_item_rate)
public class ScheduleItemRateActivity extends Activity {

    public static final String EXTRA_SCHEDULE_EVENT_ID = "schedule_event_id";
    public static final String EXTRA_SCHEDULE_ITEM_ID = "schedule_item_id";

    private WebbyManager webby;
    /**
     * URI of the item fetch, used to route its response.
     */
    private Uri itemRequestId;
    /**
     * URI of the latest rating request, used to route its response.
     */
    private Uri rateRequestId;

    private String itemId;
    private String eventId;
    /**
     * Kept only in memory. A restart of this same instance reuses it, so loadScheduleItem does not
     * fetch again.
     */
    private ScheduleItemEntity item;

    @ViewById(R.id.textview_title)
    TextView titleTextView;

    @ViewById(R.id.checkbox_submit_anonymously)
    CheckBox submitAnonymouslyCheckBox;

    @ViewById(R.id.seekbar_rate)
    SeekBar rateSeekBar;

    @ViewById(R.id.edittext_comment)
    EditText commentEditText;
    

    @AfterViews
    public void afterViews() {
    	//show the "Up" button in the action bar.
    	ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // Set by ScheduleItemActivity.onRateClick. eventId must not be null, because it is
        // compared with equals on the event id.
        itemId = getIntent().getStringExtra(EXTRA_SCHEDULE_ITEM_ID);
        eventId = getIntent().getStringExtra(EXTRA_SCHEDULE_EVENT_ID);

        webby = new WebbyManager(this, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        webby.onStart();
        // On a first start item is still null, so this updateView shows nothing and the title is
        // set when the fetch response is parsed.
        loadScheduleItem();
        updateView();
    }

    @Override
    public void onStop() {
        super.onStop();
        webby.onStop();
    }

    @Subscribe
    public void onWebbyResponse(WebbyResponse response) {
        // A failed fetch is ignored: the title stays unset and submit does nothing while item is
        // null.
        if (response.getResourceId().equals(itemRequestId)) {
            if (response.wasRequestSuccessful()) {
                onScheduleItemLoaded(response.getResponse());
            }
        } else if (response.getResourceId().equals(rateRequestId)) {
        	if (response.wasRequestSuccessful()) {
                onScheduleItemRated(response.getResponse());
        	} else {
        		onScheduleItemRatingFailed();
        	}
        }
    }

    @OptionsItem(android.R.id.home)
    public void onHomeClick() {
        finish();
    }

    @UiThread
    public void updateView() {
        // Nothing to show until the schedule item has been loaded
        if (item != null) {
            titleTextView.setText(item.getTitle());
        }
    }
    
    @Click(R.id.button_submit)
    public void onSubmitClick() {
    	if (item != null) {
    		// The raw seek bar progress, from 0 up to the bar's maximum, is sent unchanged as the
    		// rating.
    		int rating = rateSeekBar.getProgress();
    		String comment = commentEditText.getText().toString();
    		boolean anonymously = submitAnonymouslyCheckBox.isChecked();
    		BaseAuthAppWebbyRequest rateReq;
    		// This branch tests the eventId extra, while the event request uses item.getEventId().
    		if (eventId.equals("0")) {
				rateReq = new RateScheduleItemRequest(
							"ufcd",
			                UserSession.getInstance().getUser().getAuthToken(),
			                item.getMyId(), comment, rating, anonymously);
			} else {
				rateReq = new RateEventScheduleItemRequest(
							"ufcd",
			    		    UserSession.getInstance().getUser().getAuthToken(),
			    		    item.getEventId(), item.getMyId(), comment, rating, anonymously);
			}
            // Each submit replaces this URI, so only the latest rating's response is acted on.
            rateRequestId = rateReq.getUri();
			webby.addRequest(rateReq);
    	}
    }

    /*************************************************************************************
     ************ Data Loading
     *************************************************************************************/

    private void loadScheduleItem() {
        // Skipped once an item is held, so onStart does not send a second fetch.
        if (item == null) {
        	BaseAuthAppWebbyRequest req;
        	if (eventId.equals("0")) {
        		req = new GetScheduleItemRequest(
                          "ufcd",
                          UserSession.getInstance().getUser().getAuthToken(),
                          itemId);
        	} else {
        		req = new GetEventScheduleItemRequest(
		                      "ufcd",
		                      UserSession.getInstance().getUser().getAuthToken(),
		                      eventId, itemId);
       		}
            itemRequestId = req.getUri();
            webby.addRequest(req);
        }
    }

    /**
     * Unlike ScheduleItemActivity, the parsed item is not saved to the database.
     */
    private void onScheduleItemLoaded(JsonElement responseData) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ")
                .create();
        item = gson.fromJson(responseData, ScheduleItemEntity.class);
        updateView();
    }
    
    @UiThread
    public void onScheduleItemRated(JsonElement responseData) {
    	Toast.makeText(this, R.string.toast_schedule_item_rated, Toast.LENGTH_SHORT).show();
    	finish();
    }
    
    @UiThread
    public void onScheduleItemRatingFailed() {
    	Toast.makeText(this, R.string.toast_schedule_item_rate_failed, Toast.LENGTH_SHORT).show();
    }

}
