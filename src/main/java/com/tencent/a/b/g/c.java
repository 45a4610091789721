/*
 * Factory where a delegates to b, which logs the app id and returns a new e built from the given
 * context and id.
 */
package com.tencent.a.b.g;

import android.content.Context;

public final class c {
	public static a_2 a(Context context, String s) {
		return b(context, s);
	}

	public static a_2 b(Context context, String s) {
		com.tencent.a.b.b.a_2.c("MicroMsg.PaySdk.WXFactory"
				, (new StringBuilder("createWXAPI, appId = ")).append(s).append(", checkSignature = false").toString());
		return new e(context, s);
	}
}
