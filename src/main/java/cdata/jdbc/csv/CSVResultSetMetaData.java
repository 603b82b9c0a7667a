/*
 * Supplies column metadata for CSV query results by passing the connection, columns and query node
 * unchanged to the shared base class.
 */
package cdata.jdbc.csv;

import core.ResultSetMetaDataBase;
import ZalleVo.Node;
import core.ColumnInfo;
import core.BaseConnection;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class CSVResultSetMetaData extends ResultSetMetaDataBase implements ResultSetMetaData {

	/**
	 * Package-private, so only classes in this package build instances.
	 */
	CSVResultSetMetaData(BaseConnection parent, ColumnInfo[] columns, Node nquery) throws SQLException {
		super(parent, columns, nquery);
	}
}
