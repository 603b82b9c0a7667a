package RalneRix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Writes a table's CSV file: appends rows under the file's header (OutputStreamURI), or copies
 * InputStreamURI to OutputStreamURI leaving out or changing keyed records; {@link #flush()}
 * then puts the output in the input's place. URIs are resolved against the location param.
 */
public class RowWriter {
    private int[] indexes;

    private Row parameters;

    private Context context;

    /** Indexes of the values {@link #writeRow} writes; all when null. */
    public void setIndexes(final int[] indexes) {
        this.indexes = indexes;
    }

    public void setParameters(final Row parameters) {
        this.parameters = parameters;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    private File file(final String name) {
        return Db.resolve(this.parameters.get("location"), this.parameters.get(name));
    }

    private Charset charset() {
        return Charset.forName(Strings.withDefault(this.parameters.get("charset"), "UTF-8"));
    }

    /**
     * Appends one row, each value under the header column of its name; names the file lacks are
     * not written. The header is the line after the skiptop lines; a new file gets the names as its
     * header, or with HDR false no header line.
     */
    public void writeRow(final ArrayList<String> names, final ArrayList<String> values) throws DataException {
        File out = file("OutputStreamURI");
        try {
            String text = out.isFile() ? Files.readString(out.toPath(), charset()) : "";
            BufferedReader in = new BufferedReader(new StringReader(text));
            skipTop(in);
            List<String> header = new CsvReader(in).readRecord();
            StringBuilder add = new StringBuilder(text.isEmpty() || text.endsWith("\n") ? "" : "\n");
            if (!Strings.toBoolean(this.parameters.get("HDR"), true)) {
                // Without a header line the columns are Col0, Col1, ... as many as the first record has.
                int count = header == null ? names.size() : header.size();
                header = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    header.add("Col" + i);
                }
            } else if (header == null) {
                header = names;
                add.append(CsvReader.format(names)).append('\n');
            }
            ArrayList<String> line = new ArrayList<String>();
            for (String column : header) {
                int i = Utils.indexOfIgnoreCase(names, column);
                boolean written = i >= 0 && (this.indexes == null || contains(this.indexes, i));
                line.add(written ? values.get(i) : "");
            }
            add.append(CsvReader.format(line)).append('\n');
            Files.writeString(out.toPath(), add, charset(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw DataErrors.fromException(e);
        }
    }

    /**
     * Copies the input to the output without the records whose key is one of the keys.
     */
    public void writeKeys(final String keyColumn, final ArrayList<String> keys) throws DataException, IOException {
        copy(keyColumn, keys, null);
    }

    /**
     * Copies the input to the output, setting the mapped values (by lower-case key, then
     * lower-case column name) in the records whose key is one of the keys.
     */
    public void writeUpdates(final String keyColumn, final ArrayList<String> keys,
            final HashMap<String, HashMap<String, String>> rowMap) throws DataException, IOException {
        copy(keyColumn, keys, rowMap);
    }

    // A key column named RowNumber is the record's number, counted from 1 after the skiptop lines
    // and the header.
    private void copy(final String keyColumn, final ArrayList<String> keys,
            final HashMap<String, HashMap<String, String>> rowMap) throws IOException {
        HashSet<String> wanted = new HashSet<String>();
        for (String key : keys) {
            wanted.add(Utils.nvl(key, "").toLowerCase());
        }
        try (BufferedReader in = Files.newBufferedReader(file("InputStreamURI").toPath(), charset());
                Writer out = new BufferedWriter(Files.newBufferedWriter(file("OutputStreamURI").toPath(), charset()))) {
            out.write(skipTop(in));
            CsvReader reader = new CsvReader(in);
            ArrayList<String> header = reader.readRecord();
            if (header == null) {
                return;
            }
            out.write(CsvReader.format(header) + "\n");
            int keyIndex = Utils.indexOfIgnoreCase(header, keyColumn);
            ArrayList<String> record;
            for (int n = 1; (record = reader.readRecord()) != null; n++) {
                String key = Utils.equalsIgnoreCase(keyColumn, "RowNumber") ? String.valueOf(n)
                        : keyIndex >= 0 && keyIndex < record.size() ? record.get(keyIndex) : null;
                if (key != null && wanted.contains(key.toLowerCase())) {
                    if (rowMap == null) {
                        continue;
                    }
                    HashMap<String, String> values = rowMap.get(key.toLowerCase());
                    for (int i = 0; i < header.size(); i++) {
                        String value = values == null ? null : values.get(header.get(i).toLowerCase());
                        if (value != null) {
                            while (record.size() <= i) {
                                record.add("");
                            }
                            record.set(i, value);
                        }
                    }
                }
                out.write(CsvReader.format(record) + "\n");
            }
        }
    }

    // Reads the skiptop lines, which come before the header, and gives them back as they are.
    private String skipTop(final BufferedReader in) throws IOException {
        StringBuilder lines = new StringBuilder();
        String line;
        for (int i = Strings.parseInt(this.parameters.get("skiptop"), 0); i > 0 && (line = in.readLine()) != null; i--) {
            lines.append(line).append('\n');
        }
        return lines.toString();
    }

    /**
     * Puts a separate output file in the place of the input file.
     */
    public void flush() throws DataException {
        File in = file("InputStreamURI");
        File out = file("OutputStreamURI");
        try {
            if (in != null && out != null && !in.equals(out) && out.isFile()) {
                Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw DataErrors.fromException(e);
        }
    }

    public void close() throws DataException {
        flush();
    }

    private static boolean contains(final int[] values, final int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
