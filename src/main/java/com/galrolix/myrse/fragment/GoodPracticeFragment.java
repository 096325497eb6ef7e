/*
 * Profile slide pager with a single page: a good-practice view for the current profileId, shown
 * under a square-list pictogram tab titled "Good practice".
 */
package com.galrolix.myrse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.fragment.SlidePagerProfileFragment;
import com.galrolix.myrse.component.GoodPracticeView;

import java.util.ArrayList;
import java.util.List;

public class GoodPracticeFragment extends SlidePagerProfileFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Caps tab labels at one line.
        setMaxLinesAllowedInTab(1);
        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements() {

        List<PageElement> pages = new ArrayList<>();

        // The view receives this fragment and profileId when the pages are built, so profileId
        // must be set before getPageElements is called.
        GoodPracticeView goodPracticeView = new GoodPracticeView(this, profileId);
        pages.add(new PageElement(SlidePagerFragment.PageElementType.PICTO, PictoCollection.LIST_IN_SQUARE, "Good practice", goodPracticeView));

        return pages;
    }


}
