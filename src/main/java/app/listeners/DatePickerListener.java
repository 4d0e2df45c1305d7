/*
 * Reads the date chosen in a picker dialog, formats it as year-month-day, and writes it into the
 * collection screen's dateText only when the date fits the screen's pay type. Otherwise it clears
 * the field and shows an error. The dialog is dismissed in every case.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.cxcp_dcollect_checkActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.core.DeviceUtils;

public final class DatePickerListener
        implements View.OnClickListener {
    public final cxcp_dcollect_checkActivity activity;

    public final View dialogView;

    public final AlertDialog dialog;

    public DatePickerListener(final cxcp_dcollect_checkActivity activity,
                              final View dialogView,
                              final AlertDialog dialog) {
        this.activity = activity;
        this.dialogView = dialogView;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        cxcp_dcollect_checkActivity activity = this.activity;
        View view_dialog = dialogView;
        Dialog alert_d = dialog;
        int requestCode = cxcp_dcollect_checkActivity.INITIAL_VALUE;
        DatePicker datePicker = (DatePicker) view_dialog.findViewById(R.id.date_picker);
        // The calendar is set to midnight of the picked day, and that instant is what gets
        // compared with the current time.
        Calendar calendar = new GregorianCalendar(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(), 0, 0);

        Time moment = new Time();
        moment.setToNow();

        // Calendar months start at 0, so 1 is added. For example, picker month 0 and day 5 become
        // "-01-05".
        String formattedDate = calendar.get(Calendar.YEAR) + "-" +
                DeviceUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" +
                DeviceUtils.padTwoDigits(calendar.get(Calendar.DATE)).trim();

        // type 1 accepts dates up to today, type 6 only from now on
        if ((activity.cxcpayType == 1) && (calendar.getTimeInMillis() <= System.currentTimeMillis())) {
            activity.dateText.setText(formattedDate);
        } else if ((activity.cxcpayType == 6) && (calendar.getTimeInMillis() >= System.currentTimeMillis())) {
            activity.dateText.setText(formattedDate);
        } else {
            // Other pay types always clear the field, with no message.
            activity.dateText.setText("");
            if (activity.cxcpayType == 1) {
                DeviceUtils.showToast(activity, "Error : Fecha debe ser menor o igual a hoy");
            } else if (activity.cxcpayType == 6) {
                DeviceUtils.showToast(activity, "Error : Fecha debe ser mayor a hoy");
            }
        }
        alert_d.dismiss();
    }
}
