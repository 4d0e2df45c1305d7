package app.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;

/** The order's pricing rules (ItemSalesDb.applyItemPromotions): price list, tax, manual discount, minimum margin, promotions. */
@RunWith(RobolectricTestRunner.class)
public class ItemSalesDbTest {

    private SQLiteDatabase db;

    static void insert(SQLiteDatabase db, String table, Object... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) cv.put((String) kv[i], String.valueOf(kv[i + 1]));
        db.insertOrThrow(table, null, cv);
    }

    private String one(String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    private void item(String code, double price, double cost, double maxDiscount, double minMargin) {
        insert(db, "INVM_ITEMS", "GENENT_CODE", "E01", "INVITM_CODE", code, "INVITM_NAME", code, "INVITM_PRICE", price, "INVITM_COST", cost,
                "INVITM_PDSCTMN", 0, "INVITM_PDSCTMX", maxDiscount, "INVITM_PMARGMN", minMargin, "INVGTH_CODE", "IVA", "INVITM_STATE", "A",
                "INVITM_BASECONV", 1, "INVITM_BASEPACK", 1, "INVFAM_CODE", "ABA");
    }

    /** Puts the item on the order at its listed price, as the search does, and prices it. */
    private TruckOrderDetail price(String code, double qty, double discountPercent) {
        if (ItemSalesDb.findItem("E01", "S01", "C001", code, db) == null) {
            double listed = Double.parseDouble(one("select coalesce(pl.INVIPL_PRICE,i.INVITM_PRICE) from INVM_ITEMS i left join INVM_ITMPRL pl"
                    + " on pl.INVITM_CODE=i.INVITM_CODE and pl.INVPRL_CODE='P01' where i.INVITM_CODE='" + code + "'"));
            TruckOrderDetail line = ItemSalesDb.createItem("E01", "S01", "C001", code, code, qty, listed, 0, 0, 0, 0, 0, 0, "IVA");
            ItemSalesDb.insertItem(line, db);
        }
        return ItemSalesDb.applyItemPromotions("E01", "S01", "C001", code, qty, "", "", "CON", discountPercent, 0, "V001", db,
                null, null, "", "", "", "", "", null, -1, -1, null, true);
    }

    private String line(String code) {
        return one("select INVITM_QTY||'|'||INVITM_PRICE||'|'||FACDSA_VDSCT||'|'||printf('%g',round(FACDSA_VTAX,2))||'|'||printf('%g',round(FACDSA_TOTAL,2)) from FACP_ITEMS where INVITM_CODE='" + code + "'");
    }

    @Before
    public void setUp() {
        db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        insert(db, "SCHM_CONTACT", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHCON_CODE", "C001", "SCHCON_NAME", "Tienda", "SCHCON_STATE", "A", "INVPRL_CODE", "P01");
        insert(db, "INVM_GTAXH", "INVGTH_CODE", "IVA", "INVGTH_NAME", "IVA 12%", "INVGTH_STATE", "A");
        insert(db, "INVM_GTAXD", "INVGTH_CODE", "IVA", "INVTAX_CODE", "T12", "INVGTD_ORDER", 1, "INVGTD_STATE", "A");
        insert(db, "INVM_TAX", "INVTAX_CODE", "T12", "INVTAX_NAME", "IVA", "INVTAX_VALUE", 12, "INVTAX_STATE", "A");
    }

    @Test
    public void priceListPriceAndTaxOfTheItemsTaxGroup() {
        item("A", 18.0, 12.0, 5, 5);
        insert(db, "INVM_ITMPRL", "GENENT_CODE", "E01", "INVITM_CODE", "A", "INVPRL_CODE", "P01", "INVIPL_PRICE", 17.5, "INVIPL_STATE", "A");
        assertNotNull(ItemSalesDb.lastError, price("A", 2, 0));
        // 2 x 17.50 of the contact's list P01, 12% IVA on 35.
        assertEquals("2|17.5|0|4.2|39.2", line("A"));
    }

    @Test
    public void taxExceptionOfTheContactDropsTheTax() {
        item("A", 10.0, 5.0, 10, 5);
        insert(db, "INVR_TAX_CONEXC", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHCON_CODE", "C001", "INVTAX_CODE", "T12", "INVITM_CODE", "A", "INVTCE_STATE", "A");
        assertNotNull(ItemSalesDb.lastError, price("A", 3, 0));
        assertEquals("3|10|0|0|30", line("A"));
    }

    @Test
    public void manualDiscountInsideTheItemsRangeIsTakenAndOutsideRefused() {
        item("A", 10.0, 5.0, 10, 5);
        assertNotNull(ItemSalesDb.lastError, price("A", 4, 10));
        // 10% of 40 off, tax on the 36 left.
        assertEquals("4|10|4|4.32|40.32", line("A"));
        assertNull(price("A", 4, 15));
        assertEquals("4|10|4|4.32|40.32", line("A"));
    }

    @Test
    public void discountBelowTheMinimumMarginIsDropped() {
        // Cost 4.60 of a 5.00 item with a 5% minimum margin: 10% off leaves 4.50 a unit, under cost.
        item("A", 5.0, 4.6, 10, 5);
        assertNull(price("A", 10, 10));
        assertEquals("10|5|0|6|56", line("A"));
    }

    @Test
    public void quantityConditionGivesItsPercent() {
        item("A", 15.0, 10.0, 10, 5);
        insert(db, "INVM_HPROMOTION", "GENENT_CODE", "E01", "INVHPR_ID", 1, "GENSUB_CODE", "S01", "INVHPR_SINCE", "2024-01-01 00:00:00",
                "INVHPR_UNTIL", "2030-12-31 23:59:59", "INVITM_CODE", "A", "INVHPR_TVALUE", "Q", "INVHPR_VMIN", 12, "INVHPR_VMAX", 9999,
                "INVHPR_TPROM", "D", "INVHPR_VPROM", 5, "INVHPR_PRIOR", 1, "INVHPR_STATE", "A");
        assertNotNull(ItemSalesDb.lastError, price("A", 11, 0));
        assertEquals("11|15|0|19.8|184.8", line("A"));
        assertNotNull(ItemSalesDb.lastError, price("A", 12, 0));
        // 5% of 180 off from 12 units on.
        assertEquals("12|15|9|20.52|191.52", line("A"));
    }

    /** Item A and an obligatory bonus promotion of 2 free units for each full step of minimum units. */
    private void obligatoryBonus(int minimum) {
        item("A", 5.0, 3.0, 10, 5);
        insert(db, "INVM_HPROMOTION", "GENENT_CODE", "E01", "INVHPR_ID", 2, "GENSUB_CODE", "S01", "INVHPR_SINCE", "2024-01-01 00:00:00",
                "INVHPR_UNTIL", "2030-12-31 23:59:59", "INVHPR_PRIOR", 2, "INVHPR_STATE", "A");
        insert(db, "INVM_DPROMOTION", "GENENT_CODE", "E01", "INVHPR_ID", 2, "INVDPR_LINE", 1, "INVDPR_STATE", "A", "INVDPR_SINCE", "2024-01-01 00:00:00",
                "INVDPR_UNTIL", "2030-12-31 23:59:59", "SCHCT3_CODE", "%", "INVITM_CODE", "A", "INVDPR_PDSCT", 0, "INVDPR_QTYMN", minimum, "INVDPR_QTYMX", 9999,
                "INVDPR_ORDER", 1, "INVDPR_TYPE", "B", "INVDPR_OBLIG", "Y", "INVDPR_EXCLU", "N", "INVDPR_STSCAL", "N", "INVDPR_HIDEPROM", 0);
        insert(db, "INVM_DPROM_ESC", "GENENT_CODE", "E01", "INVHPR_ID", 2, "INVDPR_LINE", 1, "INVDPE_LINE", 1, "INVDPE_SINCE", "2024-01-01 00:00:00",
                "INVDPE_UNTIL", "2030-12-31 23:59:59", "INVDPE_STATE", "A", "INVDPE_BONQTY", 2, "INVDPE_BONITM", "%");
    }

    @Test
    public void obligatoryBonusAddsFreeUnitsPerStep() {
        obligatoryBonus(24);
        assertNotNull(ItemSalesDb.lastError, price("A", 50, 0));
        // Two full steps of 24: 2 x 2 free units of the same item, kept under sequence -1 until the order is saved.
        assertEquals("A|A|4|-1", one("select INVITM_CODE||'|'||INVITP_CODE||'|'||FACDIP_ORDER||'|'||FACSEQ_SEQUENCY from FACP_DITMPROM"));
        assertEquals("1", one("select count(*) from FACP_DPOLPROM where INVDPR_TYPE='B'"));
    }

    @Test
    public void obligatoryBonusWithNoMinimumGivesNoFreeUnitsAndStillPricesTheLine() {
        obligatoryBonus(0);
        assertNotNull(ItemSalesDb.lastError, price("A", 50, 0));
        assertEquals("50|5|0|30|280", line("A"));
        assertEquals("0", one("select count(*) from FACP_DITMPROM"));
    }
}
