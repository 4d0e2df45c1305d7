/*
 * Runs the device side of a SOAP-based data sync between a local SQLite database and a remote web
 * service, keeping credentials, counters and an accumulated text log as instance fields that its
 * methods share. Every remote request goes through call(), which builds the request, sends it and
 * returns the response node, or null after appending the reason to log. checkVisitor or authUser
 * establish the device user; fetchTableList fills tables and logAi, which loadTableTimestamp,
 * downloadTable and uploadTable then read by index. Download writes server rows into local tables
 * keyed by their primary key, and upload turns local query rows into JSON and sends them one per
 * request.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.NetworkOnMainThreadException;

import app.codes.AgentDataQuery;
import app.codes.AppStorage;
import app.codes.ConfigMapper;
import app.core.DeviceUtils;
import app.core.DoubleXmlAdapter;
import app.core.TrackEntry;
import app.dao.VisitorDao;
import app.fault.SoapFaultException;
import app.model.TableDefinition;
import app.sales.ColumnTypeMapper;
import app.sales.InventoryItem2;
import app.soap.PropertyDescriptor;
import app.soap.SoapNode;
import app.soap.SoapRequestEnvelope;
import app.transport.SoapTransport;
import app.xml.XmlParserException;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public final class SyncManager
{
    /**
     * Sent as GENSUB_CODE alongside the other credential fields in every credentialed request.
     */
    public String gensubCode;
    /**
     * Set by fetchTableList: -1 when the list or the log id could not be obtained or saved, 0 when
     * the server sent no tables, otherwise the number of entries received.
     */
    public int tableCount;
    /**
     * Holds an arrow character that upload methods set to the up arrow and download methods set to
     * the down arrow.
     */
    public String syncDirection;
    /**
     * Progress counter that most operations reset to 0 on entry and raise once per call or record
     * that succeeds.
     */
    public int syncedCount;
    /**
     * Filled only by fetchTableList; loadTableTimestamp, downloadTable and uploadTable index it
     * directly, so they need that call first or they throw.
     */
    public TableDefinition[] tables;
    /**
     * Sent as ICOVER_CODE and used by uploadTable to pick the upload query.
     */
    public String coverCode;
    /**
     * Sent as ICOVER_FILTER with each download request.
     */
    public String filterCode;
    public boolean enabled;
    /**
     * Sent as ICOVER_TIMESTAMP or ICOVER_TS; uploadTable rewrites a 22-character space-separated
     * form into T/Z form before using it in SQL.
     */
    public String coverTimestamp;
    public String logDate;
    public String logCode;
    /**
     * Server-issued log id returned by GetICOLOG_AI at the end of fetchTableList and then passed
     * as ICOLOG_AI in later requests.
     */
    public int logAi;
    public int status;
    public boolean paused;
    /**
     * Accumulated error and status text; most methods append to it, but checkRoute overwrites it.
     */
    public String log;
    public String genentCode;
    public String schvisCode;
    /**
     * Set only by isUrlReachable, and true only when the last probe ended in a socket timeout.
     */
    public static boolean timedOut;
    /**
     * Message of the exception from the last isUrlReachable probe, or empty when it succeeded.
     */
    public static String lastErrorMessage;
    public String schvisPwd;
    public String logId;
    /**
     * Default endpoint; every request method except checkRoute sends to this address.
     */
    public String serviceUrl;
    public int batchSize;
    public int batchOffset;
    public int mode;
    
    
    /**
     * Credential and log fields start empty, logDate captures the creation time, and
     * coverTimestamp starts at an early baseline date so that a first sync asks for everything
     * after it.
     */
    public SyncManager() {
        this.coverCode = "Default";
        this.filterCode = "";
        this.enabled = false;
        this.coverTimestamp = "1900-01-01 00:00:00";
        this.logDate = DeviceUtils.getDateTimeString();
        this.logCode = "";
        this.logAi = 0;
        this.status = -1;
        this.paused = false;
        this.log = "";
        this.genentCode = "";
        this.gensubCode = "";
        this.schvisCode = "";
        this.schvisPwd = "";
        this.logId = "";
        this.syncDirection = "";
        this.serviceUrl = "http://fieldapp.example/webservices/fieldappws.asmx";
        this.tableCount = 0;
        this.syncedCount = 0;
        this.batchSize = 100;
        this.batchOffset = 0;
        this.mode = 1;
        this.tables = null;
    }
    
    /**
     * Returns the absolute path of a "fieldapp" folder under the chosen storage root, creating the
     * folder if needed, or an empty string if any step throws.
     */
    public static String getAppDirPath(final Context context) {
        try {
            AppStorage.getStoragePath(context);
            String s;
            // On API 29 and later the app-specific storage path is always used; below that,
            // external storage is used only when AppStorage reports it available.
            if (Build.VERSION.SDK_INT >= 29) {
                s = AppStorage.getStoragePath(context);
            }
            else if (!AppStorage.isExternalStorageAvailable()) {
                s = AppStorage.getStoragePath(context);
            }
            else {
                s = AppStorage.getExternalPath();
            }
            final File file = new File(s + File.separator + "fieldapp" + File.separator);
            // The mkdirs result is ignored; the folder may already exist, and the path is returned
            // either way.
            file.mkdirs();
            try {
                return file.getAbsolutePath();
            }
            catch (Exception ex) {
                // Falls back to the string-built path, which unlike the absolute path keeps its
                // trailing separator.
                return s + File.separator + "fieldapp" + File.separator;
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            return "";
        }
    }
    
    /**
     * Probes a URL with a 60-second connect timeout and reports it reachable when getContent
     * returns a non-null object; any exception yields false.
     */
    public static boolean isUrlReachable(final String url) {
        boolean reachable = false;
        // Both statics are reset first so that after the call they describe only this probe.
        SyncManager.timedOut = false;
        SyncManager.lastErrorMessage = "";
        try {
            final URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(60000);
            final Object content = connection.getContent();
            if (content != null) {
                reachable = true;
            }
            // Content returned as a stream is closed here so the probe does not leave the
            // connection open.
            if (content instanceof Closeable) {
                ((Closeable)content).close();
            }
        }
        catch (SocketTimeoutException ex) {
            SyncManager.lastErrorMessage = ex.getMessage();
            ex.printStackTrace();
            // A timeout is flagged apart from other failures so callers can tell a slow server
            // from other errors.
            SyncManager.timedOut = true;
        }
        catch (Exception ex2) {
            SyncManager.lastErrorMessage = ex2.getMessage();
            ex2.printStackTrace();
        }
        return reachable;
    }
    
    /**
     * Writes the given text to ws.txt in the app folder; an existing file is truncated and
     * replaced, not appended to.
     */
    public static void writeWsFile(final Context context, final String s) {
        try {
            // Ensures the folder exists; any failure here is ignored and left for the write below
            // to report.
            final File file = new File(getAppDirPath(context));
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        catch (Exception ex) {}
        try {
            final String string = getAppDirPath(context) + File.separator + "ws.txt";
            final File file2 = new File(string);
            if (!file2.exists()) {
                file2.createNewFile();
            }
            final FileWriter fileWriter = new FileWriter(file2);
            try {
                fileWriter.append(s);
                fileWriter.flush();
            }
            finally {
                fileWriter.close();
            }
            // The second write through a different File constructor runs only if the file still
            // does not exist after the first write.
            if (!file2.exists()) {
                try {
                    final FileWriter fileWriter2 = new FileWriter(new File(getAppDirPath(context), "ws.txt"));
                    fileWriter2.write(s);
                    fileWriter2.close();
                }
                catch (IOException ex2) {}
            }
        }
        catch (Exception ex3) {
            // Any failure of the main write is reported to the user through ConfigMapper with the
            // given prefix message.
            ConfigMapper.showError(ex3, new StringBuilder("Error al grabar archivo:"), context);
        }
    }
    
    /**
     * Stores the visitor's codes, password, device code and id reference under fixed keys in the
     * private APP_DATA preferences; apply() writes them asynchronously.
     */
    public void saveVisitor(final Context context, final InventoryItem2 userInfo) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit();
        edit.putString("GENENT_CODE", userInfo.genentCode);
        edit.putString("GENSUB_CODE", userInfo.gensubCode);
        edit.putString("SCHVIS_CODE", userInfo.schvisCode);
        edit.putString("SCHVIS_PWD", userInfo.password);
        edit.putString("SECDEV_CODE", userInfo.deviceCode);
        edit.putString("SCHVIS_IDREF", userInfo.idRef);
        edit.apply();
    }
    
    /**
     * Marks the end of a sync on the server by sending the credentials and logAi, counting one on
     * success.
     */
    public void updateLogDate() {
        this.syncDirection = "\u2191";
        this.syncedCount = 0;
        try {
            final Object result = this.call("http://tempuri.org/UpdateICOLOG_DATE", "UpdateICOLOG_DATE", this.serviceUrl, new String[] { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOLOG_AI" }, new Object[] { this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, this.logAi });
            // Only a result text of "true", in any case, counts as success; a null response from
            // call() throws when cast and dereferenced, and the catch logs it.
            final boolean success = Boolean.parseBoolean(((SoapNode)result).getResultText());
            final String message = DeviceUtils.toStringSafe(((SoapNode)result).getPropertySafely("SESSION_MESG"));
            if (!success) {
                this.log =this.log + "Error al enviar datos de UpdateICOLOG_DATE\n" + message;
            }
            else {
                ++this.syncedCount;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.log += "\nError al grabar fin de sincro (UpdateICOLOG_DATE): " + ex.getMessage();
        }
    }
    
    /**
     * Uploads one JSON row for a table and returns 2 when the server answers "true", or 0 on
     * refusal, a null response or an exception.
     */
    public int fetchScrupJson(final String genentCode, final String gensubCode, final String schvisCode, final String schvisPwd, final String tableTimestamp, final String coverCode, final int tableCode, final int logAi, final String json) {
        int outcome = 0;
        this.syncDirection = "\u2191";
        this.syncedCount = 0;
        try {
            final String[] names = { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOTAB_TIMESTAMP", "ICOVER_TIMESTAMP", "ICOVER_CODE", "ICOTAB_CODE", "ICOLOG_AI", "json", "index", "total" };
            // Each request carries a single row, so index is 0 and total is 1; ICOVER_TIMESTAMP is
            // sent empty.
            final Object[] values = { genentCode, gensubCode, schvisCode, schvisPwd, tableTimestamp, "", coverCode, tableCode, logAi, json, 0, 1 };
            final Object result = this.call("http://tempuri.org/GetICOTABSCRUPJson", "GetICOTABSCRUPJson", this.serviceUrl, names, values);
            final boolean success = Boolean.parseBoolean(((SoapNode)result).getResultText());
            final String message = DeviceUtils.toStringSafe(((SoapNode)result).getPropertySafely("SESSION_MESG"));
            if (!success) {
                this.log =this.log + "Error al enviar datos de UpdateICOTABSCRUPJson\n" + message;
                return outcome;
            }
            // syncedCount is reset at entry, so after a success it is exactly 1; uploadTable saves
            // and restores it around each call.
            ++this.syncedCount;
            outcome = 2;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.log += "\nError al grabar fin de sincro (UpdateICOTABSCRUPJson): " + ex.getMessage();
        }
        return outcome;
    }
    
    /**
     * Checks user name and password against the service, sending the device's Android id as
     * SECDEV_CODE, and returns the boolean the server answers.
     */
    public boolean authUser(final Context context, final String s, final String s2) {
        final String androidId = DeviceUtils.getAndroidId(context);
        boolean boolean1 = false;
        try {
            final String s3 = "http://tempuri.org/";
            final String s4 = "authUserDef";
            final String serviceUrl = this.serviceUrl;
            final String[] names = { "user", "pwd", "SECDEV_CODE" };
            final String s5 = s3 + s4;
            final String[] values = { s, s2, androidId };
            final String s6 = s4;
            final String s7 = s5;
            final Object o = this.call(s7, s6, serviceUrl, names, values);
            if (o != null) {
                boolean1 = Boolean.parseBoolean(((SoapNode)o).getResultText());
                // SESSION_MESG is read but discarded, so a refusal adds nothing to log.
                DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SESSION_MESG"));
            }
            else {
                // DeviceUtils.lastError is copied into log and cleared so that the same error is
                // not reported twice.
                this.log =this.log + "\nNo se ha obtenido datos del servicio" + DeviceUtils.lastError;
                DeviceUtils.lastError = "";
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.log += ex.getMessage();
        }
        return boolean1;
    }
    
    /**
     * Builds a .NET-style SOAP request from the parallel names and values arrays, sends it with
     * soapAction to url, and returns the response body, or null on any failure with the reason
     * appended to log.
     */
    public Object call(final String soapAction, final String methodName, final String url, final String[] names, final Object[] values) {
        Object response = null;
        try {
            // This sets a JVM-wide system property, so it turns off HTTP keep-alive for every
            // connection in the process, not only this request.
            System.setProperty("http.keepAlive", "false");
            final SoapTransport transport = new SoapTransport(url);
            // Ten minutes, in milliseconds, so that large table downloads can finish.
            transport.timeout = 600000;
            final SoapNode request = new SoapNode("http://tempuri.org/", methodName);
            // Mismatched array lengths abort before anything is sent; call returns null after
            // logging.
            if (names.length == values.length) {
                for (int i = 0, length = names.length; i < length; ++i) {
                    request.addProperty(names[i], values[i]);
                }
                final SoapRequestEnvelope envelope = new SoapRequestEnvelope();
                // Registers the double marshaller on the envelope so Double values can be written
                // as request properties.
                new DoubleXmlAdapter().register(envelope);
                envelope.dotNet = true;
                envelope.implicitTypes = true;
                envelope.bodyOut = request;
                transport.call(soapAction, envelope);
                try {
                    response = envelope.getResponse();
                }
                catch (SoapFaultException fault) {
                    fault.printStackTrace();
                    this.log = this.log + "\nSoapFault:" + fault.getMessage();
                }
            }
            else {
                this.log = this.log + "\nError: propiedades y valores no coinciden";
            }
        }
        catch (SocketTimeoutException ex2) {
            ex2.printStackTrace();
            this.log = this.log + "Error de timeout al llamar al web service\n" + ex2.getMessage();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
            this.log = this.log + "\nIOException:" + ex3.getMessage();
        }
        catch (XmlParserException parserException) {
            parserException.printStackTrace();
            this.log = this.log + "\nXmlPullParserException:" + parserException.getMessage();
        }
        catch (NetworkOnMainThreadException ex4) {
            ex4.printStackTrace();
            this.log = this.log + "\nNetworkOnMainThreadException:" + ex4.getMessage();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.log += "\nException:" + ex.getMessage();
        }
        return response;
    }
    
    /**
     * Asks the service at the given URL whether this device's route is valid, scanning each child
     * of the response for a confirmation message.
     */
    public boolean checkRoute(final Context context, final String s) {
        try {
            final boolean fallback = true;
            final String[] names = { "SECDEV_CODE" };
            final String[] values = { DeviceUtils.getAndroidId(context) };
            final String androidId = DeviceUtils.getAndroidId(context);
            final Object o = this.call("http://tempuri.org/GetCheckRoute", "GetCheckRoute", s, names, values);
            if (o == null) {
                this.log = this.log + "\nNo se ha obtenido datos del servicio\n" + DeviceUtils.lastError;
                DeviceUtils.lastError = "";
            }
            else {
                final int b = ((SoapNode)o).getPropertyCount();
                if (b == 0) {
                    // An empty response replaces the whole log rather than appending to it.
                    this.log = "Servidor no devuelve registros";
                    return false;
                }
                final SoapNode[] array = new SoapNode[b];
                // The log is cleared before the scan, so afterwards it holds only the messages of
                // children that did not confirm.
                this.log = "";
                boolean b2 = false;
                for (int i = 0; i < b && !b2; ++i) {
                    array[i] = (SoapNode)((SoapNode)o).getProperty(i);
                    final String stringSafe = DeviceUtils.toStringSafe(array[i].getPropertySafely("SESSION_MESG"));
                    if (!b2) {
                        // The server confirms the route by answering with the device code reversed.
                        b2 = new StringBuilder(androidId).reverse().toString().equals(stringSafe);
                        if (b2) {
                            return true;
                        }
                        // Messages that do not match are kept so the log shows what the server
                        // said instead.
                        this.log = this.log + stringSafe + "\n";
                    }
                    else {
                        this.log = this.log + stringSafe + "\n";
                    }
                }
                if (!b2 && b > 0) {
                    this.log = this.log + "\nNo se ha obtenido datos del servicio:checkroute";
                    return fallback;
                }
                return b2;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.log += ex.getMessage();
        }
        return false;
    }
    
    /**
     * Turns every remaining row of the cursor into a JSONObject keyed by column name, then closes
     * the cursor.
     */
    public JSONObject[] cursorToJson(final Cursor cursor) {
        final int count = cursor.getCount();
        // The array is sized from the total row count while rows are read from the cursor's
        // current position, so a cursor that was already moved leaves trailing entries null.
        final JSONObject[] rows = new JSONObject[count];
        int row = 0;
        while (cursor.moveToNext()) {
            final JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < cursor.getColumnCount(); ++i) {
                final String columnName = cursor.getColumnName(i);
                try {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL: {
                            // Null columns are left out of the object entirely rather than written
                            // as JSON null; continue moves on to the next column.
                            continue;
                        }
                        case Cursor.FIELD_TYPE_INTEGER: {
                            jsonObject.put(columnName, cursor.getLong(i));
                            continue;
                        }
                        case Cursor.FIELD_TYPE_FLOAT: {
                            jsonObject.put(columnName, cursor.getDouble(i));
                            continue;
                        }
                        case Cursor.FIELD_TYPE_BLOB: {
                            // Blobs are sent as a hexadecimal literal.
                            final StringBuilder literal = new StringBuilder().append("0x");
                            final byte[] blob = cursor.getBlob(i);
                            String hex;
                            if (blob == null || blob.length == 0) {
                                hex = "";
                            }
                            else {
                                // Each byte becomes two digits from DeviceUtils.HEX_DIGITS, high
                                // nibble first; byte 171 (0xAB) uses indexes 10 and 11, and an
                                // empty or null blob gives just "0x".
                                final char[] hexChars = new char[blob.length * 2];
                                for (int j = 0; j < blob.length; ++j) {
                                    // Masking with 0xFF turns negative Java bytes into 0 to 255,
                                    // so the shift and mask stay within 0 to 15.
                                    final int value = blob[j] & 0xFF;
                                    hexChars[j * 2] = DeviceUtils.HEX_DIGITS[value >>> 4];
                                    hexChars[j * 2 + 1] = DeviceUtils.HEX_DIGITS[value & 0xF];
                                }
                                hex = new String(hexChars);
                            }
                            jsonObject.put(columnName, literal.append(hex).toString());
                            continue;
                        }
                        default: {
                            // Text and any other type are read as strings; a column that throws on
                            // read is skipped by the empty catch below.
                            jsonObject.put(columnName, cursor.getString(i));
                            continue;
                        }
                    }
                }
                catch (Exception ex) {}
            }
            rows[row] = jsonObject;
            ++row;
        }
        cursor.close();
        return rows;
    }
    
    /**
     * Sets tables[index].timestamp from the ICONM_TABLE row for that table code, first inserting
     * the row if it is missing.
     */
    public void loadTableTimestamp(final SQLiteDatabase sqLiteDatabase, final int index) {
        // The field is reset to the baseline first, so a new ICONM_TABLE row is inserted with that
        // baseline, and a failed lookup leaves the baseline in place.
        this.tables[index].timestamp = "1900-01-01 00:00:00";
        final int code = this.tables[index].code;
        final String name = this.tables[index].name;
        String storedTimestamp = this.tables[index].timestamp;
        if (storedTimestamp == null) {
            storedTimestamp = "1900-01-01T00:00:00.000Z";
        }
        String timestamp;
        try {
            Cursor rawQuery = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM ICONM_TABLE WHERE ICOTAB_CODE = " + code, (String[])null);
            if (rawQuery.moveToNext()) {
                if (rawQuery.getInt(0) == 0) {
                    // The new row starts in state 'A' with the baseline timestamp so the next run
                    // finds it.
                    sqLiteDatabase.execSQL("INSERT INTO ICONM_TABLE(ICOTAB_CODE,ICOTAB_NAME,ICOTAB_TIMESTAMP,ICOTAB_STATE) VALUES(?,?,?,'A')", new Object[] { code, name, storedTimestamp });
                }
                else {
                    rawQuery.close();
                    rawQuery = sqLiteDatabase.rawQuery("SELECT ICOTAB_TIMESTAMP FROM ICONM_TABLE WHERE ICOTAB_CODE = " + code, (String[])null);
                    if (rawQuery.moveToNext()) {
                        storedTimestamp = rawQuery.getString(rawQuery.getColumnIndex("ICOTAB_TIMESTAMP"));
                    }
                }
            }
            rawQuery.close();
            timestamp = storedTimestamp;
            // A stored NULL timestamp falls back to the ISO form of the same baseline date.
            if (timestamp == null) {
                timestamp = "1900-01-01T00:00:00.000Z";
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
            // An exception yields an empty string, which the length check below turns into a log
            // entry.
            timestamp = "";
        }
        // Any value shorter than 10 characters, too short to hold a full date, is logged and not
        // stored.
        if (timestamp.length() < 10) {
            this.log =this.log + "No se ha podido obtener la estampa de tiempo de la tabla " + this.tables[index].name;
            return;
        }
        this.tables[index].timestamp = timestamp;
    }
    
    /**
     * Downloads rows of tables[index] changed since timestamp and inserts or updates them locally
     * by primary key; returns 2 when nothing arrived or all rows were saved, and 0 on an empty
     * timestamp, a null response, a schema mismatch or a failed save.
     */
    public int downloadTable(final SQLiteDatabase sqLiteDatabase, final int index, final String timestamp, final int start, final int end) {
        final int code = this.tables[index].code;
        final String tableName = this.tables[index].name;
        this.syncDirection = "\u2193";
        try {
            int outcome = 2;
            if (timestamp.trim().length() <= 0) {
                // An empty timestamp sends no request and falls through to the final return 0.
                this.log =this.log + "\nTimeStamp Vacio";
            }
            else {
                final String soapAction = "http://tempuri.org/GetICOTABSCRDOWN";
                final String methodName = "GetICOTABSCRDOWN";
                final String[] names = { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOTAB_TIMESTAMP", "ICOVER_TIMESTAMP", "ICOVER_CODE", "ICOTAB_CODE", "ICOLOG_AI", "start", "end", "DEV_TS", "ICOVER_FILTER" };
                final Object[] values = { this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, timestamp, this.coverTimestamp, this.coverCode, code, this.logAi, start, end, DeviceUtils.getIsoDateTime(), this.filterCode };
                final String serviceUrl = this.serviceUrl;
                // A null response gets a single immediate retry with the same arguments before it
                // counts as a failure.
                Object result = this.call(soapAction, methodName, serviceUrl, names, values);
                if (result == null) {
                    // One retry before giving up.
                    result = this.call(soapAction, methodName, serviceUrl, names, values);
                }
                if (result != null) {
                    int rowCount = ((SoapNode)result).getPropertyCount();
                    // Exactly one child is treated as a wrapper: rows are then counted from its
                    // children, so a wrapper holding five records gives rowCount 5, and an empty
                    // wrapper gives 0.
                    if (rowCount == 1) {
                        if (((SoapNode)((SoapNode)result).getProperty(0)).getPropertyCount() == 0) {
                            rowCount = 0;
                        }
                        else {
                            rowCount = ((SoapNode)((SoapNode)result).getProperty(0)).getPropertyCount();
                        }
                    }
                    if (rowCount == 0) {
                        // Nothing to apply still counts as success (2).
                        return outcome;
                    }
                    final SoapNode[] rows = new SoapNode[rowCount];
                    final PropertyDescriptor propertyInfo = new PropertyDescriptor();
                    rows[0] = (SoapNode)((SoapNode)result).getProperty(0);
                    if (rows[0].getPropertyCount() > 0) {
                        boolean nestedRows = false;
                        try {
                            final SoapNode nested = (SoapNode)rows[0].getProperty(0);
                            // If the first child's first property is itself a node with more than
                            // one property, rows are one level deeper, and that node serves as the
                            // sample record for the schema.
                            if (nested != null && nested.getPropertyCount() > 1) {
                                rows[0] = nested;
                                nestedRows = true;
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        final ArrayList<ColumnTypeMapper> list = new ArrayList<>();
                        final int fieldCount = rows[0].getPropertyCount();
                        if (rowCount > 0 && fieldCount > 0) {
                            final Cursor rawQuery = sqLiteDatabase.rawQuery("pragma table_info (" + quoteIdentifier(tableName) + ")", (String[])null);
                            if (rawQuery.getColumnCount() <= 0) {
                                this.log =this.log + "\nTabla " + tableName + " No existe, sin columnas";
                                rawQuery.close();
                                return 0;
                            }
                            boolean hasPrimaryKey = false;
                            int field = 0;
                            int matched = 0;
                            // Each incoming field is matched case-insensitively against the local
                            // column names; fields with no column are dropped, and the matches
                            // keep the server's field order.
                            while (field < fieldCount) {
                                try {
                                    rows[0].getPropertyInfo(field, propertyInfo);
                                    final String fieldName = propertyInfo.name.trim();
                                    final int nameColumn = rawQuery.getColumnIndexOrThrow("name");
                                    if (rawQuery.moveToFirst()) {
                                        while (true) {
                                            if (rawQuery.getString(nameColumn).trim().equalsIgnoreCase(fieldName)) {
                                                final ColumnTypeMapper columnTypeMapper = new ColumnTypeMapper();
                                                columnTypeMapper.columnName = propertyInfo.name;
                                                // ColumnTypeMapper reduces the declared SQL type to
                                                // the affinity code used below, where 0 means the
                                                // value is written as quoted text.
                                                columnTypeMapper.sqlType = columnTypeMapper.getAffinity(rawQuery.getString(rawQuery.getColumnIndexOrThrow("type")));
                                                final boolean primaryKey = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("pk")) >= 1;
                                                columnTypeMapper.primaryKey = primaryKey;
                                                if (primaryKey) {
                                                    hasPrimaryKey = true;
                                                }
                                                // Insertion at index matched appends, so list order
                                                // follows the server's field order.
                                                list.add(matched, columnTypeMapper);
                                                ++matched;
                                                break;
                                            }
                                            if (!rawQuery.moveToNext()) {
                                                break;
                                            }
                                        }
                                    }
                                    ++field;
                                }
                                catch (Exception ex2) {
                                    ex2.printStackTrace();
                                    this.log =this.log + "\nError al Obtener Propiedades de la table: " + ex2.getMessage();
                                    // Any failure while reading field metadata abandons the whole
                                    // table before any row is written.
                                    rawQuery.close();
                                    return 0;
                                }
                            }
                            rawQuery.close();
                            if (list.size() == 0) {
                                this.log =this.log + "\nLos " + fieldCount + " campos que vienen no se encontraron en la tabla " + tableName;
                                return 0;
                            }
                            // A primary key is required because each row is located by a WHERE
                            // clause built only from key columns.
                            if (!hasPrimaryKey) {
                                this.log =this.log + "\ntabla no contiene Clave Primaria";
                                return 0;
                            }
                        }
                        outcome = 0;
                        for (int i = 0; i < rowCount; ++i) {
                            if (i > 0) {
                                if (nestedRows) {
                                    // In the nested layout every later record is the i-th child of
                                    // the first child; otherwise it is the i-th child of the
                                    // response.
                                    rows[i] = (SoapNode)((SoapNode)result).getProperty(0);
                                    if (rows[i].getPropertyCount() > 0) {
                                        rows[i] = (SoapNode)rows[i].getProperty(i);
                                    }
                                }
                                else {
                                    rows[i] = (SoapNode)((SoapNode)result).getProperty(i);
                                }
                            }
                            if (rows[i].getPropertyCount() > 0) {
                                final StringBuilder sb = new StringBuilder();
                                String countSql = "SELECT COUNT(*) FROM " + quoteIdentifier(tableName) + " WHERE ";
                                // Key columns are joined with AND: keys ID numeric 5 and CODE text
                                // A'B give "ID = 5 AND CODE = 'A''B'".
                                for (int j = 0; j < list.size(); ++j) {
                                    if (list.get(j).primaryKey) {
                                        if (!sb.toString().equals("")) {
                                            sb.append(" AND ");
                                        }
                                        sb.append(list.get(j).columnName);
                                        sb.append(" = ");
                                        if (list.get(j).sqlType == 0) {
                                            sb.append("'");
                                            // Text keys are always quoted, with embedded single
                                            // quotes doubled so the literal cannot end early.
                                            sb.append(String.valueOf(rows[i].getPropertySafely(list.get(j).columnName)).replace("'", "''"));
                                            sb.append("'");
                                        }
                                        else {
                                            sb.append(numericOrQuoted(rows[i].getPropertySafely(list.get(j).columnName)));
                                        }
                                    }
                                }
                                // Counting rows that match the key decides whether the record is
                                // new; saveRecords receives true only when none matched.
                                final Cursor countCursor = sqLiteDatabase.rawQuery(countSql + sb, (String[])null);
                                if (countCursor.moveToNext()) {
                                    final int existing = countCursor.getInt(0);
                                    final TrackEntry[] fields = new TrackEntry[list.size()];
                                    for (int k = 0; k < list.size(); ++k) {
                                        if (list.get(k) != null) {
                                            fields[k] = new TrackEntry();
                                            fields[k].column = list.get(k).columnName;
                                            fields[k].value = DeviceUtils.toStringSafe(rows[i].getPropertySafely(list.get(k).columnName));
                                            fields[k].type = list.get(k).sqlType;
                                            fields[k].key = list.get(k).primaryKey;
                                        }
                                    }
                                    DeviceUtils.lastError = "";
                                    // lastError was cleared just before this, so any text it holds
                                    // now comes from this save; one failed row stops the table
                                    // with 0.
                                    if (!DeviceUtils.saveRecords(fields, existing == 0, tableName, sb.toString(), sqLiteDatabase)) {
                                        this.log =this.log + "\nError al grabar registro en " + tableName + " criterio " + sb + " : encontrados " + existing + ": " + DeviceUtils.lastError;
                                        countCursor.close();
                                        return 0;
                                    }
                                    ++this.syncedCount;
                                }
                                countCursor.close();
                                // Set for every record that had properties; if none did, outcome
                                // stays 0 and the method returns 0.
                                outcome = 1;
                            }
                        }
                        if (outcome != 1) {
                            return outcome;
                        }
                    }
                    return 2;
                }
                this.log =this.log + "\nSoap object Nulo";
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
            this.log += "\nError al procesar tabla: " + ex3.getMessage();
        }
        return 0;
    }
    
    /**
     * Wraps a name in double quotes and doubles any quote inside it, so my"tab becomes "my""tab";
     * a null name gives "null" in quotes.
     */
    private static String quoteIdentifier(final String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }
    
    /**
     * Returns numeric text unquoted when it is a plain integer, a decimal or an exponent form such
     * as -12, 3.5 or 1e10; anything else, such as 12a or .5, is returned as a quoted SQL string
     * with single quotes doubled.
     */
    private static String numericOrQuoted(final Object value) {
        final String text = String.valueOf(value);
        if (text.matches("[-+]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) {
            return text;
        }
        return "'" + text.replace("'", "''") + "'";
    }
    
    /**
     * Gets the list of tables to sync from the server, mirrors each into ICONM_TABLE and builds
     * the tables array, then asks for the log id that later calls send as ICOLOG_AI; returns
     * tableCount.
     */
    public int fetchTableList(final SQLiteDatabase sqLiteDatabase) {
        this.syncDirection = "\u2193";
        this.syncedCount = 0;
        this.tableCount = 0;
        try {
            // One captured time is sent as ICOLOG_DATE in both requests so the two calls refer to
            // the same log date.
            final String now = DeviceUtils.getDateTimeString();
            final Object result = this.call("http://tempuri.org/GetICONM_TABLE_SYNC_wLog", "GetICONM_TABLE_SYNC_wLog", this.serviceUrl, new String[] { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOVER_CODE", "ICOVER_TS", "ICOLOG_DATE", "ICOLOG_ID", "ICOLOG_CLV" }, new Object[] { this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, this.coverCode, this.coverTimestamp, now, this.logId, this.logCode });
            if (result == null) {
                this.log = this.log + "\nNo se ha podido obtener Lista de entidades del servidor\n," + DeviceUtils.lastError;
                // -1 means the sync could not start, unlike 0, which means there is nothing to
                // sync.
                return this.tableCount = -1;
            }
            this.tableCount = ((SoapNode)result).getPropertyCount();
            if (this.tableCount == 0) {
                this.log = this.log + "\nSin tablas que sincronizar (SoapObject vacio)";
                return this.tableCount;
            }
            // Children without properties leave their slot null, so tables can hold null entries
            // and syncedCount can end below tableCount.
            this.tables = new TableDefinition[this.tableCount];
            final SoapNode[] rows = new SoapNode[this.tableCount];
            for (int i = 0; i < this.tableCount; ++i) {
                final TableDefinition table = new TableDefinition();
                rows[i] = (SoapNode)((SoapNode)result).getProperty(i);
                if (rows[i].getPropertyCount() > 0) {
                    table.code = DeviceUtils.toIntSafe(rows[i].getPropertySafely("ICOTAB_CODE"));
                    table.name = DeviceUtils.toStringSafe(rows[i].getPropertySafely("ICOTAB_NAME"));
                    // 100 is kept only if reading the optional fields throws before ICOTAB_BUFFER
                    // is reached.
                    table.bufferSize = 100;
                    try {
                        table.alternateKey = DeviceUtils.toStringSafe(rows[i].getPropertySafely("ICOTAB_PKALTERNA"));
                        // ICOTAB_SCR and ICOTAB_ORDER are read but their values are not kept.
                        DeviceUtils.toStringSafe(rows[i].getPropertySafely("ICOTAB_SCR"));
                        table.srm = DeviceUtils.toStringSafe(rows[i].getPropertySafely("ICOTAB_SRM"));
                        DeviceUtils.toIntSafe(rows[i].getPropertySafely("ICOTAB_ORDER"));
                        table.bufferSize = DeviceUtils.toIntSafe(rows[i].getPropertySafely("ICOTAB_BUFFER"));
                    }
                    catch (Exception ex) {
                        table.alternateKey = "";
                        table.srm = "";
                    }
                    table.state = "A";
                    this.tables[i] = table;
                    boolean exists = Boolean.FALSE;
                    try {
                        final Cursor rawQuery = sqLiteDatabase.rawQuery(new StringBuilder().append("SELECT COUNT(*) FROM ICONM_TABLE WHERE ICOTAB_CODE = ").append(table.code).toString(), (String[])null);
                        // The table counts as existing only when exactly one ICONM_TABLE row has
                        // its code; a failed query leaves it counted as new.
                        if (rawQuery.moveToNext() && rawQuery.getInt(0) == 1) {
                            exists = true;
                        }
                        rawQuery.close();
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                        ex2.getMessage();
                    }
                    // Only non-negative codes are written to ICONM_TABLE; negative ones still get
                    // a tables entry and are counted.
                    if (table.code >= 0) {
                        final String where = " ICOTAB_CODE = " + table.code;
                        // Type 1 marks ICOTAB_CODE as numeric and type 0 marks the rest as text,
                        // the same convention downloadTable gets from the column affinity.
                        final TrackEntry[] fields = new TrackEntry[5];
                        fields[0] = new TrackEntry();
                        fields[0].column = "ICOTAB_CODE";
                        fields[0].value = DeviceUtils.toStringSafe(table.code);
                        fields[0].type = 1;
                        fields[1] = new TrackEntry();
                        fields[1].column = "ICOTAB_NAME";
                        fields[1].value = DeviceUtils.toStringSafe(table.name);
                        fields[1].type = 0;
                        fields[2] = new TrackEntry();
                        fields[2].column = "ICOTAB_SRM";
                        fields[2].value = DeviceUtils.toStringSafe(table.srm);
                        fields[2].type = 0;
                        fields[3] = new TrackEntry();
                        fields[3].column = "ICOTAB_PKALTERNA";
                        fields[3].value = DeviceUtils.toStringSafe(table.alternateKey);
                        fields[3].type = 0;
                        fields[4] = new TrackEntry();
                        fields[4].column = "ICOTAB_STATE";
                        fields[4].value = "A";
                        fields[4].type = 0;
                        // exists ^ true is simply !exists, so saveRecords is told to insert when
                        // no row was found.
                        if (!DeviceUtils.saveRecords(fields, exists ^ true, "ICONM_TABLE", where, sqLiteDatabase)) {
                            this.log =this.log + "\nError al insertar registro en ICONM_TABLE";
                            return this.tableCount = -1;
                        }
                    }
                    ++this.syncedCount;
                }
            }
            final Object logAiResult = this.call("http://tempuri.org/GetICOLOG_AI", "GetICOLOG_AI", this.serviceUrl, new String[] { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOLOG_DATE", "ICOVER_CODE" }, new String[] { this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, now, this.coverCode });
            if (logAiResult == null) {
                this.log =this.log + "\nSoap object Nulo (ID log)";
                return this.tableCount = -1;
            }
            // The log id is converted straight from the response object rather than read from a
            // named property.
            this.logAi = DeviceUtils.toIntSafe(logAiResult);
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
            this.log += "\nExcepcion al obtener tablas a Sincronizar: " + ex3.getMessage();
            this.tableCount = -1;
        }
        return this.tableCount;
    }
    
    /**
     * Loads the visitor registered to this device's Android id, stores it in preferences and the
     * local database, and returns true when the record is active and nothing marked it invalid.
     */
    public boolean checkVisitor(final SQLiteDatabase sqLiteDatabase, final Context context, final int n, final int n2, final int n3) {
        final String androidId = DeviceUtils.getAndroidId(context);
        try {
            final String s = "http://tempuri.org/";
            final String s2 = "GetVisitor";
            final String serviceUrl = this.serviceUrl;
            final String s3 = "SECDEV_CODE";
            final String s4 = "VERSION";
            // The app's version parts are sent joined with dots, so 2, 5 and 1 become "2.5.1".
            final String string = n + "." + n2 + "." + n3;
            final String[] names = { s3, s4 };
            final String s5 = s + s2;
            final String[] values = { androidId, string };
            final String s6 = s2;
            final String s7 = s5;
            final InventoryItem2 userInfo = new InventoryItem2();
            final Object o = this.call(s7, s6, serviceUrl, names, values);
            if (o != null) {
                userInfo.genentCode = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("GENENT_CODE"));
                userInfo.gensubCode = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("GENSUB_CODE"));
                userInfo.schvisCode = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_CODE"));
                userInfo.name = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_NAME"));
                userInfo.password = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_PWD"));
                userInfo.nit = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_NIT"));
                userInfo.address = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_ADDRESS"));
                userInfo.deviceCode = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SECDEV_CODE"));
                userInfo.state = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_STATE"));
                userInfo.longitude = DeviceUtils.parseDoubleSafe(DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_LON")));
                userInfo.latitude = DeviceUtils.parseDoubleSafe(DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_LAT")));
                userInfo.email = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_EMAIL"));
                userInfo.mobilePhone = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_MPHONE"));
                // SCHVIS_IDREF is read only when the property is present, so older responses
                // without it leave idRef unset.
                if (((SoapNode)o).findProperty("SCHVIS_IDREF") != null) {
                    userInfo.idRef = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SCHVIS_IDREF"));
                }
                try {
                    userInfo.auth = DeviceUtils.toIntSafe(((SoapNode)o).getPropertySafely("SCHVIS_AUTH"));
                }
                catch (Exception ex5) {
                    userInfo.auth = 0;
                }
                if (context != null) {
                    this.saveVisitor(context, userInfo);
                }
                // Both "true" and "A" from the server mean active; any other value becomes "I",
                // and only "A" makes the visitor valid.
                if (userInfo.state.equals("true") || userInfo.state.equals("A")) {
                    userInfo.state = "A";
                }
                else {
                    userInfo.state = "I";
                }
                boolean valid;
                if (userInfo.state.equals("A")) {
                    valid = true;
                }
                else {
                    this.log =this.log + "El registro de usuario es invalido o esta inactivo, comunique al administrador del sistema ";
                    valid = false;
                }
                try {
                    // Frees this device id from any other visitor record before the new record is
                    // saved; a failure here is logged to the console only.
                    VisitorDao.clearVisitorDevice(androidId, sqLiteDatabase);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                final String string2 = userInfo.idRef;
                if (string2 == null || string2.length() <= 0) {
                    // An empty idRef returns here, before the version check and the database save,
                    // so only the preferences hold the new data.
                    return valid;
                }
                // idRef is split into three dot-separated numbers and compared part by part with
                // the app's version in n, n2 and n3.
                final String[] split = string2.split("\\.");
                if (split != null && split.length == 3) {
                    final int n4 = DeviceUtils.parseIntSafe(split[0]);
                    final int n5 = DeviceUtils.parseIntSafe(split[1]);
                    final int n6 = DeviceUtils.parseIntSafe(split[2]);
                    // Only a larger first part marks the visitor invalid: app 3.0.0 against idRef
                    // 2.9.9 fails, while app 2.6.0 against 2.5.9 only adds a log line.
                    if (n > n4) {
                        this.log =this.log + "Version Mayor de Servidor:" + n + ",Version Minima:" + n4;
                        valid = false;
                    }
                    else if (n == n4 && n2 > n5) {
                        this.log =this.log + "Version Media de Servidor:" + n2 + ",Version Minima:" + n5;
                    }
                    else if (n == n4 && n2 == n5 && n3 > n6) {
                        this.log =this.log + "Version Menor de Servidor:" + n3 + ",Version Minima:" + n6;
                    }
                }
                // A failed database save returns false with VisitorDao's error, even when the
                // visitor was otherwise valid.
                if (VisitorDao.saveVisitor(userInfo, sqLiteDatabase)) {
                    return valid;
                }
                this.log =this.log + VisitorDao.lastError;
            }
            else {
                this.log =this.log + "\nNo se ha obtenido datos del servicio de Carga de Agente" + DeviceUtils.lastError;
                DeviceUtils.lastError = "";
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            this.log += ex2.getMessage();
        }
        return false;
    }
    
    /**
     * Runs the upload query for tables[index] and sends each resulting row to the server as JSON;
     * returns 2 when all rows were sent or there were none, and 0 on the first refusal or on an
     * exception.
     */
    public int uploadTable(final SQLiteDatabase sqLiteDatabase, final int index, final String timestamp) {
        int outcome = 0;
        try {
            String tableTimestamp = timestamp;
            // A 22-character timestamp with a space and no trailing Z has the space replaced by T
            // and Z appended for use in SQL; other forms pass through unchanged.
            if (timestamp.contains(" ") && !timestamp.endsWith("Z") && timestamp.length() == 22) {
                tableTimestamp = timestamp.replace(' ', 'T') + "Z";
            }
            String versionTimestamp = this.coverTimestamp;
            if (versionTimestamp.contains(" ") && versionTimestamp.length() == 22) {
                versionTimestamp = versionTimestamp.replace(' ', 'T') + "Z";
            }
            final String query = AgentDataQuery.getUploadQuery(sqLiteDatabase, this.coverCode, this.tables[index].code, 1);
            // An empty query means this table has nothing to upload, which counts as success.
            if (query.length() == 0) {
                outcome = 2;
            }
            else {
                // Placeholders in the query are filled by text replacement: both timestamps as
                // quoted literals and the visitor code inserted bare.
                final JSONObject[] rows = this.cursorToJson(sqLiteDatabase.rawQuery(query.replace("?tabletimestamp?", "'" + tableTimestamp + "'").replace("?versiontimestamp?", "'" + versionTimestamp + "'").replace("?user_id?", this.schvisCode), (String[])null));
                this.syncedCount = 0;
                outcome = 1;
                int row = 0;
                while (outcome != 0 && row < rows.length) {
                    // fetchScrupJson resets syncedCount to 0, so the count is saved before each
                    // call and restored after it, making syncedCount the number of rows sent so
                    // far.
                    final int synced = this.syncedCount;
                    // The unconverted timestamp is passed here, not the rewritten one used in the
                    // query.
                    if (outcome != 0 && this.fetchScrupJson(this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, timestamp, this.coverCode, this.tables[index].code, this.logAi, rows[row].toString()) == 2) {
                        outcome = 1;
                    }
                    else {
                        outcome = 0;
                    }
                    this.syncedCount = synced;
                    if (outcome != 0) {
                        ++this.syncedCount;
                    }
                    // The loop stops at the first row the server refuses; rows after it are not
                    // sent.
                    ++row;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.log += "\nError en: " + this.tables[index] + "\n" + ex.getMessage();
            return 0;
        }
        if (outcome != 0) {
            return 2;
        }
        return 0;
    }
}
