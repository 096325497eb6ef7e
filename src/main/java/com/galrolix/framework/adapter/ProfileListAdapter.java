/*
 * Adapts a ProfileList's elements for a ListView, drawing section rows with a section cell and
 * profile rows with a cell class chosen per row and built by reflection. getItemViewType maps each
 * row to a view type: 0 for a section, otherwise one plus the position of its cell class in
 * profileCells, which it fills as new classes are met. getViewProfile and getViewTypeCount both
 * call getItemViewType, so rendering a row also registers its cell class. Setters write options
 * into one shared Bundle, which is passed to each cell when it is constructed. The adapter also
 * serves ListView fast-scroll sections from the ProfileList and records subscription changes per
 * profile id.
 */
package com.galrolix.framework.adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.adapter.cell.ProfileListSectionCell;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileListSection;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileListAdapter extends GalrolixListAdapter<IProfileListElement> implements SectionIndexer {
    /**
     * Keys of every map stored in listChangedSubscriptions; both values are kept as strings.
     */
    public static final String KEY_SubscriptionStatus = "subscriptionStatus";
    public static final String KEY_ProfileId = "profileID";

    public enum SubscriptionMode {
        MULTI,
        SINGLE
    }

    protected ImageModel imageModel;
    /**
     * Cell classes in the order first met. A class at index i is view type i + 1, and classes are
     * never removed, so a type number stays tied to one class.
     */
    private List<Class<? extends ProfileBaseCell>> profileCells;
    /**
     * When set, every profile row uses this class as view type 1, and the per-type configuration
     * lookup is skipped.
     */
    private Class<? extends ProfileBaseCell> profileBaseCell;
    /**
     * Options for the cells, filled by the setters below and handed to each cell constructor.
     */
    protected Bundle parameters;
    private ProfileList profileList;
    protected SubscriptionMode subscriptionMode;
    private BaseFragment<?> fragment;
    /**
     * Holds at most one map per profile id, kept in the order each id first changed.
     */
    protected ArrayList<HashMap<String,String>> listChangedSubscriptions;
    protected ShowProfileTask.ShowMode showMode;

    public ProfileListAdapter(BaseActivity context, ProfileList profileList, ImageModel imageModel) {
        this(context, profileList, imageModel, null);
    }

    public ProfileListAdapter(BaseActivity context, ProfileList profileList, ImageModel imageModel, Class<? extends ProfileBaseCell> profileBaseCell) {
        this(context, profileList, imageModel, profileBaseCell, ShowProfileTask.ShowMode.DEFAULT);
    }

    /**
     * The element list goes to the superclass as the rows, and profileList is kept for the section
     * lookups. Cells get an ImageModel built here from the context; the imageModel argument only
     * reaches the superclass.
     */
    public ProfileListAdapter(BaseActivity context, ProfileList profileList, ImageModel imageModel, Class<? extends ProfileBaseCell> profileBaseCell, ShowProfileTask.ShowMode showMode) {
        super(context, profileList.getElements(), imageModel);
        this.profileList = profileList;
        this.imageModel = new ImageModel(context);
        this.profileCells = new ArrayList<>();
        this.listChangedSubscriptions =  new ArrayList<>();
        this.parameters = new Bundle();
        this.profileBaseCell = profileBaseCell;
        this.showMode = showMode;
    }

    @Override
    public int getViewTypeCount() {
        // Scanning every row numbers the cell classes of the current data first. Android reads the
        // count once per adapter set, so it also covers every cell class that rows added later
        // can bring: one per configured profile type, and the default one.
        int result = 0;
        for (int i = 0; i < getCount(); i++) {
            result = Math.max(result, getItemViewType(i));
        }
        // Example: with 3 configured profile types and rows that reach at most view type 2, this
        // returns max(2, 3 + 1) + 1 = 5, covering types 0 to 4.
        return Math.max(result, GalrolixApp.getInstance().getConfiguration().getProfileTypeConfigurationCount() + 1) + 1;
    }

    /**
     * Registers the row's cell class in profileCells as a side effect, so calling it for a
     * position is enough before indexing profileCells.
     */
    @Override
    public int getItemViewType(int position) {
        IProfileListElement item = getItem(position);
        if (item instanceof ProfileListSection) {
            return 0;
        } else {
            if (profileBaseCell != null) {
                if (!profileCells.contains(profileBaseCell)) {
                    profileCells.add(profileBaseCell);
                }
                // Returns 1 no matter which cell classes are already in the list.
                return 1;
            } else {
                String profileType = ((ProfileListItem) item).getType();

                ProfileTypeConfiguration ptc = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profileType);
                // A profile type with no configuration is logged, reported to Crashlytics and
                // rethrown, so drawing that row fails.
                if (ptc == null) {
                    Log.w("PROFILE_LIST_ADAPTER", "WARNING Profile type is null");
                    RuntimeException e = new RuntimeException("WARNING Profile type is null, profile : "+((ProfileListItem) item).getProfileId());
                    Crashlytics.logException(e);
                    throw e;
                }
                if (!profileCells.contains(ptc.getProfileCell())) {
                    profileCells.add(ptc.getProfileCell());
                }
                // Example: if type A uses cell X and is met first, and type B uses cell Y, A rows
                // get type 1 and B rows type 2. Two types sharing one cell class share one view
                // type.
                return profileCells.indexOf(ptc.getProfileCell()) + 1;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return getViewSection(position, convertView, parent);
        } else {
            return getViewProfile(position, convertView, parent);
        }
    }

    public View getViewProfile(int position, View convertView, ViewGroup parent) {
        // getItemViewType has just registered the class, so type minus one is a valid index.
        Class<? extends ProfileBaseCell> profileCellClass = profileCells.get(getItemViewType(position)-1);

        ProfileBaseCell profileCell;
        // Each cell class needs a declared constructor taking (BaseActivity, LayoutInflater,
        // ViewGroup, ImageModel, Bundle). Any reflection failure makes this row's view null.
        if (convertView == null) {
            try {
                Constructor<?> c = profileCellClass.getDeclaredConstructor(BaseActivity.class, LayoutInflater.class, ViewGroup.class, ImageModel.class, Bundle.class);
                profileCell = (ProfileBaseCell) c.newInstance(context, inflater, parent, imageModel, parameters);
                profileCell.setAdapter(this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // A recycled view comes from a row of the same view type, so its tag holds a cell of
            // this class.
            profileCell = (ProfileBaseCell) convertView.getTag();
        }
        ProfileListItem item = (ProfileListItem) getItem(position);
        // A bind failure is sent to Crashlytics only when Fabric is set up, and the row's view is
        // then null.
        try {
            profileCell.bind(item);
        }
        catch (Exception exc){
            if(Fabric.isInitialized()){
                Crashlytics.logException(exc);
            }
            exc.printStackTrace();
            return null;
        }
        return profileCell.getCellView();
    }

    /**
     * Draws a header row from any label. The cell is stored as the view's tag so a recycled header
     * can reuse it.
     */
    protected View getViewSection(String name, View convertView, ViewGroup parent) {
        com.galrolix.framework.adapter.cell.ProfileListSectionCell profileCell;
        if (convertView == null) {
            profileCell = new ProfileListSectionCell(context, inflater, parent, imageModel);
            convertView = profileCell.getCellView();
            convertView.setTag(profileCell);
        } else {
            profileCell = (ProfileListSectionCell) convertView.getTag();
        }
        profileCell.bind(name);
        return convertView;
    }

    private View getViewSection(int position, View convertView, ViewGroup parent) {
        ProfileListSection section = (ProfileListSection) getItem(position);
        return getViewSection(section.getName(), convertView, parent);
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the list position of the section object, or -1 if it is not among the elements.
        // A section index outside the list throws.
        return profileList.getElements().indexOf(profileList.getSections().get(section));
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // The section objects themselves are returned, so the fast-scroll overlay shows whatever
        // text each one gives as a string.
        return profileList.getSections().toArray();
    }

    // getters and setters

    public void setFragment(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseFragment<?> getFragment() {
        return fragment;
    }

    /**
     * Permet de définir si lors du click sur un profil, ce dernier doit déclencher un talk.
     */
    public void setForceTalk(boolean forceTalk) {
        parameters.putBoolean("forceTalk", forceTalk);
    }

    public Class<? extends ProfileBaseCell> getProfileBaseCell() {
        return profileBaseCell;
    }

    public void setProfileBaseCell(Class<? extends ProfileBaseCell> profileBaseCell) {
        this.profileBaseCell = profileBaseCell;
    }

    /**
     * Met à jour les paramètres pour afficher ou non le bouton de talkSubscription et lui spécifie son comportement.
     */
    public void setSubscription(boolean subscription, SubscriptionMode mode) {
        parameters.putBoolean("subcription", subscription);
        this.subscriptionMode = mode;
    }

    /**
     * Définit l'identifiant sélectionné transmis aux cellules de la liste
     */
    public void setSelectedId(Long id) {
        parameters.putLong("selectedDisplayName", id);
    }

    /**
     * Définit l'url de partage transmise aux cellules de la liste
     */
    public void setShareUrl(String url) {
        parameters.putString("shareUrl", url);
    }

    /**
     * Ajoute/Remplace un statut d'un profil lors d'une souscription à un talk
     * @param profileID id du profil
     * @param subscriptionStatus Indique si userId et profileId sont souscrits ou pas
     */
    public void addOrReplaceSubscriptionChanged(Long profileID, boolean subscriptionStatus){
        // Example: (42, true) stores {profileID: "42", subscriptionStatus: "true"}. A later (42,
        // false) replaces that slot instead of adding one. A null profileID throws.
        String id = String.valueOf(profileID.longValue());
        String status = "false";
        if(subscriptionStatus){
            status = "true";
        }
        HashMap<String,String> map = new HashMap<>();
        map.put(KEY_ProfileId,id);
        map.put(KEY_SubscriptionStatus,status);

        for(int i=0; i<listChangedSubscriptions.size(); i++){
            if(listChangedSubscriptions.get(i).get(KEY_ProfileId).equals(id)){
                listChangedSubscriptions.set(i,map);
                return;
            }
        }
        listChangedSubscriptions.add(map);
    }

    /**
     * Récupère la liste de tous les statuts de profils modifiant leur statut de souscrition lors d'une souscription à un talk
     * @return La liste de tous les statuts de profils
     */
    public ArrayList<HashMap<String, String>> getSubscriptionChanged() {
        // This is the live list, so changes made through it show up here.
        return listChangedSubscriptions;
    }

    public SubscriptionMode getSubscriptionMode() {
        return subscriptionMode;
    }

    public ShowProfileTask.ShowMode getShowMode() {
        return showMode;
    }

    public int getProfileCellHeight(android.widget.ListView listView, int position){
        // Builds a new view without recycling and measures it with no size limit, so the result is
        // the row's natural height in pixels.
        View container = getView(position, null, listView);
        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = container.getMeasuredHeight();
        Log.d("TEST", "ProfileListAdapter.getProfileCellHeight - position: "+position+ " => " + height);
        return height;
    }
}
