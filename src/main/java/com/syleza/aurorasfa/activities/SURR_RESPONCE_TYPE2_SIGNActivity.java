/*
 * Lets the user attach a signature to one survey question. A drawing screen (FingerPaint) returns
 * the signature as a Base64 string, which is decoded and shown in imageView. On save the survey
 * header is written first, then the image as JPEG bytes with the typed label. onCreate copies the
 * header, question code and response code from the launching Intent into formData, and when a
 * stored record id is passed it reloads the earlier signature and label. The context menu on
 * imgMenu and the options menu share one handler, onOptionsItemSelected.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.dao.VisitorDao;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.survey.ContactQueries;

import app.listeners.ActionClickListener;
import app.listeners.UtilHelper;
import app.listeners.ConfirmDialogListener2;
import app.listeners.DialogActionListener2;

import java.io.ByteArrayOutputStream;

import app.sales.ReceiptParcel;
import app.sales.BaseEntity;

import app.database.AuroraDbHelper;

/**
 * Actividad para capturar firmas en encuestas
 */
public class SURR_RESPONCE_TYPE2_SIGNActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the drawing screen; onActivityResult acts only on results carrying this
	 * code.
	 */
	public static final int signRequestCode=0;

	/**
	 * Kept across recreation under the key "state" by the two instance-state methods.
	 */
	public Parcelable savedState;
	public EditText valueInput;
	/**
	 * The survey result being built: header fields, question code and response code come from
	 * onCreate; the image bytes and label come from saveSignature.
	 */
	public ReceiptParcel formData;
	public BaseEntity resultHead;
	public ImageView imageView;



	@Override
	public void onClick(View v) {	
	
	}

	/**
	 * The drawing screen's answer arrives in onActivityResult; any failure while launching it
	 * becomes an alert.
	 */
	public final void launchSignature() {

		try 
		{

			Intent intent = new Intent(SURR_RESPONCE_TYPE2_SIGNActivity.this, FingerPaint.class);
			SURR_RESPONCE_TYPE2_SIGNActivity.this.startActivityForResult(intent, signRequestCode);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_SIGNActivity.this, "Error guardar: "+e.getMessage(), "Error");
		}

	}


	/**
	 * Saves only when the view holds a bitmap and the header has no missing fields: the header
	 * first, then the image and label, then the activity closes. The finally block closes the
	 * database on every path.
	 */
	@SuppressWarnings("deprecation")
	public final void saveSignature() {
		try {
			if(hasSignatureDrawable()){
				String invalids=ContactQueries.getMissingHeaderFields(resultHead);
				if(invalids.length()==0)
				{
					AuroraDbHelper dbHelper=new AuroraDbHelper(SURR_RESPONCE_TYPE2_SIGNActivity.this);
					SQLiteDatabase db= dbHelper.getReadableDatabase();
					try {
					//Saves Head
					boolean sv=ContactQueries.saveHeader(resultHead, db);
					// The signature is written only after the header has been saved, and the
					// activity finishes only then.
					if(sv){
						// The cast is guarded by hasSignatureDrawable. The bitmap is re-encoded as
						// JPEG at quality 100, so the stored bytes need not match the ones
						// FingerPaint sent.
						Bitmap bitmap= ((BitmapDrawable)imageView.getDrawable()).getBitmap();
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] byteArrayImage = baos.toByteArray();
						formData.payload= byteArrayImage;
						TextView txt = (TextView) findViewById(R.id.txtValue);
						formData.label=txt.getText().toString();
						VisitorDao.updateSurveyResult(formData, db);
						this.finish();
					}else{
						DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_SIGNActivity.this,"Cabecera no ah podido ser grabada","Error");
					}
					} finally {
						db.close();
						dbHelper.close();
					}
				}
				else{
			
					DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_SIGNActivity.this,"Campos en la cabecera vacios: "+invalids,"Error");				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_SIGNActivity.this,"Error guardar: "+e.getMessage(),"Error");
		}
	}

	/**
	 * Returns true only for a BitmapDrawable; with no image or another drawable type it shows a
	 * toast and returns false.
	 */
	public final boolean hasSignatureDrawable() {
		Boolean hasImg = false;
		Drawable myDrawable =  imageView.getDrawable();
		if (myDrawable ==null){
		
			DeviceUtils.showToast(SURR_RESPONCE_TYPE2_SIGNActivity.this,"No hay una imagen asociada aun, es nula la seleccion");
		}
		else{ 
			if ( !(myDrawable instanceof BitmapDrawable)){
				DeviceUtils.showToast(SURR_RESPONCE_TYPE2_SIGNActivity.this,"No hay una imagen asociada aun, no es procesable");
			}else
			{
				hasImg = true;
			}
		}
		return hasImg;
	}
	
	
	@Override
	public final void onActivityResult(int requestCode,
			int resultCode, Intent data) {

		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Results with any other request code are ignored.
			if (requestCode == signRequestCode) {
					if(resultCode==Activity.RESULT_OK)
						{
						
							//recibe datos.

							String strEncoded = data.getStringExtra("filesign");

							//decoding from base64 string, to byte array.

							byte[] img;
														 
							// Decoded with Base64.DEFAULT. A missing extra or malformed text
							// throws, and the outer catch turns that into an alert.
							img=Base64.decode(strEncoded,Base64.DEFAULT);
							// decodeByteArray returns null when the bytes are not a decodable
							// image, and that case gets the alert below.
							Bitmap bmp=BitmapFactory.decodeByteArray(img, 0, img.length);
												
							if(bmp!=null){
								
								imageView.setImageBitmap(bmp);
								
							}
							else
							{
								DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_SIGNActivity.this,"Archivo es Nulo " ,"Error");
							}

						}
					// Checked separately from RESULT_OK; any other result code does nothing.
					if(resultCode==Activity.RESULT_CANCELED){
						DeviceUtils.showToast(SURR_RESPONCE_TYPE2_SIGNActivity.this,"Se cancelo la sellecion de la imagen");
					}
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_SIGNActivity.this,"Error al capturar imagen: "+e.getMessage(),"Error");
			
		}
	}
	
	
	
	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.surr_responce_typedos_sign_layout);
		setTitle("Firma");
		valueInput=(EditText) findViewById(R.id.txtValue);
		TextView txtsalesHeading = (TextView) findViewById(R.id.txtSURQUE_HEADING);
		imageView = (ImageView) findViewById(R.id.result);
		Intent caller=getIntent();
		Bundle b=caller.getExtras();
		
		// Without extras nothing is loaded and formData stays null.
		if(b!=null)
		{
			
			resultHead=b.getParcelable("com.syleza.aurorasfa.resulthead");
			
			
			// formData is created only when a header came with the Intent, because transferryHead
			// reads fields from resultHead.
			if(resultHead!=null){
				formData=new ReceiptParcel();
				transferryHead();
				formData.count=b.getInt("SURQUE_CODE");
				formData.type=b.getInt("SURRES_CODE");
			}
			
			
			String sHeading=b.getString("SURQUE_HEADING");	
			if(sHeading==null || sHeading.length()==0)
				sHeading="Capture una firma";		
			txtsalesHeading.setText(sHeading);
			
			//Validacion de cabecera
			String invalids=ContactQueries.getMissingHeaderFields(resultHead);
			// Missing header fields only trigger a warning here; saveSignature checks again before
			// saving.
			if(invalids.length()!=0)
			{
				DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_SIGNActivity.this,"Campos en la cabecera vacios: "+invalids,"Error");
			}
			
			//Edicion de valor ya guardado
			String ID = b.getString("sCount");
			// An "sCount" extra that parses to a value above zero means a stored signature is
			// being edited, so its image and label are loaded.
			if((ID!= null) && (DeviceUtils.parseIntSafe(ID) > 0))
			{
				DeviceUtils.showToast(this, "Ud esta editando un valor previamente capturado");

				//Obteniendo valor de la BD

				AuroraDbHelper dbHelper = new AuroraDbHelper (this);
				SQLiteDatabase db= dbHelper.getReadableDatabase();
				try
				{
					//Captura los valores grabados anteriormente
					ReceiptParcel data=VisitorDao.getSurveyResult(resultHead, db, formData.count, formData.type);
					byte[] b1=data.payload;
					// A null bitmap from bytes that are not an image leaves the view empty, but
					// the label is still restored.
					Bitmap bmp=BitmapFactory.decodeByteArray(b1, 0, b1.length);
					if(bmp!=null)
						imageView.setImageBitmap(bmp);
					EditText txt = (EditText) findViewById(R.id.txtValue);
					txt.setText(data.label);
					// Closed here on success; on an exception, closeResources gets the exception
					// together with both objects.
					db.close();
					dbHelper.close();

				}
				catch(Exception ex)
				{
					UtilHelper.closeResources(ex, db, dbHelper);
				
				}
			}
		}
		imageView.setOnClickListener(new ActionClickListener(SURR_RESPONCE_TYPE2_SIGNActivity.this,9));
		
		ImageButton ImgMenu = (ImageButton)findViewById(R.id.imgMenu);
		registerForContextMenu(ImgMenu);
	}
	
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Routes the imgMenu context menu through the same handler as the options menu, since both
		// inflate the same resource.
		return onOptionsItemSelected(item);
		
	};
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.surp_response_sign_menu, menu);
	}
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.surp_response_sign_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and answered with a non-cancelable save prompt; each listener gets
		// the activity and a number it interprets.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("¿Desea guardar?");
			dialog.setTitle("Salir");
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton("Sí", new ConfirmDialogListener2(this,7));
			dialog.setNegativeButton("No", new DialogActionListener2(
					this, 2));
			dialog.show();	    	
	    	return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		 int id = item.getItemId();
	        if (id == R.id.actionBack) {
	        	this.finish();
	            return true;
	        }
	        if (id ==  R.id.actionSave) {
	        	this.saveSignature();
	            return true;
	        }
	        if (id ==  R.id.actionSign) {
	        	this.launchSignature();
	            return true;
	        }
	        
	        return super.onOptionsItemSelected(item);
	}
	
	
	
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedState = savedInstanceState.getParcelable("state");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("state", savedState);
	}
	
	@Override
	public final void onPause() {
		super.onPause();
	}
	@Override
	public final void onResume() {
		super.onResume();
	}
	/**
	 * Copies the six header fields that identify the survey into formData; it must run after
	 * resultHead is set.
	 */
	private void transferryHead(){
		formData.code=resultHead.genentCode;
		formData.title=resultHead.gensubCode;
		formData.reference=resultHead.surrshDate;
		formData.note=resultHead.schconCode;
		formData.syncId=resultHead.surcatCode;
		formData.status=resultHead.headerCode;
		
	}

}
