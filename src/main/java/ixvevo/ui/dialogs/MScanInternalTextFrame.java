package ixvevo.ui.dialogs;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ixvevo.ui.MScanDesktopPane;

/**
 * Resizable desktop frame that shows a read-only text (a database record, the log).
 */
public class MScanInternalTextFrame extends MScanInternalFrame
{
	private static final long serialVersionUID = 1L;

	private final JTextArea mTextArea = new JTextArea();

	/**
	 * Makes the frame and shows it with text (nothing when null).
	 */
	public MScanInternalTextFrame(MScanDesktopPane desktop, String title, String text)
	{
		super(desktop, title, true, true, true, true);
		mTextArea.setEditable(false);
		getContentPane().add(new JScrollPane(mTextArea));
		setPreferredSize(new Dimension(600, 400));
		setText(text);
		setFrame();
		setVisible(true);
	}

	public JTextArea getTextArea()
	{
		return mTextArea;
	}

	/** Replaces the text and scrolls to its top. */
	public void setText(String text)
	{
		mTextArea.setText(text == null ? "" : text);
		mTextArea.setCaretPosition(0);
	}

	public void setMonospacedFont()
	{
		mTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, mTextArea.getFont().getSize()));
	}
}
