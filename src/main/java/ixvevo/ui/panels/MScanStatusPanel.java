package ixvevo.ui.panels;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import ixvevo.ui.MScanAppFrame;

/**
 * Status bar of an application frame: a status text, a progress bar over a settable range and a
 * find panel that can be shown or hidden. A find request reaches the listeners as a panel action
 * whose command is FIND_UP or FIND_DOWN.
 */
public class MScanStatusPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	public static final String FIND_UP = "find_up";
	public static final String FIND_DOWN = "find_down";

	private static final String READY = "Ready";

	private final MScanAppFrame mParent;
	private final JLabel mStatusLabel = new JLabel(READY);
	private final JProgressBar mProgressBar = new JProgressBar(0, 100);
	private final FindPanel mFindPanel = new FindPanel();

	public MScanStatusPanel(MScanAppFrame parent)
	{
		mParent = parent;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEtchedBorder());
		add(Box.createHorizontalStrut(5));
		add(mStatusLabel);
		add(Box.createHorizontalGlue());
		add(mFindPanel);
		add(Box.createHorizontalStrut(5));
		mProgressBar.setMaximumSize(new Dimension(200, 16));
		mProgressBar.setPreferredSize(new Dimension(200, 16));
		mProgressBar.setStringPainted(true);
		mProgressBar.setVisible(false);
		add(mProgressBar);
		add(Box.createHorizontalStrut(5));
	}

	/** Sets the range of the progress bar, which then starts at min. */
	public void setRange(int min, int max)
	{
		mProgressBar.setMinimum(min);
		mProgressBar.setMaximum(max);
		mProgressBar.setValue(min);
	}

	public void setStatus(String text)
	{
		mStatusLabel.setText(text);
	}

	/** Shows text and the progress value. */
	public void setStatus(String text, int value)
	{
		setStatus(text);
		setProgress(value);
	}

	/** Shows value in the progress bar (kept in its range). */
	public void setProgress(int value)
	{
		mProgressBar.setVisible(true);
		mProgressBar.setValue(Math.max(mProgressBar.getMinimum(), Math.min(mProgressBar.getMaximum(), value)));
	}

	public void setIndeterminate(boolean indeterminate)
	{
		mProgressBar.setIndeterminate(indeterminate);
		mProgressBar.setStringPainted(!indeterminate);
		mProgressBar.setVisible(indeterminate || mProgressBar.isVisible());
	}

	/** Back to the idle state: "Ready", no progress shown. */
	public void resetStatus()
	{
		mStatusLabel.setText(READY);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setStringPainted(true);
		mProgressBar.setValue(mProgressBar.getMinimum());
		mProgressBar.setVisible(false);
	}

	/** The status text. */
	public String getText()
	{
		return mStatusLabel.getText();
	}

	public FindPanel getFindPanel()
	{
		return mFindPanel;
	}

	/**
	 * Text field with up/down buttons and an exact-match box, hidden until asked for.
	 */
	public final class FindPanel extends JPanel implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		private final JTextField mFindEdit = new JTextField(15);
		private final JCheckBox mExactCheck = new JCheckBox("Exact");

		FindPanel()
		{
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			mFindEdit.setMaximumSize(new Dimension(150, 20));
			mFindEdit.setActionCommand(FIND_DOWN);
			mFindEdit.addActionListener(this);
			add(new JLabel("Find: "));
			add(mFindEdit);
			add(button("Up", FIND_UP));
			add(button("Down", FIND_DOWN));
			add(mExactCheck);
			setVisible(false);
		}

		private JButton button(String text, String command)
		{
			JButton button = new JButton(text);
			button.setActionCommand(command);
			button.setMargin(new Insets(0, 2, 0, 2));
			button.setFocusable(false);
			button.addActionListener(this);
			return button;
		}

		public String getText()
		{
			return mFindEdit.getText();
		}

		public boolean isExact()
		{
			return mExactCheck.isSelected();
		}

		/**
		 * Shows the panel (focus in the text field) when focus is asked or it is hidden; hides it
		 * otherwise. The application frame is told of the new state.
		 */
		public void toggleView(boolean focus)
		{
			boolean show = focus || !isVisible();
			setVisible(show);
			if (show) mFindEdit.requestFocusInWindow();
			MScanStatusPanel.this.revalidate();
			if (mParent != null) mParent.findPanelToggled(show);
		}

		public void actionPerformed(ActionEvent evt)
		{
			notifyAction(new ActionEvent(MScanStatusPanel.this, ActionEvent.ACTION_PERFORMED, evt.getActionCommand()));
		}
	}
}
