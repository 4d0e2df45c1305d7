/*
 * Opens the next screen for a tapped list row, reading the row's values from its TextViews and
 * passing them as Intent extras. Kind 0 serves the inventory list and opens the inventory detail
 * for the tapped SKU with request code 1. Kind 1, and any other kind, serves the survey question
 * list. It checks the survey header, then picks the answer screen from the question type and, for
 * type 2, from the depth of a response loaded from the host. Survey screens start with request
 * code 0, and errors in that path are printed and shown as an alert.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVM_INVENTORY_DET_LISTActivity;
import com.syleza.aurorasfa.activities.INVM_INVENTORY_LISTActivity;
import com.syleza.aurorasfa.activities.SURR_CAT_QUESTIONActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE0Activity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_GPSActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_PHOTOActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_SIGNActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_SQLActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_STRINGActivity;

import app.core.DeviceUtils;
import app.survey.ContactQueries;
import app.sales.ReportRow;

public final class ListItemClickHandler implements AdapterView.OnItemClickListener {

    /**
     * Cast to the activity type each kind needs. The casts sit outside any try, so a mismatch
     * throws ClassCastException out of onItemClick.
     */
    public final Activity activity;
    public final int kind;

    public ListItemClickHandler(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (kind) {

            case 0: {
               INVM_INVENTORY_LISTActivity host = (INVM_INVENTORY_LISTActivity) activity;
                Intent intent = new Intent(host, INVM_INVENTORY_DET_LISTActivity.class);

                // The device code and the date come from the host, while the SKU comes from the
                // tapped row's view, not from position or id.
                intent.putExtra("SECDEV_CODE", host.entityCode);
                intent.putExtra("INVBLN_DATE", host.selectedDate);

                String sku = ((TextView) view.findViewById(R.id.txtINVBLN_SKU))
                        .getText()
                        .toString();
                intent.putExtra("INVBLN_SKU", sku);

                // Launch
                host.startActivityForResult(intent, 1);
                break;
            }

            case 1:
            default: {
               SURR_CAT_QUESTIONActivity host = (SURR_CAT_QUESTIONActivity) activity;
                try {

                    // valida datos de la cabecera
                  String missingFields = ContactQueries.getMissingHeaderFields(host.resultHead);
                    // A missing header field raises an alert, but the handler goes on and still
                    // opens the question.
                    if (missingFields.length() != 0) {
                        DeviceUtils.showAlert(host,
                                "Campos en la cabecera vacios: " + missingFields, "Error");
                    }

                   // The type, count and heading are trimmed, while the question code and the
                   // response code are used as they are typed.
                   int questionCode = DeviceUtils.parseIntSafe(((TextView) view.findViewById(R.id.txtSURQUE_CODE)).getText().toString());
                   String respCode = ((TextView) view.findViewById(R.id.txtSURRCT_CODE)).getText().toString();
                   String questionType = ((TextView) view.findViewById(R.id.txtSURQUE_TYPE)).getText().toString().trim();
                   String responseCount = ((TextView) view.findViewById(R.id.txtCount)).getText().toString().trim();
                    // An empty count is sent as "0", so every answer screen gets a value for
                    // sCount.
                    if (responseCount.equals(""))
                        responseCount = "0";
                   String questionHeading = ((TextView) view.findViewById(R.id.txtSURQUE_HEADING)).getText().toString().trim();

                   // Types 0 and 1 open the plain answer screen and type 2 depends on the stored
                   // response. Type 3 only shows the heading, and any other type shows an alert
                   // with the raw type text.
                   int typeId = DeviceUtils.parseIntSafe(questionType);
                    Intent intent = null;
                    switch (typeId) {
                        case  0:
                        case  1:
                            intent = new Intent(host, SURR_RESPONCE_TYPE0Activity.class);

                            intent.putExtra("com.syleza.aurorasfa.resulthead", host.resultHead);
                            intent.putExtra("SURQUE_CODE", questionCode);
                            intent.putExtra("SURQUE_TYPE", questionType);
                            intent.putExtra("SURRCT_CODE", respCode);
                            intent.putExtra("SURQUE_HEADING", questionHeading);
                            intent.putExtra("sCount", responseCount);
                            host.startActivityForResult(intent, 0);
                            break;
                        case  2:
                            //Carga la respuesta
                           ReportRow response = host.loadResponse(DeviceUtils.parseIntSafe(respCode));

                            // respCode is parsed again to load the response whose depth picks the
                            // screen. Depths 0 to 3 open the text screen, 4 the photo, 5 the
                            // signature, 6 the GPS and 7 the SQL screen; for example depth 5 opens
                            // the signature screen.
                            switch (response.depth) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    // Depths 0 to 3 are the only ones that also get SURRES_TYPE,
                                    // SURRES_MILEN, SURRES_MALEN and SURRES_LENOBL, filled from
                                    // depth, total, balance and notes.
                                    intent = new Intent(host, SURR_RESPONCE_TYPE2_STRINGActivity.class);

                                    intent.putExtra("com.syleza.aurorasfa.resulthead", host.resultHead);
                                    intent.putExtra("SURQUE_CODE", questionCode);
                                    intent.putExtra("SURQUE_TYPE", questionType);
                                    intent.putExtra("SURRCT_CODE", respCode);
                                    intent.putExtra("SURQUE_HEADING", questionHeading);
                                    intent.putExtra("SURRES_CODE", response.index);
                                    intent.putExtra("SURRES_TYPE", response.depth);
                                    intent.putExtra("SURRES_MILEN", response.total);
                                    intent.putExtra("SURRES_MALEN", response.balance);
                                    intent.putExtra("SURRES_LENOBL", response.notes);
                                    intent.putExtra("sCount", responseCount);
                                    host.startActivityForResult(intent, 0);
                                    break;
                                case 4:
                                    // The photo, signature and GPS screens get the same extras:
                                    // header, question code, type, response code, heading, count,
                                    // and the response index as SURRES_CODE.
                                    intent = new Intent(host, SURR_RESPONCE_TYPE2_PHOTOActivity.class);

                                    intent.putExtra("com.syleza.aurorasfa.resulthead", host.resultHead);
                                    intent.putExtra("SURQUE_CODE", questionCode);
                                    intent.putExtra("SURQUE_TYPE", questionType);
                                    intent.putExtra("SURRES_CODE", response.index);
                                    intent.putExtra("SURRCT_CODE", respCode);
                                    intent.putExtra("SURQUE_HEADING", questionHeading);
                                    intent.putExtra("sCount", responseCount);
                                    host.startActivityForResult(intent, 0);
                                    break;
                                case 5:
                                    intent = new Intent(host, SURR_RESPONCE_TYPE2_SIGNActivity.class);

                                    intent.putExtra("com.syleza.aurorasfa.resulthead", host.resultHead);
                                    intent.putExtra("SURQUE_CODE", questionCode);
                                    intent.putExtra("SURQUE_TYPE", questionType);
                                    intent.putExtra("SURRES_CODE", response.index);
                                    intent.putExtra("SURRCT_CODE", respCode);
                                    intent.putExtra("SURQUE_HEADING", questionHeading);
                                    intent.putExtra("sCount", responseCount);
                                    host.startActivityForResult(intent, 0);
                                    break;
                                case 6:
                                    intent = new Intent(host, SURR_RESPONCE_TYPE2_GPSActivity.class);

                                    intent.putExtra("com.syleza.aurorasfa.resulthead", host.resultHead);
                                    intent.putExtra("SURQUE_CODE", questionCode);
                                    intent.putExtra("SURQUE_TYPE", questionType);
                                    intent.putExtra("SURRES_CODE", response.index);
                                    intent.putExtra("SURRCT_CODE", respCode);
                                    intent.putExtra("SURQUE_HEADING", questionHeading);
                                    intent.putExtra("sCount", responseCount);
                                    host.startActivityForResult(intent, 0);
                                    break;
                                case 7:
                                    // Only the depth-7 screen also gets the response subtitle, as
                                    // SURRES_STRING.
                                    intent = new Intent(host, SURR_RESPONCE_TYPE2_SQLActivity.class);

                                    intent.putExtra("com.syleza.aurorasfa.resulthead", host.resultHead);
                                    intent.putExtra("SURQUE_CODE", questionCode);
                                    intent.putExtra("SURQUE_TYPE", questionType);
                                    intent.putExtra("SURRES_CODE", response.index);
                                    intent.putExtra("SURRES_STRING", response.subtitle);
                                    intent.putExtra("SURRCT_CODE", respCode);
                                    intent.putExtra("SURQUE_HEADING", questionHeading);
                                    intent.putExtra("sCount", responseCount);
                                    host.startActivityForResult(intent, 0);
                                    break;
                                // A depth outside 0 to 7 opens nothing and shows an alert.
                                default:
                                    DeviceUtils.showAlert(host,"Tipo de Respuesta Desconocida", "error");
                                    break;
                            }
                            break;
                        case  3:
                            // Type 3 opens no screen; the heading is only shown as a toast.
                            DeviceUtils.showToast(host, questionHeading);
                            break;
                        default:
                            DeviceUtils.showAlert(host, "Tipo de Respuesta Desconocida: " + questionType, "Info");

                    }


                } catch (Exception e) {
                    // A failure while reading the row, loading the response or starting the screen
                    // ends here, with a printed trace and an alert.
                    e.printStackTrace();
                    DeviceUtils.showAlert(host, "Error al cargar datos de cliente: " + e.getMessage(), "Error");
                }
            }
        }
    }
}
