/*
 * Drives the listening section of the exam-practice tab through Robolectric with AppDriver taps
 * and screen text. Unit files come from the ServedContent rule under englishjuniorhelp/termle0 and
 * land at listenPath + "0_" + unit; tests check their sizes, the list markers, the free-download
 * count and points. The player tests check its question and transcript pages, seeking,
 * highlighting and pausing for a call. A final test checks that the resource ids the screens add
 * an index to are consecutive.
 */
package com.dormerel.juniorhelp.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.points.PointsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/** Listening practice: the unit list of an exam-listening section, its downloads and gates, and the player. */
@RunWith(RobolectricTestRunner.class)
public class ListenJobsTest {
	/**
	 * Byte sizes of the six units of section 0, indexed by unit; served files and pre-placed local
	 * files both use them, so file lengths and shown MB values can be asserted exactly.
	 */
	static final int[] TERM0_SIZES = { 11919392, 11702889, 11595055, 11330487, 12219904, 12711424 };
	@Rule
	public ServedContent served = new ServedContent();

	void serveUnit(int unit) throws IOException {
		// Puts a file of the unit's size at the server path the section downloads from.
		served.put("englishjuniorhelp/termle0/unit" + unit + ".mp3", TERM0_SIZES[unit]);
	}

	static File unitFile(int unit) {
		// The local file is named "0_" + unit under listenPath; unit index 1 is listed as Unit 2.
		return new File(AppConstants.listenPath + "0_" + unit);
	}

	static void shows(AppDriver app, String text) {
		assertTrue(app.screen(), app.screen().contains(text));
	}

	static AppDriver openSection(AppDriver app) {
		// Closes the first tip, then opens the exam-practice tab and its first listening section;
		// it takes an already started app, so tests can place files or preferences between
		// starting the app and opening the section.
		app.tap("我知道了");
		app.tap("中考练习");
		app.tap("中考听力1");
		return app;
	}

	@Test
	public void downloadsAUnitReloadsItAndOpensItHighlighted() throws IOException {
		serveUnit(0);
		AppDriver app = openSection(AppDriver.startHome());
		shows(app, "- Unit 1\n- Unit 2\n- Unit 3\n- Unit 4\n- Unit 5\n- Unit 6\n");
		app.tap("Unit 1");
		// 11919392 / 1048576 is about 11.367, shown as 11.36MB.
		shows(app, "总大小为： 11.36MB");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(TERM0_SIZES[0], unitFile(0).length());
		shows(app, "- {重新下载} | Unit 1 | {已下载}");

		// Drains the toasts queued so far, so the later toasts() call returns only the reload's
		// message.
		app.toasts();
		app.tap("重新下载@Unit 1");
		app.tap("重新下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals("下载成功", app.toasts());

		app.tap("Unit 1");
		assertTrue(app.top() instanceof ListenPlayerActivity);
		app.tap("我知道了");
		app.back();
		ListView list = (ListView) app.top().findViewById(R.id.unit_listview);
		int used = app.top().getResources().getColor(R.color.latest_use_color);
		// Only child 0, the row just opened, is drawn in latest_use_color; child 1 keeps another
		// color.
		assertEquals(used, ((TextView) list.getChildAt(0).findViewById(R.id.item_unit_textview)).getCurrentTextColor());
		assertFalse(used == ((TextView) list.getChildAt(1).findViewById(R.id.item_unit_textview)).getCurrentTextColor());
	}

	@Test
	public void aFailedDownloadRetriesOnceThenResumesFromTheDialog() throws IOException {
		// Nothing is served yet, so the first download fails; serving unit 1 afterwards lets 继续下载
		// complete it at full length.
		AppDriver app = openSection(AppDriver.startHome());
		app.tap("Unit 2");
		app.tap("下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		serveUnit(1);
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(TERM0_SIZES[1], unitFile(1).length());
		shows(app, "- {重新下载} | Unit 2 | {已下载}");
	}

	@Test
	public void resumingAUnitTheServerLacksFailsAndAServerThatIgnoresTheRangeKeepsTheWholeFile() throws IOException {
		AppDriver app = AppDriver.startHome();
		// The 1000-byte local file is placed before the section opens, so the list treats Unit 2
		// as partly downloaded; with no server file the download fails and downloadCountListenKey
		// stays 0.
		ServedContent.sparse(unitFile(1), 1000);
		openSection(app);
		app.tap("Unit 2");
		app.tap("下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertEquals(0, app.top().getSharedPreferences(AppConstants.prefName, 0).getInt(AppConstants.downloadCountListenKey, 0));
		serveUnit(1);
		// Once served, the server ignores the range and sends no length; the local file must end
		// at exactly the unit size, not 1000 bytes longer.
		served.server.ranges = false;
		served.server.lengths = false;
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(TERM0_SIZES[1], unitFile(1).length());
	}

	@Test
	public void pointsGateDownloadAllAndThePointsScreen() throws IOException {
		AppDriver app = AppDriver.startHome();
		Context context = app.top();
		// The two free downloads are used up: with no points a download opens the points screen.
		context.getSharedPreferences(AppConstants.prefName, 0).edit().putInt(AppConstants.downloadCountListenKey, 2).commit();
		openSection(app);
		// With no points the list hides 全部下载.
		assertFalse(app.screen().contains("全部下载"));
		app.tap("Unit 6");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();

		// Five units are on the device already; 10 points download the rest at once.
		for (int unit = 0; unit < 5; unit++)
			ServedContent.sparse(unitFile(unit), TERM0_SIZES[unit]);
		// Unit 6 is the only one left to download: 12711424 / 1048576 is about 12.12, the
		// remaining size shown.
		serveUnit(5);
		HomeGroupActivity home = (HomeGroupActivity) context;
		PointsManager.getInstance(home).addPoints(5, home);
		// Leaving and reopening the section rebuilds the list with the new balance; 5 points show
		// 全部下载 but do not pay for it, while 10 points do.
		app.back();
		app.tap("中考听力1");
		app.tap("全部下载");
		shows(app, "本册剩余单元文件总大小为：12.12MB");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();
		PointsManager.getInstance(home).addPoints(5, home);
		app.back();
		app.tap("中考听力1");
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(TERM0_SIZES[5], unitFile(5).length());
		shows(app, "- {重新下载} | Unit 6 | {已下载}");
		assertFalse(app.screen().contains("全部下载"));
		// The third download costs the unit price: 10 - 5 points are left.
		assertEquals(5, app.top().getSharedPreferences(AppConstants.prefName, 0).getInt("mypoints_juniorhelp", -1));
	}

	@Test
	public void playerShowsBothPagesAnswersAndTranscriptsSeeksAndPausesForACall() throws Exception {
		AppDriver app = AppDriver.startHome();
		ServedContent.sparse(unitFile(2), TERM0_SIZES[2]);
		openSection(app);
		app.tap("Unit 3");
		ListenPlayerActivity player = (ListenPlayerActivity) app.top();
		shows(app, "点击右上角的按钮");
		app.tap("我知道了");
		shows(app, "Unit 3\n显示答案\n题目\n听力原文\n- {插图} | 1. What does the boy want? (Unit 3) A. An apple  B. A pen  C. A map | 原文\n"
				+ "- {插图} | 2. Where is the girl? A. At home  B. At school  C. In the zoo | 原文\n0/4100\n");
		// 显示答案 adds each row's answer: A for question 1, B for question 2.
		app.tap("显示答案");
		shows(app, "C. A map | 答案：A | 原文");
		shows(app, "In the zoo | 答案：B | 原文");
		// The text after "@" picks the row, so this taps the 原文 button of question 2 and opens a
		// window with its transcript.
		app.tap("原文@2. Where");
		shows(app, "-- window --\nM: Where is Lucy? W: She is at school.\n[关闭]");
		app.tap("关闭");

		// "[00:05.00]" starts row 2 at 4100 ms (900 ms early): a tap plays from there, and the next
		// position report lights row 2 up.
		MediaPlayer media = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "player");
		app.tap("播放/暂停");
		assertTrue(media.isPlaying());
		app.tap("播放/暂停");
		assertFalse(media.isPlaying());
		ListView questions = (ListView) ((ViewFlipper) player.findViewById(R.id.play_flipper)).getChildAt(0);
		// Clicking question row 1 seeks to that row's start and plays; draining the main looper
		// lets the seek and start run before the asserts.
		questions.performItemClick(questions.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(media.isPlaying());
		assertEquals(4100, media.getCurrentPosition());
		// The position report arrives in real time, so the test sleeps before draining the looper;
		// player.position then names the lit row.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, player.position);
		assertEquals(player.getResources().getColor(R.color.textgreen),
				((TextView) questions.getAdapter().getView(1, null, questions).findViewById(R.id.item_textview)).getCurrentTextColor());

		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback and sets the button's tag back to "play".
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(media.isPlaying());
		assertEquals("play", player.findViewById(R.id.play_playorpause).getTag());
		// The transcript page lists each question's dialogue with a 原文 button.
		app.tap("听力原文");
		shows(app, "- W: What do you want? M: An apple, please. | 原文\n- M: Where is Lucy? W: She is at school. | 原文\n");
		app.back();
		// The screen is gone: its paused player is freed, and a later call must not reach it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
		// After the screen closes, a call going idle and then ringing again must not reach the
		// freed player; the app stays on the unit list.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(app.top() instanceof UnitListenActivity);
	}

	/** The screens reach each book's unit names, and each unit's texts, answers, times and pictures, as a first id + index. */
	@Test
	public void everyUnitResourceFamilyIsConsecutive() throws Exception {
		// Units per book: books 0 to 3 have 6, 6, 8 and 13 units, matching the length of each
		// units_ array.
		int[] counts = { 6, 6, 8, 13 };
		for (int book = 0; book < 4; book++) {
			// units_1 + book must equal units_(book + 1), so the four unit-name arrays have
			// consecutive ids.
			assertEquals(R.array.units_1 + book, R.array.class.getField("units_" + (book + 1)).getInt(null));
			assertEquals(counts[book], RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.units_1 + book).length);
			for (String name : new String[] { "listen_answer", "listen_time" })
				consecutive(R.array.class, name, book, counts[book], 0);
			for (String name : new String[] { "listenqu", "listente" })
				consecutive(R.raw.class, name, book, counts[book], 0);
			for (String name : new String[] { "ic_listen", "ic_listen_last" })
				consecutive(R.drawable.class, name, book, counts[book], book < 3 ? 1 : 0);
		}
	}

	static void consecutive(Class<?> type, String prefix, int book, int count, int first) throws Exception {
		// Names are prefix + two-digit book + "_" + two-digit unit: for ic_listen, book 1 and
		// first 1 the base is ic_listen01_01, and ic_listen01_06 must equal base + 5; a missing
		// name makes getField throw NoSuchFieldException.
		int base = type.getField(String.format("%s%02d_%02d", prefix, book, first)).getInt(null);
		for (int unit = 0; unit < count; unit++) {
			String name = String.format("%s%02d_%02d", prefix, book, first + unit);
			assertEquals(name, base + unit, type.getField(name).getInt(null));
		}
	}
}
