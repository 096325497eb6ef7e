/*
 * Follows sign-up from the login screen's e-mail button through two steps to the activation
 * waiting screen. fillStepOne fills the first step, and ticking the terms box is what moves on to
 * the second, so the box is set last. The second step holds the app's form fields: the city comes
 * from a place picker that pickCity answers with a result intent, and the Valid button creates the
 * account and logs in. Tests then check the account and profile on the server through the session
 * in LoginModel or, for refusals, that the screen stays and the server does not accept the
 * password.
 */
package com.galrolix.myrse.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.fragment.SubscriptionFour;
import com.galrolix.framework.fragment.SubscriptionOne;
import com.galrolix.framework.fragment.SubscriptionTwo;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.ProfileRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static com.galrolix.myrse.account.Account.expectAlert;
import static com.galrolix.myrse.account.Account.expectToast;
import static com.galrolix.myrse.account.Account.fragment;
import static com.galrolix.myrse.account.Account.reach;
import static com.galrolix.myrse.account.Account.serverAccepts;
import static com.galrolix.myrse.account.Account.tap;
import static com.galrolix.myrse.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign up in two steps (e-mail and password, then MyApp's "subscription" form), then logged in. */
public class SignUpTest extends AppTest {

	/** The login screen's e-mail button opens the first step. */
	private BaseActivity stepOne() throws Exception {
		LoginActivity login = launch();
		tap(login.getWindow().getDecorView(), Resources.StringResources.LOGIN_BUTTON_EMAIL);
		return reach(login, SubscriptionOne.class);
	}

	/** Fills the first step and accepts the terms, which goes on by itself when all is filled. */
	private static void fillStepOne(BaseActivity screen, String email, String password) {
		View view = fragment(screen).getView();
		type(view, R.id.etEmail, email);
		type(view, R.id.etPassword, password);
		// Both password fields get the same value so the confirmation check passes. The checkbox
		// set next is what triggers the move to step two.
		type(view, R.id.etConfirmPassword, password);
		((CheckBox) view.findViewById(R.id.cbCGU)).setChecked(true);
	}

	/** The city field opens the place picker; the user picks a city there. */
	private static void pickCity(BaseActivity screen, String city, double latitude, double longitude) {
		// Clicking the city field starts the picker for a result, and the intent recorded for it
		// is what the reply below is matched to.
		fragment(screen).getView().findViewById(R.id.etCity).performClick();
		ShadowActivity shadow = Shadows.shadowOf(screen);
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		// The same start is also queued among plain started activities, so it is taken off there
		// too and does not linger for later checks.
		shadow.getNextStartedActivity();
		// The reply comes back with RESULT_OK and the place_name, place_latitude and
		// place_longitude extras.
		shadow.receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("place_name", city).putExtra("place_latitude", latitude).putExtra("place_longitude", longitude));
	}

	@Test
	public void signUpThenLoggedInWaitingForActivation() throws Exception {
		BaseActivity screen = stepOne();
		fillStepOne(screen, "lea@example.org", "lea12345");
		// reach waits for the second step, which the ticked box opened without any button press.
		screen = reach(screen, SubscriptionTwo.class);

		View form = fragment(screen).getView();
		List<String> texts = texts(form);
		// Each label only has to begin a shown text, so a text with anything after the label still
		// matches. The failure message lists every text found.
		for (String field : new String[]{Resources.StringResources.FIRSTNAME, Resources.StringResources.LASTNAME, Resources.StringResources.CITY,
				Resources.StringResources.PHONE_NUMBER})
			assertTrue(field + " in " + texts, texts.stream().anyMatch(t -> t.startsWith(field)));
		type(form, R.id.etFirstname, "Léa");
		type(form, R.id.etLastname, "Bernard");
		type(form, R.id.etName2, "VertBureau");
		type(form, R.id.etName, "Acheteuse");
		pickCity(screen, "Nantes", 47.218, -1.553);
		// The picked city is written into the field before the remaining fields are typed.
		assertEquals("Nantes", ((TextView) form.findViewById(R.id.etCity)).getText().toString());
		type(form, R.id.etPostalCode, "44000");
		type(form, R.id.etPhone, "0611223344");
		form.findViewById(R.id.btValid).performClick();

		// signed up and logged in; the account waits for its activation
		BaseActivity waiting = reach(screen, SubscriptionFour.class);
		assertTrue(LoginModel.getInstance().isLogged());
		AccountRO account = GalrolixService.getMyAccount(LoginModel.getInstance().getSessionId());
		assertEquals("lea@example.org", account.getEmail());
		assertEquals(AccountRO.AccountStatusRO.PENDING, account.getStatus());
		// LoginModel holds the profile id as a string, and it is converted to a Long for the
		// lookup; a non-numeric id would throw here.
		ProfileRO profile = GalrolixService.getProfileFromIdServer(Long.valueOf(LoginModel.getInstance().getProfileId()), LoginModel.getInstance().getSessionId());
		assertEquals("Léa", profile.getFirstname());
		assertEquals("Bernard", profile.getLastname());
		assertEquals("VertBureau", profile.getName2());
		assertEquals("Acheteuse", profile.getName());
		assertEquals("0611223344", profile.getPhone());
		assertEquals("Nantes", profile.getLocation().getCity());
		assertEquals("44000", profile.getLocation().getPostalCode());
		// The password from step one already logs in on the server even though the account is
		// still pending.
		assertTrue(serverAccepts("lea@example.org", "lea12345"));
		TextView email = (TextView) fragment(waiting).getView().findViewById(R.id.tvEmail);
		// Waits until the waiting screen has loaded the new account's e-mail before its buttons
		// are used.
		idleUntil(() -> "lea@example.org".equals(email.getText().toString()));

		// leaving the waiting screen logs out
		fragment(waiting).getView().findViewById(R.id.btLogout).performClick();
		// The logout is waited for rather than asserted at once, since the model only turns logged
		// out some time after the click.
		idleUntil(() -> !LoginModel.getInstance().isLogged());
	}

	@Test
	public void stepOneRefusesAnEmptyOrUsedEmail() throws Exception {
		BaseActivity screen = stepOne();
		View view = fragment(screen).getView();
		// Pressing the right button with nothing typed is refused with an alert.
		screen.getRightButtonOne().performClick();
		expectAlert(Resources.StringResources.SUBSCRIPTION_EMAIL_EMPTY);

		// Filling the step with an e-mail already in use triggers the check by itself, and the
		// refusal comes back as a toast.
		fillStepOne(screen, "jane@example.org", "secret12");
		expectToast("This e-mail is already used");
		assertTrue(fragment(screen) instanceof SubscriptionOne);
		// The first step's view is still shown, not merely its fragment kept.
		assertTrue(view.isShown());
	}

	@Test
	public void stepTwoRefusesAnEmptyRequiredField() throws Exception {
		BaseActivity screen = stepOne();
		fillStepOne(screen, "lea@example.org", "lea12345");
		screen = reach(screen, SubscriptionTwo.class);
		View form = fragment(screen).getView();
		// Everything except the first name is filled, so only that field's alert can appear.
		type(form, R.id.etLastname, "Bernard");
		type(form, R.id.etName2, "VertBureau");
		type(form, R.id.etName, "Acheteuse");
		pickCity(screen, "Nantes", 47.218, -1.553);
		type(form, R.id.etPostalCode, "44000");
		type(form, R.id.etPhone, "0611223344");
		form.findViewById(R.id.btValid).performClick();
		expectAlert(Resources.StringResources.SUBSCRIPTION_FIRST_NAME_EMPTY);
		assertTrue(fragment(screen) instanceof SubscriptionTwo);
		// No account was created: the step-one credentials are not accepted by the server.
		assertFalse(serverAccepts("lea@example.org", "lea12345"));
	}
}
