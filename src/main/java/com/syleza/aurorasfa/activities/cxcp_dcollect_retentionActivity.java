/*
 * Sets up a retention-payment screen where the payment is tied to a collection document. onCreate
 * briefly opens the app database to load the documents that match the launch context, binds them
 * to a spinner, and tracks the chosen one's debtSequence in selectedDocumentCode. It also stamps
 * the current date-time and wires the date and save listeners. validateFields checks the amount,
 * document number and date that those listeners work with.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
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

import app.listeners.ActionClickListener4;
import app.listeners.UiUpdateTask;
import app.listeners.ViewClickListener;

import app.sales.CollectionDoc;
import app.sales.DocCollectionStore;

import app.ui.SpinnerItemAdapter;

public class cxcp_dcollect_retentionActivity extends Activity {
    public static final int INITIAL_VALUE = 0;

    /**
     * Context copied from the intent extras; the strings stay null when no extras are passed.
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
    public EditText amountEdit;
    public EditText documentNumberEdit;
    /**
     * documents backs the spinner, so a spinner position indexes it directly. selectedDocumentCode
     * holds the debtSequence of the chosen entry and stays null when no documents are found.
     */
    public CollectionDoc[] documents;
    public Spinner documentSpinner;
    public String selectedDocumentCode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cxcp_dcollect_retention_activity);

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
            this.documentSpinner = findViewById(R.id.cmbCXCP_DOCCOLLE);

            // The database and its helper are closed as soon as the array is read, before the
            // spinner is bound, so the adapter works from the returned array.
            SQLiteOpenHelper dbHelper = new AuroraDbHelper(this);
            SQLiteDatabase readable = dbHelper.getReadableDatabase();
            // Documents are matched on genentCode, gensubCode, schconCode and cxcdebFilter.
            documents = DocCollectionStore.findDocuments(readable, this.genentCode, this.gensubCode, this.schconCode, this.cxcdebFilter);
            readable.close();
            dbHelper.close();

            documentSpinner.setAdapter(new SpinnerItemAdapter(this, documents, 2));
            // Seeds the selection with the first document, so a code exists even before any
            // selection callback runs.
            if (documents.length > 0) {
                selectedDocumentCode = documents[0].debtSequence;
            }
            // The UiUpdateTask is queued with View.post, so it runs on the UI thread after the
            // current work, and only when the spinner has at least one item.
            if (documentSpinner.getAdapter() != null && documentSpinner.getAdapter().getCount() > 0) {
                documentSpinner.post(new UiUpdateTask(this, 1));
            }

            documentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // An empty or null array leaves the selection as it is. An out-of-range
                        // position throws inside the try and is only logged, so the previous code
                        // is kept.
                        if (documents != null && documents.length > 0) {
                            selectedDocumentCode = documents[position].debtSequence;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            amountEdit = findViewById(R.id.txtCXCDCO_AMOUNT);
            documentNumberEdit = findViewById(R.id.txtCXCDCO_NDOC);
            dateText = findViewById(R.id.txtCXCDCO_DATE);
            // The date starts at the device's current date-time. The date button's listener is
            // handed this activity.
            dateText.setText(DeviceUtils.getDateTime());

            ImageButton selectDateButton = findViewById(R.id.btnSetFecha);
            selectDateButton.setOnClickListener(new ActionClickListener4(this, 6));

            ImageButton saveButton = findViewById(R.id.btnSave);
            saveButton.setOnClickListener(new ViewClickListener(this, saveButton, 0));
        } catch (Exception error) {
            DeviceUtils.showToast(this, error.getMessage());
        }
    }

    /**
     * Runs the same order of checks as the check screen but with no bank account step: amount not
     * empty, amount above zero, document number, then date. The first failure shows a toast and
     * returns false.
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
