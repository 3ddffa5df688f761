/*
 * Binds video records into a RecyclerView through the BaseRecyclerViewAdapterHelper multi-item
 * adapter, with one layout registered under TYPE_MAIN. convert fills in the title and the play and
 * comment counts. It adds a time text that DateUtil derives from the create and update times, and
 * a cover loaded from the record's content field with rounded corners.
 */
package com.syromex.tianmei.ui.main.explore.videos.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListsBean;
import com.syromex.tianmei.utils.DateUtil;
import com.syromex.tianmei.utils.GlideCornerTransform;

import java.util.List;

public class VideosRvAdapter extends BaseMultiItemQuickAdapter<VideoListsBean.RecordsBean, BaseViewHolder> {
    public static int TYPE_MAIN = 0;
    public static int TYPE_OTHER = 1;

    /** 标题 */
    public  TextView tv_title;
    /** 发表时间 */
    public TextView tv_time;
    /** 播放量/评论量 */
    public TextView tv_video_num;
    /** 封面 */
    public ImageView iv_video_cover;
    public VideosRvAdapter(List<VideoListsBean.RecordsBean> data) {
        super(data);
        // Each record's item type selects its layout, and TYPE_MAIN is the only type mapped here.
        addItemType(TYPE_MAIN, R.layout.activity_video_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoListsBean.RecordsBean item) {
        injectMain(holder, item);
    }

    private void injectMain(BaseViewHolder holder, VideoListsBean.RecordsBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_video_num, item.getPlayCount()+"播放" + " / "+item.getCommentCount()+"评论");
        // The displayed time comes from DateUtil.parse2TimeSub applied to both the creation and
        // update times.
        holder.setText(R.id.tv_time, DateUtil.parse2TimeSub(item.getCreateTime(),item.getUpdateTime()));
        ImageView imageView = holder.getView(R.id.iv_video_cover);
        // The cover source is the record's content value; a new GlideCornerTransform with corner
        // argument 4 is built on each bind.
        Glide.with(getContext()).load(item.getContent()).transform(new GlideCornerTransform(getContext(), 4)).placeholder(R.mipmap.icon_video_bg).into(imageView);


    }
}
