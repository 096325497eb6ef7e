/*
 * Holds sign-up state in a singleton: a lazily created Subscription value, a list of areas and a
 * suggested area, all cleared by init. It also builds the request objects for the first sign-up
 * step and for the full subscription. Both copy the user's fields and add the SIM country code,
 * the locale and the application key.
 */
package com.galrolix.framework.model;

import android.graphics.drawable.BitmapDrawable;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.Subscription;
import com.galrolix.framework.service.ro.LocationRO;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import com.galrolix.framework.service.ro.SubscriptionDataRO;
import com.galrolix.framework.service.ro.SubscriptionFirstStepRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class SubscriptionModel {

	public enum SortField{DISPLAY_NAME, START_DATE, LOCATION_PROFILE, LASTNAME};
	
	private Subscription subscription = null;
	private ProfileList profileListAreas;
    private ProfileListItem suggestedArea;

    private static SubscriptionModel _instance;

    private SubscriptionModel() {
    }	
    
    public static synchronized SubscriptionModel getInstance() {
        if(_instance==null)
        	_instance=new SubscriptionModel();
        return _instance;
    }
  
    public Subscription getSubscription() {
    	// Created on first access, so after init the next call starts from a fresh empty
    	// Subscription.
    	if (subscription == null)
    		subscription = new Subscription();
		return subscription;
	}
	
	/**
	 * The areas and the suggested area stay null until their setters run again.
	 */
	public void init(){
		subscription = null;
		profileListAreas = null;
		suggestedArea = null;
	}
	
	
	
    public SubscriptionFirstStepRO getFirstStepRO(String phone, String email, String nickname)
    {
    	SubscriptionFirstStepRO subscriptionFirstStepRO = new SubscriptionFirstStepRO();
    	subscriptionFirstStepRO.setPhone(phone);
    	subscriptionFirstStepRO.setEmail(email);
    	subscriptionFirstStepRO.setNickname(nickname);
    	// Country code, locale and application key come from the device and the app, not from the
    	// arguments.
    	subscriptionFirstStepRO.setCountryCode(Util.getSimCountryIso());
    	subscriptionFirstStepRO.setLocale(Resources.StringResources.LOCALE());
    	subscriptionFirstStepRO.setApplicationKey(GalrolixApp.getInstance().getApplicationKey());
		return subscriptionFirstStepRO;
	}
    
    
    public SubscriptionDataRO getSubscriptionRO(Subscription subscriptionVO)
    {
    	SubscriptionDataRO subscriptionDataRO = null;
    	// A null input gives a null request rather than an empty one.
    	if (subscriptionVO != null)
    	{
    		subscriptionDataRO = new SubscriptionDataRO();
    		subscriptionDataRO.setPhone(subscriptionVO.getPhone());
    		subscriptionDataRO.setEmail(subscriptionVO.getEmail());
    		subscriptionDataRO.setPassword(subscriptionVO.getPassword());
    		subscriptionDataRO.setFirstname(subscriptionVO.getFirstname());
    		subscriptionDataRO.setLastname(subscriptionVO.getLastname());
    		subscriptionDataRO.setNickname(subscriptionVO.getNickname());
    		subscriptionDataRO.setBirthDate(subscriptionVO.getBirthday());
    		subscriptionDataRO.setProfileName(subscriptionVO.getProfileName());
    		subscriptionDataRO.setDeletePicture(subscriptionVO.getDeletePicture());
    		subscriptionDataRO.setProfileName2(subscriptionVO.getProfileName2());
    		subscriptionDataRO.setProfileDescription(subscriptionVO.getDescription());
    		if (subscriptionVO.getGender() != null)
    			subscriptionDataRO.setGender(ProfileInfoRO.GenderRO.valueOf(subscriptionVO.getGender().toString()));
    		if (subscriptionVO.getPicture() != null)
    		{
    			// The picture must be a BitmapDrawable, or this cast throws ClassCastException;
    			// its bitmap is sent as Base64 text.
    			BitmapDrawable bitmap = (BitmapDrawable)subscriptionVO.getPicture();
    			subscriptionDataRO.setPicture(Util.convertBitmapToBase64(bitmap.getBitmap()));
    		}
			if (subscriptionVO.getLocation() != null)
			{
				// ProfileModel copies the location into a fresh LocationRO; without a location the
				// field is left unset.
				LocationRO locationRO = new LocationRO();
				ProfileModel.getInstance().updateLocationROFromVO(locationRO, subscriptionVO.getLocation());
				subscriptionDataRO.setLocation(locationRO);
			}
			subscriptionDataRO.setZoneId(subscriptionVO.getZoneId());
    		subscriptionDataRO.setCountryCode(Util.getSimCountryIso());
    		subscriptionDataRO.setLocale(Resources.StringResources.LOCALE());
    		subscriptionDataRO.setApplicationKey(GalrolixApp.getInstance().getApplicationKey());
    	}
		return subscriptionDataRO;
	}

    public ProfileList getProfileListAreas() {
        return profileListAreas;
    }

    public void setProfileListAreas(ProfileList profileListAreas) {
        this.profileListAreas = profileListAreas;
    }

    public ProfileListItem getSuggestedArea() {
        return suggestedArea;
    }

    public void setSuggestedArea(ProfileListItem suggestedArea) {
        this.suggestedArea = suggestedArea;
    }

}
