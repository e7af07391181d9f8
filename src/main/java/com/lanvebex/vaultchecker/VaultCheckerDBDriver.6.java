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
import java.sql.Types;

/**
 *  Utility class for query and update specific 3DVAULT databases.
 * 
 */
public class VaultCheckerDBDriver
{
    /**
     * Shared by every method here. It must be set before either method is called, or the first use
     * of the pool fails.
     */
    public static IVSDBCnxPool _IVSDBCnxPool = null;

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
        try {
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
        	 // A null or empty date leaves fsTime_L at 0, so the first timestamp is the epoch
        	 // until the file date replaces it below. Otherwise the text must follow the JDBC
        	 // escape form, e.g. "2020-01-31 13:45:00" or with fractional seconds. Any other form
        	 // makes valueOf throw IllegalArgumentException before a connection is taken.
        	 if (null != lastUpdate_P && lastUpdate_P.length()>0) {
                 Timestamp Ts = Timestamp.valueOf(lastUpdate_P);
                 fsTime_L = Ts.getTime();
             }
             // Built now so a given date is kept even when the file lookup below overwrites
             // fsTime_L.
             locManagementTimestamp_L = new VaultTimestamp(fsTime_L);

        	  localConn_L = _IVSDBCnxPool.getConnection();

              // Create prepared statement
              VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
              // The schema name is upper-cased and joined into the SQL text, because it cannot be
              // a bind parameter. Only DOCLOCATION, the date and OID are bound, in that order, as
              // parameters 1 to 3.
              updatelocationStmtStr_L = "UPDATE "+ _IVSDBCnxPool.getDBSchema().toUpperCase() +".VAULTDOCUMENT "+
                                        "SET DOCLOCATION=?, LASTUPDATEDATE=? " +
                                        "WHERE OID=?" ;
              VaultTrace.println("  UPDATE statement: <"+updatelocationStmtStr_L+">");
              try {
                  // Every failure branch from here on releases the pooled connection and nulls the
                  // local reference before throwing, so no path returns a connection twice or
                  // keeps it. Keep that pairing when adding steps.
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

              // The text object id is turned into bytes here, because OID is bound with setBytes.
              // The same bytes are traced back through seqToString.
              oId_L = VaultServices.stringToSeq(docOId_P);

              try {
                  // Read the last modification time of the referenced file
                  if (null != docLocation_P) {
                      file_L = null;
                      file_L = new File(docLocation_P);
                      if (null != file_L) {
                          fsTime_L = file_L.lastModified();
                          lastModificationTime = fsTime_L;
                      }
                  }
              }catch(Throwable t)
              {

              }
              // Without a given date, the file's modification time is used
              if (null == lastUpdate_P) {
                  locManagementTimestamp_L = new VaultTimestamp(fsTime_L);
              }
              // This content timestamp is always taken from the file, whatever date was given. It
              // is only written to the trace and is not bound into the UPDATE.
              contentManagementTimestamp_L = new VaultTimestamp(lastModificationTime);

              VaultTrace.println("  Data to Update dump: ");
              VaultTrace.println("    Doc OId              : <"+VaultServices.seqToString(oId_L)+">");
              VaultTrace.println("    Doc Location         : <"+docLocation_P+">");
              VaultTrace.println("    Doc LastModTimestamp : <"+locManagementTimestamp_L+">");
              VaultTrace.println("    Doc LastContentModif : <"+contentManagementTimestamp_L+">");

              try{
                  // A null location clears DOCLOCATION through a typed SQL NULL. setString is not
                  // used for that case.
                  if(null != docLocation_P) {  
                      updatelocationStmt_L.setString(1, docLocation_P);
                  }
                  else
                  {
                      updatelocationStmt_L.setNull(1,Types.VARCHAR);
                  }
                  // Sets LASTUPDATEDATE, which is either the given date or the file date.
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
                  // The row count is not checked, so an OID that matches no row still commits and
                  // returns normally.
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
              // setting. If the commit fails, the statement is not closed before the connection
              // goes back to the pool.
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
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_DBERROR);
              }

              // The statement is closed only after the commit succeeds. A close failure is still
              // reported as a DB error even though the update is already committed.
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
              // closes the trace.
              updatelocationStmt_L = null;
              _IVSDBCnxPool.releaseConnection(localConn_L);
              localConn_L = null;
         
         }finally{
        	 // Runs on every exit, normal or thrown, so each beginMethod has a matching endMethod.
        	 VaultTrace.endMethod("VaultCheckerDBDriver::updateVAULTDOC");
         }
        } catch (Throwable thrown) {
            // Every Throwable from the body, including the ENOVIVaultError thrown above, goes
            // through rethrow$ on the way out.
            throw rethrow$(thrown);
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
        try {
         VaultTrace.beginMethod("VaultCheckerDBDriver::deleteVAULTDOC");
         String deletelocationStmtStr_L = null;
         Connection localConn_L = null;
         PreparedStatement deletelocationStmt_L = null;
         int rc_L = -1;
         byte[] oId_L=null;
         // The id is converted before a connection is taken, so a conversion failure needs no
         // release.
         try { oId_L = VaultServices.stringToSeq(docOId_P);

              localConn_L = _IVSDBCnxPool.getConnection();

              // Create prepared statement
              VaultTrace.println("  DBSchema: <" + _IVSDBCnxPool.getDBSchema() + ">");
              // Same upper-cased schema prefix as the update. OID is the only bound parameter.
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
                  // As in the update, each failure branch releases the connection and nulls it
                  // before throwing.
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
              }

              VaultTrace.println("  Data to delete dump: ");
              VaultTrace.println("    Doc OId              : <"+VaultServices.seqToString(oId_L)+">");

              try{                  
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

              // rc_L holds the number of rows deleted. It is not checked, so deleting an absent
              // OID still commits and returns normally.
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
              // The delete is committed explicitly. If the commit fails, the statement is not
              // closed before the connection is released.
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
                  _IVSDBCnxPool.releaseConnection(localConn_L);
                  localConn_L = null;
                  throw new ENOVIVaultError(e_L.toString(), ENOVIVaultError.VAULT_E_DBERROR);
              }

              // A close failure after a successful commit is reported as a DB error, although the
              // row is already gone.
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
              // The single release on the success path.
              _IVSDBCnxPool.releaseConnection(localConn_L);
              localConn_L = null;
         }finally{
             VaultTrace.endMethod("VaultCheckerDBDriver::deleteVAULTDOC");
          }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
