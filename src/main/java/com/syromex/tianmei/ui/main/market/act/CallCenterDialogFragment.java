/*
 * Shows a bottom sheet with three customer-service actions: saving a QR code image to the gallery,
 * dialing a phone number, or cancelling. The caller passes the phone number and QR image address
 * through show, which stores them in fields that the click handlers read later. The layout is
 * inflated and the dialog window styled in onCreateView; then the views are found and the handlers
 * set in onViewCreated.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.utils.BitmapUtils;
import com.syromex.tianmei.utils.MethodUtils;

public class CallCenterDialogFragment extends BottomSheetDialogFragment {
    TextView tv_add_call_center_wx;
    TextView tv_call_center_phone;
    TextView tv_cancel;

    private String csPhone;
    private String csQrCode;

    public static CallCenterDialogFragment newInstance() {
        Bundle args = new Bundle();
        CallCenterDialogFragment dialogFragment = new CallCenterDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is given a fully transparent background and pinned to the bottom at full
        // width with wrapped height, using the BottomDialogAnimation style for its animations.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.dialog_call_center, (ViewGroup) window.findViewById(android.R.id.content), false);

        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.BottomDialogAnimation;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        tv_add_call_center_wx = view.findViewById(R.id.tv_add_call_center_wx);
        tv_call_center_phone = view.findViewById(R.id.tv_call_center_phone);
        tv_cancel = view.findViewById(R.id.tv_cancel);
    }

    private void initActions() {
        tv_add_call_center_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is taken up front because the save runs later, when
                // Glide finishes loading, and should not keep the view's context alive.
                final Context appContext = v.getContext().getApplicationContext();
                Glide.with(getContext()).asBitmap().load(csQrCode).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The current time in milliseconds is passed as text, so each save gets a
                        // value different from earlier ones.
                        BitmapUtils.saveBitmap(appContext, resource, "" + System.currentTimeMillis(), "客服企微二维码已保存到相册");
                    }
                });
            }
        });
        tv_call_center_phone.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // A null or empty number shows a toast instead of dialing.
               if (csPhone != null && !csPhone.equals("")){
                   MethodUtils.callPhone(getContext(), csPhone);
               }else {
                   Toast.makeText(getContext(), "暂无客服电话", Toast.LENGTH_SHORT).show();
               }
           }
       });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dismiss();
           }
       });
    }


    /**
     * The phone and QR values are stored even when the 500 ms repeat guard drops the call. Before
     * showing, this fragment is removed from the manager in its own commit, in case it is still
     * attached from an earlier show. Any exception from the transaction or the show is printed and
     * swallowed, so the caller does not crash.
     */
    public void show(FragmentManager mng, String str, String csPhone, String csQRCode) {
        this.csPhone = csPhone;
        this.csQrCode = csQRCode;
        try {
            long now = System.currentTimeMillis();
            long intervalTime = now - lastLaunchTimestamp;
            if (intervalTime <= 500) {
                return;
            }
            lastLaunchTimestamp = now;
            FragmentTransaction transaction = mng.beginTransaction();
            transaction.remove(this).commit();
            super.show(mng, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long lastLaunchTimestamp;

    public interface OnConfirmAction {
        void onConfirm(Car car);
    }
}
