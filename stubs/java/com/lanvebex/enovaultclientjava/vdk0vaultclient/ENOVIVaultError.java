// Stand-in for the vault client library's error class: only what vaultchecker calls.
package com.lanvebex.enovaultclientjava.vdk0vaultclient;

public class ENOVIVaultError extends Exception
{
	public static final int VAULT_E_ERROR              = 1;
	public static final int VAULT_E_DBERROR            = 2;
	public static final int VAULT_E_TRANSPREPAREFAILED = 3;
	public static final int VAULT_E_INVALIDMETHODUSE   = 4;

	public ENOVIVaultError(String message, int code)
	{
		super(message + " (code " + code + ")");
	}
}
