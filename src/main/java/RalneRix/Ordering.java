package RalneRix;

/**
 * A sort specification of a {@link SortedColumnSet}.
 */
public class Ordering {
}
