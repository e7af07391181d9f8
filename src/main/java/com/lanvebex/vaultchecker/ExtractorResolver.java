/*
 * Supplies the DTD for an extract file from local disk and ignores the publicId and systemId given
 * by the parser. With no directory configured, it splits the CATDictionaryPath environment
 * variable on the platform path separator and returns the first existing file named _svDTDName.
 * With a directory configured, it checks only the one path in that directory. When nothing is
 * found, it returns null, which leaves the SAX parser to resolve the system identifier itself.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.jnivault.ENVAccess;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;

import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ExtractorResolver implements EntityResolver {
    String _svDTDName;
    String _svDTDDir;

    /**
     * The default form looks up EXTRACT.dtd through CATDictionaryPath.
     */
    public ExtractorResolver() {
        VaultTrace.println("ExtractorResolver()");
        _svDTDName = "EXTRACT.dtd";
        _svDTDDir = null;
    }
    /**
     * A non-null directory skips the environment search; a null one searches CATDictionaryPath for
     * the given DTD name.
     */
    public ExtractorResolver(String rsvDTDName, String rsvDTDDir) {
        VaultTrace.println("ExtractorResolver()");
        _svDTDName = rsvDTDName;
        _svDTDDir = rsvDTDDir;
    }

    public InputSource resolveEntity(String publicId, String systemId) {
        String l_sv32CharEnvDict = null;
        InputSource sourceDTD = null;
        l_sv32CharEnvDict = ENVAccess.getEnv("CATDictionaryPath");
        if(null == _svDTDDir){
	        // A missing CATDictionaryPath is fatal only in search mode, where the JVM exits with
	        // VaultChecker.ENOVIVAULTERROR instead of letting the parse go on.
	        if (l_sv32CharEnvDict == null) {
	            VaultTrace.println("  ERROR: CATDictionaryPath not defined !!! ");
	            System.err.println("  ERROR: CATDictionaryPath not defined !!! ");
	            System.exit(VaultChecker.ENOVIVAULTERROR);
	        }
	        VaultTrace.println(new StringBuffer().append("INFO CATDictionaryPath :").append(l_sv32CharEnvDict).toString());
	        String l_sv32PathSep = System.getProperty("path.separator");
	        String l_sv32FileSep = System.getProperty("file.separator");
	        String l_sv32DTDFile = null;
	        StringTokenizer stPathDict = null;
	        String l_sv32ATDir = null;
	        // With CATDictionaryPath set to /a:/b on Unix, the tries are /a/EXTRACT.dtd and then
	        // /b/EXTRACT.dtd, and the first that exists wins.
	        stPathDict = new StringTokenizer(l_sv32CharEnvDict, l_sv32PathSep);
	        File DTDFile = null;
	        for (; true == stPathDict.hasMoreTokens(); l_sv32DTDFile = null) {
	            l_sv32ATDir = stPathDict.nextToken();
	            if (null != l_sv32ATDir) {
	                l_sv32DTDFile = l_sv32ATDir.concat((new StringBuffer()).append(l_sv32FileSep).append(_svDTDName).toString());
	                VaultTrace.println(new StringBuffer().append("INFO DTD search under: ").append(l_sv32DTDFile).toString());
	                try {
	                    DTDFile = new File(l_sv32DTDFile);
	                    if (DTDFile.exists()) {
	                        VaultTrace.println(new StringBuffer().append("INFO DTD found under: ").append(l_sv32DTDFile).toString());
	                        // The parser receives the file through this reader, which decodes it
	                        // with the platform default charset.
	                        FileReader fr = new FileReader(l_sv32DTDFile);
	                        sourceDTD = new InputSource(fr);
	                        return sourceDTD;
	                    } else {
	                        VaultTrace.println(new StringBuffer().append("DTD NOT FOUND under: ").append(l_sv32DTDFile).toString());
	                    }
	                } catch (Exception e) {
	                    VaultTrace.println(new StringBuffer().append("DTD NOT FOUND under: ").append(l_sv32DTDFile).toString());
	                    VaultTrace.println(new StringBuffer().append("  ERROR: Exception : <").append(e.getMessage()).append(">").toString());
	                }
	            }
	        }
        }
        else {
	        String l_sv32PathSep = System.getProperty("path.separator");
	        String l_sv32FileSep = System.getProperty("file.separator");
	        String l_sv32DTDFile = null;
	        File DTDFile = null;
	        // Only this one path is tried; there is no fallback to CATDictionaryPath.
	        l_sv32DTDFile = _svDTDDir+l_sv32FileSep+_svDTDName;
	        VaultTrace.println(new StringBuffer().append("INFO DTD search under: ").append(l_sv32DTDFile).toString());
            try {
                DTDFile = new File(l_sv32DTDFile);
                if (DTDFile.exists()) {
                    VaultTrace.println(new StringBuffer().append("INFO DTD found under: ").append(l_sv32DTDFile).toString());
                    FileReader fr = new FileReader(l_sv32DTDFile);
                    sourceDTD = new InputSource(fr);
                    return sourceDTD;
                } else
                	VaultTrace.println(new StringBuffer().append("DTD NOT FOUND under: ").append(l_sv32DTDFile).toString());
            } catch (Exception e) {
                VaultTrace.println(new StringBuffer().append("DTD NOT FOUND under: ").append(l_sv32DTDFile).toString());
                VaultTrace.println(new StringBuffer().append("  ERROR: Exception : <").append(e.getMessage()).append(">").toString());
            }
        }
        // Reached when no candidate exists or opens; null tells the parser to resolve the entity
        // by its own means.
        return null;
    }
}
