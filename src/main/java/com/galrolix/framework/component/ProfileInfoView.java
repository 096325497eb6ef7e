/*
 * Builds a scrolling profile page as a stack of section blocks. Each block is a profile_section
 * view added to llSectionProfile, and rows such as contact items, dates, buttons, friend and
 * function grids and profile cells go into the block's llLayoutItemSection. bind and bindProperty
 * must run first, because almost every method reads the fragment, the profile or the configuration
 * looked up for the profile's type. blockCurrent names the block that receives new rows, and
 * oldView holds the last row so that the next row gets a separator first. hasContent and validBloc
 * record what was added, and click handlers start tasks, fragments or activities through the bound
 * fragment.
 */
package com.galrolix.framework.component;

import android.app.Dialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FriendsProfileAdapter;
import com.galrolix.framework.adapter.FunctionProfileAdapter;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.audio.AudioModel;
import com.galrolix.framework.audio.IPlayerPlugin;
import com.galrolix.framework.audio.TrackListInfo;
import com.galrolix.framework.audio.TracklistActivity;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.configuration.ProfileTypeSection;
import com.galrolix.framework.controller.ExecuteFunctionTask;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task.ITaskListener;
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
import com.galrolix.framework.model.FriendshipModel;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Friendship;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.ro.FriendshipRO.SubscriptionStatusRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.google.android.gms.maps.MapsInitializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProfileInfoView extends RelativeLayout {

    /**
     * Replaced by addRateProfileCell with an inflater from the current base activity, so every
     * later inflate in this view, and getInflater, uses that one.
     */
    protected LayoutInflater inflater;
    /**
     * Stays null until bindProperty runs. addBlocGroup, the addOtherProfile methods and LOCATION
     * rows read it, so those calls need bindProperty first.
     */
    protected ProfileTypeConfiguration profileTypeConfiguration;
    /**
     * Last row added to the current block. While it is null, the next row is the block's first and
     * gets no separator. Each method that starts a block sets it back to null.
     */
    protected View oldView = null;
    /**
     * Host fragment. Rows use it to reach the activity, the image model and showFragment, so bind
     * must run before any row is added or tapped.
     */
    protected BaseFragment<?> fragment;
    protected Profile profile;
    protected Friendship friendship;
    protected ImageModel imageModel;
    /**
     * Section that receives new rows. While it is null, rows go to the first llLayoutItemSection
     * found in this view's own hierarchy.
     */
    protected View blockCurrent = null;
    /**
     * Set to true by the add methods. checkViewContent reads it, and clearBlocks does not reset
     * it.
     */
    protected boolean hasContent = false;

    protected LinearLayout llSectionProfile;
    protected TextView tv_title;
    protected LinearLayout llProfileInfo;
    /**
     * Increments once for each accepted item and once for each shown page title. Nothing here
     * decrements it, and getValidBlocCount exposes it.
     */
    protected int validBloc = 0;

    /**
     * Rating bar of the page's rate cell, set by addRateProfileCell. updateFriendship redraws this
     * bar, not the one inside the dialog.
     */
    protected RatingBar ratingBar;

    /**
     * Kind of an addBlocItemInSection row. It picks the layout, the default icon and the action
     * doAction runs on tap. doAction only has cases for LOCATION, PHONE, WEBSITE and EMAIL.
     */
    public enum BlocItemType {
        NONE,
        PHONE,
        FAX,
        EMAIL,
        WEBSITE,
        LOCATION,
        PARENT,
        CATEGORY,
        TITLE,
        TITLE_CENTER,
        LINK,
        DATE,
        COMPANY,
        ADDRESS
    }

    /**
     * Inflates profile_info_view straight into this view and caches the section container, the
     * info container and the page title. The fragment and the profile are still unset after
     * construction.
     */
    public ProfileInfoView(FragmentActivity context,ImageModel imageModel) {
        super(context);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_info_view,this,true);
        llSectionProfile=(LinearLayout)findViewById(R.id.llSectionProfile);
        llProfileInfo=(LinearLayout)findViewById(R.id.llProfileInfo);
        this.imageModel=imageModel;
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Returns the inflater currently held, which is a different one after addRateProfileCell has
     * run.
     */
    public LayoutInflater getInflater() {
        return inflater;
    }

    public void bind(BaseFragment<?> fragment) {
        this.fragment=fragment;
    }

    /**
     * Stores the profile and looks up the configuration for its type string. Every later method
     * that reads profile or profileTypeConfiguration depends on this call.
     */
    public void bindProperty(Profile profile) {
        this.profile=profile;
        profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
    }

    public LinearLayout getBlocLayout() {
        // Resolves the container for the next row. It is the current block's item layout when a
        // block exists, else the one found in this view.
        return blockCurrent !=null ?(LinearLayout)blockCurrent.findViewById(R.id.llLayoutItemSection):(LinearLayout)findViewById(R.id.llLayoutItemSection);
    }

    /***
     * On desactive le layout si le content est vide
     **/

    public void checkViewContent()
    {
        // hasContent is never cleared here, so once any row has been added the view stays visible
        // until it is rebuilt.
        if(hasContent==true)
            this.setVisibility(VISIBLE);
        else
            this.setVisibility(GONE);
    }

    //Fonction qui cache le bloc courant s'il est vide

    public void checkOldBlocEmpty(){
        // Runs before a new block replaces blockCurrent. A block that received no rows is then
        // hidden instead of leaving an empty section on screen.
        if(blockCurrent !=null) {
            LinearLayout llBlocSection = getBlocLayout();
            if(llBlocSection.getChildCount()==0) {
                blockCurrent.setVisibility(View.GONE);
            }
        }
    }

    public void clearBlocks(){
        // Only the section views are removed. blockCurrent, oldView, hasContent and validBloc keep
        // their values, so blockCurrent can still point at a detached section until a new block is
        // started.
        if(llSectionProfile!=null)
            llSectionProfile.removeAllViews();
    }

    public void addBlocInProfile(String title, boolean llWhite) {
        // Reads the title flag from the profile type's configuration, so bindProperty must have
        // run.
        addBlocInProfile(title,llWhite, GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType()).isDisplayInfoBlocTitle());

    }

    /**
     * Starts a new block. The section's own tvNameSection is always hidden, and the title goes
     * into the single page title tv_title. Each call therefore overwrites that title, and a later
     * call with an empty title or displayTitle false hides it again. For example, ("Info", true,
     * true) shows "Info", and a following ("", true, true) hides it.
     */
    public void addBlocInProfile(String title, boolean llWhite,boolean displayTitle) {
        checkOldBlocEmpty();
        View view = inflater.inflate(R.layout.profile_section, null);
        TextView tvNameSection = (TextView) view.findViewById(R.id.tvNameSection);
        tvNameSection.setVisibility(View.GONE);

        if(!displayTitle || TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.GONE);
        }else{
            // setPadding takes pixels: 10 on the left and 5 at the bottom.
            tv_title.setPadding(10,0,0,5);
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            // Only a shown title counts as a valid bloc.
            validBloc++;
        }

        // The section is attached before any row exists and becomes the current block. Resetting
        // oldView keeps a separator off its first row.
        llSectionProfile.addView(view);
        blockCurrent =view;
        oldView = null;

        // With llWhite true the item layout keeps the background from profile_section. With false
        // it is made transparent.
        if (!llWhite) {
            LinearLayout llLayoutItemSection = (LinearLayout) blockCurrent.findViewById(R.id.llLayoutItemSection);
            llLayoutItemSection.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Adds one row holding a messages button and an images button. The row is attached only when
     * at least one of them ends up visible.
     */
    public void addBlocMessageAlbumInSection(final int nbImages, final Long nbMessages) {
        // With no talk and no images there is nothing to show, so nothing is inflated.
        if (profile.getTalkId() == null && nbImages == 0) {
            return;
        }
        LinearLayout llLayoutItemSection = getBlocLayout();
        final View newBlocItem = fragment.getActivity().getLayoutInflater().inflate(R.layout.profile_message_album_section,null);

        Button btMessage = (Button) newBlocItem.findViewById(R.id.message);
        // When a row already exists, a separator is added before this row.
        if (oldView != null) {
            addSeparator();
        }
        if(profile.getTalkId() != null){
            btMessage.setVisibility(View.VISIBLE);
            // A count of 0 keeps the button's layout text. 1 gives the singular label and any
            // other count the plural, for example 3 becomes "3 " plus MULTI_MESSAGE.
            if(nbMessages!=0){
                if(nbMessages==1){
                    btMessage.setText(nbMessages + " "+ Resources.StringResources.SINGLE_MESSAGE);
                }
                else{
                    btMessage.setText(nbMessages + " "+Resources.StringResources.MULTI_MESSAGE);
                }

            }
            btMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // FORCE_TALK mode opens the profile's talk instead of the profile page.
                    new ShowProfileTask(profile.getProfileId(), profile.getUpdated(), fragment.getBaseActivity(), ShowProfileTask.ShowMode.FORCE_TALK).executeAsync(null);
                }
            });
        }
        else {
            btMessage.setVisibility(View.GONE);
        }

        // Compares ids as long values so that two distinct Long objects with the same id still
        // match. The messages button is hidden on the logged-in user's own profile.
        if (LoginModel.getInstance().getMyProfile() != null && profile.getProfileId().longValue() == LoginModel.getInstance().getMyProfile().getProfileId().longValue()) {
            btMessage.setVisibility(View.GONE);
        }

        Button btImg = (Button) newBlocItem.findViewById(R.id.images);

        if(nbImages==0){
            btImg.setVisibility(View.GONE);
        }
        else {
            // Same labelling rule as for messages: 1 is singular and anything else plural.
            if(nbImages==1){
                btImg.setText(nbImages + " "+ Resources.StringResources.SINGLE_IMAGE);
            }
            else{
                btImg.setText(nbImages + " "+Resources.StringResources.MULTI_IMAGES);
            }
            btImg.setVisibility(View.VISIBLE);
            btImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AlbumFragment abmfragment = AlbumFragment.createFragment(profile.getProfileId());
                    fragment.getBaseActivity().showFragment(abmfragment,true,true);
                }
            });
        }
        // Only a row with a visible button becomes oldView and counts as content.
        if(btImg.getVisibility()==View.VISIBLE || btMessage.getVisibility()==View.VISIBLE){
            oldView = newBlocItem;
            hasContent = true;
            validBloc++;
            llLayoutItemSection.addView(newBlocItem);
        }
    }
    /**
     * Runs the tap action for a row. Each handled type first sends a PageClick analytics event,
     * then uses content as the number, URL or address. Other types do nothing.
     */
    public void doAction(BlocItemType type, String content){
        switch (type) {

            case LOCATION:

                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(fragment.getBaseActivity(),profile, GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickMapWithProfileType,GoogleAnalyticsModel.SocialAction.None);
                Location location = profile.getLocation();
                String mapLabel = profile.getDisplayName(), mapSubLabel = profile.getProfileName();

                // A linked location profile that has a location wins. The map then uses its
                // display name and address text instead of the profile's own name and profile
                // name.
                if (profile.getLocationProfile() != null && profile.getLocationProfile().getLocation()!=null) {
                    location = profile.getLocationProfile().getLocation();
                    mapLabel     = profile.getLocationProfile().getDisplayName();
                    mapSubLabel = profile.getLocationProfile().getLocation().getContent(true);
                }
                // Without any location the tap opens nothing. This path opens the map through
                // BaseActivity.showActivity, not through fragment.showFragment.
                if (location != null) {
                    BaseActivity.showActivity(fragment.getBaseActivity(),
                            GoogleMapFragment.createFragment(location.getLatitude(),location.getLongitude(),
                                                             mapLabel, mapSubLabel)
                    );
                }
                break;
            case PHONE:
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent( fragment.getBaseActivity(),profile, GoogleAnalyticsModel.Category.PageClick,GoogleAnalyticsModel.Event.ClickCallWithProfileType,GoogleAnalyticsModel.SocialAction.None);
                Util.makePhoneDial(content);
                break;
            case WEBSITE:
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(fragment.getBaseActivity(),profile, GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickUrlWithProfileType,GoogleAnalyticsModel.SocialAction.None);
                BaseActivity.openLinkInApplication( fragment.getBaseActivity(),content,true);
                break;
            case EMAIL:
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent( fragment.getBaseActivity(),profile,GoogleAnalyticsModel.Category.PageClick,GoogleAnalyticsModel.Event.ClickEmailWithProfileType,GoogleAnalyticsModel.SocialAction.None);
                // The e-mail goes to content, and the two other arguments are passed empty.
                Util.sendEmail(content,"","");
                break;
            default:
                break;

        }
    }
    public void addBlocItemInSection(final BlocItemType type, String content) {
        addBlocItemInSection(type,null, content);
    }
    public void addBlocItemInSection(final BlocItemType type,String title, String content) {
        // The cast to String is needed because a bare null would match both the picto and the
        // listener overloads, and the call would not compile.
        addBlocItemInSection(type,title, content,(String)null);
    }

    public void addBlocItemInSection(final BlocItemType type,String title, String content, final View.OnClickListener listener) {
        addBlocItemInSection(type,title, content,null, listener);
    }

    public void addBlocItemInSection(final BlocItemType type,String title, String content, String picto) {
        addBlocItemInSection(type,title, content,picto, null);
    }

    /**
     * Builds one icon-plus-text row in the current block. The default tap runs doAction with the
     * row's type and content, unless a listener or the per-type rules below replace it.
     */
    public void addBlocItemInSection(final BlocItemType type,String title, String content, String picto, final View.OnClickListener listener) {
        // Empty or whitespace-only content skips the row, with one exception: a LOCATION row is
        // kept when the profile has a linked location profile, because that profile supplies the
        // text. For example, (LOCATION, null, "") with a location profile set still adds a row.
        if ((content == null || content.trim().equals("")) && !(type == BlocItemType.LOCATION && profile.getLocationProfile() != null)) {
            return;
        }
        validBloc++;
        LinearLayout llLayoutItemSection = getBlocLayout();

        int layoutToInflate = R.layout.profile_item_section;
        // LOCATION rows use the map variant of the layout, which holds mapViewWrapper.
        if(type == BlocItemType.LOCATION){
            layoutToInflate = R.layout.profile_item_section_map;
        }

        final View newBlocItem = inflater.inflate(layoutToInflate, null);

        if (oldView != null) {
            addSeparator();

        }
        // The separator, if any, goes in before the row so it sits between this row and the
        // previous one.
        llLayoutItemSection.addView(newBlocItem);

        GalrolixTextView   child = (GalrolixTextView) newBlocItem.findViewById(R.id.tvContentItemSection);

        // A title replaces the shown text, while the tap action still receives the raw content.
        if(title!=null) {
            child.setText(title);
        }
        else {
            // Content is rendered as HTML without link underlines.
            child.setText(Util.fromHtmlNoUnderline(content));
        }

        if(type==BlocItemType.NONE){
            // Only NONE rows let links inside the text handle taps themselves.
            child.setMovementMethod(LinkMovementMethod.getInstance());
        }
        ImagePictoView ivPictItemSection = (ImagePictoView) newBlocItem.findViewById(R.id.ivPictItemSection);

        newBlocItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    doAction(type,content);
            }
        });
        // Does nothing. FAX, NONE and TITLE rows install it so a tap on them triggers no doAction.
        View.OnClickListener defaultListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        };

        // A caller listener replaces the row's tap handler and also becomes defaultListener, so
        // FAX, NONE and TITLE rows keep it. Clearing the movement method stops text links from
        // reacting to taps.
        if(listener!=null){
            newBlocItem.setOnClickListener(listener);
            defaultListener = listener;
            child.setMovementMethod(null);
        }


        switch (type) {

            case LOCATION:
                RelativeLayout rlMapWrapper = (RelativeLayout) newBlocItem.findViewById(R.id.mapViewWrapper);
                // When the configuration shows a map, its wrapper gets its own tap handler. That
                // handler opens the map with fragment.showFragment and an empty sub-label, unlike
                // doAction.
                if (profileTypeConfiguration.getDisplayMap()) {
                    rlMapWrapper.setVisibility(VISIBLE);
                    rlMapWrapper.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same location choice as doAction. If neither the linked profile nor
                            // the profile has a location, the tap opens no map.
                            Location location = profile.getLocation();
                            String mapLabel = profile.getDisplayName();

                            if (profile.getLocationProfile() != null && profile.getLocationProfile().getLocation()!=null) {
                                location = profile.getLocationProfile().getLocation();
                                mapLabel     = profile.getLocationProfile().getDisplayName();
                                profile.getLocationProfile().getLocation().getContent(true);
                            }
                            if (location == null) {
                                return;
                            }
                            GoogleMapFragment gFrag = GoogleMapFragment.createFragment(
                                    location.getLatitude(), location.getLongitude(),
                                    mapLabel, "");
                            fragment.getBaseActivity().showFragment(gFrag, true, true);
                        }
                    });
                }
                else {
                    // no map displayed: show the location name and address as text
                    if (profile.getLocationProfile() != null) {
                        // Without the map, a linked location profile's name replaces the row text
                        // in black. Its address, when present, follows on a second line in gray. A
                        // null name leaves the earlier text in place.
                        String contentLocationName = profile.getLocationProfile().getDisplayName();;
                        String contentLocation = null;
                        if(profile.getLocationProfile().getLocation()!=null) {
                            contentLocation = profile.getLocationProfile().getLocation().getContent(true);
                        }
                        if (contentLocationName != null) {
                            Spannable word = new SpannableString(contentLocationName);
                            word.setSpan(new ForegroundColorSpan(Color.BLACK), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            child.setText(word);

                            if (contentLocation != null) {
                                Spannable lineBreak = new SpannableString("\n");
                                child.append(lineBreak);

                                Spannable wordTwo = new SpannableString(contentLocation);
                                wordTwo.setSpan(new ForegroundColorSpan(Color.GRAY), 0, wordTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                child.append(wordTwo);
                            }
                        }


                    }
                }


                // Each default icon is applied only when no picto was given. A given picto is set
                // after the switch.
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.LOCATION);
                break;
            case PHONE:
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.PHONE);
                break;
            case FAX:
                // FAX rows get the do-nothing listener, or the caller's listener when one was
                // passed, so a tap never dials.
                newBlocItem.setOnClickListener(defaultListener);
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.FAX);
                break;
            case WEBSITE:
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.PLANET);
                break;
            case DATE:
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.PICTO_AGENDA);
                break;
            case NONE:
                // NONE rows hide the icon when no picto is given. The picto set below makes it
                // visible content again.
                newBlocItem.setOnClickListener(defaultListener);
                if (picto == null)
                    ivPictItemSection.setVisibility(View.GONE);

                break;
            case PARENT:
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.CATEGORY);
                break;
            case EMAIL:
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.AROBAS);
                break;
            case CATEGORY:
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.LINK);
                break;
            case COMPANY:
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.BUILDING);
                break;
            case ADDRESS:
                if (picto == null)
                    ivPictItemSection.setChar(PictoCollection.PLACE);
                break;
            case TITLE:
                newBlocItem.setOnClickListener(defaultListener);
                if (picto == null)
                    ivPictItemSection.setVisibility(View.GONE);

                // TITLE rows take the main color from the current base activity's resources.
                int color = Util.getCurrentBaseActivity().getResources().getColor(R.color.main_color);
                child.setTextColor(color);
                break;

        }
        if (picto != null)
            ivPictItemSection.setChar(picto);
        // The row becomes the one the next row separates from.
        oldView = newBlocItem;
        hasContent = true;
    }

    /**
     * Adds a clock row with the event date text, only when the profile has a start date. A null
     * end date is passed as null, and the full-day flag goes to DateModel.getEventString together
     * with the dates.
     */
    public void addBlocDate() {
        if(profile.getStartDate()!=null ){
            validBloc++;
            LinearLayout llLayoutItemSection = getBlocLayout();
            int layoutToInflate = R.layout.profile_item_section;
            final View newBlocItem = inflater.inflate(layoutToInflate, null);

            if (oldView != null) {
                addSeparator();

            }
            llLayoutItemSection.addView(newBlocItem);

            TextView child = (TextView) newBlocItem.findViewById(R.id.tvContentItemSection);
            ImagePictoView ivPictItemSection = (ImagePictoView) newBlocItem.findViewById(R.id.ivPictItemSection);

            ivPictItemSection.setChar(PictoCollection.CLOCK);

            String content = "";

            Date newEndDate  = null;

            if(profile.getEndDate()!=null){
                newEndDate = profile.getEndDate();
            }

            content+=DateModel.getEventString(profile.getStartDate(), newEndDate, profile.getFullDay());
            // An empty listener makes the row clickable with no action.
            newBlocItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            child.setText(content);

            oldView = newBlocItem;
            hasContent = true;
        }
    }


    /**
     * Adds a button row that dials the number on tap. A null or empty number adds nothing, and
     * text becomes the button label.
     */
    public void addBlocButtonPhoneCall(final String number, String text) {
        if(number==null || number.length()==0){
            return;
        }
        validBloc++;
        LinearLayout llLayoutItemSection = getBlocLayout();
        int layoutToInflate = R.layout.profile_info_item_button;
        final View newBlocItem = inflater.inflate(layoutToInflate, null);

        if (oldView != null) {
            addSeparator();

        }
        llLayoutItemSection.addView(newBlocItem);
        newBlocItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        Button btMakeCall = (Button) newBlocItem.findViewById(R.id.btMakeCall);
        btMakeCall.setText(text);

        btMakeCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.makePhoneDial(number);
            }
        });
        oldView = newBlocItem;
        hasContent = true;
    }

    /**
     * Adds the description text. Unlike most rows it gets no separator before it, but it still
     * becomes oldView. A tap opens the profile in ProfileFragment through a synchronous task call,
     * and any exception is only printed.
     */
    public void addBlocDescription(String content) {
        if (content == null || content.trim().equals(""))
            return;
        validBloc++;
        LinearLayout llLayoutItemSection = getBlocLayout();

        View newBlocItem = inflater.inflate(R.layout.profile_item_section_description, null);
        TextView child = (TextView) newBlocItem.findViewById(R.id.tvDescription);
        child.setText(content);
        llLayoutItemSection.addView(newBlocItem);
        newBlocItem.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    new ShowProfileTask(profile.getProfileId(), null, profile.getProfileId(), ProfileFragment.class, fragment.getBaseActivity()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        oldView = newBlocItem;
        hasContent = true;
    }

    public void addBlocGroup() {
        this.addBlocGroup(true);
    }

    /**
     * Only for profile types configured as groups. It starts its own block with the group title
     * forced on, then adds the row holding the members, notification and subscription controls.
     * validBloc rises here and again inside addBlocInProfile when the title is non-empty.
     */
    public void addBlocGroup(boolean displayMembers) {
        if (profileTypeConfiguration.isGroup()) {
            validBloc++;
            addBlocInProfile(Resources.StringResources.PROFILE_GROUP,true,true);

            LinearLayout llLayoutItemSection = getBlocLayout();
            final View newBlocItem = inflater.inflate(R.layout.profile_item_group, null);
            llLayoutItemSection.addView(newBlocItem);


            Button btMembers = (Button) newBlocItem.findViewById(R.id.btMembers);
            btMembers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.getBaseActivity().showFragment(ProfileListProfileFragment.createFragment(profile.getProfileId()), true, true);
                }
            });

            // The members button and its two icons are hidden together so no partial control is
            // left.
            if (!displayMembers) {
                newBlocItem.findViewById(R.id.btMembers).setVisibility(GONE);
                newBlocItem.findViewById(R.id.ivMembersIcon).setVisibility(GONE);
                newBlocItem.findViewById(R.id.ivMembersDisclosure).setVisibility(GONE);
            }

            ITaskListener<Void> listener = new ITaskListener<Void>() {

                @Override
                public void onStart() {
                    // nothing special
                }

                @Override
                public void onCancel() {
                    // nothing special
                }

                // After a subscribe or notify task succeeds, the profile is reloaded by id from
                // ProfileModel into the field, so later taps read fresh values. The controls are
                // then re-bound with this same listener so further taps also refresh.
                @Override
                public void onSuccess(Void result) {
                    profile = ProfileModel.getInstance().getProfile(profile.getProfileId());
                    bindGroupPropriety(newBlocItem, this);
                }

                @Override
                public void onError(Exception e) {
                    // nothing special
                }
            };

            // First binding, with the listener that re-binds on success.
            bindGroupPropriety(newBlocItem, listener);
            oldView = newBlocItem;
            hasContent = true;
        }
    }

    /**
     * Adds a grid of up to six friends in the current block. When there are more than six, the
     * "see all" link opens the subscriber list. Tapping a friend opens that profile in
     * ProfileInfoFragment.
     */
    public void addBlocFriends(List<ProfileSummary> friendsList) {

        if( friendsList == null || friendsList.size() == 0)
            return;
        validBloc++;
        if (oldView != null)
            addSeparator();
        View view = inflater.inflate(R.layout.profile_section_friends, null);

        final GalrolixGridView gvFriends = (GalrolixGridView) view.findViewById(R.id.gvFriends);
        TextView seeAll = (TextView) view.findViewById(R.id.tvSeeAll);
        final List<ProfileSummary> smallerList = checkSize(friendsList, seeAll);

        seeAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final ProfileListSubscribeFragment fragment2 = ProfileListSubscribeFragment
                        .createFragment(GalrolixApp.PROFILE_TYPE_SKILL, profile.getProfileId(),
                                false, SubscriptionStatus.YES, "subscribers", true);
                fragment.getBaseActivity().showFragment(fragment2, true, true);
            }

        });
        FriendsProfileAdapter frAdapter = new FriendsProfileAdapter(fragment.getBaseActivity(),smallerList,fragment.getImageModel());
        gvFriends.setAdapter(frAdapter);

        gvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Class<?> cls = null;
                    cls = ProfileInfoFragment.class;
                    // position is read from smallerList, the same list handed to the adapter.
                    final ProfileSummary profileSummary = smallerList.get(position);
                    new ShowProfileTask(profileSummary.getProfileId(), null, profile.getProfileId(), cls, fragment.getBaseActivity(), ShowProfileTask.ShowMode.DEFAULT).executeAsync(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        LinearLayout llBlocSection = getBlocLayout();
        llBlocSection.addView(view);
        oldView = view;
        hasContent = true;
    }

    /**
     * Lists longer than six keep their first six entries and show "see all". Six or fewer are kept
     * whole and hide it. For example, 9 friends give 6 cells and a visible link. The entries are
     * copied because subList is only a view of friendsList.
     */
    private List<ProfileSummary> checkSize(List<ProfileSummary> friendsList, TextView seeAll) {
        List<ProfileSummary> smallerList = new ArrayList<ProfileSummary>();
        if (friendsList.size() > 6) {
            seeAll.setVisibility(VISIBLE);
            smallerList.addAll(friendsList.subList(0, 6));
        } else {
            seeAll.setVisibility(GONE);
            smallerList.addAll(friendsList);
        }

        return smallerList;
    }

    /**
     * Appends a separator to whichever container getBlocLayout resolves, which is the current
     * block at the time of the call.
     */
    public void addSeparator() {
        final View separator = inflater.inflate(R.layout.profile_section_separator, null);
        LinearLayout llLayoutItemSection = getBlocLayout();
        llLayoutItemSection.addView(separator);
    }

    /**
     * Refreshes the header of a ProfileFragment host, then sets the check icon and the tap handler
     * for notifications and subscription. Tasks started from here report back to listener.
     */
    protected void bindGroupPropriety(View newBlocItem, final ITaskListener<Void> listener) {

        if(fragment instanceof ProfileFragment){
            ((ProfileFragment) fragment).profileHeader.bindProperties(profile, null, false, imageModel);
        }

        ImageView ivNotify = (ImageView) newBlocItem.findViewById(R.id.ivNotify);
        setIconCheck(ivNotify, profile.isNotification());
        Button btNotify = (Button) newBlocItem.findViewById(R.id.btNotify);
        btNotify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles notifications while sending the unchanged subscription status.
                new SetFriendshipTask(profile.getProfileId(), profile.getSubscriptionStatus(), !profile.isNotification(), fragment.getBaseActivity()).executeAsync(listener);
            }

        });

        Button btSubscribe = (Button) newBlocItem.findViewById(R.id.btSubscribe);
        ImageView ivSubscribe = (ImageView) newBlocItem.findViewById(R.id.ivSubscribe);
        setGroupAbonnementImage(ivSubscribe, btSubscribe, profile.getSubscriptionStatus());
        btSubscribe.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // NO and UNDEFINED both lead to joining with notifications on. Only YES leads to
                // leaving with notifications off.
                if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    new SetFriendshipTask(profile.getProfileId(), SubscriptionStatusRO.YES, true, fragment.getBaseActivity()).executeAsync(listener);
                } else {
                    new SetFriendshipTask(profile.getProfileId(), SubscriptionStatusRO.NO, false, fragment.getBaseActivity()).executeAsync(listener);
                }
            }
        });
    }

    private void setIconCheck(ImageView image, boolean value) {
        if (value) {
            image.setImageResource(R.drawable.icon_check);
        } else {
            image.setImageResource(R.drawable.icon_uncheck);
        }
    }

    /**
     * YES shows the quit label checked, and NO shows the join label unchecked. UNDEFINED only
     * unchecks the icon and leaves the button text as it was. A null status throws
     * NullPointerException at the switch.
     */
    private void setGroupAbonnementImage(ImageView image, TextView text, SubscriptionStatus status) {
        switch (status) {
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

    /**
     * Adds a grid of function shortcuts, with a separator when a row precedes it. Tapping a cell
     * runs ExecuteFunctionTask with the function the adapter holds at that position.
     */
    public void addBlocFunction(List<Function> functionInstances) {

        if( functionInstances == null || functionInstances.isEmpty())
            return;
        validBloc++;

        if (oldView != null)
            addSeparator();
        View view = inflater.inflate(R.layout.profile_section_function, null);
        GalrolixGridView gridview = (GalrolixGridView) view.findViewById(R.id.gridviewFunctions);
        final FunctionProfileAdapter functionProfileAdapter = new FunctionProfileAdapter(fragment.getBaseActivity(),functionInstances,fragment.getImageModel());
        gridview.setAdapter(functionProfileAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Function function = (Function) functionProfileAdapter.getItem(position);
                new ExecuteFunctionTask(fragment.getBaseActivity(),function).execute();
            }
        });
        LinearLayout llBlocSection = getBlocLayout();
        llBlocSection.addView(view);
        hasContent = true;
    }

    /**
     * Shows the profile's last post, and only when there is one. A tap reopens the profile in the
     * host fragment's class. With no item layout found, the post is inserted at the top of
     * llProfileInfo instead.
     */
    public void displayLastPost() {
        final View viewLastPost = inflater.inflate(R.layout.profile_info_lastpost, null);
        final TextView tvLastPost = (TextView) viewLastPost.findViewById(R.id.tvLastPost);

        RelativeLayout rlLastPost = (RelativeLayout) viewLastPost.findViewById(R.id.rlLastPost);

        if (profile.getLastPost() != null) {
            rlLastPost.setVisibility(View.VISIBLE);
            tvLastPost.setText(profile.getLastPost());
            rlLastPost.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        new ShowProfileTask(profile.getProfileId(), null, profile.getProfileId(), fragment
                                .getClass(), fragment.getBaseActivity()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            LinearLayout llBlocSection = getBlocLayout();
            if(llBlocSection!=null){
                llBlocSection.addView(viewLastPost);
            }
            else{
                llProfileInfo.addView(viewLastPost,0);
            }

            hasContent = true;

        } else {
            rlLastPost.setVisibility(View.GONE);
        }
    }

    /**
     * Adds profile cells for each section, in the order the profile type's configuration lists
     * them, so map keys outside that list are ignored. Within a section a separator goes between
     * cells, never before the first. validBloc rises once per call, not once per cell. A null cell
     * class falls back to the section's own cell class.
     */
    public void addOtherProfile(Map<ProfileTypeSection, List<ProfileSummary>> mprofiles, Class<? extends ProfileBaseCell> baseCell) {
        if( mprofiles == null || mprofiles.isEmpty())
        {
            return;
        }
        validBloc++;

        List<ProfileTypeSection> sections = profileTypeConfiguration.getSections();
        for (ProfileTypeSection section : sections) {
            List<ProfileSummary> profiles = mprofiles.get(section);
            if (profiles == null){
                continue;
            }
            // The container is kept as a plain View so that either a LinearLayout or a
            // RelativeLayout item layout can receive the cells.
            View llLayoutItemSection;
            if (blockCurrent != null) {
                llLayoutItemSection = blockCurrent.findViewById(R.id.llLayoutItemSection);
            } else {
                llLayoutItemSection = findViewById(R.id.llLayoutItemSection);
            }
            for (int index = 0; index < profiles.size(); index++) {
                if (index > 0)
                    addSeparator();
                // This local shadows the profile field inside the loop.
                ProfileSummary profile = profiles.get(index);
                View newBlocItem = getViewProfile(section, profile, llLayoutItemSection, baseCell);
                if (newBlocItem != null) {
                    if (llLayoutItemSection instanceof LinearLayout) {
                        ((LinearLayout) llLayoutItemSection).addView(newBlocItem);
                        hasContent = true;
                    } else if (llLayoutItemSection instanceof RelativeLayout) {
                        ((RelativeLayout) llLayoutItemSection).addView(newBlocItem);
                        hasContent = true;
                    }
                }
            }
        }
    }

    /**
     * Same as addOtherProfile for full Profile lists. Each Profile is stored as a ProfileSummary,
     * which compiles only because Profile is a subtype of it.
     */
    public void addOtherProfileVO(Map<ProfileTypeSection, List<Profile>> mprofiles, Class<? extends ProfileBaseCell> baseCell) {
        if( mprofiles == null || mprofiles.isEmpty())
        {
            return;
        }
        validBloc++;

        List<ProfileTypeSection> sections = profileTypeConfiguration.getSections();
        for (ProfileTypeSection section : sections) {
            List<Profile> profiles = mprofiles.get(section);
            if (profiles == null){
                continue;
            }
            View llLayoutItemSection;
            if (blockCurrent != null) {
                llLayoutItemSection = blockCurrent.findViewById(R.id.llLayoutItemSection);
            } else {
                llLayoutItemSection = findViewById(R.id.llLayoutItemSection);
            }
            for (int index = 0; index < profiles.size(); index++) {
                if (index > 0)
                    addSeparator();
                ProfileSummary profile = profiles.get(index);
                View newBlocItem = getViewProfile(section, profile, llLayoutItemSection, baseCell);
                if (newBlocItem != null) {
                    if (llLayoutItemSection instanceof LinearLayout) {
                        ((LinearLayout) llLayoutItemSection).addView(newBlocItem);
                        hasContent = true;
                    } else if (llLayoutItemSection instanceof RelativeLayout) {
                        ((RelativeLayout) llLayoutItemSection).addView(newBlocItem);
                        hasContent = true;
                    }
                }
            }
        }
    }

    /**
     * Unlike most add methods, a separator is always inserted first, even into an empty block.
     * oldView and hasContent are left unchanged, and the container must be a LinearLayout or the
     * cast fails.
     */
    public void addCell(View view){
        validBloc++;
        View llLayoutItemSection;
        if (blockCurrent != null) {
            llLayoutItemSection = blockCurrent.findViewById(R.id.llLayoutItemSection);
        } else {
            llLayoutItemSection = findViewById(R.id.llLayoutItemSection);
        }
        addSeparator();
        ((LinearLayout) llLayoutItemSection).addView(view);
    }

    public void addOtherProfile(Map<ProfileTypeSection, List<ProfileSummary>> mprofiles) {
        addOtherProfile(mprofiles, null);
        return;
    }

    public void addOtherProfileVO(Map<ProfileTypeSection, List<Profile>> mprofiles) {
        addOtherProfileVO(mprofiles, null);
        return;
    }

    public View getViewProfile(ProfileTypeSection section, ProfileSummary profileSummary, View parent) {
        return getViewProfile(section, profileSummary, parent,null);
    }

    /**
     * A non-null baseCell overrides the section's cell class, and with neither present there is no
     * cell. The class must have a public constructor taking (BaseActivity, LayoutInflater,
     * ViewGroup, ImageModel, Bundle). Any reflection or constructor failure, including a parent
     * that is not a ViewGroup, is printed and yields null. The cell is bound to the summary, and
     * its view is returned without being attached.
     */
    public View getViewProfile(ProfileTypeSection section, ProfileSummary profileSummary, View parent, Class<? extends ProfileBaseCell> baseCell) {
        Class<? extends ProfileBaseCell> profileCell = section.getProfileCell();
        if (baseCell != null) {
            profileCell = baseCell;
        }
        if (profileCell == null) {
            return null;
        }
        ProfileBaseCell pCell = null;

        try {
            pCell = (ProfileBaseCell) profileCell.getDeclaredConstructor(BaseActivity.class, LayoutInflater.class, ViewGroup.class,ImageModel.class,Bundle.class).newInstance(
                    fragment.getBaseActivity(), fragment.getActivity().getLayoutInflater(), parent,imageModel,new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        pCell.bind(profileSummary);
        return pCell.getCellView();
    }

    public View getViewProfile(String type, ProfileSummary profileSummary, View parent) {
        // Same construction, with the cell class taken from the configuration for the given
        // profile type string.
        Class<? extends ProfileBaseCell> profileCell = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(type).getProfileCell();
        if (profileCell == null) {
            return null;
        }
        ProfileBaseCell pCell = null;

        try {
            pCell = (ProfileBaseCell) profileCell.getDeclaredConstructor(BaseActivity.class, LayoutInflater.class, ViewGroup.class,ImageModel.class,Bundle.class).newInstance(
                    fragment.getBaseActivity(), fragment.getActivity().getLayoutInflater(), parent,imageModel,new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        pCell.bind(profileSummary);
        return pCell.getCellView();
    }

    public int getValidBlocCount() {
        return validBloc;
    }

    protected boolean isGroup(){
        // Compares the bound profile's type string, so bindProperty must have run.
        return profile.getType().equals(GalrolixApp.PROFILE_TYPE_GROUP);
    }

    protected boolean isEvent(){
        return profile.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT);
    }

    /**
     * Adds an interactive map row for the given profile's location, and nothing when it has none.
     * If map initialisation or view creation throws, a plain LOCATION text row is added instead,
     * built from the bound profile's location.
     */
    public void addBlocGoogleMap(Profile profile){
        if (profile.getLocation() == null) {
            return;
        }
        try {
            MapsInitializer.initialize(Util.getCurrentActivity());
            final View newBlocItem = (View) new ProfileItemSectionGoogleMap(getContext(), null, profile);
            if (oldView != null) {
                addSeparator();
            }
            getBlocLayout().addView(newBlocItem);
            oldView = newBlocItem;
            hasContent = true;
            fragment.addMapViewFix();
        } catch (Exception e) {
            addBlocItemInSection(ProfileInfoView.BlocItemType.LOCATION, this.profile.getLocation().getContent(true));
        }
    }

    public void addBlocButton(String text,OnClickListener onClickListener) {
        addBlocButton(text, R.layout.profile_info_item_button,onClickListener);
    }

    /**
     * The layout must contain a btMakeCall button, which gets the text and the caller's listener.
     * Empty text or a layout id of -1 adds nothing.
     */
    public void addBlocButton(String text,int layoutToInflate,OnClickListener onClickListener) {
        if (TextUtils.isEmpty(text) || layoutToInflate == -1)
            return;
        validBloc++;
        LinearLayout llLayoutItemSection = getBlocLayout();
        final View newBlocItem = inflater.inflate(layoutToInflate, null);
        if (oldView != null) {
            addSeparator();

        }
        llLayoutItemSection.addView(newBlocItem);
        newBlocItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        Button btMakeCall = (Button) newBlocItem.findViewById(R.id.btMakeCall);
        btMakeCall.setText(text);

        btMakeCall.setOnClickListener(onClickListener);
        oldView = newBlocItem;
        hasContent = true;
    }

    /**
     * Redirects only the one-argument addView into the current block, so callers such as addTitle
     * feed the page rather than this RelativeLayout. The other addView overloads, including the
     * one the constructor's inflate uses, still add to this view directly. Null is ignored.
     */
    @Override
    public void addView(View view){
        if (view == null)
            return;
        validBloc++;
        LinearLayout llLayoutItemSection = getBlocLayout();
        llLayoutItemSection.addView(view);
        oldView = view;
        hasContent = true;
    }
    public void addTitle(String title,boolean background_white){
        addTitle(title, background_white, null);
    }
    /**
     * Inflates a title row through the current base activity. The white variant uses the second
     * main color on white, and a non-null textColor overrides either color. The row is added
     * through addView, so no separator precedes it.
     */
    public void addTitle(String title,boolean background_white,Integer textColor){
        View ll_title = Util.getCurrentBaseActivity().getLayoutInflater().inflate(R.layout.profile_info_item_title, null);
        TextView tvTitle = (TextView) ll_title.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        if(background_white){
            tvTitle.setTextColor(Resources.ColorResources.MAIN_COLOR_SECOND);
            tvTitle.setBackgroundColor(Color.WHITE);
        }
        if(textColor != null){
            tvTitle.setTextColor(textColor);
        }
        addView(ll_title);
    }

    public void addBlocTwoButtons(String pictoOne, String textOne, OnClickListener onClickListenerOne,String pictoTwo, String textTwo, OnClickListener onClickListenerTwo) {
        // Skipped only when both texts are empty, so one empty text still shows both buttons.
        if (TextUtils.isEmpty(textOne) && TextUtils.isEmpty(textTwo))
            return;
        validBloc++;
        LinearLayout llLayoutItemSection = getBlocLayout();
        final View newBlocItem = inflater.inflate(R.layout.profile_info_item_two_button, null);
        if (oldView != null) {
            addSeparator();
        }
        llLayoutItemSection.addView(newBlocItem);
        newBlocItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Each lookup is scoped to its own button because both buttons reuse the pvButton and
        // tvButton ids.
        View buttonOne = (View) newBlocItem.findViewById(R.id.buttonOne);
        PictoView pvOne = (PictoView) buttonOne.findViewById(R.id.pvButton);
        pvOne.setChar(pictoOne);
        TextView tvOne = (TextView) buttonOne.findViewById(R.id.tvButton);
        tvOne.setText(textOne);
        buttonOne.setOnClickListener(onClickListenerOne);

        View buttonTwo = (View) newBlocItem.findViewById(R.id.buttonTwo);
        PictoView pvTwo = (PictoView) buttonTwo.findViewById(R.id.pvButton);
        pvTwo.setChar(pictoTwo);
        TextView tvTwo = (TextView) buttonTwo.findViewById(R.id.tvButton);
        tvTwo.setText(textTwo);
        buttonTwo.setOnClickListener(onClickListenerTwo);

        oldView = newBlocItem;
        hasContent = true;
    }


    /**
     * Adds one row per track list, with separators between rows. Each row shows the player's logo,
     * font and play label from AudioModel. A tap opens TracklistActivity for that list and sends
     * an analytics event naming the player's label and the profile.
     */
    public void addBlockTrackListInfos(){
        if(profile.getTrackListInfos() !=null && !profile.getTrackListInfos().isEmpty()) {
            for(final TrackListInfo trackListInfo : profile.getTrackListInfos()) {
                validBloc++;
                LinearLayout llLayoutItemSection = getBlocLayout();

                View newBlocItem = inflater.inflate(R.layout.profile_info_item_track_list, null);

                if (oldView != null) {
                    addSeparator();
                }
                llLayoutItemSection.addView(newBlocItem);

                newBlocItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IPlayerPlugin plugin = AudioModel.getInstance().getPlayerPlugin(((trackListInfo.getPlayerPluginClass())));
                        TracklistActivity.showActivity(fragment.getActivity(), (trackListInfo.getPlayerPluginClass()), trackListInfo.getType(), trackListInfo.getId());
                        GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(Util.getCurrentBaseActivity(), GoogleAnalyticsModel.Category.Navigation, GoogleAnalyticsModel.Event.OpenMusicFrom, "From Profile " + plugin.getLabel(), null, profile.getDisplayName(), profile.getProfileId());
                    }
                });

                ImageView imageView = (ImageView) newBlocItem.findViewById(R.id.ivTrackList);
                imageView.setImageDrawable(AudioModel.getInstance().getPlayerLogo((trackListInfo.getPlayerPluginClass())));

                GalrolixTextView textView = (GalrolixTextView) newBlocItem.findViewById(R.id.tvTrackListPlay);
                textView.setTypeface(AudioModel.getInstance().getFont((trackListInfo.getPlayerPluginClass())));
                textView.setText(AudioModel.getInstance().getPlayLabel(trackListInfo));

                oldView = newBlocItem;
                hasContent = true;
            }
        }

    }


    /**
     * Builds a titled section whose label is its own tvNameSection, not the page title. The
     * section becomes current at once but is attached only if at least one summary matches.
     * Without a list for section in mprofiles it returns early, leaving that block current and
     * unattached.
     */
    public void addProfileTypeWithTitle(String title, boolean llWhite, boolean displayTitle, Map<ProfileTypeSection, List<ProfileSummary>> mprofiles, ProfileTypeSection section) {
        boolean voidSection = true;
        checkOldBlocEmpty();
        View view = inflater.inflate(R.layout.profile_section, null);
        TextView tvNameSection = (TextView) view.findViewById(R.id.tvNameSection);
        tvNameSection.setBackgroundColor(Color.TRANSPARENT);
        tvNameSection.setText(title);
        if(!displayTitle){
            tvNameSection.setVisibility(View.GONE);
        }

        blockCurrent =view;
        oldView = null;
        View llLayoutItemSection = blockCurrent.findViewById(R.id.llLayoutItemSection);
        if (!llWhite) {
            llLayoutItemSection.setBackgroundColor(Color.TRANSPARENT);
        }else{
            llLayoutItemSection.setBackgroundColor(Color.WHITE);
        }



        List<ProfileSummary> profiles = mprofiles.get(section);
        if(profiles == null){
            return;
        }
        View llLayout;
        if (blockCurrent != null) {
            llLayout = blockCurrent.findViewById(R.id.llLayoutItemSection);
        } else {
            llLayout = findViewById(R.id.llLayoutItemSection);
        }
        for(int index = 0; index < profiles.size(); index++)
         {
                if (index > 0)
                    addSeparator();
                 ProfileSummary profile = profiles.get(index);
                 // Matching is a substring test. A section type "event" accepts any summary type
                 // string containing "event".
                 if (profile.getType().contains(section.getProfileType())){
                     if(voidSection)
                         voidSection = false;

                     View newBlocItem = getViewProfile(section, profile, llLayout);
                     if (newBlocItem != null) {
                         if (llLayout instanceof LinearLayout) {

                             ((LinearLayout) llLayout).addView(newBlocItem);
                             hasContent = true;
                         } else if (llLayout instanceof RelativeLayout) {
                             ((RelativeLayout) llLayout).addView(newBlocItem);
                             hasContent = true;
                         }
                     }
                 }
         }
         if(!voidSection)
             llSectionProfile.addView(view);

    }

    public void addProfileWithTitle(String title, boolean llWhite,Profile profile) {
        addProfileWithTitle(title, llWhite, true,profile);
    }

    /**
     * Builds a titled section holding one cell for the profile, using the cell class configured
     * for its type. The section is attached even when no cell could be built.
     */
    public void addProfileWithTitle(String title, boolean llWhite, boolean showTitle, Profile profile) {
        boolean voidSection = true;
        checkOldBlocEmpty();
        View view = inflater.inflate(R.layout.profile_section, null);
        TextView tvNameSection = (TextView) view.findViewById(R.id.tvNameSection);
        tvNameSection.setBackgroundColor(Color.TRANSPARENT);
        tvNameSection.setText(title);
        if(!showTitle){
            tvNameSection.setVisibility(View.GONE);
        }

        blockCurrent =view;
        oldView = null;
        if (!llWhite) {
            LinearLayout llLayoutItemSection = (LinearLayout) blockCurrent.findViewById(R.id.llLayoutItemSection);
            llLayoutItemSection.setBackgroundColor(Color.TRANSPARENT);
        }

        View llLayout;
        if (blockCurrent != null) {
            llLayout = blockCurrent.findViewById(R.id.llLayoutItemSection);
        } else {
            llLayout = findViewById(R.id.llLayoutItemSection);
        }
        if(voidSection)
            voidSection = false;

        View newBlocItem = getViewProfile(profile.getType(), profile, llLayout);
        if (newBlocItem != null) {
            if (llLayout instanceof LinearLayout) {
                ((LinearLayout) llLayout).addView(newBlocItem);
                hasContent = true;
            } else if (llLayout instanceof RelativeLayout) {
                ((RelativeLayout) llLayout).addView(newBlocItem);
                hasContent = true;
            }
        }
        if(!voidSection)
            llSectionProfile.addView(view);

    }

    /**
     * Adds a single profile cell into the current item layout and then attaches that layout to the
     * page as the new current bloc. An item layout that already has a parent is left where it is.
     */
    public void addProfile(Profile profile){
        checkOldBlocEmpty();

        View llLayout;
        if (blockCurrent != null) {
            llLayout = blockCurrent.findViewById(R.id.llLayoutItemSection);
        } else {
            llLayout = findViewById(R.id.llLayoutItemSection);
        }

        View newBlocItem = getViewProfile(profile.getType(), profile, llLayout);
        if (newBlocItem != null) {
            if (llLayout instanceof LinearLayout) {
                ((LinearLayout) llLayout).addView(newBlocItem);
                hasContent = true;
            } else if (llLayout instanceof RelativeLayout) {
                ((RelativeLayout) llLayout).addView(newBlocItem);
                hasContent = true;
            }
        }
        // Attaches the item layout only when it has no parent. This covers a block that was never
        // attached, while a layout already in place stays put.
        if (llLayout != null && llLayout.getParent() == null)
            llSectionProfile.addView(llLayout);
        blockCurrent = llLayout;
        oldView = null;
    }

    public void addProfile(ProfileSummary profile){
        // Loads the full profile from ProfileModel by the summary's id before adding it.
        addProfile(ProfileModel.getInstance().getProfile(profile.getProfileId()));
    }

    /**
     * Starts a transparent block with a one-space title, giving a visual gap. Rows added
     * afterwards go into this block.
     */
    public void addTransparentSeparator(){
        checkOldBlocEmpty();
        View view = inflater.inflate(R.layout.profile_section, null);
        TextView tvNameSection = (TextView) view.findViewById(R.id.tvNameSection);
        tvNameSection.setBackgroundColor(Color.TRANSPARENT);
        tvNameSection.setText(" ");

        blockCurrent =view;
        oldView = null;
        View llLayoutItemSection = blockCurrent.findViewById(R.id.llLayoutItemSection);

        llLayoutItemSection.setBackgroundColor(Color.TRANSPARENT);

        llSectionProfile.addView(view);

    }

    /**
     * Adds the rating cell only when the friendship stored for this profile id, looked up as a
     * string, has status YES. The stored score is shown, and a tap opens the rating dialog.
     */
    public void addRateProfileCell(){
        friendship = FriendshipModel.getInstance().getFriendship(String.valueOf(profile.getProfileId()));
        if(friendship.getStatus() == SubscriptionStatus.YES) {
            validBloc++;
            LinearLayout llLayoutItemSection = getBlocLayout();

            inflater = LayoutInflater.from(Util.getCurrentBaseActivity());
            View rateCell = inflater.inflate(R.layout.rate_profile_cell, null);
            ratingBar = (RatingBar) rateCell.findViewById(R.id.rating_bar);
            if(profile.getSubscriptionScore()!=null){
                ratingBar.setRating(profile.getSubscriptionScore());
            }
            rateCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRateDialog();
                }
            });

            llLayoutItemSection.addView(rateCell);
            oldView = rateCell;
            hasContent = true;
        }
    }

    /**
     * Opens a titleless dialog prefilled with the stored score and comment. Validating sends both
     * and closes the dialog right away, without waiting for the result.
     */
    private void openRateDialog(){
        final Dialog dialog = new Dialog(Util.getCurrentBaseActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog_content);

        Button dialogButton = (Button) dialog.findViewById(R.id.bt_valid);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);
        final EditText etComment = (EditText) dialog.findViewById(R.id.et_comment_profile);

        if(profile.getSubscriptionScore()!=null){
            ratingBar.setRating(profile.getSubscriptionScore());
        }
        if(profile.getSubscriptionComment() != null){
            etComment.setText(profile.getSubscriptionComment());
        }

        dialogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast truncates the float rating, so 3.5 stars are sent as 3.
                Long score = (long) ratingBar.getRating();
                String comment = etComment.getText().toString();
                updateFriendship(comment, score);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saves the comment and score for this profile. On success it updates the page's rating cell
     * and asks the fragment to refresh its data, and errors change nothing here.
     */
    private void updateFriendship(final String comment, final Long score){
        new SetFriendshipTask(profile.getProfileId(),comment,score,Util.getCurrentBaseActivity()).executeAsync(new ITaskListener<Void>() {
            @Override
            public void onStart() {
                //Nothing to do
            }

            @Override
            public void onCancel() {
                //Nothing to do
            }

            @Override
            public void onSuccess(Void aVoid) {
                ratingBar.setRating(score.intValue());
                ratingBar.refreshDrawableState();
                fragment.refreshData();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

}
