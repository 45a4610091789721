/*
 * Shows one button per exam word group and routes each tap to a unit word screen and each long
 * press to a delete dialog. onCreate picks the group names. If any of three audio files already
 * exists, the saved exam word version picks the older six-group set or the 2015 set. Otherwise it
 * picks the basic set and stores version 1. openGroup and confirmDeleteGroup read the same
 * preference again, so a row index i means the same group only while that stored value and
 * displayNames still match.
 */
package com.dormerel.juniorhelp;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.words.UnitExamNewWordsActivity;
import com.dormerel.juniorhelp.words.UnitWordsActivity;

import java.io.File;

public class GroupExamWordsActivity extends BaseActivity {

    /**
     * Stays null until onCreate assigns one of the three name arrays; addGroupButtons and
     * openGroup both index it by row.
     */
    String[] displayNames = null;
    /* 老版本题库 */
    String[] examGroupNames = {"中考核心单词A-C", "中考核心单词D-F", "中考核心单词G-K",
            "中考核心单词L-O", "中考核心单词P-R", "中考核心单词S-Y"};

    /* 新版本题库  2015 */
    String[] examGroupNames2015 = {"中考核心单词A-D（2015版）", "中考核心单词E-K（2015版）", "中考核心单词L-Q（2015版）",
            "中考核心单词R-T（2015版）", "中考核心单词U-Z（2015版）"};

    /**
     * Used when none of the checked audio files exist; version 1 is stored alongside it, so these
     * rows take the new-version branches later.
     */
    String[] examGroupNamesBasic = {"中考核心单词A-D", "中考核心单词E-K", "中考核心单词L-Q",
            "中考核心单词R-T", "中考核心单词U-Z"};

    Handler handler = new GroupExamHandler(this);

    private LinearLayout itemContainer;

    /**
     * One count per examGroupNames entry in the same order, e.g. 9 for the first group and 14 for
     * the last.
     */
    int[] unitCounts = {9, 8, 7, 8, 7, 14};
    /**
     * One count per examGroupNames2015 entry, five in all.
     */
    int[] unitCounts2015 = {8, 10, 9, 8, 6};

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_exam_words);

        itemContainer = (LinearLayout) findViewById(R.id.group_exam_words_linearlayout);

        /* 本地已有任一音频文件时按保存的版本显示列表 */
        String basicMP3Name1 = AppConstants.mp3Path + "5_0"
                + AppConstants.mp3Suffix;
        String basicMP3Name2 = AppConstants.mp3Path + "7_0"
                + AppConstants.mp3Suffix;
        String basicMP3Name3 = AppConstants.mp3Path + "9_0"
                + AppConstants.mp3Suffix;
        // Each path is mp3Path plus "5_0", "7_0" or "9_0" plus mp3Suffix; existence of any single
        // one is enough to take the saved-version branch.
        File file1 = new File(basicMP3Name1);
        File file2 = new File(basicMP3Name2);
        File file3 = new File(basicMP3Name3);
        if (file1.exists() || file2.exists() || file3.exists()) {
            // 是否使用新版的中考单词
            if (preferences.getInt(AppConstants.examWordVersionKey, 0) == 0) {
                displayNames = examGroupNames;
                // The tip defaults to shown; commit writes false synchronously so it appears only
                // on the first visit with the old version.
                if (preferences.getBoolean("exam_new_tip", true)) {
                    showMessageDialog(getResources().getString(
                            R.string.exam_new_tip), "我已阅读");
                    preferences.edit().putBoolean("exam_new_tip", false)
                            .commit();
                }
            } else {
                displayNames = examGroupNames2015;
            }
        } else {
            displayNames = examGroupNamesBasic;
            // Forcing version 1 means openGroup opens UnitExamNewWordsActivity and
            // confirmDeleteGroup uses DeleteExamWordsDialog for these rows.
            preferences.edit().putInt(AppConstants.examWordVersionKey, 1)
                    .commit();
        }


        addGroupButtons();
    }

    /**
     * Buttons are added in displayNames order, and each listener keeps its index i, which
     * openGroup and confirmDeleteGroup use to look the row up again.
     */
    private void addGroupButtons() {
        LayoutInflater mInflater = getLayoutInflater();
        for (int i = 0; i < displayNames.length; i++) {
            View group = mInflater.inflate(R.layout.item_group, null, false);
            RelativeLayout layout = (RelativeLayout) group
                    .findViewById(R.id.item_group_layout);
            layout.setBackgroundResource(R.drawable.bg_group_item03);

            Button button = (Button) group.findViewById(R.id.item_group_btn);
            button.setText(displayNames[i]);
            button.setOnClickListener(new GroupExamItemClickListener(this, i));
            button.setOnLongClickListener(new GroupExamItemLongClickListener(
                    this, i));

            itemContainer.addView(group);
        }
    }

    /**
     * With version 0 the term index is offset by 5, e.g. row 0 gives 5 and row 5 gives 10; other
     * versions pass the row index unchanged.
     */
    public final void openGroup(int i) {
        Bundle extras = new Bundle();

        if (preferences.getInt(AppConstants.examWordVersionKey, 0) == 0) {
            extras.putInt(AppConstants.termIndexKey, i + 5);
            extras.putString(AppConstants.termNameKey, displayNames[i]);

            openActivityFromParent(extras, UnitWordsActivity.class);
        } else {
            extras.putInt(AppConstants.termIndexKey, i);
            extras.putString(AppConstants.termNameKey, displayNames[i]);

            openActivityFromParent(extras, UnitExamNewWordsActivity.class);
        }
    }

    /**
     * The dialog class follows the stored version, and the row index goes to it unchanged; both
     * branches show the same confirmation text.
     */
    public final void confirmDeleteGroup(int i) {
        if (preferences.getInt(AppConstants.examWordVersionKey, 0) == 0) {
            DeleteOldExamWordsDialog deleteOldWordsDialog = new DeleteOldExamWordsDialog(
                    GroupExamWordsActivity.this, context, i);
            deleteOldWordsDialog.showDialog(
                    "确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。", "确定删除",
                    "取消", true);
        } else {
            DeleteExamWordsDialog deleteWordsDialog = new DeleteExamWordsDialog(
                    GroupExamWordsActivity.this, context, i);
            deleteWordsDialog.showDialog(
                    "确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。", "确定删除",
                    "取消", true);
        }
    }
}
