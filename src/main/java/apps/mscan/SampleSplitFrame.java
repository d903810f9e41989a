package apps.mscan;

import apps.mscan.workers.SampleSplitWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * Class SampleSplitFrame is the GUI that allows splitting the selected <code>Sample</code>
 * into a new samples group.
 *
 */
public final class SampleSplitFrame extends MScanInternalDialogFrame implements
    ActionListener,MScanWorkerListener{

  //Local variables
  private Experiment mExperiment=null;
  /**
   * Group and sample positions of the sample being split, with -1 until updateIndex() runs.
   */
  private int mGroup=-1;
  private int mSample=-1;
  private MScanConfig mConfig=null;
  private Sample mCurrentSample=null;

  //GUI
  private JTextField mNameEdit=null;
  private JCheckBox mDeleteCheck=null;
  private JCheckBox mSortCheck=null;
  private JCheckBox mCoverageCheck=null;

  /**
   * Create the split sample frame
   * @param desktop MScanDesktopPane
   */
  public SampleSplitFrame(MScanDesktopPane desktop){

    //Initialise variables
    super(desktop,"Split sample",false,true,false,false,false,true);
    // mExperiment must be set before doGui(), which reads hasProteinsInfo(). updateIndex() must
    // run after doGui() because it writes into mNameEdit.
    mExperiment=((MScan)mParent).mExperiment;
    mConfig=((MScan)mParent).mConfig;

    //Prepare the gui
    doGui();

    //Icon
    this.setFrameIcon(MScanGuiTools.getImageIcon("split"));

    //Update selected sample index
    updateIndex();

    //Help reference
    mHelpString="sample_split";
  }

  public void actionPerformed(ActionEvent evt){

    if(evt.getActionCommand().equals("OK")){

      //Target group name and worker
      String groupName=null;
      SampleSplitWorker worker=null;

      //Get group name
      groupName=mNameEdit.getText().trim();

      //Group already exists so can't split into it
      if(this.groupExists(groupName)){

        //Hide Frame
        this.setVisible(false);
        // The frame and glass panel are put away first so that the error message can be reached.
        // The frame is then re-shown so that the name can be edited.
        mGlassPanel.deactivate();

        //Show message
        MScanGuiTools.showInternalMessageDialog(mParent,
            "Group "+groupName+" already exists",
            mParent.getAppName()+" error",
            JOptionPane.ERROR_MESSAGE,
            null);

        //Re-show frame
        setFrame();
        this.setVisible(true);
        return;

      }

      //Close the frame
      this.setVisible(false);

      //Activate glass panel
      mGlassPanel.activate(true,true);

      //Setup the worker
      worker=new SampleSplitWorker(mParent,mCurrentSample,mExperiment,groupName,
          mCoverageCheck.isSelected(),mSortCheck.isSelected());
      // Progress is reported on a 0 to 100 scale and starts at 0.
      worker.mStatusBar.setRange(0,100);
      worker.mStatusBar.setStatus("Splitting sample...",0);
      // The listener is registered before start() so that the finish and error callbacks cannot be
      // missed.
      worker.addWorkerListener(this);

      //Execute the worker
      worker.start();
      return;
    }

    //Default action
    super.actionPerformed(evt);
    return;
  }

  public void workerFinished(MScanWorker worker){

    //Worker variables
    SamplesGroup spittedGroup=null;
    int[] index=null;

    //Unlock Gui
    worker.unlockGui();

    //Get splitted group
    spittedGroup=((SampleSplitWorker)worker).getSplittedGroup();
    // With no split group nothing is added or deleted and the experiment is not flagged as
    // modified, but the dialog still closes.
    if(spittedGroup!=null){

      //Add splitted group and its samples to experiment tree
      mDesktop.getExperimentTree().addNode(spittedGroup.getName(),new int[]{-1,-1});
      for(int i=0;i<spittedGroup.getSamplesCount();i++){
        // Each sample node is placed by the new group's index in mExperiment, so the worker has to
        // have added the group to the experiment already.
        mDesktop.getExperimentTree().addNode(spittedGroup.getSample(i).getName(),
            new int[]{mExperiment.getGroupIndex(spittedGroup),-1});
      }

      //Delete old sample from experiment and tree if requested
      if(mDeleteCheck.isSelected()){
        // Uses the group and sample positions saved by the last updateIndex(), not the current
        // tree selection.
        index=new int[]{mGroup,mSample};
        // The sample is removed from the experiment before its tree node, then the group's count
        // is checked on the experiment.
        mExperiment.getGroup(index[0]).removeSample(index[1]);
        mDesktop.getExperimentTree().removeNode(index);

        //Remove group node if it is now empty
        if(mExperiment.getGroup(index[0]).getSamplesCount()==0){
          mExperiment.removeGroup(index[0]);
          // Setting the sample part to -1 makes the same index address the group node, so the now
          // empty group is removed from the tree as well.
          index[1]=-1;
          mDesktop.getExperimentTree().removeNode(index);
        }
      }

      //Flag changes
      mExperiment.setModified(true);

      //Update tables and components
      mDesktop.updateTables();
      ((MScan)mParent).updateGui();
    }

    //Close dialog
    closeDialog();
    return;
  }

  public void workerError(MScanWorker worker,MScanException mse){

    //Unlock Gui
    worker.unlockGui();

    //Close dialog
    closeDialog();

    //Display message box
    MScanGuiTools.showInternalMessageDialog(mParent,
        mse.toString(),
        mParent.getAppName(),
        JOptionPane.ERROR_MESSAGE,
        null);
  }

  /**
   * Update index and corresponding target group name
   */
  public void updateIndex(){

    //Experiment tree selection
    int[] index=null;
    int samplesCount=-1;
    int groupsCount=-1;

    //Get index from experiment tree
    index=mDesktop.getExperimentTree().getSelection();
    // The selection must point at a sample, because index[1] is used directly as a sample
    // position.
    mGroup=index[0];
    mSample=index[1];

    //Get sample
    mCurrentSample=mExperiment.getGroup(index[0]).getSample(index[1]);

    //Update name
    mNameEdit.setText(mCurrentSample.getName()+"_splitted");
    return;
  }

  //Find if specified group already exists or not
  private boolean groupExists(String groupName){

    boolean exists=false;
    SamplesGroup currentGroup=null;

    //Search
    for (int i = 0; i < mExperiment.getGroupsCount(); i++){
      currentGroup=mExperiment.getGroup(i);
      // exists keeps the result of the last comparison, and break stops on the first match. With
      // no groups it stays false.
      if(exists=currentGroup.getName().equals(groupName)) break;
    }

    //Return the result
    return exists;
  }

  //Setup window GUI
  private void doGui(){

    //Variables
    JPanel panel=null;
    BoxLayout box=null;
    JPanel subpanel=null;
    JLabel label=null;
    JButton button=null;
    JPanel commandPanel=null;
    JPanel mainPanel=null;

    //Main panel
    panel=new JPanel();
    box=new BoxLayout(panel,BoxLayout.Y_AXIS);
    panel.setLayout(box);
    panel.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),"Settings:"));

    //Set name
    subpanel=new JPanel();
    box=new BoxLayout(subpanel,BoxLayout.X_AXIS);
    subpanel.setLayout(box);
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    label=new JLabel("Target group:");
    // Minimum, preferred and maximum are set to the same size so that BoxLayout cannot stretch or
    // shrink the row.
    label.setMinimumSize(new Dimension(90,20));
    label.setPreferredSize(new Dimension(90,20));
    label.setMaximumSize(new Dimension(90,20));
    subpanel.add(label);
    mNameEdit=new JTextField();
    mNameEdit.setCaretPosition(0);
    mNameEdit.setMaximumSize(new Dimension(160,20));
    mNameEdit.setPreferredSize(new Dimension(160,20));
    mNameEdit.setMinimumSize(new Dimension(160,20));
    subpanel.add(mNameEdit);
    subpanel.setMinimumSize(new Dimension(260,25));
    subpanel.setMaximumSize(new Dimension(260,25));
    subpanel.setPreferredSize(new Dimension(260,25));
    panel.add(subpanel);

    //Sort samples
    subpanel=new JPanel();
    box=new BoxLayout(subpanel,BoxLayout.X_AXIS);
    subpanel.setLayout(box);
    mSortCheck=new JCheckBox("Sort samples by name");
    // Sorting is on by default. Deleting the source sample is off by default.
    mSortCheck.setSelected(true);
    mSortCheck.setMaximumSize(new Dimension(240,20));
    mSortCheck.setPreferredSize(new Dimension(240,20));
    mSortCheck.setMinimumSize(new Dimension(240,20));
    subpanel.add(mSortCheck);
    subpanel.setMinimumSize(new Dimension(260,25));
    subpanel.setMaximumSize(new Dimension(260,25));
    subpanel.setPreferredSize(new Dimension(260,25));
    panel.add(subpanel);

    //Delete old sample
    subpanel=new JPanel();
    box=new BoxLayout(subpanel,BoxLayout.X_AXIS);
    subpanel.setLayout(box);
    mDeleteCheck=new JCheckBox("Delete sample after split");
    mDeleteCheck.setMaximumSize(new Dimension(240,20));
    mDeleteCheck.setPreferredSize(new Dimension(240,20));
    mDeleteCheck.setMinimumSize(new Dimension(240,20));
    subpanel.add(mDeleteCheck);
    subpanel.setMinimumSize(new Dimension(260,25));
    subpanel.setMaximumSize(new Dimension(260,25));
    subpanel.setPreferredSize(new Dimension(260,25));
    panel.add(subpanel);

    //Update proteins coverage
    subpanel=new JPanel();
    box=new BoxLayout(subpanel,BoxLayout.X_AXIS);
    subpanel.setLayout(box);
    mCoverageCheck = new JCheckBox("Update proteins coverage");
    // Coverage can only be updated, and is only preselected, when the experiment has protein
    // information.
    mCoverageCheck.setEnabled(mExperiment.hasProteinsInfo());
    mCoverageCheck.setSelected(mCoverageCheck.isEnabled());
    mCoverageCheck.setMaximumSize(new Dimension(250,20));
    mCoverageCheck.setPreferredSize(new Dimension(250,20));
    mCoverageCheck.setMinimumSize(new Dimension(250,20));
    subpanel.add(mCoverageCheck);
    subpanel.setMinimumSize(new Dimension(260,25));
    subpanel.setMaximumSize(new Dimension(260,25));
    subpanel.setPreferredSize(new Dimension(260,25));
    panel.add(subpanel);

    //Command panel
    commandPanel=new JPanel();
    box=new BoxLayout(commandPanel, BoxLayout.X_AXIS);
    commandPanel.setLayout(box);

    //Ok and cancel buttons
    commandPanel.add(Box.createHorizontalGlue());
    button=new JButton("OK");
    button.addActionListener(this);
    commandPanel.add(button);
    // OK is made the default button.
    mDefaultButton=button;
    commandPanel.add(Box.createHorizontalStrut(10));
    button=new JButton("Cancel");
    button.addActionListener(this);
    commandPanel.add(button);
    commandPanel.add(Box.createHorizontalStrut(2));

    //Window main container
    mainPanel=new JPanel();
    box=new BoxLayout(mainPanel,BoxLayout.Y_AXIS);
    mainPanel.setLayout(box);
    mainPanel.add(panel);
    mainPanel.add(Box.createVerticalStrut(5));
    mainPanel.add(commandPanel);
    mainPanel.add(Box.createVerticalStrut(5));

    //Add to frame container
    getContentPane().add(mainPanel);

    //Pack
    setFrame();
  }

  public void updateLookAndFeel(){

    //Update interface
    SwingUtilities.updateComponentTreeUI(this);

    //Pack frame
    pack();
  }
}
