/*
 * Handles taps on five kinds of lists, with each kind casting the activity to its own screen type.
 * Kind 0 hands the tapped order to the sales help screen and offers a choice dialog. The options
 * depend on whether that order already has saved sales. Kinds 2, 3 and 4, and any other value,
 * read codes from the row's TextViews and open the issue detail, the site sync or the survey
 * questions. Kind 1 only parses the ticket. In kinds 1 to 4 a failure is printed and shown as an
 * alert.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.Facp_salesh_help;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKActivity;
import com.syleza.aurorasfa.activities.HLDP_ISSDETActivity;
import com.syleza.aurorasfa.activities.HLDP_ISSUEActivity;
import com.syleza.aurorasfa.activities.ICONM_CLIENT_SITEActivity;
import com.syleza.aurorasfa.activities.SCHP_SURVEY_CLTEActivity;
import com.syleza.aurorasfa.activities.SURR_CAT_QUESTIONActivity;

import app.core.ActivityExitListener;
import app.core.DeviceUtils;

public final class ListRowClickHandler implements AdapterView.OnItemClickListener {

    /**
     * Its runtime type must match kind. Each cast sits outside the try, so a mismatch throws
     * ClassCastException from onItemClick.
     */
    public final Activity activity;
    public final int kind;

    public ListRowClickHandler(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (kind) {

            // ================= FACP SALES HELP =================
            case 0: {
               Facp_salesh_help host =
                    (Facp_salesh_help) activity;

                // The tapped row goes to the host before hasSavedSales reads host.currentOrder, so
                // these two calls have to stay in this order.
                host.readOrderFromView(view);

                if (host.hasSavedSales(host.currentOrder)) {

                   // The option indexes differ between the two dialogs: "Ver Detalle" is index 1
                   // here and 2 in the other list. A change to either array has to match the
                   // listener that reads the chosen index.
                   CharSequence[] options = {"Duplicar", "Ver Detalle"};

                    // A checked item of -1 starts the list with nothing selected. This dialog uses
                    // ActivityExitListener and DismissDialogListener, and the other uses
                    // OrderOptionsListener and DialogButtonListener, both with item code 1.
                    new AlertDialog.Builder(host)
                            .setTitle("Opciones del pedido ya sincronizado")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setSingleChoiceItems(
                                    options,
                                    -1,
                                    new ActivityExitListener(
                                            host,
                                            1
                                    )
                            )
                            .setNegativeButton(
                                    host.getString(R.string.cancelText),
                                    DismissDialogListener.INSTANCE
                            )
                            .show();

                } else {

                   // Orders with no saved sales also get "Inactivar", placed between the other two
                   // options.
                   CharSequence[] options = {
                            "Duplicar",
                            "Inactivar",
                            "Ver Detalle"
                    };

                    new AlertDialog.Builder(host)
                            .setTitle("Opciones del pedido")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setSingleChoiceItems(
                                    options,
                                    -1,
                                    new OrderOptionsListener(
                                            host,
                                            1
                                    )
                            )
                            .setNegativeButton(
                                    host.getString(R.string.cancelText),
                                    DialogButtonListener.DISMISS
                            )
                            .show();
                }
                break;
            }

            // ================= ISSUE TASK =================
            case 1: {

               HLDM_ISSTASKActivity host =
                    (HLDM_ISSTASKActivity) activity;

                try {

                   TextView txtTicket =
                            view.findViewById(R.id.txtHLPISS_TICKET);

                    // the ticket is only parsed; this list opens nothing
                    DeviceUtils.parseLongSafe(
                            txtTicket.getText().toString());

                } catch (Exception e) {

                    // A missing view or unreadable text ends here with a trace and an alert;
                    // nothing else happens for this list.
                    e.printStackTrace();
                    DeviceUtils.showAlert(
                            host,
                            "Error al cargar datos: "
                                    + e.getMessage(),
                            "Error"
                    );
                }
                break;
            }

            // ================= ISSUE DETAIL NAVIGATION =================
            case 2: {

               HLDP_ISSUEActivity host =
                    (HLDP_ISSUEActivity) activity;

                try {

                   TextView txtTicket =
                            view.findViewById(R.id.txtHLPISS_TICKET);

                   // The ticket is sent as a long, so the detail screen has to read HLPISS_TICKET
                   // as a long extra.
                   long hldpiss_ticket =
                            DeviceUtils.parseLongSafe(
                                    txtTicket.getText().toString());

                   Intent intent =
                            new Intent(
                                    host,
                                    HLDP_ISSDETActivity.class
                            );

                    // SINGLE_TOP reuses the detail screen when it is already on top.
                    // REORDER_TO_FRONT brings an existing instance forward instead of stacking a
                    // new one.
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    );

                    intent.putExtra(
                            "HLPISS_TICKET",
                            hldpiss_ticket
                    );

                    // Request code 1 marks this launch when its result comes back to the issue
                    // screen.
                    host.startActivityForResult(intent, 1);

                } catch (Exception e) {

                    e.printStackTrace();
                    DeviceUtils.showAlert(
                            host,
                            "Error al cargar datos: "
                                    + e.getMessage(),
                            "Error"
                    );
                }
                break;
            }

            // ================= CLIENT SITE → SYNC =================
            case 3: {

               ICONM_CLIENT_SITEActivity host =
                    (ICONM_CLIENT_SITEActivity) activity;

                try {
                   TextView txtaddress =
                            view.findViewById(R.id.txtICOCLI_ADDRESS);

                   String client_address =
                            txtaddress.getText().toString();

                   TextView txtSiteCode =
                            view.findViewById(R.id.txtICOVER_CODE);

                   String visiteesCode =
                            txtSiteCode.getText().toString();

                    // The site code and the address are read from the row as shown and passed to
                    // the host unchanged.
                    host.openSyncActivity(
                            visiteesCode,
                            client_address
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                    DeviceUtils.showAlert(
                            host,
                            "Error al cargar datos: "
                                    + e.getMessage(),
                            "Error"
                    );
                }
                break;
            }

            // ================= SURVEY →QUESTIONS =================
            case 4:
            default: {

               SCHP_SURVEY_CLTEActivity host =
                    (SCHP_SURVEY_CLTEActivity) activity;

                try {

                   TextView txtSurCatCode =
                            view.findViewById(R.id.txtSURCAT_CODE);

                   String surcat_code =
                            txtSurCatCode.getText().toString();

                   TextView txtSurCatHead =
                            view.findViewById(R.id.txtSURCAT_HEADING);

                   String surcat_heading =
                            txtSurCatHead.getText().toString();

                   Intent visitView =
                            new Intent(
                                    host,
                                    SURR_CAT_QUESTIONActivity.class
                            );

                    // The category code is stored on the host's resultHead before that object goes
                    // into the extras. Both the launched screen and the host then carry the tapped
                    // category.
                    host.resultHead.surcatCode =
                            DeviceUtils.parseIntSafe(
                                    surcat_code
                            );

                    visitView.putExtra(
                            "com.syleza.aurorasfa.resulthead",
                            host.resultHead
                    );

                    visitView.putExtra(
                            "SURCAT_HEADING",
                            surcat_heading
                    );

                    // Started with startActivity, so unlike kind 2 no result comes back to this
                    // screen.
                    host.startActivity(visitView);

                } catch (Exception e) {

                    e.printStackTrace();
                    DeviceUtils.showAlert(
                            host,
                            "Error al cargar datos del catalogo de preguntas: "
                                    + e.getMessage(),
                            "Error"
                    );
                }
            }
        }
    }
}
