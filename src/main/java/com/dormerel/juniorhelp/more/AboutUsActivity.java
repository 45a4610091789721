/*
 * Plain about screen that sets its layout and top bar title. Its points callbacks are empty, and
 * its lifecycle overrides only call the superclass, so any points result is ignored here.
 */
package com.dormerel.juniorhelp.more;

import android.os.Bundle;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.points.DownloadCallback;

public class AboutUsActivity extends BaseActivity implements DownloadCallback {
	
	@Override
	public final void onPointsUpdated(int points) {
	}
	
	@Override
	public final void onPointsFailed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		setupTopBar("关于我们");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
