/*
 * Shows feedback attachments in a RecyclerView grid and runs a per-item upload state kept on each
 * AlbumFile. The bucket name holds the state (wait, success, fail or longsize), and the latitude
 * field holds a marker. During binding, a wait item gets a spinner; if its marker is 100, the
 * marker becomes 200 and FeedbackActivity is asked to upload that one file. Tapping the fail icon
 * sets the item back to wait with marker 100 and rebinds everything, so the next bind starts the
 * upload again. The add tile, item taps, close taps and the preview fallback work as in a plain
 * image grid. Other elements show only the image and a video badge for .mp4 or .mov URLs.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.DynamicPostPresenter;
import com.syromex.tianmei.ui.main.my.act.FeedbackActivity;
import com.syromex.tianmei.ui.main.my.act.order.after_sales.AfterSalesPostActivity;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageFeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Layout modes passed as type. TYPE_SINGLE selects the single-image layout for data rows.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_SINGLE = 1;

    /**
     * ITEM_TYPE_SINGLE is 2, which keeps it apart from ITEM_TYPE_ADD (1) and ITEM_TYPE_COMMON (0).
     */
    private static final int ITEM_TYPE_COMMON = TYPE_COMMON;
    private static final int ITEM_TYPE_ADD = 1;
    private static final int ITEM_TYPE_SINGLE = TYPE_SINGLE + 1;
    /**
     * Holds only the most recently created spinner; each setAnimation call overwrites it.
     */
    private RotateAnimation mLoadingAnimation;
    private ImagePreviewer imagePreviewer;
    private OnItemClickListener<Object> onItemClickListener;
    private OnItemClickListener<Object> onCloseClickListener;
    private Context mContext;
    private List<?> mList;
    private int type;
    /**
     * The add tile shows only while the list holds fewer than this many items.
     */
    private int limit = 9;
    private boolean withCloseAction;
    private boolean withAddItem;
    private boolean isEditMode;
    /**
     * Receives uploadSingleFile requests. When it is null, wait items still spin but no upload is
     * started.
     */
    private FeedbackActivity feedbackActivity;
    /**
     * Rotation settings for setAnimation: 0 to 360 degrees around pivot fractions 0.5 and 0.5, the
     * centre of the view.
     */
    private int fromDegrees = 0;

    private DynamicPostPresenter mUploadPresenter;
    private int toDegrees = 360;
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;

    public interface ImagePreviewer {
        void onPreview(View view, List<?> list, int position, Object data);
    }

    public ImageFeedBackAdapter(Context mContext, List<?> mList, FeedbackActivity activity) {
        this(mContext, mList, TYPE_COMMON, activity);
    }

    public ImageFeedBackAdapter(Context mContext, List<?> mList, int type, FeedbackActivity activity) {
        this(mContext, mList, type, false, false, activity);
    }

    public ImageFeedBackAdapter(Context mContext, List<?> mList, int type, boolean withCloseAction, boolean withAddItem, FeedbackActivity activity) {
        this.mContext = mContext;
        this.mList = mList;
        this.type = type;
        this.withCloseAction = withCloseAction;
        this.withAddItem = withAddItem;
        this.feedbackActivity = activity;
        // A context that implements ImagePreviewer becomes the tap fallback automatically.
        if (mContext instanceof ImagePreviewer) {
            this.imagePreviewer = (ImagePreviewer) mContext;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the add slot, whatever the type.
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
                // Common rows use the feedback layout, whose status views the ViewHolder looks up
                // by id.
                holder = new ViewHolder(inflater.inflate(R.layout.item_feedback_image, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binds by the holder's current adapter position. A position below zero or past the add
        // slot makes binding a no-op.
        final int p = holder.getAdapterPosition();
        final int c = mList.size();
        if (p < 0 || p > c) {
            return;
        }

        // Add slot: only the image view is clickable, and it reports null data to mark the add
        // tile.
        if (withAddItem && p == c) {

            if (holder instanceof ViewHolder) {
                ViewHolder vh = (ViewHolder) holder;
                if (getItemViewType(p) == ITEM_TYPE_ADD) {
                    Activity activity = (Activity) mContext;
                    // Relies on the context being an Activity; the text placeholder is used only
                    // when its simple class name equals AfterSalesPostActivity's.
                    if (activity.getClass().getSimpleName().equals(AfterSalesPostActivity.class.getSimpleName())) {
                        vh.image.setImageResource(R.mipmap.holder_image_with_text);
                    }
                }
            }

            if (holder instanceof ViewHolder){
                ((ViewHolder) holder).image.setOnClickListener(v -> {
                    OnItemClickListener<Object> c1 = onItemClickListener;
                    if (c1 != null) c1.onClick(v, p, null);
                });
            }
            return;
        }

        Object o = mList.get(p);
        // Resolves the Glide source: a String as is, then Dummy.getUrl(), then the AlbumFile's
        // path, otherwise String.valueOf.
        String url = o instanceof String ? o.toString() :
                o instanceof Dummy ? ((Dummy) o).getUrl() :
                        o instanceof AlbumFile ? ((AlbumFile) o).getPath() :
                                String.valueOf(o);

        if (holder instanceof ViewHolderForSingle) {
            // Single mode uses corner value 4 and the full-alpha placeholder, and skips every
            // upload status view.
            Glide.with(mContext)
                    .load(url)
                    .transform(new GlideCornerTransform(mContext, 4))
                    .placeholder(R.mipmap.icon_image_holder_full_alpha)
                    .into(((ViewHolderForSingle) holder).image);
        } else {

            ViewHolder vh = (ViewHolder) holder;
            vh.image.setVisibility(o != null ? View.VISIBLE : View.GONE);

            // Only AlbumFile elements carry upload state; every other element gets just the
            // video-badge check.
            if (o instanceof AlbumFile) {

                // Reads the same element again from the list; it is the object already held in o.
                AlbumFile albumFile = (AlbumFile) mList.get(p);

                View close = vh.close;
                // An AlbumFile with a null bucket name has no upload state and is shown like a
                // plain file.
                if (albumFile != null && albumFile.getBucketName() != null) {

                    // A bucket name other than the four handled below changes no status views, so
                    // a recycled row keeps whatever its last bind set.
                    String str = albumFile.getBucketName();
                    // Latitude is used as the upload marker: 100 means pending and 200 means
                    // started.
                    float itemProgress = albumFile.getLatitude();

                    // Waiting: only the spinner shows. Close is hidden, so no removal callback can
                    // fire while the row is in this state.
                    if (str.equals("wait")) {
                        vh.iv_fail_upload.setVisibility(View.GONE);
                        vh.tv_file_fail.setVisibility(View.GONE);
                        vh.iv_wait_upload.setVisibility(View.VISIBLE);
                        close.setVisibility(View.GONE);
                        vh.iv_video.setVisibility(View.GONE);
                        vh.iv_file_tips.setVisibility(View.GONE);
                        vh.tv_file_content.setVisibility(View.GONE);

                        // Each bind of a wait row starts a fresh spinner on that row's view.
                        setAnimation((AppCompatImageView) vh.iv_wait_upload);

                        // Wraps the one file in a list, since uploadSingleFile takes a list
                        // together with the row position.
                        final ArrayList<AlbumFile> mListData = new ArrayList<>();
                        mListData.clear();
                        mListData.add(albumFile);

                        // 100 marks a pending upload; 200 marks it as started so it is not uploaded twice
                        if (feedbackActivity != null && itemProgress == 100.0f) {
                            ((AlbumFile) mList.get(p)).setLatitude(200.0f);
                            feedbackActivity.uploadSingleFile(mListData, p);
                        }

                    } else if (str.equals("success")) {
                        // Success: overlays are hidden and the spinner is cleared. A recycled view
                        // may still run one from an earlier wait bind.
                        vh.iv_fail_upload.setVisibility(View.GONE);
                        vh.tv_file_fail.setVisibility(View.GONE);
                        vh.iv_wait_upload.setVisibility(View.GONE);
                        vh.iv_file_tips.setVisibility(View.GONE);
                        vh.tv_file_content.setVisibility(View.GONE);
                        vh.iv_wait_upload.clearAnimation();

                        // The video badge depends on a substring test, so any path containing .mp4
                        // or .mov counts as video.
                        if (url != null && (url.contains(".mp4") || url.contains(".mov"))) {
                            if (vh.iv_video != null) {
                                vh.iv_video.setVisibility(View.VISIBLE);
                            } else {
                                vh.iv_video.setVisibility(View.GONE);
                            }
                        } else {
                            vh.iv_video.setVisibility(View.GONE);
                        }

                        // Close is shown only when withCloseAction is set, and it reports the
                        // element captured at bind time.
                        if (close != null) {
                            close.setVisibility(withCloseAction ? View.VISIBLE : View.GONE);
                            close.setOnClickListener(v -> {
                                OnItemClickListener<Object> c2 = onCloseClickListener;
                                if (c2 != null) c2.onClick(v, p, o);
                            });
                        }

                    } else if (str.equals("fail")) {
                        // Fail: the spinner stops and the failure icon and text appear. The icon's
                        // handler, registered below, resets the item to wait.
                        vh.iv_wait_upload.clearAnimation();
                        vh.iv_fail_upload.setVisibility(View.VISIBLE);
                        vh.tv_file_fail.setVisibility(View.VISIBLE);
                        vh.iv_wait_upload.setVisibility(View.GONE);
                        vh.iv_video.setVisibility(View.GONE);
                        vh.iv_file_tips.setVisibility(View.GONE);
                        vh.tv_file_content.setVisibility(View.GONE);

                        if (close != null) {
                            close.setVisibility(withCloseAction ? View.VISIBLE : View.GONE);
                            close.setOnClickListener(v -> {
                                OnItemClickListener<Object> c2 = onCloseClickListener;
                                if (c2 != null) c2.onClick(v, p, o);
                            });
                        }

                    } else if (str.equals("longsize")) {
                        // Oversize: the tips icon and message appear, and close is forced visible
                        // regardless of withCloseAction so the file can be removed.
                        vh.iv_fail_upload.setVisibility(View.GONE);
                        vh.tv_file_fail.setVisibility(View.GONE);
                        vh.tv_file_fail.setVisibility(View.GONE);
                        vh.iv_wait_upload.setVisibility(View.GONE);
                        close.setVisibility(View.VISIBLE);
                        vh.iv_video.setVisibility(View.GONE);
                        vh.iv_file_tips.setVisibility(View.VISIBLE);
                        vh.tv_file_content.setVisibility(View.VISIBLE);

                        close.setOnClickListener(v -> {
                            OnItemClickListener<Object> c2 = onCloseClickListener;
                            if (c2 != null) c2.onClick(v, p, o);
                        });
                    }
                } else {
                    // No upload state: the badge follows the same .mp4/.mov substring rule as the
                    // success case.
                    if (url != null && (url.contains(".mp4") || url.contains(".mov"))) {
                        if (vh.iv_video != null) {
                            vh.iv_video.setVisibility(View.VISIBLE);
                        } else {
                            vh.iv_video.setVisibility(View.GONE);
                        }
                    } else {
                        vh.iv_video.setVisibility(View.GONE);
                    }
                }

            } else {
                // Non-AlbumFile elements, such as URL strings, get only the badge check; their
                // status views are left untouched.
                if (url != null && (url.contains(".mp4") || url.contains(".mov"))) {
                    if (vh.iv_video != null) {
                        vh.iv_video.setVisibility(View.VISIBLE);
                    } else {
                        vh.iv_video.setVisibility(View.GONE);
                    }
                } else {
                    vh.iv_video.setVisibility(View.GONE);
                }

            }

            // The image loads for every common row, whatever its upload state.
            Glide.with(mContext)
                    .load(url)
                    .transform(new GlideCornerTransform(mContext, 4))
                    .placeholder(R.mipmap.icon_image_holder_alpha)
                    .into(vh.image);

            // The fail-icon handler is set on every common row. It does nothing for non-AlbumFile
            // elements or for files without a bucket name.
            vh.iv_fail_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (o instanceof AlbumFile) {
                        AlbumFile albumFile = (AlbumFile) mList.get(p);
                        // Retry: sets the state to wait and the marker to 100, then rebinds all
                        // rows. The wait branch then sees 100 and starts a new upload.
                        if (albumFile != null && albumFile.getBucketName() != null) {
                            ((AlbumFile) mList.get(p)).setBucketName("wait");
                            ((AlbumFile) mList.get(p)).setLatitude(100.0f);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        // Rebinds every row, then dispatches to onItemClickListener or, if none is set, to the
        // previewer with the whole list.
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
        // Example: with limit 9, 4 items give 5 rows, with the add tile at position 4. With 9
        // items there are 9 rows and no add tile.
        return withAddItem && count < limit ? count + 1 : count;
    }

    /**
     * Out-of-range positions are clamped to the last index. The swaps carry the element at
     * fromPosition to toPosition: [A, B, C] with 0 and 2 gives [B, C, A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        int max = mList.size();
        if (fromPosition >= max) fromPosition = max - 1;
        if (toPosition >= max) toPosition = max - 1;
        if (fromPosition == toPosition) return;
        // Only one loop runs: the first when moving toward the end, the second when moving toward
        // the start. [A, B, C] from 2 to 0 swaps (2,1) then (1,0), giving [C, A, B].
        for (int i = fromPosition; i < toPosition; i++) {
            Collections.swap(mList, i, i + 1);
        }
        for (int i = fromPosition; i > toPosition; i--) {
            Collections.swap(mList, i, i - 1);
        }
        // The full rebind after the move notice refreshes the position each row's click handlers
        // captured.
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
     * Replaces the backing list without notifying, so rows show old data until a notify call.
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
     * A new RotateAnimation is created for each waiting item, so clearing one leaves the others
     * running. It makes a full turn
     * about the view's centre every 500 ms, repeats without end (-1), and uses a linear
     * interpolator for constant speed.
     */
    public void setAnimation(AppCompatImageView iv_wait_upload) {
        {
            mLoadingAnimation = new RotateAnimation(fromDegrees, toDegrees,
                    Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
            mLoadingAnimation.setDuration(500);
            mLoadingAnimation.setRepeatCount(-1);
            mLoadingAnimation.setInterpolator(new LinearInterpolator());
            iv_wait_upload.startAnimation(mLoadingAnimation);
        }
    }

    /**
     * 对Glide的UrlString的一层封装
     */
    public interface Dummy {
        String getUrl();
    }

    /**
     * Serves both the add tile and the feedback rows. Any id missing from the inflated layout
     * leaves its field null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View close;
        View iv_video;
        View iv_file_tips;
        View tv_file_content;
        AppCompatTextView tv_file_fail;
        View iv_wait_upload;
        AppCompatImageView iv_fail_upload;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            close = itemView.findViewById(R.id.close);
            iv_video = itemView.findViewById(R.id.iv_video);
            iv_wait_upload = itemView.findViewById(R.id.iv_wait_upload);
            iv_fail_upload = itemView.findViewById(R.id.iv_fail_upload);
            iv_file_tips = itemView.findViewById(R.id.iv_file_tips);
            tv_file_content = itemView.findViewById(R.id.tv_file_content);
            tv_file_fail = itemView.findViewById(R.id.tv_file_fail);

        }
    }

    /**
     * Holds only the image view, because single-mode rows show no upload status.
     */
    static class ViewHolderForSingle extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolderForSingle(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
