/*
 * Loads a profile, groups related profiles into the sections its type configuration declares, and
 * then shows a header view built from that configuration. init reads the profile id from the
 * fragment parameter. load falls back to the logged-in user's id, fetches the profile and fills
 * sectionProfiles for each section. bind then creates and binds the header. load must run between
 * init and bind, because bind relies on profile and profileTypeConfiguration being set.
 */
package com.galrolix.framework.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.configuration.ProfileTypeSection;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ProfileFragment extends BaseFragment<Object> {

    public IProfileHeader profileHeader;
    protected ScrollView svInfo;
    private LinearLayout llMain = null;
    protected boolean headerDisplayNext = false;

    protected LayoutInflater inflater = null;

    protected Profile profile;
    protected Long profileId;

    protected ImageModel imageModel;

    /**
     * Keyed by section. A section gets an entry only when it yields at least one profile, so a
     * missing key means an empty section.
     */
    protected Map<ProfileTypeSection, List<ProfileSummary>> sectionProfiles = new HashMap<>();

    /**
     * Set in load from the loaded profile's type; it stays null when no profile was loaded.
     */
    ProfileTypeConfiguration profileTypeConfiguration = null;

    protected boolean displayShowMoreButton = false;

    @Override
    protected int getLayoutId() {
        return R.layout.profile;
    }

    @Override
    public void init() {
        imageModel = new ImageModel(getActivity());
        llMain = (LinearLayout) getView().findViewById(R.id.llMain);
        svInfo = (ScrollView) getView().findViewById(R.id.svInfo);

        getBaseActivity().setBetterBtLeftAction();

        inflater = LayoutInflater.from(getBaseActivity());

        if (getParameter() != null) {
            // When given, the parameter must be a Long profile id.
            profileId = (Long) getParameter();
        } else
            profileId = null;
    }


    @Override
    public void load() throws Exception {
        if (profileId == null && LoginModel.getInstance().getMyProfile() != null) {
            // Without an explicit id, the logged-in user's own profile is shown.
            profileId = LoginModel.getInstance().getMyProfile().getProfileId();
        }

        // The value returned by execute goes straight to the model, so the profile is available as
        // soon as this line returns.
        profile = loadProfile();

        // A null profileId or an id of 0 skips section
        // loading.
        if (profileId != null && profileId != 0) {

            if (profile == null) {
                showMessage(Resources.StringResources.SERVICE_ERROR);
            }else {
                profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());

                // Taken from the type configuration and kept in a field for subclasses to read.
                displayShowMoreButton= profileTypeConfiguration.isDisplayViewMoreButton();

                // chargement des contenus des sections
                List<ProfileTypeSection> sections = profileTypeConfiguration.getSections();
               for (ProfileTypeSection section : sections) {
                   if (section.getType() == ProfileTypeSection.ProfileTypeSectionType.CHILDREN) {
                       // Liste d'ojet de type placeParent contenant des sous object de type profil Place
                       List<Profile> profiles = ProfileModel.getInstance().getProfileChildren(profile.getProfileId(), section.getProfileType());
                       for (Profile p : profiles) {
                           List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
                           if (lProfileInMap==null) {
                               lProfileInMap = new ArrayList<>();
                               sectionProfiles.put(section, lProfileInMap);
                           }
                           lProfileInMap.add(p);
                       }



                   }else if(section.getType() == ProfileTypeSection.ProfileTypeSectionType.PUBLIC_SUBSCRIBERS) {
                       // The profile's public friends fill this section; an empty list adds no
                       // entry.
                       List<ProfileSummary> profiles = profile.getPublicFriends();
                       for (ProfileSummary p : profiles) {
                           List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
                           if (lProfileInMap==null) {
                               lProfileInMap = new ArrayList<>();
                               sectionProfiles.put(section, lProfileInMap);
                           }
                           lProfileInMap.add(p);
                       }


                   }else if (section.getType() == ProfileTypeSection.ProfileTypeSectionType.PUBLIC_SUBSCRIBED) {
                       // The profiles this profile publicly subscribes to fill this section; an
                       // empty list adds no entry.
                       List<ProfileSummary> profiles = profile.getPublicSubscribedProfiles();
                       for (ProfileSummary p : profiles) {
                           List<ProfileSummary> lProfileInMap = sectionProfiles.get(section);
                           if (lProfileInMap==null) {
                               lProfileInMap = new ArrayList<>();
                               sectionProfiles.put(section, lProfileInMap);
                           }
                           lProfileInMap.add(p);
                       }


                   }else {
                       // par default des condidat home a ajouter sont placé dans leur parent
                       if (profile.getParent()!=null) {
                           ArrayList<ProfileSummary> lProfileInMap = new ArrayList<>();
                           lProfileInMap.add(profile.getParent());
                           sectionProfiles.put(section, lProfileInMap);
                       }


                   }
               }
            }
        }
    }


    /**
     * Overridable, so a subclass can load the profile another way; it uses the id that load has
     * already resolved.
     */
    protected Profile loadProfile() throws Exception {
        return ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromIdTask(profileId,getBaseActivity()).execute());
    }

    private void setProfileHeader() {

            try {
                // The header class comes from the type configuration and needs a Context
                // constructor. Any failure, including a view that does not implement
                // IProfileHeader, is shown as a message and leaves profileHeader unchanged.
                View view = profileTypeConfiguration.getProfileHeader().getDeclaredConstructor(Context.class).newInstance(getBaseActivity());
                if (!(view instanceof IProfileHeader)) throw new RuntimeException("ProfileHeader must implement IProfileHeader");
                profileHeader = (IProfileHeader) view;
                addHeader(view);
            } catch (Exception e) {
                showMessage("Configuration error");
                e.printStackTrace();
            }

    }


    @Override
    public void bind() {
        if (profile == null) {
            showMessage(Resources.StringResources.PROFILE_NOTFOUND);
        } else {
            setProfileHeader();
            // The null check is needed because header creation may have failed.
            if (profileHeader!= null) profileHeader.bindProperties(profile, null,false, getImageModel());

        }
    }

    protected boolean isGroup() {
        // Requires a loaded profile; it compares the profile's type with the group type constant.
        return profile.getType().equals(GalrolixApp.PROFILE_TYPE_GROUP);
    }


    public void addView(View v) {
        // Usable only after init has looked up llMain.
        llMain.addView(v);
    }

}
