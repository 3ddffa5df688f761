/*
 * Displays a mixed feed from a shared list of Dummy items in a RecyclerView, one row layout per
 * item type. getItemViewType reads each item's own type, onCreateViewHolder inflates the matching
 * layout into one of seven inner holders, and onBindViewHolder passes the item to that holder's
 * inject. Each inject fills its views and installs click lambdas that read the adapter's listener
 * fields only when clicked, so a listener set after binding still reaches rows already on screen.
 * The key field is handed to the shared core helper both when a holder is built and again on every
 * bind.
 */
package com.syromex.tianmei.ui.main.explore.recommend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter.Dummy;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.holder.ViewHolderForCore;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.holder.ViewHolderForRole;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.ImageTextView;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values must match what Dummy.getType returns; onCreateViewHolder maps 1 to 6 to their
     * own layouts, and 0 or any other value falls to the common dynamic layout.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_MINE = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_NEWS_ZERO = 3;//未配图的资讯
    public static final int TYPE_CAMPAIGN = 4;//招募
    public static final int TYPE_NEWS_ONE = 5;//一张配图的资讯（带有图片）
    public static final int TYPE_NEWS_THREE = 6;//三张配图的资讯（带有图片）

    private Context mContext;
    /**
     * The constructor keeps the caller's list object itself, so later changes to that list show up
     * here and need the usual notify calls to redraw.
     */
    private List<Dummy> mList;
    /**
     * Read when a ViewHolder or ViewHolderForMine is built and again on each bind through
     * core.setKey, so a changed key applies once rows are rebound.
     */
    private String key;

    //事件监听
    private OnItemClickListener<Dummy> onItemClickListener;//内容点击
    /**
     * Title rows forward clicks here only when their item's showNext is true. This and every other
     * listener may stay null, because each click lambda checks for null first.
     */
    private OnItemClickListener<Dummy> onItemNextClickListener;//头部下一个点击

    private OnItemClickListener<Dummy> onActionThumbUpClickListener;//点赞
    private OnItemClickListener<Dummy> onActionCommentClickListener;//评论
    private OnItemClickListener<Dummy> onActionShareClickListener;//分享

    private OnItemClickListener<Dummy> onPortraitClickListener;//头像点击
    private OnItemClickListener<Dummy> onFollowClickListener;//关注点击

    public RecommendAdapter(Context context, List<Dummy> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the base adapter, which returns 0, the same
        // value as TYPE_COMMON.
        if (position >= 0 && position < mList.size()) {
            return mList.get(position).getType();
        }

        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // default covers TYPE_COMMON as well as any unknown type value, so every item still gets a
        // row.
        switch (viewType) {
            case TYPE_MINE:
                return new ViewHolderForMine(inflater.inflate(R.layout.item_header_fragment_dynamic, parent, false));
            case TYPE_TITLE:
                return new ViewHolderForTitle(inflater.inflate(R.layout.item_recommend_title, parent, false));
            case TYPE_NEWS_ONE:
                return new NewsOneViewHolder(inflater.inflate(R.layout.item_news_pic_one, parent, false));
            case TYPE_NEWS_THREE:
                return new NewsThreeViewHolder(inflater.inflate(R.layout.item_recommend_news_three_rv_adapter, parent, false));
            case TYPE_NEWS_ZERO:
                return new NewsZeroViewHolder(inflater.inflate(R.layout.item_recommend_news_zero_rv_adapter, parent, false));
            case TYPE_CAMPAIGN:
                return new CampaignViewHolder(inflater.inflate(R.layout.item_campaign_rv_adapter, parent, false));
            default:
                return new ViewHolder(inflater.inflate(R.layout.item_dynamic, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's current adapter position is used, not the passed position; it can be -1
        // while a change is pending, and the range check then skips binding rather than indexing
        // out of bounds.
        int pos = holder.getAdapterPosition();
        if (pos < 0 || pos >= mList.size()) {
            return;
        }

        Dummy dummy = mList.get(pos);

        // The seven holder classes are unrelated to each other, so each holder matches exactly one
        // branch and the order of the checks does not matter.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).inject(dummy, pos);
        }  else if (holder instanceof ViewHolderForTitle) {
            ((ViewHolderForTitle) holder).inject(dummy, pos);
        }  else if (holder instanceof ViewHolderForMine) {
            ((ViewHolderForMine) holder).inject(dummy, pos);
        } else if (holder instanceof NewsZeroViewHolder){
            ((NewsZeroViewHolder) holder).inject(dummy, pos);
        } else if (holder instanceof NewsOneViewHolder){
            ((NewsOneViewHolder) holder).inject(dummy, pos);
        }  else if (holder instanceof NewsThreeViewHolder){
            ((NewsThreeViewHolder) holder).inject(dummy, pos);
        }  else if (holder instanceof CampaignViewHolder){
            ((CampaignViewHolder) holder).inject(dummy, pos);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public OnItemClickListener<Dummy> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<Dummy> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener<Dummy> getOnActionThumbUpClickListener() {
        return onActionThumbUpClickListener;
    }

    public OnItemClickListener<Dummy> getOnItemNextClickListener() {
        return onItemNextClickListener;
    }

    public void setOnItemNextClickListener(OnItemClickListener<Dummy> onItemNextClickListener) {
        this.onItemNextClickListener = onItemNextClickListener;
    }

    public void setOnActionThumbUpClickListener(OnItemClickListener<Dummy> onActionThumbUpClickListener) {
        this.onActionThumbUpClickListener = onActionThumbUpClickListener;
    }

    public OnItemClickListener<Dummy> getOnActionCommentClickListener() {
        return onActionCommentClickListener;
    }

    public void setOnActionCommentClickListener(OnItemClickListener<Dummy> onActionCommentClickListener) {
        this.onActionCommentClickListener = onActionCommentClickListener;
    }

    public OnItemClickListener<Dummy> getOnActionShareClickListener() {
        return onActionShareClickListener;
    }

    public void setOnActionShareClickListener(OnItemClickListener<Dummy> onActionShareClickListener) {
        this.onActionShareClickListener = onActionShareClickListener;
    }

    public OnItemClickListener<Dummy> getOnPortraitClickListener() {
        return onPortraitClickListener;
    }
    public void setOnPortraitClickListener(OnItemClickListener<Dummy> onPortraitClickListener) {
        this.onPortraitClickListener = onPortraitClickListener;
    }

    public OnItemClickListener<Dummy> getOnFollowClickListener() {
        return onFollowClickListener;
    }
    public void setOnFollowClickListener(OnItemClickListener<Dummy> onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }

    /**
     * 招募
     */
    class CampaignViewHolder extends BaseViewHolder{

        AppCompatImageView mIvCampaignPic;
        TextView mTvCampaignTitle;
        ImageTextView mItvCampaignTime;
        ImageTextView mItvCampaignLocation;
        View mTagCampaign;
        TextView mTvSignStatusText;


        CampaignViewHolder(View itemView) {
            super(itemView);
            mIvCampaignPic = itemView.findViewById(R.id.iv_campaignPic);
            mTvCampaignTitle = itemView.findViewById(R.id.tv_campaignTitle);
            mItvCampaignTime = itemView.findViewById(R.id.itv_campaignTime);
            mItvCampaignLocation = itemView.findViewById(R.id.itv_campaignLocation);
            mTagCampaign = itemView.findViewById(R.id.tagCampaign);

            mTvSignStatusText = itemView.findViewById(R.id.tv_signStatusText);
            // Hidden once at creation; nothing in inject shows it again, so it stays hidden after
            // recycling.
            mTvSignStatusText.setVisibility(View.INVISIBLE);

        }

        /**
         * Fills a recruitment row from general Dummy fields: the name is the title, the portrait
         * is the image URL, watch is the location and tagBg is a status code for the corner tag.
         */
        void inject(Dummy dummy, int index) {
            String title = dummy.getName();
            String imgUrl = dummy.getPortrait();
            String date = dummy.getDate();
            String location = dummy.getWatch();
            int campaignType = dummy.getTagBg();

            mTvCampaignTitle.setText(title);
            int tagId;
            // Codes 1 to 4 each pick their own tag image; any other value, such as 0 or 5, gets
            // the last one. For example, a tagBg of 3 sets the yjz tag.
            if (campaignType == 1) {
                tagId = R.mipmap.icon_tag_wks_on_right;
            } else if (campaignType == 2) {
                tagId = R.mipmap.icon_tag_bmz_on_right;
            } else if (campaignType == 3) {
                tagId = R.mipmap.icon_tag_yjz_on_right;
            } else if (campaignType == 4) {
                tagId = R.mipmap.icon_tag_jxz_on_right;
            } else {
                tagId = R.mipmap.icon_tag_yjs_on_right;
            }
            mTagCampaign.setBackgroundResource(tagId);

            // The image loads asynchronously with 2 rounded corners and shows a placeholder until
            // it arrives, so a recycled row does not keep showing the previous picture.
            Glide.with(mContext).load(imgUrl).transform(
                    new GlideCornerTransform(mContext, 2)).
                    placeholder(R.mipmap.icon_image_holder_full_alpha).
                    into(mIvCampaignPic);

            mItvCampaignLocation.setText(location);
            mItvCampaignTime.setText(date);

            // The listener is replaced on every bind so a recycled view reports the index and item
            // it is showing now.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, index, dummy);
                }
            });
        }

    }

    /**
     * 带有三张图的资讯
     */
    class NewsThreeViewHolder extends RecyclerView.ViewHolder{
        TextView mTvItemNewsTitle;
        AppCompatImageView mIvNewsCover1;//封面的图1
        AppCompatImageView mIvNewsCover2;//封面的图2
        AppCompatImageView mIvNewsCover3;//封面的图3
        TextView mTvItemNewsTime;//封面发表时间
        ImageTextView mItvItemComment;
        ImageTextView mItvItemViewCount;

        NewsThreeViewHolder(View itemView) {
            super(itemView);
            mTvItemNewsTitle = itemView.findViewById(R.id.tv_itemNewsTitle);
            mIvNewsCover1 = itemView.findViewById(R.id.iv_newsCover1);
            mIvNewsCover2 = itemView.findViewById(R.id.iv_newsCover2);
            mIvNewsCover3 = itemView.findViewById(R.id.iv_newsCover3);
            mTvItemNewsTime = itemView.findViewById(R.id.tv_itemNewsTime);
            mItvItemComment = itemView.findViewById(R.id.itv_itemComment);
            mItvItemViewCount = itemView.findViewById(R.id.itv_itemViewCount);
        }

        /**
         * As in the other news rows, tagBg carries the view count.
         */
        void inject(Dummy dummy, int index) {
            String title = dummy.getName();
            String date = dummy.getDate();
            String commentCount = dummy.getCommentCount();
            int viewCount = dummy.getTagBg();


            mTvItemNewsTitle.setText(title);

            // The first two covers are read without a size check, so three-picture items need at
            // least two entries in getCovers.
            Glide.with(mContext).load(dummy.getCovers().get(0)).
                    transform(new GlideCornerTransform(mContext, 2)).
                    placeholder(R.mipmap.icon_image_holder_alpha).
                    into(mIvNewsCover1);

            Glide.with(mContext).load(dummy.getCovers().get(1)).
                    transform(new GlideCornerTransform(mContext, 2)).
                    placeholder(R.mipmap.icon_image_holder_alpha).
                    into(mIvNewsCover2);

            // The third cover is optional; INVISIBLE keeps its slot so the other two keep their
            // place, and it also undoes a hidden state left by an earlier binding of this recycled
            // holder.
            if (dummy.getCovers().size() >= 3) {
                mIvNewsCover3.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(dummy.getCovers().get(2)).
                        transform(new GlideCornerTransform(mContext, 2)).
                        placeholder(R.mipmap.icon_image_holder_alpha).
                        into(mIvNewsCover3);
            } else {
                mIvNewsCover3.setVisibility(View.INVISIBLE);
            }
            mTvItemNewsTime.setText(date);
            mItvItemComment.setText(commentCount);
            // Converted to text because setText with an int would treat the number as a string
            // resource id.
            mItvItemViewCount.setText(String.valueOf(viewCount));

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, index, dummy);
                }
            });
        }
    }


    /**
     * 带有一张图的资讯
     */
    class NewsOneViewHolder extends RecyclerView.ViewHolder{
        TextView mTvItemNewsTitle;
        ImageView mImgItemNewsPic;
        TextView mTvItemNewsTime;//封面发表时间
        TextView mItvItemComment;
        TextView mItvItemViewCount;

        NewsOneViewHolder(View itemView) {
            super(itemView);
            mTvItemNewsTitle = itemView.findViewById(R.id.tv_itemNewsTitle);
            mImgItemNewsPic = itemView.findViewById(R.id.img_itemNewsPic);
            mTvItemNewsTime = itemView.findViewById(R.id.tv_itemNewsTime);
            mItvItemComment = itemView.findViewById(R.id.itv_itemComment);
            mItvItemViewCount = itemView.findViewById(R.id.itv_itemViewCount);
        }

        void inject(Dummy dummy, int index) {
            String title = dummy.getName();
            dummy.getPortrait();
            String date = dummy.getDate();
            String commentCount = dummy.getCommentCount();
            int viewCount = dummy.getTagBg();


            mTvItemNewsTitle.setText(title);

            // The picture spans the full screen width with 20dp of inner padding on each side, and
            // its height is 0.448 of the width left after padding. For example, a 1080px screen
            // where 20dp comes to 60px gives (1080 - 120) * 0.448 = 430.08, cut to 430px.
            int width = CommonTools.getScreenWidth(mContext);//屏幕的宽度
            int padding = CommonTools.dip2px(mContext, 20);//两边的间距
            int height = (int) ((width - 2 * padding) * 0.448);
            ViewGroup.LayoutParams layoutParams = mImgItemNewsPic.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mImgItemNewsPic.setLayoutParams(layoutParams);
            mImgItemNewsPic.setPadding(padding, 0, padding, 0);

            // Only the first cover is used, so these items need at least one entry in getCovers.
            Glide.with(mContext).load(dummy.getCovers().get(0)).
                    transform(new GlideCornerTransform(mContext, 2)).
                    placeholder(R.mipmap.icon_image_holder_alpha).
                    into(mImgItemNewsPic);
            mTvItemNewsTime.setText(date);
            mItvItemComment.setText(commentCount);
            mItvItemViewCount.setText(String.valueOf(viewCount));

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, index, dummy);
                }
            });
        }
    }

    /**
     * 零配图的资讯
     */
    class NewsZeroViewHolder extends RecyclerView.ViewHolder{
        // 1、无图片的，对应上面类型为3 的资讯。
        TextView mTvItemNewsTitle;
        TextView mTvItemNewsTime;//封面发表时间
        ImageTextView mItvItemComment;
        ImageTextView mItvItemViewCount;

        NewsZeroViewHolder(View itemView) {
            super(itemView);
            mTvItemNewsTitle = itemView.findViewById(R.id.tv_itemNewsTitle);
            mTvItemNewsTime = itemView.findViewById(R.id.tv_itemNewsTime);
            mItvItemComment = itemView.findViewById(R.id.itv_itemComment);
            mItvItemViewCount = itemView.findViewById(R.id.itv_itemViewCount);
        }

        void inject(Dummy dummy, int index) {
            String title = dummy.getName();
            String date = dummy.getDate();
            String commentCount = dummy.getCommentCount();
            int viewCount = dummy.getTagBg();


            mTvItemNewsTitle.setText(title);
            // A null or empty date shows "----" so the row keeps a visible time field.
            mTvItemNewsTime.setText(TextUtils.isEmpty(date) ? "----" : date);
            mItvItemComment.setText(commentCount);
            mItvItemViewCount.setText(String.valueOf(viewCount));

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, index, dummy);
                }
            });
        }
    }

    /**
     * 存放：普通动态
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The role and core helpers both work on this same item view; role gets the portrait and
         * follow listeners and core gets the content listener.
         */
        ViewHolderForRole role;
        ViewHolderForCore core;
        View actionThumbUp;
        View actionComment;
        View actionShare;

        TextView thumbUp;
        TextView comment;
        ImageView iconThumbUp;

        Drawable drawableThumbUp;
        Drawable drawableThumbUpHighLight;

        ViewHolder(View itemView) {
            super(itemView);
            role = new ViewHolderForRole(itemView);
            // key may still be null here if it is set after the adapter is created; inject calls
            // core.setKey before binding so the current value is used.
            core = new ViewHolderForCore(itemView, key, true);

            actionThumbUp = itemView.findViewById(R.id.thumb_up_parent);
            actionComment = itemView.findViewById(R.id.comment_parent);
            actionShare = itemView.findViewById(R.id.share);

            thumbUp = (TextView) itemView.findViewById(R.id.thumb_up);
            comment = (TextView) itemView.findViewById(R.id.comment);
            iconThumbUp = (ImageView) itemView.findViewById(R.id.icon_thumb_up);

            // Both thumb-up icons are loaded once per holder and swapped on each bind instead of
            // being loaded again.
            drawableThumbUp = mContext.getResources().getDrawable(R.mipmap.thumb_up);
            drawableThumbUpHighLight = mContext.getResources().getDrawable(R.mipmap.thumb_up_choose);
        }


        void inject(Dummy dummy, int index) {
            thumbUp.setText(Utils.checkString(dummy.getThumbUp(), "0"));
            comment.setText(Utils.checkString(dummy.getComment(), "0"));

            // The icon is set on every bind, liked or not, so a recycled row never keeps the liked
            // state of its previous item.
            iconThumbUp.setImageDrawable(dummy.hasThumbUp() ? drawableThumbUpHighLight : drawableThumbUp);

            // The key must be set before core.inject so the core helper binds with the adapter's
            // current key.
            core.setKey(key);
            role.inject(dummy, index, onPortraitClickListener, onFollowClickListener);
            core.inject(dummy, index, onItemClickListener);

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, index, dummy);
                }
            });

            // Like, comment and share each forward to their own listener with the same index and
            // item, separate from the whole-row click set above.
            actionThumbUp.setOnClickListener(v -> {
               if (onActionThumbUpClickListener != null) {
                   onActionThumbUpClickListener.onClick(v, index, dummy);
               }
            });

            actionComment.setOnClickListener(v -> {
                if (onActionCommentClickListener != null) {
                    onActionCommentClickListener.onClick(v, index, dummy);
                }
            });

            actionShare.setOnClickListener(v -> {
                if (onActionShareClickListener != null) {
                    onActionShareClickListener.onClick(v, index, dummy);
                }
            });
        }
    }

    /**
     * 存放：我自身的动态
     */
    class ViewHolderForMine extends RecyclerView.ViewHolder {
        ViewHolderForCore core;

        ViewHolderForMine(View itemView) {
            super(itemView);
            // Only the shared core part is used here; this row has no role header or like, comment
            // and share actions.
            core = new ViewHolderForCore(itemView, key, true);
        }


        void inject(Dummy dummy, int index) {
            core.setKey(key);
            core.inject(dummy, index, onItemClickListener);

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, index, dummy);
                }
            });
        }
    }


    /**
     * 存放：标题
     */
    class ViewHolderForTitle extends RecyclerView.ViewHolder {
        TextView title;
        View actionNext;

        ViewHolderForTitle(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            actionNext = itemView.findViewById(R.id.action_next);
        }


        void inject(Dummy dummy, int index) {
            title.setText(dummy.getContent());
            // GONE removes the next button's space entirely when the item has no next action.
            actionNext.setVisibility(dummy.showNext() ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(v -> {
                // The row click is forwarded only when showNext is true, matching when the next
                // button is visible, so rows without it ignore clicks.
                if (dummy.showNext() && onItemNextClickListener != null) {
                    onItemNextClickListener.onClick(v, index, dummy);
                }
            });
        }
    }
}
