package app.widgets;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into sections, each with a header view.
 */
public interface SectionedSource {
    View getHeaderView(int section, View convertView, ViewGroup parent);

    int getChildCount(int section);

    int getSectionCount();
}
