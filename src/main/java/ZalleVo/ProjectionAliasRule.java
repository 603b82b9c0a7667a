/*
 * A rule of type ReplaceAliasInProjection. matches defers to isApplicable, and apply runs a new
 * AliasReplacer, with no parent rule, over the node using the stored schema and error list.
 */
package ZalleVo;

import java.util.List;

public final class ProjectionAliasRule extends ProjectionRule{

    public ProjectionAliasRule(Schema rootSchema, List<Exception> errorList){
        super(RuleType.ReplaceAliasInProjection, rootSchema, errorList);
    }

    @Override
    public void apply(Node context,RuleContext rctx){
        AliasReplacer v=new AliasReplacer(null, errors);
        v.replace(context, schema, rctx);
    }

    @Override
    protected boolean matches(Node context){
        return isApplicable(context);
    }

}
