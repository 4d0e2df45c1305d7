/*
 * Screen that pairs a reading typed by the user with a photo and stores both as one
 * DocumentRecord. The photo comes either from the camera, which writes to a file whose Uri is kept
 * in the static photoUri, or from a content picker. onActivityResult tells the two apart by
 * request code 0 or 1 and shows the decoded bitmap in imageView. saveRecord later reads that
 * bitmap back from the view, so a picture must be on screen before saving. The menu button, the
 * options menu and the context menu all end in handleMenuItem.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.ActivityExitListener;
import app.core.ContextMenuBuilder;
import app.core.DeviceUtils;

import app.listeners.DialogClickListener;
import app.listeners.LocationCallbackHandler;

import app.database.AuroraDbHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.sales.DocumentRecord;
import app.sales.ReaderStore;
import app.sales.ParcelableDocument;

public class SCHP_READER_PHOTOActivity extends Activity {
	/**
	 * Set from the launching intent's extras in onCreate; saveRecord copies its fields into the
	 * record, so saving without it ends in the catch there.
	 */
	public ParcelableDocument detail = null;
	public ImageView imageView;
	/**
	 * Static so the camera target outlives a recreated activity instance; it is also written to
	 * the saved-state bundle and read back only when this field is null.
	 */
	public static Uri photoUri;
	/**
	 * Only round-tripped through the saved-state bundle; nothing else on this screen reads it.
	 */
	public Parcelable savedState;

	// Dialogs
	public ContextMenuBuilder menuHelper = null;

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schp_reader_photo_layout);

		setTitle("Lectura");
		TextView txtMaxValue;
		txtMaxValue = findViewById(R.id.txtHEADING);
		imageView = findViewById(R.id.result);
		ImageButton mb = findViewById(R.id.imgMenu);
		ImageButton sb = findViewById(R.id.imgSave);

		// Any failure while reading extras or setting the heading is swallowed, which leaves
		// detail null.
		try {
			Bundle bundleDetail;
			if (getIntent().getExtras() != null) {
				bundleDetail = getIntent().getExtras();
				detail = bundleDetail.getParcelable("com.syleza.aurorasfa.detalle");
			}
			// Both the previous and the average reading are shown as the fixed text 0.
			txtMaxValue.setText("Lectura anterior:" + "0" + "\nLectura promedio:" + "0" + "\n");
		} catch (Exception e) {
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				capturePhotoSafely();
			}
		});

		// Registering the menu button lets the tap below open its context menu, which
		// onCreateContextMenu inflates.
		registerForContextMenu(mb);
		mb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
			}
		});

		sb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRecord();
			}
		});

		// Popup menu with the screen actions
		menuHelper = new ContextMenuBuilder(this, R.menu.surp_response_photo_menu);
		Resources res = getResources();
		// Each entry pairs a label, an icon and an action id; the ids are the ones dispatched in
		// handleMenuItem.
		menuHelper.addMenuItem(res, getString(R.string.menuBack), R.drawable.btn_menuback, R.id.actionBack);
		menuHelper.addMenuItem(res, getString(R.string.menuPhoto), R.drawable.btn_menuphoto, R.id.actionPhoto);
		menuHelper.addMenuItem(res, getString(R.string.menuFile), R.drawable.btn_menuphoto, R.id.actionFile);
		menuHelper.addMenuItem(res, getString(R.string.menuSave), R.drawable.btn_menusave, R.id.actionSave);
		menuHelper.listener = new LocationCallbackHandler(this);

	}

	/**
	 * Any exception from starting the camera, such as no app handling the capture intent, becomes
	 * an alert instead of a crash.
	 */
	public final void capturePhotoSafely() {
		try {
			capturePhoto();
		} catch (Exception ex) {
			DeviceUtils.showAlert(this, "Error guardar: " + ex.getMessage(), "Error");
		}
	}

	/**
	 * Single dispatcher for the options and context menus: it returns true for the four known ids
	 * and false otherwise, so callers can fall back.
	 */
	public final boolean handleMenuItem(int itemId) {
		if (itemId == R.id.actionBack) {
			finish();
			return true;
		}
		else if (itemId == R.id.actionSave) {
			saveRecord();
			return true;
		}
		else if (itemId == R.id.actionPhoto) {
			capturePhotoSafely();
			return true;
		}
		else if (itemId == R.id.actionFile) {
			try {
				// Launch browse capture intent, only for images
				Intent intent = new Intent();
				// Request code 1 routes the chosen content Uri to the picker branch of
				// onActivityResult.
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				// Start the Intent
				startActivityForResult(intent, 1);
			}
			catch (Exception ex) {
				DeviceUtils.showAlert(this, "Error guardar: " + ex.getMessage(), "Error");
			}
			return true;
		}
		return false;
	}

	public final void saveRecord() {
		try {
			TextView txtValue;
			boolean valid = true;

			txtValue = findViewById(R.id.txtValue);
			// An empty value field stops the save with an alert and leaves the screen open; text
			// made only of spaces still passes this check.
			if (txtValue.getText().toString().length() <= 0) {
				valid = false;
				DeviceUtils.showAlert(this, "El campo valor no puede ser vacio", "Error");
			}

			// The image is taken from whatever imageView currently shows; if its drawable is not a
			// BitmapDrawable, the cast throws and the outer catch reports it. JPEG at quality 100
			// keeps the most detail at the largest size.
			if (valid) {
				// Convert image to binary
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

				// Get document record instace
				DocumentRecord record = new DocumentRecord();

				// Parent table fields ...
				record.docId = detail.entityCode;
				record.name = detail.subentCode;
				record.path = detail.debtId;
				record.contactCode = detail.visitCode;
				record.checksum = "A";
				String docLine = detail.docLine;

				// Detail fields ...
				record.type = DeviceUtils.getIsoDateTimeUtc();
				record.content = bos.toByteArray();
				// The same text is stored twice: parsed into pageCount and kept unchanged in
				// mimeType.
				record.pageCount = DeviceUtils.parseIntSafe(txtValue.getText().toString());
				record.mimeType = txtValue.getText().toString();

				// Get database helper
				AuroraDbHelper sqlHelper = new AuroraDbHelper(this);
				// The finally block below closes both the database and the helper, even if
				// saveReading throws.
				SQLiteDatabase db = sqlHelper.getReadableDatabase();

				// After this attempt, whether or not it succeeded, the activity finishes; on
				// failure the alert is shown first with the static ReaderStore.errorLog text
				// appended.
				try {
					// Save local reading and photo 
					if (!ReaderStore.saveReading(record, db)) {
						DeviceUtils.showAlert(this, "Registro no ah podido ser grabado\n" + ReaderStore.errorLog, "Error");
					}
				}
				finally {
					// Free resources
					db.close();
					sqlHelper.close();
				}

				// Return to previous activity
				finish();
			}
		}
		catch (Exception ex) {
			DeviceUtils.showAlert(this, "Error guardar: " + ex.getMessage(), "Error");
		}
	}

	/**
	 * Get captured image bitmap by calling photo activity
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Only handle successful results
			if (resultCode != Activity.RESULT_OK)
				return;

			// Code 0 is the camera launched by capturePhoto, which wrote the image to photoUri
			// rather than returning it in data.
			if (requestCode == 0) {
				// requestCode = 0 means that this code is returned from camera intent
				try {
					if (photoUri == null) {
						DeviceUtils.showAlert(this, "Imagen capturada es nula", "Error");
						return;
					}
					// Try to get small image
					BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
					// inSampleSize 8 keeps every eighth pixel in each direction: a 4000x3000 photo
					// decodes to 500x375, about 1/64 of the memory.
					btmapOptions.inSampleSize = 8;
					Bitmap mBitmap = BitmapFactory.decodeFile(photoUri.getPath(), btmapOptions);

					imageView.setImageBitmap(mBitmap);
				} catch (NullPointerException e) {
					// A null pointer here is only logged, and the previous image stays shown.
					e.printStackTrace();
				}
			} else if (requestCode == 1) {
				// Get binaries from selected file
				if (data != null && data.getData() != null) {

					// Code 1 is the picker. The stream from the returned content Uri is decoded at
					// full size, so large files can raise OutOfMemoryError. That is caught
					// separately below because it is an Error, not an Exception.
					InputStream inStream = null;

					try {
						// Try to open selected file for binary read
						inStream = getContentResolver().openInputStream(data.getData());

						// Try to convert selected file to in-memory bitmap
						Bitmap bmp = BitmapFactory.decodeStream(inStream);

						// Assign bitmap to image control
						imageView.setImageBitmap(bmp);

					}
					catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					catch (OutOfMemoryError e) {
						DeviceUtils.showAlert(this, "Error al capturar imagen: " + e.getMessage(), "Error");
					}
					finally {
						// Closing in finally releases the stream after a success, a missing file
						// or a memory failure.
						if (inStream != null) {
							try {
								inStream.close();
							}
							catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			DeviceUtils.showAlert(this, "Error al capturar imagen: " + e.getMessage(), "Error");
		}
	}

	/**
	 * Launch camera application to capture image
	 */
	public final void capturePhoto() {
		// Get image capture intent from system
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Create storage directory on device sdcard
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hello Camera");

		// If base directory does not exists then create
		if (!mediaStorageDir.exists()) {
			// If the directory cannot be created, mediaStorageDir is set to null and no photo file
			// is chosen.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("Hello Camera", "Oops! Failed create " + "Hello Camera" + " directory");
				mediaStorageDir = null;
			}
		}

		File photofile = null;
		// The name uses local time to the second (IMG_yyyyMMdd_HHmmss.jpg), so two captures within
		// the same second target the same file.
		if (mediaStorageDir != null) {
			// Assign timestamp to file
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

			// Define photo file path and name
			photofile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		}

		// Start acquisition
		photoUri = Uri.fromFile(photofile);
		// The camera writes the full-size image to this file. Request code 0 sends the result to
		// the camera branch.
		// The camera app is handed a file:// address, which newer Android refuses under the default
		// VM policy; HLDM_ISSSTEPActivity relaxes it the same way.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(cameraIntent, 0);
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore state members from saved instance
		savedState = savedInstanceState.getParcelable("state");
		// The static field survives recreation within the same process, so the bundle copy is used
		// only after a restart has left it null.
		if (photoUri == null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Save stored state
		savedInstanceState.putParcelable("state", savedState);
		// photoUri is saved so that a camera result arriving after the activity is rebuilt can
		// still find the file.
		savedInstanceState.putParcelable("photoUri", photoUri);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not leave directly: a non-cancelable dialog asks whether to save, and the two
		// listeners, both created with code 4, decide what happens next.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("¿Desea guardar?");
			builder.setTitle("Salir");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setCancelable(false);
			builder.setPositiveButton("Sí", new DialogClickListener(this, 4));
			builder.setNegativeButton("No", new ActivityExitListener(this, 4));
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		// The dialog id is the menu resource id; any other id yields null.
		if (id == R.menu.surp_response_photo_menu) {
			return menuHelper.createDialog(getString(R.string.menuContact));
		}
		return null;
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Context selections are forwarded here so that both menus share handleMenuItem.
		return onOptionsItemSelected(item);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		return handleMenuItem(item.getItemId());
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.menuPopTitleGen));
		menu.setHeaderIcon(R.drawable.ic_menu_vert);
		getMenuInflater().inflate(R.menu.surp_response_photo_menu, menu);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.surp_response_photo_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
