/*
 * Reads active trucks for one entity code from SQLite and builds the SQL text for truck lists and
 * same-day check lists. findPlate, findTruck and listTrucks each run their query, read matching
 * rows, close the cursor and return. On any exception they print the trace and return what they
 * had built so far. listTrucks runs the text from buildListQuery, while buildCheckQuery only
 * returns text for the caller to run.
 */
package app.sales;

import android.database.Cursor;
import android.database.DatabaseUtils;

import app.core.DeviceUtils;

import java.util.ArrayList;

public final class TruckQueries extends Descriptor {
    /**
     * Both codes are bound as parameters and only the first matching row is read; with no match or
     * on an exception the initial empty string is returned.
     */
    public static String findPlate(android.database.sqlite.SQLiteDatabase conn,String genentCod,String trucCod){

        String vehicleRegistrationNumber = "";
        Cursor c;
        try {
            c = conn.rawQuery("SELECT DISTRU_CODE,DISTRU_NAME,DISTRU_PLATE FROM DISM_TRUCK WHERE DISTRU_STATE='A' AND GENENT_CODE=? AND DISTRU_CODE=?", new String[]{genentCod, trucCod});
        if (c.moveToNext()) {
            vehicleRegistrationNumber=c.getString(c.getColumnIndex("DISTRU_PLATE"));
       }
        c.close();
        }
        catch(Exception ex){
            ex.printStackTrace();

        }
        return vehicleRegistrationNumber;
    }
    /**
     * The inner join keeps only trucks that have a check row dated at DeviceUtils' start-of-day
     * value, filtered to transport code 'C' and sorted by name; sqlEscapeString quotes the entity
     * code.
     */
    public static String buildCheckQuery(String genentCod) {
        String query = "SELECT t.DISTRU_CODE,DISTRU_NAME,DISCCK_DATE,DISCCK_VALUE " +
                "FROM DISM_TRUCK t " +
                "inner JOIN DISP_TRUCK_CHK c on t.GENENT_CODE=c.GENENT_CODE and t.DISTRU_CODE=c.DISTRU_CODE " +
                "and DISCCK_DATE='" + DeviceUtils.getDateStartOfDay() + "' " +
                " WHERE DISTRU_STATE='A' AND t.GENENT_CODE=" + DatabaseUtils.sqlEscapeString(String.valueOf(genentCod)) + " ";
        query+=" AND DISTRA_CODE='C'";
        query+=" ORDER BY DISTRU_NAME ";
        return query;
    }
    /**
     * A new Descriptor is returned even when nothing matches; its label is set to DISTRU_CODE only
     * when a row is found.
     */
    public static Descriptor findTruck(android.database.sqlite.SQLiteDatabase conn, String genentCod, String trucCod){

        Descriptor truck = new Descriptor();
        Cursor c;
        try {
            c = conn.rawQuery("SELECT DISTRU_CODE,DISTRU_NAME,DISTRU_PLATE FROM DISM_TRUCK WHERE DISTRU_STATE='A' AND GENENT_CODE=? AND DISTRU_CODE=?", new String[]{genentCod, trucCod});
            if (c.moveToNext()) {
                truck.label = c.getString(c.getColumnIndex("DISTRU_CODE"));
                c.getString(c.getColumnIndex("DISTRU_NAME"));
                c.getString(c.getColumnIndex("DISTRU_PLATE"));
            }
            c.close();
        }
        catch(Exception ex){
            ex.printStackTrace();

        }
        return truck;
    }
    /**
     * Produces one Descriptor per row in name order, labelled with column 0 (DISTRU_CODE); rows
     * added before an exception are still returned.
     */
    public static ArrayList<Descriptor> listTrucks(android.database.sqlite.SQLiteDatabase conn, String genentCod, String transType){
        ArrayList<Descriptor> result = new ArrayList<>();
        Cursor c;
        try {
            c = conn.rawQuery(buildListQuery(genentCod,transType),null);
            while (c.moveToNext()) {
                Descriptor descriptor = new Descriptor();
                descriptor.label = c.getString(0);
                c.getString(1);

                result.add(descriptor);
            }
            c.close();
        }
        catch(Exception ex){
            ex.printStackTrace();

            ex.getMessage();
        }
        return result;
    }
    /**
     * distraCode must be non-null; an empty value drops the filter, while "C" appends AND
     * DISTRA_CODE='C'.
     */
    public static String buildListQuery(String genentCod,String distraCode){
        String sql = "SELECT t.DISTRU_CODE,DISTRU_NAME FROM DISM_TRUCK t  WHERE DISTRU_STATE='A' AND t.GENENT_CODE=" + DatabaseUtils.sqlEscapeString(String.valueOf(genentCod)) + " "+
                (distraCode.length()>0 ? " AND DISTRA_CODE="+DatabaseUtils.sqlEscapeString(distraCode) : "")+ " ORDER BY DISTRU_NAME ";
        return sql;
    }
}
