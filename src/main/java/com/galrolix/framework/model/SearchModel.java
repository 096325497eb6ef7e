/*
 * Searches profile entities cached in memory by text, and maps remote search results to display
 * values. initCache loads the profiles from ProfileModel, sorts them by display name and drops
 * neighbouring entries with equal ids. Both search methods load that cache lazily and filter it
 * with rules from each profile type's configuration: one returns a ProfileList built by
 * ProfileListModel, the other sorted SearchItem rows that getMenuElemFromSearchItems turns into
 * menu entries. initCache and both searches synchronize on the singleton, so the cache is not
 * rebuilt while a search walks it.
 */
package com.galrolix.framework.model;

import android.util.Log;

import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.configuration.MenuItemUser;
import com.galrolix.framework.configuration.MenuSection;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.SearchItem;
import com.galrolix.framework.model.vo.SearchItem.ItemType;
import com.galrolix.framework.model.vo.SearchProfileResult;
import com.galrolix.framework.service.ro.FunctionRO;
import com.galrolix.framework.service.ro.ProfileRO;
import com.galrolix.framework.service.ro.SearchResultRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchModel {
		
	/**
	 * Length above which a detail string may be cut around the match; a third of it (10) is the
	 * context kept before the match.
	 */
	private final int DETAIL_MAX_CHARACTERS= 30;
    private static SearchModel _instance = null;
    /**
     * Stays null until initCache runs; both searches test it to trigger the load.
     */
    private List<ProfileEntity> profiles = null;
    private static final String COMPANY = "COMPANY";

    
    private SearchModel()
	{
	}
    
    
	public static synchronized SearchModel getInstance(){
        if(_instance==null)
        	_instance=new SearchModel();
        return _instance;
    }

	public  synchronized void initCache()
	{
		Log.d("Galrolix", "SearchModel.initCache start...");
		// Sorting and duplicate removal act directly on the list returned here.
		profiles = ProfileModel.getInstance().getProfileEntities();
		
		// sorting by displayName
		
		Collections.sort(profiles, new Comparator<ProfileEntity>(){
			public int compare(ProfileEntity p1, ProfileEntity p2) {
				// A profile with a null display name makes this comparison throw.
				return p1.getDisplayName().compareTo(p2.getDisplayName());
	        }
		});
		
		// remove duplicates
		for (int i=profiles.size() - 2; i >= 0; i--) 
		{
			if (profiles.get(i).getId() != null)
			{
				if (profiles.get(i).getId().equals(profiles.get(i + 1).getId()))
					profiles.remove(i+1);
			}
		}
		Log.d("Galrolix", "SearchModel.initCache end");
	}
	
	public List<SearchProfileResult> getSearchProfileResult(SearchResultRO searchResultRO)
	{
		List<SearchProfileResult> searchProfiles = new ArrayList<SearchProfileResult>();
		// A null result, a null company list or an empty one all give an empty list, never null.
		if (searchResultRO != null && searchResultRO.getCompanies() != null && !searchResultRO.getCompanies().isEmpty())
		{
			for (ProfileRO profileRO : searchResultRO.getCompanies())
				searchProfiles.add(getSearchProfileResult(profileRO));
		}
		return searchProfiles;
	}
	
	private SearchProfileResult getSearchProfileResult(ProfileRO profileRO)
	{
		SearchProfileResult profileResult = null;
		if (profileRO != null)
		{
			profileResult = new SearchProfileResult();
			profileResult.setProfileId(profileRO.getProfileId());
			// Display name is built as "company - name", for example "X - Y".
			profileResult.setDisplayName(profileRO.getCompanyName() + " - " + profileRO.getName());
			profileResult.setPictureUrl(profileRO.getPictureUrl());
			// A missing location gives an empty city rather than null.
			if (profileRO.getLocation() != null)
				profileResult.setCity(profileRO.getLocation().getCity());
			else
				profileResult.setCity("");
			profileResult.setFunctionThumbnailUrls(new ArrayList<String>());
			// One thumbnail URL per function, in list order.
			for (FunctionRO fct : profileRO.getFunctionList())
				profileResult.getFunctionThumbnailUrls().add(fct.getThumbnailUrl());
		}
		return profileResult;
	}
	
	
	// returns the matching profiles as a ProfileList
	public synchronized ProfileList searchProfilesAndList(String searchString, String profileType, boolean mustHavePhoneNumber) 
	{
		if (profiles == null)
			initCache();
		
		List<ProfileEntity> profilesEntity = new ArrayList<ProfileEntity>();
		// The query is lowercased and stripped of accents, like the names it is compared with.
		String searchStringLC = Util.removeAccents(searchString.toLowerCase(Locale.US));
		
		for (ProfileEntity p : profiles)
		{
			String displayNameLC = Util.removeAccents(p.getDisplayName().toLowerCase(Locale.US));
			boolean found = false;

			// The trimmed length only selects the rule; the untrimmed query is what gets matched.
			// Queries under 4 characters match only the start of the display name. Longer ones
			// also match the start of any later word. Example: "ann" matches "anna b" but not
			// "marie ann", while "anne" matches both "anne x" and "marie anne".
			if (searchStringLC.trim().length() < 4) 
			{
				if (displayNameLC.startsWith(searchStringLC)) 
					found = true;
			}
			else 
			{
				if (displayNameLC.startsWith(searchStringLC) || displayNameLC.contains(" " + searchStringLC)) 
					found = true;
			}

			// a profile is only found if it is of the searchEnabled type
			ProfileTypeConfiguration profTypeConfig = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(p.getType());
            // A type with no configuration is skipped, as in searchProfiles.
            if (profTypeConfig == null)
                continue;
            // Types with search turned off never match, whatever the text test said.
            if (!profTypeConfig.isSearchEnabled())
                found = false;

            // an event profile without subscription is only found if it is a post event
            if (found && profTypeConfig.isEvent()
            		&& p.getSubscriptionStatus() != SubscriptionStatus.YES) 
            {
                Date now = new Date(System.currentTimeMillis());
                found = ProfileModel.getInstance().isPostEvent(p, now);
            }
            
            // a profile is never found if it is a zone
            if (profTypeConfig.isZone())
            	found = false;
            
            // if requested, a user profile without talk id is not found
            if (mustHavePhoneNumber && profTypeConfig.isUser() && p.getTalkId() == null)
            	found = false;
			
			// profile of the right type
			if (found) {
                // A null profileType accepts every type; otherwise the profile's type must equal
                // it exactly.
                if (profileType == null) {
                    profilesEntity.add(p);
                }
                else {
                    if (p.getType().equals(profileType)) {
                        profilesEntity.add(p);
                    }
                }
			}
		}
		
		ProfileList profileList = ProfileListModel.getInstance().getProfileListFromListProfileEntity(profilesEntity);
		
		return profileList;
	}

	public synchronized List<SearchItem> searchProfiles(String searchString) 
	{
		List<SearchItem> itemsResult = new ArrayList<SearchItem>(); 

		// A null or blank query returns an empty list without loading the cache.
		if (searchString != null && !searchString.trim().equals("")) 
		{
			// Unlike searchProfilesAndList, this query is trimmed here; it is also lowercased.
			String searchStringLC = searchString.trim().toLowerCase(Locale.US);
			Util.logWithDelay("search " + searchStringLC);

			if (profiles == null)
				initCache();
			
			// if it matches with a phone number, just use the phone number
			String searchStringPnum = searchStringLC.replace(" ", "").replace(".", "");
			boolean pnumFound = Util.isPhoneNumber(searchStringPnum);

			if (pnumFound) 
				searchStringLC = searchStringPnum;

			for (ProfileEntity profile : profiles) 
			{
				// Types with no configuration or not shown in search are skipped before any text
				// test.
				ProfileTypeConfiguration typeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());

				// only profile types displayed in search are considered
				if (typeConfiguration == null || !typeConfiguration.getDisplayInSearch())
					continue ;
					
				// Fields are tried in a fixed order, and the first hit adds one item and moves on,
				// so each profile appears at most once. The order is name, name2, display name,
				// the two descriptions, then the email's local part. Name and name2 strip accents
				// on both sides, while display name is only lowercased.
				if (profile.getName() != null && Util.removeAccents(profile.getName().toLowerCase(Locale.US)).startsWith(Util.removeAccents(searchStringLC)))
				{
					itemsResult.add(getSearchItemFromProfile(profile, ItemType.FIRSTNAME, "", searchStringLC));
					continue ;
				}
				if (profile.getName2() != null && Util.removeAccents(profile.getName2().toLowerCase(Locale.US)).startsWith(Util.removeAccents(searchStringLC)))
				{
					itemsResult.add(getSearchItemFromProfile(profile, ItemType.LASTNAME, "", searchStringLC));
					continue ;
				}
				if (profile.getDisplayName() != null && profile.getDisplayName().toLowerCase(Locale.US).startsWith(searchStringLC))
				{
					itemsResult.add(getSearchItemFromProfile(profile, ItemType.DISPLAYNAME, "", searchStringLC));
					continue ;
				}
				// Description matches need at least 3 characters and may occur anywhere in the
				// text. The full description is passed as the detail, so it can be shortened
				// around the match.
				if (searchStringLC.length() >= 3 && profile.getDescription() != null && profile.getDescription().toLowerCase().contains(searchStringLC)) 
				{
					itemsResult.add(getSearchItemFromProfile(profile, ItemType.DESCRIPTION, profile.getDescription(), searchStringLC));
					continue ;
				}
				if (searchStringLC.length() >= 3 && profile.getDescription2() != null && profile.getDescription2().toLowerCase().contains(searchStringLC)) 
				{
					itemsResult.add(getSearchItemFromProfile(profile, ItemType.DESCRIPTION, profile.getDescription2(), searchStringLC));
					continue ;
				}
				if (profile.getEmail() != null && profile.getEmail().contains("@")){
					// Only the part before the first "@" is compared, as a prefix of it.
					if (profile.getEmail().substring(0,profile.getEmail().indexOf('@')).toLowerCase().startsWith(searchStringLC))
					{
						itemsResult.add(getSearchItemFromProfile(profile, ItemType.EMAIL, profile.getEmail(), searchStringLC));
						continue ;
					}
				}
			}			
			
			// sort the results
			Collections.sort(itemsResult);
			Util.logWithDelay("search " + searchStringLC + " => " + itemsResult.size() + " results");
		}
		return itemsResult;
	}
	
	
	private SearchItem getSearchItemFromProfile(ProfileEntity profile, ItemType itemType, String detail, String searchString)
	{
		SearchItem searchItem = null;
		if (profile != null)
		{
			searchItem = new SearchItem();
			searchItem.setType(itemType);
			searchItem.setProfile(profile);
			// Details of 30 characters or fewer are kept whole. For longer ones, start = |match
			// index − 10|, and the text is cut only when start exceeds 30. In that case "..." is
			// prepended and start is capped so that at least the last 30 characters remain.
			// Example: length 100 with the match at 50 gives start 40, so the detail becomes "..."
			// plus the text from index 40. A match at 20 gives 10, and the detail is left uncut.
			if (detail != null && detail.length() > DETAIL_MAX_CHARACTERS)
			{
				int startIndex = Math.abs(detail.indexOf(searchString) - (DETAIL_MAX_CHARACTERS / 3));
				if (startIndex > DETAIL_MAX_CHARACTERS)
				{
					detail = "..." + detail.substring(Math.min(startIndex, detail.length() - DETAIL_MAX_CHARACTERS));
				}
			}
			searchItem.setDetail(detail);
		}
		return searchItem;
	}
	
	public List<MenuElement> getMenuElemFromSearchItems(List<SearchItem> items)
	{
		List<MenuElement> menuElements = new ArrayList<MenuElement>();
		// A section header carrying the result count comes first, followed by one entry per item
		// in order.
		menuElements.add(new MenuSection(Resources.StringResources.SEARCH_FOUND(items.size()), true, true));
		for (SearchItem item : items)
		{
			// Items produced by searchProfiles always have a configured type, since that method
			// skips types without one.
			ProfileTypeConfiguration typeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(item.getProfile().getType());
			MenuItemUser menuItem = new MenuItemUser(false, typeConfiguration.getProfileFragment(), item.getProfile().getId(), true);
			// Email matches show the email as the extra line; all others bind the parent profile
			// looked up by parent id.
			if (item.getType() == ItemType.EMAIL)
				menuItem.bind(ProfileModel.getInstance().getProfileSummaryFromEntity(item.getProfile()), item.getProfile().getEmail());
			else 
				menuItem.bind(ProfileModel.getInstance().getProfileSummaryFromEntity(item.getProfile()), 
							  ProfileModel.getInstance().getProfile(item.getProfile().getParentId()));
			menuElements.add(menuItem);
		}
		return menuElements;
	}
}
