/*
 * Plays a unit's word audio and shows its word list, with the display styled from stored
 * preferences. onCreate reads the term, unit, audio path and raw resource id from the intent
 * extras and picks day or night colours. It then loads the audio into MusicPlayer and starts a
 * PlayerLoadTask on a new thread while a loading message shows. loadWords decodes the raw resource
 * line by line into parallel lists of cue times, words, phonetics and flags, then posts the notes
 * to handler. The tag on playPauseView is the play state that onClick, pausePlayer and
 * resumePlayer read and set. Words can be saved to WordDatabase and shown in a dictionary dialog.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.app.Service;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.MyPlaySeekbar;
import com.dormerel.juniorhelp.common.WordDatabase;
import com.dormerel.juniorhelp.model.DictEntry;
import com.dormerel.juniorhelp.model.NewWordItem;
import com.dormerel.juniorhelp.second.MusicPlayer;
import com.dormerel.juniorhelp.second.NewWordsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener, so one onClick serves the play/pause, settings, explain and
 * new-words views; list item clicks go to the separate listeners set in bindListView.
 */
public class PlayerWordsActivity extends BaseActivity implements View.OnClickListener {
    ImageView playPauseView;
    private ImageButton setButton;
    ListView listView;
    private String filePath;
    private int termIndex;
    private int rawResId;
    private int termOffset;
    private int unitIndex;
    private String title;
    MusicPlayer player;
    long playedTime;
    MyPlaySeekbar seekBar;
    int selectTextColor;
    int normalTextColor;
    int fontSize;
    Typeface typeface;
    ViewFlipper flipper;
    int currentPage;// 当前被放置显示的页面序号
    /**
     * These tags name the icon playPauseView shows: playTag means the play icon is visible, so the
     * next click resumes; pauseTag means the pause icon is visible, so the next click pauses.
     */
    public String playTag = "play";
    public String pauseTag = "pause";
    /**
     * times, words, phonetics and newWordFlags are parallel: loadWords appends one entry to each
     * per decoded line, so index i in any of them refers to the same word; times are in
     * milliseconds.
     */
    ArrayList<Integer> times;
    ArrayList<String> words;
    /**
     * loadWords does not fill this list; it collects notes in a local list that it posts to
     * handler, while saveWordRecord reads notes by the same position as words.
     */
    ArrayList<String> notes;
    ArrayList<String> phonetics;
    ArrayList<Boolean> newWordFlags;
    WordDatabase wordDb;
    PlayWordsAdapter adapter;
    int explainColor;
    private int tabColor;
    private TextView topRightText;
    int currentIndex;
    private ImageButton explainButton;
    /**
     * Starts true, then onCreate replaces it with the stored explainControlKey value, and the
     * explain button toggles and stores it again.
     */
    boolean explainHidden = true;
    boolean autoPlay = true;
    /**
     * Built with this activity; the same handler is given to MusicPlayer and receives the message
     * that loadWords posts with what 200.
     */
    Handler handler = new PlayerMessageHandler(this);
    private ImageView nightIcon;
    private View rootLayout;
    /**
     * Zero until onCreate picks the dark or light line drawable; showWordDetail uses it as the
     * background of the dialog's two divider lines.
     */
    int lineDrawable = 0;
    boolean nightMode;
    /**
     * Set when the settings dialog opens, before pausePlayer changes the tag, so it records
     * whether playback was running before the dialog paused it.
     */
    boolean wasPlaying;
    private PhoneStateListener phoneListener;
    private int titleColor;

    /**
     * Each character is shifted on its own, so the output has exactly as many characters as the
     * input and no character affects its neighbours.
     */
    private static String decodeLine(String string) {
        StringBuffer buffer = new StringBuffer();
        char[] chs = string.toCharArray();
        // 每个字符的编码减一，还原出原始文本
        for (int i = 0; i < chs.length; i++) {
            char c = (char) (chs[i] - 1);
            buffer.append(c + "");
        }
        return buffer.toString();
    }

    /**
     * The icon must match explainHidden; onCreate and the explain toggle both call this right
     * after setting the flag.
     */
    private void updateExplainIcon() {
        if (explainHidden) {
            explainButton.setImageResource(R.drawable.ic_play_hidden_explain);
        } else {
            explainButton.setImageResource(R.drawable.ic_play_show_explain);
        }
    }

    private void showReadTipOnce() {
        // The tip appears only for termIndex 3, unitIndex 0, while readTipCountKey is still 0. The
        // flag is written before the dialog opens, so the tip shows at most once.
        if ((preferences.getInt(AppConstants.readTipCountKey, 0) == 0
                && termIndex == 3 && unitIndex == 0)
                && !preferences.getBoolean(AppConstants.playWordTermKey, false)) {
            preferences.edit().putBoolean(AppConstants.playWordTermKey, true)
                    .commit();
            showMessageDialog(
                    getResources().getString(R.string.term3_word_read_tip), "我知道了");
        }
    }

    /**
     * Setting pauseTag together with the icon makes onClick's tag check treat the player as
     * playing, so the next play/pause click pauses.
     */
    private void showPauseIcon() {
        playPauseView.setTag(pauseTag);
        playPauseView.setImageResource(R.drawable.btn_pause_selector);
    }

    /**
     * Uses the adapter created in onCreate, so it must be called after onCreate has run; item
     * clicks and long clicks go to listener objects built with this activity.
     */
    public final void bindListView(ListView lv) {
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new PlayerItemClickListener(this));
        lv.setOnItemLongClickListener(new PlayerItemLongClickListener(this));
    }

    /**
     * 词典数据转换为显示对话框
     */
    public final void showWordDetail(DictEntry entry) {
        // A null entry ends with a toast and no dialog.
        if (entry == null) {
            showToast("查询失败");
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dict,
                null);
        final Dialog dialog = new Dialog(context, R.style.commondialog);
        Button closeButton = (Button) view.findViewById(R.id.dictdialog_close);
        closeButton.setOnClickListener(new PlayerExitConfirmListener(this,
                dialog));
        TextView word = (TextView) view
                .findViewById(R.id.dialog_english);
        TextView mean = (TextView) view
                .findViewById(R.id.dialog_chinese);
        TextView usage = (TextView) view
                .findViewById(R.id.dialog_use_method);
        TextView sentence = (TextView) view
                .findViewById(R.id.dialog_example);
        TextView titleOne = (TextView) view.findViewById(R.id.dialog_chinese_title_tv);
        TextView titleTwo = (TextView) view.findViewById(R.id.dialog_title01);
        TextView titleThree = (TextView) view.findViewById(R.id.dialog_title02);
        word.setTextColor(titleColor);
        mean.setTextColor(normalTextColor);
        usage.setTextColor(normalTextColor);
        sentence.setTextColor(normalTextColor);
        titleOne.setTextColor(titleColor);
        titleTwo.setTextColor(titleColor);
        titleThree.setTextColor(titleColor);

        View contentLayout = view.findViewById(R.id.dialog_content_layout);
        RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.dictdialog_bottomlayout);
        // This colour is set for both themes, and the branch below sets it again, so the theme
        // check decides the final colours.
        bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
        // Checks night mode on each call rather than using the nightMode field that onCreate set.
        if (AppUtils.isNightMode(PlayerWordsActivity.this)){
            contentLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
            bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
            closeButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
        } else {
            contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
            closeButton.setBackgroundResource(R.drawable.btn_word_more_selector);
        }

        ImageView lineOne = (ImageView) view.findViewById(R.id.dialog_dict_line01);
        ImageView lineTwo = (ImageView) view.findViewById(R.id.dialog_dict_line02);
        lineOne.setBackgroundResource(lineDrawable);
        lineTwo.setBackgroundResource(lineDrawable);
        word.setText(entry.getWord());
        mean.setText(entry.getChinese() == null ? "" : entry.getChinese());
        // Null or text of two characters or fewer counts as empty: a usage of "ab" shows "无",
        // while "abc" is shown as it is; the example sentence follows the same rule.
        usage.setText(entry.getUseMethod() == null
                || entry.getUseMethod().length() <= 2 ? "无" : entry.getUseMethod());
        sentence.setText(entry.getExample() == null
                || entry.getExample().length() <= 2 ? "无" : entry.getExample());
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 保存当前的生词
     *
     * @param position 当前被选中的单词在列表中的位置
     */
    public final long saveWordRecord(int position) {
        // Returns whatever addNewWord returns, or -1 if it throws, including when wordDb is null
        // because opening the database failed in onCreate; position must be valid in words,
        // phonetics, notes and newWordFlags.
        NewWordItem item = new NewWordItem();
        // The stored term is termIndex plus termOffset from the extras, the same sum passed to
        // NewWordsActivity; for example termIndex 3 with offset 2 is saved as term 5.
        item.setTerm(termIndex + termOffset);
        item.setUnit(unitIndex);
        item.setWord(words.get(position));
        item.setPhonetic(phonetics.get(position));
        item.setExplain(notes.get(position));
        // A true flag from isEnglishWord stores "0" and a false flag stores "1".
        item.setHaveMore(newWordFlags.get(position) ? "0" : "1");
        long result = -1;
        try {
            result = wordDb.addNewWord(item);
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Seeks 500 ms before the given time, clamped at zero: 2000 seeks to 1500, and 300 seeks to 0;
     * like resumePlayer, it may show the read tip and switches to the pause icon first.
     */
    public final void seekToPosition(int value) {
        showReadTipOnce();
        showPauseIcon();
        value = value - 500;
        if (value < 0) {
            value = 0;
        }
        player.seek(value);
    }

    public final void loadWords() {
        // Notes go into this fresh list rather than the notes field, and the list is then handed
        // to handler.
        ArrayList list = new ArrayList();

        if (times != null) {
            times.clear();
        }
        if (words != null) {
            words.clear();
        }
        if (phonetics != null) {
            phonetics.clear();
        }

        // Reads the raw resource whose id came from the extras, as UTF-8 text.
        InputStream is = getResources().openRawResource(rawResId);
        InputStreamReader isReader = null;
        try {
            isReader = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(isReader);
        String line = null;
        try {
            // Each decoded line must start with a time tag such as [01:02.50]; the text between
            // the first [ and the first ] is split at the colon and the dot into minutes, seconds
            // and hundredths.
            while ((line = reader.readLine()) != null) {
                line = decodeLine(line);
                Log.v("info", line);
                int indexL, indexR;
                indexL = line.indexOf("[");
                indexR = line.indexOf("]");
                String timeString = line.substring(1 + indexL, indexR);
                int indexT = timeString.indexOf(":");
                int indexP = timeString.indexOf(".");
                String minutes = timeString.substring(0, indexT);
                String seconds = timeString.substring(1 + indexT, indexP);
                String hundredths = timeString.substring(1 + indexP);
                // Example: [01:02.50] gives 1*60000 + 2*1000 + 50*10 = 62500 ms; the last part is
                // multiplied by 10, so it is read as hundredths and a single digit "5" would mean
                // only 50 ms.
                int time = Integer.valueOf(minutes) * 60 * 1000
                        + Integer.valueOf(seconds) * 1000 + Integer.valueOf(hundredths)
                        * 10;
                // Each cue is stored 300 ms early, so 62500 becomes 62200.
                times.add(time - 300);
                // 开始处理单词以及音标
                String wordString = line.substring(indexR + 1);
                indexL = wordString.indexOf("[");
                indexR = wordString.indexOf("]");
                String word = "";
                String phonetic = "";
                String note = "";
                if (-1 != indexL) {
                    word = wordString.substring(0, indexL).trim();
                    phonetic = wordString.substring(indexL, indexR + 1);
                    note = wordString.substring(indexR + 1);
                } else {
                    int index01 = wordString.indexOf("#");
                    if (index01 != -1) {
                        // Without a phonetic, the first # splits the word from the note, and the #
                        // itself is dropped.
                        word = wordString.substring(0, index01).trim();
                        note = wordString.substring(index01 + 1);
                    } else {
                        // With neither a bracket nor a #, the whole remainder, untrimmed, is the
                        // word, and the phonetic and note stay empty.
                        word = wordString;
                    }
                }
                words.add(word);
                phonetics.add(phonetic);
                list.add(note);
                boolean isNewWord = false;
                // Any exception from the lookup, including one caused by a null wordDb, yields
                // false, so a failed lookup never stops the loop.
                try {
                    isNewWord = wordDb.isEnglishWord(word);
                } catch (Exception e) {
                    isNewWord = false;
                }
                newWordFlags.add(isNewWord);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            reader.close();
            isReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The notes list goes to handler as the obj of a message with what 200; sendToTarget only
        // queues it, so the message is handled on handler's looper after this method returns,
        // which lets this method run off the main thread.
        handler.obtainMessage(200, list).sendToTarget();
    }

    public final void pausePlayer() {
        if (player != null) {
            // Switching to the play icon makes the next play/pause click call resumePlayer.
            showPlayIcon();
            player.pause();

        }
    }

    public final void resumePlayer() {
        // Checks for the one-time read tip, switches to the pause icon, then starts playback.
        showReadTipOnce();
        showPauseIcon();
        player.play();
    }

    /**
     * onCreate also calls this before any audio plays, so the screen starts paused and the first
     * play/pause click resumes.
     */
    public final void showPlayIcon() {
        playPauseView.setTag(playTag);
        playPauseView.setImageResource(R.drawable.btn_play_selector);
    }

    /**
     * 显示小贴士
     */
    public final void showPlayTips() {
        // On the first open the general tip shows and both flags are cleared, so the
        // explain-control tip never follows it; on a later open the control tip shows once if its
        // flag is still true. Both flags count as true when unset.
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

    public final void loadFontSettings() {
        // Values 0 and 1 load fonts bundled in the assets; any other value leaves typeface null,
        // and the text size defaults to 17, the same default the settings dialog uses.
        int type = preferences.getInt(AppConstants.textFontKey, 0);
        if (type == 0) {
            typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
        } else if (type == 1) {
            typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
        } else {
            typeface = null;
        }
        fontSize = preferences.getInt(AppConstants.textSizeKey, 17);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_playorpause:
                // The tag is always set, because onCreate calls showPlayIcon before any click
                // listener is attached.
                if (playPauseView.getTag().toString().equals(playTag)) {
                    resumePlayer();
                } else {
                    pausePlayer();
                }
                break;

            case R.id.play_set:
                // Read before pausePlayer below sets the tag to play, otherwise wasPlaying would
                // always be false.
                if (playPauseView.getTag().toString().equals(pauseTag)) {
                    wasPlaying = true;
                } else {
                    wasPlaying = false;
                }
                pausePlayer();
                View dv = getLayoutInflater().inflate(
                        R.layout.dialog_playset_word, null);
                final Dialog dialog = new Dialog(context, R.style.commondialog);
                Button okButton = (Button) dv
                        .findViewById(R.id.playdialog_ok);
                Button cancelButton = (Button) dv
                        .findViewById(R.id.playdialog_cancel);
                View contentLayout = dv.findViewById(R.id.dialog_content_layout);
                View bottomLayout = dv.findViewById(R.id.playdialog_bottom);
                ImageView line = (ImageView) dv.findViewById(R.id.playdialog_row_line);
                // Uses the nightMode value read once in onCreate.
                if (nightMode) {
                    if (contentLayout != null) contentLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
                    if (bottomLayout != null) bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
                    if (okButton != null) okButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
                    if (cancelButton != null) cancelButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
                    if (line != null) line.setBackgroundColor(context.getResources().getColor(R.color.black));
                } else {
                    if (contentLayout != null) contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    if (bottomLayout != null) bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
                    if (okButton != null) okButton.setBackgroundResource(R.drawable.btn_word_more_selector);
                    if (cancelButton != null) cancelButton.setBackgroundResource(R.drawable.btn_word_more_selector);
                    if (line != null) line.setBackgroundColor(context.getResources().getColor(R.color.line_grey_color));
                }
                RadioButton btn = null;
                // The radio buttons are preselected from the stored preferences: font values 0 and
                // 1 pick the first two options, and any other value picks the third.
                int value = preferences.getInt(
                        AppConstants.textFontKey, 0);
                if (value == 0)
                    btn = (RadioButton) dv
                            .findViewById(R.id.playdialog_font01);
                else if (value == 1)
                    btn = (RadioButton) dv
                            .findViewById(R.id.playdialog_font02);
                else
                    btn = (RadioButton) dv
                            .findViewById(R.id.playdialog_font03);
                btn.setChecked(true);

                value = preferences.getInt(AppConstants.textSizeKey,
                        17);
                // Sizes 15, 17 and 19 pick the first three options; any other stored size picks
                // the fourth.
                if (value == 15) {
                    btn = (RadioButton) dv.findViewById(R.id.playdialog_size01);
                } else if (value == 17) {
                    btn = (RadioButton) dv.findViewById(R.id.playdialog_size02);
                } else if (value == 19) {
                    btn = (RadioButton) dv.findViewById(R.id.playdialog_size03);
                } else {
                    btn = (RadioButton) dv.findViewById(R.id.playdialog_size04);
                }
                btn.setChecked(true);

                // Only the values 0 and 1 map to a button; onCreate turns looping on when this
                // same key is 1.
                value = preferences.getInt(AppConstants.playStyleWordKey, 0);
                btn = null;
                if (value == 0) {
                    btn = (RadioButton) dv
                            .findViewById(R.id.playdialog_playstyle01);
                } else if (value == 1) {
                    btn = (RadioButton) dv
                            .findViewById(R.id.playdialog_playstyle02);
                }
                btn.setChecked(true);

                // -1, which is also the default when nothing is stored, picks the first time
                // option; 15 and 30 pick the next two, and anything else picks the fourth.
                value = preferences.getInt("play_time02", -1);
                if (value == -1) {
                    btn = (RadioButton) dv
                            .findViewById(R.id.playdialog_time01);
                } else if (value == 15) {
                    btn = (RadioButton) dv
                            .findViewById(R.id.playdialog_time02);
                } else if (value == 30) {
                    btn = (RadioButton) dv
                            .findViewById(R.id.playdialog_time03);
                } else {
                    btn = (RadioButton) dv
                            .findViewById(R.id.playdialog_time04);
                }
                btn.setChecked(true);
                // The confirm listener gets both the dialog's view and the dialog itself.
                okButton.setOnClickListener(new PlayerSettingsConfirmListener(
                        this, dv, dialog));
                cancelButton
                        .setOnClickListener(new PlayerExitCancelListener(this,
                                dialog));
                dialog.setContentView(dv);
                dialog.show();
                break;

            case R.id.play_control_explain:
                // The new value is stored at once, so the next onCreate starts with the same
                // setting.
                explainHidden = !explainHidden;
                preferences.edit()
                        .putBoolean(AppConstants.explainControlKey, explainHidden)
                        .commit();
                updateExplainIcon();
                // Remembering the first visible row and selecting it again after the refresh keeps
                // the list on the same word when rows change as explanations show or hide.
                int lastSelect = listView.getFirstVisiblePosition();
                adapter.notifyDataSetChanged();
                listView.setSelection(lastSelect);
                break;

            case R.id.topbar_right_btn:
                pausePlayer();
                Bundle bundle = new Bundle();
                // Passes the same term sum that saveWordRecord stores, so the new-words screen
                // gets the same term number saved here.
                bundle.putInt(AppConstants.termIndexKey, termIndex + termOffset);
                bundle.putInt(AppConstants.unitIndexKey, unitIndex);
                openActivity(bundle, NewWordsActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_words);
        Log.v("info", "play activity create");
        // The screen-on flag, the call listener and the database share one try: an exception skips
        // the rest silently, so phoneListener or wordDb may stay null, and the catches in
        // loadWords and saveWordRecord then absorb the failing database calls.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            TelephonyManager tel = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
            tel.listen(phoneListener = new PlayerPhoneStateListener(this),
                    PhoneStateListener.LISTEN_CALL_STATE);
            wordDb = new WordDatabase();
            wordDb.openDatabase(this);
        } catch (Exception e) {

        }
        // loadWords appends to these lists, so they must exist before the load thread below
        // starts.
        times = new ArrayList<Integer>();
        words = new ArrayList<String>();
        notes = new ArrayList<String>();
        phonetics = new ArrayList<String>();
        newWordFlags = new ArrayList<Boolean>();
        nightMode = AppUtils.isNightMode(this);
        rootLayout = findViewById(R.id.play_layout);
        // The theme is read once here; the colours chosen stay fixed for this screen, and only
        // night mode shows the seek bar's night icon.
        if (nightMode) {
            lineDrawable = R.drawable.line_dark;
            normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
            selectTextColor = getResources().getColor(R.color.dark_select_text_color);
            titleColor = getResources().getColor(R.color.dark_select_text_color);
            tabColor = getResources().getColor(R.color.dark_normal_play_tab_color);
            explainColor = getResources().getColor(R.color.explain_color_night);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
            nightIcon = (ImageView)findViewById(R.id.seekbar_night_iv);
            nightIcon.setVisibility(View.VISIBLE);
        } else {
            lineDrawable = R.drawable.bg_line;
            normalTextColor = getResources().getColor(R.color.dialog_title_txt_color);
            selectTextColor = getResources().getColor(R.color.textgreen);
            titleColor = getResources().getColor(R.color.black);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
            tabColor = getResources().getColor(R.color.white);
            explainColor = getResources().getColor(R.color.explain_color_day);
        }
        
        flipper = (ViewFlipper) findViewById(R.id.play_flipper);
        currentPage = 0;
        seekBar = (MyPlaySeekbar) findViewById(R.id.play_words_seekbar);
        Bundle bundle = getIntent().getExtras();
        termIndex = bundle.getInt(AppConstants.termIndexKey);
        unitIndex = bundle.getInt(AppConstants.unitIndexKey);
        title = bundle.getString(AppConstants.unitNameKey);
        String basePath = getIntent().getExtras().getString(
                AppConstants.wordPathKey);
        // The extraPath variant is used when that file exists; otherwise the path with mp3Suffix
        // is loaded.
        File f = new File(basePath + AppConstants.extraPath);
        if (f.exists()) {
            filePath = basePath + AppConstants.extraPath;
        } else {
            filePath = basePath + AppConstants.mp3Suffix;
        }
        // termOffset is added to termIndex wherever a term is stored or passed on.
        termOffset = getIntent().getExtras().getInt(AppConstants.addValueKey);
        rawResId = bundle.getInt(AppConstants.wordRawIdKey);
        adapter = new PlayWordsAdapter(this);
        playPauseView = (ImageView) findViewById(R.id.play_playorpause);
        setButton = (ImageButton) findViewById(R.id.play_set);
        topRightText = (TextView) findViewById(R.id.topbar_right_btn);
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setText(Html.fromHtml("<u>生词</u>"));
        topRightText.setTextColor(tabColor);
        explainButton = (ImageButton) findViewById(R.id.play_control_explain);
        explainButton.setOnClickListener(this);
        explainHidden = preferences.getBoolean(
                AppConstants.explainControlKey, true);
        updateExplainIcon();

        showPlayIcon();
        setupTopBar(title);
        playPauseView.setOnClickListener(this);
        setButton.setOnClickListener(this);
        topRightText.setOnClickListener(this);
        explainButton.setOnClickListener(this);

        playedTime = 0;
        player = new MusicPlayer(this, handler);
        currentIndex = 0;
        player.load(filePath);
        // Play style 1 loops the audio; 0 or any other value plays it once.
        if (preferences.getInt(AppConstants.playStyleWordKey,
                0) == 1) {
            player.setLooping(true);
        } else {
            player.setLooping(false);
        }
        // The loading message shows before the thread starts, and the word loading runs in
        // PlayerLoadTask off the main thread.
        showLoading("文件读取中，请稍候...");
        new Thread(new PlayerLoadTask(this)).start();
    }

    @Override
    protected void onDestroy() {
        // The call listener is removed. Nulling player makes later pausePlayer calls no-ops.
        // resumePlayer and seekToPosition have no such null check.
        ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        // Released before the field is nulled, so the player's resources are freed before the
        // activity drops its reference.
        player.release();
        player = null;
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
