/*
 * Lists voice message files, one voicemessage_row per File, showing its name, last-modified time
 * and absolute path, with play and delete buttons. Play starts PlaybackActivity with the path in
 * the "audioFilePath" extra. Delete removes the file and, only when that succeeds, has the hosting
 * VoiceMessageListActivity rebuild the list. Both buttons read the path from the row's path label,
 * so that label must hold the file's path.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.PlaybackActivity;
import com.syleza.aurorasfa.activities.VoiceMessageListActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.DeviceUtils;

public final class VoiceMessageAdapter extends BaseAdapter {
    public final int count;
    public final File[] files;
    public final Context context;

    public VoiceMessageAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
        // A null array gives zero rows.
        this.count = files != null ? files.length : 0;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds guard; a position outside the array throws.
        return this.files[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            // A recycled view is reused, but the labels and both listeners are refreshed on every
            // bind, so a reused row never acts on the previous file.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                if (inflater != null) {
                    view = inflater.inflate(R.layout.voicemessage_row, null);
                }
            }
            TextView lblName = (TextView) view.findViewById(R.id.txtName);
            TextView lblLastModified = (TextView) view.findViewById(R.id.txtlastModified);
            // The label is declared final so the two anonymous listeners can capture it.
            final TextView lblAbsolutePath = (TextView) view.findViewById(R.id.txtAbsolutePath);
            File file = this.files[position];
            lblName.setText(DeviceUtils.toStringSafe(file.getName()));
            // The time uses the device's default time zone; a file that no longer exists reports 0
            // and shows the epoch.
            lblLastModified.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(file.lastModified())));
            lblAbsolutePath.setText(DeviceUtils.toStringSafe(file.getAbsolutePath()));
            ((ImageView) view.findViewById(R.id.ImgMessagePlay)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent playIntent = new Intent(VoiceMessageAdapter.this.context, PlaybackActivity.class);
                    playIntent.putExtra("audioFilePath", lblAbsolutePath.getText().toString());
                    VoiceMessageAdapter.this.context.startActivity(playIntent);
                }
            });
            ((ImageView) view.findViewById(R.id.ImgGarbage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter's context to be a VoiceMessageListActivity; a
                    // failed delete leaves the list unchanged.
                    if (new File(lblAbsolutePath.getText().toString()).delete()) {
                        ((VoiceMessageListActivity) VoiceMessageAdapter.this.context).populateList();
                    }
                }
            });
        } catch (Exception e) {
            // Failures are printed and the view is returned as it stands, which may be null if no
            // inflater was found.
            e.printStackTrace();
        }
        return view;
    }
}
