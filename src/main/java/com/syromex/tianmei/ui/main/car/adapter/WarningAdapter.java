/*
 * Shows warnings as rows of an icon and text. The warning level picks both the icon and the text
 * colour. Like the scan adapter, it keeps the caller's list by reference.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.Warning;

import java.util.List;

public class WarningAdapter extends RecyclerView.Adapter<WarningAdapter.ViewHolder> {
    private Context mContext;
    private List<Warning> mList;

    public WarningAdapter(Context context, List<Warning> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_warning, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The same guard as in ScanDeviceAdapter applies: a stale or -1 holder position leaves the
        // row unbound instead of indexing outside the list.
        int p = holder.getAdapterPosition();
        if (p < 0 || p >= mList.size()) {
            return;
        }
        Warning warning = mList.get(p);
        int level = warning.getLevel();
        // Only level 1 gets the warning style; every other value, including 0 or negative ones,
        // falls to the error style. For example, level 2 gives icon_park_error and colour
        // tm_FF4934.
        final boolean levelWarn = level == 1;
        holder.icon.setImageResource(levelWarn ? R.mipmap.icon_park_warning : R.mipmap.icon_park_error);
        holder.text.setText(warning.getContent());
        // ContextCompat resolves the colour resource to an ARGB int through the adapter's context.
        holder.text.setTextColor(ContextCompat.getColor(this.mContext, levelWarn ? R.color.tm_FF8000 : R.color.tm_FF4934));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            text = itemView.findViewById(R.id.text);
        }
    }
}
