// Stand-in for an internal class of the Xiaomi push SDK (com.xiaomi.push.service, not served by any registry): only the
// nested callback job that the decompiled MiPushClient$6 extends.
package com.xiaomi.push.service;

public class ba {
    public abstract static class a {
        protected final int id;
        protected final String name;

        public a(int id, String name) {
            this.id = id;
            this.name = name;
        }

        protected abstract void onCallback();
    }
}
