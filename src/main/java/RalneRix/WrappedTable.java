/*
 * Value wrapping a Table; it reports the table value type and is not abstract.
 */
package RalneRix;

public final class WrappedTable extends Value
{
	private final Table table;
	
	public WrappedTable(Table table)
	{
		this.table = table;
	}
	
	public Table getTable()
	{
		return table;
	}
	
	@Override
	public boolean isAbstract()
	{
		return false;
	}
	
	@Override
	public ValueType getType()
	{
		return ValueType.table();
	}
	
	@Override
	public Object clone()
	{
		// Clones the wrapped table through Table.clone and wraps the result in a new instance.
		return new WrappedTable((Table)table.clone());
	}
	
	@Override
	protected void copyFrom(Value v)
	{
	}
}
