/*
 * Confirm handler for a date-and-time picker dialog. It reads both pickers from the inflated view,
 * stores year, month and day on the activity, writes the date as year-month-day into dateLabel and
 * closes the dialog.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.Facp_salesh_gen_helpActivity;

import app.core.DeviceUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DateTimeSetListener implements View.OnClickListener
{
  public final Facp_salesh_gen_helpActivity activity;
  public final View view;
  public final AlertDialog dialog;

  @Override
  public final void onClick(View clickedView)
  {
    int i = Facp_salesh_gen_helpActivity.ZERO_VALUE;
    DatePicker datePicker = (DatePicker)view.findViewById(R.id.date_picker);
    TimePicker timePicker = (TimePicker)view.findViewById(R.id.time_picker);
    // The calendar is built with the hour and minute too, but only its year, month and day are
    // read back.
    GregorianCalendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour().intValue(), timePicker.getCurrentMinute().intValue());
    activity.year = calendar.get(Calendar.YEAR);
    activity.month = calendar.get(Calendar.MONTH);
    activity.day = calendar.get(Calendar.DAY_OF_MONTH);
    // Calendar months start at 0, hence the +1. Example: month index 2 and day 5 give "-03-05"
    // after the year, with both parts padded to two digits.
    String date = new StringBuilder().append(activity.year).append("-").append(DeviceUtils.padTwoDigits(activity.month + 1)).append("-").append(DeviceUtils.padTwoDigits(activity.day).trim()).toString();
    activity.dateLabel.setText(date);
    dialog.dismiss();
  }

  public DateTimeSetListener(Facp_salesh_gen_helpActivity activity, View view, AlertDialog dialog)
  {
    this.activity = activity;
    this.view = view;
    this.dialog = dialog;
  }
}
