/*
 * Response type 1 that fills the string fields e, f and g from auth-response keys in a Bundle,
 * after the parent's a(bundle) runs. The no-argument constructor leaves these fields null.
 */
package com.tencent.a.b.e;

import android.os.Bundle;

public final class f extends com.tencent.a.b.d.b_2
{

    public f()
    {
    }

    public f(Bundle bundle)
    {
        a(bundle);
    }

    @Override
    public final int a()
    {
        return 1;
    }

    @Override
    public final void a(Bundle bundle)
    {
        super.a(bundle);
        e = bundle.getString("_wxapi_sendauth_resp_token");
        f = bundle.getString("_wxapi_sendauth_resp_state");
        g = bundle.getString("_wxapi_sendauth_resp_url");
    }

    public String e;
    public String f;
    public String g;
}
