/*
 * Tests SQLiteConnector against a real file in a per-test temporary folder. A table written
 * through one connector must be readable through a new connector on the same path once the first
 * connection is closed, and a path inside a folder that does not exist must make getConnection
 * throw SQLException.
 */
package com.evnovel.pos.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SQLiteConnectorTest
{
	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so the CREATE TABLE
	 * never meets a table left over from an earlier run.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void rowsWrittenThroughOneConnectorAreReadThroughAnother() throws Exception
	{
		String file = new File(folder.getRoot(), "pos.db").getPath();
		try(Connection conn = new SQLiteConnector(file).getConnection())
		{
			conn.createStatement().execute("CREATE TABLE sale (item TEXT, qty INTEGER)");
			PreparedStatement insert = conn.prepareStatement("INSERT INTO sale VALUES (?, ?)");
			insert.setString(1, "tea");
			insert.setInt(2, 2);
			insert.executeUpdate();
			insert.setString(1, "cake");
			insert.setInt(2, 1);
			insert.executeUpdate();
		}
		// The second connector is opened only after the first try block has closed its connection.
		try(Connection conn = new SQLiteConnector(file).getConnection())
		{
			// Ordering by rowid pins the insert order, so tea comes before cake.
			ResultSet rs = conn.createStatement().executeQuery("SELECT item, qty FROM sale ORDER BY rowid");
			assertTrue(rs.next());
			assertEquals("tea 2", rs.getString(1) + " " + rs.getInt(2));
			assertTrue(rs.next());
			assertEquals("cake 1", rs.getString(1) + " " + rs.getInt(2));
			assertFalse(rs.next());
		}
	}

	@Test(expected = SQLException.class)
	public void aFileInAMissingFolderCannotBeOpened() throws Exception
	{
		// The test passes only if getConnection throws, which means the connector does not create
		// the missing folder.
		new SQLiteConnector(new File(folder.getRoot(), "missing/pos.db").getPath()).getConnection();
	}
}
