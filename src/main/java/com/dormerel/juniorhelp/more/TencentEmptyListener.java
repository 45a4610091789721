package com.dormerel.juniorhelp.more;

final class TencentEmptyListener implements com.tencent.tauth.a_2 {
	final MoreInfoActivity activity;

	TencentEmptyListener(MoreInfoActivity moreInfoActivity) {
		activity = moreInfoActivity;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void a(com.tencent.tauth.c arg0) {
	}

	@Override
	public final void a(Object arg0) {
	}

}
