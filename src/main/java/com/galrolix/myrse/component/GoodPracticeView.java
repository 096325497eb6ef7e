/*
 * Shows a single profile page with a custom header and an information section built from whichever
 * profile fields are filled in. It also adds web and share buttons, and an organisation block for
 * the linked parent2 profile. load fetches that parent2 profile after the base load when only its
 * id is known, and bindBlocs reads it back through profile.getParent2() to add the block. The post
 * header and quick access bar hooks are left empty.
 */
package com.galrolix.myrse.component;

import android.text.TextUtils;
import android.view.View;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.ActionHeader.GoodPracticeHeader;
import com.galrolix.myrse.R;
import com.galrolix.myrse.adapter.cell.GoodPracticesCell;
import com.galrolix.myrse.utils.MyResources;

public class GoodPracticeView extends CompanyView {

	public GoodPracticeView(SlidePagerFragment fragment, Long profileId) {
		super(fragment, profileId);
	}

	@Override
	protected void bindProfileHeader() {
		// The header is created from the current base activity and tied to the fragment. It then
		// gets the profile and the fragment's image model before it is added as a scrollable
		// header.
		profileHeader = new GoodPracticeHeader(Util.getCurrentBaseActivity());
		profileHeader.bind(fragment);
		profileHeader.bindProperties(profile, null, false,fragment.getImageModel());

		addScrollableHeader((View) profileHeader);
	}
	
	@Override
	protected void bindBlocs() {
		// Every item added below lands in this information section, so it is opened first. Each
		// field is added only when non-empty, so a profile with no phone, email or blog simply
		// shows fewer rows.
		profileInfoView.addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
		//Add Category
		if (!TextUtils.isEmpty(profile.getParentName())) {//Categories
			addCatBloc(profile.getParentName(), null , PictoCollection.LINK);
		}
		
		if (!TextUtils.isEmpty(profile.getDescription())){
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
		}
		if (!TextUtils.isEmpty(profile.getDescription2())){
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription2());
		}
		
		if (!TextUtils.isEmpty(profile.getPhone())){
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone());
		}
		if (!TextUtils.isEmpty(profile.getPhone2())){
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone2());
		}
		if (!TextUtils.isEmpty(profile.getFax())){
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getFax());
		}
		if (!TextUtils.isEmpty(profile.getEmail())){
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
		}

		if (!TextUtils.isEmpty(profile.getBlog())){
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());
		}

		//See on web
		profileInfoView.addBlocButton(Resources.StringResources.SEE_ON_WEB, R.layout.share_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The website is read from the profile at click time, not when the button is
				// bound.
				Util.openWebsite(profile.getWebsite(),false);
				
			}
		});
		
		if (profile.getParent2() != null){
			GoodPracticesCell cell = new GoodPracticesCell(getActivity(), getActivity().getLayoutInflater(),null, null, null, false);
			cell.setProfile(profile.getParent2());
			addProfileBloc(profile.getParent2(),Resources.StringResources.ORGANISATION,profile.getParent2().getProfileName());
		}
		
		
		

		//Share Bloc
		profileInfoView.addBlocButton(MyResources.StringResources.SHARE, R.layout.share_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOffer();
			}
		});
	}
	
	@Override
	protected void bindPostHeader() throws Exception {
		//Not used
	}
	
	@Override
	protected void initQuickAccessBar() {
		//Not used
	}
	
	@Override
	public void load() throws Exception {
		super.load();
		
		// Fetches parent2 synchronously only when an id exists and the object is still missing, so
		// a profile already carrying it is not fetched again. ProfileModel converts the entity
		// returned by the task into a profile.
		if (profile.getParent2Id()!=null && profile.getParent2()==null){
			profile.setParent2(ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromIdTask(profile.getParent2Id(), getActivity()).execute()));
		}
	}

	@Override
	protected void loadProfile() throws Exception {
		super.loadProfile();
	}
}
