/*
 * Lists document keys as rows showing each key's debt sequence, with a delete icon per row.
 * Tapping the icon removes that key's records through SalesSeriesDao on a freshly opened database,
 * then asks the hosting activity to reload the series. For that reason the context passed in must
 * be a FACP_INVENTORY_DET_LISTActivity. Binding errors are printed and shown through ConfigMapper,
 * and the view is returned either way.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.FACP_INVENTORY_DET_LISTActivity;

import app.database.AuroraDbHelper;
import app.codes.ConfigMapper;
import app.listeners.UtilHelper;
import app.sales.DocKey;
import app.sales.SalesSeriesDao;

public final class DsalesSeriesAdapter extends BaseAdapter {
	public final Context context;
	public final DocKey[] items;
	public final int count;

	public DsalesSeriesAdapter(final Context aContext, final DocKey[] myItems ) {
		// A null array yields zero rows.
		count = myItems != null ? myItems.length : 0;
		context = aContext;
		items = myItems;
	}


	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			SeriesHolder holder;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				holder = new SeriesHolder();
				convertView = inflater.inflate(R.layout.facp_dsales_series_layout, null);
				holder.deleteIcon = (android.widget.ImageView) convertView.findViewById(R.id.ImgDelete);
				holder.codeView = (TextView) convertView.findViewById(R.id.txtFACDSE_CODE);
				convertView.setTag(holder);
			} else {
				holder = (SeriesHolder) convertView.getTag();
			}

			final DocKey key= items[position];

			holder.codeView.setText(key.debtSequence);

			// A new listener is attached on every bind, so a recycled row deletes the key for its
			// current position, captured in the final key variable.
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					final AuroraDbHelper dbHelper = new AuroraDbHelper(context);
					SQLiteDatabase db = null;
					db = dbHelper.getReadableDatabase();
					try {
						SalesSeriesDao.deleteRecords(key, db);
						// The database and helper are closed before the activity reloads. On any
						// failure, UtilHelper.closeResources receives the exception and both
						// resources instead.
						db.close();
						dbHelper.close();
						((FACP_INVENTORY_DET_LISTActivity) context).reloadSeries();
					} catch (Exception e) {UtilHelper.closeResources(e, db, dbHelper);
					}
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
			ConfigMapper.showError(ex, new StringBuilder("Error en getView (Sqlite_FACP_DSALES_SERIES_Adapter) "), context);
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public int getCount() {
		return count;
	}

	public static final class SeriesHolder {
		public TextView codeView;
		public ImageView deleteIcon;

	}


}
