/*
 * Lists profiles as rows that carry a checkbox for multi-select and a button that reports the
 * clicked profile. Checking a box adds the profile id to selectedItemIds, and unchecking removes
 * it. When maxItems is set, an alert blocks selection beyond that count. Rows come from
 * profileItems, which tags each entry as a section header or a profile, and getView picks the
 * layout by that tag. The SectionIndexer methods read the sections list and the indexer map to
 * jump between named sections.
 */
package com.galrolix.framework.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileAdapter extends GalrolixListAdapter<ProfileEntity> implements SectionIndexer {

    /**
     * The two row kinds; their count must match getViewTypeCount so the list recycles each kind
     * only into its own layout.
     */
    protected static final int ITEM_VIEW_TYPE_SECTION = 0;
    protected static final int ITEM_VIEW_TYPE_PROFILE = 1;

    /**
     * Read by getCount and getView; filled with one profile row per item by the constructors.
     */
    private List<ProfileItem> profileItems;
    private boolean showFavorites;
    private boolean showProfileName;
    /**
     * Holds the ids of checked profiles in the order they were checked, and survives row recycling
     * because rows only read it to restore their checkbox.
     */
    private ArrayList<Long> selectedItemIds = new ArrayList<Long>();
    /**
     * Maps a section name to the list position where that section starts, looked up by
     * getPositionForSection.
     */
    private HashMap<String, Integer> indexer = new HashMap<String, Integer>();
    /**
     * Null means there is no selection limit, as in the favorites constructor.
     */
    private Integer maxItems;
    /**
     * Section names in index order; position i here is the section number passed to
     * getPositionForSection.
     */
    private List<String> sections = new ArrayList<String>();
    private OnProfileClickListener onProfileClickListener;


    /**
     * Use this constructor to mulit select favorites
     */
    public ProfileAdapter(BaseActivity context, List<ProfileEntity> items, boolean showProfileName, ImageModel imageModel) {
        super(context, items, imageModel);
        // The row list is built from the items before the flags are set; each item becomes one
        // profile row, in the given order.
        buildProfileItems(items);
        this.showProfileName = showProfileName;
        this.showFavorites = true;
        init();
    }

    /**
     * Use this constructor to select multiple profiles
     */
    public ProfileAdapter(BaseActivity context, List<ProfileEntity> items, Integer maxItems, ImageModel imageModel) {
        super(context, items, imageModel);
        buildProfileItems(items);
        // With maxItems 3 and three profiles checked, checking a fourth shows the limit alert and
        // is undone.
        this.maxItems = maxItems;
        this.showFavorites = false;
        init();
    }

    public ArrayList<Long> getSelectedItemIds() {
        return selectedItemIds;
    }

    public boolean isShowProfileName() {
        return showProfileName;
    }

    public OnProfileClickListener getOnItemClickListener() {
        return onProfileClickListener;
    }

    public void setOnProfileClickListener(OnProfileClickListener onProfileClickListener) {
        this.onProfileClickListener = onProfileClickListener;
    }

    private String getDisplayName(ProfileEntity profile) {
        return "TEMP";
    }

    private void init() {
        // Replaces the image model passed to the superclass with a new one made from this
        // adapter's context.
        imageModel = new ImageModel(getContext());
    }

    private void buildProfileItems(List<ProfileEntity> items) {
        profileItems = new ArrayList<ProfileItem>();
        for (ProfileEntity profile : items) {
            ProfileItem item = new ProfileItem();
            item.viewType = ITEM_VIEW_TYPE_PROFILE;
            item.profile = profile;
            profileItems.add(item);
        }
    }

    @Override
    public int getCount() {
        return profileItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return profileItems.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;

        // Chooses the layout by the row's stored kind; any value other than the two constants
        // gives a null view.
        switch (profileItems.get(position).viewType) {
            case ITEM_VIEW_TYPE_SECTION:
                v = getViewSection(position, convertView, parent);
                break;
            case ITEM_VIEW_TYPE_PROFILE:
                v = getViewProfile(position, convertView, parent);
                break;
            default:
                v = null;
        }

        return v;
    }

    public View getViewProfile(int position, View convertView, ViewGroup parent) {

        ViewHolderProfile holder;

        if (convertView == null) {
            holder = new ViewHolderProfile();
            convertView = inflater.inflate(R.layout.profile_item, parent, false);
            holder.ibMain = (ImageButton) convertView.findViewById(R.id.ibMain);
            holder.ivFavorite = (ImageView) convertView.findViewById(R.id.ivFavorite);
            holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
            holder.tvDisplayName = (TextView) convertView.findViewById(R.id.tvDisplayName);
            holder.tvProfileName = (TextView) convertView.findViewById(R.id.tvProfileName);
            holder.wivProfile = (WebImageView) convertView.findViewById(R.id.wivProfile);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderProfile) convertView.getTag();
        }

        // Final so the checkbox and click listeners below keep the profile of this bind.
        final ProfileEntity profile = profileItems.get(position).profile;

        holder.tvDisplayName.setText(getDisplayName(profile));
        holder.tvProfileName.setText(profile.getName());
        holder.ivLeft.setImageDrawable(Resources.DrawableResources.BAR_HOME_FEED_DEFAULT());

        // The checkbox is shown in every display mode except DEFAULT.
        if (displayMode.equals(DisplayMode.DEFAULT)) {
            holder.cbSelect.setVisibility(View.GONE);
        } else {
            holder.cbSelect.setVisibility(View.VISIBLE);
        }

        holder.ivFavorite.setVisibility(View.GONE);

        // The old listener is removed before restoring the checked state; otherwise setChecked on
        // a recycled row would fire the previous profile's listener and change selectedItemIds
        // wrongly.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(selectedItemIds.contains(profile.getId()));
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    //se ci sono vincoli sulla massima quota di erofili selezionabili
                    if (maxItems != null && selectedItemIds.size() == maxItems) {
                        Util.createAlertDialog(context, Resources.StringResources.SELECT_MAX_PROFILES(maxItems)).show();
                        //forzo il non check alla view
                        buttonView.setChecked(false);

                    } else {
                        selectedItemIds.add(profile.getId());
                    }

                } else {
                    // Removes by value, dropping this profile's id wherever it sits in the list.
                    selectedItemIds.remove(profile.getId());
                }
            }
        });

        // Set again on every bind so a recycled button reports the profile now shown, not the one
        // shown before.
        holder.ibMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onProfileClickListener != null) {
                    onProfileClickListener.onProfileClick(profile);
                }
            }
        });

        return convertView;
    }

    protected View getViewSection(String name, View convertView, ViewGroup parent) {

        ViewHolderSection holder;

        if (convertView == null) {
            holder = new ViewHolderSection();
            convertView = inflater.inflate(R.layout.profile_list_section, parent, false);
            holder.tvSection = (TextView) convertView.findViewById(R.id.tvSection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderSection) convertView.getTag();
        }

        // The header shows the label as given, with no formatting.
        holder.tvSection.setText(name);

        return convertView;
    }

    private View getViewSection(int position, View convertView, ViewGroup parent) {
        return getViewSection(profileItems.get(position).label, convertView, parent);
    }

    @Override
    public int getPositionForSection(int section) {

        // An unknown section name gives a null that fails when unboxed to int.
        return indexer.get(sections.get(section));
    }

    @Override
    public int getSectionForPosition(int position) {

        return 0;
    }

    @Override
    public Object[] getSections() {

        // A leading favorites section is shown as "*" in the index.
        Object[] array = sections.toArray();
        // The swap changes only the returned array, so the sections list still holds the original
        // name.
        if (array.length > 0 && array[0].equals(Resources.StringResources.FAVORITES)) {
            array[0] = "*";
        }
        return array;
    }

    /**
     * Listener notified when a profile item is clicked.
     */
    public interface OnProfileClickListener {
        /**
         * Method called when a profiles is clicked.
         */
        public void onProfileClick(ProfileEntity profile);
    }


    /**
     * One list entry: viewType picks the layout, label is used for section rows and profile for
     * profile rows.
     */
    private final class ProfileItem {
        public int viewType;
        public String label;
        public ProfileEntity profile;
    }

    protected final class ViewHolderSection {
        public TextView tvSection;
    }

    protected final class ViewHolderProfile {
        public WebImageView wivProfile;
        public ImageButton ibMain;

        public ImageView ivLeft;
        public ImageView ivFavorite;
        public CheckBox cbSelect;

        public TextView tvDisplayName;
        public TextView tvProfileName;
    }


}
