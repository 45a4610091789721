package com.dormerel.juniorhelp.more;

import android.os.Bundle;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.points.DownloadCallback;

public class AboutUsActivity extends BaseActivity implements DownloadCallback {
	
	@Override
	public final void onPointsUpdated(int points) {
		return;
	}
	
	@Override
	public final void onPointsFailed() {
		return;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		setupTopBar("关于我们");
		return;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		return;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		return;
	}
}
