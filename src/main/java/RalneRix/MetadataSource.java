package RalneRix;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Column rows read from a CSV file (MetadataDiscoveryURI) whose header names the column
 * properties, such as ColumnName and DataTypeName, one column a record.
 */
public class MetadataSource {
    private final ArrayList<Row> columnRows = new ArrayList<Row>();

    public MetadataSource(final File file) throws DataException {
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            CsvReader reader = new CsvReader(in);
            ArrayList<String> names = reader.readRecord();
            for (ArrayList<String> rec = reader.readRecord(); rec != null; rec = reader.readRecord()) {
                Row row = new Row();
                for (int i = 0; i < rec.size() && i < names.size(); i++) {
                    row.set(names.get(i), rec.get(i));
                }
                this.columnRows.add(row);
            }
        } catch (IOException e) {
            throw DataErrors.fromException(e);
        }
    }

    public ArrayList<Row> getColumnRows() {
        return this.columnRows;
    }
}
