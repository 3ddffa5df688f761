package com.syromex.tianmei.ui.main.my.act.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.my.entity.CarType;

import java.util.List;

/**
 * 车型选择弹窗
 *
 */
public class CarTypeDialogFragment extends BottomSheetDialogFragment {
    private BottomSheetBehavior<?> bottomSheetBehavior;


    private WheelView wheelView;
    private Action actionNegative;
    private Action actionPositive;
    private int position;

    private View actionConfirm;
    private View actionCancel;
    private ArrayWheelAdapter<CarType> wheelAdapter;

    /**
     * Arguments are an empty bundle. The type list and the initial selection come in through
     * show() instead.
     */
    public static CarTypeDialogFragment newInstance() {
        CarTypeDialogFragment fragment = new CarTypeDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_car_type, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        actionCancel = view.findViewById(R.id.cancel);
        actionConfirm = view.findViewById(R.id.confirm);

        wheelView = view.findViewById(R.id.wheel_view);
        wheelView.setAdapter(wheelAdapter);
        wheelView.setCyclic(false);
        wheelView.setCurrentItem(position);

    }

    /**
     * The BottomSheetBehavior sits on the parent of this fragment's view, which exists only once
     * the dialog is showing, so it is looked up here. This runs on every start and replaces any
     * callback set before.
     */
    @Override
    public void onStart() {
        super.onStart();

        View view = getView();
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                ViewGroup.LayoutParams params = ((View) parent).getLayoutParams();
                if (params instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
                    if (behavior instanceof BottomSheetBehavior) {
                        bottomSheetBehavior = (BottomSheetBehavior<?>) behavior;
                        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
                    }
                }
            }
        }
    }

    // Prevents the sheet from being dragged: any drag snaps it back to collapsed
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Kept per instance and starts at 0, so the first show() always passes the 500 ms guard.
     */
    private long lastLaunchTimestamp;

    /**
     * Receives the dialog so the handler can read getPosition(). Neither button dismisses the
     * dialog by itself.
     */
    public interface Action {
        void onAction(CarTypeDialogFragment fragment);
    }

    public void show(FragmentManager manager, String tag, @NonNull List<CarType> typeList, @Nullable CarType wantType) {
        long currentTimestamp = System.currentTimeMillis();
        if (currentTimestamp - lastLaunchTimestamp <= 500) {
            return; // ignore rapid repeated launches
        }
        lastLaunchTimestamp = currentTimestamp;

        // position and wheelAdapter are assigned after this call but still reach initViews. show()
        // commits its transaction asynchronously, so the view is created later. They must be
        // assigned before that view exists.
        super.show(manager, tag);

        if (wantType != null) {
            // Matching uses equals(), and a type not in the list gives -1. With a null wantType
            // the previous position is kept, which is 0 on a new instance.
            this.position = typeList.indexOf(wantType);
        }

        wheelAdapter = new ArrayWheelAdapter<>(typeList);
    }

    private void initActions() {
        actionCancel.setOnClickListener(v -> {
            if (actionNegative != null) {
                actionNegative.onAction(this);
            }
        });
        actionConfirm.setOnClickListener(v -> {
            if (actionPositive != null){
                actionPositive.onAction(this);
            }
        });
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                CarTypeDialogFragment.this.position = position;
            }
        });
    }

    public void setActionNegative(Action actionNegative) {
        this.actionNegative = actionNegative;
    }

    public void setActionPositive(Action actionPositive) {
        this.actionPositive = actionPositive;
    }

    /**
     * Reads the wheel itself rather than the cached field, so it is only valid once the view has
     * been created.
     */
    public int getPosition() {
        position = wheelView.getCurrentItem();
        return position;
    }
}
