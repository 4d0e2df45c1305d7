/*
 * Collects static helpers that read and write a local SQLite database: report-rule queries, tax,
 * suggestion and parameter lookups, task-audit and GPS-track inserts, and icon-version
 * bookkeeping. Most of them catch their own exceptions and return null, an empty array, a default
 * or false instead. Beside them sit unrelated utilities: coroutine result wrapping between
 * Result.Failure and CompletedExceptionally, range-checked system-property parsing, an
 * app-op-aware permission check, map BitmapDescriptor factories, lookup of a loader thread's
 * context class loader, and color math backed by static matrices. All shared state is static:
 * lastError collects database error text, bitmapDescriptorFactory must be set before any
 * descriptor call, and the loader thread and class loader are cached in volatile fields behind
 * class-level locks. Queries either bind arguments or splice in values that have gone through
 * escapeQuotes.
 */
package app.queries;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.google.android.gms.maps.model.BitmapDescriptor;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CompletedWithCancellation;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.SystemPropsKt;

import maps.internal.delegates.BitmapDescriptorFactoryDelegate;

import compat.PermissionGrantListener;

import java.util.Objects;
import java.util.TreeSet;

import app.sales.BalanceLine;
import app.sales.CodedValue;
import app.sales.DiscountAdapter;
import app.sales.FormatInfo;
import app.sales.IndexedText;
import app.sales.NameHolder;
import app.sales.ParcelableDocument;
import app.sales.ReportRow;
import app.sales.SalesRecord;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.codes.ConfigMapper;
import app.codes.PrinterMapper;
import java.util.function.Supplier;
import kotlin.Result;
import kotlin.coroutines.Continuation;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.graphics.ColorUtils;
import corners.ViewDbUtilsStrategy;
import elevation.OverlaySettings;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import shapes.AlternateStrategy;
import shapes.DefaultStrategy;
import shapes.OffsetHelper;

public class SqlQueryHelper implements Supplier<Object> {
    /**
     * Read only through getBitmapDescriptorFactory, and nothing in this class assigns it. While it
     * is null, createHueDescriptor, fromBitmap and fromResource throw NullPointerException with
     * the not-initialized message.
     */
    public static BitmapDescriptorFactoryDelegate bitmapDescriptorFactory;
    /**
     * Shared by the audit helpers with different rules: insertTaskAudit appends each failure
     * message, while closeTaskAudit replaces the whole value. A null message is added as the text
     * "null" by string concatenation.
     */
    public static String lastError = "";
    public static final Symbol removedTask = new Symbol("REMOVED_TASK");
    public static final Symbol closedEmpty = new Symbol("CLOSED_EMPTY");
    public static final int[] cameraPreviewAttrs = {R.attr.zxing_framing_rect_height, R.attr.zxing_framing_rect_width,
            R.attr.zxing_preview_scaling_strategy, R.attr.zxing_use_texture_view};
    public static final int[] finderAttrs = {R.attr.zxing_possible_result_points, R.attr.zxing_result_view,
            R.attr.zxing_viewfinder_laser, R.attr.zxing_viewfinder_mask};
    public static final int[] scannerViewAttrs = {R.attr.zxing_scanner_layout};

    /**
     * Runs the union query from buildReportQuery and copies each row into a FormatInfo tagged with
     * the given entity and subentity codes. Returns null, not an empty array, when no rows match,
     * so callers must check for null. An exception from rawQuery or a getter is not caught here
     * and propagates to the caller.
     */
    public static FormatInfo[] loadSchemaReportLines(SQLiteDatabase db, String entityCode, String subEntityCode, String schemaCode) {
        String sql = buildReportQuery(entityCode, subEntityCode, schemaCode);
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        FormatInfo[] formatInfoList = null;
        // The array is sized from getCount, so the loop fills exactly count slots as moveToNext
        // advances row by row.
        if (count > 0) {
            formatInfoList = new FormatInfo[count];
            int index = 0;
            while (cursor.moveToNext()) {
                FormatInfo info = new FormatInfo();
                formatInfoList[index] = info;
                info.entityCode = entityCode;
                formatInfoList[index].subentCode = subEntityCode;
                // The mapping is by position in the SELECT list: column 0 (the tag) goes to value,
                // 1 (the type value) to name, 2 (the separator) to index and 3 (the connection
                // value) to contractCode. Column 4, the order, is used only for sorting. Changing
                // the SELECT order changes these fields.
                formatInfoList[index].value = DeviceUtils.toStringSafe(cursor.getString(0));
                formatInfoList[index].name = DeviceUtils.toStringSafe(cursor.getString(1));
                formatInfoList[index].index = DeviceUtils.toIntSafe(cursor.getInt(2));
                formatInfoList[index].contractCode = DeviceUtils.toStringSafe(cursor.getString(3));
                index++;
            }
        }
        cursor.close();
        return formatInfoList;
    }

    /**
     * Builds a two-part UNION. The first part returns active report rules joined to their active
     * connection rows for one entity, subentity and schema. The second part returns active notes
     * from SCHR_CONNOT for the same keys, shaped to the same five columns. Every code is spliced
     * in as a quoted literal after escapeQuotes rather than bound as a parameter.
     */
    public static String buildReportQuery(String entityCode, String subEntityCode, String schemaCode) {
        StringBuilder builder = ConfigMapper.concatFive(
                "SELECT rpt.SCHRGL_TAG,rpt.SCHRGL_TYPVAL,rpt.SCHRGL_STSEP,rptcon.SCHRGC_VALUE,SCHRGL_ORDER FROM SCHM_RPTGEN rpt INNER JOIN SCHR_RPTGEN_CON rptcon ON rpt.SCHRGL_CODE=rptcon.SCHRGL_CODE WHERE rptcon.SCHRGC_STATE='A' AND rpt.SCHRGL_STATE='A' AND rptcon.GENENT_CODE = '",
                escapeQuotes(entityCode),
                "' AND rptcon.GENSUB_CODE='",
                escapeQuotes(subEntityCode),
                "' AND rptcon.SCHCON_CODE='");
        // The aliases make the note rows line up with the rule columns. The creation date becomes
        // the tag, '*' the type value, 0 the separator and -1 the order. Sorting ascending by
        // SCHRGL_ORDER therefore puts notes ahead of any rule whose order is zero or more.
        builder.append(escapeQuotes(schemaCode))
                .append("'  UNION SELECT date(SCHCNT_DATCRT) as SCHRGL_TAG, '*' as SCHRGL_TYPVAL,0 SCHRGL_STSEP,SCHCNT_TAG SCHRGC_VALUE,-1 as SCHRGL_ORDER FROM SCHR_CONNOT WHERE  SCHCNT_STATE='A' AND GENENT_CODE = '")
                .append(escapeQuotes(entityCode))
                .append("' AND GENSUB_CODE='");
        return builder.append(escapeQuotes(subEntityCode)).append("' AND SCHCON_CODE='").append(escapeQuotes(schemaCode))
                .append("'  ORDER BY SCHRGL_ORDER ASC").toString();
    }

    /**
     * Doubles each single quote so the value stays inside its SQL string literal. For example,
     * O'Hara becomes O''Hara. A null argument turns into the four letters null through
     * String.valueOf, so it matches only a stored literal 'null'.
     */
    private static String escapeQuotes(Object value) {
        return String.valueOf(value).replace("'", "''");
    }


    /**
     * Looks up every active tax in an active tax group through a three-table join, with the group
     * code bound as a parameter. Each BalanceLine gets the tax code as label, the tax name as
     * detail and the numeric value as amount. Returns null when the group has no active taxes or
     * when any exception is caught, so the caller cannot tell these cases apart.
     */
    public static BalanceLine[] loadTaxes(SQLiteDatabase db, String taxGroupCode) {
        BalanceLine[] taxDefinitions = null;
        try {
            String query = "SELECT t.INVTAX_CODE,t.INVTAX_NAME, t.INVTAX_VALUE FROM INVM_GTAXD td INNER JOIN INVM_GTAXH th ON td.INVGTH_CODE = th.INVGTH_CODE INNER JOIN INVM_TAX t ON td.INVTAX_CODE = t.INVTAX_CODE WHERE th.INVGTH_CODE = ? AND th.INVGTH_STATE = 'A' AND td.INVGTD_STATE = 'A' AND t.INVTAX_STATE = 'A' ";
            Cursor cursor = db.rawQuery(query, new String[]{taxGroupCode});
            int count = cursor.getCount();
            if (count > 0) {
                taxDefinitions = new BalanceLine[cursor.getCount()];
                int index = 0;
                while (cursor.moveToNext()) {
                    BalanceLine item = new BalanceLine();
                    item.label = cursor.getString(0);
                    item.detail = cursor.getString(1);
                    item.amount = cursor.getDouble(2);
                    taxDefinitions[index] = item;
                    index++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taxDefinitions;
    }

    /**
     * Returns the stored timestamp for an icon version code, creating the row on first sight. When
     * COUNT(*) is zero it inserts the code with name 'NN', the caller's default timestamp and
     * state 'A', then returns that default. Otherwise it re-queries and returns the stored value.
     * Exceptions are swallowed and leave whatever value was already set.
     */
    public static String getIconVersionTimestamp(SQLiteDatabase db, String versionCode, String defaultTimestamp) {
        String timestamp = defaultTimestamp;
        try {
            String query = "SELECT COUNT(*) FROM ICONM_VERSION WHERE ICOVER_CODE=?";
            Cursor cursor = db.rawQuery(query, new String[]{versionCode});
            if (cursor.moveToNext()) {
                // COUNT(*) always yields one row, so this branch decides between inserting and
                // reading.
                if (cursor.getInt(0) == 0) {
                    String insert = "INSERT INTO ICONM_VERSION(ICOVER_CODE,ICOVER_NAME,ICOVER_TIMESTAMP,ICOVER_STATE) VALUES(?,'NN',?,'A')";
                    db.execSQL(insert, new Object[]{versionCode, timestamp});
                } else {
                    // The counting cursor is closed before it is replaced, and the final close
                    // below then releases the second cursor.
                    query = "SELECT ICOVER_TIMESTAMP FROM ICONM_VERSION WHERE ICOVER_CODE=?";
                    cursor.close();
                    cursor = db.rawQuery(query, new String[]{versionCode});
                    if (cursor.moveToNext()) {
                        timestamp = cursor.getString(cursor.getColumnIndex("ICOVER_TIMESTAMP"));
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        // A null result, from a null default or a NULL stored column, is replaced by the fixed
        // timestamp literal, so callers always get a non-null string.
        if (timestamp == null) {
            timestamp = "1900-01-01 00:00:00";
        }
        return timestamp;
    }

    /**
     * Inserts one task-audit detail row built from the document's fields, with state 'A' and a
     * modification time from DeviceUtils.getIsoDateTimeUtc. The eight key columns written here are
     * the same ones closeTaskAudit and buildTaskWhereClause use to find the row again.
     * SCHTAD_UNTIL takes doc.docValue at insert time, and closeTaskAudit later overwrites it.
     */
    public static boolean insertTaskAudit(ParcelableDocument doc, SQLiteDatabase db) {
        long rowId;
        try {
            ContentValues values = new ContentValues();
            values.put("GENENT_CODE", doc.entityCode);
            values.put("GENSUB_CODE", doc.subentCode);
            values.put("SCHMAN_CODE", doc.receiptCode);
            values.put("SCHTSK_CODE", doc.typeDebtType);
            values.put("SCHCON_CODE", doc.visitCode);
            values.put("SCHVIS_CODE", doc.debtId);
            values.put("SCHTAH_SINCE", doc.docLine);
            values.put("SCHTAD_SINCE", doc.typeCode);
            values.put("SCHTAD_UNTIL", doc.docValue);
            values.put("SCHTAD_SCRCRT", doc.docState);
            values.put("SCHTAD_STATE", "A");
            values.put("SCHTAD_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            String table = "SCHP_TASK_AUD_DET";
            String nullColumnHack = null;
            // insertOrThrow raises an exception on failure instead of returning -1. The catch
            // therefore sets -1 itself, so one sentinel covers every failure path.
            rowId = db.insertOrThrow(table, nullColumnHack, values);
        } catch (Exception e) {
            e.printStackTrace();
            lastError += e.getMessage();
            rowId = -1L;
        }
        return rowId != -1L;
    }

    /**
     * Converts a CompletedExceptionally into a Result failure. Any other value passes through unchanged.
     */
    public static final Object unwrapResult(Object result) {
        boolean isFailure = false;
        if (result instanceof CompletedExceptionally) {
            isFailure = true;
        }
        if (isFailure) {
            // The stored cause goes to createFailure, whose checkNotNullParameter call throws if
            // that cause is null.
            return SqlQueryHelper.createFailure(((CompletedExceptionally) result).cause);
        }
        return result;
    }

    // Stores the summed elevation of all parent views when the overlay is enabled.
    public static void updateOffsetFromParents(View view, OffsetHelper helper) {
        boolean isTranslationOffsetEnabled = false;
        OverlaySettings flags = helper.config.flags;
        if (flags != null && flags.enabled) {
            isTranslationOffsetEnabled = true;
        }
        if (!isTranslationOffsetEnabled) {
            return;
        }
        ViewParent parent = view.getParent();
        float totalTranslationX = 0.0f;
        // The walk stops at the first parent that is not a View, such as the root of the
        // hierarchy, so only real ancestor views add their values.
        while (parent instanceof View) {
            totalTranslationX += PermissionGrantListener.getElevation((View) parent);
            parent = parent.getParent();
        }
        OffsetHelper.OffsetConfig offsetConfig = helper.config;
        // helper.apply runs only when the summed value actually changes. Calling this again with
        // an unchanged hierarchy costs only the walk.
        if (offsetConfig.parentOffset != totalTranslationX) {
            offsetConfig.parentOffset = totalTranslationX;
            helper.apply();
        }
    }

    /**
     * Reads a system property as a long and enforces minValue..maxValue. A missing property
     * returns defaultValue. An unparsable value and an out-of-range value each throw
     * IllegalStateException with a different message. Parsing accepts an optional leading '-' or
     * '+' followed only by decimal digits. For example, "+7" gives 7 and "12a" throws.
     */
    public static final long parseLongProperty(String propertyName, long defaultValue, long minValue, long maxValue) {
        Long resolvedValue;
        String stringValue = getSystemProperty(propertyName);
        if (stringValue != null) {
            Long parsed = null;
            int length = stringValue.length();
            // An empty string leaves the result null, and it is reported below as an unrecognized
            // value.
            if (length != 0) {
                char first = stringValue.charAt(0);
                boolean negative = false;
                boolean invalid = false;
                long limit = -9223372036854775807L;
                int i = 0;
                // Only a first character below '0' can be a sign. A lone sign character with
                // nothing after it, or any other such character, marks the input invalid.
                if (first < '0') {
                    if (length == 1) {
                        invalid = true;
                    } else if (first == '-') {
                        negative = true;
                        limit = Long.MIN_VALUE;
                        i = 1;
                    } else if (first == '+') {
                        i = 1;
                    } else {
                        invalid = true;
                    }
                }
                if (!invalid) {
                    // Digits are accumulated as a negative number so that Long.MIN_VALUE fits.
                    long accum = 0;
                    // The starting value of this bound also serves as a marker. The first time
                    // accum falls below it, the bound is replaced once by limit / 10. Falling
                    // below the tighter bound, or below it a second time, stops parsing because
                    // the next multiply by 10 would overflow.
                    long limitBeforeMul = -256204778801521550L;
                    while (true) {
                        if (i >= length) {
                            // accum holds the negated magnitude, so positive input is negated on
                            // return. Trace "-42": accum goes 0, -4, -40, -42, and the negative
                            // flag returns -42 unchanged.
                            parsed = negative ? Long.valueOf(accum) : Long.valueOf(-accum);
                            break;
                        }
                        int i2 = i + 1;
                        int digit = Character.digit((int) stringValue.charAt(i), 10);
                        if (digit < 0) {
                            break;
                        }
                        if (accum < limitBeforeMul) {
                            if (limitBeforeMul != -256204778801521550L) {
                                break;
                            }
                            limitBeforeMul = limit / 10;
                            if (accum < limitBeforeMul) {
                                break;
                            }
                        }
                        accum *= 10;
                        // This checks that subtracting the digit stays at or above limit. For
                        // "9223372036854775808", accum reaches -9223372036854775800 and -8 would
                        // pass -Long.MAX_VALUE, so parsing breaks and the call throws. The same
                        // digits after '-' fit exactly and return Long.MIN_VALUE.
                        if (accum < limit + digit) {
                            break;
                        }
                        accum -= digit;
                        i = i2;
                    }
                }
                resolvedValue = parsed;
            } else {
                resolvedValue = null;
            }
            if (resolvedValue == null) {
                throw new IllegalStateException("System property '" + propertyName + "' has unrecognized value '" + stringValue + '\'');
            }
            long result = resolvedValue.longValue();
            // Both bounds are inclusive.
            if (minValue <= result && result <= maxValue) {
                return result;
            }
            throw new IllegalStateException("System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue + ", but is '" + result + '\'');
        }
        return defaultValue;
    }

    /**
     * Returns the property, or null when a SecurityManager forbids the read. A null result makes
     * parseLongProperty fall back to its default.
     */
    public static final String getSystemProperty(String propertyName) {
        String str;
        int i = SystemPropsKt.getAVAILABLE_PROCESSORS();
        try {
            str = System.getProperty(propertyName);
        } catch (SecurityException e) {
            str = null;
        }
        return str;
    }

    /**
     * Describes a continuation for debugging. A DispatchedContinuation uses its own toString. Any
     * other uses its toString plus '@' and the identity hash in hex, for example Foo@1a2b3c. If
     * that toString throws, the failure is caught as a Result.Failure and the class name replaces
     * it.
     */
    public static final String safeToString(Continuation cont) {
        if (cont instanceof DispatchedContinuation) {
            return cont.toString();
        }
        Object createFailure;
        try {
            createFailure = cont + "@" + getIdentityHashHex(cont);
        } catch (Throwable th) {
            createFailure = SqlQueryHelper.createFailure(th);
        }
        // The try result is either the built string or a Result.Failure, and only the failure case
        // switches to the class-name form.
        Throwable exceptionOrNull = createFailure instanceof Result.Failure ? ((Result.Failure) createFailure).exception : null;
        return exceptionOrNull == null ? (String) createFailure : cont.getClass().getName() + '@' + getIdentityHashHex(cont);
    }

    /**
     * Converts a Result-style value into the state object used for completion. A Result.Failure
     * becomes CompletedExceptionally with its exception and false as the second argument. A
     * success with a completion callback is paired into CompletedWithCancellation. A success
     * without a callback is returned unchanged. unwrapResult maps CompletedExceptionally back to a
     * Result failure.
     */
    public static final Object wrapResult(Object value, Function1<Throwable, kotlin.Unit> completion) {
        Throwable exception = value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
        if (exception == null) {
            if (completion != null) {
                value = new CompletedWithCancellation(value, completion);
            }
        } else {
            value = new CompletedExceptionally(exception, false);
        }
        return value;
    }

    /**
     * Closes an open audit row by setting SCHTAD_UNTIL and SCHTAD_MODIFIED to the current UTC
     * time. The row is matched on the eight key columns written by insertTaskAudit, each bound as
     * the String.valueOf of the document field, so a null field matches only the text "null".
     */
    public static boolean closeTaskAudit(ParcelableDocument doc, SQLiteDatabase db) {
        int rowsAffected = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("SCHTAD_UNTIL", DeviceUtils.getIsoDateTimeUtc());
            values.put("SCHTAD_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            String table = "SCHP_TASK_AUD_DET";
            String whereClause = " GENENT_CODE = ? AND  GENSUB_CODE = ? AND  SCHMAN_CODE = ? AND  SCHTSK_CODE = ? AND  "
                    + "SCHCON_CODE = ? AND  SCHVIS_CODE = ? AND  SCHTAH_SINCE = ? AND  SCHTAD_SINCE = ? ";
            String[] whereArgs = {String.valueOf(doc.entityCode), String.valueOf(doc.subentCode),
                    String.valueOf(doc.receiptCode), String.valueOf(doc.typeDebtType), String.valueOf(doc.visitCode),
                    String.valueOf(doc.debtId), String.valueOf(doc.docLine), String.valueOf(doc.typeCode)};
            rowsAffected = db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        // True only when exactly one row changed. Zero matches, an exception, or several matching
        // rows all give false, although in the last case every matching row has already been
        // updated.
        return rowsAffected == 1;
    }

    /**
     * Overwrites the stored timestamp for a version code. It returns true even when no row has
     * that code, because execSQL does not report how many rows changed. It returns false only on
     * an exception.
     */
    public static boolean updateIconVersion(SQLiteDatabase db, String versionCode, String newTimestamp) {
        try {
            String update = "UPDATE ICONM_VERSION set ICOVER_TIMESTAMP=? WHERE ICOVER_CODE=?";
            db.execSQL(update, new Object[]{newTimestamp, versionCode});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            return false;
        }
    }

    /**
     * Builds the same eight-column key as closeTaskAudit, but as literal SQL text with escaped
     * values, for use where bound arguments are not possible. The result starts with a space and
     * ends with a quote and a space, so it can be placed after WHERE and before more text.
     */
    public static String buildTaskWhereClause(ParcelableDocument doc) {
        StringBuilder clause = new StringBuilder(" GENENT_CODE = '");
        clause.append(escapeQuotes(doc.entityCode)).append("' AND  ");
        clause.append("GENSUB_CODE = '").append(escapeQuotes(doc.subentCode)).append("' AND  ");
        clause.append("SCHMAN_CODE = '").append(escapeQuotes(doc.receiptCode)).append("' AND  ");
        // SCHTSK_CODE is written unquoted because typeDebtType is appended as-is, which gives a
        // numeric comparison. The other columns are compared as quoted strings.
        clause.append("SCHTSK_CODE = ").append(doc.typeDebtType).append(" AND  ");
        clause.append("SCHCON_CODE = '").append(escapeQuotes(doc.visitCode)).append("' AND  ");
        clause.append("SCHVIS_CODE = '").append(escapeQuotes(doc.debtId)).append("' AND  ");
        clause.append("SCHTAH_SINCE = '").append(escapeQuotes(doc.docLine)).append("' AND  ");
        // The closing quote for SCHTAD_SINCE is added through PrinterMapper.appendPair, and its
        // result is returned.
        clause.append("SCHTAD_SINCE = '");
        return PrinterMapper.appendPair(clause, escapeQuotes(doc.typeCode), "' ");
    }

    /**
     * Writes one GISP_GPSTRACK row per call from the record's position, satellite, cell, battery
     * and event fields, with state 'A'. Failures are printed and dropped, so the caller gets no
     * sign that the insert failed and lastError is not updated.
     */
    public static void insertGpsTrack(DiscountAdapter trackRecord, SQLiteDatabase db) {
        try {
            ContentValues values = new ContentValues();
            values.put("SECDEV_CODE", trackRecord.deviceCode);
            values.put("GISTRK_DATE", trackRecord.date);
            values.put("GISTRK_NUM", trackRecord.number);
            values.put("GISTRK_SAT", trackRecord.satellites);
            values.put("GISTRK_LON", trackRecord.longitude);
            values.put("GISTRK_LAT", trackRecord.latitude);
            values.put("GISTRK_ALON", trackRecord.altLongitude);
            values.put("GISTRK_ALAT", trackRecord.altLatitude);
            values.put("GISTRK_SPEED", trackRecord.speed);
            values.put("GISTRK_BEARING", trackRecord.bearing);
            values.put("GISTRK_HEIGHT", trackRecord.height);
            values.put("GISTRK_STATE", "A");
            values.put("SCHVIS_CODE", trackRecord.visitCode);
            values.put("GISTRK_BAT", trackRecord.battery);
            values.put("GISTRK_MCC", trackRecord.mcc);
            values.put("GISTRK_MNC", trackRecord.mnc);
            values.put("GISTRK_LAC", trackRecord.lac);
            values.put("GISTRK_CID", trackRecord.cellId);
            values.put("GISTRK_VER", trackRecord.version);
            values.put("GISTRK_EVENT", trackRecord.event);
            values.put("GISTRK_SRC", trackRecord.source);
            values.put("GISTRK_ADDR", trackRecord.address);
            String table = "GISP_GPSTRACK";
            String nullColumnHack = null;
            db.insertOrThrow(table, nullColumnHack, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached loader thread and class loader. They are volatile so a value set under one lock is
     * seen by later readers on any thread.
     */
    public static volatile Thread dynamiteLoaderThread;
    public static volatile ClassLoader classLoader;

    /**
     * Finds the loader thread once and caches it. Each call then reads that thread's context class
     * loader while holding the thread's monitor. Returns null when no thread could be found or
     * created, or when reading the loader throws SecurityException, which is logged as a warning.
     */
    public static synchronized ClassLoader getThreadContextClassLoader() {
        ClassLoader retVal = null;
        if (dynamiteLoaderThread == null) {
            dynamiteLoaderThread = getDynamiteLoaderThread();
            if (dynamiteLoaderThread == null) {
                return null;
            }
        }
        // Both this class lock and the thread's own monitor are held here, so two callers cannot
        // read the context class loader at the same moment.
        synchronized (dynamiteLoaderThread) {
            try {
                retVal = dynamiteLoaderThread.getContextClassLoader();
            } catch (SecurityException e) {
                String valueOf = String.valueOf(e.getMessage());
                String str = valueOf.length() != 0 ? "Failed to get thread context classloader ".concat(valueOf) : new String("Failed to get thread context classloader ");
                Log.w("DynamiteLoaderV2CL", str);
            }
        }
        return retVal;
    }

    // Finds or starts the loader thread inside the "dynamiteLoader" thread group.
    public static synchronized Thread getDynamiteLoaderThread() {
        Looper mainLooper = Looper.getMainLooper();
        Thread thread2 = mainLooper.getThread();
        ThreadGroup threadGroup2 = thread2.getThreadGroup();
        if (threadGroup2 != null) {
            Thread result2 = null;
            // Locking on Void.class serializes this search across every caller that uses the same
            // lock. Without it, two callers could each create their own loader group or thread.
            synchronized (Void.class) {
                try {
                    // The group and thread arrays are sized from the active counts at that moment.
                    // Groups or threads that appear after the count is taken are left out of the
                    // search.
                    int length = threadGroup2.activeGroupCount();
                    ThreadGroup[] threadGroups = new ThreadGroup[length];
                    threadGroup2.enumerate(threadGroups);
                    ThreadGroup threadGroup = null;
                    for (int i = 0; i < length; i++) {
                        ThreadGroup threadGroup3 = threadGroups[i];
                        if ("dynamiteLoader".equals(threadGroup3.getName())) {
                            threadGroup = threadGroup3;
                            break;
                        }
                    }
                    // When no child group has the expected name, a new one is created under the
                    // main thread's group, so a thread started below always belongs to a group
                    // with that name.
                    if (threadGroup == null) {
                        threadGroup = new ThreadGroup(threadGroup2, "dynamiteLoader");
                    }
                    int length2 = threadGroup.activeCount();
                    Thread[] threads = new Thread[length2];
                    threadGroup.enumerate(threads);
                    for (int i3 = 0; i3 < length2; i3++) {
                        Thread thread4 = threads[i3];
                        if ("GmsDynamite".equals(thread4.getName())) {
                            result2 = thread4;
                            break;
                        }
                    }
                    // When no thread in the group has the expected name, a LoaderThread is created
                    // in that group, its context class loader is set to null, and it is started.
                    // The method returns whichever thread it found or created.
                    if (result2 == null) {
                        result2 = new LoaderThread(threadGroup);
                        result2.setContextClassLoader(null);
                        result2.start();
                    }
                } catch (SecurityException e) {
                    String message = e.getMessage();
                    String valueOf = String.valueOf(message);
                    String concat = valueOf.length() != 0 ? "Failed to enumerate thread/threadgroup ".concat(valueOf) : new String("Failed to enumerate thread/threadgroup ");
                    Log.w("DynamiteLoaderV2CL", concat);
                }
            }
            return result2;
        }
        return null;
    }

    /**
     * Returns 0 when the permission is granted and its app-op allows the call. It returns -1 when
     * the permission itself is denied or no package can be found for the uid. It returns -2 when
     * the permission is held but the app-op does not allow it. A permission with no app-op passes
     * once the plain permission check succeeds.
     */
    public static int checkAppPermission(Context context, String permissionType) {
        int permissionResult = 0;
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int checkResult = context.checkPermission(permissionType, pid, uid);
        // checkPermission is checked against this process's own pid and uid, so -1 here means the
        // app itself lacks the permission.
        if (checkResult != -1) {
            String opName = AppOpsManagerCompat.permissionToOp(permissionType);
            if (opName == null) {
                return permissionResult;
            }
            String mappedPackage = packageName;
            // When the context reports no package name, the first package registered for the uid
            // is used instead.
            if (packageName == null) {
                String[] packages = context.getPackageManager().getPackagesForUid(uid);
                if (packages == null || packages.length <= 0) {
                    return -1;
                }
                mappedPackage = packages[0];
            }
            int currentUid = android.os.Process.myUid();
            String currentPackage = context.getPackageName();
            int opResult;
            // Both uid values come from Process.myUid, so this reduces to whether the context's
            // package equals the package chosen above.
            boolean sameCallingApp = (currentUid == uid) && Objects.equals(currentPackage, mappedPackage);
            if (sameCallingApp) {
                // From SDK 29 the op is checked for the calling uid first. Only when that check
                // allows it is the op checked a second time for the app's own uid under the
                // context's op package name.
                if (Build.VERSION.SDK_INT >= 29) {
                    AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
                    opResult = appOps.checkOpNoThrow(opName, Binder.getCallingUid(), mappedPackage);
                    if (opResult == 0) {
                        opResult = appOps.checkOpNoThrow(opName, uid, context.getOpPackageName());
                    }
                } else {
                    opResult = AppOpsManagerCompat.noteProxyOpNoThrow(context, opName, mappedPackage);
                }
            } else {
                opResult = AppOpsManagerCompat.noteProxyOpNoThrow(context, opName, mappedPackage);
            }
            // 0 is the app-op allowed mode. Any other mode, such as ignored or errored, results in
            // -2.
            if (opResult == 0) {
                return permissionResult;
            }
            return -2;
        }
        return -1;
    }

    /**
     * Type 1 selects AlternateStrategy. Every other value, including 0 and unknown numbers, gets a
     * new DefaultStrategy.
     */
    public static ViewDbUtilsStrategy createStrategy(int type) {
        if (type != 0) {
            if (type != 1) {
                return new DefaultStrategy();
            }
            return new AlternateStrategy();
        }
        return new DefaultStrategy();
    }

    /**
     * Wraps the factory's hue descriptor in a BitmapDescriptor. A RemoteException from the factory
     * is rethrown as the unchecked RuntimeRemoteException, so callers need no checked handler.
     */
    public static BitmapDescriptor createHueDescriptor(float hue) {
        try {
            return new BitmapDescriptor(getBitmapDescriptorFactory().fromHue(hue));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * The image is checked for null before the factory is touched. A null image therefore fails
     * with the image message even when the factory is also missing.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        checkNotNull(image, "image must not be null");
        try {
            return new BitmapDescriptor(getBitmapDescriptorFactory().fromBitmap(image));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        try {
            return new BitmapDescriptor(getBitmapDescriptorFactory().fromResource(resourceId));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Reads the first active response joined to its active detail rows for the given identifier.
     * The identifier is an int, so it is spliced in without quotes. If no row matches, an empty
     * ReportRow with default field values is returned rather than null. An exception is not caught
     * here.
     */
    public static ReportRow loadSurveyResponse(int tabletId, SQLiteDatabase db) {
        String sql = "SELECT * FROM SURR_RESPONSE r inner join SURR_RESPONSE_DET rd on r.SURRES_CODE=rd.SURRES_CODE WHERE SURRDT_STATE='A' AND SURRES_STATE='A' AND SURRCT_CODE=" + tabletId + " LIMIT 1";
        ReportRow row = new ReportRow();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            row.index = cursor.getInt(cursor.getColumnIndex("SURRES_CODE"));
            row.title = cursor.getString(cursor.getColumnIndex("SURRES_HEADING"));
            row.depth = cursor.getInt(cursor.getColumnIndex("SURRES_TYPE"));
            row.subtitle = cursor.getString(cursor.getColumnIndex("SURRES_STRING"));
            cursor.getInt(cursor.getColumnIndex("SURRES_INT"));
            cursor.getDouble(cursor.getColumnIndex("SURRES_DOUBLE"));
            row.footer = cursor.getString(cursor.getColumnIndex("SURRES_STATE"));
            row.total = cursor.getInt(cursor.getColumnIndex("SURRES_MILEN"));
            row.balance = cursor.getInt(cursor.getColumnIndex("SURRES_MALEN"));
            row.notes = cursor.getString(cursor.getColumnIndex("SURRES_LENOBL"));
        }
        cursor.close();
        return row;
    }

    /**
     * Returns the active details of one ticket ordered by id. A negative ticket number drops the
     * ticket filter and returns the details of every ticket. The result is never null: it is an
     * empty array if the query fails, otherwise one slot per row.
     */
    public static SalesRecord[] loadIssueDetails(SQLiteDatabase db, long i) {
        int index = 0;
        SalesRecord[] detailsList = {};
        String sql = "SELECT * FROM HLDP_ISSDET  WHERE HLPISD_STATE='A' " + ((i >= 0) ? " AND HLPISS_TICKET=" + i : "") + " ORDER BY HLPISD_ID";
        try {
            Cursor cursor = db.rawQuery(sql, null);
            int count = cursor.getCount();
            detailsList = new SalesRecord[count];
            if (count > 0) {
                while (cursor.moveToNext()) {
                    try {
                        detailsList[index] = new SalesRecord();
                        detailsList[index].id = cursor.getInt(cursor.getColumnIndex("HLPISD_ID"));
                        cursor.getInt(cursor.getColumnIndex("HLPISS_TICKET"));
                        detailsList[index].emails = cursor.getString(cursor.getColumnIndex("HLPISD_EMAILS"));
                        detailsList[index].observation = cursor.getString(cursor.getColumnIndex("HLPISD_OBSERV"));
                        detailsList[index].createdAt = cursor.getString(cursor.getColumnIndex("HLPISD_DATCRT"));
                        cursor.getString(cursor.getColumnIndex("HLPISD_DATMOD"));
                        detailsList[index].createdBy = cursor.getString(cursor.getColumnIndex("HLPISD_USRCRT"));
                        cursor.getString(cursor.getColumnIndex("HLPISD_USRMOD"));
                        cursor.getString(cursor.getColumnIndex("HLPISD_WOSCRT"));
                        cursor.getString(cursor.getColumnIndex("HLPISD_WOSMOD"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure while reading one row stores the exception text in that
                        // record's observation and moves on, so one bad row does not stop the
                        // rest.
                        detailsList[index].observation = e.toString();
                    }
                    index++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailsList;
    }

    /**
     * Returns every active message ordered by name. Only the name is kept in each NameHolder,
     * since the code and state columns are read and discarded. The result is an empty array on
     * failure, never null.
     */
    public static NameHolder[] loadMessages(SQLiteDatabase db) {
        NameHolder[] nameList = {};
        try {
            String sql = "SELECT SCHMSG_CODE,SCHMSG_NAME,SCHMSG_STATE FROM SCHM_MESSAGE WHERE SCHMSG_STATE='A' ORDER BY SCHMSG_NAME";
            Cursor cursor = db.rawQuery(sql, null);
            int count = cursor.getCount();
            nameList = new NameHolder[count];
            if (count > 0) {
                int index = 0;
                while (cursor.moveToNext()) {
                    try {
                        nameList[index] = new NameHolder();
                        DeviceUtils.toStringSafe(cursor.getString(0));
                        nameList[index].name = DeviceUtils.toStringSafe(cursor.getString(1));
                        DeviceUtils.toStringSafe(cursor.getString(2));
                    } catch (Exception e) {
                        e.printStackTrace();
                        nameList[index].name = e.toString();
                    }
                    index++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameList;
    }

    /**
     * Lists the active other-job entries for one SCHMAN_CODE, ordered by name. The result is an
     * empty array when nothing matches. It is null only when the query throws before the array is
     * created.
     */
    public static IndexedText[] loadOtherJobs(SQLiteDatabase db, String i) {
        String sql = "SELECT SCHOJO_CODE,SCHOJO_NAME FROM SCHM_OTHERJOB WHERE SCHOJO_STATE='A' AND SCHMAN_CODE=? ORDER BY SCHOJO_NAME ASC";
        IndexedText[] otherJobList = null;
        try {
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(i)});
            int count = cursor.getCount();
            otherJobList = new IndexedText[count];
            for (int index = 0; cursor.moveToNext() && index < count; index++) {
                otherJobList[index] = new IndexedText();
                otherJobList[index].code = cursor.getInt(cursor.getColumnIndex("SCHOJO_CODE"));
                otherJobList[index].name = cursor.getString(cursor.getColumnIndex("SCHOJO_NAME"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherJobList;
    }

    // The first entry is an empty choice with code -1.
    public static CodedValue[] loadSuggestions(SQLiteDatabase db, String i, String s, String id) {
        // Returns null, with no placeholder, when nothing matches. Otherwise the array has count +
        // 1 entries, so three suggestions give four. Each code is parsed with parseIntSafe, and a
        // row that fails to read becomes -1 with the exception text as its note.
        String sql = "SELECT FACHSU_CODE,FACHSU_OBS FROM FACR_HSUGG WHERE FACHSU_STATE='A' AND GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=? ORDER BY FACHSU_OBS ASC";
        CodedValue[] field = null;
        try {
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(i), String.valueOf(s), String.valueOf(id)});
            int count = cursor.getCount();
            if (count > 0) {
                field = new CodedValue[count + 1];
                field[0] = new CodedValue();
                CodedValue field2 = field[0];
                field2.quantity = -1;
                field2.note = "";
                int index = 1;
                while (cursor.moveToNext()) {
                    try {
                        field[index] = new CodedValue();
                        field[index].quantity = DeviceUtils.parseIntSafe(cursor.getString(0));
                        field[index].note = DeviceUtils.toStringSafe(cursor.getString(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        field[index].quantity = -1;
                        field[index].note = e.toString();
                    }
                    index++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return field;
    }

    /**
     * Returns the SCHCT3_CODE values of active distribution groups matching an entity, family and
     * id, together with subfamily, group and subgroup filters. The parameters are bound in a
     * different order from the one they are declared in, as the args array shows.
     */
    public static String[] loadDistributionGroups(SQLiteDatabase db, String i, String id, String id2, String id3, String cre, String cre2) {
        String[] codeGroups = {""};
        // The '%' comparisons use =, not LIKE, so a row whose column holds a literal '%' matches
        // any value supplied for that filter.
        String sql = "SELECT SCHCT3_CODE FROM INVR_DIST_GROUP dgr WHERE dgr.GENENT_CODE = ?  AND dgr.INVFAM_CODE = ? AND dgr.SCHDCO_ID = ?"
                + "  AND (dgr.INVSFA_CODE = ? OR dgr.INVSFA_CODE = '%') AND (dgr.SCHDCO_IDGRP = ?"
                + " OR dgr.SCHDCO_IDGRP = '%') AND (dgr.SCHDCO_IDSUB = ?"
                + " OR dgr.SCHDCO_IDSUB = '%') AND dgr.INVDGR_STATE = 'A'";
        // The bind order follows the placeholders: i to GENENT_CODE, cre to INVFAM_CODE, id2 to
        // SCHDCO_ID, cre2 to INVSFA_CODE, id to SCHDCO_IDGRP and id3 to SCHDCO_IDSUB. Reordering
        // these breaks the filter without any error.
        String[] args = {String.valueOf(i), String.valueOf(cre), String.valueOf(id2), String.valueOf(cre2),
                String.valueOf(id), String.valueOf(id3)};
        try {
            Cursor cursor = db.rawQuery(sql, args);
            int count = cursor.getCount();
            codeGroups = new String[count];
            for (int index = 0; cursor.moveToNext() && index < count; index++) {
                codeGroups[index] = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codeGroups;
    }

    /**
     * Returns the long value of a parameter row, or defaultValue when the key is missing or the
     * query throws. A SQL NULL stored in the column reads as 0 through getLong.
     */
    public static long getLongParameter(String key, SQLiteDatabase db, long defaultValue) {
        long resultValue = defaultValue;
        try {
            String sql = "SELECT SCHPAR_LONGVALUE FROM SCHM_PARAMETER WHERE SCHPAR_CODE= ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{key});
            if (cursor.moveToNext()) {
                resultValue = cursor.getLong(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultValue;
    }

    /**
     * With 0 as the default, a missing key cannot be told apart from a stored 0.
     */
    public static long getLongParameterValue(String key, SQLiteDatabase db) {
        return getLongParameter(key, db, 0L);
    }

    /**
     * Returns "" for a missing key or a failed query, but null when the row exists and its string
     * column is SQL NULL.
     */
    public static String getStringParameter(String key, SQLiteDatabase db) {
        String resultValue = "";
        try {
            String sql = "SELECT SCHPAR_STRINGVALUE FROM SCHM_PARAMETER WHERE SCHPAR_CODE= ?  ";
            Cursor cursor = db.rawQuery(sql, new String[]{key});
            if (cursor.moveToNext()) {
                resultValue = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultValue;
    }

    public static String getGisTrackPage(SQLiteDatabase db) {
        return getStringParameter("SCH_GIS_TRKPAGE", db);
    }

    /**
     * True only when the stored value is exactly 1. A missing key gives 0, which is false.
     */
    public static Boolean isHideMargin(SQLiteDatabase db) {
        return Boolean.valueOf(getLongParameterValue("TRX_HIDEMARGEN", db) == 1);
    }

    public static String getCategory1Label(SQLiteDatabase db) {
        return getStringParameter("TRX_INVM_CAT1_LABEL", db);
    }

    public static String getCategory2Label(SQLiteDatabase db) {
        return getStringParameter("TRX_INVM_CAT2_LABEL", db);
    }

    /**
     * Constant matrices and the white point, filled in the static block at the end of the class.
     * In the code shown, only whitePoint is read, by labToArgb.
     */
    public static final float[][] cat02Matrix;
    public static final float[][] cat02InverseMatrix;
    public static final float[] whitePoint;
    public static final float[][] srgbToXyzMatrix;

    // Converts an L* value to the ARGB color of the matching neutral gray.
    public static int labToArgb(float L) {
        // Inputs below 1 return -16777216 and inputs above 99 return -1, an int with all 32 bits
        // set. The formula is not evaluated for these extremes.
        if (L < 1.0f) {
            return -16777216;
        }
        if (L > 99.0f) {
            return -1;
        }
        // Worked example for L = 50: (50 + 16) / 116 = 0.5690, cubed 0.1842. Because L > 8, Y is
        // also 0.1842. Scaled by whitePoint, this gives X = 17.51, Y = 18.42 and Z = 20.06, and
        // ColorUtils turns these into the color.
        float bigLvalue = (L + 16.0f) / 116.0f;
        float bigYvalue = L > 8.0f ? bigLvalue * bigLvalue * bigLvalue : L / 903.2963f;
        float cubed = bigLvalue * bigLvalue * bigLvalue;
        // Above the threshold the cube is used. Below it, X and Z are rebuilt linearly from the
        // same value, matching the linear branch chosen for Y when L is 8 or less.
        boolean useDirectCalculation = cubed > 0.008856452f;
        float bigXvalue = useDirectCalculation ? cubed : ((bigLvalue * 116.0f) - 16.0f) / 903.2963f;
        float bigZvalue = useDirectCalculation ? cubed : ((bigLvalue * 116.0f) - 16.0f) / 903.2963f;
        float[] whitePoint2 = whitePoint;
        return ColorUtils.XYZToColor(bigXvalue * whitePoint2[0], bigYvalue * whitePoint2[1], bigZvalue * whitePoint2[2]);
    }

    /**
     * Linear interpolation with no clamping on t. Example: start 10, end 20, t 0.25 gives 7.5 + 5
     * = 12.5. A t outside 0..1 extrapolates beyond the ends.
     */
    public static float lerp(float start, float end, float t) {
        return ((1.0f - t) * start) + (end * t);
    }

    /**
     * Turns an 8-bit channel into a linear value on a 0..100 scale. Example: 255 becomes 1.0, then
     * ((1.0 + 0.055) / 1.055)^2.4 = 1, giving 100. Channel 10 becomes 0.0392, which is under the
     * cutoff, so it is divided by 12.92 to give 0.3035.
     */
    public static float linearizeChannel(int colorChannel) {
        float normalizedValue = ((float) colorChannel) / 255.0f;
        if (normalizedValue <= 0.04045f) {
            normalizedValue /= 12.92f;
        } else {
            normalizedValue = (float) Math.pow((normalizedValue + 0.055f) / 1.055f, 2.4f);
        }
        return normalizedValue * 100.0f;
    }

    /**
     * Bit 4 of flags2 raises the lower bound to 1, and bit 8 lifts the upper bound to
     * Integer.MAX_VALUE. For example, flags2 = 12 accepts 1..Integer.MAX_VALUE and rejects "0".
     * The int bounds keep the parsed long within int range, so the cast cannot truncate.
     */
    public static int getIntSystemProperty(String key, int defaultValue, int minAsPositive, int maxAsPositive, int flags2) {
        int min = minAsPositive;
        if ((flags2 & 4) != 0) {
            min = 1;
        }
        int max = maxAsPositive;
        if ((flags2 & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        return (int) parseLongProperty(key, (long) defaultValue, (long) min, (long) max);
    }

    /**
     * The lower bound is 1, so a property set to 0 or a negative number throws instead of
     * returning the default.
     */
    public static long getLongSystemProperty(String key, long defaultValue) {
        return parseLongProperty(key, defaultValue, 1, Long.MAX_VALUE);
    }

    /**
     * For L* = 50 this returns 100 × (66 / 116)^3 ≈ 18.42, the same Y that labToArgb computes for
     * 50.
     */
    public static float getMidGrayLuminance() {
        double lightness = 50.0;
        return 100.0f * ((float) Math.pow((lightness + 16.0) / 116.0, 3.0d));
    }

    /**
     * Caches the loader from getThreadContextClassLoader the first time it is non-null. A null
     * result is not cached, so later calls try the lookup again.
     */
    public static synchronized ClassLoader getClassLoader() {
        if (classLoader == null) {
            classLoader = getThreadContextClassLoader();
        }
        return classLoader;
    }

    /**
     * Euclidean distance computed in double through Math.hypot, which avoids intermediate
     * overflow. Example: (0,0) to (3,4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot((double) (x2 - x1), (double) (y2 - y1));
    }

    /**
     * Every descriptor factory method reaches the delegate only through this check, so a missing
     * factory fails with one clear message instead of at the call site.
     */
    public static BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() {
        BitmapDescriptorFactoryDelegate factory = bitmapDescriptorFactory;
        checkNotNull(factory, "IBitmapDescriptorFactory is not initialized");
        return factory;
    }

    /**
     * Each call returns a new empty TreeSet that sorts by natural ordering, so callers never share
     * one set.
     */
    @Override
    public Object get() {
        return new TreeSet<>();
    }

    public static void checkState(boolean i, String f) {
        if (!i) {
            throw new IllegalStateException(f);
        }
    }

    /**
     * The message is built with String.valueOf only on failure, so a null message object becomes
     * the text "null".
     */
    public static void checkArgument(boolean i, Object o) {
        if (!i) {
            throw new IllegalArgumentException(String.valueOf(o));
        }
    }

    public static Object checkNotNull(Object i, Object o) {
        if (i == null) {
            throw new NullPointerException(String.valueOf(o));
        }
        return i;
    }

    /**
     * Zero is accepted, and only negative values throw, with no message.
     */
    public static int requireNonNegative(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        return i;
    }

    public static int checkNonNegative(int i, String f) {
        if (i < 0) {
            throw new IllegalArgumentException(f);
        }
        return i;
    }

    /**
     * Checks the low bound first, so if l is greater than h, every input below l returns l and
     * nothing returns h unless i is at least l. Example: clamp(15, 0, 10) gives 10.
     */
    public static int clamp(int i, int l, int h) {
        if (i < l) {
            return l;
        }
        if (i > h) {
            return h;
        }
        return i;
    }

    /**
     * Wraps the exception in Kotlin's Result.Failure as a plain Object. unwrapResult, safeToString
     * and wrapResult recognize it by checking for Result.Failure.
     */
    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final String getSimpleClassName(Object f) {
        return f.getClass().getSimpleName();
    }

    /**
     * Uses the identity hash, not hashCode, so an overridden hashCode or one that throws cannot
     * affect the text safeToString builds.
     */
    public static final String getIdentityHashHex(Object f) {
        return Integer.toHexString(System.identityHashCode(f));
    }

    static {
        // Filled once when the class loads. The arrays are public and mutable, so any code that
        // writes into them changes later results from labToArgb.
        cat02Matrix = new float[][]{{0.401288f, 0.650173f, -0.051461f}, {-0.250268f, 1.204414f, 0.045854f}, {-0.002079f, 0.048952f, 0.953127f}};
        cat02InverseMatrix = new float[][]{{1.8620678f, -1.0112547f, 0.14918678f}, {0.38752654f, 0.62144744f, -0.00897398f}, {-0.0158415f, -0.03412294f, 1.0499644f}};
        whitePoint = new float[]{95.047f, 100.0f, 108.883f};
        srgbToXyzMatrix = new float[][]{{0.41233894f, 0.35762063f, 0.18051042f}, {0.2126f, 0.7152f, 0.0722f}, {0.01932141f, 0.11916382f, 0.9503448f}};
    }

}
