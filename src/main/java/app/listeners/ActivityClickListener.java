/*
 * Dispatches one View click to one of eleven behaviours picked by the kind code, and casts the
 * stored target to the type that kind expects. Most kinds call one activity method: stopping
 * playback, leaving the main menu for the visitor list, sending a license request or panic alert,
 * reloading a client list, toggling listening or starting a recording. Kind 4 pops up a map view
 * menu whose item clicks go to PopupMenuClickListener. Kind 9 recalculates the sale header totals
 * and shows them in an alert built from HTML. The default branch refreshes a DetailAdapter and
 * recreates the activity that hosts it.
 */
package app.listeners;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AmrClientActivity;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.DeviceInfoActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.HLDP_ISSDETActivity;
import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;
import com.syleza.aurorasfa.activities.SCHP_CONTACT_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.SURP_RESULT_HEAD_HelpActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.VideoCaptureActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import java.util.Locale;
import java.util.Objects;

import app.codes.TextConcat;
import app.core.AudioPlayer;
import app.core.DeviceUtils;
import app.helpers.ActivityLauncher;
import app.sales.InventoryItem2;
import app.sales.TruckOrderParcel;
import app.ui.DetailAdapter;

/**
 * The target must match the type the selected kind casts to, or a click throws ClassCastException.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                AmrClientActivity activity = (AmrClientActivity) target;
                // Stop is disabled before the player stops and play is re-enabled after. A null
                // player changes only the buttons.
                activity.stopPlayButton.setEnabled(false);
                AudioPlayer player = activity.player;
                if (player != null) {
                    player.stop();
                }
                activity.startPlayButton.setEnabled(true);
                break;
            }
            case 1: {
                AuroraMainMenuActivity activity = (AuroraMainMenuActivity) target;
                int orientation = AuroraMainMenuActivity.orientation;
                // The idle timer and location updates are halted before the visitor list opens, so
                // they do not run behind it.
                activity.stopIdleTimer();
                activity.stopLocationUpdates();
                ActivityLauncher.startVisitorList(activity);
                break;
            }
            case 2: {
                DeviceInfoActivity activity = (DeviceInfoActivity) target;
                int defaultFlag = DeviceInfoActivity.DEFAULT_FLAG;
                activity.sendLicenseRequest();
                break;
            }
            case 3: {
                HLDM_ISSTASKMapsActivity activity = (HLDM_ISSTASKMapsActivity) target;
                int requestSettingsCode = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                activity.sendPanicAlert();
                break;
            }
            case 4: {
                SCHM_VISITOR_LISTMapActivity activity = (SCHM_VISITOR_LISTMapActivity) target;
                InventoryItem2 selectedAgent = SCHM_VISITOR_LISTMapActivity.selectedAgent;
                Objects.requireNonNull(activity);
                // The menu is anchored to menuButton, and its item clicks go to
                // PopupMenuClickListener with this activity and code 0.
                PopupMenu menu = new PopupMenu(activity, activity.menuButton);
                menu.getMenuInflater().inflate(R.menu.googlemap_change_view_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenuClickListener(activity, 0));
                menu.show();
                break;
            }
            case 5: {
                SCHP_CONTACT_CHECKLISTActivity activity = (SCHP_CONTACT_CHECKLISTActivity) target;
                int defaultFlag = SCHP_CONTACT_CHECKLISTActivity.DEFAULT_FLAG;
                activity.loadClientList();
                break;
            }
            case 6: {
                SURP_RESULT_HEAD_HelpActivity activity = (SURP_RESULT_HEAD_HelpActivity) target;
                // The date button is enabled only while the date filter box is checked.
                activity.dateButton.setEnabled(activity.dateFilterBox.isChecked());
                break;
            }
            case 7: {
                SpeedMapsActivity activity = (SpeedMapsActivity) target;
                int zeroValue = SpeedMapsActivity.ZERO_VALUE;
                activity.toggleListening();
                break;
            }
            case 8: {
                VideoCaptureActivity activity = (VideoCaptureActivity) target;
                int defaultCode = VideoCaptureActivity.DEFAULT_CODE;
                activity.beginRecording();
                break;
            }
            case 9: {
                facp_sales_tab_detail_activity activity = (facp_sales_tab_detail_activity) target;
                int defaultIndex = facp_sales_tab_detail_activity.DEFAULT_INDEX;
                // Totals are recalculated first so the alert shows the current lines. The header's
                // width, height, depth and weight are printed under the subtotal, discount, tax
                // and total labels.
                activity.recalculateTotals();
                TruckOrderParcel header = activity.saleHeader;
                // Locale.US forces a dot as the decimal separator whatever the device locale, so
                // 1234.5 prints as 1234.50.
                Locale locale = Locale.US;
                StringBuilder builder = TextConcat.concatBuilder(
                        TextConcat.concatBuilder("<div align='center'>Subtotal: " +
                                        String.format(locale, "%.2f", header.width) + "<br />", "Descuento: ").
                                append(String.format(locale, "%.2f", header.height)).append("<br />").toString(),
                        "Subtotal Neto: ");
                Object[] netArgs = new Object[1];
                // The net subtotal is width minus height, so 100.00 minus 10.00 prints 90.00.
                netArgs[0] = header.width - header.height;
                builder.append(String.format(locale, "%.2f", netArgs)).append("<br />");
                String s = builder.toString();
                StringBuilder appendBuilder = TextConcat.concatBuilder(s, "Impuesto: ");
                appendBuilder.append(String.format(locale, "%.2f", header.depth));
                appendBuilder.append("<br />");
                s = appendBuilder.toString();
                StringBuilder totalBuilder = TextConcat.concatBuilder(s, "Total: ");
                totalBuilder.append(String.format(locale, "%.2f", header.weight));
                totalBuilder.append("<br />");
                s = totalBuilder.toString();
                // Each optional line (bonus and the two withholdings) appears only when its value
                // is above zero.
                if (header.loadCapacity > 0.0) {
                    s = TextConcat.concatBuilder(s, "Bono: ").append(String.format(locale, "%.2f", header.loadCapacity)).append("<br />").toString();
                }
                if (header.volume > 0.0) {
                    s = TextConcat.concatBuilder(s, "Retencion al Impuesto: ").append(String.format(locale, "%.2f", header.volume)).append("<br />").toString();
                }
                if (header.maxLoad > 0.0) {
                    s = TextConcat.concatBuilder(s, "Retencion a la renta: ").append(String.format(locale, "%.2f", header.maxLoad)).append("<br />").toString();
                }
                TruckOrderParcel header1 = activity.saleHeader;
                // Total withholding is printed only when both withholdings are positive. For
                // example, volume 2.00 and maxLoad 1.00 print 3.00, and with either at zero the
                // line is skipped.
                if (header1.maxLoad > 0.0 && header1.volume > 0.0) {
                    StringBuilder sumBuilder = TextConcat.concatBuilder(s, "Retencion Total: ");
                    Object[] formatArgs = new Object[1];
                    TruckOrderParcel header2 = activity.saleHeader;
                    formatArgs[0] = header2.volume + header2.maxLoad;
                    sumBuilder.append(String.format(locale, "%.2f", formatArgs));
                    sumBuilder.append("<br />");
                    s = sumBuilder.toString();
                }
                TruckOrderParcel header2 = activity.saleHeader;
                // The final payment line appears when bonus plus both withholdings is positive.
                // For example, weight 113.00 with loadCapacity 0, volume 2.00 and maxLoad 1.00
                // prints 110.00.
                if (header2.loadCapacity + header2.maxLoad + header2.volume > 0.0) {
                    StringBuilder sumBuilder = TextConcat.concatBuilder(s, "Su pago final sera de: ");
                    Object[] formatArgs = new Object[1];
                    TruckOrderParcel header3 = activity.saleHeader;
                    formatArgs[0] = header3.weight - header3.loadCapacity - header3.volume - header3.maxLoad;
                    sumBuilder.append(String.format(locale, "%.2f", formatArgs));
                    sumBuilder.append("<br />");
                    s = sumBuilder.toString();
                }
                // Html.fromHtml drops the tags and turns each line break tag into a newline, so
                // the alert gets plain text. The closing div is appended here to match the opening
                // one.
                DeviceUtils.showAlertWithIcon(activity,
                        Html.fromHtml(s + "</div>").toString(),
                        "Total del pedido", R.drawable.btn_money);
                break;
            }
            default: {
                DetailAdapter adapter = (DetailAdapter) target;
                int defaultCount = DetailAdapter.DEFAULT_COUNT;
                // The adapter is refreshed, then its context, which must be an HLDP_ISSDETActivity
                // or the cast throws, is recreated. Any exception from recreate is ignored.
                adapter.notifyDataSetChanged();
                Activity activity = (HLDP_ISSDETActivity) adapter.context;
                String lastError = DeviceUtils.lastError;
                try {
                    activity.recreate();
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    public ActivityClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
