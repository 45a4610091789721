/*
 * Plays a textbook lesson's audio beside its timed text lines, with five lesson pages in a
 * ViewPager and a matching strip of five tabs above it. onCreate reads the unit and lesson indices
 * from the launching intent, picks day or night colours, builds the pages and tabs, creates the
 * player and calls loadLesson for page 0. loadLesson builds an audio key from the current tab,
 * unit and lesson, loads or reloads the player and starts a loader thread, while loadLessonLines
 * turns the matching raw text file into list entries and fills timeList with start times. Tab taps
 * and nextTab move currentTab and the pager together, and one click handler drives play and pause,
 * a settings dialog, the explanation toggle and jumps to other screens.
 */
package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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
import com.dormerel.juniorhelp.books.BookExplainActivity;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.DatabaseManager;
import com.dormerel.juniorhelp.common.MyPlaySeekbar;
import com.dormerel.juniorhelp.practice.PracticeActivity;
import com.dormerel.juniorhelp.second.MusicPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The activity is its own click listener, so every clickable view registered in onCreate lands in
 * the single onClick switch below.
 */
public class JjbPlayerBooksActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Text size in the units stored by the settings dialog; loadFontSettings defaults it to 17
	 * when no preference is saved.
	 */
	int textSize;
	Typeface typeface;
	private TextView topMenuTab1;
	private TextView topMenuTab2;
	private TextView topMenuTab3;
	private TextView topMenuTab4;
	private TextView topMenuTab5;
	private ViewPager viewPager;
	private PlayerPagerAdapter pagerAdapter;
	private ArrayList lineList;
	ArrayList<View> pageViews;
	private View playLayout;
	private ImageButton playPauseButton;
	private ImageButton explainToggleButton;
	private ImageView nightImage;
	private TextView explainButton;
	private TextView practiceButton;
	/**
	 * Tag values for playPauseButton: "play" means playback is stopped and the next tap starts it,
	 * "pause" means it is playing and the next tap stops it.
	 */
	public String playTag = "play";
	public String pauseTag = "pause";
	/**
	 * Handed to MusicPlayer in onCreate, so player events come back through this handler.
	 */
	Handler handler = new PlayerBooksHandler(this);
	private PlayerPhoneStateListener phoneListener;
	int normalTextColor;
	int selectTextColor;
	MyPlaySeekbar seekBar; // 播放条
	ListView listView;
	MusicPlayer lessonPlayer; // 播放器
	TextView tipText;
	/**
	 * Letters used only in loadLesson's audio key, one per tab, so tab 2 adds "c" to the key.
	 */
	private String[] tabLabels = { "a", "b", "c", "d", "e" };
	private TextView[] tabViews = new TextView[5]; // 顶部标签
	private PlayerPageChangeListener pageListener;
	ArrayList<String> itemList; // 列表项
	private DatabaseManager databaseManager;
	/**
	 * Start times in milliseconds, one per odd text line, filled and cleared by loadLessonLines;
	 * it must be created in onCreate before the first load.
	 */
	ArrayList<Integer> timeList; // 时间项
	/**
	 * Index of the selected tab, 0 to 4, kept equal to the pager's current page.
	 */
	int currentTab;
	private int normalTabTextColor;
	private int selectTabTextColor;
	private int selectTabBgColor;
	private int normalTabBgColor;
	private int lessonIndex;
	private int unitIndex;
	private String bookName; // 单元名
	private String playKey;
	private boolean nightMode;
	/**
	 * Picks load on the first loadLesson call and reload afterwards; onCreate sets it to true
	 * again just before its first load.
	 */
	private boolean firstLoad = true;
	int lineDrawable = 0;
	PlayBookAdapter lyricAdapter;
	private ImageButton setButton;
	int currentLine;
	long startTime;
	boolean startedFromFirstLine;
	boolean autoPlay;
	/**
	 * Records whether audio was playing when the settings dialog opened, because opening the
	 * dialog stops playback.
	 */
	boolean wasPlaying;
	/**
	 * Whether explanation text is shown; saved under explainControlKey and defaulting to true.
	 */
	boolean explainShown;
	int explainColor;

	/**
	 * 每个字符减一还原文本
	 */
	private static String shiftBackText(String text) {
		// Builds the result one character at a time, lowering each by one code unit, so 'c'
		// becomes 'b'; loadLessonLines looks for "[" and "]" only after this step.
		StringBuffer shiftBuffer = new StringBuffer();
		char[] chars = text.toCharArray();
		int i;
		int length = chars.length;
		for (i = 0; i < length; i++) {
			char shiftedChar = (char) (chars[i] - 1);
			shiftBuffer.append(shiftedChar + "");
		}
		return shiftBuffer.toString();
	}

	/**
	 * 教程提示
	 */
	private void showFlingTipOnce() {
		// The preference defaults to true, so the tip shows on the first tab tap and the stored
		// false keeps it from showing again.
		if (preferences.getBoolean(AppConstants.flingTipKey, true)) {
			showMessageDialog(getResources().getString(R.string.fling_tip), "我知道了");
			preferences.edit().putBoolean(AppConstants.flingTipKey, false).commit();
		}
	}

	/**
	 * 播放时设置暂停按钮
	 */
	private void showPauseButton() {
		// The tag is what onClick reads to choose between starting and stopping, so it must change
		// along with the image.
		playPauseButton.setTag(pauseTag);
		playPauseButton.setImageResource(R.drawable.btn_pause_selector);
	}

	private void updateExplainButton() {
		// The icon shows the action the next tap performs: hide while explanations are visible,
		// show while they are hidden.
		if (explainShown) {
			explainToggleButton
					.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			explainToggleButton
					.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	private ArrayList loadLessonLines() {
		ArrayList list;

		int currentLineNumber;
		String str;
		int timeIdx;
		int dotIdx;

		list = new ArrayList();
		// Clearing first keeps timeList in step with the lines of the lesson being loaded instead
		// of adding to the previous one.
		if (timeList != null)
			timeList.clear();
		Resources localResources = getResources();
		int aId[] = { R.raw.jjb_unitbooka00_00, R.raw.jjb_unitbooka01_00,
				R.raw.jjb_unitbooka02_00, R.raw.jjb_unitbooka03_00,
				R.raw.jjb_unitbooka04_00 };
		int bId[] = { R.raw.jjb_unitbookb00_00, R.raw.jjb_unitbookb01_00,
				R.raw.jjb_unitbookb02_00, R.raw.jjb_unitbookb03_00,
				R.raw.jjb_unitbookb04_00 };
		int cId[] = { R.raw.jjb_unitbookc00_00, R.raw.jjb_unitbookc01_00,
				R.raw.jjb_unitbookc02_00, R.raw.jjb_unitbookc03_00,
				R.raw.jjb_unitbookc04_00 };
		int dId[] = { R.raw.jjb_unitbookd00_00, R.raw.jjb_unitbookd01_00,
				R.raw.jjb_unitbookd02_00, R.raw.jjb_unitbookd03_00,
				R.raw.jjb_unitbookd04_00 };
		int eId[] = { R.raw.jjb_unitbooke00_00, R.raw.jjb_unitbooke01_00,
				R.raw.jjb_unitbooke02_00, R.raw.jjb_unitbooke03_00,
				R.raw.jjb_unitbooke04_00 };
		int resId = -1;
		// The base id comes from the array for the current tab at unitIndex and lessonIndex is
		// added to it, so this relies on the raw ids of one unit being consecutive; unitIndex must
		// be 0 to 4.
		switch (currentTab) {
		case 0:
			resId = aId[unitIndex] + lessonIndex;
			break;
		case 1:
			resId = bId[unitIndex] + lessonIndex;
			break;
		case 2:
			resId = cId[unitIndex] + lessonIndex;
			break;
		case 3:
			resId = dId[unitIndex] + lessonIndex;
			break;
		case 4:
			resId = eId[unitIndex] + lessonIndex;
			break;
		}
		InputStream io = localResources.openRawResource(resId);
		InputStreamReader isr = null;

		if (io != null) {
			try {
				isr = new InputStreamReader(io, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// The reader is closed after the loop, which also closes the underlying stream.
			BufferedReader bufferedReader = new BufferedReader(isr);
			try {
				StringBuffer sb = new StringBuffer();
				currentLineNumber = 0;
				while (true) {
					String line = bufferedReader.readLine();
					if (line == null) {
						break;
					}
					currentLineNumber++;
					str = shiftBackText(line);
					int startIdx;
					int endIdx;
					String timeStr;
					String content;
					// Time is taken from the text between the first "[" and the first "]", and the
					// rest of the line is the content.
					startIdx = str.indexOf("[");
					endIdx = str.indexOf("]");
					// 奇数行为带时间的原文，偶数行为译文
					if (currentLineNumber % 2 == 1) {
						if ((startIdx != -1) && (endIdx != -1)) {
							timeStr = str.substring(startIdx + 1, endIdx);
							content = str.substring(endIdx + 1);
						} else {
							// A line without brackets keeps its whole text as content and gets
							// time 00:00.00, which the formula below turns into -900.
							timeStr = "00:00.00";
							content = str;
						}

						timeIdx = timeStr.indexOf(":");
						dotIdx = timeStr.indexOf(".");
						// Minutes times 60000 plus seconds times 1000 plus hundredths times 10,
						// less 900: "[01:02.50]" gives 60000 + 2000 + 500 - 900 = 61600 ms.
						timeList.add(Integer.valueOf(timeStr
								.substring(dotIdx + 1)) * 10
								+ Integer.valueOf(timeStr.substring(
										timeIdx + 1, dotIdx)) * 1000
								+ Integer.valueOf(timeStr.substring(0,
										timeIdx)) * 60
								* 1000
								- 900);
						sb.append(content.trim());
					} else {
						// The translation is joined to the original with "__*", and only here is
						// the pair added to the list, so each entry holds one original and its
						// translation.
						sb.append("__*" + str.trim());
						list.add(sb.toString());
						sb = new StringBuffer();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bufferedReader.close();
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/*
	 * 内容跳转
	 */
	public final void switchTab(int tab, boolean autoPlay) {
		// Tapping the tab already selected does nothing.
		if (currentTab != tab) {
			highlightTab(tab);
			currentTab = tab;
			// The flag goes to the page listener before setCurrentItem, since ViewPager reports
			// the new page to its listener during that call.
			pageListener.setAutoPlay(autoPlay);
			viewPager.setCurrentItem(currentTab);
		}
	}

	public final void setupList(ListView lv) {
		lv.setAdapter(lyricAdapter);
		lv.setOnItemClickListener(new PlayerBooksItemClickListener(this));

	}

	public final void loadLesson(boolean autoPlay) {
		// Key is jjbBooksPath, tab letter, unitIndex, "_", lessonIndex and extraPath; tab 1, unit
		// 2, lesson 0 gives the path plus "b2_0" plus extraPath.
		playKey = new StringBuilder(String.valueOf(AppConstants.jjbBooksPath))
				.append(tabLabels[currentTab]).append(unitIndex).append("_")
				.append(lessonIndex).append(AppConstants.extraPath).toString();

		currentLine = 0;
		// Playback stops and the button returns to play before the new audio is loaded.
		stopPlayback();
		if (firstLoad) {
			lessonPlayer.load(playKey);
			// Looping is set only on the first load, from playStyleBookKey, where 1 means loop;
			// reload leaves it as it was.
			if (preferences.getInt(AppConstants.playStyleBookKey, 0) == 1)
				lessonPlayer.setLooping(true);
			else
				lessonPlayer.setLooping(false);
		} else {
			lessonPlayer.reload(playKey);
		}
		firstLoad = false;

		(new Thread(new PlayerBooksLoader(this, autoPlay))).start();
	}

	/**
	 * 高亮某一标题
	 */
	public final void highlightTab(int tab) {
		// Every tab is reset to a transparent background and normal text colour first, so only the
		// chosen tab stays highlighted.
		int i = 0;
		for (i = 0; i < tabViews.length; i++) {
			tabViews[i].setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tabViews[i].setTextColor(normalTabTextColor);
		}
		tabViews[tab].setBackgroundColor(selectTabBgColor);
		tabViews[tab].setTextColor(selectTabTextColor);
	}

	/**
	 * 跳转到播放位置
	 */
	public final void seekTo(int seekTimeMs) {
		this.showPauseButton();
		// Playback starts half a second before the requested time and never before zero: 2000 ms
		// seeks to 1500, 300 ms seeks to 0.
		int seekPos = seekTimeMs - 500;

		if (seekPos < 0) {
			seekPos = 0;
		}
		lessonPlayer.seek(seekPos);
	}

	public final void nextTab() {
		// Does nothing on the last tab; otherwise it moves one tab on and has the next page play
		// automatically.
		if (currentTab != tabViews.length - 1) {
			currentTab++;
			highlightTab(currentTab);
			pageListener.setAutoPlay(true);
			viewPager.setCurrentItem(currentTab);
		}
	}

	public final void stopPlayback() {
		this.showPlayButton();
		lessonPlayer.pause();
	}

	/**
	 * Starts playback and shows the pause button.
	 */
	public final void startPlayback() {
		this.showPauseButton();
		lessonPlayer.play();
	}

	/**
	 * 暂停播放情况下设置播放按钮
	 */
	public final void showPlayButton() {
		playPauseButton.setTag(playTag);
		playPauseButton.setImageResource(R.drawable.btn_play_selector);
	}

	public final void loadFontSettings() {
		// Font preference 0 and 1 pick bundled font assets, and any other value leaves typeface
		// null.
		int i = preferences.getInt(AppConstants.textFontKey, 0);
		if (i == 0)
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		else if (i == 1)
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		else
			typeface = null;
		textSize = preferences.getInt(AppConstants.textSizeKey, 17);
	}

	public final ArrayList getLessonLines() {
		// Each call reads and parses the raw file again and clears timeList, so callers get a
		// fresh list every time.
		return loadLessonLines();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each of the five tab taps may show the one-time tip and then switches without autoplay.
		case R.id.play_books_topmenu_tv01: // 标题切换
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
		case R.id.play_playorpause: // 播放与暂停设置
			// Reads the tag, not the image, to decide the action; onCreate sets the first tag
			// through showPlayButton.
			if (playPauseButton.getTag().toString().equals(playTag))
				startPlayback();
			else
				stopPlayback();
			break;
		case R.id.play_set: {
			View view;
			Dialog dialog;
			RadioButton rb;
			Button okbtn;
			Button cancelbtn;
			// The pause tag means audio is playing right now.
			if (playPauseButton.getTag().toString().equals(pauseTag))
				wasPlaying = true;
			else
				wasPlaying = false;
			stopPlayback();
			view = getLayoutInflater().inflate(R.layout.dialog_playset_book,
					null);
			dialog = new Dialog(context, R.style.commondialog);
			okbtn = (Button) view.findViewById(R.id.playdialog_ok);
			cancelbtn = (Button) view.findViewById(R.id.playdialog_cancel);
			View contentLayout = view
					.findViewById(R.id.dialog_content_layout);
			View bottomLayout = view
					.findViewById(R.id.playdialog_bottom);
			ImageView rowLine = (ImageView) view
					.findViewById(R.id.playdialog_row_line);
			// Null checks let the night and day colouring skip any view that the dialog layout
			// does not contain.
			if (nightMode) {
				if (contentLayout != null) {
					contentLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.dark_bg_color));
				}
				if (bottomLayout != null) {
					bottomLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.btn_press_night));
				}
				if (okbtn != null) {
					okbtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (cancelbtn != null) {
					cancelbtn
							.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (rowLine != null) {
					rowLine.setBackgroundColor(context.getResources()
							.getColor(R.color.black));
				}
			} else {
				if (contentLayout != null) {
					contentLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}
				if (bottomLayout != null) {
					bottomLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.bottom_bar_bg_color));
				}
				if (okbtn != null) {
					okbtn.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (cancelbtn != null) {
					cancelbtn
							.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (rowLine != null) {
					rowLine.setBackgroundColor(context.getResources()
							.getColor(R.color.line_grey_color));
				}
			}
			// Each group preselects the button matching its saved value, with the last button of
			// the group taking every value not listed; a saved size of 21, for example, checks the
			// fourth size button.
			int fontType = preferences.getInt(AppConstants.textFontKey, 0);
			if (fontType == 0) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_font01);
			} else if (fontType == 1) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_font02);
			} else {
				rb = (RadioButton) view.findViewById(R.id.playdialog_font03);
			}
			rb.setChecked(true);
			int fontSize = preferences.getInt(AppConstants.textSizeKey, 17);
			if (fontSize == 15) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_size01);
			} else if (fontSize == 17) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_size02);
			} else if (fontSize == 19) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_size03);
			} else {
				rb = (RadioButton) view.findViewById(R.id.playdialog_size04);
			}
			rb.setChecked(true);
			int playStyle = preferences.getInt(AppConstants.playStyleBookKey, 0);
			if (playStyle == 0) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_playstyle01);
			} else if (playStyle == 1) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_playstyle02);
			} else {
				rb = (RadioButton) view.findViewById(R.id.playdialog_playstyle03);
			}
			rb.setChecked(true);
			// No saved time, -1, checks the first button, 15 and 30 check the next two, and
			// anything else checks the fourth.
			int playTime = preferences.getInt("play_time02", -1);
			if (playTime == -1) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_time01);
			} else if (playTime == 15) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_time02);
			} else if (playTime == 30) {
				rb = (RadioButton) view.findViewById(R.id.playdialog_time03);
			} else {
				rb = (RadioButton) view.findViewById(R.id.playdialog_time04);
			}
			rb.setChecked(true);
			// The settings listener gets the dialog view so it can read the checked buttons, and
			// both listeners get the dialog.
			okbtn.setOnClickListener(new PlayDialogSettingsListener(this,
					view, dialog));
			cancelbtn.setOnClickListener(new PlayDialogCancelListener(this,
					dialog));
			dialog.setContentView(view);
			dialog.show();
		}
			break;
		case R.id.play_control_explain:
			this.explainShown = !this.explainShown;
			preferences.edit().putBoolean(AppConstants.explainControlKey, explainShown).commit();
			updateExplainButton();
			// The first visible row is saved before the adapter refresh and restored after it, so
			// changing the row contents does not move the list.
			int firstVisible = listView.getFirstVisiblePosition();
			lyricAdapter.notifyDataSetChanged();
			listView.setSelection(firstVisible);
			break;
		case R.id.topbar_right_tv_jiangjie: // 讲解按钮
			stopPlayback();
			Bundle jiangjie = new Bundle(); // 讲解
			// The intent carries unitIndex under termIndexKey and lessonIndex under unitIndexKey,
			// the same pairing onCreate reads back.
			jiangjie.putInt(AppConstants.termIndexKey, unitIndex);
			jiangjie.putInt(AppConstants.unitIndexKey, lessonIndex);
			jiangjie.putString(AppConstants.unitNameKey, bookName);
			jiangjie.putInt("tag", 1);
			this.openActivity(jiangjie, BookExplainActivity.class);
			break;
		case R.id.topbar_right_tv_practice: // 练习按钮
			stopPlayback();
			Bundle practice = new Bundle(); // 练习
			practice.putInt(AppConstants.termIndexKey, unitIndex);
			practice.putInt(AppConstants.unitIndexKey, lessonIndex);
			this.openActivity(practice, PracticeActivity.class);
			break;
		}
	}

	@Override
	// 创建时行为
	protected void onCreate(Bundle savedInstanceState) {
		String[] titles;
		int i;
		int start;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_books);
		Log.v("info", "play activity create");
		// The screen stays on while this activity is visible, and call state is watched through
		// phoneListener, which onDestroy unregisters.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				phoneListener = new PlayerPhoneStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
		nightMode = AppUtils.isNightMode(this);

		playLayout = findViewById(R.id.play_layout);
		if (!nightMode) {
			lineDrawable = R.drawable.bg_line;
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);

			playLayout.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));

			normalTabTextColor = getResources().getColor(R.color.white);
			selectTabTextColor = getResources().getColor(
					R.color.common_txt_color);
			selectTabBgColor = getResources().getColor(R.color.commonbg_color);
			normalTabBgColor = getResources().getColor(R.color.white); // 白色
			explainColor = getResources().getColor(R.color.explain_color_day);
		} else {
			lineDrawable = R.drawable.line_dark;
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);

			playLayout.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));

			normalTabTextColor = getResources().getColor(
					R.color.dark_normal_play_tab_color);
			selectTabTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			selectTabBgColor = getResources().getColor(R.color.dark_bg_color);
			normalTabBgColor = getResources().getColor(
					R.color.dark_normal_play_tab_color);
			nightImage = (ImageView) findViewById(R.id.seekbar_night_iv);
			nightImage.setVisibility(View.VISIBLE);
			explainColor = getResources().getColor(R.color.explain_color_night);
		}
		Bundle extras = getIntent().getExtras();
		// getExtras is used without a null check, so the launching intent must carry these extras.
		unitIndex = extras.getInt(AppConstants.termIndexKey);
		lessonIndex = extras.getInt(AppConstants.unitIndexKey);
		bookName = extras.getString(AppConstants.unitNameKey);
		databaseManager = new DatabaseManager();
		databaseManager.open(this.context);

		timeList = new ArrayList();
		itemList = new ArrayList();
		lineList = new ArrayList();
		// 顶部切换标题控件
		topMenuTab1 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
		topMenuTab2 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
		topMenuTab3 = (TextView) findViewById(R.id.play_books_topmenu_tv03);
		topMenuTab4 = (TextView) findViewById(R.id.play_books_topmenu_tv04);
		topMenuTab5 = (TextView) findViewById(R.id.play_books_topmenu_tv05);

		tabViews[0] = topMenuTab1;
		tabViews[1] = topMenuTab2;
		tabViews[2] = topMenuTab3;
		tabViews[3] = topMenuTab4;
		tabViews[4] = topMenuTab5;
		// Each lesson index covers six lessons over five tabs, the last tab holding two:
		// lessonIndex 1 gives lesson7 to lesson10 and lesson11-12.
		start = lessonIndex * 6 + 1;
		// 生成标题中文本
		titles = new String[] { "lesson" + start, "lesson" + (start + 1),
				"lesson" + (start + 2), "lesson" + (start + 3),
				"lesson" + (start + 4) + "-" + (start + 5) };
		i = 0;
		while (i < titles.length) {
			tabViews[i].setText(titles[i]);
			tabViews[i].setOnClickListener(this);
			i++;
		}
		tipText = (TextView) findViewById(R.id.play_book_notext_tip_tv);
		LayoutInflater inflater = getLayoutInflater();
		// All five pages come from the same layout; listView is taken from page 0 below.
		View firstView = inflater.inflate(R.layout.viewpager_lv, null);
		View secondView = inflater.inflate(R.layout.viewpager_lv, null);
		View thirdView = inflater.inflate(R.layout.viewpager_lv, null);
		View fourthView = inflater.inflate(R.layout.viewpager_lv, null);
		View fifthView = inflater.inflate(R.layout.viewpager_lv, null);
		pageViews = new ArrayList();
		pageViews.add(firstView);
		pageViews.add(secondView);
		pageViews.add(thirdView);
		pageViews.add(fourthView);
		pageViews.add(fifthView);
		pagerAdapter = new PlayerPagerAdapter(this);
		pageListener = new PlayerPageChangeListener(this);
		pageListener.setAutoPlay(false);
		viewPager = (ViewPager) findViewById(R.id.play_viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(pageListener);
		currentTab = 0;
		seekBar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);

		lyricAdapter = new PlayBookAdapter(this);
		// 初始化播放按钮
		playPauseButton = (ImageButton) findViewById(R.id.play_playorpause);
		explainToggleButton = (ImageButton) findViewById(R.id.play_control_explain);
		setButton = (ImageButton) findViewById(R.id.play_set);

		explainButton = (TextView) findViewById(R.id.topbar_right_tv_jiangjie);
		practiceButton = (TextView) findViewById(R.id.topbar_right_tv_practice);
		String byTextHtml = "<u>讲解</u>";
		explainButton.setText(Html.fromHtml(byTextHtml));
		explainButton.setOnClickListener(this);
		String practiceTextHtml = "<u>练习</u>";
		practiceButton.setText(Html.fromHtml(practiceTextHtml));
		practiceButton.setOnClickListener(this);
		explainButton.setTextColor(normalTabBgColor);
		practiceButton.setTextColor(normalTabBgColor);
		// The explanation and practice links are set up with click listeners but start hidden.
		practiceButton.setVisibility(View.INVISIBLE);
		explainButton.setVisibility(View.INVISIBLE);
		findViewById(R.id.topbar_right_iv_row01).setVisibility(View.INVISIBLE);
		explainShown = preferences.getBoolean(AppConstants.explainControlKey, true);
		updateExplainButton();
		showPlayButton();
		this.setupTopBar(bookName);
		// 设置监听
		playPauseButton.setOnClickListener(this);
		explainToggleButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		// 设置字体模式与字体大小
		loadFontSettings();

		highlightTab(0);
		// The player must exist before loadLesson, since loadLesson calls stopPlayback, which
		// pauses it.
		lessonPlayer = new MusicPlayer(this, handler);
		firstLoad = true;
		listView = (ListView) pageViews.get(0).findViewById(
				R.id.play_listview_item);
		// The first lesson loads without autoplay, matching the page listener's autoplay flag set
		// to false above.
		loadLesson(false);

	}

	// 结束时行为
	@Override
	protected void onDestroy() {
		// The call listener is removed and the player released before the database is closed.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		lessonPlayer.release();

		// Closes the database opened in onCreate before the activity's own teardown.
		databaseManager.close();
		super.onDestroy();
	}

	// 停止时行为
	@Override
	public void onPause() {
		super.onPause();
	}

	// 启动时行为
	@Override
	protected void onResume() {
		super.onResume();
	}
}
