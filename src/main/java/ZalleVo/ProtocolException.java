package ZalleVo;

/**
 * A request failed; the message is the engine's.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
