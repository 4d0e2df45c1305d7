/*
 * Loads a customer's saved survey results for one visit into memory and presents them as the
 * single section of a sectioned list. The constructor gets the SQL from ContactQueries using the
 * header's codes and date, runs it, and reads every row into the rows array in one getItem pass
 * before closing the cursor and the database. After that the adapter works only from memory:
 * getCount and getChildCount both return rowCount, getView writes the chosen row into a
 * holder-cached layout, and getHeaderView supplies the fixed column titles.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.codes.ConfigMapper;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.BaseEntity;
import app.sales.PromoItemExtra;

import app.survey.ContactQueries;
import app.widgets.SectionedSource;

/**
 * Single-section list of a customer's saved survey results with a fixed header. Rows are filled
 * from the cursor in the constructor, which then closes the cursor.
 */
public final class SurveyResultAdapter extends BaseAdapter implements SectionedSource {
    public final Context context;
    /**
     * Opened in the constructor and closed there as well; no method reads it afterwards.
     */
    public final SQLiteDatabase database;
    /**
     * Kept as a field only so getItem can read it during construction; it is closed before the
     * constructor returns, on both the normal and the error path.
     */
    public Cursor cursor;
    /**
     * Stays null when the query finds no rows; rowCount is then 0, so the list asks for no row
     * views.
     */
    public PromoItemExtra[] rows;
    public int rowCount = 0;

    public SurveyResultAdapter(Context context, BaseEntity header) {
        this.context = context;
        SQLiteOpenHelper helper = new AuroraDbHelper(context);
        this.database = helper.getReadableDatabase();

        try {
            String query = ContactQueries.buildSurveyResultQuery(
                    header.genentCode,
                    header.gensubCode,
                    header.schconCode,
                    header.schvisCode,
                    header.date
            );
            cursor = this.database.rawQuery(query, null);
            rowCount = cursor.getCount();

            if (cursor.getCount() == 0) {
                DeviceUtils.showAlert(context,
                        "No se registran formularios guardados del cliente",
                        "Formularios");
            } else {
                // The array is sized here and filled from the cursor through getItem.
                rows = new PromoItemExtra[cursor.getCount()];
                getItem(0);
            }

            // Closing here ends all database use; every later call works from rows.
            cursor.close();
            this.database.close();
            helper.close();
        } catch (Exception e) {
            ConfigMapper.showError(e, new StringBuilder("Error: "), context);
            // cursor is still null if building or running the query threw, hence the check, while
            // the database was opened before the try and so is closed without one.
            if (cursor != null) {
                cursor.close();
            }
            this.database.close();
            helper.close();
        }
    }

    @Override
    public final View getHeaderView(int section, View convertView, ViewGroup parent) {
        // A header is only built when no view is given; otherwise null is returned
        View headerView = null;
        if (convertView == null) {
            try {
                LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
                if (inflater != null) {
                    headerView = inflater.inflate(R.layout.surp_result_head_help_header,null);
                    TextView dateLabel = (TextView)headerView.findViewById(R.id.lblH1);
                    TextView codeLabel = (TextView)headerView.findViewById(R.id.lblH2);
                    TextView nameLabel = (TextView)headerView.findViewById(R.id.lblH3);
                    TextView stateLabel = (TextView)headerView.findViewById(R.id.lblH4);

                    // The four titles line up with the date, code, heading and state columns that
                    // getView fills.
                    dateLabel.setText("Fecha");
                    codeLabel.setText("ID");
                    nameLabel.setText("Descripcion");
                    stateLabel.setText("Est.");
                }
            } catch (Exception  e) {
                e.printStackTrace();

            }
        }
        return headerView;
    }

    @Override
    public final int getCount() {
        return rowCount;
    }

    @Override
    public final Object getItem(int position) {
        // position is ignored and the whole array is returned. The cursor continues from where it
        // stopped, so with 3 rows the first call fills indexes 0 to 2. Later calls find the cursor
        // closed and leave rows as they are.
        int index = 0;

        // Reading stops at rowCount even if the cursor has more rows, so rows is never written
        // past its end.
        int count = this.rowCount;

        try {
            // Fills the rows from the cursor positions not read yet
            for(; !this.cursor.isClosed() && this.cursor.moveToNext() && index < count; ++index) {
                this.rows[index] = new PromoItemExtra();
                this.rows[index].date = this.cursor.getString(this.cursor.getColumnIndex("SURRSH_DATE"));
                this.rows[index].surcatCode = this.cursor.getInt(this.cursor.getColumnIndex("SURCAT_CODE"));
                this.rows[index].heading = this.cursor.getString(this.cursor.getColumnIndex("SURCAT_HEADING"));
                this.rows[index].state = this.cursor.getString(this.cursor.getColumnIndex("SURRSH_STATE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.rows;

    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        try {
            SurveyResultViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
                if (inflater != null) {
                    convertView = inflater.inflate(R.layout.surp_result_head_help_row,null);
                }
                holder = new SurveyResultViewHolder();
                holder.dateText = (TextView)convertView.findViewById(R.id.txtSURRSH_DATE);
                holder.codeText = (TextView)convertView.findViewById(R.id.txtSURCAT_CODE);
                holder.nameText = (TextView)convertView.findViewById(R.id.txtSURCAT_NAME);
                holder.stateText = (TextView)convertView.findViewById(R.id.txtSURRSH_STATE);
                convertView.setTag(holder);
            } else {
                holder = (SurveyResultViewHolder)convertView.getTag();
            }

            // By this point the cursor is closed, so this call reads nothing and only hands back
            // the array filled during construction.
            this.rows = (PromoItemExtra[])this.getItem(position);

            // Each pass overwrites the same four views, so only the last one, rows[position],
            // stays visible; for position 2, rows 0, 1 and 2 are written in turn and row 2 is
            // shown.
            for(int index = 0; index < position + 1; ++index) {
                holder.dateText.setText(DeviceUtils.toStringSafe( this.rows[index].date));
                holder.codeText.setText(DeviceUtils.toStringSafe(Integer.valueOf(this.rows[index].surcatCode)));
                holder.nameText.setText(DeviceUtils.toStringSafe( this.rows[index].heading));
                holder.stateText.setText(DeviceUtils.toStringSafe( this.rows[index].state));
            }
        } catch (Exception e) {
            // On any failure the exception is printed and the view is returned as it stands, which
            // is null if no inflater was available.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public final int getChildCount(int section) {
        // Same value as getCount, since the one section holds every row.
        return this.rowCount;
    }

    @Override
    public final int getSectionCount() {
        return 1;
    }

    public static final class SurveyResultViewHolder {
        public TextView dateText;
        public TextView codeText;
        public TextView nameText;
        public TextView stateText;

    }
}
