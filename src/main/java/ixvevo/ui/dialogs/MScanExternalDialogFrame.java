package ixvevo.ui.dialogs;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;

/**
 * Dialog window of an application frame. mValue tells how it ended (1 accepted), mDefaultButton
 * becomes the default button, Escape cancels and, with help, F1 asks for help. While a task runs
 * lockGui disables its controls.
 */
public class MScanExternalDialogFrame extends MScanExternalFrame
{
	private static final long serialVersionUID = 1L;

	/** Result set by the subclass: 1 when the dialog was accepted, 0 otherwise */
	protected int mValue = 0;
	/** Button pressed by Enter */
	protected JButton mDefaultButton = null;

	public MScanExternalDialogFrame(MScanAppFrame parent, String title, boolean modal, boolean help)
	{
		super(parent, title, modal);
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
				MScanExternalDialogFrame.this.actionPerformed(new ActionEvent(MScanExternalDialogFrame.this, ActionEvent.ACTION_PERFORMED, command));
			}
		});
	}

	/** Packs and centres the dialog and makes mDefaultButton the default button. */
	@Override
	public void setFrame()
	{
		super.setFrame();
		if (mDefaultButton != null) getRootPane().setDefaultButton(mDefaultButton);
	}

	/** Disables the controls of the dialog and shows the wait cursor. */
	public void lockGui()
	{
		MScanGuiTools.lockChildComponents(getContentPane(), false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/** Enables the controls again. */
	public void unlockGui()
	{
		MScanGuiTools.lockChildComponents(getContentPane(), true);
		setCursor(Cursor.getDefaultCursor());
	}
}
