/*
 * Lets the user attach a photo to one survey question, either taken with the camera into a new
 * file under the public Pictures/MyImages folder or picked from any app that offers images, and
 * shows it in imageView. On save it writes the survey header first, then the image as JPEG bytes
 * together with the typed label. onCreate copies the header, question code and response code from
 * the launching Intent into formData, and when an earlier record id is passed it reloads that
 * stored image and label. Camera results come back with request code 0 and are read from the file
 * named by the static photoUri; picked images come back with request code 1 as a content Uri.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dao.VisitorDao;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.survey.ContactQueries;

import app.database.AuroraDbHelper;
import app.listeners.UtilHelper;
import app.listeners.ActionClickListener3;
import app.listeners.FinishDialogClickListener;
import app.listeners.DialogActionClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.sales.ReceiptParcel;
import app.sales.BaseEntity;

/**
 * Actividad para capturar respuesta de tipo foto en encuestas.
 */
public class SURR_RESPONCE_TYPE2_PHOTOActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so the file Uri set before the camera starts is still held at class level when the
	 * result arrives, even if a new instance of the activity receives it; previewCapturedImage
	 * reads it from here.
	 */
	public static Uri photoUri;
	/**
	 * Kept across recreation: onSaveInstanceState writes it and onRestoreInstanceState reads it
	 * under the key "state".
	 */
	public Parcelable savedState;
	public EditText valueInput;
	/**
	 * The survey result being built. onCreate fills its header fields, question code (count) and
	 * response code (type); saveImage adds the image bytes (payload) and the label.
	 */
	public ReceiptParcel formData;
	/**
	 * Survey header from the launching Intent; it is validated, and saveImage stores it before the
	 * result.
	 */
	public BaseEntity resultHead;
	public ImageView imageView;
	@Override
	public void onClick(View v) {	
	
	}

	/**
	 * When camera permission is missing this only asks for it and returns without launching, so
	 * the user has to pick the action again after granting.
	 */
	public final void capturePhoto() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA},
					0);
			// Request code 0 falls to the default branch of onRequestPermissionsResult, so the
			// null result array is never read.
			onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, (int[])null);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// If creating the Uri throws, an alert is shown and creation is retried once
				// below; a null Uri after that retry ends the capture.
				photoUri = createImageUri();
			} catch (Exception e){
				Exception ex=e;
				ex.printStackTrace();
				DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Error al tratar de Capturar Imagen URI: "+ex.getMessage()+":"+ex,"Error" );
			}
			if(photoUri == null){
				photoUri = createImageUri();
			}
			if(photoUri == null){
				DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Error al tratar de Capturar Imagen URI","Error" );
				return;
			}
			int current64 = Build.VERSION.SDK_INT;
			// On API 23 and up the permission is checked again before launching, and a denial only
			// shows a toast.
			if (current64 >= 23) { //Android 6.0 ->23
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					DeviceUtils.showToast(SURR_RESPONCE_TYPE2_PHOTOActivity.this, getString(R.string.PERMISSION_DENIEDText) +"-"+getString(R.string.CameraText));
					return;
				}
			}
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// The camera writes the full photo to photoUri instead of returning it in the Intent;
			// request code 0 sends the result to previewCapturedImage.
			startActivityForResult(intent, 0);
		}
	}

	public final Uri createImageUri() {
		File imageStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), "MyImages");
		// Create the storage directory if it does not exist
		File mediaFile = null;
		// Because of short-circuit evaluation, mkdirs runs only when the folder does not exist
		// yet.
		if (! imageStorageDir.exists() &&! imageStorageDir.mkdirs()) {
			Log.d("MyImages", "Oops! Failed create "
					+ "MyImages" + " directory");
		}
		else{
			// Create a media file name
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault());
			String datetime1 = sdf.format(new Date());
			String timeStamp = datetime1;
			// Names follow IMG_yyyyMMdd_HHmmss.jpg, formatted in the device locale, so two
			// captures within the same second map to the same path.
			mediaFile = new File(imageStorageDir.getPath() +
					File.separator + "IMG_" + timeStamp + ".jpg");
		}
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/**
	 * Turns any exception thrown while starting the capture into an alert instead of a crash.
	 */
	public final void takePhoto() {
		try {
			capturePhoto();
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Error al tratar de Capturar Imagen: "+e.getMessage()+":"+e,"Error" );

		}
	}


	public final void previewCapturedImage() {
		try {
			// A null photoUri here means no capture Uri is held, for example when the camera
			// returned before one was created.
			if(photoUri==null)
			{
				DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this, "Imagen cpturada es nula", "Error");
				return;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at one eighth of each side: a 4000x3000 photo becomes a 500x375 bitmap, 1/64
			// of the pixels. This smaller bitmap is also what saveImage later stores for camera
			// photos.
			options.inSampleSize = 8;

			// getPath works because photoUri is a file Uri built by createImageUri. If the file
			// holds no decodable image, decodeFile returns null and the view is cleared.
			final Bitmap bitmap = BitmapFactory.decodeFile(photoUri.getPath(),
					options);

			
			imageView.setImageBitmap(bitmap);

		} catch (NullPointerException e) {
			e.printStackTrace();
			
			
			DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Error en previewCapturedImage: "+e.getMessage() , "Error");


		}
	}

	/**
	 * Saves only when the view holds a bitmap and the header has no missing fields. The header is
	 * written first, then the image and label, and the activity closes only after both.
	 */
	@SuppressWarnings("deprecation")
	public final void saveImage() {
		try {
			if(hasImageDrawable()){
				String invalids=ContactQueries.getMissingHeaderFields(resultHead);
				// An empty string from getMissingHeaderFields means every header field is present;
				// otherwise it lists the missing ones for the alert.
				if(invalids.length()==0)
				{
					AuroraDbHelper dbHelper=new AuroraDbHelper(SURR_RESPONCE_TYPE2_PHOTOActivity.this);
					// One connection serves both writes; the finally block below closes it and the
					// helper on every path, including exceptions.
					SQLiteDatabase db= dbHelper.getReadableDatabase();
					try {
					//Saves Head
					boolean sv=ContactQueries.saveHeader(resultHead, db);
					// The survey result is written only after its header has been saved. The
					// activity finishes only on success, so the error alert stays on the open
					// screen.
					if(sv){
						// The cast is safe because hasImageDrawable has checked the type. Quality
						// 100 is the highest JPEG setting, and the compressed bytes rather than
						// the bitmap are what gets stored.
						Bitmap bitmap= ((BitmapDrawable)imageView.getDrawable()).getBitmap();
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] byteArrayImage = baos.toByteArray();
						formData.payload= byteArrayImage;
						// The label comes from the same txtValue field that onCreate fills when
						// editing an earlier answer.
						TextView txt = (TextView) findViewById(R.id.txtValue);
						formData.label=txt.getText().toString();
						
						VisitorDao.updateSurveyResult(formData, db);
						this.finish();
					}
					else{
						DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Cabecera no ah podido ser grabada" ,"Error");
					}
					} finally {
					db.close();
					dbHelper.close();
					}

				}
				else{
			
					DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Campos en la cabecera vacios: "+invalids,"Error");
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Error guardar: "+e.getMessage(),"Error");
		}
	}	
	

	/**
	 * Returns true only for a BitmapDrawable, the one kind saveImage can turn into bytes; with no
	 * image or another drawable type it shows a toast and returns false.
	 */
	public final boolean hasImageDrawable() {
		Boolean hasImg = false;

		Drawable myDrawable =  imageView.getDrawable();
		if (myDrawable ==null){
			DeviceUtils.showToast(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"No hay una imagen asociada aun, es nula la seleccion");

		}
		else{ 
			if ( !(myDrawable instanceof BitmapDrawable)){

				DeviceUtils.showToast(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"No hay una imagen asociada aun, no es procesable");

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
			// Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored;
			// an exception anywhere in this method ends in a single alert.
			if (RESULT_OK == resultCode) {		
				switch(requestCode)
				{
				case 0:
					previewCapturedImage();
					break;
				// The picked image is read through the content resolver and decoded at full size,
				// with no sampling. A missing file is only logged and leaves the view unchanged.
				case 1:
					Bitmap bitmap = null;
					InputStream input = null;
					try 
					{
						input = getContentResolver().openInputStream(data.getData());
						bitmap = BitmapFactory.decodeStream(input);
						imageView.setImageBitmap(bitmap);
					}
					catch (FileNotFoundException e) 
					{					
						e.printStackTrace();
					}
					finally
					{
						// The stream is closed whether or not decoding succeeded; a failure while
						// closing is only logged.
						if (input != null)
						{
							try 
							{
								input.close();
							} catch (IOException e)
							{							
								e.printStackTrace();
							}
						}
					}
					break;		

				}
			}
		}
		catch (Exception e)
		{
						e.printStackTrace();
						DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Error al capturar imagen: "+e.getMessage(),"Error");
		}
	}
	
	
	
	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.surr_responce_typedos_photo_layout);
		setTitle("Foto - Imagen");
		valueInput=(EditText) findViewById(R.id.txtValue);
		TextView txtsalesHeading = (TextView) findViewById(R.id.txtSURQUE_HEADING);
		imageView = (ImageView) findViewById(R.id.result);
		Intent caller=getIntent();
		Bundle b=caller.getExtras();
		formData=new ReceiptParcel();
		resultHead=b.getParcelable("com.syleza.aurorasfa.resulthead");
		// Must run after resultHead is read, because it copies header fields into formData; count
		// and type are set right after.
		transferryHead();
		formData.count=b.getInt("SURQUE_CODE");
		formData.type=b.getInt("SURRES_CODE");
		String sHeading=b.getString("SURQUE_HEADING");	
		if(sHeading==null || sHeading.length()==0)
			sHeading="Capture una fotografia o escoga una imgen";
		ImageButton imgMenu = (ImageButton)findViewById(R.id.imgMenu);
		registerForContextMenu(imgMenu);		
		txtsalesHeading.setText(sHeading);
		//Validacion de cabecera
		String invalids=ContactQueries.getMissingHeaderFields(resultHead);
		// Missing header fields only trigger a warning here; saveImage checks again and refuses to
		// save.
		if(invalids.length()!=0)
		{
			DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Campos en la cabecera vacios: "+invalids,"Error");
		}
		//Edicion de valor ya guardado
		String ID = b.getString("sCount");
		// An "sCount" extra that parses to a value above zero means a stored answer is being
		// edited, so its image and label are loaded.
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
				// decodeByteArray returns null for bytes that are not an image; the view then
				// stays empty, but the label is still filled.
				Bitmap bmp=BitmapFactory.decodeByteArray(b1, 0, b1.length);
				if(bmp!=null)
					imageView.setImageBitmap(bmp);
				EditText txt = (EditText) findViewById(R.id.txtValue);
				txt.setText(data.label);
				// Closed here on success; on an exception, closeResources receives the exception
				// together with both objects.
				db.close();
				dbHelper.close();

			}
			catch(Exception ex)
			{
				UtilHelper.closeResources(ex, db, dbHelper);
			}
		}
		
		imageView.setOnClickListener(new ActionClickListener3(this,5));
		DeviceUtils.syncOrientation(this);
		
		//Request permissions
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					0);
			onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, (int[])null);
			}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA},
					0);
			onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, (int[])null);
			}
		
	}
	
	
	/**
	 * Only request code 1 reaches the toast branches; on denial that branch calls onDestroy
	 * directly.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions,	
										   int[] grantResults) {
		switch (requestCode) {
		case 1: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Permission Granted
				DeviceUtils.showToast(this, this.getString(R.string.PERMISSION_GRANTEDText));

			} else {
				// Permission Denied
				DeviceUtils.showToast(this, this.getString(R.string.PERMISSION_DENIEDText));
				this.onDestroy();
			}
		}
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Sends choices from the imgMenu context menu to the options handler, so both menus, which
		// are inflated from the same resource, share one set of actions.
		return onOptionsItemSelected(item);
		
	};
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.surp_response_photo_menu, menu);
	}
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.surp_response_photo_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: a non-cancelable dialog asks whether to save, and the listeners
		// get the activity and a number they interpret themselves.
		if (keyCode == KeyEvent.KEYCODE_BACK){

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);

			dialog.setMessage("¿Desea guardar?");
			dialog.setTitle("Salir");
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton("Sí", new FinishDialogClickListener(this,2));
			dialog.setNegativeButton("No", new DialogActionClickListener(
					this, 3));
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
	        else if (id ==  R.id.actionSave) {
	        	this.saveImage();
	            return true;
	        }
			else if (id == R.id.actionPhoto) {
				takePhoto();
				return true;
			}
			else if (id == R.id.actionFile) {
				try 
				{
					Intent intent = new Intent();
				    intent.setType("image/*");
				    intent.setAction(Intent.ACTION_GET_CONTENT);
				    intent.addCategory(Intent.CATEGORY_OPENABLE);
				    startActivityForResult(intent, 1);
				}
				catch (Exception e)
				{		
					e.printStackTrace();
					DeviceUtils.showAlert(SURR_RESPONCE_TYPE2_PHOTOActivity.this,"Error al abrir ayuda de camara: "+e.getMessage()+":"+e, "Error");
				}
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
	private void transferryHead(){
		formData.code=resultHead.genentCode;
		formData.title=resultHead.gensubCode;
		formData.reference=resultHead.surrshDate;
		formData.note=resultHead.schconCode;
		formData.syncId=resultHead.surcatCode;
		formData.status=resultHead.headerCode;
		
	}

}
