/*
 * Stand-in for the points / offer-wall SDK (com.dormerel.points), an ad service that no registry
 * serves and that is not rebuilt here. It keeps a balance in memory that starts at 0; nothing in
 * the app raises it: only a test's own call to addPoints does. Spending past the balance fails.
 * The offer wall, feedback, update check and cache clearing have no service behind them: the
 * offer wall closes at once and refreshes the balance, the others do nothing.
 */
package com.dormerel.points;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class PointsManager {
	private static PointsManager instance;
	private int balance;
	private final ArrayList<DownloadCallback> downloadCallbacks = new ArrayList<DownloadCallback>();
	private final ArrayList<PointsCallback> pointsCallbacks = new ArrayList<PointsCallback>();

	public static synchronized PointsManager getInstance(Context context) {
		if (instance == null)
			instance = new PointsManager();
		return instance;
	}

	public void requestPoints(DownloadCallback callback) {
		callback.onPointsUpdated(balance);
	}

	public void spendPoints(int points, DownloadCallback callback) {
		if (points > balance) {
			callback.onPointsFailed();
		} else {
			balance -= points;
			callback.onPointsUpdated(balance);
		}
	}

	public void addPoints(int points, DownloadCallback callback) {
		balance += points;
		callback.onPointsUpdated(balance);
	}

	public void setCallback(DownloadCallback callback) {
		addDownloadCallback(callback);
	}

	public void addDownloadCallback(DownloadCallback callback) {
		if (!downloadCallbacks.contains(callback))
			downloadCallbacks.add(callback);
	}

	public void setRefreshCallback(PointsCallback callback) {
		addPointsCallback(callback);
	}

	public void addPointsCallback(PointsCallback callback) {
		pointsCallbacks.add(callback);
	}

	/** The offer wall closes at once: refresh starts, then every registered callback gets the balance. */
	public static void openSoftwareList(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				PointsManager manager = getInstance(null);
				ArrayList<PointsCallback> refreshing = new ArrayList<PointsCallback>(manager.pointsCallbacks);
				manager.pointsCallbacks.clear();
				for (PointsCallback callback : refreshing)
					callback.onRefreshStart();
				for (DownloadCallback callback : new ArrayList<DownloadCallback>(manager.downloadCallbacks))
					manager.requestPoints(callback);
			}
		});
	}

	public static void reset(Context context) {
	}

	public static void openConfig(Context context) {
	}

	public static void clearCache(Context context) {
	}
}
