package ixvevo.plots;

import java.awt.event.ActionEvent;

/**
 * Listener of the events of a plot area (zoom, click on a plottable, resize, popup, error)
 */
public interface MScanPlotListener {

	public void plotZoomed(MScanPlotArea plotArea);

	public void plotClicked(MScanPlotArea plotArea, MScanPlot plot, MScanPlottable plottable);

	public void plotResized(MScanPlotArea plotArea);

	public void plotPopupAction(MScanPlotArea plotArea, ActionEvent evt);

	public void plotError(MScanPlotArea plotArea, MScanPlotException mpe);
}
