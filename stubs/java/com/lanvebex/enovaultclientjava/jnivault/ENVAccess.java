// Stand-in for the vault client library's environment access.
package com.lanvebex.enovaultclientjava.jnivault;

public class ENVAccess
{
	public static String getEnv(String name)
	{
		return System.getenv(name);
	}
}
