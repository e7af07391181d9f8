package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultServices;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTimestamp;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

// ----------------------------------------------------------------------------
// Class:	VaultCheckerDBDriver 
// Purpose:	Contains static db utility methods for VaultChecker 
// ----------------------------------------------------------------------------

public class VaultCheckerDBDriver {
	/**
	 * Connection pool shared by all methods here. It must be set before any method is called, or
	 * the first getConnection() call throws a NullPointerException.
	 */
	public static IVSDBCnxPool	_IVSDBCnxPool = null;



/**
 * Empties the VAULTCHK table in the pool's schema. Errors from deleteDBTable pass through
 * unchanged, and the trace is always closed.
 */
static public void deleteCHKDATA() throws ENOVIVaultError {
	VaultTrace.beginMethod("VaultCheckerDBDriver::deleteCHKDATA");

	try {
		VaultCheckerDBDriver.deleteDBTable("VAULTCHK");
	} finally {
		VaultTrace.endMethod("VaultCheckerDBDriver::deleteCHKDATA");
	}
	
	return;
}



/**
 * Empties the VAULTLINK table in the pool's schema. Errors from deleteDBTable pass through
 * unchanged, and the trace is always closed.
 */
static public void deleteLINKDATA() throws ENOVIVaultError {
	VaultTrace.beginMethod("VaultCheckerDBDriver::deleteLINKDATA");

	try {
		VaultCheckerDBDriver.deleteDBTable("VAULTLINK");
	} finally {
		VaultTrace.endMethod("VaultCheckerDBDriver::deleteLINKDATA");
	}

	return;
}



/**
 * Deletes every row of the given table in the pool's schema and commits. Every failure path
 * releases the connection itself before throwing, because the finally block below only ends the
 * trace.
 */
static public void deleteDBTable(String tableName) throws ENOVIVaultError {
	VaultTrace.beginMethod("VaultCheckerDBDriver::deleteDBTable");

	Connection con = null;
	PreparedStatement delStmt = null;
	String stmtStr = null;
	
	try {
		con = _IVSDBCnxPool.getConnection();
		VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
		// The schema is upper-cased and the table name is joined in as given. For example, schema
		// "vlt" and table "VAULTCHK" give "DELETE FROM VLT.VAULTCHK".
		stmtStr = "DELETE FROM " + _IVSDBCnxPool.getDBSchema().toUpperCase() + "." + tableName;
		VaultTrace.println("  DELETE statement: <" + stmtStr + ">");

		try
		{
			delStmt = con.prepareStatement(stmtStr);
			VaultTrace.println("  After prepareStatement");
		}
		catch(java.sql.SQLException sqle)
		{
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqle.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqle.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqle.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqle.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			// The statement was never created, so only the connection needs releasing here.
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		}

		try
		{
			delStmt.executeUpdate();
		}
		catch(java.sql.SQLException sqle)
		{
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: prepareStatement executeUpdate() failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqle.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqle.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqle.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqle.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			// A failure while closing is ignored so that the original executeUpdate error is the
			// one reported.
			try
			{
				delStmt.close();
			}
			catch(java.sql.SQLException dumpExc)
			{
			}
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			delStmt = null;
			// An execution failure is reported with the same code as a prepare failure.
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		}

		try
		{
			// The commit is explicit, so the delete becomes durable here, before the statement is
			// closed.
			con.commit();
		}
		catch(java.sql.SQLException sqle)
		{
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: commit statement failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqle.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqle.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqle.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqle.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			delStmt = null;
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_DBERROR);
		}

		try
		{
			// Reached only after a successful commit, so a close failure here is reported even
			// though the rows are already deleted.
			delStmt.close();
			delStmt = null;
		}
		catch(java.sql.SQLException sqle)
		{
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: close prepared statement failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqle.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqle.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqle.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqle.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			delStmt = null;
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_DBERROR);
		}
		
		_IVSDBCnxPool.releaseConnection(con);
		con = null;
		stmtStr = null;

	} finally {
		// This only closes the trace. The connection and statement are released on each path
		// above, not here.
		VaultTrace.endMethod("VaultCheckerDBDriver::deleteDBTable");
	}

	return;
}

// ----------------------------------------------------------------------------
// look up the vault document of the given OId and report it as a dangling
// vault when its file is missing, or the LCA as dangling when no document exists
// ----------------------------------------------------------------------------

static public void computeDGLCAVAULT(
			byte[] document,				// document in vault
			StringBuffer output,			// for output dang LCA
			String refLCAOId, String refLCAName, String vaultType, String vaultName,	// context
			String context, String vaultLUD	// context
			) throws ENOVIVaultError {
	
	// Reports one of two outcomes into output. If a document row exists but its file is missing,
	// it adds a dangling-vault entry. If no row exists, it adds a dangling-LCA entry. If a row
	// exists and its file is present, or its location is null, nothing is added.
	VaultTrace.beginMethod("VaultCheckerDBDriver::computeDGLCAVAULT");

	Connection con = null;
	PreparedStatement fetchStmt = null;
	ResultSet rs = null;
	String stmtStr = null;
	
	String vltDocOId = null;
	String vltDocLocation = null;
	int vltDocSize = -1;
	boolean vltDocSizeIsNull = false;
	String vltDocSizeStr = null;
	String vltDocLastUpDate = null;

	boolean dangVaultFlag = false;

	try
	{
		con = _IVSDBCnxPool.getConnection();
		VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
		// The lookup is by OID only, so at most the first matching row is used.
		stmtStr = "SELECT OID, DOCLOCATION, DOCSIZE, LASTUPDATEDATE FROM " 
					+ _IVSDBCnxPool.getDBSchema().toUpperCase() + ".VAULTDOCUMENT WHERE OID=?";
		VaultTrace.println("  SELECT statement: <" + stmtStr + ">");

		try
		{
			fetchStmt = con.prepareStatement(stmtStr);
			VaultTrace.println("  After prepareStatement");
		}
		catch(java.sql.SQLException sqle)
		{
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqle.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqle.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqle.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqle.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		}

		// document unit is a sequence of bytes: no need to convert to a string 

		try
		{
			// The OID is bound as raw bytes and compared as binary, not as text.
			fetchStmt.setBytes(1, document);
		}
		catch(java.sql.SQLException sqle)
		{
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqle.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqle.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqle.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqle.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			// A failure while closing is ignored so that the original set-parameter error is the
			// one thrown.
			try
			{
				fetchStmt.close();
			}
			catch(java.sql.SQLException dumpExc)
			{
			}
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			fetchStmt = null;
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		}
		
		try
		{
			rs = fetchStmt.executeQuery();
		}
		catch(java.sql.SQLException sqle)
		{
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: prepareStatement executeQuery() failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqle.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqle.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqle.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqle.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			try
			{
				fetchStmt.close();
			}
			catch(java.sql.SQLException dumpExc)
			{
			}
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			fetchStmt = null;
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		}
		

		try
		{
			// 1 when no vault document matches the OId
			int res;

			// A null result set is treated the same as an empty one, and both lead to the
			// dangling-LCA report.
			if (null != rs)
			{
				if (true == rs.next())
				{
					// The binary OID is converted to a string only for tracing and reporting.
					vltDocOId		= VaultServices.seqToString(rs.getBytes(1));

					vltDocLocation = rs.getString(2);

					// getInt returns 0 for SQL NULL, so wasNull is only needed when the value is
					// 0. vltDocSizeStr stays null when DOCSIZE is NULL and is set otherwise, for
					// example "0" for a real zero.
					vltDocSize	= rs.getInt(3);
					if (0 == vltDocSize)
					{
						vltDocSizeIsNull = rs.wasNull();
					}
					if (false == vltDocSizeIsNull)
					{
						vltDocSizeStr = Integer.toString(vltDocSize);
					}
					
					// The timestamp must be read before the result set is closed below.
					VaultTimestamp vltDocLastUpDateTS = new VaultTimestamp(rs.getTimestamp(4));
					vltDocLastUpDate = vltDocLastUpDateTS.toString();

					res = 0;
					
					VaultTrace.println("  INFO: Document OId value: <" + vltDocOId + ">");

					// A row with a null location is not checked on disk and is never reported as
					// dangling.
					if (null != vltDocLocation)
					{
						VaultTrace.println("  INFO: Document location: <" + vltDocLocation + ">");

						// check for the file existence in the file system
						File vltdoc = new File(vltDocLocation);
						// Only a missing path counts as dangling. An existing path counts as
						// present whether it is a file or a directory.
						if (!vltdoc.exists())
						{
							VaultTrace.println("  INFO: File: <" + vltDocLocation + "> not Found");
							dangVaultFlag = true;
							// add vault document to dangling vaults report
							VaultCheckerReporter.addDANLINGVAULTReport(
								/* buffer */ output, 
								/* refOid */ refLCAOId, 
								/* refName */ refLCAName, 
								/* refType */ null, 
								/* refStateName */ null, 
								/* refVaultType */ vaultType, 
								/* refVaultName */ vaultName, 
								/* vaultOId */ vltDocOId, 
								/* vaultLocation */ vltDocLocation,
								/* refVaultLUD */ context, 
								/* vaultLUD */ vaultLUD);
						}
						else
							dangVaultFlag = false;

						// context is passed as refVaultLUD and vaultLUD as vaultLUD. The
						// document's own last update date is not passed to the report.
						vltdoc = null;
					}
					else
						dangVaultFlag = false;
				}
				else
					res = 1;

				// The result set is closed only on the success path. On an error, closing the
				// statement also closes its result set.
				rs.close();
				rs = null;
			}
			else
				res = 1;

			// In this branch no row was read, so vltDocOId and vltDocLocation are still null in
			// the report.
			if (1 == res)
			{
				// the vault has not been found: it is a dangling LCA
				VaultCheckerReporter.addDANLINGLCAReport(
						/* buffer */output, 
						/* refOid */ refLCAOId, 
						/* refName */ refLCAName, 
						/* refType */ null, 
						/* refStateName */ null, 
						/* refVaultType */ vaultType, 
						/* refVaultName */ vaultName, 
						/* vaultOId */ vltDocOId, 
						/* vaultLocation */ vltDocLocation,
						/* refVaultLUD */ context, 
						/* vaultLUD */ vaultLUD);
			}
		}
		catch(java.sql.SQLException sqle)
		{
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: retrieve data from result set failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqle.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqle.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqle.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqle.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			try
			{
				// A failure while closing is ignored so that the original error reading the result
				// set is the one thrown.
				fetchStmt.close();
			}
			catch(java.sql.SQLException dumpExc)
			{
			}
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			fetchStmt = null;
			rs = null;
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_DBERROR);
		}
		
		// The report has already been written to output at this point, so a close failure here
		// throws after output has been changed.
		try
		{
			fetchStmt.close();
			fetchStmt = null;
		}
		catch(java.sql.SQLException sqle)
		{
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: close prepared statement failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqle.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqle.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqle.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqle.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			fetchStmt = null;
			rs = null;
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_DBERROR);
		}

		// Releasing happens only on the success path. Each error branch above releases the
		// connection itself.
		_IVSDBCnxPool.releaseConnection(con);
		con = null;
		stmtStr = null;
		rs = null;
		
	} finally {
		// This only closes the trace. The connection is released on each path above, not here.
		VaultTrace.endMethod("VaultCheckerDBDriver::computeDGLCAVAULT");
	}


	return;
}
// ----------------------------------------------------------------------------			
}
