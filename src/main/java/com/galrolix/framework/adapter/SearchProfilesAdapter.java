/*
 * Shows a ProfileList whose elements are either section headers or profile items, and chooses the
 * row builder by the element's class. Section rows use a plain layout with a cached text view.
 * Profile rows are drawn by cell objects, either menu-style or full depending on menuStyle. Each
 * new cell receives the forceTalk, checkin, subscription and share URL settings in a Bundle.
 * setFragment must be called before the first profile row is built, because creating a cell asks
 * the fragment for its activity.
 */
package com.galrolix.framework.adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.SearchProfileBaseCell;
import com.galrolix.framework.adapter.cell.SearchProfileFullCell;
import com.galrolix.framework.adapter.cell.SearchProfileMenuCell;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileListSection;

public class SearchProfilesAdapter extends GalrolixListAdapter<IProfileListElement> {

    /**
     * Bundle keys read by the cells. The check-in and share URL entries use the literal keys
     * "checkin" and "shareUrl" instead.
     */
    public static final String KEY_FORCETALK = "forceTalk";
    public static final String KEY_SUBSCRIPTION = "subcription";
    private static final String TAG = "SearchProfilesAdapter";
    /**
     * Image model to retreive images
     */
    protected ImageModel imageModel;
    /**
     * Layout inflater to inflate views
     */
    private LayoutInflater inflater;
    private BaseFragment<?> fragment;
    /**
     * Passed to each new cell under "shareUrl". It may be null.
     */
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public SearchProfilesAdapter(BaseActivity context, ProfileList profileList, ImageModel imageModel) {

        super(context, profileList.getElements(), imageModel);
        this.imageModel = new ImageModel(context);
        this.inflater = LayoutInflater.from(getContext());
        // All flags start false. The setters accept Boolean; passing null makes the next profile
        // bind fail when the value is unboxed into the Bundle.
        forceTalk = false;
        isCheckin = false;
        subscription = false;
        menuStyle = false;

    }
    private Boolean forceTalk;
    private Boolean subscription;
    private Boolean menuStyle;

    public void setIsCheckin(boolean IS_CHECKIN) {
        Log.d(TAG, "setIsCheckin() IS_CHECKIN : " + IS_CHECKIN);
        isCheckin = IS_CHECKIN;
    }
    private Boolean isCheckin;

    public Boolean getCheckin() {
        return isCheckin;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 is a section row; every other type is a profile row.
        return getItemViewType(position) == 0 ? getViewSection(position, convertView, parent) : getViewProfile(position, convertView, parent);
    }

    public View getViewProfile(int position, View convertView, ViewGroup parent) {
        // The Bundle is built on every call but is handed over only when a new cell is created. A
        // recycled cell keeps the settings it was created with, so flag changes reach only cells
        // created afterwards.
        Bundle cellParameters = new Bundle();
        cellParameters.putBoolean(KEY_FORCETALK, forceTalk);
        cellParameters.putBoolean("checkin", isCheckin);
        Log.d(TAG, "getViewProfile() IS_CHECKIN : " + isCheckin);
        cellParameters.putBoolean(KEY_SUBSCRIPTION, subscription);
        cellParameters.putString("shareUrl", shareUrl);
        SearchProfileBaseCell searchProfileCell;
        if (convertView == null) {

            // The cell class is fixed when the cell is created. A recycled view keeps whichever
            // style built it, even after menuStyle changes.
            if (menuStyle) {
                searchProfileCell = new SearchProfileMenuCell(getFragment().getBaseActivity(), this.inflater, parent, this.imageModel, cellParameters);
            } else {
                searchProfileCell = new SearchProfileFullCell(getFragment().getBaseActivity(), this.inflater, parent, this.imageModel, cellParameters);
            }
        } else {
            // The recycled view's tag must be the cell that produced it, so the view returned by
            // getCellView has to carry its cell as its tag.
            searchProfileCell = (SearchProfileBaseCell) convertView.getTag();
        }
        // getItemViewType sends only non-section elements here, and each of them is cast to
        // ProfileListItem.
        ProfileListItem profileItem = (ProfileListItem) getItem(position);
        searchProfileCell.bind(profileItem);
        View returnView = searchProfileCell.getCellView();
        return returnView;
    }

    @Override
    public int getItemViewType(int position) {
        IProfileListElement item = getItem(position);
        // Sections and profiles are told apart only by class. Any element that is not a
        // ProfileListSection is treated as a profile row.
        return item instanceof ProfileListSection ? 0 : 1;
    }

    /**
     * The fragment related to this adapter
     */
    @Override
    public BaseFragment<?> getFragment() {

        return this.fragment;

    }

    /**
     * The fragment related to this adapter
     */
    public void setFragment(BaseFragment<?> fragment) {

        this.fragment = fragment;

    }

    /**
     * Returns the 'forceTalk' attribute.
     * @return {@link Boolean}.
     */
    public Boolean getForceTalk() {

        return this.forceTalk;

    }

    /**
     * Sets the 'forceTalk' property (defalut is false).
     * @param _forceTalk : the new value.
     */
    public void setForceTalk(Boolean _forceTalk) {

        this.forceTalk = _forceTalk;

    }

    /**
     * Returns the 'subcription' property.
     * @return {@link Boolean}
     */
    public Boolean getSubscription() {

        return this.subscription;

    }

    /**
     * Sets the 'subcription' property.
     */
    public void setSubscription(Boolean _subscription) {

        this.subscription = _subscription;

    }

    /**
     * Builds a header row from a name. The holder is cached on the view tag, so recycled section
     * rows skip findViewById.
     */
    protected View getViewSection(String name, View convertView, ViewGroup parent) {

        ViewHolderSection holder;

        if (convertView == null) {

            holder = new ViewHolderSection();

            convertView = this.inflater.inflate(R.layout.profile_list_section, parent, false);
            holder.tvSection = (TextView) convertView.findViewById(R.id.tvSection);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolderSection) convertView.getTag();

        }

        holder.tvSection.setText(name);

        return convertView;

    }

    private View getViewSection(int position, View convertView, ViewGroup parent) {

        // Position-based overload. getView calls it only after getItemViewType has returned 0,
        // which is what makes this cast hold.
        ProfileListSection setSection = (ProfileListSection) getItem(position);
        return getViewSection(setSection.getName(), convertView, parent);

    }

    /**
     * Returns the 'menuStyle' attribute: true if the menu cell style is used
     * @return The {@link Boolean}
     */
    public Boolean getMenuStyle() {

        return this.menuStyle;

    }

    /**
     * Sets the 'menuStyle' property (defalut is false)
     * @param _menuStyle : true to use the menu cell style.
     */
    public void setMenuStyle(Boolean _menuStyle) {

        this.menuStyle = _menuStyle;

    }

    protected final class ViewHolderSection {

        public TextView tvSection;

    }

}
