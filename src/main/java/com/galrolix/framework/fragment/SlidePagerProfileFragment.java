/*
 * Abstract pager fragment that resolves which profile to show from its parameter and loads it
 * before the inherited setup runs. The parameter may be a Long id, a String key or null, which
 * means the logged-in user. init resolves it, loads the profile synchronously through id or key
 * tasks, then calls super.init whether or not loading worked.
 */
package com.galrolix.framework.fragment;

import android.util.Log;

import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;

public abstract class SlidePagerProfileFragment extends SlidePagerFragment {

    private static final String TAG = "SlidePagerProfile";
    protected Long profileId;
    protected String profileKey;
    protected Profile profile;

    protected void initParameter() {
        Object obj = getParameter();
        // Null is treated as the id case, falling back first to the cached own profile's id and
        // then to the login model's id. A String selects key lookup and clears the id. Any other
        // type is logged and leaves both fields unchanged.
        if(obj == null || obj instanceof  Long) {
            profileId = (Long) getParameter();
            if (profileId == null && LoginModel.getInstance().getMyProfile() != null) {
                profileId = LoginModel.getInstance().getMyProfile().getProfileId();
            } else if (profileId == null && LoginModel.getInstance().getProfileId() != null) {
                profileId = Long.valueOf(LoginModel.getInstance().getProfileId());
            }
            profileKey = null;
        } else if(obj instanceof String) {
            profileKey = (String) getParameter();
            profileId = null;
        } else {
            Log.e("", "NO PROFILE KEY OR ID");
        }

    }

    @Override
    public void init() {
        initParameter();
        try {
            // A failed load is only logged; super.init still runs, and profile keeps whatever
            // loadProfile had assigned, possibly null.
            profile=loadProfile();
        } catch (Exception ex) {
            Log.e(TAG, "Failed to load profile");
        }

        super.init();
    }

    protected Profile loadProfile() throws Exception{
        // The id takes precedence over the key, and a key lookup also copies the loaded profile's
        // id into profileId. With neither set, the method throws.
        if (profileId != null) {
            profile = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromIdTask(profileId,getBaseActivity()).execute());
        } else if (profileKey != null) {
            profile = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromKeyTask(profileKey, getBaseActivity()).execute());
            if(profile!=null) {
                profileId = profile.getProfileId();
            }
        } else {
            throw new Exception("No Parameter");
        }
        if (profile == null) {
            return null;
        } else {
            // When the profile has an owner, the owner is fetched by id and that result is
            // discarded, then the profile is fetched again. The key path has already filled
            // profileId, so the reload normally goes by id.
            if (profile.getOwnerId()!= null  ) {
                new GetProfileFromIdTask(profile.getOwnerId(),getBaseActivity()).execute();
                // reload the profile once the owner has been fetched
                if (profileId != null) {
                    profile = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromIdTask(profileId,getBaseActivity()).execute());
                } else if (profileKey != null) {
                    profile = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromKeyTask(profileKey, getBaseActivity()).execute());
                    if (profile != null) {
                        profileId = profile.getProfileId();
                    }
                } else {
                    throw new Exception("No Parameter");
                }
            }
        }
        return profile;
    }

}
