/*
 * Exercises the edit form for the logged-in user's own information, opened from the own profile's
 * header menu. myInformation() goes home, then to the own profile, picks the modify entry, and
 * returns the activity showing MyInformationFragment. The tests type into the form, press the
 * header's right button to save, and check the result both in the UI and on the server through
 * getProfileFromIdServer with the current session.
 */
package com.galrolix.myrse.account;

import android.view.View;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.MyInformationFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;

import org.junit.Test;

import static com.galrolix.myrse.account.Account.expectAlert;
import static com.galrolix.myrse.account.Account.expectToast;
import static com.galrolix.myrse.account.Account.fragment;
import static com.galrolix.myrse.account.Account.myProfile;
import static com.galrolix.myrse.account.Account.profileMenu;
import static com.galrolix.myrse.account.Account.reach;
import static com.galrolix.myrse.account.Account.shown;
import static com.galrolix.myrse.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My information, from the own profile's header menu, with MyApp's "myinformations" form. */
public class MyInformationTest extends AppTest {

	/**
	 * Returns the current text of the field with the given id inside the form view. The id must
	 * belong to a TextView or one of its subclasses, or the cast throws.
	 */
	private static String field(View form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private BaseActivity myInformation() throws Exception {
		BaseActivity profile = myProfile(home());
		return profileMenu(profile, Resources.StringResources.MODIFY_MY_PROFILE, MyInformationFragment.class);
	}

	@Test
	public void changeIsSavedAndShownBack() throws Exception {
		BaseActivity screen = myInformation();
		View form = shown(screen, R.id.etFirstname);
		assertEquals("Jane", field(form, R.id.etFirstname));
		assertEquals("GreenCo", field(form, R.id.etName2));
		assertEquals("Chargée RSE", field(form, R.id.etName));
		assertEquals("Paris", field(form, R.id.etCity));
		type(form, R.id.etName, "Responsable RSE");
		type(form, R.id.etPhone, "0600000001");
		screen.getRightButtonOne().performClick();
		expectToast(Resources.StringResources.MY_INFORMATION_SAVED);
		// The profile is fetched again from the server for each field, so both values come from
		// the saved state and not from the form.
		assertEquals("Responsable RSE", GalrolixService.getProfileFromIdServer(100L, LoginModel.getInstance().getSessionId()).getName());
		assertEquals("0600000001", GalrolixService.getProfileFromIdServer(100L, LoginModel.getInstance().getSessionId()).getPhone());

		// back on the profile, the form opened again shows the change
		screen.getLeftButton().performClick();
		// The left button goes back, and reach waits until an activity shows the user's feed
		// profile again.
		BaseActivity profile = reach(screen, FeedProfileFragmentUser.class);
		BaseActivity again = profileMenu(profile, Resources.StringResources.MODIFY_MY_PROFILE, MyInformationFragment.class);
		// Waits until the reopened screen has a new view, so that the field read below comes from
		// the fresh form and not from the one filled in above.
		idleUntil(() -> fragment(again).getView() != form);
		assertEquals("Responsable RSE", field(shown(again, R.id.etName), R.id.etName));
	}

	@Test
	public void emptyRequiredFieldIsRefused() throws Exception {
		BaseActivity screen = myInformation();
		View form = shown(screen, R.id.etFirstname);
		type(form, R.id.etLastname, "");
		screen.getRightButtonOne().performClick();
		// An empty last name is stopped with an alert. The form stays shown, and the server keeps
		// the old last name.
		expectAlert(Resources.StringResources.SUBSCRIPTION_LAST_NAME_EMPTY);
		assertTrue(fragment(screen) instanceof MyInformationFragment);
		assertEquals("Doe", GalrolixService.getProfileFromIdServer(100L, LoginModel.getInstance().getSessionId()).getLastname());
	}
}
