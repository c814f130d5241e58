/*
 * Opens a JDBC connection to a SQLite database file given at construction; each getConnection call
 * loads the driver class and returns a new connection, which the caller must close.
 */
package com.evnovel.pos.tools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLiteConnector
{

	private String dbfile = null;
	
	public SQLiteConnector(String dbfilep)
	{
		this.dbfile = dbfilep;
	}

	public Connection getConnection() throws Exception
	{
		Connection conn = null;
		
		try 
		{
			Class.forName("org.sqlite.JDBC");
		} 
		catch (ClassNotFoundException cnfe)
		{
			throw cnfe;
		}


		try
		{
			conn = DriverManager.getConnection("jdbc:sqlite:"+this.dbfile);
		}
		catch(SQLException sqle)
		{
			throw sqle;
		}
	
		return conn;
	}	
}
