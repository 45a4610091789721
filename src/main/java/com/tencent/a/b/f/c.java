/*
 * Response type 5 that reads the prepay id, return key and extra data strings from
 * payment-response keys into e, f and g, after the parent's a(bundle) runs.
 */
package com.tencent.a.b.f;

import android.os.Bundle;

public final class c extends com.tencent.a.b.d.b_2
{

    public c()
    {
    }

    public c(Bundle bundle)
    {
        a(bundle);
    }

    @Override
    public final int a()
    {
        return 5;
    }

    @Override
    public final void a(Bundle bundle)
    {
        super.a(bundle);
        e = bundle.getString("_wxapi_payresp_prepayid");
        f = bundle.getString("_wxapi_payresp_returnkey");
        g = bundle.getString("_wxapi_payresp_extdata");
    }

    public String e;
    public String f;
    public String g;
}
