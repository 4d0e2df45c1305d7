/*
 * Sets up a fixed-asset form of seven spinners: one holds the fixed choices Activo and Inactivo,
 * and six are filled by adapters built from this activity. The TaskAudit it edits comes from the
 * intent extras. Pressing back stamps the audit's finish and close dates, saves it through
 * VisitorDao.updateTaskAudit and finishes the activity whether the save worked, failed or threw,
 * showing an alert in the last two cases.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.dao.VisitorDao;

import com.syleza.aurorasfa.R;

import app.ui.AreaSpinnerAdapter;
import app.ui.CategorySpinnerAdapter;
import app.ui.DepartmentSpinnerAdapter;
import app.ui.GroupDepSpinnerAdapter;
import app.ui.LocalSpinnerAdapter;
import app.ui.StateSpinnerAdapter;

import app.sales.TaskAudit;

import app.database.AuroraDbHelper;
import app.core.DeviceUtils;

public class AuroraActivosFijos extends Activity {
    public Spinner areaSpinner;
    public Spinner brandSpinner;
    public Spinner depGroupSpinner;
    public Spinner departmentSpinner;
    public Spinner localSpinner;
    public Spinner stateItemSpinner;
    public Spinner stateSpinner;
    public TaskAudit taskAudit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aurora_activos_fijos_layout);
        setTitle("Activos Fijos");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras taskAudit stays null; on back the first assignment then throws, so
            // the catch shows its alert and the activity finishes.
            this.taskAudit = (TaskAudit) extras.getParcelable("com.syleza.SCHP_VTSK_AUD_DET");
        }
        this.stateItemSpinner = (Spinner) findViewById(R.id.cmbEstadoItem);
        this.brandSpinner = (Spinner) findViewById(R.id.cmbMarca);
        this.stateSpinner = (Spinner) findViewById(R.id.cmbEstado);
        this.areaSpinner = (Spinner) findViewById(R.id.cmbArea);
        this.departmentSpinner = (Spinner) findViewById(R.id.cmbDepartamento);
        this.localSpinner = (Spinner) findViewById(R.id.cmbLocal);
        this.depGroupSpinner = (Spinner) findViewById(R.id.cmbGrupoDeprec);
        // The item-state choices are the fixed pair Activo and Inactivo in that order, so position
        // 0 is Activo.
        this.stateItemSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_item, new String[]{"Activo", "Inactivo"}));
        // Each remaining spinner gets its own adapter built from this activity.
        this.brandSpinner.setAdapter(new CategorySpinnerAdapter(this));
        this.stateSpinner.setAdapter(new StateSpinnerAdapter(this));
        this.areaSpinner.setAdapter(new AreaSpinnerAdapter(this));
        this.departmentSpinner.setAdapter(new DepartmentSpinnerAdapter(this));
        this.localSpinner.setAdapter(new LocalSpinnerAdapter(this));
        this.depGroupSpinner.setAdapter(new GroupDepSpinnerAdapter(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.aurora_menu_activos_fijos, menu);
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stamps finishDate and closeDate with the same current UTC time and saves the audit
        // row before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AuroraDbHelper dbHelper = new AuroraDbHelper(this);
            // The database and the helper are closed in every branch below before finish is
            // called.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try {
                this.taskAudit.finishDate = DeviceUtils.getIsoDateTimeUtc();
                this.taskAudit.closeDate = DeviceUtils.getIsoDateTimeUtc();
                // A false return means the save did not go through; an alert is shown and the
                // activity still finishes.
                if (VisitorDao.updateTaskAudit(this.taskAudit, db)) {
                    db.close();
                    dbHelper.close();
                    finish();
                } else {
                    db.close();
                    dbHelper.close();
                    DeviceUtils.showAlert(this, "Error al grabar fecha de finalizacion", "Error");
                    finish();
                }
            } catch (Exception e) {
                db.close();
                dbHelper.close();
                DeviceUtils.showAlert(this, "Error al grabar fecha de cierre en SCHP_VTSK_AUD_DET", "Error:" + e.getMessage());
                finish();
            }
        }
        // super.onKeyDown still runs for every key, back included, after the save branch has
        // called finish.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
