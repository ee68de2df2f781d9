/*
 * An empty override is enough: nothing of AppApplication.onTerminate runs at teardown.
 */
package com.selrebex.activity;

/**
 * AppApplication as the tests' application. Robolectric calls onTerminate() after each test,
 * where AppApplication.exit() would end the test JVM (System.exit), so the tests' host skips it.
 */
public class TestAppApplication extends AppApplication {
	@Override
	public void onTerminate() {
	}
}
