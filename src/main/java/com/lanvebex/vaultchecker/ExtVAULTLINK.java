/*
 * Forwards SCOPEURL and VAULTURL elements from a SAX parse to
 * VaultCheckerDBDriver.insertVAULTLINKDATA, with one call per element. For each element,
 * startElement collects the known attributes and decodes the URL attribute with VaultURL to get
 * OID bytes. It then passes everything on with 1 for SCOPEURL, including size and last update
 * date, or with 2 for VAULTURL, without them. VAULTURL elements are handled only while the global
 * VaultChecker._bNoUNREFVAULT flag is false. All per-element values live in locals, so elements
 * are processed independently; any failure other than a URL decode error ends the JVM.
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

public class ExtVAULTLINK extends DefaultHandler {
    private String m_value;
    private Hashtable _listOfDoc;
    private Hashtable _listOfDocVAULTURL;
    private VaultCheckerDB _CheckerDB;
    private int _nLineToCheck;
    private int _nIndex;
    private StringBuffer _bufferResult;

    public ExtVAULTLINK(int vaultTypeCompute) {
        m_value = null;
        _listOfDoc = null;
        _listOfDocVAULTURL = null;
        _CheckerDB = null;
        _nLineToCheck = 0;
        _nIndex = 0;
        _bufferResult = null;
        VaultTrace.println("ExtVAULTLINK()");
    }

    /**
     * Runs for every start tag; any tag other than SCOPEURL or VAULTURL passes both tests and only
     * produces trace entry and exit.
     */
    public void startElement(String uri, String localName, String qName,Attributes attributes)throws SAXException {
        VaultTrace.beginMethod("ExtVAULTLINK::startElement");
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
                // Attributes are matched by qualified name in any order; unknown ones are ignored,
                // and a repeated one keeps its last value.
                for (int i = 0; i < nLength; i++) {
                    if (attributes.getQName(i).equals("URL")) {
                        l_sv32CharURL = attributes.getValue(i);
                        // A URL that VaultURL cannot decode is only logged: the loop goes on, and
                        // the insert below still runs with null OID bytes.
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
                // Size and date go to the driver as raw strings, and any attribute absent from the
                // tag arrives as null.
                VaultCheckerDBDriver.insertVAULTLINKDATA(lb_sv32CharOID, l_sv32CharOID, l_sv32CharTYPE, l_sv32CharTypeOID, l_sv32CharDataDomainOID, l_sv32CharDocNum, l_sv32CharURL,1,l_sv32CharDocSize,l_sv32CharLastUpdateDate);
            }
            // The global flag is read on every element, so it must be set before parsing starts;
            // when it is true, VAULTURL elements are skipped entirely.
            if(false == VaultChecker._bNoUNREFVAULT && localName.equals("VAULTURL"))
            {
            	 int nLength = attributes.getLength();
            	 l_sv32CharTypeOID = null;
            	 l_sv32CharDataDomainOID = null;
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
                     else if (attributes.getQName(i).equals("TYPEOID")) {
                    	 l_sv32CharTypeOID = attributes.getValue(i);
                     } else if (attributes.getQName(i).equals("DATADOMAINOID")) {
                    	 l_sv32CharDataDomainOID = attributes.getValue(i);
                     }
                 }
                 // VAULTURL calls carry 2 and null for size and date, because those attributes are
                 // not read in this branch; TYPEOID and DATADOMAINOID are passed when present.
                 VaultCheckerDBDriver.insertVAULTLINKDATA(lb_sv32CharOID, l_sv32CharOID, l_sv32CharTYPE, l_sv32CharTypeOID, l_sv32CharDataDomainOID, l_sv32CharDocNum, l_sv32CharURL,2,null,null);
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
            VaultTrace.endMethod("ExtVAULTLINK::startElement");
        }
    }

    /**
     * End tags and text are ignored, because every value used comes from start-tag attributes.
     */
    public void endElement(String uri, String localName, String qName) {
    }

    /**
     * Only records entry and exit in the trace; nothing is flushed at the end of the document.
     */
    public void endDocument() {
        VaultTrace.beginMethod("ExtVAULTLINK::endDocument");
        VaultTrace.endMethod("ExtVAULTLINK::endDocument");
    
    }

    public void characters(char c[], int start, int length) {
    }
    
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
