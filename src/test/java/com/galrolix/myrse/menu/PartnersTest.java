/*
 * Opens the partners screen from the More menu and checks that the category header is the first
 * row and that two partners are in order. It then taps one partner's cover picture and checks that
 * a company page opens with that partner's id as its parameter.
 */
package com.galrolix.myrse.menu;

import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.CompanyFragment;
import com.galrolix.myrse.fragment.PartnersFragment;
import com.galrolix.myrse.utils.MyResources;

import org.junit.Test;

import java.util.List;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;

/** The PARTNERS list under its category, and a partner's page. */
public class PartnersTest extends AppTest {

	@Test
	public void partnersAreListedByCategoryAndOpenTheirPage() throws Exception {
		BaseActivity base = home();
		open(base, MyResources.StringResources.PARTNERS.toUpperCase());
		waitFor(() -> shown(base) instanceof PartnersFragment);
		View partners = shown(base).getView();
		waitFor(() -> rowTexts(partners).contains("Agence de l'environnement"));
		List<String> rows = rowTexts(partners);
		// Index 0 means the category title comes before every partner row.
		assertEquals(0, rows.indexOf("Nos partenaires"));
		assertEquals(true, rows.indexOf("Région") < rows.indexOf("Agence de l'environnement"));

		// The user taps the partner's picture
		row(partners, "Région").findViewById(R.id.ivCover).performClick();
		// The click went to ivCover inside the row, not to the row itself, so the picture's own
		// listener opened this page.
		waitFor(() -> shown(base) instanceof CompanyFragment && texts(shown(base).getView()).contains("Région"));
		assertEquals(800L, ((CompanyFragment) shown(base)).getParameter());
	}
}
