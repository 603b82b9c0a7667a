package RalneRix;

/**
 * Marker interface extending Source.
 */
public interface ResultSource extends Source
  {
  }
