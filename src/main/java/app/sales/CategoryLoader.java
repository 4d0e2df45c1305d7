/*
 * Reads the active categories that have at least one active item from the local SQLite database,
 * sorted by name, into an array of ItemBinding code and name pairs. The single static method both
 * runs the query and copies the rows.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

/**
 * <p>Clase para categorías.</p>
 */
public final class CategoryLoader
  extends ItemBinding {

  /**
   * <p>Cargamos la lista de categorías existentes.</p>
   */
  public static ItemBinding[] loadCategories(
    // Base de datos local.
    SQLiteDatabase mDB
  ) {
    String sqld;
    Cursor dataset;
    ItemBinding[] data;

    // Enviamos la solicitud.
    data=new ItemBinding[0];
    // The array starts at length zero before the query runs, so a failed query still returns an
    // empty array rather than null.
    try {
      sqld = "SELECT INVCT1_CODE,INVCT1_NAME FROM INVM_CAT1 " +
        "WHERE INVCT1_STATE='A' and INVCT1_CODE IN (select INVCT1_CODE from INVM_ITEMS WHERE INVITM_STATE='A')" +
        " ORDER BY INVCT1_NAME ASC";
      dataset = mDB.rawQuery(sqld, null);
      int count = dataset.getCount();
      data = new ItemBinding[count];
      if (count >0) {
        int i = 0;
        while (dataset.moveToNext()) {
          try{
            data[i] = new ItemBinding();
            data[i].code =
              DeviceUtils.toStringSafe(
                dataset.getString(0)
              );
            data[i].name =
              DeviceUtils.toStringSafe(
                dataset.getString(1)
              );
          } catch(Exception e1) {
            e1.printStackTrace();
            // A row that fails to read stays in the array with an empty code and the error text as
            // its name, so later rows keep their indexes.
            data[i].code = "";
            data[i].name = e1.toString();
          }
          i++;
        }
      }
      dataset.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  } // loadCategories.

} // CategoryLoader.
