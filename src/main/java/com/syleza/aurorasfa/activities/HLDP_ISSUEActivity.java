/*
 * Shows the HelpIssue rows for the contact passed in the launching intent, and runs the query
 * again on every change to the search box. onCreate reads the "contact" extra, loads the list
 * through loadSites and attaches the text watcher. loadSites opens its own database helper on each
 * call, binds an IssueAdapter and updates the count label. The ListView scroll state is held in
 * listState: it is captured on pause and on save-instance, stored under the Bundle key "state",
 * and applied again on resume and on restore. A result for request code 1 reloads the list and
 * closes this screen only when exactly one row remains; a result for request code 2 closes it at
 * once.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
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
import app.sales.ContactInfo;
import app.sales.HelpIssue;
import app.sales.ParcelableDocument;
import app.sales2.SqlQueries;
import app.ui.IssueAdapter;

import java.util.Locale;

// ================================================================
// Lists the records of the contact passed in the intent, filtered
// by the text typed in the search box.
// ================================================================
public class HLDP_ISSUEActivity extends Activity {
    public static final int defaultValue = 0;
    public ListView siteList;
    /**
     * Scroll and position snapshot from ListView.onSaveInstanceState. onCreate sets it from the
     * saved bundle or from the first load, so onResume normally finds it non-null.
     */
    public Parcelable listState;
    public EditText filterText;
    /**
     * Trimmed text of the search box as last seen by the watcher. An empty string means no filter.
     */
    public String filterValue = "";
    /**
     * Row count from the last successful loadSites. A failed query leaves the previous value in
     * place, because the catch block does not reset it.
     */
    public int siteCount = 0;
    public TextView siteCountText;
    /**
     * Read from the "contact" extra. If the intent lacks it, the field stays null, and the first
     * loadSites call in onCreate throws inside the try; the exception is shown as a toast.
     */
    public ContactInfo contact;

    // --- Lifecycle: restore list, wire search filter ---
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hldp_issue_layout);
        ParcelableDocument doc = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            doc = (ParcelableDocument)getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
            contact = (ContactInfo)getIntent().getExtras().getParcelable("contact");
        }
        siteList = (ListView)this.findViewById(R.id.listSite);
        filterText = (EditText)this.findViewById(R.id.txtFiltro);
        siteCountText = (TextView)this.findViewById(R.id.num_site);
        try {
            // A recreated instance gets its saved scroll state back before the first load.
            if(savedInstanceState!=null) {
                listState = savedInstanceState.getParcelable("state");
                siteList.onRestoreInstanceState(listState);
            }
            // The initial load uses the box's current trimmed text. Any exception here is reported
            // as a toast and does not close the screen.
            loadSites(this.contact.entityCode, this.contact.subsidiaryCode, this.contact.code, this.filterText.getText().toString().trim());
        } catch(Exception e ) {
            e.printStackTrace();
            DeviceUtils.showToast(this, "Error: " + e.getMessage());
        }
        siteList.requestFocus();
        siteList.setOnItemClickListener(new ListRowClickHandler(this, 2));
        filterText.addTextChangedListener(new TextWatcher() {
            // Each keystroke runs the query again, synchronously on the UI thread. Whitespace-only
            // input collapses to "", so both branches give the same result for blank text. For
            // example, "  ab " queries "ab".
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                String text = s.toString().trim();
                if(text.length()!=0) {
                    filterValue = text;
                } else {
                    filterValue = "";
                }
                loadSites(contact.entityCode, contact.subsidiaryCode, contact.code, filterValue);
            }
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            public void afterTextChanged(Editable arg0) {
            }
        });
        // Taking a snapshot after the first load gives onResume a state to apply even when there
        // was no saved bundle.
        listState = siteList.onSaveInstanceState();
        TrackingHelper.purgeInactiveRecords(this);
        DeviceUtils.syncOrientation(this);
    }

    // --- Database/UI load ---
    public final int loadSites(String entityCode, String subentCode, String contractCode, String searchTerm) {
        // A new helper is created on every call and closed at the end, so no connection outlives a
        // single load.
        AuroraDbHelper dbHelper = new AuroraDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            HelpIssue[] sites = SqlQueries.getHelpIssues(db, entityCode, subentCode, contractCode, searchTerm);
            IssueAdapter adapter = new IssueAdapter(this, sites);
            siteList.setAdapter(adapter);
            siteList.setFocusable(true);
            // The count is read back from the adapter. For example, 3 issues make the label show
            // 3.
            siteCount = siteList.getAdapter().getCount();
            // Locale.US keeps the number in ASCII digits whatever the device locale.
            siteCountText.setText(String.format(Locale.US, "Hay %d Sitios(s) para Sincronizar", new Object[] { siteCount }));
        } catch(Exception e ) {
            e.printStackTrace();
            DeviceUtils.showToast(this, "Error: " + e.getMessage());
        }
        // The close calls sit after the try, so they run both after success and after a caught
        // failure.
        db.close();
        dbHelper.close();
        return siteCount;
    }

    // --- Events: menu, back key, result ---
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        int remaining;
        switch(requestCode) {
        case 1: {
            // The list is reloaded with the box's current text before the result is checked, so
            // `remaining` is the count the user will see.
            remaining = loadSites(contact.entityCode, contact.subsidiaryCode, contact.code, filterText.getText().toString().trim());
            if(resultCode == Activity.RESULT_OK) {
                // Only a single remaining row closes the screen. For example, remaining == 2 with
                // RESULT_OK keeps it open and shows no message.
                if(remaining == 1) {
                    setResult(RESULT_OK, null);
                    finish();
                }
                return;
            }
            // A cancelled child shows the FinishText string. Any other result code only reloads.
            if(resultCode == Activity.RESULT_CANCELED) {
                DeviceUtils.showToast(this, this.getString(R.string.FinishText));
            }
            break;
        }
        case 2: {
            // Request code 2 ends this screen with RESULT_OK whatever resultCode the child
            // returned.
            setResult(RESULT_OK, null);
            finish();
            break;
        }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gen_back_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setResult and consumes the event, so the caller receives the
        // platform default of RESULT_CANCELED.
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
        // A fresh snapshot each time the screen leaves the foreground is what onResume applies
        // later.
        this.listState = siteList.onSaveInstanceState();
    }

    @Override
    public final void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // The key must match the one written in onSaveInstanceState.
        listState = state.getParcelable("state");
        siteList.onRestoreInstanceState(listState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returning to this screen, for example from a child activity, reapplies the last
        // snapshot.
        if(this.listState != null) {
            siteList.onRestoreInstanceState(this.listState);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A new snapshot is taken here instead of reusing the one from onPause, so the bundle
        // holds the position at the moment of saving.
        listState = siteList.onSaveInstanceState();
        outState.putParcelable("state", this.listState);
    }

}
