/*
 * Shows one ordered item and lets the user choose how many units to send for after-sales service,
 * then opens the post screen with one of two service types. The entity is read from the intent in
 * initParam and the views are bound in initUi. inject, called from initData, depends on both and
 * fills every view. A missing entity shows as blanks, zero and a "???" price. count starts at the
 * item's num, and each minus or plus press keeps it between 1 and num while redrawing the count
 * and the price. A result arriving on request code 100 is passed back to this screen's caller, and
 * the screen then closes.
 */
package com.syromex.tianmei.ui.main.my.act.order.after_sales;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.my.entity.OrderEntity;

import java.math.BigDecimal;
import java.util.Locale;

public class AfterSalesTypeActivity extends BaseActivity implements View.OnClickListener {
    private OrderEntity mEntity;
    private String orderId;
    private int num;
    private int count;

    /**
     * The entity travels under the "data" extra that initParam reads back. Request code 100 is the
     * same code onActivityResult filters on.
     */
    public static void start(FragmentActivity activity, OrderEntity entity) {
        Intent intent = new Intent(activity, AfterSalesTypeActivity.class);
        intent.putExtra("data", entity);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sales_type;
    }

    @Override
    protected void initUi() {
        super.initUi();
        mIvPic = findViewById(R.id.iv_pic);
        mTvTitle = findViewById(R.id.tv_title);
        mTvBelong = findViewById(R.id.tv_belong);
        mTvCount = findViewById(R.id.tv_count);
        mTvPrice = findViewById(R.id.tv_price);
        mTvGoodsStyleName = findViewById(R.id.tv_goodsStyle);
        mIvSubtract = findViewById(R.id.iv_subtract);
        mIvSubtract.setOnClickListener(this);
        mTvChangeCount = findViewById(R.id.tv_changeCount);
        mIvPlus = findViewById(R.id.iv_plus);
        mIvPlus.setOnClickListener(this);
        mLlGoodsChange = findViewById(R.id.ll_goodsChange);
        mLlGoodsChange.setOnClickListener(this);
        mLlGoodsReturn = findViewById(R.id.ll_goodsReturn);
        mLlGoodsReturn.setOnClickListener(this);
    }

    @Override
    protected void initParam() {
        super.initParam();
        mEntity = (OrderEntity) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initData() {
        inject();
    }

    private void inject() {
        // An empty id keeps the post screen startable even without an entity.
        orderId = mEntity == null ? "" : mEntity.getId();

        // num caps the selection, and the selection starts at the full quantity. With num 3, the
        // screen shows 3 and plus does nothing until minus is pressed. With num 0, neither button
        // can change count.
        num =mEntity == null ? 0 : mEntity.getNum();
        count = num;

        updateCount();

        Glide.with(mContext).load(mEntity == null ? "" : mEntity.getGoodsPicUrl())
                .placeholder(R.mipmap.icon_image_holder).into(mIvPic);

        mTvCount.setText(String.format(Locale.CHINA, "x%d", mEntity == null ? 0 : mEntity.getCount()));
        mTvGoodsStyleName.setText(mEntity == null ? "" : mEntity.getStyleName());

        mTvTitle.setText(mEntity == null ? "" : Html.fromHtml(mEntity.getTitle()));

        // INVISIBLE rather than GONE keeps the tag's space in the layout.
        int visibility = mEntity == null || !mEntity.isShowBelongTag() ? View.INVISIBLE : View.VISIBLE;
        mTvBelong.setVisibility(visibility);
        if (mEntity != null && mEntity.isShowBelongTag()) {
            mTvBelong.setText(mEntity.getBelongText());
            // getBelongTextColor is treated as a color resource id, not as a color value.
            mTvBelong.setTextColor(getResources().getColor(mEntity.getBelongTextColor()));
            mTvBelong.setBackgroundResource(mEntity.getBelongBgDrawable());
        }
    }

    private void updateCount() {
        mTvChangeCount.setText(String.valueOf(count));

        updatePrice();
    }

    private void updatePrice() {
        mTvPrice.setText(mEntity == null ? String.format("￥%s", "???") : getApplyPrice(count));
    }

    /**
     * Callers must ensure mEntity is non-null, which updatePrice checks. Order type 1 prices in
     * cash, 2 in points, and 3 in both, each as the unit price times count. For example, type 3
     * with 10 points and cash 2.50 at count 2 gives "20积分 + ￥5.00". A missing style or any other
     * type yields "???".
     */
    private String getApplyPrice(int count) {
        if (mEntity.getGoodsStyle() == null) {
            return String.format("￥%s", "???");
        }

        if (mEntity.getOrderType() == 1) {
            return String.format("￥%s", mEntity.getGoodsStyle().getCashPrice().multiply(new BigDecimal(count)));
        } else if (mEntity.getOrderType() == 2) {
            return String.format("%s积分", mEntity.getGoodsStyle().getIntegralPrice() * count);
        } else if (mEntity.getOrderType() == 3) {
            return String.format(Locale.CHINA, "%d积分 + ￥%s", mEntity.getGoodsStyle().getIntegralPrice() * count,
                    mEntity.getGoodsStyle().getCashPrice().multiply(new BigDecimal(count)));
        }
        return String.format("￥%s", "???");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 is handled, and the post screen's result code is reused as this
        // screen's own result.
        if (requestCode == 100) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subtract:
                // The lower bound of 1 stops a zero-unit request from being built with the
                // buttons.
                if (count > 1) {
                    count--;

                    updateCount();
                }
                break;
            case R.id.iv_plus:
                if (count < num) {
                    count++;

                    updateCount();
                }
                break;
            case R.id.ll_goodsChange:
                // The change row passes type 1 and the return row passes type 2, each with the
                // currently selected count.
                AfterSalesPostActivity.start(mActivity, orderId, 1, count);
                break;
            case R.id.ll_goodsReturn:
                AfterSalesPostActivity.start(mActivity, orderId, 2, count);
                break;
        }
    }

    /**
     * These views are bound in initUi and are null before it runs, so inject and the update
     * methods need initUi first.
     */
    AppCompatImageView mIvPic;
    TextView mTvTitle;
    TextView mTvBelong;
    TextView mTvCount;
    TextView mTvPrice;
    TextView mTvGoodsStyleName;
    AppCompatImageView mIvSubtract;
    TextView mTvChangeCount;
    AppCompatImageView mIvPlus;
    LinearLayoutCompat mLlGoodsChange;
    LinearLayoutCompat mLlGoodsReturn;
}
