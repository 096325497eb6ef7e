package com.galrolix.myrse.menu;

import android.view.View;
import android.widget.Spinner;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.fragment.AgendaFragment;
import com.galrolix.myrse.fragment.CompanyFragment;
import com.galrolix.myrse.R;

import org.junit.Test;

import static com.galrolix.myrse.menu.Menus.*;

public class AgendaTest extends AppTest {

	@Test
	public void agendaListsEventsWithCategoriesAndOpensOne() throws Exception {
		BaseActivity base = home();
		open(base, "AGENDA");
		idleUntil(() -> shown(base) instanceof AgendaFragment);
		View agenda = shown(base).getView();
		idleUntil(() -> rowTexts(agenda).contains("Forum RSE"));
		System.out.println("UPCOMING " + rowTexts(agenda));
		Spinner spinner = (Spinner) agenda.findViewById(R.id.spinnerFilter);
		for (int i = 1; i < 4; i++) {
			spinner.setSelection(i);
			settle();
			for (int k = 0; k < 30; k++) { settle(); Thread.sleep(50); }
			System.out.println("PAGE " + i + " " + rowTexts(agenda) + " " + texts(agenda));
		}
		spinner.setSelection(0);
		for (int k = 0; k < 30; k++) { settle(); Thread.sleep(50); }
		tap(agenda, "Atelier compostage");
		idleUntil(() -> shown(base) instanceof CompanyFragment);
		for (int k = 0; k < 30; k++) { settle(); Thread.sleep(50); }
		System.out.println("EVENT " + texts(shown(base).getView()) + rowTexts(shown(base).getView()));
	}
}
