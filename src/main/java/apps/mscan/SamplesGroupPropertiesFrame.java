/*
 * Swing internal dialog that edits an existing samples group, or creates a new group from a
 * directory of MS/MS result files, and adds it to the experiment and its tree. The constructor
 * takes the experiment and config from the parent, builds the widgets in doGui, then updateIndex
 * fills them from the current group or closes the dialog. actionPerformed handles every button and
 * combo, telling them apart by action command or by source. OK and Create copy the name, pH range,
 * gradient and description from a group built out of the widgets. The "Set in samples" buttons
 * write RT, pH or bait values straight into the current group's samples and raise mRangesModified,
 * which OK uses to decide whether to mark the experiment modified.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.ief.io.IPGFileReader;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Registers itself as the listener for its own buttons and combos, so every control event goes
 * through actionPerformed below.
 */
public final class SamplesGroupPropertiesFrame extends MScanInternalDialogFrame implements ActionListener {

	private Experiment mExperiment=null;
	private MScanConfig mConfig=null;
	/**
	 * Chooses the default button label ("Create" or "OK"), whether the Files tab is built, and
	 * whether the format combo is filled.
	 */
	private boolean mCreateMode=false;

	/**
	 * The group being edited; in create mode it is also the group added when the directory field
	 * is left empty.
	 */
	private SamplesGroup mCurrentGroup=null;

	private JTextField mNameEdit=null, mDirectoryEdit=null;
	private JButton mDirectoryButton=null;
	private JComboBox mFileFormatCombo=null, mDbEngineCombo=null;
	private MScanNumberEdit mRtMinEdit=null, mRtMaxEdit=null;
	private JButton mSetRtButton=null;
	private MScanNumberEdit mPhMinEdit=null, mPhMaxEdit=null;
	private JComboBox mSetPhCombo=null;
	private JButton mSetPhButton=null;
	private JTextField mApMsBaitEdit=null;
	private JButton mSetApMsBaitButton=null;
	private JTextArea mDescriptionTextArea=null;

	/**
	 * Needed because the "Set in samples" actions change the samples directly, and isGroupModified
	 * only compares group-level fields, so it cannot see those changes.
	 */
	private boolean mRangesModified=false;

	// Public methods.
	public SamplesGroupPropertiesFrame(MScanDesktopPane desktopPane, SamplesGroup group, boolean createMode) {
		super(desktopPane,"Group properties: ",false,true,false,false,false,false);

		// The parent must be an MScan; the cast fails otherwise.
		mExperiment=((MScan)mParent).mExperiment;
		mConfig=((MScan)mParent).mConfig;

		mCurrentGroup=group;
		mCreateMode=createMode;

		// doGui must run before updateIndex, because setGroupProperties writes into the widgets
		// created here.
		doGui();
		updateIndex();

		mHelpString="group_info";
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		if (evt.getActionCommand().equals("OK")) {

			SamplesGroup group=getGroup();
			// Computed before the setters below; once they run, the snapshot and the current group
			// would match and the change would be lost.
			boolean groupModified=isGroupModified(group,mCurrentGroup);

			// Properties are copied only if the tree accepts the rename of node {groupIndex,-1};
			// otherwise the name field is reset to the current name and the dialog stays open.
			if (mDesktop.getExperimentTree().renameNode(
					new int[]{mExperiment.getGroupIndex(mCurrentGroup),-1},
					mNameEdit.getText().trim())) {

				mCurrentGroup.setName(group.getName());
				mCurrentGroup.setPhRange(group.getPhRange());
				mCurrentGroup.setPhGradient(group.getPhGradient());
				mCurrentGroup.setDescription(group.getDescription());

				if (groupModified || mRangesModified) {
					mExperiment.setModified(true);
				}

				((MScan)mParent).updateGui();

				close();
			} else {
				mNameEdit.setText(mCurrentGroup.getName());
			}

		} else if (evt.getActionCommand().equals("Create")) {

			SamplesGroup newGroup=null;
			String groupDir=null;
			ArrayList<MsMsFileFormat> fileFormats=null;

			// Creation is refused when a group with the trimmed name already exists; the else
			// branch reports it and restores the name.
			if (mExperiment.getGroup(mNameEdit.getText().trim())==null) {
				// A non-empty directory is scanned for samples; an empty field falls through to
				// adding mCurrentGroup itself.
				if ((groupDir=mDirectoryEdit.getText().trim()).length()!=0) {
					try {
						// An "All..." entry, or the empty list of an engine without a read format,
						// loads every format for the selected engine; any other entry loads just
						// that one format.
						if ((mFileFormatCombo.getSelectedItem()==null) || ((String)mFileFormatCombo.getSelectedItem()).startsWith("All")) {
							fileFormats=MsMsFileTools.getFileFormats(
											mDbEngineCombo.getSelectedIndex(),
											1,0);
						} else {
							fileFormats=new ArrayList<MsMsFileFormat>(1);
							fileFormats.add(MsMsFileTools.getFileFormat((String)mFileFormatCombo.getSelectedItem()));
						}
						newGroup=SamplesGroup.createFromDir(mNameEdit.getText().trim(),
														    new File(groupDir),
														    fileFormats);
	                // A directory that yields no samples is reported as an error and creation is
	                // abandoned by clearing newGroup.
	                if(newGroup.getSamplesCount()==0) {

                    MScanGuiTools.showInternalMessageDialog(mParent,
                            "The selected directory is empty!",
                            mParent.getAppName()+" error",
                            JOptionPane.ERROR_MESSAGE);

	                    newGroup=null;
	                }
					} catch (MScanException mse) {
						MScanGuiTools.showInternalMessageDialog(mParent,
																mse.toString(),
																mParent.getAppName()+" error",
																JOptionPane.ERROR_MESSAGE);
						newGroup=null;
					}
				} else {
					newGroup=mCurrentGroup;
				}

				if (newGroup!=null) {

					// Values from the widgets overwrite whatever name, pH and description
					// createFromDir produced.
					SamplesGroup group=getGroup();

					newGroup.setName(group.getName());
					newGroup.setPhRange(group.getPhRange());
					newGroup.setPhGradient(group.getPhGradient());
					newGroup.setDescription(group.getDescription());

					mExperiment.addGroup(newGroup);
			   		mDesktop.getExperimentTree().addNode(
			   					newGroup.getName(),new int[]{-1,-1});
			   		// Each sample node is placed under index getGroupsCount()-1, so the new group
			   		// is taken to be the last one in the experiment.
			   		for (int i=0; i<newGroup.getSamplesCount(); i++) {
			   			mDesktop.getExperimentTree().addNode(
			   					newGroup.getSample(i).getName(),
			   					new int[]{mExperiment.getGroupsCount()-1,-1});
			   		}
			   		mDesktop.updateIndex();

			   		mExperiment.setModified(true);

			   		((MScan)mParent).updateGui();

					close();
				}
			}
			else {
				MScanGuiTools.showInternalMessageDialog(mParent,
														"Group \""+mNameEdit.getText().trim()+
														"\" already exists in the experiemnt.",
														mParent.getAppName()+" error",
														JOptionPane.ERROR_MESSAGE);
				mNameEdit.setText(mCurrentGroup.getName());
			}

		} else if (evt.getSource()==mDirectoryButton) {
			MScanJFileChooser fileChooser=null;

			// Select directory from which we will generate list of files.
			fileChooser=new MScanJFileChooser(mConfig.mDatDir);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			if (fileChooser.showDialog(this,"Select directory")==JFileChooser.APPROVE_OPTION) {
				mDirectoryEdit.setText(fileChooser.getSelectedFile().getPath());
				// Caret at 0 keeps the start of a long path visible in the narrow field.
				mDirectoryEdit.setCaretPosition(0);
			}

		} else if (evt.getSource()==mDbEngineCombo) {

			setFileFormats(mDbEngineCombo.getSelectedIndex());

		} else if (evt.getSource()==mSetApMsBaitButton) {

			setApMsBait();

			mRangesModified=true;
		} else if (evt.getSource()==mSetRtButton) {

			setRtRanges();

			mRangesModified=true;
		} else if (evt.getSource()==mSetPhButton) {
			// Values are read from the edits before the switch; only the linear and constant cases
			// use them.
			double phMin=0.0, phMax=0.0;

			phMin=mPhMinEdit.getValue();
			phMax=mPhMaxEdit.getValue();

			// Indices follow the order of IEFTools.GRADIENT_STR: 0 and 1 use strip tables, 2 and 3
			// split the edit range linearly, 4 gives every sample the same range, 5 reads a file,
			// 6 resets the group range.
			switch(mSetPhCombo.getSelectedIndex()) {
				case 0:
					setNonlinearPh(IEFTools.GRADIENT_DEF_NLIN_3_10);
					break;
				case 1:
					setNonlinearPh(IEFTools.GRADIENT_DEF_NLIN_3_11);
					break;
				case 2:
				case 3:
					setLinearPh(phMin,phMax);
					break;
				case 4:
					setConstantPh(phMin,phMax);
					break;
				case 5:
					setFilePh();
					break;
				case 6:
					mCurrentGroup.setPhRange(null);
					// After setPhRange(null), the edits show whatever range the group then
					// reports.
					mPhMinEdit.setValue(mCurrentGroup.getPhRange(0));
					mPhMaxEdit.setValue(mCurrentGroup.getPhRange(1));
					break;
				default:
					break;
			}

			// Set even for an unmatched index, so any press counts as a modification.
			mRangesModified=true;
		} else if (evt.getSource()==mSetPhCombo) {
			double phMin=0, phMax=0;
			boolean enabled=false;

			// Presets the pH edits for the chosen gradient, for example 3 to 10 for index 0; the
			// edits become editable only for indices 3 and 4.
			switch(mSetPhCombo.getSelectedIndex()) {
				case 2: // Linear fixed
					phMin=3.5;
					phMax=4.5;
					break;
				case 0: // Nonlinear 3/10
					phMin=3;
					phMax=10;
					break;
				case 1: // Nonlinear 3/11
					phMin=3;
					phMax=11;
					break;
				case 3: // Linear range
					phMin=0;
					phMax=14;
					enabled=true;
					break;
				case 4: // Constant 
					phMin=0;
					phMax=14;
					enabled=true;
					break;
				case 5: // Ranges from IPG file
					phMin=0;
					phMax=14;
					break;
				case 6:
					phMin=0;
					phMax=14;
					break;
				default:
					break;
			}
			mPhMinEdit.setValue(phMin);
			mPhMinEdit.setEditable(enabled);
			mPhMaxEdit.setValue(phMax);
			mPhMaxEdit.setEditable(enabled);
		} else {
			super.actionPerformed(evt);
		}
	}

	public void setGroupProperties() {
		setTitle("Group properties: "+mCurrentGroup.getName());

		if (mCurrentGroup.getName()!=null) {
			mNameEdit.setText(mCurrentGroup.getName());
		}
		mNameEdit.setCaretPosition(0);

		mPhMinEdit.setValue(mCurrentGroup.getPhRange(0));
		mPhMaxEdit.setValue(mCurrentGroup.getPhRange(1));

		// The listener is removed around setSelectedIndex so the programmatic selection does not
		// run the preset branch, which would overwrite the pH values just loaded at 300-301.
		mSetPhCombo.removeActionListener(this);
		mSetPhCombo.setSelectedIndex(mCurrentGroup.getPhGradient());
		mSetPhCombo.addActionListener(this);

		// The bait is shown from the first sample only; a group with no samples shows "CONTROL".
		mApMsBaitEdit.setText(mCurrentGroup.getSamplesCount()>0
							  ?mCurrentGroup.getSample(0).getApMsBait()
							  :"CONTROL");

		if (mCurrentGroup.getDescription()!=null) {
			mDescriptionTextArea.setText(mCurrentGroup.getDescription());
		}

		if (mCreateMode) {
			// In create mode the format combo starts with the formats of the configured engine.
			setFileFormats(mConfig.mDbEngine);
		}
	}

	/**
	 * Builds a detached group from the current widget values; it has no samples and only serves as
	 * a source of values and for comparison.
	 */
	private SamplesGroup getGroup() {
		SamplesGroup group=null;

		group=new SamplesGroup(mNameEdit.getText().trim());

		// Min and max are ordered before storing, and each is capped at 14, so reversed edits such
		// as 9 and 4 become the range [4, 9].
		group.setPhRange(0,Math.min(Math.min(mPhMinEdit.getValue(),mPhMaxEdit.getValue()),14));
		group.setPhRange(1,Math.min(Math.max(mPhMinEdit.getValue(),mPhMaxEdit.getValue()),14));
		group.setPhGradient(mSetPhCombo.getSelectedIndex());

		group.setDescription(mDescriptionTextArea.getText().trim());

		return group;
	}

	/**
	 * A null description on refGroup counts as modified, because String.equals(null) returns
	 * false; group's description is never null, since getGroup stores trimmed text.
	 */
	private boolean isGroupModified(SamplesGroup group, SamplesGroup refGroup) {
		if (!group.getName().equals(refGroup.getName())) {
			return true;
		}
		if (!group.getDescription().equals(refGroup.getDescription())) {
			return true;
		}
		if (group.getPhGradient()!=refGroup.getPhGradient()) {
			return true;
		}
		if (!Arrays.equals(group.getPhRange(),refGroup.getPhRange())) {
			return true;
		}

		return false;
	}

	/**
	 * Every sample gets the same [phMin, phMax] range; no rounding is applied, unlike the other pH
	 * setters.
	 */
	private void setConstantPh(double phMin, double phMax) {
		for (int j=0; j<mCurrentGroup.getSamplesCount(); j++) {
			mCurrentGroup.getSample(j).setPhRange(0,phMin);
			mCurrentGroup.getSample(j).setPhRange(1,phMax);
		}
	}

	/**
	 * Splits [phMin, phMax] into equal steps, one per sample, each end rounded to 4 decimals. For
	 * example, 3 to 10 over 4 samples gives a step of 1.75 and ranges 3-4.75, 4.75-6.5, 6.5-8.25,
	 * 8.25-10. With no samples the step is not finite, but the loop body never runs.
	 */
	private void setLinearPh(double phMin, double phMax) {
		double phStep=0;

		phStep=(phMax-phMin)/(double)mCurrentGroup.getSamplesCount();

		for (int j=0; j<mCurrentGroup.getSamplesCount(); j++) {
			mCurrentGroup.getSample(j).setPhRange(
					0,MathFun.toPrecision(phMin+(j*phStep),4));
			mCurrentGroup.getSample(j).setPhRange(
					1,MathFun.toPrecision(phMin+(j+1)*phStep,4));
		}
	}

	/**
	 * Walks the strip position from 0 to 1 in equal steps, one per sample, and maps each end to a
	 * pH through the strip table. For 4 samples the positions are 0, 0.25, 0.5, 0.75 and 1;
	 * Math.min keeps the accumulated position from passing 1.
	 */
	private void setNonlinearPh(double[][] strip) {
		double pos=0; // Position on strip
		double posStep=0;

		posStep=1.0/(double)mCurrentGroup.getSamplesCount();
		for (int j=0; j<mCurrentGroup.getSamplesCount(); j++) {
			mCurrentGroup.getSample(j).setPhRange(
					0,MathFun.toPrecision(IEFTools.getStripPH(strip,pos),4));
			mCurrentGroup.getSample(j).setPhRange(
					1,MathFun.toPrecision(IEFTools.getStripPH(strip,Math.min(pos+posStep,1)),4));
			pos=Math.min(pos+posStep,1);
		}
	}

	/**
	 * Reads an .ipg file into a map keyed by sample name. Samples missing from the map keep their
	 * old range and cause one warning after the loop. The directory is remembered in mTxtDir only
	 * when reading succeeds.
	 */
	private void setFilePh()  {
		MScanJFileChooser fileChooser=null;
		HashMap<String,double[]> ipgHash=null;
		IPGFileReader reader=null;
		double[] phRange=null;
		boolean error=false;

		fileChooser=new MScanJFileChooser(mConfig.mTxtDir);
		fileChooser.setFileFilter(new MScanJFileFilter(".ipg","IPG strip file(*.ipg)",true));
		if (fileChooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
			try {
				reader=new IPGFileReader(fileChooser.getSelectedFile().getPath());
				ipgHash=reader.readFile();
				for (int j=0; j<mCurrentGroup.getSamplesCount(); j++) {
					if ((phRange=ipgHash.get(mCurrentGroup.getSample(j).getName()))!=null) {
						mCurrentGroup.getSample(j).setPhRange(0,MathFun.toPrecision(phRange[0],4));
						mCurrentGroup.getSample(j).setPhRange(1,MathFun.toPrecision(phRange[1],4));
					} else {
						error=true;
					}
				}
				// The group range is reset after the samples change, and the edits show the
				// resulting values.
				mCurrentGroup.setPhRange(null);
				mPhMinEdit.setValue(mCurrentGroup.getPhRange(0));
				mPhMaxEdit.setValue(mCurrentGroup.getPhRange(1));

				if (error) {
					MScanGuiTools.showInternalMessageDialog(mParent,
															"pH ranges were not set for all samples.",
															"MascotScan warning",
															JOptionPane.WARNING_MESSAGE);
				}

				mConfig.mTxtDir=fileChooser.getSelectedFile().getParent();
			} catch (MScanException mte) {
				MScanGuiTools.showInternalMessageDialog(mParent,
														mte.toString(),
														mParent.getAppName()+" error",
														JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Writes the trimmed bait text into every sample of the current group.
	 */
	public void setApMsBait(){

		for (int j=0; j<mCurrentGroup.getSamplesCount(); j++) {

			mCurrentGroup.getSample(j).setApMsBait(mApMsBaitEdit.getText().trim());
		}
	}

	/**
	 * Copies both RT edits into every sample as given; unlike pH, min and max are not reordered.
	 */
	public void setRtRanges(){

		for (int j=0; j<mCurrentGroup.getSamplesCount(); j++) {

				mCurrentGroup.getSample(j).setRtRange(0,mRtMinEdit.getValue());
				mCurrentGroup.getSample(j).setRtRange(1,mRtMaxEdit.getValue());
		}
	}

	// Update frame index
	public void updateIndex() {
		int i=-1;

		// && binds tighter than ||, so create mode always proceeds; otherwise the group must be
		// non-null and still found in the experiment, or the dialog closes.
		if (mCreateMode || (mCurrentGroup!=null)
							&&(i=mExperiment.getGroupIndex(mCurrentGroup))!=-1) {

			setGroupProperties();

			mDesktop.refershWindowMenu();
		} else { // Group doesn't exist.
			closeDialog();
		}
	}

	// Private methods.
	private void setFileFormats(int dbEngine) {
		// The combo is always cleared first; if no names come back it stays empty, which the
		// Create branch treats the same as an "All..." entry. The last argument is true unless the
		// engine index is 6 or -1.
		String[] formatNames=null;

		mFileFormatCombo.removeAllItems();
		if ((formatNames=MsMsFileTools.getFileFormatNames(dbEngine,
											1,0,
											(dbEngine!=6
											 && dbEngine!=-1)
											))!=null) {
			for (int i=0; i<formatNames.length; i++) {
				mFileFormatCombo.addItem(formatNames[i]);
			}
		}
	}

	/**
	 * Lays out the name row, a tabbed area and the command buttons; the Files tab exists only in
	 * create mode, so its widgets are built but never shown when editing.
	 */
	private void doGui() {
		JPanel panel=null;
		JPanel subpanel=null;
		JLabel label=null;
		JTabbedPane tabPanel;
		JPanel filesPanel, rangesPanel, descriptionPanel;
		JPanel commandPanel;

		JPanel mainPanel=null;

		JPanel infoPanel=MScanGuiTools.createBoxLayoutYPanel("Group info:");
		infoPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("Name:"),90,20);
		subpanel.add(label);
		mNameEdit=new JTextField();
		MScanGuiTools.setSize(mNameEdit,460,20);
		subpanel.add(mNameEdit);

		filesPanel=MScanGuiTools.createBoxLayoutYPanel();
		filesPanel.add(panel=MScanGuiTools.createBoxLayoutYPanel("Group files:"));
		panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("Directory:"),90,20);
		subpanel.add(label);
		mDirectoryEdit=new JTextField();
		MScanGuiTools.setSize(mDirectoryEdit,431,20);
		subpanel.add(mDirectoryEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		mDirectoryButton=MScanGuiTools.createButton("open","Get",null,
													null,null,
													false,false,
													this);
		subpanel.add(mDirectoryButton);
		panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("Search engine:"),90,20);
		subpanel.add(label);
		mDbEngineCombo=new JComboBox(DbEngineScoring.getDbEngineNames());
		// The engine choice is locked when the config restricts the application to Mascot.
		mDbEngineCombo.setEnabled(!mConfig.mMascotOnly);
		mDbEngineCombo.addActionListener(this);
		MScanGuiTools.setSize(mDbEngineCombo,160,20);
		subpanel.add(mDbEngineCombo);
		subpanel.add(Box.createRigidArea(new Dimension(50,20)));
		MScanGuiTools.setSize(label=new JLabel("File format:"),90,20);
		subpanel.add(label);
		mFileFormatCombo=new JComboBox();
		MScanGuiTools.setSize(mFileFormatCombo,160,20);
		subpanel.add(mFileFormatCombo);

		rangesPanel=MScanGuiTools.createBoxLayoutYPanel();
		rangesPanel.add(panel=MScanGuiTools.createBoxLayoutYPanel("LC-MS:"));
		panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("RT range:"),90,20);
		subpanel.add(label);
		// RT edits accept 0 up to positive infinity; the pH edits below accept 0 to 14 with 4
		// decimals and start read-only until the gradient combo selects index 3 or 4.
		mRtMinEdit=new MScanNumberEdit((byte)0,0,0,Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMinEdit,50,20);
		subpanel.add(mRtMinEdit);
		MScanGuiTools.setSize(label=new JLabel("-"),20,20);
		label.setHorizontalAlignment(JLabel.CENTER);
		subpanel.add(label);
		mRtMaxEdit=new MScanNumberEdit((byte)0,0,0,Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMaxEdit,50,20);
		subpanel.add(mRtMaxEdit);
		subpanel.add(Box.createHorizontalGlue());
		mSetRtButton=new JButton("Set in samples");
		MScanGuiTools.setSize(mSetRtButton,150,20);
		mSetRtButton.addActionListener(this);
		subpanel.add(mSetRtButton);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		rangesPanel.add(panel=MScanGuiTools.createBoxLayoutYPanel("IEF:"));
		panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("pH range:"),90,20);
		subpanel.add(label);
		mPhMinEdit=new MScanNumberEdit((byte)0,0,0,14);
		mPhMinEdit.setPrecision(4);
		mPhMinEdit.setEditable(false);
		MScanGuiTools.setSize(mPhMinEdit,50,20);
		subpanel.add(mPhMinEdit);
		label=new JLabel("-");
		label.setHorizontalAlignment(JLabel.CENTER);
		MScanGuiTools.setSize(label,20,20);
		subpanel.add(label);
		mPhMaxEdit=new MScanNumberEdit((byte)0,14,0,14);
		mPhMaxEdit.setPrecision(4);
		mPhMaxEdit.setEditable(false);
		MScanGuiTools.setSize(mPhMaxEdit,50,20);
		subpanel.add(mPhMaxEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10,20)));
		// The item order must match the case numbers in both pH switches of actionPerformed.
		mSetPhCombo=new JComboBox(IEFTools.GRADIENT_STR);
		mSetPhCombo.addActionListener(this);
		MScanGuiTools.setSize(mSetPhCombo,140,20);
		subpanel.add(mSetPhCombo);
		subpanel.add(Box.createHorizontalGlue());
		mSetPhButton=new JButton("Set in samples");
		MScanGuiTools.setSize(mSetPhButton,150,20);
		mSetPhButton.addActionListener(this);
		subpanel.add(mSetPhButton);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		rangesPanel.add(panel=MScanGuiTools.createBoxLayoutYPanel("AP-MS:"));
		panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		label=new JLabel("Bait name:");
		MScanGuiTools.setSize(label,90,20);
		subpanel.add(label);
		mApMsBaitEdit=new JTextField();
		MScanGuiTools.setSize(mApMsBaitEdit,120,20);
		subpanel.add(mApMsBaitEdit);
		subpanel.add(Box.createHorizontalGlue());
		mSetApMsBaitButton=new JButton("Set in samples");
		MScanGuiTools.setSize(mSetApMsBaitButton,150,20);
		mSetApMsBaitButton.addActionListener(this);
		subpanel.add(mSetApMsBaitButton);

		descriptionPanel=MScanGuiTools.createBoxLayoutYPanel("Group description:");
		mDescriptionTextArea=new JTextArea();
		MScanGuiTools.setSize(mDescriptionTextArea,550,80);
		descriptionPanel.add(new JScrollPane(mDescriptionTextArea));

		tabPanel=new JTabbedPane();
		if (mCreateMode) {
			tabPanel.addTab("Files",filesPanel);
		}
		tabPanel.addTab("LC & AP & IEF",rangesPanel);
		tabPanel.addTab("Description",descriptionPanel);

		// A JButton's action command defaults to its label, which is what actionPerformed compares
		// against "OK" and "Create"; other commands, such as Close, go to the superclass.
		commandPanel=MScanGuiTools.createButtonsPanel(
				mDefaultButton=new JButton(mCreateMode?"Create":"OK"),
				new JButton("Close"),
				this);

		mainPanel=MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(infoPanel);
		mainPanel.add(tabPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		getContentPane().add(mainPanel);
		setFrameIcon(MScanGuiTools.getImageIcon("group_prefs"));

		setFrame();
	}

	@Override
    public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
