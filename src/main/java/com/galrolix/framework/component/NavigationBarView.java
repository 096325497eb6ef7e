/*
 * Builds the app's top navigation bar from a layout and then sets it up for each screen from a
 * named entry in the app's navigation configuration. setNavigationConfiguration stores that name
 * and does most of the work: it shows or hides the search area and title, fills up to two right
 * buttons with listeners from getAction, and chooses the middle text or logo. The stored name is
 * looked up again by the disabled-search touch listener and by updateMessage, so
 * setNavigationConfiguration must run before either one. Search taps open a SearchProfilesFragment
 * through the current activity, unless that fragment is already the current one.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.adapter.GalrolixListAdapter;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfigurationItem;
import com.galrolix.framework.configuration.navigation.NavigationConfigurationItems;
import com.galrolix.framework.controller.ChangeZoneTask;
import com.galrolix.framework.controller.NotificationCenterTask;
import com.galrolix.framework.controller.PublishPhotoTask;
import com.galrolix.framework.controller.SettingsTask;
import com.galrolix.framework.controller.ShowTalkbookTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.MyFunctionCatalogFragment;
import com.galrolix.framework.fragment.ProfileListZoneFragment;
import com.galrolix.framework.fragment.SearchProfilesFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.utils.ViewTools;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class NavigationBarView extends RelativeLayout {

	/**
	 * Badge next to the right buttons; updateMessage is the only shown code that changes its text
	 * and visibility.
	 */
	private TextView tvBadge;

	private RelativeLayout rlTop;
	private GalrolixSearchView searchView;
	private ImageView clearSearch;
	private Button searchViewButton;
	private FrameLayout searchViewFrameLayout;
	/**
	 * When true, setMiddleText only clears the middle picture and does not touch the text or
	 * redraw the root view.
	 */
	private boolean hidePictoMenu = false;

	private TextPictoView leftItem;
	private TextPictoView middleItem;
	private TextPictoView rightItemOne;
	private TextPictoView rightItemTwo;
	private ProgressBar pbLoading;

	/**
	 * Key of the current navigation configuration entry, kept so that later callbacks look up the
	 * same entry.
	 */
	private String typeNavigationConfiguration;

	/**
	 * Shared listener returned by getAction for the SEARCH action; the same instance is reused
	 * each time that action is configured.
	 */
	private final OnClickListener searchOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Compares class names, so tapping search while a SearchProfilesFragment is already
			// current does nothing instead of stacking a second one.
			if (!Util.getCurrentBaseActivity().getCurrentFragment().getClass().toString()
					.equals(SearchProfilesFragment.class.toString())) {
				boolean isForceTalk = false;
				if(NavigationBarView.this.searchView.isForceTalk()){
					isForceTalk = true;
				}
				// Unlike the touch listener further down, this path passes null as the profile
				// type and does not read the check-in flag.
				SearchProfilesFragment searchProfilesFragment = SearchProfilesFragment
						.createFragment(true, isForceTalk,false,false,null,GalrolixApp.getInstance().getConfiguration().getSearchProfileListKeySuggestions());
				searchProfilesFragment.setShareUrl(NavigationBarView.this.searchView.getShareUrl());
				Util.getCurrentBaseActivity().showFragment(searchProfilesFragment,
						false, true);
			}

		}

	};

	/**
	 * Inflates the navbar layout into this view and caches its children, so every id looked up
	 * below must exist in that layout.
	 */
	public NavigationBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.navbar, this, true);

		setMiddleItem((TextPictoView) findViewById(R.id.ibHeaderLogo));
		setLeftItem((TextPictoView) findViewById(R.id.btLeft));
		setRightItemOne((TextPictoView) findViewById(R.id.btRightOne));
		TextView tvBadge = (TextView) findViewById(R.id.tvBadge);
        setBadge(tvBadge);
		setRightItemTwo((TextPictoView) findViewById(R.id.btRightTwo));
		setPbLoading((ProgressBar) findViewById(R.id.pbLoading));
		rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		
		searchViewFrameLayout = (FrameLayout) findViewById(R.id.layoutSearch);
		
		searchViewButton = (Button) findViewById(R.id.searchViewButton);

		searchView = (GalrolixSearchView) findViewById(R.id.searchViewNavigationBar);
		// The SearchView close button is a platform id, so it is looked up by name at runtime and
		// then searched inside the search view.
		int closeButtonID = getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);  
		// Get the close button 
		clearSearch = (ImageView)searchView.findViewById(closeButtonID);  
		
		// These three buttons share one touch listener that only recolours them; it returns false,
		// so their click listeners still fire.
		leftItem.setOnTouchListener(buttonOnTouch);
		rightItemOne.setOnTouchListener(buttonOnTouch);
		rightItemTwo.setOnTouchListener(buttonOnTouch);

		// A RelativeLayout skips onDraw by default; clearing this flag lets onDraw paint the
		// border.
		setWillNotDraw(false);

	}

	public NavigationBarView(Context context) {
		this(context, null);
	}

	/**
	 * Uses the enum's toString as the map key, so enum names must match the configuration keys
	 * exactly.
	 */
	public void setNavigationConfiguration(
			NavigationConfiguration.TypeNavigationConfiguration typeNavigationConfiguration) {

		setNavigationConfiguration(typeNavigationConfiguration.toString());

	}

	/**
	 * Applies the configuration entry for the given key; the steps run in order: search state,
	 * then top row visibility, then right buttons, then middle text.
	 */
	public void setNavigationConfiguration(String typeNavigationConfiguration) {

		this.typeNavigationConfiguration = typeNavigationConfiguration;

		NavigationConfigurationItems navigationConfigurationItems = (NavigationConfigurationItems) GalrolixApp
				.getInstance()
				.getConfiguration()
				.getNavigationConfiguration()
				.getHashMap_navigationConfigurationItems()
				.get(typeNavigationConfiguration);

		// Expands the search view before visibility is decided, so whenever it is shown it is in
		// its expanded form.
		searchView.onActionViewExpanded();

		// If search is configured as unusable, the focus taken by the expansion above is dropped
		// again.
		if (navigationConfigurationItems != null
				&& navigationConfigurationItems.canUseSearchView() == false) {
			searchView.clearFocus();
		}

		// With search shown, the title is only ever hidden here and never made visible, so when
		// displayTitle is true its visibility carries over from earlier calls.
		if (navigationConfigurationItems.displaySearchView() == true) {

			if (navigationConfigurationItems.displayTitle() == false) {

				middleItem.setVisibility(View.GONE);

			}

			searchViewFrameLayout.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.VISIBLE);

			if (navigationConfigurationItems.canUseSearchView() == false) {

				// While search is unusable, searchViewButton is shown and is the view that gets
				// the touch listener in the else branch.
				searchViewButton.setVisibility(View.VISIBLE);

				// A configured listener goes on both the search view and its close button; in this
				// case the button gets no new touch listener.
				if (navigationConfigurationItems
						.getOnClickListenerWhenSearchDisabled() != null) {

					Log.d("NavigationBarView", " listener = confListener");
					searchView
							.setOnClickListener(navigationConfigurationItems
									.getOnClickListenerWhenSearchDisabled());
					clearSearch
					.setOnClickListener(navigationConfigurationItems
									.getOnClickListenerWhenSearchDisabled());

				} else {

					// Open the search screen when the disabled search view is touched
					OnTouchListener searchViewOnTouch = new OnTouchListener() {

						// Reads the configuration again by the stored key at touch time instead of
						// using the outer local, so it follows whatever configuration is current
						// when the button is pressed.
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							// Starts true, so every action except a down event that finds search
							// already open is consumed; only that case returns false and lets the
							// button handle the touch normally.
							boolean skipClick = true;

							NavigationConfigurationItems navigationConfigurationItems = (NavigationConfigurationItems) GalrolixApp
									.getInstance()
									.getConfiguration()
									.getNavigationConfiguration()
									.getHashMap_navigationConfigurationItems()
									.get(NavigationBarView.this.typeNavigationConfiguration);

							String profileTypeKey = navigationConfigurationItems
									.getSearchProfileType();

							int action = event.getAction();

							// Masking removes the pointer-index bits, so the switch compares the
							// plain action code.
							switch (action & MotionEvent.ACTION_MASK) {

							case MotionEvent.ACTION_DOWN:

								if (!((Util.getCurrentBaseActivity()
										.getCurrentFragment()
										.getClass()
										.toString()
										.equalsIgnoreCase(SearchProfilesFragment.class
												.toString())))) {

									boolean isForceTalk = false;
									boolean isCheckin = false;
									if(NavigationBarView.this.searchView.isForceTalk()){
										isForceTalk = true;
									}
									
									if(NavigationBarView.this.searchView.isCheckin()){
										isCheckin = true;
									}
									
									// Unlike searchOnClickListener, this path passes the
									// configured profile type and the check-in flag to the search
									// screen.
									SearchProfilesFragment searchProfilesFragment = SearchProfilesFragment
											.createFragment(true, isForceTalk,false,false,profileTypeKey,GalrolixApp.getInstance().getConfiguration().getSearchProfileListKeySuggestions(),null,isCheckin);
									
									searchProfilesFragment.setShareUrl(NavigationBarView.this.searchView.getShareUrl());

									Util.getCurrentBaseActivity()
											.showFragment(searchProfilesFragment,
													false, true);

									skipClick = true;

								} else {

									skipClick = false;

								}

								break;

							default:
								break;
							}

							return skipClick;
						}
					};
					
					searchViewButton.setOnTouchListener(searchViewOnTouch);
				}

			} else {

				// Search is usable, so the button is hidden.
				searchViewButton.setVisibility(View.GONE);

			}

		}

		else {

			// Without search, the title comes back and all of the search views are removed from
			// layout.
			middleItem.setVisibility(View.VISIBLE);
			searchViewFrameLayout.setVisibility(View.GONE);
			searchView.setVisibility(View.GONE);
			searchViewButton.setVisibility(View.GONE);

		}

		// When this flag is false, only the top row is hidden; the right buttons and middle text
		// keep the values from the previous configuration.
		if (navigationConfigurationItems
						.displayNavigationBarWithSearchView() == false) {

			rlTop.setVisibility(View.GONE);

		} else {

			rlTop.setVisibility(View.VISIBLE);

			final ArrayList<NavigationConfigurationItem> rightItems = navigationConfigurationItems
					.getRightItems();

			// Fills at most two slots because of i <= 1. After the loop, i is min(size, 2): with
			// one item, i ends at 1 and the check below hides slot two; with three items, i ends
			// at 2 and the third item is ignored.
			if ((rightItems != null) && (rightItems.size() > 0)) {
				int i=0;

				for (i=0; i <rightItems.size() && i <=1; i++) {
					NavigationConfigurationItem navItem = rightItems.get(i);
					if (i == 0) {
						rightItemOne.setChar(navItem.getIconObject()
								.getIconKey());
						rightItemOne.setOnClickListener(getAction(
								navItem.getAction()));
						rightItemOne.setVisibility(View.VISIBLE);
						rightItemOne.setEnabled(true);
					} else {
						rightItemTwo.setChar(navItem.getIconObject()
								.getIconKey());
						rightItemTwo.setOnClickListener(getAction(
								navItem.getAction()));
						rightItemTwo.setVisibility(View.VISIBLE);
						rightItemTwo.setEnabled(true);
					}

				}
				
				if(i<2){
					rightItemTwo.setChar("");
					rightItemTwo.setVisibility(View.GONE);
					rightItemTwo.setEnabled(false);
				}
				

			} else {
				// With no items, slot one becomes INVISIBLE and still takes up space, while slot
				// two becomes GONE.
				rightItemOne.setChar("");
				rightItemOne.setVisibility(View.INVISIBLE);
				rightItemOne.setEnabled(false);
				rightItemTwo.setChar("");
				rightItemTwo.setVisibility(View.GONE);
				rightItemTwo.setEnabled(false);
			}

			// Starts from the configured text; the type can replace it with the current fragment's
			// title or the zone name.
			String text = navigationConfigurationItems.getMiddleText();
			switch (navigationConfigurationItems.getTypeText()) {

			// Falls back to the configured text when there is no current activity or fragment.
			case TITLE_FRAGMENT:
				BaseActivity currentActivity = Util.getCurrentBaseActivity();
				if (currentActivity != null
						&& currentActivity.getCurrentFragment() != null) {
					text = currentActivity.getCurrentFragment().getTitle();
				}
				hidePictoMenu = false;
				break;

			// A null zone id gives null text, which setMiddleText turns into the logo; this case
			// leaves hidePictoMenu unchanged.
			case ZONE:
				if (LoginModel.getInstance().getZoneId() == null) {
					text = null;
				} else {
					text = ProfileModel.getInstance()
							.getProfileSummary(
									LoginModel.getInstance().getZoneId())
							.getDisplayName();
				}
				break;
			case NONE:
				hidePictoMenu = false;
				break;
			default:
				break;
			}

			setMiddleText(text);

		}

	}

	/**
	 * Non-empty text replaces the picture. Null or empty text clears the text and shows the
	 * centred logo_header resource.
	 */
	public void setMiddleText(String text) {

		if (hidePictoMenu) {
			middleItem.setPictoImageDrawable(null);
		} else {

			if (!StringTools.stringIsEmpty(text)) {
				middleItem.setPictoImageDrawable(null);
				middleItem.setText(text);

			} else {
				middleItem.setText(null);
				middleItem.setGravity(Gravity.CENTER);
				middleItem.setPictoImageResource(R.layout.logo_header);
			}

			// Invalidates the whole root view so the new title or logo is redrawn.
			this.getRootView().invalidate();
		}

	}

	/**
	 * Maps a configured action to a click listener. Most cases create a new listener on every
	 * call. USE_RIGHT_ACTION and USE_RIGHT_ACTION_TWO copy the BaseFragment static as it is right
	 * now, so a later reassignment of that static is only used after the bar is configured again.
	 */
	private OnClickListener getAction(NavigationConfiguration.TypeNavigationItemAction typeNavigationItemAction) {

		OnClickListener onClickListener; 
		
		switch (typeNavigationItemAction) {

		// VALID and SHARE only log and perform no action.
		case VALID:
			 onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("BUTTON_ACTION", "No action setted");
				}
			};
	
			break;
		case SHARE:
			onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.e("BUTTON_ACTION", "No action setted");

				}
				
			};
			
			break;
		case SEARCH:
			onClickListener = searchOnClickListener;
			
			break;
		case ADD_FUNCTION:
			 onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyFunctionCatalogFragment fragment = new MyFunctionCatalogFragment();
                    // Opens the function catalog for a result under request code 15001.
                    BaseActivity.showActivityForResult((Util.getCurrentBaseActivity()),fragment, 15001);
				}
			};
			
			break;
		case ADD_PICTURE:
			onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Publishes a photo for the profile that is logged in.
					PublishPhotoTask publishPhoto = new PublishPhotoTask(
							Util.getCurrentBaseActivity(), LoginModel
									.getInstance().getProfileId());
					publishPhoto.executeAsync(null);

				}
			};
			
			break;
			
		case MESSAGE_SETTINGS:
			onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The settings task class comes from configuration and is built by reflection
					// through its (BaseActivity, ProfileSummary) constructor. The profile is taken
					// by casting the current fragment to TalkFragment. Reflection failures are
					// only printed.
					try {
						((SettingsTask) GalrolixApp
								.getInstance()
								.getConfiguration()
								.getNavigationConfiguration()
								.getSettingsTask()
								.getDeclaredConstructor(
										new Class[] { BaseActivity.class,
												ProfileSummary.class })
								.newInstance(
										new Object[] {
												Util.getCurrentBaseActivity(),
												((TalkFragment) Util
														.getCurrentBaseActivity()
														.getCurrentFragment()).profile

										})).executeAsync(null);
					} catch (InstantiationException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (InvocationTargetException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}

				}
			};
			
			break;
			
		case NOTIFICATION_CENTER:
			onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same reflective pattern as above, but the configured notification task needs
					// only a BaseActivity constructor.
					try {
						((NotificationCenterTask) GalrolixApp
								.getInstance().getConfiguration()
								.getNavigationConfiguration()
								.getNotificationCenterTask()
								.getDeclaredConstructor(new Class[] { BaseActivity.class })
								.newInstance(
										Util.getCurrentBaseActivity()))
								.executeAsync(null);
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}

				}
			};
			
			break;
			
		case SHOW_TALKBOOK:
			onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ShowTalkbookTask showTalkbookTask = new ShowTalkbookTask(
							Util.getCurrentBaseActivity());
					showTalkbookTask.executeAsync(null);

				}
			};
			
			break;
		case USE_RIGHT_ACTION:
			onClickListener = BaseFragment.rightButtonAction;
			break;
			
		case USE_RIGHT_ACTION_TWO:
			onClickListener = BaseFragment.rightButtonActionTwo;
			break;
		case SELECT_ZONE:
			onClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// The zone configuration decides whether zone selection opens a new activity
					// or a popup list.
					switch (GalrolixApp.getInstance().getConfiguration().getZoneConfiguration().getNavActionStyle()) {

					case NewActivity:
						Class<ProfileListZoneFragment> c = ProfileListZoneFragment.class;
						Class<? extends BaseFragment<?>> myZoneFragmentClass = GalrolixApp.getInstance()
							.getConfiguration().getZoneConfiguration().getZoneSelectionFragment();
						
						// A configured fragment class is used when it is a ProfileListZoneFragment
						// subtype and is built with its no-argument constructor; otherwise a
						// default fragment is created for the current zone id.
						if (c.isAssignableFrom(myZoneFragmentClass) ){
							try {
								ProfileListZoneFragment fragment = (ProfileListZoneFragment)myZoneFragmentClass.newInstance();
								//Start the fragment to select the zone
								BaseActivity.showActivity((Util.getCurrentBaseActivity()),fragment);
							} catch (Exception e) {
								e.printStackTrace();
							} 
							
						}else{
							//Create the fragment to select the zone
							ProfileListZoneFragment fragment = ProfileListZoneFragment.createFragment(true,LoginModel.getInstance().getZoneId(),true);
							//Start the fragment to select the zone
							BaseActivity.showActivity((Util.getCurrentBaseActivity()),fragment);
						
						}
						
						break;
					case PopupList:

						// The popup lists the profiles stored under the zones key in the profile
						// list model.
						ProfileList zoneList = ProfileListModel.getInstance()
						.getListFromKey(GalrolixApp.PROFILE_LIST_ZONES);
						final ProfileListDialog dialog = ProfileListDialog.newInstance(
								Util.getCurrentBaseActivity(), zoneList,
								Resources.StringResources.CHANGE_ZONE,
								new ImageModel(Util.getCurrentBaseActivity()));

						dialog.show(Util.getCurrentBaseActivity().getSupportFragmentManager(),
								"DIALOG_ZONE_SELECTION");

						// The item listener is set after show; it reads the tapped row from the
						// dialog's own adapter.
						dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								final GalrolixListAdapter<IProfileListElement> dialogAdapter = dialog.getAdapter();
								IProfileListElement selectedZone = dialogAdapter.getItem(position);
								ProfileListItem selectedItem = (ProfileListItem) selectedZone;

								// Change the zone only if another one was selected
								if (!selectedItem.getProfileId()
										.equals(LoginModel.getInstance().getZoneId())) {

									// The zone change shows a progress indicator that cannot be
									// cancelled; only a MenuActivity is refreshed on success.
									ChangeZoneTask changeZoneTask = new ChangeZoneTask(
											Util.getCurrentBaseActivity(), selectedItem.getProfileId());
									changeZoneTask.setProgressVisible(true);
									changeZoneTask.setProgressCancelable(false);
									changeZoneTask.executeAsync(new Task.ITaskListener<Void>() {

										@Override
										public void onStart() {
											// Nothing to do
										}

										@Override
										public void onError(Exception e) {
											// Nothing to do
										}

										@Override
										public void onSuccess(Void result) {
											if (Util.getCurrentBaseActivity() instanceof MenuActivity) {
												((MenuActivity) Util.getCurrentBaseActivity())
														.refreshFragment();
											}
										}

										@Override
										public void onCancel() {
											// Nothing to do
										}

									});

								}

								// The dialog is dismissed whether or not the zone changed.
								dialog.dismiss();

							}
						});
						break;

					}
					
				}
			};
			
			break;
		// Actions without a case only log.
		default:
			onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.e("DEFAULT_BUTTON_ACTION", "No action setted");

				}
			};
			break;
		}
		
		return onClickListener;

	}

	/**
	 * After the normal drawing, adds a border whose flags come from which of the left, right and
	 * top margins are nonzero, plus a fixed true. Example: margins of 0, 8 and 0 set only the
	 * right flag among the three.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		ViewTools.drawingWithBorder(lp.leftMargin != 0, lp.rightMargin != 0,
				lp.topMargin != 0, true, canvas,
				Resources.NumberResources.NAVIGATION_BAR_BORDER_SIZE,
				Resources.ColorResources.BORDER_COLOR);

	}

	/**
	 * Highlights a TextPictoView on press and restores its colour on release or cancel.
	 */
	private OnTouchListener buttonOnTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				((TextPictoView) v)
						.setPictoTextColor(Resources.ColorResources.NAVBAR_BUTTON_HIGHLIGHTED);

			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {

				((TextPictoView) v)
						.setPictoTextColor(Resources.ColorResources.NAVBAR_BUTTON);

			}

			return false;
		}

	};

	public GalrolixSearchView getSearchView() {
		return searchView;
	}

	public ImageView getClearSearch() {
		return clearSearch;
	}

	public TextPictoView getMiddleItem() {
		return middleItem;
	}

	public void setMiddleItem(TextPictoView middleItem) {
		this.middleItem = middleItem;
	}

	public TextPictoView getLeftItem() {
		return leftItem;
	}

	public void setLeftItem(TextPictoView leftItem) {
		this.leftItem = leftItem;
	}

	public TextPictoView getRightItemOne() {
		return rightItemOne;
	}

	public void setRightItemOne(TextPictoView rightItemOne) {
		this.rightItemOne = rightItemOne;
	}

	public TextPictoView getRightItemTwo() {
		return rightItemTwo;
	}

	public void setRightItemTwo(TextPictoView rightItemTwo) {
		this.rightItemTwo = rightItemTwo;
	}

	public TextView getBadge() {
        return tvBadge;
    }

    public void setBadge(TextView tvBadge) {
        this.tvBadge = tvBadge;
    }

	public ProgressBar getPbLoading() {
		return pbLoading;
	}

	public void setPbLoading(ProgressBar pbLoading) {
		this.pbLoading = pbLoading;
	}
	/**
	 * Shows the badge only when value is not blank after trimming and a right item of type MESSAGE
	 * is present. For example, " 3 " shows " 3 " untrimmed, while "  " hides the badge and clears
	 * its text.
	 */
	public void updateMessage(String value) {
		NavigationConfigurationItems navigationConfigurationItems  = (NavigationConfigurationItems) GalrolixApp
				.getInstance()
				.getConfiguration()
				.getNavigationConfiguration()
				.getHashMap_navigationConfigurationItems()
				.get(typeNavigationConfiguration);
		
		// Set to false as soon as any right item is of type MESSAGE; the check below shows the
		// badge only in that case.
		boolean canHaveMessage = true;
		
		// Null right items, which setNavigationConfiguration also accepts, leave the badge hidden.
		for(NavigationConfigurationItem item : navigationConfigurationItems.getRightItems() != null ? navigationConfigurationItems.getRightItems() : new ArrayList<NavigationConfigurationItem>()){
			
			if(item.getType()==NavigationConfiguration.TypeNavigationItemType.MESSAGE){
				canHaveMessage=false;
			}
			
		}
		
        if (value!=null && !TextUtils.isEmpty(value.trim()) && canHaveMessage==false && 
        		navigationConfigurationItems.getRightItems().isEmpty() == false) {
            tvBadge.setVisibility(VISIBLE);
            tvBadge.setText(value);
        } else {
            tvBadge.setVisibility(GONE);
            tvBadge.setText("");
        }
    }
	
	/**
	 * Hides the middle item whether it is showing text or the logo.
	 */
	public void hideLogo(){
		middleItem.setVisibility(View.GONE);
	}

}
