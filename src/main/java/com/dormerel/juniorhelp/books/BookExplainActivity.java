/*
 * Shows explanation text for a unit as tabs over a ViewPager, reading its content from raw UTF-8
 * text resources. onCreate reads the unit index, resource offset, title and content type from the
 * intent extras. It then picks day or night colors and tab drawables, and starts a
 * BookExplainRefresher thread last. getResourceId turns the content type and unit index into a raw
 * resource id. loadSections splits a resource into the shared sections list at lines that start
 * with "*", while readRawText returns a whole resource. highlightTab and selectPage keep the tab
 * styling, currentPage and contentPager in step.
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

public class BookExplainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Added to the base id chosen in getResourceId, so the result is the id that many positions
	 * after the base entry; filled from the extra under AppConstants.unitIndexKey.
	 */
	private int resOffset;
	/**
	 * Index into the per-type arrays in getResourceId; filled from the extra under
	 * AppConstants.termIndexKey.
	 */
	private int unitIndex;
	
	LinearLayout topMenuLayout;
	private ImageView twoLineImage;
	private View tabContainer;
	
	ViewPager contentPager;
	BookExplainPagerAdapter pagerAdapter;
	BookExplainPageListener pagerUpdater;
	
	/**
	 * Collects the section texts produced by loadSections; onCreate creates it, so loadSections
	 * must not run before onCreate.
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
	 * Set by loadSections from the resource's first line split on "_", so it holds the parts of
	 * the last resource loaded.
	 */
	String[] titleParts;
	
	int lineDrawableRes = 0;
	
	/**
	 * setCompoundDrawables uses each drawable's own bounds, which is why onCreate calls setBounds
	 * on both tab drawables; without the bottom drawable, the selection line disappears.
	 */
	void unselectTab(TextView tabTextView) {
		
		tabTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
		tabTextView.setTextColor(unselectedTextColor);
		
		tabTextView.setCompoundDrawables(tabRowDrawable, null, null, null);
	}
	
	void selectTab(TextView tabTextView) {
		
		tabTextView.setBackgroundColor(selectedTabBgColor);
		tabTextView.setCompoundDrawables(tabRowDrawable, null, null, tabSelectLineDrawable);
		tabTextView.setTextColor(selectedTextColor);
	}

	ArrayList<TextView> tabViews;
	
	/**
	 * Appends every section of the resource to sections instead of replacing them, so calling it
	 * twice accumulates both files. Example: lines "A_B", "x", "*", "y" give titleParts ["A","B"]
	 * and add "x\n" and then "y\n"; the method returns "y\n", the last section only.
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
		// If the encoding is rejected, isr stays null and the reader is built on null.
		BufferedReader reader = new BufferedReader(isr);
		try {
			// the first line is the title; a title without "_" parts is kept as content
			line = reader.readLine();
			titleParts = line.split("_");
			if (titleParts.length < 2) {
				// The first line counts as body text only when it has no "_" separator. For
				// example, "Intro" is kept, while "Unit_1" is not.
				section.append(line).append("\n");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			while ((line = reader.readLine()) != null) {
				// a line starting with "*" closes the current section
				if (line.trim().startsWith("*")) {
					// The marker line itself is dropped; two markers in a row add an empty
					// section.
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
		
		// Adds the text after the last marker, so a file with n marker lines yields n + 1
		// sections.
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
	 * Returns every line of the resource trimmed and followed by "\n", with no section splitting,
	 * and leaves sections and titleParts untouched. For example, "  a " and "b" become "a\nb\n".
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
	 * Walks every tab in tabViews, so exactly one tab looks selected when page is in range. A page
	 * outside 0..size-1 leaves all tabs unselected.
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
	 * Each array lists base resources in unit order, and resOffset is added after indexing. An
	 * unitIndex outside an array throws ArrayIndexOutOfBoundsException, and a contentType other
	 * than 1, 2 or 3 returns -1.
	 */
	public final int getResourceId() {
		
		int resourceId = -1;
		
		switch(contentType) {
	
		case 3:
			// Accepts unitIndex 0 to 6.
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
	
	Handler uiHandler = new BookExplainHandler(BookExplainActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_explain_tab);
		
		Log.v("info", "play activity create");
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Bundle params = getIntent().getExtras();
		
		// Both values come from the extras under the keys shown, and getResourceId depends on
		// both.
		unitIndex = params.getInt(AppConstants.termIndexKey);
		resOffset = params.getInt(AppConstants.unitIndexKey);
		title = params.getString(AppConstants.unitNameKey);

		// Chooses the branch in getResourceId; a missing "tag" extra reads as 0, which matches no
		// case.
		contentType = getIntent().getExtras().getInt("tag");
		
		sections = new ArrayList();
		
		topMenuLayout = (LinearLayout) findViewById(R.id.explain_tab_topmenu_layout);
		twoLineImage = (ImageView) findViewById(R.id.explain_tab_top_twoline);
		
		pageList = new ArrayList();
		tabViews = new ArrayList();
		
		currentPage = 0;
		
		// The top bar title is the unit name passed in the intent.
		setupTopBar(title);
		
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
		
		// Bounds are set here because setCompoundDrawables draws nothing for a drawable with empty
		// bounds.
		tabRowDrawable.setBounds(0, 0, tabRowDrawable.getMinimumWidth(), tabRowDrawable.getMinimumHeight());
		tabSelectLineDrawable.setBounds(0, 0, tabSelectLineDrawable.getMinimumWidth(), tabSelectLineDrawable.getMinimumHeight());
		
		// Applies the day or night top menu color chosen in the branch above.
		topMenuLayout.setBackgroundColor(topMenuBgColor);
		
		(new Thread(new BookExplainRefresher(BookExplainActivity.this))).start();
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
	 * Does nothing when index is already the current page. Otherwise it updates the tabs first and
	 * then moves contentPager, so contentPager and pagerUpdater must be assigned before a page
	 * change.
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
