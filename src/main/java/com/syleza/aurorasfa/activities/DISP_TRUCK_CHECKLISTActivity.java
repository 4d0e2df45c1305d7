/*
 * Shows a list built by TruckCheckAdapter from three codes stored in preferences, reloads it as
 * the user edits the filter box, and keeps the list's scroll position across pauses, recreation
 * and returns from other activities. onCreate passes the database to maintenance helpers, reads
 * the codes from APP_DATA, wires the buttons and list listeners, then calls scheduleReload. Every
 * filter edit or speech result goes through scheduleReload, which waits 250 ms before loadList
 * rebuilds the adapter on the UI thread. listState is the shared scroll snapshot: onPause and
 * onSaveInstanceState write it, and onResume, onRestoreInstanceState and onActivityResult reapply
 * it.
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
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.listeners.ActionClickListener2;
import app.listeners.ActionClickListener3;
import app.listeners.ClickDispatcher;
import app.listeners.ClickListener;
import app.listeners.ItemClickListener;
import app.listeners.LongClickVibrateListener;
import app.listeners.TtsInitListener3;
import app.listeners.ViewActionClickListener;

import app.ui.TruckCheckAdapter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.sales.ContactDao;
import app.sales.DbQueries;
import app.sales.ScheduleQueries;

import app.sales2.SqlQueries;

public class DISP_TRUCK_CHECKLISTActivity extends Activity {

    public final static int DEFAULT_INDEX = 0;
    public ListView listView;
    public EditText filterInput;
    public TextView countText;
    /**
     * Last snapshot of the list's scroll state. It is null until first saved, and each lifecycle
     * step that saves it overwrites the previous one.
     */
    public Parcelable listState;
    public TextToSpeech tts;
    public ProgressBar progressBar;
    /**
     * Set from APP_DATA in onCreate, empty when the preference is missing, and passed to every new
     * adapter in loadList.
     */
    public String genEntCode = "";
    public String genSubCode = "";
    public String visitScheduleCode;
    /**
     * Pending reload timer. Every keystroke and every scheduleReload cancels it, so only the
     * latest scheduled load runs.
     */
    public Timer filterTimer = null;


    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored under "state", the same key that onRestoreInstanceState and onCreate read back.
        listState = listView.onSaveInstanceState();
        bundle.putParcelable("state", listState);
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        listState = bundle.getParcelable("state");
        listView.onRestoreInstanceState(listState);
    }


    /**
     * Builds a new adapter on each call, so the list's scroll position is not kept unless
     * listState is reapplied afterwards. It touches views and must run on the UI thread, which
     * scheduleReload arranges. If the adapter fails, a toast shows the exception message and the
     * count text stays on the loading message.
     */
    public final void loadList() {
        //obtenemos listado de opciones
        this.setTitle("Listado de CAMIONES");
        try {
            countText.setText(getString(R.string.loadingText));
            TruckCheckAdapter adaptador = new TruckCheckAdapter(this, genEntCode, genSubCode, visitScheduleCode);
            listView.setAdapter(adaptador);
            int size = listView.getAdapter().getCount();
            // With 12 rows this shows "Hay 12 registro(s) " with a trailing space, because the %s
            // slot receives an empty string.
            countText.setText(String.format(Locale.US, "Hay %d registro(s) %s", size, ""));
        } catch (Exception ex) {
            String mensaje = "Error: " + ex.getMessage();
            DeviceUtils.showToast(DISP_TRUCK_CHECKLISTActivity.this, mensaje);
        }
    }

    //Datos despues de solicitar info  a otra actividad

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for requests 1 and 2 only reapply the saved scroll position; their data intent
        // is not read.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (listState != null) {
                listView.onRestoreInstanceState(listState);
            }
        } else if (requestCode == 1234 && resultCode == RESULT_OK) {
            try {
                // Request 1234 carries speech results. The first phrase replaces the filter text,
                // which fires the TextWatcher and so schedules a reload. A null data intent or
                // empty list just leaves the filter unchanged.
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (thingsYouSaid != null) {
                    if (thingsYouSaid.size() > 0) {
                        filterInput.setText(thingsYouSaid.get(0));
                    }
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (listState != null) {
                listView.onRestoreInstanceState(listState);
            }
        }
    }

    /**
     * Debounces reloads: cancelling the previous Timer drops its pending task, so calls closer
     * together than 250 ms end in a single loadList. Each call creates a new Timer with its own
     * thread. The task runs on that thread, so it hops to runOnUiThread before touching views. The
     * progress bar stays visible until the load finishes.
     */
    public final void scheduleReload() {
        progressBar.setVisibility(View.VISIBLE);
        if (filterTimer != null) {
            filterTimer.cancel();
        }
        filterTimer = new Timer();
        filterTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadList();
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                } catch (Exception e) {
                }
            }
        }, 250);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dism_truck_list_layout);
        // Temporary title; loadList replaces it on the first load.
        this.setTitle("Listado de Clientes (Calendario)");
        listView = (ListView) this.findViewById(R.id.listaClientes);
        filterInput = (EditText) this.findViewById(R.id.txtFiltro);
        countText = (TextView) this.findViewById(R.id.num_contactos);
        countText.setText(getString(R.string.loadingText));
        progressBar = (ProgressBar) findViewById(R.id.progressIndeter);
        progressBar.setVisibility(View.VISIBLE);


        // The open database goes to four static helpers in turn and is closed before the list is
        // set up. All of this runs synchronously on the main thread during onCreate.
        AuroraDbHelper dbAdapterHlpr = new AuroraDbHelper(this);
        SQLiteDatabase db = dbAdapterHlpr.getReadableDatabase();
        SqlQueries.countCalendarDays(db);
        DbQueries.deleteInactiveVisits(db);
        ScheduleQueries.deleteVisibleLines(db);
        ContactDao.deleteInactiveContacts(db);
        db.close();
        dbAdapterHlpr.close();

        SharedPreferences sharedpreferences = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        genEntCode = sharedpreferences.getString("GENENT_CODE", "");
        genSubCode = sharedpreferences.getString("GENSUB_CODE", "");
        visitScheduleCode = sharedpreferences.getString("SCHVIS_CODE", "");

        ImageButton btnQuitar = (ImageButton) findViewById(R.id.btnQuery);
        ImageButton btnEliminar = (ImageButton) findViewById(R.id.btnAction1);
        ImageButton btnInformacion = (ImageButton) findViewById(R.id.btnAction2);
        ImageButton btnTranslate = (ImageButton) findViewById(R.id.btnAction3);
        ImageButton btnSincronizar = (ImageButton) findViewById(R.id.btnAction4);


        // On recreation the saved scroll state is applied at once, before scheduleReload has set
        // any adapter.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("state");
            listView.onRestoreInstanceState(listState);
        }
        try {
            // A failure while creating the TextToSpeech engine is ignored and leaves tts null,
            // which onDestroy checks for.
            tts = new TextToSpeech(getApplicationContext(), new TtsInitListener3(this));
        } catch (Exception ex) {

        }
        // Each button listener receives this activity and an integer argument; their behaviour
        // lives in those listener classes.
        btnQuitar.setOnClickListener(new ActionClickListener2(DISP_TRUCK_CHECKLISTActivity.this, 2));
        btnEliminar.setOnClickListener(new ViewActionClickListener(DISP_TRUCK_CHECKLISTActivity.this, 2));
        btnInformacion.setOnClickListener(new ActionClickListener3(DISP_TRUCK_CHECKLISTActivity.this, 1));
        btnTranslate.setOnClickListener(new ClickListener(DISP_TRUCK_CHECKLISTActivity.this, 2));
        btnSincronizar.setOnClickListener(new ClickDispatcher(DISP_TRUCK_CHECKLISTActivity.this, 4));

        listView.setOnItemClickListener(new ItemClickListener(DISP_TRUCK_CHECKLISTActivity.this));
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        listView.setOnItemLongClickListener(new LongClickVibrateListener(DISP_TRUCK_CHECKLISTActivity.this, v));


        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cancelling in the before and during callbacks stops a pending load from firing
                // mid-edit. afterTextChanged then starts a fresh 250 ms wait.
                if (filterTimer != null) {
                    filterTimer.cancel();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (filterTimer != null) {
                    filterTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                progressBar.setVisibility(View.VISIBLE);
                scheduleReload();
            }
        });
        // Starts the first load, which runs 250 ms later on the UI thread, after onCreate has
        // returned.
        scheduleReload();
        listState = listView.onSaveInstanceState();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The three filter menu entries are consumed with no action; any other item goes to
            // the default handling.
            case R.id.contactosCalendario:
                return true;
            case R.id.contactosVisit:
                return true;
            case R.id.contactosRuta:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.schm_contact_filter_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saving here pairs with onResume, so coming back from another activity keeps the scroll
        // position.
        listState = listView.onSaveInstanceState();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }

    @Override
    public final void onDestroy() {
        // Cancelling keeps a pending loadList from touching the views of a destroyed activity. The
        // speech engine is shut down before the superclass teardown.
        if (filterTimer != null) {
            filterTimer.cancel();
        }
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

}
