package ixvevo.ui.dialogs;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * Dialog shown on a desktop. A modal one sits in the modal layer and setVisible(true) returns
 * only once it is hidden or closed; mValue then tells the caller how it ended (1 accepted).
 * mDefaultButton becomes the default button, Escape cancels and, with help, F1 asks for help.
 */
public class MScanInternalDialogFrame extends MScanInternalFrame implements MScanPanelListener
{
	private static final long serialVersionUID = 1L;

	/** Result set by the subclass: 1 when the dialog was accepted, 0 otherwise */
	protected int mValue = 0;
	/** Button pressed by Enter */
	protected JButton mDefaultButton = null;

	private final boolean mModal;
	private SecondaryLoop mModalLoop = null;

	public MScanInternalDialogFrame(MScanDesktopPane desktop, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable, boolean modal, boolean help)
	{
		super(desktop, title, resizable, closable, maximizable, iconifiable);
		mModal = modal;
		bindKey(KeyEvent.VK_ESCAPE, "Cancel");
		if (help) bindKey(KeyEvent.VK_F1, "Help");
	}

	private void bindKey(int key, final String command)
	{
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key, 0), command);
		getRootPane().getActionMap().put(command, new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt)
			{
				MScanInternalDialogFrame.this.actionPerformed(new ActionEvent(MScanInternalDialogFrame.this, ActionEvent.ACTION_PERFORMED, command));
			}
		});
	}

	public int getValue()
	{
		return mValue;
	}

	/** Packs and centres the dialog and makes mDefaultButton the default button. */
	@Override
	public void setFrame(boolean center)
	{
		super.setFrame(center);
		if (mDefaultButton != null) getRootPane().setDefaultButton(mDefaultButton);
	}

	/**
	 * Shows or hides the dialog. Showing a modal dialog on the event thread waits, while events
	 * go on being dispatched, until the dialog is hidden.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible && mModal && getParent() == null && mDesktop != null) mDesktop.add(this, JLayeredPane.MODAL_LAYER);
		super.setVisible(visible);
		if (visible)
		{
			toFront();
			try
			{
				setSelected(true);
			}
			catch (PropertyVetoException e)
			{
			}
			if (mModal && mModalLoop == null && SwingUtilities.isEventDispatchThread())
			{
				SecondaryLoop loop = mModalLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				loop.enter();
			}
		}
		else if (mModalLoop != null)
		{
			SecondaryLoop loop = mModalLoop;
			mModalLoop = null;
			loop.exit();
		}
	}

	/** Hides the dialog (ending a modal wait) and removes it from the desktop. */
	public void closeDialog()
	{
		close();
	}

	@Override
	public void close()
	{
		setVisible(false);
		super.close();
	}

	public void panelAction(JPanel panel, ActionEvent evt)
	{
	}

	/** Lets the dialog take the new size of a panel. */
	public void panelResized(JPanel panel)
	{
		pack();
	}

	public void panelDisabled(JPanel panel)
	{
	}

	/** Shows the error of a panel in a message dialog. */
	public void panelError(JPanel panel, MScanException mse)
	{
		MScanGuiTools.showInternalMessageDialog(this, mse.toString(), mParent != null ? mParent.getAppName() + " error" : "Error", JOptionPane.ERROR_MESSAGE);
	}
}
