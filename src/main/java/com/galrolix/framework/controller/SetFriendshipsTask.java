/*
 * Sends several subscription changes in one server call, then copies each result into the locally
 * stored profiles. Callers pass a list of maps keyed by KEY_ProfileId and KEY_SubscriptionStatus.
 * executeTask converts the maps to FriendshipRO objects, calls the batch service and updates each
 * cached ProfileEntity. Finally it resets the own profile's last-updated marker.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetFriendshipsTask extends BaseTask<Void> {
    /**
     * Map keys callers must use; the profile id value must parse as a long.
     */
    public static final String KEY_ProfileId = "profileID";
    public static final String KEY_SubscriptionStatus = "subscriptionStatus";

    public SetFriendshipsTask(ArrayList<HashMap<String, String>> list, BaseActivity baseActivity) {
        super(baseActivity);
        init(list, baseActivity);
    }

    /**
     * Public, so it can swap the list on an existing task before execution.
     */
    public void init(ArrayList<HashMap<String, String>> list, BaseActivity baseActivity) {
        setProgressMessage(Resources.StringResources.SAVING_PROGRESS);
        setProgressVisible(false);
        setLoadingVisible(true);
        this.list = list;
        setProgressVisible(false);
        setLoadingVisible(true);
        setWorkOnGuest(false);
    }

    @Override
    public Void executeTask() throws Exception {
        String sessionId = LoginModel.getInstance().getSessionId();
        List<FriendshipRO> friendList = new ArrayList<FriendshipRO>();
        for(int i =0;i < list.size();i++){
            FriendshipRO friendshipRO = new FriendshipRO();
            HashMap<String, String> map  = list.get(i);
            // Only the exact string "true" means YES; any other value, such as "TRUE" or "1",
            // becomes NO. A missing status key throws NullPointerException here.
            if(map.get(KEY_SubscriptionStatus).equals("true")){
                friendshipRO.setSubscriptionStatus(FriendshipRO.SubscriptionStatusRO.YES);
            }else{
                friendshipRO.setSubscriptionStatus(FriendshipRO.SubscriptionStatusRO.NO);
            }
            // A missing or non-numeric id throws NumberFormatException here, before the server is
            // called.
            friendshipRO.setProfileId(Long.valueOf(map.get(KEY_ProfileId)));
            friendList.add(friendshipRO);
        }
        GalrolixService.setFriendships(friendList, sessionId);

        // Local updates happen only after the batch call returns; if that call throws, no local
        // entity changes.
        for(int i=0;i<friendList.size();i++){
            // Expects every profile to be stored locally already, since the returned entity is
            // used directly and saved with the new status.
            ProfileEntity entity = ProfileModel.getInstance().getProfileEntity(friendList.get(i).getProfileId());
            if(friendList.get(i).getSubscriptionStatus() == FriendshipRO.SubscriptionStatusRO.YES){
                entity.setSubscriptionStatus(SubscriptionStatus.YES);
            }else{
                entity.setSubscriptionStatus(SubscriptionStatus.NO);
            }
            ProfileModel.getInstance().updateProfile(entity);

        }


            // Unlike SetFriendshipTask, this reads the own profile id from the loaded own profile,
            // so that profile has to be loaded.
            ProfileModel.getInstance().initProfileLastUpdated(LoginModel.getInstance().getMyProfile().getProfileId());
        return null;
    }

    private ArrayList<HashMap<String, String>> list;


}
