/*
 * Walks a metadata document of Package, Class and Relationship elements and records each
 * Relationship whose Scope is "Vault" as a VaultLink. Each link carries the most recently seen
 * Package and Class names. Those names are kept in fields between callbacks, so document order
 * matters: a Relationship takes whatever Package and Class start tags came before it. Results go
 * to the static _listOfMETADATALCA, which every instance shares.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtMETADATALCA extends DefaultHandler 
{
  private String m_value = null;

  /**
   * Static and created on the first start tag of any element, so later parses and other instances
   * append to the same list unless the caller resets it to null.
   */
  public static Vector  _listOfMETADATALCA = null;
 
  private int    _nIndex          = 0;

  /**
   * These fields carry context across callbacks, and endElement never clears them, so a
   * Relationship placed after a closed Class still gets that Class's name.
   */
  String _svPackageName    = null;
  String _svClassName      = null;
  String _svRelationshipName = null;
  String _svScopeName      = null;
  String _svSimpleName    = null;

  public ExtMETADATALCA( int nStart )
  {
    super();
    
    VaultTrace.println( "ExtMETADATALCA()" );

    _svPackageName     = null;
    _svClassName       = null;
    _svRelationshipName  = null;
    _svScopeName       = null;
    _svSimpleName     = null;
  }


  public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException 
  {
    try 
    {
      if( null == _listOfMETADATALCA)
      {
        _listOfMETADATALCA = new Vector();
      }

      if(localName.equals("Package")) 
      {
        int l_nNbAttr = 0;
        l_nNbAttr = atts.getLength();
        for (int i=0;i<l_nNbAttr;++i) 
        {
          if (atts.getQName(i).equals("Name"))
          {
            _svPackageName = atts.getValue(i);
          }
        }
      }

      if(localName.equals("Class")) 
      {
        int l_nNbAttr = 0;
        l_nNbAttr = atts.getLength();
        for (int i=0;i<l_nNbAttr;++i) 
        {
          if (atts.getQName(i).equals("Name"))
          {
            _svClassName = atts.getValue(i);
          }
        }
      }

      if(localName.equals("Relationship")) 
      {
        int l_nNbAttr = 0;
        l_nNbAttr = atts.getLength();
        // All attributes are read first: XML gives them no order.
        _svScopeName = null;
        for (int i=0;i<l_nNbAttr;++i) 
        {
          if (atts.getQName(i).equals("Name"))
          {
            _svRelationshipName = atts.getValue(i);
          }

          if (atts.getQName(i).equals("Scope"))
          {
            _svScopeName = atts.getValue(i);
          }
        }
        // The constant is on the left so that a missing Scope (null) simply fails the test. The
        // match is case-sensitive, so "vault" is not kept.
        if( true == "Vault".equals( _svScopeName ) )
        {
          VaultLink l_oVaultLink = new VaultLink( _svPackageName, _svClassName, _svRelationshipName );
          if( null != l_oVaultLink )
          {
            _listOfMETADATALCA.addElement( l_oVaultLink );
          }
        }
      }
    }
    catch (Exception ex) 
    {
      VaultTrace.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );
      System.err.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );

      // Ends the process, so links collected so far are lost.
      System.exit( VaultChecker.OTHER_EXCEPTION );
    }
  }


  public void endElement( String namespaceURI, String localName, String qName ) 
  {
  }

  
  public void endDocument() 
  {
    VaultTrace.beginMethod( "ExtMETADATALCA::endDocument" );

    VaultTrace.endMethod( "ExtMETADATALCA::endDocument" );
  }

  
  public void characters( char c[], int start, int length ) 
  {
  }
}
