/*
 * Comment entry screen for one item. Keys come from the APP_DATA preferences and the intent
 * extras, and the heading shows the item name. Saving stores the typed comment with a UTC
 * timestamp through ItemCommentSaver. Buttons are wired to numbered listener classes, and both
 * menus end in handleMenuItem, where actionSave calls saveComment and actionBack finishes. The
 * back key does not leave directly; it asks whether to save, and the dialog's buttons are handled
 * by listener classes.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.ContextMenuBuilder;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ActionClickListener3;
import app.listeners.ClickDispatcher;
import app.listeners.ClickListener;
import app.listeners.ConfirmDialogListener2;
import app.listeners.DialogActionListener2;
import app.listeners.ItemIndexCallbackImpl;
import app.sales.ItemCommentSaver;
import app.sales.TruckSummary;

public class INVP_ITEM_COMMENTActivity  extends Activity {

	public final static int defaultIndex = 0;
	/**
	 * Key fields that saveComment checks for emptiness and copies into the saved record.
	 */
	public String entCode = ""; 
	public String subCode = "";
	public String doCode = "";
	public String itemCode = "";
	public Parcelable listState; 
	public ContextMenuBuilder optionsMenu = null;
	public EditText commentText;

	/**
	 * All four keys must be non-empty, or an alert is shown and the screen stays open. Once the
	 * keys pass, finish() runs only when the save succeeded.
	 */
	public final void saveComment(){
		try{ 
			boolean isNameOk = true;
			// itemCode can be null when the extras lack the key. length() then throws,
			// and the outer catch shows the "Error guardar" alert.
			if(!(entCode.length() > 0 && subCode.length() > 0 && doCode.length() > 0 && itemCode.length() > 0)){
				isNameOk = false;
				DeviceUtils.showAlert(this, "La clave no puede ser vacia", "Error");
			}
			if(isNameOk){
				AuroraDbHelper dbHelper = new AuroraDbHelper(this); 
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				
				// Fields are filled by position: code, name, date and value hold the four keys,
				// plate holds the save timestamp, remark holds the comment, and category holds the
				// fixed value "A".
				TruckSummary comment = new TruckSummary();
				comment.code = entCode;
				comment.name = subCode;
				comment.date = doCode;
				comment.value = itemCode;
				comment.plate = DeviceUtils.getIsoDateTimeUtc();
				comment.remark = commentText.getText().toString();
				comment.category= "A";
				
				boolean success = ItemCommentSaver.saveComment(comment, db);
				
				if(!success){
					// lastError is appended so the alert shows why the saver failed.
					DeviceUtils.showAlert(this, "Registro no ah podido ser grabado\n" + ItemCommentSaver.lastError, "Error");
				}
				// Closed on both outcomes, so a failed save leaves the screen open with the
				// database already released.
				db.close();
				dbHelper.close(); 
				if(success){
					finish();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			DeviceUtils.showAlert(this, "Error guardar: " + e.getMessage(), "Error"); 
		}
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invp_items_comment_layout);
		// Preferences supply defaults. The extras below override entCode only when they
		// carry GENENT_CODE.
		SharedPreferences settings = this.getSharedPreferences("APP_DATA", Activity.MODE_PRIVATE);
		entCode = settings.getString("GENENT_CODE", ""); 
		// subCode and doCode come only from preferences; no extra overrides them.
		subCode = settings.getString("GENSUB_CODE", "");
		doCode = settings.getString("SCHVIS_CODE", "");

		String itemText = "";

		Bundle extras = getIntent().getExtras(); 
		if(extras != null){  
			entCode = extras.getString("GENENT_CODE", entCode);
			// itemCode stays empty when there are no extras, so saveComment then refuses with the
			// empty-key alert.
			itemCode = extras.getString("INVITM_CODE");
			itemText = extras.getString("INVITM_NAME");
		}

		commentText = (EditText) findViewById(R.id.txtComment);
		TextView txtHEADING = (TextView) findViewById(R.id.txtHEADING);  

		ImageButton imgMenu = (ImageButton)findViewById(R.id.imgMenu);
		ImageButton imgSave = (ImageButton)findViewById(R.id.imgSave);
		ImageButton imgBack = (ImageButton)findViewById(R.id.imgBack);

		try{
			txtHEADING.setText(itemText);  
		}catch(Exception e){
		}

		imgMenu.setOnClickListener(new ActionClickListener3(this, 3));  
		imgBack.setOnClickListener(new ClickListener(this, 4));  
		imgSave.setOnClickListener(new ClickDispatcher(this, 7));

		// Back and Save entries mirror the gen_backandsave_menu items, so this dialog offers the
		// same two actions as the menus.
		optionsMenu = new ContextMenuBuilder(this, R.menu.gen_backandsave_menu);
		Resources res = getResources();
		optionsMenu.addItem(res, getString(R.string.menuBack),  R.drawable.btn_menuback, R.id.actionBack);
		optionsMenu.addItem(res, getString(R.string.menuSave), R.drawable.btn_menusave, R.id.actionSave);
		optionsMenu.callback = new ItemIndexCallbackImpl(this);
	} 

	public final void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.menuPopTitleGen));  
		menu.setHeaderIcon(R.drawable.ic_menu_vert);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gen_backandsave_menu, menu);
	}

	/**
	 * Shared end point of the options and context menus. It returns true for the two ids it
	 * handles and false for any other, telling the caller the item was not consumed.
	 */
	public final boolean handleMenuItem(int id){ 
		if(id == R.id.actionBack){
			finish();
			return true;
		}else if(id == R.id.actionSave){ 
			saveComment();
			return true;
		}
		return false;
	}

	public final boolean onCreateOptionsMenu(Menu menu) {  
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.gen_backandsave_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens a non-cancelable yes/no dialog instead of leaving. Returning true keeps
			// the superclass from also handling the key and finishing the activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("¿Desea guardar?")
			.setTitle("Salir")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.yesText), new ConfirmDialogListener2(this, 4)) 
			.setNegativeButton(getString(R.string.noText), new DialogActionListener2(this, 1));
			AlertDialog dialog = builder.create();
			dialog.show(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	} 

	public final void onPause() {
		super.onPause();

	}

	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("state");

	}
	public final void onResume() {
		super.onResume();  

	}

	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("state", listState);
	}
	/**
	 * Routes context menu picks through onOptionsItemSelected, so both menus share handleMenuItem.
	 */
	public final boolean onContextItemSelected(MenuItem item) {  
		return onOptionsItemSelected(item);
	} 
	/**
	 * Only the menu resource id builds a dialog, titled with the save label; any other id gets
	 * null.
	 */
	public final Dialog onCreateDialog(int id) {
		Dialog dialog;
		if(id == R.menu.gen_backandsave_menu){
			dialog = optionsMenu.build(getString(R.string.menuSave));
		}else{
			dialog = null;
		}
		return dialog;
	} 
	public final boolean onOptionsItemSelected(MenuItem pItem) { 
		int id = pItem.getItemId();
		return handleMenuItem(id);

	}
}
