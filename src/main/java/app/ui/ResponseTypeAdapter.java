/*
 * Shows report rows as response entries with an index code, a title and a subtitle. The icon
 * depends on the footer field. Rows reuse their views through a holder kept in the row's tag.
 * Binding errors are printed, and the row keeps its earlier content.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.ReportRow;

public  final class ResponseTypeAdapter extends BaseAdapter {

    public final ReportRow[] items;
    public final Context context;

    @Override
    public int getCount() {
        // The array's length is read on each call, so the caller must pass a non-null array.
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public ResponseTypeAdapter(Context context, ReportRow[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        try {
            ResponseTypeViewHolder viewHolder;
            LayoutInflater inflater;

            // Views are looked up only when a row is inflated; a recycled row gets its holder back
            // from the tag.
            if(convertView == null){
                viewHolder = new ResponseTypeViewHolder();
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.surr_reponce_typezero_row, null);

                viewHolder.typeIcon = convertView.findViewById(R.id.ImgSURQUE_TYPE);
                viewHolder.codeView = convertView.findViewById(R.id.txtSURRES_CODE);
                viewHolder.headingView = convertView.findViewById(R.id.txtSURRES_HEADING);
                viewHolder.stringView = convertView.findViewById(R.id.txtSURRES_STRING);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ResponseTypeViewHolder) convertView.getTag();
            }
            ReportRow item = items[i];
            // Values go through toStringSafe before being shown, and index is shown as the code.
            viewHolder.codeView.setText(DeviceUtils.toStringSafe(item.index));
            viewHolder.stringView.setText(DeviceUtils.toStringSafe(item.subtitle));
            viewHolder.headingView.setText(DeviceUtils.toStringSafe(item.title));
            // Only a footer exactly equal to "A" gets the green icon; any other value gets the
            // plain one. A null footer throws into the catch.
            if(item.footer.equals("A")){
                viewHolder.typeIcon.setImageResource(R.drawable.ic_menu_question_green);
            }else{
                viewHolder.typeIcon.setImageResource(R.drawable.ic_menu_question);
            }
        }catch (Exception e){e.printStackTrace();}

        return convertView;
    }
    public static final class ResponseTypeViewHolder {
        public ImageView typeIcon;
        public TextView codeView;
        public TextView headingView;
        public TextView stringView;
    }
}
