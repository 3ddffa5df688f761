/*
 * Shows a centered confirm dialog built from the all_dialog layout, with a content line, an
 * optional description and two buttons. Every constructor runs initView, which finds the views,
 * sizes the window and calls show(), so the dialog is already on screen when construction returns.
 * The chained setters then change text, colors, backgrounds and visibility on the live views.
 * Button taps report 1 for OK and 0 for cancel through the ClickListener given to
 * setClickListener.
 */
package com.syromex.tianmei.ui.main.market.entity.invoice.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.utils.CommonTools;

public class AllDialog extends Dialog {
    /**
     * Kept as an Activity rather than a plain Context because initView needs its window manager
     * for the screen width, and the setters read resources from it.
     */
    private Activity context;
    TextView tvContent,tvDecribe,tvSure,tvCancel;
    View divider;
    LinearLayout ll_bootom_btn_father;

    public AllDialog(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    protected AllDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    public AllDialog(Activity context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }


    private void initView() {
        setContentView(R.layout.all_dialog);
        tvContent= (TextView) findViewById(R.id.tv_content);
        tvDecribe= (TextView) findViewById(R.id.tv_decribe);
        tvSure= (TextView) findViewById(R.id.tv_sure);
        tvCancel= (TextView) findViewById(R.id.tv_cancel);
        divider= findViewById(R.id.view_fgx);
        ll_bootom_btn_father= (LinearLayout) findViewById(R.id.ll_bootom_btn_father);
        // Width comes from the display, not the dialog, so the dialog spans the screen width minus
        // CommonTools.dip2px(context, 30).
        Display display = context.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        Window window = getWindow();  //得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER); //设置重力
        window.setWindowAnimations(R.style.choicepay_animation); //添加动画
        wl.width = display.getWidth()- CommonTools.dip2px(context,30);

        // The changed width takes effect only once the attributes are set back on the window.
        getWindow().setAttributes(wl);

        tvSure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // With no listener set, a tap does nothing and the dialog stays open, because
                // dismiss sits inside the same check.
                if (listener!=null){
                    listener.click(1);
                dismiss();}
            }
        });
        tvCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener!=null){
                    listener.click(0);
                    dismiss();}
            }
        });

     // The dialog is shown here, at the end of construction, so callers do not call show()
     // themselves.
     show();
    }

    public AllDialog setContent(String content){
        tvContent.setText(content);return this;
    }
    public AllDialog setDescribe(String describe){
        tvDecribe.setText(describe);return this;
    }
    public AllDialog setOK(String sure){
        tvSure.setText(sure);return this;
    }
    public AllDialog setOKColor(int colorID){
        tvSure.setTextColor(context.getResources().getColor(colorID));return this;
    }
    public AllDialog setCancel(String cancel){
        tvCancel.setText(cancel);return this;
    }
    public AllDialog setCancelColor(int colorID){
        tvCancel.setTextColor(context.getResources().getColor(colorID));return this;
    }

    /**
     * The int is passed to getDrawable, so it must be a drawable resource id, not a color value.
     */
    public AllDialog setOkBackGroundColor(int colorID){
        tvSure.setBackground(context.getResources().getDrawable(colorID));return this;
    }
    public AllDialog setCancelBackGroundColor(int colorID){
        tvCancel.setBackground(context.getResources().getDrawable(colorID));return this;
    }

    public AllDialog setTvDecribeVisibility(boolean show){
        if (show)
            tvDecribe.setVisibility(View.VISIBLE);
        else
            tvDecribe.setVisibility(View.GONE);
        return this;
    }
    /**
     * Each argument is true to show its button; the divider and the button row are hidden only
     * when both buttons are hidden, and nothing here shows them again later.
     */
    public AllDialog hideButton(boolean ifSureVisit,boolean ifCancelVisit){
        if (ifSureVisit)
            tvSure.setVisibility(View.VISIBLE);
        else
            tvSure.setVisibility(View.GONE);
        if (ifCancelVisit)
            tvCancel.setVisibility(View.VISIBLE);
        else
            tvCancel.setVisibility(View.GONE);
        if (!ifSureVisit&&!ifCancelVisit){
            divider.setVisibility(View.GONE);
            ll_bootom_btn_father.setVisibility(View.GONE);
        }
        return this;
    }
    private  ClickListener listener;

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * whichButton is 1 for the OK button and 0 for cancel.
     */
    public interface ClickListener{
        void click(int whichButton);
    }

}
