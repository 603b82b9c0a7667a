package RalneRix;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a key matched, walked with {@link #next()}; values are read by column position.
 */
public class KeyResult {
    private final ArrayList<Row> rows = new ArrayList<Row>();

    private List<String> names = new ArrayList<String>();

    private int position = -1;

    /**
     * Adds a matched row; the first one gives the column names, from its header content.
     */
    public void add(final Row row) throws DataException {
        if (this.rows.isEmpty()) {
            CsvReader header = new CsvReader(row.getContent());
            header.readHeaders();
            this.names = header.getHeaders();
        }
        this.rows.add(row);
    }

    public int count() {
        return this.rows.size();
    }

    public boolean next() {
        return ++this.position < this.rows.size();
    }

    /**
     * @return the position of the column, or -1
     */
    public int indexOf(final String name) {
        return Utils.indexOfIgnoreCase(this.names, name);
    }

    public String getValue(final int pos) {
        return this.rows.get(this.position).get(this.names.get(pos));
    }
}
