package RalneRix;

/**
 * Specifies the unit of a frame.
 */
public enum FrameUnit {
    /**
     * Indicates the rows-unit representation of a frame.
     */
    ROWS,

    /**
     * Indicates the range-based representation of a frame.
     */
    RANGE
}
