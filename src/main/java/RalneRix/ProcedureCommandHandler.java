package RalneRix;

public class ProcedureCommandHandler implements Operation {
   @Override
   public String getName() {
      return null;
   }

   @Override
   public void execute(Context host) throws DataException {
      Connection context = (Connection)host.getObject("connection");
      ConnectionType kind = ConnectionTypes.parse(context.getProperty("ConnectionType"));
      String op = host.getString("operationName");
      switch(op) {
            case "CallProcedure":
               this.callProcedure(host, context);
               break;
            case "ListProcedures":
               this.listProcedures(host, context, kind);
               break;
            case "ListProcedureParams":
               this.listProcedureParams(host, context, kind);
      }
   }

   protected void callProcedure(Context host, Connection context) throws DataException {
      Parser refresh = Db.parse((Query)host.getObject("query"));
      ProcedureDef def = Db.buildProcedure(context, refresh.getName(), refresh.getOwner(), refresh.getScope());
      ProcedureRunner.create(context, def).execute(host);
   }

   protected void listProcedures(Context host, Connection context, ConnectionType connectionType) throws DataException {
      try {
         Catalog[] catalogs = context.listCatalogs((String)null);
         for (Catalog catalog : catalogs) {
            for (ProcedureInfo proc : ProcedureRunner.listFor(context, catalog, connectionType)) {
               ProcedureRunner.emit(host, proc.getName());
            }
         }
      } catch (Exception e) {
         throw Exceptions.wrap(e);
      }
   }

   protected void listProcedureParams(Context host, Connection context, ConnectionType connectionType) throws DataException {
      try {
         Catalog[] catalogs = context.listCatalogs((String)null);
         for (Catalog catalog : catalogs) {
            for (ProcedureInfo proc : ProcedureRunner.listFor(context, catalog, connectionType)) {
               ProcedureRunner.emit(host, proc.getParams());
            }
         }
      } catch (Exception e) {
         throw Exceptions.wrap(e);
      }
   }
}
