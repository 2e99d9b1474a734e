/*
 * Runs parameterized SQL over a new JDBC connection for each call, using the db.url system
 * property or a local PostgreSQL default. The connection is closed when each call ends. Each
 * params entry is bound as a string to the placeholder at the same position.
 */
package com.eventbee.general;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbUtil
{
	static PreparedStatement prepare(Connection con, String query, String[] params) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(query);
		// JDBC placeholders are numbered from 1, so params[0] fills the first question mark.
		for(int i = 0; i < params.length; i++)
			ps.setString(i + 1, params[i]);
		return ps;
	}

	static Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost/test"));
	}

	public static void executeUpdateQuery(String query, String[] params) throws SQLException
	{
		try(Connection con = getConnection())
		{
			prepare(con, query, params).executeUpdate();
		}
	}

	public static String getVal(String query, String[] params) throws SQLException
	{
		try(Connection con = getConnection())
		{
			ResultSet rs = prepare(con, query, params).executeQuery();
			// Returns only the first column of the first row, or null when the query returns no
			// rows.
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
