/*
 * Sets up a bank-transfer screen with two linked spinners. Picking a bank runs a query on the app
 * database for that bank's active accounts and rebuilds the account spinner from the rows. The
 * payer id and name are prefilled from a contact loaded through TrackingHelper, and the date
 * starts at the current date-time. The date and save buttons get listeners that hold this
 * activity, and validateFields checks the amount, document number and date.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.listeners.ViewActionClickListener;
import app.listeners.MultiActionClickListener;

import app.helpers.TrackingHelper;

import app.ui.SpinnerItemAdapter;
import app.ui.TypeSpinnerAdapter;

import app.sales.CodeName;
import app.sales.CodeDescription;
import app.sales.ContactInfo;

public class cxcp_dcollect_transferActivity extends Activity {
    public static final int INITIAL_VALUE = 0;

    /**
     * Context copied from the intent extras. genentCode and cxcdebFilter also drive the bank list
     * and the account query.
     */
    public String genentCode;
    public String gensubCode;
    public String schconCode;
    public String schvisCode;
    public String cxcpayCode;
    public String cxcpayName;
    public int cxcpayType;
    public String cxcdebFilter;

    public TextView dateText;
    public Spinner bankSpinner;
    public Spinner accountSpinner;
    public EditText amountEdit;
    public EditText documentNumberEdit;
    public EditText payerIdEdit;
    public EditText payerNameEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cxcp_dcollect_transfer_activity);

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
            this.bankSpinner = findViewById(R.id.cmbCXCM_BANK);
            this.accountSpinner = findViewById(R.id.cmbCXCM_ACCOUNT);

            // Banks come from TrackingHelper for this genentCode and filter. The account spinner
            // gets its adapter only from the bank selection listener below.
            CodeDescription[] banks = TrackingHelper.getBanksForAccount(this, this.genentCode, this.cxcdebFilter);
            this.bankSpinner.setAdapter(new SpinnerItemAdapter(this, banks, 0));
            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each bank selection rebuilds the account list. A bank with a null code
                    // leaves the previous account adapter in place.
                    if (position >= 0) {
                        CodeDescription selectedBank = (CodeDescription) bankSpinner.getAdapter().getItem(position);
                        if (selectedBank != null && selectedBank.code != null) {
                            SQLiteOpenHelper dbHelper = new AuroraDbHelper(cxcp_dcollect_transferActivity.this);
                            SQLiteDatabase readable = dbHelper.getReadableDatabase();
                            CodeName[] accounts = null;
                            try {
                                String filter = cxcp_dcollect_transferActivity.this.cxcdebFilter;
                                // A filter made only of spaces counts as no filter. With a filter,
                                // accounts whose CXCACC_FILTER is NULL or blank still match, along
                                // with those whose trimmed filter equals the given text.
                                boolean hasFilter = filter != null && filter.trim().length() > 0;
                                // Lists only accounts in state 'A' for this genentCode and the
                                // selected bank, sorted by account name.
                                String q = "SELECT CXCBAN_CODE,CXCACC_CODE,CXCACC_NAME,CXCACC_STATE,CXCACC_TYPE,CXCACC_NICK FROM CXCM_ACCOUNT "
                                        + "WHERE GENENT_CODE=? "
                                        + "AND CXCACC_STATE='A' "
                                        + (hasFilter
                                        ? " AND ( CXCACC_FILTER is NULL or trim(CXCACC_FILTER)='' or trim(CXCACC_FILTER)=? )"
                                        : "")
                                        + " AND CXCBAN_CODE=? "
                                        + "order BY CXCACC_NAME ";
                                // String.valueOf turns a null genentCode into the text "null"
                                // instead of binding a null argument.
                                String genent = String.valueOf(cxcp_dcollect_transferActivity.this.genentCode);
                                // The arguments must follow the placeholders in order. With filter
                                // "X" and bank code "B1" the array is {genent, "X", "B1"}. Without
                                // a filter the middle placeholder is absent, so it is {genent,
                                // "B1"}.
                                String[] args = hasFilter
                                        ? new String[]{genent, filter, selectedBank.code}
                                        : new String[]{genent, selectedBank.code};

                                Cursor cursor = readable.rawQuery(q, args);
                                // The array is sized from the row count and filled in cursor
                                // order, so its positions follow the query's name ordering.
                                accounts = new CodeName[cursor.getCount()];
                                int index = INITIAL_VALUE;
                                while (cursor.moveToNext()) {
                                    accounts[index] = new CodeName();
                                    // only the account code and name are kept
                                    cursor.getString(0);
                                    accounts[index].code = cursor.getString(1);
                                    accounts[index].name = cursor.getString(2);
                                    cursor.getString(3);
                                    cursor.getString(4);
                                    cursor.getString(5);
                                    index++;
                                }
                                cursor.close();
                            } catch (Exception e) {
                                // A query failure is only logged. The database and helper are
                                // closed after the try either way.
                                e.printStackTrace();
                                e.getMessage();
                            }
                            readable.close();
                            dbHelper.close();

                            // Sets a fresh adapter on every selection, replacing the accounts of
                            // the bank chosen before.
                            cxcp_dcollect_transferActivity.this.accountSpinner.setAdapter(new TypeSpinnerAdapter(cxcp_dcollect_transferActivity.this, accounts));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            amountEdit = findViewById(R.id.txtCXCDCO_AMOUNT);
            documentNumberEdit = findViewById(R.id.txtCXCDCO_NDOC);
            payerIdEdit = findViewById(R.id.txtCXCDCO_IDPAYER);
            payerNameEdit = findViewById(R.id.txtCXCDCO_NAMEPAY);
            // Payer id and name come from the contact for genentCode, gensubCode and schconCode
            // and pass through toStringSafe.
            ContactInfo contact = TrackingHelper.loadTask(this, this.genentCode, this.gensubCode, this.schconCode);
            payerIdEdit.setText(DeviceUtils.toStringSafe(contact.nit));
            payerNameEdit.setText(DeviceUtils.toStringSafe(contact.name));
            dateText = findViewById(R.id.txtCXCDCO_DATE);
            dateText.setText(DeviceUtils.getDateTime());

            ImageButton selectDateButton = findViewById(R.id.btnSetFecha);
            // The date and save listeners are handed this activity, and the save listener also
            // gets the button.
            selectDateButton.setOnClickListener(new ViewActionClickListener(this, 10));

            ImageButton saveButton = findViewById(R.id.btnSave);
            saveButton.setOnClickListener(new MultiActionClickListener(this, saveButton, 2));
        } catch (Exception error) {
            // Setup failures show the exception message as a toast and skip the views bound after
            // the failing step.
            DeviceUtils.showToast(this, error.getMessage());
        }
    }

    /**
     * Fields are checked in order and the first failure shows one toast and returns false.
     * Example: an amount of "   " trims to empty and fails the first check. No bank or account
     * check is made here.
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
        return true;
    }

}
