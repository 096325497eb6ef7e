/*
 * Converts profile lists between three forms: service response objects, database entities, and
 * view lists built from ProfileList, sections and items. The createListEntityFromRO and
 * createListEntityFromFullRO chains write a list row, then each section, then each section's
 * items, all inside one transaction, and replace any stored list that has the same key. Items get
 * their profile from checkEntityAndUpdate or ProfileModel.saveProfile before the item row is
 * written. The get methods build view lists in which elements holds the display sequence of named
 * section headers and items, and the filter methods copy such a list while keeping only some
 * items. All access goes through the singleton and the shared DatabaseHelper.
 */
package com.galrolix.framework.model;

import android.util.Log;

import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.dao.entity.ProfileListEntity;
import com.galrolix.framework.dao.entity.ProfileListItemEntity;
import com.galrolix.framework.dao.entity.ProfileListSectionEntity;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileListSearchItem;
import com.galrolix.framework.model.vo.ProfileListSection;
import com.galrolix.framework.service.ro.ProfileFullListItemRO;
import com.galrolix.framework.service.ro.ProfileFullListRO;
import com.galrolix.framework.service.ro.ProfileFullListSectionRO;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import com.galrolix.framework.service.ro.ProfileListItemRO;
import com.galrolix.framework.service.ro.ProfileListRO;
import com.galrolix.framework.service.ro.ProfileListSectionRO;
import com.galrolix.framework.service.ro.ProfileSearchResultRO;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class ProfileListModel {
	
	/**
	 * Holds the one shared instance, created on the first getInstance call.
	 */
	private static ProfileListModel _instance;
	
	/**
	 * Private, so instances can only be obtained through getInstance.
	 */
	private ProfileListModel() {
	}

	/**
	 * Synchronized so that two threads making the first call at the same moment cannot create two
	 * instances.
	 */
	public static synchronized ProfileListModel getInstance() {
		if (_instance== null){
			_instance=new ProfileListModel();
		}
		return _instance;
	}
	
	public ProfileListEntity getListEntityFromKey(String key){
		DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		return dbHelper.getProfileListDao().selectByKey(key);
	}
	
	/**
	 * Returns null when no list is stored under key, because getListFromEntity passes a null
	 * entity straight through.
	 */
	public ProfileList getListFromKey(String key){
		ProfileListEntity profileListEntity = getListEntityFromKey(key);
		return getListFromEntity(profileListEntity);
	}
	
	/**
	 * Returns the new stored entity, or null when profileListRO is null or when callInTransaction
	 * ends in an SQLException. The list, its sections and their items are all written through
	 * createListSectionEntityFromRO and createListItemFromRO, which share the one dbHelper.
	 */
	public ProfileListEntity createListEntityFromRO(final ProfileListRO profileListRO){
		if (profileListRO == null) {
			return null;
		}
		
		ProfileListEntity profileListEntity = null;
		
		// Get the current database helper
		final DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		
		try {
			// If the entity already exists
			final ProfileListEntity foundEntity = dbHelper.getProfileListDao().selectByKey(profileListRO.getKey());
			// The delete runs inside the transaction below, so if the transaction fails the
			// old list is kept.
	 
			// Create the new one
			profileListEntity = new ProfileListEntity();
			// The anonymous Callable can only capture final locals, and profileListEntity itself
			// is reassigned to null in the catch, so the callable works on this final alias of the
			// same object.
			final ProfileListEntity profileListEntity2 = profileListEntity; 
	 
			// Any failure inside the callable rolls back the transaction, so the old list is
			// deleted and the new tree is written together, or neither happens.
			TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {  
				@Override  
				public Void call() throws Exception {
					
					// foundEntity was looked up before the transaction began, so the delete acts
					// on the row that existed at that moment.
					if (foundEntity != null) {
						// Delete it
						deleteListEntity(foundEntity);
					}
					
					// Create root element
					profileListEntity2.setKey(profileListRO.getKey());
					profileListEntity2.setDisplayFastscroll(profileListRO.getDisplayFastScroll());
					profileListEntity2.setLastUpdated(profileListRO.getUpdated());
					profileListEntity2.setDescription(profileListRO.getDescription());
					profileListEntity2.setName(profileListRO.getName());
					
					// Create in db
					try {
						dbHelper.getProfileListDao().create(profileListEntity2);
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
					// This is logged only after create returned, so the log shows rows that were
					// actually inserted.
					Log.i("Galrolix", "Create profile list " + profileListEntity2.getKey());
					
					// For each child element
					for (ProfileListSectionRO curSectionRO : profileListRO.getSections()) {
						// The returned section is not needed here, because each section call
						// inserts its own items.
						createListSectionEntityFromRO(curSectionRO, profileListEntity2, dbHelper);
					}
					
					return null;  
	 	        }  
			});
		} catch (SQLException e) {
	        e.printStackTrace();
	        // Null tells the caller that the write failed, and the entity object filled so far is
	        // discarded.
	        profileListEntity = null;
	    }
		
		return profileListEntity;
	}
	
	/**
	 * A null argument does nothing. A DAO failure is rethrown unchecked, so when this is called
	 * inside a transaction it aborts that transaction.
	 */
	public void deleteListEntity(ProfileListEntity profileListEntity){
		if (profileListEntity != null) {
			// Get the current database helper
			DatabaseHelper dbHelper = DatabaseHelper.getInstance();
			try {
				dbHelper.getProfileListDao().delete(profileListEntity);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
		
	/**
	 * The list entity must already be created, so that the section's reference points at a stored
	 * row. The section is inserted before its items for the same reason: each item refers to this
	 * section.
	 */
	public ProfileListSectionEntity createListSectionEntityFromRO(ProfileListSectionRO profileListSectionRO, ProfileListEntity profileListEntity, DatabaseHelper dbHelper){
		if (profileListSectionRO == null) {
			return null;
		}
 
		ProfileListSectionEntity profileListSectionEntity = new ProfileListSectionEntity();
		
		// Create root element
		profileListSectionEntity.setName(profileListSectionRO.getName());
		profileListSectionEntity.setOrderNum(profileListSectionRO.getOrderNum());
		profileListSectionEntity.setList(profileListEntity);
		
		// Create in db
		try {
			dbHelper.getProfileListSectionDao().create(profileListSectionEntity);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		Log.i("Galrolix", "Create profile list section " + profileListSectionEntity.getName());
		
		// For each child element
		for (ProfileListItemRO curItemRO : profileListSectionRO.getItems()) {
			createListItemFromRO(curItemRO, profileListSectionEntity, dbHelper);
		}
		
		return profileListSectionEntity;
	}
	
	/**
	 * The profile is stored or refreshed first, so that the item row can refer to it. Failures
	 * surface as RuntimeException, which aborts the caller's transaction.
	 */
	public ProfileListItemEntity createListItemFromRO(ProfileListItemRO profileListItemRO, ProfileListSectionEntity profileListSectionEntity, DatabaseHelper dbHelper){
		if (profileListItemRO == null) {
			return null;
		}
		
		// Get corresponding profile
		ProfileEntity profileEntity= checkEntityAndUpdate(profileListItemRO,dbHelper);
		
		// Create root element
		ProfileListItemEntity profileListItemEntity = new ProfileListItemEntity();
		profileListItemEntity.setOrderNum(profileListItemRO.getOrderNum());
		profileListItemEntity.setProfile(profileEntity);
		profileListItemEntity.setSection(profileListSectionEntity);
		
		// Create in db
		try {
			dbHelper.getProfileListItemDao().create(profileListItemEntity);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		Log.i("Galrolix", "Create profile list item " + profileListItemEntity.getOrderNum());
		
		return profileListItemEntity;
	}

	/**
	 * Returns the stored profile for the RO's profile id and refreshes it when it is stale. For
	 * example, if the stored lastUpdated is 10:00 and the RO's updated is 11:00, compareTo is
	 * negative, so every field is overwritten and saved. If both are 11:00, compareTo is 0 and the
	 * entity is returned unchanged. A null stored lastUpdated always triggers the refresh. A
	 * missing profile is created by ProfileModel.createEntityFromItemRO.
	 */
	public ProfileEntity checkEntityAndUpdate(ProfileInfoRO profileListItemRO,
											DatabaseHelper dbHelper) {
		ProfileEntity profileEntity=ProfileModel.getInstance().getProfileEntity(profileListItemRO.getProfileId());
		
		if(profileEntity!=null){
		    if((profileEntity.getLastUpdated() !=null && profileEntity.getLastUpdated().compareTo(profileListItemRO.getUpdated())<0)||
			 profileEntity.getLastUpdated() ==null){

				// lastUpdated is set to null rather than to the RO's time. Because a null value
				// always passes the staleness check above, the next call for this profile
				// overwrites it again.
				profileEntity.setLastUpdated(null);
				profileEntity.setId(profileListItemRO.getProfileId());
				profileEntity.setParentId(profileListItemRO.getParentId());
				profileEntity.setOwnerId(profileListItemRO.getOwnerId());
				profileEntity.setDisplayName(profileListItemRO.getDisplayName());
				profileEntity.setName(profileListItemRO.getName());
				profileEntity.setName2(profileListItemRO.getName2());
				profileEntity.setType(profileListItemRO.getType());
				profileEntity.setPhone(profileListItemRO.getPhone());
				profileEntity.setScoring(profileListItemRO.getScoring());
				profileEntity.setThumbnailUrl(profileListItemRO.getThumbnailUrl());
				profileEntity.setCoverUrl(profileListItemRO.getCoverUrl());
				profileEntity.setStartDate(profileListItemRO.getStartDate());
				profileEntity.setEndDate(profileListItemRO.getEndDate());
				profileEntity.setFullDay(profileListItemRO.getFullDay());
				// Converts the RO status to the entity enum by its constant name. Enum.valueOf
				// throws IllegalArgumentException when SubscriptionStatus has no constant with
				// that name.
				profileEntity.setSubscriptionStatus(Enum.valueOf(SubscriptionStatus.class, profileListItemRO.getSubscriptionStatus().toString()));
				profileEntity.setSubscriptionComment(profileListItemRO.getSubscriptionComment());
				profileEntity.setSubscriptionScore(profileListItemRO.getSubscriptionScore());
				profileEntity.setColor(profileListItemRO.getColor());
				profileEntity.setWebsite(profileListItemRO.getWebsite());
				profileEntity.setPrice(profileListItemRO.getPrice());
				profileEntity.setSubscribersMax(profileListItemRO.getSubscribersMax());
				profileEntity.setOwnerName(profileListItemRO.getOwnerName());
				
				profileEntity.setPublicSubscribersCount(profileListItemRO.getPublicSubscribersCount());
				
				try {
					// An update failure is rethrown unchecked, so an enclosing transaction rolls
					// back.
					DatabaseHelper.getInstance().getProfileDao().update(profileEntity);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}else{
		    // A profile that is not stored yet is created from the same RO fields, and that new
		    // entity is what is returned.
		    profileEntity=ProfileModel.getInstance().createEntityFromItemRO(profileListItemRO, dbHelper);
		    
		}
		return profileEntity;
	}
	
	/**
	 * Builds a view list where sections gets every section, items gets every item, and elements
	 * gets the display order: a section header only when its name is non-empty, then its items.
	 * For example, an unnamed section with two items gives 1 section, 2 items and 2 elements.
	 */
	public ProfileList getListFromEntity(ProfileListEntity profileListEntity) {
		if (profileListEntity == null) {
			return null;
		}
		
		ProfileList profileList = new ProfileList();
		
		profileList.setKey(profileListEntity.getKey());
		profileList.setDisplayFastScroll(profileListEntity.getDisplayFastscroll());
		profileList.setName(profileListEntity.getName());
		profileList.setDescription(profileListEntity.getDescription());
		
		// Sections
		for (ProfileListSectionEntity curSectionEntity : profileListEntity.getSections()) {
			// A view section is created even for an unnamed section, so that the items below can
			// point at it.
			ProfileListSection section = new ProfileListSection();
			section.setName(curSectionEntity.getName());
			
			// If the name is defined
			if (section.getName() != null && !section.getName().equals("")) {
				// Add the section to the list
				profileList.getElements().add(section);
			}
			
			// Add the section to the list of sections
			profileList.getSections().add(section);
			
			// Items
			for (ProfileListItemEntity curItemEntity : curSectionEntity.getItems()) {
				ProfileListItem item = new ProfileListItem();
				// Fills the item's display fields from the profile entity the stored item refers
				// to.
				ProfileModel.getInstance().updateProfileSummaryFromEntity(item, curItemEntity.getProfile());
				// The back-reference lets an item find its section even when that section has no
				// header in elements.
				item.setSection(section);
				
				// Add the item to the list
				profileList.getElements().add(item);
				profileList.getItems().add(item);
			}
		}
		
		return profileList;
	}

	/**
	 * Returns null, not an empty list, for null or empty input. All results share one unnamed
	 * section, which goes into sections only. Each search item is added to both elements and
	 * items.
	 */
	public ProfileList getListFromListProfileSearchResultRO(List<ProfileSearchResultRO> listEventsROs) {
        ProfileList profileList = null;
        if (listEventsROs != null && !listEventsROs.isEmpty()) {
            profileList = new ProfileList();
            ProfileListSection section = new ProfileListSection();
            section.setName("");

            // Add the section to the list of sections
            profileList.getSections().add(section);
            for (ProfileSearchResultRO curItemRO: listEventsROs) {

                ProfileListSearchItem profileListSearchItem = getSearchItemFromProfileSearchResultRO(curItemRO);

                // Add the item to the list
                profileList.getElements().add(profileListSearchItem);
                profileList.getItems().add(profileListSearchItem);
            }
        }
		return profileList;
	}

	/**
	 * Returns null for null or empty input. Each profile is stored or refreshed first and then
	 * read back, so the item shows the database state. Items go only into elements, under one
	 * unnamed section.
	 */
	public ProfileList getListFromListProfileInfoRO(List<ProfileInfoRO> listEventsROs) {
		ProfileList profileList = null;
		if (listEventsROs != null && !listEventsROs.isEmpty()) {
			profileList = new ProfileList();
			ProfileListSection section = new ProfileListSection();
			section.setName("");
			
			// Add the section to the list of sections
			profileList.getSections().add(section);
			for (ProfileInfoRO curItemRO: listEventsROs) {
				// The return value is not used; this call only makes sure the database holds a
				// current profile before the re-read below.
				checkEntityAndUpdate(curItemRO, DatabaseHelper.getInstance());
				
				ProfileListItem item = new ProfileListItem();
				ProfileModel.getInstance().updateProfileSummaryFromEntity(item, ProfileModel.getInstance().getProfileEntity(curItemRO.getProfileId()));
				item.setSection(section);
				
				// Add the item to the list
				profileList.getElements().add(item);
			}
		}
		return profileList;
	}
	
	/**
	 * Same layout as getListFromEntity, but built from a response object. Each item's profile is
	 * written to the database on the way, while the list itself is not stored. Items are added to
	 * elements only, not to items.
	 */
	public ProfileList getListFromRO(ProfileListRO profileListRO) {
		if (profileListRO == null) {
			return null;
		}
		
		ProfileList profileList = new ProfileList();
		
		profileList.setKey(profileListRO.getKey());
		profileList.setDisplayFastScroll(profileListRO.getDisplayFastScroll());
		profileList.setName(profileListRO.getName());
		profileList.setDescription(profileListRO.getDescription());
		
		// Sections
		for (ProfileListSectionRO curSectionRO : profileListRO.getSections()) {
			ProfileListSection section = new ProfileListSection();
			section.setName(curSectionRO.getName());
			
			// If the name is defined
			if (section.getName() != null && !section.getName().equals("")) {
				// Add the section to the list
				profileList.getElements().add(section);
			}
			
			// Add the section to the list of sections
			profileList.getSections().add(section);
			for (ProfileListItemRO curItemRO: curSectionRO.getItems()) {
				// Stores or refreshes the profile so that getProfileEntity below finds it.
				checkEntityAndUpdate(curItemRO, DatabaseHelper.getInstance());
				
				ProfileListItem item = new ProfileListItem();
				ProfileModel.getInstance().updateProfileSummaryFromEntity(item, ProfileModel.getInstance().getProfileEntity(curItemRO.getProfileId()));
				item.setSection(section);
				
				// Add the item to the list
				profileList.getElements().add(item);
			}
		}
		
		return profileList;
	}
	
	/**
	 * Wraps existing profile entities as items under one unnamed section. The items are added to
	 * elements only.
	 */
	public ProfileList getProfileListFromListProfileEntity(List<ProfileEntity> profileEntityList){
		ProfileList profileList = new ProfileList();
		
		ProfileListSection section = new ProfileListSection();
		section.setName("");
		
		// Add the section to the list of sections
		profileList.getSections().add(section);
		for (ProfileEntity curItemEntity: profileEntityList) {
			
			ProfileListItem item = new ProfileListItem();
			ProfileModel.getInstance().updateProfileSummaryFromEntity(item, curItemEntity);
			item.setSection(section);
			
			// Add the item to the list
			profileList.getElements().add(item);
		}
		
		return profileList;
	}
	
	/**
	 * Returns the lastUpdated of the entity that the DAO's selectMostRecent gives back, or null
	 * when there is none.
	 */
	public Date getLastSynchronizeProfileListsDate(){
		ProfileListEntity profileListEntity  = DatabaseHelper.getInstance().getProfileListDao().selectMostRecent();
		if (profileListEntity == null) {
			Log.d("TEST", "ProfileListModel.getLastSynchronizeProfileListsDate => NULL");
			return null;
		} else {
			Log.d("TEST", "ProfileListModel.getLastSynchronizeProfileListsDate => " + profileListEntity.getLastUpdated());
			return profileListEntity.getLastUpdated();
		}
		
		
	}
	
	/**
	 * Returns a new list that uses the same sections value as the input. Non-item elements such as
	 * section headers are always kept. An item is kept only if its type equals
	 * GalrolixApp.PROFILE_TYPE_EVENT and isPostEvent accepts it for limitDate. For example, a
	 * header followed by an event that passes and a non-event item yields the header and the
	 * event. A header is kept even when none of its items remain.
	 */
	public ProfileList getPostEventList(ProfileList eventList, Date limitDate){
		ProfileList pastEvents = new ProfileList();
		pastEvents.setSections(eventList.getSections());
		for (IProfileListElement curIElement : eventList.getElements()) {
			if (curIElement instanceof ProfileListItem) {
				ProfileListItem curItem = (ProfileListItem) curIElement;
				if (curItem.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT)) {
					if (ProfileModel.getInstance().isPostEvent(curItem, limitDate)) {
						pastEvents.getElements().add(curIElement);
					}
				}
			} else {
				pastEvents.getElements().add(curIElement);
			}
		}
		return pastEvents;
	}
	
	/**
	 * Keeps headers, plus the items whose subscription status equals status. Items with a null
	 * status are always dropped.
	 */
	public ProfileList getSubscribedProfiles(ProfileList eventList, SubscriptionStatus status){
		ProfileList pastEvents = new ProfileList();
		pastEvents.setSections(eventList.getSections());
		for (IProfileListElement curIElement : eventList.getElements()) {
			if (curIElement instanceof ProfileListItem) {
				ProfileListItem curItem = (ProfileListItem) curIElement;
				if (curItem.getSubscriptionStatus() != null) {
					if (curItem.getSubscriptionStatus().equals(status)) {
						pastEvents.getElements().add(curIElement);
					}
				}
			} else {
				pastEvents.getElements().add(curIElement);
			}
		}
		return pastEvents;
	}
	
	/**
	 * Only elements is filled; sections and items stay as a new ProfileList starts them.
	 */
	public ProfileList getProfileListFromProfileListSearchItems(List<ProfileListSearchItem> searchItems){
		ProfileList profileList = new ProfileList();
		profileList.getElements().addAll(searchItems);
		
		return profileList;
		
	}
	
	/**
	 * Copies the search result field by field. Start and end dates are converted with
	 * DateModel.convertToGmt, and the location goes through ProfileModel.getLocationFromRO.
	 */
	public ProfileListSearchItem getSearchItemFromProfileSearchResultRO(ProfileSearchResultRO curItemRO){
		ProfileListSearchItem profileListSearchItem = new ProfileListSearchItem();

		profileListSearchItem.setProfileId(curItemRO.getProfileId());
		profileListSearchItem.setUpdated(curItemRO.getUpdated());
		profileListSearchItem.setDisplayName(curItemRO.getDisplayName());
		profileListSearchItem.setProfileName(curItemRO.getName());
		profileListSearchItem.setParentName(curItemRO.getParentName());
		profileListSearchItem.setParent2Name(curItemRO.getParent2Name());
		profileListSearchItem.setParent2Id(curItemRO.getParent2Id());
		profileListSearchItem.setType(curItemRO.getType());
		profileListSearchItem.setThumbnailUrl(curItemRO.getThumbnailUrl());
		profileListSearchItem.setKey(curItemRO.getKey());
		profileListSearchItem.setStartDate(DateModel.convertToGmt(curItemRO.getStartDate()));
		profileListSearchItem.setEndDate(DateModel.convertToGmt(curItemRO.getEndDate()));
		profileListSearchItem.setFullDay(curItemRO.getFullDay());
		profileListSearchItem.setOwnerId(curItemRO.getOwnerId());
		
		profileListSearchItem.setCommonUserSubscriptionsCount(curItemRO.getCommonUserSubscriptionsCount());
		profileListSearchItem.setPublicSubscribersCount(curItemRO.getPublicSubscribersCount());
		// The status maps by constant name, so a name with no matching SubscriptionStatus makes
		// valueOf throw.
		profileListSearchItem.setSubscriptionStatus(Enum.valueOf(SubscriptionStatus.class, curItemRO.getSubscriptionStatus().toString()));
		profileListSearchItem.setSubscriptionComment(curItemRO.getSubscriptionComment());
		profileListSearchItem.setSubscriptionScore(curItemRO.getSubscriptionScore());
		profileListSearchItem.setColor(curItemRO.getColor());
		profileListSearchItem.setDistance(curItemRO.getDistance());
		
		profileListSearchItem.setLocation(ProfileModel.getInstance().getLocationFromRO(curItemRO.getLocation()));
	
		return profileListSearchItem;
	}

	/**
	 * Build a clean list with only the items, removing sections information
	 * @param originalList the list to process
	 * @return the clean list
	 */
	public ProfileList getProfileListWithoutSections(ProfileList originalList) {
		// New list to return
		ProfileList newList = new ProfileList();
		
		// For each item of the loaded list
		for (IProfileListElement curIElement : originalList.getElements()) {
			// If curIElement is only an item and not a section
			if (curIElement instanceof ProfileListItem) {
				// Only elements is filled, so the new list has no sections, and its items list
				// stays as constructed.
				newList.getElements().add(curIElement);
			}
		}
		
		return newList;
	}

	/**
	 * Returns the first item in elements whose profile id matches, or null when an argument is
	 * null, elements is empty, or nothing matches. Section headers are skipped.
	 */
	public ProfileListItem getProfileListItem(Long profileItemId, ProfileList profileList) {
		if (profileItemId == null || profileList == null || profileList.getElements() == null || profileList.getElements().isEmpty()) {
			return null;
		}
		for (IProfileListElement iElement : profileList.getElements()) {
			if (iElement instanceof ProfileListItem) {
				ProfileListItem listItem = (ProfileListItem) iElement;
				// Compares primitive values, because == on two Long objects compares references
				// and can fail for equal ids.
				if (profileItemId.longValue() == listItem.getProfileId().longValue()) {
					return listItem;
				}
			}
		}
		
		return null;
	}

    /**
     * Same replace-then-write flow as createListEntityFromRO, but an SQLException is rethrown
     * instead of turning into a null result. The old list is deleted inside the transaction.
     */
    public ProfileListEntity createListEntityFromFullRO(final ProfileFullListRO profileListRO) {
        {
            if (profileListRO == null) {
                return null;
            }

            ProfileListEntity profileListEntity = null;

            // Get the current database helper
            final DatabaseHelper dbHelper = DatabaseHelper.getInstance();

            try {
                // If the entity already exists
                final ProfileListEntity foundEntity = dbHelper.getProfileListDao().selectByKey(profileListRO.getKey());

                // Create the new one
                profileListEntity = new ProfileListEntity();
                final ProfileListEntity entity = profileListEntity;

                // The delete, the list row, sections and items commit together or roll back
                // together.
                TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (foundEntity != null) {
                            // Delete it
                            deleteListEntity(foundEntity);
                        }
                        if (profileListRO.getKey().equals("GAMES")) {
                            Log.d("ICI", "ICI");
                        }
                        // Create root element
                        entity.setKey(profileListRO.getKey());
                        entity.setDisplayFastscroll(profileListRO.getDisplayFastScroll());
                        entity.setLastUpdated(profileListRO.getUpdated());
                        entity.setName(profileListRO.getName());
                        entity.setDescription(profileListRO.getDescription());

                        // Create in db
                        try {
                            dbHelper.getProfileListDao().create(entity);
                        } catch (SQLException e) {
                            throw new RuntimeException(e);
                        }
                        Log.i("Galrolix", "Create profile list " + entity.getKey());

                        // For each child element
                        for (ProfileFullListSectionRO curSectionRO : profileListRO.getSections()) {
                            createListSectionEntityFromFullRO(curSectionRO, entity, dbHelper);
                        }

                        return null;
                    }
                });
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

            return profileListEntity;
        }
	}

    /**
     * Same as createListSectionEntityFromRO, except that items are written by
     * createListItemFromFullRO. The list entity must already be inserted.
     */
    public ProfileListSectionEntity createListSectionEntityFromFullRO(final ProfileFullListSectionRO profileListSectionRO, final ProfileListEntity profileListEntity, final DatabaseHelper dbHelper){
        if (profileListSectionRO == null) {
            return null;
        }

		ProfileListSectionEntity profileListSectionEntity = new ProfileListSectionEntity();

        // Create root element
        profileListSectionEntity.setName(profileListSectionRO.getName());
        profileListSectionEntity.setOrderNum(profileListSectionRO.getOrderNum());
        profileListSectionEntity.setList(profileListEntity);

        // Create in db
        try {
            dbHelper.getProfileListSectionDao().create(profileListSectionEntity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        Log.i("Galrolix", "Create profile list section " + profileListSectionEntity.getName());

        // For each child element
        for (ProfileFullListItemRO curItemRO : profileListSectionRO.getItems()) {
            createListItemFromFullRO(curItemRO, profileListSectionEntity, dbHelper);
        }

        return profileListSectionEntity;
	}

    /**
     * Returns null for a null RO. Otherwise the profile is saved first, so that the item row can
     * refer to it, and any insert failure is rethrown unchecked.
     */
    public ProfileListItemEntity createListItemFromFullRO(final ProfileFullListItemRO profileFullListItemRO, final ProfileListSectionEntity profileListSectionEntity, final DatabaseHelper dbHelper) {
        if (profileFullListItemRO == null) {
            return null;
        }

        // Get corresponding profile
        ProfileEntity profileEntity = ProfileModel.getInstance().saveProfile(profileFullListItemRO, dbHelper);

        // Create root element
        ProfileListItemEntity profileListItemEntity = new ProfileListItemEntity();
        profileListItemEntity.setOrderNum(profileFullListItemRO.getOrderNum());
        profileListItemEntity.setProfile(profileEntity);
        profileListItemEntity.setSection(profileListSectionEntity);

        // Create in db
        try {
            dbHelper.getProfileListItemDao().create(profileListItemEntity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        Log.i("Galrolix", "Create profile list item " + profileListItemEntity.getOrderNum());

        return profileListItemEntity;
	}
}
