package core;

/**
 * The driver's own checked error.
 */
public class CoreException extends Exception {
   public CoreException(String message, Throwable cause) {
      super(message, cause);
   }
}
