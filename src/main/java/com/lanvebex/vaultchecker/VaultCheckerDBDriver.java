/*
 * Checks a file-based vault against its database tables. It also records scan results and repairs
 * vault document rows. One static connection pool, set up by initDBDriver from server properties
 * or arguments, is shared by every method, so initDBDriver must run first. Each method borrows a
 * connection and builds its SQL with the pool's upper-cased schema name. It runs prepared
 * statements and then writes report lines through VaultCheckerReporter, fills caller objects, or
 * changes and commits rows. VAULTCHK holds file-system listings and VAULTLINK holds link rows.
 * Queries compare both against VAULTDOCUMENT to find unreferenced files, unreferenced documents,
 * dangling documents and dangling links.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultProperties;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultServices;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTimestamp;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;
import com.lanvebex.enovaultserver.vdk0vaultserver.VSDBCnxPool;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

//------------------------------------------------------------------------------
//   Check candidate files against Vault objects
//------------------------------------------------------------------------------
@SuppressWarnings("unchecked")
public class VaultCheckerDBDriver
{
	/**
	 * The one pool used by every data method. It stays null until initDBDriver has built and
	 * opened it. None of the methods checks it, so a call made before initialization fails with a
	 * NullPointerException at its first getConnection.
	 */
	public static  IVSDBCnxPool         _IVSDBCnxPool            = null;
	public static  ENOVIVaultError      _ENOVIVaultError         = null;
	/**
	 * Holds the server-side property set loaded at the start of initDBDriver. Every database
	 * setting that is not passed as an argument is read from it, always under a "VaultServer_"
	 * key.
	 */
	public static  VaultProperties      _VaultProperties         = null;
	/**
	 * Becomes true only after the pool has been opened and its size traced. Any failure before
	 * that point ends the process, so the flag is never observed as false after initDBDriver
	 * returns.
	 */
	public static  boolean              _isInitDone              = false;
	//--------------------------------------------------------------------------
	//  Init database driver method
	//--------------------------------------------------------------------------
	public static void initDBDriver()
	{
		// Passing five nulls makes every setting, including the password, come from the properties
		// file.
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
		// Failures here end the JVM through System.exit and are never thrown. An ENOVIVaultError
		// exits with VaultChecker.ENOVIVAULTERROR, and any other Throwable exits with
		// VaultChecker.OTHER_EXCEPTION, so the caller never sees a half-initialized pool.
		try
		{
			// Get Vault properties
			_VaultProperties = new VaultProperties(null, null, "server");
			// Connection pool min and max size
			int    dbConnPoolMinSize        = 2;
			// The minimum and maximum are equal, so the pool is asked for exactly two connections.
			// Some methods hold a connection while calling getEXTInfo, which takes a second one.
			// computeDLGVAULT, computeDUPLICATEFILELINK and computeWRONGFILEDIRECTORY all do this,
			// so a single such call holds both pooled connections at once.
			int    dbConnPoolMaxSize        = 2;
			String dbServerName             = null;
			String dbServerPort             = null;
			String dbURL                    = null;
			String dbDriver                 = null;
			String dbTransactionIsolation   = null;

			// An explicit argument always wins. Only a null argument falls back to the matching
			// property. An empty-string argument is passed on as it is.
			if(null == dbName)
			{
				dbName = _VaultProperties.getProperty("VaultServer_DBName");
			}
			if(null == dbVendor)
			{
				dbVendor = _VaultProperties.getProperty("VaultServer_DBVendor");
			}
			// The user must be resolved before the password block below, because the
			// encrypted-password branch passes dbUser to VaultServices.decrypt.
			if(null == dbUser)
			{
				dbUser = _VaultProperties.getProperty("VaultServer_DBUser");
			}
			if(null == dbPasswd)
			{
				// Only the exact lowercase value "false" means a plain-text password. A missing
				// property, "FALSE" or any other value takes the decrypt branch. For example, an
				// absent VaultServer_IsDBPasswordEncrypted leads to decrypt(dbUser,
				// VaultServer_DBPassword).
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
					// decrypt receives the already resolved user, whether it came from the
					// argument or from VaultServer_DBUser. Changing the order of the user and
					// password lookups would pass null here when the user comes from properties.
					dbPasswd = VaultServices.decrypt(dbUser, _VaultProperties.getProperty("VaultServer_DBPassword"));
				}
			}
			// An empty VaultServer_DBSchema property is turned into null, but only on this
			// property path. A caller who passes "" as dbSchema keeps "". Later,
			// getDBSchema().toUpperCase() then produces SQL such as "SELECT ... FROM
			// .VAULTDOCUMENT".
			if(null == dbSchema)
			{
				dbSchema = _VaultProperties.getProperty("VaultServer_DBSchema");
				if((null != dbSchema)&&(dbSchema.equals("")))
					dbSchema = null;
			}

			// Get database server information
			dbServerName = _VaultProperties.getProperty("VaultServer_DBServerName");
			// Server name and port are passed on exactly as read. Unlike the URL, driver and
			// isolation level below, empty strings are not turned into null here.
			dbServerPort = _VaultProperties.getProperty("VaultServer_DBServerPort");

			// Get database advanced information
			dbURL                  = _VaultProperties.getProperty("VaultServer_DBURL");
			dbDriver               = _VaultProperties.getProperty("VaultServer_DBDriver");
			dbTransactionIsolation = _VaultProperties.getProperty("VaultServer_DBTransIsoLevel");
			// These three checks make an empty property and an absent one reach initVSDBCnxPool as
			// the same null value.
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
			// The pool must be opened after initVSDBCnxPool has configured it. getIVSDBCnxPool
			// returns the instance built by that call.
			_IVSDBCnxPool.openPool();
			int cnxPoolSize = -1;
			// The size is only traced. Nothing compares it with the requested minimum of two.
			cnxPoolSize = _IVSDBCnxPool.getPoolSize();
			VaultTrace.println("Database connexion pool size: <"+cnxPoolSize+">");
			// This is reached only when every step above succeeded. All failures leave through
			// System.exit in the catch blocks.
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
			// The stack trace goes to System.err before exiting, because VaultTrace output may not
			// be set up when initialization fails.
			System.exit(VaultChecker.ENOVIVAULTERROR);
		}
		//---------------------------------------------------------------------------
		//   Other Exceptions
		//---------------------------------------------------------------------------
		catch (Throwable t)
		{
			// Throwable also catches Errors, such as a missing JDBC driver class raised while the
			// pool is initialized, and maps them all to OTHER_EXCEPTION.
			System.err.println("======================================================="); 
			System.err.println("= ERROR: Throwable: <"+t.getMessage()+">"); 
			System.err.println("= -----------------------------------------------------");
			t.printStackTrace(System.err);
			System.err.println("= -----------------------------------------------------");
			System.exit(VaultChecker.OTHER_EXCEPTION);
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
		// Runs one COUNT(*) query per candidate name, looking for VAULTDOCUMENT rows whose
		// DOCLOCATION equals the directory path, the separator and the name joined together. A
		// count of 0 adds the bare name, not the full path, to unreferencedFileVect. A count of 1
		// is silent, and higher or negative counts are only traced. Results are appended, so
		// earlier contents of the output vector are kept.
		VaultTrace.beginMethod("VaultCheckerDBDriver::checkCandidateFiles");
		//
		Connection            cnx                = null;
		String                fileName           = null;
		Enumeration           eFileName          = null;
		ResultSet             rs                 = null;
		// Reused for every file. It is always overwritten by rs.getInt(1) before the switch, so a
		// value never carries over from one file to the next.
		int                   nbRow              = -1;
		int                   status             = -1;
		String                statement          = null;
		PreparedStatement     pSelectStmt        = null;
		String                directorySep       = null;
		String                fileAbsPath        = null;

		// Every handled exit below releases cnx and sets it to null before leaving. The finally
		// block therefore only releases a connection left by an unchecked exception, and it never
		// closes pSelectStmt.
		try
		{
			// Only check when vector is not empty
			if(candidateFileVect.size()<=0)
			{
				// An empty vector returns before any connection is taken, and the finally block
				// then sees cnx as null. A null vector throws a NullPointerException at size(),
				// which also passes through the finally block.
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
			// returns null and this line throws before any statement is prepared; the finally
			// block then releases the connection.
			statement = "SELECT COUNT(*) FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()
						+".VAULTDOCUMENT WHERE DOCLOCATION=?";
			VaultTrace.println("  SELECT statement: <"+statement+">");
			// Create prepare statement
			try 
			{
				// The statement is prepared once and reused for every file. Only parameter 1
				// changes between iterations.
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
					// setString replaces the previous file's value. No clearParameters call is
					// needed, because the only parameter is always set again.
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
					// Each file gets a new ResultSet, which is closed inside the next block before
					// the loop continues.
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
					// COUNT(*) without GROUP BY returns exactly one row, so the else branch below
					// only runs if the driver returns no row at all.
					if(true == rs.next())
					{
						nbRow = rs.getInt(1);
						switch(nbRow)
						{
							case 0 :
								VaultTrace.println("  File: <"+fileAbsPath+"> NOT referenced by Vault.");
								// The bare name is stored, so callers that need the full path must
								// join it with directoryPath again.
								unreferencedFileVect.addElement(fileName);
								break;
							case 1 :
								VaultTrace.println("  File: <"+fileAbsPath+"> referenced by Vault.");
								break;
							default :
								// The default branch covers every count other than 0 and 1. Above
								// 1 means several documents share the location. A negative count
								// is only traced, and that file is not added to the output.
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
						// The result set is closed on the normal path before the next file's query
						// runs. It is not set to null here, but the next executeQuery overwrites
						// it.
						rs.close();
					}
					// When no row returned => error
					else
					{
						// An empty result ends the whole method with a normal return, not an
						// exception. The files after this one are never checked, and
						// unreferencedFileVect holds only what was found before.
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
					// Failures while reading the count are reported as VAULT_E_DBERROR. Failures
					// while preparing, binding and executing use VAULT_E_TRANSPREPAREFAILED.
					throw new ENOVIVaultError(se.toString(), ENOVIVaultError.VAULT_E_DBERROR);
				}
			}
			// Close prepared statement
			try
			{
				// This close is reached only after every candidate was checked without error. A
				// failure here still releases the connection before throwing.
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
			cnx = null;
			return;
		}
		finally
		{
			// The statement argument is null, so an unchecked exception inside the loop leaves
			// pSelectStmt to whatever closing the connection does in the pool. Only the connection
			// is handed back.
			releaseLeft(null, cnx);
			VaultTrace.endMethod("VaultCheckerDBDriver::checkCandidateFiles");
		}
	}

	// ========================================================================
	// Methods.
	// ========================================================================

	//
	// insertUNREFFILEDATA()
	// The purpose of this method is to insert UNREFFILEDATA into the DB.
	//
	public static void insertUNREFFILEDATA (String vaultRepoPath) throws ENOVIVaultError {
       	// Inserts one VAULTCHK row per entry directly inside vaultRepoPath, holding its length,
       	// path and last-modified time. Subdirectories count as entries, and their contents are not
       	// visited. Rows are committed in groups, with one final commit. computeUNREFFILE and
       	// computeDLGVAULT compare these rows with VAULTDOCUMENT.
       	VaultTrace.beginMethod("VaultCheckerDBDriver::insertUNREFFILEDATA");
		Connection connection = null;
		PreparedStatement preparedStmt = null;
		String insertQuery = null;
		long docSize = -1;
		String docLocation = null;
		long lastUpdate = -1;
		VaultTimestamp timestamp = null;
		// Sets how many loop indexes pass between intermediate commits. The arithmetic is traced
		// at the commit test below.
		final int commitSteps = 2000;
		
	try {
		connection = _IVSDBCnxPool.getConnection();
		VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
		// Only the schema is concatenated. All three values are bound as parameters, so the
		// statement text is the same for every row.
		insertQuery = new StringBuffer()
				.append("INSERT INTO ").append(_IVSDBCnxPool.getDBSchema().toUpperCase()).append(".VAULTCHK ")
				.append("(DOCSIZE, DOCLOCATION, LASTUPDATEDATE) ")
				.append(" VALUES   (      ?,           ?,              ?)")
				.toString();
		VaultTrace.println("  INSERT statement: <" + insertQuery + ">");
		try {
		  preparedStmt = connection.prepareStatement(insertQuery);

		  VaultTrace.println("  After prepareStatement");
		} catch (SQLException sqlException) { // handle any errors
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqlException.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			_IVSDBCnxPool.releaseConnection(connection);
			connection = null;
			throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		} // end of catch

	// Insert the data into the DB
	File vaultRepo = new File(vaultRepoPath);
	// Make sure that the directory is not empty.
	if (null != vaultRepo) {
        // listFiles returns null when the path is not a readable directory, and the "directory
        // empty" branch then runs. A real empty directory returns a zero-length array. The loop is
        // then skipped, but the final commit still runs.
        File vaultRepoFiles[] = vaultRepo.listFiles();
		if (null != vaultRepoFiles) {
			VaultTrace.println("  Number of elemements in the directory: <" + vaultRepoFiles.length + ">");
			// Get the system file separator.
			String fileSeparator = System.getProperty("file.separator");
			// If we are unable to determine the file separator, stop the insertion
			if (null != fileSeparator) {
				// The loop visits entries in the order listFiles returns them, which File does not
				// guarantee.
				for (int idx = 0; idx < vaultRepoFiles.length; idx ++) {
					File currentFile = vaultRepoFiles[idx];
					if (null != currentFile) {
						// For an entry that disappears between listing and this call, length() and
						// lastModified() both return 0. The row is still inserted with size 0 and
						// a zero-millisecond timestamp.
						docSize = currentFile.length();
						// getPath joins the given path and the entry name. For example, "/vault"
						// and "a.dat" give "/vault/a.dat". This exact string is what the NOT
						// EXISTS queries compare with VAULTDOCUMENT.DOCLOCATION, so a relative
						// vaultRepoPath produces relative locations.
						docLocation = currentFile.getPath();
						lastUpdate = currentFile.lastModified();
						// The milliseconds are wrapped in a VaultTimestamp, and toTimestamp()
						// turns them into the JDBC value bound as parameter 3.
						timestamp = new VaultTimestamp(lastUpdate);

						VaultTrace.println("  Vault repo file: <" + docLocation + ">");

						// Now insert the data using a prepared statement!
						// On an SQLException, the statement is closed, the connection is released
						// and an ENOVIVaultError exception is thrown.
						try {
							preparedStmt.setLong(1, docSize);

							if (null != docLocation) {
								preparedStmt.setString(2, docLocation);
							} else {
								preparedStmt.setNull(2, java.sql.Types.VARCHAR);
							}

							preparedStmt.setTimestamp(3, timestamp.toTimestamp());

						} catch (SQLException sqlException) { // handle any errors
							VaultTrace.println("  ===========================================================");
							VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
							VaultTrace.println("  -----------------------------------------------------------");
							VaultTrace.println("  ERROR: Error type : <SQLException>");
							VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
							VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
							VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
							VaultTrace.println("  ERROR: Stack trace: ");
							VaultTrace.println("  -----------------------------------------------------------");
							sqlException.printStackTrace(VaultTrace._ps);
							VaultTrace.println("  ===========================================================");
							try { preparedStmt.close(); } catch(SQLException sqle) {} // ignore it.
							_IVSDBCnxPool.releaseConnection(connection);
							connection = null;
							throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
						} // end of catch

						// executeUpdate sql statement.
						try {
							// Rows are executed one by one, with no JDBC batching. Each insert
							// joins the transaction that the next commit ends.
							preparedStmt.executeUpdate();
						} catch(SQLException sqlException) {
							VaultTrace.println("  ===========================================================");
							VaultTrace.println("  ERROR: prepareStatement executeUpdate() failed!!!");
							VaultTrace.println("  -----------------------------------------------------------");
							VaultTrace.println("  ERROR: Error type : <SQLException>");
							VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
							VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
							VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
							VaultTrace.println("  ERROR: Stack trace: ");
							VaultTrace.println("  -----------------------------------------------------------");
							sqlException.printStackTrace(VaultTrace._ps);
							VaultTrace.println("  ===========================================================");
							try { preparedStmt.close(); } catch(SQLException sqle) {} // ignore it.
							_IVSDBCnxPool.releaseConnection(connection);
							connection = null;
							throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
						} // end of catch				
					} else {
						VaultTrace.println("  INFO: directory empty.");
					}

					// For every 2000 records inserted, commit the data.
					if ((0 < idx)
						&& (idx == ((idx/commitSteps)*commitSteps))) {

						// Integer division makes idx/2000*2000 equal idx only for multiples of
						// 2000. For example, idx=2000 gives 2000 and commits, while idx=2001 gives
						// 2000 and does not. Because idx 0 is excluded, the first commit covers
						// 2001 rows (indexes 0 to 2000) and each later one covers 2000.
						VaultTrace.println("  INFO: commit done at iteration number: <" + idx + ">");
						try {
							connection.commit();
						} catch(SQLException sqlException) {
							VaultTrace.println("  ===========================================================");
							VaultTrace.println("  ERROR: commit statement failed!!!");
							VaultTrace.println("  -----------------------------------------------------------");
							VaultTrace.println("  ERROR: Error type : <SQLException>");
							VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
							VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
							VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
							VaultTrace.println("  ERROR: Stack trace: ");
							VaultTrace.println("  -----------------------------------------------------------");
							sqlException.printStackTrace(VaultTrace._ps);
							VaultTrace.println("  ===========================================================");
							try { preparedStmt.close(); } catch(SQLException sqle) {} // ignore it.
							_IVSDBCnxPool.releaseConnection(connection);
							connection = null;
							throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_DBERROR);
						} // end of catch
					}
				}
				// The final commit covers the rows after the last multiple of 2000. It runs even
				// when the directory had no entries.
				VaultTrace.println("  INFO: final commit done.");
				try {
					connection.commit();
				} catch(SQLException sqlException) {
					VaultTrace.println("  ===========================================================");
					VaultTrace.println("  ERROR: commit statement failed!!!");
					VaultTrace.println("  -----------------------------------------------------------");
					VaultTrace.println("  ERROR: Error type : <SQLException>");
					VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
					VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
					VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
					VaultTrace.println("  ERROR: Stack trace: ");
					VaultTrace.println("  -----------------------------------------------------------");
					sqlException.printStackTrace(VaultTrace._ps);
					VaultTrace.println("  ===========================================================");
					try { preparedStmt.close(); } catch(SQLException sqle) {} // ignore it.
					_IVSDBCnxPool.releaseConnection(connection);
					connection = null;
					throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_DBERROR);
				} // end of catch
 
			}

		} else {
			VaultTrace.println("  INFO: directory empty.");
		}
	} else {
		// This is a real problem...
		VaultTrace.println("ERROR: new File failed!");
		System.err.println("ERROR: new File failed!");
	}

	// Now, close the preparedStmt
	try {
		// The statement was prepared before the directory check, so it is closed here whichever
		// branch ran above.
		preparedStmt.close();
	} catch (SQLException sqlException) {
		VaultTrace.println("  ===========================================================");
		VaultTrace.println("  ERROR: close prepared statement failed!!!");
		VaultTrace.println("  -----------------------------------------------------------");
		VaultTrace.println("  ERROR: Error type : <SQLException>");
		VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
		VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
		VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
		VaultTrace.println("  ERROR: Stack trace: ");
		VaultTrace.println("  -----------------------------------------------------------");
		sqlException.printStackTrace(VaultTrace._ps);
		VaultTrace.println("  ===========================================================");
		_IVSDBCnxPool.releaseConnection(connection);
		connection = null;
		throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_DBERROR);
	}
	preparedStmt = null;

	// as a good practice, release the connection.
	_IVSDBCnxPool.releaseConnection(connection);
	connection = null;

	} finally {
		releaseLeft(null, connection);
       	VaultTrace.endMethod("VaultCheckerDBDriver::insertUNREFFILEDATA");
	}
	}

	//
	// computeUNREFFILE().
	// The purpose of this method is list all UNREFFILE.
	//
	public static void computeUNREFFILE (FileOutputStream reportWriter) throws ENOVIVaultError {
       	// Reads every VAULTCHK row whose DOCLOCATION matches no VAULTDOCUMENT.DOCLOCATION, meaning
       	// files on disk that no document references. It splits each location into directory and
       	// file name, then writes one UNREFFILE report line per row to reportWriter. Rows with a
       	// NULL location are skipped.
       	VaultTrace.beginMethod("VaultCheckerDBDriver::computeUNREFFILE");
		Connection connection = null;
		ResultSet resultSet = null;
		String selectQuery = null;

	try {
		connection = _IVSDBCnxPool.getConnection();
		VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
		// The correlated NOT EXISTS names both tables with the schema, so the inner WHERE can
		// refer to the outer VAULTCHK row. A NULL DOCLOCATION never equals anything, so such rows
		// always pass the filter and are dropped later in Java.
		selectQuery = new StringBuffer()
				.append("SELECT ")
				.append(_IVSDBCnxPool.getDBSchema().toUpperCase())
				.append(".VAULTCHK.DOCSIZE, ")
				.append(_IVSDBCnxPool.getDBSchema().toUpperCase())
				.append(".VAULTCHK.DOCLOCATION, ")
				.append(_IVSDBCnxPool.getDBSchema().toUpperCase())
				.append(".VAULTCHK.LASTUPDATEDATE ")
				.append("FROM ")
				.append(_IVSDBCnxPool.getDBSchema().toUpperCase())
				.append(".VAULTCHK ")
				.append("WHERE NOT EXISTS (SELECT * FROM ")
				.append(_IVSDBCnxPool.getDBSchema().toUpperCase())
				.append(".VAULTDOCUMENT ")
				.append("WHERE ")
				.append(_IVSDBCnxPool.getDBSchema().toUpperCase())
				.append(".VAULTCHK.DOCLOCATION=")
				.append(_IVSDBCnxPool.getDBSchema().toUpperCase())
				.append(".VAULTDOCUMENT.DOCLOCATION)")
				.toString();

		VaultTrace.println("  SELECT statement: <" + selectQuery + ">");
		// The statement variable is declared inside the try block, so the finally block cannot
		// reach it. It passes null to releaseLeft and leaves only the connection to release after
		// an unchecked exception.
		PreparedStatement preparedStmt = null;

		try {
		  preparedStmt = connection.prepareStatement(selectQuery);
		  VaultTrace.println("  After prepareStatement");
		} catch (SQLException sqlException) { // handle any errors
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqlException.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			_IVSDBCnxPool.releaseConnection(connection);
			connection = null;
			throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		} // end of catch

		try {
			resultSet = preparedStmt.executeQuery();
		} catch(SQLException sqlException) {
			VaultTrace.println("  ===========================================================");
			VaultTrace.println("  ERROR: prepareStatement executeQuery() failed!!!");
			VaultTrace.println("  -----------------------------------------------------------");
			VaultTrace.println("  ERROR: Error type : <SQLException>");
			VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
			VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
			VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
			VaultTrace.println("  ERROR: Stack trace: ");
			VaultTrace.println("  -----------------------------------------------------------");
			sqlException.printStackTrace(VaultTrace._ps);
			VaultTrace.println("  ===========================================================");
			try { preparedStmt.close(); } catch(SQLException sqle) {} // ignore it.
			_IVSDBCnxPool.releaseConnection(connection);
			connection = null;
			throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		} // end of catch				

	long docSize = -1;
	String docLocation = null;
	VaultTimestamp timestamp = null;
	StringBuffer lineToWrite = null;
	try {
	// The separator of the running JVM is used to split the stored locations. A location written
	// with another separator is not split at all, as traced below.
	String fileSeparator = System.getProperty("file.separator");
	while (true == resultSet.next()) {
		// getLong returns 0 for a SQL NULL, so a null size and a real size of 0 are both reported
		// as 0.
		docSize = resultSet.getLong(1);
		if (0 == docSize)
			resultSet.wasNull();
		docLocation = resultSet.getString(2);
		// The timestamp is wrapped in a VaultTimestamp, and its toString() form becomes the date
		// written in the report.
		timestamp = new VaultTimestamp(resultSet.getTimestamp(3));
		
		if (null != docLocation)
		{
			VaultTrace.println("  UNREFFILE: <" + docLocation + ">");
			String lastUpdateStr = timestamp.toString();
			// docLocations[0] holds the file name, docLocations[1] the location of the file without the file name.
			String docLocations[] = new String[2];
			// For "/vault/a.dat" the last separator is at index 6, giving the name "a.dat" and the
			// directory "/vault". A location with no separator gives index -1. The name is then
			// the whole string, but substring(0, -1) throws StringIndexOutOfBoundsException. That
			// exception is not caught here, and the finally block releases the connection.
			int lastIndexOfFileSeparator = docLocation.lastIndexOf(fileSeparator);
			docLocations[0] = docLocation.substring(lastIndexOfFileSeparator+1, docLocation.length());
			docLocations[1] = docLocation.substring(0, lastIndexOfFileSeparator);
	
			// Write the data in the report.
			lineToWrite = new StringBuffer();
			// The directory (docLocations[1]) is passed before the file name (docLocations[0]),
			// together with the alias VaultChecker._sAlias, which is read for every line.
			VaultCheckerReporter.addUNREFFILEReport(lineToWrite, docLocations[1], docLocations[0], docSize, lastUpdateStr, VaultChecker._sAlias);
			// Each row is written as soon as it is built, so a failure mid-way leaves the lines
			// already written in the report file.
			VaultCheckerReporter.writeBuffer(reportWriter, lineToWrite);
			lineToWrite = null;
		}
	}
	// The result set is closed only on the normal path. On a SQLException the catch closes the
	// statement, which under JDBC also closes its open result set.
	resultSet.close();
   } catch(SQLException sqlException) {
		VaultTrace.println("  ===========================================================");
		VaultTrace.println("  ERROR: retrieve data from result set failed!!!");
		VaultTrace.println("  -----------------------------------------------------------");
		VaultTrace.println("  ERROR: Error type : <SQLException>");
		VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
		VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
		VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
		VaultTrace.println("  ERROR: Stack trace: ");
		VaultTrace.println("  -----------------------------------------------------------");
		sqlException.printStackTrace(VaultTrace._ps);
		VaultTrace.println("  ===========================================================");
		// preparedStmt can still be used here because it was declared earlier in the same outer
		// try block as this catch.
		try { preparedStmt.close(); } catch(SQLException sqle) {} // ignore it.
		_IVSDBCnxPool.releaseConnection(connection);
		connection = null;
		throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_DBERROR);
   } // end of catch

	 // Now, close the preparedStmt
	 try {
		// Closing the statement after the result set keeps this method's usual order: result set,
		// statement, then connection.
		preparedStmt.close();

	 } catch (SQLException sqlException) {
		VaultTrace.println("  ===========================================================");
		VaultTrace.println("  ERROR: close prepared statement failed!!!");
		VaultTrace.println("  -----------------------------------------------------------");
		VaultTrace.println("  ERROR: Error type : <SQLException>");
		VaultTrace.println("  ERROR: SQLState   : <" + sqlException.getSQLState() + ">");
		VaultTrace.println("  ERROR: Message    : <" + sqlException.getMessage() + ">");
		VaultTrace.println("  ERROR: Vendor code: <" + sqlException.getErrorCode() + ">");
		VaultTrace.println("  ERROR: Stack trace: ");
		VaultTrace.println("  -----------------------------------------------------------");
		sqlException.printStackTrace(VaultTrace._ps);
		VaultTrace.println("  ===========================================================");
		_IVSDBCnxPool.releaseConnection(connection);
		connection = null;
		throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_DBERROR);
	 }
	preparedStmt = null;

	// as a good practice, release the connection.
	_IVSDBCnxPool.releaseConnection(connection);
	connection = null;
	
	} finally {
		releaseLeft(null, connection);
       	VaultTrace.endMethod("VaultCheckerDBDriver::computeUNREFFILE");
	}
	}




/**
 * Empties the VAULTCHK table through deleteDBTable. Any ENOVIVaultError from it propagates
 * unchanged after the trace is closed.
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
 * Empties the VAULTLINK table through deleteDBTable, with the same error behaviour as
 * deleteCHKDATA.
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
 * releases the connection itself before throwing; the finally block below only releases one that
 * an unchecked exception left.
 */
static public void deleteDBTable(String tableName) throws ENOVIVaultError {
	// tableName is concatenated as given, with no case change. For example, "VAULTCHK" with schema
	// "vs" gives "DELETE FROM VS.VAULTCHK".
	VaultTrace.beginMethod("VaultCheckerDBDriver::deleteDBTable");

	Connection con = null;
	PreparedStatement delStmt = null;
	String stmtStr = null;
	
	try {
		con = _IVSDBCnxPool.getConnection();
		VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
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
			_IVSDBCnxPool.releaseConnection(con);
			con = null;
			stmtStr = null;
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		}

		try
		{
			// The count of deleted rows is not used. Deleting from an already empty table still
			// commits and returns normally.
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
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		}

		try
		{
			// The delete becomes permanent only here. If the commit fails, the connection goes
			// back to the pool without a rollback being issued in this method.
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
			throw new ENOVIVaultError(sqle.toString(), ENOVIVaultError.VAULT_E_DBERROR);
		}

		try
		{
			// delStmt is set to null after closing so that the finally block, which passes null
			// anyway, has nothing left to close.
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
		// The connection and statement are released on each path above; this only releases a
		// connection that an unchecked exception left.
		releaseLeft(null, con);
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
	
	// Looks up the VAULTDOCUMENT row whose OID equals the given bytes. It appends to output one of
	// two report kinds. A DANLINGVAULT entry is added when the row exists and its DOCLOCATION
	// names a file that is absent. A DANLINGLCA entry is added when no row exists. An existing row
	// with a present file, or with a NULL location, adds nothing. No file is written here; the
	// caller owns output.
	VaultTrace.beginMethod("VaultCheckerDBDriver::computeDGLCAVAULT");

	Connection con = null;
	PreparedStatement fetchStmt = null;
	ResultSet rs = null;
	String stmtStr = null;
	
	String vltDocOId = null;
	String vltDocLocation = null;
	long vltDocSize = -1;
	// Stays false unless DOCSIZE read back as 0 and wasNull() reported an SQL NULL.
	boolean vltDocSizeIsNull = false;
	String vltDocSizeStr = null;
	String vltDocLastUpDate = null;

	boolean dangVaultFlag = false;

	try
	{
		con = _IVSDBCnxPool.getConnection();
		VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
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
			// The raw OID bytes are bound with no conversion to a string, matching a binary OID
			// column.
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

			// A successful executeQuery does not return null under JDBC, so in practice the
			// outcome is decided by rs.next() just below.
			if (null != rs)
			{
				if (true == rs.next())
				{
					// seqToString turns the binary OID into the text form used in the report
					// lines.
					vltDocOId		= VaultServices.seqToString(rs.getBytes(1));

					vltDocLocation = rs.getString(2);

					// getLong returns 0 for SQL NULL, so wasNull is only needed when the value is
					// 0. vltDocSizeStr stays null when DOCSIZE is NULL and is set otherwise, for
					// example "0" for a real zero.
					vltDocSize	= rs.getLong(3);
					if (0 == vltDocSize)
					{
						vltDocSizeIsNull = rs.wasNull();
					}
					if (false == vltDocSizeIsNull)
					{
						vltDocSizeStr = Long.toString(vltDocSize);
					}
					
					VaultTimestamp vltDocLastUpDateTS = new VaultTimestamp(rs.getTimestamp(4));
					vltDocLastUpDate = vltDocLastUpDateTS.toString();

					res = 0;
					
					VaultTrace.println("  INFO: Document OId value: <" + vltDocOId + ">");

					if (null != vltDocLocation)
					{
						VaultTrace.println("  INFO: Document location: <" + vltDocLocation + ">");

						// check for the file existence in the file system
						File vltdoc = new File(vltDocLocation);
						// exists() resolves a relative location against the checker's working
						// directory, so the same row can be dangling or not depending on where the
						// checker runs.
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

						vltdoc = null;
					}
					else
						dangVaultFlag = false;
				}
				else
					res = 1;

				// Only the first row is read. Any further rows with the same OID are ignored when
				// the result set is closed.
				rs.close();
				rs = null;
			}
			else
				res = 1;

			// res is assigned on every branch above, so the compiler accepts this test. When it is
			// 1, vltDocOId and vltDocLocation are still null and are passed to the report as null.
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
		
		try
		{
			// The statement is closed only after the report call. An exception thrown by the
			// reporter that is not an SQLException leaves the statement for the finally block,
			// which does not close it.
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

		// This is the single release on the success path. Setting con to null keeps releaseLeft
		// from releasing it again.
		_IVSDBCnxPool.releaseConnection(con);
		con = null;
		stmtStr = null;
		rs = null;
		
	} finally {
		// The connection is released on each path above; this only releases a connection that
		// an unchecked exception left.
		releaseLeft(null, con);
		VaultTrace.endMethod("VaultCheckerDBDriver::computeDGLCAVAULT");
	}


	return;
}
// ----------------------------------------------------------------------------			
	
	/**
	 * Insert one VaultLink into the DB.
	 * 
	 * @param	voidBytes	ID of the vaulted document
	 * @param	oid		ID of the object the document is linked to
	 * @param	type	Type of the object the document is linked to
	 * @param	docLocationPrefix	First part of the document location
	 * @param	docLocationSuffix	Second part of the document location
	 * @param	attr	Name of the attribute used to link the document
	 * @param	url		URL of the document
	 * @param	tagType	type of the tag
	 * @param	docSize		Size of the document stored in Vault
	 * @param	lastUpdate	Last date when the document was updated / modified in Vault
     *
	 * @throws  ENOVIVaultError 
	 */
    public static void insertVAULTLINKDATA(	byte[] voidBytes,
							String oid,
							String type,
							String docLocationPrefix,
							String docLocationSuffix,
							String attr,
							String url,
							int tagType,
							String docSize,
							String lastUpdate) throws ENOVIVaultError
	{
		// Inserts one VAULTLINK row with nine bound values and commits it at once, so each call is
		// its own transaction. computeUNREFVAULT, computeDLGLCA and getEXTInfo later read these
		// rows back.
		VaultTrace.beginMethod("VaultCheckerDBDriver::insertVAULTLINKDATA");

		String sqlStatement=null;
		Connection connection=null;
		PreparedStatement prStmt=null;
		String  docLocation=null;
		// Each bind pre-increments this index, so the blocks below fill positions 1 to 9 in
		// column-list order: OID, TYPE, ATTR, URL, VOID, TAGTYPE, DOCSIZE, DOCLOCATION,
		// LASTUPDATEDATE. Moving, adding or removing a block shifts every later value into the
		// wrong column.
		int IParamIndex=0;
		Long iDocSize=null;
		java.sql.Timestamp l_dvDocLastUpdateDate =null;

		// The location is built only when both parts are present. For example, "p1" and "s1" give
		// "p1:s1". If either part is null, DOCLOCATION is stored as NULL, and the other part is
		// discarded.
		if((null!=docLocationPrefix)&&
			(null!=docLocationSuffix))
		{
			docLocation=new StringBuffer().append(docLocationPrefix).append(":").append(docLocationSuffix).toString();
		}
		
		try
		{
			/*
			** Construction of the SQL statement to parse
			*/
			connection = _IVSDBCnxPool.getConnection();				  
			VaultTrace.println(new StringBuffer().append("  DBSchema: <").append(_IVSDBCnxPool.getDBSchema()).append(">").toString());
			sqlStatement ="INSERT INTO "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK"+
								" (OID, TYPE, ATTR, URL, VOID, TAGTYPE, DOCSIZE, DOCLOCATION, LASTUPDATEDATE) "+
								" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
			VaultTrace.println(new StringBuffer().append("  INSERT statement: <").append(sqlStatement).append(">").toString());
			/*
			** Parse the statement
			*/
			try{
				prStmt = connection.prepareStatement(sqlStatement);		  
				VaultTrace.println("  After prepareStatement");
			}
			catch(SQLException e){
				VaultTrace.println("  ===========================================================");
				VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
				VaultTrace.println("  -----------------------------------------------------------");
				VaultTrace.println("  ERROR: Error type : <SQLException>");
				VaultTrace.println(new StringBuffer().append("  ERROR: SQLState   : <").append(e.getSQLState()).append(">").toString());
				VaultTrace.println(new StringBuffer().append("  ERROR: Message    : <").append(e.getMessage()).append(">").toString());
				VaultTrace.println(new StringBuffer().append("  ERROR: Vendor code: <").append(e.getErrorCode()).append(">").toString());
				VaultTrace.println("  ERROR: Stack trace: ");
				VaultTrace.println("  -----------------------------------------------------------");
				e.printStackTrace(VaultTrace._ps);
				VaultTrace.println("  ===========================================================");
				_IVSDBCnxPool.releaseConnection(connection);connection=null;
				throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
			}
			/*
			** Set parameters in the SQL statement
			*/
			try{				
				// Each nullable value is bound either with setString or with setNull of a matching
				// SQL type, because a Java null cannot be passed through setString for every
				// driver.
				if(null!=oid){
					prStmt.setString(++IParamIndex,oid);
				}
				else{
					prStmt.setNull(++IParamIndex,Types.VARCHAR);					
				}						
					
				if(null!=type){
					prStmt.setString(++IParamIndex,type);
				}
				else{
					prStmt.setNull(++IParamIndex,Types.VARCHAR);					
				}
					
				if(null!=attr){
					prStmt.setString(++IParamIndex,attr);					
				}
				else{
					prStmt.setNull(++IParamIndex,Types.VARCHAR);					
				}

				if(null!=url){
					prStmt.setString(++IParamIndex,url);
				}
				else{
					prStmt.setNull(++IParamIndex,Types.VARCHAR);					
				}
					
				// A null voidBytes stores a NULL VOID. Such rows are left out of
				// computeUNREFVAULT's NOT IN list and cannot match any document in computeDLGLCA.
				if(null!=voidBytes){		
					prStmt.setBytes(++IParamIndex,voidBytes);
				}
				else{
					prStmt.setNull(++IParamIndex,Types.BINARY);
				}
									
				// tagType is always bound. computeDLGLCA only treats a link as matched by a
				// document when its TAGTYPE is 1.
				prStmt.setInt(++IParamIndex,tagType);
				VaultTrace.println("G");
				// The size string must parse as a long. For example, "1024" is stored as 1024. A
				// null or empty string stores NULL, bound with type INTEGER.
				if((null!=docSize)&&(docSize.length()>0)){
					VaultTrace.println(new StringBuffer().append("Document size: <").append(docSize).append(">").toString());			
					// A non-numeric string throws NumberFormatException, which is not an
					// SQLException: it skips the catch below, and the finally block closes the
					// statement and releases the connection.
					iDocSize=Long.valueOf(docSize);
					prStmt.setLong(++IParamIndex,iDocSize.longValue());
				}
				else{
					prStmt.setNull(++IParamIndex,Types.INTEGER);
				}
					
				if(null!=docLocation){
					prStmt.setString(++IParamIndex,docLocation);
				}
				else{
					prStmt.setNull(++IParamIndex,Types.VARCHAR);
				}
				VaultTrace.println("H");
				// An empty or null date stores a NULL timestamp. Any other string goes through
				// Timestamp.valueOf below.
				if((null!=lastUpdate)&&(lastUpdate.length()>0)){
					VaultTrace.println(new StringBuffer().append("Document last update date: <").append(lastUpdate).append(">").toString());			
					// Timestamp.valueOf requires the JDBC escape form yyyy-[m]m-[d]d
					// hh:mm:ss[.f...] and throws IllegalArgumentException otherwise; like the size
					// parse, that escapes the SQLException handler to the finally block.
					l_dvDocLastUpdateDate=Timestamp.valueOf(lastUpdate);
					if(null!=l_dvDocLastUpdateDate){
						VaultTrace.println("l_dvDocLastUpdateDate NOT NULL");
						prStmt.setTimestamp(++IParamIndex,l_dvDocLastUpdateDate);
					}
					else{
						prStmt.setNull(++IParamIndex,Types.TIMESTAMP);
					}			
				}
				else{
					prStmt.setNull(++IParamIndex,Types.TIMESTAMP);
				}
				VaultTrace.println("I");
			}
			catch(SQLException e){
				VaultTrace.println("  ===========================================================");
				VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
				VaultTrace.println("  -----------------------------------------------------------");
				VaultTrace.println("  ERROR: Error type : <SQLException>");
				VaultTrace.println(new StringBuffer().append("  ERROR: SQLState   : <").append(e.getSQLState()).append(">").toString());
				VaultTrace.println(new StringBuffer().append("  ERROR: Message    : <").append(e.getMessage()).append(">").toString());
				VaultTrace.println(new StringBuffer().append("  ERROR: Vendor code: <").append(e.getErrorCode()).append(">").toString());
				VaultTrace.println("  ERROR: Stack trace: ");
				VaultTrace.println("  -----------------------------------------------------------");
				e.printStackTrace(VaultTrace._ps);
				VaultTrace.println("  ===========================================================");
				try{prStmt.close();prStmt=null;}
				catch(SQLException e1){}
				_IVSDBCnxPool.releaseConnection(connection);connection=null;
				throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
			}
			/*
			** execute the statement
			*/
			try{
				// The count of inserted rows is not checked. A failure, such as a duplicate key,
				// arrives as a SQLException and is reported as VAULT_E_TRANSPREPAREFAILED.
				prStmt.executeUpdate();				
			}
			catch(SQLException e){
				VaultTrace.println("  ===========================================================");
				VaultTrace.println("  ERROR: prepareStatement executeUpdate() failed!!!");
				VaultTrace.println("  -----------------------------------------------------------");
				VaultTrace.println("  ERROR: Error type : <SQLException>");
				VaultTrace.println(new StringBuffer().append("  ERROR: SQLState   : <").append(e.getSQLState()).append(">").toString());
				VaultTrace.println(new StringBuffer().append("  ERROR: Message    : <").append(e.getMessage()).append(">").toString());
				VaultTrace.println(new StringBuffer().append("  ERROR: Vendor code: <").append(e.getErrorCode()).append(">").toString());
				VaultTrace.println("  ERROR: Stack trace: ");
				VaultTrace.println("  -----------------------------------------------------------");
				e.printStackTrace(VaultTrace._ps);
				VaultTrace.println("  ===========================================================");
				try{prStmt.close();prStmt=null;}
				catch(SQLException e1){}
				_IVSDBCnxPool.releaseConnection(connection);connection=null;
				throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
			}
			/*
			** Commit the statement
			*/
            try{
                // The insert is committed explicitly on this connection, so the pool's connections
                // are expected to run with auto-commit off.
                connection.commit();                    
			}
            catch(SQLException e){
		        VaultTrace.println("  ===========================================================");
 		        VaultTrace.println("  ERROR: commit statement failed!!!");
		        VaultTrace.println("  -----------------------------------------------------------");
		        VaultTrace.println("  ERROR: Error type : <SQLException>");
		        VaultTrace.println(new StringBuffer().append("  ERROR: SQLState   : <").append(e.getSQLState()).append(">").toString());
		        VaultTrace.println(new StringBuffer().append("  ERROR: Message    : <").append(e.getMessage()).append(">").toString());
		        VaultTrace.println(new StringBuffer().append("  ERROR: Vendor code: <").append(e.getErrorCode()).append(">").toString());
		        VaultTrace.println("  ERROR: Stack trace: ");
		        VaultTrace.println("  -----------------------------------------------------------");
		        e.printStackTrace(VaultTrace._ps);
		        VaultTrace.println("  ===========================================================");
				try{prStmt.close();prStmt=null;}
				catch(SQLException e1){}
			    _IVSDBCnxPool.releaseConnection(connection);connection=null;
			    throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_DBERROR);
			}

			/*
			** Release the statement
			*/
			try{               
                // Every handled path out of the main try releases the connection exactly once and
                // nulls the local, so the finally block only releases what an unchecked exception
                // left.
                prStmt.close();prStmt=null; 
			}
			catch(SQLException e){
		        VaultTrace.println("  ===========================================================");
		        VaultTrace.println("  ERROR: close prepared statement failed!!!");
		        VaultTrace.println("  -----------------------------------------------------------");
		        VaultTrace.println("  ERROR: Error type : <SQLException>");
		        VaultTrace.println(new StringBuffer().append("  ERROR: SQLState   : <").append(e.getSQLState()).append(">").toString());
		        VaultTrace.println(new StringBuffer().append("  ERROR: Message    : <").append(e.getMessage()).append(">").toString());
		        VaultTrace.println(new StringBuffer().append("  ERROR: Vendor code: <").append(e.getErrorCode()).append(">").toString());
		        VaultTrace.println("  ERROR: Stack trace: ");
		        VaultTrace.println("  -----------------------------------------------------------");
		        e.printStackTrace(VaultTrace._ps);
		        VaultTrace.println("  ===========================================================");
			    _IVSDBCnxPool.releaseConnection(connection);connection=null;
			    throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_DBERROR);
			}
			/*
			** release the connection
			*/		    
			_IVSDBCnxPool.releaseConnection(connection);connection=null;
		}
		finally{
		    // prStmt is set to null after every close above, so this call closes it only when an
		    // unchecked exception left it open, such as a NumberFormatException from the size.
		    releaseLeft(prStmt, connection);
		    VaultTrace.endMethod("VaultCheckerDBDriver::insertVAULTLINKDATA");
		}
	}
	

	
	/**
	 * Compute UnReferenced Vault (UNREFVAULT report).
	 * 
	 * @param streamResult where to write the report
	 */
	public static void computeUNREFVAULT(	FileOutputStream	streamResult
									) throws ENOVIVaultError
	{
        // Lists VAULTDOCUMENT rows whose OID appears as no non-NULL VAULTLINK.VOID, meaning
        // documents that no link points to. Each row becomes one UNREFVAULT report line with the
        // OID text, the location and VaultChecker._sAlias, written straight to streamResult.
        VaultTrace.beginMethod("VaultCheckerDBDriver::computeUNREFVAULT");

        byte VOID[]=null;
		String docLocation=null;
		String sVOID=null;

		String sqlStatement=null;
		Connection connection=null;
		PreparedStatement prStmt=null;	
        ResultSet resultSet=null;
		try	
		{
			/*
			** Construction of the SQL statement to parse
			*/
			connection = _IVSDBCnxPool.getConnection();				  
			VaultTrace.println(new StringBuffer().append("  DBSchema: <").append(_IVSDBCnxPool.getDBSchema()).append(">").toString());
			// insertVAULTLINKDATA stores a NULL VOID whenever voidBytes is null; such rows are left
			// out of the NOT IN list, where a single NULL would make the predicate unknown for
			// every row and empty the report.
			sqlStatement =	"SELECT "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.OID, "+
							_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.DOCLOCATION "+
							"FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT "+
							"WHERE "+_IVSDBCnxPool.getDBSchema().toUpperCase()+
							".VAULTDOCUMENT.OID NOT IN "+
							"(SELECT "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.VOID "+
							"FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK "+
							"WHERE "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.VOID IS NOT NULL)";				
            // The full query is traced before preparing, so a syntax error reported below can be
            // matched against the exact text.
            VaultTrace.println(new StringBuffer().append("  SELECT statement: <").append(sqlStatement).append(">").toString());	
			/*
			** Parse the statement
			*/
			try{
				prStmt = connection.prepareStatement(sqlStatement);		
                VaultTrace.println("  After prepareStatement");
			}
			catch(SQLException e){
                    VaultTrace.println("  ===========================================================");
                    VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
                    VaultTrace.println("  -----------------------------------------------------------");
                    VaultTrace.println("  ERROR: Error type : <SQLException>");
                    VaultTrace.println(new StringBuffer().append("  ERROR: SQLState   : <").append(e.getSQLState()).append(">").toString());
                    VaultTrace.println(new StringBuffer().append("  ERROR: Message    : <").append(e.getMessage()).append(">").toString());
                    VaultTrace.println(new StringBuffer().append("  ERROR: Vendor code: <").append(e.getErrorCode()).append(">").toString());
                    VaultTrace.println("  ERROR: Stack trace: ");
                    VaultTrace.println("  -----------------------------------------------------------");
                    e.printStackTrace(VaultTrace._ps);
                    VaultTrace.println("  ===========================================================");
				_IVSDBCnxPool.releaseConnection(connection);connection=null;
				throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
			}
			/*
			** execute the statement
			*/
            try{
              resultSet=prStmt.executeQuery();				
			}
			catch(SQLException e){
                VaultTrace.println("  ===========================================================");
                VaultTrace.println("  ERROR: prepareStatement executeQuery() failed!!!");
                VaultTrace.println("  -----------------------------------------------------------");
                VaultTrace.println("  ERROR: Error type : <SQLException>");
                VaultTrace.println(new StringBuffer().append("  ERROR: SQLState   : <").append(e.getSQLState()).append(">").toString());
                VaultTrace.println(new StringBuffer().append("  ERROR: Message    : <").append(e.getMessage()).append(">").toString());
                VaultTrace.println(new StringBuffer().append("  ERROR: Vendor code: <").append(e.getErrorCode()).append(">").toString());
                VaultTrace.println("  ERROR: Stack trace: ");
                VaultTrace.println("  -----------------------------------------------------------");
                e.printStackTrace(VaultTrace._ps);
                VaultTrace.println("  ===========================================================");
				try{prStmt.close();prStmt=null;}
				catch(SQLException e1){}
				_IVSDBCnxPool.releaseConnection(connection);connection=null;
				throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
			}				
			/*
			** Collect data from the DB
			*/
			try{
				while(true==resultSet.next())
				{
					// The binary OID is read first and converted to text below. A NULL OID is
					// written as null and the row is still reported.
					VOID=	resultSet.getBytes(1);
					docLocation=resultSet.getString(2);
					/*
					** Convert from byte[] to SeqNum format
					*/
					if(null!=VOID){
						sVOID=VaultServices.seqToString(VOID);
					}
					else{
						sVOID=null;
					}
					// A fresh buffer per row keeps each report line separate. writeBuffer receives
					// only this row's text.
					StringBuffer				sbTemp=new StringBuffer();
					/*
					** Add information in the resulting file
					*/	
					VaultCheckerReporter.addUNREFVAULTReport(
						sbTemp,
						sVOID,
						docLocation,
						VaultChecker._sAlias);  
					VaultCheckerReporter.writeBuffer(streamResult,sbTemp);
				}
				// The result set is closed only after the last row has been written.
				resultSet.close();
			}
			catch(SQLException e){
		        VaultTrace.println("  ===========================================================");
                VaultTrace.println("  ERROR: retrieve data from result set failed!!!");
		        VaultTrace.println("  -----------------------------------------------------------");
		        VaultTrace.println("  ERROR: Error type : <SQLException>");
		        VaultTrace.println(new StringBuffer().append("  ERROR: SQLState   : <").append(e.getSQLState()).append(">").toString());
		        VaultTrace.println(new StringBuffer().append("  ERROR: Message    : <").append(e.getMessage()).append(">").toString());
		        VaultTrace.println(new StringBuffer().append("  ERROR: Vendor code: <").append(e.getErrorCode()).append(">").toString());
		        VaultTrace.println("  ERROR: Stack trace: ");
		        VaultTrace.println("  -----------------------------------------------------------");
		        e.printStackTrace(VaultTrace._ps);
		        VaultTrace.println("  ===========================================================");
				try{prStmt.close();prStmt=null;}
				catch(SQLException e1){}
			    _IVSDBCnxPool.releaseConnection(connection);connection=null;
			    throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_DBERROR);
			}
			/*
			** Release the statement
			*/
			try{               
				prStmt.close();prStmt=null;
			}
			catch(SQLException e){
		        VaultTrace.println("  ===========================================================");
 		        VaultTrace.println("  ERROR: close prepared statement failed!!!");
		        VaultTrace.println("  -----------------------------------------------------------");
		        VaultTrace.println("  ERROR: Error type : <SQLException>");
		        VaultTrace.println(new StringBuffer().append("  ERROR: SQLState   : <").append(e.getSQLState()).append(">").toString());
		        VaultTrace.println(new StringBuffer().append("  ERROR: Message    : <").append(e.getMessage()).append(">").toString());
		        VaultTrace.println(new StringBuffer().append("  ERROR: Vendor code: <").append(e.getErrorCode()).append(">").toString());
		        VaultTrace.println("  ERROR: Stack trace: ");
		        VaultTrace.println("  -----------------------------------------------------------");
		        e.printStackTrace(VaultTrace._ps);
		        VaultTrace.println("  ===========================================================");
				_IVSDBCnxPool.releaseConnection(connection);connection=null;
			    throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_DBERROR);
			}
			/*
			** release the connection
			*/		    
			_IVSDBCnxPool.releaseConnection(connection);connection=null;
        }
        finally{
                // The statement argument is null here. Every handled path closes prStmt itself,
                // and an unchecked exception leaves it to the connection's release.
                releaseLeft(null, connection);
                VaultTrace.endMethod("VaultCheckerDBDriver::computeUNREFVAULT");
        }
	}

    // Inserts one vault document row into the VAULTDOCUMENT table.
    public static void insertVAULTDOC(String externalOIdParam,
            String oldcheckoutNumParam,
            String nameParam,
            String descriptionParam,
            String mimetypeParam,
            String locationParam,
            String originalhostParam,
            String originalparentParam,
            String originalnameParam,
            String creationdateParam,
            String lastupdatedateParam)
            throws ENOVIVaultError 
    {
        // Inserts one VAULTDOCUMENT row and commits it. The OID comes from externalOIdParam, and
        // the lock columns are NULL. The size and, when no date is given, the last-update time are
        // measured from the file at locationParam. Creation and last-update dates given as strings
        // must use the JDBC timestamp escape format.
        VaultTrace.beginMethod("VaultCheckerDBDriver::insertVAULTDOC");
        /* The PreparedStatement object for the sql insert query.
         */
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            // The timestamp for the document creation date & last update.
            VaultTimestamp creationDate, lastUpdateDate;
            int updateCount = -1;
            /* The vault document related information.
             */
            String vaultDocName = null;
            String vaultDocDescription = null;
            String vaultDocMimeType = null;
            String vaultDocLocation = null;
            String vaultDocOriginalName = null;
            String vaultDocOriginalParent = null;
            String vaultDocOriginalHost = null;
            long creationTime = 0L;
            long lastUpdateTime = 0L;
            
            // Parsing happens before any connection is taken. A bad date string throws
            // IllegalArgumentException while conn is still null, so the finally block only closes
            // the trace.
            if ((null != creationdateParam)  && (creationdateParam.length() > 0)) {
                creationTime = Timestamp.valueOf(creationdateParam).getTime();
            }
            if ((null != lastupdatedateParam) && (lastupdatedateParam.length() > 0)) {
                lastUpdateTime = Timestamp.valueOf(lastupdatedateParam).getTime();
            }
            // With no creation date the value stays 0, so the row gets the timestamp for zero
            // milliseconds.
            creationDate = new VaultTimestamp(creationTime);
            lastUpdateDate = new VaultTimestamp(lastUpdateTime);
            
            /* --------------------------------------------------------------------------
              I) Get connection to the database. 
              --------------------------------------------------------------------------
            */
            conn = _IVSDBCnxPool.getConnection();
            VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");

            /* --------------------------------------------------------------------------
              II) Build the statement string using the INSERT operation.
              --------------------------------------------------------------------------
            */
            String stmtStr = "INSERT INTO " +
                             _IVSDBCnxPool.getDBSchema().toUpperCase() +
                             ".VAULTDOCUMENT " +
                             "(OID" +           // 01 
                             ", LOCKSESSION" +  // 02 
                             ", LOCKDATE" +     // 03 
                             ", LOCKSTATUS" +   // 04  
                             ", DOCSIZE" +      // 05 
                             ", NAME" +         // 06 
                             ", DESCRIPTION" +  // 07 
                             ", MIMETYPE" +     // 08 
                             ", DOCLOCATION" +  // 09 
                             ", ORIGINALHOST" + // 10 
                             ", ORIGINALPATH" + // 11 
                             ", ORIGINALNAME" + // 12 
                             ", CREATIONDATE" + // 13 
                             ", LASTUPDATEDATE" + // 14 
                             ", EXTOID) "   +   // 15
                             " VALUES        (  ?,           ?,        ?,          ?,       ?,    ?,           ?,        ?,           ?,            ?,            ?,            ?,            ?,              ?,      ?)";
            VaultTrace.println("  INSERT statement: <" + stmtStr + ">");
            
            /* --------------------------------------------------------------------------
              III) Create the Prepared Statement from this string.
              --------------------------------------------------------------------------
            */
            try {
                stmt = conn.prepareStatement(stmtStr);
                VaultTrace.println("  After prepareStatement");
            }
            catch (SQLException se) {
                VaultTrace.println("  ===========================================================");
                VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
                VaultTrace.println("  -----------------------------------------------------------");
                VaultTrace.println("  ERROR: Error type : <SQLException>");
                VaultTrace.println("  ERROR: SQLState   : <" + se.getSQLState() + ">");
                VaultTrace.println("  ERROR: Message    : <" + se.getMessage() + ">");
                VaultTrace.println("  ERROR: Vendor code: <" + se.getErrorCode() + ">");
                VaultTrace.println("  ERROR: Stack trace: ");
                VaultTrace.println("  -----------------------------------------------------------");
                se.printStackTrace(VaultTrace._ps);
                VaultTrace.println("  ===========================================================");
                // Release the connection to the database.
                _IVSDBCnxPool.releaseConnection(conn); 
                conn = null;
                // Output exception.
                throw new ENOVIVaultError (se.toString(), 
                                           ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
            }
            
            /* --------------------------------------------------------------------------
              II) Set the content of the columns that is specific to this particular 
              document (mesured from the file system).
              --------------------------------------------------------------------------
            */
            byte b_vaultOId                            [];
            byte b_vaultDocExternalOId                 [] = null;
            
            // The string id is converted to the binary form bound as the OID column. The same
            // conversion is used by updateVAULTDOC and deleteVAULTDOC to find this row again.
            b_vaultOId = VaultServices.stringToSeq(externalOIdParam);   
            
            /* Copy the document related information.
             */
            vaultDocName              = nameParam;
            vaultDocDescription       = descriptionParam; 
            vaultDocMimeType          = mimetypeParam;
            vaultDocLocation          = locationParam;
            vaultDocOriginalName      = originalnameParam;
            vaultDocOriginalParent    = originalparentParam;
            vaultDocOriginalHost      = originalhostParam;
            
            long modifTime = 0L;
            // -1 is kept only when locationParam is null, and -1 is then stored as DOCSIZE. A path
            // to a file that is absent gives 0 from File.length(), not -1.
            long FileSize = -1;

            /* Compute the file size and last modification time. 
             */
            try {
                // Any failure while reading the file is swallowed, and the defaults are kept. A
                // null location leaves FileSize at -1, modifTime at 0, and lastUpdateTime at its
                // parsed or zero value.
                if ((null != locationParam)) {
                    File temp = new File(locationParam); 
                    if (null != temp) {
                         FileSize = temp.length();
                         // lastUpdateTime is overwritten even when a date string was given.
                         // lastUpdateDate was already built from the parsed value and is rebuilt
                         // only when no date was given. So with "2 parameters present", the given
                         // date is stored and the file time is only traced.
                         lastUpdateTime = temp.lastModified();
                         modifTime =  lastUpdateTime;
                    }
                    temp = null;
                }                     
            }
            catch (Throwable e) {
                // Ignored: size and times keep their defaults.
            }

            // A null or empty lastupdatedateParam lets the file's modification time replace the
            // value parsed earlier.
            if ((null == lastupdatedateParam) || (lastupdatedateParam.length() == 0)) {
                // This replacement only changes lastUpdateDate. creationDate keeps the parsed
                // value or zero whatever the file says.
                lastUpdateDate = new VaultTimestamp(lastUpdateTime);
            }

            // modifDate is built from the file time only for the trace below. No column receives
            // it.
            VaultTimestamp modifDate = new VaultTimestamp(modifTime);

            VaultTrace.println("  Data to Insert dump: ");
            VaultTrace.println("    Doc OId              : <" + VaultServices.seqToString(b_vaultOId) + ">");
            if (null != b_vaultDocExternalOId) {
                VaultTrace.println("    Doc External OId length: <" + b_vaultDocExternalOId.length    + ">");
                VaultTrace.println("    Doc External OId       : <" + VaultServices.seqToString(b_vaultDocExternalOId) + ">");
            }
            else {
                VaultTrace.println("    Doc External OId is null.");
            }
            VaultTrace.println("    Doc Size             : <" + FileSize                            + ">");
            VaultTrace.println("    Doc Name             : <" + vaultDocName                        + ">");
            VaultTrace.println("    Doc Description      : <" + vaultDocDescription                 + ">");
            VaultTrace.println("    Doc MimeType         : <" + vaultDocMimeType                    + ">");
            VaultTrace.println("    Doc Location         : <" + vaultDocLocation                    + ">");
            VaultTrace.println("    Doc OriginalName     : <" + vaultDocOriginalName                + ">");
            VaultTrace.println("    Doc OriginalPath     : <" + vaultDocOriginalParent              + ">");
            VaultTrace.println("    Doc OriginalHost     : <" + vaultDocOriginalHost                + ">");
            VaultTrace.println("    Doc CreationTimestamp: <" + creationDate                        + ">");
            VaultTrace.println("    Doc LastModTimestamp : <" + lastUpdateDate                      + ">");
            VaultTrace.println("    Doc LastContentModif : <" + modifDate                           + ">");
    
            /* Finally add the values to the SQL string.
             */
            try {
               // Parameter indexes are fixed here. Positions 10 to 12 are set in reverse order
               // below: originalname to 12 (ORIGINALNAME), originalparent to 11 (ORIGINALPATH),
               // originalhost to 10 (ORIGINALHOST). Any change to the column list must change
               // these numbers too.
               stmt.setBytes(1, b_vaultOId);
               // The three lock columns (session, date and status) are always written as NULL, so
               // a newly inserted document is never locked.
               stmt.setNull(2, java.sql.Types.BINARY);
               stmt.setNull(3, java.sql.Types.TIMESTAMP);
               stmt.setNull(4, java.sql.Types.INTEGER);
               // FileSize is stored as measured. That is -1 for a null location, 0 for an absent
               // file, or the byte length otherwise.
               stmt.setLong(5, FileSize);
               if (null != vaultDocName) {
                   stmt.setString(6, vaultDocName);
               }
               else { stmt.setNull(6, java.sql.Types.VARCHAR); }
               if (null != vaultDocDescription) {
                   stmt.setString(7, vaultDocDescription);
               }
               else { stmt.setNull(7, java.sql.Types.VARCHAR); }
               if (null != vaultDocMimeType) {
                   stmt.setString(8, vaultDocMimeType);
               }
               else { stmt.setNull(8, java.sql.Types.VARCHAR); }
               if (null != vaultDocLocation) {
                   stmt.setString(9, vaultDocLocation);
               }
               else { stmt.setNull(9, java.sql.Types.VARCHAR); }
               if (null != vaultDocOriginalName) {
                   stmt.setString(12, vaultDocOriginalName);
               }
               else { stmt.setNull(12, java.sql.Types.VARCHAR); }
               if (null != vaultDocOriginalParent) {
                   stmt.setString(11, vaultDocOriginalParent);
               }
               else { stmt.setNull(11, java.sql.Types.VARCHAR); }
               if (null != vaultDocOriginalHost) {
                   stmt.setString(10, vaultDocOriginalHost);
               }
               else { stmt.setNull(10, java.sql.Types.VARCHAR); }
               // The creation and last-update dates are bound through
               // VaultTimestamp.toTimestamp(), so both follow the same conversion as the other
               // inserts in this class.
               stmt.setTimestamp(13, creationDate.toTimestamp());
               stmt.setTimestamp(14, lastUpdateDate.toTimestamp());
               if (null != b_vaultDocExternalOId) {
                   stmt.setBytes(15, b_vaultDocExternalOId);
               }
               else { stmt.setNull(15, java.sql.Types.BINARY); }
            }
            catch (SQLException se) {
                VaultTrace.println("  ===========================================================");
                VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
                VaultTrace.println("  -----------------------------------------------------------");
                VaultTrace.println("  ERROR: Error type : <SQLException>");
                VaultTrace.println("  ERROR: SQLState   : <" + se.getSQLState() + ">");
                VaultTrace.println("  ERROR: Message    : <" + se.getMessage() + ">");
                VaultTrace.println("  ERROR: Vendor code: <" + se.getErrorCode() + ">");
                VaultTrace.println("  ERROR: Stack trace: ");
                VaultTrace.println("  -----------------------------------------------------------");
                se.printStackTrace(VaultTrace._ps);
                VaultTrace.println("  ===========================================================");
                // Close the prepared statement.
                if (null != stmt) {                
                    try {
                       stmt.close();
                    }
                    catch (SQLException se1) {}
                    stmt = null;
                }
                // Release the connection to the database.
                _IVSDBCnxPool.releaseConnection(conn); 
                conn = null;
                // Output exception.
                throw new ENOVIVaultError (se.toString(),
                                           ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
            }
    

            /* --------------------------------------------------------------------------
              III) Execute the prepared statement
              --------------------------------------------------------------------------
            */
            try {
               // A duplicate OID or a constraint failure surfaces here as a SQLException and is
               // reported as VAULT_E_TRANSPREPAREFAILED.
               stmt.executeUpdate();
            }
            catch (SQLException se) {
                VaultTrace.println("  ===========================================================");
                VaultTrace.println("  ERROR: prepareStatement executeUpdate failed!!!");
                VaultTrace.println("  -----------------------------------------------------------");
                VaultTrace.println("  ERROR: Error type : <SQLException>");
                VaultTrace.println("  ERROR: SQLState   : <" + se.getSQLState() + ">");
                VaultTrace.println("  ERROR: Message    : <" + se.getMessage() + ">");
                VaultTrace.println("  ERROR: Vendor code: <" + se.getErrorCode() + ">");
                VaultTrace.println("  ERROR: Stack trace: ");
                VaultTrace.println("  -----------------------------------------------------------");
                se.printStackTrace(VaultTrace._ps);
                VaultTrace.println("  ===========================================================");
                // Close the prepared statement.
                if (null != stmt) {                
                    try {
                       stmt.close();
                    }
                    catch (SQLException se1) {}
                    stmt = null;
                }
                // Release the connection to the database.
                _IVSDBCnxPool.releaseConnection(conn); 
                conn = null;
                // Output exception.
                throw new ENOVIVaultError (se.toString(),
                                           ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
            }
            
            // Commit the changes.
            try {
                // The row becomes visible to other connections only after this commit.
                conn.commit();
            }
            catch (SQLException se) {
                VaultTrace.println("  ===========================================================");
                VaultTrace.println("  ERROR: commit statement failed!!!");
                VaultTrace.println("  -----------------------------------------------------------");
                VaultTrace.println("  ERROR: Error type : <SQLException>");
                VaultTrace.println("  ERROR: SQLState   : <" + se.getSQLState() + ">");
                VaultTrace.println("  ERROR: Message    : <" + se.getMessage() + ">");
                VaultTrace.println("  ERROR: Vendor code: <" + se.getErrorCode() + ">");
                VaultTrace.println("  ERROR: Stack trace: ");
                VaultTrace.println("  -----------------------------------------------------------");
                se.printStackTrace(VaultTrace._ps);
                VaultTrace.println("  ===========================================================");
                // Close the prepared statement.
                try {
                   stmt.close();
                }
                catch (SQLException se1) {}
                stmt = null;
                // Release the connection to the database.
                _IVSDBCnxPool.releaseConnection(conn); 
                conn = null;
                // Output exception.
                throw new ENOVIVaultError (se.toString(),
                                           ENOVIVaultError.VAULT_E_DBERROR);
            }

            // Close the prepared statement.
            try {
               stmt.close();
            }
            catch (SQLException se) {
                VaultTrace.println("  ===========================================================");
                VaultTrace.println("  ERROR: close prepared statement failed!!!");
                VaultTrace.println("  -----------------------------------------------------------");
                VaultTrace.println("  ERROR: Error type : <SQLException>");
                VaultTrace.println("  ERROR: SQLState   : <" + se.getSQLState() + ">");
                VaultTrace.println("  ERROR: Message    : <" + se.getMessage() + ">");
                VaultTrace.println("  ERROR: Vendor code: <" + se.getErrorCode() + ">");
                VaultTrace.println("  ERROR: Stack trace: ");
                VaultTrace.println("  -----------------------------------------------------------");
                se.printStackTrace(VaultTrace._ps);
                VaultTrace.println("  ===========================================================");
                
                // Release the connection to the database.
                _IVSDBCnxPool.releaseConnection(conn); 
                conn = null;
                // Output exception.
                throw new ENOVIVaultError (se.toString(),
                                           ENOVIVaultError.VAULT_E_DBERROR);
            }
 
            // Release the connection to the database.
            _IVSDBCnxPool.releaseConnection(conn); 
            conn = null;
            // Setting both locals to null means releaseLeft in the finally block has nothing to
            // close or release on the success path.
            stmt = null;
        }
        finally {
            releaseLeft(stmt, conn);
            VaultTrace.endMethod("VaultCheckerDBDriver::insertVAULTDOC");
        }
        
        return;
    }

   /**
    * Update a document metadata information. The location
    * is updated with the one given as input. The date of the document is
    * updated with the date of the referenced file if input is null and with the
    * given time otherwise.
    *
    * Warning, the modification is persistent.
    * It is automatically commited
    * @param docOId_P - docOId_P  the object Id of the Vault Object (Document)
    * @param docLocation_P - the location of the document
    * @param lastUpdate_P - the last update date that will be used for this document. (file date if null)
     */
	public static void updateVAULTDOC(String docOId_P,
	                                   String docLocation_P,
	                                   String lastUpdate_P)
          throws ENOVIVaultError {
         // Sets DOCLOCATION and LASTUPDATEDATE on the VAULTDOCUMENT row whose OID equals
         // stringToSeq(docOId_P), then commits. The new date is lastUpdate_P when it is given, and
         // otherwise the last-modified time of the file at docLocation_P. An OID that matches no
         // row updates nothing and still returns normally.
         VaultTrace.beginMethod("VaultCheckerDBDriver::updateVAULTDOC");
         String updatelocationStmtStr_L = null;
         Connection localConn_L = null;
         PreparedStatement updatelocationStmt_L = null;
         VaultTimestamp locManagementTimestamp_L=null;
         VaultTimestamp contentManagementTimestamp_L=null;
         byte[] oId_L = null;
         long fsTime_L = 0;
         long lastModificationTime = 0;
         File file_L = null;
         
         try {
        	 // The date is parsed before a connection is taken. A string that is not in the JDBC
        	 // escape format throws IllegalArgumentException with nothing yet to release.
        	 if (null != lastUpdate_P && lastUpdate_P.length()>0) {
                 Timestamp Ts = Timestamp.valueOf(lastUpdate_P);
                 fsTime_L = Ts.getTime();
             }
             // This is built now from the parsed value, or from 0. It is rebuilt below only when
             // no date string was given.
             locManagementTimestamp_L = new VaultTimestamp(fsTime_L);

        	  localConn_L = _IVSDBCnxPool.getConnection();

              // Create prepared statement
              VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
              updatelocationStmtStr_L = "UPDATE "+ _IVSDBCnxPool.getDBSchema().toUpperCase() +".VAULTDOCUMENT "+
                                        "SET DOCLOCATION=?, LASTUPDATEDATE=? " +
                                        "WHERE OID=?" ;
              VaultTrace.println("  UPDATE statement: <"+updatelocationStmtStr_L+">");
              try {
                  updatelocationStmt_L = localConn_L.prepareStatement(updatelocationStmtStr_L);
                  VaultTrace.println("  After prepareStatement");
              }catch(SQLException e_L){
                  VaultTrace.println("  ===========================================================");
                  VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
                  VaultTrace.println("  -----------------------------------------------------------");
                  VaultTrace.println("  ERROR: Error type : <SQLException>");
                  VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
                  VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
                  VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
                  VaultTrace.println("  ERROR: Stack trace: ");
                  VaultTrace.println("  -----------------------------------------------------------");
                  e_L.printStackTrace(VaultTrace._ps);
                  VaultTrace.println("  ===========================================================");
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
              }

              // The conversion happens after the statement is prepared. An exception here is
              // released by the finally block, which closes the statement and returns the
              // connection.
              oId_L = VaultServices.stringToSeq(docOId_P);

              try {
                  // Read the last modification time of the referenced file
                  if (null != docLocation_P) {
                      file_L = null;
                      file_L = new File(docLocation_P);
                      if (null != file_L) {
                          // An absent file gives 0, so without a date string the row's
                          // LASTUPDATEDATE becomes the timestamp for zero milliseconds. With a
                          // date string, fsTime_L changes here but the timestamp already built is
                          // kept.
                          fsTime_L = file_L.lastModified();
                          lastModificationTime = fsTime_L;
                      }
                  }
              }catch(Throwable t)
              {

              }
              // Without a given date, null or empty, the file's modification time is used
              if (null == lastUpdate_P || lastUpdate_P.length() == 0) {
                  locManagementTimestamp_L = new VaultTimestamp(fsTime_L);
              }
              // This value is only traced. The UPDATE binds only the location, the chosen date and
              // the OID.
              contentManagementTimestamp_L = new VaultTimestamp(lastModificationTime);

              VaultTrace.println("  Data to Update dump: ");
              VaultTrace.println("    Doc OId              : <"+VaultServices.seqToString(oId_L)+">");
              VaultTrace.println("    Doc Location         : <"+docLocation_P+">");
              VaultTrace.println("    Doc LastModTimestamp : <"+locManagementTimestamp_L+">");
              VaultTrace.println("    Doc LastContentModif : <"+contentManagementTimestamp_L+">");

              try{
                  if(null != docLocation_P) {  
                      updatelocationStmt_L.setString(1, docLocation_P);
                  }
                  else
                  {
                      // A null location writes NULL into DOCLOCATION rather than leaving the old
                      // value, because the UPDATE always sets both columns.
                      updatelocationStmt_L.setNull(1,Types.VARCHAR);
                  }
                  updatelocationStmt_L.setTimestamp(2, locManagementTimestamp_L.toTimestamp());
                
                  updatelocationStmt_L.setBytes(3, oId_L);

              }catch(SQLException e_L){
                  VaultTrace.println("  ===========================================================");
                  VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
                  VaultTrace.println("  -----------------------------------------------------------");
                  VaultTrace.println("  ERROR: Error type : <SQLException>");
                  VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
                  VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
                  VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
                  VaultTrace.println("  ERROR: Stack trace: ");
                  VaultTrace.println("  -----------------------------------------------------------");
                  e_L.printStackTrace(VaultTrace._ps);
                  VaultTrace.println("  ===========================================================");
                  try{updatelocationStmt_L.close();}
                  catch(SQLException e2_L){}
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
              }

              try {
                  // The count of updated rows is discarded. Zero matched rows are committed and
                  // treated as success.
                  updatelocationStmt_L.executeUpdate();
              }catch(SQLException e_L){
                  VaultTrace.println("  ===========================================================");
                  VaultTrace.println("  ERROR: prepareStatement executeUpdate failed!!!");
                  VaultTrace.println("  -----------------------------------------------------------");
                  VaultTrace.println("  ERROR: Error type : <SQLException>");
                  VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
                  VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
                  VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
                  VaultTrace.println("  ERROR: Stack trace: ");
                  VaultTrace.println("  -----------------------------------------------------------");
                  e_L.printStackTrace(VaultTrace._ps);
                  VaultTrace.println("  ===========================================================");
                  try{updatelocationStmt_L.close();}
                  catch(SQLException e2_L){}
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
              }
              // Commit the change
              try{
              // The change is committed here explicitly, not left to the connection's auto-commit
              // setting.
              localConn_L.commit();
              }catch(SQLException e_L){
	              VaultTrace.println("  ===========================================================");
	              VaultTrace.println("  ERROR: commit statement failed!!!");
	              VaultTrace.println("  -----------------------------------------------------------");
	              VaultTrace.println("  ERROR: Error type : <SQLException>");
	              VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
	              VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
	              VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
	              VaultTrace.println("  ERROR: Stack trace: ");
	              VaultTrace.println("  -----------------------------------------------------------");
	              e_L.printStackTrace(VaultTrace._ps);
	              VaultTrace.println("  ===========================================================");
                  try{updatelocationStmt_L.close();}
                  catch(SQLException e2_L){}
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_DBERROR);
              }

              try{updatelocationStmt_L.close();}
              catch(SQLException e_L){
                  VaultTrace.println("  ===========================================================");
                  VaultTrace.println("  ERROR: close prepared statement failed!!!");
                  VaultTrace.println("  -----------------------------------------------------------");
                  VaultTrace.println("  ERROR: Error type : <SQLException>");
                  VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
                  VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
                  VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
                  VaultTrace.println("  ERROR: Stack trace: ");
                  VaultTrace.println("  -----------------------------------------------------------");
                  e_L.printStackTrace(VaultTrace._ps);
                  VaultTrace.println("  ===========================================================");
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_DBERROR);
              }
              // On success the connection is released exactly once, here. The finally block only
              // releases what an unchecked exception left.
              updatelocationStmt_L = null;
              _IVSDBCnxPool.releaseConnection(localConn_L);
              localConn_L = null;
         
         }finally{
        	 // On success the statement variable is already null, so only a statement left by an
        	 // unchecked exception is closed here.
        	 releaseLeft(updatelocationStmt_L, localConn_L);
        	 VaultTrace.endMethod("VaultCheckerDBDriver::updateVAULTDOC");
         }
    }

 /**
   * Delete a document object from database
   *
   * Warning, the modification is persistent. 
   * It is automatically commited.
   */
   public static void deleteVAULTDOC( String docOId_P)
          throws ENOVIVaultError{
         // Deletes every VAULTDOCUMENT row whose OID equals stringToSeq(docOId_P) and commits. The
         // conversion runs before the connection is taken, so a failing conversion has nothing to
         // release.
         VaultTrace.beginMethod("VaultCheckerDBDriver::deleteVAULTDOC");
         String deletelocationStmtStr_L = null;
         Connection localConn_L = null;
         PreparedStatement deletelocationStmt_L = null;
         int rc_L = -1;
         byte[] oId_L=null;
         try { oId_L = VaultServices.stringToSeq(docOId_P);

              localConn_L = _IVSDBCnxPool.getConnection();

              // Create prepared statement
              VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
              deletelocationStmtStr_L = "DELETE FROM "+ _IVSDBCnxPool.getDBSchema().toUpperCase() +".VAULTDOCUMENT "+
                                        "WHERE OID=?" ;
              VaultTrace.println("  DELETE statement: <"+deletelocationStmtStr_L+">");
              try {
                  deletelocationStmt_L = localConn_L.prepareStatement(deletelocationStmtStr_L);
                  VaultTrace.println("  After prepareStatement");
              }catch(SQLException e_L){
                  VaultTrace.println("  ===========================================================");
                  VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
                  VaultTrace.println("  -----------------------------------------------------------");
                  VaultTrace.println("  ERROR: Error type : <SQLException>");
                  VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
                  VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
                  VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
                  VaultTrace.println("  ERROR: Stack trace: ");
                  VaultTrace.println("  -----------------------------------------------------------");
                  e_L.printStackTrace(VaultTrace._ps);
                  VaultTrace.println("  ===========================================================");
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
              }

              VaultTrace.println("  Data to delete dump: ");
              VaultTrace.println("    Doc OId              : <"+VaultServices.seqToString(oId_L)+">");

              try{                  
                  // The OID is bound as bytes, the same way insertVAULTDOC stores it, so both
                  // methods must use the same stringToSeq conversion.
                  deletelocationStmt_L.setBytes(1, oId_L);

              }catch(SQLException e_L){
                  VaultTrace.println("  ===========================================================");
                  VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
                  VaultTrace.println("  -----------------------------------------------------------");
                  VaultTrace.println("  ERROR: Error type : <SQLException>");
                  VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
                  VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
                  VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
                  VaultTrace.println("  ERROR: Stack trace: ");
                  VaultTrace.println("  -----------------------------------------------------------");
                  e_L.printStackTrace(VaultTrace._ps);
                  VaultTrace.println("  ===========================================================");
                  try{deletelocationStmt_L.close();}
                  catch(SQLException e2_L){}
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
              }

              // rc_L receives the deleted-row count. For example, 0 for an unknown OID is still
              // followed by a commit and a normal return.
              try { rc_L = deletelocationStmt_L.executeUpdate(); }catch(SQLException e_L){
                  VaultTrace.println("  ===========================================================");
                  VaultTrace.println("  ERROR: prepareStatement executeUpdate failed!!!");
                  VaultTrace.println("  -----------------------------------------------------------");
                  VaultTrace.println("  ERROR: Error type : <SQLException>");
                  VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
                  VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
                  VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
                  VaultTrace.println("  ERROR: Stack trace: ");
                  VaultTrace.println("  -----------------------------------------------------------");
                  e_L.printStackTrace(VaultTrace._ps);
                  VaultTrace.println("  ===========================================================");
                  try{deletelocationStmt_L.close();}
                  catch(SQLException e2_L){}
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
              }


              // Commit the change
              try{
              // The delete is committed explicitly.
              localConn_L.commit();
              }catch(SQLException e_L){
	              VaultTrace.println("  ===========================================================");
	              VaultTrace.println("  ERROR: commit statement failed!!!");
	              VaultTrace.println("  -----------------------------------------------------------");
	              VaultTrace.println("  ERROR: Error type : <SQLException>");
	              VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
	              VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
	              VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
	              VaultTrace.println("  ERROR: Stack trace: ");
	              VaultTrace.println("  -----------------------------------------------------------");
	              e_L.printStackTrace(VaultTrace._ps);
	              VaultTrace.println("  ===========================================================");
                  try{deletelocationStmt_L.close();}
                  catch(SQLException e2_L){}
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_DBERROR);
              }

              try{deletelocationStmt_L.close();}
              catch(SQLException e_L){
                  VaultTrace.println("  ===========================================================");
                  VaultTrace.println("  ERROR: close prepared statement failed!!!");
                  VaultTrace.println("  -----------------------------------------------------------");
                  VaultTrace.println("  ERROR: Error type : <SQLException>");
                  VaultTrace.println("  ERROR: SQLState   : <"+e_L.getSQLState()+">");
                  VaultTrace.println("  ERROR: Message    : <"+e_L.getMessage()+">");
                  VaultTrace.println("  ERROR: Vendor code: <"+e_L.getErrorCode()+">");
                  VaultTrace.println("  ERROR: Stack trace: ");
                  VaultTrace.println("  -----------------------------------------------------------");
                  e_L.printStackTrace(VaultTrace._ps);
                  VaultTrace.println("  ===========================================================");
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_DBERROR);
              }
              deletelocationStmt_L = null;
              _IVSDBCnxPool.releaseConnection(localConn_L);
              localConn_L = null;
         }finally{
             // On success the connection is already null. Only a connection left by an unchecked
             // exception is released here.
             releaseLeft(null, localConn_L);
             VaultTrace.endMethod("VaultCheckerDBDriver::deleteVAULTDOC");
          }
    }

 
 /**
  * Compute the SCOPE URL on the current vault.
	*
	* insertions : The URL is inserted into the destination file.
  */
 public static void computeSCOPEURL(String lpDBSchema,
                                    String lpDataTable,
																			String lpDataColumn,
																			boolean ip_displayFILESIZEandLASTMODIFIED,
                                    FileOutputStream lpOutputStream)
                                throws ENOVIVaultError
 {
	// Reads every row of lpDataTable in the pool's schema. It optionally includes the V505
	// file-size and last-modified columns. It decodes the data column's bytes as UTF-8 and writes
	// one SCOPEURL report line per row to lpOutputStream. The table and column names are
	// concatenated into the SQL. The lpDBSchema argument does not appear in the statement; the
	// pool's schema is used.
	VaultTrace.beginMethod("VaultCheckerDBDriver::computeSCOPEURL");
  // -1 serves both as "no path on this row" for l_PathState and as the reset value for the file
  // size.
  int l_END_OF_LIST = -1;
  Connection l_connection = null;
  PreparedStatement l_SQLstatement = null;
  String l_SQLstmt = null;
  ResultSet l_resultOfQuery = null;
  byte[] l_DATA;
  int l_PathState = l_END_OF_LIST;
	String l_FILESIZEString;
  // Store the files sizes and dates
	long l_FILESIZE = l_END_OF_LIST;
	String l_LASTMODIFIED = null;

	try {
		 // Open a new connection
	   l_connection = _IVSDBCnxPool.getConnection();
     VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
			
     // Build the SELECT statement (DB2 uses a shortened column name for the last modification date)
     if (true == ip_displayFILESIZEandLASTMODIFIED)
     {
       // The vendor name is compared ignoring case, so "db2" and "DB2" both choose the shorter
       // last-modified column name.
       if (true == _IVSDBCnxPool.getDBVendor().equalsIgnoreCase("DB2"))
       {
       	 // With sizes requested, the column positions are size 1, last-modified 2 and data 3. The
       	 // loop below reads them by these positions, so the select list order must not change.
       	 l_SQLstmt = "SELECT " +
	                   "V505FILESIZE " +
					           ",V505LASTMO0001" +
		                 ", " +
				            lpDataColumn +
	                   " FROM " +
		                 _IVSDBCnxPool.getDBSchema().toUpperCase() + "." +
					           lpDataTable;
			 }
			 else
       {
       	 l_SQLstmt = "SELECT " +
	                   "V505FILESIZE " +
								     ",V505LASTMODIFIED" +
		                 ", " +
				            lpDataColumn +
	                   " FROM " +
		                 _IVSDBCnxPool.getDBSchema().toUpperCase() + "." +
					           lpDataTable;
			 }
			 
		 }
		 else
   	 l_SQLstmt = "SELECT " +
	                 lpDataColumn +
	                 " FROM " +
		               _IVSDBCnxPool.getDBSchema().toUpperCase() + "." +
					         lpDataTable;

		 // The statement is traced with the table and column names already inserted. This is the
		 // text the database rejects if a name is wrong.
		 VaultTrace.println("  SELECT statement: <" + l_SQLstmt + ">");
	   try
		 {
       l_SQLstatement = l_connection.prepareStatement(l_SQLstmt);
			 VaultTrace.println("  After prepareStatement");
		 }
     catch(SQLException l_SQLe)
     {
       /*
        * Error!!!
        ***********/
       VaultTrace.println("  ===========================================================");
       VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
       VaultTrace.println("  -----------------------------------------------------------");
       VaultTrace.println("  ERROR: Error type : <SQLException>");
       VaultTrace.println("  ERROR: SQLState   : <" + l_SQLe.getSQLState() + ">");
       VaultTrace.println("  ERROR: Message    : <" + l_SQLe.getMessage()  + ">");
       VaultTrace.println("  ERROR: Vendor code: <" + l_SQLe.getErrorCode() + ">");
       VaultTrace.println("  ERROR: Stack trace: ");
       VaultTrace.println("  -----------------------------------------------------------");
       l_SQLe.printStackTrace(VaultTrace._ps);
       VaultTrace.println("  ===========================================================");
			 _IVSDBCnxPool.releaseConnection(l_connection);
       l_connection = null;
			  throw new ENOVIVaultError(
             l_SQLe.toString(),
             ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
     }
		 
	   try
		 {
       l_resultOfQuery = l_SQLstatement.executeQuery();
		 }
     catch(SQLException l_SQLe)
     {
       /*
        * Error!!!
        ***********/
       VaultTrace.println("  ===========================================================");
       VaultTrace.println("  ERROR: prepareStatement executeQuery() failed!!!");
       VaultTrace.println("  -----------------------------------------------------------");
       VaultTrace.println("  ERROR: Error type : <SQLException>");
       VaultTrace.println("  ERROR: SQLState   : <" + l_SQLe.getSQLState() + ">");
       VaultTrace.println("  ERROR: Message    : <" + l_SQLe.getMessage()  + ">");
       VaultTrace.println("  ERROR: Vendor code: <" + l_SQLe.getErrorCode() + ">");
       VaultTrace.println("  ERROR: Stack trace: ");
       VaultTrace.println("  -----------------------------------------------------------");
       l_SQLe.printStackTrace(VaultTrace._ps);
       VaultTrace.println("  ===========================================================");
			 try
			 {
         l_SQLstatement.close();
       }
       catch(SQLException l_SQLe1)
       {}
			 _IVSDBCnxPool.releaseConnection(l_connection);
       l_connection = null;
			 throw new ENOVIVaultError(
           l_SQLe.toString(),
           ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
     }

		 try
		 {
	     // With no row, the loop writes nothing and the report stays empty for this table.
	     if (null != l_resultOfQuery)
			 {
         while (true == l_resultOfQuery.next())
         {
				   boolean l_isNull = false;
           // Both the path state and the size are reset for each row, so a NULL data column on
           // this row gives a null URL even after a previous non-NULL one.
           l_PathState = l_END_OF_LIST;

		       // Store the files sizes and dates
           l_FILESIZE = l_END_OF_LIST;
     	     l_LASTMODIFIED = null;
           l_FILESIZEString = null;

					 
					 // A file size of 0 is told apart from SQL NULL by wasNull(). A real 0 is
					 // written as "0", and a NULL size is written as null. The last-modified value
					 // is taken as a string, exactly as the driver formats it.
					 if (true == ip_displayFILESIZEandLASTMODIFIED)
           {
             // Retrieve the filesize (1st column)
	           l_FILESIZE = l_resultOfQuery.getLong(1);
             // It might be NULL!
             if ( 0 == l_FILESIZE )
             l_isNull = l_resultOfQuery.wasNull();
             // OK, Filesize (long)
             if ( false == l_isNull )
	             l_FILESIZEString = Long.toString(l_FILESIZE);
						 else
						   l_FILESIZEString = null;

	           // Retrieve the lastmodified (2nd column)
             l_LASTMODIFIED = l_resultOfQuery.getString(2);
			       // Retrieve the path  (3rd column)
             l_DATA = l_resultOfQuery.getBytes(3);
						 if ( null != l_DATA )
						 {
			         // This flag moves off l_END_OF_LIST only when the path column is non-null,
			         // and it is reset for each row.
			         l_PathState = 1;
						 }
					 }
					 else
					 // FILESIZE and LASTMODIFIED has not to be displayed
					 {
					   // Retrieve the path  (1rst column)
             l_DATA = l_resultOfQuery.getBytes(1);
						 // Without sizes the data column is column 1, and only the path state
						 // changes. The size and date stay null for the report.
						 if ( null != l_DATA )
						 {
			         l_PathState = 1;
						 }
					 }

				   String l_string = null;
				   // Bytes are decoded only when the path column was non-NULL. For example, the
				   // two UTF-8 bytes of "é" become one character here.
				   if ( l_END_OF_LIST != l_PathState )
				   {
              l_string = new String(l_DATA, "UTF-8");
				   }
		        
					 StringBuffer l_sbuf;
		       l_sbuf = new StringBuffer();
		       // The location, name and path slots are passed as null. Only the URL, size and
		       // last-modified values come from the row.
		       VaultCheckerReporter.addSCOPEURLReport(l_sbuf,
		        	                                      null, //ip_fullLocation,
		                                                null, //ip_fileName,
		                                                null, //ip_filePath,
		                                                l_string,     //ip_SCOPEURL,
		                                                l_FILESIZEString, //ip_FileSize,
		                                                l_LASTMODIFIED); //ip_Lastmodified 
		       // Write !
           VaultCheckerReporter.writeBuffer(lpOutputStream,
	                                          l_sbuf);

           // These locals are set to null at the end of each row, so nothing from the previous row
           // can reach the next report line.
           l_DATA = null;
           l_string = null;
           l_sbuf = null;
         } // End of while
			 }   
			 else
         VaultTrace.println("null == l_resultOfQuery");
     }
     catch(SQLException l_SQLe)
     {
       /*
        * Error!!!
        ***********/
       VaultTrace.println("  ===========================================================");
       VaultTrace.println("  ERROR: retrieve data from result set failed!!!");
       VaultTrace.println("  -----------------------------------------------------------");
       VaultTrace.println("  ERROR: Error type : <SQLException>");
       VaultTrace.println("  ERROR: SQLState   : <" + l_SQLe.getSQLState() + ">");
       VaultTrace.println("  ERROR: Message    : <" + l_SQLe.getMessage()  + ">");
       VaultTrace.println("  ERROR: Vendor code: <" + l_SQLe.getErrorCode() + ">");
       VaultTrace.println("  ERROR: Stack trace: ");
       VaultTrace.println("  -----------------------------------------------------------");
       l_SQLe.printStackTrace(VaultTrace._ps);
       VaultTrace.println("  ===========================================================");
			 try
			 {
         l_SQLstatement.close();
       }
       catch(SQLException l_SQLe1)
       {}
			 _IVSDBCnxPool.releaseConnection(l_connection);
       l_connection = null;
			 throw new ENOVIVaultError(
           l_SQLe.toString(),
           ENOVIVaultError.VAULT_E_DBERROR);
     }
		 catch(Exception l_e)
     {
       // This catches non-SQL exceptions raised inside the loop, such as a checked
       // UnsupportedEncodingException from the decoding or a runtime exception from the reporter.
       // All of them are rethrown as VAULT_E_DBERROR with the original toString() as the message.
       VaultTrace.println("  ===========================================================");
       VaultTrace.println("  ERROR: Exception");
       VaultTrace.println("  -----------------------------------------------------------");
       VaultTrace.println("  ERROR: Message    : <" + l_e.getMessage()  + ">");
       VaultTrace.println("  -----------------------------------------------------------");
       VaultTrace.println("  ===========================================================");
			 try
			 {
         l_SQLstatement.close();
       }
       catch(SQLException l_SQLe)
       {}
			 _IVSDBCnxPool.releaseConnection(l_connection);
       l_connection = null;
       throw new ENOVIVaultError(
           l_e.toString(),
           ENOVIVaultError.VAULT_E_DBERROR);
		 }
		 // Let's close now the prepared statement
		 try
		 {
       // Closing the statement also closes its result set under JDBC, which is why the result set
       // is never closed on its own in this method.
       l_SQLstatement.close();
     }
     catch(SQLException l_SQLe)
     {
       /*
        * Error!!!
        ***********/
       VaultTrace.println("  ===========================================================");
       VaultTrace.println("  ERROR: close prepared statement failed!!!");
       VaultTrace.println("  -----------------------------------------------------------");
       VaultTrace.println("  ERROR: Error type : <SQLException>");
       VaultTrace.println("  ERROR: SQLState   : <" + l_SQLe.getSQLState() + ">");
       VaultTrace.println("  ERROR: Message    : <" + l_SQLe.getMessage()  + ">");
       VaultTrace.println("  ERROR: Vendor code: <" + l_SQLe.getErrorCode() + ">");
       VaultTrace.println("  ERROR: Stack trace: ");
       VaultTrace.println("  -----------------------------------------------------------");
       l_SQLe.printStackTrace(VaultTrace._ps);
       VaultTrace.println("  ===========================================================");
		   _IVSDBCnxPool.releaseConnection(l_connection);
       l_connection = null;
			 throw new ENOVIVaultError(
           l_SQLe.toString(),
           ENOVIVaultError.VAULT_E_DBERROR);
     }
     // This is the single release on the success path. Setting the connection to null stops the
     // finally block from releasing it again.
     _IVSDBCnxPool.releaseConnection(l_connection);
     l_connection = null;
  	 
	}
  finally
  {
    releaseLeft(null, l_connection);
    VaultTrace.endMethod("VaultCheckerDBDriver::computeSCOPEURL");
  }
 }


 /**
  * Insert one row per line of the given file into the VAULTCHK table,
	* specifying its size, its location and its last update date.
  */
 public static void insertFILEDATA(String ip_FileName)
                            throws ENOVIVaultError

 {
	// The trace is opened here and closed in the finally block.
	VaultTrace.beginMethod("VaultCheckerDBDriver::insertFILEDATA");
  // Each line of the input file must hold a size in bytes, a time in milliseconds and a path,
  // separated by whitespace. For example, "1024 5000 /vault/a b.dat" stores size 1024, the
  // timestamp 5000 ms after the epoch, and the path "/vault/a b.dat" with its inner space kept. A
  // commit follows every line.
  Connection l_connection = null;
  PreparedStatement l_SQLstatement = null;
  String l_SQLstmt = null;
  RandomAccessFile l_randomAccessFile = null;
  String l_sLine = null;
	String l_sSubString = null;
  long l_fileSize = -1;
	long l_currentMillis = -1;
	Timestamp l_vcTimestamp = null;
	String l_sPath = null;
	int j = -1;

	try
	{
   /*
	  * Create Prepared Statement
		***************************/
		// Open a new connection
	  l_connection = _IVSDBCnxPool.getConnection();
    VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
	  // Create the INSERT statement
   	l_SQLstmt = "INSERT INTO " + 
		            _IVSDBCnxPool.getDBSchema().toUpperCase() + 
								".VAULTCHK (DOCSIZE" +
                ", DOCLOCATION" +
								", LASTUPDATEDATE) " +
								" VALUES   (" +
								"      ?" + 
								",           ?" +
								",              ?)";
		VaultTrace.println("  INSERT statement: <" + l_SQLstmt + ">"); 
	  try
		{
	    l_SQLstatement = l_connection.prepareStatement(l_SQLstmt);
			VaultTrace.println("  After prepareStatement");
		}
	  catch(SQLException l_SQLe)
	  {
		  /*
		   * Error!!!
		   ***********/
		  VaultTrace.println("  ===========================================================");
		  VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
		  VaultTrace.println("  -----------------------------------------------------------");
		  VaultTrace.println("  ERROR: Error type : <SQLException>");
		  VaultTrace.println("  ERROR: SQLState   : <" + l_SQLe.getSQLState() + ">");
		  VaultTrace.println("  ERROR: Message    : <" + l_SQLe.getMessage()  + ">");
		  VaultTrace.println("  ERROR: Vendor code: <" + l_SQLe.getErrorCode() + ">");
		  VaultTrace.println("  ERROR: Stack trace: ");
		  VaultTrace.println("  -----------------------------------------------------------");
		  l_SQLe.printStackTrace(VaultTrace._ps);
 		  VaultTrace.println("  ===========================================================");
			_IVSDBCnxPool.releaseConnection(l_connection);
			l_connection = null;
 			throw new ENOVIVaultError(
 			   l_SQLe.toString(),
				 ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
    }
	  /*
	   * Open Input Text File
     **********************************************/
		try
		{
      // The file is opened after the statement is prepared. If opening fails, the ENOVIVaultError
      // leaves with the connection still held. The finally block then closes the statement and
      // releases the connection, because l_connection is not null.
      l_randomAccessFile = new RandomAccessFile(ip_FileName, "r");
    }
    catch (Exception ex)
    {
        VaultTrace.println("ERROR: Exception: <" + ex.getMessage() + ">");
				throw new ENOVIVaultError(
         ex.toString(),
         ENOVIVaultError.VAULT_E_ERROR);
			}
	  // Make sure that the file was opened
	  if (null == l_randomAccessFile)
	  {
	    VaultTrace.println("ERROR: new RandomFileAccess failed!");
	    System.err.println("ERROR: new RandomFileAccess failed!");
	  }
	  else
	  {
	    /*
	     * Read the file and insert each line into the table
       ***************************************/
			try
			{
         // RandomAccessFile.readLine reads bytes one by one as characters; each line is decoded
         // as the UTF-8 that the listing is written in at the top of the loop below.
         l_sLine = l_randomAccessFile.readLine();
      }
      catch (Exception ex)
      {
        // A read failure on the first line is turned into VAULT_E_ERROR. The statement and
        // connection are cleaned up in the finally block.
        VaultTrace.println("ERROR: Exception: <" + ex.getMessage() + ">");
				throw new ENOVIVaultError(
         ex.toString(),
         ENOVIVaultError.VAULT_E_ERROR);
			}
      while (null != l_sLine) // not EOF
      {
				// readLine maps each byte to one char from 0 to 255, and ISO-8859-1 maps those
				// chars back to the same bytes. For example, the UTF-8 bytes of "é" come in as two
				// chars and leave as one "é".
				l_sLine = new String(l_sLine.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				VaultTrace.println("Line: <" + l_sLine + ">");
				/*
				 * Parse Line ==> 3 fields. 1st: size, 2nd: time, 3rd: path
				 **********************************************************************/
				StringTokenizer l_tokenizer = new StringTokenizer(l_sLine);
				// The tokenizer splits on its default delimiters (space, tab, newline, carriage
				// return and form feed), so fields may be separated by any run of these.
				if (null != l_tokenizer)
				{
					// nextToken throws NoSuchElementException when a line has fewer than three
					// tokens. That exception is not caught here and leaves the method, and the
					// finally block still closes the file and releases the connection.
					l_sSubString = l_tokenizer.nextToken(); // 1st: size
					if (null != l_sSubString)
					{
					  // A field that is not a number throws NumberFormatException. This unchecked
					  // exception leaves the method, and the finally block closes the file and
					  // statement and releases the connection. The rows committed before this line
					  // stay in the table.
					  l_fileSize = Long.parseLong(l_sSubString);
					}
					l_sSubString = l_tokenizer.nextToken(); // 2nd: time
					if (null != l_sSubString)
					{
						l_currentMillis = Long.parseLong(l_sSubString);
						// Besides being taken as the third token, the path runs from where that
						// token first appears in the line to the line's end. This keeps spaces
						// inside paths, such as "/vault/a b.dat".
						l_vcTimestamp = new Timestamp(l_currentMillis);
					}
					// Extract the path ==> from the 3rd field up to the end of the line
					l_sPath = l_sLine.substring(l_sLine.indexOf(l_tokenizer.nextToken()));
				}
        // Insert the row !
				try
				{
					// "DOCSIZE" ==> Long
					l_SQLstatement.setLong(1, l_fileSize);
					// "DOCLOCATION" may be null
					if (null != l_sPath)
					{
	          // DOCLOCATION receives the path exactly as cut from the line, so computeUNREFFILE
	          // and computeDLGVAULT compare it character for character with
	          // VAULTDOCUMENT.DOCLOCATION.
	          l_SQLstatement.setString(2, l_sPath);
          }
					else
					{
	          l_SQLstatement.setNull(2, Types.VARCHAR);
          }
					// "LASTUPDATEDATE" ==> TimeStamp (!!!!!)
					l_SQLstatement.setTimestamp(3, l_vcTimestamp);
				}
		    catch(SQLException l_SQLe)
				{
			    /*
			     * Error!!!
			     ***********/
			    VaultTrace.println("  ===========================================================");
			    VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
			    VaultTrace.println("  -----------------------------------------------------------");
			    VaultTrace.println("  ERROR: Error type : <SQLException>");
			    VaultTrace.println("  ERROR: SQLState   : <" + l_SQLe.getSQLState() + ">");
			    VaultTrace.println("  ERROR: Message    : <" + l_SQLe.getMessage()  + ">");
			    VaultTrace.println("  ERROR: Vendor code: <" + l_SQLe.getErrorCode() + ">");
			    VaultTrace.println("  ERROR: Stack trace: ");
			    VaultTrace.println("  -----------------------------------------------------------");
			    l_SQLe.printStackTrace(VaultTrace._ps);
 		      VaultTrace.println("  ===========================================================");
			    try
			    {
             l_SQLstatement.close();
					}
          catch(SQLException l_SQLe1)
					{}
					_IVSDBCnxPool.releaseConnection(l_connection);
					l_connection = null;
					throw new ENOVIVaultError(
					   l_SQLe.toString(),
				     ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
				}
		    try
				{
		      // Each line is inserted on its own, with no JDBC batching. The commit just below
		      // follows every single insert.
		      l_SQLstatement.executeUpdate();		
		    }
		    catch(SQLException l_SQLe)
		    {
		      /*
		       * Error!!!
		       ***********/
		      VaultTrace.println("  ===========================================================");
		      VaultTrace.println("  ERROR: prepareStatement executeUpdate() failed!!!");
		      VaultTrace.println("  -----------------------------------------------------------");
		      VaultTrace.println("  ERROR: Error type : <SQLException>");
		      VaultTrace.println("  ERROR: SQLState   : <" + l_SQLe.getSQLState() + ">");
		      VaultTrace.println("  ERROR: Message    : <" + l_SQLe.getMessage()  + ">");
		      VaultTrace.println("  ERROR: Vendor code: <" + l_SQLe.getErrorCode() + ">");
		      VaultTrace.println("  ERROR: Stack trace: ");
		      VaultTrace.println("  -----------------------------------------------------------");
		      l_SQLe.printStackTrace(VaultTrace._ps);
 		      VaultTrace.println("  ===========================================================");
				  try
				  {
             l_SQLstatement.close();
					}
          catch(SQLException l_SQLe1)
					{}
					_IVSDBCnxPool.releaseConnection(l_connection);
					l_connection = null;
					throw new ENOVIVaultError(
					   l_SQLe.toString(),
				     ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
		    }
				// COMMIT to be able to close the cnx
			  /*
			   * Final commit (in order to be able to close
				 *  the cnx without losing the data added
				 ***************************************************/
			  VaultTrace.println("  INFO: final commit done.");
			  try
			  {
			     l_connection.commit();
			  }
			  catch(SQLException l_SQLe)
			  {
			     /*
			      * Error!!!
			      ***********/
			     VaultTrace.println("  ===========================================================");
			     VaultTrace.println("  ERROR: commit statement failed!!!");
			     VaultTrace.println("  -----------------------------------------------------------");
			     VaultTrace.println("  ERROR: Error type : <SQLException>");
			     VaultTrace.println("  ERROR: SQLState   : <" + l_SQLe.getSQLState() + ">");
			     VaultTrace.println("  ERROR: Message    : <" + l_SQLe.getMessage()  + ">");
			     VaultTrace.println("  ERROR: Vendor code: <" + l_SQLe.getErrorCode() + ">");
			     VaultTrace.println("  ERROR: Stack trace: ");
			     VaultTrace.println("  -----------------------------------------------------------");
			     l_SQLe.printStackTrace(VaultTrace._ps);
 			     VaultTrace.println("  ===========================================================");
			     try
			     {
			        l_SQLstatement.close();
			     }
			     catch(SQLException l_SQLe1)
			     {}
			     _IVSDBCnxPool.releaseConnection(l_connection);
			     l_connection = null;
			     throw new ENOVIVaultError(
			        l_SQLe.toString(),
           ENOVIVaultError.VAULT_E_DBERROR);
			  }
// READNEXTLINE
			  try
				{
         // The next line is read at the end of the loop body, and a null return from readLine ends
         // the loop at end of file.
         l_sLine = l_randomAccessFile.readLine();
				}
        catch (Exception ex)
        {
          VaultTrace.println("ERROR: Exception: <" + ex.getMessage() + ">");
					throw new ENOVIVaultError(
           ex.toString(),
           ENOVIVaultError.VAULT_E_ERROR);
				}
      } // End of while
	  } //if .. else
		// Close PreparedStatement
		try
		{
     // After the last line the statement is closed here. The per-line commits have already stored
     // every row, so nothing remains to commit.
     l_SQLstatement.close();
		}
    catch(SQLException l_SQLe)
    {
       /*
        * Error!!!
        ***********/
       VaultTrace.println("  ===========================================================");
       VaultTrace.println("  ERROR: close prepared statement failed!!!");
       VaultTrace.println("  -----------------------------------------------------------");
       VaultTrace.println("  ERROR: Error type : <SQLException>");
       VaultTrace.println("  ERROR: SQLState   : <" + l_SQLe.getSQLState() + ">");
       VaultTrace.println("  ERROR: Message    : <" + l_SQLe.getMessage()  + ">");
       VaultTrace.println("  ERROR: Vendor code: <" + l_SQLe.getErrorCode() + ">");
       VaultTrace.println("  ERROR: Stack trace: ");
       VaultTrace.println("  -----------------------------------------------------------");
       l_SQLe.printStackTrace(VaultTrace._ps);
       VaultTrace.println("  ===========================================================");
			_IVSDBCnxPool.releaseConnection(l_connection);
			l_connection = null;
			throw new ENOVIVaultError(
			   l_SQLe.toString(),
				 ENOVIVaultError.VAULT_E_DBERROR);
     }
		// This is the single success-path release. With the connection set to null, the finally
		// block skips releaseLeft and only closes the file.
		_IVSDBCnxPool.releaseConnection(l_connection);
		l_connection = null;
	}
	finally
	{
	  // A connection still held here was left by an exception from reading or parsing the file.
	  if (null != l_connection)
	    releaseLeft(l_SQLstatement, l_connection);
	  // The file is closed on every path, including after exceptions, and errors raised while
	  // closing are ignored.
	  if (null != l_randomAccessFile)
		{
		  try
			{
		    l_randomAccessFile.close();
		  }
		  catch (Throwable l_e0)
			{
		  }
		  l_randomAccessFile = null;
	  }
	  VaultTrace.endMethod("VaultCheckerDBDriver::insertFILEDATA");
	}
 }



    //
    // Public methods
    //

	//**************************
	// DBMS dependent functions
	// 

	//
	// Method for computation DLGVAULT
	//
	public static void computeDLGVAULT( FileOutputStream fos_table)
	throws ENOVIVaultError
	{
		// Lists VAULTDOCUMENT rows whose DOCLOCATION has no equal VAULTCHK row, meaning documents
		// whose files were not seen in the last listing. The comparison is only meaningful after
		// insertUNREFFILEDATA or insertFILEDATA has filled VAULTCHK. For each row it fetches the
		// link data with getEXTInfo and writes one DANLINGVAULT report line to fos_table.
		String fsMethName = "VaultCheckerDBDriver::computeDLGVAULT";
			VaultTrace.beginMethod( fsMethName );

			Connection fo_dbcnx = null;
			PreparedStatement fo_prepStmt = null;
			ResultSet fo_resultSet = null;

			byte[] fa_oid = null;
			String ls_oid = null;
			String ls_doclocation = null;
			long li_docSize = -1;
			String ls_docSizeToString = null;
			boolean lb_WasNull = false;
			String ls_lastUpdateDate = null;
			String[] fas_extInfo = null;
			String ls_applicationName = null;
			String ls_databaseName = null;
			String ls_databaseVersion = null;
			String ls_databaseID = null;
			String ls_application = null;
			String ls_guid = null;
			StringBuffer fo_buffer = null;


			// Every handled exit path below releases the connection explicitly before throwing or
			// returning; the finally block releases one that an unchecked exception left.
			try
			{

				// Allocate a database connection from the connection pool
				fo_dbcnx = _IVSDBCnxPool.getConnection();
				VaultTrace.println( "  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">" );
	     		// A VAULTDOCUMENT row with a NULL DOCLOCATION matches no VAULTCHK row, so it is
	     		// always reported.
	     		String ls_sqlSelect = "SELECT "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.OID, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.DOCLOCATION, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.DOCSIZE, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.LASTUPDATEDATE FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT WHERE NOT EXISTS (SELECT * FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTCHK WHERE "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.DOCLOCATION="+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTCHK.DOCLOCATION)";
				VaultTrace.println( "  SELECT statement: <" + ls_sqlSelect + ">" );

				// Create a JDBC prepared statement to execute a SQL SELECT
				try
				{
					fo_prepStmt = fo_dbcnx.prepareStatement( ls_sqlSelect );
					VaultTrace.println( "  After prepareStatement" );
				}
				catch( SQLException fo_exc )
				{
					// log the status
					VaultTrace.println( "  ===========================================================" );
			        VaultTrace.println( "  ERROR: prepareStatement creation failed!!!" );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        VaultTrace.println( "  ERROR: Error type : <SQLException>" );
			        VaultTrace.println( "  ERROR: SQLState   : <" + fo_exc.getSQLState() + ">" );
			        VaultTrace.println( "  ERROR: Message    : <" + fo_exc.getMessage() + ">" );
			        VaultTrace.println( "  ERROR: Vendor code: <" + fo_exc.getErrorCode() + ">" );
			        VaultTrace.println( "  ERROR: Stack trace: " );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        fo_exc.printStackTrace( VaultTrace._ps );
			        VaultTrace.println( "  ===========================================================" );
			
					// free the connection
					_IVSDBCnxPool.releaseConnection( fo_dbcnx );
					fo_dbcnx = null;

					// Transfers exception
					throw new ENOVIVaultError( fo_exc.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED );
				}

				// execute the SELECT
				try
				{
					// The result set stays open while getEXTInfo runs other queries on a second
					// pooled connection for each row.
					fo_resultSet = fo_prepStmt.executeQuery();
				}
				catch( SQLException fo_exc )
				{
					// log the status
					VaultTrace.println( "  ===========================================================" );
			        VaultTrace.println( "  ERROR: prepareStatement executeQuery() failed!!!" );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        VaultTrace.println( "  ERROR: Error type : <SQLException>" );
			        VaultTrace.println( "  ERROR: SQLState   : <" + fo_exc.getSQLState() + ">" );
			        VaultTrace.println( "  ERROR: Message    : <" + fo_exc.getMessage() + ">" );
			        VaultTrace.println( "  ERROR: Vendor code: <" + fo_exc.getErrorCode() + ">" );
			        VaultTrace.println( "  ERROR: Stack trace: " );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        fo_exc.printStackTrace( VaultTrace._ps );
			        VaultTrace.println( "  ===========================================================" );
		        
					// close the prepared statement
					try
					{
						fo_prepStmt.close();
					}
			        catch( SQLException fo_exc2 )
			        {
			        }
		
					// free the connection
					_IVSDBCnxPool.releaseConnection( fo_dbcnx );
					fo_dbcnx = null;

					// Transfers exception
					throw new ENOVIVaultError( fo_exc.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED );
				}

				// retrieve the result of the SELECT
				try
				{
					fa_oid = null;
					ls_oid = null;
					ls_doclocation = null;
					li_docSize = -1;
					ls_docSizeToString = null;
					lb_WasNull = false;
					ls_lastUpdateDate = null;
					// One five-slot array is reused across rows. Its slots are cleared to null
					// before each getEXTInfo call, so a link that is not found yields nulls rather
					// than the previous row's values.
					fas_extInfo = new String[5];
					ls_application = null;
					ls_guid = null;

					while( true == fo_resultSet.next() )
					{
						// The OID bytes are kept for getEXTInfo, which needs exactly 16 bytes. Any
						// other length throws ENOVIVaultError. That is not a SQLException, so it
						// passes the catch below and leaves the method, and the finally block
						// closes the statement and releases the connection.
						fa_oid = fo_resultSet.getBytes( 1 );
						// The column is read a second time to build the text form of the OID for
						// the report.
						ls_oid = VaultServices.seqToString( fo_resultSet.getBytes(1) );
						ls_doclocation = fo_resultSet.getString( 2 );
						li_docSize = fo_resultSet.getLong( 3 );

						// getLong returns 0 for an SQL NULL, so wasNull is only worth asking when
						// the value read is 0. A real size of 0 still prints as "0"; a NULL size
						// leaves ls_docSizeToString null.
						if( 0 == li_docSize )
						{
							lb_WasNull = fo_resultSet.wasNull();
						}

						if( false == lb_WasNull )
						{
							ls_docSizeToString = Long.toString(li_docSize);
						}

						// encode result date to a printable string
						ls_lastUpdateDate = (new VaultTimestamp( fo_resultSet.getTimestamp( 4 ))).toString();

						// get the EXTInfo
						fas_extInfo[0] = null;
						fas_extInfo[1] = null;
						fas_extInfo[2] = null;
						fas_extInfo[3] = null;
						fas_extInfo[4] = null;
						ls_guid = null;
						ls_application = null;
						// getEXTInfo fills the slots as OID, TYPE, ATTR, URL and DOCLOCATION of
						// the first VAULTLINK row with this VOID. Slots 0 to 3 are passed on below
						// as ls_applicationName, ls_databaseName, ls_databaseVersion and
						// ls_databaseID.
						getEXTInfo( fa_oid, fas_extInfo );
	                    ls_applicationName = fas_extInfo[0];
	                    ls_databaseName = fas_extInfo[1];
	                    ls_databaseVersion = fas_extInfo[2];
						ls_databaseID = fas_extInfo[3];
						String ls_extinfo = fas_extInfo[4];
						if( null != ls_extinfo )
						{
						  // Slot 4 is taken as a 32-character guid, one separator character at
						  // index 32, then the application name. For example, a 40-character value
						  // gives the guid from characters 0 to 31 and a 7-character application
						  // from index 33 on. A non-null value shorter than 33 characters throws
						  // StringIndexOutOfBoundsException, and the finally block releases the
						  // statement and connection.
						  ls_guid = ls_extinfo.substring( 0, 32 );
						  ls_application = ls_extinfo.substring( 33 );
						}

						// Each row gets a new buffer, and writeBuffer writes it at once, so lines
						// already written stay in the file if a later row fails.
						fo_buffer = new StringBuffer();
						// add a report to the buffer
	                    VaultCheckerReporter.addDANLINGVAULTReport( fo_buffer,
	                    											ls_applicationName,
																    ls_databaseName,
	                    											ls_guid,
	                    											ls_application,
																    ls_databaseVersion,
																    ls_databaseID,
	                                								ls_oid,
					                     							ls_doclocation,
	                     											ls_docSizeToString,
					                     							ls_lastUpdateDate );
					    // write the buffer into the report file
						VaultCheckerReporter.writeBuffer( fos_table, fo_buffer );

						fo_buffer = null;

						// the size of the next row is evaluated on its own
						ls_docSizeToString = null;
						lb_WasNull = false;
					}

					// close the result set
					fo_resultSet.close();
				}
				catch( SQLException fo_exc )
				{
					// log the status
					VaultTrace.println( "  ===========================================================" );
			        VaultTrace.println( "  ERROR: retrieve data from result set failed!!!" );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        VaultTrace.println( "  ERROR: Error type : <SQLException>" );
			        VaultTrace.println( "  ERROR: SQLState   : <" + fo_exc.getSQLState() + ">" );
			        VaultTrace.println( "  ERROR: Message    : <" + fo_exc.getMessage() + ">" );
			        VaultTrace.println( "  ERROR: Vendor code: <" + fo_exc.getErrorCode() + ">" );
			        VaultTrace.println( "  ERROR: Stack trace: " );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        fo_exc.printStackTrace( VaultTrace._ps );
			        VaultTrace.println( "  ===========================================================" );
				
					// close the prepared statement
					try
					{
						fo_prepStmt.close();
					}
			        catch( SQLException fo_exc2 )
			        {
			        }
				
					// free the connection
					_IVSDBCnxPool.releaseConnection( fo_dbcnx );
					fo_dbcnx = null;

					// Transfers exception
					throw new ENOVIVaultError( fo_exc.toString(), ENOVIVaultError.VAULT_E_DBERROR );
				}

				// close the prepared statement
				try
				{
					fo_prepStmt.close();
				}
			    catch( SQLException fo_exc )
				{
					// log the status
					VaultTrace.println( "  ===========================================================" );
					VaultTrace.println( "  ERROR: close prepared statement failed!!!" );
					VaultTrace.println( "  -----------------------------------------------------------" );
					VaultTrace.println( "  ERROR: Error type : <SQLException>" );
					VaultTrace.println( "  ERROR: SQLState   : <" + fo_exc.getSQLState() + ">" );
					VaultTrace.println( "  ERROR: Message    : <" + fo_exc.getMessage() + ">" );
					VaultTrace.println( "  ERROR: Vendor code: <" + fo_exc.getErrorCode() + ">" );
					VaultTrace.println( "  ERROR: Stack trace: " );
					VaultTrace.println( "  -----------------------------------------------------------" );
					fo_exc.printStackTrace( VaultTrace._ps );
					VaultTrace.println( "  ===========================================================" );
				
					// free the connection
					_IVSDBCnxPool.releaseConnection( fo_dbcnx );
					fo_dbcnx = null;

					// Transfers exception
					throw new ENOVIVaultError( fo_exc.toString(), ENOVIVaultError.VAULT_E_DBERROR );
				}
				// The statement variable is set to null only after a successful close, so
				// releaseLeft closes it only when an unchecked exception interrupted the method.
				fo_prepStmt = null;

				// free the connection
				_IVSDBCnxPool.releaseConnection( fo_dbcnx );
				fo_dbcnx = null;
			}
			finally
			{
				releaseLeft( fo_prepStmt, fo_dbcnx );
				VaultTrace.endMethod( fsMethName );
			}
	}

	//
	// Method for computation DLGLCA
	//
	public static void computeDLGLCA( FileOutputStream fos_table)
	throws ENOVIVaultError
	{
		// Lists VAULTLINK rows for which the NOT EXISTS subquery finds no VAULTDOCUMENT with OID
		// equal to VOID while the link's TAGTYPE is 1. So a link whose TAGTYPE is not 1, or whose
		// VOID is NULL, is always listed. One DANLINGLCA report line per row is written to
		// fos_table.
		String fsMethName = "VaultCheckerDBDriver::computeDLGLCA";
			VaultTrace.beginMethod( fsMethName );

			Connection fo_dbcnx = null;
			PreparedStatement fo_prepStmt = null;
			ResultSet fo_resultSet = null;

			String ls_className = null;
			String ls_attribute = null;
			String ls_url = null;
			long li_size = -1;
			byte[] fabc_voID = null;
			String ls_voID = null;
			String ls_doclocation = null;
			String ls_lastUpdateDate = null;
			String ls_docSizeToString = null;
			String ls_guid = null;
			String ls_application = null;
			StringBuffer fo_buffer = null;
			String ls_tagType = null;
			boolean lb_WasNull = false;


			try
			{

				// Allocate a database connection from the connection pool
				fo_dbcnx = _IVSDBCnxPool.getConnection();
				VaultTrace.println( "  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">" );
				// The TAGTYPE test sits inside the subquery. For a link with TAGTYPE 0 and a
				// matching document, the subquery is empty, NOT EXISTS is true, and the row is
				// listed.
				String ls_sqlSelect = "SELECT "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.VOID, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.OID, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.TYPE, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.ATTR, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.URL, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.DOCSIZE, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.DOCLOCATION, "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.LASTUPDATEDATE FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK WHERE NOT EXISTS (SELECT * FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT WHERE "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.VOID="+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.OID AND "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.TAGTYPE=1)";
				VaultTrace.println( "  SELECT statement: <" + ls_sqlSelect + ">" );

				// Create a JDBC prepared statement to execute a SQL SELECT
				try
				{
					fo_prepStmt = fo_dbcnx.prepareStatement( ls_sqlSelect );
					VaultTrace.println( "  After prepareStatement" );
				}
				catch( SQLException fo_exc )
				{
					// log the status
					VaultTrace.println( "  ===========================================================" );
			        VaultTrace.println( "  ERROR: prepareStatement creation failed!!!" );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        VaultTrace.println( "  ERROR: Error type : <SQLException>" );
			        VaultTrace.println( "  ERROR: SQLState   : <" + fo_exc.getSQLState() + ">" );
			        VaultTrace.println( "  ERROR: Message    : <" + fo_exc.getMessage() + ">" );
			        VaultTrace.println( "  ERROR: Vendor code: <" + fo_exc.getErrorCode() + ">" );
			        VaultTrace.println( "  ERROR: Stack trace: " );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        fo_exc.printStackTrace( VaultTrace._ps );
			        VaultTrace.println( "  ===========================================================" );
			
					// free the connection
					_IVSDBCnxPool.releaseConnection( fo_dbcnx );
					fo_dbcnx = null;

					// Transfers exception
					throw new ENOVIVaultError( fo_exc.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED );
				}

				// execute the SELECT
				try
				{
					fo_resultSet = fo_prepStmt.executeQuery();
					// These resets only touch local variables after a successful executeQuery.
					// Each row resets them again at the top of the loop.
					fabc_voID = null;
					ls_voID = null;
					ls_doclocation = null;
					ls_lastUpdateDate = null;
					ls_tagType = null;
					lb_WasNull = false;
					ls_guid = null;
					ls_application = null;
				}
				catch( SQLException fo_exc )
				{
					// log the status
					VaultTrace.println( "  ===========================================================" );
			        VaultTrace.println( "  ERROR: prepareStatement executeQuery() failed!!!" );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        VaultTrace.println( "  ERROR: Error type : <SQLException>" );
			        VaultTrace.println( "  ERROR: SQLState   : <" + fo_exc.getSQLState() + ">" );
			        VaultTrace.println( "  ERROR: Message    : <" + fo_exc.getMessage() + ">" );
			        VaultTrace.println( "  ERROR: Vendor code: <" + fo_exc.getErrorCode() + ">" );
			        VaultTrace.println( "  ERROR: Stack trace: " );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        fo_exc.printStackTrace( VaultTrace._ps );
			        VaultTrace.println( "  ===========================================================" );
		        
					// close the prepared statement
					try
					{
						fo_prepStmt.close();
					}
			        catch( SQLException fo_exc2 )
			        {
			        }
		
					// free the connection
					_IVSDBCnxPool.releaseConnection( fo_dbcnx );
					fo_dbcnx = null;

					// Transfers exception
					throw new ENOVIVaultError( fo_exc.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED );
				}

				// retrieve the result of the SELECT
				try
				{
					while( true == fo_resultSet.next() )
					{
						ls_className = null;
						ls_attribute = null;
						ls_url = null;
						li_size = -1;
						fabc_voID = null;
						ls_voID = null;
						ls_doclocation = null;
						ls_lastUpdateDate = null;
						ls_docSizeToString = null;
						ls_tagType = null;
						lb_WasNull = false;
						ls_guid = null;
						ls_application = null;

						// A NULL VOID, which insertVAULTLINKDATA stores for null voidBytes, leaves
						// ls_voID null in the report.
						fabc_voID = fo_resultSet.getBytes( 1 );

						if( null != fabc_voID )
						{
							ls_voID = VaultServices.seqToString( fabc_voID );
						}
						// Column 2 (VAULTLINK.OID) goes into ls_className and column 3 (TYPE) into
						// ls_tagType. They are passed in that order as the first two values of the
						// report line.
						ls_className = fo_resultSet.getString( 2 );
						ls_tagType = fo_resultSet.getString( 3 );
						ls_attribute = fo_resultSet.getString( 4 );
						ls_url = fo_resultSet.getString( 5 );
						// As elsewhere, a 0 from getLong is checked with wasNull() to tell a NULL
						// size, reported as null, from a real size of 0.
						li_size = fo_resultSet.getLong( 6 );

						// The same NULL-versus-zero test as for the document size: only a 0 from
						// getLong can be an SQL NULL.
						if( 0 == li_size )
						{
							lb_WasNull = fo_resultSet.wasNull();
						}

						if( false == lb_WasNull )
						{
							ls_docSizeToString = Long.toString(li_size);
						}

						ls_doclocation = fo_resultSet.getString( 7 );
					    if( null != ls_doclocation )
						{
						  // DOCLOCATION uses the same layout: a 32-character guid, a separator at
						  // index 32, then the application.
						  ls_guid = ls_doclocation.substring( 0, 32 );
						  // A non-NULL location shorter than 33 characters throws
						  // StringIndexOutOfBoundsException. It is not a SQLException, so it
						  // passes the catch below, and the finally block closes the statement and
						  // releases the connection.
						  ls_application = ls_doclocation.substring( 33 );
						}

						// Here the raw Timestamp.toString() is used, not VaultTimestamp, and a
						// NULL date stays null in the report.
						Timestamp lts_lastUpdate = fo_resultSet.getTimestamp( 8 );
						if( null != lts_lastUpdate )
						  ls_lastUpdateDate = lts_lastUpdate.toString();

						// The location slot of the report receives null. The guid and application
						// cut from DOCLOCATION are passed instead.
						fo_buffer = new StringBuffer();
						// add a report to the buffer
	                    VaultCheckerReporter.addDANLINGLCAReport( fo_buffer,
				                                                  ls_className,
				                                                  ls_tagType,
	                                                              ls_guid,
																  ls_application,
				                                                  ls_attribute,
				                                                  ls_url,
				                                                  ls_voID,
				                                                  null,
				                                                  ls_docSizeToString,
				                                                  ls_lastUpdateDate );
					    // write the buffer into the report file
						VaultCheckerReporter.writeBuffer( fos_table, fo_buffer );

						fo_buffer = null;
					}

					// close the result set
					fo_resultSet.close();
				}
				catch( SQLException fo_exc )
				{
					// log the status
					VaultTrace.println( "  ===========================================================" );
			        VaultTrace.println( "  ERROR: retrieve data from result set failed!!!" );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        VaultTrace.println( "  ERROR: Error type : <SQLException>" );
			        VaultTrace.println( "  ERROR: SQLState   : <" + fo_exc.getSQLState() + ">" );
			        VaultTrace.println( "  ERROR: Message    : <" + fo_exc.getMessage() + ">" );
			        VaultTrace.println( "  ERROR: Vendor code: <" + fo_exc.getErrorCode() + ">" );
			        VaultTrace.println( "  ERROR: Stack trace: " );
					VaultTrace.println( "  -----------------------------------------------------------" );
			        fo_exc.printStackTrace( VaultTrace._ps );
			        VaultTrace.println( "  ===========================================================" );
				
					// close the prepared statement
					try
					{
						fo_prepStmt.close();
					}
			        catch( SQLException fo_exc2 )
			        {
			        }
				
					// free the connection
					_IVSDBCnxPool.releaseConnection( fo_dbcnx );
					fo_dbcnx = null;

					// Transfers exception
					throw new ENOVIVaultError( fo_exc.toString(), ENOVIVaultError.VAULT_E_DBERROR );
				}

				// close the prepared statement
				try
				{
					fo_prepStmt.close();
				}
			    catch( SQLException fo_exc )
				{
					// log the status
					VaultTrace.println( "  ===========================================================" );
					VaultTrace.println( "  ERROR: close prepared statement failed!!!" );
					VaultTrace.println( "  -----------------------------------------------------------" );
					VaultTrace.println( "  ERROR: Error type : <SQLException>" );
					VaultTrace.println( "  ERROR: SQLState   : <" + fo_exc.getSQLState() + ">" );
					VaultTrace.println( "  ERROR: Message    : <" + fo_exc.getMessage() + ">" );
					VaultTrace.println( "  ERROR: Vendor code: <" + fo_exc.getErrorCode() + ">" );
					VaultTrace.println( "  ERROR: Stack trace: " );
					VaultTrace.println( "  -----------------------------------------------------------" );
					fo_exc.printStackTrace( VaultTrace._ps );
					VaultTrace.println( "  ===========================================================" );
				
					// free the connection
					_IVSDBCnxPool.releaseConnection( fo_dbcnx );
					fo_dbcnx = null;

					// Transfers exception
					throw new ENOVIVaultError( fo_exc.toString(), ENOVIVaultError.VAULT_E_DBERROR );
				}
				// The statement is set to null only after a successful close, so the finally block
				// closes it only after an unchecked exception.
				fo_prepStmt = null;

				// free the connection
				_IVSDBCnxPool.releaseConnection( fo_dbcnx );
				fo_dbcnx = null;
			}
			finally
			{
				releaseLeft( fo_prepStmt, fo_dbcnx );
				VaultTrace.endMethod( fsMethName );
			}
	}

/******************************************************************
 * Compute the SCOPEDATABASE schema name, entity UUID and table name
 ******************************************************************/
 public static void computeSCOPETABNAME(VaultLink L_VaultLink)
                                        throws ENOVIVaultError
  {
    // Looks up RDBENTITYMAPPING by ENTITYNAME equal to L_VaultLink._svClass. The first row's
    // schema name, entity UUID bytes and MAPPINGW value are stored in the link's _svSCHEMAName,
    // _ENTITYUUID and _svTABName. No row leaves the link unchanged. computeSCOPECOLNAME reads
    // these fields, so this must run first.
    VaultTrace.beginMethod("VaultCheckerDBDriver::computeSCOPETABNAME");
    Connection          l_SQLcnx        = null;
    try
    {

        //
        // Instantiate SQLStatement that will be used to retrive
        // the table name
        //
        PreparedStatement   l_SQLCommand    = null;
        // The statement and result set are declared inside the try, so the finally block cannot
        // reach them. Only the connection is released there after an unchecked exception.
        ResultSet           l_resultOfQuery = null;
        String              l_sqlQuery      = null;
        
        //get connection
        l_SQLcnx = _IVSDBCnxPool.getConnection();

        VaultTrace.println("  DBSchema: <" 
                           + _IVSDBCnxPool.getDBSchema() 
                           + ">");

        //create the select statement that will be executed
        l_sqlQuery = "SELECT SCHEMANAME, ENTITYUUID, MAPPINGW FROM "
                    +_IVSDBCnxPool.getDBSchema().toUpperCase()
                    +".RDBENTITYMAPPING WHERE ENTITYNAME=?";
        
        VaultTrace.println("  SELECT statement: <" + l_sqlQuery + ">");
                    
        // Instantiate PreparedStatement
        try
            {
              l_SQLCommand = l_SQLcnx.prepareStatement(l_sqlQuery);
              VaultTrace.println("  After prepareStatement");
            }
        catch(SQLException l_Exception)
        {
           VaultTrace.println("  ===========================================================");
           VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
           VaultTrace.println("  -----------------------------------------------------------");
           VaultTrace.println("  ERROR: Error type : <SQLException>") ;
           VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
           VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
           VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
           VaultTrace.println("  ERROR: Stack trace: ");
           VaultTrace.println("  -----------------------------------------------------------");
           l_Exception.printStackTrace(VaultTrace._ps);
           VaultTrace.println("  ===========================================================");
           _IVSDBCnxPool.releaseConnection(l_SQLcnx);
           l_SQLcnx = null;
           throw new ENOVIVaultError(l_Exception.toString(),
                                     ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
        }

        //
        // add parameter to the SQL statement
        //
        try
          {
            VaultTrace.println("ENTITYNAME: <" + L_VaultLink._svClass + ">");
            // The class name is bound exactly as stored in the link, so the ENTITYNAME match
            // follows the database's comparison and case rules.
            l_SQLCommand.setString(1, L_VaultLink._svClass);
          }
        catch(SQLException l_Exception)
          {
             VaultTrace.println("  ===========================================================");
             VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ERROR: Error type : <SQLException>") ;
             VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
             VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
             VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
             VaultTrace.println("  ERROR: Stack trace: ");
             VaultTrace.println("  -----------------------------------------------------------");
             l_Exception.printStackTrace(VaultTrace._ps);
             VaultTrace.println("  ===========================================================");
             try
             {
               l_SQLCommand.close();
             }
             catch(SQLException L_Exception1)
             {
             }
             _IVSDBCnxPool.releaseConnection(l_SQLcnx);
             l_SQLcnx = null;
             // A failure while binding is reported here as VAULT_E_DBERROR. In most other methods
             // the same step maps to VAULT_E_TRANSPREPAREFAILED.
             throw new ENOVIVaultError(l_Exception.toString(),
                                       ENOVIVaultError.VAULT_E_DBERROR);
          }

          //
          // Execute the request
          //
          try
          {
                l_resultOfQuery = l_SQLCommand.executeQuery();
          }
          catch(SQLException l_Exception)
          {
             VaultTrace.println("  ===========================================================");
             VaultTrace.println("  ERROR: prepareStatement executeQuery() failed!!!");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ERROR: Error type : <SQLException>") ;
             VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
             VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
             VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
             VaultTrace.println("  ERROR: Stack trace: ");
             VaultTrace.println("  -----------------------------------------------------------");
             l_Exception.printStackTrace(VaultTrace._ps);
             VaultTrace.println("  ===========================================================");
             try
             {
               l_SQLCommand.close();
             }
             catch(SQLException L_Exception2)
             {
             }
             _IVSDBCnxPool.releaseConnection(l_SQLcnx);
             l_SQLcnx = null;
             throw new ENOVIVaultError(l_Exception.toString(),
                                       ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
          }

          // Retrieve the row
          //
          String l_sSchemaName = null;
          byte[] l_EntityUuid  = null;
          String l_EntityUuidString  = null;
          String l_svTABName   = null;
          
          try
          {
              // Only the first matching row is used. If none is found, the link keeps its earlier
              // values, which may be null.
              if (null != l_resultOfQuery && true == l_resultOfQuery.next())
              {
                   //read the columns of ResultSet
                   l_sSchemaName = l_resultOfQuery.getString(1);
                   l_EntityUuid  = l_resultOfQuery.getBytes(2);
                   if (null != l_EntityUuid)
                   {
                     l_EntityUuidString = VaultServices.seqToString(l_EntityUuid);  
                   }
                   l_svTABName = l_resultOfQuery.getString(3);

                   // update vault link
                   L_VaultLink._svSCHEMAName = l_sSchemaName;
                   // The UUID is stored as raw bytes, because computeSCOPECOLNAME binds it again
                   // with setBytes. The text form is kept only for the trace.
                   L_VaultLink._ENTITYUUID   = l_EntityUuid;
                   L_VaultLink._svTABName    = l_svTABName;

                   // Print results   
                   VaultTrace.println("SCHEMANAME: <" + l_sSchemaName + ">"); 
                   VaultTrace.println("ENTITYUUID: <" + l_EntityUuidString + ">"); 
                   // After the fields are set, one more next() call checks for a second row. A
                   // second row only adds the warning trace; its values are never read.
                   VaultTrace.println("TABNAME   : <" + l_svTABName + ">"); 
                   // Warn if there is more than one row
                   if (true == l_resultOfQuery.next())
                     VaultTrace.println("WARNING: <TABLE MISSED>");
              }
              else
              {
                   // This message is also printed when the result set is simply empty, not only
                   // when it is null.
                   VaultTrace.println("null == l_resultOfQuery");
              }
           }
          catch(SQLException l_Exception)
           {
             VaultTrace.println("  ===========================================================");
             VaultTrace.println("  ERROR: retrieve data from result set failed!!!");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ERROR: Error type : <SQLException>") ;
             VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
             VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
             VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
             VaultTrace.println("  ERROR: Stack trace: ");
             VaultTrace.println("  -----------------------------------------------------------");
             l_Exception.printStackTrace(VaultTrace._ps);
             VaultTrace.println("  ===========================================================");
             try
             {
               l_SQLCommand.close();
             }
             catch(SQLException L_Exception2)
             {
             }
             _IVSDBCnxPool.releaseConnection(l_SQLcnx);
             l_SQLcnx = null;
             throw new ENOVIVaultError(l_Exception.toString(),
                                        ENOVIVaultError.VAULT_E_DBERROR);
           }
           catch(Exception l_Exception2)
           {
             // This catches runtime exceptions raised while reading the row, such as from
             // seqToString. They are rethrown as VAULT_E_DBERROR after the statement and
             // connection are released.
             VaultTrace.println("  ===========================================================");
             VaultTrace.println("  ERROR: Exception");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ERROR: Message    : <" + l_Exception2.getMessage()   + ">");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ===========================================================");
             try
             {
               l_SQLCommand.close();
             }
             catch(SQLException L_Exception3)
             {
             }
             _IVSDBCnxPool.releaseConnection(l_SQLcnx);
             l_SQLcnx = null;
             throw new ENOVIVaultError(l_Exception2.toString(),
                                       ENOVIVaultError.VAULT_E_DBERROR);
           }

           // close all resources
           try
           {
             // Closing the statement also closes the unread or partly read result set under JDBC.
             l_SQLCommand.close();
           }
           catch(SQLException l_Exception)
           {
             VaultTrace.println("  ===========================================================");
             VaultTrace.println("  ERROR: close prepared statement failed!!!");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ERROR: Error type : <SQLException>") ;
             VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
             VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
             VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
             VaultTrace.println("  ERROR: Stack trace: ");
             VaultTrace.println("  -----------------------------------------------------------");
             l_Exception.printStackTrace(VaultTrace._ps);
             VaultTrace.println("  ===========================================================");
             _IVSDBCnxPool.releaseConnection(l_SQLcnx);
             l_SQLcnx = null;
             throw new ENOVIVaultError(l_Exception.toString(),
                                       ENOVIVaultError.VAULT_E_DBERROR);
           }

           // and release connection
           _IVSDBCnxPool.releaseConnection(l_SQLcnx);
           l_SQLcnx = null;

    }
    finally
    {
     releaseLeft(null, l_SQLcnx);
     VaultTrace.endMethod("VaultCheckerDBDriver::computeSCOPETABNAME");
    }
  }

/******************************************************************
 * Compute the SCOPEDATABASE column name
 ******************************************************************/
  public static void computeSCOPECOLNAME(VaultLink L_VaultLink)
  throws ENOVIVaultError
  {
    // Looks up COLUMNNAME in RDBATTRMAPPING using the schema name and entity UUID that
    // computeSCOPETABNAME stored on the link, plus _svRelationship as the attribute name. It
    // stores the first row's value in L_VaultLink._svCOLName. No row leaves that field unchanged.
    VaultTrace.beginMethod("VaultCheckerDBDriver::computeSCOPECOLNAME");

    Connection          l_SQLcnx        = null;
    try
    {

    //
    // Instantiate SQLStatement that will be used to retrive
    // the column name
    //
    PreparedStatement   l_SQLCommand    = null;
    // These locals live inside the try, so the finally block can only release the connection, not
    // close the statement.
    ResultSet           l_resultOfQuery = null;
    String              l_sqlQuery      = null;

    //Get the connection
    l_SQLcnx = _IVSDBCnxPool.getConnection();

    VaultTrace.println("  DBSchema: <" 
                       + _IVSDBCnxPool.getDBSchema() 
                       + ">");

    //create the select statement that will be executed
    l_sqlQuery = "SELECT COLUMNNAME FROM " +_IVSDBCnxPool.getDBSchema().toUpperCase()
                 +".RDBATTRMAPPING WHERE SCHEMANAME=? AND ENTITYUUID=? AND ATTRIBUTENAME=?";
    VaultTrace.println("  SELECT statement: <" + l_sqlQuery + ">");

    // Instantiate PreparedStatement
    try
       {
         l_SQLCommand = l_SQLcnx.prepareStatement(l_sqlQuery);
         VaultTrace.println("  After prepareStatement");
       }
    catch(SQLException l_Exception)
       {
         VaultTrace.println("  ===========================================================");
         VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
         VaultTrace.println("  -----------------------------------------------------------");
         VaultTrace.println("  ERROR: Error type : <SQLException>") ;
         VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
         VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
         VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
         VaultTrace.println("  ERROR: Stack trace: ");
         VaultTrace.println("  -----------------------------------------------------------");
         l_Exception.printStackTrace(VaultTrace._ps);
         VaultTrace.println("  ===========================================================");
         _IVSDBCnxPool.releaseConnection(l_SQLcnx);
         l_SQLcnx = null;
         throw new ENOVIVaultError(l_Exception.toString(),
                                   ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
      }

    //
    // add parameter to the SQL statement
    //
    try
    {
            VaultTrace.println("SCHEMANAME   : <" + L_VaultLink._svSCHEMAName + ">");
            VaultTrace.println("ENTITYUUID   : <" + VaultServices.seqToString(L_VaultLink._ENTITYUUID) + ">");
            VaultTrace.println("ATTRIBUTENAME: <" + L_VaultLink._svRelationship + ">");
            // All three bind values come from the VaultLink object. If computeSCOPETABNAME found
            // no mapping, they are whatever the link held before.
            l_SQLCommand.setString(1, L_VaultLink._svSCHEMAName);
            // The UUID is bound as the same raw bytes that were read from RDBENTITYMAPPING, so no
            // text conversion happens between the two lookups.
            l_SQLCommand.setBytes(2, L_VaultLink._ENTITYUUID);
            l_SQLCommand.setString(3, L_VaultLink._svRelationship);
    }
    catch(SQLException l_Exception)
    {
            VaultTrace.println("  ===========================================================");
            VaultTrace.println("  ERROR: prepareStatement set parameters failed!!!");
            VaultTrace.println("  -----------------------------------------------------------");
            VaultTrace.println("  ERROR: Error type : <SQLException>") ;
            VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
            VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
            VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
            VaultTrace.println("  ERROR: Stack trace: ");
            VaultTrace.println("  -----------------------------------------------------------");
            l_Exception.printStackTrace(VaultTrace._ps);
            VaultTrace.println("  ===========================================================");
            try
            {
              l_SQLCommand.close();
            }
            catch(SQLException L_Exception1)
            {
            }
            _IVSDBCnxPool.releaseConnection(l_SQLcnx);
            l_SQLcnx = null;
            throw new ENOVIVaultError(l_Exception.toString(),
                                      ENOVIVaultError.VAULT_E_DBERROR);
   }

    //
    // Execute the request
    //
    try
    {
             l_resultOfQuery = l_SQLCommand.executeQuery();
    }
    catch(SQLException l_Exception)
    {
             VaultTrace.println("  ===========================================================");
             VaultTrace.println("  ERROR: prepareStatement executeQuery() failed!!!");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ERROR: Error type : <SQLException>") ;
             VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
             VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
             VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
             VaultTrace.println("  ERROR: Stack trace: ");
             VaultTrace.println("  -----------------------------------------------------------");
             l_Exception.printStackTrace(VaultTrace._ps);
             VaultTrace.println("  ===========================================================");
             try
             {
               l_SQLCommand.close();
             }
             catch(SQLException L_Exception2)
             {
             }
             _IVSDBCnxPool.releaseConnection(l_SQLcnx);
             l_SQLcnx = null;
             throw new ENOVIVaultError(l_Exception.toString(),
                                        ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
    }


           // Retrieve the row
           //
           String l_svCOLName   = null;
           try
           {
             // Only the first row is read. A second row only causes the warning trace below.
             if (null != l_resultOfQuery && true == l_resultOfQuery.next())
             {
                // Read column 1 of ResultSet
                l_svCOLName = l_resultOfQuery.getString(1);

                // Update VaultLink
                L_VaultLink._svCOLName = l_svCOLName;

                // Print results
                VaultTrace.println("COLNAME   : <" + l_svCOLName + ">"); 

                // Warn if there is more than one row
                if (true == l_resultOfQuery.next())
                  VaultTrace.println("WARNING: <TABLE MISSED>");
             }
             else
             {
                // This message is also printed for an empty result, so it cannot tell an unknown
                // attribute apart from a null result set.
                VaultTrace.println("null == l_resultOfQuery");
             }
           }
           catch(SQLException l_Exception)
           {
             VaultTrace.println("  ===========================================================");
             VaultTrace.println("  ERROR: retrieve data from result set failed!!!");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ERROR: Error type : <SQLException>") ;
             VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
             VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
             VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
             VaultTrace.println("  ERROR: Stack trace: ");
             VaultTrace.println("  -----------------------------------------------------------");
             l_Exception.printStackTrace(VaultTrace._ps);
             VaultTrace.println("  ===========================================================");
             try
             {
               l_SQLCommand.close();
             }
             catch(SQLException L_Exception2)
             {
             }
             _IVSDBCnxPool.releaseConnection(l_SQLcnx);
             l_SQLcnx = null;
             throw new ENOVIVaultError(l_Exception.toString(),
                                        ENOVIVaultError.VAULT_E_DBERROR);
           }
           catch(Exception l_Exception2)
           {
             // Runtime exceptions raised while reading the result set are wrapped as
             // VAULT_E_DBERROR with the original toString() as the message.
             VaultTrace.println("  ===========================================================");
             VaultTrace.println("  ERROR: Exception");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ERROR: Message    : <" + l_Exception2.getMessage()   + ">");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ===========================================================");
             try
             {
               l_SQLCommand.close();
             }
             catch(SQLException L_Exception3)
             {
             }
             _IVSDBCnxPool.releaseConnection(l_SQLcnx);
             l_SQLcnx = null;
             throw new ENOVIVaultError(l_Exception2.toString(),
                                       ENOVIVaultError.VAULT_E_DBERROR);
           }
     // close all resources
    try
    {
        // Closing the statement closes its result set under JDBC, so the result set is never
        // closed on its own in this method.
        l_SQLCommand.close();
    }
    catch(SQLException l_Exception)
    {
             VaultTrace.println("  ===========================================================");
             VaultTrace.println("  ERROR: close prepared statement failed!!!");
             VaultTrace.println("  -----------------------------------------------------------");
             VaultTrace.println("  ERROR: Error type : <SQLException>") ;
             VaultTrace.println("  ERROR: SQLState   : <" + l_Exception.getSQLState() + ">");
             VaultTrace.println("  ERROR: Message    : <" + l_Exception.getMessage()  + ">");
             VaultTrace.println("  ERROR: Vendor code: <" + l_Exception.getErrorCode() + ">");
             VaultTrace.println("  ERROR: Stack trace: ");
             VaultTrace.println("  -----------------------------------------------------------");
             l_Exception.printStackTrace(VaultTrace._ps);
             VaultTrace.println("  ===========================================================");
             _IVSDBCnxPool.releaseConnection(l_SQLcnx);
             l_SQLcnx = null;
             throw new ENOVIVaultError(l_Exception.toString(),
                                       ENOVIVaultError.VAULT_E_DBERROR);
   }

   // and release connection
   _IVSDBCnxPool.releaseConnection(l_SQLcnx);
   l_SQLcnx = null;

  }
  finally
  {
      releaseLeft(null, l_SQLcnx);
      VaultTrace.endMethod("VaultCheckerDBDriver::computeSCOPECOLNAME");
  }
 }



/**
 * Reports every VaultDocument record whose DocLocation is shared by more
 * than one record.
 *
 * @param ps stream the report is written to
 */
public static void computeDUPLICATEFILELINK(final FileOutputStream ps)
            throws ENOVIVaultError
  {
    // Each duplicated document is also enriched with the first VAULTLINK row that getEXTInfo finds
    // for its OID. For example, three documents with location "/v/a" give three report lines,
    // while a document with a unique location gives none.
    VaultTrace.beginMethod("VaultCheckerDBDriver::computeDUPLICATEFILELINK");
    Connection dbcx = null;
    PreparedStatement psdup = null;
    try
    {
    VaultTimestamp vts = null;
    String dbSchema = null;
    Timestamp lupdd = null;
    String lupdds = null;
    ResultSet result_set = null;

    String selectDupDoc = null;
    byte[] bdocoid = null;
    String docoid = null;
    long file_size = 0;
    boolean bool_is_null = false;
    String file_size_string = null;
    String typeOid = null;
    String dataDomainOid = null;
    String doclocation;
    String linkOid;
    String linkType;
    String linkAttr;
    String linkUrl;
    String linkDocLocation;

    // The five-slot array is shared by all rows and cleared before each getEXTInfo call, so a
    // missing link leaves null values for that row.
    final String[] strbuffres = new String[5];

    dbcx = _IVSDBCnxPool.getConnection();
    // The schema is read once into dbSchema and reused for the whole query text. It is not read
    // from the pool again for each table name.
    dbSchema = _IVSDBCnxPool.getDBSchema();

    VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
    // Analysis of the duplicate records in the DocLocation column
     selectDupDoc =
                   "SELECT "
                   + dbSchema.toUpperCase()
                   + ".VAULTDOCUMENT.OID, "
                   + dbSchema.toUpperCase()
                   + ".VAULTDOCUMENT.DOCLOCATION, "
                   + dbSchema.toUpperCase()
                   + ".VAULTDOCUMENT.DOCSIZE, "
                   + dbSchema.toUpperCase()
                   + ".VAULTDOCUMENT.LASTUPDATEDATE"
                   + " FROM "
                   + dbSchema.toUpperCase()
                   + ".VAULTDOCUMENT"
                   + " WHERE "
                   + dbSchema.toUpperCase()
                   + ".VAULTDOCUMENT.DOCLOCATION "
                   + "IN (SELECT "
                   + dbSchema.toUpperCase()
                   + ".VAULTDOCUMENT.DOCLOCATION"
                   + " FROM "
                   + dbSchema.toUpperCase()
                   + ".VAULTDOCUMENT"
                   + " GROUP BY "
                   + dbSchema.toUpperCase()
                   + ".VAULTDOCUMENT.DOCLOCATION"
                   + " HAVING COUNT(*) > 1)";

    // GROUP BY puts every NULL location into one group, but IN never matches NULL. So documents
    // without a location are not reported, however many there are.
    VaultTrace.println("  SELECT statement: <" + selectDupDoc + ">");

    try
    {
      psdup = dbcx.prepareStatement(selectDupDoc );
      VaultTrace.println("  After prepareStatement");
    }
    catch (final SQLException e)
    {
      VaultTrace.println("  ===========================================================");
      VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
      VaultTrace.println("  -----------------------------------------------------------");
      VaultTrace.println("  ERROR: Error type : <SQLException>");
      VaultTrace.println("  ERROR: SQLState   : <" + e.getSQLState() + ">");
      VaultTrace.println("  ERROR: Message    : <" + e.getMessage() + ">");
      VaultTrace.println("  ERROR: Vendor code: <" + e.getErrorCode() + ">");
      VaultTrace.println("  ERROR: Stack trace: ");
      VaultTrace.println("  -----------------------------------------------------------");
      e.printStackTrace(VaultTrace._ps);
      VaultTrace.println("  ===========================================================");

      _IVSDBCnxPool.releaseConnection(dbcx);
      dbcx = null;

      final ENOVIVaultError vex = new ENOVIVaultError(e.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
      throw vex;
     }


    try
    {
      result_set = psdup.executeQuery();
    }
    catch (final SQLException e)
    {
      VaultTrace.println("  ===========================================================");
      VaultTrace.println("  ERROR: prepareStatement executeQuery() failed!!!");
      VaultTrace.println("  -----------------------------------------------------------");
      VaultTrace.println("  ERROR: Error type : <SQLException>");
      VaultTrace.println("  ERROR: SQLState   : <" + e.getSQLState() + ">");
      VaultTrace.println("  ERROR: Message    : <" + e.getMessage() + ">");
      VaultTrace.println("  ERROR: Vendor code: <" + e.getErrorCode() + ">");
      VaultTrace.println("  ERROR: Stack trace: ");
      VaultTrace.println("  -----------------------------------------------------------");
      e.printStackTrace(VaultTrace._ps);
      VaultTrace.println("  ===========================================================");

      try
     {
        psdup.close();
      }
     catch (final SQLException ignore) { }

     _IVSDBCnxPool.releaseConnection(dbcx);
     dbcx = null;

     final ENOVIVaultError vex = new ENOVIVaultError(e.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
     throw vex;
    }

    try
    {
      while (true == result_set.next())
      {
        // The OID bytes are passed unchanged to getEXTInfo, which accepts only 16 bytes. Another
        // length throws ENOVIVaultError. That is not a SQLException, so it passes the catch below,
        // and the finally block closes the statement and releases the connection.
        bdocoid = result_set.getBytes(1);
        docoid = VaultServices.seqToString(bdocoid);
        doclocation = result_set.getString(2); // DocLocation
        file_size = result_set.getLong(3);

        // A NULL DOCSIZE is read back as 0 and reported without a size
        bool_is_null = false;
        file_size_string = null;
        typeOid = null;
        dataDomainOid = null;
        if (0 == file_size)
        {
          // wasNull() must be called right after getLong(3) and before the next getter, or it
          // reports on the wrong column.
          bool_is_null = result_set.wasNull();
        }
        if (false == bool_is_null)
        {
          file_size_string = Long.toString(file_size);
        }

        // A NULL date is reported as null. Only a non-null Timestamp is formatted through
        // VaultTimestamp.
        lupdd = result_set.getTimestamp(4);
        if (null != lupdd)
        {
          vts = new VaultTimestamp(lupdd);
          lupdds = vts.toString();
        }
         else
        {
          lupdds = null;

        }
        strbuffres[0] = null;
        strbuffres[1] = null;
        strbuffres[2] = null;
        strbuffres[3] = null;
        strbuffres[4] = null;
        // getEXTInfo takes a second pooled connection while dbcx and the open result set are still
        // held.
        getEXTInfo(bdocoid, strbuffres);

        linkOid = strbuffres[0];
        linkType = strbuffres[1];
        linkAttr = strbuffres[2];
        linkUrl = strbuffres[3];
        linkDocLocation = strbuffres[4];

        // linkDocLocation holds two 32-character ids separated by one character
        if (null != linkDocLocation)
        {
          typeOid = linkDocLocation.substring(0, 32);
          // Skips index 32, the single separator; a linkDocLocation shorter than 33 characters
          // throws StringIndexOutOfBoundsException, which is not caught here; the finally block
          // releases the statement and connection.
          dataDomainOid = linkDocLocation.substring(33);

        }

        final StringBuffer reportBuf = new StringBuffer();
        // The link fields come first, then the two ids cut from the link's location, then the
        // document's own OID, location, size and date.
        VaultCheckerReporter.addDUPLICATEFILELINKReport(reportBuf, linkOid, linkType, typeOid,
            dataDomainOid, linkAttr, linkUrl,
            docoid,
            doclocation,
            file_size_string, lupdds);

        // Each line is written as soon as it is built, so a later failure leaves the earlier lines
        // in the report.
        VaultCheckerReporter.writeBuffer(ps, reportBuf);

      }

      result_set.close();
    }
    catch (final SQLException e)
    {
      VaultTrace.println("  ===========================================================");
      VaultTrace.println("  ERROR: retrieve data from result set failed!!!");
      VaultTrace.println("  -----------------------------------------------------------");
      VaultTrace.println("  ERROR: Error type : <SQLException>");
      VaultTrace.println("  ERROR: SQLState   : <" + e.getSQLState() + ">");
      VaultTrace.println("  ERROR: Message    : <" + e.getMessage() + ">");
      VaultTrace.println("  ERROR: Vendor code: <" + e.getErrorCode() + ">");
      VaultTrace.println("  ERROR: Stack trace: ");
      VaultTrace.println("  -----------------------------------------------------------");
      e.printStackTrace(VaultTrace._ps);
      VaultTrace.println("  ===========================================================");

      try
      {
        psdup.close();
      }
      catch (final SQLException ignore) { }

      _IVSDBCnxPool.releaseConnection(dbcx);
      dbcx = null;

      final ENOVIVaultError vex = new ENOVIVaultError(e.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      throw vex;
     }
    try
    {
      psdup.close();
    }
    catch (final SQLException e)
    {
      VaultTrace.println("  ===========================================================");
      VaultTrace.println("  ERROR: close prepared statement failed!!!");
      VaultTrace.println("  -----------------------------------------------------------");
      VaultTrace.println("  ERROR: Error type : <SQLException>");
      VaultTrace.println("  ERROR: SQLState   : <" + e.getSQLState() + ">");
      VaultTrace.println("  ERROR: Message    : <" + e.getMessage() + ">");
      VaultTrace.println("  ERROR: Vendor code: <" + e.getErrorCode() + ">");
      VaultTrace.println("  ERROR: Stack trace: ");
      VaultTrace.println("  -----------------------------------------------------------");
      e.printStackTrace(VaultTrace._ps);
      VaultTrace.println("  ===========================================================");

      _IVSDBCnxPool.releaseConnection(dbcx);
      dbcx = null;

      final ENOVIVaultError vex = new ENOVIVaultError(e.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      throw vex;
    }

    // After a successful close, psdup is set to null so that releaseLeft in the finally block does
    // not close it a second time.
    psdup = null;
    _IVSDBCnxPool.releaseConnection(dbcx);
    dbcx = null;
    }
    finally
    {
      releaseLeft(psdup, dbcx);
      VaultTrace.endMethod("VaultCheckerDBDriver::computeDUPLICATEFILELINK");
    }

  }// void computeDUPLICATEFILELINK

/**
 * Reports every VaultDocument record whose DocLocation starts with the given
 * base directory.
 *
 * @param ps stream the report is written to
 * @param baseDirectory directory prefix the DocLocation is matched against
 */
  public static void computeWRONGFILEDIRECTORY(final FileOutputStream ps,
          final String baseDirectory) throws ENOVIVaultError
  {
    // Reports VAULTDOCUMENT rows whose DOCLOCATION starts with baseDirectory, as a plain string
    // prefix. For example, "/vault/old" matches both "/vault/old/a" and "/vault/older/b". Under
    // LIKE, any "%" or "_" inside baseDirectory also acts as a wildcard. Each row is enriched
    // through getEXTInfo and written as one WRONGFILEDIRECTORY line.
    VaultTrace.beginMethod("VaultCheckerDBDriver::computeWRONGFILEDIRECTORY");
    Connection dbcx = null;
    PreparedStatement psdup = null;
    try
    {
    VaultTimestamp vts = null;
    String dbSchema = null;
    Timestamp lupdd = null;
    String lupdds = null;
    ResultSet result_set = null;
    String selectDupDoc = null;
    byte[] bdocoid = null;
    String docoid = null;
    long file_size = 0;
    boolean bool_is_null = false;
    String file_size_string = null;
    String typeOid = null;
    String dataDomainOid = null;
    String doclocation;
    String linkOid;
    String linkType;
    String linkAttr;
    String linkUrl;
    String linkDocLocation;

    final String[] strbuffres = new String[5];

    dbcx = _IVSDBCnxPool.getConnection();
    dbSchema = _IVSDBCnxPool.getDBSchema();

    VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");

    selectDupDoc =
            "SELECT "
            + dbSchema.toUpperCase()
            + ".VAULTDOCUMENT.OID, "
            + dbSchema.toUpperCase()
            + ".VAULTDOCUMENT.DOCLOCATION, "
            + dbSchema.toUpperCase()
            + ".VAULTDOCUMENT.DOCSIZE, "
            + dbSchema.toUpperCase()
            + ".VAULTDOCUMENT.LASTUPDATEDATE"
            + " FROM "
            + dbSchema.toUpperCase()
            + ".VAULTDOCUMENT"
            + " WHERE "
            + dbSchema.toUpperCase()
            + ".VAULTDOCUMENT.DOCLOCATION LIKE ?";

    VaultTrace.println("  SELECT statement: <" + selectDupDoc + ">");

    try
    {
      psdup = dbcx.prepareStatement(selectDupDoc);
      // Binding happens inside the prepare try block, so a binding failure is also traced as
      // "creation failed" and mapped to VAULT_E_TRANSPREPAREFAILED.
      psdup.setString(1, baseDirectory + "%");
      VaultTrace.println("  After prepareStatement");
    }
    catch (final SQLException e)
    {
      VaultTrace.println("  ===========================================================");
      VaultTrace.println("  ERROR: prepareStatement creation failed!!!");
      VaultTrace.println("  -----------------------------------------------------------");
      VaultTrace.println("  ERROR: Error type : <SQLException>");
      VaultTrace.println("  ERROR: SQLState   : <" + e.getSQLState() + ">");
      VaultTrace.println("  ERROR: Message    : <" + e.getMessage() + ">");
      VaultTrace.println("  ERROR: Vendor code: <" + e.getErrorCode() + ">");
      VaultTrace.println("  ERROR: Stack trace: ");
      VaultTrace.println("  -----------------------------------------------------------");
      e.printStackTrace(VaultTrace._ps);
      VaultTrace.println("  ===========================================================");
      _IVSDBCnxPool.releaseConnection(dbcx);
      dbcx = null;

      final ENOVIVaultError vex = new ENOVIVaultError(e.toString(),
              ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
      throw vex;
     }


    try
    {
      result_set = psdup.executeQuery();
    }
    catch (final SQLException e)
    {
      VaultTrace.println("  ===========================================================");
      VaultTrace.println("  ERROR: prepareStatement executeQuery() failed!!!");
      VaultTrace.println("  -----------------------------------------------------------");
      VaultTrace.println("  ERROR: Error type : <SQLException>");
      VaultTrace.println("  ERROR: SQLState   : <" + e.getSQLState() + ">");
      VaultTrace.println("  ERROR: Message    : <" + e.getMessage() + ">");
      VaultTrace.println("  ERROR: Vendor code: <" + e.getErrorCode() + ">");
      VaultTrace.println("  ERROR: Stack trace: ");
      VaultTrace.println("  -----------------------------------------------------------");
      e.printStackTrace(VaultTrace._ps);
      VaultTrace.println("  ===========================================================");

      try
      {
        psdup.close();
      }
      catch (final SQLException ignore) {}

      _IVSDBCnxPool.releaseConnection(dbcx);
      dbcx = null;

      final ENOVIVaultError vex = new ENOVIVaultError(e.toString(),
              ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
      throw vex;
     }
    try
    {
      // Rows come back in no defined order, because the query has no ORDER BY.
      while (true == result_set.next())
      {
        bdocoid = result_set.getBytes(1);
        docoid = VaultServices.seqToString(bdocoid);
        doclocation = result_set.getString(2); // DocLocation
        file_size = result_set.getLong(3);

        // A NULL DOCSIZE is read back as 0 and reported without a size
        bool_is_null = false;
        file_size_string = null;
        typeOid = null;
        dataDomainOid = null;
        if (0 == file_size)
        {
          // wasNull() must be called right after getLong(3) and before the next getter, or it
          // reports on the wrong column.
          bool_is_null = result_set.wasNull();
        }
        if (false == bool_is_null)
        {
          file_size_string = Long.toString(file_size);
        }

        // Unlike computeDUPLICATEFILELINK, the VaultTimestamp is built without first checking the
        // Timestamp for null.
        lupdd = result_set.getTimestamp(4);
        vts = new VaultTimestamp(lupdd);
        lupdds = vts.toString();

        strbuffres[0] = null;
        strbuffres[1] = null;
        strbuffres[2] = null;
        strbuffres[3] = null;
        strbuffres[4] = null;
        // getEXTInfo needs exactly 16 OID bytes and opens a second pooled connection while this
        // one is held. Its ENOVIVaultError passes the SQLException catch below, and the finally
        // block then cleans up.
        getEXTInfo(bdocoid, strbuffres);

        linkOid = strbuffres[0];
        linkType = strbuffres[1];
        linkAttr = strbuffres[2];
        linkUrl = strbuffres[3];
        linkDocLocation = strbuffres[4];

        // linkDocLocation holds two 32-character ids separated by one character
        if (null != linkDocLocation)
        {
          // Skips index 32, the single separator; a linkDocLocation shorter than 33 characters
          // throws StringIndexOutOfBoundsException, which is not caught here; the finally block
          // releases the statement and connection.
          typeOid = linkDocLocation.substring(0, 32);
          dataDomainOid = linkDocLocation.substring(33);

        }


        final StringBuffer reportBuf = new StringBuffer();
        VaultCheckerReporter.addWRONGFILEDIRECTORYReport(reportBuf, linkOid, linkType, typeOid,
            dataDomainOid, linkAttr, linkUrl,
            docoid,
            doclocation,
            file_size_string, lupdds);
        // Each line is written at once, so lines already written stay in the report if a later row
        // fails.
        VaultCheckerReporter.writeBuffer(ps, reportBuf);
      }

      result_set.close();
    }
    catch (final SQLException e)
    {
      VaultTrace.println("  ===========================================================");
      VaultTrace.println("  ERROR: retrieve data from result set failed!!!");
      VaultTrace.println("  -----------------------------------------------------------");
      VaultTrace.println("  ERROR: Error type : <SQLException>");
      VaultTrace.println("  ERROR: SQLState   : <" + e.getSQLState() + ">");
      VaultTrace.println("  ERROR: Message    : <" + e.getMessage() + ">");
      VaultTrace.println("  ERROR: Vendor code: <" + e.getErrorCode() + ">");
      VaultTrace.println("  ERROR: Stack trace: ");
      VaultTrace.println("  -----------------------------------------------------------");
      e.printStackTrace(VaultTrace._ps);
      VaultTrace.println("  ===========================================================");

      try
      {
        psdup.close();
      }
      catch (final SQLException ignore) {}

      _IVSDBCnxPool.releaseConnection(dbcx);
      dbcx = null;

      final ENOVIVaultError vex = new ENOVIVaultError(e.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      throw vex;
     }
    try
    {
      psdup.close();
    }
    catch (final SQLException e)
    {
      VaultTrace.println("  ===========================================================");
      VaultTrace.println("  ERROR: close prepared statement failed!!!");
      VaultTrace.println("  -----------------------------------------------------------");
      VaultTrace.println("  ERROR: Error type : <SQLException>");
      VaultTrace.println("  ERROR: SQLState   : <" + e.getSQLState() + ">");
      VaultTrace.println("  ERROR: Message    : <" + e.getMessage() + ">");
      VaultTrace.println("  ERROR: Vendor code: <" + e.getErrorCode() + ">");
      VaultTrace.println("  ERROR: Stack trace: ");
      VaultTrace.println("  -----------------------------------------------------------");
      e.printStackTrace(VaultTrace._ps);
      VaultTrace.println("  ===========================================================");

      _IVSDBCnxPool.releaseConnection(dbcx);
      dbcx = null;

      final ENOVIVaultError vex = new ENOVIVaultError(e.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      throw vex;
    }
    // After a successful close, psdup is set to null so that releaseLeft only acts after an
    // unchecked exception.
    psdup = null;
    _IVSDBCnxPool.releaseConnection(dbcx);
    dbcx = null;
    }
    finally
    {
      releaseLeft(psdup, dbcx);
      VaultTrace.endMethod("VaultCheckerDBDriver::computeWRONGFILEDIRECTORY");
    }

  }// void computeWRONGFILEDIRECTORY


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
    // Fills docInfo[0] to docInfo[4] with OID, TYPE, ATTR, URL and DOCLOCATION from the first
    // VAULTLINK row whose VOID equals voId. No row leaves docInfo unchanged, so callers clear it
    // first. docInfo must have at least five slots, otherwise an ArrayIndexOutOfBoundsException is
    // thrown when a row is found.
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
        // The length check runs before any connection is taken. For example, a 15-byte or null id
        // throws VAULT_E_INVALIDMETHODUSE with nothing to release.
        VaultTrace.println("  ERROR: VaultCheckerDBDriver::getDocument: <VAULT_E_INVALIDMETHODUSE>");
        throw new ENOVIVaultError(
            "ERROR: VaultCheckerDBDriver::getDocument: <VAULT_E_INVALIDMETHODUSE>",
        ENOVIVaultError.VAULT_E_INVALIDMETHODUSE);
      }

      // Format voIdStr
      String voIdStr = VaultServices.seqToString(voId);
      // The id is converted only for this trace. The query binds the raw bytes.
      VaultTrace.println("  INFO: Document VOId value : <" + voIdStr + ">");

      // DB Connection
      aConnJDBC = _IVSDBCnxPool.getConnection();

      // SELECT Statement

      String selQuery = "SELECT OID, TYPE, ATTR, URL, DOCLOCATION FROM "
          + _IVSDBCnxPool.getDBSchema().toUpperCase()
          + ".VAULTLINK WHERE VOID=?";
      VaultTrace.println("  SELECT statement: <" + selQuery + ">");

      // SELECT Execution
      try {
        aStmt = aConnJDBC.prepareStatement(selQuery);
      } catch (SQLException sqlExc) {
        // In this method the error details go to System.out, prefixed with the thread name, while
        // the stack trace goes to VaultTrace._ps. They may end up in two different places.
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
        // Error paths hand the connection to fireConnection, not releaseConnection, then set the
        // local to null. The finally block therefore does not also release it.
        aConnJDBC = null;

        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      // Filling VOId field value
      try {
        // The VOID value is bound as bytes, matching how insertVAULTLINKDATA stores it.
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
          try {
            aStmt.close();
          } catch (SQLException sqlExc2) {
            // Nothing to do here for the moment...
          }
        }

        // free the connection
        _IVSDBCnxPool.fireConnection(aConnJDBC);
	aConnJDBC = null;

        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      // Statement execution
      try {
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
	aConnJDBC = null;

        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      try {
        if (true == aRS.next()) {
          // Document found in database. Retrieve the information
          VaultTrace.println("  INFO: Document found in database.");

          // Only the first row is used. Other links to the same document are ignored when the
          // result set is closed.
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
	aConnJDBC = null;

        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      // Close DB resources before releasing the connection
      try {
        // The result set was already closed in both branches above, so only the statement remains
        // before the connection goes back to the pool.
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
	aConnJDBC = null;


        throw new ENOVIVaultError(sqlExc.toString(), ENOVIVaultError.VAULT_E_DBERROR);
      }

      // Release connection
      if (null != aConnJDBC) {
        // On success the connection is released here and set to null just below, so the finally
        // block skips it.
        _IVSDBCnxPool.releaseConnection(aConnJDBC);
      }
      aConnJDBC = null;
    } catch (Throwable e) // ($codepro.audit.disable badExceptionCaught)
    {
      // The caught Throwable is rethrown unchanged, so callers see the same ENOVIVaultError or
      // runtime exception. The finally block still runs first.
      throw e;
    } // ($codepro.audit.disable badExceptionCaught)
    finally {
      // Here the connection is released only if an exception left it held. The statement is not
      // closed in this block; the reference is simply set to null.
      if (null != aConnJDBC) {
        _IVSDBCnxPool.releaseConnection(aConnJDBC);
      }
      aConnJDBC = null;

      aRS = null;
      aStmt = null;

      VaultTrace.endMethod("VaultCheckerDBDriver::getEXTInfo");
    }
  }
  // End getEXTInfo


	//------------------------------------------------------------------------------
	//   releaseLeft
	//     Closes the statement and releases the pooled connection that an unchecked
	//     exception left behind; the handled paths null what they release. Either
	//     may be null.
	//------------------------------------------------------------------------------
	private static void releaseLeft(PreparedStatement stmt, Connection cnx)
	{
		// Closing a statement that is already closed is allowed under JDBC, and any SQLException
		// here is swallowed, so the cleanup never hides the exception that is already in flight.
		if (null != stmt)
		{
			try
			{
				stmt.close();
			}
			catch (SQLException e)
			{
			}
		}
		// The statement is closed before the connection goes back to the pool, so another borrower
		// never receives a connection with this statement still open on it.
		if (null != cnx)
			_IVSDBCnxPool.releaseConnection(cnx);
	}
}
