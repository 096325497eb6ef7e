/*
 * Holds a view and its CheckListAdapter, which the two getters return exactly as given to the
 * constructor.
 */
package com.galrolix.framework.component;

import android.view.View;

import com.galrolix.framework.adapter.CheckListAdapter;

public class RightMenuContent {

	protected View contentView;
	protected CheckListAdapter adapter;

	public RightMenuContent(View v, CheckListAdapter adapter) {
		contentView = v;
		this.adapter = adapter;
	}

	public View getView() {
		return contentView;
	}

	public CheckListAdapter getAdapter() {
		return adapter;
	}

}
