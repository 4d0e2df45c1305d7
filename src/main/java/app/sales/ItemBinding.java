/*
 * Pairs a source configuration with an item-part array, stored as plain Object references, beside
 * a code and name.
 */
package app.sales;

import app.config.SourceConfig;
import app.parts.ItemPart;

public class ItemBinding {

    public Object items;
    public Object source;
    public String code;
    public String name;

    public ItemBinding() {
    }

    public ItemBinding(SourceConfig source, ItemPart[] items) {
        this.source = source;
        this.items = items;
    }
}
