/*
 * Binds message entities into one of five row layouts, picked by the entity's item type through
 * the pairs registered in the constructor. convert dispatches on the same type constants to one
 * inject method per layout, and each reads only the fields its layout shows, loading images with
 * Glide and setting texts. IMessageEntity is the contract that data classes implement to feed this
 * adapter. One CircleCrop instance is shared by every portrait load.
 */
package com.syromex.tianmei.ui.main.my.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.utils.GlideCornerTransform;

import java.util.List;

public class MessageItemRvAdapter extends BaseMultiItemQuickAdapter<MessageItemRvAdapter.IMessageEntity, BaseViewHolder> {

    public MessageItemRvAdapter(List<IMessageEntity> data) {
        // Registers one layout per type constant; the constants are declared below, but as static
        // compile-time constants they already hold their values when this constructor runs.
        super(data);
        addItemType(TYPE_0, R.layout.item_message_item_with_image_and_portrait);
        addItemType(TYPE_1, R.layout.item_message_item_with_text_and_portrait);
        addItemType(TYPE_2, R.layout.item_message_item_dynamic_post_pass);
        addItemType(TYPE_3, R.layout.item_message_item_campaign_notice);
        addItemType(TYPE_ERROR, R.layout.item_message_item_error);
        mCircleCrop = new CircleCrop();
    }

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_ERROR = 4;

    @Override
    protected void convert(BaseViewHolder helper, IMessageEntity item) {

        // TYPE_ERROR matches none of these branches, so its layout is inflated but nothing in it
        // is bound.
        int type = item.getItemType();
        if (type == TYPE_0) {
            inject0(helper, item);
        } else if (type == TYPE_1) {
            inject1(helper, item);
        } else if (type == TYPE_2) {
            inject2(helper, item);
        } else if (type == TYPE_3) {
            inject3(helper, item);
        }
    }

    /**
     * Created once in the constructor and reused for every portrait, so no new transform object is
     * built per bind.
     */
    private final CircleCrop mCircleCrop;

    private void inject0(BaseViewHolder helper, IMessageEntity item) {
        ImageView iv_portrait = helper.getView(R.id.iv_portrait);
        // An empty or null portrait URL loads the bundled default portrait resource instead, still
        // circle-cropped so both paths look alike.
        if (item.getPortrait() != null && !item.getPortrait().equals("")) {
            Glide.with(getContext()).load(item.getPortrait()).transform(mCircleCrop).placeholder(R.mipmap.holder_portrait_default).into(iv_portrait);
        } else {
            Glide.with(getContext()).load(R.mipmap.holder_portrait_default_skyworth)
                    .fallback(R.mipmap.holder_portrait_default_skyworth)
                    .transform(mCircleCrop)
                    .into(iv_portrait);
        }

        ImageView iv_pic = helper.getView(R.id.iv_pic);
        String pic = item.getPic();
        // An empty or null pic hides the picture with GONE; a non-empty one is shown, with the
        // placeholder displayed until it loads.
        if (TextUtils.isEmpty(pic)) {
            iv_pic.setVisibility(View.GONE);
        } else {
            iv_pic.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(pic).placeholder(R.mipmap.icon_image_holder).into(iv_pic);
        }

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_desc, item.getDesc());
        helper.setText(R.id.tv_content, item.getContent());
    }

    /**
     * Same portrait handling as inject0 but with no picture; only the portrait and the four text
     * fields are bound.
     */
    private void inject1(BaseViewHolder helper, IMessageEntity item) {
        ImageView iv_portrait = helper.getView(R.id.iv_portrait);
        if (item.getPortrait() != null && !item.getPortrait().equals("")) {
            Glide.with(getContext()).load(item.getPortrait()).transform(mCircleCrop).placeholder(R.mipmap.holder_portrait_default).into(iv_portrait);
        } else {
            Glide.with(getContext()).load(R.mipmap.holder_portrait_default_skyworth)
                    .fallback(R.mipmap.holder_portrait_default_skyworth)
                    .transform(mCircleCrop)
                    .into(iv_portrait);
        }

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_desc, item.getDesc());
        helper.setText(R.id.tv_content, item.getContent());
    }

    /**
     * Shows an optional picture plus time, description and content, with no portrait or name.
     */
    private void inject2(BaseViewHolder helper, IMessageEntity item) {
        ImageView iv_pic = helper.getView(R.id.iv_pic);
        String pic = item.getPic();
        if (TextUtils.isEmpty(pic)) {
            iv_pic.setVisibility(View.GONE);
        } else {
            iv_pic.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(pic).placeholder(R.mipmap.icon_image_holder).into(iv_pic);
        }

        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_desc, item.getDesc());
        helper.setText(R.id.tv_content, item.getContent());
    }

    /**
     * Builds a new corner transform for each load and uses a fully transparent placeholder; the
     * tag text comes from getTag, so an entity that does not override it shows the interface's
     * fixed default tag.
     */
    private void inject3(BaseViewHolder helper, IMessageEntity item) {
        ImageView iv_campaignPic = helper.getView(R.id.iv_campaignPic);
        String pic = item.getPic();
        if (TextUtils.isEmpty(pic)) {
            iv_campaignPic.setVisibility(View.GONE);
        } else {
            iv_campaignPic.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(pic)
                    .transform(new GlideCornerTransform(getContext(), 4))
                    .placeholder(R.mipmap.icon_image_holder_full_alpha)
                    .into(iv_campaignPic);
        }

        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_desc, item.getDesc());
        helper.setText(R.id.tv_campaignTitle, item.getTitle());
        helper.setText(R.id.tv_tag, item.getTag());
    }

    /**
     * Contract an entity fulfils to be shown here; getItemType should return one of TYPE_0 to
     * TYPE_ERROR, the only types registered above, and convert binds fields only for TYPE_0 to
     * TYPE_3.
     */
    public interface IMessageEntity extends MultiItemEntity {
        String getId();

        /**
         * text1 姓名
         *
         * @return text1
         */
        String getName();

        /**
         * text2 时间
         *
         * @return text2
         */
        String getTime();

        /**
         * text3 描述
         *
         * @return text3
         */
        String getDesc();

        /**
         * getText2 and getText3 return an empty string unless an implementer overrides them.
         */
        default String getText2() {
            return "";
        }

        default String getText3() {
            return "";
        }

        String getContent();

        /**
         * 图片
         *
         * @return 图片地址
         */
        String getPic();

        /**
         * 头像
         *
         * @return 头像
         */
        String getPortrait();

        /**
         * 类型
         *
         * @return type
         */
        @Override
        int getItemType();

        String getTitle();

        /**
         * Returns the fixed default tag text that inject3 puts in tv_tag unless an implementer
         * overrides it.
         */
        default String getTag() {
            return "活动";
        }
    }
}
