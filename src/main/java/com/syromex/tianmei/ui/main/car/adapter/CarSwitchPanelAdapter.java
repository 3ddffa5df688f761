/*
 * Renders Car entries as selectable rows, one inflated item_car_switch view per entry, each
 * showing the plate, an owner tag, a check mark and a car image chosen by colour. Every bind reads
 * the stored login id from SpManager to decide whether the owner tag shows. The entry's checked
 * flag and bind status set the text colour, weight and tag style. Clicks go to the listener given
 * to setOnItemClickListener, but only for entries whose bind status is "0". The adapter never
 * changes checked state itself, so callers update the list and notify it.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class CarSwitchPanelAdapter  extends RecyclerView.Adapter<CarSwitchPanelAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference and not copied, so changes the caller makes show after a notify call;
     * getItemCount reads this list's size directly.
     */
    private List<Car> mList;

    /**
     * Overwritten on every bind from the stored login id and read only inside onBindViewHolder, so
     * it holds just the most recent value.
     */
    private String userId;

    private OnItemClickListener<Car> onItemClickListener;

    public CarSwitchPanelAdapter(Context mContext, List<Car> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_switch, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the position argument, and skips
        // the bind when it is -1 (no position) or past the end, e.g. index 5 on a 5-item list.
        int index = holder.getAdapterPosition();
        if (index < 0 || index >= mList.size()) return;
        Car bean = mList.get(index);
        // A null or empty plate shows a fixed default label instead.
        if(bean.getPlate() != null && !bean.getPlate().equals("")) {
            holder.code.setText(Utils.checkString(bean.getPlate()));
        }else{
            holder.code.setText("创维汽车");
        }
        // The stored int is turned into text so it can be compared with getOwnerId;
        // TextUtils.equals treats a null owner id as unequal to this string, so a null owner id
        // hides the tag.
        userId =  String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
        holder.owner.setVisibility(TextUtils.equals(userId, bean.getOwnerId()) ? View.VISIBLE : View.GONE);
        holder.checkbox.setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);
        // This colour lasts only when getBindStatus is null, because any non-null status sets the
        // text colour again further down.
        holder.code.setTextColor(bean.isChecked() ? mContext.getResources().getColor(R.color.colorLabelChargeData) : mContext.getResources().getColor(R.color.colorLabelSkill));
        if (bean.isChecked()) {
            holder.code.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            holder.code.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        // Three exact colour strings each pick their own drawable; any other value, and a null
        // colour, fall back to the blue image.
        if (null != bean.getVehicleColor()){

            if (bean.getVehicleColor().equals("蓝黑")){
                holder.car_image.setImageResource(R.drawable.icon_panel_car_blue_small);
            }else if(bean.getVehicleColor().equals("珍珠白")){
                holder.car_image.setImageResource(R.drawable.icon_panel_car_white_small);
            }else if(bean.getVehicleColor().equals("玄铁灰")){
                holder.car_image.setImageResource(R.drawable.icon_panel_car_xuantiehui_small);
            }else {
                holder.car_image.setImageResource(R.drawable.icon_panel_car_blue_small);
            }
        } else {
            holder.car_image.setImageResource(R.drawable.icon_panel_car_blue_small);
        }
        // A status of "0" uses the highlighted tag background and any other non-null value uses
        // the gray one; with a null status the tag keeps whatever colours the recycled view last
        // had.
        if (null != bean.getBindStatus()){
            if (bean.getBindStatus().equals("0")){
                holder.code.setTextColor(Color.parseColor("#35353F"));
                holder.owner.setTextColor(Color.parseColor("#FFFFFF"));
                holder.owner.setBackgroundResource(R.drawable.owner_flag_bg);
            }else {
                holder.code.setTextColor(Color.parseColor("#ABADB7"));
                holder.owner.setBackgroundResource(R.drawable.owner_panel_gray_bg);
                holder.owner.setTextColor(Color.parseColor("#ABADB7"));
            }
        }
        // only bound cars can be selected
        holder.itemView.setOnClickListener(v -> {
            // Putting the constant first means a null status just fails the check instead of
            // throwing; the index passed on is the one captured at bind time.
            if ("0".equals(bean.getBindStatus())){
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, index, bean);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener<Car> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the four child views, looked up once per inflated row so later binds skip
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView checkbox;
        TextView code;
        TextView owner;
        AppCompatImageView car_image;

        ViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.check_box);
            car_image = itemView.findViewById(R.id.car_image);
            owner = itemView.findViewById(R.id.owner);
            code = itemView.findViewById(R.id.code);
        }
    }
}
