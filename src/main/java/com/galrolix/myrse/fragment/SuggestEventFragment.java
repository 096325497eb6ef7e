/*
 * Supplies SuggestFragment with the event profile type, the events' category list and the event
 * title. The form and the sending all come from SuggestFragment.
 */
package com.galrolix.myrse.fragment;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.myrse.utils.MyResources;

/**
 * Menu section "suggest an event": asks for a new page of type EVENT.
 */
public class SuggestEventFragment extends SuggestFragment {

    @Override
    protected String getProfileTypeKey() {
        return GalrolixApp.PROFILE_TYPE_EVENT;
    }

    @Override
    protected String getCategoriesListKey() {
        return GalrolixApp.PROFILE_LIST_CATEGORIES_EVENTS;
    }

    @Override
    public String getTitle() {
        return MyResources.StringResources.SUGGEST_EVENT;
    }
}
