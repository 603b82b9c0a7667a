package RalneRix;

import java.util.HashMap;

/**
 * Named values that operations keep between runs.
 */
public class Props extends HashMap<String, Object> {
}
