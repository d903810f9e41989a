/*
 * Resolves a matrix name to a stream, parses it line by line into a SubstitutionMatrix and caches
 * the result under the exact name given. load checks the cache first, then open picks a bundled
 * resource or a file, then parse checks the layout and fills in the scores. Read errors come back
 * as SubstitutionMatrixLoaderException with the IOException message. Names that differ only in
 * case or spacing are cached and read separately.
 */
package ixvevo.ms.align.matrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads substitution matrices in the plain published layout: '#' comment lines, a line of column
 * symbols, then one line per symbol with the symbol and its scores. A name is first looked up
 * among the matrices shipped with the code (resources beside this class), then as a file path.
 * Loaded matrices are kept, as they do not change.
 */
public final class SubstitutionMatrixLoader {

	/**
	 * Keyed by the name as passed; concurrent first loads of one name may each parse it, and the
	 * map keeps one of the results.
	 */
	private static final Map<String, SubstitutionMatrix> LOADED = new ConcurrentHashMap<>();

	private SubstitutionMatrixLoader() {
	}

	public static SubstitutionMatrix load(String name) throws SubstitutionMatrixLoaderException {

		SubstitutionMatrix matrix;

		if (name == null || name.trim().isEmpty())
			throw new SubstitutionMatrixLoaderException("Missing substitution matrix name");

		if ((matrix = LOADED.get(name)) != null)
			return matrix;

		try (InputStream in = open(name)) {
			// Try-with-resources closes the stream whether parsing succeeds or throws.
			matrix = parse(name, new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII)));
		} catch (IOException ioe) {
			throw new SubstitutionMatrixLoaderException("Error while reading substitution matrix " + name + ": " + ioe.getMessage());
		}

		LOADED.put(name, matrix);

		return matrix;
	}

	private static InputStream open(String name) throws IOException, SubstitutionMatrixLoaderException {

		// Only names made of letters, digits, dots, underscores and hyphens are tried as
		// resources, so a path with a separator goes straight to the file system, and a bundled
		// resource wins over a file of the same name.
		InputStream in = name.matches("[A-Za-z0-9._-]+") ? SubstitutionMatrixLoader.class.getResourceAsStream(name) : null;

		if (in == null && new File(name).isFile())
			in = new FileInputStream(name);
		if (in == null)
			throw new SubstitutionMatrixLoaderException("Unknown substitution matrix: " + name);

		return in;
	}

	private static SubstitutionMatrix parse(String name, BufferedReader reader) throws IOException, SubstitutionMatrixLoaderException {

		SubstitutionMatrix matrix = new SubstitutionMatrix(name);
		String line;
		String[] columns = null, fields;
		boolean[] seen = null;
		int rows = 0;

		while ((line = reader.readLine()) != null) {

			if ((line = line.trim()).isEmpty() || line.startsWith("#"))
				continue;

			fields = line.split("\\s+");

			// The first line that is neither blank nor a comment is the header; each symbol must
			// be one char below 128 because SubstitutionMatrix indexes 128-wide arrays by char.
			if (columns == null) {
				columns = fields;
				seen = new boolean[columns.length];
				for (String symbol : columns)
					if (symbol.length() != 1 || symbol.charAt(0) > 127)
						throw error(name, "bad column symbol '" + symbol + "'");
				continue;
			}

			// Row symbols match columns ignoring case and may each appear once: with header 'A R
			// N', the row 'a 4 -1 -2' has 4 fields and is accepted, but a second 'A' row is
			// rejected.
			int row = symbolIndex(columns, fields[0]);

			if (fields[0].length() != 1 || row < 0 || seen[row])
				throw error(name, "unexpected row '" + fields[0] + "'");
			if (fields.length != columns.length + 1)
				throw error(name, "row " + fields[0] + " has " + (fields.length - 1) + " scores for " + columns.length + " columns");

			for (int i = 0; i < columns.length; i++) {
				try {
					// Both symbols are stored upper-cased, matching the upper-casing that
					// SubstitutionMatrix lookups apply.
					matrix.setScore(fields[0].toUpperCase().charAt(0), columns[i].toUpperCase().charAt(0), Float.parseFloat(fields[i + 1]));
				} catch (NumberFormatException nfe) {
					throw error(name, "bad score '" + fields[i + 1] + "' in row " + fields[0]);
				}
			}

			seen[row] = true;
			rows++;
		}

		// Rows are distinct column symbols, so equal counts mean every column has its row; a file
		// of only comments fails with "no symbols".
		if (columns == null || rows != columns.length)
			throw error(name, columns == null ? "no symbols" : rows + " rows for " + columns.length + " columns");

		return matrix;
	}

	private static int symbolIndex(String[] columns, String symbol) {

		for (int i = 0; i < columns.length; i++)
			if (columns[i].equalsIgnoreCase(symbol))
				return i;

		return -1;
	}

	/**
	 * Returns rather than throws, so callers write throw error(...) and the compiler sees that
	 * path end.
	 */
	private static SubstitutionMatrixLoaderException error(String name, String message) {
		return new SubstitutionMatrixLoaderException("Bad substitution matrix " + name + ": " + message);
	}
}
