package ixvevo.arrays;

/**
 * Conversions between primitive arrays and their boxed forms.
 */
public final class ArrayTools
{
	private ArrayTools() { }

	public static Double[] toObject(double[] a)
	{
		Double[] result = new Double[a.length];
		for (int i = 0; i < a.length; i++) result[i] = a[i];
		return result;
	}
}
