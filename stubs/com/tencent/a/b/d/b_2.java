/*
 * Stand-in for the base response type of the WeChat SDK pieces under com.tencent.a.b, which no
 * registry serves: a typed response read from a Bundle.
 */
package com.tencent.a.b.d;

import android.os.Bundle;

public abstract class b_2 {
	public abstract int a();

	public void a(Bundle bundle) {
	}
}
