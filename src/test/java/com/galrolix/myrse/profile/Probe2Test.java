package com.galrolix.myrse.profile;

import android.support.v4.app.Fragment;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

public class Probe2Test extends AppTest {

	@Test
	public void probe() throws Exception {
		BaseActivity base = home();
		System.out.println("PROBE home nav " + texts(base.getWindow().getDecorView()).subList(0, 5));
		Screens.tap(base.getWindow().getDecorView(), com.galrolix.framework.component.PictoCollection.MY_PROFILE);
		FeedProfileFragmentUser f = Screens.await(base, FeedProfileFragmentUser.class);
		Screens.settle(1500);
		System.out.println("PROBE own " + texts(f.getView()));
		ProbeTest.tree(f.getView(), "");
		System.out.println("PROBE nav " + texts(base.getWindow().getDecorView()));
		System.out.println("PROBE picto " + com.galrolix.framework.component.PictoCollection.PUBLISH);
		Screens.tap(base.getWindow().getDecorView(), com.galrolix.framework.component.PictoCollection.PUBLISH);
		Screens.settle(500);
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("PROBE publish dialog " + (d == null ? null : texts(d.getListView())) + " " + (d == null ? null : org.robolectric.Shadows.shadowOf(d).getItems()));
		Screens.tap(f.getView(), "Settings");
		Screens.settle(500);
		d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("PROBE settings dialog " + org.robolectric.Shadows.shadowOf(d).getItems());
	}
}
