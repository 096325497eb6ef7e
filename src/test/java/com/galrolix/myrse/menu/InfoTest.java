/*
 * Opens the practical information and FAQ screens from the More menu and checks what the server
 * lists there. The contact test reaches the tab titles two levels under slidingTabs, trims them
 * and switches tab by clicking the third title. The FAQ test checks the row order, category header
 * included, then opens an answer with a raw touch-down event.
 */
package com.galrolix.myrse.menu;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.ContactFragment;
import com.galrolix.myrse.fragment.FAQFragment;
import com.galrolix.myrse.utils.MyResources;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Practical information and the FAQ, from the server's CONTACTS and FAQ lists. */
public class InfoTest extends AppTest {

	@Test
	public void practicalInformationShowsATabPerContact() throws Exception {
		BaseActivity base = home();
		open(base, MyResources.StringResources.PRACTICAL_INFORMATION.toUpperCase());
		waitFor(() -> shown(base) instanceof ContactFragment);
		View contact = shown(base).getView();
		// The tab views sit two ViewGroups below slidingTabs; this cast chain breaks if that
		// nesting changes.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) contact.findViewById(R.id.slidingTabs)).getChildAt(0)).getChildAt(0);
		List<String> titles = new ArrayList<>();
		// Trimmed so that the comparison ignores whitespace around the tab texts.
		for (String title : texts(tabs))
			titles.add(title.trim());
		assertEquals(List.of("Nous contacter", "Support", "Guide RSE (PDF)"), titles);

		// The first tab shows its contact's details
		waitFor(() -> rowTexts(contact).containsAll(List.of("contact@myrse.example", "http://myrse.example/contact")));

		// Another tab, another contact
		tabs.getChildAt(2).performClick();
		// Index 2 is the third title, whose contact's url must then appear in the rows.
		waitFor(() -> rowTexts(contact).contains("http://myrse.example/guide.pdf"));
	}

	@Test
	public void faqQuestionsOpenOnTheirAnswer() throws Exception {
		BaseActivity base = home();
		open(base, MyResources.StringResources.FAQ.toUpperCase());
		waitFor(() -> shown(base) instanceof FAQFragment);
		View faq = shown(base).getView();
		waitFor(() -> rowTexts(faq).contains("Comment proposer une bonne pratique ?"));
		// The whole list is compared, so the category title counts as a row before its questions.
		assertEquals(List.of("Général", "Qu'est-ce que la RSE ?", "Comment proposer une bonne pratique ?"), rowTexts(faq));

		// A touch on the question shows its answer
		String answer = "La responsabilité sociétale des entreprises : leur contribution au développement durable.";
		View question = row(faq, "Qu'est-ce que la RSE ?");
		assertFalse(texts(question).contains(answer));
		// A touch-down on rlvMain, not a click, opens the answer; the current uptime serves as
		// both the down time and the event time.
		long now = SystemClock.uptimeMillis();
		// Point 10,10 lies inside the view; only ACTION_DOWN is dispatched, with no matching up
		// event.
		question.findViewById(R.id.rlvMain).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(texts(question).contains(answer));
	}
}
