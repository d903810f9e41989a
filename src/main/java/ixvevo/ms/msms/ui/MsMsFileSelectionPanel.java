package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Choice of one of the loaded result files, optionally after an "All files" entry (index 0); a
 * new choice reaches the action listeners with this panel as source.
 */
public class MsMsFileSelectionPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final String ALL_FILES = "All files";

	private final JComboBox<String> mFilesCombo = new JComboBox<String>();
	private final List<ActionListener> mActionListeners = new ArrayList<ActionListener>();
	/** Index in the list given to setFiles of each file entry */
	private final List<Integer> mFileIndexes = new ArrayList<Integer>();
	private boolean mAllFiles = false;

	/** @param rowHeight height of the row */
	public MsMsFileSelectionPanel(int panelWidth, int rowHeight)
	{
		super(panelWidth, true, "Result files:", false);
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(panelWidth, rowHeight);
		JLabel label = new JLabel("Select file:");
		MScanGuiTools.setSize(label, 100, 20);
		MScanGuiTools.setSize(mFilesCombo, panelWidth - 115, 20);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label);
		row.add(mFilesCombo);
		row.add(Box.createHorizontalGlue());
		add(row);
		mFilesCombo.addActionListener(this);
	}

	public void addActionListener(ActionListener listener)
	{
		mActionListeners.add(listener);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == mFilesCombo)
		{
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "file_selected");
			for (ActionListener listener : new ArrayList<ActionListener>(mActionListeners)) listener.actionPerformed(event);
		}
		super.actionPerformed(evt);
	}

	/**
	 * Lists files by name and chooses the one named selected (or "All files").
	 * @param allFiles true to put "All files" first
	 * @param withSequencesOnly true to list only files with sequence assignments
	 */
	public void setFiles(List<? extends MsMsFileReader> files, String selected, boolean allFiles, boolean withSequencesOnly)
	{
		mFilesCombo.removeActionListener(this);
		mFilesCombo.removeAllItems();
		mFileIndexes.clear();
		mAllFiles = allFiles;
		if (allFiles) mFilesCombo.addItem(ALL_FILES);
		for (int i = 0; files != null && i < files.size(); i++)
			if (!withSequencesOnly || files.get(i).hasSequences())
			{
				mFilesCombo.addItem(files.get(i).getNoExtName());
				mFileIndexes.add(i);
			}
		if (selected != null) mFilesCombo.setSelectedItem(selected);
		mFilesCombo.addActionListener(this);
	}

	/**
	 * @return 0 for "All files", else 1 + the index of the chosen file in the list given (with
	 * "All files" not offered, the index in the list); -1 when nothing is chosen
	 */
	public int getSelectedFileIndex()
	{
		int index = mFilesCombo.getSelectedIndex() - (mAllFiles ? 1 : 0);
		if (index < -1 || (index == -1 && !mAllFiles)) return -1;
		return index == -1 ? 0 : mFileIndexes.get(index) + (mAllFiles ? 1 : 0);
	}

	/** @return name of the chosen file, or "All files" */
	public String getSelectedFile()
	{
		return (String) mFilesCombo.getSelectedItem();
	}

	/** @return number of files listed (without "All files") */
	public int getFileCount()
	{
		return mFileIndexes.size();
	}
}
