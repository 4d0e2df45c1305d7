/*
 * Lists the tasks of one help ticket and filters them as the user types. onCreate loads the
 * HelpIssue for the HLPISS_TICKET extra and closes that database; loadTasks then opens a fresh
 * database on each call, builds a RecordListAdapter from the issue's ticket and type plus the
 * filter text, and shows the row count. The list's scroll position is kept in mListState through
 * pause, resume and instance-state saving.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ListRowClickHandler;
import app.sales.HelpIssue;
import app.sales2.SqlQueries;
import app.ui.RecordListAdapter;

import com.syleza.aurorasfa.R;

import java.util.Locale;

public class HLDM_ISSTASKActivity extends Activity {
	
	public static final int START=0;
	public ListView listPerformanceTask;
	public TextView task;
	public HelpIssue help;
    public Parcelable mListState=null;
    /**
     * Last count shown; loadTasks leaves it unchanged when building the adapter fails, and returns
     * that earlier value.
     */
    public int total_task=START;
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hldm_isstask_layout);
		if(getIntent()!=null){
			 if(getIntent().getExtras()!=null){
				 // getLong returns 0 when this extra is missing.
				 final long ti=getIntent().getExtras().getLong("HLPISS_TICKET");
				 help=new HelpIssue();
				 // The placeholder subject is replaced by the query result on success, or by the
				 // error message when the lookup throws.
				 help.subject="No encontrado";
				 final AuroraDbHelper dbHelper=new AuroraDbHelper(this);
					final SQLiteDatabase db=dbHelper.getReadableDatabase();
					try{
						help=SqlQueries.getHelpIssue(db,ti);
	 					db.close();
						dbHelper.close();
	 				}catch(Exception e){
	 					e.printStackTrace();
	 					help.subject=e.getMessage();
	 					db.close();
						dbHelper.close();
						DeviceUtils.showToast(this, "Error: "+e.getMessage());
						// A failed lookup closes the screen and returns before any view is wired
						// up.
						finish();
						return;
	 				}
			 }
		}
		listPerformanceTask=(ListView)findViewById(R.id.listSite);
		EditText filterInput=(EditText)findViewById(R.id.txtFiltro);
		task=(TextView)findViewById(R.id.num_site);
		try{
			if(savedInstanceState!=null){
				mListState=savedInstanceState.getParcelable("state");
	            listPerformanceTask.onRestoreInstanceState(mListState);
			}
			loadTasks("");
		}catch(Exception e){
			e.printStackTrace();
			DeviceUtils.showToast(this, "Error: "+e.getMessage());
		}
		listPerformanceTask.requestFocus();
		listPerformanceTask.setOnItemClickListener(new ListRowClickHandler(this,1));
		
		filterInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Each keystroke rebuilds the adapter with the trimmed text, so leading or
				// trailing spaces do not change the filter.
				loadTasks(s.toString().trim());
			}
			
		});
		
		mListState=listPerformanceTask.onSaveInstanceState();
	}
	
	public final int loadTasks(String filter){
		final AuroraDbHelper dbHelper=new AuroraDbHelper(this);
		final SQLiteDatabase db=dbHelper.getReadableDatabase();
		try{
			RecordListAdapter adapter=new RecordListAdapter(this,db,help.ticket,help.type,filter);
			listPerformanceTask.setAdapter(adapter);
			listPerformanceTask.setFocusable(true);
			// The count comes from the adapter, so it reflects the filter; three matching rows
			// show Hay 3 Tareas(s), and Locale.US keeps the digits ASCII.
			total_task=listPerformanceTask.getAdapter().getCount();
			task.setText(String.format(Locale.US,"Hay %d Tareas(s) ",total_task));
		}catch(Exception e){e.printStackTrace();DeviceUtils.showToast(this, "Error: "+e.getMessage());}
		// The database is closed after the adapter is built, whether or not building succeeded.
		db.close();
		dbHelper.close();
		return total_task;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.gen_back_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onKeyDown(int keyCode,KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id=item.getItemId();
		if(id==R.id.actionBack){
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
    }
	

	@Override
	public final void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		mListState=state.getParcelable("state");
		listPerformanceTask.onRestoreInstanceState(mListState);
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mListState=listPerformanceTask.onSaveInstanceState();
		outState.putParcelable("state", mListState);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Capturing the list position on pause lets onResume restore it when the user comes back
		// to this screen.
		mListState=listPerformanceTask.onSaveInstanceState();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if(mListState!=null)
        	listPerformanceTask.onRestoreInstanceState(mListState);
	}
}
