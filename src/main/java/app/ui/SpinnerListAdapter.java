/*
 * Feeds a spinner from one of two sources chosen by the constructor: a plain list whose elements
 * are shown as strings, or payment mode records loaded from the database, either all of them or
 * those for a given payment day. getCount, getItem, getItemId and getView each branch on mode.
 * Both kinds of row use the same one-label layout, and the drop-down reuses the views of the
 * closed spinner.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.sales.AmountRecord;
import app.sales.PaymentModeDao;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public final class SpinnerListAdapter implements SpinnerAdapter {
    // 0: list of strings, 1: array of payment mode records
    public final int mode;
    public final Context ctx;
    /**
     * Holds an ArrayList in mode 0, and an AmountRecord array or null in mode 1.
     */
    @SuppressWarnings("rawtypes")
    public Object data;


    public SpinnerListAdapter(final Context ctx,
                              @SuppressWarnings("rawtypes") final ArrayList theData) {
        super();
        mode = 0;
        this.ctx = ctx;
        data = theData;
    }


    /**
     * If loading throws, data stays null and getCount reports no entries.
     */
    public SpinnerListAdapter(final SQLiteDatabase db,
                              final Context ctx,
                              int paymentDay,
                              boolean showAll) {
        super();
        mode = 1;
        this.ctx = ctx;
        try {
            if (showAll) {
                data = PaymentModeDao.loadPaymentModes(db);
            } else {
                data = PaymentModeDao.loadPaymentModesByDay(db, paymentDay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if (mode == 0) {
            @SuppressWarnings("rawtypes")
            final ArrayList temp = (ArrayList) data;
            return (temp != null ? temp.size() : 0);
        } else {
            // In mode 1, data must be an AmountRecord array or null.
            return (data != null ? ((AmountRecord[]) data).length : 0);
        }
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(final int i) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Observers are not kept, so the spinner is never told when data changes.
     */
    @Override
    public void registerDataSetObserver(final DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver dataSetObserver) {
    }

    @Override
    public View getDropDownView(final int pos, final View view, final ViewGroup vg) {
        return getView(pos, view, vg);
    }

    /**
     * In mode 0 an out-of-range position or data that is not a list is logged and gives null; in
     * mode 1 the array is indexed directly, so a bad position or null data throws to the caller.
     */
    @Override
    public Object getItem(final int pos) {
        if (mode == 0) {
            Object item = null;
            try {
                @SuppressWarnings("rawtypes")
                final ArrayList temp = (ArrayList) data;
                item = temp.get(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        } else {
            return ((AmountRecord[]) data)[pos];
        }

    }

    /**
     * Ids are 0 for every list entry and the position for payment modes; hasStableIds is false
     * either way.
     */
    @Override
    public long getItemId(final int i) {
        if (mode == 0) {
            return 0;
        } else {
            return i;
        }
    }

    /**
     * Inflates a row only when none is passed in, then returns the label TextView found in it
     * rather than the row; the result is null when no row or label could be had.
     */
    @Override
    public View getView(int pos, View row, ViewGroup viewGroup) {
        if (mode == 0) {
            TextView txtNameOnspinner = null;
            try {
                if (row == null) {
                    LayoutInflater layoutInflater = (LayoutInflater)
                            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (layoutInflater != null) {
                        row = layoutInflater.inflate(R.layout.gen_text_spinner_row, null);
                    }
                }

                if (row != null) {
                    txtNameOnspinner = (TextView) row.findViewById(R.id.lblNameOnspinner);
                    // List elements must be Strings; any other type throws, which is caught and
                    // leaves the label's previous text.
                    txtNameOnspinner.setText((String) getItem(pos));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return txtNameOnspinner;
        } else {
            TextView txtNameOnspinner = null;
            try {
                if (row == null) {
                    final LayoutInflater layoutInflater =
                            (LayoutInflater) ctx.
                                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = layoutInflater.inflate(R.layout.gen_text_spinner_row, null);
                }

                if (row != null) {
                    txtNameOnspinner = (TextView) row.findViewById(R.id.lblNameOnspinner);
                    if (txtNameOnspinner != null) {
                        // A missing record or a null label leaves the label's previous text, which
                        // matters on recycled rows.
                        final AmountRecord item = (AmountRecord) getItem(pos);
                        if (item != null) {
                            if (item.label != null) {
                                txtNameOnspinner.setText(item.label);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return txtNameOnspinner;
        }
    }
}
