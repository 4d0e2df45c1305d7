/*
 * Sets up a data-entry screen for a check payment and validates its fields. onCreate copies the
 * launch context from the intent extras into fields, fills a bank spinner, prefills payer id and
 * name from a contact loaded through TrackingHelper, and stamps the current date-time. The date
 * and save buttons get listeners that hold this activity, and validateFields reads the views bound
 * here. Any failure during setup is shown in an alert.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.ActionClickListener5;
import app.listeners.ClickListener;

import app.ui.SpinnerItemAdapter;

import app.sales.CodeDescription;
import app.sales.ContactInfo;

import app.helpers.TrackingHelper;

public class cxcp_dcollect_checkActivity extends Activity {
    public static final int INITIAL_VALUE = 0;

    /**
     * Context copied from the intent extras in onCreate. If no extras are passed, the strings stay
     * null and cxcpayType stays 0, and getString returns null for any missing key.
     */
    public String genentCode;
    public String gensubCode;
    public String schconCode;
    public String schvisCode;
    public String cxcpayCode;
    public String cxcpayName;
    public int cxcpayType;
    public String cxcdebFilter;

    /**
     * View references bound in onCreate and read back by validateFields.
     */
    public TextView dateText;
    public Spinner bankSpinner;
    public EditText amountEdit;
    public EditText documentNumberEdit;
    public EditText payerIdEdit;
    public EditText payerNameEdit;
    public EditText bankAccountEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cxcp_dcollect_check_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.genentCode = extras.getString("GENENT_CODE");
            this.gensubCode = extras.getString("GENSUB_CODE");
            this.schconCode = extras.getString("SCHCON_CODE");
            this.schvisCode = extras.getString("SCHVIS_CODE");
            this.cxcpayCode = extras.getString("CXCPAY_CODE");
            this.cxcpayName = extras.getString("CXCPAY_NAME");
            this.cxcpayType = extras.getInt("CXCPAY_TPAY");
            this.cxcdebFilter = extras.getString("CXCDEB_FILTER");
        }

        setTitle(cxcpayName);

        try {
            bankSpinner = findViewById(R.id.cmbSCHM_BANK);
            // The bank list is narrowed by cxcdebFilter and shown through a SpinnerItemAdapter.
            CodeDescription[] banks = TrackingHelper.getBanks(this, cxcdebFilter);
            bankSpinner.setAdapter(new SpinnerItemAdapter(this, banks, 0));

            amountEdit = findViewById(R.id.txtCXCDCO_AMOUNT);
            documentNumberEdit = findViewById(R.id.txtCXCDCO_NDOC);
            payerIdEdit = findViewById(R.id.txtCXCDCO_IDPAYER);
            payerNameEdit = findViewById(R.id.txtCXCDCO_NAMEPAY);
            bankAccountEdit = findViewById(R.id.txtCXCACC_CODE);

            // The contact is looked up by genentCode, gensubCode and schconCode. Its nit and name
            // pass through toStringSafe before they fill the payer fields.
            ContactInfo contact = TrackingHelper.loadTask(this, genentCode, gensubCode, schconCode);
            payerIdEdit.setText(DeviceUtils.toStringSafe(contact.nit));
            payerNameEdit.setText(DeviceUtils.toStringSafe(contact.name));
            dateText = findViewById(R.id.txtCXCDCO_DATE);
            // The date starts at the device's current date-time. The date button's listener is
            // handed this activity so it can work on this screen.
            dateText.setText(DeviceUtils.getDateTime());

            ImageButton selectDateButton = findViewById(R.id.btnSetFecha);
            selectDateButton.setOnClickListener(new ClickListener(this, 9));

            ImageButton saveButton = findViewById(R.id.btnSave);
            saveButton.setOnClickListener(new ActionClickListener5(this, saveButton, 0));
        } catch (Exception error) {
            DeviceUtils.showAlert(this, error.getMessage(), "Error");
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
     * false. Every field is trimmed first, so input made only of spaces counts as empty. Example:
     * an amount of "-5" is not empty but parses below zero, so the second check rejects it before
     * the document number, date or bank account is read.
     */
    public final boolean validateFields() {
        if (amountEdit.getText().toString().trim().length() == 0) {
            DeviceUtils.showToast(this, "El valor no puede ser vacio");
            return false;
        }
        if (DeviceUtils.parseDoubleSafe(amountEdit.getText().toString().trim()) <= 0) {
            DeviceUtils.showToast(this, "Valor debe ser mayor a 0");
            return false;
        }
        if (documentNumberEdit.getText().toString().trim().length() == 0) {
            DeviceUtils.showToast(this, "El numero del documento no puede ser vacio");
            return false;
        }
        if (dateText.getText().toString().trim().length() == 0) {
            DeviceUtils.showToast(this, "La fecha no puede ser vacia");
            return false;
        }
        if (bankAccountEdit.getText().toString().trim().length() == 0) {
            DeviceUtils.showToast(this, "Cuenta bancaria no puede ser vacia");
            return false;
        }
        return true;
    }

}
