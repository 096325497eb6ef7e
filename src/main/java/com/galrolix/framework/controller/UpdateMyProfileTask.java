/*
 * Sends the user's edited profile to the server. The constructor captures every value. executeTask
 * copies them into a MyProfileDataRO and adds a Base64-encoded picture, a converted location and,
 * when the configuration needs a zone, the zone id, then posts the data with the session id.
 * Whatever the outcome, the account is reloaded and the profile is marked for update afterwards.
 */
package com.galrolix.framework.controller;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.LocationRO;
import com.galrolix.framework.service.ro.MyProfileDataRO;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import com.galrolix.framework.utils.Util;

import java.util.Date;

public class UpdateMyProfileTask extends BaseTask<Void> {   
    
    private final String profileName;
    private final String profileName2;
    private String description2;
    private String description3;
	private final String firstname;
	private final String lastname;    
    private final String phone;
    private final String phone2;
    private final String email;
    private String company;
    private String website;
	private final Location location;
	private final Drawable picture;
	/**
	 * A primitive long, so the target profile id cannot be null.
	 */
	private final long myProfileId;   
    private final boolean talkPublic;
    /**
     * Sent independently of picture, so a request can carry both a new picture and this flag.
     */
    private final boolean deletePicture;
    private String nickname;
    private Date birthDate;
    private String description;
    private ProfileInfoRO.GenderRO gender;
    private Long zoneId;

    /**
     * The argument order differs from the field order: zoneId comes before description2,
     * description3, company and website, which come last.
     */
    public UpdateMyProfileTask(String firstname, String lastname, String profileName, String profileName2,
			String email, String phone, String phone2, Location location, Drawable picture, boolean deletePicture, long myProfileId, BaseActivity activity, boolean talkPublic,
            String nickname, Date birthDate, ProfileInfoRO.GenderRO gender, String description, Long zoneId, String description2, String description3, String company, String website){
        super(activity);
		this.firstname = firstname;
		this.lastname = lastname;
        this.profileName = profileName;
        this.profileName2 = profileName2;
        this.email = email;
        this.phone = phone;
        this.phone2 = phone2;
		this.location = location;		
		this.picture = picture;
        this.deletePicture = deletePicture;
		this.myProfileId = myProfileId;
		this.talkPublic = talkPublic;
        this.nickname = nickname;
        this.birthDate = birthDate;
        this.description = description;
        this.gender = gender;
        this.zoneId = zoneId;
        this.description2 = description2;
        this.description3 = description3;
        this.company = company;
        this.website = website;

        setLoadingVisible(true);
        this.setProgressVisible(false);
        this.setErrorVisible(true);
        this.setWorkOnGuest(false);
    }

    @Override
    public Void executeTask() throws Exception{
        String sessionId = LoginModel.getInstance().getSessionId();
        MyProfileDataRO myProfileDataRO = new MyProfileDataRO();
        myProfileDataRO.setFirstname(this.firstname);
        myProfileDataRO.setLastname(this.lastname);
        myProfileDataRO.setEmail(this.email);
        myProfileDataRO.setPhone(this.phone);
        myProfileDataRO.setPhone2(this.phone2);
        myProfileDataRO.setName(this.profileName);
        myProfileDataRO.setName2(this.profileName2);
        myProfileDataRO.setDeletePicture(this.deletePicture);
        myProfileDataRO.setTalkPublic(this.talkPublic);
        myProfileDataRO.setNickname(this.nickname);
        myProfileDataRO.setBirthDate(this.birthDate);
        myProfileDataRO.setGender(this.gender);
        myProfileDataRO.setDescription(this.description);
        myProfileDataRO.setDescription2(this.description2);
        myProfileDataRO.setDescription3(this.description3);
        myProfileDataRO.setCompanyName(this.company);
        myProfileDataRO.setWebsite(this.website);
        
		// The picture must be a BitmapDrawable, or the cast throws ClassCastException; a null
		// picture leaves the field unset in the request.
		if (this.picture != null) {
			BitmapDrawable d = (BitmapDrawable)this.picture;		
			myProfileDataRO.setPicture(Util.convertBitmapToBase64(d.getBitmap()));
		}		
		// The value object is converted into a fresh LocationRO through ProfileModel; a null
		// location leaves it unset.
		if (location != null) {
			LocationRO locationRO = new LocationRO();
			ProfileModel.getInstance().updateLocationROFromVO(locationRO, location);
			myProfileDataRO.setLocation(locationRO);	
		}
		
		// Without this configuration flag, the zoneId given to the constructor is ignored.
		if(GalrolixApp.getInstance().getConfiguration().isNeedZone()){
		    myProfileDataRO.setZoneId(zoneId);
		}
        
        try{
            GalrolixService.updateMyProfile(myProfileDataRO, myProfileId, sessionId);
        } catch(Exception e){
            throw e;
        } finally{
            new CheckMyAccountTask(getContext()).execute();
            ProfileModel.getInstance().initProfileLastUpdated(myProfileId);
        }
        return null;
    }  
}
