/*
 * Builds a one-row summary for a collection screen. The constructor sums the amounts in state 'T'
 * from CXCP_DOCCOLLE (the debt) and from CXCP_DCOLLECT (the payments) for one entity, sub and
 * contract key, optionally narrowed by a filter. It also works out the next receipt number and
 * reads whether currency conversion is shown. getView inflates the layout, fills it from those
 * totals, restores the observation and extra mail text from the APP_DATA preferences, and wires
 * the save and remove buttons. The currency loaders read the holder that getView last bound, and
 * loadCurrencyFrom must run before loadCurrencyTo, because the target list depends on the source
 * spinner's selection.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.contacts.ContactQueries;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher2;
import app.queries.SqlQueryHelper;
import app.sales.CollectionDao2;
import app.sales.CollectionDoc;
import app.sales.CollectionRecord;
import app.sales.CurrencyQuery;
import app.sales.CurrencyRate;
import app.sales.ParcelableDocument;

public final class CollectionSummaryAdapter extends BaseAdapter {

	public static final int ZERO = 0;
	public String entCode;
	public String subCode;
	public String schConCode;
	public String ownerCode;
	/**
	 * When non-empty, both sums include rows whose CXCDEB_FILTER is null or equals this value;
	 * when null or empty, no filter condition is added.
	 */
	public final String filter;
	public final ParcelableDocument source;
	public final Context context;
	/**
	 * Stays null when any of the three key codes is null, when no row matches, or when the query
	 * throws; getView then leaves the debt and difference fields untouched.
	 */
	public CollectionDoc docCollectTotal = null;
	/**
	 * Null only when a key code is null; otherwise it is a CollectionRecord, left with its default
	 * field values when no payment row matches.
	 */
	public CollectionRecord collectTotal = null;
	/**
	 * -1 when the sequence lookup throws before a value is assigned.
	 */
	public final int sequence;
	public boolean showMoneyConversion = false;

	/**
	 * Shared with loadCurrencyFrom and loadCurrencyTo, which read it without a null check, so they
	 * depend on getView having run first.
	 */
	public ViewHolder holder;

	public CollectionSummaryAdapter(Context context, String entCode, String subCode, String schConCode, String ownerCode, ParcelableDocument source, String filter) {
		this.context = context;
		this.entCode = entCode;
		this.subCode = subCode;
		this.schConCode = schConCode;
		this.ownerCode = ownerCode;
		this.filter = filter;

		// Without all three codes, no totals are loaded and showMoneyConversion stays false, but
		// the receipt number below is still computed.
		if (this.entCode != null && this.subCode != null && this.schConCode != null) {
			final AuroraDbHelper dbHelper = new AuroraDbHelper(this.context);
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor;
			String filterQuery = "";
			String[] queryArgs = {entCode, subCode, schConCode};

			// The filter adds a fourth placeholder, so the argument array is rebuilt to four
			// entries to match it.
			if (this.filter != null && this.filter.length() > 0) {
				filterQuery = " AND (CXCDEB_FILTER is null or CXCDEB_FILTER=?) ";
				queryArgs = new String[]{entCode, subCode, schConCode, this.filter};
			}
			// Grouping on the same three columns that the WHERE clause fixes yields at most one
			// row, so only the first row is read.
			String query = "SELECT GENENT_CODE,GENSUB_CODE,SCHCON_CODE,sum(CXCDOC_AMOUNT)" +
					" as CXCDOC_AMOUNT FROM CXCP_DOCCOLLE WHERE CXCDOC_STATE='T'" +
					" AND GENENT_CODE=? AND GENSUB_CODE=?" +
					" AND SCHCON_CODE=?" + filterQuery +
					" GROUP BY GENENT_CODE,GENSUB_CODE,SCHCON_CODE";

			CollectionDoc docCollect = null;
			try {
				cursor = db.rawQuery(query, queryArgs);

				// The object is created only when a row exists, so an empty result leaves
				// docCollect null.
				if (cursor.getCount() > 0) {
					docCollect = new CollectionDoc();
				}

				if (cursor.moveToNext()) {
					try {
						docCollect.generalCode = DeviceUtils.toStringSafe(cursor.getString(0));
						docCollect.subCode = DeviceUtils.toStringSafe(cursor.getString(1));
						docCollect.contractCode = DeviceUtils.toStringSafe(cursor.getString(2));
						docCollect.docAmount = DeviceUtils.parseSoapDouble(cursor.getDouble(3));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				cursor.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			this.docCollectTotal = docCollect;

			// Created before the query, so collectTotal is non-null whenever this block runs, even
			// if nothing matches.
			CollectionRecord collect = new CollectionRecord();

			// queryArgs from the first query is reused unchanged, which matches because the same
			// filter placeholder is appended again.
			if (this.filter != null && this.filter.length() > 0) {
				filterQuery = " AND (CXCDEB_FILTER is null or CXCDEB_FILTER=?) ";
			}

			query = "SELECT GENENT_CODE,GENSUB_CODE,SCHCON_CODE,sum(CXCDCO_AMOUNT)" +
					" as CXCDCO_AMOUNT FROM CXCP_DCOLLECT WHERE CXCDCO_STATE='T'" +
					" AND GENENT_CODE=? AND GENSUB_CODE=?" +
					" AND SCHCON_CODE=?" + filterQuery +
					" GROUP BY GENENT_CODE,GENSUB_CODE,SCHCON_CODE";

			try {
				cursor = db.rawQuery(query, queryArgs);

				if (cursor.moveToNext()) {
					try {
						collect.generalCode = DeviceUtils.toStringSafe(cursor.getString(0));
						collect.subCode = DeviceUtils.toStringSafe(cursor.getString(1));
						collect.contractCode = DeviceUtils.toStringSafe(cursor.getString(2));
						collect.amount = DeviceUtils.parseSoapDouble(cursor.getDouble(3));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				cursor.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			this.collectTotal = collect;

			// Conversion is shown only when the stored parameter equals exactly 1.
			this.showMoneyConversion = SqlQueryHelper.getLongParameterValue("TRX_FAC_SHOW_MONEYCONVERTION", db) == 1;
			db.close();
			dbHelper.close();
		}

		// The receipt number is the larger of the stored sequence and the highest used number plus one
		final AuroraDbHelper dbHelper2 = new AuroraDbHelper(this.context);
		final SQLiteDatabase db2 = dbHelper2.getReadableDatabase();
		int nextSequence = -1;
		try {
			// For example, a stored sequence of 10 and a highest used receipt of 14 give 14 + 1 =
			// 15, so the larger value, 15, is used.
			nextSequence = ContactQueries.getNextSequence(entCode, subCode, ownerCode, "CO", db2);
			final int nextSequence2 = CollectionDao2.maxReceiptNumber(entCode, subCode, ownerCode, db2) + 1;
			if (nextSequence2 > nextSequence) {
				nextSequence = nextSequence2;
			}
			db2.close();
			dbHelper2.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.sequence = nextSequence;
		this.source = source;
	}

	@Override
	public int getCount() {
		// The adapter always shows a single summary row.
		return 1;
	}

	@Override
	public Object getItem(int i) {
		// Returns the debt total for any position, which may be null.
		return this.docCollectTotal;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shows the currency section and fills the source spinner only when the entity has at least
	 * one currency. Any error is printed and shown to the user as an alert.
	 */
	public void loadCurrencyFrom(SQLiteDatabase db) {
		try {
			if (CurrencyQuery.countCurrencies(this.entCode, db) > 0) {
				this.holder.currencyLayout.setVisibility(View.VISIBLE);
				this.holder.currencyFromSpinner.setVisibility(View.VISIBLE);
				this.holder.currencyFromSpinner.setAdapter(new CountSpinnerAdapter(this.context, this.entCode));
			} else {
				this.holder.currencyLayout.setVisibility(View.GONE);
				this.holder.currencyFromSpinner.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DeviceUtils.showAlert(this.context, "Excepcion al cargar oficinas de venta:" + ex.getMessage(), "Error");
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new holder is made only with a freshly inflated view. A recycled view brings back
			// its holder through the tag, including the watchers attached last time.
			if (convertView == null) {
				holder = new ViewHolder();
				if (vi != null) {
					convertView = vi.inflate(R.layout.cxcp_doccolle_sum_add, null);
				}

				if (convertView != null) {
					holder.removeButton = (ImageView) convertView.findViewById(R.id.imgRemove);
					holder.saveButton = (ImageView) convertView.findViewById(R.id.btnSave);
					holder.sequenceText = (TextView) convertView.findViewById(R.id.txtCXCDEB_SEQUENCY);
					holder.paymentValueText = (TextView) convertView.findViewById(R.id.txtCXCPAY_VALUE);
					holder.debtValueText = (TextView) convertView.findViewById(R.id.txtCXCDEB_VALUE);
					holder.differenceText = (TextView) convertView.findViewById(R.id.txtCXCDEB_DIFFERENCE);
					holder.convertedPaymentText = (TextView) convertView.findViewById(R.id.txtCXCPAY_VALUE2);
					holder.convertedDebtText = (TextView) convertView.findViewById(R.id.txtCXCDEB_VALUE2);
					holder.convertedDifferenceText = (TextView) convertView.findViewById(R.id.txtCXCDEB_DIFFERENCE2);
					holder.observationText = (EditText) convertView.findViewById(R.id.txtCXCHCO_OBS);
					holder.additionalMailText = (EditText) convertView.findViewById(R.id.txtCXCHCO_ADDMAIL);
					holder.paymentTypeSpinner = convertView.findViewById(R.id.spTypepay);
					holder.convertedTotalLayout = (LinearLayout) convertView.findViewById(R.id.lyalterGENR_CURREMCY_TOTAL);
					holder.currencyLayout = (LinearLayout) convertView.findViewById(R.id.lyGENM_CURRENCY);
					holder.currencyFromSpinner = convertView.findViewById(R.id.cmbGENM_CURRENCY);
					holder.currencyToSpinner = convertView.findViewById(R.id.cmbGENM_CURRENCY_TO);
					holder.exchangeRateText = convertView.findViewById(R.id.lblGENCCO_VALUE);
					convertView.setTag(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			assert holder != null;

			holder.docCollect = this.docCollectTotal;

			if (convertView != null) {
				// The payment type adapter is rebuilt on every call, so the spinner selection
				// resets each time the row is bound.
				this.holder.paymentTypeSpinner.setAdapter(new SpinnerDataAdapter(convertView.getContext(), this.entCode));
			}

			this.holder.paymentTypeSpinner.setOnItemSelectedListener(new NoOpItemSelectedListener());

			// The previous watcher is detached before setText, so that restoring the stored value
			// does not trigger a save and watchers do not pile up on a recycled view.
			if (this.holder.observationWatcher != null) {
				this.holder.observationText.removeTextChangedListener(this.holder.observationWatcher);
			}
			this.holder.observationText.setText(this.context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getString("CXCHCO_OBS", ""));
			// Each edit writes the full current text back to preferences, so the value survives
			// the row being rebuilt.
			this.holder.observationWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					saveObservation(s.toString());
				}
			};
			this.holder.observationText.addTextChangedListener(this.holder.observationWatcher);

			if (this.holder.mailWatcher != null) {
				this.holder.additionalMailText.removeTextChangedListener(this.holder.mailWatcher);
			}
			this.holder.additionalMailText.setText(this.context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getString("CXCHCO_ADDMAIL", ""));
			this.holder.mailWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					saveMail(s.toString());
				}
			};
			this.holder.additionalMailText.addTextChangedListener(this.holder.mailWatcher);

			// Shows -1 when the receipt number lookup failed.
			this.holder.sequenceText.setText(String.format(Locale.US, "%d", this.sequence));
			if (this.holder.docCollect != null) {
				this.holder.debtValueText.setText(String.format(Locale.US, "%.2f", this.holder.docCollect.docAmount));
			}
			if (this.collectTotal != null) {
				this.holder.paymentValueText.setText(String.format(Locale.US, "%.2f", this.collectTotal.amount));
			}

			if (this.holder.docCollect != null) {
				// Difference is debt minus paid. For example, a debt of 120.00 with 150.00 paid
				// shows -30.00, which the check below colors red.
				this.holder.differenceText.setText(String.format(Locale.US, "%.2f", (this.holder.docCollect.docAmount - this.collectTotal.amount)));
				// Both amounts are truncated to whole cents before comparing, so a gap below a
				// cent stays black. For example, 150.004 paid against 150.00 owed gives 15000
				// versus 15000.
				if ((int) (this.collectTotal.amount * 100) > (int) (this.holder.docCollect.docAmount * 100)) {
					this.holder.differenceText.setTextColor(Color.RED);
				} else {
					this.holder.differenceText.setTextColor(Color.BLACK);
				}
			}

			assert this.holder != null;
			// Clicks are delegated to listener objects that receive this adapter and a fixed
			// action number.
			this.holder.saveButton.setOnClickListener(new ActionClickListener(this, 12));
			this.holder.removeButton.setOnClickListener(new ClickDispatcher2(this, 8));

			if (this.showMoneyConversion) {
				// A separate database connection is opened and closed on each bind that shows
				// conversion.
				final AuroraDbHelper currencyHelper = new AuroraDbHelper(this.context);
				final SQLiteDatabase currencyDb = currencyHelper.getReadableDatabase();
				this.loadCurrencyFrom(currencyDb);
				this.loadCurrencyTo(currencyDb);
				currencyDb.close();
				currencyHelper.close();

				// Read after loadCurrencyTo has set the target adapter. It is null when no target
				// list was built.
				final CurrencyRate currencyTo = (CurrencyRate) this.holder.currencyToSpinner.getSelectedItem();
				// A missing target or a rate of zero or less hides the converted totals. Otherwise each amount is
				// multiplied by the rate, e.g. a debt of 100.00 at a rate of 3.50 shows 350.00.
				if (currencyTo != null && currencyTo.value > 0) {
					this.holder.convertedTotalLayout.setVisibility(View.VISIBLE);

					if (this.holder.docCollect != null) {
						this.holder.convertedDebtText.setText(String.format(Locale.US, "%.2f", this.holder.docCollect.docAmount * currencyTo.value));
					}
					this.holder.convertedPaymentText.setText(String.format(Locale.US, "%.2f", this.collectTotal.amount * currencyTo.value));

					if (this.holder.docCollect != null) {
						this.holder.convertedDifferenceText.setText(String.format(Locale.US, "%.2f", (this.holder.docCollect.docAmount - this.collectTotal.amount) * currencyTo.value));
						if ((int) (this.collectTotal.amount * 100) > (int) (this.holder.docCollect.docAmount * 100)) {
							this.holder.convertedDifferenceText.setTextColor(Color.RED);
						} else {
							this.holder.convertedDifferenceText.setTextColor(Color.BLACK);
						}
					}
				} else {
					this.holder.convertedTotalLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DeviceUtils.showAlert(this.context, ex.getMessage(), "Alerta");
		}

		return convertView;
	}

	/**
	 * Fills the target spinner from the currency selected in the source spinner. The target
	 * spinner and rate label are hidden when the source spinner has no items or the source has no
	 * convertible currencies; otherwise the label shows the selected target's rate with two
	 * decimals.
	 */
	public void loadCurrencyTo(SQLiteDatabase db) {
		try {
			if (this.holder.currencyFromSpinner.getAdapter() != null && this.holder.currencyFromSpinner.getAdapter().getCount() > 0) {
				final CurrencyRate currencyFrom = (CurrencyRate) this.holder.currencyFromSpinner.getSelectedItem();
				if (CurrencyQuery.countConvertibleCurrencies(currencyFrom.code, db) > 0) {
					this.holder.currencyToSpinner.setVisibility(View.VISIBLE);
					this.holder.exchangeRateText.setVisibility(View.VISIBLE);
					this.holder.currencyToSpinner.setAdapter(new LabelSpinnerAdapter(this.context, currencyFrom.code));
					final CurrencyRate currencyTo = (CurrencyRate) this.holder.currencyToSpinner.getSelectedItem();
					this.holder.exchangeRateText.setText(String.format(Locale.US, "%.2f", currencyTo.value));
				} else {
					this.holder.currencyToSpinner.setVisibility(View.GONE);
					this.holder.exchangeRateText.setVisibility(View.GONE);
				}
			} else {
				this.holder.currencyToSpinner.setVisibility(View.GONE);
				this.holder.exchangeRateText.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DeviceUtils.showAlert(this.context, "Excepcion al cargar LoadGENM_CURRENCY_TO:" + ex.getMessage(), "Error");
		}
	}

	/**
	 * apply() writes in the background, and any exception is ignored, so a failed save is silent.
	 */
	public void saveMail(String mail) {
		try {
			final SharedPreferences pref = this.context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit();
			editor.putString("CXCHCO_ADDMAIL", mail);
			editor.apply();
		} catch (final Exception ignored) {
		}
	}

	/**
	 * Mirrors saveMail under the CXCHCO_OBS key; getView reads this key back when it binds the
	 * row.
	 */
	public void saveObservation(String obs) {
		try {
			final SharedPreferences pref = this.context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit();
			editor.putString("CXCHCO_OBS", obs);
			editor.apply();
		} catch (final Exception ignored) {
		}
	}

	/**
	 * Caches the row's views together with the watchers currently attached, so getView can detach
	 * them before it rebinds.
	 */
	public static final class ViewHolder {
		public ImageView removeButton;
		public ImageView saveButton;
		public TextView sequenceText;
		public TextView paymentValueText;
		public TextView debtValueText;
		public TextView differenceText;
		public TextView convertedPaymentText;
		public TextView convertedDebtText;
		public TextView convertedDifferenceText;
		public LinearLayout currencyLayout;
		public LinearLayout convertedTotalLayout;
		public Spinner currencyFromSpinner;
		public Spinner currencyToSpinner;
		public TextView exchangeRateText;
		public EditText observationText;
		public EditText additionalMailText;
		public Spinner paymentTypeSpinner;
		public CollectionDoc docCollect;
		public TextWatcher observationWatcher;
		public TextWatcher mailWatcher;
	}

	/**
	 * Ignores selections, so choosing a payment type triggers no action here.
	 */
	public static final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}
}
