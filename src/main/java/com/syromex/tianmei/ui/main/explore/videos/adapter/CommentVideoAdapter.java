/*
 * Binds a video's top-level comments (TreeListBean) into rows. Each row holds a nested
 * RecyclerView of replies driven by its own AppendVideoAdapter. inject copies the comment's
 * children into the holder's reusable list and refreshes the nested adapter, hiding the reply list
 * when it is empty. Taps on the row, the avatar, the comment area, the like area and any nested
 * reply go to five separate listeners set by the owner; nested reply taps are relayed through
 * onAppendCommentClickListener. The type field affects only getItemViewType, since
 * onCreateViewHolder builds the same holder for every view type.
 */
package com.syromex.tianmei.ui.main.explore.videos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommentVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values for type, which the constructor or setType sets and getItemViewType reports for the
     * first row.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_DYNAMIC = 1;
    public static final int TYPE_COMMENT = 2;

    private Context mContext;
    private List<VideoDetailBean.TreeListBean> mList;
    private int type = TYPE_COMMON;

    private OnItemClickListener<VideoDetailBean.TreeListBean.ChildrenBean> onAppendCommentClickListener;
    private OnItemClickListener<VideoDetailBean.TreeListBean> onItemPortraitClickListener;
    private OnItemClickListener<VideoDetailBean.TreeListBean> onItemCommentClickListener;
    private OnItemClickListener<VideoDetailBean.TreeListBean> onItemThumbUpClickListener;
    private OnItemClickListener<VideoDetailBean.TreeListBean> onItemClickListener;

    public CommentVideoAdapter(Context context,
                               List<VideoDetailBean.TreeListBean> list) {
        // Without an explicit type, the adapter uses TYPE_COMMON, so every row reports view type
        // 0.
        this(context, list, TYPE_COMMON);
    }

    public CommentVideoAdapter(Context context, List<VideoDetailBean.TreeListBean> list,
                               int type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 comments and type TYPE_DYNAMIC, position 0 returns 1, positions 1 and 2
        // return 0, and position 3 (equal to the size) takes the default path, which returns 0.
        int dataSize = mList.size();
        if(position >= 0 && position <= dataSize) {
            if(position == 0) {
                return type;
            }else if(type != TYPE_COMMON && position == dataSize) {
                return super.getItemViewType(position);
            }
            return TYPE_COMMON;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
            // One layout and one holder class serve every view type.
            return new ViewHolder(inflater.inflate(R.layout.item_video_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the holder's adapter position, and binds only when it lies inside the list and the
        // bean there is not null.
        int adapterPosition = holder.getAdapterPosition();
        if(adapterPosition >= 0 && adapterPosition < mList.size()){
            VideoDetailBean.TreeListBean treeListBean = mList.get(adapterPosition);
            if(holder instanceof ViewHolder) {
                if(treeListBean != null) {
                    ((ViewHolder)holder).inject(treeListBean, adapterPosition);
                }
            }
        }
    }

    @Override
    public int getItemCount() { return mList.size(); }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public OnItemClickListener<VideoDetailBean.TreeListBean.ChildrenBean> getOnAppendCommentClickListener() {
        return onAppendCommentClickListener;
    }

    public void setOnAppendCommentClickListener(
            OnItemClickListener<VideoDetailBean.TreeListBean.ChildrenBean> onAppendCommentClickListener) {
        this.onAppendCommentClickListener = onAppendCommentClickListener;
    }

    public OnItemClickListener<VideoDetailBean.TreeListBean> getOnItemPortraitClickListener() {
        return onItemPortraitClickListener;
    }

    public void setOnItemPortraitClickListener(
            OnItemClickListener<VideoDetailBean.TreeListBean> onItemPortraitClickListener) {
        this.onItemPortraitClickListener = onItemPortraitClickListener;
    }

    public OnItemClickListener<VideoDetailBean.TreeListBean> getOnItemCommentClickListener() {
        return onItemCommentClickListener;
    }

    public void setOnItemCommentClickListener(OnItemClickListener<VideoDetailBean.TreeListBean> onItemCommentClickListener) {
        this.onItemCommentClickListener = onItemCommentClickListener;
    }

    public OnItemClickListener<VideoDetailBean.TreeListBean> getOnItemThumbUpClickListener() {
        return onItemThumbUpClickListener;
    }

    public void setOnItemThumbUpClickListener(OnItemClickListener<VideoDetailBean.TreeListBean> onItemThumbUpClickListener) {
        this.onItemThumbUpClickListener = onItemThumbUpClickListener;
    }

    public OnItemClickListener<VideoDetailBean.TreeListBean> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<VideoDetailBean.TreeListBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Non-static inner class, so it can use mContext and the adapter's listener fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView listComment;
        /**
         * Owned by the holder and shared by reference with appendCommentAdapter, so it is refilled
         * in place on each bind instead of being replaced.
         */
        List<VideoDetailBean.TreeListBean.ChildrenBean> appendComments = new ArrayList<>();
        AppendVideoAdapter appendCommentAdapter;

        CircleCrop transform;
        ImageView portrait;
        TextView name;
        TextView date;
        LinearLayout ll_is_zan;
        ImageView iv_zan;
        TextView tv_zan_num;
        TextView content;
        LinearLayout ll_comment;

        ViewHolder(View itemView) {
            super(itemView);

            portrait = itemView.findViewById(R.id.portrait);
            name = itemView.findViewById(R.id.username);
            date = itemView.findViewById(R.id.date);
            ll_is_zan = itemView.findViewById(R.id.ll_is_zan);
            iv_zan = itemView.findViewById(R.id.iv_zan);
            tv_zan_num = itemView.findViewById(R.id.tv_zan_num);
            content = itemView.findViewById(R.id.content);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            content = itemView.findViewById(R.id.content);

            listComment = itemView.findViewById(R.id.append_comments);
            // Keeps the reply list from taking part in nested scrolling with the outer list.
            listComment.setNestedScrollingEnabled(false);
            appendCommentAdapter = new AppendVideoAdapter(mContext, appendComments);
            listComment.setAdapter(appendCommentAdapter);

            transform = new CircleCrop();
        }

        /**
         * Runs on every bind and rebinds every view; the listeners set here replace earlier ones
         * and capture this bind's position and bean.
         */
        void inject(VideoDetailBean.TreeListBean treeListBean, int position) {
            Glide.with(mContext).load(treeListBean.getPicUrl())
                    .transform(transform)
                    .placeholder(R.mipmap.holder_portrait_default)
                    .into(portrait);
            name.setText(Utils.checkString(treeListBean.getCreateBy()));
            date.setText(Utils.checkString(treeListBean.getCreateTime()));
            tv_zan_num.setText(treeListBean.getFavoriteCount()+"");
            // A value of 1 shows the liked icon; any other value shows the unliked one.
            if(treeListBean.getIsFabulous()==1){
                iv_zan.setBackgroundResource(R.mipmap.icon_video_like);
            }else{
                iv_zan.setBackgroundResource(R.mipmap.icon_video_unlike);
            }
            content.setText(Utils.checkString(treeListBean.getContent()));

            // The nested adapter reads this same list, so it is cleared and refilled before
            // notifyDataSetChanged. For example, a comment with 2 children shows 2 reply rows, and
            // rebinding the holder to a comment with none leaves the list empty, so it is hidden.
            appendComments.clear();
            List<VideoDetailBean.TreeListBean.ChildrenBean> childList = treeListBean.getChildren();
            if(childList != null && !childList.isEmpty()){
                appendComments.addAll(childList);
            }
            appendCommentAdapter.notifyDataSetChanged();
            listComment.setVisibility(appendComments.isEmpty() ? View.GONE : View.VISIBLE);

            itemView.setOnClickListener((view)->{
                if(onItemClickListener != null) {
                    onItemClickListener.onClick(view, position, treeListBean);
                }
            });
            portrait.setOnClickListener((view)->{
                if(onItemPortraitClickListener != null) {
                    onItemPortraitClickListener.onClick(view, position, treeListBean);
                }
            });
            ll_comment.setOnClickListener((view)->{
                if(onItemCommentClickListener != null) {
                    onItemCommentClickListener.onClick(view, position, treeListBean);
                }
            });
            ll_is_zan.setOnClickListener((view)->{
                if(onItemThumbUpClickListener != null) {
                    onItemThumbUpClickListener.onClick(view, position, treeListBean);
                }
            });
            // Relays nested reply taps; pos is the index within the reply list, not this comment's
            // position.
            appendCommentAdapter.setOnItemClickListener((view, pos, childrenBean)->{
                if(onAppendCommentClickListener != null) {
                    onAppendCommentClickListener.onClick(view, pos, childrenBean);
                }
            });
        }
    }
}
