package ixvevo.ui.interfaces;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import ixvevo.common.MScanException;

/**
 * Listener of the suite's panels: told of actions, resizes, disabling and errors of a panel.
 */
public interface MScanPanelListener
{
	public void panelAction(JPanel panel, ActionEvent evt);

	public void panelResized(JPanel panel);

	public void panelDisabled(JPanel panel);

	public void panelError(JPanel panel, MScanException mse);
}
