package ZalleVo;

/**
 * Runs a request.
 */
public interface Executable {
    void execute(Request request) throws ProtocolException;
}
