package com.galrolix.myrse.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;
import com.galrolix.myrse.ActionHeader.MyHeaderStatusView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProbeTest extends AppTest {

	static Fragment current(BaseActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	static void settle() throws Exception {
		for (int i = 0; i < 30; i++) { idleUntil(() -> true); Thread.sleep(20); }
	}

	static void lists(View v) {
		if (v instanceof android.widget.ListView) {
			android.widget.ListView lv = (android.widget.ListView) v;
			System.out.println("LIST " + lv.getClass().getName() + " shown=" + lv.isShown() + " headers=" + lv.getHeaderViewsCount() + " adapter=" + lv.getAdapter() + " parent=" + lv.getParent().getClass().getSimpleName() + " count=" + (lv.getAdapter()==null?-1:lv.getAdapter().getCount()));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i));
	}

	static void dump(View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " shown=" + v.isShown() + " h=" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup && ind.length() < 60)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void probeProfile() throws Exception {
		System.out.println("T0 " + System.currentTimeMillis());
		BaseActivity base = home();
		System.out.println("T home " + System.currentTimeMillis());
		base.getRightButtonTwo().performClick();
		idleUntil(() -> !(current(base) instanceof HomeFragment));
		System.out.println("FRAGMENT " + current(base));
		settle();
		System.out.println(texts(base.getWindow().getDecorView()));
		ShadowAlertDialog.reset();
		base.getRightButtonOne().performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("DIALOG " + java.util.Arrays.toString(Shadows.shadowOf(d).getItems()));
		Shadows.shadowOf(d).clickOnItem(0);
		Intent[] i = new Intent[1];
		idleUntil(() -> (i[0] = next(base)) != null);
		BaseActivity send = start(i[0]);
		idleUntil(() -> current(send) instanceof SendPostFragment);
		settle();
		System.out.println("SEND " + texts(send.getWindow().getDecorView()) + " right=" + send.getRightButtonOne().getVisibility());
		EditText et = (EditText) send.findViewById(R.id.etContent);
		et.setText("Hello from the test");
		System.out.println("right=" + send.getRightButtonOne().getVisibility() + " " + send.getRightButtonOne().isEnabled());
		send.getRightButtonOne().performClick();
		idleUntil(() -> send.isFinishing());
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " result " + Shadows.shadowOf(send).getResultCode());
	}

	@Test
	public void probeGroup() throws Exception {
		BaseActivity base = home("claire@example.org", "claire123");
		View home = current(base).getView();
		ViewGroup strip = Tabs.strip((ViewGroup) home.findViewById(R.id.slidingTabs));
		strip.getChildAt(3).performClick();
		settle();
		System.out.println("T tab " + System.currentTimeMillis());

		settle(); settle();
		lists(base.getWindow().getDecorView());
		View[] header = new View[1];
		idleUntil(() -> (header[0] = Tabs.header(base.getWindow().getDecorView(), MyHeaderStatusView.class)) != null);
		System.out.println("HEADER " + texts(header[0]));
		header[0].findViewById(R.id.llStatus).performClick();
		Intent[] i = new Intent[1];
		idleUntil(() -> (i[0] = next(base)) != null);
		BaseActivity send = start(i[0]);
		idleUntil(() -> current(send) instanceof SendPostFragment);
		settle();
		System.out.println("SEND " + texts(send.getWindow().getDecorView()));
		EditText et = (EditText) send.findViewById(R.id.etContent);
		et.setText("Hello group");
		send.getRightButtonOne().performClick();
		idleUntil(() -> send.isFinishing());
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " result " + Shadows.shadowOf(send).getResultCode());
	}
}
