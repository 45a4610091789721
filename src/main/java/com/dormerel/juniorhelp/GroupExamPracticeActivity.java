/*
 * Shows the practice sections in a grid and turns a section index into a screen launch through the
 * parent activity. Indexes 0 to 3 open UnitListenActivity with the same index. Higher indexes open
 * ExamExplainUnitActivity with the index shifted down by four, so index 7 arrives as term index 3.
 * Opening index 3 first stores false under examZk4Key. Deletion is offered only for indexes 0 to
 * 3.
 */
package com.dormerel.juniorhelp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.examexplain.ExamExplainUnitActivity;
import com.dormerel.juniorhelp.listen.UnitListenActivity;

public class GroupExamPracticeActivity extends BaseActivity {
	String[] sectionTitles = new String[] { "中考听力1", "中考听力2", "中考听力3",
			"中考听力4", "语法专练", "易错题", "综合练习", "中考作文", "重点短句", "知识汇总", "一词多义",
			"时态", "句型" };
	private GridView gridView;
	Handler handler = new PracticeHandler(this);
	int[] sectionCounts = { 6, 6, 8, 13 };
	String[] mockExamTitles = new String[] { "中考听力模拟练习01",
			"中考听力模拟练习02", "中考听力模拟练习03", "", "", "", "中考作文", "重点短句", "知识汇总" };

	public final void openPracticeItem(int index) {
		Bundle bundle = new Bundle();
		bundle.putString(AppConstants.termNameKey, sectionTitles[index]);

		if (index == 3) {
			// commit() writes synchronously, so the flag is stored before the new screen starts.
			preferences.edit().putBoolean(AppConstants.examZk4Key, false)
					.commit();
		}

		if (index < 4) {
			bundle.putInt(AppConstants.termIndexKey, index);
			openActivityFromParent(bundle, UnitListenActivity.class);
		} else {
			bundle.putInt(AppConstants.termIndexKey, index - 4);
			openActivityFromParent(bundle, ExamExplainUnitActivity.class);
		}
	}

	public final void confirmDeletePractice(int index) {
		// Any other index returns without showing a dialog.
		if (index < 4) {
			DeletePracticeDialog deletePracticeDialog = new DeletePracticeDialog(
					this, context, index);
			deletePracticeDialog
					.showCommonDialog("确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
							"确定删除", "取消", true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_exampractice);
		gridView = (GridView) findViewById(R.id.group_exampractice_gridview);
		gridView.setAdapter(new PracticeGridAdapter(this));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
