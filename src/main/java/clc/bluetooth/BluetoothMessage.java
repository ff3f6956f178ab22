package clc.bluetooth;

/**
 * The envelope of a message between players: the sender's address and name around the data.
 */
public class BluetoothMessage
{
	private String address = null;
	private String name = null;
	private String data = null;

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	/**
	 * The envelope as a Lua table string, as LuaTableHelper.getMessageTable builds it.
	 */
	public String getLuaTable()
	{
		return LuaTableHelper.getMessageTable(name, address, data);
	}
}
