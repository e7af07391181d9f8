package com.lanvebex.vaultchecker;

/**
 * One vault document as the reports give it: its OID, URL, location, size and last update date
 * in milliseconds. The matching in VaultChecker pairs these by size and date.
 */
public class VaultDocumentLight
{
	public String _sVDOID          = null;
	public String _sURL            = null;
	public String _sdocLocation    = null;
	/**
	 * -1 until the constructor sets them. Both are longs, so sizes past 2 GB fit.
	 */
	public long   _nvDocSize       = -1;
	public long   _nvLasUpdateDate = -1;

	public VaultDocumentLight(String vdoid, String url, String docLocation, long docSize, long lastUpdate)
	{
		_sVDOID          = vdoid;
		_sURL            = url;
		_sdocLocation    = docLocation;
		_nvDocSize       = docSize;
		_nvLasUpdateDate = lastUpdate;
	}
}
