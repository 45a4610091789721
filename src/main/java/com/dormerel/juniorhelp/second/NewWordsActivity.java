/*
 * Shows the saved new-word list for one term and unit. onCreate makes sure the shared dictionary
 * database is open, picks day or night colors, attaches WordListAdapter and the long-press
 * listener, and then runs WordsLoader on a background thread. NewWordsHandler later stores the
 * result in words and refreshes the list. The adapter, handler and dialogs read the
 * package-visible fields directly, so colors and lineDrawable must be set before the adapter is
 * attached. A long press leads to confirmRemove and RemoveWordDialog, and the more button leads to
 * showDictDialog.
 */
package com.dormerel.juniorhelp.second;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.model.DictEntry;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.WordDatabase;

import java.util.ArrayList;

public class NewWordsActivity extends BaseActivity {
    private View layout;
    /**
     * Divider drawable for list rows and for the dictionary dialog, chosen by night mode in
     * onCreate.
     */
    int lineDrawable = 0;
    int term;
    int unit;
    /**
     * Raw list of NewWordItem. It stays null until the loader's message arrives; the adapter
     * treats null as empty, and RemoveWordDialog edits it in place.
     */
    ArrayList words;
    boolean nightMode;
    private ListView listView;
    WordListAdapter adapter;
    int textColor;
    private int titleColor;
    /**
     * Created with the activity on the main thread, so messages posted from WordsLoader are
     * handled on the UI thread.
     */
    Handler handler = new NewWordsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newword);

        // The dictionary is a static field shared with other screens. It is opened here only if
        // nothing has created it yet, using the application context so it does not keep a
        // reference to this activity.
        if (HomeGroupActivity.sDictionary == null) {
            HomeGroupActivity.sDictionary = new WordDatabase();
            HomeGroupActivity.sDictionary.openDatabase(this.getApplicationContext());
        }
        setupTopBar("生词本");
        context = this;

        Bundle bundle = getIntent().getExtras();
        // The term and unit indexes are passed to queryNewWords in that order. A missing key
        // reads as 0.
        term = bundle.getInt(AppConstants.termIndexKey);
        unit = bundle.getInt(AppConstants.unitIndexKey);
        // List colors are fixed from this one reading; showDictDialog checks the mode again on
        // each call.
        nightMode = AppUtils.isNightMode(this);
        layout = findViewById(R.id.unit_layout);
        if (nightMode) {
            lineDrawable = R.drawable.line_dark;
            textColor = getResources().getColor(R.color.dark_normal_text_color);

            layout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
            titleColor = getResources().getColor(R.color.dark_select_text_color);
        } else {
            lineDrawable = R.drawable.bg_line;
            textColor = getResources().getColor(R.color.dialog_title_txt_color);
            layout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
            titleColor = getResources().getColor(R.color.black);
        }
        listView = (ListView) findViewById(R.id.newword_listview);
        listView.setOnItemLongClickListener(new WordLongClickListener(this));
        adapter = new WordListAdapter(this);
        listView.setAdapter(adapter);
        // The loading overlay stays up until NewWordsHandler receives message 0.
        showLoading("数据查询中，请稍候...");
        // 数据库查询词句
        Thread thread = new Thread(new WordsLoader(this));
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Builds and shows a one-off dialog for a dictionary entry. Each call inflates a fresh view
     * and a new Dialog, and the close button cancels that same dialog.
     */
    public final void showDictDialog(DictEntry word) {
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_dict, null);
        final Dialog dialog = new Dialog(context, R.style.commondialog);
        Button closeButton = (Button) dialogView
                .findViewById(R.id.dictdialog_close);
        closeButton.setOnClickListener(new DialogCloseListener(this, dialog));
        TextView textView_englishword = (TextView) dialogView
                .findViewById(R.id.dialog_english);
        TextView textView_chineseexplaining = (TextView) dialogView
                .findViewById(R.id.dialog_chinese);
        TextView textView_usemethod = (TextView) dialogView
                .findViewById(R.id.dialog_use_method);
        TextView textView_example = (TextView) dialogView
                .findViewById(R.id.dialog_example);
        TextView textView_chinesetitle = (TextView) dialogView
                .findViewById(R.id.dialog_chinese_title_tv);
        TextView tv01 = (TextView) dialogView
                .findViewById(R.id.dialog_title01);
        TextView tv02 = (TextView) dialogView
                .findViewById(R.id.dialog_title02);
        // Headings use titleColor and body text uses textColor, both picked in onCreate.
        textView_englishword.setTextColor(titleColor);
        textView_chineseexplaining.setTextColor(textColor);
        textView_usemethod.setTextColor(textColor);
        textView_example.setTextColor(textColor);
        textView_chinesetitle.setTextColor(titleColor);
        tv01.setTextColor(titleColor);
        tv02.setTextColor(titleColor);
        View layout_content = dialogView
                .findViewById(R.id.dialog_content_layout);
        RelativeLayout layout_bottom = (RelativeLayout) dialogView
                .findViewById(R.id.dictdialog_bottomlayout);
        layout_bottom.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
        // Backgrounds follow the current night mode, which is read again here instead of using the
        // cached nightMode field.
        if (AppUtils.isNightMode(this)) {
            layout_content.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
            layout_bottom.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
            closeButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
        } else {
            layout_content.setBackgroundColor(context.getResources().getColor(R.color.white));
            layout_bottom.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
            closeButton.setBackgroundResource(R.drawable.btn_word_more_selector);
        }
        ImageView iv01 = (ImageView) dialogView.findViewById(R.id.dialog_dict_line01);
        ImageView iv02 = (ImageView) dialogView.findViewById(R.id.dialog_dict_line02);
        iv01.setBackgroundResource(lineDrawable);
        iv02.setBackgroundResource(lineDrawable);
        textView_englishword.setText(word.getWord());
        // A null Chinese text shows as empty. A usage or example text that is null or two
        // characters or shorter shows "无" instead; for example, a usage string of length 2 counts
        // as empty.
        textView_chineseexplaining.setText(word.getChinese() == null ? "" : word.getChinese());
        textView_usemethod.setText((word.getUseMethod() == null || word.getUseMethod().length() <= 2) ? "无" : word
                .getUseMethod());
        textView_example.setText((word.getExample() == null || word.getExample().length() <= 2) ? "无" : word
                .getExample());

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * RemoveWordDialog removes the same list position when confirmed.
     */
    public final void confirmRemove(int position) {
        RemoveWordDialog dialog = new RemoveWordDialog(this, context, position);

        dialog.showDialog("确定要移除吗？", "确定", "取消", true);
    }

}
