/*
 * Converts profile data between backend response objects, the ORMLite cache tables and the view
 * objects the screens use, through one lazily created shared instance. On the write path,
 * synchronizeProfiles opens one database transaction and passes each ProfileRO to
 * saveProfile(ProfileRO, DatabaseHelper). That method first inserts or refreshes the related
 * subscriber, child and subscribed profiles, then creates or updates the profile row with its
 * location, rebuilds its function tree and hands medias to MediaModel. On the read path,
 * getProfileFromEntity and updateProfileSummaryFromEntity build Profile and ProfileSummary
 * objects. They follow parent and owner ids recursively, with a map of already built objects to
 * stop cycles, and expand the ';'-separated id strings written by updateEntityFromRO. The only
 * mutable state is the default picto override and a static show-profile task slot.
 */
package com.galrolix.framework.model;

import android.util.Log;

import com.galrolix.framework.audio.AudioModel;
import com.galrolix.framework.audio.TrackListInfo;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.entity.FunctionEntity;
import com.galrolix.framework.dao.entity.FunctionParameterEntity;
import com.galrolix.framework.dao.entity.LocationEntity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.FunctionRO;
import com.galrolix.framework.service.ro.LocationRO;
import com.galrolix.framework.service.ro.MyProfileRO;
import com.galrolix.framework.service.ro.ParameterRO;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import com.galrolix.framework.service.ro.ProfileRO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Reached only through getInstance, because the constructor is private; every caller therefore
 * shares the picto override set with setDefaultPictoConnect.
 */
public class ProfileModel {

    /**
     * Created on the first getInstance call and never replaced or cleared afterwards.
     */
    private static ProfileModel _instance;

    /**
     * Synchronized so that two threads arriving together cannot each build an instance; the first
     * caller creates it and every later caller receives the same object.
     */
    public static synchronized ProfileModel getInstance(){
        if(_instance == null){
            _instance = new ProfileModel();
        }
        return  _instance;
    }
    private ProfileModel() {
    }

    /**
     * Reads straight from the profile DAO with no transaction; callers such as getProfile and the
     * summary builders hand the result to converters that return null or an empty object when it
     * is null.
     */
    public ProfileEntity getProfileEntity(Long profileId) {
        return DatabaseHelper.getInstance().getProfileDao().selectById(profileId);
    }

    /**
     * Same lookup as above but by the profile key string instead of the numeric id.
     */
    public ProfileEntity getProfileEntity(String profileKey) {
        return DatabaseHelper.getInstance().getProfileDao().selectByKey(profileKey);
    }

    public List<ProfileEntity> getProfileEntities() {
        return DatabaseHelper.getInstance().getProfileDao().selectAll();
    }

    /**
     * Returns the raw cached rows chosen by selectAllChildren for this parent id and type, without
     * converting them.
     */
    public List<ProfileEntity> getProfileEntityChildren(Long profileId, String type) {
        return DatabaseHelper.getInstance().getProfileDao().selectAllChildren(profileId, type);
    }

    /**
     * Runs the same child query as getProfileEntityChildren and turns each row into a full
     * Profile. Each child goes through the one-argument converter, so it gets its own
     * known-profiles map: a parent shared by two children is loaded and converted once per child.
     * An empty query result gives an empty list, never null.
     */
    public List<Profile> getProfileChildren(Long profileId, String type) {
        //TODO a refaire sans conversion List<ProfeSummary>==>List<ProfileEntity>
        List<Profile> profileSon = new ArrayList<>();
        List<ProfileEntity> peSon = DatabaseHelper.getInstance().getProfileDao().selectAllChildren(profileId, type);
        for(ProfileEntity p : peSon){
            profileSon.add(getInstance().getProfileFromEntity(p));
        }
        return profileSon;
    }

    /**
     * Which rows qualify is decided by the DAO's selectWithoutLastUpdated; initProfileLastUpdated
     * is the method here that clears lastUpdated on a row.
     */
    public List<ProfileEntity> getProfileEntitiesForSynchronization() {
        return DatabaseHelper.getInstance().getProfileDao().selectWithoutLastUpdated();
    }

    public Profile getProfile(Long profileId) {
        // A null id returns null without touching the database, and a missing row also ends as
        // null because getProfileFromEntity returns null for a null entity.
        return profileId == null ? null : getProfileFromEntity(getProfileEntity(profileId));
    }

    public ProfileSummary getProfileSummary(Long profileId) {
        // Always returns a non-null summary. If no row exists, the update step does nothing and
        // the summary's profileId stays unset, which is why the id-list loops in
        // getProfileFromEntity drop summaries whose getProfileId() is null.
        ProfileSummary profileSummary = new ProfileSummary();
        updateProfileSummaryFromEntity(profileSummary, getProfileEntity(profileId));
        return profileSummary;
    }

    public boolean isMe(Long id) {
        // When the logged-in profile id is null the result is false and id is never read;
        // otherwise id must not be null, because its longValue is taken for the numeric
        // comparison.
        return LoginModel.getInstance().getProfileId() != null
        &&
                Long.valueOf(LoginModel.getInstance().getProfileId()).longValue() == id.longValue();
    }

    /**
     * Static slot for the show-profile task in progress; it is written only by
     * setShowProfileTask_instance, which cancels any previous task first.
     */
    private static ShowProfileTask showProfileTask_instance;

    /**
     * Optional override for the default picto; while it is null, getDefaultPicto falls back to the
     * user profile type's configuration.
     */
    private PictoConfiguration defaultPictoConnect;

    /**
     * Returns the override when one is set; otherwise it looks up the user profile type in the
     * application configuration each time and returns that type's picto configuration.
     */
    public PictoConfiguration getDefaultPicto() {
        if (defaultPictoConnect != null)
            return defaultPictoConnect;
        else
            return GalrolixApp.getInstance().getConfiguration()
                    .getProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_USER)
                    .getPictoConfiguration();
    }

    /**
     * Passing null removes the override, so getDefaultPicto goes back to the configuration lookup.
     */
    public void setDefaultPictoConnect(PictoConfiguration defaultPictoConnect) {
        this.defaultPictoConnect = defaultPictoConnect;
    }

    // ************************************************************************
    // Backend synchronization methods
    // ************************************************************************

    public List<ProfileEntity> synchronizeProfiles(final List<ProfileRO> profileROs) {

        // Stays null when profileROs is null or empty, so callers receive null rather than an
        // empty list; otherwise it collects the entities saveProfile returned, leaving out the
        // null produced for each null element.
        List<ProfileEntity> profileEntities = null;

        // Save profiles in a transaction
        if (profileROs != null && !profileROs.isEmpty()) {
            // The list and helper are copied into final locals so the anonymous Callable below can
            // capture them.
            final List<ProfileEntity> savedEntities;
            final DatabaseHelper helper;
            try {
                profileEntities = new ArrayList<>();
                savedEntities = profileEntities;
                helper = DatabaseHelper.getInstance();
                // ORMLite runs the whole batch on one connection in one transaction, so related
                // profiles, locations, functions and medias written through this helper commit
                // together. Any exception thrown inside call(), including the RuntimeExceptions
                // that wrap DAO failures, rolls back every profile in the batch, not just the one
                // that failed.
                TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        // The operations in this block are done in the transaction
                        // If an exception is thrown, the transaction is rolled back

                        for (ProfileRO profileRO : profileROs) {
                            ProfileEntity profileEntity = saveProfile(profileRO, helper);
                            if (profileEntity != null)
                                savedEntities.add(profileEntity);
                        }
                        // Always return null because we are updating the database and
                        // not querying something back
                        return null;
                    }
                });
            } catch (SQLException e) {
                // A failed transaction reaches the caller as an unchecked exception, so
                // synchronizeProfiles declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
        return profileEntities;
    }

    /**
     * Wraps a single RO in a one-element list so that it goes through the same transactional path
     * as a batch. A null RO is ignored, and the saved entity is not returned.
     */
    public void saveProfile(ProfileRO profileRO) {
        if (profileRO != null) {
            List<ProfileRO> profileROs = new ArrayList<>();
            profileROs.add(profileRO);
            synchronizeProfiles(profileROs);
        }
    }


    /**
     * Returns true as soon as one of the account's MyProfileRO entries has a profile id equal (by
     * equals) to the entity's id; a null entity, a null account or an empty profile list gives
     * false.
     */
    public boolean isMyProfile(ProfileEntity profileEntity, AccountRO account) {
        if (profileEntity != null)
            if (account != null && account.getProfiles() != null && !account.getProfiles().isEmpty())
                for (MyProfileRO myProfileRO : account.getProfiles())
                    if (myProfileRO.getProfileId().equals(profileEntity.getId())) {
                        return true;
                    }
        return false;
    }

    /**
     * Clears lastUpdated on the cached row. In saveProfile a related profile whose lastUpdated is
     * null is always refreshed, whatever the date in the incoming RO. An unknown id is ignored
     * silently.
     */
    public void initProfileLastUpdated(Long profileId) {
        ProfileEntity profileEntity = DatabaseHelper.getInstance().getProfileDao().selectById(profileId);
        if (profileEntity != null) {
            profileEntity.setLastUpdated(null);
            try {
                DatabaseHelper.getInstance().getProfileDao().update(profileEntity);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Read-modify-write outside any transaction: the row is loaded, only its media count is
     * replaced, and the whole row is written back. A missing row is ignored silently.
     */
    public void setProfilMediasCount(Integer mediasCount, Long profileId) {
        ProfileEntity profileEntity = DatabaseHelper.getInstance().getProfileDao().selectById(profileId);
        if (profileEntity != null) {
            profileEntity.setMediasCount(mediasCount);
            try {
                DatabaseHelper.getInstance().getProfileDao().update(profileEntity);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Filters the given list in place and returns that same list, so the caller's list must be
     * mutable. The loop runs from the end so that remove(i) shifts only items already visited. For
     * example, with [A, B, C] where B belongs to the account: C is kept at i=2, B is removed at
     * i=1, and A is kept at i=0.
     */
    public List<ProfileEntity> removeMyProfilesFromProfiles(List<ProfileEntity> profileEntities, AccountRO account) {
        if (profileEntities != null && !profileEntities.isEmpty() && account != null && account.getProfiles() != null && !account.getProfiles().isEmpty())
            for (int i = profileEntities.size() - 1; i >= 0; i--) {
                ProfileEntity profileEntity = profileEntities.get(i);
                for (MyProfileRO myProfileRO : account.getProfiles())
                    if (profileEntity.getId().equals(myProfileRO.getProfileId())) {
                        profileEntities.remove(i);
                        break;
                    }
            }
        return profileEntities;
    }

    // Save a profile and its related profiles in the cache
    public ProfileEntity saveProfile(ProfileRO profileRO, DatabaseHelper helper) {

        // Return null if profile is null
        if (profileRO == null)
            return null;

        // Update subscribers profiles
        ProfileEntity foundProfileEntity;
        // The three related-profile lists are upserted before the main profile, each with the same
        // rule. An id not yet cached gets a minimal row from createEntityFromItemRO. A cached row
        // is refreshed only when its lastUpdated is null or earlier than the RO's updated date:
        // cached 10:00 with RO 11:00 refreshes, while cached 12:00 is left alone. Neither helper
        // sets lastUpdated; only updateEntityFromRO does.
        if (profileRO.getPublicSubscribers() != null)
            for (ProfileInfoRO subscribedProfile : profileRO.getPublicSubscribers()) {
                // Check if profile is already in the cache
                foundProfileEntity = helper.getProfileDao().selectById(subscribedProfile.getProfileId());
                if (foundProfileEntity == null) {
                    createEntityFromItemRO(subscribedProfile, helper);

                } else if (foundProfileEntity.getLastUpdated() == null || foundProfileEntity.getLastUpdated().before(subscribedProfile.getUpdated())) {
                    updateEntityFromItemRO(foundProfileEntity, subscribedProfile, helper);
                }
            }

        // Update children profiles
        if (profileRO.getChildren() != null)
            for (ProfileInfoRO children : profileRO.getChildren()) {
                // Check if profile is already in the cache
                foundProfileEntity = helper.getProfileDao().selectById(children.getProfileId());
                // Child profiles follow the same create-or-refresh rule as the subscribers above.
                if (foundProfileEntity == null) {
                    createEntityFromItemRO(children, helper);
                } else if (foundProfileEntity.getLastUpdated() == null || foundProfileEntity.getLastUpdated().before(children.getUpdated())) {
                    updateEntityFromItemRO(foundProfileEntity, children, helper);
                }
            }

        // Update public subscribed profiles
        if (profileRO.getPublicSubscribed() != null)
            for (ProfileInfoRO publicSubscribed : profileRO.getPublicSubscribed()) {
                // Check if profile is already in the cache
                foundProfileEntity = helper.getProfileDao().selectById(publicSubscribed.getProfileId());
                // Publicly subscribed profiles follow the same rule again, still inside the
                // caller's transaction.
                if (foundProfileEntity == null) {
                    createEntityFromItemRO(publicSubscribed, helper);
                } else if (foundProfileEntity.getLastUpdated() == null || foundProfileEntity.getLastUpdated().before(publicSubscribed.getUpdated())) {
                    updateEntityFromItemRO(foundProfileEntity, publicSubscribed, helper);
                }
            }

        // Check if profile is already in the cache
        ProfileEntity newProfileEntity;
        LocationEntity locationEntity;
        // The id lookup decides between the insert branch and the update branch below.
        newProfileEntity = helper.getProfileDao().selectById(profileRO.getProfileId());
        LocationEntity entity;
        // If profile isn't in the cache, add it
        if (newProfileEntity == null) {
            // Insert branch: when the RO carries a location, a location row is stored first, so
            // the new profile row is written with a reference to a location that already exists in
            // the table.
            newProfileEntity = new ProfileEntity();
            entity = null;
            if (profileRO.getLocation() != null) {
                entity = new LocationEntity();
                updateEntityFromRO(entity, profileRO.getLocation());
                try {
                    helper.getLocationDao().create(entity);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
                Log.i("Galrolix", "Create location for profile " + profileRO.getPhone());
            }
            newProfileEntity.setPhone(profileRO.getPhone());
            newProfileEntity.setLocationProfileId(profileRO.getLocationProfileId());
            newProfileEntity.setLocationProfileName(profileRO.getLocationProfileName());
            newProfileEntity.setLocation(entity);
            // Copies every field from the RO, including the server's profile id, so create inserts
            // the row under that id instead of a locally generated one.
            updateEntityFromRO(newProfileEntity, profileRO);
            try {
                helper.getProfileDao().create(newProfileEntity);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            Log.i("Galrolix", "Create profile galrolix " + newProfileEntity.getName());

            // Save the functions
            saveFunctions(newProfileEntity, profileRO.getFunctionList(), helper);
            // Save the medias
            MediaModel.getInstance().saveMedias(newProfileEntity, profileRO.getMedias(), helper);

        } else { // If profile is in the cache, update it

            // Check if have to delete the location
            if (profileRO.getLocation() == null) {
                // The RO has no location: a cached location row is deleted and detached, and the
                // update further down writes the profile without it.
                if (newProfileEntity.getLocation() != null) {
                    try {
                        helper.getLocationDao().delete(newProfileEntity.getLocation());
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                    newProfileEntity.setLocation(null);
                    Log.i("Galrolix", "Delete location for profile " + newProfileEntity.getName());
                }
            } else { // Check if have to update or create a new location
                // No cached location yet: a new location row is created and attached before the
                // profile row is updated.
                if (newProfileEntity.getLocation() == null) { // The address isn't in the cache, create it
                    locationEntity = new LocationEntity();
                    updateEntityFromRO(locationEntity, profileRO.getLocation());
                    try {
                        helper.getLocationDao().create(locationEntity);
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                    newProfileEntity.setLocation(locationEntity);
                    Log.i("Galrolix", "Create location for profile " + newProfileEntity.getName());
                } else { // Update the address
                    // Existing location: that same row is updated in place, so its id, and the
                    // profile's reference to it, stay the same.
                    locationEntity = newProfileEntity.getLocation();
                    updateEntityFromRO(locationEntity, profileRO.getLocation());
                    try {
                        helper.getLocationDao().update(locationEntity);
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                    Log.i("Galrolix", "Update location for account " + newProfileEntity.getName());
                }
            }

            // All profile fields, including lastUpdated, are overwritten from the RO. Null values
            // in the RO replace cached values, because updateEntityFromRO copies without null
            // checks.
            updateEntityFromRO(newProfileEntity, profileRO);
            try {
                helper.getProfileDao().update(newProfileEntity);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            Log.i("Galrolix", "Update profile galrolix " + newProfileEntity.getName());
            // Save the medias
            MediaModel.getInstance().saveMedias(newProfileEntity, profileRO.getMedias(), helper);

            // Save the functions
            saveFunctions(newProfileEntity, profileRO.getFunctionList(), helper);
        }

        // Returns the entity that was created or updated; it is null only when profileRO is null.
        return newProfileEntity;
    }

    /**
     * Replaces the function set rather than merging it: every existing function row of the profile
     * is deleted, then the RO tree is inserted again, so function rows get new ids on each sync. A
     * null functionROs list leaves the profile with no functions.
     */
    private void saveFunctions(ProfileEntity profileEntity, List<FunctionRO> functionROs, DatabaseHelper helper) {
        // Delete all content in functions table for this profile
        try {
            if (profileEntity.getFunctions() != null)
                helper.getFunctionDao().delete(profileEntity.getFunctions());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // Insert functions and parameters into the cache
        if (functionROs != null) {
            for (FunctionRO functionRO : functionROs) {
                insertFunctionEntity(functionRO, null, profileEntity, helper);
            }
        }
    }

    /**
     * Inserts depth-first. Each function row is created before its parameters and before its
     * children, because both refer to it; children receive the parent entity as
     * parentFunctionEntity. For a tree A → B → C the order is A, A's parameters, B, B's
     * parameters, C, C's parameters. A null functionRO, profile or helper skips that whole subtree
     * without error.
     */
    private void insertFunctionEntity(FunctionRO functionRO, FunctionEntity parentFunctionEntity, ProfileEntity profileEntity, DatabaseHelper helper) {

        if (functionRO != null && profileEntity != null && helper != null) {
            FunctionEntity functionEntity = new FunctionEntity();
            updateEntityFromRO(functionEntity, functionRO);
            functionEntity.setProfile(profileEntity);
            functionEntity.setParentFunction(parentFunctionEntity);
            try {
                helper.getFunctionDao().create(functionEntity);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            Log.i("Galrolix", "Create function " + functionEntity.getName());

            // Insert parameters
            if (functionRO.getParameterList() != null) {
                FunctionParameterEntity functionParameterEntity;
                for (ParameterRO parameterRO : functionRO.getParameterList()) {
                    functionParameterEntity = new FunctionParameterEntity();
                    updateEntityFromRO(functionParameterEntity, parameterRO);
                    functionParameterEntity.setFunction(functionEntity);
                    try {
                        helper.getFunctionParameterDao().create(functionParameterEntity);
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            // Insert children functions
            if (functionRO.getFunctionChildrenList() != null) {
                for (FunctionRO childFunctionRO : functionRO.getFunctionChildrenList()) {
                    insertFunctionEntity(childFunctionRO, functionEntity, profileEntity, helper);
                }
            }
        }
    }

    // Transfer ProfileRO information to a ProfileEntity
    public ProfileEntity getProfileEntityFromRO(ProfileRO profileRO) {

        // Builds a detached entity that is never written to the database; a null RO gives null.
        ProfileEntity profileEntity = null;

        if (profileRO != null) {
            profileEntity = new ProfileEntity();
            updateEntityFromRO(profileEntity, profileRO);

            // The function list is iterated without a null check, so a ProfileRO passed here must
            // carry a function list.
            List<FunctionRO> functionsROList = profileRO.getFunctionList();
            for (FunctionRO functionRO : functionsROList) {

                FunctionEntity functionEntity = new FunctionEntity();
                updateEntityFromRO(functionEntity, functionRO);
                // Converted functions are kept only when the new entity already exposes a
                // functions collection; otherwise they are dropped.
                if (profileEntity.getFunctions() != null)
                    profileEntity.getFunctions().add(functionEntity);
            }
            profileEntity.setParent2Id(profileRO.getParentId());
            profileEntity.setParent2Id(profileRO.getParent2Id());
        }
        return profileEntity;
    }

    /**
     * Writes the given entity immediately, outside any transaction; null is ignored, and an
     * SQLException is rethrown unchecked.
     */
    public void updateProfile(ProfileEntity profile) {
        if (profile != null) {
            try {
                DatabaseHelper.getInstance().getProfileDao().update(profile);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Deletes the row immediately, outside any transaction; null is ignored. Location, function
     * and media rows are not deleted here.
     */
    public void deleteProfile(ProfileEntity profile) {
        if (profile != null) {
            try {
                DatabaseHelper.getInstance().getProfileDao().delete(profile);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Partial refresh from the lighter ProfileInfoRO. Only the listed fields are replaced;
     * descriptions, location, counts and lastUpdated keep their cached values. The row is written
     * immediately through the given helper.
     */
    public void updateEntityFromItemRO(ProfileEntity profileEntity, ProfileInfoRO profileRO, DatabaseHelper helper) {
        if (profileRO != null) {
            profileEntity.setId(profileRO.getProfileId());
            profileEntity.setParentId(profileRO.getParentId());
            profileEntity.setOwnerName(profileRO.getOwnerName());
            profileEntity.setSubscribersMax(profileRO.getSubscribersMax());
            profileEntity.setPrice(profileRO.getPrice());
            profileEntity.setParentId(profileRO.getParentId());

            profileEntity.setDisplayName(profileRO.getDisplayName());
            profileEntity.setParentName(profileRO.getParentName());
            profileEntity.setParent2Name(profileRO.getParent2Name());
            profileEntity.setName(profileRO.getName());
            profileEntity.setName2(profileRO.getName2());
            profileEntity.setName3(profileRO.getName3());
            profileEntity.setName4(profileRO.getName4());
            profileEntity.setType(profileRO.getType());
            profileEntity.setPhone(profileRO.getPhone());

            // Galrolix rate
            profileEntity.setScoring(profileRO.getScoring());

            // Images urls
            profileEntity.setThumbnailUrl(profileRO.getThumbnailUrl());
            profileEntity.setCoverUrl(profileRO.getCoverUrl());
            profileEntity.setOwnerId(profileRO.getOwnerId());
            profileEntity.setStartDate(profileRO.getStartDate());
            profileEntity.setEndDate(profileRO.getEndDate());
            profileEntity.setFullDay(profileRO.getFullDay());
            profileEntity.setLocationProfileName(profileRO.getLocationProfileName());
            profileEntity.setSuggestion(profileRO.getSuggestion());

            profileEntity.setWebsite(profileRO.getWebsite());
            profileEntity.setSubscriptionComment(profileRO.getSubscriptionComment());
            profileEntity.setSubscriptionScore(profileRO.getSubscriptionScore());
            // The status is converted by constant name, so every name of the RO status enum must
            // also exist in SubscriptionStatus, or Enum.valueOf throws IllegalArgumentException. A
            // null status becomes UNDEFINED.
            if (profileRO.getSubscriptionStatus() != null) {
                profileEntity.setSubscriptionStatus(Enum.valueOf(SubscriptionStatus.class, profileRO.getSubscriptionStatus().toString()));
            } else {
                profileEntity.setSubscriptionStatus(SubscriptionStatus.UNDEFINED);
            }
            profileEntity.setNotification(profileRO.isNotification());
            try {
                // A failed update is printed and not rethrown, so it does not abort or roll back
                // the surrounding synchronization transaction, unlike the other writes in this
                // class.
                helper.getProfileDao().update(profileEntity);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Log.i("Galrolix", "update profile " + profileEntity.getId());
        }
    }

    // Transfer ProfileRO information to a ProfileEntity
    public void updateEntityFromRO(ProfileEntity profileEntity, ProfileRO profileRO) {
        // Full copy from a ProfileRO; if either argument is null nothing changes. Fields are
        // overwritten even with null values, and lastUpdated is taken from the RO's updated date.
        // That timestamp is what saveProfile and isProfileInCacheUpToDate compare against.
        if (profileEntity != null && profileRO != null) {
            profileEntity.setId(profileRO.getProfileId());
            profileEntity.setOwnerName(profileRO.getOwnerName());
            profileEntity.setSubscribersMax(profileRO.getSubscribersMax());
            profileEntity.setPrice(profileRO.getPrice());
            profileEntity.setParentId(profileRO.getParentId());
            profileEntity.setParent2Id(profileRO.getParent2Id());

            // The formatted phone numbers are stored, not the raw ones that createEntityFromItemRO
            // and updateEntityFromItemRO copy.
            profileEntity.setPhone(profileRO.getFormattedPhone());
            profileEntity.setPhone2(profileRO.getFormattedPhone2());
            profileEntity.setFax(profileRO.getFax());
            profileEntity.setAnalyticsName(profileRO.getAnalyticsName());
            profileEntity.setDisplayName(profileRO.getDisplayName());
            profileEntity.setParentName(profileRO.getParentName());
            profileEntity.setParent2Name(profileRO.getParent2Name());
            profileEntity.setName(profileRO.getName());
            profileEntity.setName2(profileRO.getName2());
            profileEntity.setName3(profileRO.getName3());
            profileEntity.setName4(profileRO.getName4());
            profileEntity.setFirstName(profileRO.getFirstname());
            profileEntity.setLastName(profileRO.getLastname());
            profileEntity.setCompanyName(profileRO.getCompanyName());
            profileEntity.setKey(profileRO.getKey());
            profileEntity.setDescription(profileRO.getDescription());
            profileEntity.setDescription2(profileRO.getDescription2());
            profileEntity.setDescription3(profileRO.getDescription3());

            // Images urls
            profileEntity.setColor(profileRO.getColor());
            profileEntity.setEmail(profileRO.getEmail());
            profileEntity.setThumbnailUrl(profileRO.getThumbnailUrl());
            profileEntity.setPictureUrl(profileRO.getPictureUrl());
            profileEntity.setCoverUrl(profileRO.getCoverUrl());
            profileEntity.setLastUpdated(profileRO.getUpdated());
            profileEntity.setTalkId(profileRO.getTalkId());
            profileEntity.setType(profileRO.getType());
            profileEntity.setWebsite(profileRO.getWebsite());
            profileEntity.setVideoUrl(profileRO.getVideoUrl());
            profileEntity.setShareUrl(profileRO.getShareUrl());
            profileEntity.setBirthDate(profileRO.getBirthDate());
            profileEntity.setScoring(profileRO.getScoring());
            profileEntity.setBlog(profileRO.getBlog());
            profileEntity.setLastPost(profileRO.getLastPost());
            profileEntity.setPublicSubscribersCount(profileRO.getPublicSubscribersCount());
            profileEntity.setPublicSubscribersMaybeCount(profileRO.getPublicSubscribersMaybeCount());
            profileEntity.setCommonUserSubscriptionsCount(profileRO.getCommonUserSubscriptionsCount());
            profileEntity.setMediasCount(profileRO.getMediasCount());
            profileEntity.setOriginalUrl(profileRO.getOriginalUrl());
            profileEntity.setStartDate(profileRO.getStartDate());
            profileEntity.setEndDate(profileRO.getEndDate());
            profileEntity.setOwnerId(profileRO.getOwnerId());
            profileEntity.setFullDay(profileRO.getFullDay());
            profileEntity.setZoneId(profileRO.getZoneId());
            profileEntity.setSuggestion(profileRO.getSuggestion());
            profileEntity.setLocationProfileId(profileRO.getLocationProfileId());
            profileEntity.setLocationProfileName(profileRO.getLocationProfileName());
            profileEntity.setSubscribedUsersCount(profileRO.getSubscribedUsersCount());
            profileEntity.setSubscribedCount(profileRO.getSubscribedCount());
            profileEntity.setPostEnabled(profileRO.getPostEnabled());
            profileEntity.setSubscriptionComment(profileRO.getSubscriptionComment());
            profileEntity.setSubscriptionScore(profileRO.getSubscriptionScore());
            // Encodes the per-type counts as "type:count" pairs joined by ';', removing the
            // trailing ';' with substring. For example, {A=2, B=5} gives "A:2;B:5", in the map's
            // key order. A null or empty map leaves the previous value unchanged.
            String profileTypesCount = "";
            if (profileRO.getSubscribedTypeCount() != null && !profileRO.getSubscribedTypeCount().isEmpty()) {
                for (String profileType : profileRO.getSubscribedTypeCount().keySet()) {
                    profileTypesCount += profileType + ":" + String.valueOf(profileRO.getSubscribedTypeCount().get(profileType)) + ";";
                }
                profileEntity.setSubscribedTypesCount(profileTypesCount.substring(0, profileTypesCount.length() - 1));
            }
            // Gender is stored as its enum name; updateProfileSummaryFromEntity reads it back with
            // GenderRO.valueOf, so the two must use the same constant names.
            if(profileRO.getGender() != null)
                profileEntity.setGender(profileRO.getGender().toString());

            // TODO : Controler si c'est le même status de subscription que AccountEntity ??
            switch (profileRO.getSubscriptionStatus()) {
                // Each RO status maps to the SubscriptionStatus constant of the same name; a
                // status without a case here leaves the entity's previous status in place.
                case UNDEFINED:
                    profileEntity.setSubscriptionStatus(SubscriptionStatus.UNDEFINED);
                    break;
                case MAYBE:
                    profileEntity.setSubscriptionStatus(SubscriptionStatus.MAYBE);
                    break;
                case NO:
                    profileEntity.setSubscriptionStatus(SubscriptionStatus.NO);
                    break;
                case YES:
                    profileEntity.setSubscriptionStatus(SubscriptionStatus.YES);
                    break;
            }
            profileEntity.setNotification(profileRO.isNotification());
            profileEntity.setKey(profileRO.getKey());

            // Set multivalued fields
            String idsString;
            // Public Friend
            idsString = "";
            // Multivalued ids are stored as strings with a ';' after each id: [12, 34] gives
            // "12;34;", and a null list gives "". getProfileFromEntity splits these strings back
            // apart, and the unparseable empty pieces are skipped there.
            List<Long> publicFriendsIds = profileRO.getPublicFriendIds();
            if (publicFriendsIds != null) {
                for (int i = 0; i < publicFriendsIds.size(); i++) {
                    idsString += String.valueOf(publicFriendsIds.get(i).longValue()) + ";";
                }
            }
            profileEntity.setPublicFriendIds(idsString);

            // Admins
            idsString = "";
            // Admin ids use the same ';'-terminated encoding as the friend ids.
            List<Long> adminIds = profileRO.getAdminIds();
            if (adminIds != null) {
                for (int i = 0; i < adminIds.size(); i++) {
                    idsString += String.valueOf(adminIds.get(i).longValue()) + ";";
                }
            }
            profileEntity.setAdminIds(idsString);

            // Public Subscribed profiles
            idsString = "";
            // Publicly subscribed profile ids use the same encoding; the list getter is called on
            // every loop pass.
            if (profileRO.getPublicSubscribedIds() != null) {
                for (int i = 0; i < profileRO.getPublicSubscribedIds().size(); i++) {
                    idsString += String.valueOf(profileRO.getPublicSubscribedIds().get(i).longValue()) + ";";
                }
            }
            profileEntity.setPublicSubscribedIds(idsString);

            // Children profiles
            idsString = "";
            // Child profile ids use the same encoding; an empty string replaces any previous list
            // when the RO has none.
            if (profileRO.getChildrenIds() != null) {
                for (int i = 0; i < profileRO.getChildrenIds().size(); i++) {
                    idsString += String.valueOf(profileRO.getChildrenIds().get(i).longValue()) + ";";
                }
            }
            profileEntity.setChildrenIds(idsString);
        }
    }

    // Transfer FunctionRO information to a FunctionEntity
    private void updateEntityFromRO(FunctionEntity functionEntity, FunctionRO functionRO) {
        // Copies a FunctionRO into an entity. The enum type is stored as a lowercase string, and a
        // null or unlisted type becomes "undefined". The profile and parent-function links are set
        // by insertFunctionEntity, not here.
        if (functionEntity != null && functionRO != null) {
            functionEntity.setName(functionRO.getName());
            functionEntity.setIdentifier(functionRO.getIdentifier());
            functionEntity.setOrderNum(functionRO.getOrderNum());
            if (functionRO.getType() == null)
                functionEntity.setType("undefined");
            else
                switch (functionRO.getType()) {
                    case DEFAULT:
                        functionEntity.setType("default");
                        break;
                    case MAP:
                        functionEntity.setType("map");
                        break;
                    case PROFILE:
                        functionEntity.setType("profile");
                        break;
                    case REST:
                        functionEntity.setType("rest");
                        break;
                    case WEB:
                        functionEntity.setType("web");
                        break;
                    default:
                        functionEntity.setType("undefined");
                        break;
                }
            functionEntity.setPictureUrl(functionRO.getPictureUrl());
            functionEntity.setThumbnailUrl(functionRO.getThumbnailUrl());
        }


    }

    // Transfer ParameterRO information to a FunctionParameterEntity
    private void updateEntityFromRO(FunctionParameterEntity functionParameterEntity, ParameterRO parameterRO) {
        // Copies only the name and value pair; insertFunctionEntity sets the link to the owning
        // function.
        if (functionParameterEntity != null && parameterRO != null) {
            functionParameterEntity.setName(parameterRO.getName());
            functionParameterEntity.setValue(parameterRO.getValue());
        }

    }

    // Transfer LocationRO information into a LocationEntity
    public void updateEntityFromRO(LocationEntity locationEntity, LocationRO locationRO) {
        // Copies address, administrative areas and coordinates from the RO into the entity; the
        // RO's query is not copied into the entity.
        if (locationEntity != null && locationRO != null) {
            locationEntity.setAddress(locationRO.getAddress());
            locationEntity.setCity(locationRO.getCity());
            locationEntity.setPostalCode(locationRO.getPostalCode());
            locationEntity.setCountry(locationRO.getCountry());
            locationEntity.setCountryCode(locationRO.getCountryCode());
            locationEntity.setArea1(locationRO.getArea1());
            locationEntity.setArea1Code(locationRO.getArea1Code());
            locationEntity.setArea2(locationRO.getArea2());
            locationEntity.setArea2Code(locationRO.getArea2Code());
            locationEntity.setLatitude(locationRO.getLatitude());
            locationEntity.setLongitude(locationRO.getLongitude());
        }
    }

    // Transfer LocationRO information into a Location
    public void updateLocationFromRO(Location location, LocationRO locationRO) {
        // Same field copy as for LocationEntity, plus the query string that the entity does not
        // store.
        if (location != null && locationRO != null) {
            location.setAddress(locationRO.getAddress());
            location.setCity(locationRO.getCity());
            location.setPostalCode(locationRO.getPostalCode());
            location.setCountry(locationRO.getCountry());
            location.setCountryCode(locationRO.getCountryCode());
            location.setArea1(locationRO.getArea1());
            location.setArea1Code(locationRO.getArea1Code());
            location.setArea2(locationRO.getArea2());
            location.setArea2Code(locationRO.getArea2Code());
            location.setLatitude(locationRO.getLatitude());
            location.setLongitude(locationRO.getLongitude());
            location.setQuery(locationRO.getQuery());
        }
    }

    // Build a Location from a LocationEntity
    public Location getLocationFromEntity(LocationEntity locationEntity) {
        // Returns null for a null entity; the resulting Location has no query because none is read
        // from the entity.
        Location location = null;
        if (locationEntity != null) {
            location = new Location();
            location.setAddress(locationEntity.getAddress());
            location.setCity(locationEntity.getCity());
            location.setPostalCode(locationEntity.getPostalCode());
            location.setCountry(locationEntity.getCountry());
            location.setCountryCode(locationEntity.getCountryCode());
            location.setArea1(locationEntity.getArea1());
            location.setArea1Code(locationEntity.getArea1Code());
            location.setArea2(locationEntity.getArea2());
            location.setArea2Code(locationEntity.getArea2Code());
            location.setLatitude(locationEntity.getLatitude());
            location.setLongitude(locationEntity.getLongitude());
        }
        return location;
    }

    // Build a Location from a LocationRO
    public Location getLocationFromRO(LocationRO locationRO) {
        // Builds a new Location from the RO; unlike updateLocationFromRO, it does not copy the
        // query.
        Location location = null;
        if (locationRO != null) {
            location = new Location();
            location.setAddress(locationRO.getAddress());
            location.setCity(locationRO.getCity());
            location.setPostalCode(locationRO.getPostalCode());
            location.setCountry(locationRO.getCountry());
            location.setCountryCode(locationRO.getCountryCode());
            location.setArea1(locationRO.getArea1());
            location.setArea1Code(locationRO.getArea1Code());
            location.setArea2(locationRO.getArea2());
            location.setArea2Code(locationRO.getArea2Code());
            location.setLatitude(locationRO.getLatitude());
            location.setLongitude(locationRO.getLongitude());
        }
        return location;
    }


    // Transfer Location information into a LocationRO
    public void updateLocationROFromVO(LocationRO locationRO, Location location) {
        // Reverse copy from the view object into the RO, including the query; if either argument
        // is null nothing changes.
        if (location != null && locationRO != null) {
            locationRO.setAddress(location.getAddress());
            locationRO.setCity(location.getCity());
            locationRO.setPostalCode(location.getPostalCode());
            locationRO.setCountry(location.getCountry());
            locationRO.setCountryCode(location.getCountryCode());
            locationRO.setArea1(location.getArea1());
            locationRO.setArea1Code(location.getArea1Code());
            locationRO.setArea2(location.getArea2());
            locationRO.setArea2Code(location.getArea2Code());
            locationRO.setLatitude(location.getLatitude());
            locationRO.setLongitude(location.getLongitude());
            locationRO.setQuery(location.getQuery());
        }
    }


    public void addProfileInContact(ProfileEntity profileEntity, int sourceId) {
        // TODO
    }

    public ProfileRO getProfileROFromEntity(ProfileEntity profileEntity) {
        // TODO a faire plus tard. Pout la PI Contact plutôt...

        return null;
    }

    // Return true if the profile is in cache and up to date
    public boolean isProfileInCacheUpToDate(Long profileId) {
        // With no reference date, the result depends only on the row existing and having a
        // lastUpdated value.
        return isProfileInCacheUpToDate(profileId, null);
    }

    public boolean isProfileInCacheUpToDate(Long profileId, Date lastUpdated) {
        // True only when the row exists, its lastUpdated converted by DateModel.convertToGmt is
        // non-null, and either no reference date was given or the cached date is not earlier. For
        // example, cached 10:00 with reference 09:00 gives true, while reference 11:00 gives
        // false. The reference date is compared as given, so it must already be in GMT.
        ProfileEntity profileEntity = ProfileModel.getInstance().getProfileEntity(profileId);
        Date lastUpdatedGMT = null;
        if (profileEntity != null) {
            lastUpdatedGMT = DateModel.convertToGmt(profileEntity.getLastUpdated());
        }
        // Return true if the profile is in cache and its lastUpdated is not older than the given date
        return
                (profileEntity != null && lastUpdatedGMT != null && (lastUpdated == null || lastUpdatedGMT.compareTo(lastUpdated) >= 0));
    }

    // Transform profile information from a gson string to a ProfileRO object
    public ProfileRO getProfileROFromString(String myProfileString) {

        // Parses JSON with a new default Gson on each call. A null string gives null, and
        // malformed JSON makes Gson throw its JsonSyntaxException.
        if (myProfileString == null) {
            return null;
        } else {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(myProfileString, ProfileRO.class);
        }
    }

    // Transform profile information from a ProfileRO object to a gson string
    public String getStringFromProfileRO(ProfileRO profileRO) {
        // Serializes with default Gson settings; getProfileROFromString reads the result back, and
        // a null RO gives null.
        if (profileRO == null) {
            return null;
        } else {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(profileRO);
        }
    }

    /**
     * Joins the first and last name and falls back to the company name. For example, a null first
     * name with "Doe" gives " Doe", which is trimmed to "Doe"; "Ann" with "Lee" gives "Ann Lee".
     * When both names are null the result is "", so companyName is returned, which may itself be
     * null.
     */
    public String getProfileDisplayName(String firstname, String lastname, String companyName) {
        String displayName = "";

        if (firstname != null) {
            displayName = firstname;
        }
        if (lastname != null) {
            displayName += " " + lastname;
        }
        if (displayName != null) {
            displayName = displayName.trim();
        }
        if ((displayName == null) || (displayName.equals(""))) {
            displayName = companyName;
        }

        return displayName;
    }

    /**
     * Starts a new known-profiles map for each top-level conversion, so nothing is shared between
     * separate calls.
     */
    public Profile getProfileFromEntity(ProfileEntity profileEntity) {
        return getProfileFromEntity(profileEntity, new HashMap<Long, Profile>());
    }

    /**
     * Builds a full Profile recursively. Profiles already built in this call are reused from
     * knownProfiles, and a null entity gives null.
     */
    public Profile getProfileFromEntity(ProfileEntity profileEntity, Map<Long, Profile> knownProfiles) {
        Profile profile = null;
        if (profileEntity != null) {
            profile = new Profile();
            // Fills the summary part first. That step resolves its own parent, parent2 and owner
            // summaries with a separate map, before the Profile-level links below are set.
            updateProfileSummaryFromEntity(profile, profileEntity);
            profile.setAnalyticsName(profileEntity.getAnalyticsName());
            profile.setPhone(profileEntity.getPhone());
            profile.setPhone2(profileEntity.getPhone2());
            profile.setPublicSubscribersMaybeCount(profileEntity.getPublicSubscribersMaybeCount());
            profile.setFax(profileEntity.getFax());
            profile.setEmail(profileEntity.getEmail());
            profile.setFirstname(profileEntity.getFirstName());
            profile.setLastname(profileEntity.getLastName());
            profile.setCompanyName(profileEntity.getCompanyName());
            profile.setWebsite(profileEntity.getWebsite());
            profile.setVideoUrl(profileEntity.getVideoUrl());
            profile.setShareUrl(profileEntity.getShareUrl());
            profile.setPostEnabled(profileEntity.getPostEnabled());
            profile.setBlog(profileEntity.getBlog());
            profile.setLastPost(profileEntity.getLastPost());
            profile.setMediasCount(profileEntity.getMediasCount());
            profile.setOriginalUrl(profileEntity.getOriginalUrl());
            // Asks TalkModel for the unread count on every conversion, so converting a profile and
            // each of its linked profiles makes one such call per profile.
            profile.setUnreadMessageCount(TalkModel.getInstance().getUnreadMessagesCount(profileEntity.getId()));
            profile.setSuggestion(profileEntity.getSuggestion());
            profile.setSubscribedUsersCount(profileEntity.getSubscribedUsersCount());
            profile.setSubscribedCount(profileEntity.getSubscribedCount());
            profile.setSubscribedTypesCount(profileEntity.getSubscribedTypesCount());
            profile.setLocationProfileName(profileEntity.getLocationProfileName());

            profile.setColor(profileEntity.getColor());

            // Functions
            if (profileEntity.getFunctions() != null) {
                List<Function> functions = new ArrayList<>();
                for (FunctionEntity functionEntity : profileEntity.getFunctions()) {
                    functions.add(getFunctionFromEntity(functionEntity));
                }
                profile.setProfileFunctions(functions);
            }

            // The profile is registered before its links are followed, so a cycle such as A's
            // parent being B and B's parent being A ends by reusing the partly built A instead of
            // recursing forever.
            knownProfiles.put(profileEntity.getId(), profile);

            // Parent
            if (profileEntity.getParentId() != null) {
                // A cached parent is reused; otherwise it is loaded and converted with the same
                // map. An id with no row gives a null parent.
                if (knownProfiles.containsKey(profileEntity.getParentId())) {
                    profile.setParent(knownProfiles.get(profileEntity.getParentId()));
                } else {
                    ProfileEntity parentProfileEntity = ProfileModel.getInstance().getProfileEntity(profileEntity.getParentId());
                    profile.setParent(ProfileModel.getInstance().getProfileFromEntity(parentProfileEntity, knownProfiles));
                }
            }

            // Parent2
            if (profileEntity.getParent2Id() != null) {
                if (knownProfiles.containsKey(profileEntity.getParent2Id())) {
                    profile.setParent(knownProfiles.get(profileEntity.getParent2Id()));
                } else {
                    ProfileEntity parent2ProfileEntity = ProfileModel.getInstance().getProfileEntity(profileEntity.getParent2Id());
                    profile.setParent(ProfileModel.getInstance().getProfileFromEntity(parent2ProfileEntity, knownProfiles));
                }
            }

            // Owner
            if (profileEntity.getOwnerId() != null) {
                if (knownProfiles.containsKey(profileEntity.getOwnerId())) {
                    profile.setParent(knownProfiles.get(profileEntity.getOwnerId()));
                } else {
                    ProfileEntity ownerProfileEntity = ProfileModel.getInstance().getProfileEntity(profileEntity.getOwnerId());
                    profile.setParent(ProfileModel.getInstance().getProfileFromEntity(ownerProfileEntity, knownProfiles));
                }
            }

            // The location is rebuilt from the entity, without the query field.
            if (profileEntity.getLocation() != null) {
                profile.setLocation(getInstance().getLocationFromEntity(profileEntity.getLocation()));
            }
            // Loaded through getProfile, which starts its own known-profiles map.
            if (profileEntity.getLocationProfileId() != null) {
                profile.setLocationProfile(getInstance().getProfile(profileEntity.getLocationProfileId()));
            }

            // Medias
            profile.setMedias(MediaModel.getInstance().getMediaFromProfileEntity(profileEntity));

            // Public friends
            ProfileSummary profileSummary;
            // Each id string is split on ';' and each piece is looked up with getProfileSummary.
            // "12;34;" splits into "12" and "34", because Java's split drops trailing empty
            // strings, while "" splits into one empty piece, whose NumberFormatException is caught
            // and skipped. Ids without a cached row come back with a null profileId and are left
            // out.
            List<ProfileSummary> publicFriends = new ArrayList<>();
            if (profileEntity.getPublicFriendIds() != null) {
                String[] publicFriendIds = profileEntity.getPublicFriendIds().split(";");
                for (int i = 0; i < publicFriendIds.length; i++) {
                    try {
                        Long publicFriendId = Long.valueOf(publicFriendIds[i]);
                        profileSummary = ProfileModel.getInstance().getProfileSummary(publicFriendId);
                        if (profileSummary.getProfileId() != null)
                            publicFriends.add(profileSummary);
                    } catch (NumberFormatException nfe) {
                        // Skip invalid ids
                    }
                }
            }
            profile.setPublicFriends(publicFriends);

            // Admins
            List<ProfileSummary> admins = new ArrayList<>();
            // Admin ids are parsed with the same split-and-skip rule.
            if (profileEntity.getAdminIds() != null) {
                String[] adminIds = profileEntity.getAdminIds().split(";");
                for (int i = 0; i < adminIds.length; i++) {
                    try {
                        Long adminId = Long.valueOf(adminIds[i]);
                        profileSummary = ProfileModel.getInstance().getProfileSummary(adminId);
                        if (profileSummary.getProfileId() != null)
                            admins.add(profileSummary);
                    } catch (NumberFormatException nfe) {
                        // Skip invalid ids
                    }
                }
            }
            profile.setAdmins(admins);

            // Public subscribed profiles
            List<ProfileSummary> publicSubscribedProfiles = new ArrayList<>();
            // Publicly subscribed ids are parsed the same way.
            if (profileEntity.getPublicSubscribedIds() != null) {
                String[] publicSuscribedProfileIds = profileEntity.getPublicSubscribedIds().split(";");
                for (int i = 0; i < publicSuscribedProfileIds.length; i++) {
                    try {
                        Long profileId = Long.valueOf(publicSuscribedProfileIds[i]);
                        profileSummary = ProfileModel.getInstance().getProfileSummary(profileId);
                        if (profileSummary.getProfileId() != null)
                            publicSubscribedProfiles.add(profileSummary);
                    } catch (NumberFormatException nfe) {
                        // Skip invalid ids
                    }
                }
            }
            profile.setPublicSubscribedProfiles(publicSubscribedProfiles);

            // Children profiles
            List<ProfileSummary> children = new ArrayList<>();
            // Child ids are parsed the same way; the array name is shared with the block above but
            // holds child ids here.
            if (profileEntity.getChildrenIds() != null) {
                String[] publicSuscribedProfileIds = profileEntity.getChildrenIds().split(";");
                for (int i = 0; i < publicSuscribedProfileIds.length; i++) {
                    try {
                        Long profileId = Long.valueOf(publicSuscribedProfileIds[i]);
                        profileSummary = ProfileModel.getInstance().getProfileSummary(profileId);
                        if (profileSummary.getProfileId() != null)
                            children.add(profileSummary);
                    } catch (NumberFormatException nfe) {
                        // Skip invalid ids
                    }
                }
            }
            profile.setChildrenProfiles(children);

            // Notification status
            profile.setNotification(profileEntity.isNotification());

            // TODO Ajouter les status pour les children, parent etc...
            profile.setSubscriptionStatus(profileEntity.getSubscriptionStatus());
        }

        return profile;
    }

    /**
     * Flattens the parameter collection into a name-to-value map; if two parameters share a name,
     * the one that comes later in the collection wins. The collection from getFunctionParameters
     * must not be null.
     */
    public Function getFunctionFromEntity(FunctionEntity entity) {

        Function function = new Function();
        function.setName(entity.getName());
        function.setIdentifier(entity.getIdentifier());
        function.setThumbnailUrl(entity.getThumbnailUrl());
        function.setType(entity.getType());
        function.setPictureUrl(entity.getPictureUrl());

        // Parameters
        FunctionParameterEntity[] functionParameters = new FunctionParameterEntity[entity.getFunctionParameters().size()];
        entity.getFunctionParameters().toArray(functionParameters);
        Map<String, String> parameters = new HashMap<>();
        for (int i = 0; i < functionParameters.length; i++) {
            parameters.put(functionParameters[i].getName(), functionParameters[i].getValue());
        }
        function.setParameters(parameters);

        return function;
    }

    /**
     * Same conversion, with the owning summary attached so the function can be traced back to its
     * profile.
     */
    public Function getFunctionFromEntity(FunctionEntity entity, ProfileSummary profileSummary) {
        Function func = getFunctionFromEntity(entity);
        func.setProfile(profileSummary);
        return func;
    }

    /**
     * Unlike getProfileSummary, this returns null for a null entity instead of an empty summary.
     */
    public ProfileSummary getProfileSummaryFromEntity(ProfileEntity entity) {
        return getProfileSummaryFromEntity(entity, new HashMap<Long, ProfileSummary>());
    }

    /**
     * Shares knownProfileSummary with the recursive calls, which stops parent and owner cycles
     * from recursing without end.
     */
    private ProfileSummary getProfileSummaryFromEntity(ProfileEntity entity, Map<Long, ProfileSummary> knownProfileSummary) {
        ProfileSummary profileSummary = null;
        if (entity != null) {
            profileSummary = new ProfileSummary();
            updateProfileSummaryFromEntity(profileSummary, entity, knownProfileSummary);
        }
        return profileSummary;
    }

    /**
     * Public entry that starts a new cycle-guard map for each call.
     */
    public ProfileSummary updateProfileSummaryFromEntity(ProfileSummary profileSummary, ProfileEntity entity) {
        return updateProfileSummaryFromEntity(profileSummary, entity, new HashMap<Long, ProfileSummary>());
    }

    // Transfer information from a ProfileEntity to a ProfileSummary
    private ProfileSummary updateProfileSummaryFromEntity(ProfileSummary profileSummary, ProfileEntity entity, Map<Long, ProfileSummary> knownProfileSummary) {

        // If either argument is null, the summary is returned unchanged; this may be null.
        if (profileSummary != null && entity != null) {
            profileSummary.setColor(entity.getColor());
            profileSummary.setProfileId(entity.getId());
            profileSummary.setUpdated(entity.getLastUpdated());
            profileSummary.setDisplayName(entity.getDisplayName());
            profileSummary.setParentName(entity.getParentName());
            profileSummary.setParent2Name(entity.getParent2Name());
            profileSummary.setParent2Id(entity.getParent2Id());
            profileSummary.setProfileName(entity.getName());
            profileSummary.setProfileName2(entity.getName2());
            profileSummary.setProfileName3(entity.getName3());
            profileSummary.setProfileName4(entity.getName4());
            profileSummary.setKey(entity.getKey());
            profileSummary.setCompanyName(entity.getCompanyName());
            profileSummary.setDescription(entity.getDescription());
            profileSummary.setDescription2(entity.getDescription2());
            profileSummary.setDescription3(entity.getDescription3());
            profileSummary.setType(entity.getType());
            profileSummary.setThumbnailUrl(entity.getThumbnailUrl());
            profileSummary.setCoverUrl(entity.getCoverUrl());
            profileSummary.setSubscriptionStatus(entity.getSubscriptionStatus());
            profileSummary.setSubscriptionComment(entity.getSubscriptionComment());
            profileSummary.setSubscriptionScore(entity.getSubscriptionScore());
            profileSummary.setNotification(entity.isNotification());
            profileSummary.setTalkId(entity.getTalkId());
            profileSummary.setPublicSubscribersCount(entity.getPublicSubscribersCount());
            profileSummary.setCommonUserSubscriptionsCount(entity.getCommonUserSubscriptionsCount());
            profileSummary.setBirthDate(entity.getBirthDate());
            profileSummary.setScoring(entity.getScoring());
            profileSummary.setOwnerId(entity.getOwnerId());
            profileSummary.setZoneId(entity.getZoneId());
            profileSummary.setSuggestion(entity.getSuggestion());

            // Start and end dates go through DateModel.convertToGmt; isPostEvent compares these
            // converted values with the departure date.
            profileSummary.setStartDate(DateModel.convertToGmt(entity.getStartDate()));
            profileSummary.setEndDate(DateModel.convertToGmt(entity.getEndDate()));
            profileSummary.setFullDay(entity.getFullDay());

            profileSummary.setLocationProfileName(entity.getLocationProfileName());

            profileSummary.setPostEnabled(entity.getPostEnabled());
            profileSummary.setOwnerName(entity.getOwnerName());
            profileSummary.setSubscribersMax(entity.getSubscribersMax());
            profileSummary.setPrice(entity.getPrice());
            profileSummary.setProfileWebSite(entity.getWebsite());

            // The phone flag is true when phone or phone2 is non-empty. Phone2 can only turn the
            // flag on: an empty phone with a non-empty phone2 sets false, then true.
            if (entity.getPhone() != null) {
                profileSummary.setPhone(!entity.getPhone().equals(""));

            }
            if (entity.getAnalyticsName() != null) {
                profileSummary.setAnalyticsName(entity.getAnalyticsName());
            }
            if (entity.getPhone2() != null) {
                if (!entity.getPhone2().equals(""))
                    profileSummary.setPhone(true);
            }
            if (entity.getEmail() != null) {
                profileSummary.setEmail(!entity.getEmail().equals(""));
            }
            // The website flag follows the same rule: a non-empty blog turns it on even when the
            // website is empty.
            if (entity.getWebsite() != null) {
                profileSummary.setWebsite(!entity.getWebsite().equals(""));
            }
            if (entity.getBlog() != null) {
                if (!entity.getBlog().equals(""))
                    profileSummary.setWebsite(true);
            }
            // The address flag is set only when a location row is attached; otherwise it keeps its
            // previous value.
            if (entity.getLocation() != null) {
                profileSummary.setAddress(entity.getLocation() != null);
            }

            // Registered before the links are followed, so that a profile pointing back to itself,
            // directly or through others, reuses this object.
            knownProfileSummary.put(entity.getId(), profileSummary);

            // Parent Profile
            if (entity.getParentId() != null) {
                // Reuses a known summary or loads and converts the parent; a missing row gives
                // null, because getProfileSummaryFromEntity returns null for a null entity.
                if (knownProfileSummary.containsKey(entity.getParentId())) {
                    profileSummary.setParent(knownProfileSummary.get(entity.getParentId()));
                } else {
                    ProfileEntity parentProfileEntity = ProfileModel.getInstance().getProfileEntity(entity.getParentId());
                    profileSummary.setParent(ProfileModel.getInstance().getProfileSummaryFromEntity(parentProfileEntity, knownProfileSummary));
                }
            }

            // Parent2 Profile
            if (entity.getParent2Id() != null) {
                // Parent2 is resolved the same way and stored with setParent2.
                if (knownProfileSummary.containsKey(entity.getParent2Id())) {
                    profileSummary.setParent2(knownProfileSummary.get(entity.getParent2Id()));
                } else {
                    ProfileEntity parent2ProfileEntity = ProfileModel.getInstance().getProfileEntity(entity.getParent2Id());
                    profileSummary.setParent2(ProfileModel.getInstance().getProfileSummaryFromEntity(parent2ProfileEntity, knownProfileSummary));
                }
            }

            // Owner Profile
            if (entity.getOwnerId() != null) {
                // The owner is resolved the same way and stored with setOwner.
                if (knownProfileSummary.containsKey(entity.getOwnerId())) {
                    profileSummary.setOwner(knownProfileSummary.get(entity.getOwnerId()));
                } else {
                    ProfileEntity ownerProfileEntity = ProfileModel.getInstance().getProfileEntity(entity.getOwnerId());
                    profileSummary.setOwner(ProfileModel.getInstance().getProfileSummaryFromEntity(ownerProfileEntity, knownProfileSummary));
                }
            }

            // Null, empty and the literal text "null" are skipped; any other value must be an
            // exact GenderRO constant name, or valueOf throws IllegalArgumentException.
            if(entity.getGender() != null && entity.getGender().length() > 0 && !entity.getGender().equals("null"))
                profileSummary.setGender(ProfileInfoRO.GenderRO.valueOf(entity.getGender()));

            // Each function goes into exactly one of two lists. When AudioModel returns track-list
            // info for it, that info is tagged with this profile's id and kept in place of the
            // function; otherwise the function itself is kept.
            if (entity.getFunctions() != null) {
                FunctionEntity[] functionList = new FunctionEntity[entity.getFunctions().size()];
                entity.getFunctions().toArray(functionList);

                // Construction de la liste des fonctions et complement des trackListInfo
                Function function;
                List<Function> functions = new ArrayList<>();
                List<TrackListInfo> trackListInfos = new ArrayList<>();
                TrackListInfo trackListInfo;
                for (int i = 0; i < functionList.length; i++) {
                    function = ProfileModel.getInstance().getFunctionFromEntity(functionList[i], profileSummary);
                    trackListInfo = AudioModel.getInstance().getTrackListInfo(function, profileSummary.getProfileId());
                    if (trackListInfo != null) {
                        trackListInfo.setProfileId(profileSummary.getProfileId());
                        trackListInfos.add(trackListInfo);
                    } else {
                        functions.add(function);
                    }
                }
                profileSummary.setProfileFunctions(functions);
                profileSummary.setTrackListInfos(trackListInfos);
            }
        }
        return profileSummary;
    }

    // ************************************************************************
    // Cache methods
    // ************************************************************************

    // Create a cache entity from a ProfileInfoRO
    public ProfileEntity createEntityFromItemRO(ProfileInfoRO profileInfoRO, DatabaseHelper helper) {

        // Creates a minimal cached row from the lighter info RO, using the server's id and leaving
        // lastUpdated unset. A null RO returns null and writes nothing. A failed create throws
        // unchecked, which rolls back the caller's transaction.
        ProfileEntity newProfileEntity = null;
        if (profileInfoRO != null) {
            newProfileEntity = new ProfileEntity();

            newProfileEntity.setId(profileInfoRO.getProfileId());
            newProfileEntity.setParentId(profileInfoRO.getParentId());
            newProfileEntity.setDisplayName(profileInfoRO.getDisplayName());
            newProfileEntity.setParentName(profileInfoRO.getParentName());
            newProfileEntity.setParent2Name(profileInfoRO.getParent2Name());
            newProfileEntity.setName(profileInfoRO.getName());
            newProfileEntity.setName2(profileInfoRO.getName2());
            newProfileEntity.setName3(profileInfoRO.getName3());
            newProfileEntity.setName4(profileInfoRO.getName4());
            newProfileEntity.setType(profileInfoRO.getType());
            newProfileEntity.setPhone(profileInfoRO.getPhone());

            // Galrolix rate
            newProfileEntity.setScoring(profileInfoRO.getScoring());

            // Images urls
            newProfileEntity.setThumbnailUrl(profileInfoRO.getThumbnailUrl());
            newProfileEntity.setCoverUrl(profileInfoRO.getCoverUrl());
            newProfileEntity.setOwnerId(profileInfoRO.getOwnerId());
            newProfileEntity.setStartDate(profileInfoRO.getStartDate());
            newProfileEntity.setEndDate(profileInfoRO.getEndDate());
            newProfileEntity.setFullDay(profileInfoRO.getFullDay());
            newProfileEntity.setColor(profileInfoRO.getColor());
            newProfileEntity.setSuggestion(profileInfoRO.getSuggestion());
            newProfileEntity.setLocationProfileName(profileInfoRO.getLocationProfileName());
            newProfileEntity.setOwnerName(profileInfoRO.getOwnerName());
            newProfileEntity.setSubscribersMax(profileInfoRO.getSubscribersMax());
            newProfileEntity.setPrice(profileInfoRO.getPrice());
            newProfileEntity.setParent2Id(profileInfoRO.getParent2Id());
            newProfileEntity.setSubscriptionComment(profileInfoRO.getSubscriptionComment());
            newProfileEntity.setSubscriptionScore(profileInfoRO.getSubscriptionScore());
            // Converted by constant name, as in updateEntityFromItemRO; a null status becomes
            // UNDEFINED.
            if (profileInfoRO.getSubscriptionStatus() != null) {
                newProfileEntity.setSubscriptionStatus(Enum.valueOf(SubscriptionStatus.class, profileInfoRO.getSubscriptionStatus().toString()));
            } else {
                newProfileEntity.setSubscriptionStatus(SubscriptionStatus.UNDEFINED);
            }
            newProfileEntity.setNotification(profileInfoRO.isNotification());

            try {
                helper.getProfileDao().create(newProfileEntity);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            Log.i("Galrolix", "Create profile " + newProfileEntity.getId());
        }
        return newProfileEntity;
    }

    public MyProfileRO getMyProfileROFromEntity(ProfileEntity profileEntity) {
        // TODO A faire plus tard
        // TODO : call in ContactModel (createContactFromProfile) => api AddMyContacts
        return null;
    }

    /**
     * Builds the summary first, which resolves the linked profiles, and then applies the date rule
     * below.
     */
    public boolean isPostEvent(ProfileEntity event, Date departureDate) {
        ProfileSummary profileSummary = getInstance().getProfileSummaryFromEntity(event);
        return getInstance().isPostEvent(profileSummary, departureDate);
    }

    // False if the event is already over at the departureDate
    public boolean isPostEvent(ProfileSummary event, Date departureDate) {

        // Starts at true, and true is the result when there is no start date or the day difference
        // is positive. With a negative difference, the event is kept only when it has an end date
        // that is not before departure. With a difference of 0, it is kept when it is full-day
        // without an end date, or when its end date is not before departure; with neither, the
        // result is false. For example, difference 0 with fullDay false and no end date gives
        // false.
        boolean post = true;
        if (event.getStartDate() != null) {
            long diffDepart = DateModel.getDaysBetweenDates(departureDate, event.getStartDate());
            if (diffDepart < 0) {
                if (event.getEndDate() != null) {
                    if (event.getEndDate().getTime() < departureDate.getTime())
                        post = false;
                } else {
                    post = false;
                }
            } else if (diffDepart == 0) {
                if (event.getEndDate() != null || (event.getFullDay() != null && event.getFullDay())) {
                    if ((event.getFullDay() != null && event.getFullDay()) || (event.getEndDate() != null)) {
                        if (event.getEndDate() != null && event.getEndDate().getTime() < departureDate.getTime())
                            post = false;
                    } else {
                        post = false;
                    }
                } else {
                    post = false;
                }
            }
        }
        return post;
    }

    /**
     * Looks up the configuration by the summary's type string; the summary must not be null.
     */
    public ProfileTypeConfiguration getProfileTypeConfigurationFromProfile(ProfileSummary profileSummary) {
        return GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profileSummary.getType());
    }

    /**
     * Cancels and clears any task already stored before keeping the new one, so at most one is
     * tracked at a time; passing null simply cancels the current task.
     */
    public static synchronized void setShowProfileTask_instance(ShowProfileTask showProfileTask_instance) {
        if(ProfileModel.showProfileTask_instance != null) {
            ProfileModel.showProfileTask_instance.cancel();
            ProfileModel.showProfileTask_instance = null;
        }
        ProfileModel.showProfileTask_instance = showProfileTask_instance;
    }
}
