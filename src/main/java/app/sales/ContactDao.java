package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.core.DeviceUtils;
import app.core.GeoPoint;

/**
 * Static queries over SCHM_CONTACT and its related tables. Every cursor is closed before
 * returning, and most lookups return null, zero or an empty GeoPoint when no row matches.
 */
public final class ContactDao extends ContactRecord {

    /**
     * Error text only ever accumulates. Each failing call appends its message, and nothing in this
     * class resets it.
     */
    public static String lastError = "";

    public static int countTodayTasks(SQLiteDatabase db, String entityCode, String subsidiaryCode, String visitCode, String contactCode, String managementCode) {
        int count = 0;
        // The day matches only if DeviceUtils.getCurrentDate() returns the same yyyy-MM-dd form
        // that strftime produces. The other five keys are bound as parameters.
        String strsql = "SELECT count(*) from SCHP_TASK_AUD_HEAD where strftime('%Y-%m-%d',SCHTAH_SINCE)='" + DeviceUtils.getCurrentDate() + "'  AND GENENT_CODE=? AND GENSUB_CODE=? AND SCHVIS_CODE=? AND SCHCON_CODE=? AND SCHMAN_CODE=? ";
        Cursor mCursor = db.rawQuery(strsql, new String[]{entityCode, subsidiaryCode, visitCode, contactCode, managementCode});

        // COUNT(*) always returns one row, so a missing row leaves 0.
        if (mCursor.moveToNext()) {
            count = mCursor.getInt(0);
        }

        mCursor.close();
        return count;
    }


    public static int countContacts(SQLiteDatabase db) {
        int x = 0;
        try {
            Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM SCHM_CONTACT", null);
            //mCursor.getCount() devuelve el numero de filas retornadas, no el valor de COUNT
            //si se usa, siempre será 1
            if (mCursor.moveToNext()) {
                x = mCursor.getInt(0);
            }
            mCursor.close();
        } catch (Exception e) {
            lastError = lastError + "Excepcion contando: " + e;
            // -1 distinguishes a failed query from an empty table, which returns 0.
            x = -1;
        }
        return x;
    }


    public static boolean deleteInactiveContacts(SQLiteDatabase db) {
        boolean deleted = false;
        try {
            // Rows with any state other than 'A' are removed. A NULL state makes the comparison
            // NULL, so those rows are kept.
            String strsql = "DELETE FROM SCHM_CONTACT WHERE SCHCON_STATE<>'A'";
            db.execSQL(strsql);
            // True means the statement ran, not that any row was deleted.
            deleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            lastError = lastError + e;
            deleted = false;
        }
        return deleted;
    }


    //mode = 0, contactos de la visita agendados hoy en el calendario (SCHP_CALENDAR)
    //mode = 1, todos los contactos de la visita, sin usar el calendario
    //mode = 2, como el modo 1, pero solo contactos con una tarea registrada hoy en SCHP_TASK_AUD_HEAD
    //applyCanOrder = 1, solo contactos con deuda activa mayor a cero
    public static String buildContactQuery(
            String genent, String gensub, String schvis, String schman, String query, int mode, int applyCanOrder) {

        // Each key has its quotes doubled before being placed inside '...' literals. A null key
        // stays null, and concatenation then turns it into the text null.
        genent = escapeLiteral(genent);
        gensub = escapeLiteral(gensub);
        schvis = escapeLiteral(schvis);
        schman = escapeLiteral(schman);

        if (query.length() > 0) {
            // se escapan las comillas simples del texto buscado
            String search = query.replace("'", "''");
            // Only quotes are doubled. A % or _ typed by the user still acts as a LIKE wildcard.
            // An empty search adds no filter, and a null search throws at length().
            query = " AND (c.SCHCON_NAME LIKE '%" + search + "%' OR c.SCHCON_CODE LIKE '%" + search + "%' OR c.SCHCON_NIT LIKE '%" + search + "%' OR c.SCHCON_ADDRESS LIKE '%" + search + "%' OR c.SCHCON_IDREF LIKE '%" + search + "%') ";
        }

        if (mode == 2) {
            // This day comes from DeviceUtils.getCurrentDate(), the same local date that
            // countTodayTasks uses.
            query += " AND C.SCHCON_CODE in (SELECT SCHCON_CODE from SCHP_TASK_AUD_HEAD h where h.GENENT_CODE=c.GENENT_CODE and h.GENSUB_CODE=c.GENSUB_CODE and h.SCHCON_CODE=c.SCHCON_CODE AND strftime('%Y-%m-%d',SCHTAH_SINCE)='" + DeviceUtils.getCurrentDate() + "' )";
        }

        if (applyCanOrder == 1) {
            // Keeps only contacts with at least one debt in state 'A' whose value is above zero.
            query += " AND C.SCHCON_CODE in (SELECT SCHCON_CODE from CXCP_DEBT h where h.GENENT_CODE=c.GENENT_CODE and h.GENSUB_CODE=c.GENSUB_CODE and h.SCHCON_CODE=c.SCHCON_CODE AND CXCDEB_STATE='A' AND CXCDEB_VALUE >0 ) ";
        }

        if (schman != null && schman.length() > 0) {
            // Management filtering is on the lmvl alias so it applies to both UNION branches. An
            // empty or null code adds no filter.
            query = query + " and lmvl.SCHMAN_CODE='" + schman + "' ";
        }

        String cont = "";

        //en modo 0 se obtienen los contactos agendados hoy en el calendario
        if (mode == 0) {
            // The UNION merges contacts reached through their location (SCHR_LOCMAN_VISLIN) with
            // contacts reached through a group (SCHR_GRPCON). Identical rows from both paths
            // collapse into one. The trailing ORDER BY sorts the whole union by name. The extra
            // filter text is appended to both branches, so it may only use the aliases c, lmvl, m
            // and l, which exist in each. The day is the device's local date from
            // date('now','localtime').
            cont = "SELECT c.SCHCON_CODE,c.SCHCON_NIT,c.SCHCON_NAME,c.SCHCON_ADDRESS,c.SCHCON_PHONE,c.SCHLOC_CODE,"
                    + "lmvl.SCHMAN_CODE, lmvl.SCHLIN_CODE, m.SCHMAN_NAME, l.SCHLIN_NAME,"
                    + "c.SCHCON_IMG,coalesce(cal.SCHCAL_LON,c.SCHCON_LON) as SCHCON_LON,coalesce(cal.SCHCAL_LAT,c.SCHCON_LAT) as SCHCON_LAT,cal.SCHCAL_DATE,cal.SCHCAL_OBS,c.SCHCON_IDREF "
                    + "FROM SCHM_CONTACT c "
                    //aquí se asegura que se está tomando la visita y vendedor
                    + "inner join SCHR_LOCMAN_VISLIN lmvl on c.GENENT_CODE = lmvl.GENENT_CODE AND c.GENSUB_CODE = lmvl.GENSUB_CODE   and c.SCHLOC_CODE = lmvl.SCHLOC_CODE "
                    + "inner join SCHR_MAN_VIS_LIN mvl on mvl.GENENT_CODE = lmvl.GENENT_CODE AND mvl.GENSUB_CODE = lmvl.GENSUB_CODE   AND mvl.SCHMAN_CODE = lmvl.SCHMAN_CODE AND mvl.SCHLIN_CODE = lmvl.SCHLIN_CODE   AND mvl.SCHVIS_CODE = lmvl.SCHVIS_CODE "
                    + "inner join SCHM_MANAGEMENT m on mvl.SCHMAN_CODE = m.SCHMAN_CODE "
                    + "inner join SCHM_LINE l  on mvl.SCHLIN_CODE = l.SCHLIN_CODE "
                    /*
                    filtramos por la fecha para tener el estado del contacto por cada ruta
                    */
                    + "inner join SCHP_CALENDAR cal on cal.GENENT_CODE=lmvl.GENENT_CODE AND cal.GENSUB_CODE=lmvl.GENSUB_CODE AND cal.SCHMAN_CODE=lmvl.SCHMAN_CODE AND cal.SCHLIN_CODE=lmvl.SCHLIN_CODE AND cal.SCHVIS_CODE = lmvl.SCHVIS_CODE AND cal.SCHCON_CODE = c.SCHCON_CODE "
                    + "WHERE c.SCHCON_STATE='A' AND mvl.SCHMVL_STATE='A' and lmvl.SCHLMV_STATE='A' AND m.SCHMAN_STATE = 'A' AND l.SCHLIN_STATE='A'  "
                    + "AND c.GENENT_CODE='" + genent + "' AND c.GENSUB_CODE='" + gensub + "' "
                    + "AND lmvl.SCHVIS_CODE='" + schvis + "' AND strftime('%Y-%m-%d',cal.SCHCAL_DATE)=date('now','localtime') AND cal.SCHCAL_STATE='A'"
                    + ""
                    + query + " union "
                    + "SELECT c.SCHCON_CODE, c.SCHCON_NIT, c.SCHCON_NAME, c.SCHCON_ADDRESS, c.SCHCON_PHONE,c.SCHLOC_CODE, "
                    + "lmvl.SCHMAN_CODE, lmvl.SCHLIN_CODE, m.SCHMAN_NAME,l.SCHLIN_NAME,"
                    + "c.SCHCON_IMG,coalesce(cal.SCHCAL_LON,c.SCHCON_LON) as SCHCON_LON,coalesce(cal.SCHCAL_LAT,c.SCHCON_LAT) as SCHCON_LAT,cal.SCHCAL_DATE,cal.SCHCAL_OBS,c.SCHCON_IDREF "
                    + "FROM SCHM_CONTACT c "
                    + "inner join SCHR_GRPCON mvl on c.GENENT_CODE=mvl.GENENT_CODE AND c.GENSUB_CODE=mvl.GENSUB_CODE AND c.SCHCON_CODE=mvl.SCHCON_CODE "
                    + "inner join SCHR_GRPMAN_VISLIN lmvl on lmvl.GENENT_CODE=mvl.GENENT_CODE AND lmvl.GENSUB_CODE=mvl.GENSUB_CODE AND lmvl.SCHGRP_CODE=mvl.SCHGRP_CODE  "
                    + "inner join SCHM_MANAGEMENT m on lmvl.SCHMAN_CODE=m.SCHMAN_CODE "
                    + "inner join SCHM_LINE l on lmvl.SCHLIN_CODE=l.SCHLIN_CODE "
                    + "inner join SCHP_CALENDAR cal on cal.GENENT_CODE=lmvl.GENENT_CODE AND cal.GENSUB_CODE=lmvl.GENSUB_CODE AND cal.SCHMAN_CODE=lmvl.SCHMAN_CODE AND cal.SCHLIN_CODE=lmvl.SCHLIN_CODE AND cal.SCHVIS_CODE = lmvl.SCHVIS_CODE AND cal.SCHCON_CODE = c.SCHCON_CODE "
                    + "where SCHGMV_STATE='A' AND SCHCON_STATE='A' AND m.SCHMAN_STATE='A' AND l.SCHLIN_STATE='A' and SCHGRC_STATE='A'  "
                    + "AND c.GENENT_CODE='" + genent + "' AND c.GENSUB_CODE='" + gensub + "' "
                    + "AND  lmvl.SCHVIS_CODE='" + schvis + "' AND strftime('%Y-%m-%d',cal.SCHCAL_DATE)=date('now','localtime') AND cal.SCHCAL_STATE='A'"
                    + "" + query
                    + " ORDER BY c.SCHCON_NAME ASC ";
            //en modo 1 y 2 se obtienen todos los contactos de la visita, sin usar el calendario
        } else if (mode == 1 || mode == 2) {
            // Columns 13 and 14 are filled with the constants '1900-01-01' and '' so both UNION
            // branches keep the same 16 columns as mode 0. Callers read column 14 as the
            // observation in every mode.
            cont = "SELECT c.SCHCON_CODE,c.SCHCON_NIT,c.SCHCON_NAME,c.SCHCON_ADDRESS,c.SCHCON_PHONE,c.SCHLOC_CODE,"
                    + "lmvl.SCHMAN_CODE, lmvl.SCHLIN_CODE, m.SCHMAN_NAME, l.SCHLIN_NAME,c.SCHCON_IMG,c.SCHCON_LON,c.SCHCON_LAT,'1900-01-01','',c.SCHCON_IDREF "
                    + "FROM SCHM_CONTACT c "
                    + "inner join SCHR_LOCMAN_VISLIN lmvl on c.GENENT_CODE = lmvl.GENENT_CODE AND c.GENSUB_CODE = lmvl.GENSUB_CODE   and c.SCHLOC_CODE = lmvl.SCHLOC_CODE "
                    + "inner join SCHR_MAN_VIS_LIN mvl on mvl.GENENT_CODE = lmvl.GENENT_CODE AND mvl.GENSUB_CODE = lmvl.GENSUB_CODE   AND mvl.SCHMAN_CODE = lmvl.SCHMAN_CODE AND mvl.SCHLIN_CODE = lmvl.SCHLIN_CODE   AND mvl.SCHVIS_CODE = lmvl.SCHVIS_CODE "
                    + "inner join SCHM_MANAGEMENT m on mvl.SCHMAN_CODE = m.SCHMAN_CODE "
                    + "inner join SCHM_LINE l  on mvl.SCHLIN_CODE = l.SCHLIN_CODE  "
                    + "WHERE c.SCHCON_STATE='A' AND mvl.SCHMVL_STATE='A' and lmvl.SCHLMV_STATE='A' AND m.SCHMAN_STATE = 'A' AND l.SCHLIN_STATE='A'  "
                    + "AND c.GENENT_CODE='" + genent + "' AND c.GENSUB_CODE='" + gensub + "' "
                    + "AND  lmvl.SCHVIS_CODE='" + schvis + "' "
                    + ""
                    + query + " union "
                    + "SELECT c.SCHCON_CODE, c.SCHCON_NIT, c.SCHCON_NAME, c.SCHCON_ADDRESS, c.SCHCON_PHONE,c.SCHLOC_CODE, lmvl.SCHMAN_CODE, lmvl.SCHLIN_CODE, m.SCHMAN_NAME,l.SCHLIN_NAME,c.SCHCON_IMG,c.SCHCON_LON,c.SCHCON_LAT,'1900-01-01','',c.SCHCON_IDREF "
                    + "FROM SCHM_CONTACT c inner join SCHR_GRPCON mvl on c.GENENT_CODE=mvl.GENENT_CODE AND c.GENSUB_CODE=mvl.GENSUB_CODE AND c.SCHCON_CODE=mvl.SCHCON_CODE "
                    + "inner join SCHR_GRPMAN_VISLIN lmvl on lmvl.GENENT_CODE=mvl.GENENT_CODE AND lmvl.GENSUB_CODE=mvl.GENSUB_CODE AND lmvl.SCHGRP_CODE=mvl.SCHGRP_CODE  "
                    + "inner join SCHM_MANAGEMENT m on lmvl.SCHMAN_CODE=m.SCHMAN_CODE "
                    + "inner join SCHM_LINE l on lmvl.SCHLIN_CODE=l.SCHLIN_CODE "
                    + "where SCHGMV_STATE='A' AND SCHCON_STATE='A' AND m.SCHMAN_STATE='A' AND l.SCHLIN_STATE='A' and SCHGRC_STATE='A'  "
                    + "AND c.GENENT_CODE='" + genent + "' AND c.GENSUB_CODE='" + gensub + "' "
                    + "AND  lmvl.SCHVIS_CODE='" + schvis + "' "
                    + "" + query
                    + " ORDER BY c.SCHCON_NAME ASC ";

        }

        // Any mode other than 0, 1 or 2 returns an empty string.
        return cont;
    }


    /**
     * mode es descrito en buildContactQuery()
     */
    public static ContactRecord[] loadContacts(SQLiteDatabase db, String entityCode, String subsidiaryCode, String visitCode, String search, int mode) {

        // No management filter and no debt filter, so this lists every contact of the visit
        // allowed by mode.
        String cont = buildContactQuery(entityCode, subsidiaryCode, visitCode, "", search, mode, 0);
        Cursor mCursor = db.rawQuery(cont, null);
        // The array is sized from the row count. When there are no rows the method returns null,
        // not an empty array.
        int size = mCursor.getCount();
        ContactRecord[] contacts = null;
        if (size > 0) {
            contacts = new ContactRecord[size];
            int i = 0;
            while (mCursor.moveToNext()) {
                contacts[i] = new ContactRecord();
                contacts[i].entityCode = entityCode;
                contacts[i].subsidiaryCode = subsidiaryCode;
                contacts[i].code = DeviceUtils.toStringSafe(mCursor.getString(0));
                contacts[i].nit = DeviceUtils.toStringSafe(mCursor.getString(1));
                contacts[i].name = DeviceUtils.toStringSafe(mCursor.getString(2));
                contacts[i].address = DeviceUtils.toStringSafe(mCursor.getString(3));
                contacts[i].phone = DeviceUtils.toStringSafe(mCursor.getString(4));
                contacts[i].locationCode = DeviceUtils.toStringSafe(mCursor.getString(5));
                contacts[i].managementCode = DeviceUtils.toStringSafe(mCursor.getString(6));
                contacts[i].lineCode = DeviceUtils.toStringSafe(mCursor.getString(7));
                contacts[i].managementName = DeviceUtils.toStringSafe(mCursor.getString(8));
                contacts[i].lineName = DeviceUtils.toStringSafe(mCursor.getString(9));
                contacts[i].image = mCursor.getBlob(10);
                // In mode 0 the coordinates come from the calendar entry when present and fall
                // back to the contact's own coordinates.
                contacts[i].longitude = mCursor.getDouble(11);
                contacts[i].latitude = mCursor.getDouble(12);
                // Column 13, the calendar date, is skipped. The observation is column 14: the
                // calendar note in mode 0, or an empty string in modes 1 and 2.
                contacts[i].observation = DeviceUtils.toStringSafe(mCursor.getString(14));
                contacts[i].idRef = DeviceUtils.toStringSafe(mCursor.getString(15));
                i++;
            }
        }
        mCursor.close();
        return contacts;
    }

    /**
     * Objetivo:
     * Obtener la latitud y longitud de las coordenadas de un contacto
     *
     * @param entityCode     Generico del contacto
     * @param subsidiaryCode Genecifico del contacto
     * @param contactCode    Codigo del contacto
     * @param db             DB
     * @return location
     * ---Listado SQL---
     * 1- Obtener el la latitud y longitud de las coordenadas del contacto
     * SELECT SCHCON_LAT,SCHCON_LON FROM SCHM_CONTACT
     * ---WHERE:---
     * GENENT_CODE
     * GENSUB_CODE
     * SCHCON_CODE
     * ---Flujo---
     * 1- Armar una clausula keyWhere con las llaves del contacto
     */
    public static GeoPoint loadLocation(String entityCode, String subsidiaryCode, String contactCode, SQLiteDatabase db) {
        GeoPoint location = new GeoPoint();
        location.latitude = 0.0d;
        location.longitude = 0.0d;
        try {
            String keyWhere = " GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=?";
            //busco si el contacto ya tiene las coordenadas en la tabla de contatos
            String consulta = "SELECT SCHCON_LAT,SCHCON_LON FROM SCHM_CONTACT WHERE " + keyWhere + " AND SCHCON_LAT<>0 AND SCHCON_LON <>0 ";
            Cursor mCursor = db.rawQuery(consulta, new String[]{entityCode, subsidiaryCode, contactCode});
            if (mCursor.moveToNext()) {
                location.latitude = mCursor.getDouble(0);
                location.longitude = mCursor.getDouble(1);
            }
            mCursor.close();
        } catch (Exception e) {
            // A failure is recorded but still returns the 0, 0 location.
            lastError = lastError + "Excepcion contando: " + e;
        }
        return location;

    }


    /**
     * Objetivo:
     * Obtener el código de lista de precios del contacto cargado
     *
     * @param entityCode     Generico del contacto
     * @param subsidiaryCode Genecifico del contacto
     * @param contactCode    Codigo del contacto
     * @param db             DB
     * @return priceListCode con el código de lista
     * ---Listado SQL---
     * 1- Obtener el código de lista del contacto cargado
     * SELECT INVPRL_CODE FROM SCHM_CONTACT
     * ---WHERE:---
     * GENENT_CODE
     * GENSUB_CODE
     * SCHCON_CODE
     * ---Flujo---
     * 1- Armar una clausula keyWhere con buildKeyClause()
     */
    public static String loadPriceListCode(String entityCode, String subsidiaryCode, String contactCode, SQLiteDatabase db) {
        String priceListCode = null;
        try {
            String keyWhere = buildKeyClause(entityCode, subsidiaryCode, contactCode);
            String consulta = "SELECT INVPRL_CODE FROM SCHM_CONTACT WHERE  " + keyWhere;
            Cursor mCursor = db.rawQuery(consulta, null);
            if (mCursor.moveToNext()) {
                // Returns null both when the contact is missing and when the stored code is NULL.
                // On an exception null is returned and the error is appended.
                priceListCode = mCursor.getString(0);
            }
            mCursor.close();
        } catch (Exception e) {
            lastError = lastError + "Excepcion contando: " + e;
        }
        return priceListCode;
    }


    /**
     * Objetivo:
     * Obtener la imagen del contacto cargado
     *
     * @param entityCode     Generico del contacto
     * @param subsidiaryCode Genecifico del contacto
     * @param contactCode    Codigo del contacto
     * @param db             DB
     * @return image con la imagen
     * ---Listado SQL---
     * 1- Obtener la imagen del contacto cargado
     * SELECT SCHCON_IMG FROM SCHM_CONTACT
     * ---WHERE:---
     * GENENT_CODE
     * GENSUB_CODE
     * SCHCON_CODE
     * SCHCON_IMG IS NOT NULL
     * ---Flujo---
     * 1- Armar una clausula keyWhere con buildKeyClause()
     */
    public static byte[] loadContactImage(String entityCode, String subsidiaryCode, String contactCode, SQLiteDatabase db) {

        byte[] image = null;
        try {
            // The IS NOT NULL condition makes a missing contact and a contact without an image
            // both return null.
            String sqlsearch = buildKeyClause(entityCode, subsidiaryCode, contactCode) + " AND SCHCON_IMG IS NOT NULL";
            String consulta = "SELECT SCHCON_IMG FROM SCHM_CONTACT WHERE " + sqlsearch;
            Cursor mCursor = db.rawQuery(consulta, null);
            if (mCursor.moveToNext()) {
                image = mCursor.getBlob(0);
            }
            mCursor.close();
        } catch (Exception e) {
            lastError = lastError + "Excepcion contando: " + e;
        }
        return image;
    }

    /**
     * Objetivo:
     * Obtener la imagen de un contacto usando el objeto de ContactRecord
     *
     * @param contact objeto ContactRecord del contacto
     * @param db      DB
     * @return image con la imagen
     * ---Listado SQL---
     * 1- Obtener la imagen un contacto usando el objeto de ContactRecord
     * SELECT SCHCON_IMG FROM SCHM_CONTACT
     * ---WHERE:---
     * GENENT_CODE
     * GENSUB_CODE
     * SCHCON_CODE
     * SCHCON_IMG IS NOT NULL
     * ---Flujo---
     * 1- Armar una clausula keyWhere con buildContactKeyClause()
     */
    public static byte[] loadImageByContact(ContactRecord contact, SQLiteDatabase db) {

        byte[] image = null;
        try {
            // The contact must not be null. Its entityCode, subsidiaryCode and code form the key.
            String keyWhere = buildContactKeyClause(contact) + " AND SCHCON_IMG IS NOT NULL";
            String consulta = "SELECT SCHCON_IMG FROM SCHM_CONTACT WHERE " + keyWhere;
            Cursor mCursor = db.rawQuery(consulta, null);
            if (mCursor.moveToNext()) {
                image = mCursor.getBlob(0);
            }
            mCursor.close();
        } catch (Exception e) {
            lastError = lastError + "Excepcion contando: " + e;
        }
        return image;

    }


    /**
     * Objetivo:
     * Obtener los datos principales del contacto
     *
     * @param db             SQLiteDatabase
     * @param entityCode     Genérico del contacto
     * @param subsidiaryCode Genecifico del contacto
     * @param contactCode    Codigo del contacto
     * @return contact con los datos principales del contacto
     * ---Orden Columnas Tabla Obtenida---
     * 0   SCHCON_CODE
     * 1   SCHCON_NIT
     * 2   SCHCON_NAME
     * 3   SCHCON_ADDRESS
     * 4   SCHCON_PHONE
     * 5   SCHLOC_CODE
     * 6   SCHCT1_CODE
     * 7   SCHCT2_CODE
     * 8   SCHCT3_CODE
     * 9   SCHCT4_CODE
     * 10   SCHCON_STATE
     * 11   SCHCON_LON
     * 12   SCHCON_LAT
     * 13   SCHCON_PHONE
     * 14   SCHCON_MAIL
     * 15   INVPRL_CODE
     * 16   SCHCON_IDREF
     * 17   SCHCT5_CODE
     * 18   SCHCT6_CODE
     * 19   SCHCON_NAME2
     * 20   SCHCT7_CODE
     * 21   SCHCON_IMG
     * ---Listado SQL---
     * 1- Obtener los datos principales del contacto
     * SELECT SCHCON_CODE,SCHCON_NIT,SCHCON_NAME,SCHCON_ADDRESS,SCHCON_PHONE,SCHLOC_CODE,
     * SCHCT1_CODE,SCHCT2_CODE,SCHCT3_CODE,SCHCT4_CODE,SCHCON_STATE,
     * SCHCON_LON,SCHCON_LAT,SCHCON_PHONE,SCHCON_MAIL,INVPRL_CODE,SCHCON_IDREF,
     * SCHCT5_CODE,SCHCT6_CODE,SCHCON_NAME2,SCHCT7_CODE,SCHCON_IMG FROM SCHM_CONTACT
     * ---WHERE:---
     * GENENT_CODE
     * GENSUB_CODE
     * SCHCON_CODE
     */
    public static ContactRecord loadContact(SQLiteDatabase db, String entityCode, String subsidiaryCode, String contactCode) {

        ContactRecord contact = null;
        int size = 0;
        String cont = "SELECT SCHCON_CODE,SCHCON_NIT,SCHCON_NAME,SCHCON_ADDRESS,SCHCON_PHONE,SCHLOC_CODE,SCHCT1_CODE,SCHCT2_CODE,SCHCT3_CODE,SCHCT4_CODE,SCHCON_STATE,SCHCON_LON,SCHCON_LAT,SCHCON_PHONE,SCHCON_MAIL,INVPRL_CODE,SCHCON_IDREF,SCHCT5_CODE,SCHCT6_CODE,SCHCON_NAME2,SCHCT7_CODE,SCHCON_IMG FROM SCHM_CONTACT WHERE "
                + buildKeyClause(entityCode, subsidiaryCode, contactCode);
        Cursor mCursor = db.rawQuery(cont, null);
        size = mCursor.getCount();
        // A contact is returned only when a row exists, otherwise null. Only the first matching
        // row is read.
        if (size > 0) {
            contact = new ContactRecord();
            if (mCursor.moveToNext()) {
                contact = new ContactRecord();
                contact.entityCode = entityCode;
                contact.subsidiaryCode = subsidiaryCode;
                contact.code = DeviceUtils.toStringSafe(mCursor.getString(0));
                contact.nit = DeviceUtils.toStringSafe(mCursor.getString(1));
                contact.name = DeviceUtils.toStringSafe(mCursor.getString(2));
                contact.address = DeviceUtils.toStringSafe(mCursor.getString(3));
                contact.phone = DeviceUtils.toStringSafe(mCursor.getString(4));
                contact.locationCode = DeviceUtils.toStringSafe(mCursor.getString(5));
                contact.category1Code = DeviceUtils.toStringSafe(mCursor.getString(6));
                contact.category2Code = DeviceUtils.toStringSafe(mCursor.getString(7));
                contact.category3Code = DeviceUtils.toStringSafe(mCursor.getString(8));
                contact.category4Code = DeviceUtils.toStringSafe(mCursor.getString(9));
                contact.state = DeviceUtils.toStringSafe(mCursor.getString(10));
                contact.longitude = 0.0;
                contact.latitude = 0.0;
                double longitude = mCursor.getDouble(11);
                // la latitud solo se toma si la longitud es valida
                if (longitude > -180.0 && longitude < 180.0) {
                    contact.longitude = longitude;
                    double latitude = mCursor.getDouble(12);
                    if (latitude > -90.0 && latitude < 90.0) {
                        contact.latitude = latitude;
                    }
                }
                // Column 13 is SCHCON_PHONE again, so this resets phone to the same value read
                // from column 4.
                contact.phone = DeviceUtils.toStringSafe(mCursor.getString(13));
                contact.email = DeviceUtils.toStringSafe(mCursor.getString(14));
                contact.priceListCode = DeviceUtils.toStringSafe(mCursor.getString(15));
                contact.idRef = DeviceUtils.toStringSafe(mCursor.getString(16));
                contact.category5Code = DeviceUtils.toStringSafe(mCursor.getString(17));
                contact.category6Code = DeviceUtils.toStringSafe(mCursor.getString(18));
                contact.secondName = DeviceUtils.toStringSafe(mCursor.getString(19));
                contact.category7Code = DeviceUtils.toStringSafe(mCursor.getString(20));
                // Image stays null when the column is NULL.
                if (!mCursor.isNull(21)) {
                    contact.image = mCursor.getBlob(21);
                }
            }
        }
        mCursor.close();
        return contact;
    }


    public static String loadThirdCategoryCode(String entityCode, String subsidiaryCode, String contactCode, SQLiteDatabase db) {

        String categoryCode = null;
        try {
            String keyWhere = buildKeyClause(entityCode, subsidiaryCode, contactCode);
            String consulta = "SELECT SCHCT3_CODE FROM SCHM_CONTACT WHERE  " + keyWhere;
            Cursor mCursor = db.rawQuery(consulta, null);
            if (mCursor.moveToNext()) {
                // Returns null when the contact is missing or the category is NULL.
                categoryCode = mCursor.getString(0);
            }
            mCursor.close();
        } catch (Exception e) {
            lastError = lastError + "Excepcion contando: " + e;
        }
        return categoryCode;
    }

    /**
     * Objetivo:
     * Construir la cláusula WHERE por GENENT_CODE, GENSUB_CODE y SCHCON_CODE
     *
     * @param entityCode     Genérico del contacto
     * @param subsidiaryCode Genecifico del contacto
     * @param contactCode    Codigo del contacto
     * @return la cláusula WHERE
     */
    public static String buildKeyClause(String entityCode, String subsidiaryCode, String contactCode) {
        // The closing quote is added on return. Each value has its quotes doubled first, so a code
        // containing ' still ends up inside one literal.
        String clause = " GENENT_CODE='" + escapeLiteral(entityCode) + "' AND GENSUB_CODE='" + escapeLiteral(subsidiaryCode) + "' AND SCHCON_CODE='" + escapeLiteral(contactCode);
        return (clause + "'");
    }

    /**
     * Objetivo:
     * Construir la cláusula WHERE por GENENT_CODE, GENSUB_CODE y SCHCON_CODE con objeto ContactRecord
     *
     * @param contact Objeto de ContactRecord
     * @return la cláusula WHERE
     */
    public static String buildContactKeyClause(ContactRecord contact) {
        String clause = " GENENT_CODE='" + escapeLiteral(contact.entityCode) + "' AND GENSUB_CODE='" + escapeLiteral(contact.subsidiaryCode) + "' AND SCHCON_CODE='" + escapeLiteral(contact.code);
        return (clause + "'");
    }

    private static String escapeLiteral(String value) {
        // Doubling a single quote is how SQLite writes a quote inside a '...' literal. For
        // example, O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }
}
