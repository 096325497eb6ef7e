/*
 * Lets the user search for a place and returns the picked Location to the screen that launched it.
 * showActivityForResult packs the title, the starting text, the search mode, a tag and the request
 * code into extras. onCreate fills the search field from those extras and runs a first search at
 * once. searchLocations uses the mode to choose a country lookup or one of two Google Maps tasks,
 * then passes the list to displayResults. Tapping a row or the delete button calls valid, which
 * sets the result and finishes; callers read it back with getResultFromIntent and
 * getTagFromIntent.
 */
package com.galrolix.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.LocationAdapter;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.SearchGoogleMapCitiesTask;
import com.galrolix.framework.controller.SearchGoogleMapTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.MapModel;
import com.galrolix.framework.model.vo.GoogleMapsResult;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.utils.Util;

import java.util.List;

@SuppressLint("NewApi")
public class SelectLocationActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "title";			
    public static final String EXTRA_ADDRESS = "address";			
    public static final String EXTRA_RESULT = "result";	
    public static final String EXTRA_SEARCH_MODE = "searchMode";
    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_REQUEST_CODE = "requestCode";
    
    public static enum GeocodingFilterKey {
    	NONE,
    	STREETS_ONLY,
    	CITIES_ONLY,
    	STREETS_AND_CITIES
    };

    private Button btnSearch;	
    private EditText etSearch;


    // Call backs -------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {	
    	// Set before super.onCreate, so the flag is already in place while the base onCreate runs.
    	setCheckLogged(false);
        super.onCreate(savedInstanceState);
        setShowBack(true);
        setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.NONE.toString());

        // Inflate layout & display UI
        setContentView(R.layout.select_geopoint);
        // Null when the caller passed no title.
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        displayProgressBar(false);

        // Handle events
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enter in the field and this button both go through searchLocations, so both
				// follow the same mode rules.
				searchLocations();
			}
		});

        Button btnDelete = (Button) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns a result whose location is null, so getResultFromIntent yields null and
				// the caller can treat the choice as cleared.
				valid(null);
			}
		});
		
		etSearch = (EditText) findViewById(R.id.etSearch2);
		etSearch.setText(getIntent().getStringExtra(EXTRA_ADDRESS));
		etSearch.setOnKeyListener(new View.OnKeyListener() {

		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Acting only on ACTION_DOWN means one Enter press runs one search, not a second
		        // one on key up; returning true consumes the key.
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) && 
		        		(keyCode == KeyEvent.KEYCODE_ENTER)) {
		        	searchLocations();
		            return true;
		        }
		        return false;
		    }
		});
		
		// Search the query that is in the edit text.
		searchLocations();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Runs each time the screen becomes visible, so focus and the keyboard come back after
    	// returning from another screen.
    	etSearch.requestFocus();
    	Util.showSoftKeyboard(this, etSearch);
    }
    
    
    // Private -----------------------------------------------------------------------------------
    /** Search the location depending the current search string*/
    protected void searchLocations() {
    	String address = etSearch.getText().toString();
    	// A blank or whitespace-only query skips the lookup and shows the no-result text.
    	if ((address == null) || address.trim().equals("")) {
    		displayResults(null);
    	} else {
    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	    // Hides the keyboard before searching so the result list is not covered.
    	    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    	    // The mode extra must name a LocationType constant; if the extra is missing, valueOf
    	    // gets null and throws.
    	    InformationsContentConfiguration.LocationType locationType = InformationsContentConfiguration.LocationType.valueOf(InformationsContentConfiguration.LocationType.class, getIntent().getStringExtra(EXTRA_SEARCH_MODE));
    	    if (locationType == InformationsContentConfiguration.LocationType.COUNTRY) {
    	    	// The country lookup returns its list directly, so the results are shown on this
    	    	// call with no task.
    	    	displayResults(MapModel.getInstance().getCountries(address));
    	    	
    	    } else if (locationType == InformationsContentConfiguration.LocationType.ADDRESS) {
    	    	// Address mode runs the search asynchronously and keeps only street and city
    	    	// matches; a null result shows the no-result text, while an error is only printed
    	    	// and leaves the previous list on screen.
    	    	new SearchGoogleMapTask(this, address).executeAsync(new Task.ITaskListener<GoogleMapsResult>() {

					@Override
					public void onStart() {}

					@Override
					public void onSuccess(GoogleMapsResult result) {
						List<Location> locations = null;
						if (result != null) {
							locations = result.filterResults(GeocodingFilterKey.STREETS_AND_CITIES);
						}
						displayResults(locations);
					}

					@Override
					public void onError(Exception error) {
						error.printStackTrace();
					}

					@Override
					public void onCancel() {
					}});
    	    	
    	    } else {
    	    	// Every mode other than COUNTRY and ADDRESS goes through the city search.
    	    	new SearchGoogleMapCitiesTask(this, address).executeAsync(new Task.ITaskListener<GoogleMapsResult>() {

					@Override
					public void onSuccess(GoogleMapsResult result) {
						List<Location> locations = null;
						if (result != null) {
							locations = result.toCitiesLocationList();
						}
						displayResults(locations);
					}

					@Override
					public void onError(Exception error) {
						error.printStackTrace();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onStart() {
					}});
    	    }
    	}
    }

    /** Display all location results contained in the list.*/
    protected void displayResults(List<Location> results) {
    	final ListView lvResults = (ListView) findViewById(R.id.lvResults);
    	TextView tvNoResult = (TextView) findViewById(R.id.tvNoResult);

    	if ((results == null) || (results.isEmpty())) {
			lvResults.setVisibility(View.GONE);		
			tvNoResult.setVisibility(View.VISIBLE);
    		
    	} else {
	    	lvResults.setVisibility(View.VISIBLE);		
			tvNoResult.setVisibility(View.GONE);
    		if (results != null) {
	    		for (Location location : results) {
	    			// Entries with no query get one built from their city and country, e.g. city
	    			// "Lyon" and country "France" give "Lyon, France"; with no city the country
	    			// alone is used. Entries that already have a query keep it.
	    			if (TextUtils.isEmpty(location.getQuery())) {
		    			if (location.getCity() != null) {
		    				location.setQuery(location.getCity() + ", " + location.getCountry());
		    			} else {
		    				location.setQuery(location.getCountry());
		    			}
	    			}
	        	}
	    		// Each search sets a new adapter, and the click listener captures that adapter, so
	    		// a tapped position always maps into the current results.
	    		final LocationAdapter geoPointAdapter = new LocationAdapter(this, results);
	    		lvResults.setAdapter(geoPointAdapter);
	    		lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    			@Override
	    			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
						valid((Location)geoPointAdapter.getItem(position));
	    			}
	    		});
	
	    		if (results.size() == 1) {
	    		}
    		}
        }
    }
    

    /**
     * Puts the location under EXTRA_RESULT, where getResultFromIntent reads it back with
     * getSerializableExtra, and echoes the caller's tag so a caller with several location fields
     * can tell which one answered.
     */
    protected void valid(Location location) {
		Intent data = new Intent();
    	data.putExtra(EXTRA_RESULT, location);
    	data.putExtra(EXTRA_TAG, getIntent().getStringExtra(EXTRA_TAG));
		// The result code is the request code stored in the extras, or 0 if none was stored.
		setResult(getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0), data);
		finish();
    }


	// Public --------------------------------------------------------------------------------------
    
    /** Display the activity for result.*/
    public static void showActivityForResult(Activity activity, int requestCode, String title, String address, InformationsContentConfiguration.LocationType searchMode, String tag) {
    	// Does nothing for a null activity. The request code goes into the extras too, so valid
    	// can send it back as the result code.
    	if (activity != null) {
	        Intent intent = new Intent(activity, SelectLocationActivity.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString(EXTRA_TITLE, title);
	        bundle.putString(EXTRA_ADDRESS, address);
	        // A null searchMode throws here.
	        bundle.putString(EXTRA_SEARCH_MODE, searchMode.toString());
	        bundle.putString(EXTRA_TAG, tag);
	        bundle.putInt(EXTRA_REQUEST_CODE, requestCode);
	        intent.putExtras(bundle);
	        activity.startActivityForResult(intent, requestCode);
    	}
    }

    /** Get the selected location from the intent data.*/
    public static Location getResultFromIntent(Intent data) {
    	// Null when there is no data or no extras, e.g. when the user left with the back button.
    	return (data == null || data.getExtras() == null) ? null : (Location)data.getSerializableExtra(EXTRA_RESULT);
    }

    public static String getTagFromIntent(Intent data) {
    	return (data == null || data.getExtras() == null) ? null : data.getStringExtra(EXTRA_TAG);
    }
	
	
	// Life Cycle --------------------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume, so the shared reference points to whichever screen was
		// resumed last.
		Util.setCurrentActivity(this);
	}
}
