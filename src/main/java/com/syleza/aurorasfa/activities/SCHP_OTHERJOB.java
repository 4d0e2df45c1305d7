/*
 * Screen for logging one other-job entry against the visit detail passed in the intent. onCreate
 * loads the tasks for that visit into a spinner and keeps a parallel id array, so the chosen
 * position gives selectedJobId. insertOtherJob then writes one SCHP_OTHERJOB row from the visit
 * detail, that id and the observation text. The timerRunning flag and the static messageShown flag
 * are saved in the instance state. onCreate and onRestoreInstanceState read them back, lock or
 * unlock the spinner and buttons, and re-show the warning dialog. While timerRunning is set, the
 * back key only shows that warning.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.database.DismissClickListener;
import app.database.TaskClickListener;
import app.listeners.ActionClickListener4;
import app.listeners.UtilHelper;
import app.listeners.ViewClickDispatcher;
import app.helpers.TrackingHelper;
import app.queries.SqlQueryHelper;
import app.sales.IndexedText;
import app.sales.ParcelableDocument;
import app.sales.PromoItem;

import com.syleza.aurorasfa.R;

public class SCHP_OTHERJOB extends Activity {

    /**
     * Built by insertOtherJob and carried through the instance state under the OTHERJOB key; null
     * until insertOtherJob runs or a saved state restores it.
     */
    public PromoItem otherJob;
    /**
     * Visit detail from the intent extra; onCreate reads receiptCode from it and insertOtherJob
     * copies most of the row's key values from it, so the extra has to be present.
     */
    public ParcelableDocument taskDetail;

    public Spinner taskSpinner;
    /**
     * Task code of the current spinner choice, stored in SCHOJO_CODE by insertOtherJob; it stays 0
     * until the selection listener runs.
     */
    public int selectedJobId;
    public EditText observationField;
    /**
     * Static, so it is shared with ClearMessageListener, which sets it back to false when the
     * warning's Accept button is pressed.
     */
    public static boolean messageShown = false;
    public boolean timerRunning = false;
    public ImageButton startButton;
    public ImageButton endButton;
    /**
     * Parallel to the spinner labels: index i holds the code of the task shown at position i.
     */
    public int[] otherJobIds;
    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.schp_other_job_layout);

        this.taskSpinner = (Spinner) findViewById(R.id.cmbOtherJobCli);
        this.observationField = (EditText) findViewById(R.id.txtObserOJC);

        this.startButton = (ImageButton) findViewById(R.id.btnStartClientTask);
        this.endButton = (ImageButton) findViewById(R.id.btnEndClientTask);

        if (getIntent().getExtras() != null) {
            this.taskDetail = getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
        }

        // Load the available tasks for the current visit from the database
        IndexedText[] tasks = null;
        // Precondition: the detail extra must have been delivered, because its receiptCode is the
        // filter that picks which tasks are loaded for this visit.
        String visitFilter = this.taskDetail.receiptCode;
		
        AuroraDbHelper dbHelper = new AuroraDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // If opening or the query throws, closeResources receives the exception plus both
            // handles and tasks stays null; the check below then turns it into an empty array.
            tasks = SqlQueryHelper.loadOtherJobs(db, visitFilter);
            db.close();
            dbHelper.close();
        } catch(Exception e) {
            UtilHelper.closeResources(e, db, dbHelper);
        }
        if (tasks == null) tasks = new IndexedText[0];
        // Both arrays are filled in one pass in query order, e.g. tasks (7, X) and (9, Y) give
        // labels [X, Y] and ids [7, 9], so spinner position 1 selects 9.
        String[] taskLabels = new String[tasks.length];
        this.otherJobIds = new int[tasks.length];
        for (int i = 0; i < tasks.length; i++) {
            this.otherJobIds[i] = tasks[i].code;
            taskLabels[i] = tasks[i].name;
        }
        ArrayAdapter<String> aa = new ArrayAdapter<>(this, R.layout.otherjob_vis,R.id.lblojv_row, taskLabels);
        this.taskSpinner.setAdapter(aa);

        // With no task to choose, the listeners are never attached; instead the controls are
        // hidden and the observation hint shows the warning text.
        if (tasks.length > 0) {
            // retrieve instance data
        if (savedInstanceState != null){
			// These are the keys that onSaveInstanceState writes; onRestoreInstanceState reads
			// them again later to set the control states.
			this.timerRunning=savedInstanceState.getBoolean("cronoOn"); 
			SCHP_OTHERJOB.messageShown=savedInstanceState.getBoolean("msgOn"); 
			
        }
            // Add a list box of tasks for the user
            this.taskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                        // The adapter position maps straight to an id because of the shared build
                        // order.
                        selectedJobId = otherJobIds[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        // Initial state for an idle timer: only start is usable, which matches the not-running
        // branch of onRestoreInstanceState.
        this.startButton .setEnabled(true);
        this.startButton.setOnClickListener(new ViewClickDispatcher(this, 4));

        this.endButton.setEnabled(false);
        this.endButton.setOnClickListener(new ActionClickListener4(this, 4));
        } else {

            observationField.setHint(getString(R.string.otherJobWarning));
            this.startButton.setVisibility(View.GONE);
            this.endButton.setVisibility(View.GONE);
            this.taskSpinner.setVisibility(View.GONE);
        }

        if(savedInstanceState==null){
            // Tracking starts only on a fresh launch, not when the activity is recreated from
            // saved state.
            TrackingHelper.startTracking(this, false, 1057);
        }

    }


	/**
	 * Inserts a record in SCHP_OTHERJOB table.
	 * @return true if the record was inserted
	 */
	public final boolean insertOtherJob() {

		// A new PromoItem is made on each call. Its fields only carry values, and the put calls
		// below decide the columns, e.g. state goes to SCHTSK_CODE and sequence goes to
		// SCHOJO_CODE.
		this.otherJob = new PromoItem();

		//---insert---
		this.otherJob.entityCode = this.taskDetail.entityCode;
		this.otherJob.subCode = this.taskDetail.subentCode;
		this.otherJob.visitCode = this.taskDetail.receiptCode;
		this.otherJob.state = this.taskDetail.typeDebtType;
		this.otherJob.schemeCode = this.taskDetail.visitCode;
		this.otherJob.note = this.taskDetail.debtId;
		this.otherJob.createdAt = this.taskDetail.docLine;
		this.otherJob.sequence = selectedJobId;//get value from dropdown
		// The start time is the current UTC time in ISO form; the end column gets the fixed date
		// string on the next line.
		this.otherJob.lineCode = DeviceUtils.getIsoDateTimeUtc();
		this.otherJob.lineNo = "1900-01-01 00:00:00";
		this.otherJob.priceTier = observationField.getText().toString();
		this.otherJob.orderNo = "A";
		this.otherJob.discount = this.taskDetail.typeCode;
		this.otherJob.detailLine = "8.6.7";
		this.otherJob.unitCode = "A";

        // Stays -1 when insertOrThrow throws, because the assignment never happens; otherwise it
        // holds the new row id.
        long result = -1;
        AuroraDbHelper dbHelper = new AuroraDbHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("GENENT_CODE", otherJob.entityCode);
            values.put("GENSUB_CODE", otherJob.subCode);
            values.put("SCHMAN_CODE", otherJob.visitCode);
            values.put("SCHTSK_CODE", otherJob.state);
            values.put("SCHCON_CODE", otherJob.schemeCode);
            values.put("SCHVIS_CODE", otherJob.note);
            values.put("SCHTAH_SINCE", otherJob.createdAt);
            values.put("SCHOJO_CODE", otherJob.sequence);
            values.put("SCHOJP_SINCE", otherJob.lineCode);
            values.put("SCHOJP_UNTIL", otherJob.lineNo);
            values.put("SCHOJP_OBS", otherJob.priceTier);
            values.put("SCHOJP_TYPE", otherJob.orderNo);
            values.put("SCHTAD_SINCE", otherJob.discount);
            values.put("SCHOJP_VER", otherJob.detailLine);
            values.put("SCHOJP_SCRCRT", otherJob.unitCode);

            // insertOrThrow reports failure by throwing, so a constraint error lands in the catch
            // block rather than returning -1.
            result = db.insertOrThrow("SCHP_OTHERJOB", null, values);

            db.close();
            dbHelper.close();
        } catch (Exception e) {
            UtilHelper.closeResources(e, db, dbHelper);
        }

		// Any row id other than -1 counts as success.
		if (result != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The dialog is not cancelable, so only the Accept button closes it; that button's
	 * ClearMessageListener clears messageShown.
	 */
	public final void showTaskInProgressDialog(Context aContext, String aTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
		builder.setMessage("Primero debe finalizar su tarea actual");
		builder.setTitle(aTitle);
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNegativeButton(getString(R.string.AcceptText),
				new ClearMessageListener());
		builder.create();
		builder.show();
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	// While the timer runs, leaving is blocked: the warning is shown and messageShown is
	    	// set so a recreation shows it again. super.onKeyDown is not called on this path.
	    	if(timerRunning){
				showTaskInProgressDialog(this, getString(R.string.app_name));
				messageShown=true;
				return false;
			}else{
	    		AlertDialog.Builder builder = new  AlertDialog.Builder(this);
	        
	    		builder.setMessage(getString(R.string.wouldyouLiketoEndTaskText));
	    		builder.setTitle(getString(R.string.exitText));
	    		builder.setIcon(android.R.drawable.ic_dialog_alert);
	    		builder.setCancelable(false);
	    		builder.setPositiveButton(getString(R.string.yesText), new TaskClickListener(this, 5));
	    		builder.setNegativeButton(getString(R.string.noText), DismissClickListener.INSTANCE_2);
	    		builder.show();
	    		// The dialog decides: Yes closes the task audit and finishes, No stays.
	    		return true;
	        }
	    }
	        // Any key other than back keeps the default handling.
	        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Same keys that onCreate read; here they drive the controls, which onCreate has already
		// looked up.
		boolean timerOn = savedInstanceState.getBoolean("cronoOn");
		boolean msgOn=savedInstanceState.getBoolean("msgOn");
		// While a task runs, the task choice is locked and greyed, so the job cannot change
		// mid-timing, and only the end button works.
		if(timerOn){
			//Disables spinner
			this.taskSpinner.setEnabled(false);
			this.taskSpinner.setBackgroundColor(Color.LTGRAY);
			//Disables startButton and enables endButton
			this.startButton.setEnabled(false);
			this.endButton.setEnabled(true);
		}else{
			//enable UI
			this.taskSpinner.setEnabled(true);
			this.taskSpinner.setBackgroundColor(Color.TRANSPARENT);
			//Enables startButton and disables endButton
			this.startButton.setEnabled(true);
			this.endButton.setEnabled(false);
		}
		// A builder dialog is not kept across recreation, so the warning is rebuilt when it was
		// showing at save time.
		if(msgOn){
			showTaskInProgressDialog(this, "AuroraSFA");
		}
		// Restores the last built row data; the value is null if none was saved.
		this.otherJob=savedInstanceState.getParcelable("com.syleza.aurorasfa.OTHERJOB");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// messageShown is static but is still saved, so its value also comes back when the process
		// itself is recreated.
		outState.putBoolean("cronoOn",timerRunning);
		outState.putBoolean("msgOn",SCHP_OTHERJOB.messageShown);
		outState.putParcelable("com.syleza.aurorasfa.OTHERJOB", this.otherJob);
	}

}
