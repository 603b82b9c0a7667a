/*
 * Holds a query statement that adds a parsed query and a source literal to the fields kept in
 * BaseQuery. clone builds an empty instance with a null SqlContext, then copyFrom copies the base
 * fields and clones the query and source, so the copy does not share those two objects with the
 * original.
 */
package RalneRix;

public class QueryTemplate extends BaseQuery {
   private Parser query;
   private Literal source;

   public QueryTemplate(SqlContext context) {
      super(context);
   }

   public QueryTemplate(Parser query, Literal source, ObjectList<ColumnDef> output, WhereClause where, WhereClause having, ObjectList<ColumnSpec> group, ObjectList<Value> order, boolean sort, ObjectList<Parser> ascending, ObjectList<Literal> descending, boolean union, Value distinct, Value limit, boolean isRecursive, SqlContext context) {
      super(output, where, having, group, order, sort, ascending, descending, union, distinct, limit, isRecursive, context);
      this.query = query;
      this.source = source;
   }

   public Literal getSource() {
      return this.source;
   }

   public Parser getQuery() {
      return this.query;
   }

   @Override
   public Object clone() {
      // The null context is cast to SqlContext to pick the one-argument constructor; copyFrom then
      // fills in every field.
      QueryTemplate result = new QueryTemplate((SqlContext)null);
      result.copyFrom(this);
      return result;
   }

   @Override
   protected void copyFrom(Statement statement) {
      super.copyFrom(statement);
      // The cast means copyFrom must only be given another QueryTemplate, or it throws
      // ClassCastException.
      QueryTemplate template = (QueryTemplate)statement;
      // Null fields are carried over as null rather than cloned, so a template without a query or
      // source copies without error.
      this.query = template.query == null ? null : (Parser)template.query.clone();
      this.source = template.source == null ? null : (Literal)template.source.clone();
   }
}
