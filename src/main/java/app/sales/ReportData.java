/*
 * Report payload for the DataContainer interface: a title, untyped items and extras objects, and
 * code, name and state strings, all public. The three-argument constructor stores the list and map
 * as given.
 */
package app.sales;

import java.util.Collection;
import java.util.Map;

import app.reports.DataContainer;

public class ReportData implements DataContainer {
    public String title;
    public Object items;
    public Object extras;
    public String code;
    public String name;
    public String state;

    public ReportData() {
    }

    public ReportData(Collection list, Map map, String title) {
        this.items = list;
        this.extras = map;
        this.title = title;
    }
}
