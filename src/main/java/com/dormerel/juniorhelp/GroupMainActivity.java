/*
 * Lists the word books of the textbook series chosen by the stored book version value, 0 to 4, as
 * one button per volume. A tap opens that series' unit word activity and a long press opens that
 * series' delete dialog. onCreate picks displayNames, builds the buttons and shows a
 * version-change tip once. openUnitWords and confirmDeleteBook read the preference again on each
 * call, so their branch matches the list only while the stored value is unchanged. The
 * DownloadCallback methods are empty.
 */
package com.dormerel.juniorhelp;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormerel.download.DownloadCallback;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.textbook.JjbUnitWordsActivity;
import com.dormerel.juniorhelp.njb.words.NjbUnitWordsActivity;
import com.dormerel.juniorhelp.rab.words.RabUnitWordsActivity;
import com.dormerel.juniorhelp.words.UnitWordsActivity;
import com.dormerel.juniorhelp.wys.words.WysUnitWordsActivity;

public class GroupMainActivity extends BaseActivity implements DownloadCallback {
    private LinearLayout itemContainer;
    /**
     * Rows 4 and 5 are not passed through as-is; openUnitWords maps them to term indexes 49 and 4.
     */
    String[] gradeWordbookNames = {"七年级上册单词", "七年级下册单词", "八年级上册单词",
            "八年级下册单词", "九年级全一册单词", "九年级全一册单词（旧版）"};

    String[] foreignPressBookNames = {"七年级上册单词（外研社版）", "七年级下册单词（外研社版）",
            "八年级上册单词（外研社版）", "八年级下册单词（外研社版）", "九年级上册单词（外研社版）",
            "九年级下册单词（外研社版）"};
    String[] renAiBookNames = {"七年级上册单词（仁爱版）", "七年级下册单词（仁爱版）",
            "八年级上册单词（仁爱版）", "八年级下册单词（仁爱版）", "九年级上册单词（仁爱版）",
            "九年级下册单词（仁爱版）"};
    String[] yiLinBookNames = {"七年级上册单词（译林版）", "七年级下册单词（译林版）",
            "八年级上册单词（译林版）", "八年级下册单词（译林版）", "九年级上册单词（译林版）",
            "九年级下册单词（译林版）"};
    String[] jiaoYuBookNames = {"七年级上册单词（冀教版）", "七年级下册单词（冀教版）",
            "八年级上册单词（冀教版）", "八年级下册单词（冀教版）", "九年级全一册单词（冀教版）",};

    /**
     * Assigned in onCreate only for stored values 0 to 4; for any other value it stays null.
     */
    String[] displayNames;

    Handler handler = new GroupMainHandler(this);

    /**
     * Per-volume unit counts for each series, e.g. wysUnitCounts holds six values, one for each
     * foreignPressBookNames volume.
     */
    int[] rjbUnitCounts = {9, 12, 10, 10, 15};
    int[] wysUnitCounts = {10, 12, 12, 10, 12, 8};
    int[] rabUnitCounts = {12, 12, 12, 12, 12, 6};
    int[] njbUnitCounts = {8, 8, 8, 8, 8, 4};
    int[] jjbUnitCounts = {8, 8, 8, 8, 10};

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_main);

        itemContainer = (LinearLayout) findViewById(R.id.group_main_linearlayout);

        // 按所选教材版本确定列表
        if (preferences.getInt(AppConstants.bookVersionKey, 0) == 0) {
            // Value 0 is also the default when nothing is stored, so a fresh install lists
            // gradeWordbookNames.
            displayNames = gradeWordbookNames;
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 1) {
            displayNames = foreignPressBookNames;
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 2) {
            displayNames = renAiBookNames;
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 3) {
            displayNames = yiLinBookNames;
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 4) {
            displayNames = jiaoYuBookNames;
        }

        LayoutInflater mInflater = getLayoutInflater();
        // Builds buttons as in the exam group screen but with bg_group_item01; each listener keeps
        // the row index later passed to openUnitWords or confirmDeleteBook.
        for (int i = 0; i < displayNames.length; i++) {
            View group = mInflater.inflate(R.layout.item_group, null, false);
            RelativeLayout layout = (RelativeLayout) group
                    .findViewById(R.id.item_group_layout);
            layout.setBackgroundResource(R.drawable.bg_group_item01);

            Button button = (Button) group.findViewById(R.id.item_group_btn);
            button.setText(displayNames[i]);
            button.setOnClickListener(new GroupMainItemClickListener(this, i));
            button.setOnLongClickListener(new GroupMainItemLongClickListener(
                    this, i));

            itemContainer.addView(group);
        }

        // Defaults to true, so the tip shows on the first visit; committing false stops it on
        // later visits.
        boolean isFirst = preferences
                .getBoolean(AppConstants.changeVersionTipKey, true);

        if (isFirst) {
            showMessageDialog(getResources().getString(R.string.change_version_tip), "我知道了");
            preferences.edit()
                    .putBoolean(AppConstants.changeVersionTipKey, false)
                    .commit();
        }

    }

    /**
     * The button text always goes out as the term name. For series 0 the index is remapped: row 4
     * gives 49, row 5 gives 4, and rows 0 to 3 keep their own value, e.g. row 2 gives 2.
     */
    public final void openUnitWords(int i) {
        Bundle extras = new Bundle();
        extras.putString(AppConstants.termNameKey, displayNames[i]);
        if (preferences.getInt(AppConstants.bookVersionKey, 0) == 0) {
            if (i == 4) {
                extras.putInt(AppConstants.termIndexKey, 49);
            } else if (i == 5) {
                extras.putInt(AppConstants.termIndexKey, 4);
            } else {
                extras.putInt(AppConstants.termIndexKey, i);
            }
            openActivityFromParent(extras, UnitWordsActivity.class);
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 1) {
            // For the other series each row index is passed unchanged, and only the target
            // activity differs.
            extras.putInt(AppConstants.termIndexKey, i);
            openActivityFromParent(extras, WysUnitWordsActivity.class);
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 2) {
            extras.putInt(AppConstants.termIndexKey, i);
            openActivityFromParent(extras, RabUnitWordsActivity.class);
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 3) {
            extras.putInt(AppConstants.termIndexKey, i);
            openActivityFromParent(extras, NjbUnitWordsActivity.class);
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 4) {
            extras.putInt(AppConstants.termIndexKey, i);
            openActivityFromParent(extras, JjbUnitWordsActivity.class);
        }
    }

    /**
     * One dialog class per series value, each given the row index; a stored value outside 0 to 4
     * shows no dialog.
     */
    public final void confirmDeleteBook(int i) {
        if (preferences.getInt(AppConstants.bookVersionKey, 0) == 0) {
            GroupMainDeleteLevelDialog groupMainDeleteLevelDialog = new GroupMainDeleteLevelDialog(
                    this, context, i);
            groupMainDeleteLevelDialog.showDialog(
                    "确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。", "确定删除",
                    "取消", true);
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 1) {// 外研社
            // Series 1 (外研社) has its own delete dialog, as do series 2 to 4 below.
            GroupMainDeleteSeriesOneDialog groupMainDeleteSeriesOneDialog = new GroupMainDeleteSeriesOneDialog(
                    GroupMainActivity.this, context, i);
            groupMainDeleteSeriesOneDialog.showDialog(
                    "确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。", "确定删除",
                    "取消", true);
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 2) {// 仁爱版
            GroupMainDeleteSeriesTwoDialog groupMainDeleteSeriesTwoDialog = new GroupMainDeleteSeriesTwoDialog(
                    GroupMainActivity.this, context, i);
            groupMainDeleteSeriesTwoDialog.showDialog(
                    "确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。", "确定删除",
                    "取消", true);
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 3) {// 译林版
            GroupMainDeleteSeriesThreeDialog groupMainDeleteSeriesThreeDialog = new GroupMainDeleteSeriesThreeDialog(
                    GroupMainActivity.this, context, i);
            groupMainDeleteSeriesThreeDialog.showDialog(
                    "确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。", "确定删除",
                    "取消", true);
        } else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 4) {// 冀教版
            GroupMainDeleteSeriesFourDialog groupMainDeleteSeriesFourDialog = new GroupMainDeleteSeriesFourDialog(
                    GroupMainActivity.this, context, i);
            groupMainDeleteSeriesFourDialog.showDialog(
                    "确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。", "确定删除",
                    "取消", true);
        }
    }

    /**
     * Progress reports are ignored here.
     */
    @Override
    public final void onProgressChanged(int progress) {
    }

    /**
     * Finished downloads trigger nothing on this screen.
     */
    @Override
    public final void onDownloadFinished() {
    }
}
