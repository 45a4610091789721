/*
 * Stand-in for the QQ share SDK (com.tencent.tauth), a sign-in and share service that no registry
 * serves and that is not rebuilt here. shareToQQ hands the share's text and image to Android's
 * own share sheet and reports the share as done to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public final class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
		intent.putExtra(Intent.EXTRA_TEXT, params.getString("summary"));
		String imageUrl = params.getString("imageUrl");
		if (imageUrl != null) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUrl)));
		} else {
			intent.setType("text/plain");
		}
		activity.startActivity(Intent.createChooser(intent, params.getString("appName")));
		listener.onComplete(params);
	}
}
