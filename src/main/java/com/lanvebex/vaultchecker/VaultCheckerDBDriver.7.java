package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.StringTokenizer;

/**
 * Static helpers that read from and write to the vault database through the shared pool.
 * _IVSDBCnxPool must be set before any method is called, because every method dereferences it.
 */
public class VaultCheckerDBDriver
{

 /**
  * Reference on the IVSDBCnxPool
  */
  public static IVSDBCnxPool _IVSDBCnxPool = null;

 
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
	VaultTrace.beginMethod("VaultCheckerDBDriver::computeSCOPEURL");
  int l_END_OF_LIST = -1;
  Connection l_connection = null;
  PreparedStatement l_SQLstatement = null;
  String l_SQLstmt = null;
  ResultSet l_resultOfQuery = null;
  byte[] l_DATA;
  int l_HowMuchByteWeGot = l_END_OF_LIST;
	String l_DATA3;
  // Store the files sizes and dates
	int l_FILESIZE = l_END_OF_LIST;
	String l_LASTMODIFIED = null;

	try {
		 // Open a new connection
	   l_connection = _IVSDBCnxPool.getConnection();
     VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
			
     // Build the SELECT statement (DB2 uses a shortened column name for the last modification date)
     if (true == ip_displayFILESIZEandLASTMODIFIED)
     {
       // On DB2 the last modification column is read under the shortened name V505LASTMO0001.
       // Other vendors use V505LASTMODIFIED.
       if (true == _IVSDBCnxPool.getDBVendor().equalsIgnoreCase("DB2"))
       {
       	 // The schema is upper-cased before it qualifies the table name, as in every statement
       	 // built here.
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
			 // The connection goes back to the pool before the error is thrown, so a failed
			 // prepare does not hold on to it.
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
         // A failure while closing is ignored, so the executeQuery error is the one that gets
         // reported.
         l_SQLstatement.close();
       }
       catch(SQLException l_SQLe1)
       {}
			 // The statement is closed first and the connection released after, matching the order
			 // used on success.
			 _IVSDBCnxPool.releaseConnection(l_connection);
       l_connection = null;
			 throw new ENOVIVaultError(
           l_SQLe.toString(),
           ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
     }

		 try
		 {
			  // Free the string stringBuffer
       StringBuffer string;
       string = null;

	     if (null != l_resultOfQuery)
			 {
         // An empty table writes nothing to the output stream.
         while (true == l_resultOfQuery.next())
         {
				   boolean l_isNull = false;
           l_HowMuchByteWeGot = l_END_OF_LIST;

		       // Store the files sizes and dates
           l_FILESIZE = l_END_OF_LIST;
     	     l_LASTMODIFIED = null;
           l_DATA3 = null;

					 
					 // The column positions used below (1 size, 2 date, 3 path) must match the
					 // SELECT built above. Without the size and date, the path is column 1.
					 if (true == ip_displayFILESIZEandLASTMODIFIED)
           {
             // Retrieve the filesize (1st column)
	           l_FILESIZE = l_resultOfQuery.getInt(1);
             // It might be NULL!
             if ( 0 == l_FILESIZE )
             l_isNull = l_resultOfQuery.wasNull();
             // OK, Filesize (Int)
             if ( false == l_isNull )
	             l_DATA3 = Integer.toString(l_FILESIZE);
						 else
						   l_DATA3 = null;

	           // Retrieve the lastmodified (2nd column)
             l_LASTMODIFIED = l_resultOfQuery.getString(2);
			       // Retrieve the path  (3rd column)
             l_DATA = l_resultOfQuery.getBytes(3);
						 if ( null != l_DATA )
						 {
			         // This variable is a flag, not a byte count. It moves off l_END_OF_LIST only
			         // when the path column is non-null, and line 163 resets it for each row.
			         l_HowMuchByteWeGot = 1;
						 }
					 }
					 else
					 // FILESIZE and LASTMODIFIED has not to be displayed
					 {
					   // Retrieve the path  (1rst column)
             l_DATA = l_resultOfQuery.getBytes(1);
						 if ( null != l_DATA )
						 {
			         l_HowMuchByteWeGot = 1;
						 }
					 }

				   String l_string = null;
				   // A NULL path column leaves l_string null, and the report then receives a null
				   // SCOPE URL instead of failing in the String constructor.
				   if ( l_END_OF_LIST != l_HowMuchByteWeGot )
				   {
              // The path bytes are decoded as UTF-8, so a non-ASCII character stored as several
              // bytes becomes one character.
              l_string = new String(l_DATA, "UTF-8");
				   }
		        
					 StringBuffer l_sbuf;
		       l_sbuf = new StringBuffer();
		       // One report entry is written per row. The location, name and path fields are
		       // always null here, and only the SCOPE URL, size and date are filled.
		       VaultCheckerReporter.addSCOPEURLReport(l_sbuf,
		        	                                      null, //ip_fullLocation,
		                                                null, //ip_fileName,
		                                                null, //ip_filePath,
		                                                l_string,     //ip_SCOPEURL,
		                                                l_DATA3, //ip_FileSize,
		                                                l_LASTMODIFIED); //ip_Lastmodified 
		       // Write !
           VaultCheckerReporter.writeBuffer(lpOutputStream,
	                                          l_sbuf);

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
     // On success the connection is released only after the statement is closed.
     _IVSDBCnxPool.releaseConnection(l_connection);
     l_connection = null;
  	 
	}
  finally
  {
    // endMethod runs on every path, including thrown errors, so trace begin/end pairs stay
    // balanced.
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
	// The trace is opened here and closed in the finally block at line 603.
	VaultTrace.beginMethod("VaultCheckerDBDriver::insertFILEDATA");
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
 			throw new ENOVIVaultError(
 			   l_SQLe.toString(),
				 ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
    }
	  /*
	   * Open Input Text File
     **********************************************/
		try
		{
      // The file is opened after the statement has been prepared. An open failure is reported as
      // VAULT_E_ERROR rather than as a database error.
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
         // RandomAccessFile.readLine reads bytes one by one as characters, so non-ASCII bytes in a
         // path are not decoded as UTF-8.
         l_sLine = l_randomAccessFile.readLine();
      }
      catch (Exception ex)
      {
        VaultTrace.println("ERROR: Exception: <" + ex.getMessage() + ">");
				throw new ENOVIVaultError(
         ex.toString(),
         ENOVIVaultError.VAULT_E_ERROR);
			}
      // readLine returns null at end of file, so an empty file inserts no rows.
      while (null != l_sLine) // not EOF
      {
				VaultTrace.println("Line: <" + l_sLine + ">");
				/*
				 * Parse Line ==> 3 fields. 1st: size, 2nd: time, 3rd: path
				 **********************************************************************/
				StringTokenizer l_tokenizer = new StringTokenizer(l_sLine);
				if (null != l_tokenizer)
				{
					// nextToken throws NoSuchElementException when a line has fewer than three
					// tokens. That exception is not caught here and leaves the method, and the
					// finally block still closes the file.
					l_sSubString = l_tokenizer.nextToken(); // 1st: size
					if (null != l_sSubString)
					{
					  l_fileSize = Long.parseLong(l_sSubString);
					}
					l_sSubString = l_tokenizer.nextToken(); // 2nd: time
					if (null != l_sSubString)
					{
						l_currentMillis = Long.parseLong(l_sSubString);
						// The second field is read as milliseconds since the epoch. For example,
						// 5000 is 5 seconds after it.
						l_vcTimestamp = new Timestamp(l_currentMillis);
					}
					// Extract the path ==> from the 3rd field up to the end of the line
					l_sPath = l_sLine.substring(l_sLine.indexOf(l_tokenizer.nextToken()));
				}
        // Insert the row !
				try
				{
					// "DOCSIZE" ==> Integer
					l_SQLstatement.setInt(1, (int)l_fileSize);
					// "DOCLOCATION" may be null
					if (null != l_sPath)
					{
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
             // A close failure is ignored, so the parameter error is the one thrown.
             l_SQLstatement.close();
					}
          catch(SQLException l_SQLe1)
					{}
					_IVSDBCnxPool.releaseConnection(l_connection);
					throw new ENOVIVaultError(
					   l_SQLe.toString(),
				     ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
				}
		    try
				{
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
			     // Each row is committed on its own. If a later line fails, the rows inserted
			     // before it stay in VAULTCHK.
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
			     _IVSDBCnxPool.releaseConnection(l_connection);
			     throw new ENOVIVaultError(
			        l_SQLe.toString(),
           ENOVIVaultError.VAULT_E_DBERROR);
			  }
// READNEXTLINE
			  try
				{
         // The next line is read only after the current row has been committed.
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
			throw new ENOVIVaultError(
			   l_SQLe.toString(),
				 ENOVIVaultError.VAULT_E_DBERROR);
     }
		// This releases the connection after the statement is closed, once every line has been
		// processed.
		_IVSDBCnxPool.releaseConnection(l_connection);
	}
	finally
	{
	  // The input file is closed on every exit path, including exceptions thrown from the loop.
	  if (null != l_randomAccessFile)
		{
		  try
			{
		    // Errors from close are swallowed so they cannot replace an exception that is already
		    // propagating.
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


}
