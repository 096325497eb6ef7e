// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the labels of the refresh header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
