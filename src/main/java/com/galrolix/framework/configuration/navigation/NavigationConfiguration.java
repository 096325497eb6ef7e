/*
 * Builds title bar and navigation bar setups for each kind of screen and keeps them in a map keyed
 * by the name of a TypeNavigationConfiguration value. Every addNavigationConfigurationItem
 * overload ends in the four-argument version. That version wraps the middle image, middle text and
 * text kind in a NavigationConfigurationItems, then switches on the screen type. Each case either
 * adds right-side buttons (a label, an IconObject holding a PictoCollection key, an action and an
 * item type) or sets search-view flags, and the result is stored in the map. The class also
 * carries the SettingsTask and NotificationCenterTask classes to use, which start as the base
 * classes.
 */
package com.galrolix.framework.configuration.navigation;

import android.view.View;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.controller.NotificationCenterTask;
import com.galrolix.framework.controller.SettingsTask;
import com.galrolix.framework.fragment.SearchProfilesFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.HashMap;

/**
 * Configure titleBar and navigationBar inside your app.
 */
public class NavigationConfiguration {

	/**
	 * Kind of the middle text passed with a setup; the image-only overload always sends NONE
	 * together with a null text.
	 */
	public static enum TypeNavigationMiddleText{
		NONE,
		ANY_TEXT,
		TITLE_FRAGMENT,
		ZONE
	}
	
	/**
	 * Item type given to each right button; in this class only the SHOW_TALKBOOK buttons get
	 * MESSAGE and every other button gets NONE.
	 */
	public static enum TypeNavigationItemType{
		NONE,
		MESSAGE,
		SHARE
	}
	
	/**
	 * Action attached to each right button; most setups here use USE_RIGHT_ACTION, and the event
	 * setup gives its second button USE_RIGHT_ACTION_TWO so the two buttons carry different
	 * actions.
	 */
	public static enum TypeNavigationItemAction
	{
		NONE,
		ADD,
		ADD_FUNCTION,
		ADD_PICTURE,
		MESSAGE_SETTINGS,        		
		NOTIFICATION_CENTER, 
		NEXT, 
		SAVE, 
		SHARE,
		SEARCH,
		SEND,
		SELECT_ZONE,
		SHOW_TALKBOOK,
		SHOW_TALKBOOK_SUBSCRIBERS,
		USE_RIGHT_ACTION,
		USE_RIGHT_ACTION_TWO,
		VALID;
	}
	
	/**
	 * Screen types; a value's name, from toString, is the map key for its setup, and STANDARD,
	 * ADD_UPDATE_FUNCTIONS, EVENTS and GROUPS have no case of their own, so they fall through to
	 * the standard message button.
	 */
	public static enum TypeNavigationConfiguration
	{
		NONE,
		NONE_TITLE,
		STANDARD,
		ADD_UPDATE_FUNCTIONS,
		ARTICLE,
		CHANGE_PASSWORD,
		EVENT,
		EVENTS,
		FEEDS_SUBSCRIBED,
		FUNCTION,
		FUNCTIONS,
		LAST_MEDIA,
		GALLERY,
		GO_NEXT,
		GROUP,
		GROUPS,        
		INFORMATION,
		CREATE_APPOINTMENT,
		LIST_CHILDREN,
		MESSAGE,
		MY_PROFILE,
		PASS,
		PAGE_WEB,
		REQUEST_OWNER,
		SEARCH,
		SEARCH_BTN,
		SEARCH_FROM_MENU,
		SEND_POST,
		SUBSCRIPTION,
		TALKBOOK,
		CHECKIN_SEARCH,
		TALKBOOK_SUBSCRIBERS,
		UBER,
		SHARE_INTO_APP,
		TIMELINE_EVENT;
		
	}
	
    /**
     * Setups keyed by enum name, for example "ARTICLE"; adding the same type twice replaces the
     * earlier entry.
     */
    private HashMap<String, NavigationConfigurationItems> hashMap_navigationConfigurationItems;
    /**
     * Holds a class, not an instance; it starts as SettingsTask itself and may be swapped for a
     * subclass through the setter.
     */
    private Class<? extends SettingsTask> settingsTask;
    /**
     * Notification center task class, likewise starting as the base NotificationCenterTask.
     */
    private Class<? extends NotificationCenterTask> notificationCenterTask;
    
    /**
     * Sets both task classes to their base types and starts with an empty map, so adds work right
     * away.
     */
    public NavigationConfiguration() {
    	settingsTask = SettingsTask.class;
    	notificationCenterTask = NotificationCenterTask.class;
    	hashMap_navigationConfigurationItems = new HashMap<String, NavigationConfigurationItems>();
    }
    
    /**
     * The switch only fills in buttons or search flags, and the put after it stores the result in
     * every case, including NONE, which stores a setup with no buttons. A null screen type makes
     * the switch throw NullPointerException before anything is stored.
     */
    public void addNavigationConfigurationItem(TypeNavigationConfiguration typeNavigationConfiguration, String middleImage, String middleText, NavigationConfiguration.TypeNavigationMiddleText typeText) {
    	NavigationConfigurationItems navigationConfigurationItems;
    	
    	// The middle image and text go in as given; the shorter overloads send null for whichever
    	// one they leave out.
    	navigationConfigurationItems = new NavigationConfigurationItems(middleImage, middleText, typeText);
    	
    	switch (typeNavigationConfiguration) 
    	{
		// Adds nothing here, yet the empty setup is still stored below.
		case NONE:
			break;
		case NONE_TITLE:
			addNoneTitleNavigation(navigationConfigurationItems);
			break;
		case ARTICLE:
			addArticleNavigation(navigationConfigurationItems);
			break;
		case CHANGE_PASSWORD:
			addChangePasswordNavigation(navigationConfigurationItems);
			break;
		case EVENT:
			addEventNavigation(navigationConfigurationItems);
			break;
		case FEEDS_SUBSCRIBED:
			addFeedsSubscribedNavigation(navigationConfigurationItems);
			break;
		case FUNCTION:
			addFunctionNavigation(navigationConfigurationItems);
			break;
		case FUNCTIONS:
			addFunctionsNavigation(navigationConfigurationItems);
			break;
		case INFORMATION:
			addInformationNavigation(navigationConfigurationItems);
			break;
		// Appointment creation reuses the information setup: a VALID-labelled button with the
		// FLOPPY picto.
		case CREATE_APPOINTMENT:
			addInformationNavigation(navigationConfigurationItems);
			break;
		case LAST_MEDIA:
			addLastMediaNavigation(navigationConfigurationItems);
			break;
		case GALLERY:
			addGalleryNavigation(navigationConfigurationItems);
			break;
		case GO_NEXT:
			addGoNextNavigation(navigationConfigurationItems);
			break;
		case GROUP:
			addGroupNavigation(navigationConfigurationItems);
			break;
		case LIST_CHILDREN:
			addListChildrenNavigation(navigationConfigurationItems);
			break;
		// The message screen gets a settings button; the MESSAGE item type belongs only to the
		// standard and list-children buttons.
		case MESSAGE:
			addMessageNavigation(navigationConfigurationItems);
			break;
		case MY_PROFILE:
			addMyProfileNavigation(navigationConfigurationItems);
			break;
		case PAGE_WEB:
			addPageWebNavigation(navigationConfigurationItems);
			break;
		case PASS:
			addPassNavigation(navigationConfigurationItems);
			break;
		case REQUEST_OWNER:
			addRequestOwnerNavigation(navigationConfigurationItems);
			break;
		// SEARCH_BTN adds an ordinary button, whereas SEARCH and SEARCH_FROM_MENU below set
		// search-view flags instead of adding buttons.
		case SEARCH_BTN:
			addSearchButtonNavigation(navigationConfigurationItems);
			break;
		case SEARCH:
			addSearchNavigation(navigationConfigurationItems);
			break;
		case SEARCH_FROM_MENU:
			addSearchMenuNavigation(navigationConfigurationItems);
			break;
		case SEND_POST:
			addSendPostNavigation(navigationConfigurationItems);
			break;
		case SHARE_INTO_APP:
			addShareIntoAppNavigation(navigationConfigurationItems);
			break;
		case SUBSCRIPTION:
			addSubscriptionNavigation(navigationConfigurationItems);
			break;
		case TALKBOOK:
			addTalkBookNavigation(navigationConfigurationItems);
			break;
		case CHECKIN_SEARCH:
			addCheckinSearchNavigation(navigationConfigurationItems);
			break;
		case TALKBOOK_SUBSCRIBERS:
			addTalkBookSubscribersNavigation(navigationConfigurationItems);
			break;
        case UBER:
            addUberNavigation(navigationConfigurationItems);
            break;
        case TIMELINE_EVENT:
            addTimelineEventNavigation(navigationConfigurationItems);
            break;
		// Reached by STANDARD, ADD_UPDATE_FUNCTIONS, EVENTS and GROUPS, which have no case above.
		default:
			addStandardNavigation(navigationConfigurationItems);
			break;
		}
    	
    	// Keyed by the enum name, so a lookup must use that same string; a second add for the same
    	// type overwrites the first.
    	hashMap_navigationConfigurationItems.put(typeNavigationConfiguration.toString(), navigationConfigurationItems);
    }
    
    /**
     * Image-only form: the middle text is null and its kind is NONE.
     */
    public void addNavigationConfigurationItem(TypeNavigationConfiguration typeNavigationConfiguration, String middleImage) {
    	addNavigationConfigurationItem(typeNavigationConfiguration, middleImage, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
    }
    
    /**
     * Text-only form: the middle image is null.
     */
    public void addNavigationConfigurationItem(TypeNavigationConfiguration typeNavigationConfiguration, String middleText, NavigationConfiguration.TypeNavigationMiddleText typeText) {
    	addNavigationConfigurationItem(typeNavigationConfiguration, null, middleText, typeText);
    }
    
    /**
     * Adds nothing, so a NONE_TITLE setup holds only its middle image and text.
     */
    private void addNoneTitleNavigation(NavigationConfigurationItems navigationConfigurationItems) {
    }
    
    private void addArticleNavigation(NavigationConfigurationItems navigationConfigurationItems) {
    	IconObject iconObjectShare;
    	
    	// Each setup builds its own IconObject from the PictoCollection key instead of sharing one
    	// instance.
    	iconObjectShare = new IconObject(PictoCollection.SHARE);
    	
    	// One share button labelled with the SHARE string resource and bound to USE_RIGHT_ACTION.
    	navigationConfigurationItems.addRightNavigationConfigutationItem(Resources.StringResources.SHARE,
    			iconObjectShare,
    			TypeNavigationItemAction.USE_RIGHT_ACTION, 
    			TypeNavigationItemType.NONE);
    }
    
    /**
     * A SAVE-labelled FLOPPY button; FUNCTION builds the identical button.
     */
    private void addChangePasswordNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectFloppy;
    	
		iconObjectFloppy = new IconObject(PictoCollection.FLOPPY);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem(Resources.StringResources.SAVE, 
    			iconObjectFloppy,
    			TypeNavigationItemAction.USE_RIGHT_ACTION,
    			TypeNavigationItemType.NONE);
    
    }
    
    /**
     * Two unlabelled right buttons, share then publish; the second gets USE_RIGHT_ACTION_TWO
     * instead of USE_RIGHT_ACTION, so the two carry different actions.
     */
    private void addEventNavigation(NavigationConfigurationItems navigationConfigurationItems) {
    	IconObject iconObjectShare, iconObjectPublish;
    	
    	iconObjectShare = new IconObject(PictoCollection.SHARE);
    	iconObjectPublish = new IconObject(PictoCollection.PUBLISH);
    	
    	
    		navigationConfigurationItems.addRightNavigationConfigutationItem("", 
    				iconObjectShare,
    				TypeNavigationItemAction.USE_RIGHT_ACTION,
    				TypeNavigationItemType.NONE);
		
    		
    		
    		navigationConfigurationItems.addRightNavigationConfigutationItem("",
    				iconObjectPublish, 
    				TypeNavigationItemAction.USE_RIGHT_ACTION_TWO,
    				TypeNavigationItemType.NONE);
    		
    }
    
    /**
     * One unlabelled button with the PUBLISH picto and USE_RIGHT_ACTION, the same button that
     * MY_PROFILE gets.
     */
    private void addFeedsSubscribedNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectDiscussion;
    	
		iconObjectDiscussion = new IconObject(PictoCollection.PUBLISH);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("",
				iconObjectDiscussion,
				TypeNavigationItemAction.USE_RIGHT_ACTION,
				TypeNavigationItemType.NONE);
    		
    	
    }
    
    /**
     * Same SAVE-labelled FLOPPY button as the change password setup.
     */
    private void addFunctionNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectFloppy;
    	
		iconObjectFloppy = new IconObject(PictoCollection.FLOPPY);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem(Resources.StringResources.SAVE, 
				iconObjectFloppy,
				TypeNavigationItemAction.USE_RIGHT_ACTION,
				TypeNavigationItemType.NONE);
    }
    
    /**
     * Unlabelled ADD button; PASS and TALKBOOK use the same picto, but here the action is
     * ADD_FUNCTION instead of USE_RIGHT_ACTION.
     */
    private void addFunctionsNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectAdd;
    	
		iconObjectAdd = new IconObject(PictoCollection.ADD);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("",
				iconObjectAdd,
				TypeNavigationItemAction.ADD_FUNCTION,
				TypeNavigationItemType.NONE);
    }
    
    /**
     * Shared by INFORMATION and CREATE_APPOINTMENT: the FLOPPY picto, but labelled VALID instead
     * of SAVE.
     */
    private void addInformationNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectFloppy;
    	
		iconObjectFloppy = new IconObject(PictoCollection.FLOPPY);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem(Resources.StringResources.VALID, 
				iconObjectFloppy,
				TypeNavigationItemAction.USE_RIGHT_ACTION,
				TypeNavigationItemType.NONE);
    }
    
    /**
     * Fallback for types without a case: a VALID-labelled message button whose action is
     * SHOW_TALKBOOK and whose type is MESSAGE. LIST_CHILDREN gets the same button with an empty
     * label.
     */
    private void addStandardNavigation(NavigationConfigurationItems navigationConfigurationItems) {
        IconObject  iconObjectMessage;
    	
    	iconObjectMessage = new IconObject(PictoCollection.DOUBLE_BUBBLE_MESSAGE_LEFT);
    	
    	navigationConfigurationItems.addRightNavigationConfigutationItem(Resources.StringResources.VALID, 
				iconObjectMessage,
				TypeNavigationItemAction.SHOW_TALKBOOK,
				TypeNavigationItemType.MESSAGE);
    }
    
    /**
     * Unlabelled CAMERA button with ADD_PICTURE, identical to the gallery setup.
     */
    private void addLastMediaNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectCamera;
    	
		iconObjectCamera = new IconObject(PictoCollection.CAMERA);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("",
				iconObjectCamera, 
				TypeNavigationItemAction.ADD_PICTURE,
				TypeNavigationItemType.NONE);
    }
    
    private void addGalleryNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectCamera;
    	
		iconObjectCamera = new IconObject(PictoCollection.CAMERA);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("",
				iconObjectCamera,
				TypeNavigationItemAction.ADD_PICTURE, 
				TypeNavigationItemType.NONE);
    }
    
    /**
     * Unlabelled NEXT button using the generic USE_RIGHT_ACTION.
     */
    private void addGoNextNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectNext;
    	
		iconObjectNext = new IconObject(PictoCollection.NEXT);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("",
				iconObjectNext,
				TypeNavigationItemAction.USE_RIGHT_ACTION, 
				TypeNavigationItemType.NONE);
    	
    }
    
    /**
     * The PUBLISH picto, as in the feeds setup, but labelled with the SEND string resource.
     */
    private void addGroupNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectDiscussion;
    	
		iconObjectDiscussion = new IconObject(PictoCollection.PUBLISH);
		
    		navigationConfigurationItems.addRightNavigationConfigutationItem(Resources.StringResources.SEND, 
    				iconObjectDiscussion, 
    				TypeNavigationItemAction.USE_RIGHT_ACTION, 
    				TypeNavigationItemType.NONE);
    }
    
    /**
     * Same button as the standard setup, including SHOW_TALKBOOK and MESSAGE, but with an empty
     * label.
     */
    private void addListChildrenNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectMessage;
    	
		iconObjectMessage = new IconObject(PictoCollection.DOUBLE_BUBBLE_MESSAGE_LEFT);
		
    		navigationConfigurationItems.addRightNavigationConfigutationItem("", 
    				iconObjectMessage, 
    				TypeNavigationItemAction.SHOW_TALKBOOK, 
    				TypeNavigationItemType.MESSAGE);
    }
    
    private void addMyProfileNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectPublish;
    	
		iconObjectPublish = new IconObject(PictoCollection.PUBLISH);
		
    		navigationConfigurationItems.addRightNavigationConfigutationItem("", 
    				iconObjectPublish, 
    				TypeNavigationItemAction.USE_RIGHT_ACTION, 
    				TypeNavigationItemType.NONE);
    }
    
    /**
     * Unlabelled SETTINGS button tied to MESSAGE_SETTINGS; no other setup here uses that action.
     */
    private void addMessageNavigation(NavigationConfigurationItems navigationConfigurationItems) {

    	IconObject iconObjectSettings;
    	
    	iconObjectSettings = new IconObject(PictoCollection.SETTINGS);
    	
    	navigationConfigurationItems.addRightNavigationConfigutationItem("", 
				iconObjectSettings, 
				TypeNavigationItemAction.MESSAGE_SETTINGS,
				TypeNavigationItemType.NONE);
    
    }
    
    /**
     * Unlabelled OPEN_IN_BROWSER button with USE_RIGHT_ACTION.
     */
    private void addPageWebNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectOpenInBrowser;
    	
		iconObjectOpenInBrowser = new IconObject(PictoCollection.OPEN_IN_BROWSER);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("", 
    			iconObjectOpenInBrowser, 
    			TypeNavigationItemAction.USE_RIGHT_ACTION, 
    			TypeNavigationItemType.NONE);
    }
    
    /**
     * Unlabelled ADD button with USE_RIGHT_ACTION, the same as TALKBOOK.
     */
    private void addPassNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectPlus;
    	
		iconObjectPlus = new IconObject(PictoCollection.ADD);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("",
    			iconObjectPlus, 
    			TypeNavigationItemAction.USE_RIGHT_ACTION, 
    			TypeNavigationItemType.NONE);
    	
    }
    
    /**
     * Search setups add no right buttons and only set flags. Here all three flags are true;
     * SEARCH_FROM_MENU differs only in passing false for the navigation bar beside the search
     * view.
     */
    private void addSearchNavigation(NavigationConfigurationItems navigationConfigurationItems) {
    	navigationConfigurationItems.setDisplaySearchView(true);
		navigationConfigurationItems.setDisplayNavigationBarWithSearchView(true);
		navigationConfigurationItems.setCanUseSearchView(true);
    }
    
    /**
     * Unlike SEARCH, this sets no search-view flags; it only adds an unlabelled
     * MAGNIFYING_GLASS_THIN button with USE_RIGHT_ACTION.
     */
    private void addSearchButtonNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectPlus;
    	
		iconObjectPlus = new IconObject(PictoCollection.MAGNIFYING_GLASS_THIN);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("",
    			iconObjectPlus, 
    			TypeNavigationItemAction.USE_RIGHT_ACTION, 
    			TypeNavigationItemType.NONE);
    	
    }
    
    /**
     * Shows the search view and allows its use, but without the navigation bar beside it.
     */
    private void addSearchMenuNavigation(NavigationConfigurationItems navigationConfigurationItems) {
    	navigationConfigurationItems.setDisplaySearchView(true);
		navigationConfigurationItems.setDisplayNavigationBarWithSearchView(false);
		navigationConfigurationItems.setCanUseSearchView(true);
    }
    
    /**
     * SEND-labelled CHECK button; SEND_POST and SHARE_INTO_APP build exactly the same one.
     */
    private void addRequestOwnerNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectSend;
    	
		iconObjectSend = new IconObject(PictoCollection.CHECK);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem(Resources.StringResources.SEND, iconObjectSend, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);
    }
    
    private void addSendPostNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectSend;
    	
		iconObjectSend = new IconObject(PictoCollection.CHECK);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem(Resources.StringResources.SEND, iconObjectSend, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);
    }
    
    private void addShareIntoAppNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectSend;
    	
		iconObjectSend = new IconObject(PictoCollection.CHECK);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem(Resources.StringResources.SEND, iconObjectSend, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);
    }
    
    /**
     * Unlabelled FLOPPY button with USE_RIGHT_ACTION.
     */
    private void addSubscriptionNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectCheck;
    	
		iconObjectCheck = new IconObject(PictoCollection.FLOPPY);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("", iconObjectCheck, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);
    }
    
    /**
     * Unlabelled ADD button with USE_RIGHT_ACTION, as for PASS.
     */
    private void addTalkBookNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectAdd;
    	
		iconObjectAdd = new IconObject(PictoCollection.ADD);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("", iconObjectAdd, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);
    }
    
    /**
     * Shows the search view with the navigation bar but marks the view as not usable, then
     * registers a click listener for that disabled case.
     */
    private void addTalkBookSubscribersNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		navigationConfigurationItems.setDisplaySearchView(true);
		navigationConfigurationItems.setDisplayNavigationBarWithSearchView(true);
		navigationConfigurationItems.setCanUseSearchView(false);
		// The profile type here is a literal string, while the listener below passes
		// GalrolixApp.PROFILE_TYPE_USER to the fragment.
		navigationConfigurationItems.setSearchProfileType("USER");
		
		// The listener looks up the current base activity when the click happens, not when the
		// setup is built, so the fragment goes to whichever activity is current at that moment.
		navigationConfigurationItems.setOnClickListenerWhenSearchDisabled(
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchProfilesFragment fragment;
				// Five-argument createFragment; the check-in listener passes the same first four
				// flags plus an extra trailing true.
				fragment = SearchProfilesFragment.createFragment(true, 
						true, 
						false, 
						false, 
						GalrolixApp.PROFILE_TYPE_USER);
				Util.getCurrentBaseActivity().showFragment(fragment, false, true);
			}
		}); 
		
    }
    
    /**
     * Same pattern as the talkbook subscribers setup, with "PLACE" as the profile type.
     */
    private void addCheckinSearchNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		navigationConfigurationItems.setDisplaySearchView(true);
		navigationConfigurationItems.setDisplayNavigationBarWithSearchView(true);
		navigationConfigurationItems.setCanUseSearchView(false);
		navigationConfigurationItems.setSearchProfileType("PLACE");
		
		
		navigationConfigurationItems.setOnClickListenerWhenSearchDisabled(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchProfilesFragment fragment;
				// Uses the six-argument createFragment with PROFILE_TYPE_PLACE and a trailing
				// true.
				fragment = SearchProfilesFragment.createFragment(true, true, false, false, GalrolixApp.PROFILE_TYPE_PLACE, true);
				Util.getCurrentBaseActivity().showFragment(fragment, false, true);
			}
		});
    }
		
    
    /**
     * Unlabelled REFRESH button with USE_RIGHT_ACTION.
     */
    private void addUberNavigation(NavigationConfigurationItems navigationConfigurationItems) {
		IconObject iconObjectRefresh;
    	
		iconObjectRefresh = new IconObject(PictoCollection.REFRESH);
		
    	navigationConfigurationItems.addRightNavigationConfigutationItem("", 
    			iconObjectRefresh, 
    			TypeNavigationItemAction.USE_RIGHT_ACTION, 
    			TypeNavigationItemType.NONE);
    }
    
    /**
     * Unlabelled PICTO_TIMELINE button with USE_RIGHT_ACTION.
     */
    private void addTimelineEventNavigation(NavigationConfigurationItems navigationConfigurationItems) {
        IconObject iconObjectPublish;

        iconObjectPublish = new IconObject(PictoCollection.PICTO_TIMELINE);

        navigationConfigurationItems.addRightNavigationConfigutationItem("",
                iconObjectPublish,
                TypeNavigationItemAction.USE_RIGHT_ACTION,
                TypeNavigationItemType.NONE);
    }
    
    /**
	 * @return the hashMap_navigationConfigurationItems
	 */
	public HashMap<String, NavigationConfigurationItems> getHashMap_navigationConfigurationItems() {
		// Returns the map itself, not a copy, so callers that add or remove entries change this
		// configuration directly.
		return hashMap_navigationConfigurationItems;
	}

	/**
	 * @param hashMap_navigationConfigurationItems the hashMap_navigationConfigurationItems to set
	 */
	public void setHashMap_navigationConfigurationItems(
			HashMap<String, NavigationConfigurationItems> hashMap_navigationConfigurationItems) {
		// Replaces the whole map, and later adds go into the new one; a null map makes the next
		// add throw NullPointerException at its put, after the switch has run.
		this.hashMap_navigationConfigurationItems = hashMap_navigationConfigurationItems;
	}

	/**
	 * @return the settingsTask
	 */
	public Class<? extends SettingsTask> getSettingsTask() {
		// Yields the task type, not an instance of it.
		return settingsTask;
	}

	/**
	 * @param settingsTask the settingsTask to set
	 */
	public void setSettingsTask(Class<? extends SettingsTask> settingsTask) {
		// Accepts any SettingsTask subclass; null is stored as is.
		this.settingsTask = settingsTask;
	}

	/**
	 * @return the notificationCenterTask
	 */
	public Class<? extends NotificationCenterTask> getNotificationCenterTask() {
		// Yields the notification center task type, not an instance.
		return notificationCenterTask;
	}

	/**
	 * @param notificationCenterTask the notificationCenterTask to set
	 */
	public void setNotificationCenterTask(
			Class<? extends NotificationCenterTask> notificationCenterTask) {
		// Accepts any NotificationCenterTask subclass; null is stored as is.
		this.notificationCenterTask = notificationCenterTask;
	}
	
	
}
