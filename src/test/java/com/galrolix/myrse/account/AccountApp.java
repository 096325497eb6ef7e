package com.galrolix.myrse.account;

import com.galrolix.myrse.AppTest;

import org.junit.Before;

/** Base of the account tests: each starts as a new process of the app does, with nothing of the earlier tests in memory. */
public abstract class AccountApp extends AppTest {

	@Before
	public void newProcess() {
		Account.newProcess();
	}
}
