/*
 * Shows a bottom sheet where the user picks one style of a goods item and a quantity, then hands a
 * filled AddOrderBody to an ActionsListener. show stores the GoodsDetailEntity and a preselected
 * style index, and the view callbacks then run initViews, inject and initActions in that order. So
 * inject fills the style tags, copies the goods fields and loads the picture before any click
 * handler exists. Selection lives in the isSelect flags of mStyleList; notifyChangeSelect copies
 * the selected style's id, name, prices and limit into fields and resets the quantity, and the
 * update methods push those fields into the labels. The buy button reads all of these fields when
 * it builds the order.
 */
package com.syromex.tianmei.ui.main.market;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.ui.main.market.body.AddOrderBody;
import com.syromex.tianmei.ui.main.market.entity.GoodsDetailEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.T;
import com.syromex.tianmei.widget.FlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class StylePickerDialogFragment extends BottomSheetDialogFragment {
    private LayoutInflater mInflater;
    private List<GoodsEntity.GoodsStyleBean> mStyleList = new ArrayList<>();

    private AppCompatImageView mIvPic;
    private TextView mTvPrice;
    private TextView mTvPickerStyle;
    private FlowLayout mFlowLayout;
    private AppCompatImageView mIvClose;
    private AppCompatImageView mIvSubtract;
    private AppCompatImageView mIvPlus;
    private TextView mTvCount;
    private TextView mTvBuy;
    /**
     * Tag views kept parallel to mStyleList: the tag at index i shows style i, which
     * notifyChangeSelect relies on when it indexes both lists with the same i.
     */
    private List<TextView> mTagTvList = new ArrayList<>();

    private GoodsDetailEntity mGoodsDetailEntity;
    private String goodsId;
    private String goodsStyleId;
    private String goodsStyleName;
    private BigDecimal cashPrice;
    private int integralPrice;
    private int orderType;
    private String title;

    /**
     * Upper bound for count, taken from the selected style's getShackles. It stays
     * Integer.MAX_VALUE while no style is selected, so the plus button then never reaches the
     * limit.
     */
    private int limitCount = Integer.MAX_VALUE;
    /**
     * Quantity to order, kept within 1..limitCount by the minus and plus buttons and set back to 1
     * whenever a style is selected.
     */
    private int count = 1;
    private String picUrl = "";
    private int mPickerPos = 0;

    public static StylePickerDialogFragment newInstance() {
        Bundle args = new Bundle();
        StylePickerDialogFragment dialogFragment = new StylePickerDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_good_picker, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        inject();
        initActions();
    }

    private void initViews(View view) {
        mIvPic = view.findViewById(R.id.iv_pic);
        mTvPrice = view.findViewById(R.id.tv_price);
        mTvPickerStyle = view.findViewById(R.id.tv_pickerStyle);
        mIvClose = view.findViewById(R.id.iv_close);
        mFlowLayout = view.findViewById(R.id.flow_style);
        mIvSubtract = view.findViewById(R.id.iv_subtract);
        mIvPlus = view.findViewById(R.id.iv_plus);
        mTvCount = view.findViewById(R.id.tv_count);
        mTvBuy = view.findViewById(R.id.tv_buy);
    }

    /**
     * Rebuilds one tag per style from scratch, clearing both the FlowLayout and mTagTvList first
     * so the two stay the same length and order. Sold-out styles (stock 0) get a strike-through
     * but are still added, so the indexes keep matching.
     */
    private void initFlowStyle() {
        mFlowLayout.removeAllViews();
        mTagTvList.clear();
        if (mInflater == null) mInflater = LayoutInflater.from(getContext());
        for (GoodsEntity.GoodsStyleBean styleBean: mStyleList) {
            String styleName = styleBean.getStyleName();
            TextView itemView = (TextView) mInflater.inflate(R.layout.tag_picker_textview, mFlowLayout, false);
            itemView.setText(styleName);
            if (styleBean.getStock() == 0) {
                //显示售罄
                itemView.setPaintFlags(itemView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            itemView.setSelected(styleBean.isSelect());
            mFlowLayout.addView(itemView);
            mTagTvList.add(itemView);
        }
    }

    /**
     * Walks every style, syncing each tag's selected state and copying the selected style's values
     * into the order fields. If no style is selected, the fields keep whatever they held before
     * and count is not reset; if several are selected, the last one wins. Example: selecting a
     * style whose shackles is 3 sets count to 1 and limitCount to 3.
     */
    private void notifyChangeSelect() {
        for (int i = 0; i < mStyleList.size(); i++) {
            mTagTvList.get(i).setSelected(mStyleList.get(i).isSelect());
            if (mStyleList.get(i).isSelect()) {
                count = 1;
                limitCount = mStyleList.get(i).getShackles();
                cashPrice = mStyleList.get(i).getCashPrice();
                integralPrice = mStyleList.get(i).getIntegralPrice();

                goodsStyleId = mStyleList.get(i).getId();
                goodsStyleName = mStyleList.get(i).getStyleName();
            }
        }
    }

    private ActionsListener actionsListener;

    public ActionsListener getActionsListener() {
        return actionsListener;
    }

    public void setActionsListener(ActionsListener actionsListener) {
        this.actionsListener = actionsListener;
    }

    private long lastLaunchTimestamp;

    /**
     * Ignores a call that comes within 500 ms of the last accepted one, so a double tap opens the
     * sheet only once; lastLaunchTimestamp starts at 0, so the first call always passes. The
     * entity and index are stored before super.show so inject can read them once the view is
     * created.
     */
    public void show(FragmentManager mng, String str, GoodsDetailEntity goodsDetailEntity, int pickerPos) {
        long now = System.currentTimeMillis();
        long intervalTime = now - lastLaunchTimestamp;
        if (intervalTime <= 500) {
            return;
        }
        lastLaunchTimestamp = now;
        mGoodsDetailEntity = goodsDetailEntity;
        mPickerPos = pickerPos;
        super.show(mng, str);
    }

    private void initActions() {
        // Taps on a sold-out style do nothing. The listener is told the position before the flags
        // change; then only the tapped style is flagged, and the refresh sets the shown count back
        // to 1 under the new style's limit.
        mFlowLayout.setOnItemClickListener((view, position, parent) -> {
            if (mStyleList.get(position).getStock() == 0) return;//售罄不可点击
            if (actionsListener != null) actionsListener.onItemPicker(position);
            for (int i = 0; i < mStyleList.size(); i++) {
                mStyleList.get(i).setSelect(i == position);
            }
            notifyChangeSelect();
            updatePrice();
            updateStyleName();
            updateCount();
        });
        // Builds the order from the fields that inject and notifyChangeSelect filled, with a null
        // category type sent as "1". Unlike the close and tag handlers, this one calls
        // actionsListener without a null check, so a listener must be set before the user can tap
        // buy.
        mTvBuy.setOnClickListener(v -> {
            boolean connected = NetUtil.isNetworkConnected(getContext());
            if (!connected) {
                T.showShort("网络异常");
                return;
            }
            AddOrderBody addOrderBody = new AddOrderBody();
            addOrderBody.setGoodsId(goodsId);
            addOrderBody.setGoodsStyleId(goodsStyleId);
            addOrderBody.setGoodsStyleName(goodsStyleName);
            addOrderBody.setTotalCash(cashPrice);
            addOrderBody.setTotalIntegral(integralPrice);
            addOrderBody.setOrderType(orderType);
            addOrderBody.setNum(count);
            addOrderBody.setPicUrl(picUrl);
            addOrderBody.setTitle(title);
            addOrderBody.setBelong(belong);
            addOrderBody.setBelongText(belongText);
            addOrderBody.setBelongTextBgDrawable(belongBgDrawable);
            addOrderBody.setBelongTextColor(belongTextColor);
            addOrderBody.setIsVehicle(isVehicle);
            addOrderBody.setUserIntegral(userIntegral);
            addOrderBody.setCsPhone(csPhone);
            addOrderBody.setCsQRCode(csQRCode);
            addOrderBody.setPostage(postage);
            addOrderBody.setPostagePrice(postagePrice);
            addOrderBody.setRate(rate);
            if (categoryType!=null){
                addOrderBody.setCategoryType(categoryType);
            }else {
                addOrderBody.setCategoryType("1");
            }
            actionsListener.onBuy(addOrderBody);
        });
        // Only notifies the listener; the fragment does not dismiss itself here.
        mIvClose.setOnClickListener(v -> {
            if (actionsListener != null) actionsListener.onClose();
        });
        mIvSubtract.setOnClickListener(v -> {
            if (count > 1) {
                count--;
                updateCount();
            }
        });
        // When count already equals limitCount, a toast showing limitCount appears instead of an
        // increase.
        mIvPlus.setOnClickListener(v -> {
            if (count < limitCount) {
                count++;
                updateCount();
            }else {
                T.showShort(String.format(Locale.CHINA, "限购%d件", limitCount));
            }
        });

    }

    /**
     * Goods and account values copied from the detail entity by inject; in the shown code they are
     * only forwarded into AddOrderBody on buy.
     */
    private BigDecimal rate;
    private int belong;
    private String belongText;
    private int belongBgDrawable;
    private int belongTextColor;
    private String isVehicle;
    private Integer userIntegral;
    private String csPhone;
    private String csQRCode;
    private Integer postage;
    private BigDecimal postagePrice;
    private String categoryType;

    /**
     * Does nothing when show was given no entity. The style block needs mPickerPos to be a valid
     * index into the style list, because each pass reads that style's stock. A null or empty style
     * list skips building the tags. The labels are refreshed before the goods fields are read,
     * which works because they depend only on the style fields and the entity's price.
     */
    private void inject() {
        if (mGoodsDetailEntity != null) {
            if (mGoodsDetailEntity.getGoodsStyleList() != null && !mGoodsDetailEntity.getGoodsStyleList().isEmpty()) {
                mStyleList.clear();
                mStyleList.addAll(mGoodsDetailEntity.getGoodsStyleList());
                for (int i = 0; i < mStyleList.size(); i++) {
                    // the preselected style decides: in stock selects only it, sold out selects none
                    if (mStyleList.get(mPickerPos).getStock() != 0) {
                        mStyleList.get(i).setSelect(i == mPickerPos);
                    }else {
                        mStyleList.get(i).setSelect(false);
                    }
                }
                initFlowStyle();
            }
            notifyChangeSelect();
            updatePrice();
            updateStyleName();
            updateCount();
            if (mGoodsDetailEntity.getGoods() != null) {
                if (!mGoodsDetailEntity.getGoods().getFilesList().isEmpty()) {
                    picUrl = mGoodsDetailEntity.getGoods().getFilesList().get(0).getUrl();
                }
                goodsId = mGoodsDetailEntity.getGoods().getId();
                orderType = mGoodsDetailEntity.getGoods().getType();
                title = mGoodsDetailEntity.getGoods().getProDesc();
                isVehicle = mGoodsDetailEntity.getGoods().getIsVehicle();
                belong = mGoodsDetailEntity.getGoods().getBelong();
                belongText = mGoodsDetailEntity.getGoods().getBelongText();
                belongBgDrawable = mGoodsDetailEntity.getGoods().getBelongBgDrawable();
                belongTextColor = mGoodsDetailEntity.getGoods().getBelongTextColor();
                postage = mGoodsDetailEntity.getGoods().getPostage();
                postagePrice = mGoodsDetailEntity.getGoods().getPostagePrice();
                categoryType = mGoodsDetailEntity.getGoods().getCategoryType();
            }
            if (mGoodsDetailEntity != null){
                userIntegral = mGoodsDetailEntity.getUserIntegral();
                csPhone = mGoodsDetailEntity.getCsPhone();
                csQRCode = mGoodsDetailEntity.getCsQRCode();
                // A null, zero or negative rate falls back to 100; for example, a rate of 0
                // becomes 100 while a rate of 1.5 is kept.
                if (mGoodsDetailEntity.getRate() != null && mGoodsDetailEntity.getRate().doubleValue() > 0){
                    rate = mGoodsDetailEntity.getRate();
                }else {
                    rate = BigDecimal.valueOf(100);
                }

            }
            // Runs last so that picUrl has already been taken from the first file of the goods;
            // requireNonNull throws at once if the fragment has no context.
            Glide.with(Objects.requireNonNull(getContext())).load(picUrl).transform(new GlideCornerTransform(getContext(), 0)).placeholder(R.mipmap.icon_image_holder).into(mIvPic);
        }
    }

    /**
     * The price label always shows the detail entity's price, so choosing another style does not
     * change it.
     */
    private void updatePrice() {
        mTvPrice.setText(mGoodsDetailEntity.getPrice());
    }

    private void updateCount() {
        mTvCount.setText(String.valueOf(count));
    }

    private void updateStyleName() {
        mTvPickerStyle.setText(goodsStyleName);
    }

    private boolean isLogin() {
        boolean isLogin = SpManager.getInstance().getBoolean("IS_LOGIN", false);
        if (!isLogin) {
            startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
        }
        return isLogin;
    }

    /**
     * Callbacks to the host: onBuy with the assembled order, onClose from the close icon, and
     * onItemPicker with the tapped tag position before the selection is applied.
     */
    public interface ActionsListener {
        void onBuy(AddOrderBody addOrderBody);

        void onClose();

        void onItemPicker(int pos);
    }
}
