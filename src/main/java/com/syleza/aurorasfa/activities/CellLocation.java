/*
 * Shows the device's current GSM cell id and location area code, then asks a remote service over
 * HTTP for that cell's coordinates and appends them to the screen. onCreate reads the cell from
 * TelephonyManager and starts a worker thread. On that thread, queryCell opens a POST connection,
 * writes the binary request through writeRequest and parses the reply into the latitude and
 * longitude fields. The UI thread then reads those fields and scales them down for display.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import compat.PermissionUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CellLocation extends Activity {

    /**
     * Raw coordinate from the last successful queryCell reply, kept as a whole number that
     * onCreate divides by 1,000,000. It is written on the worker thread and read on the UI thread
     * by the runnable posted after the query returns.
     */
    public int latitude;
    public int longitude;

    /**
     * Returns true only when the reply's status int is 0 and both coordinate ints were read. Any
     * IOException, including a reply that ends early, is printed and yields false. It blocks on
     * network I/O, so it must not run on the main thread.
     */
    public final boolean queryCell(int cid, int lac) {
        boolean isGot = false;
        try {
            URL url = new URL("http://www.google.com/glm/mmap");
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // The request body must be written before getInputStream, which sends it and waits for
            // the reply.
            connection.connect();

            OutputStream outputStream = connection.getOutputStream();
            writeRequest(outputStream, cid, lac);

            InputStream inputStream = connection.getInputStream();

            DataInputStream dataInputStream = new DataInputStream(inputStream);
            // skip the response header
            dataInputStream.readShort();
            dataInputStream.readByte();
            // Status word of the reply: any non-zero value means no coordinates are read and the
            // method returns false.
            int ret03 = dataInputStream.readInt();
            if (ret03 == 0) {
                latitude = dataInputStream.readInt();
                longitude = dataInputStream.readInt();
                isGot = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isGot;
    }

    /**
     * Writes a fixed binary request in DataOutputStream's big-endian layout, with only the cell id
     * and location area code varying between calls. writeUTF prefixes each string with a two-byte
     * length, so the empty string still writes its length. Changing the order or width of any
     * field changes the bytes sent. The stream is flushed but left open for the connection.
     */
    public final void writeRequest(OutputStream outputStream, int cid, int lac) throws IOException {

        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.writeShort(21);
        dataOutputStream.writeLong(0);
        dataOutputStream.writeUTF("en");
        dataOutputStream.writeUTF("Android");
        dataOutputStream.writeUTF("1.0");
        dataOutputStream.writeUTF("Web");
        dataOutputStream.writeByte(0x1B);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(3);
        dataOutputStream.writeUTF("");
        dataOutputStream.writeInt(cid);
        dataOutputStream.writeInt(lac);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.flush();

    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cell_location_layout);

        TextView txtLocation = (TextView)findViewById(R.id.txtLocation);

        TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation location = null;
        // Without either fine or coarse location permission the screen is left empty; nothing here
        // asks the user for it.
        if (PermissionUtils.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && PermissionUtils.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (tel != null) {
            try {
                // The cast throws on a non-GSM cell location, and a null location throws on
                // getCid. Both land in the catch below, which returns quietly and leaves only what
                // was already appended.
                location = (GsmCellLocation) tel.getCellLocation();
                int gsmCellId = location.getCid();
                int gsmLocationAreaCode = location.getLac();
                txtLocation.append(location + "\n");
                txtLocation.append("gsm cell id: " + gsmCellId + "\n");
                txtLocation.append("gsm location area code: " + gsmLocationAreaCode + "\n");

                // The cell service is asked off the main thread, where Android forbids network
                // calls; the answer is shown back on it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isGetLoc = queryCell(gsmCellId, gsmLocationAreaCode);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isGetLoc) {
                                    // Scales the raw ints down by a million, so 52520008 becomes
                                    // about 52.52; float precision limits the trailing digits.
                                    float nLatitude = (float) latitude / 1000000;
                                    float nLongitude = (float)longitude / 1000000;
                                    txtLocation.append(nLatitude + " : " + nLongitude + "\n");
                                }else
                                    txtLocation.append("Can't find Location!");
                            }
                        });
                    }
                }).start();

            } catch (Exception e) {
                return;
            }
        }



    }
}
