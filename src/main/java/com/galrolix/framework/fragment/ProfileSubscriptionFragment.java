/*
 * Turns a profile list into a subscription editor: after the base initialisation it switches the
 * list into subscription mode, sets the SUBSCRIPTION navigation bar and installs a right-button
 * action. That action sends the subscription changes gathered by the adapter through
 * SetFriendshipsTask, asynchronously. The task listener keeps the loading flag in step with the
 * task and, on success only, shows a confirmation toast and leaves the screen.
 */
package com.galrolix.framework.fragment;

import android.view.View;
import android.widget.Toast;

import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.SetFriendshipsTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Resources;

/**
 * Fragment d'affichage de la liste des profils utilisateurs.
 */
public class ProfileSubscriptionFragment extends ProfileListFragment {
    protected Long myProfileId;

    @Override
    public void init() {
        super.init();

        // Déclare l'utilisation du mode subscription.
        setSubscription(true);

        // Défnition de l'action du bouton droit.
        rightButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Récupération de la liste des relations à ajouter ou supprimer.
                myProfileId = Long.valueOf(LoginModel.getInstance().getProfileId());
                // The changes are read from the adapter at click time, so each click sends the set
                // of changes made so far, not the set present when init ran.
                new SetFriendshipsTask(adapter.getSubscriptionChanged(), getBaseActivity()).executeAsync(new Task.ITaskListener<Void>() {
                    @Override
                    public void onStart() {
                        // The loading flag is set when the task starts and cleared on every
                        // outcome (cancel, success and error).
                        loading = true;
                    }

                    @Override
                    public void onCancel() {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Void result) {
                        loading = false;
                        Toast.makeText(getActivity(), Resources.StringResources.SKILLS_UPDATED, Toast.LENGTH_LONG).show();
                        // Only a successful update closes the screen; after an error or a cancel
                        // the user stays on the list with the changes still shown.
                        getBaseActivity().backFinish();
                    }

                    @Override
                    public void onError(Exception e) {
                        loading = false;
                    }
                });
            }
        };

        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.SUBSCRIPTION);
    }
}
