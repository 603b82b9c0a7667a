package RalneRix;

import java.util.ArrayList;

/**
 * A list of statement parts; its clone clones the values it holds.
 */
public class ObjectList<T> extends ArrayList<T> {

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        ObjectList<T> copy = new ObjectList<>();
        for (T item : this) {
            copy.add(item instanceof Value ? (T) ((Value) item).clone() : item);
        }
        return copy;
    }
}
