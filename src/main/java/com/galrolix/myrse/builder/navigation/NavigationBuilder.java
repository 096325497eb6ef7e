/*
 * Registers navigation bar setups in the navigation configuration of the GalrolixApp singleton.
 * bindCustomNavigation runs seven private builders one after another. Each builds one
 * NavigationConfigurationItems with a middle-text mode and optional right-side icon items. It then
 * puts that object into the configuration's map under a key: either the toString of a
 * TypeNavigationConfiguration constant or a literal such as "CUSTOM_HOME". No builder reads
 * another's entry, so their order matters only if two keys were equal, in which case the later put
 * wins. The singleton and its configuration must already exist when bindCustomNavigation is
 * called.
 */
package com.galrolix.myrse.builder.navigation;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.configuration.navigation.IconObject;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration.TypeNavigationConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration.TypeNavigationItemAction;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration.TypeNavigationItemType;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration.TypeNavigationMiddleText;
import com.galrolix.framework.configuration.navigation.NavigationConfigurationItems;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.main.MyApp;

public class NavigationBuilder {
    /**
     * Every call builds fresh objects and puts them again under the same keys, so calling it twice
     * replaces the stored entries instead of adding new ones.
     */
    public static void bindCustomNavigation(){
        addStandardNavigation();
        addEventsNavigation();
        addMyProfileNavigation();
        addPassNavigation();
        addCustomNavigation();
        addSearchCompanyNav();
        addWebNavigation();
    }
    private static void addStandardNavigation() {

        // A null title with TITLE_FRAGMENT and no right items, so the STANDARD entry carries only
        // the middle-text mode.
        NavigationConfigurationItems ncis = new NavigationConfigurationItems(null, TypeNavigationMiddleText.TITLE_FRAGMENT);

        GalrolixApp.getInstance().getConfiguration().getNavigationConfiguration().getHashMap_navigationConfigurationItems().put(TypeNavigationConfiguration.STANDARD.toString(), ncis);

    }

    private static void addCustomNavigation() {

        NavigationConfigurationItems ncis = new NavigationConfigurationItems(null, TypeNavigationMiddleText.TITLE_FRAGMENT);

        IconObject iconObjectDiscussion = new IconObject(PictoCollection.MY_PROFILE);
        IconObject iconObjectMessage = new IconObject(PictoCollection.PLANET);

        // PLANET, bound to USE_RIGHT_ACTION_TWO, is added before MY_PROFILE, bound to
        // USE_RIGHT_ACTION; note that iconObjectMessage holds PLANET and iconObjectDiscussion
        // holds MY_PROFILE, so go by the PictoCollection constants.
        ncis.addRightNavigationConfigutationItem("", iconObjectMessage, TypeNavigationItemAction.USE_RIGHT_ACTION_TWO, TypeNavigationItemType.NONE);
        ncis.addRightNavigationConfigutationItem("", iconObjectDiscussion, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);

        GalrolixApp.getInstance().getConfiguration().getNavigationConfiguration().getHashMap_navigationConfigurationItems().put("CUSTOM_HOME", ncis);

    }

    private static void addWebNavigation() {

        NavigationConfigurationItems ncis = new NavigationConfigurationItems(null, TypeNavigationMiddleText.TITLE_FRAGMENT);

        IconObject iconObjectMessage = new IconObject(PictoCollection.SHARE);

        // A single SHARE icon on the primary right action, stored under the literal key
        // "CUSTOM_WEB".
        ncis.addRightNavigationConfigutationItem("", iconObjectMessage, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);

        GalrolixApp.getInstance().getConfiguration().getNavigationConfiguration().getHashMap_navigationConfigurationItems().put("CUSTOM_WEB", ncis);

    }
    private static void addSearchCompanyNav() {

        NavigationConfigurationItems ncis = new NavigationConfigurationItems(null, TypeNavigationMiddleText.TITLE_FRAGMENT);

        IconObject iconObjectDiscussion = new IconObject(PictoCollection.MY_PROFILE);
        IconObject iconObjectMessage = new IconObject(PictoCollection.PLANET);

        // Same right items as the "CUSTOM_HOME" entry, plus a search view whose profile type is
        // set to MyApp.PROFILE_TYPE_COMPANY.
        ncis.setDisplaySearchView(true);
        ncis.setSearchProfileType(MyApp.PROFILE_TYPE_COMPANY);

        ncis.addRightNavigationConfigutationItem("", iconObjectMessage, TypeNavigationItemAction.USE_RIGHT_ACTION_TWO, TypeNavigationItemType.NONE);
        ncis.addRightNavigationConfigutationItem("", iconObjectDiscussion, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);

        GalrolixApp.getInstance().getConfiguration().getNavigationConfiguration().getHashMap_navigationConfigurationItems().put("SEARCH_COMPANY", ncis);

    }

    private static void addPassNavigation() {
        IconObject iconObjectPublish = new IconObject(PictoCollection.EVENT);

        NavigationConfigurationItems ncis = new NavigationConfigurationItems(null, TypeNavigationMiddleText.TITLE_FRAGMENT);

        // One EVENT icon on the primary right action for the PASS entry.
        ncis.addRightNavigationConfigutationItem("", iconObjectPublish, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);

        GalrolixApp.getInstance().getConfiguration().getNavigationConfiguration().getHashMap_navigationConfigurationItems().put(TypeNavigationConfiguration.PASS.toString(), ncis);

    }


    private static void addEventsNavigation() {

        // The only builder that passes a real title: the AGENDA string with ANY_TEXT, and no right
        // items.
        NavigationConfigurationItems ncis = new NavigationConfigurationItems(Resources.StringResources.AGENDA, TypeNavigationMiddleText.ANY_TEXT);
        GalrolixApp.getInstance().getConfiguration().getNavigationConfiguration().getHashMap_navigationConfigurationItems().put(TypeNavigationConfiguration.EVENTS.toString(), ncis);

    }

    private static void addMyProfileNavigation() {
        IconObject iconObjectPublish = new IconObject(PictoCollection.PUBLISH);
        // Passes an empty string as the title instead of null, with TITLE_FRAGMENT; the single
        // PUBLISH icon uses USE_RIGHT_ACTION.
        NavigationConfigurationItems ncis = new NavigationConfigurationItems("", TypeNavigationMiddleText.TITLE_FRAGMENT);
        ncis.addRightNavigationConfigutationItem("", iconObjectPublish, TypeNavigationItemAction.USE_RIGHT_ACTION, TypeNavigationItemType.NONE);

        GalrolixApp.getInstance().getConfiguration().getNavigationConfiguration().getHashMap_navigationConfigurationItems().put(TypeNavigationConfiguration.MY_PROFILE.toString(), ncis);
    }

}
