package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultServices;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTimestamp;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Static helper that writes rows for the vault checker; every call goes through the shared
 * _IVSDBCnxPool, which must be set before any method runs or the first pool call throws a
 * NullPointerException.
 */
public class VaultCheckerDBDriver {
    public static IVSDBCnxPool _IVSDBCnxPool = null;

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
        try {
        VaultTrace.beginMethod("VaultCheckerDBDriver::insertVAULTDOC");
        try {
            // The timestamp for the document creation date & last update.
            VaultTimestamp creationDate, lastUpdateDate;
            // The row count returned by executeUpdate is never read, so an insert that affects no
            // row is not reported.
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
            /* The PreparedStatement object for the sql insert query.
             */
            PreparedStatement stmt = null;
            Connection conn = null;
            long creationTime = 0L;
            long lastUpdateTime = 0L;
            
            if ((null != creationdateParam)  && (creationdateParam.length() > 0)) {
                // Timestamp.valueOf expects the JDBC escape form yyyy-mm-dd hh:mm:ss[.f...], for
                // example "2001-02-03 04:05:06", and throws IllegalArgumentException on anything
                // else, which aborts the insert before a connection is taken.
                creationTime = Timestamp.valueOf(creationdateParam).getTime();
            }
            if ((null != lastupdatedateParam) && (lastupdatedateParam.length() > 0)) {
                lastUpdateTime = Timestamp.valueOf(lastupdatedateParam).getTime();
            }
            // A null or empty date string leaves the time at 0, so the column receives the epoch
            // instead of SQL NULL.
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
            // The external OId column is always written as NULL here; externalOIdParam goes into
            // the OID column instead.
            byte b_vaultDocExternalOId                 [] = null;
            
            // The external OId string is converted to the byte sequence stored in OID; seqToString
            // turns it back for the trace below.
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
            int FileSize = -1;

            /* Compute the file size and last modification time. 
             */
            try {
                // File size and last modification time are read from the file at locationParam; a
                // path that does not exist gives a size of 0 and a time of 0 rather than an error,
                // since File.length and File.lastModified return 0 in that case.
                if ((null != locationParam)) {
                    File temp = new File(locationParam); 
                    if (null != temp) {
                         // The cast keeps only the low 32 bits of the length, so a file of 3 GB
                         // (3221225472 bytes) is stored as a negative DOCSIZE.
                         FileSize = (int)temp.length();
                         lastUpdateTime = temp.lastModified();
                         modifTime =  lastUpdateTime;
                    }
                    temp = null;
                }                     
            }
            catch (Throwable e) {
                // Ignored: size and times keep their defaults.
            }

            // Only a null lastupdatedateParam lets the file's modification time replace the value
            // parsed earlier; an empty string keeps the earlier value of 0, which is the epoch.
            if (null == lastupdatedateParam) {
                lastUpdateDate = new VaultTimestamp(lastUpdateTime);
            }

            // modifDate only appears in the trace dump; no column of the INSERT receives it.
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
               stmt.setBytes(1, b_vaultOId);
               // A new document is inserted unlocked: lock session, lock date and lock status are
               // all NULL.
               stmt.setNull(2, java.sql.Types.BINARY);
               stmt.setNull(3, java.sql.Types.TIMESTAMP);
               stmt.setNull(4, java.sql.Types.INTEGER);
               stmt.setInt(5, FileSize);
               // Each optional text column is bound as a typed NULL when its value is null,
               // because setString alone would not tell every driver the SQL type.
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
                   stmt.setString(10, vaultDocOriginalName);
               }
               else { stmt.setNull(10, java.sql.Types.VARCHAR); }
               if (null != vaultDocOriginalParent) {
                   stmt.setString(11, vaultDocOriginalParent);
               }
               else { stmt.setNull(11, java.sql.Types.VARCHAR); }
               if (null != vaultDocOriginalHost) {
                   stmt.setString(12, vaultDocOriginalHost);
               }
               else { stmt.setNull(12, java.sql.Types.VARCHAR); }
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
               // If this fails, nothing is rolled back here, so whatever the connection holds
               // uncommitted goes back to the pool with it.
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
                // The commit is explicit, which assumes the pool hands out connections with
                // auto-commit turned off; a commit failure is reported as VAULT_E_DBERROR rather
                // than as a prepare failure.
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
                
                // Release the connection to the database.
                _IVSDBCnxPool.releaseConnection(conn); 
                conn = null;
                // Output exception.
                throw new ENOVIVaultError (se.toString(),
                                           ENOVIVaultError.VAULT_E_DBERROR);
            }

            // Close the prepared statement.
            try {
               // By this point the row is already committed, so a failure to close the statement
               // raises an error even though the insert itself succeeded.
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
            stmt = null;
        }
        finally {
            // The end of the trace method is written on every exit, normal or exceptional, so
            // trace nesting stays balanced.
            VaultTrace.endMethod("VaultCheckerDBDriver::insertVAULTDOC");
        }
        }
        catch (Throwable thrown) {
            // Every failure, including the ENOVIVaultError thrown by the inner handlers, leaves
            // through rethrow$, so callers see whatever that helper turns the Throwable into.
            throw rethrow$(thrown);
        }
        
        return;
    }
}
