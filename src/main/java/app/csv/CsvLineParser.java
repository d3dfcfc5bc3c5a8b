package app.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one line of CSV text into its fields for CsvReader. A quoted field that is still open at
 * the end of the line is kept as pending; the next call continues it after a line break, so one
 * record may span several lines.
 */
public class CsvLineParser {
    private final char separator;
    private final char quoteChar;
    private final char escapeChar;
    private final boolean strictQuotes;
    private final boolean ignoreLeadingWhiteSpace;
    private String pending;

    public CsvLineParser(char separator, char quoteChar, char escapeChar, boolean strictQuotes,
            boolean ignoreLeadingWhiteSpace) {
        this.separator = separator;
        this.quoteChar = quoteChar;
        this.escapeChar = escapeChar;
        this.strictQuotes = strictQuotes;
        this.ignoreLeadingWhiteSpace = ignoreLeadingWhiteSpace;
    }

    /**
     * True while a quoted field runs on into the next line.
     */
    public boolean isPending() {
        return this.pending != null;
    }

    /**
     * The fields of the line, without a quoted field left open at its end (that one is finished
     * by the next call). With strictQuotes, text outside quotes is dropped.
     */
    public String[] parseLine(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean inQuotes = false;
        if (this.pending != null) {
            sb.append(this.pending);
            this.pending = null;
            inQuotes = true;
        }
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            boolean hasNext = i + 1 < line.length();
            if (c == this.escapeChar && c != this.quoteChar && hasNext
                    && (line.charAt(i + 1) == this.quoteChar || line.charAt(i + 1) == this.escapeChar)) {
                sb.append(line.charAt(i + 1));
                i++;
            } else if (c == this.quoteChar) {
                if (inQuotes && hasNext && line.charAt(i + 1) == this.quoteChar) {
                    // a doubled quote inside quotes stands for one quote
                    sb.append(c);
                    i++;
                } else {
                    if (!inQuotes && this.ignoreLeadingWhiteSpace && sb.toString().trim().isEmpty()) {
                        sb.setLength(0);
                    }
                    inQuotes = !inQuotes;
                }
            } else if (c == this.separator && !inQuotes) {
                fields.add(sb.toString());
                sb.setLength(0);
            } else if (!this.strictQuotes || inQuotes) {
                sb.append(c);
            }
        }
        if (inQuotes) {
            sb.append('\n');
            this.pending = sb.toString();
        } else {
            fields.add(sb.toString());
        }
        return fields.toArray(new String[0]);
    }
}
