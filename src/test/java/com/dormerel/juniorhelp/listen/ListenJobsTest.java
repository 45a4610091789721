package com.dormerel.juniorhelp.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.points.PointsManager;
import com.dormerel.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Listening practice: the unit list of an exam-listening section, its downloads and gates, and the player. */
@RunWith(RobolectricTestRunner.class)
public class ListenJobsTest {
	static final int[] TERM0_SIZES = { 11919392, 11702889, 11595055, 11330487, 12219904, 12711424 };
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File served;
	ContentServer server;

	@Before
	public void setUp() throws IOException {
		ReflectionHelpers.setStaticField(PointsManager.class, "instance", null);
		served = tmp.newFolder();
		server = AppDriver.serve(served);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void sized(String path, long length) throws IOException {
		new File(path).getParentFile().mkdirs();
		RandomAccessFile file = new RandomAccessFile(path, "rw");
		file.setLength(length);
		file.close();
	}

	void serveUnit(int unit) throws IOException {
		sized(served + "/englishjuniorhelp/termle0/unit" + unit + ".mp3", TERM0_SIZES[unit]);
	}

	static File unitFile(int unit) {
		return new File(AppConstants.sdCardPath + "0_" + unit);
	}

	static void shows(AppDriver app, String text) {
		assertTrue(app.screen(), app.screen().contains(text));
	}

	static AppDriver openSection(AppDriver app) {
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
		shows(app, "总大小为： 11.36MB");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(TERM0_SIZES[0], unitFile(0).length());
		shows(app, "- {重新下载} | Unit 1 | {已下载}");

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
		assertEquals(used, ((TextView) list.getChildAt(0).findViewById(R.id.item_unit_textview)).getCurrentTextColor());
		assertFalse(used == ((TextView) list.getChildAt(1).findViewById(R.id.item_unit_textview)).getCurrentTextColor());
	}

	@Test
	public void aFailedDownloadRetriesOnceThenResumesFromTheDialog() throws IOException {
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
	public void pointsGateDownloadAllAndThePointsScreen() throws IOException {
		AppDriver app = AppDriver.startHome();
		Context context = app.top();
		// The two free downloads are used up: with no points a download opens the points screen.
		context.getSharedPreferences(AppConstants.prefName, 0).edit().putInt(AppConstants.downloadCountListenKey, 2).commit();
		openSection(app);
		assertFalse(app.screen().contains("全部下载"));
		app.tap("Unit 6");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();

		// Five units are on the device already; 10 points download the rest at once.
		for (int unit = 0; unit < 5; unit++)
			sized(unitFile(unit).getPath(), TERM0_SIZES[unit]);
		serveUnit(5);
		HomeGroupActivity home = (HomeGroupActivity) context;
		PointsManager.getInstance(home).addPoints(5, home);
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
}
