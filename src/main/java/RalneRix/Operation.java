package RalneRix;

/**
 * A unit of engine work that runs in a {@link Context}.
 */
public interface Operation {
    void execute(Context context) throws DataException;

    default String getName() {
        return null;
    }

    default String getLabel() {
        return null;
    }

    default String getDescription() {
        return null;
    }
}
