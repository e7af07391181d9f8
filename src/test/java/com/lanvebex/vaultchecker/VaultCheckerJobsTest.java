/*
 * Each test builds files in the temporary vault and rows in the database, runs one job through
 * VaultFixture.run, and then checks the exit code and single lines of the XML report. Where a job
 * writes to the database, the test also checks the rows left behind. scopeUrl and xml build the
 * extract text, and line picks one report line so that an assertion can check its exact attribute
 * order. The last three tests set VaultChecker's static fields or call VaultCheckerDir and
 * VaultCheckerFile directly, rather than starting a process.
 */
package com.lanvebex.vaultchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, each run as its users run it: the program in a child JVM on the stand-in
 * database. The public calls run in this JVM, on stubs/server.properties (see pom.xml).
 */
class VaultCheckerJobsTest
{
	/**
	 * Each OID is 32 characters that VaultFixture.document decodes as hex, so the five differ only
	 * in their last byte. The report lines expect them in upper case, while SQL encode gives them
	 * back in lower case, as the corrector test shows.
	 */
	static final String AA = "000000000000000000000000000000AA";
	static final String BB = "000000000000000000000000000000BB";
	static final String CC = "000000000000000000000000000000CC";
	static final String DD = "000000000000000000000000000000DD";
	static final String EE = "000000000000000000000000000000EE";
	/**
	 * Written into each SCOPEURL entry, and joined with ":APP" into VAULTLINK.DOCLOCATION by the
	 * tests that insert links directly; the reports give it back split into TYPEOID and
	 * DATADOMAINOID.
	 */
	static final String TYPEOID = "11111111111111111111111111111111";

	/**
	 * JUnit makes a new folder for each test, and the fixture built in setUp empties the work
	 * tables, so no test sees another's files or rows.
	 */
	@TempDir
	Path dir;
	VaultFixture vault;

	@BeforeEach
	void setUp() throws Exception
	{
		vault = new VaultFixture(dir);
	}

	static String scopeUrl(String alias, String oid, long size)
	{
		return "<SCOPEURL OID=\"o-" + oid + "\" TYPE=\"Doc\" Attribute=\"V_url\" URL=\"vault://" + alias + "/" + oid
			+ "\" DOCSIZE=\"" + size + "\" LASTUPDATEDATE=\"2024-01-02 10:00:00\" TYPEOID=\"" + TYPEOID + "\" DATADOMAINOID=\"APP\"/>\n";
	}

	static String xml(String body)
	{
		// No DOCTYPE is written, so these extracts parse without CATDictionaryPath, which an
		// extract that names its DTD needs.
		return "<?xml version=\"1.0\"?>\n<EXTRACT>\n" + body + "</EXTRACT>\n";
	}

	static String line(String report, String text)
	{
		// Returns an empty string when no line matches, so a contains or startsWith check then
		// fails with the report as its message instead of throwing.
		return report.lines().filter(l -> l.contains(text)).findFirst().orElse("");
	}

	@Test
	void allInOneReportsEveryCheckForTheAlias() throws Exception
	{
		// Sets up one case per check. kept.Vault is the location of both AA and DD (duplicate),
		// and orphan.Vault has no document (unreferenced file, 7 bytes). BB points at a file that
		// is never written (dangling vault). CC sits in tmp (wrong directory, and unreferenced,
		// since no SCOPEURL names it). EE is in the extract but has no document (dangling LCA).
		String kept = vault.file(vault.repo, "kept.Vault", "abc");
		vault.file(vault.repo, "orphan.Vault", "1234567");
		String inTmp = vault.file(vault.tmp, "t.Vault", "x");
		vault.document(AA, 3, kept, "2024-01-02 10:00:00");
		vault.document(BB, 5, vault.repo.resolve("gone.Vault").toString(), "2024-01-02 10:00:00");
		vault.document(CC, 1, inTmp, "2024-01-02 10:00:00");
		vault.document(DD, 3, kept, "2024-01-03 10:00:00");
		String extract = vault.file("extract.xml", xml(scopeUrl("A1", AA, 3) + scopeUrl("A1", EE, 5) + scopeUrl("B2", "000000000000000000000000000000FF", 5)));

		assertEquals(0, vault.run("-inputFile", extract, "-alias", "A1", "-outputFile", vault.path("all.xml")));

		String report = vault.read("all.xml");
		assertTrue(line(report, "<DANGLINGLCA").contains("VDOID=\"" + EE + "\""), report);
		assertTrue(line(report, "<DANGLINGVAULT").contains("VDOID=\"" + BB + "\""), report);
		assertTrue(line(report, "<UNREFFILE").contains("Name=\"orphan.Vault\" Size=\"7\""), report);
		assertTrue(report.contains("<UNREFVAULT VDOID=\"" + CC + "\""), report);
		assertTrue(report.contains("<DUPLICATEFILELINK OID=\"o-" + AA + "\""), report);
		assertTrue(line(report, "<WRONGFILEDIRECTORY").contains("VDOID=\"" + CC + "\""), report);
		// The B2 entry is filtered out by -alias A1; its OID ends in FF", a text no other value in
		// this report contains.
		assertFalse(report.contains("FF\""), report);
		// The two A1 links stay in VAULTLINK after this job, whereas the -inputVAULTLINK job below
		// leaves the table empty.
		assertEquals(List.of("o-" + AA, "o-" + EE), VaultFixture.rows("vaultdb", "SELECT OID FROM VLT.VAULTLINK ORDER BY OID"));
		assertFalse(Files.exists(dir.resolve("TMPVAULTDIRINFO.txt")));
	}

	@Test
	void inputVaultLinkReportsDanglingLinksAndUnreferencedEntries() throws Exception
	{
		vault.document(AA, 3, vault.file(vault.repo, "a.Vault", "abc"), "2024-01-02 10:00:00");
		vault.document(BB, 3, vault.file(vault.repo, "b.Vault", "abc"), "2024-01-02 10:00:00");
		// A VAULTURL link has no TYPEOID of its own: it must not take the SCOPEURL's before it.
		// A link whose URL holds no vault id must not hide the unreferenced entries. Sizes pass 2 GB.
		String extract = vault.file("extract.xml", xml(scopeUrl("A1", AA, 3) + scopeUrl("A1", EE, 3000000000L)
			+ "<VAULTURL OID=\"v1\" TYPE=\"Doc\" Attribute=\"V_url\" URL=\"vault://A1/" + DD + "\"/>\n"
			+ "<VAULTURL OID=\"v2\" URL=\"vault://A1/none\"/>\n"));

		assertEquals(0, vault.run("-inputVAULTLINK", extract, "-outputFile", vault.path("links.xml")));

		String report = vault.read("links.xml");
		// The attributes come in addLinkReport's fixed order, and TYPE, TYPEOID and DATADOMAINOID
		// are carried over from EE's SCOPEURL entry.
		assertTrue(line(report, "VDOID=\"" + EE + "\"").startsWith("<DANGLINGLCA OID=\"o-" + EE + "\" TYPE=\"Doc\" TYPEOID=\"" + TYPEOID + "\" DATADOMAINOID=\"APP\""), report);
		// 3000000000 is above the int maximum of 2147483647, so the size must pass through as a
		// long to be written unchanged.
		assertTrue(line(report, "VDOID=\"" + EE + "\"").contains(" DOCSIZE=\"3000000000\" "), report);
		// v1 has no TYPEOID, DATADOMAINOID or size, and null values drop out of the element, so
		// the whole line can be compared exactly.
		assertEquals("<DANGLINGLCA OID=\"v1\" TYPE=\"Doc\" Attribute=\"V_url\" URL=\"vault://A1/" + DD + "\" VDOID=\"" + DD + "\"/>",
			line(report, "VDOID=\"" + DD + "\""));
		// AA has both a document and a link, so it is neither dangling nor unreferenced.
		assertFalse(report.contains("<DANGLINGLCA OID=\"o-" + AA), report);
		// BB has a document, but no link names it. v2's URL yields no vault id, yet BB is still
		// reported.
		assertEquals("<UNREFVAULT VDOID=\"" + BB + "\" DOCLOCATION=\"" + vault.repo.resolve("b.Vault") + "\"/>", line(report, "<UNREFVAULT"));
		// The links loaded for this job are deleted at its end; -noDELETELINK in the rules test
		// keeps them.
		assertEquals(List.of(), VaultFixture.rows("vaultdb", "SELECT * FROM VLT.VAULTLINK"));
	}

	@Test
	void inputDanglingLcaProposesAnInsertForTheMatchingFile() throws Exception
	{
		// Only the size can make the match here. a.Vault has EE's 3000000000 bytes though its date
		// is a day later, while b.Vault has the right date but only 6 bytes.
		String dangling = vault.file("dangling.xml", xml("<DANGLINGLCA URL=\"vault://A1/" + EE + "\" DOCSIZE=\"3000000000\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>\n"));
		String unref = vault.file("unref.xml", xml("<UNREFFILE Path=\"/v\" Name=\"a.Vault\" Size=\"3000000000\" LASTUPDATEDATE=\"2024-01-03 10:00:00.0\"/>\n"
			+ "<UNREFFILE Path=\"/v\" Name=\"b.Vault\" Size=\"6\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>\n"));

		assertEquals(0, vault.run("-inputDLGLCA", dangling, "-inputUNREF", unref, "-outputFile", vault.path("insert.xml")));

		String report = vault.read("insert.xml");
		// The INFO line repeats the dangling entry's URL and date ahead of the proposal.
		assertTrue(report.contains("<INFO URL=\"vault://A1/" + EE + "\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>"), report);
		// The proposed DOCLOCATION is the file's Path and Name joined by the platform separator,
		// and its OID is the id from the URL. The date is the file's, not the link's.
		assertTrue(report.contains("<INSERTVAULT OID=\"" + EE + "\" DOCSIZE=\"3000000000\" DOCLOCATION=\"/v" + java.io.File.separator
			+ "a.Vault\" LASTUPDATEDATE=\"2024-01-03 10:00:00.0\"/>"), report);
		assertEquals(1, report.lines().filter(l -> l.startsWith("<INSERTVAULT")).count(), report);
	}

	@Test
	void inputDanglingVaultProposesAnUpdateToTheClosestDatedFile() throws Exception
	{
		// far.Vault and near.Vault both match size 5. near is one day before the dangling date and
		// far is nine days before, so near wins. other.Vault has the exact date but 6 bytes, and
		// is not chosen.
		String dangling = vault.file("dangling.xml", xml("<DANGLINGVAULT VDOID=\"" + AA + "\" DOCLOCATION=\"/v/old.Vault\" DOCSIZE=\"5\" LASTUPDATEDATE=\"2024-01-10 10:00:00.0\"/>\n"));
		String unref = vault.file("unref.xml", xml("<UNREFFILE Path=\"/v\" Name=\"far.Vault\" Size=\"5\" LASTUPDATEDATE=\"2024-01-01 10:00:00.0\"/>\n"
			+ "<UNREFFILE Path=\"/v\" Name=\"near.Vault\" Size=\"5\" LASTUPDATEDATE=\"2024-01-09 10:00:00.0\"/>\n"
			+ "<UNREFFILE Path=\"/v\" Name=\"other.Vault\" Size=\"6\" LASTUPDATEDATE=\"2024-01-10 10:00:00.0\"/>\n"));

		assertEquals(0, vault.run("-inputDLGVAULT", dangling, "-inputUNREF", unref, "-outputFile", vault.path("update.xml")));

		String report = vault.read("update.xml");
		// INFO echoes the dangling document's id, old location and date.
		assertTrue(report.contains("<INFO VDOID=\"" + AA + "\" DOCLOCATION=\"/v/old.Vault\" LASTUPDATEDATE=\"2024-01-10 10:00:00.0\"/>"), report);
		assertTrue(report.contains("<UPDATEVAULT VDOID=\"" + AA + "\" DOCLOCATION=\"/v" + java.io.File.separator
			+ "near.Vault\" LASTUPDATEDATE=\"2024-01-09 10:00:00.0\"/>"), report);
		assertEquals(1, report.lines().filter(l -> l.startsWith("<UPDATEVAULT")).count(), report);
	}

	@Test
	void inputCorrectorAppliesInsertsUpdatesAndDeletes() throws Exception
	{
		// AA and DD start at locations under /v that need not exist, BB is to be deleted, and CC
		// has no row yet. The one c.Vault file serves both the insert and DD's update.
		vault.document(AA, 3, "/v/old.Vault", "2024-01-02 10:00:00");
		vault.document(BB, 3, "/v/b.Vault", "2024-01-02 10:00:00");
		vault.document(DD, 3, "/v/d.Vault", "2024-01-02 10:00:00");
		String content = vault.file(vault.repo, "c.Vault", "1234");
		// The modification time is set so the expected row can show it: DD's UPDATEVAULT has an
		// empty LASTUPDATEDATE, and its stored date then comes from the file at DOCLOCATION.
		Files.setLastModifiedTime(Path.of(content), FileTime.fromMillis(Timestamp.valueOf("2024-03-04 05:06:07").getTime()));
		String corrector = vault.file("corrector.xml", xml(
			"<INSERTVAULT OID=\"" + CC + "\" DOCSIZE=\"4\" NAME=\"n\" DOCLOCATION=\"" + content + "\" ORIGINALHOST=\"host1\" ORIGINALPATH=\"path1\" ORIGINALNAME=\"name1\" CREATIONDATE=\"2024-01-01 10:00:00\" LASTUPDATEDATE=\"2024-01-05 10:00:00\"/>\n"
			+ "<UPDATEVAULT VDOID=\"" + AA + "\" DOCLOCATION=\"/v/new.Vault\" LASTUPDATEDATE=\"2024-02-02 10:00:00.0\"/>\n"
			+ "<UPDATEVAULT VDOID=\"" + DD + "\" DOCLOCATION=\"" + content + "\" LASTUPDATEDATE=\"\"/>\n"
			+ "<DELETEVAULT OID=\"" + BB + "\"/>\n"));

		assertEquals(0, vault.run("-inputCORRECTOR", corrector));

		// encode(OID, 'hex') returns lower case, so the expected OIDs end in aa, cc and dd. BB's
		// row is gone, AA's date has lost its .0, and only the inserted row has the original host,
		// path and name.
		assertEquals(List.of(
			"000000000000000000000000000000aa|3|/v/new.Vault|2024-02-02 10:00:00|null|null|null",
			"000000000000000000000000000000cc|4|" + content + "|2024-01-05 10:00:00|host1|path1|name1",
			"000000000000000000000000000000dd|3|" + content + "|2024-03-04 05:06:07|null|null|null"),
			VaultFixture.rows("vaultdb", "SELECT encode(OID, 'hex'), DOCSIZE, DOCLOCATION, LASTUPDATEDATE, ORIGINALHOST, ORIGINALPATH, ORIGINALNAME FROM VLT.VAULTDOCUMENT ORDER BY OID"));
	}

	@Test
	void inputVaultDirInfoLoadsTheListingIntoVaultChk() throws Exception
	{
		// A stale row that the load must replace; the expected rows show no trace of it.
		VaultFixture.sql("vaultdb", "INSERT INTO VLT.VAULTCHK VALUES (1, '/old', now())");
		// Each listing line is a size, a modification time in milliseconds and a path. The path
		// runs to the end of the line, so it may hold a space, as "/v/a b.Vault" does.
		String listing = vault.file("dirinfo.txt", "12 5000 /v/a b.Vault\n7 0 /v/c.Vault\n");

		assertEquals(0, vault.run("-inputVaultDirInfo", listing));

		// The millisecond values become timestamps in the local time zone, which new Timestamp
		// also uses, and to_char cuts both to seconds: 5000 is five seconds after the epoch, in
		// local time.
		assertEquals(List.of("12|/v/a b.Vault|" + new Timestamp(5000).toString().substring(0, 19), "7|/v/c.Vault|" + new Timestamp(0).toString().substring(0, 19)),
			VaultFixture.rows("vaultdb", "SELECT DOCSIZE, DOCLOCATION, to_char(LASTUPDATEDATE, 'YYYY-MM-DD HH24:MI:SS') FROM VLT.VAULTCHK ORDER BY DOCSIZE DESC"));
	}

	@Test
	void convertRewritesTheListingOverAnOlderLongerFile() throws Exception
	{
		String listing = vault.file("dirinfo.txt", "12 5000 /v/a.Vault\n");
		// The output file already holds a longer text; the exact comparison fails if any of its
		// tail survives.
		String output = vault.file("conv.txt", "an older, longer file that the conversion must not leave behind\n");

		assertEquals(0, vault.run("-inputVaultDirInfo", listing, "-conv", "-outputFile", output));

		// The converted line is size;timestamp;path, with the timestamp written as
		// Timestamp.toString writes it, fractional part included.
		assertEquals("12;" + new Timestamp(5000) + ";/v/a.Vault\n", vault.read("conv.txt"));
	}

	@Test
	void vaultDirInfoListsEveryRepositoryDirectory() throws Exception
	{
		String a = vault.file(vault.repo, "a.Vault", "abc");
		String t = vault.file(vault.tmp, "t.Vault", "x");

		assertEquals(0, vault.run("-VaultDirInfo", "-outputFile", vault.path("dirinfo.txt")));

		// The tmp file comes before the repo file in the expected text, so the order in which the
		// directories are listed is part of the check.
		assertEquals("1 " + dir.resolve("tmp/t.Vault").toFile().lastModified() + " " + t + "\n"
			+ "3 " + dir.resolve("repo/a.Vault").toFile().lastModified() + " " + a + "\n", vault.read("dirinfo.txt"));
	}

	@Test
	void allDataBaseReportsDocumentsWhoseFileIsGone() throws Exception
	{
		vault.document(AA, 3, vault.file(vault.repo, "a.Vault", "abc"), "2024-01-02 10:00:00");
		vault.document(CC, 4, "/v/linked.Vault", "2024-01-02 10:00:00");
		vault.document(BB, 5, vault.repo.resolve("gone.Vault").toString(), "2024-01-02 10:00:00");
		// The link's DOCLOCATION holds TYPEOID:APP, which the report splits into TYPEOID and
		// DATADOMAINOID; its VOID is CC's binary OID.
		VaultFixture.sql("vaultdb", "INSERT INTO VLT.VAULTLINK (OID, VOID, TAGTYPE, DOCLOCATION) VALUES ('o1', decode(?, 'hex'), 1, ?)",
			CC, TYPEOID + ":APP");

		assertEquals(0, vault.run("-AllDataBase", "-outputFile", vault.path("dangling.xml")));

		String report = vault.read("dangling.xml");
		// CC's file /v/linked.Vault does not exist, so CC is dangling, and its line also carries
		// the link's OID.
		assertEquals("<DANGLINGVAULT OID=\"o1\" TYPEOID=\"" + TYPEOID + "\" DATADOMAINOID=\"APP\" VDOID=\"" + CC
			+ "\" DOCLOCATION=\"/v/linked.Vault\" DOCSIZE=\"4\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>", line(report, CC));
		// A document with no link has no TYPEOID, whichever row came before it.
		assertEquals("<DANGLINGVAULT VDOID=\"" + BB + "\" DOCLOCATION=\"" + vault.repo.resolve("gone.Vault")
			+ "\" DOCSIZE=\"5\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>", line(report, BB));
		// AA's file exists, so AA is not reported.
		assertFalse(report.contains(AA), report);
	}

	@Test
	void allDirReportsFilesNoDocumentNames() throws Exception
	{
		vault.document(AA, 3, vault.file(vault.repo, "a.Vault", "abc"), "2024-01-02 10:00:00");
		vault.file(vault.repo, "orphan.Vault", "12345");

		assertEquals(0, vault.run("-AllDir", "-outputFile", vault.path("unref.xml")));

		String report = vault.read("unref.xml");
		// Path is the directory and Name is the file, and the date is the file's modification time
		// as Timestamp.toString writes it. a.Vault is left out because AA names it.
		assertEquals("<UNREFFILE Path=\"" + vault.repo + "\" Name=\"orphan.Vault\" Size=\"5\" LASTUPDATEDATE=\""
			+ new Timestamp(dir.resolve("repo/orphan.Vault").toFile().lastModified()) + "\"/>", line(report, "<UNREFFILE"));
		assertEquals(1, report.lines().filter(l -> l.startsWith("<UNREFFILE")).count(), report);
	}

	@Test
	void duplicateFileLinkReportsEachDocumentSharingALocation() throws Exception
	{
		vault.document(AA, 3, "/v/shared.Vault", "2024-01-02 10:00:00");
		vault.document(BB, 3, "/v/shared.Vault", "2024-01-03 10:00:00");
		vault.document(CC, 3, "/v/alone.Vault", "2024-01-03 10:00:00");
		// Only AA gets a link, so its line carries OID, TYPE, TYPEOID and DATADOMAINOID while BB's
		// does not.
		VaultFixture.sql("vaultdb", "INSERT INTO VLT.VAULTLINK (OID, TYPE, VOID, TAGTYPE, DOCLOCATION) VALUES ('o1', 'Doc', decode(?, 'hex'), 1, ?)",
			AA, TYPEOID + ":APP");

		assertEquals(0, vault.run("-DUPLICATEFILELINK", "-outputFile", vault.path("dup.xml")));

		String report = vault.read("dup.xml");
		assertEquals("<DUPLICATEFILELINK OID=\"o1\" TYPE=\"Doc\" TYPEOID=\"" + TYPEOID + "\" DATADOMAINOID=\"APP\" VDOID=\"" + AA
			+ "\" DOCLOCATION=\"/v/shared.Vault\" DOCSIZE=\"3\" LASTUPDATEDATE=\"2024-01-02 10:00:00.0\"/>", line(report, AA));
		// A document with no link has no TYPEOID, whichever row came before it.
		assertEquals("<DUPLICATEFILELINK VDOID=\"" + BB + "\" DOCLOCATION=\"/v/shared.Vault\" DOCSIZE=\"3\" LASTUPDATEDATE=\"2024-01-03 10:00:00.0\"/>",
			line(report, BB));
		// CC's location is used only once, so CC is not a duplicate, while AA and BB are both
		// reported even though their dates differ.
		assertFalse(report.contains(CC), report);
	}

	@Test
	void wrongFileDirectoryReportsDocumentsInATemporaryDirectory() throws Exception
	{
		// Neither file is written; the locations alone put AA under tmp and BB under repo.
		vault.document(AA, 1, vault.tmp.resolve("t.Vault").toString(), "2024-01-02 10:00:00");
		vault.document(BB, 1, vault.repo.resolve("r.Vault").toString(), "2024-01-02 10:00:00");

		assertEquals(0, vault.run("-WRONGFILEDIRECTORY", "-outputFile", vault.path("wrong.xml")));

		String report = vault.read("wrong.xml");
		assertTrue(line(report, "<WRONGFILEDIRECTORY").startsWith("<WRONGFILEDIRECTORY VDOID=\"" + AA + "\""), report);
		assertFalse(report.contains(BB), report);
	}

	@Test
	void lcaDataBaseListsTheScopeUrlsOfVaultRelationshipsOnly() throws Exception
	{
		Path meta = Files.createDirectories(dir.resolve("meta"));
		// Scope stands before Name: XML gives attributes no order.
		vault.file(meta, "a.metadata", "<?xml version=\"1.0\"?>\n<Package Name=\"PKG\"><Class Name=\"DocFile\">"
			+ "<Relationship Scope=\"Vault\" Name=\"V_url\"/><Relationship Name=\"V_size\" Scope=\"Local\"/></Class></Package>\n");
		// The mapping rows tie DocFile and its two relationships to table VPMDOCFILE and its
		// columns, and the one VPMDOCFILE row holds the URL as bytes through convert_to.
		VaultFixture.sql("lcadb", "INSERT INTO LCA.RDBENTITYMAPPING VALUES ('S1', decode('AB', 'hex'), 'DocFile', 'VPMDOCFILE')");
		VaultFixture.sql("lcadb", "INSERT INTO LCA.RDBATTRMAPPING VALUES ('S1', decode('AB', 'hex'), 'V_url', 'V505URL'), ('S1', decode('AB', 'hex'), 'V_size', 'V505FILESIZE')");
		VaultFixture.sql("lcadb", "INSERT INTO LCA.VPMDOCFILE VALUES (5, '2024-01-02 10:00:00', convert_to(?, 'UTF8'))", "vault://A1/" + EE);

		assertEquals(0, vault.run("-LCADataBase", "lcadb", "-LCADBVendor", "postgresql", "-LCADBSchema", "LCA", "-LCADBUser", "postgres",
			"-LCADBPasswd", "x", "-LCAMetadataDir", meta.toString(), "-outputFile", vault.path("scope.xml")));

		// The whole file is compared: there is one SCOPEURL for V_url and none for the Local
		// V_size, and only the attributes that got a value appear.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAULTCHECKER>\n"
			+ "<SCOPEURL URL=\"vault://A1/" + EE + "\" DOCSIZE=\"5\" LASTUPDATEDATE=\"2024-01-02 10:00:00\"/>\n</VAULTCHECKER>\n", vault.read("scope.xml"));
	}

	@Test
	void deleteOptionsEmptyTheWorkTables() throws Exception
	{
		VaultFixture.sql("vaultdb", "INSERT INTO VLT.VAULTCHK VALUES (1, '/v/a', now())");
		VaultFixture.sql("vaultdb", "INSERT INTO VLT.VAULTLINK (OID, TAGTYPE) VALUES ('o1', 1)");

		// Both options work in a single run, and each one empties its own table.
		assertEquals(0, vault.run("-DELETECHK", "-DELETELINK"));

		assertEquals(List.of("0|0"), VaultFixture.rows("vaultdb", "SELECT (SELECT COUNT(*) FROM VLT.VAULTCHK), (SELECT COUNT(*) FROM VLT.VAULTLINK)"));
	}

	@Test
	void helpPrintsTheUsage() throws Exception
	{
		assertEquals(0, vault.run("-h"));

		// console.txt holds the child's standard output and standard error together, as
		// VaultFixture.run redirects them.
		assertTrue(vault.read("console.txt").contains(" Usage: runENOVVaultChecker { -inputFile input_file"));
	}

	@Test
	void inputScopeUrlChecksAnExtractIntoAResultFile() throws Exception
	{
		vault.document(AA, 3, vault.repo.resolve("gone.Vault").toString(), "2024-01-02 10:00:00");
		// inputSCOPEURL takes its input and output paths from these static fields, so they are set
		// before the call.
		VaultChecker._sInputFile = vault.file("extract.xml", xml(scopeUrl("A1", AA, 3) + scopeUrl("A1", EE, 5)));
		VaultChecker._sOutputFile = vault.path("result.xml");

		VaultChecker.inputSCOPEURL();

		String report = vault.read("result.xml");
		assertTrue(line(report, "<DANGLINGVAULT").contains("VDOID=\"" + AA + "\""), report);
		assertTrue(line(report, "<DANGLINGLCA").contains("URL=\"vault://A1/" + EE + "\""), report);
		assertTrue(report.endsWith("</VAULTCHECKER>\n"), report);
		// Unlike the -inputVAULTLINK job, this call leaves the extract's two links in VAULTLINK.
		assertEquals(2, VaultFixture.rows("vaultdb", "SELECT * FROM VLT.VAULTLINK").size());
	}

	@Test
	void checkDirectoryFindsTheUnreferencedVaultFiles() throws Exception
	{
		vault.document(AA, 3, vault.file(vault.repo, "a.Vault", "abc"), "2024-01-02 10:00:00");
		vault.file(vault.repo, "b.Vault", "abc");
		vault.file(vault.repo, "c.txt", "abc");
		Vector<String> nonVault = new Vector<String>();
		Vector<String> unreferenced = new Vector<String>();
		// The driver is loaded first because the check needs the documents to tell a.Vault, which
		// has one, from b.Vault, which does not.
		VaultCheckerDBDriver.initDBDriver();

		VaultCheckerDir.checkDirectory(vault.repo.toString(), nonVault, unreferenced);

		// c.txt goes to the non-Vault list, b.Vault goes to the unreferenced list, and a.Vault
		// goes to neither.
		assertEquals(List.of("c.txt"), nonVault);
		assertEquals(List.of("b.Vault"), unreferenced);
	}

	@Test
	void getDirInfoListsOneDirectory() throws Exception
	{
		String a = vault.file(vault.repo, "a.Vault", "abc");

		// Writes lines of size, milliseconds and path, the same format as -VaultDirInfo, for the
		// one directory given.
		VaultCheckerFile.getDirInfo(vault.path("dirinfo.txt"), vault.repo.toString());

		assertEquals("3 " + dir.resolve("repo/a.Vault").toFile().lastModified() + " " + a + "\n", vault.read("dirinfo.txt"));
	}
}
