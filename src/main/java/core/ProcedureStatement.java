package core;

import ZalleVo.Request;

/**
 * A procedure call a statement ran, and its outcome.
 */
public class ProcedureStatement {
   private final StatementBase statement;
   private final Request request;

   public ProcedureStatement(StatementBase statement, Request request) {
      this.statement = statement;
      this.request = request;
   }

   public StatementBase getStatement() {
      return statement;
   }

   public Request getRequest() {
      return request;
   }
}
