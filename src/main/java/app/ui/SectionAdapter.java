/*
 * Joins several child adapters into one list, with each child preceded by a header row titled by
 * its section name. Sections keep insertion order in a LinkedHashMap, and headers keep the same
 * order in an ArrayAdapter, so section index N matches header N. Every position lookup walks the
 * sections and subtracts each section's size (its child count plus one) until the position falls
 * inside one.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.syleza.aurorasfa.R;

import java.util.LinkedHashMap;

public final class SectionAdapter extends BaseAdapter {

    // The section headers
    public final ArrayAdapter<String> headers;
    public final LinkedHashMap<String, Adapter> sections = new LinkedHashMap<>();

    public SectionAdapter(Context context) {
        super();
        headers = new ArrayAdapter<>(context, R.layout.invr_item_info_tab_gnral_rowh);
    }

    /**
     * Adding a name that already exists replaces its adapter in the map but appends a second
     * header, so header indices and section order no longer match.
     */
    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
    }

    @Override
    public Object getItem(int position) {
        // With section A of 2 items and section B of 3 items, position 3 skips A's size of 3 and
        // becomes 0, which is B's header; position 4 becomes B's first item. Past the end, null is
        // returned.
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for (Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        for (Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // With section A having 1 type, items of section B get 2 plus their own type. Past the
            // end, -1 is returned.
            if (position == 0) return 0;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers, type 0, are disabled.
        return (getItemViewType(position) != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionNum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                // return section header view, collapsed when it has no title
                View headerView = headers.getView(sectionNum,
                        convertView != null && convertView.getVisibility() == View.GONE ? null : convertView, parent);
                // A null or empty title collapses the header to a hidden one-pixel row.
                if (headers.getItem(sectionNum) == null || headers.getItem(sectionNum).isEmpty()) {
                    headerView.setMinimumHeight(0);
                    headerView.getLayoutParams().height = 1;
                    headerView.setVisibility(View.GONE);
                }
                return headerView;
            }
            if (position < size) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionNum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
