package RalneRix;

/**
 * Holds a list of column specifications, a list of values and a sort
 * specification
 */
public final class SortedColumnSet
	{
	/**
	 * The Columns
	 */
  private ObjectList<ColumnSpec> columns = new ObjectList<>();
	/**
	 * The values
	 */
  private ObjectList<Value> values = new ObjectList<>();
	/**
	 * The sort specification
	 */
  private Ordering sortSpec;

	/**
	 * Constructor
	 * 
	 * @param value Array of values
	 * @param columnSpecs Array of columns
	 * @param sortSpec Sort specification
	 */
  public SortedColumnSet(Value[] value, ColumnSpec columnSpecs[], Ordering sortSpec)
    {
    // The arrays are copied element by element, so later changes to them do not affect this set;
    // the getters return the internal lists.
    for (ColumnSpec spec : columnSpecs)
      {
      this.columns.add(spec);
      }

    for (Value val : value)
      {
      this.values.add(val);
      }
    this.sortSpec = sortSpec;
    }

  public ObjectList<ColumnSpec> getColumns()
    {
    return this.columns;
    }

  public ObjectList<Value> getValues()
    {
    return this.values;
    }

  public Ordering getSortSpec()
    {
    return this.sortSpec;
    }
  }
