/*
 * Shows a dialog pinned to the bottom edge at full width, with a title, a close button and a
 * scrolling list of text items. show fills the entities list, initViews builds the adapter on that
 * list, and item clicks report the position together with the entity at that position. The window
 * uses the bottom dialog animation and a transparent background.
 */
package com.syromex.tianmei.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialogFragment extends AppCompatDialogFragment {
    private TextView mTitle;
    private AppCompatImageView mClose;
    private RecyclerView mList;
    private ActionsListener mListener;
    private ListAdapter mAdapter;
    /**
     * Read by the adapter and the click handler; show replaces its contents on each accepted call.
     */
    private List<ListEntity> entities = new ArrayList<>();
    private long lastLaunchTimestamp;

    public static ListDialogFragment newInstance() {
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, so its window can be styled here:
        // transparent background, bottom gravity, full width and content height.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.dialog_list,
                window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        mList = view.findViewById(R.id.list);
        mTitle = view.findViewById(R.id.title);
        mClose = view.findViewById(R.id.close);
        // The close button dismisses the dialog directly, without notifying the listener.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // The adapter is given the entities field, the same list that show fills and the click
        // handler reads.
        mAdapter = new ListAdapter(entities);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter);
    }

    private void initActions() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mListener != null) {
                // position indexes entities, so it is valid only while the list and the adapter's
                // rows agree.
                mListener.onItemClick(position, entities.get(position));
            }
        });
    }

    public void setActionListener(ActionsListener actionListener) {
        mListener = actionListener;
    }

    /**
     * Calls within 500 ms of the last accepted one are dropped. ls must be non-null, since addAll
     * throws on null. super.show commits a fragment transaction instead of building the view at
     * once. So on a first show the adapter does not exist yet and notifyDataSetChanged does
     * nothing, and the view later reads the filled list.
     */
    public void show(FragmentManager manager, String tag, List<ListEntity> ls) {
        long timestamp = System.currentTimeMillis();
        if (timestamp - lastLaunchTimestamp <= 500) {
            return;
        }
        lastLaunchTimestamp = timestamp;
        super.show(manager, tag);
        if (!entities.isEmpty()) {
            entities.clear();
        }
        entities.addAll(ls);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Before the view is created there is no adapter, so the call is skipped.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both members default to an empty string; the adapter shows only getText.
     */
    public interface ListEntity {
        default String getId() {
            return "";
        }

        default String getText() {
            return "";
        }
    }

    public interface ActionsListener {
        void onItemClick(int position, ListEntity entity);

        void cancel(ListEntity entity);
    }

    public static class ListAdapter extends BaseQuickAdapter<ListEntity, BaseViewHolder> {
        public ListAdapter(@Nullable List<ListEntity> data) {
            super(R.layout.item_dialog_list, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ListEntity item) {
            helper.setText(R.id.item_text, item.getText());
        }
    }
}
