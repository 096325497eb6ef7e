package com.galrolix.myrse.menu;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;
import com.galrolix.myrse.fragment.SuggestCompanyFragment;
import com.galrolix.myrse.fragment.SuggestEventFragment;
import com.galrolix.myrse.fragment.SuggestFragment;
import com.galrolix.myrse.fragment.SuggestGoodPracticeFragment;
import com.galrolix.myrse.utils.MyResources;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;

public class SuggestTest extends AppTest {

	@Test
	public void suggestAGoodPracticeACompanyAndAnEvent() throws Exception {
		BaseActivity base = home();

		suggest(base, MyResources.StringResources.SUGGEST_GOOD_PRACTICE, SuggestGoodPracticeFragment.class, "Jardin partagé", "Mobilité");
		suggest(base, MyResources.StringResources.SUGGEST_COMPANY, SuggestCompanyFragment.class, "BioCoop", "Services");
		suggest(base, MyResources.StringResources.SUGGEST_EVENT, SuggestEventFragment.class, "Fresque du climat", "Ateliers");

		JsonArray requests = Stub.get(wsHost, "stub/requests").getAsJsonArray();
		System.out.println(requests);
	}

	private void suggest(BaseActivity base, String section, Class<? extends SuggestFragment> type, String name, String category) throws Exception {
		open(base, section.toUpperCase());
		idleUntil(() -> type.isInstance(shown(base)));
		View form = shown(base).getView();
		Spinner categories = (Spinner) form.findViewById(R.id.spinner_page_categories);
		idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
		System.out.println("FORM " + texts(form) + " email " + ((EditText) form.findViewById(R.id.email_address)).getText());
		((EditText) form.findViewById(R.id.page_name)).setText(name);
		((EditText) form.findViewById(R.id.message)).setText("Proposé depuis l'application");
		for (int i = 0; i < categories.getAdapter().getCount(); i++)
			if (texts(categories.getAdapter().getView(i, null, categories)).contains(category))
				categories.setSelection(i);
		settle();
		base.getRightButtonOne().performClick();
		idleUntil(() -> Resources.StringResources.REQUEST_OWNER_SEND_SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
		idleUntil(() -> shown(base) instanceof HomeFragment);
		ShadowToast.reset();
	}
}
