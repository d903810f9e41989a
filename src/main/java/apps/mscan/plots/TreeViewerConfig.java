package apps.mscan.plots;

import ixvevo.ms.msms.families.ProteinsClusteringConfig;

/**
 * Hierarchical clustering tree plot configuration.
 * 
 */
public final class TreeViewerConfig {

	public double mScaleX = -1.0;
	public double mScaleY = -1.0;

	public boolean mPlotDist = true;
	public boolean mPlotLabels = true;
	public boolean mPlotThreshold = false;

	public boolean mListVisible = false;

	// Whether the label colors are plotted
	public boolean mPlotLabelColors = true;

	// Whether the colormap is plotted
	public boolean mPlotColormap = true;

	/**
	 * The viewer shows mThreshold as 100 - 200 * mThreshold percent, so 0.0 to 0.5 maps to 100 to
	 * 0.
	 */
	public ProteinsClusteringConfig mClusteringConfig = new ProteinsClusteringConfig();

}
