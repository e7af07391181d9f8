package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultServices;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;
import com.lanvebex.enovaultserver.vdk0vaultserver.VSDBCnxPool;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Static helper that reads the VAULTLINK row of one document through the shared connection pool in
 * _IVSDBCnxPool, which must be set before any call.
 */
public class VaultCheckerDBDriver {

  /** DB connection pool */
  public static IVSDBCnxPool _IVSDBCnxPool	= null;

  /**
   * Get Document information method
   * 
   * @param	voId		Voi with associate file to analyze
   * @param	docInfo		Document information. this will be a String array of 5 elements.
   * 						0 - OID
   * 						1 - TYPE
   * 						2 - ATTR
   * 						3 - URL
   * 						4 - DOCLOCATION
   * @throws ENOVIVaultError
   */
  public static void getEXTInfo(
	    byte[]		voId,
    String[]	docInfo
    )
    throws ENOVIVaultError {
    // Every exit, normal or thrown, reaches the matching endMethod in the finally block, so the
    // trace begin and end always pair up.
    VaultTrace.beginMethod("VaultCheckerDBDriver::getEXTInfo");

    // Local variables initialization
    Connection aConnJDBC = null;
    PreparedStatement aStmt = null;
    ResultSet aRS = null;

    try {
      // Connection Java initialiazation
      aConnJDBC = null;

      // Test arguments
      if ((null == voId) || (16 != voId.length)) {
        // The VOId must be exactly 16 bytes. A null or wrongly sized value is rejected before a
        // connection is taken, so the finally block has nothing to release.
        VaultTrace.println("  ERROR: VaultCheckerDBDriver::getDocument: <VAULT_E_INVALIDMETHODUSE>");
        throw new ENOVIVaultError(
            "ERROR: VaultCheckerDBDriver::getDocument: <VAULT_E_INVALIDMETHODUSE>",
        ENOVIVaultError.VAULT_E_INVALIDMETHODUSE);
      }

      // Format voIdStr
      String voIdStr = VaultServices.seqToString(voId);
      // The string form is only for tracing. The query binds the raw bytes.
      VaultTrace.println("  INFO: Document VOId value : <" + voIdStr + ">");

      // DB Connection
      aConnJDBC = _IVSDBCnxPool.getConnection();

      // SELECT Statement

      String selQuery = "SELECT OID, TYPE, ATTR, URL, DOCLOCATION FROM "
          + _IVSDBCnxPool.getDBSchema().toUpperCase()
          + ".VAULTLINK WHERE VOID=?";
      // The schema name is upper-cased and joined into the SQL text, while the VOID value goes in
      // as a bind parameter.
      VaultTrace.println("  SELECT statement: <" + selQuery + ">");

      // SELECT Execution
      try {
        // From here on, each failing step logs, closes what it opened, hands the connection to
        // fireConnection and nulls it, then throws VAULT_E_DBERROR.
        aStmt = aConnJDBC.prepareStatement(selQuery);
      } catch (SQLException sqlExc) {
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");
        System.out.println(Thread.currentThread().getName() + "  ERROR: prepareStatement creation failed!!!");
        System.out.println(Thread.currentThread().getName() + "  Time : <" + VSDBCnxPool.getStringTimestamp() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  DEBUG INFO: connection object reference: <" + aConnJDBC.toString() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Error type : <SQLException>");
        System.out.println(Thread.currentThread().getName() + "  ERROR: SQLState   : <" + sqlExc.getSQLState() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Message    : <" + sqlExc.getMessage() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Vendor code: <" + sqlExc.getErrorCode() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Stack trace: ");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        sqlExc.printStackTrace(VaultTrace._ps);
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");

        // free the connection
	_IVSDBCnxPool.fireConnection(aConnJDBC);
        // Nulling the reference after fireConnection stops the finally block from also calling
        // releaseConnection on the same connection.
        aConnJDBC = null;

        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      // Filling VOId field value
      try {
        // Binds the 16-byte array as-is, so the VOID column is matched on its binary value.
        aStmt.setBytes(1, voId);
      } catch (SQLException sqlExc) {
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");
        System.out.println(Thread.currentThread().getName() + "  ERROR: prepareStatement set parameters failed!!!");
        System.out.println(Thread.currentThread().getName() + "  Time : <" + VSDBCnxPool.getStringTimestamp() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  DEBUG INFO: connection object reference: <" + aConnJDBC.toString() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Error type : <SQLException>");
        System.out.println(Thread.currentThread().getName() + "  ERROR: SQLState   : <" + sqlExc.getSQLState() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Message    : <" + sqlExc.getMessage() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Vendor code: <" + sqlExc.getErrorCode() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Stack trace: ");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        sqlExc.printStackTrace(VaultTrace._ps);
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");
        // cleanup
        if (null != aStmt) {
          // A failure while closing is ignored so the SQLException that caused this path is the
          // one reported.
          try {
            aStmt.close();
          } catch (SQLException sqlExc2) {
            // Nothing to do here for the moment...
          }
        }

        // free the connection
        _IVSDBCnxPool.fireConnection(aConnJDBC);
	// Nulling the reference keeps the finally block from releasing this connection a second time.
	aConnJDBC = null;

        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      // Statement execution
      try {
        // An executeQuery failure takes the same cleanup route, with the connection given to
        // fireConnection rather than releaseConnection.
        aRS = aStmt.executeQuery();
      } catch (SQLException sqlExc) {
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");
        System.out.println(Thread.currentThread().getName() + "  ERROR: executeQuery failed!!!");
        System.out.println(Thread.currentThread().getName() + "  Time : <" + VSDBCnxPool.getStringTimestamp() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  DEBUG INFO: connection object reference: <" + aConnJDBC.toString() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Error type : <SQLException>");
        System.out.println(Thread.currentThread().getName() + "  ERROR: SQLState   : <" + sqlExc.getSQLState() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Message    : <" + sqlExc.getMessage() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Vendor code: <" + sqlExc.getErrorCode() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Stack trace: ");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        sqlExc.printStackTrace(VaultTrace._ps);
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");
        // cleanup
        if (null != aStmt) {
          try {
            aStmt.close();
          } catch (SQLException sqlExc2) {
            // Nothing to do here for the moment...
          }
        }

        // free the connection
        _IVSDBCnxPool.fireConnection(aConnJDBC);
	// Nulling the reference keeps the finally block from releasing this connection a second time.
	aConnJDBC = null;

        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      try {
        // Only the first matching row is read. Any further rows with the same VOID are ignored.
        if (true == aRS.next()) {
          // Document found in database. Retrieve the information
          VaultTrace.println("  INFO: Document found in database.");

          // docInfo must hold at least 5 elements, filled in query column order: OID, TYPE, ATTR,
          // URL, DOCLOCATION. A null column gives a null entry.
          docInfo[0] = aRS.getString(1);
          docInfo[1] = aRS.getString(2);
          docInfo[2] = aRS.getString(3);
          docInfo[3] = aRS.getString(4);
          docInfo[4] = aRS.getString(5);

          // Close DB resources (ResultSet first)
          aRS.close();
        } else {
          // Document not found. docInfo is left unchanged.
          VaultTrace.println("  WARNING: Document not found!");
          // Close DB resources (ResultSet first)
          aRS.close();
        }

      } catch (SQLException sqlExc) {
        // Reaching this handler means next or getString failed. The statement is closed, but any
        // values already copied into docInfo stay there.
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");
        System.out.println(Thread.currentThread().getName() + "  ERROR: retrieve data from result set failed!!!");
        System.out.println(Thread.currentThread().getName() + "  Time : <" + VSDBCnxPool.getStringTimestamp() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  DEBUG INFO: connection object reference: <" + aConnJDBC.toString() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Error type : <SQLException>");
        System.out.println(Thread.currentThread().getName() + "  ERROR: SQLState   : <" + sqlExc.getSQLState() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Message    : <" + sqlExc.getMessage() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Vendor code: <" + sqlExc.getErrorCode() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Stack trace: ");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        sqlExc.printStackTrace(VaultTrace._ps);
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");
        // cleanup
        if (null != aStmt) {
          try {
            aStmt.close();
          } catch (SQLException sqlExc2) {
            // Nothing to do here for the moment...
          }
        }

        // free the connection
        _IVSDBCnxPool.fireConnection(aConnJDBC);
	// Nulling the reference keeps the finally block from releasing this connection a second time.
	aConnJDBC = null;

        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      // Close DB resources before releasing the connection
      try {
        // The statement is closed only after the result set, and before the connection goes back
        // to the pool.
        aStmt.close();
      } catch (SQLException sqlExc) {
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");
        System.out.println(Thread.currentThread().getName() + "  ERROR: close prepared statement failed!!!");
        System.out.println(Thread.currentThread().getName() + "  Time : <" + VSDBCnxPool.getStringTimestamp() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  DEBUG INFO: connection object reference: <" + aConnJDBC.toString() + ">");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Error type : <SQLException>");
        System.out.println(Thread.currentThread().getName() + "  ERROR: SQLState   : <" + sqlExc.getSQLState() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Message    : <" + sqlExc.getMessage() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Vendor code: <" + sqlExc.getErrorCode() + ">");
        System.out.println(Thread.currentThread().getName() + "  ERROR: Stack trace: ");
        System.out.println(Thread.currentThread().getName() + "  -----------------------------------------------------------");
        sqlExc.printStackTrace(VaultTrace._ps);
        System.out.println(Thread.currentThread().getName() + "  ===========================================================");

        // free the connection
        _IVSDBCnxPool.fireConnection(aConnJDBC);
	// Even a close failure discards the connection through fireConnection instead of returning it,
	// and the caller still gets VAULT_E_DBERROR.
	aConnJDBC = null;


        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      // Release connection
      if (null != aConnJDBC) {
        // This is the success path, the only place a connection goes back through
        // releaseConnection here.
        _IVSDBCnxPool.releaseConnection(aConnJDBC);
      }
      // Nulling the reference after release means the finally block finds nothing left to return.
      aConnJDBC = null;
    } catch (Throwable e) // ($codepro.audit.disable badExceptionCaught)
    {
      // The rethrow passes the error on unchanged; only ENOVIVaultError or unchecked throwables
      // can reach it, so the method signature still holds.
      throw e;
    } // ($codepro.audit.disable badExceptionCaught)
    finally {
      // This is a safety net for throwables not handled above, such as a null pool or a too-short
      // docInfo. A connection still held at that point is returned here.
      if (null != aConnJDBC) {
        _IVSDBCnxPool.releaseConnection(aConnJDBC);
      }
      aConnJDBC = null;

      // These assignments only drop the local references; they close nothing.
      aRS = null;
      aStmt = null;

      VaultTrace.endMethod("VaultCheckerDBDriver::getEXTInfo");
    }
  }
  // End getEXTInfo

}
