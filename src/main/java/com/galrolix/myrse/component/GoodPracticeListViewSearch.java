/*
 * Profile search list that keeps ProfileListViewSearch's behaviour apart from its cell class. Its
 * three constructors forward their arguments as given, and getProfileBaseCell names
 * GoodPracticeSearchCell as the cell for the results.
 */
package com.galrolix.myrse.component;

import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.component.ProfileListViewSearch;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.myrse.adapter.cell.GoodPracticeSearchCell;

public class GoodPracticeListViewSearch extends ProfileListViewSearch {
    public GoodPracticeListViewSearch(SlidePagerFragment fragment, String profileTypeKey, boolean showMap, boolean noLocation) {
        super(fragment, profileTypeKey, showMap, noLocation);
    }

    public GoodPracticeListViewSearch(SlidePagerFragment fragment, String profileTypeKey, boolean showMap) {
        super(fragment, profileTypeKey, showMap);
    }

    public GoodPracticeListViewSearch(SlidePagerFragment fragment, String profileTypeKey, boolean showMap, boolean textSearch, String parentProfileListKey) {
        super(fragment, profileTypeKey, showMap, textSearch, parentProfileListKey);
    }

    /**
     * Returns the same class on every call, whatever profile type key the list was built with.
     */
    @Override
    public Class<? extends ProfileBaseCell> getProfileBaseCell() {
        return GoodPracticeSearchCell.class;
    }
}
