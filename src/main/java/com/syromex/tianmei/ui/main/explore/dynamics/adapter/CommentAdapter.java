/*
 * Shows a list of comments, optionally led by one header row holding either a dynamic item or a
 * single parent comment, as chosen by the type field. When type is not TYPE_COMMON, each list
 * index shifts by one: adapter position p binds mList element p - 1, and the item count grows by
 * one. Each comment row embeds its own AppendCommentAdapter for nested replies and rebinds it by
 * refilling a list it shares with that nested adapter. All clicks go through optional listener
 * fields on the adapter. The inner holders read these fields only when a click happens, so
 * listeners can be set after rows are bound.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.holder.ViewHolderForCore;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.holder.ViewHolderForRole;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的适配器，可带动态或评论头部
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 评论
     */
    public static final int TYPE_COMMON = 0;
    /**
     * 动态头部
     */
    public static final int TYPE_DYNAMIC = 1;
    /**
     * 评论头部
     */
    public static final int TYPE_COMMENT = 2;

    private Context mContext;
    private List<Dummy> mList;
    /**
     * Header mode: TYPE_COMMON means no header, while TYPE_DYNAMIC or TYPE_COMMENT add one header
     * row of that type at position 0.
     */
    private int type;
    /**
     * Data for the TYPE_DYNAMIC header; the header row is not bound while this is null.
     */
    private DynamicAdapter.Dummy dynamic;
    /**
     * Data for the TYPE_COMMENT header; the header row is not bound while this is null.
     */
    private Dummy comment;
    /**
     * 点击评论条目
     */
    private OnItemClickListener<Dummy> onItemClickListener;
    /**
     * 回复点击
     */
    private OnItemClickListener<Dummy> onItemCommentClickListener;
    /**
     * 点赞 点击
     */
    private OnItemClickListener<Dummy> onItemThumbUpClickListener;
    /**
     * Portrait click on a comment row or on the comment header, receiving that comment.
     */
    private OnItemClickListener<Dummy> onItemPortraitClickListener;
    /**
     * Portrait and follow clicks inside the dynamic header, handed to ViewHolderForRole on each
     * bind.
     */
    private OnItemClickListener<DynamicAdapter.Dummy> onPortraitClickListener;
    /**
     * Clicks on nested reply rows, forwarded from each row's AppendCommentAdapter with the nested
     * position and item.
     */
    private OnItemClickListener<AppendCommentAdapter.Dummy> onAppendCommentClickListener;
    private OnItemClickListener<DynamicAdapter.Dummy> onFollowClickListener;

    public CommentAdapter(Context context, List<Dummy> list) {
        this(context, list, TYPE_COMMON);
    }

    public CommentAdapter(Context context, List<Dummy> list, int type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Valid positions run from 0 to dataSize inclusive, because header mode adds one row.
        // Position 0 returns type, which without a header is TYPE_COMMON itself. The last position
        // in header mode falls to the base default of 0, also TYPE_COMMON. Example: 3 comments
        // with TYPE_DYNAMIC give types 1, 0, 0, 0 for positions 0 to 3.
        int dataSize = mList.size();
        if (position < 0 || position > dataSize)
            return super.getItemViewType(position);
        if (position == 0)
            return type;
        if (type != TYPE_COMMON && position == dataSize)
            return super.getItemViewType(position);
        return TYPE_COMMON;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Unknown view types get the plain comment holder.
        switch (viewType) {
            case TYPE_DYNAMIC:
                return new ViewHolderForDynamic(inflater.inflate(R.layout.item_header_dynamic, parent, false));
            case TYPE_COMMENT:
                return new ViewHolderForComment(inflater.inflate(R.layout.item_header_comment, parent, false));
            case TYPE_COMMON:
            default:
                return new ViewHolder(inflater.inflate(R.layout.item_comment, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position is read from the holder; in no-header mode, position dataSize is one past the
        // last comment and is skipped.
        final int pos = holder.getAdapterPosition();
        final int dataSize = mList.size();
        if (pos < 0 || pos > dataSize)
            return;
        if (type == TYPE_COMMON && pos == dataSize)
            return;
        if (holder instanceof ViewHolder) {
            // Header mode subtracts one for the header row, so with a header, position 1 binds
            // mList element 0. inject passes the adapter position, not the list index, on to
            // listeners.
            final Dummy item = mList.get(type != TYPE_COMMON ? pos - 1 : pos);
            ((ViewHolder) holder).inject(item, pos);
            return;
        }
        // header
        if (holder instanceof ViewHolderForDynamic) {
            // With no dynamic set, the header keeps its inflated or last bound content.
            if (dynamic == null)
                return;
            ((ViewHolderForDynamic) holder).inject(dynamic, pos);
            return;
        }
        if (holder instanceof ViewHolderForComment) {
            if (comment == null)
                return;
            ((ViewHolderForComment) holder).inject(comment, pos);
        }
    }

    @Override
    public int getItemCount() {
        int dataSize = mList.size();
        // One extra row for the header: 3 comments give 4 rows with a header and 3 without, and an
        // empty list with a header still shows the header alone.
        return type != TYPE_COMMON ? dataSize + 1 : dataSize;
    }

    /**
     * Comment row holder; it is an inner class so it can read the outer context and listener
     * fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        //头像
        ImageView portrait;
        //姓名
        TextView name;
        //日期
        TextView date;
        //内容
        TextView content;
        //回复
        View actionComment;
        //点赞
        View actionThumbUp;
        //点赞数量
        TextView thumbUp;
        //点赞
        ImageView iconThumbUp;
        Drawable drawableThumbUp;
        Drawable drawableThumbUpHighLight;

        RecyclerView listComment;
        AppendCommentAdapter appendCommentAdapter;
        /**
         * Backing list owned by this holder and shared by reference with appendCommentAdapter, so
         * inject must refill it in place rather than replace it.
         */
        List<AppendCommentAdapter.Dummy> appendComments = new ArrayList<>();
        CircleCrop transform;

        ViewHolder(View view) {
            super(view);
            portrait = view.findViewById(R.id.portrait);
            name = view.findViewById(R.id.username);
            date = view.findViewById(R.id.date);
            actionComment = view.findViewById(R.id.comment_parent);
            actionThumbUp = view.findViewById(R.id.thumb_up_parent);
            thumbUp = view.findViewById(R.id.thumb_up);
            content = view.findViewById(R.id.content);
            iconThumbUp = view.findViewById(R.id.icon_thumb_up);
            // Both thumb-up states are loaded once per holder and swapped on each bind according
            // to hasThumbUp.
            drawableThumbUp = mContext.getResources().getDrawable(R.mipmap.thumb_up);
            drawableThumbUpHighLight = mContext.getResources().getDrawable(R.mipmap.thumb_up_choose);
            listComment = view.findViewById(R.id.append_comments);
            // Nested scrolling is off so the reply list does not scroll on its own inside the
            // outer list.
            listComment.setNestedScrollingEnabled(false);
            appendCommentAdapter = new AppendCommentAdapter(mContext, appendComments);
            listComment.setAdapter(appendCommentAdapter);
            transform = new CircleCrop();
        }

        void inject(Dummy dummy, int position) {
            // A null or empty portrait loads the built-in default image with a circle crop;
            // otherwise the portrait source loads, with a placeholder shown until it arrives.
            if (dummy.getPortrait() == null || dummy.getPortrait().equals("")) {
                Glide.with(mContext).load(R.mipmap.holder_portrait_default_skyworth).fallback(R.mipmap.holder_portrait_default_skyworth).transform(transform).into(portrait);
            } else {
                Glide.with(mContext).load(dummy.getPortrait()).transform(transform).placeholder(R.mipmap.holder_portrait_default).into(portrait);
            }
            name.setText(Utils.checkString(dummy.getName()));
            date.setText(Utils.checkString(dummy.getDate()));
            actionComment.setVisibility(dummy.commentAble() ? View.VISIBLE : View.GONE);
            // Passes "0" as the fallback to Utils.checkString for the thumb-up count.
            thumbUp.setText(Utils.checkString(dummy.getThumbUp(), "0"));
            content.setText(Utils.checkString(dummy.getContent()));
            iconThumbUp.setImageDrawable(dummy.hasThumbUp() ? drawableThumbUpHighLight : drawableThumbUp);
            // Clears first so a recycled holder never keeps the previous comment's replies; the
            // nested adapter then redraws, and the list is hidden when empty.
            appendComments.clear();
            List<AppendCommentAdapter.Dummy> list = dummy.getAppendComments();
            if (list != null && !list.isEmpty())
                appendComments.addAll(list);
            appendCommentAdapter.notifyDataSetChanged();
            listComment.setVisibility(appendComments.isEmpty() ? View.GONE : View.VISIBLE);

            //点击评论item
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(v, position, dummy);
            });
            //头像点击列表
            portrait.setOnClickListener(v -> {
                if (onItemPortraitClickListener != null)
                    onItemPortraitClickListener.onClick(v, position, dummy);
            });
            //回复点击
            actionComment.setOnClickListener(v -> {
                if (onItemCommentClickListener != null)
                    onItemCommentClickListener.onClick(v, position, dummy);
            });
            //点赞点击
            actionThumbUp.setOnClickListener(v -> {
                if (onItemThumbUpClickListener != null)
                    onItemThumbUpClickListener.onClick(v, position, dummy);
            });
            //子评论 点击item评论item
            appendCommentAdapter.setOnItemClickListener((v, pos, item) -> {
                if (onAppendCommentClickListener != null)
                    onAppendCommentClickListener.onClick(v, pos, item);
            });
        }
    }

    /**
     * Dynamic header holder that hands the role area to ViewHolderForRole and the core area to
     * ViewHolderForCore, both built over the same view.
     */
    class ViewHolderForDynamic extends RecyclerView.ViewHolder {

        ViewHolderForRole role;
        @NonNull
        ViewHolderForCore core;
        TextView labelComment;

        ViewHolderForDynamic(View view) {
            super(view);
            role = new ViewHolderForRole(view);
            core = new ViewHolderForCore(view, null, false);
            labelComment = view.findViewById(R.id.label_comment);
        }

        void inject(DynamicAdapter.Dummy dummy, int position) {
            // Comment count label with "0" passed as the fallback, for example 最近评论 (5).
            labelComment.setText(String.format("最近评论 (%s)", Utils.checkString(dummy.getCommentCount(), "0")));
            role.inject(dummy, position, onPortraitClickListener, onFollowClickListener);
            core.inject(dummy, position, null);
        }
    }

    /**
     * Parent comment header holder: unlike comment rows it has no reply button or nested list,
     * only portrait and thumb-up clicks, plus a reply count label.
     */
    class ViewHolderForComment extends RecyclerView.ViewHolder {

        //头像
        ImageView portrait;
        //姓名
        TextView name;
        //日期
        TextView date;
        //内容
        TextView content;
        //点赞
        View actionThumbUp;
        //点赞数量
        TextView thumbUp;
        //回复数量
        TextView labelComment;
        //点赞
        ImageView iconThumbUp;
        Drawable drawableThumbUp;
        Drawable drawableThumbUpHighLight;
        CircleCrop transform;

        ViewHolderForComment(View view) {
            super(view);
            portrait = view.findViewById(R.id.portrait);
            name = view.findViewById(R.id.username);
            date = view.findViewById(R.id.date);
            content = view.findViewById(R.id.content);
            actionThumbUp = view.findViewById(R.id.thumb_up_parent);
            thumbUp = view.findViewById(R.id.thumb_up);
            labelComment = view.findViewById(R.id.label_comment);
            iconThumbUp = view.findViewById(R.id.icon_thumb_up);
            drawableThumbUp = mContext.getResources().getDrawable(R.mipmap.thumb_up);
            drawableThumbUpHighLight = mContext.getResources().getDrawable(R.mipmap.thumb_up_choose);
            transform = new CircleCrop();
        }

        void inject(Dummy dummy, int position) {
            if (dummy.getPortrait() == null || dummy.getPortrait().equals("")) {
                Glide.with(mContext).load(R.mipmap.holder_portrait_default_skyworth).fallback(R.mipmap.holder_portrait_default_skyworth).transform(transform).into(portrait);
            } else {
                Glide.with(mContext).load(dummy.getPortrait()).transform(transform).placeholder(R.mipmap.holder_portrait_default).into(portrait);
            }
            name.setText(Utils.checkString(dummy.getName()));
            date.setText(Utils.checkString(dummy.getDate()));
            content.setText(Utils.checkString(dummy.getContent()));
            thumbUp.setText(Utils.checkString(dummy.getThumbUp(), "0"));
            iconThumbUp.setImageDrawable(dummy.hasThumbUp() ? drawableThumbUpHighLight : drawableThumbUp);
            // Reply count label with "0" passed as the fallback, for example 共 3 条回复.
            labelComment.setText(String.format("共 %s 条回复", Utils.checkString(dummy.getAppendCommentCount(), "0")));

            //头像点击列表
            portrait.setOnClickListener(v -> {
                if (onItemPortraitClickListener != null)
                    onItemPortraitClickListener.onClick(v, position, dummy);
            });

            //点赞点击
            actionThumbUp.setOnClickListener(v -> {
                if (onItemThumbUpClickListener != null)
                    onItemThumbUpClickListener.onClick(v, position, dummy);
            });
        }
    }

    /**
     * Comment row model: getAppendComments feeds the nested list, getAppendCommentCount the header
     * label and hasThumbUp the icon state.
     */
    public interface Dummy extends Parcelable {

        String getId();

        String getUserId();

        String getInfoId();

        String getCommentId();

        String getName();

        String getPortrait();

        String getDate();

        String getContent();

        boolean commentAble();

        ArrayList<Comment> getChildren();

        void setChildren(ArrayList<Comment> children);

        String getThumbUp();

        boolean hasThumbUp();

        void setThumbUp(int thumbUp);

        void setHasThumbUp(int hasThumbUp);

        String getAppendCommentCount();

        List<AppendCommentAdapter.Dummy> getAppendComments();
    }

    public int getType() {
        return type;
    }

    /**
     * Does not notify the RecyclerView; the row count and header type change only when the adapter
     * is next queried, so a refresh is needed after changing type.
     */
    public void setType(int type) {
        this.type = type;
    }

    public DynamicAdapter.Dummy getDynamic() {
        return dynamic;
    }

    /**
     * Stored without notifying; the header row shows it on its next bind.
     */
    public void setDynamic(DynamicAdapter.Dummy dynamic) {
        this.dynamic = dynamic;
    }

    public Dummy getComment() {
        return comment;
    }

    /**
     * Stored without notifying; the header row shows it on its next bind.
     */
    public void setComment(Dummy comment) {
        this.comment = comment;
    }

    public OnItemClickListener<DynamicAdapter.Dummy> getOnPortraitClickListener() {
        return onPortraitClickListener;
    }

    public void setOnPortraitClickListener(OnItemClickListener<DynamicAdapter.Dummy> onPortraitClickListener) {
        this.onPortraitClickListener = onPortraitClickListener;
    }

    public OnItemClickListener<DynamicAdapter.Dummy> getOnFollowClickListener() {
        return onFollowClickListener;
    }

    public void setOnFollowClickListener(OnItemClickListener<DynamicAdapter.Dummy> onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }

    public OnItemClickListener<AppendCommentAdapter.Dummy> getOnAppendCommentClickListener() {
        return onAppendCommentClickListener;
    }

    public void setOnAppendCommentClickListener(OnItemClickListener<AppendCommentAdapter.Dummy> onAppendCommentClickListener) {
        this.onAppendCommentClickListener = onAppendCommentClickListener;
    }

    public OnItemClickListener<Dummy> getOnItemPortraitClickListener() {
        return onItemPortraitClickListener;
    }

    public void setOnItemPortraitClickListener(OnItemClickListener<Dummy> onItemPortraitClickListener) {
        this.onItemPortraitClickListener = onItemPortraitClickListener;
    }

    public OnItemClickListener<Dummy> getOnItemCommentClickListener() {
        return onItemCommentClickListener;
    }

    public void setOnItemCommentClickListener(OnItemClickListener<Dummy> onItemCommentClickListener) {
        this.onItemCommentClickListener = onItemCommentClickListener;
    }

    public OnItemClickListener<Dummy> getOnItemThumbUpClickListener() {
        return onItemThumbUpClickListener;
    }

    public void setOnItemThumbUpClickListener(OnItemClickListener<Dummy> onItemThumbUpClickListener) {
        this.onItemThumbUpClickListener = onItemThumbUpClickListener;
    }

    public OnItemClickListener<Dummy> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<Dummy> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
