package com.lanvebex.vaultchecker;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helper: a vault made in a temporary folder (repository R1 with directories repo and tmp,
 * server.properties in props) on the database that stubs/vaultdb starts, emptied for each test,
 * and the program run on it as a child JVM.
 */
class VaultFixture
{
	/**
	 * The rules test rewrites port 55432 in the settings to break the connection.
	 */
	static final String DB_URL = "jdbc:postgresql://127.0.0.1:55432/";

	final Path root;
	final Path repo;
	final Path tmp;
	final Path props;

	VaultFixture(Path root) throws Exception
	{
		this.root = root;
		repo = Files.createDirectories(root.resolve("repo"));
		tmp = Files.createDirectories(root.resolve("tmp"));
		props = Files.createDirectories(root.resolve("props"));
		// Adds repository R1 with TmpDir and SecDirs on the test folders. The replace takes effect
		// only where the stub holds VaultServer_Repositories=.
		String settings = Files.readString(Path.of("stubs", "server.properties"))
			.replace("VaultServer_Repositories=", "VaultServer_Repositories=R1")
			+ "VaultServer_R1_TmpDir=" + tmp + "\nVaultServer_R1_SecDirs=" + repo + "\n";
		Files.writeString(props.resolve("server.properties"), settings);
		// Every test starts with empty tables in both databases.
		sql("vaultdb", "DELETE FROM VLT.VAULTDOCUMENT");
		sql("vaultdb", "DELETE FROM VLT.VAULTCHK");
		sql("vaultdb", "DELETE FROM VLT.VAULTLINK");
		sql("lcadb", "DELETE FROM LCA.RDBENTITYMAPPING");
		sql("lcadb", "DELETE FROM LCA.RDBATTRMAPPING");
		sql("lcadb", "DELETE FROM LCA.VPMDOCFILE");
	}

	/** Runs one statement with the given values as parameters. */
	static void sql(String db, String statement, Object... values) throws Exception
	{
		try (Connection cnx = DriverManager.getConnection(DB_URL + db, "postgres", "");
			PreparedStatement stmt = cnx.prepareStatement(statement))
		{
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			stmt.execute();
		}
	}

	/** The rows of a query, each as its columns joined by '|'. */
	static List<String> rows(String db, String query) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		try (Connection cnx = DriverManager.getConnection(DB_URL + db, "postgres", "");
			ResultSet rs = cnx.createStatement().executeQuery(query))
		{
			while (rs.next())
			{
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** A VAULTDOCUMENT row; the OID is 32 hex digits. */
	void document(String oid, int size, String location, String lastUpdate) throws Exception
	{
		// The OID goes in as bytes decoded from hex. The date string is cast so that it is stored
		// as a timestamp.
		sql("vaultdb", "INSERT INTO VLT.VAULTDOCUMENT (OID, DOCSIZE, DOCLOCATION, LASTUPDATEDATE) VALUES (decode(?, 'hex'), ?, ?, CAST(? AS timestamp))",
			oid, size, location, lastUpdate);
	}

	String file(Path dir, String name, String content) throws Exception
	{
		return Files.writeString(dir.resolve(name), content).toString();
	}

	String file(String name, String content) throws Exception
	{
		return file(root, name, content);
	}

	String path(String name)
	{
		return root.resolve(name).toString();
	}

	String read(String name) throws Exception
	{
		return Files.readString(root.resolve(name));
	}

	int run(String... args) throws Exception
	{
		return run(Map.of(), args);
	}

	/** Runs the program with VAULT_PROPERTIES_DIR on props, without CATDictionaryPath unless env sets it. */
	int run(Map<String, String> env, String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(List.of(
			Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), VaultChecker.class.getName()));
		command.addAll(List.of(args));
		// Output and errors go together into console.txt, which the help test reads.
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
			.redirectOutput(root.resolve("console.txt").toFile());
		builder.environment().put("VAULT_PROPERTIES_DIR", props.toString());
		// Removed so that a DTD lookup succeeds only when a test sets the path.
		builder.environment().remove("CATDictionaryPath");
		env.forEach((name, value) -> builder.environment().put(name, value));
		// The child's exit code is what the tests assert.
		return builder.start().waitFor();
	}
}
