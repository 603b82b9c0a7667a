/*
 * Fills a request row with settings taken from the connection's properties. First
 * ConnectionDefaults.apply runs; then most keys are copied only when the row value is blank and
 * the connection value is not, so values already in the row win. A few keys (TrimSpaces,
 * TrimQuotedValues, ignoretypes, MaxCellLength, culture) are copied whenever the connection has
 * them and override the row. Some keys instead get derived values, such as hdr,
 * IncludeResourceColumns and InsertMode, and a warning about includeFiles patterns may be sent to
 * the connection's listener.
 */
package RalneRix;

import java.util.Vector;

public class PropertyMerger {
    public static void mergeProperties(Context host, PropertySource connection, Row data) throws DataException {
        // The connection is cast to Connection here and below, so callers must pass a Connection,
        // or a ClassCastException is thrown.
        ConnectionDefaults.apply(host, data, (Connection)connection);
        // The blank check reads the row's "__IncludeSubdirectories" key but writes
        // "IncludeSubdirectories", so a plain value already in the row is replaced whenever the
        // prefixed key is blank.
        if (Strings.isBlank(data.get("__IncludeSubdirectories")) && !Strings.isBlank(connection.getProperty("__IncludeSubdirectories"))) {
            data.set("IncludeSubdirectories", connection.getProperty("__IncludeSubdirectories"));
        }

        if (Strings.isBlank(data.get("location")) && !Strings.isBlank(connection.getProperty("Location"))) {
            // The test is on the "Location" property, but the value written is whatever
            // getLocation returns.
            data.set("location", ((Connection)connection).getLocation());
        }

        if (Strings.isBlank(data.get("SchemaIniLocation")) && !Strings.isBlank(connection.getProperty("SchemaIniLocation"))) {
            data.set("SchemaIniLocation", connection.getProperty("SchemaIniLocation"));
        }

        if (Strings.isBlank(data.get("extendedproperties")) && !Strings.isBlank(connection.getProperty("ExtendedProperties"))) {
            // splitPairs fills the two vectors in parallel, so name at index i pairs with value at
            // index i; each pair is written into the row as its own key.
            Vector<String> names = new Vector<>();
            Vector<String> values = new Vector<>();
            Strings.splitPairs(connection.getProperty("ExtendedProperties"), names, values);
            int ix = 0;

            for(String key : names) {
                // This relies on values having at least as many entries as names, or elementAt
                // throws.
                data.set(key, values.elementAt(ix++));
            }
        }

        // hdr is always set when blank, even if the connection sets none of the three properties
        // read here.
        if (Strings.isBlank(data.get("hdr"))) {
            boolean headerEnabled = Strings.toBoolean(connection.getProperty("HDR"), true);
            // Headers are on only if HDR and IncludeColumnHeaders are both true, with true used as
            // each default, and TypeDetectionScheme is not "ColumnCount"; with all three unset,
            // hdr comes out true, and with TypeDetectionScheme=ColumnCount alone it comes out
            // false.
            boolean headerByDefault = Strings.toBoolean(connection.getProperty("IncludeColumnHeaders"), true) && !Strings.isEqual(connection.getProperty("TypeDetectionScheme"), "ColumnCount");
            data.set("hdr", Strings.boolToString(headerEnabled && headerByDefault));
        }

        if (Strings.isBlank(data.get("fmt")) && !Strings.isBlank(connection.getProperty("FMT"))) {
            data.set("fmt", connection.getProperty("FMT"));
        }

        if (Strings.isBlank(data.get("RowScanDepth")) && !Strings.isBlank(connection.getProperty("RowScanDepth"))) {
            data.set("RowScanDepth", connection.getProperty("RowScanDepth"));
        }

        // As with IncludeSubdirectories, the check reads "__TypeDetectionScheme" in the row, while
        // the write goes to "TypeDetectionScheme".
        if (Strings.isBlank(data.get("__TypeDetectionScheme")) && !Strings.isBlank(connection.getProperty("__TypeDetectionScheme"))) {
            data.set("TypeDetectionScheme", connection.getProperty("__TypeDetectionScheme"));
        }

        if (Strings.isBlank(data.get("PageSize")) && !Strings.isBlank(connection.getProperty("PageSize"))) {
            data.set("PageSize", connection.getProperty("PageSize"));
        }

        if (Strings.isBlank(data.get("EnablePaging")) && !Strings.isBlank(connection.getProperty("EnablePaging"))) {
            data.set("EnablePaging", connection.getProperty("EnablePaging"));
        }

        if (Strings.isBlank(data.get("partsize")) && !Strings.isBlank(connection.getProperty("partsize"))) {
            data.set("partsize", connection.getProperty("partsize"));
        }

        if (Strings.isBlank(data.get("skiptop")) && !Strings.isBlank(connection.getProperty("skiptop"))) {
            data.set("skiptop", connection.getProperty("skiptop"));
        }

        // This key and TrimQuotedValues skip the row check, so a connection value overrides any
        // value already in the row.
        if (!Strings.isBlank(connection.getProperty("TrimSpaces"))) {
            data.set("TrimSpaces", connection.getProperty("TrimSpaces"));
        }

        if (!Strings.isBlank(connection.getProperty("TrimQuotedValues"))) {
            data.set("TrimQuotedValues", connection.getProperty("TrimQuotedValues"));
        }

        if (Strings.isBlank(data.get("includeemptyheaders")) && !Strings.isBlank(connection.getProperty("includeemptyheaders"))) {
            data.set("includeemptyheaders", connection.getProperty("includeemptyheaders"));
        }

        if (Strings.isBlank(data.get("skipheadercomments")) && !Strings.isBlank(connection.getProperty("skipheadercomments"))) {
            data.set("skipheadercomments", connection.getProperty("skipheadercomments"));
        }

        if (Strings.isBlank(data.get("charset")) && !Strings.isBlank(connection.getProperty("charset"))) {
            data.set("charset", connection.getProperty("charset"));
        }

        if (Strings.isBlank(data.get("userownumbers")) && !Strings.isBlank(connection.getProperty("userownumbers"))) {
            data.set("userownumbers", connection.getProperty("userownumbers"));
        }

        if (Strings.isBlank(data.get("excludefileextensions")) && !Strings.isBlank(connection.getProperty("excludefileextensions"))) {
            data.set("excludefileextensions", connection.getProperty("excludefileextensions"));
        }

        if (Strings.isBlank(data.get("sslmode")) && !Strings.isBlank(connection.getProperty("sslmode"))) {
            data.set("sslmode", connection.getProperty("sslmode"));
        }

        if (Strings.isBlank(data.get("skipschemaini")) && !Strings.isBlank(connection.getProperty("skipschemaini"))) {
            data.set("skipschemaini", connection.getProperty("skipschemaini"));
        }

        // This lowercase key is checked and copied on its own, apart from the
        // "__TypeDetectionScheme" step above.
        if (Strings.isBlank(data.get("typedetectionscheme")) && !Strings.isBlank(connection.getProperty("typedetectionscheme"))) {
            data.set("typedetectionscheme", connection.getProperty("typedetectionscheme"));
        }

        if (Strings.isBlank(data.get("AggregateFiles")) && !Strings.isBlank(connection.getProperty("AggregateFiles"))) {
            data.set("AggregateFiles", connection.getProperty("AggregateFiles"));
        }

        // This must come after the AggregateFiles copy, so a value supplied only by the connection
        // still counts; a missing or blank value gives false.
        boolean aggregate = Strings.toBoolean(data.get("AggregateFiles"), false);
        if (Strings.isBlank(data.get("IncludeResourceColumns"))) {
            // IncludeResourceColumns falls back to the aggregate setting, so with AggregateFiles
            // true and the property unset, resource columns are turned on.
            data.set("IncludeResourceColumns", Strings.boolToString(Strings.toBoolean(connection.getProperty("IncludeResourceColumns"), aggregate)));
        }

        if (Strings.isBlank(data.get("MetadataDiscoveryURI")) && !Strings.isBlank(connection.getProperty("MetadataDiscoveryURI"))) {
            data.set("MetadataDiscoveryURI", connection.getProperty("MetadataDiscoveryURI"));
        }

        if (Strings.isBlank(data.get("QuoteCharacter")) && !Strings.isBlank(connection.getProperty("QuoteCharacter"))) {
            data.set("QuoteCharacter", connection.getProperty("QuoteCharacter"));
        }

        if (Strings.isBlank(data.get("QuoteEscapeCharacter")) && !Strings.isBlank(connection.getProperty("QuoteEscapeCharacter"))) {
            data.set("QuoteEscapeCharacter", connection.getProperty("QuoteEscapeCharacter"));
        }

        if (Strings.isBlank(data.get("RowDelimiter")) && !Strings.isBlank(connection.getProperty("RowDelimiter"))) {
            data.set("RowDelimiter", connection.getProperty("RowDelimiter"));
        }

        if (Strings.isBlank(data.get("PushEmptyValuesAsNull")) && !Strings.isBlank(connection.getProperty("PushEmptyValuesAsNull"))) {
            data.set("PushEmptyValuesAsNull", connection.getProperty("PushEmptyValuesAsNull"));
        }

        if (Strings.isBlank(data.get("PushNullTextAsNull")) && !Strings.isBlank(connection.getProperty("PushNullTextAsNull"))) {
            data.set("PushNullTextAsNull", connection.getProperty("PushNullTextAsNull"));
        }

        if (Strings.isBlank(data.get("NullValues")) && !Strings.isBlank(connection.getProperty("NullValues"))) {
            data.set("NullValues", connection.getProperty("NullValues"));
        }

        if (Strings.isBlank(data.get("IgnoreBlankRows")) && !Strings.isBlank(connection.getProperty("IgnoreBlankRows"))) {
            data.set("IgnoreBlankRows", connection.getProperty("IgnoreBlankRows"));
        }

        if (Strings.isBlank(data.get("IgnoreIncompleteRows")) && !Strings.isBlank(connection.getProperty("IgnoreIncompleteRows"))) {
            data.set("IgnoreIncompleteRows", connection.getProperty("IgnoreIncompleteRows"));
        }

        if (Strings.isBlank(data.get("SimpleUploadLimit")) && !Strings.isBlank(connection.getProperty("SimpleUploadLimit"))) {
            data.set("SimpleUploadLimit", connection.getProperty("SimpleUploadLimit"));
        }

        // A row value wins. If UseTempFile is unset, the InsertMode property is used, or
        // "FilePerBatch" when that is blank. If UseTempFile is set, it decides alone: true gives
        // "FilePerBatch" and false gives "SingleFile", ignoring InsertMode.
        if (!Strings.isBlank(data.get("InsertMode"))) {
            // InsertMode is already set, do nothing.
        } else if (Strings.isBlank(connection.getProperty("UseTempFile"))) {
            data.set("InsertMode", Strings.withDefault(connection.getProperty("InsertMode"), "FilePerBatch"));
        } else if (Strings.toBoolean(connection.getProperty("UseTempFile"), true)) {
            data.set("InsertMode", "FilePerBatch");
        } else {
            data.set("InsertMode", "SingleFile");
        }

        if (Strings.isBlank(data.get("PathSeparator")) && !Strings.isBlank(connection.getProperty("PathSeparator"))) {
            data.set("PathSeparator", connection.getProperty("PathSeparator"));
        }

        if (Strings.isBlank(data.get("ColumnCount")) && !Strings.isBlank(connection.getProperty("ColumnCount"))) {
            data.set("ColumnCount", connection.getProperty("ColumnCount"));
        }

        if (Strings.isBlank(data.get("UseSimpleColumnNames")) && !Strings.isBlank(connection.getProperty("UseSimpleColumnNames"))) {
            data.set("UseSimpleColumnNames", connection.getProperty("UseSimpleColumnNames"));
        }

        if (Strings.isBlank(data.get("MaxThreads")) && !Strings.isBlank(connection.getProperty("MaxThreads"))) {
            data.set("MaxThreads", connection.getProperty("MaxThreads"));
        }

        // Warn once if any include pattern is not a glob like '*.csv'.
        String files = connection.getProperty("includeFiles");
        // The warning is sent only when a listener is attached; without one, the patterns are not
        // checked.
        if (!Strings.isBlank(files) && connection.getListener() != null) {
            for(String fileName : Strings.split(files, true, ",")) {
                // A pattern warns unless it has both a dot and an asterisk, so "*.csv" passes,
                // while "data.csv" and "*" each warn.
                if (!fileName.contains(".") || !fileName.contains("*")) {
                    connection.getListener().handleDetail(1, ErrorCodes.INCLUDE_FILES_WARNING, "The IncludeFile property supports glob patterns. For example, if you want to specify the .csv file, you need to set the property as '*.csv' to avoid errors in future versions.");
                    // Stops after the first warning, so several bad patterns still produce only
                    // one message.
                    break;
                }
            }
        }

        // ignoretypes, MaxCellLength and culture also override existing row values whenever the
        // connection sets them.
        if (!Strings.isBlank(connection.getProperty("ignoretypes"))) {
            data.set("ignoretypes", connection.getProperty("ignoretypes"));
        }

        if (!Strings.isBlank(connection.getProperty("MaxCellLength"))) {
            data.set("MaxCellLength", connection.getProperty("MaxCellLength"));
        }

        if (Strings.isBlank(data.get("BatchNamingConvention")) && !Strings.isBlank(connection.getProperty("BatchNamingConvention"))) {
            data.set("BatchNamingConvention", connection.getProperty("BatchNamingConvention"));
        }

        if (Strings.isBlank(data.get("CreateBatchFolder")) && !Strings.isBlank(connection.getProperty("CreateBatchFolder"))) {
            data.set("CreateBatchFolder", connection.getProperty("CreateBatchFolder"));
        }

        if (!Strings.isBlank(connection.getProperty("culture"))) data.set("culture", connection.getProperty("culture"));
    }
}
