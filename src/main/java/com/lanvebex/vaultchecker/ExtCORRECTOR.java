/*
 * A SAX handler that turns each INSERTVAULT, UPDATEVAULT or DELETEVAULT start tag into one call on
 * VaultCheckerDBDriver, passing that element's attribute values as plain strings. Only start tags
 * do any work; end tags and character data are ignored, and end of document only traces.
 * startElement works entirely on local variables, so each element is handled on its own and
 * written through the driver at once. Any exception while handling an element prints its message
 * and ends the JVM with VaultChecker.OTHER_EXCEPTION, so the parse never continues past a failed
 * write.
 */
package com.lanvebex.vaultchecker;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultTrace;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtCORRECTOR extends DefaultHandler 
{
  private String m_value = null;

  private int _nIndex = 0;

  public ExtCORRECTOR( int nStart )
  {
    super();
    
    VaultTrace.println( "ExtCORRECTOR()" );
  }

  /**
   * Element names are compared on localName while attributes are compared on qName, so the parser
   * must report local names for the tag checks to match.
   */
  public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException 
  {
    VaultTrace.beginMethod( "ExtCORRECTOR::startElement" );
    
    try 
    {
      // Every value starts as null, and an attribute missing from the element is passed to the
      // driver as null.
      String l_svOId        = null;
      String l_svDocSize    = null;
      String l_svName       = null;
      String l_svDesc       = null;
      String l_svMimeType   = null;
      String l_svDocLoc     = null;
      String l_svOrigHost   = null;
      String l_svOrigPath   = null;
      String l_svOrigName   = null;
      String l_svCreDate    = null;
      String l_svLastUpDate = null;

		  // The three tag checks are separate ifs, but at most one can match because localName
		  // equals only one of the names.
		  if(localName.equals( "INSERTVAULT" )) 
		  {
		    VaultTrace.println( "INSERTVAULT TAG" );
	  
        int l_nNbAttr = 0;
		    l_nNbAttr = atts.getLength();
		    		  
		    // Each attribute is matched by exact, case-sensitive name; unknown names are skipped.
		    // If a name repeats, the later value overwrites the earlier one.
		    for (int i=0;i<l_nNbAttr;++i) 
		    {
		      if (atts.getQName(i).equals("OID") )
		        l_svOId = atts.getValue(i);
		    	else
		    	  if (atts.getQName(i).equals("DOCSIZE") )
		          l_svDocSize = atts.getValue(i);
		    		else
		    		  if (atts.getQName(i).equals("NAME") )
		            l_svName = atts.getValue(i);
		    	      else
		    	        if (atts.getQName(i).equals("DESCRIPTION") )
		                l_svDesc = atts.getValue(i);
		    	        else
		    	          if (atts.getQName(i).equals("MIMETYPE") )
		                  l_svMimeType = atts.getValue(i);
		    	          else
		    	            if (atts.getQName(i).equals("DOCLOCATION") )
		                    l_svDocLoc = atts.getValue(i);
		    	            else
		    	              if (atts.getQName(i).equals("ORIGINALHOST") )
		                       l_svOrigHost = atts.getValue(i);
		    	              else 
		    	              if (atts.getQName(i).equals("ORIGINALPATH") )
		                      l_svOrigPath = atts.getValue(i);
		    	              else 
		    	              if (atts.getQName(i).equals("ORIGINALNAME") )
		                      l_svOrigName = atts.getValue(i);
		    	              else 
		    	                if (atts.getQName(i).equals("CREATIONDATE") )
		                        l_svCreDate = atts.getValue(i);
		    	                else 
		    	                  if (atts.getQName(i).equals("LASTUPDATEDATE") )
		                          l_svLastUpDate = atts.getValue(i);
		    	               
		    	              
		    }

		    // No value is parsed or checked here, so DOCSIZE="abc" reaches the driver unchanged as
		    // the string "abc".
		    VaultCheckerDBDriver.insertVAULTDOC( l_svOId, l_svDocSize, l_svName, l_svDesc, l_svMimeType, 
	    		                                   l_svDocLoc, l_svOrigHost, l_svOrigPath, l_svOrigName, 
	    		                                   l_svCreDate, l_svLastUpDate );
		  }

	 
		  if(localName.equals( "UPDATEVAULT" )) 
		  {
		    VaultTrace.println( "UPDATEVAULT TAG" );
	  
		    int l_nNbAttr = 0;
		    l_nNbAttr = atts.getLength();

		    // Update rows are keyed by VDOID, while insert and delete read OID.
		    String l_svVDOId = null;
		    for (int i=0;i<l_nNbAttr;++i) 
		    {
		      if (atts.getQName(i).equals("VDOID") )
		        l_svVDOId = atts.getValue(i);
		    	else
		    	  if (atts.getQName(i).equals("DOCLOCATION") )
		          l_svDocLoc = atts.getValue(i);
		    		else
		    		  if (atts.getQName(i).equals("LASTUPDATEDATE") )
		            l_svLastUpDate = atts.getValue(i);
		    }

		    // Only the location and the last update date are passed, so other attributes on
		    // UPDATEVAULT have no effect.
		    VaultCheckerDBDriver.updateVAULTDOC( l_svVDOId, l_svDocLoc, l_svLastUpDate );    
		  }
      

		  if (localName.equals("DELETEVAULT")) 
		  {
        VaultTrace.println( "DELETEVAULT TAG" );

        int l_nNbAttr = 0;
        l_nNbAttr = atts.getLength();

        String l_svVOId = null;
        for (int i=0;i<l_nNbAttr;++i) 
        {
          // Only OID is read; a DELETEVAULT with no OID passes null to deleteVAULTDOC.
          if (atts.getQName(i).equals("OID") )
            l_svVOId = atts.getValue(i);
        }

        VaultCheckerDBDriver.deleteVAULTDOC( l_svVOId );
      }
    }
    catch (Exception ex) 
    {
      VaultTrace.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );
      System.err.println( "  ERROR: Exception: <" + ex.getMessage() + ">" );

      // System.exit does not return, so on this path the finally block's endMethod trace is never
      // reached.
      System.exit( VaultChecker.OTHER_EXCEPTION );
    }
    finally
    {
      VaultTrace.endMethod( "ExtCORRECTOR::startElement" );
    }
	}
  

	/**
	 * Nothing happens on end tags or text, because every value this handler uses arrives as an
	 * attribute on a start tag.
	 */
	public void endElement(String namespaceURI, String localName, String qName) 
	{
	}

  
  public void endDocument() 
  {
    VaultTrace.beginMethod( "ExtCORRECTOR::endDocument" );
    VaultTrace.endMethod( "ExtCORRECTOR::endDocument" );
  }



	public void characters(char c[], int start,int length) 
	{
	}
}
