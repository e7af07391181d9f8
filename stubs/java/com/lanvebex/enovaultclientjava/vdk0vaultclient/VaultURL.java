// Stand-in for the vault client library's URL parser: vault://<alias>/<32 hex digits>.
package com.lanvebex.enovaultclientjava.vdk0vaultclient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VaultURL
{
	private static final Pattern URL_PATTERN = Pattern.compile("vault://([^/]+)/([0-9A-Fa-f]{32})");

	public String _Alias   = null;
	public byte[] _OId     = null;
	public String _OIdHexa = null;

	public void fromURL(byte[] url) throws ENOVIVaultError
	{
		String text = (null == url) ? "" : new String(url);
		Matcher m = URL_PATTERN.matcher(text);
		if (!m.matches())
			throw new ENOVIVaultError("Invalid vault URL: <" + text + ">", ENOVIVaultError.VAULT_E_ERROR);
		_Alias = m.group(1);
		_OId = VaultServices.stringToSeq(m.group(2));
		_OIdHexa = VaultServices.seqToString(_OId);
	}
}
