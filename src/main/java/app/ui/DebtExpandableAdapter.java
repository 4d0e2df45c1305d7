package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ItemLongClickListener2;
import app.sales.CollectionDoc;
import app.sales.DebtCriteria;
import app.sales.DebtEntry;
import app.sales.DocCollectionStore;

import java.util.ArrayList;
import java.util.Locale;

// implementacion de lista expandible de documentos por cobrar (grupos) y su detalle (hijos)
public final class DebtExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Index 0 is the empty collapsed state and index 1 is state_expanded; getGroupView picks one
     * using isExpanded.
     */
    public static final int[][] EXPANDED_STATES = {{},{android.R.attr.state_expanded}};

    public  final DebtCriteria      presenter;
    public  final Context               context;
    public  final ArrayList<DebtEntry>        groups;
    public  final ArrayList<ArrayList<DebtEntry>> children;
    public  final LayoutInflater inflater;

    /**
     * Visitor code (SCHVIS_CODE) of the collection keys built for the rows. The visible currency
     * labels always come from R.string.strCurrency.
     */
    public        String              visitorCode;


    /**
     * The lists are kept by reference. children must hold one list per group, in the same order as
     * groups, or getChildrenCount throws.
     */
    public DebtExpandableAdapter(
            final Context context,
            final DebtCriteria presenter,
            // elementos padres
            final ArrayList<DebtEntry> groups,
            // elementos hijos de cada grupo
            final ArrayList<ArrayList<DebtEntry>> children,
            // codigo del visitador
            final String visitorCode) {

        super();
        this.context = context;
        this.presenter = presenter;
        this.groups = groups;
        this.children = children;
        this.visitorCode = visitorCode;
        this.inflater = LayoutInflater.from(context);
    }

    //region ------------ patrones de diseno de lista expandible ---------------
    public static final class DebtGroupHolder {
        // muestra el estado segun los dias al vencimiento
        public ImageView dateDueIcon, expandIcon;
        // secuencia, documento, id legal y nombre
        public TextView sequenceText, docId, legalId, name;
        // doc total ammounts
        public TextView amountText, currencyText, valueText, currencySecond;
        // doc date and its expire date and notes
        public TextView dateText, dueDateText, notesText;
    }
    public static final class DebtChildHolder {
        // muestra el estado segun los dias al vencimiento
        public ImageView statusIcon, checkIcon;
        // secuencia, valor y moneda
        public TextView sequence, amount, currencyText;
        // id y saldo
        public TextView id, balance;
        // date and days expired
        public TextView expire;
    }
    //endregion ----------------------------------------------------------------

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
    @Override
    public long getGroupId(final int position) {
        // Group ids are position times 1024, and child ids add the child position. For example,
        // group 2 child 5 gets 2053. Ids stay distinct only while every group has fewer than 1024
        // children.
        return (position * 1024L);
    }
    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return (groupPosition * 1024L) + childPosition;
    }
    @Override
    public boolean hasStableIds() {
        // The ids come from positions, so they stay stable only while the lists are not reordered.
        return true;
    }
    @Override
    public void onGroupCollapsed(final int groupPosition) {

    }
    @Override
    public void onGroupExpanded(final int groupPosition) {

    }
    @Override
    public int getGroupCount() {
        return this.groups.size();
    }
    @Override
    public int getChildrenCount(final int groupPosition) {
        return this.children.get(groupPosition).size();
    }
    @Override
    public Object getGroup(final int groupPosition) {
        return this.groups.get(groupPosition);
    }
    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Out-of-range positions return null instead of throwing; negative positions are not
        // checked.
        if ((groupPosition < this.groups.size()) && (childPosition < this.children.get(groupPosition).size())) {
            return this.children.get(groupPosition).get(childPosition);
        } else {
            return null;
        }
    }
    @Override
    public View getGroupView(
            final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {

        DebtGroupHolder holder;
        // inicializar viewHolder(patron diseno)
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.cxcp_debt_rowh, parent, false);
            holder = new DebtGroupHolder();
            holder.dateDueIcon = (ImageView) convertView.findViewById(R.id.ImgCXCDEB_DATEVENC);
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.ImgExplist_indicator);
            holder.sequenceText = (TextView) convertView.findViewById(R.id.txtCXCDEB_SEQUENCY);
            holder.docId = (TextView) convertView.findViewById(R.id.txtCXCDEB_RF_IDDOC);
            holder.legalId = (TextView) convertView.findViewById(R.id.txtCXCDEB_ID_LEGAL);
            holder.name = (TextView) convertView.findViewById(R.id.txtCXCTYD_NAME);
            holder.amountText = (TextView) convertView.findViewById(R.id.txtCXCDEB_AMOUNT);
            holder.valueText = (TextView) convertView.findViewById(R.id.txtCXCDEB_VALUE);
            holder.dateText = (TextView) convertView.findViewById(R.id.txtCXCDEB_DATE);
            holder.dueDateText = (TextView) convertView.findViewById(R.id.txtCXCDEB_DATEVENC);
            holder.notesText = (TextView) convertView.findViewById(R.id.txtCXCDEB_OBS);
            holder.currencyText = (TextView) convertView.findViewById(R.id.txtCurrency);
            holder.currencySecond = (TextView) convertView.findViewById(R.id.txtCurrency0);
            convertView.setTag(holder);
        } else {
            holder = (DebtGroupHolder) convertView.getTag();
        }

        final DebtEntry group = (DebtEntry) this.getGroup(groupPosition);

        if (group != null) {
            holder.sequenceText.setText(DeviceUtils.toStringSafe(group.sequence));

            holder.docId.setText(DeviceUtils.toStringSafe(group.docId));

            holder.legalId.setText(DeviceUtils.toStringSafe(group.legalId));

            // typeName must not be null. An empty typeName falls back to typeNick.
            if (group.typeName.equals("")) {
                holder.name.setText(DeviceUtils.toStringSafe(group.typeNick));
            } else {
                holder.name.setText(DeviceUtils.toStringSafe(group.typeName));
            }

            holder.amountText.setText(DeviceUtils.toStringSafe(group.amount));

            holder.valueText.setText(DeviceUtils.toStringSafe(group.value));

            // Only the first 10 characters of the date are shown. A shorter string is shown
            // whole.
            final String dateStr = DeviceUtils.toStringSafe(group.date);
            holder.dateText.setText(dateStr.length() > 10 ? dateStr.substring(0, 10) : dateStr);

            holder.currencySecond.setText(R.string.strCurrency);

            holder.currencyText.setText(R.string.strCurrency);

            holder.dueDateText.setText(String.format(Locale.US, "Vence:%s (%s dias)", DeviceUtils.toStringSafe(group.dueDate), DeviceUtils.toStringSafe(group.dayDue)));
            // The default icon is set first because recycled rows keep the previous icon. It stays
            // for dueDays below -7. Positive values show red, zero shows orange and -1 to -7 show
            // yellow.
            holder.dateDueIcon.setImageResource(R.drawable.ic_menu_radiobox_marked);

            final int grpDiffDays = group.dayDue;

            if (grpDiffDays > 0) {
                holder.dateDueIcon.setImageResource(R.drawable.ic_menu_radiobox_marked_red);
            } else if (grpDiffDays == 0) {
                holder.dateDueIcon.setImageResource(R.drawable.ic_menu_radiobox_marked_orange);
            } else if ((grpDiffDays < 0) && (grpDiffDays >= -7)) {
                holder.dateDueIcon.setImageResource(R.drawable.ic_menu_radiobox_marked_yellow);
            }

            // note must not be null. Empty notes hide the field with GONE, so it takes no space.
            if (group.note.length() > 0) {
                holder.notesText.setText(group.note);
                holder.notesText.setVisibility(View.VISIBLE);
            } else {
                holder.notesText.setVisibility(View.GONE);
            }
            // Listeners are rebound on every bind so they use the entry of this group.
            holder.dateDueIcon.setOnLongClickListener(new ItemLongClickListener2(this, group, 1));
            holder.dateDueIcon.setOnClickListener(EmptyClickListener.INSTANCE);
            // INVISIBLE keeps the indicator's space, so the row layout does not shift for groups
            // without children.
            if (this.getChildrenCount(groupPosition) == 0) {
                holder.expandIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.expandIcon.setVisibility(View.VISIBLE);
                holder.expandIcon.getDrawable().setState(DebtExpandableAdapter.EXPANDED_STATES[isExpanded ? 1 : 0]);
            }
        }

        return convertView;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        // child is null when the positions are out of range; in that case the data block below is
        // skipped.
        final DebtEntry child = (DebtEntry) getChild(groupPosition, childPosition);
        // inicializar viewHolder(patron diseno)
        DebtChildHolder holder;
        try {
            if (convertView != null) {
                holder = (DebtChildHolder) convertView.getTag();
            } else {
                convertView = this.inflater.inflate(R.layout.cxcp_debt_rowd, parent, false);
                holder = new DebtChildHolder();
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.ImgCXCSHA_EXPIRE);
                holder.sequence = (TextView) convertView.findViewById(R.id.txtCXCDEB_SEQUENCY);
                holder.amount = (TextView) convertView.findViewById(R.id.txtCXCDEB_VALUE);
                holder.id = (TextView) convertView.findViewById(R.id.txtCXCSHA_ID);
                holder.balance = (TextView) convertView.findViewById(R.id.txtCXCSHA_BALANCE);
                holder.expire = (TextView) convertView.findViewById(R.id.txtCXCSHA_EXPIRE);
                holder.currencyText = (TextView) convertView.findViewById(R.id.txtCurrency);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.ImgCheckDebt);
                convertView.setTag(holder);
            }

            // llenar datos del elemento actual
            if ((getChildrenCount(groupPosition) > 0) && (child != null)) {

                try {
                    // consultar si ya existe el registro de cobro del elemento
                    holder.checkIcon.setEnabled(true);
                    // The lookup key is built from the entry with type "A" and receipt -1, the
                    // pending receipt; the visitor code comes from the adapter.
                    final CollectionDoc doc = new CollectionDoc();
                    doc.generalCode = child.entCode;
                    doc.subCode = child.subCode;
                    doc.contractCode = child.conCode;
                    doc.schemeCode = visitorCode;
                    doc.debtSequence = child.sequence;
                    doc.debtTypeCode = child.typeCode;
                    doc.typeCode = "A";
                    doc.receiptSeq = -1;
                    doc.shareId = child.shareId;
                    // A database is opened and closed on every child bind. If the count fails, a
                    // toast is shown and matchCount stays 0, so the row shows the check button.
                    final AuroraDbHelper dbHelper = new AuroraDbHelper(this.context);
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    int matchCount = 0;

                    try {
                        matchCount = DocCollectionStore.countExactRows(doc, db);
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                        DeviceUtils.showToast(this.context, ex.getMessage());
                    }

                    db.close();
                    dbHelper.close();

                    // Zero matching rows shows the check button; one or more shows the gray marked
                    // icon.
                    if (matchCount == 0) {
                        holder.checkIcon.setImageResource(R.drawable.btn_check);
                    } else {
                        holder.checkIcon.setImageResource(R.drawable.ic_menu_checkbox_marked_circle_outline_gray);
                    }
                    // mostrar datos del detalle
                    holder.sequence.setText(DeviceUtils.toStringSafe(child.sequence));
                    // valor
                    holder.amount.setText(DeviceUtils.toStringSafe(child.value));
                    // moneda
                    holder.currencyText.setText(R.string.strCurrency);
                    // id
                    holder.id.setText(DeviceUtils.toStringSafe(child.shareId));
                    // balance(actual)
                    holder.balance.setText(DeviceUtils.toStringSafe(child.shareBalance));
                    // expire date
                    final String expireStr = DeviceUtils.toStringSafe(child.shareExpire);
                    holder.expire.setText(String.format(Locale.US, "Venc.: %s (%s dias)", expireStr.length() > 10 ? expireStr.substring(0, 10) : expireStr, DeviceUtils.toStringSafe(child.shareDayDue)));
                    // icono segun los dias al vencimiento
                    holder.statusIcon.setImageResource(R.drawable.ic_menu_radiobox_marked_small);
                    // The icon uses the installment's days with the same thresholds as the group
                    // icon.
                    final int diffDays = child.shareDayDue;
                    if (diffDays > 0) {
                        holder.statusIcon.setImageResource(R.drawable.ic_menu_radiobox_marked_red_small);
                    } else if (diffDays == 0) {
                        holder.statusIcon.setImageResource(R.drawable.ic_menu_radiobox_marked_orange_small);
                    } else if ((diffDays < 0) && (diffDays >= -7)) {
                        holder.statusIcon.setImageResource(R.drawable.ic_menu_radiobox_marked_yellow_small);
                    }
                    // manejadores de eventos
                    holder.checkIcon.setOnClickListener(new DebtCheckClickListener(this, child, holder));
                } catch (final Exception ex) {
                    // Any error while filling the row is shown in the balance field.
                    holder.balance.setText(ex.getMessage());
                }
            }

        } catch (final Exception ex) {
            // la fila se devuelve tal como quedo
        }
        return convertView;
    }
}
