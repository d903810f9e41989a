package ixvevo.plots;

/**
 * Exception thrown by the plot classes, e.g. when an image cannot be written
 */
public class MScanPlotException extends Exception {

	public MScanPlotException(String message) {

		super(message);
	}
}
