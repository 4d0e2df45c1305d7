package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;

/** Item info: the item's detail, stock per warehouse, features and price lists, from a price-list row. */
@RunWith(RobolectricTestRunner.class)
public class INVR_ITEM_INFOActivityTest {

    private static void insert(SQLiteDatabase db, String table, String... kv) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        db.insertOrThrow(table, null, row);
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(' ').append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void showsTheItemStockFeaturesAndPriceLists() throws Exception {
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        insert(db, "INVM_ITEMS", "GENENT_CODE", "E01", "INVITM_CODE", "ITM001", "INVITM_NAME", "Azucar blanca 1 lb", "INVITM_PRICE", "5",
                "INVITM_STK", "120", "INVITM_EAN", "7401234500011", "INVITM_STATE", "A");
        insert(db, "INVM_WH", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "INVWAH_CODE", "B01", "INVWAH_NAME", "Bodega Central", "INVWAH_STATE", "A");
        insert(db, "INVR_ITM_STK", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "INVITM_CODE", "ITM001", "INVWAH_CODE", "B01", "INVSTK_STOCK", "80", "INVSTK_STATE", "A");
        insert(db, "INVR_ITM_FEATURE", "GENENT_CODE", "E01", "INVITM_CODE", "ITM001", "INVFEA_CODE", "COLOR", "INVFEA_VALUE", "Blanco", "INVFEA_STATE", "A");
        insert(db, "INVM_PRCLST", "INVPRL_CODE", "P02", "INVPRL_NAME", "Lista mayorista", "INVPRL_STATE", "A");
        insert(db, "INVM_ITMPRL", "GENENT_CODE", "E01", "INVITM_CODE", "ITM001", "INVPRL_CODE", "P02", "INVIPL_PRICE", "4.6", "INVIPL_STATE", "A");

        Intent intent = new Intent().putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01").putExtra("INVITM_CODE", "ITM001");
        INVR_ITEM_INFOActivity screen = Robolectric.buildActivity(INVR_ITEM_INFOActivity.class, intent).setup().get();
        ListView sections = null;
        for (int i = 0; i < 20 && sections == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            if (content instanceof ListView) sections = (ListView) content;
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < sections.getAdapter().getCount(); i++) texts(sections.getAdapter().getView(i, null, sections), shown);
        String all = shown.toString();
        assertTrue(all, all.contains(" ITM001 Azucar blanca 1 lb"));
        assertTrue(all, all.contains(" 7401234500011"));
        assertTrue(all, all.contains(" Bodega Central 80.0"));
        assertTrue(all, all.contains(" COLOR Blanco"));
        assertTrue(all, all.contains(" Lista mayorista  4.60"));
    }
}
