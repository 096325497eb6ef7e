/*
 * Shows one profile page: it resolves the profile from a numeric id or a string key given as the
 * fragment parameter, loads it along with its related profiles grouped by configured section, and
 * then shows that profile's feed in a pull-to-refresh list with a configurable header view on top.
 * The lifecycle order matters. init() reads the parameter and builds the feed source key, load()
 * fetches the profile and decides whether feeds are enabled, and bind() wires the adapter,
 * listeners, navigation and headers from that state. Refresh, paging, update and the first load
 * each start GetFeedsTask asynchronously with different flags, and the results are merged through
 * the base class. When a scroll ends, calculate() starts or stops video playback depending on how
 * much of each post is visible.
 */
package com.galrolix.framework.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.adapter.cell.FeedItemPostCell;
import com.galrolix.framework.component.EndlessScrollListener;
import com.galrolix.framework.component.video.utils.PlayerObjectData;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.configuration.ProfileTypeSection;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetFeedsTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.controller.PublishTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.VideoPlayerModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment that shows a profile, its feeds and the profiles related to it.
 */
public class FeedProfileFragment extends FeedFragmentBase<Object> {

	/**
	 * Id of the shown profile. It comes from the parameter, from the logged-in user, or from a key
	 * lookup that succeeded, and initParameter() never leaves both this and profileKey set.
	 */
	protected Long profileId ;

	/**
	 * Key used instead of an id; cleared whenever the parameter is a Long or null.
	 */
	protected String profileKey;

	/**
	 * Profile stored by loadProfile(); when it is null, bind() shows the not-found message instead
	 * of the feed and headers.
	 */
	protected Profile profile;

	/**
	 * Type configuration of the loaded profile; it supplies the sections, and whether it has a
	 * second profile fragment decides displayClick.
	 */
	protected ProfileTypeConfiguration profileTypeConfiguration;

	/**
	 * Related profiles per section, rebuilt on each successful loadProfile().
	 */
	protected Map<ProfileTypeSection, List<ProfileSummary>> sectionProfiles = new HashMap<ProfileTypeSection, List<ProfileSummary>>();

	/**
	 * Header views made by setProfileHeader(); each is bound again with the profile on every
	 * bind().
	 */
	protected List<IProfileHeader> profileHeaders = new ArrayList<>();

	/**
	 * Passed to every header; once bind() sets it to true, nothing in this class sets it back to
	 * false.
	 */
	protected boolean displayClick = false;

	/**
	 * Copy of onCreateView taken in init(), so only the first bind() after a view is created adds
	 * the header.
	 */
	protected boolean onCreate;

	/**
	 * The view, item and absolute list position of the playing video are kept together;
	 * calculate() and invalidatePlayerView() reset all three at once, with -1 meaning no position.
	 */
	View currentlyPlayingView = null;

	FeedItem currentlyPlayingItem = null;

	int currentlyPlayingListViewPosition = -1;

	/**
	 * Passed to initSource(); subclasses override it to limit the feed to posts.
	 */
	protected boolean showOnlyPost() {
		return false;
	}

	protected FeedItemAdapter.FeedDatetimeType getFeedTimeType() {
		return FeedItemAdapter.FeedDatetimeType.Section;
	}

	/**
	 * Builds the cache key of the feed. For example, id 42 gives "v2-feed-profile-42" and key
	 * "ABC" gives "v2-feed-abc", lower-cased with the default locale; with neither field set, only
	 * the prefix is returned.
	 */
	protected String getKeyStart (){
		String keyStart = "v2-feed-";

		if (profileId != null) {
			keyStart+=(getTypeKeyStart() + "-" + profileId.toString());
		} else if (profileKey != null) {
			keyStart+=(profileKey.toLowerCase(Locale.getDefault()));
		}

		return keyStart;
	}

	/**
	 * Type segment that getKeyStart() puts between the prefix and the id.
	 */
	protected String getTypeKeyStart (){
		return "profile";
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.feeds_profile;
	}

	/**
	 * A Long or null parameter selects lookup by id and a String selects lookup by key. A null
	 * parameter falls back to the logged-in user, first the cached own profile and then the stored
	 * id string. Any other type only logs, and both fields keep their old values.
	 */
	protected void initParameter() {
		Object parameter = getParameter();
		if (parameter instanceof  Long || parameter == null) {
			// A null parameter casts to Long without error, so it reaches the fallback below.
			profileId = (Long) getParameter();

			if (profileId == null && LoginModel.getInstance().getMyProfile() != null) {
				profileId = LoginModel.getInstance().getMyProfile().getProfileId();
			} else if (profileId == null && LoginModel.getInstance().getProfileId() != null) {
				profileId = Long.valueOf(LoginModel.getInstance().getProfileId());
			}
			profileKey=null;
		} else if (parameter instanceof String) {
			profileKey = (String) parameter;
			profileId=null;
		} else  {
			Log.e("","NO PROFILE KEY OR ID");
		}
	}

	/**
	 * Called on every bind(), so the navigation follows the latest profileId. The my-profile
	 * variant, with a right button that starts a PublishTask, is chosen only when a non-guest
	 * views their own id.
	 */
	protected void initNavigation() {
		// profileId may be null here, and then the standard navigation is used. A key lookup only
		// sets profileId after loadProfile() succeeds.
		if (!LoginModel.getInstance().isGuest() && profileId != null && profileId.equals(Long.valueOf(LoginModel.getInstance().getProfileId()))) {
			rightButtonAction = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PublishTask(getBaseActivity(), (Long) null).executeAsync(null);
				}
			};
			getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.MY_PROFILE);
		} else {
			getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
		}
	}

	/**
	 * The key depends on profileId or profileKey, so initParameter() must already have run.
	 */
	protected void initSource() {
		super.initSource(getKeyStart(),
				false, false, showOnlyPost(), false, null , null , null ,
				getFeedTimeType(), isMargined() , null, Type.FEEDS);
	}
	@SuppressLint("NewApi")
	@Override
	public void init() {
		super.init();
		// Taken right after super.init(), so the flag seen by bind() is the one for this view
		// creation.
		onCreate = onCreateView;
		mainLayout=(ViewGroup) getView().findViewById(R.id.mainLayout);
		// Get profile from id or key
		initParameter();

		// Must come after initParameter(), because the source key is built from the id or key it
		// sets.
		initSource();

	}

	/**
	 * Runs before bind(). isFeedsEnabled, read from the profile's type configuration, gates the
	 * feed loads, refresh, paging and update.
	 */
	@Override
	public void load() throws Exception {
		// Get the matching profile
		profile = loadProfile();
		// Set the matching feed configuration
		isFeedsEnabled = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).isFeedsEnabled();
	}

	/**
	 * Fetches synchronously by id or by key and stores the result in the field; a key lookup also
	 * fills profileId for later feed and navigation code. It throws when neither is set. If the
	 * profile has an owner, the owner's id is fetched and its result dropped, then this profile is
	 * fetched again and that second copy is used. Finally sectionProfiles is rebuilt from the
	 * sections of the profile's type.
	 */
	protected Profile loadProfile() throws Exception{
		Profile profile;

		if (profileId != null) {
			this.profile = ProfileModel.getInstance().getProfileFromEntity(
					new GetProfileFromIdTask(profileId, getBaseActivity()).execute());
		} else if (profileKey != null) {
			this.profile =  ProfileModel.getInstance().getProfileFromEntity(
					new GetProfileFromKeyTask(profileKey, getBaseActivity()).execute());
			if (this.profile!=null){
				profileId= this.profile.getProfileId();
			}
		} else {
			throw new Exception("No Parameter");
		}

		// On a null profile, null is returned and sectionProfiles and profileTypeConfiguration
		// keep the values from any earlier load.
		if (this.profile == null) {
			profile=null;

		} else {
			if (this.profile.getOwnerId() != null) {
				// Load the owner profile, then load this profile again
				new GetProfileFromIdTask(this.profile.getOwnerId(), getBaseActivity()).execute();

				if (profileId != null) {
					this.profile = ProfileModel.getInstance().getProfileFromEntity(
							new GetProfileFromIdTask(profileId, getBaseActivity()).execute());
				} else if (profileKey != null) {
					this.profile = ProfileModel.getInstance().getProfileFromEntity(
							new GetProfileFromKeyTask(profileKey, getBaseActivity()).execute());
					if (this.profile!=null){
						profileId= this.profile.getProfileId();
					}
				} else {
					throw new Exception("No Parameter");
				}
			}


			profileTypeConfiguration=GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(this.profile.getType());
			List<ProfileTypeSection> sections = profileTypeConfiguration.getSections();
			// A new map each time, so no section from an earlier load stays behind.
			sectionProfiles = new HashMap<ProfileTypeSection, List<ProfileSummary>>();
			for (ProfileTypeSection section : sections) {
				// Each list section gets its map entry only when the first profile arrives, so an
				// empty source list leaves the section absent instead of mapped to an empty list.
				// For example, two children give one entry of size 2, and zero children give no
				// entry.
				if (section.getType() == ProfileTypeSection.ProfileTypeSectionType.CHILDREN) {
					List<ProfileSummary> profiles = this.profile.getChildrenProfiles();
					for (ProfileSummary p : profiles) {
						List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
						if (lProfileInMap == null) {
							lProfileInMap = new ArrayList<>();
							sectionProfiles.put(section, lProfileInMap);
						}
						lProfileInMap.add(p);
					}
				} else if (section.getType() == ProfileTypeSection.ProfileTypeSectionType.PUBLIC_SUBSCRIBERS) {
					List<ProfileSummary> profiles = this.profile.getPublicFriends();
					for (ProfileSummary p : profiles) {
						List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
						if (lProfileInMap == null) {
							lProfileInMap = new ArrayList<>();
							sectionProfiles.put(section, lProfileInMap);
						}
						lProfileInMap.add(p);
					}
				} else if (section.getType() == ProfileTypeSection.ProfileTypeSectionType.OWNER) {
					List<ProfileSummary> profiles = new ArrayList<>();
					profiles.add(this.profile.getOwner());
					sectionProfiles.put(section, profiles);
				} else if (section.getType() == ProfileTypeSection.ProfileTypeSectionType.PUBLIC_SUBSCRIBED) {
					List<ProfileSummary> profiles = this.profile.getPublicSubscribedProfiles();
					for (ProfileSummary p : profiles) {
						List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
						if (lProfileInMap == null) {
							lProfileInMap = new ArrayList<>();
							sectionProfiles.put(section, lProfileInMap);
						}
						lProfileInMap.add(p);
					}
				} else if (this.profile.getParent() != null) {
					ArrayList<ProfileSummary> lProfileInMap = new ArrayList<>();
					lProfileInMap.add(this.profile.getParent());
					sectionProfiles.put(section, lProfileInMap);
				}

			}
			profile=this.profile;
		}
		return profile;
	}

	/**
	 * Can run several times for one fragment, so the adapter, scroll listener and footer are
	 * created once and reused. Refresh, the scroll listener, footer, adapter, timestamp, saved
	 * position and any pending update come first; navigation and the parts that depend on the
	 * profile follow.
	 */
	@Override
	public void bind() {
		// Info about content
		if (
				(feedInfos.get(feedSourceCurrent).feedItems == null || feedInfos.get(feedSourceCurrent).feedItems.isEmpty())
				&& !canBeEmpty()
				&&  empty_text != null){
			showMessage(empty_text);
		}
		// The first bind builds the adapter on feed info 0; later binds only swap in the items of
		// the current source.
		if (adapter == null) {
			adapter = new FeedItemAdapter(getBaseActivity(), feedInfos.get(0));
		} else {
			adapter.setItems(feedInfos.get(feedSourceCurrent).feedItems);
		}

		adapter.setFeedItemBaseCell(getFeedItemBaseCell());

		// Resetting the end-of-feed flag and the loading state before updateData() lets paging
		// start again after a pull-to-refresh.
		lvFeeds.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				setEndFeed(false);
				endlessScrollListener.setLoading(false);
				updateData();

			}


		});

		// end() loads another page unless the current source has ended; scrollEnded() runs the
		// playback check only when the first source has items.
		if (endlessScrollListener == null) {
			endlessScrollListener = new EndlessScrollListener(
					new EndlessScrollListener.Listener() {
						@Override
						public void end() {
							if (!feedInfos.get(feedSourceCurrent).endFeed) {
								addData();
							}
						}

						@Override
						public void scrollEnded() {
							if (feedInfos.get(0).feedItems != null && !feedInfos.get(0).feedItems.isEmpty()){
                                calculate();
							}
						}

					});
		}

		lvFeeds.setOnScrollListener(endlessScrollListener);



		// Added only when the list has no footer, because bind() can repeat.
		if (lvFeeds.getFooterViewsCount() == 0) {
			lvFeeds.addFooterView(footer);
		}
		// With no items or fewer than 10, for example 7, the bottom progress bar is hidden.
		if (feedInfos.get(feedSourceCurrent).feedItems == null || feedInfos.get(feedSourceCurrent).feedItems.size() < 10) {
			displayBottomProgressBar(false);
		}
		if (lvFeeds.getAdapter() == null) {
			lvFeeds.setAdapter(adapter);
		}


		lvFeeds.setDefaultText(Resources.StringResources.LAST_UPDATE(FeedModel
                .getInstance().getLastUpdateFeedDateLocal(feedInfos.get(feedSourceCurrent).key)));

		// Set the position of the listView according to the last selected Feed
		if (lastPositionListView != null) {
			// Restored once and then cleared, so later binds keep the user's scroll position.
			lvFeeds.setSelectionFromTop(lastPositionListView, 0);
			lastPositionListView = null;
		}
		if (update) {
			// Refresh the data if requested
			updateData();
			update = false;
		}
		// The adapter gets the activity's video player manager on every bind.
		adapter.setmVideoPlayerManager(getBaseActivity().getmVideoPlayerManager());

		initNavigation();

		if (profile == null) {
			showMessage(Resources.StringResources.PROFILE_NOTFOUND);

		} else {

            // Pull-to-refresh is turned off when feeds are disabled. Items are fetched here only
            // while the list is empty, so a rebind does not load them again.
            if (isFeedsEnabled) {
                lvFeeds.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                try {
                    if (getFeedItems() == null || getFeedItems().size() == 0) {
                        bindFeedItems();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                lvFeeds.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            // For example, an analytics name "X" becomes "X - News" when feeds are enabled.
            setAnalyticsViewName(GoogleAnalyticsModel.getInstance().getAnalyticsViewName(profile) + (isFeedsEnabled ? " - News" : ""));

            // The header is added only by the first bind after the view is created; later binds
            // only bind the existing headers again.
            if (onCreate) {
                setProfileHeader();
                onCreate = false;
            }

			// && binds tighter than ||, so this is true when the configuration has a second
			// profile fragment, or when the profile is an event with an owner.
			if (profileTypeConfiguration != null && profileTypeConfiguration.getProfileFragment2() != null
					|| profile.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT) && profile.getOwnerId() != null ) {
				displayClick  = true;
			}
			for(IProfileHeader profileHeader : profileHeaders) {
				profileHeader.bind(this);
				profileHeader.bindProperties(profile, null , displayClick , getImageModel());
			}

            GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(
                    getBaseActivity(), profile, GoogleAnalyticsModel.Category.Navigation,
                    GoogleAnalyticsModel.Event.OpenProfileWithType, GoogleAnalyticsModel.SocialAction.None);
		}
	}
	/**
	 * Posted to a Handler with zero delay, so the visible positions are read after the current
	 * callback returns. It maps visible rows to feed indexes, stops the playing video once it
	 * drops out of view, and starts at most one new one.
	 */
	private void calculate() {


		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int firstVisiblePosition = lvFeeds.getFirstVisiblePosition();
				int lastVisiblePosition = lvFeeds.getLastVisiblePosition();
				int footerNumber = lvFeeds.getFooterViewsCount();
				int headerNumber = lvFeeds.getListView().getHeaderViewsCount();
				Log.d("POST","Position+++++++ "+firstVisiblePosition+" "+lastVisiblePosition+" header:"+headerNumber+" footer:"+footerNumber);

				// List positions count header views, so subtracting them gives feed indexes. For
				// example, first visible 3, last 8 and 2 headers give indexes 1 to 6, and a
				// negative start from a visible header is clamped to 0.
				int start = firstVisiblePosition - headerNumber;
				int end =  lastVisiblePosition - headerNumber;

				start = start >= 0 ?start:0;
				// When the last visible position runs past the item count, the footer is in view
				// and must not be used as a feed index. Example: lastVisible 12, 2 headers, 10
				// items gives end 10-1 = 9.
				if(lastVisiblePosition >= headerNumber + feedInfos.get(0).feedItems.size()) {
					end =  feedInfos.get(0).feedItems.size() - 1;
				}
				ArrayList<PlayerObjectData> l = new ArrayList<PlayerObjectData>();
				HashMap<Long, FeedItem> postItems =  new HashMap<Long, FeedItem>();
				Log.d("POST","+++++++ SIZE:"+feedInfos.get(0).feedItems.size());
				for (int i = start; i <= end; i++) {
					Log.d("POST","+++++++ " + i + " " +feedInfos.get(0).feedItems.get(i).getType());
					Log.d("POST","+++++++ POST:"+(feedInfos.get(0).feedItems.get(i).getType() == FeedItem.FeedItemType.POST));
					// Only POST items are candidates. The child index is relative to the first
					// visible row; for example, index 4 with 2 headers and first visible 3 gives
					// child 3 and absolute position 6.
					if (feedInfos.get(0).feedItems.get(i).getType().equals(FeedItem.FeedItemType.POST)) {
						Log.d("POST","+++++++ POST TRUE:");
						int listItemViewPosition = (i + headerNumber - firstVisiblePosition);
						View v = lvFeeds.getListView().getChildAt(listItemViewPosition);
						FeedItem playingItem = feedInfos.get(0).feedItems.get(i);
						l.add(new PlayerObjectData(v, playingItem, playingItem.getVisibilityPercents(v), (listItemViewPosition + firstVisiblePosition), playingItem.getType()));


					}
				}
				if (currentlyPlayingItem != null) {
					Log.d("POST","+++++++ Playing item:"+currentlyPlayingItem.getContent());
					// Playback stops under 45 percent visibility or when the item's position is
					// outside the visible range. A video at 48 percent therefore keeps playing,
					// although calculate() would not start it.
					if (currentlyPlayingItem.getVisibilityPercents(currentlyPlayingView) < 45 || currentlyPlayingListViewPosition < firstVisiblePosition || currentlyPlayingListViewPosition > lastVisiblePosition) {
						Log.d("POST","+++++++ Playing item STOP");
						getBaseActivity().getmVideoPlayerManager().stopAnyPlayback();
						if (currentlyPlayingView.findViewById(R.id.progressBarVideo) != null)
							currentlyPlayingView.findViewById(R.id.progressBarVideo).setVisibility(View.GONE);
						currentlyPlayingItem = null;
						currentlyPlayingView = null;
						currentlyPlayingListViewPosition = -1;
					}
				}
				// When nothing plays, the candidates are scanned top to bottom. Each one over 50
				// percent visible goes into postItems, and the first that has media and is not in
				// the player model's scope is played and recorded. The scan stops there, so posts
				// below it are not added; when a video keeps playing, an empty map is passed on.
				if (currentlyPlayingItem == null ) {
					Log.d("POST","+++++++ Playing item size:"+l.size());
					if (l.size() > 0) {
						for (PlayerObjectData p : l) {
							Log.d("POST","+++++++ Playing item p:"+p.type);
							Log.d("POST","+++++++ Playing item p:"+p.playingItem.getContent());

							if (p.visibility > 50) {
								postItems.put(p.playingItem.getFeedId(),  p.playingItem);
								Log.d("POST","+++++++ Playing item visibility > 50:");
								if (p.playingItem.getMedias().size() > 0 && !VideoPlayerModel.getInstance().checkIfInScope(p.playingItem.getFeedId() )) {
									Log.d("POST","+++++++ Playing item medias > 0:");
									p.playingItem.play();
									currentlyPlayingItem = p.playingItem;
									currentlyPlayingView = p.playingView;
									currentlyPlayingListViewPosition = p.listViewPosition;
									break;

								}
							}
						}

					}
				}

				VideoPlayerModel.getInstance().setVisibleItems(postItems);
			}
		}, 0);

	}

	/**
	 * Forgets the tracked playback without calling stopAnyPlayback() and clears the model's
	 * visible items, so the next calculate() chooses again.
	 */
	public void invalidatePlayerView() {
		currentlyPlayingItem = null;
		currentlyPlayingView = null;
		currentlyPlayingListViewPosition = -1;
		VideoPlayerModel.getInstance().setVisibleItems(new HashMap<Long,FeedItem>());
	}

	/**
	 * First asynchronous load of the current source; only success is handled, and it hands the
	 * list to setFeedsItems().
	 */
	protected void bindFeedItems()  throws Exception {
		new GetFeedsTask(profile, false, false, feedInfos.get(feedSourceCurrent), getBaseActivity())
				.executeAsync(new Task.ITaskListener<List<FeedItem>>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onSuccess(List<FeedItem> result) {
						setFeedsItems(result);
					}

					@Override
					public void onError(Exception e) {

					}
				});
	}

	/**
	 * Builds the header class named in the type configuration by reflection, through a constructor
	 * taking a Context; the class must implement IProfileHeader. Any failure, such as a missing
	 * constructor or a wrong type, is caught, passed to showMessage() and printed; nothing is
	 * added when no class is configured.
	 */
	protected void setProfileHeader() {
		if (profile != null) {
			try {
				Class<? extends View> classProfileHeader = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType()).getProfileHeader();
				if (classProfileHeader != null) {
					View view = classProfileHeader.getDeclaredConstructor(Context.class).newInstance(getBaseActivity());
					if (!(view instanceof IProfileHeader)) {
						throw new RuntimeException("ProfileHeader must implement IProfileHeader");
					}
					IProfileHeader profileHeaderView = (IProfileHeader) view;
					profileHeaders.add(profileHeaderView);
					addHeader(view);
				}
			} catch (Exception e ){
				showMessage("Configuration erreur");
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * A null id is allowed; initParameter() then falls back to the logged-in user's profile.
	 */
	public static FeedProfileFragment createFragment(Long profileId) {
		FeedProfileFragment feedProfileFragment = new FeedProfileFragment();
		feedProfileFragment.setParameter(profileId);
		return feedProfileFragment;
	}

	public static FeedProfileFragment createFragment(String key) {
		FeedProfileFragment feedProfileFragment = new FeedProfileFragment();
		feedProfileFragment.setParameter(key);
		return feedProfileFragment;
	}

	/**
	 * Uses the same fetch flags as bindFeedItems(), but merges through dataUpdated() and hides the
	 * activity progress bar on start, cancel and error.
	 */
	@Override
	public void refreshData() {
        if (isFeedsEnabled) {
            try {
                new GetFeedsTask(profile, false, false, feedInfos.get(feedSourceCurrent), getBaseActivity())
                        .executeAsync(new Task.ITaskListener<List<FeedItem>>() {
                            @Override
                            public void onStart() {
                                getBaseActivity().displayProgressBar(false);
                            }

                            @Override
                            public void onCancel() {
                                getBaseActivity().displayProgressBar(false);
                            }

                            @Override
                            public void onSuccess(List<FeedItem> result) {
                                dataUpdated(result);
                            }

                            @Override
                            public void onError(Exception e) {
                                getBaseActivity().displayProgressBar(false);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	@Override
	public void addData() {
        if (isFeedsEnabled) {
            GetFeedsTask getFeedsTask = new GetFeedsTask(profile, false, true, feedInfos.get(feedSourceCurrent), getBaseActivity());
            getFeedsTask.setLoadingVisible(false);
            getFeedsTask.executeAsync(new Task.ITaskListener<List<FeedItem>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCancel() {
                    endlessScrollListener.setLoading(false);
                }

                @Override
                public void onSuccess(List<FeedItem> result) {
                    if (result == null) {
                        setEndFeed(true);
                    } else {
                        dataUpdated(result);
                        endlessScrollListener.setLoading(false);
                    }
                }

                @Override
                public void onError(Exception e) {
                    endlessScrollListener.setLoading(false);
                    displayBottomProgressBar(false);
                }
            });
        }
	}

	@Override
	public void updateData() {
        if (isFeedsEnabled) {
            GetFeedsTask getFeedsTask = new GetFeedsTask(profile, true, false, feedInfos.get(feedSourceCurrent), getBaseActivity());
            getFeedsTask.setLoadingVisible(false);
            getFeedsTask.executeAsync(new Task.ITaskListener<List<FeedItem>>() {
                @Override
                public void onStart() {
                    if (update) {
                        showMessage(Resources.StringResources.LOADING_PROGRESS);
                    }
                }

                @Override
                public void onCancel() {
                    lvFeeds.onRefreshComplete();
                }

                @Override
                public void onSuccess(List<FeedItem> result) {
                    dataUpdated(result);
                    lvFeeds.onRefreshComplete();
                }

                @Override
                public void onError(Exception e) {
                    lvFeeds.onRefreshComplete();
                }
            });
        }
	}


	public void rebindSubscriptionStatusHeaders(){
	}

	/**
	 * Returns the "my profile" title only when a profile is loaded, the user is not a guest, and
	 * profileId equals the logged-in id; otherwise it returns null.
	 */
	@Override
	public String getTitle() {
		return profile != null && !LoginModel.getInstance().isGuest() && LoginModel.getInstance().getProfileId() != null && profileId.equals(Long.valueOf(LoginModel.getInstance().getProfileId())) ?
				Resources.StringResources.MY_PROFILE : null;
	}

	/**
	 * Sets side and top margins on each scrollable header except cover headers, with a bottom
	 * margin only on the last one. For example, three headers with margin 8 get bottom margins 0,
	 * 0 and 8; layout params other than linear or relative are left as they are.
	 */
	protected void applyMargin(int margin) {
		int size = scrollableHeaders.size();
		for(int i = 0 ;i< size; i++){
			View view = scrollableHeaders.get(i);
			boolean isLastView = i==size-1;

			if (!(view instanceof ProfileHeaderCover)) {
				ViewGroup.LayoutParams vlp = view.getLayoutParams();
				if (vlp instanceof  LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
					llp.setMargins(margin, margin, margin, isLastView ? margin : 0);
					view.setLayoutParams(llp);
				} else if (vlp instanceof RelativeLayout.LayoutParams){
					RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
					rlp.setMargins(margin, margin, margin, isLastView ? margin : 0);
					view.setLayoutParams(rlp);
				}
			}
		}
	}

	/**
	 * Left empty, so messages sent through this class are not displayed; showLoading() calls the
	 * parent's version directly, so the loading text still appears.
	 */
	@Override
	public void showMessage(String message) {

	}

	@Override
	public void showViewMessage(View view) {

	}


	@Override
	public void showLoading() {
		super.showMessage(Resources.StringResources.LOADING_PROGRESS);
	}

	/**
	 * Full-screen state and the post cell it belongs to, as passed to setFullScreen(); onKeyDown()
	 * reads both.
	 */
	private boolean fullScreen = false;
	private FeedItemPostCell cell = null;
	public void setFullScreen (boolean fullScreen,FeedItemPostCell cell) {
		this.fullScreen = fullScreen;
		this.cell = cell;
	}
	/**
	 * With a cell in full screen, Back calls the cell's changeFullScreen(); otherwise it stops any
	 * playback and finishes through the current base activity. Other keys return false, so the
	 * event stays unhandled here.
	 */
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (fullScreen && cell != null) {
					cell.changeFullScreen();
				} else {
					getBaseActivity().getmVideoPlayerManager().stopAnyPlayback();
					Util.getCurrentBaseActivity().backFinish();
				}
				break;
			default:
				handled =false;
		}
		return handled;
	}
}
