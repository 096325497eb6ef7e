/*
 * Profile search list that keeps all of the base list's constructor variants and behaviour, only
 * swapping in OrgaSearchCell as the row cell type.
 */
package com.galrolix.myrse.component;

import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.component.ProfileListViewSearch;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.myrse.adapter.cell.OrgaSearchCell;

public class OrgaListViewSearch extends ProfileListViewSearch {

	public OrgaListViewSearch(SlidePagerFragment fragment, String profileTypeKey,	boolean showMap, boolean noLocation) {
		super(fragment, profileTypeKey, showMap, noLocation);
	}

	public OrgaListViewSearch(SlidePagerFragment fragment, String profileTypeKey,	boolean showMap) {
		super(fragment, profileTypeKey, showMap);
	}

	public OrgaListViewSearch(SlidePagerFragment fragment, String profileTypeKey, boolean showMap, boolean textSearch, String parentProfileListKey) {
		super(fragment, profileTypeKey, showMap, textSearch, parentProfileListKey);
	}

	@Override
	public Class<? extends ProfileBaseCell> getProfileBaseCell() {
		// Every constructor variant ends up with this same cell type, since it is chosen here and
		// not passed in.
		return OrgaSearchCell.class;
	}

}
