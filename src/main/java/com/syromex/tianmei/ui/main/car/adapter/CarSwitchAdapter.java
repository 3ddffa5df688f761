/*
 * Lists Car entries so the user can switch between cars. Each row shows the car's code, or a
 * fallback label when there is none. An owner badge appears when the stored login id equals the
 * car's ownerId. The checked car gets a check mark, a different text color and bold text. A tap
 * only passes the position and the car to the listener, so the listener has to change the checked
 * flags and refresh the list.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class CarSwitchAdapter extends RecyclerView.Adapter<CarSwitchAdapter.ViewHolder> {
    private Context mContext;
    private List<Car> mList;
    private OnItemClickListener<Car> onItemClickListener;
    /**
     * Overwritten on every bind with the login id read at that moment, so it holds whichever id
     * the latest bind read.
     */
    private String userId;

    public CarSwitchAdapter(Context context, List<Car> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_switch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        final int position = holder.getAdapterPosition();
        if (position < 0 || position >= mList.size()) return;

        Car car = mList.get(position);
        // A null or empty code shows the fixed fallback label 示例车辆 instead.
        if(car.getCode()!=null && !car.getCode().equals("")){
            holder.code.setText(Utils.checkString(car.getCode()));
        }else{
            holder.code.setText("示例车辆");
        }
        // The login id is read again on each bind, so a changed stored id takes effect at the next
        // bind. For example, id 7 becomes "7" and shows the badge only for cars whose ownerId is
        // "7".
        userId = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
        holder.owner.setVisibility(TextUtils.equals(userId, car.getOwnerId()) ? View.VISIBLE:View.GONE);
        // The check mark, the color and the typeface are each set for both states, so a recycled
        // row drops the look of the car it showed before.
        holder.checkbox.setVisibility(car.isChecked() ? View.VISIBLE:View.GONE);
        holder.code.setTextColor(car.isChecked() ? mContext.getResources().getColor(R.color.colorLabelChargeData) : mContext.getResources().getColor(R.color.colorLabelSkillff));
        if(car.isChecked()){
            holder.code.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }else{
            holder.code.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        // The position and the car come from this bind, and taps are ignored until a listener is
        // set.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, position, car);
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

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView checkbox;
        TextView owner;
        TextView code;

        ViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.check_box);
            owner = itemView.findViewById(R.id.owner);
            code = itemView.findViewById(R.id.code);
        }
    }
}
