package RalneRix;

import java.util.Vector;

public class PropertyMerger {
    public static void mergeProperties(Context host, PropertySource context, Row data) throws DataException {
        ConnectionDefaults.apply(host, data, (Connection)context);
        if (Strings.isBlank(data.get("__IncludeSubdirectories")) && !Strings.isBlank(context.getProperty("__IncludeSubdirectories"))) {
            data.set("IncludeSubdirectories", context.getProperty("__IncludeSubdirectories"));
        }

        if (Strings.isBlank(data.get("location")) && !Strings.isBlank(context.getProperty("Location"))) {
            data.set("location", ((Connection)context).getLocation());
        }

        if (Strings.isBlank(data.get("SchemaIniLocation")) && !Strings.isBlank(context.getProperty("SchemaIniLocation"))) {
            data.set("SchemaIniLocation", context.getProperty("SchemaIniLocation"));
        }

        if (Strings.isBlank(data.get("extendedproperties")) && !Strings.isBlank(context.getProperty("ExtendedProperties"))) {
            String props = context.getProperty("ExtendedProperties");
            Vector names = new Vector<>();
            Vector values = new Vector<>();
            Strings.splitPairs(props, names, values);
            int ix = 0;

            for(String key : (Vector<String>) names) {
                data.set(key, (String)values.elementAt(ix++));
            }
        }

        if (Strings.isBlank(data.get("hdr"))) {
            boolean headerEnabled = Strings.toBoolean(context.getProperty("HDR"), true);
            boolean headerByDefault = Strings.toBoolean(context.getProperty("IncludeColumnHeaders"), true) && !Strings.isEqual(context.getProperty("TypeDetectionScheme"), "ColumnCount");
            data.set("hdr", Strings.boolToString(headerEnabled && headerByDefault));
        }

        if (Strings.isBlank(data.get("fmt")) && !Strings.isBlank(context.getProperty("FMT"))) {
            data.set("fmt", context.getProperty("FMT"));
        }

        if (Strings.isBlank(data.get("RowScanDepth")) && !Strings.isBlank(context.getProperty("RowScanDepth"))) {
            data.set("RowScanDepth", context.getProperty("RowScanDepth"));
        }

        if (Strings.isBlank(data.get("__TypeDetectionScheme")) && !Strings.isBlank(context.getProperty("__TypeDetectionScheme"))) {
            data.set("TypeDetectionScheme", context.getProperty("__TypeDetectionScheme"));
        }

        if (Strings.isBlank(data.get("PageSize")) && !Strings.isBlank(context.getProperty("PageSize"))) {
            data.set("PageSize", context.getProperty("PageSize"));
        }

        if (Strings.isBlank(data.get("EnablePaging")) && !Strings.isBlank(context.getProperty("EnablePaging"))) {
            data.set("EnablePaging", context.getProperty("EnablePaging"));
        }

        if (Strings.isBlank(data.get("partsize")) && !Strings.isBlank(context.getProperty("partsize"))) {
            data.set("partsize", context.getProperty("partsize"));
        }

        if (Strings.isBlank(data.get("skiptop")) && !Strings.isBlank(context.getProperty("skiptop"))) {
            data.set("skiptop", context.getProperty("skiptop"));
        }

        if (!Strings.isBlank(context.getProperty("TrimSpaces"))) {
            data.set("TrimSpaces", context.getProperty("TrimSpaces"));
        }

        if (!Strings.isBlank(context.getProperty("TrimQuotedValues"))) {
            data.set("TrimQuotedValues", context.getProperty("TrimQuotedValues"));
        }

        if (Strings.isBlank(data.get("includeemptyheaders")) && !Strings.isBlank(context.getProperty("includeemptyheaders"))) {
            data.set("includeemptyheaders", context.getProperty("includeemptyheaders"));
        }

        if (Strings.isBlank(data.get("skipheadercomments")) && !Strings.isBlank(context.getProperty("skipheadercomments"))) {
            data.set("skipheadercomments", context.getProperty("skipheadercomments"));
        }

        if (Strings.isBlank(data.get("charset")) && !Strings.isBlank(context.getProperty("charset"))) {
            data.set("charset", context.getProperty("charset"));
        }

        if (Strings.isBlank(data.get("userownumbers")) && !Strings.isBlank(context.getProperty("userownumbers"))) {
            data.set("userownumbers", context.getProperty("userownumbers"));
        }

        if (Strings.isBlank(data.get("excludefileextensions")) && !Strings.isBlank(context.getProperty("excludefileextensions"))) {
            data.set("excludefileextensions", context.getProperty("excludefileextensions"));
        }

        if (Strings.isBlank(data.get("sslmode")) && !Strings.isBlank(context.getProperty("sslmode"))) {
            data.set("sslmode", context.getProperty("sslmode"));
        }

        if (Strings.isBlank(data.get("skipschemaini")) && !Strings.isBlank(context.getProperty("skipschemaini"))) {
            data.set("skipschemaini", context.getProperty("skipschemaini"));
        }

        if (Strings.isBlank(data.get("typedetectionscheme")) && !Strings.isBlank(context.getProperty("typedetectionscheme"))) {
            data.set("typedetectionscheme", context.getProperty("typedetectionscheme"));
        }

        if (Strings.isBlank(data.get("AggregateFiles")) && !Strings.isBlank(context.getProperty("AggregateFiles"))) {
            data.set("AggregateFiles", context.getProperty("AggregateFiles"));
        }

        boolean aggregate = Strings.toBoolean(data.get("AggregateFiles"), false);
        if (Strings.isBlank(data.get("IncludeResourceColumns"))) {
            data.set("IncludeResourceColumns", Strings.boolToString(Strings.toBoolean(context.getProperty("IncludeResourceColumns"), aggregate)));
        }

        if (Strings.isBlank(data.get("MetadataDiscoveryURI")) && !Strings.isBlank(context.getProperty("MetadataDiscoveryURI"))) {
            data.set("MetadataDiscoveryURI", context.getProperty("MetadataDiscoveryURI"));
        }

        if (Strings.isBlank(data.get("QuoteCharacter")) && !Strings.isBlank(context.getProperty("QuoteCharacter"))) {
            data.set("QuoteCharacter", context.getProperty("QuoteCharacter"));
        }

        if (Strings.isBlank(data.get("QuoteEscapeCharacter")) && !Strings.isBlank(context.getProperty("QuoteEscapeCharacter"))) {
            data.set("QuoteEscapeCharacter", context.getProperty("QuoteEscapeCharacter"));
        }

        if (Strings.isBlank(data.get("RowDelimiter")) && !Strings.isBlank(context.getProperty("RowDelimiter"))) {
            data.set("RowDelimiter", context.getProperty("RowDelimiter"));
        }

        if (Strings.isBlank(data.get("PushEmptyValuesAsNull")) && !Strings.isBlank(context.getProperty("PushEmptyValuesAsNull"))) {
            data.set("PushEmptyValuesAsNull", context.getProperty("PushEmptyValuesAsNull"));
        }

        if (Strings.isBlank(data.get("PushNullTextAsNull")) && !Strings.isBlank(context.getProperty("PushNullTextAsNull"))) {
            data.set("PushNullTextAsNull", context.getProperty("PushNullTextAsNull"));
        }

        if (Strings.isBlank(data.get("NullValues")) && !Strings.isBlank(context.getProperty("NullValues"))) {
            data.set("NullValues", context.getProperty("NullValues"));
        }

        if (Strings.isBlank(data.get("IgnoreBlankRows")) && !Strings.isBlank(context.getProperty("IgnoreBlankRows"))) {
            data.set("IgnoreBlankRows", context.getProperty("IgnoreBlankRows"));
        }

        if (Strings.isBlank(data.get("IgnoreIncompleteRows")) && !Strings.isBlank(context.getProperty("IgnoreIncompleteRows"))) {
            data.set("IgnoreIncompleteRows", context.getProperty("IgnoreIncompleteRows"));
        }

        if (Strings.isBlank(data.get("SimpleUploadLimit")) && !Strings.isBlank(context.getProperty("SimpleUploadLimit"))) {
            data.set("SimpleUploadLimit", context.getProperty("SimpleUploadLimit"));
        }

        if (!Strings.isBlank(data.get("InsertMode"))) {
            // InsertMode is already set, do nothing.
        } else if (Strings.isBlank(context.getProperty("UseTempFile"))) {
            data.set("InsertMode", Strings.withDefault(context.getProperty("InsertMode"), "FilePerBatch"));
        } else if (Strings.toBoolean(context.getProperty("UseTempFile"), true)) {
            data.set("InsertMode", "FilePerBatch");
        } else {
            data.set("InsertMode", "SingleFile");
        }

        if (Strings.isBlank(data.get("PathSeparator")) && !Strings.isBlank(context.getProperty("PathSeparator"))) {
            data.set("PathSeparator", context.getProperty("PathSeparator"));
        }

        if (Strings.isBlank(data.get("ColumnCount")) && !Strings.isBlank(context.getProperty("ColumnCount"))) {
            data.set("ColumnCount", context.getProperty("ColumnCount"));
        }

        if (Strings.isBlank(data.get("UseSimpleColumnNames")) && !Strings.isBlank(context.getProperty("UseSimpleColumnNames"))) {
            data.set("UseSimpleColumnNames", context.getProperty("UseSimpleColumnNames"));
        }

        if (Strings.isBlank(data.get("MaxThreads")) && !Strings.isBlank(context.getProperty("MaxThreads"))) {
            data.set("MaxThreads", context.getProperty("MaxThreads"));
        }

        // Warn once if any include pattern is not a glob like '*.csv'.
        String files = context.getProperty("includeFiles");
        if (!Strings.isBlank(files) && context.getListener() != null) {
            for(String fileName : Strings.split(files, true, ",")) {
                if (!fileName.contains(".") || !fileName.contains("*")) {
                    context.getListener().handleDetail(1, ErrorCodes.INCLUDE_FILES_WARNING, "The IncludeFile property supports glob patterns. For example, if you want to specify the .csv file, you need to set the property as '*.csv' to avoid errors in future versions.");
                    break;
                }
            }
        }

        if (!Strings.isBlank(context.getProperty("ignoretypes"))) {
            data.set("ignoretypes", context.getProperty("ignoretypes"));
        }

        if (!Strings.isBlank(context.getProperty("MaxCellLength"))) {
            data.set("MaxCellLength", context.getProperty("MaxCellLength"));
        }

        if (Strings.isBlank(data.get("BatchNamingConvention")) && !Strings.isBlank(context.getProperty("BatchNamingConvention"))) {
            data.set("BatchNamingConvention", context.getProperty("BatchNamingConvention"));
        }

        if (Strings.isBlank(data.get("CreateBatchFolder")) && !Strings.isBlank(context.getProperty("CreateBatchFolder"))) {
            data.set("CreateBatchFolder", context.getProperty("CreateBatchFolder"));
        }

        if (!Strings.isBlank(context.getProperty("culture"))) data.set("culture", context.getProperty("culture"));
    }
}
