/*
 * Runs one of three procedure operations, chosen by the host's "operationName" string, against the
 * host's "connection" object. Calling a procedure parses the host's query into a name, owner and
 * scope, builds a procedure definition and hands execution to ProcedureRunner. The two listing
 * operations walk every catalog the connection returns and emit either each procedure's name or
 * its parameters to the host. Errors during listing are rethrown as DataException through
 * Exceptions.wrap.
 */
package RalneRix;

public class ProcedureCommandHandler implements Operation {
   @Override
   public String getName() {
      return null;
   }

   @Override
   public void execute(Context host) throws DataException {
      Connection connection = (Connection)host.getObject("connection");
      // The connection type is parsed up front because both listing operations need it to look up
      // procedures, even though calling a procedure does not use it.
      ConnectionType kind = ConnectionTypes.parse(connection.getProperty("ConnectionType"));
      String op = host.getString("operationName");
      // An operation name matching none of the cases does nothing and returns normally.
      switch(op) {
            case "CallProcedure":
               this.callProcedure(host, connection);
               break;
            case "ListProcedures":
               this.listProcedures(host, connection, kind);
               break;
            case "ListProcedureParams":
               this.listProcedureParams(host, connection, kind);
      }
   }

   protected void callProcedure(Context host, Connection connection) throws DataException {
      Parser procedure = Db.parse((Query)host.getObject("query"));
      // The owner and scope parsed from the query narrow the lookup, so the same procedure name
      // under different owners resolves separately.
      ProcedureDef def = Db.buildProcedure(connection, procedure.getName(), procedure.getOwner(), procedure.getScope());
      ProcedureRunner.create(connection, def).execute(host);
   }

   protected void listProcedures(Context host, Connection connection, ConnectionType connectionType) throws DataException {
      try {
         Catalog[] catalogs = connection.listCatalogs(null);
         for (Catalog catalog : catalogs) {
            // Emits one entry per procedure, in catalog order, then in the order listFor returns
            // procedures.
            for (ProcedureInfo proc : ProcedureRunner.listFor(connection, catalog, connectionType)) {
               ProcedureRunner.emit(host, proc.getName());
            }
         }
      } catch (Exception e) {
         // Any failure during catalog or procedure lookup, checked or unchecked, stops the listing
         // and reaches the caller as a DataException.
         throw Exceptions.wrap(e);
      }
   }

   protected void listProcedureParams(Context host, Connection connection, ConnectionType connectionType) throws DataException {
      try {
         Catalog[] catalogs = connection.listCatalogs(null);
         for (Catalog catalog : catalogs) {
            for (ProcedureInfo proc : ProcedureRunner.listFor(connection, catalog, connectionType)) {
               ProcedureRunner.emit(host, proc.getParams());
            }
         }
      } catch (Exception e) {
         throw Exceptions.wrap(e);
      }
   }
}
