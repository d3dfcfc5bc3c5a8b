/*
 * Writes rows of strings as CSV text through a PrintWriter that wraps the given writer. Each
 * non-null value is wrapped in the quote character, unless that character is zero. In a value
 * holding the quote or escape character, each of those characters gets the escape character in
 * front of it. A null value leaves an empty slot between separators, and each row ends with
 * lineEnd.
 */
package app.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

public class CsvWriter implements Closeable {
    private Converter converter = new DefaultConverter();
    private char escape;
    private String lineEnd;
    private PrintWriter printer;
    private char quote;
    private char separator;
    private Writer writer;

    /**
     * Defaults: comma separator, a double quote for both quoting and escaping, and "\n" as the
     * line end.
     */
    public CsvWriter(Writer writer) {
        this(writer, ',');
    }

    /**
     * Writes the header row, when one is given, then the rows to the file at path.
     */
    public static void write(String path, String[] header, List<String[]> rows) throws IOException {
        // try-with-resources closes the writer, flushing it first, even when a write throws.
        try (CsvWriter csv = new CsvWriter(new java.io.FileWriter(path))) {
            if (header != null) {
                csv.writeNext(header);
            }
            csv.writeAll(rows);
        }
    }

    private boolean needsQuoting(String value) {
        // With the defaults the quote and escape characters are both a double quote, so this tests
        // only for a double quote.
        return value.indexOf(this.quote) != -1 || value.indexOf(this.escape) != -1;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        // Flushes buffered text, then closes the printer and the writer it wraps.
        flush();
        this.printer.close();
        this.writer.close();
    }

    protected StringBuilder escapeValue(String value) {
        StringBuilder sb = new StringBuilder(128);
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            char escapeChar = this.escape;
            // A zero escape character turns escaping off. With the defaults, say "hi" becomes say
            // ""hi"", with each quote doubled.
            if ((escapeChar != 0 && ch == this.quote) || (escapeChar != 0 && ch == escapeChar)) {
                sb.append(escapeChar);
            }
            sb.append(ch);
        }
        return sb;
    }

    public void flush() {
        this.printer.flush();
    }

    public void writeAll(List<String[]> list) {
        Iterator<String[]> it = list.iterator();
        while (it.hasNext()) {
            writeNext(it.next());
        }
    }

    public void writeNext(String[] values) {
        // A null row writes nothing, not even a line end.
        if (values == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(128);
        for (int i = 0; i < values.length; i++) {
            // Separators go only between values, so a row of three values gets two.
            if (i != 0) {
                sb.append(this.separator);
            }
            String value = values[i];
            CharSequence text = value;
            // A null value gets no quotes, so the row a, null, b is written as "a",,"b" with the
            // defaults.
            if (text != null) {
                char openQuote = this.quote;
                if (openQuote != 0) {
                    sb.append(openQuote);
                }
                if (needsQuoting(value)) {
                    text = escapeValue(value);
                }
                sb.append(text);
                char closeQuote = this.quote;
                if (closeQuote != 0) {
                    sb.append(closeQuote);
                }
            }
        }
        sb.append(this.lineEnd);
        // Nothing is flushed here; text reaches the file on flush or close.
        this.printer.write(sb.toString());
    }

    public CsvWriter(Writer writer, char separator) {
        this(writer, separator, '\"');
    }

    public CsvWriter(Writer writer, char separator, char quoteChar) {
        this(writer, separator, quoteChar, '\"');
    }

    public CsvWriter(Writer writer, char separator, char quoteChar, char escapeChar) {
        this(writer, separator, quoteChar, escapeChar, "\n");
    }

    public CsvWriter(Writer writer, char separator, char quoteChar, char escapeChar, String lineEnd) {
        this.writer = writer;
        this.printer = new PrintWriter(writer);
        this.separator = separator;
        this.quote = quoteChar;
        this.escape = escapeChar;
        this.lineEnd = lineEnd;
    }
}
