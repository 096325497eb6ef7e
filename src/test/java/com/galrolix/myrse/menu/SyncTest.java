/*
 * Checks that list and profile data held in the app's local models follow the server across a
 * pause and resume. The test first waits for the start-up sync to fill the lists and finish. It
 * then changes two profiles on the server directly through the service under other members'
 * sessions. Resuming the activity triggers a new sync, which the test waits on through the models
 * and finally on the partners screen. names reads a list from ProfileListModel; session logs in
 * and returns the session string the service calls need.
 */
package com.galrolix.myrse.menu;

import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.service.ro.MyProfileDataRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.fragment.PartnersFragment;
import com.galrolix.myrse.utils.MyResources;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;

/** The server's lists and changed profiles stored in the app's database at start-up and on resume. */
public class SyncTest extends AppTest {

	@Test
	public void listsAndProfilesChangedOnTheServerAreStoredOnResume() throws Exception {
		ActivityController<BaseActivity> controller = homeController("jane@example.org", "jane123");
		BaseActivity base = controller.get();

		// Start-up stored the server's lists and their profiles
		// (and has ended: a sync still running when the app resumes is the only one)
		waitFor(() -> names("PARTNERS").equals(List.of("Région", "Agence de l'environnement")) && !SynchronizationModel.getInstance().isSynchronizationWorking());
		assertEquals(List.of("Qu'est-ce que la RSE ?", "Comment proposer une bonne pratique ?"), names("FAQ"));
		assertEquals("Région", ProfileModel.getInstance().getProfile(800L).getDisplayName());
		assertEquals("Directeur", ProfileModel.getInstance().getProfile(101L).getProfileName());

		// Meanwhile, on the server: an admin renames a partner and Paul changes his function
		MyProfileDataRO partner = new MyProfileDataRO();
		partner.setName("Région Île-de-France");
		// Each change is made with a session of a member allowed to edit that profile, not with
		// the session shown in the app.
		GalrolixService.modifyProfile(800L, partner, session("claire@example.org", "claire123"));
		MyProfileDataRO paul = new MyProfileDataRO();
		paul.setName("Directeur général");
		GalrolixService.modifyProfile(101L, paul, session("paul@example.org", "paul123"));

		// Jane leaves the app and comes back
		controller.pause().stop();
		controller.restart().resume();
		waitFor(() -> names("PARTNERS").contains("Région Île-de-France"));
		// The profile is waited on separately from the list, since the two are stored at different
		// moments of the sync.
		waitFor(() -> "Directeur général".equals(ProfileModel.getInstance().getProfile(101L).getProfileName()));
		assertEquals("Région Île-de-France", ProfileModel.getInstance().getProfile(800L).getDisplayName());

		// The partners screen shows the new name
		open(base, MyResources.StringResources.PARTNERS.toUpperCase());
		waitFor(() -> shown(base) instanceof PartnersFragment);
		View partners = shown(base).getView();
		waitFor(() -> rowTexts(partners).contains("Région Île-de-France"));
	}

	/**
	 * Builds the login data and returns the server's session value for direct service calls.
	 */
	private static String session(String email, String password) throws Exception {
		LoginDataRO login = new LoginDataRO();
		login.setUsername(email);
		login.setPassword(password);
		return GalrolixService.login(login);
	}

	/** The names of a list's profiles, as the app's database holds them. */
	private static List<String> names(String key) {
		// A list not yet stored gives an empty result instead of null, so waits compare against it
		// and keep waiting.
		List<String> names = new ArrayList<>();
		ProfileList list = ProfileListModel.getInstance().getListFromKey(key);
		if (list != null)
			for (ProfileListItem item : list.getItems())
				names.add(item.getDisplayName());
		return names;
	}
}
