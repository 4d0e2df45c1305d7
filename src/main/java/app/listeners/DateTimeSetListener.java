package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.Facp_salesh_gen_helpActivity;

import app.core.DeviceUtils;

import java.util.GregorianCalendar;

public final class DateTimeSetListener implements View.OnClickListener
{
  public final Facp_salesh_gen_helpActivity activity;
  public final View view;
  public final AlertDialog dialog;

  @Override
  public final void onClick(View paramView)
  {
    Facp_salesh_gen_helpActivity localFacp_salesh_gen_helpActivity = activity;
    View localView = view;
    Dialog localDialog = dialog;
    int i = Facp_salesh_gen_helpActivity.ZERO_VALUE;
    DatePicker localDatePicker = (DatePicker)localView.findViewById(R.id.date_picker);
    TimePicker localTimePicker = (TimePicker)localView.findViewById(R.id.time_picker);
    // DatePicker months are 0-based, like GregorianCalendar's, so no conversion is needed here.
    // Hour and minute are read but only the date is kept.
    GregorianCalendar localGregorianCalendar = new GregorianCalendar(localDatePicker.getYear(), localDatePicker.getMonth(), localDatePicker.getDayOfMonth(), localTimePicker.getCurrentHour().intValue(), localTimePicker.getCurrentMinute().intValue());
    // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH.
    localFacp_salesh_gen_helpActivity.year = localGregorianCalendar.get(1);
    localFacp_salesh_gen_helpActivity.month = localGregorianCalendar.get(2);
    localFacp_salesh_gen_helpActivity.day = localGregorianCalendar.get(5);
    // month + 1 turns the 0-based month into a 1-based one: March is stored as 2 and written as 3
    // before padding, giving year-MM-dd.
    String str = new StringBuilder("").append(localFacp_salesh_gen_helpActivity.year).append("-").append(DeviceUtils.padTwoDigits(localFacp_salesh_gen_helpActivity.month + 1)).append("-").append(DeviceUtils.padTwoDigits(localFacp_salesh_gen_helpActivity.day).trim()).toString();
    localFacp_salesh_gen_helpActivity.dateLabel.setText(str);
    localDialog.dismiss();
  }

  public DateTimeSetListener(Facp_salesh_gen_helpActivity paramFacp_salesh_gen_helpActivity, View paramView, AlertDialog paramAlertDialog)
  {
    activity = paramFacp_salesh_gen_helpActivity;
    view = paramView;
    dialog = paramAlertDialog;
  }
}
