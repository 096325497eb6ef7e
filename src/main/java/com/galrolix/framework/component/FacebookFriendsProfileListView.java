/*
 * Profile list of the user's Facebook friends, shown only after the user has opted in once. load
 * resets paging and calls checkEmptyList. That shows an invitation view, or, once the opt-in flag
 * is saved in shared preferences, runs searchFriends. searchFriends fetches the friends for
 * non-guest users whose Facebook link is active, then bind builds a fresh adapter. When the link
 * is missing, or the server answers 400, askForFacebookConfig obtains Facebook service data and
 * sends it to the server.
 */
package com.galrolix.framework.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.controller.AddServiceDataTask;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetFacebookFriendsProfileTask;
import com.galrolix.framework.controller.GetFacebookServiceDataTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.galrolix.GalrolixClientException;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.net.HttpURLConnection;

public class FacebookFriendsProfileListView extends ProfileListView {

    private static final String	      	TAG = "FacebookFriendsView";

    /**
     * Key of the opt-in flag in the default shared preferences.
     */
    private static final String PREF_FACEBOOK_FRIENDS = "facebook_friends";

    public FacebookFriendsProfileListView(SlidePagerFragment baseFragment) {
        super(baseFragment, false);
        this.workOnGuest = false;
        emptyText = Resources.StringResources.FACEBOOK_FRIENDS_EMPTY;
    }

    public BaseTask<ProfileList> getProfileListTask() {
        return new GetFacebookFriendsProfileTask(getActivity());
    }

    /**
     * Clears the saved scroll position and paging so the list starts from the top, then lets
     * checkEmptyList choose between the invitation and the search.
     */
    public void load() throws Exception {
        lastPositionListView = null;
        lastPositionListViewOffset = null;
        startIndex = 0;
        checkEmptyList();
    }

    public void searchFriends(){
        // Guests get nothing: no task, no dialog and no page message.
        if(!LoginModel.getInstance().isGuest()){
            boolean connected = LoginModel.getInstance().checkFacebookStatus();
            if(connected){
                // A new task is built on each call.
                getProfileListTask().executeAsync(new Task.ITaskListener<ProfileList>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess(ProfileList profileList) {
                        FacebookFriendsProfileListView.this.profileList = profileList;
                        // The empty message is shown for a null or empty list, and also when no
                        // adapter exists yet; bind runs in every case.
                        if (FacebookFriendsProfileListView.this.profileList == null || FacebookFriendsProfileListView.this.profileList.getElements() == null || FacebookFriendsProfileListView.this.profileList.getElements().isEmpty() || adapter == null) {
                            fragment.displayPageMessage(FacebookFriendsProfileListView.this, getEmptyText());
                        } else {
                            fragment.hidePageMessage(FacebookFriendsProfileListView.this);
                        }
                        bind();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Only a Galrolix client error with HTTP 400 starts the Facebook setup;
                        // other errors are dropped without any message.
                        if(e instanceof GalrolixClientException){
                            GalrolixClientException ex = (GalrolixClientException) e;
                            if(ex.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST){
                                askForFacebookConfig();
                            }
                        }
                    }
                });
            }else{
                // Not connected: asks whether to link Facebook, and the dialog cannot be dismissed
                // without choosing a button.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(Resources.StringResources.GUEST_FACEBOOK);
                builder.setCancelable(false);
                builder.setPositiveButton(Resources.StringResources.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        askForFacebookConfig();
                    }
                });
                builder.setNegativeButton(Resources.StringResources.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining leaves the page with the generic feed-empty message.
                        fragment.displayPageMessage(FacebookFriendsProfileListView.this, Resources.StringResources.FEED_EMPTY);
                    }
                });
                // show() is posted to the current activity's UI thread, so the dialog appears on
                // the main thread whatever thread called searchFriends.
                Util.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }
                });
            }
        }
    }

    private void askForFacebookConfig() {
        // On success the service data is sent with AddServiceDataTask; both steps only log their
        // outcome, and nothing here reloads the friend list afterwards.
        GetFacebookServiceDataTask getFacebookServiceDataTask = new GetFacebookServiceDataTask(getActivity(), new GetFacebookServiceDataTask.GetFacebookServiceDataTaskListener() {
            @Override
            public void onOK(ServiceDataRO serviceData) {
                AddServiceDataTask addSvcDataTask = new AddServiceDataTask(getActivity(), serviceData);
                addSvcDataTask.executeAsync(new Task.ITaskListener<Void>() {
                    @Override
                    public void onStart() {
                        Log.d("GetFacebookServiceDataTask", "onStart");
                    }

                    @Override
                    public void onCancel() {
                        Log.d("GetFacebookServiceDataTask", "onCancel");
                    }

                    @Override
                    public void onSuccess(Void result) {
                        Log.d("GetFacebookServiceDataTask", "onSuccess");
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("GetFacebookServiceDataTask", "onError message : " + e.getMessage());
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.d("GetFacebookServiceDataTask", "onError message : " + e.getMessage());
            }
        });
        getFacebookServiceDataTask.execute();
    }

    public void showFriends(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor edit = prefs.edit();
        // commit() writes to disk before returning.
        edit.putBoolean(PREF_FACEBOOK_FRIENDS, true);
        edit.commit();
    }

    /**
     * False until showFriends has run once.
     */
    public boolean shouldDisplayFriends(){
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_FACEBOOK_FRIENDS, false);
    }

    public void bind() {
        // A null list is replaced by an empty one, so the adapter always gets data.
        if (this.profileList == null) this.profileList = new ProfileList();
        this.lvProfiles.setFastScrollEnabled(this.profileList.isDisplayFastScroll());
        this.lvProfiles.setFastScrollAlwaysVisible(this.profileList.isDisplayFastScroll());
        // The ivHeader check creates and adds the header image only on the first bind.
        if (headerAdResourceId != null && this.ivHeader == null) {
            this.createHeaderImageView(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            this.lvProfiles.addHeaderView(this.ivHeader);
        }
        // Each bind makes a new adapter instead of updating the old one.
        this.adapter = new ProfileListAdapter(getActivity(), this.profileList, this.fragment.getImageModel(), getProfileBaseCell(), this.showMode);
        this.adapter.setFragment(this.fragment);
        this.lvProfiles.setAdapter(this.adapter);
    }

    @Override
    protected void checkEmptyList() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opts in, then runs the check again, which now takes the search branch.
                showFriends();
                checkEmptyList();
            }
        };
        if(shouldDisplayFriends()){
            searchFriends();
        } else {
            // Clears any page message before showing the invitation.
            this.fragment.hidePageMessage(this);
            this.fragment.displayAuthenticateView(this, R.string.find_facebook_friends, R.string.display, listener);
        }
    }

}
