/*
 * Dialog that exports the MS/MS queries of the samples selected in the experiment tree. The
 * constructor resolves those samples before building the GUI, since the merge checkbox is enabled
 * only for more than one sample. On Save, getConfig copies format, merge flag and any query
 * selection from the main window into the shared writer config. The chooser then asks either for a
 * directory (several samples, not merged) or for one file with a format-specific filter. A
 * QueriesFileWriterWorker writes using that config, and the chosen folder is stored as the
 * config's text directory for the next export.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.io.QueriesFileWriterWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public class QueriesExportFrame extends MScanInternalDialogFrame implements ActionListener
	{

	//External data
	protected Experiment mExperiment = null;
	protected MScanConfig mConfig = null;
	/**
	 * Filled by updateIndex; its length decides whether merging is offered and whether the output
	 * is a directory or a single file.
	 */
	protected Sample[] mSamples = null;

	//GUI components
	protected JComboBox mFormatCombo = null;
	protected JCheckBox mMergeCheck = null;

	public QueriesExportFrame(MScanDesktopPane desktop)
		{
		super(desktop, "Export queries list", false, true, false, false, false, true);

		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;

		// Must run before doGui, which reads the sample count to enable the merge checkbox.
		updateIndex();
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("export"));

		mHelpString = "psm_export_list";
		}

	@Override
	public void actionPerformed(final ActionEvent evt)
		{
		if (evt.getActionCommand().equals("Save")) //save
			{
			QueriesFileWriterWorker worker = null;
			MScanJFileChooser fileChooser = null;
			File file = null;
			
			//Get config
			getConfig();
			
			//Select file
			fileChooser = new MScanJFileChooser(mConfig.mTxtDir, true);
			// Only the format filters set below are offered, not "all files".
			fileChooser.setAcceptAllFileFilterUsed(false);
			
			// Example: three samples, not merged, go to a directory; one sample, or three merged,
			// go to a single file.
			if (mSamples.length > 1 && !mConfig.mQueriesWriterConfig.mMerged) //directory
				{
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setAppendOption(false);
			
				if (fileChooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) 
					{
					file = fileChooser.getSelectedFile();
					mConfig.mTxtDir = file.getPath();
					}
				}
			
			else //single file
				{
				// The format value is the combo index; an index with no case here leaves the
				// chooser with no filter set by this switch.
				switch (mConfig.mQueriesWriterConfig.mFormat)
					{
					case 0: //spreadsheet
						fileChooser.setFileFilters(MScanSpreadsheetFileWriter.getFileFormats(true));
						fileChooser.setAppendOption(false);
						break;
					case 1: //text
						fileChooser.setFileFilter(new MScanJFileFilter(".txt",  "Text file (*.txt)", true));
						break;
					case 4: //MGF
						fileChooser.setFileFilter(new MScanJFileFilter(".mgf",   "MGF file (*.mgf)", true));
						break;
					case 2: //iTRAQ
						fileChooser.setFileFilter(new MScanJFileFilter(".itraq", "iTRAQ file (*.itraq)", true));
						fileChooser.setAppendOption(false);
						break;
					}

				if (fileChooser.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION)
					{
					file = fileChooser.getSelectedFileWithExt();
					
					if (mConfig.mQueriesWriterConfig.mFormat == 0)
						{
						// For spreadsheets the extension of the filter the user picked selects the
						// table format the writer uses.
						String[] ext = fileChooser.getFileFormatExtension();
						mConfig.mQueriesWriterConfig.mTableFormat = MScanSpreadsheetFileWriter.getFileFormat(ext[0]);
						}

					// The append choice and the file's parent folder are saved into the shared
					// config, so the next export starts in that folder.
					mConfig.mQueriesWriterConfig.mAppend = fileChooser.getAppend();
					mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
					}
				}
			
			//file selected
			if (file != null)
				{
				// Casting through Object lets the Sample array be passed as MsMsSample[]; at run
				// time the cast succeeds only if the array's actual component type is assignable
				// to MsMsSample.
				worker = new QueriesFileWriterWorker(mParent, (MsMsSample[])(Object)mSamples, file, mConfig.mQueriesWriterConfig);
				worker.mGlassPanel.activate(true, true);
				
				worker.mStatusBar.setRange(0, 100);
				worker.mStatusBar.setStatus("Writing queries...", 0);
				
				setVisible(false);
				worker.setDialogFrame(this);
				worker.start();
				}
			
			return;
			}

		super.actionPerformed(evt);
		}

	private void getConfig()
		{
		Vector<MsMsQuery> queriesList = null;
		
		mConfig.mQueriesWriterConfig.mFormat = mFormatCombo.getSelectedIndex();
		// A disabled checkbox counts as not merged even if it is ticked.
		mConfig.mQueriesWriterConfig.mMerged = mMergeCheck.isEnabled() && mMergeCheck.isSelected();
		
		//Get selected queries
		mConfig.mQueriesWriterConfig.mQueriesList = null;
		if ((queriesList = ((MScan)mParent).getSelectedQueries()) != null) //only selected queries
			{
			mConfig.mQueriesWriterConfig.mQueriesList = new int[queriesList.size()];
			for (int i = 0; i < queriesList.size(); i++)
				mConfig.mQueriesWriterConfig.mQueriesList[i] = queriesList.get(i).getNr();
			// Query numbers are sorted ascending, e.g. selected 7, 2, 5 become {2, 5, 7}.
			Arrays.sort(mConfig.mQueriesWriterConfig.mQueriesList);
			}
		}

	public void updateIndex()
		{
		int index[] = null;

		index = mDesktop.getExperimentTree().getSelection();
		// The same index array also supplies group and sample positions for the title.
		mSamples = mExperiment.getSamples(index);
		setTitle(SampleTools.getFrameTitle("Export queries list: ", mExperiment, index[0], index[1]));
		}

	private void doGui()
		{
		JLabel label;
		JPanel subpanel;

		//Output panel
		JPanel outputPanel = MScanGuiTools.createBoxLayoutYPanel("File format:");

		subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
		outputPanel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
			label = new JLabel("Select format:");
			MScanGuiTools.setSize(label, 100, 20);
			subpanel.add(label);

			mFormatCombo = new JComboBox<String>(QueriesFileWriterConfig.FORMAT_NO_SPECTRA_STR);
			MScanGuiTools.forceHeavyWeight(mFormatCombo);
			MScanGuiTools.setSize(mFormatCombo, 180, 20);
			// Restores the last used format; the listener is added afterwards, so this initial
			// selection is not delivered to actionPerformed.
			mFormatCombo.setSelectedIndex(mConfig.mQueriesWriterConfig.mFormat);
			mFormatCombo.addActionListener(this);
			subpanel.add(mFormatCombo);

		subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
		outputPanel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
			mMergeCheck = new JCheckBox("Merge lists");
			MScanGuiTools.setSize(mMergeCheck, 220, 20);
			mMergeCheck.setEnabled(mSamples.length > 1);
			// The saved merge preference is restored only when merging is possible.
			mMergeCheck.setSelected(mMergeCheck.isEnabled() && mConfig.mQueriesWriterConfig.mMerged);
			subpanel.add(mMergeCheck);

		//Command panel
		JPanel commandPanel = MScanGuiTools.createBoxLayoutXPanel();

		commandPanel.add(Box.createHorizontalGlue());

			JButton okButton = new JButton("Save");
			okButton.addActionListener(this);
			commandPanel.add(okButton);
			commandPanel.add(Box.createRigidArea(new Dimension(10, 20)));
			mDefaultButton = okButton;

			JButton button = new JButton("Cancel");
			button.addActionListener(this);
			commandPanel.add(button);
			commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		//Main panel
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		getContentPane().add(mainPanel);

		mainPanel.add(outputPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		setFrame();
		}

	public void updateLookAndFeel()
		{
		SwingUtilities.updateComponentTreeUI(this);
		pack();
		}
	}
