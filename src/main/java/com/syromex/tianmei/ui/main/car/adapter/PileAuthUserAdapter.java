/*
 * Lists users authorised on a charging pile, each row showing an avatar, nickname, phone and
 * expiry date. getItemViewType marks the row whose authorised user id equals the stored login id
 * as TYPE_MINE. onCreateViewHolder inflates the same layout for both types, so the type only keeps
 * the two kinds of row in separate recycling pools. Avatars load through Glide with one shared
 * CircleCrop and a default portrait placeholder.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.req.AuthorizedUserReq;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class PileAuthUserAdapter extends RecyclerView.Adapter<PileAuthUserAdapter.ViewHolder> {
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_MINE = 1;

    private Context mContext;
    private List<AuthorizedUserReq> mList;

    /**
     * A single CircleCrop instance is reused for every avatar load.
     */
    private CircleCrop transform = new CircleCrop();

    public PileAuthUserAdapter(Context mContext, List<AuthorizedUserReq> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions are treated as common rows instead of throwing.
        if (position < 0 || position >= mList.size()) return TYPE_COMMON;
        AuthorizedUserReq bean = mList.get(position);
        AuthorizedUserReq.AuthorizedUserBean user = bean.getAuthorizedUser();
        // The stored int login id is turned into text to compare with the user's id; a row with no
        // user, or with a different id, is TYPE_COMMON.
        return user != null && TextUtils.equals(String.valueOf(SpManager.getInstance().getInt("LOGIN_ID")), user.getId())
                ? TYPE_MINE : TYPE_COMMON;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_auth, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        if (index < 0 || index >= mList.size()) return;
        AuthorizedUserReq bean = mList.get(index);

        // Keeps the text before the first "T". An end time of just "T" splits into an empty array,
        // and then the expiry text is left unchanged.
        String[] strArr = Utils.checkString(bean.getEndTime()).split("T");


        if (strArr.length > 0){
            // Cuts the date part to at most 10 characters; shorter text is used as is.
            String day = strArr[0].length() > 10 ? strArr[0].substring(0,10) : strArr[0];
            holder.expire.setText(String.format("%s 到期", day)) ;
        }

        AuthorizedUserReq.AuthorizedUserBean user = bean.getAuthorizedUser();
        // A row without a user shows its expiry, with name, phone and avatar cleared.
        if (user == null) {
            holder.name.setText("");
            holder.phone.setText("");
            // Clearing first stops a pending avatar load for this recycled row from later
            // replacing the default image.
            Glide.with(mContext).clear(holder.portrait);
            holder.portrait.setImageResource(R.mipmap.holder_portrait_default);
            return;
        }
        holder.name.setText(user.getNickName());
        holder.phone.setText(user.getPhone());

        // The placeholder shows while loading, so a recycled row doesn't keep the previous user's
        // avatar.
        Glide.with(mContext).load(user.getPicUrl())
                .transform(transform)
                .placeholder(R.mipmap.holder_portrait_default)
                .into(holder.portrait);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView portrait;
        TextView expire;

        TextView name;
        TextView phone;

        ViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.portrait);
            expire = itemView.findViewById(R.id.expire);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
        }
    }
}
