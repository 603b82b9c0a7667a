package RalneRix;

/**
 * Defines a {@code FrameSpec} object.
 */
public interface FrameSpec extends SqlElement {
}
