package ixvevo.ms.msms.spectrum.mssimulator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanException;

/**
 * Parameters of the fragment intensity ratios of the MS/MS spectrum simulator, read once from a
 * table of numbers (one row a line, blanks or commas between values, '#' comments).
 */
public final class GetRatio {

	private static double[][] sParameters = null;

	private GetRatio() { }

	/** Reads the parameter table; a null stream (missing resource) is an error. */
	public static synchronized void initParameter(InputStream in) throws MScanException {
		List<double[]> rows = new ArrayList<double[]>();
		String line;

		if (in == null) throw new MScanException("Ratio parameters not found");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			while ((line = reader.readLine()) != null) {
				if ((line = line.trim()).isEmpty() || line.startsWith("#")) continue;
				String[] tokens = line.split("[\\s,;]+");
				double[] row = new double[tokens.length];
				for (int i = 0; i < tokens.length; i++) row[i] = Double.parseDouble(tokens[i]);
				rows.add(row);
			}
		} catch (IOException | NumberFormatException e) {
			throw new MScanException("Error while reading ratio parameters: " + e.getMessage());
		}
		sParameters = rows.toArray(new double[rows.size()][]);
	}
}
