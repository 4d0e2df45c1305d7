package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.FingerPaint;

import app.core.DeviceUtils;
import app.listeners.ClickDispatcher;

/**
 * Signature section of the collection screen: one row with the stored signature and a button that
 * opens the FingerPaint pad. The pad's Base64 JPEG ("filesign") is kept in APP_DATA under
 * CXCHCO_SIGN until the collection is saved.
 */
public final class SignatureAdapter extends BaseAdapter {
    public static final int DEFAULT_POSITION = 0;
    public static final int SIGN_REQUEST = 99;
    public final Activity activity;

    public SignatureAdapter(Activity activity) {
        this.activity = activity;
    }

    public String getStoredSign() {
        return activity.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getString("CXCHCO_SIGN", "");
    }

    /** Opens the signature pad; the result comes back to the activity with request 99. */
    public void openSignPad() {
        try {
            activity.startActivityForResult(new Intent(activity, FingerPaint.class), SIGN_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(activity, "Error: " + e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGN_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            String sign = data.getStringExtra("filesign");
            if (sign != null) {
                SharedPreferences.Editor editor = activity.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit();
                editor.putString("CXCHCO_SIGN", sign);
                editor.apply();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return getStoredSign();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.cxcp_sign_row, parent, false);
        }
        ImageView signImage = convertView.findViewById(R.id.imgSign);
        Button signButton = convertView.findViewById(R.id.btnSign);
        signButton.setOnClickListener(new ClickDispatcher(this, 13));
        String sign = getStoredSign();
        Bitmap bitmap = null;
        if (sign.length() > 0) {
            try {
                byte[] bytes = Base64.decode(sign, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            signImage.setImageBitmap(bitmap);
            signImage.setVisibility(View.VISIBLE);
        } else {
            signImage.setImageDrawable(null);
            signImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}
