package com.dormerel.juniorhelp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void startsWithItsTabsAndTheWordsList() {
		AppDriver app = AppDriver.startHome();
		String screen = app.screen();
		System.out.println(screen);
		assertTrue(screen.contains("七年级上册单词"));
	}
}
