/*
 * Feeds a RecyclerView from a list of Dummy items and picks one of three row layouts for each item
 * from the item's own getType(): a post row, a TYPE_MINE header row, or a section title row. Each
 * bind reads the item at the holder's adapter position and passes it to the matching holder's
 * inject, which fills the views and wires taps to the adapter's listener fields. Listeners and key
 * can be set at any time. Taps read the listener fields when they happen, and key is pushed into
 * the core block on every bind. Dummy gives a default for every getter, so an item class overrides
 * only what its row shows, as Title does.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.holder.ViewHolderForCore;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.holder.ViewHolderForRole;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type codes returned by Dummy.getType(). onCreateViewHolder builds any other value as a
     * post row, the same as TYPE_COMMON.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_MINE = 1;
    public static final int TYPE_TITLE = 2;

    /**
     * Kept by reference, not copied, so items the caller adds or removes show up once the caller
     * sends the matching notify call.
     */
    private List<Dummy> mList;
    private Context mContext;

    /**
     * Handed to each ViewHolderForCore when it is created and again on every bind, so a setKey
     * made after rows exist reaches them on their next bind.
     */
    private String key;
    private OnItemClickListener<Dummy> onItemClickListener;
    private OnItemClickListener<Dummy> onItemNextClickListener;
    private OnItemClickListener<Dummy> onActionThumbUpClickListener;
    private OnItemClickListener<Dummy> onActionCommentClickListener;
    private OnItemClickListener<Dummy> onActionShareClickListener;
    private OnItemClickListener<Dummy> onPortraitClickListener;
    private OnItemClickListener<Dummy> onFollowClickListener;

    public DynamicAdapter(Context context, List<Dummy> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the base type, which is 0 and so matches
        // TYPE_COMMON. For example, [Title("News", true), post] yields types 2 then 0.
        if (position >= 0 && position < mList.size()) {
            Dummy dummy = mList.get(position);
            return dummy.getType();
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Only TYPE_MINE and TYPE_TITLE get their own layouts; TYPE_COMMON and any unknown code
        // share the post layout.
        switch (viewType) {
            case TYPE_MINE:
                holder = new ViewHolderForMine(inflater.inflate(R.layout.item_header_fragment_dynamic, parent, false));
                break;
            case TYPE_TITLE:
                holder = new ViewHolderForTitle(inflater.inflate(R.layout.item_dynamic_title, parent, false));
                break;
            default:
                holder = new ViewHolder(inflater.inflate(R.layout.item_dynamic, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's adapter position instead of the position argument. While updates are
        // pending it is NO_POSITION (-1), the range check then skips the bind, and the row keeps
        // its old content.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition >= 0 && adapterPosition < mList.size()) {
            Dummy dummy = mList.get(adapterPosition);
            // Dispatch is by holder class, so each item binds through whichever holder
            // onCreateViewHolder made for its type.
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).inject(dummy, adapterPosition);
            } else if (holder instanceof ViewHolderForTitle) {
                ((ViewHolderForTitle) holder).inject(dummy, adapterPosition);
            } else if (holder instanceof ViewHolderForMine) {
                ((ViewHolderForMine) holder).inject(dummy, adapterPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public OnItemClickListener<Dummy> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<Dummy> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener<Dummy> getOnActionThumbUpClickListener() {
        return onActionThumbUpClickListener;
    }

    public OnItemClickListener<Dummy> getOnItemNextClickListener() {
        return onItemNextClickListener;
    }

    public void setOnItemNextClickListener(OnItemClickListener<Dummy> onItemNextClickListener) {
        this.onItemNextClickListener = onItemNextClickListener;
    }

    public void setOnActionThumbUpClickListener(OnItemClickListener<Dummy> onActionThumbUpClickListener) {
        this.onActionThumbUpClickListener = onActionThumbUpClickListener;
    }

    public OnItemClickListener<Dummy> getOnActionCommentClickListener() {
        return onActionCommentClickListener;
    }

    public void setOnActionCommentClickListener(OnItemClickListener<Dummy> onActionCommentClickListener) {
        this.onActionCommentClickListener = onActionCommentClickListener;
    }

    public OnItemClickListener<Dummy> getOnActionShareClickListener() {
        return onActionShareClickListener;
    }

    public void setOnActionShareClickListener(OnItemClickListener<Dummy> onActionShareClickListener) {
        this.onActionShareClickListener = onActionShareClickListener;
    }

    public OnItemClickListener<Dummy> getOnPortraitClickListener() {
        return onPortraitClickListener;
    }

    public void setOnPortraitClickListener(OnItemClickListener<Dummy> onPortraitClickListener) {
        this.onPortraitClickListener = onPortraitClickListener;
    }

    public OnItemClickListener<Dummy> getOnFollowClickListener() {
        return onFollowClickListener;
    }

    public void setOnFollowClickListener(OnItemClickListener<Dummy> onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }

    /**
     * Post row: thumb-up and comment counts, a thumb-up icon and three action areas, plus an
     * author block (ViewHolderForRole) and a content block (ViewHolderForCore) that share this
     * item view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView thumbUp; // 点赞文本
        TextView comment; // 评论文本
        ImageView iconThumbUp;

        ViewHolderForRole role;
        ViewHolderForCore core;
        View actionThumbUp;
        View actionComment;
        View actionShare;

        /**
         * Both icons are loaded once per holder and only swapped on bind, so rebinding a recycled
         * row does not reload the resources.
         */
        Drawable drawableThumbUp;
        Drawable drawableThumbUpHighLight;

        ViewHolder(View itemView) {
            super(itemView);
            role = new ViewHolderForRole(itemView);
            core = new ViewHolderForCore(itemView, key, true);

            actionThumbUp = itemView.findViewById(R.id.thumb_up_parent);
            actionComment = itemView.findViewById(R.id.comment_parent);
            actionShare = itemView.findViewById(R.id.share);
            thumbUp = itemView.findViewById(R.id.thumb_up);
            comment = itemView.findViewById(R.id.comment);
            iconThumbUp = itemView.findViewById(R.id.icon_thumb_up);

            drawableThumbUp = mContext.getResources().getDrawable(R.mipmap.thumb_up);
            drawableThumbUpHighLight = mContext.getResources().getDrawable(R.mipmap.thumb_up_choose);
        }

        @SuppressLint("SetTextI18n")
        void inject(Dummy dummy, int position) {
            // Both counts pass through Utils.checkString with "0" as the second argument, and the
            // icon always follows hasThumbUp(). All three views are therefore reset on each bind
            // of a recycled row.
            thumbUp.setText(Utils.checkString(dummy.getThumbUp(), "0"));
            comment.setText(Utils.checkString(dummy.getComment(), "0"));
            iconThumbUp.setImageDrawable(dummy.hasThumbUp() ? drawableThumbUpHighLight : drawableThumbUp);

            // key is set before core.inject so the core binds with the adapter's current key
            // rather than the one it had when the holder was created.
            core.setKey(key);
            role.inject(dummy, position, onPortraitClickListener, onFollowClickListener);
            core.inject(dummy, position, onItemClickListener);

            // Every bind replaces the tap handlers. Each lambda reads its listener field when
            // tapped, so a listener set after binding still fires and a null one makes the tap do
            // nothing. The position passed on is the one from this bind.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position, dummy);
                }
            });
            actionThumbUp.setOnClickListener(v -> {
                if (onActionThumbUpClickListener != null) {
                    onActionThumbUpClickListener.onClick(v, position, dummy);
                }
            });
            actionComment.setOnClickListener(v -> {
                if (onActionCommentClickListener != null) {
                    onActionCommentClickListener.onClick(v, position, dummy);
                }
            });
            actionShare.setOnClickListener(v -> {
                if (onActionShareClickListener != null) {
                    onActionShareClickListener.onClick(v, position, dummy);
                }
            });
        }
    }

    /**
     * Header row for TYPE_MINE items: just the core block, and a tap on the whole row goes to
     * onItemClickListener.
     */
    class ViewHolderForMine extends RecyclerView.ViewHolder {
        ViewHolderForCore core;

        ViewHolderForMine(View itemView) {
            super(itemView);
            // Built with the key as it stands now; inject refreshes it before each bind.
            core = new ViewHolderForCore(itemView, key, true);
        }

        void inject(Dummy dummy, int position) {
            core.setKey(key);
            core.inject(dummy, position, onItemClickListener);

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position, dummy);
                }
            });
        }
    }

    /**
     * Section title row: the title text, and an optional arrow that leads to
     * onItemNextClickListener.
     */
    class ViewHolderForTitle extends RecyclerView.ViewHolder {
        TextView title;
        View actionNext;

        ViewHolderForTitle(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            actionNext = itemView.findViewById(R.id.action_next);
        }

        void inject(Dummy dummy, int position) {
            // The title text comes from getContent(), which Title overrides to return its title.
            title.setText(dummy.getContent());

            // The arrow and the tap both depend on showNext(). When it is false the arrow is GONE
            // and taps are ignored, even if onItemNextClickListener is set.
            actionNext.setVisibility(dummy.showNext() ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(v -> {
                if (dummy.showNext() && onItemNextClickListener != null) {
                    onItemNextClickListener.onClick(v, position, dummy);
                }
            });
        }
    }

    /**
     * Row model for this adapter. Every method has a default (null, false, TYPE_COMMON, a blue tag
     * style, or a setter that does nothing), so an item class overrides only what its row reads.
     * An item that keeps the default getType() is shown as a post row.
     */
    public interface Dummy {

        default int getType() {
            return TYPE_COMMON;
        }

        default String getTitle() {
            return null;
        }
        /**
         * 内容
         */
        default String getContent() {
            return null;
        }

        default List<?> getImages() {
            return null;
        }

        default List<String> getCovers() {
            return null;
        }

        /**
         * 时间
         */
        default String getDate() {
            return null;
        }

        /**
         * 浏览次数
         */
        default String getWatch() {
            return null;
        }

        /**
         * 点赞
         */
        default String getThumbUp() {
            return null;
        }

        /**
         * The setters do nothing by default, so calling one on an item that does not override it
         * leaves the item unchanged.
         */
        default void setThumbUp(int value) {
        }

        /**
         * 评论
         */
        default String getComment() {
            return null;
        }

        default void setComment(int value) {
        }

        /**
         * 是否点过赞
         */
        default boolean hasThumbUp() {
            return false;
        }

        default void setHasThumbUp(int value) {
        }

        default String getId() {
            return null;
        }

        default boolean showNext() {
            return false;
        }

        /**
         * 标签
         */
        default String getTag() {
            return null;
        }

        /**
         * Default tag styling as resource ids: a blue tag background and a matching text colour.
         */
        default int getTagBg() {
            return R.drawable.bg_tag_blue;
        }

        default int getTagColor() {
            return R.color.tm_4A9CD6;
        }

        default String getName() {
            return null;
        }

        default String getRole() {
            return null;
        }

        default String getPortrait() {
            return null;
        }

        default boolean isCollected() {
            return false;
        }

        default void setCollected(int value) {
        }

        default String getCommentCount() {
            return null;
        }

        default String getUserId() {
            return null;
        }

        default boolean hasFollowed() {
            return false;
        }

        default void setHasFollowed(int value) {
        }
    }

    /**
     * Section title item. Its text comes back through getContent(), which ViewHolderForTitle
     * shows, and it reports TYPE_TITLE so it gets the title layout. For example, new Title("Hot",
     * true) shows "Hot" with the arrow and forwards taps to onItemNextClickListener.
     */
    public static class Title implements Dummy {
        private String title;
        private boolean showNext;

        /**
         * The one-argument form leaves showNext false, so the row has no arrow and ignores taps.
         */
        public Title(String title) {
            this(title, false);
        }

        public Title(String title, boolean showNext) {
            this.title = title;
            this.showNext = showNext;
        }

        @Override
        public String getContent() {
            return this.title;
        }

        @Override
        public boolean showNext() {
            return showNext;
        }

        @Override
        public int getType() {
            return TYPE_TITLE;
        }
    }
}
