/*
 * Handles the accept button of a date-picker dialog by reading the picked date from rootView and
 * writing it back to the host chosen by dialogType. For type 0 the host is a
 * CXCP_DEBTActivity.FilterItemSelectedListener: its activity gets the date as yyyy-MM-dd text and
 * then reloads its records. Any other type expects a Facp_salesh_help host whose layout also holds
 * a time picker; the date fields are stored on that host and shown in its label. In both paths the
 * dialog is dismissed after the text is set.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.CXCP_DEBTActivity;
import com.syleza.aurorasfa.activities.Facp_salesh_help;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.core.DeviceUtils;

/**
 * OnClickListener for date-picker dialog "accept" buttons.
 * <ul>
 *   <li>action&nbsp;0 – {@code CXCP_DEBTActivity.FilterItemSelectedListener}: sets the date text and refreshes the data</li>
 *   <li>any other action – {@code Facp_salesh_help}: updates the date label</li>
 * </ul>
 */
public final class DatePickerClickListener implements View.OnClickListener {

    public final int dialogType;
    public final AlertDialog dialog;
    public final View rootView;
    public final Object host;

    /**
     * host must match dialogType, because the cast happens only in onClick, so a wrong host fails
     * there with ClassCastException and not here.
     */
    public DatePickerClickListener(Object host, View rootView, AlertDialog dialog, int dialogType) {
        this.dialogType = dialogType;
        this.host = host;
        this.rootView = rootView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (dialogType) {
            case 0: {
                CXCP_DEBTActivity.FilterItemSelectedListener host =
                        (CXCP_DEBTActivity.FilterItemSelectedListener) this.host;
                View root = this.rootView;
                Dialog dialog = this.dialog;

                // date_picker must exist in rootView, or findViewById returns null and getYear
                // throws.
                DatePicker datePicker = root.findViewById(R.id.date_picker);
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();

                // Date counts years from 1900, so the picked year is reduced by 1900; the month is
                // already 0-based, just as DatePicker returns it, and the time is left at
                // 00:00:00.
                String formatted =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(
                                new Date(year - 1900, month, day));
                // Keeps the first 10 characters, the yyyy-MM-dd part, and drops the 00:00:00 time.
                formatted = formatted.substring(0, 10);

                host.activity.deliveryDateView.setText(formatted);
                dialog.dismiss();
                // reloadRecords runs only after deliveryDateView holds the new date and the dialog
                // is closed.
                host.activity.reloadRecords();
                break;
            }

            default: {
                Facp_salesh_help host =
                        (Facp_salesh_help) this.host;
                View root = this.rootView;
                Dialog dialog = this.dialog;
                int zero = Facp_salesh_help.ZERO_VALUE;

                DatePicker datePicker = root.findViewById(R.id.date_picker);
                TimePicker timePicker = root.findViewById(R.id.time_picker);
                // Hour and minute from time_picker go into the calendar, but only year, month and
                // day are read back from it below.
                Calendar cal = new GregorianCalendar(
                        datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());

                host.year  = cal.get(Calendar.YEAR);
                host.month = cal.get(Calendar.MONTH);
                host.day   = cal.get(Calendar.DAY_OF_MONTH);

                // Calendar months are 0-based, so month + 1 is shown; trim() applies only to the
                // padded day string, not to the whole result.
                String dateStr = host.year + "-"
                        + DeviceUtils.padTwoDigits(host.month + 1) + "-"
                        + DeviceUtils.padTwoDigits(host.day).trim();
                host.dateLabel.setText(dateStr);
                dialog.dismiss();
                break;
            }
        }
    }
}
