/*
 * Inserts or updates a row of SCHP_READER from a DocumentRecord, choosing between the two by how
 * many rows match the record's six key columns. saveReading counts matches through
 * DeviceUtils.countRows, using the clause from buildWhereClause. It inserts on zero matches,
 * updates the value, observation and image columns on exactly one match, and otherwise only logs.
 * Record fields map onto columns under different names, so the insert, the update and the where
 * clause must keep the same field-to-column pairing.
 */
package app.sales;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

/**
 * Saves one reading into SCHP_READER, matched on six record fields. Failures are appended to
 * errorLog instead of being thrown.
 */
public final class ReaderStore extends DocumentRecord {
    /**
     * Shared static text that this class only ever appends to, so it grows across calls and across
     * records.
     */
    public static String errorLog = "";

    public static boolean saveReading(DocumentRecord record, SQLiteDatabase database) {
        boolean success = false;
        // -1 means the count never completed. It stays -1 if countRows throws, which sends control
        // to the last branch.
        int matchCount = -1;
        try {
            String where=buildWhereClause(record);
            matchCount = DeviceUtils.countRows(database, "SCHP_READER", where);
        } catch (Exception e) {
            errorLog+="Excepcion contando: "+e;
        }
        if(matchCount==0){//procedo a insertar
            long rowId = -1;
            try{
                ContentValues row = new ContentValues();
                row.put("GENENT_CODE", record.docId );
                row.put("GENSUB_CODE", record.name );
                row.put("SCHVIS_CODE", record.path );
                row.put("SCHCON_CODE", record.contactCode );
                row.put("SCHREA_DATE", record.type );
                row.put("SCHREA_TYPE", record.checksum);
                row.put("SCHTAD_SINCE",(String)null);
                row.put("SCHREA_VER", (String)null);
                row.put("SCHREA_OBS", record.mimeType );
                row.put("SCHREA_IMG", record.content);
                row.put("SCHTAD_SINCE",(String)null);
                row.put("SCHREA_VALUE", record.pageCount);
                row.put("SCHREA_STATE",(String)null);

                // insertOrThrow throws instead of returning -1 on failure, so rowId stays -1 only
                // when the catch below runs.
                rowId=database.insertOrThrow("SCHP_READER",null,row);
            }catch (Exception e){
                e.printStackTrace();
                errorLog+=e;
            }
            if(rowId!=-1){
                success=true;
            }

        }else if(matchCount==1){
            //ya existe, procedo a actualizar...
            int rows = 0;
            try {
                ContentValues row = new ContentValues();
                row.put("SCHREA_VALUE", record.pageCount);
                row.put("SCHREA_OBS", record.mimeType );
                row.put("SCHREA_IMG", record.content );
                // Uses the same six-column clause as the count, so with one match exactly one row
                // should change. Success requires rows to equal 1.
                rows+=database.update("SCHP_READER", row, buildWhereClause(record), null);
            } catch (Exception e) {
                e.printStackTrace();
                errorLog+=e;
            }
            if(rows==1){
                success=true;
            }
        }else if(matchCount>1){
            errorLog+="Se ah detectado mas de un registro";
        }else if(matchCount==-1){
            errorLog+="Error al contar el registro";
        }
        return success;
    }

    /**
     * Each value is embedded as a quoted literal after escaping, so ab'c becomes 'ab''c'. A null
     * field becomes the text null through String.valueOf, so it matches only a stored string
     * 'null', never SQL NULL.
     */
    public static String buildWhereClause(DocumentRecord record) {
        String where=" GENENT_CODE = '"+escape(record.docId)+"' AND "
                +" GENSUB_CODE = '"+escape(record.name)+"' AND "
                +" SCHVIS_CODE = '"+escape(record.path)+"' AND "
                +" SCHCON_CODE = '"+escape(record.contactCode)+"' AND "
                +" SCHREA_DATE = '"+escape(record.type)+"' AND "
                +" SCHREA_TYPE = '"+escape(record.checksum)+"' ";
        return where;
    }

    // Doubles single quotes so a value cannot break out of its SQL literal
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

}
