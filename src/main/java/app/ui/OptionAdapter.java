/*
 * Shows an array of OptionRecord entries in a list, one row per option with its manager code,
 * option code, name and observations. The caller supplies the array, which is kept by reference,
 * and a null array gives a count of 0.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.core.DeviceUtils;
import app.sales.OptionRecord;

public final class OptionAdapter extends BaseAdapter {
    public final Context context;
    public final OptionRecord[] options;
    public final int count;

    public OptionAdapter(Context ctx, OptionRecord[] options) {
        this.context = ctx;
        this.options = options;
        this.count = (this.options != null) ? this.options.length : 0;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int i) {
        // No bounds check is made here; valid positions are those below getCount.
        return this.options[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View myView = view;
        try {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                // A recycled view skips inflation, and only its four labels are looked up and
                // rebound.
                myView = inflater.inflate(R.layout.schm_option_row, null);
            }
            TextView agencyCode = (TextView) myView.findViewById(R.id.txtSCHMAN_CODE);
            TextView optionCode = (TextView) myView.findViewById(R.id.txtSCHOPT_CODE);
            TextView optionName = (TextView) myView.findViewById(R.id.txtSCHOPT_NAME);
            TextView optionObs = (TextView) myView.findViewById(R.id.txtSCHOPT_OBS);
            OptionRecord item = this.options[i];
            agencyCode.setText(item.managerCode);
            // The option code is numeric and formatted with %d in Locale.US, e.g. 7 becomes "7".
            optionCode.setText(String.format(Locale.US, "%d", item.optionCode));
            // Name and observations pass through toStringSafe, while the manager code is set as it
            // stands.
            optionName.setText(DeviceUtils.toStringSafe(item.optionName));
            optionObs.setText(DeviceUtils.toStringSafe(item.observations));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myView;
    }
}
