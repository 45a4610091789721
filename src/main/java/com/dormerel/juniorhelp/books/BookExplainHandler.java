/*
 * Builds an explanation screen when any message arrives: it adds one tab per entry of the
 * activity's titleParts, one WebView per HTML section, then attaches a new pager adapter and page
 * listener to the ViewPager. It fills lists owned by BookExplainActivity (tabViews, pageList), so
 * titleParts and sections must be ready before the message is sent, and each further message adds
 * the tabs and pages again.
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

final class BookExplainHandler extends Handler {

	final BookExplainActivity activity;

	BookExplainHandler(BookExplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 添加顶端按钮
		for (int i = 0; i < this.activity.titleParts.length; i++) {
			TextView tabView = new TextView(this.activity.context);
			tabView.setText(this.activity.titleParts[i]);
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextSize(16);
			// The first tab starts selected to match the pager, which is set to item 0 below.
			if (i == 0)
				this.activity.selectTab(tabView);
			else
				this.activity.unselectTab(tabView);
			Log.v("info", "-----------" + this.activity.titleParts[i]);
			// A weight of 1 gives every tab an equal share of the bar.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1.0F;
			this.activity.topMenuLayout.addView(tabView, params);
			this.activity.tabViews
					.add(tabView);
			// Each tab's listener gets its own index i.
			tabView.setOnClickListener(new BookExplainTabClickListener(
					this, i));
		}
		// With one title or none there is nothing to switch between, so the bar is hidden.
		if (this.activity.titleParts.length < 2)
			this.activity.topMenuLayout.setVisibility(View.GONE);
		for (int i = 0; i < this.activity.sections.size(); i++) {
			final WebView webView = new WebView(
					this.activity.context);
			webView.setVerticalScrollBarEnabled(false);
			webView.setBackgroundColor(Color.TRANSPARENT);
			this.activity.pageList.add(webView);
			// A null base URL loads the section string itself as UTF-8 HTML.
			webView.loadDataWithBaseURL(null,
					this.activity.sections.get(i), "text/html",
					"utf-8", null);
		}
		this.activity.pagerAdapter = new BookExplainPagerAdapter(
				this.activity);
		this.activity.pagerUpdater = new BookExplainPageListener(this.activity);
		this.activity.contentPager = ((ViewPager) this.activity
				.findViewById(R.id.play_viewpager));
		this.activity.contentPager.setAdapter(this.activity.pagerAdapter);
		this.activity.contentPager.setCurrentItem(0);
		this.activity.contentPager
				.setOnPageChangeListener(this.activity.pagerUpdater);
	}
}
