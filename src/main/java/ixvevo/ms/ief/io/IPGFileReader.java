package ixvevo.ms.ief.io;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import ixvevo.common.MScanException;

/**
 * Reads an IPG strip file: one sample a line, "name TAB pH-min TAB pH-max". Empty lines and
 * lines starting with '#' are skipped.
 */
public class IPGFileReader {

	private String mFilename;

	public IPGFileReader(String filename) {
		mFilename = filename;
	}

	/** @return the pH range {min, max} of each sample name */
	public HashMap<String, double[]> readFile() throws MScanException {
		HashMap<String, double[]> ranges = new HashMap<String, double[]>();
		int lineNr = 0;

		try {
			for (String line : Files.readAllLines(Paths.get(mFilename), StandardCharsets.UTF_8)) {
				lineNr++;
				if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
				String[] fields = line.split("\t");
				if (fields.length < 3)
					throw new MScanException("IPG file " + mFilename + ", line " + lineNr + ": name, pH min and pH max expected");
				ranges.put(fields[0].trim(), new double[]{Double.parseDouble(fields[1].trim()), Double.parseDouble(fields[2].trim())});
			}
		} catch (IOException ioe) {
			throw new MScanException("Error while reading IPG file " + mFilename + ": " + ioe.getMessage());
		} catch (NumberFormatException nfe) {
			throw new MScanException("IPG file " + mFilename + ", line " + lineNr + ": " + nfe.getMessage());
		}
		return ranges;
	}
}
