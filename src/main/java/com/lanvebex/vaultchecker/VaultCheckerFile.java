/*
 * Gathers the directories configured for the vault server repositories and either records them in
 * the database or reports their contents. Both checkAllDirectories and getVaultDirInfo first call
 * VSRepo.initVSRepoColl, which must run before VSRepo.getVSRepoColl. They then build the same
 * ordered path list: each repository's temporary directory, followed by the paths of its secondary
 * directory collection. checkAllDirectories can first clear earlier check data, and then inserts
 * one record per path. getVaultDirInfo writes one line per directory entry into a single report
 * through getInternalDirInfo, and getDirInfo does the same for one given directory. Failures end
 * the process with a VaultChecker exit code.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultProperties;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultserver.vdk0vaultserver.VSDirectory;
import com.lanvebex.enovaultserver.vdk0vaultserver.VSRepo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds only static methods and no state of its own beyond what VSRepo keeps after initVSRepoColl.
 */
public class VaultCheckerFile
{

//==============================================================================
//	computeReport
//==============================================================================
// Report computation; currently does nothing.
//
public static void computeReport(String sReportDir, 
							     Vector<String> vVaultFileNameColl, 
						         Vector<String> vNonVaultNameFileColl)
{
}

//==============================================================================
//	checkAllDirectories
//==============================================================================
public static void checkAllDirectories()
{
	VSRepo					   objVSRepoObject = null;
	VSDirectory				   objCSrvDirItem  = null;
	// Paths are collected in repository order and duplicates are kept, so a path listed by two
	// repositories is processed twice.
	Vector<String>             vVSRepoDirColl  = new Vector<String>();
    Enumeration				   voEnum          = null;
    Enumeration				   voDirEnum       = null;
	String					   csDirPath       = null;
	Vector<VSRepo>             vVSRepoColl     = null;
	Vector<VSDirectory>        vCSrvDirColl    = null;

	try
	{
		// Loads the repository configuration with server-side properties. A failure exits with
		// ENOVIVAULTERROR before any path is collected.
		VSRepo.initVSRepoColl(new VaultProperties(null, null, "server") );
	}
	catch (ENOVIVaultError enoviExcp)
	{
		VaultTrace.println("ERROR: ENOVIVaultError exception: <" + enoviExcp.getMessage() + ">");
		System.err.println("ERROR: ENOVIVaultError exception: <" + enoviExcp.getMessage() + ">");
		System.exit(VaultChecker.ENOVIVAULTERROR);
    }

	

	//Add all the dirs from Vault Services attributes
	//----------------------------------------------------------------------------
	VaultTrace.println("  Directories to check collection:");
	// When this is null, the path list stays empty, yet the deletion step below still runs because
	// an empty Vector still yields an enumeration.
	vVSRepoColl = VSRepo.getVSRepoColl();
	if (null != vVSRepoColl)
	{
		voEnum = vVSRepoColl.elements();
		if (null != voEnum)
		{
			while (voEnum.hasMoreElements() != false)
			{
				objVSRepoObject = (VSRepo)voEnum.nextElement();
				if (null != objVSRepoObject)
				{
					// The temporary directory is added before the secondary directories of the
					// same repository.
					csDirPath = objVSRepoObject.getTmpDir();
					if (null != csDirPath)
					{
						VaultTrace.println("  -->  <" + csDirPath + ">");
						vVSRepoDirColl.addElement(csDirPath);

					}
				}
				// Each secondary directory entry adds its path when that path is not null.
				vCSrvDirColl = objVSRepoObject.getSecDirColl();
				if (null !=  vCSrvDirColl)
				{
					voDirEnum = vCSrvDirColl.elements();
					if (null != voDirEnum)
					{
						while (voDirEnum.hasMoreElements() != false)
						{
							objCSrvDirItem = (VSDirectory)voDirEnum.nextElement();
			                csDirPath = objCSrvDirItem.getPath();
			                if (null != csDirPath)
			                {
					    		VaultTrace.println("  -->  <" + csDirPath + ">");
					    		vVSRepoDirColl.addElement(csDirPath);
					    	}
					    }
					}
		        }
	        }
	    }
    }
    VaultTrace.println("  --------------------------------");

	//Record all the Directories from Enovault Services attributes
	//----------------------------------------------------------------------------
	voEnum = vVSRepoDirColl.elements();
	if (null != voEnum)
	{
		try
		{
			// Earlier check data is deleted once, before any insert, unless
			// VaultChecker._bNoDeleteCHK is true.
			if ( false == VaultChecker._bNoDeleteCHK )
				VaultCheckerDBDriver.deleteCHKDATA();	
		}
		catch (ENOVIVaultError enoviExcp)
		{
			VaultTrace.println("  ERROR: ENOVIVaultError exception: <" + enoviExcp.getMessage() + ">");
			System.err.println("  ERROR: ENOVIVaultError exception: <" + enoviExcp.getMessage() + ">");
			System.exit(VaultChecker.ENOVIVAULTERROR);
	    }
	    catch (Exception excp)
	    {
			VaultTrace.println("  ERROR: Exception: <" + excp.getMessage() + ">");
			System.err.println("  ERROR: Exception: <" + excp.getMessage() + ">");
			System.exit(VaultChecker.OTHER_EXCEPTION);
	    }
		while (voEnum.hasMoreElements() != false)
		{
			csDirPath = (String)voEnum.nextElement();
			if (null != csDirPath)
			{
				try
				{
					// One insert is made per path, in list order. Any failure exits the process,
					// so paths after the failing one are not recorded.
					VaultCheckerDBDriver.insertUNREFFILEDATA(csDirPath);
				}
				catch (ENOVIVaultError enoviExcp)
				{
					VaultTrace.println("  ERROR: ENOVIVaultError exception: <" + enoviExcp.getMessage() + ">");
					System.err.println("  ERROR: ENOVIVaultError exception: <" + enoviExcp.getMessage() + ">");
					System.exit(VaultChecker.ENOVIVAULTERROR);
			    }
			    catch (Exception excp)
			    {
					VaultTrace.println("  ERROR: Exception: <" + excp.getMessage() + ">");
					System.err.println("  ERROR: Exception: <" + excp.getMessage() + ">");
					System.exit(VaultChecker.OTHER_EXCEPTION);
			    }
			}
        }	                            
	}
}


//==============================================================================
//	getDirInfo
//==============================================================================
public static void getDirInfo(String sReportFileName, String sDirPath)
{
	final String cstrMethodName = "getDirInfo: begin";
	VaultTrace.beginMethod(cstrMethodName);

	FileOutputStream	oFile = null;
	// The report stream is opened, filled by getInternalDirInfo and closed, in that order; the
	// stream is passed in rather than opened again.
	oFile		= VaultCheckerReporter.initReport(sReportFileName);
	getInternalDirInfo (oFile, sDirPath);
	VaultCheckerReporter.closeReport(oFile);
	oFile	= null;

	VaultTrace.endMethod("getDirInfo: end");
}

//==============================================================================
//	getInternalDirInfo
//==============================================================================
public static void getInternalDirInfo(FileOutputStream oFile, String sDirPath)
{
	final String cstrMethodName = "getInternalDirInfo: begin";
	VaultTrace.beginMethod(cstrMethodName);
	FileOutputStream	oLogFile = oFile;
	String	sTimeStamp  = null;
	String  sProperties	= null;
	// Both values start at -1 and are overwritten for every listed entry before they are written.
	long	nSize      = -1;
	long	nTimeStamp = -1;
	File		objFileOnject = null;

	try
	{
		objFileOnject = new File(sDirPath);
		if (null != objFileOnject)
		{
			// Lists only the immediate entries, with no recursion. listFiles gives null for a path
			// that cannot be listed, and then nothing is written for that directory.
			File[] listFiles = objFileOnject.listFiles();
			if (null != listFiles)
			{
				for (int nIdx = 0; nIdx < listFiles.length; nIdx++)
				{
					File f = listFiles[nIdx];
					if (null != f)
					{
						nSize = f.length();
						nTimeStamp = f.lastModified();
						// Each entry becomes one line made of size, last-modified milliseconds and
						// path. For example, a 2048-byte "/vt/a.Vault" with timestamp 123456 gives
						// "2048 123456 /vt/a.Vault" followed by a newline.
						sProperties = nSize + " " + nTimeStamp + " " + f.getPath() + "\n";						
						VaultCheckerReporter.writeBuffer(oLogFile, new StringBuffer(sProperties));
						f = null;
					}
				}
				listFiles = null;
			}
		}
	}
	finally
	{
		VaultTrace.endMethod("getInternalDirInfo: end");
	}
}

//==============================================================================
//	getVaultDirInfo
//==============================================================================
public static void getVaultDirInfo(String sReportFileName)
{
	final String cstrMethodName = "getVaultDirInfo: begin";
	VaultTrace.beginMethod(cstrMethodName);

	VSRepo					   objVSRepoObject = null;
	VSDirectory				   objCSrvDirItem  = null;
	Vector<String>             vVSRepoDirColl  = new Vector<String>();
	Enumeration				   voEnum          = null;
	Enumeration				   voDirEnum       = null;
	String					   csDirPath       = null;
	Vector<VSRepo>             vVSRepoColl     = null;
	Vector<VSDirectory>        vCSrvDirColl    = null;
	int						   nLineNumber     = -1;
	Object					   oTempoObj       = null;
	
	FileOutputStream	oFile = null;

	try
	{
		// The report is opened once, before repository loading, and every directory below writes
		// into this same stream.
		oFile		= VaultCheckerReporter.initReport(sReportFileName);

		try
		{
			// Repository loading here mirrors checkAllDirectories; a failure exits with
			// ENOVIVAULTERROR.
			VSRepo.initVSRepoColl(new VaultProperties(null, null, "server") );
		}
		catch (ENOVIVaultError enoviExcp)
		{
			VaultTrace.println("ERROR: ENOVIVaultError exception: <" + enoviExcp.getMessage() + ">");
			System.err.println("ERROR: ENOVIVaultError exception: <" + enoviExcp.getMessage() + ">");
			System.exit(VaultChecker.ENOVIVAULTERROR);
	    }

		//Add all the dirs from Vault Services attributes
		//----------------------------------------------------------------------------
		VaultTrace.println("  Directories to check collection:");
		vVSRepoColl = VSRepo.getVSRepoColl();
		if (null != vVSRepoColl)
		{
			voEnum = vVSRepoColl.elements();
			if (null != voEnum)
			{
				while (voEnum.hasMoreElements() != false)
				{
					objVSRepoObject = (VSRepo)voEnum.nextElement();
					if (null != objVSRepoObject)
					{
						csDirPath = objVSRepoObject.getTmpDir();
						if (null != csDirPath)
						{
							VaultTrace.println("  -->  <" + csDirPath + ">");
							vVSRepoDirColl.addElement(csDirPath);

						}
					}
					// Secondary directory paths follow the temporary directory of the same
					// repository, just as in checkAllDirectories.
					vCSrvDirColl = objVSRepoObject.getSecDirColl();
					if (null !=  vCSrvDirColl)
					{
						voDirEnum = vCSrvDirColl.elements();
						if (null != voDirEnum)
						{
							while (voDirEnum.hasMoreElements() != false)
							{
								objCSrvDirItem = (VSDirectory)voDirEnum.nextElement();
								csDirPath = objCSrvDirItem.getPath();
								if (null != csDirPath)
								{
						    		VaultTrace.println("  -->  <" + csDirPath + ">");
						    		vVSRepoDirColl.addElement(csDirPath);
						    	}
						    }
						}
			        }
		        }
		    }
	    }
	    VaultTrace.println("  --------------------------------");

		//Report the content of all the Directories from Enovault Services attributes
		//----------------------------------------------------------------------------
		voEnum = vVSRepoDirColl.elements();
		if (null != voEnum)
		{
			// Directories are appended to the report in collection order, so a duplicated path
			// shows up twice.
			while (voEnum.hasMoreElements() != false)
			{
				csDirPath = (String)voEnum.nextElement();
				if (null != csDirPath)
				{
					try
					{
						// Any exception from one directory ends the process with OTHER_EXCEPTION,
						// and later directories are left out of the report.
						getInternalDirInfo (oFile, csDirPath);
					}
					catch (Exception excp)
					{
						VaultTrace.println("  ERROR: Exception: <" + excp.getMessage() + ">");
						System.err.println("  ERROR: Exception: <" + excp.getMessage() + ">");
						System.exit(VaultChecker.OTHER_EXCEPTION);
				    }
				}
	        }	                            
		}
		// The report is closed only after every directory has been written.
		VaultCheckerReporter.closeReport(oFile);
		vCSrvDirColl    = null;
		vVSRepoDirColl  = null;
		vVSRepoColl     = null;
		oFile			= null;
		objVSRepoObject = null;
		objCSrvDirItem  = null;
		csDirPath       = null;
		voEnum          = null;

	}
	finally
	{
		VaultTrace.endMethod("getDirInfo: end");
	}
}

//==============================================================================
//	end of class
//==============================================================================
}
