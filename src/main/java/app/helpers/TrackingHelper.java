/*
 * Static helpers that connect screens, the local SQLite store and a separate tracking app. Most
 * methods open an AuroraDbHelper, run one query or DAO call, close the connection, and return a
 * default such as null, 0, false or "" when anything throws. Location data goes two ways:
 * saveLocation writes a fix into the local track table, while uploadTracking and uploadLocation
 * read the tracking page URL and the visitor password and pass the send to GeoUtils, often on a
 * thread started by sendTrackingAsync or sendLocationAsync. The current entity, sub-entity and
 * visitor codes come from the APP_DATA shared preferences, which the set* methods here also write.
 * startTrackingService, sendIdleCheck and requestTrackingCheck drive the tracking app's background
 * service through explicit intents, after syncing its TrackerConfig with parameters from the
 * database.
 */
package app.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraLogonActivity;
import com.syleza.aurorasfa.activities.LeatFleetGenericActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_INFO_WEBActivity;

import app.core.CellLocator;
import app.core.DeviceUtils;
import app.core.GeoUtils;
import app.core.TaskRunnable;
import app.core.TrackerConfig;
import app.core.UploadCallback;

import app.listeners.BackgroundWorker;
import app.listeners.TaskRunnable2;
import app.listeners.UtilHelper;

import app.codes.AgentDao;
import app.codes.AppStorage;
import app.codes.ConfigMapper;

import app.database.AuroraDbHelper;

import app.dao.VisitorDao;

import app.queries.SqlQueryHelper;

import app.sync.SyncManager;

import app.sales.AccountValidator;
import app.sales.ChargeRecord;
import app.sales.CauseItem;
import app.sales.CodeDescription;
import app.sales.CodeRecord;
import app.sales.CollectionDao;
import app.sales.CollectionDao2;
import app.sales.CollectionDoc;
import app.sales.CollectionRecord;
import app.sales.ClientRecord;
import app.sales.ContactData;
import app.sales.ContactInfo;
import app.sales.ContactDao;
import app.sales.ContactQuery;
import app.sales.DbQueries;
import app.sales.DocCollectionStore;
import app.sales.InventoryItem;
import app.sales.InventoryItem2;
import app.sales.ItemQuery;
import app.sales.ItemSalesDb;
import app.sales.ItemSummary;
import app.sales.NotifyDao;
import app.sales.Pair;
import app.sales.PromoItem;
import app.sales.PromoItemDao;
import app.sales.PromotionQuery;
import app.sales.DiscountAdapter;
import app.sales.TaskHeadDao;
import app.sales.TransactionRecord;
import app.sales.WarehouseSaleDao;
import app.sales.FeatureQueries;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class TrackingHelper {

    /**
     * Holds the sync log of the last failed visitor check in verifyVisitor. Each call clears it to
     * "" first. The field is static and shared by every caller, so concurrent checks overwrite
     * each other's text.
     */
    public static String errorLog = "";

    /**
     * Loads the cause list from DbQueries.loadNoEffectCauses on a new readable connection, which
     * is closed on both paths. On any exception it shows an error dialog through ConfigMapper and
     * returns null, so callers must handle a null array.
     */
    public static CauseItem[] loadCodes(Context context, String Assembler, CodeRecord[] root, String audPrc) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        CauseItem[] cause = null;

        try {
            cause = DbQueries.loadNoEffectCauses(conn, Assembler, root, audPrc);
            conn.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            conn.close();
            db.close();
            ConfigMapper.showError(e, new StringBuilder().append("Error al obtener codigos: "), context);
        }
        return cause;
    }

    /**
     * Returns the pairs that AgentDao.findEntries finds for the given code, or null if the lookup
     * throws. The connection is opened inside the try, so a failure while opening also reaches the
     * catch.
     */
    public static Pair[] loadEntries(Context context, String schman) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = null;

        Pair[] sch = null;


        try {
            conn = db.getReadableDatabase();
            sch = AgentDao.findEntries(conn, schman);
            conn.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            conn.close();
            db.close();
            ConfigMapper.showError(e, new StringBuilder().append("Error al obtener codigos: "), context);
        }
        return sch;
    }

    /**
     * Reads the contact header for the entity, sub-entity and visitor codes. On failure,
     * UtilHelper.closeResources receives the exception and both handles, and the method returns
     * null.
     */
    public static ContactData loadHeader(Context context, String genent, String gensub, String schvis) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        ContactData task = null;
        try {
            task = ContactQuery.findContact(conn, genent, gensub, schvis);
            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        return task;
    }

    /**
     * Writes nothing; it only reads the next task order for the head. When the lookup throws it
     * returns 0, so 0 means failure rather than a valid order.
     */
    public static int saveRowCount(Context context, TransactionRecord head) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        int order = 0;
        try {
            // nextTaskOrder already gives the next order (1 for the first task of the day).
            order = TaskHeadDao.nextTaskOrder(conn, head);
            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        return order;
    }

    /**
     * Both timestamps use a 24-hour clock written as 01 to 24, in the device's default time zone,
     * as "yyyy-MM-dd kk:mm:ss" or in the form of DeviceUtils.getIsoDateTimeUtc, with a 'T' between
     * date and time; what follows the seconds is ignored. A timestamp that does not parse gives 0.
     */
    public static double secondsBetween(String ts1, String ts2) {
        double seconds = 0.0;
        try {
            // A new SimpleDateFormat per call avoids sharing one instance across threads, which
            // that class does not support. Locale.US keeps the digit parsing independent of the
            // device locale.
            SimpleDateFormat month_date = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);


            Calendar initialDate = Calendar.getInstance();
            initialDate.setTime(month_date.parse(ts1.replace('T', ' ')));
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(month_date.parse(ts2.replace('T', ' ')));

            Calendar diff = Calendar.getInstance();
            // The diff Calendar only carries the raw millisecond difference. It is negative when
            // ts2 is earlier than ts1, and the long division then truncates toward zero, so -1500
            // ms gives -1 second.
            diff.setTimeInMillis(endDate.getTime().getTime() - initialDate.getTime().getTime());

            // The whole difference in seconds, e.g. 90 for a minute and a half
            seconds = diff.getTimeInMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return seconds;
    }

    /**
     * True only when SCH_GIS_SCHEDULER_TRACK is exactly 1; any other value, or a failure to read
     * it, gives false.
     */
    public static boolean isSchedulerTrackEnabled(Context context) {
        boolean res = false;
        try {
            AuroraDbHelper db = new AuroraDbHelper(context);
            SQLiteDatabase conn = db.getReadableDatabase();
            if (SqlQueryHelper.getLongParameterValue("SCH_GIS_SCHEDULER_TRACK", conn) == 1)
                res = true;
            conn.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Divides SCH_GIS_TIMER by 60 with integer division, e.g. 1800 gives 30 and 90 gives 1. A
     * value below 60 divides to 0 and is replaced by 30. If opening the database or reading the
     * parameter throws, the result stays -1, so callers can tell a failure from the default.
     */
    public static long getTrackingTimerMinutes(Context context) {
        long res = -1;
        try {
            AuroraDbHelper db = new AuroraDbHelper(context);
            SQLiteDatabase conn = db.getReadableDatabase();
            res = SqlQueryHelper.getLongParameterValue("SCH_GIS_TIMER", conn) / 60;
            if (res < 1) res = 30;
            conn.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * True only when SCH_HIDE_MYINFO_ANDROID equals 1; false for any other value or on an error.
     */
    public static boolean isMyInfoHidden(Context context) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        boolean res = false;
        try {
            res = (SqlQueryHelper.getLongParameterValue("SCH_HIDE_MYINFO_ANDROID", conn) == 1);
            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        return res;
    }

    /**
     * Returns SCH_LOGOCOMPANY_URL with surrounding whitespace trimmed, or "" when the read fails.
     * The three string getters below return their parameters untrimmed.
     */
    public static String getLogoCompanyUrl(Context context) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        String res = "";
        try {
            res = SqlQueryHelper.getStringParameter("SCH_LOGOCOMPANY_URL", conn).trim();
            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        return res;
    }

    /**
     * Returns SCH_RES_SERVICES as stored, or "" after a failure.
     */
    public static String getResServices(Context context) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        String res = "";
        try {
            res = SqlQueryHelper.getStringParameter("SCH_RES_SERVICES", conn);
            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        return res;
    }

    /**
     * Returns SCH_RES_SERVICES_TOKEN as stored, or "" after a failure.
     */
    public static String getResServicesToken(Context context) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        String res = "";
        try {
            res = SqlQueryHelper.getStringParameter("SCH_RES_SERVICES_TOKEN", conn);
            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        return res;
    }

    /**
     * Returns SCH_SHORTCUT_IMGURL_ANDROID as stored, or "" after a failure.
     */
    public static String getShortcutImageUrl(Context context) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        String res = "";
        try {
            res = SqlQueryHelper.getStringParameter("SCH_SHORTCUT_IMGURL_ANDROID", conn);
            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        return res;
    }

    /**
     * Reads the schm_contact_info.html asset line by line. readLine strips line endings, so each
     * line, the last one included, is followed by a single '\r'; CRLF or LF text therefore becomes
     * CR-only. On an IOException it shows an alert and returns what was read so far, possibly "".
     * The reader uses the platform default charset.
     */
    public static String readContactInfoTemplate(Context context) {
        StringBuilder html = new StringBuilder();
        try {
            InputStream is = context.getAssets().open("schm_contact_info.html");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                html.append(line);
                html.append('\r');
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            DeviceUtils.showAlert(context, e.getMessage(), "Error al abrir plantilla schm_contact_info.html");
        }
        return html.toString();
    }

    /**
     * Looks up the visitor for the entity, sub-entity and visitor codes kept in APP_DATA. A
     * missing key is passed as "" rather than skipped. Any failure, including opening the
     * database, returns null.
     */
    public static InventoryItem2 loadCurrentEntry(Context context) {
        InventoryItem2 config = null;
        try {
            SharedPreferences pref = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            String gen = pref.getString("GENENT_CODE", "");
            String sub = pref.getString("GENSUB_CODE", "");
            String vis = pref.getString("SCHVIS_CODE", "");
            AuroraDbHelper db = new AuroraDbHelper(context);
            SQLiteDatabase conn = db.getReadableDatabase();
            config = VisitorDao.getVisitor(gen, sub, vis, conn);
            conn.close();
            db.close();
        } catch (Exception e) {
            config = null;
        }
        return config;
    }

    /**
     * Uses the caller's open connection and leaves it open, because the caller owns it. Errors are
     * swallowed and give null.
     */
    public static InventoryItem2 loadCurrentEntryFrom(Context context, SQLiteDatabase conn) {
        InventoryItem2 config = null;

        try {
            SharedPreferences pref = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            String gen = pref.getString("GENENT_CODE", "");
            String sub = pref.getString("GENSUB_CODE", "");
            String vis = pref.getString("SCHVIS_CODE", "");
            config = VisitorDao.getVisitor(gen, sub, vis, conn);
        } catch (Exception e) {

        }
        return config;
    }

    /**
     * Returns the current visitor's name HTML-encoded for use in markup, e.g. a name containing &
     * comes back with &amp;. If anything fails it returns the literal "Yo".
     */
    public static String getEncodedSummary(Context context) {

        String config;

        try {

            SharedPreferences pref = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            String gen = pref.getString("GENENT_CODE", "");
            String sub = pref.getString("GENSUB_CODE", "");
            String vis = pref.getString("SCHVIS_CODE", "");
            AuroraDbHelper db = new AuroraDbHelper(context);
            SQLiteDatabase conn = db.getReadableDatabase();
            config = VisitorDao.getVisitorName(gen, sub, vis, conn);
            config = TextUtils.htmlEncode(config);
            conn.close();
            db.close();
        } catch (Exception e) {
            config = "Yo";
        }
        return config;
    }

    /**
     * Builds one local track row from a fix, stamps it with the device id, local ISO time, battery
     * level and serving cell data, and inserts it with status 0. Opening the writable database is
     * outside the try, so a failure there propagates to the caller. An insert failure is shown as
     * a toast, and the connection is still closed.
     */
    public static void saveLocation(Context context, final Location location, final int trackingServiceMode, final int sendCallCode, final String note) {
        DiscountAdapter record = new DiscountAdapter();
        record.deviceCode = DeviceUtils.getAndroidId(context);
        record.date = DeviceUtils.getIsoDateTime();
        record.source = sendCallCode;
        record.satellites = 0;
        try {
            // The satellite count comes from the fix's extras when the provider supplied any. A
            // missing key reads as 0, and any exception keeps the 0 set above.
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                record.satellites = bundle.getInt("satellites");
            }
        } catch (Exception e) {

        }
        // GPS fixes fill the primary coordinates and zero the alternate ones; network fixes do the
        // reverse. A fix from any other provider sets neither pair here, so both keep whatever
        // DiscountAdapter starts with.
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            record.longitude = location.getLongitude();
            record.latitude = location.getLatitude();
            record.altLongitude = 0;
            record.altLatitude = 0;
        } else if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            record.longitude = 0;
            record.latitude = 0;
            record.altLongitude = location.getLongitude();
            record.altLatitude = location.getLatitude();
        }

        // Location speed is in metres per second and goes through GeoUtils.speedToKmh before it is
        // stored.
        record.speed = GeoUtils.speedToKmh(location.getSpeed());
        record.height = location.getAltitude();
        record.bearing = location.getBearing();
        record.visitCode = "";
        record.battery = (int) DeviceUtils.getBatteryLevel(context);


        // Cell identity is read again for each row, so mcc, mnc, lac and cell id describe the
        // serving cell when the row is saved, not when the fix was taken.
        CellLocator cellLoc = new CellLocator();
        cellLoc.readCellInfo(context);
        record.mcc = cellLoc.mcc;
        record.mnc = cellLoc.mnc;
        record.lac = cellLoc.lac;
        record.cellId = cellLoc.cid;
        record.version = "S8.6.7";
        // The tracking service mode is stored in the event field, and the caller's note in the
        // address field.
        record.event = trackingServiceMode;
        record.address = note;
        record.status = 0;
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getWritableDatabase();
        try {
            SqlQueryHelper.insertGpsTrack(record, conn);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(context, e.getMessage());
        }
        conn.close();
        db.close();
    }


    /**
     * Asks SyncManager.checkVisitor, pointed at url, whether the visitor's agent data is valid. It
     * reports the result through static flags on AuroraLogonActivity: noAgentData on failure,
     * agentDataOK on success. Neither flag is reset here, so a flag set by an earlier call stays
     * set. Returns false on a failed check or an exception.
     */
    public static boolean verifyVisitor(final SQLiteDatabase eng, Context context, String url, int trackingServiceMode, int sendCallCode, int noteint) {
        SyncManager lclSincronizador = null;
        lclSincronizador = new SyncManager();
        boolean res = true;
        try {
            errorLog = "";
            lclSincronizador.serviceUrl = url;
            if (!lclSincronizador.checkVisitor(eng, context, trackingServiceMode, sendCallCode, noteint)) {
                AuroraLogonActivity.noAgentData = true;
                res = false;
                // On failure the manager's log is appended to errorLog, which was cleared above,
                // so errorLog holds only this call's log.
                errorLog = errorLog + lclSincronizador.log;
            } else {
                lclSincronizador.log = "";
                AuroraLogonActivity.agentDataOK = true;
            }
        } catch (Exception err) {
            res = false;

            err.printStackTrace();
            lclSincronizador.log += err.getMessage();
        }
        return res;
    }

    /**
     * Returns the next line number from CollectionDao.nextLine, raised to 1 when it is zero or
     * negative. It also returns 1 when the lookup throws, so callers get 1 both for a first line
     * and for a failed lookup.
     */
    public static int insertJob(final Context context, final CollectionRecord record) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getWritableDatabase();
        int ord = 1;
        try {
            ord = CollectionDao.nextLine(record, conn);
            if (ord <= 0) ord = 1;
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(context, e.getMessage());
        }

        conn.close();
        db.close();
        return ord;

    }

    /**
     * Saves the collection record, then recomputes and stores the detail count for the same
     * receipt key. A failed save only shows CollectionDao.lastError in a toast; the recount still
     * runs afterwards.
     */
    public static void saveJob(final Context context, final CollectionRecord record) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getWritableDatabase();
        try {
            if (!CollectionDao.saveRecord(record, conn)) {
                DeviceUtils.showToast(context, CollectionDao.lastError);
            }

            // Counting after the save lets the stored count include the record just written, e.g.
            // two existing details plus this one store 3.
            int cnt = CollectionDao2.countDetail(record.generalCode, record.subCode, record.contractCode,
                    record.schemeCode, record.receiptSeq, record.typeCode, conn);
            CollectionDao2.updateCountDetail(record.generalCode, record.subCode, record.contractCode,
                    record.schemeCode, record.receiptSeq, record.typeCode, cnt, conn);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(context, e.getMessage());
        }

        conn.close();
        db.close();

    }

    /**
     * Records a charge as a chain of dependent writes on one connection. First the client sequence
     * row is written, then the charge header. After that the collection is set back to active, its
     * document is marked received, and both the detail and document counts are recomputed. The
     * header is saved only if the sequence update succeeded, and the later steps run only if the
     * header saved; a toast reports which stage stopped. Returns true only when both the sequence
     * and the header saves succeeded.
     */
    public static boolean saveCharge(final Context context, final ChargeRecord item) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getWritableDatabase();
        boolean res = false;
        try {
            // The sequence row carries the receipt sequence in amount and the fixed values "A",
            // "CO" and "A" in state, date and code. It is keyed by the charge's entity, sub-entity
            // and scheme codes.
            ClientRecord sch = new ClientRecord();
            sch.amount = item.receiptSeq;
            sch.state = "A";
            sch.genentCode = item.generalCode;
            sch.gensubCode = item.subCode;
            sch.schvisCode = item.schemeCode;
            sch.date = "CO";
            sch.code = "A";

            res = app.contacts.ContactQueries.updateClientRecord(sch, conn);
            if (res) {
                res = CollectionDao2.saveChargeRecord(item, conn);
                if (res) {
                    CollectionRecord collection = new CollectionRecord();
                    collection.generalCode = item.generalCode;
                    collection.subCode = item.subCode;
                    collection.contractCode = item.contractCode;
                    collection.schemeCode = item.schemeCode;
                    collection.receiptSeq = item.receiptSeq;
                    CollectionDao.resetToActive(collection, conn);
                    CollectionDoc doc = new CollectionDoc();
                    doc.generalCode = item.generalCode;
                    doc.subCode = item.subCode;
                    doc.contractCode = item.contractCode;
                    doc.schemeCode = item.schemeCode;
                    doc.receiptSeq = item.receiptSeq;
                    DocCollectionStore.markReceived(doc, conn);
                    // Both counts are taken after the document is marked received, so the stored
                    // figures include this charge.
                    int docCount = CollectionDao2.countDocCollect(item.generalCode, item.subCode, item.contractCode,
                            item.schemeCode, item.receiptSeq, item.typeCode, conn);

                    int cntdet = CollectionDao2.countDetail(item.generalCode, item.subCode, item.contractCode,
                            item.schemeCode, item.receiptSeq, item.typeCode, conn);
                    CollectionDao2.updateCounts(item.generalCode, item.subCode, item.contractCode,
                            item.schemeCode, item.receiptSeq, item.typeCode, cntdet, docCount, conn);

                    DeviceUtils.showToast(context, "Cobro Cuardado Exitosamente");
                } else {
                    DeviceUtils.showToast(context, "No se pudo Guardar la Cabecera");
                }
            } else {
                DeviceUtils.showToast(context, "No se pudo Guardar la Secuencia");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(context, e.getMessage());
        }

        conn.close();
        db.close();

        return res;

    }

    /**
     * Toggles a document collection entry. When no identical row exists, it saves one and
     * refreshes the occurrence count for the receipt. When one exists, it deletes it and returns
     * false. Calling twice with the same item therefore saves and then removes; true means a new
     * row was saved.
     */
    public static boolean saveVisit(final Context context, final CollectionDoc item) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getWritableDatabase();
        boolean res = false;
        try {
            int cant = DocCollectionStore.countExactRows(item, conn);
            if (cant == 0) {
                res = DocCollectionStore.saveDocument(item, conn);

                int cntocc = CollectionDao2.countDocCollect(item.generalCode, item.subCode, item.contractCode,
                        item.schemeCode, item.receiptSeq, item.typeCode, conn);
                CollectionDao2.updateCountOcc(item.generalCode, item.subCode, item.contractCode,
                        item.schemeCode, item.receiptSeq, item.typeCode, cntocc, conn);

            } else {
                DocCollectionStore.deleteExact(item, conn);
                res = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(context, e.getMessage());
        }

        conn.close();
        db.close();

        return res;

    }

    /**
     * Stores the flag under EditionStateOnSalesItems in APP_DATA. apply() makes the value visible
     * at once to readers of the same preferences, but may write it to disk later.
     */
    public static void setEditionStateOnSalesItems(Context context, boolean state) {
        try {
            SharedPreferences prf = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prf.edit();
            editor.putBoolean("EditionStateOnSalesItems", state);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores GPSOnVisitCaptured; setGpsOnVisitLocation writes the coordinates themselves.
     */
    public static void setGpsOnVisitCaptured(Context context, boolean value) {
        try {

            SharedPreferences prf = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prf.edit();
            editor.putBoolean("GPSOnVisitCaptured", value);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both coordinates go into one apply, so they are saved together. Floats keep about seven
     * significant digits, so a longitude such as -78.123456789 is kept only to about 0.00001
     * degrees.
     */
    public static void setGpsOnVisitLocation(Context context, float lon, float lat) {
        try {

            SharedPreferences prf = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prf.edit();
            editor.putFloat("GPSOnVisitLON", lon);
            editor.putFloat("GPSOnVisitLAT", lat);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the contact info web screen, passing the entity, sub-entity and contact codes as
     * extras.
     */
    public static void openContactInfo(Context context, String gen, String sub, String con) {
        Intent i = new Intent(context, SCHM_CONTACT_INFO_WEBActivity.class);
        i.putExtra("GENENT_CODE", gen);
        i.putExtra("GENSUB_CODE", sub);
        i.putExtra("SCHCON_CODE", con);
        context.startActivity(i);
    }

    /**
     * Last tracking page URL read from the database by uploadTracking, uploadLocation or
     * startTrackingService. The upload methods clear it to "" first and again on an exception, so
     * "" means no URL was read.
     */
    public static String trackingUrl = "";

    /**
     * Reads the tracking page URL and the visitor's password, and closes the database before any
     * sending. It then passes the coordinates to GeoUtils.sendCoordinates, with this device's
     * Android id and the visitor code. An empty URL reports "No tracking page" through the
     * callback, if one is given. An exception is only logged, and the callback is not called.
     */
    public static void uploadTracking(final Context context, final String e_genent, final String e_gensub, final String e_schvis, final boolean log,  final int sendCallCode, final double lon, final double lat, final double alt, final int battery, final String precision, final String action, final int sendCnt,
                                      final int noteint, final UploadCallback callback) {
        trackingUrl = "";
        try {
            AuroraDbHelper db = new AuroraDbHelper(context);
            SQLiteDatabase conn = db.getReadableDatabase();
            String url = SqlQueryHelper.getGisTrackPage(conn);
            trackingUrl = url;
            String pwd = VisitorDao.getVisitorPassword(e_genent, e_gensub, e_schvis, conn);
            conn.close();
            db.close();
            if (url.length() > 0) {
                // The GeoUtils constructor gets the Android id, the URL, the visitor code, its
                // password, the log flag and sendCnt from this call; the remaining arguments are
                // fixed.
                GeoUtils geo = new GeoUtils(context, DeviceUtils.getAndroidId(context), url, e_schvis, pwd, log, true, sendCnt, 5000, null);
                geo.sendCoordinates( sendCallCode, lon, lat, alt, battery, precision, action, noteint, callback);
            } else {
                if (callback != null) {
                    callback.onUploadComplete("No tracking page");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            trackingUrl = "";
        }
    }

    /**
     * Starts the fleet map screen for a client's coordinates, with the visitor code as name and
     * nameVis as agent. The agent coordinates are sent as 0.0.
     */
    public static void openFleetActivity(Context context, double lon, double lat, String schvis, String nameVis) {
        Intent i = new Intent(context, LeatFleetGenericActivity.class);
        i.putExtra("lon", lon);
        i.putExtra("lat", lat);
        i.putExtra("name", schvis);
        i.putExtra("agent", nameVis);
        i.putExtra("lon_ag", 0.0);
        i.putExtra("lat_ag", 0.0);
        context.startActivity(i);
    }

    /**
     * Same flow as uploadTracking, but it passes the whole Location to GeoUtils.sendLocation
     * instead of separate values.
     */
    public static void uploadLocation(final Context context, final String e_genent, final String e_gensub, final String e_schvis, final boolean log, final int sendCallCode, final Location location, final String action, final String note, final int sendCnt, final int noteint, final UploadCallback callback) {
        trackingUrl = "";
        try {
            AuroraDbHelper db = new AuroraDbHelper(context);
            SQLiteDatabase conn = db.getReadableDatabase();
            String url = SqlQueryHelper.getGisTrackPage(conn);
            trackingUrl = url;
            String pwd = VisitorDao.getVisitorPassword(e_genent, e_gensub, e_schvis, conn);
            conn.close();
            db.close();
            if (url.length() > 0) {
                GeoUtils geo = new GeoUtils(context, DeviceUtils.getAndroidId(context), url, e_schvis, pwd, log, true, sendCnt, 5000, null);
                geo.sendLocation( sendCallCode, location, action, noteint, callback);
            } else {
                if (callback != null) {
                    callback.onUploadComplete("No tracking page");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            trackingUrl = "";
        }
    }

    /**
     * Tests whether a path is writable by creating the file there and writing "hello" into it.
     * Returns true only if opening, writing and closing all succeed. The return value of
     * createNewFile is not checked, so an existing writable file also gives true, and its contents
     * are replaced. The test file is left in place.
     */
    public static boolean canWriteFile(String path) {
        boolean res = false;
        try {
            File f = new File(path);
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append("hello");
            myOutWriter.close();
            fOut.close();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void openPlayStoreForSmartTracking(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + context.getString(R.string.smarttracking))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new thread that runs LocationTask for the fix. The entity, sub-entity and visitor
     * codes are read from APP_DATA when this method is called, not when the thread runs. Returns
     * without waiting for the thread.
     */
    public static void sendLocationAsync(final Context context, final Location location, final String info, final int sendCallCode, UploadCallback listener) {

        try {
            SharedPreferences pref = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);

            LocationTask runnable = new LocationTask(context, location, info, sendCallCode, listener);
            String[] params = new String[]{pref.getString("GENENT_CODE", ""), pref.getString("GENSUB_CODE", ""), pref.getString("SCHVIS_CODE", "")};
            Thread thread = new Thread(new TaskRunnable(runnable, params, 1));

            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads a tracking point off the calling thread. The three codes are read from APP_DATA now,
     * and a new thread runs uploadTracking with them. A background request lowers only that worker
     * thread's priority. Exceptions inside the worker are swallowed, so results show only through
     * trackingUrl and the callback.
     */
    public static void sendTrackingAsync(final Context context, final boolean log, final int sendCallCode, final double lon, final double lat, final double alt, final int battery, final String precision, final String action, final boolean isBackground, final int sendCnt, final int noteInt, final UploadCallback callback) {
        try {

            SharedPreferences pref = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            // Uploads the tracking data on the worker thread, at minimum priority when in background
            final class UploadTask extends BackgroundWorker {
                public final void execute(String... params) {
                    Thread thread = Thread.currentThread();
                    if (isBackground) {
                        thread.setPriority(Thread.MIN_PRIORITY);
                    }
                    try {
                        // params is the array built below, so params[0], params[1] and params[2]
                        // are the entity, sub-entity and visitor codes, in that order.
                        uploadTracking(context, params[0], params[1], params[2], log, sendCallCode, lon, lat, alt, battery, precision, action, sendCnt, noteInt, callback);
                    } catch (Exception e) {
                    }

                }

            }
            UploadTask runnable = new UploadTask();
            String[] params = new String[]{pref.getString("GENENT_CODE", ""), pref.getString("GENSUB_CODE", ""), pref.getString("SCHVIS_CODE", "")};

            Thread thread = new Thread(new TaskRunnable2(runnable, params, 1));

            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the observation, until value and modification time of one SCHP_OTHERJOB row, setting
     * DATMOD to the current UTC time. Returns true only when exactly one row changed. Zero matches
     * give false, and so do several matches, although in that case the rows are still updated.
     */
    public static boolean updateOtherJob(final Context context, final PromoItem job) {
        AuroraDbHelper db;
        SQLiteDatabase conn;
        final ContentValues values = new ContentValues();
        boolean res = false;
        int cnt = 0;
        db = new AuroraDbHelper(context);
        conn = db.getWritableDatabase();

        try {

            String where = " GENENT_CODE = ? " +
                    "AND  GENSUB_CODE = ? " +
                    "AND  SCHMAN_CODE = ? " +
                    "AND  SCHTSK_CODE = ? " +
                    "AND  SCHCON_CODE = ? " +
                    "AND  SCHVIS_CODE = ? " +
                    "AND  SCHOJO_CODE = ? " +
                    "AND  SCHOJP_SINCE = ? ";
            // The eight placeholders bind, in order, job.entityCode, subCode, visitCode, state,
            // schemeCode, note, sequence and lineCode to GENENT_CODE, GENSUB_CODE, SCHMAN_CODE,
            // SCHTSK_CODE, SCHCON_CODE, SCHVIS_CODE, SCHOJO_CODE and SCHOJP_SINCE. Changing the
            // order of either list breaks the match. A null reference field is bound as the text
            // "null".
            String[] whereArgs = new String[]{String.valueOf(job.entityCode), String.valueOf(job.subCode),
                    String.valueOf(job.visitCode), String.valueOf(job.state), String.valueOf(job.schemeCode),
                    String.valueOf(job.note), String.valueOf(job.sequence), String.valueOf(job.lineCode)};

            // priceTier goes into the observation column and lineNo into the until column.
            values.put("SCHOJP_OBS", job.priceTier);
            values.put("SCHOJP_UNTIL", job.lineNo);
            values.put("SCHOJP_DATMOD", DeviceUtils.getIsoDateTimeUtc());

            cnt = conn.update("SCHP_OTHERJOB", values, where, whereArgs);


            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        if (cnt == 1) {
            res = true;
        }

        return res;
    }


    /**
     * Same single-row update for SCHP_OTHERJOB_VIS, but DATMOD takes job.createdDate from the
     * caller instead of the current time. The five keys bind code, name, description, sequence and
     * type to GENENT_CODE, GENSUB_CODE, SCHVIS_CODE, SCHOJV_CODE and SCHOPV_SINCE; visitCode and
     * state fill OBS and UNTIL. Returns true only when exactly one row was updated.
     */
    public static boolean updateOtherJobVis(final Context context, final ItemSummary job) {
        AuroraDbHelper db;
        SQLiteDatabase conn;
        final ContentValues values = new ContentValues();
        boolean res = false;
        int cnt = 0;
        db = new AuroraDbHelper(context);
        conn = db.getWritableDatabase();

        try {

            String where = " GENENT_CODE = ? " +
                    "AND  GENSUB_CODE = ? " +
                    "AND  SCHVIS_CODE = ? " +
                    "AND  SCHOJV_CODE = ? " +
                    "AND  SCHOPV_SINCE = ?";
            String[] whereArgs = new String[]{String.valueOf(job.code), String.valueOf(job.name),
                    String.valueOf(job.description), String.valueOf(job.sequence), String.valueOf(job.type)};

            values.put("SCHOPV_OBS", job.visitCode);
            values.put("SCHOPV_UNTIL", job.state);
            values.put("SCHOPV_DATMOD", job.createdDate);

            cnt = conn.update("SCHP_OTHERJOB_VIS", values, where, whereArgs);


            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        if (cnt == 1) {
            res = true;
        }

        return res;
    }


    /**
     * Returns the active count from NotifyDao for the three codes, or 0 when anything fails, so 0
     * can also mean an error.
     */
    public static int countTasks(final String genent, final String gensub, final String schvis, Context context) {
        AuroraDbHelper db;
        SQLiteDatabase conn;
        int r = 0;
        try {
            db = new AuroraDbHelper(context);
            conn = db.getReadableDatabase();
            r = NotifyDao.countActive(genent, gensub, schvis, conn);
            conn.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Checks the visitor's credentials against webService through SyncManager.authUser, and clears
     * DeviceUtils.lastError on success. Returns false on rejection or exception. The manager's log
     * is local and is discarded when the method returns.
     */
    public static boolean validateRecord(Context context, String webService, String schvis, String pwd) {
        SyncManager m = new SyncManager();
        boolean res = false;
        try {
            m.serviceUrl = webService;
            m.log = "";
            if (!m.authUser(context, schvis, pwd)) {
                return res;
            } else {
                res = true;
                DeviceUtils.lastError = "";
            }
        } catch (Exception err) {
            err.printStackTrace();
            m.log += err.getMessage();
        }
        return res;
    }

    /**
     * Pushes the current settings to the separate tracking app when it is installed. It loads the
     * saved TrackerConfig and compares each value with what the database and APP_DATA give now.
     * Only when something differs does it save the config and restart the app's background service
     * with the new values as extras. When the app is missing and the install-request parameter is
     * 1, it shows a toast and opens the store listing instead. Any exception shows a toast.
     */
    public static void startTrackingService(Context context) {
        try {
            if (DeviceUtils.isPackageInstalled(context.getString(R.string.smarttracking), context)) {

                TrackerConfig cfg = new TrackerConfig(context);
                boolean change = false;
                SharedPreferences pref = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
                String e_genent = pref.getString("GENENT_CODE", "");
                String e_gensub = pref.getString("GENSUB_CODE", "");
                String e_schvis = pref.getString("SCHVIS_CODE", "");
                AuroraDbHelper db = new AuroraDbHelper(context);
                SQLiteDatabase conn = db.getReadableDatabase();
                // trackingUrl is overwritten here without the reset the upload methods do first.
                trackingUrl = SqlQueryHelper.getGisTrackPage(conn);
                int hourSince = (int) SqlQueryHelper.getLongParameterValue("SCH_GIS_HOURSINCE", conn);
                int hourUntil = (int) SqlQueryHelper.getLongParameterValue("SCH_GIS_HOURUNTIL", conn);
                long timer = SqlQueryHelper.getLongParameterValue("SCH_GIS_TIMER", conn) / 60;


                if (timer < 1) timer = 30;
                // The visitor code is replaced when none is stored, or when the current code is
                // non-empty and different; an empty current code never clears a stored one.
                // Example: stored "V1" with current "" keeps "V1", while current "V2" replaces it
                // and marks a change.
                if (cfg.schvisCode == null || (e_schvis != null && e_schvis.length() > 0 && cfg.schvisCode.compareTo(e_schvis) != 0)) {
                    cfg.schvisCode = e_schvis;
                    change = true;
                }
                if (cfg.hourSince != hourSince) {
                    cfg.hourSince = hourSince;
                    change = true;
                }
                if (cfg.hourUntil != hourUntil) {
                    cfg.hourUntil = hourUntil;
                    change = true;
                }
                String pwd = VisitorDao.getVisitorPassword(e_genent, e_gensub, e_schvis, conn);
                if (cfg.schvisPassword == null || cfg.schvisPassword.compareTo(pwd) != 0) {
                    cfg.schvisPassword = pwd;
                    change = true;
                }
                // The device id is replaced whenever it differs from the one in the config.
                if (cfg.secdevCode == null || cfg.secdevCode.compareTo(DeviceUtils.getAndroidId(context)) != 0) {
                    cfg.secdevCode = DeviceUtils.getAndroidId(context);
                    change = true;
                }
                // As with the visitor code, an empty tracking URL never replaces a stored one, but
                // a null stored URL is set even to "".
                if (cfg.trackUrl == null || (trackingUrl.length() > 0 && cfg.trackUrl.compareTo(trackingUrl) != 0)) {
                    cfg.trackUrl = trackingUrl;
                    change = true;
                }

                if (timer >= 1 && cfg.trackInterval != timer) {
                    cfg.trackInterval = (int) timer;
                    change = true;
                }

                conn.close();
                db.close();

                // When nothing changed, no intent is sent, so this method does not restart a
                // service that has stopped; requestTrackingCheck covers that case.
                if (change) {
                    cfg.save();
                    Intent intent = new Intent("com.syleza.smarttracking.BackGround.START_SERVICE");
                    intent.setPackage(context.getString(R.string.smarttracking));
                    // Any running instance is stopped first. The same intent, with extras added
                    // after the stop, then starts the service again.
                    context.stopService(intent);
                    intent.putExtra("autoconfig", "ok");
                    intent.putExtra("dev", DeviceUtils.getAndroidId(context));
                    intent.putExtra("url", cfg.trackUrl);
                    intent.putExtra("user", cfg.schvisCode);
                    intent.putExtra("pwd", cfg.schvisPassword);
                    intent.putExtra("interval", cfg.trackInterval);
                    intent.putExtra("hourSince", cfg.hourSince);
                    intent.putExtra("hourUntil", cfg.hourUntil);
                    // From API 26, startForegroundService is used. The started service must then
                    // call startForeground promptly, or the system stops it.
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                }
            } else if (isSmartTrackingInstallRequested(context)) {

                DeviceUtils.showToast(context, "Debes Instalar SmartTracking en google play, por favor revise la ventana de google play");
                openPlayStoreForSmartTracking(context);
            }
        } catch (Exception e) {
            DeviceUtils.showToast(context, "Excepcion iniciando servicio:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Raises the system screen brightness to the SCH_GIS_ANDMINBRIGHT minimum when the current
     * level is lower; it never lowers the brightness.
     */
    public static void adjustScreenBrightness(Context context) {
        try {

            int minBright = 0;
            float act = 0;

            AuroraDbHelper db = new AuroraDbHelper(context);
            SQLiteDatabase conn = db.getReadableDatabase();
            long mb = SqlQueryHelper.getLongParameterValue("SCH_GIS_ANDMINBRIGHT", conn);

            // Clamps the parameter into the 1 to 255 range of SCREEN_BRIGHTNESS: 0 or a negative
            // value becomes 1, 300 becomes 255, and 80 stays 80.
            if (mb > 255)
                mb = 255;
            else if (mb <= 0)
                mb = 1;
            if (mb > 255)
                mb = 255;
            conn.close();
            db.close();

            minBright = (int) mb;

            String lastErrorPrev = DeviceUtils.lastError;
            try {
                // If the setting cannot be read, the level is taken as -1, so any minimum gets
                // written.
                act = android.provider.Settings.System.getInt(context.getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } catch (android.provider.Settings.SettingNotFoundException e) {
                e.printStackTrace();
                act = -1;
            }

            // Example: a minimum of 80 and a current level of 50 writes 80, while a current level
            // of 120 is left alone. Writing system settings needs the WRITE_SETTINGS permission;
            // without it the exception is swallowed and the brightness stays unchanged.
            if (minBright > act) {
                try {
                    android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, minBright);
                } catch (Exception err) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the install-request parameter read here equals 1; errors give false. The
     * boxed Boolean returned is never null.
     */
    public static Boolean isSmartTrackingInstallRequested(Context context) {
        Boolean res = false;
        try {
            AuroraDbHelper db = new AuroraDbHelper(context);
            SQLiteDatabase conn = db.getReadableDatabase();
            res = SqlQueryHelper.getLongParameterValue("SCH_TRYINSTALL_SMARTTRACKING", conn) == 1;
            conn.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Prompts the user to install the tracking app, through a toast and the store listing, when
     * the app is absent and the install-request parameter is 1. Otherwise it does nothing.
     */
    public static void checkSmartTrackingInstalled(Context context) {
        try {
            if (!DeviceUtils.isPackageInstalled(context.getString(R.string.smarttracking), context)) {
                if (isSmartTrackingInstallRequested(context)) {
                    DeviceUtils.showToast(context, "Debes Instalar SmartTracking en google play, por favor revise la ventana de google play");
                    openPlayStoreForSmartTracking(context);
                }
            }
        } catch (Exception e) {
            DeviceUtils.showToast(context, "Excepcion checkeando smartracking:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the "idlecheck" action to the tracking app's service when that app is installed, using
     * the foreground start on API 26 and later. Nothing happens when the app is missing.
     */
    public static void sendIdleCheck(Context context) {
        try {
            if (DeviceUtils.isPackageInstalled(context.getString(R.string.smarttracking), context)) {
                Intent intent = new Intent("com.syleza.smarttracking.BackGround.START_SERVICE");
                intent.setPackage(context.getString(R.string.smarttracking));
                intent.putExtra("action", "idlecheck");
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            DeviceUtils.showToast(context, "Excepcion iniciando servicio:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void requestTrackingCheck(Context context, boolean doGpsScan) {
        try {
            // Sends an intent only when the tracking app is installed, its service is not running,
            // and neither of its two named activities is reported running, so nothing is sent
            // while that app is already active.
            if (DeviceUtils.isPackageInstalled(context.getString(R.string.smarttracking), context) &&
                    !DeviceUtils.isTrackingServiceRunning(context) &&
                    !DeviceUtils.isActivityRunning("com.syleza.smarttracking.SplashActivity", context) &&
                    !DeviceUtils.isActivityRunning("com.syleza.smarttracking.GpsTrackerActivity", context)) {
                Intent intent = new Intent("com.syleza.smarttracking.BackGround.START_SERVICE");
                intent.setPackage(context.getString(R.string.smarttracking));

                // Without a GPS scan, the action depends on the platform: "StartkilledService"
                // before API 26 and "justcheck" from 26 on. With a scan, the action is
                // "dogpsscan".
                if (!doGpsScan) {
                    if (Build.VERSION.SDK_INT < 26)
                        intent.putExtra("action", "StartkilledService");
                    else
                        intent.putExtra("action", "justcheck");
                } else {
                    intent.putExtra("action", "dogpsscan");
                }


                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            DeviceUtils.showToast(context, "Excepcion iniciando servicio:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Removes sales data linked to one item code for the entity, sub-entity and visitor. It runs,
     * in order, the item delete, the account validation, the unlinked promotion delete and the
     * warehouse sales delete. A null or empty code returns false before the database is touched.
     * All four steps run even after one returns false, because &= and & evaluate both sides. The
     * result is true only when all four return true.
     */
    public static boolean validateAll(String genent, String gensub, String schvis, String code, SQLiteDatabase conn) {
        boolean r = false;
        if (code == null || code.length() == 0)
            return r;
        // If a step throws, the later steps are skipped and the method returns the result combined
        // up to that point.
        try {
            r = ItemSalesDb.deleteItem(genent, gensub, schvis, code, conn);
            r &= AccountValidator.validate(genent, gensub, schvis, code, conn);
            r &= PromoItemDao.deleteUnlinkedByItem(genent, gensub, schvis, code, conn);
            r = WarehouseSaleDao.deleteSalesByItem(genent, gensub, schvis, code, conn) & r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Returns the name of the active bank with code cod, or "" when nothing matches or the query
     * fails. A null code is bound as the text "null".
     */
    public static String getBankName(final Context ctx, final String cod) {

        AuroraDbHelper db = new AuroraDbHelper(ctx);
        SQLiteDatabase conn = db.getReadableDatabase();
        String r = "";
        try {
            String q = "SELECT CXCBAN_NAME FROM CXCM_BANK " +
                    "WHERE CXCBAN_STATE='A' AND CXCBAN_CODE=? ";

            Cursor c = conn.rawQuery(q, new String[]{String.valueOf(cod)});
            if (c.moveToNext()) {
                r = c.getString(0);
            }
            c.close();
        } catch (Exception err) {
            err.printStackTrace();
            err.getMessage();
        }
        conn.close();
        db.close();

        return r;
    }

    /**
     * Lists active banks ordered by name. With a non-blank filter, it keeps only banks whose
     * CXCBAN_FILTER is null, blank, or equal to the filter, e.g. filter "N" keeps banks marked "N"
     * and unmarked ones but drops those marked "S". The filter is compared untrimmed against the
     * trimmed column. Without a filter, args stays null because the query has no placeholders.
     * Returns null if the query fails, and an empty array when nothing matches.
     */
    public static CodeDescription[] getBanks(final Context ctx, final String filter) {

        AuroraDbHelper db = new AuroraDbHelper(ctx);
        SQLiteDatabase conn = db.getReadableDatabase();
        String additionalFilter = "";
        String[] args = null;
        CodeDescription[] r = null;
        try {
            if (filter != null && filter.trim().length() > 0) {
                additionalFilter = " AND ( CXCBAN_FILTER is NULL or trim(CXCBAN_FILTER)='' or trim(CXCBAN_FILTER)=? )";
                args = new String[]{filter};
            }

            String q = "SELECT CXCBAN_CODE,CXCBAN_NAME FROM CXCM_BANK " +
                    "WHERE CXCBAN_STATE='A' " + additionalFilter + " order BY CXCBAN_NAME ";

            Cursor c = conn.rawQuery(q, args);
            // The array is sized from the cursor count before the loop, so each row fills one slot
            // in name order.
            r = new CodeDescription[c.getCount()];
            int loop = 0;
            while (c.moveToNext()) {
                r[loop] = new CodeDescription();
                r[loop].code = c.getString(0);
                r[loop].description = c.getString(1);
                loop++;
            }
            c.close();
        } catch (Exception err) {
            err.printStackTrace();
            err.getMessage();
        }
        conn.close();
        db.close();

        return r;
    }


    /**
     * Lists active banks that have at least one active account for genent, ordered by name. A
     * non-blank filter applies the same null, blank or equal test to both the account's
     * CXCACC_FILTER and the bank's CXCBAN_FILTER. Returns null when the query fails.
     */
    public static CodeDescription[] getBanksForAccount(final Context ctx, final String genent, final String filter) {

        AuroraDbHelper db = new AuroraDbHelper(ctx);
        SQLiteDatabase conn = db.getReadableDatabase();
        String additionalFilter = "";
        String additionalFilterBank = "";
        String[] args = new String[]{String.valueOf(genent)};
        CodeDescription[] r = null;
        try {


            if (filter != null && filter.trim().length() > 0) {
                additionalFilterBank = " AND ( CXCBAN_FILTER is NULL or trim(CXCBAN_FILTER)='' or trim(CXCBAN_FILTER)=? )";
                additionalFilter = " AND ( CXCACC_FILTER is NULL or trim(CXCACC_FILTER)='' or trim(CXCACC_FILTER)=? )";
                // In the built query the placeholders come in this order: genent inside the
                // subquery, then the account filter inside it, then the bank filter after it. So
                // args lists genent followed by the filter twice.
                args = new String[]{String.valueOf(genent), filter, filter};
            }

            String q = "SELECT CXCBAN_CODE,CXCBAN_NAME FROM CXCM_BANK " +
                    "WHERE CXCBAN_STATE='A' and CXCBAN_CODE in " +
                    "(SELECT CXCBAN_CODE FROM CXCM_ACCOUNT WHERE CXCACC_STATE='A' AND GENENT_CODE=? " + additionalFilter + ") " + additionalFilterBank + " " +
                    "order BY CXCBAN_NAME ";

            Cursor c = conn.rawQuery(q, args);
            r = new CodeDescription[c.getCount()];
            int loop = 0;
            while (c.moveToNext()) {
                r[loop] = new CodeDescription();
                r[loop].code = c.getString(0);
                r[loop].description = c.getString(1);
                loop++;
            }
            c.close();
        } catch (Exception err) {
            err.printStackTrace();
            err.getMessage();
        }
        conn.close();
        db.close();

        return r;
    }


    /**
     * Loads the contact information for the three codes, or returns null after
     * UtilHelper.closeResources handles a failure.
     */
    public static ContactInfo loadTask(Context context, String genent, String gensub, String schvis) {
        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        ContactInfo task = null;
        try {
            task = ContactDao.loadContact(conn, genent, gensub, schvis);
            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        return task;
    }

    /**
     * Calls ContactDao.deleteInactiveContacts, then deletes inactive rows from a series of task,
     * option, item, promotion, feature, debt, share, price-list and sales setup tables, and
     * finally turns blank SCHTAH_UNTIL values into NULL. Each statement has its own try, so one
     * failing table does not stop the rest. A few failure messages are copied into static fields
     * on ItemQuery, PromotionQuery and FeatureQueries. getReadableDatabase normally returns the
     * same writable database as getWritableDatabase, which lets these statements run.
     */
    public static void purgeInactiveRecords(Context context) {
        try {
            String query;
            AuroraDbHelper db = new AuroraDbHelper(context);
            SQLiteDatabase conn = db.getReadableDatabase();
            // This call is outside the per-statement blocks; if it throws, none of the statements
            // below run.
            ContactDao.deleteInactiveContacts(conn);
            try {
                // In SQL, a NULL state makes STATE<>'A' unknown, so rows with a NULL state are
                // kept by each of these deletes.
                query = "DELETE FROM SCHR_TASK_VIS WHERE " +
                        "SCHTSV_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                query = "DELETE FROM SCHM_OPTION WHERE " +
                        "SCHOPT_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                query = "DELETE FROM INVM_ITEMS WHERE " +
                        "INVITM_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
                ItemQuery.lastError = e.getMessage();
            }
            try {
                query = "DELETE FROM INVM_DPROMOTION WHERE " +
                        "INVDPR_STATE<>'A' ";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
                PromotionQuery.lastQuery = e.getMessage();
            }
            try {
                query = "DELETE FROM INVM_DPROM_ESC_EX WHERE " +
                        "INVDPE_STATE<>'A' ";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
                query = e.getMessage();
            }
            try {
                query = "DELETE FROM INVM_HPROMOTION_EXEC WHERE " +
                        "INVHPE_STATE<>'A' ";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                query = "DELETE FROM INVR_ITM_FEATURE WHERE " +
                        "INVFEA_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
                FeatureQueries.errorLog = e.getMessage();
            }
            try {
                query = "DELETE FROM INVR_ITM_APP WHERE " +
                        "INVAPP_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
                query = e.getMessage();
            }
            try {
                query = "DELETE FROM INVR_ITM_APP WHERE " +
                        "INVAPP_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
                query = e.getMessage();
            }
            try {
                // Debts are dropped when inactive or when their value is 0, so an active debt with
                // value 0 is deleted too.
                query = "DELETE FROM CXCP_DEBT WHERE " +
                        "CXCDEB_STATE<>'A' or CXCDEB_VALUE = 0";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Shares need both conditions: an inactive share with a non-zero balance is kept.
                query = "DELETE FROM CXCR_SHARE WHERE " +
                        "CXCSHA_STATE<>'A' and CXCSHA_BALANCE=0";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Price-list rows are removed when the price is zero or negative, or when the row
                // is inactive.
                query = "DELETE FROM INVM_ITMPRL WHERE " +
                        "INVIPL_PRICE<=0 or " +
                        "INVIPL_STATE<>'A'";
                conn.execSQL(query);

            } catch (Exception e) {
                e.printStackTrace();
                query = e.getMessage();
            }

            try {
                query = "DELETE FROM FACM_POS WHERE FACPOS_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                query = "DELETE FROM FACM_SALESMAN WHERE FACSAM_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                query = "DELETE FROM FACM_TDISPATCH WHERE FACTDI_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                query = "DELETE FROM FACM_MODEPAY WHERE FACPAY_STATE<>'A'";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A SCHTAH_UNTIL that is empty or only spaces becomes NULL, while any non-blank
                // value is left; existing NULLs are skipped by the first condition.
                query = "UPDATE SCHP_TASK_AUD_HEAD set SCHTAH_UNTIL=null " +
                        "WHERE SCHTAH_UNTIL is not null AND length(trim(SCHTAH_UNTIL))=0";
                conn.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }


            conn.close();
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Reads TRX_FAC_DECIMALALLOWED_BILL narrowed to int. Returns 0 on failure, the same as a
     * stored 0.
     */
    public static int getDecimalsAllowed(Context context) {

        AuroraDbHelper db = new AuroraDbHelper(context);
        SQLiteDatabase conn = db.getReadableDatabase();
        int r = 0;
        try {
            long lr = SqlQueryHelper.getLongParameterValue("TRX_FAC_DECIMALALLOWED_BILL", conn);
            r = (int) lr;
            conn.close();
            db.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, conn, db);
        }
        return r;
    }


    /**
     * Turns name, ".", and ext into hex text and appends ".png". Example: "a" and "png" give
     * "a.png", whose characters 0x61, 0x2e, 0x70, 0x6e and 0x67 give "612e706e67.png". Each char
     * is cast to byte first, so only its low 8 bits count, and values below 0x10 give a single
     * unpadded digit.
     */
    public static String buildImageFileName(String name, String ext) {
        name = name + "." + ext;
        StringBuilder hexChars = new StringBuilder();
        int n = 0;
        while (n < name.length()) {
            hexChars.append(String.format("%x", (byte) name.charAt(n)));
            n++;
        }
        return hexChars + ".png";
    }

    /**
     * Reads the map_data/map.html asset with the same CR-joined line handling as
     * readContactInfoTemplate. After showing an alert on an IOException, it returns "" or partial
     * text.
     */
    public static String readMapTemplate(Context context) {
        StringBuilder html = new StringBuilder();
        try {
            InputStream is = context.getAssets().open("map_data/map.html");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                html.append(line);
                html.append('\r');
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            DeviceUtils.showAlert(context, e.getMessage(), "Error al abrir map.html");
        }
        return html.toString();
    }

    public static String writeMapFiles(Context context, double lon, double lat, String name) {
        File dir = null;
        String result = "";
        try {
            // The downloads folder is the starting choice, and it stays the result if the storage
            // checks below throw.
            result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            String file_separator = File.separator;


            // When external storage is mounted and the data partition has more than 2 MB free, the
            // data directory is used. With 2 MB or less, the AppStorage external directory is
            // used, unless AppStorage reports external storage unavailable and the downloads path
            // does not exist; then its internal directory is used, after a toast. When external
            // storage is not mounted, the files go to the app's cache directory.
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File path1 = Environment.getDataDirectory();
                    StatFs stat = new StatFs(path1.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
                    // Free space in MB is blocks times block size, divided by 1024 twice. For
                    // example, 1000 blocks of 4096 bytes give 3 MB, which is enough to pick the
                    // data directory.
                    long avail = availableBlocks * blockSize / 1024 / 1024;
                    if (avail > 2) {
                        result = Environment.getDataDirectory().getPath();
                    } else {
                        boolean exists = true;
                        if (!AppStorage.isExternalStorageAvailable()) {
                            String lastErrorPrev = DeviceUtils.lastError;
                            try {
                                dir = new File(result);
                                exists = dir.exists();
                            } catch (Exception e) {
                                e.printStackTrace();
                                exists = false;
                            }
                            if (!exists) {
                                DeviceUtils.showToast(context, "Tarjeta SD externa no encontrada o no se puede escribir en ella, se guardara en memoria interna");
                                result = AppStorage.internalDirectory;
                            } else {
                                result = AppStorage.externalDirectory();
                            }
                        } else {
                            result = AppStorage.externalDirectory();
                        }
                    }
                } catch (Exception e) {
                }

            } else {
                result = context.getCacheDir().getPath();
            }
            dir = new File(result + file_separator + "aurorasfa" + file_separator);
            dir.mkdirs();
            // Fall back to the downloads folder and then the cache folder when the directory is not writable
            if (!canWriteFile(dir.getAbsolutePath() + file_separator + file_separator + "test.txt")) {
                result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                dir = new File(result + file_separator + "aurorasfa" + file_separator);
                dir.mkdirs();
                if (!canWriteFile(result + file_separator + file_separator + "test.txt")) {
                    result = context.getCacheDir().getPath();
                    dir = new File(result + file_separator + "aurorasfa" + file_separator);
                    dir.mkdirs();
                    if (!canWriteFile(result + file_separator + file_separator + "test.txt")) {
                        DeviceUtils.showToast(context, result + file_separator + "aurorasfa" + file_separator + " No se puede escribir en el directorio");
                    }
                }
            }
            // values.js is written beside gmap.html. The agent location is fixed at 0,0, both here
            // and in the script's lon_ag and lat_ag.
            File valuesFile = new File(dir.getAbsolutePath() + file_separator + "values.js");
            Location client = new Location("cliente");
            Location agent = new Location("agente");
            client.setLatitude(lat);
            client.setLongitude(lon);
            agent.setLatitude(0.00);
            agent.setLongitude(0.00);
            float distanceInMeters = client.distanceTo(agent);

            DeviceUtils.round2(distanceInMeters);

            FileOutputStream fOut = new FileOutputStream(valuesFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

            // The client name is HTML-encoded, which also turns quote characters into entities.
            // Backslashes, CR and LF are then escaped so the name stays inside the single-quoted
            // string given to bindPopup. For example, a name A\B becomes A\\B in the script, and a
            // null name appears as "null". Script lines are separated by '\r'.
            String data = "\r var lon = " + lon + ";"
                    + "\r var lat = " + lat + ";"
                    + "\r var clientIcon = L.icon({ "
                    + "\riconUrl: 'file:///android_asset/images/marker-icon.png', "
                    + "\rshadowUrl: 'file:///android_asset/images/marker-shadow.png', "
                    + "\riconSize:     [25, 50], "
                    + "\rshadowSize:   [50, 64], "
                    + "\riconAnchor:   [15, 45], "
                    + "\rshadowAnchor: [17, 57], "
                    + "\rpopupAnchor:  [-3, -45] "
                    + "\r });"
                    + "\r var marker =  L.marker([lat, lon], {icon: clientIcon}).addTo(map); "
                    + "\rmarker.bindPopup('<b>Cliente</b><br>" + TextUtils.htmlEncode(String.valueOf(name)).replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n") + "').openPopup();\r"
                    + "\r var lon_ag = 0;"
                    + "\r var lat_ag = 0;";
            myOutWriter.write(data);
            myOutWriter.flush();
            myOutWriter.close();
            // The template is written unchanged into the same folder as values.js.
            String html = readMapTemplate(context);
            File map = new File(dir.getAbsolutePath() + file_separator + "gmap.html");
            fOut = new FileOutputStream(map);
            myOutWriter = new OutputStreamWriter(fOut);

            myOutWriter.write(html);
            myOutWriter.flush();
            myOutWriter.close();
            result = "file:///" + map.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            ConfigMapper.showError(e, new StringBuilder("Error al Cargar mapa:"), context);
            result = "";
        }
        return result;
    }

    /**
     * Builds the promotion list for one item and one client. It resolves the item (the one passed
     * in, or ItemQuery.findItem by type when null) and loads the client's contact record. It then
     * picks the price section and segment codes, collects family codes and distribution groups,
     * and runs PromotionQuery.queryPromotions with all of it. The contact lookup must return a
     * record, because its fields are read without a null check. PromotionQuery.lastQuery is
     * cleared first.
     */
    public static ArrayList buildSheet(final SQLiteDatabase conn, final String genent, final String itmtyp, final String gensub, final String schvis, final String schare, final String schsect, final String secPrc, final String schpch, final String schsecro, final String schref, final String cat, final String priPrc, InventoryItem item, final double unitPrice) {


        ArrayList r = null;
        PromotionQuery.lastQuery = "";
        InventoryItem itm = item;
        if (item == null)
            itm = ItemQuery.findItem(conn, genent, itmtyp);
        final ContactData con = ContactQuery.findContact(conn, genent, gensub, schvis);

        // An empty secPrc takes the contact's promoCode when it has one. A given secPrc is
        // replaced by a different non-empty promoCode only when promoFlag is "Y". Example: secPrc
        // "P1" with promoCode "P2" and flag "Y" gives "P2", and the same with flag "N" keeps "P1".
        String sec = secPrc;
        if ((secPrc == null || secPrc.length() == 0) && con.promoCode != null && con.promoCode.length() > 0) {
            sec = con.promoCode;
        } else {
            if (secPrc != null && secPrc.length() > 0) {
                if (con.promoCode != null && con.promoCode.length() > 0 && con.promoFlag.equals("Y") && !con.promoCode.equals(secPrc)) {
                    sec = con.promoCode;
                }
            }
        }


        String sect = schsect;
        // A missing segment falls back to the contact's segment (category 2) code.
        if ((schsect == null || schsect.length() == 0) && con.lineId2 != null && con.lineId2.length() > 0) {
            sect = con.lineId2;
        }


        // Family codes come from ItemSalesDb for the caller's entity, sub-entity and visitor
        // codes.
        String[] clientItemsGroup = ItemSalesDb.getFamilyCodes(genent, gensub, schvis, conn);
        // Distribution groups are looked up with the contact's own DCO id, sub id and group id,
        // not the caller's.
        String[] arrGroupsRegisters = SqlQueryHelper.loadDistributionGroups(conn, genent, con.getDcoIdGrp(), con.getDcoId(), con.getDcoIdSub(), itm.familyCode, itm.subFamilyCode);

        // Arguments are positional: the item's category 4 code is passed before category 3, and
        // the chosen sec and sect replace secPrc and schsect. Any reordering must follow the
        // parameter list of queryPromotions.
        r = PromotionQuery.queryPromotions(conn, genent, gensub, itmtyp, itm.familyCode, itm.subFamilyCode, sec, con.getDcoId(), con.getDcoIdSub(), con.getDcoIdGrp(), sect, clientItemsGroup, arrGroupsRegisters, itm.category1Code, itm.category2Code, schare, schvis, itm.category4Code, itm.category3Code, schpch, schsecro, schref, cat, priPrc, unitPrice);
        return r;
    }


    /**
     * Starts a background upload of an empty point: coordinates, altitude and battery 0, empty
     * precision and action, low thread priority, send count 5000, note 0 and no callback. code is
     * passed as the send call code.
     */
    public static void startTracking(final Context context, final boolean log, int code) {
        sendTrackingAsync(context, log, code, 0, 0, 0, 0, "", "", true, 5000, 0, null);
    }

}
