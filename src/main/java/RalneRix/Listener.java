package RalneRix;

/**
 * Receives the details the engine reports.
 */
public interface Listener {
    void handleDetail(int level, String code, String message);
}
