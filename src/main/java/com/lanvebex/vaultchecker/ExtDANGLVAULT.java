/*
 * Collects every DANGLINGVAULT element from a SAX parse into the public Vector
 * _listOfDANGLINGVAULT as a VaultDocumentLight keyed by VDOID, with location, size and last update
 * date. The list is created lazily, so it stays null if no such element occurs. Unlike the LCA
 * collector, no entry is filtered out, and sizes or dates that are absent are stored as -1. An
 * unparsable size or date ends the process with OTHER_EXCEPTION.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtDANGLVAULT extends DefaultHandler 
{
  private String m_value = null;

  /**
   * Null until the first DANGLINGVAULT element, then grows from the default Vector capacity.
   */
  public Vector _listOfDANGLINGVAULT  = null;

  private int _nIndex = 0;

  public ExtDANGLVAULT( int nStart )
  {
    super();
    
    VaultTrace.println( "ExtDANGLVAULT()" );
  }

  public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException 
  {
    VaultTrace.beginMethod( "ExtDANGLVAULT::startElement" );
    
    String l_svOId         = null;
    String l_svDocLocation = null;
    String l_svDocSize     = null;
    String l_svLastUpDate  = null;

    try 
    {
      if( localName.equals("DANGLINGVAULT") )
      {
        if (null == _listOfDANGLINGVAULT)
        {
          _listOfDANGLINGVAULT = new Vector();
        }
        
        int l_nNbAttr = 0;
        l_nNbAttr = atts.getLength();

        String p_svPhysid = null;
        // These -1 defaults are stored unchanged in the entry when the attribute is absent.
        long   p_nDocSize = -1;
        long   p_nLastUpDate = -1;
        
        for (int i=0;i<l_nNbAttr;++i) 
        {
          if (atts.getQName(i).equals("VDOID") )
            l_svOId = atts.getValue(i);
          else
            if (atts.getQName(i).equals("DOCLOCATION") )
              l_svDocLocation = atts.getValue(i);
            else 
              if (atts.getQName(i).equals("DOCSIZE") ) 
              {
                p_svPhysid = atts.getValue(i);
                // Only null is excluded here, so DOCSIZE="" reaches parseLong, throws
                // NumberFormatException and ends the process.
                if ( null != p_svPhysid )
                {
                  p_nDocSize = Long.parseLong(p_svPhysid);
                }
              }
              else 
                 if (atts.getQName(i).equals("LASTUPDATEDATE") ) 
                 {
                   p_svPhysid = atts.getValue(i);
                   // An empty or non-JDBC-format date makes Timestamp.valueOf throw
                   // IllegalArgumentException, which ends the process through the catch below.
                   if( null != p_svPhysid )
                   {
                     java.sql.Timestamp p_tsLastUpdDate = java.sql.Timestamp.valueOf( p_svPhysid );
                     p_nLastUpDate = p_tsLastUpdDate.getTime(); 
                   }
                 }       
        }

        // Create VaultDocument object, and put into list of dangling vault documents
        VaultDocumentLight l_oVaultDocument = new VaultDocumentLight( l_svOId, null, l_svDocLocation, 
                                                                      p_nDocSize, p_nLastUpDate );

        // The entry has already been added whatever its size or date, so one with size -1 or 0
        // still goes into the list.
        VaultTrace.println( "Doc OId             : <" + l_svOId + ">" );
        VaultTrace.println( "Doc location        : <" + l_svDocLocation + ">" );
        VaultTrace.println( "Doc size            : <" + p_nDocSize + ">" );
        VaultTrace.println( "Doc last update date: <" + p_nLastUpDate + ">" );
        
        if( null != l_oVaultDocument )
        {
          _listOfDANGLINGVAULT.addElement( l_oVaultDocument ); 
        }
      }   
    }
    catch (Exception ex) 
    {
      VaultTrace.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );
      System.err.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );

      // System.exit does not return, so the endMethod trace in finally is skipped on this path.
      System.exit( VaultChecker.OTHER_EXCEPTION );
    }
    finally
    {
      VaultTrace.endMethod( "ExtDANGLVAULT::startElement" );
    }
  }
  

  public void endElement(String namespaceURI, String localName, String qName) 
  {
  }

  
  public void endDocument() 
  {
    VaultTrace.beginMethod( "ExtDANGLVAULT::endDocument" );
    VaultTrace.endMethod( "ExtDANGLVAULT::endDocument" );
  }
  

	public void characters(char c[], int start,int length) 
	{
	}

}
