package com.galrolix.myrse.menu;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.service.ro.MyProfileDataRO;
import com.galrolix.myrse.AppTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.menu.Menus.*;

public class SyncTest extends AppTest {

	@Test
	public void probe() throws Exception {
		ActivityController<BaseActivity> controller = homeController("jane@example.org", "jane123");
		BaseActivity base = controller.get();
		for (int k = 0; k < 40; k++) { settle(); Thread.sleep(50); }
		dump();
		LoginDataRO login = new LoginDataRO();
		login.setUsername("claire@example.org");
		login.setPassword("claire123");
		String claire = GalrolixService.login(login);
		MyProfileDataRO change = new MyProfileDataRO();
		change.setName("Région Île-de-France");
		GalrolixService.modifyProfile(800L, change, claire);
		controller.pause().stop();
		controller.restart().resume();
		for (int k = 0; k < 80; k++) { settle(); Thread.sleep(50); }
		dump();
	}

	private void dump() {
		ProfileList partners = ProfileListModel.getInstance().getListFromKey("PARTNERS");
		List<String> names = new ArrayList<>();
		if (partners != null) for (ProfileListItem i : partners.getItems()) names.add(i.getDisplayName());
		ProfileEntity p800 = ProfileModel.getInstance().getProfileEntity(800L);
		ProfileEntity p101 = ProfileModel.getInstance().getProfileEntity(101L);
		System.out.println("DB partners " + names + " 800 " + (p800 == null ? null : p800.getDisplayName() + " " + p800.getLastUpdated()) + " 101 " + (p101 == null ? null : p101.getDisplayName() + " " + p101.getLastUpdated()));
	}
}
