/*
 * Serves video records to a ListView through BaseAdapter. getView inflates one row layout and
 * caches its four views in a ViewHolder stored as the row's tag. It then fills in the title, the
 * creation time, the play and comment counts, and a cover image that Glide loads from the video's
 * play URL. Recycled rows reuse the cached holder instead of looking the views up again.
 */
package com.syromex.tianmei.ui.main.explore.videos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListsBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.EcuListActivity;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private List<VideoListsBean.RecordsBean> mDatas;
    public boolean flage = true;
    private Context mContext;
    private LayoutInflater mInflater;
    private EcuListActivity ecuListActivity;

    public VideoListAdapter(Context context, List<VideoListsBean.RecordsBean> mDatas, EcuListActivity ecuListActivity) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.ecuListActivity = ecuListActivity;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are cached in the tag; a recycled row yields the
        // same holder back from getTag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_video_list_item, null);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_video_num = convertView.findViewById(R.id.tv_video_num);
            holder.iv_video_cover = convertView.findViewById(R.id.iv_video_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoListsBean.RecordsBean recordsBean = mDatas.get(position);
        if(recordsBean != null) {
            holder.tv_title.setText(recordsBean.getTitle());
            holder.tv_time.setText(recordsBean.getCreateTime()+"");
            // Builds one line: the play count with its suffix, a slash separator, then the comment
            // count with its suffix.
            holder.tv_video_num.setText(recordsBean.getPlayCount()+"播放" + " / "+recordsBean.getCommentCount()+"评论");
            // The placeholder shows until Glide finishes loading from the play URL into the cover
            // view.
            Glide.with(mContext).load(recordsBean.getVideoPlayUrl()).placeholder(R.mipmap.icon_video_bg).into(holder.iv_video_cover);
        }

        return convertView;
    }

    /**
     * Plain holder kept as each row's tag, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public TextView tv_title;        //标题
        public TextView tv_time;         //发表时间
        public TextView tv_video_num;    //播放量/评论量
        public ImageView iv_video_cover; //封面
    }
}
