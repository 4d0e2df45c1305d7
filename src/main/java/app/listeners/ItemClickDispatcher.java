/*
 * Handles taps on list rows for three screens, choosing the behaviour by the kind given at
 * construction and casting activity to the screen that kind expects. Kind 0 deletes the tapped
 * inventory series and reloads the list, kind 1 asks for confirmation before a delete on the
 * no-effect cause screen, and any other kind opens the visitor screen for the agent in the tapped
 * row.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.FACP_INVENTORY_DET_LISTActivity;
import com.syleza.aurorasfa.activities.SCHM_VISITORActivity;
import com.syleza.aurorasfa.activities.SCHP_NOEFFECT_CAUS;
import com.syleza.aurorasfa.activities.SCHR_VISRELActivity;

import app.core.NegativeButtonListener;
import app.database.AuroraDbHelper;
import app.sales.DocKey;
import app.sales.SalesSeriesDao;

public final class ItemClickDispatcher implements android.widget.AdapterView.OnItemClickListener
{
    public final int kind;
    /**
     * Must be the activity type that kind expects; the casts in onItemClick are unchecked.
     */
    public final Activity activity;

    public ItemClickDispatcher(Activity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, android.view.View itemView, int position, long id)
    {
        switch (kind)
        {
            case 0:
                FACP_INVENTORY_DET_LISTActivity inventoryActivity = (FACP_INVENTORY_DET_LISTActivity)activity;
                int classInit = FACP_INVENTORY_DET_LISTActivity.defaultIndex;

                // The delete uses the full key of the tapped series row.
                try
                {
                    // A fresh helper and database are opened for each tap and closed after the
                    // delete.
                    SQLiteOpenHelper helper = new AuroraDbHelper(inventoryActivity);
                    SQLiteDatabase db = helper.getReadableDatabase();
                    // The adapter's row objects have to be DocKey instances for this cast to
                    // succeed.
                    DocKey key = (DocKey) parent.getItemAtPosition(position);

                    SalesSeriesDao.deleteRecords(key, db);
                    db.close();
                    helper.close();
                    inventoryActivity.reloadSeries();
                }
                catch (Exception e)
                {
                    // A failed delete still reloads, so the list shows what the database holds.
                    inventoryActivity.reloadSeries();
                }
                break;

            case 1:
                SCHP_NOEFFECT_CAUS causeActivity = (SCHP_NOEFFECT_CAUS)activity;
                // The row id is stored before the dialog opens, since the yes button's listener is
                // built from the activity, not from the id.
                causeActivity.selectedId = id;

                try
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(causeActivity);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(causeActivity.getString(R.string.confirmText));
                    builder.setMessage(causeActivity.getString(R.string.deleteConfirmText));
                    // Not cancelable, so back or an outside tap cannot close it; the user must
                    // answer yes or no.
                    builder.setCancelable(false);
                    builder.setPositiveButton(causeActivity.getString(R.string.yesText), new ConfirmDialogListener2(causeActivity, 6));
                    builder.setNegativeButton(causeActivity.getString(R.string.noText), NegativeButtonListener.INSTANCE);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            default:
                SCHR_VISRELActivity visrelActivity = (SCHR_VISRELActivity)activity;
                classInit = SCHR_VISRELActivity.DEFAULT_POSITION;
                // The agent code and name are read from the tapped row's own views rather than
                // from the adapter.
                TextView lblIdAgente   = (TextView)itemView.findViewById(R.id.id_agente);
                TextView lblNombreAgente = (TextView)itemView.findViewById(R.id.nombre_agente);
                String schvisCode      = lblIdAgente.getText().toString();
                Intent intent          = new Intent(visrelActivity.getApplicationContext(), SCHM_VISITORActivity.class);
                intent.putExtra("SCHVIS_NAME", lblNombreAgente.getText().toString());
                // Entity and subentity codes come from the activity's shared preferences, with an
                // empty string when a key is missing.
                intent.putExtra("GENENT_CODE", visrelActivity.spref.getString("GENENT_CODE", ""));
                intent.putExtra("GENSUB_CODE", visrelActivity.spref.getString("GENSUB_CODE", ""));
                intent.putExtra("SCHVIS_CODE", schvisCode);
                visrelActivity.startActivity(intent);
        }
    }
}
