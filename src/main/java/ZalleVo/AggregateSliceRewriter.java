package ZalleVo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Handles special case where query does a aggregate query with a WHERE slicing.
 */
public class AggregateSliceRewriter extends QueryRewriter {

	// Maps an aggregate in the inner subselect to the aggregate applied to its result in the outer query
	private static final Hashtable<String, String> aggregateRewrites = new Hashtable<String, String>();

	static {
		// COUNT becomes SUM because per-slice counts must be added; partial SUMs add up, and the
		// MIN of the slice MINs is the overall MIN (likewise MAX).
		aggregateRewrites.put("COUNT", "SUM");
		aggregateRewrites.put("SUM", "SUM");
		aggregateRewrites.put("MIN", "MIN");
		aggregateRewrites.put("MAX", "MAX");
	}

	/**
	 * Constructor
	 * @param query query to rewrite
	 */
	public AggregateSliceRewriter(final SelectQuery query) {
		super(query);
	}

	/**
	 * This rewriter does not run queries with slicing enabled.
	 * @return always false
	 */
	@Override
	public boolean isSliceEnabled() {
		return false;
	}

	/**
	 * Check that all grouping expressions are constant.
	 * @return if all grouping is constant and there is at least one grouping expr.
	 */
	private static boolean allGroupingConstant(final SelectQuery query) {
		final List grouping = query.getClause(ClauseType.Grouping);
		// A query with no grouping at all is not treated as constant grouping.
		if (grouping == null || grouping.size() == 0) {
			return false;
		}
		final Iterator grpIter = grouping.iterator();
		while (grpIter.hasNext()) {
			// Compared by identity with the shared instance, not by equals.
			if (grpIter.next() != ConstantExpression.INSTANCE) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Return SlicedAggregate property in Query context. Indicated whether a query
	 * contains virtualized columns from a sliced aggregate subquery.
	 * @return if SlicedAggregate property is set in query context.
	 */
	public static boolean hasSlicedAggregate(final ExecutionScope ctx) {
		// Only presence of the property matters; its value is ignored.
		return ctx.getQueryContext().getProperties().getProperty("SlicedAggregate") != null;
	}

	/**
	 * Checks if select statement is a slicable aggregate query.
	 * @param query query to check
	 * @return true if it can run aggregates with slicing.
	 */
	public static boolean isSliceable(final SelectQuery query) {
		// Must have all constant grouping expressions
		if (!allGroupingConstant(query)) {
			return false;
		}
		// Must not contain joins
		final List joins = query.getClause(ClauseType.Join);
		// Any join makes the query unsliceable.
		if (joins != null && joins.size() > 0) {
			return false;
		}
		// Flag if we have subselect map to check
		final Hashtable subselectMap = query.getSubselectMap();
		// An empty map is treated as absent, so the lookup below is skipped.
		final boolean haveSubselectMap = (subselectMap != null && subselectMap.size() > 0);
		final TableSource table = query.getSource();
		// Iterate where conditions, check that they are on group-by column or aggregate
		final Iterator whereIter = query.getClause(ClauseType.Where).iterator();
		// An empty WHERE list leaves the query sliceable.
		while (whereIter.hasNext()) {

			final Object expr = whereIter.next();
			Object expr2 = null;
			if (haveSubselectMap) {
				// Look up the subselect entry whose comparison refers to this expression
				final Iterator mapIter = subselectMap.keySet().iterator();
				while (mapIter.hasNext()) {
					final Object key = mapIter.next();
					// Matched by identity of the right operand; the first match wins.
					if (key instanceof ComparisonExpression &&
							((ComparisonExpression) key).getRight() == expr) {
						expr2 = subselectMap.get(key);
						break;
					}
				}
			}
			if (expr2 instanceof AggregateExpression) {
				continue; // Aggregate, this is good
			}
			// Apart from a mapped aggregate, a condition passes only if it is an ordinal reference
			// whose comparison in the source filter has a function call on the left.
			if (expr instanceof OrdinalReference) {
				// Iterate the query tree to find output expr with same id
				final ComparisonExpression srcColumn =
						findMatchingColumn(table.getFilter(), (Expression) expr);
				if (srcColumn != null &&
						srcColumn.getLeft() instanceof FunctionCall) {
					continue; // Where on aggregate
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Find the comparison in a filter tree whose right operand is a specific expression
	 * @param expr filter
	 * @param comp expression to look for
	 * @return matching comparison
	 */
	private static ComparisonExpression findMatchingColumn(final Expression expr, final Expression comp) {
		// Searches depth first, left before right, only through AND nodes; any other node type
		// yields null.
		if (expr instanceof AndCondition) {
			final AndCondition andExpr = (AndCondition) expr;
			final ComparisonExpression leftCol = findMatchingColumn(andExpr.getLeft(), comp);
			if (leftCol != null) {
				return leftCol;
			}
			return findMatchingColumn(andExpr.getRight(), comp);
		}
		if (expr instanceof ComparisonExpression) {
			final ComparisonExpression compExpr = (ComparisonExpression) expr;
			if (compExpr.getRight() == comp) {
				return compExpr;
			}
		}
		return null;
	}

	/**
	 * Walk condition and set the IsVirtualPseudoColumn flag on all column refs.
	 * @param expr expression to update
	 */
	private static void markVirtualColumns(final Condition expr) {
		if (expr == null) {
			return;
		}
		// Only AND conditions and comparisons are descended; other condition types are left
		// untouched.
		if (expr instanceof AndCondition) {
			final AndCondition andExpr = (AndCondition) expr;
			markVirtualColumns(andExpr.getLeft());
			markVirtualColumns(andExpr.getRight());
		}
		else if (expr instanceof ComparisonExpression) {
			final ComparisonExpression compExpr = (ComparisonExpression) expr;
			markVirtualColumn(compExpr.getLeft());
			markVirtualColumn(compExpr.getRight());
		}
	}

	/**
	 * Walk expression and set the IsVirtualPseudoColumn flag on all column refs.
	 * @param expr expression to update
	 */
	private static void markVirtualColumn(final Expression expr) {
		if (expr == null) {
			return;
		}
		if (expr instanceof ColumnReference) {
			final ColumnReference colRef = (ColumnReference) expr;
			TableReference tableRef = colRef.getTableReference();
			// A column without a table reference gets a fresh one so the flag has somewhere to
			// live.
			if (tableRef == null) {
				tableRef = new TableReference(null);
			}
			ColumnDescriptor descriptor = tableRef.getDescriptor();
			if (descriptor == null) {
				// With no descriptor, one is built from the column's qualifier and name.
				descriptor = new ColumnDescriptor(colRef.getQualifier(), colRef.getName());
			}
			final Hashtable prop = new Hashtable();
			prop.put("IsVirtualPseudoColumn", "true");
			tableRef.setDescriptor(ColumnDescriptor.withProperties(descriptor, prop));
			colRef.setTableReference(tableRef);
		}
		else if (expr instanceof AndCondition) {
			final AndCondition andExpr = (AndCondition) expr;
			markVirtualColumns(andExpr.getLeft());
			markVirtualColumns(andExpr.getRight());
		}
		else if (expr instanceof ComparisonExpression) {
			final ComparisonExpression compExpr = (ComparisonExpression) expr;
			markVirtualColumn(compExpr.getLeft());
			markVirtualColumn(compExpr.getRight());
		}
		else if (expr instanceof ArithmeticExpression) {
			final ArithmeticExpression arithExpr = (ArithmeticExpression) expr;
			markVirtualColumn(arithExpr.getLeft());
			markVirtualColumn(arithExpr.getRight());
		}
		else if (expr instanceof FunctionCall) {
			final FunctionCall callExpr = (FunctionCall) expr;
			final Expression[] args = callExpr.getArguments();
			for (final Expression arg : args) {
				markVirtualColumn(arg);
			}
		}
	}

	/**
	 * Build aggregate subquery
	 * @return the parent aggregate source, or null if the constants could not be rewritten
	 */
	private static AggregateSource buildAggregate(
			final SelectQuery query,
			final QueryContext ctx,
			final SelectSource originalSource,
			final boolean useSlice,
			final boolean buildSliceTabConstraint,
			final boolean virtualizeOutputColumns
	) throws Exception {
		// The original WHERE is captured here and remapped onto the parent at the end.
		final Condition whereExpr = originalSource.getWhere();

		// Parent is copy of aggregate source
		// Parent has no where clause
		final AggregateSource parent =
				new AggregateSource(originalSource, false, AggregateSource.Mode.Immediate);

		// Child is copy of the original source and keeps its where clause
		final AggregateSource child =
				new AggregateSource(
						originalSource,
						virtualizeOutputColumns,
						virtualizeOutputColumns ?
								AggregateSource.Mode.Immediate :
							(buildSliceTabConstraint ?
									AggregateSource.Mode.None :
										AggregateSource.Mode.Immediate)
				);
		// Limit, offset and HAVING belong to the outer query, so the child drops them; the
		// parent's WHERE and HAVING are set again at the end.
		child.setLimit((Expression) null);
		child.setOffset((Expression) null);
		child.setHaving((Condition) null);
		parent.setWhere((Condition) null);
		parent.setHaving((Condition) null);

		// The slice keeps the original table name and primary alias so alias-qualified references
		// still resolve against the child.
		final String constTable = originalSource.getTableName();
		final String csAlias = originalSource.getPrimaryTable().getAlias();
		final TableSpec slice =
				TableSpec.builder(constTable)
				.source(child)
				.alias(csAlias)
				.build();
		parent.setTable(slice);

		// Find constant slice columns
		final NodeList srcCols = child.getColumns();
		final NodeList parCols = new NodeList();
		parent.setColumns(parCols);
		final NodeList chiCols = new NodeList();
		child.setColumns(chiCols);

		// Rewrite inner and outer constants
		if (!rewriteConstants(
				ctx,
				query,
				srcCols,
				slice,
				parCols,
				chiCols,
				useSlice ? aggregateRewrites : null,
						parent.getOutputColumns())) {
			// A null result propagates to the caller, which treats the query as not sliceable.
			return null;
		}

		parent.setOrderBy(OrderByRemapper.remap(false, query, ctx, child.getOrderBy(), slice, parCols,
				chiCols, useSlice ? aggregateRewrites : null, parent.getOutputColumns()));
		// Col refs in filter are constant
		if (!useSlice) {
			// Without slice rewrites the parent gets an empty, non-strict slice filter.
			parent.setSliceFilter(new NodeList(), false);
		}
		else {
			final NodeList origWhere = child.getSliceFilter();
			final NodeList newWhere = new NodeList();
			final Iterator whereIter = origWhere.iterator();
			while (whereIter.hasNext()) {
				final Expression expr = (Expression) whereIter.next();
				// Entries that are not select columns are copied unchanged.
				if (!(expr instanceof SelectColumn)) {
					newWhere.add(expr);
					continue;
				}
				final SelectColumn colRef = (SelectColumn) expr;
				boolean found = false;
				boolean foundAllCol = false;

				// Is this column filtered as output column?
				final Iterator columIter = chiCols.iterator();
				while (columIter.hasNext()) {
					final SelectColumn col = (SelectColumn) columIter.next();
					if (!found && TextUtil.namesMatch(col.getAlias(), colRef.getColumnName())) {
						found = true;
					}
					if (!foundAllCol && TextUtil.namesMatch(col.getColumnName(), "*")) {
						foundAllCol = true;
					}
				}
				if (found) {
					newWhere.add(expr);
					continue;
				}
				// The column is added to the child only when it has no "*" column, which already
				// yields it.
				if (!foundAllCol) {
					// Only add it if *All-Columns* is not already there
					chiCols.add((SelectColumn) colRef.clone());
				}
				// Re-write to column ref
				final ColumnReference derivedExpr = new ColumnReference(colRef.getAlias());
				newWhere.add(derivedExpr);
			}
			// Insert back
			parent.setSliceFilter(newWhere, child.isSliceFilterStrict());
		}
		if (whereExpr == null) {
			return parent;
		}
		// Remap the original where on the parent
		final Condition parWhere = ConditionRemapper.remap(ctx, query, whereExpr, slice, parCols, chiCols,
				useSlice ? aggregateRewrites : null, parent.getOutputColumns());
		// In slice mode the remapped condition compares aggregated results, so it becomes HAVING;
		// otherwise it stays a WHERE.
		if (useSlice) {
			parent.setHaving(parWhere);
		} else {
			parent.setWhere(parWhere);
		}

		return parent;
	}

	/**
	 * Build subquery with virtualized column output columns that project
	 * the original query.
	 */
	@Override
	protected QueryNode buildSlicedQuery(
			final SelectQuery query,
			final QueryContext ctx
	) throws Exception {
		// Check for trivial cases
		final TableSource originalSource = query.getSource();
		// Only plain select sources are handled; an aggregate source yields null, and non-constant
		// grouping falls back to the base rewriter.
		if (!(originalSource instanceof SelectSource)) {
			return null;
		}
		if (originalSource instanceof AggregateSource) {
			return null;
		}
		if (!allGroupingConstant(query)) {
			return super.buildSlicedQuery(query, ctx);
		}

		final boolean nestedAggregateQuery = query.isNestedAggregate();

		// Check that there is exactly one table to slice
		final NodeList sliceSpecs =
				((SelectSource) originalSource).getTables();
		final TableSpec sliceTab = sliceSpecs.size() > 0 ?
				(TableSpec) sliceSpecs.get(0) :
					null;
				// Exactly one table, and not a subquery, is required.
				if (sliceSpecs.size() > 1 ||
						sliceTab == null ||
						sliceTab.isSubquery()) {
					return null;
				}

				// Build parent with constraint on table and virtualized columns
				AggregateSource parRoot =
						buildAggregate(
								query,
								ctx,
								(SelectSource) originalSource,
								true,  // Use slice rewrites
								true,  // Build slice
								nestedAggregateQuery
						);

				if (parRoot == null) {
					// Not sliceable
					return null;
				}

				// A second pass wraps the first parent without slice rewrites so the original
				// WHERE and ORDER BY apply on top of the sliced aggregate.
				if (((SelectSource) originalSource).getWhere() != null ||
						((SelectSource) originalSource).getOrderBy().size() > 0) {

					// Build new parent without slice constraint
					final AggregateSource newRoot = buildAggregate(
							query,
							ctx,
							parRoot,
							false, // Don't use slice rewrites
							false, // Don't build slice
							false  // Don't virtualize output columns
					);
					if (newRoot == null) {
						return null;
					}
					parRoot = newRoot;
				}

				// Keep only the virtualized output columns
				final NodeList oldOutCols = parRoot.getOutputColumns();
				final NodeList newOutCols = new NodeList();
				final Iterator colIter = oldOutCols.iterator();
				while (colIter.hasNext()) {
					final SelectColumn outCol =
							(SelectColumn) colIter.next();
					// Only aliases with this prefix are kept; the list is edited in place so
					// parRoot sees the result.
					if (outCol.getAlias() != null &&
							outCol.getAlias().startsWith("HPC0123456789")) {
						newOutCols.add(outCol);
					}
				}
				oldOutCols.clear();
				oldOutCols.addAll(newOutCols);

				// For nested aggregates the context flag read by hasSlicedAggregate is set, and
				// the grandparent filter's column refs are marked.
				if (nestedAggregateQuery) {
					final Condition origGrandpaExpr =
							parRoot.getPrimaryTable() != null &&
								parRoot.getPrimaryTable().getSource() != null ?
									parRoot.getPrimaryTable().getSource().getFilter() :
										null;
							if (origGrandpaExpr != null) {
								// Flag context having virtualized columns
								ctx.getProperties().setProperty("SlicedAggregate", "true");
								markVirtualColumns(origGrandpaExpr);
							}
				}

				return parRoot;
	}
}
