/*
 * Collects DANGLINGLCA elements from a SAX parse into the public Vector _listOfDANGLINGLCA as
 * VaultDocumentLight entries built from the URL, location, size and last update date attributes.
 * The list is created lazily on the first such element, so it stays null if the document has none,
 * and the caller reads it after the parse. An element is kept only when its size is positive and
 * its date is given and not negative. A malformed size or date ends the process with
 * OTHER_EXCEPTION.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtDANGLLCA extends DefaultHandler 
{
  private String m_value = null;

  /**
   * Null until the first DANGLINGLCA element arrives; callers must check for null before reading
   * it.
   */
  public Vector _listOfDANGLINGLCA           = null;
  /**
   * Read only when the vector is first created, so changing it afterwards has no effect.
   */
  public int    _initialCapacity             = 1000;

  private int _nIndex = 0;

  public ExtDANGLLCA( int nStart )
  {
    super();
    
    VaultTrace.println( "ExtDANGLLCA()" );
  }

  public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException 
  {
    VaultTrace.beginMethod( "ExtDANGLLCA::startElement" );
    
    String l_svDocURL      = null;
    String l_svDocLocation = null;
    String l_svDocSize     = null;
    String l_svLastUpDate  = null;

    try 
    {
      if( localName.equals("DANGLINGLCA") )
      {
        if (null == _listOfDANGLINGLCA)
        {
          _listOfDANGLINGLCA = new Vector( _initialCapacity );
        }

		    int l_nNbAttr = 0;
		    l_nNbAttr = atts.getLength();

		    // p_svPhysid holds the raw text of DOCSIZE and then LASTUPDATEDATE in turn, and -1 in
		    // either long marks a value that is absent.
		    String p_svPhysid = null;
		    long   p_nDocSize = -1;
		    long   p_nLastUpDate = -1;
		    
		    for (int i=0;i<l_nNbAttr;++i) 
		    {
          if (atts.getQName(i).equals("URL") )
            l_svDocURL = atts.getValue(i);
          else
            if (atts.getQName(i).equals("DOCLOCATION") )
              l_svDocLocation = atts.getValue(i);
            else 
              if (atts.getQName(i).equals("DOCSIZE") ) 
              {
            	p_svPhysid = atts.getValue(i);
            	if ( null != p_svPhysid && p_svPhysid.length()>0 )
            	{
            	  // A non-numeric or out-of-range size throws and ends the process through the
            	  // catch below.
            	  p_nDocSize = Long.parseLong(p_svPhysid);
                }
            	else
                 p_nDocSize = -1;
                
              }
              else 
            	 if (atts.getQName(i).equals("LASTUPDATEDATE") ) 
            	 {
            	   p_svPhysid = atts.getValue(i);
                   if( null != p_svPhysid && p_svPhysid.length()>0 )
                   {
                     // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]
                     // and throws IllegalArgumentException otherwise. getTime then gives
                     // milliseconds since 1970 in the JVM's default time zone, for example
                     // "1970-01-01 00:00:01" gives 1000 under UTC.
                     java.sql.Timestamp p_tsLastUpdDate = java.sql.Timestamp.valueOf( p_svPhysid );
                     p_nLastUpDate = p_tsLastUpdDate.getTime(); 
                   }
            	 }       
		    }
		    
        // Filters out entries. DOCSIZE="0", a missing or empty size (-1), a missing date (-1) and
        // any date before 1970 (negative) are all dropped, while size 5 with date 1000 is kept.
        if( 0<p_nDocSize && 0<=p_nLastUpDate )
        {
          // Create VaultDocument object, and put into list of LCAs
          VaultDocumentLight l_oVaultDocument = new VaultDocumentLight( null, l_svDocURL, l_svDocLocation, 
        		                                                        p_nDocSize, p_nLastUpDate );

          VaultTrace.println( "Doc URL             : <" + l_svDocURL + ">" );
          VaultTrace.println( "Doc location        : <" + l_svDocLocation + ">" );
          VaultTrace.println( "Doc size            : <" + p_nDocSize + ">" );
          VaultTrace.println( "Doc last update date: <" + p_nLastUpDate + ">" );
          
          if( null != l_oVaultDocument )
          {
        	_listOfDANGLINGLCA.addElement( l_oVaultDocument ); 
          }
        }
      }   
    }
    catch (Exception ex) 
    {
      VaultTrace.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );
      System.err.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );

      // Ends the whole process, so entries already collected are never returned to the caller.
      System.exit( VaultChecker.OTHER_EXCEPTION );
    }
    finally
    {
      VaultTrace.endMethod( "ExtDANGLLCA::startElement" );
    }
  }
  

  public void endElement(String namespaceURI, String localName, String qName) 
  {
  }

  
  public void endDocument() 
  {
    VaultTrace.beginMethod( "ExtDANGLLCA::endDocument" );
    VaultTrace.endMethod( "ExtDANGLLCA::endDocument" );
  }


  public void characters(char c[], int start,int length) 
  {
  }
}
