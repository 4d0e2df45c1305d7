/*
 * Serves a spinner in which every method switches on the mode fixed by the constructor. Mode 1
 * casts the items to Choice[] and mode 0 casts them to CodeName[]. Both modes fill the same
 * single-label row layout, and the drop-down list reuses getView, so open and closed entries look
 * alike. Only mode 1 reports stable ids, taken from each Choice's id; mode 0 gives every entry id
 * 0.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.sales.CodeName;
import app.sales.Choice;

import java.util.Locale;

/**
 * Mode 1, from the no-argument constructor, lists two fixed Choice entries with ids 0 and 1. Mode
 * 0 wraps the CodeName array passed in. Observer registration is ignored, so the content never
 * changes after construction.
 */
@SuppressLint("InflateParams")
public final class TypeSpinnerAdapter implements SpinnerAdapter {
    public final Context context;
    public final int mode;
    /**
     * Holds either a Choice[] or a CodeName[]. The runtime type of the array must match the mode,
     * because the getters cast the whole array.
     */
    public final Object[] items;

    public TypeSpinnerAdapter(final Context ctx) {
        mode = 1;
        this.context = ctx;
        this.items = new Choice[2];
        this.items[0] = new Choice();
        ((Choice) this.items[0]).id = 0;
        ((Choice) this.items[0]).title = "NORMAL";
        this.items[1] = new Choice();
        ((Choice) this.items[1]).id = 1;
        ((Choice) this.items[1]).title = "ESPECIAL";
    }

    public TypeSpinnerAdapter(final Context ctx, final CodeName[] data) {
        mode = 0;
        this.context = ctx;
        // Stored as given and may be null, in which case getCount returns 0.
        items = data;
    }

    @Override
    public boolean isEmpty() {
        // Both branches give the same answer, derived from getCount.
        switch (mode) {
            case 0: {
                return getCount() == 0;
            }
            default: {
                return getCount() == 0;
            }
        }
    }

    /**
     * Does nothing, so observers are never notified.
     */
    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(final int position) {
        return 1;
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        // Both modes build the drop-down entry with getView.
        switch (mode) {
            case 0 : {
                return getView(position, convertView, parent);
            }
            default : {
                return getView(position, convertView, parent);
            }
        }
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0 :
                return (items != null) ? items.length : 0;
            default :
                // A failed cast yields 0 instead of throwing.
                try {
                    return ((Choice[]) items).length;
                } catch (Exception e) {
                    return 0;
                }
        }
    }

    @Override
    public Object getItem(final int index) {
        switch (mode) {
            case 0 : {
                CodeName item = null;
                try {
                    // A bad index or a mismatched array type is caught, and null is returned.
                    item = ((CodeName[]) items)[index];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return item;
            }
            default : {
                // Not guarded: in mode 1 any index other than 0 or 1 throws.
                return ((Choice[]) items)[index];
            }
        }
    }

    @Override
    public long getItemId(final int index) {
        switch (mode) {
            case 0 : {
                // Every mode 0 entry has id 0, consistent with hasStableIds returning false.
                return 0L;
            }
            default : {
                // Returns the id set in the constructor: 0 for "NORMAL" and 1 for "ESPECIAL".
                return ((Choice[]) items)[index].id;
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        switch (mode) {
            case 0 : {
                return false;
            }
            default : {
                return true;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The method returns this label found inside the row, or null when no row could be
        // inflated or the binding failed.
        TextView txtItem = null;
        switch (mode) {
            case 0 :
                try {
                    if (convertView == null) {
                        final LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (inflater != null)
                            convertView = inflater.inflate(R.layout.gen_text_spinner_row, null);
                    }
                    if (convertView != null) {
                        txtItem = (TextView) convertView
                                .findViewById(R.id.lblNameOnspinner);
                        final CodeName p = (CodeName) getItem(position);
                        // Joins code and name with a hyphen; code "A1" and name "Box" show as
                        // "A1-Box".
                        final String nameCombo = String.format(Locale.US, "%s-%s", p.code, p.name);
                        txtItem.setText(nameCombo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return txtItem;
            default :
                try {
                    if (convertView == null) {
                        final LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.gen_text_spinner_row, null);
                    }
                    if (convertView != null) {
                        txtItem = (TextView) convertView
                                .findViewById(R.id.lblNameOnspinner);
                        Choice choice = (Choice) getItem(position);
                        // Mode 1 rows show only the choice title.
                        txtItem.setText(choice.title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return txtItem;
        }
    }
}
