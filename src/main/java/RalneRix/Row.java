/*
 * Stores values by lower-cased name in insertion order, each entry keeping the name as last set.
 * As a result, get and clear ignore case, while getNames returns the stored spellings.
 */
package RalneRix;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Named values, whose names are matched without regard to case, plus the raw content the row
 * was read from.
 */
public class Row {
    private final LinkedHashMap<String, String[]> values = new LinkedHashMap<>();

    private String content;

    private boolean detached;

    public Row() {
    }

    public Row(final Row other) {
        // The entries are shared, but set always stores a new array, so later sets on either row
        // leave the other unchanged.
        this.values.putAll(other.values);
        this.content = other.content;
        this.detached = other.detached;
    }

    public String get(final String name) {
        String[] entry = this.values.get(name.toLowerCase());
        return entry == null ? null : entry[1];
    }

    public void set(final String name, final String value) {
        // Setting "Name" after "NAME" replaces the value, keeps the entry's position and stores
        // "Name" as the spelling.
        this.values.put(name.toLowerCase(), new String[] { name, value });
    }

    /**
     * Removes the named value, or every value for "*".
     */
    public void clear(final String name) {
        if ("*".equals(name)) {
            this.values.clear();
        } else {
            this.values.remove(name.toLowerCase());
        }
    }

    public ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>();
        for (String[] entry : this.values.values()) {
            names.add(entry[0]);
        }
        return names;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setDetached(final boolean detached) {
        this.detached = detached;
    }
}
