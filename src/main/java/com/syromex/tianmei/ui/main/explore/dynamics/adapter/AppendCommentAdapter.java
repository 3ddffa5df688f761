/*
 * Shows the nested reply rows under a comment as a RecyclerView list of Dummy items, and each item
 * reports its own view type. Regular replies render as one line of HTML text with colored sender
 * and receiver names. An Action item renders a reply-count link, using its count string as the
 * content. Clicks on any row go to one optional listener with the bound position and item. The
 * list passed in is kept by reference, so the owner changes it and then notifies the adapter.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

/**
 * 子评论列表的适配器
 */
public class AppendCommentAdapter extends RecyclerView.Adapter<AppendCommentAdapter.ViewHolder> {

    /**
     * 评论
     */
    public static final int TYPE_COMMON = 0;
    /**
     * 查看所有评论 类型
     */
    public static final int TYPE_ACTION = 1;

    private Context mContext;
    private List<Dummy> mList;
    private OnItemClickListener<Dummy> onItemClickListener;

    public AppendCommentAdapter(Context context, List<Dummy> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the base adapter's default type, which is 0, the
        // same value as TYPE_COMMON.
        if (position < 0 || position >= mList.size())
            return super.getItemViewType(position);
        return mList.get(position).getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Only TYPE_ACTION gets the action layout; every other type, including unknown ones,
        // inflates the plain reply layout, and ViewHolder reads both through the same content id.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(type == TYPE_ACTION ? R.layout.item_append_comment_action : R.layout.item_append_comment, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Uses the holder's adapter position rather than the argument and drops the bind if it
        // falls outside the list; the click listener below reports this captured value.
        final int pos = viewHolder.getAdapterPosition();
        if (pos < 0 || pos >= mList.size())
            return;
        final Dummy item = mList.get(pos);
        if (item.getType() == TYPE_ACTION) {
            viewHolder.text.setText(String.format("共 %s 条回复 >", item.getContent()));
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // For sender A, receiver B and content hi this builds <font color='#4A9CD6'>A</font>
            // 回复 <font color='#4A9CD6'>B</font> : hi; with no receiver only the sender, the colon
            // and the content remain. Names and content are HTML-escaped first, so characters like
            // < or & in them show as text and are not parsed as tags.
            stringBuilder.append("<font color='#4A9CD6'>").append(TextUtils.htmlEncode(String.valueOf(Utils.checkString(item.getNameFrom(), "未知用户"))));
            String nameTo = item.getNameTo();
            if (!TextUtils.isEmpty(nameTo))
                stringBuilder.append("</font> 回复 <font color='#4A9CD6'>").append(TextUtils.htmlEncode(nameTo));
            stringBuilder.append("</font> : ").append(TextUtils.htmlEncode(String.valueOf(item.getContent())));
            viewHolder.text.setText(Html.fromHtml(stringBuilder.toString()));
        }
        // The listener field is read when the row is clicked, so a listener set after binding
        // still receives clicks.
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onClick(v, pos, item);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.content);
        }

    }

    /**
     * Row model for this list: getType picks the layout, and for action rows getContent carries
     * the count shown. The parent accessors default to returning null and ignoring the value, so
     * only implementations that override them keep a parent.
     */
    public interface Dummy extends Parcelable {

        int getType();

        String getId();

        String getIdFrom();

        String getNameFrom();

        String getIdTo();

        String getNameTo();

        String getContent();

        boolean commentAble();

        /**
         * 父级评论
         */
        default Comment getParent() {
            return null;
        }

        /**
         * 设置父级评论
         *
         * @param parent parent Comment
         */
        default void setParent(Comment parent) {

        }

    }

    /**
     * action index
     */
    public static class Action implements Dummy, Parcelable {

        /**
         * 评论个数
         */
        private String count;
        private Comment parent;

        public Action() {
        }

        public void setCount(String count) {
            this.count = count;
        }

        @Override
        public int getType() {
            return TYPE_ACTION;
        }

        @Override
        public String getId() {
            return null;
        }

        @Override
        public String getIdFrom() {
            return null;
        }

        @Override
        public String getNameFrom() {
            return null;
        }

        @Override
        public String getIdTo() {
            return null;
        }

        @Override
        public String getNameTo() {
            return null;
        }

        @Override
        public String getContent() {
            // Returns the count string so the TYPE_ACTION branch of onBindViewHolder can format
            // it; for example 12 becomes 共 12 条回复 >.
            return count;
        }

        @Override
        public boolean commentAble() {
            return false;
        }

        @Override
        public Comment getParent() {
            return parent;
        }

        @Override
        public void setParent(Comment parent) {
            this.parent = parent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes count and then parent; the Parcel constructor below reads them in this same
         * order, so the two must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.count);
            dest.writeParcelable(parent, flags);
        }

        protected Action(Parcel in) {
            this.count = in.readString();
            // The parent is rebuilt with the Comment class loader, because it was written as a
            // Parcelable of that class.
            this.parent = in.readParcelable(Comment.class.getClassLoader());
        }


        public static final Creator<Action> CREATOR = new Creator<Action>() {

            @Override
            public Action createFromParcel(Parcel source) {
                return new Action(source);
            }

            @Override
            public Action[] newArray(int size) {
                return new Action[size];
            }
        };
    }

    public OnItemClickListener<Dummy> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<Dummy> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
