/*
 * Confirm-button handler shared by two date dialogs and chosen by mode. Mode 0 writes the picked
 * date as year-month-day text into the transfer activity's dateText. Any other mode expects the
 * sales header activity, shows the date on its delivery label and stores a timestamp form on its
 * header. The dialog is dismissed once the value is written.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;

import app.core.DeviceUtils;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.cxcp_dcollect_transferActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class DatePickerListener2 implements View.OnClickListener {

    /**
     * Picks the branch in onClick, so it must match the activity's real type or the cast there
     * throws.
     */
    public final int mode;
    public final View dialogView;
    public final AlertDialog dialog;
    public final Activity activity;

    public DatePickerListener2(Activity activity, View dialogView, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialogView = dialogView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                cxcp_dcollect_transferActivity transferActivity = (cxcp_dcollect_transferActivity) activity;
                DatePicker picker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                Calendar calendar = new GregorianCalendar(picker.getYear(), picker.getMonth(),
                        picker.getDayOfMonth(), 0, 0);
                new Time().setToNow();
                // Calendar months start at 0, hence the +1 before padding.
                String date = calendar.get(Calendar.YEAR) + "-"
                        + DeviceUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-"
                        + DeviceUtils.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)).trim();
                transferActivity.dateText.setText(date);
                dialog.dismiss();
                break;
            }
            default: {
                facp_sales_tab_header_activity headerActivity = (facp_sales_tab_header_activity) activity;
                // Any failure is swallowed, and because dismiss sits inside the try, the dialog
                // then stays open.
                try {
                    DatePicker picker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                    int year = picker.getYear();
                    int month = picker.getMonth();
                    int dayOfMonth = picker.getDayOfMonth();
                    // The Date constructor takes years since 1900 and builds local midnight, so
                    // the formatted text always ends in 00:00:00.
                    String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                            .format(new Date(year - 1900, month, dayOfMonth));
                    // The first 10 characters are the yyyy-MM-dd part.
                    headerActivity.deliveryDateLabel.setText(dateTime.substring(0, 10));
                    // A space becomes T and Z is appended, so a day of -03-05 yields text ending
                    // -03-05T00:00:00Z.
                    String isoDate = dateTime.replace(" ", "T") + "Z";
                    headerActivity.header.contactPhone = isoDate;
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}
