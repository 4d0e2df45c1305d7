/*
 * Keeps the on-device SQLite database AURORASFADROID.db at schema version 324, and can copy that
 * file out as a backup. When the framework opens the database, a file with no schema goes through
 * onCreate and an older one goes through onUpgrade. Both begin with createTables, whose CREATE
 * TABLE IF NOT EXISTS statements add any missing table but leave existing tables as they are.
 * onUpgrade then runs, in file order, every block whose threshold is above the stored version.
 * These blocks add columns, drop and rebuild tables, and rewrite date text, each statement through
 * execSql. backupDatabase is static and shares only the database file name with the constructor.
 */
package app.database;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import com.syleza.aurorasfa.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

// Local SQLite helper: creates the base tables and applies the schema steps
// for each older database version on upgrade.
public final class AuroraDbHelper extends SQLiteOpenHelper {

    /**
     * Creating the helper does not touch the file. SQLiteOpenHelper opens it on the first
     * getReadableDatabase or getWritableDatabase call, and that call runs onCreate or onUpgrade on
     * the calling thread.
     */
    public AuroraDbHelper(Context context) {
        // This name becomes the file in the app's databases directory, and backupDatabase copies
        // it by the same literal name, so the two strings must change together. A null
        // CursorFactory keeps the default cursors. The framework compares 324 with the version
        // stored in the file: 0 leads to onCreate, a lower value to onUpgrade, and a higher value
        // to onDowngrade, which throws by default. A new step reaches existing devices only when
        // this number is raised and the step is guarded below the new value, e.g. 325 with
        // oldVersion < 325 for files now at 324.
        super(context, "AURORASFADROID.db", null, 324);
    }

    // Runs one statement; failures (e.g. a column that already exists) are ignored.
    public final void execSql(SQLiteDatabase db, String sql) {
        try {
            // SQLiteDatabase.execSQL runs one statement and returns no rows. In this class every
            // string passed here is assembled from string literals, and a trailing semicolon is
            // accepted.
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * SQLiteOpenHelper calls this only for a file whose stored version is 0. It runs inside a
     * transaction the helper opens, and the helper writes 324 as the version once the method
     * returns normally.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Because any Exception is caught here, the method returns normally and the file is
        // stamped 324 even if building the schema stopped part way. A table still missing would be
        // created by createTables at the start of a later onUpgrade.
        try {
            // onUpgrade runs the same createTables first. A table added there reaches both fresh
            // installs and upgraded files. A column added there reaches only files where the table
            // does not exist yet, so a column for an existing table also needs an ALTER block
            // below.
            createTables(db);
        } catch (Exception e) {
        }
    }

    /**
     * newVersion is never read, so which blocks run depends only on oldVersion. Example: a file at
     * 320 runs createTables, then the blocks guarded by < 321, < 322 and < 324, and skips every
     * block with a threshold of 320 or less. The helper calls this inside a transaction and stores
     * 324 when it returns.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is rethrown, so even if an exception reached the outer catch, the version would
        // still be stored as 324. Every statement below is wrapped by execSql, and createTables
        // catches internally, so a single failing statement does not end the sequence.
        try {
            // Runs first, so every table of the current schema exists before the steps below. For
            // a table that createTables has just built, the ALTER TABLE ADD steps meet columns
            // that already exist; SQLite rejects them as duplicate columns and execSql ignores the
            // error. For a table carried over from the old version, the same steps add the missing
            // columns. The DROP TABLE steps remove whatever exists, kept or new, and the CREATE
            // after each one restores the table empty.
            createTables(db);
            // Blocks are cumulative: each tests oldVersion on its own. A file at version 4 runs
            // this block and every later one in file order; a file at 5 or higher skips this
            // block.
            if (oldVersion < 5) {
                // createTables already declares SCHCON_IMG in SCHM_CONTACT. This ADD takes effect
                // only on a SCHM_CONTACT carried over from a file older than 5.
                execSql(db, "ALTER TABLE SCHM_CONTACT ADD SCHCON_IMG BLOB");
            }
            // Below 6: SCHTSK_OBS is part of SCHM_TASK in createTables, so only a SCHM_TASK that
            // predates version 6 gains it here.
            if (oldVersion < 6) {
                // SQLite ignores the length in VARCHAR(255); it only gives the column TEXT
                // affinity, so longer text is stored unchanged.
                execSql(db, "ALTER TABLE SCHM_TASK ADD SCHTSK_OBS VARCHAR(255)");
            }
            // Below 8: one column for CXCR_SHARE.
            if (oldVersion < 8) {
                // SQLite derives TEXT affinity from VARCHAR, while createTables declares
                // CXCSHA_EXPIRE as datetime, which SQLite maps to NUMERIC affinity. The affinity
                // of this column therefore depends on which path created it.
                execSql(db, "ALTER TABLE CXCR_SHARE ADD CXCSHA_EXPIRE VARCHAR(255)");
            }
            // Below 9: two tables are created rather than altered, and existing rows in them are
            // left in place.
            if (oldVersion < 9) {
                // createTables issues the same CREATE for INVM_WH just before, so this statement
                // creates nothing unless that earlier attempt failed for this table.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVM_WH(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,INVWAH_CODE varchar(15) NOT NULL,INVWAH_NAME varchar(100) NULL,INVWAH_MAIN varchar(1) NULL,INVWAH_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,INVWAH_CODE));");
                // INVR_ITM_STK is keyed by entity, subentity, item and INVWAH_CODE, so one row
                // holds one item in one INVWAH_CODE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVR_ITM_STK(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,INVITM_CODE VARCHAR(50) NOT NULL,INVWAH_CODE varchar(15) NOT NULL,INVSTK_STOCK NUMERIC(15,6) NULL,INVSTK_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,INVITM_CODE,INVWAH_CODE));");
            }
            // Below 10: adds the image column to INVM_ITEMS.
            if (oldVersion < 10) {
                // A BLOB column has no affinity in SQLite, so bytes are stored exactly as bound.
                execSql(db, "ALTER TABLE INVM_ITEMS ADD INVITM_IMG BLOB");
            }
            // Below 13: this is the first of three rebuilds of FACP_ITEMS (< 13, < 67, < 142). A
            // file at version 10 passes through all three in one upgrade, emptying the table each
            // time, and ends with the definition in the last rebuild.
            if (oldVersion < 13) {
                // DROP TABLE removes the table with all its rows. Without IF EXISTS it errors on a
                // missing table, which execSql would ignore, but createTables has just ensured the
                // table exists.
                execSql(db, "DROP TABLE FACP_ITEMS");
                // Recreated empty with the full current FACP_ITEMS column list. The later
                // FACP_ITEMS ALTER steps (< 95, < 131, < 189, < 219, < 229, < 309) then meet
                // columns that already exist and are ignored.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACP_ITEMS(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,SCHCON_CODE VARCHAR(20) NOT NULL,INVITM_CODE VARCHAR(50) NOT NULL,INVITM_NAME VARCHAR(255) NULL,INVITM_QTY NUMERIC(8,2),INVITM_PRICE NUMERIC(17,6) NULL,FACDSA_COST NUMERIC(17,6) NULL,FACDSA_PMARGIN numeric(5, 2) NULL,FACDSA_PMARGMN numeric(5, 2) NULL,FACDSA_VMARGIN NUMERIC(17,6) NULL,FACDSA_PTAX NUMERIC(5,2) NULL,FACDSA_VTAX NUMERIC(17,6) NULL,FACDSA_VDSCT NUMERIC(17,6) NULL,FACDSA_TOTAL NUMERIC(17,6) NULL,FACDSA_VRETITM NUMERIC(17,6) NULL,FACDSA_VRETGEN NUMERIC(17,6) NULL,FACDSA_BONUS NUMERIC(17,6) NULL,FACDSA_PDSCT NUMERIC(5,2) NULL,FACDSA_PDSCT_SUGEST NUMERIC(5,2) NULL,FACDSA_PDSCTAD NUMERIC(5,2) NULL,INVHPR_CODE INTEGER NULL,FACDSA_STATE VARCHAR(1) NULL,INVCT1_CODE VARCHAR(15) NULL,FACITM_CHECK INTEGER NULL,FACDSA_STTRANSF varchar(1) NULL,FACDSA_DISPFULL varchar(1) NULL,INVWAH_CODE VARCHAR(15) NULL,INVBAT_CODE VARCHAR(15) NULL,FACITM_PROC INTEGER NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,INVITM_CODE));");
            }
            // Below 15: adds the image column to SCHM_VISITOR.
            if (oldVersion < 15) {
                // Same column and type as the SCHM_VISITOR definition in createTables.
                execSql(db, "ALTER TABLE SCHM_VISITOR ADD SCHVIS_IMG BLOB");
            }
            // Below 20: DISR_TRANSCITY is replaced rather than altered, so every row it held is
            // lost.
            if (oldVersion < 20) {
                // Drops the table that either predates the upgrade or was just created by
                // createTables.
                execSql(db, "DROP TABLE DISR_TRANSCITY");
                // The new key is (GENENT_CODE, DISTRA_CODE, SCHDCO_CITY), so each DISTRA_CODE can
                // have one row per SCHDCO_CITY within an entity.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS DISR_TRANSCITY(GENENT_CODE varchar(15) NOT NULL,DISTRA_CODE varchar(15) NOT NULL,SCHDCO_CITY varchar(15) NOT NULL,DISTRC_STATE varchar(1) NULL,DISTRC_DATMOD datetime NULL,PRIMARY KEY(GENENT_CODE,DISTRA_CODE,SCHDCO_CITY));");
            }
            // Below 22: adds the feature text column to INVM_ITEMS.
            if (oldVersion < 22) {
                // The 1024 in VARCHAR(1024) is not enforced, because SQLite ignores sizes in type
                // names.
                execSql(db, "ALTER TABLE INVM_ITEMS ADD INVITM_FEATURE VARCHAR(1024)");
            }
            // Below 23: adds INVITM_EAN to INVM_ITEMS.
            if (oldVersion < 23) {
                // Declared VARCHAR(50), matching the length in createTables, though SQLite does
                // not enforce it.
                execSql(db, "ALTER TABLE INVM_ITEMS ADD INVITM_EAN VARCHAR(50)");
            }
            // Below 25: FACR_POLTDISPATCH is rebuilt empty.
            if (oldVersion < 25) {
                // Drops the table and its rows. A table missing here would only raise an error
                // that execSql swallows.
                execSql(db, "DROP TABLE FACR_POLTDISPATCH");
                // The tab characters inside the column list are plain whitespace to SQLite's
                // parser. The key is (GENENT_CODE, FACPTD_ID), and every other column may be NULL.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACR_POLTDISPATCH(GENENT_CODE varchar(15) NOT NULL,FACPTD_ID int NOT NULL,FACTDI_CODE varchar(15)  ,FACPTD_SINCE datetime  ,FACPTD_UNTIL datetime  ,SCHCT3_CODE varchar(15)  ,SCHDCO_IDGRP varchar(15)  ,SCHDCO_ID varchar(15) \t\t,SCHDCO_IDSUB varchar(15) ,SCHCT2_CODE varchar(15) ,INVITM_CODE varchar(50) ,INVFAM_CODE varchar(15) ,INVSFA_CODE varchar(15) ,FACPTD_STATE varchar(1) ,FACPTD_DATMOD datetime ,PRIMARY KEY(GENENT_CODE,FACPTD_ID));");
            }
            // Below 28: adds four of the category code columns to SCHM_CONTACT. SCHCT2_CODE is
            // added only by the < 227 block. That block also re-adds these four, and on a file
            // that passed through here those re-adds fail as duplicates and are ignored.
            if (oldVersion < 28) {
                // For a SCHM_CONTACT created by createTables the column is already present, and
                // this ADD is ignored.
                execSql(db, "ALTER TABLE SCHM_CONTACT ADD SCHCT1_CODE VARCHAR(15)");
                // Same pattern for SCHCT3_CODE.
                execSql(db, "ALTER TABLE SCHM_CONTACT ADD SCHCT3_CODE VARCHAR(15)");
                // Same pattern for SCHCT4_CODE.
                execSql(db, "ALTER TABLE SCHM_CONTACT ADD SCHCT4_CODE VARCHAR(15)");
                // Same pattern for SCHCT5_CODE.
                execSql(db, "ALTER TABLE SCHM_CONTACT ADD SCHCT5_CODE VARCHAR(15)");
            }
            // Below 29: first of two blocks with the same threshold.
            if (oldVersion < 29) {
                // Adds the group id column to SCHR_DCONTACT. SCHDCO_IDGRP is also used as a key
                // part in INVR_MARG_CONEXC and INVR_DIST_GROUP.
                execSql(db, "ALTER TABLE SCHR_DCONTACT ADD SCHDCO_IDGRP VARCHAR(15)");
            }
            // A second, separate test of the same threshold. For a file below 29 it runs right
            // after the block above.
            if (oldVersion < 29) {
                // The doubled spaces around the table name are whitespace to SQLite. DISTRA_CODE
                // in FACP_HSALES matches the column of that name in createTables.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD DISTRA_CODE VARCHAR(15)");
            }
            // Below 31: twelve columns for FACP_HSALES. All twelve also appear in its createTables
            // definition, so on a table created there each ADD is rejected and ignored.
            if (oldVersion < 31) {
                // FACHSA_IDPICK, declared with the same length as in createTables.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_IDPICK VARCHAR(15)");
                // FACHSA_NAMPICK.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_NAMPICK VARCHAR(30)");
                // FACHSA_OBSPICK.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_OBSPICK VARCHAR(50)");
                // FACHSA_BUYNUM.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_BUYNUM VARCHAR(30)");
                // One-character flag column FACHSA_TFREI.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_TFREI VARCHAR(1)");
                // One-character flag column FACHSA_SPECIAL.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_SPECIAL VARCHAR(1)");
                // createTables declares this column as numeric(17, 6), but SQLite ignores the
                // precision in parentheses, so both forms give the same NUMERIC affinity.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_VTRANS NUMERIC(17,2)");
                // One-character flag column FACHSA_DISPFULL.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_DISPFULL VARCHAR(1)");
                // INVWAH_CODE in FACP_HSALES, the same name used by the warehouse-keyed tables
                // such as INVM_WH.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD INVWAH_CODE VARCHAR(15)");
                // DATETIME gives NUMERIC affinity. Text dates that do not parse as numbers stay
                // text.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD SCHTAH_SINCE DATETIME");
                // SCHTAD_SINCE, declared the same way as SCHTAH_SINCE.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD SCHTAD_SINCE DATETIME");
                // FACHSA_EXPIRE.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_EXPIRE DATETIME");
            }
            // Below 35: INVM_DPROMOTION is rebuilt with the complete current column list. For such
            // a file, the later INVM_DPROMOTION ADD steps (< 104 through < 312) all meet existing
            // columns and are ignored.
            if (oldVersion < 35) {
                // Drops every row of INVM_DPROMOTION. Data lost here is not restored by this code.
                execSql(db, "DROP TABLE INVM_DPROMOTION");
                // The key is (GENENT_CODE, INVHPR_ID, INVDPR_LINE). The seven
                // INVDPR_MON..INVDPR_SUN columns are plain integers with no default.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVM_DPROMOTION(GENENT_CODE varchar(15) NOT NULL ,INVHPR_ID int NOT NULL ,INVDPR_LINE int NOT NULL ,INVDPR_STATE varchar(1) NULL ,INVDPR_PRIOR int NULL ,INVDPR_SINCE datetime  NULL ,INVDPR_UNTIL datetime NULL ,INVFAM_CODE varchar(15)  NULL ,INVSFA_CODE varchar(15)  NULL ,SCHCT1_CODE varchar(15)  NULL ,SCHCT2_CODE varchar(15)  NULL ,SCHCT3_CODE varchar(15)  NULL ,SCHCT4_CODE varchar(15)  NULL ,SCHCT5_CODE varchar(15)  NULL ,SCHCT6_CODE varchar(15)  NULL ,SCHCT7_CODE varchar(15)  NULL ,SCHDCO_IDGRP varchar(15)  NULL ,SCHDCO_ID varchar(15)  NULL ,SCHDCO_IDSUB varchar(15)  NULL ,INVITM_CODE varchar(50)  NULL ,INVDPR_PDSCT numeric(5,2) NULL ,INVDPR_PDSCTMN numeric(5,2) NULL ,INVDPR_PDSCTMX numeric(5,2) NULL ,INVDPR_PRICE numeric(17,6) NULL ,INVDPR_BONUS numeric(17,6) NULL ,INVDPR_QTYMN numeric(17,2) NULL ,INVDPR_QTYMX numeric(17,2) NULL ,INVDPR_VMIN numeric(17,2) NULL ,INVDPR_VMAX numeric(17,2) NULL ,INVDPR_ORDER int NULL ,INVDPR_ITEM varchar(50) NULL ,INVDPR_TYPE varchar(1) NULL ,INVDPR_MODIFIED datetime NULL ,INVDPR_OBLIG varchar(1) NULL ,INVDPR_EXCLU varchar(1) NULL ,INVDPR_STSCAL varchar(1) NULL ,INVDPR_GROUP varchar(15) NULL ,INVDPR_HIDEPROM int NULL ,FACPAY_CODE varchar(50)  NULL ,SCHCON_CODE varchar(20)  NULL ,INVCT1_CODE varchar(15)  NULL ,INVCT2_CODE varchar(15)  NULL ,INVCT3_CODE varchar(15)  NULL ,INVCT4_CODE varchar(15)  NULL ,INVDPR_MON integer,INVDPR_TUE integer,INVDPR_WED integer,INVDPR_THU integer,INVDPR_FRI integer,INVDPR_SAT integer,INVDPR_SUN integer,PRIMARY KEY(GENENT_CODE,INVHPR_ID,INVDPR_LINE));");
            }
            // Below 36: INVM_DPROM_ESC is rebuilt empty.
            if (oldVersion < 36) {
                // Drops the table with all its rows.
                execSql(db, "DROP TABLE INVM_DPROM_ESC");
                // The key adds INVDPE_LINE to the (GENENT_CODE, INVHPR_ID, INVDPR_LINE) key of
                // INVM_DPROMOTION, so several INVDPE_LINE rows can hang off one INVM_DPROMOTION
                // line.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVM_DPROM_ESC(GENENT_CODE varchar(15) NOT NULL,INVHPR_ID int NOT NULL,INVDPR_LINE int NOT NULL,INVDPE_LINE int NOT NULL,INVDPE_SINCE datetime NULL,INVDPE_UNTIL datetime NULL,INVFAM_CODE varchar(15) NULL,INVSFA_CODE varchar(15) NULL,INVDPE_STATE varchar(1) NULL,INVDPE_BONQTY INT NULL,INVDPE_BONITM varchar(50) NULL,INVDPE_MODIFIED datetime NULL,PRIMARY KEY(GENENT_CODE,INVHPR_ID,INVDPR_LINE,INVDPE_LINE));");
            }
            // Below 39: INVR_ITMTRANSIT is rebuilt empty.
            if (oldVersion < 39) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE INVR_ITMTRANSIT");
                // The key is (GENENT_CODE, INVITT_ORDER, INVITM_CODE), so an item appears once per
                // INVITT_ORDER.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVR_ITMTRANSIT(GENENT_CODE varchar(15) NOT NULL,INVITT_ORDER varchar(50) NOT NULL,INVITM_CODE varchar(50) NOT NULL,INVITT_QUANTITY  numeric(10,2) ,INVITT_DATEARRI Datetime  ,INVITT_STATE varchar(1) , PRIMARY KEY (GENENT_CODE,INVITT_ORDER,INVITM_CODE));");
            }
            // Below 43: adds two percentage columns to INVM_ITEMS.
            if (oldVersion < 43) {
                // INVITM_PDSCTMX, declared NUMERIC(5,2) as in createTables.
                execSql(db, "ALTER TABLE  INVM_ITEMS  ADD INVITM_PDSCTMX NUMERIC(5,2)");
                // INVITM_PDSCTMN, same declaration.
                execSql(db, "ALTER TABLE  INVM_ITEMS  ADD INVITM_PDSCTMN NUMERIC(5,2)");
            }
            // Below 46: SCHCT3_CODE for SCHR_DCONTACT.
            if (oldVersion < 46) {
                // Already in the createTables definition of SCHR_DCONTACT, so this ADD matters
                // only for a SCHR_DCONTACT that predates version 46.
                execSql(db, "ALTER TABLE  SCHR_DCONTACT  ADD SCHCT3_CODE VARCHAR(15)");
            }
            // Below 47: SCHCT2_CODE for SCHR_DCONTACT.
            if (oldVersion < 47) {
                // Same pattern as the SCHCT3_CODE step above.
                execSql(db, "ALTER TABLE  SCHR_DCONTACT  ADD SCHCT2_CODE VARCHAR(15)");
            }
            // Below 48: FACM_TDISPATCH is rebuilt empty, and its sync timestamp is cleared.
            if (oldVersion < 48) {
                // Drops FACM_TDISPATCH and its rows.
                execSql(db, "DROP TABLE FACM_TDISPATCH");
                // Recreated with FACTDI_STDEF already present, so the < 94 step that adds
                // FACTDI_STDEF is ignored for a file that passed through here.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACM_TDISPATCH(GENENT_CODE varchar(15) NOT NULL,FACTDI_CODE varchar(15) NOT NULL,FACTDI_NAME varchar(100) NULL,FACTDI_STEXC integer  NULL,FACTDI_STDEF integer  NULL,FACTDI_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,FACTDI_CODE));");
                // Sets ICOTAB_TIMESTAMP to NULL on the ICONM_TABLE row whose ICOTAB_NAME is the
                // rebuilt table. Code that reads that timestamp then finds none stored for a table
                // that is now empty. If no row has that name, the UPDATE changes nothing.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='FACM_TDISPATCH'");
            }
            // Below 49: SCHDCO_CITY for SCHR_DCONTACT.
            if (oldVersion < 49) {
                // Added as VARCHAR(15), while createTables says varchar(5); SQLite enforces
                // neither length.
                execSql(db, "ALTER TABLE  SCHR_DCONTACT  ADD SCHDCO_CITY VARCHAR(15)");
            }
            // Below 50: add a state column to SCHM_PARAMETER, then fill it.
            if (oldVersion < 50) {
                // Must run before the UPDATE below, which names the column. If the ADD fails
                // because the column exists, the UPDATE still runs.
                execSql(db, "ALTER TABLE  SCHM_PARAMETER  ADD SCHPAR_STATE VARCHAR(1)");
                // Gives every row whose SCHPAR_STATE is NULL the value 'A', including rows that
                // predate the column. IS NULL is needed here because = NULL matches no row in SQL.
                execSql(db, "UPDATE SCHM_PARAMETER SET SCHPAR_STATE='A' where SCHPAR_STATE is null");
            }
            // Below 51: SCHTSV_ORDER for SCHR_TASK_VIS.
            if (oldVersion < 51) {
                // The trailing space in the statement is harmless to SQLite.
                execSql(db, "ALTER TABLE  SCHR_TASK_VIS  ADD SCHTSV_ORDER INT ");
            }
            // Below 52: INVPRL_CODE for SCHM_CONTACT.
            if (oldVersion < 52) {
                // Matches the INVPRL_CODE key column of INVM_PRCLST and INVM_ITMPRL by name.
                execSql(db, "ALTER TABLE  SCHM_CONTACT  ADD INVPRL_CODE VARCHAR(15)");
            }
            // Below 56: INVM_ITMPRL is rebuilt empty, and its sync timestamp is cleared.
            if (oldVersion < 56) {
                // Drops INVM_ITMPRL with all rows.
                execSql(db, "DROP TABLE INVM_ITMPRL");
                // The key is (GENENT_CODE, INVITM_CODE, INVPRL_CODE), so an item has one
                // INVIPL_PRICE per INVPRL_CODE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVM_ITMPRL(GENENT_CODE varchar(15) NOT NULL ,INVITM_CODE varchar(50) NOT NULL ,INVPRL_CODE varchar(15) NOT NULL ,INVIPL_PRICE NUMERIC(17,6) NULL ,INVIPL_STATE varchar(1) NULL ,INVIPL_DATCRT datetime NULL ,INVIPL_DATMOD datetime NULL ,INVIPL_TAG varchar(500) NULL ,PRIMARY KEY(GENENT_CODE,INVITM_CODE,INVPRL_CODE));");
                // Clears ICOTAB_TIMESTAMP for the INVM_ITMPRL row of ICONM_TABLE, the same reset
                // used after the other rebuilds.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='INVM_ITMPRL'");
            }
            // Below 61: INVITM_PMARGMN for INVM_ITEMS.
            if (oldVersion < 61) {
                // Declared NUMERIC(5,2), as in createTables.
                execSql(db, "ALTER TABLE  INVM_ITEMS  ADD INVITM_PMARGMN NUMERIC(5,2)");
            }
            // Below 63: SCHR_RPTGEN_CON is rebuilt empty, and its sync timestamp is cleared.
            if (oldVersion < 63) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE SCHR_RPTGEN_CON");
                // Key (GENENT_CODE, GENSUB_CODE, SCHCON_CODE, SCHRGL_CODE): one SCHRGC_VALUE per
                // contact and SCHRGL_CODE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHR_RPTGEN_CON(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHRGL_CODE int NOT NULL,SCHRGC_VALUE varchar(255) NULL,SCHRGC_STATE varchar(1) NULL, PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHRGL_CODE))");
                // Resets ICOTAB_TIMESTAMP for SCHR_RPTGEN_CON.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='SCHR_RPTGEN_CON'");
            }
            // Below 64: ICOTAB_BUFFER for ICONM_TABLE.
            if (oldVersion < 64) {
                // Added as NUMERIC(5,2), while createTables declares ICOTAB_BUFFER as int. Both
                // give NUMERIC-family affinity, and whichever path first created the column keeps
                // its declaration.
                execSql(db, "ALTER TABLE  ICONM_TABLE  ADD ICOTAB_BUFFER NUMERIC(5,2)");
            }
            // Below 63, though placed after the < 64 block. A file below 63 runs the < 64 step
            // first and then this rebuild of CXCP_DEBT.
            if (oldVersion < 63) {
                // Drops CXCP_DEBT and every row.
                execSql(db, "DROP TABLE CXCP_DEBT");
                // The six-column key is (GENENT_CODE, GENSUB_CODE, GENSUB_SERIE, FACPOS_CODE,
                // CXCDEB_SEQUENCY, CXCTYD_CODE), the same leading columns that CXCR_SHARE extends
                // with CXCSHA_ID.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS CXCP_DEBT(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,GENSUB_SERIE varchar(5) NOT NULL,FACPOS_CODE varchar(5) NOT NULL,CXCDEB_SEQUENCY varchar(30) NOT NULL,CXCTYD_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHVIS_CODE varchar(15) NULL,CXCDEB_AMOUNT numeric(17, 2) NULL,CXCDEB_VALUE numeric(17, 2) NULL,CXCDEB_VALUEC numeric(17, 2) NULL,CXCDEB_DATE datetime null,CXCDEB_DATEVENC datetime null,CXCDEB_SUBTOTAL numeric(17, 2) NULL,CXCDEB_VTAX numeric(17, 2) NULL,CXCDEB_DAY integer NULL,CXCDEB_SHARE integer NULL,CXCDEB_RF_IDDOC varchar(20) NULL,CXCDEB_RF_TDOC varchar(20) NULL,CXCDEB_RF_NDOC numeric(20, 0) NULL,CXCDEB_ID_LEGAL varchar(250) NULL,CXCDEB_OBS varchar(250) NULL,CXCDEB_GRACE integer NULL,CXCDEB_STATRET varchar(1) NULL,CXCDEB_FILTER varchar(50) NULL,CXCDEB_STATE varchar(1) NULL,CXCDEB_DATMOD datetime  NULL, PRIMARY KEY(GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE))");
                // Resets ICOTAB_TIMESTAMP for CXCP_DEBT.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='CXCP_DEBT'");
            }
            // Below 67: second FACP_ITEMS rebuild. A file between 13 and 66 reaches its first
            // rebuild here.
            if (oldVersion < 67) {
                // Drops FACP_ITEMS and its rows again.
                execSql(db, "DROP TABLE FACP_ITEMS");
                // Same definition as in the < 13 and < 142 blocks and createTables.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACP_ITEMS(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,SCHCON_CODE VARCHAR(20) NOT NULL,INVITM_CODE VARCHAR(50) NOT NULL,INVITM_NAME VARCHAR(255) NULL,INVITM_QTY NUMERIC(8,2),INVITM_PRICE NUMERIC(17,6) NULL,FACDSA_COST NUMERIC(17,6) NULL,FACDSA_PMARGIN numeric(5, 2) NULL,FACDSA_PMARGMN numeric(5, 2) NULL,FACDSA_VMARGIN NUMERIC(17,6) NULL,FACDSA_PTAX NUMERIC(5,2) NULL,FACDSA_VTAX NUMERIC(17,6) NULL,FACDSA_VDSCT NUMERIC(17,6) NULL,FACDSA_TOTAL NUMERIC(17,6) NULL,FACDSA_VRETITM NUMERIC(17,6) NULL,FACDSA_VRETGEN NUMERIC(17,6) NULL,FACDSA_BONUS NUMERIC(17,6) NULL,FACDSA_PDSCT NUMERIC(5,2) NULL,FACDSA_PDSCT_SUGEST NUMERIC(5,2) NULL,FACDSA_PDSCTAD NUMERIC(5,2) NULL,INVHPR_CODE INTEGER NULL,FACDSA_STATE VARCHAR(1) NULL,INVCT1_CODE VARCHAR(15) NULL,FACITM_CHECK INTEGER NULL,FACDSA_STTRANSF varchar(1) NULL,FACDSA_DISPFULL varchar(1) NULL,INVWAH_CODE VARCHAR(15) NULL,INVBAT_CODE VARCHAR(15) NULL,FACITM_PROC INTEGER NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,INVITM_CODE));");
            }
            // Below 68: SCHCT3_PDSC for SCHM_CAT3.
            if (oldVersion < 68) {
                // Present in the createTables definition of SCHM_CAT3.
                execSql(db, "ALTER TABLE SCHM_CAT3 ADD SCHCT3_PDSC NUMERIC(5,2)");
            }
            // Below 69: SCHCT3_PDMX for SCHM_CAT3.
            if (oldVersion < 69) {
                // Same pattern as the step above.
                execSql(db, "ALTER TABLE SCHM_CAT3 ADD SCHCT3_PDMX NUMERIC(5,2)");
            }
            // Below 70: INVCT3_CODE for INVM_ITEMS.
            if (oldVersion < 70) {
                // Matches the key column of INVM_CAT3 by name.
                execSql(db, "ALTER TABLE INVM_ITEMS ADD INVCT3_CODE VARCHAR(15)");
            }
            // Below 71: CXCPAY_CODE for FACP_HSALES.
            if (oldVersion < 71) {
                // Same name as the key column of CXCM_MODEPAY.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD CXCPAY_CODE VARCHAR(15)");
            }
            // Below 72: INVWAH_CODE for SCHM_VISITOR.
            if (oldVersion < 72) {
                // Already in the SCHM_VISITOR definition in createTables.
                execSql(db, "ALTER TABLE  SCHM_VISITOR  ADD INVWAH_CODE VARCHAR(15)");
            }
            // Below 73: CXCPAY_CODE for SCHR_DCONTACT.
            if (oldVersion < 73) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  SCHR_DCONTACT  ADD CXCPAY_CODE VARCHAR(15)");
            }
            // Below 75: FACHSA_ORDERBY for FACP_HSALES.
            if (oldVersion < 75) {
                // VARCHAR(70) here and varchar(255) in createTables; SQLite enforces neither
                // length.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_ORDERBY VARCHAR(70)");
            }
            // Below 77: INVITM_URL for INVM_ITEMS.
            if (oldVersion < 77) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  INVM_ITEMS  ADD INVITM_URL VARCHAR(1024)");
            }
            // Below 78: SECDEV_CODE for both FACP_HSALES and FACP_DSALES.
            if (oldVersion < 78) {
                // SECDEV_CODE matches the key column of SECM_DEVICE by name.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD SECDEV_CODE VARCHAR(50)");
                // The same column on FACP_DSALES.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD SECDEV_CODE VARCHAR(50)");
            }
            // Below 82: both FACR_HSUGG and FACR_DSUGG are rebuilt empty. Both drops run before
            // both creates.
            if (oldVersion < 82) {
                // The spaces around the name are whitespace to SQLite.
                execSql(db, "DROP TABLE  FACR_HSUGG ");
                // Drops FACR_DSUGG and its rows.
                execSql(db, "DROP TABLE  FACR_DSUGG ");
                // Key (GENENT_CODE, GENSUB_CODE, SCHCON_CODE, FACHSU_CODE). The tab inside the
                // text is parsed as whitespace.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACR_HSUGG ( GENENT_CODE   varchar (15) NOT NULL, GENSUB_CODE   varchar (15) NOT NULL, SCHCON_CODE   varchar (20) NOT NULL, FACHSU_CODE\t   int  NOT NULL, FACHSU_OBS    varchar (100) NULL, FACHSU_STREM  varchar (1) NULL, FACHSU_STDEFA   int  NULL, FACHSU_STATE   varchar (1) NULL, FACHSU_DATMOD   datetime  NULL, FACHSU_DATCRT   datetime  NULL, PRIMARY KEY (GENENT_CODE,GENSUB_CODE,SCHCON_CODE, FACHSU_CODE)) ");
                // Its key extends the FACR_HSUGG key with INVITM_CODE, so each FACHSU_CODE can
                // list many items.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACR_DSUGG (GENENT_CODE   varchar (15) NOT NULL,GENSUB_CODE   varchar (15) NOT NULL,SCHCON_CODE   varchar (20) NOT NULL,FACHSU_CODE   int  NOT NULL,INVITM_CODE   varchar (50) NOT NULL,FACDSU_ORDER   numeric (13, 2) NULL,FACDSU_STATE   varchar (1) NULL,FACDSU_DATMOD   datetime  NULL,FACDSU_DATCRT   datetime  NULL,FACDSU_QSUGG   numeric (13, 2) NULL,FACDSU_QTY1   numeric (13, 2) NULL,FACDSU_QTY2   numeric (13, 2) NULL,FACDSU_QTY3   numeric (13, 2) NULL,PRIMARY KEY (GENENT_CODE,GENSUB_CODE,SCHCON_CODE,FACHSU_CODE,INVITM_CODE))");
            }
            // Below 85: INVM_DPROM_ESC_EX is rebuilt empty.
            if (oldVersion < 85) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE  INVM_DPROM_ESC_EX ");
                // Keyed by (GENENT_CODE, INVHPR_CODE, INVHPE_CODE, INVDPE_LINE). It uses
                // INVHPR_CODE where INVM_DPROM_ESC uses INVHPR_ID.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVM_DPROM_ESC_EX(GENENT_CODE varchar(15) NOT NULL,INVHPR_CODE int NOT NULL,INVHPE_CODE int NOT NULL,INVDPE_LINE int NOT NULL,INVDPE_PRICE numeric(17,6) NULL,INVDPE_PDSCT numeric(5,2) NULL,INVDPE_VDSCT numeric(17,2) NULL,INVDPE_QTYMN numeric(17,2) NULL,INVDPE_QTYMX numeric(17,2) NULL,INVDPE_STATE varchar(1) NULL,INVDPE_STPRICE varchar(1) NULL,INVDPE_DATMOD datetime NULL,PRIMARY KEY(GENENT_CODE,INVHPR_CODE,INVHPE_CODE,INVDPE_LINE));");
            }
            // Below 89: FACADD_CODE for FACP_HSALES.
            if (oldVersion < 89) {
                // Same name as the key column of FACM_ADDRESSEE.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACADD_CODE VARCHAR(15)");
            }
            // Below 90: FACTDI_CODE for FACP_HSALES.
            if (oldVersion < 90) {
                // Same name as the key column of FACM_TDISPATCH.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACTDI_CODE VARCHAR(15)");
            }
            // Below 93: FACP_HCHANGE and FACP_DCHANGE are rebuilt empty.
            if (oldVersion < 93) {
                // Drops FACP_HCHANGE and its rows.
                execSql(db, "DROP TABLE  FACP_HCHANGE");
                // Drops FACP_DCHANGE and its rows.
                execSql(db, "DROP TABLE  FACP_DCHANGE");
                // The key ends in FACHCH_TYPE, mirroring FACP_HSALES, which ends in FACHSA_TYPE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  FACP_HCHANGE(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY integer NOT NULL,FACHCH_TYPE varchar(1) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,FACPAY_CODE varchar(50) NULL,CXCPAY_CODE varchar(15) NULL,FACHCH_DATE datetime  NULL,FACHCH_SUBTOTAL numeric(17, 2) NULL,FACHCH_VDSCT numeric(17, 2) NULL,FACHCH_VTAX numeric(17, 2) NULL,FACHCH_TOTAL numeric(17, 2) NULL,FACHCH_PDSCT numeric(5, 2) NULL,FACHCH_STATE varchar(1) NULL,FACHCH_ORDERBY varchar(70) NULL,FACHCH_PLACE varchar(70) NULL,FACTDI_CODE varchar(15) NULL,FACADD_CODE varchar(15) NULL,FACHCH_OBS varchar(70) NULL,FACHCH_MODIFIED datetime  NULL,FACHCH_VER varchar(8) NULL,FACHCH_COUNT integer NULL,FACHCH_BUYNUM   varchar(30) NULL,FACHCH_TFREI    varchar(1) NULL,FACHCH_VTRANS   numeric(17, 2) NULL,FACHCH_EXPIRE   datetime,INVWAH_CODE     varchar(15) NULL,GENSUB_TRANSF   varchar(15) NULL,FACHCH_SPECIAL  varchar(1) NULL,FACHCH_DISPFULL varchar(1) NULL,FACHCH_NAMPICK  varchar(30) NULL,FACHCH_IDPICK   varchar(15) NULL,FACHCH_OBSPICK  varchar(50) NULL,SCHTAH_SINCE datetime,SCHTAD_SINCE datetime,DISTRA_CODE varchar(15) NULL,FACHCH_PROCESS varchar(25) NULL, FACHCH_DATMOD datetime  NULL, SECDEV_CODE varchar(50) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,FACHCH_TYPE));");
                // The key extends the FACP_HCHANGE key with INVITM_CODE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  FACP_DCHANGE(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY int NOT NULL,FACHCH_TYPE varchar(1) NOT NULL,INVITM_CODE varchar(50) NOT NULL,FACDCH_ORDER numeric(17,3) NULL,FACDCH_BORDER numeric(17,3) NULL,FACDCH_PRI_ORI numeric(17,6) NULL,FACDCH_PRICE numeric(17,6) NULL,FACDCH_COST numeric(17,6) NULL,FACDCH_PMARGMN numeric(5,2) NULL,FACDCH_PTAX numeric(5,2) NULL,FACDCH_VTAX numeric(17,2) NULL,FACDCH_VDSCT numeric(17,2) NULL,FACDCH_TOTAL numeric(17,2) NULL,FACDCH_PDSCT numeric(8,4) NULL,FACDCH_PDSCTAD numeric(7,4) NULL,INVWAH_CODE varchar(15) NULL,INVHPR_CODE integer NULL,FACREJ_CODE varchar(15) NULL,FACDCH_STATE varchar(1) NULL,FACDCH_DATPROC varchar(25) NULL,FACDCH_WHOPROC varchar(15) NULL,FACSEQ_REF numeric(17,0) NULL,FACSEQ_LINE numeric(2,0) NULL, FACDCH_DATMOD datetime  NULL, SECDEV_CODE varchar(50) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,FACHCH_TYPE,INVITM_CODE));");
            }
            // Below 94: FACTDI_STDEF for FACM_TDISPATCH.
            if (oldVersion < 94) {
                // A file below 48 already received this column from the FACM_TDISPATCH rebuild,
                // and the ADD is ignored there.
                execSql(db, "ALTER TABLE  FACM_TDISPATCH  ADD FACTDI_STDEF INT");
            }
            // Below 95: FACITM_CHECK for FACP_ITEMS.
            if (oldVersion < 95) {
                // A file below 67 already has it from a FACP_ITEMS rebuild, so this ADD matters
                // only for files at 67 through 94.
                execSql(db, "ALTER TABLE  FACP_ITEMS  ADD FACITM_CHECK INT");
            }
            // Below 97: three tables are created if absent. There is no DROP, so rows already
            // present are kept.
            if (oldVersion < 97) {
                // CXCP_HCOLLECT is keyed by (GENENT_CODE, GENSUB_CODE, SCHCON_CODE, SCHVIS_CODE,
                // FACSEQ_RECEIPT, CXCHCO_TYPE).
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS CXCP_HCOLLECT(GENENT_CODE varchar(15) NOT NULL ,GENSUB_CODE varchar(15) NOT NULL ,SCHCON_CODE varchar(20) NOT NULL ,SCHVIS_CODE varchar(15) NOT NULL ,FACSEQ_RECEIPT numeric(38,0) NOT NULL ,CXCHCO_TYPE varchar(1) NOT NULL ,CXCHCO_TPAY varchar(1)  NULL ,CXCHCO_AMOUNT numeric(17,2) NULL ,CXCHCO_NRECEIPT varchar(20) NULL ,CXCHCO_DATE datetime NULL ,CXCHCO_STATE varchar(1) NULL ,CXCHCO_STUP varchar(1) NULL ,CXCHCO_MODIFIED datetime NULL ,CXCHCO_SCRCRT varchar(1) NULL ,SCHTAH_SINCE datetime NULL ,SCHTAD_SINCE datetime NULL ,CXCHCO_WHOPAY varchar(50) NULL ,CXCHCO_ERRUP varchar(1000) NULL ,CXCHCO_OBS varchar(255) NULL ,CXCHCO_STSYNC varchar(1) NULL ,CXCHCO_VER varchar(8) NULL ,CXCHCO_COUNTDCOL int NULL ,CXCHCO_COUNTDOCC int NULL ,FACSEQ_CASHC int NULL ,CXCDEB_FILTER varchar(50) NULL ,CXCHCO_SIGN TEXT NULL ,CXCHCO_ADDMAIL varchar(250) NULL ,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE));");
                // CXCP_DOCCOLLE's key does not include SCHCON_CODE, unlike CXCP_HCOLLECT; it adds
                // CXCDOC_LINE after CXCHCO_TYPE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS CXCP_DOCCOLLE(GENENT_CODE varchar(15) NOT NULL ,GENSUB_CODE varchar(15) NOT NULL ,SCHVIS_CODE varchar(15) NOT NULL ,FACSEQ_RECEIPT numeric(38,0) NOT NULL ,CXCHCO_TYPE varchar(1) NOT NULL ,CXCDEB_SEQUENCY varchar(20) NOT NULL ,CXCSHA_ID numeric(38,0) NOT NULL ,CXCDOC_LINE numeric(38,0) NOT NULL ,SCHCON_CODE varchar(20) NOT NULL ,CXCTYD_CODE varchar(15) NOT NULL ,CXCDOC_VALUE numeric(17,2) NULL ,CXCDOC_AMOUNT numeric(17,2) NULL ,CXCDOC_DATE datetime NULL ,CXCDOC_STATE varchar(1) NULL ,CXCDOC_MODIFIED datetime NULL ,GENSUB_SERIE varchar(5) NOT NULL ,FACPOS_CODE varchar(5) NOT NULL ,CXCTYD_TYPE numeric(38,0) NOT NULL ,CXCDEB_ID_SUBENT varchar(15) NULL ,CXCDEB_FILTER varchar(50) NULL ,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE,CXCDOC_LINE));");
                // CXCP_DCOLLECT's key adds CXCPAY_CODE and CXCDCO_LINE after CXCHCO_TYPE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS CXCP_DCOLLECT(GENENT_CODE varchar(15) NOT NULL ,GENSUB_CODE varchar(15) NOT NULL ,SCHVIS_CODE varchar(15) NOT NULL ,FACSEQ_RECEIPT numeric(38,0) NOT NULL ,CXCHCO_TYPE varchar(1) NOT NULL ,CXCPAY_CODE varchar(5) NOT NULL ,CXCDCO_LINE numeric(38,0) NOT NULL ,CXCDCO_DATE datetime NULL ,CXCDCO_AMOUNT numeric(17,6) NULL ,CXCDCO_NDOC varchar(20) NULL ,CXCDCO_IDREF varchar(255) NULL ,CXCPAY_TPAY numeric(38,0) NULL ,CXCBAN_CODE varchar(15) NULL ,CXCACC_CODE varchar(50) NULL ,CXCRET_PERCENT numeric(5,2) NULL ,CXCRET_CODE varchar(10) NULL ,CXCDCO_DOCRET varchar(15) NULL ,CXCDCO_BASE numeric(17,6) NULL ,CXCDCO_IDPAYER varchar(15) NULL ,CXCDCO_NAMEPAY varchar(70) NULL ,CXCDCO_NSHARE numeric(38,0) NULL ,CXCDCO_NAUTH varchar(15) NULL ,CXCDCO_SERIE varchar(6) NULL ,CXCDCO_DEXPDOC datetime NULL ,CXCDCO_STATE varchar(1) NULL ,CXCDCO_DATMOD datetime NULL ,CXCDCO_MODIFIED datetime NULL ,CXCDCO_STDEPOS varchar(1) NULL ,CXCDCO_STCASHC varchar(1) NULL ,SCHCON_CODE varchar(15) NULL ,CXCDEB_FILTER varchar(50) NULL ,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE,CXCPAY_CODE,CXCDCO_LINE));");
            }
            // Below 101: columns for CXCM_MODEPAY and CXCP_DCOLLECT.
            if (oldVersion < 101) {
                // SQLite's ALTER TABLE ADD COLUMN cannot add a PRIMARY KEY. On a CXCM_MODEPAY that
                // predates this step, GENENT_CODE becomes an ordinary column, while createTables
                // makes it part of the key.
                execSql(db, "ALTER TABLE  CXCM_MODEPAY  ADD GENENT_CODE VARCHAR(15)");
                // CXCPAY_ORDER, an integer column.
                execSql(db, "ALTER TABLE  CXCM_MODEPAY  ADD CXCPAY_ORDER INT");
                // CXCPAY_TPAY, an integer column.
                execSql(db, "ALTER TABLE  CXCM_MODEPAY  ADD CXCPAY_TPAY INT");
                // Adds SCHCON_CODE as VARCHAR(15), the same declaration the CXCP_DCOLLECT
                // definitions here use.
                execSql(db, "ALTER TABLE  CXCP_DCOLLECT  ADD SCHCON_CODE VARCHAR(15)");
            }
            // Below 102: coordinates for SCHP_CALENDAR.
            if (oldVersion < 102) {
                // NUMERIC(14,10) matches createTables; SQLite ignores the digits.
                execSql(db, "ALTER TABLE  SCHP_CALENDAR  ADD SCHCAL_LON NUMERIC(14,10)");
                // SCHCAL_LAT, declared the same way.
                execSql(db, "ALTER TABLE  SCHP_CALENDAR  ADD SCHCAL_LAT NUMERIC(14,10)");
            }
            // Below 103: SCHVIS_AUTH for SCHM_VISITOR.
            if (oldVersion < 103) {
                // An integer column with no default, so rows that predate it read NULL.
                execSql(db, "ALTER TABLE  SCHM_VISITOR  ADD SCHVIS_AUTH INT");
            }
            // Below 104: two columns for INVM_DPROMOTION.
            if (oldVersion < 104) {
                // NUMERIC(14,10) here and numeric(5,2) in createTables give the same NUMERIC
                // affinity, because SQLite ignores the precision.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_PDSCTMX NUMERIC(14,10)");
                // VARCHAR(15) here and varchar(50) in createTables; no length is enforced either
                // way.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD FACPAY_CODE VARCHAR(15)");
            }
            // Below 105: three code columns for INVM_DPROMOTION.
            if (oldVersion < 105) {
                // INVCT1_CODE.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVCT1_CODE VARCHAR(15)");
                // INVCT2_CODE.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVCT2_CODE VARCHAR(15)");
                // SCHCON_CODE, with the same length used for SCHCON_CODE across the schema.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD SCHCON_CODE VARCHAR(20)");
            }
            // Below 106: INVDPR_EXCLU for INVM_DPROMOTION.
            if (oldVersion < 106) {
                // A one-character flag column.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_EXCLU VARCHAR(1)");
            }
            // Below 108: two columns for SCHP_SESSION.
            if (oldVersion < 108) {
                // SCHSES_VINST.
                execSql(db, "ALTER TABLE  SCHP_SESSION  ADD SCHSES_VINST VARCHAR(10)");
                // SCHSES_BEARING, declared INTEGER in createTables; INT gives the same affinity.
                execSql(db, "ALTER TABLE  SCHP_SESSION  ADD SCHSES_BEARING INT");
            }
            // Below 109: two columns for SCHP_TASK_AUD_HEAD.
            if (oldVersion < 109) {
                // SCHTAH_IDDEV.
                execSql(db, "ALTER TABLE  SCHP_TASK_AUD_HEAD  ADD SCHTAH_IDDEV VARCHAR(50)");
                // SCHTAH_BEARING.
                execSql(db, "ALTER TABLE  SCHP_TASK_AUD_HEAD  ADD SCHTAH_BEARING INT");
            }
            // Below 119: rewrites stored date text in three audit/session tables, then rebuilds
            // FACP_DITMPROM and FACP_DPOLPROM. The same rewrites run again in the < 132 block. A
            // converted value is 24 characters long, so the second pass finds nothing more to
            // change.
            if (oldVersion < 119) {
                // Rewrites a 23-character value to the T-and-Z form. Example: '2019-05-01
                // 10:20:30.123' (23 chars) becomes '2019-05-01T10:20:30.123Z' (24 chars). A
                // 23-character value that already has a T, such as '2019-05-01T10:20:30.123',
                // still differs from its rewrite, so it also gets the Z. NULL values fail the
                // comparison and stay NULL.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_HEAD set SCHTAH_SINCE=REPLACE(SCHTAH_SINCE,' ','T')||'Z' where SCHTAH_SINCE<>REPLACE(SCHTAH_SINCE,' ','T')||'Z' and length(SCHTAH_SINCE)=23 ");
                // Same rule applied to SCHTAH_UNTIL.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_HEAD set SCHTAH_UNTIL=REPLACE(SCHTAH_UNTIL,' ','T')||'Z' where SCHTAH_UNTIL<>REPLACE(SCHTAH_UNTIL,' ','T')||'Z' and length(SCHTAH_UNTIL)=23 ");
                // Same rule on SCHTAH_SINCE in SCHP_TASK_AUD_DET, the column that points back to
                // the head table.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_DET set SCHTAH_SINCE=REPLACE(SCHTAH_SINCE,' ','T')||'Z' where SCHTAH_SINCE<>REPLACE(SCHTAH_SINCE,' ','T')||'Z' and length(SCHTAH_SINCE)=23 ");
                // Same rule on SCHTAD_SINCE.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_DET set SCHTAD_SINCE=REPLACE(SCHTAD_SINCE,' ','T')||'Z' where SCHTAD_SINCE<>REPLACE(SCHTAD_SINCE,' ','T')||'Z' and length(SCHTAD_SINCE)=23 ");
                // Same rule on SCHTAD_MODIFIED.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_DET set SCHTAD_MODIFIED=REPLACE(SCHTAD_MODIFIED,' ','T')||'Z' where SCHTAD_MODIFIED<>REPLACE(SCHTAD_MODIFIED,' ','T')||'Z' and length(SCHTAD_MODIFIED)=23 ");
                // Same rule on SCHTAD_UNTIL.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_DET set SCHTAD_UNTIL=REPLACE(SCHTAD_UNTIL,' ','T')||'Z' where SCHTAD_UNTIL<>REPLACE(SCHTAD_UNTIL,' ','T')||'Z' and length(SCHTAD_UNTIL)=23 ");
                // Same rule on SCHSES_SINCE in SCHP_SESSION, a key column, so the rewrite changes
                // key values. Two rows differing only in this format could collide, and SQLite
                // would reject that UPDATE, which execSql ignores.
                execSql(db,
                        "UPDATE SCHP_SESSION set SCHSES_SINCE=REPLACE(SCHSES_SINCE,' ','T')||'Z' where SCHSES_SINCE<>REPLACE(SCHSES_SINCE,' ','T')||'Z' and length(SCHSES_SINCE)=23 ");
                // Same rule on SCHSES_UNTIL.
                execSql(db,
                        "UPDATE SCHP_SESSION set SCHSES_UNTIL=REPLACE(SCHSES_UNTIL,' ','T')||'Z' where SCHSES_UNTIL<>REPLACE(SCHSES_UNTIL,' ','T')||'Z' and length(SCHSES_UNTIL)=23 ");
                // Drops FACP_DITMPROM with all rows.
                execSql(db, "DROP TABLE  FACP_DITMPROM");
                // Recreated with the full column list. The tab before INTEGER is whitespace. The
                // key ends in INVITP_CODE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACP_DITMPROM(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY INTEGER NOT NULL,SCHCON_CODE varchar(20) NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,INVITM_CODE varchar(15) NOT NULL,INVITP_CODE varchar(15) NOT NULL,INVICO_CODE varchar(50) NULL,INVWAH_CODE varchar(15) NULL,FACDIP_QTY \tINTEGER NULL,INVBAT_CODE varchar(15) NULL,FACDIP_ORDER INTEGER NULL,FACDIP_PMARGMN numeric(5,2) NULL,FACDIP_PTAX numeric(5,2) NULL,FACDIP_PDSCT numeric(5,2) NULL,FACDIP_PDSCTMN numeric(5,2) NULL,FACDIP_PDSCTMX numeric(5,2) NULL,FACDIP_PDSCTDF numeric(5,2) NULL,FACDIP_PDSCTAD numeric(5,2) NULL,FACDIP_VMARGIN numeric(17,6) NULL,FACDIP_VDSCT numeric(17,6) NULL,FACDIP_VTAX numeric(17,6) NULL,FACDIP_PRICE numeric(17,6) NULL,FACDIP_COST numeric(17,6) NULL,FACDIP_TOTAL numeric(17,6) NULL,FACDIC_CODE varchar(15) NULL,FACISP_CODE varchar(15) NULL,FACDIP_STATE varchar(1) NULL,FACDIP_MODIFIED datetime NULL,FACDIP_LINE INTEGER NULL,FACDIP_DATCRT datetime NULL,INVDPR_OBLIG varchar(1) NULL,FACDIP_VER varchar(8) NULL,SECDEV_CODE varchar(50) NULL,INVHPR_ID int  NULL,INVDPR_LINE int  NULL,INVDPE_LINE int  NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHCON_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVITM_CODE,INVITP_CODE));");
                // Drops FACP_DPOLPROM with all rows.
                execSql(db, "DROP TABLE  FACP_DPOLPROM");
                // The key ends in (INVHPR_ID, INVDPR_LINE), so INVDPE_LINE is NOT NULL but not
                // part of the key.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACP_DPOLPROM (GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY numeric(5,0) NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,INVITM_CODE varchar(15) NOT NULL,INVHPR_ID integer NOT NULL,INVDPR_LINE integer NOT NULL,INVDPE_LINE integer NOT NULL,INVDPE_BONQTY numeric(5,0)  NULL,INVDPE_BONITM varchar(50) NULL,INVDPR_TYPE varchar(1) NULL,INVDPR_PDSCT numeric(5,2) NULL,INVDPR_PRICE numeric(17,6) NULL,INVDPR_BONUS numeric(17,6) NULL,INVDPR_QTYMN numeric(17,2) NULL,INVDPR_QTYMX numeric(17,2) NULL,INVDPR_VMN numeric(17,2) NULL,INVDPR_VMX numeric(17,2) NULL,INVDPR_ORDER numeric(10,0) NULL,INVDPR_ITEM varchar(50) NULL,FACDIP_MODIFIED datetime NULL,INVDPR_OBLIG varchar(1) NULL,INVFAM_CODE varchar(15) NULL,INVSFA_CODE varchar(15) NULL,INVSFA_LIST varchar(255) NULL,FACDPP_DATCRT datetime NULL,SECDEV_CODE varchar(50) NULL,FACDPR_VER varchar(8) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHCON_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVITM_CODE,INVHPR_ID,INVDPR_LINE));");
            }
            // Below 121: columns for FACP_DSALES, FACP_DPOLPROM and FACP_HSALES.
            if (oldVersion < 121) {
                // NUMERIC(8,4) here and numeric(8, 2) in createTables; the precision is ignored.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACDSA_PMARGIN NUMERIC(8,4)");
                // FACDSA_PMARGINMN, same note.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACDSA_PMARGINMN NUMERIC(8,4)");
                // A file below 119 already has INVDPE_BONQTY from the FACP_DPOLPROM rebuild, so
                // this ADD is ignored there.
                execSql(db, "ALTER TABLE  FACP_DPOLPROM  ADD INVDPE_BONQTY NUMERIC(17,3)");
                // INVDPE_BONITM, same situation.
                execSql(db, "ALTER TABLE  FACP_DPOLPROM  ADD INVDPE_BONITM VARCHAR(50)");
                // FACDSA_VMARGIN on FACP_DSALES.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACDSA_VMARGIN NUMERIC(18,6)");
                // FACDSA_STTRANSF.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACDSA_STTRANSF VARCHAR(1)");
                // FACDSA_DISPFULL.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACDSA_DISPFULL VARCHAR(1)");
                // FACHSA_DATACTIV on FACP_HSALES.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_DATACTIV DATETIME");
            }
            // Below 129: CXCHCO_STSYNC for CXCP_HCOLLECT.
            if (oldVersion < 129) {
                // A file below 97 got CXCP_HCOLLECT with this column from the < 97 CREATE or from
                // createTables.
                execSql(db, "ALTER TABLE  CXCP_HCOLLECT  ADD CXCHCO_STSYNC VARCHAR(1)");
            }
            // Below 130: INVDPR_OBLIG for FACP_DITMPROM.
            if (oldVersion < 130) {
                // A file below 119 already has it from the FACP_DITMPROM rebuild.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD INVDPR_OBLIG VARCHAR(1)");
            }
            // Below 131: two flag columns for FACP_ITEMS.
            if (oldVersion < 131) {
                // FACDSA_STTRANSF.
                execSql(db, "ALTER TABLE  FACP_ITEMS  ADD FACDSA_STTRANSF VARCHAR(1)");
                // FACDSA_DISPFULL.
                execSql(db, "ALTER TABLE  FACP_ITEMS  ADD FACDSA_DISPFULL VARCHAR(1)");
            }
            // Below 132: repeats the 23-character date rewrite. For a file from 119 to 131 this is
            // the first pass. For a file below 119 the values already converted are 24 long and
            // are skipped.
            if (oldVersion < 132) {
                // Same rule as before on SCHTAH_SINCE of SCHP_TASK_AUD_HEAD.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_HEAD set SCHTAH_SINCE=REPLACE(SCHTAH_SINCE,' ','T')||'Z' where SCHTAH_SINCE<>REPLACE(SCHTAH_SINCE,' ','T')||'Z' and length(SCHTAH_SINCE)=23 ");
                // SCHTAH_UNTIL.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_HEAD set SCHTAH_UNTIL=REPLACE(SCHTAH_UNTIL,' ','T')||'Z' where SCHTAH_UNTIL<>REPLACE(SCHTAH_UNTIL,' ','T')||'Z' and length(SCHTAH_UNTIL)=23 ");
                // SCHTAH_SINCE of SCHP_TASK_AUD_DET.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_DET set SCHTAH_SINCE=REPLACE(SCHTAH_SINCE,' ','T')||'Z' where SCHTAH_SINCE<>REPLACE(SCHTAH_SINCE,' ','T')||'Z' and length(SCHTAH_SINCE)=23 ");
                // SCHTAD_SINCE.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_DET set SCHTAD_SINCE=REPLACE(SCHTAD_SINCE,' ','T')||'Z' where SCHTAD_SINCE<>REPLACE(SCHTAD_SINCE,' ','T')||'Z' and length(SCHTAD_SINCE)=23 ");
                // SCHTAD_MODIFIED.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_DET set SCHTAD_MODIFIED=REPLACE(SCHTAD_MODIFIED,' ','T')||'Z' where SCHTAD_MODIFIED<>REPLACE(SCHTAD_MODIFIED,' ','T')||'Z' and length(SCHTAD_MODIFIED)=23 ");
                // SCHTAD_UNTIL.
                execSql(db,
                        "UPDATE SCHP_TASK_AUD_DET set SCHTAD_UNTIL=REPLACE(SCHTAD_UNTIL,' ','T')||'Z' where SCHTAD_UNTIL<>REPLACE(SCHTAD_UNTIL,' ','T')||'Z' and length(SCHTAD_UNTIL)=23 ");
                // SCHSES_SINCE of SCHP_SESSION.
                execSql(db,
                        "UPDATE SCHP_SESSION set SCHSES_SINCE=REPLACE(SCHSES_SINCE,' ','T')||'Z' where SCHSES_SINCE<>REPLACE(SCHSES_SINCE,' ','T')||'Z' and length(SCHSES_SINCE)=23 ");
                // SCHSES_UNTIL.
                execSql(db,
                        "UPDATE SCHP_SESSION set SCHSES_UNTIL=REPLACE(SCHSES_UNTIL,' ','T')||'Z' where SCHSES_UNTIL<>REPLACE(SCHSES_UNTIL,' ','T')||'Z' and length(SCHSES_UNTIL)=23 ");
                // New in this pass: the same rewrite on FACDIP_MODIFIED of FACP_DPOLPROM.
                execSql(db,
                        "UPDATE FACP_DPOLPROM set FACDIP_MODIFIED=REPLACE(FACDIP_MODIFIED,' ','T')||'Z' where FACDIP_MODIFIED<>REPLACE(FACDIP_MODIFIED,' ','T')||'Z' and length(FACDIP_MODIFIED)=23 ");
            }
            // Below 142: third and last FACP_ITEMS rebuild.
            if (oldVersion < 142) {
                // Drops FACP_ITEMS and its rows.
                execSql(db, "DROP TABLE  FACP_ITEMS");
                // The same definition again, so every upgrade path ends with this column list.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACP_ITEMS(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,SCHCON_CODE VARCHAR(20) NOT NULL,INVITM_CODE VARCHAR(50) NOT NULL,INVITM_NAME VARCHAR(255) NULL,INVITM_QTY NUMERIC(8,2),INVITM_PRICE NUMERIC(17,6) NULL,FACDSA_COST NUMERIC(17,6) NULL,FACDSA_PMARGIN numeric(5, 2) NULL,FACDSA_PMARGMN numeric(5, 2) NULL,FACDSA_VMARGIN NUMERIC(17,6) NULL,FACDSA_PTAX NUMERIC(5,2) NULL,FACDSA_VTAX NUMERIC(17,6) NULL,FACDSA_VDSCT NUMERIC(17,6) NULL,FACDSA_TOTAL NUMERIC(17,6) NULL,FACDSA_VRETITM NUMERIC(17,6) NULL,FACDSA_VRETGEN NUMERIC(17,6) NULL,FACDSA_BONUS NUMERIC(17,6) NULL,FACDSA_PDSCT NUMERIC(5,2) NULL,FACDSA_PDSCT_SUGEST NUMERIC(5,2) NULL,FACDSA_PDSCTAD NUMERIC(5,2) NULL,INVHPR_CODE INTEGER NULL,FACDSA_STATE VARCHAR(1) NULL,INVCT1_CODE VARCHAR(15) NULL,FACITM_CHECK INTEGER NULL,FACDSA_STTRANSF varchar(1) NULL,FACDSA_DISPFULL varchar(1) NULL,INVWAH_CODE VARCHAR(15) NULL,INVBAT_CODE VARCHAR(15) NULL,FACITM_PROC INTEGER NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,INVITM_CODE));");
            }
            // Below 143: FACP_DPOLPROM and FACP_DITMPROM are rebuilt empty again. Here each drop
            // is followed immediately by its own create.
            if (oldVersion < 143) {
                // Drops FACP_DPOLPROM with all rows.
                execSql(db, "DROP TABLE  FACP_DPOLPROM");
                // Same definition as the < 119 rebuild and createTables.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACP_DPOLPROM (GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY numeric(5,0) NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,INVITM_CODE varchar(15) NOT NULL,INVHPR_ID integer NOT NULL,INVDPR_LINE integer NOT NULL,INVDPE_LINE integer NOT NULL,INVDPE_BONQTY numeric(5,0)  NULL,INVDPE_BONITM varchar(50) NULL,INVDPR_TYPE varchar(1) NULL,INVDPR_PDSCT numeric(5,2) NULL,INVDPR_PRICE numeric(17,6) NULL,INVDPR_BONUS numeric(17,6) NULL,INVDPR_QTYMN numeric(17,2) NULL,INVDPR_QTYMX numeric(17,2) NULL,INVDPR_VMN numeric(17,2) NULL,INVDPR_VMX numeric(17,2) NULL,INVDPR_ORDER numeric(10,0) NULL,INVDPR_ITEM varchar(50) NULL,FACDIP_MODIFIED datetime NULL,INVDPR_OBLIG varchar(1) NULL,INVFAM_CODE varchar(15) NULL,INVSFA_CODE varchar(15) NULL,INVSFA_LIST varchar(255) NULL,FACDPP_DATCRT datetime NULL,SECDEV_CODE varchar(50) NULL,FACDPR_VER varchar(8) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHCON_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVITM_CODE,INVHPR_ID,INVDPR_LINE));");
                // Drops FACP_DITMPROM with all rows.
                execSql(db, "DROP TABLE  FACP_DITMPROM");
                // Same definition as the < 119 rebuild. The < 174 ADD steps on FACP_DITMPROM then
                // meet existing columns.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACP_DITMPROM(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY INTEGER NOT NULL,SCHCON_CODE varchar(20) NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,INVITM_CODE varchar(15) NOT NULL,INVITP_CODE varchar(15) NOT NULL,INVICO_CODE varchar(50) NULL,INVWAH_CODE varchar(15) NULL,FACDIP_QTY \tINTEGER NULL,INVBAT_CODE varchar(15) NULL,FACDIP_ORDER INTEGER NULL,FACDIP_PMARGMN numeric(5,2) NULL,FACDIP_PTAX numeric(5,2) NULL,FACDIP_PDSCT numeric(5,2) NULL,FACDIP_PDSCTMN numeric(5,2) NULL,FACDIP_PDSCTMX numeric(5,2) NULL,FACDIP_PDSCTDF numeric(5,2) NULL,FACDIP_PDSCTAD numeric(5,2) NULL,FACDIP_VMARGIN numeric(17,6) NULL,FACDIP_VDSCT numeric(17,6) NULL,FACDIP_VTAX numeric(17,6) NULL,FACDIP_PRICE numeric(17,6) NULL,FACDIP_COST numeric(17,6) NULL,FACDIP_TOTAL numeric(17,6) NULL,FACDIC_CODE varchar(15) NULL,FACISP_CODE varchar(15) NULL,FACDIP_STATE varchar(1) NULL,FACDIP_MODIFIED datetime NULL,FACDIP_LINE INTEGER NULL,FACDIP_DATCRT datetime NULL,INVDPR_OBLIG varchar(1) NULL,FACDIP_VER varchar(8) NULL,SECDEV_CODE varchar(50) NULL,INVHPR_ID int  NULL,INVDPR_LINE int  NULL,INVDPE_LINE int  NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHCON_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVITM_CODE,INVITP_CODE));");
            }
            // Below 145: INVR_BATCH is rebuilt empty.
            if (oldVersion < 145) {
                // Drops INVR_BATCH and its rows.
                execSql(db, "DROP TABLE  INVR_BATCH");
                // Its key extends the INVR_ITM_STK key with INVBAT_CODE, giving one INVBAT_STK per
                // code within an item and INVWAH_CODE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVR_BATCH(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,INVITM_CODE VARCHAR(50) NOT NULL,INVWAH_CODE varchar(15) NOT NULL,INVBAT_CODE varchar(30) NOT NULL,INVBAT_STK NUMERIC(15,6) NULL,INVSTK_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,INVITM_CODE,INVWAH_CODE,INVBAT_CODE));");
            }
            // Below 146: SCHDCO_DISGRP for SCHR_DCONTACT.
            if (oldVersion < 146) {
                // A one-character flag column.
                execSql(db, "ALTER TABLE  SCHR_DCONTACT  ADD SCHDCO_DISGRP VARCHAR(1)");
            }
            // Below 174: columns for FACP_HSALES, FACP_DSALES and FACP_DITMPROM. A file below 143
            // had FACP_DITMPROM rebuilt just before, so its ADDs here are ignored.
            if (oldVersion < 174) {
                // FACSAM_CODE, the same name as the key column of FACM_SALESMAN.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACSAM_CODE VARCHAR(15)");
                // FACPOS_CODE, the same name as the key column of FACM_POS.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACPOS_CODE VARCHAR(15)");
                // GENSUB_IDREF.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD GENSUB_IDREF VARCHAR(50)");
                // INVBAT_CODE on FACP_DSALES, which the < 192 step later fills with '' where NULL.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD INVBAT_CODE VARCHAR(15)");
                // FACDIC_CODE.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACDIC_CODE VARCHAR(15)");
                // FACISP_CODE.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACISP_CODE VARCHAR(15)");
                // FACREJ_CODE.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACREJ_CODE VARCHAR(15)");
                // INVPSP_ID, an integer.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD INVPSP_ID INT");
                // FACDSA_STCOMBO, an integer.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACDSA_STCOMBO INT");
                // INVICO_CODE on FACP_DITMPROM.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD INVICO_CODE VARCHAR(50)");
                // INVBAT_CODE.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD INVBAT_CODE VARCHAR(15)");
                // Declared VARCHAR(50) here and varchar(15) in createTables; the length has no
                // effect in SQLite.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD INVWAH_CODE VARCHAR(50)");
                // FACDIP_QTY.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_QTY INT");
                // NUMERIC(18,6) here and numeric(17,6) in createTables; the precision is ignored.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_PRICE NUMERIC(18,6)");
                // FACDIP_VMARGIN.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_VMARGIN NUMERIC(18,6)");
                // FACDIP_VTAX.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_VTAX NUMERIC(18,6)");
                // FACDIP_PMARGMN.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_PMARGMN NUMERIC(5,2)");
                // FACDIP_PTAX.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_PTAX NUMERIC(5,2)");
                // FACDIP_VDSCT.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_VDSCT NUMERIC(18,6)");
                // FACDIP_PDSCT.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_PDSCT NUMERIC(5,2)");
                // FACDIP_PDSCTMN.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_PDSCTMN NUMERIC(5,2)");
                // FACDIP_PDSCTMX.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_PDSCTMX NUMERIC(5,2)");
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_PDSCTMX NUMERIC(5,2)");
                // FACDIP_PDSCTDF.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_PDSCTDF NUMERIC(5,2)");
                // FACDIP_PDSCTAD.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_PDSCTAD NUMERIC(5,2)");
                // FACDIP_TOTAL.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_TOTAL NUMERIC(18,6)");
                // FACDIC_CODE.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIC_CODE VARCHAR(15)");
                // FACISP_CODE.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACISP_CODE VARCHAR(15)");
            }
            // Below 175: INVR_ITM_FEATURE is rebuilt empty, and its timestamp is cleared. The <
            // 201 block does the same, so a file below 175 goes through both rebuilds.
            if (oldVersion < 175) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE  INVR_ITM_FEATURE");
                // The key is (GENENT_CODE, INVITM_CODE, INVFEA_CODE).
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVR_ITM_FEATURE(GENENT_CODE VARCHAR(15) NOT NULL,INVITM_CODE VARCHAR(50) NOT NULL,INVFEA_CODE varchar(15) NOT NULL ,INVFEA_VALUE varchar(255) NULL ,INVFEA_STATE varchar(1) NULL ,INVFEA_DATCRT datetime NULL ,INVFEA_DATMOD datetime NULL ,INVFEA_TAG varchar(500) NULL ,PRIMARY KEY(GENENT_CODE,INVITM_CODE,INVFEA_CODE));");
                // Resets ICOTAB_TIMESTAMP for INVR_ITM_FEATURE.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='INVR_ITM_FEATURE'");
            }
            // Below 181: INVR_ITM_SUB is rebuilt empty.
            if (oldVersion < 181) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE  INVR_ITM_SUB");
                // The key is (GENENT_CODE, INVITM_CODE, INVSUB_ITEM).
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVR_ITM_SUB(GENENT_CODE varchar(15) NOT NULL,INVITM_CODE varchar(50) NOT NULL,INVSUB_ITEM varchar(50) NOT NULL,INVSUB_TYPE  varchar(1) ,INVSUB_DATMOD Datetime  ,INVSUB_STATE varchar(1) , PRIMARY KEY (GENENT_CODE,INVITM_CODE,INVSUB_ITEM));");
            }
            // Below 184: SCHCON_IDREF for SCHM_CONTACT.
            if (oldVersion < 184) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  SCHM_CONTACT  ADD SCHCON_IDREF VARCHAR(20)");
            }
            // Below 186: FACPOS_CODE and FACSAM_CODE for FACP_HSALES. A file below 174 added both
            // in that block, so these two ADDs are ignored for it.
            if (oldVersion < 186) {
                // FACPOS_CODE.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACPOS_CODE VARCHAR(15)");
                // FACSAM_CODE.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACSAM_CODE VARCHAR(15)");
            }
            // Below 189: INVWAH_CODE and INVBAT_CODE for FACP_ITEMS. A file below 142 already has
            // both from a rebuild.
            if (oldVersion < 189) {
                // INVWAH_CODE.
                execSql(db, "ALTER TABLE  FACP_ITEMS  ADD INVWAH_CODE VARCHAR(15)");
                // INVBAT_CODE.
                execSql(db, "ALTER TABLE  FACP_ITEMS  ADD INVBAT_CODE VARCHAR(15)");
            }
            // Below 192: data fix on FACP_DSALES.
            if (oldVersion < 192) {
                // Turns NULL INVBAT_CODE into the empty string. Afterwards a test such as
                // INVBAT_CODE = '' also matches these rows, which a NULL never would. Rows
                // inserted later are not affected by this step.
                execSql(db, "UPDATE FACP_DSALES SET INVBAT_CODE=''  WHERE INVBAT_CODE IS NULL");
            }
            // Below 194: INVITM_BASECONV for INVM_ITEMS.
            if (oldVersion < 194) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  INVM_ITEMS  ADD INVITM_BASECONV NUMERIC(7,2)");
            }
            // Below 197: INVCT4_CODE for INVM_ITEMS and INVM_DPROMOTION.
            if (oldVersion < 197) {
                // Same name as the key column of INVM_CAT4.
                execSql(db, "ALTER TABLE  INVM_ITEMS  ADD INVCT4_CODE VARCHAR(15)");
                // Same column on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVCT4_CODE VARCHAR(15)");
            }
            // Below 198: INVBLN_SERIE for INVP_BLINDINV.
            if (oldVersion < 198) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  INVP_BLINDINV  ADD INVBLN_SERIE VARCHAR(255)");
            }
            // Below 201: second rebuild of INVR_ITM_FEATURE. A file from 175 to 200 meets only
            // this one.
            if (oldVersion < 201) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE INVR_ITM_FEATURE");
                // Same definition as the < 175 rebuild and createTables.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVR_ITM_FEATURE(GENENT_CODE VARCHAR(15) NOT NULL,INVITM_CODE VARCHAR(50) NOT NULL,INVFEA_CODE varchar(15) NOT NULL ,INVFEA_VALUE varchar(255) NULL ,INVFEA_STATE varchar(1) NULL ,INVFEA_DATCRT datetime NULL ,INVFEA_DATMOD datetime NULL ,INVFEA_TAG varchar(500) NULL ,PRIMARY KEY(GENENT_CODE,INVITM_CODE,INVFEA_CODE));");
                // Resets ICOTAB_TIMESTAMP for INVR_ITM_FEATURE again.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='INVR_ITM_FEATURE'");
            }
            // Below 219: filter columns for the CXC tables, one column for FACP_ITEMS, and
            // weekday, category and observation columns. Each statement stands alone through
            // execSql.
            if (oldVersion < 219) {
                // CXCDEB_FILTER on CXCP_DEBT.
                execSql(db, "ALTER TABLE  CXCP_DEBT  ADD CXCDEB_FILTER VARCHAR(50)");
                // CXCDEB_FILTER on CXCP_DOCCOLLE.
                execSql(db, "ALTER TABLE  CXCP_DOCCOLLE  ADD CXCDEB_FILTER VARCHAR(50)");
                // CXCDEB_FILTER on CXCP_DCOLLECT.
                execSql(db, "ALTER TABLE  CXCP_DCOLLECT  ADD CXCDEB_FILTER VARCHAR(50)");
                // CXCDEB_FILTER on CXCP_HCOLLECT.
                execSql(db, "ALTER TABLE  CXCP_HCOLLECT  ADD CXCDEB_FILTER VARCHAR(50)");
                // CXCBAN_FILTER on CXCM_BANK.
                execSql(db, "ALTER TABLE  CXCM_BANK  ADD CXCBAN_FILTER VARCHAR(50)");
                // CXCACC_FILTER on CXCM_ACCOUNT.
                execSql(db, "ALTER TABLE  CXCM_ACCOUNT  ADD CXCACC_FILTER VARCHAR(50)");
                // FACDSA_PDSCT_SUGEST on FACP_ITEMS. A file below 142 already has it from a
                // rebuild.
                execSql(db, "ALTER TABLE  FACP_ITEMS  ADD FACDSA_PDSCT_SUGEST NUMERIC(5,2)");
                // First of seven weekday integer columns on INVM_DPROMOTION. None has a default,
                // so existing rows read NULL for each.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_MON INT");
                // INVDPR_TUE.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_TUE INT");
                // INVDPR_WED.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_WED INT");
                // INVDPR_THU.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_THU INT");
                // INVDPR_FRI.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_FRI INT");
                // INVDPR_SAT.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_SAT INT");
                // INVDPR_SUN.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_SUN INT");
                // INVCT3_CODE on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVCT3_CODE VARCHAR(15)");
                // CXCDEB_OBS on CXCP_DEBT.
                execSql(db, "ALTER TABLE  CXCP_DEBT  ADD CXCDEB_OBS VARCHAR(250)");
            }
            // Below 221: INVM_HPROMOTION_EXEC is rebuilt empty, and its timestamp is cleared.
            if (oldVersion < 221) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE  INVM_HPROMOTION_EXEC");
                // Keyed by INVHPE_ID alone; every other column, GENENT_CODE included, may be NULL.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVM_HPROMOTION_EXEC(INVHPE_ID int  NOT NULL,GENENT_CODE varchar(15) NULL,INVHPR_ID varchar(15) NULL,INVITM_CODE varchar(50) NULL,INVCT1_CODE varchar(15) NULL,INVCT2_CODE varchar(15) NULL,INVCT3_CODE varchar(15) NULL,INVHPE_DATCRT datetime NULL,INVHPE_DATMOD datetime NULL,INVHPE_STATE varchar(1)  NULL,PRIMARY KEY (INVHPE_ID ))");
                // Resets ICOTAB_TIMESTAMP for INVM_HPROMOTION_EXEC.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='INVM_HPROMOTION_EXEC'");
            }
            // Below 224: FACP_DSALES_WH is rebuilt empty. The < 318 block repeats this, so a file
            // below 224 goes through both.
            if (oldVersion < 224) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE FACP_DSALES_WH");
                // FACDWH_QTY is declared double, which SQLite maps to REAL affinity. The key ends
                // in (INVWAH_CODE, INVITM_CODE).
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACP_DSALES_WH(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY int NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,INVITM_CODE varchar(50) NOT NULL,INVWAH_CODE varchar(255) NOT NULL,FACDWH_QTY double NULL,FACDWH_DATMOD datetime NULL,FACDWH_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHCON_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVWAH_CODE,INVITM_CODE));");
            }
            // Below 225: INVDPR_PDSCTMN for INVM_DPROMOTION.
            if (oldVersion < 225) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD INVDPR_PDSCTMN NUMERIC(5,2)");
            }
            // Below 226: INVITM_DIMENS for INVM_ITEMS.
            if (oldVersion < 226) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  INVM_ITEMS  ADD INVITM_DIMENS VARCHAR(20)");
            }
            // Below 227: five category columns for SCHM_CONTACT and INVM_DPROMOTION. On a
            // SCHM_CONTACT that passed the < 28 block, only SCHCT2_CODE is new; the other four
            // ADDs are ignored.
            if (oldVersion < 227) {
                // SCHCT1_CODE on SCHM_CONTACT.
                execSql(db, "ALTER TABLE  SCHM_CONTACT  ADD SCHCT1_CODE VARCHAR(15)");
                // SCHCT2_CODE on SCHM_CONTACT.
                execSql(db, "ALTER TABLE  SCHM_CONTACT  ADD SCHCT2_CODE VARCHAR(15)");
                // SCHCT3_CODE on SCHM_CONTACT.
                execSql(db, "ALTER TABLE  SCHM_CONTACT  ADD SCHCT3_CODE VARCHAR(15)");
                // SCHCT4_CODE on SCHM_CONTACT.
                execSql(db, "ALTER TABLE  SCHM_CONTACT  ADD SCHCT4_CODE VARCHAR(15)");
                // SCHCT5_CODE on SCHM_CONTACT.
                execSql(db, "ALTER TABLE  SCHM_CONTACT  ADD SCHCT5_CODE VARCHAR(15)");
                // SCHCT1_CODE on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD SCHCT1_CODE VARCHAR(15)");
                // SCHCT2_CODE on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD SCHCT2_CODE VARCHAR(15)");
                // SCHCT3_CODE on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD SCHCT3_CODE VARCHAR(15)");
                // SCHCT4_CODE on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD SCHCT4_CODE VARCHAR(15)");
                // SCHCT5_CODE on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD SCHCT5_CODE VARCHAR(15)");
            }
            // Below 228: SCHVIS_CODE for FACM_SALESMAN.
            if (oldVersion < 228) {
                // Declared VARCHAR(50) as in createTables, though most tables declare SCHVIS_CODE
                // as varchar(15); SQLite compares the text regardless of declared length.
                execSql(db, "ALTER TABLE  FACM_SALESMAN  ADD SCHVIS_CODE VARCHAR(50)");
            }
            // Below 229: FACITM_PROC for FACP_ITEMS.
            if (oldVersion < 229) {
                // A file below 142 already has it from a rebuild.
                execSql(db, "ALTER TABLE  FACP_ITEMS  ADD FACITM_PROC INT");
            }
            // Below 230: CXCHCO_SIGN for CXCP_HCOLLECT.
            if (oldVersion < 230) {
                // TEXT affinity; the column has no length at all.
                execSql(db, "ALTER TABLE  CXCP_HCOLLECT  ADD CXCHCO_SIGN TEXT");
            }
            // Below 236: version, device and line-reference columns for FACP_DSALES, FACP_DITMPROM
            // and FACP_DPOLPROM.
            if (oldVersion < 236) {
                // FACDSA_VER on FACP_DSALES.
                execSql(db, "ALTER TABLE  FACP_DSALES  ADD FACDSA_VER VARCHAR(8)");
                // FACDIP_VER on FACP_DITMPROM.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD FACDIP_VER VARCHAR(8)");
                // FACDPR_VER on FACP_DPOLPROM.
                execSql(db, "ALTER TABLE  FACP_DPOLPROM  ADD FACDPR_VER VARCHAR(8)");
                // SECDEV_CODE on FACP_DITMPROM.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD SECDEV_CODE VARCHAR(50)");
                // SECDEV_CODE on FACP_DPOLPROM.
                execSql(db, "ALTER TABLE  FACP_DPOLPROM  ADD SECDEV_CODE VARCHAR(50)");
                // INVHPR_ID on FACP_DITMPROM, nullable there, while FACP_DPOLPROM has it NOT NULL
                // in its key.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD INVHPR_ID int  ");
                // INVDPR_LINE on FACP_DITMPROM.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD INVDPR_LINE int ");
                // INVDPE_LINE on FACP_DITMPROM.
                execSql(db, "ALTER TABLE  FACP_DITMPROM  ADD INVDPE_LINE int ");
                // INVDPR_VMN on FACP_DPOLPROM. The < 321 block adds it again, where on a file that
                // passed here it is ignored.
                execSql(db, "ALTER TABLE  FACP_DPOLPROM  ADD INVDPR_VMN numeric(17,2) ");
                // INVDPR_VMX on FACP_DPOLPROM, same as above.
                execSql(db, "ALTER TABLE  FACP_DPOLPROM  ADD INVDPR_VMX numeric(17,2) ");
            }
            // Below 237: CXCHCO_ADDMAIL for CXCP_HCOLLECT.
            if (oldVersion < 237) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  CXCP_HCOLLECT  ADD CXCHCO_ADDMAIL VARCHAR(250)");
            }
            // Below 241: SCHP_CONTACT_CHK is created if absent, with no DROP, so existing rows
            // stay.
            if (oldVersion < 241) {
                // The key includes SCHCCK_DATE, so one SCHVIS_CODE can record several rows for the
                // same contact at different dates.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS SCHP_CONTACT_CHK(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHCCK_DATE datetime NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,SCHCCK_VALUE INTEGER NOT NULL,SCHCCK_OBS varchar(255) NULL,SCHCCK_IMG BLOB NULL,SCHCCK_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHCCK_DATE,SCHVIS_CODE))");
            }
            // Below 242: SCHM_MESSAGE is created if absent.
            if (oldVersion < 242) {
                // Keyed by SCHMSG_CODE alone.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHM_MESSAGE(SCHMSG_CODE varchar(15) NOT NULL,SCHMSG_NAME varchar(100) NULL,SCHMSG_STATE varchar(1) NULL, PRIMARY KEY (SCHMSG_CODE));");
            }
            // Below 243: SCHM_CAT6 and the SCHCT6_CODE columns that refer to it by name. The < 310
            // block repeats all three, which are then ignored.
            if (oldVersion < 243) {
                // Created only if absent.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHM_CAT6(SCHCT6_CODE varchar(15) NOT NULL,SCHCT6_NAME varchar(100) NULL,SCHCT6_STATE varchar(1) NULL, PRIMARY KEY (SCHCT6_CODE));");
                // SCHCT6_CODE on SCHM_CONTACT.
                execSql(db, "ALTER TABLE  SCHM_CONTACT  ADD SCHCT6_CODE VARCHAR(15)");
                // SCHCT6_CODE on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE  INVM_DPROMOTION  ADD SCHCT6_CODE VARCHAR(15)");
            }
            // Below 245: GISP_GPSDEV is rebuilt empty, and SECR_DEVURI is created if absent.
            if (oldVersion < 245) {
                // Drops GISP_GPSDEV and its rows.
                execSql(db, "DROP TABLE  GISP_GPSDEV");
                // SECDEV_CODE is the only key column, so the table holds at most one row per
                // device code; inserting a second row for a code fails unless the insert replaces.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  GISP_GPSDEV(SECDEV_CODE varchar(50) PRIMARY KEY NOT NULL,GISTRD_DATE datetime NOT NULL,GISTRD_SAT int NULL,GISTRD_LON numeric(12, 8) NULL,GISTRD_LAT numeric(12, 8) NULL,GISTRD_ALON numeric(12, 8) NULL,GISTRD_ALAT numeric(12, 8) NULL,GISTRD_SPEED numeric(18, 8) NULL,GISTRD_BEARING int NULL,GISTRD_HEIGHT numeric(18, 8) NULL,GISTRD_BAT int NULL,GISTRD_MCC int NULL,GISTRD_MNC int NULL,GISTRD_LAC int NULL,GISTRD_CID int NULL,GISTRD_VER varchar(10) NULL,GISTRD_DATCRT datetime NULL,GISTRD_EVENT int NULL,GISTRD_ALERT int NULL,GISTRD_SRC int NULL,GISTRD_ADDR varchar(255) NULL)");
                // SECR_DEVURI is keyed by (SECDEV_CODE, SECURI_CODE).
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS SECR_DEVURI(SECDEV_CODE varchar(50) NOT NULL,SECURI_CODE varchar(50) NOT NULL,SECURI_OBS varchar(255) NULL,SECURI_DNS nchar(255) NULL,SECURI_USER varchar(50) NULL,SECURI_PWD varchar(50) NULL,SECURI_PATERN varchar(50) NULL,SECURI_ADD varchar(1024) NULL,SECURI_RTSP varchar(1024) NULL,SECURI_STATE varchar(1) NULL, PRIMARY KEY( SECDEV_CODE,SECURI_CODE));");
            }
            // Below 246: the same SECR_DEVURI CREATE once more, for files from 245.
            if (oldVersion < 246) {
                // Creates nothing when the table already exists.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS SECR_DEVURI(SECDEV_CODE varchar(50) NOT NULL,SECURI_CODE varchar(50) NOT NULL,SECURI_OBS varchar(255) NULL,SECURI_DNS nchar(255) NULL,SECURI_USER varchar(50) NULL,SECURI_PWD varchar(50) NULL,SECURI_PATERN varchar(50) NULL,SECURI_ADD varchar(1024) NULL,SECURI_RTSP varchar(1024) NULL,SECURI_STATE varchar(1) NULL, PRIMARY KEY( SECDEV_CODE,SECURI_CODE));");
            }
            // Below 247: strip Z from CXCDCO_DATE.
            if (oldVersion < 247) {
                // There is no WHERE clause, so every row is visited. replace removes each Z, and
                // NULL stays NULL. Example: '2020-01-15T08:00:00Z' becomes '2020-01-15T08:00:00'.
                execSql(db, "update CXCP_DCOLLECT SET CXCDCO_DATE=replace(CXCDCO_DATE,'Z','')");
            }
            // Below 248: FACHSA_STANDBY for FACP_HSALES.
            if (oldVersion < 248) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD FACHSA_STANDBY VARCHAR(1)");
            }
            // Below 249: strip Z again, then pad date-only values.
            if (oldVersion < 249) {
                // Same replace as the < 247 step. On a file that already ran that step, no Z
                // remains and the UPDATE rewrites values unchanged.
                execSql(db, "update CXCP_DCOLLECT SET CXCDCO_DATE=replace(CXCDCO_DATE,'Z','')");
                // Runs after the strip, so a value such as '2020-01-15Z' first becomes
                // '2020-01-15' (10 chars) and then '2020-01-15T00:00:00'. Values of any other
                // length are left as they are.
                execSql(db, "update CXCP_DCOLLECT SET CXCDCO_DATE=CXCDCO_DATE||'T00:00:00' where length(CXCDCO_DATE)=10");
            }
            // Below 251: CXCDOC_VALUE for CXCP_DOCCOLLE.
            if (oldVersion < 251) {
                // numeric(17,6) here and numeric(17,2) in the CREATE statements; the precision is
                // ignored.
                execSql(db, "ALTER TABLE  CXCP_DOCCOLLE  ADD CXCDOC_VALUE numeric(17,6)");
            }
            // Below 253: normalize CXCDOC_DATE separators.
            if (oldVersion < 253) {
                // trim runs before REPLACE, so leading or trailing spaces are removed instead of
                // turning into T; the length test uses the untrimmed value. Example: '2020-01-15
                // 08:00:00' (19 chars) becomes '2020-01-15T08:00:00'. A value already written with
                // T stays the same.
                execSql(db,
                        "update CXCP_DOCCOLLE SET CXCDOC_DATE=REPLACE(trim(CXCDOC_DATE),' ','T') where length(CXCDOC_DATE)>=19");
            }
            // Below 254: INVITM_BASEPACK for INVM_ITEMS.
            if (oldVersion < 254) {
                // numeric(17,2) here and NUMERIC(7,2) in createTables; SQLite treats them alike.
                execSql(db, "ALTER TABLE  INVM_ITEMS  ADD INVITM_BASEPACK numeric(17,2)");
            }
            // Below 255: SCHCON_NAME2 for SCHM_CONTACT.
            if (oldVersion < 255) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE  SCHM_CONTACT  ADD SCHCON_NAME2 VARCHAR(255)");
            }
            // Below 256: INVR_HWORDER is created if absent.
            if (oldVersion < 256) {
                // Key (GENENT_CODE, INVPRY_CODE, INVHWO_CODE). The columns declared date get
                // NUMERIC affinity like datetime.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVR_HWORDER(GENENT_CODE varchar(15) NOT NULL,INVPRY_CODE varchar(15) NOT NULL,INVHWO_CODE varchar(15) NOT NULL,INVHRQ_CODE varchar(15) NULL,INVACT_CODE varchar(15) NULL,INVWAH_CODE varchar(15) NULL,INVWAH_ZONE varchar(15) NULL,INVWAH_LOCAT varchar(15) NULL,INVHWO_DATSINCE datetime NULL,INVHWO_DATUNTIL datetime NULL,INVHWO_STATE varchar(1) NULL,INVHWO_DATCRT date NULL,INVHWO_DATMOD date NULL,INVHWO_USRCRT varchar(80) NULL,INVHWO_USRMOD varchar(80) NULL,PRIMARY KEY(GENENT_CODE ,INVPRY_CODE,INVHWO_CODE));");
            }
            // Below 262: DISM_TRUCK is created if absent. A file below 262 also meets the < 265
            // rebuild right after.
            if (oldVersion < 262) {
                // Key (GENENT_CODE, DISTRU_CODE).
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS DISM_TRUCK(GENENT_CODE varchar(15) NOT NULL,DISTRU_CODE varchar(15) NOT NULL,DISTRU_NAME varchar(100) NULL,DISTRU_PLATE varchar(50) NULL,DISTRA_CODE varchar(50) NULL,DISTRU_STATE varchar(1) NULL,DISTRU_WEIGHT numeric(10, 2) NULL,DISTRU_NITOWNER varchar(15) NULL,DISTRU_NITOWNER2 varchar(15) NULL,DISTRU_PRODUCTION varchar(15) NULL,DISTRU_IDREF varchar(15) NULL, PRIMARY KEY(GENENT_CODE,DISTRU_CODE))");
            }
            // Below 265: DISM_TRUCK is rebuilt empty, and its timestamp is cleared.
            if (oldVersion < 265) {
                // Drops DISM_TRUCK and its rows, including any created by the step above.
                execSql(db, "DROP TABLE  DISM_TRUCK");
                // Same definition as the step above and createTables.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS DISM_TRUCK(GENENT_CODE varchar(15) NOT NULL,DISTRU_CODE varchar(15) NOT NULL,DISTRU_NAME varchar(100) NULL,DISTRU_PLATE varchar(50) NULL,DISTRA_CODE varchar(50) NULL,DISTRU_STATE varchar(1) NULL,DISTRU_WEIGHT numeric(10, 2) NULL,DISTRU_NITOWNER varchar(15) NULL,DISTRU_NITOWNER2 varchar(15) NULL,DISTRU_PRODUCTION varchar(15) NULL,DISTRU_IDREF varchar(15) NULL, PRIMARY KEY(GENENT_CODE,DISTRU_CODE))");
                // Resets ICOTAB_TIMESTAMP for DISM_TRUCK.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='DISM_TRUCK'");
            }
            // Below 282: INVP_HWORDER and INVP_DWORDER_TRUCK are rebuilt empty, each with its
            // timestamp cleared.
            if (oldVersion < 282) {
                // Drops INVP_HWORDER and its rows.
                execSql(db, "DROP TABLE  INVP_HWORDER");
                // Seven-column key ending in (INVPRY_CODE, INVHWO_CODE, INVHWO_TYPE).
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVP_HWORDER(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY integer NOT NULL,INVPRY_CODE varchar(15) NOT NULL,INVHWO_CODE varchar(15) NOT NULL,INVHWO_TYPE varchar(1) NOT NULL,INVHWO_TYPEORDER varchar(1) NULL,INVHWO_TYPEDOC varchar(1) NULL,INVHRQ_CODE varchar(15) NULL,INVACT_CODE varchar(15) NULL,INVWAH_CODE varchar(15) NULL,INVWAH_ZONE varchar(15) NULL,INVWAH_LOCAT varchar(15) NULL,INVHWO_DATE datetime NULL,INVHWO_ROLL int NULL,INVHWO_OBSERV varchar(255) NULL,INVHWO_DRIVER  varchar(255) NULL,INVHWO_CUT int NULL,INVHWO_NAIL int NULL,DISTRU_CODE varchar(15) NULL,DISTRU_CODE_M varchar(15) NULL,INVHWO_STATE varchar(1) NULL,INVHWO_DATEBURN datetime NULL,INVHWO_DATCRT date NULL,INVHWO_DATMOD date NULL,INVHWO_USRCRT varchar(80) NULL,INVHWO_USRMOD varchar(80) NULL,SECDEV_CODE varchar(50) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,INVPRY_CODE,INVHWO_CODE,INVHWO_TYPE));");
                // Resets ICOTAB_TIMESTAMP for INVP_HWORDER.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='INVP_HWORDER'");
                // Drops INVP_DWORDER_TRUCK and its rows.
                execSql(db, "DROP TABLE  INVP_DWORDER_TRUCK");
                // Its key is the INVP_HWORDER key plus DISTRU_CODE. FACSEQ_SEQUENCY has no NOT
                // NULL here, and SQLite allows NULL in composite primary key columns of ordinary
                // tables.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVP_DWORDER_TRUCK(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY integer,INVPRY_CODE varchar(15) NOT NULL,INVHWO_CODE varchar(15) NOT NULL,INVHWO_TYPE varchar(1) NOT NULL,DISTRU_CODE varchar(15) NOT NULL,INVDWO_STATE varchar(1) NULL,INVDWO_DATCRT date NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,INVPRY_CODE,INVHWO_CODE,INVHWO_TYPE,DISTRU_CODE));");
                // Resets ICOTAB_TIMESTAMP for INVP_DWORDER_TRUCK.
                execSql(db, "UPDATE ICONM_TABLE set ICOTAB_TIMESTAMP=null WHERE ICOTAB_NAME='INVP_DWORDER_TRUCK'");
            }
            // Below 295: position and device columns for SCHP_VTSK_AUD_HEAD and
            // SCHP_TASK_AUD_HEAD, GISP_GPSTRACK, and one INVM_DPROMOTION column.
            if (oldVersion < 295) {
                // SCHVTH_LON, NUMERIC(12,8) as in createTables.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_LON NUMERIC(12,8)");
                // SCHVTH_LAT.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_LAT NUMERIC(12,8)");
                // SCHVTH_SPEED.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_SPEED INTEGER");
                // SCHVTH_SAT.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_SAT INTEGER");
                // SCHVTH_BEARING.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_BEARING INTEGER");
                // SCHVTH_MCC.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_MCC INTEGER");
                // SCHVTH_MNC.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_MNC INTEGER");
                // SCHVTH_LAC.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_LAC INTEGER");
                // SCHVTH_CID.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_CID INTEGER");
                // SCHVTH_BAT.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_BAT INTEGER");
                // SCHVTH_ALON.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_ALON NUMERIC(12,8)");
                // SCHVTH_ALAT.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_ALAT NUMERIC(12,8)");
                // SCHVTH_VER.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_VER varchar(8)");
                // SECDEV_CODE on SCHP_VTSK_AUD_HEAD.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SECDEV_CODE varchar(50)");
                // SCHVTH_ADDR.
                execSql(db, "ALTER TABLE SCHP_VTSK_AUD_HEAD ADD  SCHVTH_ADDR VARCHAR(255)");
                // SCHTAH_VER on SCHP_TASK_AUD_HEAD.
                execSql(db, "ALTER TABLE SCHP_TASK_AUD_HEAD ADD  SCHTAH_VER varchar(10) ");
                // SCHTAH_ADDR on SCHP_TASK_AUD_HEAD.
                execSql(db, "ALTER TABLE SCHP_TASK_AUD_HEAD ADD  SCHTAH_ADDR varchar(255) ");
                // GISTRK_NUM INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign increasing row
                // ids that are never reused, tracked in sqlite_sequence. SECDEV_CODE and
                // GISTRK_DATE are NOT NULL but not part of the key.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS GISP_GPSTRACK(SECDEV_CODE varchar(50) NOT NULL,GISTRK_DATE VARCHAR(25) NOT NULL,GISTRK_NUM INTEGER PRIMARY KEY AUTOINCREMENT,GISTRK_SAT int NULL,GISTRK_LON numeric(12, 8) NULL,GISTRK_LAT numeric(12, 8) NULL,GISTRK_ALON numeric(12, 8) NULL,GISTRK_ALAT numeric(12, 8) NULL,GISTRK_SPEED numeric(18, 8) NULL,GISTRK_BEARING numeric(18, 8) NULL,GISTRK_HEIGHT numeric(18, 8) NULL,GISTRK_STATE varchar(1) NULL,SCHVIS_CODE varchar(50) NULL,GISTRK_BAT int NULL,GISTRK_MCC int NULL,GISTRK_MNC int NULL,GISTRK_LAC int NULL,GISTRK_CID int NULL,GISTRK_VER varchar(10) NULL,GISTRK_DATCRT datetime NULL,GISTRK_ADDR varchar(255),GISTRK_EVENT int, GISTRK_SRC int) ");
                // Adds GISTRK_BEARING to a GISP_GPSTRACK that existed without it. When the table
                // already has the column, the ADD fails as a duplicate and is ignored.
                execSql(db, "ALTER TABLE GISP_GPSTRACK ADD  GISTRK_BEARING numeric(18, 8) ");
                // INVDPR_BONUS on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE INVM_DPROMOTION ADD  INVDPR_BONUS numeric(17,6)");
            }
            // Below 309: several tables created if absent, plus withholding, bonus and category
            // columns.
            if (oldVersion < 309) {
                // SCHR_VISDEV is keyed by (GENENT_CODE, GENSUB_CODE, SCHVIS_CODE, SECDEV_CODE).
                // GENSUB_CODE is declared VARCHAR(10), a length SQLite does not enforce.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHR_VISDEV(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(10) NOT NULL,SCHVIS_CODE VARCHAR(15) NOT NULL,SECDEV_CODE VARCHAR(50) NOT NULL,SCHVDV_STATE VARCHAR(1), PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SECDEV_CODE));");
                // INVM_GRETH is keyed by INVGRH_CODE, the code that INVM_ITEMS and SCHR_DCONTACT
                // carry by name.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVM_GRETH(INVGRH_CODE varchar(50) NOT NULL,INVGRH_NAME varchar(100) NOT NULL,INVGRH_STATE varchar(1) NULL,INVGRH_MODIFIED datetime NULL, PRIMARY KEY  (INVGRH_CODE))");
                // INVM_GRETD is keyed by (INVGRH_CODE, INVRET_CODE), so each INVRET_CODE appears
                // once per INVGRH_CODE, with INVGRD_ORDER NOT NULL.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS INVM_GRETD(INVGRH_CODE varchar(50) NOT NULL,INVRET_CODE varchar(50) NOT NULL,INVGRD_ORDER int NOT NULL,INVGRD_STATE varchar(1) NULL,INVGRD_MODIFIED datetime NULL, PRIMARY KEY  (INVGRH_CODE ,INVRET_CODE)) ;");
                // INVM_RET is keyed by INVRET_CODE.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  INVM_RET(INVRET_CODE varchar(15) NOT NULL,INVRET_NAME varchar(50) NULL,INVRET_VALUE numeric(5, 2) NULL,INVRET_BASE varchar(50) NULL,INVRET_TYPE  varchar(1) NULL,INVRET_STATE varchar(1) NULL,INVRET_MODIFIED datetime  NULL, PRIMARY KEY(INVRET_CODE));");
                // Adds INVRET_TYPE to an INVM_RET that existed without it; ignored when the CREATE
                // above or createTables made the table.
                execSql(db, "ALTER TABLE INVM_RET ADD  INVRET_TYPE varchar(1) ");
                // FACDSA_VRETITM on FACP_ITEMS.
                execSql(db, "ALTER TABLE FACP_ITEMS ADD  FACDSA_VRETITM numeric(17,6)");
                // FACDSA_VRETGEN on FACP_ITEMS.
                execSql(db, "ALTER TABLE FACP_ITEMS ADD  FACDSA_VRETGEN numeric(17, 6)");
                // FACDSA_BONUS on FACP_ITEMS.
                execSql(db, "ALTER TABLE FACP_ITEMS ADD  FACDSA_BONUS numeric(17,6)");
                // FACDSA_VRETITM on FACP_DSALES.
                execSql(db, "ALTER TABLE FACP_DSALES ADD  FACDSA_VRETITM numeric(17,6)");
                // FACDSA_VRETGEN on FACP_DSALES.
                execSql(db, "ALTER TABLE FACP_DSALES ADD  FACDSA_VRETGEN numeric(17,6)");
                // FACDSA_BONUS on FACP_DSALES.
                execSql(db, "ALTER TABLE FACP_DSALES ADD  FACDSA_BONUS numeric(17,6)");
                // FACHSA_VRETITM on FACP_HSALES.
                execSql(db, "ALTER TABLE FACP_HSALES ADD  FACHSA_VRETITM numeric(17,6)");
                // FACHSA_VRETGEN on FACP_HSALES.
                execSql(db, "ALTER TABLE FACP_HSALES ADD  FACHSA_VRETGEN numeric(17,6)");
                // FACHSA_BONUS on FACP_HSALES.
                execSql(db, "ALTER TABLE FACP_HSALES ADD  FACHSA_BONUS numeric(17,6)");
                // INVDPR_BONUS on FACP_DPOLPROM.
                execSql(db, "ALTER TABLE FACP_DPOLPROM ADD  INVDPR_BONUS numeric(17,6)");
                // INVGRH_CODE on INVM_ITEMS.
                execSql(db, "ALTER TABLE INVM_ITEMS ADD  INVGRH_CODE VARCHAR(50)");
                // SCHVC3_CODE on SCHM_VISITOR, matching the key of SCHM_VCAT3 by name.
                execSql(db, "ALTER TABLE SCHM_VISITOR ADD  SCHVC3_CODE varchar(15)");
                // SCHVC4_CODE on SCHM_VISITOR, matching SCHM_VCAT4.
                execSql(db, "ALTER TABLE SCHM_VISITOR ADD  SCHVC4_CODE varchar(15)");
                execSql(db, "ALTER TABLE INVM_ITEMS ADD  INVGRH_CODE VARCHAR(50)");
                // INVGRH_CODE on SCHR_DCONTACT.
                execSql(db, "ALTER TABLE SCHR_DCONTACT ADD  INVGRH_CODE VARCHAR(50)");
                execSql(db, "ALTER TABLE INVM_DPROMOTION ADD  INVDPR_BONUS NUMERIC(17,6)");
                // INVRET_BASE on INVM_RET.
                execSql(db, "ALTER TABLE INVM_RET ADD  INVRET_BASE varchar(50)");
                // CXCDCO_IDREF on CXCP_DCOLLECT.
                execSql(db, "ALTER TABLE CXCP_DCOLLECT ADD  CXCDCO_IDREF varchar(255)");
                // SCHM_VCAT1, created if absent.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHM_VCAT1(SCHVC1_CODE varchar(15) NOT NULL,SCHVC1_NAME varchar(100) NULL,SCHVC1_STATE varchar(1) NULL, PRIMARY KEY (SCHVC1_CODE));");
                // SCHM_VCAT2, same form.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHM_VCAT2(SCHVC2_CODE varchar(15) NOT NULL,SCHVC2_NAME varchar(100) NULL,SCHVC2_STATE varchar(1) NULL, PRIMARY KEY (SCHVC2_CODE));");
                // SCHM_VCAT3, same form.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHM_VCAT3(SCHVC3_CODE varchar(15) NOT NULL,SCHVC3_NAME varchar(100) NULL,SCHVC3_STATE varchar(1) NULL, PRIMARY KEY (SCHVC3_CODE));");
                // SCHM_VCAT4, same form.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHM_VCAT4(SCHVC4_CODE varchar(15) NOT NULL,SCHVC4_NAME varchar(100) NULL,SCHVC4_STATE varchar(1) NULL, PRIMARY KEY (SCHVC4_CODE));");
                // SCHM_VCAT5, same form.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHM_VCAT5(SCHVC5_CODE varchar(15) NOT NULL,SCHVC5_NAME varchar(100) NULL,SCHVC5_STATE varchar(1) NULL, PRIMARY KEY (SCHVC5_CODE));");
            }
            // Below 310: the sixth and seventh SCHM_CONTACT category columns and their tables.
            // Steps already done by the < 243 block are ignored.
            if (oldVersion < 310) {
                // SCHCT6_CODE on SCHM_CONTACT.
                execSql(db, "ALTER TABLE SCHM_CONTACT ADD SCHCT6_CODE VARCHAR(15)");
                // SCHCT7_CODE on SCHM_CONTACT.
                execSql(db, "ALTER TABLE SCHM_CONTACT ADD SCHCT7_CODE VARCHAR(15)");
                // SCHCT6_CODE on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE INVM_DPROMOTION ADD SCHCT6_CODE VARCHAR(15)");
                // SCHCT7_CODE on INVM_DPROMOTION.
                execSql(db, "ALTER TABLE INVM_DPROMOTION ADD SCHCT7_CODE VARCHAR(15)");
                // SCHM_CAT6, created only if absent.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHM_CAT6(SCHCT6_CODE varchar(15) NOT NULL,SCHCT6_NAME varchar(100) NULL,SCHCT6_STATE varchar(1) NULL, PRIMARY KEY (SCHCT6_CODE));");
                // SCHM_CAT7, created only if absent.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  SCHM_CAT7(SCHCT7_CODE varchar(15) NOT NULL,SCHCT7_NAME varchar(100) NULL,SCHCT7_STATE varchar(1) NULL, PRIMARY KEY (SCHCT7_CODE));");
            }
            // Below 312: two columns for INVM_DPROMOTION.
            if (oldVersion < 312) {
                // INVDPR_GROUP.
                execSql(db, "ALTER TABLE INVM_DPROMOTION ADD  INVDPR_GROUP varchar(15)");
                // INVDPR_HIDEPROM.
                execSql(db, "ALTER TABLE INVM_DPROMOTION ADD  INVDPR_HIDEPROM int");
            }
            // Below 316: HLDP_ISSDETTASK is rebuilt empty.
            if (oldVersion < 316) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE HLDP_ISSDETTASK");
                // Seven-column key starting with HLPISS_TICKET and including HLPSTK_SINCE, the
                // same as in createTables.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS HLDP_ISSDETTASK(HLPISS_TICKET int NOT NULL,HLPIST_TYPE varchar(15) NOT NULL,HLPITK_CODE varchar(15) NOT NULL,HLPSTK_SINCE datetime NOT NULL,HLPSTK_UNTIL datetime NULL,GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,HLPISS_USER varchar(50) NULL,HLPSTK_OBS  varchar(255) NULL,HLPSTK_TYPE varchar(1) NULL,HLPSTK_SINCELON numeric(12, 8) NULL,HLPSTK_SINCELAT numeric(12, 8) NULL,HLPSTK_UNTILLON numeric(12, 8) NULL,HLPSTK_UNTILLAT numeric(12, 8) NULL,HLPSTK_STATE varchar(1) NULL,HLPSTK_DATCRT datetime NULL,HLPSTK_DATMOD datetime NULL,HLPSTK_USRCRT varchar(80) NULL,HLPSTK_USRMOD varchar(80) NULL,HLPSTK_WOSCRT varchar(80) NULL,HLPSTK_WOSMOD varchar(80) NULL,HLPSTK_WHOSCRT varchar(80) NULL,HLPSTK_WHOSMOD varchar(80) NULL,  PRIMARY KEY (HLPISS_TICKET,HLPIST_TYPE,HLPITK_CODE,HLPSTK_SINCE,GENENT_CODE,GENSUB_CODE,SCHVIS_CODE))");
            }
            // Below 318: second FACP_DSALES_WH rebuild. A file from 224 to 317 meets only this
            // one.
            if (oldVersion < 318) {
                // Drops the table and its rows.
                execSql(db, "DROP TABLE FACP_DSALES_WH");
                // Same definition as the < 224 rebuild and createTables.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS FACP_DSALES_WH(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY int NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,INVITM_CODE varchar(50) NOT NULL,INVWAH_CODE varchar(255) NOT NULL,FACDWH_QTY double NULL,FACDWH_DATMOD datetime NULL,FACDWH_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHCON_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVWAH_CODE,INVITM_CODE));");
            }
            // Below 319: FACADD_MINAMOUNT for FACM_ADDRESSEE.
            if (oldVersion < 319) {
                // Same declaration as in createTables.
                execSql(db, "ALTER TABLE FACM_ADDRESSEE ADD  FACADD_MINAMOUNT numeric (17,2)");
            }
            // Below 321: INVDPR_VMN and INVDPR_VMX for FACP_DPOLPROM, as in the < 236 block. For a
            // file below 236 these two are ignored here.
            if (oldVersion < 321) {
                // INVDPR_VMN.
                execSql(db, "ALTER TABLE  FACP_DPOLPROM  ADD INVDPR_VMN numeric(17,2) ");
                // INVDPR_VMX.
                execSql(db, "ALTER TABLE  FACP_DPOLPROM  ADD INVDPR_VMX numeric(17,2) ");
            }
            // Below 322: three columns for FACP_HSALES.
            if (oldVersion < 322) {
                // GENCUR_CODE, matching the key of GENM_CURRENCY by name.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD GENCUR_CODE varchar(15) ");
                // GENCCO_CODETO, matching the second key column of GENR_CURCONV.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD GENCCO_CODETO varchar(15) ");
                // GENCCO_VALUE.
                execSql(db, "ALTER TABLE  FACP_HSALES  ADD GENCCO_VALUE numeric(17, 6) ");
            }
            // Below 324, the current version: a file at 323 runs only this block after
            // createTables.
            if (oldVersion < 324) {
                // IF NOT EXISTS means an existing FACP_HSALES keeps its own columns and rows. This
                // creates the table only if createTables failed to.
                execSql(db,
                        "CREATE TABLE IF NOT EXISTS  FACP_HSALES(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY integer NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,FACPAY_CODE varchar(59) ,FACPOS_CODE varchar(15) ,FACSAM_CODE varchar(15) ,CXCPAY_CODE varchar(15) ,FACHSA_DATE datetime  NULL,FACHSA_SUBTOTAL numeric(17, 6) ,FACHSA_VDSCT numeric(17, 6) ,FACHSA_VTAX numeric(17, 6) ,FACHSA_TOTAL numeric(17, 6) ,FACHSA_VRETITM numeric(17, 6) ,FACHSA_VRETGEN numeric(17, 6) ,FACHSA_BONUS numeric(17, 6) ,FACHSA_VTRANS   numeric(17, 6) ,FACHSA_PDSCT numeric(5, 2) ,FACHSA_STATE varchar(1) ,FACHSA_ORDERBY varchar(255) ,FACHSA_PLACE varchar(255) ,FACTDI_CODE varchar(15) ,FACADD_CODE varchar(15) ,FACHSA_OBS varchar(255) ,FACHSA_MODIFIED datetime  NULL,GENSUB_IDREF varchar(50) ,FACHSA_VER varchar(8) ,FACHSA_COUNT integer NULL,FACHSA_BUYNUM   varchar(30) ,FACHSA_STANDBY  varchar(1) ,FACHSA_TFREI    varchar(1) ,FACHSA_EXPIRE   datetime,INVWAH_CODE     varchar(15) ,GENSUB_TRANSF   varchar(15) ,FACHSA_SPECIAL  varchar(1) ,FACHSA_DISPFULL varchar(1) ,FACHSA_NAMPICK  varchar(30) ,FACHSA_IDPICK   varchar(15) ,FACHSA_OBSPICK  varchar(50) ,SCHTAH_SINCE datetime,SCHTAD_SINCE datetime,DISTRA_CODE varchar(15) ,FACHSA_PROCESS varchar(25) , FACHSA_DATMOD datetime  , FACHSA_DATACTIV datetime  , SECDEV_CODE varchar(50) ,GENCUR_CODE varchar(15)  ,GENCCO_CODETO varchar(15) ,GENCCO_VALUE numeric(17, 6),PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE));");
            }
        } catch (Exception e) {
        }
    }



    /**
     * Static, so it needs only a Context. It returns an empty string when no error text was
     * produced, and otherwise a message naming the problem. It does not use or open a helper
     * instance.
     */
    public static String backupDatabase(Context context) {
        // Any Exception inside, from file access to channel copy, turns into the message built in
        // the catch below.
        try {

            // Runtime permission checks apply from API 23. Below that, this block is skipped and
            // the method goes straight to choosing a folder.
            if (Build.VERSION.SDK_INT >= 23) {
            //----Si la SDK>=23, necesitaremos los permisos necesarios para escribir/leer en la memoria
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The early return needs both checks to fail. Example: WRITE denied but READ
                    // granted skips the return and continues to the folder choice.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // neither permission has been granted
                        return "sin permisos de escritura/lectura";
                    }
                }
            }

            // try the app's own downloads folder on external storage first, not shared storage (the
            // database holds the user's and the device's passwords): from Android 10 other apps
            // cannot read it, and the user can still fetch it over USB. It needs neither storage
            // permission that the check above asks for.
            File path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            // fall back to a folder under the data directory if it is not writable
            if (path != null && !path.canWrite()) {
                // The fallback is a folder named after the app_name string, directly under
                // Environment.getDataDirectory().
                path = new File(
                        Environment.getDataDirectory() + "/"
                                + context.getString(R.string.app_name) + "/");
                // mkdir creates only the last folder level, so the parent must already exist.
                if (!path.exists()) {
                    // A false result from mkdir ends the method with a message before any copy is
                    // tried.
                    if (!path.mkdir()) return "No se pudo crear directorio ";
                }
                // Rechecks after a successful mkdir. The writability of the new folder is tested
                // only after this if statement.
                if (!path.exists()) return "No se pudo crear directorio ";
            }

            // give up if we still can't write
            if (path == null || !path.canWrite()) return "No se peude escribir en la memoria";


            // The source is located from the data directory and a hard-coded relative path, not
            // from getDatabasePath.
            File sd = Environment.getDataDirectory();
            // java.io.File collapses the doubled separators, so with data directory /data this
            // names /data/data/<package>/databases/AURORASFADROID.db. The file name must match the
            // one passed in the constructor.
            String currentDBPath = "//data//" + context.getPackageName() + "//databases//"
                    + "AURORASFADROID.db";
            // Joined with the data directory to form the full source path.
            File currentDB = new File(sd, currentDBPath);
            // The backup keeps the database's file name. A FileOutputStream opened on it truncates
            // any earlier backup there, so each call replaces the previous copy.
            File backupDB = new File(path, "AURORASFADROID.db");

            // When no file exists at the source path, nothing is written and the method still
            // reaches the empty-string return. Otherwise both channels are opened in
            // try-with-resources and closed after transferFrom copies src.size() bytes starting at
            // offset 0 of the destination. Example: a 5,242,880-byte database is requested as one
            // 5,242,880-byte transfer.
            if (currentDB.exists()) {
                //Create input and output channels for database
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    //Supply the appropriate arguments to transferFrom to
                    //ensure that the whole database is copied into the new location
                    dst.transferFrom(src, 0, src.size());
                }

            }
        } catch (Exception e) {
            // getMessage can be null, and string concatenation then appends the text null after
            // the prefix.
            return "Backing up DB Exception:" + e.getMessage();
        }

        // Reached after a copy, or when the source file was absent.
        return "";
    }




    /**
     * Uses CREATE TABLE IF NOT EXISTS throughout, so it can run on an empty file or an existing
     * one. A missing table is created with the columns listed here, while a table that exists
     * keeps its own columns and rows even if this list has grown. The first tables run db.execSQL
     * inside their own try/catch, and the rest go through execSql. Either way, one failing
     * definition does not stop the others.
     */
    public final void createTables(final SQLiteDatabase db) {
        // Each statement below already catches its own errors, so this outer catch is reached only
        // by an exception thrown outside those calls.
        try {
            //**************************************************************************************
            // CASOS SIMPLES
            //**************************************************************************************

            try {
                // GENENT_NAME is NOT NULL, so an insert without it fails. GENENT_CODE is the only
                // key column here and is the first key column of many other tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS GENM_ENTITY(" +
                        "GENENT_CODE varchar(15) NOT NULL," +
                        "GENENT_NAME varchar(255) NOT NULL," +
                        "GENENT_NICK varchar(20) NULL," +
                        "GENENT_PWD varchar(20) NULL," +
                        "GENENT_STATE varchar(1) NULL," +
                        "GENENT_MODIFIED datetime " + " NULL," +
                        "GENENT_LON numeric(12, 8) NULL," +
                        "GENENT_LAT numeric(12, 8) NULL," +
                        "GENENT_NIT varchar(50) NULL," +
                        "GENENT_ADDRESS varchar(255) NULL," +
                        "GENENT_SPHONE varchar(50) NULL," +
                        "GENENT_PHONE varchar(50) NULL," +
                        "GENENT_FAX varchar(50) NULL," +
                        "GENENT_RLEGAL varchar(255) NULL," +
                        "GENCUR_CODE varchar(15) NULL," +
                        " PRIMARY KEY(GENENT_CODE))");
            }
            catch (Exception e) {
            }


            //**************************************************************************************
            try {
                // Keyed by (GENENT_CODE, GENSUB_CODE), the pair that starts the keys of tables
                // such as SCHM_CONTACT, SCHM_VISITOR and FACP_HSALES. The extra space from the
                // concatenation before the table name is harmless.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + " GENR_SUBENTITY(" +
                        "GENENT_CODE varchar(15) NOT NULL," +
                        "GENSUB_CODE varchar(15) NOT NULL," +
                        "GENSUB_NAME varchar(70) NULL," +
                        "GENSUB_NICK varchar(20) NULL," +
                        "GENSUB_STATE varchar(1) NULL ," +
                        "GENSUB_MODIFIED datetime NULL," +
                        "GENSUB_SERIE varchar(5) NULL," +
                        "GENSUB_STAT varchar(255) NULL," +
                        "GENSUB_CITY varchar(255) NULL," +
                        "GENSUB_IDBILL varchar(50) NULL," +
                        " PRIMARY KEY (GENENT_CODE,GENSUB_CODE))");
            }
            catch (Exception e) {
            }
            //**************************************************************************************
            try {
                // Keyed by GENCUR_CODE. GENCUR_NAME is NOT NULL. GENM_ENTITY and FACP_HSALES both
                // carry a GENCUR_CODE column of the same name.
                db.execSQL("CREATE TABLE IF NOT EXISTS GENM_CURRENCY(" +
                        "GENCUR_CODE varchar(15) NOT NULL," +
                        "GENCUR_NAME varchar(255) NOT NULL," +
                        "GENCUR_STATE varchar(1) NULL," +
                        " PRIMARY KEY(GENCUR_CODE))");
            }
            catch (Exception e) {
            }
            //**************************************************************************************
            try {

                // One row per ordered pair (GENCUR_CODE, GENCCO_CODETO), so a row from A to B and
                // a row from B to A are separate. GENCCO_VALUE is NOT NULL. FACP_HSALES holds
                // columns with the same three names, added to older files by the < 322 block.
                db.execSQL("CREATE TABLE IF NOT EXISTS GENR_CURCONV(" +
                        "GENCUR_CODE varchar(15) NOT NULL," +
                        "GENCCO_CODETO varchar(15) NOT NULL," +
                        "GENCCO_VALUE numeric(17, 6) NOT NULL," +
                        "GENCCO_STATE varchar(1) NULL," +
                        " PRIMARY KEY(GENCUR_CODE,GENCCO_CODETO))");
            }
            catch (Exception e) {
            }

            // ************************************************************************************************
            // HELPDESK
            // ************************************************************************************************
            try {

                // Keyed by HLPISS_TICKET alone; HLDP_ISSDETTASK and HLDP_ISSDETSTEP begin their
                // keys with the same column. The many numbered INDEX and category columns are
                // nullable text.
                db.execSQL("CREATE TABLE IF NOT EXISTS HLDP_ISSUE(" +
                        "HLPISS_TICKET int NOT NULL," +
                        "SECUSE_CODE varchar(50) NOT NULL," +
                        "HLPISS_USER varchar(50) NULL," +
                        "GENENT_CODE varchar(15) NULL," +
                        "GENSUB_CODE varchar(15) NULL," +
                        "SCHCON_CODE varchar(20) NULL," +
                        "SCHVIS_CODE varchar(15) NULL," +
                        "HLPISS_SUBJECT varchar(255) NULL," +
                        "HLPISS_TAG varchar(255) NULL," +
                        "HLPISS_OBSERV varchar(255) NULL," +
                        "HLPISS_SINCE datetime NULL," +
                        "HLPISS_UNTIL datetime NULL," +
                        "HLPISS_INDEX1 varchar(1024) NULL," +
                        "HLPISS_INDEX2 varchar(1024) NULL," +
                        "HLPISS_INDEX3 varchar(1024) NULL," +
                        "HLPISS_INDEX4 varchar(1024) NULL," +
                        "HLPISS_INDEX5 varchar(1024) NULL," +
                        "HLPISS_INDEX6 varchar(1024) NULL," +
                        "HLPISS_INDEX7 varchar(1024) NULL," +
                        "HLPISS_DBLVAL numeric(18, 6) NULL," +
                        "HLPISS_DATCRT datetime NULL," +
                        "HLPISS_DATMOD datetime NULL," +
                        "HLPISS_USRCRT varchar(50) NULL," +
                        "HLPISS_USRMOD varchar(50) NULL," +
                        "HLPISS_WOSCRT varchar(50) NULL," +
                        "HLPISS_WOSMOD varchar(50) NULL," +
                        "HLPISS_STATE varchar(1) NULL," +
                        "SCHCPH_CODE varchar(15) NULL," +
                        "HLPIST_TYPE varchar(15) NULL," +
                        "HLPISS_MSGDEL varchar(1024) NULL," +
                        "HLPISS_DATDEL datetime NULL," +
                        "HLPISS_USRDEL varchar(50) NULL," +
                        "HLPREJ_CODE varchar(15) NULL," +
                        "HLPISS_DATEND datetime NULL," +
                        "INVSUP_CODE varchar(15) NULL," +
                        "HLPISS_UK varchar(512) NULL," +
                        "HLDCT1_CODE varchar(15) NULL," +
                        "HLPISS_LON numeric(12, 6) NULL," +
                        "HLPISS_LAT numeric(12, 6) NULL," +
                        "HLDCT4_CODE varchar(35) NULL," +
                        "HLDCT5_CODE varchar(35) NULL," +
                        "HLDCT6_CODE varchar(35) NULL," +
                        "HLDCT7_CODE varchar(35) NULL," +
                        "HLDCT8_CODE varchar(35) NULL," +
                        "SECDEV_CODE varchar(80) NULL," +
                        " PRIMARY KEY(HLPISS_TICKET))");

            }
            catch (Exception e) {
            }
            //**************************************************************************************
            try {
                // ----- DETALLE DE LA INCIDENCIA
                db.execSQL("CREATE TABLE  IF NOT EXISTS  HLDP_ISSDET(" +
                        "HLPISD_ID int  NOT NULL," +
                        "HLPISS_TICKET int NULL," +
                        "HLPISD_OBSERV varchar(255) NULL," +
                        "HLPISD_EMAILS text NULL," +
                        "HLPISD_FILE image NULL," +
                        "HLPISD_DATCRT datetime NULL," +
                        "HLPISD_DATMOD datetime NULL," +
                        "HLPISD_USRCRT varchar(50) NULL," +
                        "HLPISD_USRMOD varchar(50) NULL," +
                        "HLPISD_WOSCRT varchar(50) NULL," +
                        "HLPISD_WOSMOD varchar(50) NULL," +
                        "HLPISD_STATE varchar(1) NULL," +
                        "HLPISD_URL varchar(255) NULL," +
                        "HLPISD_FPATH varchar(255) NULL," +
                        " PRIMARY KEY  (HLPISD_ID )) ");
            }
            catch (Exception e) {
            }
            //**************************************************************************************

            try {
                // Keyed by HLPIST_TYPE. HLPIST_INDEX3 is declared before HLPIST_INDEX2, so SELECT
                // * and an INSERT without a column list see them in that order.
                db.execSQL("CREATE TABLE IF NOT EXISTS HLDM_ISSTYP(" +
                        "HLPIST_TYPE varchar(15) NOT NULL," +
                        "HLPIST_NAME varchar(255) NULL," +
                        "HLPIST_STATE varchar(1) NULL," +
                        "HLPIST_SQL varchar(1024) NULL," +
                        "HLPIST_ADD int NULL," +
                        "HLPIST_TAG int NULL," +
                        "HLPIST_SUBJECT int NULL," +
                        "HLPIST_OBSERV int NULL," +
                        "HLPIST_DBLVAL int NULL," +
                        "HLPIST_SINCE int NULL," +
                        "HLPIST_UNTIL int NULL," +
                        "HLPIST_INDEX1 int NULL," +
                        "HLPIST_INDEX3 int NULL," +
                        "HLPIST_INDEX2 int NULL," +
                        "HLPIST_ITYPE int NULL," +
                        "HLPIST_DATEND int NULL," +
                        "HLPIST_INDEX4 int NULL," +
                        "HLPIST_INDEX5 int NULL," +
                        "HLPIST_INDEX6 int NULL," +
                        "HLPIST_INDEX7 int NULL," +
                        "HLPIST_USER int NULL," +
                        "HLPIST_CONTACT int NULL," +
                        "HLPIST_VISITOR int NULL," +
                        "HLPIST_SUPPLIER int NULL," +
                        "HLPIST_DATMOD datetime NULL," +
                        "HLPIST_LINDEX1 varchar(50) NULL," +
                        "HLPIST_LINDEX2 varchar(50) NULL," +
                        "HLPIST_LINDEX3 varchar(50) NULL," +
                        "HLPIST_LINDEX4 varchar(50) NULL," +
                        "HLPIST_LINDEX5 varchar(50) NULL," +
                        "HLPIST_LINDEX6 varchar(50) NULL," +
                        "HLPIST_LINDEX7 varchar(50) NULL," +
                        "HLPIST_EMAILFMT varchar(255) NULL," +
                        "HLPIST_GPS int NULL," +
                        "HLPIST_LGPS varchar(50) NULL," +
                        "HLDCT1_CODE int NULL," +
                        "HLPIST_INTRO varchar(255) NULL," +
                        "HLPIST_PHASE int NULL," +
                        "HLPIST_CT4CODE int NULL," +
                        "HLPIST_CT5CODE int NULL," +
                        "HLPIST_CT6CODE int NULL," +
                        "HLPIST_CT7CODE int NULL," +
                        "HLPIST_CT8CODE int NULL," +
                        "HLPIST_LCT4 varchar(50) NULL," +
                        "HLPIST_LCT5 varchar(50) NULL," +
                        "HLPIST_LCT6 varchar(50) NULL," +
                        "HLPIST_LCT7 varchar(50) NULL," +
                        "HLPIST_LCT8 varchar(50) NULL," +
                        "HLPIST_LDBVAL varchar(50) NULL," +
                        "HLPIST_LOBSERV varchar(50) NULL," +
                        "HLPIST_MASSCLOSE int NULL," +
                        "HLPIST_DEVICE int NULL," +
                        "HLPIST_LDEVICE varchar(50) NULL," +
                        "HLPIST_ADDITM int NULL," +
                        "HLPIST_LTITLEPRINT varchar(80) NULL," +
                        "HLPIST_PRINTFMT varchar(255) NULL," +
                        "HLPIST_MAILLINK int NULL," +
                        " PRIMARY KEY  (HLPIST_TYPE ))");
            }
            catch (Exception e) {
            }
            // CLASIFICADOR
            //**************************************************************************************
            try {
                // ----- TIPOS DE TAREA
                db.execSQL("CREATE TABLE IF NOT EXISTS HLDM_ISSTASK(" +
                        "HLPIST_TYPE varchar(15) NOT NULL," +
                        "HLPITK_CODE varchar(15) NOT NULL," +
                        "HLPITK_NAME varchar(100) NULL," +
                        "HLPITK_STATE varchar(1) NULL," +
                        "HLPITK_OBS varchar(255) NULL," +
                        "HLPITK_DATCRT datetime NULL," +
                        "HLPITK_DATMOD datetime NULL," +
                        "HLPITK_USRCRT varchar(80) NULL," +
                        "HLPITK_USRMOD varchar(80) NULL," +
                        "HLPITK_WOSCRT varchar(80) NULL," +
                        "HLPITK_WOSMOD varchar(80) NULL," +
                        "HLPITK_WHOCRT varchar(80) NULL," +
                        "HLPITK_WHOMOD varchar(80) NULL," +
                        " PRIMARY KEY (HLPIST_TYPE,HLPITK_CODE))");
            }
            catch (Exception e) {
            }
            //**************************************************************************************
            try {
                // ----- clasificador por incidente
                db.execSQL("CREATE TABLE IF NOT EXISTS HLDP_ISSDETTASK(" +
                        "HLPISS_TICKET int NOT NULL," +
                        "HLPIST_TYPE varchar(15) NOT NULL," +
                        "HLPITK_CODE varchar(15) NOT NULL," +
                        "HLPSTK_SINCE datetime NOT NULL," +
                        "HLPSTK_UNTIL datetime NULL," +
                        "GENENT_CODE varchar(15) NOT NULL," +
                        "GENSUB_CODE varchar(15) NOT NULL," +
                        "SCHVIS_CODE varchar(15) NOT NULL," +
                        "HLPISS_USER varchar(50) NULL," +
                        "HLPSTK_OBS  varchar(255) NULL," +
                        "HLPSTK_TYPE varchar(1) NULL," +
                        "HLPSTK_SINCELON numeric(12, 8) NULL," +
                        "HLPSTK_SINCELAT numeric(12, 8) NULL," +
                        "HLPSTK_UNTILLON numeric(12, 8) NULL," +
                        "HLPSTK_UNTILLAT numeric(12, 8) NULL," +
                        "HLPSTK_STATE varchar(1) NULL," +
                        "HLPSTK_DATCRT datetime NULL," +
                        "HLPSTK_DATMOD datetime NULL," +
                        "HLPSTK_USRCRT varchar(80) NULL," +
                        "HLPSTK_USRMOD varchar(80) NULL," +
                        "HLPSTK_WOSCRT varchar(80) NULL," +
                        "HLPSTK_WOSMOD varchar(80) NULL," +
                        "HLPSTK_WHOSCRT varchar(80) NULL," +
                        "HLPSTK_WHOSMOD varchar(80) NULL, " +
                        " PRIMARY KEY (HLPISS_TICKET,HLPIST_TYPE,HLPITK_CODE,HLPSTK_SINCE,GENENT_CODE,GENSUB_CODE,SCHVIS_CODE))");
            }
            catch (Exception e) {
            }
            //**************************************************************************************
            try {
                // ----- tareas por tipo de tarea por incidente
                db.execSQL("CREATE TABLE IF NOT EXISTS HLDP_ISSDETSTEP(" +
                        "HLPISS_TICKET int NOT NULL," +
                        "HLPIST_TYPE varchar(15) NOT NULL," +
                        "HLPITK_CODE varchar(15) NOT NULL," +
                        "HLPSTK_SINCE datetime NOT NULL," +
                        "GENENT_CODE varchar(15) NOT NULL," +
                        "GENSUB_CODE varchar(15) NOT NULL," +
                        "SCHVIS_CODE varchar(15) NOT NULL," +
                        "HLPSTS_DATE datetime NULL," +
                        "HLPSTS_BASE64 TEXT NULL," +
                        "HLPSTS_OBS  varchar(255) NULL," +
                        "HLPSTS_TYPE varchar(1) NULL," +
                        "HLPSTS_LON numeric(12, 8) NULL," +
                        "HLPSTS_LAT numeric(12, 8) NULL," +
                        "HLPSTS_STATE varchar(1) NULL, " +
                        " PRIMARY KEY (HLPISS_TICKET,HLPIST_TYPE,HLPITK_CODE,HLPSTK_SINCE,HLPSTS_DATE,GENENT_CODE,GENSUB_CODE,SCHVIS_CODE))");
            }
            catch (Exception e) {
            }


            // **************************************************************************************
            // Auditoria
            // **************************************************************************************
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + " AMM_AREA(" +
                    "AMAR_CODE int NOT NULL," +
                    "AMAR_NAME varchar(255) NULL," +
                    "AMAR_STATE varchar(1) NULL," +
                    "AMAR_DATMOD datetime NULL," +
                    " PRIMARY KEY(AMAR_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + " AMM_CAT1(" +
                    "AMC1_CODE varchar(15) PRIMARY KEY NOT NULL," +
                    "AMC1_NAME varchar(255) NULL," +
                    "AMC1_STATE varchar(1) NULL," +
                    "AMC1_MODIFIED datetime " + " NULL," +
                    "AMC1_DATCRT varchar(23) NULL)");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + " AMM_STATE(" +
                    "AMST_CODE int PRIMARY KEY NOT NULL," +
                    "AMST_NAME varchar(255) NULL," +
                    "AMST_STATE varchar(1) NULL," +
                    "AMST_DATMOD datetime NULL)");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + " AMM_DEPART(" +
                    "AMDE_CODE int PRIMARY KEY NOT NULL," +
                    "AMDE_NAME varchar(255) NULL," +
                    "AMDE_STATE varchar(1) NULL," +
                    "AMDE_DATMOD datetime NULL)");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + " AMM_LOCAL(" +
                    "AMLO_CODE int PRIMARY KEY NOT NULL," +
                    "AMLO_NAME varchar(255) NULL," +
                    "AMLO_STATE varchar(1) NULL," +
                    "AMLO_DATMOD datetime NULL)");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + " AMM_GRPDEP(" +
                    "AMGD_CODE varchar(15) primary key NOT NULL," +
                    "AMGD_NAME varchar(50) NOT NULL," +
                    "AMGD_VALUE integer NULL," +
                    "AMGD_STATE varchar(1) NULL," +
                    "AMGD_MODIFIED datetime NULL)");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + " SECM_USER(" +
                    "SECUSE_CODE varchar(50) NOT NULL," +
                    "SECPRO_CODE varchar(15) NULL," +
                    "SECUSE_NAME varchar(50) NULL," +
                    "SECUSE_SURNAME varchar(50) NULL," +
                    "SECUSE_NICK varchar(50) NULL," +
                    "SECUSE_PASSWORD varchar(255) NULL," +
                    "SECUSE_STATE varchar(1) NULL," +
                    "SECUSE_PWDWEB varchar(255) NULL," +
                    "SECUSE_EMAIL varchar(255) NULL," +
                    "SECUSE_BIRTHD datetime NULL,"
                    + "SECUSE_SEX varchar(1) NULL,"
                    + "SECUSE_PHONE varchar(255) NULL,"
                    + "SECUSE_ADDRESS varchar(255) NULL,"
                    + "SECUSE_DATMOD datetime NULL,"
                    + "SECUSE_DATCRT datetime NULL)");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + "SECM_DEVICE(" +
                    "SECDEV_CODE varchar(50) NOT NULL," +
                    "SECDEV_TYPE int NOT NULL," +
                    "SECDEV_KEY varchar(255) NULL," +
                    "SECDEV_NAME varchar(70) NULL," +
                    "SECDEV_STATE varchar(1) NULL ," +
                    "SECDEV_MODIFIED datetime NULL," +
                    "SECDEV_KEYACTIVATION varchar(255) NULL," +
                    "SECDEV_SERIEACTIVATION varchar(255) NULL," +
                    "SECDEV_IDREF varchar(50) NULL," +
                    "SECDEV_IDBILL varchar(5) NULL," +
                    "SECMOD_CODE varchar(50) NULL," +
                    "SECDEV_DATBUY datetime" +
                    " NULL," +
                    "SECDEV_DATPRO datetime" +
                    " NULL," +
                    "SECDEV_COST numeric(17, 2) NULL," +
                    "SECDEV_DEVSTATE int NULL," +
                    "SECDEV_OBS varchar(255)," +
                    " PRIMARY KEY (SECDEV_CODE));");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + "SECR_DEVURI(" +
                    "SECDEV_CODE varchar(50) NOT NULL," +
                    "SECURI_CODE varchar(50) NOT NULL," +
                    "SECURI_OBS varchar(255) NULL," +
                    "SECURI_DNS nchar(255) NULL," +
                    "SECURI_USER varchar(50) NULL," +
                    "SECURI_PWD varchar(50) NULL," +
                    "SECURI_PATERN varchar(50) NULL," +
                    "SECURI_ADD varchar(1024) NULL," +
                    "SECURI_RTSP varchar(1024) NULL," +
                    "SECURI_STATE varchar(1) NULL," +
                    " PRIMARY KEY( SECDEV_CODE,SECURI_CODE));");


            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + "ICONM_TABLE(" +
                    "ICOTAB_CODE int PRIMARY KEY NOT NULL," +
                    "ICOTAB_NAME varchar(255) NULL," +
                    "ICOTAB_REM varchar(255) NULL," +
                    "ICOTAB_ORDER int NULL," +
                    "ICOTAB_PKALTERNA varchar(255) NULL," +
                    "ICOTAB_SCR varchar(7900) NULL," +
                    "ICOTAB_SRM varchar(7900) NULL," +
                    "ICOTAB_BUFFER int NULL," +
                    "ICOTAB_TIMESTAMP datetime NULL," +
                    "ICOTAB_MODIFIED datetime NULL," +
                    "ICOTAB_STATE varchar(1) NULL," +
                    "ICOTAB_TAG varchar(255) NULL)");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + "ICONR_TABLE_SCRIPT(" +
                    "ICOVER_CODE varchar(50) NOT NULL," +
                    "ICOTAB_CODE int NOT NULL," +
                    "ICOSCR_CODE int NOT NULL," +
                    "ICOSCR_SCRIPT text NULL," +
                    "ICOSCR_OBS varchar(1024) NULL," +
                    "ICOSCR_TIMEOUT int NULL," +
                    "ICOSCR_MODIFIED datetime NULL," + "ICOSCR_STATE varchar(1) NULL," +
                    "ICOSCR_TYP int NULL," +
                    "ICOSCR_KIN int NULL," +
                    " PRIMARY KEY(ICOVER_CODE,ICOTAB_CODE,ICOSCR_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + "ICONR_CONN_SCRIPT(" +
                    "ICOVER_CODE varchar(50) NOT NULL," +
                    "ICOVCS_CODE int NOT NULL," +
                    "ICOVCS_SCRIPT text NULL," +
                    "ICOVCS_OBS varchar(255) NULL," +
                    "ICOVCS_TIMEOUT int NULL," +
                    "ICOVCS_MODIFIED datetime NULL," +
                    "ICOVCS_STATE varchar(1) NULL," +
                    "PRIMARY KEY(ICOVER_CODE ,ICOVCS_CODE ))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + "ICONM_VERSION(" +
                    "ICOVER_CODE varchar(50) PRIMARY KEY NOT NULL," +
                    "ICOVER_NAME varchar(128) NULL," +
                    "ICOVER_COMPRESS varchar(1) NULL," +
                    "ICOVER_SYS int NULL," +
                    "ICOVER_AUD int NULL," +
                    "ICOVER_TIMESTAMP datetime NULL," +
                    "ICOVER_MODIFIED datetime NULL," +
                    "ICOVER_TOL int NULL," +
                    "ICOVER_FSY int NULL," +
                    "ICOVER_RET int NULL," +
                    "ICOVER_STATE varchar(1) NULL)");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + "ICONM_CLIENT_SITE(" +
                    "ICOCLI_CODE int PRIMARY KEY  NOT NULL," +
                    "ICOCLI_NAME varchar(128) NULL," +
                    "ICOVER_CODE varchar(50)  NULL," +
                    "ICOUSE_CODE varchar(50) NULL," +
                    "ICOCLI_ADDRESS varchar(255) NULL," +
                    "ICOCLI_PORT int NULL," +
                    "ICOCLI_TYPE int NULL," +
                    "ICOCLI_MODIFIED datetime NULL," +
                    "ICOCLI_STATE varchar(1) NULL)");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + " ICONM_USER(" +
                    "ICOUSE_CODE varchar(50) PRIMARY KEY NOT NULL," +
                    "ICOUSE_NAME varchar(128) NULL," +
                    "ICOUSE_NICK varchar(128) NULL," +
                    "ICOUSE_MAIL varchar(128) NULL," +
                    "ICOUSE_PWD varchar(50) NULL," +
                    "ICOUSE_TIMESTAMP datetime NULL," +
                    "ICOUSE_DATCRT datetime NULL," +
                    "ICOUSE_MODIFIED datetime NULL," +
                    "ICOUSE_STATE varchar(1) NULL)");
            // **************************************************************************************
            // SCHEDULER
            // **************************************************************************************
            // ---- AGENDA ---------------
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHP_CALENDAR(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,SCHCON_CODE VARCHAR(20) NOT NULL,SCHMAN_CODE VARCHAR(15) NOT NULL,SCHLIN_CODE VARCHAR(15) NOT NULL,SCHLOC_CODE VARCHAR(15) NOT NULL,SCHCAL_DATE datetime "
                    + " NOT NULL,SCHVIS_CODE VARCHAR(15) NOT NULL,SCHCMF_ORDER INTEGER,SCHCAL_TYPE VARCHAR(1) NOT NULL,SCHCAL_OBS VARCHAR(255),SCHCAL_LON " +
                    "numeric(14,10),SCHCAL_LAT numeric(14,10),SCHCAL_STATE VARCHAR(1)" +
                    ",PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHMAN_CODE,SCHLIN_CODE,SCHCAL_DATE,SCHVIS_CODE,SCHCAL_TYPE));");

            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS SCHR_MAN_VIS_LIN(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,SCHMAN_CODE VARCHAR(15) NOT NULL,SCHLIN_CODE VARCHAR(15) NOT NULL,SCHVIS_CODE VARCHAR(15) NOT NULL,SCHMVL_STATE VARCHAR(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHMAN_CODE,SCHLIN_CODE,SCHVIS_CODE));");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHR_LOCMAN_VISLIN(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,SCHMAN_CODE VARCHAR(15) NOT NULL,SCHLIN_CODE VARCHAR(15) NOT NULL,SCHLOC_CODE VARCHAR(15) NOT NULL,SCHVIS_CODE VARCHAR(15) NOT NULL,SCHLMV_STATE VARCHAR(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHMAN_CODE,SCHLIN_CODE,SCHLOC_CODE));");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHP_TASK_AUD_HEAD(GENENT_CODE  VARCHAR (15) ,GENSUB_CODE  VARCHAR (15) ,SCHMAN_CODE  VARCHAR (15)  ,SCHCON_CODE  VARCHAR (20)  ,SCHVIS_CODE " +
                    " VARCHAR (15)  ,SCHTAH_SINCE  datetime NOT NULL ,SCHTAH_UNTIL  datetime NULL ,SCHTAH_TYPE INTEGER NULL,SCHTAH_ORDER INTEGER NULL,SCHTAH_LON " +
                    "NUMERIC(12,8) NULL,SCHTAH_LAT NUMERIC(12,8) NULL,SCHCMF_ORDER INTEGER NULL ,SCHCMP_ORDER INTEGER NULL,SCHLIN_CODE VARCHAR(15) NULL,SECDEV_CODE " +
                    "VARCHAR(50) NULL,SCHSES_SINCE datetime NULL,SCHLOC_CODE VARCHAR(15) NULL,SCHTAH_MCC INTEGER NULL,"
                    + "SCHTAH_MNC INTEGER NULL," + "SCHTAH_LAC INTEGER NULL,"
                    + "SCHTAH_CID INTEGER NULL," + "SCHTAH_TWAIT NUMERIC(17,4) NULL,"
                    + "SCHTAH_BATI NUMERIC(7,2) NULL,"
                    + "SCHTAH_LONCON NUMERIC(14,10) NULL,"
                    + "SCHTAH_LATCON NUMERIC(14,10) NULL,"
                    + "SCHTAH_DISCON NUMERIC(14,10) NULL,"
                    + "SCHTAH_SAT INTEGER NULL,"
                    + "SCHTAH_SPEED NUMERIC(12,2) NULL,"
                    + "SCHTAH_HEIGHT NUMERIC(12,2) NULL,"
                    + "SCHTAH_STATE VARCHAR(1) NOT NULL,"
                    + "SCHTAH_MODIFIED datetime NOT NULL,"
                    + "SCHTAH_SCRCRT VARCHAR(1) NULL,"
                    + "SCHTAH_IDDEV varchar(50) NULL,"
                    + "SCHTAH_VER varchar(10) NULL,"
                    + "SCHTAH_BEARING INTEGER NULL,"
                    + "SCHTAH_ADDR varchar(255) NULL,"
                    + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHMAN_CODE,SCHCON_CODE,SCHVIS_CODE,SCHTAH_SINCE));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS  SCHP_TASK_AUD_DET(GENENT_CODE  VARCHAR (15) NOT NULL,GENSUB_CODE " +
                            " VARCHAR (15) NOT NULL ,SCHMAN_CODE  VARCHAR (15) NOT NULL ,SCHTSK_CODE  INTEGER NOT NULL ,SCHCON_CODE  VARCHAR (20) NOT NULL,SCHVIS_CODE " +
                            " VARCHAR (15) NOT NULL,SCHTAH_SINCE  datetime NOT NULL ,SCHTAD_SINCE  datetime NOT NULL ,SCHTAD_UNTIL  datetime NULL,SCHTAD_SCRCRT " +
                            "VARCHAR(1),SCHTAD_MODIFIED  datetime NULL,SCHTAD_STATE  VARCHAR(1) NOT NULL, PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHMAN_CODE," +
                            "SCHTSK_CODE,SCHCON_CODE,SCHVIS_CODE,SCHTAH_SINCE,SCHTAD_SINCE));");
            //***************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "SCHP_VTSK_AUD_HEAD(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT " +
                    "NULL,SCHVIS_CODE varchar(15) NOT NULL,SCHVTH_SINCE datetime NOT NULL,SCHVTH_UNTIL datetime NULL,SCHVTH_LON NUMERIC(12,8),"+
                    "SCHVTH_LAT NUMERIC(12,8),SCHVTH_SPEED INTEGER,SCHVTH_SAT INTEGER,SCHVTH_BAT INTEGER,SCHVTH_BEARING " +
                    "INTEGER,SCHVTH_MCC INTEGER,SCHVTH_MNC INTEGER,SCHVTH_LAC INTEGER,SCHVTH_CID INTEGER,SCHVTH_ALON NUMERIC(12,8),SCHVTH_ALAT NUMERIC(12,8),SCHVTH_MODIFIED " +
                    "datetime NULL,SCHVTH_DATMOD datetime  NULL,SECDEV_CODE VARCHAR(50) NULL,SCHVTH_ADDR VARCHAR(255) NULL,SCHVTH_VER varchar(8)," +
                    "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHVTH_SINCE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHP_VTSK_AUD_DET(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL," +
                    "SCHVIS_CODE varchar(15) NOT NULL,SCHTSV_CODE int NOT NULL,SCHVTH_SINCE datetime NOT NULL,SCHVTD_SINCE datetime NOT NULL," +
                    "SCHVTD_UNTIL datetime NULL,SCHVTD_SCRCRT VARCHAR(1) NULL,SCHVTD_MODIFIED datetime NULL,SCHVTD_DATMOD datetime NOT NULL," +
                    "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHTSV_CODE,SCHVTH_SINCE,SCHVTD_SINCE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "SCHM_RPTGEN(SCHRGL_CODE int NOT NULL,SCHRGL_TAG varchar(50) NULL,SCHRGL_ORDER int NULL,SCHRGL_TYPVAL varchar(3) NULL,SCHRGL_STATE varchar(1) NULL,SCHRGL_STSEP int NULL, PRIMARY KEY(SCHRGL_CODE))");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHR_RPTGEN_VIS(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,SCHRGL_CODE int NOT NULL,SCHRGV_VALUE varchar(255) NULL,SCHRGV_STATE varchar(1) NULL, PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHRGL_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHR_RPTGEN_CON(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHRGL_CODE int NOT NULL,SCHRGC_VALUE varchar(255) NULL,SCHRGC_STATE varchar(1) NULL, PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHRGL_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_TYPEXCUSE(SCHTEX_CODE varchar(15) PRIMARY KEY NOT NULL,SCHTEX_NAME varchar(100) NULL,SCHTEX_STATE varchar(1) NULL)");

            // *************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_NOEFFECT_CAUS(SCHMAN_CODE varchar(4) NOT NULL,SCHTEX_CODE varchar(15) NOT NULL,SCHNOE_CODE int NOT NULL,SCHNOE_NAME varchar(30) NULL,SCHNOE_STATE varchar(1) NULL,PRIMARY KEY(SCHMAN_CODE,SCHTEX_CODE,SCHNOE_CODE))");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS SCHP_NOEFFECT_CAUS(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,"
                            + "SCHCNE_DATE datetime NOT NULL,SCHMAN_CODE varchar(4) NOT NULL,SCHTEX_CODE varchar(15) NOT NULL,SCHNOE_CODE integer NOT NULL,SCHVIS_CODE " +
                            "varchar(15) NOT NULL,SCHCNE_OBS varchar(255) NULL,SCHCNE_STATE varchar(1) NULL,SCHCNE_MODIFIED datetime NULL,SCHTAH_SINCE datetime NULL," +
                            "SCHCNE_VER varchar(8) NULL,SCHTAD_SINCE " +
                            "datetime NULL,SCHCNE_TYPE varchar(1) NULL,SCHCNE_SCRCRT varchar(1) NULL,SCHCNE_DATMOD datetime NULL , PRIMARY KEY(GENENT_CODE,GENSUB_CODE," +
                            "SCHCON_CODE,SCHCNE_DATE,SCHMAN_CODE,SCHTEX_CODE,SCHNOE_CODE,SCHVIS_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_VISITOR " + "(GENENT_CODE  VARCHAR (15) NOT NULL,"
                    + "GENSUB_CODE  VARCHAR (15) NOT NULL,"
                    + "SCHVIS_CODE  VARCHAR (15) NOT NULL,"
                    + "SCHVIS_NAME VARCHAR (255)," + "SCHVIS_PWD VARCHAR (50),"
                    + "SCHVIS_NIT VARCHAR (20),"
                    + "SCHVIS_ADDRESS VARCHAR (255),"
                    + "SCHVIS_LON NUMERIC(14,10),"
                    + "SCHVIS_LAT NUMERIC(14,10),"
                    + "SCHVIS_EMAIL VARCHAR (255),"
                    + "SCHVIS_MPHONE VARCHAR (255),"
                    + "SECDEV_CODE VARCHAR (50),"
                    + "INVWAH_CODE VARCHAR (15),"
                    + "SCHVIS_AUTH INTEGER,"
                    + "SCHVIS_STATE VARCHAR(1),"
                    + "SCHVC3_CODE varchar(15),"
                    + "SCHVC4_CODE varchar(15),"
                    + "SCHVIS_IMG BLOB,"
                    + " PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE));");


            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS"
                    + "  SCHR_TASK_VIS " + "(SCHTSV_CODE INTEGER PRIMARY KEY,"
                    + "SCHTSV_NAME VARCHAR(50) NULL,"
                    + "SCHTSV_ORDER INTEGER NULL,"
                    + "SCHTSV_TASK VARCHAR(100) NULL,"
                    + "SECDEV_TYPE INTEGER ,"
                    + "SCHTSV_STATE VARCHAR(1));");


            // ----- otras tareas en digitadores
            // VENDEDOR
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_OTHERJOB_VIS(SCHOJV_CODE int NOT NULL,SCHOJV_NAME varchar(50) NULL,SCHOJV_STATE varchar(1) NULL,SCHOJV_TAG varchar(255) NULL,SCHOJV_ORDER int NULL, PRIMARY KEY(SCHOJV_CODE))");
            // EJECUCION
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_OTHERJOB(SCHMAN_CODE varchar(15) NOT NULL,SCHOJO_CODE int NOT NULL,SCHOJO_NAME varchar(30) NULL,SCHOJO_STATE varchar(1) NULL,SCHOJO_TAG varchar(255) NULL,PRIMARY KEY(SCHMAN_CODE,SCHOJO_CODE))");
            // VENDEDOR
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHP_OTHERJOB_VIS(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,SCHOJV_CODE int NOT NULL,SCHOPV_SINCE datetime NOT NULL,SCHOPV_UNTIL datetime NULL,SCHOPV_OBS varchar(255) NULL,SCHOPV_TYPE varchar(1) NULL,SCHVTH_SINCE datetime NULL,SCHVTD_SINCE datetime NULL,SCHOPV_VER varchar(8) NULL,SCHOPV_SCRCRT varchar(1) NULL,SCHOPV_DATMOD datetime NULL, PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHOJV_CODE,SCHOPV_SINCE))");
            // EJECUCION
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHP_OTHERJOB(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHMAN_CODE varchar(15) NOT NULL,SCHTSK_CODE int NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,SCHTAH_SINCE datetime NOT NULL,SCHOJO_CODE int NOT NULL,SCHOJP_SINCE datetime NOT NULL,SCHOJP_UNTIL datetime NULL,SCHOJP_OBS varchar(255) NULL,SCHOJP_MODIFIED datetime  NULL,SCHOJP_TYPE varchar(1) NULL,SCHTAD_SINCE datetime NULL,SCHOJP_VER varchar(8) NULL,SCHOJP_SCRCRT varchar(1) NULL,SCHOJP_DATMOD datetime NULL, PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHMAN_CODE,SCHTSK_CODE,SCHCON_CODE,SCHVIS_CODE,SCHTAH_SINCE,SCHOJO_CODE,SCHOJP_SINCE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_OPTION(SCHMAN_CODE VARCHAR(15) NOT NULL,SCHOPT_CODE INTEGER NOT NULL,SCHOPT_NAME VARCHAR(50) NULL,SCHOPT_OBS VARCHAR(255) NULL,SCHOPT_OPTION VARCHAR(255) NULL,SCHOPT_PARAM VARCHAR(255)  NULL,SECDEV_TYPE INTEGER NULL,SCHOPT_ORDER INTEGER NULL,SCHOPT_STSCH VARCHAR(1)  NULL,SCHOPT_STATE VARCHAR(1), PRIMARY KEY(SCHMAN_CODE, SCHOPT_CODE));");

            //**************************************************************************************
            // ----- CATEGORIAS SCHEDULER
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_CAT1(SCHCT1_CODE varchar(15) NOT NULL,SCHCT1_NAME varchar(100) NULL,SCHCT1_STATE varchar(1) NULL, PRIMARY KEY (SCHCT1_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_CAT2(SCHCT2_CODE varchar(15) NOT NULL,SCHCT2_NAME varchar(100) NULL,SCHCT2_STATE varchar(1) NULL, PRIMARY KEY (SCHCT2_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_CAT3(SCHCT3_CODE varchar(15) NOT NULL,SCHCT3_NAME varchar(100) NULL,SCHCT3_PDSC numeric(5,2) NULL,SCHCT3_PDMX numeric(5,2) NULL,SCHCT3_STATE varchar(1) NULL, PRIMARY KEY (SCHCT3_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_CAT4(SCHCT4_CODE varchar(15) NOT NULL,SCHCT3_CODE varchar(15)  NULL,SCHCT4_NAME varchar(100) NULL,SCHCT4_STATE varchar(1) NULL, PRIMARY KEY (SCHCT4_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_CAT5(SCHCT5_CODE varchar(15) NOT NULL,SCHCT5_NAME varchar(100) NULL,SCHCT5_STATE varchar(1) NULL, PRIMARY KEY (SCHCT5_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_CAT6(SCHCT6_CODE varchar(15) NOT NULL,SCHCT6_NAME varchar(100) NULL,SCHCT6_STATE varchar(1) NULL, PRIMARY KEY (SCHCT6_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_CAT7(SCHCT7_CODE varchar(15) NOT NULL,SCHCT7_NAME varchar(100) NULL,SCHCT7_STATE varchar(1) NULL, PRIMARY KEY (SCHCT7_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_VCAT1(SCHVC1_CODE varchar(15) NOT NULL,SCHVC1_NAME varchar(100) NULL,SCHVC1_STATE varchar(1) NULL, PRIMARY KEY (SCHVC1_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_VCAT2(SCHVC2_CODE varchar(15) NOT NULL,SCHVC2_NAME varchar(100) NULL,SCHVC2_STATE varchar(1) NULL, PRIMARY KEY (SCHVC2_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_VCAT3(SCHVC3_CODE varchar(15) NOT NULL,SCHVC3_NAME varchar(100) NULL,SCHVC3_STATE varchar(1) NULL, PRIMARY KEY (SCHVC3_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_VCAT4(SCHVC4_CODE varchar(15) NOT NULL,SCHVC4_NAME varchar(100) NULL,SCHVC4_STATE varchar(1) NULL, PRIMARY KEY (SCHVC4_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_VCAT5(SCHVC5_CODE varchar(15) NOT NULL,SCHVC5_NAME varchar(100) NULL,SCHVC5_STATE varchar(1) NULL, PRIMARY KEY (SCHVC5_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHP_SESSION(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT " +
                    "NULL,SCHVIS_CODE VARCHAR(15) NOT NULL,SCHSES_SINCE datetime NOT NULL,SCHSES_TYPE " +
                    "VARCHAR(1) NOT NULL,SCHSES_UNTIL datetime NULL,SCHSES_VER VARCHAR(8) "
                    +
                    "NULL,SECDEV_CODE VARCHAR(50) NULL,SCHSES_LONI numeric(12, 8) NULL,SCHSES_LATI " +
                    "numeric(12, 8) NULL,SCHSES_LONE numeric(12, 8) NULL,SCHSES_LATE numeric(12, 8) " +
                    "NULL,SCHSES_BATI numeric(6, 2) NULL,SCHSES_BATE numeric(6, 2) NULL,SCHSES_PMEN numeric(12, 2) NULL,SCHSES_SCRCRT VARCHAR(1) NULL,SCHSES_DATMOD datetime  NULL,SCHSES_SCRMOD" +
                    " VARCHAR(1) NULL,SCHSES_MCC int NULL,SCHSES_MNC int NULL,SCHSES_LAC int NULL,SCHSES_CID int NULL,SCHSES_IDDEV VARCHAR(50) NULL,SCHSES_SAT" +
                    " int NULL,SCHSES_SPEED NUMERIC(12,2) NULL,SCHSES_HEIGHT NUMERIC(12,2) NULL, SCHSES_VINST VARCHAR(10) NULL,SCHSES_BEARING " +
                    "INTEGER,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHSES_SINCE,SCHSES_TYPE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS  "
                    + "SCHM_CONTACT(GENENT_CODE VARCHAR(15) NOT NULL,"
                    + "GENSUB_CODE VARCHAR(15) NOT NULL,"
                    + "SCHCON_CODE VARCHAR(20) NOT NULL,"
                    + "SCHCON_NAME VARCHAR(255),"
                    + "SCHCON_NAME2 VARCHAR(255),"
                    + "SCHCON_NIT VARCHAR(70),"
                    + "SCHCON_MAIL VARCHAR(255),"
                    + "SCHCON_ADDRESS VARCHAR(255),"
                    + "SCHCON_PHONE VARCHAR(255) ,"
                    + "INVPRL_CODE varchar(15) ,"
                    + "SCHCON_WPHON VARCHAR(255),"
                    + "SCHLOC_CODE VARCHAR(15),"
                    + "SCHCON_STATE VARCHAR(1),"
                    + "SCHCON_MODIFIED datetime,"
                    + "SCHCT1_CODE VARCHAR(15),"
                    + "SCHCT2_CODE VARCHAR(15),"
                    + "SCHCT3_CODE VARCHAR(15),"
                    + "SCHCT4_CODE VARCHAR(15),"
                    + "SCHCT5_CODE VARCHAR(15),"
                    + "SCHCT6_CODE VARCHAR(15),"
                    + "SCHCT7_CODE VARCHAR(15),"
                    + "SCHCON_IDREF VARCHAR(20),"
                    + "SCHCON_LON numeric(14,10),"
                    + "SCHCON_LAT numeric(14,10),"
                    + "SCHCON_IMG BLOB,"
                    + " PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_TASK(SCHMAN_CODE VARCHAR(15),"
                    + "SCHTSK_CODE INTEGER,"
                    + "SCHTSK_NAME VARCHAR(50),"
                    + "SCHTSK_TASK VARCHAR(255),"
                    + "SCHTSK_OBS  VARCHAR(255),"
                    + "SCHTSK_ORDER INTEGER,"
                    + "SCHTSK_SYNSTATE VARCHAR(1),"
                    + "SCHTSK_DEPSTATE VARCHAR(1),"
                    + "SCHTSK_ILOAD INTEGER,"
                    + "SCHTSK_ECLOSE INTEGER,"
                    + "SCHTSK_TIMESTAMP datetime,"
                    + "SCHTSK_CMD VARCHAR(255),"
                    + "SCHTSK_EFFECTIVE VARCHAR(1),"
                    + "SCHTSK_AUD INTEGER,"
                    + "SCHTSK_STATE VARCHAR(1),"
                    + "SECDEV_TYPE INTEGER,"
                    + "SCHTSK_HIDE INTEGER,"
                    + "SCHTSK_SQL VARCHAR(255),"
                    + "SCHTSK_PATH VARCHAR(255),"
                    + " PRIMARY KEY (SCHMAN_CODE,SCHTSK_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_MANAGEMENT(SCHMAN_CODE VARCHAR(4) NOT NULL,"
                    + "SCHMAN_NAME VARCHAR(255),"
                    + "SCHMAN_STATE VARCHAR(1),"
                    + "SCHMAN_TAG VARCHAR(255), PRIMARY KEY(SCHMAN_CODE));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS  SCHM_LINE(SCHLIN_CODE VARCHAR(15) PRIMARY KEY NOT NULL,SCHLIN_NAME VARCHAR(30),SCHLIN_STATE VARCHAR(1));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "SCHM_GROUP(SCHGRP_CODE varchar(15) NOT NULL," +
                    "SCHGRP_NAME varchar(100) NULL,SCHGRP_STATE varchar(1) NULL, PRIMARY KEY (SCHGRP_CODE));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS SCHR_GRPCON(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHGRP_CODE varchar(15) NOT NULL,SCHGRC_STATE varchar(1) NULL, PRIMARY KEY (GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHGRP_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "SCHR_GRPMAN_VISLIN(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHMAN_CODE varchar(15) NOT NULL,SCHLIN_CODE varchar(15) NOT NULL,SCHGRP_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,SCHGMV_STATE varchar(1) NULL, PRIMARY KEY (GENENT_CODE,GENSUB_CODE,SCHMAN_CODE,SCHLIN_CODE,SCHGRP_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHR_LOCATION(SCHLOC_CODE VARCHAR(15) PRIMARY KEY NOT NULL,"
                    + "SCHLOC_NAME VARCHAR(255),"
                    + "SCHLOC_NICK VARCHAR(50),"
                    + "SCHLE7_CODE VARCHAR(15)," + "SCHLOC_STATE VARCHAR(1));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHR_VISREL(GENENT_CODE VARCHAR(15) NOT NULL,"
                    + "GENSUB_CODE VARCHAR(10) NOT NULL,"
                    + "SCHVIS_CODE VARCHAR(15) NOT NULL,"
                    + "SCHVRL_CODE VARCHAR(15) NOT NULL,"
                    + "SCHVRL_STATE VARCHAR(1), PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHVRL_CODE));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS SCHP_READER(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHREA_DATE datetime NOT NULL,SCHREA_VALUE INTEGER NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,SCHREA_OBS varchar(255) NULL,SCHREA_IMG BLOB NULL,SCHREA_STATE varchar(1) NULL,SCHTAH_SINCE datetime NULL,SCHREA_VER varchar(8) NULL,SCHTAD_SINCE datetime NULL,SCHREA_TYPE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHREA_DATE,SCHVIS_CODE))");
            //**************************************************************************************
            execSql(db,
                    "CREATE TABLE IF NOT EXISTS SCHM_PARAMETER " +
                            "(SCHPAR_CODE  varchar (255) NOT NULL," +
                            "SCHPAR_STRINGVALUE  varchar (255) NULL," +
                            "SCHPAR_LONGVALUE  int NULL," +
                            "SCHPAR_DATEVALUE datetime (255)," +
                            "SCHPAR_TYPE varchar (1)," +
                            "SCHPAR_STATE varchar (1),"
                            + " PRIMARY KEY(SCHPAR_CODE))");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS SCHM_PARMAN (SCHMAN_CODE\t\tVARCHAR(15) NOT NULL, "
                            + "SCHPMA_CODE\t\tVARCHAR(255) NOT NULL, "
                            + "SCHPMA_STRVALUE\tVARCHAR(255 ) NULL, "
                            + "SCHPMA_LNGVALUE\tNUMBER(38,0) NULL, "
                            + "SCHPMA_DATVALUE\tDATETIME NULL, "
                            + "SCHPMA_TYPE\t\tVARCHAR(1) NULL, "
                            + "SCHPMA_MODIFIED\tDATETIME NULL,"
                            + "PRIMARY KEY(SCHMAN_CODE,SCHPMA_CODE));");
            // PARAMETROS POR RUTA
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS"
                    + " SCHR_SESSION_PARAM"
                    + " (GENENT_CODE   varchar (15) NOT NULL," +
                    "GENSUB_CODE   varchar (15) NOT NULL," +
                    "SCHSEP_ID   int  NOT NULL," +
                    "SCHSEP_FLAG   varchar (1)  NULL," +
                    "SCHSEP_STWARN   varchar (1) NULL," +
                    "SCHSEP_ORDER   int   NULL," +
                    "SCHSEP_NAME   varchar (50) NULL," +
                    "SCHSEP_TAG   varchar (255) NULL," +
                    "SCHSEP_SQLA   varchar (1024)  NULL," +
                    "SCHSEP_SQLEXE   varchar (1024)  NULL," +
                    "SCHSEP_APPEXE   varchar (255) NULL," +
                    "SCHSEP_CMD   varchar (255) NULL," +
                    "SCHSEP_STATE   varchar (1) NULL," +
                    "SCHSEP_DATMOD   datetime  NULL," +
                    "SCHSEP_DATCRT   datetime  NULL," +
                    "SCHSEP_AETIME   varchar (5) NULL," +
                    "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHSEP_ID))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS"
                    + "  SCHR_CONNOT"
                    + "(SCHCNT_AI int  NOT NULL,"
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "GENSUB_CODE varchar(15) NOT NULL,"
                    + "SCHCON_CODE varchar(20) NOT NULL,"
                    + "SCHCNT_TAG varchar(255) NULL,"
                    + "SCHCNT_DATCRT datetime NULL,"
                    + "SCHCNT_DATMOD datetime NULL ,"
                    + "SCHCNT_STATE varchar(1) NULL ,"
                    + "PRIMARY KEY (SCHCNT_AI ));");
            // ----- CARACTERISTICAS DE NEGOCIACION POR CONTACTO
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "SCHR_DCONTACT(GENENT_CODE varchar(15) NOT " +
                    "NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL," +
                    "SCHDCO_PDSCT numeric(5,2) NULL,SCHDCO_DAYFAC int NULL,SCHDCO_TYPE varchar(50) NULL," +
                    "INVPRO_CODE varchar(15) NULL,SCHDCO_MODIFIED datetime NULL," +
                    "FACPAY_CODE varchar(50) NULL,CXCPAY_CODE varchar(15) " +
                    "NULL,SCHDCO_DATCRT datetime NULL,SCHDCO_DATEXP varchar(1) NULL," +
                    "SCHDCO_FSOLV numeric(5,2) NULL,SCHDCO_DEBTDOC varchar(1) NULL,SCHDCO_CXCSEGM " +
                    "varchar(1) NULL,SCHDCO_CXCSTAG " +
                    "varchar(1) NULL,SCHDCO_CXCDPV int NULL,SCHDCO_QUOTOTAL numeric(17,2) NULL," +
                    "SCHDCO_QUOUSED numeric(17,2) NULL,SCHDCO_ST_DVSA varchar(1) NULL," +
                    "FACTDI_CODE varchar(15) NULL," +
                    "FACADD_CODE varchar(15) NULL," +
                    "SCHDCO_STTAX varchar(1) NULL," +
                    "SCHDCO_QUOAVAIL numeric(17,2) NULL," +
                    "SCHDCO_PMARGMN numeric(5,2) NULL," +
                    "SCHDCO_MARGEXC varchar(1) NULL,"
                    + "SCHDCO_STPROM varchar(1) NULL,"
                    + "SCHDCO_STBLOCK varchar(1) NULL,"
                    + "SCHDCO_ID varchar(15) NULL,"
                    + "SCHDCO_IDSUB varchar(15) NULL,"
                    + "SCHDCO_IDGRP varchar(15) NULL,"
                    + "INVGRH_CODE varchar(50) NULL,"
                    + "SCHCT3_CODE varchar(15) NULL,"
                    + "SCHCT2_CODE varchar(15) NULL,"
                    + "FACPOS_CODE varchar(5) NULL,"
                    + "SCHDCO_CITY varchar(5) NULL,"
                    + "SCHDCO_DISGRP varchar(1) NULL,"
                    + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE));");
            // ---- CONTROL (CHECK) DE CONTACTOS
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS SCHP_CONTACT_CHK(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,SCHCCK_DATE datetime NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,SCHCCK_VALUE INTEGER NOT NULL,SCHCCK_OBS varchar(255) NULL,SCHCCK_IMG BLOB NULL,SCHCCK_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHCCK_DATE,SCHVIS_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHR_VISDEV(GENENT_CODE VARCHAR(15) NOT NULL,"
                    + "GENSUB_CODE VARCHAR(10) NOT NULL,"
                    + "SCHVIS_CODE VARCHAR(15) NOT NULL,"
                    + "SECDEV_CODE VARCHAR(50) NOT NULL,"
                    + "SCHVDV_STATE VARCHAR(1), PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SECDEV_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SCHM_MESSAGE(SCHMSG_CODE varchar(15) NOT NULL," +
                    "SCHMSG_NAME varchar(100) NULL,SCHMSG_STATE varchar(1) NULL, PRIMARY KEY (SCHMSG_CODE));");

            // ************************************************************************************************
            // GIS
            // ************************************************************************************************

            // --- RASTROS GPS
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "GISP_GPSTRACK(" +
                    "SECDEV_CODE varchar(50) NOT NULL," +
                    "GISTRK_DATE VARCHAR(25) NOT NULL," +
                    "GISTRK_NUM INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "GISTRK_SAT int NULL," +
                    "GISTRK_LON numeric(12, 8) NULL," +
                    "GISTRK_LAT numeric(12, 8) NULL," +
                    "GISTRK_ALON numeric(12, 8) NULL," +
                    "GISTRK_ALAT numeric(12, 8) NULL," +
                    "GISTRK_SPEED numeric(18, 8) NULL," +
                    "GISTRK_BEARING numeric(18, 8) NULL," +
                    "GISTRK_HEIGHT numeric(18, 8) NULL," +
                    "GISTRK_STATE varchar(1) NULL," +
                    "SCHVIS_CODE varchar(50) NULL," +
                    "GISTRK_BAT int NULL," +
                    "GISTRK_MCC int NULL,"+
                    "GISTRK_MNC int NULL,"+
                    "GISTRK_LAC int NULL,"+
                    "GISTRK_CID int NULL,"+
                    "GISTRK_VER varchar(10) NULL," +
                    "GISTRK_DATCRT datetime NULL," +
                    "GISTRK_ADDR varchar(255),"+
                    "GISTRK_EVENT int, "+
                    "GISTRK_SRC int) ");

            // --- RASTROS TIEMPO REAL
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " GISP_GPSDEV(" + "SECDEV_CODE varchar(50) " +
                    "PRIMARY KEY NOT NULL," +
                    "GISTRD_DATE datetime NOT NULL,"+
                    "GISTRD_SAT int NULL," +
                    "GISTRD_LON numeric(12, 8) NULL,"+
                    "GISTRD_LAT numeric(12, 8) NULL,"+
                    "GISTRD_ALON numeric(12, 8) NULL,"+
                    "GISTRD_ALAT numeric(12, 8) NULL,"+
                    "GISTRD_SPEED numeric(18, 8) NULL,"+
                    "GISTRD_BEARING int NULL,"+
                    "GISTRD_HEIGHT numeric(18, 8) NULL,"+
                    "GISTRD_BAT int NULL," +
                    "GISTRD_MCC int NULL,"+
                    "GISTRD_MNC int NULL,"+
                    "GISTRD_LAC int NULL,"+
                    "GISTRD_CID int NULL,"+
                    "GISTRD_VER varchar(10) NULL,"+
                    "GISTRD_DATCRT datetime NULL,"+
                    "GISTRD_EVENT int NULL,"+
                    "GISTRD_ALERT int NULL,"+
                    "GISTRD_SRC int NULL,"+
                    "GISTRD_ADDR varchar(255) NULL)");
            // ************************************************************************************************
            // FACTURACION
            // ************************************************************************************************
            // DSALES DETALLE PRODUCTO
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "FACP_ITEMS(GENENT_CODE VARCHAR(" +
                    "15) NOT NULL," +
                    "GENSUB_CODE VARCHAR(15) NOT NULL," +
                    "SCHCON_CODE VARCHAR(20) NOT NULL," +
                    "INVITM_CODE VARCHAR(50) NOT NULL," +
                    "INVITM_NAME VARCHAR(255) NULL," +
                    "INVITM_QTY NUMERIC(8,2),"+
                    "INVITM_PRICE NUMERIC(17,6) NULL,"+
                    "FACDSA_COST NUMERIC(17,6) NULL,"+
                    "FACDSA_PMARGIN numeric(5, 2) NULL,"+
                    "FACDSA_PMARGMN numeric(5, 2) NULL,"+
                    "FACDSA_VMARGIN NUMERIC(17,6) NULL,"+
                    "FACDSA_PTAX NUMERIC(5,2) NULL,"+
                    "FACDSA_VTAX NUMERIC(17,6) NULL,"+
                    "FACDSA_VDSCT NUMERIC(17,6) NULL,"+
                    "FACDSA_TOTAL NUMERIC(17,6) NULL,"+
                    "FACDSA_VRETITM NUMERIC(17,6) NULL,"+
                    "FACDSA_VRETGEN NUMERIC(17,6) NULL,"+
                    "FACDSA_BONUS NUMERIC(17,6) NULL,"+
                    "FACDSA_PDSCT NUMERIC(5,2) NULL,"+
                    "FACDSA_PDSCT_SUGEST NUMERIC(5,2) NULL,"+
                    "FACDSA_PDSCTAD NUMERIC(5,2) NULL,"+
                    "INVHPR_CODE INTEGER NULL,"+
                    "FACDSA_STATE VARCHAR(1) NULL," +
                    "INVCT1_CODE VARCHAR(15) NULL," +
                    "FACITM_CHECK INTEGER NULL," +
                    "FACDSA_STTRANSF varchar(1) NULL," +
                    "FACDSA_DISPFULL varchar(1) NULL," +
                    "INVWAH_CODE VARCHAR(15) NULL," +
                    "INVBAT_CODE VARCHAR(15) NULL,"+
                    "FACITM_PROC INTEGER NULL,"+
                    "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,INVITM_CODE));");

            // DSALES MEDIO DE PAGO
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS  FACM_MODEPAY(FACPAY_CODE varchar(50) PRIMARY KEY NOT " +
                            "NULL,FACPAY_NAME varchar(250) NULL,FACPAY_DAY int NULL,FACPAY_SHARE int NULL,FACPAY_STATE varchar(1) NULL,FACPAY_STSPEC varchar(1) NULL,FACPAY_PDSCT numeric(5, 2) NULL,FACPAY_DGRACE int NULL,FACPAY_SPECI varchar(1) NULL,FACPAY_IDREF varchar(15) NULL,FACPAY_REFERENCE varchar(15) NULL)");
            // DSALES HEAD (DATOS GENERALES DE LA VENTA)
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS  FACP_HSALES(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY integer NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,SCHCON_CODE varchar(20) NOT NULL," +
                            "FACPAY_CODE varchar(59) ,FACPOS_CODE varchar(15) ,FACSAM_CODE varchar(15) ,CXCPAY_CODE varchar(15) ,FACHSA_DATE datetime  NULL,FACHSA_SUBTOTAL numeric(17, 6) ,FACHSA_VDSCT numeric(17, 6) ,FACHSA_VTAX numeric(17, 6) ,FACHSA_TOTAL numeric(17, 6) ,FACHSA_VRETITM numeric(17, 6) ,FACHSA_VRETGEN numeric(17, 6) ,FACHSA_BONUS " +
                            "numeric(17, 6) ,FACHSA_VTRANS   numeric(17, 6) ,FACHSA_PDSCT numeric(5, 2) ,FACHSA_STATE varchar(1) ,FACHSA_ORDERBY varchar(255) " +
                            ",FACHSA_PLACE varchar(255) ,FACTDI_CODE varchar(15) ,FACADD_CODE varchar(15) ,FACHSA_OBS varchar(255) ,FACHSA_MODIFIED datetime  " +
                            "NULL,GENSUB_IDREF varchar(50) ,FACHSA_VER varchar(8) ,FACHSA_COUNT integer NULL,FACHSA_BUYNUM   varchar(30) ,FACHSA_STANDBY  " +
                            "varchar(1) ,FACHSA_TFREI    varchar(1) ,FACHSA_EXPIRE   datetime,INVWAH_CODE     varchar(15) ,GENSUB_TRANSF   varchar(15) ,FACHSA_SPECIAL  varchar(1) ,FACHSA_DISPFULL " +
                            "varchar(1) ,FACHSA_NAMPICK  varchar(30) ,FACHSA_IDPICK   varchar(15) ,FACHSA_OBSPICK  varchar(50) ,SCHTAH_SINCE datetime,SCHTAD_SINCE " +
                            "datetime,DISTRA_CODE varchar(15) ,FACHSA_PROCESS varchar(25) , FACHSA_DATMOD datetime  , FACHSA_DATACTIV datetime  , SECDEV_CODE varchar(50) " +
                            ",GENCUR_CODE varchar(15)  ,GENCCO_CODETO varchar(15) ,GENCCO_VALUE numeric(17, 6),PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE));");

            // DSALES DETALLE (DATOS DE VENTA DETALLE EXCEPTO PRODUCTO)
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS  FACP_DSALES(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY int NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,INVITM_CODE varchar(50) NOT NULL," +
                            "FACDSA_ORDER numeric(8,2) NULL,FACDSA_BORDER numeric(8,2) NULL,FACDSA_PRI_ORI numeric(17,6) NULL,FACDSA_PRICE numeric(17,6) NULL,FACDSA_COST numeric(17,6) NULL,FACDSA_PMARGMN numeric(5,2) NULL,FACDSA_PTAX numeric(5,2) NULL,FACDSA_VTAX numeric(17,6) NULL,FACDSA_VDSCT " +
                            "numeric(17,6) NULL,FACDSA_TOTAL numeric(17,6) NULL,FACDSA_VRETITM NUMERIC(17,6) NULL,FACDSA_VRETGEN numeric(17, 6) NULL,FACDSA_BONUS numeric" +
                            "(17,6) NULL,FACDSA_PDSCT numeric(8,2) NULL,FACDSA_PDSCTAD numeric(8,2) NULL,FACDSA_PMARGIN numeric(8, 2) NULL,FACDSA_PMARGINMN numeric(8, 2) NULL,FACDSA_VMARGIN " +
                            "numeric(17, 6) NULL,INVWAH_CODE varchar(15) NULL,INVHPR_CODE integer NULL,FACREJ_CODE varchar(15) NULL,FACDSA_STATE varchar(1) NULL,FACDSA_DATPROC varchar(25) NULL,FACDSA_WHOPROC varchar(15) NULL,FACSEQ_REF numeric(17,0) NULL,FACSEQ_LINE numeric(2,0) NULL, FACDSA_DATMOD datetime" +
                            "  NULL, SECDEV_CODE varchar(50) NULL,FACDSA_STTRANSF varchar(1) NULL,FACDSA_DISPFULL varchar(1) NULL,INVBAT_CODE varchar(50) NULL,FACDIC_CODE varchar(15),FACISP_CODE varchar(15),INVPSP_ID integer,FACDSA_STCOMBO integer,FACDSA_VER varchar(8) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVITM_CODE));");
            // DSALES-HSUGG ( SUGERENCIAS DE VENTAS HEAD )
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS FACR_HSUGG ( GENENT_CODE   varchar (15) NOT NULL, GENSUB_CODE   varchar (15) NOT NULL, SCHCON_CODE   varchar (20) NOT NULL, FACHSU_CODE\t   int " +
                            " NOT NULL, FACHSU_OBS    varchar (100) NULL, FACHSU_STREM  varchar (1) NULL, FACHSU_STDEFA   int  NULL, FACHSU_STATE   varchar (1) NULL, FACHSU_DATMOD   datetime  NULL, FACHSU_DATCRT   datetime " +
                            " NULL, PRIMARY KEY (GENENT_CODE,GENSUB_CODE,SCHCON_CODE, FACHSU_CODE)) ");
            // DSALES-DSUGG ( SUGERENCIAS DE VENTAS DETALLE )
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS FACR_DSUGG (GENENT_CODE   varchar (15) NOT NULL,GENSUB_CODE   varchar (15) NOT NULL,SCHCON_CODE   varchar (20) NOT NULL,FACHSU_CODE" +
                            "   int  NOT NULL,INVITM_CODE   varchar (50) NOT NULL,FACDSU_ORDER   numeric (13, 2) NULL,FACDSU_STATE   varchar (1) NULL,FACDSU_DATMOD   " +
                            "datetime  NULL,FACDSU_DATCRT   datetime  NULL,FACDSU_QSUGG   numeric (13, 2) NULL,FACDSU_QTY1   numeric (13, 2) NULL,FACDSU_QTY2   " +
                            "numeric (13, 2) NULL,FACDSU_QTY3   numeric (13, 2) NULL,PRIMARY KEY (GENENT_CODE,GENSUB_CODE,SCHCON_CODE,FACHSU_CODE,INVITM_CODE))");

            // ---- SECUENCIA DE DOCUMENTOS
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " FACR_SEQUENCY(GENENT_CODE varchar(15) NOT " +
                    "NULL,GENSUB_CODE varchar(15) NOT NULL,FACSEQ_ID varchar(50) NOT NULL,FACSEQ_TDOC varchar(2) " +
                    "NOT NULL,FACSEQ_TYPE varchar(1) NOT NULL,FACSEQ_SEQUENCY integer NULL,FACSEQ_STATE " +
                    "varchar(1) NULL,FACSEQ_MODIFIED datetime" +
                    "  NULL,FACSEQ_SCRCRT varchar(1) NULL,FACSEQ_SCRMOD varchar(1) NULL,FACSEQ_APPNAME varchar(255) " +
                    "NULL,FACSEQ_DATMOD datetime  NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,FACSEQ_ID,FACSEQ_TDOC,FACSEQ_TYPE));");

            //----- DIRECCION DE ENTREGA POR CONTACTO
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " FACM_ADDRESSEE(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,FACADD_CODE varchar(15) NOT NULL,FACADD_NAME " +
                    "varchar(255) NULL,FACADD_STATE varchar(1) NULL,FACADD_DATMOD datetime NULL,FACADD_DATCRT " +
                    "datetime NULL,FACADD_ADDRESS varchar(255) NULL,FACADD_MINAMOUNT numeric (17,2),PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,FACADD_CODE));");

            // -----MODO DE DESPACHO
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS FACM_TDISPATCH("
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "FACTDI_CODE varchar(15) NOT NULL,"
                    + "FACTDI_NAME varchar(100) NULL,"
                    + "FACTDI_STEXC integer  NULL,"
                    + "FACTDI_STDEF integer  NULL,"
                    + "FACTDI_STATE varchar(1) NULL,"
                    + "PRIMARY KEY(GENENT_CODE,FACTDI_CODE));");

            // - PROMOCION POR PRODUCTO
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS FACP_DITMPROM(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY INTEGER NOT NULL,SCHCON_CODE varchar(20) NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,INVITM_CODE varchar(15) NOT " +
                            "NULL,INVITP_CODE varchar(15) NOT NULL,INVICO_CODE varchar(50) NULL,INVWAH_CODE varchar(15) NULL,FACDIP_QTY \tINTEGER NULL,INVBAT_CODE varchar(15) NULL,FACDIP_ORDER INTEGER NULL,FACDIP_PMARGMN numeric(5,2) NULL,FACDIP_PTAX numeric(5,2) NULL,FACDIP_PDSCT numeric(5,2) NULL," +
                            "FACDIP_PDSCTMN numeric(5,2) NULL,FACDIP_PDSCTMX numeric(5,2) NULL,FACDIP_PDSCTDF numeric(5,2) NULL,FACDIP_PDSCTAD numeric(5,2) NULL,FACDIP_VMARGIN numeric" +
                            "(17,6) NULL," +
                            "FACDIP_VDSCT numeric(17,6) NULL,FACDIP_VTAX numeric(17,6) NULL,FACDIP_PRICE numeric(17,6) NULL,FACDIP_COST numeric(17,6) NULL,FACDIP_TOTAL numeric(17,6) NULL,FACDIC_CODE varchar(15) NULL" +
                            ",FACISP_CODE varchar(15) NULL,FACDIP_STATE varchar(1) NULL,FACDIP_MODIFIED datetime" +
                            " NULL,FACDIP_LINE INTEGER NULL,FACDIP_DATCRT datetime" +
                            " NULL,INVDPR_OBLIG varchar(1) NULL,FACDIP_VER varchar(8) NULL,SECDEV_CODE varchar(50) NULL,INVHPR_ID int  NULL,INVDPR_LINE int  NULL,INVDPE_LINE int  NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHCON_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVITM_CODE,INVITP_CODE));");
            // - PROMOCION POR POLITICA Y PAQUETE
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS FACP_DPOLPROM ("
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "GENSUB_CODE varchar(15) NOT NULL,"
                    + "SCHCON_CODE varchar(20) NOT NULL,"
                    + "SCHVIS_CODE varchar(15) NOT NULL,"
                    + "FACSEQ_SEQUENCY numeric(5,0) NOT NULL,"
                    + "FACHSA_TYPE varchar(1) NOT NULL,"
                    + "INVITM_CODE varchar(15) NOT NULL,"
                    + "INVHPR_ID integer NOT NULL,"
                    + "INVDPR_LINE integer NOT NULL,"
                    + "INVDPE_LINE integer NOT NULL,"
                    + "INVDPE_BONQTY numeric(5,0)  NULL,"
                    + "INVDPE_BONITM varchar(50) NULL,"
                    + "INVDPR_TYPE varchar(1) NULL,"
                    + "INVDPR_PDSCT numeric(5,2) NULL,"
                    + "INVDPR_PRICE numeric(17,6) NULL,"
                    + "INVDPR_BONUS numeric(17,6) NULL,"
                    + "INVDPR_QTYMN numeric(17,2) NULL,"
                    + "INVDPR_QTYMX numeric(17,2) NULL,"
                    + "INVDPR_VMN numeric(17,2) NULL,"
                    + "INVDPR_VMX numeric(17,2) NULL,"
                    + "INVDPR_ORDER numeric(10,0) NULL,"
                    + "INVDPR_ITEM varchar(50) NULL,"
                    + "FACDIP_MODIFIED datetime NULL,"
                    + "INVDPR_OBLIG varchar(1) NULL,"
                    + "INVFAM_CODE varchar(15) NULL,"
                    + "INVSFA_CODE varchar(15) NULL,"
                    + "INVSFA_LIST varchar(255) NULL,"
                    + "FACDPP_DATCRT datetime NULL,"
                    + "SECDEV_CODE varchar(50) NULL,"
                    + "FACDPR_VER varchar(8) NULL,"
                    + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHCON_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVITM_CODE,INVHPR_ID,INVDPR_LINE));");


            // DSALES SERIES
            //**************************************************************************************
            execSql(db,
                    "CREATE TABLE IF NOT EXISTS FACP_DSALES_SERIES(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY int NOT NULL,SCHCON_CODE varchar(20) NOT NULL,FACHSA_TYPE varchar(1) NOT NULL,INVITM_CODE varchar(50) NOT NULL," +
                            "FACDSE_CODE varchar(255) NOT NULL,FACDSE_DATMOD datetime NULL,FACDSE_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,SCHCON_CODE,FACHSA_TYPE,FACDSE_CODE));");

            // DSALES WAREHOUSE
            // *************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS FACP_DSALES_WH("
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "GENSUB_CODE varchar(15) NOT NULL,"
                    + "SCHVIS_CODE varchar(15) NOT NULL,"
                    + "FACSEQ_SEQUENCY int NOT NULL,"
                    + "FACHSA_TYPE varchar(1) NOT NULL,"
                    + "SCHCON_CODE varchar(20) NOT NULL,"
                    + "INVITM_CODE varchar(50) NOT NULL,"
                    + "INVWAH_CODE varchar(255) NOT NULL,"
                    + "FACDWH_QTY double NULL,"
                    + "FACDWH_DATMOD datetime NULL,"
                    + "FACDWH_STATE varchar(1) NULL,"
                    + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHCON_CODE,FACSEQ_SEQUENCY,FACHSA_TYPE,INVWAH_CODE,INVITM_CODE));");

            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS FACR_POLTDISPATCH(GENENT_CODE varchar(15) NOT NULL,"
                            + "FACPTD_ID int NOT NULL,"
                            + "FACTDI_CODE varchar(15)  ,"
                            + "FACPTD_SINCE datetime  ,"
                            + "FACPTD_UNTIL datetime  ,"
                            + "SCHCT3_CODE varchar(15)  ,"
                            + "SCHDCO_IDGRP varchar(15)  ,"
                            + "SCHDCO_ID varchar(15) \t\t,"
                            + "SCHDCO_IDSUB varchar(15) ,"
                            + "SCHCT2_CODE varchar(15) ,"
                            + "INVITM_CODE varchar(50) ,"
                            + "INVFAM_CODE varchar(15) ,"
                            + "INVSFA_CODE varchar(15) ,"
                            + "FACPTD_STATE varchar(1) ,"
                            + "FACPTD_DATMOD datetime ,"
                            + "PRIMARY KEY(GENENT_CODE,FACPTD_ID));");

            // --- MODIFICACION DE DOCUMENTOS DE VENTA
            // *************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " FACP_HCHANGE(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY integer NOT NULL,FACHCH_TYPE varchar(1) NOT NULL,SCHCON_CODE varchar(20) NOT NULL,FACPAY_CODE varchar(50) NULL,CXCPAY_CODE varchar(15) NULL,FACHCH_DATE datetime  NULL,FACHCH_SUBTOTAL numeric(17, 2) NULL,FACHCH_VDSCT numeric(17, 2) NULL,FACHCH_VTAX numeric(17, 2) NULL,FACHCH_TOTAL numeric(17, 2) NULL,FACHCH_PDSCT numeric(5, 2) NULL," +
                            "FACHCH_STATE varchar(1) NULL,FACHCH_ORDERBY varchar(70) NULL," +
                            "FACHCH_PLACE varchar(70) NULL,FACTDI_CODE varchar(15) NULL," +
                            "FACADD_CODE varchar(15) NULL,FACHCH_OBS varchar(70) NULL,"
                            + "FACHCH_MODIFIED datetime  NULL,"
                            + "FACHCH_VER varchar(8) NULL,"
                            + "FACHCH_COUNT integer NULL,"
                            + "FACHCH_BUYNUM   varchar(30) NULL,FACHCH_TFREI    varchar(1) NULL,"
                            + "FACHCH_VTRANS   numeric(17, 2) NULL,FACHCH_EXPIRE   datetime,"
                            + "INVWAH_CODE     varchar(15) NULL,"
                            + "GENSUB_TRANSF   varchar(15) NULL,"
                            + "FACHCH_SPECIAL  varchar(1) NULL,"
                            + "FACHCH_DISPFULL varchar(1) NULL,"
                            + "FACHCH_NAMPICK  varchar(30) NULL,"
                            + "FACHCH_IDPICK   varchar(15) NULL,"
                            + "FACHCH_OBSPICK  varchar(50) NULL,"
                            + "SCHTAH_SINCE datetime,"
                            + "SCHTAD_SINCE datetime,"
                            + "DISTRA_CODE varchar(15) NULL,"
                            + "FACHCH_PROCESS varchar(25) NULL," +
                            " FACHCH_DATMOD datetime  NULL, SECDEV_CODE varchar(50) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,FACHCH_TYPE));");
            // --- DETALLE
            // *************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS  FACP_DCHANGE(GENENT_CODE varchar(15) NOT " +
                            "NULL,GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY int NOT NULL,FACHCH_TYPE varchar(1) NOT NULL,INVITM_CODE varchar(50) NOT NULL,"
                            + "FACDCH_ORDER numeric(17,3) NULL,FACDCH_BORDER numeric(17,3) NULL,FACDCH_PRI_ORI numeric(17,6) NULL,"
                            + "FACDCH_PRICE numeric(17,6) NULL,FACDCH_COST numeric(17,6) NULL,FACDCH_PMARGMN numeric(5,2) NULL,"
                            + "FACDCH_PTAX numeric(5,2) NULL,FACDCH_VTAX numeric(17,2) NULL,FACDCH_VDSCT numeric(17,2) NULL,"
                            + "FACDCH_TOTAL numeric(17,2) NULL,FACDCH_PDSCT numeric(8,4) NULL,FACDCH_PDSCTAD numeric(7,4) NULL,"
                            + "INVWAH_CODE varchar(15) NULL,INVHPR_CODE integer NULL,FACREJ_CODE varchar(15) NULL,FACDCH_STATE varchar(1) NULL,"
                            + "FACDCH_DATPROC varchar(25) NULL,"
                            + "FACDCH_WHOPROC varchar(15) NULL,"
                            + "FACSEQ_REF numeric(17,0) NULL,"
                            + "FACSEQ_LINE numeric(2,0) NULL," +
                            " FACDCH_DATMOD datetime  NULL, "+
                            "SECDEV_CODE varchar(50) NULL," +
                            "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,FACHCH_TYPE,INVITM_CODE));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS FACM_POS(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,FACPOS_CODE varchar(5) NOT NULL,FACPOS_NAME varchar(50) ,FACPOS_STATE varchar(1) ,FACPOS_DATMOD datetime ,FACPOS_DATCRT datetime ,GENSUB_IDREF varchar(5) ,FACPOS_STBATCH varchar(1),PRIMARY KEY (GENENT_CODE ,GENSUB_CODE ,FACPOS_CODE ));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS FACM_SALESMAN(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,FACSAM_CODE varchar(5) NOT NULL,FACSAM_NAME varchar(50) ," +
                            "FACSAM_STATE varchar(1) ,FACSAM_DATMOD datetime ,FACSAM_DATCRT datetime ,GENSUB_IDREF varchar(5) ,FACSAM_STBATCH varchar(1),SCHVIS_CODE" +
                            " varchar(50) NULL,PRIMARY KEY (GENENT_CODE ,GENSUB_CODE ,FACSAM_CODE ));");
            // --- FAMILIA DE PRODUCTOS
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS FACM_CAT1(FACCT1_CODE varchar(50) NOT NULL,FACCT1_NAME varchar(255) NULL,FACCT1_STATE varchar(1) NULL,PRIMARY KEY(FACCT1_CODE));");



            // ************************************************************************************************
            // INVENTARIO
            // ************************************************************************************************
            // --- PRODUCTO
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " +
                    "INVM_ITEMS(GENENT_CODE VARCHAR(15) NOT NULL," +
                    "INVITM_CODE VARCHAR(50) NOT NULL," +
                    "INVITM_NAME VARCHAR(255) NULL," +
                    "INVFAM_CODE VARCHAR(50)  NULL," +
                    "INVGTH_CODE VARCHAR(50)  NULL," +
                    "INVGRH_CODE VARCHAR(50)  NULL," +
                    "INVITM_STK NUMERIC(7,2)  NULL," +
                    "INVITM_TYPE varchar(1)   NULL," +
                    "INVSFA_CODE VARCHAR(15)  NULL," +
                    "INVCT1_CODE VARCHAR(50)  NULL," +
                    "INVCT2_CODE VARCHAR(15)  NULL," +
                    "INVCT3_CODE VARCHAR(15)  NULL," +
                    "INVCT4_CODE VARCHAR(15)  NULL," +
                    "INVITM_COST NUMERIC(17,6)  NULL," +
                    "INVITM_PDSCTMX NUMERIC(5,2)  NULL," +
                    "INVITM_PDSCTMN NUMERIC(5,2)  NULL," +
                    "INVITM_PRICE NUMERIC(17,6)  NULL," +
                    "INVITM_PDSCT NUMERIC(5,2)  NULL," +
                    "INVITM_FEATURE varchar(1024)  NULL," +
                    "INVITM_EAN varchar(50)  NULL," +
                    "INVITM_PMARGMN NUMERIC(5,2)  NULL," +
                    "INVITM_DIMENS varchar(20)  NULL," +
                    "INVITM_STATE VARCHAR(1) NULL, " +
                    "INVITM_URL VARCHAR(1024) NULL, "+
                    "INVITM_BASECONV  NUMERIC(7,2)  ," +
                    "INVITM_BASEPACK  NUMERIC(7,2)  ," +
                    "INVITM_IMG BLOB NULL," +
                    " PRIMARY KEY(GENENT_CODE,INVITM_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    +"INVR_ITMTRANSIT(GENENT_CODE varchar(15) NOT NULL," +
                    "INVITT_ORDER varchar(50) NOT NULL," +
                    "INVITM_CODE varchar(50) NOT NULL," +
                    "INVITT_QUANTITY  numeric(10,2) ," +
                    "INVITT_DATEARRI Datetime  ," +
                    "INVITT_STATE varchar(1) ,"+
                    " PRIMARY KEY (GENENT_CODE,INVITT_ORDER,INVITM_CODE));");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS  INVM_GTAXH("
                    + "INVGTH_CODE varchar(15) NOT NULL,"
                    + "INVGTH_NAME varchar(50) NOT NULL,"
                    + "INVGTH_STATE varchar(1) NULL,"
                    + "INVGTH_MODIFIED datetime  NULL,"
                    + "PRIMARY KEY(INVGTH_CODE));");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS  INVM_GTAXD("
                    + "INVGTH_CODE varchar(15) NOT NULL,"
                    + "INVTAX_CODE varchar(15) NOT NULL,"
                    + "INVGTD_ORDER int NOT NULL,"
                    + "INVGTD_STATE varchar(1) NULL,"
                    + "INVGTD_MODIFIED datetime  NULL,"
                    + "PRIMARY KEY(INVGTH_CODE,INVTAX_CODE));");

            //**************************************************************************************

            execSql(db, "CREATE TABLE IF NOT EXISTS  INVM_TAX("
                    + "INVTAX_CODE varchar(15) NOT NULL,"
                    + "INVTAX_NAME varchar(50) NULL,"
                    + "INVTAX_VALUE numeric(5, 2) NULL,"
                    + "INVTAX_STATE varchar(1) NULL,"
                    + "INVTAX_MODIFIED datetime  NULL, PRIMARY KEY(INVTAX_CODE));");

            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVM_GRETH(INVGRH_CODE varchar(50) NOT NULL,INVGRH_NAME varchar(100) NOT NULL,INVGRH_STATE varchar(1) NULL,INVGRH_MODIFIED datetime NULL, PRIMARY KEY  (INVGRH_CODE))");

            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVM_GRETD(INVGRH_CODE varchar(50) NOT NULL,INVRET_CODE varchar(50) NOT NULL,INVGRD_ORDER int NOT NULL,INVGRD_STATE varchar(1) NULL,INVGRD_MODIFIED datetime NULL, PRIMARY KEY  (INVGRH_CODE ,INVRET_CODE)) ;");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS  INVM_RET("
                    + "INVRET_CODE varchar(15) NOT NULL,"
                    + "INVRET_NAME varchar(50) NULL,"
                    + "INVRET_VALUE numeric(5, 2) NULL,"
                    + "INVRET_BASE varchar(50) NULL,"
                    + "INVRET_TYPE  varchar(1) NULL,"
                    + "INVRET_STATE varchar(1) NULL,"
                    + "INVRET_MODIFIED datetime  NULL, PRIMARY KEY(INVRET_CODE));");

            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVM_CAT1(INVCT1_CODE varchar(50) NOT NULL,INVCT1_NAME varchar(255) NULL,INVCT1_STATE varchar(1) NULL,PRIMARY KEY(INVCT1_CODE));");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_CAT2("
                    + "INVCT2_CODE varchar(15) NOT NULL,"
                    + "INVCT2_NAME varchar(100) NULL,"
                    + "INVCT2_STATE varchar(1) NULL,"
                    + "PRIMARY KEY(INVCT2_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_CAT3("
                    + "INVCT3_CODE varchar(15) NOT NULL,"
                    + "INVCT3_NAME varchar(255) NULL,"
                    + "INVCT3_STATE varchar(1) NULL,"
                    + "PRIMARY KEY(INVCT3_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_CAT4("
                    + "INVCT4_CODE varchar(15) NOT NULL ,"
                    + "INVCT4_NAME varchar(100) NULL ,"
                    + "INVCT4_STATE varchar(1) NULL ,"
                    + "INVCT4_MODIFIED datetime NULL ,"
                    + "INVCT4_DATMOD datetime NULL ,"
                    + "INVCT4_TAG varchar(500) NULL ,"
                    + "PRIMARY KEY(INVCT4_CODE));");
            // ----- codigo aplicativo
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVR_ITM_APP("
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "INVITM_CODE varchar(50) NOT NULL,"
                    + "INVMAR_CODE varchar(5) NOT NULL,"
                    + "INVMOD_CODE varchar(5) NOT NULL,"
                    + "INVARE_CODE varchar(5) NOT NULL,"
                    + "INVSAR_CODE varchar(5) NOT NULL,"
                    + "INVAPP_TYPE varchar(1) NULL,"
                    + "INVAPP_ORIGIN varchar(3) NULL,"
                    + "INVAPP_SINCE int NULL," + "INVAPP_UNTIL int NULL,"
                    + "INVAPP_OEM varchar(100) NULL,"
                    + "INVAPP_MEASURE varchar(100) NULL,"
                    + "INVAPP_MT_MADE varchar(3) NULL,"
                    + "INVAPP_MT_INTER varchar(100) NULL,"
                    + "INVAPP_SEGMENT varchar(3) NULL,"
                    + "INVAPP_PRESSURE varchar(100) NULL,"
                    + "INVAPP_NCHANNEL varchar(3) NULL,"
                    + "INVAPP_TEMPERAT varchar(100) NULL,"
                    + "INVAPP_MT_EQUIV varchar(100) NULL," + "INVAPP_STATE varchar(1) NULL   ,"
                    + "PRIMARY KEY (\tGENENT_CODE ,INVITM_CODE ,INVMAR_CODE,INVMOD_CODE,INVARE_CODE,INVSAR_CODE,INVAPP_SINCE )) ;");

            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVM_AREA(INVARE_CODE varchar(50) NOT NULL,INVARE_NAME varchar(255) NULL,INVARE_STATE varchar(1) NULL,PRIMARY KEY(INVARE_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_SUBAREA("
                    + "INVARE_CODE varchar(15) NOT NULL,"
                    + "INVSAR_CODE varchar(15) NOT NULL,"
                    + "INVSAR_NAME varchar(100) NULL,"
                    + "INVSAR_STATE varchar(1) NULL,"
                    + "INVSAR_DATMOD datetime NULL,"
                    + "INVSAR_DATCRT datetime NULL,"
                    + "PRIMARY KEY(INVARE_CODE,INVSAR_CODE));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVM_MARK(INVMAR_CODE varchar(50) NOT NULL,INVMAR_NAME varchar(255) NULL,INVMAR_STATE varchar(1) NULL,PRIMARY KEY(INVMAR_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_MODEL("
                    + "INVMAR_CODE varchar(15) NOT NULL,"
                    + "INVMOD_CODE varchar(15) NOT NULL,"
                    + "INVMOD_NAME varchar(100) NULL,"
                    + "INVMOD_STATE varchar(1) NULL,"
                    + "INVMOD_DATMOD datetime NULL,"
                    + "INVMOD_DATCRT datetime NULL,"
                    + "PRIMARY KEY(INVMAR_CODE,INVMOD_CODE));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVM_FAMILY(INVFAM_CODE varchar(15) NOT NULL,INVFAM_NAME varchar(100) NULL,INVFAM_DSCT numeric(5, 2) NULL,INVFAM_STATE varchar(1) NULL,INVFAM_DATMOD datetime NULL,INVFAM_DATCRT datetime NULL,INVFAM_MAXADD numeric(5, 2) NULL,INVFAM_DAYFAC int NULL,PRIMARY KEY(INVFAM_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_SUBFAMILY("
                    + "INVFAM_CODE varchar(15) NOT NULL,"
                    + "INVSFA_CODE varchar(15) NOT NULL,"
                    + "INVSFA_NAME varchar(100) NULL,"
                    + "INVSFA_STATE varchar(1) NULL,"
                    + "INVSFA_MODIFIED datetime NULL,"
                    + "INVSFA_DATCRT datetime NULL,"
                    + "PRIMARY KEY(INVFAM_CODE,INVSFA_CODE));");
            //**************************************************************************************
            // -- EXCEPCIONES DE PRODUCTO POR CATEGORIA DE CONTACTO USADA POR
            // VISITA
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVR_EXC_ITMVIS(GENENT_CODE varchar(15) NOT NULL,SCHVC3_CODE varchar(15) NOT NULL,SCHVC4_CODE varchar(15) NOT NULL,INVITM_CODE varchar(50) NOT NULL,INVEIV_STATE varchar(1) NULL,INVEIV_DATMOD datetime NULL,INVEIV_DATCRT datetime NULL,PRIMARY KEY(GENENT_CODE,SCHVC3_CODE,SCHVC4_CODE,INVITM_CODE));");
            //********* PROMOCION ---------------------

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " INVM_HPROMOTION(GENENT_CODE varchar(15) NOT NULL,INVHPR_ID INTEGER NOT NULL,"
                    + "GENSUB_CODE varchar(15) NOT NULL,INVHPR_SINCE datetime NOT NULL,INVHPR_UNTIL " +
                    "datetime NULL,SCHCON_CODE VARCHAR(20) NULL,SCHDCO_ID varchar(15) " +
                    "NULL,SCHDCO_IDSUB varchar(15) NULL,SCHCT2_CODE varchar(15) NULL,SCHLOC_CODE " +
                    "varchar(15) NULL,INVITM_CODE varchar(50) NULL,INVCT1_CODE varchar(15) " +
                    "NULL,INVLE1_CODE varchar(15) NULL,INVLE2_CODE varchar(15) "
                    + "NULL,INVLE3_CODE varchar(15) NULL,FACPAY_CODE varchar(50) NULL,INVHPR_TVALUE " +
                    "varchar(1) NULL,INVHPR_VMIN numeric(15, 6) NULL,INVHPR_VMAX numeric(15, 6) " +
                    "NULL,INVHPR_TPROM varchar(1) NULL,INVHPR_VPROM numeric(15, 6) NULL," +
                    "INVHPR_PRIOR INTEGER NULL,INVHPR_TEXCLUS INTEGER " +
                    "NULL,INVHPR_STOBLIG INTEGER NULL,INVHPR_STSCAL INTEGER NULL,INVHPR_STATE " +
                    "varchar(1) NULL,INVHPR_TYPE varchar(1) NULL, PRIMARY KEY(GENENT_CODE," +
                    "INVHPR_ID));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_HPROMOTION_EXEC("
                    + "INVHPE_ID int  NOT NULL,"
                    + "GENENT_CODE varchar(15) NULL,"
                    + "INVHPR_ID varchar(15) NULL,"
                    + "INVITM_CODE varchar(50) NULL,"
                    + "INVCT1_CODE varchar(15) NULL,"
                    + "INVCT2_CODE varchar(15) NULL,"
                    + "INVCT3_CODE varchar(15) NULL,"
                    + "INVHPE_DATCRT datetime NULL," + "INVHPE_DATMOD datetime NULL,"
                    + "INVHPE_STATE varchar(1)  NULL,"
                    + "PRIMARY KEY (INVHPE_ID ))");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVR_ITMDOC("
                    + "INVIDO_ID int NOT NULL,"
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "INVITM_CODE varchar(50) NOT NULL,"
                    + "INVIDO_FNAME varchar(50) NULL,"
                    + "INVIDO_TAG varchar(1024) NULL,"
                    + "INVIDO_PATH varchar(1024) NULL,"
                    + "INVIDO_WPATH varchar(1024) NULL,"
                    + "INVIDO_ORDER int NULL,"
                    + "INVIDO_STATE varchar(1) NULL,"
                    + "INVIDO_DATE datetime  NULL,"
                    + "INVIDO_DWND varchar(1) NULL,"
                    + "PRIMARY KEY(INVIDO_ID))");
            //--- COMENTARIOS POR ITEM
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS " + " INVP_ITM_COMM("
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "GENSUB_CODE varchar(15) NULL,"
                    + "SCHVIS_CODE varchar(15) NULL,"
                    + "INVITM_CODE varchar(50) NULL,"
                    + "INVCOM_DATE datetime NULL,"
                    + "INVCOM_OBS TEXT NULL,"
                    + "INVCOM_DATMOD datetime NULL,"
                    + "INVCOM_STATE varchar(15) NULL, "
                    + "PRIMARY KEY (GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,INVITM_CODE,INVCOM_DATE));");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_WH("
                    + "GENENT_CODE VARCHAR(15) NOT NULL,"
                    + "GENSUB_CODE VARCHAR(15) NOT NULL,"
                    + "INVWAH_CODE varchar(15) NOT NULL,"
                    + "INVWAH_NAME varchar(100) NULL,"
                    + "INVWAH_MAIN varchar(1) NULL,"
                    + "INVWAH_STATE varchar(1) NULL,"
                    + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,INVWAH_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVR_ITM_STK("
                    + "GENENT_CODE VARCHAR(15) NOT NULL,"
                    + "GENSUB_CODE VARCHAR(15) NOT NULL,"
                    + "INVITM_CODE VARCHAR(50) NOT NULL,"
                    + "INVWAH_CODE varchar(15) NOT NULL,"
                    + "INVSTK_STOCK NUMERIC(15,6) NULL,"
                    + "INVSTK_STATE varchar(1) NULL,"
                    + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,INVITM_CODE,INVWAH_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVR_BATCH("
                    + "GENENT_CODE VARCHAR(15) NOT NULL,"
                    + "GENSUB_CODE VARCHAR(15) NOT NULL,"
                    + "INVITM_CODE VARCHAR(50) NOT NULL,"
                    + "INVWAH_CODE varchar(15) NOT NULL,"
                    + "INVBAT_CODE varchar(30) NOT NULL,"
                    + "INVBAT_STK NUMERIC(15,6) NULL,"
                    + "INVSTK_STATE varchar(1) NULL,"
                    + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,INVITM_CODE,INVWAH_CODE,INVBAT_CODE));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVR_ITM_SUB("
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "INVITM_CODE varchar(50) NOT NULL,"
                    + "INVSUB_ITEM varchar(50) NOT NULL,"
                    + "INVSUB_TYPE  varchar(1) ," +
                    "INVSUB_DATMOD Datetime  ," +
                    "INVSUB_STATE varchar(1) ," +
                    " PRIMARY KEY (GENENT_CODE,INVITM_CODE,INVSUB_ITEM));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVR_ITM_REL("
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "INVITM_CODE varchar(50) NOT NULL,"
                    + "INVREL_ITEM varchar(50) NOT NULL,"
                    + "INVREL_TYPE  varchar(1) ," +
                    "INVREL_DATMOD Datetime  ," +
                    "INVREL_STATE varchar(1) ," +
                    " PRIMARY KEY (GENENT_CODE,INVITM_CODE,INVREL_ITEM));");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVR_ITM_FEATURE(" +
                    "GENENT_CODE VARCHAR(15) NOT NULL," +
                    "INVITM_CODE VARCHAR(50) NOT NULL," +
                    "INVFEA_CODE varchar(15) NOT NULL "
                    + ",INVFEA_VALUE varchar(255) NULL "
                    + ",INVFEA_STATE varchar(1) NULL "
                    + ",INVFEA_DATCRT datetime " +
                    "NULL ,INVFEA_DATMOD datetime " +
                    "NULL ,INVFEA_TAG varchar(500) NULL ,PRIMARY KEY(GENENT_CODE,INVITM_CODE,INVFEA_CODE));");
            //**************************************************************************************
            // ---- EXCEPCIONES DE PRODUCTOS / CONTACTO Y
            // FAMILIA,SUBFAMILIA
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVR_MARG_CONEXC(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,SCHCT2_CODE VARCHAR(15) NOT NULL,SCHCT3_CODE VARCHAR(15) NOT NULL,SCHDCO_IDGRP VARCHAR(15) NOT NULL,SCHDCO_ID VARCHAR(15) NOT NULL,SCHDCO_IDSUB VARCHAR(15) NOT NULL,INVFAM_CODE VARCHAR(15) NOT NULL,INVSFA_CODE VARCHAR(15) NOT NULL,INVITM_CODE VARCHAR(50) NOT NULL,INVMCE_PMIN NUMERIC(9,2)  NULL,INVMCE_STATE VARCHAR(1)  NULL,INVMCE_MODIFIED datetime NULL, PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCT2_CODE,SCHCT3_CODE,SCHDCO_IDGRP,SCHDCO_ID,SCHDCO_IDSUB,INVFAM_CODE,INVSFA_CODE,INVITM_CODE));");
            //**************************************************************************************
            // ---- EXCEPCIONES DE IMPUESTOS COMPLEJOS / CONTACTO
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVR_TAX_CONEXC(GENENT_CODE VARCHAR(15) NOT NULL,GENSUB_CODE VARCHAR(15) NOT NULL,SCHCON_CODE VARCHAR(20) NOT NULL,INVTAX_CODE VARCHAR(15) NOT NULL,INVITM_CODE VARCHAR(50) NOT NULL,INVTCE_STATE VARCHAR(1)  NULL,INVTCE_DATMOD datetime NULL, PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,INVTAX_CODE,INVITM_CODE));");
            //******************************PROMOCION DE DISTRIBUCION
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVM_DPROM_ESC("
                            + "GENENT_CODE varchar(15) NOT NULL,INVHPR_ID int NOT NULL,INVDPR_LINE int NOT NULL,INVDPE_LINE int NOT NULL," +
                            "INVDPE_SINCE datetime NULL,INVDPE_UNTIL datetime NULL,INVFAM_CODE varchar(15) NULL,INVSFA_CODE varchar(15) NULL,INVDPE_STATE varchar(1) NULL," +
                            "INVDPE_BONQTY INT NULL,INVDPE_BONITM varchar(50) NULL,INVDPE_MODIFIED datetime " +
                            "NULL,PRIMARY KEY(GENENT_CODE,INVHPR_ID,INVDPR_LINE,INVDPE_LINE));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVM_DPROM_ESC_EX("
                            + "GENENT_CODE varchar(15) NOT NULL,INVHPR_CODE int NOT NULL,INVHPE_CODE int NOT NULL,INVDPE_LINE int NOT NULL," +
                            "INVDPE_PRICE numeric(17,6) NULL,INVDPE_PDSCT numeric(5,2) NULL,INVDPE_VDSCT numeric(17,2) NULL,INVDPE_QTYMN numeric(17,2) NULL," +
                            "INVDPE_QTYMX numeric(17,2) NULL,INVDPE_STATE varchar(1) NULL,INVDPE_STPRICE varchar(1) NULL,INVDPE_DATMOD datetime " +
                            "NULL,PRIMARY KEY(GENENT_CODE,INVHPR_CODE,INVHPE_CODE,INVDPE_LINE));");
            //************************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVM_DPROMOTION("
                            + "GENENT_CODE varchar(15) NOT NULL ,INVHPR_ID int NOT NULL ,INVDPR_LINE " +
                            "int NOT NULL ,INVDPR_STATE varchar(1) NULL ,INVDPR_PRIOR int NULL ," +
                            "INVDPR_SINCE datetime " + " NULL ,INVDPR_UNTIL datetime NULL " +
                            ",INVFAM_CODE varchar(15)  NULL ,INVSFA_CODE varchar(15)  NULL " +
                            ",SCHCT1_CODE varchar(15)  NULL ,SCHCT2_CODE varchar(15)  NULL " +
                            ",SCHCT3_CODE varchar(15)  NULL ,SCHCT4_CODE varchar(15)  NULL " +
                            ",SCHCT5_CODE varchar(15)  NULL ,SCHCT6_CODE varchar(15)  NULL " +
                            ",SCHCT7_CODE varchar(15)  NULL ,SCHDCO_IDGRP varchar(15)  NULL " +
                            ",SCHDCO_ID varchar(15)  NULL ,SCHDCO_IDSUB varchar(15)  NULL " +
                            ",INVITM_CODE varchar(50)  NULL ,INVDPR_PDSCT numeric(5,2) NULL " +
                            ",INVDPR_PDSCTMN numeric(5,2) NULL ,INVDPR_PDSCTMX numeric(5,2) NULL " +
                            ",INVDPR_PRICE numeric(17,6) NULL ,INVDPR_BONUS numeric(17,6) NULL " +
                            ",INVDPR_QTYMN numeric(17,2) NULL ,INVDPR_QTYMX numeric(17,2) NULL " +
                            ",INVDPR_VMIN numeric(17,2) NULL ,INVDPR_VMAX numeric(17,2) NULL " +
                            ",INVDPR_ORDER int NULL ,INVDPR_ITEM varchar(50) NULL " +
                            ",INVDPR_TYPE varchar(1) NULL ,INVDPR_MODIFIED datetime NULL " +
                            ",INVDPR_OBLIG varchar(1) NULL ,INVDPR_EXCLU varchar(1) NULL " +
                            ",INVDPR_STSCAL varchar(1) NULL ,INVDPR_GROUP varchar(15) NULL " +
                            ",INVDPR_HIDEPROM int NULL ,FACPAY_CODE varchar(50)  NULL " +
                            ",SCHCON_CODE varchar(20)  NULL ,INVCT1_CODE varchar(15)  NULL " +
                            ",INVCT2_CODE varchar(15)  NULL ,INVCT3_CODE varchar(15)  NULL " +
                            ",INVCT4_CODE varchar(15)  NULL "+
                            ",INVDPR_MON integer,INVDPR_TUE integer,INVDPR_WED integer,INVDPR_THU integer,INVDPR_FRI integer,INVDPR_SAT integer,INVDPR_SUN integer," +
                            "PRIMARY KEY(GENENT_CODE,INVHPR_ID,INVDPR_LINE));");

            //************************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVR_DIST_GROUP("
                            + "GENENT_CODE  varchar(15) NOT NULL,INVFAM_CODE   varchar(15) NOT " +
                            "NULL,INVSFA_CODE  varchar(15) NOT NULL,SCHDCO_IDGRP  varchar(15) NOT " +
                            "NULL,SCHDCO_ID  varchar(15) NOT NULL,SCHDCO_IDSUB  varchar(15) NOT " +
                            "NULL,SCHCT3_CODE  varchar(15) NOT NULL,INVDGR_STATE  varchar(15) , " +
                            " PRIMARY KEY(GENENT_CODE,INVFAM_CODE,INVSFA_CODE,SCHDCO_IDGRP," +
                            "SCHDCO_ID,SCHDCO_IDSUB,SCHCT3_CODE));");
            //************************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_PRCLST("
                    + "INVPRL_CODE varchar(15) NOT NULL ,"
                    + "INVPRL_NAME varchar(100) NULL ,"
                    + "INVPRL_STATE varchar(1) NULL ,"
                    + "INVPRL_DATCRT datetime NULL ,"
                    + "INVPRL_DATMOD datetime NULL ,"
                    + "INVPRL_TAG varchar(500) NULL ,"
                    + "PRIMARY KEY(INVPRL_CODE));");
            //************************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVM_ITMPRL("
                    + "GENENT_CODE varchar(15) NOT NULL ,"
                    + "INVITM_CODE varchar(50) NOT NULL ,"
                    + "INVPRL_CODE varchar(15) NOT NULL ,"
                    + "INVIPL_PRICE NUMERIC(17,6) NULL ,"
                    + "INVIPL_STATE varchar(1) NULL ,"
                    + "INVIPL_DATCRT datetime NULL ,"
                    + "INVIPL_DATMOD datetime NULL ,"
                    + "INVIPL_TAG varchar(500) NULL ,"
                    + "PRIMARY KEY(GENENT_CODE,INVITM_CODE,INVPRL_CODE));");
            //************************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVP_BLINDINV("
                    + "SECDEV_CODE varchar(50) NOT NULL,INVBLN_DATE varchar(255) NOT NULL,INVBLN_TIME integer NOT NULL,INVBLN_SKU varchar(255) NOT " +
                    "NULL,INVBLN_SERIE varchar(255) ,INVBLN_COUNT integer ,PRIMARY KEY(SECDEV_CODE,INVBLN_DATE,INVBLN_TIME));");



            // HWORDER
            // *************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS INVR_HWORDER(GENENT_CODE varchar(15) NOT NULL," +
                    "INVPRY_CODE varchar(15) NOT NULL,INVHWO_CODE varchar(15) NOT NULL,INVHRQ_CODE varchar(15) NULL,INVACT_CODE " +
                    "varchar(15) NULL,INVWAH_CODE varchar(15) NULL,INVWAH_ZONE varchar(15) NULL," +
                    "INVWAH_LOCAT varchar(15) " +
                    "NULL,INVHWO_DATSINCE datetime NULL," +
                    "INVHWO_DATUNTIL datetime NULL," +
                    "INVHWO_STATE varchar(1) NULL," +
                    "INVHWO_DATCRT date NULL," +
                    "INVHWO_DATMOD date NULL," +
                    "INVHWO_USRCRT varchar(80) NULL," +
                    "INVHWO_USRMOD varchar(80) NULL," +
                    "PRIMARY KEY(GENENT_CODE ,INVPRY_CODE,INVHWO_CODE));");

            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVP_HWORDER(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE " +
                            "varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,FACSEQ_SEQUENCY integer NOT NULL,INVPRY_CODE varchar(15) NOT NULL,INVHWO_CODE varchar(15) NOT NULL,INVHWO_TYPE varchar(1) NOT NULL,INVHWO_TYPEORDER varchar(1) NULL,INVHWO_TYPEDOC " +
                            "varchar(1) NULL,INVHRQ_CODE " +
                            "varchar(15) NULL,INVACT_CODE varchar(15) NULL,INVWAH_CODE varchar(15) NULL," +
                            "INVWAH_ZONE varchar(15) NULL,INVWAH_LOCAT varchar(15) NULL,INVHWO_DATE " +
                            "datetime NULL,INVHWO_ROLL int NULL,INVHWO_OBSERV varchar(255) " +
                            "NULL,INVHWO_DRIVER  varchar(255) NULL,INVHWO_CUT int NULL,INVHWO_NAIL " +
                            "int NULL,DISTRU_CODE varchar(15) NULL,DISTRU_CODE_M varchar(15) " +
                            "NULL,INVHWO_STATE varchar(1) NULL,INVHWO_DATEBURN datetime " +
                            "NULL,INVHWO_DATCRT date NULL,INVHWO_DATMOD date NULL,INVHWO_USRCRT " +
                            "varchar(80) NULL,INVHWO_USRMOD varchar(80) NULL,SECDEV_CODE varchar(50) " +
                            "NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_SEQUENCY,INVPRY_CODE,INVHWO_CODE,INVHWO_TYPE));");
            //**************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS INVP_DWORDER_TRUCK(GENENT_CODE varchar(15) NOT NULL," +
                            "GENSUB_CODE varchar(15) NOT NULL,SCHVIS_CODE varchar(15) NOT NULL," +
                            "FACSEQ_SEQUENCY integer,INVPRY_CODE varchar(15) NOT NULL," +
                            "INVHWO_CODE varchar(15) NOT NULL,INVHWO_TYPE varchar(1) NOT NULL," +
                            "DISTRU_CODE varchar(15) NOT NULL,INVDWO_STATE varchar(1) NULL," +
                            "INVDWO_DATCRT date NULL," +
                            "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE," +
                            "FACSEQ_SEQUENCY,INVPRY_CODE,INVHWO_CODE,INVHWO_TYPE,DISTRU_CODE));");

            // ************************************************************************************************
            // DESPACHOS /LOGISTICA
            // ************************************************************************************************
            // TRANSPORTADORA
            // *************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS DISM_TRANSPORT(GENENT_CODE varchar(15) NOT NULL,DISTRA_CODE varchar(15) NOT NULL,DISTRA_NAME varchar(100) NULL,DISTRA_STATE varchar(1) NULL,DISTRA_DATMOD datetime NULL,DISTRA_DATCRT datetime NULL,DISTRA_NIT varchar(100) NULL,DISTRA_STDRIVER int NULL,PRIMARY KEY(GENENT_CODE,DISTRA_CODE));");
            // CAMIONES
            // *************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS DISM_TRUCK(GENENT_CODE varchar(15) NOT NULL,DISTRU_CODE varchar(15) NOT NULL,DISTRU_NAME varchar(100) NULL,DISTRU_PLATE varchar(50) NULL,DISTRA_CODE varchar(50) NULL,DISTRU_STATE varchar(1) NULL,DISTRU_WEIGHT numeric(10, 2) NULL,DISTRU_NITOWNER varchar(15) NULL,DISTRU_NITOWNER2 varchar(15) NULL,DISTRU_PRODUCTION varchar(15) NULL,DISTRU_IDREF varchar(15) NULL, PRIMARY KEY(GENENT_CODE,DISTRU_CODE))");
            // TRANSPORTADORA/CIUDAD
            // *************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS DISR_TRANSCITY(GENENT_CODE varchar(15) NOT NULL,DISTRA_CODE varchar(15) NOT NULL,SCHDCO_CITY varchar(15) NOT NULL,DISTRC_STATE varchar(1) NULL,DISTRC_DATMOD datetime NULL,PRIMARY KEY(GENENT_CODE,DISTRA_CODE,SCHDCO_CITY));");
            // CHECK CAMION
            // *************************************************************************************
            execSql(
                    db,
                    "CREATE TABLE IF NOT EXISTS DISP_TRUCK_CHK(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) NOT NULL,DISTRU_CODE varchar(20) NOT NULL,DISCCK_DATE datetime NOT NULL,SCHVIS_CODE varchar(15) NOT NULL,DISCCK_VALUE INTEGER NOT NULL,DISCCK_OBS varchar(255) NULL,DISCCK_IMG BLOB NULL,DISCCK_STATE varchar(1) NULL,PRIMARY KEY(GENENT_CODE,GENSUB_CODE,DISTRU_CODE,DISCCK_DATE,SCHVIS_CODE))");


            // **************************************************************************************
            // CARTERA
            // **************************************************************************************
            //--- TIPO DE DEUDA
            // **************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "CXCM_TYPEDEBT(GENENT_CODE varchar(15) NOT NULL,CXCTYD_CODE varchar(15) NOT NULL,CXCTYD_NAME varchar(50) NULL,CXCTYD_NICK varchar(10) NULL,CXCTYD_STPAY varchar(1) NULL,CXCTYD_TYPE integer NULL,CXCTYD_STATE varchar(1) NULL,CXCTYD_DATMOD datetime  NULL, PRIMARY KEY(GENENT_CODE,CXCTYD_CODE))");
            // **************************************************************************************
            //--- DOCUMENTOS DE DEBITOS
            execSql(db,
                    "CREATE TABLE IF NOT EXISTS "
                            + "CXCP_DEBT("
                            + "GENENT_CODE varchar(15) NOT NULL,"
                            + "GENSUB_CODE varchar(15) NOT NULL,"
                            + "GENSUB_SERIE varchar(5) NOT NULL,"
                            + "FACPOS_CODE varchar(5) NOT NULL,"
                            + "CXCDEB_SEQUENCY varchar(30) NOT NULL,"
                            + "CXCTYD_CODE varchar(15) NOT NULL,"
                            + "SCHCON_CODE varchar(20) NOT NULL,"
                            + "SCHVIS_CODE varchar(15) NULL,"
                            + "CXCDEB_AMOUNT numeric(17, 2) NULL,"
                            + "CXCDEB_VALUE numeric(17, 2) NULL,"
                            + "CXCDEB_VALUEC numeric(17, 2) NULL,"
                            + "CXCDEB_DATE datetime null,"
                            + "CXCDEB_DATEVENC datetime null,"
                            + "CXCDEB_SUBTOTAL numeric(17, 2) NULL,"
                            + "CXCDEB_VTAX numeric(17, 2) NULL,"
                            + "CXCDEB_DAY integer NULL,"
                            + "CXCDEB_SHARE integer NULL,"
                            + "CXCDEB_RF_IDDOC varchar(20) NULL,"
                            + "CXCDEB_RF_TDOC varchar(20) NULL,"
                            + "CXCDEB_RF_NDOC numeric(20, 0) NULL,"
                            + "CXCDEB_ID_LEGAL varchar(250) NULL,"
                            + "CXCDEB_OBS varchar(250) NULL,"
                            + "CXCDEB_GRACE integer NULL,"
                            + "CXCDEB_STATRET varchar(1) NULL,"
                            + "CXCDEB_FILTER varchar(50) NULL,"
                            + "CXCDEB_STATE varchar(1) NULL,"
                            + "CXCDEB_DATMOD datetime  NULL,"
                            + " PRIMARY KEY(GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE," +
                            "CXCDEB_SEQUENCY,CXCTYD_CODE))");
            // **************************************************************************************
            //--- MIEMBROS DE LAS CUOTAS
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "CXCR_SHARE("
                    + "GENENT_CODE varchar(15) NOT NULL," + "GENSUB_CODE varchar(15) NOT NULL," +
                     "GENSUB_SERIE varchar(5) NOT NULL,"
                    + "FACPOS_CODE varchar(5) NOT NULL,"
                    + "CXCDEB_SEQUENCY varchar(30) NOT NULL,"
                    + "CXCTYD_CODE varchar(5) NOT NULL,"
                    + "CXCSHA_ID integer NOT NULL,"
                    + "CXCSHA_EXPIRE datetime null,"
                    + "CXCSHA_VALUE numeric(17, 2) NULL,"
                    + "CXCSHA_VSHARE numeric(17, 2) NULL,"
                    + "CXCSHA_BALANCE numeric(17, 2) NULL,"
                    + "CXCSHA_BALANCEC numeric(17, 2) NULL,"
                    + "CXCSHA_TAG1 varchar(255) NULL,"
                    + "CXCSHA_STATE varchar(1) NULL,"
                    + "CXCSHA_DATMOD datetime  NULL,"
                    + " PRIMARY KEY(GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE," +
                    "CXCDEB_SEQUENCY,CXCTYD_CODE,CXCSHA_ID))");
            // **************************************************************************************
            //--- BANCOS
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "CXCM_BANK("
                    + "CXCBAN_CODE \tvarchar(15) NOT NULL,"
                    + "CXCBAN_NAME \tvarchar(70) NULL,"
                    + "CXCBAN_DATMOD  datetime NULL,"
                    + "CXCBAN_STATE \tvarchar(1) NULL ,"
                    + "CXCBAN_FILTER \tvarchar(50) NULL ,"
                    + "CXCBAN_NICK \tvarchar(10) NULL,"
                    + " PRIMARY KEY(CXCBAN_CODE))");
            // **************************************************************************************
            //--- CUENTAS BANCARIAS
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "CXCM_ACCOUNT("
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "CXCBAN_CODE \tvarchar(15) NOT NULL,"
                    + "CXCACC_CODE \tvarchar(15) NOT NULL,"
                    + "CXCACC_NAME \tvarchar(70) NULL,"
                    + "CXCACC_DATMOD  datetime NULL,"
                    + "CXCACC_TYPE \tvarchar(1) NULL ,"
                    + "CXCACC_STATE \tvarchar(1) NULL ,"
                    + "CXCACC_FILTER \tvarchar(50) NULL ,"
                    + "CXCACC_NICK \tvarchar(10) NULL,"
                    + " PRIMARY KEY(GENENT_CODE,CXCBAN_CODE,CXCACC_CODE))");
            // **************************************************************************************
            //--- MODO DE PAGO
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " CXCM_MODEPAY("
                    + "GENENT_CODE varchar(15) NOT NULL,"
                    + "CXCPAY_CODE varchar(15) NOT NULL,"
                    + "CXCPAY_TPAY int null ,"
                    + "CXCPAY_NAME varchar(50) NULL,"
                    + "CXCPAY_DAY int NULL,"
                    + "CXCPAY_SHARE int NULL,"
                    + "CXCPAY_STATE varchar(1) NULL,"
                    + "CXCPAY_STSPEC varchar(1) NULL,"
                    + "CXCPAY_PDSCT numeric(5, 2) NULL,"
                    + "CXCPAY_DGRACE int NULL,"
                    + "CXCPAY_SPECI varchar(1) NULL,"
                    + "CXCPAY_IDREF varchar(15) NULL,"
                    + "CXCPAY_ORDER int NULL,"
                    + "CXCPAY_REFERENCE varchar(15) NULL,"
                    + "PRIMARY KEY(GENENT_CODE,CXCPAY_CODE));");
            // **************************************************************************************
            //---- ENCABESADO COBROS
            execSql(db, "CREATE TABLE IF NOT EXISTS"
                    + " CXCP_HCOLLECT("
                    + "GENENT_CODE varchar(15) NOT NULL ,"
                    + "GENSUB_CODE varchar(15) NOT NULL ,"
                    + "SCHCON_CODE varchar(20) NOT NULL ,"
                    + "SCHVIS_CODE varchar(15) NOT NULL ,"
                    + "FACSEQ_RECEIPT numeric(38,0) NOT NULL ,"
                    + "CXCHCO_TYPE varchar(1) NOT NULL ,"
                    + "CXCHCO_TPAY varchar(1)  NULL ,"
                    + "CXCHCO_AMOUNT numeric(17,2) NULL ,"
                    + "CXCHCO_NRECEIPT varchar(20) NULL ,"
                    + "CXCHCO_DATE datetime NULL ,"
                    + "CXCHCO_STATE varchar(1) NULL ,"
                    + "CXCHCO_STUP varchar(1) NULL ,"
                    + "CXCHCO_MODIFIED datetime NULL ,"
                    + "CXCHCO_SCRCRT varchar(1) NULL ,"
                    + "SCHTAH_SINCE datetime NULL ,"
                    + "SCHTAD_SINCE datetime NULL ,"
                    + "CXCHCO_WHOPAY varchar(50) NULL ,"
                    + "CXCHCO_ERRUP varchar(1000) NULL ,"
                    + "CXCHCO_OBS varchar(255) NULL ,"
                    + "CXCHCO_STSYNC varchar(1) NULL ,"
                    + "CXCHCO_VER varchar(8) NULL ,"
                    + "CXCHCO_COUNTDCOL int NULL ,"
                    + "CXCHCO_COUNTDOCC int NULL ,"
                    + "FACSEQ_CASHC int NULL ,"
                    + "CXCDEB_FILTER varchar(50) NULL ,"
                    + "CXCHCO_SIGN TEXT NULL ,"
                    + "CXCHCO_ADDMAIL varchar(250) NULL ,"
                    + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHVIS_CODE," +
                    "FACSEQ_RECEIPT,CXCHCO_TYPE));");
            // **************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS"
                    + " CXCP_DOCCOLLE("
                    + "GENENT_CODE varchar(15) NOT NULL ,"
                    + "GENSUB_CODE varchar(15) NOT NULL ,"
                    + "SCHVIS_CODE varchar(15) NOT NULL ,"
                    + "FACSEQ_RECEIPT numeric(38,0) NOT NULL ,"
                    + "CXCHCO_TYPE varchar(1) NOT NULL ,"
                    + "CXCDEB_SEQUENCY varchar(20) NOT NULL ,"
                    + "CXCSHA_ID numeric(38,0) NOT NULL ,"
                    + "CXCDOC_LINE numeric(38,0) NOT NULL ,"
                    + "SCHCON_CODE varchar(20) NOT NULL ,"
                    + "CXCTYD_CODE varchar(15) NOT NULL ,"
                    + "CXCDOC_VALUE numeric(17,2) NULL ,"
                    + "CXCDOC_AMOUNT numeric(17,2) NULL ,"
                    + "CXCDOC_DATE datetime NULL ,"
                    + "CXCDOC_STATE varchar(1) NULL ,"
                    + "CXCDOC_MODIFIED datetime NULL ,"
                    + "GENSUB_SERIE varchar(5) NOT NULL ,"
                    + "FACPOS_CODE varchar(5) NOT NULL ,"
                    + "CXCTYD_TYPE numeric(38,0) NOT NULL ,"
                    + "CXCDEB_ID_SUBENT varchar(15) NULL ,"
                    + "CXCDEB_FILTER varchar(50) NULL ,"
                    + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE," +
                    "FACSEQ_RECEIPT,CXCHCO_TYPE,CXCDOC_LINE));");
            // **************************************************************************************
            //---- DETALLE COBROS
            execSql(db,
                    "CREATE TABLE IF NOT EXISTS"
                            + " CXCP_DCOLLECT("
                            + "GENENT_CODE varchar(15) NOT NULL ,"
                            + "GENSUB_CODE varchar(15) NOT NULL ,"
                            + "SCHVIS_CODE varchar(15) NOT NULL ,"
                            + "FACSEQ_RECEIPT numeric(38,0) NOT NULL ,"
                            + "CXCHCO_TYPE varchar(1) NOT NULL ,"
                            + "CXCPAY_CODE varchar(5) NOT NULL ,"
                            + "CXCDCO_LINE numeric(38,0) NOT NULL ,"
                            + "CXCDCO_DATE datetime NULL ,"
                            + "CXCDCO_AMOUNT numeric(17,6) NULL ,"
                            + "CXCDCO_NDOC varchar(20) NULL ,"
                            + "CXCDCO_IDREF varchar(255) NULL ,"
                            + "CXCPAY_TPAY numeric(38,0) NULL ,"
                            + "CXCBAN_CODE varchar(15) NULL ,"
                            + "CXCACC_CODE varchar(50) NULL ,"
                            + "CXCRET_PERCENT numeric(5,2) NULL ,"
                            + "CXCRET_CODE varchar(10) NULL ,"
                            + "CXCDCO_DOCRET varchar(15) NULL ,"
                            + "CXCDCO_BASE numeric(17,6) NULL ,"
                            + "CXCDCO_IDPAYER varchar(15) NULL ,"
                            + "CXCDCO_NAMEPAY varchar(70) NULL ,"
                            + "CXCDCO_NSHARE numeric(38,0) NULL ,"
                            + "CXCDCO_NAUTH varchar(15) NULL ,"
                            + "CXCDCO_SERIE varchar(6) NULL ,"
                            + "CXCDCO_DEXPDOC datetime NULL ,"
                            + "CXCDCO_STATE varchar(1) NULL ,"
                            + "CXCDCO_DATMOD datetime NULL ,"
                            + "CXCDCO_MODIFIED datetime NULL ,"
                            + "CXCDCO_STDEPOS varchar(1) NULL ,"
                            + "CXCDCO_STCASHC varchar(1) NULL ,"
                            + "SCHCON_CODE varchar(15) NULL ,"
                            + "CXCDEB_FILTER varchar(50) NULL ,"
                            + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,SCHVIS_CODE," +
                            "FACSEQ_RECEIPT,CXCHCO_TYPE,CXCPAY_CODE,CXCDCO_LINE));");
            // **************************************************************************************

            //---- CREDITOS
            // **************************************************************************************
            execSql(db,
                    "CREATE TABLE IF NOT EXISTS"
                            + " CXCR_DPAY("
                            + "GENENT_CODE varchar(15) NOT NULL,"
                            + "GENSUB_CODE varchar(15) NOT NULL,"
                            + "CXCRED_ID int NOT NULL,"

                            + "GENSUB_SERIE varchar(5) NOT NULL,"
                            + "FACPOS_CODE varchar(5) NOT NULL,"
                            + "CXCDEB_SEQUENCY int NOT NULL,"
                            + "CXCTYD_CODE varchar(15) NOT NULL,"
                            + "CXCPAY_CODE varchar(5) NOT NULL,"
                            + "CXCRED_LINE int NOT NULL,"

                            + "SCHVIS_CODE varchar(15) NOT NULL,"
                            + "CXCSHA_ID int  NULL,"
                            + "CXCRED_DREG datetime NULL,"
                            + "CXCRED_DDOC datetime NULL,"

                            + "CXCTYD_TYPE int NOT NULL,"

                            + "CXCRED_AMOUNT numeric(17, 2) NULL,"
                            + "CXCRED_NDOC varchar(20) NULL,"
                            + "CXCBAN_CODE varchar(15) NULL,"
                            + "CXCACC_CODE varchar(50) NULL,"
                            + "CXCRED_OBS varchar(255) NULL,"
                            + "CXCRED_STATE varchar(1) NULL,"

                            + "CXCRED_MODIFIED datetime NULL,"
                            + "CXCPAY_DATCRT datetime NULL,"
                            + "CXCPAY_DATMOD datetime NULL,"
                            + "PRIMARY KEY(GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE," +
                            "CXCPAY_CODE,CXCRED_LINE))");


            // **************************************************************************************
            // BI
            // **************************************************************************************

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SURR_RESPONSE(SURRES_CODE int NOT " +
                    "NULL,SURRES_HEADING varchar(255) NULL,SURRES_TYPE int NULL," +
                    "SURRES_STRING varchar(255) NULL,SURRES_INT int NULL,SURRES_DOUBLE numeric(17, " +
                    "2) NULL,SURRES_DATETIME datetime NULL,SURRES_IMAGE " +
                    "varchar(255) NULL,SURRES_STATE varchar(1) NULL," +
                    "SURRES_MODIFIED datetime NULL,SURRES_MILEN numeric(17, " +
                    "5) NULL,SURRES_MALEN numeric(17, " +
                    "5) NULL,SURRES_LENOBL varchar(1) NULL,SURRES_SCR text " +
                    "NULL,SURRES_SCRWRN varchar(1) NULL,SURRES_IDREF varchar(20) NULL, PRIMARY KEY(SURRES_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SURR_RESPONSE_HEAD(SURRCT_CODE int " +
                    "NOT NULL,SURRCT_NAME varchar(255) NULL,SURRCT_STATE " +
                    "varchar(1) NULL,SURRCT_MODIFIED datetime NULL, PRIMARY " +
                    "KEY(SURRCT_CODE))");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SURR_RESPONSE_DET(SURRCT_CODE int NOT " +
                    "NULL,SURRES_CODE int NOT NULL,SURRDT_ORDER int NULL," +
                    "SURRDT_STATE varchar(1) NULL,SURRDT_MODIFIED datetime " +
                    "NULL, PRIMARY KEY(SURRCT_CODE,SURRES_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SURR_QUESTION(SURQUE_CODE int NOT NULL,SURQUE_HEADING " +
                    "varchar(255) NULL,SURQUE_TYPE int NULL,SURQUE_STATE " +
                    "varchar(1) NULL,SURQUE_MODIFIED datetime" +
                    " NULL, PRIMARY KEY(SURQUE_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SURM_CATALOG(SURCAT_CODE int NOT NULL,SURCAT_HEADING " +
                    "varchar(255) NULL,SURCAT_SUBHEADING varchar(255) NULL," +
                    "SURCAT_STATE varchar(1) NULL,"
                    + "SURCAT_DATEINI datetime NULL," + "SURCAT_DATEFIN" +
                    " datetime NULL," + "SURCAT_MAX int NOT NULL," +
                    "SURCAT_FULL varchar(1) NULL,SURCAT_MOD int " +
                    "NULL,SURCAT_MODIFIED datetime NULL,SURCAT_RES int " +
                    "NULL,SURCAT_LOAD int NULL, PRIMARY KEY(SURCAT_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SURR_CAT_QUESTION(SURCAT_CODE int NOT NULL,SURQUE_CODE " +
                    "int NOT NULL,SURRCT_CODE int NOT " +
                    "NULL,SURCDE_ORDER int NULL,SURCDE_MODIFIED datetime " +
                    "NULL,SURCDE_STATE varchar(1) NULL, PRIMARY " +
                    "KEY(SURCAT_CODE,SURQUE_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " SURP_RESULT_HEAD(GENENT_CODE varchar(15) NOT " +
                    "NULL,GENSUB_CODE varchar(15) " +
                    "NOT NULL,SURRSH_DATE datetime NOT NULL," +
                    "SCHCON_CODE varchar(20) NOT NULL,SURCAT_CODE int NOT " +
                    "NULL,SURRSH_TYPE varchar(1) NOT NULL," +
                    "SCHVIS_CODE varchar(15) NOT NULL,SURRSH_STATE " +
                    "varchar(1) NOT NULL,SURRSH_OBSERV varchar(70) " +
                    "NULL,SURRSH_MODIFIED datetime NULL,SURRSH_VER varchar(8) NULL, PRIMARY " +
                    "KEY(GENENT_CODE,GENSUB_CODE,SURRSH_DATE,SURRSH_TYPE," +
                    "SCHCON_CODE,SURCAT_CODE))");
            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + "SURP_RESULT(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE " +
                    "varchar(15) NOT NULL," +
                    "SURRSH_DATE datetime NOT NULL," +
                    "SCHCON_CODE varchar(20) NOT NULL,SURCAT_CODE int NOT " +
                    "NULL,SURQUE_CODE int NOT NULL" + "," +
                    "SURRES_CODE int NOT NULL," + "SURRSH_TYPE " +
                    "varchar(1) NOT NULL,SURQUE_TYPE int NOT " +
                    "NULL,SURRSL_OBSERV varchar(255) " +
                    "NULL,SURRSL_IMG image NULL," + "SURRSL_STATE " +
                    "varchar(1) NOT NULL,SURRSL_MODIFIED datetime " +
                    "NULL,SURRSL_ADD varchar(255) NULL," + "SCHVIS_CODE varchar(15) NULL, " +
                    "PRIMARY " + "KEY(GENENT_CODE,GENSUB_CODE,SURRSH_DATE,SURRSH_TYPE," +
                    "SCHCON_CODE,SURCAT_CODE,SURQUE_CODE,SURRES_CODE))");

            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " GEN_RESPONSE_EX(SESSION_ID varchar(255) NULL,SESSION_MESG BLOB NULL)");


            //**************************************************************************************
            execSql(db, "CREATE TABLE IF NOT EXISTS "
                    + " MSGP_NOTIFY(GENENT_CODE varchar(15) NOT NULL,GENSUB_CODE varchar(15) " +
                    "NULL,SCHVIS_CODE varchar(15) NULL,MSGNOT_DATE datetime NULL,MSGNOT_SUBJECT " +
                    "varchar(255) NULL,MSGNOT_MESSAGE TEXT NULL,MSGNOT_DATMOD datetime NULL,MSGNOT_STATE varchar(15) NULL, PRIMARY KEY (GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,MSGNOT_DATE));");

        }
        catch (Exception e) { }
    }
}
