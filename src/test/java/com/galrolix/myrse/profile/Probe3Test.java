package com.galrolix.myrse.profile;

import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.myrse.AppTest;

import org.junit.Test;

@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class Probe3Test extends AppTest {

	@Test
	public void probe() throws Exception {
		Screens.placeDevice(48.86, 2.37);
		BaseActivity base = home();
		for (String spec : System.getProperty("pages", "1.0,1.1,1.2,2.0,3.0,3.1,3.2").split(",")) {
			int t = Integer.parseInt(spec.split("\\.")[0]), s = Integer.parseInt(spec.split("\\.")[1]);
			Screens.tab(base, t);
			SlidePageView page;
			try { page = Screens.subPage(base, s); } catch (Throwable e) { System.out.println("PROBE " + spec + " fail " + e); e.printStackTrace(System.out); continue; }
			Screens.settle(1000);
			System.out.println("PROBE " + spec + " " + page.getClass().getSimpleName() + " " + texts(page.getView()));
			ListView lv = Screens.list(page.getView());
			if (lv != null) System.out.println("PROBE rows " + Screens.rows(lv));
			android.view.View mv = page.getView().findViewById(com.galrolix.myrse.R.id.mapView);
			if (mv instanceof com.google.android.gms.maps.MapView) {
				com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
				((com.google.android.gms.maps.MapView) mv).getMapAsync(m -> map[0] = m);
				idleUntil(() -> map[0] != null);
				for (com.google.android.gms.maps.model.Marker m : map[0].getMarkers()) System.out.println("PROBE marker " + m.getTitle() + " " + m.getPosition() + " " + m.getSnippet());
				System.out.println("PROBE camera " + map[0].getCameraPosition().target + " " + map[0].getCameraPosition().zoom + " size " + mv.getWidth() + "x" + mv.getHeight());
			}
			if (System.getProperty("tree") != null) ProbeTest.tree(page.getView(), "");
		}
	}
}
