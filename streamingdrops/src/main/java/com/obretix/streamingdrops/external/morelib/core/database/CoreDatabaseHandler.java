/*
 * Opens one JDBC connection at construction and keeps that connection's type map filled with
 * registered SQLData tables, keyed by each table's SQL type name and mapped to its class. Tables
 * register through addTable, which the CoreTable constructor calls, and each entry is written to
 * the map at once. Queries run through execute on the shared connection.
 */
package com.obretix.streamingdrops.external.morelib.core.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreDatabaseHandler {

	private Map tableMap;
	private Connection connection;
	private String connectionUrl;
	private String username;
	private String password;

	private List<SQLData> tableList;

	public CoreDatabaseHandler(String connectionUrl, String username, String password) {
		this.connectionUrl = connectionUrl;
		this.username = username;
		this.password = password;

		this.tableList = new ArrayList<>();

		init();
	}

	/**
	 * Connection and lookup failures are rethrown as RuntimeException, so constructing the handler
	 * fails if the database cannot be reached.
	 */
	private void init() {
		try {
			this.connection = DriverManager.getConnection(connectionUrl, username, password);
			this.tableMap = connection.getTypeMap();

			// tableList is still empty during construction, so nothing is registered here at
			// first; later calls put every listed table into tableMap.
			setTables();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void setTables() throws SQLException, ClassNotFoundException {

		for (SQLData table : tableList) {
			// The table's class is looked up again by its own name, which is where
			// ClassNotFoundException can arise.
			tableMap.put(table.getSQLTypeName(), Class.forName(table.getClass().getName()));
		}
	}

	public void addTable(SQLData singleTable) {
		try {
			this.tableList.add(singleTable);
			this.tableMap.put(singleTable.getSQLTypeName(), Class.forName(singleTable.getClass().getName()));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Suits only statements that return rows; the PreparedStatement stays open because closing it
	 * would also close the returned ResultSet.
	 */
	public ResultSet execute(String statement) {
		ResultSet result = null;
		try {
			PreparedStatement preparedStatement = connection.prepareStatement(statement);
			result = preparedStatement.executeQuery();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	public Map getTableMap() {
		return tableMap;
	}

	public void setTableMap(Map tableMap) {
		this.tableMap = tableMap;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public List<SQLData> getTableList() {
		return tableList;
	}

	public void setTableList(List<SQLData> tableList) {
		this.tableList = tableList;
	}
}
