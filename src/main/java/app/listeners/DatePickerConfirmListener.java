/*
 * Confirm-button handler for a date dialog: it reads the dialog's date_picker, writes the chosen
 * date as year-month-day text into the retention activity's dateText, then dismisses the dialog.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import app.core.DeviceUtils;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.cxcp_dcollect_retentionActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DatePickerConfirmListener implements View.OnClickListener {

    public final cxcp_dcollect_retentionActivity activity;
    public final View dialogView;
    public final android.app.AlertDialog dialog;

    public DatePickerConfirmListener(
            cxcp_dcollect_retentionActivity activity,
            View dialogView,
            android.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialogView = dialogView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DatePicker picker = (DatePicker) dialogView.findViewById(R.id.date_picker);
        // The picked day is rebuilt at midnight so its fields can be read back through Calendar.
        Calendar calendar = new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0);
        // Calendar months count from 0, so 1 is added: picker month 2 becomes 3 before being
        // passed to padTwoDigits.
        String date = "" + calendar.get(Calendar.YEAR) + "-"
                + DeviceUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-"
                + DeviceUtils.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)).trim();
        activity.dateText.setText(date);
        dialog.dismiss();
    }
}
