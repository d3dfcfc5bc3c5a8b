/*
 * Converter with no members of its own; CsvWriter creates one by default.
 */
package app.csv;

public class DefaultConverter implements Converter {
}
