package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultServices;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTimestamp;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reads the vault tables for rows that no longer have a counterpart and writes one report entry
 * per row into the caller's report stream. All state comes from the static connection pool below.
 */
public class VaultCheckerDBDriver
{
	/**
	 * Must be set before either compute method runs; both dereference it at once to obtain a
	 * connection and the schema name.
	 */
	public static IVSDBCnxPool _IVSDBCnxPool = null;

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
		String fsMethName = "VaultCheckerDBDriver::computeDLGVAULT";
		try
		{
			VaultTrace.beginMethod( fsMethName );

			Connection fo_dbcnx = null;
			PreparedStatement fo_prepStmt = null;
			ResultSet fo_resultSet = null;

			byte[] fa_oid = null;
			String ls_oid = null;
			String ls_doclocation = null;
			int li_docSize = -1;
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


			// The connection is not released in a finally block, so every exit path below releases
			// it explicitly before throwing or returning.
			try
			{

				// Allocate a database connection from the connection pool
				fo_dbcnx = _IVSDBCnxPool.getConnection();
				VaultTrace.println( "  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">" );
	     		// The schema name is pasted into the SQL text in upper case and qualifies every
	     		// table and column. The statement has no bind parameters, so it can be prepared
	     		// once and executed as is.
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
					// The field is cleared after release so the reference is not used again.
					fo_dbcnx = null;

					// Transfers exception
					throw new ENOVIVaultError( fo_exc.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED );
				}

				// execute the SELECT
				try
				{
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
						// A failure while closing is ignored here, so the original SELECT error is
						// the one that reaches the caller.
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
					// One five-slot array is reused for every row; getEXTInfo fills it by
					// position. Slot 0 is the application name, 1 the database name, 2 the
					// database version, 3 the database id, and 4 the combined guid and application
					// string.
					fas_extInfo = new String[5];
					ls_application = null;
					ls_guid = null;

					while( true == fo_resultSet.next() )
					{
						// Column 1 is read twice: once as raw bytes for the getEXTInfo lookup, and
						// once as its string form for the report.
						fa_oid = fo_resultSet.getBytes( 1 );
						ls_oid = VaultServices.seqToString( fo_resultSet.getBytes(1) );
						ls_doclocation = fo_resultSet.getString( 2 );
						li_docSize = fo_resultSet.getInt( 3 );

						// getInt returns 0 for an SQL NULL, so wasNull is only worth asking when
						// the value read is 0. A real size of 0 still prints as "0"; a NULL size
						// leaves ls_docSizeToString null.
						if( 0 == li_docSize )
						{
							lb_WasNull = fo_resultSet.wasNull();
						}

						if( false == lb_WasNull )
						{
							ls_docSizeToString = Integer.toString(li_docSize);
						}

						// encode result date to a printable string
						ls_lastUpdateDate = (new VaultTimestamp( fo_resultSet.getTimestamp( 4 ))).toString();

						// get the EXTInfo
						fas_extInfo[0] = null;
						// The slots are cleared before each call so values from the previous row
						// cannot leak into this one if getEXTInfo leaves a slot unset.
						fas_extInfo[1] = null;
						fas_extInfo[2] = null;
						fas_extInfo[3] = null;
						fas_extInfo[4] = null;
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
						  // StringIndexOutOfBoundsException.
						  ls_guid = ls_extinfo.substring( 0, 32 );
						  ls_application = ls_extinfo.substring( 33 );
						}

						// A fresh buffer per row keeps each write limited to that row's single
						// report entry.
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
						// Without this reset, a NULL size on one row would keep suppressing the
						// size string on the rows that follow.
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
					// This is reached only after the result set was fully read and closed; the
					// statement is closed before the connection goes back to the pool.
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
				fo_prepStmt = null;

				// free the connection
				_IVSDBCnxPool.releaseConnection( fo_dbcnx );
				fo_dbcnx = null;
			}
			finally
			{
				VaultTrace.endMethod( fsMethName );
			}
		}
		catch( Throwable fo_undeclared )
		{
			// pass any exception on unchanged
			throw rethrow$( fo_undeclared );
		}
	}

	//
	// Method for computation DLGLCA
	//
	public static void computeDLGLCA( FileOutputStream fos_table)
	throws ENOVIVaultError
	{
		String fsMethName = "VaultCheckerDBDriver::computeDLGLCA";
		try
		{
			VaultTrace.beginMethod( fsMethName );

			Connection fo_dbcnx = null;
			PreparedStatement fo_prepStmt = null;
			ResultSet fo_resultSet = null;

			String ls_className = null;
			String ls_attribute = null;
			String ls_url = null;
			int li_size = -1;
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
				// Columns are read by position 1 to 8 below: VOID, OID, TYPE, ATTR, URL, DOCSIZE,
				// DOCLOCATION, LASTUPDATEDATE. Reordering this list means renumbering every getter
				// call.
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
						// Every per-row value is reset at the top of the loop, so a NULL column in
						// this row never shows the previous row's value.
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

						fabc_voID = fo_resultSet.getBytes( 1 );

						// A NULL VOID is reported with a null id rather than being passed to
						// seqToString.
						if( null != fabc_voID )
						{
							ls_voID = VaultServices.seqToString( fabc_voID );
						}
						// The OID column is reported as the class name, and TYPE as the tag type.
						ls_className = fo_resultSet.getString( 2 );
						ls_tagType = fo_resultSet.getString( 3 );
						ls_attribute = fo_resultSet.getString( 4 );
						ls_url = fo_resultSet.getString( 5 );
						li_size = fo_resultSet.getInt( 6 );

						// The same NULL-versus-zero test as for the document size: only a 0 from
						// getInt can be an SQL NULL.
						if( 0 == li_size )
						{
							lb_WasNull = fo_resultSet.wasNull();
						}

						if( false == lb_WasNull )
						{
							ls_docSizeToString = Integer.toString(li_size);
						}

						ls_doclocation = fo_resultSet.getString( 7 );
					    if( null != ls_doclocation )
						{
						  // DOCLOCATION uses the same layout: a 32-character guid, a separator at
						  // index 32, then the application. ls_guid and ls_application are not
						  // reset per row, so a NULL location keeps the values from the previous
						  // row.
						  ls_guid = ls_doclocation.substring( 0, 32 );
						  ls_application = ls_doclocation.substring( 33 );
						}

						// The raw JDBC Timestamp text is used here, unlike the VaultTimestamp form
						// in computeDLGVAULT. A NULL date leaves the field null.
						Timestamp lts_lastUpdate = fo_resultSet.getTimestamp( 8 );
						if( null != lts_lastUpdate )
						  ls_lastUpdateDate = lts_lastUpdate.toString();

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
				// The statement is closed and cleared before the connection is returned to the
				// pool.
				fo_prepStmt = null;

				// free the connection
				_IVSDBCnxPool.releaseConnection( fo_dbcnx );
				fo_dbcnx = null;
			}
			finally
			{
				VaultTrace.endMethod( fsMethName );
			}
		}
		catch( Throwable fo_undeclared )
		{
			// pass any exception on unchanged
			throw rethrow$( fo_undeclared );
		}
	}
}
