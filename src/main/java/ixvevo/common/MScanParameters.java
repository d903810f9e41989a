package ixvevo.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings read from a configuration file: dotted keys (e.g. "digest.enzyme") mapped to text
 * values, with typed getters that fall back to a default and keep numbers within a range. Lists
 * are comma separated ("1,2,3"); ranges are two numbers ("6-120", "6:120" or "6,120").
 */
public class MScanParameters implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

	public MScanParameters() { }

	public MScanParameters(MScanParameters params)
	{
		if (params != null) mValues.putAll(params.mValues);
	}

	public void setValue(String key, String value)
	{
		mValues.put(key, value);
	}

	/**
	 * Copies every key of params over this one's.
	 */
	public void setValues(MScanParameters params)
	{
		if (params != null) mValues.putAll(params.mValues);
	}

	public Map<String, String> getValues()
	{
		return mValues;
	}

	public int size()
	{
		return mValues.size();
	}

	public String getValue(String key)
	{
		return mValues.get(key);
	}

	public String getValue(String key, String defaultValue)
	{
		String value = mValues.get(key);
		return (value == null) ? defaultValue : value;
	}

	public boolean getBooleanValue(String key, boolean defaultValue)
	{
		String value = mValues.get(key);
		if (value == null || value.trim().isEmpty()) return defaultValue;
		return parseBooleanValue(value);
	}

	public int getIntValue(String key, int defaultValue)
	{
		return getIntValue(key, defaultValue, null, null);
	}

	/**
	 * @param min lowest value kept (null: none); a lower value is raised to it
	 * @param max highest value kept (null: none); a higher value is lowered to it
	 */
	public int getIntValue(String key, Integer defaultValue, Integer min, Integer max)
	{
		Integer value = parseIntValue(mValues.get(key));
		if (value == null) value = (defaultValue == null) ? 0 : defaultValue;
		if (min != null && value < min) value = min;
		if (max != null && value > max) value = max;
		return value;
	}

	public double getDoubleValue(String key, double defaultValue)
	{
		return getDoubleValue(key, defaultValue, null, null);
	}

	public double getDoubleValue(String key, Double defaultValue, Double min, Double max)
	{
		Double value = parseDoubleValue(mValues.get(key));
		if (value == null) value = (defaultValue == null) ? 0.0 : defaultValue;
		if (min != null && value < min) value = min;
		if (max != null && value > max) value = max;
		return value;
	}

	/**
	 * @return the comma separated items of the value, trimmed, without empty ones; empty when the
	 * key is absent
	 */
	public ArrayList<String> getList(String key)
	{
		ArrayList<String> list = new ArrayList<String>();
		String value = mValues.get(key);
		if (value != null)
			for (String item : value.split(","))
				if (!item.trim().isEmpty()) list.add(item.trim());
		return list;
	}

	public ArrayList<Integer> getIntList(String key)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (String item : getList(key))
		{
			Integer value = parseIntValue(item.replace("+", ""));
			if (value != null) list.add(value);
		}
		return list;
	}

	public String[] getStringArray(String key)
	{
		return getList(key).toArray(new String[0]);
	}

	public int[] getIntArray(String key)
	{
		return getIntList(key).stream().mapToInt(Integer::intValue).toArray();
	}

	public double[] getDoubleArray(String key)
	{
		return getList(key).stream().map(MScanParameters::parseDoubleValue).filter(v -> v != null).mapToDouble(Double::doubleValue).toArray();
	}

	public boolean[] getBooleanArray(String key)
	{
		List<String> list = getList(key);
		boolean[] array = new boolean[list.size()];
		for (int i = 0; i < array.length; i++) array[i] = parseBooleanValue(list.get(i));
		return array;
	}

	/**
	 * @return {min, max}, or null when the key is absent or not a range
	 */
	public int[] getIntRange(String key)
	{
		String[] bounds = splitRange(mValues.get(key));
		if (bounds == null) return null;
		Integer min = parseIntValue(bounds[0]), max = parseIntValue(bounds[1]);
		return (min == null || max == null) ? null : new int[] {min, max};
	}

	public double[] getDoubleRange(String key)
	{
		String[] bounds = splitRange(mValues.get(key));
		if (bounds == null) return null;
		Double min = parseDoubleValue(bounds[0]), max = parseDoubleValue(bounds[1]);
		return (min == null || max == null) ? null : new double[] {min, max};
	}

	private static String[] splitRange(String value)
	{
		if (value == null) return null;
		value = value.trim();
		for (String separator : new String[] {",", ":", ";", " "})
			if (value.contains(separator))
			{
				String[] parts = value.split(separator, 2);
				return new String[] {parts[0].trim(), parts[1].trim()};
			}
		// "a-b": the separating minus is the first one after the first character
		int dash = value.indexOf('-', 1);
		return (dash < 0) ? null : new String[] {value.substring(0, dash).trim(), value.substring(dash + 1).trim()};
	}

	/**
	 * @return true for "true", "yes", "on" or "1" (any case)
	 */
	public static boolean parseBooleanValue(String value)
	{
		if (value == null) return false;
		value = value.trim().toLowerCase();
		return value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1");
	}

	/**
	 * @return the number, or null when value is empty or not a number
	 */
	public static Integer parseIntValue(String value)
	{
		if (value == null || value.trim().isEmpty()) return null;
		try { return Integer.valueOf(value.trim()); }
		catch (NumberFormatException nfe) { return null; }
	}

	public static Double parseDoubleValue(String value)
	{
		if (value == null || value.trim().isEmpty()) return null;
		try { return Double.valueOf(value.trim()); }
		catch (NumberFormatException nfe) { return null; }
	}

	@Override
	public String toString()
	{
		return mValues.toString();
	}
}
