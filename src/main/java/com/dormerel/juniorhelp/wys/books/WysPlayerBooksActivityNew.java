/*
 * Plays the audio of one textbook unit and shows its timed text in two swipeable list pages, one
 * per tab. onCreate reads term, unit and title from the intent extras, picks day or night colors,
 * builds the two pages and the pager, creates the MusicPlayer and calls startPlayback(false).
 * startPlayback(boolean) picks the audio file for the current tab, loads or reloads it, then runs
 * a PlaylistLoader on a new thread. loadLyrics reads the matching raw resource, filling timePoints
 * with cue times and returning the text entries. Whether audio is playing is read from the
 * play/pause button's tag, which holds playTag or pauseTag.
 */
package com.dormerel.juniorhelp.wys.books;

import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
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

public class WysPlayerBooksActivityNew extends BaseActivity implements OnClickListener {
    private String unitTitle;
    private int termIndex;
    private int unitIndex;

    MusicPlayer musicPlayer;
    /**
     * Handed to the MusicPlayer when it is created in onCreate, so the player reports back through
     * it.
     */
    Handler playHandler = new PlayerHandler(this);
    private String audioPath;
    /**
     * Indexed by tabIndex when the audio path is built, so it needs one entry per tab.
     */
    private String[] unitPrefixes = { "a", "b" };
    /**
     * Cue times in milliseconds, one added per odd line read by loadLyrics and cleared at the
     * start of each load. It is created in onCreate before the first load, because loadLyrics adds
     * to it without a null check.
     */
    ArrayList<Integer> timePoints;

    private View rootLayout;
    MyPlaySeekbar seekBar;

    private TextView topMenuTv01;
    private TextView topMenuTv02;
    /**
     * Filled in onCreate with the two top tabs; the index of each matches tabIndex and the pager
     * page number.
     */
    private TextView[] tabViews = new TextView[2];
    /**
     * 0 or 1. It selects the raw resource array in loadLyrics, the prefix in the audio path and
     * the pager page.
     */
    int tabIndex;

    /**
     * The two list pages, in tab order, added in onCreate.
     */
    ArrayList<View> pageViews;
    BookListAdapter listAdapter;
    ArrayList<String> itemList;

    private ViewPager pager;
    private PlayPagerAdapter pagerAdapter;
    PageChangeListener pageChangeListener;

    private ImageButton playPauseBtn;
    private ImageButton setBtn;

    Typeface fontTypeface;

    private boolean nightMode;
    int lineRes = 0;
    int textColorNormal;
    int textColorSelected;
    /**
     * Set in onCreate from the night-mode choice; tabNormalBg is also used as the text color of
     * the explain and practice links.
     */
    int tabNormalTextColor, tabSelectedTextColor, tabSelectedBg, tabNormalBg;

    private TextView explainTv;
    private TextView practiceTv;

    private ImageView nightIv;

    /**
     * 是否是第一次进入播放界面
     */
    private boolean firstLoad = true;
    boolean isActive = true;
    /**
     * The play/pause button always carries one of these two tags: playTag while it shows the play
     * icon, pauseTag while it shows the pause icon. onClick compares the tag to decide what a
     * press does.
     */
    public String playTag = "play";
    public String pauseTag = "pause";
    /**
     * Set just before the settings dialog opens, from the button tag, to record whether audio was
     * playing.
     */
    boolean wasPlaying;
    boolean autoStart;
    long playedTime;
    private PhoneCallListener phoneListener;
    /**
     * Reset to 0 each time a unit's audio is loaded.
     */
    int progress;
    /**
     * Read by loadFont with a default of 17, one of the sizes offered in the settings dialog.
     */
    int fontSize;//字体大小

    /**
     * 控制两个列表中讲解的显示与隐藏
     */
    private ImageButton explainBtn;
    /**
     * Saved under explainControlKey on each toggle and read back in onCreate with a default of
     * true.
     */
    boolean explainShown;
    /**
     * The list on the first page; the explain toggle keeps its scroll position across the refresh.
     */
    ListView listView;
    int explainColor;

    public static void emptyHook() {
    }

    /**
     * Lowers each character code by one, for example "b" becomes "a". Every raw line is passed
     * through this before brackets are searched, so the brackets and times in the file are stored
     * shifted up by one.
     */
    private static String decodeLine(String line) {
        StringBuffer buffer = new StringBuffer();
        char[] chars = line.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            buffer.append(String.valueOf((char) (chars[i] - 1)));
        }
        return buffer.toString();
    }

    /**
     * 更新讲解按钮图标
     */
    private void updateExplainIcon() {
        // The icon shows the action a press will do next: hide while explanations are shown, show
        // while they are hidden.
        if (explainShown) {
            explainBtn.setImageResource(R.drawable.ic_play_hidden_explain);
        } else {
            explainBtn.setImageResource(R.drawable.ic_play_show_explain);
        }
    }

    /**
     * 仅第一次切换列表时显示滑动提示
     */
    private void showFlingTipOnce() {
        // The flag defaults to true, so the tip appears on the first tab press; committing false
        // afterwards stops it appearing again.
        if (preferences.getBoolean(AppConstants.flingTipKey, true)) {
            String message = getResources().getString(R.string.fling_tip);
            showMessageDialog(message, "我知道了");
            preferences.edit().putBoolean(AppConstants.flingTipKey, false).commit();
        }
    }

    /**
     * 显示暂停按钮
     */
    private void showPauseButton() {
        playPauseBtn.setTag(pauseTag);
        playPauseBtn.setImageResource(R.drawable.btn_pause_selector);
    }

    /**
     * Lines are read in pairs. An odd line holds "[mm:ss.hh]" and the first text; the next even
     * line is added after "__" and the pair becomes one entry of the returned list.
     */
    private ArrayList loadLyrics() {
        final String separator = "__";
        ArrayList list = new ArrayList();
        if (timePoints != null) {
            timePoints.clear();
        }

        int number = 0;
        Resources resources = getResources();
        int[] resA = { R.raw.wys_unitbooka00_00, R.raw.wys_unitbooka01_00, R.raw.wys_unitbooka02_00,
                R.raw.wys_unitbooka03_00, R.raw.wys_unitbooka04_00, R.raw.wys_unitbooka05_00 };
        int[] resB = { R.raw.wys_unitbookb00_00, R.raw.wys_unitbookb01_00, R.raw.wys_unitbookb02_00,
                R.raw.wys_unitbookb03_00, R.raw.wys_unitbookb04_00, R.raw.wys_unitbookb05_00 };
        int resId;
        switch (tabIndex) {
        case 0:
            // Raw resource ids are derived by offset: each term's _00 file plus unitIndex, so
            // the unit files must have consecutive ids after it. termIndex must be 0..5 to index
            // these arrays.
            resId = resA[termIndex] + unitIndex;
            break;
        case 1:
            resId = resB[termIndex] + unitIndex;
            break;
        default:
            resId = -1;
            break;
        }
        // Opens the resource chosen above for the current tab, term and unit.
        InputStream in = resources.openRawResource(resId);
        String tempLine, tempTime;
        if (in != null) {
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(in, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            BufferedReader br = new BufferedReader(isr);

            StringBuffer text = new StringBuffer();
            try {
                // number counts lines from 1, so odd and even tell whether a line starts or ends a
                // pair.
                while ((tempLine = br.readLine()) != null) {
                    number++;
                    tempLine = decodeLine(tempLine);
                    // 得到"[",和"]"的位置
                    int firstIndex = tempLine.indexOf("[");
                    int lastIndex = tempLine.indexOf("]");
                    if (number % 2 == 1)// 将时间和文字分别存储在列表和列表中
                    {
                        // Without both brackets the time falls back to zero and the whole line is
                        // kept as text.
                        if (firstIndex != -1 && lastIndex != -1) {
                            tempTime = tempLine.substring(firstIndex + 1, lastIndex);
                            tempLine = tempLine.substring(lastIndex + 1);
                        } else {
                            tempTime = "00:00.00";
                        }

                        // The time text must contain ":" before ".", with digits around them, for
                        // the three parses below.
                        int minIndex = tempTime.indexOf(":");
                        int hsIndex = tempTime.indexOf(".");
                        int min = Integer.valueOf(tempTime.substring(0, minIndex));
                        int sec = Integer.valueOf(tempTime.substring(minIndex + 1, hsIndex));
                        int hs = Integer.valueOf(tempTime.substring(hsIndex + 1));
                        // Example: "01:02.50" gives min 1, sec 2, hs 50, so 60000 + 2000 + 500 =
                        // 62500 ms; 62100 is then stored. The zero fallback stores -400.
                        int timeTemp = (min * 60 * 1000) + (sec * 1000) + (hs * 10);
                        // 每行提前400毫秒
                        timePoints.add(Integer.valueOf(timeTemp - 400));

                        text.append(tempLine.trim());
                    } else {
                        // 将两段歌词同时导入
                        text.append(separator + tempLine.trim());
                        // A pair becomes one entry only here, when its even line arrives; text is
                        // then cleared for the next pair.
                        list.add(text.toString());
                        text = new StringBuffer();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The reader and stream are closed after reading, whether or not an IOException ended
            // the loop.
            try {
                br.close();
                isr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 加载字体设置
     */
    public final void loadFont() {
        // Font setting 0 selects one bundled font and 1 another; any other value leaves
        // fontTypeface null.
        int fontIndex = preferences.getInt(AppConstants.textFontKey, 0);
        if (fontIndex == 0) {
            fontTypeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
        } else if (fontIndex == 1) {
            fontTypeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
        } else {
            fontTypeface = null;
        }

        fontSize = preferences.getInt(AppConstants.textSizeKey, 17);
    }

    /**
     * 显示播放按钮
     */
    public final void showPlayButton() {
        playPauseBtn.setTag(playTag);
        playPauseBtn.setImageResource(R.drawable.btn_play_selector);
    }

    /**
     * Each call reads the raw resource again and clears and refills timePoints.
     */
    public final ArrayList getLyrics() {
        return loadLyrics();
    }

    /**
     * 切换播放列表
     */
    public final void switchTab(int id, boolean doAutoPlay) {
        // Does nothing when id is already the current tab. The highlight is applied before
        // tabIndex changes.
        if (tabIndex != id) {
            highlightTab(id);
            tabIndex = id;
            // The auto-play flag is set before setCurrentItem, so it is already in place when the
            // pager reports the page change.
            pageChangeListener.setAutoPlay(doAutoPlay);
            pager.setCurrentItem(tabIndex);
        }
    }

    public final void bindListView(ListView view) {
        // Both list pages share the single listAdapter, so notifyDataSetChanged on it refreshes
        // both.
        view.setAdapter(listAdapter);
        view.setOnItemClickListener(new PlaylistItemClickListener(this));
    }

    /**
     * 高亮选中的标签
     */
    public final void highlightTab(int id) {
        // Every tab is reset to a transparent background and normal text first, then the chosen
        // one is restyled; id must be 0 or 1.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            tabViews[i].setTextColor(tabNormalTextColor);
        }
        tabViews[id].setBackgroundColor(tabSelectedBg);
        tabViews[id].setTextColor(tabSelectedTextColor);
    }

    /**
     * 开始播放
     */
    public final void startPlayback() {
        // The tag is switched to pauseTag, so the next press on the button pauses.
        showPauseButton();
        musicPlayer.play();
    }

    public final void seekTo(int time) {
        showPauseButton();
        // Seeks 500 ms before the given time and clamps at 0. Example: 62100 becomes 61600; 300
        // becomes -200 and then 0.
        time = time - 500;
        time = time < 0 ? 0 : time;
        musicPlayer.seek(time);
    }

    /**
     * 停止播放
     */
    public final void stopPlayback() {
        // Sets playTag and the play icon, so the next press on the button starts playback again.
        showPlayButton();
        musicPlayer.pause();
    }

    /**
     * 下一个列表
     */
    public final void nextTab() {
        // Only moves from tab 0 to tab 1; on tab 1 it does nothing. Unlike switchTab, it always
        // sets auto-play.
        if (tabIndex != 1) {
            tabIndex = tabIndex + 1;
            highlightTab(tabIndex);
            pageChangeListener.setAutoPlay(true);
            pager.setCurrentItem(tabIndex);
        }
    }

    /**
     * 重新播放
     */
    public final void startPlayback(boolean autoStart) {
        // The path is wysBooksPath + prefix for the tab + term + "_" + unit + suffix. For example,
        // tab 0, term 2, unit 3 gives "a2_3". If that file does not exist, the fallback suffix
        // is used without checking it in turn.
        audioPath = AppConstants.wysBooksPath + unitPrefixes[tabIndex] + termIndex + "_" + unitIndex + AppConstants.extraPath;
        File audioFile = new File(audioPath);
        if (!audioFile.exists()) {
            audioPath = AppConstants.wysBooksPath + unitPrefixes[tabIndex] + termIndex + "_" + unitIndex
                    + AppConstants.mp3Suffix;
        }

        // Playback is paused and the play icon shown before the new file is given to the player.
        progress = 0;
        stopPlayback();
        // The first load uses load and sets looping from the play-style setting, where 1 means
        // loop. Later loads go through reload, and looping is not set again here.
        if (firstLoad) {
            musicPlayer.load(audioPath);
            int playIndex = preferences.getInt(AppConstants.playStyleBookKey, 0);
            if (playIndex == 1) {
                musicPlayer.setLooping(true);
            } else {
                musicPlayer.setLooping(false);
            }
        } else {
            musicPlayer.reload(audioPath);
        }

        firstLoad = false;

        // The text is parsed off the UI thread; autoStart is handed to the loader.
        new Thread(new PlaylistLoader(this, autoStart)).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.play_books_topmenu_tv01:
            // Tab presses show the one-time tip, then switch without auto-play.
            showFlingTipOnce();
            switchTab(0, false);
            break;
        case R.id.play_books_topmenu_tv02:
            showFlingTipOnce();
            switchTab(1, false);
            break;
        case R.id.play_playorpause:
            // The tag, not the player, says whether a press should play or pause.
            if (playPauseBtn.getTag().toString().equals(playTag)) {
                startPlayback();
            } else {
                stopPlayback();
            }
            break;
        case R.id.play_control_explain:
            // Flips the flag, saves it and updates the icon, then refreshes the lists. The first
            // visible row is read before the refresh and restored after it, so the list does not
            // jump.
            explainShown = !explainShown;
            preferences.edit().putBoolean(AppConstants.explainControlKey, explainShown).commit();
            updateExplainIcon();

            int top = listView.getFirstVisiblePosition();
            listAdapter.notifyDataSetChanged();
            listView.setSelection(top);
            break;
        case R.id.topbar_right_tv_jiangjie:
            // Playback is paused before leaving. The explain screen gets the plain term, unit,
            // title and a tag of 2.
            stopPlayback();
            Bundle bundle = new Bundle();
            bundle.putInt(AppConstants.termIndexKey, termIndex);
            bundle.putInt(AppConstants.unitIndexKey, unitIndex);
            bundle.putInt("tag", 2);
            bundle.putString(AppConstants.unitNameKey, unitTitle);
            openActivity(bundle, BookExplainActivity.class);
            break;
        case R.id.topbar_right_tv_practice:
            stopPlayback();
            Bundle bundle1 = new Bundle();
            // Practice receives the term offset by 100 rather than the plain term used for the
            // explain screen.
            bundle1.putInt(AppConstants.termIndexKey, termIndex + 100);
            bundle1.putInt(AppConstants.unitIndexKey, unitIndex);
            openActivity(bundle1, PracticeActivity.class);
            break;
        case R.id.play_set:
            // The tag is read before stopPlayback, because stopPlayback sets it to playTag.
            if (playPauseBtn.getTag().toString().equals(pauseTag)) {
                wasPlaying = true;
            } else {
                wasPlaying = false;
            }
            stopPlayback();
            // The dialog is built from a fresh layout on every press. Views missing from the
            // layout are skipped in the color setup by the null checks.
            View playdialogView = getLayoutInflater().inflate(R.layout.dialog_playset_book, null);
            final Dialog playDialog = new Dialog(context, R.style.commondialog);
            Button okBtn = (Button) playdialogView.findViewById(R.id.playdialog_ok);
            Button cancelBtn = (Button) playdialogView.findViewById(R.id.playdialog_cancel);
            View contentLayout = playdialogView.findViewById(R.id.dialog_content_layout);
            View bottomLayout = playdialogView.findViewById(R.id.playdialog_bottom);
            ImageView line01 = (ImageView) playdialogView.findViewById(R.id.playdialog_row_line);
            // Night mode uses dark backgrounds and grey-black buttons; day mode uses white and
            // light colors.
            if (nightMode) {
                if (contentLayout != null) {
                    contentLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
                }
                if (bottomLayout != null) {
                    bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
                }
                if (okBtn != null) {
                    okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
                }
                if (cancelBtn != null) {
                    cancelBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
                }

                if (line01 != null) {
                    line01.setBackgroundColor(context.getResources().getColor(R.color.black));
                }
            } else {
                if (contentLayout != null) {
                    contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                if (bottomLayout != null) {
                    bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
                }
                if (okBtn != null) {
                    okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
                }
                if (cancelBtn != null) {
                    cancelBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
                }
                if (line01 != null) {
                    line01.setBackgroundColor(context.getResources().getColor(R.color.line_grey_color));
                }
            }

            // Each group's current setting selects one radio button: the last button in a group
            // covers every value not matched above it.
            RadioButton font_rg = null;
            int fontType = preferences.getInt(AppConstants.textFontKey, 0);
            if (fontType == 0) {
                font_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_font01);
            } else if (fontType == 1) {
                font_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_font02);
            } else {
                font_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_font03);
            }
            font_rg.setChecked(true);

            RadioButton size_rg = null;
            // This local shadows the fontSize field; only the dialog selection uses it.
            int fontSize = preferences.getInt(AppConstants.textSizeKey, 17);
            if (fontSize == 15) {
                size_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_size01);
            } else if (fontSize == 17) {
                size_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_size02);
            } else if (fontSize == 19) {
                size_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_size03);
            } else {
                size_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_size04);
            }
            size_rg.setChecked(true);

            RadioButton playStyle_rg = null;
            int playStyle = preferences.getInt(AppConstants.playStyleBookKey, 0);
            if (playStyle == 0) {
                playStyle_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_playstyle01);
            } else if (playStyle == 1) {
                playStyle_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_playstyle02);
            } else {
                playStyle_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_playstyle03);
            }
            playStyle_rg.setChecked(true);

            RadioButton playTime_rg = null;
            // The play-time setting uses -1 as its default, matched to the first time choice; 15
            // and 30 match the next two.
            int playTime = preferences.getInt("play_time02", -1);
            if (playTime == -1) {
                playTime_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_time01);
            } else if (playTime == 15) {
                playTime_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_time02);
            } else if (playTime == 30) {
                playTime_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_time03);
            } else {
                playTime_rg = (RadioButton) playdialogView.findViewById(R.id.playdialog_time04);
            }
            playTime_rg.setChecked(true);

            // The OK listener gets the dialog's view to read the chosen radio buttons; both
            // listeners get the dialog so they can close it.
            okBtn.setOnClickListener(new PlaySettingsListener(this, playdialogView, playDialog));
            cancelBtn.setOnClickListener(new PlayDialogCloseListener(this, playDialog));
            playDialog.setContentView(playdialogView);
            playDialog.show();
            break;
        default:
            break;
        }

    }

    /**
     * 初始化控件
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_play_books_wys);
        Log.v("info", "play activity create");
        // The screen stays on while this activity's window is shown.
        getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
        TelephonyManager telephonymanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The listener is kept in a field so onDestroy can unregister the same instance.
        telephonymanager.listen(phoneListener = new PhoneCallListener(this), PhoneStateListener.LISTEN_CALL_STATE);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with term, unit and title.
        termIndex = extras.getInt(AppConstants.termIndexKey);
        unitIndex = extras.getInt(AppConstants.unitIndexKey);
        unitTitle = extras.getString(AppConstants.unitNameKey);

        // Both lists are created here, before startPlayback(false) starts the first load.
        timePoints = new ArrayList<Integer>();
        itemList = new ArrayList<String>();

        // Every color used later by the tabs, lists and dialogs is fixed here, once per creation.
        nightMode = AppUtils.isNightMode(this);
        rootLayout = findViewById(R.id.play_layout);
        if (nightMode) {
            lineRes = R.drawable.line_dark;
            textColorNormal = getResources().getColor(R.color.dark_normal_text_color);
            textColorSelected = getResources().getColor(R.color.dark_select_text_color);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
            tabNormalTextColor = getResources().getColor(R.color.dark_normal_play_tab_color);
            tabSelectedTextColor = getResources().getColor(R.color.dark_select_text_color);
            tabSelectedBg = getResources().getColor(R.color.dark_bg_color);
            tabNormalBg = getResources().getColor(R.color.dark_normal_play_tab_color);

            // The night overlay on the seek bar is only looked up and shown in night mode.
            nightIv = (ImageView) findViewById(R.id.seekbar_night_iv);
            nightIv.setVisibility(View.VISIBLE);
            explainColor = getResources().getColor(R.color.explain_color_night);
        } else {
            lineRes = R.drawable.bg_line;
            textColorNormal = getResources().getColor(R.color.dialog_title_txt_color);
            textColorSelected = getResources().getColor(R.color.textgreen);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
            tabNormalTextColor = getResources().getColor(R.color.white);
            tabSelectedTextColor = getResources().getColor(R.color.common_txt_color);
            tabSelectedBg = getResources().getColor(R.color.commonbg_color);
            tabNormalBg = getResources().getColor(R.color.white);
            explainColor = getResources().getColor(R.color.explain_color_day);
        }

        topMenuTv01 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
        topMenuTv01.setOnClickListener(this);
        topMenuTv02 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
        topMenuTv02.setOnClickListener(this);
        // The tab order here must match the pager page order and unitPrefixes.
        tabViews[0] = topMenuTv01;
        tabViews[1] = topMenuTv02;
        tabIndex = 0;

        seekBar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);
        listAdapter = new BookListAdapter(this);

        playPauseBtn = (ImageButton) findViewById(R.id.play_playorpause);
        setBtn = (ImageButton) findViewById(R.id.play_set);
        explainBtn = (ImageButton) findViewById(R.id.play_control_explain);
        explainTv = (TextView) findViewById(R.id.topbar_right_tv_jiangjie);
        practiceTv = (TextView) findViewById(R.id.topbar_right_tv_practice);
        explainTv.setText(Html.fromHtml("<u>讲解</u>"));
        explainTv.setOnClickListener(this);
        practiceTv.setText(Html.fromHtml("<u>练习</u>"));
        practiceTv.setOnClickListener(this);
        explainTv.setTextColor(tabNormalBg);
        practiceTv.setTextColor(tabNormalBg);

        // Terms from 3 up hide the practice link and its divider.
        if (termIndex >= 3) {
            practiceTv.setVisibility(View.GONE);
            findViewById(R.id.topbar_right_iv_row01).setVisibility(View.INVISIBLE);
        }

        explainShown = preferences.getBoolean(AppConstants.explainControlKey, true);
        updateExplainIcon();

        LayoutInflater flater = getLayoutInflater();
        View view_lv01 = flater.inflate(R.layout.viewpager_lv, null);
        View view_lv02 = flater.inflate(R.layout.viewpager_lv, null);
        flater.inflate(R.layout.viewpager_lv, null);
        flater.inflate(R.layout.viewpager_lv, null);
        flater.inflate(R.layout.viewpager_lv, null);

        // Only the first two inflated views become pages, in tab order.
        pageViews = new ArrayList<View>();
        pageViews.add(view_lv01);
        pageViews.add(view_lv02);

        pagerAdapter = new PlayPagerAdapter(this);
        pageChangeListener = new PageChangeListener(this);
        // Auto-play starts off, so setting the first page below does not start audio.
        pageChangeListener.setAutoPlay(false);

        pager = (ViewPager) findViewById(R.id.play_viewpager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(pageChangeListener);
        // Only the first page's list is kept here.
        listView = (ListView) pageViews.get(0).findViewById(R.id.play_listview_item);

        // The play icon and playTag are set before the first load, so the button matches a player
        // that is not playing.
        showPlayButton();
        setupTopBar(unitTitle);
        playPauseBtn.setOnClickListener(this);
        explainBtn.setOnClickListener(this);
        setBtn.setOnClickListener(this);
        // Font settings are read before the first loader thread starts.
        loadFont();
        highlightTab(0);
        // firstLoad is set to true again so that the call below uses load and applies the looping
        // setting.
        musicPlayer = new MusicPlayer(this, playHandler);
        firstLoad = true;
        // Loads the first tab's audio and text without starting playback.
        startPlayback(false);
    }

    @Override
    protected void onDestroy() {
        // The call listener is removed and the player released before super.onDestroy so neither
        // is held once the activity is gone.
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        musicPlayer.release();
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

}
