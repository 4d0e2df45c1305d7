/*
 * Holds the state shared by the printer queries: the command setup, the registered names with
 * labels, and the parsed name/value pairs, with typed readers over them. Subclass constructors set
 * title, command, terminator and descriptions; execute in PrinterQuery fills parameters and
 * values, and the readers and toString look only at values.
 */
package printer.status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import printer.connection.PrinterConnection;

public abstract class PrinterReport implements Serializable
{

	/**
	 * transient, so a serialized report keeps its results but comes back without a connection.
	 */
	public transient PrinterConnection connection;

	public String title;
	public String command;
	public String terminator;

	/**
	 * Keys decide which reply names execute keeps; order records registration order for toString,
	 * repeats included.
	 */
	public HashMap<String, String> descriptions;
	public ArrayList order;

	public HashMap<String, ReportParameter> parameters;
	/**
	 * After execute it holds the same entries as parameters, but it is a separate map that execute
	 * refills in place.
	 */
	public HashMap<String, ReportParameter> values;

	public PrinterReport()
	{
		connection = null;

		descriptions = new HashMap<>();
		order = new ArrayList<>();

		parameters = new HashMap<>();
		values = new HashMap<>();
	}

	public final void addDescription(String name, String description)
	{
		descriptions.put(name, description);
		order.add(name);
	}

	/**
	 * Compares exactly: firstOption gives true, secondOption or a missing name gives false, and
	 * anything else throws IllegalArgumentException.
	 */
	public final boolean readBoolean(String name, String firstOption, String secondOption)
	{
		boolean result = false;
		if (values.containsKey(name))
		{
			var value = values.get(name).value;

			if (value.equals(firstOption))
				result = true;
			else if (!value.equals(secondOption))
			{
				throw new IllegalArgumentException(
						"Boolean value should have been \"" + firstOption + "\" or \"" + secondOption + "\" but instead was \"" + value + "\".");
			}
		}

		return result;
	}

	/**
	 * Only the leading run of digits, '-' and '.' is parsed, e.g. "7.4V" gives 7.4; a missing name
	 * or a run that does not parse, such as "1.2.3" or "", gives 0.
	 */
	public final double readDouble(String name)
	{
		var result = 0D;
		if (values.containsKey(name))
		{
			var value = values.get(name).value;
			var i = 0;

			while (i < value.length() && (value.charAt(i) >= '0' && value.charAt(i) <= '9' //
					|| value.charAt(i) == '-' || value.charAt(i) == '.'))
				i += 1;

			var num = value.substring(0, i);

			try
			{
				result = Double.parseDouble(num);
			}
			catch (Exception ignored)
			{
			}
		}

		return result;
	}

	/**
	 * The whole value is parsed base 16, so unlike readLong and readDouble any stray character
	 * throws NumberFormatException; a missing name gives 0.
	 */
	public final long readHexLong(String name)
	{
		var result = 0L;
		if (values.containsKey(name))
		{
			var value = values.get(name).value;
			result = Long.parseLong(value, 16);
		}
		return result;
	}

	/**
	 * Same leading-run approach as readDouble without '.', e.g. "2,1" gives 2.
	 */
	public final long readLong(String name)
	{
		var result = 0L;
		if (values.containsKey(name))
		{
			var value = values.get(name).value;
			var i = 0;

			while (i < value.length() && (value.charAt(i) >= '0' && value.charAt(i) <= '9' || value.charAt(i) == '-'))
				i += 1;

			var num = value.substring(0, i);

			try
			{
				// Parsed as long, so values outside long range fall back to 0.
				result = Long.parseLong(num);
			}
			catch (Exception ignored)
			{
			}
		}
		return result;
	}

	public final String getValue(String name)
	{
		return values.containsKey(name) ? values.get(name).value : null;
	}

	public final boolean hasParameters()
	{
		return parameters.size() > 0;
	}

	/**
	 * Lists described values in registration order, then any value whose name has no description;
	 * values filled by execute are all described, so for them that tail is empty.
	 */
	@Override
	public final String toString()
	{
		String result = "", unknown = "";
		result += title + '\n';

		for (var name : order)
		{
			if (values.containsKey(name))
				result += descriptions.get(name) + "(" + values.get(name).name + "):" + values.get(name).value + '\n';
		}

		for (var prm : values.values())
			if (!descriptions.containsKey(prm.name))
				unknown += "\t*** Unknown Parameter(" + prm.name + "): " + prm.value + '\n';

		result += unknown;
		return result;
	}

	public final class ReportParameter implements Serializable
	{
		public String name;
		public String value;

		public ReportParameter(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
	}

}
