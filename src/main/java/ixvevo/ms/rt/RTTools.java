package ixvevo.ms.rt;

/**
 * Retention time unit conversions.
 */
public final class RTTools {
	private RTTools() { }

	/** Minutes to seconds. */
	public static double min2sec(double minutes) {
		return minutes * 60.0;
	}
}
