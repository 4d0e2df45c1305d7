package printer.settings2;

import printer.connection.PrinterConnection;

/// Represents a bluetooth configuration.
public final class BluetoothConfig extends CommandQuery {
	
	/// Create a BluetoothConfig instance.
	public BluetoothConfig(final PrinterConnection connection) {
		title = "Bluetooth Configuration";
		commandTag = "{BL?}";
		responseTag = "{BL!";
		this.connection = connection;
		
		// CL, E and PWR are registered but have no typed getter in this class.
		addLabel("A", 		"Authentication");
		addLabel("AD", 		"Bluetooth Address");
		addLabel("B", 		"Bondable");
		addLabel("C", 		"Connectable");
		addLabel("CL", 		"DeviceClass");
		addLabel("D", 		"Discoverable");
		addLabel("E", 		"Encryption");
		addLabel("F", 		"Friendly Name");
		addLabel("I", 		"Inactivity Timeout");
		addLabel("P", 		"Passkey");
		addLabel("PR", 		"Profile");
		addLabel("PWR", 	"Power");
		addLabel("SN", 		"Service Name");
		addLabel("W", 		"Watchdog Period");
	}
	
	/// Determines if authentication is enabled.
	public final boolean isAuthentication() {
		return getBoolean("A", "Y", "N");
	}
	
	/// Gets the bluetooth address of the device.
	public final String getBluetoothAddress() {
		return getString("AD");
	}
	
	/// Determines if the device is bondable.
	public final boolean isBondable() {
		return getBoolean("B", "Y", "N");
	}
	
	/// Determines if the device is connectable.
	public final boolean isConnectable() {
		return getBoolean("C", "Y", "N");
	}
	
	/// Determines if the device is discoverable.
	public final boolean isDiscoverable() {
		return getBoolean("D", "Y", "N");
	}
	
	/// Gets the friendly name.
	public final String getFriendlyName() {
		return getString("F");
	}
	
	/// Gets the inactivity timeout.
	public final long getInactivityTimeout() {
		return getLong("I");
	}
	
	/// Determines if the passkey is enabled.
	public final boolean isPasskeyEnabled() {
		// Reads "P" as a Y/N flag, not the passkey text itself.
		return getBoolean("P", "Y", "N");
	}
		
	/// Gets the profile.
	public final String getProfile() {
		return getString("PR");
	}
	
	/// Gets the service name.
	public final String getServiceName() {
		return getString("SN");
	}
	
	/// Whether or not watchdog is enabled.
	public final boolean isWatchdogEnabled() {
		// The watchdog flag uses "1"/"0", while every other flag in this class uses "Y"/"N".
		return getBoolean("W", "1", "0");
	}
	
}
