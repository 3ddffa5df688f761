/*
 * Binds a list of user entries into item_user rows of a RecyclerView. Each row shows a circular
 * portrait, the name, an optional role label and a follow button whose text, colour and border
 * follow the entry's follow state. The caller's list is kept by reference, so the item count and
 * each bind read its current contents. Taps on a row and on its follow button go to two separate
 * optional listeners, and each click reads the listener field when it fires, so a listener can be
 * set or replaced at any time.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context mContext;
    private List<Dummy> mList;

    /**
     * One CircleCrop instance is created here and reused for every portrait load.
     */
    private CircleCrop transform;

    @Nullable private OnItemClickListener<Dummy> onItemClickListener;
    @Nullable private OnItemClickListener<Dummy> onItemFollowClickListener;

    public UserAdapter(Context context, List<Dummy> list) {
        mContext = context;
        mList = list;
        transform = new CircleCrop();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's adapter position is used instead of the position argument; when it is -1
        // (no position) or past the end of the list, the row is left as it was.
        final int itemPosition = holder.getAdapterPosition();
        if(itemPosition < 0 || itemPosition >= mList.size()) {
            return;
        }
        Dummy dummy = mList.get(itemPosition);

        // A non-null, non-empty portrait URL is loaded with a placeholder shown meanwhile;
        // otherwise the bundled default portrait is loaded through the same circular crop.
        if (dummy.getPortrait() != null && !dummy.getPortrait().equals("")) {
            Glide.with(mContext)
                    .load(dummy.getPortrait())
                    .transform(transform)
                    .placeholder(R.mipmap.holder_portrait_default)
                    .into(holder.portrait);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.holder_portrait_default_skyworth)
                    .fallback(R.mipmap.holder_portrait_default_skyworth)
                    .transform(transform)
                    .into(holder.portrait);
        }
        holder.name.setText(dummy.getName());

        String role = dummy.getRole();
        // A null or empty role hides the label with GONE, so it takes no space; the text is still
        // set through Utils.checkString.
        holder.role.setVisibility(TextUtils.isEmpty(role) ? View.GONE : View.VISIBLE);
        holder.role.setText(Utils.checkString(role));

        boolean hasFollowed = dummy.hasFollowed();
        // Text, colour and background are all set on every bind, so a recycled row never keeps the
        // styling of an entry with the opposite follow state.
        holder.actionFollow.setText(hasFollowed ? R.string.action_has_followed_plus : R.string.action_follow_plus);
        holder.actionFollow.setTextColor(ContextCompat.getColor(mContext, hasFollowed ? R.color.colorLight : R.color.colorPrimaryLight));
        holder.actionFollow.setBackgroundResource(hasFollowed ? R.drawable.bg_action_border_gray : R.drawable.bg_action_border_light_blue);

        // Both lambdas capture the position and entry read at bind time, and check the listener
        // field only when clicked.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, itemPosition, dummy);
            }
        });
        holder.actionFollow.setOnClickListener(v -> {
            if (onItemFollowClickListener != null) {
                onItemFollowClickListener.onClick(v, itemPosition, dummy);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Nullable
    public OnItemClickListener<Dummy> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener<Dummy> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Nullable
    public OnItemClickListener<Dummy> getOnItemFollowClickListener() {
        return onItemFollowClickListener;
    }

    public void setOnItemFollowClickListener(@Nullable OnItemClickListener<Dummy> onItemFollowClickListener) {
        this.onItemFollowClickListener = onItemFollowClickListener;
    }

    /**
     * Caches the four child views, looked up once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView portrait;
        private TextView name;
        private TextView role;
        private TextView actionFollow;

        ViewHolder(View itemView) {
            super(itemView);
            portrait = (ImageView) itemView.findViewById(R.id.portrait);
            name = (TextView) itemView.findViewById(R.id.name);
            role = (TextView) itemView.findViewById(R.id.role);
            actionFollow = (TextView) itemView.findViewById(R.id.action_follow);
        }
    }

    /**
     * Contract each list entry implements; this adapter reads only its portrait, name, role and
     * follow state.
     */
    public interface Dummy {
        String getId();
        String getName();
        String getRole();
        String getPortrait();
        String getFan();
        String getFollow();
        boolean hasFollowed();
        void setHasFollowed(int hasFollowed);
        List<Dynamic> getDynamics();
        String getThumbUp();
        String getPostCount();
        boolean isMale();
    }
}
