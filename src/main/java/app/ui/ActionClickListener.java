/*
 * Click handler shared by two kinds of list row, which picks its action from the integer kind
 * fixed at construction. Kind 0 casts the adapter and target to SalesItemAdapter and its
 * ViewHolder, then asks the adapter to open item info. Every other kind casts them to PromoAdapter
 * and its ViewHolder and starts INVM_DPROM_ESCActivity with header codes from the adapter and line
 * values read from the row's text views. Exceptions inside either action are printed and shown as
 * a toast prefixed with AccountValidator.ERROR_PREFIX.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.syleza.aurorasfa.activities.INVM_DPROM_ESCActivity;

import app.core.DeviceUtils;
import app.sales.AccountValidator;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Must agree with the concrete adapter and holder types. The casts in onClick sit outside the
     * try blocks, so a mismatch throws ClassCastException from onClick instead of reaching the
     * toast.
     */
    public final int kind;
    public final BaseAdapter adapter;
    public final Object target;


    @Override
    public final void onClick(View v) {

        switch (kind) {

            case 0:
                SalesItemAdapter saleAdapter = (SalesItemAdapter) adapter;
                SalesItemAdapter.ViewHolder salesItemHolder = (SalesItemAdapter.ViewHolder) target;

                try {
                    // Item info opens only for a bound item with a non-empty dispatch code. Any
                    // exception here, such as a null dispatchCode, is logged and shown as a toast.
                    if (salesItemHolder.item != null && salesItemHolder.item.dispatchCode.length() !=
                            0) {
                        saleAdapter.openItemInfo(salesItemHolder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceUtils.showToast(v.getContext(), AccountValidator.ERROR_PREFIX + e.getMessage());
                }

                break;
            default:
                PromoAdapter promoAdapter = (PromoAdapter) adapter;
                PromoAdapter.ViewHolder promoHolder = (PromoAdapter.ViewHolder) target;
                try {
                    Intent intent = new Intent(promoAdapter.context, INVM_DPROM_ESCActivity.class);
                    //      PASAR LOS PARAMETROS DE LA CABECERA...
                    intent.putExtra("GENENT_CODE", promoAdapter.entityCode);
                    // Header id and line come from the text the row currently displays, so they
                    // reflect whatever was last bound to that holder.
                    intent.putExtra("INVHPR_ID", DeviceUtils.toIntSafe(promoHolder.headerIdView.getText()));
                    intent.putExtra("INVDPR_LINE", DeviceUtils.toIntSafe(promoHolder.lineView.getText()));
                    intent.putExtra("INVITM_CODE", DeviceUtils.toStringSafe(promoHolder.itemCodeView.getText()));
                    intent.putExtra("GENSUB_CODE", promoAdapter.subCode);
                    intent.putExtra("SCHCON_CODE", promoAdapter.contractCode);
                    intent.putExtra("SCHVIS_CODE", promoAdapter.schVisCode);
                    promoAdapter.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceUtils.showToast(promoAdapter.context, AccountValidator.ERROR_PREFIX + e.getMessage());
                }
                break;
        }

    }

    /**
     * Arguments arrive as adapter, holder, kind, which is a different order from the fields.
     */
    public ActionClickListener(BaseAdapter ba, Object holder, int type) {
        kind = type;
        adapter = ba;
        target = holder;
	}
}
