/*
 * Base class for table objects mapped through JDBC SQLData. Each instance registers itself with
 * the given handler when constructed and reports its class name as its SQL type name. It forwards
 * readSQL and writeSQL to the subclass's parameterless read and write methods and ignores the
 * stream arguments.
 */
package com.obretix.streamingdrops.external.morelib.core.database;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public abstract class CoreTable implements SQLData {

	private String sqlTypeName = this.getClass().getName();
	protected CoreDatabaseHandler databaseHandler;

	public CoreTable(CoreDatabaseHandler databaseHandler) {
		this.databaseHandler = databaseHandler;
		databaseHandler.addTable(this);
	}

	protected abstract void read();

	protected abstract void write();

	@Override
	public String getSQLTypeName() throws SQLException {
		return this.sqlTypeName;
	}

	@Override
	public void readSQL(final SQLInput stream, final String typeName) throws SQLException {
		this.read();
	}

	@Override
	public void writeSQL(final SQLOutput stream) throws SQLException {
		this.write();
	}
}
