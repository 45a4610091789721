/*
 * Shows the unit list for one chosen term and sends each tap to either the explanation page or the
 * practice page. onCreate must run first, because it loads the unit names, the last-visited unit
 * and the theme colors into package fields. The adapter reads those fields when it draws rows, and
 * the click listener updates them. Each tap stores the chosen row, and the next resume redraws the
 * list so that row is highlighted.
 */
package com.dormerel.juniorhelp.examexplain;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.books.BookExplainActivity;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.practice.PracticeActivity;

public class ExamExplainUnitActivity extends BaseActivity{
	
	Handler handler = new ExamExplainHandler(this);
	
	int termIndex; // 所选的册索引
	private UnitAdapter adapter;
	private ListView listView;
	String[] units; //单元名称列表
	int lastPosition; // 上次进入的单元索引
	
	int lineDrawable = 0;
	int selectedColor;

	private boolean firstResume = true;
	private boolean darkMode;
	private View rootView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		
		// 传过来的是每册教程的索引
		termIndex = getIntent().getExtras().getInt(AppConstants.termIndexKey);
		String name = getIntent().getExtras().getString(AppConstants.termNameKey);
		// 按册索引取对应的单元名称数组资源
		// Reads the string array at a fixed base resource id plus the term index, so every term
		// index passed in must land on an existing unit array.
		units = context.getResources().getStringArray(R.array.examexplain_unitNameArray0 + termIndex);
		setupTopBar(name);
		
		// 获取上次进入的单元索引
		lastPosition = preferences.getInt("examexplain_"+termIndex, -1);
		
		// 判断是否是夜间模式
		darkMode = AppUtils.isNightMode(this);
		rootView = findViewById(R.id.unit_layout);
		// The adapter reads these values for every row, so they must be set before the adapter is
		// attached below.
		if ( darkMode ) {
			lineDrawable = R.drawable.line_dark;
			selectedColor = getResources().getColor(R.color.dark_select_text_color);
			rootView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		} else {
			lineDrawable = R.drawable.bg_line;
			selectedColor = getResources().getColor(R.color.dialog_title_txt_color);
			rootView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
		
		listView = (ListView) findViewById(R.id.unit_listview);
		adapter = new UnitAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new UnitItemClickListener(this));
	}

	/**
	 * 打开考点精讲页面。
	 * @param term 册序号
	 * @param unit 单元序号，从0开始
	 */
	public final void openExplain(int term, int unit) {
		Bundle bundle = new Bundle();
		bundle.putInt(AppConstants.termIndexKey, term);
		bundle.putInt(AppConstants.unitIndexKey, unit);
		// Term 0's names alternate between explanation and practice entries, so explanation unit n
		// sits at index 2n; for example, unit 1 reads units[2].
		if (term == 0) {
			bundle.putString(AppConstants.unitNameKey, units[unit*2]);
		} else {
			bundle.putString(AppConstants.unitNameKey, units[unit]);
		}
		// 标记打开的是考点精讲。
		bundle.putInt("tag", 3);
		openActivity(bundle, BookExplainActivity.class);
	}
	
	public final void openPractice(int unit) {
		Bundle bundle = new Bundle();
		// Practice pages receive the term index offset by 10.
		bundle.putInt(AppConstants.termIndexKey, 10+termIndex);
		bundle.putInt(AppConstants.unitIndexKey, unit);
		openActivity(bundle, PracticeActivity.class);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, whose list is already bound. Later resumes redraw the
		// list so the highlight follows the lastPosition set on the last tap.
		if (!firstResume) adapter.notifyDataSetChanged();
		firstResume = false;
	}
	
}
