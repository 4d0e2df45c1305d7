/*
 * Shows a list of images, one ImageView per row, from ImageRecord entries whose picture is held as
 * base64 text. getView reuses rows through a ViewHolder tag, decodes the text into bytes and then
 * into a bitmap, and shrinks it through BitmapUtils when either side exceeds 250 pixels. Once a
 * row has a picture, it gets a click listener built from the adapter, the record and the number 2.
 * Decoding errors appear as toasts and leave the row blank. Any other failure goes to
 * ConfigMapper.showError, and the row is still returned.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syleza.aurorasfa.R;

import app.core.BitmapUtils;
import app.core.DeviceUtils;
import app.codes.ConfigMapper;
import app.listeners.ActionClickListener5;
import app.sales.ImageRecord;

public final class Base64ImageAdapter extends BaseAdapter
{
    public final Context context;
    public final ImageRecord[] items;
    /**
     * Read once from the array's length. A Java array cannot change length, so getCount stays
     * equal to items.length, and a null array fails here at construction.
     */
    public final int count;

    public static final int DEFAULT_POSITION = 0;

    public Base64ImageAdapter(final Context context,
                              final ImageRecord[] items)
    {
        this.context = context;
        this.count = items.length;
        this.items = items;
    }


    @Override
    public int getCount()
    {
        return this.count;
    }

    @Override
    public Object getItem(int i)
    {
        return this.items[i];
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent)
    {
        try {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.hldp_issdetsep_layout, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.ImgtHLPSTS_BASE64);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageRecord dataItem = this.items[position];

            byte[] recordImage = null;

            // Rows are recycled, so the old picture and click action are cleared first. Without
            // this, a record with no valid image would keep the previous row's bitmap and
            // listener.
            holder.imageView.setImageDrawable(null);
            holder.imageView.setOnClickListener(null);

            // Text of 8 characters or fewer counts as no image. The ImageView is then left
            // empty.
            if (dataItem.base64 != null && dataItem.base64.length() > 8) {
                try {
                    recordImage = Base64.decode(dataItem.base64, Base64.DEFAULT);

                } catch (IllegalArgumentException ill) {
                    // A malformed string leaves recordImage null, so the decoding block below is
                    // skipped and the row stays empty.
                    DeviceUtils.showToast(this.context, "Base64 INVALIDO " + ill.getMessage());
                }
                try {
                    if (recordImage != null && recordImage.length > 0) {
                        // decodeByteArray gives null when the bytes are not an image. The getWidth
                        // call then throws, and the catch below reports it as a toast.
                        Bitmap decoded = BitmapFactory.decodeByteArray(recordImage, 0, recordImage.length);
                        // For example, a 1000x600 bitmap goes through scaleBitmap, while a 250x250
                        // one is shown as decoded. After scaling, the unscaled bitmap is recycled
                        // and the scaled result replaces it.
                        if (decoded.getWidth() > 250 || decoded.getHeight() > 250) {
                            Bitmap scaled = BitmapUtils.scaleBitmap(decoded);
                            decoded.recycle();
                            decoded = scaled;
                        }
                        holder.imageView.setImageBitmap(decoded);
                        holder.imageView.setOnClickListener(
                                new ActionClickListener5(this, dataItem, 2));
                    }
                } catch (Exception decodeError) {
                    decodeError.printStackTrace();
                    DeviceUtils.showToast(this.context, "Base64 INVALIDO " + decodeError.getMessage());
                }
            }
        }catch (Exception err){
            err.printStackTrace();
            ConfigMapper.showError(err,
                    new StringBuilder("Error en getView (Sqlite_SCHM_MESSAGE_Adapter) "),
                    this.context);
        }
        return convertView;
    }

    public static final class ViewHolder{
        public ImageView imageView;
    }
}
