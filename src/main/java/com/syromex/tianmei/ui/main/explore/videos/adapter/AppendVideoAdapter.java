/*
 * Binds the child replies (ChildrenBean) of one comment into RecyclerView rows, all built from a
 * single layout. Each row shows the author's round avatar, name, time and text. When the reply has
 * a reply target, the row also shows a reply label, then the target's avatar and name. A tap on
 * the row's comment area goes to the OnItemClickListener with the position and bean. The list is
 * held by reference, so the owner refreshes the rows by changing that list and calling
 * notifyDataSetChanged.
 */
package com.syromex.tianmei.ui.main.explore.videos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;

import java.util.List;

public class AppendVideoAdapter extends RecyclerView.Adapter<AppendVideoAdapter.ViewHolder> {

    /**
     * Row type constants; getItemViewType only ever returns TYPE_COMMON.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_ACTION = 1;

    private Context mContext;
    private List<VideoDetailBean.TreeListBean.ChildrenBean> mList;
    private OnItemClickListener<VideoDetailBean.TreeListBean.ChildrenBean> onItemClickListener;

    public AppendVideoAdapter(Context context, List<VideoDetailBean.TreeListBean.ChildrenBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // In-range positions return TYPE_COMMON, and the default type from RecyclerView.Adapter is
        // also 0, so every row shares one view type.
        if(position >= 0 && position < mList.size()) {
            return TYPE_COMMON;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same reply layout.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new ViewHolder(inflater.inflate(R.layout.item_append_video_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument, and skips binding
        // when it falls outside the list.
        final int adapterPosition = holder.getAdapterPosition();
        if(adapterPosition >= 0 && adapterPosition < mList.size()) {
            final VideoDetailBean.TreeListBean.ChildrenBean childrenBean = mList.get(adapterPosition);
            if(childrenBean != null) {
                Glide.with(mContext).load(childrenBean.getPicUrl())
                        .transform(holder.transform)
                        .placeholder(R.mipmap.holder_portrait_default)
                        .into(holder.portrait);
                // Concatenating with an empty string turns the value into a String for setText.
                holder.username.setText(childrenBean.getUserName()+"");
                VideoDetailBean.TreeListBean.ChildrenBean.ReplyObjBean replyObj = childrenBean.getReplyObj();
                if(replyObj !=null){
                    holder.tv_huifu.setText("回复");
                    Glide.with(mContext).load(replyObj.getPicUrl())
                            .transform(holder.transform)
                            .placeholder(R.mipmap.holder_portrait_default)
                            .into(holder.portrait1);
                    holder.username1.setText(replyObj.getUserName()+"");
                } else {
                    holder.tv_huifu.setText("");
                    Glide.with(mContext).clear(holder.portrait1);
                    holder.portrait1.setImageDrawable(null);
                    holder.username1.setText("");
                }

                holder.date.setText(childrenBean.getCreateTime());
                holder.content.setText(childrenBean.getContent() + "");
            }
            // The listener is set even when the bean is null, and it passes the adapter position
            // captured at bind time.
            holder.ll_comment.setOnClickListener((view)->{
                if(onItemClickListener != null) {
                    onItemClickListener.onClick(view, adapterPosition, childrenBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public OnItemClickListener<VideoDetailBean.TreeListBean.ChildrenBean> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(
            OnItemClickListener<VideoDetailBean.TreeListBean.ChildrenBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's views; each holder keeps its own CircleCrop for the two round avatars.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleCrop transform;
        AppCompatImageView portrait;
        AppCompatImageView portrait1;
        AppCompatTextView username;
        AppCompatTextView username1;
        TextView content;
        TextView tv_huifu;
        TextView date;//评论时间
        LinearLayout ll_comment;

        ViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.portrait);
            portrait1 = itemView.findViewById(R.id.portrait1);
            username = itemView.findViewById(R.id.username);
            username1 = itemView.findViewById(R.id.username1);
            content = itemView.findViewById(R.id.content);
            tv_huifu = itemView.findViewById(R.id.tv_huifu);
            date = itemView.findViewById(R.id.date);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            transform = new CircleCrop();
        }
    }
}
