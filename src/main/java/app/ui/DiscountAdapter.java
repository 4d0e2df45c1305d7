/*
 * Shows pricing details for one item in a list that always has exactly one row, with optional
 * controls for entering a discount and raising the price. The constructor stores the codes that
 * identify the item, reads the margin-hiding setting from the database it is given, and looks up
 * the InventoryItem. If that lookup throws, it keeps a placeholder item. getView reuses or
 * inflates the row, attaches the click listeners, and opens its own database to read the price-up
 * parameter, the price and the sale-line detail. It then fills in or hides each view.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.database.AuroraDbHelper;
import app.listeners.MultiActionClickListener;
import app.queries.SqlQueryHelper;
import app.sales.InventoryItem;
import app.sales.ItemQuery;
import app.sales.ItemSalesDb;
import app.sales.PriceQueries;
import app.sales.TruckOrderDetail;

import java.util.Locale;

public final class DiscountAdapter extends BaseAdapter {
	/**
	 * editMode value that hides the discount input and save button; a positive editMode shows the
	 * input and resets it, while a negative one does neither.
	 */
	public static final int NONE = 0;
	public final Context context;
	/**
	 * Set to 1 in the constructor and returned by getCount, so the list shows a single row and
	 * getView never uses its position.
	 */
	public final int count;
	public final String invoiceCode;
	public final String invoiceSeries;
	public final String itemCode;
	public final String priceListCode;
	public final String sellerCode;
	public final String customerCode;
	public final String branchCode;
	public final String warehouseCode;
	public final String documentNumber;
	public final String documentType;
	public final String currencyCode;
	public final String taxCode;
	public final String unitCode;
	public final String lineCode;
	public final int editMode;
	public InventoryItem inventoryItem;
	/**
	 * Replaced in the constructor by the result of SqlQueryHelper.isHideMargin. When it is true,
	 * getView hides all four margin views whatever the price is.
	 */
	public boolean marginsEnabled = false;

	public DiscountAdapter(final Context ctx, SQLiteDatabase db,
						   final String invCode, final String invSeries,
						   final String itCode, final String prList,
						   final String sellerCode, final String customerCode, final String branchCode,
						   final String warehouseCode, final String docNumber, final String docType,
						   final String currencyCode, final String taxCode, final String unitCode, final String line, final int edit) {
		this.context = ctx;
		this.count = 1;
		this.editMode = edit;
		this.invoiceCode = invCode;
		this.invoiceSeries = invSeries;
		this.itemCode = itCode;
		this.priceListCode = prList;

		this.sellerCode = sellerCode;
		this.customerCode = customerCode;
		this.branchCode = branchCode;
		this.warehouseCode = warehouseCode;
		this.documentNumber = docNumber;
		this.documentType = docType;
		this.currencyCode = currencyCode;
		this.taxCode = taxCode;
		this.unitCode = unitCode;
		this.lineCode = line;

		// Uses the caller's database, which this constructor neither opens nor closes.
		marginsEnabled = SqlQueryHelper.isHideMargin(db);

		// The placeholder makes sure inventoryItem is set even when findItem throws.
		final InventoryItem mItem = new InventoryItem();
		mItem.name = "No encontrado";
		this.inventoryItem = mItem;
		try {
			// INVP_PROMOTIONActivity passes the company and item codes as invCode and invSeries
			// (itCode holds the branch), so the item is looked up by company and item.
			this.inventoryItem = ItemQuery.findItem(db, invCode, invSeries);
		} catch (Exception e) {
			e.printStackTrace();
			// The placeholder's name is replaced by the exception message, so the item carries the
			// error text instead of the default name.
			this.inventoryItem.name = e.getMessage();
		}
	}

	/**
	 * Caches the row's child views and is stored as the row's tag, so a reused row skips every
	 * findViewById call.
	 */
	public static final class DiscountHolder {
		public EditText discountInput;
		public ImageButton saveButton;
		public TextView price, quantity, discountView, taxValue, total, bonus, pMarginLabel, pMargin, vMarginLabel, vMargin;
		public ImageButton priceUpButton;
		public EditText priceUpInput;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DiscountHolder holder = null;
		try {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView != null) {
				// Relies on the tag set in the branch below when the row was first inflated.
				holder = (DiscountHolder) convertView.getTag();
			} else {
				holder = new DiscountHolder();
				convertView = inflater.inflate(
						R.layout.invm_items_discount_row, null);
				holder.discountInput = (EditText) convertView.findViewById(R.id.discount);
				holder.saveButton = (ImageButton) convertView.findViewById(R.id.btnDsctSave);
				holder.price = (TextView) convertView.findViewById(R.id.precioItem);
				holder.quantity = (TextView) convertView.findViewById(R.id.quantityItem);
				holder.discountView = (TextView) convertView.findViewById(R.id.discountItem);
				holder.taxValue = (TextView) convertView.findViewById(R.id.taxValueItem);
				holder.total = (TextView) convertView.findViewById(R.id.totalItem);
				holder.bonus = (TextView) convertView.findViewById(R.id.bonusItem);
				holder.pMargin = (TextView) convertView.findViewById(R.id.PMargin);
				holder.pMarginLabel = (TextView) convertView.findViewById(R.id.PMarginLabel);
				holder.vMargin = (TextView) convertView.findViewById(R.id.VMargin);
				holder.vMarginLabel = (TextView) convertView.findViewById(R.id.VMarginLabel);
				holder.priceUpButton = (ImageButton) convertView.findViewById(R.id.btnPriceUp);
				holder.priceUpInput = (EditText) convertView.findViewById(R.id.txtPriceUp);
				convertView.setTag(holder);
			}
			final DiscountHolder finalHolder = holder;
			final InventoryItem item = this.inventoryItem;

			// Hide the discount input when the adapter is not editable.
			if (this.editMode == NONE) {
				finalHolder.discountInput.setVisibility(View.GONE);
				finalHolder.saveButton.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind because the holder and its buttons are reused
			// across calls.
			finalHolder.priceUpButton.setOnClickListener(new OkClickListener(this, finalHolder, item));

			// Save discount
			finalHolder.saveButton.setOnClickListener(new MultiActionClickListener(this, finalHolder, 4));

			// A helper and a readable database are opened on each getView call and closed in the
			// finally block.
			final SQLiteOpenHelper dbhelper = new AuroraDbHelper(context);
			final SQLiteDatabase db = dbhelper.getReadableDatabase();
			try {

			// Flag to allow or disallow raising the item price
			boolean canAllowPriceUp = SqlQueryHelper.getLongParameterValue("TRX_FAC_ALLOW_PRICEUP", db) == 1;

			if (canAllowPriceUp) {
				finalHolder.priceUpButton.setVisibility(View.VISIBLE);
				finalHolder.priceUpInput.setVisibility(View.VISIBLE);
			} else {
				finalHolder.priceUpButton.setVisibility(View.GONE);
				finalHolder.priceUpInput.setVisibility(View.GONE);
			}

			double mPrice = item.price;
			// An item price of 0 falls back to the price-list query; a nonzero item price is used
			// as it is.
			if (mPrice == 0) {
				mPrice = PriceQueries.getPrice(db, invoiceCode, invoiceSeries, priceListCode);
			}

			// Only a strictly positive price shows the detail; 0 or a negative price hides the
			// amounts, the save button and the discount input.
			if (mPrice > 0) {
				// findItem takes its codes in the order invoice code, item code, price list,
				// series, which differs from the constructor's order.
				final TruckOrderDetail mInvit = ItemSalesDb.findItem(invoiceCode,
						itemCode, priceListCode, invoiceSeries, db);

				if (this.editMode > 0) {
					finalHolder.discountInput.setVisibility(View.VISIBLE);
					finalHolder.discountInput
							.setInputType(InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL
									| InputType.TYPE_NUMBER_FLAG_SIGNED);
					// The input is reset to "0" on every bind, so a value typed earlier is lost
					// when the row is bound again.
					finalHolder.discountInput.setText("0");
				}

				// Every amount uses two decimals with Locale.US, so the separator is always a dot:
				// 12.5 shows as "12.50" on any device.
				finalHolder.price.setText(String.format(Locale.US, "%.2f", mInvit.volumeM3));
				finalHolder.quantity.setText(String.format(Locale.US, "%.2f", mInvit.weightKg));
				// The freight amount is followed by storage as a percentage only when freight is
				// nonzero: freight 5 and storage 10 give "5.00(10.00%)", while freight 0 gives
				// "0.00".
				finalHolder.discountView.setText(String.format(Locale.US, "%s%s",
						String.format(Locale.US, "%.2f", mInvit.freight),
						mInvit.freight != 0.0 ? "(" + String.format(Locale.US, "%.2f", mInvit.storage) + "%)" : ""));
				finalHolder.taxValue.setText(String.format(Locale.US, "%.2f", mInvit.tax));
				finalHolder.bonus.setText(String.format(Locale.US, "%.2f", mInvit.handling));
				finalHolder.total.setText(String.format(Locale.US, "%.2f", mInvit.insurance));

				final double costPrice = mInvit.price;
				// Margins are shown only when the detail's price is nonzero. pMargin shows
				// costAmount with a percent sign (the "%%" escape), for example "12.34 %", and
				// vMargin shows the price.
				if (costPrice != 0.0) {
					String margin = String.format(Locale.US, "%.2f %%", mInvit.costAmount);
					finalHolder.pMargin.setText(margin);
					margin = String.format(Locale.US, "%.2f", mInvit.price);
					finalHolder.vMargin.setText(margin);
				} else {
					finalHolder.pMarginLabel.setVisibility(View.GONE);
					finalHolder.vMarginLabel.setVisibility(View.GONE);
					finalHolder.pMargin.setVisibility(View.GONE);
					finalHolder.vMargin.setVisibility(View.GONE);
				}
			} else {
				finalHolder.price.setVisibility(View.GONE);
				finalHolder.quantity.setVisibility(View.GONE);
				finalHolder.discountView.setVisibility(View.GONE);
				finalHolder.taxValue.setVisibility(View.GONE);
				finalHolder.total.setVisibility(View.GONE);
				finalHolder.saveButton.setVisibility(View.GONE);
				finalHolder.discountInput.setVisibility(View.GONE);
				finalHolder.pMargin.setVisibility(View.GONE);
				finalHolder.vMargin.setVisibility(View.GONE);
			}

			// Runs after both price branches, so the hiding setting overrides any visibility set
			// above.
			if (marginsEnabled) {
				finalHolder.pMarginLabel.setVisibility(View.GONE);
				finalHolder.vMarginLabel.setVisibility(View.GONE);
				finalHolder.pMargin.setVisibility(View.GONE);
				finalHolder.vMargin.setVisibility(View.GONE);
			}

			} finally {
				// Runs even when binding throws, before the outer catch logs the exception.
				db.close();
				dbhelper.close();
			}
		} catch (Exception e) {
			// Any failure is only logged, and the row is returned in whatever state binding
			// reached.
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public long getItemId(final int position) {
		// The position serves as the id; with a single row this is always 0.
		return (long) position;
	}

	@Override
	public Object getItem(final int position) {
		// Ignores the position and always returns the one inventoryItem.
		return this.inventoryItem;
	}
}
