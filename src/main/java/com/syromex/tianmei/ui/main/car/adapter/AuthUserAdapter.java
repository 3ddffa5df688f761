/*
 * Shows CarAuthUser grants, one row each, with the expiry date and the authorized user's nickname,
 * phone and circle-cropped photo. Tapping a row's cancel view posts a CancelBindUserEvent with the
 * row position on the default EventBus. The view type comes from comparing the stored login id
 * with each grant owner's id, but one layout serves every type. Binding reads the position from
 * the holder and skips rows whose position is no longer in the list.
 */
package com.syromex.tianmei.ui.main.car.adapter;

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
import com.syromex.tianmei.event.CancelBindUserEvent;
import com.syromex.tianmei.ui.main.car.entity.CarAuthUser;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthUserAdapter extends RecyclerView.Adapter<AuthUserAdapter.ViewHolder> {
    private Context mContext;
    private List<CarAuthUser> mList;
    /**
     * One CircleCrop instance is shared by every portrait load, so no new transformation is built
     * on each bind.
     */
    private CircleCrop transform = new CircleCrop();
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_MINE = 1;

    public AuthUserAdapter(Context context, List<CarAuthUser> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The result is TYPE_MINE only when the stored login id, turned into a string, equals the
        // owner's id. A missing owner, an out-of-range position or a different id gives
        // TYPE_COMMON. For example, login id 7 matches owner id "7".
        if (position >= 0 && position < mList.size()) {
            CarAuthUser user = mList.get(position);
            CarAuthUser.User owner = user.getOwner();
            if (owner != null) {
                String ownerId = owner.getId();
                if (TextUtils.equals(String.valueOf(SpManager.getInstance()
                        .getInt("LOGIN_ID")), ownerId)) {
                    return TYPE_MINE;
                }
            }
        }
        return TYPE_COMMON;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_auth, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // The holder's current adapter position is used instead of pos, and the bind stops when
        // that position is outside the list.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= mList.size()) return;

        CarAuthUser item = mList.get(position);
        // The end time is split at "T" and the date part is kept, so yyyy-MM-ddTHH:mm:ss is shown
        // as yyyy-MM-dd with the due suffix. If the split yields no parts, as it does for exactly
        // "T", the expire view keeps the text the recycled row already had.
        String[] time = Utils.checkString(item.getEndTime()).split("T");
        if (time.length > 0) {
            holder.expire.setText(String.format("%s 到期", time[0]));
        }

        // Name, phone and portrait are set only when an authorized user is present. Otherwise
        // these views are cleared and the portrait shows the default image.
        CarAuthUser.User authUser = item.getAuthorizedUser();
        if (authUser != null) {
            holder.name.setText(authUser.getNickName());
            holder.phone.setText(authUser.getPhone());
            Glide.with(mContext).load(authUser.getPhoto()).transform(transform)
                    .placeholder(R.mipmap.holder_portrait_default).into(holder.portrait);
        } else {
            holder.name.setText("");
            holder.phone.setText("");
            // The pending Glide request is cleared first, so a load started for an earlier row
            // bound to this holder cannot later replace the default image.
            Glide.with(mContext).clear(holder.portrait);
            holder.portrait.setImageResource(R.mipmap.holder_portrait_default);
        }
        holder.cancel_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The event carries the position read during this bind, and the subscriber decides
              // what to cancel.
              EventBus.getDefault().post(new CancelBindUserEvent(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView portrait;
        TextView expire;
        TextView name;
        TextView phone;
        TextView cancel_bind;

        ViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.portrait);
            expire = itemView.findViewById(R.id.expire);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            cancel_bind = itemView.findViewById(R.id.cancel_bind);
        }
    }
}
