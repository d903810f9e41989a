package ixvevo.math.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads numeric tables: one row a line, values split by whitespace, commas or semicolons. Blank
 * lines and lines starting with '#' or '%' are skipped.
 */
public final class MathIO
{
	private MathIO() { }

	/**
	 * Loads the table name from the class path folder dir, or from the file dir/name when the
	 * class path does not hold it.
	 */
	public static double[][] loadData(String name, String dir) throws MIOException
	{
		String path = dir == null ? name : (dir.endsWith("/") ? dir : dir + "/") + name;
		InputStream in = MathIO.class.getClassLoader().getResourceAsStream(path);
		try
		{
			if (in == null)
			{
				File file = new File(dir, name);
				if (!file.isFile()) throw new MIOException("Data file not found: " + path);
				in = new FileInputStream(file);
			}
			List<double[]> rows = new ArrayList<double[]>();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (line.isEmpty() || line.startsWith("#") || line.startsWith("%")) continue;
					String[] tokens = line.split("[\\s,;]+");
					double[] row = new double[tokens.length];
					for (int i = 0; i < tokens.length; i++) row[i] = Double.parseDouble(tokens[i]);
					rows.add(row);
				}
			}
			return rows.toArray(new double[rows.size()][]);
		}
		catch (IOException | NumberFormatException e)
		{
			throw new MIOException("Error while reading " + path + ": " + e.getMessage());
		}
	}
}
