/*
 * Shows an array of ListState entries as catalog rows, displaying each entry's query, sort order
 * and count in three text views. Row views are inflated once and then reused through a ViewHolder
 * kept in the view's tag.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.ListState;

public final class CatalogAdapter extends BaseAdapter {
  public final Context context;
  /**
   * May be null, in which case getCount reports 0 and the list is empty.
   */
  public final ListState[] items;

  public CatalogAdapter(Context context, ListState[] items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getCount() {
    return items != null ? items.length : 0;
  }

  @Override
  public Object getItem(int position) {
    try {
      // An out-of-range position throws inside the try and yields null instead of propagating.
      return items[position];
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    try {
      CatalogAdapter.ViewHolder holder;
      // A recycled view already carries its holder in the tag, so inflation and the findViewById
      // lookups only happen for new views.
      if (convertView == null) {
        convertView = View.inflate(context, R.layout.surm_catalog_row, null);

        holder = new CatalogAdapter.ViewHolder();
        holder.heading = (TextView) convertView.findViewById(R.id.txtSURCAT_HEADING);
        holder.subheading = (TextView) convertView.findViewById(R.id.txtSURCAT_SUBHEADING);
        holder.code = (TextView) convertView.findViewById(R.id.txtSURCAT_CODE);

        convertView.setTag(holder);
      } else {
        holder = (CatalogAdapter.ViewHolder) convertView.getTag();
      }

      // If getItem returned null, the next line throws and the catch leaves the row with its
      // previous text.
      ListState item = (ListState) this.getItem(position);
      holder.heading.setText(DeviceUtils.toStringSafe(item.query));
      holder.subheading.setText(DeviceUtils.toStringSafe(item.sortOrder));
      // The int count is boxed so it goes through the same toStringSafe conversion as the two text
      // fields.
      holder.code.setText(DeviceUtils.toStringSafe(Integer.valueOf(item.count)));
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // The view is returned even after a failed bind.
    return convertView;
  }

  public static final class ViewHolder {
    public TextView heading;
    public TextView subheading;
    public TextView code;
  }
}
