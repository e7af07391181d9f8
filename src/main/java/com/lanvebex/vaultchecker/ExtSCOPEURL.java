/*
 * Reads SCOPEURL and VAULTURL elements and decodes each URL attribute with VaultURL to get a vault
 * alias and object id. Only links whose alias equals the alias given to the constructor are
 * recorded, through VaultCheckerDBDriver.insertVAULTLINKDATA. SCOPEURL rows pass 1 and also carry
 * size, last update date, type OID and data domain OID; VAULTURL rows pass 2 with those four left
 * null. A URL that fails to decode is logged and leaves the alias null, so its element is reported
 * as invalid and skipped. Other exceptions end the process.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.ENOVIVaultError;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;
import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultURL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtSCOPEURL extends DefaultHandler 
{
  /**
   * Compared against each decoded alias; if this is null, the comparison throws
   * NullPointerException and the process exits with OTHER_EXCEPTION.
   */
  String _VaultAlias = null;

  public ExtSCOPEURL( String svVaultAlias, int nStart )
  {
    super();

    _VaultAlias = svVaultAlias;
  }

  public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException 
  {
    VaultTrace.beginMethod( "ExtSCOPEURL::startElement" );

    String l_svOId         = null;
    String l_svType        = null;
    String l_svAttribute   = null;
    String l_svVaultURL    = null; 
    // Receives VaultURL._OId after decoding and is passed on to the driver as the first argument.
    byte[] l_svVOId        = null;
    String l_svOIDHexa     = null;
    String l_svAliasName   = null;
    String l_svDocSize     = null;
    String l_svLastUpdDate = null;
    String l_svTypeOid     = null;
    String l_svDDOId       = null;

    try 
    {
      if(localName.equals("SCOPEURL")) 
      {
        int l_nNbAttr = 0;
        l_nNbAttr = atts.getLength();
        
        for (int i=0;i<l_nNbAttr;++i) 
        {
          if (atts.getQName(i).equals("URL")) 
          {
        	l_svVaultURL = atts.getValue(i);
        	
        	// A decode error is caught per attribute and only logged, so the loop goes on and the
        	// alias stays null. fromURL is given the URL's bytes in the platform default charset.
        	try {
        	  VaultURL l_oVaultURL = new VaultURL( );
              l_oVaultURL.fromURL( l_svVaultURL.getBytes() );
              
              l_svAliasName = l_oVaultURL._Alias;
              l_svVOId = l_oVaultURL._OId;	

              l_svOIDHexa = l_oVaultURL._OIdHexa; 
              l_oVaultURL = null;

              VaultTrace.println( "  INFO: l_svAliasName: <" + l_svAliasName + ">" );
              VaultTrace.println( "  INFO: l_svAliasName: <" + l_svOIDHexa + ">" );
        	}
        	catch (ENOVIVaultError ex) {
        	  VaultTrace.println( "ERROR: ENOVIVaultError: <" + ex.getMessage() + ">" );
        	  System.err.println( "ERROR: ENOVIVaultError: <" + ex.getMessage() + ">" );
        	}
          }
          else if (atts.getQName(i).equals("OID") )
          {
        	l_svOId = atts.getValue(i);
          }
          else if (atts.getQName(i).equals("TYPE") )
          {
          	l_svType = atts.getValue(i);
          }
          else if (atts.getQName(i).equals("Attribute") )
          {
        	l_svAttribute = atts.getValue(i);
          }
          else if (atts.getQName(i).equals("DOCSIZE") )
          {
           	l_svDocSize = atts.getValue(i);
          }
          else if (atts.getQName(i).equals("LASTUPDATEDATE") )
          {
           	l_svLastUpdDate = atts.getValue(i);
          }
          else if (atts.getQName(i).equals("TYPEOID") )
          {
             	l_svTypeOid = atts.getValue(i);
          }
          else if (atts.getQName(i).equals("DATADOMAINOID") )
          {
             	l_svDDOId = atts.getValue(i);
          }
        }

        // This also catches a SCOPEURL with no URL attribute at all. The return still runs the
        // finally trace.
        if( null == l_svAliasName )
        {
          System.err.println( "ERROR : Invalid Vault URL, null alias name" );
          return;
        }

        // The alias must match exactly, so "VLT1" and "vlt1" count as different vaults.
        if( true == _VaultAlias.equals( l_svAliasName ) )
        {
          VaultCheckerDBDriver.insertVAULTLINKDATA( l_svVOId, l_svOId, l_svType, l_svTypeOid, l_svDDOId,
                                                    l_svAttribute, l_svVaultURL, 
                                                    1,
                                                    l_svDocSize, l_svLastUpdDate );
        }
        else
        {
           VaultTrace.println( "  INFO: Vault URL does not belong to checked Vault server" );
           VaultTrace.println( "  INFO: skipping..." );
        }
      }

      // Follows the same steps as SCOPEURL but reads only URL, OID, TYPE and Attribute. A null
      // alias here is reported without returning early.
      if(localName.equals("VAULTURL")) 
      {
        int l_nNbAttr = 0;
        l_nNbAttr = atts.getLength();
        for (int i=0;i<l_nNbAttr;++i) 
        {
          if (atts.getQName(i).equals("URL"))
          {
            l_svVaultURL = atts.getValue(i);
        
            try {
              VaultURL l_oVaultURL = new VaultURL( );
              l_oVaultURL.fromURL( l_svVaultURL.getBytes() );
                
              l_svAliasName = l_oVaultURL._Alias;
              l_svVOId = l_oVaultURL._OId;  

              l_svOIDHexa = l_oVaultURL._OIdHexa; 
              l_oVaultURL = null;

              VaultTrace.println( "  INFO: l_svAliasName: <" + l_svAliasName + ">" );
              VaultTrace.println( "  INFO: l_svAliasName: <" + l_svOIDHexa + ">" );
            }
            catch (ENOVIVaultError ex) {
              VaultTrace.println( "  ERROR: ENOVIVaultError: <" + ex.getMessage() + ">" );
              System.err.println( "  ERROR: ENOVIVaultError: <" + ex.getMessage() + ">" );
            }
          }
          else if (atts.getQName(i).equals("OID") )
          {
            l_svOId = atts.getValue(i);
          }
          else if (atts.getQName(i).equals("TYPE") )
          {
              l_svType = atts.getValue(i);
          }
          else if (atts.getQName(i).equals("Attribute") )
          {
        	l_svAttribute = atts.getValue(i);
          }
        }
            
        if( null != l_svAliasName )
        {
          if( true == _VaultAlias.equals( l_svAliasName ) )
          {
            // Type OID, data domain OID, size and date are passed as null, and 2 is passed in
            // place of SCOPEURL's 1.
            VaultCheckerDBDriver.insertVAULTLINKDATA( l_svVOId, l_svOId, l_svType, null, null,
                                                      l_svAttribute, l_svVaultURL, 
                                                      2,
                                                      null, null );
          }
          else
          {
             VaultTrace.println( "  INFO: Vault URL does not belong to checked Vault server" );
             VaultTrace.println( "  INFO: skipping..." );
          }
        }
        else
        {
        	System.err.println( "ERROR : Invalid Vault URL, null alias name" );
        }
      }
    }
    catch (ENOVIVaultError ex) 
    {
      // An ENOVIVaultError not caught by the inner handlers exits with
      // VaultChecker.ENOVIVAULTERROR instead of OTHER_EXCEPTION.
      VaultTrace.println( "  ERROR: ENOVIVaultError exception: <" + ex.getMessage() + ">" );
      System.err.println( "  ERROR: ENOVIVaultError exception: <" + ex.getMessage() + ">" );

      System.exit( VaultChecker.ENOVIVAULTERROR );
    }
    catch (Exception ex) 
    {
      VaultTrace.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );
      System.err.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );

      // System.exit does not return, so the endMethod trace in finally is skipped here.
      System.exit( VaultChecker.OTHER_EXCEPTION );
    }
    finally
    {
      VaultTrace.endMethod( "ExtSCOPEURL::startElement" );
    }
  }


  /**
   * End tags and text are ignored because every value is read from start-tag attributes.
   */
  public void endElement( String namespaceURI, String localName, String qName ) 
  {
  }

  
  public void endDocument() 
  {
  }


	public void characters(char c[], int start,int length) 
	{
	}
}
