/*
 * Supplies SuggestFragment with the company profile type, the companies' category list and the
 * company title. The form and the sending all come from SuggestFragment.
 */
package com.galrolix.myrse.fragment;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.myrse.utils.MyResources;

/**
 * Menu section "suggest a company": asks for a new page of type COMPANY.
 */
public class SuggestCompanyFragment extends SuggestFragment {

    @Override
    protected String getProfileTypeKey() {
        return GalrolixApp.PROFILE_TYPE_COMPANY;
    }

    @Override
    protected String getCategoriesListKey() {
        return GalrolixApp.PROFILE_LIST_CATEGORIES_COMPANIES;
    }

    @Override
    public String getTitle() {
        return MyResources.StringResources.SUGGEST_COMPANY;
    }
}
