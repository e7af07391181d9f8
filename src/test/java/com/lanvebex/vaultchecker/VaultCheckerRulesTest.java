/*
 * Runs the program as a child JVM through VaultFixture, as VaultCheckerJobsTest does, and reuses
 * that class's OIDs and its xml and scopeUrl helpers. Each test starts from a new folder and
 * emptied tables, changes one option, input or setting, and checks what that changes: the report
 * text, the rows kept, or the exit code.
 */
package com.lanvebex.vaultchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules and error paths that the jobs rest on: the -no... options, the entries a handler
 * drops, the exit codes, and extracts that name their DTD.
 */
class VaultCheckerRulesTest
{
	static final String AA = VaultCheckerJobsTest.AA;
	static final String BB = VaultCheckerJobsTest.BB;
	static final String EE = VaultCheckerJobsTest.EE;

	@TempDir
	Path dir;
	VaultFixture vault;

	@BeforeEach
	void setUp() throws Exception
	{
		vault = new VaultFixture(dir);
	}

	@Test
	void noOptionsOfInputVaultLinkSkipTheirStep() throws Exception
	{
		vault.document(BB, 3, "/v/b.Vault", "2024-01-02 10:00:00");
		String extract = vault.file("extract.xml", VaultCheckerJobsTest.xml(VaultCheckerJobsTest.scopeUrl("A1", EE, 5)
			+ "<VAULTURL OID=\"v1\" URL=\"vault://A1/" + AA + "\"/>\n"));

		// EE would be a dangling LCA link and BB an unreferenced document. With -noDLGLCA and
		// -noUNREFVAULT neither is reported, so the report holds only its header and footer.
		assertEquals(0, vault.run("-inputVAULTLINK", extract, "-noDLGLCA", "-noUNREFVAULT", "-noDELETELINK", "-outputFile", vault.path("links.xml")));

		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAULTCHECKER>\n</VAULTCHECKER>\n", vault.read("links.xml"));
		// -noDELETELINK keeps the links; -noUNREFVAULT leaves the VAULTURL out of them.
		assertEquals(List.of("o-" + EE), VaultFixture.rows("vaultdb", "SELECT OID FROM VLT.VAULTLINK"));
	}

	@Test
	void noVaultDirInfoAndNoDeleteChkCheckAgainstTheLoadedListing() throws Exception
	{
		String gone = vault.repo.resolve("gone.Vault").toString();
		vault.document(BB, 5, gone, "2024-01-02 10:00:00");
		// VAULTCHK already lists the missing file, and -noVaultDirInfo keeps that listing instead
		// of reading the directories again. BB's file therefore counts as present, and nothing is
		// dangling.
		VaultFixture.sql("vaultdb", "INSERT INTO VLT.VAULTCHK VALUES (5, ?, now())", gone);

		assertEquals(0, vault.run("-AllDataBase", "-noVaultDirInfo", "-noDELETECHK", "-outputFile", vault.path("dangling.xml")));

		assertFalse(vault.read("dangling.xml").contains("<DANGLINGVAULT"));
		// -noDELETECHK leaves the loaded row in place after the job.
		assertEquals(List.of("5|" + gone), VaultFixture.rows("vaultdb", "SELECT DOCSIZE, DOCLOCATION FROM VLT.VAULTCHK"));
	}

	@Test
	void danglingLcaEntriesWithoutASizeAreDropped() throws Exception
	{
		// The entries with an empty DOCSIZE and a zero DOCSIZE are both dropped; only EE's 5 bytes
		// can match a.Vault's 5.
		String dangling = vault.file("dangling.xml", VaultCheckerJobsTest.xml(
			"<DANGLINGLCA URL=\"vault://A1/" + AA + "\" DOCSIZE=\"\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>\n"
			+ "<DANGLINGLCA URL=\"vault://A1/" + BB + "\" DOCSIZE=\"0\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>\n"
			+ "<DANGLINGLCA URL=\"vault://A1/" + EE + "\" DOCSIZE=\"5\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>\n"));
		String unref = vault.file("unref.xml", VaultCheckerJobsTest.xml(
			"<UNREFFILE Path=\"/v\" Name=\"a.Vault\" Size=\"5\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>\n"));

		assertEquals(0, vault.run("-inputDLGLCA", dangling, "-inputUNREF", unref, "-outputFile", vault.path("insert.xml")));

		String report = vault.read("insert.xml");
		assertEquals(1, report.lines().filter(l -> l.startsWith("<INSERTVAULT")).count(), report);
		assertTrue(report.contains("<INSERTVAULT OID=\"" + EE + "\""), report);
	}

	@Test
	void exitCodesTellAVaultErrorFromAnotherError() throws Exception
	{
		// A missing input file exits with 101.
		assertEquals(101, vault.run("-inputCORRECTOR", vault.path("missing.xml")));

		Path settings = vault.props.resolve("server.properties");
		// Replacing 55432, the port DB_URL uses, with 1 in server.properties makes the database
		// unreachable, and that run exits with 102.
		Files.writeString(settings, Files.readString(settings).replace("=55432", "=1"));
		assertEquals(102, vault.run("-DELETECHK"));
	}

	@Test
	void anExtractNamingItsDtdNeedsCatDictionaryPath() throws Exception
	{
		Path dictionary = Files.createDirectories(dir.resolve("dictionary"));
		// The DTD defines the entity alias, which the extract uses inside its URL, so the extract
		// parses only once the DTD is found.
		vault.file(dictionary, "EXTRACT.dtd", "<!ELEMENT EXTRACT ANY>\n<!ENTITY alias \"A1\">\n");
		String extract = vault.file("extract.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE EXTRACT SYSTEM \"EXTRACT.dtd\">\n"
			+ "<EXTRACT><SCOPEURL OID=\"o1\" URL=\"vault://&alias;/" + EE + "\" DOCSIZE=\"5\"/></EXTRACT>\n");

		// Without CATDictionaryPath the DTD is not found, and the run ends with 101.
		assertEquals(101, vault.run("-inputVAULTLINK", extract, "-outputFile", vault.path("links.xml")));

		// CATDictionaryPath is a path list. Its first entry does not exist, the DTD is found in
		// the second, and &alias; becomes A1 in the reported URL.
		assertEquals(0, vault.run(Map.of("CATDictionaryPath", dir.resolve("none") + java.io.File.pathSeparator + dictionary),
			"-inputVAULTLINK", extract, "-outputFile", vault.path("links.xml")));
		assertTrue(vault.read("links.xml").contains("<DANGLINGLCA OID=\"o1\" URL=\"vault://A1/" + EE + "\""));
	}
}
