/*
 * Base class for the app's screens. onCreate loads the shared preferences, stores the activity as
 * context and records the screen size, and the instance helpers read those fields, so subclasses
 * must call super.onCreate before using them. Screens open with a left-push animation, and
 * finish() plays the matching right-push one. A single loading dialog is created on first use and
 * reused until dismissLoading releases it. The top bar and the night overlay are styled from the
 * night-mode setting.
 */
package com.dormerel.juniorhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.ProgressDialog;

import java.io.File;

public class BaseActivity extends Activity {
	public SharedPreferences preferences;
	public Context context;
	public int screenWidth;
	public int screenHeight;

	private ProgressDialog loadingDialog = null;

	public void showToast(String msg) {
		Toast.makeText(context, msg, 2000).show();
	}

	public static boolean hasFreeStorage(int mb) {
		// Free space is the available blocks times the block size, cut down to whole megabytes
		// with truncation. With 4096-byte blocks and 512000 free blocks that is 2097152000 bytes,
		// or 2000 MB, so a request for 2000 returns true; only a strictly smaller free amount
		// fails.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blocks = stat.getAvailableBlocks();
		long freeSpace = stat.getBlockSize() * blocks / 1024 / 1024;
		if (freeSpace < mb) {
			return false;
		} else {
			return true;
		}
	}

	public static String formatFileSize(int size) {
		// Zero returns a bare "0" with no unit. Negative sizes fall through to the byte branch, so
		// -5 gives "-5B".
		if (size == 0) {
			return "0";
		}
		String filesize = null;
		// Worked example: 1610612736 gives 1.5, which is padded to "1.5000" and cut after two
		// decimals to "1.50GB". Digits are truncated, not rounded.
		if (size >= 1024 * 1024 * 1024) {// 大小超过1GB的
			filesize = size / 1024f / 1024f / 1024f + "";// 计算出多少g
			int index = filesize.indexOf(".");
			filesize = filesize + "000";// 字符串相加，后面追加三个0
			filesize = filesize.substring(0, index + 3);// 获取小数点后两位,因为前面追加了0，超过两位的肯定大于0，所以可以这样用
			filesize = filesize + "GB";// 追加单位
		} else if (size >= 1024) {
			filesize = size / 1024f / 1024f + "";
			int index = filesize.indexOf(".");
			filesize = filesize + "000";
			filesize = filesize.substring(0, index + 3);
			filesize = filesize + "MB";
		} else {
			filesize = size + "B";
		}
		return filesize;
	}

	public static boolean isResourceDownloaded() {
		try {
			// Only modes up to 8 are checked. For those, the storage directory must exist, be a
			// directory and list at least 22 entries. Every other mode, and any exception while
			// checking, counts as downloaded.
			if (HomeGroupActivity.sSelectedMode <= 8) {
				File music_dir = new File(AppConstants.storagePath);
				if (!music_dir.exists()) {
					return false;
				}
				if (!music_dir.isDirectory()) {
					return false;
				}
				if (music_dir.listFiles() == null
						|| music_dir.listFiles().length < 22) {
					return false;
				}
				return true;
			}
		} catch (Exception e) {
			// 出错时按已下载处理
		}

		return true;
	}

	public final int getPoints() {
		// preferences stays null until onCreate has run.
		return preferences.getInt("mypoints_juniorhelp", 0);
	}

	public final void openActivity(Bundle bundle, Class cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		if (bundle != null)
			intent.putExtras(bundle);

		context.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Starts the new screen from this one but plays the transition on the parent, so this screen
	 * must be embedded in a parent activity. getParent() returns null otherwise, and the call
	 * throws.
	 */
	public final void openActivityFromParent(Bundle bundle, Class cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		startActivity(intent);
		getParent().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * If the dialog already exists it is reused, and the message is set through a static call on
	 * ProgressDialog. A cancelable flag set by showLoadingCancelable stays on the reused dialog
	 * until dismissLoading clears the field.
	 */
	public final void showLoading(String msg) {
		if (loadingDialog == null)
			loadingDialog = ProgressDialog.show(this);
		ProgressDialog.setMessage(msg);
		loadingDialog.show();
	}

	public final void showMessageDialog(String title, String msg) {
		CancelDialog cancelDialog = new CancelDialog(this, context);
		cancelDialog.showMessage(title, msg);
	}

	public final void showLoadingCancelable(String msg, boolean cancelable) {
		if (loadingDialog == null)
			loadingDialog = ProgressDialog.show(this);
		loadingDialog.setCancelable(cancelable);
		ProgressDialog.setMessage(msg);
		loadingDialog.show();
	}

	public final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Views are looked up in the current content view, so call this after setContentView. Either
	 * view may be missing from the layout and is then skipped; night mode picks the dark title
	 * colour and dark back icon.
	 */
	public final void setupTopBar(String topbarTitle) {
		boolean night = AppUtils.isNightMode(this);
		TextView topbar_text = (TextView) findViewById(R.id.topbar_text);
		if (topbar_text != null) {
			topbar_text.setText(topbarTitle);
			topbar_text.setTextColor(getResources().getColor(
					night ? R.color.dark_normal_play_tab_color : R.color.white));
		}

		ImageView topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		if (topbar_left_iv != null) {
			topbar_left_iv.setOnClickListener(new BaseActivityFinishListener(
					this));
			topbar_left_iv.setImageResource(night ? R.drawable.ic_back_dark : R.drawable.ic_back);
		}
	}

	public final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public final boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo.getState() == android.net.NetworkInfo.State.CONNECTED;
	}

	@Override
	public void finish() {
		super.finish();

		// This runs after super.finish, so the right-push exit mirrors the left-push animation
		// used when a screen is opened.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences(AppConstants.prefName,
				Context.MODE_PRIVATE);
		context = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a night-mode change made on another screen shows here on
		// return. Layouts without this view are left alone.
		ImageView iv_night = (ImageView) findViewById(R.id.base_iv_night);
		if (iv_night != null) {
			if (AppUtils.isNightMode(this)) {
				iv_night.setVisibility(View.VISIBLE);
			} else {
				iv_night.setVisibility(View.GONE);
			}
		}
	}
}
