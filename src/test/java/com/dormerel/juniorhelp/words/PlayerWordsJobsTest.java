/*
 * Checks the word player opened on 七年级下册 Unit 1, and the new-words book it leads to, using
 * WordsTestBase's shared app and helpers. openUnit writes the unit's 846621-byte file to
 * wordBookPath + "1_0" so the list opens without a download, then keeps the player activity for
 * direct access to its fields. The tests read the real MediaPlayer out of the player's own player
 * object by reflection and tap rows directly on the list. That way the voice position and playing
 * state are checked exactly where a tap leaves them. Further tests cover the settings and sleep
 * timer, the dictionary window, adding and removing words by long press, and adding after a
 * storage move.
 */
package com.dormerel.juniorhelp.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.second.NewWordsActivity;

import java.io.File;
import java.util.Arrays;

/** The word player (opened from a downloaded unit of 七年级下册) and the new-words book it leads to. */
@RunWith(RobolectricTestRunner.class)
public class PlayerWordsJobsTest extends WordsTestBase {
	PlayerWordsActivity player;

	@Before
	public void openUnit() throws Exception {
		sized(new File(AppConstants.wordBookPath + "1_0"), 846621);
		app.tap("七年级下册单词");
		app.tap("Unit 1");
		wordsShown();
		player = (PlayerWordsActivity) app.top();
	}

	/**
	 * Reads the private field player of player.player by reflection, since the MediaPlayer is not
	 * exposed. This ties the test to that field name.
	 */
	private MediaPlayer media() {
		return ReflectionHelpers.getField(player.player, "player");
	}

	/** A tap on a word row, without the driver's settling, so that the voice stays where the tap put it. */
	private void tapRow(int position) {
		player.listView.performItemClick(null, position, 0);
	}

	/**
	 * Builds a fresh row from the adapter, so the colour is what the adapter binds for that
	 * position now.
	 */
	private int rowColor(int position) {
		return ((TextView) player.adapter.getView(position, null, player.listView)
				.findViewById(R.id.item_textview_english)).getCurrentTextColor();
	}

	@Test
	public void playsTheUnitsWordsFollowingTheVoice() throws Exception {
		shows("- school  [skuːl] | n. 学校 | {词典}\n- sister  [ˈsɪstə] | n. 姐妹 | {词典}\n- thanks | 谢谢\n");
		// [0:01.00] .. [0:05.00], each kept 300 ms early
		assertEquals(Arrays.asList(700, 2700, 4700), player.times);
		// 1000, 3000 and 5000 ms, each less 300, give the 700, 2700 and 4700 above. Starting
		// playback swaps the button's tag to pauseTag.
		player.playPauseView.performClick();
		assertTrue(media().isPlaying());
		assertEquals(player.pauseTag, player.playPauseView.getTag());
		// A tap on row 2 moves the current index and the green highlight there. A tap on row 1
		// moves both back, leaving the voice near 3200 ms (within 100) and row 0 in the dialog
		// title colour.
		tapRow(2);
		play(1000);
		assertEquals(2, player.currentIndex);
		assertEquals(player.getResources().getColor(R.color.textgreen), rowColor(2));
		tapRow(1);
		play(1000);
		assertEquals(1, player.currentIndex);
		assertEquals(3200, media().getCurrentPosition(), 100);
		assertEquals(player.getResources().getColor(R.color.textgreen), rowColor(1));
		assertEquals(player.getResources().getColor(R.color.dialog_title_txt_color), rowColor(0));

		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call stops the voice and puts playTag back on the button.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		app.settle(300);
		assertFalse(media().isPlaying());
		assertEquals(player.playTag, player.playPauseView.getTag());

		app.tap("释义");
		// With 释义 off the rows lose their meanings, and false is stored under explainControlKey.
		shows("- school  [skuːl] | {词典}\n- sister  [ˈsɪstə] | {词典}\n- thanks\n");
		assertFalse(prefs().getBoolean(AppConstants.explainControlKey, true));
	}

	@Test
	public void settingsSetFontSizeLoopingAndTheSleepTimer() throws Exception {
		app.tap("设置");
		app.tap("字体二");
		app.tap("特大");
		app.tap("循环播放");
		app.tap("15分钟");
		app.tap("确定");
		// The font, size 22, looping and the 15-minute timer are all read back from the saved
		// preferences and the player's fields.
		assertEquals(1, prefs().getInt(AppConstants.textFontKey, 0));
		assertEquals(22, player.fontSize);
		assertNotNull(player.typeface);
		assertTrue(media().isLooping());
		assertEquals(15, prefs().getInt("play_time02", -1));

		// The timer counts each pass over the list (last word + 10 s) and stops at 15 minutes.
		player.playedTime = 15 * 60 * 1000 - 14700;
		// playedTime starts 14700 ms short of 900000. One pass adds the last word's 4700 plus
		// 10000, so 885300 + 14700 = 900000 and the timer stops the voice on row 2.
		tapRow(2);
		play(1000);
		assertEquals(2, player.currentIndex);
		assertEquals("定时停止", app.toasts());
		assertFalse(media().isPlaying());
	}

	@Test
	public void theDictionaryOpensForKnownWordsAndPlayingGoesOnAfterIt() throws Exception {
		shows("- thanks | 谢谢\n");
		app.tap("播放/暂停");
		// Opening the dictionary for sister pauses the voice, and 关闭 resumes it.
		app.tap("词典@sister");
		shows("-- window --\nsister\n释义\nn. 姐妹\n用法\nmy sister");
		assertFalse(media().isPlaying());
		app.tap("关闭");
		assertTrue(media().isPlaying());
	}

	@Test
	public void longPressKeepsAWordInTheNewWordsBookWhichCanRemoveIt() throws Exception {
		app.longPress("school");
		assertEquals("添加成功", app.toasts());
		// A second long press on the same word is refused with the already-exists message.
		app.longPress("school");
		assertEquals("生词本内已存在该单词", app.toasts());
		app.longPress("thanks");
		assertEquals("添加成功", app.toasts());

		app.tap("生词");
		assertEquals(NewWordsActivity.class, app.top().getClass());
		wordsShown();
		shows("生词本\n- school  [skuːl] | n. 学校 | {词典}\n- thanks | 谢谢\n");
		app.tap("词典@school");
		shows("-- window --\nschool\n释义\nn. 学校\n");
		app.tap("关闭");
		// Long-pressing a word in the book asks for confirmation. Removing the last word shows the
		// newword_tip view, and opening 生词 again shows the empty message.
		app.longPress("thanks");
		shows("确定要移除吗？");
		app.tap("确定");
		assertEquals("移除成功", app.toasts());
		app.longPress("school");
		app.tap("确定");
		assertTrue(app.top().findViewById(R.id.newword_tip).isShown());
		app.back();
		app.tap("生词");
		shows("生词本内还没有单词");
	}

	@Test
	public void afterAStorageMoveTheBookKeepsTheWordsAddedThere() throws Exception {
		// Two backs reach the home screen, where 更多 moves storage to sdcard1. After the move the
		// same unit still opens, school can be added, and the book lists it.
		app.back();
		app.back();
		app.tap("更多");
		app.tap("更改存储位置");
		app.tap("sdcard1");
		assertTrue(app.waitFor("存储位置修改成功", 10));
		app.tap("单词");
		app.tap("七年级下册单词");
		app.tap("Unit 1");
		assertTrue(app.waitFor("school", 10));
		app.longPress("school");
		assertEquals("添加成功", app.toasts());
		app.tap("生词");
		wordsShown();
		shows("- school");
	}
}
