package ZalleVo;

/**
 * A query that named pairs are bound to and matched against.
 */
public interface SearchQuery {
}
