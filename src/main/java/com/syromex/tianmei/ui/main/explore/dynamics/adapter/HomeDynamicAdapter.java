/*
 * Builds a profile list: position 0 is always a header for the user set through setUser, and
 * positions 1 to n show the posts in the given list, shifted by one. The header holder fills in
 * the avatar, name, role, counters and a post label, and forwards taps to listeners typed on
 * UserAdapter.Dummy. Post holders bind a ViewHolderForCore and forward taps to listeners typed on
 * DynamicAdapter.Dummy. The user, isMine and the listeners are plain fields read at bind or tap
 * time, so callers set them and then refresh the list.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class HomeDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Private type codes. Here the type depends only on the position, never on the item.
     */
    private static final int TYPE_COMMON = 0;
    private static final int TYPE_USER_INFO = 1;

    private List<DynamicAdapter.Dummy> mList;
    private Context mContext;

    /**
     * Header data. While it is null the header row is still created but is not bound.
     */
    private UserAdapter.Dummy user; // 用户信息
    private boolean isMine;
    private OnItemClickListener<DynamicAdapter.Dummy> onItemClickListener;
    private OnItemClickListener<DynamicAdapter.Dummy> onActionCommentClickListener;

    private OnItemClickListener<UserAdapter.Dummy> onPortraitClickListener;
    private OnItemClickListener<UserAdapter.Dummy> onActionThumbUpListener;
    private OnItemClickListener<UserAdapter.Dummy> onActionFollowListener;
    private OnItemClickListener<UserAdapter.Dummy> onActionFanListener;

    public HomeDynamicAdapter(Context context, List<DynamicAdapter.Dummy> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Valid positions run from 0 to mList.size() inclusive because of the header row. With 3
        // posts, position 0 is the header and positions 1 to 3 are posts.
        if (position >= 0 && position <= mList.size()) {
            return position == 0 ? TYPE_USER_INFO : TYPE_COMMON;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_USER_INFO) {
            holder = new ViewHolderForUserInfo(inflater.inflate(R.layout.item_header_home, parent, false));
        } else {
            holder = new ViewHolder(inflater.inflate(R.layout.item_dynamic_home, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        // The same inclusive range as getItemViewType. NO_POSITION (-1), reported while updates
        // are pending, fails the check and skips the bind.
        if (adapterPosition >= 0 && adapterPosition <= mList.size()) {
            if (holder instanceof ViewHolderForUserInfo) {
                // With no user set, the header keeps whatever its views already show.
                if (user != null) {
                    ((ViewHolderForUserInfo) holder).inject(user, adapterPosition);
                }
            } else if (holder instanceof ViewHolder) {
                // Shifted by one for the header: adapter position 2 reads mList.get(1).
                DynamicAdapter.Dummy dummy = mList.get(adapterPosition - 1);
                ((ViewHolder) holder).inject(dummy, adapterPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty post list still shows the header.
        return mList.size() + 1;
    }

    public UserAdapter.Dummy getUser() {
        return user;
    }

    public void setUser(UserAdapter.Dummy user) {
        this.user = user;
    }

    public OnItemClickListener<DynamicAdapter.Dummy> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<DynamicAdapter.Dummy> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener<DynamicAdapter.Dummy> getOnActionCommentClickListener() {
        return onActionCommentClickListener;
    }

    public void setOnActionCommentClickListener(OnItemClickListener<DynamicAdapter.Dummy> onActionCommentClickListener) {
        this.onActionCommentClickListener = onActionCommentClickListener;
    }

    public OnItemClickListener<UserAdapter.Dummy> getOnPortraitClickListener() {
        return onPortraitClickListener;
    }

    public void setOnPortraitClickListener(OnItemClickListener<UserAdapter.Dummy> onPortraitClickListener) {
        this.onPortraitClickListener = onPortraitClickListener;
    }

    public OnItemClickListener<UserAdapter.Dummy> getOnActionThumbUpListener() {
        return onActionThumbUpListener;
    }

    public void setOnActionThumbUpListener(OnItemClickListener<UserAdapter.Dummy> onActionThumbUpListener) {
        this.onActionThumbUpListener = onActionThumbUpListener;
    }

    public OnItemClickListener<UserAdapter.Dummy> getOnActionFollowListener() {
        return onActionFollowListener;
    }

    public void setOnActionFollowListener(OnItemClickListener<UserAdapter.Dummy> onActionFollowListener) {
        this.onActionFollowListener = onActionFollowListener;
    }

    public OnItemClickListener<UserAdapter.Dummy> getOnActionFanListener() {
        return onActionFanListener;
    }

    public void setOnActionFanListener(OnItemClickListener<UserAdapter.Dummy> onActionFanListener) {
        this.onActionFanListener = onActionFanListener;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * Takes effect on the next header bind, where it chooses the first-person pronoun in the post
     * label.
     */
    public void setIsMine(boolean mine) {
        isMine = mine;
    }

    /**
     * Post row for the profile list: date, comment and watch texts, plus the core block for the
     * post body.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView comment; // 评论文本
        TextView watch;

        ViewHolderForCore core;
        View actionComment;

        ViewHolder(View itemView) {
            super(itemView);
            // Unlike DynamicAdapter, this adapter builds the core here without a key.
            core = new ViewHolderForCore(itemView);

            actionComment = itemView.findViewById(R.id.comment_parent);
            date = itemView.findViewById(R.id.date);
            comment = itemView.findViewById(R.id.comment);
            watch = itemView.findViewById(R.id.watch);
        }

        void inject(DynamicAdapter.Dummy dummy, int position) {
            // These texts are set directly, with none of the "0" fallbacks the header counters
            // use, so a null getter shows empty text.
            date.setText(dummy.getDate());
            comment.setText(dummy.getComment());
            watch.setText(dummy.getWatch());

            core.inject(dummy, position, onItemClickListener);

            // Handlers are replaced on every bind and read the listener fields at tap time. The
            // position passed on is the adapter position, which includes the header, so a listener
            // subtracts one to index mList.
            actionComment.setOnClickListener(v -> {
                if (onActionCommentClickListener != null) {
                    onActionCommentClickListener.onClick(v, position, dummy);
                }
            });
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position, dummy);
                }
            });
        }
    }

    /**
     * Header row: avatar, name, role, the thumb-up, follow and fan counters with their tap areas,
     * and the post label and post count.
     */
    class ViewHolderForUserInfo extends RecyclerView.ViewHolder {
        ImageView portrait;
        TextView name;
        TextView role;
        TextView thumbUp; // 点赞文本
        TextView follow; // 关注文本
        TextView fan; // 粉丝文本
        TextView labelPost; // 发布文本
        TextView countPost; // 发帖数

        View actionThumbUp;
        View actionFollow;
        View actionFan;

        /**
         * One CircleCrop instance is reused for every avatar load in this holder.
         */
        CircleCrop transform;

        ViewHolderForUserInfo(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.portrait);
            name = itemView.findViewById(R.id.name);
            role = itemView.findViewById(R.id.role);
            actionThumbUp = itemView.findViewById(R.id.thumb_up_parent);
            actionFollow = itemView.findViewById(R.id.follow_parent);
            actionFan = itemView.findViewById(R.id.fan_parent);
            thumbUp = itemView.findViewById(R.id.thumb_up);
            follow = itemView.findViewById(R.id.follow);
            fan = itemView.findViewById(R.id.fan);
            labelPost = itemView.findViewById(R.id.label_post);
            countPost = itemView.findViewById(R.id.count_post);

            transform = new CircleCrop();
        }

        @SuppressLint("SetTextI18n")
        void inject(UserAdapter.Dummy dummy, int position) {
            // A non-empty URL is loaded with the circle crop and a default placeholder while it
            // loads. A null or empty URL loads a bundled default image instead, cropped the same
            // way.
            if (dummy.getPortrait() != null && !dummy.getPortrait().equals("")) {
                Glide.with(mContext)
                        .load(dummy.getPortrait())
                        .transform(transform)
                        .placeholder(R.mipmap.holder_portrait_default)
                        .into(portrait);
            } else {
                Glide.with(mContext)
                        .load(R.mipmap.holder_portrait_default_skyworth)
                        .fallback(R.mipmap.holder_portrait_default_skyworth)
                        .transform(transform)
                        .into(portrait);
            }
            name.setText(Utils.checkString(dummy.getName()));
            String _role = dummy.getRole();
            // INVISIBLE rather than GONE, so an empty role keeps its space in the layout.
            role.setVisibility(TextUtils.isEmpty(_role) ? View.INVISIBLE : View.VISIBLE);
            role.setText(Utils.checkString(_role));
            thumbUp.setText(Utils.checkString(dummy.getThumbUp(), "0"));
            follow.setText(Utils.checkString(dummy.getFollow(), "0"));
            fan.setText(Utils.checkString(dummy.getFan(), "0"));
            // The label's pronoun is first person when isMine is set, and otherwise depends on
            // isMale(). The post count is put into "%s条", with "0" as the checkString fallback.
            labelPost.setText(String.format("%s的发布", isMine ? "我" : dummy.isMale() ? "他" : "她"));
            countPost.setText(String.format("%s条", Utils.checkString(dummy.getPostCount(), "0")));

            // Avatar taps reach the listener only when a portrait URL exists, so taps on the
            // default image are not forwarded.
            portrait.setOnClickListener(v -> {
                if (onPortraitClickListener != null && dummy != null && (dummy.getPortrait() != null && !dummy.getPortrait().equals(""))) {
                    onPortraitClickListener.onClick(v, position, dummy);
                }
            });
            // Counter taps pass the user and the header's bound position, which is 0 since the
            // header only binds at position 0.
            actionThumbUp.setOnClickListener(v -> {
                if (onActionThumbUpListener != null) {
                    onActionThumbUpListener.onClick(v, position, dummy);
                }
            });
            actionFollow.setOnClickListener(v -> {
                if (onActionFollowListener != null) {
                    onActionFollowListener.onClick(v, position, dummy);
                }
            });
            actionFan.setOnClickListener(v -> {
                if (onActionFanListener != null) {
                    onActionFanListener.onClick(v, position, dummy);
                }
            });
        }
    }
}
