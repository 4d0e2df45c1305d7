/*
 * Routes a click to one of ten branches chosen by kind, in the same way as ActionClickListener2.
 * Here target is an Object, because two branches act on list adapters rather than activities.
 * Branches start audio playback, open screens, look up a client site in the local database,
 * confirm deletion of all order items, and, for a collection summary row, pick the payment screen
 * from the selected payment type. Case 5 schedules a DeferredAction that re-enables the voice
 * button three seconds later. A kind paired with a target of the wrong type fails with
 * ClassCastException when clicked.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AmrClientActivity;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.AuroraSyncActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKActivity;
import com.syleza.aurorasfa.activities.SCHP_CONTACT_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.SCHP_READER_PHOTOActivity;
import com.syleza.aurorasfa.activities.SURP_RESULT_HEAD_HelpActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.cxcp_dcollect_checkActivity;
import com.syleza.aurorasfa.activities.cxcp_dcollect_efectiveActivity;
import com.syleza.aurorasfa.activities.cxcp_dcollect_retentionActivity;
import com.syleza.aurorasfa.activities.cxcp_dcollect_transferActivity;
import com.syleza.aurorasfa.activities.facp_sales_item_search_Activity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;
import app.core.AudioPlayer;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.ActivityLauncher;
import app.sales.ItemInfo;
import app.ui.CollectionSummaryAdapter;
import app.ui.DetailAdapter;
import app.model.ClientSite;
import app.queries.ClientSiteQueries;

import java.io.File;

/**
 * Handles onClick events based on an integer code.
 */
public final class ClickDispatcher2 implements View.OnClickListener {

    /**
     * Selects the branch in onClick; fixed for the listener's lifetime.
     */
    public final int kind;
    /**
     * An activity or an adapter, depending on kind: case 8 expects a CollectionSummaryAdapter and
     * the default branch a DetailAdapter.
     */
    public final Object target;

    public ClickDispatcher2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {

            case 0:
            {
                AmrClientActivity activity = (AmrClientActivity) target;

                // The start button is disabled before playback begins, and the stop button is
                // enabled only after the playback thread has started.
                activity.startPlayButton.setEnabled(false);
                // A single AudioPlayer is created lazily and reused by later clicks; the second
                // null check inside the lock stops two threads that both saw null from each
                // creating one.
                if (AudioPlayer.instance == null) {
                    synchronized (AudioPlayer.class) {
                        if (AudioPlayer.instance == null) {
                            AudioPlayer.instance = new AudioPlayer();
                        }
                    }
                }

                activity.player = AudioPlayer.instance;
                AudioPlayer player = activity.player;
                // The context must be set first, because the cache file below is resolved from
                // player.context.getCacheDir().
                player.context = activity;
                player.prepare();
                // Because the player instance is shared, the fields it runs on are reset here: the
                // cache file is recomputed, and the playing, paused and stopped flags are set for
                // a fresh run before the runnable starts.
                player.cacheFile = null;
                player.cacheFile = new File(player.context.getCacheDir(), "audioCacheFile");
                player.playing = true;
                player.paused = false;
                player.stopped = false;
                // PlaybackRunnable is an inner class of the player, so the new thread reads these
                // same fields while it runs.
                new Thread(player.new PlaybackRunnable()).start();
                activity.stopPlayButton.setEnabled(true);
            }
            return;

            case 1:
            {
                AuroraMainMenuActivity activity = (AuroraMainMenuActivity) target;
                // Both the idle timer and location updates are stopped before the options screen
                // opens.
                activity.stopIdleTimer();
                activity.stopLocationUpdates();
                ActivityLauncher.startOptions(activity);
            }
            return;

            case 2:
            {
                SCHP_CONTACT_CHECKLISTActivity activity = (SCHP_CONTACT_CHECKLISTActivity) target;
                activity.loadClientList();
            }
            return;

            case 3:
            {
                SCHP_READER_PHOTOActivity activity = (SCHP_READER_PHOTOActivity) target;
                activity.saveRecord();
            }
            return;

            case 4:
            {
                SURP_RESULT_HEAD_HelpActivity activity = (SURP_RESULT_HEAD_HelpActivity) target;
                String dateString = activity.dateLabel.getText().toString();
                // The label text is passed as it is, without trimming, as the date for loading
                // forms.
                activity.loadForms(dateString);
            }
            return;

            case 5:
            {
                SpeedMapsActivity activity = (SpeedMapsActivity) target;
                activity.requestCameraPermission();
                activity.requestStoragePermissions();

                // The voice button is disabled and a log line is written before the voice-message
                // screen opens.
                activity.voiceButton.setEnabled(false);

                activity.logMessage("Mensaje de voz");
                ActivityLauncher.startVoiceMessage(activity, true, false);

                // The DeferredAction with kind 1 reaches that class's default branch 3000 ms later
                // and enables the voice button again, so taps during those three seconds have no
                // effect.
                activity.voiceButton.postDelayed(new DeferredAction(activity, 1), 3000L);
            }
            return;

            case 6:
            {
                facp_sales_item_search_Activity activity = (facp_sales_item_search_Activity) target;
                try {
                    // An empty or whitespace-only filter never reaches the database; a warning
                    // alert is shown instead.
                    if (activity.filterEdit.getText().toString().trim().length() > 0) {
                        AuroraDbHelper dbHelper = new AuroraDbHelper(activity);
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        // The database is opened only for this lookup and is closed before the
                        // result is used, so no handle stays open if the later intent start
                        // throws.
                        ClientSite site = ClientSiteQueries.queryClientSite(db, 1001);
                        db.close();
                        dbHelper.close();

                        // The sync screen opens only when clientId matches the 1001 that was
                        // requested. Otherwise the click has no visible effect.
                        if (site.clientId == 1001) {
                            String coverage = site.coverCode;
                            String address = site.address;
                            String filter = activity.filterEdit.getText().toString().trim();

                            // SINGLE_TOP with REORDER_TO_FRONT brings an existing sync screen
                            // forward instead of stacking a new copy. The coverage code, address,
                            // trimmed filter and a notimestamp value of 1 go as extras, and the
                            // result comes back under request code 1.
                            Intent intent = new Intent(activity, AuroraSyncActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("ICOVER_CODE", coverage);
                            intent.putExtra("ICOCLI_ADDRESS", address);
                            intent.putExtra("filter", filter);
                            intent.putExtra("notimestamp", 1);
                            activity.startActivityForResult(intent, 1);
                        }
                    } else {
                        DeviceUtils.showAlert(activity, "Debe elegir un criterio de busqueda", "Advertencia");
                    }
                } catch (Exception ex) {
                    // Any exception here, including a null site, is printed and an alert is
                    // shown to the user.
                    ex.printStackTrace();
                    DeviceUtils.showAlert(activity, "No se pudo realizar la busqueda", "Advertencia");
                }
            }
            return;

            case 7:
            {
                facp_sales_tab_detail_activity activity = (facp_sales_tab_detail_activity) target;
                // Asks for confirmation before deleting all items; setCancelable(false) means back
                // or an outside tap cannot dismiss the dialog, so the user must choose yes or no.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Desea borrar todos los items del pedido?");
                builder.setTitle(activity.getString(R.string.deleteAllText));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setCancelable(false);

                String yesText = activity.getString(R.string.yesText);
                // Yes is handled by a ConfirmDialogListener with kind 6 on this activity; no is
                // handled by the shared DialogClickHandler.SALES_DETAIL_CLICK listener.
                builder.setPositiveButton(yesText, new ConfirmDialogListener(activity, 6));

                String noText = activity.getString(R.string.noText);
                builder.setNegativeButton(noText, DialogClickHandler.SALES_DETAIL_CLICK);

                builder.show();

            }

            return;

            case 8:
            {
                CollectionSummaryAdapter adapter = (CollectionSummaryAdapter) target;

                // Any missing part of the debt context stops the click with an alert, so the
                // branches below read docCollectTotal fields without further null checks.
                if (adapter.entCode == null || adapter.subCode == null || adapter.schConCode == null
                        || adapter.docCollectTotal == null) {
                    DeviceUtils.showAlert(adapter.context, "No hay una deuda  que procesar", "Alerta");

                    return;
                }
                // A selected payment type whose quantity is 0 goes to the cash screen with request
                // code 0, whatever its row id. Only other types are dispatched by the spinner's
                // selected item id.
                ItemInfo item = (ItemInfo) adapter.holder.paymentTypeSpinner.getSelectedItem();
                if (item.quantity == 0) {
                    // The clicked view's context is cast to Activity to start the screen for a
                    // result, so the row must be inflated with an Activity context.
                    Intent paymentIntent = new Intent(v.getContext(), cxcp_dcollect_efectiveActivity.class);
                    paymentIntent.putExtra("GENENT_CODE", adapter.docCollectTotal.generalCode);
                    paymentIntent.putExtra("GENSUB_CODE", adapter.docCollectTotal.subCode);
                    paymentIntent.putExtra("SCHVIS_CODE", adapter.ownerCode);
                    paymentIntent.putExtra("SCHCON_CODE", adapter.docCollectTotal.contractCode);
                    paymentIntent.putExtra("CXCDEB_FILTER", adapter.filter);

                    ItemInfo selected = (ItemInfo) adapter.holder.paymentTypeSpinner.getSelectedItem();
                    paymentIntent.putExtra("CXCPAY_CODE", selected.code);
                    paymentIntent.putExtra("CXCPAY_NAME", selected.name);
                    paymentIntent.putExtra("CXCPAY_TPAY", selected.quantity);
                    Activity act = (Activity) v.getContext();
                    act.startActivityForResult(paymentIntent, 0);
                } else {
                    // Row ids 1 and 6 both open the check screen with request code 1 and identical
                    // extras.
                    if (adapter.holder.paymentTypeSpinner.getSelectedItemId() == 1) {
                        Intent checkIntent = new Intent(v.getContext(), cxcp_dcollect_checkActivity.class);
                        checkIntent.putExtra("GENENT_CODE", adapter.docCollectTotal.generalCode);
                        checkIntent.putExtra("GENSUB_CODE", adapter.docCollectTotal.subCode);
                        checkIntent.putExtra("SCHVIS_CODE", adapter.ownerCode);
                        checkIntent.putExtra("SCHCON_CODE", adapter.docCollectTotal.contractCode);

                        ItemInfo selected = (ItemInfo) adapter.holder.paymentTypeSpinner.getSelectedItem();
                        checkIntent.putExtra("CXCPAY_CODE", selected.code);
                        checkIntent.putExtra("CXCPAY_NAME", selected.name);
                        checkIntent.putExtra("CXCPAY_TPAY", selected.quantity);
                        checkIntent.putExtra("CXCDEB_FILTER", adapter.filter);
                        Activity act = (Activity) v.getContext();
                        act.startActivityForResult(checkIntent, 1);
                    } else {
                        // For example, a type with quantity 2 and row id 6 skips the cash branch
                        // and the id-1 test, and lands here on the check screen with request code
                        // 1.
                        if (adapter.holder.paymentTypeSpinner.getSelectedItemId() == 6) {
                            Intent checkIntent = new Intent(v.getContext(), cxcp_dcollect_checkActivity.class);
                            checkIntent.putExtra("GENENT_CODE", adapter.docCollectTotal.generalCode);
                            checkIntent.putExtra("GENSUB_CODE", adapter.docCollectTotal.subCode);
                            checkIntent.putExtra("SCHVIS_CODE", adapter.ownerCode);
                            checkIntent.putExtra("SCHCON_CODE", adapter.docCollectTotal.contractCode);

                            ItemInfo selected = (ItemInfo) adapter.holder.paymentTypeSpinner.getSelectedItem();
                            checkIntent.putExtra("CXCPAY_CODE", selected.code);
                            checkIntent.putExtra("CXCPAY_NAME", selected.name);
                            checkIntent.putExtra("CXCPAY_TPAY", selected.quantity);
                            checkIntent.putExtra("CXCDEB_FILTER", adapter.filter);
                            Activity act = (Activity) v.getContext();
                            act.startActivityForResult(checkIntent, 1);
                        } else {
                            // Row id 3 opens the retention screen with request code 3.
                            if (adapter.holder.paymentTypeSpinner.getSelectedItemId() == 3) {
                                Intent retentionIntent = new Intent(v.getContext(), cxcp_dcollect_retentionActivity.class);
                                retentionIntent.putExtra("GENENT_CODE", adapter.docCollectTotal.generalCode);
                                retentionIntent.putExtra("GENSUB_CODE", adapter.docCollectTotal.subCode);
                                retentionIntent.putExtra("SCHVIS_CODE", adapter.ownerCode);
                                retentionIntent.putExtra("SCHCON_CODE", adapter.docCollectTotal.contractCode);

                                ItemInfo selected = (ItemInfo) adapter.holder.paymentTypeSpinner.getSelectedItem();
                                retentionIntent.putExtra("CXCPAY_CODE", selected.code);
                                retentionIntent.putExtra("CXCPAY_NAME", selected.name);
                                retentionIntent.putExtra("CXCPAY_TPAY", selected.quantity);
                                retentionIntent.putExtra("CXCDEB_FILTER", adapter.filter);
                                Activity act = (Activity) v.getContext();
                                act.startActivityForResult(retentionIntent, 3);
                            } else {
                                // Row id 5 only shows a toast and opens nothing.
                                if (adapter.holder.paymentTypeSpinner.getSelectedItemId() == 5) {
                                    DeviceUtils.showToast(adapter.context, "no implementado");
                                } else {
                                    // Row id 2 opens the transfer screen with request code 2; any
                                    // id not matched by one of these tests does nothing on click.
                                    if (adapter.holder.paymentTypeSpinner.getSelectedItemId() == 2) {
                                        Intent transferIntent = new Intent(v.getContext(), cxcp_dcollect_transferActivity.class);
                                        transferIntent.putExtra("GENENT_CODE", adapter.docCollectTotal.generalCode);
                                        transferIntent.putExtra("GENSUB_CODE", adapter.docCollectTotal.subCode);
                                        transferIntent.putExtra("SCHVIS_CODE", adapter.ownerCode);
                                        transferIntent.putExtra("SCHCON_CODE", adapter.docCollectTotal.contractCode);

                                        ItemInfo selected = (ItemInfo) adapter.holder.paymentTypeSpinner.getSelectedItem();
                                        transferIntent.putExtra("CXCPAY_CODE", selected.code);
                                        transferIntent.putExtra("CXCPAY_NAME", selected.name);
                                        transferIntent.putExtra("CXCPAY_TPAY", selected.quantity);
                                        transferIntent.putExtra("CXCDEB_FILTER", adapter.filter);
                                        Activity act = (Activity) v.getContext();
                                        act.startActivityForResult(transferIntent, 2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return;

            default:
            {
                // Reached by any kind other than 0 to 8. Opens the issue task screen for the
                // adapter's ticket id, started from the adapter's stored context rather than from
                // the clicked view.
                DetailAdapter adapter = (DetailAdapter) target;
                Intent intent = new Intent(adapter.context, HLDM_ISSTASKActivity.class);
                intent.putExtra("HLPISS_TICKET", adapter.ticketId);
                adapter.context.startActivity(intent);
            }
            return;
        }
    }
}
