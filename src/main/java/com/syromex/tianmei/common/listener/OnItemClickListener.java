package com.syromex.tianmei.common.listener;

import android.view.View;

/**
 * A click on the item at position of a list.
 */
public interface OnItemClickListener<T> {
    void onClick(View view, int position, T item);
}
