/*
 * Drives the 外研社版 textbook player with Robolectric's ShadowMediaPlayer standing in for audio.
 * open() gives every media source a fixed duration and writes unit 1's a and b files so their
 * total equals the list's size table. It then opens the book through WysBooksTest.open and taps
 * Unit 1. media() reaches the MediaPlayer inside player.musicPlayer by reflection. play() advances
 * the paused main looper and then waits for the app's background threads, so playback position,
 * highlighting and the sleep timer can be checked after known stretches of time.
 */
package com.dormerel.juniorhelp.wys.books;

import static com.dormerel.juniorhelp.wys.books.WysBooksTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.books.BookExplainActivity;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.practice.PracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** 外研社版 textbook player: parts a/b, play/pause, seek, highlight, explain, settings, links, calls. */
@RunWith(RobolectricTestRunner.class)
public class WysPlayerTest {
	private AppDriver app;
	private WysPlayerBooksActivityNew player;

	/** Opens unit 1 of the book (its a and b files already downloaded) as the list does; audio lasts ms. */
	private void open(int term, String book, int ms) throws Exception {
		app = AppDriver.startHome();
		// Every source reports the given duration, which sets when a pass ends in the tests below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
		int size = new WysUnitBooksActivityNew().unitSizes[term][0];
		// Part a gets 1000000 bytes and part b the rest, so the two add up to unitSizes[term][0]
		// and the unit counts as downloaded.
		ServedContent.sparse(new File(AppConstants.wysBooksPath + "a" + term + "_0"), 1000000);
		ServedContent.sparse(new File(AppConstants.wysBooksPath + "b" + term + "_0"), size - 1000000);
		WysBooksTest.open(app, "课文", book);
		// The tip flag is read before the tap, because the tip appears only while
		// firstOpenPlayBookKey is still true.
		boolean tip = prefs().getBoolean(AppConstants.firstOpenPlayBookKey, true);
		app.tap("Unit 1");
		player = (WysPlayerBooksActivityNew) app.top();
		if (tip && app.waitFor("我知道了", 5))
			app.tap("我知道了");
	}

	private MediaPlayer media() {
		return ReflectionHelpers.getField(player.musicPlayer, "player");
	}

	/** Lets the audio run ms on the device clock, then lets the app's ticker and loader report it. */
	private void play(long ms) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// The real sleep lets the ticker and loader threads post their updates before the final
		// idle runs them.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView row(int position) {
		// A fresh row from the adapter shows the current highlight state.
		return (TextView) player.listAdapter.getView(position, null, player.listView).findViewById(R.id.item_textview);
	}

	@Test
	public void playsBothPartsSeeksToATappedLineAndHighlightsIt() throws Exception {
		open(0, "七年级上册课文（外研社版）", 120000);
		assertTrue(app.screen().contains("- Part A of term 1, unit 1. | 第1册第1单元A部分。"));
		app.tap("播放/暂停");
		assertTrue(media().isPlaying());
		app.tap("播放/暂停");
		assertFalse(media().isPlaying());

		// the second line starts at 00:03.00: playback goes to 500 ms before its time point
		player.listView.performItemClick(row(1), 1, 0);
		// performItemClick calls the list's click listener directly, and idle runs whatever the
		// listener posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(media().isPlaying());
		assertEquals(2100, media().getCurrentPosition());
		play(1000);
		// After playing past the line's start, the tapped row is highlighted and the first row is
		// not.
		assertEquals(player.textColorSelected, row(1).getCurrentTextColor());
		assertFalse(player.textColorSelected == row(0).getCurrentTextColor());

		app.tap("Part B");
		// Switching to part B shows a tip that must be closed before the list can be read.
		app.tap("我知道了");
		assertTrue(app.screen().contains("- Part B of term 1, unit 1. | 第1册第1单元B部分。"));
		assertFalse(app.screen().contains("Part A of term 1"));
		assertTrue(((String) ReflectionHelpers.getField(player, "audioPath")).endsWith("/bookswysb0_0"));
	}

	@Test
	public void explainToggleAndSettingsAreSavedAndApplied() throws Exception {
		// Play style 1 is stored beforehand, so the settings dialog opens with 单课循环 selected.
		prefs().edit().putInt(AppConstants.playStyleBookKey, 1).commit();
		open(0, "七年级上册课文（外研社版）", 4000);
		app.tap("释义");
		assertFalse(app.screen().contains("第1册第1单元A部分"));
		// Hiding the explanations is saved as false under explainControlKey.
		assertFalse(prefs().getBoolean(AppConstants.explainControlKey, true));

		app.tap("设置");
		assertTrue(app.screen().contains("(x) 单课循环"));
		app.tap("系统字体");
		app.tap("特大");
		app.tap("播下一课");
		app.tap("15分钟");
		app.tap("确定");
		// The choices are saved as font 2 for 系统字体, size 22 for 特大, and 15 under "play_time02" for
		// 15分钟.
		assertEquals(2, prefs().getInt(AppConstants.textFontKey, 0));
		assertEquals(22, prefs().getInt(AppConstants.textSizeKey, 0));
		assertEquals(15, prefs().getInt("play_time02", 0));
		// The system font leaves fontTypeface null.
		assertNull(player.fontTypeface);
		// The saved size is in sp, so it is converted to pixels with the display metrics before
		// comparing it with the row.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, player.getResources().getDisplayMetrics());
		assertEquals(px, row(0).getTextSize(), 0.01);

		// 播下一课: when part A ends, part B plays
		app.tap("播放/暂停");
		// Advancing 4100 ms passes the 4000 ms end of part A.
		play(4100);
		assertEquals(1, player.tabIndex);
		assertTrue(media().isPlaying());
		assertTrue(app.screen().contains("Part B of term 1, unit 1."));
	}

	@Test
	public void sleepTimerAndIncomingCallStopPlayback() throws Exception {
		prefs().edit().putInt("play_time02", 15).commit();
		open(0, "七年级上册课文（外研社版）", 4000);
		app.tap("播放/暂停");
		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback, and the button's tag switches back to playTag.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(media().isPlaying());
		assertEquals(player.playTag, player.findViewById(R.id.play_playorpause).getTag());

		// nearly 15 minutes already played: the end of this pass stops at once, without moving on
		app.tap("播放/暂停");
		// The remaining 12600 ms equals what one pass counts, so the end of this pass reaches
		// 900000 ms. The timer then fires, resets playedTime to 0 and stays on part A.
		player.playedTime = 15 * 60 * 1000 - 12600;
		play(4100);
		assertEquals("定时停止", ShadowToast.getTextOfLatestToast());
		assertEquals(0, player.playedTime);
		assertEquals(0, player.tabIndex);
		assertFalse(media().isPlaying());
		app.back();
		// The closed screen no longer listens for calls.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void aPassCountsOnceTowardsTheSleepTimer() throws Exception {
		prefs().edit().putInt("play_time02", 15).commit();
		open(0, "七年级上册课文（外研社版）", 4000);
		// the pass's last line is at 2600 ms: a pass counts 12600 ms, so 20000 ms left outlast it
		player.playedTime = 15 * 60 * 1000 - 20000;
		app.tap("播放/暂停");
		// Six 500 ms steps cross the pass's last line at 2600 ms only once, so the pass is added a
		// single time.
		for (int step = 0; step < 6; step++)
			play(500);
		assertEquals(15 * 60 * 1000 - 7400, player.playedTime);
		assertFalse("定时停止".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void explainAndPracticeOpenForTheUnitAndPracticeOnlyForTheFirstThreeTerms() throws Exception {
		// Term 1 is opened with a long duration so no pass ends during the checks.
		open(1, "七年级下册课文（外研社版）", 120000);
		app.tap("讲解");
		assertTrue(app.top() instanceof BookExplainActivity);
		Bundle extras = app.top().getIntent().getExtras();
		assertEquals(2, extras.getInt("tag"));
		assertEquals(1, extras.getInt(AppConstants.termIndexKey));
		// Unit 1 is passed as unit index 0.
		assertEquals(0, extras.getInt(AppConstants.unitIndexKey));
		app.back();
		app.tap("练习");
		assertTrue(app.top() instanceof PracticeActivity);
		assertEquals(101, app.top().getIntent().getExtras().getInt(AppConstants.termIndexKey));

		// A second app start opens term 3, whose player shows no 练习 button.
		open(3, "八年级下册课文（外研社版）", 120000);
		assertFalse(app.screen().contains("练习"));
	}
}
