/*
 * Runs one query on a printer connection: opens it if needed, sends the subclass's command,
 * collects text up to the terminator line and turns reply lines into named parameters. The parsing
 * branch is chosen from the command itself, and only names registered with addDescription are
 * kept. AT commands get "///" and pauses before the query and AT*ADDM after it; the card query
 * gets a trailing write.
 */
package printer.status;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import printer.connection.PrinterConnection;

public abstract class PrinterQuery extends PrinterReport
{

	public final void execute() throws Exception
	{
		if (connection == null)
			throw new Exception("Connection is null.");
		// open() runs only when the connection is neither open nor already opening, so a
		// connection in the middle of opening is not opened again.
		if (!connection.isOpen && !connection.isOpening)
		{
			connection.open();
		}
		// For AT commands "///" is sent between two 1.5 s pauses before the query itself.
		if (command.startsWith("AT*"))
		{
			Thread.sleep(1500);
			if (connection != null)
			{
				connection.send("///");
				Thread.sleep(1500);
			}
		}
		// Stale input is dropped first so the reply is not mixed with earlier output; the 1 s
		// pause then gives the printer time to answer before a 1000 ms read, which is a fixed, not
		// sliding, limit.
		connection.clearInput();
		connection.send(command);
		Thread.sleep(1000);
		String res = read(connection, terminator, 1000);
		// Filled in a fresh map and assigned only at the end, so a throw while parsing leaves the
		// previous parameters and values in place.
		final var params = new HashMap<String, ReportParameter>();
		if (res.length() > 0)
		{
			// Each line starts unnamed with the whole line as value; a line left unnamed is
			// dropped below, because no shown subclass registers an empty name.
			var lines = res.split("\r\n");
			String nam, val;
			for (var line : lines)
			{
				nam = "";
				val = line;

				// Normalize data
				if (line.startsWith("*") && line.contains(":"))
				{
					// e.g. "*AGPM:1" gives name "*AGPM" and value "1"; this branch is tried first,
					// whatever the command.
					nam = line.substring(0, line.indexOf(":"));
					val = line.substring(nam.length() + 1);
				}
				else if (command.contains("M006"))
				{
					if (line.startsWith("%/1/"))
					{
						// Drops the four-character prefix and the last character, e.g. "%/1/ABC?"
						// gives T1 = "ABC".
						val = line.substring(4, line.length() - 1);
						nam = "T1";
					}
					else if (line.startsWith(";/2/"))
					{
						val = line.substring(4, line.length() - 1);
						nam = "T2";
					}
					else if (line.startsWith("+/3/"))
					{
						val = line.substring(4, line.length() - 1);
						nam = "T3";
					}
				}
				else if (command.charAt(0) == '\033' && command.charAt(1) == 'S' && line.length() >= 2 && line.charAt(0) == 'E')
				{
					// The status reply is one line of ';'-separated fields; each field starting
					// with one of the six letters gets that letter as name and the text from index
					// 2 on as value, e.g. "E:N;P:Y" gives E = "N" and P = "Y".
					var parts = line.split(";");
					for (var part : parts)
					{
						nam = "";
						if (part.charAt(0) == 'E' // Printer error
								|| part.charAt(0) == 'L' // HeadLeverLatched
								|| part.charAt(0) == 'P' // PaperPresent
								|| part.charAt(0) == 'B' // BatteryStatus
								|| part.charAt(0) == 'H' // PrintheadTemperatureAcceptable
								|| part.charAt(0) == 'S' // TextQueueEmpty
						)
						{
							nam = String.format(Locale.US, "%c", part.charAt(0));
							val = part.substring(2);
						}

						// A letter repeated within the line throws IllegalStateException instead
						// of overwriting.
						if (params.containsKey(nam))
							throw new IllegalStateException("Duplicate parameter '" + nam + "' found in query '" + command + "': " + res);

						if (descriptions.containsKey(nam))
							params.put(nam, new ReportParameter(nam, val));
					}
					// Reset so the whole line is not registered again by the shared step after the
					// branches.
					nam = "";
					val = line;
				}
				else if (command.charAt(0) == '\026' && line.length() >= 2 && line.charAt(0) == '\033')
				{
					// Each reply line to the "\026" query is ESC plus a letter plus the value,
					// e.g. ESC "P1F" gives P = "1F"; the four classes sharing this query each keep
					// only their own letters.
					if (line.charAt(1) == 'B' || line.charAt(1) == 'V' || line.charAt(1) == 'M' || line.charAt(1) == 'T'
							|| line.charAt(1) == 'P')
					{
						nam = String.format(Locale.US, "%c", line.charAt(1));
						val = line.substring(2);
					}
				}
				else if (command.contains("P)"))
				{
					// Tested in order, so an EXR line containing a hyphen becomes H, not F; the
					// value stays the whole line.
					if (line.startsWith("EXR") && line.length() > 9)
						nam = "H";
					else if (line.contains("-"))
						nam = "F";
				}

				// Register parameter
				if (params.containsKey(nam))
					throw new IllegalStateException("Duplicate parameter '" + nam + "' found in query '" + command + "': " + res);

				if (descriptions.containsKey(nam))
					params.put(nam, new ReportParameter(nam, val));
			}
		}

		// parameters is replaced, while values is cleared and refilled in place, so anything
		// holding the values map sees the new entries.
		parameters = params;

		values.clear();
		for (var item : parameters.keySet())
			values.put(item, parameters.get(item));

		// AT*ADDM is sent with 250 ms pauses around it once parsing is done.
		if (command.startsWith("AT*") && connection != null)
		{
			Thread.sleep(250);
			connection.send("AT*ADDM\r");
			Thread.sleep(250);
		}
		if (command.contains("M006"))
			connection.write(new byte[] { '\033', 'C', 0 }, 0, 3);// ESC C after a magnetic card query

	}

	/**
	 * Collects the response, cut after the line holding the terminator. A negative timeout restarts
	 * the wait whenever data arrives; a zero timeout takes only what is available now.
	 */
	private static String read(PrinterConnection connection, String terminator, long timeout)
	{
		if (!connection.isOpen && !connection.isOpening)
			throw new UnsupportedOperationException("Can not perform a Read on a Closed connection.");
		if (connection.isClosing)
			throw new UnsupportedOperationException("Can not perform a Read while the connection is in the process of being Closed.");
		String res = "";
		try
		{
			// Nonzero timeouts loop until the terminator line is complete or the limit passes,
			// then return whatever text was gathered, which may be partial or empty.
			if (timeout != 0)
			{
				boolean sliding = timeout < 0;
				long start = System.currentTimeMillis();
				long limit = Math.abs(timeout);
				boolean found = false;
				while (!found && System.currentTimeMillis() - start < limit)
				{
					// In synchronous mode the loop reads the connection into readBuffer itself;
					// otherwise readBuffer is filled elsewhere and is polled every 100 ms.
					if (connection.synchronousRead)
					{
						if (!connection.hasData())
						{
							if (sliding)
								start = System.currentTimeMillis();
							continue;
						}
						byte[] chunk = new byte[32767];
						int count = connection.read(chunk);
						connection.readBuffer.write(chunk, 0, count);
					}
					if (connection.readBuffer.size() == 0)
					{
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException ignored)
						{
						}
						continue;
					}
					int size;
					byte[] bytes;
					// Size, copy and reset happen together under bufferLock, so bytes appended by
					// another thread between copy and reset are not lost.
					synchronized (connection.bufferLock)
					{
						size = connection.readBuffer.size();
						bytes = connection.readBuffer.toByteArray();
						connection.readBuffer.reset();
					}
					// ISO-8859-1 maps each byte to the char of the same value; the fallback casts
					// each byte to a char directly.
					if (Charset.isSupported("ISO-8859-1"))
					{
						res = res + new String(bytes, "ISO-8859-1");
					}
					else
					{
						char[] chars = new char[size];
						for (int i = 0; i < size; i++)
							chars[i] = (char) bytes[i];
						res = res + new String(chars);
					}
					// Trace: "AB\r\nP1\r\nZ" with terminator "P" finds index 4 and the CRLF after
					// it ends at 8, so the text becomes "AB\r\nP1\r\n" and "Z" is dropped. indexOf
					// takes the first match anywhere, and an empty terminator never matches, so
					// the loop runs to the limit.
					int index = terminator.length() > 0 ? res.indexOf(terminator) : -1;
					found = index >= 0 && res.indexOf("\r\n", index) >= 0;
					if (found)
					{
						String tail = res.substring(index);
						res = res.substring(0, index + tail.substring(0, tail.indexOf("\r\n") + 2).length());
					}
					if (sliding)
						start = System.currentTimeMillis();
				}
				return res;
			}

			// A zero timeout takes one snapshot of what is buffered now, or in synchronous mode
			// one read if data is waiting, then applies the same cut after the terminator line.
			if (!connection.synchronousRead)
			{
				int size;
				byte[] bytes;
				synchronized (connection.bufferLock)
				{
					size = connection.readBuffer.size();
					if (size == 0)
						return "";
					bytes = connection.readBuffer.toByteArray();
					connection.readBuffer.reset();
				}
				char[] chars = new char[size];
				for (int i = 0; i < size; i++)
					chars[i] = (char) bytes[i];
				res = new String(chars);
			}
			else
			{
				byte[] chunk = new byte[32767];
				int count = connection.hasData() ? connection.read(chunk) : 0;
				connection.readBuffer.write(chunk, 0, count);
				byte[] bytes;
				synchronized (connection.bufferLock)
				{
					bytes = connection.readBuffer.toByteArray();
					connection.readBuffer.reset();
				}
				res = new String(bytes, "ISO-8859-1");
			}
			if (!terminator.equals("") && res.contains(terminator))
			{
				int index = res.indexOf(terminator);
				String tail = res.substring(index);
				res = res.substring(0, index + tail.substring(0, tail.indexOf("\r\n") + 2).length());
			}
		}
		catch (Exception e)
		{
			// Errors are printed and passed on to the caller.
			e.printStackTrace();
			throw new IllegalStateException("Read failed.", e);
		}
		return res;
	}
}
