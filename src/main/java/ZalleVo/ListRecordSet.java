package ZalleVo;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Provides record set access to a list of records.
 * </p>
 * 
 * <p>
 * This class is not thread-safe.
 * </p>
 */
public final class ListRecordSet implements RecordSet {

	private final ResultColumn[] columns;

	private final List<Row> rows;
	private int rowIndex;
	private Row currentRow;
	private final boolean clearOnReset;
	private final ValueConverter converter;

	/**
	 * Create a new record set providing access to the given rows. reset() clears
	 * the list. Warning: The contents of the list are live, i.e., changes made to
	 * the list are reflected directly in the results produced by the record set.
	 * 
	 * @param columns
	 *            the columns for which the record set provides access.
	 */
	public ListRecordSet(final ColumnDescriptor[] columns, final List<Row> rows,
			final ValueConverter converter) {
		// This form always clears the caller's list on reset().
		this(columns, rows, converter, true);
	}

	/**
	 * Create a new record set providing access to the given rows. Pass
	 * <code>true</code> to <code>clearOnReset</code> to have reset() clear the
	 * list. Warning: The contents of the list are live, i.e., changes made to
	 * the list are reflected directly in the results produced by the record set.
	 * 
	 * @param columns
	 *            the columns for which the record set provides access.
	 */
	public ListRecordSet(final ColumnDescriptor[] columns, final List<Row> rows, final ValueConverter converter,
			final boolean clearOnReset) {
		// Only the first element is checked; if it is a ResultColumn, the elements are copied into
		// a ResultColumn array, whatever the given array's own type.
		if (columns != null && columns.length > 0) {
			if (!(columns[0] instanceof ResultColumn)) {
				this.columns = ColumnFactory.toResultColumns(columns);
			}
			else {
				this.columns = Arrays.copyOf(columns, columns.length, ResultColumn[].class);
			}
		}
		else {
			// A null or empty descriptor array gives zero columns, so getColumnCount() returns 0.
			this.columns = new ResultColumn[0];
		}
		this.clearOnReset = clearOnReset;
		this.rows = rows;
		this.converter = converter;
		// -1 means before the first row; the first nextRow() moves to index 0.
		this.rowIndex = -1;
		this.currentRow = null;
	}

	@Override
	public boolean isBeforeFirst() throws Exception {
		return false;
	}

	@Override
	public boolean nextRow() throws Exception {
		if (this.rows == null) {
			return false;
		}
		// The size is read on every call because the list is live, so rows appended later are
		// still reached.
		if (this.rowIndex + 1 >= this.rows.size()) {
			return false;
		}

		this.currentRow = this.rows.get(++this.rowIndex);
		return true;
	}

	@Override
	public boolean wasNull(final int columnIdx) throws Exception {
		return false;
	}

	@Override
	public void reset() throws Exception {
		// Rewinds so the next nextRow() starts from index 0 again, unless the list was just
		// cleared.
		this.currentRow = null;
		this.rowIndex = -1;
		if (this.rows != null) {
			if (this.clearOnReset) {
				// This empties the caller's list as well, since it is shared and not copied.
				this.rows.clear();
			}
		}
	}

	@Override
	public ColumnDescriptor[] getColumns() throws Exception {
		return this.columns;
	}

	@Override
	public Object getValue(final int columnIdx) throws Exception {
		// Uses the column's declared SQL type.
		return this.getTypedValue(columnIdx, this.columns[columnIdx].getSqlType());
	}

	@Override
	public Object getTypedValue(final int columnIdx, final int sqlType)
			throws Exception {

		// Before the first nextRow() or after reset() there is no current row, so the converter is
		// never called.
		if (this.currentRow == null) {
			return null;
		}
		ColumnDescriptor column = this.columns[columnIdx];

		// Values are looked up by column name, not by position.
		final String strValue = this.currentRow.getValue(column.getName());
		return this.converter.convert((Object) strValue, sqlType, 255);
	}

	@Override
	public int getColumnCount() {
		return this.columns.length;
	}

	@Override
	public int getRowCount() throws Exception {
		// Reports the total size of the list, not the rows remaining.
		if (this.rows == null) {
			return 0;
		}
		return this.rows.size();
	}

	@Override
	public void attachJob(final Job job) {
	}
}
