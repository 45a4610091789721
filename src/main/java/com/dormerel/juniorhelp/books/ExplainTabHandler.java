/*
 * Runs on the handler's thread once the sections are ready and builds the whole tabbed explanation
 * screen. It creates one equal-width tab label per title part and one transparent WebView per
 * section, appending each to the activity's lists. It then wires a ViewPager to a new adapter and
 * page listener that read those same lists.
 */
package com.dormerel.juniorhelp.books;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class ExplainTabHandler extends Handler {
	final ExplainTabActivity activity;

	ExplainTabHandler(ExplainTabActivity explaintabactivity) {
		activity=explaintabactivity;
	}
	@Override
	public void handleMessage(Message msg) {
		for(int i=0;i<activity.titleParts.length;i++){
			TextView tabView=new TextView(activity.context);
			tabView.setText(activity.titleParts[i]);
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextSize(16f);
			// Only the first tab starts selected, which matches the pager's initial item 0.
			if(i==0)activity.selectTab(tabView);
			else
				activity.unselectTab(tabView);
			Log.v("info", "-----------"+activity.titleParts[i]);
			LinearLayout.LayoutParams tabParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// A weight of 1 on every tab splits the menu's width evenly among the title parts.
			tabParams.weight = 1;
			activity.topMenuLayout.addView(tabView,tabParams);
			activity.tabViews.add(tabView);
			tabView.setOnClickListener(new ExplainTabClickListener(this,i));
		}
		// With one title part or none, the tab row is hidden.
		if(activity.titleParts.length<2)activity.topMenuLayout.setVisibility(View.GONE);
		WebView webView;
		for(int i=0;i<activity.sections.size();i++){
			webView=new WebView(activity.context);
			webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
			activity.pageList.add(webView);
			// Each section already holds the complete page built by the refresher, so it is loaded
			// directly as UTF-8 HTML.
			webView.loadDataWithBaseURL(null, activity.sections.get(i), "text/html", "utf-8", null);
			
		}
		activity.pagerAdapter=new ExplainTabPagerAdapter(activity);
		activity.pagerUpdater=new ExplainTabPageListener(activity);
		activity.contentPager=(ViewPager) activity.findViewById(R.id.play_viewpager);
		activity.contentPager.setAdapter(activity.pagerAdapter);
		activity.contentPager.setCurrentItem(0);
		activity.contentPager.setOnPageChangeListener(activity.pagerUpdater);
	}

}
