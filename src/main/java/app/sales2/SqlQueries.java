/*
 * Helpers that read and write sales data in an Android SQLite database: sale headers and totals,
 * promotions, help issues, other jobs and no-effect causes, plus text renderings of one order and
 * of the latest sale. Each query method opens a cursor, copies columns into small record objects
 * and closes it. On an exception it reports the failure and returns a fallback such as null, -1,
 * 0, false or error text, and several also keep the message in lastError. Codes are bound as ?
 * arguments, mostly through textArgs, while sequences, offsets, amounts and dates are concatenated
 * into the SQL. Database-free helpers cover chains fed to a q.d_2 system, ByteMatrix run
 * penalties, binomials and arrangement counts, a view tag and a deque Supplier.
 */
package app.sales2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.CodeRecord;
import app.sales.CountLabelWeight;
import app.sales.HelpIssue;
import app.sales.IndexText;
import app.sales.TruckOrderParcel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.function.Supplier;

import com.google.zxing.qrcode.encoder.ByteMatrix;

import q.h_2;

/**
 * Only get needs an instance; every other member is static and is called on the class directly.
 */
public class SqlQueries implements Supplier<Object> {
    /**
     * Set on a caught exception by getSalesHistory, getSaleAtOffset, countSales, getSaleTotals and
     * updateSaleState, and set to the returned error text by buildInvoiceText. Nothing in this
     * class clears it, so it keeps the message from whichever call failed last.
     */
    public static String lastError = "";
    /**
     * Only countCalendarDays appends to it, with no separator, so repeated failures run together
     * into one growing string.
     */
    public static String logBuffer = "";

    // Query values are bound as text; a null is bound as the text "null".
    private static String[] textArgs(Object... values) {
        // One slot per value in the same order, so callers must list values in the order their ?
        // placeholders appear in the SQL text.
        String[] args = new String[values.length];
        for (int index = 0; index < values.length; index++) {
            args[index] = String.valueOf(values[index]);
        }
        return args;
    }

    /**
     * Returns the highest FACSEQ_SEQUENCY for the entity and subsidiary. max() without GROUP BY
     * yields one row even when no sale matches, so -1 is returned only for an empty cursor. An
     * exception is printed and leaves the initial 0.
     */
    public static int getMaxSequence(String entityCode, String subsidiaryCode, SQLiteDatabase database) {
        int sequence = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT max(FACSEQ_SEQUENCY) FROM FACP_HSALES WHERE GENENT_CODE = ? AND GENSUB_CODE = ?  ",
                    textArgs(entityCode, subsidiaryCode));
            int found = cursor.moveToNext() ? cursor.getInt(0) : -1;
            cursor.close();
            sequence = found;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sequence;
    }

    /**
     * Lists sales of type 'A' in state 'A' or 'S' for one visitor and contact, newest first,
     * joined to SCHM_CONTACT. The array length comes from getCount, so the loop fills every slot.
     * If the failure comes before allocation, for example a null date throwing inside the try, the
     * result is null and lastError holds the message.
     */
    public static TruckOrderParcel[] getSalesHistory(String entityCode, String subsidiaryCode, String visitorCode, String contactCode, String date, boolean filterByDate, SQLiteDatabase database) {
        TruckOrderParcel[] sales = null;
        try {
            String query = "SELECT H.FACSEQ_SEQUENCY,FACHSA_DATE,FACHSA_SUBTOTAL,FACHSA_VDSCT,FACHSA_VTAX,FACHSA_TOTAL,FACHSA_COUNT,SCHCON_NAME,H.FACSEQ_SEQUENCY,FACHSA_STATE FROM  FACP_HSALES H inner join SCHM_CONTACT c on H.GENENT_CODE = c.GENENT_CODE AND H.GENSUB_CODE = c.GENSUB_CODE AND H.SCHCON_CODE = c.SCHCON_CODE WHERE H.GENENT_CODE = ? AND H.GENSUB_CODE = ? AND H.SCHVIS_CODE = ? AND H.SCHCON_CODE = ? AND FACHSA_TYPE = 'A' AND H.FACHSA_STATE in ('A','S') ";
            // The date filter applies only when date is non-empty and filterByDate is set. It
            // compares the first ten characters of FACHSA_DATE with the argument as plain text, so
            // the argument must have exactly that leading form.
            boolean byDate = !date.equals("") && filterByDate;
            // date goes last because its clause is appended after the fixed WHERE placeholders,
            // and ORDER BY is appended after that so it always ends the statement.
            String[] args = byDate
                    ? textArgs(entityCode, subsidiaryCode, visitorCode, contactCode, date)
                    : textArgs(entityCode, subsidiaryCode, visitorCode, contactCode);
            Cursor cursor = database.rawQuery((byDate ? query + " AND substr(H.FACHSA_DATE,1,10) = ? " : query) + " ORDER BY H.FACHSA_DATE DESC", args);
            sales = new TruckOrderParcel[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                TruckOrderParcel truckOrderParcel = new TruckOrderParcel();
                // TruckOrderParcel fields carry sale values here. width holds the subtotal, depth
                // the tax, height the discount, weight the total, plateNumber the date and
                // driverName the state. getSaleAtOffset uses the same mapping, and updateSaleState
                // writes driverName back as the new FACHSA_STATE.
                truckOrderParcel.sequence = cursor.getInt(cursor.getColumnIndex("FACSEQ_SEQUENCY"));
                truckOrderParcel.width = cursor.getDouble(cursor.getColumnIndex("FACHSA_SUBTOTAL"));
                truckOrderParcel.depth = cursor.getDouble(cursor.getColumnIndex("FACHSA_VTAX"));
                truckOrderParcel.height = cursor.getDouble(cursor.getColumnIndex("FACHSA_VDSCT"));
                truckOrderParcel.weight = cursor.getDouble(cursor.getColumnIndex("FACHSA_TOTAL"));
                truckOrderParcel.itemCount = cursor.getInt(cursor.getColumnIndex("FACHSA_COUNT"));
                truckOrderParcel.plateNumber = cursor.getString(cursor.getColumnIndex("FACHSA_DATE"));
                truckOrderParcel.plateNumber = cursor.getString(cursor.getColumnIndex("FACHSA_DATE"));
                truckOrderParcel.driverName = cursor.getString(cursor.getColumnIndex("FACHSA_STATE"));
                sales[i] = truckOrderParcel;
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        }
        return sales;
    }

    /**
     * Fetches one sale by its position in the newest-first list. offset is zero-based and
     * concatenated into LIMIT offset,1, so offset 2 returns the third most recent sale. Unlike
     * getSalesHistory it ignores the contact code, requires SCHCON_STATE 'A' and also fills
     * priceName with the contact name. An offset past the end yields no row and a null result.
     */
    public static TruckOrderParcel getSaleAtOffset(String entityCode, String subsidiaryCode, String visitorCode, String date, boolean filterByDate, int offset, SQLiteDatabase database) {
        TruckOrderParcel truckOrderParcel = null;
        try {
            String query = "SELECT H.FACSEQ_SEQUENCY,FACHSA_DATE,FACHSA_SUBTOTAL,FACHSA_VDSCT,FACHSA_VTAX,FACHSA_TOTAL,FACHSA_COUNT,SCHCON_NAME,H.FACSEQ_SEQUENCY,FACHSA_STATE FROM  FACP_HSALES H inner join SCHM_CONTACT c on H.GENENT_CODE = c.GENENT_CODE AND H.GENSUB_CODE = c.GENSUB_CODE AND H.SCHCON_CODE = c.SCHCON_CODE WHERE H.GENENT_CODE = ? AND H.GENSUB_CODE = ? AND H.SCHVIS_CODE = ? AND SCHCON_STATE='A' and FACHSA_TYPE = 'A' AND H.FACHSA_STATE in ('A','S') ";
            boolean byDate = !date.equals("") && filterByDate;
            String[] args = byDate
                    ? textArgs(entityCode, subsidiaryCode, visitorCode, date)
                    : textArgs(entityCode, subsidiaryCode, visitorCode);
            // Both sides go through date(substr(...,1,10)), so the argument may carry a time after
            // its first ten characters and still match the stored day. Text that date() cannot
            // parse gives NULL and matches nothing.
            Cursor cursor = database.rawQuery((byDate ? query + " AND date(substr(H.FACHSA_DATE,1,10)) = date(substr(?,1,10)) " : query)
                    + " ORDER BY H.FACHSA_DATE DESC LIMIT " + offset + ",1 ", args);
            if (cursor.moveToNext()) {
                truckOrderParcel = new TruckOrderParcel();
                truckOrderParcel.sequence = cursor.getInt(cursor.getColumnIndex("FACSEQ_SEQUENCY"));
                truckOrderParcel.width = cursor.getDouble(cursor.getColumnIndex("FACHSA_SUBTOTAL"));
                truckOrderParcel.depth = cursor.getDouble(cursor.getColumnIndex("FACHSA_VTAX"));
                truckOrderParcel.height = cursor.getDouble(cursor.getColumnIndex("FACHSA_VDSCT"));
                truckOrderParcel.weight = cursor.getDouble(cursor.getColumnIndex("FACHSA_TOTAL"));
                truckOrderParcel.itemCount = cursor.getInt(cursor.getColumnIndex("FACHSA_COUNT"));
                truckOrderParcel.plateNumber = cursor.getString(cursor.getColumnIndex("FACHSA_DATE"));
                truckOrderParcel.priceName = cursor.getString(cursor.getColumnIndex("SCHCON_NAME"));
                truckOrderParcel.driverName = cursor.getString(cursor.getColumnIndex("FACHSA_STATE"));
            }
            cursor.close();
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        }
        return truckOrderParcel;
    }

    /**
     * Counts the same kind of sales as the listing queries for one visitor, returning 0 when
     * nothing matches or the query fails. The codes are trimmed before binding, which the other
     * sale queries do not do. There is no join to SCHM_CONTACT, so the contact's state is not
     * checked here as it is in getSaleAtOffset.
     */
    public static int countSales(String entityCode, String subsidiaryCode, String visitorCode, String date, boolean filterByDate, SQLiteDatabase database) {
        int count = 0;
        try {
            String query = "SELECT count(*) FROM  FACP_HSALES H WHERE  H.GENENT_CODE = ? AND H.GENSUB_CODE = ? AND H.SCHVIS_CODE = ? AND H.FACHSA_TYPE = 'A' AND H.FACHSA_STATE in ('A','S') ";
            String entity = entityCode.trim();
            String subsidiary = subsidiaryCode.trim();
            String visitor = visitorCode.trim();
            boolean byDate = !date.equals("") && filterByDate;
            String[] args = byDate
                    ? textArgs(entity, subsidiary, visitor, date)
                    : textArgs(entity, subsidiary, visitor);
            // The date clause is plain substring equality, as in getSalesHistory, not the date()
            // comparison used by getSaleAtOffset.
            Cursor cursor = database.rawQuery(byDate ? query + " AND substr(H.FACHSA_DATE,1,10) = ? " : query, args);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Sums the FACP_ITEMS lines of one contact, counting only items whose INVM_ITEMS state is 'A'.
     * Grouping by the same three keys that the WHERE clause fixes gives at most one row, so the
     * result is null when the contact has no such lines or the query fails.
     */
    public static TruckOrderParcel getSaleTotals(String entityCode, String subsidiaryCode, String contactCode, SQLiteDatabase database) {
        TruckOrderParcel truckOrderParcel = null;
        try {
            // Each line's gross is quantity times price, multiplied by INVITM_BASECONV only when
            // that factor exceeds 1; a null factor or a factor of 1 counts as 1. Quantity 3,
            // factor 12 and price 0.5 give 18, while a null factor gives 1.5.
            Cursor cursor = database.rawQuery("SELECT sum(fcpd.INVITM_QTY*(case when coalesce(INVITM_BASECONV,1)>1 then coalesce(INVITM_BASECONV,1) else 1 end)*fcpd.INVITM_PRICE),sum(FACDSA_VTAX),sum(FACDSA_VDSCT),sum(FACDSA_BONUS),sum(FACDSA_VRETITM),sum(FACDSA_VRETGEN),count(*) FROM FACP_ITEMS fcpd inner join INVM_ITEMS inv on fcpd.GENENT_CODE = inv.GENENT_CODE AND fcpd.INVITM_CODE = inv.INVITM_CODE WHERE fcpd.GENENT_CODE = ? AND fcpd.GENSUB_CODE = ? AND fcpd.SCHCON_CODE = ? AND inv.INVITM_STATE = 'A' GROUP BY fcpd.GENENT_CODE, fcpd.GENSUB_CODE,fcpd.SCHCON_CODE",
                    textArgs(entityCode, subsidiaryCode, contactCode));
            if (cursor.moveToNext()) {
                truckOrderParcel = new TruckOrderParcel();
                truckOrderParcel.width = cursor.getDouble(0);
                truckOrderParcel.depth = cursor.getDouble(1);
                truckOrderParcel.height = cursor.getDouble(2);
                // The FACDSA_BONUS, FACDSA_VRETITM and FACDSA_VRETGEN sums go into loadCapacity,
                // volume and maxLoad and take no part in the weight computed below.
                truckOrderParcel.loadCapacity = cursor.getDouble(3);
                truckOrderParcel.volume = cursor.getDouble(4);
                truckOrderParcel.maxLoad = cursor.getDouble(5);
                truckOrderParcel.itemCount = cursor.getInt(6);
                // weight is gross minus discount plus tax: width 18, height 2 and depth 1.8 give
                // 17.8.
                truckOrderParcel.weight = (truckOrderParcel.width - truckOrderParcel.height) + truckOrderParcel.depth;
            }
            cursor.close();
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        }
        return truckOrderParcel;
    }

    // Adds the solver rows for every horizontal (orientation 0) or vertical chain of the container.
    public static void applyChainConstraints(s.e_2 container, q.d_2 system, ArrayList widgets, int orientation) {
        int offset;
        int chainCount;
        s.b_2[] chains;
        // Orientation 0 takes the A0 count, the D0 array and entry offset 0. Any other value takes
        // B0, C0 and offset 2, so offset and offset + 1 pick the two R entries this orientation
        // works on.
        if (orientation == 0) {
            chainCount = container.A0;
            chains = container.D0;
            offset = 0;
        } else {
            chainCount = container.B0;
            chains = container.C0;
            offset = 2;
        }
        // Each chain up to the count is handled on its own; no local value, lastEndTargetVariable
        // included, carries over from one chain to the next.
        for (int chainIndex = 0; chainIndex < chainCount; chainIndex++) {
            s.b_2 chain = chains[chainIndex];
            boolean defined = chain.q;
            h_2 lastEndTargetVariable = null;
            // Runs only while chain.q is false, and q is set true just after, so the walk happens
            // once per chain and later calls reuse the b, c, d, e, f, g, h, i, j, k, n, o and p it
            // stored. This walk indexes R with chain.l * 2, taken from the chain itself, while the
            // part below uses offset from the orientation argument.
            if (!defined) {
                int anchorOffset = chain.l * 2;
                s.d_2 widget = chain.a;
                s.d_2 previous = widget;
                boolean done = false;
                while (!done) {
                    chain.i++;
                    s.d_2[] nextMembers = widget.o0;
                    int chainOrientation = chain.l;
                    // Clears this member's o0 and n0 slots for the chain's orientation before they
                    // are rebuilt. The previous member's o0 is set below once this member is
                    // reached, and the previous match member's n0 when a new match is found.
                    nextMembers[chainOrientation] = null;
                    widget.n0[chainOrientation] = null;
                    // Members whose i0 is 8 skip the b, d and match bookkeeping but are still
                    // walked, counted in chain.i and linked through o0.
                    if (widget.i0 != 8) {
                        if (widget.j(chainOrientation) != 3) {
                            int currentOrientation = chain.l;
                        }
                        widget.R[anchorOffset].d();
                        s.c_2[] anchors = widget.R;
                        int endIndex = anchorOffset + 1;
                        anchors[endIndex].d();
                        widget.R[anchorOffset].d();
                        widget.R[endIndex].d();
                        // chain.b ends as the first member whose i0 is not 8, and chain.d as the
                        // last such member.
                        if (chain.b == null) {
                            chain.b = widget;
                        }
                        chain.d = widget;
                        int[] behaviours = widget.U;
                        int memberOrientation = chain.l;
                        // A member counts toward j only when its U value is 3 and its t_3 value is
                        // 0, 2 or 3, and a positive m0 weight adds to k. Only t_3 values 0 and 3
                        // put it in the h list, setting n for a negative weight and o otherwise,
                        // so a zero weight sets o.
                        if (behaviours[memberOrientation] == 3) {
                            int[] matchDefaults = widget.t_3;
                            if (matchDefaults[memberOrientation] == 0 || matchDefaults[memberOrientation] == 3
                                    || matchDefaults[memberOrientation] == 2) {
                                chain.j++;
                                float[] weights = widget.m0;
                                float weight = weights[memberOrientation];
                                if (weight > 0.0F) {
                                    chain.k += weights[memberOrientation];
                                }
                                if (widget.i0 != 8 && behaviours[memberOrientation] == 3
                                        && (matchDefaults[memberOrientation] == 0 || matchDefaults[memberOrientation] == 3)) {
                                    if (weight < 0.0F) {
                                        chain.n = true;
                                    } else {
                                        chain.o = true;
                                    }
                                    if (chain.h == null) {
                                        chain.h = new ArrayList<>();
                                    }
                                    chain.h.add(widget);
                                }
                                if (chain.f == null) {
                                    chain.f = widget;
                                }
                                // f keeps the first match member and g the latest; each new match
                                // is stored in the previous one's n0, forming a forward list of
                                // match members.
                                s.d_2 lastMatch = chain.g;
                                if (lastMatch != null) {
                                    lastMatch.n0[chain.l] = widget;
                                }
                                chain.g = widget;
                            }
                        }
                    }
                    if (previous != widget) {
                        previous.o0[chain.l] = widget;
                    }
                    // The next member is endTarget.d, kept only if its own R[anchorOffset].f leads
                    // back to the current widget. A one-way link or a missing target ends the walk
                    // with next equal to the current widget, so widget holds the last member when
                    // the loop exits.
                    s.c_2 endTarget = widget.R[anchorOffset + 1].f;
                    s.d_2 next;
                    if (endTarget != null) {
                        next = endTarget.d;
                        s.c_2[] nextAnchors = next.R;
                        if (nextAnchors[anchorOffset].f == null || nextAnchors[anchorOffset].f.d != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next == null) {
                        next = widget;
                        done = true;
                    }
                    previous = widget;
                    widget = next;
                }
                s.d_2 firstVisible = chain.b;
                if (firstVisible != null) {
                    firstVisible.R[anchorOffset].d();
                }
                s.d_2 lastVisible = chain.d;
                if (lastVisible != null) {
                    s.c_2[] lastAnchors = lastVisible.R;
                    anchorOffset++;
                    lastAnchors[anchorOffset].d();
                }
                // c is the last member reached. e, whose k0, l0, f0 and g0 supply the style and
                // bias below, is that last member only when l is 0 and m is set, otherwise the
                // first member.
                chain.c = widget;
                if (chain.l == 0 && chain.m) {
                    chain.e = widget;
                } else {
                    chain.e = chain.a;
                }
                // p is set when the h list holds both negative and non-negative weights; it later
                // decides whether negative weights are skipped or treated as 1.
                chain.p = chain.o && chain.n;
            }
            chain.q = true;
            // A null widgets list builds rows for every chain. Otherwise only chains whose chain.a
            // is in the list get rows, though every chain still gets the first pass and has q set.
            if (widgets == null || widgets.contains(chain.a)) {
                s.d_2 first = chain.a;
                s.d_2 last = chain.c;
                s.d_2 firstVisible = chain.b;
                s.d_2 lastVisible = chain.d;
                s.d_2 head = chain.e;
                float totalWeights = chain.k;
                // Wrap mode is a container U value of 2 for this orientation. The style read from
                // e maps 0 to spread, 1 to spreadInside and 2 to packed; any other value leaves
                // all three flags false.
                boolean isWrapContent = container.U[orientation] == 2;
                boolean spread;
                boolean spreadInside;
                boolean packed;
                if (orientation == 0) {
                    int style = head.k0;
                    spread = style == 0;
                    spreadInside = style == 1;
                    packed = style == 2;
                } else {
                    int style = head.l0;
                    spread = style == 0;
                    spreadInside = style == 1;
                    packed = style == 2;
                }
                // This second walk visits every member from first, using the same two-way link
                // test as the first pass, including members whose i0 is 8.
                s.d_2 widget = first;
                boolean done = false;
                while (!done) {
                    s.c_2 begin = widget.R[offset];
                    // The default strength is 1 for packed and 4 otherwise. It rises to 8 for
                    // packed members other than first and firstVisible, and becomes 5 for a member
                    // with U 3 and t_3 0 when not packed. For the second call, the first visible
                    // member of a packed chain whose T flag is set uses 5.
                    int strength = packed ? 1 : 4;
                    int margin = begin.d();
                    boolean isMatchSpread = widget.U[orientation] == 3 && widget.t_3[orientation] == 0;
                    s.c_2 beginTarget = begin.f;
                    // For members after the first, the margin adds the target entry's own d() to
                    // this entry's d().
                    if (beginTarget != null && widget != first) {
                        margin = beginTarget.d() + margin;
                    }
                    if (packed && widget != first && widget != firstVisible) {
                        strength = 8;
                    }
                    s.c_2 target = begin.f;
                    // The first call uses strength 6 for the first visible member and 8 for the
                    // others, and it comes before the call with the strength chosen above.
                    if (target != null) {
                        if (widget == firstVisible) {
                            system.f(begin.i, target.i, margin, 6);
                        } else {
                            system.f(begin.i, target.i, margin, 8);
                        }
                        if (isMatchSpread && !packed) {
                            strength = 5;
                        }
                        int greaterStrength = widget == firstVisible && packed && widget.T[orientation] ? 5 : strength;
                        system.d(begin.i, begin.f.i, margin, greaterStrength);
                    }
                    // In wrap mode each member is tied to the container's begin entry at strength
                    // 8, and visible members with U 3 also get a zero-gap call between their own
                    // two entries at strength 5.
                    if (isWrapContent) {
                        if (widget.i0 != 8 && widget.U[orientation] == 3) {
                            s.c_2[] anchors = widget.R;
                            system.f(anchors[offset + 1].i, anchors[offset].i, 0, 5);
                        }
                        system.f(widget.R[offset].i, container.R[offset].i, 0, 8);
                    }
                    s.c_2 endTarget = widget.R[offset + 1].f;
                    s.d_2 next;
                    if (endTarget != null) {
                        next = endTarget.d;
                        s.c_2[] nextAnchors = next.R;
                        if (nextAnchors[offset].f == null || nextAnchors[offset].f.d != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next != null) {
                        widget = next;
                    } else {
                        done = true;
                    }
                }
                // End rows are added only when last has an end target, and their margins are
                // passed negated. A last visible member with U 3 and t_3 0 in a chain that is not
                // packed, whose end targets the container, gets strength 5. A packed chain whose
                // end targets the container gets 4. Every such chain then gets a g call at 6
                // against last's end target.
                if (lastVisible != null) {
                    s.c_2[] lastAnchors = last.R;
                    int endIndex = offset + 1;
                    if (lastAnchors[endIndex].f != null) {
                        s.c_2 end = lastVisible.R[endIndex];
                        s.c_2 endTarget;
                        if ((lastVisible.U[orientation] == 3 && lastVisible.t_3[orientation] == 0) && !packed
                                && (endTarget = end.f).d == container) {
                            system.d(end.i, endTarget.i, -end.d(), 5);
                        } else if (packed) {
                            s.c_2 packedTarget = end.f;
                            if (packedTarget.d == container) {
                                system.d(end.i, packedTarget.i, -end.d(), 4);
                            }
                        }
                        system.g(end.i, last.R[endIndex].f.i, -end.d(), 6);
                    }
                }
                // Wrap mode also ties the container's end entry to last's end entry with last's
                // margin, at strength 8.
                if (isWrapContent) {
                    s.c_2[] containerAnchors = container.R;
                    int endIndex = offset + 1;
                    h_2 containerEnd = containerAnchors[endIndex].i;
                    s.c_2[] lastAnchors = last.R;
                    system.f(containerEnd, lastAnchors[endIndex].i, lastAnchors[endIndex].d(), 8);
                }
                // Weighted rows are built only for two or more match members. When n is set
                // without p, every match weight is negative, so each counts as 1 and totalWeights
                // becomes the match count j.
                ArrayList<s.d_2> matchWidgets = chain.h;
                if (matchWidgets != null) {
                    int count = matchWidgets.size();
                    if (count > 1) {
                        if (chain.n && !chain.p) {
                            totalWeights = chain.j;
                        }
                        s.d_2 lastMatch = null;
                        float lastWeight = 0.0F;
                        for (int matchIndex = 0; matchIndex < count; matchIndex++) {
                            s.d_2 match = matchWidgets.get(matchIndex);
                            float weight = match.m0[orientation];
                            // With p set, a negative-weight member gets a zero-gap call at
                            // strength 4 and is left out of the weighted rows; without p it counts
                            // as weight 1. A zero weight gets a zero-gap call at strength 8 and is
                            // not linked to its neighbours, because lastMatch is not updated for
                            // it.
                            if (weight < 0.0F) {
                                if (chain.p) {
                                    s.c_2[] anchors = match.R;
                                    system.d(anchors[offset + 1].i, anchors[offset].i, 0, 4);
                                    continue;
                                }
                                weight = 1.0F;
                            }
                            if (weight == 0.0F) {
                                s.c_2[] anchors = match.R;
                                system.d(anchors[offset + 1].i, anchors[offset].i, 0, 8);
                            } else {
                                if (lastMatch != null) {
                                    s.c_2[] lastAnchors = lastMatch.R;
                                    h_2 lastBegin = lastAnchors[offset].i;
                                    int endIndex = offset + 1;
                                    h_2 lastEnd = lastAnchors[endIndex].i;
                                    s.c_2[] anchors = match.R;
                                    h_2 begin = anchors[offset].i;
                                    h_2 end = anchors[endIndex].i;
                                    // Each weighted member after the first adds one row with b 0
                                    // that links its begin and end variables to those of the
                                    // previous weighted member, and passes it to system.c.
                                    q.b_2 row = system.m();
                                    row.b = 0.0F;
                                    // Equal weights, or a totalWeights of 0, give the coefficients
                                    // +1 and -1 on both members' variable pairs.
                                    if (totalWeights != 0.0F && lastWeight != weight) {
                                        if (lastWeight == 0.0F) {
                                            row.d_4.i(lastBegin, 1.0F);
                                            row.d_4.i(lastEnd, -1.0F);
                                        } else if (weight == 0.0F) {
                                            row.d_4.i(begin, 1.0F);
                                            row.d_4.i(end, -1.0F);
                                        } else {
                                            // ratio reduces to lastWeight / weight. With
                                            // lastWeight 1, weight 2 and totalWeights 3 it is 0.5,
                                            // giving +1 on lastBegin, -1 on lastEnd, +0.5 on end
                                            // and -0.5 on begin.
                                            float ratio = lastWeight / totalWeights / (weight / totalWeights);
                                            row.d_4.i(lastBegin, 1.0F);
                                            row.d_4.i(lastEnd, -1.0F);
                                            row.d_4.i(end, ratio);
                                            row.d_4.i(begin, -ratio);
                                        }
                                    } else {
                                        row.d_4.i(lastBegin, 1.0F);
                                        row.d_4.i(lastEnd, -1.0F);
                                        row.d_4.i(end, 1.0F);
                                        row.d_4.i(begin, -1.0F);
                                    }
                                    system.c(row);
                                }
                                lastWeight = weight;
                                lastMatch = match;
                            }
                        }
                    }
                }
                // A chain with one visible member, or any packed chain, gets a single b call
                // between first's begin target and last's end target. It uses the head's f0 bias
                // for orientation 0 and g0 otherwise, and takes lastVisible's end entry in place
                // of last's when lastVisible exists. Nothing is added unless both targets exist.
                if (firstVisible != null && (firstVisible == lastVisible || packed)) {
                    s.c_2 begin = first.R[offset];
                    s.c_2[] lastAnchors = last.R;
                    int endIndex = offset + 1;
                    s.c_2 end = lastAnchors[endIndex];
                    s.c_2 beginTarget = begin.f;
                    h_2 beginTargetVariable;
                    if (beginTarget != null) {
                        beginTargetVariable = beginTarget.i;
                    } else {
                        beginTargetVariable = null;
                    }
                    s.c_2 endTarget = end.f;
                    h_2 endTargetVariable;
                    if (endTarget != null) {
                        endTargetVariable = endTarget.i;
                    } else {
                        endTargetVariable = null;
                    }
                    s.c_2 visibleBegin = firstVisible.R[offset];
                    if (lastVisible != null) {
                        end = lastVisible.R[endIndex];
                    }
                    if (beginTargetVariable != null && endTargetVariable != null) {
                        float bias = orientation == 0 ? head.f0 : head.g0;
                        int beginMargin = visibleBegin.d();
                        int endMargin = end.d();
                        system.b(visibleBegin.i, beginTargetVariable, beginMargin, bias, endTargetVariable, end.i, endMargin, 7);
                    }
                } else if (spread && firstVisible != null) {
                    int matchCount = chain.j;
                    // allMatched holds when every walked member, counted in chain.i, is a match
                    // member counted in chain.j; then the per-member calls use strength 8 instead
                    // of 5.
                    boolean allMatched = matchCount > 0 && chain.i == matchCount;
                    s.d_2 previousVisible = firstVisible;
                    s.d_2 next;
                    // Only visible members are visited: next skips forward along o0 past members
                    // whose i0 is 8, and previousVisible advances only on members whose i0 is not
                    // 8. A member with a visible successor, or the last visible one, is centred
                    // with bias 0.5 between the previous visible member's end variable and the
                    // next member's begin variable.
                    for (s.d_2 current = previousVisible; current != null; current = next) {
                        for (next = current.o0[orientation]; next != null && next.i0 == 8; next = next.o0[orientation]) {}
                        if (next != null || current == lastVisible) {
                            s.c_2 begin = current.R[offset];
                            h_2 beginVariable = begin.i;
                            s.c_2 beginTarget = begin.f;
                            h_2 beginTargetVariable;
                            if (beginTarget != null) {
                                beginTargetVariable = beginTarget.i;
                            } else {
                                beginTargetVariable = null;
                            }
                            if (previousVisible != current) {
                                beginTargetVariable = previousVisible.R[offset + 1].i;
                            } else if (current == firstVisible) {
                                s.c_2[] firstAnchors = first.R;
                                if (firstAnchors[offset].f != null) {
                                    beginTargetVariable = firstAnchors[offset].f.i;
                                } else {
                                    beginTargetVariable = null;
                                }
                            }
                            int beginMargin = begin.d();
                            s.c_2[] anchors = current.R;
                            int endIndex = offset + 1;
                            int endMargin = anchors[endIndex].d();
                            s.c_2 nextBegin;
                            h_2 nextBeginVariable;
                            if (next != null) {
                                nextBegin = next.R[offset];
                                nextBeginVariable = nextBegin.i;
                            } else {
                                // For the last visible member the far side is last's end target,
                                // which bridges trailing members whose i0 is 8.
                                nextBegin = last.R[endIndex].f;
                                if (nextBegin != null) {
                                    nextBeginVariable = nextBegin.i;
                                } else {
                                    nextBeginVariable = null;
                                }
                            }
                            h_2 endVariable = current.R[endIndex].i;
                            if (nextBegin != null) {
                                endMargin += nextBegin.d();
                            }
                            // startMargin sums the previous visible member's end margin and this
                            // begin margin. The first visible member uses only its own begin
                            // margin, and the last visible member uses only its own end margin.
                            int startMargin = previousVisible.R[endIndex].d() + beginMargin;
                            if (beginVariable != null && beginTargetVariable != null && nextBeginVariable != null && endVariable != null) {
                                if (current == firstVisible) {
                                    startMargin = firstVisible.R[offset].d();
                                }
                                system.b(beginVariable, beginTargetVariable, startMargin, 0.5F, nextBeginVariable, endVariable,
                                        current == lastVisible ? lastVisible.R[endIndex].d() : endMargin, allMatched ? 8 : 5);
                            }
                        }
                        if (current.i0 != 8) {
                            previousVisible = current;
                        }
                    }
                } else if (spreadInside && firstVisible != null) {
                    // Only interior visible members, neither first nor last visible, get centred
                    // calls here, at strength 8 when all are matched and 4 otherwise. A member
                    // followed directly by lastVisible takes its far side from lastVisible's begin
                    // entry and its own end variable.
                    int matchCount = chain.j;
                    boolean allMatched = matchCount > 0 && chain.i == matchCount;
                    s.d_2 current = firstVisible;
                    s.d_2 previousVisible = current;
                    s.d_2 next;
                    for (; current != null; current = next) {
                        for (next = current.o0[orientation]; next != null && next.i0 == 8; next = next.o0[orientation]) {}
                        if (current != firstVisible && current != lastVisible && next != null) {
                            if (next == lastVisible) {
                                next = null;
                            }
                            s.c_2 begin = current.R[offset];
                            h_2 beginVariable = begin.i;
                            s.c_2[] previousAnchors = previousVisible.R;
                            int endIndex = offset + 1;
                            h_2 beginTargetVariable = previousAnchors[endIndex].i;
                            int beginMargin = begin.d();
                            int endMargin = current.R[endIndex].d();
                            s.c_2 nextBegin;
                            h_2 nextBeginVariable;
                            h_2 endVariable;
                            if (next != null) {
                                nextBegin = next.R[offset];
                                nextBeginVariable = nextBegin.i;
                                s.c_2 nextBeginTarget = nextBegin.f;
                                if (nextBeginTarget != null) {
                                    endVariable = nextBeginTarget.i;
                                } else {
                                    endVariable = null;
                                }
                            } else {
                                nextBegin = lastVisible.R[offset];
                                if (nextBegin != null) {
                                    nextBeginVariable = nextBegin.i;
                                } else {
                                    nextBeginVariable = null;
                                }
                                endVariable = current.R[endIndex].i;
                            }
                            int totalEndMargin = nextBegin != null ? nextBegin.d() + endMargin : endMargin;
                            int totalBeginMargin = previousVisible.R[endIndex].d() + beginMargin;
                            int strength = allMatched ? 8 : 4;
                            if (beginVariable != null && beginTargetVariable != null && nextBeginVariable != null && endVariable != null) {
                                system.b(beginVariable, beginTargetVariable, totalBeginMargin, 0.5F, nextBeginVariable, endVariable, totalEndMargin, strength);
                            }
                        }
                        if (current.i0 != 8) {
                            previousVisible = current;
                        }
                    }
                    // The ends are fixed separately. With several visible members, the first
                    // visible begin is tied to first's begin target and the last visible end to
                    // last's end target, both at strength 5. A single visible member is centred
                    // between both targets with bias 0.5.
                    s.c_2 begin = firstVisible.R[offset];
                    s.c_2 beginTarget = first.R[offset].f;
                    s.c_2[] lastVisibleAnchors = lastVisible.R;
                    int endIndex = offset + 1;
                    s.c_2 end = lastVisibleAnchors[endIndex];
                    s.c_2 endTarget = last.R[endIndex].f;
                    if (beginTarget != null) {
                        if (firstVisible != lastVisible) {
                            system.d(begin.i, beginTarget.i, begin.d(), 5);
                        } else if (endTarget != null) {
                            system.b(begin.i, beginTarget.i, begin.d(), 0.5F, end.i, endTarget.i, end.d(), 5);
                        }
                    }
                    if (endTarget != null && firstVisible != lastVisible) {
                        system.d(end.i, endTarget.i, -end.d(), 5);
                    }
                }
                // Spread and spreadInside chains with more than one visible member also get an
                // overall call at bias 0.5 and strength 5 between firstVisible's begin target and
                // the end target. That end target switches to last's end target when last differs
                // from lastVisible. lastEndTargetVariable starts null for each chain, so a missing
                // target there skips the call.
                if ((spread || spreadInside) && firstVisible != null && firstVisible != lastVisible) {
                    s.c_2[] firstAnchors = firstVisible.R;
                    s.c_2 begin = firstAnchors[offset];
                    if (lastVisible == null) {
                        lastVisible = firstVisible;
                    }
                    s.c_2[] lastAnchors = lastVisible.R;
                    int endIndex = offset + 1;
                    s.c_2 end = lastAnchors[endIndex];
                    s.c_2 beginTarget = begin.f;
                    h_2 beginTargetVariable;
                    if (beginTarget != null) {
                        beginTargetVariable = beginTarget.i;
                    } else {
                        beginTargetVariable = null;
                    }
                    s.c_2 endTarget = end.f;
                    h_2 endTargetVariable;
                    if (endTarget != null) {
                        endTargetVariable = endTarget.i;
                    } else {
                        endTargetVariable = null;
                    }
                    if (last != lastVisible) {
                        s.c_2 lastEndTarget = last.R[endIndex].f;
                        if (lastEndTarget != null) {
                            lastEndTargetVariable = lastEndTarget.i;
                        }
                        endTargetVariable = lastEndTargetVariable;
                    }
                    // lastVisible equals firstVisible here only when it was null and set just
                    // above; then both entries come from the first visible member.
                    if (firstVisible == lastVisible) {
                        begin = firstAnchors[offset];
                        end = firstAnchors[endIndex];
                    }
                    if (beginTargetVariable != null && endTargetVariable != null) {
                        int beginMargin = begin.d();
                        int endMargin = lastVisible.R[endIndex].d();
                        system.b(begin.i, beginTargetVariable, beginMargin, 0.5F, endTargetVariable, end.i, endMargin, 5);
                    }
                }
            }
        }
    }

    // Penalty for runs of five or more equal cells in rows (horizontal) or columns.
    public static int calculatePenalty(ByteMatrix matrix, boolean isHorizontal) {
        // Horizontal mode reads cells[outer][inner], so there the first index runs to the height
        // and the second to the width. Vertical mode swaps both.
        int outerLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] cells = matrix.getArray();
        int penalty = 0;
        for (int outer = 0; outer < outerLimit; outer++) {
            // previousCell starts at -1 so the first cell opens a run of length 1. A first cell
            // that is itself -1 only raises runLength from 0 to 1, which gives the same result.
            byte previousCell = -1;
            int runLength = 0;
            for (int inner = 0; inner < innerLimit; inner++) {
                byte cell;
                if (isHorizontal) {
                    cell = cells[outer][inner];
                } else {
                    cell = cells[inner][outer];
                }
                if (cell == previousCell) {
                    runLength++;
                } else {
                    // A finished run of n ≥ 5 equal cells adds 3 + (n - 5): a run of 5 adds 3 and
                    // a run of 7 adds 5. Shorter runs add nothing.
                    if (runLength >= 5) {
                        runLength -= 5;
                        penalty += runLength + 3;
                    }
                    previousCell = cell;
                    runLength = 1;
                }
            }
            // Repeated after each line because a run that reaches the edge never meets a differing
            // cell inside the loop.
            if (runLength >= 5) {
                runLength -= 5;
                penalty = runLength + 3 + penalty;
            }
        }
        return penalty;
    }

    /**
     * Finds the promotions that fit one sale line. Each criterion column matches when it equals
     * the argument or is NULL or empty, so blank columns act as wildcards. The array is sized to
     * the match count, but only index 0 is filled and the other slots stay null. With no match, or
     * on error, the result is null.
     */
    public static CountLabelWeight[] getPromotions(SQLiteDatabase database, String entityCode, String subsidiaryCode, String contactCode, String contactCategory, String locationCode, String itemCode, String itemCategory, String paymentCode, double amount, int quantity) {
        // Today's date from DeviceUtils is concatenated into both strftime('%s', ...) comparisons,
        // and amount and quantity into the range tests.
        String currentDate = DeviceUtils.getCurrentDate();
        CountLabelWeight[] promotions = null;
        try {
            // contactCode is bound twice, to SCHCON_CODE and SCHDCO_ID. itemCategory is bound
            // twice: once for equality and once for the prefix test
            // substr(?,1,length(INVCT1_CODE)), so stored 'AB' matches category 'AB7'. 'M' rows
            // test amount and 'Q' rows test quantity, both inclusive. A row is current when
            // INVHPR_SINCE is not after today and INVHPR_UNTIL is null, falls in year 1900, or is
            // not before today, compared as epoch seconds.
            Cursor cursor = database.rawQuery("SELECT INVHPR_TVALUE,INVHPR_VMIN,INVHPR_VMAX,INVHPR_TPROM,INVHPR_VPROM,INVHPR_ID FROM INVM_HPROMOTION WHERE GENENT_CODE = ? AND (GENSUB_CODE = ? OR GENSUB_CODE IS NULL OR GENSUB_CODE = '' ) AND (SCHCON_CODE = ? OR SCHCON_CODE IS NULL OR SCHCON_CODE = '') AND (SCHDCO_ID = ? OR SCHDCO_ID IS NULL OR SCHDCO_ID = '') AND (SCHCT2_CODE = ? OR SCHCT2_CODE IS NULL OR SCHCT2_CODE = '') AND (SCHLOC_CODE = ? OR SCHLOC_CODE IS NULL OR SCHLOC_CODE = '') AND (INVITM_CODE = ? OR INVITM_CODE IS NULL OR INVITM_CODE = '') AND (INVCT1_CODE = ? OR INVCT1_CODE IS NULL OR INVCT1_CODE = '' OR INVCT1_CODE=substr(? ,1,length(INVCT1_CODE)) ) AND (FACPAY_CODE = ? OR FACPAY_CODE IS NULL OR FACPAY_CODE = '') AND ( (INVHPR_TVALUE = 'M' AND " + amount + " BETWEEN INVHPR_VMIN AND INVHPR_VMAX) OR   (INVHPR_TVALUE = 'Q' AND " + quantity + " BETWEEN INVHPR_VMIN AND INVHPR_VMAX) ) AND INVHPR_TPROM IN ('P','D','S','A') AND  (CAST(strftime('%s', INVHPR_SINCE)  AS  integer) <=CAST(strftime('%s','" + currentDate + "')  AS  integer) AND  (INVHPR_UNTIL IS NULL OR strftime('%Y',INVHPR_UNTIL) = '1900'  OR   CAST(strftime('%s', INVHPR_UNTIL)  AS  integer) >=CAST(strftime('%s','" + currentDate + "')  AS  integer) ) ) AND INVHPR_STATE='A' ORDER BY INVHPR_PRIOR ASC",
                    textArgs(entityCode, subsidiaryCode, contactCode, contactCode, contactCategory, locationCode, itemCode, itemCategory, itemCategory, paymentCode));
            int count = cursor.getCount();
            if (count >= 1) {
                promotions = new CountLabelWeight[count];
                // With INVHPR_PRIOR ascending, the row with the lowest priority number comes
                // first, and that is the one read.
                if (cursor.moveToNext() && count > 0) {
                    promotions[0] = new CountLabelWeight();
                    cursor.getString(cursor.getColumnIndex("INVHPR_TVALUE"));
                    cursor.getDouble(cursor.getColumnIndex("INVHPR_VMIN"));
                    cursor.getDouble(cursor.getColumnIndex("INVHPR_VMAX"));
                    // label gets INVHPR_TPROM, which the query limits to P, D, S or A; weight gets
                    // INVHPR_VPROM and count gets INVHPR_ID.
                    promotions[0].label = cursor.getString(cursor.getColumnIndex("INVHPR_TPROM"));
                    promotions[0].weight = cursor.getDouble(cursor.getColumnIndex("INVHPR_VPROM"));
                    promotions[0].count = cursor.getInt(cursor.getColumnIndex("INVHPR_ID"));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return promotions;
    }

    // Number of ways to choose r items out of n.
    public static int binomial(int n, int r) {
        // minDenominator ends as the smaller of r and n - r, and the loop multiplies n down to one
        // above the larger of the two. For binomial(5, 2), 3 swaps with r, leaving 2 and 3, so
        // only 5 and 4 are multiplied.
        int minDenominator = n - r;
        if (minDenominator > r) {
            int swap = minDenominator;
            minDenominator = r;
            r = swap;
        }
        // binomial(1, 0) swaps to minDenominator 0 and r 1, so the loop never runs and 1 is
        // returned.
        int result = 1;
        int divisor = 1;
        // Dividing right after each multiplication stays exact: after j factors the value is a
        // product of j consecutive integers over (j - 1)!, which j divides. For (5, 2): 5 / 1 = 5,
        // then 20 / 2 = 10. Values are int, so result times n must fit in an int.
        for (; n > r; n--) {
            result *= n;
            if (divisor <= minDenominator) {
                result /= divisor;
                divisor++;
            }
        }
        for (; divisor <= minDenominator; divisor++) {
            result /= divisor;
        }
        return result;
    }

    /**
     * Counts active promotions for the entity, whatever their dates or criteria. -1 signals an
     * empty cursor or a failed query, so 0 means the query ran and found none.
     */
    public static int countPromotions(SQLiteDatabase database, String entityCode) {
        int count = -1;
        try {
            Cursor cursor = database.rawQuery("SELECT count(*) from INVM_HPROMOTION WHERE GENENT_CODE = ? AND INVHPR_STATE = 'A'",
                    textArgs(entityCode));
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts SCHP_CALENDAR rows whose date, normalised with strftime('%Y-%m-%d'), equals the text
     * from DeviceUtils.getCurrentDate, so a match needs that method to return the same form. The
     * date is concatenated and no arguments are passed. Failure returns -1 and appends the message
     * to logBuffer instead of printing a stack trace.
     */
    public static int countCalendarDays(SQLiteDatabase database) {
        try {
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM SCHP_CALENDAR WHERE strftime('%Y-%m-%d',SCHCAL_DATE)='" + DeviceUtils.getCurrentDate() + "'", null);
            int count = cursor.moveToNext() ? cursor.getInt(0) : -1;
            cursor.close();
            return count;
        } catch (Exception e) {
            logBuffer += "Excepcion contando: " + e.getMessage();
            return -1;
        }
    }

    /**
     * Renders one sale and its lines as HTML text split by <br>, with Spanish labels. The header
     * shows the line count, the order date as passed in, and the synced flag, which the query maps
     * from FACHSA_STATE 'A' to 'No' and 'S' to 'Si'. Lines follow in item-name order and the sale
     * totals close the text. Any exception returns "Error " plus its message instead.
     */
    public static String buildOrderSummary(SQLiteDatabase database, String entityCode, String subsidiaryCode, String visitorCode, String contactCode, String orderDate, int sequence) {
        String summary;
        try {
            Cursor cursor = database.rawQuery("SELECT FACHSA_SUBTOTAL,FACHSA_VDSCT,FACHSA_VTAX,FACHSA_TOTAL,i.INVITM_CODE,I.INVITM_NAME, D.FACDSA_ORDER, D.FACDSA_PRICE, D.FACDSA_VTAX, D.FACDSA_VDSCT, D.FACDSA_TOTAL, case FACHSA_STATE when 'A' then 'No' when 'S' then 'Si' else '' end as SINCRONIZADO  FROM  FACP_HSALES H inner join FACP_DSALES D on H.GENENT_CODE = D.GENENT_CODE AND H.GENSUB_CODE = D.GENSUB_CODE  AND H.SCHVIS_CODE = D.SCHVIS_CODE AND H.FACSEQ_SEQUENCY = D.FACSEQ_SEQUENCY  AND H.FACHSA_TYPE = D.FACHSA_TYPE inner join INVM_ITEMS I on D.GENENT_CODE = I.GENENT_CODE AND D.INVITM_CODE = I.INVITM_CODE  WHERE H.GENENT_CODE = ? AND H.GENSUB_CODE = ? AND H.SCHVIS_CODE = ? AND H.FACHSA_TYPE = 'A' AND H.SCHCON_CODE = ? AND H.FACHSA_STATE in ('A','S') AND H.FACSEQ_SEQUENCY = " + sequence + " ORDER BY I.INVITM_NAME ",
                    textArgs(entityCode, subsidiaryCode, visitorCode, contactCode));
            // getCount counts joined detail rows, one per sale line that has a matching INVM_ITEMS
            // row.
            String itemCountText = "Cantidad de items: " + cursor.getCount() + "<br>";
            String header = itemCountText + "Fecha del pedido: " + orderDate + "<br>";
            if (cursor.moveToNext()) {
                header = header + "Sincronizado: " + cursor.getString(cursor.getColumnIndex("SINCRONIZADO"));
                // move(-1) steps back before the first row after the peek, so the loop below reads
                // that row again; without it the first item line would be left out.
                cursor.move(-1);
            }
            String text = header + "<br>------------------------------------------------<br>";
            int row = 0;
            double subtotal = 0.0;
            double discounts = 0.0;
            double taxes = 0.0;
            double total = 0.0;
            while (cursor.moveToNext()) {
                // The header totals repeat on every joined row, so they are read once from the
                // first. With no rows, all four stay 0.0 and are still printed.
                if (row == 0) {
                    subtotal = cursor.getDouble(cursor.getColumnIndex("FACHSA_SUBTOTAL"));
                    discounts = cursor.getDouble(cursor.getColumnIndex("FACHSA_VDSCT"));
                    taxes = cursor.getDouble(cursor.getColumnIndex("FACHSA_VTAX"));
                    total = cursor.getDouble(cursor.getColumnIndex("FACHSA_TOTAL"));
                }
                String itemText = text + cursor.getString(cursor.getColumnIndex("INVITM_CODE")) + " - "
                        + cursor.getString(cursor.getColumnIndex("INVITM_NAME")) + "<br>";
                String quantityText = itemText + "Cantidad: " + cursor.getDouble(cursor.getColumnIndex("FACDSA_ORDER"))
                        + " Precio Unitario: " + cursor.getDouble(cursor.getColumnIndex("FACDSA_PRICE")) + "<br>";
                String taxText = quantityText + "Impuesto: " + cursor.getDouble(cursor.getColumnIndex("FACDSA_VTAX"))
                        + " Descuento: " + cursor.getDouble(cursor.getColumnIndex("FACDSA_VDSCT")) + "<br>";
                // Only the line total goes through DeviceUtils.round2; quantity, price, tax,
                // discount and the sale totals print as raw doubles.
                String totalText = taxText + "Total: " + DeviceUtils.round2(cursor.getDouble(cursor.getColumnIndex("FACDSA_TOTAL"))) + "<br>";
                text = totalText + "------------------------------------------------<br>";
                row++;
            }
            cursor.close();
            String subtotalText = text + "SubTotal: " + subtotal + "<br>";
            String discountText = subtotalText + "Descuentos: " + discounts + "<br>";
            String taxesText = discountText + "impuestos: " + taxes + "<br>";
            summary = taxesText + "Total: " + total + "<br>";
        } catch (Exception e) {
            e.printStackTrace();
            summary = "Error " + e.getMessage();
        }
        return summary;
    }

    // Value of a set of element widths within all combinations with the given maximum width.
    public static int countArrangements(int[] widths, int maxWidth, boolean noNarrow) {
        // remainingSum starts as the sum of all widths and drops by each element's width as index
        // advances, so at each step it is the sum of the current and later elements.
        int length = widths.length;
        int remainingSum = 0;
        for (int width : widths) {
            remainingSum += width;
        }
        int index = 0;
        int value = 0;
        int narrowMask = 0;
        // For each element but the last, and each width below its actual one, the method adds the
        // binomial count of ways to complete the remaining elements, less what the maxWidth and
        // noNarrow rules remove. For {2, 1} with maxWidth 8, index 0 tries width 1: remaining 2
        // and binomial(1, 0) = 1 give 1. For {1, 2} nothing is added and the result is 0.
        while (true) {
            int lastIndex = length - 1;
            if (index >= lastIndex) {
                return value;
            }
            // The current bit is set on entry and cleared after the first trial width, and it
            // stays set for an element of width 1, whose loop never runs. So narrowMask is 0 only
            // when the trial width is above 1 and no earlier element had width 1. Only then, with
            // noNarrow, is binomial(remaining - remainingElements, chooseCount) subtracted, and
            // only if remaining - others ≥ others.
            int bit = 1 << index;
            narrowMask |= bit;
            int elementWidth = 1;
            while (elementWidth < widths[index]) {
                int remaining = remainingSum - elementWidth;
                int remainingElements = length - index;
                int chooseCount = remainingElements - 2;
                int subValue = binomial(remaining - 1, chooseCount);
                if (noNarrow && narrowMask == 0) {
                    int others = remainingElements - 1;
                    if (remaining - others >= others) {
                        subValue -= binomial(remaining - remainingElements, chooseCount);
                    }
                }
                // With three or more elements left, widthLimit runs down from remaining -
                // chooseCount to maxWidth + 1, summing binomial(remaining - widthLimit - 1,
                // remainingElements - 3). The sum is multiplied by lastIndex - index, the number
                // of later elements. With two left, the last element's width is remaining itself,
                // and one is subtracted when that exceeds maxWidth.
                if (remainingElements - 1 > 1) {
                    int lessValue = 0;
                    for (int widthLimit = remaining - chooseCount; widthLimit > maxWidth; widthLimit--) {
                        lessValue += binomial(remaining - widthLimit - 1, remainingElements - 3);
                    }
                    subValue -= (lastIndex - index) * lessValue;
                } else if (remaining > maxWidth) {
                    subValue--;
                }
                value += subValue;
                elementWidth++;
                narrowMask &= ~bit;
            }
            // For widths of 1 or more the loop leaves elementWidth equal to widths[index], so
            // remainingSum drops by the element's actual width.
            remainingSum -= elementWidth;
            index++;
        }
    }

    /**
     * Loads one active issue. A ticket of 0 or more is matched against HLPISS_TICKET as quoted
     * text. A negative ticket drops that filter, and the first active row the cursor returns is
     * used, as the query has no ORDER BY. With no row the result is a fresh empty HelpIssue, not
     * null. A failure while reading the row gives ticket -1 and the exception text in subject.
     */
    public static HelpIssue getHelpIssue(SQLiteDatabase database, long ticket) {
        HelpIssue helpIssue = new HelpIssue();
        // The left join keeps issues whose HLPIST_TYPE has no HLDM_ISSTYP row, in which case
        // HLPIST_NAME comes back as NULL.
        String query = "SELECT HLPISS_TICKET,SECUSE_CODE,HLPISS_USER,GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHVIS_CODE,HLPISS_SUBJECT,HLPISS_TAG,HLPISS_OBSERV,HLPISS_SINCE,HLPISS_UNTIL,HLPISS_INDEX1,HLPISS_INDEX2,HLPISS_INDEX3,HLPISS_INDEX4,HLPISS_INDEX5,HLPISS_INDEX6,HLPISS_INDEX7,HLPISS_DBLVAL,HLPISS_DATCRT,HLPISS_DATMOD,HLPISS_USRCRT,HLPISS_USRMOD,HLPISS_WOSCRT,HLPISS_WOSMOD,HLPISS_STATE,SCHCPH_CODE,i.HLPIST_TYPE,HLPIST_NAME,HLPISS_MSGDEL,HLPISS_DATDEL,HLPISS_USRDEL,HLPREJ_CODE,HLPISS_DATEND,INVSUP_CODE,HLPISS_UK,i.HLDCT1_CODE,HLPISS_LON,HLPISS_LAT,HLDCT4_CODE,HLDCT5_CODE,HLDCT6_CODE,HLDCT7_CODE,HLDCT8_CODE,SECDEV_CODE FROM HLDP_ISSUE i left join HLDM_ISSTYP t on i.HLPIST_TYPE=t.HLPIST_TYPE  WHERE HLPISS_STATE='A' " + (ticket >= 0L ? " AND HLPISS_TICKET='" + ticket + "'" : "");
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                try {
                    helpIssue = new HelpIssue();
                    helpIssue.ticket = cursor.getInt(cursor.getColumnIndex("HLPISS_TICKET"));
                    cursor.getString(cursor.getColumnIndex("SECUSE_CODE"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_USER"));
                    cursor.getString(cursor.getColumnIndex("GENENT_CODE"));
                    cursor.getString(cursor.getColumnIndex("GENSUB_CODE"));
                    cursor.getString(cursor.getColumnIndex("SCHCON_CODE"));
                    cursor.getString(cursor.getColumnIndex("SCHVIS_CODE"));
                    helpIssue.subject = cursor.getString(cursor.getColumnIndex("HLPISS_SUBJECT"));
                    helpIssue.tag = cursor.getString(cursor.getColumnIndex("HLPISS_TAG"));
                    helpIssue.observ = cursor.getString(cursor.getColumnIndex("HLPISS_OBSERV"));
                    helpIssue.since = cursor.getString(cursor.getColumnIndex("HLPISS_SINCE"));
                    helpIssue.until = cursor.getString(cursor.getColumnIndex("HLPISS_UNTIL"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_INDEX1"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_INDEX2"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_INDEX3"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_INDEX4"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_INDEX5"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_INDEX6"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_INDEX7"));
                    cursor.getDouble(cursor.getColumnIndex("HLPISS_DBLVAL"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_DATCRT"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_DATMOD"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_USRCRT"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_USRMOD"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_WOSCRT"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_WOSMOD"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_STATE"));
                    cursor.getString(cursor.getColumnIndex("SCHCPH_CODE"));
                    helpIssue.type = cursor.getString(cursor.getColumnIndex("HLPIST_TYPE"));
                    helpIssue.typeName = cursor.getString(cursor.getColumnIndex("HLPIST_NAME"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_MSGDEL"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_DATDEL"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_USRDEL"));
                    cursor.getString(cursor.getColumnIndex("HLPREJ_CODE"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_DATEND"));
                    cursor.getString(cursor.getColumnIndex("INVSUP_CODE"));
                    cursor.getString(cursor.getColumnIndex("HLPISS_UK"));
                    cursor.getString(cursor.getColumnIndex("HLDCT1_CODE"));
                    cursor.getDouble(cursor.getColumnIndex("HLPISS_LON"));
                    cursor.getDouble(cursor.getColumnIndex("HLPISS_LAT"));
                    cursor.getString(cursor.getColumnIndex("HLDCT4_CODE"));
                    cursor.getString(cursor.getColumnIndex("HLDCT5_CODE"));
                    cursor.getString(cursor.getColumnIndex("HLDCT6_CODE"));
                    cursor.getString(cursor.getColumnIndex("HLDCT7_CODE"));
                    cursor.getString(cursor.getColumnIndex("HLDCT8_CODE"));
                    cursor.getString(cursor.getColumnIndex("SECDEV_CODE"));
                } catch (Exception e) {
                    e.printStackTrace();
                    helpIssue.ticket = -1L;
                    helpIssue.subject = e.toString();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return helpIssue;
    }

    /**
     * Lists active issues ordered by HLPISS_SINCE, then subject. The entity, subsidiary and
     * contact filter is added only when all three codes are non-empty; otherwise every active
     * issue qualifies. A failed query returns an empty array, not null. A row that fails to map is
     * kept with ticket -1 and the error in subject.
     */
    public static HelpIssue[] getHelpIssues(SQLiteDatabase database, String entityCode, String subsidiaryCode, String contactCode, String search) {
        int i = 0;
        HelpIssue[] helpIssues = new HelpIssue[0];
        ArrayList<String> args = new ArrayList<>();
        String filter;
        if (entityCode != null && entityCode.length() > 0 && subsidiaryCode != null && subsidiaryCode.length() > 0 && contactCode != null && contactCode.length() > 0) {
            filter = " AND GENENT_CODE=?  AND GENSUB_CODE=? AND SCHCON_CODE=?";
            args.add(entityCode);
            args.add(subsidiaryCode);
            args.add(contactCode);
        } else {
            filter = "";
        }
        // A non-blank search is trimmed and wrapped in % and matched with like against
        // HLPISS_SUBJECT, HLPISS_TAG and HLPISS_OBSERV. Its three patterns are added after the
        // filter codes, the same order as their placeholders in the query.
        boolean hasSearch = search != null && search.trim().length() > 0;
        if (hasSearch) {
            String pattern = "%" + search.trim() + "%";
            args.add(pattern);
            args.add(pattern);
            args.add(pattern);
        }
        String query = "SELECT * FROM HLDP_ISSUE i WHERE HLPISS_STATE='A' " + (hasSearch
                ? filter + " AND (HLPISS_SUBJECT like ? or HLPISS_TAG like ? or HLPISS_OBSERV like ?) "
                : filter) + " ORDER BY HLPISS_SINCE,HLPISS_SUBJECT";
        try {
            Cursor cursor = database.rawQuery(query, args.toArray(new String[0]));
            int count = cursor.getCount();
            helpIssues = new HelpIssue[count];
            if (count > 0) {
                while (cursor.moveToNext()) {
                    try {
                        helpIssues[i] = new HelpIssue();
                        helpIssues[i].ticket = cursor.getInt(cursor.getColumnIndex("HLPISS_TICKET"));
                        cursor.getString(cursor.getColumnIndex("SECUSE_CODE"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_USER"));
                        cursor.getString(cursor.getColumnIndex("GENENT_CODE"));
                        cursor.getString(cursor.getColumnIndex("GENSUB_CODE"));
                        cursor.getString(cursor.getColumnIndex("SCHCON_CODE"));
                        cursor.getString(cursor.getColumnIndex("SCHVIS_CODE"));
                        helpIssues[i].subject = cursor.getString(cursor.getColumnIndex("HLPISS_SUBJECT"));
                        helpIssues[i].tag = cursor.getString(cursor.getColumnIndex("HLPISS_TAG"));
                        helpIssues[i].observ = cursor.getString(cursor.getColumnIndex("HLPISS_OBSERV"));
                        helpIssues[i].since = cursor.getString(cursor.getColumnIndex("HLPISS_SINCE"));
                        helpIssues[i].until = cursor.getString(cursor.getColumnIndex("HLPISS_UNTIL"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_INDEX1"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_INDEX2"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_INDEX3"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_INDEX4"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_INDEX5"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_INDEX6"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_INDEX7"));
                        cursor.getDouble(cursor.getColumnIndex("HLPISS_DBLVAL"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_DATCRT"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_DATMOD"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_USRCRT"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_USRMOD"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_WOSCRT"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_WOSMOD"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_STATE"));
                        cursor.getString(cursor.getColumnIndex("SCHCPH_CODE"));
                        helpIssues[i].type = cursor.getString(cursor.getColumnIndex("HLPIST_TYPE"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_MSGDEL"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_DATDEL"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_USRDEL"));
                        cursor.getString(cursor.getColumnIndex("HLPREJ_CODE"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_DATEND"));
                        cursor.getString(cursor.getColumnIndex("INVSUP_CODE"));
                        cursor.getString(cursor.getColumnIndex("HLPISS_UK"));
                        cursor.getString(cursor.getColumnIndex("HLDCT1_CODE"));
                        cursor.getDouble(cursor.getColumnIndex("HLPISS_LON"));
                        cursor.getDouble(cursor.getColumnIndex("HLPISS_LAT"));
                        cursor.getString(cursor.getColumnIndex("HLDCT4_CODE"));
                        cursor.getString(cursor.getColumnIndex("HLDCT5_CODE"));
                        cursor.getString(cursor.getColumnIndex("HLDCT6_CODE"));
                        cursor.getString(cursor.getColumnIndex("HLDCT7_CODE"));
                        cursor.getString(cursor.getColumnIndex("HLDCT8_CODE"));
                        cursor.getString(cursor.getColumnIndex("SECDEV_CODE"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        helpIssues[i].ticket = -1L;
                        helpIssues[i].subject = e.toString();
                    }
                    i++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return helpIssues;
    }

    /**
     * Returns active SCHM_OTHERJOB_VIS entries ordered by name, with SCHOJV_CODE read through
     * getInt into index and the name into text. The i < count guard keeps writes inside the array.
     * The result is null on failure and empty when no entry is active.
     */
    public static IndexText[] getOtherJobs(SQLiteDatabase database) {
        IndexText[] indexTexts = null;
        try {
            Cursor cursor = database.rawQuery("SELECT SCHOJV_CODE,SCHOJV_NAME FROM SCHM_OTHERJOB_VIS WHERE SCHOJV_STATE = 'A' ORDER BY SCHOJV_NAME ASC", null);
            int count = cursor.getCount();
            indexTexts = new IndexText[count];
            int i = 0;
            while (cursor.moveToNext() && i < count) {
                indexTexts[i] = new IndexText();
                indexTexts[i].index = cursor.getInt(0);
                indexTexts[i].text = cursor.getString(1);
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return indexTexts;
    }

    /**
     * Sets a sale still in state 'A' to the state held in driverName, the field the sale queries
     * fill from FACHSA_STATE. The keys come from the parcel: genentCode, gensubCode, schvisCode,
     * sequence (concatenated), state as FACHSA_TYPE and priceCode as SCHCON_CODE. It returns true
     * only when exactly one row changed, so a repeat call for a sale no longer in 'A' returns
     * false.
     */
    public static boolean updateSaleState(TruckOrderParcel truckOrderParcel, SQLiteDatabase database) {
        boolean updated = false;
        try {
            String where = " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ? AND FACSEQ_SEQUENCY = " + truckOrderParcel.sequence + " AND FACHSA_TYPE = ? AND SCHCON_CODE = ? AND  FACHSA_STATE = 'A'";
            ContentValues contentValues = new ContentValues();
            contentValues.put("FACHSA_STATE", truckOrderParcel.driverName);
            if (database.update("FACP_HSALES", contentValues, where,
                    textArgs(truckOrderParcel.genentCode, truckOrderParcel.gensubCode, truckOrderParcel.schvisCode, truckOrderParcel.state, truckOrderParcel.priceCode)) == 1) {
                updated = true;
            }
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * Inserts one SCHP_NOEFFECT_CAUS row from a CodeRecord. insertOrThrow raises on a constraint
     * failure instead of returning -1; the catch prints it and rowId stays -1, so any failure
     * yields false.
     */
    public static boolean insertNoEffectCause(SQLiteDatabase database, CodeRecord codeRecord) {
        long rowId = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("GENENT_CODE", codeRecord.genentCode);
            contentValues.put("GENSUB_CODE", codeRecord.gensubCode);
            contentValues.put("SCHCON_CODE", codeRecord.schconCode);
            contentValues.put("SCHCNE_DATE", codeRecord.date);
            contentValues.put("SCHMAN_CODE", codeRecord.manCode);
            contentValues.put("SCHTEX_CODE", codeRecord.texCode);
            // noeCode is an int, boxed with Integer.valueOf for ContentValues.put.
            contentValues.put("SCHNOE_CODE", Integer.valueOf(codeRecord.noeCode));
            contentValues.put("SCHVIS_CODE", codeRecord.visCode);
            contentValues.put("SCHCNE_OBS", codeRecord.obs);
            contentValues.put("SCHCNE_STATE", codeRecord.state);
            contentValues.put("SCHTAH_SINCE", codeRecord.sinceTah);
            contentValues.put("SCHCNE_VER", codeRecord.version);
            contentValues.put("SCHTAD_SINCE", codeRecord.sinceTad);
            contentValues.put("SCHCNE_TYPE", codeRecord.type);
            contentValues.put("SCHCNE_SCRCRT", codeRecord.scrcrt);
            // SCHCNE_DATMOD is stamped at insert time from DeviceUtils.getIsoDateTimeUtc, not
            // taken from the record.
            contentValues.put("SCHCNE_DATMOD", DeviceUtils.getIsoDateTimeUtc());
            rowId = database.insertOrThrow("SCHP_NOEFFECT_CAUS", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId != -1;
    }

    /**
     * Lists saved causes in state 'A' for one entity, subsidiary, contact, SCHMAN_CODE, visitor
     * and SCHTAH_SINCE value, each joined by comma joins to its SCHM_NOEFFECT_CAUS and
     * SCHM_TYPEXCUSE names and ordered by SCHTEX_CODE. The array is sized from getCount. On
     * failure the result is null, or partly filled if the error comes mid-loop.
     */
    public static CodeRecord[] getNoEffectCauses(SQLiteDatabase database, String entityCode, String subsidiaryCode, String contactCode, String manCode, String visitorCode, String since) {
        int i = 0;
        CodeRecord[] codeRecords = null;
        try {
            String where = "me.SCHTEX_CODE = mj.SCHTEX_CODE AND mj.SCHMAN_CODE = pj.SCHMAN_CODE AND mj.SCHTEX_CODE = pj.SCHTEX_CODE AND mj.SCHNOE_CODE = pj.SCHNOE_CODE AND pj.GENENT_CODE=? AND pj.GENSUB_CODE=? AND pj.SCHCON_CODE=? AND pj.SCHMAN_CODE=? AND pj.SCHVIS_CODE=? AND pj.SCHTAH_SINCE=? AND pj.SCHCNE_STATE = 'A' order by me.SCHTEX_CODE";
            Cursor cursor = database.rawQuery("SELECT me.SCHTEX_CODE,me.SCHTEX_NAME, mj.SCHNOE_CODE, mj.SCHNOE_NAME, pj.SCHCNE_OBS, mj.SCHMAN_CODE, pj.SCHCNE_DATE, pj.SCHTEX_CODE, pj.SCHNOE_CODE,pj.rowid FROM SCHM_TYPEXCUSE me, SCHM_NOEFFECT_CAUS mj, SCHP_NOEFFECT_CAUS pj WHERE " + where,
                    textArgs(entityCode, subsidiaryCode, contactCode, manCode, visitorCode, since));
            codeRecords = new CodeRecord[cursor.getCount()];
            while (cursor.moveToNext()) {
                codeRecords[i] = new CodeRecord();
                // SCHTEX_CODE and SCHNOE_CODE each appear twice in the select list. Whichever copy
                // getColumnIndex picks, the join conditions make both copies equal. rowid comes
                // from pj, so it names the SCHP_NOEFFECT_CAUS row.
                codeRecords[i].texCode = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHTEX_CODE")));
                codeRecords[i].noeCode = cursor.getInt(cursor.getColumnIndex("SCHNOE_CODE"));
                codeRecords[i].texName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHTEX_NAME")));
                codeRecords[i].noeName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHNOE_NAME")));
                codeRecords[i].obs = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHCNE_OBS")));
                codeRecords[i].rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codeRecords;
    }

    /**
     * Builds newline-separated text for the sale with the highest FACSEQ_SEQUENCY in all of
     * FACP_HSALES, whatever its entity or subsidiary. The first query gives the header plus the
     * sale's tax and total, and the second gives the item lines; both require state 'A' on the
     * joined rows. With no header row the header is empty and tax and total print as 0.0. Failure
     * sets lastError to the returned "Error:" text.
     */
    public static String buildInvoiceText(SQLiteDatabase database) {
        try {
            Cursor cursor = database.rawQuery("SELECT h.SCHCON_CODE, c.SCHCON_NAME, v.SCHVIS_NAME, h.FACSEQ_SEQUENCY, h.FACHSA_DATE, m.FACPAY_NAME, h.FACHSA_SUBTOTAL, h.FACHSA_VDSCT, h.FACHSA_VTAX, h.FACHSA_TOTAL FROM FACP_DSALES d, FACP_HSALES h, FACM_MODEPAY m, SCHM_CONTACT c, SCHM_VISITOR v WHERE h.GENENT_CODE = d.GENENT_CODE AND h.GENSUB_CODE = d.GENSUB_CODE AND h.SCHVIS_CODE = d.SCHVIS_CODE AND h.FACSEQ_SEQUENCY = (SELECT MAX(FACSEQ_SEQUENCY) from FACP_HSALES) AND d.FACSEQ_SEQUENCY = h.FACSEQ_SEQUENCY AND h.FACHSA_TYPE = d.FACHSA_TYPE AND h.FACPAY_CODE = m.FACPAY_CODE AND h.SCHCON_CODE = c.SCHCON_CODE AND h.SCHVIS_CODE = v.SCHVIS_CODE AND d.FACDSA_STATE = 'A' AND h.FACHSA_STATE = 'A' AND m.FACPAY_STATE = 'A' AND c.SCHCON_STATE = 'A' AND v.SCHVIS_STATE = 'A' ",
                    null);
            // Only the first joined row is read; each active detail line repeats the same header
            // columns.
            boolean hasHeader = cursor.moveToNext();
            double tax = 0.0;
            String header = "";
            double total;
            if (hasHeader) {
                header = "Codigo del cliente: " + cursor.getString(cursor.getColumnIndex("SCHCON_CODE"))
                        + "\nNombre del cliente: " + cursor.getString(cursor.getColumnIndex("SCHCON_NAME"))
                        + "\nAgente: " + cursor.getString(cursor.getColumnIndex("SCHVIS_NAME")) + "\n# Transaccion: "
                        + cursor.getInt(cursor.getColumnIndex("FACSEQ_SEQUENCY")) + "\nFecha : "
                        + cursor.getString(cursor.getColumnIndex("FACHSA_DATE")) + "\nForma de pago: "
                        + cursor.getString(cursor.getColumnIndex("FACPAY_NAME"))
                        + "\n-----------------------------------------------------------------------------\n\n";
                tax = cursor.getDouble(cursor.getColumnIndex("FACHSA_VTAX"));
                total = cursor.getDouble(cursor.getColumnIndex("FACHSA_TOTAL"));
            } else {
                total = 0.0;
            }
            cursor.close();
            // Each line total is computed in SQL as FACDSA_ORDER × FACDSA_PRICE - FACDSA_VDSCT,
            // for example 4 × 2.5 - 1 = 9, and is then rounded by DeviceUtils.round2 when
            // appended.
            Cursor itemsCursor = database.rawQuery("select d.INVITM_CODE, i.INVITM_NAME, d.FACDSA_ORDER, d.FACDSA_PRICE, d.FACDSA_PDSCT, d.FACDSA_VDSCT, ( (d.FACDSA_ORDER*d.FACDSA_PRICE) -  d.FACDSA_VDSCT) AS FACDSA_TOTAL from FACP_DSALES d, FACP_HSALES h, FACM_MODEPAY m, SCHM_CONTACT c, INVM_ITEMS i WHERE h.GENENT_CODE = d.GENENT_CODE AND h.GENSUB_CODE = d.GENSUB_CODE AND h.SCHVIS_CODE = d.SCHVIS_CODE AND h.FACSEQ_SEQUENCY = (SELECT MAX(FACSEQ_SEQUENCY) FROM FACP_HSALES) AND d.FACSEQ_SEQUENCY =  h.FACSEQ_SEQUENCY AND h.FACPAY_CODE = m.FACPAY_CODE AND h.SCHCON_CODE = c.SCHCON_CODE AND h.GENENT_CODE = i.GENENT_CODE AND d.INVITM_CODE = i.INVITM_CODE AND d.FACDSA_STATE = 'A' AND h.FACHSA_STATE = 'A' AND i.INVITM_STATE = 'A' ",
                    null);
            StringBuilder builder = new StringBuilder("-------------------------------------------------------------------------\n");
            while (itemsCursor.moveToNext()) {
                builder.append(itemsCursor.getString(itemsCursor.getColumnIndex("INVITM_CODE")));
                builder.append("   ");
                builder.append(itemsCursor.getString(itemsCursor.getColumnIndex("INVITM_NAME")));
                builder.append("  ");
                builder.append(itemsCursor.getDouble(itemsCursor.getColumnIndex("FACDSA_ORDER")));
                builder.append("\t");
                builder.append(itemsCursor.getDouble(itemsCursor.getColumnIndex("FACDSA_PRICE")));
                builder.append("\t\t");
                builder.append("\t");
                builder.append(DeviceUtils.round2(itemsCursor.getDouble(itemsCursor.getColumnIndex("FACDSA_TOTAL"))));
                builder.append("\n");
            }
            String items = builder.toString()
                    + "-------------------------------------------------------------------------\n";
            String taxText = items + "Impuesto: " + tax + "\n";
            String totalText = taxText + "Total del pedido: " + total;
            String body = totalText + "\n\n\n\n";
            itemsCursor.close();
            return header + body;
        } catch (Exception e) {
            e.printStackTrace();
            return lastError = "Error:" + e.getMessage();
        }
    }

    /**
     * True for exactly 1 and 2; every other int, including 0 and negatives, gives false.
     */
    public static final boolean isOneOrTwo(int value) {
        return value == 1 || value == 2;
    }

    public static void setViewTreeSavedStateOwner(View view, SavedStateRegistryOwner owner) {
        // Stores owner as the view's tag under R.id.view_tree_saved_state_registry_owner,
        // replacing any tag already held under that id; a lookup by the same id returns it.
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }

    @Override
    public Object get() {
        // Each call returns a new empty ArrayDeque, so no two callers share one.
        return new ArrayDeque<>();
    }
}
