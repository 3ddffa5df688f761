/*
 * Shows a plain Dialog that asks whether to cancel an order. The cancel button dismisses the
 * dialog, and the confirm button hands control to the registered ClickListener.
 */
package com.syromex.tianmei.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syromex.tianmei.R;

public class OrderListDialogFragment extends Dialog {

    private TextView tvSure, tvCancel,tvContent;
    private ClickListener listener;

    private Context mContext;

    /**
     * Only this constructor stores the context. onCreate reads colours through it, so this
     * constructor is the one that supports showing the dialog.
     */
    public OrderListDialogFragment(Context context) {
        super(context);
        mContext=context;
    }

    private OrderListDialogFragment(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OrderListDialogFragment(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A tap outside the dialog does not close it; only the two buttons act.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.all_dialog);

        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvContent = (TextView) findViewById(R.id.tv_content);

        tvSure.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        tvCancel.setTextColor(mContext.getResources().getColor(R.color.mk_txt_6));
        tvContent.setText("是否取消订单");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The confirm button does not dismiss the dialog itself; the listener decides what happens
        // next. setClickListener must therefore be called before the user can tap it.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click();
            }
        });

    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }


    public interface ClickListener {
        void click();
    }
}
