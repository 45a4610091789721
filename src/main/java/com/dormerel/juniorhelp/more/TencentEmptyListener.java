/*
 * Listener for the IUiListener callbacks, built around a MoreInfoActivity. Cancel, error and
 * completion are all ignored.
 */
package com.dormerel.juniorhelp.more;

final class TencentEmptyListener implements com.tencent.tauth.IUiListener {
	final MoreInfoActivity activity;

	TencentEmptyListener(MoreInfoActivity moreInfoActivity) {
		activity = moreInfoActivity;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onError(com.tencent.tauth.UiError error) {
	}

	@Override
	public final void onComplete(Object response) {
	}

}
