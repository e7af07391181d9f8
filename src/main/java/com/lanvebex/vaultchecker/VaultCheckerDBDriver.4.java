package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultServices;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Static helpers that write VAULTLINK rows and report vault documents that no VAULTLINK row points
 * at. All methods use the shared _IVSDBCnxPool, which must be set before any call.
 */
public class VaultCheckerDBDriver {

	/**
	 * Must be assigned before either method is called; a null pool fails with NullPointerException
	 * on the first getConnection.
	 */
	public static IVSDBCnxPool _IVSDBCnxPool=null;
	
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
		VaultTrace.beginMethod("VaultCheckerDBDriver::insertVAULTLINKDATA");

		String sqlStatement=null;
		Connection connection=null;
		PreparedStatement prStmt=null;
		String  docLocation=null;
		int IParamIndex=0;
		Integer iDocSize=null;
		java.sql.Timestamp l_dvDocLastUpdateDate =null;

		// DOCLOCATION is stored as "prefix:suffix", e.g. "vault1" and "a/b" give "vault1:a/b"; if
		// either part is null the column is written as NULL rather than a half-built location.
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
			// The schema name comes from the pool and is concatenated, not bound, because JDBC
			// placeholders cannot stand for identifiers; it is upper-cased so the qualified table
			// name matches the DB's stored upper-case identifiers.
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
				// Each column takes exactly one ++IParamIndex, either a value or a typed NULL, so
				// the index stays aligned with the nine placeholders; the order of these blocks
				// must match the column list in the INSERT, and adding or removing a branch shifts
				// every later column.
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
					
				if(null!=voidBytes){		
					prStmt.setBytes(++IParamIndex,voidBytes);
				}
				else{
					prStmt.setNull(++IParamIndex,Types.BINARY);
				}
									
				prStmt.setInt(++IParamIndex,tagType);
				VaultTrace.println("G");
				// An empty or null size string is stored as NULL rather than zero.
				if((null!=docSize)&&(docSize.length()>0)){
					VaultTrace.println(new StringBuffer().append("Document size: <").append(docSize).append(">").toString());			
					// Long.parseLong accepts values wider than int, and the cast keeps only the
					// low 32 bits, so a size above Integer.MAX_VALUE is stored wrapped, e.g.
					// "3000000000" becomes -1294967296. A non-numeric string throws
					// NumberFormatException, which is not an SQLException, so it skips the catch
					// below and leaves the statement open and the connection unreleased.
					iDocSize=new Integer((int)(Long.parseLong(docSize)));
					prStmt.setInt(++IParamIndex,iDocSize.intValue());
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
				// An empty or null date string is stored as NULL.
				if((null!=lastUpdate)&&(lastUpdate.length()>0)){
					VaultTrace.println(new StringBuffer().append("Document last update date: <").append(lastUpdate).append(">").toString());			
					// Timestamp.valueOf requires the JDBC escape form yyyy-[m]m-[d]d
					// hh:mm:ss[.f...] and throws IllegalArgumentException otherwise; like the size
					// parse, that escapes the SQLException handler without closing the statement
					// or releasing the connection.
					l_dvDocLastUpdateDate=Timestamp.valueOf(lastUpdate);
					// Timestamp.valueOf never returns null for a non-null argument, so only the
					// setTimestamp branch runs here; the setNull branch keeps the column count at
					// nine either way.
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
                // are expected to run with auto-commit off; if the commit fails the statement is
                // not closed before the connection is released.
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
			    _IVSDBCnxPool.releaseConnection(connection);connection=null;
			    throw new ENOVIVaultError(e.toString(),ENOVIVaultError.VAULT_E_DBERROR);
			}

			/*
			** Release the statement
			*/
			try{               
                // Every path out of the main try releases the connection exactly once and nulls
                // the local, so the finally block only ends the trace and must not release again.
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
			// With NOT IN, a single NULL VOID in VAULTLINK makes the predicate unknown for every
			// row, so the report comes back empty; insertVAULTLINKDATA stores a NULL VOID whenever
			// voidBytes is null.
			sqlStatement =	"SELECT "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.OID, "+
							_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT.DOCLOCATION "+
							"FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTDOCUMENT "+
							"WHERE "+_IVSDBCnxPool.getDBSchema().toUpperCase()+
							".VAULTDOCUMENT.OID NOT IN "+
							"(SELECT "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK.VOID "+
							"FROM "+_IVSDBCnxPool.getDBSchema().toUpperCase()+".VAULTLINK)";				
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
				// Each row is formatted and written straight away, so rows already written stay in
				// the file even if a later next() fails.
				while(true==resultSet.next())
				{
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
					// A fresh buffer per row keeps each write limited to the current entry.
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
				// The result set is closed only on the success path; on the error path closing the
				// statement is relied on to close it as well.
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
                VaultTrace.endMethod("VaultCheckerDBDriver::computeUNREFVAULT");
        }
	}
}
