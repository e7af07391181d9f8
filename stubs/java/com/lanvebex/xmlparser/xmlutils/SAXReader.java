// Stand-in for the XML reader library: the JDK's namespace-aware SAX parser.
package com.lanvebex.xmlparser.xmlutils;

import java.io.IOException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SAXReader
{
	private XMLReader _reader;

	public SAXReader() throws ParserConfigurationException, SAXException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		_reader = factory.newSAXParser().getXMLReader();
	}

	public void setValidation(boolean validation) throws SAXException
	{
		_reader.setFeature("http://xml.org/sax/features/validation", validation);
	}

	public void setEntityResolver(EntityResolver resolver)
	{
		_reader.setEntityResolver(resolver);
	}

	public void setContentHandler(ContentHandler handler)
	{
		_reader.setContentHandler(handler);
	}

	public void setErrorHandler(ErrorHandler handler)
	{
		_reader.setErrorHandler(handler);
	}

	public void parse(InputSource source) throws SAXException, IOException
	{
		_reader.parse(source);
	}
}
