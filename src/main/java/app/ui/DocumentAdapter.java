/*
 * Lists document records from a database cursor, shows each row's name and download URL with an
 * icon telling whether the file is already stored locally, and downloads and opens a document when
 * its button is tapped. The constructor derives the server base from the saved service path and
 * picks the storage root. getView pulls rows through getItem into the holder array, and the row
 * button starts a DocumentDownloadTask that writes under basePath/DOCUMENTOS_SFA/ownerCode and
 * then opens the file. basePath and usedFallbackPath are static, so all adapters and tasks share
 * them, and a fallback chosen by one download redirects later rows and downloads to the default
 * path.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.codes.AppStorage;
import app.core.DeviceUtils;
import app.sales.CodeNameHolder;

public final class DocumentAdapter extends BaseAdapter {
	public final Context context;
	public final Cursor cursor;
	/**
	 * The row count is read once here and also sizes the holder array, so rows added to the cursor
	 * later are not listed.
	 */
	public final int count;
	/**
	 * One holder per cursor row: code is the display name and name is the full download URL built
	 * from the server base.
	 */
	public CodeNameHolder[] items;
	/**
	 * Stays empty when the saved path has too few segments, in which case the row URLs are just
	 * the stored relative paths.
	 */
	public String serverBase = "";
	public String ownerCode = "";
	/**
	 * Set by a download task once it had to fall back to the default storage path, after which
	 * getView checks files under that path; nothing in this code clears it.
	 */
	public static boolean usedFallbackPath;
	/**
	 * Shared root for local copies, reset by each constructor and possibly switched to the default
	 * path by a download task.
	 */
	public static String basePath = "";

	/**
	 * ownerCode names the subfolder under DOCUMENTOS_SFA where this list's documents are stored
	 * and looked for.
	 */
	public DocumentAdapter(Context context, Cursor cursor, String ownerCode) {
		this.context = context;
		this.cursor = cursor;
		this.count = cursor.getCount();
		this.items = new CodeNameHolder[this.count];
		this.ownerCode = ownerCode;

		String path = context.getSharedPreferences("APP_DATA",
				Context.MODE_PRIVATE).getString("WS_PATH", "");

		// Keeps scheme, host and first path segment of the service URL
		try {
			String[] split = path.split("/");
			this.serverBase = split[0] + "//" + split[2] + "/" + split[3];
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses the default path when AppStorage reports no storage, otherwise the storage path it
		// returns.
		if (!AppStorage.isStorageAvailable()) {
			basePath = AppStorage.defaultPath;
		} else {
			basePath = AppStorage.getStoragePath();
		}
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Ignores position and returns the whole holder array. Because the cursor only moves forward,
	 * the first call fills the slots and later calls find no rows left and return the array
	 * unchanged; an exception stops the fill and leaves the remaining slots null.
	 */
	@Override
	public Object getItem(int position) {
		int i = 0;
		int size = this.items.length;

		// Fills the holders from the rows the cursor has not yet passed
		try {
			while (this.cursor.moveToNext()) {
				if (i >= size)
					break;

				this.items[i] = new CodeNameHolder();

				String name = this.cursor.getString(this.cursor
						.getColumnIndex("INVIDO_TAG"));

				// An empty tag falls back to the file name column; a null tag throws, which ends
				// the fill at this row.
				if (name.length() == 0) {
					name = this.cursor.getString(this.cursor
							.getColumnIndex("INVIDO_FNAME"));
					this.items[i].code = name;
				} else {
					this.items[i].code = name;
				}

				// Tildes are stripped and the rest is appended to the server base, so a stored
				// path such as ~/docs/a.pdf becomes serverBase followed by /docs/a.pdf.
				String dbPath = this.cursor.getString(this.cursor
						.getColumnIndex("INVIDO_WPATH")).replace("~", "");

				this.items[i].name = this.serverBase + dbPath;
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this.items;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			final DocumentViewHolder viewHolder;
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (view == null) {
				viewHolder = new DocumentViewHolder();
				view = inflater.inflate(R.layout.row_item_doc, null);

				viewHolder.nameView = (TextView) view
						.findViewById(R.id.lblINVIDO_FNAME);
				viewHolder.pathView = (TextView) view
						.findViewById(R.id.lblINVIDO_WPATH);
				viewHolder.downloadButton = (ImageButton) view
						.findViewById(R.id.btnDownloadDoc);

				view.setTag(viewHolder);
			} else {
				viewHolder = (DocumentViewHolder) view.getTag();
			}

			// The listener reads the URL text at click time, so a recycled row downloads whatever
			// it shows then; the file name passed along is the URL's last segment.
			viewHolder.downloadButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String url = viewHolder.pathView.getText()
										.toString();

								new DocumentDownloadTask()
										.execute(new String[] {
												url,
												DocumentAdapter
														.getFileNameFromUrl(url) });
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			// The loop below reads items[0] through items[position], so a null slot in that range
			// throws and leaves the row with whatever text it already had.
			this.items = (CodeNameHolder[]) getItem(position);
			int totalCount = position + 1;
			String path = "";

			// Binds every row up to this position; the last one stays shown
			for (int i = 0; i < totalCount; i++) {
				viewHolder.nameView.setText(DeviceUtils
						.toStringSafe(this.items[i].code));
				viewHolder.pathView.setText(DeviceUtils
						.toStringSafe(this.items[i].name));

				path = viewHolder.pathView.getText().toString();

				File localFile = null;
				String fileName = DocumentAdapter.getFileNameFromUrl(path);

				// Once a download has fallen back, local files are looked for under the default
				// path instead.
				if (DocumentAdapter.usedFallbackPath) {
					basePath = AppStorage.defaultPath;
				}

				// This is the same layout the download task writes to, so the save icon appears
				// exactly when a file with this name is already there.
				String filePath = basePath + "/" + "DOCUMENTOS_SFA" + "/"
						+ this.ownerCode + "/" + fileName;

				boolean exists = false;

				try {
					localFile = new File(filePath);
					exists = localFile.exists();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (exists) {
					viewHolder.downloadButton
							.setImageResource(R.drawable.btn_menusave);
				} else {
					viewHolder.downloadButton
							.setImageResource(R.drawable.ic_menu_download);
				}
			}

			path = viewHolder.pathView.getText().toString();
			// After the loop the path text is the current row's URL, which is what checkExtension
			// receives.
			checkExtension(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Splits on dots and compares the last piece, which is the whole path when there is no dot;
	 * throw null raises a NullPointerException for each listed extension, and nothing is returned
	 * or changed.
	 */
	public void checkExtension(String path) {
		// Every known extension throws; the exception is caught and logged below
		try {
			String[] split = path.split("\\.");
			String ext = split[split.length - 1].trim();

			if (ext.equals("pdf")) {
				throw null;
			}
			if (ext.equals("doc") || ext.equals("docx")) {
				throw null;
			}
			if (ext.equals("xls") || ext.equals("xlsx")) {
				throw null;
			}
			if (ext.equals("ppt") || ext.equals("pptx")) {
				throw null;
			}
			if (ext.equals("mp4")) {
				throw null;
			}
			if (ext.equals("mp3")) {
				throw null;
			}
			if (ext.equals("jpg") || ext.equals("jpeg")) {
				throw null;
			}
			if (ext.equals("png")) {
				throw null;
			}
			if (ext.equals("gif")) {
				throw null;
			}
			if (ext.equals("mpp")) {
				throw null;
			}
			if (ext.equals("xml")) {
				throw null;
			}
			if (ext.equals("null") || ext.equals("")) {
				throw null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text after the last slash, for example a.pdf from .../docs/a.pdf; String.split
	 * drops trailing empty pieces, so a URL ending in a slash gives the segment before it.
	 */
	private static String getFileNameFromUrl(String url) {
		try {
			String[] split = url.split("/");
			return split[split.length - 1];
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The three storage flags record why storage was unusable, so onPostExecute can choose which
	 * alert to show.
	 */
	public final class DocumentDownloadTask extends AsyncTask<String, Integer, Object> {
		public ProgressDialog progressDialog;
		public boolean storageMissing = false;
		public boolean storageCorrupt = false;
		public boolean storageReadOnly = false;
		public String fileName = "";

		@Override
		public void onPreExecute() {
			// Shows a spinner on the UI thread before the background work starts; onPostExecute
			// dismisses it.
			this.progressDialog = new ProgressDialog(DocumentAdapter.this.context);

			this.progressDialog.setTitle("Descarga de documentos");
			this.progressDialog.setMessage("Descargando");
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			this.progressDialog.show();
		}

		@Override
		public Object doInBackground(String... params) {
			try {
				// params[0] is the document URL and params[1] its file name.
				this.fileName = params[1];

				File baseDir = new File(basePath);

				// An unreadable storage root is reported as missing storage without touching the
				// network.
				if (!baseDir.canRead()) {
					this.storageMissing = true;
					return false;
				}

				File targetDir = new File(baseDir.getAbsolutePath() + "/"
						+ "DOCUMENTOS_SFA" + "/" + DocumentAdapter.this.ownerCode);

				// Falls back to the default path when the folder cannot be created
				if (!targetDir.exists()) {
					// The folder counts as ready only if mkdirs succeeds and the result is a
					// directory; otherwise the root switches to the default path for this task
					// and, through the static fields, for later rows and downloads.
					if (!(targetDir.mkdirs() && targetDir.isDirectory())) {
						basePath = AppStorage.defaultPath;

						new File(basePath + "/" + "DOCUMENTOS_SFA" + "/"
								+ DocumentAdapter.this.ownerCode).mkdirs();
						DocumentAdapter.usedFallbackPath = true;
					}
				}

				// The compared strings are the values of Environment.MEDIA_REMOVED,
				// MEDIA_UNMOUNTABLE and MEDIA_MOUNTED_READ_ONLY; any other state, mounted
				// included, is treated as writable.
				String state = Environment.getExternalStorageState();
				boolean writable = true;

				if ("removed".equals(state)) {
					this.storageMissing = true;
					writable = false;
				} else if ("unmountable".equals(state)) {
					this.storageCorrupt = true;
					writable = false;
				} else if ("mounted_ro".equals(state)) {
					this.storageReadOnly = true;
					writable = false;
				}

				// Downloads the document (params[0]) into the item's folder, over any copy there.
				if (writable) {
					File file = new File(basePath + "/" + "DOCUMENTOS_SFA" + "/"
							+ DocumentAdapter.this.ownerCode + "/" + this.fileName);
					// For HTTP error responses getInputStream throws, and the outer catch turns
					// that into a false result.
					HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
					try {
						InputStream in = connection.getInputStream();
						OutputStream out = new FileOutputStream(file);
						boolean complete = false;
						try {
							byte[] buffer = new byte[8192];
							int n;
							// read returns -1 at the end of the stream, which ends the copy.
							while ((n = in.read(buffer)) > 0) {
								out.write(buffer, 0, n);
							}
							complete = true;
						} finally {
							out.close();
							in.close();
							// A copy cut short by an exception deletes the partial file, so
							// getView will not show it as saved; the exception then reaches the
							// outer catch.
							if (!complete) {
								file.delete();
							}
						}
					} finally {
						connection.disconnect();
					}
				}

				// Autoboxed to a Boolean, which onPostExecute casts back.
				return writable;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public void onPostExecute(Object writable) {
			// When the catch block returns false, no flag is set, so a general alert is shown.
			if (!((Boolean) writable).booleanValue()) {
				if (!this.storageMissing && !this.storageCorrupt && !this.storageReadOnly) {
					DeviceUtils.showAlert(DocumentAdapter.this.context,
							"No se pudo descargar el documento", "Error");
				}

				// At most one flag is set per run: the unreadable-root return and each branch of
				// the state check set a single flag.
				if (this.storageMissing) {
					DeviceUtils.showAlert(DocumentAdapter.this.context,
							"El dispositivo no tiene tarjeta SD", "Error");
				}

				if (this.storageCorrupt) {
					DeviceUtils
							.showAlert(
									DocumentAdapter.this.context,
									"El sistema de archivos del dispositivo esta corrupto",
									"Error");
				}

				if (this.storageReadOnly) {
					DeviceUtils
							.showAlert(
									DocumentAdapter.this.context,
									"La tarjeta SD es de solo lectura, no se pudo descargar documentos",
									"Error");
				}
			} else {
				// The path is rebuilt from basePath as it is now, which matches where
				// doInBackground wrote even after a fallback.
				String name = this.fileName;

				try {
					File file = new File(basePath + "/" + "DOCUMENTOS_SFA" + "/"
							+ DocumentAdapter.this.ownerCode + "/" + name);

					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					// The MIME type comes from the file extension and may be null when MimeTypeMap
					// does not know it.
					viewIntent.setDataAndType(Uri.fromFile(file),
							getMimeType(file.getAbsolutePath()));

					// A chooser lets the user pick the viewer; the ActivityNotFoundException catch
					// covers the case where no app handles this type.
					DocumentAdapter.this.context.startActivity(Intent
							.createChooser(viewIntent, "Abrir archivo"));
				} catch (ActivityNotFoundException e) {
					DeviceUtils
							.showAlert(
									DocumentAdapter.this.context,
									("No se encontro una aplicacion para poder abrir este archivo.\n" + "Por favor instale la aplicacion desde el Play Store."),
									"Mensaje");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The dialog shown in onPreExecute is dismissed here after the alert or the viewer
			// launch.
			this.progressDialog.dismiss();
		}

		/**
		 * Takes the text after the last dot and asks Android's MimeTypeMap for its type, which is
		 * null for an unknown extension; a path without a dot is looked up whole.
		 */
		public String getMimeType(String path) {
			try {
				String[] parts = path.split("\\.");
				String extension = parts[parts.length - 1];

				if (extension == null) {
					return null;
				}

				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

				return mimeTypeMap.getMimeTypeFromExtension(extension);
			} catch (Exception e) {
				e.printStackTrace();
				DeviceUtils
						.showAlert(
								DocumentAdapter.this.context,
								"La extension del archivo es desconocida, no se puede abrir",
								"Error");
				return null;
			}
		}
	}

	/**
	 * Kept on the row's tag so that recycled rows skip the findViewById lookups.
	 */
	public static final class DocumentViewHolder {
		public TextView nameView;
		public TextView pathView;
		public ImageButton downloadButton;
	}
}
