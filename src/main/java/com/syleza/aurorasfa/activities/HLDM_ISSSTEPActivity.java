/*
 * Lets the user attach one photo and a text observation to a help-ticket step and store them
 * locally, or view a stored one without editing. onCreate reads the ticket, task, entity and visit
 * codes plus coordinates from the intent extras; if a base64 image arrives, the screen switches to
 * read-only mode and hides saving. In edit mode the menu launches either the camera (request code
 * 0, writing to the static captureUri) or a content picker (request code 1), and onActivityResult
 * puts the decoded bitmap in mPhotoView. saveRecord then reads that bitmap back out of the view,
 * encodes it as base64 JPEG, inserts it with VisitorDao and finishes.
 */
package com.syleza.aurorasfa.activities;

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
import android.util.Base64;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.BitmapUtils;
import app.core.DeviceUtils;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.ConfirmDialogListener;
import app.listeners.FinishDialogClickListener;
import app.sales.ImageRecord;

import com.syleza.aurorasfa.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HLDM_ISSSTEPActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Set in onCreate when a base64 image is supplied; it blocks the save, photo and file actions,
	 * skips the photo click listener and makes Back finish without asking.
	 */
	public boolean isReadOnly=false;
	/**
	 * Static, so the target file chosen before the camera starts is shared by every instance of
	 * this activity and is read again by previewCapturedImage when the result comes back.
	 */
	public static Uri captureUri;
	public ImageButton mSaveButton;
	public EditText mInput;
	public ImageView mPhotoView;
	/**
	 * Coordinates come from the extras with 0 as default and are copied unchanged into the saved
	 * record.
	 */
	public double longitude=0;
	public double latitude=0;
    public Parcelable mListState=null;
	/**
	 * Ticket id from HLPISS_TICKET, or -1 when that extra is absent.
	 */
	public long ticket=0;
	/**
	 * Context codes copied from the extras, each defaulting to an empty string; imageData holds
	 * the file or base64 payload that decides read-only mode.
	 */
	public String itemCode,ticketType,subCode,entityCode,since,imageData,visitCode;
	
	/**
	 * Lanza el objeto camara y captura el evento
	 */
	public final void launchCamera() {
		// Without camera permission this branch only asks for it and returns without launching, so
		// the user must pick the photo action again once permission is granted.
		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
			String[] perms={android.Manifest.permission.CAMERA};
			ActivityCompat.requestPermissions(this, perms, 0);
			onRequestPermissionsResult(0, perms, null);
		}else{
			Intent i=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try{
				// A failure here is reported in an alert, and the null check below retries once;
				// an exception from that retry propagates to takePhoto's catch.
				captureUri=createImageUri();
			}catch(Exception ex){
				ex.printStackTrace();
				DeviceUtils.showAlert(this, "Error al tratar de Capturar Imagen URI: "+ex.getMessage()+":"+ex, "Error");
			}
			
			if(captureUri==null)
				captureUri=createImageUri();
				
		     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    	if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
				    DeviceUtils.showToast(this, getString(R.string.PERMISSION_DENIEDText)+"-"+getString(R.string.CameraText));
				    return;
		    	}
		    }
		    
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			// With EXTRA_OUTPUT the camera writes the full image to captureUri instead of
			// returning a thumbnail, which is why onActivityResult ignores the result intent for
			// code 0.
			i.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
			startActivityForResult(i, 0);
		}
	}

	/**
	 * Crea un URI para almacenar la imagen de forma temporal
	 * @return Uri creado
	 */
	public final Uri createImageUri(){
		File mediaStorageDir=null;
		File mediaFile=null;
		// Files go to a MyImages folder under the shared Pictures directory, named IMG_ plus a
		// yyyyMMdd_HHmmss timestamp and .jpg, so two captures within the same second get the same
		// name.
		mediaStorageDir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyImages");
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
            Log.d("MyImages", "Oops! Failed create MyImages directory");
        } else {
	        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
	        Date now=new Date();
	        String timeStamp=sdf.format(now);
        	mediaFile=new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        }
		return Uri.fromFile(mediaFile);
	}
	
	/**
	 * Tomar una foto en la intencion de crear una evidencia a registrar
	 */
	public final void takePhoto(){
		try{
			launchCamera();
		}catch(Exception ex){
			ex.printStackTrace();
			DeviceUtils.showAlert(this, "Error al tratar de Capturar Imagen: "+ex.getMessage()+":"+ex, "Error");
		}
		
	}

	/**
	 * Vista previa de la foto tomada
	 */
	public final void previewCapturedImage(){
		try{
			
			if(captureUri==null){
				DeviceUtils.showAlert(this, "Imagen cpturada es nula", "Error");
				return;
			}
			
			BitmapFactory.Options options=new BitmapFactory.Options();
			// A sample size of 8 decodes one eighth of each side, so a 4000x3000 capture becomes
			// 500x375 and needs one sixty-fourth of the pixel memory.
			options.inSampleSize=8;
			// getPath gives the filesystem path here because createImageUri builds a file Uri.
			String imagePath=captureUri.getPath();
			final Bitmap bitmap=BitmapFactory.decodeFile(imagePath, options);
			mPhotoView.setImageBitmap(bitmap);
		}catch(NullPointerException e){
			e.printStackTrace();
			DeviceUtils.showAlert(this, "Error en previewCapturedImage: "+e.getMessage(), "Error");
		}
	}
	
	/**
	 * Guarda el registro en SQLite persistiendo los datos de bd local
	 */
	public final void saveRecord() {
		try{
			// hasImage shows its own toast when nothing usable is displayed, so saving stops there
			// without an alert.
			if(hasImage()){
				ImageRecord record=new ImageRecord();
				final AuroraDbHelper dbHelper=new AuroraDbHelper(this);
				final SQLiteDatabase db=dbHelper.getReadableDatabase();
				
				// The image is taken back from the view, so a camera capture is stored at its 1/8
				// preview scale while a picked file is stored at its full decoded size.
				final Bitmap bitMap=((BitmapDrawable) mPhotoView.getDrawable()).getBitmap();
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				// JPEG at quality 80, then Base64.DEFAULT, which wraps the encoded text into lines
				// of 76 characters.
				bitMap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				byte[] imageAsBytes=baos.toByteArray();
				String encodedImage=Base64.encodeToString(imageAsBytes,Base64.DEFAULT);
				record.ticket=ticket;
				record.base64=encodedImage;
				record.taskCode=itemCode;
				record.issueType=ticketType;
				record.since=since;
				// dateTime is the moment of saving, while since is passed through unchanged from
				// the caller's extras.
				record.dateTime=DeviceUtils.getIsoDateTime();
				record.entityCode=entityCode;
				record.subEntityCode=subCode;
				record.visitCode=visitCode;
				record.observation=mInput.getText().toString();
				record.latitude=latitude;
				record.longitude=longitude;
				record.status="A";
				
				VisitorDao.insertIssueDetailStep(record, db);
				
				db.close();
				dbHelper.close();
				// finish runs only after the insert returns; any exception is caught below and
				// keeps the screen open with an alert.
				finish();
			}
		} catch(Exception e){
			e.printStackTrace();
			DeviceUtils.showAlert(this, "Error guardar: "+e.getMessage(), "Error");
		}
	}
	
	/**
	 * Returns true only for a BitmapDrawable, the one type saveRecord can cast and pull a bitmap
	 * from; an empty view or any other drawable shows a toast and returns false.
	 */
	public final boolean hasImage(){
		Drawable dr=mPhotoView.getDrawable();
		if(dr==null){
			DeviceUtils.showToast(this, "No hay una imagen asociada aun, es nula la seleccion");
			return false;
		}
		
		if(!(dr instanceof BitmapDrawable)){
			DeviceUtils.showToast(this,"No hay una imagen asociada aun, no es procesable");
			return false;
		}
		
		return true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled or failed results leave the current image in place.
			if(RESULT_OK==resultCode){
				if(requestCode==0){
					previewCapturedImage();
				}else if(requestCode==1){
					Bitmap bp=null;
					InputStream is=null;
					try{
						// A picked image is decoded at full size from the content stream; a
						// missing file is only logged, and the finally block closes the stream
						// whenever it was opened.
						is=getContentResolver().openInputStream(data.getData());
						bp=BitmapFactory.decodeStream(is);
						mPhotoView.setImageBitmap(bp);
					}catch(FileNotFoundException e){
						e.printStackTrace();
					}finally{
						if(is!=null){
							try{
								is.close();
							}catch(IOException e){
								e.printStackTrace();
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			DeviceUtils.showAlert(this, "Error al capturar imagen: "+e.getMessage(), "Error");
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, so this call must stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hldp_issstep_layout);
		setTitle("Foto - Imagen");
		mInput=(EditText)findViewById(R.id.txtValue);
		mPhotoView=(ImageView)findViewById(R.id.result);
		Bundle b=getIntent().getExtras();
		latitude=b.getDouble("latitude",0);
		longitude=b.getDouble("longitude",0);
		ImageButton m=(ImageButton)findViewById(R.id.imgMenu);
		mSaveButton=(ImageButton)findViewById(R.id.imgSave);
		mSaveButton.setOnClickListener(new ClickDispatcher(this,6));
		
		registerForContextMenu(m);
		ticket=b.getLong("HLPISS_TICKET",-1);
		itemCode=b.getString("HLPITK_CODE","");
		ticketType=b.getString("HLPIST_TYPE", "");
		since=b.getString("HLPSTK_SINCE", "");
		entityCode=b.getString("GENENT_CODE", "");
		subCode=b.getString("GENSUB_CODE", "");
		visitCode=b.getString("SCHVIS_CODE","");
		imageData=b.getString("file","");
		
		// An empty file extra means the screen may be opening an existing record: if base64 is
		// present, its observation is shown disabled and its image is decoded for viewing.
		if(imageData==null || imageData.length()<=0){
			imageData=b.getString("base64","");
			if(imageData!=null && imageData.length()>0){
				mInput.setText(b.getString("observ", ""));
				mInput.setEnabled(false);
				byte[] iba=Base64.decode(imageData,Base64.DEFAULT);
				Bitmap dig=BitmapFactory.decodeByteArray(iba, 0, iba.length);
				// Images wider or taller than 250 pixels go through BitmapUtils.scaleBitmap, and
				// the original is recycled right after to free its pixels.
				if(dig.getWidth()>250 || dig.getHeight()>250){
					 Bitmap src=dig;
					 dig=BitmapUtils.scaleBitmap(src);
					 src.recycle();
				}
				mPhotoView.setImageBitmap(dig);
				isReadOnly=true;
				mSaveButton.setVisibility(View.GONE);
			}
		}
		mPhotoView.setVisibility(View.VISIBLE);
		// Only editable screens react to taps on the photo.
		if(!isReadOnly)
			mPhotoView.setOnClickListener(new ActionClickListener(this,5));
		DeviceUtils.syncOrientation(this);
		
		// Storage and camera permissions are both requested up front, each with request code 0.
		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
			String[] perms={android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions(this, perms, 0);
			onRequestPermissionsResult(0,perms,null);
		}
		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
			String[] perms={android.Manifest.permission.CAMERA};
			ActivityCompat.requestPermissions(this, perms, 0);
			onRequestPermissionsResult(0,perms,null);
		}
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inf=getMenuInflater();
		inf.inflate(R.menu.surp_response_photo_menu,menu);
	}
	
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Context-menu choices reuse the options-menu handling, so both menus share one set of
		// actions.
		return onOptionsItemSelected(item);
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.surp_response_photo_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onKeyDown(int keyCode,KeyEvent event) {
		// Returning true consumes Back, so in edit mode the activity stays open while the
		// non-cancelable dialog waits for Yes or No.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(!isReadOnly){
				final AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
				alertDialog.setMessage("¿Desea guardar?");
				alertDialog.setTitle("Salir");
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("Sí", new ConfirmDialogListener(this,1));
				alertDialog.setNegativeButton("No", new FinishDialogClickListener(this,0));
				alertDialog.show();
				return true;
			}else{
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id=item.getItemId();
		// In read-only mode the save, photo and file items do nothing but still report the event
		// as handled.
		if(id==R.id.actionBack){
			finish();
			return true;
		}else if(id==R.id.actionSave){
			if(!isReadOnly)
				saveRecord();
			return true;
		}else if(id==R.id.actionPhoto){
			if(!isReadOnly)
				takePhoto();
			return true;
		}else if(id==R.id.actionFile){
			if(!isReadOnly){
				try{
			    	Intent in=new Intent();
			    	in.setType("image/*");
					in.setAction(Intent.ACTION_GET_CONTENT);
					in.addCategory(Intent.CATEGORY_OPENABLE);
					// Request code 1 routes the chosen content Uri to the stream branch of
					// onActivityResult.
					startActivityForResult(in, 1);
				}catch(Exception ex){
					ex.printStackTrace();
					DeviceUtils.showAlert(this, "Error al abrir ayuda de camara: "+ex.getMessage()+":"+ex,"Error");
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
    }
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		// Only request code 1 is acted on; a denial there shows a toast and calls onDestroy
		// directly.
		if(requestCode==1){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				DeviceUtils.showToast(this, getString(R.string.PERMISSION_GRANTEDText));
				return;
			}
			DeviceUtils.showToast(this, getString(R.string.PERMISSION_DENIEDText));
			this.onDestroy();
		}
	}

	@Override
	public final void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// The parcelable is carried across recreation under the key state.
		mListState=state.getParcelable("state");
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("state", mListState);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
	}
}
