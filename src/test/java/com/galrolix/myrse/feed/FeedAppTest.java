package com.galrolix.myrse.feed;

import com.galrolix.framework.model.FeedModel;
import com.galrolix.myrse.AppTest;

import org.junit.Before;

import java.lang.reflect.Field;

/**
 * The feed tests: each starts the app as a fresh process would. The tests of a run share one JVM, where the
 * feeds a previous test's app kept in memory (FeedModel, a static singleton) would otherwise show again.
 */
public abstract class FeedAppTest extends AppTest {

	@Before
	public void forgetFeedsInMemory() throws Exception {
		Field instance = FeedModel.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
