package com.galrolix.myrse.fragment;

import com.galrolix.myrse.main.MyApp;
import com.galrolix.myrse.utils.MyResources;

/**
 * Menu section "suggest a good practice": asks for a new page of type GOOD_PRACTICE.
 */
public class SuggestGoodPracticeFragment extends SuggestFragment {

    @Override
    protected String getProfileTypeKey() {
        return MyApp.PROFILE_TYPE_KEY_GOOD_PRACTICE;
    }

    @Override
    protected String getCategoriesListKey() {
        return MyApp.PROFILE_LIST_KEY_THEMES;
    }

    @Override
    public String getTitle() {
        return MyResources.StringResources.SUGGEST_GOOD_PRACTICE;
    }
}
