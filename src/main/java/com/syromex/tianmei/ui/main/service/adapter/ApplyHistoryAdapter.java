/*
 * Binds charge-pile application records to rows. Each row shows a text summary built by getString
 * and a status label. Tapping a row's go area opens ApplyDetailsActivity with that record.
 * setRecordModels swaps in a new list and redraws every row.
 */
package com.syromex.tianmei.ui.main.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.service.act.charge.ApplyDetailsActivity;
import com.syromex.tianmei.ui.main.service.entity.ApplyHistoryEntity;

import java.util.List;

public class ApplyHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing list read by getItemCount and onBindViewHolder; it must not be null when the
     * RecyclerView asks for its size.
     */
    List<ApplyHistoryEntity.RecordModel> recordModels;

    public ApplyHistoryAdapter(Context mContext, List<ApplyHistoryEntity.RecordModel> recordModels) {
        this.mContext = mContext;
        this.recordModels = recordModels;
    }

    /**
     * Replaces the whole data set and calls notifyDataSetChanged, so rows are rebound against the
     * new list.
     */
    public void setRecordModels(List<ApplyHistoryEntity.RecordModel> recordModels) {
        this.recordModels = recordModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.item_apply_history, viewGroup, false );
        return new ApplyHistoryViewHolder( view );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ApplyHistoryViewHolder holder = (ApplyHistoryViewHolder) viewHolder;

        ApplyHistoryEntity.RecordModel entity = recordModels.get( i );

        holder.tvAgentInfo.setText( getString( entity ) );

        // Status codes 0 to 3 map to in review, approved, rejected and installed. Any other value
        // sets no text, so a recycled holder keeps the label from its earlier bind.
        switch (entity.getStatus()) {
            case 0: // 审核中
                holder.tvStatus.setText( "审核中" );
                break;
            case 1: // 审核通过
                holder.tvStatus.setText( "审核通过" );
                break;
            case 2: // 审核未通过
                holder.tvStatus.setText( "审核未通过" );
                break;
            case 3: // 安装完成
                holder.tvStatus.setText( "安装完成" );
                break;
        }

        // The click listener captures the record bound at this position and sends it to the detail
        // screen as the "data" extra.
        holder.flGo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( mContext, ApplyDetailsActivity.class );
                intent.putExtra( "data", entity );
                mContext.startActivity( intent );
            }
        } );
    }

    /**
     * Builds four lines: number, provider, application time and install address. The provider line
     * falls back to "暂无信息" when the image object is null or its provider name is null or empty.
     * Area and detail are joined with no separator, so area "A区" and detail "5号" give "安装地址：
     * A区5号".
     */
    private String getString(ApplyHistoryEntity.RecordModel entity) {
        StringBuilder builder = new StringBuilder();
        builder.append( "编号： " ).append( entity.getId() ).append( "\n" );
        builder.append( "供应商： " );
        if (entity.getChargePileImage() == null || entity.getChargePileImage().getProviderName() == null || entity.getChargePileImage().getProviderName().equals( "" )) {
            builder.append( "暂无信息" );
        } else {
            builder.append( entity.getChargePileImage().getProviderName() );
        }
        builder.append( "\n" );

        builder.append( "申请时间： " ).append( entity.getCreateTime() ).append( "\n" );
        builder.append( "安装地址： " ).append( entity.getArea() ).append( entity.getDetail() );
        return builder.toString();
    }

    @Override
    public int getItemCount() {
        // Row count follows the current list, so an empty list shows no rows.
        return recordModels.size();
    }

    class ApplyHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvAgentInfo;
        TextView tvStatus;
        FrameLayout flGo;

        ApplyHistoryViewHolder(View itemView) {
            super( itemView );
            tvAgentInfo = itemView.findViewById( R.id.tvAgentInfo );
            tvStatus = itemView.findViewById( R.id.tvStatus );
            flGo = itemView.findViewById( R.id.flGo );
        }
    }
}
