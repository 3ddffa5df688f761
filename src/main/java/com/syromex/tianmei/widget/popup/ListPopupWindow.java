package com.syromex.tianmei.widget.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syromex.tianmei.dialog.ListDialogFragment;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Full-width popup at the top of the screen listing ListDialogFragment.ListEntity texts, one row
 * each; a tap on a row reports its position and entity to the listener (which decides whether to
 * dismiss). Shows no more than 60% of the screen height and scrolls beyond that.
 */
public class ListPopupWindow extends BasePopupWindow {
    private final LinearLayout mList;
    private ListDialogFragment.ActionsListener mListener;

    public ListPopupWindow(Context context) {
        super(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(0xFFFFFFFF);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mList);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
        setPopupGravity(Gravity.TOP);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setMaxHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f));
    }

    public void addOnItemClickListener(ListDialogFragment.ActionsListener listener) {
        mListener = listener;
    }

    /** Rebuilds the rows from this list (the entities' getText()). */
    public void setDataList(List<ListDialogFragment.ListEntity> list) {
        mList.removeAllViews();
        if (list == null) return;
        float density = mList.getResources().getDisplayMetrics().density;
        for (int i = 0; i < list.size(); i++) {
            ListDialogFragment.ListEntity entity = list.get(i);
            TextView row = new TextView(mList.getContext());
            row.setText(entity.getText());
            row.setTextColor(0xFF333333);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            final int position = i;
            row.setOnClickListener(v -> {
                if (mListener != null) mListener.onItemClick(position, entity);
            });
            mList.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density));
            if (i < list.size() - 1) {
                View divider = new View(mList.getContext());
                divider.setBackgroundColor(0xFFEEEEEE);
                mList.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) density / 2));
            }
        }
    }
}
