package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.SynchronizeProfileListsTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.utils.Resources;

/**
 * Fragment d'affichage de la liste des zones.
 */
public class ProfileListZoneFragment extends ProfileListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // "isNewActivity" is written by createParameter from showBack. A fragment without
        // parameters or without the key never shows the back button.
        if (getParameter() != null && ((Bundle) getParameter()).getBoolean("isNewActivity", false))
            getBaseActivity().setShowBack(true);

        // This runs after super.onCreateView, so NONE always overrides any navigation type the
        // base class set.
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.NONE);
        return rootView;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    /**
     * Charge la liste des zones.
     */
    protected ProfileList loadList() throws Exception {
        // The cached list is read first. Only the case "list missing and user not logged in" uses
        // the subscription's areas. Every other case synchronises, even when a list was found.
        ProfileList retList = ProfileListModel.getInstance().getListFromKey(profileListKey);
        if (retList == null && !LoginModel.getInstance().isLogged()) {
            // Pas connecté et liste absente : on utilise la liste des zones de l'abonnement.
            retList = SubscriptionModel.getInstance().getProfileListAreas();
        }
        else {
            // Synchronisation des listes puis relecture de la liste en base.
            new SynchronizeProfileListsTask(true, getBaseActivity()).execute();
            // The list is read again from the model after the synchronisation task has been
            // started.
            retList = ProfileListModel.getInstance().getListFromKey(profileListKey);
        }
        return retList;
    }

    /**
     * Si la liste est nulle, on affiche un message de service indisponible.
     * Si la liste est vide, on affiche un message d'aucun fil d'actualité.
     */
    public void bind() {
        // The base binding runs first, and then a message is added on top of it. A null list means
        // loading failed, and an empty list means there is nothing to show. The two cases get
        // different messages.
        super.bind();

        // Si l'appel du début a échoué.
        if (profileList == null) {
            showMessage(Resources.StringResources.SERVICE_ERROR);
        }
        else if (profileList.getElements().size() == 0) {
            showMessage(Resources.StringResources.FEEDS_EMPTY);
        }
    }
    
    /**
	 * Crée le fragment initialisé avec ses paramètres.
	 * @param directSet Valeur transmise à ProfileListFragment.
	 * @param selectedId Id de la zone sélectionnée.
	 * @param showBack true si le bouton retour doit être affiché.
	 * @return Retourne le fragment créé.
	 */
	public static ProfileListZoneFragment createFragment(boolean directSet, Long selectedId, boolean showBack) {
		// Création du fragment.
		ProfileListZoneFragment rfrag = new ProfileListZoneFragment();
		Bundle params = ProfileListZoneFragment.createParameter(directSet, selectedId, showBack);
		
		// Initialisation du fragment.
		rfrag.setParameter(params);

		return rfrag;
	}

	/**
	 * Crée un objet Bundle pour initialiser le fragment.
	 * @param directSet Valeur transmise à ProfileListFragment.
	 * @param selectedId Id de la zone sélectionnée.
	 * @param showBack true si le bouton retour doit être affiché.
	 * @return Retourne l'objet Bundle pour l'initialisation.
	 */
	public static Bundle createParameter(boolean directSet, Long selectedId, boolean showBack) {
		// The list key is always PROFILE_LIST_ZONES, so callers cannot choose another list here.
		Bundle params = ProfileListFragment.createParameter(GalrolixApp.PROFILE_LIST_ZONES, directSet, selectedId);
		params.putBoolean("isNewActivity", showBack);
		return params;
	}

}
