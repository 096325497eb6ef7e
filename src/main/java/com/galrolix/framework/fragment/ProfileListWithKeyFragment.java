package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.ProfileListView;
import com.galrolix.framework.component.ProfileListViewKey;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment qui affiche une Liste.
 */
public class ProfileListWithKeyFragment extends SlidePagerFragment {
    /**
     * These keys are shared by createParameter (writer) and init (reader). Renaming one without
     * the other makes init read null or false.
     */
    public static final String EXTRA_PROFILE_LIST_KEY = "profileListKey";
    public static final String EXTRA_NAVIGATION_CONFIGURATION = "navigationConfiguration";
    public static final String EXTRA_NAVIGATION_TITLE = "navigationTitle";
    public static final String EXTRA_WORK_ON_GUEST = "workOnGuest";

    protected String profileListKey;
    protected String navigationConfiguration;
    protected String navigationTitle;
    protected boolean workOnGuest;

    protected ProfileListView profileListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Navigation is set up after the base view exists. If navigationConfiguration is still
        // null at this point, initNavigation falls back to STANDARD.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initNavigation();
        return rootView;
    }

    /**
     * Crée l'unique page du fragment, qui affiche la liste associée à la clé.
     */
    protected List<PageElement> getPageElements() {
        List<PageElement> pages = new ArrayList<PageElement>();
        // The view is also kept in a field, so subclasses can reach the single list. It uses
        // profileListKey and workOnGuest, so init must have read them before the pages are built.
        profileListView = new ProfileListViewKey(profileListKey, this);
        profileListView.setWorkOnGuest(workOnGuest);
        // A null title gives a page with no tab label. This fragment only ever has this one page.
        PageElement pageElement = new PageElement(null, profileListView);
        pages.add(pageElement);
        return pages;
    }

    @Override
    /**
     * Lit les paramètres du fragment puis lance l'initialisation de base.
     */
    public void init() {
        // Récupération des données fournies en paramètre.
        profileListKey = ((Bundle) getParameter()).getString(EXTRA_PROFILE_LIST_KEY);
        // The parameter must be a Bundle. createFragment/createParameter always provide one, and
        // all four values are read before super.init() so the base initialisation already sees
        // them.
        navigationConfiguration = ((Bundle) getParameter()).getString(EXTRA_NAVIGATION_CONFIGURATION);
        navigationTitle = ((Bundle) getParameter()).getString(EXTRA_NAVIGATION_TITLE);
        // A title replaces the navigation bar title only when one was passed. With null, the
        // activity keeps its current title.
        if (navigationTitle != null)
            getBaseActivity().setNavigationBarTitle(navigationTitle);
        // If the key is absent, Bundle.getBoolean returns false. The two-argument createFragment
        // always stores true.
        workOnGuest = ((Bundle) getParameter()).getBoolean(EXTRA_WORK_ON_GUEST);
        // Déclenche l'initilialisation de base.
        super.init();
    }

    /**
     * Initialise la barre de navigation en utilisant le type demandé.
     */
    protected void initNavigation() {
        // The stored string is passed as is. When no configuration was given, STANDARD is used.
        if (navigationConfiguration != null)
            getBaseActivity().setTypeNavigationConfiguration(navigationConfiguration);
        else
            getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    ///// Méthodes statiques pour l'utilisation standard du fragment.
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Crée un fragment à partir de la clé d'une liste.
     * @param profileListKey Clé de la liste à afficher.
     * @param navigationTitle Titre de la page.
     * @return Retourne le fragment créé.
     */
    public static ProfileListWithKeyFragment createFragment(String profileListKey, String navigationTitle) {
        // Shortcut with defaults: STANDARD navigation and workOnGuest set to true.
        return ProfileListWithKeyFragment.createFragment(
                profileListKey,
                NavigationConfiguration.TypeNavigationConfiguration.STANDARD.toString(),
                navigationTitle, true);
    }

    /**
     * Crée un fragment à partir de la clé d'une liste.
     * @param profileListKey Clé de la liste à afficher.
     * @param navigationConfiguration Configuration de navigation à utiliser.
     * @param navigationTitle Titre de la page.
     * @return Retourne le fragment créé.
     */
    public static ProfileListWithKeyFragment createFragment(
            String profileListKey,
            String navigationConfiguration,
            String navigationTitle,
            boolean workOnGuest) {
        // The parameters are attached before the fragment is returned, so init can read them
        // later.
        ProfileListWithKeyFragment fragment = new ProfileListWithKeyFragment();
        fragment.setParameter(createParameter(
                profileListKey,
                navigationConfiguration,
                navigationTitle,
                workOnGuest));
        return fragment;
    }

    /**
     * Crée un objet Bundle qui contient les paramètres à fournir au fragment conteneur
     * de la liste.
     * @param profileListKey Clé de la liste à lire.
     * @param navigationConfiguration Configuration de navigation à utiliser.
     * @param navigationTitle Titre de la page.
     * @return Retourne le bundle de donnée.
     */
    public static Bundle createParameter(
            String profileListKey,
            String navigationConfiguration,
            String navigationTitle,
            boolean workOnGuest) {
        // Null strings are stored as null. init then treats a null title or navigation
        // configuration as "keep default".
        Bundle data = new Bundle();
        data.putString(EXTRA_PROFILE_LIST_KEY, profileListKey);
        data.putString(EXTRA_NAVIGATION_CONFIGURATION, navigationConfiguration);
        data.putString(EXTRA_NAVIGATION_TITLE, navigationTitle);
        data.putBoolean(EXTRA_WORK_ON_GUEST, workOnGuest);
        return data;
    }
}
