package RalneRix;

/**
 * Joins two conditions.
 */
public enum LogicalOperator {
    And, Or
}
