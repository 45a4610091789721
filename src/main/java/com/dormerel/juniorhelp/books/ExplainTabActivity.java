/*
 * Shows a unit's explanation text as tabs over a ViewPager, reading its content from raw UTF-8
 * text resources. onCreate takes the unit index, resource offset and content type from the intent
 * extras, and sets a fixed header instead of a title extra. It then chooses day or night colors
 * and tab drawables and starts an ExplainTabRefresher thread. getResourceId maps the content type
 * and unit index to a raw resource id. loadSections fills the shared sections list by splitting a
 * resource at "*" lines, and readRawText returns a resource whole. highlightTab and selectPage
 * keep the tab look, currentPage and contentPager consistent.
 */
package com.dormerel.juniorhelp.books;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ExplainTabActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Offset added after the base id is picked in getResourceId; read from the extra stored under
	 * AppConstants.unitIndexKey.
	 */
	private int resOffset;
	private int unitIndex;
	
	LinearLayout topMenuLayout;
	private ImageView twoLineImage;
	private View tabContainer;
	
	ViewPager contentPager;
	ExplainTabPagerAdapter pagerAdapter;
	ExplainTabPageListener pagerUpdater;
	
	/**
	 * Filled by loadSections and only ever appended to; created in onCreate, which must run first.
	 */
	ArrayList<String> sections;
	
	int textSize;
	int currentPage;
	
	private int headerTextColor;
	private int unselectedTextColor;
	private int selectedTextColor;
	private int selectedTabBgColor;
	private int topMenuBgColor;

	private int whiteColor;
	
	private int normalTextColor;

	private int contentType;
	
	Drawable tabRowDrawable;
	Drawable tabSelectLineDrawable;
	
	private String title;
	
	boolean nightMode;
	
	private boolean ready = true;
	
	/**
	 * Parts of the first line of the most recently loaded resource, split on "_".
	 */
	String[] titleParts;
	
	int lineDrawableRes = 0;
	
	void unselectTab(TextView tabTextView) {
		
		tabTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
		tabTextView.setTextColor(unselectedTextColor);
		
		tabTextView.setCompoundDrawables(tabRowDrawable, null, null, null);
	}
	
	/**
	 * The bottom drawable draws the selection line. Because setCompoundDrawables needs preset
	 * bounds, onCreate sizes both drawables.
	 */
	void selectTab(TextView tabTextView) {
		
		tabTextView.setBackgroundColor(selectedTabBgColor);
		tabTextView.setCompoundDrawables(tabRowDrawable, null, null, tabSelectLineDrawable);
		tabTextView.setTextColor(selectedTextColor);
	}

	ArrayList<TextView> tabViews;
	
	/**
	 * Keeps adding to sections across calls. Example: lines "T_1", "p", "q", "*", "r" give
	 * sections "p\nq\n" and "r\n", and the method returns "r\n", only the final section.
	 */
	public final String loadSections(int id) {

		StringBuffer section = new StringBuffer();
		String line = "";
		InputStreamReader isr = null;
		try {
			InputStream is = getResources().openRawResource(id);
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e2) {	
			e2.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(isr);
		try {
			// the first line is the title; a title without "_" parts is kept as content
			line = reader.readLine();
			titleParts = line.split("_");
			if (titleParts.length < 2) {
				// The first line stays as content only if splitting on "_" gives fewer than two
				// parts.
				section.append(line).append("\n");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			while ((line = reader.readLine()) != null) {
				// a line starting with "*" closes the current section
				if (line.trim().startsWith("*")) {
					// The "*" line closes the section and is not copied into any section.
					sections.add(section.toString());
					
					section = new StringBuffer();
					
				} else {
					section.append(line.trim());
					section.append("\n");
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// The closing add means k marker lines produce k + 1 entries, including a possibly empty
		// last one.
		sections.add(section.toString());
		try {
			reader.close();
			isr.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return section.toString();
	}
	
	/**
	 * Joins all lines of the resource, each trimmed and ending in "\n", without touching sections
	 * or titleParts.
	 */
	public final String readRawText(int id) {

		StringBuffer section = new StringBuffer();
		String line = "";
		InputStreamReader isr = null;
		try {
			InputStream is = getResources().openRawResource(id);
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e2) {	
			e2.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(isr);

		try {
			while ((line = reader.readLine()) != null) {
				section.append(line.trim());
				section.append("\n");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		try {
			reader.close();
			isr.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return section.toString();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Selects the tab whose index equals page and unselects all others; an out-of-range page
	 * unselects every tab.
	 */
	public final void highlightTab(int page) {
		
		for (int i = 0; i < tabViews.size(); i++) {
			
			if (i == page) {
				
				selectTab(tabViews.get(i));
				
			} else {
				
				unselectTab(tabViews.get(i));
			}
		}
	}
	
	/**
	 * Indexes the array for contentType with unitIndex and then adds resOffset. Any other
	 * contentType returns -1, and an index past an array's end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final int getResourceId() {
		
		int resourceId = -1;
		
		switch(contentType) {
	
		case 3:
			resourceId = new int[] {
					R.raw.unit_exam00_00, 
					R.raw.unit_exam01_00, 
					R.raw.unit_exam02_00,
					R.raw.unit_exam04_00, 
					R.raw.unit_exam05_00,
					R.raw.grammer00_00,
					R.raw.grammer01_00,
					}[unitIndex] + resOffset;
			break;
		case 2:
			resourceId = new int[] {
					
					R.raw.wys_unit_explain01_00,
					R.raw.wys_unit_explain02_00,
					R.raw.wys_unit_explain03_00,
					R.raw.wys_unit_explain04_00,
					R.raw.wys_unit_explain05_00,
					R.raw.wys_unit_explain06_00
					}[unitIndex] + resOffset;
			break;
		// Example: unitIndex 3 with resOffset 0 gives unit_explain03_00; unitIndex 49 reads index
		// 5.
		case 1:
			// unit 49 maps to the last entry
			resourceId = new int[] {
					R.raw.unit_explain00_00, 
					R.raw.unit_explain01_00, 
					R.raw.unit_explain02_00,
					R.raw.unit_explain03_00, 
					R.raw.unit_explain04_00,
					R.raw.unit_explain49_00}[unitIndex == 49 ? 5 : unitIndex] + resOffset;
			break;
		}
		
		return resourceId;
	}
	
	Handler uiHandler = new ExplainTabHandler(ExplainTabActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_explain_tab);
		
		Log.v("info", "play activity create");
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Bundle params = getIntent().getExtras();
		
		unitIndex = params.getInt(AppConstants.termIndexKey);
		resOffset = params.getInt(AppConstants.unitIndexKey);
		title = params.getString(AppConstants.unitNameKey);

		// A missing "tag" extra reads as 0, so getResourceId then returns -1.
		contentType = getIntent().getExtras().getInt("tag");
		sections = new ArrayList();
		topMenuLayout = (LinearLayout) findViewById(R.id.explain_tab_topmenu_layout);
		twoLineImage = (ImageView) findViewById(R.id.explain_tab_top_twoline);
		pageList = new ArrayList();
		tabViews = new ArrayList();
		
		currentPage = 0;
		// Uses a fixed header string instead of the unit name held in title.
		setupTopBar("课文讲解");
		highlightTab(0);
		
		ready = true;
		
		nightMode = AppUtils.isNightMode(this);
			
		tabContainer = findViewById(R.id.explain_tab_layout);
		
		if(nightMode) {
			
			headerTextColor = (getResources().getColor(R.color.dark_normal_text_color));
			tabContainer.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		} else {
			
			headerTextColor = (getResources().getColor(R.color.dialog_title_txt_color));
			tabContainer.setBackgroundColor(getResources().getColor(R.color.white));
		}
		
		// This block runs after the one above and overwrites headerTextColor and the tab container
		// background.
		if(nightMode) {
			lineDrawableRes = R.drawable.line_dark;
			normalTextColor = getResources().getColor(R.color.tab_normal_tv_color_night);
			headerTextColor = getResources().getColor(R.color.tab_select_tv_color_night);
			
			tabContainer.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			
			unselectedTextColor = getResources().getColor(R.color.tab_normal_tv_color_night);
			selectedTextColor = getResources().getColor(R.color.tab_select_tv_color_night);
			
			selectedTabBgColor = getResources().getColor(R.color.dark_bg_color);
			topMenuBgColor = getResources().getColor(R.color.tab_normal_color_night);
			selectedTabBgColor = getResources().getColor(R.color.tab_select_color_night);
			
			tabRowDrawable = getResources().getDrawable(R.drawable.tab_row_night);
			tabSelectLineDrawable = getResources().getDrawable(R.drawable.tab_select_line_night);
			twoLineImage.setBackgroundResource(R.drawable.two_line_night);
		} else {
			lineDrawableRes = R.drawable.bg_line;
			normalTextColor = getResources().getColor(R.color.tab_normal_tv_color_day);
			headerTextColor = getResources().getColor(R.color.tab_select_tv_color_day);

			tabContainer.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
			
			unselectedTextColor = getResources().getColor(R.color.tab_normal_tv_color_day);
			selectedTextColor = getResources().getColor(R.color.tab_select_tv_color_day);
			
			selectedTabBgColor = getResources().getColor(R.color.commonbg_color);
			whiteColor = getResources().getColor(R.color.white);
			topMenuBgColor = getResources().getColor(R.color.tab_normal_color_day);
			selectedTabBgColor = getResources().getColor(R.color.tab_select_color_day);
			
			tabRowDrawable = getResources().getDrawable(R.drawable.tab_row);
			tabSelectLineDrawable = getResources().getDrawable(R.drawable.tab_select_line);
			twoLineImage.setBackgroundResource(R.drawable.two_line);
		}
		
		// Without these bounds, the tab drawables passed to setCompoundDrawables would not appear.
		tabRowDrawable.setBounds(0, 0, tabRowDrawable.getMinimumWidth(), tabRowDrawable.getMinimumHeight());
		tabSelectLineDrawable.setBounds(0, 0, tabSelectLineDrawable.getMinimumWidth(), tabSelectLineDrawable.getMinimumHeight());
		
		topMenuLayout.setBackgroundColor(topMenuBgColor);
		(new Thread(new ExplainTabRefresher(ExplainTabActivity.this))).start();
	}
	
	ArrayList<View> pageList;
	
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
	}
	
	/**
	 * Returns early when index equals currentPage. Otherwise it restyles the tabs, records the
	 * page, resets pagerUpdater's dragging state and moves contentPager to it.
	 */
	public final void selectPage(int index) {
		
		if(currentPage != index) {
			
			highlightTab(index);
			currentPage = index;
			pagerUpdater.resetDragging();
			contentPager.setCurrentItem(currentPage);
		}
	}
}
