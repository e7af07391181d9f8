package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTimestamp;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Static helpers that fill the VAULTCHK table from a vault directory listing and report its rows
 * that have no matching DOCLOCATION in VAULTDOCUMENT. _IVSDBCnxPool must be set before either
 * method is called.
 */
public class VaultCheckerDBDriver {

	// ========================================================================
	// Attributes.
	// ========================================================================

	public static IVSDBCnxPool _IVSDBCnxPool = null;

	// ========================================================================
	// Methods.
	// ========================================================================

	//
	// insertUNREFFILEDATA()
	// The purpose of this method is to insert UNREFFILEDATA into the DB.
	//
	public static void insertUNREFFILEDATA (String vaultRepoPath) throws ENOVIVaultError {
       	// Lists one directory level only and inserts one VAULTCHK row per entry, subdirectories
       	// included, committing every 2000 rows and once at the end. On any SQLException the
       	// connection is released and an ENOVIVaultError is thrown, so rows already committed stay
       	// in the table.
       	VaultTrace.beginMethod("VaultCheckerDBDriver::insertUNREFFILEDATA");
		Connection connection = null;
		PreparedStatement preparedStmt = null;
		String insertQuery = null;
		int docSize = -1;
		String docLocation = null;
		long lastUpdate = -1;
		VaultTimestamp timestamp = null;
		// Batch size for intermediate commits. Changing it changes how many rows survive a failure
		// part way through.
		final int commitSteps = 2000;
		
	try {
		connection = _IVSDBCnxPool.getConnection();
		VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
		// The schema name is upper-cased so it matches the case used by the SELECT in
		// computeUNREFFILE. Both methods must build the table name the same way.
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
        // listFiles returns null when the path is not a directory or cannot be read. In that case
        // nothing is inserted, but the final close and release below still run.
        File vaultRepoFiles[] = vaultRepo.listFiles();
		if (null != vaultRepoFiles) {
			VaultTrace.println("  Number of elemements in the directory: <" + vaultRepoFiles.length + ">");
			// Get the system file separator.
			String fileSeparator = System.getProperty("file.separator");
			// If we are unable to determine the file separator, stop the insertion
			if (null != fileSeparator) {
				for (int idx = 0; idx < vaultRepoFiles.length; idx ++) {
					File currentFile = vaultRepoFiles[idx];
					if (null != currentFile) {
						// length is a long. The cast keeps only the low 32 bits, so a file of
						// 3,000,000,000 bytes is stored as a negative int.
						docSize = (int)currentFile.length();
						// getPath keeps the form given in vaultRepoPath, relative or absolute.
						// computeUNREFFILE compares this exact string with
						// VAULTDOCUMENT.DOCLOCATION, so both must be written the same way for a
						// match.
						docLocation = currentFile.getPath();
						// lastModified returns 0 when the time cannot be read, which gives a
						// timestamp at the epoch.
						lastUpdate = currentFile.lastModified();
						timestamp = new VaultTimestamp(lastUpdate);

						VaultTrace.println("  Vault repo file: <" + docLocation + ">");

						// Now insert the data using a prepared statement!
						// On an SQLException, the statement is closed, the connection is released
						// and an ENOVIVaultError exception is thrown.
						try {
							// The same prepared statement is reused for every file. All three
							// parameters are set again on each pass, so no value carries over from
							// the previous file.
							preparedStmt.setInt(1, docSize);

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
							// A failure here ends the whole run. Rows inserted since the last
							// commit are left uncommitted on the released connection.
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

						// idx counts listing entries, null ones included, not rows inserted.
						// Commits happen at idx 2000, 4000 and so on, so the first batch holds
						// 2001 rows: idx 0 through 2000.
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
							_IVSDBCnxPool.releaseConnection(connection);
							connection = null;
							throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_DBERROR);
						} // end of catch
					}
				}
				// This commit covers the rows after the last multiple of 2000. It also runs when
				// the listing is empty.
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
		// Reached on every path that did not throw, including an empty or unreadable directory.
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
       	VaultTrace.endMethod("VaultCheckerDBDriver::insertUNREFFILEDATA");
	}
	}

	//
	// computeUNREFFILE().
	// The purpose of this method is list all UNREFFILE.
	//
	public static void computeUNREFFILE (FileOutputStream reportWriter) throws ENOVIVaultError {
       	// Writes one report line for each VAULTCHK row whose DOCLOCATION string has no equal row
       	// in VAULTDOCUMENT. Call it after insertUNREFFILEDATA has filled VAULTCHK. Rows with a
       	// null location are skipped.
       	VaultTrace.beginMethod("VaultCheckerDBDriver::computeUNREFFILE");
		Connection connection = null;
		ResultSet resultSet = null;
		String selectQuery = null;

	try {
		connection = _IVSDBCnxPool.getConnection();
		VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
		// NOT EXISTS with a correlated equality means a VAULTCHK row is reported only when no
		// VAULTDOCUMENT row has exactly the same DOCLOCATION text. Case and separator differences
		// count as mismatches.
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
			// The result set is read and closed within the try that follows. The statement is
			// closed after it.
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

	int docSize = -1;
	String docLocation = null;
	VaultTimestamp timestamp = null;
	StringBuffer lineToWrite = null;
	try {
	// Splitting uses the platform separator. It must match the separator in the stored paths,
	// which came from File.getPath on the same platform.
	String fileSeparator = System.getProperty("file.separator");
	while (true == resultSet.next()) {
		// getInt returns 0 for a SQL NULL, so a null size and a real size of 0 are both reported
		// as 0.
		docSize = resultSet.getInt(1);
		if (0 == docSize)
			resultSet.wasNull();
		docLocation = resultSet.getString(2);
		// The timestamp is wrapped without a null check on the column value.
		timestamp = new VaultTimestamp(resultSet.getTimestamp(3));
		
		if (null != docLocation)
		{
			VaultTrace.println("  UNREFFILE: <" + docLocation + ">");
			String lastUpdateStr = timestamp.toString();
			// docLocations[0] holds the file name, docLocations[1] the location of the file without the file name.
			String docLocations[] = new String[2];
			// For "/vault/a/doc.bin" with "/" as separator, the index is 8. docLocations[0]
			// becomes "doc.bin" and docLocations[1] becomes "/vault/a".
			int lastIndexOfFileSeparator = docLocation.lastIndexOf(fileSeparator);
			docLocations[0] = docLocation.substring(lastIndexOfFileSeparator+1, docLocation.length());
			docLocations[1] = docLocation.substring(0, lastIndexOfFileSeparator);
	
			// Write the data in the report.
			lineToWrite = new StringBuffer();
			// Each row is formatted into a fresh buffer and written at once, so the report grows
			// as rows are read and is not built up in memory.
			VaultCheckerReporter.addUNREFFILEReport(lineToWrite, docLocations[1], docLocations[0], docSize, lastUpdateStr, VaultChecker._sAlias);
			VaultCheckerReporter.writeBuffer(reportWriter, lineToWrite);
			lineToWrite = null;
		}
	}
	// On the normal path the result set is closed before its statement. The error branch closes
	// only the statement.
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
		// The close error is ignored so that the original SQLException is the one reported in the
		// thrown ENOVIVaultError.
		try { preparedStmt.close(); } catch(SQLException sqle) {} // ignore it.
		_IVSDBCnxPool.releaseConnection(connection);
		connection = null;
		throw new ENOVIVaultError(sqlException.toString(), ENOVIVaultError.VAULT_E_DBERROR);
   } // end of catch

	 // Now, close the preparedStmt
	 try {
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
       	VaultTrace.endMethod("VaultCheckerDBDriver::computeUNREFFILE");
	}
	}

};
