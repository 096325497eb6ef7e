/*
 * Picks a zone when the configuration says one is needed, storing its id in LoginModel and the
 * item as the suggested area in SubscriptionModel; otherwise it does nothing. For a user not
 * logged in it loads the zone list into SubscriptionModel, looks for the zone nearest the current
 * location, falls back to the application's default zone, and keeps the choice only if that id is
 * in the loaded list. For a logged-in user only the nearest zone is tried. Sub-tasks run through
 * execute and their return values are used directly.
 */
package com.galrolix.framework.controller;

import android.location.Location;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ContextRO;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class GetZoneInformationSubscriptionTask extends Task<Void> {

    public GetZoneInformationSubscriptionTask() {
        this.setWorkWithoutZone(true);
        this.setWorkOnGuest(true);
    }

    @Override
    public Void executeTask() throws Exception {
        if (GalrolixApp.getInstance().getConfiguration().isNeedZone()) {
            Location location = LocationService.getInstance().getCurrentLocation();
            if (!LoginModel.getInstance().isLogged()) {
                // A null list leaves SubscriptionModel's earlier areas in place but is still
                // passed to the lookup below.
                ProfileList profileListAreas = new GetProfileListFromKeyTask(GalrolixApp.PROFILE_LIST_ZONES, Util.getCurrentBaseActivity()).execute();
                if (profileListAreas != null) {
                    SubscriptionModel.getInstance().setProfileListAreas(profileListAreas);
                }

                Long suggestedZoneId = null;
                if (location != null) {
                    // Only the first search result is used; a null or empty result falls back to
                    // the default zone.
                    ProfileList profileList = new SearchProfileTask(Util.getCurrentBaseActivity(), GalrolixApp.PROFILE_TYPE_ZONE, location.getLatitude(), location.getLongitude(), 1).execute();
                    if (profileList != null && profileList.getItems() != null && !profileList.getItems().isEmpty()) {
                        ProfileListItem p = profileList.getItems().get(0);
                        suggestedZoneId = p.getProfileId();
                    } else {
                        suggestedZoneId = getSuggestedAreaId();
                    }
                } else {
                    suggestedZoneId = getSuggestedAreaId();
                }

                if (suggestedZoneId != null) {
                    // The id, from search or default, is applied only if found in the zone list
                    // loaded above; otherwise neither the zone id nor the suggested area changes.
                    ProfileListItem profileListItem = ProfileListModel.getInstance().getProfileListItem(suggestedZoneId, profileListAreas);
                    if (profileListItem != null) {
                        LoginModel.getInstance().setZoneId(suggestedZoneId);
                        SubscriptionModel.getInstance().setSuggestedArea(profileListItem);
                    }
                }
            } else {
                if (location != null) {
                    // No zone list and no default fallback here: without a location or a search
                    // hit the stored zone stays as it was.
                    ProfileList profileList = new SearchProfileTask(Util.getCurrentBaseActivity(), "", GalrolixApp.PROFILE_TYPE_ZONE, null, null, null, null, null, null, location.getLatitude(), location.getLongitude(), null, null, null, null, 1).execute();
                    if (profileList != null && profileList.getItems() != null && !profileList.getItems().isEmpty()) {
                        ProfileListItem p = profileList.getItems().get(0);
                        LoginModel.getInstance().setZoneId(p.getProfileId());
                        SubscriptionModel.getInstance().setSuggestedArea(p);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the default zone id from the application context fetched with the app key and current
     * locale; a null context gives null, and service exceptions reach the caller.
     */
    private Long getSuggestedAreaId() throws Exception {
        Long suggestedAreaId = null;
        ContextRO contextApplication = GalrolixService.getContextApplication(GalrolixApp.getInstance().getApplicationKey(), Resources.StringResources.LOCALE());
        if (contextApplication != null) {
            suggestedAreaId = contextApplication.getDefaultZoneId();
        }
        return suggestedAreaId;
    }
}
