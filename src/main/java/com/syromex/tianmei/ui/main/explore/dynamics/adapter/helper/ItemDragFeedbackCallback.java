/*
 * Applies drag-to-reorder to an ImageFeedBackAdapter. Any item inside the adapter's list can be
 * dragged up, down, left or right while the adapter is in edit mode. Each step calls the adapter's
 * moveItem with the source and target adapter positions. Swiping is turned off, and outside edit
 * mode every item reports no movement.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageFeedBackAdapter;

public class ItemDragFeedbackCallback extends ItemTouchHelper.Callback {

    private ImageFeedBackAdapter mAdapter;
    private boolean isEditMode;

    public ItemDragFeedbackCallback(ImageFeedBackAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Because the flag is read on each call, a change of edit mode in the adapter applies from
        // the next drag gesture.
        isEditMode = mAdapter.isEditMode();

        if (!isEditMode) return 0;
        int totalCount = mAdapter.getList().size();
        // A position at or past the list size, for example 3 when the list has three entries, gets
        // no flags and cannot be picked up.
        if (viewHolder.getLayoutPosition() >= totalCount)
            return 0;
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        int totalCount = mAdapter.getList().size();
        // The same bound guards the move itself, so such an item is never handed to moveItem.
        if (source.getLayoutPosition() >= totalCount) return false;
        mAdapter.moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Parsed as (dX and dY both nonzero) or isCurrentlyActive.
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
