/*
 * Binds the subscription form to the shared subscription held by the SubscriptionModel singleton,
 * in both directions. bindData copies subscription values into the visible form fields and keeps
 * birthday, location and zone in fields. postValid later reads the form and those fields back into
 * the same subscription. Each field takes part only when the configuration marks it as shown.
 * bindPhoto and bindDate fill the picture and birthday text, each following its own rule for which
 * source wins.
 */
package com.galrolix.framework.component;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.Subscription;
import com.galrolix.framework.utils.Util;

import java.util.Calendar;

public class SubscriptionInformationsContent extends InformationsContent {

	public SubscriptionInformationsContent(FragmentActivity context) {
		super(context);
		// Tags this content with the type "subscription" on top of the inherited setup.
		setType("subscription");
	}

	@Override
	protected void postValid() {

		// Writes into the model's shared subscription object, so the values stay there for later
		// readers of SubscriptionModel. Fields the configuration hides are left unchanged.
		Subscription subscriptionVO = SubscriptionModel.getInstance()
				.getSubscription();

		// Names are trimmed and passed through Util.capFirstChar; the other text fields are only
		// trimmed.
		if (getConfiguration().isFirstnameShown())
			subscriptionVO.setFirstname(Util.capFirstChar(etFirstname.getText()
					.toString().trim()));

		if (getConfiguration().isLastnameShown())
			subscriptionVO.setLastname(Util.capFirstChar(etLastname.getText()
					.toString().trim()));

		if (getConfiguration().isBirthdayShown() && birthday != null)
			subscriptionVO.setBirthday(birthday.getTime());

		if (getConfiguration().isCityShown()) {
			subscriptionVO.setLocation(location);
		}

		if (getConfiguration().isPhoneShown())
			subscriptionVO.setPhone(etPhone.getText().toString().trim());

		if (getConfiguration().isEmailShown())
			subscriptionVO.setEmail(etEmail.getText().toString().trim());

		if (getConfiguration().isNameShown())
			subscriptionVO.setProfileName(etName.getText().toString().trim());

		if (getConfiguration().isName2Shown())
			subscriptionVO.setProfileName2(etName2.getText().toString().trim());

		if (getConfiguration().isZoneShown())
			subscriptionVO.setZoneId(zoneId);

		if (getConfiguration().isDescriptionShown())
			subscriptionVO.setDescription(etDescription.getText().toString()
					.trim());

		if (getConfiguration().isDescriptionShown2())
			subscriptionVO.setDescription2(etDescription2.getText().toString()
					.trim());

		if (getConfiguration().isDescriptionShown3())
			subscriptionVO.setDescription3(etDescription3.getText().toString()
					.trim());

		// The postal code goes into the subscription's own location object, guarded only by the
		// view's location field being non-null.
		if (getConfiguration().isPostalCodeShown() && location != null)
			subscriptionVO.getLocation().setPostalCode(
					etPostalCode.getText().toString().trim());

		// The picked bitmap is wrapped in a BitmapDrawable built with the activity's resources.
		if (newPicture)
			subscriptionVO.setPicture(new BitmapDrawable(fragment.getActivity()
					.getResources(), picture));

		// Only ever sets the flag to true, so a false deletePicture leaves the subscription's flag
		// as it was.
		if (deletePicture)
			subscriptionVO.setDeletePicture(true);

		// A shown gender with a choice wins; otherwise the existing profile's gender is copied.
		// For example, gender shown, newGender null and a profile present gives
		// profile.getGender(); with no profile, the gender stays unchanged.
		if (getConfiguration().isGenderShown() && newGender != null)
			subscriptionVO.setGender(newGender);
		else if (profile != null)
			subscriptionVO.setGender(profile.getGender());
	}

	/**
	 * bind subscription
	 * 
	 * @param subscriptionVO
	 *            subscription to bind
	 */
	public void bindData(Subscription subscriptionVO) {

		// Firstname
		if (getConfiguration().isFirstnameShown())
			etFirstname.setText(subscriptionVO.getFirstname());

		// Lastname
		if (getConfiguration().isLastnameShown())
			etLastname.setText(subscriptionVO.getLastname());

		// Name
		if (getConfiguration().isNameShown())
			etName.setText(subscriptionVO.getProfileName());

		// Phone
		if (getConfiguration().isPhoneShown())
			etPhone.setText(subscriptionVO.getPhone());

		if (getConfiguration().isName2Shown())
			etName2.setText(subscriptionVO.getProfileName2());

		// Email
		if (getConfiguration().isEmailShown())
			etEmail.setText(subscriptionVO.getEmail());

		if (getConfiguration().isDescriptionShown())
			etDescription.setText(subscriptionVO.getDescription());

		if (getConfiguration().isDescriptionShown2())
			etDescription2.setText(subscriptionVO.getDescription2());

		if (getConfiguration().isDescriptionShown3())
			etDescription3.setText(subscriptionVO.getDescription3());

		// Birthdate
		if (getConfiguration().isBirthdayShown())
			if (subscriptionVO.getBirthday() != null) {
				// Stored in the birthday field that postValid and bindDate read; the birthday text
				// box is not updated here.
				Calendar cbirth = Calendar.getInstance();
				cbirth.setTime(subscriptionVO.getBirthday());
				this.birthday = cbirth;
			}

		// City
		if (getConfiguration().isCityShown())
			if (subscriptionVO.getLocation() != null) {
				// Kept in the location field so postValid can write it back and set its postal
				// code.
				location = subscriptionVO.getLocation();
				etCity.setText(location.getCity());
			}

		if (subscriptionVO.getPicture() != null)
			setNewPicture(subscriptionVO.getPicture());

		if (getConfiguration().isGenderShown())
			bindGender(subscriptionVO.getGender());

		if (getConfiguration().isZoneShown() && subscriptionVO.getZoneId() != null) {
			this.zoneId = subscriptionVO.getZoneId();
			// The zone box shows the display name of the profile that ProfileModel returns for the
			// zone id.
			Profile profile = ProfileModel.getInstance().getProfile(
					zoneId);
			etZone.setText(profile.getDisplayName());
		}
	}

	@Override
	protected void bindPhoto() {
		// Picture source order: a picture already in the subscription, then the profile thumbnail
		// URL with its type's picto configuration, then a null URL with the user profile type's
		// picto configuration.
		Drawable photod = SubscriptionModel.getInstance().getSubscription()
				.getPicture();
		if (photod != null) {
			setNewPicture(photod);
		} else if (profile != null && profile.getThumbnailUrl() != null) {
			fragment.getImageModel().bind(
					wivProfile,
					profile.getThumbnailUrl(),GalrolixApp.getInstance().getConfiguration()
							.getProfileTypeConfiguration(profile.getType())
							.getPictoConfiguration());
			// Here the delete icon is hidden only when photo removal is disabled; in the last
			// branch, with no picture and no URL, it is always hidden.
			if (disablePhotoRemove)
				ivDelete.setVisibility(View.GONE);
		} else {
			fragment.getImageModel().bind(
					wivProfile,
					(String) null,
					GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_USER).getPictoConfiguration());
			ivDelete.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindDate() {
		// Creating the calendar here means that, with no profile birth date and no earlier value,
		// today's date is shown.
		if (birthday == null) {
			birthday = Calendar.getInstance();
		}

		// A profile birth date overrides whatever birthday held, including a value set by
		// bindData. Both the calendar and the text box then show it as day, month and year
		// separated by spaces.
		if (profile != null && profile.getBirthDate() != null) {
			birthday.setTime(profile.getBirthDate());

			etBirthday.setText(DateModel.getDayString(profile.getBirthDate())
					+ " "
					+ DateModel.getMonthString(profile.getBirthDate()) + " "
					+ DateModel.getYearString(profile.getBirthDate()));
		}

		else {
			etBirthday.setText(DateModel.getDayString(birthday.getTime()) + " "
					+ DateModel.getMonthString(birthday.getTime()) + " "
					+ DateModel.getYearString(birthday.getTime()));
		}

	}
}
