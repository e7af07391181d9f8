package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultServices;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.IVSDBCnxPool;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * VaultCheckerDBDriver class: class that rely on DB connection
 */

@SuppressWarnings("unchecked")
public class VaultCheckerDBDriver
{
     // Connection Pool control structure
     public static IVSDBCnxPool _IVSDBCnxPool                = null;

/******************************************************************
 * Compute the SCOPEDATABASE schema name, entity UUID and table name
 ******************************************************************/
 public static void computeSCOPETABNAME(VaultLink L_VaultLink)
                                        throws ENOVIVaultError
  {
    // _IVSDBCnxPool must already be assigned before this call, because getConnection and
    // getDBSchema are invoked on it directly. beginMethod stays outside the try so that endMethod
    // pairs only with a begin that actually ran.
    VaultTrace.beginMethod("VaultCheckerDBDriver::computeSCOPETABNAME");
    try
    {

        //
        // Instantiate SQLStatement that will be used to retrive
        // the table name
        //
        Connection          l_SQLcnx        = null;
        PreparedStatement   l_SQLCommand    = null;
        ResultSet           l_resultOfQuery = null;
        String              l_sqlQuery      = null;
        
        //get connection
        l_SQLcnx = _IVSDBCnxPool.getConnection();

        // The schema is traced before the query is built, so the log shows which schema every
        // following statement targets.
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
           // The statement was never created here, so only the connection has to go back to the
           // pool before the error is thrown.
           _IVSDBCnxPool.releaseConnection(l_SQLcnx);
           l_SQLcnx = null;
           // Failures to prepare or execute the statement report VAULT_E_TRANSPREPAREFAILED. Bind,
           // read and close failures report VAULT_E_DBERROR.
           throw new ENOVIVaultError(l_Exception.toString(),
                                     ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
        }

        //
        // add parameter to the SQL statement
        //
        try
          {
            VaultTrace.println("ENTITYNAME: <" + L_VaultLink._svClass + ">");
            // The entity name is bound as a parameter, so the value of _svClass is sent as data
            // and not as part of the SQL text.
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
               // A failure while closing is swallowed on purpose, so that the original bind error
               // is the one thrown to the caller.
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
          String l_sSchemaName = null;
          byte[] l_EntityUuid  = null;
          String l_EntityUuidString  = null;
          String l_svTABName   = null;
          
          try
          {
              // Only the first row is copied into the link. When the query returns no row, the
              // link's schema, UUID and table name keep whatever values they had before this call.
              // A second row is only reported in the trace and is otherwise ignored.
              if (null != l_resultOfQuery && true == l_resultOfQuery.next())
              {
                   //read the columns of ResultSet
                   l_sSchemaName = l_resultOfQuery.getString(1);
                   l_EntityUuid  = l_resultOfQuery.getBytes(2);
                   if (null != l_EntityUuid)
                   {
                     // The string form is built only for the trace line below; the link keeps the
                     // byte array. The null check means a null UUID column is traced as null
                     // rather than passed to seqToString.
                     l_EntityUuidString = VaultServices.seqToString(l_EntityUuid);  
                   }
                   // Column 3, MAPPINGW, is the value stored as the table name.
                   l_svTABName = l_resultOfQuery.getString(3);

                   // update vault link
                   L_VaultLink._svSCHEMAName = l_sSchemaName;
                   // The raw UUID bytes stored here are bound as parameter 2 in
                   // computeSCOPECOLNAME, and the schema name as parameter 1. This method must
                   // therefore run first for the same link, or the column lookup uses empty or
                   // stale keys.
                   L_VaultLink._ENTITYUUID   = l_EntityUuid;
                   L_VaultLink._svTABName    = l_svTABName;

                   // Print results   
                   VaultTrace.println("SCHEMANAME: <" + l_sSchemaName + ">"); 
                   VaultTrace.println("ENTITYUUID: <" + l_EntityUuidString + ">"); 
                   VaultTrace.println("TABNAME   : <" + l_svTABName + ">"); 
                   // Warn if there is more than one row
                   if (true == l_resultOfQuery.next())
                     VaultTrace.println("WARNING: <TABLE MISSED>");
              }
              else
              {
                   // This line is printed both when the result set is null and when it has no
                   // rows.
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
             // The statement is closed before the connection is released, and closing it also
             // closes the result set it produced. When the close fails, the connection is still
             // released before the error is thrown.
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
           // Setting the local to null after release marks the connection as no longer owned by
           // this method. Every earlier exit path does the same right after releasing it.
           l_SQLcnx = null;

    }
    finally
    {
     // This runs on every exit, including each thrown ENOVIVaultError, so the trace's begin and
     // end entries stay paired.
     VaultTrace.endMethod("VaultCheckerDBDriver::computeSCOPETABNAME");
    }
  }

/******************************************************************
 * Compute the SCOPEDATABASE column name
 ******************************************************************/
  public static void computeSCOPECOLNAME(VaultLink L_VaultLink)
  throws ENOVIVaultError
  {
    // The same pool precondition applies here as in computeSCOPETABNAME. The link must also
    // already carry the schema name and entity UUID set by that method.
    VaultTrace.beginMethod("VaultCheckerDBDriver::computeSCOPECOLNAME");

    try
    {

    //
    // Instantiate SQLStatement that will be used to retrive
    // the column name
    //
    Connection          l_SQLcnx        = null;
    PreparedStatement   l_SQLCommand    = null;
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
            // The UUID is traced in string form before binding, which lets the log be compared
            // with the ENTITYUUID line written by computeSCOPETABNAME.
            VaultTrace.println("ENTITYUUID   : <" + VaultServices.seqToString(L_VaultLink._ENTITYUUID) + ">");
            VaultTrace.println("ATTRIBUTENAME: <" + L_VaultLink._svRelationship + ">");
            l_SQLCommand.setString(1, L_VaultLink._svSCHEMAName);
            // These bytes come unchanged from computeSCOPETABNAME, so the UUID match here depends
            // on that earlier call having found a row.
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
             // When no mapping row matches, _svCOLName is left as it was and the method still
             // returns normally. Callers cannot tell a missing column from a found one by the
             // return alone.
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
   // This is the normal exit: the statement is already closed, and the connection goes back to the
   // pool exactly once.
   l_SQLcnx = null;

  }
  finally
  {
      VaultTrace.endMethod("VaultCheckerDBDriver::computeSCOPECOLNAME");
  }
 }

}
