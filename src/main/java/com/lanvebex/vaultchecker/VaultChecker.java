/*
 * Command-line driver that reads its flags into static fields and then runs each requested check
 * mode in a fixed order, each mode writing to one output path. Most modes follow the same path:
 * initialize the database through VaultCheckerDBDriver, optionally clear or fill the CHKDATA or
 * LINKDATA tables, parse an XML input with a SAXReader and a handler object, then build a report.
 * A report is opened with VaultCheckerReporter.initReport, gets a header, has the compute methods
 * append their sections, and gets a footer before closing. checkArgs sets the static fields, main
 * and the mode methods read them, and allDB and allDir change _bNoDeleteCHK for the modes after
 * them. Failures end the process through System.exit with status 101 or 102.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultURL;
import com.lanvebex.enovaultserver.vdk0vaultserver.VSRepo;
import com.lanvebex.xmlparser.xmlutils.SAXReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * This class contains the main entry point for 
 * <em>runENOVVaultChecker</em> program.
 * 
 */
public class VaultChecker {
  
  //
  // Variable definition
  //
  
  // Constants
  
  public static final int INVALID_ARG_NUMBER = 100;
  /**
   * Exit status for ENOVIVaultError. The XML-input modes also use it for SAXException and for any
   * IOException while opening or reading their files.
   */
  public static final int ENOVIVAULTERROR    = 101;
  /**
   * Exit status for any other exception. duplicateFileLink and wrongFileDirectory also use it for
   * any Throwable, so Error subclasses end the process with this code there too.
   */
  public static final int OTHER_EXCEPTION    = 102;

  // Arguments
  
  public static String  _sInputFile = null;
  /**
   * Each option that takes a value is kept as a pair: the string field holds the value and the
   * boolean field records that the option was seen. checkArgs fills both, and main tests only the
   * boolean to decide which mode runs. This pair belongs to -inputFile, which starts the allInOne
   * mode.
   */
  public static boolean _bInputFile = false;
  
  /**
   * Set by -inputVAULTLINK; main then runs inputVAULTLINK, which parses the file named here.
   */
  public static String  _sInputVAULTLINK = null;
  public static boolean _bInputVAULTLINK = false;
  
  /**
   * -inputDLGLCA names the dangling LCA list parsed by inputDLGLCA, which also reads the
   * -inputUNREF file.
   */
  public static String  _sInputDLGLCAFile = null;
  public static boolean _bInputDLGLCAFile = false;
  
  /**
   * -inputDLGVAULT names the dangling vault list parsed by inputDLGVAULT, which also reads the
   * -inputUNREF file.
   */
  public static String  _sInputDLGVAULTFile = null;
  public static boolean _bInputDLGVAULTFile = false;
  
  /**
   * main never tests this flag; only inputDLGLCA and inputDLGVAULT read the path. So -inputUNREF
   * has to come with one of those two options, and without it FileReader gets a null path, throws,
   * and the mode ends the process with 102.
   */
  public static String  _sInputUNREFFile = null;
  public static boolean _bInputUNREFFile = false;
  
  /**
   * -inputCORRECTOR names the XML file that inputCORRECTOR streams through its handler.
   */
  public static String  _sInputCORRECTOR = null;
  public static boolean _bInputCORRECTOR = false;

  /**
   * Target of every report, and of the -VaultDirInfo and -conv outputs. allInOne also places its
   * temporary inventory file in this path's parent directory, so that mode depends on the value
   * having a directory part.
   */
  public static String  _sOutputFile = null;
  public static boolean _bOutputFile = false;
    
  public static int     _nNbLineToCheck = 1000;
  /**
   * Flags for -AllDataBase, -dir, -AllDir and -VaultDirInfo. -dir is the only one of these that
   * also consumes the next argument, kept in _sChkDir.
   */
  public static boolean _bAllDB         = false;
  public static boolean _bChkDir        = false;
  public static String  _sChkDir        = null;
  public static boolean _bAllDir        = false;
  public static boolean _bVaultDirInfo  = false;

  /**
   * -inputVaultDirInfo names an inventory text file. main loads it into CHKDATA through
   * inputVaultDirInfo, or converts it to a semicolon separated file through inputVaultDirInfoConv
   * when -conv is also given.
   */
  public static String  _sInputVaultDirInfo = null;
  public static boolean _bInputVaultDirInfo = false;

  /**
   * Connection settings used only by allSCOPEURL. -LCADataBase both switches that mode on and
   * supplies the database alias. The vendor, schema, user and password values go as they are to
   * VaultCheckerDBDriver.initDBDriver, and -LCAMetadataDir names the directory scanned for
   * .metadata files.
   */
  public static String  _sLCADB = null;
  public static boolean _bLCADB = false;

  public static String  _sLCADBVendor = null;
  public static boolean _bLCADBVendor = false;

  public static String  _sLCADBSchema = null;
  public static boolean _bLCADBSchema = false;

  public static String  _sLCADBUser = null;
  public static boolean _bLCADBUser = false;

  public static String  _sLCADBPasswd = null;
  public static boolean _bLCADBPasswd = false;

  public static String  _sLCAMetadataDir = null;
  public static boolean _bLCAMetadataDir = false;

  /**
   * Negative switches that turn off single steps inside other modes. -noUNREFVAULT and -noDLGLCA
   * drop report sections in inputVAULTLINK, and -noVaultDirInfo skips checkAllDirectories in allDB
   * and allDir.
   */
  public static boolean _bNoUNREFVAULT   = false;
  public static boolean _bNoUNREFFILE    = false;
  public static boolean _bNoDLGLCA       = false;
  public static boolean _bNoVaultDirInfo = false;
  
  /**
   * Set by -DUPLICATEFILELINK and -WRONGFILEDIRECTORY; each starts its own report mode in main.
   */
  public static boolean _bDUPLICATEFILELINK   = false;
  public static boolean _bWRONGFILEDIRECTORY  = false;

  /**
   * -alias value, handed to the ExtSCOPEURL handler that allInOne builds.
   */
  public static boolean _bAlias       = false;
  public static String  _sAlias       = null;

  /**
   * _bNoDeleteCHK keeps CHKDATA from being cleared at the start and end of modes. allDB and allDir
   * also set it to true themselves once they have cleared the table. _bDeleteCHK asks main to
   * clear the table as its very last step.
   */
  public static boolean _bNoDeleteCHK = false;
  public static boolean _bDeleteCHK   = false;
    
  /**
   * Same pair for LINKDATA: -noDELETELINK keeps inputVAULTLINK from clearing the table before and
   * after its run, and -DELETELINK clears the table at the end of main.
   */
  public static boolean _bNoDeleteLINK = false;
  public static boolean _bDeleteLINK   = false;

  /**
   * Only read together with -inputVaultDirInfo; it writes a converted text copy to the output path
   * instead of loading the database.
   */
  public static boolean _bConvert = false;
  
  /**
   * Set by the -R10, -R11, -R12 and -R13 switches.
   */
  public static boolean _bR10 = false;
  public static boolean _bR11 = false;
  public static boolean _bR12 = false;
  public static boolean _bR13 = false;

  //
  // Methods Definition
  //
  
  /**
   * Main entry point for 
   * <em>runENOVVaultChecker</em> program.
   * 
   * @param args	used to take argument provided to the main function by the java command interpreter 
   */

  public static void main(String[] args) {
	  // checkArgs runs first, then the trace state is set from the VaultChecker_Trace system
	  // property, then every mode whose flag is set runs, in the order written here. Several modes
	  // can therefore run in one call, and later ones see the tables as earlier ones left them. A
	  // mode that fails calls System.exit, so no mode after it runs.
	  VaultTrace.beginMethod("VaultChecker::main");
	  try{		  
		  // Check arguments
		  checkArgs(args);
	  
		  String sTrace = null;
		  // Only the exact text ON enables tracing, and case matters. Any other value, such as on,
		  // and an absent property both disable it. For example, passing -DVaultChecker_Trace=ON
		  // to the java command turns traces on.
		  sTrace = System.getProperty("VaultChecker_Trace");
		  if ( null != sTrace ) {
		  	if ( true == sTrace.equals("ON") ) {
		  		VaultTrace.beginMethod("  INFO: Traces enabled");
		  		VaultTrace.set(true);
		  	}
		  	else {
		  		VaultTrace.beginMethod("  INFO: Traces disabled");
		  		VaultTrace.set(false);
		  	}
		  }
		  else {
		  	VaultTrace.beginMethod("  INFO: Traces property not found");
		  	VaultTrace.beginMethod("  INFO: Traces disabled");
			VaultTrace.set(false);
		  }
	  
		  // allInOne comes first. It clears and refills CHKDATA and clears LINKDATA, so any later
		  // mode given in the same call works on those tables as allInOne left them.
		  if ( true == _bInputFile ) {
			  // Process parse.
			  allInOne();
		  }
	  
		  if ( true == _bInputVAULTLINK ) {
			  // Process parse.
			  inputVAULTLINK();
		  }

		  // inputDLGLCA and inputDLGVAULT both read the -inputUNREF path. Each report mode opens
		  // the -outputFile path again through initReport.
		  if ( true == _bInputDLGLCAFile ) {
			  // Process parse.
			  inputDLGLCA();
		  }

		  if ( true == _bInputDLGVAULTFile ) {
			  // Process parse.
			  inputDLGVAULT();
		  }

		  if ( true == _bInputCORRECTOR ) {
			  // Process parse.
			  inputCORRECTOR();
		  }

		  // Without -conv the inventory is loaded into CHKDATA. With -conv it is converted into
		  // the -outputFile path, which must then be given: a null path makes RandomAccessFile
		  // throw, and the method ends the process with 102.
		  if ( true == _bInputVaultDirInfo ) {
			  // Process parse.
			  if ( false == _bConvert ) {
				  inputVaultDirInfo();
			  }
			  else {
				  inputVaultDirInfoConv(_sInputVaultDirInfo, _sOutputFile);
			  }
		  }

		  // allDB sets _bNoDeleteCHK to true. If -AllDir is also given, allDir below then reads
		  // CHKDATA as allDB left it instead of clearing it first.
		  if ( true == _bAllDB ) {
			  // Process parse.
			  allDB();
		  }
		  // duplicateFileLink and wrongFileDirectory each open their own report on the same output
		  // path.
		  if ( true == _bDUPLICATEFILELINK ) {
			  // Process parse.
			  duplicateFileLink();
		  }
		  if ( true == _bWRONGFILEDIRECTORY ) {
			  // Process parse.
			  wrongFileDirectory();
		  }
	  
		  if ( true == _bAllDir ) {
			  // Process all files of the vault directories.
			  allDir();
		  }

		  // -LCADataBase runs allSCOPEURL. That mode initializes the driver with the LCA
		  // connection settings, not with the no-argument initDBDriver used by the other modes.
		  if ( true == _bLCADB ) {
			  // Process parse.
			  allSCOPEURL();
		  }

		  // -VaultDirInfo writes the vault file inventory straight to the output path without
		  // opening the database.
		  if ( true == _bVaultDirInfo ) {
			  // Process output filling.
			  VaultCheckerFile.getVaultDirInfo(_sOutputFile);
		  }
	  
		  // The delete steps run after every other mode. A run such as -AllDataBase -DELETECHK
		  // therefore reports first and clears CHKDATA afterwards. Each block initializes the
		  // driver itself, since it may be the only mode requested.
		  if ( true == _bDeleteCHK ) {
			  try {
				  // Initializes DB driver.
				  VaultCheckerDBDriver.initDBDriver();
			  
				  // Deletes contents of CHKDATA table.
				  VaultCheckerDBDriver.deleteCHKDATA();
			  }
			  catch ( ENOVIVaultError e ) {
				  VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
				  System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
			  
				  // System.exit does not return, so the finally block of main does not write its
				  // end trace on this path.
				  System.exit(ENOVIVAULTERROR);
			  }
			  catch (Exception e) {
				  VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
				  System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
			  
				  System.exit(OTHER_EXCEPTION);
			  }
		  }
	  
		  if ( true == _bDeleteLINK ) {
			  try {
				  // Initializes DB driver.
				  VaultCheckerDBDriver.initDBDriver();
			  
				  // Deletes LINK data.
				  VaultCheckerDBDriver.deleteLINKDATA();
			  }
			  catch ( ENOVIVaultError e ) {
				  VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
				  System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
			  
				  System.exit(ENOVIVAULTERROR);
			  }
			  catch (Exception e) {
				  VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
				  System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
			  
				  System.exit(OTHER_EXCEPTION);
			  }	    	  
		  }
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::main");		  
	  }
	  
  }

  /**
   * Creates a blank instance of VaultChecker.
   * 
   * @see VaultChecker
   */

  public VaultChecker(){
	  VaultTrace.beginMethod("VaultChecker::VaultChecker");	  
	  VaultTrace.endMethod("VaultChecker::VaultChecker");
  }

  /**
   * Check if arguments are correct.
   * 
   * @param args	used to take argument provided to the main function by the java command interpreter 
   */

  static public void checkArgs(String[] args){
	  // Scans args from left to right with a manual index. An option with a value advances i by
	  // two and a switch by one, so a value is never tested as an option. A value-taking option
	  // given as the last argument makes args[i] throw ArrayIndexOutOfBoundsException, which
	  // nothing here catches. A later copy of the same option overwrites the earlier value.
	  VaultTrace.beginMethod("VaultChecker::checkArgs");
	  try{
		  int nNumberOfArg = args.length;
		  VaultTrace.println(new StringBuffer().append("arg number: ").append(nNumberOfArg).toString());
		  int i=0;
		  for (i=0; i<nNumberOfArg;) {
			  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
			  // Trace of -inputFile a.xml -AllDir: i=0 matches here and becomes 1, a.xml then
			  // falls to the final else and i becomes 2, and -AllDir is handled on the next pass.
			  // Both spellings, -inputFile and -inputfile, are accepted.
			  if ( args[i].equals("-inputFile") || args[i].equals("-inputfile") ) {
				  _bInputFile = true;
				  i++;
				  _sInputFile = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  // The file name itself then goes through the checks below.
			  }
			  // From here on the options form one else-if chain, so each pass of the loop handles
			  // at most one of them. The -inputFile test above stands outside that chain.
			  if ( args[i].equals("-inputVAULTLINK")) {
				  _bInputVAULTLINK = true;
				  i++;
				  _sInputVAULTLINK = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-inputDLGLCA")) {
				  _bInputDLGLCAFile = true;
				  i++;
				  _sInputDLGLCAFile = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-inputDLGVAULT")) {
				  _bInputDLGVAULTFile = true;
				  i++;
				  _sInputDLGVAULTFile = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-inputUNREF")) {
				  _bInputUNREFFile = true;
				  i++;
				  _sInputUNREFFile = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-inputCORRECTOR")) {
				  _bInputCORRECTOR = true;
				  i++;
				  _sInputCORRECTOR = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-inputVaultDirInfo")) {
				  _bInputVaultDirInfo = true;
				  i++;
				  _sInputVaultDirInfo = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-outputFile") || args[i].equals("-outputfile")) {
				  _bOutputFile = true;
				  i++;
				  _sOutputFile = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-lineToCheck") ) {
				  i++;
				  // The value is parsed as a decimal int. A non-numeric value throws
				  // NumberFormatException, which is not caught here. The default of 1000 applies
				  // only when this option is absent.
				  _nNbLineToCheck = Integer.parseInt(args[i]);
				  i++;
			  }
			  else if ( args[i].equals("-AllDataBase") ) {
				  // Switches without a value advance i by one only.
				  _bAllDB = true;
				  i++;
			  }
			  else if ( args[i].equals("-DUPLICATEFILELINK") ) {
				  _bDUPLICATEFILELINK = true;
				  i++;
			  }
			  else if ( args[i].equals("-WRONGFILEDIRECTORY") ) {
				  _bWRONGFILEDIRECTORY = true;
				  i++;
			  }
			  else if ( args[i].equals("-dir") ) {
				  _bChkDir = true;
				  i++;
				  _sChkDir = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-alias") ) {
				  _bAlias = true;
				  i++;
				  _sAlias = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-AllDir") ) {
				  _bAllDir = true;
				  i++;
			  }
			  else if ( args[i].equals("-VaultDirInfo") ) {
				  _bVaultDirInfo = true;
				  i++;
			  }
			  else if ( args[i].equals("-LCADataBase")) {
				  _bLCADB = true;
				  i++;
				  _sLCADB = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-LCADBVendor")) {
				  _bLCADBVendor = true;
				  i++;
				  _sLCADBVendor = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-LCADBSchema")) {
				  _bLCADBSchema = true;
				  i++;
				  _sLCADBSchema = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-LCADBUser")) {
				  _bLCADBUser = true;
				  i++;
				  _sLCADBUser = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-LCADBPasswd")) {
				  _bLCADBPasswd = true;
				  i++;
				  _sLCADBPasswd = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-LCAMetadataDir")) {
				  _bLCAMetadataDir = true;
				  i++;
				  _sLCAMetadataDir = args[i];
				  VaultTrace.println(new StringBuffer().append("arg[").append(i).append("]: <").append(args[i]).append(">").toString());
				  i++;
			  }
			  else if ( args[i].equals("-noUNREFVAULT") ) {
				  _bNoUNREFVAULT = true;
				  i++;
			  }
			  else if ( args[i].equals("-noUNREFFILE") ) {
				  _bNoUNREFFILE = true;
				  i++;
			  }
			  else if ( args[i].equals("-noVaultDirInfo") ) {
				  _bNoVaultDirInfo = true;
				  i++;
			  }
			  else if ( args[i].equals("-noDLGLCA") ) {
				  _bNoDLGLCA = true;
				  i++;
			  }
			  else if ( args[i].equals("-noDELETECHK") ) {
				  _bNoDeleteCHK = true;
				  i++;
			  }
			  else if ( args[i].equals("-DELETECHK") ) {
				  _bDeleteCHK = true;
				  i++;
			  }
			  else if ( args[i].equals("-noDELETELINK") ) {
				  _bNoDeleteLINK = true;
				  i++;
			  }
			  else if ( args[i].equals("-DELETELINK") ) {
				  _bDeleteLINK = true;
				  i++;
			  }
			  else if ( args[i].equals("-conv") ) {
				  _bConvert = true;
				  i++;
			  }
			  else if ( args[i].equals("-R10") ) {
				  _bR10 = true;
				  i++;
			  }
			  else if ( args[i].equals("-R11") ) {
				  _bR11 = true;
				  i++;
			  }
			  else if ( args[i].equals("-R12") ) {
				  _bR12 = true;
				  i++;
			  }
			  else if ( args[i].equals("-R13") ) {
				  _bR13 = true;
				  i++;
			  }
			  else if ( args[i].equals("-h") ) {
				  usage(0);
			  }
			  else {
				  // Unknown arguments are ignored.
				  i++;
			  }
		  }
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::checkArgs");	  
	  }
  }

  /**
   * Prints a description on the standard output and error streams.
   * 
   * @param retValue return code (0 if normal, other if error).
   */

  public static void usage(int retValue){
  	// Writes the same help text to the trace and to standard error, then ends the process with
  	// retValue, so it never returns to its caller. In the shown code only checkArgs calls it, with
  	// 0 for -h.
  	VaultTrace.println(" Usage: runENOVVaultChecker { -inputFile input_file   |");
  	VaultTrace.println("                              -AllDataBase            |");
  	VaultTrace.println("                              -DUPLICATEFILELINK      |");
  	VaultTrace.println("                              -WRONGFILEDIRECTORY     |");
  	VaultTrace.println("                              -AllDir                 |");
  	VaultTrace.println("                              -DELETECHK              |");
  	VaultTrace.println("                              -DELETELINK             |");
  	VaultTrace.println("                              -VaultDirInfo           |");
  	VaultTrace.println("                              -inputVaultDirInfo input_VaultDirInfo_file |");
  	VaultTrace.println("                              -inputVAULTLINK input_vault_link_file      |");
  	VaultTrace.println("                              -inputCORRECTOR input_corrector_file       |");
  	VaultTrace.println("                              -inputDLGLCA input_dangling_err_file -inputUNREF input_unref_err_file |");
  	VaultTrace.println("                              -inputDLGVAULT input_dangling_err_file -inputUNREF input_unref_err_file |");
  	VaultTrace.println("                              -LCADataBase db_alias_name -LCADBVendor db_vendor -LCADBSchema db_schema -LCADBUser db_user -LCADBPasswd db_passwd -LCAMetadataDir}");   
  	VaultTrace.println("                            [-noUNREFVAULT]");
  	VaultTrace.println("                            [-noUNREFFILE]");
  	VaultTrace.println("                            [-noDLGLCA]");
  	VaultTrace.println("                            [-noDELETECHK]");
  	VaultTrace.println("                            [-noDELETELINK]");
  	VaultTrace.println("                            [-noVaultDirInfo]");
  	VaultTrace.println("                            [-alias]");
  	VaultTrace.println("                            -outputFile output_file");

  	System.err.println(" Usage: runENOVVaultChecker { -inputFile input_file   |");
  	System.err.println("                              -AllDataBase            |");
	  System.err.println("                              -DUPLICATEFILELINK      |");
	  System.err.println("                              -WRONGFILEDIRECTORY     |");
  	System.err.println("                              -AllDir                 |");
  	System.err.println("                              -DELETECHK              |");
  	System.err.println("                              -DELETELINK             |");
  	System.err.println("                              -VaultDirInfo           |");
  	System.err.println("                              -inputVaultDirInfo input_VaultDirInfo_file |");
  	System.err.println("                              -inputVAULTLINK input_vault_link_file      |");
  	System.err.println("                              -inputCORRECTOR input_corrector_file       |");
  	System.err.println("                              -inputDLGLCA input_dangling_err_file -inputUNREF input_unref_err_file |");
  	System.err.println("                              -inputDLGVAULT input_dangling_err_file -inputUNREF input_unref_err_file |");
  	System.err.println("                              -LCADataBase db_alias_name -LCADBVendor db_vendor -LCADBSchema db_schema -LCADBUser db_user -LCADBPasswd db_passwd -LCAMetadataDir}");   
  	System.err.println("                            [-noUNREFVAULT]");
  	System.err.println("                            [-noUNREFFILE]");
  	System.err.println("                            [-noDLGLCA]");
  	System.err.println("                            [-noDELETECHK]");
  	System.err.println("                            [-noDELETELINK]");
  	System.err.println("                            [-noVaultDirInfo]");
  	System.err.println("                            [-alias]");
  	System.err.println("                            -outputFile output_file");

  	System.exit(retValue);
  }

  /**
   * Processes all databases and generates a report.
   */

  public static void allDB() {  
  	// Report mode for -AllDataBase. It clears CHKDATA unless -noDELETECHK was given and refreshes
  	// the directory data through checkAllDirectories unless -noVaultDirInfo was given. It then
  	// puts the computeDLGVAULT results between header and footer.
  	VaultTrace.beginMethod("VaultChecker::allDB");
  	try {
  		// Initializes DB driver.
  		VaultCheckerDBDriver.initDBDriver();
  			
  		// Deletes contents of CHKDATA table.
  		if ( false == _bNoDeleteCHK ) {
  			VaultCheckerDBDriver.deleteCHKDATA();
  		}
  		// From here on CHKDATA counts as filled for this run. Setting the flag keeps the later
  		// CHKDATA clearing steps of this method and of allDir from emptying the table.
  		_bNoDeleteCHK = true;
  		
  	    // Initializes report buffer.
  		FileOutputStream outputFile = null;
  		StringBuffer reportLine = null;
  		
  		// initReport opens the stream that writeBuffer and the compute methods all write to. The
  		// header is written before any section and the footer last; the report is complete only in
  		// that order.
  		outputFile = VaultCheckerReporter.initReport(_sOutputFile);
  		
  		// Writes report header.
  		VaultCheckerReporter.writeBuffer(outputFile, VaultCheckerReporter.beginReport());
  	    		
  		// Checks all directories of VS repositories.
  		if ( false == _bNoVaultDirInfo ) {
  			VaultCheckerFile.checkAllDirectories();
  		}
  		
  		// Computes dangling vault entries.
  		VaultCheckerDBDriver.computeDLGVAULT(outputFile);
  		
  		// Write report footer.
  		reportLine = new StringBuffer();
  		VaultCheckerReporter.endReport(reportLine);
  		
  		// Close report.
  		VaultCheckerReporter.writeBuffer(outputFile, reportLine);
  		
  		VaultCheckerReporter.closeReport(outputFile);
  		outputFile = null;
  		reportLine = null;
  		
  	    // Deletes contents of CHKDATA table.
  		if ( false == _bNoDeleteCHK ) {
  			VaultCheckerDBDriver.deleteCHKDATA();
  		}

  	}
  	catch ( ENOVIVaultError e ) {
  		// Driver errors end the process with 101 and any other exception with 102. On these paths
  		// the footer is not written.
  		VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
  		
  		System.exit(ENOVIVAULTERROR);
  	}
  	catch (Exception e) {
  		VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
  		
  		System.exit(OTHER_EXCEPTION);
  	}
  	finally {
  		VaultTrace.endMethod("VaultChecker::allDB");
  	}
  }
  
  /**
   * Goes over all files in vault directories and generates a report.
   */

  public static void allDir() {
	  // Report mode for -AllDir. It clears CHKDATA and sets _bNoDeleteCHK in the same way as
	  // allDB, but its report body comes from computeUNREFFILE.
	  VaultTrace.beginMethod("VaultChecker::allDir");
	  try {
		  // Initializes DB driver.
		  VaultCheckerDBDriver.initDBDriver();
		  
		  FileOutputStream outputFile = null;
		  StringBuffer reportLine = null;
		  
		  // Deletes contents of CHKDATA table.
		  if ( false == _bNoDeleteCHK ) {
			  VaultCheckerDBDriver.deleteCHKDATA();
		  }
		  _bNoDeleteCHK = true;
		  
		  // Initializes report buffer.
		  outputFile = VaultCheckerReporter.initReport(_sOutputFile);
		  
		  // Writes report header.
		  VaultCheckerReporter.writeBuffer(outputFile, VaultCheckerReporter.beginReport());
		  
		  // Checks all directories of VS repositories.
		  if ( false == _bNoVaultDirInfo ) {
			  VaultCheckerFile.checkAllDirectories();
		  }
		  
		  // Identifies possible match with unreferenced files.
		  VaultCheckerDBDriver.computeUNREFFILE(outputFile);
		  
		  // Writes report footer.
		  reportLine = new StringBuffer();
		  VaultCheckerReporter.endReport(reportLine);
		  
		  // Closes report.
		  VaultCheckerReporter.writeBuffer(outputFile, reportLine);
		  VaultCheckerReporter.closeReport(outputFile);
		  outputFile = null;
		  reportLine = null;
		  
		  // Deletes contents of CHKDATA table.
		  if ( false == _bNoDeleteCHK ) {
			  VaultCheckerDBDriver.deleteCHKDATA();
		  }	  
	  }
	  catch ( ENOVIVaultError e ) {
		  VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch (Exception e) {
		  VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(OTHER_EXCEPTION);
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::allDir");
	  }
  }  

  /**
   * Identifies duplicates and generates a report.
   */

  public static void duplicateFileLink() {
	  // Report mode for -DUPLICATEFILELINK. It does not touch CHKDATA, so computeDUPLICATEFILELINK
	  // alone fills the report body.
	  VaultTrace.beginMethod("VaultChecker::duplicateFileLink");
	  try {
		  // Initializes DB driver.
		  VaultCheckerDBDriver.initDBDriver();
				
		  FileOutputStream outputFile = null;
		  StringBuffer reportLine = null;
		  
		  // Initializes report buffer.
		  outputFile = VaultCheckerReporter.initReport(_sOutputFile);
		  
		  // Writes report header.
		  VaultCheckerReporter.writeBuffer(outputFile, VaultCheckerReporter.beginReport());
			
		  // Computes duplicate file links.
		  VaultCheckerDBDriver.computeDUPLICATEFILELINK(outputFile);
		  
		  // Writes report footer.
		  reportLine = new StringBuffer();
		  VaultCheckerReporter.endReport(reportLine);
		  
		  // Closes report.
		  VaultCheckerReporter.writeBuffer(outputFile, reportLine);
		  VaultCheckerReporter.closeReport(outputFile);
		  outputFile = null;
		  reportLine = null;
	  }
	  catch ( ENOVIVaultError e ) {
		  // Unlike most modes here, this one prints only to standard error, adds the stack trace,
		  // and catches Throwable, so even Error subclasses end the process with 102.
		  System.err.println("=======================================================");
		  System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println("= -----------------------------------------------------");
		  e.printStackTrace(System.err);
		  System.err.println("= -----------------------------------------------------");
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch (Throwable e) {
		  System.err.println("=======================================================");
		  System.err.println(new StringBuffer().append("= ERROR: Throwable: <").append(e.getMessage()).append(">").toString());
		  System.err.println("= -----------------------------------------------------");
		  e.printStackTrace(System.err);
		  System.err.println("= -----------------------------------------------------");
		  
		  System.exit(OTHER_EXCEPTION);
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::duplicateFileLink");
	  }	  
  }
  
  /**
   * Identifies wrong OID file directory and generates a report.
   */

  public static void wrongFileDirectory() {
	  // Report mode for -WRONGFILEDIRECTORY. It runs computeWRONGFILEDIRECTORY once for each VS
	  // repository, with that repository's temporary directory.
	  VaultTrace.beginMethod("VaultChecker::wrongFileDirectory");
	  try {
		  // Initializes DB driver.
		  VaultCheckerDBDriver.initDBDriver();
				
		  FileOutputStream outputFile = null;
		  StringBuffer reportLine = null;
		  
		  // Initializes report buffer.
		  outputFile = VaultCheckerReporter.initReport(_sOutputFile);
		  
		  // Writes report header.
		  VaultCheckerReporter.writeBuffer(outputFile, VaultCheckerReporter.beginReport());
			
		  // Gets VS repositories.
		  VSRepo aVSRepo = null;
		  // The repository list is built from VaultCheckerDBDriver._VaultProperties only after
		  // initDBDriver has run. A null collection or enumeration leaves a report with header and
		  // footer only.
		  VSRepo.initVSRepoColl(VaultCheckerDBDriver._VaultProperties);
		  Vector vecVSRepoColl = VSRepo.getVSRepoColl();
		  if ( null != vecVSRepoColl ) {
			  String sTmpDir = null;
			  Enumeration enumVSRepo = null;
			  
			  // Gets enumeration.
			  enumVSRepo = vecVSRepoColl.elements();
			  if ( null != enumVSRepo ) {
				  aVSRepo = null;
				  
				  // Loops on VS repositories.
				  while ( true == enumVSRepo.hasMoreElements() ) {
					  aVSRepo = (VSRepo) enumVSRepo.nextElement();
					  // Gets temporary directory.
					  sTmpDir = aVSRepo.getTmpDir();
					  // Repositories without a temporary directory are skipped. With three
					  // repositories of which one has none, the compute call runs twice.
					  if ( null != sTmpDir ) {
						  // Computes wrong OID file directory.
						  VaultCheckerDBDriver.computeWRONGFILEDIRECTORY(outputFile, sTmpDir);
					  }
				  }
			  }
		  }
		  
		  // Writes report footer.
		  reportLine = new StringBuffer();
		  VaultCheckerReporter.endReport(reportLine);
		  
		  // Closes report.
		  VaultCheckerReporter.writeBuffer(outputFile, reportLine);
		  VaultCheckerReporter.closeReport(outputFile);
		  outputFile = null;
		  reportLine = null;
	  }
	  catch ( ENOVIVaultError e ) {
		  System.err.println("=======================================================");
		  System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println("= -----------------------------------------------------");
		  e.printStackTrace(System.err);
		  System.err.println("= -----------------------------------------------------");
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch (Throwable e) {
		  System.err.println("=======================================================");
		  System.err.println(new StringBuffer().append("= ERROR: Throwable: <").append(e.getMessage()).append(">").toString());
		  System.err.println("= -----------------------------------------------------");
		  e.printStackTrace(System.err);
		  System.err.println("= -----------------------------------------------------");
		  
		  System.exit(OTHER_EXCEPTION);
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::wrongFileDirectory");
	  }	  
  }
  
  /**
   * Inputs corrector data and stores them in DB.
   */

  public static void inputCORRECTOR() {
  	// Initializes the driver, then streams the -inputCORRECTOR XML through an ExtCORRECTOR handler
  	// without validation. Any handling of the content happens in that handler's callbacks, and no
  	// report is written here.
  	VaultTrace.beginMethod("VaultChecker::inputCORRECTOR");
  	try {
  		// Initializes DB driver.
  		VaultCheckerDBDriver.initDBDriver();
  			
  		ExtCORRECTOR aExtCORRECTOR = new ExtCORRECTOR(100);

  		SAXReader reader = new SAXReader();
  		
  		// We don't need document validation.
  		reader.setValidation(false);
  		
  		// Setting entity resolver to custom class.
  		reader.setEntityResolver(new ExtractorResolver());
  		
  		// Setting content handler to custom class.
  		reader.setContentHandler(aExtCORRECTOR);
  		
  		// Setting error handler to custom class.
  		reader.setErrorHandler(aExtCORRECTOR);
  		
  		// Setting the source.
  		FileReader f = new FileReader(_sInputCORRECTOR);
  		
  		// Parsing the source.
  		reader.parse(new InputSource(f));
  		// The reader is closed only after a successful parse; on a parse error the catch blocks
  		// end the process instead.
  		f.close();
  		
  	}
  	catch ( SAXException x ) {
  		// SAX parse errors and any IOException while opening or reading the file end the process
  		// with 101, and other exceptions end it with 102.
  		VaultTrace.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
  		
  		System.exit(ENOVIVAULTERROR);
  	}
  	catch ( IOException x ) {
  		VaultTrace.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
  		
  		System.exit(ENOVIVAULTERROR);
  	}
  	catch (Exception e) {
  		VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
  		
  		System.exit(OTHER_EXCEPTION);
  	}
  	finally {
  		VaultTrace.endMethod("VaultChecker::inputCORRECTOR");
  	}
  }

  /**
   * Inputs scope URL data and writes the result.
   */

  public static void inputSCOPEURL() {
	  // Clears CHKDATA unless -noDELETECHK was given and parses the -inputFile XML with an
	  // ExtractorHandler. It then clears CHKDATA again under the same condition and lets the
	  // handler write what it gathered to the output path.
	  VaultTrace.beginMethod("VaultChecker::inputSCOPEURL");
	  try {
		  // Initializes DB driver.
		  VaultCheckerDBDriver.initDBDriver();
			
		  // Deletes contents of CHKDATA table.
		  if ( false == _bNoDeleteCHK ) {
			  VaultCheckerDBDriver.deleteCHKDATA();
		  }
		  
		  ExtractorHandler aExtractorHandler = new ExtractorHandler(100);
	
		  SAXReader reader = new SAXReader();
		  
		  // We don't need document validation.
		  reader.setValidation(false);
		  
		  // Setting entity resolver to custom class.
		  reader.setEntityResolver(new ExtractorResolver());
		  
		  // Setting content handler to custom class.
		  reader.setContentHandler(aExtractorHandler);
		  
		  // Setting error handler to custom class.
		  reader.setErrorHandler(aExtractorHandler);
		  
		  // Setting the source.
		  FileReader f = new FileReader(_sInputFile);
		  
		  // Parsing the source.
		  reader.parse(new InputSource(f));
		  f.close();
		  
		  // Deletes contents of CHKDATA table.
		  if ( false == _bNoDeleteCHK ) {
			  VaultCheckerDBDriver.deleteCHKDATA();
		  }

		  // Write result in the file.
		  aExtractorHandler.writeResult(_sOutputFile);
	  }
	  catch ( SAXException x ) {
		  VaultTrace.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch ( IOException x ) {
		  VaultTrace.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch ( ENOVIVaultError e ) {
		  VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch (Exception e) {
		  VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(OTHER_EXCEPTION);
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::inputSCOPEURL");
	  }
  }

  /**
   * Inputs VAULT_LINK data and stores them in DB.
   */

  public static void inputVAULTLINK() {
	  // Mode for -inputVAULTLINK. It clears LINKDATA unless -noDELETELINK was given and parses the
	  // link XML with ExtVAULTLINK. It then reports the computeDLGLCA and computeUNREFVAULT
	  // results unless -noDLGLCA or -noUNREFVAULT, and clears LINKDATA again under the same
	  // condition as at the start.
	  VaultTrace.beginMethod("VaultChecker::inputVAULTLINK");
	  try {
		  // Initializes DB driver.
		  VaultCheckerDBDriver.initDBDriver();
			
		  // Deletes contents of LINKDATA table.
		  if ( false == _bNoDeleteLINK ) {
			  VaultCheckerDBDriver.deleteLINKDATA();
		  }
		  
		  ExtVAULTLINK aExtVAULTLINK = new ExtVAULTLINK(100);
	
		  SAXReader reader = new SAXReader();
		  
		  // We don't need document validation.
		  reader.setValidation(false);
		  
		  // Setting entity resolver to custom class.
		  reader.setEntityResolver(new ExtractorResolver());
		  
		  // Setting content handler to custom class.
		  reader.setContentHandler(aExtVAULTLINK);
		  
		  // Setting error handler to custom class.
		  reader.setErrorHandler(aExtVAULTLINK);
		  
		  // Setting the source.
		  FileReader f = new FileReader(_sInputVAULTLINK);
		  
		  // Parsing the source.
		  reader.parse(new InputSource(f));
		  f.close();
		  
		  // The parse is complete and its reader closed before the report is opened, so both
		  // compute steps run after the whole input has been handled.
		  FileOutputStream outputFile = null;
		  StringBuffer reportLine = null;
		  
		  // Initializes report buffer.
		  outputFile = VaultCheckerReporter.initReport(_sOutputFile);
		  
		  // Writes report header.
		  VaultCheckerReporter.writeBuffer(outputFile, VaultCheckerReporter.beginReport());
			
		  // Computes dangling LCA file.
		  if ( false == _bNoDLGLCA ) {
			  VaultCheckerDBDriver.computeDLGLCA(outputFile);
		  }
		  
		  // Identifies possible match with unreferenced vault files.
		  if ( false == _bNoUNREFVAULT ) {
			  VaultCheckerDBDriver.computeUNREFVAULT(outputFile);
		  }
		  
		  // Writes report footer.
		  reportLine = new StringBuffer();
		  VaultCheckerReporter.endReport(reportLine);
		  
		  // Closes report.
		  VaultCheckerReporter.writeBuffer(outputFile, reportLine);
		  VaultCheckerReporter.closeReport(outputFile);
		  outputFile = null;
		  reportLine = null;

		  // Deletes contents of LINKDATA table.
		  if ( false == _bNoDeleteLINK ) {
			  VaultCheckerDBDriver.deleteLINKDATA();
		  }
	  }
	  catch ( SAXException x ) {
		  VaultTrace.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch ( IOException x ) {
		  VaultTrace.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch ( ENOVIVaultError e ) {
		  VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch (Exception e) {
		  VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(OTHER_EXCEPTION);
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::inputVAULTLINK");
	  }
  }
  
  /**
   * Tries to find the best match in UNREFFILE for a DLGLCA.
   */
  
  public static VaultDocumentLight findBestUNREFFILE(VaultDocumentLight iIDLGLCA, ExtUNREFFILE iExtUNREFFILE) {
	  // Returns the UNREFFILE entry whose size equals the given entry's size and whose last update
	  // date is nearest to it. It returns null when the given entry is null or no size matches.
	  // Ties keep the earliest entry in list order, since only a strictly smaller gap replaces the
	  // best. Example: target size 10, date 100; candidates (10, 90), (12, 100), (10, 105). The
	  // first becomes best with gap 10, the second is skipped by size, and the third wins with gap
	  // 5.
	  VaultTrace.beginMethod("VaultChecker::findBestUNREFFILE");
	  try {
		  VaultDocumentLight l_VDocCandidateUNREFFILE = null;
		  VaultDocumentLight l_VDocBestUNREFFILE = null;
		  
		  Enumeration l_eVDLUNREFFILE = null;
		  
		  // The enumeration is taken before the null test on iIDLGLCA, so the UNREFFILE list must
		  // not be null even when the given entry is.
		  l_eVDLUNREFFILE = iExtUNREFFILE._listOfUNREFFILE.elements();
		  if ( null == iIDLGLCA ) {
			  VaultTrace.println("null == iDLGLCAIter");
		  }
		  else {
			  
			  while ( ( null != l_eVDLUNREFFILE ) && ( true == l_eVDLUNREFFILE.hasMoreElements() ) ) {
				  l_VDocCandidateUNREFFILE = (VaultDocumentLight) l_eVDLUNREFFILE.nextElement();
					  
				  // Sizes must be exactly equal, with no tolerance, so a file one byte larger is
				  // never a candidate.
				  if ( l_VDocCandidateUNREFFILE._nvDocSize == iIDLGLCA._nvDocSize ) {
					  if ( null == l_VDocBestUNREFFILE ) {
						  VaultTrace.println("null == l_VDocBestUNREFFILE");
						  l_VDocBestUNREFFILE = l_VDocCandidateUNREFFILE;
					  }
					  else {
						  // The gap is absolute, so an entry 5 ms before the target and one 5 ms
						  // after count as equal, and whichever came first in the list stays.
						  if ( Math.abs(l_VDocCandidateUNREFFILE._nvLasUpdateDate - iIDLGLCA._nvLasUpdateDate) < Math.abs(l_VDocBestUNREFFILE._nvLasUpdateDate - iIDLGLCA._nvLasUpdateDate) ) {
							  // Better choice
							  VaultTrace.println("Better choice found");
							  VaultTrace.println(new StringBuffer().append("Math.abs(l_VDLUNREFFILEIter._nvLasUpdateDate  - iDLGLCAIter._nvLasUpdateDate): <").append(Math.abs(l_VDocCandidateUNREFFILE._nvLasUpdateDate - iIDLGLCA._nvLasUpdateDate)).append(">").toString());
							  VaultTrace.println(new StringBuffer().append("Math.abs(l_VDocBestUNREFFILE._nvLasUpdateDate - iDLGLCAIter._nvLasUpdateDate): <").append(Math.abs(l_VDocBestUNREFFILE._nvLasUpdateDate - iIDLGLCA._nvLasUpdateDate)).append(">").toString());
							  l_VDocBestUNREFFILE = l_VDocCandidateUNREFFILE;
						  }
						  else {
							  // Not a better choice
							  VaultTrace.println("NOT a better choice");
							  VaultTrace.println( new StringBuffer().append("Math.abs(l_VDLUNREFFILEIter._nvLasUpdateDate  - iDLGLCAIter._nvLasUpdateDate): <").append(Math.abs(l_VDocCandidateUNREFFILE._nvLasUpdateDate - iIDLGLCA._nvLasUpdateDate)).append(">").toString() );
							  VaultTrace.println( new StringBuffer().append("Math.abs(l_VDocBestUNREFFILE._nvLasUpdateDate - iDLGLCAIter._nvLasUpdateDate): <").append(Math.abs(l_VDocBestUNREFFILE._nvLasUpdateDate - iIDLGLCA._nvLasUpdateDate)).append(">").toString() );
						  }
					  }
				  }
			  }
		  }
		  return l_VDocBestUNREFFILE;
	  }
	  finally{
		  VaultTrace.endMethod("VaultChecker::findBestUNREFFILE");
	  }
  }

  /**
   * Tries to find the best match in DLGLCA for a UNREFFILE.
   */
  
  public static VaultDocumentLight findBestDLGLCA(VaultDocumentLight iIUNREFFILE, ExtDANGLLCA iExtDANGLLCA) {
	  // Same search in the other direction: among dangling LCA entries of the same size as the
	  // given UNREFFILE entry, it returns the one with the nearest last update date. It keeps the
	  // first on ties and returns null when none fits. inputDLGLCA feeds it the result of
	  // findBestUNREFFILE, so a null from that call comes back as null here.
	  VaultTrace.beginMethod("VaultChecker::findBestDLGLCA");
	  try {
		  VaultDocumentLight l_VDocCandidateDLGLCA = null;
		  VaultDocumentLight l_VDocBestDLGLCA = null;
		  
		  Enumeration l_eVDLDLGLCA = null;
		  
		  if ( null == iIUNREFFILE ) {
			  VaultTrace.println("null == iUNREFFILEIter");
		  }
		  else {
			  l_eVDLDLGLCA = iExtDANGLLCA._listOfDANGLINGLCA.elements();
			  
			  while ( ( null != l_eVDLDLGLCA ) && ( true == l_eVDLDLGLCA.hasMoreElements() ) ) {
				  l_VDocCandidateDLGLCA = (VaultDocumentLight) l_eVDLDLGLCA.nextElement();
					  
				  if ( l_VDocCandidateDLGLCA._nvDocSize == iIUNREFFILE._nvDocSize ) {
					  if ( null == l_VDocBestDLGLCA ) {
						  VaultTrace.println("null == l_VDocBestDLGLCA");
						  l_VDocBestDLGLCA = l_VDocCandidateDLGLCA;
					  }
					  else {
						  if ( Math.abs(l_VDocCandidateDLGLCA._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate) < Math.abs(l_VDocBestDLGLCA._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate) ) {
							  // Better choice
							  VaultTrace.println("Better choice found");
							  VaultTrace.println(new StringBuffer().append("Math.abs(l_VDLDLGLCAIter._nvLasUpdateDate  - iUNREFFILEIter._nvLasUpdateDate): <").append(Math.abs(l_VDocCandidateDLGLCA._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate)).append(">").toString());
							  VaultTrace.println(new StringBuffer().append("Math.abs(l_VDocBestDLGLCA._nvLasUpdateDate - iUNREFFILEIter._nvLasUpdateDate): <").append(Math.abs(l_VDocBestDLGLCA._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate)).append(">").toString());
							  l_VDocBestDLGLCA = l_VDocCandidateDLGLCA;
						  }
						  else {
							  // Not a better choice
							  VaultTrace.println("NOT a better choice");
							  VaultTrace.println( new StringBuffer().append("Math.abs(l_VDLDLGLCAIter._nvLasUpdateDate  - iUNREFFILEIter._nvLasUpdateDate): <").append(Math.abs(l_VDocCandidateDLGLCA._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate)).append(">").toString() );
							  VaultTrace.println( new StringBuffer().append("Math.abs(l_VDocBestDLGLCA._nvLasUpdateDate - iUNREFFILEIter._nvLasUpdateDate): <").append(Math.abs(l_VDocBestDLGLCA._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate)).append(">").toString() );
						  }
					  }
				  }
			  }	  
		  }
		  return l_VDocBestDLGLCA;
	  }
	  finally{
		  VaultTrace.endMethod("VaultChecker::findBestDLGLCA");
	  }
  }

  /**
   * Tries to find the best match in DLGVAULT for a UNREFFILE.
   */
  
  public static VaultDocumentLight findBestDLGVAULT(VaultDocumentLight iIUNREFFILE, ExtDANGLVAULT iExtDANGLVAULT) {
	  // Same search over the dangling vault list. inputDLGVAULT uses it to check a pairing from
	  // the UNREFFILE side.
	  VaultTrace.beginMethod("VaultChecker::findBestDLGVAULT");
	  try {
		  VaultDocumentLight l_VDocCandidateDLGVAULT = null;
		  VaultDocumentLight l_VDocBestDLGVAULT = null;
		  
		  Enumeration l_eVDLDLGVAULT = null;
		  
		  if ( null == iIUNREFFILE ) {
			  VaultTrace.println("null == iUNREFFILEIter");
		  }
		  else {
			  l_eVDLDLGVAULT = iExtDANGLVAULT._listOfDANGLINGVAULT.elements();
			  
			  while ( ( null != l_eVDLDLGVAULT ) && ( true == l_eVDLDLGVAULT.hasMoreElements() ) ) {
				  l_VDocCandidateDLGVAULT = (VaultDocumentLight) l_eVDLDLGVAULT.nextElement();
					  
				  if ( l_VDocCandidateDLGVAULT._nvDocSize == iIUNREFFILE._nvDocSize ) {
					  if ( null == l_VDocBestDLGVAULT ) {
						  VaultTrace.println("null == l_VDocBestDLGVAULT");
						  l_VDocBestDLGVAULT = l_VDocCandidateDLGVAULT;
					  }
					  else {
						  if ( Math.abs(l_VDocCandidateDLGVAULT._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate) < Math.abs(l_VDocBestDLGVAULT._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate) ) {
							  // Better choice
							  VaultTrace.println("Better choice found");
							  VaultTrace.println(new StringBuffer().append("Math.abs(l_VDLDLGVAULTIter._nvLasUpdateDate  - iUNREFFILEIter._nvLasUpdateDate): <").append(Math.abs(l_VDocCandidateDLGVAULT._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate)).append(">").toString());
							  VaultTrace.println(new StringBuffer().append("Math.abs(l_VDocBestDLGVAULT._nvLasUpdateDate - iUNREFFILEIter._nvLasUpdateDate): <").append(Math.abs(l_VDocBestDLGVAULT._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate)).append(">").toString());
							  l_VDocBestDLGVAULT = l_VDocCandidateDLGVAULT;
						  }
						  else {
							  // Not a better choice
							  VaultTrace.println("NOT a better choice");
							  VaultTrace.println( new StringBuffer().append("Math.abs(l_VDLDLGVAULTIter._nvLasUpdateDate  - iUNREFFILEIter._nvLasUpdateDate): <").append(Math.abs(l_VDocCandidateDLGVAULT._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate)).append(">").toString() );
							  VaultTrace.println( new StringBuffer().append("Math.abs(l_VDocBestDLGVAULT._nvLasUpdateDate - iUNREFFILEIter._nvLasUpdateDate): <").append(Math.abs(l_VDocBestDLGVAULT._nvLasUpdateDate - iIUNREFFILE._nvLasUpdateDate)).append(">").toString() );
						  }
					  }
				  }
			  }	  
		  }
		  return l_VDocBestDLGVAULT;
	  }
	  finally{
		  VaultTrace.endMethod("VaultChecker::findBestDLGVAULT");
	  }
  }

  /**
   * Inputs dangling LCA file and unreferenced file data, identifies match 
   * and generates a report for this.
   */

  public static void inputDLGLCA() {
  	// Pairs dangling LCA entries with unreferenced files of equal size. Both XML files are parsed
  	// fully first, into the ExtDANGLLCA and ExtUNREFFILE lists. Each pass of the loop below drops
  	// entries with no same-size partner on the other side and looks for one mutual best match. It
  	// writes INFO and INSERT lines for that match and removes both entries.
  	VaultTrace.beginMethod("VaultChecker::inputDLGLCA");
  	try {
  		ExtDANGLLCA aExtDANGLLCA = new ExtDANGLLCA(100);
  		ExtUNREFFILE aExtUNREFFILE = new ExtUNREFFILE(100);

  		SAXReader reader = null;
  		FileReader f = null;
  		
  		reader = new SAXReader();
  		
  		// We don't need document validation.
  		reader.setValidation(false);
  		
  		// Setting entity resolver to custom class.
  		reader.setEntityResolver(new ExtractorResolver());
  		
  		// Setting content handler to custom class.
  		reader.setContentHandler(aExtDANGLLCA);
  		
  		// Setting error handler to custom class.
  		reader.setErrorHandler(aExtDANGLLCA);

  		// Setting the source.
  		f = new FileReader(_sInputDLGLCAFile);
  		
  		// Parsing the errors.
  		reader.parse(new InputSource(f));
  		// The dangling list is complete here. The -inputUNREF file is parsed next with its own
  		// reader and handler, and a null path there makes FileReader throw and ends the process
  		// with 102.
  		f.close();
  		
  		//
  		// Parsing for UNREFFILE
  		//
  		reader = new SAXReader();
  		
  		// We don't need document validation.
  		reader.setValidation(false);
  		
  		// Setting entity resolver to custom class.
  		reader.setEntityResolver(new ExtractorResolver());
  		
  		// Setting content handler to custom class.
  		reader.setContentHandler(aExtUNREFFILE);
  		
  		// Setting error handler to custom class.
  		reader.setErrorHandler(aExtUNREFFILE);
		  
  		// Setting the source.
  		f = new FileReader(_sInputUNREFFile);
		  
  		// Parsing the errors.
  		reader.parse(new InputSource(f));
  		f.close();

  		// Initializes buffers.
  		FileOutputStream outputFile = null;
  		StringBuffer reportLine = null;
		  
  		// Initializes report buffer.
  		outputFile = VaultCheckerReporter.initReport(_sOutputFile);
		  
  		// Writes report header.
  		VaultCheckerReporter.writeBuffer(outputFile, VaultCheckerReporter.beginReport());
		
  		VaultDocumentLight l_VDocDLGLCA = null;
  		VaultDocumentLight l_VDocUNREFFILE = null;
  		
  		VaultDocumentLight l_VDocCandidateDLGLCA = null;
  		VaultDocumentLight l_VDocCandidateUNREFFILE = null;
  		VaultDocumentLight VDocCandidate = null;
  		
  		VaultDocumentLight l_VDocCandidate = null;
  		
  		int nIndex = 0;
		
  		// Identifies possible match with DANGLLCA and UNREFFILE file.
  		if ( null != aExtDANGLLCA._listOfDANGLINGLCA ) {
  			// trimToSize only releases spare capacity and leaves the contents as they are. A null
  			// UNREFFILE list is traced here and then ends the loop below at once, so the report
  			// gets header and footer only.
  			aExtDANGLLCA._listOfDANGLINGLCA.trimToSize();
			
  			if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
  				aExtUNREFFILE._listOfUNREFFILE.trimToSize();
  			}
  			else {
  				VaultTrace.println("current listOfUNREFFILE is null!");
  			}
		  
  			// Each pass can shrink both lists, so pruning and matching repeat until the exit test
  			// below holds: the dangling list is empty or there is no UNREFFILE list.
  			while (true) {
  				if ( ( 0 == aExtDANGLLCA._listOfDANGLINGLCA.size() ) || ( null == aExtUNREFFILE._listOfUNREFFILE ) ) {
  					break;
  				}

  				// Looking for the DLGLCA that have no UNREFFILE corresponding in size
  				VaultTrace.println("  INFO: Identify and remove DLGLCA that have no UNREFFILE corresponding in size from the DLGLCA list");
  				Enumeration l_eVDLDLGLCA = aExtDANGLLCA._listOfDANGLINGLCA.elements();

  				if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
  					while ( ( null != l_eVDLDLGLCA ) && ( true == l_eVDLDLGLCA.hasMoreElements() ) ) {
  						// For each dangling entry, the UNREFFILE list is scanned until the first
  						// entry of the same size, and nIndex set to 1 stops that scan. Example:
  						// dangling sizes 10 and 20, unreferenced sizes 10 and 30. The size 20
  						// entry finds no partner and is removed from the dangling list.
  						nIndex = 0;
					  
  						l_VDocCandidate = (VaultDocumentLight) l_eVDLDLGLCA.nextElement();
						  
  						Enumeration l_eVDLUNREFFILE = aExtUNREFFILE._listOfUNREFFILE.elements();

  						while ( ( null != l_eVDLUNREFFILE ) && ( true == l_eVDLUNREFFILE.hasMoreElements() ) && ( 0 == nIndex ) ) {
  							l_VDocUNREFFILE = (VaultDocumentLight) l_eVDLUNREFFILE.nextElement();
								  
  							if ( l_VDocUNREFFILE._nvDocSize == l_VDocCandidate._nvDocSize ) {
  								VaultTrace.println(new StringBuffer().append("Size equality found for element: <").append(l_VDocCandidate._sURL).append(">").toString());
  								VaultTrace.println(new StringBuffer().append("with element: <").append(l_VDocUNREFFILE._sdocLocation).append(">").toString());
  								nIndex = 1;
  							}
  						}
					  
  						if ( 0 == nIndex ) {
  							VaultTrace.println("NO size equality!");
							  
  							// removeElement deletes the first element equal to the candidate and
  							// returns true only if it found one, so the trace line appears only
  							// after an actual removal.
  							if ( ( null != aExtDANGLLCA._listOfDANGLINGLCA ) && ( true == aExtDANGLLCA._listOfDANGLINGLCA.removeElement(l_VDocCandidate) ) ){
  								VaultTrace.println(new StringBuffer().append("  INFO: element <").append(l_VDocCandidate._sURL).append("> removed from DANGLING LCA list").toString());
  							}
  						}
					  
  						l_VDocCandidate = null;
  						l_VDocUNREFFILE = null;
					  
  						nIndex = 0;
  					}
  				}
		  
  				// Looking for the UNREFFILE that have no DLGLCA corresponding in size
  				VaultTrace.println("  INFO: Identify and remove UNREFFILE that have no DLGLCA corresponding in size from the UNREFFILE list");

  				if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
  					Enumeration l_eVDLUNREFFILE = aExtUNREFFILE._listOfUNREFFILE.elements();
					  
  					while ( ( null != l_eVDLUNREFFILE ) && ( true == l_eVDLUNREFFILE.hasMoreElements() ) ) {
  						// Same pruning from the other side, but this inner scan does not stop at
  						// the first hit; nIndex only records that a hit was found. In the example,
  						// the size 30 unreferenced entry is removed, leaving one entry of size 10
  						// on each side.
  						nIndex = 0;
					  
  						l_VDocCandidate = (VaultDocumentLight) l_eVDLUNREFFILE.nextElement();
						  
  						l_eVDLDLGLCA = aExtDANGLLCA._listOfDANGLINGLCA.elements();
						  
  						while ( ( null != l_eVDLDLGLCA ) && ( true == l_eVDLDLGLCA.hasMoreElements() ) ) {
  							l_VDocDLGLCA = (VaultDocumentLight) l_eVDLDLGLCA.nextElement();
							  
  							if ( l_VDocDLGLCA._nvDocSize == l_VDocCandidate._nvDocSize ) {
  								VaultTrace.println(new StringBuffer().append("Size equality found for element: <").append(l_VDocCandidate._sdocLocation).append(">").toString());
  								VaultTrace.println(new StringBuffer().append("with element: <").append(l_VDocDLGLCA._sURL).append(">").toString());
  								nIndex = 1;
  							}
  						}
					 
  						if ( 0 == nIndex ) {
  							VaultTrace.println("NO size equality!");
							  
  							if ( ( null != aExtUNREFFILE._listOfUNREFFILE ) && ( true == aExtUNREFFILE._listOfUNREFFILE.removeElement(l_VDocCandidate) ) ){
  								VaultTrace.println( new StringBuffer().append("  INFO: element <").append(l_VDocCandidate._sdocLocation).append("> removed from UNREFFILE list").toString() );
  							}
  						}
					  
  						l_VDocCandidate = null;
  						l_VDocDLGLCA = null;
					  
  						nIndex = 0;
  					}
  				}
				
  				// Identify matching DANGLLCA/UNREFFILE
  				VaultTrace.println("  INFO: Identify matching DLGLCA/UNREFFILE");
  				VaultTrace.println(new StringBuffer().append("current listOfDANGLINGLCA size: <").append(aExtDANGLLCA._listOfDANGLINGLCA.size()).append(">").toString());
  				if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
  					VaultTrace.println(new StringBuffer().append("current listOfUNREFFILE   size: <").append(aExtUNREFFILE._listOfUNREFFILE.size()).append(">").toString());
  				}
  				l_eVDLDLGLCA = aExtDANGLLCA._listOfDANGLINGLCA.elements();
				
  				if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
  					// nIndex is reused as a stop flag. The scan ends after the first mutual match,
  					// so each pass of the outer loop records at most one pair and then prunes
  					// again.
  					nIndex = 0;
  					while ( ( null != l_eVDLDLGLCA ) && ( true == l_eVDLDLGLCA.hasMoreElements() ) && ( 0 == nIndex ) ) {
  						l_VDocDLGLCA = (VaultDocumentLight) l_eVDLDLGLCA.nextElement();
						  
  						VaultTrace.println(new StringBuffer().append("Doc URL: <").append(l_VDocDLGLCA._sURL).append(">").toString());
						  
  						// Searches for best candidate.
  						l_VDocCandidateUNREFFILE = findBestUNREFFILE(l_VDocDLGLCA, aExtUNREFFILE);
  						l_VDocCandidateDLGLCA    = findBestDLGLCA(l_VDocCandidateUNREFFILE, aExtDANGLLCA);
						  
  						// A pair is accepted only when the choice agrees both ways, compared by
  						// identity: d picks u as its nearest-date UNREFFILE of the same size, and
  						// u picks d back. Example: dangling d1 (10, 100) and d2 (10, 200),
  						// unreferenced u (10, 190). For d1, u is best, but u's best is d2, so d1
  						// is passed over. d2 then picks u and u picks d2, so d2 and u are
  						// reported.
  						if ( ( null != l_VDocCandidateDLGLCA ) && ( l_VDocCandidateDLGLCA == l_VDocDLGLCA ) ) {
  							nIndex = 1;
  							VaultTrace.println("Match found");
						  
  							// The report entry takes the URL and size from the dangling side, and
  							// the location and last update date from the unreferenced file.
  							VDocCandidate = new VaultDocumentLight(null, l_VDocCandidateDLGLCA._sURL, l_VDocCandidateUNREFFILE._sdocLocation, l_VDocCandidateDLGLCA._nvDocSize, l_VDocCandidateUNREFFILE._nvLasUpdateDate);
  							VaultTrace.println(new StringBuffer().append("VDocCandidate._nvLasUpdateDate: <").append(VDocCandidate._nvLasUpdateDate).append(">").toString());
						
  							Timestamp timestampUpdate = null;
						  
  							Timestamp timestampNewUpdate = null;
						  
  							if ( null != VDocCandidate ) {
  								// Timestamp.toString gives the date in local time as yyyy-mm-dd
  								// hh:mm:ss.fffffffff. The INFO line carries the dangling entry's
  								// date and the INSERT line the unreferenced file's date.
  								timestampUpdate = new Timestamp(l_VDocCandidateDLGLCA._nvLasUpdateDate);
  								timestampNewUpdate = new Timestamp(VDocCandidate._nvLasUpdateDate);
  								StringBuffer reportLn = new StringBuffer();
								
  								// We add a URL OId extraction in the report
  								VaultCheckerReporter.addINFOReport(reportLn, null, VDocCandidate._sURL, null, timestampUpdate.toString());
								
  								VaultURL l_VURLCandidate = new VaultURL();
  								// The OID is obtained by handing the URL's bytes to
  								// VaultURL.fromURL, and its _OIdHexa field becomes the first value
  								// of the INSERT line.
  								l_VURLCandidate.fromURL(VDocCandidate._sURL.getBytes());
								
  								String l_sDocOIdPatternHexa = l_VURLCandidate._OIdHexa;
								
  								VaultTrace.println(new StringBuffer().append("  INFO: Doc OId: <").append(l_sDocOIdPatternHexa).append(">").toString());
								
  								// Only the OID, the size as decimal text, the file location and
  								// the new date are set; every other INSERT value is passed as
  								// null.
  								VaultCheckerReporter.addINSERTReport(reportLn, l_sDocOIdPatternHexa, Long.toString(VDocCandidate._nvDocSize), null, null, null, VDocCandidate._sdocLocation, null, null, null, null, timestampNewUpdate.toString());
  								VaultCheckerReporter.writeBuffer(outputFile, reportLn);
  								reportLn = null;
						
  								// Removes unreferenced file element from list.
  								if ( ( null != aExtUNREFFILE._listOfUNREFFILE ) && ( true == aExtUNREFFILE._listOfUNREFFILE.removeElement(l_VDocCandidateUNREFFILE) ) ) {
  									VaultTrace.println("  INFO: element removed from UNREFFILE list");
  								}
						  
  								// Removes dangling LCA element from list.
  								if ( ( null != aExtDANGLLCA._listOfDANGLINGLCA ) && ( true == aExtDANGLLCA._listOfDANGLINGLCA.removeElement(l_VDocCandidateDLGLCA) ) ){
  									VaultTrace.println("  INFO: element removed from DANGLING LCA list");
  								}
						  
  							}
  							l_VDocCandidateUNREFFILE = null;
  							l_VDocCandidateDLGLCA = null;
  							VDocCandidate = null;
  						}
  					}
  				}
				
  				l_eVDLDLGLCA = null;
  			}
  		}
		  
  		// Writes report footer.
  		reportLine = new StringBuffer();
  		VaultCheckerReporter.endReport(reportLine);
		  
  		// Closes report.
  		VaultCheckerReporter.writeBuffer(outputFile, reportLine);
  		VaultCheckerReporter.closeReport(outputFile);
  		outputFile = null;
  		reportLine = null;
  	}
  	catch ( SAXException x ) {
  		VaultTrace.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
  		
  		System.exit(ENOVIVAULTERROR);
  	}
  	catch ( IOException x ) {
  		VaultTrace.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
  		
  		System.exit(ENOVIVAULTERROR);
  	}
  	catch (Exception e) {
  		VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
  		
  		System.exit(OTHER_EXCEPTION);
  	}
  	finally {
  		VaultTrace.endMethod("VaultChecker::inputDLGLCA");
  	}
  }
  
  /**
   * Inputs dangling vault file and unreferenced file data, identifies match 
   * and generates a report for this.
   */

  public static void inputDLGVAULT() {
	  // Same matching as inputDLGLCA, but for dangling vault entries identified by their VDOID. A
	  // matched pair produces an INFO line with the VDOID, the vault entry's location and date,
	  // and an UPDATE line with the VDOID, the unreferenced file's location and that file's date,
	  // instead of an INSERT line.
	  VaultTrace.beginMethod("VaultChecker::inputDLGVAULT");
	  try {
		  ExtDANGLVAULT aExtDANGLVAULT = new ExtDANGLVAULT(100);
		  ExtUNREFFILE aExtUNREFFILE = new ExtUNREFFILE(100);

		  SAXReader reader = null;
		  FileReader f = null;
		  
		  reader = new SAXReader();
		  
		  // We don't need document validation.
		  reader.setValidation(false);
		  
		  // Setting entity resolver to custom class.
		  reader.setEntityResolver(new ExtractorResolver());
		  
		  // Setting content handler to custom class.
		  reader.setContentHandler(aExtDANGLVAULT);
		  
		  // Setting error handler to custom class.
		  reader.setErrorHandler(aExtDANGLVAULT);
		  
		  // Setting the source.
		  f = new FileReader(_sInputDLGVAULTFile);
		  
		  // Parsing the errors.
		  reader.parse(new InputSource(f));
		  f.close();

		  //
		  // Parsing for UNREFFILE
		  //
		  reader = new SAXReader();
		  
		  // We don't need document validation.
		  reader.setValidation(false);
		  
		  // Setting entity resolver to custom class.
		  reader.setEntityResolver(new ExtractorResolver());
		  
		  // Setting content handler to custom class.
		  reader.setContentHandler(aExtUNREFFILE);
		  
		  // Setting error handler to custom class.
		  reader.setErrorHandler(aExtUNREFFILE);
		  
		  // Setting the source.
		  f = new FileReader(_sInputUNREFFile);
		  
		  // Parsing the errors.
		  reader.parse(new InputSource(f));
		  f.close();

		  // Initializes buffers.
		  FileOutputStream outputFile = null;
		  StringBuffer reportLine = null;
		  
		  // Initializes report buffer.
		  outputFile = VaultCheckerReporter.initReport(_sOutputFile);
		  
		  // Writes report header.
		  VaultCheckerReporter.writeBuffer(outputFile, VaultCheckerReporter.beginReport());
		
		  VaultDocumentLight l_VDocDLGVAULT = null;
		  VaultDocumentLight l_VDocUNREFFILE = null;
		  
		  VaultDocumentLight l_VDocCandidateDLGVAULT = null;
		  VaultDocumentLight l_VDocCandidateUNREFFILE = null;
		  VaultDocumentLight VDocCandidate = null;
		  
		  VaultDocumentLight l_VDocCandidate = null;
		  
		  int nIndex = 0;
		
		  // Identifies possible match with DANGLVAULT and UNREFFILE file.
		  if ( null != aExtDANGLVAULT._listOfDANGLINGVAULT ) {
			  aExtDANGLVAULT._listOfDANGLINGVAULT.trimToSize();
				
			  if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
				  aExtUNREFFILE._listOfUNREFFILE.trimToSize();
			  }
			  else {
				  VaultTrace.println("current listOfUNREFFILE is null!");
			  }
			  
			  while (true) {
				  // Ends the matching once the dangling vault list is empty or there is no
				  // UNREFFILE list.
				  if ( ( 0 == aExtDANGLVAULT._listOfDANGLINGVAULT.size() ) || ( null == aExtUNREFFILE._listOfUNREFFILE ) ){
					  break;
				  }

				  // Looking for the DLGVAULT that have no UNREFFILE corresponding in size
				  VaultTrace.println("  INFO: Identify and remove DLGVAULT that have no UNREFFILE corresponding in size from the DLGVAULT list");
				  Enumeration l_eVDLDLGVAULT = aExtDANGLVAULT._listOfDANGLINGVAULT.elements();

				  if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
					  while ( ( null != l_eVDLDLGVAULT ) && ( true == l_eVDLDLGVAULT.hasMoreElements() ) ) {
						  nIndex = 0;
						  
						  l_VDocCandidate = (VaultDocumentLight) l_eVDLDLGVAULT.nextElement();
							  
						  Enumeration l_eVDLUNREFFILE = aExtUNREFFILE._listOfUNREFFILE.elements();

						  // Stops at the first UNREFFILE entry of the same size. A dangling vault
						  // entry that has none is removed from its list below.
						  while ( ( null != l_eVDLUNREFFILE ) && ( true == l_eVDLUNREFFILE.hasMoreElements() ) && ( 0 == nIndex ) ) {
							  l_VDocUNREFFILE = (VaultDocumentLight) l_eVDLUNREFFILE.nextElement();
									  
							  if ( l_VDocUNREFFILE._nvDocSize == l_VDocCandidate._nvDocSize ) {
								  VaultTrace.println(new StringBuffer().append("Size equality found for element: <").append(l_VDocCandidate._sVDOID).append(">").toString());
								  VaultTrace.println(new StringBuffer().append("with element: <").append(l_VDocUNREFFILE._sdocLocation).append(">").toString());
								  nIndex = 1;
							  }
						  }
						  
						  if ( 0 == nIndex ) {
							  VaultTrace.println("NO size equality!");
							  
							  if ( ( null != aExtDANGLVAULT._listOfDANGLINGVAULT ) && ( true == aExtDANGLVAULT._listOfDANGLINGVAULT.removeElement(l_VDocCandidate) ) ){
								  VaultTrace.println(new StringBuffer().append("  INFO: element <").append(l_VDocCandidate._sVDOID).append("> removed from DANGLING VAULT list").toString());
							  }
						  }
					  
						  l_VDocCandidate = null;
						  l_VDocUNREFFILE = null;
					  
						  nIndex = 0;
					  }
				  }
			
				  // Looking for the UNREFFILE that have no DLGVAULT corresponding in size
				  VaultTrace.println("  INFO: Identify and remove UNREFFILE that have no DLGVAULT corresponding in size from the UNREFFILE list");

				  if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
					  Enumeration l_eVDLUNREFFILE = aExtUNREFFILE._listOfUNREFFILE.elements();
				  
					  while ( ( null != l_eVDLUNREFFILE ) && ( true == l_eVDLUNREFFILE.hasMoreElements() ) ) {
						  nIndex = 0;
						  
						  l_VDocCandidate = (VaultDocumentLight) l_eVDLUNREFFILE.nextElement();
						
						  l_eVDLDLGVAULT = aExtDANGLVAULT._listOfDANGLINGVAULT.elements();
						
						  while ( ( null != l_eVDLDLGVAULT ) && ( true == l_eVDLDLGVAULT.hasMoreElements() ) ) {
							  l_VDocDLGVAULT = (VaultDocumentLight) l_eVDLDLGVAULT.nextElement();
								  
							  if ( l_VDocDLGVAULT._nvDocSize == l_VDocCandidate._nvDocSize ) {
								  VaultTrace.println(new StringBuffer().append("Size equality found for element: <").append(l_VDocCandidate._sdocLocation).append(">").toString());
								  VaultTrace.println(new StringBuffer().append("with element: <").append(l_VDocDLGVAULT._sVDOID).append(">").toString());
								  nIndex = 1;
							  }
						  }
						  
						  if ( 0 == nIndex ){
							  VaultTrace.println("NO size equality!");
							  
							  if ( ( null != aExtUNREFFILE._listOfUNREFFILE ) && ( true == aExtUNREFFILE._listOfUNREFFILE.removeElement(l_VDocCandidate) ) ){
								  VaultTrace.println(new StringBuffer().append("  INFO: element <").append(l_VDocCandidate._sdocLocation).append("> removed from UNREFFILE list").toString());
							  }
						  }
					  
						  l_VDocCandidate = null;
						  l_VDocDLGVAULT = null;
						  
						  nIndex = 0;
					  }
				  }
				
				  // Identify matching DANGLVAULT/UNREFFILE
				  VaultTrace.println("  INFO: Identify matching DLGVAULT/UNREFFILE");
				  VaultTrace.println(new StringBuffer().append("current listOfDANGLINGVAULT size: <").append(aExtDANGLVAULT._listOfDANGLINGVAULT.size()).append(">").toString());
				  if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
					  VaultTrace.println(new StringBuffer().append("current listOfUNREFFILE   size: <").append(aExtUNREFFILE._listOfUNREFFILE.size()).append(">").toString());
				  }
				  
				  l_eVDLDLGVAULT = aExtDANGLVAULT._listOfDANGLINGVAULT.elements();
				  
				  if ( null != aExtUNREFFILE._listOfUNREFFILE ) {
					  nIndex = 0;
					  // At most one pair is written per pass, as in inputDLGLCA. findBestUNREFFILE
					  // takes the vault entry directly, since the search reads only its size and
					  // last update date.
					  while ( ( null != l_eVDLDLGVAULT ) && ( true == l_eVDLDLGVAULT.hasMoreElements() ) && ( 0 == nIndex ) ) {
						  l_VDocDLGVAULT = (VaultDocumentLight) l_eVDLDLGVAULT.nextElement();
						  
						  VaultTrace.println(new StringBuffer().append("VDoc OID: <").append(l_VDocDLGVAULT._sVDOID).append(">").toString());
						  
						  // Searches for best candidate.
						  l_VDocCandidateUNREFFILE = findBestUNREFFILE(l_VDocDLGVAULT, aExtUNREFFILE);
						  l_VDocCandidateDLGVAULT    = findBestDLGVAULT(l_VDocCandidateUNREFFILE, aExtDANGLVAULT);
						  
						  // The pair is reported only if the unreferenced file's nearest same-size
						  // vault entry is this very entry.
						  if ( ( null != l_VDocCandidateDLGVAULT ) && ( l_VDocCandidateDLGVAULT == l_VDocDLGVAULT ) ) {
							  nIndex = 1;
							  VaultTrace.println("Match found");
						  
							  // The new entry keeps the VDOID and size of the vault entry and
							  // takes its location and date from the unreferenced file; its URL is
							  // null.
							  VDocCandidate = new VaultDocumentLight(l_VDocCandidateDLGVAULT._sVDOID, null, l_VDocCandidateUNREFFILE._sdocLocation, l_VDocCandidateDLGVAULT._nvDocSize, l_VDocCandidateUNREFFILE._nvLasUpdateDate);
							  VaultTrace.println(new StringBuffer().append("VDocCandidate._nvLasUpdateDate: <").append(VDocCandidate._nvLasUpdateDate).append(">").toString());
						
							  Timestamp timestampUpdate = null;
						  
							  Timestamp timestampNewUpdate = null;
						  
							  if ( null != VDocCandidate ) {
								  timestampUpdate = new Timestamp(l_VDocCandidateDLGVAULT._nvLasUpdateDate);
								  timestampNewUpdate = new Timestamp(VDocCandidate._nvLasUpdateDate);
								  StringBuffer reportLn = new StringBuffer();
								  
								  // We add a VDOID extraction in the report
								  VaultCheckerReporter.addINFOReport(reportLn, VDocCandidate._sVDOID, null, l_VDocCandidateDLGVAULT._sdocLocation, timestampUpdate.toString());
								  VaultCheckerReporter.addUPDATEReport(reportLn, VDocCandidate._sVDOID, VDocCandidate._sdocLocation, timestampNewUpdate.toString());
								  VaultCheckerReporter.writeBuffer(outputFile, reportLn);
								  reportLn = null;
						  
								  // Removes unreferenced file element from list.
								  if ( ( null != aExtUNREFFILE._listOfUNREFFILE ) && ( true == aExtUNREFFILE._listOfUNREFFILE.removeElement(l_VDocCandidateUNREFFILE) ) ) {
									  VaultTrace.println("  INFO: element removed from UNREFFILE list");
								  }
						  
								  // Removes dangling VAULT element from list.
								  if ( ( null != aExtDANGLVAULT._listOfDANGLINGVAULT ) && ( true == aExtDANGLVAULT._listOfDANGLINGVAULT.removeElement(l_VDocCandidateDLGVAULT) ) ) {
									  VaultTrace.println("  INFO: element removed from DANGLING VAULT list");
								  }
						  
							  }
							  l_VDocCandidateUNREFFILE = null;
							  l_VDocCandidateDLGVAULT = null;
							  VDocCandidate = null;
						  }
					  }

				  }
				  
				  l_eVDLDLGVAULT = null;
			  }
		  }
		  
		  // Writes report footer.
		  reportLine = new StringBuffer();
		  VaultCheckerReporter.endReport(reportLine);
		  
		  // Closes report.
		  VaultCheckerReporter.writeBuffer(outputFile, reportLine);
		  VaultCheckerReporter.closeReport(outputFile);
		  outputFile = null;
		  reportLine = null;
	  }
	  catch ( SAXException x ) {
		  VaultTrace.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch ( IOException x ) {
		  VaultTrace.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch (Exception e) {
		  VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(OTHER_EXCEPTION);
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::inputDLGVAULT");
	  }
  }

  /**
   * Inputs vault directories information data and stores them in DB.
   */

  public static void inputVaultDirInfo() {
	  // Fills CHKDATA from a -inputVaultDirInfo file. The table is cleared first whether or not
	  // -noDELETECHK was given.
	  VaultTrace.beginMethod("VaultChecker::inputVaultDirInfo");
	  try {
		  // Initializes DB driver.
		  VaultCheckerDBDriver.initDBDriver();
		  
		  // Deletes contents of CHKDATA table.
		  VaultCheckerDBDriver.deleteCHKDATA();
		  
		  // Insert data into CHKDATA table.
		  VaultCheckerDBDriver.insertFILEDATA(_sInputVaultDirInfo);
	  }
	  catch ( ENOVIVaultError e ) {
		  VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(ENOVIVAULTERROR);
	  }
	  catch (Exception e) {
		  VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(OTHER_EXCEPTION);
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::inputVaultDirInfo");
	  }
  }

  /**
   * Converts VaultDirInfo data and stores them in an output file.
   */

  public static void inputVaultDirInfoConv(String iIsFile, String iIosFile) {
	  VaultTrace.beginMethod("VaultChecker::inputVaultDirInfoConv");
	  RandomAccessFile rafile = null;
	  RandomAccessFile rawriterfile = null;
	  String line = null;
	  StringTokenizer tokenizer = null;
	  long lnValue = -1;
	  String sURL = null;
	  long lnDate = -1;
	  Timestamp ts = null;
	  String sDate = null;
	  String stmpDate = null;

	  try {
	      rafile = new RandomAccessFile(iIsFile, "r");
	      // The output is opened in "rw" mode and emptied, so nothing of an older file is left.
	      rawriterfile = new RandomAccessFile(iIosFile, "rw");
	      rawriterfile.setLength(0);
	      line = rafile.readLine();

	      // An empty or short line makes nextToken throw NoSuchElementException, and a non-numeric
	      // first or second token makes parseLong throw. Either ends the process with 102 and
	      // leaves the output partly written.
	      while ( null != line ) {
	    	  VaultTrace.println(new StringBuffer().append("Line: <").append(line).append(">").toString());   

	    	  // A constructor never yields null, so the body runs for every line and reads the
	    	  // next one. The loop ends when readLine returns null at end of file.
	    	  tokenizer = new StringTokenizer(line);
	    	  if ( null != tokenizer ) {
	    		  // First value, must be numeric; written as read
	    		  String sValue = tokenizer.nextToken();
	    		  if ( null != sValue ) {
	    			  lnValue = Long.parseLong(sValue);
				  }
	    		  // Date
	    		  sURL = tokenizer.nextToken();
	    		  if ( null != sURL ) {
	    			  // Date
	    			  lnDate = Long.parseLong(sURL.toString());
	    			  ts = new Timestamp(lnDate);
	    		  }
	    		  // File path
	    		  sURL = tokenizer.nextToken();

	    		  // RandomAccessFile.readLine maps each byte to one char, and writeBytes keeps the
	    		  // low byte of each char, so single-byte text passes through unchanged.
	    		  rawriterfile.writeBytes(new StringBuffer().append(sValue).append(";").append(ts.toString()).append(";").append(sURL).append("\n").toString());

	    		  line = rafile.readLine();    		  
	    	  }
	      }  

	      rafile.close();
	      rawriterfile.close();
	  }
	  catch ( Exception e ) {
    	  VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
		  
		  System.exit(OTHER_EXCEPTION);
	  }
	  finally {
		  VaultTrace.endMethod("VaultChecker::inputVaultDirInfoConv");
	  }  	  
  }
  
  /**
   * Parses the LCA metadata files, then checks the document URLs of the
   * referenced tables and columns and generates a report.
   */

  public static void allSCOPEURL() {
	// Mode for -LCADataBase. It parses every file ending in .metadata in the -LCAMetadataDir
	// directory, giving ExtractorResolver the name Dictionary00.dtd and that directory. It then
	// opens the LCA database with the -LCADataBase settings and, for each VaultLink gathered,
	// works out table and column names and runs computeSCOPEURL into one report.
	VaultTrace.beginMethod("VaultChecker::allSCOPEURL");	
	Enumeration l_eVaultLink = null;
	int l_nIndex = 0;
	int i_nRetCode = -1;
	FileReader f = null;
	VaultLink l_VLCurrent = null;
	SAXReader reader = null;
	File l_fMetadataDir = null;
	FileOutputStream outputFile = null;
	StringBuffer reportLn = null;
	boolean isVPMDOCFILE = true;
	final String METADATA_SUFFIX    = ".metadata";
	final String DTD_SUFFIX         = ".dtd";
	final String DEF_LCA_METADATA   = "Dictionary00.dtd";
	final String _VPMDOCFILE        = "VPMDOCFILE";

  	try{
  		// A null -LCAMetadataDir, a path where File.list returns null, such as a missing
  		// directory, or a null link list after parsing, ends the method with no report and no
  		// database connection.
  		String sMetadataDir = _sLCAMetadataDir;
		
  		String sFileSep = System.getProperty("file.separator");

  		if ( null != sMetadataDir ) {
  			l_fMetadataDir = new File(sMetadataDir);
  			if ( null != l_fMetadataDir ) {
  				String[] fileArray = l_fMetadataDir.list();
				
  				String sMeatadataFile = null;
  				String sDTDFile = null;
  	  	
  				if ( null != fileArray ) {
					
  					// File.list returns names in no fixed order, so the metadata files are parsed
  					// in whatever order the platform gives.
  					for (int i=0; i < fileArray.length; i++)
  					{
  						sMeatadataFile = fileArray[i];

  						if ( ( null != sMeatadataFile ) && ( true == sMeatadataFile.endsWith(METADATA_SUFFIX) ) ) {
  							// Metadata DTD
  							sDTDFile = DEF_LCA_METADATA;
  							// Metadata file
  							sMeatadataFile = new StringBuffer().append(sMetadataDir)
  											.append(sFileSep)
  											.append(sMeatadataFile).toString();
  							VaultTrace.println(new StringBuffer().append("Metadata file: <").append(sMeatadataFile).append(">").toString());
  							VaultTrace.println(new StringBuffer().append("DTD name     : <").append(sDTDFile).append(">").toString());

  							// A new handler is built for each file, but after the loop the links
  							// are read from the static ExtMETADATALCA._listOfMETADATALCA, not from
  							// any one handler object.
  							ExtMETADATALCA l_EMLcaMetadata = new ExtMETADATALCA(100);
	
  							reader = new SAXReader();
	  		  
  							// We don't need document validation.
  							reader.setValidation(false);
	  		  
  							// Setting entity resolver to custom class.
  							reader.setEntityResolver(new ExtractorResolver(sDTDFile, sMetadataDir));
	  		  
  							// Setting content handler to custom class.
  							reader.setContentHandler(l_EMLcaMetadata);
	  		  
  							// Setting error handler to custom class.
  							reader.setErrorHandler(l_EMLcaMetadata);
	  		  
  							// Setting the source.
  							f = new FileReader(sMeatadataFile);
	  		  
  							// Parsing the source.
  							reader.parse(new InputSource(f));
  							// Each reader is closed right after its parse. A parse or I/O failure
  							// on any file ends the process with 102 before the database is opened.
  							f.close();
  						}
  					}
	
  			  		// The database is opened only after every metadata file has been parsed, and
  			  		// only with the LCA settings given on the command line.
  			  		if ( null != ExtMETADATALCA._listOfMETADATALCA ) {
					
  						// Initializes DB driver.
  						VaultCheckerDBDriver.initDBDriver(_sLCADB, _sLCADBVendor, _sLCADBSchema, _sLCADBUser, _sLCADBPasswd);
				    			
  						VaultTrace.println("VaultCheckerReporter DB Driver init done.");
				    				
  						outputFile = null;
  						reportLn = null;
	  			    	
  						// Initializes report buffer.
  						outputFile = VaultCheckerReporter.initReport(_sOutputFile);
	  			  		  
  						// Writes report header.
  						VaultCheckerReporter.writeBuffer(outputFile, VaultCheckerReporter.beginExtractorReport());
	  			  		  
  						// Checks the document URLs of each table and column.
  						l_eVaultLink = ExtMETADATALCA._listOfMETADATALCA.elements();
  						if ( null != l_eVaultLink ) {
  							while ( true == l_eVaultLink.hasMoreElements() ) {
  								l_VLCurrent = (VaultLink) l_eVaultLink.nextElement();
  								if ( null != l_VLCurrent ) {
  									// Computes tab and col names.
  									VaultCheckerDBDriver.computeSCOPETABNAME(l_VLCurrent);
  									VaultCheckerDBDriver.computeSCOPECOLNAME(l_VLCurrent);
										  
  									VaultTrace.println(new StringBuffer().append("Package     : <").append(l_VLCurrent._svPackage).append(">").toString());
  									VaultTrace.println(new StringBuffer().append("Class       : <").append(l_VLCurrent._svClass).append(">").toString());
  									VaultTrace.println(new StringBuffer().append("Relationship: <").append(l_VLCurrent._svRelationship).append(">").toString());

  									VaultTrace.println(new StringBuffer().append("TABNAME     : <").append(l_VLCurrent._svTABName).append(">").toString());
  									VaultTrace.println(new StringBuffer().append("COLNAME     : <").append(l_VLCurrent._svCOLName).append(">").toString());

  									// isVPMDOCFILE is true only when the table name is exactly
  									// VPMDOCFILE, case included, and it is passed to
  									// computeSCOPEURL for that link. A null table name throws here
  									// and ends the process with 102.
  									isVPMDOCFILE = true;
  									if ( true == l_VLCurrent._svTABName.equals(_VPMDOCFILE) ) {
  										isVPMDOCFILE = true;
  									}
  									else {
  										isVPMDOCFILE = false;
  									}	  										  
  									// computeSCOPEURL receives both the output path and the open
  									// stream, and every link writes into the same report between
  									// one header and one footer.
  									VaultCheckerDBDriver.computeSCOPEURL(_sOutputFile, l_VLCurrent._svTABName, l_VLCurrent._svCOLName, isVPMDOCFILE, outputFile);
  								}
  							}
  						}
	  			  		  
  						// Writes report footer.
  						reportLn = new StringBuffer();
  						VaultCheckerReporter.endReport(reportLn);
	  		  		  
	 					// Close report
	  	  				  VaultCheckerReporter.writeBuffer(outputFile, reportLn);
	  	  				  VaultCheckerReporter.closeReport(outputFile);
	  	  			      outputFile = null;
	  	  			      reportLn = null;	
  					}
  				}
  			}
  		}
	}
    catch ( Exception e ) {
  	  VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
	  System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
	  
	  System.exit(OTHER_EXCEPTION);
	}
	finally {
		VaultTrace.endMethod("VaultChecker::allSCOPEURL");
	}
}   	  
  
  /**
   * All in one: inventories the vault directories, parses the input file
   * and generates a report of all checks.
   */

  public static void allInOne() {  
  	// Runs the full check. It writes the vault directory inventory to a temporary file next to the
  	// report, loads it into CHKDATA and deletes the file, then clears LINKDATA. It then parses the
  	// -inputFile XML with ExtSCOPEURL and writes one report with the dangling, unreferenced,
  	// duplicate and wrong-directory sections.
  	VaultTrace.beginMethod("VaultChecker::allInOne");
  	try {
  		String sVaultDirInfoOutputDir = null;
  		
  		// The temporary inventory goes in the report's parent directory. Example: -outputFile
  		// /work/out/report.xml gives /work/out, the separator and TMPVAULTDIRINFO.txt. A name with
  		// no directory part, such as report.xml, has no parent, so the method then does nothing
  		// and writes no report.
  		if ( null != _sOutputFile ) {
  	        File l_fOutputFile = new File(_sOutputFile);
	        if ( null != l_fOutputFile ) {
	        	sVaultDirInfoOutputDir = l_fOutputFile.getParent();
  	        	if ( null != sVaultDirInfoOutputDir ) {
	        		VaultTrace.println(new StringBuffer().append("VaultDirInfo output directory: <").append(sVaultDirInfoOutputDir).append(">").toString());
	        	}
	        }
  		}
  			
  		String sVaultDirInfoOutputFile = null;
  			
  		// The path is built before the null test, so with no parent it starts with the text null.
  		// It is used only inside the branch below, where the parent is known.
  		sVaultDirInfoOutputFile = new StringBuffer().append(sVaultDirInfoOutputDir).append(System.getProperty("file.separator")).append("TMPVAULTDIRINFO.txt").toString();
  			
  		
  		if ( null != sVaultDirInfoOutputDir ) {
  			
  			// Generates the vault file access inventory.
  			VaultCheckerFile.getVaultDirInfo(sVaultDirInfoOutputFile);

  			// Initializes DB driver.
  			VaultCheckerDBDriver.initDBDriver();

  			// Deletes contents of CHKDATA table.
  			VaultCheckerDBDriver.deleteCHKDATA();

  			// Insert data into CHKDATA table.
  			VaultCheckerDBDriver.insertFILEDATA(sVaultDirInfoOutputFile);
  			
  			// Deletes temporary inventory file.
  			File l_fVaultDirInfo = new File(sVaultDirInfoOutputFile);
  			// The temporary file is removed once CHKDATA holds its data. If deletion fails, only a
  			// trace line is written and the run goes on.
  			if ( null != l_fVaultDirInfo ) {
  				if ( l_fVaultDirInfo.delete() ) {
  					VaultTrace.println("TMP file deleted.");
  				}
  				else {
  					VaultTrace.println("TMP file not deleted!");  					
  				}
  			}
  			
  			// Deletes LINK data.
  			VaultCheckerDBDriver.deleteLINKDATA();
  					
  			// Gets from the input file the names of tables and columns to test.
  			ExtSCOPEURL aExtSCOPEURL = new ExtSCOPEURL(_sAlias, 100);

  			// Parses the input file.
  			SAXReader reader = new SAXReader();
  		
  	  		// We don't need document validation.
  	  		reader.setValidation(false);
  	  		
  	  		// Setting entity resolver to custom class.
  	  		reader.setEntityResolver(new ExtractorResolver());
  	  		
  	  		// Setting content handler to custom class.
  	  		reader.setContentHandler(aExtSCOPEURL);
  	  		
  	  		// Setting error handler to custom class.
  	  		reader.setErrorHandler(aExtSCOPEURL);
  	  		  	  			  		
  	  	    // Setting the source.
  	  	    FileReader f = new FileReader(_sInputFile);

  	  	    // Parsing the source.
  	  		reader.parse(new InputSource(f));
  	  		// The input file is fully parsed and its reader closed before the report is opened, so
  	  		// the compute steps run only after all parsing is done.
  	  		f.close();
  	  	    
  	  		// Writes report
  			FileOutputStream outputFile = null;
  			StringBuffer reportLn = null;
  			  
  			// One stream collects every section, in the order of the calls below: dangling LCA,
  			// dangling vault, unreferenced files, unreferenced vault entries, duplicate links,
  			// then one wrong-directory section per repository that has a temporary directory.
  			outputFile = VaultCheckerReporter.initReport(_sOutputFile);
  			
  			// Writes report header.
  			VaultCheckerReporter.writeBuffer(outputFile, VaultCheckerReporter.beginReport());
  			
  			// Computes dangling vault and lca files.
  			VaultCheckerDBDriver.computeDLGLCA(outputFile);
  			VaultCheckerDBDriver.computeDLGVAULT(outputFile);
  			
  			// Computes unreferenced files and vault entries.
  			VaultCheckerDBDriver.computeUNREFFILE(outputFile);
  			VaultCheckerDBDriver.computeUNREFVAULT(outputFile);
  			
  			// Computes duplicate of file links in the DB.
  			VaultCheckerDBDriver.computeDUPLICATEFILELINK(outputFile);
  					
  			// Gets VS repositories.
  			VSRepo aVSRepo = null;
  			// Same repository walk as in wrongFileDirectory, built from the driver's
  			// _VaultProperties after initDBDriver has run earlier in this method.
  			VSRepo.initVSRepoColl(VaultCheckerDBDriver._VaultProperties);
  			Vector vecVSRepoColl = VSRepo.getVSRepoColl();
  			if ( null != vecVSRepoColl ) {
  				String sTmpDir = null;
  				Enumeration enumVSRepo = null;
					  
  				// Gets enumeration.
  				enumVSRepo = vecVSRepoColl.elements();
  				if ( null != enumVSRepo ) {
  					aVSRepo = null;
					
  					// Loops on VS repositories.
  					while ( true == enumVSRepo.hasMoreElements() ) {
  						aVSRepo = (VSRepo) enumVSRepo.nextElement();
  						// Gets temporary directory.
  						sTmpDir = aVSRepo.getTmpDir();
  						if ( null != sTmpDir ) {
  							// Computes wrong OID file directory.
  							VaultCheckerDBDriver.computeWRONGFILEDIRECTORY(outputFile, sTmpDir);
  						}
  					}
  				}
  			}
  					
  			// Write report footer.
  			reportLn = new StringBuffer();
  			VaultCheckerReporter.endReport(reportLn);
  			  			
  			// Close report.
  			VaultCheckerReporter.writeBuffer(outputFile, reportLn);
  			VaultCheckerReporter.closeReport(outputFile);
  			outputFile = null;
  			reportLn = null;

  		}
  			
  		
  	}
  	catch ( SAXException x ) {
  		// Error handling matches the other modes: parse errors, I/O errors and ENOVIVaultError end
  		// the process with 101, and anything else with 102.
  		VaultTrace.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("ERROR: SAXException: <").append(x.getMessage()).append(">").toString());
  		
  		System.exit(ENOVIVAULTERROR);
  	}
  	catch ( IOException x ) {
  		VaultTrace.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("ERROR: FileNotFoundException: <").append(x.getMessage()).append(">").toString());
  		
  		System.exit(ENOVIVAULTERROR);
  	}
  	catch ( ENOVIVaultError e ) {
  		VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(e.getMessage()).append(">").toString());
  		
  		System.exit(ENOVIVAULTERROR);
  	}
  	catch (Exception e) {
  		VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
  		System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(e.getMessage()).append(">").toString());
  		
  		System.exit(OTHER_EXCEPTION);
  	}
  	finally {
  		VaultTrace.endMethod("VaultChecker::allInOne");
  	}
  	
  }
}
