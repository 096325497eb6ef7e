/*
 * Shows one profile's page as a feed list topped by scrollable header views: a cover, an album
 * slider and an information block. init() creates the header objects, load() fetches the profile
 * and the related profiles of each configured section, and bind() adds the headers, applies
 * margins and then binds the inherited feed. The feed is paged through GetFeedsTask with different
 * flag pairs, and only when the profile type's configuration enables feeds. Those calls share the
 * inherited loading flag and the bottom progress bar. Subclasses adjust the page through
 * getProfileHeader, displayProfileHeaderCover, getMarginToApply and bindBlocs.
 */
package com.galrolix.framework.component;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.AlbumSliderHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.configuration.ProfileTypeSection;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetFeedsTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedProfileListView extends FeedListView {
	
	// data
	protected Long profileId;
	protected String profileKey;
    protected ProfileTypeConfiguration profileTypeConfiguration;
    /**
     * Replaced on every load(); a section gets an entry only when at least one profile was found
     * for it.
     */
    protected Map<ProfileTypeSection, List<ProfileSummary>> sectionProfiles = new HashMap<ProfileTypeSection, List<ProfileSummary>>();
	/**
	 * Stays null until loadProfile finds the profile; bind() then shows the not-found message
	 * instead of headers and feed.
	 */
	public Profile profile;
	
	// Info views
	protected LinearLayout llHeader;
	protected AlbumSliderHeader albumSliderHeader;
	protected IProfileHeader profileHeader;
	protected ProfileInfoView profileInfoView;
    /**
     * Keeps every view added as a list header, in the order added, so applyMargin can tell which
     * one is last.
     */
    protected List<View> scrollableHeaders;
    /**
     * When false, bind() skips both the info headers and applyMargin and binds only the feed.
     */
    protected Boolean displayHeaders = true;
	
	@Override
    public int getLayoutId() {
		return R.layout.feeds_profile;
	}
	
	protected boolean displayProfileHeaderCover() {
		return true;
	}
	
	public FeedProfileListView(SlidePagerFragment fragment, Long profileId) {
		// The feed key is built from the id, e.g. id 42 gives "v2-feed-42"; profileId is assigned
		// only after the chained constructor returns.
		this(fragment, "v2-feed-" + profileId, false, false, false, false, null, null, null, FeedItemAdapter.FeedDatetimeType.Header, false, null, FeedFragmentBase.Type.FEEDS);
		this.profileId = profileId;
	}
	
	public FeedProfileListView(SlidePagerFragment fragment, String profileKey) {
		// The key is lowercased with the default locale, e.g. "Paris" gives "v2-feed-paris"; a
		// null profileKey throws here.
		this(fragment, "v2-feed-" + profileKey.toLowerCase(Locale.getDefault()), false, false, false, false, null, null, null, FeedItemAdapter.FeedDatetimeType.Header, false, null, FeedFragmentBase.Type.FEEDS);
		this.profileKey = profileKey;
	}
	
	public FeedProfileListView(SlidePagerFragment fragment, String profileKey, FeedItemAdapter.FeedDatetimeType feedDatetimeType) {
		this(fragment, "v2-feed-" + profileKey.toLowerCase(Locale.getDefault()), false, false, false, false, null, null, null, feedDatetimeType, false, null, FeedFragmentBase.Type.FEEDS);
		this.profileKey = profileKey;
	}

	public FeedProfileListView(SlidePagerFragment fragment, String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers, String[] postKeys,
			String[] excludedPostKeys, String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined, Action.ActionType scoringType, FeedFragmentBase.Type type) {
		super(fragment, keyStart, loadComment, isGroup, post, subscribers, postKeys, excludedPostKeys, groupKey, timeType, margined, scoringType, type);
		setEmptyText(null);
	}

	@Override
	public void init() {
		super.init();
		llHeader = (LinearLayout) getView().findViewById(R.id.llHeader);
		scrollableHeaders = new ArrayList<View>();
		// Runs after scrollableHeaders exists, so the header objects created here can be added to
		// it later.
		initInfoHeaders();
	}
	
	/**
	 * Both tasks run with execute(), so this blocks until the profile arrives; if neither key nor
	 * id is set, profile keeps its current value.
	 */
	protected void loadProfile() throws Exception {
		// Load profile
		if(profileKey != null) {
			profile = 
	    		ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromKeyTask(profileKey, getActivity()).execute());
		} else if(profileId != null) {
			profile = 
		    		ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromIdTask(profileId, getActivity()).execute());
		}
		if(profile != null) {
			// isFeedsEnabled changes only when a profile was found; otherwise it keeps its
			// previous value.
			isFeedsEnabled = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).isFeedsEnabled();
		}
	}

	@Override
	public void load() throws Exception {
		// Load profile
		loadProfile();
		// Returning early leaves sectionProfiles and profileTypeConfiguration as they were; bind()
		// then reports the profile as not found.
		if(profile == null) {
			return;
		}
		if(isFeedsEnabled) {
			super.load();
		} else {
			// With feeds disabled, no feed is loaded and the bottom progress bar is hidden, so
			// only the headers show.
			this.displayBottomProgressBar(false);
		}
        this.profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
		// Load sections profiles
		List<ProfileTypeSection> sections = this.profileTypeConfiguration.getSections();
		// Rebuilding the map keeps a second load() from appending duplicates to the lists of the
		// first.
		sectionProfiles = new HashMap<ProfileTypeSection, List<ProfileSummary>>();
		for(ProfileTypeSection section: sections) {
			if(section.getType() == ProfileTypeSection.ProfileTypeSectionType.CHILDREN) {
				// Children are fetched per section, filtered by that section's profile type.
				List<Profile> profiles = ProfileModel.getInstance().getProfileChildren(profile.getProfileId(), section.getProfileType());
				for(Profile p: profiles) {
					// The list is created on the first profile, which is why sections with no
					// profiles have no key in the map.
					List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
					if(lProfileInMap == null) {
						lProfileInMap = new ArrayList<ProfileSummary>();
						sectionProfiles.put(section, lProfileInMap);
					}
					lProfileInMap.add(p);
				}
			} else if(section.getType() == ProfileTypeSection.ProfileTypeSectionType.PUBLIC_SUBSCRIBERS) {
				List<ProfileSummary> profiles = profile.getPublicFriends();
				for(ProfileSummary p: profiles) {
					List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
					if(lProfileInMap == null) {
						lProfileInMap = new ArrayList<ProfileSummary>();
						sectionProfiles.put(section, lProfileInMap);
					}
					lProfileInMap.add(p);
				}
			} else if(section.getType() == ProfileTypeSection.ProfileTypeSectionType.PUBLIC_SUBSCRIBED) {
				List<ProfileSummary> profiles = profile.getPublicSubscribedProfiles();
				for(ProfileSummary p: profiles) {
					List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
					if(lProfileInMap == null) {
						lProfileInMap = new ArrayList<ProfileSummary>();
						sectionProfiles.put(section, lProfileInMap);
					}
					lProfileInMap.add(p);
				}
			} else if(section.getType() == ProfileTypeSection.ProfileTypeSectionType.PROFILE_LIST_KEY) {
				// Fetches the list named by the profile's own key, once for each section of this
				// type, with a blocking execute().
				ProfileList profileList = new GetProfileListFromKeyTask(profile.getKey(), getActivity()).execute();
				List<ProfileListItem> profiles = profileList.getItems();
				for(ProfileListItem p: profiles) {
					// Check profile type
					if(p.getType().equals(section.getProfileType())) {
						p.setParent(profile);
						List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
						if(lProfileInMap == null) {
							lProfileInMap = new ArrayList<ProfileSummary>();
							sectionProfiles.put(section, lProfileInMap);
						}
						lProfileInMap.add(p);
					}
				}
			} else {
				// Any other section type holds just the parent profile, and only when there is
				// one.
				if(profile.getParent() != null) {
					ArrayList<ProfileSummary> lProfileInMap = new ArrayList<ProfileSummary>();
					lProfileInMap.add(profile.getParent());
					sectionProfiles.put(section, lProfileInMap);
				}
			}
		}
		this.checkEmptyList();
	}

	@Override
	public void bind() {
		if(profile == null) {
			fragment.displayPageMessage(this, Resources.StringResources.PROFILE_NOTFOUND);
		} else {
			// If display headers is true
			if(displayHeaders) {
				bindInfoHeaders();
				// Apply margin layout params
				applyMargin();
			}
			// Bind feeds
			super.bind();
		}
	}
	
	@Override
	public BaseTask<List<FeedItem>> getFeedItemsTask() {
		// Uses the same flag pair as updateData; refreshData passes (false, false) and addData
		// passes (false, true).
		return new GetFeedsTask(profile, true, false, feedInfo, fragment.getBaseActivity());
	}
	
	@Override
	public void refreshData() {
		if(isFeedsEnabled) {
			try {
				// Only success is acted on: cancel and error are ignored, and neither the loading
				// flag nor the progress bar changes.
				new GetFeedsTask(profile, false, false, feedInfo, fragment.getBaseActivity()).executeAsync(new Task.ITaskListener<List<FeedItem>>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onSuccess(List<FeedItem> result) {
						FeedProfileListView.this.dataUpdated(result);
					}

					@Override
					public void onError(Exception e) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void addData() {
		if(isFeedsEnabled) {
			GetFeedsTask getFeedsTask = new GetFeedsTask(profile, false, true, feedInfo, fragment.getBaseActivity());
			// Hides the task's own loading display; progress is shown through the bottom progress
			// bar in the listener.
			getFeedsTask.setLoadingVisible(false); 
			getFeedsTask.executeAsync(new Task.ITaskListener<List<FeedItem>>() {
				@Override
				public void onStart() {
					loading = true;
					displayBottomProgressBar(true);
				}

				@Override
				public void onCancel() {
					loading = false;
					displayBottomProgressBar(false);
				}
				
				@Override
				public void onSuccess(List<FeedItem> result) {
					loading = false;
					// A null or empty result marks the end of the feed and hides the bar; any
					// other result is appended and the bar stays visible for the next page.
					displayBottomProgressBar(result != null);
					if (result != null && !result.isEmpty()) {
						FeedProfileListView.this.dataUpdated(result);
						checkEmptyList();
						displayBottomProgressBar(true);
					} else {
						setEndFeed(true);
						displayBottomProgressBar(false);
					}
				}
	
				@Override
				public void onError(Exception e) {
					loading = false;
					displayBottomProgressBar(false);
				}
			});
		}
	}
	
	@Override
	public void updateData() {
		if(isFeedsEnabled) {
			GetFeedsTask getFeedsTask = new GetFeedsTask(profile, true, false, feedInfo, fragment.getBaseActivity());
			getFeedsTask.setLoadingVisible(false); 
			getFeedsTask.executeAsync(new Task.ITaskListener<List<FeedItem>>() {
				@Override
				public void onStart() {
					loading = true;
					// update is inherited; when set, a loading message is shown over the page
					// while the task runs.
					if(update) {
						// Display progress bar
						fragment.displayPageMessage(FeedProfileListView.this, Resources.StringResources.LOADING_PROGRESS);
					}
					displayBottomProgressBar(true);
				}
	
				@Override
				public void onCancel() {
					loading = false;
					displayBottomProgressBar(false);
					// onRefreshComplete runs on cancel, success and error alike, so the list's
					// refresh state always ends.
					lvFeeds.onRefreshComplete();
				}
				
				@Override
				public void onSuccess(List<FeedItem> result) {
					loading = false;
					lvFeeds.onRefreshComplete();
					displayBottomProgressBar(result != null);
					// As in addData, a null or empty result marks the end of the feed.
					if(result != null && !result.isEmpty()) {
						FeedProfileListView.this.dataUpdated(result);
						checkEmptyList();
						displayBottomProgressBar(true);
					} else {
						// Display bottom no more results
						setEndFeed(true);
						displayBottomProgressBar(false);
					}
				}
	
				@Override
				public void onError(Exception e) {
					loading = false;
					lvFeeds.onRefreshComplete();
					displayBottomProgressBar(false);
				}
			});
		}
	}
	
	protected IProfileHeader getProfileHeader() {
        // With this null default, bindProfileHeader adds no cover unless a subclass returns a
        // header.
        return null;
	}
	
	protected void addScrollableHeader(View viewHeader) {
		// Header views get full-width, wrap-content list params before being added, and are kept
		// in scrollableHeaders in the order they appear.
		viewHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		scrollableHeaders.add(viewHeader);
		lvFeeds.addHeaderView(viewHeader);
	}
	
	protected void initInfoHeaders() {
		this.profileHeader = getProfileHeader();
		// Created once per init(); bindBlocs and the bloc helpers below all append their rows into
		// this one view.
		profileInfoView = new ProfileInfoView(getActivity(), fragment.getImageModel());
		albumSliderHeader = new AlbumSliderHeader(getActivity());
	}

    /**
     * Add a separator to define a new part for the header
     */
	protected void addSeparator() {
		// Inflated with lvFeeds as parent but not attached, so it enters the list only through
		// addScrollableHeader.
		View separator = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_separator, lvFeeds, false);
		this.addScrollableHeader(separator);
	}
	
	protected void bindInfoHeaders() {
		// The call order sets the header order in the list: cover, then album slider, then profile
		// information.
		bindProfileHeader();
		bindAlbumSlider();
		bindProfileInfoView();
	}
	
	protected void bindProfileHeader() {
		// The header is cast to View, so any IProfileHeader returned by getProfileHeader must also
		// be a View.
		if(profileHeader != null && this.displayProfileHeaderCover()) {
			profileHeader.bind(fragment);
			profileHeader.bindProperties(profile, null, false, fragment.getImageModel());
			this.addScrollableHeader((View) profileHeader);
		}
	}
	
	protected void bindAlbumSlider() {
		// The album slider is added only when the profile has at least one media.
		if(profile.getMedias() != null && profile.getMedias().size() > 0) {
			albumSliderHeader.bind(fragment);
			albumSliderHeader.bindProperties(profile, fragment.getImageModel());
			this.addScrollableHeader(albumSliderHeader);
		}
	}
	
	protected void bindProfileInfoView() {
		profileInfoView.bind(fragment);
		profileInfoView.bindProperty(profile);
		this.addScrollableHeader(profileInfoView);
		// Here add bloc information
		bindBlocs();
	}

    protected void bindBlocs() {
        // Adds the information bloc first, then its items. Location is added only when present;
        // the other values are passed as returned, and addBlocItemInSection decides what to do
        // with empty ones.
        profileInfoView.addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
        if(profile.getLocation() != null) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.LOCATION, profile.getLocation().getContent(true));
        }
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription2());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, profile.getFax());
    }
	
	@Override
	public void restoreState() {
		super.restoreState();
	}

	public void setDisplayHeaders(Boolean displayHeaders) {
		this.displayHeaders = displayHeaders;
	}
	
	protected void applyMargin() {
		// Example: with margin m and three headers, each one gets left and right margin m and
		// keeps its top margin, and only the third also gets bottom margin m.
		int margin = getMarginToApply();
		int size = scrollableHeaders.size();
		for(int i = 0; i < size; i ++) {
			View view = scrollableHeaders.get(i);
            boolean isLastView = false;
            if(i == (size - 1)) {
                isLastView = true;
            }
            // The cover is skipped so it keeps its own margins.
            if(!(view instanceof ProfileHeaderCover)) {
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                // Only LinearLayout or RelativeLayout params are changed; views with any other
                // params are left as they are.
                if(vlp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                    llp.setMargins(margin, llp.topMargin, margin, isLastView ? margin : llp.bottomMargin);
                    view.setLayoutParams(llp);
                } else if(vlp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                    rlp.setMargins(margin, rlp.topMargin, margin, isLastView ? margin : rlp.bottomMargin);
                    view.setLayoutParams(rlp);
                }
            }
		}
	}
	
	protected int getMarginToApply() {
		// The (int) cast drops any fractional part of the dimension.
		return (int) Resources.DimenResources.FEED_PROFILE_MARGINED;
	}
	
	// BLOCS
	protected void addProfileBloc(final ProfileSummary profileAdded, String title) {
		// Builds a tappable row for one profile, with its picto configuration, its image and its
		// name, and appends it to profileInfoView under an optional black title.
		LayoutInflater li = Util.getCurrentBaseActivity().getLayoutInflater();
		final View cell = li.inflate(R.layout.profile_cell_single, null);
		final ImagePictoView wivProfile = (ImagePictoView) cell.findViewById(R.id.wivProfile);
		GalrolixTextView tvMain = (GalrolixTextView) cell.findViewById(R.id.tvMain);
		// Clears any drawable so the cell shows no image until the loader's onFinished sets one.
		wivProfile.setImageDrawable(null);
		// Get the profile conf
		wivProfile.applyPictoConf(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profileAdded).getPictoConfiguration());
		// Image loader
		ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {
			}
	
			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				wivProfile.setImageDrawable(bitmapDrawable);
			}
		};
		// Picto
		Uri currentImageUri = profileAdded.getThumbnailUri();
		// Without a thumbnail, the image is center-cropped and the cover URL is used instead when
		// there is one.
		if(currentImageUri == null) {
			wivProfile.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
			if(profileAdded.getCoverUrl() != null) {
				currentImageUri = Uri.parse(profileAdded.getCoverUrl());
			}
		}
		ImageLoader.getInstance().load(currentImageUri, getActivity(), listener);
		// Label
		if(!TextUtils.isEmpty(profileAdded.getDisplayName())) {
			tvMain.setText(profileAdded.getDisplayName());
		}
		// OnCLick profile
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping opens the profile by its id.
				new ShowProfileTask(profileAdded.getProfileId(), null, Util.getCurrentBaseActivity(), ShowProfileTask.ShowMode.DEFAULT).executeAsync(null); 
			}
		});
		// Add
		profileInfoView.addSeparator();
		// A separator always comes first; the title and a second separator are added only when the
		// title is non-empty, and the cell comes last.
		if(!TextUtils.isEmpty(title)) {
			profileInfoView.addTitle(title, true, Color.BLACK);
			profileInfoView.addSeparator();
		}
		profileInfoView.addView(cell);
	}
	
	protected void addProfileBloc(final ProfileSummary profileAdded, String title, String function) {
		// Same as the two-argument overload, but it can show function as a second line, and the
		// title is dark gray instead of black.
		LayoutInflater li = Util.getCurrentBaseActivity().getLayoutInflater();
		final View cell = li.inflate(R.layout.profile_cell_single, null);
		final ImagePictoView wivProfile = (ImagePictoView) cell.findViewById(R.id.wivProfile);
		GalrolixTextView tvMain = (GalrolixTextView) cell.findViewById(R.id.tvMain);
		GalrolixTextView tvSecond = (GalrolixTextView) cell.findViewById(R.id.tvSecond);
		wivProfile.setImageDrawable(null);
		// Get the profile conf
		wivProfile.applyPictoConf(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profileAdded).getPictoConfiguration());
		// Image loader
		ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {
			}
	
			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				wivProfile.setImageDrawable(bitmapDrawable);
			}
		};
		// Picto
		Uri currentImageUri = profileAdded.getThumbnailUri();
		if(currentImageUri == null) {
			wivProfile.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
			if(profileAdded.getCoverUrl() != null) {
				currentImageUri = Uri.parse(profileAdded.getCoverUrl());
			}
		}
		ImageLoader.getInstance().load(currentImageUri, getActivity(), listener);
		// Label
		if(!TextUtils.isEmpty(profileAdded.getDisplayName())) {
			tvMain.setText(profileAdded.getDisplayName());
		}
		// tvSecond is made visible only when there is a function to show; otherwise it keeps the
		// visibility set by the layout.
		if(!TextUtils.isEmpty(function)) {
			tvSecond.setVisibility(View.VISIBLE);
			tvSecond.setText(function);
		}
		// OnCLick profile
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShowProfileTask(profileAdded.getProfileId(), null, Util.getCurrentBaseActivity(), ShowProfileTask.ShowMode.DEFAULT).executeAsync(null); 
			}
		});
		// Add
		profileInfoView.addSeparator();
		if(!TextUtils.isEmpty(title)) {
			profileInfoView.addTitle(title, true, Color.DKGRAY);
			profileInfoView.addSeparator();
		}
		profileInfoView.addView(cell);
	}
	
	protected void addCatBloc(String cat, String title, String picto) {
		// Builds a row for a category label with a fixed picto in the main color; it has no image
		// loading and no click handler.
		LayoutInflater li = Util.getCurrentBaseActivity().getLayoutInflater();
		final View cell = li.inflate(R.layout.profile_cell_single, null);
		final ImagePictoView wivProfile = (ImagePictoView) cell.findViewById(R.id.wivProfile);
		GalrolixTextView tvMain = (GalrolixTextView) cell.findViewById(R.id.tvMain);
		// Picto configuration
		wivProfile.applyPictoConf(new PictoConfiguration(picto, Resources.ColorResources.MAIN_COLOR));
		// Label
		tvMain.setText(cat);
		// Add
		profileInfoView.addSeparator();
		if(!TextUtils.isEmpty(title)) {
			profileInfoView.addTitle(title, true, Color.BLACK);
			profileInfoView.addSeparator();
		}
		profileInfoView.addView(cell);
	}
	
	protected void addCatBloc(String cat, String title) {
		// Uses the default category picto.
		addCatBloc(cat, title, PictoCollection.CATEGORY);
	}

    protected String getDateString() {
        // Needs profile to be loaded first, since it reads the start date, end date and full-day
        // flag from it.
        return DateModel.getEventStringProgrammation(profile.getStartDate(), profile.getEndDate(), profile.getFullDay());
    }
}
