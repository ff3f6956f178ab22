/*
 * Builds Lua table literals as strings for device info and messages, escaping each value so it
 * stays inside a double-quoted Lua string.
 */
package clc.bluetooth;

import android.bluetooth.BluetoothDevice;

public class LuaTableHelper
{
	public static String getDeviceInfoTable(String name, String address)
	{
		return "{[\"address\"]=\"" + quote(address) + "\",[\"name\"]=\"" + quote(name) + "\"}";
	}

	public static String getDeviceInfoTable(BluetoothDevice device)
	{
		return "{[\"address\"]=\"" + quote(device.getAddress()) + "\",[\"name\"]=\"" + quote(device.getName()) + "\"}";
	}

	public static String getMessageTable(String name, String address, String data)
	{
		String msgData = "";
		// Data already wrapped in braces is inserted raw as a nested table. Anything else becomes
		// a quoted string, so {x} stays a table while x becomes "x".
		if (data.startsWith("{") && data.endsWith("}"))
		{
			msgData = data;
		}
		else
		{
			msgData = "\"" + quote(data) + "\"";
		}
		return "{[\"address\"]=\"" + quote(address) + "\",[\"name\"]=\"" + quote(name) + "\",[\"data\"]=" + msgData + "}";
	}

	private static String quote(String value)
	{
		// String.valueOf turns a null name into the text null, so an unnamed device still yields a
		// valid table.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\0': sb.append("\\0"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
}
