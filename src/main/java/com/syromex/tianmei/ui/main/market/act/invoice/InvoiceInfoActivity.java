/*
 * Lets the user choose no invoice or an invoice, and for an invoice either a personal or a company
 * title, then returns the choice to the calling screen with result code 66. initUi binds the
 * views, builds the two button backgrounds and registers click handling; if an InvoicesBean
 * arrived under EDITOR_TAG, it replays button clicks to restore that selection and fills the
 * fields. onClick flips the isInvoice and isPeople flags, which later decide which fields isok
 * validates and which fields openInvo copies into a new bean. isok must run before openInvo,
 * because isok is what copies the edit texts into the string fields that openInvo reads.
 */
package com.syromex.tianmei.ui.main.market.act.invoice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.market.act.OrderReviewActivity;
import com.syromex.tianmei.ui.main.market.entity.invoice.InvoicesBean;
import com.syromex.tianmei.ui.main.market.p_v.MarketContract;
import com.syromex.tianmei.ui.main.market.p_v.MarketPresenter;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.widget.Toolbar;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

public class InvoiceInfoActivity extends BaseActivity<MarketPresenter> implements MarketContract.InvoiceNetCallBack, View.OnClickListener {
    /**
     * Intent extra key under which the caller may pass an existing InvoicesBean to prefill the
     * form.
     */
    public static String EDITOR_TAG = "RDITOR_InvoiceInfoActivity";
    Toolbar toolbar;
    RelativeLayout tl;
    TextView inTip;
    TextView notInvoice;
    TextView doInvoide;
    TextView notInvoiceTip;
    TextView invoicePeople, invoideCompany;
    LinearLayout llInvoicePeople, llInvoiceCompany;
    LinearLayout llInvoiceLookUp;
    EditText edtPeLookUpName, edtPePhone, edtPeEmail;
    EditText edtComCompanyName, edtComIdentifier, edtComBank, edtComCardId, edtComPhoneNum, edtComAddress, edtComEmail;
    TextView bottomSure, bottomCancle;
    LinearLayout llBottomBtn;
    /**
     * Holds the incoming bean after initUi; openInvo replaces it with a newly built bean on
     * confirm.
     */
    InvoicesBean data;

    /**
     * With these defaults, confirming without touching any toggle returns the no-invoice result,
     * and the personal field set is the one that gets validated.
     */
    boolean isInvoice = false;
    boolean isPeople = true;
    /**
     * Index 0 is the no-invoice button and index 1 the invoice button; onClick passes these
     * indices to changeBtnBg, and peoOrComBtn follows the same order for personal and company.
     */
    List<View> doOrNotInBtn;
    List<View> peoOrComBtn;
    Drawable normalDrw;
    Drawable selectDrw;

    /**
     * These strings are filled by isok from the edit texts of the current mode and read by
     * openInvo; the set for the other mode keeps whatever it last held.
     */
    String title;
    String phone;
    String email;

    String comName;
    String invoiceCode;
    String bank;
    String account;
    String comPhone;
    String comAddress;
    String comEmail;
    EditText edtComMono;
    String mono;

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_info_layout;
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        tl = findViewById(R.id.tl);
        inTip = findViewById(R.id.in_tip);
        notInvoice = findViewById(R.id.not_invoice);
        doInvoide = findViewById(R.id.do_invoide);
        notInvoiceTip = findViewById(R.id.not_invoice_tip);
        invoicePeople = findViewById(R.id.invoice_people);
        invoideCompany = findViewById(R.id.invoide_company);
        edtPeLookUpName = findViewById(R.id.edt_pe_look_up_name);
        edtPePhone = findViewById(R.id.edt_pe_phone);
        edtPeEmail = findViewById(R.id.edt_pe_email);
        llInvoicePeople = findViewById(R.id.ll_invoice_people);
        edtComCompanyName = findViewById(R.id.edt_com_company_name);
        edtComIdentifier = findViewById(R.id.edt_com_identifier);
        edtComBank = findViewById(R.id.edt_com_bank);
        edtComCardId = findViewById(R.id.edt_com_card_id);
        edtComPhoneNum = findViewById(R.id.edt_com_phone_num);
        edtComAddress = findViewById(R.id.edt_com_address);
        edtComEmail = findViewById(R.id.edt_com_email);
        llInvoiceCompany = findViewById(R.id.ll_invoice_company);
        llInvoiceLookUp = findViewById(R.id.ll_invoice_look_up);
        bottomSure = findViewById(R.id.bottom_sure);
        bottomCancle = findViewById(R.id.bottom_cancle);
        llBottomBtn = findViewById(R.id.ll_bottom_btn);
        edtComMono = findViewById(R.id.edt_com_ps);
        // Null when the screen is started without a bean, which leaves the form in its defaults.
        data = (InvoicesBean) getIntent().getSerializableExtra(EDITOR_TAG);
        doOrNotInBtn = new ArrayList<>();
        peoOrComBtn = new ArrayList<>();
        doOrNotInBtn.add(notInvoice);
        doOrNotInBtn.add(doInvoide);
        peoOrComBtn.add(invoicePeople);
        peoOrComBtn.add(invoideCompany);
        // Shared backgrounds that changeBtnBg swaps between: white with a thin grey border for
        // unselected buttons, solid fill for the selected one, with sizes converted from dp to px.
        normalDrw = new DrawableCreator.Builder()
                .setCornersRadius(CommonTools.dip2px(this, 4))
                .setSolidColor(Color.parseColor("#FFFFFF"))
                .setStrokeColor(Color.parseColor("#CCCCCC"))
                .setStrokeWidth(CommonTools.dip2px(this, 0.5f)).build();

        selectDrw = new DrawableCreator.Builder()
                .setCornersRadius(CommonTools.dip2px(this, 4))
                .setSolidColor(Color.parseColor("#00B8D1")).build();

        // The listeners must be registered before the performClick calls below, because
        // performClick reaches onClick only through a registered listener.
        notInvoice.setOnClickListener(this);
        doInvoide.setOnClickListener(this);
        invoideCompany.setOnClickListener(this);
        invoicePeople.setOnClickListener(this);
        bottomSure.setOnClickListener(this);
        bottomCancle.setOnClickListener(this);

        if (data == null) {
            Log.i("doInvoide", "1");
        } else {
            // A non-null title marks a personal invoice; otherwise the bean is treated as a
            // company invoice. In both branches the invoice button is clicked first, so isInvoice
            // becomes true and the title section is shown before the fields are filled.
            if (data.getTitle() != null) {
                doInvoide.performClick();
                edtPeLookUpName.setText(data.getTitle());
                edtPePhone.setText(data.getPhone());
                edtPeEmail.setText(data.getUserMail());
            } else {
                doInvoide.performClick();
                // This click sets isPeople to false and swaps the personal fields for the company
                // fields.
                invoideCompany.performClick();
                edtComCompanyName.setText(data.getCorporateName());
                edtComIdentifier.setText(data.getTaxpayerNum());
                edtComBank.setText(data.getBank());
                edtComCardId.setText(data.getAccount());
                edtComPhoneNum.setText(data.getCorporatePhone());
                edtComAddress.setText(data.getCorporateAddress());
                edtComEmail.setText(data.getUserMail());
                edtComMono.setText(data.getMemo());
            }
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.not_invoice:
                isInvoice = false;
                changeBtnBg(doOrNotInBtn, 0);
                llInvoiceLookUp.setVisibility(View.GONE);
                break;
            case R.id.do_invoide:
                isInvoice = true;
                changeBtnBg(doOrNotInBtn, 1);
                llInvoiceLookUp.setVisibility(View.VISIBLE);
                break;
            case R.id.invoice_people:
                isPeople = true;
                changeBtnBg(peoOrComBtn, 0);
                llInvoicePeople.setVisibility(View.VISIBLE);
                llInvoiceCompany.setVisibility(View.GONE);
                break;
            case R.id.invoide_company:
                Log.i("doInvoide", "4");
                isPeople = false;
                changeBtnBg(peoOrComBtn, 1);
                llInvoicePeople.setVisibility(View.GONE);
                llInvoiceCompany.setVisibility(View.VISIBLE);
                break;
            case R.id.bottom_sure:
                // With an invoice chosen, the screen closes only when isok passes; on failure isok
                // has already shown a toast and the user stays on the form.
                if (isInvoice) {
                    if (isok()) {
                        Intent i = new Intent(getRContext(), OrderReviewActivity.class);
                        i.putExtra("INVOICEBACKCODE_BEAN", openInvo());
                        // All three exits use result code 66, so the caller can tell them apart
                        // only by the extra key: INVOICEBACKCODE_BEAN carries the bean, and
                        // INVOICEBACKCODE_NULL carries -1.
                        setResult(66, i);
                        finish();
                    }
                } else {
                    Intent i = new Intent(getRContext(), OrderReviewActivity.class);
                    i.putExtra("INVOICEBACKCODE_NULL", -1);
                    setResult(66, i);
                    finish();
                }
                break;
            // Cancel returns exactly what confirming with no invoice returns.
            case R.id.bottom_cancle:
                Intent i = new Intent(getRContext(), OrderReviewActivity.class);
                i.putExtra("INVOICEBACKCODE_NULL", -1);
                setResult(66, i);
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds a fresh bean from the strings isok captured and fills only the personal or only the
     * company fields; both modes store their email in the same userMail field, and the memo is set
     * only for a company.
     */
    private InvoicesBean openInvo() {
        data = new InvoicesBean();
        if (isPeople) {
            data.setTitle(title);
            data.setPhone(phone);
            data.setUserMail(email);
        } else {
            data.setCorporateName(comName);
            data.setTaxpayerNum(invoiceCode);
            data.setUserMail(comEmail);
            data.setBank(bank);
            data.setAccount(account);
            data.setCorporatePhone(comPhone);
            data.setCorporateAddress(comAddress);
            data.setMemo(mono);
        }


        return data;
    }

    /**
     * Copies the current mode's edit texts into the fields and returns false at the first required
     * field that is empty, after showing a toast for it. For example, a company form with a name
     * but a blank taxpayer number shows the taxpayer-number toast. Bank, account, phone, address
     * and memo are never checked, and whitespace-only text counts as filled.
     */
    private boolean isok() {
        boolean ok = true;
        if (isPeople) {
            title = edtPeLookUpName.getText().toString();
            phone = edtPePhone.getText().toString();
            email = edtPeEmail.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ok = false;
                showToast("请输入发票抬头");
                return ok;
            }

            if (TextUtils.isEmpty(phone)) {
                ok = false;
                showToast("请输入电话号码");
                return ok;
            }
            if (TextUtils.isEmpty(email)) {
                ok = false;
                showToast("请输入邮箱");
                return ok;
            }

        }

        // Because isPeople is tested separately here, exactly one of the two blocks runs on each
        // call.
        if (!isPeople) {
            comName = edtComCompanyName.getText().toString();
            invoiceCode = edtComIdentifier.getText().toString();
            bank = edtComBank.getText().toString();
            account = edtComCardId.getText().toString();
            comPhone = edtComPhoneNum.getText().toString();
            comAddress = edtComAddress.getText().toString();
            comEmail = edtComEmail.getText().toString();
            mono = edtComMono.getText().toString();

            if (TextUtils.isEmpty(comName)) {
                ok = false;
                showToast("请输入企业名称");
                return ok;
            }
            if (TextUtils.isEmpty(invoiceCode)) {
                ok = false;
                showToast("请输入纳税识别号");
                return ok;
            }
            if (TextUtils.isEmpty(comEmail)) {
                ok = false;
                showToast("请输入企业邮箱");
                return ok;
            }

        }

        return ok;
    }

    /**
     * Gives the button at position the selected background and white text, and resets every other
     * button to the normal background and dark text. For example, position 1 in doOrNotInBtn
     * highlights doInvoide; a position outside 0 to size minus 1 leaves every button unselected.
     */
    public void changeBtnBg(List<View> btns, int position) {
        for (int i = 0; i < btns.size(); i++) {
            if (position == i) {
                btns.get(i).setBackgroundDrawable(selectDrw);
                if (btns.get(i) instanceof TextView)
                    ((TextView) btns.get(i)).setTextColor(getResources().getColor(R.color.white));
            } else {
                btns.get(i).setBackgroundDrawable(normalDrw);
                if (btns.get(i) instanceof TextView)
                    ((TextView) btns.get(i)).setTextColor(getResources().getColor(R.color.tm_333333));
            }
        }

    }

}
