/*
 * Builds a scrollable profile info view out of stacked blocs: a caller binds a fragment and a
 * profile, opens a bloc with addBlocInProfile or addProfileTypeWithTitle, then appends rows such
 * as contact items, dates, buttons, group controls, friend and function grids, and linked profile
 * cells. Every row method finds its container through getBlocLayout, so rows land in the bloc
 * opened last, or in the root layout's own item layout when none is open. The shared fields
 * oldView, hasContent and validBloc carry state between calls: oldView decides whether a separator
 * precedes the next row, hasContent drives checkViewContent, and most row methods raise validBloc.
 * bind and bindProperty must run before any row method, because rows read the profile, its type
 * configuration and the fragment's activity.
 */
package com.galrolix.myrse.component;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FriendsProfileAdapter;
import com.galrolix.framework.adapter.FunctionProfileAdapter;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.audio.AudioModel;
import com.galrolix.framework.audio.TrackListInfo;
import com.galrolix.framework.audio.TracklistActivity;
import com.galrolix.framework.component.GalrolixGridView;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.ProfileItemSectionGoogleMap;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.configuration.ProfileTypeSection;
import com.galrolix.framework.controller.ExecuteFunctionTask;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.GoogleMapFragment;
import com.galrolix.framework.fragment.ProfileFragment;
import com.galrolix.framework.fragment.ProfileInfoFragment;
import com.galrolix.framework.fragment.ProfileListProfileFragment;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.R;
import com.google.android.gms.maps.MapsInitializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/*
 * Classe qui sert d'intégration de la view table
 */
public class ProfileInfoViewIntegration extends RelativeLayout {

	/**
	 * Kinds of bloc row. The type picks the default picto, the map layout for LOCATION, and the
	 * action doAction runs on click; NONE and FAX rows have no doAction behaviour.
	 */
	public enum BlocItemType {
		NONE, PHONE, FAX, EMAIL, WEBSITE, LOCATION;
	}

	/**
	 * Created from the activity in the constructor and reused to inflate most sections, rows and
	 * separators.
	 */
	private final LayoutInflater inflater;
	/**
	 * Last row added to the current bloc; when non-null the next row gets a separator above it.
	 * Opening a new bloc resets it to null, so a bloc's first row has no separator.
	 */
	private View oldView = null;
	/**
	 * Section view opened most recently; getBlocLayout returns its llLayoutItemSection. Null until
	 * the first bloc is opened.
	 */
	private View blockCurrent = null;
	/**
	 * Set once any row is added and never reset in this class; checkViewContent hides the whole
	 * view while it is false.
	 */
	private boolean hasContent = false;
	/**
	 * Counter read through getValidBlocCount, raised by most row methods and by titled blocs.
	 */
	private int validBloc = 0;
	/**
	 * Configuration for the bound profile's type, resolved in bindProperty; read for the map
	 * display flag, the group flag and the section list.
	 */
	private ProfileTypeConfiguration profileTypeConfiguration;
	private BaseFragment<?> fragment;
	private Profile profile;
	/**
	 * Receives every section view opened by addBlocInProfile; clearBlocks empties it.
	 */
	private LinearLayout llSectionProfile;
	/**
	 * One title view in the root layout shared by all blocs; each addBlocInProfile call overwrites
	 * or hides it, so it reflects only the latest bloc.
	 */
	private TextView tv_title;
	/**
	 * Fallback parent for the last-post row when no bloc layout is found, where it is inserted at
	 * index 0.
	 */
	private LinearLayout llProfileInfo;
	/**
	 * Passed to the profile header rebinding and to every reflectively built profile cell.
	 */
	private ImageModel imageModel;

    public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Inflates profile_info_view with this view as root and attaches it, then caches the section
	 * container, the info container and the title view from that hierarchy.
	 */
	public ProfileInfoViewIntegration(FragmentActivity context, ImageModel imageModel) {
		super(context);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.profile_info_view, this, true);
		llSectionProfile = (LinearLayout) this.findViewById(R.id.llSectionProfile);
		llProfileInfo = (LinearLayout) this.findViewById(R.id.llProfileInfo);
		this.imageModel = imageModel;

		tv_title  = (TextView) findViewById(R.id.tv_title);

	}

	/*
	 * On associe au fragment
	 */
	public void bind(BaseFragment<?> fragment) {
		// The fragment supplies the activity, the image model and navigation for click handlers,
		// so it must be set before any row is added.
		this.fragment = fragment;
	}

	/*
	 * On associe les propriétés
	 */
	public void bindProperty(Profile profile) {
		this.profile = profile;
		// Resolved once here and reused by the row methods; binding another profile refreshes it.
		profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration()
				.getProfileTypeConfiguration(profile.getType());
	}

	public LinearLayout getBlocLayout() {
		// With no bloc open, the lookup searches this view's own hierarchy; findViewById returns
		// null when no view with that id exists there, which displayLastPost checks for.
		return  blockCurrent!=null ? (LinearLayout) blockCurrent.findViewById(R.id.llLayoutItemSection) : (LinearLayout) this.findViewById(R.id.llLayoutItemSection);
	}

	public void checkViewContent() {
		// Meant to be called after all rows are added: the whole view stays GONE until some row
		// has set hasContent.
		if (hasContent) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}

	public void checkOldBlocEmpty(){
		// Hides the current bloc when nothing was added to its item layout. It runs when the next
		// bloc opens, so the last bloc opened is only checked if another follows.
		if(blockCurrent !=null){
			LinearLayout llBlocSection = getBlocLayout();
			if(llBlocSection.getChildCount()==0){
				blockCurrent.setVisibility(View.GONE);
			}
		}
	}

	public void clearBlocks(){
		// Only section views are removed; blockCurrent, oldView, hasContent and validBloc keep
		// their values.
		if (llSectionProfile != null) {
			llSectionProfile.removeAllViews();
		}
	}

	/*
	 * Créé un bloc
	 */
	public void addBlocInProfile(String title, boolean llWhite){
		// Title display follows the profile type's isDisplayInfoBlocTitle flag; reads profile, so
		// bindProperty must have run.
		addBlocInProfile(title, llWhite, GalrolixApp.getInstance().getConfiguration()
				.getProfileTypeConfiguration(profile.getType()).isDisplayInfoBlocTitle());
	}

	public void addBlocInProfile(String title, boolean llWhite, boolean displayTitle) {
		// Closes the previous bloc first, hiding it if empty, then inflates a new profile_section
		// and makes it current.
		checkOldBlocEmpty();
		View view = inflater.inflate(R.layout.profile_section, null);
		
		TextView tvNameSection = (TextView) view.findViewById(R.id.tvNameSection);
		// The section's own name view is always hidden here; the title goes into the shared
		// tv_title instead.
		tvNameSection.setVisibility(View.GONE);

		// A shown title counts toward validBloc; a hidden or empty one does not.
		if(displayTitle==false || TextUtils.isEmpty(title)){
			tv_title.setVisibility(View.GONE);
		}else{
			// setPadding takes raw pixels, not density-independent units.
			tv_title.setPadding(10, 0, 0, 5);
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			validBloc++;
		}


		this.llSectionProfile.addView(view);
		this.blockCurrent = view;
		// Clearing oldView keeps a separator from appearing above the new bloc's first row.
		this.oldView = null;
		
		//suppression du fond blanc
		if(!llWhite){
			LinearLayout llLayoutItemSection = (LinearLayout) this.blockCurrent.findViewById(R.id.llLayoutItemSection);
			// Color 0 is fully transparent, removing the white background of the item layout.
			llLayoutItemSection.setBackgroundColor(0);
		}
	}
	
	/*
	 * Créé le bloc album image/message/photo
	 */
	public void addBlocMessageAlbumInSection(int nbImages, Long nbMessages){
		// The row is built only when a talk exists or there are images; for example, a null talk
		// id and nbImages 0 add nothing and leave the counters unchanged.
		if (profile.getTalkId() != null || nbImages != 0) {
			final LinearLayout llLayoutItemSection = getBlocLayout();
			// Inflated through the fragment activity's inflater rather than the field one.
			final View newBlocItem = fragment.getActivity().getLayoutInflater().inflate(R.layout.profile_message_album_section, null);
			Button btMessage =(Button)newBlocItem.findViewById(R.id.message);

			// When a previous item exists, a separator is added before this row.
			if (oldView != null) {
				this.addSeparator();
			}
			if (profile.getTalkId() != null) {
				btMessage.setVisibility(View.VISIBLE);
				// The label changes only for a non-zero count, otherwise the layout's text stays;
				// 1 gives the singular label, and 3 gives "3 " followed by the plural label.
				if (nbMessages != 0) {
					if (nbMessages == 1) {
						btMessage.setText(nbMessages + " " + Resources.StringResources.SINGLE_MESSAGE);
					} else {
						btMessage.setText(nbMessages + " " + Resources.StringResources.MULTI_MESSAGE);
					}
				}
				btMessage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens this profile through ShowProfileTask in FORCE_TALK mode, passing
						// its update stamp.
						new ShowProfileTask(profile.getProfileId(),
								profile.getUpdated(),
								fragment.getBaseActivity(),
								ShowProfileTask.ShowMode.FORCE_TALK).executeAsync(null);
					}
				});
			} else {
				btMessage.setVisibility(View.GONE);
			}

			// On the signed-in user's own profile, compared by profile id value, the message
			// button is hidden even when a talk exists.
			if (LoginModel.getInstance().getMyProfile() != null &&
					profile.getProfileId().longValue() == LoginModel.getInstance().getMyProfile().getProfileId().longValue()) {
				btMessage.setVisibility(View.GONE);
			}

			Button btImg =(Button)newBlocItem.findViewById(R.id.images);
			// Same singular and plural labelling as the messages; the button opens the album
			// fragment for this profile.
			if (nbImages == 0) {
				btImg.setVisibility(View.GONE);
				} else {
					if (nbImages == 1) {
						btImg.setText(nbImages + " " + Resources.StringResources.SINGLE_IMAGE);
					} else {
						btImg.setText(nbImages + " " + Resources.StringResources.MULTI_IMAGES);
					}
					btImg.setVisibility(View.VISIBLE);
					btImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						AlbumFragment abmfragment = AlbumFragment.createFragment(profile.getProfileId());
						fragment.getBaseActivity().showFragment(abmfragment, true, true);
					}
				});
			}

			// The row is kept only if at least one button stayed visible; for example, the user's
			// own profile with zero images hides both and nothing is attached. Only then do
			// oldView, hasContent and validBloc change.
			if (btImg.getVisibility() == View.VISIBLE || btMessage.getVisibility() == View.VISIBLE) {
				this.oldView = newBlocItem;
				this.hasContent = true;
				this.validBloc++;
				llLayoutItemSection.addView(newBlocItem);
			}
		}
	}

	/*
	 * Permet de réaliser un callback lors du clic
	 */
	public void doAction(BlocItemType type, String content) {
		// Logs an analytics page click with the event matching the type, then acts: email compose,
		// map, phone dial or in-app link. FAX and NONE fall to the default and do nothing.
		switch (type) {
		case EMAIL:
			GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(fragment.getBaseActivity(), profile, GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickEmailWithProfileType, GoogleAnalyticsModel.SocialAction.None);
			Util.sendEmail(content, "", "");
			break;
		case LOCATION:

			GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(fragment.getBaseActivity(), profile, GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickMapWithProfileType, GoogleAnalyticsModel.SocialAction.None);
			// Location, title and subtitle default to the profile's own, but a location profile
			// that has a location replaces all three, with its location content as the subtitle.
			Location location = profile.getLocation();
			String displayName = profile.getDisplayName();
			String profileName = profile.getProfileName();
            if (profile.getLocationProfile() != null && profile.getLocationProfile().getLocation() != null ) {
                location = profile.getLocationProfile().getLocation();
				displayName = profile.getLocationProfile().getDisplayName();
				profileName = profile.getLocationProfile().getLocation().getContent(true);
            }
			// No map opens when neither source supplies a location.
			if (location != null) {
				BaseActivity.showActivity(fragment.getBaseActivity(),
						GoogleMapFragment.createFragment (location.getLatitude(), location.getLongitude(), displayName, profileName));
			}
			break;
		case PHONE:
			GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(fragment.getBaseActivity(), profile, GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickCallWithProfileType, GoogleAnalyticsModel.SocialAction.None);
			Util.makePhoneDial(content);
			break;
		case WEBSITE:
			GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(fragment.getBaseActivity(), profile, GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickUrlWithProfileType, GoogleAnalyticsModel.SocialAction.None);
			BaseActivity.openLinkInApplication(fragment.getBaseActivity(), content, true);
			break;
		default:
			break;
		}

	}

	/*
	 * Créé un bloc simple
	 */
	public void addBlocItemInSection(BlocItemType type, String content) {
		// Each overload fills the missing title, picto or listener with null; all end in the
		// five-argument version.
		addBlocItemInSection(type, null, content);
	}

	public void addBlocItemInSection(BlocItemType type, String title, String content) {
		addBlocItemInSection(type, title, content, (String) null);
	}

	public void addBlocItemInSection(BlocItemType type, String title, String content, View.OnClickListener listener) {
		addBlocItemInSection(type, title, content, null, listener);
	}

	public void addBlocItemInSection(BlocItemType type, String title, String content, String picto) {
		addBlocItemInSection(type, title, content, picto, null);
	}

	/**
	 * Adds one icon-and-text row. A given title replaces content as the shown text, while the
	 * click action still receives content. A given listener replaces the default click action and
	 * removes link handling; a given picto replaces the type's default icon.
	 */
	public void addBlocItemInSection(final BlocItemType type, String title, final String content, String picto, View.OnClickListener listener) {
		// Blank content skips the row, except a LOCATION row on a profile with a location profile,
		// whose text can come from that profile below; for example, content "  " with type PHONE
		// returns without counting.
		if((content==null || content.trim().equals("")) && !(type == BlocItemType.LOCATION && profile.getLocationProfile() != null)){
			return;
		}
		// Counted before any view is built, so every call that passes the check adds exactly one
		// row.
		this.validBloc++;
		final LinearLayout llLayoutItemSection = getBlocLayout();

		int layoutToInflate = R.layout.profile_item_section;
		if (type == BlocItemType.LOCATION) {
			// Only LOCATION rows use the layout that holds the map wrapper.
			layoutToInflate = R.layout.profile_item_section_map;
		}
		final View newBlocItem = inflater.inflate(layoutToInflate, null);
		if (this.oldView != null) {
			this.addSeparator();
		}

		llLayoutItemSection.addView(newBlocItem);
		GalrolixTextView child = (GalrolixTextView) newBlocItem.findViewById(R.id.tvContentItemSection);

		if (title != null) {
			child.setText(title);
		} else {
			// Content is parsed as HTML with underlines removed, so markup in content is rendered
			// rather than shown literally.
			child.setText(Util.fromHtmlNoUnderline(content));
		}

		if (type == BlocItemType.NONE) {
			// Only NONE rows make links inside the text clickable; other types rely on the row
			// click running doAction.
			child.setMovementMethod(LinkMovementMethod.getInstance());
		}

		ImagePictoView ivPictItemSection = (ImagePictoView) newBlocItem.findViewById(R.id.ivPictItemSection);

		// The default click passes the type and the original content, not the title, to doAction.
		newBlocItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAction(type, content);
			}
		});

		// An empty listener that swallows taps; FAX and NONE rows install it so tapping them does
		// nothing, unless a caller listener replaces it.
		View.OnClickListener defaultListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		};
		
		if (listener != null) {
			// A caller listener replaces the doAction handler here and, through defaultListener,
			// the empty one used by FAX and NONE; link movement is removed from the text.
			newBlocItem.setOnClickListener(listener);
			defaultListener = listener;
			child.setMovementMethod(null);
		}

		switch (type) {
		case EMAIL:
			if (picto == null) {
				ivPictItemSection.setChar(PictoCollection.AROBAS);
			}
			break;
		case FAX:
			if (picto == null) {
				ivPictItemSection.setChar(PictoCollection.FAX);
			}
			newBlocItem.setOnClickListener(defaultListener);
			break;
		case LOCATION:

			final RelativeLayout rlMapWrapper = (RelativeLayout) newBlocItem.findViewById(R.id.mapViewWrapper);
			// With the map enabled for this profile type, the wrapper opens a map on tap,
			// preferring the location profile's location and name over the profile's own.
			// Otherwise a location profile's name is drawn in black with its address below in
			// gray.
			if (profileTypeConfiguration.getDisplayMap()) {
				rlMapWrapper.setVisibility(View.VISIBLE);
				rlMapWrapper.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Location location = profile.getLocation();
						String displayName = profile.getDisplayName();

						if(profile.getLocationProfile() != null && profile.getLocationProfile().getLocation() != null){
							location = profile.getLocationProfile().getLocation();
							displayName = profile.getLocationProfile().getDisplayName();
							profile.getLocationProfile().getLocation().getContent(true);
						}
						// location comes from the profile when no usable location profile exists.
						// A profile without any location opens no map.
						if (location == null) {
							return;
						}
						// The map subtitle is passed empty here, while doAction passes a profile
						// name.
						GoogleMapFragment gFrag = GoogleMapFragment.createFragment (location.getLatitude(), location.getLongitude(), displayName, "");
							fragment.getBaseActivity().showFragment(gFrag, true, true);

					}
				});
			} else if (profile.getLocationProfile() != null) {
				// When the map is off and no location profile exists, the text set from title or
				// content is left as it is.
				String contentLocationName = profile.getLocationProfile().getDisplayName();
				String contentLocation = null;
				if(profile.getLocationProfile().getLocation() != null) {
					contentLocation = profile.getLocationProfile().getLocation().getContent(true);
				}

				// A name without a location shows the black name alone; without a name, the
				// earlier text stays even if a location exists.
				if(contentLocationName != null) {
					Spannable word = new SpannableString(contentLocationName);
					word.setSpan(new ForegroundColorSpan(Color.BLACK), 0, word.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					child.setText(word);

					if(contentLocation != null) {
						// A newline span puts the address on the line below the name.
						Spannable lineBreak = new SpannableString("\n");
						child.append(lineBreak);

						Spannable wordTwo = new SpannableString(contentLocation);
						wordTwo.setSpan(new ForegroundColorSpan(Color.GRAY), 0, wordTwo.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						child.append(wordTwo);
					}
				}
			}

			if (picto == null) {
				ivPictItemSection.setChar(PictoCollection.LOCATION);
			}
			break;
		case NONE:
			newBlocItem.setOnClickListener(defaultListener);
			if (picto == null) {
				ivPictItemSection.setVisibility(View.GONE);
			}
			break;
		case PHONE:
			if (picto == null) {
				ivPictItemSection.setChar(PictoCollection.PHONE);
			}
			break;
		case WEBSITE:
			if (picto == null) {
				ivPictItemSection.setChar(PictoCollection.PLANET);
			}
			break;
		default:
			break;
		}

		// Applied after the switch so an explicit picto overrides every default, including NONE,
		// where the icon would otherwise be hidden.
		if (picto != null) {
			ivPictItemSection.setChar(picto);
		}
		
		// Each added row becomes oldView, so the next row gets a separator above it.
		this.oldView = newBlocItem;
		this.hasContent = true;
	}


	public void addBlocDate() {
		// A date row appears only with a start date; the end date may be null and is passed
		// through as is.
		if (profile.getStartDate() != null) {
			this.validBloc++;
			final LinearLayout llLayoutItemSection = getBlocLayout();
			int layoutToInflate = R.layout.profile_item_section;

			final View newBlocItem = inflater.inflate(layoutToInflate, null);
			if (this.oldView != null) {
				this.addSeparator();
			}

			llLayoutItemSection.addView(newBlocItem);
			TextView child = (TextView) newBlocItem.findViewById(R.id.tvContentItemSection);
			ImagePictoView ivPictItemSection = (ImagePictoView) newBlocItem.findViewById(R.id.ivPictItemSection);
			ivPictItemSection.setChar(PictoCollection.CLOCK);

			String content = "";
			Date newEndDate = null;
			if (profile.getEndDate() != null) {
				newEndDate = profile.getEndDate();
			}
			// Text comes from DateModel.getEventString with the start date, the optional end date
			// and the full-day flag.
			content += DateModel.getEventString(profile.getStartDate(), newEndDate, profile.getFullDay());
			child.setText(content);

			// An empty listener makes the row take taps without any action.
			newBlocItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			this.oldView = newBlocItem;
			this.hasContent = true;
		}
	}

	/**
	 * Ajout du bloc du bouton appel téléphonique
	 */
	public void addBlocButtonPhoneCall(final String number, String text) {

		// A null or empty number adds nothing and leaves the counters unchanged.
		if (number == null || number.length() == 0) return;

		this.validBloc++;
		final LinearLayout llLayoutItemSection = getBlocLayout();
		int layoutToInflate = R.layout.profile_info_item_button;

		final View newBlocItem = inflater.inflate(layoutToInflate, null);
		if (this.oldView != null) {
			this.addSeparator();
		}

		llLayoutItemSection.addView(newBlocItem);

		newBlocItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// The button shows the caller's label while tapping dials number, so label and number can
		// differ.
		Button btMakeCall = (Button) newBlocItem.findViewById(R.id.btMakeCall);
		btMakeCall.setText(text);
		btMakeCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.makePhoneDial(number);

			}
		});

		this.oldView = newBlocItem;
		this.hasContent = true;

	}

	/*
	 * Ajout de la description
	 */
	public void addBlocDescription(String content) {
		// Blank descriptions add nothing; the text is set as plain text, not parsed as HTML, and
		// no separator is added above it.
		if((content==null || content.trim().equals(""))){
			return;
		}
		this.validBloc++;
		final LinearLayout llLayoutItemSection = getBlocLayout();
		final View newBlocItem = inflater.inflate(R.layout.profile_item_section_description, null);
		TextView child = (TextView) newBlocItem.findViewById(R.id.tvDescription);
		child.setText(content);
		llLayoutItemSection.addView(newBlocItem);
		newBlocItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens this profile in ProfileFragment, passing its id in both id positions;
					// anything thrown by execute is printed and swallowed.
					new ShowProfileTask(profile.getProfileId(), null, profile.getProfileId(), ProfileFragment.class, fragment.getBaseActivity()).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		this.oldView = newBlocItem;
		this.hasContent = true;
	}
	
	/*
	 * Ajout du group et des membres
	 */
	public void addBlocGroup(){
		// Defaults to showing the members button.
		addBlocGroup(true);
	}
	
	public void addBlocGroup(boolean displayMembers) {
		// Only profile types configured as groups get this bloc. It opens its own titled bloc,
		// closing the previous one, so the group row goes into the new bloc.
		if (profileTypeConfiguration.isGroup()) {
			// validBloc rises here and again inside addBlocInProfile when the forced title is
			// non-empty.
			this.validBloc++;
			this.addBlocInProfile(Resources.StringResources.PROFILE_GROUP, true, true);
			final LinearLayout llLayoutItemSection = getBlocLayout();
			int layoutToInflate = R.layout.profile_item_group;
			
			final View newBlocItem = inflater.inflate(layoutToInflate, null);
			
			llLayoutItemSection.addView(newBlocItem);
			
			Button btMembers = (Button) newBlocItem.findViewById(R.id.btMembers);
			
			btMembers.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.getBaseActivity().showFragment(ProfileListProfileFragment.createFragment(profile.getProfileId()), true, true);
				}
			});

			// Hides the members button together with its icon and disclosure arrow.
			if (!displayMembers) {
				newBlocItem.findViewById(R.id.btMembers).setVisibility(View.GONE);
				newBlocItem.findViewById(R.id.ivMembersIcon).setVisibility(View.GONE);
				newBlocItem.findViewById(R.id.ivMembersDisclosure).setVisibility(View.GONE);
			}
			// After a subscription or notification change succeeds, the profile is reloaded from
			// ProfileModel and the controls rebound with this same listener, so later taps refresh
			// too. The reload replaces the profile field used by the whole view.
			final Task.ITaskListener<Void> listener = new Task.ITaskListener<Void>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception exception) {

				}

				@Override
				public void onCancel() {
					
				}

				@Override
				public void onSuccess(Void result) {
					profile = ProfileModel.getInstance().getProfile(profile.getProfileId());
					bindGroupPropriety(newBlocItem, this);
				}
			};
			// The first binding uses the profile state as it stands now.
			bindGroupPropriety(newBlocItem, listener);

			this.oldView = newBlocItem;
			this.hasContent = true;
		}
	}

	public void addBlocFriends(List<ProfileSummary> friendsList) {
		// A null or empty list adds nothing. At most six friends go into the grid, and the See all
		// link opens the full subscriber list.
		if(friendsList == null || friendsList.size() == 0){
			return;
		}

		this.validBloc++;
		// The separator goes into the current bloc, and the grid is added to that same bloc
		// afterwards.
		if (this.oldView != null) {
			this.addSeparator();
		}
		int layoutToInflate = R.layout.profile_section_friends;

		final View view = inflater.inflate(layoutToInflate, null);
		GalrolixGridView gvFriends = (GalrolixGridView) view.findViewById(R.id.gvFriends);
		TextView seeAll = (TextView) view.findViewById(R.id.tvSeeAll);

		// checkSize also sets the See all link's visibility.
		final List<ProfileSummary> smallerList = checkSize(friendsList, seeAll);

		seeAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a subscriber list for this profile with fixed arguments: the skill profile
				// type, status YES and the label subscribers.
				ProfileListSubscribeFragment subscribeFragment = ProfileListSubscribeFragment.createFragment(GalrolixApp.PROFILE_TYPE_SKILL, profile.getProfileId(),
						false, SubscriptionStatus.YES, "subscribers", true);
				fragment.getBaseActivity().showFragment(subscribeFragment, true, true);
			}
		});

		FriendsProfileAdapter frAdapter = new FriendsProfileAdapter(fragment.getBaseActivity(), smallerList, fragment.getImageModel());
		gvFriends.setAdapter(frAdapter);
		gvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				try {
					Class<?> cls = ProfileInfoFragment.class;
					// Position indexes the trimmed list the adapter shows, so it stays within the
					// first six entries.
					final ProfileSummary profileSummary = smallerList.get(position);
					new ShowProfileTask(profileSummary.getProfileId(), null, profile.getProfileId(), cls, fragment.getBaseActivity(), ShowProfileTask.ShowMode.DEFAULT).executeAsync(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		LinearLayout llBlocSection = getBlocLayout();
		llBlocSection.addView(view);
		this.oldView = view;
		this.hasContent = true;
	}

	/**
	 * Copies at most six entries into a new list; for example, 9 friends give the first 6 and a
	 * visible See all, while 4 friends give all 4 and a hidden link. The copy does not change when
	 * friendsList is later resized.
	 */
	private List<ProfileSummary> checkSize(List<ProfileSummary> friendsList, TextView seeAll) {
		List<ProfileSummary> smallerList = new ArrayList<ProfileSummary>();
		if (friendsList.size() > 6) {
			seeAll.setVisibility(View.VISIBLE);
			smallerList.addAll(friendsList.subList(0, 6));
		} else{
			seeAll.setVisibility(View.GONE);
			smallerList.addAll(friendsList);
		}
		return smallerList;
	}

	/*
	 * Ajout du séparateur
	 */
	public void addSeparator() {
		// Appends to the current bloc's item layout, the same place the next row goes, so callers
		// add it just before that row.
		View separator = inflater.inflate(R.layout.profile_section_separator, null);
		LinearLayout llLayoutItemSection = getBlocLayout();
		llLayoutItemSection.addView(separator);
	}


	/*
	 * Gestion des groupes
	 */
	protected void bindGroupPropriety(View newBlocItem, final Task.ITaskListener<Void> listener) {
		// When hosted by a ProfileFragment, its header is rebound first so it reflects the latest
		// profile. The notify icon shows the current notification flag, and the subscribe button
		// shows the join or quit state.
		if (fragment instanceof ProfileFragment) {
			((ProfileFragment)fragment).profileHeader.bindProperties(profile, null, false, imageModel);
		}
		
		ImageView ivNotify = (ImageView) newBlocItem.findViewById(R.id.ivNotify);
		setIconCheck(ivNotify, profile.isNotification());
		Button btNotify = (Button) newBlocItem.findViewById(R.id.btNotify);
		btNotify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The profile is read at tap time, not bind time, so the latest reloaded state is
				// used; the current subscription status is sent with the notification flag
				// inverted.
				new SetFriendshipTask(profile.getProfileId(), profile.getSubscriptionStatus(), !profile.isNotification(), fragment.getBaseActivity()).executeAsync(listener);
			}
		});
		Button btSubscribe = (Button) newBlocItem.findViewById(R.id.btSubscribe);
		
		ImageView ivSubscribe = (ImageView) newBlocItem.findViewById(R.id.ivSubscribe);
		setGroupAbonnementImage(ivSubscribe, btSubscribe, profile.getSubscriptionStatus());
		
		btSubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-subscribed profile is joined with notifications on; a subscribed one is
				// left with notifications off.
				if(profile.getSubscriptionStatus() != SubscriptionStatus.YES){
					new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.YES, true, fragment.getBaseActivity()).executeAsync(listener);
				} else {
					new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.NO, false, fragment.getBaseActivity()).executeAsync(listener);
				}
			} 
		});
	}

	/**
	 * Picks the checked or unchecked drawable from value.
	 */
	private void setIconCheck(ImageView image, boolean value) {
		if(value){
			image.setImageResource(R.drawable.icon_check);
		} else{
			image.setImageResource(R.drawable.icon_uncheck);
		}
	}

	/**
	 * YES shows the quit label and a checked icon, NO the join label and an unchecked icon;
	 * UNDEFINED only unchecks the icon and keeps the layout's button text. statut must not be
	 * null, since switching on a null enum throws.
	 */
	private void setGroupAbonnementImage(ImageView image, TextView text, SubscriptionStatus statut) {
		switch (statut) {
		case YES:
			text.setText(Resources.StringResources.PROFILE_GROUP_QUIT);
			setIconCheck(image, true);
			break;
		case NO:
			text.setText(Resources.StringResources.PROFILE_GROUP_JOIN);
			setIconCheck(image, false);
			break;
		case UNDEFINED:
			setIconCheck(image, false);
			break;

		default:
			break;
		}
	}

	public void addBlocFunction(List<Function> functionInstances) {
		// A null or empty list adds nothing. The grid does not become oldView, so a row added next
		// in the same bloc gets no separator above it.
		if (functionInstances == null || functionInstances.isEmpty()) {
			return;
		}
		validBloc++;
		if (oldView != null) {
			addSeparator();
		}
		int layoutToInflate = R.layout.profile_section_function;
		final View view = inflater.inflate(layoutToInflate, null);
		GalrolixGridView gridview = (GalrolixGridView) view.findViewById(R.id.gridviewFunctions);
		final FunctionProfileAdapter functionProfileAdapter = new FunctionProfileAdapter(fragment.getBaseActivity(), functionInstances, fragment.getImageModel());
		gridview.setAdapter(functionProfileAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				// The tapped item comes from the adapter and runs through ExecuteFunctionTask.
				Function function = (Function) functionProfileAdapter.getItem(position);
				new ExecuteFunctionTask(fragment.getBaseActivity(), function).execute();

            }
        });

        LinearLayout llBlocSection = getBlocLayout();
        llBlocSection.addView(view);
        hasContent = true;
    }

    public void displayLastPost() {
		// The row counts toward hasContent but neither validBloc nor oldView, and no separator
		// precedes it.
		View viewLastPost = inflater.inflate(R.layout.profile_info_lastpost, null);
		final TextView tvLastPost = (TextView) viewLastPost.findViewById(R.id.tvLastPost);
		RelativeLayout rlLastPost = (RelativeLayout) viewLastPost.findViewById(R.id.rlLastPost);

		if (profile.getLastPost() != null) {
			rlLastPost.setVisibility(View.VISIBLE);
			tvLastPost.setText(profile.getLastPost());
			rlLastPost.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Tapping reopens the profile with the hosting fragment's own class.
						new ShowProfileTask(profile.getProfileId(), null, profile.getProfileId(), fragment.getClass(), fragment.getBaseActivity()).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			LinearLayout llBlocSection = getBlocLayout();
			// Without a bloc layout the row is inserted at the top of llProfileInfo.
			if (llBlocSection != null) {
				llBlocSection.addView(viewLastPost);
			} else {
				llProfileInfo.addView(viewLastPost, 0);
			}
			hasContent = true;
		} else {
			// Nothing is attached in this branch; the inflated view is discarded.
			rlLastPost.setVisibility(View.GONE);
		}

	}

	public void addOtherProfile(Map<ProfileTypeSection, List<ProfileSummary>> mprofiles){
		
		// A null or empty map adds nothing. Otherwise validBloc rises once per call, not once per
		// profile.
		if(mprofiles==null || mprofiles.isEmpty()){
			return;
		}

		this.validBloc++;
		List<ProfileTypeSection> sections = this.profileTypeConfiguration.getSections();
		// Sections are visited in the order the type configuration lists them; sections missing
		// from mprofiles are skipped.
		for(ProfileTypeSection section : sections){
			List<ProfileSummary> profiles = mprofiles.get(section);
			if (profiles != null) {
				View llLayoutItemSection = null;
				// Same lookup as getBlocLayout, kept as a plain View so both LinearLayout and
				// RelativeLayout parents can receive cells.
				if (this.blockCurrent != null) {
					llLayoutItemSection = (View) this.blockCurrent.findViewById(R.id.llLayoutItemSection);
				} else {
					llLayoutItemSection = (View) this.findViewById(R.id.llLayoutItemSection);
				}

				for(int index=0; index<profiles.size(); index++) {
					// Separators go between entries by index, so one is also added after an entry
					// whose cell could not be built.
					if (index>0) {
						this.addSeparator();
					}

					ProfileSummary profile = profiles.get(index);
					View newBlocItem = getViewProfile(section, profile, llLayoutItemSection);
					// Sections without a cell class, and cells whose construction failed, are
					// skipped.
					if (newBlocItem == null) {
						continue;
					}
					// Only LinearLayout or RelativeLayout parents receive the cell; a parent of
					// any other type receives nothing.
					if(llLayoutItemSection instanceof LinearLayout){
						((LinearLayout)llLayoutItemSection).addView(newBlocItem);
						hasContent = true;
					} else if(llLayoutItemSection instanceof RelativeLayout){
						((RelativeLayout)llLayoutItemSection).addView(newBlocItem);
						hasContent = true;
					} 
				}
			}
		}
	}

	public View getViewProfile(ProfileTypeSection section, ProfileSummary profileSummary, View parent){
		// Builds the section's cell class by reflection through its constructor taking
		// BaseActivity, LayoutInflater, ViewGroup, ImageModel and an empty Bundle, binds the
		// summary and returns the cell view. Returns null when the section has no cell class or
		// construction throws, for example when the class lacks that exact constructor.
		final Class<? extends ProfileBaseCell> profileCellClass = section.getProfileCell();
		if(profileCellClass == null)
			return null;

		ProfileBaseCell profileCell = null;
		try {
			profileCell = profileCellClass.getDeclaredConstructor(
					BaseActivity.class, LayoutInflater.class, ViewGroup.class, ImageModel.class, Bundle.class)
					.newInstance(fragment.getBaseActivity(), fragment.getActivity().getLayoutInflater(), parent, imageModel, new Bundle());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		profileCell.bind(profileSummary);
		return profileCell.getCellView();
	}


	public int getValidBlocCount(){
		// Accumulated by the row methods and never reset within this class.
		return validBloc;
	}


	protected boolean isGroup(){
		// Compares the bound profile's type with the app's group type constant; the type must be
		// non-null.
		return profile.getType().equals(GalrolixApp.PROFILE_TYPE_GROUP);
	}

	protected boolean isEvent(){
		// Compares the bound profile's type with the app's event type constant; the type must be
		// non-null.
		return profile.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT);
	}

	
	/*
	 * Ajout de la carte Google Maps
	 */
	public void addBlocGoogleMap(Profile profile) {
		// Only a profile with a location gets a map; maps are initialized with the current
		// activity before the map view is built. The check and the map use the parameter profile.
		if (profile.getLocation() != null) {
			try {
				MapsInitializer.initialize(Util.getCurrentActivity());
				ProfileItemSectionGoogleMap newBlocItem = new ProfileItemSectionGoogleMap(getContext(), null, profile);
				
				if (oldView != null) {
		            this.addSeparator();
		        }
				
				getBlocLayout().addView(newBlocItem);
		        oldView = newBlocItem;
		        hasContent = true;
		        fragment.addMapViewFix();
			} catch (Exception e) {
				// If anything above throws, a plain LOCATION text row is added instead, built from
				// the bound profile field's location rather than the parameter.
				addBlocItemInSection(BlocItemType.LOCATION, this.profile.getLocation().getContent(true));
			}
		}
	}

    public void addBlocButton(String text, View.OnClickListener onClickListener) {
        // Uses the call-button layout and attaches the given listener to its btMakeCall button.
        addBlocButton(text, R.layout.profile_info_item_button, onClickListener);
    }

    public void addBlocButton(String text, int layoutToInflate, View.OnClickListener onClickListener) {
        // Empty text or a layout id of -1 adds nothing; any other layout must contain a Button
        // with id btMakeCall.
        if (TextUtils.isEmpty(text) || layoutToInflate == -1) return;

        this.validBloc++;
        final LinearLayout llLayoutItemSection = getBlocLayout();

        final View newBlocItem = inflater.inflate(layoutToInflate, null);
        if (this.oldView != null) {
            this.addSeparator();
        }

        llLayoutItemSection.addView(newBlocItem);

        newBlocItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Button btMakeCall = (Button) newBlocItem.findViewById(R.id.btMakeCall);
        btMakeCall.setText(text);
        btMakeCall.setOnClickListener(onClickListener);

        this.oldView = newBlocItem;
        this.hasContent = true;

    }

    public void addBlocTwoButtons(String pictoOne, String textOne, View.OnClickListener onClickListenerOne,
                                  String pictoTwo, String textTwo, View.OnClickListener onClickListenerTwo) {
        // Skipped only when both labels are empty; with one empty, both buttons are still built,
        // one with blank text.
        if (TextUtils.isEmpty(textOne) && TextUtils.isEmpty(textTwo)) return;

        this.validBloc++;
        final LinearLayout llLayoutItemSection = getBlocLayout();

        final View newBlocItem = inflater.inflate(R.layout.profile_info_item_two_button, null);
        if (this.oldView != null) {
            this.addSeparator();
        }

        llLayoutItemSection.addView(newBlocItem);

        newBlocItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        View buttonOne = newBlocItem.findViewById(R.id.buttonOne);
        ((PictoView)buttonOne.findViewById(R.id.pvButton)).setChar(pictoOne);
        ((TextView)buttonOne.findViewById(R.id.tvButton)).setText(textOne);
        buttonOne.setOnClickListener(onClickListenerOne);

        View buttonTwo = newBlocItem.findViewById(R.id.buttonTwo);
        ((PictoView)buttonTwo.findViewById(R.id.pvButton)).setChar(pictoTwo);
        ((TextView)buttonTwo.findViewById(R.id.tvButton)).setText(textTwo);
        buttonTwo.setOnClickListener(onClickListenerTwo);

        this.oldView = newBlocItem;
        this.hasContent = true;

    }

	public void addBlockTrackListInfos() {
		// A null or empty list adds nothing; otherwise each track list gets its own counted row
		// with a separator before it when a row precedes.
		if (profile.getTrackListInfos() == null || profile.getTrackListInfos().isEmpty()) return;

		for (final TrackListInfo trackListInfo : profile.getTrackListInfos()) {
			this.validBloc++;
			final LinearLayout llLayoutItemSection = getBlocLayout();

			final View newBlocItem = inflater.inflate(R.layout.profile_info_item_track_list, null);
			if (this.oldView != null) {
				this.addSeparator();
			}

			llLayoutItemSection.addView(newBlocItem);

			newBlocItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping opens TracklistActivity with this list's player plugin class, type
					// and id.
					TracklistActivity.showActivity(fragment.getActivity(), trackListInfo.getPlayerPluginClass(), trackListInfo.getType(), trackListInfo.getId());
				}
			});

			ImageView imageView = (ImageView) newBlocItem.findViewById(R.id.ivTrackList);
			// Logo, font and play label all come from AudioModel for this list's player plugin.
			imageView.setImageDrawable(AudioModel.getInstance().getPlayerLogo(trackListInfo.getPlayerPluginClass()));

			GalrolixTextView textView = (GalrolixTextView) newBlocItem.findViewById(R.id.tvTrackListPlay);
			textView.setTypeface(AudioModel.getInstance().getFont(trackListInfo.getPlayerPluginClass()));
			textView.setText(AudioModel.getInstance().getPlayLabel(trackListInfo));

			this.oldView = newBlocItem;
			this.hasContent = true;
		}
	}

	public void addProfileTypeWithTitle(String title, boolean llWhite, boolean displayTitle,
						Map<ProfileTypeSection, List<ProfileSummary>> mprofiles, ProfileTypeSection section) {
		// Stays true until some summary matches the section's type, and decides whether the
		// section is attached at all.
		boolean voidSection = true;

		// Closes the previous bloc as addBlocInProfile does, but here the title goes into the
		// section's own name view.
		checkOldBlocEmpty();
		View view = inflater.inflate(R.layout.profile_section, null);

		TextView tvNameSection = (TextView) view.findViewById(R.id.tvNameSection);
		tvNameSection.setBackgroundColor(0);

		tvNameSection.setText(title);

		// The new section becomes current before it is attached, so rows and separators go into it
		// even while detached.
		this.blockCurrent = view;
		this.oldView = null;

		//suppression du fond blanc
		if(!llWhite){
			LinearLayout llLayoutItemSection = (LinearLayout) this.blockCurrent.findViewById(R.id.llLayoutItemSection);
			llLayoutItemSection.setBackgroundColor(0);
		}

		// mprofiles must be non-null; a section absent from it yields null and the section is
		// never attached, though it stays blockCurrent.
		List<ProfileSummary> profiles = mprofiles.get(section);
		if (profiles != null) {
			View llLayoutItemSection = null;
			if (this.blockCurrent != null) {
				llLayoutItemSection = (View) this.blockCurrent.findViewById(R.id.llLayoutItemSection);
			} else {
				llLayoutItemSection = (View) this.findViewById(R.id.llLayoutItemSection);
			}

			for(int index=0; index<profiles.size(); index++) {
				// The separator is added by index before the type check, so skipped summaries can
				// still leave separators in the section.
				if (index > 0) {
					this.addSeparator();
				}

				ProfileSummary profile = profiles.get(index);
				// Only summaries whose type equals the section's profile type are shown; for
				// example, three summaries with one match yield one cell.
				if (!profile.getType().equals(section.getProfileType())) {
					continue;
				}
				// A matching type marks the section as non-empty even if its cell then fails to
				// build.
				if (voidSection) {
					voidSection = false;
				}
				View newBlocItem = getViewProfile(section, profile, llLayoutItemSection);
				if (newBlocItem == null) {
					continue;
				}
				if(llLayoutItemSection instanceof LinearLayout){
					((LinearLayout)llLayoutItemSection).addView(newBlocItem);
					hasContent = true;
				} else if(llLayoutItemSection instanceof RelativeLayout){
					((RelativeLayout)llLayoutItemSection).addView(newBlocItem);
					hasContent = true;
				}

			}

            // The section joins llSectionProfile only after a matching summary was found;
            // otherwise it stays detached while still being blockCurrent.
            if (!voidSection) {
                llSectionProfile.addView(view);
            }
		}
	}
}
