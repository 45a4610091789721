/*
 * Response type 2 that adds no fields. The Bundle constructor and a(bundle) both go straight to
 * the parent's a(bundle).
 */
package com.tencent.a.b.e;

import android.os.Bundle;

public final class h extends com.tencent.a.b.d.b_2
{

    public h()
    {
    }

    public h(Bundle bundle)
    {
        super.a(bundle);
    }

    @Override
    public final int a()
    {
        return 2;
    }

    @Override
    public final void a(Bundle bundle)
    {
        super.a(bundle);
    }
}
