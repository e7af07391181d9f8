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
 * This class is responsible for running the different VaultChecker reports.
 */
public class VaultCheckerDBDriver
{

  /**
   * Must be set before any compute method runs; each method takes one connection from this pool
   * and gives it back on every path, normal or error.
   */
  public static IVSDBCnxPool _IVSDBCnxPool = null;


/**
 * Reports every VaultDocument record whose DocLocation is shared by more
 * than one record.
 *
 * @param ps stream the report is written to
 */
public static void computeDUPLICATEFILELINK(final FileOutputStream ps)
            throws ENOVIVaultError
  {
    VaultTrace.beginMethod("VaultCheckerDBDriver::computeDUPLICATEFILELINK");
    try
    {
    Connection dbcx = null;
    VaultTimestamp vts = null;
    String dbSchema = null;
    Timestamp lupdd = null;
    String lupdds = null;
    ResultSet result_set = null;

    PreparedStatement psdup = null;
    String selectDupDoc = null;
    byte[] bdocoid = null;
    String docoid = null;
    int int_file_size = 0;
    boolean bool_is_null = false;
    String file_size_string = null;
    String idVaultDoc = null;
    String idVaulterVault = null;
    String doclocation;
    String displayName;
    String filename;
    String fileType;
    String vaultOwner;
    String vaultOwnerName;

    final String[] strbuffres = new String[5];

    // From here on, every exit path has to release dbcx back to the pool before it throws.
    dbcx = _IVSDBCnxPool.getConnection();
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

     // The query failure is reported with the same code as a prepare failure, not VAULT_E_DBERROR.
     final ENOVIVaultError vex = new ENOVIVaultError(e.toString(), ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
     throw vex;
    }

    try
    {
      while (true == result_set.next())
      {
        bdocoid = result_set.getBytes(1);
        docoid = VaultServices.seqToString(bdocoid);
        doclocation = result_set.getString(2); // DocLocation
        int_file_size = result_set.getInt(3);

        // A NULL DOCSIZE is read back as 0 and reported without a size
        bool_is_null = false;
        file_size_string = null;
        if (0 == int_file_size)
        {
          // wasNull() must be called right after getInt(3) and before the next getter, or it
          // reports on the wrong column.
          bool_is_null = result_set.wasNull();
        }
        if (false == bool_is_null)
        {
          file_size_string = Integer.toString(int_file_size);
        }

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
        // The slots are cleared on every row so that a value left by getEXTInfo for the previous
        // record is never reported for this one.
        strbuffres[0] = null;
        strbuffres[1] = null;
        strbuffres[2] = null;
        strbuffres[3] = null;
        strbuffres[4] = null;
        getEXTInfo(bdocoid, strbuffres);

        displayName = strbuffres[0];
        filename = strbuffres[1];
        fileType = strbuffres[2];
        vaultOwner = strbuffres[3];
        vaultOwnerName = strbuffres[4];

        // vaultOwnerName holds two 32-character ids separated by one character
        if (null != vaultOwnerName)
        {
          // idVaultDoc and idVaulterVault are declared outside the loop, so when vaultOwnerName is
          // null the report reuses the ids of the previous row.
          idVaultDoc = vaultOwnerName.substring(0, 32);
          // Skips index 32, the single separator; a vaultOwnerName shorter than 33 characters
          // throws StringIndexOutOfBoundsException, which is not caught here.
          idVaulterVault = vaultOwnerName.substring(33);

        }

        final StringBuffer reportBuf = new StringBuffer();
        VaultCheckerReporter.addDUPLICATEFILELINKReport(reportBuf, displayName, filename, idVaultDoc,
            idVaulterVault, fileType, vaultOwner,
            docoid,
            doclocation,
            file_size_string, lupdds);

        // Each row is written to the stream as soon as it is built, so rows already written stay
        // in the report if a later row fails.
        VaultCheckerReporter.writeBuffer(ps, reportBuf);

      }

      // The result set is closed only on the normal path; on error only the statement is closed,
      // which under JDBC also closes its result set.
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

    psdup = null;
    _IVSDBCnxPool.releaseConnection(dbcx);
    dbcx = null;
    }
    finally
    {
      // Runs on every exit, including the thrown ENOVIVaultError, so trace begin and end calls
      // stay paired.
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
    VaultTrace.beginMethod("VaultCheckerDBDriver::computeWRONGFILEDIRECTORY");
    try
    {
    Connection dbcx = null;
    VaultTimestamp vts = null;
    String dbSchema = null;
    Timestamp lupdd = null;
    String lupdds = null;
    ResultSet result_set = null;
    PreparedStatement psdup = null;
    String selectDupDoc = null;
    byte[] bdocoid = null;
    String docoid = null;
    int int_file_size = 0;
    boolean bool_is_null = false;
    String file_size_string = null;
    String idVaultDoc = null;
    String idVaulterVault = null;
    String doclocation;
    String displayName;
    String filename;
    String fileType;
    String vaultOwner;
    String vaultOwnerName;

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
      // The prefix is bound as a parameter, so it is never spliced into the SQL text; '%' or '_'
      // inside baseDirectory still act as LIKE wildcards.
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

      // The query failure is reported with the same code as a prepare failure, not
      // VAULT_E_DBERROR.
      final ENOVIVaultError vex = new ENOVIVaultError(e.toString(),
              ENOVIVaultError.VAULT_E_TRANSPREPAREFAILED);
      throw vex;
     }
    try
    {
      while (true == result_set.next())
      {
        bdocoid = result_set.getBytes(1);
        docoid = VaultServices.seqToString(bdocoid);
        doclocation = result_set.getString(2); // DocLocation
        int_file_size = result_set.getInt(3);

        // A NULL DOCSIZE is read back as 0 and reported without a size
        bool_is_null = false;
        file_size_string = null;
        if (0 == int_file_size)
        {
          // wasNull() must be called right after getInt(3) and before the next getter, or it
          // reports on the wrong column.
          bool_is_null = result_set.wasNull();
        }
        if (false == bool_is_null)
        {
          file_size_string = Integer.toString(int_file_size);
        }

        lupdd = result_set.getTimestamp(4);
        // Unlike the duplicate report, a NULL LASTUPDATEDATE is passed to VaultTimestamp
        // unchecked.
        vts = new VaultTimestamp(lupdd);
        lupdds = vts.toString();

        // The slots are cleared on every row so that a value left by getEXTInfo for the previous
        // record is never reported for this one.
        strbuffres[0] = null;
        strbuffres[1] = null;
        strbuffres[2] = null;
        strbuffres[3] = null;
        strbuffres[4] = null;
        getEXTInfo(bdocoid, strbuffres);

        displayName = strbuffres[0];
        filename = strbuffres[1];
        fileType = strbuffres[2];
        vaultOwner = strbuffres[3];
        vaultOwnerName = strbuffres[4];

        // vaultOwnerName holds two 32-character ids separated by one character
        if (null != vaultOwnerName)
        {
          // Skips index 32, the single separator; a vaultOwnerName shorter than 33 characters
          // throws StringIndexOutOfBoundsException, which is not caught here.
          idVaultDoc = vaultOwnerName.substring(0, 32);
          idVaulterVault = vaultOwnerName.substring(33);

        }


        final StringBuffer reportBuf = new StringBuffer();
        VaultCheckerReporter.addWRONGFILEDIRECTORYReport(reportBuf, displayName, filename, idVaultDoc,
            idVaulterVault, fileType, vaultOwner,
            docoid,
            doclocation,
            file_size_string, lupdds);
        // Each row is written to the stream as soon as it is built, so rows already written stay
        // in the report if a later row fails.
        VaultCheckerReporter.writeBuffer(ps, reportBuf);
      }

      // The result set is closed only on the normal path; on error only the statement is closed,
      // which under JDBC also closes its result set.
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
    psdup = null;
    _IVSDBCnxPool.releaseConnection(dbcx);
    dbcx = null;
    }
    finally
    {
      // Runs on every exit, including the thrown ENOVIVaultError, so trace begin and end calls
      // stay paired.
      VaultTrace.endMethod("VaultCheckerDBDriver::computeWRONGFILEDIRECTORY");
    }

  }// void computeWRONGFILEDIRECTORY

}
