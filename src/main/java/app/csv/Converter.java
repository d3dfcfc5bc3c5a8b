package app.csv;

/**
 * The converter a CsvWriter holds; DefaultConverter is the one it starts with.
 */
public interface Converter {
}
