/*
 * Shows a list of Profile items in which the app configuration picks the cell class for each
 * profile's type. getItemViewType looks up that class, records it in profileCells the first time
 * it appears and returns its index plus one, so the same list also serves as the view-type table.
 * getViewProfile reads the class back from that index. It then either builds a new cell by
 * reflection or reuses the cell held in the recycled view's tag. getViewSection inflates a plain
 * header row with a single text label.
 */
package com.galrolix.framework.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Profile;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class CellProfileAdapter extends GalrolixListAdapter<Profile> implements SectionIndexer {


    public CellProfileAdapter(BaseActivity context, List<Profile> profileList, ImageModel imageModel) {
        super(context, profileList, imageModel);
    }

    /**
     * Cell classes in the order they are first met, where a class's view type is its index here
     * plus one. Entries are only ever added, so a class keeps the same view type when the data
     * changes.
     */
    private List<Class<? extends ProfileBaseCell>> profileCells = new ArrayList<>();


    @Override
    public int getItemViewType(int position) {
       Profile item = getItem(position);
        ProfileTypeConfiguration profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(item.getType());
        if(!this.profileCells.contains(profileTypeConfiguration.getProfileCell()))
        {
            this.profileCells.add(profileTypeConfiguration.getProfileCell());
        }
        // Example: if the first item resolves to cell class A and the second to class B, they get
        // view types 1 and 2. This method never returns 0.
        return this.profileCells.indexOf(profileTypeConfiguration.getProfileCell()) + 1;
    }

    @Override
    public int getViewTypeCount() {

        // Walking every item fills profileCells in data order. Android reads the count once, so it
        // also covers the cell classes of profiles added later: one per configured profile type,
        // and the default one.
        int result = 0;
        for(int i = 0; i  < this.getCount(); i++){
            result = Math.max(result, this.getItemViewType(i));
        }
        // Example: with 3 configured profile types and data that uses types up to 2, the count is
        // max(2, 3 + 1) + 1 = 5, so types 0 to 4 are all valid.
        return Math.max(result, GalrolixApp.getInstance().getConfiguration().getProfileTypeConfigurationCount() + 1) + 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewProfile(position,convertView,parent);
    }

    public View getViewProfile(int position, View convertView, ViewGroup parent)
    {
        // Calling getItemViewType here also registers the class if this position has not been
        // typed yet, so the lookup always finds an entry.
        Class<? extends ProfileBaseCell> profileCellClass = this.profileCells.get(this.getItemViewType(position) - 1);
        ProfileBaseCell profileCell = null;
        // With no recycled view, the cell is built through its (BaseActivity, LayoutInflater,
        // ViewGroup, ImageModel) constructor. If that constructor is missing or throws, this
        // method returns null.
        if(convertView == null)
        {

            try {
                profileCell = (ProfileBaseCell) profileCellClass.getDeclaredConstructor(BaseActivity.class, LayoutInflater.class, ViewGroup.class, ImageModel.class).newInstance(context , inflater, parent, this.imageModel);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }else
        {
            // The recycled view's tag is expected to hold the ProfileBaseCell that built it. The
            // list only hands back views of the same view type, so the cell class matches.
            profileCell = (ProfileBaseCell)convertView.getTag();
        }

        Profile item = getItem(position);
        try {
            // A failure while binding is logged to Crashlytics only when Fabric is initialized,
            // and the row is then dropped by returning null.
            profileCell.bind(item);
        } catch (Exception e) {
            if(Fabric.isInitialized())
                Crashlytics.logException(e);

            e.printStackTrace();
            return null;
        }

        return profileCell.getCellView();
    }



    /**
     * Reuses the ViewHolderSection of a recycled view when there is one. Otherwise it inflates
     * profile_list_section and caches the label in a new holder stored as the view's tag.
     */
    protected View getViewSection(String sectionName, View convertView, ViewGroup parent)
    {
        ViewHolderSection holder;

        if(convertView == null)
        {
            holder = new ViewHolderSection();

            convertView = inflater.inflate(R.layout.profile_list_section, parent, false);
            holder.tvSection = (TextView)convertView.findViewById(R.id.tvSection) ;

            convertView.setTag(holder);

        }else
        {
            holder = (ViewHolderSection)convertView.getTag();
        }

        holder.tvSection.setText(sectionName);

        return convertView;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public int getPositionForSection(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    protected final class ViewHolderProfile {
        public ImageView ivLeft;
        public CheckBox cbSelect;
        public WebImageView wivProfile;
        public ImageButton ibMain;
        public TextView tvDisplayName;
        public TextView tvProfileName;
        public ImageView ivFavorite;

    }

    protected final class ViewHolderSection
    {
        public TextView tvSection;

    }
}
