/*
 * Slide page that lists notifications and grows page by page. load() fetches the first page into
 * loadedPage, and bind() moves it into the notifications list the adapter shows and decides
 * whether more exist. The end-of-list callback calls loadNextPage, which asks for the page after
 * those already listed and appends it. hasMore and loadingNext keep one request in flight and stop
 * paging after a short page.
 */
package com.galrolix.framework.component;

import android.util.Log;
import android.widget.ListView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.NotificationAdapter;
import com.galrolix.framework.controller.GetNotificationsTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.NotificationModel;
import com.galrolix.framework.model.vo.Notification;
import com.galrolix.framework.service.ro.NotificationRO;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Page listing the user's notifications, newest first as the server sends them. The first page is
 * read when the page loads; the next ones are read when the list is scrolled to its end. Guests
 * have no notifications.
 */
public class NotificationListView extends SlidePageView {

	private static final String TAG = "NotificationListView";

	private ListView lvNotifications;
	private NotificationAdapter adapter;
	private final List<Notification> notifications = new ArrayList<Notification>();
	/** First page read by load(), handed to the list in bind() on the main thread. */
	private List<Notification> loadedPage;
	/** False once a page came back shorter than asked: there is nothing more to read. */
	private boolean hasMore = true;
	private boolean loadingNext = false;

	public NotificationListView(SlidePagerFragment fragment) {
		super(fragment);
		this.workOnGuest = false;
		this.emptyText = Resources.StringResources.NOTIFICATIONS_EMPTY;
	}

	@Override
	public int getLayoutId() {
		return R.layout.notification_list_view;
	}

	@Override
	public void init() {
		lvNotifications = (ListView) getView().findViewById(R.id.lvNotifications);
		lvNotifications.setOnScrollListener(new EndlessScrollListener(new EndlessScrollListener.Listener() {
			@Override
			public void end() {
				loadNextPage();
			}

			@Override
			public void scrollEnded() {
			}
		}));
	}

	/**
	 * Reads the first page again; runs off the main thread.
	 */
	@Override
	public void load() throws Exception {
		List<NotificationRO> notificationROs = new GetNotificationsTask(getActivity(), 0).execute();
		List<Notification> firstPage = NotificationModel.getInstance().getNotificationsFromNotificationsRO(notificationROs);
		// A null conversion becomes an empty page, so bind() still clears the list and shows the
		// empty text.
		loadedPage = firstPage != null ? firstPage : new ArrayList<Notification>();
	}

	@Override
	public void bind() {
		if (loadedPage != null) {
			notifications.clear();
			notifications.addAll(loadedPage);
			// A full page means more may follow. E.g. with 20 per page, 20 items keep paging on
			// and 12 stop it.
			hasMore = loadedPage.size() >= GetNotificationsTask.getNbResults();
			loadedPage = null;
		}

		// The adapter keeps the notifications list itself, so later changes only need
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new NotificationAdapter(getActivity(), notifications, fragment.getImageModel());
			lvNotifications.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		if (notifications.isEmpty()) {
			fragment.displayPageMessage(this, getEmptyText());
		} else {
			fragment.hidePageMessage(this);
		}
	}

	private void loadNextPage() {
		// end() can fire again while a page is loading or after the last page; both cases are
		// ignored.
		if (!hasMore || loadingNext) {
			return;
		}
		loadingNext = true;
		// The offset is the count already listed, e.g. 40 after two pages of 20.
		GetNotificationsTask task = new GetNotificationsTask(getActivity(), notifications.size());
		// A failed next page is only logged; loadingNext is cleared, so the next scroll to the end
		// tries again.
		task.setErrorVisible(false);
		task.executeAsync(new Task.ITaskListener<List<NotificationRO>>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(List<NotificationRO> result) {
				loadingNext = false;
				List<Notification> page = NotificationModel.getInstance().getNotificationsFromNotificationsRO(result);
				hasMore = page != null && page.size() >= GetNotificationsTask.getNbResults();
				if (page != null && !page.isEmpty()) {
					notifications.addAll(page);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Exception e) {
				loadingNext = false;
				Log.e(TAG, "next notifications : " + e.getMessage());
			}

			@Override
			public void onCancel() {
				loadingNext = false;
			}
		});
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void refreshItem(Long itemId) {
	}

	@Override
	public void saveState() {
	}

	@Override
	public void restoreState() {
	}

	@Override
	public void scrollToTop() {
		if (lvNotifications != null) {
			lvNotifications.setSelection(0);
		}
	}
}
