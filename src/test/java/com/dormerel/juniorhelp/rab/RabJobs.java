package com.dormerel.juniorhelp.rab;

import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.points.DownloadCallback;
import com.dormerel.points.PointsManager;
import com.dormerel.server.ContentServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** The app started with the 仁爱版 edition chosen, on the given tab, against a content server. */
public abstract class RabJobs {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	protected File served;
	protected ContentServer server;
	protected AppDriver app;
	protected HomeGroupActivity home;

	protected void start(String tab) throws Exception {
		served = tmp.newFolder();
		server = AppDriver.serve(served);
		// this test's own device storage (AppConstants.rootDir stays the first test's)
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefName, 0).edit()
				.putString(AppConstants.rootPathKey, Environment.getExternalStorageDirectory() + "/wordsjuniorhelp").commit();
		app = AppDriver.startHome();
		home = (HomeGroupActivity) app.top();
		app.tap("我知道了");
		app.tap("切换版本");
		app.tap("仁爱版");
		app.tap(tab);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	protected static void sparse(File f, long size) throws Exception {
		f.getParentFile().mkdirs();
		RandomAccessFile file = new RandomAccessFile(f, "rw");
		file.setLength(size);
		file.close();
	}

	/** Sets the points balance through the points service, as a purchase would. */
	protected void setPoints(int points) {
		PointsManager manager = PointsManager.getInstance(home);
		final int[] balance = new int[1];
		DownloadCallback none = new DownloadCallback() {
			public void onPointsUpdated(int total) { balance[0] = total; }
			public void onPointsFailed() { }
		};
		manager.requestPoints(none);
		manager.spendPoints(balance[0], none);
		manager.addPoints(points, home);
	}

	/** Waits for a new toast with the text. */
	protected boolean toast(String text) {
		for (int i = 0; i < 100; i++) {
			if (app.toasts().contains(text))
				return true;
			app.settle(200);
		}
		return false;
	}

	protected SharedPreferences prefs() {
		return home.getSharedPreferences(AppConstants.prefName, 0);
	}

	protected int rowColor(int position) {
		ListView list = (ListView) app.top().findViewById(R.id.unit_listview);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_unit_textview))
				.getCurrentTextColor();
	}
}
