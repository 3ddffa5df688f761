/*
 * Lets the user enter a consignee name, phone, province/city and street detail, then either
 * creates a new address or updates an existing one, depending on whether an AddressEntity arrived
 * in the launch intent. The province/city list is fetched through a separate UserInfoPresenter. It
 * is flattened into two index-aligned lists and handed to a two-level options picker, whose
 * confirmed selection fills the region field. The toolbar action validates the inputs and sends a
 * new entity to AddressPresenter. On a successful add or update, an AddAddressEvent is posted on
 * EventBus and the screen closes.
 */
package com.syromex.tianmei.ui.main.my.act.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.event.AddAddressEvent;
import com.syromex.tianmei.ui.main.my.contract.AddressContract;
import com.syromex.tianmei.ui.main.my.contract.UserInfoContract;
import com.syromex.tianmei.ui.main.my.entity.AddressEntity;
import com.syromex.tianmei.ui.main.my.entity.QueryProvinceCityEntity;
import com.syromex.tianmei.ui.main.my.presenter.AddressPresenter;
import com.syromex.tianmei.ui.main.my.presenter.UserInfoPresenter;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 地址添加/编辑页
 */
public class AddAddressActivity extends BaseActivity<AddressPresenter> implements UserInfoContract.ViewQueryProvinceCity, AddressContract.ViewAddAddress, AddressContract.ViewUpdateAddress{

    Toolbar mToolBar;
    AppCompatEditText mEtName;
    AppCompatEditText mEtPhoneNo;
    AppCompatTextView mTvAddress;
    LinearLayout mPickerAddress;
    AppCompatEditText mEtAddressDetail;

    /**
     * Intent extra key under which start() stores the entity to edit; initParam reads it back, and
     * a missing extra leaves the screen in add mode.
     */
    private final static String BEAN = "bean";
    /**
     * Non-null only in edit mode; it decides the title, the prefilled fields and whether saving
     * calls addAddress or updateAddress.
     */
    private AddressEntity mAddressEntity;
    /**
     * Second presenter, used only for the province/city query; it is created in getPresenter, so
     * initData depends on getPresenter having run first.
     */
    private UserInfoPresenter mUserInfoPresenter;
    private OptionsPickerView mPvOptions;
    private ArrayList<QueryProvinceCityEntity> options1Items = new ArrayList<>();
    private ArrayList<List<QueryProvinceCityEntity.ChildrenBean>> optionsBeanList = new ArrayList<>();
    /**
     * Same outer index as options1Items; each inner list holds the child labels of that province,
     * which is the shape the picker's second column needs.
     */
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    /**
     * Set only by the picker's confirm callback; while it is still empty in edit mode, saving
     * falls back to the stored province and city.
     */
    private String province = "";
    private String city = "";

    /**
     * Passing null opens the screen in add mode; any entity opens it in edit mode.
     */
    public static void start(Context context, AddressEntity addressEntity){
        context.startActivity(new Intent(context, AddAddressActivity.class).putExtra(BEAN, addressEntity));
    }

    @Override
    protected void initParam() {
        super.initParam();
        Intent intent = getIntent();
        if (intent != null) {
            mAddressEntity = (AddressEntity) intent.getSerializableExtra(BEAN);
        }
    }

    @Override
    protected AddressPresenter getPresenter() {
        // Created here as a side effect so that both presenters exist before initData issues the
        // province/city query.
        mUserInfoPresenter = new UserInfoPresenter(this);
        return new AddressPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefilling writes into the view fields, so this relies on initUi having run inside
        // super.onCreate.
        if(mAddressEntity != null){
            inject();
        }
    }

    private void inject(){
        mEtName.setText(mAddressEntity.getName());
        mEtAddressDetail.setText(mAddressEntity.getDetail());
        mEtPhoneNo.setText(mAddressEntity.getPhoneNo());
        // Uses the same comma-joined "province,city" form the picker writes, so the region check
        // on save passes without reopening the picker.
        mTvAddress.setText(String.format("%s,%s", mAddressEntity.getProvince(), mAddressEntity.getCity()));
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolBar = findViewById(R.id.toolBar);
        mEtName = findViewById(R.id.et_name);
        mEtPhoneNo = findViewById(R.id.et_phoneNo);
        mTvAddress = findViewById(R.id.tv_address);
        mPickerAddress = findViewById(R.id.picker_address);
        mEtAddressDetail = findViewById(R.id.et_addressDetail);

        mToolBar.getTextAction().setTextColor(getResources().getColor(R.color.tm_00b8d1));
        mToolBar.setTitle(mAddressEntity == null? "添加地址" : "编辑地址");
    }

    @Override
    protected void initData() {
        mUserInfoPresenter.queryProvinceCity();
    }

    @Override
    protected void initAction() {
        super.initAction();

        // Checks name, phone, region and detail in that order and stops at the first empty one, so
        // each tap shows at most one toast.
        mToolBar.setActionListener(v -> {
            String name = mEtName.getText().toString().trim();
            String phone = mEtPhoneNo.getText().toString().trim();
            String address = mTvAddress.getText().toString().trim();
            String detail = mEtAddressDetail.getText().toString().trim();
            if(TextUtils.isEmpty(name)){
                showToast("请输入收件人姓名");
                return;
            }
            if(TextUtils.isEmpty(phone)){
                showToast("请输入手机号");
                return;
            }
            if(TextUtils.isEmpty(address)){
                showToast("请选择省市");
                return;
            }
            if(TextUtils.isEmpty(detail)){
                showToast("请输入详情地址");
                return;
            }
            AddressEntity entity = new AddressEntity();
            entity.setConsignee(name);
            entity.setDetail(detail);
            entity.setPhone(phone);
            if(mAddressEntity == null){
                entity.setProvince(province);
                entity.setCity(city);
                mPresenter.addAddress(entity);
            }else {
                // When the picker was not used in edit mode, the loaded values are kept; for
                // example, changing only the phone resends the original province and city.
                if(TextUtils.isEmpty(province)){
                    province = mAddressEntity.getProvince();
                }

                if(TextUtils.isEmpty(city)){
                    city = mAddressEntity.getCity();
                }

                entity.setProvince(province);
                entity.setCity(city);

                // Id and default flag are copied so the update targets the same record and leaves
                // its default status unchanged.
                entity.setId(mAddressEntity.getId());
                entity.setIsDefault(mAddressEntity.getIsDefault());
                mPresenter.updateAddress(entity);
            }

        });

        mPickerAddress.setOnClickListener(v -> {
            // Hides the keyboard so it does not cover the picker; until the query succeeds
            // mPvOptions is null and the tap does nothing.
            MethodUtils.hintKeyBoard(this);
            if(mPvOptions != null){
                mPvOptions.show();
            }
        });
    }

    @Override
    public void onQueryProvinceCitySuccess(ApiMessage<ArrayList<QueryProvinceCityEntity>> message) {
        options1Items.clear();
        options2Items.clear();

        options1Items.addAll(message.getResult());

        // For each province index i, collects its child labels into a list stored at the same
        // index i of options2Items, keeping both picker columns aligned.
        for (int i = 0; i < options1Items.size(); i++) {
            optionsBeanList.add(options1Items.get(i).getChildren());
            ArrayList<String> list = new ArrayList<>();
            for (int j = 0; j < options1Items.get(i).getChildren().size(); j++) {
                list.add(options1Items.get(i).getChildren().get(j).getLabel());
            }
            options2Items.add(list);
        }
        initOptions();
    }

    @Override
    public void onQueryProvinceCityFail(ApiMessage<ArrayList<QueryProvinceCityEntity>> message) {

    }

    private void initOptions(){
        // The picker is built only once; later query results only replace its data.
        if(mPvOptions == null){
            // options1 indexes the province and options2 the city within it. For example, (2,1)
            // gives options1Items[2]'s text and options2Items[2][1], shown as "province,city".
            // options3 is unused because only two lists are set.
            mPvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                        province = options1Items.get(options1).getPickerViewText();
                        city = options2Items.get(options1).get(options2);

                        String address = province + "," + city;
                        mTvAddress.setText(address);

                    }).setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText(" ")//标题
                    .setSubCalSize(18)//确定和取消文字大小
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(Color.parseColor("#FF4A9CD6"))//标题文字颜色
                    .setSubmitColor(Color.parseColor("#FF4A9CD6"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#FF4A9CD6"))//取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setContentTextSize(18)//滚轮文字大小
                    .setLabels("", "", "区")//设置选择的单位
                    .isCenterLabel(false) //是否只显示中间选中项的单位
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 0, 0)//设置默认选中项
                    .setOutSideCancelable(false)//点击外部不dismiss
                    .isDialog(false)//是否显示为对话框样式
                    .isRestoreItem(true)
                    .build();
        }
        mPvOptions.setPicker(options1Items, options2Items);//二级选择器
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void onAddAddressCallBack(boolean isOk, ApiMessage<AddressEntity> apiMessage) {
        showToast(apiMessage.getMessage());
        if(isOk){
            // AddressListActivity subscribes to this event and reloads its list.
            EventBus.getDefault().post(new AddAddressEvent(true));
            finish();
        }
    }

    @Override
    public void onUpdateAddressCallBack(boolean isOk, ApiMessage<AddressEntity> apiMessage) {
        showToast(apiMessage.getMessage());
        if(isOk){
            // Posts the same event as adding, so the list also refreshes after an edit.
            EventBus.getDefault().post(new AddAddressEvent(true));
            finish();
        }
    }
}
