/*
 * Extends the home slide menu's profile section with a second title line for logged-in users,
 * while guests get only the base section.
 */
package com.galrolix.myrse.component;

import android.text.TextUtils;
import android.view.View;

import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.HomeSlideMenuView;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.myrse.R;

public class MyHomeSlideMenuView extends HomeSlideMenuView {
	
	protected GalrolixTextView profileTitle2;
	
	public MyHomeSlideMenuView(SlidePagerFragment fragment) {
		super(fragment);
	}
	@Override
	protected void addProfileSectionToMenu1() {
		super.addProfileSectionToMenu1();
		if (!LoginModel.getInstance().isGuest()){
			Profile profile = LoginModel.getInstance().getMyProfileVo();
			if (!TextUtils.isEmpty(profile.getProfileName())){
				profileTitle2 = (GalrolixTextView)profileSection1.findViewById(R.id.homeMenuProfileTitle2);
				// Only the text before the first hyphen is shown, so a name like "Acme-Paris"
				// displays "Acme"; a name without a hyphen is shown whole.
				String[] temp = LoginModel.getInstance().getMyProfileVo().getProfileName().split("-");
				profileTitle2.setText(temp[0]);
				profileTitle2.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(profile.getProfileName2())){
				// When profileName2 is set, it replaces the base title text.
				profileTitle.setText(profile.getProfileName2());
			}
		}
	}
}
