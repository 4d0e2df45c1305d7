/*
 * Runs a full-screen drawing surface and returns the drawing to the calling activity as a
 * Base64-encoded JPEG string in the extra "filesign". Menu items set paintView's colorIndex,
 * strokeWidth or background color, or clear its paths. Another menu item opens an image picker,
 * and onActivityResult resolves the chosen image to a file path and uses it as the background. The
 * back key opens a confirm dialog instead of leaving, and that dialog's buttons are handled by
 * separate listener classes.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syleza.aurorasfa.R;

import app.codes.TextConcat;

import app.core.DeviceUtils;

import app.listeners.DialogActionClickListener;
import app.listeners.DialogClickHandler2;

import app.helpers.FingerPaintView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FingerPaint extends Activity {
	public FingerPaintView paintView;
	
	public static final int DEFAULT_VALUE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//llenar todo el display
		//window with the full layout
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN); 

       //this removes the action bar for this activity
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       //orientation
       DeviceUtils.syncOrientation(FingerPaint.this);
		// The view is created in code and set as the whole content, so paintView is the view that
		// saveImage captures.
		paintView = new FingerPaintView(this);	
		setContentView(paintView);
		paintView.setBackgroundColor(Color.WHITE);
		paintView.requestFocus();

		DeviceUtils.showToast(this,
				"Ingresa un traszado unsando los dedos o el stylus");

	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.paint_menu, menu);
		return true;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// if BACK key is pressed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showSaveFirstExitDialog();
			return true; // signifying we handled this
		} else
			return super.onKeyDown(keyCode, event);
	}

	


	private void showSaveFirstExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Desea guardar?");
		builder.setTitle(getString(R.string.exitText));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.yesText),
				new DialogActionClickListener(
						FingerPaint.this, 1));
		builder.setNegativeButton(getString(R.string.noText),
				 new DialogClickHandler2(FingerPaint.this, 0));
		builder.show();
	}

	

	/**
	 * Enables the drawing cache to get the view as a bitmap, then compresses it to JPEG at quality
	 * 80. The bytes are encoded with Base64.DEFAULT, which inserts line breaks. The string is put
	 * in the result intent and the activity finishes.
	 */
	public void saveImage(View v) {
		v.setDrawingCacheEnabled(true);
		Bitmap bm = v.getDrawingCache();
		@SuppressWarnings("deprecation")
		String sd_cards = Environment.getExternalStorageDirectory().toString();
		File dirFact = new File(TextConcat.concat(sd_cards, "/signdir"));
		dirFact.mkdirs();
		ByteArrayOutputStream baos=null;
		try {
			
			baos =  new ByteArrayOutputStream();
			 bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			 byte[] b = baos.toByteArray();
			 String filepath64=Base64.encodeToString(b, Base64.DEFAULT);
			 Intent resultIntent = new Intent();
			  resultIntent.putExtra("filesign", filepath64);
			 // When this activity is hosted inside a parent activity, the result is set on the
			 // parent; otherwise it is set on this activity.
			 if (this.getParent() == null) {
	                this.setResult(Activity.RESULT_OK, resultIntent);
	            } else {
	                this.getParent().setResult(Activity.RESULT_OK, resultIntent);
	            }
	            finish();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			DeviceUtils.showToast(
					FingerPaint.this,
					"Error devolver datos: " + ex.getMessage());
		} finally {
			// Runs whether or not encoding failed, so the cached bitmap is not kept after the
			// call.
			v.setDrawingCacheEnabled(false); // clear drawing cache
		}
		
	}



	/**
	 * Every branch, including an unmatched id, returns true, so no selection reaches the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		switch (item.getItemId()) {
		case R.id.itemSave:
			saveImage(paintView);
			return true;
		case R.id.clear_id:
			paintView.paths.clear();
			paintView.invalidate();
			return true;
		case R.id.p_white_id:
			// Pen items map white through black to colorIndex 0 to 7; the random item sets -1.
			paintView.colorIndex = 0;
			return true;
		case R.id.p_blue_id:
			paintView.colorIndex = 1;
			return true;
		case R.id.p_lblue_id:
			paintView.colorIndex = 2;
			return true;
		case R.id.p_green_id:
			paintView.colorIndex = 3;
			return true;
		case R.id.p_pink_id:
			paintView.colorIndex = 4;
			return true;
		case R.id.p_red_id:
			paintView.colorIndex = 5;
			return true;
		case R.id.p_yellow_id:
			paintView.colorIndex = 6;
			return true;
		case R.id.p_black_id:
			paintView.colorIndex = 7;
			return true;
		case R.id.p_random_id:
			paintView.colorIndex = -1;
			return true;
		case R.id.b_white_id:
			paintView
			.setBackgroundColor(Color.WHITE);
			return true;
		case R.id.b_blue_id:
			paintView
			.setBackgroundColor(Color.BLUE);
			return true;
		case R.id.b_lblue_id:
			paintView
			.setBackgroundColor(Color.CYAN);
			return true;
		case R.id.b_green_id:
			paintView
			.setBackgroundColor(Color.GREEN);
			return true;
		case R.id.b_pink_id:
			paintView
			.setBackgroundColor(Color.MAGENTA);
			return true;
		case R.id.b_red_id:
			paintView
			.setBackgroundColor(Color.RED);
			return true;
		case R.id.b_yellow_id:
			paintView
			.setBackgroundColor(Color.YELLOW);
			return true;
		case R.id.b_black_id:
			paintView
			.setBackgroundColor(Color.BLACK);
			return true;
		case R.id.b_custom_id:
			// Uses request code 1, though onActivityResult checks only the result code.
			Intent gallery = new Intent();
			gallery.addCategory(Intent.CATEGORY_OPENABLE);
			gallery.setType("image/*");
			gallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(gallery,
					"Select Picture"), 1);
			return true;
		case R.id.w_xsmall:
			// Stroke widths step by 5 from 0 for extra small to 20 for extra large.
			paintView.strokeWidth = 0;
			return true;
		case R.id.w_small:
			paintView.strokeWidth = 5;
			return true;
		case R.id.w_medium:
			paintView.strokeWidth = 10;
			return true;
		case R.id.w_large:
			paintView.strokeWidth = 15;
			return true;
		case R.id.w_xlarge:
			paintView.strokeWidth = 20;
			return true;
			
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Prefers the file path from the provider's DATA column. Without it, the URI path is used
		// and cut from its last "//" when it has one, so "/a//b/c.jpg" becomes "//b/c.jpg".
		if (resultCode == RESULT_OK) {

			Uri outURI = data.getData();

			String path = null;
			String providerPath = null;

			// try to retrieve the image using the data from the intent
			Cursor cursor = null;

			if (outURI != null)
				path = outURI.getPath();
			cursor = managedQuery(outURI, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);

			if (cursor != null) {
				// retrieve the path from the content-provider
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// getColumnIndex returns -1 when the column is absent, and the check avoids
				// reading it. moveToFirst fails on an empty cursor.
				if (column_index >= 0 && cursor.moveToFirst())
					providerPath = cursor.getString(column_index);
			}

			if (providerPath != null) {
				// load and set the image

				Log.d("FingerPaint", providerPath);
				path = providerPath;
				
			} else {
				// use the path as retrieved from the Intent

				if (path != null && path.contains("//")) {
					path = path.substring(path.lastIndexOf("//"));

					
				}
			}

			// Only a non-empty path is loaded; DEFAULT_VALUE is 0.
			if (path != null && path.length() > DEFAULT_VALUE) {
				Drawable image = Drawable.createFromPath(path);
				paintView.setBackgroundDrawable(image);
			}

		}
	}

	

}
