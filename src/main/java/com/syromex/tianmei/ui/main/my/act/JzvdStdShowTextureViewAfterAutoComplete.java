/*
 * Extends the JzvdStd video player with its two usual constructors; the auto-complete override
 * only calls the parent, so completion behaves as in JzvdStd.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class JzvdStdShowTextureViewAfterAutoComplete extends JzvdStd {

    public JzvdStdShowTextureViewAfterAutoComplete(Context context) {
        super(context);
    }

    public JzvdStdShowTextureViewAfterAutoComplete(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
    }

}
