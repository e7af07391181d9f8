/*
 * Sorts the entries of one directory by whether their name ends in ".Vault", then passes the
 * matching names to the database checker. checkDirectory is the entry point. It first validates
 * the path with isDirTestable, then splits the listing with extractCandidateFile, and then calls
 * VaultCheckerDBDriver.checkCandidateFiles. A failed check or any exception from these steps ends
 * the process with a VaultChecker exit code, so the caller only gets control back on success.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;

import java.io.File;
import java.util.Vector;

public class VaultCheckerDir
{
	/**
	 * Matched case-sensitively against the end of each joined entry path, so "a.Vault" is a
	 * candidate and "a.vault" is not.
	 */
	final static String _svVaulSuffix = ".Vault";

//==============================================================================
//	isDirTestable
//==============================================================================
public static boolean isDirTestable(String sDirPath)
{
	// The finally block pairs beginMethod with endMethod on every return path below.
	final String cstrMethodName = "VaultCheckerDir::isDirTestable";
	VaultTrace.beginMethod(cstrMethodName);
	File	objFileOnject = null;

	try
	{
		VaultTrace.println("  Checking path compliency for: <" + sDirPath +">");

		// A null path is rejected with a message on both the trace and stderr, and no File is
		// built.
		if (null != sDirPath)
		{
			objFileOnject = new File(sDirPath);
			if (null != objFileOnject)
			{
				// The checks run in order: exists, then isDirectory, then canRead, and the first
				// one that fails decides the result. For example, an existing regular file passes
				// the first check and fails at isDirectory.
				if (true != objFileOnject.exists())
				{
					VaultTrace.println("ERROR: Path <" + sDirPath + "> does not exist!");
					System.err.println("ERROR: Path <" + sDirPath + "> does not exist!" );
					return false;
				}
				if (true != objFileOnject.isDirectory())
				{
					VaultTrace.println("ERROR: Path <" + sDirPath + "> is not a directory!");
					System.err.println("ERROR: Path <" + sDirPath + "> is not a directory!" );
					return false;
				}
				if (true != objFileOnject.canRead())
				{
					VaultTrace.println("ERROR: Path <" + sDirPath + "> is not readable!");
					System.err.println("ERROR: Path <" + sDirPath + "> is not readable!" );
					return false;
				}

				VaultTrace.println("  Path: <"+ sDirPath +"> OK.");
				return true;
			}
			else
			{
				VaultTrace.println("ERROR: new File failed!");
				System.err.println("ERROR: new File failed!" );
				return false;
			}
		}
		else
		{
			VaultTrace.println("ERROR: No path given!");
			System.err.println("ERROR: No path given!" );
			return false;
		}
	}
	finally
	{
		VaultTrace.endMethod(cstrMethodName);
	}
}

//==============================================================================
//	extractCandidateFile
//==============================================================================
public static void extractCandidateFile(String sDirPath,
							    Vector<String> vVaultCandidateFileNameColl,
							    Vector<String> vNonVaultFileNameColl)
{
	String[]	csaFileNameArray = null;
	File		objFileOnject    = null;
	String		csSeparator      = null;
	int			nIdx             = 0;

	// Appends to both caller-owned vectors and never clears them. The path is not validated here,
	// so callers run isDirTestable first.
	objFileOnject = new File(sDirPath);

	if (null != objFileOnject)
	{
		// list() gives null when the path cannot be listed; then only "directory empty" is traced
		// and neither vector changes. Entry order is whatever list() returns.
		csaFileNameArray = objFileOnject.list();
		if (null != csaFileNameArray)
		{
			VaultTrace.println("  Path number: <" + csaFileNameArray.length + ">");

			csSeparator = System.getProperty("file.separator");
			if (null != csSeparator)
			{
				for (nIdx = 0; nIdx < csaFileNameArray.length; nIdx++)
				{
					// The joined path is used only for tracing and the suffix test, while the
					// vectors get bare names. For example, directory "/v" and entry "a.Vault"
					// trace "/v/a.Vault" and store "a.Vault". Subdirectories with the suffix also
					// count as candidates.
					String sPath = sDirPath + csSeparator + csaFileNameArray[nIdx];
					if (null != sPath)
					{
						if (true == sPath.endsWith(_svVaulSuffix))
						{
							VaultTrace.println("  Vault candidate : <" + sPath + ">");
							vVaultCandidateFileNameColl.addElement(csaFileNameArray[nIdx]);
						}
						else
						{
							VaultTrace.println("  Not a Vault file: <" + sPath + ">");
							vNonVaultFileNameColl.addElement(csaFileNameArray[nIdx]);
						}
					}
					else
					{
						VaultTrace.println("  INFO: directory empty.");
					}
				}
			}
		}
		else
		{
			VaultTrace.println("  INFO: directory empty.");
		}
	}
	else
	{
		VaultTrace.println("ERROR: new File failed!");
		System.err.println("ERROR: new File failed!" );
	}

}

//==============================================================================
//	checkDirectory
//==============================================================================
public static void checkDirectory(String sDirPath,
						     Vector<String> vNonVaultFileNameColl,
						     Vector vVaultCandidateFileDataColl)
{
	// Runs one directory through validation, splitting and the database check, and exits the
	// process on any failure.
	final String cstrMethodName = "VaultCheckerDir::checkDirectory";
	VaultTrace.beginMethod(cstrMethodName);
	VaultTrace.println("  Target directory: <" + sDirPath + ">");
	Vector<String>		vVaultCandidateFileNameColl = null;

	try
	{
		try
		{
			// An untestable path makes the process exit with OTHER_EXCEPTION instead of returning
			// to the caller.
			if (true == isDirTestable(sDirPath))
			{
				// A fresh candidate vector is made per call, while the non-vault vector belongs to
				// the caller and keeps growing across calls.
				vVaultCandidateFileNameColl = new Vector<String>();
				extractCandidateFile(sDirPath,
								     vVaultCandidateFileNameColl,
								     vNonVaultFileNameColl);
				
				// The directory, its candidate names and the caller's data collection are handed
				// to the database driver together.
				VaultCheckerDBDriver.checkCandidateFiles(sDirPath, vVaultCandidateFileNameColl, vVaultCandidateFileDataColl);				
			}//end of "true == isDirTestable(sDirPath)"
			else
			{			
				VaultTrace.println("ERROR: Path <" + sDirPath + "> is not testable!");
				System.err.println("ERROR: Path <" + sDirPath + "> is not testable!" );
				System.exit(VaultChecker.OTHER_EXCEPTION);				
			}
		}
		catch (ENOVIVaultError enoviExcp)
		{
			// ENOVIVaultError is caught before the generic handler so that it gets its own exit
			// code, ENOVIVAULTERROR.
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
	finally
	{
		// System.exit does not return, so this endMethod is reached only when the method completes
		// normally.
		VaultTrace.endMethod(cstrMethodName);
	}
}

//==============================================================================
//	end of class
//==============================================================================
}
