/*
 * Checks the unread badge against the server's count, and the notification screen that the home's
 * right button opens. The first test waits for a badge of 1 and checks the list's order. It then
 * taps the unread notification and checks that both the badge and the server's count drop. The
 * second test logs in with an account that has no notifications and expects the empty text and a
 * gone badge.
 */
package com.galrolix.myrse.menu;

import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.NotificationFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;

import org.junit.Test;

import java.util.List;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;

/** The unread badge counted by the server, the notifications list, and marking one read. */
public class NotificationsTest extends AppTest {

	@Test
	public void theBadgeCountsTheUnreadAndAReadNotificationClearsIt() throws Exception {
		BaseActivity base = home();
		// Jane has one unread notification on the server
		waitFor(() -> base.getNavBadge().getVisibility() == View.VISIBLE && "1".equals(base.getNavBadge().getText().toString()));

		// The planet button of the home opens the list, newest first
		base.getRightButtonOne().performClick();
		waitFor(() -> shown(base) instanceof NotificationFragment);
		View list = shown(base).getView();
		waitFor(() -> rowTexts(list).contains("Paul Martin vous suit"));
		List<String> rows = rowTexts(list);
		// A lower index means shown higher, so the like notification must be above the follow one.
		assertEquals(true, rows.indexOf("Paul Martin aime votre publication") < rows.indexOf("Paul Martin vous suit"));

		// The unread one opens Paul's profile and is marked read: the server counts none, the badge goes
		tap(list, "Paul Martin vous suit");
		waitFor(() -> shown(base) instanceof FeedProfileFragmentUser && texts(shown(base).getView()).contains("Paul Martin"));
		// The profile is opened with the follower's account id as its parameter.
		assertEquals(101L, ((FeedProfileFragmentUser) shown(base)).getParameter());
		waitFor(() -> base.getNavBadge().getVisibility() != View.VISIBLE);
		// atRest lets the mark-read request finish before the server is asked for the count.
		atRest();
		assertEquals(0, GalrolixService.getUnreadNotificationCount(LoginModel.getInstance().getSessionId()));
	}

	@Test
	public void noNotificationNoBadge() throws Exception {
		BaseActivity base = home("claire@example.org", "claire123");
		base.getRightButtonOne().performClick();
		waitFor(() -> shown(base) instanceof NotificationFragment);
		View list = shown(base).getView();
		waitFor(() -> texts(list).contains(Resources.StringResources.NOTIFICATIONS_EMPTY));
		// With nothing unread the badge is GONE, not just invisible.
		assertEquals(View.GONE, base.getNavBadge().getVisibility());
	}
}
