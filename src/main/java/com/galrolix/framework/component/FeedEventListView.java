/*
 * Builds an event profile feed on FeedProfileListView with a cover header, a subscription header,
 * the profile info view and a subscribers header. The info view holds a map, a date bloc,
 * description, email, website and phone, then the section profiles when any exist. Unlike the
 * place-based feeds, headers get a margin taken from the FEED_EVENT_MARGINED dimension.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.ActionHeader.SubscribersHeader;
import com.galrolix.framework.ActionHeader.SubscriptionHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.utils.Resources;

public class FeedEventListView extends FeedProfileListView {

    protected SubscribersHeader subscribersHeader;
    protected SubscriptionHeader subscriptionHeader;

    public FeedEventListView(SlidePagerFragment fragment, Long profileId) {
        super(fragment, profileId);
    }

    public FeedEventListView(SlidePagerFragment fragment, String profile) {
        super(fragment, profile);
    }

    @Override
    public int getLayoutId() { return R.layout.feeds_event; }

    @Override
    protected IProfileHeader getProfileHeader() {
        // we create a simple ProfileHeaderCover
        return new ProfileHeaderCover(getActivity());
    }

    @Override
    protected void initInfoHeaders() {
        super.initInfoHeaders();
        subscribersHeader = new SubscribersHeader(getActivity());
        subscriptionHeader = new SubscriptionHeader(getActivity());
    }

    @Override
    protected void bindInfoHeaders() {
        // The call order sets the order in which the four headers are added.
        bindProfileHeader();
        bindSubscriptionHeader();
        bindProfileInfoView();
        bindSubscribersHeader();
    }

    @Override
    protected void bindBlocs() {
        // A blank-titled bloc opens the details section; the second blank bloc below starts the
        // section holding the section profiles.
        profileInfoView.addBlocInProfile("", true);
        profileInfoView.addBlocGoogleMap(profile);
        profileInfoView.addBlocDate();

        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        // Kept in its own method so subclasses can change or drop the phone item.
        addBlocPhone();

        profileInfoView.addBlocInProfile("", true);

        if(sectionProfiles != null && !sectionProfiles.isEmpty()){
            profileInfoView.addSeparator();
            profileInfoView.addOtherProfile(sectionProfiles);
        }

        // Runs after the last bloc is opened, once every item has been added.
        profileInfoView.checkOldBlocEmpty();
    }

    protected void addBlocPhone() {
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone());
    }

    protected void bindSubscriptionHeader() {
        subscriptionHeader.bind(fragment);
        subscriptionHeader.bindProperties(profile);
        addScrollableHeader(subscriptionHeader);
    }

    protected void bindSubscribersHeader() {
        subscribersHeader.bind(fragment);
        subscribersHeader.bindProperties(profile);
        addScrollableHeader(subscribersHeader);
    }

    @Override
    protected int getMarginToApply() {
        // The cast drops any fraction of the dimension, so 12.7 becomes a 12 margin.
        return (int)Resources.DimenResources.FEED_EVENT_MARGINED;
    }
}
