/*
 * Report text is built in a StringBuffer that the caller owns and is then written to a file.
 * initReport opens the stream, and beginReport returns a new buffer holding the XML declaration
 * and the opening VAULTCHECKER tag. The add...Report methods then append one entry each, endReport
 * closes the root, writeBuffer writes the text and closeReport ends the stream. Every entry method
 * goes through addElement, which pairs a fixed array of attribute names with an array of values of
 * the same length. The four link reports share one attribute list through addLinkReport and differ
 * only in their tag.
 */
package com.lanvebex.vaultchecker;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the XML reports. Every entry is one empty element on a line of its own, its attribute
 * names fixed by the handlers (Ext*.java) that read the reports back; a null value leaves its
 * attribute out.
 */
public class VaultCheckerReporter
{
	//--------------------------------------------------------------------------
	//  Report file
	//--------------------------------------------------------------------------
	public static FileOutputStream initReport(String path)
	{
		// new FileOutputStream(path) truncates an existing file, so nothing of an older, longer
		// file at the same path is left behind.
		try
		{
			return new FileOutputStream(path);
		}
		catch (IOException e)
		{
			exitOnError(e);
			// System.exit does not return normally, so this null only satisfies the compiler and a
			// caller never receives it.
			return null;
		}
	}

	public static void writeBuffer(FileOutputStream out, StringBuffer buffer)
	{
		try
		{
			// The bytes are UTF-8 to match the encoding the header declares; the buffer is not
			// cleared, so writing the same buffer twice writes its text twice.
			out.write(buffer.toString().getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			exitOnError(e);
		}
	}

	public static void closeReport(FileOutputStream out)
	{
		try
		{
			out.close();
		}
		catch (IOException e)
		{
			exitOnError(e);
		}
	}

	/**
	 * Any IOException while opening, writing or closing ends the whole process here, after
	 * printing the message between angle brackets on standard error.
	 */
	private static void exitOnError(IOException e)
	{
		System.err.println(new StringBuffer().append("  ERROR: IOException: <").append(e.getMessage()).append(">").toString());
		System.exit(VaultChecker.ENOVIVAULTERROR);
	}

	//--------------------------------------------------------------------------
	//  Report header and footer
	//--------------------------------------------------------------------------
	public static StringBuffer beginReport()
	{
		return new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAULTCHECKER>\n");
	}

	public static StringBuffer beginExtractorReport()
	{
		return beginReport();
	}

	/**
	 * Appends only the closing root tag; writing and closing the file stay with the caller.
	 */
	public static void endReport(StringBuffer buffer)
	{
		buffer.append("</VAULTCHECKER>\n");
	}

	//--------------------------------------------------------------------------
	//  Report entries
	//--------------------------------------------------------------------------
	public static void addDANLINGLCAReport(StringBuffer buffer, String oid, String type, String typeOid, String dataDomainOid,
		String attribute, String url, String vdoid, String docLocation, String docSize, String lastUpdate)
	{
		addLinkReport(buffer, "DANGLINGLCA", oid, type, typeOid, dataDomainOid, attribute, url, vdoid, docLocation, docSize, lastUpdate);
	}

	public static void addDANLINGVAULTReport(StringBuffer buffer, String oid, String type, String typeOid, String dataDomainOid,
		String attribute, String url, String vdoid, String docLocation, String docSize, String lastUpdate)
	{
		addLinkReport(buffer, "DANGLINGVAULT", oid, type, typeOid, dataDomainOid, attribute, url, vdoid, docLocation, docSize, lastUpdate);
	}

	public static void addDUPLICATEFILELINKReport(StringBuffer buffer, String oid, String type, String typeOid, String dataDomainOid,
		String attribute, String url, String vdoid, String docLocation, String docSize, String lastUpdate)
	{
		addLinkReport(buffer, "DUPLICATEFILELINK", oid, type, typeOid, dataDomainOid, attribute, url, vdoid, docLocation, docSize, lastUpdate);
	}

	public static void addWRONGFILEDIRECTORYReport(StringBuffer buffer, String oid, String type, String typeOid, String dataDomainOid,
		String attribute, String url, String vdoid, String docLocation, String docSize, String lastUpdate)
	{
		addLinkReport(buffer, "WRONGFILEDIRECTORY", oid, type, typeOid, dataDomainOid, attribute, url, vdoid, docLocation, docSize, lastUpdate);
	}

	/**
	 * Every link report writes the same ten attributes in this fixed order, whatever order its
	 * input had: OID, TYPE, TYPEOID, DATADOMAINOID, Attribute, URL, VDOID, DOCLOCATION, DOCSIZE,
	 * LASTUPDATEDATE, with any null ones left out.
	 */
	private static void addLinkReport(StringBuffer buffer, String tag, String oid, String type, String typeOid, String dataDomainOid,
		String attribute, String url, String vdoid, String docLocation, String docSize, String lastUpdate)
	{
		addElement(buffer, tag,
			new String[] {"OID", "TYPE", "TYPEOID", "DATADOMAINOID", "Attribute", "URL", "VDOID", "DOCLOCATION", "DOCSIZE", "LASTUPDATEDATE"},
			new String[] {oid, type, typeOid, dataDomainOid, attribute, url, vdoid, docLocation, docSize, lastUpdate});
	}

	/**
	 * size is a long and is never null, so it is always written: a file above 2 GB keeps its exact
	 * byte count, and zero gives Size="0".
	 */
	public static void addUNREFFILEReport(StringBuffer buffer, String path, String name, long size, String lastUpdate, String alias)
	{
		addElement(buffer, "UNREFFILE",
			new String[] {"Path", "Name", "Size", "LASTUPDATEDATE", "Alias"},
			new String[] {path, name, Long.toString(size), lastUpdate, alias});
	}

	public static void addUNREFVAULTReport(StringBuffer buffer, String vdoid, String docLocation, String alias)
	{
		addElement(buffer, "UNREFVAULT",
			new String[] {"VDOID", "DOCLOCATION", "Alias"},
			new String[] {vdoid, docLocation, alias});
	}

	public static void addINFOReport(StringBuffer buffer, String vdoid, String url, String docLocation, String lastUpdate)
	{
		addElement(buffer, "INFO",
			new String[] {"VDOID", "URL", "DOCLOCATION", "LASTUPDATEDATE"},
			new String[] {vdoid, url, docLocation, lastUpdate});
	}

	public static void addINSERTReport(StringBuffer buffer, String oid, String docSize, String name, String description,
		String mimeType, String docLocation, String originalHost, String originalPath, String originalName,
		String creationDate, String lastUpdate)
	{
		addElement(buffer, "INSERTVAULT",
			new String[] {"OID", "DOCSIZE", "NAME", "DESCRIPTION", "MIMETYPE", "DOCLOCATION", "ORIGINALHOST", "ORIGINALPATH", "ORIGINALNAME", "CREATIONDATE", "LASTUPDATEDATE"},
			new String[] {oid, docSize, name, description, mimeType, docLocation, originalHost, originalPath, originalName, creationDate, lastUpdate});
	}

	public static void addUPDATEReport(StringBuffer buffer, String vdoid, String docLocation, String lastUpdate)
	{
		addElement(buffer, "UPDATEVAULT",
			new String[] {"VDOID", "DOCLOCATION", "LASTUPDATEDATE"},
			new String[] {vdoid, docLocation, lastUpdate});
	}

	public static void addSCOPEURLReport(StringBuffer buffer, String fullLocation, String fileName, String filePath,
		String url, String size, String lastModified)
	{
		addElement(buffer, "SCOPEURL",
			new String[] {"DOCLOCATION", "Name", "Path", "URL", "DOCSIZE", "LASTUPDATEDATE"},
			new String[] {fullLocation, fileName, filePath, url, size, lastModified});
	}

	/**
	 * names and values are parallel arrays of the same length. Example: tag UNREFVAULT with values
	 * {"X", null, "A1"} gives <UNREFVAULT VDOID="X" Alias="A1"/>. An empty string is not null, so
	 * it still gives an attribute with an empty value.
	 */
	private static void addElement(StringBuffer buffer, String tag, String[] names, String[] values)
	{
		buffer.append("<").append(tag);
		for (int i = 0; i < names.length; i++)
		{
			if (null != values[i])
			{
				buffer.append(" ").append(names[i]).append("=\"").append(escape(values[i])).append("\"");
			}
		}
		buffer.append("/>\n");
	}

	private static String escape(String value)
	{
		// The ampersand must be replaced first, because an &lt; written earlier would otherwise
		// become &amp;lt;. For example, a<b"c becomes a&lt;b&quot;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
