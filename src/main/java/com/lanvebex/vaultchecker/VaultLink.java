package com.lanvebex.vaultchecker;

/**
 * One Vault-scoped relationship of the LCA metadata, with the schema, entity, table and column
 * that computeSCOPETABNAME and computeSCOPECOLNAME find for it.
 */
public class VaultLink
{
	public String _svPackage      = null;
	public String _svClass        = null;
	public String _svRelationship = null;
	public String _svSCHEMAName   = null;
	/**
	 * The fields from here down stay null until computeSCOPETABNAME or computeSCOPECOLNAME fill
	 * them.
	 */
	public byte[] _ENTITYUUID     = null;
	public String _svTABName      = null;
	public String _svCOLName      = null;

	public VaultLink(String packageName, String className, String relationshipName)
	{
		_svPackage      = packageName;
		_svClass        = className;
		_svRelationship = relationshipName;
	}
}
