/*
 * Binds a list of images to a RecyclerView grid and loads each one through Glide with a corner
 * transform. Each element is turned into a load string: a String as is, a Dummy's URL, an
 * AlbumFile's path, or otherwise String.valueOf. getItemCount, getItemViewType and
 * onCreateViewHolder agree on one rule: when withAddItem is set and the list holds fewer than
 * limit items, one extra position equal to the list size shows an add tile. onBindViewHolder sends
 * row taps to onItemClickListener, or to imagePreviewer if no listener is set, and close taps to
 * onCloseClickListener. Each callback reports the position and element captured at bind time.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.my.act.order.after_sales.AfterSalesPostActivity;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.yanzhenjie.album.AlbumFile;

import java.util.Collections;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public layout modes passed as type. TYPE_SINGLE switches data rows to the single-image
     * layout, and any other value uses the common grid layout.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_SINGLE = 1;

    /**
     * View-type codes returned by getItemViewType. ITEM_TYPE_SINGLE is TYPE_SINGLE + 1 = 2, so it
     * does not collide with ITEM_TYPE_ADD, which is 1.
     */
    private static final int ITEM_TYPE_COMMON = TYPE_COMMON;
    private static final int ITEM_TYPE_ADD = 1;
    private static final int ITEM_TYPE_SINGLE = TYPE_SINGLE + 1;

    private ImagePreviewer imagePreviewer;
    private OnItemClickListener<Object> onItemClickListener;
    private OnItemClickListener<Object> onCloseClickListener;
    private Context mContext;
    private List<?> mList;
    private int type;
    /**
     * The add tile is appended only while the list holds fewer items than this. With the default
     * 9, a list of 9 or more shows no add tile.
     */
    private int limit = 9;
    private boolean withCloseAction;
    private boolean withAddItem;
    private boolean isEditMode;

    /**
     * Fallback tap handler, used only when no onItemClickListener is set.
     */
    public interface ImagePreviewer {
        void onPreview(View view, List<?> list, int position, Object data);
    }

    public ImageAdapter(Context mContext, List<?> mList) {
        this(mContext, mList, TYPE_COMMON);
    }

    public ImageAdapter(Context mContext, List<?> mList, int type) {
        this(mContext, mList, type, false, false);
    }

    public ImageAdapter(Context mContext, List<?> mList, int type, boolean withCloseAction, boolean withAddItem) {
        this.mContext = mContext;
        this.mList = mList;
        this.type = type;
        this.withCloseAction = withCloseAction;
        this.withAddItem = withAddItem;
        // A context that implements ImagePreviewer becomes the previewer without extra wiring;
        // setImagePreviewer can replace it later.
        if (mContext instanceof ImagePreviewer) {
            this.imagePreviewer = (ImagePreviewer) mContext;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The add-slot check runs before the type check. With 5 items, position 5 is ITEM_TYPE_ADD
        // even in TYPE_SINGLE mode.
        if (position == mList.size()) {
            return ITEM_TYPE_ADD;
        } else if (this.type == TYPE_SINGLE) {
            return ITEM_TYPE_SINGLE;
        } else {
            return ITEM_TYPE_COMMON;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case ITEM_TYPE_ADD:
                holder = new ViewHolder(inflater.inflate(R.layout.item_image_add, parent, false));
                break;
            case ITEM_TYPE_SINGLE:
                holder = new ViewHolderForSingle(inflater.inflate(R.layout.item_image_single, parent, false));
                break;
            case ITEM_TYPE_COMMON:
            default:
                holder = new ViewHolder(inflater.inflate(R.layout.item_image, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the parameter. A negative value,
        // meaning no position, or any value past the add slot ends binding without changes.
        final int p = holder.getAdapterPosition();
        final int c = mList.size();
        if (p < 0 || p > c) {
            return;
        }

        // Add slot: a tap reports null data, which lets the listener tell it apart from a real
        // image.
        if (withAddItem && p == c) {

            if (holder instanceof ViewHolder) {
                ViewHolder vh = (ViewHolder) holder;
                if (getItemViewType(p) == ITEM_TYPE_ADD) {
                    // The context is cast to Activity here. The text placeholder replaces the
                    // layout's default only when the activity's simple class name equals
                    // AfterSalesPostActivity's.
                    Activity activity = (Activity) mContext;
                    if (activity.getClass().getSimpleName().equals(AfterSalesPostActivity.class.getSimpleName())) {
                        vh.image.setImageResource(R.mipmap.holder_image_with_text);
                    }
                }
            }

            holder.itemView.setOnClickListener(v -> {
                OnItemClickListener<Object> c1 = onItemClickListener;
                if (c1 != null) c1.onClick(v, p, null);
            });
            return;
        }

        Object o = mList.get(p);
        // Resolution order matters because an AlbumFile is matched before the generic fallback; a
        // null element becomes the string "null".
        String url = o instanceof String ? o.toString() :
                o instanceof Dummy ? ((Dummy) o).getUrl() :
                        o instanceof AlbumFile ? ((AlbumFile) o).getPath() :
                                String.valueOf(o);

        // Single mode uses the full-alpha placeholder and has no close button to wire.
        if (holder instanceof ViewHolderForSingle) {
            Glide.with(mContext)
                    .load(url)
                    .transform(new GlideCornerTransform(mContext, 2))
                    .placeholder(R.mipmap.icon_image_holder_full_alpha)
                    .into(((ViewHolderForSingle) holder).image);
        } else {
            ViewHolder vh = (ViewHolder) holder;
            // A null element hides the image view, though the Glide load still runs.
            vh.image.setVisibility(o != null ? View.VISIBLE : View.GONE);

            Glide.with(mContext)
                    .load(url)
                    .transform(new GlideCornerTransform(mContext, 2))
                    .placeholder(R.mipmap.icon_image_holder_alpha)
                    .into(vh.image);

            View close = vh.close;
            // A layout without an R.id.close view leaves close null, so close handling is skipped
            // for it.
            if (close != null) {
                close.setVisibility(withCloseAction ? View.VISIBLE : View.GONE);
                close.setOnClickListener(v -> {
                    OnItemClickListener<Object> c2 = onCloseClickListener;
                    if (c2 !=null) c2.onClick(v, p, o);
                });
            }
        }

        // All rows are rebound before dispatch. onItemClickListener wins if set; otherwise the
        // previewer gets the whole list so it can page from position p.
        holder.itemView.setOnClickListener(v -> {
            notifyDataSetChanged();
            OnItemClickListener<Object> c2 = onItemClickListener;
            if (c2 != null) {
                c2.onClick(v, p, o);
            } else if (imagePreviewer != null) {
                imagePreviewer.onPreview(v, mList, p, o);
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = mList.size();
        // Example: limit 9 with 3 items gives 4 rows, with the add tile at position 3. With 9
        // items the count stays 9.
        return withAddItem && count < limit ? count + 1 : count;
    }

    /**
     * Out-of-range positions are clamped to the last index. The adjacent swaps run from fromPosition
     * toward toPosition, carrying that element to toPosition: [A, B, C] with 0 and 2 gives [B, C, A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        int max = mList.size();
        if (fromPosition >= max) fromPosition = max - 1;
        if (toPosition >= max) toPosition = max - 1;
        if (fromPosition == toPosition) return;
        int start = Math.min(fromPosition, toPosition);
        int end = Math.max(fromPosition, toPosition);
        if (fromPosition < toPosition) {
            for (int i = start; i < end; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = end; i > start; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        // notifyItemMoved animates the move. notifyDataSetChanged then rebinds every row, so the
        // click handlers capture the new positions.
        notifyItemMoved(fromPosition, toPosition);
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isWithCloseAction() {
        return withCloseAction;
    }

    public void setWithCloseAction(boolean withCloseAction) {
        this.withCloseAction = withCloseAction;
    }

    public boolean isWithAddItem() {
        return withAddItem;
    }

    public void setWithAddItem(boolean withAddItem) {
        this.withAddItem = withAddItem;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public List<?> getList() {
        return mList;
    }

    /**
     * Swaps in the backing list without any notify call. Rows keep showing the old data until the
     * adapter is notified.
     */
    public void setList(List<Object> mList) {
        this.mList = mList;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Only getItemCount reads the limit, and nothing is notified here.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public OnItemClickListener<Object> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<Object> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener<Object> getOnCloseClickListener() {
        return onCloseClickListener;
    }

    public void setOnCloseClickListener(OnItemClickListener<Object> onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public ImagePreviewer getImagePreviewer() {
        return imagePreviewer;
    }

    public void setImagePreviewer(ImagePreviewer imagePreviewer) {
        this.imagePreviewer = imagePreviewer;
    }

    /**
     * 对Glide的UrlString的一层封装
     */
    public interface Dummy {
        String getUrl();
    }

    /**
     * Serves both the add tile and the common layout. close stays null when the inflated layout
     * lacks that id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View close;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            close = itemView.findViewById(R.id.close);
        }
    }

    static class ViewHolderForSingle extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolderForSingle(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
