/*
 * Saves the signed-in user's own profile from the editing form inherited from InformationsContent,
 * then re-downloads the saved profile to sync session state. postValid reads and trims every
 * field, picks the picture and gender to send and calls updateProfile, which runs
 * UpdateMyProfileTask asynchronously. On success a toast is shown and GetProfileFromIdTask fetches
 * the profile again, handing it to listenerRedownloadProfile, which may switch the login zone and
 * refresh the session before reloading the dynamic menu. Failures and cancellations of either task
 * are ignored silently.
 */
package com.galrolix.framework.component;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.RefreshSessionTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.controller.UpdateMyProfileTask;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import com.galrolix.framework.utils.Resources;

import java.util.Calendar;
import java.util.Date;

public class MyInformationsContent extends InformationsContent
{

	/**
	 * Contructor
	 * 
	 * @param fragment
	 */
	public MyInformationsContent(FragmentActivity fragment)
	{
		super(fragment);
		setType("myinformations");
	}

	@Override
	protected void postValid()
	{
		String sentFirstname = etFirstname.getText().toString().trim();
		String sentLastname = etLastname.getText().toString().trim();
		String sentPostal = etPostalCode.getText().toString().trim();
		String sentName = etName.getText().toString().trim();
		String sentPhone = etPhone.getText().toString().trim();
		String sentPhone2 = etPhone2.getText().toString().trim();
		String sentEmail = etEmail.getText().toString().trim();
		String sentName2 = etName2.getText().toString().trim();
		String sentDescription = etDescription.getText().toString().trim();
		String sentDescription2 = etDescription2.getText().toString().trim();
		String sentDescription3 = etDescription3.getText().toString().trim();
		String sentCompany = etCompany.getText().toString().trim();
		String sentWebsite = etWebsite.getText().toString().trim();

		Drawable sentPicture = null;

		// A newly chosen bitmap is sent as a drawable and clears the delete flag, so the request
		// never carries a new picture together with a delete request.
		if (this.newPicture)
		{
			sentPicture = new BitmapDrawable(this.fragment.getActivity().getResources(), this.picture);
			this.deletePicture = false;
		}

		// The postal code reaches the server only through the location object; when no location is
		// set, the typed postal code is not sent.
		if (this.location != null)
			this.location.setPostalCode(sentPostal);

		// A gender picked in the form wins; otherwise the profile's current gender is resent, and
		// it stays null when neither exists.
		ProfileInfoRO.GenderRO gender = this.newGender;

		if (gender == null && this.profile != null)
		{
			gender = this.profile.getGender();
		}
		// The nickname is always sent as null and the birth date is taken from the loaded profile,
		// not from the birthday field.
		updateProfile(sentFirstname, sentLastname, sentName, sentName2, sentEmail, sentPhone, sentPhone2, this.location, sentPicture, deletePicture,
				this.profile.getProfileId(), talkPublic, null, this.profile.getBirthDate(), gender, sentDescription, this.zoneId, sentDescription2,
				sentDescription3, sentCompany, sentWebsite);
	}

	protected void updateProfile(String firstname, String lastname, String profileName, String profileName2, String email, String phone, String phone2,
			Location location, Drawable picture, boolean deletePicture, final long myProfileId, boolean talkPublic, String nickname, Date birthDate,
			ProfileInfoRO.GenderRO gender, String description, Long zoneId, String description2, String description3, String company, String website)
	{

		UpdateMyProfileTask task = new UpdateMyProfileTask(firstname, lastname, profileName, profileName2, email, phone, phone2, location, picture,
				deletePicture, myProfileId, this.fragment.getBaseActivity(), talkPublic, nickname, birthDate, gender, description, zoneId, description2,
				description3, company, website);
		// Only onSuccess reacts; start, cancel and error callbacks do nothing, so a failed save
		// shows no message.
		task.executeAsync(new Task.ITaskListener<Void>()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onCancel()
			{
			}

			@Override
			public void onSuccess(Void result)
			{
				Toast.makeText(MyInformationsContent.this.fragment.getBaseActivity(), Resources.StringResources.MY_INFORMATION_SAVED, Toast.LENGTH_LONG).show();
				// The profile is fetched again by id after saving so the listener below sees the
				// server's stored values, including the zone.
				GetProfileFromIdTask getProfileTask = new GetProfileFromIdTask(Long.valueOf(myProfileId), null, MyInformationsContent.this.fragment.getBaseActivity());
				getProfileTask.executeAsync(MyInformationsContent.this.listenerRedownloadProfile);
			}

			@Override
			public void onError(Exception e)
			{
			}
		});
	}

	@Override
	protected void bindPhoto()
	{
		this.fragment.getImageModel().bind(this.wivProfile, this.profile.getThumbnailUrl(),
				GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(this.profile.getType()).getPictoConfiguration());
		// A thumbnail URL that is null or the literal text "null" means no photo, so the delete
		// button is hidden.
		if (this.profile.getThumbnailUrl() == null || this.profile.getThumbnailUrl().equals("null"))
		{
			this.ivDelete.setVisibility(GONE);
		}
	}

	@Override
	public void bindDate()
	{

		// The calendar is created lazily and stays at the current time when the profile has no
		// birth date.
		if (this.birthday == null)
		{
			this.birthday = Calendar.getInstance();
		}

		if (this.profile != null && this.profile.getBirthDate() != null)
		{
			this.birthday.setTime(profile.getBirthDate());
			// The field shows day, month and year joined by single spaces, each formatted by
			// DateModel.
			etBirthday.setText(DateModel.getDayString(this.profile.getBirthDate()) + " " + DateModel.getMonthString(this.profile.getBirthDate()) + " "
					+ DateModel.getYearString(this.profile.getBirthDate()));

		}

	}

	/**
	 * Listener for the re-downloaded profile: refreshes the session when the zone changed and reloads the dynamic menu
	 */
	private Task.ITaskListener<ProfileEntity> listenerRedownloadProfile = new Task.ITaskListener<ProfileEntity>()
	{

		@Override
		public void onStart()
		{
		}

		@Override
		public void onCancel()
		{
		}

		@Override
		public void onSuccess(ProfileEntity profileEntity)
		{
			// The zone check runs only when the configuration requires a zone.
			if (GalrolixApp.getInstance().getConfiguration().isNeedZone())
			{
				Long profileZoneId = profileEntity.getZoneId();
				Long zoneId = LoginModel.getInstance().getZoneId();
				// Values are compared with longValue, not by Long reference. Example: profile zone
				// 5 and session zone 3 set the session zone to 5 and refresh the session; if
				// either value is null nothing changes.
				if (profileZoneId != null && zoneId != null && profileZoneId.longValue() != zoneId.longValue())
				{
					LoginModel.getInstance().setZoneId(profileZoneId);
					RefreshSessionTask refreshSessiontask = new RefreshSessionTask(MyInformationsContent.this.getContext());
					refreshSessiontask.executeAsync(null);
				}
			}
			// The dynamic menu is reloaded after every successful re-download, whether or not the
			// zone changed.
			GalrolixApp.getInstance().getConfiguration().loadMenuDynamic(null);
		}

		@Override
		public void onError(Exception e)
		{
		}
	};

}
