// Stand-in for the vault client library's timestamp: a java.sql.Timestamp, null kept as null.
package com.lanvebex.enovaultclientjava.vdk0vaultclient;

import java.sql.Timestamp;

public class VaultTimestamp
{
	private Timestamp _ts;

	public VaultTimestamp(long millis)
	{
		_ts = new Timestamp(millis);
	}

	public VaultTimestamp(Timestamp ts)
	{
		_ts = ts;
	}

	public Timestamp toTimestamp()
	{
		return _ts;
	}

	// JDBC escape form, such as "2024-01-02 10:00:00.0".
	public String toString()
	{
		return (null == _ts) ? null : _ts.toString();
	}
}
