package apps.datviewer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import ixvevo.ui.threads.MScanWorker;

/**
 * Base of the background tasks of DatViewer (file reading, filtering, spectrum quality): a worker
 * whose parent is the viewer and that may tell the user something from its own thread.
 */
abstract class DatViewerWorker extends MScanWorker {

	public DatViewerWorker(DatViewer parent) {

		super(parent);
	}

	/**
	 * Shows a message over parent on the event thread and waits until it is closed; may be called
	 * from construct.
	 */
	protected void showMessageDialog(Component parent, Object message, String title, int messageType, Icon icon) {

		showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
	}
}
