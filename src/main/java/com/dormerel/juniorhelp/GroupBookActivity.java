/*
 * Builds one button row per textbook title of the selected edition and sends each row to that
 * edition's own screens. onCreate picks the title array from the stored edition number and keeps
 * it in bookTitles, which openUnitBooks later indexes by row. Each row's button gets click and
 * long-click listeners built with this activity and the row index. openUnitBooks and
 * confirmDeleteBook both re-read the edition number from preferences to choose the target unit
 * screen or delete dialog. Unit screens are started through the parent activity, so this screen
 * has to run inside one.
 */
package com.dormerel.juniorhelp;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormerel.juniorhelp.books.UnitBooksActivityNew;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.textbook.JjbUnitBooksActivity;
import com.dormerel.juniorhelp.njb.book.NjbUnitBookActivity;
import com.dormerel.juniorhelp.rab.books.RabUnitBooksActivity;
import com.dormerel.juniorhelp.wys.books.WysUnitBooksActivityNew;

/**
 * Lists the textbooks of the edition stored under bookVersionKey, which runs 0 to 4. Row i opens or
 * deletes book i.
 */
public class GroupBookActivity extends BaseActivity {
	/**
	 * Set in onCreate and indexed by openUnitBooks with the row number. It stays null when the
	 * stored edition is outside 0 to 4.
	 */
	String[] bookTitles;
	private LinearLayout listContainer;
	/**
	 * The sixth entry is the old edition of the ninth-grade book. openUnitBooks gives rows 4 and 5
	 * of this array their own term indexes.
	 */
	String[] defaultTitles = new String[] { "七年级上册课文", "七年级下册课文",
			"八年级上册课文", "八年级下册课文", "九年级全一册课文", "九年级全一册课文（旧版）" };
	String[] waiyanTitles = new String[] { "七年级上册课文（外研社版）",
			"七年级下册课文（外研社版）", "八年级上册课文（外研社版）",
			"八年级下册课文（外研社版）", "九年级上册课文（外研社版）", "九年级下册课文（外研社版）" };
	String[] renaiTitles = new String[] { "七年级上册课文（仁爱版）",
			"七年级下册课文（仁爱版）", "八年级上册课文（仁爱版）", "八年级下册课文（仁爱版）",
			"九年级上册课文（仁爱版）", "九年级下册课文（仁爱版）" };
	String[] njbTitles = new String[] { "七年级上册课文（牛津译林版）",
			"七年级下册课文（牛津译林版）", "八年级上册课文（牛津译林版）",
			"八年级下册课文（牛津译林版）", "九年级上册课文（牛津译林版）",
			"九年级下册课文（牛津译林版）" };
	
	/**
	 * This array holds only five titles, so this edition shows one row fewer than the others.
	 */
	String[] jjbTitles = new String[] { "七年级上册课文（冀教版）",
			"七年级下册课文（冀教版）", "八年级上册课文（冀教版）",
			"八年级下册课文（冀教版）", "九年级全一册课文（冀教版）"};
	Handler handler = new GroupBookHandler(this);
	String[] unitCodes = new String[] { "a", "b", "c", "d", "e" };
	int[] rjbUnitCounts = { 9, 12, 10, 10, 15 };
	String[] wysUnitCodes = new String[] { "a", "b" };
	int[] wysUnitCounts = { 10, 12, 12, 10, 12, 8 };
	int[] rabUnitCounts = { 12, 12, 12, 12, 12, 6 };
	String[] unitNames = new String[] { "a", "b", "c", "d", "e" };
	int[] njbUnitCounts = { 8, 8, 8, 8, 8, 4 };
	int[] jjbUnitCounts = { 8, 8, 8, 8, 10 };
	String[] unitLabels = new String[] { "a", "b", "c", "d", "e" };

	public final void openUnitBooks(int index) {
		Bundle bundle = new Bundle();
		// The row's title is passed as the term name for every edition.
		bundle.putString(AppConstants.termNameKey, bookTitles[index]);

		// Edition 0 does not pass the row number straight through. Row 4 becomes term index 49 and
		// row 5 becomes 4, while rows 0 to 3 keep their own number. For example, a tap on row 5
		// opens UnitBooksActivityNew with term index 4.
		if (preferences.getInt(AppConstants.bookVersionKey, 0) == 0) {
			if (index == 4) {
				bundle.putInt(AppConstants.termIndexKey, 49);
			} else if (index == 5) {
				bundle.putInt(AppConstants.termIndexKey, index - 1);
			} else {
				bundle.putInt(AppConstants.termIndexKey, index);
			}
			openActivityFromParent(bundle, UnitBooksActivityNew.class);
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 1) {
			bundle.putInt(AppConstants.termIndexKey, index);
			openActivityFromParent(bundle, WysUnitBooksActivityNew.class);
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 2) {
			bundle.putInt(AppConstants.termIndexKey, index);
			openActivityFromParent(bundle, RabUnitBooksActivity.class);
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 3) {
			bundle.putInt(AppConstants.termIndexKey, index);
			openActivityFromParent(bundle, NjbUnitBookActivity.class);
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 4) {
			bundle.putInt(AppConstants.termIndexKey, index);
			openActivityFromParent(bundle, JjbUnitBooksActivity.class);
		}
	}

	public final void confirmDeleteBook(int index) {
		// Each edition has its own delete dialog, built with the row index and shown with the same
		// prompt and button labels. An edition outside 0 to 4 shows no dialog.
		if (preferences.getInt(AppConstants.bookVersionKey, 0) == 0) {
			GroupBookDeleteLevelDialog groupBooksDeleteLevelDialog = new GroupBookDeleteLevelDialog(
					this, context, index);
			groupBooksDeleteLevelDialog
					.showCommonDialog("确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
							"确定删除", "取消", true);
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 1) {
			GroupBookDeleteAllDialog groupBookDeleteAllDialog = new GroupBookDeleteAllDialog(
					this, context, index);
			groupBookDeleteAllDialog
					.showCommonDialog("确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
							"确定删除", "取消", true);
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 2) {
			DeleteRabBookDialog deleteRabBookDialog = new DeleteRabBookDialog(
					this, context, index);
			deleteRabBookDialog
					.showCommonDialog("确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
							"确定删除", "取消", true);
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 3) {
			DeleteNjbBookDialog deleteNjbBookDialog = new DeleteNjbBookDialog(
					this, context, index);
			deleteNjbBookDialog
					.showCommonDialog("确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
							"确定删除", "取消", true);
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 4) {
			DeleteJjbBookDialog deleteJjbBookDialog = new DeleteJjbBookDialog(
					this, context, index);
			deleteJjbBookDialog
					.showCommonDialog("确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
							"确定删除", "取消", true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_book);
		listContainer = (LinearLayout) findViewById(R.id.group_book_linearlayout);

		// bookVersionKey must hold 0 to 4 here, because the loop below needs bookTitles to be set.
		if (preferences.getInt(AppConstants.bookVersionKey, 0) == 0) {
			bookTitles = defaultTitles;
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 1) {
			bookTitles = waiyanTitles;
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 2) {
			bookTitles = renaiTitles;
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 3) {
			bookTitles = njbTitles;
		} else if (preferences.getInt(AppConstants.bookVersionKey, 0) == 4) {
			bookTitles = jjbTitles;
		}
		LayoutInflater inflater = getLayoutInflater();
		// Rows are added in array order, so a row's position in the container matches the index
		// given to its listeners and the title it shows.
		for (int i = 0; i < bookTitles.length; i++) {
			View view = inflater.inflate(R.layout.item_group, null, false);
			RelativeLayout itemLayout = (RelativeLayout) view
					.findViewById(R.id.item_group_layout);
			itemLayout.setBackgroundResource(R.drawable.bg_group_item02);

			Button btn = (Button) view.findViewById(R.id.item_group_btn);

			btn.setText(bookTitles[i]);
			btn.setOnClickListener(new GroupBookItemClickListener(this, i));
			btn.setOnLongClickListener(new GroupBookItemLongClickListener(this,
					i));

			listContainer.addView(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
