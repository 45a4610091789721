/*
 * Plays a lesson's audio on an Android screen next to its timed text lines, which are shown in a
 * list through PlayBookAdapter. onCreate reads the term, unit, title, audio path and raw resource
 * id from the intent extras, picks day or night colours, loads the audio into a MusicPlayer that
 * reports to handler, and starts a background runnable behind a loading indicator. loadLyrics
 * turns the raw resource into millisecond time tags and paired text lines, and posts the lines to
 * handler. The play/pause button's tag holds the playback state that onClick reads, while the
 * settings dialog and the explain toggle read and write shared preferences.
 */
package com.dormerel.juniorhelp.njb.book;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.MyPlaySeekbar;
import com.dormerel.juniorhelp.common.WordDatabase;
import com.dormerel.juniorhelp.second.MusicPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NjbPlayerBookActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag value meaning the button currently shows the play icon, so playback is paused or not yet
	 * started; onClick compares against it to decide whether to start or pause.
	 */
	public String TAG_PLAY = "play";

	public String TAG_PAUSE = "pause";

	private WordDatabase wordDatabase;

	private CallStateListener callListener;

	private String title;

	ListView listView;

	private ImageButton setButton;

	private ImageView playPauseButton;

	private ImageButton explainButton;

	/**
	 * Set to zero in onCreate before the player is created.
	 */
	long elapsedTime;

	MyPlaySeekbar seekbar;

	int termIndex;

	int rawResId;

	int currentIndex;

	int lessonIndex;

	MusicPlayer lyricPlayer;

	/**
	 * Start times in milliseconds, one per odd line of the lyric resource; cleared and refilled by
	 * loadLyrics and created in onCreate before the loader thread starts.
	 */
	ArrayList<Integer> timeTags;

	ArrayList<String> texts;

	PlayBookAdapter adapter;

	/**
	 * Drawable id for list row separators, chosen in onCreate by night mode; 0 until then.
	 */
	int lineDrawable = 0;

	private String filePath;

	private boolean nightMode;

	private ImageView nightSeekbarImage;

	private int highlightColor;

	int normalTextColor;

	int selectTextColor;

	private int playTabColor;

	int explainColor;

	int flipperIndex;

	ViewFlipper flipper;

	/**
	 * Starts true; nothing in this class changes it.
	 */
	boolean firstLaunch = true;

	/**
	 * Restored from explainControlKey in onCreate and flipped by the explain button, which also
	 * saves it back.
	 */
	boolean explainHidden = true;

	/**
	 * Shifts every character down by one code unit, so the resource stores each character one
	 * above its plain value; the brackets and separators that loadLyrics looks for are found only
	 * after this shift.
	 */
	private String decode(String string) {
		StringBuffer buffer = new StringBuffer();

		char[] array = string.toCharArray();

		// 每个字符减一还原
		for (int i = 0; i < array.length; i++) {
			char ch = (char) (array[i] - 1);
			buffer.append(ch + "");
		}

		return buffer.toString();
	}

	/**
	 * Keeps the explain button icon in step with explainHidden; called after restoring the flag
	 * and after each toggle.
	 */
	private void updateExplainIcon() {
		if (explainHidden)
			explainButton.setImageResource(R.drawable.ic_play_hidden_explain);
		else
			explainButton.setImageResource(R.drawable.ic_play_show_explain);
	}

	/**
	 * Receives messages from the MusicPlayer built in onCreate and the what-200 message carrying
	 * the parsed lines from loadLyrics.
	 */
	Handler handler = new PlayHandler(this);

	private void showFirstWordTip() {
		// The tip needs all of these: readTipCountKey still 0, term index 3, lesson index 0, and
		// playWordTermKey not yet set.
		if (preferences.getInt(AppConstants.readTipCountKey, 0) == 0) {

			// 如果没显示过就显示提示
			if (termIndex == 3 && lessonIndex == 0 && !preferences.getBoolean(AppConstants.playWordTermKey, false)) {
				// The flag is committed before the dialog opens, so the tip appears at most once
				// even if play or seek is pressed again.
				preferences.edit().putBoolean(AppConstants.playWordTermKey, true).commit();

				showMessageDialog(getResources().getString(R.string.term3_word_read_tip), "我知道了");
			}
		}

	}

	private void showPauseButton() {
		playPauseButton.setTag(TAG_PAUSE);
		playPauseButton.setImageResource(R.drawable.btn_pause_selector);
	}

	/**
	 * Attaches the shared adapter and a row click listener to the given list; the adapter must
	 * already exist, which onCreate ensures.
	 */
	public final void bindListView(ListView listView) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Switches the button to the pause state before seeking, so onClick treats the next press as a
	 * pause. Positions under 500 ms go to 0, for example 300 becomes 0, while 2000 becomes 1500.
	 */
	public final void seekToPosition(int position) {
		// 首次点击听的时候，将提示框显示出来
		showFirstWordTip();

		showPauseButton();
		if (position - 500 < 0)
			position = 0; // 为开头
		else
			position = position - 500; // 先提前500毫秒
		lyricPlayer.seek(position);
	}

	/**
	 * Reads the raw resource as UTF-8, two lines per entry: an odd line holding a [mm:ss.xx] tag
	 * plus text, then an even line whose text is joined to it after "__*". Each tag becomes
	 * milliseconds minus 300; for example [01:02.50] gives 500 + 2000 + 60000 - 300 = 62200. An
	 * odd line without brackets counts as 00:00.00, giving -300.
	 */
	public final void loadLyrics() {
		int count = 0;

		ArrayList lines = new ArrayList();

		// timeTags is reused between loads, so it is emptied here; lines is always a fresh list.
		if (timeTags != null)
			timeTags.clear();

		InputStream inputStream = getResources().openRawResource(rawResId);

		InputStreamReader inputStreamReader = null;

		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		BufferedReader reader = new BufferedReader(inputStreamReader);

		String line;

		try {
			// 解码每一句句子
			StringBuffer textBuffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				count++;
				line = decode(line);

				int start = line.indexOf("[");
				int end = line.indexOf("]");

				// count is 1-based, so the 1st, 3rd, 5th... lines carry the time tag. A trailing
				// odd line adds a time tag but leaves its text in textBuffer, so it adds no entry
				// to lines.
				if (count % 2 == 1) {
					String timeTag = "00:00.00";
					if (start != -1 && end != -1) {
						timeTag = line.substring(start + 1, end);
						line = line.substring(end + 1);
					}

					int minuteIndex = timeTag.indexOf(":");
					int secondIndex = timeTag.indexOf(".");

					// Minutes, seconds and hundredths are split at the first ':' and '.'; a tag
					// without them makes Integer.valueOf throw, and that exception is not caught
					// here.
					int minute = Integer.valueOf(timeTag.substring(0,
							minuteIndex));
					int second = Integer.valueOf(timeTag.substring(
							minuteIndex + 1, secondIndex));
					int hundredths = Integer.valueOf(timeTag
							.substring(secondIndex + 1));

					int result = hundredths * 10;
					result += second * 1000;
					result += minute * 1000 * 60;
					result -= 300;
					timeTags.add(result);

					textBuffer = textBuffer.append(line.trim());
				} else {
					String text = textBuffer.append("__*" + line.trim())
							.toString();
					lines.add(text);
					textBuffer = new StringBuffer();
				}
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			reader.close();
			inputStreamReader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// The parsed lines go to handler with what = 200 so they are handled on the thread that
		// owns handler rather than the loading thread.
		Message msg = handler.obtainMessage(200, lines);

		msg.sendToTarget();
	}

	/**
	 * Does nothing once onDestroy has cleared lyricPlayer; otherwise the play icon is shown before
	 * the player pauses.
	 */
	public final void pausePlayback() {
		if (lyricPlayer != null) {
			showPlayButton();
			lyricPlayer.pause();
		}
	}

	public final void startPlayback() {
		// 首次点击听的时候，将提示框显示出来
		showFirstWordTip();

		showPauseButton();
		lyricPlayer.play();
	}

	public final void showPlayButton() {
		playPauseButton.setTag(TAG_PLAY);
		playPauseButton.setImageResource(R.drawable.btn_play_selector);
	}

	public final void showControlTips() {
		// On the first open, the words tip is shown and both flags are cleared, so the
		// control-explain tip never follows it; on later opens the control tip is shown once while
		// its flag is still true.
		if (preferences.getBoolean(AppConstants.firstOpenPlayWordsKey, true)) {
			showMessageDialog(
					getResources().getString(R.string.playtip_words), "我知道了");
			preferences.edit()
					.putBoolean(AppConstants.firstOpenPlayWordsKey, false)
					.commit();
			preferences.edit()
					.putBoolean(AppConstants.controlAddTipWordKey, false)
					.commit();
		} else if (preferences.getBoolean(AppConstants.controlAddTipWordKey, true)) {
			showMessageDialog(
					getResources().getString(R.string.control_explain_tip),
					"我知道了");
			preferences.edit()
					.putBoolean(AppConstants.controlAddTipWordKey, false)
					.commit();
		}

	}

	/**
	 * Font setting 0 selects segoeui, 1 selects genar, and any other value leaves typeface null;
	 * the text size defaults to 17.
	 */
	public final void loadFontSettings() {
		int fontType = preferences.getInt(AppConstants.textFontKey, 0);
		if (fontType == 0)
			typeface = Typeface
					.createFromAsset(getAssets(), "font/segoeui.ttf");
		else if (fontType == 1)
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		else
			typeface = null;

		fontSize = preferences.getInt(AppConstants.textSizeKey, 17);
	}

	Typeface typeface;

	int fontSize;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_playorpause:
			// The tag, not the player, decides the action: "play" starts playback, anything else
			// pauses it.
			if (playPauseButton.getTag().toString().equals(TAG_PLAY)) {
				startPlayback();
			} else {
				pausePlayback();
			}
			break;
		case R.id.play_set:
			// Checked before pausePlayback, because pausing resets the tag to "play" and would
			// lose whether audio was running.
			if (playPauseButton.getTag().toString().equals(TAG_PAUSE)) {
				wasPlaying = true;
			} else {
				wasPlaying = false;
			}

			pausePlayback();

			// 显示设置框
			LayoutInflater inflater = getLayoutInflater();
			View setView = inflater.inflate(R.layout.dialog_playset_word, null);
			final Dialog dialog = new Dialog(context,
					R.style.commondialog);
			Button okBtn = (Button) setView.findViewById(R.id.playdialog_ok);
			Button cancelBtn = (Button) setView
					.findViewById(R.id.playdialog_cancel);

			View layoutContent = setView
					.findViewById(R.id.dialog_content_layout);
			View layoutBottom = setView.findViewById(R.id.playdialog_bottom);
			ImageView line = (ImageView) setView
					.findViewById(R.id.playdialog_row_line);
			// The ok button, cancel button, content area, bottom bar and divider are each styled
			// only if found in the dialog layout.
			if (nightMode) {
				if (layoutContent != null) {
					layoutContent.setBackgroundColor(context.getResources()
							.getColor(R.color.dark_bg_color));
				}
				if (layoutBottom != null) {
					layoutBottom.setBackgroundColor(context.getResources()
							.getColor(R.color.btn_press_night));
				}
				if (okBtn != null) {
					okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (cancelBtn != null) {
					cancelBtn
							.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (line != null) {
					line.setBackgroundColor(context.getResources().getColor(
							R.color.black));
				}
			} else {
				if (layoutContent != null) {
					layoutContent.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}
				if (layoutBottom != null) {
					layoutBottom.setBackgroundColor(context.getResources()
							.getColor(R.color.bottom_bar_bg_color));
				}
				if (okBtn != null) {
					okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (cancelBtn != null) {
					cancelBtn
							.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (line != null) {
					line.setBackgroundColor(context.getResources().getColor(
							R.color.line_grey_color));
				}
			}

			// 字体
			int fontTag = preferences.getInt(AppConstants.textFontKey, 0);
			RadioButton fontButton;
			// Preselects the radio button for the saved font: 0, 1, or the third button for any
			// other value, matching loadFontSettings.
			if (fontTag == 0)
				fontButton = (RadioButton) setView
						.findViewById(R.id.playdialog_font01);
			else if (fontTag == 1)
				fontButton = (RadioButton) setView
						.findViewById(R.id.playdialog_font02);
			else
				fontButton = (RadioButton) setView
						.findViewById(R.id.playdialog_font03);
			fontButton.setChecked(true);

			// 字号
			int fontSizeTag = preferences.getInt(AppConstants.textSizeKey, 17);
			RadioButton fontSizeButton;
			// Sizes 15, 17 and 19 map to the first three buttons; any other saved size checks the
			// fourth.
			if (fontSizeTag == 15)
				fontSizeButton = (RadioButton) setView
						.findViewById(R.id.playdialog_size01);
			else if (fontSizeTag == 17)
				fontSizeButton = (RadioButton) setView
						.findViewById(R.id.playdialog_size02);
			else if (fontSizeTag == 19)
				fontSizeButton = (RadioButton) setView
						.findViewById(R.id.playdialog_size03);
			else
				fontSizeButton = (RadioButton) setView
						.findViewById(R.id.playdialog_size04);
			fontSizeButton.setChecked(true);

			// 播放方式
			int playStyle = preferences.getInt(AppConstants.playStyleWordKey, 0);
			RadioButton playStyleButton = null;
			if (playStyle == 0)
				playStyleButton = (RadioButton) setView
						.findViewById(R.id.playdialog_playstyle01);
			else if (playStyle == 1)
				playStyleButton = (RadioButton) setView
						.findViewById(R.id.playdialog_playstyle02);
			playStyleButton.setChecked(true);

			// 间隔
			int timeTag = preferences.getInt("play_time02", -1);
			RadioButton timeButton;
			// -1 (the default), 15 and 30 select the first three interval buttons; every other
			// value selects the fourth.
			if (timeTag == -1)
				timeButton = (RadioButton) setView
						.findViewById(R.id.playdialog_time01);
			else if (timeTag == 15)
				timeButton = (RadioButton) setView
						.findViewById(R.id.playdialog_time02);
			else if (timeTag == 30)
				timeButton = (RadioButton) setView
						.findViewById(R.id.playdialog_time03);
			else
				timeButton = (RadioButton) setView
						.findViewById(R.id.playdialog_time04);
			timeButton.setChecked(true);

			// The ok listener gets setView so it can read the checked buttons, and both listeners
			// get the dialog so they can act on it.
			okBtn.setOnClickListener(new PlayDialogClickListener(this,
					setView, dialog));
			cancelBtn.setOnClickListener(new ConfirmCancelListener(this, dialog));
			dialog.setContentView(setView);
			dialog.show();
			break;
		case R.id.play_control_explain:
			explainHidden = !explainHidden;
			preferences.edit()
					.putBoolean(AppConstants.explainControlKey, explainHidden)
					.commit();
			updateExplainIcon();
			// The first visible row is saved before the data refresh and restored afterwards, so
			// toggling explanations keeps the list at the same place.
			int selection = listView.getFirstVisiblePosition();
			adapter.notifyDataSetChanged();
			listView.setSelection(selection);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_words);
		Log.v("info", "play activity create");
		// Any exception from the call listener or database setup is printed and passed over, and
		// wordDatabase may then remain null.
		try {
			getWindow().setFlags(
					android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// The listener is kept in callListener so onDestroy can unregister the same instance.
			mgr.listen(callListener = new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);

			wordDatabase = new WordDatabase();
			wordDatabase.openDatabase(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		timeTags = new ArrayList();
		texts = new ArrayList();

		nightMode = AppUtils.isNightMode(this);

		rootView = findViewById(R.id.play_layout);
		// Night mode uses dark colours and shows the night seekbar image; day mode leaves that
		// image untouched. In night mode the highlight and select colours share one value.
		if (nightMode) {
			lineDrawable = R.drawable.line_dark;
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			highlightColor = getResources().getColor(
					R.color.dark_select_text_color);
			playTabColor = getResources().getColor(
					R.color.dark_normal_play_tab_color);
			explainColor = getResources().getColor(R.color.explain_color_night);
			rootView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			nightSeekbarImage = (ImageView) findViewById(R.id.seekbar_night_iv);
			nightSeekbarImage.setVisibility(View.VISIBLE);
		} else {
			lineDrawable = R.drawable.bg_line;
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			highlightColor = getResources().getColor(R.color.black);
			rootView.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
			playTabColor = getResources().getColor(R.color.white);
			explainColor = getResources().getColor(R.color.explain_color_day);
		}

		flipper = (ViewFlipper) findViewById(R.id.play_flipper);
		flipperIndex = 0;

		seekbar = (MyPlaySeekbar) findViewById(R.id.play_words_seekbar);

		Bundle bundle = getIntent().getExtras();
		// Reads the extras directly, so the launching intent must supply a bundle with these keys.
		termIndex = bundle.getInt(AppConstants.termIndexKey);
		lessonIndex = bundle.getInt(AppConstants.unitIndexKey);
		title = bundle.getString(AppConstants.unitNameKey);
		String filename = getIntent().getExtras().getString(AppConstants.wordPathKey);

		// The file at filename plus extraPath is used when it exists; otherwise the path falls
		// back to filename plus the mp3 suffix, without checking that file exists.
		filePath = filename + AppConstants.extraPath;
		if (!new File(filePath).exists()) {
			filePath = filename + AppConstants.mp3Suffix;
		}

		rawResId = bundle.getInt(AppConstants.wordRawIdKey);

		adapter = new PlayBookAdapter(this);

		playPauseButton = (ImageView) findViewById(R.id.play_playorpause);
		setButton = (ImageButton) findViewById(R.id.play_set);
		explainButton = (ImageButton) findViewById(R.id.play_control_explain);
		explainButton.setOnClickListener(this);
		explainHidden = preferences.getBoolean(AppConstants.explainControlKey, true);
		updateExplainIcon();

		showPlayButton();
		setupTopBar(title);

		playPauseButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		explainButton.setOnClickListener(this);

		// 播放器初始化
		elapsedTime = 0;

		lyricPlayer = new MusicPlayer(this, handler); // 初始化播放器
		currentIndex = 0;// 记录当前播放索引

		// The audio is loaded on the UI thread before the lyrics, and looping is then set from the
		// saved play style, where only 1 turns it on.
		lyricPlayer.load(filePath);

		// 设置播放方式
		if (preferences.getInt(AppConstants.playStyleWordKey, 0) == 1)
			lyricPlayer.setLooping(true);
		else
			lyricPlayer.setLooping(false);

		// The loading indicator is shown before the loader thread starts.
		showLoading("文件读取中，请稍候...");
		new Thread(new LoadBookRunnable(this)).start();

	}

	@Override
	protected void onDestroy() {
		// The call listener is removed; the field is set to null after release so that pausePlayback()
		// skips the player.
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		// The player is released after the call listener is removed.
		lyricPlayer.release();
		lyricPlayer = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private View rootView;

	boolean wasPlaying;

}
