/*
 * Hosts a single-page pager holding a FeedListView for the "v2-feed" source with sectioned dates,
 * titled with the followings string. Its right button starts a PublishTask with no id, and a
 * matching activity result triggers a delayed refresh of that list.
 */
package com.galrolix.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.FeedListView;
import com.galrolix.framework.component.media.AsyncTask;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.PublishTask;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class FeedsSubscribedFragment extends SlidePagerFragment{

    protected FeedListView feedListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rightButtonAction = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast selects the PublishTask constructor that takes a Long, passing null and
                // no listener.
                new PublishTask(getBaseActivity(), (Long) null).executeAsync(null);
            }
        };
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.FEEDS_SUBSCRIBED);
        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements() {
        List<PageElement> pages = new ArrayList<>();
        // Kept in a field so onActivityResult can refresh the same list later.
        feedListView = new FeedListView(this, "v2-feed", false, false, false, true, null, null, true, null, FeedItemAdapter.FeedDatetimeType.Section, false, null, FeedFragmentBase.Type.FEEDS);
        pages.add(new PageElement("Feeds subscribed", feedListView));
        return pages;
    }

    @Override
    public String getTitle() {
        return Resources.StringResources.MY_FOLLOWINGS;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is refreshed only when both the request and result codes are 90; other results
        // go to the superclass alone.
        if (requestCode == 90 && resultCode == 90) {
            // The wait and refresh run through AsyncTask.execute, so Thread.sleep pauses that
            // worker and not the caller; an interrupt is printed and the refresh still happens.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    feedListView.updateData();
                }
            });
        }
    }
}
