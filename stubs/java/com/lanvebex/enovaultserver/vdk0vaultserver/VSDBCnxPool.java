// Stand-in for the vault server library's JDBC connection pool.
package com.lanvebex.enovaultserver.vdk0vaultserver;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class VSDBCnxPool implements IVSDBCnxPool
{
	private static VSDBCnxPool _pool = null;

	private int _nMin;
	private int _nMax;
	private String _sURL;
	private String _sUser;
	private String _sPasswd;
	private String _sSchema;
	private String _sVendor;
	private String _sIsolation;
	private Vector<Connection> _idle = new Vector<Connection>();
	private int _nOpen = 0;

	public static void initVSDBCnxPool(int min, int max, String dbName, String dbVendor, String dbUser,
		String dbPasswd, String dbSchema, String dbServerName, String dbServerPort, String dbURL,
		String dbDriver, String dbTransactionIsolation) throws ClassNotFoundException
	{
		VSDBCnxPool pool = new VSDBCnxPool();
		pool._nMin = min;
		pool._nMax = max;
		pool._sURL = (null != dbURL) ? dbURL
			: "jdbc:" + dbVendor.toLowerCase() + "://" + dbServerName + ":" + dbServerPort + "/" + dbName;
		pool._sUser = dbUser;
		pool._sPasswd = dbPasswd;
		pool._sSchema = dbSchema;
		pool._sVendor = dbVendor;
		pool._sIsolation = dbTransactionIsolation;
		if (null != dbDriver)
			Class.forName(dbDriver);
		_pool = pool;
	}

	public static IVSDBCnxPool getIVSDBCnxPool()
	{
		return _pool;
	}

	public static String getStringTimestamp()
	{
		return new Timestamp(System.currentTimeMillis()).toString();
	}

	private Connection open() throws SQLException
	{
		Connection cnx = DriverManager.getConnection(_sURL, _sUser, _sPasswd);
		cnx.setAutoCommit(false);
		if (null != _sIsolation)
			cnx.setTransactionIsolation(Integer.parseInt(_sIsolation));
		_nOpen++;
		return cnx;
	}

	public synchronized void openPool() throws SQLException
	{
		while (_nOpen < _nMin)
			_idle.addElement(open());
	}

	public synchronized int getPoolSize()
	{
		return _nOpen;
	}

	public synchronized Connection getConnection() throws ENOVIVaultError
	{
		if (!_idle.isEmpty())
			return _idle.remove(_idle.size() - 1);
		if (_nOpen >= _nMax)
			throw new ENOVIVaultError("No free connection in the pool", ENOVIVaultError.VAULT_E_DBERROR);
		try
		{
			return open();
		}
		catch (SQLException e)
		{
			throw new ENOVIVaultError(e.toString(), ENOVIVaultError.VAULT_E_DBERROR);
		}
	}

	public synchronized void releaseConnection(Connection cnx)
	{
		if (null != cnx)
			_idle.addElement(cnx);
	}

	public synchronized void fireConnection(Connection cnx)
	{
		if (null == cnx)
			return;
		try
		{
			cnx.close();
		}
		catch (SQLException e)
		{
		}
		_nOpen--;
	}

	public String getDBSchema()
	{
		return _sSchema;
	}

	public String getDBVendor()
	{
		return _sVendor;
	}
}
