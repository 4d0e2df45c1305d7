/*
 * Lists the active contacts linked to one visit of an entity and subsidiary, together with today's
 * check state for each. The constructor builds one SQL UNION of two joins: one reaches contacts
 * through their location's management and line assignments, the other through contact groups. It
 * applies an optional text search and management filter to both halves and keeps the resulting
 * cursor open for the adapter's life. getItem turns a cursor row into a ContactInfo on first use
 * and caches it by position, and getView binds it. Tapping a row's arrow inserts today's check row
 * in SCHP_CONTACT_CHK with 1 or toggles it between 1 and 0, painting the arrow red for 1 and blue
 * otherwise.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.ContactInfo;
import app.sales.ContactDao;
import app.sales.ScheduleFilters;
import app.sales.ScheduleKey;

public final class ContactAdapter2 extends BaseAdapter {
	public final Context context;
	/**
	 * getItem reads from this cursor lazily, so it is used long after the constructor returns.
	 */
	public final Cursor cursor;
	/**
	 * Parallel to the cursor rows by position. An entry stays null until getItem first reads that
	 * row, and later reads return the same object, so checkValue changes made by a click persist
	 * when the row is rebound.
	 */
	public final ContactInfo[] cache;
	public int count = 0;
	public SQLiteDatabase database;
	/**
	 * Checked only in getView, where 0 adds a null check on the bound item.
	 */
	public int mode;
	public String entCode;
	public String subCode;
	public String visitCode;
	public ContactAdapter2(Context context, String entCode,
                           String subCode, String visitCode, String managementCode, String search, int mode) {
		this.entCode = entCode;
		this.subCode = subCode;
		this.visitCode = visitCode;
		this.mode = mode;
		this.context = context;
		// Held in the field because the cursor built below reads through this connection after the
		// constructor returns.
		this.database = new AuroraDbHelper(context).getReadableDatabase();
		String conSearch = "";
		List<String> conArgs = new ArrayList<>();
		// search must not be null. A non-empty value is wrapped as a substring LIKE pattern, so
		// "ana" becomes "%ana%", bound once for each of the five columns in the OR group.
		if (search.length() > 0) {
			conSearch = " AND (c.SCHCON_NAME LIKE ?"
                + " OR c.SCHCON_CODE LIKE ?"
                + " OR c.SCHCON_NIT LIKE ?"
                + " OR c.SCHCON_ADDRESS LIKE ?"
                + " OR c.SCHCON_IDREF LIKE ?) ";
			String pattern = "%" + search + "%";
			for (int i = 0; i < 5; i++) {
				conArgs.add(pattern);
			}
		}
		// A null or empty managementCode skips the management filter entirely.
		if (managementCode != null && managementCode.length() > 0) {
			// conSearch and conArgs are appended to both UNION halves, so their placeholders and
			// values must stay in the same order. With both filters set, each half binds entity,
			// subsidiary, visit, five patterns and the management code: nine values per half,
			// eighteen in all.
			conSearch += " and lmvl.SCHMAN_CODE=? ";
			conArgs.add(managementCode);
		}
		List<String> args = new ArrayList<>();

		StringBuilder strQuery = new StringBuilder(750);
        // getItem reads these columns by index. 0 to 9 are the contact, management and line
        // fields, 10 is the image, and 11 and 12 are longitude and latitude. 13 and 14 are
        // constant literals, 15 is the reference id and 16 is today's check value. The left join
        // keeps contacts with no check row for today, leaving column 16 NULL.
        strQuery.append("SELECT "
                + "c.SCHCON_CODE,c.SCHCON_NIT,c.SCHCON_NAME,c.SCHCON_ADDRESS,"
                + "c.SCHCON_PHONE," + "c.SCHLOC_CODE,lmvl.SCHMAN_CODE, lmvl.SCHLIN_CODE, m.SCHMAN_NAME, "
                + "l.SCHLIN_NAME,c.SCHCON_IMG,c.SCHCON_LON,"
                + "c.SCHCON_LAT,'1900-01-01"
                + "','',c.SCHCON_IDREF,ck.SCHCCK_VALUE FROM SCHM_CONTACT c"
                + " inner join SCHR_LOCMAN_VISLIN lmvl on c.GENENT_CODE = lmvl.GENENT_CODE"
                + " AND c.GENSUB_CODE = lmvl.GENSUB_CODE  "
                + " and c.SCHLOC_CODE = lmvl.SCHLOC_CODE"
                + " inner join SCHR_MAN_VIS_LIN mvl on mvl.GENENT_CODE = lmvl.GENENT_CODE"
                + " AND mvl.GENSUB_CODE = lmvl.GENSUB_CODE  "
                + " AND mvl.SCHMAN_CODE = lmvl.SCHMAN_CODE"
                + " AND mvl.SCHLIN_CODE = lmvl.SCHLIN_CODE  "
                + " AND mvl.SCHVIS_CODE = lmvl.SCHVIS_CODE"
                + " inner join SCHM_MANAGEMENT m on mvl.SCHMAN_CODE = m.SCHMAN_CODE"
                + " inner join SCHM_LINE l  on mvl.SCHLIN_CODE = l.SCHLIN_CODE"
                + " left join SCHP_CONTACT_CHK ck on c.GENENT_CODE=ck.GENENT_CODE AND c.GENSUB_CODE=ck.GENSUB_CODE "
                + " and c.SCHCON_CODE=ck.SCHCON_CODE AND ck.SCHCCK_DATE='"
                + DeviceUtils.getDateStartOfDay()
                + "'"
                + "WHERE c.SCHCON_STATE='A' AND mvl.SCHMVL_STATE='A' and lmvl.SCHLMV_STATE='A' "
                + "AND m.SCHMAN_STATE = 'A' AND l.SCHLIN_STATE='A'  "
                + "AND c.GENENT_CODE=?"
                + " AND c.GENSUB_CODE=?"
                + " AND  lmvl.SCHVIS_CODE=? " + "" + conSearch);
        // Values are bound in placeholder order: the three codes of this half's WHERE come before
        // its search and management values.
        args.add(entCode);
        args.add(subCode);
        args.add(visitCode);
        args.addAll(conArgs);

        // UNION drops rows that are identical in every column. A contact reached by both paths
        // with the same management and line appears once, while different pairs give one row each.
        // This half must select the same column list, in the same order, as the first.
        strQuery.append(" union "
                + "SELECT c.SCHCON_CODE, c.SCHCON_NIT, c.SCHCON_NAME, c.SCHCON_ADDRESS, c.SCHCON_PHONE,"
                + "c.SCHLOC_CODE, lmvl.SCHMAN_CODE, lmvl.SCHLIN_CODE, m.SCHMAN_NAME,l.SCHLIN_NAME,c.SCHCON_IMG,c.SCHCON_LON,c.SCHCON_LAT,'1900-01-01"
                + "','',c.SCHCON_IDREF,ck.SCHCCK_VALUE FROM SCHM_CONTACT c"
                + " inner join SCHR_GRPCON mvl on c.GENENT_CODE=mvl.GENENT_CODE AND c.GENSUB_CODE=mvl.GENSUB_CODE AND c.SCHCON_CODE=mvl.SCHCON_CODE"
                + " inner join SCHR_GRPMAN_VISLIN lmvl on lmvl.GENENT_CODE=mvl.GENENT_CODE"
                + " AND lmvl.GENSUB_CODE=mvl.GENSUB_CODE AND lmvl.SCHGRP_CODE=mvl.SCHGRP_CODE "
                + " inner join SCHM_MANAGEMENT m on lmvl.SCHMAN_CODE=m.SCHMAN_CODE inner join SCHM_LINE l on lmvl.SCHLIN_CODE=l.SCHLIN_CODE"
                + " left join SCHP_CONTACT_CHK ck on c.GENENT_CODE=ck.GENENT_CODE AND c.GENSUB_CODE=ck.GENSUB_CODE "
                + " and c.SCHCON_CODE=ck.SCHCON_CODE AND ck.SCHCCK_DATE='" + DeviceUtils.getDateStartOfDay() + "'"
                + "where SCHGMV_STATE='A' AND SCHCON_STATE='A' AND m.SCHMAN_STATE='A' AND l.SCHLIN_STATE='A' and SCHGRC_STATE='A' "
                + " AND c.GENENT_CODE=? AND c.GENSUB_CODE=? AND  lmvl.SCHVIS_CODE=? "
                + conSearch);
        args.add(entCode);
        args.add(subCode);
        args.add(visitCode);
        args.addAll(conArgs);

        // The ORDER BY applies to the combined result of both halves.
        strQuery.append(" ORDER BY c.SCHCON_NAME ASC ");
        String query = strQuery.toString();
		this.cursor = this.database.rawQuery(query, args.toArray(new String[0]));
		this.count = cursor.getCount();
		this.cache = new ContactInfo[this.count];
		
        Drawable logo = DeviceUtils.getDrawableCompat(context, R.drawable.ic_menu_account_box);
 		int targetHeight = logo.getIntrinsicHeight();
 		int targetWidth = logo.getIntrinsicWidth(); 
 		
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public Object getItem(int pos) {
		
		// The placeholder with a fixed name is what the caller gets when the cursor cannot move to
		// pos; it is not cached.
		ContactInfo item = new ContactInfo();
		item.name = "No encontrado";
		
		try {
			// An index outside the cache throws here; the catch then puts the exception message
			// into the placeholder's name and returns the placeholder.
			if (this.cache[pos] != null) return this.cache[pos];	
			if (this.cursor.moveToPosition(pos)) {
                item.entityCode = this.entCode;
                item.subsidiaryCode = this.subCode;
				item.code = DeviceUtils.toStringSafe(this.cursor.getString(0));
				item.nit = DeviceUtils.toStringSafe(this.cursor.getString(1));
				item.name = DeviceUtils.toStringSafe(this.cursor.getString(2));
				item.address = DeviceUtils.toStringSafe(this.cursor.getString(3));
				item.phone = DeviceUtils.toStringSafe(this.cursor.getString(4));
				item.locationCode = DeviceUtils.toStringSafe(this.cursor.getString(5));
                item.managementCode = DeviceUtils.toStringSafe(this.cursor.getString(6));
                item.lineCode = DeviceUtils.toStringSafe(this.cursor.getString(7));
                item.managementName = DeviceUtils.toStringSafe(this.cursor.getString(8));
                item.lineName = DeviceUtils.toStringSafe(this.cursor.getString(9));
				// The image is left unset when the column is NULL.
				if (! this.cursor.isNull(10)) {
                    item.image = this.cursor.getBlob(10);
                }
				item.longitude = this.cursor.getDouble(11);
				item.latitude = this.cursor.getDouble(12);
				// Column 13 holds a constant literal; it is read and dropped.
				this.cursor.getString(13);
				// Column 14 is the empty literal selected in both halves.
				item.observation = DeviceUtils.toStringSafe(this.cursor.getString(14));
                // Column 16 comes from the left join on today's date; getView paints the arrow red
                // only when this gives "1".
                item.checkValue = DeviceUtils.toStringSafe(this.cursor.getInt(16));
				// The item is cached only after every field read succeeded. A read that throws
				// leaves the slot null, so the next call tries the row again.
				this.cache[pos] = item;
			} else return item;
		} catch (Exception e) {
			e.printStackTrace();
			item.name = e.getMessage();
		}
		
		return item;
	}

	public static final class ContactViewHolder {
		public ImageView photo;
		public ImageView arrow;
		public TextView code;
		public TextView lineDesc;
		public TextView ruc;
		public TextView name;
		public TextView address;
		public TextView obs;
		public TextView phone;
		public ContactInfo item;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			// A fresh holder is made on every call but is replaced by the row's tag when the view
			// is recycled.
			ContactViewHolder holder = new ContactViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (view == null) {
				view = inflater.inflate(R.layout.schm_contact_chk_row, null);
				holder.photo = view.findViewById(R.id.clienteImg);
				holder.arrow = view.findViewById(R.id.item_arrow);
				holder.code = view.findViewById(R.id.codigo);
				holder.lineDesc = view.findViewById(R.id.lblManLinDesc);
				holder.ruc = view.findViewById(R.id.ruc);
				holder.name = view.findViewById(R.id.nombres);
				holder.address = view.findViewById(R.id.direccion);
				holder.obs = view.findViewById(R.id.lblSCHCON_OBS);
				holder.phone = view.findViewById(R.id.telefono);
				view.setTag(holder);
			} else {
				holder = (ContactViewHolder) view.getTag();
			}
            // A recycled view with no tag gives a null holder here; the throw lands in the outer
            // catch and the view is returned as it was.
            Objects.requireNonNull(holder);
			holder.item = (ContactInfo) this.getItem(position);
			String lineStr = "";
			holder.code.setText(holder.item.code);
			if (this.mode == 0) {
                Objects.requireNonNull(holder.item);
            }
            // lineStr stays empty, so management M1 and line L1 show as "Gestion: M1,L1".
            holder.lineDesc.setText(String.format(Locale.US, "Gestion: %s,%s%s", holder.item.managementName, holder.item.lineName, lineStr));

			if (holder.item.nit.length() > 0) {
				holder.ruc.setVisibility(View.VISIBLE);
				holder.ruc.setText(holder.item.nit);
			} else {
				holder.ruc.setVisibility(View.GONE);
			}
			holder.name.setText(holder.item.name);
			holder.address.setText(holder.item.address);

			// observation comes from column 14, the empty literal in the query.
			if (holder.item.observation.length() > 0) {
				holder.obs.setVisibility(View.VISIBLE);
				holder.obs.setText(holder.item.observation);
			} else {
				holder.obs.setVisibility(View.GONE);
			}

			holder.phone.setText(holder.item.phone);
			// Every row gets the same resource; the image bytes read into item.image are not shown
			// here.
			holder.photo.setImageResource(R.drawable.ic_menu_account_box);

            // Only "1" paints red; "0" or any other text paints blue.
            if (holder.item.checkValue.equals("1")) {
                holder.arrow.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN);
            } else {
                holder.arrow.setColorFilter(ContextCompat.getColor(context, R.color.blue), PorterDuff.Mode.SRC_IN);
            }

            final ContactViewHolder captured = holder;
            // A new listener is set on every bind and reads captured.item when clicked, so a
            // recycled row acts on the contact it currently shows.
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ScheduleKey scheduleKey = null;
                    int resultCount = -1, updatedId = 0, seq;
                    // Each click opens its own writable connection, separate from the adapter's
                    // field; both the early return and the normal end close it.
                    AuroraDbHelper dbHelper = new AuroraDbHelper(context);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContactDao.loadContact(db, entCode, subCode, captured.item.code);

                    // The key names today's check row for this contact and visit; sequence 1 is
                    // the value a first tap stores.
                    scheduleKey = new ScheduleKey();
                    scheduleKey.entityCode = entCode;
                    scheduleKey.subCode = subCode;
                    scheduleKey.contractCode = captured.item.code;
                    scheduleKey.visitCode = visitCode;
                    scheduleKey.checkDate = DeviceUtils.getDateStartOfDay();
                    scheduleKey.sequence = 1;

                    // 1. COUNT RECORDS
                    try {
                        String filter = ScheduleFilters.buildScheduleFilter(scheduleKey);
                        // resultCount stays -1 if this query fails, which sends control to the
                        // read branch rather than the insert.
                        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM SCHP_CONTACT_CHK WHERE " + filter, null);
                        if (cursor.moveToNext()) {
                            resultCount = cursor.getInt(0);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        ScheduleFilters.lastError += ("Excepcion contando: " + e);
                    }

                    // No row exists yet for today, so one is inserted with value 1 and a null
                    // state.
                    if (resultCount == 0){
                        // 2. INSERT RECORD
                        try {
                            ContentValues values = new ContentValues();
                            values.put("GENENT_CODE", scheduleKey.entityCode);
                            values.put("GENSUB_CODE", scheduleKey.subCode);
                            values.put("SCHVIS_CODE", scheduleKey.visitCode);
                            values.put("SCHCON_CODE", scheduleKey.contractCode);
                            values.put("SCHCCK_DATE", scheduleKey.checkDate);
                            values.put("SCHCCK_VALUE", scheduleKey.sequence);
                            values.put("SCHCCK_STATE", (String) null);
                            // insertOrThrow sends failures to the catch. The arrow and checkValue
                            // change only after a successful insert.
                            db.insertOrThrow("SCHP_CONTACT_CHK", null, values);
                            captured.arrow.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN);
                            captured.item.checkValue = "1";
                        } catch (Exception e) {
                            e.printStackTrace();
                            // lastError is a shared static string that is only appended to in the
                            // shown code, so each alert carries every message gathered so far.
                            ScheduleFilters.lastError += e;
                            DeviceUtils.showAlert(context, "Error al cargar datos de cliente: "
                                    + ScheduleFilters.lastError, "Error");
                        }
                    } else {
                        // 3. GET RECORD
                        ScheduleKey storedKey;
                        // The stored value decides the toggle. A missing row or a failed read
                        // shows an alert and returns after closing the connection.
                        try {
                            String filter = ScheduleFilters.buildScheduleFilter(scheduleKey);
                            Cursor cursor = db.rawQuery("SELECT * FROM SCHP_CONTACT_CHK WHERE " + filter, null);
                            if (cursor.moveToNext()) {
                                storedKey = new ScheduleKey();
                                storedKey.sequence = cursor.getInt(cursor.getColumnIndex("SCHCCK_VALUE"));
                            } else {
                                storedKey = null;
                            }
                            cursor.close();
                        } catch (Exception e) {
                            ScheduleFilters.lastError += ("Excepcion contando: " + e);
                            storedKey = null;
                        }
                        if (storedKey == null) {
                            DeviceUtils.showAlert(context, "Error al cargar datos de cliente: "
                                    + ScheduleFilters.lastError, "Error");
                            db.close();
                            dbHelper.close();
                            return;
                        }
                        // A stored 1 becomes 0 with a blue arrow. Any other stored value, such as
                        // 0, keeps the key's sequence at 1 and turns red. Colors and checkValue
                        // change here, before the update below runs.
                        if (storedKey.sequence == 1) {
                            captured.arrow.setColorFilter(ContextCompat.getColor(context, R.color.blue), PorterDuff.Mode.SRC_IN);
                            scheduleKey.sequence = 0;
                            captured.item.checkValue = "0";
                        } else {
                            captured.arrow.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN);
                            captured.item.checkValue = "1";
                        }
                        seq = scheduleKey.sequence;
                        // 4. UPDATE RECORD
                        try {
                            String where;
                            ContentValues values = new ContentValues();
                            values.put("SCHCCK_VALUE", seq);
                            where = ScheduleFilters.buildScheduleFilter(scheduleKey);
                            updatedId = db.update("SCHP_CONTACT_CHK", values, where, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ScheduleFilters.lastError += e;
                            updatedId = 0;
                        }
                        // update returns the number of rows changed. Anything other than exactly
                        // one, including the zero set after a caught exception, brings up the
                        // alert.
                        if (updatedId != 1) {
                            DeviceUtils.showAlert(context, "Error al cargar datos de cliente: "
                                    + ScheduleFilters.lastError, "Error");
                        }
                    }

                    db.close();
                    dbHelper.close();
                }
            });
		} catch (Exception exception) {
			// Any bind failure is printed, and the view is returned as far as it was bound.
			exception.printStackTrace();
		}

		return view;
	}
}
