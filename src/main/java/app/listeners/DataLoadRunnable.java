/*
 * Runs one of two background-started loads chosen by kind, each ending in UI changes to its host
 * activity. Kind 0 serves the main menu. It holds the screen orientation, reloads agent data from
 * the server when a network is present, counts pending tasks, releases the orientation, hides the
 * progress bar, and offers a review dialog when tasks are pending. Any other kind fills
 * INVR_ITEM_INFOActivity. It opens one readable database, builds a SectionAdapter whose sections
 * each come from their own query, closes the database and shows the result in a new ListView. Both
 * paths touch views and dialogs, so run must execute on the UI thread.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.INVR_ITEM_INFOActivity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.sales.InventoryStockDao;
import app.sales.ItemQuery;
import app.sales.StockLocationQuery;
import app.sales.TransitCounter;
import app.sales.FeatureQueries;
import app.sales.ApplicationQueries;
import app.sales.BatchDao;
import app.sales.RelatedItemDao;
import app.sales.PriceQueries;
import app.sales.ContactDao;
import app.ui.SectionAdapter;
import app.ui.ItemAdapter;
import app.ui.TaxAdapter;
import app.ui.TransitStockAdapter;
import app.ui.FeatureAdapter;
import app.ui.ApplicationListAdapter;
import app.ui.BatchAdapter;
import app.ui.SubItemAdapter;
import app.ui.InvSubItemAdapter;
import app.ui.PriceListAdapter;

public final class DataLoadRunnable
        implements Runnable {
    /**
     * 0 selects the main-menu notification load; every other value selects the item-info build.
     */
    public final int kind;

    /**
     * The payload is a NotificationState for kind 0 and an INVR_ITEM_INFOActivity.LoadTask
     * otherwise.
     */
    public final Object payload;

    public DataLoadRunnable(final Object payload, final int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AuroraMainMenuActivity.NotificationState state = (AuroraMainMenuActivity.NotificationState) payload;
                // count starts at 0, so if countTasks throws, no review dialog is shown.
                Integer count = 0;
                try {
                    // Orientation is held while agent data loads. A stored landscape configuration
                    // requests landscape; other values are passed through unchanged.
                    int orientation = AuroraMainMenuActivity.orientation;
                    // Orientation is held while agent data loads. A stored landscape configuration
                    // requests landscape; any other value is passed through unchanged.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        state.host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        state.host.setRequestedOrientation(orientation);
                    }

                    // The server refresh happens only when DeviceUtils reports a connection.
                    // Offline, a toast says agent data was not loaded, and the orientation is
                    // released to the sensor.
                    if (DeviceUtils.isNetworkConnected(state.host.getApplicationContext())) {
                        // Reloads the agent from the server (GetVisitor), as the logon does.
                        AuroraDbHelper agentDb = new AuroraDbHelper(state.host);
                        try {
                            // Reloads the agent from the server, as the logon does. The service
                            // path comes from the "APP_DATA" preferences (empty if unset). The
                            // minimum server version is passed as three numbers parsed from string
                            // resources.
                            TrackingHelper.verifyVisitor(agentDb.getWritableDatabase(), state.host,
                                    state.host.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getString("WS_PATH", ""),
                                    DeviceUtils.parseIntSafe(state.host.getString(R.string.min_server_version_Mayor)),
                                    DeviceUtils.parseIntSafe(state.host.getString(R.string.min_server_version_Middle)),
                                    DeviceUtils.parseIntSafe(state.host.getString(R.string.min_server_version_Minor)));
                        } finally {
                            // The helper is closed even when verifyVisitor throws. The exception
                            // then reaches the outer catch, which shows an alert.
                            agentDb.close();
                        }
                    } else {
                        DeviceUtils.showToast(state.host.getApplicationContext(),
                                "El dispositivo no tiene conexion inalambrica\nNo se cargaron datos del agente");
                        state.host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                } catch (Exception e) {
                    // A failure while refreshing shows an alert, but the pending-task count below
                    // still runs.
                    DeviceUtils.showAlert(state.host, "Notificaciones:" + e.getMessage(), "Error");
                }

                try {
                    // Pending tasks are counted for the session's entity, sub-entity and creation
                    // value, regardless of whether the refresh succeeded.
                    count = TrackingHelper.countTasks(state.host.session.entityCode, state.host.session.subEntityCode, state.host.session.created, state.host);
                } catch (Exception e) {
                    DeviceUtils.showToast(state.host, "Notificaciones:" + e.getMessage());
                }

                // Orientation is first set to user and finally to unspecified, so the screen is
                // free to rotate again after the load. The progress bar ends as GONE, so it no
                // longer takes up layout space.
                state.host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                state.host.progressBar.setVisibility(View.INVISIBLE);
                state.host.progressBar.setVisibility(View.GONE);
                String tag = DeviceUtils.TAG;
                state.host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                // The dialog appears only when count > 0. It cannot be cancelled, so the user must
                // press yes, which passes the state to DialogActionListener kind 0, or no, which
                // does nothing.
                if (count > 0) {
                    new AlertDialog.Builder(state.host)
                            .setMessage("Tienes " + count + " pendientes de revisar, Deseas Revisarlo ahora ?")
                            .setTitle("Notificaciones")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .setPositiveButton(state.host.getString(R.string.yesText),
                                    new DialogActionListener(state, 0))
                            .setNegativeButton(state.host.getString(R.string.noText), ButtonActionListener.NOOP)
                            .show();
                }
                break;
            }
            default: {
                // The activity is taken from the LoadTask's owner; all codes used below are read
                // from that activity.
                final INVR_ITEM_INFOActivity activity = ((INVR_ITEM_INFOActivity.LoadTask) payload).owner;
                int requestCode = INVR_ITEM_INFOActivity.requestCode;
                SectionAdapter sectionAdapter = new SectionAdapter(activity);
                AuroraDbHelper auroraDbHelper = new AuroraDbHelper(activity);
                // One readable database serves every query and adapter constructor below and is
                // closed only after all sections are added.
                SQLiteDatabase db = auroraDbHelper.getReadableDatabase();

                // item may be null. In that case the tax section is skipped, but the Info and
                // Detalle sections are still added.
                activity.item = ItemQuery.findItem(db, activity.companyCode, activity.itemCode);

                try {
                    // Info and Detalle are added first and unconditionally, inside one try. If
                    // either throws, the tax check after them is skipped too.
                    sectionAdapter.addSection("Info", new ItemAdapter(activity, db, activity.companyCode, activity.itemCode));
                    sectionAdapter.addSection("Detalle", activity.buildDetailAdapter(db));
                    if (activity.item != null) {
                        // Taxes are shown only when the item has a non-empty group code, which is
                        // passed to TaxAdapter.
                        if ((activity.item.groupCode != null)
                                && (activity.item.groupCode.length() > 0)) {
                            sectionAdapter.addSection("Impuestos", new TaxAdapter(activity, db, activity.item.groupCode));
                        }
                    }

                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error : " + e);
                }

                // Each optional section below has its own try, so a failure shows a toast and the
                // remaining sections still load. Each section is added only when its count query
                // returns more than zero.
                try {
                    if (StockLocationQuery.countStock(db, activity.companyCode, activity.branchCode, activity.itemCode) > 0) {
                        // The stock header gets the my-warehouse hint appended only when the user
                        // config has a non-empty warehouse code.
                        String headerWarehouse = activity.getString(R.string.stockTitleText)
                                + ((activity.userConfig != null
                                && activity.userConfig.warehouseCode != null
                                && activity.userConfig.warehouseCode.length() > 0) ? (activity.getString(R.string.MywarehouseHintText)) : (""));
                        // The stock adapter comes from the activity, not from this method's
                        // database handle.
                        sectionAdapter.addSection(headerWarehouse, activity.buildStockAdapter());
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error : " + e);
                }

                try {
                    if (TransitCounter.countTransit(activity.companyCode, activity.itemCode, db) > 0) {
                        sectionAdapter.addSection(activity.getString(R.string.stockTransitTitleText),
                                new TransitStockAdapter(activity, db, activity.companyCode, activity.itemCode));
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error : " + e);
                }

                try {

                    if (FeatureQueries.countItemFeatures(activity.companyCode, activity.itemCode, db) > 0) {
                        sectionAdapter.addSection(activity.getString(R.string.featureAdditionalTitleText),
                                new FeatureAdapter(activity, db, activity.companyCode, activity.itemCode, "", false, "", "", ""));
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error : " + e);
                }

                try {
                    if (ApplicationQueries.countApplications(activity.companyCode, activity.itemCode, db) > 0) {
                        sectionAdapter.addSection(activity.getString(R.string.itemApplicationTitleText),
                                new ApplicationListAdapter(activity, db, activity.companyCode, activity.itemCode));
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error : " + e);
                }

                try {
                    if (BatchDao.countBatches(db, activity.companyCode, activity.branchCode, activity.itemCode) > 0) {
                        sectionAdapter.addSection(activity.getString(R.string.stockBatchTitleText),
                                new BatchAdapter(activity, db, activity.companyCode, activity.branchCode, activity.itemCode, activity.customerCode));
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error : " + e);
                }

                try {
                    if (InventoryStockDao.countStockRows(activity.companyCode, activity.itemCode, db) > 0) {
                        sectionAdapter.addSection(activity.getString(R.string.stockSustituteTitleText),
                                new SubItemAdapter(activity, db, activity.companyCode, activity.itemCode, activity.branchCode, activity.customerCode, activity.priceListCode));
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error al cargar sustitutos : " + e);
                }

                try {
                    if (RelatedItemDao.countRelated(activity.companyCode, activity.itemCode, db) > 0) {
                        sectionAdapter.addSection(activity.getString(R.string.stockRelatedTitleText),
                                new InvSubItemAdapter(activity, db, activity.companyCode, activity.itemCode, activity.branchCode, activity.customerCode, activity.priceListCode));
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error al cargar relacionados : " + e);
                }
                try {
                    if (PriceQueries.countPrices(db, activity.companyCode, activity.itemCode) > 0) {
                        String priceList = "";
                        try {
                            // The customer's price list is looked up only when company, branch and
                            // customer codes are all non-empty. Otherwise, or if the lookup
                            // throws, an empty code is passed to PriceListAdapter.
                            if ((activity.companyCode != null) && (activity.companyCode.length() > 0)
                                    && (activity.branchCode != null) && (activity.branchCode.length() > 0)
                                    && (activity.customerCode != null) && (activity.customerCode.length() > 0)) {
                                priceList = ContactDao.loadPriceListCode(activity.companyCode, activity.branchCode, activity.customerCode, db);
                            }
                        } catch (Exception e) {
                            // no price list for this customer; keep the empty one
                        }
                        sectionAdapter.addSection(activity.getString(R.string.priceListTitleText),
                                new PriceListAdapter(activity, db, activity.companyCode, activity.itemCode, priceList));
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error  al cargar listas de precio: " + e);
                }
                db.close();
                auroraDbHelper.close();


                // The finished SectionAdapter replaces the activity's whole content view with a
                // new ListView.
                ListView listView = new ListView(activity);
                listView.setAdapter(sectionAdapter);
                activity.setContentView(listView);
                break;
            }
        }
    }
}
