/*
 * Reads CSV records line by line from a buffered reader and hands each line to CsvLineParser.
 * While the parser reports a pending field, further lines are read and their fields are appended
 * to the same record. A given number of leading lines is skipped once, before the first read.
 * hasMore becomes false at end of input and then stays false.
 */
package app.csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader implements Closeable {
    private boolean hasMore;
    private boolean headerSkipped;
    /**
     * Lines dropped before the first record, such as a header; zero unless a constructor sets it.
     */
    private int linesToSkip;
    private CsvLineParser parser;
    private BufferedReader reader;

    public CsvReader(Reader reader) {
        // Defaults: comma separator, double-quote quote character, backslash escape, no skipped
        // lines, non-strict quotes and ignored leading whitespace.
        this(reader, ',', '\"', '\\');
    }

    private String nextLine() throws IOException {
        // The skip runs lazily on the first read, not in the constructor, and only once.
        if (!this.headerSkipped) {
            for (int i = 0; i < this.linesToSkip; i++) {
                this.reader.readLine();
            }
            this.headerSkipped = true;
        }
        String line = this.reader.readLine();
        // At end of input hasMore becomes false and null is returned.
        if (line == null) {
            this.hasMore = false;
        }
        if (this.hasMore) {
            return line;
        }
        return null;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        this.reader.close();
    }

    public List<String[]> readAll() throws IOException {
        ArrayList records = new ArrayList();
        // readNextRecord returns null at end of input, and null records are not added.
        while (this.hasMore) {
            String[] next = readNextRecord();
            if (next != null) {
                records.add(next);
            }
        }
        return records;
    }

    public String[] readNextRecord() throws IOException {
        String[] record = null;
        // Keeps reading while the parser has a field pending, merging arrays. If one line gives
        // [a, b] with a field pending and the next gives [c], the record is [a, b, c]. A line that
        // parses to zero fields adds nothing. At end of input mid-record, the fields gathered so
        // far are returned.
        do {
            String nextLine = nextLine();
            if (!this.hasMore) {
                return record;
            }
            String[] fields = this.parser.parseLine(nextLine);
            if (fields.length > 0) {
                if (record == null) {
                    record = fields;
                } else {
                    String[] merged = new String[record.length + fields.length];
                    System.arraycopy(record, 0, merged, 0, record.length);
                    System.arraycopy(fields, 0, merged, record.length, fields.length);
                    record = merged;
                }
            }
        } while (this.parser.isPending());
        return record;
    }

    public CsvReader(Reader reader, char separator, char quoteChar, char escapeChar) {
        this(reader, separator, quoteChar, escapeChar, 0, false);
    }

    public CsvReader(Reader reader, char separator, char quoteChar, char escapeChar, int skipLines, boolean strictQuotes) {
        this(reader, separator, quoteChar, escapeChar, skipLines, strictQuotes, true);
    }

    public CsvReader(Reader reader, char separator, char quoteChar, char escapeChar, int skipLines, boolean strictQuotes,
            boolean ignoreLeadingWhiteSpace) {
        // hasMore starts true so the first read is attempted.
        this.hasMore = true;
        this.reader = new BufferedReader(reader);
        this.parser = new CsvLineParser(separator, quoteChar, escapeChar, strictQuotes, ignoreLeadingWhiteSpace);
        this.linesToSkip = skipLines;
    }
}
