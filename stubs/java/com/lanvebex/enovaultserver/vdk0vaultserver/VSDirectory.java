// Stand-in for the vault server library's repository directory.
package com.lanvebex.enovaultserver.vdk0vaultserver;

public class VSDirectory
{
	private String _sPath;

	public VSDirectory(String path)
	{
		_sPath = path;
	}

	public String getPath()
	{
		return _sPath;
	}
}
