package RalneRix;

/**
 * Where a connection's files are: only local folders are served.
 */
public enum ConnectionType {
    Local
}
