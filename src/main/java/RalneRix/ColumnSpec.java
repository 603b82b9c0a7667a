package RalneRix;

/**
 * A column specification of a {@link SortedColumnSet}.
 */
public class ColumnSpec {
}
