/*
 * Shows the profiles that liked an item, fetched from a URL given at creation. createFragment()
 * stores the URL in the parameter Bundle, and init() reads it and sets the navigation bar title.
 * load() fetches the list through GetLikerTask and builds the adapter, then bind() attaches that
 * adapter to the list view.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.component.GalrolixListView;
import com.galrolix.framework.controller.GetLikerTask;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.utils.Resources;

/**
 * 
 * Screen that display the list of likers
 *
 */
public class ProfileListLikerFragment extends BaseFragment<Bundle> {
	
    /**
     * The key is private, so createFragment() is the only shown way to supply the URL.
     */
    private static String EXTRA_URL = "url";
    
    //Views
    private GalrolixListView lvProfiles;
    
    //Data and adapter
    protected ProfileList profileList;
    protected ProfileListAdapter adapter;
    
    protected String url;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_list;
    }
    
    @Override
    public void init() {
    	//Retrieve view
    	this.lvProfiles = (GalrolixListView) this.getView().findViewById(R.id.lvProfiles);
    	//Retrieve parameter
        this.url = this.getParameter().getString(EXTRA_URL);
        
        this.getBaseActivity().setNavigationBarTitle(this.getTitle());
    }
    
    @Override
    public void load() throws Exception {
        // execute() returns the list itself, so the fetch has finished by the time the adapter is
        // built from it.
        this.profileList = new GetLikerTask(url, false, getBaseActivity()).execute();
        this.adapter = new ProfileListAdapter(getBaseActivity(), this.profileList, this.getImageModel());
        this.adapter.setForceTalk(false);
        // Subscription controls are switched off, so no subscription mode is passed.
        this.adapter.setSubscription(false,null);
        this.adapter.setFragment(this);
    }
    
    @Override
    public void bind() {
    	
    	// Only attaches the adapter, relying on load() having created it.
    	this.lvProfiles.setAdapter(this.adapter);
    	
    }
    
    public static ProfileListLikerFragment createFragment(String url) {
    	Bundle datap = new Bundle();
		datap.putString(EXTRA_URL, url);
		
		ProfileListLikerFragment rFrag = new ProfileListLikerFragment();
		rFrag.setParameter(datap);
		
		return rFrag;
	}

	@Override
	public String getTitle() {
		return Resources.StringResources.PEOPLE_WHO_LIKES;
	}
}
