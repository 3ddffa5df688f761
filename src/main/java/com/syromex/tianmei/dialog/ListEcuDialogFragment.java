/*
 * Shows a bottom dialog listing the entries of an EcuListBean, with a button that moves the
 * diagnosis activity on to its result step. newInstance stores the list and the activity in static
 * fields, so every instance shares them and they outlive the fragment. onViewCreated reads the
 * static list to build the adapter. Back presses and outside touches do not close it. updateMode
 * swaps in a new list and moves the selection, and onDestroy drops the static activity reference
 * when it is the host.
 */
package com.syromex.tianmei.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.EcuListBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewRemoteDiagnosisActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.EcuListDialogAdapter;

import java.util.List;

public class ListEcuDialogFragment extends AppCompatDialogFragment {
    private static final String TAG = "ModeDialogFragment";

    /**
     * Static, set by newInstance and read in onViewCreated; a later newInstance call replaces it
     * for any instance whose view is not yet created.
     */
    private static EcuListBean ecuList;

    private Handler mHandler = new Handler();

    private Context mContext;
    private ListView lv_ecu_list;
    private List<EcuListBean.QueryResult> ecuList2;
    private EcuListDialogAdapter ecuListDialogAdapter;
    private int comfortMode;
    private static final int CAR_FUNCTION_LOADING = 1000;
    /**
     * Static activity reference, used by the stop button only when the host activity is of another
     * type.
     */
    private static NewRemoteDiagnosisActivity newRemoteDiagnosisActivitys;

    private View button_stop_diagnose;

    public static ListEcuDialogFragment newInstance(EcuListBean ecuList, NewRemoteDiagnosisActivity newRemoteDiagnosisActivity) {
        Log.d(TAG, "newInstance");
        ListEcuDialogFragment.ecuList = ecuList;
        newRemoteDiagnosisActivitys = newRemoteDiagnosisActivity;
        ListEcuDialogFragment fragment = new ListEcuDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The existing dialog's window is styled before returning the view: transparent
        // background, bottom gravity, full width, content height.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.list_ecu_dialog,
                window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.BottomDialogAnimation;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        getDialog().setCancelable(false); //点返回键不会消失
        getDialog().setCanceledOnTouchOutside(false); //点外部不会消失
        // Consuming the back key in this listener keeps it from reaching the dialog's own back
        // handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //点返回键不会退出当前页面
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // mContext is set before the adapter is built here, and updateMode relies on it having
        // been set.
        mContext = getActivity();
        // With no bean or no entry list, the list view gets no adapter until updateMode supplies
        // one.
        if (ecuList != null && ecuList.getEcuList() != null) {
            ecuList2 = ecuList.getEcuList();
            ecuListDialogAdapter = new EcuListDialogAdapter(mContext, ecuList2);
            lv_ecu_list.setAdapter(ecuListDialogAdapter);
        }
    }

    private void initView(View view) {
        lv_ecu_list = view.findViewById(R.id.lv_ecu_list);
        button_stop_diagnose = view.findViewById(R.id.button_stop_diagnose);
        button_stop_diagnose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity is tried first; the static reference is used only when the
                // host is another type and that activity is not finishing.
                if (getActivity() instanceof NewRemoteDiagnosisActivity) {
                    ((NewRemoteDiagnosisActivity) getActivity()).startToResultActivity();
                } else if (newRemoteDiagnosisActivitys != null && !newRemoteDiagnosisActivitys.isFinishing()) {
                    newRemoteDiagnosisActivitys.startToResultActivity();
                }
            }
        });
    }

    /**
     * The view must exist, because lv_ecu_list is assigned only in initView, and ecuList must be
     * non-null. A fresh adapter is built rather than updating the old one, and the list moves to
     * the comfortMode position. The static ecuList is left as is, so a recreated view shows the
     * list from newInstance.
     */
    public void updateMode(EcuListBean ecuList, int comfortMode) {
        if (ecuList.getEcuList() != null) {
            this.ecuList2 = ecuList.getEcuList();
            this.ecuListDialogAdapter = new EcuListDialogAdapter(mContext, ecuList2);
            this.lv_ecu_list.setAdapter(this.ecuListDialogAdapter);
            this.lv_ecu_list.setSelection(comfortMode);
        }
    }

    private void updateView() {
    }

    @Override
    public void onDestroy() {
        // The static reference is cleared only when it points at this fragment's host, so an
        // instance hosted elsewhere leaves it in place.
        if (newRemoteDiagnosisActivitys == getActivity()) {
            newRemoteDiagnosisActivitys = null;
        }
        super.onDestroy();
    }
}
