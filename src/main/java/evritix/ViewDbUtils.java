/*
 * Static and instance helpers for several unrelated areas: grouping animators, SQLite persistence
 * of task tickets and vehicle audit headers, copying map state between bundles, reflective access
 * to hidden View members, view-to-root matrix transforms and coroutine exception handling. The
 * ticket and header save methods first count rows matching a WHERE clause from the build*Where
 * helpers. They then insert when there is none, update when there is exactly one, and fail
 * otherwise. Database failures are caught rather than thrown, and most are recorded in the static
 * strings lastError or errorLog. Reflection lookups run once and are cached in static fields
 * shared by all instances.
 */
package evritix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import app.core.DeviceUtils;
import app.sales.TaskAuditHead;
import app.sales.TaskState;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import kotlinx.coroutines.CoroutineExceptionHandler;

public class ViewDbUtils implements y1.a_2 {



    /**
     * Starts all animators together and makes the set last as long as the longest start delay plus
     * duration. It does this by inserting a zero-to-zero ValueAnimator of that length at index 0
     * of the caller's list, which must therefore be mutable and is changed. Example: delay 100
     * with duration 300, and delay 0 with duration 250, give 400 and 250, so the filler runs for
     * 400 ms. An empty list gives a filler of 0 ms.
     */
    public static void playTogetherWithMaxDuration(AnimatorSet animatorSet, List<Animator> animators) {
        int N = animators.size();

        // Find the maximum duration and add a no-op animator
        // that ends when the longest is done.
        long longest = 0;
        for (int i = 0; i < N; i++) {
            Animator anim = animators.get(i);
            long duration = anim.getStartDelay() + anim.getDuration();
            longest = Math.max(longest, duration);
        }

        ValueAnimator infinite = ValueAnimator.ofInt(0, 0);
        infinite.setDuration(longest);
        animators.add(0, infinite);

        animatorSet.playTogether(animators);
    }

    /**
     * Error text from the ticket methods. The counters and the update path append to it, while the
     * insert path replaces it with the exception message.
     */
    public static String lastError;

    /**
     * Returns how many ticket rows match the task's full key from buildTicketWhere, or -1 when the
     * query throws or yields no row; a thrown exception's text is also appended to lastError.
     * saveTicket branches on this result: 0, 1, more, or -1.
     */
    public static int countTicketRows(TaskState task, SQLiteDatabase db) {
        Cursor c;
        String query;

        try {
            query = "SELECT COUNT(*) FROM HLDP_ISSDETTASK";
            query += " WHERE " + buildTicketWhere(task);

            c = db.rawQuery(query, null);
            int result = -1;

            if (c.moveToNext()) {
                result = c.getInt(0);
            }
            c.close();

            return result;
        } catch (Exception e) {
            lastError += "Excepcion contando: " + e;
        }
        return -1;
    }

    /**
     * Same as countTicketRows, but only rows whose end time is null or empty are counted, via
     * buildOpenTicketWhere; returns -1 on failure.
     */
    public static int countOpenTicketRows(TaskState task, SQLiteDatabase db) {
        Cursor c;
        String query;

        try {
            query = "SELECT COUNT(*) FROM HLDP_ISSDETTASK";
            query += " WHERE " + buildOpenTicketWhere(task);

            c = db.rawQuery(query, null);
            int result = -1;

            if (c.moveToNext()) {
                result = c.getInt(0);
            }
            c.close();

            return result;
        } catch (Exception e) {
            lastError += "Excepcion contando: " + e;
        }
        return -1;
    }

    /**
     * Loads active ('A') tickets joined with their task and issue-type names, ordered by start
     * time. A negative filtrado returns every active ticket; zero or more limits the result to
     * that ticket number. The array gets one slot per cursor row. If the query itself throws, the
     * empty array created first is returned.
     */
    public static TaskState[] queryTickets(SQLiteDatabase db, long filtrado) {
        int i = 0;
        TaskState[] gidItems = new TaskState[0];
        String qry = "SELECT HLPISS_TICKET,d.HLPIST_TYPE,HLPIST_NAME,d.HLPITK_CODE,HLPITK_NAME,HLPSTK_SINCE,HLPSTK_UNTIL,GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,HLPSTK_SINCELON,HLPSTK_UNTILLON,HLPSTK_SINCELAT,HLPSTK_UNTILLAT ";
        qry += " FROM HLDP_ISSDETTASK d inner join HLDM_ISSTASK k on d.HLPIST_TYPE=k.HLPIST_TYPE and d.HLPITK_CODE=k.HLPITK_CODE LEFT JOIN HLDM_ISSTYP t on d.HLPIST_TYPE=t.HLPIST_TYPE ";
        qry += " WHERE HLPSTK_STATE='A' "; //Estado activo
        //Si es mayor o igual que 0, filtrar por ese ticket
        if (filtrado >= 0) {
            qry += " AND HLPISS_TICKET=" + filtrado;
        }
        qry += " ORDER BY HLPSTK_SINCE";

        try {
            Cursor rslt = db.rawQuery(qry, null);
            i = 0;
            gidItems = new TaskState[rslt.getCount()];
            if (gidItems.length > 0) {
                while (rslt.moveToNext()) {
                    // Datos del registro
                    try {
                        gidItems[i] = new TaskState();
                        gidItems[i].ticket = rslt.getInt(rslt.getColumnIndex("HLPISS_TICKET"));
                        gidItems[i].issueType = rslt.getString(rslt.getColumnIndex("HLPIST_TYPE"));
                        gidItems[i].typeName = rslt.getString(rslt.getColumnIndex("HLPIST_NAME"));
                        gidItems[i].taskCode = rslt.getString(rslt.getColumnIndex("HLPITK_CODE"));
                        gidItems[i].taskName = rslt.getString(rslt.getColumnIndex("HLPITK_NAME"));
                        gidItems[i].since = rslt.getString(rslt.getColumnIndex("HLPSTK_SINCE"));
                        gidItems[i].until = rslt.getString(rslt.getColumnIndex("HLPSTK_UNTIL"));
                        gidItems[i].genentCode = rslt.getString(rslt.getColumnIndex("GENENT_CODE"));
                        gidItems[i].gensubCode = rslt.getString(rslt.getColumnIndex("GENSUB_CODE"));
                        gidItems[i].schvisCode = rslt.getString(rslt.getColumnIndex("SCHVIS_CODE"));
                        gidItems[i].sinceLon = rslt.getDouble(rslt.getColumnIndex("HLPSTK_SINCELON"));
                        gidItems[i].untilLon = rslt.getDouble(rslt.getColumnIndex("HLPSTK_UNTILLON"));
                        gidItems[i].sinceLat = rslt.getDouble(rslt.getColumnIndex("HLPSTK_SINCELAT"));
                        gidItems[i].untilLat = rslt.getDouble(rslt.getColumnIndex("HLPSTK_UNTILLAT"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A row that fails to read is kept as a marker, with ticket -1 and the
                        // exception text in issueType. i still advances, so later rows keep their
                        // positions.
                        gidItems[i].ticket = -1;
                        gidItems[i].issueType = e.toString();
                    }
                    i++;
                }
            }
            rslt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gidItems;
    }

    /**
     * Inserts or updates one ticket row based on countTicketRows. 0 inserts every field with state
     * 'A'; 1 updates only the end time and end coordinates of that row; more than 1, or -1,
     * returns false with a note in lastError. Returns true only when the insert yields a row id or
     * the update changes exactly one row.
     */
    public static boolean saveTicket(TaskState task, SQLiteDatabase db) {
        ContentValues values;
        String whereClause;
        long i;
        int count = countTicketRows(task, db);
        if (count == 0) {
            //Si es 0 no se ha guardado nunca, hacer insert
            i = -1;
            try {
                values = new ContentValues();
                values.put("HLPISS_TICKET", task.ticket);
                values.put("HLPIST_TYPE", task.issueType);
                values.put("HLPITK_CODE", task.taskCode);
                values.put("HLPSTK_SINCE", task.since);
                values.put("HLPSTK_UNTIL", task.until);
                values.put("HLPSTK_TYPE", task.type);
                values.put("GENENT_CODE", task.genentCode);
                values.put("GENSUB_CODE", task.gensubCode);
                values.put("SCHVIS_CODE", task.schvisCode);
                values.put("HLPSTK_SINCELON", task.sinceLon);
                values.put("HLPSTK_UNTILLON", task.untilLon);
                values.put("HLPSTK_SINCELAT", task.sinceLat);
                values.put("HLPSTK_UNTILLAT", task.untilLat);
                values.put("HLPSTK_STATE", "A"); //Estado activo
                // insertOrThrow throws instead of returning -1, so i stays -1 only when the catch
                // runs.
                i = db.insertOrThrow("HLDP_ISSDETTASK",  null, values);
            } catch (Exception e) {
                e.printStackTrace();
                lastError = e.getMessage();
            }

            if (i != -1) {

                return true;
            } else {
                return false;
            }
        } else if (count == 1) {
            //Ya existe, actualizar
            i = -1;
            try {
                whereClause = buildTicketWhere(task);

                values = new ContentValues();
                values.put("HLPSTK_UNTIL", task.until);
                values.put("HLPSTK_UNTILLON", task.untilLon);
                values.put("HLPSTK_UNTILLAT", task.untilLat);
                // update returns the number of rows changed; any result other than 1 is treated as
                // failure.
                i = db.update("HLDP_ISSDETTASK",  values, whereClause, null);
            } catch (Exception e) {
                e.printStackTrace();
                lastError += e;
            }
            if (i == 1) {

                return true;
            } else {
                return false;
            }
        } else if (count > 1) {
            lastError += "Se ah detectado mas de un registro";
            return false;
        } else {
            lastError += "Error al contar el registro";
            return false;
        }
    }

    /**
     * Applies the same count-then-write pattern as saveTicket to the vehicle audit header table,
     * keyed by buildVehicleHeaderWhere. count stays -1 if the count query throws, which leads to
     * the final branch. A new row gets both modification columns from
     * DeviceUtils.getIsoDateTimeUtc(); an existing row is handed to updateVehicleHeaderUntil.
     */
    public static boolean saveVehicleHeader(TaskAuditHead head, SQLiteDatabase db) {
        long i;
        Cursor c;
        ContentValues values;
        String query = "SELECT COUNT(*) FROM SCHP_VTSK_AUD_HEAD";

        int count = -1;
        try {
            query += " WHERE " + buildVehicleHeaderWhere(head);
            c = db.rawQuery(query, null);
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            errorLog += e;
        }
        if (count == 0) {
            //Si es 0 no se ha guardado nunca, hacer insert
            i = -1;
            try {
                values = new ContentValues();
                values.put("GENENT_CODE", head.genentCode);
                values.put("GENSUB_CODE", head.gensubCode);
                values.put("SCHVIS_CODE", head.schvisCode);
                values.put("SCHVTH_SINCE", head.startTime);
                values.put("SCHVTH_MCC", head.mcc);
                values.put("SCHVTH_MNC", head.mnc);
                values.put("SCHVTH_LAC", head.lac);
                values.put("SCHVTH_CID", head.cid);
                values.put("SCHVTH_BAT", head.batteryLevel);
                values.put("SCHVTH_VER", head.appVersion);
                values.put("SECDEV_CODE", head.deviceId);
                values.put("SCHVTH_DATMOD", DeviceUtils.getIsoDateTimeUtc());
                values.put("SCHVTH_MODIFIED", DeviceUtils.getIsoDateTimeUtc());

                i = db.insertOrThrow("SCHP_VTSK_AUD_HEAD",  null, values);
            } catch (Exception e) {
                e.printStackTrace();
                errorLog = e.getMessage();
            }

            return i != -1;
        } else if (count == 1) {
            //Ya existe, actualizar
            return updateVehicleHeaderUntil(head, db);
        } else if (count > 1) {
            errorLog += "Se ah detectado mas de un registro";
            return false;
        } else {
            errorLog += "Error al contar el registro";
            return false;
        }
    }

    /**
     * Writes the end time and refreshes both modification stamps on the row matching the header's
     * key. Returns true only if exactly one row changed; count starts at 0, so a thrown update or
     * no match gives false.
     */
    public static boolean updateVehicleHeaderUntil(TaskAuditHead head, SQLiteDatabase db) {
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("SCHVTH_UNTIL", head.endTime);
            values.put("SCHVTH_DATMOD", DeviceUtils.getIsoDateTimeUtc());
            values.put("SCHVTH_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            String whereClause = buildVehicleHeaderWhere(head);
            count = db.update("SCHP_VTSK_AUD_HEAD", values, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
            errorLog = e.getMessage();
        }
        return count == 1;
    }

    /**
     * Stores the latest position, speed, satellite count, battery level, bearing and address on
     * the header row. It skips the count check used by saveVehicleHeader, so the row must already
     * exist; returns true only when exactly one row is updated.
     */
    public static boolean updateVehicleHeaderPosition(TaskAuditHead head, SQLiteDatabase db) {
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("SCHVTH_LON", head.longitude);
            values.put("SCHVTH_LAT", head.latitude);
            values.put("SCHVTH_SPEED", head.speed);
            values.put("SCHVTH_SAT", head.satellites);
            values.put("SCHVTH_BAT", head.batteryLevel);
            values.put("SCHVTH_BEARING", head.bearing);
            values.put("SCHVTH_ADDR", head.address);
            values.put("SCHVTH_DATMOD", DeviceUtils.getIsoDateTimeUtc());
            values.put("SCHVTH_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            String whereClause = buildVehicleHeaderWhere(head);
            count = db.update("SCHP_VTSK_AUD_HEAD", values, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
            errorLog = e.getMessage();
        }
        return count == 1;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(Object value) {
        // String.valueOf turns null into the text null, so a null field is compared with the
        // string 'null', not with SQL NULL. Example: it's becomes it''s, which SQLite reads back
        // as it's inside the quotes.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Builds the key for one ticket row: the ticket number unquoted, then issue type, task code,
     * start time, entity, sub-entity and visit codes as quoted, escaped strings. saveTicket uses
     * this same clause to count and to update, so both address the same row.
     */
    public static String buildTicketWhere(TaskState task) {
        String whereClause = "";
        whereClause = "HLPISS_TICKET= " + task.ticket + " ";
        whereClause += " and HLPIST_TYPE= '" + escapeSql(task.issueType) + "' ";
        whereClause += " and HLPITK_CODE= '" + escapeSql(task.taskCode) + "' ";
        //Desde
        whereClause += " and HLPSTK_SINCE= '" + escapeSql(task.since) + "' ";
        whereClause += " and GENENT_CODE= '" + escapeSql(task.genentCode) + "' ";
        whereClause += " and GENSUB_CODE= '" + escapeSql(task.gensubCode) + "' ";
        whereClause += " and SCHVIS_CODE= '" + escapeSql(task.schvisCode) + "' ";
        return whereClause;
    }

    /**
     * Key of a vehicle audit header: entity, sub-entity, visit code and start time, each quoted
     * and escaped. Because the start time is part of the key, a header whose startTime changes no
     * longer matches its stored row.
     */
    public static String buildVehicleHeaderWhere(TaskAuditHead head) {
        String whereClause = "";
        whereClause = " GENENT_CODE = '" + escapeSql(head.genentCode) + "' ";
        whereClause += "AND  GENSUB_CODE = '" + escapeSql(head.gensubCode) + "' ";
        whereClause += "AND  SCHVIS_CODE = '" + escapeSql(head.schvisCode) + "' ";
        whereClause += "AND  SCHVTH_SINCE = '" + escapeSql(head.startTime) + "' ";

        return whereClause;
    }

    /**
     * Uses the same key as buildTicketWhere plus a condition that the end time is still null or
     * empty, so only unfinished rows match.
     */
    public static String buildOpenTicketWhere(TaskState task) {
        String whereClause = "";
        whereClause = "HLPISS_TICKET= " + task.ticket + " ";
        whereClause += " and HLPIST_TYPE= '" + escapeSql(task.issueType) + "' ";
        whereClause += " and HLPITK_CODE= '" + escapeSql(task.taskCode) + "' ";
        //Desde
        whereClause += " and HLPSTK_SINCE= '" + escapeSql(task.since) + "' ";
        whereClause += " and GENENT_CODE= '" + escapeSql(task.genentCode) + "' ";
        whereClause += " and GENSUB_CODE= '" + escapeSql(task.gensubCode) + "' ";
        whereClause += " and SCHVIS_CODE= '" + escapeSql(task.schvisCode) + "' ";
        whereClause += "AND (HLPSTK_UNTIL is null or HLPSTK_UNTIL='')";
        return whereClause;
    }

    /**
     * Reads a parcelable stored under name inside the nested map_state bundle. Both bundles get
     * this class's loader first so the app's parcelable classes can be unmarshalled;
     * requireNonNull throws a NullPointerException with the message null reference if there is no
     * loader. Returns null when map_state or the entry is absent.
     */
    public static Parcelable getMapParcelable(Bundle outerBundle, String name) {
        Parcelable mapStateParcelable = null;

        ClassLoader mapLoader = ViewDbUtils.class.getClassLoader();
        Objects.requireNonNull(mapLoader, "null reference");

        outerBundle.setClassLoader(mapLoader);
        Bundle mapStateBundle = outerBundle.getBundle("map_state");
        if (mapStateBundle != null) {
            mapStateBundle.setClassLoader(mapLoader);
            mapStateParcelable = mapStateBundle.getParcelable(name);
        }

        return mapStateParcelable;
    }

    /**
     * Copies map state from sourceBundle into outerBundle: the three parcelables held in
     * map_state, plus the top-level position string and the wearable low-bit-ambient flag, each
     * only when present in the source. A null bundle on either side makes the call do nothing.
     */
    public static void copyMapOptions(Bundle sourceBundle, Bundle outerBundle) {
        if (sourceBundle == null || outerBundle == null) {
            return;
        }

        Parcelable mapOptionsParcelable = getMapParcelable(sourceBundle, "MapOptions");
        if (mapOptionsParcelable != null) {
            putMapParcelable(outerBundle, "MapOptions", mapOptionsParcelable);
        }

        Parcelable streetViewPanoramaOptionsParcelable = getMapParcelable(sourceBundle, "StreetViewPanoramaOptions");
        if (streetViewPanoramaOptionsParcelable != null) {
            putMapParcelable(outerBundle, "StreetViewPanoramaOptions", streetViewPanoramaOptionsParcelable);
        }

        Parcelable cameraPositionParcelable = getMapParcelable(sourceBundle, "camera");
        if (cameraPositionParcelable != null) {
            putMapParcelable(outerBundle, "camera", cameraPositionParcelable);
        }

        if (sourceBundle.containsKey("position")) {
            outerBundle.putString("position", sourceBundle.getString("position"));
        }

        if (sourceBundle.containsKey("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
            outerBundle.putBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", sourceBundle.getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false));
        }
    }

    /**
     * Stores value under name in outerBundle's nested map_state bundle, creating that bundle when
     * missing; an existing entry with the same name is replaced. The final putBundle is what
     * attaches a newly created bundle; for an existing one it stores the same bundle again.
     */
    public static void putMapParcelable(Bundle outerBundle, String name, Parcelable value) {
        ClassLoader mapLoader = ViewDbUtils.class.getClassLoader();
        Objects.requireNonNull(mapLoader, "null reference");

        outerBundle.setClassLoader(mapLoader);
        Bundle mapParcelableBundle = outerBundle.getBundle("map_state");
        if (mapParcelableBundle == null) {
            mapParcelableBundle = new Bundle();
        }

        mapParcelableBundle.setClassLoader(mapLoader);
        mapParcelableBundle.putParcelable(name, value);
        outerBundle.putBundle("map_state", mapParcelableBundle);
    }

    /**
     * Cached hidden View.setFrame method; it stays null if the lookup failed.
     */
    public static Method setFrameMethod;

    /**
     * Set after the first lookup attempt, whether it succeeded or not, so a missing method is
     * looked up only once.
     */
    public static boolean setFrameChecked;

    /**
     * Calls View.setFrame through reflection to set the view's bounds; the call does nothing when
     * the method was not found. An exception thrown inside setFrame is unwrapped from
     * InvocationTargetException and rethrown as the cause of a RuntimeException.
     */
    public void invokeSetFrame(View view, int left, int top, int right, int bottom) {
        if (!setFrameChecked) {
            try {
                setFrameMethod = View.class.getDeclaredMethod("setFrame", int.class, int.class, int.class,
                        int.class);
                setFrameMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsBase", "Failed to retrieve setFrame method", e);
            }
            setFrameChecked = true;
        }

        if (null != setFrameMethod) {
            try {
                setFrameMethod.invoke(view, left, top, right, bottom);
            } catch (IllegalAccessException e) {
                //This should not happen as we called setAccessible
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * Cached hidden View.mViewFlags field; null if it was not found.
     */
    public static Field viewFlagsField;

    /**
     * Marks the field lookup as done, so a failed lookup is not retried.
     */
    public static boolean viewFlagsChecked;

    /**
     * Writes visibility straight into mViewFlags and keeps every other flag bit. visibility should
     * only carry bits inside 0xc, because it is ORed in unmasked. Example: old flags 0x4005 with
     * View.GONE (8) give 0x4005 & ~0xc = 0x4001, then 0x4001 | 8 = 0x4009. Does nothing when the
     * field was not found.
     */
    public void setViewFlags(View view, int visibility) {
        if (!viewFlagsChecked) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            viewFlagsChecked = true;
        }

        if (null != viewFlagsField) {
            try {
                int oldFlags = viewFlagsField.getInt(view);
                // 0xc masks the visibility bits of the view flags
                viewFlagsField.setInt(view, visibility | (oldFlags & ~0xc));
            } catch (IllegalAccessException e) {
            }
        }
    }

    public void throwUnsupported(Matrix matrix, float x, float y) {
        throw null;
    }

    /**
     * Builds the matrix that maps a point in the view's local coordinates to the root view.
     * Recursion first applies the ancestors' transforms; each level then pre-applies its parent's
     * negated scroll, the view's left/top and the view's own transform, so the innermost transform
     * acts on the point first. Example: a child at top 200 inside an untransformed root at 0,0
     * scrolled down 50 maps local (0,0) to (0,150). The result is concatenated into the caller's
     * matrix, so passing identity gives the pure transform.
     */
    public void computeMatrixToRoot(View view, Matrix matrix) {
        ViewParent p = view.getParent();
        if (p instanceof View) {
            computeMatrixToRoot(((View) p),matrix);
            matrix.preTranslate(-((View) p).getScrollX(), (-((View) p).getScrollY()));
        }
        matrix.preTranslate(view.getLeft(),view.getTop());
        final Matrix v = view.getMatrix();
        if (!v.isIdentity()) {
            matrix.preConcat(v);
        }
    }

    /**
     * Inverse of computeMatrixToRoot: maps a root point into the view's local coordinates by
     * post-applying, from the root down, each parent's scroll, the negated left/top and the
     * inverse of the view's own matrix. With the same example, root (0,150) maps back to (0,0). A
     * view matrix that cannot be inverted is skipped, so the result ignores that transform.
     */
    public void computeMatrixFromRoot(View view, Matrix matrix) {
        ViewParent p= view.getParent();
        if (p instanceof View) {
            computeMatrixFromRoot(((View)p),matrix);
            matrix.postTranslate(((View)p).getScrollX(),((View)p).getScrollY());
        }
        matrix.postTranslate(-view.getLeft(),-view.getTop());
        final Matrix v = view.getMatrix();
        if (!v.isIdentity()) {
            Matrix inv = new Matrix();
            if (v.invert(inv)){
            //invert returns true if the matrix can be stored in the parameter,
            // false otherwise. If result cannot be stored, then it is unmodified
                matrix.postConcat(inv);
            }
        }
    }



    /**
     * Error text from the vehicle header methods. It starts empty; count failures and branch
     * failures append to it, while insert and update exceptions overwrite it.
     */
    public static String errorLog = "";

    /**
     * Single shared instance created when the class loads.
     */
    public static final ViewDbUtils INSTANCE = new ViewDbUtils();

    /**
     * Skips attaching an exception to itself, because Throwable.addSuppressed throws
     * IllegalArgumentException for self-suppression.
     */
    public static final void addSuppressedException(Throwable self, Throwable exception) {
        if (self != exception) {
            kotlin.ExceptionsKt.addSuppressed(self, exception);
        }
    }

    public static final kotlin.coroutines.Continuation interceptedContinuation() {
        throw null;
    }

    /**
     * Uses the context's CoroutineExceptionHandler if one is present. If there is none, or the
     * handler throws, it falls back to the platform handler (handleCoroutineExceptionImpl).
     */
    public static final void handleCoroutineException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
        try {
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable th) {
            // If the handler rethrew the very exception it was given, that exception is passed on
            // as is. Otherwise the handler's failure is wrapped with the original attached as
            // suppressed, so neither is lost.
            if (exception != th) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", th);
                addSuppressedException(runtimeException, exception);
                exception = runtimeException;
            }
            kotlinx.coroutines.CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
            return;
        }
        kotlinx.coroutines.CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
    }
}
