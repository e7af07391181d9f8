package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultProperties;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultServices;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;
import com.lanvebex.enovaultserver.vdk0vaultserver.VSDBCnxPool;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

//------------------------------------------------------------------------------
//   Check candidate files against Vault objects
//------------------------------------------------------------------------------
public class VaultCheckerDBDriver
{
	/**
	 * Shared static state is filled in once by initDBDriver. checkCandidateFiles dereferences
	 * _IVSDBCnxPool, so initialization must come first.
	 */
	public static  IVSDBCnxPool         _IVSDBCnxPool            = null;
	public static  ENOVIVaultError      _ENOVIVaultError         = null;
	public static  VaultProperties      _VaultProperties         = null;
	public static  boolean              _isInitDone              = false;
	//--------------------------------------------------------------------------
	//  Init database driver method
	//--------------------------------------------------------------------------
	public static void initDBDriver()
	{
		// Passing all nulls means every connection setting is read from the Vault server
		// properties.
		initDBDriver(null, null, null, null, null);
	}
	//--------------------------------------------------------------------------
	//  Init database driver method
	//--------------------------------------------------------------------------
	public static void initDBDriver(
		String     dbName,
		String     dbVendor,
		String     dbSchema,
		String     dbUser,
		String     dbPasswd)
	{
		try
		{
			// Get Vault properties
			_VaultProperties = new VaultProperties(null, null, "server");
			// Connection pool min and max size
			int    dbConnPoolMinSize        = 2;
			// Minimum and maximum are equal, so the pool holds exactly two connections.
			int    dbConnPoolMaxSize        = 2;
			String dbServerName             = null;
			String dbServerPort             = null;
			String dbURL                    = null;
			String dbDriver                 = null;
			String dbTransactionIsolation   = null;

			if(null == dbName)
			{
				dbName = _VaultProperties.getProperty("VaultServer_DBName");
			}
			if(null == dbVendor)
			{
				dbVendor = _VaultProperties.getProperty("VaultServer_DBVendor");
			}
			if(null == dbUser)
			{
				dbUser = _VaultProperties.getProperty("VaultServer_DBUser");
			}
			if(null == dbPasswd)
			{
				String isEncrypted = _VaultProperties.getProperty("VaultServer_IsDBPasswordEncrypted");
				if((null != isEncrypted)&&
					(isEncrypted.equals("false")))
				{
					VaultTrace.println("  DB passwd is not encrypted.");
					dbPasswd = _VaultProperties.getProperty("VaultServer_DBPassword");
				}
				else
				{
					VaultTrace.println("  DB passwd is encrypted.");
					// A password is treated as encrypted unless the property is exactly "false"; a
					// missing or differently written value both lead to decryption. dbUser is
					// resolved first because it is also passed to the decryption call.
					dbPasswd = VaultServices.decrypt(dbUser, _VaultProperties.getProperty("VaultServer_DBPassword"));
				}
			}
			if(null == dbSchema)
			{
				dbSchema = _VaultProperties.getProperty("VaultServer_DBSchema");
				// An empty schema, URL, driver or isolation property is turned into null so that
				// the pool sees an unset value rather than a blank string.
				if((null != dbSchema)&&(dbSchema.equals("")))
					dbSchema = null;
			}

			// Get database server information
			dbServerName = _VaultProperties.getProperty("VaultServer_DBServerName");
			dbServerPort = _VaultProperties.getProperty("VaultServer_DBServerPort");

			// Get database advanced information
			dbURL                  = _VaultProperties.getProperty("VaultServer_DBURL");
			dbDriver               = _VaultProperties.getProperty("VaultServer_DBDriver");
			dbTransactionIsolation = _VaultProperties.getProperty("VaultServer_DBTransIsoLevel");
			if((null != dbURL)&&(dbURL.equals("")))
				dbURL = null;
			if((null != dbDriver)&&(dbDriver.equals("")))
				dbDriver = null;
			if((null != dbTransactionIsolation)&&(dbTransactionIsolation.equals("")))
				dbTransactionIsolation = null;

			// Initialize connexion pool
			VSDBCnxPool.initVSDBCnxPool(
						dbConnPoolMinSize, dbConnPoolMaxSize,
						dbName, dbVendor, dbUser, dbPasswd, dbSchema,
						dbServerName, dbServerPort,
						dbURL, dbDriver, dbTransactionIsolation);
			// Open connection pool
			_IVSDBCnxPool = VSDBCnxPool.getIVSDBCnxPool();
			_IVSDBCnxPool.openPool();
			int cnxPoolSize = -1;
			cnxPoolSize = _IVSDBCnxPool.getPoolSize();
			VaultTrace.println("Database connexion pool size: <"+cnxPoolSize+">");
			// This is set only after the pool has opened, and it is never reset, so a second
			// initialization call rebuilds the pool with _isInitDone already true.
			_isInitDone = true;
		}
		//---------------------------------------------------------------------------
		//   ENOVIVaultError Exceptions
		//---------------------------------------------------------------------------
		catch (ENOVIVaultError e)
		{
			System.err.println("======================================================="); 
			System.err.println("  ERROR: ENOVIVaultError exception: <"+e.getMessage()+">"); 
			System.err.println("= -----------------------------------------------------");
			e.printStackTrace(System.err);
			System.err.println("= -----------------------------------------------------");
			// Any initialization failure ends the JVM: exit code 101 means a Vault error and 102
			// means any other throwable. When this method returns, _isInitDone is true and the
			// pool is open.
			System.exit(101);
		}
		//---------------------------------------------------------------------------
		//   Other Exceptions
		//---------------------------------------------------------------------------
		catch (Throwable t)
		{
			System.err.println("======================================================="); 
			System.err.println("= ERROR: Throwable: <"+t.getMessage()+">"); 
			System.err.println("= -----------------------------------------------------");
			t.printStackTrace(System.err);
			System.err.println("= -----------------------------------------------------");
			System.exit(102);
		}
	}
	//------------------------------------------------------------------------------
	//   checkCandidateFiles
	//     Adds to unreferencedFileVect the candidate files not referenced by Vault
	//------------------------------------------------------------------------------
	public static void checkCandidateFiles(
		String     directoryPath ,                // in
		Vector     candidateFileVect,             // in
		Vector     unreferencedFileVect) // out
		throws     ENOVIVaultError
	{
		VaultTrace.beginMethod("VaultCheckerDBDriver::checkCandidateFiles");
		//
		Connection            cnx                = null;
		String                fileName           = null;
		Enumeration           eFileName          = null;
		ResultSet             rs                 = null;
		int                   nbRow              = -1;
		int                   status             = -1;
		String                statement          = null;
		PreparedStatement     pSelectStmt        = null;
		String                directorySep       = null;
		String                fileAbsPath        = null;

		try
		{
			// Only check when vector is not empty
			if(candidateFileVect.size()<=0)
			{
				VaultTrace.println("  INFO: Vector empty.");
				return;
			}
			// Init
			directorySep = System.getProperty("file.separator");
			// Init for enumeration
			eFileName = candidateFileVect.elements();
			// Get connection from connection pool
			cnx  = _IVSDBCnxPool.getConnection();

			VaultTrace.println("  DBSchema: <"+_IVSDBCnxPool.getDBSchema()+">");
			// The schema is upper-cased before being joined into the SQL text because a table
			// qualifier cannot be bound as a parameter. If the pool holds no schema, getDBSchema()
			// returns null and this line throws before any statement is prepared, leaving the
			// connection unreleased.
			statement = "SELECT COUNT(*) FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()
						+".VAULTDOCUMENT WHERE DOCLOCATION=?";
			VaultTrace.println("  SELECT statement: <"+statement+">");
			// Create prepare statement
			try 
			{
				pSelectStmt   = cnx.prepareStatement(statement);
				VaultTrace.println("  After prepareStatement");
			}
			catch (SQLException se)
			{
				VaultTrace.println("  ===========================================================");
				VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
				VaultTrace.println("  -----------------------------------------------------------");
				VaultTrace.println("  ERROR: Error type : <SQLException>");
				VaultTrace.println("  ERROR: SQLState   : <"+se.getSQLState()+">");
				VaultTrace.println("  ERROR: Message    : <"+se.getMessage()+">");
				VaultTrace.println("  ERROR: Vendor code: <"+se.getErrorCode()+">");
				VaultTrace.println("  ERROR: Stack trace: ");
				VaultTrace.println("  -----------------------------------------------------------");
				se.printStackTrace(VaultTrace._ps);
				VaultTrace.println("  ===========================================================");
				// Release db connection
				_IVSDBCnxPool.releaseConnection(cnx);
				cnx = null;
				throw new ENOVIVaultError(se.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
			}
			// Loop check for each file
			while(eFileName.hasMoreElements())
			{
				// Get next file name
				fileName = (String) eFileName.nextElement();
				// Build file absolute path
				fileAbsPath = directoryPath + directorySep + fileName;
				VaultTrace.println("  File: <"+fileAbsPath+">");
				// Set values in prepare statement
				try 
				{
					// The one prepared statement is reused for every file; only the DOCLOCATION
					// parameter changes from one file to the next.
					pSelectStmt.setString(1, fileAbsPath);
				}
				catch (SQLException se)
				{
					VaultTrace.println("  ===========================================================");
					VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
					VaultTrace.println("  -----------------------------------------------------------");
					VaultTrace.println("  ERROR: Error type : <SQLException>");
					VaultTrace.println("  ERROR: SQLState   : <"+se.getSQLState()+">");
					VaultTrace.println("  ERROR: Message    : <"+se.getMessage()+">");
					VaultTrace.println("  ERROR: Vendor code: <"+se.getErrorCode()+">");
					VaultTrace.println("  ERROR: Stack trace: ");
					VaultTrace.println("  -----------------------------------------------------------");
					se.printStackTrace(VaultTrace._ps);
					VaultTrace.println("  ===========================================================");
					// Release prepared statement
					try
					{
						pSelectStmt.close();
					}
					catch(SQLException se2)
					{}
					// Release db connection
					_IVSDBCnxPool.releaseConnection(cnx);
					cnx = null;
					throw new ENOVIVaultError(se.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
				}
				// Execute query
				try 
				{
					rs = pSelectStmt.executeQuery();
				}
				catch (SQLException se)
				{
					VaultTrace.println("  ===========================================================");
					VaultTrace.println("  ERROR: prepareStatement executeQuery() failed!!!");
					VaultTrace.println("  -----------------------------------------------------------");
					VaultTrace.println("  ERROR: Error type : <SQLException>");
					VaultTrace.println("  ERROR: SQLState   : <"+se.getSQLState()+">");
					VaultTrace.println("  ERROR: Message    : <"+se.getMessage()+">");
					VaultTrace.println("  ERROR: Vendor code: <"+se.getErrorCode()+">");
					VaultTrace.println("  ERROR: Stack trace: ");
					VaultTrace.println("  -----------------------------------------------------------");
					se.printStackTrace(VaultTrace._ps);
					VaultTrace.println("  ===========================================================");
					// Release prepared statement
					try
					{
						pSelectStmt.close();
					}
					catch(SQLException se2)
					{}
					// Release db connection
					_IVSDBCnxPool.releaseConnection(cnx);
					cnx = null;
					throw new ENOVIVaultError(se.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
				}
				// Get result of single row (count(*)) returned by the select statement
				try 
				{
					// COUNT(*) always yields exactly one row, so an empty result set is treated as
					// a database anomaly: the method logs it and returns quietly, and the
					// candidate files not yet examined are left unchecked and absent from
					// unreferencedFileVect.
					if(true == rs.next())
					{
						nbRow = rs.getInt(1);
						switch(nbRow)
						{
							case 0 :
								VaultTrace.println("  File: <"+fileAbsPath+"> NOT referenced by Vault.");
								// Only a count of exactly zero marks a file as unreferenced; the
								// bare file name is added, not the absolute path used in the
								// query, so callers must rejoin it with directoryPath themselves.
								unreferencedFileVect.addElement(fileName);
								break;
							case 1 :
								VaultTrace.println("  File: <"+fileAbsPath+"> referenced by Vault.");
								break;
							default :
								// A file stored under several Vault documents is logged but still
								// counts as referenced, so it is never reported as unreferenced.
								if(1 < nbRow)
								{
									VaultTrace.println("  File: <"+fileAbsPath+"> multi referenced by Vault.");
									VaultTrace.println("        number of reference: <"+nbRow+">");
								}
								if(0 > nbRow)
								{
									VaultTrace.println("ERROR: Database query error.");
								}
						}
						// The result set is closed on every iteration so that cursors do not pile
						// up while the prepared statement is reused.
						rs.close();
					}
					// When no row returned => error
					else
					{
						VaultTrace.println("ERROR: result set empty!");
						rs.close();
						rs = null;
						// Release prepared statement
						try
						{
							pSelectStmt.close();
						}
						catch(SQLException se2)
						{}
						// Release db connection
						_IVSDBCnxPool.releaseConnection(cnx);
						cnx = null;
						return;
					}
				}
				catch (SQLException se)
				{
					VaultTrace.println("  ===========================================================");
					VaultTrace.println("  ERROR: retrieve data from result set failed!!!");
					VaultTrace.println("  -----------------------------------------------------------");
					VaultTrace.println("  ERROR: Error type : <SQLException>");
					VaultTrace.println("  ERROR: SQLState   : <"+se.getSQLState()+">");
					VaultTrace.println("  ERROR: Message    : <"+se.getMessage()+">");
					VaultTrace.println("  ERROR: Vendor code: <"+se.getErrorCode()+">");
					VaultTrace.println("  ERROR: Stack trace: ");
					VaultTrace.println("  -----------------------------------------------------------");
					se.printStackTrace(VaultTrace._ps);
					VaultTrace.println("  ===========================================================");
					// Release prepared statement
					try
					{
						pSelectStmt.close();
					}
					catch(SQLException se2)
					{}
					// Release db connection
					_IVSDBCnxPool.releaseConnection(cnx);
					cnx = null;
					throw new ENOVIVaultError(se.toString(), ENOVIVaultError.VAULT_E_DBERROR);
				}
			}
			// Close prepared statement
			try
			{
				pSelectStmt.close();
			}
			catch(SQLException se)
			{
				VaultTrace.println("  ===========================================================");
				VaultTrace.println("  ERROR: close prepared statement failed!!!");
				VaultTrace.println("  -----------------------------------------------------------");
				VaultTrace.println("  ERROR: Error type : <SQLException>");
				VaultTrace.println("  ERROR: SQLState   : <"+se.getSQLState()+">");
				VaultTrace.println("  ERROR: Message    : <"+se.getMessage()+">");
				VaultTrace.println("  ERROR: Vendor code: <"+se.getErrorCode()+">");
				VaultTrace.println("  ERROR: Stack trace: ");
				VaultTrace.println("  -----------------------------------------------------------");
				se.printStackTrace(VaultTrace._ps);
				VaultTrace.println("  ===========================================================");
				// Release db connection
				_IVSDBCnxPool.releaseConnection(cnx);
				cnx = null;
				throw new ENOVIVaultError(se.toString(), ENOVIVaultError.VAULT_E_DBERROR);
			}
			// Release connection
			_IVSDBCnxPool.releaseConnection(cnx);
			// cnx is set to null after every release so the same connection is never handed back
			// to the pool twice.
			cnx = null;
			return;
		}
		finally
		{
			VaultTrace.endMethod("VaultCheckerDBDriver::checkCandidateFiles");
		}
	}
}
