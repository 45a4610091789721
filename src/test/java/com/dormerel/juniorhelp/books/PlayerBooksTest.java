/*
 * Robolectric tests for `PlayerBooksActivityNew`, the 人教版 textbook player. The @Before method
 * starts home and opens the 课文 tab. Each test marks a unit as downloaded through `UnitBooksTest`,
 * opens a book and unit with `open()`, and drives the screen by taps. It then checks internal
 * state: the `MediaPlayer` in `playerController`'s private player field, the `audioPath` field,
 * and lyric rows rendered fresh by `line()`. Settings chosen in the dialog are checked both in
 * prefs and on the next open.
 */
package com.dormerel.juniorhelp.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.practice.PracticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** The textbook player (人教版): tabs with text and audio, the controls, the settings and its links. */
@RunWith(RobolectricTestRunner.class)
public class PlayerBooksTest {
	AppDriver app;
	SharedPreferences prefs;

	@Before
	public void start() {
		app = UnitBooksTest.startHome();
		// Mode 0 is `Context.MODE_PRIVATE`, opened under `prefName` so these are the same
		// preferences the player writes its settings to.
		prefs = app.top().getSharedPreferences(AppConstants.prefName, 0);
		app.tap("课文");
	}

	PlayerBooksActivityNew open(String book, String unit) {
		app.tap(book);
		app.tap(unit);
		return (PlayerBooksActivityNew) app.top();
	}

	static MediaPlayer media(PlayerBooksActivityNew player) {
		// Reads the private player field by reflection; its play, position and looping state are
		// what the assertions check.
		return ReflectionHelpers.getField(player.playerController, "player");
	}

	static TextView line(PlayerBooksActivityNew player, int row) {
		ListView list = player.lyricListView;
		// The row view is built from the adapter with no view to reuse, so its colour, size and
		// typeface show what the adapter applies now.
		return (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.item_textview);
	}

	@Test
	public void showsTheTextPlaysSeeksFollowsTheLineAndPausesForACall() throws IOException {
		UnitBooksTest.downloaded(0, 0, 1091096);
		PlayerBooksActivityNew player = open("七年级上册课文", "Unit 1");
		assertTrue(app.screen().contains("点击句子，可以从该句开始播放。"));
		app.tap("我知道了");
		String screen = app.screen();
		assertTrue(screen, screen.contains("1a-1c\n2a-2d\n3a-3c\nB 1a-1e\nB 2a-2e\n"
				+ "- Good morning! How are you? | 早上好！你好吗？\n- I am fine, thank you. | 我很好，谢谢。\n"));
		assertEquals(AppConstants.newBooksPath + "a0_0", ReflectionHelpers.getField(player, "audioPath"));

		app.tap("播放/暂停");
		assertTrue(media(player).isPlaying());
		app.tap("播放/暂停");
		assertFalse(media(player).isPlaying());

		// The second line starts at [00:03.00]: 3000 ms less 900, and the seek starts 500 ms earlier.
		player.lyricListView.performItemClick(null, 1, 0);
		// Idling the main looper runs the seek and start posted by the click before the position
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1600, media(player).getCurrentPosition());
		assertTrue(media(player).isPlaying());
		// A progress of 2200 lies inside the second line, which starts at 2100 after the offset,
		// so row 1 must take `selectTextColor` and row 0 `normalTextColor`.
		player.playerController.sendProgress(2200);
		app.settle(100);
		assertEquals(player.selectTextColor, line(player, 1).getCurrentTextColor());
		assertEquals(player.normalTextColor, line(player, 0).getCurrentTextColor());

		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call state must pause playback at once.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertFalse(media(player).isPlaying());
		app.back();
		// The closed screen no longer listens for calls.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void eachTabLoadsItsOwnTextAndAudioAndTheFlingTipShowsOnce() throws IOException {
		UnitBooksTest.downloaded(1, 0, 1151281);
		PlayerBooksActivityNew player = open("七年级下册课文", "Unit 1");
		app.tap("我知道了");
		assertTrue(app.screen().contains("本课没有文本"));
		app.tap("3a-3c");
		assertTrue(app.screen().contains("左右滑动可以切换课文。"));
		app.tap("我知道了");
		String screen = app.screen();
		assertTrue(screen, screen.contains("- Nice to meet you. | 很高兴见到你。\n"));
		assertFalse(screen, screen.contains("本课没有文本"));
		assertEquals(AppConstants.newBooksPath + "c1_0", ReflectionHelpers.getField(player, "audioPath"));

		((ViewPager) player.findViewById(R.id.play_viewpager)).setCurrentItem(4);
		app.settle(300);
		assertTrue(app.screen().contains("- I like apples. | 我喜欢苹果。\n"));
		assertEquals(AppConstants.newBooksPath + "e1_0", ReflectionHelpers.getField(player, "audioPath"));
		app.tap("2a-2d");
		assertFalse(app.screen().contains("左右滑动可以切换课文。"));
		assertTrue(app.screen().contains("本课没有文本"));
	}

	@Test
	public void explainToggleAndSettingsAreSavedAndReadBack() throws IOException {
		UnitBooksTest.downloaded(0, 0, 1091096);
		PlayerBooksActivityNew player = open("七年级上册课文", "Unit 1");
		app.tap("我知道了");
		app.tap("释义");
		assertTrue(app.screen().contains("- Good morning! How are you?\n- I am fine, thank you.\n"));
		assertFalse(prefs.getBoolean(AppConstants.explainControlKey, true));

		app.tap("设置");
		app.tap("系统字体");
		app.tap("特大");
		app.tap("单课循环");
		app.tap("30分钟");
		app.tap("确定");
		// 特大 is expected to give 22 px row text, and 系统字体 a null typeface, meaning no custom font
		// is set.
		assertEquals(22f, line(player, 0).getTextSize(), 0.01f);
		assertEquals(null, line(player, 0).getTypeface());
		// 单课循环 sets looping on the player. Switching to 播下一课 before leaving must turn it off on
		// the next open.
		assertTrue(media(player).isLooping());
		app.tap("设置");
		String dialog = app.screen();
		assertTrue(dialog, dialog.contains("(x) 系统字体") && dialog.contains("(x) 特大") && dialog.contains("(x) 单课循环")
				&& dialog.contains("(x) 30分钟"));
		app.tap("播下一课");
		app.tap("确定");

		// The next open reads them back; at the end of a tab the next one plays.
		app.back();
		player = open("七年级上册课文", "Unit 1");
		assertTrue(app.screen().contains("- Good morning! How are you?\n- I am fine, thank you.\n"));
		assertFalse(media(player).isLooping());
		// Firing the completion listener stands for the end of the tab's audio; with 播下一课 saved,
		// the player must move to tab 1 and keep playing.
		shadowOf(media(player)).invokeCompletionListener();
		app.settle(300);
		assertEquals(1, player.tabIndex);
		assertTrue(app.screen().contains("- What's this in English?\n"));
		assertTrue(media(player).isPlaying());
	}

	@Test
	public void explainAndPracticeOpenForTheUnitButNotForAStarterUnit() throws IOException {
		UnitBooksTest.downloaded(0, 0, 1091096);
		// Both Unit 1 and the first starter unit are prepared, since the test opens each of them.
		UnitBooksTest.downloaded(0, -3, 889222);
		open("七年级上册课文", "Starter Unit 1");
		String screen = app.screen();
		assertTrue(screen, screen.contains("点击句子可以从该句开始播放"));
		// A starter unit's player shows neither 讲解 nor 练习, and it shows a different tip text.
		assertFalse(screen, screen.contains("讲解") || screen.contains("练习"));
		assertTrue(screen, screen.contains("- Good morning! How are you? | 早上好！你好吗？\n"));
		app.back();
		app.back();

		app.tap("Unit 1");
		app.tap("讲解");
		Intent explain = app.top().getIntent();
		assertEquals(BookExplainActivity.class, app.top().getClass());
		assertEquals(0, explain.getIntExtra(AppConstants.termIndexKey, -1));
		assertEquals(0, explain.getIntExtra(AppConstants.unitIndexKey, -1));
		// From the player, 讲解 opens tag 1 with the unit's own term and unit indexes, here both 0.
		assertEquals(1, explain.getIntExtra("tag", -1));
		assertTrue(app.screen().contains("Unit 1\n词汇\n句型\n"));
		app.back();
		app.tap("练习");
		assertEquals(PracticeActivity.class, app.top().getClass());
		assertEquals(0, app.top().getIntent().getIntExtra(AppConstants.termIndexKey, -1));
		assertEquals(0, app.top().getIntent().getIntExtra(AppConstants.unitIndexKey, -1));
	}
}
