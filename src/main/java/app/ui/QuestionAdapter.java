/*
 * Lists StockLevel entries loaded once, in the constructor, for the category's surcatCode, one row
 * per entry. getView writes five of each entry's fields as text. When an entry's status is
 * negative and its minQuantity is not 3, it fills status with a count from
 * ContactQueries.countQuestions and stores that count back into the entry. A stored nonnegative
 * count skips the database on later binds. Rows whose minQuantity is 3 have their icon, arrow and
 * rule name hidden.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.codes.ConfigMapper;
import app.survey.ContactQueries;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.BaseEntity;
import app.sales.StockLevel;

public final class QuestionAdapter extends BaseAdapter {
	public final BaseEntity category;
	public final Context context;
	/**
	 * Stays null if the constructor's load throws, and getCount then reports 0 rows.
	 */
	public StockLevel[] items = null;

	public QuestionAdapter(final Context context, BaseEntity cat) {
		this.context = context;
		this.category = cat;
		final SQLiteOpenHelper dbh = new AuroraDbHelper(context);
		final SQLiteDatabase db = dbh.getReadableDatabase();
		
		try {
			this.items = ContactQueries.listStockLevels(db, cat.surcatCode);
			// The database is closed on both the success and the failure path.
			db.close();
			dbh.close();
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(context,
					new StringBuilder("Error: ").append(e.getMessage()).toString());
			db.close();
			dbh.close();
		}

	}

	public static final class QuestionHolder {
		public TextView code, heading, type, ruleCode, ruleName, countView;
		public ImageView icon, arrow;
	}

	@Override
	public int getCount() {
		return (this.items != null) ? this.items.length : 0;
	}

	@Override
	public Object getItem(final int index) {
		try {
			// An index out of range is caught, reported through ConfigMapper and answered with
			// null.
			return this.items[index];
		} catch (Exception e) {
			e.printStackTrace();
			ConfigMapper.showError(e, new StringBuilder("Error getItem: "), this.context);
			return null;
		}
	}

	@Override
	public long getItemId(final int arg0) {
		// Every row has id 0.
		return 0L;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		QuestionHolder surveyHolder = null;
		try {
			if (convertView == null) {
				convertView = View.inflate(this.context, R.layout.surr_cat_question_row, null);

				surveyHolder = new QuestionHolder();
				surveyHolder.icon = (ImageView) convertView
						.findViewById(R.id.ImgSURQUE_TYPE);
				surveyHolder.code = (TextView) convertView
						.findViewById(R.id.txtSURQUE_CODE);
				surveyHolder.heading = (TextView) convertView
						.findViewById(R.id.txtSURQUE_HEADING);
				surveyHolder.type = (TextView) convertView
						.findViewById(R.id.txtSURQUE_TYPE);
				surveyHolder.ruleCode = (TextView) convertView
						.findViewById(R.id.txtSURRCT_CODE);
				surveyHolder.ruleName = (TextView) convertView
						.findViewById(R.id.txtSURRCT_NAME);
				surveyHolder.countView = (TextView) convertView
						.findViewById(R.id.txtCount);
				surveyHolder.arrow = (ImageView) convertView
						.findViewById(R.id.ImgArrowChoice);
				convertView.setTag(surveyHolder);
			} else {
				surveyHolder = (QuestionHolder) convertView.getTag();
			}
			
			StockLevel question = (StockLevel) this.getItem(position);
			surveyHolder.code.setText(DeviceUtils.toStringSafe(question.quantity));
			surveyHolder.heading.setText(DeviceUtils.toStringSafe(question.unit));
			surveyHolder.type.setText(DeviceUtils.toStringSafe(question.minQuantity));
			surveyHolder.ruleCode.setText(DeviceUtils.toStringSafe(question.maxQuantity));
			surveyHolder.ruleName.setText(DeviceUtils.toStringSafe(question.reference));
			// Visibility and text size are restored on each bind because a reused row may have
			// been hidden by the minQuantity 3 branch below.
			surveyHolder.ruleName.setVisibility(View.VISIBLE);
			surveyHolder.icon.setVisibility(View.VISIBLE);
			surveyHolder.arrow.setVisibility(View.VISIBLE);
			surveyHolder.ruleName.setTextSize(12);

			if (question.status < 0 && question.minQuantity != 3) {
				final SQLiteOpenHelper dbh = new AuroraDbHelper(
						context);
				final SQLiteDatabase db = dbh.getReadableDatabase();
				// Starts at -1, so a failed query stores -1, status stays negative and the count
				// is retried on the next bind.
				int count = -1;
				try {
					count = ContactQueries.countQuestions(category, db, question.quantity);

					db.close();
					dbh.close();
				} catch (Exception e1) {
					e1.printStackTrace();
					db.close();
					dbh.close();
				}
				// Writes the count into the shared items entry, caching it for later binds of this
				// position.
				question.status = count;
			}
			surveyHolder.countView.setText( DeviceUtils.toStringSafe( question.status ) );

			// A positive count gives the green icon; 0 or -1 gives the plain one.
			if (question.status > 0) {
				surveyHolder.icon.setImageResource(R.drawable.ic_menu_question_green);
			} else {
				surveyHolder.icon.setImageResource(R.drawable.ic_menu_question);
			}

			// INVISIBLE keeps the views' space in the layout, and text size 0 shrinks the empty
			// rule name further.
			if (question.minQuantity == 3) { 
				surveyHolder.ruleName.setText("");
				surveyHolder.ruleName.setVisibility(View.INVISIBLE);
				surveyHolder.icon.setVisibility(View.INVISIBLE);
				surveyHolder.arrow.setVisibility(View.INVISIBLE);
				surveyHolder.ruleName.setTextSize(0);
			}
		} catch (Exception e) {
			// Errors are only logged, and the row is returned as far as it was bound.
			e.printStackTrace();
		}

		return convertView;
	}
}
