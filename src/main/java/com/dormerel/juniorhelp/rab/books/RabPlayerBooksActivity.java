/*
 * Plays a lesson's audio alongside its text. The text is split across five book tabs in a
 * ViewPager, and each page holds a ListView. onCreate reads the unit and lesson indices from the
 * intent extras, picks day or night colours, builds the five pages and the tab row, and creates
 * the MusicPlayer with a Handler before calling loadPage. loadPage builds the audio key, loads or
 * reloads the audio, and starts a LoadBooksTask thread; loadTimedLines supplies the decoded text
 * and fills timeStamps with millisecond offsets. The play/pause button's tag records whether audio
 * is playing, and onDestroy undoes the call listener, player and database that onCreate set up.
 */
package com.dormerel.juniorhelp.rab.books;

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
 * Registered as the click listener for the tabs, the play, settings and explain-toggle buttons and
 * both top links, so every tap goes through the one switch in onClick.
 */
public class RabPlayerBooksActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	public void onPause() {
		super.onPause();
	}

	// 生命周期
	@Override
    protected void onDestroy() {
		// The call listener is removed and the player released first, then the database helper is
		// closed, before the base class teardown.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		audioController.release();

		this.databaseManager.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 每个字符减一即为解密后的文本
	private static String decodeLine(String encrypted) {
		StringBuffer result = new StringBuffer();
		char[] charArray = encrypted.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			char ch = (char) (charArray[i] - 1);
			result.append(ch + "");
		}
		return result.toString();
	}

	public static void doNothing() {
	}

	long startTime;

	/* -----------------------------------private logic---------------------------- */
	private void showFlingTipOnce() {
		// The preference defaults to true, so the first tab tap ever shows the tip. The commit
		// that follows stores false, and later taps skip it.
		boolean needShow = preferences.getBoolean(AppConstants.flingTipKey, true);
		if (needShow) {
			showMessageDialog(
					getResources().getString(R.string.fling_tip), "我知道了");
			preferences.edit().putBoolean(AppConstants.flingTipKey,
					false).commit();
		}
	}

	boolean autoPlay;
	private ImageView nightOverlay;

    TextView noTextTip;

    /**
     * Indexed by currentTab and placed into bookKey by loadPage, so its order must match the order
     * of the five tabs and of the bookA to bookE tables.
     */
    private String[] tabKeys = { "a", "b", "c", "d", "e" };// 书本tab
	int explainColor;
	private void showPauseButton() {
		// A tag of pauseTag means audio is playing and the button offers pause. onClick reads this
		// tag to decide between starting and stopping playback.
		this.playPauseButton.setTag(pauseTag);
		this.playPauseButton.setImageResource(R.drawable.btn_pause_selector);
	}
	private void updateExplainIcon() {
		// When explanations are shown, the icon offers to hide them, and the reverse.
		if (this.explainVisible) {
			this.explainToggleButton
					.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			this.explainToggleButton
					.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	private int topLinkColor;
	private DatabaseManager databaseManager;
	private String bookKey;
	int normalTextColor;
	int selectTextColor;
	int dividerRes = 0;
	Typeface typeface;
	int fontSize;
	/**
	 * Holds Integer milliseconds, one for each odd line of the lesson file. loadTimedLines clears
	 * it and refills it on each call, so it always describes the most recently parsed lesson.
	 */
	ArrayList timeStamps;
	ArrayList lineTexts;
	private ArrayList<String> notes;
	private int selectTabBgColor;
	private int selectTabTextColor;
	private int normalTabTextColor;
	private int unitIndex;
	private int lessonIndex;
	ListView listView;

	public String playTag = "play";
	public String pauseTag = "pause";
	/**
	 * Reset to 0 by loadPage each time a new page is loaded.
	 */
	int lineIndex;
	BookListAdapter lineAdapter;
	// 当前tab下标
	int currentTab;
	boolean explainVisible;
	// ---服务专用变量--
	MusicPlayer audioController;// MusicPlayer播放
	private ImageButton playPauseButton;
	private ImageButton explainToggleButton;
	private ImageButton settingsButton;
	private TextView explainButton;
	private TextView practiceButton;

	boolean wasPaused;
	boolean isPlaying;
	// 打开设置对话框前是否正在播放
	boolean resumeAfterSettings;

	/**
	 * Returns one display string per pair of file lines and appends one timestamp per odd line to
	 * timeStamps as a side effect. The file is chosen by currentTab, unitIndex and lessonIndex.
	 * unitIndex must be 0 to 5 to fit the six-entry tables.
	 */
	private ArrayList<String> loadTimedLines() {// 获取有时间戳和不带时间戳的字符串
		ArrayList<String> displayList = new ArrayList<String>();
		if (timeStamps != null) {
			timeStamps.clear();
		}
		Resources resources = this.getResources();
		int[] bookA = new int[] { R.raw.rab_unitbooka00_00,
				R.raw.rab_unitbooka01_00, R.raw.rab_unitbooka02_00,
				R.raw.rab_unitbooka03_00, R.raw.rab_unitbooka04_00,
				R.raw.rab_unitbooka05_00 };
		int[] bookB = new int[] { R.raw.rab_unitbookb00_00,
				R.raw.rab_unitbookb01_00, R.raw.rab_unitbookb02_00,
				R.raw.rab_unitbookb03_00, R.raw.rab_unitbookb04_00,
				R.raw.rab_unitbookb05_00 };
		int[] bookC = new int[] { R.raw.rab_unitbookc00_00,
				R.raw.rab_unitbookc01_00, R.raw.rab_unitbookc02_00,
				R.raw.rab_unitbookc03_00, R.raw.rab_unitbookc04_00,
				R.raw.rab_unitbookc05_00 };
		int[] bookD = new int[] { R.raw.rab_unitbookd00_00,
				R.raw.rab_unitbookd01_00, R.raw.rab_unitbookd02_00,
				R.raw.rab_unitbookd03_00, R.raw.rab_unitbookd04_00,
				R.raw.rab_unitbookd05_00 };
		int[] bookE = new int[] { R.raw.rab_unitbooke00_00,
				R.raw.rab_unitbooke01_00, R.raw.rab_unitbooke02_00,
				R.raw.rab_unitbooke03_00, R.raw.rab_unitbooke04_00,
				R.raw.rab_unitbooke05_00 };
		// Stays -1 if currentTab falls outside 0 to 4, because the default branch sets nothing.
		int resId = -1;
		switch (currentTab) {
		case 0:
			// The lesson's resource is found by offset from the unit's base id. For example,
			// unitIndex 2 and lessonIndex 1 give bookA[2] + 1. This relies on the ids of a unit's
			// lessons being consecutive.
			resId = bookA[unitIndex] + lessonIndex;
			break;
		case 1:
			resId = bookB[unitIndex] + lessonIndex;
			break;
		case 2:
			resId = bookC[unitIndex] + lessonIndex;
			break;
		case 3:
			resId = bookD[unitIndex] + lessonIndex;
			break;
		case 4:
			resId = bookE[unitIndex] + lessonIndex;
			break;
		default:
			break;
		}
		InputStream inputStream = resources.openRawResource(resId);
		/*** 1.以下是读取含时间戳的内置文件 ***/
		if (inputStream != null) {
			InputStreamReader inputReader = null;
			try {
				// Lines are read as UTF-8 and then decoded by decodeLine.
				inputReader = new InputStreamReader(inputStream, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuffer displayLine = new StringBuffer();// 付给每个带时间戳的文本片段值
			int lineCount = 0;
			try {
				// Lines are handled in pairs: an odd line carries a bracketed time and the first
				// text, and the following even line carries the second text.
				while ((line = bufReader.readLine()) != null) {// 读取每行数据
					lineCount++;
					String decodedTextL = decodeLine(line);// 解密此行文本
					String indexString = "00:00.00";
					int openBracket = decodedTextL.indexOf("[");
					int closeBracket = decodedTextL.indexOf("]");
					if (lineCount % 2 == 1) {
						if (openBracket != -1 && closeBracket != -1) {
							indexString = decodedTextL.substring(openBracket + 1, closeBracket);
							// Only the text after the first ']' is kept for display.
							decodedTextL = decodedTextL.substring(closeBracket + 1);
						}
						int indexOfColon = indexString.indexOf(":");
						int indexOfDot = indexString.indexOf(".");
						// The time is split at the first ':' and the first '.', giving minutes,
						// seconds and hundredths.
						int min = Integer.valueOf(indexString.substring(0,
								indexOfColon));
						int second = Integer.valueOf(indexString.substring(
								indexOfColon + 1, indexOfDot));
						int hundred = Integer.valueOf(indexString
								.substring(indexOfDot + 1));
						// Every offset is moved 900 ms earlier. For example, "01:02.50" gives
						// 60000 + 2000 + 500 - 900 = 61600. The default "00:00.00" gives -900.
						int tsvalue = min * 60 * 1000 + second * 1000 + hundred * 10 - 900;
						timeStamps.add(tsvalue);
						displayLine.append(decodedTextL.trim());
					} else {
						// The pending odd-line text and this line are joined with "__*" into one
						// entry, and the buffer restarts. A final odd line with no partner adds a
						// timestamp but no entry.
						displayList.add(displayLine.append(
								"__*" + decodedTextL.trim()).toString());
						displayLine = new StringBuffer();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The buffered reader is closed before the underlying stream reader.
			try {
				bufReader.close();
				inputReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return displayList;
	}

	/* -----------------------------------自定义方法------------------------------ */
	public final void switchTab(int index, boolean autoplay) {
		// Tapping the tab that is already current does nothing. Otherwise the pager move is left
		// to the pager and pageListener, which is set as its page change listener in onCreate;
		// this method does not load the page itself.
		if (currentTab != index) {
			highlightTab(index);
			currentTab = index;
			this.pageListener.setAutoPlay(autoplay);
			pager.setCurrentItem(currentTab);
		}
	}

	public final void bindListView(ListView listView) {// 列表显示数据
		listView.setAdapter(lineAdapter);
		listView.setOnItemClickListener(new PlayBookItemClickListener(this));
	}

	public final void loadPage(boolean autoPlay) {
		// For example, tab 0, unit 2 and lesson 1 give rabBooksPath + "a2_1" + extraPath.
		bookKey = AppConstants.rabBooksPath + tabKeys[currentTab] + unitIndex
				+ "_" + lessonIndex + AppConstants.extraPath;
		lineIndex = 0;
		stopPlayback();// 加载此页面前，如果有语音正在播放，要停止播放
		// The first call uses load and applies the loop setting. Later calls use reload, which
		// keeps whatever looping was set before.
		if (firstLoad) {
			audioController.load(bookKey);// 第一次加载本页面时加载语音
			int style = preferences.getInt(AppConstants.playStyleBookKey, 0);
			// Play style 1 loops the audio. Any other stored value plays it once.
			if (style == 1) {
				audioController.setLooping(true);
			} else {
				audioController.setLooping(false);
			}
		} else {
			audioController.reload(bookKey);// 重新加载语音
		}
		firstLoad = false;
		// Parsing runs on a new thread in LoadBooksTask, which receives the autoPlay flag for this
		// page.
		new Thread(new LoadBooksTask(RabPlayerBooksActivity.this, autoPlay)).start();
	}

	public final void highlightTab(int index) {
		// All five tabs are reset to a transparent background and the normal colour, so exactly
		// one tab shows the selected style afterwards.
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			tabViews[i].setTextColor(normalTabTextColor);
		}
		tabViews[index].setBackgroundColor(selectTabBgColor);
		tabViews[index].setTextColor(selectTabTextColor);
	}

	public final void seekTo(int position) {// 提前500毫秒跳转并播放
		showPauseButton();
		// Seeking lands 500 ms before the requested position, clamped at 0. For example, 300 gives
		// -200 and then 0, and 61600 gives 61100.
		position = position - 500;
		position = position < 0 ? 0 : position;
		audioController.seek(position);
	}

	public final void nextTab() {// 自动播放下一个
		// Tab 4 is the last of five, so autoplay stops advancing there.
		if (currentTab != 4) {// 最后一个tab后不再继续
			currentTab++;
			highlightTab(currentTab);
			this.pageListener.setAutoPlay(true);
			pager.setCurrentItem(currentTab);
		}
	}

	public final void stopPlayback() {// 停止播放并暂停音乐
		this.showPlayButton();
		audioController.pause();
	}

	public final void startPlayback() {// 显示暂停按钮并播放音乐
		this.showPauseButton();
		audioController.play();
	}

	public final void showPlayButton() {
		this.playPauseButton.setTag(playTag);
		this.playPauseButton.setImageResource(R.drawable.btn_play_selector);
	}

	MyPlaySeekbar seekBar;
	private boolean nightMode;

	/* ----------------------文字大小等设置--------------------------------- */
	public final void applyFontSettings() {
		int fontId = this.preferences.getInt(AppConstants.textFontKey, 0);
		if (fontId == 0) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (fontId == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		fontSize = this.preferences.getInt(AppConstants.textSizeKey, 17);
	}

	public final ArrayList getLines() {
		return this.loadTimedLines();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_right_tv_practice: {// 跳转到练习界面
			stopPlayback();
			Bundle bundle = new Bundle();
			bundle.putInt(AppConstants.termIndexKey, unitIndex);
			bundle.putInt(AppConstants.unitIndexKey, lessonIndex);
			openActivity(bundle, PracticeActivity.class);
			break;
		}
		case R.id.topbar_right_tv_jiangjie: {// 跳转到讲解界面
			stopPlayback();
			Bundle bundle = new Bundle();
			bundle.putInt(AppConstants.termIndexKey, unitIndex);
			bundle.putInt(AppConstants.unitIndexKey, lessonIndex);
			bundle.putString(AppConstants.unitNameKey, explainTitle);
			bundle.putInt("tag", 1);
			openActivity(bundle, BookExplainActivity.class);
			break;
		}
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
		case R.id.play_playorpause:
			// The tag set by showPlayButton or showPauseButton decides the toggle. Each branch
			// also updates the tag through startPlayback or stopPlayback.
			if (playPauseButton.getTag().toString().equals(playTag)) {
				startPlayback();
				break;
			}
			stopPlayback();
			break;
		case R.id.play_set: {// 播放设置对话框
			// Records whether audio was playing, because playback is stopped while the dialog is
			// open.
			if (playPauseButton.getTag().toString().equals(pauseTag)) {
				resumeAfterSettings = true;
			} else {
				resumeAfterSettings = false;
			}
			stopPlayback();
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_playset_book, null);
			Dialog dialog = new Dialog(context, R.style.commondialog);
			Button okButton = (Button) dialogView.findViewById(R.id.playdialog_ok);
			Button cancelButton = (Button) dialogView.findViewById(R.id.playdialog_cancel);
			View contentLayout = dialogView.findViewById(R.id.dialog_content_layout);
			View bottomLayout = dialogView.findViewById(R.id.playdialog_bottom);
			ImageView rowLine = (ImageView) dialogView.findViewById(R.id.playdialog_row_line);
			if (nightMode) {
				if (contentLayout != null) {
					contentLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.dark_bg_color));
				}
				if (bottomLayout != null) {
					bottomLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.btn_press_night));
				}
				if (okButton != null) {
					okButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (cancelButton != null) {
					cancelButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (rowLine != null) {
					rowLine.setBackgroundColor(context.getResources().getColor(R.color.black));
				}
			} else {
				if (contentLayout != null) {
					contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
				if (bottomLayout != null) {
					bottomLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.bottom_bar_bg_color));
				}
				if (okButton != null) {
					okButton.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (cancelButton != null) {
					cancelButton.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (rowLine != null) {
					rowLine.setBackgroundColor(context.getResources()
							.getColor(R.color.line_grey_color));
				}
			}
			// Each radio group is preselected from the stored preference. Any value outside the
			// listed ones checks the last button of its group.
			int fontId = preferences.getInt(AppConstants.textFontKey, 0);
			(fontId == 0 ? (RadioButton) dialogView.findViewById(R.id.playdialog_font01)
					: fontId == 1 ? (RadioButton) dialogView.findViewById(R.id.playdialog_font02)
					: (RadioButton) dialogView.findViewById(R.id.playdialog_font03))
					.setChecked(true);
			int size = preferences.getInt(AppConstants.textSizeKey, 17);
			(size == 15 ? (RadioButton) dialogView.findViewById(R.id.playdialog_size01)
					: size == 17 ? (RadioButton) dialogView.findViewById(R.id.playdialog_size02)
					: size == 19 ? (RadioButton) dialogView.findViewById(R.id.playdialog_size03)
					: (RadioButton) dialogView.findViewById(R.id.playdialog_size04))
					.setChecked(true);
			int playStyle = preferences.getInt(AppConstants.playStyleBookKey, 0);
			(playStyle == 0 ? (RadioButton) dialogView.findViewById(R.id.playdialog_playstyle01)
					: playStyle == 1
					? (RadioButton) dialogView.findViewById(R.id.playdialog_playstyle02)
					: (RadioButton) dialogView.findViewById(R.id.playdialog_playstyle03))
					.setChecked(true);
			// Read from its own literal key with a default of -1, which checks the first time
			// option.
			int playTime = preferences.getInt("play_time02", -1);
			(playTime == -1 ? (RadioButton) dialogView.findViewById(R.id.playdialog_time01)
					: playTime == 15 ? (RadioButton) dialogView.findViewById(R.id.playdialog_time02)
					: playTime == 30 ? (RadioButton) dialogView.findViewById(R.id.playdialog_time03)
					: (RadioButton) dialogView.findViewById(R.id.playdialog_time04))
					.setChecked(true);
			// The confirm listener receives the inflated view and the dialog. The cancel listener
			// receives only the dialog.
			okButton.setOnClickListener(new PlayDialogConfirmListener(this, dialogView, dialog));
			cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
			dialog.setContentView(dialogView);
			dialog.show();
			break;
		}
		case R.id.play_control_explain: {// 切换讲解是否显示
			// The new state is committed to preferences so the next onCreate reads it back as the
			// default.
			explainVisible = !explainVisible;
			preferences.edit().putBoolean(AppConstants.explainControlKey, explainVisible).commit();
			updateExplainIcon();
			// notifyDataSetChanged can move the list, so the first visible row is saved first and
			// restored afterwards.
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			lineAdapter.notifyDataSetChanged();
			listView.setSelection(firstVisiblePosition);
			break;
		}
		default:
			break;
		}
	}

	private String explainTitle;

	private View playLayout;// 根layout

	private BookPagerAdapter pagerAdapter;// ViewPager适配器
	private ViewPager pager;
	/**
	 * Created during field initialisation, so it exists before onCreate passes it to the
	 * MusicPlayer.
	 */
	Handler handler = new PlayerBooksHandler(this);

	private TextView[] tabViews = new TextView[5];
	ArrayList pageViews;
	/**
	 * Lets loadPage choose between load and reload. onCreate sets it to true again before the
	 * first loadPage.
	 */
	private boolean firstLoad = true;
	private BookPageChangeListener pageListener;
	private TextView topTab1;
	private TextView topTab2;
	private TextView topTab3;
	private TextView topTab4;
	private TextView topTab5;
	private CallStateListener callListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play_books);
		Log.v("info", "play activity create");

		// 屏幕保持常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is stored in callListener at registration, so onDestroy can unregister that
		// same object.
		tm.listen(callListener = new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);

		/** ----------基本界面配置,和夜间模式 *----------------------------------*/
		nightMode = AppUtils.isNightMode(this);
		playLayout = findViewById(R.id.play_layout);// 找布局

		if (nightMode) {// 根据当前模式配置显示首选项
			dividerRes = R.drawable.line_dark;
			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			playLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			normalTabTextColor = getResources().getColor(R.color.dark_normal_play_tab_color);
			selectTabTextColor = getResources().getColor(R.color.dark_select_text_color);
			selectTabBgColor = getResources().getColor(R.color.dark_bg_color);
			topLinkColor = getResources().getColor(R.color.dark_normal_play_tab_color);

			nightOverlay = (ImageView) findViewById(R.id.seekbar_night_iv);
			nightOverlay.setVisibility(View.VISIBLE);

			explainColor = this.getResources().getColor(R.color.explain_color_night);
		} else {
			dividerRes = R.drawable.bg_line;

			normalTextColor = getResources().getColor(R.color.dialog_title_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			playLayout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
			normalTabTextColor = getResources().getColor(R.color.white);
			selectTabTextColor = getResources().getColor(R.color.common_txt_color);
			selectTabBgColor = getResources().getColor(R.color.commonbg_color);
			topLinkColor = getResources().getColor(R.color.white);

			explainColor = this.getResources().getColor(R.color.explain_color_day);
		}

		// --A. 基本操作
		Bundle params = this.getIntent().getExtras();
		// The extras must be present. termIndexKey supplies unitIndex, which indexes the six-entry
		// tables, and unitIndexKey supplies lessonIndex, which is added to resource ids.
		this.unitIndex = params.getInt(AppConstants.termIndexKey);
		this.lessonIndex = params.getInt(AppConstants.unitIndexKey);
		this.explainTitle = params.getString(AppConstants.unitNameKey);

		databaseManager = new DatabaseManager();
		databaseManager.open(context);
		timeStamps = new ArrayList();// 装音频时间戳集合
		lineTexts = new ArrayList();
		this.notes = new ArrayList<String>();// 填充

		// 为每个button设置监听器，所以显示文本内容
		topTab1 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
		topTab2 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
		topTab3 = (TextView) findViewById(R.id.play_books_topmenu_tv03);
		topTab4 = (TextView) findViewById(R.id.play_books_topmenu_tv04);
		topTab5 = (TextView) findViewById(R.id.play_books_topmenu_tv05);

		tabViews[0] = topTab1;
		tabViews[1] = topTab2;
		tabViews[2] = topTab3;
		tabViews[3] = topTab4;
		tabViews[4] = topTab5;

		int topMenuTitleIds[] = {
				R.array.rab_book_play_top_memu_title_array00_00,
				R.array.rab_book_play_top_memu_title_array01_00,
				R.array.rab_book_play_top_memu_title_array02_00,
				R.array.rab_book_play_top_memu_title_array03_00,
				R.array.rab_book_play_top_memu_title_array04_00,
				R.array.rab_book_play_top_memu_title_array05_00};
        // The tab titles use the same base-plus-offset rule as the text files: the unit's array id
        // plus lessonIndex.
        int unitId = topMenuTitleIds[unitIndex];
		int titlesArrayId = unitId + lessonIndex;
        String[] titles = this.getResources()
				.getStringArray(titlesArrayId);

		// Only as many tabs as there are titles get text and a click listener. The array must hold
		// at most five entries to fit tabViews.
		for (int i = 0; i < titles.length; i++) {
			tabViews[i].setText(titles[i]);// 根据章节显示每个课程内容
			tabViews[i].setOnClickListener(this);// 此页面会执行 onClick()
		}

        // ======================================= 下面是显示课程和滑动界面的关键技术==================================
        noTextTip=(TextView)findViewById(R.id.play_book_notext_tip_tv);
        // Five identical pages are inflated from viewpager_lv, one for each tab, and collected in
        // pageViews.
        LayoutInflater mLi = getLayoutInflater();
		View view1 = mLi.inflate(R.layout.viewpager_lv, null);// 根据viewpager_lv.xml生成一个内容View
		View view2 = mLi.inflate(R.layout.viewpager_lv, null);
		View view3 = mLi.inflate(R.layout.viewpager_lv, null);
		View view4 = mLi.inflate(R.layout.viewpager_lv, null);
		View view5 = mLi.inflate(R.layout.viewpager_lv, null);
		// 5个View的各个页面
		// 用来存储各个页面的List，基本操作都是在这里进行的
		pageViews = new ArrayList();
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		pageViews.add(view5);
		// PagerAdapter 方法：getCount() instantiateItem() destroyItem()
		pagerAdapter = new BookPagerAdapter(RabPlayerBooksActivity.this);
		pageListener = new BookPageChangeListener(this);
		pageListener.setAutoPlay(false);// 添加默认播放参数
		// ViewPager一些基本方法
		pager = (ViewPager) findViewById(R.id.play_viewpager);// 找到整个列表所有页面
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(pageListener);
		currentTab = 0;

        this.seekBar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);
		lineAdapter = new BookListAdapter(this);
		playPauseButton = (ImageButton) findViewById(R.id.play_playorpause);// 播放显示
		explainToggleButton = (ImageButton) findViewById(R.id.play_control_explain);// 切换讲解是否显示按钮
		settingsButton = (ImageButton) findViewById(R.id.play_set);
		explainButton = (TextView) findViewById(R.id.topbar_right_tv_jiangjie);// 讲解画面按钮
		practiceButton = (TextView) findViewById(R.id.topbar_right_tv_practice);// 跳转到练习界面按钮
		explainButton.setText(Html.fromHtml("<u>讲解</u>"));// 添加下划线
		explainButton.setOnClickListener(this);
		practiceButton.setText(Html.fromHtml("<u>练习</u>"));// 添加下划线
		practiceButton.setOnClickListener(this);
		this.explainButton.setTextColor(this.topLinkColor);
		this.practiceButton.setTextColor(this.topLinkColor);
		// Both top links and the row icon are hidden here, although they keep their click
		// listeners.
		this.practiceButton.setVisibility(View.INVISIBLE);
		this.explainButton.setVisibility(View.INVISIBLE);
		this.findViewById(R.id.topbar_right_iv_row01).setVisibility(View.INVISIBLE);
		// 设置工具栏显示

		this.explainVisible = this.preferences.getBoolean(
				AppConstants.explainControlKey, true);// 如果讲解尚未设置值，则默认为true
		// explainVisible has already been read from preferences, defaulting to true, so the icon
		// matches the saved state.
		this.updateExplainIcon();// 初始化ICON
		this.showPlayButton();// 设置显示播放图片
		this.setupTopBar(explainTitle);// 显示顶部标题

		playPauseButton.setOnClickListener(this);
		explainToggleButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		this.applyFontSettings();
		this.highlightTab(0);

		// Must be created before loadPage, because loadPage calls stopPlayback and then load on
		// it.
		audioController = new MusicPlayer(this, handler);//用来真正播放音乐

		firstLoad = true;
		// Only the first page's list is fetched here, matching currentTab 0.
		listView = (ListView) ((View) pageViews.get(0)).findViewById(R.id.play_listview_item);// 第一页的列表
		// The first load passes false, so the lesson does not start playing on its own.
		this.loadPage(false);//根据页面解析文本
	}

}
