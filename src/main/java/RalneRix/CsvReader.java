/*
 * Splits CSV text from a Reader into records of string fields, one record per line unless a
 * newline falls inside quotes. It also formats values back into one quoted line. readHeaders keeps
 * the first record as the headers, and each later readRecord call returns the next data record.
 */
package RalneRix;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma-separated records, with "quoted" fields and "" for a quote inside them.
 */
public class CsvReader {
    private final Reader in;

    private ArrayList<String> headers;

    public CsvReader(final String content) {
        // Null content reads as an empty stream, so the first readRecord returns null.
        this(new StringReader(content == null ? "" : content));
    }

    public CsvReader(final Reader in) {
        this.in = in;
    }

    /**
     * Reads the next record as the headers.
     */
    public void readHeaders() throws DataException {
        try {
            this.headers = readRecord();
        } catch (IOException e) {
            throw DataErrors.fromException(e);
        }
    }

    public List<String> getHeaders() {
        return this.headers;
    }

    /**
     * @return the fields of the next record, or null at the end
     */
    public ArrayList<String> readRecord() throws IOException {
        // Reading one character first lets an exhausted stream return null rather than an empty
        // record. A bare blank line still gives one empty field.
        int c = this.in.read();
        if (c < 0) {
            return null;
        }
        ArrayList<String> record = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        // Only an unquoted newline ends the record, and it is consumed, not kept. Carriage returns
        // outside quotes are dropped, so \r\n endings read the same as \n.
        while (c >= 0 && (quoted || c != '\n')) {
            if (quoted && c == '"') {
                // After a quote inside quoted text, a second quote is an escaped quote. Any other
                // character closes the quoting and goes through the loop again without a new read,
                // so "a""b" gives a"b.
                c = this.in.read();
                if (c != '"') {
                    quoted = false;
                    continue;
                }
                field.append('"');
            } else if (quoted || (c != ',' && c != '\r' && c != '"')) {
                field.append((char) c);
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                record.add(field.toString());
                field.setLength(0);
            }
            c = this.in.read();
        }
        record.add(field.toString());
        return record;
    }

    /**
     * @return the values as one line, quoting those that need it
     */
    public static String format(final List<String> values) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            String v = values.get(i) == null ? "" : values.get(i);
            if (i > 0) {
                line.append(',');
            }
            // Fields with a comma, quote, CR or LF are quoted and their inner quotes doubled; null
            // is written as empty.
            boolean quote = v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0;
            line.append(quote ? '"' + v.replace("\"", "\"\"") + '"' : v);
        }
        return line.toString();
    }
}
