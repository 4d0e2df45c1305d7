/*
 * Serves spinner rows from a source chosen by mode, and every method switches on that mode. In
 * mode 1, source holds an entity code, and each count, item and row opens the database again; the
 * other modes read source as a list or as a pair array. The two-argument constructor sets mode 1
 * and prepares the payment-mode data through ContactQueries before anything is read.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.ArrayList;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.contacts.ContactQueries;
import app.sales.ItemInfo;
import app.sales.Pair;

// mode 0: list of strings, mode 1: payment modes of an entity, otherwise: array of excuse types
@SuppressLint({ "InflateParams" })
public final class SpinnerDataAdapter implements SpinnerAdapter {
	public final int mode;
	public final Context context;
	// Its type must match mode: a String entity code for 1, an ArrayList of String for 0, a Pair
	// array otherwise; a mismatch shows up as a ClassCastException where it is used.
	public Object source = null;

	public SpinnerDataAdapter(Context context, Object source, int mode) {
		this.mode = mode;
		this.context = context;
		this.source = source;
	}

	@Override
	public int getCount() {
		int count = 0;

		switch (this.mode) {
		// Counts only rows in state A for the entity; unlike the other cases this query has no
		// catch, so a database error propagates to the caller.
		case 1:
			SQLiteOpenHelper helper = new AuroraDbHelper(this.context);
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT COUNT(*) FROM CXCM_MODEPAY WHERE GENENT_CODE=? AND CXCPAY_STATE = 'A'",
					new String[] { String.valueOf((String) this.source) });

			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}

			cursor.close();
			db.close();
			helper.close();
			break;
		case 0:
			// A null list counts as empty.
			ArrayList<String> items = (ArrayList<String>) this.source;

			if (items != null) {
				count = items.size();
			}
			break;
		default:
			try {
				// A null or wrongly typed array leaves the count at 0.
				Pair<String, String>[] pairs = (Pair<String, String>[]) this.source;

				if (pairs != null) {
					count = pairs.length;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		return count;
	}

	@Override
	public boolean isEmpty() {
		switch (this.mode) {
		case 1:
			return getCount() == 0;
		case 0:
			return getCount() == 0;
		}

		return getCount() == 0;
	}

	@Override
	public int getItemViewType(int position) {
		switch (this.mode) {
		case 1:
			return 1;
		case 0:
			return 1;
		}

		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;

		switch (this.mode) {
		case 1:
			// Returns the payment mode at this position from ContactQueries, or an empty ItemInfo
			// if the lookup throws.
			ItemInfo result = new ItemInfo();

			try {
				SQLiteOpenHelper helper = new AuroraDbHelper(this.context);
				SQLiteDatabase db = helper.getReadableDatabase();
				result = ContactQueries.getPaymentMode(db, (String) this.source, position);

				db.close();
				helper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		case 0:
			try {
				// An out-of-range position or a source of the wrong type returns null.
				item = ((ArrayList<?>) this.source).get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return item;
		}

		// This cast and index are not guarded, so a bad position throws out of getItem.
		return ((Pair<?, String>[]) this.source)[position];
	}

	@Override
	public long getItemId(int position) {
		switch (this.mode) {
		case 1:
			// In mode 1 the id is the payment mode's quantity field, which costs a database read
			// on each call; mode 0 ids are all 0 and other modes use the position.
			return ((ItemInfo) getItem(position)).quantity;
		case 0:
			return 0;
		}

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView label = null;

		switch (this.mode) {
		case 1:
			try {
				View rowLayout = null;

				if (view == null) {
					LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					if (inflater != null) {
						rowLayout = inflater.inflate(R.layout.gen_text_spinner_row, parent, false);
					}
				} else {
					rowLayout = view;
				}

				if (rowLayout != null) {
					label = (TextView) rowLayout.findViewById(R.id.lblNameOnspinner);
					label.setText(((ItemInfo) getItem(position)).name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return label;
		case 0:
			try {
				// Inflates without a parent, which the SuppressLint on the class permits, and
				// returns the label rather than the row.
				View inflatedView = (view == null) ? ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gen_text_spinner_row, null) : view;
				label = (TextView) inflatedView.findViewById(R.id.lblNameOnspinner);

				label.setText((String) getItem(position));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return label;
		}

		try {
			// A failure in this branch is also reported to the user as a toast with the exception
			// message.
			View inflatedView = (view != null) ? view : ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.type_excuse_row, null);
			label = (TextView) inflatedView.findViewById(R.id.lbltype_excuse);
			label.setText(((Pair<?, String>) getItem(position)).right.trim());
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(this.context, e.getMessage());
		}

		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		switch (this.mode) {
		case 1:
			return getView(position, convertView, parent);
		case 0:
			return getView(position, convertView, parent);
		}

		return getView(position, convertView, parent);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	// Forces mode 1 and, with a writable database, lets ContactQueries prepare payment-mode data
	// for the entity before getCount and getItem query it; a failure is only logged and the
	// adapter is still built.
	public SpinnerDataAdapter(Context context, String source) {
		this.mode = 1;
		this.context = context;
		this.source = source;

		try {
			SQLiteOpenHelper helper = new AuroraDbHelper(this.context);
			SQLiteDatabase db = helper.getWritableDatabase();

			ContactQueries.preparePaymentModes(db, source);

			db.close();
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
