/*
 * Plays one listening unit's audio while showing its text in two tab pages held by a ViewFlipper:
 * page 0 lists question texts and page 1 lists listening texts, both bound to the same adapter.
 * onCreate reads the book and unit indices from the intent extras, and these pick every raw, array
 * and drawable resource by adding unitIndex to a per-book base id. Texts, answers and timestamps
 * are loaded lazily into fields and kept once filled. refreshList must only run after loadTimings
 * has filled timeStamps, because it sizes the seek bar from the last entry. Playback state is
 * mirrored on the play button's tag, and a call-state listener is registered in onCreate and
 * removed in onDestroy.
 */
package com.dormerel.juniorhelp.listen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.MyPlaySeekbar;
import com.dormerel.juniorhelp.second.MusicPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ListenPlayerActivity extends BaseActivity implements View.OnClickListener{
	
	private View rootLayout;
	private ViewFlipper flipper;
	private TextView tabOne, tabTwo;
	private ImageButton playButton;
	private MusicPlayer player;
	private String filePath;
	Typeface typeface;
	private TextView answerToggle;
	private ListView listView;
	PlayerListAdapter adapter;
	private ImageView nightIcon;
	private PlayerPhoneStateListener phoneListener;
	
	/**
	 * The play button's tag holds one of these two strings and names the action its next click
	 * performs: playTag starts playback, and any other tag pauses it.
	 */
	public String playTag = "play";
	public String pauseTag = "pause";
	int position;
	
	ArrayList<Integer> timeStamps;
	ArrayList<String> questionTexts;
	ArrayList<String> listenTexts;
	String[] answers;
	
	/**
	 * pageIndex stays 0 or 1 because the tab handlers only step it down from 1 or up from 0;
	 * fontSize defaults to 17 when no preference is stored.
	 */
	int pageIndex, fontSize;// 当前分页卡
	
	private int bookIndex, unitIndex;// 书下标，单元下标
	private String title;
	
	private boolean nightMode;// 是否为夜间模式
	
	boolean answersShown = false;// 是否显示答案
	MyPlaySeekbar seekBar;
	
	int normalTextColor, lineDrawable, selectTextColor;
	private int tabNormalColor, tabSelectedTextColor, tabSelectedBgColor;

	/**
	 * Filled with the two tab views in onCreate before the first highlightTab call, which indexes
	 * into it.
	 */
	private TextView[] tabViews = new TextView[2];// 菜单数组

	Handler handler = new PlayerHandler(this);

	/**
	 * 改变Tab
	 * 
	 * @param selectIndex
	 */
	private void highlightTab(int selectIndex) {
		// Resets both tabs to transparent with the normal text colour, then paints the selected
		// one; selectIndex must be 0 or 1.
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			tabViews[i].setTextColor(tabNormalColor);
		}
		tabViews[selectIndex].setBackgroundColor(tabSelectedBgColor);
		tabViews[selectIndex].setTextColor(tabSelectedTextColor);
	}

	/**
	 * Hands the same file path back to the player through reload; onClick calls this right after
	 * pausePlayback whenever the page changes.
	 */
	private void stopPlayback() {
		player.reload(filePath);
	}
	
	private void showPauseButton() {
		playButton.setTag(pauseTag);
		playButton.setImageResource(R.drawable.btn_pause_selector);
	}
	
	
	/**
	 * Switches the button to its pause state before seeking, so the next tap after a seek pauses.
	 */
	public final void playSegment(int playbarPosition) {
		showPauseButton();
		player.seek(playbarPosition);
	}
	
	/**
	 * Rebinds the current page. The seek bar's maximum becomes the last timestamp in milliseconds,
	 * so timeStamps must be non-empty or get(size - 1) throws. Only the current page's text list
	 * is loaded, and pageIndex % 2 picks the matching flipper child, which is also made the
	 * displayed child.
	 */
	public final void refreshList() {
		position = 0;
		seekBar.setMax(timeStamps.get(timeStamps.size() - 1));
		seekBar.setProgress(0);
		if (pageIndex == 0)
			loadQuestionTexts();
		else
			loadListenTexts();
		this.listView = (ListView)flipper.getChildAt(pageIndex % 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PlayerItemClickListener(this));
		flipper.setDisplayedChild(pageIndex % 2);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Loads at most once. The array id is the book's base id plus unitIndex, so book 1, unit 3
	 * reads R.array.listen_answer01_00 + 3, which relies on each book's unit arrays having
	 * consecutive ids.
	 */
	public final void loadAnswers() {
		if (answers == null || answers.length <= 0) {
			Resources resources = this.getResources();
			answers = resources.getStringArray((new int[] { R.array.listen_answer00_00, R.array.listen_answer01_00,
					R.array.listen_answer02_00, R.array.listen_answer03_00 })[bookIndex] + unitIndex);
		}
	}

	/**
	 * Runs only while timeStamps is empty, adding one millisecond value per array entry in array
	 * order.
	 */
	public final void loadTimings() {
		if (timeStamps == null || timeStamps.size() <= 0) {
			Resources resources = this.getResources();
			String[] timeStampsArray = resources.getStringArray((new int[] { R.array.listen_time00_00,
					R.array.listen_time01_00, R.array.listen_time02_00, R.array.listen_time03_00 })[bookIndex]
					+ unitIndex);
			
			// each entry looks like "[mm:ss.xx]"
			for (int i = 0; i < timeStampsArray.length; i++) {
				String s = timeStampsArray[i];
				// Brackets are removed by dropping the first and last character; an entry without
				// a colon or a dot makes substring throw.
				if (s.indexOf("[") != -1)
					s = s.substring(1, s.length() - 1);
				int colonIndex = s.indexOf(":");
				int dotIndex = s.indexOf(".");
				int minutes = Integer.valueOf(s.substring(0, colonIndex));
				int seconds = Integer.valueOf(s.substring(colonIndex + 1, dotIndex));
				int hundredths = Integer.valueOf(s.substring(dotIndex + 1));
				// Each value is moved 900 ms earlier: "[01:23.45]" gives minutes 1, seconds 23 and
				// hundredths 45, so (83 * 1000 + 450) - 900 = 82550. Any entry before 00:00.90
				// becomes negative.
				int millis = ((60 * minutes + seconds) * 1000 + hundredths * 10) - 900;
				timeStamps.add(Integer.valueOf(millis));
			}
		}
	}

	public final void pausePlayback() {
		showPlayButton();
		player.pause();
	}
	
	public final void startPlayback() {
		player.load(filePath);
	}

	public final void showPlayButton() {
		playButton.setTag(playTag);
		playButton.setImageResource(R.drawable.btn_play_selector);
	}

	/**
	 * Loads once, splitting the unit's UTF-8 raw text into blocks. A line shorter than 2
	 * characters ends the current block, and other lines are trimmed and joined with newlines. For
	 * example, the lines "Hello", "World", "", "Next" give the entries "Hello\nWorld" and "Next".
	 */
	public final void loadQuestionTexts() {
		if (questionTexts.size() <= 0) {
			Resources resources = this.getResources();
			InputStream inputstream = resources.openRawResource((new int[] { R.raw.listenqu00_00,
					R.raw.listenqu01_00, R.raw.listenqu02_00, R.raw.listenqu03_00 })[bookIndex] + unitIndex);
			
			InputStreamReader inputstreamreader = null;
			try {
				inputstreamreader = new InputStreamReader(inputstream, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			StringBuffer stringbuffer = new StringBuffer();
			BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
			try {
				int readLine = 0;
				String line;
				while ((line = bufferedreader.readLine()) != null) {
					// readLine counts lines within the current block, so the first line of a block
					// gets no leading newline.
					readLine++;
					if (line.length() < 2) {
						// Two separator lines in a row add an empty string as an entry.
						questionTexts.add(stringbuffer.toString());
						stringbuffer = new StringBuffer();
						readLine = 0;
					} else {
						if (readLine != 1)
							stringbuffer.append("\n");
						stringbuffer.append(line.trim());
					}
				}
				// The last block has no separator line after it, so it is added here, but only
				// when it is longer than 2 characters.
				if (stringbuffer.toString().length() > 2) {
					questionTexts.add(stringbuffer.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bufferedreader.close();
				inputstreamreader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same block format and one-time loading as loadQuestionTexts, reading the listening raw
	 * resource into listenTexts.
	 */
	public final void loadListenTexts() {
		if (listenTexts.size() <= 0) {
			Resources resources = this.getResources();
			InputStream inputstream = resources.openRawResource((new int[] { R.raw.listente00_00,
					R.raw.listente01_00, R.raw.listente02_00, R.raw.listente03_00 })[bookIndex] + unitIndex);
			
			InputStreamReader inputstreamreader = null;
			try {
				inputstreamreader = new InputStreamReader(inputstream, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			StringBuffer stringbuffer = new StringBuffer();
			BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
			try {
				int readLine = 0;
				String line;
				while ((line = bufferedreader.readLine()) != null) {
					readLine++;
					if (line.length() < 2) {
						listenTexts.add(stringbuffer.toString());
						stringbuffer = new StringBuffer();
						readLine = 0;
					} else {
						if (readLine != 1)
							stringbuffer.append("\n");
						stringbuffer.append(line.trim());
					}
				}
				if (stringbuffer.toString().length() > 2) {
					listenTexts.add(stringbuffer.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bufferedreader.close();
				inputstreamreader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same base-plus-unitIndex scheme as the loaders, applied to per-book drawable bases.
	 */
	public final int getIconRes() {
		return (new int[] { R.drawable.ic_listen00_01, R.drawable.ic_listen01_01, R.drawable.ic_listen02_01,
				R.drawable.ic_listen03_00 })[bookIndex] + unitIndex;
	}

	public final int getLastIconRes() {
		return (new int[] { R.drawable.ic_listen_last00_01, R.drawable.ic_listen_last01_01,
				R.drawable.ic_listen_last02_01, R.drawable.ic_listen_last03_00 })[bookIndex] + unitIndex;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_books_topmenu_tv01:
			// The left tab only acts when not already on page 0. The animations are set before
			// refreshList so the flip uses them, and then the player is paused and given the file
			// again through stopPlayback.
			if (pageIndex != 0) {
				pageIndex--;
				highlightTab(pageIndex);
				flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
				refreshList();
				pausePlayback();
				stopPlayback();
			}
			break;
		case R.id.play_books_topmenu_tv02:
			// Mirror of the left tab with left-push animations, acting only from page 0.
			if (pageIndex != 1) {
				pageIndex++;
				highlightTab(pageIndex);
				flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
				refreshList();
				pausePlayback();
				stopPlayback();
			}
			break;
		case R.id.play_playorpause:
			// A playTag tag means playback is paused, so this click switches to the pause icon and
			// plays.
			if (playButton.getTag().toString().equals(playTag)) {
				showPauseButton();
				player.play();
			} else
				pausePlayback();
			break;
		case R.id.topbar_right_btn:
			// Flips answersShown and the underlined label, then notifies the adapter so the
			// visible rows are rebuilt.
			if (answersShown) {
				answersShown = false;
				answerToggle.setText(Html.fromHtml("<u>显示答案</u>"));
			} else {
				answersShown = true;
				answerToggle.setText(Html.fromHtml("<u>隐藏答案</u>"));
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Order matters here: the lists are created before anything can load into them, tabViews is
	 * filled before highlightTab(0), and the player exists before the init thread starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_listen);
		//屏幕长亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//电话监听
		phoneListener = new PlayerPhoneStateListener(this);
		((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE))
			.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// All three lists start empty, and each load method fills its list only while it is still
		// empty.
		timeStamps = new ArrayList();
		questionTexts = new ArrayList();
		listenTexts = new ArrayList();
		
		flipper = (ViewFlipper)findViewById(R.id.play_flipper);
		pageIndex = 0;
		
		nightMode = AppUtils.isNightMode(ListenPlayerActivity.this);
		rootLayout = findViewById(R.id.play_layout);
		// Night mode picks dark colours and shows the night icon; the day branch leaves that
		// icon's visibility as the layout sets it.
		if (nightMode) {
			lineDrawable = R.drawable.line_dark;
			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			tabNormalColor = getResources().getColor(R.color.dark_normal_play_tab_color);
			tabSelectedTextColor = getResources().getColor(R.color.dark_select_text_color);
			tabSelectedBgColor = getResources().getColor(R.color.dark_bg_color);
			rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			
			nightIcon = (ImageView) findViewById(R.id.seekbar_night_iv);
			nightIcon.setVisibility(View.VISIBLE);
			
		} else {
			lineDrawable = R.drawable.bg_line;
			normalTextColor = getResources().getColor(R.color.dialog_title_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			tabNormalColor = getResources().getColor(R.color.white);
			tabSelectedTextColor = getResources().getColor(R.color.common_txt_color);
			tabSelectedBgColor = getResources().getColor(R.color.commonbg_color);
			rootLayout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
		
		seekBar = (MyPlaySeekbar)findViewById(R.id.play_listen_seekbar);
		
		tabOne = (TextView)findViewById(R.id.play_books_topmenu_tv01);
		tabOne.setOnClickListener(this);
		tabTwo = (TextView)findViewById(R.id.play_books_topmenu_tv02);
		tabTwo.setOnClickListener(this);
		tabViews[0] = tabOne;
		tabViews[1] = tabTwo;
		
		// Assumes the intent carries extras; bookIndex comes from the term-index key.
		Bundle bundle = getIntent().getExtras();
		bookIndex = bundle.getInt(AppConstants.termIndexKey);
		unitIndex = bundle.getInt(AppConstants.unitIndexKey);
		title = bundle.getString(AppConstants.unitNameKey);
		
		// Prefers the file named with extraPath, e.g. listenPath + "2_4" + extraPath for book 2,
		// unit 4, and falls back to the mp3 suffix when that file does not exist.
		filePath = AppConstants.listenPath + bookIndex + "_"+ unitIndex + AppConstants.extraPath;
		File file = new File(filePath);
		if (!file.exists())
			filePath = AppConstants.listenPath + bookIndex + "_"+ unitIndex + AppConstants.mp3Suffix;
		
		playButton = (ImageButton)findViewById(R.id.play_playorpause);
		answerToggle = (TextView)findViewById(R.id.topbar_right_btn);
		answerToggle.setVisibility(View.VISIBLE);
		answerToggle.setText(Html.fromHtml("<u>显示答案</u>"));
		showPlayButton();
		setupTopBar(title);
		playButton.setOnClickListener(this);
		answerToggle.setOnClickListener(this);
		
		int fontType = preferences.getInt(AppConstants.textFontKey, 0);
		// Font preference 0 or 1 picks a bundled asset font, and any other value leaves typeface
		// null.
		if (fontType == 0)
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		else if (fontType == 1)
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		else
			typeface = null;
		
		fontSize = preferences.getInt(AppConstants.textSizeKey, 17);
		highlightTab(0);
		// The player receives this activity's handler and is created before the init thread
		// starts.
		player = new MusicPlayer(this, handler);
		(new Thread(new PlayerInitTask(this))).start();
	}

	/**
	 * The call-state listener is removed with LISTEN_NONE before the player is released and the
	 * field cleared.
	 */
	@Override
	protected void onDestroy() {
		((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		player.release();
		player = null;
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
