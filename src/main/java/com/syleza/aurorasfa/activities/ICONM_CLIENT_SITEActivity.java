/*
 * Lists client sites from ICONM_CLIENT_SITE, filtered by the search box, and opens
 * AuroraSyncActivity for a site with request code 1. onCreate restores the scroll state and calls
 * refreshSites; on a fresh start with exactly one listed site, it opens the sync screen for that
 * site directly. refreshSites counts the whole table, seeds a default row through
 * insertDefaultSite when the count is 0, then lists the rows from ClientSiteQueries.getSites with
 * filterValue in a ClientSiteAdapter. When the sync screen returns RESULT_OK and one site remains,
 * this screen also finishes with RESULT_OK; a result for request code 2 finishes it at once.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.ListRowClickHandler;
import app.ui.ClientSiteAdapter;
import app.model.ClientSite;
import app.queries.ClientSiteQueries;

import java.util.Locale;

// ================================================================
// Lists the synchronization sites stored in ICONM_CLIENT_SITE,
// filtered by the search box, and opens the sync screen for a site.
// ================================================================
public class ICONM_CLIENT_SITEActivity extends Activity {
    public ListView siteList;
    public Parcelable listState;
    /**
     * Shared by the watcher, refreshSites and the single-site lookup in onCreate. It is "" on a
     * fresh start, so that lookup runs unfiltered.
     */
    public String filterValue = "";
    public int siteCount = 0;
    public TextView siteCountText;
    /**
     * Sentinel for an empty table in refreshSites: a count equal to it triggers seeding.
     */
    public static final int defaultValue = 0;

    // --- Lifecycle: restore list, wire search filter ---
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iconm_client_site_layout);
        setTitle("Sitios de Sincronizacion");

        siteList = (ListView)this.findViewById(R.id.listSite);
        final EditText filterText = (EditText)this.findViewById(R.id.txtFiltro);
        siteCountText = (TextView)this.findViewById(R.id.num_site);
        int value;
        try {
            if(savedInstanceState!=null) {
                listState = savedInstanceState.getParcelable("state");
                siteList.onRestoreInstanceState(listState);
            }
            value = refreshSites();
            // This only happens on a fresh launch, so a recreated instance does not open the sync
            // screen again. The count may be 1 because of the default row just seeded into an
            // empty table.
            if(savedInstanceState == null && value == 1) {
                // auto-open the single site
                AuroraDbHelper dbHelper = new AuroraDbHelper(this);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                try {
                    // The lookup uses the same filterValue as the count, so sites[0] is the single
                    // listed row. The length check covers the table changing between the two
                    // queries.
                    ClientSite[] sites = ClientSiteQueries.getSites(db, filterValue);
                    if(sites.length > 0) {
                        // The site's coverCode and address become the ICOVER_CODE and
                        // ICOCLI_ADDRESS extras.
                        openSyncActivity(sites[0].coverCode, sites[0].address);
                    }
                } catch(Exception e ) {
                    e.printStackTrace();
                    DeviceUtils.showToast(this, "Error: " + e.getMessage());
                }
                db.close();
                dbHelper.close();
            }
        } catch(Exception e ) {
            e.printStackTrace();
            DeviceUtils.showToast(this, "Error: " + e.getMessage());
        }
        siteList.requestFocus();
        siteList.setOnItemClickListener(new ListRowClickHandler(this, 3));

        filterText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                String text = s.toString().trim();
                if(text.length()!=0) {
                    filterValue = text;
                } else {
                    filterValue = "";
                }
                refreshSites();
            }
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            public void afterTextChanged(Editable arg0) {
            }
        });
        listState = siteList.onSaveInstanceState();
        TrackingHelper.purgeInactiveRecords(this);
        DeviceUtils.syncOrientation(this);
    }

    // --- Database/UI load ---
    public final void insertDefaultSite() {
        AuroraDbHelper dbHelper = new AuroraDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            int recordCount = DeviceUtils.countRows(db, "ICONM_CLIENT_SITE", "ICOCLI_CODE=0");
            if(recordCount == 0) {
                db.execSQL("insert into ICONM_CLIENT_SITE(ICOCLI_CODE,ICOCLI_NAME,ICOCLI_ADDRESS,ICOVER_CODE,ICOUSE_CODE,ICOCLI_TYPE,ICOCLI_STATE) values (0,'DefaultSite','','DEFAULT','',7,'A')");
            }
        } catch(Exception e ) {
            e.printStackTrace();
            DeviceUtils.showToast(this, "Error: " + e.getMessage());
        }
        db.close();
        dbHelper.close();
    }

    /**
     * The flags bring an existing AuroraSyncActivity to the front instead of stacking a new one.
     * Request code 1 sends its result to the case 1 branch of onActivityResult.
     */
    public final void openSyncActivity(String version, String address) {
        Intent intent = new Intent(this, AuroraSyncActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("ICOVER_CODE", version);
        intent.putExtra("ICOCLI_ADDRESS", address);
        startActivityForResult(intent, 1);
    }

    public final int refreshSites() {
        AuroraDbHelper dbHelper = new AuroraDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Starting at -1 means a failed COUNT query can never equal defaultValue, so a query error
        // skips seeding.
        int rowCount = -1;
        try {
            // The count covers the whole table, not the filtered list. For example, an empty table
            // gives 0, a default row is seeded, and the list then shows 1 row.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM ICONM_CLIENT_SITE", null);
            if(cursor.moveToNext()) {
                rowCount = cursor.getInt(0);
            }
            cursor.close();
        } catch(Exception e ) {
            e.printStackTrace();
            String exceptionMessage = e.getMessage();
        }
        try {
            // seed a default site when the table is empty
            if(rowCount == defaultValue) {
                insertDefaultSite();
            }
            // Listing applies filterValue, so siteCount and the label reflect the filtered rows,
            // not the table size.
            ClientSite[] sites = ClientSiteQueries.getSites(db, filterValue);
            ClientSiteAdapter adapter = new ClientSiteAdapter(this, sites);
            siteList.setAdapter(adapter);
            siteList.setFocusable(true);
            siteCount = siteList.getAdapter().getCount();
            siteCountText.setText(String.format(Locale.US, "Hay %d Sitios(s) para Sincronizar", new Object[] { siteCount }));
        } catch(Exception e ) {
            e.printStackTrace();
            DeviceUtils.showToast(this, "Error: " + e.getMessage());
        }
        db.close();
        dbHelper.close();
        return siteCount;
    }

    // --- Events: menu, back key, result ---
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        case 1:
            // The list is reloaded after the sync screen returns. With RESULT_OK and a single
            // remaining site, for example only the default row, this screen closes; otherwise it
            // stays open with no message.
            int siteCnt = refreshSites();
            if(resultCode == Activity.RESULT_OK) {
                if(siteCnt == 1) {
                    setResult(RESULT_OK, null);
                    finish();
                }
                return;
            }
            // A cancelled sync shows the ProceesCancelText string.
            if(resultCode == Activity.RESULT_CANCELED) {
                DeviceUtils.showToast(this, this.getString(R.string.ProceesCancelText));
            }
            break;
        case 2:
            // Request code 2 closes this screen with RESULT_OK whatever the child returned.
            setResult(RESULT_OK, null);
            finish();
            break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gen_back_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setting a result and consumes the key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if(itemId == R.id.actionBack) {
			finish();
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The snapshot taken here is the one onResume applies when the screen returns.
        this.listState = siteList.onSaveInstanceState();
    }

    @Override
    public final void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // After applying the saved scroll state, the list is rebuilt so the rows and the count
        // label match the current table.
        listState = state.getParcelable("state");
        siteList.onRestoreInstanceState(listState);
        refreshSites();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Applies the most recent snapshot when the screen comes back to the foreground.
        if(this.listState != null) {
            siteList.onRestoreInstanceState(this.listState);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fresh snapshot is stored under the same "state" key that onCreate and
        // onRestoreInstanceState read.
        listState = siteList.onSaveInstanceState();
        outState.putParcelable("state", this.listState);
    }

}
