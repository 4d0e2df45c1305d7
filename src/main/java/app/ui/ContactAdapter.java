/*
 * Shows one contact as a single list row, with getCount fixed at 1 and getItem returning the same
 * ContactInfo for any position. getView always fills the code and name. Each optional text field
 * is hidden when it is null or blank, and the coordinates are shown only when both are non-zero.
 * It then wires the photo button (click dispatch with number 9, plus a long click that gets the
 * vibrator) and the menu button (number 2). When the contact carries enough image bytes,
 * PostUpdateRunnable runs on a one-off background thread with a Handler bound to the main looper,
 * the adapter, the contact and the row's holder.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.DeviceUtils;
import app.listeners.ViewClickDispatcher;
import app.sales.ContactInfo;

public final class ContactAdapter extends BaseAdapter
{
    public final ContactInfo contact;
    public static final int DEFAULT_POSITION = 0;
    public final Context context;
    /**
     * Fixed at 1, so the list shows exactly one row whatever data the contact holds.
     */
    public final int count = 1;
    
    public ContactAdapter(final Context context, final ContactInfo contact)
    {
        this.context = context;
        this.contact = contact;
    }

    @Override
    public int getCount()
    {
        return this.count;
    }

    @Override
    public Object getItem(int i)
    {
        // The index is ignored, so every position yields the one contact.
        return this.contact;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        try {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewHolder holder;

            // A null convertView means a new row is inflated and its holder stored as the tag.
            // Otherwise the view is one built earlier by this method, and its tag is the holder.
            if (convertView == null) {
                holder = new ViewHolder();
                if (mInflater != null) {

                    convertView = mInflater.inflate(R.layout.schm_contact_basicinfo_row, null);

                    holder.codeText=(TextView) convertView
                            .findViewById(R.id.lblSCHCON_CODE);

                    holder.idRefText=(TextView)convertView
                            .findViewById(R.id.lblSCHCON_IDREF);

                    holder.nameText=(TextView)convertView
                            .findViewById(R.id.lblSCHCON_NAME);

                    holder.name2Text=(TextView)convertView
                            .findViewById(R.id.lblSCHCON_NAME2);

                    holder.addressText=(TextView)convertView
                            .findViewById(R.id.lblSCHCON_ADDRESS);

                    holder.lonLatText =(TextView)convertView
                            .findViewById(R.id.lblSCHCON_LONLAT);

                    holder.phoneText =(TextView)convertView
                            .findViewById(R.id.lblSCHCON_PHONE);

                    holder.nitText =(TextView)convertView
                            .findViewById(R.id.lblSCHCON_NIT);

                    holder.mailText =(TextView)convertView
                            .findViewById(R.id.lblSCHCON_MAIL);

                    holder.photoButton=(ImageButton)convertView
                            .findViewById(R.id.imgSCHCON_IMG);
                    holder.menuButton=(ImageButton)convertView
                            .findViewById(R.id.imgMenu);

                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.codeText.setText(DeviceUtils.toStringSafe(contact.code));
            holder.nameText.setText(DeviceUtils.toStringSafe(contact.name));

            //apellidos
            if (contact.secondName != null){
                // Each optional field below follows the same rule: it shows its trimmed text when
                // something is left after trimming, and is set to GONE when the value is null or
                // blank. For example, a secondName of "   " trims to empty and hides name2Text.
                if(DeviceUtils.toStringSafe(contact.secondName).trim().length() > 0){
                    holder.name2Text.setText(
                            DeviceUtils.toStringSafe(contact.secondName.trim()));
                }else{
                    holder.name2Text.setVisibility(View.GONE);
                }
            }else{
                holder.name2Text.setVisibility(View.GONE);
            }
            //idRef
            if (contact.idRef != null){
                if(DeviceUtils.toStringSafe(contact.idRef).trim().length() > 0) {
                    holder.idRefText.setText(
                            DeviceUtils.toStringSafe(contact.idRef.trim()));
                }else{
                    holder.idRefText.setVisibility(View.GONE);
                }
            }else{
                holder.idRefText.setVisibility(View.GONE);
            }
            //direccion
            if (contact.address != null){
                if(DeviceUtils.toStringSafe(contact.address).trim().length() > 0){
                    holder.addressText.setText(
                            DeviceUtils.toStringSafe(contact.address.trim()));
                }else{
                    holder.addressText.setVisibility(View.GONE);
                }
            }else{
                holder.addressText.setVisibility(View.GONE);
            }

            //tel
            if (contact.phone != null){
                if(DeviceUtils.toStringSafe(contact.phone).trim().length() > 0){
                    holder.phoneText.setText(
                            DeviceUtils.toStringSafe(contact.phone.trim()));
                }else{
                    holder.phoneText.setVisibility(View.GONE);
                }
            }else{
                holder.phoneText.setVisibility(View.GONE);
            }
            //nit
            if (contact.nit!= null){
                if(DeviceUtils.toStringSafe(contact.nit).trim().length() > 0){
                    holder.nitText.setText(
                            DeviceUtils.toStringSafe(contact.nit.trim()));
                }else{
                    holder.nitText.setVisibility(View.GONE);
                }
            }else{
                holder.nitText.setVisibility(View.GONE);
            }
            //mail
            if (contact.email != null){
                if(DeviceUtils.toStringSafe(contact.email).trim().length() > 0){
                    holder.mailText.setText(
                            DeviceUtils.toStringSafe(contact.email.trim()));
                }else{
                    holder.mailText.setVisibility(View.GONE);
                }
            }else{
                holder.mailText.setVisibility(View.GONE);
            }
            //coordenadas
            if (contact.latitude != 0 && contact.longitude != 0){
                // Zero on either axis counts as no coordinates. Example: latitude 14.5 and
                // longitude -90.5 print as "14.500000,-90.500000". Locale.US keeps a dot as the
                // decimal mark whatever the device locale.
                holder.lonLatText.setText(
                        String.format(Locale.US,
                                "%.06f,%.06f",contact.latitude, contact.longitude));
            }else{
                holder.lonLatText.setVisibility(View.GONE);
            }

            //imagen de contacto
            holder.photoButton.setImageResource(R.drawable.ic_menu_account_box);
            // The account icon set just above is reset on every bind, before any background image
            // work is started.
            holder.photoButton
                .setOnClickListener(new ViewClickDispatcher(
                        this, 9));


            final Vibrator mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

            holder.photoButton.setOnLongClickListener(
                    new VibrateLongClickListener(this, mVibrator));
                try {
                    final byte[] catImageByte = contact.image;
                    // Image bytes of length 8 or less count as no image. Nothing is started, and
                    // the default account icon remains.
                    if (catImageByte != null && catImageByte.length > 8) {
                        // A new single-thread executor is made for each bind. Calling shutdown
                        // right after execute still lets the submitted task finish, after which
                        // the thread ends, so no executor outlives this call.
                        final ExecutorService executor = Executors.newSingleThreadExecutor();
                        final Handler handler = new Handler(Looper.getMainLooper());
                        executor.execute(new PostUpdateRunnable(this, handler,contact,holder));
                        executor.shutdown();
                    }
                }catch (Exception err){
                   //nada
                }
                // A failure while starting the image work is silently ignored, leaving the default
                // icon. The menu button is still wired with the holder and the number 2.
                holder.menuButton.setOnClickListener(
                        new ActionClickListener2(
                                this, holder,
                                2
                        ));

        }catch(Exception err){
            err.printStackTrace();
        }
        return convertView;
    }

    /**
     * Kept as the row view's tag so that a reused view skips the findViewById lookups. It holds
     * views only, because the data always comes from the adapter's contact field.
     */
    public static final class ViewHolder{
        public TextView codeText;
        public TextView idRefText;
        public TextView nameText;
        public TextView name2Text;
        public TextView addressText;
        public TextView phoneText;
        public TextView nitText;
        public TextView mailText;
        public TextView lonLatText;
        public ImageButton photoButton;
        public ImageButton menuButton;
    }
}
