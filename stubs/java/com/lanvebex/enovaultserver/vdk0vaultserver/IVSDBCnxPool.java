// Stand-in for the vault server library's connection pool interface: the members vaultchecker calls.
package com.lanvebex.enovaultserver.vdk0vaultserver;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import java.sql.Connection;
import java.sql.SQLException;

public interface IVSDBCnxPool
{
	void openPool() throws SQLException;
	int getPoolSize();
	Connection getConnection() throws ENOVIVaultError;
	void releaseConnection(Connection cnx);
	void fireConnection(Connection cnx);
	String getDBSchema();
	String getDBVendor();
}
