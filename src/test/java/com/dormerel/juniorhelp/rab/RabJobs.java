/*
 * Base for the 仁爱版 tests. start launches the app from home, dismisses the first prompt, switches
 * the edition to 仁爱版 and opens the given tab, keeping the home activity for points and
 * preferences. The helpers wait for toasts and read a unit row's text color.
 */
package com.dormerel.juniorhelp.rab;

import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.points.PointsManager;

import org.junit.Rule;

import java.io.File;

/** The app started with the 仁爱版 edition chosen, on the given tab, against a content server. */
public abstract class RabJobs {
	@Rule public ServedContent served = new ServedContent();
	protected AppDriver app;
	protected HomeGroupActivity home;

	protected void start(String tab) throws Exception {
		app = AppDriver.startHome();
		// Taken before any tap, while the home screen is still on top.
		home = (HomeGroupActivity) app.top();
		app.tap("我知道了");
		app.tap("切换版本");
		app.tap("仁爱版");
		app.tap(tab);
	}

	protected static void sparse(File f, long size) throws Exception {
		ServedContent.sparse(f, size);
	}

	/** Adds points to the device's points account, as a purchase would. */
	protected void addPoints(int points) {
		PointsManager.getInstance(home).addPoints(points, home);
	}

	/** Waits for a new toast with the text. */
	protected boolean toast(String text) {
		// Polls up to 100 times with 200 ms of settled time between checks, about 20 s in all.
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
		// Builds the row afresh from the adapter with no recycled view, so the color reflects the
		// list's current state.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_unit_textview))
				.getCurrentTextColor();
	}
}
