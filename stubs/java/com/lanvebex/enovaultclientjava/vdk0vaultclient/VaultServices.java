// Stand-in for the vault client library's services: hex sequences and password decryption.
package com.lanvebex.enovaultclientjava.vdk0vaultclient;

import java.util.Base64;
import java.util.HexFormat;

public class VaultServices
{
	public static String seqToString(byte[] seq)
	{
		return (null == seq) ? null : HexFormat.of().withUpperCase().formatHex(seq);
	}

	// Text that is not hex throws IllegalArgumentException.
	public static byte[] stringToSeq(String text)
	{
		return (null == text) ? null : HexFormat.of().parseHex(text);
	}

	// This stand-in's encrypted form of a password is its Base64 text.
	public static String decrypt(String user, String text)
	{
		return (null == text) ? null : new String(Base64.getDecoder().decode(text.trim()));
	}
}
