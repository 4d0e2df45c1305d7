/*
 * Records no-effect justifications against the document detail passed in the intent extra
 * com.syleza.aurorasfa.detalle, and lists the ones already stored for it. The reason spinner is
 * filled from TrackingHelper.loadEntries for the detail's receipt code. Each reason selection
 * reloads the stored justifications into the list and the justifications array, then refills the
 * justification spinner from TrackingHelper.loadCodes, which is given that array. Saving from the
 * menu goes through saveAndRefresh: it inserts a CodeRecord built from the detail and both
 * spinners, then reloads the list and the spinner in the same order. The back key asks for
 * confirmation before leaving.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.ClickDispatcher;
import app.listeners.ClickListener;
import app.listeners.DialogButtonListener;
import app.listeners.ItemClickDispatcher;
import app.listeners.OrderOptionsListener;
import app.listeners.UtilHelper;
import app.sales.CauseItem;
import app.sales.CodeRecord;
import app.sales.Pair;
import app.sales.ParcelableDocument;
import app.sales2.SqlQueries;
import app.ui.JustificationAdapter;
import app.ui.SpinnerDataAdapter;
import app.ui.TypeCauseAdapter;

import java.util.Locale;

public class SCHP_NOEFFECT_CAUS extends Activity {
    /**
     * Null when the intent has no extras; every load and save reads its codes.
     */
    public ParcelableDocument detail;
    public Spinner reasonSpinner;
    public Spinner justificationSpinner;
    public EditText observationField;
    public ListView justificationListView;
    public ImageButton saveButton;
    public ImageButton menuButton;
    public TextView itemCountLabel;
    public long selectedId;
    public static final int DEFAULT_FLAG = 0;
    /**
     * Records already stored for the current detail; null until loadJustificationList succeeds,
     * and passed to TrackingHelper.loadCodes when the spinner is filled.
     */
    public CodeRecord[] justifications;

    public SCHP_NOEFFECT_CAUS() {
        super();
        this.selectedId = -1L;
    }

    /**
     * Returns true only when the insert reports success. A failed insert shows an alert and
     * returns false; any exception, such as an empty spinner giving a null selection, shows a
     * toast and also returns false.
     */
    public final boolean saveJustification() {
        try {
            // Reason items must be Pair objects whose left is a String, and justification items
            // must be CauseItem objects; other types throw ClassCastException into the outer
            // catch.
            final Pair reason = (Pair) this.reasonSpinner.getSelectedItem();
            final CauseItem jus = (CauseItem) this.justificationSpinner.getSelectedItem();
            final CodeRecord record = new CodeRecord();
            // Field names do not map one to one: manCode takes receiptCode, visCode takes debtId,
            // sinceTah takes docLine and sinceTad takes typeCode.
            record.genentCode = this.detail.entityCode;
            record.gensubCode = this.detail.subentCode;
            record.schconCode = this.detail.visitCode;
            // The timestamp is taken at save time as an ISO date-time in UTC.
            record.date = DeviceUtils.getIsoDateTimeUtc();
            record.manCode = this.detail.receiptCode;
            record.texCode = (String) reason.left;
            record.noeCode = jus.code;
            record.visCode = this.detail.debtId;
            record.obs = this.observationField.getText().toString();
            // New rows are written with state, type and scrcrt all set to "A".
            record.state = "A";
            record.sinceTah = this.detail.docLine;
            record.version = "8.6.7";
            record.sinceTad = this.detail.typeCode;
            record.type = "A";
            record.scrcrt = "A";
            DeviceUtils.getIsoDateTimeUtc();
            boolean success = false;
            final AuroraDbHelper dbHelper = new AuroraDbHelper(this);
            final SQLiteDatabase con = dbHelper.getWritableDatabase();
            // The connection and helper are closed on both paths, and success stays false if the
            // insert throws.
            try {
                success = SqlQueries.insertNoEffectCause(con, record);
                con.close();
                dbHelper.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                con.close();
                dbHelper.close();
            }
            if (success) return true;
            DeviceUtils.showAlert(this, "Error al guardar justificacion", "Error");
        } catch (Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showToast(this, "Error al guardar justificacion: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Shows the justification spinner and the save button only when the selected reason yields at
     * least one code; otherwise both are hidden and a toast names the reason and the receipt code.
     */
    public final void loadJustificationSpinner() {
        try {
            CauseItem[] jus;
            final Pair reason = (Pair) this.reasonSpinner.getSelectedItem();
            // The cached justifications array is passed in, so loadJustificationList must run
            // first for it to reflect the latest save.
            jus = TrackingHelper.loadCodes(
                    this,
                    (String) reason.left,
                    justifications,
                    detail.receiptCode);
            if ((jus != null) && (jus.length > 0)) {
                this.justificationSpinner.setVisibility(View.VISIBLE);
                this.justificationSpinner.setAdapter(new TypeCauseAdapter(this.getApplicationContext(), jus));
                // Setting INVISIBLE and then GONE leaves the button GONE, so it takes no layout
                // space.
                if (this.justificationSpinner.getAdapter().getCount() == 0) {
                    this.saveButton.setVisibility(View.INVISIBLE);
                    this.saveButton.setVisibility(View.GONE);
                } else {
                    this.saveButton.setVisibility(View.VISIBLE);
                }
            } else {
                this.saveButton.setVisibility(View.INVISIBLE);
                this.saveButton.setVisibility(View.GONE);
                this.justificationSpinner.setVisibility(View.INVISIBLE);
                this.justificationSpinner.setVisibility(View.GONE);
                DeviceUtils.showToast(this, "Ho hay mas justificaciones que cargar para el tipo " + reason.left + " en la gestion " + detail.receiptCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showToast(this, ex.getMessage());
        }
    }
    /**
     * Queries the stored justifications by six detail fields and shows them with a count label.
     */
    public final void loadJustificationList() {
        final AuroraDbHelper helper = new AuroraDbHelper(this);
        final SQLiteDatabase con = helper.getReadableDatabase();
        try {
            this.justifications = SqlQueries.getNoEffectCauses(
                    con,
                    this.detail.entityCode,
                    this.detail.subentCode,
                    this.detail.visitCode,
                    this.detail.receiptCode,
                    this.detail.debtId,
                    this.detail.docLine);
            // The connection is closed before the adapter is built, since the array is already in
            // memory.
            con.close();
            helper.close();
            // A null result leaves the list and the label showing their previous contents.
            if (this.justifications == null)
                return;
            final ListAdapter adapter = new JustificationAdapter(this, this.justifications);
            this.justificationListView.setAdapter(adapter);
            this.justificationListView.setFocusable(true);
            // The label reads, for example, the justificationList string followed by " (3) " for
            // three records.
            this.itemCountLabel.setText(
                    String.format(
                            Locale.US,
                            "%s (%d) ",
                            this.getResources().getString(R.string.justificationList),
                            this.justifications.length));
        } catch (Exception e) {
            // On failure, the exception, connection and helper are passed to
            // UtilHelper.closeResources, and the list is left unchanged.
            UtilHelper.closeResources(e, con, helper);
        }
    }
    public final void saveAndRefresh() {
        try {
            // Both spinners must have items; otherwise nothing is saved and a toast is shown.
            if ((this.reasonSpinner.getCount() > 0) && (this.justificationSpinner.getCount() > 0)) {
                if (this.saveJustification()) {
                    // After a successful save the observation field is cleared, then the list
                    // reloads before the spinner so that loadCodes sees the new record.
                    this.observationField.setText("");
                    this.loadJustificationList();
                    this.loadJustificationSpinner();
                }
            } else {
                DeviceUtils.showToast(this, "No hay justificaciones disponibles para guardar");
            }
        } catch (Exception ex) {
            DeviceUtils.showToast(this, ex.getMessage());
        }
    }
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aurora_justificacion_layout);
        this.reasonSpinner = this.findViewById(R.id.cmbMotivo);
        this.justificationSpinner = this.findViewById(R.id.cmbJustificacion);
        this.observationField = this.findViewById(R.id.txtObs);
        this.justificationListView = this.findViewById(R.id.listaJustificaciones);
        this.saveButton = this.findViewById(R.id.btnSave);
        this.menuButton = this.findViewById(R.id.imgMenu);
        this.itemCountLabel = this.findViewById(R.id.num_items);
        // Without extras, detail stays null, and the detail reads below throw inside their try
        // blocks and end in toasts.
        if (this.getIntent().getExtras() != null) {
            this.detail = this.getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
        }
        try {
            this.reasonSpinner.setAdapter(new SpinnerDataAdapter(this, TrackingHelper.loadEntries(
                    this,
                    this.detail.receiptCode), 2));
            this.reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // The list reload runs before the spinner reload on each reason selection, keeping
                // the justifications array current for loadCodes.
                public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
                    try {
                        loadJustificationList();
                        loadJustificationSpinner();
                        if (reasonSpinner.getCount() == 0) {
                            DeviceUtils.showToast(SCHP_NOEFFECT_CAUS.this, "No hay justificaciones disponibles");
                        }
                    } catch (Exception ex) {
                        DeviceUtils.showToast(SCHP_NOEFFECT_CAUS.this,
                                new StringBuilder("Excepcion en el combo de motivos: ")
                                .append(ex.getMessage()).toString());
                    }
                }

                // With nothing selected the reason is null, so loadJustificationSpinner throws
                // inside its own try and shows a toast.
                public void onNothingSelected(final AdapterView<?> arg0) {
                    loadJustificationSpinner();
                }
            });
        } catch (Exception ex) {
            DeviceUtils.showToast(this, new StringBuilder("Excepcion en el combo de motivos: ")
                    .append(ex.getMessage()).toString());
        }
        // At this point justifications is still null, because the list is first loaded at the end
        // of onCreate.
        this.loadJustificationSpinner();
        this.justificationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
            }

            public void onNothingSelected(final AdapterView<?> arg0) {
            }
        });
        this.justificationListView.setOnItemClickListener(new ItemClickDispatcher(this, 1));
        this.saveButton.setOnClickListener(new ClickListener(this, 7));
        this.menuButton.setOnClickListener(new ClickDispatcher(this, 9));
        // The initial list load fills the justifications array and the count label.
        this.loadJustificationList();
    }
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // setCancelable(false) means the dialog closes only through its buttons, and returning
        // true consumes the key so the activity does not finish directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(this.getString(R.string.wouldyouLiketoExitText));
            b.setTitle(this.getString(R.string.exitText));
            b.setIcon(android.R.drawable.ic_dialog_alert);
            b.setCancelable(false);
            b.setPositiveButton(this.getString(R.string.yesText), new OrderOptionsListener(this, 5));
            b.setNegativeButton(this.getString(R.string.noText), DialogButtonListener.NOTHING);
            b.show();
            // The dialog decides: Yes closes the task audit and finishes, No stays.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.aurora_menu_justificacion, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.optSaveCaus) {
            // Returns true whether or not the save succeeded, because saveAndRefresh reports its
            // own failures.
            try {
                this.saveAndRefresh();
                return true;
            } catch (Exception ex) {
                DeviceUtils.showToast(this, ex.getMessage());
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // Adds nothing; the menu is shown as inflated.
        return super.onPrepareOptionsMenu(menu);
    }
}
