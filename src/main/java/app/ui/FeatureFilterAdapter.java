/*
 * Lists feature filters kept as a JSON array in the app's private preferences and lets the user
 * delete them one at a time. The constructor parses the stored string with Gson through
 * FeatureFilterTypeToken and sets count from the list. Each row shows five fields of a
 * SettingRecord. Its delete button removes that entry, writes the shorter list back under the same
 * key, hides the row and recreates the hosting Activity. The list and count are shared state that
 * the list view reads through getCount and getItem.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.ArrayList;
import java.util.List;

import app.core.DeviceUtils;
import app.sales.SettingRecord;
import com.google.gson.Gson;

public final class FeatureFilterAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Replaced by the parsed list in the constructor, and left null if parsing gives no list.
     */
    public List<SettingRecord> items = new ArrayList<SettingRecord>();
    /**
     * Kept apart from items.size() and changed only in the constructor and after a delete.
     */
    public int count = 0;
    @Override
    public int getCount() { return count; }

    public FeatureFilterAdapter(Context context) {
        this.context = context;
        try {
            SharedPreferences prefs = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            String clientFamilyFilterStr = prefs.getString("INVR_ITM_FEATURE_FILTER", "");
            Gson gson = new Gson();
            // Gson returns null for an empty stored string, so the size call below throws and the
            // catch leaves count at 0.
            items = (List<SettingRecord>) gson.fromJson(clientFamilyFilterStr,
                    new FeatureFilterTypeToken().getType());
            count = items.size();
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
        }
    }

    @Override
    public Object getItem(int i) {
        try{
            return items.get(i);
        }catch (Exception e){e.printStackTrace();
            return null;}
    }
    @Override
    public long getItemId(int i) { return i; }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {

        try {
            FeatureFilterViewHolder viewHolder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Views are looked up only when a new row is inflated; recycled rows get their holder
            // back from the tag.
            if (reuseView == null) {
                viewHolder = new FeatureFilterViewHolder();
                if (inflater != null) {
                    reuseView = inflater.inflate(R.layout.invr_itm_feature_filter_row, null);
                    viewHolder.deleteButton = reuseView.findViewById(R.id.btnItemDelete);
                    viewHolder.codeView = reuseView.findViewById(R.id.invfea_code);
                    viewHolder.sinceView = reuseView.findViewById(R.id.invfea_value_since);
                    viewHolder.untilView = reuseView.findViewById(R.id.invfea_value_until);
                    viewHolder.tagView = reuseView.findViewById(R.id.invfea_tag);
                    viewHolder.numericView = reuseView.findViewById(R.id.invfea_isnumeric);
                    viewHolder.position = position;
                    reuseView.setTag(viewHolder);
                }
            } else {
                viewHolder = (FeatureFilterViewHolder) reuseView.getTag();
            }

            // Fields are shown as they are: key as code, value as since, label as until,
            // description as tag, and enabled as the numeric flag.
            SettingRecord record = (SettingRecord) getItem(position);
            viewHolder.codeView.setText(DeviceUtils.toStringSafe(record.key));
            viewHolder.sinceView.setText(DeviceUtils.toStringSafe(record.value));
            viewHolder.untilView.setText(DeviceUtils.toStringSafe(record.label));
            viewHolder.tagView.setText(DeviceUtils.toStringSafe(record.description));
            viewHolder.numericView.setText(DeviceUtils.toStringSafe(record.enabled));
            // The position is reset on every bind, so a recycled row deletes the entry it shows
            // now and not the one it first showed.
            viewHolder.position = position;
            // The listener holds this effectively-final copy, which points to the same holder
            // object.
            FeatureFilterViewHolder finalViewHolder = viewHolder;
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The entry is removed by index from the shared list before anything is
                        // saved, so the saved JSON no longer has it.
                        items.remove(finalViewHolder.position);
                        Gson gson = new Gson();
                        String jsonListAsStr = "";
                        // An empty list is stored as the empty string, so the next load gives
                        // count 0, as the constructor shows.
                        if (items.size() > 0) {
                            jsonListAsStr = gson.toJson(items);
                        }
                        SharedPreferences preferences = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = preferences.edit();
                        ed.putString("INVR_ITM_FEATURE_FILTER", jsonListAsStr);
                        ed.apply();

                        // The row is hidden at once, before the Activity is rebuilt from the saved
                        // preferences.
                        finalViewHolder.deleteButton.setVisibility(View.GONE);
                        finalViewHolder.codeView.setVisibility(View.GONE);
                        finalViewHolder.sinceView.setVisibility(View.GONE);
                        finalViewHolder.untilView.setVisibility(View.GONE);
                        finalViewHolder.tagView.setVisibility(View.GONE);
                        finalViewHolder.numericView.setVisibility(View.GONE);
                        count = 0;
                        if (items != null && items.size() > 0) {
                            count = items.size();
                        }
                        notifyDataSetChanged();
                        ((Activity)context).recreate();
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return reuseView;
    }

    public static final class FeatureFilterViewHolder {
        public int position;
        public ImageButton deleteButton;
        public TextView codeView;
        public TextView sinceView;
        public TextView untilView;
        public TextView tagView;
        public TextView numericView;
    }
}
