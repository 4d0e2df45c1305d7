/*
 * Reads one customer's pending receivables from the local SQLite database. buildDebtQuery
 * assembles the SQL from a DebtCriteria and filter options, and loadDebts or loadDebtArray runs it
 * and copies each row into a DebtEntry. loadDebts leaves its results in the static fields debts,
 * debtGroups and errorMessage, which callers read after it returns true; each call replaces them.
 * loadDebtArray instead returns a new array and does not touch those fields.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

import java.util.ArrayList;

/** <p>Clase para consultas de cartera.</p> */
public final class DebtRepository
  extends DebtCriteria {

  /**
   * <p>Lista de CXCDEB</p>
   */
   public static ArrayList<DebtEntry> debts;

   /**
    * One list per document key, holding every installment row of that document in query order;
    * index i matches debts at index i, because both lists grow at the same key change.
    */
   public static ArrayList<ArrayList<DebtEntry>> debtGroups;

   /** Mensaje de error del último proceso. */
   public static String errorMessage;

  /**
   * Returns true and replaces debts and debtGroups only when the query yields rows. With no rows
   * it returns false and leaves both fields as an earlier call set them. On any exception,
   * including a missing column alias, it returns false and sets errorMessage. Grouping compares
   * each row only with the previous one, so the SQL must place all rows of a document next to each
   * other, as buildDebtQuery's ORDER BY does.
   */
  public static boolean loadDebts(SQLiteDatabase mDB,String sql){
    Cursor dataset = null;
    DebtEntry debt;
    ArrayList<DebtEntry> debtList ;
    String sequence, sequenceCompare="";
    boolean found;
    // Cleared first so a message from an earlier failed call is not read after a successful one.
    errorMessage = "";
    found=false;
    try { // Consultamos las cuentas por cobrar.
      dataset=mDB.rawQuery(sql, null);
      if(dataset.getCount()>0){
        found=true;
        debts=new ArrayList<>();
        debtGroups = new ArrayList<>();
        debtList = new ArrayList<>();
        while(dataset.moveToNext()){
          // Key from the six columns GENENT_CODE, GENSUB_CODE, FACPOS_CODE, GENSUB_SERIE,
          // CXCDEB_SEQUENCY and CXCTYD_CODE, each trimmed and joined by dashes. For example, " 01
          // ", "2", "P", "a", "15" and "fc" give "01-2-P-a-15-fc". None of these columns may be
          // null, because trim on null throws and ends the load in the catch.
          sequence = (
            dataset.getString(
              dataset.getColumnIndex("GENENT_CODE")
            )
          ).trim()+
            "-"+(
            dataset.getString(
              dataset.getColumnIndex("GENSUB_CODE")
            )
          ).trim()+
            "-"+(
            dataset.getString(
              dataset.getColumnIndex("FACPOS_CODE")
            )
          ).trim()+
            "-"+(
            dataset.getString(
              dataset.getColumnIndex("GENSUB_SERIE")
            )
          ).trim()+
            "-"+(
            dataset.getString(
              dataset.getColumnIndex("CXCDEB_SEQUENCY")
            )
          ).trim()+
            "-"+(
            dataset.getString(
              dataset.getColumnIndex("CXCTYD_CODE")
            )
          ).trim();
            // Upper-casing, together with equalsIgnoreCase below, makes keys that differ only in
            // letter case count as one document.
            sequence=sequence.toUpperCase();
          debt = new DebtEntry();
          debt.entCode =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("GENENT_CODE")
              )
            );
          debt.subCode =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("GENSUB_CODE")
              )
            );
          debt.conCode =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("SCHCON_CODE")
              )
            );

          DeviceUtils.toStringSafe(
            dataset.getString(
              dataset.getColumnIndex("SCHVIS_CODE")
            )
          );
          debt.sequence =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCDEB_SEQUENCY")
              )
            );
          debt.typeCode =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCTYD_CODE")
              )
            );
          debt.typeName =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCTYD_NAME")
              )
            );
          debt.typeNick =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCTYD_NICK")
              )
            );
          debt.typeKind =
            DeviceUtils.toIntSafe(
              dataset.getInt(
                dataset.getColumnIndex("CXCTYD_TYPE")
              )
            );
          debt.serie =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("GENSUB_SERIE")
              )
            );
          debt.posCode =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("FACPOS_CODE")
              )
            );
          // These debt columns repeat across all installment rows of one document; per-installment
          // figures come from the CXCSHA columns.
          debt.amount =
            DeviceUtils.parseSoapDouble(
              dataset.getDouble(
                dataset.getColumnIndex("CXCDEB_AMOUNT")
              )
            );
          debt.value =
            DeviceUtils.parseSoapDouble(
              dataset.getDouble(
                dataset.getColumnIndex("CXCDEB_VALUE")
              )
            );
          DeviceUtils.parseSoapDouble(
            dataset.getDouble(
              dataset.getColumnIndex("CXCDEB_VALUEC")
            )
          );

          debt.date =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCDEB_DATE")
              )
            );
          debt.dueDate =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCDEB_DATEVENC")
              )
            );

          DeviceUtils.toStringSafe(
            dataset.getString(
              dataset.getColumnIndex("CXCDEB_STATRET")
            )
          );
          DeviceUtils.toIntSafe(
            dataset.getInt(
              dataset.getColumnIndex("CXCDEB_SHARE")
            )
          );
          debt.note =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCDEB_OBS")
              )
            );
          debt.docId =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCDEB_RF_IDDOC")
              )
            );
          debt.legalId =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCDEB_ID_LEGAL")
              )
            );
          DeviceUtils.toStringSafe(
            dataset.getString(
              dataset.getColumnIndex("CXCDEB_RF_TDOC")
            )
          );


          // This is -1 for debts without installments when the SQL comes from buildDebtQuery.
          debt.shareId =
            DeviceUtils.toIntSafe(
              dataset.getInt(
                dataset.getColumnIndex("CXCSHA_ID")
              )
            );
          debt.dayDue =
            DeviceUtils.toIntSafe(
              dataset.getInt(
                dataset.getColumnIndex("CXCDEB_DAYVENC")
              )
            );
          debt.shareDayDue =
            DeviceUtils.toIntSafe(
              dataset.getInt(
                dataset.getColumnIndex("CXCSHA_DAYVENC")
              )
            );
          debt.shareBalance =
            DeviceUtils.parseSoapDouble(
              dataset.getDouble(
                dataset.getColumnIndex("CXCSHA_BALANCE")
              )
            );
          debt.shareExpire =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCSHA_EXPIRE")
              )
            );

          //Agregar al Array General
          if (!sequenceCompare.trim().equalsIgnoreCase(sequence.trim())) {
            // Skipped on the first row, while sequenceCompare still holds its empty starting
            // value, so no empty group is pushed. For example, keys A, A, B give debts [r1, r3]
            // and debtGroups [[r1, r2], [r3]].
            if (!sequenceCompare.trim().equals("")) {
              debtGroups.add(debtList);
              debtList = new ArrayList<>();
            }
            // Only the first row of each key reaches debts, so debts holds one entry per document.
            debts.add(debt);

          }
          //Agregar al ArrayList
          debtList.add(debt);
          // The final group is never closed by a key change, so it is pushed here after the
          // current row has joined it.
          if(dataset.isLast()) {
            debtGroups.add(debtList);
          }
          sequenceCompare = sequence.trim();
        }
      }
      dataset.close();
    }
    catch(Exception e){
      e.printStackTrace();
      errorMessage=e.getMessage();
      found=false;
      // Closed here as well, because the close at the end of the try is skipped when an exception
      // is thrown.
      if (dataset != null) dataset.close();
    }
    return found;
  } // loadDebts.

  /**
   * Returns one DebtEntry per row in cursor order, with no grouping. It returns null rather than
   * an empty array when the query yields no rows or throws before the array is allocated. Compared
   * with loadDebts, it does not assign entCode, typeKind, note, legalId or shareDayDue, but it
   * does fill shareValue.
   */
  public static DebtEntry[] loadDebtArray(SQLiteDatabase mDB,String sql) {

    DebtEntry[] balances = null;
    try { // Consultamos las cuentas por cobrar.
      Cursor dataset = mDB.rawQuery(sql, null);
      int count = dataset.getCount();
      if (count > 0) {
        int i = 0;
        balances = new DebtEntry[count];
        while (dataset.moveToNext()) {
          balances[i] = new DebtEntry();

          balances[i].subCode =
            DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("GENSUB_CODE")));
          balances[i].conCode =
            DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("SCHCON_CODE"))
            );
          balances[i].sequence =
            DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("CXCDEB_SEQUENCY"))
            );
          balances[i].typeCode =
            DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("CXCTYD_CODE"))
            );
          balances[i].typeName =
            DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("CXCTYD_NAME"))
            );
          balances[i].typeNick =
            DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("CXCTYD_NICK"))
            );
          DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("CXCTYD_TYPE"))
            );
          balances[i].serie =
            DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("GENSUB_SERIE"))
            );
          balances[i].posCode =
            DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("FACPOS_CODE")));

          balances[i].amount =
            DeviceUtils.parseSoapDouble(dataset.getDouble(
              dataset.getColumnIndex("CXCDEB_AMOUNT")));
          balances[i].value =
            DeviceUtils.parseSoapDouble(
              dataset.getDouble(
                dataset.getColumnIndex("CXCDEB_VALUE")));
          DeviceUtils.parseSoapDouble(
              dataset.getDouble(
                dataset.getColumnIndex("CXCDEB_VALUEC")))
          ;
          balances[i].date =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCDEB_DATE")));
          balances[i].dueDate =
            DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCDEB_DATEVENC"))
            );
          DeviceUtils.toStringSafe(
              dataset.getString(
                dataset.getColumnIndex("CXCDEB_STATRET"))
            )
          ;
          DeviceUtils.toIntSafe(
            dataset.getInt(
              dataset.getColumnIndex("CXCDEB_SHARE")))
          ;
          balances[i].docId =
            DeviceUtils.toStringSafe(dataset.getString(
              dataset.getColumnIndex("CXCDEB_RF_IDDOC"))
            );
          DeviceUtils.toStringSafe(
            dataset.getString(
              dataset.getColumnIndex("CXCDEB_RF_TDOC"))
          );
          balances[i].shareId =
            DeviceUtils.toIntSafe(
              dataset.getInt(
                dataset.getColumnIndex("CXCSHA_ID"))
            );
          balances[i].dayDue =
            DeviceUtils.toIntSafe(
              dataset.getInt(
                dataset.getColumnIndex("CXCDEB_DAYVENC")));
          // For debts without installments, buildDebtQuery fills CXCSHA_VALUE with the debt's own
          // amount.
          balances[i].shareValue =
            DeviceUtils.parseSoapDouble(
              dataset.getDouble(
                dataset.getColumnIndex("CXCSHA_VALUE")
              )
            );
          balances[i].shareBalance =
            DeviceUtils.parseSoapDouble(
              dataset.getDouble(
                dataset.getColumnIndex("CXCSHA_BALANCE")
              )
            );
          balances[i].shareExpire =
            DeviceUtils.toStringSafe(
              dataset.getString(dataset.getColumnIndex("CXCSHA_EXPIRE"))
            );
          i++;

        }
      }
      dataset.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return balances;
  } // loadDebtArray.


  /**
   * <p>Construye la consulta de la cartera pendiente de un cliente.</p>
   */
  public static String buildDebtQuery(
    // Criterios de búsqueda de cartera.
    DebtCriteria criteria,
    // Verdadero para limitar a tipos con CXCTYD_STPAY = 'Y'.
    boolean isPayable,
    // Filtro de la cartera:
    // * 0 (cero): Sin filtro.
    // * 1 (uno): Sólo las que no están en CXCP_DOCCOLLE.
    // * Mayor que 1: Sólo las que están en CXCP_DOCCOLLE.
    int filterMode,
    // Término de búsqueda.
    String searchTerm,
    // Texto de filtro ajustable.
    String adjustableFilter
  ) {
    // Builds a UNION of two selects that use the same column list and WHERE text. The first select
    // returns one row per active installment with a nonzero balance. The second returns one row
    // per debt that has no installment row, with the installment columns taken from the debt
    // itself. A negative filterMode acts like zero, because only values above zero add the
    // CXCP_DOCCOLLE test.
    String sqld, select, sequence, extra, extraUnshared, fromUnshared;

    // Creamos la solicitud.
    select = "select deb" +
      ".GENENT_CODE as GENENT_CODE,deb" +
      ".GENSUB_CODE as GENSUB_CODE,deb" +
      ".SCHCON_CODE as SCHCON_CODE,deb" +
      ".SCHVIS_CODE as SCHVIS_CODE,deb" +
      ".CXCDEB_SEQUENCY as CXCDEB_SEQUENCY,deb" +
      ".CXCTYD_CODE as CXCTYD_CODE ,tyd" +
      ".CXCTYD_NAME as CXCTYD_NAME,tyd" +
      ".CXCTYD_NICK as CXCTYD_NICK,tyd" +
      ".CXCTYD_TYPE as CXCTYD_TYPE,deb" +
      ".GENSUB_SERIE as GENSUB_SERIE ,deb" +
      ".FACPOS_CODE as FACPOS_CODE,deb" +
      ".CXCDEB_AMOUNT as CXCDEB_AMOUNT,deb" +
      ".CXCDEB_VALUE as CXCDEB_VALUE,deb" +
      ".CXCDEB_VALUEC as CXCDEB_VALUEC ,deb" +
      ".CXCDEB_DATE as CXCDEB_DATE,deb" +
      ".CXCDEB_STATRET as CXCDEB_STATRET,deb" +
      ".CXCDEB_SUBTOTAL as CXCDEB_SUBTOTAL,deb" +
      ".CXCDEB_VTAX as CXCDEB_VTAX,deb" +
      ".CXCDEB_SHARE as CXCDEB_SHARE,deb" +
      ".CXCDEB_RF_IDDOC as CXCDEB_RF_IDDOC,deb" +
      ".CXCDEB_ID_LEGAL as CXCDEB_ID_LEGAL,deb" +
      ".CXCDEB_RF_TDOC as CXCDEB_RF_TDOC,deb" +
      ".CXCDEB_OBS as CXCDEB_OBS " +
      ",date(deb" +
      ".CXCDEB_DATEVENC) as CXCDEB_DATEVENC";
    // Days overdue are today's local date minus the due date through julianday, so a date-only due
    // date three days ago gives 3.0 and tomorrow's gives -1.0. CXCSHA_DAYVENC does the same
    // against the installment's expiry.
    extra = ",(julianday(Date('now','localtime'))- julianday(deb" +
        ".CXCDEB_DATEVENC)) as CXCDEB_DAYVENC," +
        "(julianday(Date('now','localtime'))- julianday(sha" +
        ".CXCSHA_EXPIRE)) as CXCSHA_DAYVENC ,sha" +
        ".CXCSHA_ID as CXCSHA_ID,sha" +
        ".CXCSHA_VALUE as CXCSHA_VALUE,sha" +
        ".CXCSHA_BALANCE as CXCSHA_BALANCE,sha" +
        ".CXCSHA_EXPIRE as CXCSHA_EXPIRE";
    // The inner join keeps only debts with CXCR_SHARE rows matched on all six key columns. The
    // type join is a left join, so a debt without a type row still appears unless isPayable is
    // set.
    sqld = " from CXCP_DEBT deb " +
      "left join CXCM_TYPEDEBT tyd on " +
      "deb.GENENT_CODE=tyd.GENENT_CODE and deb" +
      ".CXCTYD_CODE=tyd.CXCTYD_CODE " +
      " inner join CXCR_SHARE sha on " +
      "deb.GENENT_CODE=sha.GENENT_CODE and deb.GENSUB_CODE=sha" +
      ".GENSUB_CODE  "+
      " and deb.GENSUB_SERIE=sha" +
      ".GENSUB_SERIE and deb.FACPOS_CODE=sha" +
      ".FACPOS_CODE " +
      " and deb.CXCDEB_SEQUENCY=sha" +
      ".CXCDEB_SEQUENCY and deb.CXCTYD_CODE = sha" +
      ".CXCTYD_CODE ";
    // Columnas y uniones para la cartera sin cuotas.
    extraUnshared = ",(julianday(Date('now','localtime'))- julianday(deb" +
        ".CXCDEB_DATEVENC)) as CXCDEB_DAYVENC," +
        "(julianday(Date('now','localtime'))- julianday(deb" +
        ".CXCDEB_DATEVENC)) as CXCSHA_DAYVENC," +
        "-1 AS CXCSHA_ID," +
        "deb.CXCDEB_AMOUNT as CXCSHA_VALUE," +
        " deb.CXCDEB_VALUE AS CXCSHA_BALANCE," +
        "deb.CXCDEB_DATEVENC AS CXCSHA_EXPIRE";
    // Here CXCR_SHARE is left-joined, so the closing test for a null CXCSHA_ID keeps only debts
    // without installments. extraUnshared then gives them -1 as id, the debt amount as value, the
    // debt value as balance and the due date as expiry, in the same positions as the first part,
    // because UNION pairs columns by position.
    fromUnshared = " from CXCP_DEBT deb " +
      "left join CXCM_TYPEDEBT tyd on " +
      "deb.GENENT_CODE = tyd.GENENT_CODE and deb" +
      ".CXCTYD_CODE = tyd.CXCTYD_CODE " +
      "left join CXCR_SHARE sha  on " +
      "deb.GENENT_CODE = sha.GENENT_CODE and deb.GENSUB_CODE = sha" +
      ".GENSUB_CODE   " +
      "and deb.GENSUB_SERIE = sha" +
      ".GENSUB_SERIE and deb.FACPOS_CODE = sha" +
      ".FACPOS_CODE   " +
      "and deb.CXCDEB_SEQUENCY = sha" +
      ".CXCDEB_SEQUENCY and deb.CXCTYD_CODE = sha" +
      ".CXCTYD_CODE ";
    // This WHERE text is shared by both union parts: nonzero value, active state, and the entity,
    // sub and contact codes from criteria.
    sequence = " where deb.CXCDEB_VALUE<>0 " +
        " and deb.CXCDEB_STATE = 'A' " +
        " and deb.GENENT_CODE = '" +escapeLiteral(criteria.entCode)+
        "' and deb.GENSUB_CODE = '" +
        escapeLiteral(criteria.subCode)+
        "' and deb.SCHCON_CODE = '" +
        escapeLiteral(criteria.conCode)+
        "'"
      ;
    // Testing a left-joined tyd column in WHERE drops debts that have no type row, since their
    // null CXCTYD_STPAY fails the comparison.
    if (isPayable)
      sequence = sequence.concat(" and tyd.CXCTYD_STPAY = 'Y' ");

    // Define filtro de cartera.
    // Si llega algún filtro lo agregamos.
    sequence += (
      criteria.filter != null && criteria.filter.trim()
        .length() > 0)
      ? " and trim(deb.CXCDEB_FILTER) = '" + escapeLiteral(criteria.filter
      .trim()) + "'" : "";

    // Filtramos según CXCP_DOCCOLLE.
    if (filterMode > 0)
      sequence += " and deb" +
        ".CXCDEB_SEQUENCY " +
        ((filterMode==1)? " NOT ": "") +
        "  in  (select " +
        "CXCDEB_SEQUENCY from CXCP_DOCCOLLE doc where doc" +
        ".GENENT_CODE=deb" +
        ".GENENT_CODE and doc" +
        ".GENSUB_CODE=deb" +
        ".GENSUB_CODE and doc" +
        ".SCHCON_CODE=deb" +
        ".SCHCON_CODE and doc" +
        ".CXCDEB_SEQUENCY=deb" +
        ".CXCDEB_SEQUENCY  )";

    // Busca por término.
    if(searchTerm!=null && searchTerm.trim().length()>0) {
      // Escapamos las comillas simples del término.
      String escapedTerm = searchTerm.replace("'", "''");
      // The term matches as a substring of any of five columns, so "12" matches sequence 1123.
      // Only quotes are escaped, so % and _ in the term still act as LIKE wildcards.
      sequence+=
      " and  (deb" +
        ".CXCDEB_SEQUENCY like '%" +
        escapedTerm +
        "%' or CXCDEB_RF_IDDOC like '%" +
        escapedTerm +
        "%' or CXCDEB_RF_TDOC like '%" +
        escapedTerm +
        "%' or CXCDEB_OBS" +
        "  like '%" +
        escapedTerm +
        "%' or CXCDEB_ID_LEGAL" +
        "  like '%" +
        escapedTerm +"%')";
    }
    // Aplicamos un filtro ajustable.
    if(adjustableFilter!=null && adjustableFilter.trim().length()>0){
      // Appended right after the other conditions, so it must start with its own connective, such
      // as " and ...". It applies to both union parts.
      sequence+= adjustableFilter;
    }
    // The installment state and balance tests go only into the first part, because every sha
    // column is null in the second. UNION also drops rows that are identical across the two parts.
    sqld = select + extra + sqld + sequence + " and sha" +
      ".CXCSHA_STATE='A' and sha" +
      ".CXCSHA_BALANCE<>0  UNION ";
    sqld +=  select+ extraUnshared + fromUnshared + sequence ;
    // This ORDER BY sorts the whole union, keeping each document's rows adjacent and its
    // installments in CXCSHA_ID order, which the grouping in loadDebts relies on.
    sqld+=" and sha" +
      ".CXCSHA_ID is null order by deb" +
      ".GENENT_CODE,deb" +
      ".GENSUB_CODE,deb" +
      ".GENSUB_SERIE,deb" +
      ".FACPOS_CODE,deb" +
      ".CXCDEB_SEQUENCY,deb" +
      ".CXCTYD_CODE,deb" +
      ".CXCDEB_DATE,CXCSHA_ID";
    return sqld;
  } // buildDebtQuery.

  /** Duplica las comillas simples de un valor literal SQL. */
  private static String escapeLiteral(Object value) {
    // String.valueOf turns null into the text "null", so a null code becomes the literal 'null'. A
    // value such as ab'c becomes ab''c.
    return String.valueOf(value).replace("'", "''");
  }

}
