/*
 * Hosts the messages main screen as a single page in the sliding pager and sets up the activity's
 * top bar for it. onCreateView lets the superclass build the view first. It then installs the
 * right-button action, which opens either a list of all users or the current user's subscribers,
 * depending on the list type read from configuration when the fragment is constructed. It switches
 * the navigation to the talkbook layout only when the configuration enables the add button.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.adapter.TalkBookAdapter;
import com.galrolix.framework.component.EndlessScrollListener;
import com.galrolix.framework.component.TalkbookView;
import com.galrolix.framework.configuration.Configuration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class TalkBookFragment extends SlidePagerFragment {
    private TalkBookAdapter adapter;
    private List<TalkProfile> talkProfiles;
    private ListView lvBook;
    private int pageIndex = 0;
    private View emptyView;
    private String emptyText = "";
    protected EndlessScrollListener endlessScrollListener;

    /**
     * Read once at construction, so later configuration changes don't affect an existing instance.
     */
    private Configuration.TalkAddListType talkAddListType = GalrolixApp.getInstance().getConfiguration().getTalkAddListType();

    @Override
    protected List<PageElement> getPageElements() {
        List<PageElement> lst = new ArrayList<PageElement>();
        // One page only, backed by a TalkbookView bound to this fragment.
        lst.add(new PageElement("Messages - Main screen", new TalkbookView(this)));
        return lst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Assigned after the superclass has built the view; a list type matching neither case
        // makes the click do nothing.
        rightButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (talkAddListType) {
                    case Members:
                        ProfileListFragment l = ProfileListFragment.createFragment(GalrolixApp.PROFILE_LIST_USERS, true);
                        BaseActivity.showActivity(getBaseActivity(), l);
                        break;
                    case Friends:
                        // Lists profiles subscribed to the logged-in user, with YES as the
                        // required subscription status.
                        ProfileListSubscribeFragment f = ProfileListSubscribeFragment.createFragment(
                                null,
                                Long.valueOf(LoginModel.getInstance().getProfileId()),
                                true,
                                SubscriptionStatus.YES,
                                "subscribers", true);
                        BaseActivity.showActivity(getBaseActivity(), f);
                        break;
                }
            }
        };

        // The back button is shown only when the fragment is hosted outside the menu activity.
        getBaseActivity().setShowBack(!(getBaseActivity() instanceof MenuActivity));
        if (GalrolixApp.getInstance().getConfiguration().getTalkShowAddButton()) {
            getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.TALKBOOK);
        }

        return view;
    }

    @Override
    public String getTitle() {
        return Resources.StringResources.MY_MESSAGES;
    }
}
