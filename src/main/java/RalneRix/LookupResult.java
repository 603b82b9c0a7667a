package RalneRix;

/**
 * One result of a {@link RemoteLookup}.
 */
public class LookupResult {
}
