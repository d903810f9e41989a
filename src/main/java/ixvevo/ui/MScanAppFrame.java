package ixvevo.ui;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

import ixvevo.common.MScanException;
import ixvevo.ui.interfaces.MScanFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanStatusPanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * Main window of a program of the suite. Menus, tool bars and workers report to it; it holds the
 * status bar, the glass panel that blocks the window during a task and the desktop of the
 * current tab (mDesktop, one of mDesktops in mTabPanel).
 */
public abstract class MScanAppFrame extends JFrame implements MScanFrame, ActionListener,
	MScanWorkerListener, MScanPanelListener, WindowListener, AboutHandler, QuitHandler, PreferencesHandler
{
	private static final long serialVersionUID = 1L;

	public MScanStatusPanel mStatusBar = null;
	public MScanGlassPanel mGlassPanel = null;
	/** Desktop of the current tab, null for a program without desktop */
	public MScanDesktopPane mDesktop = null;
	public List<MScanDesktopPane> mDesktops = null;
	public JTabbedPane mTabPanel = null;

	public MScanAppFrame(String title)
	{
		super(title);
	}

	public abstract String getAppName();

	public abstract String getAppVersion();

	public abstract MScanAppConfig getConfig();

	/** Opens the help page named page (null for the index). */
	public abstract void getHelp(String page);

	/** Looks for text in the selected frame, upwards or downwards, exactly or as a part. */
	public abstract void find(String text, boolean up, boolean exact);

	/** Address of the file describing the newest release, null when the program has none. */
	public String getUpdateUrl()
	{
		return null;
	}

	public MScanAppFrame getParentFrame()
	{
		return this;
	}

	public boolean hasDesktop()
	{
		return mDesktop != null;
	}

	public MScanDesktopPane getDesktop()
	{
		return mDesktop;
	}

	/** Small icon of the program (the window icon), used by its frames and dialogs. */
	public ImageIcon getIcon()
	{
		return getIconImage() == null ? null : new ImageIcon(getIconImage());
	}

	/** Shows or hides the find panel of the status bar. */
	public void toggleFindPanel(boolean set)
	{
		mStatusBar.getFindPanel().toggleView(set);
	}

	/** Told by the status bar when its find panel has been shown or hidden. */
	public void findPanelToggled(boolean isVisible)
	{
	}

	/** Installs the look and feel of the configuration (the platform's when none is set). */
	protected void setLookAndFeel()
	{
		String lookAndFeel = getConfig() == null ? null : getConfig().mLookAndFeel;
		if (lookAndFeel == null || lookAndFeel.length() == 0) MScanGuiTools.setNativeLookAndFeel();
		else MScanGuiTools.setLookAndFeel(lookAndFeel);
	}

	/** Tool tips appear quickly and stay long enough to be read. */
	protected void setToolTipManager()
	{
		ToolTipManager.sharedInstance().setInitialDelay(300);
		ToolTipManager.sharedInstance().setDismissDelay(15000);
	}

	/** Menu shortcut + F shows the find panel, Escape hides it, F1 opens the help. */
	protected void setKeyBindings()
	{
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_F, mask), "find", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt)
			{
				toggleFindPanel(true);
			}
		});
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hide_find", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt)
			{
				if (mStatusBar != null && mStatusBar.getFindPanel().isVisible()) toggleFindPanel(false);
			}
		});
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt)
			{
				getHelp(null);
			}
		});
	}

	private void bindKey(KeyStroke key, String name, AbstractAction action)
	{
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
		getRootPane().getActionMap().put(name, action);
	}

	/** Lets the desktop's About, Preferences and Quit entries (macOS menu) reach this frame. */
	protected void macify()
	{
		if (!Desktop.isDesktopSupported()) return;
		Desktop desktop = Desktop.getDesktop();
		try
		{
			if (desktop.isSupported(Desktop.Action.APP_ABOUT)) desktop.setAboutHandler(this);
			if (desktop.isSupported(Desktop.Action.APP_PREFERENCES)) desktop.setPreferencesHandler(this);
			if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) desktop.setQuitHandler(this);
		}
		catch (SecurityException | UnsupportedOperationException e)
		{
		}
	}

	public void handleAbout(AboutEvent evt)
	{
		MScanGuiTools.showInternalMessageDialog(this, getAppName() + " " + getAppVersion(), "About", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Treated as a close of the window; the quit is cancelled when the window stays open. */
	public void handleQuitRequestWith(QuitEvent evt, QuitResponse response)
	{
		windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		response.cancelQuit();
	}

	public void handlePreferences(PreferencesEvent evt)
	{
	}

	/**
	 * Default end of a task: the window is released and the warnings of the worker are logged.
	 */
	public void workerFinished(MScanWorker worker)
	{
		if (mGlassPanel != null) mGlassPanel.deactivate(true);
		if (mStatusBar != null) mStatusBar.resetStatus();
		worker.printErrorsAndWarnings();
	}

	/** Default error of a task: the window is released and the error shown. */
	public void workerError(MScanWorker worker, MScanException mse)
	{
		worker.unlockGui();
		MScanGuiTools.showInternalMessageDialog(this, mse.toString(), getAppName() + " error", JOptionPane.ERROR_MESSAGE);
	}

	/** A find request of the status bar runs find with the text and options of its find panel. */
	public void panelAction(JPanel panel, ActionEvent evt)
	{
		if (panel == mStatusBar && (MScanStatusPanel.FIND_UP.equals(evt.getActionCommand()) || MScanStatusPanel.FIND_DOWN.equals(evt.getActionCommand())))
			find(mStatusBar.getFindPanel().getText(), MScanStatusPanel.FIND_UP.equals(evt.getActionCommand()), mStatusBar.getFindPanel().isExact());
	}

	public void panelResized(JPanel panel)
	{
	}

	public void panelDisabled(JPanel panel)
	{
	}

	public void panelError(JPanel panel, MScanException mse)
	{
		MScanGuiTools.showInternalMessageDialog(this, mse.toString(), getAppName() + " error", JOptionPane.ERROR_MESSAGE);
	}

	/** Closing the window disposes it; programs that must ask first override this. */
	public void windowClosing(WindowEvent evt)
	{
		dispose();
	}

	public void windowOpened(WindowEvent evt)
	{
	}

	public void windowClosed(WindowEvent evt)
	{
	}

	public void windowIconified(WindowEvent evt)
	{
	}

	public void windowDeiconified(WindowEvent evt)
	{
	}

	public void windowActivated(WindowEvent evt)
	{
	}

	public void windowDeactivated(WindowEvent evt)
	{
	}
}
