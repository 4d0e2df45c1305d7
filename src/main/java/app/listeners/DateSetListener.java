/*
 * Writes the date picked in a DatePickerDialog into the survey screen's valueInput field,
 * formatted with that screen's dateFormat.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_STRINGActivity;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final SURR_RESPONCE_TYPE2_STRINGActivity activity;

    public DateSetListener(SURR_RESPONCE_TYPE2_STRINGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        SURR_RESPONCE_TYPE2_STRINGActivity activity = this.activity;
        Calendar calendar = Calendar.getInstance();
        // The picker's month is zero-based like Calendar's, so it is passed unchanged; the time of
        // day stays at the current time because only year, month and day are set.
        calendar.set(year, month, day);
        activity.valueInput.setText(activity.dateFormat.format(calendar.getTime()));
    }
}
