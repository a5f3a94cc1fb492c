/*
 * Shows one schedule item and lets the user add it to or remove it from their schedule, or open
 * the rating screen. The item and event ids come from query parameters of the launching intent's
 * data URI. Each start reads the item from the local database and sends a network fetch through
 * WebbyManager only when nothing is stored. onWebbyResponse matches each response to requestId or
 * favRequestId by its resource URI. A successful response is parsed, saved to the database and
 * read back from it, so the view is drawn only from the stored copy. An event id of "0" selects
 * the request types that take no event id.
 */
package com.pelnolin.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnolin.R;
import com.pelnolin.app.models.db.entities.ScheduleItemEntity;
import com.pelnolin.app.requests.BaseAuthAppWebbyRequest;
import com.pelnolin.app.requests.DeleteFavoriteEventScheduleItemRequest;
import com.pelnolin.app.requests.DeleteFavoriteScheduleItemRequest;
import com.pelnolin.app.requests.GetEventScheduleItemRequest;
import com.pelnolin.app.requests.GetScheduleItemRequest;
import com.pelnolin.app.requests.SaveFavoriteEventScheduleItemRequest;
import com.pelnolin.app.requests.SaveFavoriteScheduleItemRequest;
import com.pelnolin.app.sessions.UserSession;
import com.pelnolin.utils.FLog;
import com.pelnolin.views.LinksListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.squareup.otto.Subscribe;
import com.alravel.webby.WebbyManager;
import com.alravel.webby.requests.WebbyResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_schedule_item)
public class ScheduleItemActivity extends Activity {

    /**
     * Log tag passed to every FLog call in this class.
     */
    private static final String TAG = "ScheduleItemActivity";
    public static final String EXTRA_SCHEDULE_ITEM_ID = "schedule_item_id";
    public static final String EXTRA_EVENT_ID = "event_id";

    /**
     * Twelve-hour hour and minute, AM/PM marker, short zone name, then abbreviated month and day
     * of month.
     */
    private static final String DISPLAY_DATE_FORMAT_STRING = "hh:mm a z, MMM dd";

    private WebbyManager webby;
    /**
     * URI of the pending item fetch, matched against each response's resource id; null until a
     * fetch is sent.
     */
    private Uri requestId;
    /**
     * URI of the latest favorite toggle. updateView also reads it as a flag to show a toast and
     * then clears it.
     */
    private Uri favRequestId;
    /**
     * The entity currently shown; null while the database holds no row for itemId and eventId.
     */
    private ScheduleItemEntity item;
    private String itemId;
    private String eventId;



    @ViewById(R.id.textview_title)
    TextView titleTextView;

    @ViewById(R.id.textview_datetime)
    TextView datetimeTextView;

    @ViewById(R.id.textview_content)
    TextView contentTextView;

    @ViewById(R.id.button_my_schedule)
    Button myScheduleButton;

    @ViewById(R.id.button_rate)
    Button rateButton;

    @ViewById(R.id.linkslistview)
    LinksListView linksListView;
    
    @ViewById(R.id.view_button_separator)
    View buttonSeparatorView;

    @AfterViews
    public void afterViews(){
    	//show the "Up" button in the action bar.
    	ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    	
        // Needs an intent with a data URI; the key names of both query parameters are held in
        // string resources.
        itemId = getIntent().getData().getQueryParameter(getString(R.string.app_uri_id_key));
        eventId = getIntent().getData().getQueryParameter(getString(R.string.app_uri_event_Id_key));
        FLog.d(TAG, "Schedule item id: " + itemId);
        // onStart calls webby.onStart, so the manager must exist before the activity starts.
        webby = new WebbyManager(this, this);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Paired with webby.onStop in onStop.
        webby.onStart();

        // Once the activity has been started, load the item from local cache and optionally from network
        loadScheduleItemFromCache();
        // Must follow the cache read, because it fetches only when that read left item null; a
        // stored item is not refetched on later starts.
        loadScheduleFromNetworkIfNecessary();
    }

    @Override
    public void onStop(){
        super.onStop();
        webby.onStop();
        
    }

    @OptionsItem(android.R.id.home)
    public void onHomeClick() {
        finish();
    }

    /**
     * Responses with any other URI are ignored, and failed responses of both kinds are dropped
     * without notice. A successful favorite response takes the same path as a fetch, so its body
     * is parsed as the updated schedule item.
     */
    @Subscribe
    public void onWebbyResponse(WebbyResponse response){
        if( response.getResourceId().equals(requestId)){
            if( response.wasRequestSuccessful() ){
                onScheduleItemLoadedFromNetwork(response.getResponse());
            }
        } else if (response.getResourceId().equals(favRequestId)) {
        	if (response.wasRequestSuccessful()) {
        		onScheduleItemLoadedFromNetwork(response.getResponse());
        	}
        }
    }


    /**
     * Reached from response handling as well as from onStart, so view changes are run on the UI
     * thread.
     */
    @UiThread
    public void updateView(){
        // Nothing to show until a schedule item is available
        if( item != null ){
            FLog.d(TAG, "Updating ScheduleItemActivity view");

            // Uses the device's default locale and time zone. The format is 12-hour with an AM/PM
            // marker, e.g. "02:30 PM PST, Mar 05".
            DateFormat format = new SimpleDateFormat(DISPLAY_DATE_FORMAT_STRING);
            String datetime = format.format(item.getStartTime());

            titleTextView.setText(item.getTitle());
            datetimeTextView.setText(datetime);
            contentTextView.setText(item.getDescription());
            
            // LinksListView can process all of the links for us
            linksListView.setLinks(item.getLinks(), eventId);
            
            // toggle the "Add To My Schedule" button
            if( item.isFavorite() ){
                FLog.d(TAG, "Item is on my schedule");
                myScheduleButton.setActivated(true);
                // favRequestId is set by a toggle and cleared below, so only the refresh that
                // follows a toggle shows a toast.
                if (favRequestId != null) {
                	Toast.makeText(getApplicationContext(), getString(R.string.toast_schedule_item_favorited), Toast.LENGTH_SHORT).show();
                }
            } else {
                FLog.d(TAG, "Item is not on my schedule");
                myScheduleButton.setActivated(false);
                if (favRequestId != null) {
                	Toast.makeText(getApplicationContext(), getString(R.string.toast_schedule_item_unfavorited), Toast.LENGTH_SHORT).show();
                }
            }
            // Cleared after every update, whether or not the item is a favorite, so later
            // refreshes such as the next onStart show no toast.
            favRequestId = null;

            // The rate button and its separator are shown or hidden together.
            if (item.isRateable()) {
            	rateButton.setVisibility(View.VISIBLE);
            	buttonSeparatorView.setVisibility(View.VISIBLE);
            } else {
            	rateButton.setVisibility(View.GONE);
            	buttonSeparatorView.setVisibility(View.GONE);
            }
        } else {
            // Expected on a cache miss at start, before the network fetch has returned and been
            // stored.
            FLog.w(TAG, "Schedule item is null for id: " + itemId);
        }
    }
    
    /**
     * Sends a save request when the item is not a favorite and a delete request when it is, and
     * does nothing while item is null. The button's activated state is not changed here; it
     * changes when the response is stored and reloaded. This branch tests item.getEventId() rather
     * than the eventId field.
     */
    @Click(R.id.button_my_schedule)
    public void onMyScheduleClick() {
    	if (item != null) {
    		if (!item.isFavorite()) {
    			BaseAuthAppWebbyRequest toggleReq;
    			if (item.getEventId().equals("0")) {
    				toggleReq = new SaveFavoriteScheduleItemRequest(
    							"ufcd",
  				                UserSession.getInstance().getUser().getAuthToken(),
  				                item.getMyId());
    			} else {
    				toggleReq = new SaveFavoriteEventScheduleItemRequest(
    							"ufcd",
    				    		    UserSession.getInstance().getUser().getAuthToken(),
    				    		    item.getEventId(), item.getMyId());
    			}
                // Set before the request is queued so the response can be matched. A second tap
                // replaces it, so only the latest toggle's response is handled.
                favRequestId = toggleReq.getUri();
    			webby.addRequest(toggleReq);
    		} else {
    			BaseAuthAppWebbyRequest toggleReq;
    			if (item.getEventId().equals("0")) {
    				toggleReq = new DeleteFavoriteScheduleItemRequest(
    							"ufcd",
    				    		    UserSession.getInstance().getUser().getAuthToken(),
    				                item.getMyId());
    			} else {
    				toggleReq = new DeleteFavoriteEventScheduleItemRequest(
							    "ufcd",
				    		    UserSession.getInstance().getUser().getAuthToken(),
				                item.getEventId(), item.getMyId());
    			}
                // As in the save branch, this URI routes the delete response to the reload path
                // and makes updateView show the unfavorited toast.
                favRequestId = toggleReq.getUri();
    			webby.addRequest(toggleReq);
    		}
    	}
    }
    
    @Click(R.id.button_rate)
    public void onRateClick() {
        // The rate screen reads both ids back with getStringExtra under these same keys.
        Intent intent = ScheduleItemRateActivity_.intent(this).get();
        intent.putExtra(ScheduleItemRateActivity.EXTRA_SCHEDULE_EVENT_ID, item.getEventId());
        intent.putExtra(ScheduleItemRateActivity.EXTRA_SCHEDULE_ITEM_ID, itemId);
        startActivity(intent);
    }

    /*************************************************************************************
     ************ Data Loading
     *************************************************************************************/

    private void loadScheduleItemFromCache(){
        // A null result counts as not cached and leads to the network fetch in onStart.
        item = ScheduleItemEntity.loadByRemoteId(itemId, eventId);
        updateView();
    }

    private void loadScheduleFromNetworkIfNecessary(){
    	if( item == null ){
    		BaseAuthAppWebbyRequest req;
    		// Written as "0".equals so a missing event_id parameter (null) does not throw and
    		// takes the event branch.
    		if ("0".equals(eventId)) {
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
    		requestId = req.getUri();
    		webby.addRequest(req);
    	}
    }


    private void onScheduleItemLoadedFromNetwork(JsonElement responseData){
        // The date pattern reads a numeric zone offset such as -0800 after the seconds.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ")
                .create();
        // This local variable hides the field; the field is set only by the cache reload below.
        ScheduleItemEntity item = gson.fromJson(responseData, ScheduleItemEntity.class);

        // The returned database id is only logged.
        long id = item.saveFullDepth();
        FLog.d(TAG, "New ScheduleItemEntity DB id: " + id);
        // Reads back by itemId and eventId instead of using the parsed object, so the view shows
        // exactly what the database holds.
        loadScheduleItemFromCache();   	
    }
}
