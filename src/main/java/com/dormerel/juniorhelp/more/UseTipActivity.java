/*
 * A static page: it inflates the tips layout and titles the top bar through
 * BaseActivity.setupTopBar, and holds no state of its own.
 */
package com.dormerel.juniorhelp.more;

import android.os.Bundle;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;

/**
 * The usage tips page of the More tab: a top bar and the tips text.
 */
public class UseTipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usetip);
		setupTopBar("使用帮助");
	}
}
