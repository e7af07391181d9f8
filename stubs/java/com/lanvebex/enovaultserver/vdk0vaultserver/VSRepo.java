// Stand-in for the vault server library's repositories, read from the server settings.
package com.lanvebex.enovaultserver.vdk0vaultserver;

import com.lanvebex.enovaultclientjava.vdk0vaultclient.VaultProperties;
import java.io.File;
import java.util.Vector;

public class VSRepo
{
	private static Vector<VSRepo> _repoColl = null;

	private String _sTmpDir;
	private Vector<VSDirectory> _secDirColl = new Vector<VSDirectory>();

	// VaultServer_Repositories lists the names; VaultServer_<name>_TmpDir and
	// VaultServer_<name>_SecDirs (path separator between directories) describe each.
	public static void initVSRepoColl(VaultProperties properties)
	{
		_repoColl = new Vector<VSRepo>();
		String names = properties.getProperty("VaultServer_Repositories");
		if (null == names)
			return;
		for (String name : names.split(","))
		{
			name = name.trim();
			if (name.isEmpty())
				continue;
			VSRepo repo = new VSRepo();
			repo._sTmpDir = properties.getProperty("VaultServer_" + name + "_TmpDir");
			String secDirs = properties.getProperty("VaultServer_" + name + "_SecDirs");
			if (null != secDirs)
				for (String dir : secDirs.split(File.pathSeparator))
					if (!dir.isEmpty())
						repo._secDirColl.addElement(new VSDirectory(dir));
			_repoColl.addElement(repo);
		}
	}

	public static Vector<VSRepo> getVSRepoColl()
	{
		return _repoColl;
	}

	public String getTmpDir()
	{
		return _sTmpDir;
	}

	public Vector<VSDirectory> getSecDirColl()
	{
		return _secDirColl;
	}
}
