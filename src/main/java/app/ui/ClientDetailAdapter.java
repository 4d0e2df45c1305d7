/*
 * Shows one text row per cursor row and turns each row into a display string the first time it is
 * asked for. getItem reads the cursor lazily and caches the result in two arrays that match the
 * cursor's row count. getView calls getItem and then uses the cached count to choose bold or
 * normal text. Because getView reads the cache, getItem must run first for that position.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.sales.BitMatrixParser;
import app.sales.LabelCode;
import app.core.DeviceUtils;

public final class ClientDetailAdapter extends BaseAdapter {

   /**
    * The adapter reads this cursor but never closes it; its row count is fixed when the adapter is
    * built.
    */
   public final Cursor cursor;
   public final Context context;

   public final LabelCode[] details;
   public final BitMatrixParser[] detailExtras; // Columnas adicionales


    public ClientDetailAdapter(Context context, Cursor cursor) {

        this.context = context;
        this.cursor = cursor;

        // Both caches are sized once from the cursor, so a cursor that later gains rows would go
        // past their bounds.
        details = new LabelCode[cursor.getCount()];
        detailExtras = new BitMatrixParser[cursor.getCount()];

    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int i) {

        String text;
        try
        {
            // Each position is read from the cursor only once; later calls reuse the cached
            // objects.
            if( details[i] == null ){
                if ( !cursor.isClosed() && cursor.moveToPosition(i) ) {
                    details[i] = new LabelCode();
                    detailExtras[i] = new BitMatrixParser();

                    // The columns are read by index: 0 code, 1 label, 2 count, 3 extra text.
                    details[i].code = DeviceUtils.toStringSafe(cursor.getString(0));
                    details[i].label = DeviceUtils.toStringSafe(cursor.getString(1));

                    detailExtras[i].version = DeviceUtils.toStringSafe(cursor.getString(3));
                    details[i].count = cursor.getInt(2);
                }
            }

            // Rows whose count is 1 show only the code. Others show code, label and extra text
            // joined, for example "A1: Name" followed by the extra value.
            if ( details[i].count == 1 ) {
                text = details[i].code;
            } else {
                text = details[i].code + ": " + details[i].label + detailExtras[i].version;
            }

        }catch (Exception e){e.printStackTrace();
            text = "NN ????";}

        return text;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TextView tv;
        try{
            if(view == null){
                LayoutInflater li;
                li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = li.inflate(R.layout.row_detalle_cliente, null);
            }
            tv = view.findViewById(R.id.lbldetalle_cliente);

            String name = (String) getItem(i);
            tv.setText(name);
            // This relies on the getItem call above having filled details[i]; a count of 1 is
            // shown in bold, matching the code-only text.
            if(details[i].count == 1){
                tv.setTypeface(null, Typeface.BOLD);
            }
            else{
                tv.setTypeface(null, Typeface.NORMAL);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }
}
