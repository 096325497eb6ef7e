/*
 * A profile list adapter in which every profile row uses the fixed cell class from
 * getProfileBaseCell instead of a class per profile type. It passes the profile id given to
 * setProfileId into the two id-aware cell types each time they bind. It also removes one profile
 * from the rows, taking its section header with it when that profile is the section's only item.
 */
package com.galrolix.framework.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.adapter.cell.ProfileProgrammationEventCellWithId;
import com.galrolix.framework.adapter.cell.ProfileUserCellWithId;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileListSection;
import com.galrolix.framework.model.vo.ProfileSummary;

import java.lang.reflect.Constructor;

public class ProfileListAdapterWithProfileId extends ProfileListAdapter {
    /**
     * Pushed into id-aware cells on every bind, so a new value reaches rows as they are drawn
     * again.
     */
    private Long profileId;

    public ProfileListAdapterWithProfileId(BaseActivity context, ProfileList profileList, ImageModel imageModel) {
        super(context, profileList, imageModel);
    }

    public ProfileListAdapterWithProfileId(BaseActivity context, ProfileList profileList, ImageModel imageModel, Class<? extends ProfileBaseCell> profileBaseCell) {
        super(context, profileList, imageModel, profileBaseCell);
    }

    public ProfileListAdapterWithProfileId(BaseActivity context, ProfileList profileList, ImageModel imageModel, Class<? extends ProfileBaseCell> profileBaseCell, ShowProfileTask.ShowMode showMode) {
        super(context, profileList, imageModel, profileBaseCell, showMode);
    }

    /**
     * Walks the rows, keeping the position of the most recent section header, and stops at the
     * first profile whose id matches. Synchronized on the adapter.
     */
    public synchronized void removeAndNotifyDataSetChange(ProfileSummary profile) {
        int countItems = items.size();
        int posSection = 0;
        for(int i =0;i<countItems;i++){
            if(getItem(i) instanceof ProfileListSection) {
                posSection = i;
            }
            else if(((ProfileSummary) getItem(i)).getProfileId() == profile.getProfileId()){
                // The header goes too when the match comes right after it and is followed by the
                // end of the list or by another header. Example: in [S0, P1, S2, P3], removing P3
                // gives posSection 2, and 2 + 1 == 3 and 3 + 1 == 4 == count, so S2 and P3 are
                // removed.
                if(posSection+1 ==i && (i+1 == countItems || getItem(i+1) instanceof ProfileListSection)){
                    items.remove(getItem(posSection));
                }
                // The removal uses the object passed in, found through the list's equality check.
                items.remove(profile);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public View getViewProfile(int position, View convertView, ViewGroup parent) {
        // No lookup by profile type here, so this class must be set before rows are drawn. Unlike
        // the parent, bind errors are not caught.
        Class<? extends ProfileBaseCell> profileCellClass = getProfileBaseCell();

        ProfileBaseCell profileCell;
        if (convertView == null) {
            try {
                Constructor<?> c = profileCellClass.getDeclaredConstructor(BaseActivity.class, LayoutInflater.class, ViewGroup.class, ImageModel.class, Bundle.class);
                profileCell = (ProfileBaseCell) c.newInstance(context, inflater, parent, imageModel, parameters);
                profileCell.setAdapter(this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            profileCell = (ProfileBaseCell) convertView.getTag();
        }
        ProfileListItem item = (ProfileListItem) getItem(position);
        profileCell.bind(item);
        // Runs after bind on every call, so recycled cells also get the current id.
        if(profileCell instanceof ProfileUserCellWithId) {
            ((ProfileUserCellWithId) profileCell).setProfileId(profileId);
        }
        else if(profileCell instanceof ProfileProgrammationEventCellWithId){
            ((ProfileProgrammationEventCellWithId) profileCell).setProfileId(profileId);
        }
        return profileCell.getCellView();
    }

    /**
     * Permet de mettre à jour le profile contenu dans les
     * elements de la liste
     */
    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }
}
