/*
 * Read-only search result whose only content is a list of ProfileRO, null when never filled.
 */
package com.galrolix.framework.service.ro;

import java.util.List;

public class SearchResultRO {

	private List<ProfileRO> companies;

	public List<ProfileRO> getCompanies() {
		return companies;
	}
}
