/*
 * Sends network settings to a paired Bluetooth device over a serial socket. onCreate fills a
 * spinner with the hardware addresses of the bonded devices, and a selection stores that address
 * in deviceAddress. sendPrintJob connects to that address, writes the settings as one
 * comma-separated line and closes the socket. PrintTask runs sendPrintJob off the UI thread, shows
 * the progress bar meanwhile and ends with a toast that reports the outcome.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.listeners.ClickListener;

import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class SECM_DEVICEConfig extends Activity {

    //constante para verificar
    public static final int ZERO_VALUE = 0;

    public Button saveButton = null;

    public Spinner deviceSpinner = null;

    public EditText ssidText = null;
    public EditText serverText = null;
    public EditText passwordText = null;

    public EditText intervalText = null;
    public EditText portText = null;

    public ProgressBar progressBar = null;

    //mac address del dispositivo
    public String deviceAddress = null;

    /**
     * One address per bonded device, in the order the bonded set yields them; null when the device
     * has no Bluetooth adapter.
     */
    public String [] deviceNames = null;

    public BluetoothAdapter bluetoothAdapter;

    public SECM_DEVICEConfig() {
        // This receiver reacts to discovery results. A found device whose address matches
        // deviceAddress, ignoring case, stops discovery and starts a PrintTask; any other found
        // device stops discovery with a toast.
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();

                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                        //Verificamos que se encontra el dispositivo seleccionado
                        if (device.getAddress().equalsIgnoreCase(deviceAddress)) {
                            // Detener la busqueda de dispositivos
                            bluetoothAdapter.cancelDiscovery();

                            //Ejecutando aync task para enviar
                            PrintTask printTask = new PrintTask();
                            printTask.execute(new Void[0]);

                            DeviceUtils.showToast(SECM_DEVICEConfig.this, device.getName() + " Imprimiendo...");

                        } else {
                            DeviceUtils.showToast(getApplicationContext(), "Impresora Bluetooth no detectada");
                            bluetoothAdapter.cancelDiscovery();
                        }
                    }
                }
                catch (Exception ex){
                    DeviceUtils.showToast(SECM_DEVICEConfig.this, "Error: "+ex.getMessage());
                }
            }
        };
    }



    /**
     * Clase de imprecion en segundo plano
     */

    public final class PrintTask extends AsyncTask {

        @Override
        public void onPreExecute() {

            progressBar.setVisibility(ProgressBar.VISIBLE); //progressBar
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Reports false only when sendPrintJob throws. On a failure sendPrintJob sets the
            // result, finishes and throws.
            Boolean resultado = true;

            try {

                sendPrintJob();


            } catch (Exception ex2) {

                //resultado final del proceso todo salio mal?
                resultado = false;
                ex2.printStackTrace();
            }

            // Every path returns a Boolean, which the cast in onPostExecute depends on.
            return resultado;
        }

        public void onPostExecute(Object result) {

            progressBar.setVisibility(ProgressBar.INVISIBLE); // progressBar

            progressBar.setVisibility(ProgressBar.GONE); // progressBar

            // The success toast appears only for true, meaning sendPrintJob finished without
            // throwing.
            if ((Boolean) ((Boolean) result).booleanValue()) {

                DeviceUtils.showToast(getApplicationContext(), "Impresion exitosa");


            } else {
                DeviceUtils.showToast(getApplicationContext(), "Fallo al imprimir");


            }

        }
    }

    //fin clase printTask


    public void sendPrintJob() {
        // Connects, writes and pauses for one second synchronously on the caller's thread, which
        // is why PrintTask runs it in the background. deviceAddress must already be set from the
        // spinner.
        BluetoothSocket socket = null;

        try
        {
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
            socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
            socket.connect();
            OutputStream outputStream = socket.getOutputStream();

            // The fields are joined in the order ssid, password, port, server, interval, and every
            // field except the password is trimmed. No escaping is applied, so a comma inside a
            // field adds a separator. getBytes uses the platform default charset. Example: " net
            // ", "pw", "80", "host", "30" become "net,pw,80,host,30".
            byte [] bytes2 = new StringBuilder(256)
                .append(ssidText.getText().toString().trim())
                .append(",")
                .append(passwordText.getText().toString())
                .append(",")
                .append(portText.getText().toString().trim())
                .append(",")
                .append(serverText.getText().toString().trim())
                .append(",")
                .append(intervalText.getText().toString().trim())
                .toString().getBytes();


            outputStream.write(bytes2);
            Thread.sleep(1000L);
            socket.close();

            this.setResult(Activity.RESULT_OK);

        }
        catch (Exception ex){
            ex.printStackTrace();
            // The socket is also closed here, so a failed connect or write does not leave it open;
            // a failure while closing is only printed.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }
            // On failure the activity also finishes, and the caller is told by the exception.
            this.setResult(RESULT_CANCELED);

            this.finish();
            throw new RuntimeException(ex);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.secm_device_config_layout);

        this.progressBar = (ProgressBar)findViewById(R.id.progressbar);
        this.progressBar.setVisibility(ProgressBar.GONE);

        this.deviceSpinner = (Spinner)findViewById(R.id.cmbMACADDRESS);
        this.saveButton = (Button)findViewById(R.id.btnSave);
        this.ssidText = (EditText) findViewById(R.id.txtSSID);
        this.serverText = (EditText) findViewById(R.id.txtServer);
        this.passwordText = (EditText) findViewById(R.id.txtPwd);
        this.intervalText = (EditText) findViewById(R.id.txtInterval);
        this.portText = (EditText) findViewById(R.id.txtPort);


        try{

            // With no adapter, deviceNames stays null and the spinner gets no adapter, so no
            // selection can set deviceAddress.
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if(defaultAdapter == null){
                DeviceUtils.showToast(getApplicationContext(), "Bluetooth no disponible");

            }
            else{
                Set<BluetoothDevice> devicesSet = defaultAdapter.getBondedDevices();
                this.deviceNames = new String[devicesSet.size()];
                int dindex = 0;
                for(BluetoothDevice device : devicesSet) {

                    // The spinner items are the hardware (MAC) addresses that onItemSelected
                    // stores as deviceAddress.
                    this.deviceNames[dindex] =  device.getAddress();
                    dindex++;
                }

                //SOLO SI HAY DISPOSITIVOS PAREADOS
                if (deviceNames != null && deviceNames.length > 0) {
                    //Llenando adapter del spinners
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                            R.layout.cat_row, R.id.lblCatGen, deviceNames);

                    this.deviceSpinner.setAdapter(adapter);

                }
            }
        }
        catch(Exception ex){
            DeviceUtils.showToast(this, "Error: "+ex.getMessage());
        }

        // The save button goes to ClickListener with code 8; the text fields are read only when
        // sendPrintJob runs.
        this.saveButton.setOnClickListener(new ClickListener(SECM_DEVICEConfig.this, 8));

        //Manejando eventos de click de spinner
        this.deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                //OBTENER LA posicion seleccionada y leer el elemento del adapter
                if (pos >= 0) {
                    if (deviceNames.length > 0) {
                        String tmp_sel_item = (String) deviceSpinner.getAdapter().getItem(pos);
                        deviceAddress = tmp_sel_item;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }

        });
    }



    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gen_back_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The back item finishes this activity and is reported as handled; other items fall
            // through to the default handling.
            case R.id.actionBack: {
                finish();   //cerrar esta misma activity
            }
            return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }



}
