/*
 * Plays the audio for one unit of a book across five tabs and shows its timed text as a list on
 * each ViewPager page. onCreate reads the book type, unit index and title from the intent extras,
 * picks night or day colors, labels the tabs from string arrays, builds five list pages and ends
 * with loadContent(false). loadContent resolves the audio file for the current tab, loads it into
 * MusicPlayer and starts PlayerBooksLoader on a new thread. getLyricsList reads the matching raw
 * resource and, as a side effect, refills timeList with one start time per text entry. Tab changes
 * go through switchTab, nextTab or a tab tap, which move the ViewPager; the play button's tag
 * records whether audio runs, and stopPlayback and resumePlayback keep icon and player in step.
 */
package com.dormerel.juniorhelp.books;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.DatabaseManager;
import com.dormerel.juniorhelp.common.MyPlaySeekbar;
import com.dormerel.juniorhelp.practice.PracticeActivity;
import com.dormerel.juniorhelp.second.MusicPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PlayerBooksActivityNew extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag values stored on the play/pause button: playTag means the button offers play, so audio
	 * is stopped, and onClick reads the tag to decide whether to resume or stop.
	 */
	public String playTag = "play", pauseTag = "pause";
	private boolean nightMode;// 是否是夜间模式
	private int tabNormalTextColor, tabSelectTextColor;// 顶部菜单字体颜色
	private int tabNormalBgColor, tabSelectBgColor;// 顶部菜单背景颜色
	int explainColor;// 讲解字体颜色

	ArrayList<View> pageViews;
	/**
	 * Start times in milliseconds, one per parsed text entry; it is cleared and refilled by each
	 * loadLyrics or loadLyricsWithTimes call rather than returned, so it must be read after
	 * getLyricsList.
	 */
	ArrayList<Integer> timeList;
	ArrayList<String> lineList;
	private ArrayList textLines;
	ListView lyricListView;// 显示歌词的ListView
	PlayerBooksAdapter lyricAdapter;
	
	int unitIndex;// 单元索引
	private String audioPath;// 音频文件路径
	MusicPlayer playerController;// 播放器控制器
	private DatabaseManager audioHelper;
	private PhoneStateListener phoneListener;
	private int bookType;// 书的类型
	private String bookTitle;// 文章标题
	private View playLayout;// 整个播放界面的layout
	private ImageView nightDivider;
	private ViewPager viewPager;
	private PlayerBooksPagerAdapter pagerAdapter;
	private PlayerBooksPageListener pageChangeListener;// viewpager的监听事件
	/**
	 * Kept in step with the ViewPager by switchTab and nextTab; it picks the label prefix for the
	 * audio path and the raw resource in getRawResId.
	 */
	int tabIndex;// 当前所处的tab页的下标
	/**
	 * Prefixes that loadContent puts in front of the book type, indexed by tabIndex.
	 */
	private String[] tabLabels = { "a", "b", "c", "d", "e" };// 标签前缀
	private TextView[] tabViews = new TextView[5];// 顶部五个菜单TextView
	private TextView menuTab1, menuTab2, menuTab3, menuTab4, menuTab5;
	private ImageButton playPauseButton, explainButton, setButton;// 播放、显示原文和设置
	MyPlaySeekbar seekBar;
	private TextView explainTab, practiceTab;
	TextView noTextTip;// 无字幕时的提示
	int normalTextColor, selectTextColor;// 普通的歌词字体颜色，被选中的歌词字体颜色

	boolean explainVisible;// 显示原文标志
	boolean autoPlay;
	/**
	 * Set from the button tag when the settings dialog opens, before stopPlayback, so the dialog
	 * listeners can tell whether audio was running.
	 */
	boolean wasPlaying;// 标识设置时，播放状态
	Typeface typeface;
	int fontSize;
	/**
	 * Reset to 0 by loadContent each time a tab's audio is loaded.
	 */
	int currentLine;// 当前第几行（highlight状态）
	int lineDrawable = 0;// 歌词分割线
	/**
	 * loadContent calls load and sets looping only while this is true, and reload afterwards.
	 */
	private boolean firstLoad = true;
	long playedTime;
	boolean playOnLoad;

	/**
	 * 处理播放器发来的消息
	 */
	Handler handler = new PlayerBooksHandler(this);

	/**
	 * 时间转换
	 * @param timestr
	 * @return
	 */
	private static int parseTime(String timestr) {
		// Parses "mm:ss.xx" with the part after the dot counted in tens of milliseconds; e.g.
		// "01:02.50" gives 60000 + 2000 + 500 - 900 = 61600, and the default "00:00.00" gives
		// -900. A string lacking ':' or '.' makes substring throw StringIndexOutOfBoundsException.
		int i = timestr.indexOf(":");
		int j = timestr.indexOf(".");
		int m = Integer.valueOf(timestr.substring(0, i));
		int s = Integer.valueOf(timestr.substring(i + 1, j));
		int ss = Integer.valueOf(timestr.substring(j + 1));
		return m * 60 * 1000 + s * 1000 + ss * 10 - 900;
	}

	/**
	 * 解密文字
	 * @param str
	 * @return
	 */
	private static String unshiftText(String str) {
		// Subtracts 1 from every char code, so 'b' becomes 'a'; an empty string gives an empty
		// result.
		StringBuffer tempText = new StringBuffer();
		char[] text = str.toCharArray();
		for (int i = 0; i < text.length; i++) {
			char tempChar = (char) (text[i] - 1);// 每个字符减一还原
			tempText.append(tempChar + "");
		}
		return tempText.toString();
	}

	/**
	 * 获取当前tab和单元对应的原文资源文件的id，没有对应资源时返回-1
	 * @return
	 */
	private int getRawResId() {
		// Stays -1 only when tabIndex is outside 0 to 4.
		int resId = -1;
		// Each table holds one base id per book type, indexed by bookType with 49 mapped to index
		// 5, and unitIndex is added to that base. Through getLyricsList, the zero entries and the
		// five-entry booka and bookb tables are never reached, because loadLyricsWithTimes returns
		// early for exactly those tab and book combinations.
		int[] booka = { R.raw.unit_booka00_00, 0, 0, 0, R.raw.unit_booka04_00 };
		int[] bookb = { R.raw.unit_bookb00_00, 0, 0, 0, R.raw.unit_bookb04_00 };
		int[] bookc = { R.raw.unit_bookc00_00, R.raw.unit_bookc01_00,
				R.raw.unit_bookc02_00, R.raw.unit_bookc03_00,
				R.raw.unit_bookc04_00, R.raw.unit_bookc49_00 };
		int[] bookd = { R.raw.unit_bookd00_00, 0, 0, R.raw.unit_bookd03_00,
				R.raw.unit_bookd04_00, R.raw.unit_bookd49_00 };
		int[] booke = { R.raw.unit_booke00_00, R.raw.unit_booke01_00,
				R.raw.unit_booke02_00, R.raw.unit_booke03_00,
				R.raw.unit_booke04_00, R.raw.unit_booke49_00 };

		// Type-0 units -3 to -1 use a separate base per tab: unitIndex -3 on tab 1 gives
		// unit_bookb00_0a itself, and -1 gives that id plus 2.
		if (bookType == 0 && unitIndex < 0) {
			// unitIndex为-3到-1时，每个tab各有三个连续的资源
			switch (tabIndex) {
			case 0:
				resId = R.raw.unit_booka00_0a + unitIndex + 3;
				break;

			case 1:
				resId = R.raw.unit_bookb00_0a + unitIndex + 3;
				break;

			case 2:
				resId = R.raw.unit_bookc00_0a + unitIndex + 3;
				break;

			case 3:
				resId = R.raw.unit_bookd00_0a + unitIndex + 3;
				break;

			case 4:
				resId = R.raw.unit_booke00_0a + unitIndex + 3;
				break;
			}

			return resId;
		} else {
			// E.g. bookType 3, tab 2, unit 4 gives bookc[3] + 4, the id of unit_bookc03_00 plus 4.
			int bookIndex = bookType == 49 ? 5 : bookType;

			switch (tabIndex) {
			case 0:
				resId = booka[bookIndex] + unitIndex;
				break;

			case 1:
				resId = bookb[bookIndex] + unitIndex;
				break;

			case 2:
				resId = bookc[bookIndex] + unitIndex;
				break;

			case 3:
				resId = bookd[bookIndex] + unitIndex;
				break;

			case 4:
				resId = booke[bookIndex] + unitIndex;
				break;
			}

			return resId;
		}
	}

	private void showFlingTipOnce() {
		// Defaults to true so the tip shows on the first tab tap; commit writes false at once, so
		// later taps skip it.
		boolean isFirst = preferences.getBoolean(
				AppConstants.flingTipKey, true);
		if (isFirst) {
			showMessageDialog(
					getResources().getString(R.string.fling_tip),
					"我知道了");
			preferences.edit()
					.putBoolean(AppConstants.flingTipKey, false)
					.commit();
		}
	}

	/**
	 * 显示暂停的icon
	 */
	private void showPauseButton() {
		// pauseTag marks that audio is running and the button offers pause.
		playPauseButton.setTag(pauseTag);
		playPauseButton
				.setImageResource(R.drawable.btn_pause_selector);
	}

	/**
	 * 更新显示原文的icon
	 */
	private void updateExplainIcon() {
		// When text is shown, the icon offers hiding it, and the other way round.
		if (explainVisible) {
			explainButton
					.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			explainButton
					.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	/**
	 * 读取原文，部分tab没有原文时返回空列表
	 * @return
	 */
	private ArrayList loadLyricsWithTimes() {
		ArrayList list = new ArrayList();
		if (timeList != null)
			timeList.clear();
		// Book types 1 and 2 have no text on tabs 0, 1 and 3, types 3 and 49 none on tabs 0 and 1;
		// an empty list is returned there, with timeList already cleared.
		if (bookType == 1 || bookType == 2)
			if (tabIndex == 0 || tabIndex == 1 || tabIndex == 3)
				return list;
		if (bookType == 3 || bookType == 49)
			if (tabIndex == 0 || tabIndex == 1)
				return list;
		InputStream inputStream = getResources().openRawResource(
				getRawResId());// 获取资源文件
		if (inputStream != null) {
			InputStreamReader inputStreamReader = null;
			try {
				inputStreamReader = new InputStreamReader(inputStream, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			try {
				int lineIndex = 0;
				StringBuffer tempLrc = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					// Lines are taken in pairs after unshiftText: an odd line "[00:01.20]Hi" adds
					// time 0 + 1000 + 200 - 900 = 300 and starts the buffer, and the next even
					// line "Yo" completes the entry "Hi__Yo".
					int lineId = ++lineIndex;
					line = unshiftText(line);// 解密文字
					int i = line.indexOf("[");
					int j = line.indexOf("]");
					String timestr = "00:00.00";
					// An odd line without brackets keeps the default time and gets -900. A
					// trailing odd line without its partner adds a time but no entry, leaving
					// timeList one longer than the list.
					if (lineId % 2 == 1) {
						if ((i != -1) && (j != -1)) {
							timestr = line.substring(i + 1, j);
							line = line.substring(j + 1);
						}
						line = line.trim();
						int time = parseTime(timestr);
						timeList.add(time);
						tempLrc.append(line);
					} else {// 偶数行与上一行拼接成一条
						line = line.trim();
						tempLrc.append("__" + line);
						list.add(tempLrc.toString());
						tempLrc = new StringBuffer();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Closing the BufferedReader also closes the wrapped stream reader and raw
				// resource stream.
				reader.close();
				inputStreamReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 读取原文
	 * @return
	 */
	private ArrayList loadLyrics() {
		// Same paired-line format as loadLyricsWithTimes but with no per-tab filtering;
		// getLyricsList sends every book type except 1, 2, 3 and 49 here.
		ArrayList list = new ArrayList();
		if (timeList != null)
			timeList.clear();
		InputStream inputStream = getResources().openRawResource(
				getRawResId());
		if (inputStream != null) {
			InputStreamReader inputStreamReader = null;
			try {
				inputStreamReader = new InputStreamReader(inputStream, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			try {
				int index = 0;
				StringBuffer buffer = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					int lineId = ++index;
					line = unshiftText(line);
					int i = line.indexOf("[");
					int j = line.indexOf("]");
					String timestr = "00:00.00";
					if (lineId % 2 == 1) {
						if ((i != -1) && (j != -1)) {
							timestr = line.substring(i + 1, j);
							line = line.substring(j + 1);
						}
						line = line.trim();
						int time = parseTime(timestr);
						timeList.add(time);
						buffer.append(line);
					} else {
						line = line.trim();
						buffer.append("__" + line);
						list.add(buffer.toString());
						buffer = new StringBuffer();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				reader.close();
				inputStreamReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 切换页面
	 * @param tabNum
	 * @param flag
	 */
	public final void switchTab(int tabNum, boolean flag) {
		// Selecting the current tab again does nothing. The autoplay flag is set on the listener
		// before setCurrentItem, so the page change that call triggers sees the new flag.
		if (tabIndex != tabNum) {
			highlightTab(tabNum);
			tabIndex = tabNum;
			pageChangeListener.setAutoPlay(flag);
			viewPager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * 绑定ListView
	 * @param listView
	 */
	public final void bindListView(ListView listView) {
		// Every page's ListView shares the single lyricAdapter, with a click listener bound to
		// this activity.
		listView.setAdapter(lyricAdapter);// 适配源文本ListView
		listView.setOnItemClickListener(new PlayerBooksItemClickListener(this));
	}

	/**
	 * 加载当前tab的音频
	 * @param autoplay
	 */
	public final void loadContent(boolean autoplay) {
		// Example: tab 2, bookType 3, unit 5 gives newBooksPath + "c3_5" + extraPath. If that file is
		// absent, the mp3 name is used without checking that it exists.
		audioPath = AppConstants.newBooksPath + tabLabels[tabIndex] + bookType
				+ "_" + unitIndex + AppConstants.extraPath;
		File file = new File(audioPath);
		if (!file.exists()) {
			String newPath = AppConstants.newBooksPath + tabLabels[tabIndex]
					+ bookType + "_" + unitIndex + AppConstants.mp3Suffix;
			audioPath = newPath;
		}
		// Playback is paused and the line reset before the new source is loaded, so the button
		// shows play while the file changes.
		currentLine = 0;
		stopPlayback();
		if (firstLoad) {
			playerController.load(audioPath);
			// Looping is read from playStyleBookKey only on the first load: 1 turns it on, any
			// other value off.
			if (preferences
					.getInt(AppConstants.playStyleBookKey, 0) == 1)
				playerController.setLooping(true);
			else
				playerController.setLooping(false);
		} else {
			playerController.reload(audioPath);
		}
		firstLoad = false;
		// The text is read on a separate thread by PlayerBooksLoader, which receives the autoplay
		// flag; the player load above does not wait for it.
		new Thread(new PlayerBooksLoader(this, autoplay)).start();
	}

	/**
	 * 设置顶部5个tab的颜色
	 * @param tabNum
	 */
	public final void highlightTab(int tabNum) {
		// All five tabs are first reset to a transparent background and normal text color, then
		// only tabNum is painted as selected.
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tabViews[i].setTextColor(tabNormalTextColor);
		}
		tabViews[tabNum].setBackgroundColor(tabSelectBgColor);
		tabViews[tabNum].setTextColor(tabSelectTextColor);
	}

	/**
	 * 跳转到指定时间
	 * @param pos
	 */
	public final void seekToTime(int pos) {
		showPauseButton();
		// Seeks 500 ms before the requested time, clamped at zero: pos 2000 seeks to 1500, pos 300
		// to 0. Only the icon switches to pause here; no play call is made.
		int position = pos - 500;
		if (position < 0)
			position = 0;
		playerController.seek(position);
	}

	/**
	 * 跳转到下一个tab
	 */
	public final void nextTab() {
		// Stops at the last tab; moving forward this way always sets autoplay on the page
		// listener.
		if (tabIndex != 4) {
			tabIndex += 1;
			highlightTab(tabIndex);
			pageChangeListener.setAutoPlay(true);
			viewPager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * 停止播放
	 */
	public final void stopPlayback() {
		// Used before each new load, before leaving for the explain or practice screens and before
		// the settings dialog.
		showPlayButton();
		playerController.pause();
	}

	/**
	 * 继续播放
	 */
	public final void resumePlayback() {
		showPauseButton();
		playerController.play();
	}

	/**
	 * 显示播放键
	 */
	public final void showPlayButton() {
		playPauseButton.setTag(playTag);
		playPauseButton
				.setImageResource(R.drawable.btn_play_selector);
	}

	public final void loadFont() {
		int fontValue = preferences.getInt(
				AppConstants.textFontKey, 0);
		// Values 0 and 1 pick fonts bundled in assets; any other value leaves typeface null. The
		// default size 17 matches the second size choice in the settings dialog.
		if (fontValue == 0) {
			typeface = Typeface.createFromAsset(getAssets(),
					"font/segoeui.ttf");
		} else if (fontValue == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		fontSize = preferences.getInt(AppConstants.textSizeKey, 17);
	}

	/**
	 * 获取原文列表
	 * @return
	 */
	public final ArrayList getLyricsList() {
		// Book types 1, 2, 3 and 49 need the per-tab check in loadLyricsWithTimes; all others go
		// to loadLyrics.
		if (bookType != 1 && bookType != 2 && bookType != 3 && bookType != 49)
			return loadLyrics();
		return loadLyricsWithTimes();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbar_right_tv_jiangjie:// 讲解：用来跳转到“讲解“界面
			// Audio is stopped before opening BookExplainActivity with the book type, unit index,
			// title and tag 1.
			stopPlayback();
			Bundle jiangjieBundle = new Bundle();
			jiangjieBundle.putInt(AppConstants.termIndexKey, bookType);
			jiangjieBundle.putInt(AppConstants.unitIndexKey, unitIndex);
			jiangjieBundle.putString(AppConstants.unitNameKey, bookTitle);
			jiangjieBundle.putInt("tag", 1);
			openActivity(jiangjieBundle, BookExplainActivity.class);
			break;
		case R.id.topbar_right_tv_practice:// 练习：跳转到“专项练习”
			// Audio is stopped before opening PracticeActivity with the book type and unit index.
			stopPlayback();
			Bundle practiceBundle = new Bundle();
			practiceBundle.putInt(AppConstants.termIndexKey, bookType);
			practiceBundle.putInt(AppConstants.unitIndexKey, unitIndex);
			openActivity(practiceBundle, PracticeActivity.class);
			break;
		case R.id.play_books_topmenu_tv01:
			showFlingTipOnce();
			switchTab(0, false);
			break;

		case R.id.play_books_topmenu_tv02:
			showFlingTipOnce();
			switchTab(1, false);
			break;

		case R.id.play_books_topmenu_tv03:
			showFlingTipOnce();
			switchTab(2, false);
			break;

		case R.id.play_books_topmenu_tv04:
			showFlingTipOnce();
			switchTab(3, false);
			break;

		case R.id.play_books_topmenu_tv05:
			showFlingTipOnce();
			switchTab(4, false);
			break;

		case R.id.play_playorpause:// 播放和暂停键
			// The tag, not the player, decides the action: playTag means stopped, so the tap
			// resumes.
			if (playPauseButton.getTag().toString()
					.equals(playTag)) {
				resumePlayback();
			} else {
				stopPlayback();
			}
			break;
		case R.id.play_control_explain:// 显示原文和不显示原文的控制。
			// The new visibility is flipped and committed to preferences so later screens start
			// with it.
			explainVisible = !explainVisible;
			preferences.edit()
					.putBoolean(AppConstants.explainControlKey, explainVisible)
					.commit();
			updateExplainIcon();
			// The first visible row is captured before notifyDataSetChanged and restored after, so
			// the list keeps its scroll position while rows are redrawn.
			int firstVisible = lyricListView.getFirstVisiblePosition();
			lyricAdapter.notifyDataSetChanged();
			lyricListView.setSelection(firstVisible);
			break;
		case R.id.play_set:// 设置界面
			// pauseTag showing means audio was running when settings opened.
			if (playPauseButton.getTag().toString()
					.equals(pauseTag)) {
				wasPlaying = true;
			} else {
				wasPlaying = false;
			}
			stopPlayback();
			View playSetView = getLayoutInflater().inflate(
					R.layout.dialog_playset_book, null);
			final Dialog playSetDialog = new Dialog(context,
					R.style.commondialog);
			Button sureButton = (Button) playSetView
					.findViewById(R.id.playdialog_ok);
			Button cancelButton = (Button) playSetView
					.findViewById(R.id.playdialog_cancel);
			View mainContentLayout = playSetView
					.findViewById(R.id.dialog_content_layout);
			View playSetBottom = playSetView
					.findViewById(R.id.playdialog_bottom);
			ImageView rowLineView = (ImageView) playSetView
					.findViewById(R.id.playdialog_row_line);
			// Night and day colors are applied to each dialog part only when findViewById returned
			// it.
			if (nightMode) {
				if (mainContentLayout != null)
					mainContentLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.dark_bg_color));
				if (playSetBottom != null)
					playSetBottom.setBackgroundColor(context.getResources()
							.getColor(R.color.btn_press_night));
				if (sureButton != null)
					sureButton
							.setBackgroundResource(R.drawable.btn_grey_black_selector);
				if (cancelButton != null)
					cancelButton
							.setBackgroundResource(R.drawable.btn_grey_black_selector);
				if (rowLineView != null)
					rowLineView.setBackgroundColor(context.getResources()
							.getColor(R.color.black));
			} else {
				if (mainContentLayout != null)
					mainContentLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				if (playSetBottom != null)
					playSetBottom.setBackgroundColor(context.getResources()
							.getColor(R.color.bottom_bar_bg_color));
				if (sureButton != null)
					sureButton
							.setBackgroundResource(R.drawable.btn_word_more_selector);
				if (cancelButton != null)
					cancelButton
							.setBackgroundResource(R.drawable.btn_word_more_selector);
				if (rowLineView != null)
					rowLineView.setBackgroundColor(context.getResources()
							.getColor(R.color.line_grey_color));
			}
			// Font radio: 0 and 1 pick the first two, any other value the third.
			int fontValue = preferences.getInt(
					AppConstants.textFontKey, 0);
			RadioButton fontRadio = null;
			if (fontValue == 0) {
				fontRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_font01));
			} else if (fontValue == 1) {
				fontRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_font02));
			} else {
				fontRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_font03));
			}
			fontRadio.setChecked(true);
			int textSize = preferences.getInt(
					AppConstants.textSizeKey, 17);
			RadioButton sizeRadio = null;
			// Size radio: 15, 17 and 19 pick the first three, any other size the fourth.
			if (textSize == 15) {
				sizeRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_size01));
			} else if (textSize == 17) {
				sizeRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_size02));
			} else if (textSize == 19) {
				sizeRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_size03));
			} else {
				sizeRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_size04));
			}
			sizeRadio.setChecked(true);
			int playStyle = preferences.getInt(
					AppConstants.playStyleBookKey, 0);
			RadioButton styleRadio = null;
			// Play style radio: 0 and 1 pick the first two, any other value the third.
			if (playStyle == 0) {
				styleRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_playstyle01));
			} else if (playStyle == 1) {
				styleRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_playstyle02));
			} else {
				styleRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_playstyle03));
			}
			styleRadio.setChecked(true);
			// Play time from "play_time02": -1 (the default), 15 and 30 pick the first three, any
			// other value the fourth.
			int playTime = preferences.getInt("play_time02", -1);
			RadioButton playRadio = null;
			if (playTime == -1) {
				playRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_time01));
			} else if (playTime == 15) {
				playRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_time02));
			} else if (playTime == 30) {
				playRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_time03));
			} else {
				playRadio = ((RadioButton) playSetView
						.findViewById(R.id.playdialog_time04));
			}
			playRadio.setChecked(true);
			// The confirm listener gets the dialog view so it can read the chosen radios; both
			// listeners get the dialog to close it.
			sureButton.setOnClickListener(new PlayDialogConfirmListener(this,
					playSetView, playSetDialog));
			cancelButton.setOnClickListener(new PlayDialogCancelListener(this,
					playSetDialog));
			playSetDialog.setContentView(playSetView);
			playSetDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_books);
		Log.v("info", "play activity create");
		// Keeps the screen on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneListener = new PlayerPhoneStateListener(this),
						PhoneStateListener.LISTEN_CALL_STATE);
		nightMode = AppUtils.isNightMode(this);
		playLayout = findViewById(R.id.play_layout);
		if (nightMode) {
			lineDrawable = R.drawable.line_dark;
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			playLayout.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			tabNormalTextColor = getResources().getColor(
					R.color.dark_normal_play_tab_color);
			tabSelectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);
			tabNormalBgColor = getResources().getColor(
					R.color.dark_normal_play_tab_color);
			nightDivider = (ImageView) findViewById(R.id.seekbar_night_iv);
			nightDivider.setVisibility(View.VISIBLE);
			explainColor = getResources().getColor(R.color.explain_color_night);
		} else {
			lineDrawable = R.drawable.bg_line;
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			playLayout.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
			tabNormalTextColor = getResources().getColor(R.color.white);
			tabSelectTextColor = getResources().getColor(
					R.color.common_txt_color);
			tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
			tabNormalBgColor = getResources().getColor(R.color.white);
			explainColor = getResources()
					.getColor(R.color.explain_color_day);
		}
		// The intent must carry extras; book type, unit index and title drive every resource and
		// path lookup below.
		Bundle extras = getIntent().getExtras();
		bookType = extras.getInt(AppConstants.termIndexKey);
		unitIndex = extras.getInt(AppConstants.unitIndexKey);
		bookTitle = extras.getString(AppConstants.unitNameKey);
		audioHelper = new DatabaseManager();
		audioHelper.open(context);
		timeList = new ArrayList();
		lineList = new ArrayList();
		textLines = new ArrayList();
		menuTab1 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
		menuTab2 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
		menuTab3 = (TextView) findViewById(R.id.play_books_topmenu_tv03);
		menuTab4 = (TextView) findViewById(R.id.play_books_topmenu_tv04);
		menuTab5 = (TextView) findViewById(R.id.play_books_topmenu_tv05);
		tabViews[0] = menuTab1;
		tabViews[1] = menuTab2;
		tabViews[2] = menuTab3;
		tabViews[3] = menuTab4;
		tabViews[4] = menuTab5;
		int[] tabTitles = { R.array.book_play_top_memu_title_array00_00,
				R.array.book_play_top_memu_title_array01_00,
				R.array.book_play_top_memu_title_array02_00,
				R.array.book_play_top_memu_title_array03_00,
				R.array.book_play_top_memu_title_array04_00,
				R.array.book_play_top_memu_title_array03_00 };
		String[] titles;
		// Type-0 units -3 to -1 have their own title arrays; other units add unitIndex to a base
		// array id, and bookType 49 reuses the type-3 base through index 5.
		if (bookType == 0) {
			int arrayIndex;
			if (unitIndex == -3) {
				arrayIndex = R.array.book_play_top_memu_title_array00_0a;
			} else if (unitIndex == -2) {
				arrayIndex = R.array.book_play_top_memu_title_array00_0b;
			} else if (unitIndex == -1) {
				arrayIndex = R.array.book_play_top_memu_title_array00_0c;
			} else {
				arrayIndex = R.array.book_play_top_memu_title_array00_00 + unitIndex;
			}
			titles = getResources().getStringArray(arrayIndex);
		} else {
			int bookIndex = bookType == 49 ? 5 : bookType;
			titles = getResources().getStringArray(
					tabTitles[bookIndex] + unitIndex);
		}
		// Only titles.length tabs get a label and a click listener; more than five titles would
		// overrun tabViews.
		for (int i = 0; i < titles.length; i++) {
			tabViews[i].setText(titles[i]);
			tabViews[i].setOnClickListener(this);
		}
		ImageView iv01 = (ImageView) findViewById(R.id.play_books_topmenu_txt_tag01);
		ImageView iv02 = (ImageView) findViewById(R.id.play_books_topmenu_txt_tag02);
		ImageView iv03 = (ImageView) findViewById(R.id.play_books_topmenu_txt_tag03);
		// Marker icons: types 1 and 2 show the first and third, types 3 and 49 all three, other
		// types none.
		if (bookType == 1 || bookType == 2) {
			iv01.setVisibility(View.VISIBLE);
			iv03.setVisibility(View.VISIBLE);
		} else if ((bookType == 3) || (bookType == 49)) {
			iv01.setVisibility(View.VISIBLE);
			iv02.setVisibility(View.VISIBLE);
			iv03.setVisibility(View.VISIBLE);
		}
		noTextTip = (TextView) findViewById(R.id.play_book_notext_tip_tv);
		LayoutInflater inflater = getLayoutInflater();
		// Five pages are inflated from the same layout, one per tab; the pager adapter and page
		// listener both work from this activity.
		View lv01 = inflater.inflate(R.layout.viewpager_lv, null);
		View lv02 = inflater.inflate(R.layout.viewpager_lv, null);
		View lv03 = inflater.inflate(R.layout.viewpager_lv, null);
		View lv04 = inflater.inflate(R.layout.viewpager_lv, null);
		View lv05 = inflater.inflate(R.layout.viewpager_lv, null);
		pageViews = new ArrayList();
		pageViews.add(lv01);
		pageViews.add(lv02);
		pageViews.add(lv03);
		pageViews.add(lv04);
		pageViews.add(lv05);
		pagerAdapter = new PlayerBooksPagerAdapter(this);
		pageChangeListener = new PlayerBooksPageListener(this);
		// Autoplay starts off so the initial page selection does not start audio.
		pageChangeListener.setAutoPlay(false);
		viewPager = ((ViewPager) findViewById(R.id.play_viewpager));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Matches setCurrentItem(0) and highlightTab(0) below.
		tabIndex = 0;
		seekBar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);
		lyricAdapter = new PlayerBooksAdapter(this);
		playPauseButton = (ImageButton) findViewById(R.id.play_playorpause);
		explainButton = (ImageButton) findViewById(R.id.play_control_explain);
		setButton = (ImageButton) findViewById(R.id.play_set);
		explainTab = (TextView) findViewById(R.id.topbar_right_tv_jiangjie);
		practiceTab = (TextView) findViewById(R.id.topbar_right_tv_practice);
		explainTab.setText(Html.fromHtml("<u>讲解</u>"));
		explainTab.setOnClickListener(this);
		practiceTab.setText(Html.fromHtml("<u>练习</u>"));
		practiceTab.setOnClickListener(this);
		// The underlined explain and practice labels take tabNormalBgColor as their text color.
		explainTab.setTextColor(tabNormalBgColor);
		practiceTab.setTextColor(tabNormalBgColor);
		// Type-0 units below zero hide the explain and practice links and their divider.
		if ((bookType == 0) && (unitIndex < 0)) {
			practiceTab.setVisibility(View.INVISIBLE);
			explainTab.setVisibility(View.INVISIBLE);
			findViewById(R.id.topbar_right_iv_row01).setVisibility(
					View.INVISIBLE);
		}
		// Text is shown unless the user turned it off earlier.
		explainVisible = preferences.getBoolean(AppConstants.explainControlKey,
				true);
		updateExplainIcon();
		showPlayButton();
		setupTopBar(bookTitle);
		playPauseButton.setOnClickListener(this);
		explainButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		loadFont();
		highlightTab(0);
		// The player is created with the handler before loadContent, which needs it; firstLoad is
		// set again so that call takes the load branch.
		playerController = new MusicPlayer(this, handler);
		firstLoad = true;
		lyricListView = ((ListView) pageViews.get(0)
				.findViewById(R.id.play_listview_item));
		// Runs last because it needs the player, tabIndex, tabViews and the page-0 list set above.
		loadContent(false);
	}

	@Override
	protected void onDestroy() {
		// The call listener is removed, the player released and the database closed before super.onDestroy.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		playerController.release();
		audioHelper.close();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Only delegates to the superclass; playback state is left as it is.
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Only delegates to the superclass; the button and player are not changed here.
		super.onResume();
	}
}
