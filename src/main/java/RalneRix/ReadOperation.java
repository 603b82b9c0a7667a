package RalneRix;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Reads the CSV file its uri param names, resolved against its location param, and pushes one
 * row per record. Each row's content is the header line, so that
 * {@code new CsvReader(row.getContent()).readHeaders()} gives the column names.
 * Params: hdr (default true; without it columns are Col0, Col1, ...), limit, pushempty (empty
 * values are set rather than left out), charset, skiptop (lines skipped before the header),
 * IncludeResourceColumns (adds _ResourceURI, the file) and userownumbers (adds RowNumber).
 */
public class ReadOperation implements Operation {

    @Override
    public void execute(final Context ctx) throws DataException {
        File file = Db.resolve(ctx.getParam("location"), ctx.getParam("uri"));
        if (file == null || !file.isFile()) {
            throw DataErrors.fromMessage(new Message(Messages.format("A table could not be found that matches {0}.",
                    new Object[] { Utils.nvl(ctx.getParam("table"), ctx.getParam("uri")) })));
        }
        boolean hdr = Strings.toBoolean(ctx.getParam("hdr"), true);
        boolean pushEmpty = Strings.toBoolean(ctx.getParam("pushempty"), false);
        boolean rowNumbers = Strings.toBoolean(ctx.getParam("userownumbers"), false);
        boolean resourceUri = Strings.toBoolean(ctx.getParam("IncludeResourceColumns"), false);
        int limit = Strings.parseInt(ctx.getParam("limit"), -1);
        int skip = Strings.parseInt(ctx.getParam("skiptop"), 0);
        Charset charset = Charset.forName(Strings.withDefault(ctx.getParam("charset"), "UTF-8"));
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), charset)) {
            for (int i = 0; i < skip; i++) {
                in.readLine();
            }
            CsvReader reader = new CsvReader(in);
            ArrayList<String> record = reader.readRecord();
            if (record == null) {
                return;
            }
            ArrayList<String> headers = record;
            if (!hdr) {
                headers = new ArrayList<String>();
                for (int i = 0; i < record.size(); i++) {
                    headers.add("Col" + i);
                }
            } else {
                record = reader.readRecord();
            }
            if (resourceUri) {
                headers.add("_ResourceURI");
            }
            if (rowNumbers) {
                headers.add("RowNumber");
            }
            String headerLine = CsvReader.format(headers);
            for (int n = 1; record != null && (limit < 0 || n <= limit); n++, record = reader.readRecord()) {
                Row row = ctx.getOutputRow();
                row.clear("*");
                for (int i = 0; i < record.size() && i < headers.size(); i++) {
                    if (pushEmpty || !record.get(i).isEmpty()) {
                        row.set(headers.get(i), record.get(i));
                    }
                }
                if (resourceUri) {
                    row.set("_ResourceURI", file.getPath());
                }
                if (rowNumbers) {
                    row.set("RowNumber", String.valueOf(n));
                }
                row.setContent(headerLine);
                ctx.pushRow();
            }
        } catch (IOException e) {
            throw DataErrors.fromException(e);
        }
    }
}
