package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

/**
 * Edits the printer connection: TCP/IP or Bluetooth, the IP address and TCP port, and the
 * Bluetooth address. Returns them under the same keys it receives them.
 */
public class ConnectionSettingsActivity extends Activity {
    public static final String CONNECTION_MODE_KEY = "com.honeywell.doprint.Connection_Mode_Key";
    public static final String IP_ADDRESS_KEY = "com.honeywell.doprint.PRINTER_IPAddress_Key";
    public static final String TCP_PORT_KEY = "com.honeywell.doprint.PRINTER_TCPIPPort_Key";
    public static final String BLUETOOTH_ADDRESS_KEY = "com.honeywell.doprint.PRINTER_Bluetooth_Device_Addr_Key";

    public EditText ipAddressInput;
    public EditText portInput;
    public EditText bluetoothAddressInput;
    public Spinner connectionModeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_settings_layout);
        setTitle("Conexion de la impresora");
        ipAddressInput = (EditText) findViewById(R.id.ip_address_edit);
        portInput = (EditText) findViewById(R.id.tcp_port_edit);
        bluetoothAddressInput = (EditText) findViewById(R.id.bluetooth_address_edit);
        connectionModeSpinner = (Spinner) findViewById(R.id.connection_mode_spinner);

        Intent intent = getIntent();
        String connectionMode = DeviceUtils.toStringSafe(intent.getStringExtra(CONNECTION_MODE_KEY));
        for (int i = 0; i < connectionModeSpinner.getCount(); i++) {
            if (connectionModeSpinner.getItemAtPosition(i).toString().equals(connectionMode)) {
                connectionModeSpinner.setSelection(i);
            }
        }
        ipAddressInput.setText(DeviceUtils.toStringSafe(intent.getStringExtra(IP_ADDRESS_KEY)));
        int port = intent.getIntExtra(TCP_PORT_KEY, 0);
        portInput.setText(port > 0 ? String.valueOf(port) : "");
        bluetoothAddressInput.setText(DeviceUtils.toStringSafe(intent.getStringExtra(BLUETOOTH_ADDRESS_KEY)));

        findViewById(R.id.connection_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra(CONNECTION_MODE_KEY, connectionModeSpinner.getSelectedItem().toString());
                result.putExtra(IP_ADDRESS_KEY, ipAddressInput.getText().toString().trim());
                result.putExtra(TCP_PORT_KEY, DeviceUtils.parseIntSafe(portInput.getText().toString().trim()));
                result.putExtra(BLUETOOTH_ADDRESS_KEY, bluetoothAddressInput.getText().toString().trim());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
