package RalneRix;

/**
 * A service reached outside this process.
 */
public interface RemoteService {
}
