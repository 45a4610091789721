/*
 * Tests the 牛津译林版 textbook tab on top of NjbAppTest, which starts a new user's app with that
 * edition; the @Before here then opens 课文. Served files are sparse with last byte 7, while local
 * files made by the tests end in 1, so lastByte tells whether a file's end came from the server.
 * The tests cover download, resume, reload and the download-all and points gates, then the unit
 * player's lines, seeking, highlighting, call handling and settings, and end with a resource id
 * check.
 */
package com.dormerel.juniorhelp.njb.book;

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

import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.juniorhelp.njb.NjbAppTest;
import com.dormerel.points.PointsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** 牛津译林版 textbook: the unit list with its downloads and gates, and the unit player. */
@RunWith(RobolectricTestRunner.class)
public class NjbBookJobsTest extends NjbAppTest {
	@Before
	public void openTextbookTab() {
		app.tap("课文");
	}

	File serve(int book, int unit, long size) throws IOException {
		// The server path is englishjuniorhelp/njb_termbook + book + "/unit" + unit + ".mp3"; a
		// last byte of 7 marks the served copy.
		return file(new File(served, "englishjuniorhelp/njb_termbook" + book + "/unit" + unit + ".mp3"), size, 7);
	}

	static File local(int book, int unit) {
		// The local copy is named book + "_" + unit under njbBooksPath.
		return new File(AppConstants.njbBooksPath + book + "_" + unit);
	}

	@Test
	public void downloadsAUnitThenOpensItAndHighlightsIt() throws IOException {
		serve(0, 0, 627048);
		app.tap("七年级上册课文（牛津译林版）");
		String screen = app.screen();
		// This book lists eight units, and with no points 全部下载 is hidden.
		assertTrue(screen, screen.contains("- Unit 8") && !screen.contains("全部下载"));
		app.tap("Unit 1");
		// 627048 / 1048576 is about 0.598, shown as 0.59MB.
		assertTrue(app.screen().contains("本单元课文录音、翻译等文件总大小为：0.59MB"));
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 | {已下载}\n- Unit 2\n"));
		assertEquals(627048, local(0, 0).length());
		// Textbook downloads in this edition are counted under downloadCountWordBookKey.
		assertEquals(1, prefs.getInt(AppConstants.downloadCountWordBookKey, 0));

		app.tap("Unit 1");
		assertTrue(app.top() instanceof NjbPlayerBookActivity);
		app.back();
		app.back();
		ListView list = (ListView) app.top().findViewById(R.id.unit_listview);
		// Row 0 is Unit 1, drawn in latest_use_color after its player closes.
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_unit_textview);
		assertEquals(app.top().getResources().getColor(R.color.latest_use_color), row.getCurrentTextColor());
	}

	@Test
	public void reDownloadIsFreeAndCountsFromZero() throws IOException {
		serve(0, 0, 627048);
		// The local copy ends in 1; after the reload it ends in 7, so the whole file was fetched
		// again, and the count staying 0 shows that reloads are free and not counted.
		file(local(0, 0), 627048, 1);
		app.tap("七年级上册课文（牛津译林版）");
		app.tap("重新下载@Unit 1");
		app.tap("重新下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(7, lastByte(local(0, 0)));
		assertEquals(0, prefs.getInt(AppConstants.downloadCountWordBookKey, 0));

		// a failed re-download reports what this download got, not what the last one got
		new File(served, "englishjuniorhelp/njb_termbook0/unit0.mp3").delete();
		app.tap("重新下载@Unit 1");
		app.tap("重新下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertTrue(app.screen(), app.screen().contains("已下载（0%）"));
	}

	@Test
	public void resumesAPartFileAndAfterAFailure() throws IOException {
		serve(0, 0, 627048);
		// 313524 is half of 627048, shown as 50%; the resume ends at full length with the server's
		// last byte.
		file(local(0, 0), 313524, 1);
		app.tap("七年级上册课文（牛津译林版）");
		app.tap("Unit 1");
		assertTrue(app.screen().contains("你已下载过本单元的部分文件（50%)"));
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(627048, local(0, 0).length());
		assertEquals(7, lastByte(local(0, 0)));

		app.tap("Unit 2");
		app.tap("下载");
		// Unit 2 is not served yet, so the download fails; serving it afterwards lets 继续下载 finish
		// it.
		assertTrue(app.waitFor("部分文件下载中断", 20));
		serve(0, 1, 608040);
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 2 | {已下载}"));
	}

	@Test
	public void resumingAFileTheServerLacksFails() throws IOException {
		// With no server file, resuming the half file fails and nothing is counted.
		file(local(0, 0), 313524, 1);
		app.tap("七年级上册课文（牛津译林版）");
		app.tap("Unit 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertEquals(0, prefs.getInt(AppConstants.downloadCountWordBookKey, 0));
	}

	@Test
	public void resumingFromAServerThatIgnoresTheRangeAndSendsNoLengthKeepsTheWholeFile() throws IOException {
		serve(0, 0, 627048);
		file(local(0, 0), 313524, 1);
		// The server ignores the range and sends no length; the local file must end at 627048
		// bytes with the server's last byte, not at 313524 + 627048.
		content.server.ranges = false;
		content.server.lengths = false;
		app.tap("七年级上册课文（牛津译林版）");
		app.tap("Unit 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(627048, local(0, 0).length());
		assertEquals(7, lastByte(local(0, 0)));
	}

	@Test
	public void downloadAllTakesPointsThenTheGateOpensThePointsScreen() throws IOException {
		// Unit sizes of book 0, which add up to 5987520 bytes, about 5.710 in units of 1048576,
		// shown as 5.71MB.
		int[] sizes = { 627048, 608040, 818856, 776520, 768744, 778248, 823176, 786888 };
		for (int u = 0; u < 8; u++)
			serve(0, u, sizes[u]);
		// 10 points pay for the whole book at once; afterwards 0 points remain and each of the
		// eight units is counted.
		PointsManager.getInstance(app.top()).addPoints(10, (HomeGroupActivity) app.top());
		app.tap("七年级上册课文（牛津译林版）");
		app.tap("全部下载");
		assertTrue(app.screen(), app.screen().contains("本册剩余单元文件总大小为：5.71MB"));
		app.tap("下载");
		assertTrue(app.screen(), app.waitFor("下载成功", 30));
		String screen = app.screen();
		assertTrue(screen, screen.contains("- {重新下载} | Unit 8 | {已下载}") && !screen.contains("全部下载"));
		assertEquals(0, prefs.getInt("mypoints_juniorhelp", -1));
		assertEquals(8, prefs.getInt(AppConstants.downloadCountWordBookKey, 0));

		app.back();
		// With the count at 8 and no points, both a single download and 全部下载 in the second book
		// open the points screen.
		app.tap("七年级下册课文（牛津译林版）");
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
	}

	NjbPlayerBookActivity openPlayer() throws IOException {
		// Puts Unit 1 on disk at full size so that tapping its row opens the player, then waits
		// for the first tip and closes it.
		file(local(0, 0), 627048, 1);
		app.tap("七年级上册课文（牛津译林版）");
		app.tap("Unit 1");
		assertTrue(app.waitFor("我知道了", 10));
		app.tap("我知道了");
		return (NjbPlayerBookActivity) app.top();
	}

	static MediaPlayer media(NjbPlayerBookActivity player) {
		// The MediaPlayer is read from the private "player" field of lyricPlayer.
		return ReflectionHelpers.getField(player.lyricPlayer, "player");
	}

	static boolean playing(NjbPlayerBookActivity player) {
		return media(player).isPlaying();
	}

	static String button(NjbPlayerBookActivity player) {
		// The tag is "pause" while playing and "play" while paused, as the tests assert.
		return player.findViewById(R.id.play_playorpause).getTag().toString();
	}

	@Test
	public void playerShowsTheLinesPlaysSeeksHighlightsAndPausesForACall() throws Exception {
		NjbPlayerBookActivity player = openPlayer();
		assertTrue(app.screen(), app.screen().contains("- Book 1, Unit 1: Hello, I am a student. | 你好，我是一名学生。\n"
				+ "- This is my school. | 这是我的学校。\n0/13700"));
		app.tap("播放/暂停");
		assertTrue(playing(player) && button(player).equals("pause"));
		app.tap("播放/暂停");
		assertFalse(playing(player) || button(player).equals("pause"));

		player.listView.performItemClick(null, 1, 0); // the second line, tagged 3700 ms
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(playing(player));
		// The seek lands 500 ms before the line's tag: 3700 − 500 = 3200.
		assertEquals(3200, media(player).getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(1200); // the player's position thread reports 4200 ms
		shadowOf(Looper.getMainLooper()).idle();
		TextView second = (TextView) player.listView.getAdapter().getView(1, null, player.listView).findViewById(R.id.item_textview);
		// Once position 4200 is reported, row 1 is drawn in selectTextColor.
		assertEquals(player.selectTextColor, second.getCurrentTextColor());

		// 释义 turns the translations off: the lines show only the English, and explainControlKey is
		// stored as false.
		app.tap("释义");
		assertTrue(app.screen().contains("- This is my school.\n"));
		assertFalse(prefs.getBoolean(AppConstants.explainControlKey, true));

		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback and sets the button's tag back to "play".
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(playing(player));
		assertEquals("play", button(player));
		app.back();
		// The closed screen no longer listens for calls.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void playOnceStopsAtTheEndAndTheSettingsAreSavedAndApplied() throws Exception {
		// Every media source reports a 3000 ms duration, so 4 s of looper time runs past the end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		NjbPlayerBookActivity player = openPlayer();
		app.tap("播放/暂停");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(playing(player));
		assertEquals("play", button(player));

		app.tap("播放/暂停");
		// Opening the settings pauses playback, and 确定 resumes it with the chosen options.
		app.tap("设置");
		assertFalse(playing(player));
		app.tap("特大");
		app.tap("循环播放");
		app.tap("15分钟");
		app.tap("确定");
		assertTrue(playing(player));
		TextView line = (TextView) player.listView.getAdapter().getView(0, null, player.listView).findViewById(R.id.item_textview);
		// 特大 is 22sp, so the text size is 22 × scaledDensity pixels.
		assertEquals(22 * player.getResources().getDisplayMetrics().scaledDensity, line.getTextSize(), 0.01);
		// 15分钟 is stored as 15 under play_time02; with 循环播放 on, the 3 s media is still playing
		// after 4 more seconds.
		assertEquals(15, prefs.getInt("play_time02", -1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(playing(player));

		app.tap("设置");
		// Reopened settings show both choices marked.
		assertTrue(app.screen().contains("(x) 特大") && app.screen().contains("(x) 循环播放"));
	}

	/** The code reaches each book's unit files and title lists by adding to the first id. */
	@Test
	public void unitResourceFamiliesAreConsecutive() throws Exception {
		// Books 0 to 4 have eight units and book 5 has four; each njb_unitListView array must sit
		// at a fixed base + b, and each unit's book and word raw files at their _00 id + u, e.g.
		// njb_unitbook02_05 = njb_unitbook02_00 + 5.
		int[] counts = { 8, 8, 8, 8, 8, 4 };
		for (int b = 0; b < 6; b++) {
			assertEquals(R.array.class.getField(String.format("njb_unitListView%02d", b)).getInt(null), 2131099860 + b);
			for (int u = 0; u < counts[b]; u++)
				for (String family : new String[] { "njb_unitbook", "njb_unitword" })
					assertEquals(R.raw.class.getField(String.format("%s%02d_%02d", family, b, u)).getInt(null),
							R.raw.class.getField(String.format("%s%02d_00", family, b)).getInt(null) + u);
		}
	}
}
