/*
 * Lists orders for the entity, subentity and visit codes stored in the "APP_DATA" shared
 * preferences, with an optional date filter. onCreate binds the views, sets the inline picker and
 * the label to today as yyyy-MM-dd, and loads the list. The label text is the date used for
 * queries and is saved and restored across recreation. Button and checkbox clicks go by action
 * code to listener classes, and dialog id 999 writes a chosen date back to the fields, label and
 * picker.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.ActionClickListener2;
import app.listeners.MultiActionClickListener2;
import app.listeners.ViewActionClickListener;

import app.ui.OrderDetailAdapter;

import java.util.Calendar;

public class Facp_salesh_gen_helpActivity  extends Activity {

    /**
     * Selected date; month is zero-based as in Calendar, so it is shifted by one wherever it is
     * shown or parsed.
     */
    public int year;
    public int month;
    public int day;
    public ImageButton dateButton;
    public ImageButton queryButton;
    public CheckBox dateFilterCheck;
    public DatePicker datePicker;
    public TextView dateLabel;
    public ListView salesList;
    public String genentCode;
    public String gensubCode;
    public String schvisCode;
    public static final int ZERO_VALUE=0;

    /**
     * Each call builds a new adapter from the codes, the date and the current checkbox state, and
     * the adapter runs the query; an error shows a long toast.
     */
    public final void loadSales(String date){
        try {
            salesList.setAdapter(new OrderDetailAdapter(this, genentCode, gensubCode,
                    schvisCode, date,dateFilterCheck.isChecked()));
        }catch (Exception ex){
            Toast.makeText(this, "Error " + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facp_salesh_help_layout);
        setTitle("Consulta de Pedidos");

        dateButton = (ImageButton) findViewById(R.id.btnSetFecha);
        queryButton=(ImageButton) findViewById(R.id.btnQuerySales);
        datePicker=(DatePicker)findViewById(R.id.dpFecha);
        dateLabel=(TextView)findViewById(R.id.lblFechaBusqueda);
        salesList= (ListView)findViewById(R.id.list_hsales);
        dateFilterCheck=(CheckBox) findViewById(R.id.chkDateFilter);

        Calendar cal = Calendar .getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Month gets one added for display, e.g. month 2 and day 5 give "-03-05".
        String date=""+year+"-"+DeviceUtils.padTwoDigits(month+1)+"-"+DeviceUtils.padTwoDigits(day).trim();
        dateLabel.setText(date);
        datePicker.init(year, month, day, null);

        SharedPreferences pref= getSharedPreferences("APP_DATA",MODE_PRIVATE);
        // Missing preferences fall back to empty codes.
        genentCode=pref.getString("GENENT_CODE","");
        gensubCode=pref.getString("GENSUB_CODE", "");
        schvisCode=pref.getString("SCHVIS_CODE","");

        // The date button is usable only while the filter is checked.
        dateButton.setEnabled(dateFilterCheck.isChecked());
        dateButton.setOnClickListener(new MultiActionClickListener2(Facp_salesh_gen_helpActivity.this,3));

        queryButton.setOnClickListener(new ActionClickListener2(Facp_salesh_gen_helpActivity.this,4));
        dateFilterCheck.setOnClickListener(new ViewActionClickListener(Facp_salesh_gen_helpActivity.this, 4));
        // When the filter is unchecked, onStart runs next and reloads with an empty date.
        loadSales(dateLabel.getText().toString().trim());
    }


    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boolean checked=savedInstanceState.getBoolean("datefilter");
        String date=savedInstanceState.getString("date");
        String[] parts=date.split("-");
        year=Integer.parseInt(parts[0]);
        month=Integer.parseInt(parts[1])-1;
        day=Integer.parseInt(parts[2]);
        dateLabel.setText(date);
        datePicker.init(year, month, day, null);
        dateButton.setEnabled(checked);
        if(checked){
            loadSales(date);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("datefilter", dateFilterCheck.isChecked());
        outState.putString("date", dateLabel.getText().toString().trim());
    }

    @Override
    public final void onStart(){
        super.onStart();
            if (!dateFilterCheck.isChecked()) {
                loadSales("");
            }
    }

    public final DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    year=selectedYear;
                    month=selectedMonth;
                    day=selectedDay;
                    // The month is padded by hand: month below 9 means the displayed month is
                    // below 10, so month 8 gives "09" and 9 gives "10".
                    dateLabel.setText(year+"-"+((month<9)?"0":"")+(month+1)+"-"+DeviceUtils.padTwoDigits(day));
                    datePicker.init(year, month, day,null);
                }
            };

    @Override
    public final Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, dateSetListener, year,
                    month, day);
        }
        return null;
    }

}
