/*
 * Lists notification messages for the current customer, branch and visit, narrowed by the text in
 * the filter field. onCreate wires up the list and the filter, then reloadList does the work on
 * the first display and again on every edit. It reads the three codes from the APP_DATA
 * preferences, queries NotifyDao with the trimmed filter, and puts the results and their count on
 * screen.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.ItemClickListener2;

import app.ui.MessageNotifyAdapter;

import java.util.Locale;

import app.sales.SeriesEntry;
import app.sales.NotifyDao;

import app.database.AuroraDbHelper;

/**
 * Activity de lista para notificaciones
 *
 */
public class MSG_NOTIFY_LISTActivity extends Activity {
    public static final int ZERO = 0;

    public ListView listView;
    public TextView countView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.genericlist_activity_layout);

        listView = findViewById(R.id.listitems);
        final EditText filterText = findViewById(R.id.txtFiltro);

        countView = findViewById(R.id.numitems);

        listView.requestFocus();

        listView.setOnItemClickListener(new ItemClickListener2(this, ZERO));
        filterText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change in the filter text runs a fresh database query; reloadList reads the
                // field itself rather than s.
                reloadList();
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        reloadList();
    }


    public final void reloadList() {
        // A new helper and database are opened on each call and closed both on success and in the
        // catch branch.
        AuroraDbHelper dbHelper = new AuroraDbHelper(MSG_NOTIFY_LISTActivity.this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // se obtienen indicadores de cli/sucursal
            final SharedPreferences settings = getSharedPreferences("APP_DATA", MODE_PRIVATE);
            // Missing preferences give empty codes, which are passed to the query unchanged.
            final String CODE_ENT = settings.getString("GENENT_CODE", "");
            final String CODE_SUC = settings.getString("GENSUB_CODE", "");
            final String CODE_VIS = settings.getString("SCHVIS_CODE", "");

            String filter = ((EditText) findViewById(R.id.txtFiltro)).getText().toString().trim();
            SeriesEntry[] msgsNo = NotifyDao.listNotifications(CODE_ENT, CODE_SUC, CODE_VIS, filter, db);
            // se cierra db
            db.close();
            dbHelper.close();

            listView.setAdapter(new MessageNotifyAdapter(MSG_NOTIFY_LISTActivity.this, msgsNo));
            listView.setFocusable(true);

            // The count comes from the new adapter; for example 3 entries show "  3 Mensajes(s) ".
            int countEdit = listView.getAdapter().getCount();
            countView.setText(String.format(Locale.US, "  %d Mensajes(s) ", countEdit));

        } catch (Exception e) {
            e.printStackTrace();
            // A failure only shows a toast with the exception message; the screen stays open.
            DeviceUtils.showToast(MSG_NOTIFY_LISTActivity.this, "Error en MSGP_NOTIFY_ListActivity: " + e.getMessage());
            db.close();
            dbHelper.close();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedState)
    {
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, then still passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

}
