package RalneRix;

import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Operation class for the CSV write capabilities
 */
public class CsvWriteOperation implements Operation
	{
	/**
	 * The query ran by this operation
	 */
	protected Query query;
	/**
	 * The connection
	 */
	private Connection con;
	/**
	 * The rows handled by this operation
	 */
  private Row[] rows = null;
	/**
	 * The key value
	 */
  private String keyValue = null;
	/**
	 * The array of column definitions
	 */
  private Column[] columns = null;
	/**
	 * The array that holds the column names for the CSV
	 */
  private ArrayList<String> columnNames = null;
	/**
	 * The name of the key column used to identify the rows
	 */
  private String keyColumn;
	/**
	 * The object used to write the CSV
	 */
  private RowWriter rowWriter;
	/**
	 * Indexes handed to the row writer
	 */
  private int[] indexes = null;
	/**
	 * The number of items per part
	 */
  private int partSize = -1;
	/**
	 * Whether the rownumber column must be hidden
	 */
  private boolean hideRowNumber = false;
	/**
	 * Whether the column names must be rebuilt
	 */
  private boolean columnsStale = false;

	/**
	 * Perform the query
	 *
	 * @param context The Context object
	 * @throws DataException with a description of the error.
	 */
	@Override
  public void execute(Context context) throws DataException
    {
    // The connection must be set first: extractColumnInfo uses its id in the property name, and
    // fetchRows and returnRows read from it.
    con = (Connection) context.getObject("connection");
    con.registerUsage("diskio", "CSVWrite");

    // A new writer is made on every run and takes the indexes given earlier, so setIndexes only
    // has an effect if it is called before execute.
    this.rowWriter = new RowWriter();
    rowWriter.setIndexes(indexes);
		// Without a PartSize parameter the current value, initially -1, is kept.
		this.partSize = Utils.toInt(context.getParam("PartSize"), partSize);
    this.hideRowNumber = Utils.toBoolean(context.getParam("HideRowNumber"), false);
    boolean hdr = Utils.toBoolean(context.getParam("HDR"), false);

    // A Query object in the context takes precedence over the query text parameter.
    Object queryObject = context.getObject("query");
    if (queryObject != null)
      query = (Query) queryObject;
    else
      query = Query.parse(context.getParam("query"));
    Statement st = query.getStatement();

    // Must run before prepareRows, because loadRows builds its RowFilter from columns and
    // findPrimaryKey scans them.
    extractColumnInfo(context, hdr, st);
    // The names cached by an earlier run belong to its columns and HideRowNumber.
    this.columnsStale = true;

    // Build the parameter row from the context parameters
    Row parameters = context.createRow();
    Utils.copyParams(context.getParams(), parameters, false);

    // In the parameter row HDR defaults to true, while the local hdr flag above defaults to false.
    parameters.set("HDR", Utils.toBoolean(parameters.get("HDR"), true) + "");

    // If there is no InputStreamURI use the default one
    if (query.getCommand() != Command.INSERT)
      {
      // Only non-INSERT commands get a default input stream, derived from the table name.
      if (Utils.isEmpty(parameters.get("InputStreamURI")))
        {
        parameters.set("InputStreamURI", Db.toStreamUri(st.getTableName()));
        }
      }
    // If there is no OutputStreamURI
    if (query.getCommand() == Command.INSERT)
      {
      // Inserts default to the table's own stream; other commands default to a separate stream,
      // e.g. table "orders" gives the URI for "orders_target".
      if (Utils.isEmpty(parameters.get("OutputStreamURI")))
        {
        parameters.set("OutputStreamURI", Db.toStreamUri(st.getTableName()));
        }
      }
    else
      {
      if (Utils.isEmpty(parameters.get("OutputStreamURI")))
        {
        parameters.set("OutputStreamURI", Db.toStreamUri(st.getTableName() + "_target"));
        }
      }

    prepareRows(context, parameters);

    try
      {
      // The rows are already loaded here; a statement of any other class is rejected only at this
      // point.
      if (st instanceof TableStatement)
        {
        writeRows();
        }
      else if (st instanceof UpdateStatement)
        {
        writeUpdate();
        }
      else if (st instanceof DeleteStatement)
        {
        writeDelete();
        }
      else
        {
        throw DataErrors.unsupported(new Message.Builder().text("Support for `{0}` is unavailable.", new Object[]{Db.getCommandName(query.getCommand())}).code(393220).build());
        }

      // Without a key one affected row is reported here; with a key, returnRows in the finally
      // block sends the rows instead.
      if (Utils.isEmpty(keyValue))
        {
        context.getOutputRow().set("@affectedrows", "1");
        context.pushOutput();
        }
      }
    catch (IOException ex)
      {
      throw DataErrors.wrap(ex, new Message.Builder().text("An Input/Output exception has happened: {0}", new Object[]{Utils.getMessage(ex)}).build());
      }
    finally
      {
      // Runs even when writing failed; an exception thrown here replaces the one already in
      // flight.
      rowWriter.flush();
      returnRows(keyValue, con, rows, context);
      }
    }

	/**
	 * Converts the specified ObjectList of ColumnDef's to a Column array
	 *
	 * @param columnDefs The ObjectList with the ColumnDef array
	 * @return Column[] object
	 * @throws DataException with a description of the error.
	 */
  public static Column[] toColumns(ObjectList<ColumnDef> columnDefs) throws DataException
    {
    Column[] cols = new Column[columnDefs.size()];

    try
      {
      for (int i = 0; i < columnDefs.size(); i++)
        {
        ColumnDef colDef = columnDefs.get(i);

        int typ = colDef.getType().getCode();
        String name = colDef.getName();
        String label = colDef.getLabel();

        // Every column gets a size of 2000, whatever its definition says.
        cols[i] = new Column(name, label, typ, 2000);
        }
      return cols;
      }
    catch (Exception ex)
      {
      throw DataErrors.fromException(ex);
      }
    }

	/**
	 * Hands the parameters and the context to the row writer and loads the
	 * rows affected by the statement. When no row matches the key, a single
	 * new row is built for inserts and for statements with a where clause.
	 *
	 * @param context The Context object
	 * @param parameters The row with the context parameters
	 * @throws DataException with a description of the error.
	 */
  public void prepareRows(Context context, Row parameters) throws DataException
    {
    rowWriter.setParameters(parameters);
    rowWriter.setContext(context);
    Statement st = query.getStatement();
    // keyValue decides which rows fetchRows matches and whether returnRows sends anything back.
    keyValue = Db.getKeyValue(st);
    try
      {
      loadRows(context, st);
      }
    catch (Exception ex)
      {
      throw DataErrors.wrap(ex, new Message.Builder().text("Could not get the Keys of the rows which will be modified. {0}", new Object[]{Utils.getMessage(ex)}).build());
      }
    }

    /**
     * Loads, into memory, all rows which will be updated, or deleted.
     *
     * @param context The Context object
     * @param st The Statement to process
     * @throws Exception The exception
     */
  private void loadRows(Context context, Statement st) throws Exception
    {
    rows = fetchRows(context, con, query, new RowFilter(columns), keyValue);

    // Matched table statements use the rows as they are; other statements need the primary key
    // column name in keyColumn for writeKeys and writeUpdates.
    if (rows.length > 0)
      {
      if ((st instanceof TableStatement))
        {
        return;
        }
      keyColumn = findPrimaryKey(context.getParam("table"));
      return;
      }
    WhereClause where = st.getWhere();
    // With no match, a non-INSERT without a where clause leaves rows empty, so nothing gets
    // written.
    if ((where == null) && (query.getCommand() != Command.INSERT))
      {
      return;
      }
    Row newRow = context.createRow();
    newRow.setDetached(true);
    if (where != null)
      {
      // The where clause is read as one binary expression; a comparison of two literals builds no
      // row.
      Value leftExpr = ((Expression) where).getLeft();
      Value rightExpr = ((Expression) where).getRight();
      if ((leftExpr instanceof Literal) && (rightExpr instanceof Literal))
        {
        return;
        }
      // Puts the column on the right for both "col = value" and "value = col"; e.g. "id = 5" gives
      // keyColumn "id" and sets id to "5" in the new row.
      if ((leftExpr instanceof ColumnRef))
        {
        Value aux = leftExpr;
        leftExpr = rightExpr;
        rightExpr = aux;
        }
      keyColumn = ((ColumnRef) rightExpr).getName();
      newRow.set(keyColumn, leftExpr.evaluate().asString(""));
      }
    // Only definitions that carry a value are copied, and they overwrite a key value set just
    // above.
    ObjectList<ColumnDef> colDefs = st.getColumns();
    if ((colDefs != null) && (colDefs.size() > 0))
      {
      for (ColumnDef colDef : colDefs)
        {
        if (colDef.getValue() != null)
          {
          newRow.set(colDef.getName(), colDef.getValue().evaluate().asString(""));
          }
        }
      }
    // The result is a single detached row describing the row to be written.
    this.rows = new Row[]
      {
      newRow
      };
    }

    /**
     * Fetches the rows which match the provided KeyValue.
     *
     * @param context The Context object
     * @param con The Connection object
     * @param query The Query object
     * @param filter Only the rows which match this filter expression, will be
     * returned.
     * @param key The key expression
     * @return Row[] object
     * @throws DataException with a description of the error.
     */
  public static Row[] fetchRows(Context context, Connection con, Query query, RowFilter filter, String key) throws DataException
    {
    // Returns an empty array, never null, when no key matches.
    Row[] rows = new Row[0];
    KeyResult keyResult;
    try
      {
      keyResult = con.getTable().evaluateKey(Parser.parse(key).compile(), filter.getColumns());
      }
    catch (Exception ex)
      {
      throw DataErrors.fromException(ex);
      }
    if (keyResult.count() > 0)
      {
      KeyMatcher matcher = new KeyMatcher(keyResult, query, filter, con);
      rows = new Row[keyResult.count()];
      // Stops when either the count or the cursor runs out; slots not reached stay null.
      for (int r = 0; (r < keyResult.count()) && keyResult.next(); r++)
        {
        Row row = context.createRow();
        row.setDetached(true);
        // Fill the row with the matched column values
        for (int c = 0; c < matcher.keyColumns.length; c++)
          {
          // keyColumns and columns are parallel: the value found by key column position is stored
          // under the matching column's name.
          int pos = keyResult.indexOf(matcher.keyColumns[c]);
          row.set(matcher.columns[c].getName(), keyResult.getValue(pos));
          }
        rows[r] = row;
        }
      }
    return rows;
    }

	/**
	 * Finds the primary key in the array of columns
	 *
	 * @param tableName The table name (for exception purposes)
	 * @return The primary key column name
	 * @throws DataException with a description of the error.
	 */
  private String findPrimaryKey(String tableName) throws DataException
    {
    // The first primary key column wins; when there is none, an error naming the table is thrown.
    for (Column col : columns)
      {
      if (col.isPrimaryKey())
        {
        return col.getName();
        }
      }
    throw DataErrors.fromMessage(new Message("Could not find a Primary Key in table `" + tableName + "`."));
    }

  public void close(Context context) throws DataException
    {
    // Closing before execute has created a writer does nothing.
    if (this.rowWriter == null)
      {
      return;
      }
    this.rowWriter.close();
    }

	@Override
  public String getLabel()
    {
    return null;
    }

  private void writeRows() throws DataException
    {
    if (this.rowWriter == null)
      {
      return;
      }

    ArrayList<String> colNames = getColumnNames();
    for (Row row : this.rows)
      {
      this.rowWriter.writeRow(colNames, getRowValues(row));
      }
    }

  private void writeDelete() throws DataException, IOException
    {
    if (this.rowWriter == null)
      {
      return;
      }

    this.rowWriter.writeKeys(this.keyColumn, getKeyValues());
    }

  private void writeUpdate() throws DataException, IOException
    {
    if (this.rowWriter == null)
      {
      return;
      }

    this.rowWriter.writeUpdates(this.keyColumn, getKeyValues(), buildRowMap());
    }

	/**
	 * Extract the fields info into an Column object
	 *
	 * @param context The Context object
	 * @param hdr true if hdr is present
	 * @param st The Statement object
	 * @throws DataException with a description of the error.
	 */
  private void extractColumnInfo(Context context, boolean hdr, Statement st) throws DataException
    {
    // One flag per connection and query id, with "0" when there is no id. Once it is "true", later
    // runs use the statement's own columns even with HDR.
    String flagName = "ExtractColumnInfoListFromStatementColumns:" + con.getId() + ":" + Utils.nvl(context.getParam("queryid"), "0");
    Props props = Db.getProps(context);
    boolean useStatementColumns = Utils.toBoolean((String) Db.getProp(props, flagName), false);

    try
      {
      // The schema is read only with HDR and before a fallback was recorded; any DataException
      // falls back to the statement columns and records it.
      if (!useStatementColumns && hdr)
        {
        columns = Db.getSchema(context, st.getTableName()).getColumns();
        }
      else
        {
        columns = toColumns(st.getColumns());
        Db.setProp(props, flagName, "true");
        }
      }
    catch (DataException ex)
      {
      columns = toColumns(st.getColumns());
      Db.setProp(props, flagName, "true");
      }
    }

    /**
     * Gets an ArrayList with the key values.
     *
     * @return The ArrayList with the key values
     * @throws DataException with a description of the error.
     */
  private ArrayList<String> getKeyValues() throws DataException
    {
    ArrayList<String> keys = new ArrayList<>(this.rows.length);
    for (Row row : this.rows)
      {
      // A row without the key column adds null.
      keys.add(row.get(this.keyColumn));
      }
    return keys;
    }

    /**
     * Builds a map from each row key to its formatted column values
     *
     * @return HashMap of lower-case row keys to maps of lower-case column names and values
     * @throws DataException with a description of the error.
     */
  private HashMap<String, HashMap<String, String>> buildRowMap() throws DataException
    {
    HashMap<String, HashMap<String, String>> rowMap = new HashMap<>();
    for (Row row : this.rows)
      {
      // Keys and column names are lower-cased, so two rows whose keys differ only in case share
      // one entry and the last one wins.
      String key = row.get(this.keyColumn);
      HashMap<String, String> colMap = new HashMap<>();
      for (Column col : this.columns)
        {
        String value = row.get(col.getName());
        // Columns missing from the row are left out of the map instead of being written empty;
        // empty values skip formatting, as in getRowValues.
        if (value != null)
          {
          if (!Utils.isEmpty(value))
            {
            value = formatValue(col, value);
            }
          colMap.put(col.getInternalName().toLowerCase(), value);
          }
        }
      rowMap.put(key.toLowerCase(), colMap);
      }
    return rowMap;
    }

    /**
     * Gets an ArrayList with the column names
     *
     * @return The ArrayList of column names
     */
  private ArrayList<String> getColumnNames()
    {
    // Built on first use, or again after setColumnsStale(true), which each execute sets;
    // hideRowNumber is read only while rebuilding.
    if ((this.columnNames == null) || (this.columnsStale))
      {
      this.columnsStale = false;
      this.columnNames = new ArrayList<>(this.columns.length);
      for (Column col : this.columns)
        {
        if ((this.hideRowNumber) && (Utils.equalsIgnoreCase(col.getName(), "RowNumber")))
          {
          continue;
          }
        this.columnNames.add(col.getInternalName());
        }
      }
    return this.columnNames;
    }

    /**
     * Gets an ArrayList with the row cell values
     *
     * @param row The Row object which contains the row values
     * @return The ArrayList with the row values
     * @throws DataException with a description of the error.
     */
  private ArrayList<String> getRowValues(Row row) throws DataException
    {
    ArrayList<String> values = new ArrayList<>(this.columns.length);
    for (Column col : this.columns)
      {
      // Must skip the same columns as getColumnNames so that values line up with names.
      if ((this.hideRowNumber) && (Utils.equalsIgnoreCase(col.getName(), "RowNumber")))
        {
        continue;
        }
      String value = Utils.nvl(row.get(col.getName()), "");
      // Empty values skip formatting, so date parsing never receives an empty string.
      if (!Utils.isEmpty(value))
        {
        value = formatValue(col, value);
        }
      values.add(value);
      }
    return values;
    }

    /**
     * Format the provided column value
     *
     * @param col Column that we are using
     * @param value The column value we want to format
     * @return The formatted value
     * @throws DataException with a description of the error.
     */
  private String formatValue(Column col, String value) throws DataException
    {
    switch (col.getType())
      {
      case Types.DATE:
        // DATE values are parsed and rewritten with DateStringFormat, MM/dd/yyyy when unset.
        String format = Utils.nvl(con.getProperty("DateStringFormat"), "MM/dd/yyyy");
        value = DateValue.parse(value, false, true).format(format);
        break;
      case Types.TIMESTAMP:
        // TIMESTAMP values stay unchanged unless datetimeformat is set and the conversion yields a
        // DateValue.
        String dtFormat = con.getProperty("datetimeformat");
        if (!Utils.isEmpty(dtFormat))
          {
          Object dt = con.getConverter().convert(value, Types.TIMESTAMP, 0);
          if ((dt instanceof DateValue))
            {
            value = ((DateValue) dt).format(dtFormat);
            }
          }
      }
    return value;
    }

    /**
     * Marks each affected row as successful and sends the rows to the
     * connection's table.
     *
     * @param keyValue The key value of the modified rows
     * @param con The Connection object
     * @param rows Array of the affected rows
     * @param context The Context class
     * @throws DataException with a description of the error.
     */
  public static void returnRows(String keyValue, Connection con, Row[] rows, Context context) throws DataException
    {
    // Nothing is sent back without a key value; execute has already reported one affected row in
    // that case.
    if (Utils.isEmpty(keyValue))
      {
      return;
      }

    // With UseRowNumbers, RowNumber is carried along and sent as the only column definition;
    // otherwise cols stays null.
    boolean useRowNumbers = Utils.toBoolean(context.getParam("UseRowNumbers"), false);
    Vector<Row> res = new Vector<>(rows.length);
    for (Row row : rows)
      {
      if (useRowNumbers)
        {
        row.set("RowNumber", row.get("RowNumber"));
        }
      // Every row returned here is marked successful.
      row.set("Success", "true");
      res.add(row);
      }

    if (res.size() > 0)
      {
      Column[] cols = null;
      if (useRowNumbers)
        {
        cols = new Column[]
          {
          new Column("RowNumber", "RowNumber")
          };
        }
      Db.sendRows(cols, con.getTable(), res);
      }
    }
	
	/**
	 * Sets indexes
	 *
	 * @param indexes The indexes to set
	 */
  public void setIndexes(int[] indexes)
    {
    this.indexes = indexes;
    }

    /**
     * Sets columnsStale
     *
     * @param columnsStale The new value of columnsStale
     */
  public void setColumnsStale(boolean columnsStale)
    {
    this.columnsStale = columnsStale;
    }
  }
