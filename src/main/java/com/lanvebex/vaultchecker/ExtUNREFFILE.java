/*
 * Collects UNREFFILE elements from a SAX parse into a public Vector of VaultDocumentLight entries.
 * startElement reads the Path, Name, Size and LASTUPDATEDATE attributes, joins path and name with
 * the platform file separator, turns the date into epoch milliseconds and keeps only entries with
 * a positive size. The list is created on the first matching element, so callers read
 * _listOfUNREFFILE after parsing. Any failure while reading an element is fatal: it is logged to
 * the trace and stderr, and the JVM exits.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;

import java.sql.Timestamp;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtUNREFFILE extends DefaultHandler {
    private String m_value = null;
    	/**
    	 * Filled only by startElement and null until the first UNREFFILE element arrives, so a
    	 * document without one leaves it null for callers.
    	 */
    	public Vector _listOfUNREFFILE = null;
    	/**
    	 * Used once, when the list is first created; changing it after that element has no effect.
    	 */
    	public int _initialCapacity = 100000;
    private int _nIndex = 0;

    public ExtUNREFFILE(int vaultTypeCompute) {
        VaultTrace.println("ExtUNREFFILE()");
    }

    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
        String oid = null;
        String path = null;
        String name = null;
        String vaultURL = null;
        String sDocSize = null;
        // -1 marks a missing Size, which the positive-size test below then drops.
        long nDocSize = -1;
        String sLastUpdateDate = null;
        // Stays -1 when LASTUPDATEDATE is absent and is passed on unchanged.
        long lLastUpdateDate = -1;

        try {
        	
            if (localName.equals("UNREFFILE"))  //<UNREFFILE Path="" Name="" Size="" LASTUPDATEDATE=""/>
            {
            	if(null==_listOfUNREFFILE)
            	{
            		_listOfUNREFFILE = new Vector(_initialCapacity);
            	}
            	int nLength = attributes.getLength();
            	for (int i = 0; i < nLength; i++) {
                    if (attributes.getQName(i).equals("Path")) {
                        path = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("Name")) {
                        name = attributes.getValue(i);
                    } else if (attributes.getQName(i).equals("Size")) {
                    	sDocSize = attributes.getValue(i);
                         if(null!=sDocSize){
                        	 // A non-numeric or out-of-range Size throws
                        	 // NumberFormatException. The outer catch then ends the whole process
                        	 // with exit code 102.
                        	 nDocSize = Long.parseLong(sDocSize);
                        }
                    } else if (attributes.getQName(i).equals("LASTUPDATEDATE")) {
                        sLastUpdateDate = attributes.getValue(i);
                        if(null!=sLastUpdateDate){
                        	// Timestamp.valueOf accepts only the JDBC form yyyy-mm-dd
                        	// hh:mm:ss[.fffffffff] and throws IllegalArgumentException otherwise;
                        	// getTime gives milliseconds since the epoch, with the text read in
                        	// the default time zone.
                        	Timestamp tsLastUpdateDate = Timestamp.valueOf(sLastUpdateDate);
                        	lLastUpdateDate = tsLastUpdateDate.getTime();
                        }
                    }
                }
            	// Size="2048" yields an entry, while Size="0", a negative size or no Size at all
            	// skips the element.
            	if(0 < nDocSize){
	            	if(null != path && null != name){
	            		// With Path="/v/a" and Name="f1" on a Unix host the location becomes
	            		// /v/a/f1; if either attribute is missing, the location stays null.
	            		vaultURL = new StringBuffer().append(path).append(System.getProperty("file.separator")).append(name).toString();
	            	}
	            	VaultDocumentLight oVaultDoc = new VaultDocumentLight(oid,null,vaultURL,nDocSize,lLastUpdateDate);
	            	VaultTrace.println(new StringBuffer().append("Doc OId             : <").append(oid).append(">").toString());
	            	VaultTrace.println(new StringBuffer().append("Doc location        : <").append(vaultURL).append(">").toString());
	            	VaultTrace.println(new StringBuffer().append("Doc size            : <").append(nDocSize).append(">").toString());
	            	VaultTrace.println(new StringBuffer().append("Doc last update date: <").append(lLastUpdateDate).append(">").toString());
	            	if(null != oVaultDoc)
	            	{
	            		_listOfUNREFFILE.addElement(oVaultDoc);
	            	}
            	}
            }
        } catch (Exception exception) {
            // Also reached by a malformed date or by any exception raised while the entry is
            // built; each is logged to both the trace and stderr before exit.
            VaultTrace.println(new StringBuffer().append("  ERROR: Exception: <").append(exception.getMessage()).append(">").toString());
            System.err.println(new StringBuffer().append("  ERROR: Exception: <").append(exception.getMessage()).append(">").toString());
            System.exit(VaultChecker.OTHER_EXCEPTION);
        }
    } //startElement()

    public void endElement(String uri, String localName, String qName) {
       
    }

    public void endDocument() {
        VaultTrace.beginMethod("ExtUNREFFILE::endDocument");
        VaultTrace.endMethod("ExtUNREFFILE::endDocument");
    }

    public void characters(char c[], int start, int length) {
       //Do nothing
    }
}
