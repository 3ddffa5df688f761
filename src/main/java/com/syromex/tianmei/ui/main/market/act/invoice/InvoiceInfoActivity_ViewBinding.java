/*
 * Looks up each view the invoice-info screen needs from a root view and stores it in the matching
 * field of an InvoiceInfoActivity, then clears those fields again. A binding is built once through
 * a constructor, which fills all 25 fields, and unbind is called once when the views are no longer
 * needed, nulling the same 25 fields. No listeners are attached, so the binding only moves view
 * references into and out of the activity.
 */
package com.syromex.tianmei.ui.main.market.act.invoice;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class InvoiceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses that null to detect a second call.
   */
  private InvoiceInfoActivity target;

  /**
   * Uses the window's decor view as the search root, so each id is looked up across the whole
   * window; the activity's content must already be set or the lookups fail.
   */
  public InvoiceInfoActivity_ViewBinding(InvoiceInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent from source or the view is not of the requested class,
   * and the quoted text names the field in that error. Lookups run in order, so a failure part way
   * leaves earlier fields assigned and later ones untouched.
   */
  public InvoiceInfoActivity_ViewBinding(InvoiceInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", RelativeLayout.class);
    target.inTip = Utils.findRequiredViewAsType(source, R.id.in_tip, "field 'inTip'", TextView.class);
    target.notInvoice = Utils.findRequiredViewAsType(source, R.id.not_invoice, "field 'notInvoice'", TextView.class);
    target.doInvoide = Utils.findRequiredViewAsType(source, R.id.do_invoide, "field 'doInvoide'", TextView.class);
    target.notInvoiceTip = Utils.findRequiredViewAsType(source, R.id.not_invoice_tip, "field 'notInvoiceTip'", TextView.class);
    target.invoicePeople = Utils.findRequiredViewAsType(source, R.id.invoice_people, "field 'invoicePeople'", TextView.class);
    target.invoideCompany = Utils.findRequiredViewAsType(source, R.id.invoide_company, "field 'invoideCompany'", TextView.class);
    target.edtPeLookUpName = Utils.findRequiredViewAsType(source, R.id.edt_pe_look_up_name, "field 'edtPeLookUpName'", EditText.class);
    target.edtPePhone = Utils.findRequiredViewAsType(source, R.id.edt_pe_phone, "field 'edtPePhone'", EditText.class);
    target.edtPeEmail = Utils.findRequiredViewAsType(source, R.id.edt_pe_email, "field 'edtPeEmail'", EditText.class);
    target.llInvoicePeople = Utils.findRequiredViewAsType(source, R.id.ll_invoice_people, "field 'llInvoicePeople'", LinearLayout.class);
    target.edtComCompanyName = Utils.findRequiredViewAsType(source, R.id.edt_com_company_name, "field 'edtComCompanyName'", EditText.class);
    target.edtComIdentifier = Utils.findRequiredViewAsType(source, R.id.edt_com_identifier, "field 'edtComIdentifier'", EditText.class);
    target.edtComBank = Utils.findRequiredViewAsType(source, R.id.edt_com_bank, "field 'edtComBank'", EditText.class);
    target.edtComCardId = Utils.findRequiredViewAsType(source, R.id.edt_com_card_id, "field 'edtComCardId'", EditText.class);
    target.edtComPhoneNum = Utils.findRequiredViewAsType(source, R.id.edt_com_phone_num, "field 'edtComPhoneNum'", EditText.class);
    target.edtComAddress = Utils.findRequiredViewAsType(source, R.id.edt_com_address, "field 'edtComAddress'", EditText.class);
    target.edtComEmail = Utils.findRequiredViewAsType(source, R.id.edt_com_email, "field 'edtComEmail'", EditText.class);
    target.llInvoiceCompany = Utils.findRequiredViewAsType(source, R.id.ll_invoice_company, "field 'llInvoiceCompany'", LinearLayout.class);
    target.llInvoiceLookUp = Utils.findRequiredViewAsType(source, R.id.ll_invoice_look_up, "field 'llInvoiceLookUp'", LinearLayout.class);
    target.bottomSure = Utils.findRequiredViewAsType(source, R.id.bottom_sure, "field 'bottomSure'", TextView.class);
    target.bottomCancle = Utils.findRequiredViewAsType(source, R.id.bottom_cancle, "field 'bottomCancle'", TextView.class);
    target.llBottomBtn = Utils.findRequiredViewAsType(source, R.id.ll_bottom_btn, "field 'llBottomBtn'", LinearLayout.class);
    // The field edtComMono is filled from the view with id edt_com_ps; the names differ, so
    // renaming either side must keep this pairing.
    target.edtComMono = Utils.findRequiredViewAsType(source, R.id.edt_com_ps, "field 'edtComMono'", EditText.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and this.target is cleared before the fields are nulled, so
    // a repeated unbind throws IllegalStateException instead of touching the activity again.
    InvoiceInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the activity no longer holds any of these views after
    // unbind.
    target.toolbar = null;
    target.tl = null;
    target.inTip = null;
    target.notInvoice = null;
    target.doInvoide = null;
    target.notInvoiceTip = null;
    target.invoicePeople = null;
    target.invoideCompany = null;
    target.edtPeLookUpName = null;
    target.edtPePhone = null;
    target.edtPeEmail = null;
    target.llInvoicePeople = null;
    target.edtComCompanyName = null;
    target.edtComIdentifier = null;
    target.edtComBank = null;
    target.edtComCardId = null;
    target.edtComPhoneNum = null;
    target.edtComAddress = null;
    target.edtComEmail = null;
    target.llInvoiceCompany = null;
    target.llInvoiceLookUp = null;
    target.bottomSure = null;
    target.bottomCancle = null;
    target.llBottomBtn = null;
    target.edtComMono = null;
  }
}
