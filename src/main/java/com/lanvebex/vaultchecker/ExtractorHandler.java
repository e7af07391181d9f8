/*
 * Drives a vault check from an extract file by sending each start tag, chosen by its name, to
 * VaultCheckerDBDriver. SCOPEURL elements feed computeDGLCAVAULT, together with a result buffer
 * opened in the constructor by VaultCheckerDB.writeBeginResult. Unless the global
 * VaultChecker._bNoUNREFVAULT flag is set, they also feed insertVAULTLINKDATA, which VAULTURL
 * elements reach only under that same condition. INSERTVAULT, UPDATEVAULT and DELETEVAULT elements
 * go to the driver's VAULTDOC insert, update and delete calls. After parsing, writeResult appends
 * writeEndResult to the buffer and saves it as UTF-8; driver errors end the JVM.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultURL;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtractorHandler extends DefaultHandler {
    private String m_value;
    private Hashtable _listOfDoc;
    private Hashtable _listOfDocVAULTURL;
    /**
     * Created together with _bufferResult in the constructor; the buffer starts with what
     * writeBeginResult returns and grows while elements are parsed.
     */
    private VaultCheckerDB _CheckerDB;
    private int _nLineToCheck;
    private int _nIndex;
    private StringBuffer _bufferResult;

    /**
     * One instance accumulates one report; reusing it for a second parse appends to the same
     * buffer.
     */
    public ExtractorHandler(int vaultTypeCompute) {
        m_value = null;
        _listOfDoc = null;
        _listOfDocVAULTURL = null;
        _nIndex = 0;
        VaultTrace.println("ExtractorHandler()");
        _nLineToCheck = vaultTypeCompute;
        _CheckerDB = new VaultCheckerDB();
        _bufferResult = _CheckerDB.writeBeginResult();
    }

    /**
     * Each tag name is tested in its own if, so at most one branch does work for a given element;
     * other tags only produce trace entry and exit.
     */
    public void startElement(String uri, String localName, String qName,Attributes attributes)throws SAXException {
        VaultTrace.beginMethod("ExtractorHandler::startElement");
        String l_svAliasName = null;
        String l_sv32CharURL = null;
        String l_sv32CharOID = null;
        String l_sv32CharTYPE = null;
        byte lb_sv32CharOID[] = null;
        String l_sv32CharDocNum = null;
        String l_sv32CharDocSize = null;
        String l_sv32CharLastUpdateDate = null;
        String l_sv32CharTypeOID = null;
        String l_sv32CharDataDomainOID = null;

        try {
            if (localName.equals("SCOPEURL")) {
                int nLength = attributes.getLength();
                // Attributes are matched by qualified name; unknown ones are ignored, and a
                // repeated one keeps its last value.
                for (int i = 0; i < nLength; i++) {
                    if (attributes.getQName(i).equals("URL")) {
                        l_sv32CharURL = attributes.getValue(i);
                        // A URL that cannot be decoded is logged and skipped, and the calls below
                        // still run with null OID bytes.
                        try {
                            VaultURL l_vvd_URL = new VaultURL();
                            l_vvd_URL.fromURL(l_sv32CharURL.getBytes());
                            l_svAliasName = l_vvd_URL._Alias;
                            lb_sv32CharOID = l_vvd_URL._OId;
                            String l_sv32CharOIdHexa = l_vvd_URL._OIdHexa;
                            VaultTrace.println(new StringBuffer().append("  INFO: l_svAliasName: <").append(l_svAliasName).append(">").toString());
                            VaultTrace.println(new StringBuffer().append("  INFO: l_svAliasName: <").append(l_sv32CharOIdHexa).append(">").toString());
                        } catch (ENOVIVaultError vaultError) {
                            VaultTrace.println(new StringBuffer().append("ERROR: ENOVIVaultError: <").append(vaultError.getMessage()).append(">").toString());
                            System.err.println(new StringBuffer().append("ERROR: ENOVIVaultError: <").append(vaultError.getMessage()).append(">").toString());
                        }
                    } else if (attributes.getQName(i).equals("OID")) {
                        l_sv32CharOID = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("TYPE")) {
                        l_sv32CharTYPE = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("Attribute")) {
                        l_sv32CharDocNum = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("DOCSIZE")) {
                        l_sv32CharDocSize = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("LASTUPDATEDATE")) {
                        l_sv32CharLastUpdateDate = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("TYPEOID")) {
                        l_sv32CharTypeOID = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("DATADOMAINOID")) {
                        l_sv32CharDataDomainOID = attributes.getValue(i);
                    }
                }
                // Receives _bufferResult, the buffer that writeResult later saves; size and date
                // are passed as raw strings.
                VaultCheckerDBDriver.computeDGLCAVAULT(lb_sv32CharOID, _bufferResult, l_sv32CharOID, l_sv32CharTYPE, l_sv32CharDocNum, l_sv32CharURL, l_sv32CharDocSize, l_sv32CharLastUpdateDate);
                // With the flag set, only the computation above runs; with it clear, the same
                // SCOPEURL values, plus TYPEOID and DATADOMAINOID, are also passed to
                // insertVAULTLINKDATA with 1.
                if( false == VaultChecker._bNoUNREFVAULT)
                {
                	VaultCheckerDBDriver.insertVAULTLINKDATA(lb_sv32CharOID, l_sv32CharOID, l_sv32CharTYPE, l_sv32CharTypeOID, l_sv32CharDataDomainOID, l_sv32CharDocNum, l_sv32CharURL,1,l_sv32CharDocSize,l_sv32CharLastUpdateDate);
                }
            }
            // The VAULTURL branch reads only URL, OID, TYPE and Attribute, and its insert passes 2
            // with null in the type OID, data domain OID, size and date positions.
            if(false == VaultChecker._bNoUNREFVAULT && localName.equals("VAULTURL"))
            {
            	 int nLength = attributes.getLength();
                 for (int i = 0; i < nLength; i++) {
                     if (attributes.getQName(i).equals("URL")) {
                         l_sv32CharURL = attributes.getValue(i);
                         try {
                             VaultURL l_vvd_URL = new VaultURL();
                             l_vvd_URL.fromURL(l_sv32CharURL.getBytes());
                             l_svAliasName = l_vvd_URL._Alias;
                             lb_sv32CharOID = l_vvd_URL._OId;
                             String l_sv32CharOIdHexa = l_vvd_URL._OIdHexa;
                             VaultTrace.println(new StringBuffer().append("  INFO: l_svAliasName: <").append(l_svAliasName).append(">").toString());
                             VaultTrace.println(new StringBuffer().append("  INFO: l_svAliasName: <").append(l_sv32CharOIdHexa).append(">").toString());
                         } catch (ENOVIVaultError vaultError) {
                             VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError: <").append(vaultError.getMessage()).append(">").toString());
                             System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError: <").append(vaultError.getMessage()).append(">").toString());
                         }
                     } else if (attributes.getQName(i).equals("OID")) {
                         l_sv32CharOID = attributes.getValue(i);
                     } else if (attributes.getQName(i).equals("TYPE")) {
                         l_sv32CharTYPE = attributes.getValue(i);
                     } else if (attributes.getQName(i).equals("Attribute")) {
                         l_sv32CharDocNum = attributes.getValue(i);
                     } 
                 }
                 VaultCheckerDBDriver.insertVAULTLINKDATA(lb_sv32CharOID, l_sv32CharOID, l_sv32CharTYPE, null, null, l_sv32CharDocNum, l_sv32CharURL,2,null,null);
            }
            // Eleven attributes are copied into the VAULTDOC insert; any attribute missing from
            // the tag reaches the driver as null, and sizes and dates stay unparsed strings.
            if (localName.equals("INSERTVAULT")) 
            {
            	VaultTrace.println("INSERTVAULT TAG");
            	int nLength = attributes.getLength();
            	String l_sv32CharDOCOID = null;
            	String l_sv32CharVaultDocSize = null;
            	String l_sv32CharName = null;
            	String l_sv32CharDescription = null;
            	String l_sv32CharMImeType = null;
            	String l_sv32CharLocation = null;
            	String l_sv32CharOriginalHost = null;
            	String l_sv32CharOriginalPath = null;
            	String l_sv32CharOriginalName = null;
            	String l_sv32CharCreationDate = null;
            	String l_sv32CharVaultLastUpdateDate = null;
                for (int i = 0; i < nLength; i++) {
                    if (attributes.getQName(i).equals("OID")) {
                    	l_sv32CharDOCOID = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("DOCSIZE")) {
                    	l_sv32CharVaultDocSize = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("NAME")) {
                    	l_sv32CharName = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("DESCRIPTION")) {
                    	l_sv32CharDescription = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("MIMETYPE")) {
                    	l_sv32CharMImeType = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("DOCLOCATION")) {
                    	l_sv32CharLocation = attributes.getValue(i);
                    }else if (attributes.getQName(i).equals("ORIGINALHOST")) {
                    	l_sv32CharOriginalHost = attributes.getValue(i);
                    }else if (attributes.getQName(i).equals("ORIGINALPATH")) {
                    	l_sv32CharOriginalPath = attributes.getValue(i);
                    }else if (attributes.getQName(i).equals("ORIGINALNAME")) {
                    	l_sv32CharOriginalName = attributes.getValue(i);
                    }else if (attributes.getQName(i).equals("CREATIONDATE")) {
                    	l_sv32CharCreationDate = attributes.getValue(i);
                    }else if (attributes.getQName(i).equals("LASTUPDATEDATE")) {
                    	l_sv32CharVaultLastUpdateDate = attributes.getValue(i);
                    }
                }
                //Insert value in VAULTDOC table
                VaultCheckerDBDriver.insertVAULTDOC(l_sv32CharDOCOID, l_sv32CharVaultDocSize, l_sv32CharName, l_sv32CharDescription, l_sv32CharMImeType, l_sv32CharLocation, l_sv32CharOriginalHost, l_sv32CharOriginalPath, l_sv32CharOriginalName, l_sv32CharCreationDate, l_sv32CharVaultLastUpdateDate);
            }
            // Passes OID, DOCLOCATION and LASTUPDATEDATE to updateVAULTDOC; other attributes on
            // the tag are ignored.
            if (localName.equals("UPDATEVAULT")) 
            {
            	VaultTrace.println("UPDATEVAULT TAG");
            	int nLength = attributes.getLength();
            	String l_sv32CharDOCOID = null;
            	String l_sv32CharLocation = null;
            	String l_sv32CharVaultLastUpdateDate = null;
                for (int i = 0; i < nLength; i++) {
                    if (attributes.getQName(i).equals("OID")) {
                    	l_sv32CharDOCOID = attributes.getValue(i);
                    }  else if (attributes.getQName(i).equals("DOCLOCATION")) {
                    	l_sv32CharLocation = attributes.getValue(i);
                    }else if (attributes.getQName(i).equals("LASTUPDATEDATE")) {
                    	l_sv32CharVaultLastUpdateDate = attributes.getValue(i);
                    }
                }
                //Update value in VAULTDOC table
                VaultCheckerDBDriver.updateVAULTDOC(l_sv32CharDOCOID, l_sv32CharLocation, l_sv32CharVaultLastUpdateDate);
            }
            // Only OID is read; a tag without it calls deleteVAULTDOC with null.
            if (localName.equals("DELETEVAULT")) 
            {
            	VaultTrace.println("DELETEVAULT TAG");
            	int nLength = attributes.getLength();
            	String l_sv32CharDOCOID = null;
                for (int i = 0; i < nLength; i++) {
                    if (attributes.getQName(i).equals("OID")) {
                    	l_sv32CharDOCOID = attributes.getValue(i);
                    }
                }
                //Delete value in VAULTDOC table
                VaultCheckerDBDriver.deleteVAULTDOC(l_sv32CharDOCOID);
            }
        } catch (ENOVIVaultError vaultError) {
            VaultTrace.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(vaultError.getMessage()).append(">").toString());
            System.err.println(new StringBuffer().append("  ERROR: ENOVIVaultError exception: <").append(vaultError.getMessage()).append(">").toString());
            System.exit(VaultChecker.ENOVIVAULTERROR);
        } catch (Exception exception) {
            VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(exception.getMessage()).append(">").toString());
            System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(exception.getMessage()).append(">").toString());
            System.exit(VaultChecker.OTHER_EXCEPTION);
        } finally {
            VaultTrace.endMethod("ExtractorHandler::startElement");
        }
    }

    /**
     * End tags and text are ignored, because every value this handler uses comes from start-tag
     * attributes.
     */
    public void endElement(String uri, String localName, String qName) {
    }

    public void endDocument() {
        VaultTrace.beginMethod("ExtractorHandler::endDocument");
        VaultTrace.endMethod("ExtractorHandler::endDocument");
    }

    public void characters(char c[], int start, int length) {
   

    }
    /**
     * Each call appends the end part again, so call it once, after parsing has finished;
     * FileOutputStream replaces any existing file at csvFilePath.
     */
    public void writeResult(String csvFilePath)
    {
        _bufferResult.append(_CheckerDB.writeEndResult().toString());
        try {
            FileOutputStream out = new FileOutputStream(csvFilePath);
            out.write(_bufferResult.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            System.err.println(new StringBuffer().append("  ERROR: IOException: <").append(e.getMessage()).append(">").toString());
            System.exit(VaultChecker.ENOVIVAULTERROR);
        }
    } //writeResult()
}
