/*
 * Tests the 仁爱版 textbook. A unit is five audio parts a..e, served at
 * englishjuniorhelp/rab_termbook{term}/unitbook{x}{unit}.mp3 and stored at rabBooksPath + x + term
 * + "_" + unit. The list tests check per-unit downloads, free re-downloads, resumes, the points
 * gate and the downloadCountBookKey counter. The player test seeds sparse local parts, then drives
 * play, seek, highlight, section switching, settings, the sleep timer, the move to the next part
 * and the pause on a ringing call.
 */
package com.dormerel.juniorhelp.rab.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.juniorhelp.rab.RabJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** 仁爱版 textbook: the unit list (download one, re-download, resume, all, gates) and the player. */
@RunWith(RobolectricTestRunner.class)
public class RabBooksTest extends RabJobs {
	@Before
	public void setUp() throws Exception {
		// Every test starts on the 课文 tab.
		start("课文");
	}

	/** Puts the five parts a..e of a unit on the server, each of the given size. */
	void serveUnit(int term, int unit, int partSize) throws Exception {
		for (String x : new String[] { "a", "b", "c", "d", "e" })
			served.put("englishjuniorhelp/rab_termbook" + term + "/unitbook" + x + unit + ".mp3", partSize);
	}

	@Test
	public void downloadsAUnitOnTrialThenOpensItAndMarksItLastOpened() throws Exception {
		serveUnit(0, 1, 500000);
		app.tap("七年级上册课文（仁爱版）");
		assertTrue(app.screen().contains("- Unit 1 Topic 2\n"));
		app.tap("Unit 1 Topic 2");
		assertTrue(app.screen().contains("文件总大小为：2.28MB"));
		app.tap("下载");
		assertTrue(toast("下载成功"));
		// The re-download link, the unit name and the done mark appear on the unit's row.
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 Topic 2 | {已下载}"));
		for (String x : new String[] { "a", "b", "c", "d", "e" })
			assertEquals(500000, new File(AppConstants.rabBooksPath + x + "0_1").length());
		assertEquals(1, prefs().getInt(AppConstants.downloadCountBookKey, 0));

		app.tap("Unit 1 Topic 2");
		assertTrue(app.top() instanceof RabPlayerBooksActivity);
		app.back();
		app.back();
		int latest = home.getResources().getColor(R.color.latest_use_color);
		// The opened unit's row, index 1, takes latest_use_color while row 0 keeps a different
		// color.
		assertEquals(latest, rowColor(1));
		assertFalse(latest == rowColor(0));
	}

	@Test
	public void redownloadIsFreeAndAFailedPartIsResumed() throws Exception {
		serveUnit(0, 0, 250000);
		app.tap("七年级上册课文（仁爱版）");
		app.tap("Unit 1 Topic 1");
		app.tap("下载");
		assertTrue(toast("下载成功"));
		// Serving larger parts lets the re-downloaded files be told apart by length.
		serveUnit(0, 0, 260000);
		app.tap("重新下载@Unit 1 Topic 1");
		app.tap("重新下载");
		assertTrue(toast("下载成功"));
		assertEquals(260000, new File(AppConstants.rabBooksPath + "a0_0").length());
		// Still 1: a re-download does not add to the counter.
		assertEquals(1, prefs().getInt(AppConstants.downloadCountBookKey, 0));

		// Removing part e makes the next re-download stop after parts a..d.
		new File(served.folder, "englishjuniorhelp/rab_termbook0/unitbooke0.mp3").delete();
		app.tap("重新下载@Unit 1 Topic 1");
		app.tap("重新下载");
		// the automatic retry fails too; 4 of the 5 parts (1040000 of 1243010 bytes) came in
		assertTrue(app.waitFor("已下载（83%）", 10));
		serveUnit(0, 0, 260000);
		app.tap("继续下载");
		assertTrue(toast("下载成功"));
		// Continuing fetches only what was missing, ending with part e at full length.
		assertEquals(260000, new File(AppConstants.rabBooksPath + "e0_0").length());
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 Topic 1 | {已下载}"));
	}

	@Test
	public void resumingAPartTheServerLacksFails() throws Exception {
		for (String x : new String[] { "a", "b", "c", "d" })
			served.put("englishjuniorhelp/rab_termbook0/unitbook" + x + "0.mp3", 250000);
		// Part e exists locally as 100000 bytes but is absent from the server, so resuming it
		// fails.
		sparse(new File(AppConstants.rabBooksPath + "e0_0"), 100000);
		app.tap("七年级上册课文（仁爱版）");
		app.tap("Unit 1 Topic 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		// A failed resume leaves the counter at 0.
		assertEquals(0, prefs().getInt(AppConstants.downloadCountBookKey, 0));
	}

	@Test
	public void resumingFromAServerThatIgnoresTheRangeAndSendsNoLengthKeepsTheWholeParts() throws Exception {
		serveUnit(0, 0, 250000);
		for (String x : new String[] { "a", "b", "c", "d", "e" })
			sparse(new File(AppConstants.rabBooksPath + x + "0_0"), 100000);
		served.server.ranges = false;
		served.server.lengths = false;
		app.tap("七年级上册课文（仁爱版）");
		app.tap("Unit 1 Topic 1");
		app.tap("继续下载");
		assertTrue(toast("下载成功"));
		for (String x : new String[] { "a", "b", "c", "d", "e" })
			assertEquals(250000, new File(AppConstants.rabBooksPath + x + "0_0").length());
	}

	@Test
	public void pointsGateOpensPointsScreenAndDownloadAllNeedsTenPoints() throws Exception {
		// The counter is preset to 5, so a single download already hits the points gate.
		prefs().edit().putInt(AppConstants.downloadCountBookKey, 5).commit();
		app.tap("七年级上册课文（仁爱版）");
		assertFalse(app.screen().contains("[全部下载]"));
		app.tap("Unit 1 Topic 1");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);

		// Five points are not enough for a download-all; the second five make the ten it needs.
		addPoints(5);
		app.back();
		app.tap("全部下载");
		assertTrue(app.screen().contains("本册剩余单元文件总大小为：20.25MB"));
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);

		addPoints(5);
		app.back();
		int[] sizes = ((RabUnitBooksActivity) app.top()).unitSizes[0];
		for (int unit = 0; unit < 12; unit++)
			serveUnit(0, unit, (sizes[unit] + 4) / 5);
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(toast("下载成功"));
		assertTrue(app.screen().contains("- {重新下载} | Unit 4 Topic 3 | {已下载}"));
		assertFalse(app.screen().contains("[全部下载]"));
	}

	static boolean playing(RabPlayerBooksActivity player) {
		// Reads the controller's private player field to check the playback state.
		return ((MediaPlayer) ReflectionHelpers.getField(player.audioController, "player")).isPlaying();
	}

	static TextView line(RabPlayerBooksActivity player, int i) {
		ListView lines = player.listView;
		return (TextView) lines.getAdapter().getView(i, null, lines).findViewById(R.id.item_textview);
	}

	@Test
	public void playerPlaysSeeksHighlightsAndKeepsItsSettings() throws Exception {
		for (String x : new String[] { "a", "b", "c", "d", "e" })
			sparse(new File(AppConstants.rabBooksPath + x + "0_0"), 250000);
		app.tap("七年级上册课文（仁爱版）");
		app.tap("Unit 1 Topic 1");
		RabPlayerBooksActivity player = (RabPlayerBooksActivity) app.top();
		app.tap("我知道了");
		String screen = app.screen();
		assertTrue(screen, screen.contains("Section A\nSection B\nSection C\nSection D\nWords\n- Section A | A部分\n"
				+ "- Hello, I am a student. | 你好，我是学生。\n"));
		// The 讲解 entry is not on this screen.
		assertFalse(screen.contains("讲解"));

		app.tap("播放/暂停");
		assertTrue(playing(player));
		app.tap("播放/暂停");
		assertFalse(playing(player));
		// tap line 2 (stamp 2100: seeks to 1600 and plays); a second later the player reports 2600
		player.listView.performItemClick(null, 1, 0);
		assertTrue(playing(player));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A real-time sleep follows the looper advance, and the queue is drained again before the
		// row colors are read.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		int green = player.getResources().getColor(R.color.textgreen);
		// The line being played is green and the first line is not.
		assertEquals(green, line(player, 1).getCurrentTextColor());
		assertFalse(green == line(player, 0).getCurrentTextColor());

		app.tap("释义");
		assertTrue(app.screen().contains("- Hello, I am a student.\n"));
		app.tap("Section B");
		app.tap("我知道了");
		assertTrue(app.screen().contains("- Section B\n"));
		// Choosing Section B points the audio controller at part b's file.
		assertEquals(AppConstants.rabBooksPath + "b0_0", ReflectionHelpers.getField(player.audioController, "path"));

		app.tap("播放/暂停");
		app.tap("设置");
		// Cancelling settings resumes playback; opening them pauses it, and confirming keeps it
		// paused.
		app.tap("取消");
		assertTrue(playing(player));
		app.tap("设置");
		assertFalse(playing(player));
		app.tap("系统字体");
		app.tap("特大");
		app.tap("播下一课");
		app.tap("15分钟");
		app.tap("确定");
		assertFalse(playing(player));
		// 特大 stores text size 22 and 15分钟 stores 15 under play_time02.
		assertEquals(22, prefs().getInt(AppConstants.textSizeKey, 0));
		assertEquals(15, prefs().getInt("play_time02", 0));
		// Converted from pixels back to sp through scaledDensity, the row text is 22.
		assertEquals(22f, line(player, 0).getTextSize() / player.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		// the sleep timer counts each pass to the last line as its stamp + 10 s: 15 minutes take 75 passes
		int passes = 0;
		while (!app.toasts().contains("定时停止") && passes++ < 80) {
			// Each loop posts stamps 100 then 2100, one pass from the first line to the last; 900
			// s / (2.1 s + 10 s) ≈ 74.4, so the toast comes on pass 75, and the bound of 80 stops
			// the loop if it never does.
			player.handler.obtainMessage(1000, 100).sendToTarget();
			player.handler.obtainMessage(1000, 2100).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(75, passes);

		// at the end of part b the next one plays
		app.tap("播放/暂停");
		// Two minutes of looper time run part b to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		app.settle(300);
		assertTrue(app.screen().contains("- Section C\n"));
		assertTrue(playing(player));
		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(playing(player));
		app.back();
		// The closed screen no longer listens for calls.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}
}
