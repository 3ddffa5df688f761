/*
 * Shows the panel devices listed in CarPanelAuthUser, one row each, with an icon, an expiry text,
 * the device name and the panel id. Tapping a row's cancel view posts a CancelBindDevicesEvent
 * with that row's position on the default EventBus, and the subscriber handles the rest. The view
 * type is worked out by comparing the stored login id with each row's masterId, but every type
 * inflates the same layout. The constructor also creates a dialog fragment and sets its button
 * texts.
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
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.event.CancelBindDevicesEvent;
import com.syromex.tianmei.ui.main.car.entity.CarPanelAuthUser;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthPanelUserAdapter extends RecyclerView.Adapter<AuthPanelUserAdapter.ViewHolder> {
    private Context mContext;
    private List<CarPanelAuthUser.ListBean> mList;
    private CircleCrop transform = new CircleCrop();
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_MINE = 1;
    private CommonDialogFragment commonDialogFragment;

    /**
     * The caller's list is kept by reference, not copied, so every count and row lookup reads the
     * caller's current contents.
     */
    public AuthPanelUserAdapter(Context context, List<CarPanelAuthUser.ListBean> list) {
        mContext = context;
        mList = list;
        commonDialogFragment = CommonDialogFragment.newInstance();
        commonDialogFragment.setPositiveText("确定");
        commonDialogFragment.setNegativeText("取消");
    }

    @Override
    public int getItemViewType(int position) {
        // The result is TYPE_MINE only when the login id matches masterId as a string.
        // Out-of-range positions, null rows and ids that differ all give TYPE_COMMON. For example,
        // login id 42 becomes "42", which matches masterId "42" but not "042".
        if (position >= 0 && position < mList.size()) {
            CarPanelAuthUser.ListBean user = mList.get(position);
            if (user != null) {
                String ownerId = user.getMasterId();
                if (TextUtils.equals(String.valueOf(SpManager.getInstance().getInt("LOGIN_ID")), ownerId)) {
                    return TYPE_MINE;
                }
            }
        }
        return TYPE_COMMON;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_panel_auth, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // The holder's current adapter position is used instead of pos, and the bind stops when
        // that position is outside the list, for example NO_POSITION (-1).
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= mList.size()) return;

        CarPanelAuthUser.ListBean item = mList.get(position);

        Glide.with(mContext).load(item.getIcon()).placeholder(R.drawable.icon_panel_auth_head_default).into(holder.portrait);
        String time = Utils.checkString(item.getAuthEndTime());
        // Type "1" shows the permanent text and no date. Any other type, null included, shows the
        // first ten characters of the end time, so a value shaped like yyyy-MM-ddTHH:mm:ss is
        // shown as yyyy-MM-dd followed by the due suffix.
        if(item.getType()!=null && item.getType().equals("1")){
            holder.expire.setText("永久有效");
        }else{
            holder.expire.setText(String.format("%s 到期", time.substring(0,10)));
        }
        holder.name.setText(item.getDeviceName());
        // The panel id is shown after a fixed label prefix.
        holder.phone.setText("激活ID:"+item.getPanelId());

        holder.cancel_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No unbinding happens here. The tap only posts the position read during this bind
                // for the event's subscriber to handle.
                EventBus.getDefault().post(new CancelBindDevicesEvent(position));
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
