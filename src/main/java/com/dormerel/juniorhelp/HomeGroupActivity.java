/*
 * Hosts five tab screens as child activities of an ActivityGroup: a tab tap starts or brings back
 * the child under the id "tab" + index and swaps its window's decor view into the content frame.
 * The title text and the menu button follow the current tab. Choosing an edition, an exam version
 * or the day/night mode destroys the affected children so that they are built again with the new
 * setting. onCreate reads preferences and sets the storage paths and the server URL, then starts
 * HomeGroupLoadDataTask on a new thread.
 */
package com.dormerel.juniorhelp;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.WordDatabase;
import com.dormerel.juniorhelp.more.MoreInfoActivity;
import com.dormerel.juniorhelp.query.QueryActivity;
import com.dormerel.points.DownloadCallback;

/**
 * The launcher screen: a splash while the databases are copied, then five tabs (words, textbooks,
 * exam words, exam practice, more) hosted as child activities, with the edition, exam-version and
 * night popups in the top bar and a button to the dictionary query.
 */
public class HomeGroupActivity extends ActivityGroup implements View.OnClickListener, DownloadCallback {
	/** The trial counter loaded from the temp file at start. */
	public static int sSelectedMode;
	/**
	 * Static, so every screen in the process shares one instance, and it outlives this activity.
	 */
	public static WordDatabase sDictionary;

	Context hostContext;
	/**
	 * The preference file named prefName; the popup listeners write the night mode through this
	 * same field.
	 */
	SharedPreferences prefs;
	/**
	 * Created while the activity is constructed, on the main thread, so its messages are handled
	 * there.
	 */
	Handler handler = new HomeGroupHandler(this);
	/**
	 * The splash; while it is visible, recreateTabs shows no tab.
	 */
	View startLayout;
	View nightNewTag;
	View wordsTab;
	View booksTab;
	View examWordsTab;
	View practiceTab;
	View moreTab;
	/**
	 * Index 0 to 4, shared by tabClasses, tabTitles and the five tab views; it starts at 0, the
	 * words tab.
	 */
	int currentTab;
	TextView middleText;
	/**
	 * Indexed directly by the stored bookVersionKey value, so a stored value outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException in onClick.
	 */
	String[] editionNames = { "人教版", "外研社版", "仁爱版", "牛津译林版", "冀教版" };
	/**
	 * Index 0 is used for a stored exam version of 0, and index 1 for any other value.
	 */
	String[] examEditionNames = { "旧版", "2015版" };
	PopupWindow versionPopup;
	PopupWindow nightPopup;
	private View menuButton;
	private ImageView nightIcon;
	private FrameLayout tabContent;
	/**
	 * Same order as the tab views in onCreate and onClick: words, books, exam words, practice,
	 * more.
	 */
	private final Class<?>[] tabClasses = { GroupMainActivity.class, GroupBookActivity.class,
			GroupExamWordsActivity.class, GroupExamPracticeActivity.class, MoreInfoActivity.class };
	/**
	 * Only entries 3 and 4 are read; tabs 0 to 2 take their title from the stored edition instead.
	 */
	private final String[] tabTitles = { null, null, null, "中考练习", "更多" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_group);
		hostContext = this;
		prefs = getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
		// The storage root comes from preferences and falls back to AppConstants.rootDir when none
		// is stored.
		AppUtils.initPaths(this, prefs, prefs.getString(AppConstants.rootPathKey, AppConstants.rootDir));
		// A saved server address replaces the default for the whole process, since serverUrl is
		// static.
		if (prefs.contains(AppConstants.urlIpUse08Key))
			AppConstants.serverUrl = prefs.getString(AppConstants.urlIpUse08Key, AppConstants.serverUrl);

		startLayout = findViewById(R.id.home_start_layout);
		nightNewTag = findViewById(R.id.home_night_new);
		middleText = (TextView) findViewById(R.id.home_middle_tv);
		tabContent = (FrameLayout) findViewById(R.id.home_tab_content);
		menuButton = findViewById(R.id.home_menu_btn);
		menuButton.setOnClickListener(new HomeGroupMenuClickListener(this));
		nightIcon = (ImageView) findViewById(R.id.home_night_iv);
		nightIcon.setOnClickListener(new HomeGroupNightIconListener(this));
		findViewById(R.id.home_query_btn).setOnClickListener(this);
		wordsTab = findViewById(R.id.home_tab_words);
		booksTab = findViewById(R.id.home_tab_books);
		examWordsTab = findViewById(R.id.home_tab_examwords);
		practiceTab = findViewById(R.id.home_tab_practice);
		moreTab = findViewById(R.id.home_tab_more);
		// All five tabs share this activity's onClick, which tells them apart by identity.
		View[] tabs = { wordsTab, booksTab, examWordsTab, practiceTab, moreTab };
		for (View tab : tabs)
			tab.setOnClickListener(this);
		// refreshNightIcon also calls recreateTabs, which shows a tab only once the splash is no
		// longer visible.
		refreshNightIcon();

		// The data load runs on its own thread, so onCreate returns while it works.
		new Thread(new HomeGroupLoadDataTask(this)).start();
	}

	/** A tab switches the content, the title and the menu; the query button opens the dictionary. */
	@Override
	public void onClick(View v) {
		// Handled first and returned from, so the query button leaves the tab selection and the
		// title unchanged.
		if (v.getId() == R.id.home_query_btn) {
			startActivity(new Intent(this, QueryActivity.class));
			return;
		}
		View[] tabs = { wordsTab, booksTab, examWordsTab, practiceTab, moreTab };
		// Only the clicked tab is marked selected; if v is none of the tabs, currentTab keeps its
		// value and that tab is shown again.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(tabs[i] == v);
			if (tabs[i] == v)
				currentTab = i;
		}
		showTab(currentTab);
		// Example: on the books tab (1) with bookVersionKey 3, the title becomes 牛津译林版; on the
		// practice tab (3) it becomes tabTitles[3].
		if (currentTab < 2)
			middleText.setText(editionNames[prefs.getInt(AppConstants.bookVersionKey, 0)]);
		else if (currentTab == 2)
			middleText.setText(examEditionNames[prefs.getInt(AppConstants.examWordVersionKey, 0) == 0 ? 0 : 1]);
		else
			middleText.setText(tabTitles[currentTab]);
		// The menu button is shown on tabs 0 to 2 and hidden on practice and more.
		menuButton.setVisibility(currentTab < 3 ? View.VISIBLE : View.GONE);
	}

	/**
	 * LocalActivityManager keeps each child under its id, so a tab seen before is brought back
	 * instead of being built anew, unless recreateTabs destroyed it.
	 */
	private void showTab(int tab) {
		Intent intent = new Intent(this, tabClasses[tab]);
		View view = getLocalActivityManager().startActivity("tab" + tab, intent).getDecorView();
		// The frame holds only the current tab's window; the old one is removed before the new one
		// is added.
		tabContent.removeAllViews();
		tabContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Drops the given tabs' screens so that they are built again, and shows the current tab. */
	private void recreateTabs(int... tabs) {
		// destroyActivity with true also finishes the child, so the next showTab for that id
		// builds it again with the current settings.
		for (int tab : tabs)
			getLocalActivityManager().destroyActivity("tab" + tab, true);
		// While the splash is up, calls made during startup only drop children and show nothing.
		if (startLayout.getVisibility() != View.VISIBLE)
			showTab(currentTab);
	}

	/**
	 * items and listeners are paired by index, so listeners must be at least as long as items.
	 */
	private PopupWindow showPopup(String[] items, View.OnClickListener[] listeners) {
		LinearLayout list = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_home, null);
		for (int i = 0; i < items.length; i++) {
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_popup_home, list, false);
			item.setText(items[i]);
			item.setOnClickListener(listeners[i]);
			list.addView(item);
		}
		PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		// The window is returned so that the caller keeps it and a listener can dismiss it after a
		// choice.
		popup.showAsDropDown(middleText);
		return popup;
	}

	/**
	 * Listener i answers editionNames[i], so both arrays must keep the same order.
	 */
	final void showVersionPopup() {
		versionPopup = showPopup(editionNames, new View.OnClickListener[] { new HomeGroupSetLevel0Listener(this),
				new HomeGroupSetLevel1Listener(this), new HomeGroupSetLevel2Listener(this),
				new HomeGroupSetLevel3Listener(this), new HomeGroupSetLevel4Listener(this) });
	}

	/**
	 * Shares versionPopup with the edition popup, so only the one opened last can be dismissed
	 * through that field.
	 */
	final void showExamWordVersionPopup() {
		versionPopup = showPopup(examEditionNames, new View.OnClickListener[] {
				new HomeGroupSetMode0Listener(this), new HomeGroupSetMode1Listener(this) });
	}

	final void showNightPopup() {
		// Runs on every opening, not only the first; commit writes synchronously on the main
		// thread.
		prefs.edit().putBoolean(AppConstants.clickNightKey, false).commit();
		nightNewTag.setVisibility(View.GONE);
		nightPopup = showPopup(new String[] { "日间模式", "夜间模式" }, new View.OnClickListener[] {
				new HomeGroupSetDayListener(this), new HomeGroupSetNightListener(this) });
	}

	/**
	 * Rebuilds only tabs 0 and 1, the ones whose title follows bookVersionKey.
	 */
	final void showSwitchToast(String name) {
		Toast.makeText(this, "已切换到" + name, Toast.LENGTH_SHORT).show();
		recreateTabs(0, 1);
	}

	/**
	 * The title is read from the stored examWordVersionKey, so the new value must already be
	 * committed when this runs.
	 */
	final void switchVersion(int version) {
		recreateTabs(2);
		middleText.setText(examEditionNames[prefs.getInt(AppConstants.examWordVersionKey, 0) == 0 ? 0 : 1]);
	}

	/**
	 * Reads the mode through AppUtils.isNightMode, then rebuilds all five tabs so that each is
	 * built again under that mode.
	 */
	final void refreshNightIcon() {
		boolean night = AppUtils.isNightMode(this);
		nightIcon.setImageResource(night ? R.drawable.ic_night : R.drawable.ic_day);
		findViewById(R.id.base_iv_night).setVisibility(night ? View.VISIBLE : View.GONE);
		recreateTabs(0, 1, 2, 3, 4);
	}

	/** The balance asked for at start is kept the way the points screen keeps it. */
	@Override
	public void onPointsUpdated(int points) {
		// A balance of 2 or less is not stored: 3 is saved, while 2 leaves the stored value as it
		// was.
		if (points > 2)
			prefs.edit().putInt("mypoints_juniorhelp", points).commit();
	}

	@Override
	public void onPointsFailed() {
	}
}
