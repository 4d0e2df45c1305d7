/*
 * Shows the client list for the entity, subentity and visit codes stored in the APP_DATA
 * preferences, narrowed by the filter text and the management spinner. On creation it counts
 * calendar days in the local database and purges inactive visits, visible lines and inactive
 * contacts, then wires the buttons, the list and the speech engine. Each filter edit and each
 * spinner selection calls scheduleReload, a 250 ms debounce on a Timer thread that posts a
 * StepRunnable back to the UI thread, where onStep rebuilds the adapter through loadClientList and
 * hides the progress bar. The list's scroll state travels in listState across pause, resume,
 * activity results and saved instance state.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.StepRunnable;
import app.listeners.ActionClickListener;
import app.listeners.ActivityClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.ClickDispatcher2;
import app.listeners.ClickListener;
import app.listeners.ItemClickDispatcher2;
import app.listeners.TtsInitListener2;
import app.listeners.VibratingItemLongClickListener;
import app.sales.CodePair;
import app.sales.ContactDao;
import app.sales.DbQueries;
import app.sales.ScheduleQueries;
import app.sales2.SqlQueries;
import app.ui.ContactAdapter2;
import app.ui.DbSpinnerAdapter2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements StepRunnable.Step so that the debounced reload can call back into onStep on the UI
 * thread.
 */
public class SCHP_CONTACT_CHECKLISTActivity extends Activity implements StepRunnable.Step {
    public ListView clientListView;
    public EditText filterEditText;
    public Spinner managementSpinner;
    public TextView countLabel;
    /**
     * Entity and subentity codes start as "" and are replaced from preferences in onCreate; a
     * missing preference key also yields "".
     */
    public String entityCode = "";
    public String subentityCode = "";
    /**
     * Null until onCreate reads it; the preference default is "", so after onCreate it is never
     * null.
     */
    public String visitCode;
    public static final int DEFAULT_FLAG = 0;
    public int byCalendarMode = 1;
    /**
     * Last saved scroll and selection state of the client list; written in onPause,
     * onSaveInstanceState and at the end of onCreate, and reapplied on resume, restore and results
     * 1 and 2.
     */
    public Parcelable listState;
    public TextToSpeech textToSpeech;
    public ProgressBar progressBar;
    /**
     * Pending debounce timer, null until the first scheduleReload; text changes and onDestroy
     * cancel it.
     */
    public Timer searchTimer = null;
    /**
     * True when the calendar table has at least one day; for example, a count of 0 makes it false.
     */
    public boolean hasContacts = true;


    public SCHP_CONTACT_CHECKLISTActivity() {
        super();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schm_contact_list_layout);
        this.setTitle("Listado de Clientes (Calendario)");
        this.clientListView = this.findViewById(R.id.listaClientes);
        this.filterEditText = this.findViewById(R.id.txtFiltro);
        this.managementSpinner = this.findViewById(R.id.cmbSCHM_MANAGEMENT);
        this.countLabel = this.findViewById(R.id.num_contactos);
        // The loading text and the progress bar stay up until the first debounced onStep replaces
        // the count and hides the bar.
        this.countLabel.setText(this.getString(R.string.loadingText));
        this.progressBar = this.findViewById(R.id.progressIndeter);
        this.progressBar.setVisibility(View.VISIBLE);
        {
            // Database work is confined to this block and closed before any view is wired, and the
            // purges run before the first reload is scheduled.
            final AuroraDbHelper dbHelper = new AuroraDbHelper(this);
            final SQLiteDatabase con = dbHelper.getReadableDatabase();
            hasContacts = SqlQueries.countCalendarDays(con) > 0;
            DbQueries.deleteInactiveVisits(con);
            ScheduleQueries.deleteVisibleLines(con);
            ContactDao.deleteInactiveContacts(con);
            con.close();
            dbHelper.close();
        }

        // Missing keys give "", which flows unchanged into both the spinner adapter and the list
        // adapter.
        final SharedPreferences p = this.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        this.entityCode = p.getString("GENENT_CODE", "");
        this.subentityCode = p.getString("GENSUB_CODE", "");
        this.visitCode = p.getString("SCHVIS_CODE", "");

        final ImageButton filterButton = this.findViewById(R.id.btnQuery);
        final ImageButton toggleButton1 = this.findViewById(R.id.btnAction1);
        final ImageButton addButton = this.findViewById(R.id.btnAction2);
        final ImageButton checkButton = this.findViewById(R.id.btnAction3);
        final ImageButton gpsButton = this.findViewById(R.id.btnAction4);
        // On recreation this brings back the list state and mode that onSaveInstanceState stored
        // under "state" and "byCal".
        if (savedInstanceState != null) {
            this.listState = savedInstanceState.getParcelable("state");
            this.byCalendarMode = savedInstanceState.getInt("byCal");
            this.clientListView.onRestoreInstanceState(this.listState);
        }
        try {
            // A failure to create the engine is swallowed and leaves textToSpeech null, which
            // onDestroy checks before calling shutdown.
            this.textToSpeech = new TextToSpeech(this.getApplicationContext(), new TtsInitListener2(this));
        } catch (Exception ignored) {
        }
        filterButton.setOnClickListener(new ClickListener(this, 6));
        toggleButton1.setOnClickListener(new ClickDispatcher(this, 8));
        addButton.setOnClickListener(new ActionClickListener(this, 6));
        checkButton.setOnClickListener(new ClickDispatcher2(this, 2));
        gpsButton.setOnClickListener(new ActivityClickListener(this, 5));
        this.clientListView.setOnItemClickListener(new ItemClickDispatcher2(this, 3));
        // The long-click listener is handed the system Vibrator service.
        this.clientListView.setOnItemLongClickListener(new VibratingItemLongClickListener(this, (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)));
        // Both change callbacks cancel the pending timer, and only afterTextChanged schedules a
        // new one, so a burst of keystrokes leads to a single reload.
        this.filterEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                progressBar.setVisibility(View.VISIBLE);
                scheduleReload();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (searchTimer != null)
                    searchTimer.cancel();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchTimer != null)
                    searchTimer.cancel();
            }
        });
        this.managementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A reload is scheduled only for a real position, which is 0 or higher.
                if (position >= 0)
                    scheduleReload();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // A calendar with days selects mode 0 and an empty one selects 1, replacing any "byCal"
        // value restored above.
        this.byCalendarMode = hasContacts ? 0 : 1;
        try {

            // If building the spinner adapter throws, an alert is shown and the spinner has no
            // items, so loadClientList falls back to an empty management code.
            this.managementSpinner.setAdapter(new DbSpinnerAdapter2(this, this.entityCode, this.subentityCode, this.visitCode));
        } catch (Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(this, "Excepcion al cargar Gestion:" + ex.getMessage(), "Error");
        }
        // The first load also passes through the 250 ms debounce, so the list fills shortly after
        // onCreate returns.
        this.scheduleReload();
        // This snapshot is taken before the debounced reload has set any adapter on the list.
        this.listState = this.clientListView.onSaveInstanceState();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schm_contact_filter_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        if (this.textToSpeech != null) {
            // Releases the speech engine; the field is then cleared so nothing else uses the
            // shut-down instance.
            this.textToSpeech.shutdown();
            this.textToSpeech = null;
        }
        // Cancelling here keeps a pending reload from posting onStep after the activity is
        // destroyed.
        if (searchTimer != null) searchTimer.cancel();
        super.onDestroy();
    }

    /**
     * Debounce: a call at t=0 and another at t=100 ms cancels the first timer, so only one onStep
     * runs, at about t=350 ms. A new Timer is needed for each call because a cancelled
     * java.util.Timer cannot schedule tasks again.
     */
    public final void scheduleReload() {
        progressBar.setVisibility(View.VISIBLE);
        if (searchTimer != null)
            searchTimer.cancel();
        searchTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The task runs on the Timer's background thread, and views may only be
                    // touched on the UI thread, so the work is posted back with runOnUiThread.
                    runOnUiThread(new StepRunnable(SCHP_CONTACT_CHECKLISTActivity.this, 2));
                } catch (Exception ignored) {
                }
            }
        };
        searchTimer.schedule(tt, 250L);
    }

    /**
     * The UI-thread half of scheduleReload: reloads the list and hides the progress bar.
     */
    @Override
    public final void onStep(int kind) {
        // The kind argument is ignored, so every step reloads the list.
        loadClientList();
        progressBar.setVisibility(View.GONE);
    }

    public final void onClientSelected(final View v) {
        try {
            // The client code is read but not used further.
            final TextView contactCodeLabel = v.findViewById(R.id.codigo);
            final String s = contactCodeLabel.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(this, "Error al cargar datos de cliente: " + ex.getMessage(), "Error");
        }
    }
    public final void loadClientList() {
        byCalendarMode = 1;
        setTitle(byCalendarMode == 1 ? "Listado de Clientes (Todos)"
                : "Listado de Clientes (Calendario)");
        try {
            countLabel.setText(this.getString(R.string.loadingText));
            {
                // The selected item must be a CodePair; a null selection or a null code becomes
                // "", and any other item type throws ClassCastException, which ends in the toast
                // below.
                final CodePair selected = (CodePair) managementSpinner.getSelectedItem();
                final String managementCode = selected == null || selected.code == null ? "" : selected.code;
                // The filter text is trimmed before use, so "  ana " is passed as "ana".
                final ListAdapter adp = new ContactAdapter2(
                        this,
                        entityCode,
                        subentityCode,
                        visitCode,
                        managementCode,
                        this.filterEditText.getText().toString().trim(),byCalendarMode);
                clientListView.setAdapter(adp);
                // The count is read back from the new adapter; Locale.US keeps the digits ASCII,
                // and the trailing %s receives "", giving for example "Hay 12 registro(s) ".
                int n = clientListView.getAdapter().getCount();
                this.countLabel.setText(String.format(Locale.US, "Hay %d registro(s) %s", n, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(this, "Error: " + e.getMessage());
        }
    }
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // These three menu items are consumed without any action, and every other item goes to the
        // superclass.
        if (id == R.id.contactosRuta) {
            return true;
        } else if (id == R.id.contactosCalendario) {
            return true;
        } else if (id == R.id.contactosVisit) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Returning from request 1 or 2 puts back the scroll position saved in onPause.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (this.listState != null)
                this.clientListView.onRestoreInstanceState(this.listState);
        } else if (requestCode == 1234 && resultCode == RESULT_OK) {
            // Request 1234 carries speech recognizer matches under the standard RESULTS extra; the
            // first match goes into the filter field, which fires the text watcher and so a
            // reload. Null data or any other failure is ignored.
            try {
                final ArrayList<String> management = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                if (management != null && management.size() > 0)
                    this.filterEditText.setText(management.get(0));
            } catch (Exception ignored) {
            }
        }else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (this.listState != null)
                this.clientListView.onRestoreInstanceState(this.listState);
        }
    }
    @Override
    public final void onPause() {
        super.onPause();
        // The state is captured on every pause so that onResume and the result handlers can
        // restore the scroll position.
        this.listState = this.clientListView.onSaveInstanceState();
    }
    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the "state" key that onSaveInstanceState writes.
        this.listState = savedInstanceState.getParcelable("state");
        this.clientListView.onRestoreInstanceState(this.listState);
    }
    @Override
    public final void onResume() {
        super.onResume();
        // listState can be null if no state has been captured or restored.
        if (this.listState != null)
            this.clientListView.onRestoreInstanceState(this.listState);
    }
    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures fresh state and stores it with the mode under the keys that onCreate and
        // onRestoreInstanceState read.
        this.listState = this.clientListView.onSaveInstanceState();
        outState.putParcelable("state", listState);
        outState.putInt("byCal", this.byCalendarMode);
    }
}
