package RalneRix;

/**
 * Codes of the details the engine reports.
 */
public final class ErrorCodes {
    public static final String INCLUDE_FILES_WARNING = "IncludeFilesWarning";

    private ErrorCodes() {
    }
}
