/*
 * Shared base for the words tests. The ServedContent rule stands in as the content server, and
 * startApp runs before every test to launch the home screen and close its first-run tip. The
 * helpers read the app's preferences, credit points and wait on the screen. home stays pointed at
 * the first activity, so preferences and points go through it even after other screens are on top.
 */
package com.dormerel.juniorhelp.words;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.points.DownloadCallback;
import com.dormerel.points.PointsManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** The words tests' device: a content server folder, the app started from the launcher, and its settings. */
abstract class WordsTestBase {
	@Rule
	public ServedContent served = new ServedContent();
	AppDriver app;
	Activity home;

	@Before
	public void startApp() throws IOException {
		app = AppDriver.startHome();
		home = app.top();
		// Closing the home screen's first-run tip lets later taps reach the tabs.
		app.tap("我知道了");
	}

	/** Puts a file of that size on the content server, under the URL path. */
	void serve(String path, long size) throws IOException {
		served.put(path, size);
	}

	/** Waits for the player's word list (it shows its first-run tip then) and closes the tip. */
	void wordsShown() {
		// On a timeout, the current screen text goes into the failure to show where the flow
		// stopped.
		if (!app.waitFor("我知道了", 10))
			throw new AssertionError(app.screen());
		app.tap("我知道了");
	}

	static File sized(File file, long size) throws IOException {
		// The result is a sparse file of the given length, so large sizes cost little disk.
		return ServedContent.sparse(file, size);
	}

	/** Asserts that the screen shows the text, and shows the screen when it does not. */
	void shows(String text) {
		String screen = app.screen();
		if (!screen.contains(text))
			throw new AssertionError("\"" + text + "\" is not on the screen:\n" + screen);
	}

	SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return home.getSharedPreferences(AppConstants.prefName, 0);
	}

	/** Points bought on the points screen reach the app through the home screen's callback. */
	void addPoints(int points) {
		// home must implement DownloadCallback; otherwise the cast throws ClassCastException.
		PointsManager.getInstance(home).addPoints(points, (DownloadCallback) home);
	}

	/** Lets the player's clock run ms, then lets its progress thread report the position. */
	static void play(int ms) throws InterruptedException {
		// idleFor moves the paused main looper's clock forward and runs the tasks that come due.
		// The real 1100 ms sleep gives the background thread time to post, and the final idle runs
		// what it posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
