/*
 * Feeds the sliding menu list with two kinds of rows, sections and items, and turns a tap on a row
 * into an action. One shared adapter is kept: getInstance rebinds it to a new activity and item
 * list, and setItems filters that list before it reaches the base adapter. Each getView call binds
 * a cell, records it in cells, and makes it selectedCell when its element is marked selected, so
 * the selection methods can later find cells by element. select marks a cell and then, by the
 * element's type, runs a login, notification, share or link-fetch task, or shows the element's
 * fragment and may toggle the menu.
 */
package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.adapter.cell.MenuElementCell;
import com.galrolix.framework.adapter.cell.MenuItemCell;
import com.galrolix.framework.adapter.cell.MenuSectionCell;
import com.galrolix.framework.configuration.AudioMenuSection;
import com.galrolix.framework.configuration.CustomMenuSection;
import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.configuration.MenuItem;
import com.galrolix.framework.configuration.MenuItemRecommend;
import com.galrolix.framework.configuration.MenuItemUser;
import com.galrolix.framework.configuration.MenuSection;
import com.galrolix.framework.configuration.MenuSectionAgenda;
import com.galrolix.framework.configuration.MenuSectionDynamicProfileList;
import com.galrolix.framework.configuration.MenuSectionMySpace;
import com.galrolix.framework.configuration.MenuSectionRecommend;
import com.galrolix.framework.configuration.MenuSectionTicket;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.NotificationCenterTask;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.LogoutFragment;
import com.galrolix.framework.fragment.sliderFragment.WebPageFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * ListAdapter for the sliding menu
 * 
 */
public class SlideMenuAdapter extends GalrolixListAdapter<MenuElement> {

    /**
     * View type ids returned by getItemViewType; getView switches on them and getViewTypeCount
     * reports two, so the list recycles section rows and item rows separately.
     */
    protected static final int ITEM_VIEW_TYPE_SECTION = 0;
    protected static final int ITEM_VIEW_TYPE_ITEM = 1;
    /**
     * Shared instance created by the first getInstance call that takes arguments; the no-argument
     * getInstance returns null until then.
     */
    private static SlideMenuAdapter _instance;
    /**
     * Every cell bound since the last reset, appended on each getViewSection or getViewMenu call,
     * so a recycled cell can appear more than once; selectElement searches it and
     * unselectSelectedCell clears the selection on all of it. It is replaced with an empty list
     * only when getInstance reuses the instance.
     */
    private List<MenuElementCell> cells = new ArrayList<MenuElementCell>();
    /** cell selected */
    private MenuElementCell selectedCell;

    /**
     * Constructor
     * 
     * @param context context.
     * @param items list of elements that will be shown.
     * @param imageModel {@link ImageModel} used to retrieve images.
     */
    public SlideMenuAdapter(MenuActivity context, List<MenuElement> items, ImageModel imageModel) {
        super(context, items, imageModel);

    }

    /**
     * Get the current instance
     * 
     * @return SlideMenuAdapter
     */
    public synchronized static SlideMenuAdapter getInstance(MenuActivity context, List<MenuElement> items, FragmentActivity activity) {
        // The first call builds the adapter with a new ImageModel for the given activity; later
        // calls keep that ImageModel and only rebind the activity, context and items.
        if (_instance == null) {
            _instance = new SlideMenuAdapter(context, items, new ImageModel(activity));
        } else {
            _instance.setActivity(context);
            _instance.setContext(context);
            // Goes through the overridden setItems below, so the new list is filtered the same
            // way.
            _instance.setItems(items);
            // The old cells belong to the previous list's views, so they are dropped rather than
            // kept for selection lookups.
            _instance.cells = new ArrayList<MenuElementCell>();
        }
        // Clears selectedCell; cells is empty at this point on both paths, so no other cell is
        // touched.
        _instance.unselectSelectedCell();
        return _instance;
    }

    /**
     * Returns the shared adapter as last configured, or null if the getInstance that takes
     * arguments has never run.
     */
    public synchronized static SlideMenuAdapter getInstance() {
        return _instance;
    }

    @Override
    public int getItemViewType(int position) {
        MenuElement item = getItem(position);
        // If its a header
        return item instanceof MenuSection ? ITEM_VIEW_TYPE_SECTION : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2; // We have to elements to draw
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on the view type; the casts hold because getItemViewType returns the section
        // type exactly for MenuSection instances, and every other element is cast to MenuItem.
        MenuElement item = getItem(position);
        View result = null;
        switch (getItemViewType(position)) {
        case ITEM_VIEW_TYPE_SECTION:
            result = getViewSection(position, convertView, parent, (MenuSection) item);
            break;
        case ITEM_VIEW_TYPE_ITEM:
            result = getViewMenu(position, convertView, parent, (MenuItem) item);
            break;
        }
        return result;
    }

    /**
     * Reuses the MenuSectionCell stored in the recycled view's tag, or inflates a new one and
     * stores it there. The cell is rebound to the menu on every call, appended to cells, and made
     * selectedCell if the menu is marked selected.
     */
    public View getViewSection(int position, View convertView, ViewGroup parent, MenuSection menu) {
        MenuSectionCell cell;

        if (convertView == null) {
            cell = new MenuSectionCell(context, LayoutInflater.from(context), parent, imageModel);
            cell.getCellView().setTag(cell);
        } else {
            cell = (MenuSectionCell) convertView.getTag();
        }
        cell.setAdapter(this);
        cell.bind(menu);
        cells.add(cell);
        if (menu.isSelected()) {
            selectedCell = cell;
        }

        // With the multicolored option on, rows cycle through three background colors by position:
        // position 4 gives 4 % 3 = 1 and so the second color.
        if (GalrolixApp.getInstance().getConfiguration().isMultiColoredMenu()) {
            switch (position % 3) {
            case 0:
                cell.setBackgroundColor(Util.getAppContext().getResources().getColor(R.color.slide_menu_section_background_color1));
                break;
            case 1:
                cell.setBackgroundColor(Util.getAppContext().getResources().getColor(R.color.slide_menu_section_background_color2));
                break;
            case 2:
                cell.setBackgroundColor(Util.getAppContext().getResources().getColor(R.color.slide_menu_section_background_color3));
                break;
            }
        }
        return cell.getCellView();
    }

    @SuppressWarnings("rawtypes")
    public void select(MenuElementCell menuElementCell, boolean launchFragment, final boolean toggle) {
        // Marking the cell first means every branch below runs with this cell as selectedCell,
        // though the guest-login branch clears it again.
        selectionCell(menuElementCell);

        final MenuElement element = menuElementCell.getElement();

        // A guest who taps the user entry whose fragment is LogoutFragment is sent to login
        // instead of logging out.
        if (element instanceof MenuItemUser && LoginModel.getInstance().isGuest() && element.getFragmentClass() == LogoutFragment.class) {
            // A guest with a pending admin account gets the account check, told to open the
            // pending-admin screen, rather than a new login.
            if (LoginModel.getInstance().isLoggedWithPendingAdminAccount()) {
                CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(context);
                checkMyAccountTask.setOpenPendingAdminFragment(true);
                checkMyAccountTask.executeAsync(null);
            } else {

                // Selection is dropped and logged-state checking is turned off while the login
                // runs; both listener outcomes that report back, error and success, turn it on
                // again.
                unselectSelectedCell();
                this.getContext().setCheckLogged(false);

                AuthenticateTask authenticateTask = new AuthenticateTask(true, false, true, context);

                authenticateTask.execute(new AuthenticateTask.AuthenticateTaskListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(String message) {

                    }

                    @Override
                    public void onError(Exception e) {
                        SlideMenuAdapter.this.getContext().setCheckLogged(true);
                    }

                    @Override
                    public void onSuccess() {
                        // On success the menu is redrawn, then closed, and the default fragment is
                        // shown.
                        notifyDataSetChanged();
                        SlideMenuAdapter.this.getContext().setCheckLogged(true);
                        ((MenuActivity) context).toggle();
                        ((MenuActivity) context).launchDefaultFragment(true);
                    }
                });
            }
        } else if (element instanceof MenuSectionMySpace) {
            // The notification task class comes from the navigation configuration and is built by
            // reflection through its constructor that takes a BaseActivity; any of the caught
            // reflection failures is printed and the tap does nothing more.
            Class<?> notificationTaskCLass = null;
            try {
                notificationTaskCLass = GalrolixApp.getInstance().getConfiguration().getNavigationConfiguration().getNotificationCenterTask();
                NotificationCenterTask notificationTask = (NotificationCenterTask) notificationTaskCLass.getDeclaredConstructor(BaseActivity.class)
                        .newInstance(Util.getCurrentBaseActivity());
                notificationTask.executeAsync(new Task.ITaskListener<Void>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSuccess(Void result) {
                        // The menu is toggled only after the task succeeds, and only when toggling
                        // was asked for and the context is a MenuActivity.
                        if (toggle && getContext() instanceof MenuActivity) {
                            ((MenuActivity) getContext()).toggle();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        } else if (element instanceof MenuSectionRecommend || element instanceof MenuItemRecommend) {
            // Both the recommend section and the recommend item share the application itself.
            ShareTask task = new ShareTask(context, ShareTask.ContentType.APPLICATION, false, null);
            task.executeAsync(null);
        } else if (element instanceof MenuSectionTicket) {
            // The listener decides what opens once the profile list arrives; errors and cancels
            // leave the screen as it is.
            Task.ITaskListener<ProfileList> listener = new Task.ITaskListener<ProfileList>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess(ProfileList profileList) {
                    // A list of exactly one element opens that element's website in a
                    // WebPageFragment, whatever launchFragment says; url stays null if the element
                    // is not a ProfileListItem.
                    if (profileList != null && profileList.getElements().size() == 1) {
                        getContext().clearFragment();
                        if (toggle && getContext() instanceof MenuActivity) {
                            ((MenuActivity) getContext()).toggle();
                        }

                        IProfileListElement item = (IProfileListElement) profileList.getElements().get(0);
                        String url = null;

                        if (item instanceof ProfileListItem) {
                            url = ((ProfileListItem) item).getProfileWebSite();
                        }
                        getContext().showFragment(
                                getContext().instanciateFragment(WebPageFragment.class, WebPageFragment.createParameter(url, false),
                                        null),
                                false, false);
                    } else if (launchFragment && element.getFragmentClass() != null) {
                        // Any other result, including null or a list of several, falls back to the
                        // element's own fragment, and only when launchFragment is set and the
                        // element has a fragment class.
                        getContext().clearFragment();
                        if (toggle && getContext() instanceof MenuActivity) {
                            ((MenuActivity) getContext()).toggle();
                        }

                        getContext().showFragment(getContext().instanciateFragment(element), false, false);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            };
            // The list is looked up under the fixed key LINKS.
            GetProfileListFromKeyTask task = new GetProfileListFromKeyTask("LINKS", context);
            task.executeAsync(listener);

        } else {
            // For every other element a fragment, when present and requested, takes precedence;
            // audio and custom sections run their own action only when no fragment is launched.
            if (launchFragment && element.getFragmentClass() != null) {
                // Launch the fragment associated with the element
                getContext().clearFragment();
                if (toggle && getContext() instanceof MenuActivity) {
                    ((MenuActivity) getContext()).toggle();
                }
                getContext().showFragment(getContext().instanciateFragment(element), false, true);
            } else if (element instanceof AudioMenuSection) {
                AudioMenuSection menu = (AudioMenuSection) element;
                menu.launchPlaylist();

            } else if (element instanceof CustomMenuSection) {
                CustomMenuSection menu = (CustomMenuSection) element;
                menu.launchAction();
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public void select(MenuElementCell menuElementCell, boolean launchFragment) {
        // Defaults toggle to true, so the menu is toggled whenever a fragment is shown.
        select(menuElementCell, launchFragment, true);
    }

    /**
     * Marks the element selected, then selects the first recorded cell bound to this exact element
     * instance; if no such cell has been bound yet, the element stays marked selected and nothing
     * is launched.
     */
    public void selectElement(MenuElement menuElement, boolean launchFragment, boolean toggle) {
        menuElement.setSelected(true);
        for (final MenuElementCell menuElementCell : cells) {
            if (menuElementCell.getElement() == menuElement) {
                select(menuElementCell, launchFragment, toggle);
                break;
            }
        }
    }

    public void selectElement(MenuElement menuElement, boolean launchFragment) {
        // Same as above, with toggle defaulting to true.
        selectElement(menuElement, launchFragment, true);
    }

    @SuppressWarnings("rawtypes")
    public View getViewMenu(int position, View convertView, ViewGroup parent, MenuItem menuItem) {
        MenuItemCell cell;
        // A recycled view is reused only when its tag holds a cell; a null tag or the string tag
        // radio gets a fresh MenuItemCell instead, since only a cell can be cast from the tag.
        if (convertView == null || convertView.getTag() == null || convertView.getTag().equals("radio")) {
            cell = new MenuItemCell(context, LayoutInflater.from(context), parent, imageModel);
            cell.getCellView().setTag(cell);
        } else {
            cell = (MenuItemCell) convertView.getTag();
        }

        // Final copy so the image listener below can reach the cell.
        final MenuItemCell miCell = cell;

        miCell.bind(menuItem);
        miCell.setAdapter(this);

        if (menuItem instanceof MenuItemUser) {
            MenuItemUser itemusr = (MenuItemUser) menuItem;

            // A user entry with a loaded profile shows that profile's thumbnail, styled by its
            // profile type; the picture is cleared first so a recycled row does not keep its
            // previous image while loading.
            if (itemusr.profile != null) {

                ProfileTypeConfiguration profileTypeConf = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(itemusr.profile);
                ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished(BitmapDrawable bitmapDrawable) {
                        miCell.iv_image_picto.setImageDrawable(bitmapDrawable);

                    }
                };
                miCell.iv_image_picto.applyPictoConf(profileTypeConf.getPictoConfiguration());
                miCell.iv_image_picto.setImageDrawable(null);
                // removeListener is called for this uri and then load with the same listener,
                // whose onFinished puts the loaded bitmap into the picto view.
                ImageLoader.getInstance().removeListener(itemusr.profile.getThumbnailUri(), getContext(), listener);

                ImageLoader.getInstance().load(itemusr.profile.getThumbnailUri(), getContext(), listener);
            } else {
                // Without a profile, a signed-in user's entry is put in its loading state, while a
                // guest's own entry (parameter MY_SELF) is switched to its guest form; the picto
                // then follows the entry's own configuration.
                if (itemusr.profile == null && (!LoginModel.getInstance().isGuest())) {
                    itemusr.loading();
                }

                if (LoginModel.getInstance().isGuest() && (itemusr.getParameter().equals(GalrolixApp.MY_SELF))) {
                    itemusr.setGuest();
                }
                miCell.iv_image_picto.setImageDrawable(null);
                miCell.iv_image_picto.applyPictoConf(itemusr.getPictoConfiguration());
            }
        } else {
            // Other items show no picture here.
            miCell.iv_image_picto.setImageDrawable(null);
        }

        // Recorded like section cells, so selection lookups also find item rows.
        cells.add(miCell);

        if (menuItem.isSelected()) {
            selectedCell = miCell;
        }

        // Same three-color cycle by position as section rows.
        if (GalrolixApp.getInstance().getConfiguration().isMultiColoredMenu()) {
            switch (position % 3) {
            case 0:
                miCell.setBackgroundColor(Util.getAppContext().getResources().getColor(R.color.slide_menu_section_background_color1));
                break;
            case 1:
                miCell.setBackgroundColor(Util.getAppContext().getResources().getColor(R.color.slide_menu_section_background_color2));
                break;
            case 2:
                miCell.setBackgroundColor(Util.getAppContext().getResources().getColor(R.color.slide_menu_section_background_color3));
                break;
            }
        }
        return miCell.getCellView();
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the base adapter.
        super.notifyDataSetChanged();
    }

    /**
     * @return the selectedCell
     */
    public MenuElementCell getSelectedCell() {
        return selectedCell;
    }

    /**
     * @param selectedCell the cell to be selected
     */
    public void setSelectedCell(MenuElementCell selectedCell) {
        // Marks both the cell and its element; the argument must not be null, as it is
        // dereferenced straight away.
        this.selectedCell = selectedCell;
        this.selectedCell.setSelected(true);
        this.selectedCell.getElement().setSelected(true);
    }

    /**
     * Unselect last selected cell
     */
    public void unselectSelectedCell() {

        // Clears every recorded cell and its element, then selectedCell too, which may not be in
        // cells after getInstance has reset the list.
        for (final MenuElementCell menuElementCell : cells) {
            menuElementCell.setSelected(false);
            menuElementCell.getElement().setSelected(false);
        }
        if (this.selectedCell != null) {
            this.selectedCell.setSelected(false);
            this.selectedCell.getElement().setSelected(false);
            this.selectedCell = null;
        }
    }

    /**
     * Selects the given cell and unselect last selects cell
     * 
     * @param cell the cell that will be selected
     */
    public void selectionCell(MenuElementCell cell) {
        // Clearing first leaves this cell as the only selected one among those recorded.
        unselectSelectedCell();
        setSelectedCell(cell);
    }

    @Override
    public void setItems(List<MenuElement> items) {
        // A MenuSectionDynamicProfileList (other than an agenda) directly followed by a MenuSection is dropped,
        // and a trailing MenuSection is removed
        List<MenuElement> newItems = new ArrayList<MenuElement>();
        // Each element is kept or dropped by looking at its successor: index i decides on item
        // i-1. Example: [section A, dynamic list D, section B, item C] keeps A, drops D because B
        // follows it, keeps B, then C is appended as the last element, giving [A, B, C].
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i) instanceof MenuSection
                    && items.get(i - 1) instanceof MenuSectionDynamicProfileList && !(items.get(i - 1) instanceof MenuSectionAgenda)) {
                // skipped
            } else {
                newItems.add(items.get(i - 1));
            }
        }
        // The last element has no successor to test, so it is always appended; items must hold at
        // least one element, since index size-1 is read directly.
        newItems.add(items.get(items.size()-1));
        // A final section is removed: for [item A, section S] the loop keeps A, S is appended and
        // then removed, leaving [A]. Only one trailing section is removed this way.
        if(newItems.get(newItems.size()-1) instanceof  MenuSection) {
            newItems.remove(newItems.size()-1);
        }
        // Only the filtered list reaches the base adapter.
        super.setItems(newItems);

    }

}
