package com.galrolix.myrse.chat;

import android.view.View;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.fragment.sliderFragment.TalkBookFragment;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.menu.Menus;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChatTest extends AppTest {

	@BeforeClass
	public static void startProsody() throws Exception {
		Prosody.start();
	}

	@Test
	public void probe() throws Exception {
		try (Peer paul = new Peer("paul", "paul123")) {
			paul.send("jane", "Tu as vu le programme ?");
			BaseActivity base = home();
			idleUntil(() -> TalkModel.getInstance().getUnreadMessagesCount() == 1);
			Menus.open(base, "MY MESSAGES");
			idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof TalkBookFragment);
			try { idleUntil(() -> texts(base.getWindow().getDecorView()).contains("Paul Martin")); } finally {
			System.out.println("BOOK " + texts(base.getWindow().getDecorView()));
			for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("THREAD " + e.getKey()); for (StackTraceElement el : e.getValue()) System.out.println("    " + el); } }
			ListView list = (ListView) base.findViewById(android.R.id.list);
			list.getChildAt(0).performClick();
			idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof TalkFragment);
			for (int i = 0; i < 100; i++) { idleUntil(() -> true); Thread.sleep(20); }
			System.out.println("TALK " + texts(base.getWindow().getDecorView()));
		}
	}
}
