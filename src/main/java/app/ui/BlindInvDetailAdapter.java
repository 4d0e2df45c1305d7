package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.core.DeviceUtils;
import app.sales.ItemKey;

/**
 * The captures of one SKU: the capture time (INVBLN_TIME, which picks the row to delete) and its
 * serial.
 */
public final class BlindInvDetailAdapter extends BlindInvListAdapter {

    public BlindInvDetailAdapter(Activity activity, ItemKey[] items) {
        super(activity, items, R.layout.invm_inventory_det_row);
    }

    @Override
    protected void bind(View row, ItemKey item) {
        ((TextView) row.findViewById(R.id.txtINVBLN_COUNT)).setText(String.format(Locale.US, "%d", item.time));
        ((TextView) row.findViewById(R.id.txtINVBLN_SERIE)).setText(DeviceUtils.toStringSafe(item.serial));
    }
}
