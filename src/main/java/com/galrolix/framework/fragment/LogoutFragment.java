/*
 * Has no layout; loading sets the static LOGOUT flag to true, then runs LogoutTask on the calling
 * thread in SHOW_LOGIN mode.
 */
package com.galrolix.framework.fragment;

import com.galrolix.framework.controller.LogoutTask;

public class LogoutFragment extends BaseFragment<Void> {

	public static boolean LOGOUT = false;

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public void init() {
	}

	@Override
	public void load() throws Exception {
		LOGOUT = true;
		new LogoutTask(LogoutTask.LogoutTaskMode.SHOW_LOGIN).execute();
	}

	@Override
	public void bind() {		
	}
}
