package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's action menu shown as a dialog list: each item has a title, an icon and the menu item
 * id it stands for. Picking an item hands that id to the listener.
 */
public final class ContextMenuBuilder {

    /** Told the menu item id of the item the user picked. */
    public interface ContactSelectListener {
        void onItemIndexSelected(int itemId);
    }

    public final Activity activity;
    /** The menu resource the items mirror; screens use it as the dialog id. */
    public final int menuId;
    /** The listener told about picks; screens set one of these two fields. */
    public ContactSelectListener callback;
    public ContactSelectListener listener;

    private final List<String> titles = new ArrayList<>();
    private final List<Drawable> icons = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();

    public ContextMenuBuilder(Activity activity, int menuId) {
        this.activity = activity;
        this.menuId = menuId;
    }

    /** Adds an item: its title, an icon drawable resource and the menu item id it reports. */
    public void addItem(Resources res, String title, int iconRes, int itemId) {
        titles.add(title);
        icons.add(iconRes != 0 ? res.getDrawable(iconRes) : null);
        ids.add(itemId);
    }

    public void addMenuItem(Resources res, String title, int iconRes, int itemId) {
        addItem(res, title, iconRes, itemId);
    }

    /** The dialog listing the items under the title; a pick is passed on and closes it. */
    public Dialog build(String title) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, android.R.id.text1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TextView text = row.findViewById(android.R.id.text1);
                Drawable icon = icons.get(position);
                if (icon != null) {
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
                text.setCompoundDrawables(icon, null, null, null);
                return row;
            }
        };
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ContactSelectListener target = callback != null ? callback : listener;
                        if (target != null) target.onItemIndexSelected(ids.get(which));
                    }
                })
                .create();
    }

    public Dialog createDialog(String title) {
        return build(title);
    }

    public Dialog buildDialog(String title) {
        return build(title);
    }
}
