/*
 * Matches a list of contact strings against the service in pages of 1000 and returns the
 * concatenated ids. Guests are excluded, and errors are shown.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

import java.util.ArrayList;
import java.util.List;

public class SearchContactsTask extends BaseTask<List<Long>> {

	private static final int PAGE_SIZE = 1000;

	private List<String> list;
	private List<Long> resultList;

	public SearchContactsTask(List<String> list, BaseActivity context) {
		super(context);
		setWorkOnGuest(false);
		setErrorVisible(true);
		this.list = list;
	}

	@Override
	public List<Long> executeTask() throws Exception {
		// A null list returns null, while an empty list skips the loop and returns an empty list.
		if (list == null) {
			return null;
		}

		String sessionId = LoginModel.getInstance().getSessionId();
		resultList = new ArrayList<Long>();

		int i = 0;
		List<String> listPage;
		List<Long> resultListPage;
		while (i < list.size()) {
			// The last page is clipped to the list end. With 2500 entries, the pages are [0,1000),
			// [1000,2000) and [2000,2500), so three service calls are made.
			if (i + PAGE_SIZE > list.size()) {
				listPage = list.subList(i, list.size());
			} else {
				listPage = list.subList(i, i + PAGE_SIZE);
			}
			resultListPage = GalrolixService.searchContacts(listPage, sessionId);
			// Per-page results are appended in page order.
			resultList.addAll(resultListPage);
			i += PAGE_SIZE;
		}

		return resultList;
	}

}
