/*
 * Shows the talk profiles in the book and keeps the list current. It is registered as an XMPP
 * listener from onCreate until onDestroy. Each resume reloads the profiles from TalkModel into a
 * single adapter, and incoming messages go to that adapter; both paths then update the empty-list
 * label.
 */
package com.galrolix.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.TalkBookAdapter;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.listener.IUIXmppListener;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.utils.Resources;

import java.util.List;

public class TalkBookActivity extends BaseActivity implements IUIXmppListener {

	private ListView				lvBook;
	private TalkBookAdapter			talkAdapter;
	
	/**
	 * Returns an intent that starts this activity.
	 * @param context the calling context
	 * @return Intent intent
	 */
	public static Intent getIntent(Context context) {
		return new Intent(context, TalkBookActivity.class);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_book);
		// Uses the platform list id, which the talk_book layout must provide.
		lvBook = (ListView) findViewById(android.R.id.list);
		// Registered here and removed in onDestroy, so messages arrive for the whole life of the
		// activity, even while it is paused.
		GalrolixApp.getInstance().addXmppListener(this);
		setTitle(Resources.StringResources.MENU_BOOK_TALK.toUpperCase());
	}
	@Override
	protected void onDestroy() {
		GalrolixApp.getInstance().removeXmppListener(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		List<TalkProfile> profiles = TalkModel.getInstance().getProfilesInBook();
		// The adapter is created once; later resumes only swap in the new profile list and notify
		// it.
		if (talkAdapter == null) {
			talkAdapter = new TalkBookAdapter(this, profiles, new ImageModel(this));
			lvBook.setAdapter(talkAdapter);
		} else {
			talkAdapter.setItems(profiles);
			talkAdapter.notifyDataSetChanged();
		}
		checkIfEmpty();
	}
	
	protected void checkIfEmpty() {
		TextView tvListEmpty = (TextView) findViewById(R.id.tvListEmpty);
		// Goes by the ListView's item count, so it reflects whatever the adapter currently holds.
		if(lvBook.getCount() > 0) {
			tvListEmpty.setVisibility(View.GONE);
		} else {
			tvListEmpty.setVisibility(View.VISIBLE);
		}	
	}

	@Override
	public void onReceiveMessage(TalkMessage talkMessage) {
		talkAdapter.addMessage(talkMessage);
		checkIfEmpty();
	}

	@Override
	public void onSendMessage(TalkMessage message) {}

}
