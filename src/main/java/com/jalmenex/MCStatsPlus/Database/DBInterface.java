/*
 * Declares the database operations the plugin relies on: connection handling, string and
 * prepared-statement queries, and table checks. DBConnector implements every one of them,
 * returning row counts from writes and false from boolean checks on failure.
 */
package com.jalmenex.MCStatsPlus.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public interface DBInterface
{
	public Connection getConnection();
	public Boolean checkConnection();
	public Boolean closeConnection();

	public ResultSet sqlSafeQuery(String _query);
	public int insertSafeQuery(String _query);
	public int updateSafeQuery(String _query );
	public int deleteSafeQuery(String _query );

	public PreparedStatement prepareStatement(String _query);
	public ResultSet sqlQuery(PreparedStatement _query);
	public int insertQuery(PreparedStatement _query );
	public int updateQuery(PreparedStatement _query );
	public int deleteQuery(PreparedStatement _query );

	public Boolean checkTable(String _table);
	public Boolean wipeTable(String _table);
	public Boolean ensureTable(String _tbl, String _tblcolumns);
}
