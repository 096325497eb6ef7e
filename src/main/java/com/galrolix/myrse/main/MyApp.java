/*
 * Configures the whole application in onCreate. It first sets the environment, the locale list and
 * one flag, then lets the GalrolixApp base class initialise, then fills the shared Configuration
 * object with settings. Those settings are login rules, feed cell classes, two
 * personal-information forms, the menu sections and one ProfileTypeConfiguration per profile type
 * key. Each profile type configuration names the cell, fragment and header classes to use for that
 * type. The public string constants are the keys used for post types, profile types, profile lists
 * and menu parameters. The only runtime behaviour defined here is the click listener on the
 * CASHLESS pass, which opens a profile list when the pass is tapped.
 */
package com.galrolix.myrse.main;

import android.view.View;

import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.ActionHeader.ProfileHeaderSimple;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.CategoryCell;
import com.galrolix.framework.adapter.cell.FAQCell;
import com.galrolix.framework.adapter.cell.FeedItemFooterActionCell;
import com.galrolix.framework.adapter.cell.ProfileCoverCell;
import com.galrolix.framework.adapter.cell.ProfileFullCell;
import com.galrolix.framework.adapter.cell.ProfileProgrammationEventCell;
import com.galrolix.framework.adapter.cell.ProfileResourceCell;
import com.galrolix.framework.adapter.cell.ProfileUserCell;
import com.galrolix.framework.adapter.cell.ProfileZoneCell;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.configuration.ActionHeaderView;
import com.galrolix.framework.configuration.Configuration;
import com.galrolix.framework.configuration.FeedItemConfiguration;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.configuration.LoginConfiguration;
import com.galrolix.framework.configuration.MenuSection;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.configuration.ProfileTypeSection;
import com.galrolix.framework.configuration.SettingsConfiguration;
import com.galrolix.framework.configuration.StyleFeedConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.configuration.pass.PassConfiguration;
import com.galrolix.framework.configuration.pass.PassTypeConfiguration;
import com.galrolix.framework.environment.EnvironmentType;
import com.galrolix.framework.fragment.FeedContentFragment;
import com.galrolix.framework.fragment.PlaceFragment;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.sliderFragment.TalkBookFragment;
import com.galrolix.framework.fragment.sliderFragment.WebPageFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.ActionHeader.ProfileGroupHeaderCCI;
import com.galrolix.myrse.ActionHeader.ProfileHeaderCoverIntegration;
import com.galrolix.myrse.adapter.cell.FeedItemSeparatorCellIntegration;
import com.galrolix.myrse.adapter.cell.GoodPracticesCell;
import com.galrolix.myrse.adapter.cell.GroupCell;
import com.galrolix.myrse.adapter.cell.ProfileProgrammationEventCellIntegration;
import com.galrolix.myrse.adapter.cell.UserCell;
import com.galrolix.myrse.builder.navigation.NavigationBuilder;
import com.galrolix.myrse.controller.NotificationCenterTaskIntegration;
import com.galrolix.myrse.fragment.AgendaFragment;
import com.galrolix.myrse.fragment.CategoryProfileFragment;
import com.galrolix.myrse.fragment.CompanyFragment;
import com.galrolix.myrse.fragment.ContactFragment;
import com.galrolix.myrse.fragment.FAQFragment;
import com.galrolix.myrse.fragment.FeedGroupFragmentENERG;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;
import com.galrolix.myrse.fragment.GoodPracticeFragment;
import com.galrolix.myrse.fragment.HomeFragment;
import com.galrolix.myrse.fragment.PartnersFragment;
import com.galrolix.myrse.fragment.ProfileInfoGroupFragmentCHIK;
import com.galrolix.myrse.fragment.SuggestCompanyFragment;
import com.galrolix.myrse.fragment.SuggestEventFragment;
import com.galrolix.myrse.fragment.SuggestGoodPracticeFragment;
import com.galrolix.myrse.utils.MyResources;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

/**
 * Application subclass whose only override is onCreate. A few settings go on the app object
 * itself, and the rest are written into the object returned by getConfiguration().
 */
public class MyApp extends GalrolixApp {

    /**
     * The application key is handed to setApplicationKey in onCreate. The public constants below
     * are plain string keys, so changing a value changes it for every place that uses the
     * constant.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String POST_TYPE_PERF1 = "PERF1";
    public static final String POST_TYPE_PERF2 = "PERF2";
    public static final String POST_TYPE_PERF3 = "PERF3";
    public static final String POST_TYPE_PERF4 = "PERF4";
    /**
     * GOOD_PRACTICE and GROUP are used in onCreate as registration keys for profile type
     * configurations. BANNERS names the profile list given to both the menu banner and the home
     * banner.
     */
    public static final String PROFILE_TYPE_KEY_GOOD_PRACTICE = "GOOD_PRACTICE";
    public static final String PROFILE_TYPE_KEY_GROUP = "GROUP";
    public static final String PROFILE_LIST_KEY_BANNERS_MENU = "BANNERS";
    public static final String PROFILE_LIST_KEY_PARTNERS = "PARTNERS";
    public static final String PROFILE_LIST_KEY_THEMES = "THEMES";
    public static final String PROFILE_LIST_KEY_GROUP = "GROUPS";
    public static final String PROFILE_KEY_CATEGORY_PARTNERS = "CAT_PARTNERS";
    /**
     * These three keys are passed as the parameter of the three suggest menu sections, so each
     * suggest fragment is created with its own key.
     */
    public static final String SUGGEST_GOOD_PRACTICE = "SUGGEST_GOOD_PRACTICE";
    public static final String SUGGEST_COMPANY = "SUGGEST_COMPANY";
    public static final String SUGGEST_EVENT = "SUGGEST_EVENT";
    public static final String CUSTOM_HOME = "CUSTOM_HOME";
    public static final String SEARCH_COMPANY = "SEARCH_COMPANY";
    public static final String CUSTOM_WEB = "CUSTOM_WEB";
    /**
     * Sender id handed to the configuration through setGcmId in onCreate.
     */
    public static final String gcmId = "YOUR_GCM_SENDER_ID";
    /**
     * Private and not final. It is read twice in onCreate: once as the plain CGU address given to
     * the configuration, and once appended to the viewer prefix for the CGU menu section. Both
     * uses go through this one field, so they stay in step.
     */
    private static String CGU_URL = "http://files.example/docs/cgu_network.pdf";
    public static final String URL_GALROLIX = "https://www.garlemex.com/playlist/2499902764?utm_source=francofolies_playlist_2017&utm_medium=link&utm_term=%3Cplaylist%3E&utm_content=playlistofficielle&utm_campaign=ptn-festival";


    /**
     * The order of calls matters here. The environment, locales and flag set before
     * super.onCreate() are already in place while the base class initialises. Every setting after
     * that call is applied on top of the finished base initialisation.
     */
    @Override
    public void onCreate() {

        this.setEnvironment(EnvironmentType.AMAZON);
        this.setAvailableLocales(Locale.FRENCH);
        this.setBealderEnabled(false);

        super.onCreate();

        // The environment type is read back after super.onCreate(). With the value set at the top
        // of this method the check passes and Crashlytics is started through Fabric. Any other
        // environment type runs without it.
        if (this.getEnvironmentType() == EnvironmentType.AMAZON) {
            /** CRASHLYTICS */
            Fabric.with(this, new Crashlytics());
        }

        // The application key and the picker limit are set on the app object rather than on the
        // configuration. The image picker is capped at 10 images.
        this.setApplicationKey(APP_KEY);
        this.setMaxImageNumberForPicker(10);

        // From here on, each call writes into the configuration object. getConfiguration() is
        // fetched again for every setting instead of being held in a local variable.
        this.getConfiguration().setCGUUrl(CGU_URL);
        this.getConfiguration().setGcmId(gcmId);
        this.getConfiguration().setChatEnabled(true);
        // HomeFragment is the first fragment opened. The gallery folder is named after the
        // application name string.
        this.getConfiguration().setFirstFragment(HomeFragment.class);
        this.getConfiguration().setGalleryFolderName(Resources.StringResources.APPLICATION_NAME);


        // The slide menu is switched off, but menu sections are still registered further down.
        this.getConfiguration().setSlideMenuEnabled(false);

        this.getConfiguration().setAskBeforeExit(true);

        // setNoAnalitycs(false) is a double negative, meaning analytics stay on. The contact and
        // FAQ menu sections below also set their own analytics view names.
        this.getConfiguration().setNoAnalitycs(false);
        this.getConfiguration().setPostLocationEnabled(false);
        this.getConfiguration().setNavBadgeForNotification(true);
        this.getConfiguration().setShowLoadingInsteadOfRightButton(false);
        // Fixed ratio for the home header banner. The banner's content comes from the BANNERS
        // profile list configured below.
        this.getConfiguration().setHomeHeaderBannerRatio(0.20625);
        // Place lookup through the Google Places service is turned on, while posts do not carry a
        // location, as set just above. getThumbnailIfNoCover is called with true as it stands.
        this.getConfiguration().useGooglePlaceAPI(true);
        this.getConfiguration().getThumbnailIfNoCover(true);

        // When posting, only friends' profiles are offered. Article cells hide their author.
        this.getConfiguration().setShowOnlyFriendsProfilesOnPost(true);
        this.getConfiguration().setHideAuthorOnArticleCell(true);

        // Automatic Facebook posting and the notification centre flag are both set false on the
        // app object itself.
        this.setFacebookAutoPostEnabled(false);
        this.setWithNotificationCenter(false);
        // These font paths contain spaces, so they must match the font files' names exactly,
        // spaces included.
        this.getConfiguration().setFontRegular("fonts/Futura Medium.ttf");
        this.getConfiguration().setFontSemibold("fonts/Futura Bold BT.ttf");

        // The pass configuration is installed and its default navigation applied first, because
        // the CASHLESS lookup below reads its pass type configurations.
        this.getConfiguration().setPassConfiguration(new PassConfiguration());
        this.getConfiguration().setDefaultPassNavigation();
        // Clicking the cashless pass opens the matching profile list
        PassTypeConfiguration passTypeConfiguration = this.getConfiguration().getPassConfiguration().getPassTypeConfigurations().get("CASHLESS");
        // The CASHLESS lookup above must return an entry, because its result is used here with no
        // null check. The listener resolves the current BaseActivity only at click time, so the
        // list opens on whatever activity is in front when the pass is tapped.
        passTypeConfiguration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new ProfileListFragment is built on every click, so no fragment state is kept
                // between taps.
                ProfileListFragment fragment = new ProfileListFragment();
                // The parameter combines three values: the CASHLESS profile list key, the STANDARD
                // navigation type converted to its string name, and the useful links string as the
                // title.
                fragment.setParameter(ProfileListFragment.createParameter("CASHLESS", NavigationConfiguration.TypeNavigationConfiguration.STANDARD.toString(), Resources.StringResources.USEFUL_LINKS));
                BaseActivity.showActivity(Util.getCurrentBaseActivity(), fragment);
            }
        });

        // Sign-up uses the default subscription type. Guest mode and automatic guest login are
        // both off, and a mail address is required.
        this.getConfiguration().getLoginConfiguration().setTypeSubscription(LoginConfiguration.TypeSubscription.DEFAULT);
        this.getConfiguration().getLoginConfiguration().setAllowGuestMode(false);
        this.getConfiguration().getLoginConfiguration().setAutoLoginGuest(false);
        this.getConfiguration().getLoginConfiguration().setMailRequired(true);

        // The menu banner and the home banner read the same BANNERS profile list, so editing that
        // one list changes both places.
        this.getConfiguration().setBannerMenuConfiguration(PROFILE_LIST_KEY_BANNERS_MENU);
        this.getConfiguration().setBannerHomeConfiguration(PROFILE_LIST_KEY_BANNERS_MENU);

        // External sharing is enabled on the menu configuration.
        this.getConfiguration().getMenuConfiguration().setExternalShare(true);

        // Talk screens show an add button, and its candidate list is limited to friends.
        this.getConfiguration().setTalkShowAddButton(true);
        this.getConfiguration().setTalkAddListType(Configuration.TalkAddListType.Friends);

        // Feed cells are chosen by FeedItemType. Footers use the framework's action cell in both
        // the feed map and the comments map. Separators are mapped only in the feed map, and they
        // use this app's own separator cell.
        this.getConfiguration().getFeedItemConfiguration().put(FeedItem.FeedItemType.FOOTER, new FeedItemConfiguration(FeedItemFooterActionCell.class));
        this.getConfiguration().getFeedItemConfiguration().put(FeedItem.FeedItemType.SEPARATOR, new FeedItemConfiguration(FeedItemSeparatorCellIntegration.class));
        this.getConfiguration().getFeedItemCommentsConfiguration().put(FeedItem.FeedItemType.FOOTER, new FeedItemConfiguration(FeedItemFooterActionCell.class));

        // The notification centre task class is set on the navigation configuration, independently
        // of the setWithNotificationCenter(false) call above.
        this.getConfiguration().getNavigationConfiguration().setNotificationCenterTask(NotificationCenterTaskIntegration.class);

        // Each field setter takes two flags and a label string. Here name2 is labelled as
        // organisation and name as function, so the label, not the setter name, tells which field
        // users see.
        InformationsContentConfiguration informationsContentConfiguration = new InformationsContentConfiguration();
        informationsContentConfiguration.setFirstname(true, true, Resources.StringResources.FIRSTNAME);
        informationsContentConfiguration.setLastname(true, true, Resources.StringResources.LASTNAME);
        informationsContentConfiguration.setName2(true, true, Resources.StringResources.ORGANISATION);
        informationsContentConfiguration.setName(true, true, Resources.StringResources.FUNCTION);
        informationsContentConfiguration.setCity(true, true, Resources.StringResources.CITY);
        informationsContentConfiguration.setPostalCode(true, true, Resources.StringResources.POSTAL_CODE);
        informationsContentConfiguration.setPhone(true, true, Resources.StringResources.PHONE_NUMBER);

        // Registered under the myinformations key. The subscription form below repeats the same
        // seven fields in a separate new instance, so changing one form leaves the other as it is.
        this.getConfiguration().addInformationsContentConfiguration("myinformations", informationsContentConfiguration);

        InformationsContentConfiguration informationsContentConfigurationSubscription = new InformationsContentConfiguration();
        informationsContentConfigurationSubscription.setFirstname(true, true, Resources.StringResources.FIRSTNAME);
        informationsContentConfigurationSubscription.setLastname(true, true, Resources.StringResources.LASTNAME);
        informationsContentConfigurationSubscription.setName2(true, true, Resources.StringResources.ORGANISATION);
        informationsContentConfigurationSubscription.setName(true, true, Resources.StringResources.FUNCTION);
        informationsContentConfigurationSubscription.setCity(true, true, Resources.StringResources.CITY);
        informationsContentConfigurationSubscription.setPostalCode(true, true, Resources.StringResources.POSTAL_CODE);
        informationsContentConfigurationSubscription.setPhone(true, true, Resources.StringResources.PHONE_NUMBER);

        // Registered under the subscription key. This key and myinformations are different
        // registrations.
        this.getConfiguration().addInformationsContentConfiguration("subscription", informationsContentConfigurationSubscription);


        // Talk profile headers use the framework's simple header view.
        this.getConfiguration().getActionHeaderView().addActionHeader(ActionHeaderView.Type.TALK_PROFILE, ProfileHeaderSimple.class);


        ///////////////////////////////////////////////////////////////////////
        // TALKBOOK
        ///////////////////////////////////////////////////////////////////////
        MenuSection menuTalkbook = new MenuSection(Resources.StringResources.MY_MESSAGES.toUpperCase(), true, false, new PictoConfiguration(PictoCollection.PICTO_MESSAGE), TalkBookFragment.class, null, true);
        // Menu sections are registered one after another in this order. Talkbook is the only
        // section built with its first flag true and its second false; every other section passes
        // false, then true.
        this.getConfiguration().addMenuSection(menuTalkbook);

        // AGENDA
        MenuSection menuProgrammation = new MenuSection(Resources.StringResources.AGENDA.toUpperCase(), false, true, new PictoConfiguration(PictoCollection.PICTO_AGENDA), AgendaFragment.class, null, true);
        // Titles come from the framework's Resources for talkbook, agenda and CGU, and from this
        // app's MyResources for the rest. Each title is upper-cased with toUpperCase(), which uses
        // the device's default locale.
        this.getConfiguration().addMenuSection(menuProgrammation);

        //PARTENAIRE
        MenuSection menuPartners = new MenuSection(MyResources.StringResources.PARTNERS.toUpperCase(), false, true, new PictoConfiguration(PictoCollection.LINK), PartnersFragment.class, null, true);
        // Partners opens PartnersFragment with a null parameter, like the agenda, contact and FAQ
        // sections.
        this.getConfiguration().addMenuSection(menuPartners);

        // SUGGEST NEW GOOD PRACTICE
        MenuSection menuSuggestGoodPractice = new MenuSection(MyResources.StringResources.SUGGEST_GOOD_PRACTICE.toUpperCase(), false, true, new PictoConfiguration(PictoCollection.LIGHT_BULB), SuggestGoodPracticeFragment.class, SUGGEST_GOOD_PRACTICE, true);
        // The three suggest sections pass their own key constant instead of null, so their
        // fragments receive SUGGEST_GOOD_PRACTICE, SUGGEST_COMPANY or SUGGEST_EVENT.
        this.getConfiguration().addMenuSection(menuSuggestGoodPractice);

        // SUGGEST COMPANY
        MenuSection menuSuggestCompany = new MenuSection(MyResources.StringResources.SUGGEST_COMPANY.toUpperCase(), false, true, new PictoConfiguration(PictoCollection.BUILDING), SuggestCompanyFragment.class, SUGGEST_COMPANY, true);
        this.getConfiguration().addMenuSection(menuSuggestCompany);

        // SUGGEST EVENT
        MenuSection menuSuggestEvent = new MenuSection(MyResources.StringResources.SUGGEST_EVENT.toUpperCase(), false, true, new PictoConfiguration(PictoCollection.PICTO_AGENDA_MORE), SuggestEventFragment.class, SUGGEST_EVENT, true);
        this.getConfiguration().addMenuSection(menuSuggestEvent);

        //Contact
        MenuSection menuContact = new MenuSection(MyResources.StringResources.PRACTICAL_INFORMATION.toUpperCase(), false, true, new PictoConfiguration(PictoCollection.SIMPLE_BUBBLE_MESSAGE_RIGHT), ContactFragment.class, null, true);
        // Contact and FAQ are the only sections given an explicit analytics view name.
        menuContact.setAnalyticsViewName("Contact");
        this.getConfiguration().addMenuSection(menuContact);

        // FAQ
        MenuSection menuFaq = new MenuSection(MyResources.StringResources.FAQ.toUpperCase(), false, true, new PictoConfiguration(PictoCollection.EXCLAMATION_CIRCLE), FAQFragment.class, null, true);
        menuFaq.setAnalyticsViewName("FAQ");
        this.getConfiguration().addMenuSection(menuFaq);

        // CGU
        MenuSection menuCgu = new MenuSection(Resources.StringResources.CGU.toUpperCase(), false, true, new PictoConfiguration(PictoCollection.EYE), WebPageFragment.class, WebPageFragment.createParameter("https://drive.google.com/viewerng/viewer?embedded=true&url="+ CGU_URL, true), true);
        // The CGU section opens a web page fragment with a true flag. Its address is the viewer
        // prefix followed by CGU_URL exactly as stored, with no extra encoding applied.
        this.getConfiguration().addMenuSection(menuCgu);


        ///////////////////////////////////////////////////////////////////////
        // PROFILE TYPE
        ///////////////////////////////////////////////////////////////////////
        //USER PROFILE
        ProfileTypeConfiguration profileTypeConfigurationUser = new ProfileTypeConfiguration(UserCell.class,
                FeedProfileFragmentUser.class, null,
                null, null, true, false, false, false, true, false, true,
                false, false, true, false, new PictoConfiguration(PictoCollection.USER_DEFAULT,
                null, Resources.ColorResources.GRAY_LIGHT, true), false, GalrolixApp.POST_TYPE_STATUS);
        // Each ProfileTypeConfiguration takes, in order: the cell class, a fragment class, a
        // second fragment class, a header class, one more value left null everywhere here, eleven
        // unnamed boolean flags, a picto, one more flag and the default post type. Compare the
        // flags by position when editing. The user type first gets a section with no section type,
        // drawn with ProfileFullCell.
        profileTypeConfigurationUser.addSection(new ProfileTypeSection(null, ProfileFullCell.class, true));
        // Users can be searched, but feeds and subscription are off for them.
        profileTypeConfigurationUser.setSearchEnabled(true);
        profileTypeConfigurationUser.setFeedsEnabled(false);
        profileTypeConfigurationUser.setSubscribable(false);

        // Four more user sections (parent, owner, public subscribed, public subscribers) each
        // refer to company profiles by the PROFILE_TYPE_COMPANY key. That key is registered
        // further down with the organisation configuration.
        profileTypeConfigurationUser.addSection(new ProfileTypeSection(ProfileTypeSection.ProfileTypeSectionType.PARENT, null, GalrolixApp.PROFILE_TYPE_COMPANY, ProfileFullCell.class, false));
        profileTypeConfigurationUser.addSection(new ProfileTypeSection(ProfileTypeSection.ProfileTypeSectionType.OWNER, null, GalrolixApp.PROFILE_TYPE_COMPANY, ProfileFullCell.class, false));
        profileTypeConfigurationUser.addSection(new ProfileTypeSection(ProfileTypeSection.ProfileTypeSectionType.PUBLIC_SUBSCRIBED, null, GalrolixApp.PROFILE_TYPE_COMPANY, ProfileFullCell.class, false));
        profileTypeConfigurationUser.addSection(new ProfileTypeSection(ProfileTypeSection.ProfileTypeSectionType.PUBLIC_SUBSCRIBERS, null, GalrolixApp.PROFILE_TYPE_COMPANY, ProfileFullCell.class, false));

        // Registered under the framework's user type key. Group and good practice, by contrast,
        // use this app's own keys.
        this.getConfiguration().addProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_USER, profileTypeConfigurationUser);

        //GROUP
        ProfileTypeConfiguration profileTypeGroup = new ProfileTypeConfiguration(GroupCell.class,
                FeedGroupFragmentENERG.class, ProfileInfoGroupFragmentCHIK.class,
                ProfileGroupHeaderCCI.class, null, true, false, false, false, true,
                false, true, false, false, true, false, new PictoConfiguration
                (PictoCollection.USER_DEFAULT, null, Resources.ColorResources.GRAY_LIGHT, true), false, GalrolixApp.POST_TYPE_STATUS);
        // Groups are the only type here that also get a second fragment and the
        // ProfileGroupHeaderCCI header. Feeds and search are on, subscription is off, and the type
        // is stored under the local GROUP key.
        profileTypeGroup.setSubscribable(false);
        profileTypeGroup.setFeedsEnabled(true);
        profileTypeGroup.setSearchEnabled(true);
        this.getConfiguration().addProfileTypeConfiguration(PROFILE_TYPE_KEY_GROUP, profileTypeGroup);

        //CATEGORIE PROFILE
        ProfileTypeConfiguration profileTypeConfigurationProfileCategory = new ProfileTypeConfiguration(ProfileUserCell.class,
                CategoryProfileFragment.class, null,
                null, null, true, false, false, false, true, false, true,
                false, false, true, false, new PictoConfiguration(PictoCollection.USER_DEFAULT,
                null, Resources.ColorResources.GRAY_LIGHT, true), false, POST_TYPE_STATUS);
        // PROFILE_TYPE_CATEGORY and POST_TYPE_STATUS are written unqualified. MyApp declares
        // neither, so they resolve to the constants inherited from GalrolixApp.
        profileTypeConfigurationProfileCategory.setSearchEnabled(true);
        this.getConfiguration().addProfileTypeConfiguration(PROFILE_TYPE_CATEGORY, profileTypeConfigurationProfileCategory);

        //CATEGORIE EVENT
        ProfileTypeConfiguration profileTypeConfigurationCategoryEvent = new ProfileTypeConfiguration(CategoryCell.class, null, null, null, null,
                false, false, false, false, false, false, false, false, false, false, false,
                new PictoConfiguration(PictoCollection.GALLERY), false, null);
        // The event category has no fragment or header, all eleven flags are false, and no post
        // type is given. It is marked as a category and kept out of search.
        profileTypeConfigurationCategoryEvent.setCategory(true);
        profileTypeConfigurationCategoryEvent.setSearchEnabled(false);
        this.getConfiguration().addProfileTypeConfiguration(PROFILE_TYPE_CATEGORY_EVENT, profileTypeConfigurationCategoryEvent);

        //CATEGORIE COMPANY
        ProfileTypeConfiguration profileTypeConfigurationCategoryEventPro = new ProfileTypeConfiguration(CategoryCell.class, null, null, null, null, false, false,
                false, false, false, false, false, false, false, false, false,
                new PictoConfiguration(PictoCollection.GALLERY), false, null);
        // Built the same way as the event category, except that subscription is also switched off.
        // It is stored under PROFILE_TYPE_CATEGORY_EVENT_PRO.
        profileTypeConfigurationCategoryEventPro.setSubscribable(false);
        profileTypeConfigurationCategoryEventPro.setCategory(true);
        profileTypeConfigurationCategoryEventPro.setSearchEnabled(false);
        this.getConfiguration().addProfileTypeConfiguration(PROFILE_TYPE_CATEGORY_EVENT_PRO, profileTypeConfigurationCategoryEventPro);


        //EVENT
        ProfileTypeConfiguration profileTypeConfigurationEvent = new ProfileTypeConfiguration(ProfileProgrammationEventCellIntegration.class,
                CompanyFragment.class, null, null, null, false, false, true, false, false, false, false,
                false, false, true,false, new PictoConfiguration(PictoCollection.EVENT), true, GalrolixApp.POST_TYPE_DISCUSSION);
        // Events use the event picto both as the icon and as the map marker, in the main colour,
        // and default to discussion posts. Their single section lists public subscribers of the
        // place type, whose configuration is registered just after.
        profileTypeConfigurationEvent.setMapMarkerPicto(PictoCollection.EVENT);
        profileTypeConfigurationEvent.setMapMarkerColor(Resources.ColorResources.MAIN_COLOR);
        profileTypeConfigurationEvent.setFeedsEnabled(false);
        profileTypeConfigurationEvent.addSection(new ProfileTypeSection(ProfileTypeSection.ProfileTypeSectionType.PUBLIC_SUBSCRIBERS, null, PROFILE_TYPE_PLACE, ProfileFullCell.class, false));
        this.getConfiguration().addProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_EVENT, profileTypeConfigurationEvent);

        //POI
        ProfileTypeConfiguration profileTypeConfigurationPOI = new ProfileTypeConfiguration(ProfileProgrammationEventCell.class,
                PlaceFragment.class, null, ProfileHeaderCoverIntegration.class, null, false, false, false, false, false, false, false, false, false, false, true, new PictoConfiguration(PictoCollection.BUILDING), false, GalrolixApp.POST_TYPE_STATUS);
        // Places get the cover integration header and a building map marker. No search, feed or
        // subscription setter is called for them.
        profileTypeConfigurationPOI.setMapMarkerPicto(PictoCollection.BUILDING);
        this.getConfiguration().addProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_PLACE, profileTypeConfigurationPOI);

        //PARTNER
        ProfileTypeConfiguration profileTypeConfigurationParnter = new ProfileTypeConfiguration(ProfileCoverCell.class,
                CompanyFragment.class, null,
                ProfileHeaderCover.class, null, false, false, false, false, false, false, false, false, false,
                true, true, new PictoConfiguration(PictoCollection.PLACE), false, GalrolixApp.POST_TYPE_STATUS);
        // Partners share CompanyFragment with events and organisations but use the cover cell and
        // cover header. Subscription and feeds are off.
        profileTypeConfigurationParnter.setSubscribable(false);
        profileTypeConfigurationParnter.setFeedsEnabled(false);
        this.getConfiguration().addProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_PARTNER, profileTypeConfigurationParnter);

        //GOOD PRACTICES
        ProfileTypeConfiguration profileTypeConfigurationGoodPractices = new ProfileTypeConfiguration(GoodPracticesCell.class, GoodPracticeFragment.class, null, null, null, false, false, false, false, false, false, false, false, false, true, true, new PictoConfiguration(PictoCollection.LIGHT_BULB), false, GalrolixApp.POST_TYPE_STATUS);
        // Good practices use their own cell and fragment, and their key comes from this class.
        // This is the only type here on which setSubscribable(true) is called, and feeds are on as
        // well.
        profileTypeConfigurationGoodPractices.setMapMarkerPicto(PictoCollection.LIGHT_BULB);
        profileTypeConfigurationGoodPractices.setSubscribable(true);
        profileTypeConfigurationGoodPractices.setFeedsEnabled(true);
        this.getConfiguration().addProfileTypeConfiguration(PROFILE_TYPE_KEY_GOOD_PRACTICE, profileTypeConfigurationGoodPractices);


        // ORGANISATION
        ProfileTypeConfiguration profileTypeConfigurationOrganisation = new ProfileTypeConfiguration(GoodPracticesCell.class, CompanyFragment.class, null, null, null, false, false, false, false, false, false, false, false, false, true, true, new PictoConfiguration(PictoCollection.BUILDING), false, GalrolixApp.POST_TYPE_STATUS);
        // Organisations reuse GoodPracticesCell for their list cell but open CompanyFragment, with
        // subscription and feeds off. This is the configuration the user sections above point to
        // through PROFILE_TYPE_COMPANY.
        profileTypeConfigurationOrganisation.setSubscribable(false);
        profileTypeConfigurationOrganisation.setFeedsEnabled(false);
        profileTypeConfigurationOrganisation.setMapMarkerPicto(PictoCollection.BUILDING);
        this.getConfiguration().addProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_COMPANY, profileTypeConfigurationOrganisation);

        // CONTENT
        ProfileTypeConfiguration profileTypeConfigurationContent = new ProfileTypeConfiguration(ProfileFullCell.class, FeedContentFragment.class, null, null, null, false, false, false, false, false, false, false, false, false, false, true, new PictoConfiguration(PictoCollection.PENCIL), false, GalrolixApp.POST_TYPE_STATUS);
        // Content profiles are drawn with ProfileFullCell and open FeedContentFragment. They are
        // kept out of both feeds and search.
        profileTypeConfigurationContent.setFeedsEnabled(false);
        profileTypeConfigurationContent.setSearchEnabled(false);
        this.getConfiguration().addProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_CONTENT, profileTypeConfigurationContent);

        // Resources and the questions below differ only in their cell class and key. Both have no
        // fragment, use a link picto, default to discussion posts and are kept out of search.
        ProfileTypeConfiguration profileTypeConfigurationResource = new ProfileTypeConfiguration(ProfileResourceCell.class, null, null, null, null, false, false, false, false, false, true, false, false, false, false, false, new PictoConfiguration(PictoCollection.LINK), true, GalrolixApp.POST_TYPE_DISCUSSION);
        profileTypeConfigurationResource.setSearchEnabled(false);
        this.getConfiguration().addProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_RESOURCE, profileTypeConfigurationResource);



        ProfileTypeConfiguration profileTypeConfigurationQuestion = new ProfileTypeConfiguration(FAQCell.class, null, null, null, null, false, false, false, false, false, true, false, false, false, false, false, new PictoConfiguration(PictoCollection.LINK), true, GalrolixApp.POST_TYPE_DISCUSSION);
        profileTypeConfigurationQuestion.setSearchEnabled(false);
        this.getConfiguration().addProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_QUESTION, profileTypeConfigurationQuestion);

        //ZONE
        ProfileTypeConfiguration profileTypeConfigurationZone = new ProfileTypeConfiguration(ProfileZoneCell.class, null, null, null, null, false, false, false, true, false, false, false, false, false, true, true, new PictoConfiguration(PictoCollection.PLACE), false, GalrolixApp.POST_TYPE_STATUS);
        // Zones keep their constructor values as they are, since no setter is called on this
        // configuration.
        this.getConfiguration().addProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_ZONE, profileTypeConfigurationZone);

        // SETTINGS
        SettingsConfiguration settingsConfiguration = new SettingsConfiguration();
        // The settings configuration gets its CGU, about logo and about description options set
        // false, and is then set on the configuration. The CGU document stays reachable through
        // the CGU menu section above.
        settingsConfiguration.setCGU(false);
        settingsConfiguration.setAboutLogo(false);
        settingsConfiguration.setAboutDescription(false);
        this.getConfiguration().setSettingsConfiguration(settingsConfiguration);


        StyleFeedConfiguration styleFeedConfiguration = new StyleFeedConfiguration();
        // The feed style uses wide pictures with the post image not reversed. Custom navigation is
        // bound after this style is set, as the very last step, once every setting above is in
        // place.
        styleFeedConfiguration.setPictureWide(true);
        styleFeedConfiguration.setPostImageRevert(false);
        this.getConfiguration().getStyleConfiguration().setStyleFeedConfiguration(styleFeedConfiguration);



        //////////////////////////
        //////////// FLAVOR PERSO
        /////////////////////////
        NavigationBuilder.bindCustomNavigation();

    }
}
