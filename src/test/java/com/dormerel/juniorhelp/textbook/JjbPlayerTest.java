/*
 * Opens the 冀教版 textbook player on a unit that JjbBooksTest.haveUnit has put on disk, then checks
 * playback, line highlighting, pausing for calls, the explanation toggle, tab switching, settings
 * and the stop timer. ShadowMediaPlayer reports 301000 ms for every source. play() advances the
 * main looper's clock by an exact time, so progress and timers can be checked against known
 * elapsed times. openPlayer runs before each test: it reaches the player through the unit list and
 * dismisses the first-use hint, so each test starts with nothing playing.
 */
package com.dormerel.juniorhelp.textbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The 冀教版 textbook player, opened from the unit list on a downloaded unit. */
@RunWith(RobolectricTestRunner.class)
public class JjbPlayerTest {
	AppDriver app;
	JjbPlayerBooksActivity player;

	/** 七年级上册 Unit 2, downloaded; its lessons' audio plays 301 s, their last line is at 5:00. */
	@Before
	public void openPlayer() throws Exception {
		app = JjbBooksTest.textbooks();
		JjbBooksTest.haveUnit(0, 1, 3069805);
		// Every media source reports a 301000 ms duration, so each lesson lasts 301 s in looper
		// time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(301000, 0));
		app.tap("七年级上册课文（冀教版）");
		app.tap("Unit 2");
		player = (JjbPlayerBooksActivity) app.top();
		assertTrue(app.waitFor("点击句子可以从该句开始播放", 5));
		app.tap("我知道了");
	}

	/** Lets ms of playback pass, then waits for the player's progress report at that point. */
	static void play(long ms) throws InterruptedException {
		// Only idleFor moves the looper clock. The real 1100 ms sleep gives the progress report
		// time to be posted, and the final idle then runs whatever is queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	int progress() {
		return player.seekBar.getProgress();
	}

	void tapLine(int position) {
		// performItemClick stands for a tap on the line at that position, going straight to the
		// list's item click handling.
		player.listView.performItemClick(null, position, 0);
	}

	TextView line(int position) {
		return (TextView) player.listView.getAdapter().getView(position, null, player.listView)
				.findViewById(R.id.item_textview);
	}

	@Test
	public void tabsPlaySeekHighlightExplainAndCallPause() throws Exception {
		JjbBooksTest.shows(app, "lesson7\nlesson8\nlesson9\nlesson10\nlesson11-12\n"
				+ "- Hello! This is part a of term 1, unit 2. | 你好！这是第1册第2单元a部分。\n"
				+ "- I have a book and a pen. | 我有一本书和一支笔。\n0/299100\n");
		// One second of play moves the seek bar; after pausing, it stays put across a further
		// second.
		app.tap("播放/暂停");
		play(1000);
		assertTrue(progress() > 0);
		app.tap("播放/暂停");
		int paused = progress();
		play(1000);
		assertEquals(paused, progress());

		tapLine(1);
		play(1000);
		assertTrue(String.valueOf(progress()), progress() >= 299100 && progress() <= 300100);
		int green = player.getResources().getColor(R.color.textgreen);
		assertEquals(green, line(1).getCurrentTextColor());
		assertFalse(green == line(0).getCurrentTextColor());

		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call reported through the TelephonyManager shadow pauses playback. play(0)
		// only runs the queued callbacks, and afterwards the position stays fixed.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		play(0);
		int ringing = progress();
		play(1000);
		assertEquals(ringing, progress());

		// Turning 释义 off hides the Chinese lines and stores false under explainControlKey; a
		// second tap brings them back.
		app.tap("释义");
		assertFalse(app.screen().contains("我有一本书和一支笔。"));
		assertFalse(player.preferences.getBoolean(AppConstants.explainControlKey, true));
		app.tap("释义");
		JjbBooksTest.shows(app, "我有一本书和一支笔。");

		tapLine(0);
		// Switching to the lesson8 tab loads part b and shows the swipe hint. After it is
		// dismissed nothing plays, so progress stays 0.
		app.tap("lesson8");
		assertTrue(app.waitFor("part b of term 1, unit 2.", 5));
		JjbBooksTest.shows(app, "左右滑动可以切换课文。");
		app.tap("我知道了");
		play(1000);
		assertEquals(0, progress());
		// A later tab change, to lesson11-12 (part e), does not show the hint again.
		app.tap("lesson11-12");
		assertTrue(app.waitFor("part e of term 1, unit 2.", 5));
		assertFalse(app.screen().contains("左右滑动可以切换课文。"));
		app.back();
		// The closed screen no longer listens for calls.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void settingsAreSavedAndApplied() throws Exception {
		// These choices end up as textFontKey 1, textSizeKey 22, playStyleBookKey 2 and 15 under
		// play_time02.
		app.tap("设置");
		app.tap("字体二");
		app.tap("特大");
		app.tap("播下一课");
		app.tap("15分钟");
		app.tap("确定");
		SharedPreferences prefs = player.preferences;
		assertEquals(1, prefs.getInt(AppConstants.textFontKey, 0));
		assertEquals(22, prefs.getInt(AppConstants.textSizeKey, 0));
		assertEquals(2, prefs.getInt(AppConstants.playStyleBookKey, 0));
		assertEquals(15, prefs.getInt("play_time02", 0));
		float density = player.getResources().getDisplayMetrics().scaledDensity;
		// The size is stored in sp, so the line's pixel size is 22 times scaledDensity.
		assertEquals(22 * density, line(0).getTextSize(), 0.01);
		assertNotNull(player.typeface);
		assertSame(player.typeface, line(0).getTypeface());

		// the end of a lesson plays the next tab
		tapLine(1);
		// From the last line at 5:00, 3 s reach the end of the 301 s lesson. The next-tab style
		// then loads part b, which goes on playing.
		play(3000);
		assertTrue(app.waitFor("part b of term 1, unit 2.", 5));
		play(1000);
		assertTrue(progress() > 0);

		// cancel resumes what was playing
		app.tap("设置");
		// Opening 设置 pauses playback, and 取消 resumes it from the same place.
		int stopped = progress();
		play(1000);
		assertEquals(stopped, progress());
		app.tap("取消");
		play(1000);
		assertTrue(progress() > stopped);
	}

	@Test
	public void stopAtTheEndOrLoopUntilTheTimerStops() throws Exception {
		// With the default style, reaching the end leaves the position fixed and the same tab
		// (part a) on screen.
		tapLine(1);
		play(3000);
		int end = progress();
		play(1000);
		assertEquals(end, progress());
		JjbBooksTest.shows(app, "part a of term 1, unit 2.");

		app.tap("设置");
		app.tap("单课循环");
		app.tap("15分钟");
		app.tap("确定");
		tapLine(0);
		for (int pass = 0; pass < 3; pass++) {
			play(pass == 0 ? 600 : 2300);
			assertEquals(0, player.currentLine);
			play(298700);
			assertEquals(1, player.currentLine);
		}
		// The toast confirms the timer stop, and the position no longer moves.
		assertEquals("定时停止", ShadowToast.getTextOfLatestToast());
		int stopped = progress();
		play(1000);
		assertEquals(stopped, progress());
	}
}
