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
    public String gensubCode;
    public int tableCount;
    public String syncDirection;
    public int syncedCount;
    public TableDefinition[] tables;
    public String coverCode;
    public String filterCode;
    public boolean enabled;
    public String coverTimestamp;
    public String logDate;
    public String logCode;
    public int logAi;
    public int status;
    public boolean paused;
    public String log;
    public String genentCode;
    public String schvisCode;
    public static boolean timedOut;
    public static String lastErrorMessage;
    public String schvisPwd;
    public String logId;
    public String serviceUrl;
    public int batchSize;
    public int retries;
    public int mode;
    
    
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
        this.retries = 0;
        this.mode = 1;
        this.tables = null;
    }
    
    public static String getAppDirPath(final Context context) {
        try {
            AppStorage.getStoragePath(context);
            String s;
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
            file.mkdirs();
            try {
                final String absolutePath = file.getAbsolutePath();
                return absolutePath;
            }
            catch (Exception ex) {
                final String string = s + File.separator + "fieldapp" + File.separator;
                return string;
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            return "";
        }
    }
    
    public static boolean isUrlReachable(final String s) {
        boolean b = false;
        SyncManager.timedOut = false;
        SyncManager.lastErrorMessage = "";
        try {
            final URLConnection openConnection = new URL(s).openConnection();
            openConnection.setConnectTimeout(60000);
            final Object content = openConnection.getContent();
            if (content != null) {
                b = true;
            }
            if (content instanceof Closeable) {
                ((Closeable)content).close();
            }
        }
        catch (SocketTimeoutException ex) {
            SyncManager.lastErrorMessage = ex.getMessage();
            ex.printStackTrace();
            SyncManager.timedOut = true;
        }
        catch (Exception ex2) {
            SyncManager.lastErrorMessage = ex2.getMessage();
            ex2.printStackTrace();
        }
        return b;
    }
    
    public static void writeWsFile(final Context context, final String s) {
        try {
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
                fileWriter.append((CharSequence)s);
                fileWriter.flush();
            }
            finally {
                fileWriter.close();
            }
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
            ConfigMapper.showError(ex3, new StringBuilder("Error al grabar archivo:"), context);
        }
    }
    
    public void saveVisitor(final Context context, final InventoryItem2 userInfo) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("APP_DATA", 0).edit();
        edit.putString("GENENT_CODE", userInfo.genentCode);
        edit.putString("GENSUB_CODE", userInfo.gensubCode);
        edit.putString("SCHVIS_CODE", userInfo.schvisCode);
        edit.putString("SCHVIS_PWD", userInfo.password);
        edit.putString("SECDEV_CODE", userInfo.deviceCode);
        edit.putString("SCHVIS_IDREF", userInfo.idRef);
        edit.apply();
    }
    
    public void updateLogDate() {
        this.syncDirection = "\u2191";
        this.syncedCount = 0;
        try {
            final String s = "http://tempuri.org/UpdateICOLOG_DATE";
            final String s2 = "UpdateICOLOG_DATE";
            final Object o = this.call(s, s2, this.serviceUrl, new String[] { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOLOG_AI" }, new Object[] { this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, this.logAi });
            final boolean boolean1 = Boolean.parseBoolean(((SoapNode)o).getResultText());
            final String stringSafe = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SESSION_MESG"));
            if (!boolean1) {
                this.log =this.log + "Error al enviar datos de UpdateICOLOG_DATE\n" + stringSafe;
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
    
    public int fetchScrupJson(final String genentCode, final String gensubCode, final String schvisCode, final String schvisPwd, final String keyAtt, final String coverCode, final int tableCode, final int logAi, final String json) {
        int n = 0;
        this.syncDirection = "\u2191";
        this.syncedCount = 0;
        try {
            final String s = "http://tempuri.org/";
            final String s2 = "GetICOTABSCRUPJson";
            final String serviceUrl = this.serviceUrl;
            final String[] names = { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOTAB_TIMESTAMP", "ICOVER_TIMESTAMP", "ICOVER_CODE", "ICOTAB_CODE", "ICOLOG_AI", "json", "index", "total" };
            final String s3 = s + s2;
            final Object[] values = { genentCode, gensubCode, schvisCode, schvisPwd, keyAtt, "", coverCode, tableCode, logAi, json, 0, 1 };
            final String s4 = s2;
            final String s5 = s3;
            final Object o = this.call(s5, s4, serviceUrl, names, values);
            final boolean boolean1 = Boolean.parseBoolean(((SoapNode)o).getResultText());
            final String stringSafe = DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SESSION_MESG"));
            if (!boolean1) {
                this.log =this.log + "Error al enviar datos de UpdateICOTABSCRUPJson\n" + stringSafe;
                return n;
            }
            ++this.syncedCount;
            n = 2;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.log += "\nError al grabar fin de sincro (UpdateICOTABSCRUPJson): " + ex.getMessage();
        }
        return n;
    }
    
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
                DeviceUtils.toStringSafe(((SoapNode)o).getPropertySafely("SESSION_MESG"));
            }
            else {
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
    
    public Object call(final String s, final String s2, final String s3, final String[] array, final Object[] array2) {
        Object e = null;
        try {
            System.setProperty("http.keepAlive", "false");
            final SoapTransport transport = new SoapTransport(s3);
            transport.timeout = 600000;
            final SoapNode request = new SoapNode("http://tempuri.org/", s2);
            if (array.length == array2.length) {
                for (int i = 0, length = array.length; i < length; ++i) {
                    request.addProperty(array[i], array2[i]);
                }
                final SoapRequestEnvelope envelope = new SoapRequestEnvelope();
                new DoubleXmlAdapter().register(envelope);
                envelope.dotNet = true;
                envelope.implicitTypes = true;
                envelope.bodyOut = request;
                transport.call(s, envelope);
                try {
                    e = envelope.getResponse();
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
        return e;
    }
    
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
                    this.log = "Servidor no devuelve registros";
                    return false;
                }
                final SoapNode[] array = new SoapNode[b];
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
    
    public JSONObject[] cursorToJson(final Cursor cursor) {
        final int count = cursor.getCount();
        final JSONObject[] array = new JSONObject[count];
        int n = 0;
        while (cursor.moveToNext()) {
            final JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < cursor.getColumnCount(); ++i) {
                final String columnName = cursor.getColumnName(i);
                try {
                    switch (cursor.getType(i)) {
                        case 0: {
                            continue;
                        }
                        case 1: {
                            jsonObject.put(columnName, cursor.getLong(i));
                            continue;
                        }
                        case 2: {
                            jsonObject.put(columnName, cursor.getDouble(i));
                            continue;
                        }
                        case 4: {
                            // Blobs are sent as a hexadecimal literal.
                            final StringBuilder append = new StringBuilder().append("0x");
                            final byte[] blob = cursor.getBlob(i);
                            String convertStreamToString;
                            if (blob == null || blob.length == 0) {
                                convertStreamToString = "";
                            }
                            else {
                                final char[] array2 = new char[blob.length * 2];
                                for (int j = 0; j < blob.length; ++j) {
                                    final int n2 = blob[j] & 0xFF;
                                    array2[j * 2] = DeviceUtils.HEX_DIGITS[n2 >>> 4];
                                    array2[j * 2 + 1] = DeviceUtils.HEX_DIGITS[n2 & 0xF];
                                }
                                convertStreamToString = new String(array2);
                            }
                            jsonObject.put(columnName, append.append(convertStreamToString).toString());
                            continue;
                        }
                        default: {
                            jsonObject.put(columnName, cursor.getString(i));
                            continue;
                        }
                    }
                }
                catch (Exception ex) {}
            }
            array[n] = jsonObject;
            ++n;
        }
        cursor.close();
        return array;
    }
    
    public void loadTableTimestamp(final SQLiteDatabase sqLiteDatabase, final int n) {
        this.tables[n].timestamp = "1900-01-01 00:00:00";
        final int a = this.tables[n].code;
        final String b = this.tables[n].name;
        String f = this.tables[n].timestamp;
        if (f == null) {
            f = "1900-01-01T00:00:00.000Z";
        }
        String s;
        try {
            Cursor rawQuery = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM ICONM_TABLE WHERE ICOTAB_CODE = " + a, (String[])null);
            if (rawQuery.moveToNext()) {
                if (rawQuery.getInt(0) == 0) {
                    sqLiteDatabase.execSQL("INSERT INTO ICONM_TABLE(ICOTAB_CODE,ICOTAB_NAME,ICOTAB_TIMESTAMP,ICOTAB_STATE) VALUES(?,?,?,'A')", new Object[] { a, b, f });
                }
                else {
                    rawQuery.close();
                    rawQuery = sqLiteDatabase.rawQuery("SELECT ICOTAB_TIMESTAMP FROM ICONM_TABLE WHERE ICOTAB_CODE = " + a, (String[])null);
                    if (rawQuery.moveToNext()) {
                        f = rawQuery.getString(rawQuery.getColumnIndex("ICOTAB_TIMESTAMP"));
                    }
                }
            }
            rawQuery.close();
            s = f;
            if (s == null) {
                s = "1900-01-01T00:00:00.000Z";
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
            s = "";
        }
        if (s.length() < 10) {
            this.log =this.log + "No se ha podido obtener la estampa de tiempo de la tabla " + this.tables[n].name;
            return;
        }
        this.tables[n].timestamp = s;
    }
    
    public int downloadTable(final SQLiteDatabase sqLiteDatabase, final int n, final String s, final int n2, final int n3) {
        final int a = this.tables[n].code;
        final String b = this.tables[n].name;
        this.syncDirection = "\u2193";
        try {
            int n4 = 2;
            if (s.trim().length() <= 0) {
                this.log =this.log + "\nTimeStamp Vacio";
            }
            else {
                final String s2 = "http://tempuri.org/GetICOTABSCRDOWN";
                final String s3 = "GetICOTABSCRDOWN";
                final String[] array = { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOTAB_TIMESTAMP", "ICOVER_TIMESTAMP", "ICOVER_CODE", "ICOTAB_CODE", "ICOLOG_AI", "start", "end", "DEV_TS", "ICOVER_FILTER" };
                final Object[] array2 = { this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, s, this.coverTimestamp, this.coverCode, a, this.logAi, n2, n3, DeviceUtils.getIsoDateTime(), this.filterCode };
                String s4 = s3;
                String s5 = s2;
                String serviceUrl = this.serviceUrl;
                String[] names = array;
                Object[] values = array2;
                Object o = this.call(s5, s4, serviceUrl, names, values);
                if (o == null) {
                    // One retry before giving up.
                    o = this.call(s5, s4, serviceUrl, names, values);
                }
                if (o != null) {
                    int n5 = ((SoapNode)o).getPropertyCount();
                    if (n5 == 1) {
                        if (((SoapNode)((SoapNode)o).getProperty(0)).getPropertyCount() == 0) {
                            n5 = 0;
                        }
                        else {
                            n5 = ((SoapNode)((SoapNode)o).getProperty(0)).getPropertyCount();
                        }
                    }
                    if (n5 == 0) {
                        return n4;
                    }
                    final SoapNode[] array3 = new SoapNode[n5];
                    final PropertyDescriptor propertyInfo = new PropertyDescriptor();
                    array3[0] = (SoapNode)((SoapNode)o).getProperty(0);
                    if (array3[0].getPropertyCount() > 0) {
                        boolean b3 = false;
                        try {
                            final SoapNode nested = (SoapNode)array3[0].getProperty(0);
                            if (nested != null && nested.getPropertyCount() > 1) {
                                array3[0] = nested;
                                b3 = true;
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        final ArrayList<ColumnTypeMapper> list = new ArrayList<>();
                        final int b4 = array3[0].getPropertyCount();
                        if (n5 > 0 && b4 > 0) {
                            final Cursor rawQuery = sqLiteDatabase.rawQuery("pragma table_info (" + quoteIdentifier(b) + ")", (String[])null);
                            if (rawQuery.getColumnCount() <= 0) {
                                this.log =this.log + "\nTabla " + b + " No existe, sin columnas";
                                rawQuery.close();
                                return 0;
                            }
                            boolean c = false;
                            int n6 = 0;
                            int n7 = 0;
                            while (n6 < b4) {
                                try {
                                    array3[0].getPropertyInfo(n6, propertyInfo);
                                    final String trim = propertyInfo.name.trim();
                                    final int columnIndexOrThrow = rawQuery.getColumnIndexOrThrow("name");
                                    if (rawQuery.moveToFirst()) {
                                        while (true) {
                                            if (rawQuery.getString(columnIndexOrThrow).trim().equalsIgnoreCase(trim)) {
                                                final ColumnTypeMapper columnTypeMapper = new ColumnTypeMapper();
                                                columnTypeMapper.columnName = propertyInfo.name;
                                                columnTypeMapper.sqlType = columnTypeMapper.getAffinity(rawQuery.getString(rawQuery.getColumnIndexOrThrow("type")));
                                                final boolean nullable = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("pk")) >= 1;
                                                columnTypeMapper.nullable = nullable;
                                                if (nullable) {
                                                    c = true;
                                                }
                                                list.add(n7, columnTypeMapper);
                                                ++n7;
                                                break;
                                            }
                                            if (!rawQuery.moveToNext()) {
                                                break;
                                            }
                                        }
                                    }
                                    ++n6;
                                }
                                catch (Exception ex2) {
                                    ex2.printStackTrace();
                                    this.log =this.log + "\nError al Obtener Propiedades de la table: " + ex2.getMessage();
                                    rawQuery.close();
                                    return 0;
                                }
                            }
                            rawQuery.close();
                            if (list.size() == 0) {
                                this.log =this.log + "\nLos " + b4 + " campos que vienen no se encontraron en la tabla " + b;
                                return 0;
                            }
                            if (!c) {
                                this.log =this.log + "\ntabla no contiene Clave Primaria";
                                return 0;
                            }
                        }
                        n4 = 0;
                        for (int i = 0; i < n5; ++i) {
                            if (i > 0) {
                                if (b3) {
                                    array3[i] = (SoapNode)((SoapNode)o).getProperty(0);
                                    if (array3[i].getPropertyCount() > 0) {
                                        array3[i] = (SoapNode)array3[i].getProperty(i);
                                    }
                                }
                                else {
                                    array3[i] = (SoapNode)((SoapNode)o).getProperty(i);
                                }
                            }
                            if (array3[i].getPropertyCount() > 0) {
                                final StringBuilder sb = new StringBuilder();
                                String s6 = "SELECT COUNT(*) FROM " + quoteIdentifier(b) + " WHERE ";
                                for (int j = 0; j < list.size(); ++j) {
                                    if (list.get(j).nullable) {
                                        if (!sb.toString().equals("")) {
                                            sb.append(" AND ");
                                        }
                                        sb.append(((ColumnTypeMapper)list.get(j)).columnName);
                                        sb.append(" = ");
                                        if (list.get(j).sqlType == 0) {
                                            sb.append("'");
                                            sb.append(String.valueOf(array3[i].getPropertySafely(((ColumnTypeMapper)list.get(j)).columnName)).replace("'", "''"));
                                            sb.append("'");
                                        }
                                        else {
                                            sb.append(numericOrQuoted(array3[i].getPropertySafely(list.get(j).columnName)));
                                        }
                                    }
                                }
                                final Cursor rawQuery2 = sqLiteDatabase.rawQuery(s6 + sb, (String[])null);
                                if (rawQuery2.moveToNext()) {
                                    final int int1 = rawQuery2.getInt(0);
                                    final TrackEntry[] array4 = new TrackEntry[list.size()];
                                    for (int k = 0; k < list.size(); ++k) {
                                        if (list.get(k) != null) {
                                            array4[k] = new TrackEntry();
                                            array4[k].text = ((ColumnTypeMapper)list.get(k)).columnName;
                                            array4[k].label = DeviceUtils.toStringSafe(array3[i].getPropertySafely(((ColumnTypeMapper)list.get(k)).columnName));
                                            array4[k].count = list.get(k).sqlType;
                                            array4[k].sent = list.get(k).nullable;
                                        }
                                    }
                                    DeviceUtils.lastError = "";
                                    if (!DeviceUtils.saveRecords(array4, int1 == 0, b, sb.toString(), sqLiteDatabase)) {
                                        this.log =this.log + "\nError al grabar registro en " + b + " criterio " + sb + " : encontrados " + int1 + ": " + DeviceUtils.lastError;
                                        rawQuery2.close();
                                        return 0;
                                    }
                                    ++this.syncedCount;
                                }
                                rawQuery2.close();
                                n4 = 1;
                            }
                        }
                        if (n4 != 1) {
                            return n4;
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
    
    private static String quoteIdentifier(final String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }
    
    private static String numericOrQuoted(final Object value) {
        final String text = String.valueOf(value);
        if (text.matches("[-+]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) {
            return text;
        }
        return "'" + text.replace("'", "''") + "'";
    }
    
    public int fetchTableList(final SQLiteDatabase sqLiteDatabase) {
        this.syncDirection = "\u2193";
        this.syncedCount = 0;
        this.tableCount = 0;
        try {
            final String string = DeviceUtils.getDateTimeString();
            final Object o = this.call("http://tempuri.org/GetICONM_TABLE_SYNC_wLog", "GetICONM_TABLE_SYNC_wLog", this.serviceUrl, new String[] { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOVER_CODE", "ICOVER_TS", "ICOLOG_DATE", "ICOLOG_ID", "ICOLOG_CLV" }, new Object[] { this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, this.coverCode, this.coverTimestamp, string, this.logId, this.logCode });
            if (o == null) {
                this.log = this.log + "\nNo se ha podido obtener Lista de entidades del servidor\n," + DeviceUtils.lastError;
                return this.tableCount = -1;
            }
            this.tableCount = ((SoapNode)o).getPropertyCount();
            if (this.tableCount == 0) {
                this.log = this.log + "\nSin tablas que sincronizar (SoapObject vacio)";
                return this.tableCount;
            }
            this.tables = new TableDefinition[this.tableCount];
            final SoapNode[] array = new SoapNode[this.tableCount];
            for (int i = 0; i < this.tableCount; ++i) {
                final TableDefinition table = new TableDefinition();
                array[i] = (SoapNode)((SoapNode)o).getProperty(i);
                if (array[i].getPropertyCount() > 0) {
                    table.code = DeviceUtils.toIntSafe(array[i].getPropertySafely("ICOTAB_CODE"));
                    table.name = DeviceUtils.toStringSafe(array[i].getPropertySafely("ICOTAB_NAME"));
                    table.bufferSize = 100;
                    try {
                        table.alternateKey = DeviceUtils.toStringSafe(array[i].getPropertySafely("ICOTAB_PKALTERNA"));
                        DeviceUtils.toStringSafe(array[i].getPropertySafely("ICOTAB_SCR"));
                        table.srm = DeviceUtils.toStringSafe(array[i].getPropertySafely("ICOTAB_SRM"));
                        DeviceUtils.toIntSafe(array[i].getPropertySafely("ICOTAB_ORDER"));
                        table.bufferSize = DeviceUtils.toIntSafe(array[i].getPropertySafely("ICOTAB_BUFFER"));
                    }
                    catch (Exception ex) {
                        table.alternateKey = "";
                        table.srm = "";
                    }
                    table.state = "A";
                    this.tables[i] = table;
                    final int a = table.code;
                    boolean b = Boolean.FALSE;
                    try {
                        final Cursor rawQuery = sqLiteDatabase.rawQuery(new StringBuilder().append("SELECT COUNT(*) FROM ICONM_TABLE WHERE ICOTAB_CODE = ").append(a).toString(), (String[])null);
                        if (rawQuery.moveToNext() && rawQuery.getInt(0) == 1) {
                            b = true;
                        }
                        rawQuery.close();
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                        ex2.getMessage();
                    }
                    if (table.code >= 0) {
                        final String s = " ICOTAB_CODE = " + table.code;
                        final TrackEntry[] array2 = new TrackEntry[5];
                        array2[0] = new TrackEntry();
                        array2[0].text = "ICOTAB_CODE";
                        array2[0].label = DeviceUtils.toStringSafe(table.code);
                        array2[0].count = 1;
                        array2[1] = new TrackEntry();
                        array2[1].text = "ICOTAB_NAME";
                        array2[1].label = DeviceUtils.toStringSafe(table.name);
                        array2[1].count = 0;
                        array2[2] = new TrackEntry();
                        array2[2].text = "ICOTAB_SRM";
                        array2[2].label = DeviceUtils.toStringSafe(table.srm);
                        array2[2].count = 0;
                        array2[3] = new TrackEntry();
                        array2[3].text = "ICOTAB_PKALTERNA";
                        array2[3].label = DeviceUtils.toStringSafe(table.alternateKey);
                        array2[3].count = 0;
                        array2[4] = new TrackEntry();
                        array2[4].text = "ICOTAB_STATE";
                        array2[4].label = "A";
                        array2[4].count = 0;
                        if (!DeviceUtils.saveRecords(array2, b ^ true, "ICONM_TABLE", s, sqLiteDatabase)) {
                            this.log =this.log + "\nError al insertar registro en ICONM_TABLE";
                            return this.tableCount = -1;
                        }
                    }
                    ++this.syncedCount;
                }
            }
            final Object call = this.call("http://tempuri.org/GetICOLOG_AI", "GetICOLOG_AI", this.serviceUrl, new String[] { "GENENT_CODE", "GENSUB_CODE", "SCHVIS_CODE", "SCHVIS_PWD", "ICOLOG_DATE", "ICOVER_CODE" }, new String[] { this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, string, this.coverCode });
            if (call == null) {
                this.log =this.log + "\nSoap object Nulo (ID log)";
                return this.tableCount = -1;
            }
            this.logAi = DeviceUtils.toIntSafe(call);
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
            this.log += "\nExcepcion al obtener tablas a Sincronizar: " + ex3.getMessage();
            this.tableCount = -1;
        }
        return this.tableCount;
    }
    
    public boolean checkVisitor(final SQLiteDatabase sqLiteDatabase, final Context context, final int n, final int n2, final int n3) {
        final String androidId = DeviceUtils.getAndroidId(context);
        try {
            final String s = "http://tempuri.org/";
            final String s2 = "GetVisitor";
            final String serviceUrl = this.serviceUrl;
            final String s3 = "SECDEV_CODE";
            final String s4 = "VERSION";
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
                    VisitorDao.clearVisitorDevice(androidId, sqLiteDatabase);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                final String string2 = userInfo.idRef;
                if (string2 == null || string2.length() <= 0) {
                    return valid;
                }
                final String[] split = string2.split("\\.");
                if (split != null && split.length == 3) {
                    final int n4 = DeviceUtils.parseIntSafe(split[0]);
                    final int n5 = DeviceUtils.parseIntSafe(split[1]);
                    final int n6 = DeviceUtils.parseIntSafe(split[2]);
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
    
    public int uploadTable(final SQLiteDatabase sqLiteDatabase, final int n, final String string) {
        int n2 = 0;
        try {
            String tableTimestamp = string;
            if (string.contains(" ") && !string.endsWith("Z") && string.length() == 22) {
                tableTimestamp = string.replace(' ', 'T') + "Z";
            }
            String string2 = this.coverTimestamp;
            if (string2.contains(" ") && string2.length() == 22) {
                string2 = string2.replace(' ', 'T') + "Z";
            }
            final String query = AgentDataQuery.getUploadQuery(sqLiteDatabase, this.coverCode, this.tables[n].code, 1);
            if (query.length() == 0) {
                n2 = 2;
            }
            else {
                final JSONObject[] cursorToJson = this.cursorToJson(sqLiteDatabase.rawQuery(query.replace("?tabletimestamp?", "'" + tableTimestamp + "'").replace("?versiontimestamp?", "'" + string2 + "'").replace("?user_id?", this.schvisCode), (String[])null));
                this.syncedCount = 0;
                n2 = 1;
                int n3 = 0;
                while (n2 != 0 && n3 < cursorToJson.length) {
                    final int synced = this.syncedCount;
                    if (n2 != 0 && this.fetchScrupJson(this.genentCode, this.gensubCode, this.schvisCode, this.schvisPwd, string, this.coverCode, this.tables[n].code, this.logAi, cursorToJson[n3].toString()) == 2) {
                        n2 = 1;
                    }
                    else {
                        n2 = 0;
                    }
                    this.syncedCount = synced;
                    if (n2 != 0) {
                        ++this.syncedCount;
                    }
                    ++n3;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.log += "\nError en: " + this.tables[n] + "\n" + ex.getMessage();
            return 0;
        }
        if (n2 != 0) {
            return 2;
        }
        return 0;
    }
}
