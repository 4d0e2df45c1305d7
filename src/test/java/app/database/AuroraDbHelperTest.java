package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuroraDbHelperTest {

    private static List<String> column(SQLiteDatabase db, String sql, int index) {
        List<String> values = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) values.add(c.getString(index));
        }
        return values;
    }

    @Test
    public void newDatabaseHasEveryTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new AuroraDbHelper(context).getWritableDatabase();
        List<String> tables = column(db, "SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT IN ('android_metadata','sqlite_sequence')", 0);
        // createTables swallows a failing statement, so a broken CREATE shows only as a missing table.
        assertEquals(163, tables.size());
        assertTrue(tables.containsAll(List.of("SCHM_VISITOR", "SCHM_PARAMETER", "FACP_HSALES", "MSGP_NOTIFY")));
        assertEquals(324, db.getVersion());
    }

    @Test
    public void upgradeAddsLaterColumns() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("AURORASFADROID.db"), null);
        old.execSQL("CREATE TABLE SCHM_CONTACT(GENENT_CODE varchar(15),SCHCON_CODE varchar(20))");
        old.execSQL("CREATE TABLE FACP_HSALES(GENENT_CODE varchar(15),FACSEQ_SEQUENCY integer)");
        old.setVersion(4);
        old.close();
        SQLiteDatabase db = new AuroraDbHelper(context).getWritableDatabase();
        assertEquals(324, db.getVersion());
        assertTrue(column(db, "PRAGMA table_info(SCHM_CONTACT)", 1).contains("SCHCON_IMG"));
        assertTrue(column(db, "PRAGMA table_info(FACP_HSALES)", 1).contains("GENCUR_CODE"));
    }
}
