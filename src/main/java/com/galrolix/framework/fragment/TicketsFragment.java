/*
 * Shows one page listing a pass type's tickets and sets up the navigation bar's right button
 * according to that pass type's configuration. A caller builds a TicketsFragment with
 * createFragment, which stores a Bundle from createParameter as the fragment parameter. init reads
 * those extras back into fields and sets the title before delegating to the pager. bind then
 * chooses the right-button behaviour and navigation type from the PassTypeConfiguration looked up
 * by passType. getPageElements builds the single TicketsListView page from the same fields.
 */
package com.galrolix.framework.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.galrolix.framework.component.TicketsListView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.configuration.pass.PassTypeConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager fragment with exactly one page; the pass fields are filled from the parameter Bundle
 * during init and are read by bind and getPageElements.
 */
public class TicketsFragment extends SlidePagerFragment {

    /**
     * Key into the pass configuration map; every lookup of the PassTypeConfiguration uses it.
     */
    private String passType;

    private String passId;

    private String passProvider;

    /**
     * Navigation type handed to the activity in bind when no branch forces PASS; stays null unless
     * the Bundle supplies one.
     */
    private String typeNavigation;

    /**
     * Used both as the navigation bar title and as the page title through getTitle, so a null here
     * gives a null page title.
     */
    private String titleNavigation;

    public static final String EXTRA_PASS_TYPE = "passType";

    public static final String EXTRA_PASS_ID = "passId";

    public static final String EXTRA_PASS_PROVIDER = "passProvider";

    public static final String EXTRA_TYPE_NAVIGATION = "typeNavigation";

    public static final String EXTRA_TITLE_NAVIGATION = "titleNavigation";

    @Override
    public void init() {
        // The parameter must be the Bundle built by createParameter; a cast failure or a null
        // Bundle would throw here.
        Bundle bundle = (Bundle) getParameter();
        passType = bundle.getString(EXTRA_PASS_TYPE);
        passId = bundle.getString(EXTRA_PASS_ID);
        passProvider = bundle.getString(EXTRA_PASS_PROVIDER);

        String typeNavigationStr = bundle.getString(EXTRA_TYPE_NAVIGATION);
        // Only a non-null extra overwrites the field, so a missing key leaves whatever value the
        // field already holds.
        if (typeNavigationStr != null) {
            typeNavigation = typeNavigationStr;
        }

        String titleNavigation = bundle.getString(EXTRA_TITLE_NAVIGATION);
        if (titleNavigation != null) {
            this.titleNavigation = titleNavigation;
        }
        // The title is applied before super.init so it is in place when the pager builds its
        // pages.
        getBaseActivity().setNavigationBarTitle(this.titleNavigation);

        // Parent initialisation runs after the fields are filled, because getPageElements reads
        // passType, passId and passProvider.
        super.init();
    }

    @Override
    public void bind() {
        super.bind();

        // bind dereferences this configuration with no null check, so passType must be present in
        // the configuration map.
        final PassTypeConfiguration passTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getPassTypeConfigurations().get(passType);
        // ONLY_ONE mode gets no right button. Other modes get either the menu-driven action below
        // or, when the ticket task mode is GET_TICKET_NONE, the configuration's own listener.
        if (passTypeConfiguration.getPassMode() != PassTypeConfiguration.PassMode.ONLY_ONE) {
            if (passTypeConfiguration.getTicketTaskMode() != PassTypeConfiguration.GetTicketTaskMode.GET_TICKET_NONE) {
                rightButtonAction = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The configuration is looked up again at click time rather than captured,
                        // so the click uses the map's current entry.
                        final PassTypeConfiguration passTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getPassTypeConfigurations().get(passType);
                        // Order matters: index 0 is the configured action and index 1 is the
                        // add-ticket entry, matching the cases of the dialog listener below.
                        final String[] items = new String[] { passTypeConfiguration.getTitleBtNoContent(), passTypeConfiguration.getSubTitleNoContentAction()};
                        // With only the button title set, the configured action runs at once and
                        // navigation switches to PASS, with no dialog.
                        if (passTypeConfiguration.getTitleBtNoContent() != null && passTypeConfiguration.getSubTitleNoContentAction() == null) {
                            passTypeConfiguration.getOnClickListener().onClick(v);
                            getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.PASS);
                        } else if (passTypeConfiguration.getTitleBtNoContent() == null && passTypeConfiguration.getSubTitleNoContentAction() != null) {
                            // With only the subtitle set, the add-ticket dialog opens on the
                            // currently selected page, which is always a TicketsListView because
                            // getPageElements creates only that kind.
                            TicketsListView tiketView = (TicketsListView) getSelectedPageElement().getPageView();
                            tiketView.displayAddTicketDialog();
                        } else  if (passTypeConfiguration.getTitleBtNoContent() != null || passTypeConfiguration.getSubTitleNoContentAction() != null){
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    final PassTypeConfiguration passTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getPassTypeConfigurations().get(passType);
                                    // which is the tapped row index of the items array, e.g. 0 for
                                    // the button title and 1 for the subtitle; any other value is
                                    // ignored.
                                    switch (which) {
                                        case 0: {
                                            passTypeConfiguration.getOnClickListener().onClick(v);
                                            getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.PASS);
                                            break;
                                        }
                                        case 1: {
                                            TicketsListView tiketView = (TicketsListView) getSelectedPageElement().getPageView();
                                            tiketView.displayAddTicketDialog();
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                    }
                                }
                            };
                            Util.createListDialog(getBaseActivity(), items, listener).show();
                        }
                    }
                };

                // The menu-driven button keeps the navigation type passed in the Bundle, unlike
                // the GET_TICKET_NONE branch, which forces PASS.
                getBaseActivity().setTypeNavigationConfiguration(typeNavigation);
            } else {
                rightButtonAction = passTypeConfiguration.getOnClickListener();
                getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.PASS);
            }
        } else {
            rightButtonAction = null;
            getBaseActivity().setTypeNavigationConfiguration(typeNavigation);
        }

        // The title is applied again after navigation changes.
        getBaseActivity().setNavigationBarTitle(titleNavigation);
    }

    @Override
    protected List<PageElement> getPageElements() {
        PassTypeConfiguration passTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getPassTypeConfigurations().get(passType);
        // Unlike bind, this tolerates a missing configuration and then passes a null analytics
        // key.
        String analyticsKeyScreen = passTypeConfiguration == null ? null : passTypeConfiguration.getAnalyticsKeyScreen();

        List<PageElement> pages = new ArrayList<>();
        TicketsListView ticketsListView = new TicketsListView(this, passType, passId, passProvider);
        // The list reloads each time its page is selected.
        ticketsListView.setReloadOnSelection(true);
        pages.add(new PageElement(getTitle(), analyticsKeyScreen, ticketsListView));
        return pages;
    }

    @Override
    public String getTitle() {
        return titleNavigation;
    }

    public static TicketsFragment createFragment(final String passType) {
        // Short form with only a pass type; id, provider, navigation type and title are all null,
        // so init leaves the title unset.
        return createFragment(passType, null, null, null, null);
    }

    public static TicketsFragment createFragment(final String passType, final String passId, final String passProvider, final String typeNavigation, final String titleNavigation) {
        TicketsFragment fragment = new TicketsFragment();
        fragment.setParameter(createParameter(passType, passId, passProvider, typeNavigation, titleNavigation));
        return fragment;
    }

    public static Bundle createParameter(final String passType) {
        return createParameter(passType, null, null, null, null);
    }

    /**
     * Keys written here are the same constants init reads, so both ends must change together; null
     * values are stored as-is.
     */
    public static Bundle createParameter(final String passType, final String passId, final String passProvider, final String typeNavigation, final String titleNavigation) {
        Bundle data = new Bundle();
        data.putString(EXTRA_PASS_TYPE, passType);
        data.putString(EXTRA_PASS_ID, passId);
        data.putString(EXTRA_PASS_PROVIDER, passProvider);
        data.putString(EXTRA_TYPE_NAVIGATION, typeNavigation);
        data.putString(EXTRA_TITLE_NAVIGATION, titleNavigation);
        return data;
    }
}
