/*
 * Sets up a cash-payment screen that only asks for an amount. The launch context is copied from
 * the intent extras, the title is set from cxcpayName, and the save button gets a listener that
 * holds this activity and the button itself.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.ActionClickListener6;
import app.listeners.NoopLongClickListener;

public class cxcp_dcollect_efectiveActivity extends Activity {
    public static final int INITIAL_VALUE = 0;

    /**
     * Filled from the intent extras. The strings stay null and cxcpayType stays 0 when no extras
     * are passed.
     */
    public String genentCode;
    public String gensubCode;
    public String schconCode;
    public String schvisCode;
    public String cxcpayCode;
    public String cxcpayName;
    public int cxcpayType;
    public String cxcdebFilter;

    public EditText amountEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cxcp_dcollect_efective_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.genentCode = extras.getString("GENENT_CODE");
            this.gensubCode = extras.getString("GENSUB_CODE");
            this.schvisCode = extras.getString("SCHVIS_CODE");
            this.schconCode = extras.getString("SCHCON_CODE");
            this.cxcpayCode = extras.getString("CXCPAY_CODE");
            this.cxcpayName = extras.getString("CXCPAY_NAME");
            this.cxcpayType = extras.getInt("CXCPAY_TPAY");
            this.cxcdebFilter = extras.getString("CXCDEB_FILTER");
        }

        setTitle(cxcpayName);

        try {
            amountEdit = findViewById(R.id.txtAmount);
            ImageButton saveButton = findViewById(R.id.btnSave);
            // Long presses on save are routed to the shared no-op listener, and taps go to
            // ActionClickListener6.
            saveButton.setOnLongClickListener(NoopLongClickListener.INSTANCE);
            saveButton.setOnClickListener(new ActionClickListener6(this, saveButton, 0));
        } catch (Exception error) {
            // Setup failures show the exception message as a toast.
            DeviceUtils.showToast(this, error.getMessage());
        }
    }
}
