/*
 * Lists the collection documents that DocCollectionStore.findDocuments returns for a payment form,
 * agent, warehouse and customer, one row per CollectionDoc. The constructor loads them into docs
 * through loadDocs, which opens a readable database, queries it and closes it again. Calling
 * loadDocs again reloads the array, and the list only redraws after notifyDataSetChanged. getView
 * copies the document's fields into the row and cuts the date to ten characters. It then gives the
 * amount field and the remove icon fresh listeners, each built from the adapter, the row's holder
 * and the number 1.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ClickActionHandler;
import app.listeners.ViewClickListener;
import app.sales.CollectionDoc;
import app.sales.DocCollectionStore;

public final class CollectionDocAdapter extends BaseAdapter
{
    public final Context context;
    /**
     * Filled by loadDocs, which the constructor calls. getCount reads its length with no null
     * check, so it must hold an array before the list asks for rows.
     */
    public CollectionDoc[] docs = null;
    public static final int DEFAULT_POSITION = 0;

    public CollectionDocAdapter(final Context context,
                                final String formaPagoCode,
                                final String agentCode,
                                final String warehouseCode,
                                final String customerCode)
    {
        this.context = context;
        this.loadDocs(formaPagoCode,agentCode,warehouseCode, customerCode);
    }

    public void loadDocs(final String formaPagoCode,
                         final String agentCode,
                         final String warehouseCode,
                         final String customerCode)
    {
        final AuroraDbHelper dbHelper = new AuroraDbHelper(this.context);
        final SQLiteDatabase database = dbHelper.getReadableDatabase();
        // The result is kept in docs and the database is closed straight after. Drawing rows
        // therefore reads only the array and never the database.
        this.docs = DocCollectionStore.findDocuments(database,
                formaPagoCode,agentCode,warehouseCode,customerCode);
        database.close();
        dbHelper.close();
    }


    @Override
    public Object getItem(int position)
    {
        // An out-of-range position is caught and yields a fresh empty CollectionDoc instead of an
        // exception, so getView still has a document to draw.
        CollectionDoc dataItem = new CollectionDoc();
        try {
            dataItem = this.docs[position];
        }catch (Exception err){
            err.printStackTrace();
        }
        return dataItem;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getCount() {
        return this.docs.length;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Only a newly inflated row gets its views looked up and its holder stored as the
                // tag. Recycled rows reuse that holder through getTag.
                if (mInflater != null) {
                    convertView = mInflater.inflate(R.layout.cxcp_doccolle_row, null);

                    holder.removeButton=(ImageView)
                            convertView.findViewById(R.id.imgRemove);
                    holder.positionText = (TextView)
                            convertView.findViewById(R.id.txtFACPOS_CODE);

                    holder.sequenceText = (TextView)
                            convertView.findViewById(R.id.txtCXCDEB_SEQUENCY);

                    holder.serieText = (TextView)
                            convertView.findViewById(R.id.txtGENSUB_SERIE);

                    holder.shaIdText = (TextView)
                            convertView.findViewById(R.id.txtCXCSHA_ID);

                    holder.valueText = (TextView)
                            convertView.findViewById(R.id.txtCXCDOC_VALUE);

                    holder.amountText = (TextView)
                            convertView.findViewById(R.id.txtCXCDOC_AMOUNT);

                    holder.dateText=(TextView)
                             convertView.findViewById(R.id.txtCXCDEB_DATE);

                    holder.rfIdDocText=(TextView)
                            convertView.findViewById(R.id.txtCXCDEB_RF_IDDOC);

                    holder.position= position;
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getItem never returns null, so the field reads below always have a document, even if
            // it is an empty placeholder for a bad position.
            holder.doc = (CollectionDoc) getItem(position);
            holder.positionText.setText(
                    DeviceUtils.toStringSafe(holder.doc.posCode));

            holder.serieText.setText(
                    DeviceUtils.toStringSafe(holder.doc.subentSerie));

            holder.sequenceText.setText(
                    DeviceUtils.toStringSafe(holder.doc.debtSequence));

            holder.rfIdDocText.setText(
                    DeviceUtils.toStringSafe(holder.doc.rfIdDoc));

            holder.shaIdText.setText(
                    DeviceUtils.toStringSafe(holder.doc.shareId));

            holder.valueText.setText(
                    DeviceUtils.toStringSafe(holder.doc.docValue));

            holder.amountText.setText(
                    DeviceUtils.toStringSafe(holder.doc.docAmount));

            // A new listener is built on every bind so that it receives the holder now showing
            // this position. On a recycled row, it replaces the one attached for the earlier
            // position.
            holder.amountText.setOnClickListener(
                    new ClickActionHandler(this,
                            holder, 1));

            // Keeps the first 10 characters, so "yyyy-MM-dd HH:mm:ss" shows "yyyy-MM-dd". A
            // shorter value is shown whole.
            final String docDate = DeviceUtils.toStringSafe(holder.doc.docDate);
            holder.dateText.setText(
                    docDate.length() > 10 ? docDate.substring(0,10) : docDate);
            // Set again on every bind because a recycled holder still carries the position it was
            // created for. The listeners made here receive this holder, so it must describe the
            // current row.
            holder.position= position;

            holder.removeButton.setOnClickListener(
                    new ViewClickListener(this, holder, 1)
            );

        } catch (Exception err){
            // Any binding failure only prints its trace, and the row is returned as far as it got
            // filled.
            err.printStackTrace();
        }

        return convertView;
    }

    public static final class ViewHolder{
        public ImageView removeButton;
        public int position;
        public TextView positionText;
        public TextView sequenceText;
        public TextView serieText;
        public TextView shaIdText;
        public TextView valueText;
        public TextView amountText;
        public TextView dateText;
        public TextView rfIdDocText;
        public CollectionDoc doc;
    }
}
