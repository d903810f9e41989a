package ixvevo.plots;

import java.util.Map;
import java.util.TreeMap;

/**
 * One axis of a plot area: its title, the space before (offset) and after (margin) it in
 * pixels, and either computed ticks or fixed labels at given values.
 */
public class MScanPlotAxis {

	private String mLabel = "";
	private int mOffset = 0;
	private int mMargin = 0;
	private TreeMap<Double, String> mLabelValues = new TreeMap<Double, String>();

	/**
	 * @param offset pixels between the panel edge and the start of the axis
	 * @param margin pixels between the end of the axis and the panel edge
	 */
	public MScanPlotAxis(int offset, int margin) {

		mOffset = offset;
		mMargin = margin;
	}

	public int getAxisOffset() {

		return mOffset;
	}

	public int getAxisMargin() {

		return mMargin;
	}

	public void setLabel(String label) {

		mLabel = (label == null) ? "" : label;
	}

	public String getLabel() {

		return mLabel;
	}

	/**
	 * Puts a fixed label at a value; once any is set, only fixed labels are drawn.
	 */
	public void addLabelValue(double value, String label) {

		mLabelValues.put(value, label);
	}

	public Map<Double, String> getLabelValues() {

		return mLabelValues;
	}

	/**
	 * Tick values in [min, max] with a step of 1, 2 or 5 times a power of ten, giving about
	 * count ticks.
	 */
	public static double[] getTicks(double min, double max, int count) {

		double raw = (max - min) / Math.max(count, 1);
		int exponent = 0, mantissa = 1;
		double step = 0, scale = 0;
		long first = 0, last = 0;
		double[] ticks = null;

		if (!(max > min) || !Double.isFinite(raw)) return new double[0];
		exponent = (int) Math.floor(Math.log10(raw));
		scale = Math.pow(10, Math.abs(exponent));
		mantissa = (raw / Math.pow(10, exponent) >= 5) ? 5 : (raw / Math.pow(10, exponent) >= 2) ? 2 : 1;
		step = (exponent < 0) ? mantissa / scale : mantissa * scale;
		first = (long) Math.ceil(min / step - 1e-9);
		last = (long) Math.floor(max / step + 1e-9);
		ticks = new double[(int) Math.max(0, last - first + 1)];
		for (int i = 0; i < ticks.length; i++) {
			// whole multiples of the mantissa divided by a power of ten are exact decimals, so
			// 0.6 is not 0.6000000000000001
			ticks[i] = (exponent < 0) ? (first + i) * mantissa / scale : (first + i) * mantissa * scale;
		}
		return ticks;
	}

	/**
	 * Tick text with as many decimals as the step needs
	 */
	public static String formatTick(double value, double step) {

		int decimals = Math.max(0, (int) -Math.floor(Math.log10(step) + 1e-9));

		if (Math.abs(value) < step * 1e-6) value = 0;
		return String.format(java.util.Locale.US, "%." + decimals + "f", value);
	}
}
