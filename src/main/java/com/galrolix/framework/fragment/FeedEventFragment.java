/*
 * Shows an event profile's feed below a stack of profile headers. init creates the header views
 * once, and bind fills them from the current profile and adds each one through
 * addScrollableHeader. After binding, every scrollable header except the cover gets margins. The
 * feed source key is built from the profile id, or from the profile key when there is no id. The
 * share and publish buttons read the same profile field that rebindSubscriptionStatusHeaders
 * replaces with a fresh copy.
 */
package com.galrolix.framework.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileFunctionsHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.ActionHeader.SubscribersHeader;
import com.galrolix.framework.ActionHeader.SubscriptionHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.configuration.ActionHeaderView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.PublishTask;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ProfileModel;

import java.util.List;

public class FeedEventFragment extends FeedProfileFragment {

	/**
	 * Emptied at the start of every header binding; addFixedHeader is the only shown method that
	 * adds views to it.
	 */
	protected LinearLayout llAlwaysDisplayed;
	protected ProfileHeaderCover profileHeaderCover;
	protected SubscriptionHeader subscriptionHeader;
	protected ProfileInfoView profileInfoView;
	
	protected SubscribersHeader subscribersHeader;

	/**
	 * Set to true in bind when the profile type has no second profile fragment configured; nothing
	 * shown sets it back to false.
	 */
	protected boolean displayProfileInfo = false;
	/** Fonctions du profil (groupe, commerce...) */
	protected ProfileFunctionsHeader profileFunctionsHeader;

	@Override
	protected int getLayoutId() {
		return R.layout.feeds_event;
	}
	@Override
	protected boolean canBeEmpty() {
		return true;
	}
	@Override
	public void init() {
		super.init();
		llAlwaysDisplayed = (LinearLayout) getView().findViewById(R.id.llAlwaysDisplayed);
		// The header views are created here, once, so later bind calls rebind the same instances
		// instead of building new ones.
		initInfoHeaders();
	}

	@Override
	public void load() throws Exception {
		super.load();
	}

	@Override
	protected void initSource() {

		// The id takes priority over the key; if both are null, no source is set up here.
		if(profileId!=null){
			super.initSource("v2-feed-profile-"+profileId.toString(),
					false,
					false,
					false, 
					false,
					null,
					null,
					null,
					FeedItemAdapter.FeedDatetimeType.Header, 
					true, 
					null, 
					FeedFragmentBase.Type.FEEDS);

		} else if(profileKey!=null){
			super.initSource("v2-feed-profile-"+profileKey, 
					false,
					false,
					false, 
					false,
					null,
					null,
					null,
					FeedItemAdapter.FeedDatetimeType.Header,
					true,
					null,
					FeedFragmentBase.Type.FEEDS);
		}
	}

	@Override
	public void bind() {
		super.bind();
		this.setAnalyticsViewName(
				GoogleAnalyticsModel.getInstance().getAnalyticsViewName(profile));

		if (profileTypeConfiguration.getProfileFragment2() == null) {
			displayProfileInfo = true;
		}
		bindInfoHeaders();
		//apply the margins after the bindings
		float marginVal = getBaseActivity().getResources().getDimension(R.dimen.feed_event_margined);
		// applyMargin walks scrollableHeaders, so it must run after bindInfoHeaders has added
		// them; called earlier, the new headers would keep their default margins.
		applyMargin((int) marginVal);
	}

	@Override
	protected void initNavigation() {

		// Both right-hand buttons read the profile field when clicked, so they act on whatever
		// profile was last loaded.
		rightButtonAction = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new ShareTask(getBaseActivity(), profile, null, false).executeAsync(null);
			}
		};
		
		rightButtonActionTwo = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new PublishTask(getBaseActivity(), profile).executeAsync(null);
			}
		};

		getBaseActivity().setTypeNavigationConfiguration(
				NavigationConfiguration.TypeNavigationConfiguration.EVENT);
	}
	
	protected void initInfoHeaders() {
		
		profileHeaderCover   = new ProfileHeaderCover(getBaseActivity());
		subscriptionHeader   = new SubscriptionHeader(getBaseActivity());
		profileInfoView      = new ProfileInfoView(getBaseActivity(), getImageModel());
		profileFunctionsHeader = new ProfileFunctionsHeader(getBaseActivity());
		subscribersHeader = new SubscribersHeader(getBaseActivity());
	}

	protected void bindInfoHeaders() {

		// Repeated binds start from an empty fixed area.
		llAlwaysDisplayed.removeAllViews();
		
		// This call order is the order in which headers join scrollableHeaders, and so decides
		// which header counts as last in applyMargin.
		bindProfileHeaderCover();
		bindSubscriptionHeader();
		bindProfileInfoView();
		bindProfileFunctionsHeader();
		bindSubscribersHeader();
	}
	
	protected void bindProfileHeaderCover() {
		profileHeaderCover.bind(this);
		profileHeaderCover.bindProperties(profile, null, false, getImageModel());
		addScrollableHeader(profileHeaderCover);
		
	}

	protected void bindSubscriptionHeader() {
	//Bloc Subscription
		subscriptionHeader.bind(this);
		subscriptionHeader.bindProperties(profile);
		addScrollableHeader(subscriptionHeader);
	
	}
	
	protected void bindProfileInfoView() {
		profileInfoView.bind(this);
		profileInfoView.bindProperty(profile);
		addScrollableHeader(profileInfoView);
		
		// The info blocs are filled only after the view is bound and added as a header.
		bindBlocs();
	}

	protected void bindProfileFunctionsHeader() {
		// Without profile functions this header is not added at all, so it takes no place in
		// scrollableHeaders.
		if(profile.getProfileFunctions()!=null){
			profileFunctionsHeader.bind(this);
			profileFunctionsHeader.bindProperties(profile);
			addScrollableHeader(profileFunctionsHeader);
		}
	}
	
	protected void bindSubscribersHeader() {
		subscribersHeader.bind(this);
		subscribersHeader.bindProperties(profile);
		addScrollableHeader(subscribersHeader);		
	}

	protected void bindBlocs() {
		
			// Blocs are appended in a fixed order: map, date, two description texts, phone, email,
			// website and blog, then the track list. Other section profiles follow behind a
			// separator only when that list is non-empty, and checkOldBlocEmpty runs last over
			// everything added.
			profileInfoView.addBlocInProfile("", true);

			profileInfoView.addBlocGoogleMap(profile);
			profileInfoView.addBlocDate();
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription2());

			addBlocPhone();

			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
			profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());
			
			profileInfoView.addBlocInProfile("", true);
			profileInfoView.addBlockTrackListInfos();
		
		if (sectionProfiles != null && sectionProfiles.isEmpty() == false) {
			profileInfoView.addSeparator();
			profileInfoView.addOtherProfile(sectionProfiles);
		}
		
		profileInfoView.checkOldBlocEmpty();
	}

	/**
	 * Kept as its own protected method so a subclass can replace or drop the phone bloc without
	 * copying bindBlocs.
	 */
	protected void addBlocPhone() {
		profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone());
	}

	protected void addFixedHeader(View viewHeader) {
		llAlwaysDisplayed.addView(viewHeader);
	}

	@Override
	public void rebindSubscriptionStatusHeaders() {

		// Reloads the profile from ProfileModel by its id and replaces the field, so later clicks
		// and binds use the new data; only the subscribers header is rebound here.
		profile = ProfileModel.getInstance().getProfile(profile.getProfileId());

		subscribersHeader.bindProperties(profile);
	}
	@Override
	protected void setProfileHeader() {
		// Only views from the FEEDS_EVENT header configuration that implement IProfileHeader are
		// tracked in profileHeaders.
		List<View> views = addHeaders(ActionHeaderView.Type.FEEDS_EVENT);
        for (View view : views) {
            if (view instanceof  IProfileHeader) {
                profileHeaders.add((IProfileHeader) view);
            }
        }
	}
	
	public ProfileInfoView getProfileInfoView(){
		return profileInfoView;
	}

    @Override
    protected void applyMargin(int margin) {
        super.applyMargin(margin);
        int i = 0;
        int size = scrollableHeaders.size();
        for (View view : scrollableHeaders) {
            // Every header except the cover gets left, top and right margins, and only the last
            // one in the list also gets a bottom margin. Example: with cover, subscription and
            // subscribers headers (size 3), the cover is skipped, subscription gets (m, m, m, 0)
            // and subscribers, at index 2, gets (m, m, m, m). If the cover is last, no header gets
            // a bottom margin.
            boolean isLastView =  i == size - 1;
            i++;
            //IMPORTANT, THE LARGE COVER NEEDS TO FULL SCREEN
            if (view instanceof ProfileHeaderCover) {
                continue;
            }
            ViewGroup.LayoutParams vlp =  view.getLayoutParams();
            // Only LinearLayout and RelativeLayout params are changed; a header with any other
            // params, or none, keeps its margins.
            if (vlp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                llp.setMargins(margin, margin, margin, isLastView ? margin : 0);    
                view.setLayoutParams(llp);
            } else if (vlp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                
                rlp.setMargins(margin, margin, margin, isLastView ? margin : 0);    
                view.setLayoutParams(rlp);
            }
        }
    }
}
