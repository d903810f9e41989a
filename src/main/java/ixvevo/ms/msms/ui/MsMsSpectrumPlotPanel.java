package ixvevo.ms.msms.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.List;

import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.plots.MScanPlotArea;

/**
 * Plot of an MS/MS spectrum as sticks, over which the processed (most intense) peaks, the
 * peaks matched to fragment ions (labelled) and the iTRAQ reporter peaks found are drawn; the
 * intensity is absolute or relative to the highest peak.
 */
public class MsMsSpectrumPlotPanel extends MScanPlotArea
{
	private static final long serialVersionUID = 1L;
	private static final Color PROCESSED_COLOR = Color.black, MATCHED_COLOR = Color.red, ITRAQ_COLOR = new Color(0, 150, 0);

	private MsMsSpectrum mSpectrum = null;
	private List<? extends MsPeak> mProcessed = null;
	private List<MsMsIonPeak> mMatched = null, mITraq = null;
	private boolean mRelative = false;

	public MsMsSpectrumPlotPanel()
	{
		this(600, 300);
	}

	public MsMsSpectrumPlotPanel(int width, int height)
	{
		super(width, height, true);
		setZoomable(true, false, true);
		setBox(true);
		setLabelX("m/z");
		setLabelY("Intensity");
		setRangeX(100, 1500);
		setRangeY(0, 1);
	}

	/**
	 * Shows spectrum (none for null) over the m/z range; the layers of processed, matched and
	 * iTRAQ peaks are cleared.
	 * @param update true to draw the plot again now
	 */
	public void setSpectrum(MsMsSpectrum spectrum, double[] mzRange, boolean update)
	{
		mSpectrum = spectrum;
		mProcessed = mMatched = mITraq = null;
		setRangeX(mzRange[0], mzRange[1]);
		updateRangeY();
		if (update) updatePlot();
	}

	/** Intensities relative to the highest peak (in %) or absolute; the plot is drawn again. */
	public void setRelativePlot(boolean relative)
	{
		mRelative = relative;
		updateRangeY();
		updatePlot();
	}

	public void setProcessed(List<? extends MsPeak> peaks, boolean update)
	{
		mProcessed = peaks;
		if (update) updatePlot();
	}

	public void setMatched(List<MsMsIonPeak> peaks, boolean update)
	{
		mMatched = peaks;
		if (update) updatePlot();
	}

	public void setITraq(List<MsMsIonPeak> peaks, boolean update)
	{
		mITraq = peaks;
		if (update) updatePlot();
	}

	private double getMaxIntensity()
	{
		double max = 0;
		if (mSpectrum != null) for (double intensity : mSpectrum.getIntensityValues()) max = Math.max(max, intensity);
		return max;
	}

	/** The intensity axis goes from 0 to 10% over the highest peak. */
	private void updateRangeY()
	{
		double max = getMaxIntensity();
		setLabelY(mRelative ? "Relative intensity [%]" : "Intensity");
		setRangeY(0, max > 0 ? 1.1 * (mRelative ? 100 : max) : 1);
	}

	@Override
	public void plotImage(Graphics2D g2d)
	{
		double scale = mRelative && getMaxIntensity() > 0 ? 100 / getMaxIntensity() : 1;
		plotAxes(g2d);
		g2d.clipRect(getXAxis().getAxisOffset(), getYAxis().getAxisMargin(), getPanelWidth(), getPanelHeight() - getYAxis().getAxisOffset() - getYAxis().getAxisMargin() + 1);
		if (mSpectrum != null)
		{
			g2d.setColor(Color.lightGray);
			for (int i = 0; i < mSpectrum.getPeaksCount(); i++)
				drawPeak(g2d, mSpectrum.getPeakMz(i), mSpectrum.getPeakIntensity(i) * scale, null);
		}
		g2d.setColor(PROCESSED_COLOR);
		if (mProcessed != null) for (MsPeak peak : mProcessed) if (peak != null) drawPeak(g2d, peak.getMz(), peak.getIntensity() * scale, null);
		g2d.setColor(MATCHED_COLOR);
		if (mMatched != null) for (MsMsIonPeak peak : mMatched) if (peak != null) drawPeak(g2d, peak.getMz(), peak.getIntensity() * scale, peak.getLabel());
		g2d.setColor(ITRAQ_COLOR);
		if (mITraq != null) for (MsMsIonPeak peak : mITraq) if (peak != null) drawPeak(g2d, peak.getMz(), peak.getIntensity() * scale, peak.getLabel());
	}

	private void drawPeak(Graphics2D g2d, double mz, double intensity, String label)
	{
		if (mz < getMinX() || mz > getMaxX()) return;
		double x = getX(mz), y = getY(Math.min(intensity, getMaxY()));
		g2d.draw(new Line2D.Double(x, getY(0), x, y));
		if (label != null) g2d.drawString(label, (float) x + 2, (float) y - 2);
	}
}
