/*
 * Callback subclass built with an id, a name and a context; when the callback runs, it passes the
 * stored context onward.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.push.em;
import com.xiaomi.push.service.ba;

final class MiPushClient$6 extends ba.a {
   final Context context;

   MiPushClient$6(int id, String name, Context context) {
      // The id and name go only to the superclass; this class keeps just the context.
      super(id, name);
      this.context = context;
   }

   @Override
   protected void onCallback() {
      em.a_8(this.context);
   }
}
