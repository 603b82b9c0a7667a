/*
 * Walks a query tree and gives generated names to unaliased select-list columns. A set operation
 * recurses into its left side, then its right. A select node first has its references resolved and
 * then gets a rebuilt column list. Other nodes are ignored. The counter belongs to the instance
 * and never resets, so numbering runs on across every select visited, left before right.
 */
package ZalleVo;

import java.util.List;

public class ColumnNameAssigner extends Rule{
    //Начало идентификатора для переименования
    private int columnCounter= 0;

    public ColumnNameAssigner(Rule parent, List<Exception> errorList) {
        super(parent, errorList);
    }

    @Override
    public void visit(Node node, Schema schema, RuleContext ruleContext) throws Exception {
        if(node instanceof QueryNode) {
            if (node instanceof SetOperationNode){
                visit(((SetOperationNode) node).getLeft(), schema, ruleContext);
                visit(((SetOperationNode) node).getRight(), schema, ruleContext);
            } else {
                SelectNode selectNode = (SelectNode) node;
                new ReferenceResolver(this, errors, schema, ruleContext).resolve(node);

                NodeList<Expression> column = selectNode.getColumns();
                // An empty column list leaves the node untouched.
                if(column.size() > 0) {
                    NodeList<Expression> collection = new NodeList<Expression>();
                    for (int i = 0; i < column.size(); i++) {
                        Expression expression = column.get(i);
                        // Only variables, sequences, compound and relation expressions without an
                        // alias are replaced. Everything else is copied through, keeping list
                        // order.
                        if (expression instanceof VariableExpression) {
                            String newName = null;
                            if (null == expression.getAlias()) {
                                // A matched system variable is named after its reference text
                                // minus its first two characters. Any other variable takes the
                                // next generated name, so only the latter uses up a counter value.
                                if (new SystemVariableMatcher().matches(expression))
                                    newName = ((VariableReference) expression.getInner()).getText().substring(2);
                                else
                                    newName = nextColumnName();
                                VariableExpression variable = (VariableExpression) expression;
                                expression = new VariableExpression(newName, (VariableReference) variable.getInner());
                            }
                        } else if (expression instanceof SequenceExpression) {
                            String newName = null;
                            if (null == expression.getAlias()) {
                                newName = nextColumnName();
                                SequenceExpression nextVal = (SequenceExpression) expression;
                                expression = new SequenceExpression(newName, (SequenceReference) nextVal.getInner());
                            }
                        } else if (expression instanceof CompoundExpression) {
                            String newName = null;
                            if (null == expression.getAlias()) {
                                newName = nextColumnName();
                                CompoundExpression compound = (CompoundExpression) expression;
                                // Keeps the name, operands, modifiers and qualifiers, adding only
                                // the generated name.
                                expression = new CompoundExpression(compound.getName(), newName, compound.getOperands(), compound.getModifiers(), compound.getQualifiers());
                            }
                        } else if (expression instanceof RelationExpression) {
                            String newName = null;
                            if (null == expression.getAlias()) {
                                newName = nextColumnName();
                                RelationExpression relation = (RelationExpression) expression;
                                expression = new RelationExpression(newName, (RelationNode) relation.getInner());
                            }
                        }

                        collection.add(expression);
                    }
                    // The new list has the same size and order as the old one, so column positions
                    // are unchanged.
                    selectNode.setColumns(collection);
                }
            }
        }
    }

    // Генерация автоматич. имени
    private String nextColumnName() {
        // Post-increment: the first call returns Column0 and leaves the counter at 1, and the next
        // returns Column1.
        return "Column" + columnCounter++;
    }
}
