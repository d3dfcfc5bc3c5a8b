package app.ui.helpers;

import android.app.Activity;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Shared CSV IO helpers.
 */
public class CsvFiles {

	/**
	 * Reads all CSV rows from the given content URI into memory.
	 */
	public static List<String[]> readCsvRows(Activity inActivity, Uri fileUri) throws IOException {
		InputStream stream = inActivity.getContentResolver().openInputStream(fileUri);
		try {
			app.csv.CsvReader reader = new app.csv.CsvReader(new InputStreamReader(stream));
			List<String[]> allRows = reader.readAll();
			reader.close();
			return allRows;
		} finally {
			stream.close();
		}
	}

	/**
	 * Writes CSV content to a file, prefixed with a UTF-8 byte order mark.
	 */
	public static void writeCsvRows(String filePath, String[] header, List<String[]> rows) throws IOException {
		// UTF-8 byte order mark
		FileOutputStream fos = new FileOutputStream(filePath);
		try {
			// These three bytes let readers that look for a byte order mark detect UTF-8.
			fos.write(0xef);
			fos.write(0xbb);
			fos.write(0xbf);

			// OutputStreamWriter uses the platform default charset, which is UTF-8 on Android,
			// matching the mark.
			app.csv.CsvWriter writer = new app.csv.CsvWriter(new OutputStreamWriter(fos));
			writer.writeNext(header);
			writer.writeAll(rows);
			writer.close();
		} finally {
			fos.close();
		}
	}
}
