/*
 * Shows the rows that PromoEscalationQuery.findEscalations returns for one promotion header id and
 * line, both read from intent extras. The rows go into an InvoicePromotionAdapter together with
 * the entity, item, sub, contract and visit codes. The generic list layout's filter box is hidden,
 * so its watcher only fires when the text is changed in code. Row taps go to
 * EmptyItemClickListener.instance, and the options menu offers only a back action.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.EmptyItemClickListener;
import app.sales.PromoEscalationQuery;
import app.sales.TruckRecord;
import app.ui.InvoicePromotionAdapter;

import java.util.Locale;

// ================================================================
// Lists the rows of a given promotion header and line; the search
// box is hidden.
// ================================================================
public class INVM_DPROM_ESCActivity extends Activity {
    public ListView itemList;
    public String entityCode = "";
    public String subCode = "";
    public String contractCode = "";
    public String visitCode = "";
    public String itemCode = "";
    /**
     * -1 survives only when the intent has no extras at all. Bundle.getInt returns 0 for a missing
     * key, so a bundle without INVHPR_ID or INVDPR_LINE yields 0 instead.
     */
    public int headerId = -1;
    public int lineNumber = -1;
    public TextView countText;
    public static final int defaultValue = 0;

    // --- Lifecycle: load the rows for the line ---
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView; the platform throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.genericlist_activity_layout);
        itemList = (ListView)this.findViewById(R.id.listitems);
        final EditText filterText = (EditText)this.findViewById(R.id.txtFiltro);
        countText = (TextView)this.findViewById(R.id.numitems);
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            entityCode = extras.getString("GENENT_CODE");
            subCode = extras.getString("GENSUB_CODE");
            visitCode = extras.getString("SCHVIS_CODE");
            contractCode = extras.getString("SCHCON_CODE");
            itemCode = extras.getString("INVITM_CODE");
            headerId = extras.getInt("INVHPR_ID");
            lineNumber = extras.getInt("INVDPR_LINE");
        }
        itemList.setOnItemClickListener(EmptyItemClickListener.instance);
        filterText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // loadItems ignores the box text, so any change reloads the same rows.
                loadItems();
            }
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            public void afterTextChanged(Editable arg0) {
            }
        });
        filterText.setVisibility(View.GONE);
        loadItems();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gen_back_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Closes the database as soon as the query returns, because the rows are already in an array.
     * Returns 0 when an exception is thrown before the count is read.
     */
    public final int loadItems() {
        AuroraDbHelper dbHelper = new AuroraDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int itemCnt = 0;
        try {
            // load the rows for this promotion line
            TruckRecord[] rows = PromoEscalationQuery.findEscalations(db, entityCode, headerId, lineNumber);
            db.close();
            dbHelper.close();
            InvoicePromotionAdapter adapter = new InvoicePromotionAdapter(this, rows, entityCode, itemCode, subCode, contractCode, visitCode);
            itemList.setAdapter(adapter);
            itemCnt = itemList.getAdapter().getCount();
            // For example, 4 rows produce "  4 " followed by the itemsPromText string.
            countText.setText(String.format(Locale.US, "  %d %s", new Object[] { itemCnt, getString(R.string.itemsPromText) }));
        } catch(Exception e ) {
            e.printStackTrace();
            db.close();
            dbHelper.close();
            DeviceUtils.showToast(this, "Error: " + e.getMessage());
        }
        return itemCnt;
    }

    // --- Events: menu ---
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

}
