/*
 * Builds an editable profile form inside a RelativeLayout and handles input, pickers, validation
 * and the profile photo; subclasses supply the photo binding and the action taken after
 * validation. The constructor inflates the layout and wires the listeners, and bindConfiguration
 * sets which fields are shown, their titles and which are required. bind then fills the fields
 * from a MyProfileRO and takes the fragment that the dialogs, pickers and right button need, so it
 * must run before the user touches the form. Results from the location, Google Place and zone
 * screens come back through locationResult, the static bindLocation and zoneResult, which update
 * the shared location and zoneId state that isValid reads.
 */
package com.galrolix.framework.component;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.BaseActivity.ButtonAction;
import com.galrolix.framework.activity.SelectLocationActivity;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.configuration.InformationsContentConfiguration.LocationType;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.ProfileListZoneFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.ro.MyProfileRO;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import com.galrolix.framework.service.ro.ProfileInfoRO.GenderRO;
import com.galrolix.framework.utils.Resources.StringResources;
import com.galrolix.framework.utils.Util;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Base view for a profile information form. Subclasses implement bindPhoto, called at the end of
 * bind, and postValid, called only after isValid succeeds. Field state (location, birthday,
 * newGender, zoneId and the photo flags) lives here so the validation and the subclass can read
 * the user's choices.
 */
public abstract class InformationsContent extends RelativeLayout
{

	/**
	 * Request code passed to BaseActivity.showActivityForResult when the zone list is opened; the
	 * result is expected back through zoneResult.
	 */
	public static final int	CALL_EXTRA_ZONEID		= 5952;
	public static final int	CALL_EXTRA_CATEGORYID	= 5953;
	/**
	 * Request code for SelectLocationActivity; the returned Intent is meant for locationResult.
	 */
	public static final int	CALL_EXTRA_LOCATION		= 10;
	/**
	 * Request code for the Google Place autocomplete screen; the activity receiving the result has
	 * to match this value before it hands the Place to bindLocation.
	 */
	public static final int	PLACE_AUTOCOMPLETE_REQUEST_CODE	= 852;		// Google Place
	private static final String TAG					= "location";

	protected LayoutInflater inflater;
	protected View		 	 view;

	protected FragmentActivity context;

	protected TextView tvFirstname;
	protected EditTextImageRemove etFirstname;

    protected TextView tvLastname;
    protected EditTextImageRemove etLastname;

    protected TextView tvPhone;
    protected EditTextImageRemove etPhone;

    protected TextView tvPhone2;
    protected EditTextImageRemove etPhone2;

    protected TextView tvEmail;
    protected EditTextImageRemove etEmail;

    protected TextView tvName2;
    protected EditTextImageRemove etName2;

    protected TextView tvName;
    protected EditTextImageRemove etName;

    protected TextView tvName3;
    protected EditTextImageRemove etName3;

    protected TextView tvName4;
    protected EditTextImageRemove etName4;

    protected TextView tvPostalCode;
    protected EditTextImageRemove etPostalCode;

    protected TextView tvBirthday;
    protected EditText etBirthday;

    protected TextView tvCity;
    protected EditText etCity;

    protected TextView tvGender;
    protected EditText etGender;

    protected TextView tvZone;
    protected EditText etZone;

	protected TextView tvDescription;
	protected EditText etDescription;

    protected TextView tvDescription2;
    protected EditText etDescription2;

    protected TextView tvDescription3;
    protected EditText etDescription3;

    protected TextView tvCompany;
    protected EditText etCompany;

    protected TextView tvWebsite;
    protected EditText etWebsite;

    /**
     * Fields in keyboard order for the IME next/done handling. It holds 15 fields and leaves out
     * company, website, name3 and name4, and its order must match the boolean array built in
     * setFieldsShown.
     */
    protected EditText[] editTextList;

	protected ImageView ivDelete;

	protected TextView tvModifyPhoto;
	protected ImagePictoView wivProfile;

	/**
	 * newPicture and deletePicture tell the subclass which photo change the user made;
	 * setNewPicture and the delete icon each set one of them and clear the other.
	 */
	protected boolean newPicture		= false;
	protected boolean deletePicture 	= false;
	/**
	 * Toggled by the chat button and loaded from the profile in bind; setChatIcon shows it as a
	 * check or uncheck icon.
	 */
	protected boolean talkPublic		= false;
	protected boolean disablePhotoSelection = false;
	protected boolean disablePhotoRemove = false;

	/**
	 * Key passed to the app configuration to get this form's InformationsContentConfiguration when
	 * the city field opens SelectLocationActivity, so setType must be called before the city field
	 * is tapped.
	 */
	protected String type;

	protected Button btnChat;
	protected ImageView ivChat;

	protected TextView tvStartDate;

	/**
	 * Selected location, set by bind, locationResult or bindLocation; a required city is valid
	 * only when this is non-null, whatever the city field shows.
	 */
	protected Location location;
	/**
	 * Created lazily with the current date by the birthday click or by bindDate, so a non-null
	 * value does not mean the user chose a date.
	 */
	protected Calendar birthday;
	/**
	 * Set only by bindGender. bind displays the profile's gender without assigning it here, so
	 * this stays null until the user picks a gender or bindGender is called.
	 */
	protected ProfileInfoRO.GenderRO newGender;
	protected Bitmap picture;
	/**
	 * Selected zone profile id; null or 0 fails a required zone check in isValid.
	 */
	protected Long zoneId;

	protected boolean cropValue;

	private InformationsContentConfiguration configuration;
	protected MyProfileRO profile = null;
	protected BaseFragment<?> fragment;

	/**
	 * Last constructed form, which the static bindLocation writes to because the Place result
	 * reaches the app outside this view.
	 */
	private static InformationsContent instance;

	/**
	 * Runs init to inflate and wire the view, then registers this object as the static instance.
	 * configuration, fragment and type are still unset at this point.
	 */
	public InformationsContent(FragmentActivity context)
	{
		super(context);
		this.context = context;

		init();

		instance = this;
	}


	/**
	 * Turns a Google Place into a Location on the current instance. The city comes from the Place
	 * name, and the coordinates from its LatLng. A reverse geocode with at most 1 result fills the
	 * country code, country and postal code when an address is found; with no address those stay
	 * unset. IOException from the Geocoder propagates to the caller before content.location is
	 * replaced, so a failed lookup leaves the previous location and city text unchanged. Nothing
	 * happens when no form has been constructed.
	 */
	public static void bindLocation(Place place) throws IOException {
		InformationsContent content = instance;
		if (content != null) {
			String city = place.getName().toString();
			LatLng latLng = place.getLatLng();

			Location newLocation = new Location();
			newLocation.setCity(city);
			newLocation.setLatitude(latLng.latitude);
			newLocation.setLongitude(latLng.longitude);

			Geocoder geocoder = new Geocoder(Util.getCurrentBaseActivity(),
					Locale.getDefault());

			List<Address> addresses;
			addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

			if (addresses != null && addresses.size() > 0) {
				newLocation.setCountryCode(addresses.get(0).getCountryCode());
				newLocation.setCountry(addresses.get(0).getCountryName());
				newLocation.setPostalCode(addresses.get(0).getPostalCode());
			}

			// The field text is set from the new location, so the visible city and the location
			// that isValid checks stay in step.
			content.location = newLocation;
			content.etCity.setText(content.location.getCity());
		}
	}

	/**
	 * Inflates R.layout.informations_content into this layout, looks up every label and field, and
	 * attaches the click and editor listeners. The listeners read fragment, configuration and type
	 * only when they fire, so those must be set by bind, bindConfiguration and setType before the
	 * user interacts.
	 */
	public void init()
	{
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.informations_content, this, true);

		tvFirstname = (TextView) view.findViewById(R.id.tvFirstname);
		tvLastname = (TextView) view.findViewById(R.id.tvLastname);
		tvPhone = (TextView) view.findViewById(R.id.tvPhone);
		tvPhone2 = (TextView) view.findViewById(R.id.tvPhone2);
		tvEmail = (TextView) view.findViewById(R.id.tvEmail);
		tvName2 = (TextView) view.findViewById(R.id.tvName2);
		tvName = (TextView) view.findViewById(R.id.tvName);
		tvName3 = (TextView) view.findViewById(R.id.tvName3);
		tvName4 = (TextView) view.findViewById(R.id.tvName4);
		tvPostalCode = (TextView) view.findViewById(R.id.tvPostalCode);
		tvBirthday = (TextView) view.findViewById(R.id.tvBirthday);
		tvCity = (TextView) view.findViewById(R.id.tvCity);
		tvGender = (TextView) view.findViewById(R.id.tvGender);
		tvModifyPhoto = (TextView) view.findViewById(R.id.tvModifyPhoto);
		tvZone = (TextView) view.findViewById(R.id.tvZone);
		tvDescription = (TextView) view.findViewById(R.id.tvDescription);
		tvDescription2 = (TextView) view.findViewById(R.id.tvDescription2);
		tvDescription3 = (TextView) view.findViewById(R.id.tvDescription3);
		tvCompany = (TextView) view.findViewById(R.id.tvCompany);
		tvWebsite = (TextView) view.findViewById(R.id.tvWebsite);

		etFirstname = (EditTextImageRemove) view.findViewById(R.id.etFirstname);
		etLastname = (EditTextImageRemove) view.findViewById(R.id.etLastname);
		etPhone = (EditTextImageRemove) view.findViewById(R.id.etPhone);
		etPhone2 = (EditTextImageRemove) view.findViewById(R.id.etPhone2);
		etEmail = (EditTextImageRemove) view.findViewById(R.id.etEmail);
		etName2 = (EditTextImageRemove) view.findViewById(R.id.etName2);
		etName = (EditTextImageRemove) view.findViewById(R.id.etName);
		etName3 = (EditTextImageRemove) view.findViewById(R.id.etName3);
		etName4 = (EditTextImageRemove) view.findViewById(R.id.etName4);
		etPostalCode = (EditTextImageRemove) view.findViewById(R.id.etPostalCode);
		etBirthday = (EditText) view.findViewById(R.id.etBirthday);
		etCity = (EditText) view.findViewById(R.id.etCity);
		etGender = (EditText) view.findViewById(R.id.etGender);
		etZone = (EditText) view.findViewById(R.id.etZone);
		etDescription = (EditText) view.findViewById(R.id.etDescription);
		etDescription2 = (EditText) view.findViewById(R.id.etDescription2);
		etDescription3 = (EditText) view.findViewById(R.id.etDescription3);
		etCompany = (EditText) view.findViewById(R.id.etCompany);
		etWebsite = (EditText) view.findViewById(R.id.etWebsite);

		// Holds 15 fields, and the same 15 positions are matched by etBoolCascade in
		// setFieldsShown. Adding a field here without adding its flag there makes setFieldsShown
		// throw IllegalStateException.
		editTextList = new EditText[] { etFirstname, etLastname, etGender, etBirthday, etCity, etName, etPhone, etPhone2, etEmail, etZone, etName2, etDescription, etDescription2, etDescription3, etPostalCode };

		ivDelete = (ImageView) view.findViewById(R.id.ivDelete);


		wivProfile = (ImagePictoView) view.findViewById(R.id.wivProfile);
		// Tapping the photo opens the activity's picture chooser unless disablePhotoSelection is
		// set; the chosen image is expected to come back through setNewPicture.
		wivProfile.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (disablePhotoSelection == false) {
					fragment.getBaseActivity().showSelectPictureDialog();
				}
			}
		});

		// Opens a DatePickerDialog starting at the stored birthday, or at today when none exists
		// yet.
		etBirthday.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(birthday == null)
				{
					birthday = Calendar.getInstance();
				}

				OnDateSetListener onBirthDateSet = new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based like Calendar.MONTH, so the values can
						// be passed straight to Calendar.set.
						birthday.set(year, monthOfYear, dayOfMonth);

						if(profile != null)
						{
							profile.setBirthDate(birthday.getTime());
						}

						// bindDate writes the text only when a profile with a birth date exists.
						// The explicit setText below also covers the case with no profile, where
						// bindDate would leave the field empty.
						bindDate();
						etBirthday.setText(DateModel.getDayString(birthday.getTime()) + " "
								+ DateModel.getMonthString(birthday.getTime()) + " "
								+ DateModel.getYearString(birthday.getTime()));
					}
				};

				// The dialog is attached to the fragment's activity, so clicking before bind has
				// set fragment throws a NullPointerException.
				DatePickerDialog datePicker = new DatePickerDialog(fragment.getActivity(), onBirthDateSet, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));

				datePicker.show();
			}
		});

		etGender.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Item order gives the dialog index: 0 is male and 1 is female, which the switch
				// below maps to GenderRO.
				final CharSequence[] items = { StringResources.GENDER_MALE, StringResources.GENDER_FEMALE };

				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getBaseActivity());
				// Uses the gender title from the configuration, so bindConfiguration must have run
				// before this field is clicked.
				builder.setTitle(configuration.getGenderTitle());
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case 0:
								bindGender(GenderRO.MALE);
								break;
							case 1:
								bindGender(GenderRO.FEMALE);
								break;
							default:
								break;
						}
					}
				});

				builder.create().show();

			}
		});

		etCity.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {

				// With the Google Place API enabled, the city comes from the autocomplete screen
				// and bindLocation. Otherwise SelectLocationActivity is configured with the
				// LocationType of this form's type, and its result goes through locationResult.
				if (GalrolixApp.getInstance().getConfiguration().useGooglePlaceAPI()) {
					callPlaceAutocompleteActivityIntent();
				} else {
					InformationsContentConfiguration ic = GalrolixApp.getInstance().getConfiguration()
							.getInformationsContentConfiguration(type);
					LocationType locationType = ic.getLocationType();
					SelectLocationActivity.showActivityForResult(fragment.getBaseActivity(), CALL_EXTRA_LOCATION, StringResources.CONFIGURE_ADDRESS, null,
							locationType, "location");
				}
			}}
		);

		// Removing the photo shows the placeholder picto and hides the delete icon. picture keeps
		// the last bitmap, so the subclass has to go by deletePicture rather than by picture being
		// null.
		ivDelete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				newPicture = false;
				deletePicture = true;

				wivProfile.displayPicto();
				ivDelete.setVisibility(View.GONE);
			}
		});

		etZone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the zone list with the current zoneId so it can show the current choice;
				// the result comes back through zoneResult with CALL_EXTRA_ZONEID.
				ProfileListZoneFragment prlFrag = ProfileListZoneFragment.createFragment(false, zoneId, true);
				BaseActivity.showActivityForResult(context, prlFrag, CALL_EXTRA_ZONEID);
			}
		});

		// Shared by all 15 fields in editTextList. Done validates the form; Next moves focus
		// forward by itself instead of relying on the layout's focus order.
		TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

			@Override

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doValid();
					handled = true;
				}
				else if (actionId == EditorInfo.IME_ACTION_NEXT) {
				    // Finds the sender's position, then focuses the first VISIBLE field after it,
				    // so hidden fields are skipped. Example: from etGender at 2, with etBirthday
				    // hidden and etCity visible, focus goes to etCity at 4. Nothing moves when the
				    // sender is last or no visible field follows.
				    int currentIndex = -1;
					for (int i = 0; i < editTextList.length; i++) {
						if (editTextList[i] == v) {
						    currentIndex = i;
							break;
						}
					}

                    if (currentIndex != -1 && currentIndex < (editTextList.length - 1)) {
                        for (int i = currentIndex + 1; i < editTextList.length; i++) {
                            if (editTextList[i].getVisibility() == View.VISIBLE) {
                                editTextList[i].requestFocus();
                                break;
                            }
                        }
                    }
				}
				// Done returns true so the event is consumed. Next returns false, which leaves the
				// event unconsumed and lets the platform apply its own handling as well.
				return handled;
			}
		};

		// Fields outside editTextList (company, website, name3, name4) get no listener, so Done on
		// them does not validate.
		for (EditText et : editTextList)
		{
			et.setOnEditorActionListener(editorActionListener);
		}
	}

	/**
	 * Launches the full-screen Google Place autocomplete limited to cities from the current
	 * BaseActivity, so the result goes to that activity and not to this view.
	 */
	private void callPlaceAutocompleteActivityIntent() {
		try {
			AutocompleteFilter filter = new AutocompleteFilter.Builder()
					.setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
					.build();
			Intent intent =
					new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
							.setFilter(filter)
							.build(Util.getCurrentBaseActivity());
			Util.getCurrentBaseActivity().startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
		} catch (Exception e) {
			// Any failure to build or start the intent is only logged under the location tag; the
			// tap then has no visible effect. String.valueOf keeps a null message from failing the
			// log call.
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Stores the fragment and profile and copies the profile into the fields. With no profile only
	 * the suggested zone is applied. It always ends with bindPhoto and the right button setup, so
	 * the fragment must be non-null here.
	 */
	public void bind(BaseFragment<?> fragment, MyProfileRO profile, View.OnClickListener validAction)
	{
		this.profile = profile;
		this.fragment = fragment;

		// Binder information du profil
		if(profile != null)
		{
			etFirstname.setText(profile.getFirstname());
			etLastname.setText(profile.getLastname());
			etPhone.setText(profile.getFormattedPhone());
			etPhone2.setText(profile.getFormattedPhone2());
			etEmail.setText(profile.getEmail());
			etName.setText(profile.getName());
			etName2.setText(profile.getName2());
			etName3.setText(profile.getName3());
			etName4.setText(profile.getName4());
			etDescription.setText(profile.getDescription());

			etWebsite.setText(profile.getWebsite());
			etCompany.setText(profile.getCompanyName());
			etDescription2.setText(profile.getDescription2());
			etDescription3.setText(profile.getDescription3());

			// Shows the profile's gender as text only; newGender is not set, so it stays null
			// unless the user picks again.
			if(profile.getGender() != null)
			{
				switch (profile.getGender())
				{
					case FEMALE:
						etGender.setText(StringResources.GENDER_FEMALE);
						break;
					case MALE:
						etGender.setText(StringResources.GENDER_MALE);
						break;
				}
			}

			// The zone is resolved only when the app needs a zone. It uses the profile's zone id,
			// or otherwise the logged-in user's zone, and looks that zone up in ProfileModel to
			// get its display name.
			if(GalrolixApp.getInstance().getConfiguration().isNeedZone())
			{
				try
				{
					if(profile.getZoneId() != null)
					{
						zoneId = profile.getZoneId();

						Profile zone = ProfileModel.getInstance().getProfile(zoneId);
						etZone.setText(zone.getDisplayName());
					}
					else
					{
						zoneId = LoginModel.getInstance().getZoneId();

						Profile zone = ProfileModel.getInstance().getProfile(zoneId);
						etZone.setText(zone.getDisplayName());
					}
				}
				catch(Exception e)
				{
					// Any exception in the lookup, including calling getDisplayName on a null
					// zone, falls back to the suggested area. Because zoneId was already assigned
					// before the failing call, it is overwritten only when a suggested area
					// exists.
					ProfileListItem profileListItemZone = SubscriptionModel.getInstance().getSuggestedArea();
					if(profileListItemZone != null)
					{
						zoneId = profileListItemZone.getProfileId();
						etZone.setText(profileListItemZone.getDisplayName());
					}
				}
			}

			// Loads the profile's birth date into birthday and the field; when the profile has
			// none, the field stays empty and birthday becomes today.
			bindDate();

			// location is converted from the RO by ProfileModel, while the city and postal code
			// texts are read straight from the RO.
			if(profile.getLocation() != null)
			{
				location = ProfileModel.getInstance().getLocationFromRO(profile.getLocation());
				etCity.setText(profile.getLocation().getCity());
				etPostalCode.setText(profile.getLocation().getPostalCode());
			}

			talkPublic = profile.isTalkPublic();
		}
		else
		{
			// A new form with no profile still gets a default zone when a suggested area exists.
			ProfileListItem profileListItemZone = SubscriptionModel.getInstance().getSuggestedArea();
			if(profileListItemZone != null)
			{
				zoneId = profileListItemZone.getProfileId();
				etZone.setText(profileListItemZone.getDisplayName());
			}
		}

		bindPhoto();

		// Every call leaves the activity's right button running doValid, so the button works as
		// submit.
		setRightButtonAction(ButtonAction.VALID);
	}

	/**
	 * The action only sets how the activity's right button looks or is labeled; the listener is
	 * always doValid. Requires fragment, so call it only after bind.
	 */
	public void setRightButtonAction(ButtonAction action)
	{
		fragment.getBaseActivity().setBtRigthAction(action, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doValid();
			}
		});
	}

	/**
	 * ivChat exists only after inflateChatStub, so this is called only after the stub is inflated.
	 */
	private void setChatIcon()
	{
		if(talkPublic)
		{
			ivChat.setImageResource(R.drawable.icon_check);
		}
		else
		{
			ivChat.setImageResource(R.drawable.icon_uncheck);
		}
	}

	/**
	 * Sets each label and field pair to VISIBLE or GONE, inflates the chat stub on demand, adjusts
	 * layout rules when the first name is hidden, then assigns IME actions to the fields in
	 * editTextList.
	 */
	public void setFieldsShown(boolean isFirstName, boolean isLastName, boolean isPhone, boolean isPhone2, boolean isEmail, boolean isName, boolean isName2, boolean isBirthday, boolean isCity, boolean isGender, boolean isZone, boolean isDescription, boolean isChat, boolean isDescription2, boolean isDescription3, boolean isPostalCode, boolean isCompany, boolean isWebsite, boolean isName3, boolean isName4)
	{
		// Flags in the same order as editTextList, so index i describes editTextList[i]; company,
		// website, name3, name4 and chat have no entry.
		boolean[] etBoolCascade = {isFirstName, isLastName, isGender, isBirthday, isCity, isName, isPhone, isPhone2, isEmail, isZone, isName2, isDescription, isDescription2, isDescription3, isPostalCode};
		if(isFirstName)
		{
			tvFirstname.setVisibility(View.VISIBLE);
			etFirstname.setVisibility(View.VISIBLE);
		}
		else
		{
			tvFirstname.setVisibility(View.GONE);
			etFirstname.setVisibility(View.GONE);
		}

        if(isLastName)
        {
            tvLastname.setVisibility(View.VISIBLE);
            etLastname.setVisibility(View.VISIBLE);
        }
        else
        {
            tvLastname.setVisibility(View.GONE);
            etLastname.setVisibility(View.GONE);
        }

        if(isPhone)
        {
            tvPhone.setVisibility(View.VISIBLE);
            etPhone.setVisibility(View.VISIBLE);
        }
        else
        {
            tvPhone.setVisibility(View.GONE);
            etPhone.setVisibility(View.GONE);
        }

        if(isPhone2)
        {
            tvPhone2.setVisibility(View.VISIBLE);
            etPhone2.setVisibility(View.VISIBLE);
        }
        else
        {
            tvPhone2.setVisibility(View.GONE);
            etPhone2.setVisibility(View.GONE);
        }

        if(isEmail)
        {
            tvEmail.setVisibility(View.VISIBLE);
            etEmail.setVisibility(View.VISIBLE);
        }
        else
        {
            tvEmail.setVisibility(View.GONE);
            etEmail.setVisibility(View.GONE);
        }

		if(isName)
		{
			tvName.setVisibility(View.VISIBLE);
			etName.setVisibility(View.VISIBLE);
		}
		else
		{
			tvName.setVisibility(View.GONE);
			etName.setVisibility(View.GONE);
		}

        if(isName2)
        {
            tvName2.setVisibility(View.VISIBLE);
            etName2.setVisibility(View.VISIBLE);
        }
        else
        {
            tvName2.setVisibility(View.GONE);
            etName2.setVisibility(View.GONE);
        }

        if(isName3)
        {
            tvName3.setVisibility(View.VISIBLE);
            etName3.setVisibility(View.VISIBLE);
        }
        else
        {
            tvName3.setVisibility(View.GONE);
            etName3.setVisibility(View.GONE);
        }

        if(isName4)
        {
            tvName4.setVisibility(View.VISIBLE);
            etName4.setVisibility(View.VISIBLE);
        }
        else
        {
            tvName4.setVisibility(View.GONE);
            etName4.setVisibility(View.GONE);
        }

		if(isBirthday)
		{
			tvBirthday.setVisibility(View.VISIBLE);
			etBirthday.setVisibility(View.VISIBLE);
		}
		else
		{
			tvBirthday.setVisibility(View.GONE);
			etBirthday.setVisibility(View.GONE);
		}

		if(isCity)
		{
			tvCity.setVisibility(View.VISIBLE);
			etCity.setVisibility(View.VISIBLE);
		}
		else
		{
			tvCity.setVisibility(View.GONE);
			etCity.setVisibility(View.GONE);
		}

		if(isGender)
		{
			tvGender.setVisibility(View.VISIBLE);
			etGender.setVisibility(View.VISIBLE);
		}
		else
		{
			tvGender.setVisibility(View.GONE);
			etGender.setVisibility(View.GONE);
		}

		if(isZone)
		{
			tvZone.setVisibility(View.VISIBLE);
			etZone.setVisibility(View.VISIBLE);
		}
		else
		{
			tvZone.setVisibility(View.GONE);
			etZone.setVisibility(View.GONE);
		}

		if(isDescription)
		{
			tvDescription.setVisibility(View.VISIBLE);
			etDescription.setVisibility(View.VISIBLE);
		}
		else
		{
			tvDescription.setVisibility(View.GONE);
			etDescription.setVisibility(View.GONE);
		}

        if(isDescription2)
        {
            tvDescription2.setVisibility(View.VISIBLE);
            etDescription2.setVisibility(View.VISIBLE);
        }
        else
        {
            tvDescription2.setVisibility(View.GONE);
            etDescription2.setVisibility(View.GONE);
        }

        if(isDescription3)
        {
            tvDescription3.setVisibility(View.VISIBLE);
            etDescription3.setVisibility(View.VISIBLE);
        }
        else
        {
            tvDescription3.setVisibility(View.GONE);
            etDescription3.setVisibility(View.GONE);
        }

        if(isCompany)
        {
            tvCompany.setVisibility(View.VISIBLE);
            etCompany.setVisibility(View.VISIBLE);
        }
        else
        {
            tvCompany.setVisibility(View.GONE);
            etCompany.setVisibility(View.GONE);
        }

        if(isWebsite)
        {
            tvWebsite.setVisibility(View.VISIBLE);
            etWebsite.setVisibility(View.VISIBLE);
        }
        else
        {
            tvWebsite.setVisibility(View.GONE);
            etWebsite.setVisibility(View.GONE);
        }

        if(isPostalCode)
        {
            tvPostalCode.setVisibility(View.VISIBLE);
            etPostalCode.setVisibility(View.VISIBLE);
        }
        else
        {
            tvPostalCode.setVisibility(View.GONE);
            etPostalCode.setVisibility(View.GONE);
        }

		// The chat views exist only after the stub is inflated, so hiding them checks for null
		// while showing them inflates first.
		if(isChat)
		{
			inflateChatStub();

			btnChat.setVisibility(View.VISIBLE);
			ivChat.setVisibility(View.VISIBLE);
		}
		else
		{
			if(btnChat != null)
			{
				btnChat.setVisibility(View.GONE);
			}

			if(ivChat != null)
			{
				ivChat.setVisibility(View.GONE);
			}
		}

		// With the first name hidden, the last name label is anchored right of the photo with a 20
		// dp margin, and the gender label is placed below the photo. These rules are only added in
		// this branch; a later call with the first name shown does not remove them.
		if(isFirstName == false)
		{
			RelativeLayout.LayoutParams tvLastnameParams = (RelativeLayout.LayoutParams)tvLastname.getLayoutParams();
			tvLastnameParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
			tvLastnameParams.addRule(RelativeLayout.RIGHT_OF, R.id.wivProfile);
			tvLastnameParams.leftMargin = Math.round(Util.convertDpToPixel(20));
			tvLastnameParams.addRule(RelativeLayout.BELOW, R.id.etFirstname);
			tvLastname.setLayoutParams(tvLastnameParams);

			RelativeLayout.LayoutParams tvGenderParams = (RelativeLayout.LayoutParams)tvGender.getLayoutParams();
			tvGenderParams.addRule(RelativeLayout.BELOW, R.id.wivProfile);
			tvGender.setLayoutParams(tvGenderParams);
		}

		// A guard that keeps the index pairing between the two arrays; it throws when their
		// lengths differ.
		if (etBoolCascade.length != editTextList.length) {
			throw new IllegalStateException("Configurations booleans and EditTExt references doesn't have the same size");
		}

		// Each shown field gets "next" on the following shown field
		for (int i = 0; i < editTextList.length; i++) {
			// For each shown index i, the first shown index after it gets IME_ACTION_NEXT.
			// Example: with only 0, 3 and 4 shown, index 0 marks 3, and index 3 marks 4; index 0
			// itself gets no option from this loop.
			if (etBoolCascade[i]) {
				for (int j = i; j < editTextList.length; j++) {
					if (j + 1 != editTextList.length) {
						if (etBoolCascade[j + 1]) {
							editTextList[j + 1].setImeOptions(EditorInfo.IME_ACTION_NEXT);
							break;
						}
					}
				}
			}
		}

		// Only the last entry (etPostalCode) is checked. If it is shown it gets IME_ACTION_DONE
		// and the loop stops; otherwise no field is given Done here.
		for (int i = etBoolCascade.length; i > 0; i--) {
			if (etBoolCascade[etBoolCascade.length - 1]) {
				editTextList[etBoolCascade.length - 1].setImeOptions(EditorInfo.IME_ACTION_DONE);
				break;
			}

		}
	}

	/**
	 * Sets each label to its title, adding " *" when the configuration marks the field required.
	 * For example, a required "Email" title becomes "Email *". A null title gives an empty label
	 * with no asterisk. Requires configuration to be set, and company and website labels are not
	 * touched.
	 */
	public void setFieldsTitle(String firstname, String lastname, String phone, String phone2, String email, String name, String name2, String birthday, String city, String gender, String zone, String description, String description2, String description3, String postalCode, String name3, String name4)
	{
		tvFirstname.setText(firstname == null ? "" : firstname + (configuration.isFirstnameRequired() ? " *" : ""));
		tvLastname.setText(lastname == null ? "" : lastname + (configuration.isLastnameRequired() ? " *" : ""));
		tvPhone.setText(phone == null ? "" : phone + (configuration.isPhoneRequired() ? " *" : ""));
        tvPhone2.setText(phone2 == null ? "" : phone2 + (configuration.isPhone2Required() ? " *" : ""));
        tvEmail.setText(email == null ? "" : email + (configuration.isEmailRequired() ? " *" : ""));
		tvName.setText(name == null ? "" : name + (configuration.isNameRequired() ? " *" : ""));
        tvName2.setText(name2 == null ? "" : name2 + (configuration.isName2Required() ? " *" : ""));
        tvName3.setText(name3 == null ? "" : name3 + (configuration.isName3Required() ? " *" : ""));
        tvName4.setText(name4 == null ? "" : name4 + (configuration.isName4Required() ? " *" : ""));
		tvBirthday.setText(birthday == null ? "" : birthday + (configuration.isBirthdayRequired() ? " *" : ""));
		tvCity.setText(city == null ? "" : city + (configuration.isCityRequired() ? " *" : ""));
		tvGender.setText(gender == null ? "" : gender + (configuration.isGenderRequired() ? " *" : ""));
		tvZone.setText(zone == null ? "" : zone + (configuration.isZoneRequired() ? " *" : ""));
		tvDescription.setText(description == null ? "" : description + (configuration.isDescriptionRequired() ? " *" : ""));
        tvDescription2.setText(description2 == null ? "" : description2 + (configuration.isDescriptionRequired2() ? " *" : ""));
        tvDescription3.setText(description3 == null ? "" : description3 + (configuration.isDescriptionRequired3() ? " *" : ""));
        tvPostalCode.setText(postalCode == null ? "" : postalCode + (configuration.isPostalCodeRequired() ? " *" : ""));
	}

	/**
	 * Makes sure birthday exists, then copies the profile's birth date into it and writes day,
	 * month and year text. With no profile or no birth date, the field text is left as it was.
	 */
	public void bindDate(){
		if(birthday == null)
		{
			birthday = Calendar.getInstance();
		}
		if (profile!=null && profile.getBirthDate() != null){
			birthday.setTime(profile.getBirthDate());
			etBirthday.setText(DateModel.getDayString(profile.getBirthDate()) + " "
					+ DateModel.getMonthString(profile.getBirthDate()) + " "
					+ DateModel.getYearString(profile.getBirthDate()));
		}
	}

	/**
	 * Stores the choice in newGender and mirrors it in the field. Null, or any value other than
	 * FEMALE or MALE, clears the field, which makes a required gender fail in isValid.
	 */
	public void bindGender(GenderRO bGender)
	{
		newGender = bGender;
		if(bGender == null)
		{
			etGender.setText("");
		}
		else
		{
			switch (bGender)
			{
				case FEMALE:
					etGender.setText(StringResources.GENDER_FEMALE);
					break;
				case MALE:
					etGender.setText(StringResources.GENDER_MALE);
					break;
				default:
					etGender.setText("");
			}
		}
	}

	public void locationResult(Intent intentLocation) {
		// A null result, for example from a cancelled screen, leaves the current location and city
		// text unchanged.
		if(SelectLocationActivity.getResultFromIntent(intentLocation) != null) {
			location = SelectLocationActivity.getResultFromIntent(intentLocation);
			etCity.setText(location.getCity());
		}
	}

	public void zoneResult(Intent data)
	{
		// Without data or a zoneId extra the current zone is kept. The 0 default matters only if
		// the extra cannot be read as a long, and isValid treats 0 as no zone.
		if(data != null && data.hasExtra("zoneId"))
		{
			zoneId = data.getLongExtra("zoneId", 0);
			etZone.setText(data.getStringExtra("zoneName"));
		}
	}

	/**
	 * Runs every required check in order without stopping at the first failure. Each failing check
	 * that sets focus or a message overwrites the one before it, so the last failing field ends
	 * with focus and the last message wins. Example: with the first name and email both empty, the
	 * alert shows the email message. The name, name2, city, description, company and website
	 * checks set no message. If only those fail, the generic empty field message is used.
	 */
	protected boolean isValid()
	{
		String error = "";

		boolean valid = true;

		if (configuration.isFirstnameRequired() && etFirstname.getText().toString().trim().length() == 0)
		{
			valid = false;
			etFirstname.requestFocus();
			error = StringResources.SUBSCRIPTION_FIRST_NAME_EMPTY;
		}

        if (configuration.isLastnameRequired() && etLastname.getText().toString().trim().length() == 0)
        {
            valid = false;
            etLastname.requestFocus();
            error = StringResources.SUBSCRIPTION_LAST_NAME_EMPTY;
        }

        if (configuration.isPhoneRequired() && etPhone.getText().toString().trim().length() == 0)
        {
            valid = false;
            etPhone.requestFocus();
            error = StringResources.SUBSCRIPTION_PHONE_NUMBER_EMPTY;
        }

        if (configuration.isPhone2Required() && etPhone2.getText().toString().trim().length() == 0)
        {
            valid = false;
            etPhone2.requestFocus();
            error = StringResources.SUBSCRIPTION_PHONE_NUMBER_EMPTY;
        }

        // A required email must be non-empty after trimming and must pass Util.isEmailAddress. An
        // optional email is not checked, even when its text is not an address.
        if (configuration.isEmailRequired())
        {
            String email = etEmail.getText().toString().trim();
            if (email.length() == 0)
            {
                valid = false;
                etEmail.requestFocus();
                error = StringResources.SUBSCRIPTION_EMAIL_EMPTY;
            }
            else if (Util.isEmailAddress(email) == false)
            {
                valid = false;
                etEmail.requestFocus();
                error = StringResources.SUBSCRIPTION_EMAIL_ERROR;
            }
        }

		if (configuration.isNameRequired() && etName.getText().toString().trim().length() == 0)
		{
			valid = false;
			etName.requestFocus();
		}

        if (configuration.isName2Required() && etName2.getText().toString().trim().length() == 0)
        {
            valid = false;
            etName2.requestFocus();
        }

        // City validity depends on the location object from a picker, not on the city text, and a
        // failure here sets neither focus nor a message.
        if (configuration.isCityRequired() && location == null)
        {
            valid = false;
        }

		// birthday is created by opening the picker or by bindDate, so it can be non-null even
		// though the user never chose a date. The field text is checked instead.
		if (configuration.isBirthdayRequired() && etBirthday.getText().toString().trim().length() == 0)
		{
			valid = false;
			error = StringResources.SUBSCRIPTION_BIRTHDAY_EMPTY;
		}

		if (configuration.isGenderRequired() && etGender.getText().toString().trim().length() == 0)
		{
			valid = false;
			error = StringResources.SUBSCRIPTION_GENDER_EMPTY;
		}

		// zoneId is a Long, so it is unboxed for the comparison with 0, after the null test has
		// already been made.
		if (configuration.isZoneRequired() && (zoneId == null || zoneId == 0))
		{
			valid = false;
			error = StringResources.SUBSCRIPTION_ZONE_EMPTY;
		}

        if (configuration.isDescriptionRequired() && etDescription.getText().toString().trim().length() == 0)
        {
            valid = false;
            etDescription.requestFocus();
        }

        if (configuration.isDescriptionRequired2() && etDescription2.getText().toString().trim().length() == 0)
        {
            valid = false;
            etDescription2.requestFocus();
        }

        if (configuration.isDescriptionRequired3() && etDescription3.getText().toString().trim().length() == 0)
        {
            valid = false;
            etDescription3.requestFocus();
        }

        if (configuration.isCompanyRequired() && etCompany.getText().toString().trim().length() == 0)
        {
            valid = false;
            etCompany.requestFocus();
        }

        if (configuration.isWebsiteRequired() && etWebsite.getText().toString().trim().length() == 0)
        {
            valid = false;
            etWebsite.requestFocus();
        }

		// Shows one alert with the chosen message on the fragment's activity, so fragment must be
		// bound before validation runs.
		if (valid == false)
		{
			if(error.equals(""))
			{
				error = StringResources.SUBSCRIPTION_FIELD_EMPTY1;
			}

			Util.createAlertDialog(fragment.getActivity(), error).show();
		}

		return valid;
	}

	/**
	 * Used by the Done key and the right button; postValid runs only when all required checks
	 * pass. The return value reports the result.
	 */
	public boolean doValid()
	{
		boolean isValidated = isValid();
		if (isValidated)
		{
			postValid();
		}
		return isValidated;
	}

	/**
	 * Called by doValid only after isValid returned true.
	 */
	protected abstract void postValid();

	/**
	 * Stores the configuration before calling setFieldsShown and setFieldsTitle, because
	 * setFieldsTitle and later validation read it. This should run before bind, so that the gender
	 * dialog, the titles and the checks all have a configuration.
	 */
	public void bindConfiguration(InformationsContentConfiguration config)
	{
		this.configuration = config;

		this.setFieldsShown(config.isFirstnameShown(), config.isLastnameShown(), config.isPhoneShown(), config.isPhone2Shown(), config.isEmailShown(), config.isNameShown(), config.isName2Shown(), config.isBirthdayShown(), config.isCityShown(), config.isGenderShown(), config.isZoneShown(), config.isDescriptionShown(), config.isChatShown(), config.isDescriptionShown2(), config.isDescriptionShown3(), config.isPostalCodeShown(), config.isCompanyShown(), config.isWebsiteShown(), config.isName3Shown(), config.isName4Shown());
		this.setFieldsTitle(config.getFirstnameTitle(), config.getLastnameTitle(), config.getPhoneTitle(), config.getPhone2Title(), config.getEmailTitle(), config.getNameTitle(), config.getName2Title(), config.getBirthdayTitle(), config.getCityTitle(), config.getGenderTitle(), config.getZoneTitle(), config.getDescriptionTitle(), config.getDescriptionTitle2(), config.getDescriptionTitle3(), config.getPostalCodeTitle(), config.getName3Title(), config.getName4Title());
	}

	/**
	 * Called at the end of bind, once the profile and fragment are set.
	 */
	protected abstract void bindPhoto();

	/**
	 * Converts the drawable with Util.drawableToBitmap and goes through the Bitmap overload, so
	 * both paths update the same flags.
	 */
	public void setNewPicture(Drawable drawable)
	{
		setNewPicture(Util.drawableToBitmap(drawable));
	}

	/**
	 * Keeps the bitmap for the subclass, shows it, marks a new picture and clears a pending
	 * delete, which reverses the delete icon's flags. The delete icon appears only when removal is
	 * allowed.
	 */
	public void setNewPicture(Bitmap picture)
	{
		this.picture = picture;

		wivProfile.setImageBitmap(picture);
		newPicture = true;
		deletePicture = false;

		if(disablePhotoRemove == false)
		{
			ivDelete.setVisibility(View.VISIBLE);
		}
	}

	public String getType()
	{
		return type;
	}

	/**
	 * Must be set before the city field is tapped when the Google Place API is off, since that
	 * path looks up this form's configuration by type.
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	public InformationsContentConfiguration getConfiguration()
	{
		return configuration;
	}

	/**
	 * Replaces the configuration without re-running setFieldsShown or setFieldsTitle, unlike
	 * bindConfiguration, so visibility and titles keep their earlier values.
	 */
	public void setConfiguration(InformationsContentConfiguration configuration)
	{
		this.configuration = configuration;
	}

	/**
	 * A ViewStub can be inflated only once and leaves the view tree after inflation. The btnChat
	 * null check keeps later calls from looking up the stub again.
	 */
	private void inflateChatStub()
	{
		if(btnChat == null)
		{
			ViewStub containerChat = (ViewStub) findViewById(R.id.stubChat);
			View chatLayout = containerChat.inflate();

			btnChat = (Button) chatLayout.findViewById(R.id.btnChat);
			ivChat = (ImageView) chatLayout.findViewById(R.id.ivChat);

			// Each press flips talkPublic and refreshes the icon. The setChatIcon call after this
			// makes the first display match the current value.
			btnChat.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					talkPublic = !talkPublic;
					setChatIcon();
				}
			});

			setChatIcon();
		}
	}
}
