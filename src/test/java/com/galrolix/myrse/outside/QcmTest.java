/*
 * Runs the quiz from start to score: quiz builds the start screen for the "QCM" list, the start
 * button launches QCMActivity, choose ticks answers, and text reads labels. Sending the answers
 * finishes the activity. A second, fresh start screen then shows the score stored for the member
 * instead of the start button. The server stub decides which answers count.
 */
package com.galrolix.myrse.outside;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.QCMActivity;
import com.galrolix.framework.fragment.QCMFragment;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.galrolix.myrse.outside.DeepLinkTest.show;
import static com.galrolix.myrse.outside.DeepLinkTest.shows;
import static com.galrolix.myrse.outside.DeepLinkTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The QCM quiz built from the profile list "QCM": start screen, questions, answers sent, score shown. */
public class QcmTest extends AppTest {

	/**
	 * Each call builds a new fragment, so showing it a second time reloads the start screen and
	 * picks up the stored result.
	 */
	static QCMFragment quiz() {
		QCMFragment fragment = new QCMFragment();
		fragment.setParameter(QCMFragment.createParameter("QCM"));
		return fragment;
	}

	/** Ticks the answer with this label. */
	static void choose(QCMActivity activity, String label) {
		// Every child whose texts contain the label is clicked, so two matching answers would both
		// be ticked and none matching ticks nothing.
		ViewGroup answers = (ViewGroup) activity.findViewById(R.id.ll_qcm_answers);
		for (int i = 0; i < answers.getChildCount(); i++)
			if (texts(answers.getChildAt(i)).contains(label))
				answers.getChildAt(i).performClick();
	}

	static String text(QCMActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void quizIsAnsweredAndItsScoreShown() throws Exception {
		signedIn();
		// the app's background sync has brought the quiz's questions and their answers
		idleUntil(() -> ProfileModel.getInstance().getProfile(1220L) != null && ProfileModel.getInstance().getProfile(1220L).getPublicFriends().size() == 2);
		BaseActivity start = show(quiz());
		// the list's name and description, and a start button since the member has no result yet
		shows(start, "Testez vos connaissances.");
		// The button is looked up inside its own container, because btLogin is also the id of the
		// login dialogs' buttons.
		View begin = start.findViewById(R.id.llViewAuthenticate).findViewById(R.id.btLogin);
		assertEquals(start.getString(R.string.qcm_start), ((TextView) begin).getText().toString());
		begin.performClick();
		// next returns the intent the start screen launched, and start builds QCMActivity from it.
		Intent intent = next(start);
		assertEquals(QCMActivity.class.getName(), intent.getComponent().getClassName());
		QCMActivity activity = start(intent);

		assertEquals("Quiz RSE", text(activity, R.id.tv_qcm_title));
		assertEquals("1/2", text(activity, R.id.tv_qcm_count));
		assertEquals("Combien de piliers a le développement durable ?", text(activity, R.id.tv_qcm_question));
		assertEquals("[Trois, Cinq]", texts(activity.findViewById(R.id.ll_qcm_answers)).toString());
		// no answer ticked: the quiz says so and stays on the question
		activity.findViewById(R.id.bt_qcm_next).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert's message is compared with the app's string resource, so this holds whatever
		// language the resources use.
		assertEquals(activity.getString(R.string.qcm_no_selected), org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
		assertEquals("1/2", text(activity, R.id.tv_qcm_count));

		choose(activity, "Trois");
		activity.findViewById(R.id.bt_qcm_next).performClick();
		assertEquals("2/2", text(activity, R.id.tv_qcm_count));
		// On the last question the next button turns into the result button.
		assertEquals(activity.getString(R.string.qcm_result), text(activity, R.id.bt_qcm_next));
		choose(activity, "Les émissions directes");
		activity.findViewById(R.id.bt_qcm_next).performClick();
		// the answers are sent and the quiz closes
		idleUntil(activity::isFinishing);

		// the start screen now shows the score the server gave: one right answer of two
		BaseActivity again = show(quiz());
		// The result block becomes visible only once the stored score loads.
		idleUntil(() -> again.findViewById(R.id.llViewQCMResult).getVisibility() == View.VISIBLE);
		assertEquals("1/2", ((TextView) again.findViewById(R.id.tv_qcm_score)).getText().toString());
		// The time's value is not fixed, so only its presence is checked.
		assertFalse(((TextView) again.findViewById(R.id.tv_qcm_time)).getText().toString().isEmpty());
		// With a result present, the start button's container is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.llViewAuthenticate).getVisibility());
	}
}
