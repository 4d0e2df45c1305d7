/*
 * Saves the current order when a dialog button is pressed. It first bumps the stored document
 * sequence, then writes one header row and one row per item in a single transaction, and finally
 * clears the working item table and reloads the screen.
 * facp_sales_tab_detail_activity.isChangeMode picks the layout: FACP_HCHANGE/FACP_DCHANGE in
 * change mode, otherwise FACP_HSALES/FACP_DSALES plus per-item account and sequence updates.
 * saveHeader and saveItem only use the database they are given, so the transaction belongs to
 * onClick. All order state travels through the activity's saleHeader, saleKey and items.
 */
package app.listeners;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.FACP_SALESActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.core.DeviceUtils;

public final class OrderSaveListener implements android.content.DialogInterface.OnClickListener {

    /**
     * Supplies header data, the item list and the order key; onClick changes saleHeader and items
     * on it directly.
     */
    public final facp_sales_tab_detail_activity activity;

    public OrderSaveListener(facp_sales_tab_detail_activity activity) {
        this.activity = activity;
    }

    /**
     * Inserts one detail row from the item plus shared header fields. It returns true only when
     * insertOrThrow yields a row id of zero or more; any exception, including a constraint
     * failure, is printed and gives false.
     */
    public final boolean saveItem(app.sales.TruckOrderDetail detail, android.database.sqlite.SQLiteDatabase db) {
        // Change mode writes fewer amount columns and none of the warehouse, batch, dispatch or
        // return columns.
        if (facp_sales_tab_detail_activity.isChangeMode(activity)) {
            app.sales.TruckOrderParcel parcel = activity.saleHeader;
            boolean success = false;
            try {
                android.content.ContentValues cv = new android.content.ContentValues();
                cv.put("GENENT_CODE", detail.orderCode);
                cv.put("GENSUB_CODE", parcel.gensubCode);
                cv.put("SCHVIS_CODE", parcel.schvisCode);
                cv.put("FACSEQ_SEQUENCY", parcel.sequence);
                cv.put("FACHCH_TYPE", parcel.state);
                cv.put("INVITM_CODE", detail.dispatchCode);
                cv.put("FACDCH_ORDER", detail.weightKg);
                cv.put("FACDCH_PRICE", detail.volumeM3);
                cv.put("FACDCH_COST", detail.lengthM);
                cv.put("FACDCH_PMARGMN", detail.widthM);
                cv.put("FACDCH_PTAX", detail.discount);
                cv.put("FACDCH_VTAX", detail.tax);
                cv.put("FACDCH_VDSCT", detail.freight);
                cv.put("FACDCH_TOTAL", detail.insurance);
                cv.put("FACDCH_PDSCT", detail.storage);
                cv.put("INVHPR_CODE", detail.truckCategory);
                // Every detail row is stored with state A and a getIsoDateTimeUtc stamp, while the
                // header's sealNumber uses getIsoDateTime.
                cv.put("FACDCH_STATE", "A");
                // parcel.remark is set to the device id by saveHeader, which onClick calls before
                // any item, so every item carries the same SECDEV_CODE as its header.
                cv.put("SECDEV_CODE", parcel.remark);
                cv.put("FACDCH_DATMOD", DeviceUtils.getIsoDateTimeUtc());
                long result = db.insertOrThrow("FACP_DCHANGE", null, cv);
                success = (result >= 0L);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return success;
        }

        app.sales.TruckOrderParcel parcel = activity.saleHeader;
        boolean success = false;
        try {
            android.content.ContentValues cv = new android.content.ContentValues();
            cv.put("GENENT_CODE", detail.orderCode);
            cv.put("GENSUB_CODE", parcel.gensubCode);
            cv.put("SCHVIS_CODE", parcel.schvisCode);
            cv.put("FACSEQ_SEQUENCY", parcel.sequence);
            cv.put("FACHSA_TYPE", parcel.state);
            cv.put("INVITM_CODE", detail.dispatchCode);
            cv.put("FACDSA_ORDER", detail.weightKg);
            cv.put("FACDSA_PRICE", detail.volumeM3);
            cv.put("FACDSA_COST", detail.lengthM);
            cv.put("FACDSA_PMARGMN", detail.widthM);
            cv.put("FACDSA_VMARGIN", detail.price);
            cv.put("FACDSA_PMARGIN", detail.costAmount);
            cv.put("FACDSA_PTAX", detail.discount);
            cv.put("FACDSA_VTAX", detail.tax);
            cv.put("FACDSA_VDSCT", detail.freight);
            cv.put("FACDSA_TOTAL", detail.insurance);
            cv.put("FACDSA_BONUS", detail.handling);
            cv.put("FACDSA_PDSCT", detail.storage);
            // A null or empty vehiclePlate falls back to the header's distruCode; with a blank
            // plate and distruCode W1, the row stores W1.
            if (detail.vehiclePlate == null || detail.vehiclePlate.length() == 0) {
                cv.put("INVWAH_CODE", parcel.distruCode);
            } else {
                cv.put("INVWAH_CODE", detail.vehiclePlate);
            }
            // A null or empty clientName is stored as an empty string, never as SQL NULL.
            if (detail.clientName == null || detail.clientName.length() == 0) {
                cv.put("INVBAT_CODE", "");
            } else {
                cv.put("INVBAT_CODE", detail.clientName);
            }
            cv.put("INVHPR_CODE", detail.truckCategory);
            cv.put("FACDSA_STATE", "A");
            cv.put("FACDSA_DISPFULL", detail.remark);
            cv.put("FACDSA_STTRANSF", detail.vehicleCode);
            cv.put("SECDEV_CODE", parcel.remark);
            cv.put("FACDSA_VER", parcel.address);
            cv.put("FACDSA_DATMOD", DeviceUtils.getIsoDateTimeUtc());
            cv.put("FACDSA_VRETITM", detail.subtotal);
            cv.put("FACDSA_VRETGEN", detail.netAmount);
            long result = db.insertOrThrow("FACP_DSALES", null, cv);
            success = (result >= 0L);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Before inserting, sets itemCount to the current item list size, sealNumber to the local time
     * and remark to the device id. These values stay on saleHeader even if the insert fails.
     */
    public final boolean saveHeader(android.database.sqlite.SQLiteDatabase db) {
        if (facp_sales_tab_detail_activity.isChangeMode(activity)) {
            activity.saleHeader.itemCount = activity.items.size();
            activity.saleHeader.sealNumber = DeviceUtils.getIsoDateTime();
            activity.saleHeader.remark = DeviceUtils.getAndroidId(activity);

            app.sales.TruckOrderParcel parcel = activity.saleHeader;
            boolean success = false;
            try {
                android.content.ContentValues cv = new android.content.ContentValues();
                cv.put("GENENT_CODE", parcel.genentCode);
                cv.put("GENSUB_CODE", parcel.gensubCode);
                cv.put("SCHVIS_CODE", parcel.schvisCode);
                cv.put("FACSEQ_SEQUENCY", parcel.sequence);
                cv.put("FACHCH_TYPE", parcel.state);
                cv.put("SCHCON_CODE", parcel.priceCode);
                cv.put("FACPAY_CODE", parcel.payModeCode);
                cv.put("CXCPAY_CODE", parcel.priceName);
                cv.put("FACHCH_DATE", parcel.plateNumber);
                cv.put("FACHCH_SUBTOTAL", parcel.width);
                // Only these two amounts are passed through round2; the other amounts are stored
                // as held.
                cv.put("FACHCH_VDSCT", DeviceUtils.round2(parcel.height));
                cv.put("FACHCH_VTAX", DeviceUtils.round2(parcel.depth));
                cv.put("FACHCH_TOTAL", parcel.weight);
                cv.put("FACHCH_PDSCT", parcel.pDsct);
                cv.put("FACHCH_STATE", "A");
                cv.put("FACHCH_ORDERBY", parcel.orderBy);
                cv.put("FACHCH_BUYNUM", parcel.routeName);
                cv.put("FACTDI_CODE", parcel.originCode);
                cv.put("FACADD_CODE", parcel.destinationCode);
                cv.put("FACHCH_OBS", parcel.observation);
                cv.put("FACHCH_EXPIRE", parcel.contactPhone);
                cv.put("FACHCH_VER", parcel.address);
                cv.put("SCHTAH_SINCE", parcel.reference);
                cv.put("SCHTAD_SINCE", parcel.comment);
                cv.put("FACHCH_COUNT", parcel.itemCount);
                cv.put("INVWAH_CODE", parcel.distruCode);
                cv.put("DISTRA_CODE", parcel.carrierCode);
                cv.put("FACHCH_VER", parcel.address);
                cv.put("SECDEV_CODE", parcel.remark);
                cv.put("FACHCH_DATMOD", DeviceUtils.getIsoDateTimeUtc());
                long result = db.insertOrThrow("FACP_HCHANGE", null, cv);
                success = (result >= 0L);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return success;
        }

        activity.saleHeader.itemCount = activity.items.size();
        activity.saleHeader.sealNumber = DeviceUtils.getIsoDateTime();
        activity.saleHeader.remark = DeviceUtils.getAndroidId(activity);

        app.sales.TruckOrderParcel parcel = activity.saleHeader;
        boolean success = false;
        try {
            android.content.ContentValues cv = new android.content.ContentValues();
            cv.put("GENENT_CODE", parcel.genentCode);
            cv.put("GENSUB_CODE", parcel.gensubCode);
            cv.put("SCHVIS_CODE", parcel.schvisCode);
            cv.put("FACSEQ_SEQUENCY", parcel.sequence);
            cv.put("FACHSA_TYPE", parcel.state);
            cv.put("SCHCON_CODE", parcel.priceCode);
            cv.put("FACPAY_CODE", parcel.payModeCode);
            cv.put("CXCPAY_CODE", parcel.priceName);
            cv.put("FACHSA_DATE", parcel.plateNumber);
            cv.put("FACHSA_SUBTOTAL", parcel.width);
            cv.put("FACHSA_VDSCT", DeviceUtils.round2(parcel.height));
            cv.put("FACHSA_VTAX", DeviceUtils.round2(parcel.depth));
            cv.put("FACHSA_TOTAL", parcel.weight);
            cv.put("FACHSA_VRETITM", parcel.volume);
            cv.put("FACHSA_VRETGEN", parcel.maxLoad);
            cv.put("FACHSA_BONUS", parcel.loadCapacity);
            cv.put("FACHSA_PDSCT", parcel.pDsct);
            cv.put("FACHSA_STATE", "A");
            cv.put("FACHSA_ORDERBY", parcel.orderBy);
            cv.put("FACHSA_BUYNUM", parcel.routeName);
            cv.put("FACTDI_CODE", parcel.originCode);
            cv.put("FACPOS_CODE", parcel.cityCode);
            cv.put("FACSAM_CODE", parcel.salesmanCode);
            cv.put("FACADD_CODE", parcel.destinationCode);
            cv.put("GENSUB_IDREF", parcel.documentNumber);
            cv.put("FACHSA_DISPFULL", parcel.statusText);
            cv.put("FACHSA_OBS", parcel.observation);
            cv.put("GENSUB_IDREF", parcel.documentNumber);
            cv.put("FACHSA_SPECIAL", parcel.special);
            cv.put("FACHSA_EXPIRE", parcel.contactPhone);
            cv.put("SCHTAH_SINCE", parcel.reference);
            cv.put("SCHTAD_SINCE", parcel.comment);
            cv.put("FACHSA_COUNT", parcel.itemCount);
            cv.put("FACHSA_IDPICK", parcel.vehicleCode);
            cv.put("FACHSA_NAMPICK", parcel.vehicleName);
            cv.put("FACHSA_OBSPICK", parcel.transportCode);
            cv.put("INVWAH_CODE", parcel.distruCode);
            cv.put("DISTRA_CODE", parcel.carrierCode);
            cv.put("FACHSA_STANDBY", parcel.invoiceNumber);
            cv.put("FACHSA_VER", parcel.address);
            cv.put("SECDEV_CODE", parcel.remark);
            cv.put("FACHSA_DATMOD", DeviceUtils.getIsoDateTimeUtc());
            cv.put("GENCUR_CODE", parcel.lotNumber);
            cv.put("GENCCO_CODETO", parcel.batchNumber);
            cv.put("GENCCO_VALUE", parcel.totalAmount);
            // Sales mode writes extra header columns for returns, bonus, picking, salesman,
            // currency and invoice that the change layout lacks.
            long result = db.insertOrThrow("FACP_HSALES", null, cv);
            success = (result >= 0L);
        } catch (Exception e) {
            // Only this branch writes SqlQueries.lastError, which onClick appends to its
            // header-failure toast.
            app.sales2.SqlQueries.lastError = e.getMessage();
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // Checks saleHeader.itemCount, not items.size(); a count of zero or less stops before any
        // database work.
        if (activity.saleHeader.itemCount <= 0) {
            DeviceUtils.showAlert(activity, "No ha cargado items en el pedido", "Error");
            return;
        }

        boolean seqUpdated = false;
        // A separate helper and writable connection are used only for the sequence update and
        // closed before the save starts.
        app.database.AuroraDbHelper dbHelper = new app.database.AuroraDbHelper(activity);
        android.database.sqlite.SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            app.sales.ClientRecord record = new app.sales.ClientRecord();
            // The stored sequence becomes the current one plus one: with sequence 41, 42 is
            // stored, while the header and items below are still written with 41.
            record.amount = activity.saleHeader.sequence + 1;
            record.state = "A";
            record.genentCode = activity.saleKey.entityCode;
            record.gensubCode = activity.saleKey.subentCode;
            record.schvisCode = activity.saleKey.debtId;
            record.date = "OR";
            record.code = "A";
            // A false result or an exception leaves seqUpdated false; the database is closed on
            // both paths.
            seqUpdated = app.contacts.ContactQueries.updateClientRecord(record, db);
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            Exception ex = e;
            DeviceUtils.showAlert(activity, "Error al Actualizar Secuencial: ",
                    ex.getMessage());
            ex.printStackTrace();
            db.close();
            dbHelper.close();
        }

        // The sequence update was committed on its own connection, so it remains even if the
        // transaction below rolls back.
        if (!seqUpdated) {
            DeviceUtils.showAlert(activity, "Secuencia no ha podido ser actualizada", "Mensaje");
            return;
        }

        boolean saved = false;
        app.database.AuroraDbHelper saveHelper = new app.database.AuroraDbHelper(activity);
        android.database.sqlite.SQLiteDatabase saveDb = saveHelper.getWritableDatabase();
        try {
            // Header, items, per-item updates and the item delete all share this transaction,
            // which commits only if saved is still true.
            saveDb.beginTransaction();
            if (!saveHeader(saveDb)) {
                DeviceUtils.showToast(activity, "Error al graba cabecera de transaccion: " + app.sales2.SqlQueries.lastError);
                saved = false;
            } else {
                saved = true;
                // The loop stops at the first item whose save or check fails, leaving saved false.
                for (int i = 0; i < activity.items.size() && saved; i = i + 1) {
                    saved = saveItem(activity.items.get(i), saveDb);
                    // Outside change mode, each saved item must also pass validateAccount and both
                    // updateSequence calls; any false result ends the loop.
                    if (saved && !facp_sales_tab_detail_activity.isChangeMode(activity)) {
                        saved = app.sales.AccountValidator.validateAccount(
                                activity.items.get(i).orderCode, activity.items.get(i).subCode,
                                activity.items.get(i).scheduleCode, activity.saleHeader.sequence, saveDb);
                        if (saved && app.sales.PromoItemDao
                                .updateSequence(activity.items.get(i).orderCode,
                                        activity.items.get(i).subCode, activity.items.get(i).scheduleCode,
                                        activity.saleHeader.sequence, saveDb)) {
                            saved = true;
                        } else {
                            saved = false;
                        }
                        if (saved && app.sales.WarehouseSaleDao
                                .updateSequence(activity.items.get(i).orderCode,
                                        activity.items.get(i).subCode, activity.items.get(i).scheduleCode,
                                        activity.saleHeader.sequence, saveDb)) {
                            saved = true;
                        } else {
                            saved = false;
                        }
                        // Exceptions from SalesSeriesDao are swallowed, and its outcome never
                        // affects saved.
                        try {
                            app.sales.SalesSeriesDao.updateSequence(
                                    activity.items.get(i).orderCode,
                                    activity.items.get(i).subCode,
                                    activity.saleHeader.schvisCode,
                                    activity.saleHeader.sequence,
                                    saveDb);
                        } catch (Exception seqEx) {
                            // ignore
                        }
                    }
                }
                // These resets are made in memory before the commit, so if deleteItems throws and
                // the transaction rolls back, the header fields and item list stay cleared.
                if (saved) {
                    activity.saleHeader.itemCount = 0;
                    activity.saleHeader.width = 0.0;
                    activity.saleHeader.depth = 0.0;
                    activity.saleHeader.height = 0.0;
                    activity.saleHeader.weight = 0.0;
                    activity.items.clear();
                    app.sales.TruckOrderParcel hdr = activity.saleHeader;
                    app.sales.ItemSalesDb.deleteItems(hdr.genentCode, hdr.gensubCode, hdr.priceCode, saveDb);
                }
            }
            if (saved) {
                saveDb.setTransactionSuccessful();
            }
            // Without setTransactionSuccessful, endTransaction rolls back every insert and update
            // made above.
            saveDb.endTransaction();
            saveDb.close();
            saveHelper.close();
        } catch (Exception e) {
            saved = false;
            // The exception may come before or after endTransaction, so the transaction is ended
            // only if it is still open.
            if (saveDb.inTransaction()) {
                saveDb.endTransaction();
            }
            saveDb.close();
            saveHelper.close();
            e.printStackTrace();
            DeviceUtils.showToast(activity, "Excepcion en evento guardar: " + e);
        }

        // The reload runs on a third connection, after the save has committed.
        if (saved) {
            // Reload the sales screen after successful save
            final String entityCode = activity.saleKey.entityCode;
            final String visitCode = activity.saleKey.visitCode;
            app.database.AuroraDbHelper reloadHelper = new app.database.AuroraDbHelper(activity);
            android.database.sqlite.SQLiteDatabase reloadDb = reloadHelper.getWritableDatabase();
            boolean cleared;
            int deleted = -1;
            try {
                // delete returns the number of rows removed, so removing zero rows still counts as
                // cleared; deleted stays -1 only when the call throws.
                deleted = reloadDb.delete("FACP_ITEMS", " GENENT_CODE = ? AND SCHCON_CODE = ? ",
                        new String[]{String.valueOf(entityCode), String.valueOf(visitCode)});
                reloadDb.close();
                reloadHelper.close();
            } catch (Exception delEx) {
                // On failure, closing is left to UtilHelper.closeResources and deleted stays -1.
                UtilHelper.closeResources(delEx, reloadDb, reloadHelper);
            }
            cleared = (deleted >= 0);
            if (cleared) {
                activity.saleHeader.observation = "";
                activity.saleHeader.height = 0.0;
                activity.saleHeader.depth = 0.0;
                activity.saleHeader.width = 0.0;
                activity.saleHeader.weight = 0.0;
                activity.saleHeader.itemCount = 0;
                // After the reload, the parent is cast to FACP_SALESActivity to assign the next
                // sequence and reset the items tab title to 0; any other parent type throws
                // ClassCastException.
                activity.reloadSales(true);
                ((FACP_SALESActivity) activity.getParent()).assignNextSequence();
                ((FACP_SALESActivity) activity.getParent()).updateItemsTabTitle(0);
            } else {
                DeviceUtils.showAlert(activity, "No se pudo cargar la pantalla de pedido", "Error");
            }
            // The success dialog is shown even when clearing failed. It cannot be dismissed
            // without pressing OK, which is handled by DialogClickHandler2 with code 5.
            android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(activity);
            dlg.setMessage(R.string.successText);
            dlg.setTitle(R.string.app_name);
            dlg.setIcon(android.R.drawable.ic_dialog_alert);
            dlg.setCancelable(false);
            dlg.setPositiveButton(activity.getString(R.string.okText),
                    new DialogClickHandler2(this, 5));
            dlg.show();
        } else {
            // Reached for every save failure, including a header failure that has already shown
            // its own toast.
            DeviceUtils.showAlert(activity, "No ha Guardado Correctamente el pedido", "Error");
        }
    }
}
