/*
 * Builds a JOptionPane for a choice or for input and shows it as a window or as an internal frame
 * on a desktop, with the program icon when one is given. Each show method blocks in its display
 * helper until the dialog closes, and only then reads the answer from the same pane: the index of
 * the chosen option, or the entered value.
 */
package ixvevo.ui;

import java.awt.Component;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Option panes of the suite: like JOptionPane's, but the dialog (a window, or an internal frame
 * on a desktop) carries the icon of the program.
 */
final class MScanOptionPane
{
	private MScanOptionPane()
	{
	}

	static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue, ImageIcon frameIcon)
	{
		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
		showDialog(pane, parent, title, frameIcon);
		return optionResult(pane, options);
	}

	static Object showInputDialog(Component parent, Object message, String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue, ImageIcon frameIcon)
	{
		JOptionPane pane = inputPane(message, messageType, icon, selectionValues, initialSelectionValue);
		showDialog(pane, parent, title, frameIcon);
		return inputResult(pane);
	}

	static int showInternalOptionDialog(JDesktopPane desktop, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue, ImageIcon frameIcon)
	{
		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
		showInternalDialog(pane, desktop, title, frameIcon);
		return optionResult(pane, options);
	}

	static Object showInternalInputDialog(JDesktopPane desktop, Object message, String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue, ImageIcon frameIcon)
	{
		JOptionPane pane = inputPane(message, messageType, icon, selectionValues, initialSelectionValue);
		showInternalDialog(pane, desktop, title, frameIcon);
		return inputResult(pane);
	}

	private static JOptionPane inputPane(Object message, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue)
	{
		// OK_CANCEL_OPTION fixes the buttons that inputResult relies on: only OK, whose value is
		// OK_OPTION, yields the input.
		JOptionPane pane = new JOptionPane(message, messageType, JOptionPane.OK_CANCEL_OPTION, icon);
		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);
		return pane;
	}

	private static void showDialog(JOptionPane pane, Component parent, String title, ImageIcon frameIcon)
	{
		JDialog dialog = pane.createDialog(parent, title);
		if (frameIcon != null) dialog.setIconImage(frameIcon.getImage());
		// The initial value is selected before setVisible, because setVisible blocks on the modal
		// dialog; dispose frees the window once the answer is held by the pane.
		pane.selectInitialValue();
		dialog.setVisible(true);
		dialog.dispose();
	}

	/** Shows the pane in an internal frame and waits (events go on) until the frame closes. */
	private static void showInternalDialog(JOptionPane pane, JDesktopPane desktop, String title, ImageIcon frameIcon)
	{
		JInternalFrame frame = pane.createInternalFrame(desktop, title);
		if (frameIcon != null) frame.setFrameIcon(frameIcon);
		// A secondary loop keeps events dispatched while this method waits, so the internal frame
		// stays usable; the closed listener exits the loop and lets enter() return.
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		frame.addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameClosed(InternalFrameEvent evt)
			{
				loop.exit();
			}
		});
		frame.pack();
		// Centred, but clamped at 0: on a 400-wide desktop a 500-wide frame gives (400 - 500) / 2
		// = -50, so x becomes 0 and the frame starts at the left edge.
		frame.setLocation(Math.max(0, (desktop.getWidth() - frame.getWidth()) / 2), Math.max(0, (desktop.getHeight() - frame.getHeight()) / 2));
		frame.setVisible(true);
		try
		{
			// A vetoed selection is ignored; the frame is still shown and waited for.
			frame.setSelected(true);
		}
		catch (PropertyVetoException e)
		{
		}
		pane.selectInitialValue();
		loop.enter();
	}

	/** Index of the chosen option (or the option constant without options); CLOSED_OPTION if none. */
	private static int optionResult(JOptionPane pane, Object[] options)
	{
		Object value = pane.getValue();
		if (value == null) return JOptionPane.CLOSED_OPTION;
		// Without custom options the pane's value is the Integer of the pressed button, e.g.
		// YES_OPTION; any other value counts as closed.
		if (options == null) return (value instanceof Integer) ? (Integer) value : JOptionPane.CLOSED_OPTION;
		for (int i = 0; i < options.length; i++)
			if (options[i].equals(value)) return i;
		return JOptionPane.CLOSED_OPTION;
	}

	/** The value entered, or null when the dialog was cancelled or closed. */
	private static Object inputResult(JOptionPane pane)
	{
		Object value = pane.getInputValue();
		// Both checks are needed: Cancel or closing leaves a value other than OK_OPTION, and the
		// input stays UNINITIALIZED_VALUE when none was committed.
		if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) || value == JOptionPane.UNINITIALIZED_VALUE) return null;
		return value;
	}
}
