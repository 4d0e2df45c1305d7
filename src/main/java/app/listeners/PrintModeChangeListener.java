/*
 * Rebuilds the printer screen's item spinner whenever the print/query radio selection changes. It
 * reads the chosen printer language, maps it to an index, loads the matching print or query string
 * array into a fresh adapter, and in print mode appends the activity's extra items. It then
 * records the mode in the shared print settings and restores the item selection, resetting it when
 * it falls past the end of the new list. All state lives on the activity: its radios, spinners,
 * labels, adapter field and printSettings are read and written directly, so the activity must have
 * them set up before the first change event.
 */
package app.listeners;

import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.HoneywellPrintActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class PrintModeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final HoneywellPrintActivity activity;

    public PrintModeChangeListener(HoneywellPrintActivity activity) {
        this.activity = activity;
    }

    /**
     * Ignores group and checkedId and queries both radios directly instead, so the outcome depends
     * only on which radio is checked when this runs.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        HoneywellPrintActivity printActivity = this.activity;
        // The language is re-read from its spinner on each change so the rebuilt list always
        // matches the current printer language.
        printActivity.selectedLanguage = printActivity.languageSpinner.getSelectedItem().toString();
        // The adapter is dropped first; only a recognised language together with a checked radio
        // assigns a new one below.
        printActivity.itemAdapter = null;
        ArrayList arrayList;
        // The label and action button text follow the mode; if neither radio is checked they keep
        // their previous text.
        if (printActivity.printRadio.isChecked()) {
            printActivity.itemsLabel.setText(R.string.print_items);
            printActivity.actionButton.setText(R.string.print);
        } else if (printActivity.queryRadio.isChecked()) {
            printActivity.itemsLabel.setText(R.string.query_items);
            printActivity.actionButton.setText(R.string.query);
        }
        String language = printActivity.selectedLanguage;
        int languageIndex = -1;
        // Maps the language name to an index; a name not listed here leaves -1, which matches no
        // case below, so the spinner keeps whatever adapter it had while itemAdapter stays null.
        switch (language) {
            case "ExPCL_LP":
                languageIndex = 3;
                break;
            case "ExPCL_PP":
                languageIndex = 4;
                break;
            case "EZ":
                languageIndex = 0;
                break;
            case "LP":
                languageIndex = 1;
                break;
            case "DPL":
                languageIndex = 2;
                break;
        }
        // Each language has its own print list, but query lists are shared: EZ and LP both use the
        // Legacy list, ExPCL_LP and ExPCL_PP both use the ExPCL list, and only DPL has its own.
        switch (languageIndex) {
            case 0:
                if (printActivity.printRadio.isChecked()) {
                    List asList = Arrays.asList(printActivity.getResources().getTextArray(R.array.print_list_EZ));
                    // Copied into an ArrayList because the list from Arrays.asList is fixed-size,
                    // and ArrayAdapter.add, used below for the extra items, would throw
                    // UnsupportedOperationException on it.
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    // Uses the platform's standard spinner layouts for the closed view and the
                    // drop-down rows.
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                } else if (printActivity.queryRadio.isChecked()) {
                    List asList = Arrays.asList(printActivity.getResources().getTextArray(R.array.query_list_Legacy));
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                }
                break;
            case 1:
                if (printActivity.printRadio.isChecked()) {
                    List asList = java.util.Arrays.asList(printActivity.getResources().getTextArray(R.array.print_list_LP));
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                } else if (printActivity.queryRadio.isChecked()) {
                    List asList = java.util.Arrays.asList(printActivity.getResources().getTextArray(R.array.query_list_Legacy));
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                }
                break;
            case 2:
                if (printActivity.printRadio.isChecked()) {
                    List asList = Arrays.asList(printActivity.getResources().getTextArray(R.array.print_list_DPL));
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                } else if (printActivity.queryRadio.isChecked()) {
                    List asList = Arrays.asList(printActivity.getResources().getTextArray(R.array.query_list_DPL));
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                }
                break;
            case 3:
                if (printActivity.printRadio.isChecked()) {
                    List asList = java.util.Arrays.asList(printActivity.getResources().getTextArray(R.array.print_list_ExPCL_LP));
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                } else if (printActivity.queryRadio.isChecked()) {
                    List asList = java.util.Arrays.asList(printActivity.getResources().getTextArray(R.array.query_list_ExPCL));
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                }
                break;
            case 4:
                if (printActivity.printRadio.isChecked()) {
                    List asList = java.util.Arrays.asList(printActivity.getResources().getTextArray(R.array.print_list_ExPCL_PP));
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                } else if (printActivity.queryRadio.isChecked()) {
                    List asList = java.util.Arrays.asList(printActivity.getResources().getTextArray(R.array.query_list_ExPCL));
                    arrayList = new ArrayList(asList);
                    printActivity.itemAdapter = new ArrayAdapter(printActivity,
                            android.R.layout.simple_spinner_item, arrayList);
                    printActivity.itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    printActivity.itemSpinner.setAdapter(printActivity.itemAdapter);
                }
                break;
        }
        // Print mode is stored as 0 and query mode as 1 in the shared print settings; only print
        // mode gets the extra items.
        if (printActivity.printRadio.isChecked()) {
            printActivity.printSettings.mode = 0;
            // Extra items are appended after the resource entries, so they sit at the end of the
            // print list, and notifyDataSetChanged makes the spinner show them.
            Iterator it = printActivity.extraItems.iterator();
            while (it.hasNext()) {
                printActivity.itemAdapter.add((String) it.next());
            }
            printActivity.itemAdapter.notifyDataSetChanged();
        } else if (printActivity.queryRadio.isChecked()) {
            printActivity.printSettings.mode = 1;
        }
        // If the remembered index is past the last position, it is replaced by the spinner's
        // current position; for example, with 5 items the last position is 4, so a stored index of
        // 7 satisfies 7 > 4 and is replaced, and printSettings.selectedIndex is updated to match.
        if (printActivity.selectedItemIndex > printActivity.itemSpinner.getCount() - 1) {
            printActivity.selectedItemIndex = printActivity.itemSpinner.getSelectedItemPosition();
            printActivity.printSettings.selectedIndex = printActivity.selectedItemIndex;
        }
        // Applied after the list is rebuilt so the selection survives a mode switch whenever the
        // old index still fits the new list.
        printActivity.itemSpinner.setSelection(printActivity.selectedItemIndex);
    }

}
