/*
 * Serves one of three item types to a spinner, chosen by kind. DISPATCHTYPE_KIND serves
 * ProductInfo dispatch types, EMISSION_REASON_KIND serves CodeDescription reasons, and any other
 * kind serves CollectionDoc documents. The first constructor takes a ready array; the second loads
 * dispatch types through DispatchTypeDao and shows DispatchTypeDao.lastError as a toast when none
 * load. Every view method switches on kind and casts items to the matching array type, so the
 * array must agree with kind.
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

import app.core.DeviceUtils;
import app.sales.CodeDescription;
import app.sales.CollectionDoc;
import app.sales.DispatchTypeDao;
import app.sales.ProductInfo;

@SuppressLint("InflateParams")
public final class SpinnerItemAdapter implements SpinnerAdapter {

    /**
     * Either EMISSION_REASON_KIND (0) or DISPATCHTYPE_KIND (1); any other value is handled as the
     * CollectionDoc case in every switch.
     */
    public final int      kind;
    public final Context  context;
    public       Object[] items;

    /**
     * items is stored as given and must be an array of the type nKind selects, for example
     * CodeDescription[] for EMISSION_REASON_KIND.
     */
    public SpinnerItemAdapter(Context context, Object[] list, int nKind) {

        this.kind = nKind;
        this.context = context;
        this.items = list;
    }

    // adapter to display DispatchType available to produce
    public SpinnerItemAdapter(Context cntx, String companyCode, String driverdvc, String schConCode, String telephoneImei, String subsidiaryCode, String activityCode, String lastSincronization, SQLiteDatabase db) {

        this.kind = DISPATCHTYPE_KIND;
        this.items = null;

        this.context = cntx;

        // If the DAO throws, items becomes null. A null result then shows the DAO's lastError as a
        // toast, and getCount reports 0.
        try {
            this.items = DispatchTypeDao.listDispatchTypes(db,companyCode,schConCode,telephoneImei,subsidiaryCode,activityCode,lastSincronization);
        } catch( Exception exception ) {
            this.items = null;
        }

        if( (ProductInfo[])this.items == null ) {
            DeviceUtils.showToast(this.context, DispatchTypeDao.lastError);
        }

    }

    /**
     * Returns the length of the array for the current kind, or 0 when items is null. Only the
     * dispatch case also catches a failed cast and returns 0. The default label sits between the
     * cases, but Java tries the case labels first, so kind 0 still reaches EMISSION_REASON_KIND.
     */
    public int getCount() {

        switch(this.kind) {
            case DISPATCHTYPE_KIND:     {
                ProductInfo[] tmpItems;

                try {
                    tmpItems = (ProductInfo[]) this.items;

                    if (tmpItems != null)
                        return tmpItems.length;

                } catch (Exception ignored) {

                }

                return 0;
            }
            default:        {
                CollectionDoc[] tmpItems;

                tmpItems = (CollectionDoc[]) this.items;
                return tmpItems != null ? tmpItems.length : 0;
            }
            case EMISSION_REASON_KIND:  {
                CodeDescription[] tmpItems;

                tmpItems = (CodeDescription[]) this.items;
                return tmpItems != null ? tmpItems.length : 0;
            }
        }
    }

    /**
     * Every kind returns the same view that getView builds, so dropdown rows look just like the
     * closed spinner.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch( this.kind ) {
            case DISPATCHTYPE_KIND:     return getView(position, convertView, parent);
            default:                    return getView(position, convertView, parent);
            case EMISSION_REASON_KIND:  return getView(position, convertView, parent);
        }
    }

    /**
     * For the CodeDescription and CollectionDoc kinds, a bad position or cast prints the exception
     * and returns null. For the dispatch kind, a bad position returns an empty ProductInfo, and
     * null only when items is null.
     */
    public Object getItem(int position) {
        switch( this.kind ) {
            case DISPATCHTYPE_KIND:    {

                Object item = null;

                try {
                    ProductInfo[] tmpItems = (ProductInfo[])this.items;

                    if( tmpItems != null ) {
                        item = new ProductInfo();
                        try {
                            item = tmpItems[position];
                        } catch( Exception exception ) {
                            exception.printStackTrace();
                        }
                    }
                } catch( Exception exception ) {

                }

                return item;
            }
            default:       {

                Object item = null;

                try {
                    item = ((CollectionDoc[])this.items)[position];
                } catch( Exception exception ) {
                    exception.printStackTrace();
                }

                return item;
            }
            case EMISSION_REASON_KIND: {

                Object item = null;

                try {
                    item = ((CodeDescription[])this.items)[position];
                } catch( Exception exception ) {
                    exception.printStackTrace();
                }

                return item;
            }
        }
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Inflates gen_text_spinner_row only when no view is recycled. It returns the lblNameOnspinner
     * TextView found in that view, or null if binding fails before the TextView is found.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        switch( this.kind ) {
            case DISPATCHTYPE_KIND: {
                TextView txt = null;
                try {
                    LayoutInflater mInflater;
                    View           view = convertView;

                    if( view == null ) {
                        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view      = mInflater.inflate(R.layout.gen_text_spinner_row, null);
                    }

                    txt           = (TextView) view.findViewById(R.id.lblNameOnspinner);
                    ProductInfo it = (ProductInfo) getItem(position);
                    // A null item leaves whatever text the recycled view already had.
                    if( it != null ) {
                        txt.setText(it.name);
                    }
                } catch( Exception exception ) {
                    exception.printStackTrace();
                }

                return txt;
            }
            default: {
                TextView txt = null;
                try {
                    View view = convertView;

                    if( view == null ) {
                        LayoutInflater mInflater;
                        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        if( mInflater != null ) {
                            view = mInflater.inflate(R.layout.gen_text_spinner_row, parent, false);
                        }
                    }

                    if( view != null ) {
                        txt      = (TextView) view.findViewById(R.id.lblNameOnspinner);
                        CollectionDoc item = (CollectionDoc) getItem(position);
                        String remark = "";

                        // The document reference is appended after " - " only when it is
                        // non-blank. For example, subentSerie "A01", debtSequence 15 and rfIdDoc "
                        // X9 " give "A01-15 - X9".
                        if( item.rfIdDoc != null && item.rfIdDoc.trim().length() > 0 ) {
                            remark = " - " + item.rfIdDoc.trim();
                        }

                        txt.setText(String.format("%s-%s%s", item.subentSerie, item.debtSequence, remark));
                    }
                } catch( Exception exception ) {
                    exception.printStackTrace();
                }

                return txt;
            }
            case EMISSION_REASON_KIND: {

                TextView txt = null;

                try {

                    View view = convertView;

                    if( view == null ) {
                        LayoutInflater mInflater;
                        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        if( mInflater != null ) {
                            view = mInflater.inflate(R.layout.gen_text_spinner_row, null);
                        }
                    }

                    if( view != null ) {
                        txt = (TextView) view.findViewById(R.id.lblNameOnspinner);
                        // A null item throws here; the exception is caught and printed, and the
                        // found TextView is returned without new text.
                        txt.setText(((CodeDescription) getItem(position)).description);
                    }

                } catch( Exception exception ) {
                    exception.printStackTrace();
                }

                return txt;
            }
        }
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isEmpty() {
        switch( this.kind ) {
            case DISPATCHTYPE_KIND:     return getCount() == 0;
            default:                    return getCount() == 0;
            case EMISSION_REASON_KIND:  return getCount() == 0;
        }
    }

    /**
     * Registering an observer does nothing, so the spinner is never told when items changes.
     */
    public void registerDataSetObserver(DataSetObserver dataSetObserver) { }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) { }

    public static final int EMISSION_REASON_KIND = 0;
    public static final int  DISPATCHTYPE_KIND   = 1;
}
