/*
 * Shows profiles as a list in a sliding panel over a Google map, and places markers on the map
 * that match the list. load() resolves the parent and top-parent names and the category list.
 * SearchProfileTask results go into profileList, and bind() pushes them to the panel, the camera
 * and the markers. After that, camera moves drive bindMarkers and, depending on
 * mapCameraChangeMode, show a refresh button or reload at the new centre, with pages chained by
 * checkIfNextPageMustBeLoaded and loadProfiles. The flags cameraChangedByUser and
 * changingParentName let code-driven camera moves and text edits get past their listeners. bind()
 * and the listeners use views that init() looks up, so init() has to run first.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.MapCustomInfoWindowAdapter;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.adapter.cell.CategoryCell;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.adapter.cell.SearchProfileFullCell;
import com.galrolix.framework.component.slidinguppanel.SlidingUpPanelLayout;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetChildrenProfilesTask;
import com.galrolix.framework.controller.GetMapMarkerOptionsTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.SearchProfileTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.MapModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileListSearchItem;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.ro.ProfileSearchResultRO;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ProfileListViewSearch extends ProfileListView {
	/**
	 * Fraction of the panel height used as the anchored position. Both setAnchorPoint and every
	 * expandPane call for ANCHORED use this value, so they agree.
	 */
	private final float SLIDEPANEL_ANCHOR_POSITION = 0.45f;
	/**
	 * Default page size for nbResult. A page that comes back with exactly nbResult elements is
	 * taken to mean another page may follow.
	 */
	private final int PAGINATION_NB_RESULTS = 25;
	/**
	 * Height in dp of the results-count header row. It sizes the header view, and, converted to
	 * pixels, it becomes the collapsed panel height whenever more than one item is listed.
	 */
	private final int NB_RESULTS_HEADER_VIEW_HEIGHT = 70;
	/**
	 * Converted to pixels and used as the top map padding when the search bar is hidden.
	 */
	private final int MARKER_HEIGHT = 45;
	private String profileTypeKey = null;
	private Long parentId = null;
	private Long parent2Id = null;
	private String parent2Key = null;
	private String parentKey = null;
	private Long subscribedId = null;
	private Long subscriberId = null;
	private Long parentSubscribedId = null;
	private Long parentSubscriberId = null;
	/**
	 * Centre of the search. It starts at the device location, loadProfiles overwrites it with the
	 * camera target, and refreshData resets it to myLatitude/myLongitude.
	 */
	private Double latitude = null;
	private Double longitude = null;
	/**
	 * Device location, read once in the constructor. It is null when there is no fix or when the
	 * noLocation constructor cleared it.
	 */
	private Double myLatitude = null;
	private Double myLongitude = null;
	private Long distanceMax = null;
	private Long topParentId = null;
	/**
	 * Offset of the next page request. Each fresh search resets it to 0, and
	 * checkIfNextPageMustBeLoaded moves it forward by the size of each full page.
	 */
	private Integer startIndex = 0;
	/**
	 * Passed unchanged to every SearchProfileTask this class builds, through setAllZones.
	 */
	private Boolean allZones = null;
	private int nbResult = PAGINATION_NB_RESULTS;
	private boolean showMap = true;
	/**
	 * DISABLED ignores camera moves. AUTO reloads at the new camera target and also skips
	 * zoom-to-fit on panel changes. MANUAL shows the refresh button once the view leaves
	 * regionForRefresh.
	 */
	public enum MapCameraChangeMode { DISABLED, AUTO, MANUAL };
	/**
	 * The refresh button listener is wired only if the mode is MANUAL when the map becomes ready,
	 * so change the mode before that.
	 */
	private MapCameraChangeMode mapCameraChangeMode = MapCameraChangeMode.MANUAL;
	/**
	 * Upper bound on startIndex for automatic paging. With a page size of 25 and a bound of 200,
	 * chaining stops once startIndex reaches 200, that is, after 8 full pages counting the first.
	 */
	private int maxResultsDisplayed = 200;
	/**
	 * When set, a marker tap hands the marker's items to this listener instead of narrowing the
	 * list.
	 */
	private OnItemsSelectedListener itemsSelectedListener;
	private boolean trafficEnabled = false;
	/**
	 * Turns the search bar on. initSearch forces it off when parentKey is set, and initGoogleMap
	 * forces it off when map initialisation throws.
	 */
	private boolean textSearch = false;
	/**
	 * Marker-building task in flight. It is cancelled before a new one starts and whenever results
	 * or bindings change, so stale options are not drawn.
	 */
	private GetMapMarkerOptionsTask getMarkerOptionsTask;
	/**
	 * Key of the category list shown as suggestions when the search field is empty. The
	 * constructor keeps it only when the map is shown.
	 */
	private String parentProfileListKey = null;
	private ProfileList parentProfileList;
	/**
	 * Panel states. HIDDEN collapses the panel and, with no items, sets a panel height of 1.
	 * ONE_ITEM collapses to a single cell or the count header. ANCHORED opens to the anchor point.
	 * FULL expands completely.
	 */
	public enum ProfileListDisplayMode { 
		HIDDEN,
		ONE_ITEM,
		ANCHORED,
		FULL };
	/**
	 * displayMode is the mode callers ask for. currentDisplayMode follows the panel's actual state
	 * and is updated by the panel callbacks.
	 */
	private ProfileListDisplayMode displayMode = ProfileListDisplayMode.ANCHORED;
	protected ProfileListDisplayMode currentDisplayMode;
	/**
	 * When true, tapping a marker with exactly one profile first loads that profile, and only then
	 * narrows the list.
	 */
	private boolean loadProfileSelectMarker = false;
	/**
	 * Raised around code-driven setText calls so the TextWatcher neither marks the filter as
	 * changed nor starts a text search.
	 */
	private boolean changingParentName = false;
	private String parentName;
	private String topParentName;	
	private String searchPlaceHolder;	
	/**
	 * Visible map region at the last bind or loadProfiles. MANUAL mode compares the current view
	 * against it to decide whether to offer a refresh.
	 */
	private VisibleRegion regionForRefresh = null;
	/**
	 * Set when the refresh button is used, which makes the back key clear the filter. refreshData
	 * resets it.
	 */
	private boolean hasRegionBeenRefresh = false;
	/**
	 * Cleared just before a code-driven camera move. The next camera callback then skips the
	 * reload logic and sets it back to true, and any touch on the map also sets it to true.
	 */
	private boolean cameraChangedByUser = true;
	private boolean enableTitleNavigation = false;
	private boolean isClusteringEnabled = true;
	/**
	 * Maps each marker on the map to the items it stands for; a cluster marker has several. Each
	 * successful bindMarkers rebuilds it together with the map's markers.
	 */
	private Map<Marker, List<ProfileListSearchItem>> markerProfileMap = new HashMap<Marker, List<ProfileListSearchItem>>();
	/**
	 * True while the adapter shows only the items of a tapped marker. bindAllItemsIfClustered uses
	 * it to restore the full list.
	 */
	private boolean clusterSelected = false;
	private Marker selectedMarker = null;
	/**
	 * Last camera zoom seen. Markers are rebuilt only when a camera change reports a different
	 * zoom.
	 */
	private float googleMapZoom = 0f;
	/**
	 * While true, checkIfNextPageMustBeLoaded never chains further pages. Only the setter changes
	 * it.
	 */
	private boolean autoReloadOnFirstStart = true;
	/**
	 * Set by typing or by picking a category. Together with an empty result it makes bind drop the
	 * filter, and it decides whether the back key clears the filter.
	 */
	private boolean filterChanged = false;
	private boolean noLocation = false;
	
	/**
	 * Map-area search in flight. It is cancelled before a new one starts and when the search field
	 * gains focus.
	 */
	private SearchProfileTask searchProfileTask;
	/**
	 * The first panel collapse always computes padding as anchored and zooms to fit without
	 * animation, whatever the mode or item count. The flag is then cleared.
	 */
	private boolean firstLaunch = true;

	//UI
	private RelativeLayout rlMap;
	private MapView mapView;
	private RelativeLayout rlSearch;
	private EditText etSearch;
	private Button btClear;
	private RelativeLayout rlRefresh;
	private LinearLayout llRefreshProgress;
	private Button btRefresh;
	private GalrolixListView lvTextSearchResults;
	private SlidingUpPanelLayout slidingPanel;
	private ProfileListAdapter parentAdapter;
	private ProfileSearchResultRO.SortFieldRO sortField;
	private ProfileSearchResultRO.SortOrderRO sortOrder;
	private GoogleMap googleMap;
	private GalrolixTextView tvNbResults;
		
	/**
	 * Captures the device location once as both the user position and the initial search centre.
	 * parentProfileListKey is stored only when showMap is true.
	 */
	public ProfileListViewSearch(SlidePagerFragment fragment, String profileTypeKey, boolean showMap, boolean textSearch, String parentProfileListKey)  {
		super(fragment, false);
		fragment.addMapViewFix();
		this.profileTypeKey = profileTypeKey;
		this.showMap = showMap;
		// A missing location leaves both coordinate pairs null, and checkIfNextPageMustBeLoaded
		// then never chains pages.
		Location myLocation = LocationService.getInstance().getCurrentLocation();
		if (myLocation!=null){
			myLatitude = myLocation.getLatitude();
			myLongitude = myLocation.getLongitude();			
		} else {
			this.myLatitude = null;
			this.myLongitude = null;			
		}
		
		if (this.latitude==null || this.longitude==null){
			this.latitude = myLatitude;
			this.longitude = myLongitude;
		}		
		this.startIndex = 0;
		this.textSearch = textSearch;		
		// Without the map, parentProfileListKey stays null, so load() fetches no category list for
		// it.
		if (this.showMap){
			this.parentProfileListKey = parentProfileListKey;			
		}
	}

	/**
	 * Delegates first, then clears both coordinate pairs when noLocation is true. refreshData
	 * copies the null myLatitude/myLongitude back, so the search stays without coordinates.
	 */
	public ProfileListViewSearch(SlidePagerFragment fragment, String profileTypeKey, boolean showMap, boolean noLocation)  {		
		this(fragment, profileTypeKey, showMap, false, null);
		this.noLocation = noLocation;
		if (noLocation){
			myLatitude = null;
			myLongitude = null;
			latitude = null;
			longitude = null;			
		}
	}

	public ProfileListViewSearch(SlidePagerFragment fragment, String profileTypeKey, boolean showMap)  {
		this(fragment, profileTypeKey, showMap, false, null);
	}
	
	/**
	 * Applies the hint at once if init() has already created etSearch, and bind() applies it again
	 * on every bind.
	 */
	public void setSearchPlaceHolder(String searchPlaceHolder) {
		this.searchPlaceHolder = searchPlaceHolder;
		if (etSearch!=null){
			etSearch.setHint(searchPlaceHolder);
		}
	}	
	
	public void setSortField(ProfileSearchResultRO.SortFieldRO sortField) {
		this.sortField = sortField;
	}	
	
	public void setSortOrder(ProfileSearchResultRO.SortOrderRO sortOrder) {
		this.sortOrder = sortOrder;
	}		
	
	public String getQuery() {
		return query;
	}

	/**
	 * query is an inherited field that every SearchProfileTask built here reads. Set it before the
	 * next load or refresh.
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Long getDistanceMax() {
		return distanceMax;
	}

	public void setDistanceMax(Long distanceMax) {
		this.distanceMax = distanceMax;
	}

	public boolean isShowMap() {
		return showMap;
	}

	public void setShowMap(boolean showMap) {
		this.showMap = showMap;
	}

	public MapCameraChangeMode getMapCameraChangeMode() {
		return mapCameraChangeMode;
	}

	/**
	 * Only affects camera callbacks that run later. The refresh button listener depends on the
	 * value at map-ready time.
	 */
	public void setMapCameraChangeMode(MapCameraChangeMode mapCameraChangeMode) {
		this.mapCameraChangeMode = mapCameraChangeMode;
	}

	@Override
	public int getNbResult() {
		return nbResult;
	}

	@Override
	public void setNbResult(int nbResult) {
		this.nbResult = nbResult;
	}

	public void setAutoReloadOnFirstStart(boolean autoReloadOnFirstStart) {
		this.autoReloadOnFirstStart = autoReloadOnFirstStart;
	}

	public int getMaxResultsDisplayed() {
		return maxResultsDisplayed;
	}

	public void setMaxResultsDisplayed(int maxResultsDisplayed) {
		this.maxResultsDisplayed = maxResultsDisplayed;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean trafficEnabled) {
		this.trafficEnabled = trafficEnabled;
	}

	public boolean isTextSearch() {
		return textSearch;
	}

	public void setTextSearch(boolean textSearch) {
		this.textSearch = textSearch;
	}

	public Long getParentId() {
		return parentId;
	}

	/**
	 * Cleared again by clearFilter and replaced when a category suggestion is picked.
	 */
	@Override
	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
	
	public String getParentName() {
		return parentName;
	}

	public String getParentKey() {
		return parentKey;
	}

	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}

	public Long getSubscribedId() {
		return subscribedId;
	}

	@Override
	public void setSubscribedId(Long subscribedId) {
		this.subscribedId = subscribedId;
	}

	public Long getSubscriberId() {
		return subscriberId;
	}

	@Override
	public void setSubscriberId(Long subscriberId) {
		this.subscriberId = subscriberId;
	}
	
	public Long getParentSubscribedId() {
		return parentSubscribedId;
	}

	public void setParentSubscribedId(Long parentSubscribedId) {
		this.parentSubscribedId = parentSubscribedId;
	}

	public Long getParentSubscriberId() {
		return parentSubscriberId;
	}

	public void setParentSubscriberId(Long parentSubscriberId) {
		this.parentSubscriberId = parentSubscriberId;
	}

	public ProfileListDisplayMode getDisplayMode() {
		return displayMode;
	}

	/**
	 * Sets both the requested and the current mode, so panel logic that reads currentDisplayMode
	 * sees the new value before any panel callback runs.
	 */
	public void setDisplayMode(ProfileListDisplayMode displayMode) {
		this.displayMode = displayMode;
		currentDisplayMode = displayMode;
	}
	
	public boolean isLoadProfileSelectMarker() {
		return loadProfileSelectMarker;
	}

	public void setLoadProfileSelectMarker(boolean loadProfileSelectMarker) {
		this.loadProfileSelectMarker = loadProfileSelectMarker;
	}

	/**
	 * Callback that receives the items behind a tapped marker in place of the default list
	 * narrowing.
	 */
	public interface OnItemsSelectedListener {
		public void onItemsSelected(List<ProfileListSearchItem> items);
	}
	
	
	public OnItemsSelectedListener getItemsSelectedListener() {
		return itemsSelectedListener;
	}

	public void setItemsSelectedListener(OnItemsSelectedListener itemsSelectedListener) {
		this.itemsSelectedListener = itemsSelectedListener;
	}

	/**
	 * Builds a search from the current filters, using distanceMax as the distance. loadProfiles
	 * instead uses the distance derived from the visible map.
	 */
	@Override
	public BaseTask<ProfileList> getProfileListTask() {
		SearchProfileTask task = new SearchProfileTask(getActivity(), query, profileTypeKey, parentId, parentKey, parentProfileListKey, subscriberId, subscribedId, parentSubscriberId, parentSubscribedId, latitude, longitude, myLatitude, myLongitude, distanceMax, startIndex, nbResult, topParentId, parent2Id, parent2Key, sortField, sortOrder);
		task.setAllZones(allZones);
		task.setLoadingVisible(true);
		return task;
	}

	@Override
	public Class<? extends ProfileBaseCell> getProfileBaseCell() {
		// profileBaseCell is inherited; when it is null, results use SearchProfileFullCell.
		return profileBaseCell != null ? profileBaseCell : SearchProfileFullCell.class;
	}

	@Override
	public int getLayoutId() {
		// The layout differs with showMap, and slidingPanel is looked up only in the map layout.
		return showMap ? R.layout.profile_list_view_with_map : R.layout.profile_list_view_with_map_disabled;
	}
	
	@Override
	public void init() {
		super.init();
		getView().setVisibility(View.INVISIBLE);
			
		// Without the map, slidingPanel stays null, and every panel method here then does nothing
		// because of its null checks.
		if (showMap){
			slidingPanel = (SlidingUpPanelLayout)getView().findViewById(R.id.slidingLayout);
		}
		rlMap = (RelativeLayout) getView().findViewById(R.id.rlMap);
		mapView = (MapView) getView().findViewById(R.id.mapView);
		rlSearch = (RelativeLayout) getView().findViewById(R.id.rlSearch);
		etSearch = (EditText) getView().findViewById(R.id.etSearch);	
		btClear = (Button) getView().findViewById(R.id.btClear);	
		rlRefresh = (RelativeLayout) getView().findViewById(R.id.rlRefresh);	
		llRefreshProgress = (LinearLayout) getView().findViewById(R.id.llRefreshProgress);			
		btRefresh = (Button) getView().findViewById(R.id.btRefresh);		
		lvTextSearchResults = (GalrolixListView) getView().findViewById(R.id.lvTextSearchResults);		
		lvTextSearchResults.setVisibility(View.GONE);
		
		// The MapView gets onCreate whatever showMap is, and hideKeyboard still calls requestFocus
		// on it.
		mapView.onCreate(null);
		if (showMap){
			rlMap.setVisibility(View.VISIBLE);
			initSearch();
			// The map arrives asynchronously, so googleMap stays null until onMapReady. Several
			// methods check it for null for this reason.
			mapView.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					ProfileListViewSearch.this.googleMap = googleMap;	
					initGoogleMap();
				}
			});
		} else {	
			rlMap.setVisibility(View.GONE);
		}
		
	
		if (!textSearch){
			rlSearch.setVisibility(View.GONE);
			etSearch.setVisibility(View.GONE);		
		}
		// Needs lvProfiles, which super.init() provides.
		initSlidePanel();		
	}
	
	@SuppressLint("NewApi")
	private void initSlidePanel() {
		// Configures drag handling, the scrollable list, the anchor point and the state callbacks,
		// then replaces the results-count header of the list.
		if (slidingPanel!=null){
			slidingPanel.setEnableDragViewTouchEvents(true);
			slidingPanel.setScrollableView(lvProfiles, 0);
			slidingPanel.setAnchorPoint(SLIDEPANEL_ANCHOR_POSITION); 
			slidingPanel.setOverlayed(false);
			// Each state callback updates currentDisplayMode, map gestures, map padding,
			// zoom-to-fit and what a tap on a list item does.
			slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener()
			{
				@Override
				public void onPanelSlide(View panel, float slideOffset) 
				{
		
				}
		
				@Override
				public void onPanelExpanded(View panel) 
				{
					// Fully open: the refresh bar is hidden and a tap on an item collapses the
					// panel to ONE_ITEM.
					rlRefresh.setVisibility(View.GONE);
					currentDisplayMode = ProfileListDisplayMode.FULL;
					calculateMapPadding(false);
					// In AUTO mode, or with one item or none, the camera is left where it is.
					if (mapCameraChangeMode!=MapCameraChangeMode.AUTO && adapter.getItems().size()>1){
						calculateMapZoom(true);	
					}
					lvProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							ProfileListViewSearch.this.displayProfileList(ProfileListDisplayMode.ONE_ITEM);
						}
					});
				}
		
				@Override
				public void onPanelCollapsed(View panel) 
				{
					// While the suggestion list is visible, the current mode is left as it was.
					if (lvTextSearchResults.getVisibility()!=View.VISIBLE){
						currentDisplayMode = ProfileListDisplayMode.ONE_ITEM;
					}
					if (textSearch){
						etSearch.setEnabled(true);	
					}
					// Map gestures are allowed only while collapsed; onPanelAnchored turns them
					// off.
					if (googleMap != null) { 
						googleMap.getUiSettings().setAllGesturesEnabled(true);
					}
					// On the first collapse, padding is computed as anchored and the camera is
					// fitted without animation whatever the mode or count; after that, padding is
					// unanchored and the fit is animated.
					calculateMapPadding(firstLaunch);
					if (firstLaunch || (mapCameraChangeMode!=MapCameraChangeMode.AUTO && adapter.getItems().size()>1)){
						calculateMapZoom(!firstLaunch);	
						firstLaunch = false;
					}
					// The check uses the page size nbResult, not the number of listed items. When
					// it passes, a tap opens the panel to FULL.
					if (nbResult > 1){
						lvProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								ProfileListViewSearch.this.displayProfileList(ProfileListDisplayMode.FULL);
							}
						});
					}
				}
		
				@Override
				public void onPanelAnchored(View panel) 
				{     
					// Anchored: map gestures off, refresh bar hidden, padding computed for the
					// visible part of the map above the panel.
					currentDisplayMode = ProfileListDisplayMode.ANCHORED;
					if (textSearch){
						etSearch.setEnabled(true);	
					}
					if (googleMap != null) { 
						googleMap.getUiSettings().setAllGesturesEnabled(false);
					}
					rlRefresh.setVisibility(View.GONE);
					calculateMapPadding(true);
					if (mapCameraChangeMode!=MapCameraChangeMode.AUTO && adapter.getItems().size()>1){
						calculateMapZoom(true);	
					}
				}
		
			});	
			
			// Drops any earlier header tagged "headerLayout" before adding a new one, so a
			// repeated init does not stack headers. Each pass removes the first tagged view it
			// finds.
			lvProfiles.setOverScrollMode(View.OVER_SCROLL_NEVER);
			String tagTextview = "headerLayout";			
			for (int i=0;i<lvProfiles.getHeaderViewsCount();i++){
				View viewHeader = lvProfiles.findViewWithTag(tagTextview);
				if (viewHeader!=null){
					lvProfiles.removeHeaderView(viewHeader);
				}				
			}
			// Count header shown above the list. It starts GONE, and displayNbResultsHeaderView
			// shows it and sets its text.
			tvNbResults = new GalrolixTextView(getActivity());
			tvNbResults.setLayoutParams(new AbsListView.LayoutParams(-1, (int)Util.convertDpToPixel(NB_RESULTS_HEADER_VIEW_HEIGHT)));
			tvNbResults.setTextColor(Resources.ColorResources.GRAY_DARK);
			tvNbResults.setTextSize(16);
			tvNbResults.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tvNbResults.setPadding((int)Util.convertDpToPixel(10), 0, 0, 0);
			tvNbResults.setAllCaps(true);
			tvNbResults.setVisibility(View.GONE);
			tvNbResults.setEnabled(false);
			FrameLayout headerLayout = new FrameLayout(getActivity());
			headerLayout.setTag(tagTextview);
			headerLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
			headerLayout.addView(tvNbResults);
			// Grey background when pressed, white otherwise.
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Resources.ColorResources.GRAY));
			stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, new ColorDrawable(Color.WHITE));
			tvNbResults.setBackground(stateListDrawable);
			lvProfiles.addHeaderView(headerLayout);
		}		
	}
	
	private void initSearch(){	
		// A fixed parent key turns off free text search.
		if (parentKey !=null && !TextUtils.isEmpty(parentKey.trim())){
			setTextSearch(false);
		}
				
		// The bar is shown when text search is on or a category list key exists. The clear button
		// only exists in that case.
		if (textSearch==false && parentProfileListKey==null){
			rlSearch.setVisibility(View.GONE);
		} else {	
			rlSearch.setVisibility(View.VISIBLE);		
			if (textSearch) {
				etSearch.setVisibility(View.VISIBLE);	
				// On focus, the list is hidden after 100 ms, the pending map search is cancelled,
				// the category name is cleared and suggestions are shown. On blur, the category
				// name is put back if suggestions are closed.
				etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						Log.d("TEST", "OnFocusChange : "+hasFocus);
						if (hasFocus){
							// Timer tasks run on a background thread, so the panel change is
							// posted to the UI thread and skipped if the activity is gone.
							new Timer().schedule(new TimerTask() {          
								@Override
								public void run() {
									final BaseActivity ba = getActivity();									 
									if (ba != null) {										
										ba.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												displayProfileList(ProfileListDisplayMode.HIDDEN);
											}
										});
									}
								}
							}, 100); 	
							if (searchProfileTask!=null){
								searchProfileTask.cancel();
							}
							if (parentName!=null){
								changingParentName = true;
								// After this clear the text is empty, so refreshSearchText below
								// shows the category list instead of running a text search.
								etSearch.setText("");
								changingParentName = false;
							}
							refreshSearchText(etSearch.getText().toString());	
						} else {
							if (parentName!=null && lvTextSearchResults.getVisibility()==View.GONE){
								changingParentName = true;
								etSearch.setText(parentName);
								changingParentName = false;
							}
						}
						rlRefresh.setVisibility(View.GONE);
					}
				});		
				etSearch.addTextChangedListener(new TextWatcher() {			
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Only user typing counts. Each change marks the filter as changed and
						// starts a new text search with the trimmed text.
						if (!changingParentName) {
							filterChanged = true;
							refreshSearchText(s.toString().trim());	
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});			
			} else {
				etSearch.setVisibility(View.GONE);				
			}
			// The clear button uses the configured picto font and starts hidden; typing or a
			// chosen category shows it.
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), GalrolixApp.getInstance().getConfiguration().getDefaultPictoFont());
			btClear.setVisibility(View.GONE);
			btClear.setTypeface(font);
			btClear.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					clearFilter();
				}
			});		
		}		
	}
	
	private void initGoogleMap() {
		// The whole map setup, listeners included, runs only when
		// PermissionManager.checkPermission(745) passes; otherwise the map keeps its defaults.
		if (PermissionManager.checkPermission(745)) {
			try {
				// If initialisation throws, map and text search are switched off and setup stops
				// before any listener is attached.
				MapsInitializer.initialize(getActivity());
			} catch (Exception e) {
				e.printStackTrace();

				showMap = false;
				textSearch = false;
				return;
			}
						
			googleMap.setBuildingsEnabled(true);		
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.setMyLocationEnabled(true);
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setTrafficEnabled(trafficEnabled);
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);	
			
			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					selectMarker(marker);
					return true;
				}
			});	
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng position) {			
					hideKeyboard();
					bindAllItemsIfClustered();		
				}
			});
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					Log.d("TEST","camera postition : "+cameraPosition);
					if (lvTextSearchResults.getVisibility()!=View.VISIBLE && cameraPosition!=null){	
						if (cameraPosition.zoom!=googleMapZoom){
							googleMapZoom = cameraPosition.zoom;	
							bindMarkers();
						}
						if (cameraChangedByUser && mapCameraChangeMode!=MapCameraChangeMode.DISABLED && cameraPosition.target.latitude!=0d && cameraPosition.target.longitude!=0d) {					
							if (mapCameraChangeMode == MapCameraChangeMode.MANUAL) {	
								if (!MapModel.getInstance().isVisibleRegionInsideMainRegion(googleMap.getProjection().getVisibleRegion(), regionForRefresh)){
									rlRefresh.setVisibility(View.VISIBLE);
									btRefresh.setVisibility(View.VISIBLE);
									llRefreshProgress.setVisibility(View.GONE);		
								}								
							} else {	
								startIndex = 0;
								loadProfiles(cameraPosition.target.latitude, cameraPosition.target.longitude, false);								
							} 
						} else {
							// Code-driven moves, DISABLED mode and zero targets end here. Setting
							// the flag back means a code-driven move suppresses only one callback.
							cameraChangedByUser = true;
						}
					}		
				}			
			});
						
			mapView.setOnTouchListener(new View.OnTouchListener() {
				@Override
		        public boolean onTouch(View v, MotionEvent event) {
					cameraChangedByUser = true;
		            return false;
		        }
		    });
						
			lvProfiles.setOnTouchListener(new View.OnTouchListener() {
				@Override
		        public boolean onTouch(View v, MotionEvent event) {
					// Swallows drag moves while the panel is collapsed or anchored, so the list
					// content does not scroll in those modes.
					if (event.getAction()==MotionEvent.ACTION_MOVE && (currentDisplayMode == ProfileListDisplayMode.ONE_ITEM || currentDisplayMode == ProfileListDisplayMode.ANCHORED)){		            	
						return true;
					} else {
						return false;
					}
				}
			});	
			
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					ProfileListViewSearch.this.onClick(marker);
				}
			});
			
			if (mapCameraChangeMode==MapCameraChangeMode.MANUAL){
				// Marks the region as refreshed, which makes back clear the filter, swaps the
				// button for progress, and reloads from page 0 at the camera centre with filtering
				// to visible points.
				btRefresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hasRegionBeenRefresh = true;
						btRefresh.setVisibility(View.INVISIBLE);
						llRefreshProgress.setVisibility(View.VISIBLE);
						startIndex=0;
						loadProfiles(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude, true);
					}
				});	
			}
			// Hidden until a user camera move leaves regionForRefresh.
			btRefresh.setVisibility(View.GONE);
			hideKeyboard();
		}
	}
	
	
	@Override
	public void load() throws Exception {
		if (parentKey != null) {
			ProfileEntity profile = new GetProfileFromKeyTask(parentKey, getActivity()).execute();
			if (profile != null) {
				parentId = profile.getId();
				parentName = profile.getDisplayName();				
			}
		} else if (parentId != null) {
			ProfileEntity profile = new GetProfileFromIdTask(parentId, getActivity()).execute();
			parentId = profile.getId();
			parentName = profile.getDisplayName();
		}
		// Only the top parent's display name is kept here; bind and restoreState use it for the
		// title.
		if (topParentId != null) {
			ProfileEntity profile = new GetProfileFromIdTask(topParentId, getActivity()).execute();
			topParentName = profile.getDisplayName();
		}
		super.load();
		
		// The category suggestions come from the top parent's children when topParentId is set,
		// and otherwise from the list named by parentProfileListKey.
		if (topParentId!=null){
			parentProfileList = new GetChildrenProfilesTask(getActivity(), topParentId, null, false, 0, 200).execute();
		} else if (parentProfileListKey!=null){
			parentProfileList = new GetProfileListFromKeyTask(parentProfileListKey, getActivity()).execute();
		}
	}
	
	@Override
	public void bind() {
		super.bind();
		
		if (etSearch!=null){
			if (searchPlaceHolder!=null){
				etSearch.setHint(searchPlaceHolder);
			}
		}
		
		// Any marker build started for the previous data is dropped before rebinding.
		cancelCurrentBindMarker();
		// The category adapter is built only once. Picking a category sets it as the parent
		// filter, closes suggestions and reloads.
		if (parentProfileList!=null && parentAdapter==null){			
			parentAdapter = new ProfileListAdapter(getActivity(), parentProfileList, fragment.getImageModel());
			parentAdapter.setProfileBaseCell(CategoryCell.class);	
			parentAdapter.setFragment(fragment);
			
			lvTextSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ProfileSummary category = (ProfileSummary)parentAdapter.getItem(position);
					parentId = category.getProfileId();
					parentName = category.getDisplayName();
					filterChanged = true;
					btClear.setVisibility(View.VISIBLE);
					lvTextSearchResults.setVisibility(View.GONE);
					displayProfileList(currentDisplayMode);
					hideKeyboard();		
					refreshData();
				}
			});
		}
		
		// A changed filter that has a parent but returned no profiles is dropped, and data is
		// reloaded without it.
		if (filterChanged && profileList.isEmpty() && parentId!=null){
			clearFilter();
			refreshData();
		} else {
			// Puts the parent name in the field under the guard, so no text search starts, and
			// shows the clear button only when a parent is set.
			if (parentName!=null){
				changingParentName = true;
				etSearch.setText(parentName);
				btClear.setVisibility(View.VISIBLE);
				changingParentName = false;
			} else {
				btClear.setVisibility(View.GONE);
			}
			
			displayCategoryTitle();
			
			// With the map: applies the requested mode with forced repositioning, fits the camera
			// without animation, records the region that MANUAL mode compares against, resumes the
			// MapView and possibly chains the next page.
			if (showMap) {
				displayProfileList(displayMode, true);
				calculateMapZoom(false);
				
				if (googleMap!=null){
					regionForRefresh = googleMap.getProjection().getVisibleRegion();
				}	
				
				mapView.onResume();
				
				checkIfNextPageMustBeLoaded(profileList, false);
			}
		}
	}
	
	private void displayCategoryTitle() {
		// Title order: a non-empty top parent name first, then the fragment title when parentName
		// is empty, otherwise parentName.
		if (enableTitleNavigation) {
			if (!TextUtils.isEmpty(topParentName)) {
				fragment.getBaseActivity().setNavigationBarTitle(topParentName);				
			} else if (TextUtils.isEmpty(parentName)) {
				fragment.getBaseActivity().setNavigationBarTitle(fragment.getTitle());								
			} else {
				fragment.getBaseActivity().setNavigationBarTitle(parentName);
			}
		}
	}

	/**
	 * Opens the panel to the anchor fraction and is a no-op without a panel.
	 */
	private void displayProfileListAnchored(){
		if (slidingPanel!=null){
			slidingPanel.expandPane(SLIDEPANEL_ANCHOR_POSITION);
		}		
	}
	
	private void displayProfileListOneItem(){
		if (slidingPanel!=null){
			slidingPanel.collapsePane();
		}		
	}
	
	protected void displayProfileList(ProfileListDisplayMode displayMode) {
		displayProfileList(displayMode, false);
	}
	
	/**
	 * FULL and ANCHORED are lowered by the item count: 0 items become HIDDEN and 1 item becomes
	 * ONE_ITEM, so asking for ANCHORED with one result collapses the panel. Sliding is allowed
	 * only with more than one item.
	 */
	protected void displayProfileList(ProfileListDisplayMode displayMode, final boolean forcePosition) {	
		Log.d("PROFILELISTVIEWSEARCH","displayProfileList : "+displayMode);
		if (slidingPanel!=null && displayMode !=null){	
			if (displayMode==ProfileListDisplayMode.FULL || displayMode==ProfileListDisplayMode.ANCHORED){
				if (adapter.getItems().size()==0){
					displayMode = ProfileListDisplayMode.HIDDEN;					
				} else if (adapter.getItems().size()==1){
					displayMode = ProfileListDisplayMode.ONE_ITEM;					
				}
			}
				
			// With 0 or 1 items the user cannot drag the panel.
			slidingPanel.setSlidingEnabled(adapter!=null && adapter.getItems()!=null && adapter.getItems().size()>1);
			
			// Sets the header and the panel height for the final mode before the pane is moved.
			displayNbResultsHeaderView(displayMode);
			
			switch (displayMode) {
				// The collapsed pane height was already set to 1 by the header update, because
				// HIDDEN hides the list.
				case HIDDEN:		
					slidingPanel.collapsePane();					
					if (forcePosition){ //Reapply twice, after 100 ms and after a further second
						new Timer().schedule(new TimerTask(){          
							@Override
							public void run(){
								BaseActivity ba = getActivity();
								if (ba != null) {
									ba.runOnUiThread(new Runnable(){
										@Override
										public void run(){
											slidingPanel.collapsePane();				
										}
									});
									new Timer().schedule(new TimerTask(){          
										@Override
										public void run(){
											BaseActivity ba = getActivity();
											if (ba != null) {
												ba.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														slidingPanel.collapsePane();				
													}
												});
											}
										}
									}, 1000);	
								}
							}
						}, 100);
					}
					break;
				case ANCHORED:			
					displayProfileListAnchored();
					if (forcePosition){ //Reapply twice, after 100 ms and after a further second
						new Timer().schedule(new TimerTask(){          
							@Override
							public void run(){
								BaseActivity ba = getActivity();
								if (ba != null) {
									ba.runOnUiThread(new Runnable(){
										@Override
										public void run(){
											displayProfileListAnchored();
										}
									});
									new Timer().schedule(new TimerTask(){          
										@Override
										public void run(){
											BaseActivity ba = getActivity();
											if (ba != null) {
												ba.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														displayProfileListAnchored();
													}
												});
											}
										}
									}, 1000);	
								}
							}
						}, 100);
					}
					break;
				// Collapses to the height set for one cell or for the count header.
				case ONE_ITEM:
					displayProfileListOneItem();
					if (forcePosition){ //Reapply twice, after 100 ms and after a further second
						new Timer().schedule(new TimerTask(){          
							@Override
							public void run(){
								BaseActivity ba = getActivity();
								if (ba != null) {
									ba.runOnUiThread(new Runnable(){
										@Override
										public void run(){
											displayProfileListOneItem();
										}
									});
									new Timer().schedule(new TimerTask(){          
										@Override
										public void run(){
											BaseActivity ba = getActivity();
											if (ba != null) {
												ba.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														displayProfileListOneItem();
													}
												});
											}
										}
									}, 1000);	
								}
							}
						}, 100);
					}
					break;
				// FULL is applied only once, with no delayed repeats.
				case FULL:		
					slidingPanel.expandPane();
					break;
			}		
		}		
	}	
	
	/**
	 * With more than one item and a visible mode, the count header is shown and the panel height
	 * becomes 70 dp in pixels, for example 70 × 2.0 density = 140 px. Otherwise the header is
	 * hidden and the height is the first cell's height, or 1 when hidden or empty.
	 */
	protected void displayNbResultsHeaderView(ProfileListDisplayMode displayMode) {
		if (slidingPanel!=null){			
			if (adapter != null && adapter.getItems() != null && adapter.getItems().size()>1 && displayMode !=ProfileListDisplayMode.HIDDEN) {	
				adapter.notifyDataSetChanged();
				tvNbResults.setVisibility(View.VISIBLE);	
				// A selected marker whose items all share one position uses the "place found"
				// wording; any other case uses the general count wording.
				if (selectedMarker!=null && !MapModel.getInstance().haveDifferentPositions(getItems(selectedMarker))){
					tvNbResults.setText(Resources.StringResources.MAP_SEARCH_PLACE_FOUND(adapter.getItems().size()));
				} else {
					tvNbResults.setText(Resources.StringResources.MAP_SEARCH_FOUND(adapter.getItems().size()));				
				}
							
				if (getActivity() != null) {
					int marginPixel = (int)(NB_RESULTS_HEADER_VIEW_HEIGHT * getActivity().getResources().getDisplayMetrics().density);
					slidingPanel.setPanelHeight(marginPixel);					
				}		
				
				lvProfiles.setVisibility(View.VISIBLE);
			} else {	
				tvNbResults.setText(null);
				tvNbResults.setVisibility(View.GONE);				
				if (displayMode !=ProfileListDisplayMode.HIDDEN && adapter!=null && adapter.getCount()>0){	
					lvProfiles.setVisibility(View.VISIBLE);
					if (slidingPanel!=null){
						slidingPanel.setPanelHeight(adapter.getProfileCellHeight(lvProfiles, 0));	
					}			
				} else {
					lvProfiles.setVisibility(View.GONE);
					if (slidingPanel!=null){
						slidingPanel.setPanelHeight(1);	
					}			
				}			
			}	
			
			// ONE_ITEM always ends collapsed, even after the height change above.
			if (displayMode == ProfileListDisplayMode.ONE_ITEM && slidingPanel!=null){
				slidingPanel.collapsePane();
			}
		}
	}	

	/**
	 * Requires googleMap to be ready. Markers are computed asynchronously from the whole
	 * profileList, not from the adapter's possibly narrowed items, using the visible bounds and
	 * the map width scaled by density.
	 */
	protected void bindMarkers() {
		displayNbResultsHeaderView(currentDisplayMode);		
		
		if (getActivity()!=null && profileList!=null && !profileList.isEmpty()  && lvTextSearchResults.getVisibility()!=View.VISIBLE){	
			final LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
			
			cancelCurrentBindMarker();
			
			getMarkerOptionsTask = new GetMapMarkerOptionsTask(profileList, bounds, mapView.getWidth() * getActivity().getResources().getDisplayMetrics().density , getActivity());	
			getMarkerOptionsTask.setClusteringEnabled(isClusteringEnabled);
			getMarkerOptionsTask.executeAsync(new Task.ITaskListener<Map<MarkerOptions, List<ProfileListSearchItem>>>() {
				@Override public void onStart() {}
				@Override public void onCancel() {}
				
				@Override
				public void onSuccess(Map<MarkerOptions, List<ProfileListSearchItem>> result) {
					// Checked again because suggestions may have opened while the task ran. In
					// that case the old markers stay.
					if (lvTextSearchResults.getVisibility()!=View.VISIBLE){
						markerProfileMap.clear();
						// Clearing the map and the map of markers together keeps every key in
						// markerProfileMap on the map.
						googleMap.clear();				
						for (MarkerOptions markerOptions : result.keySet()) {
							Marker marker = googleMap.addMarker(markerOptions);
							markerProfileMap.put(marker, result.get(markerOptions));		
						}				
						// The info window adapter is replaced on every rebuild and reads
						// markerProfileMap to fill each window.
						googleMap.setInfoWindowAdapter(new MapCustomInfoWindowAdapter(
								getActivity(), getActivity()
								.getLayoutInflater(), markerProfileMap));
					}
				}
				
				@Override public void onError(Exception e) {}
			});
		}
	}

	private void customIconWithPicture(MarkerOptions markerOptions) {
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
		Bitmap bmp = Bitmap.createBitmap(80, 80, conf);
		Canvas canvas = new Canvas(bmp);

		// paint defines the text color and size
		Paint color = new Paint();
		color.setTextSize(35);
		color.setColor(Color.BLACK);

		// modify canvas
		canvas.drawBitmap(BitmapFactory.decodeResource(Util.getAppContext()
				.getResources(), R.drawable.logo), 0, 0, color);
		canvas.drawText("User Name!", 30, 40, color);

		// add marker to Map
		  markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp))
		  .anchor(0.5f, 1);
	}
	
	/**
	 * Cancels and forgets the marker task, so a late result cannot redraw markers.
	 */
	private void cancelCurrentBindMarker() {
		if (getMarkerOptionsTask!=null){
			getMarkerOptionsTask.cancel();
			getMarkerOptionsTask = null;
		}
	}
	
	/**
	 * Clears the marker selection. If a cluster had narrowed the list, restores all of profileList
	 * and animates a fit. Then reapplies the panel: while expanded it keeps displayMode unless
	 * that is ONE_ITEM; while collapsed, ANCHORED becomes ONE_ITEM.
	 */
	private void bindAllItemsIfClustered(){
		selectedMarker = null;
		if (clusterSelected){
			clusterSelected = false;
			adapter.setItems(profileList.getElements());
			calculateMapZoom(true);
		}
		if (slidingPanel!=null && slidingPanel.isExpanded()){
			if (displayMode != ProfileListDisplayMode.ONE_ITEM){			
				displayProfileList(displayMode);
			}
		} else {
			if (displayMode == ProfileListDisplayMode.ANCHORED) {
				displayProfileList(ProfileListDisplayMode.ONE_ITEM);
			} else {
				displayProfileList(displayMode);				
			}
		}
	}
	
	@Override
	public void refreshData() {	
		hasRegionBeenRefresh = false;
		startIndex = 0;
		clusterSelected = false;
		latitude = myLatitude;
		longitude = myLongitude;
		getProfileListTask().executeAsync(new Task.ITaskListener<ProfileList>() {
			@Override	public void onStart() {	}			
			@Override public void onCancel() {}
			@Override
			public void onSuccess(ProfileList profileList) {
				ProfileListViewSearch.this.profileList = profileList;
				ProfileListViewSearch.this.bind();
			}			
			@Override public void onError(Exception error) {}
		});
	}

	/**
	 * Computes map padding so the fitted markers sit in the part of the map not covered by the
	 * search bar or the panel. Nothing happens without a panel or while suggestions are shown.
	 */
	private void calculateMapPadding(boolean anchored) {
		if (slidingPanel!=null && lvTextSearchResults.getVisibility()!=View.VISIBLE){
			int leftRightPadding = 0;
			int topPadding = 0;
			int bottomPadding = 0;
			
			if (rlSearch.getVisibility() == View.VISIBLE) {
				// Example: a bar measured at 48 px with 8 px top and bottom padding gives 64,
				// doubled to 128 when not anchored.
				topPadding += rlSearch.getMeasuredHeight() + rlSearch.getPaddingTop() + rlSearch.getPaddingBottom(); 
				if (!anchored) {
					topPadding = topPadding * 2;	
				}		
			} else {
				topPadding = (int)(MARKER_HEIGHT * fragment.getResources().getDisplayMetrics().density);
			}
			
			// Starts slightly negative, at minus 4% of the panel height: a 1000 px panel gives
			// −40.
			bottomPadding = -(int) (slidingPanel.getMeasuredHeight() * 0.04f);
			
			Log.d("TEST","ProfileListViewSearch.calculateMapPadding : "+anchored);
			if (anchored) {
				// Anchored example with a 1000 px panel and map, slide offset 0.45 and parallax 0:
				// top = 64 − 70 = −6 and bottom = −40 + 1000 − 450 = 510.
				topPadding -= (slidingPanel.getCurrentParalaxOffset() + (int) (slidingPanel.getMeasuredHeight() * 0.07f)); 
				bottomPadding += mapView.getMeasuredHeight() - (int) (slidingPanel.getMeasuredHeight() * slidingPanel.getCurrentSlideOffset()) + slidingPanel.getCurrentParalaxOffset();
			} 
			
			leftRightPadding = (int) (10 * fragment.getResources().getDisplayMetrics().density);
		
			if (googleMap != null) { 
				googleMap.setPadding(leftRightPadding, topPadding, leftRightPadding, bottomPadding);
			}	
		}		
	}

	/**
	 * Fits the camera to the adapter's current items with 45 dp padding. It is skipped while
	 * suggestions are visible, and profileList must be non-null because its size sets the list
	 * capacity.
	 */
	private void calculateMapZoom(boolean animated) {
		if (lvTextSearchResults.getVisibility()!=View.VISIBLE){
			List<ProfileListSearchItem> items = new ArrayList<ProfileListSearchItem>(profileList.getElements().size());

			for (IProfileListElement item : adapter.getItems()){
				items.add((ProfileListSearchItem) item);
			}

			double addDelta = 0d;
			// When all items share one point the bounds would be empty, so a delta of 0.0004 is
			// passed to widen them.
			if (!MapModel.getInstance().haveDifferentPositions(items)){
				addDelta = 0.0004f;
			}
			
			// Marks the coming camera move as code-driven, so its callback neither reloads nor
			// offers a refresh.
			cameraChangedByUser = false; 
			
			try {
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(MapModel.getInstance().getLatLngBounds(items, addDelta), (int) (45 * fragment.getResources().getDisplayMetrics().density));

				if (googleMap != null && cameraUpdate!=null) {
					if (animated) {
						googleMap.animateCamera(cameraUpdate, 500, null);						
					} else {
						googleMap.moveCamera(cameraUpdate);
					}
				}
			} catch (Exception exc) {
				if (Fabric.isInitialized()) {
					Crashlytics.logException(exc);
				}
			}
		}
	}
	
	/**
	 * Distance between the south-west and north-east corners of the view divided by 2.5. A
	 * diagonal of 10,000 gives 4,000, in whatever unit MapModel returns.
	 */
	private long getDisplayedDistance() {
		return (long) (MapModel.getInstance().getDistanceBetween(googleMap.getProjection().getVisibleRegion().latLngBounds.southwest, googleMap.getProjection().getVisibleRegion().latLngBounds.northeast) / 2.5);
	}

	/**
	 * Requires googleMap. Records the region for MANUAL comparison, moves the search centre,
	 * cancels any earlier search and searches within the visible distance from startIndex.
	 */
	protected synchronized void loadProfiles(final double latitude, final double longitude, final boolean deleteNoVisiblePoints) {
		regionForRefresh = googleMap.getProjection().getVisibleRegion();
		
		this.longitude = longitude;
		this.latitude = latitude;
		if (searchProfileTask!=null){
			searchProfileTask.cancel();
		}
		
		searchProfileTask = new SearchProfileTask(getActivity(), query, profileTypeKey, parentId, parentKey, parentProfileListKey, subscriberId, subscribedId, parentSubscriberId, parentSubscribedId, this.latitude, this.longitude, myLatitude, myLongitude, getDisplayedDistance(), startIndex, nbResult, topParentId, parent2Id, parent2Key, sortField, sortOrder);
		searchProfileTask.setAllZones(allZones);
		searchProfileTask.setCurrentProfileList(profileList);
		searchProfileTask.setWaitBeforeExecute(true);
		searchProfileTask.executeAsync(new Task.ITaskListener<ProfileList>() {
			@Override public void onStart() {
				llRefreshProgress.setVisibility(View.VISIBLE);		
			}
			@Override public void onCancel() {}	
			@Override
			public void onSuccess(ProfileList result) {
				// An empty page hides the refresh bar, and a toast appears only if it was the
				// first page. Later empty pages just end the chain.
				if (result == null || result.isEmpty()) {
					rlRefresh.setVisibility(View.GONE);
					if (startIndex ==0) {
						final BaseActivity ba = getActivity();
						if (ba != null) {
							ba.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), Resources.StringResources.SEARCH_AREA_NO_RESULTS, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} else {		
					cancelCurrentBindMarker();
					
					// The result becomes profileList only when nothing is loaded yet.
					if (ProfileListViewSearch.this.profileList==null || ProfileListViewSearch.this.profileList.isEmpty()){
						ProfileListViewSearch.this.profileList = result;	
					}
					
					// Refresh-button searches trim the list to points in view before the markers
					// are rebuilt.
					if (deleteNoVisiblePoints){
						filterOnVisiblePoints();
						adapter.notifyDataSetChanged();						
					}
					if (currentDisplayMode != ProfileListDisplayMode.HIDDEN) {
						adapter.notifyDataSetChanged();
					}
					bindMarkers();	
					
					// Uses this page's size to decide whether to fetch the next one, which keeps
					// the same centre and filtering.
					checkIfNextPageMustBeLoaded(result, deleteNoVisiblePoints);					
				}				
			}
			// The button was hidden by the refresh tap, so it comes back in MANUAL mode to allow a
			// retry.
			@Override public void onError(Exception error) {
				if (getMapCameraChangeMode() == MapCameraChangeMode.MANUAL) {
					btRefresh.setVisibility(View.VISIBLE);
				}	
			}
		});
	}
	
	/**
	 * Keeps only items inside the current visible bounds and rewrites the items, elements and
	 * adapter of profileList. If none is visible, everything is left unchanged. Every item must be
	 * a ProfileListSearchItem.
	 */
	private void filterOnVisiblePoints(){
		Log.d("TEST", "ProfileListViewSearch.filterOnVisiblePoints");
		LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		List<ProfileListItem> newProfileListItems = new ArrayList<ProfileListItem>();
		List<IProfileListElement> newProfileListElements = new ArrayList<IProfileListElement>();
		
		for (ProfileListItem item : profileList.getItems()){
			ProfileListSearchItem markerItem = (ProfileListSearchItem) item;
			Log.d("MAP_POINT", "lat: " + markerItem.getLatitude() + " long: " + markerItem.getLongitude());
			if (bounds.contains(new LatLng(markerItem.getLatitude(), markerItem.getLongitude()))){
				newProfileListItems.add(item);
				IProfileListElement element = item;
				newProfileListElements.add(element);
			}
		}

		if (!newProfileListElements.isEmpty()){
			profileList.setElements(newProfileListElements);
			profileList.setItems(newProfileListItems);	
			adapter.setItems(profileList.getElements());
		}
	}

	private void checkIfNextPageMustBeLoaded(ProfileList result, boolean deleteNoVisiblePoints) {
		// Any missing piece, or autoReloadOnFirstStart, ends paging and hides the refresh bar.
		if (result == null || result.getElements() == null || latitude == null || longitude == null || autoReloadOnFirstStart) {
			rlRefresh.setVisibility(View.GONE);
		} else {		
			// Only a full page advances. Example: with nbResult 25 and startIndex 150, a full page
			// moves it to 175, which is still under 200, so the next page loads. The early return
			// keeps the progress bar visible.
			if (result.getElements().size() == nbResult) {
				startIndex += result.getElements().size();
				if (startIndex < maxResultsDisplayed) {		
					loadProfiles(latitude, longitude, deleteNoVisiblePoints);
					return;
				} 				
			} 
			rlRefresh.setVisibility(View.GONE);	
		}		
	}

	/**
	 * Always shows the suggestion list. Empty text shows the category adapter, or keeps whatever
	 * adapter was set if there is none. Other text runs a search from offset 0 that ignores
	 * parentId and parentKey and replaces the adapter with its results.
	 */
	private void refreshSearchText(String query){
		lvTextSearchResults.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(query)){
			if (parentAdapter!=null){
				lvTextSearchResults.setAdapter(parentAdapter);
			}
		} else {
			btClear.setVisibility(View.VISIBLE);
			SearchProfileTask taskSearchText = new SearchProfileTask(fragment.getBaseActivity(), query, profileTypeKey, null, null, parentProfileListKey, subscriberId, subscribedId, parentSubscriberId, parentSubscribedId, latitude, longitude, myLatitude, myLongitude, distanceMax, 0, nbResult, topParentId, parent2Id, parent2Key, sortField, sortOrder);
			taskSearchText.setAllZones(allZones);
			taskSearchText.executeAsync(new Task.ITaskListener<ProfileList>() {
				@Override public void onStart() {}
				@Override public void onCancel() {}
				@Override
				public void onSuccess(ProfileList result) {
					// A null result shows an empty list rather than the previous matches.
					ProfileListAdapter adapter = new ProfileListAdapter(getActivity(), result != null ? result : new ProfileList(), fragment.getImageModel());
					adapter.setProfileBaseCell(SearchProfileFullCell.class);
					lvTextSearchResults.setAdapter(adapter);					
				}
				@Override public void onError(Exception error) {}
			});
		}
	}
	
	/**
	 * Returns null for a marker that is no longer in the map.
	 */
	protected List<ProfileListSearchItem> getItems(Marker marker) {
		return markerProfileMap.get(marker);
	}

	/**
	 * Remembers the marker and moves the camera as a code-driven move. Spread items are fitted
	 * over 750 ms; items sharing one point are centred over 350 ms.
	 */
	private void selectMarker(final Marker marker) {
		selectedMarker = marker;
		final List<ProfileListSearchItem> items = getItems(marker);
		hideKeyboard();
		cameraChangedByUser = false;
		if (MapModel.getInstance().haveDifferentPositions(items)) {		
			googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(MapModel.getInstance().getLatLngBounds(items), (int) (45 * fragment.getResources().getDisplayMetrics().density)), 750, null);	
		} else {			
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), 350, null);	
		}
		
		// A single profile with loading enabled is fetched after 400 ms from the Timer thread.
		// Progress is shown only when the cached copy is not up to date, and a failure hides the
		// panel.
		if (items.size()==1 && loadProfileSelectMarker){
			new Timer().schedule(new TimerTask() {          
				@Override
				public void run() {									
					GetProfileFromIdTask task = new GetProfileFromIdTask(items.get(0).getProfileId(), getActivity());
					task.setProgressVisible(!ProfileModel.getInstance().isProfileInCacheUpToDate(items.get(0).getProfileId()));
					task.setProgressCancelable(false);
					task.executeAsync(new Task.ITaskListener<ProfileEntity>() {														
						@Override public void onStart() {}
						@Override public void onCancel() {}														
						@Override
						public void onSuccess(ProfileEntity result) {
							selectMarkerBind(marker,items);											
						}
						
						@Override
						public void onError(Exception error) {
							displayProfileList(ProfileListDisplayMode.HIDDEN);
						}
					});
				}
			}, 400); 
		} else {
			selectMarkerBind(marker, items);	
		}		
	}
	
	/**
	 * The listener, when set, takes over completely. Otherwise the adapter is narrowed to the
	 * marker's items, clusterSelected is set and the panel collapses to ONE_ITEM.
	 */
	private void selectMarkerBind(Marker marker, List<ProfileListSearchItem> items){
		if (itemsSelectedListener != null) {
			itemsSelectedListener.onItemsSelected(items);
		} else {
			clusterSelected = true;
			adapter.setItems(ProfileListModel.getInstance().getProfileListFromProfileListSearchItems(items).getElements());
			displayProfileList(ProfileListDisplayMode.ONE_ITEM);
		}
	}
		
	/**
	 * Empties the field under the guard, drops the query and the parent filter, closes suggestions
	 * and the keyboard, and reloads. topParentId and the other filters stay.
	 */
	private void clearFilter() {
		changingParentName = true;
		etSearch.setText("");
		changingParentName = false;
		query = "";
		parentId = null;
		parentName = null;
		btClear.setVisibility(View.GONE);
		lvTextSearchResults.setVisibility(View.GONE);		
		hideKeyboard();			
		refreshData();
	}
	
	/**
	 * Only with text search: hides the panel now and again after 100 ms, then focuses the field
	 * and dispatches a down/up touch at 0,0 so it reacts as if tapped.
	 */
	public void showSearchScreen(){	
		if (isTextSearch()){
			displayProfileList(ProfileListDisplayMode.HIDDEN, true);
			new Timer().schedule(new TimerTask() {          
				@Override
				public void run() {
					final BaseActivity ba = getActivity();
					if (ba != null) {
						ba.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								displayProfileList(ProfileListDisplayMode.HIDDEN);
							}
						});
					}
				}
			}, 100); 

			etSearch.setEnabled(true);
			etSearch.requestFocus();
			etSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN, 0, 0, 0));
			etSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_UP, 0, 0, 0));
		}
	}
	
	/**
	 * Focus goes to the map before the field loses focus. The field's blur listener then runs and
	 * may put the parent name back.
	 */
	private void hideKeyboard() {
		mapView.requestFocus(); 
		etSearch.clearFocus();
		Util.hideSoftKeyboard(fragment.getBaseActivity());
	}
	
	@Override
	protected void onSoftKeyboardClosed(int softKeyboardHeight) {
		super.onSoftKeyboardClosed(softKeyboardHeight);
		if (lvTextSearchResults!=null){
			ViewGroup.LayoutParams params = lvTextSearchResults.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lvTextSearchResults.setLayoutParams(params);	
		}	
	}	
	
	@Override
	public boolean onKeyDown(int index, KeyEvent event) {
		if (index == KeyEvent.KEYCODE_BACK){
			if ((filterChanged && (parentId!=null || (etSearch!=null && etSearch.getText()!=null && !etSearch.getText().toString().trim().equals(""))) || hasRegionBeenRefresh)){
				clearFilter();
				return true;
			} else if (lvTextSearchResults!=null && (lvTextSearchResults.getVisibility()==View.VISIBLE)){
				lvTextSearchResults.setVisibility(View.GONE);
				bindAllItemsIfClustered();
				hideKeyboard();
				return true;
			} 	
		}
		return false;
	}

	protected void onClick(Marker marker) {
		// clusters open nothing, only single profiles
		if (markerProfileMap.get(marker).size() <= 1) {
			// Opens the profile with its id and update stamp and passes no listener.
			ProfileSummary profile = markerProfileMap.get(marker).get(0);
			ShowProfileTask task = new ShowProfileTask(profile.getProfileId(), profile.getUpdated(), getActivity());
			task.executeAsync(null);
		}
	}

	@Override
	public void saveState() {
		super.saveState();
		
		if (PermissionManager.checkPermission(745)) {
			if (googleMap != null) {
				googleMap.setMyLocationEnabled(false);
			}
		}
	}

	@Override
	public void restoreState() {
		super.restoreState();
		
		if (PermissionManager.checkPermission(745)) {
			if (googleMap != null) {
				googleMap.setMyLocationEnabled(true);
			}	
			
			displayCategoryTitle();
			if (currentDisplayMode == ProfileListDisplayMode.ANCHORED){
				new Timer().schedule(new TimerTask(){          
					@Override
					public void run(){
						BaseActivity ba = getActivity();
						if (ba != null) {
							ba.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									if (slidingPanel!=null){
										slidingPanel.expandPane(SLIDEPANEL_ANCHOR_POSITION+0.005f);
										new Timer().schedule(new TimerTask(){          
											@Override
											public void run(){
												BaseActivity ba = getActivity();
												if (ba != null) {
													ba.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															slidingPanel.expandPane(SLIDEPANEL_ANCHOR_POSITION);
														}
													});
												}
											}
										}, 10);	
									}
								}
							});
						}
					}
				}, 100);		
					
			}		
		}
			
	}
	
	public boolean isEnableTitleNavigation() {
		return enableTitleNavigation;
	}

	/**
	 * The argument is stored as is, so passing true turns title navigation on.
	 */
	public void setEnableTitleNavigation(boolean disableTitleNavigation) {
		this.enableTitleNavigation = disableTitleNavigation;
	}

	public boolean isClusteringEnabled() {
		return isClusteringEnabled;
	}

	/**
	 * Read by the next bindMarkers, which passes it to GetMapMarkerOptionsTask.
	 */
	public void setClusteringEnabled(boolean isClusteringEnabled) {
		this.isClusteringEnabled = isClusteringEnabled;
	}

	public Long getTopParentId() {
		return topParentId;
	}

	/**
	 * Must be set before load() to get the top parent's name and its children as categories. Every
	 * search also passes it.
	 */
	public void setTopParentId(Long topParentId) {
		this.topParentId = topParentId;
	}

	public String getTopParentName() {
		return topParentName;
	}

	public void setTopParentName(String topParentName) {
		this.topParentName = topParentName;
	}
	
	public Boolean getAllZones() {
		return allZones;
	}

	/**
	 * Used by searches built after this call; tasks already running keep their value.
	 */
	public void setAllZones(Boolean allZones) {
		this.allZones = allZones;
	}
	
}
