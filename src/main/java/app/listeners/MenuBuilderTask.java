/*
 * Builds the collection screen as a sectioned list holding a summary, the chosen debt documents,
 * the payments and a signature section, then installs it as the activity's content view. The first
 * three titles end with the activity's debtFilter. Each section is added in its own try, so a
 * section whose adapter fails is left out with an error toast while the rest still appear.
 */
package app.listeners;

import android.widget.ListView;

import app.core.DeviceUtils;
import app.ui.CollectionDocAdapter;
import app.ui.CollectionSummaryAdapter;
import app.ui.SectionAdapter;
import app.ui.SignatureAdapter;
import app.ui.TransactionListAdapter;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.CXCP_COLLECTActivity;

public final class MenuBuilderTask implements Runnable {

    public final CXCP_COLLECTActivity.CollectActivityRef holder;

    public MenuBuilderTask(CXCP_COLLECTActivity.CollectActivityRef holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The holder supplies the activity whose fields feed every adapter.
        CXCP_COLLECTActivity activity = holder.owner;

        SectionAdapter adapter = new SectionAdapter(activity);
        try {
            adapter.addSection(
                    activity.getString(R.string.debtsChoicedSumTitleText) + " " + activity.debtFilter,
                    new CollectionSummaryAdapter(activity, activity.entityCode, activity.subCode, activity.scheduleCode, activity.dataManager.schvisCode, activity.detail, activity.debtFilter));
        } catch (Exception ex) {
            DeviceUtils.showToast(activity, "Error : " + ex);
        }

        try {
            adapter.addSection(activity.getString(R.string.debtsChoicedTitleText) + " " + activity.debtFilter, new CollectionDocAdapter(activity, activity.entityCode, activity.subCode, activity.scheduleCode, activity.debtFilter));
        } catch (Exception ex) {
            DeviceUtils.showToast(activity, "Error : " + ex);
        }

        try {
            adapter.addSection(activity.getString(R.string.paymentsChoicedTitleText) + " " + activity.debtFilter, new TransactionListAdapter(activity, activity.entityCode, activity.subCode, activity.scheduleCode, activity.debtFilter));
        } catch (Exception ex) {
            DeviceUtils.showToast(activity, "Error : " + ex);
        }

        try {
            // signatureHolder is assigned before addSection runs, so it keeps the new adapter even
            // if adding the section fails.
            adapter.addSection(activity.getString(R.string.menuSign), activity.signatureHolder = new SignatureAdapter(activity));
        } catch (Exception ex) {
            DeviceUtils.showToast(activity, "Error : " + ex);
        }

        // setContentView replaces whatever layout the activity showed before.
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        activity.setContentView(listView);
    }
}
