// Stand-in for an internal class of the Xiaomi push SDK (com.xiaomi.push, not served by any registry); only the
// static entry that the decompiled MiPushClient$6 calls. Xiaomi's push service is not reachable here: it does nothing.
package com.xiaomi.push;

import android.content.Context;

public class em {
    public static void a_8(Context context) {
    }
}
