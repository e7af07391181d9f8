// Stand-in for the vault client library's trace: prints to _ps while tracing is on.
package com.lanvebex.enovaultclientjava.vdk0vaultclient;

import java.io.PrintStream;

public class VaultTrace
{
	public static PrintStream _ps = System.out;
	private static boolean _bOn = false;

	public static void set(boolean on)
	{
		_bOn = on;
	}

	public static void println(String text)
	{
		if (_bOn)
			_ps.println(text);
	}

	public static void beginMethod(String name)
	{
		println("BEGIN " + name);
	}

	public static void endMethod(String name)
	{
		println("END   " + name);
	}
}
