package app.ui;

import android.view.View;

import app.sales.DebtFields;

/**
 * The apply button of a promotion row: applies, updates or removes the row's promotion with the
 * fields bound for it.
 */
public final class PromoApplyClickListener implements View.OnClickListener {
    public final PromoAdapter adapter;
    public final PromoAdapter.ViewHolder holder;
    public final DebtFields debtFields;

    public PromoApplyClickListener(PromoAdapter adapter, PromoAdapter.ViewHolder holder, DebtFields debtFields) {
        this.adapter = adapter;
        this.holder = holder;
        this.debtFields = debtFields;
    }

    @Override
    public void onClick(View v) {
        adapter.applyPromotion(debtFields, holder);
    }
}
