// Stand-in for the vault client library's settings reader: one java.util.Properties file.
package com.lanvebex.enovaultclientjava.vdk0vaultclient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class VaultProperties
{
	private Properties _properties = new Properties();

	// A null dir means the folder named by VAULT_PROPERTIES_DIR, a null file kind + ".properties".
	public VaultProperties(String dir, String file, String kind) throws ENOVIVaultError
	{
		if (null == dir)
			dir = System.getenv("VAULT_PROPERTIES_DIR");
		if (null == file)
			file = kind + ".properties";
		File path = (null == dir) ? new File(file) : new File(dir, file);
		try (FileInputStream in = new FileInputStream(path))
		{
			_properties.load(in);
		}
		catch (IOException e)
		{
			throw new ENOVIVaultError("Cannot read <" + path + ">: " + e.getMessage(), ENOVIVaultError.VAULT_E_ERROR);
		}
	}

	public String getProperty(String name)
	{
		return _properties.getProperty(name);
	}
}
