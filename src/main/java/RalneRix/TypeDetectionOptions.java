package RalneRix;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What {@link TypeDetector} may detect: the types it leaves out, the preferred date and time
 * patterns, and the culture of the patterns.
 */
public class TypeDetectionOptions {
    public String[] dateFormats = new String[0];

    public String[] timeFormats = new String[0];

    public String culture;

    ArrayList<String> types = new ArrayList<String>(Arrays.asList(TypeDetector.TYPES));

    /**
     * @param ignored comma-separated types that are never detected, may be null
     */
    public void setIgnoredTypes(final String ignored) {
        if (!Strings.isBlank(ignored)) {
            for (String type : Strings.split(ignored, true, ",")) {
                this.types.removeIf(t -> t.equalsIgnoreCase(type));
            }
        }
    }
}
