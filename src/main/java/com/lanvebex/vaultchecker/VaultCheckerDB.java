package com.lanvebex.vaultchecker;

/**
 * Header and footer of the result that ExtractorHandler writes.
 */
public class VaultCheckerDB
{
	public StringBuffer writeBeginResult()
	{
		return VaultCheckerReporter.beginReport();
	}

	/**
	 * Holds only the closing tag, so it must be written after every entry.
	 */
	public StringBuffer writeEndResult()
	{
		StringBuffer buffer = new StringBuffer();
		VaultCheckerReporter.endReport(buffer);
		return buffer;
	}
}
