/*
 * One click listener serves several screens: the action code given to the constructor picks a
 * case, and each case casts the held activity to the screen that code belongs to. A code paired
 * with the wrong activity throws ClassCastException. The cases open the about screen, save the
 * sync URL, start or end a task on the task map, open printer connection settings, end an "other
 * job", reload the speed map and open a date picker. Any other code runs the sales-detail checks,
 * which end in a save confirmation only if every check passes.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.view.View;
import android.widget.Spinner;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraAboutUs;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.AuroraSyncConfig;
import com.syleza.aurorasfa.activities.ConnectionSettingsActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.HoneywellPrintActivity;
import com.syleza.aurorasfa.activities.SCHP_OTHERJOB;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.cxcp_dcollect_retentionActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.codes.AgentDao;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.queries.SqlQueryHelper;
import app.sales.ContactData;
import app.sales.TaskState;
import app.sales.TruckOrderParcel;

import java.util.Locale;

public final class ActionClickListener4 implements View.OnClickListener
{
  /**
   * Chooses the switch case; values 0 to 6 have their own cases, and every other value falls to
   * the sales-detail save path.
   */
  public final int action;
  /**
   * Screen this listener acts on; its runtime type must match the action code.
   */
  public final Activity activity;

  @Override
  public final void onClick(View view)
  {
    switch (action)
    {
    case 0:
    {
      AuroraMainMenuActivity mainMenu = (AuroraMainMenuActivity)activity;
      int defaultValue = AuroraMainMenuActivity.orientation;
      // Idle timer and location updates are stopped before leaving the menu. The same request
      // code, 1004, goes to the tracking call and to startActivityForResult.
      mainMenu.stopIdleTimer();
      mainMenu.stopLocationUpdates();
      TrackingHelper.startTracking(mainMenu, false, 1004);
      mainMenu.startActivityForResult(new Intent(mainMenu, AuroraAboutUs.class), 1004);
      return;
    }
    case 1:
    {
      AuroraSyncConfig syncConfig = (AuroraSyncConfig)activity;
      int defaultValue = AuroraSyncConfig.DEFAULT_VALUE;
      // saveUrl returns false when the preferences could not be written; the alert then sends the
      // user back.
      if (!syncConfig.saveUrl())
        DeviceUtils.showAlertAndGoBack(syncConfig, "Error al grabar preferencias", syncConfig);
      return;
    }
    case 2:
    {
      HLDM_ISSTASKMapsActivity tasksMap = (HLDM_ISSTASKMapsActivity)activity;
      // The status is set to "A" before the count so that it is already in place whichever dialog
      // follows.
      tasksMap.taskState.status = "A";
      // -1: query failed, 0: no task in progress, otherwise a task is running
      int taskStatus = tasksMap.countRecords();
      if (taskStatus == -1)
      {
        tasksMap.setLogText("Error al consultar");
      }
      else if (taskStatus == 0)
      {
        // No task is running, so a new one starts at the current location: end time cleared, end
        // coordinates zeroed. OK goes to OrderOptionsListener with code 3, Cancel to
        // DialogActionListener with code 2. mylocation must not be null here.
        TaskState task = tasksMap.taskState;
        task.until = "";
        task.sinceLat = tasksMap.mylocation.getLatitude();
        tasksMap.taskState.sinceLon = tasksMap.mylocation.getLongitude();
        TaskState startedTask = tasksMap.taskState;
        startedTask.untilLat = 0.0;
        startedTask.untilLon = 0.0;
        AlertDialog.Builder builder = new AlertDialog.Builder(tasksMap);
        builder.setTitle("Nueva Ubicacion detectada");
        builder.setMessage("Deseas registrar el inicio de esta tarea?");
        // The dialog that appears is the one show() builds after the buttons are set; the result
        // of this create() is not kept.
        builder.create();
        builder.setPositiveButton("OK", new OrderOptionsListener(tasksMap, 3));
        builder.setNegativeButton("Cancel", new DialogActionListener(tasksMap, 2));
        builder.show();
      }
      else
      {
        // A task is running, so the icon turns green and the end time and end coordinates come
        // from now and the current location. OK goes to ConfirmDialogListener with code 2, Cancel
        // to FinishDialogClickListener with code 1.
        tasksMap.btn_since.setImageResource(R.drawable.ic_menu_checkbox_marked_circle_outline_green);
        tasksMap.taskState.until = DeviceUtils.getDateTime();
        tasksMap.taskState.untilLat = tasksMap.mylocation.getLatitude();
        tasksMap.taskState.untilLon = tasksMap.mylocation.getLongitude();
        AlertDialog.Builder builder = new AlertDialog.Builder(tasksMap);
        builder.setTitle("Tarea en curso detectada");
        builder.setMessage("Deseas registrar el fin de esta tarea?");
        builder.create();
        builder.setPositiveButton("OK", new ConfirmDialogListener(tasksMap, 2));
        builder.setNegativeButton("Cancel", new FinishDialogClickListener(tasksMap, 1));
        builder.show();
      }
      return;
    }
    case 3:
    {
      HoneywellPrintActivity printActivity = (HoneywellPrintActivity)activity;
      int defaultValue = HoneywellPrintActivity.defaultValue;
      // The settings screen receives the spinner's current connection mode plus the stored IP
      // address, port and Bluetooth address under the Honeywell extra keys. It is started with
      // request code 0. The spinner needs a selected item, or toString fails.
      Intent intent = new Intent(printActivity, ConnectionSettingsActivity.class);
      intent.putExtra("com.honeywell.doprint.Connection_Mode_Key",
          ((Spinner)printActivity.findViewById(R.id.connection_spinner)).getSelectedItem().toString());
      intent.putExtra("com.honeywell.doprint.PRINTER_IPAddress_Key", printActivity.printerIpAddress);
      intent.putExtra("com.honeywell.doprint.PRINTER_TCPIPPort_Key", printActivity.printerPort);
      intent.putExtra("com.honeywell.doprint.PRINTER_Bluetooth_Device_Addr_Key", printActivity.bluetoothAddress);
      printActivity.startActivityForResult(intent, 0);
      return;
    }
    case 4:
    {
      SCHP_OTHERJOB otherJobActivity = (SCHP_OTHERJOB)activity;
      boolean defaultFlag = SCHP_OTHERJOB.messageShown;
      try
      {
        // Ending a job only makes sense when tasks exist; the buttons flip so End is disabled and
        // Start and the spinner become usable again.
        if (otherJobActivity.taskSpinner.getAdapter().getCount() > 0)
        {
          otherJobActivity.endButton.setEnabled(false);
          otherJobActivity.startButton.setEnabled(true);
          otherJobActivity.taskSpinner.setEnabled(true);
          otherJobActivity.taskSpinner.setBackgroundColor(Color.TRANSPARENT);
          // lineNo receives the current UTC ISO time as the finish time, and priceTier receives
          // the observation text.
          otherJobActivity.otherJob.lineNo = DeviceUtils.getIsoDateTimeUtc();
          otherJobActivity.otherJob.priceTier = otherJobActivity.observationField.getText().toString();
          if (!TrackingHelper.updateOtherJob(otherJobActivity, otherJobActivity.otherJob))
            DeviceUtils.showToast(otherJobActivity, "Error al grabar fecha de finalizacion de tarea");
          // A failed update only shows a toast; the timer is still stopped and the field still
          // cleared. Any exception in this block is shown as a toast with its message.
          otherJobActivity.timerRunning = false;
          otherJobActivity.observationField.setText("");
        }
        else
        {
          DeviceUtils.showToast(otherJobActivity, "No hay tareas definidas");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        DeviceUtils.showToast(otherJobActivity,
            "excepcion" + e.getMessage());
      }
      return;
    }
    case 5:
    {
      SpeedMapsActivity speedMaps = (SpeedMapsActivity)activity;
      int defaultValue = SpeedMapsActivity.defaultValue;
      // The animation is stopped and the map cleared before it is reloaded with 1.
      speedMaps.stopAnimation();
      speedMaps.clearMap();
      speedMaps.loadMapData(1);
      return;
    }
    case 6:
    {
      cxcp_dcollect_retentionActivity retention = (cxcp_dcollect_retentionActivity)activity;
      int defaultValue = cxcp_dcollect_retentionActivity.INITIAL_VALUE;
      // The confirm button's listener receives both the inflated view, to read the pickers, and
      // the dialog, to close it.
      View pickerView = View.inflate(retention, R.layout.date_picker, null);
      AlertDialog dialog = new AlertDialog.Builder(retention).create();
      pickerView.findViewById(R.id.date_time_set).setOnClickListener(new DatePickerConfirmListener(retention, pickerView, dialog));
      dialog.setView(pickerView);
      dialog.show();
      return;
    }
    default:
    {
      facp_sales_tab_detail_activity salesDetail = (facp_sales_tab_detail_activity)activity;
      int defaultValue = facp_sales_tab_detail_activity.DEFAULT_INDEX;
      // Totals are recalculated first, because the checks below read the sale header's values.
      salesDetail.recalculateTotals();
      TruckOrderParcel saleHeader = salesDetail.saleHeader;
      // Labelled blocks route the outcome: break accepted skips the canSave = false line and leads
      // to the save dialog. Break rejected, or reaching the end of the rejected block after an
      // alert, sets canSave to false.
      boolean canSave = true;
      accepted:
      {
        rejected:
        {
          // The checks run in order: sequence above 0, state "A", a nonzero item count equal to
          // the number of detail rows, then a non-blank payModeCode.
          if (saleHeader.sequence <= 0)
          {
            DeviceUtils.showAlertWithIcon(salesDetail, Html.fromHtml(salesDetail.getString(R.string.typenotRight)).toString(),
                "Secuencia Erronea", R.drawable.btn_money);
          }
          else if (!saleHeader.state.equals("A"))
          {
            DeviceUtils.showAlertWithIcon(salesDetail, Html.fromHtml(salesDetail.getString(R.string.typenotRight)).toString(),
                "Type erroreo", R.drawable.btn_money);
          }
          else
          {
            int itemCount = salesDetail.saleHeader.itemCount;
            if (itemCount == 0)
            {
              DeviceUtils.showAlertWithIcon(salesDetail,
                  Html.fromHtml(salesDetail.getString(R.string.ItemMustBeGreaterthan0)).toString(),
                  "Total del pedido", R.drawable.btn_money);
            }
            else if (itemCount != salesDetail.items.size())
            {
              DeviceUtils.showAlertWithIcon(salesDetail,
                  Html.fromHtml("Contador de la cabcera no puede diferir del numero de detalles").toString(),
                  "Total del pedido", R.drawable.btn_money);
            }
            else
            {
              // an order being changed skips the remaining checks
              String schtskCmd = salesDetail.schtskCmd;
              if (schtskCmd != null && schtskCmd.equals("CHANGE"))
                break accepted;
              String payModeCode = salesDetail.saleHeader.payModeCode;
              // A null or blank payModeCode goes to the alert in the else branch and the order is
              // rejected.
              if (payModeCode != null && payModeCode.trim().length() != 0)
              {
                String destinationCode = salesDetail.saleHeader.destinationCode;
                double minAmount;
                // With a destination, the minimum comes from AgentDao for that entity, sub-code,
                // contact and destination.
                if (destinationCode != null && destinationCode.length() > 0)
                {
                  TruckOrderParcel header = salesDetail.saleHeader;
                  String entityCode = header.genentCode;
                  String subCode = header.gensubCode;
                  String contactCode = header.priceCode;
                  String addresseeCode = header.destinationCode;
                  AuroraDbHelper dbHelper = new AuroraDbHelper(salesDetail);
                  SQLiteDatabase db = dbHelper.getReadableDatabase();
                  // Reset before the lookup, so a failed query leaves 0, which sends the flow to
                  // the global minimum below. Each database is closed in the try on success and
                  // through UtilHelper.closeResources on failure.
                  minAmount = 0.0D;
                  try
                  {
                    minAmount = AgentDao.getMinAmount(db, entityCode, subCode, contactCode, addresseeCode);
                    db.close();
                    dbHelper.close();
                  }
                  catch (Exception e)
                  {
                    UtilHelper.closeResources(e, db, dbHelper);
                  }
                  // width is compared as the order amount. Example: width 45.0 with minAmount 50.0
                  // shows "50.00" and rejects the order.
                  if (salesDetail.saleHeader.width < minAmount)
                  {
                    DeviceUtils.showAlertWithIcon(salesDetail,
                        new StringBuilder("No se guardara, el monto minimo de un pedido en esta direccion es ")
                            .append(String.format(Locale.US, "%.2f", Double.valueOf(minAmount))).toString(),
                        "Total del pedido", R.drawable.btn_money);
                    break rejected;
                  }
                }
                else
                {
                  minAmount = 0.0D;
                }
                double globalMinAmount = 0.0D;
                // The global minimum applies only when there is no destination, or the destination
                // lookup gave 0 or failed.
                if (minAmount == 0.0D)
                {
                  AuroraDbHelper dbHelper = new AuroraDbHelper(salesDetail);
                  SQLiteDatabase db = dbHelper.getReadableDatabase();
                  try
                  {
                    // the parameter is stored in cents
                    globalMinAmount = SqlQueryHelper.getLongParameter("TRX_FAC_MINVALUE_ONSALE", db, 0L) / 100.0D;
                    db.close();
                    dbHelper.close();
                  }
                  catch (Exception e)
                  {
                    UtilHelper.closeResources(e, db, dbHelper);
                  }
                  // Example: a stored 2500 becomes 25.0, so width 20.0 is rejected with "25.00".
                  if (salesDetail.saleHeader.width < globalMinAmount)
                  {
                    DeviceUtils.showAlertWithIcon(salesDetail,
                        new StringBuilder("No se guardara, El monto minimo de un pedido es ")
                            .append(String.format(Locale.US, "%.2f", Double.valueOf(globalMinAmount))).toString(),
                        "Total del pedido", R.drawable.btn_money);
                    break rejected;
                  }
                }
                AuroraDbHelper dbHelper = new AuroraDbHelper(salesDetail);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                long maxLines = 0L;
                try
                {
                  // A limit of 0, or a failed read, means there is no line limit, because of the
                  // maxLines > 0 test below.
                  maxLines = SqlQueryHelper.getLongParameter("TRX_FAC_MAXLINES_ONSALE", db, 0L);
                  db.close();
                  dbHelper.close();
                }
                catch (Exception e)
                {
                  UtilHelper.closeResources(e, db, dbHelper);
                }
                try
                {
                  // Example: maxLines 30 and itemCount 31 show the alert and reject; with
                  // itemCount 30 the order passes this check.
                  if (maxLines > 0L && salesDetail.saleHeader.itemCount > maxLines)
                  {
                    DeviceUtils.showAlertWithIcon(salesDetail, "El numero maximo de items es " + maxLines,
                        "Remover productos", R.drawable.btn_money);
                    break rejected;
                  }
                }
                catch (Exception e)
                {
                }
                try
                {
                  TruckOrderParcel header = salesDetail.saleHeader;
                  // The contact is looked up by entity, sub-code and priceCode. A missing contact,
                  // or a lockCatalog other than "Y", accepts the order.
                  ContactData contact = TrackingHelper.loadHeader(salesDetail, header.genentCode, header.gensubCode, header.priceCode);
                  if (contact == null)
                    break accepted;
                  String blockFlag = contact.lockCatalog;
                  if (blockFlag == null || !blockFlag.equals("Y"))
                    break accepted;
                  SQLiteOpenHelper blockHelper = new AuroraDbHelper(salesDetail);
                  SQLiteDatabase blockDb = blockHelper.getReadableDatabase();
                  boolean blockOnSale = false;
                  try
                  {
                    // The block applies only when the parameter equals 1; a failed read leaves
                    // false, and the order is accepted.
                    blockOnSale = SqlQueryHelper.getLongParameter("TRX_FAC_BLOCKCONTACT_ONSALE", blockDb, 0L) == 1L;
                    blockDb.close();
                    blockHelper.close();
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                    blockDb.close();
                    blockHelper.close();
                  }
                  if (!blockOnSale)
                    break accepted;
                  // After the alert, control leaves the try and reaches the end of the rejected
                  // block, so the order is not saved.
                  DeviceUtils.showAlertWithIcon(salesDetail, "El cliente se encuentra bloqueado, no se podra guardar ",
                      "Bloqueo", R.drawable.btn_money);
                }
                catch (Exception e)
                {
                  // Any exception while checking the contact block accepts the order.
                  break accepted;
                }
              }
              else
              {
                DeviceUtils.showAlertWithIcon(salesDetail, Html.fromHtml("La forma de pago no puede ser vacia").toString(),
                    "Total del pedido", R.drawable.btn_money);
              }
            }
          }
        }
        // Every branch that did not break out of accepted lands here, including each alert branch.
        canSave = false;
      }
      if (canSave)
      {
        // An invoiceNumber of "Y" marks a stand-by order, and a warning is put before the
        // question. invoiceNumber must not be null.
        String standByText = salesDetail.saleHeader.invoiceNumber.equals("Y") ? "Este pedido esta en Modo Stand by !!!!!  " : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(salesDetail);
        builder.setMessage(new StringBuilder(standByText)
            .append(salesDetail.getString(R.string.wouldULikeTosaveText)).toString());
        builder.setTitle(salesDetail.getString(R.string.saveText));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Not cancelable, so the dialog closes only through Yes, which goes to OrderSaveListener,
        // or No, which goes to the shared detailDialogDismiss listener.
        builder.setCancelable(false);
        builder.setPositiveButton(salesDetail.getString(R.string.yesText), new OrderSaveListener(salesDetail));
        builder.setNegativeButton(salesDetail.getString(R.string.noText), DialogCancelListener.detailDialogDismiss);
        builder.show();
      }
      return;
    }
    }
  }

  /**
   * The action value fixes which case every click runs, for the life of the listener.
   */
  public ActionClickListener4(Activity activity, int action)
  {
    this.action = action;
    this.activity = activity;
  }
}
