/*
 * Shows which profile a post is being sent to and can let the user pick a different one. bind
 * stores the host fragment and image model, selects the initial target through setTargetProfileId,
 * loads a named profile list, optionally filters it down to subscribed profiles, and builds a
 * QuickAction popup with one entry per list item. Choosing an entry calls setTargetProfileId
 * again, which refreshes the name and avatar; a null id shows the empty label instead.
 * setTargetProfileId reads the fragment to load images, so the fragment must be stored before it
 * runs, which bind does first.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.quickaction3d.QuickAction;
import com.galrolix.framework.component.quickaction3d.QuickActionItem;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;

public class SendPostGroupHeader extends RelativeLayout {

    protected Context context;
    protected LayoutInflater inflater;
    protected View view;
    protected TextView tvEmpty;
    protected TextView tvGroupName;
    protected RelativeLayout rlContent;
    protected RelativeLayout rlMain;
    protected ImagePictoView wivProfile;
    protected ImageButton ivChange;
    protected ImageModel imageModel;

    protected BaseFragment<?> fragment;
    protected ProfileList profiles;
    /**
     * Element snapshot from the profile list; it both builds the popup and resolves a chosen
     * action id back to a profile, so the two must stay in the same order.
     */
    protected List<IProfileListElement> profilesList;

    /**
     * Summary of the current target, replaced on each non-null setTargetProfileId; a null id
     * leaves the previous summary here.
     */
    protected ProfileSummary profile;

    private QuickAction quickActionGroupList;
    /**
     * Null means no target is chosen, which shows the empty label.
     */
    private Long targetProfileId;

    public SendPostGroupHeader(Context context) {
        super(context);

        this.context = context;
        init();
    }

    /**
     * Called from the constructor; inflates with attachToRoot true and caches the child views.
     */
    public void init(){
        inflater = LayoutInflater.from( context );
        view = inflater.inflate( R.layout.send_post_group_header, this, true);

        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
        rlMain = (RelativeLayout) view.findViewById(R.id.rl_send_post_group_header_main);
        rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
        ivChange = (ImageButton) view.findViewById(R.id.ivChange);
        wivProfile = (ImagePictoView) view.findViewById(R.id.wivProfile);
    }

    /**
     * With no list key and autoSelect false, the change button is hidden and no tap handler is
     * attached to the main row.
     */
    public void bind( BaseFragment<?> fragment, final Long targetProfileID, ImageModel imageModel ){
        bind(fragment, targetProfileID, null, false, imageModel );
    }

    public void bind( BaseFragment<?> fragment, final Long targetProfileID, String profileListKey, boolean autoSelect, ImageModel imageModel ){

        this.fragment = fragment;
        this.imageModel = imageModel;

        setTargetProfileId( targetProfileID );

        profiles = ProfileListModel.getInstance().getListFromKey( profileListKey );

        if( profiles != null && GalrolixApp.getInstance().getConfiguration().isShowOnlyFriendsProfilesOnPost() ) {
            // we should keep only profiles that are subscribed
            for(ProfileListItem item : profiles.getItems()) {
                if(item.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    profiles.removeProfile(item.getProfileId());
                }
            }
        }

        // The change button is hidden unless autoSelect is true and the list has at least one
        // item. The tap handler refers to quickActionGroupList, which is created just below,
        // before any tap can happen.
        if( !autoSelect || profiles == null || profiles.getItems().size() <= 0 ){
            ivChange.setVisibility( View.GONE );
        }else {
            rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.hideSoftKeyboard(fragment.getActivity());
                    quickActionGroupList.show(rlMain);
                }
            });
        }

        // A new popup is created on every bind, so entries from an earlier bind are not carried
        // over.
        quickActionGroupList = new QuickAction( this.fragment.getActivity(), 1 );
        quickActionGroupList.setOnActionItemClickListener( new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {

                // actionId is the element's index; it is ignored if it falls outside the element list.
                if( profilesList == null || actionId >= profilesList.size() )
                    return;

                // The cast holds because action ids are only given to ProfileListItem elements.
                // For elements [header, A, B], the popup gets ids 1 and 2, so choosing B yields
                // actionId 2 and get(2) returns B.
                ProfileListItem pitem = (ProfileListItem) profilesList.get(actionId);

                setTargetProfileId( pitem.getProfileId() );
            }
        });

        if( profiles != null ){

            // Elements are read after the subscription filter, so removed profiles get no popup
            // entry.
            profilesList = profiles.getElements();

            if( profilesList != null ){

                for(int i = 0; i < profilesList.size(); i++ ){

                    IProfileListElement ipitem = profilesList.get(i);

                    if( ipitem instanceof ProfileListItem ) {
                        ProfileListItem pitem = (ProfileListItem) ipitem;

                        // The action id is the element's position i in profilesList, not its
                        // position in the popup; elements of other types are skipped but still use
                        // up an index.
                        QuickActionItem popupItem = new QuickActionItem( i, pitem.getDisplayName() );

                        quickActionGroupList.addActionItem( popupItem );
                    }
                }

            }

        }
    }

    public Long getTargetProfileId() {
        return targetProfileId;
    }

    /**
     * A non-null id hides the empty label, shows the content, and fetches the profile summary for
     * the name and avatar; the picto styling is applied only when the app configuration has an
     * entry for the profile's type. The thumbnail fills the avatar asynchronously in onFinished.
     */
    public void setTargetProfileId(Long id) {
        targetProfileId = id;

        if( targetProfileId != null ) {

            tvEmpty.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
            profile = ProfileModel.getInstance().getProfileSummary(targetProfileId);

            tvGroupName.setText(profile.getDisplayName());

            ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
            if (profileTypeConf != null) {
                wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());
            }

            ImageLoader.getInstance().load(profile.getThumbnailUri(), fragment.getActivity(), new ImageLoader.ImageLoaderListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinished(BitmapDrawable bitmapDrawable) {
                    wivProfile.setImageDrawable(bitmapDrawable);
                }
            });
        }else{
            tvEmpty.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.GONE);
        }
    }

}
