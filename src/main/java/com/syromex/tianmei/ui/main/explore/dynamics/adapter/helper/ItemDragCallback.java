/*
 * Drives drag-to-reorder for an ImageAdapter grid through ItemTouchHelper. Items can be dragged
 * up, down, left or right only while the adapter reports edit mode, and each drag step asks the
 * adapter to move its item. Items whose layout position is at or beyond the adapter's list size
 * are never picked up and never moved, and swiping is disabled.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    private ImageAdapter mAdapter;
    private boolean isEditMode;

    public ItemDragCallback(ImageAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Edit mode is read again from the adapter on every query, so toggling it takes effect on
        // the next touch without rebuilding this callback.
        isEditMode = mAdapter.isEditMode();

        if (!isEditMode) return 0;

        int totalCount = mAdapter.getList().size();
        if (viewHolder.getLayoutPosition() >= totalCount)
            return 0;

        // The drag flags cover all four directions; the swipe flags are zero.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        int totalCount = mAdapter.getList().size();
        // The bounds check uses the layout position, while the move itself uses the adapter
        // positions of source and target.
        if (source.getLayoutPosition() >= totalCount)
            return false;

        mAdapter.moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // By operator precedence this reads as (both offsets nonzero) or the user is still
        // touching.
        if (dX != 0 && dY != 0 || isCurrentlyActive) {
            isEditMode = mAdapter.isEditMode();
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
