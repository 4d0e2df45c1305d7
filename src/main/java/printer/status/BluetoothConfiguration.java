/*
 * Queries the radio module with a batch of AT commands and maps the "*NAME:value" reply lines to
 * typed getters. Modes come back as numeric codes matched against the enum codes, and each boolean
 * getter treats one code as true and another as false.
 */
package printer.status;

import printer.connection.PrinterConnection;

public final class BluetoothConfiguration extends PrinterQuery
{

	public enum PowerSaveMode
	{
		Unset(998), Unknown(999), Online_Mode(1), Sleep_Mode(2), Stop_Mode(3);
		public int code;

		PowerSaveMode(int code)
		{
			this.code = code;
		}
	}

	public enum SecurityMode
	{
		Unset(998), Unknown(999), Disable(1), Enabled(2), Fixed_Pin(3), Just_Works(4);
		public int code;

		SecurityMode(int code)
		{
			this.code = code;
		}
	}

	public BluetoothConfiguration(PrinterConnection connection)
	{
		this.title = "Bluetooth Configuration";
		// Eight queries go out in one string, each ended by a carriage return; the terminator is
		// the prefix of the last reply, so reading stops once the address line is complete.
		this.command = "AT*AGLN?\rAT*AGLC?\rAT*AGDM?\rAT*AGCM?\rAT*AGPM?\rAT*AMPM?\rAT*AGSM?\rAT*AILBA?\r";
		this.terminator = "*AILBA:";
		this.connection = connection;

		addDescription("*AGLN", "Local Name");
		addDescription("*AGLC", "Local COD");
		addDescription("*AMPM", "Power Save Mode");
		addDescription("*AGSM", "Security Mode");
		addDescription("*AGDM", "Discoverability Mode");
		addDescription("*AGCM", "Connectability Mode");
		addDescription("*AGPM", "Pairing Mode");
		addDescription("*AILBA", "Local Bluetooth Address");
		addDescription("*AGFP", "Pin for BT 2.0 devices");
		addDescription("*AGFP2", "Passkey for BT 2.1 devices");
	}

	/**
	 * Falls back to Unknown when the *AMPM line is absent or its code matches no constant; an
	 * unparsable value reads as 0, which matches none.
	 */
	public final PowerSaveMode getPowerSaveMode()
	{
		var powerSaveMode = PowerSaveMode.Unknown;

		if (values.containsKey("*AMPM"))
		{
			var readLong = readLong("*AMPM");
			for (var mode : PowerSaveMode.values())
				if (mode.code == (int) readLong)
					return mode;
		}
		return powerSaveMode;
	}

	public final SecurityMode getSecurityMode()
	{
		var securityMode = SecurityMode.Unknown;

		if (values.containsKey("*AGSM"))
		{
			var readLong = readLong("*AGSM");
			for (var mode : SecurityMode.values())
				if (mode.code == (int) readLong)
					return mode;
		}

		return securityMode;
	}

	public final String getLocalBluetoothAddress()
	{
		return getValue("*AILBA");
	}

	public final boolean isPairingMode()
	{
		// "2" means true and "1" false; a missing line gives false, and any other value throws
		// IllegalArgumentException.
		return readBoolean("*AGPM", "2", "1");
	}

	public final boolean isConnectable()
	{
		return readBoolean("*AGCM", "2", "1");
	}

	public final String getLocalCod()
	{
		return getValue("*AGLC");
	}

	public final boolean isDiscoverable()
	{
		// Unlike pairing and connectability, discoverability counts "3" as true.
		return readBoolean("*AGDM", "3", "1");
	}

	public final String getLocalName()
	{
		return getValue("*AGLN");
	}

}
