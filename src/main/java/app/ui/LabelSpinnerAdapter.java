package app.ui;

import android.content.Context;

/**
 * Spinner of the currencies a currency converts to (GENR_CURCONV); each item is a CurrencyRate
 * whose value is the conversion rate.
 */
public final class LabelSpinnerAdapter extends CountSpinnerAdapter {

    public LabelSpinnerAdapter(Context context, String currencyCode) {
        super(context, currencyCode, true);
    }
}
