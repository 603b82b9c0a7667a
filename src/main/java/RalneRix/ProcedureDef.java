package RalneRix;

/**
 * A procedure found for a call.
 */
public class ProcedureDef {
    private final ProcedureInfo info;

    public ProcedureDef(final ProcedureInfo info) {
        this.info = info;
    }

    public ProcedureInfo getInfo() {
        return this.info;
    }
}
