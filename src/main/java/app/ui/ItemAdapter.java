/*
 * Shows a single inventory item, found by its two codes, as a one-row list with its code, name,
 * feature, price, stock and a thumbnail. The constructor loads the item and an optional provider
 * link. getView binds the row and picks the image from a cached file, the item's embedded bytes,
 * or a download started by loadRemoteImage. Downloaded and embedded images are saved as square
 * files sized to the shorter screen side, and showItemPopup shows the full image in a dialog.
 * imagePath is shared state that each of these paths rewrites.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.BitmapUtils;
import app.core.DeviceUtils;
import app.database.DismissClickListener;
import app.helpers.TrackingHelper;
import app.listeners.ClickActionHandler;
import app.queries.SqlQueryHelper;
import app.sales.InventoryItem;
import app.sales.ItemQuery;
import app.sync.SyncManager;

import java.io.File;
import java.util.Locale;

public final class ItemAdapter extends BaseAdapter {
	public final Context ctx;
	/**
	 * Set to 1 in the constructor, so the list always has exactly one row, backed by item.
	 */
	public final int count;

	public static final int DEFAULT_TYPE = 0;
	/**
	 * Path of the item's image file in the app directory; getView, loadRemoteImage and
	 * showItemPopup each overwrite it with the path they build or the one the save returns.
	 */
	public String imagePath = "";

	/**
	 * Caches a row's views and the data the image loading needs, so recycled rows skip the view
	 * lookups.
	 */
	public static final class ItemHolder {
		public TextView codigo_Item;
		public TextView nombre_Item;
		public TextView feature_Item;
		public TextView precio_Label;

		public TextView precio_Item;
		public TextView stock_Item;
		public ProgressBar progressBar;
		public InventoryItem item;
		public ImageButton image_Item;
		/**
		 * Side in pixels of the square thumbnail; getView sets it before any image is scaled to
		 * it.
		 */
		public int width;
	}

	/**
	 * The one item shown; set by the constructor and replaced by selectItem.
	 */
	public InventoryItem item;


	/**
	 * Downloads holder.item.url on a background task and puts the result in the thumbnail; nothing
	 * starts unless the URL is longer than 5 characters.
	 */
	public void loadRemoteImage(final ItemHolder holder) {
		if (holder.item.url != null && holder.item.url.length() > 5) {
			new AsyncTask<String, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					Bitmap image = null;
					try {
						// Fetches only when the device reports a connection; any failure leaves
						// the result null, so onPostExecute only hides the progress bar.
						if (DeviceUtils.isNetworkConnected(ctx)) {
							image = BitmapUtils.downloadBitmap(params[0]);
						}
					} catch (Exception e) {
					}
					return image;
				}

				// Runs on the UI thread: scales the download to the thumbnail square, then saves a
				// second copy sized to the shorter screen side so later binds can load it from
				// disk.
				protected void onPostExecute(Bitmap result) {
					try {
						if (result != null) {
							final Bitmap newImage = Bitmap.createScaledBitmap(result,
									holder.width,
									holder.width,
									true);
							holder.image_Item.setImageBitmap(newImage);
							final String imgFileName = TrackingHelper.buildImageFileName(holder.item.genentCode, holder.item.itemCode);
							final Point outSize = DeviceUtils.getScreenSize(ctx);
							// Use a square with the shorter screen side
							if (outSize.x > outSize.y) {
								outSize.x = outSize.y;
							} else {
								outSize.y = outSize.x;
							}
							// On a 1080x1920 screen both sides become 1080, so the saved file is
							// 1080x1080.
							final Bitmap imageFull = Bitmap.createScaledBitmap(result, outSize.x, outSize.y, true);
							String path = SyncManager.getAppDirPath(ctx);
							// imagePath takes whatever saveBitmap returns for the saved file.
							imagePath = BitmapUtils.saveBitmap(imageFull, path, imgFileName);
						}
						// The progress bar is hidden whether or not a bitmap arrived, and also
						// when scaling or saving throws.
						holder.progressBar.setVisibility(View.GONE);
					} catch (Exception e) {
						holder.progressBar.setVisibility(View.GONE);
					}
				}

				// Before the download, shows the progress bar and any already cached file, so the
				// thumbnail is filled while waiting; this file name is built from the adapter's
				// item codes.
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					holder.progressBar.setVisibility(View.VISIBLE);
					DeviceUtils.ensureNetwork(ctx);
					try {
						imagePath = SyncManager.getAppDirPath(ctx) + File.separator +
								TrackingHelper.buildImageFileName(item.genentCode,
										item.itemCode);
						File fCheck = new File(imagePath);
						if (fCheck.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
							final Bitmap newImage = Bitmap.createScaledBitmap(bitmap,
									holder.width,
									holder.width,
									true);
							holder.image_Item.setImageBitmap(newImage);
						}
					} catch (Exception e) {
					}
				}

				// A cancelled task still hides the progress bar.
				@Override
				protected void onCancelled() {
					super.onCancelled();
					holder.progressBar.setVisibility(View.GONE);

				}
			}.execute(holder.item.url);
		}
	}

	/**
	 * Provider page for the item, built in the constructor and left empty unless the configured
	 * URL is a valid HTTP URL; getView uses it in place of a missing item URL.
	 */
	public String redirectionUrl = "";

	/**
	 * Starts with a placeholder item so the row has a name if the lookup fails; if the lookup or
	 * the parameter read throws, the current item's name becomes the exception message.
	 */
	public ItemAdapter(final Context ctx,
					   final SQLiteDatabase db,
					   final String genent_code,
					   final String invitm_code) {
		super();
		this.ctx = ctx;
		count = 1;
		this.item = new InventoryItem();
		this.item.name = "No encontrado";
		try {
			this.item = ItemQuery.findItem(db, genent_code, invitm_code);
			final String providerUrl = SqlQueryHelper.getStringParameter("SCH_ITEMPROV_URL", db).trim();
			if (providerUrl.length() > 0 && DeviceUtils.isValidHttpUrl(providerUrl)) {
				redirectionUrl = providerUrl + "?GENENT_CODE=" +
						genent_code + "&INVITM_CODE=" + invitm_code;
			}
		} catch (Exception e) {

			e.printStackTrace();
			this.item.name = e.getMessage();
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebinds the tagged holder to the adapter's item, then in a second step sizes and loads the
	 * thumbnail; a failure in the first step returns the row as it is, and a failure in the second
	 * is ignored.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemHolder holder;
		try {
			final LayoutInflater inflater = (LayoutInflater) ctx.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.invm_items_basicinfo_row, null);

				holder.codigo_Item = ((TextView) convertView.findViewById(R.id.codigo_Item));
				holder.nombre_Item = ((TextView) convertView.findViewById(R.id.nombreItem));
				holder.feature_Item = ((TextView) convertView.findViewById(R.id.feature_Item));

				final TextView numerodocu =
						((TextView) convertView.findViewById(R.id.lblnumDoc));
				holder.precio_Label =
						((TextView) convertView.findViewById(R.id.precioItemLabel));

				holder.precio_Item = ((TextView) convertView.findViewById(R.id.precioItem));

				holder.stock_Item = ((TextView) convertView.findViewById(R.id.stockItem));
				holder.image_Item = ((ImageButton) convertView.findViewById(R.id.btnItemDetail));
				holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.progressIndeter));

				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.item = this.item;

			// Listeners are recreated on every bind so they refer to the current holder; 4 is the
			// action code handed to ClickActionHandler.
			holder.image_Item.setOnClickListener(new ClickActionHandler(this, holder, 4));

			holder.image_Item.setOnLongClickListener(
					new ItemLongClickListener(this, holder));

			holder.codigo_Item.setText(DeviceUtils.toStringSafe(holder.item.itemCode));
			holder.nombre_Item.setText(DeviceUtils.toStringSafe(holder.item.name));
			// A null or blank feature hides its field; otherwise the field shows the trimmed text.
			if (holder.item.feature == null ||
					DeviceUtils.toStringSafe(
							holder.item.feature
					).trim().length() <= 0) {
				holder.feature_Item.setVisibility(View.GONE);
			} else {
				holder.feature_Item.setText(
						DeviceUtils.toStringSafe(
								holder.item.feature.trim()
						)
				);
			}
			// A price of zero or less hides both the price and its label; US locale keeps a dot as
			// separator, e.g. 12.5 shows as 12.50.
			if (holder.item.price > 0) {
				holder.precio_Item.setText(String.format(Locale.US, "%.2f", holder.item.price));
			} else {
				holder.precio_Item.setVisibility(View.GONE);
				holder.precio_Label.setVisibility(View.GONE);
			}
			holder.stock_Item.setText(String.format(Locale.US, "%.2f", holder.item.stock));
			// The no-image drawable is set first and stays until one of the image sources below
			// replaces it.
			holder.image_Item.setImageResource(R.drawable.item_noimg);
		} catch (Exception e) {
			e.printStackTrace();
			return convertView;
		}
		try {
			// The thumbnail side is the smaller of a third of the screen width and a fifth of its
			// height: on 1080x1920 that is min(360, 384) = 360.
			holder.width = DeviceUtils.getScreenWidth(ctx) / 3;
			final int height = DeviceUtils.getScreenHeight(ctx) / 5;

			if (height < holder.width) {
				holder.width = height;
			}

			// A previously saved file is shown first; embedded bytes below replace it.
			imagePath = SyncManager.getAppDirPath(ctx) + File.separator +
					TrackingHelper.buildImageFileName(holder.item.genentCode,
							holder.item.itemCode);
			File fCheck = new File(imagePath);
			if (fCheck.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				final Bitmap newImage = Bitmap.createScaledBitmap(bitmap,
						holder.width,
						holder.width,
						true);
				holder.image_Item.setImageBitmap(newImage);
			}

			// An item URL shorter than 8 characters after trimming is replaced by the provider
			// link, so the download below can use that page.
			if (( holder.item.url == null || holder.item.url.trim().length() < 8 ) &&
					redirectionUrl != null && redirectionUrl.trim().length() > 8) {
				holder.item.url = redirectionUrl;
			}

			// Embedded bytes, when more than 8, take priority over any download.
			if (holder.item.image != null && holder.item.image.length > 8) {
				final Bitmap bitmap = BitmapFactory.decodeByteArray(holder.item.image,
						0, holder.item.image.length);
				final Bitmap newImage = Bitmap.createScaledBitmap(bitmap,
						holder.width,
						holder.width,
						true);

				holder.image_Item.setImageBitmap(newImage);
			} else {
				// Otherwise a download starts only with a connection and a valid HTTP URL longer
				// than 8 characters.
				if (DeviceUtils.isNetworkConnected(ctx)) {
					if (holder.item.url != null &&
							holder.item.url.trim().length() > 8 &&
							DeviceUtils.isValidHttpUrl(holder.item.url)) {
						loadRemoteImage(holder);
					}
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Makes the holder's item the one this adapter shows.
	 */
	public void selectItem(final ItemHolder holder) {
		this.item = holder.item;
	}

	/**
	 * Shows the item's image in a non-cancelable full-screen dialog closed by its Ok button;
	 * embedded bytes are scaled to the shorter screen side and saved, otherwise the cached file is
	 * read, and with neither the no-image drawable is shown. Failures are reported in an alert.
	 */
	public void showItemPopup(final InventoryItem item) {
		try {
			Bitmap bMap = null;
			if (item.image != null && item.image.length > 8) {
				bMap = BitmapFactory.decodeByteArray(item.image,
						0, item.image.length);
				final Point ptScreen = DeviceUtils.getScreenSize(ctx);

				// Use a square with the shorter screen side
				if (ptScreen.x > ptScreen.y) {
					ptScreen.x = ptScreen.y;
				} else {
					ptScreen.y = ptScreen.x;
				}

				bMap = Bitmap.createScaledBitmap(bMap, ptScreen.x, ptScreen.y, true);
				imagePath = BitmapUtils.saveBitmap(bMap,
						SyncManager.getAppDirPath(ctx),
						TrackingHelper.buildImageFileName(item.genentCode, item.itemCode));
			} else {
				File fCheck = null;
				imagePath = SyncManager.getAppDirPath(ctx) + File.separator +
						TrackingHelper.buildImageFileName(item.genentCode, item.itemCode);
				try {
					fCheck = new File(imagePath);
					if (fCheck.exists()) {
						bMap = BitmapFactory.decodeFile(imagePath);
					}
				} catch (Exception e) {

				}

			}
			final ImageView imageView = new ImageView(ctx);
			if (bMap != null) {
				imageView.setImageBitmap(bMap);
			} else {
				imageView.setImageResource(R.drawable.item_noimg);
			}

			final AlertDialog.Builder builder =
					new AlertDialog.Builder(ctx, R.style.FullScreenDialogue);
			builder.setInverseBackgroundForced(true);
			builder.setCancelable(false);
			builder.setNegativeButton("Ok",
					DismissClickListener.INSTANCE_6).setView(imageView);
			builder.create();

			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showAlert(ctx, e.toString(), "Error en popup de item");
		}
	}
}
