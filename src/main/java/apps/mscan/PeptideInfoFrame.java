/*
 * A dialog frame that shows one peptide hit from the sample first selected in the experiment tree:
 * its HTML sequence and variable PTMs, composition, length, masses, m/z at a chosen charge, and a
 * table of computed properties. The constructor builds the widgets, then updateIndex picks the
 * sample and calls setPeptide, which fills the sequence, the masses and the property table in
 * turn. The PTM toggle reruns setPeptide and the charge combo reruns only setMass, both reading
 * mCurrentSample's header for PTM data. The Envelope button opens an isotopic distribution frame
 * for the same peptide.
 */
package apps.mscan;

import apps.mscan.plots.IsotopicDistribFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.tables.MScanSimpleTable;
import ixvevo.ui.tables.MScanSimpleTablePanel;

// PeptideInfoFrame Class

/**
 * Objects of this class display several details about a peptide.
 */

public final class PeptideInfoFrame
  extends MScanInternalDialogFrame
{
// Attributes
// ~~~~~~~~~~~
    
  // Application
    
  protected Experiment mExperiment = null;
  protected MScanConfig mConfig = null;
    
  // Peptide
    
  private MsMsPeptideHit mPeptide = null;
  private Sample mCurrentSample = null; 
  
  // GUI attributes
// ~~~~~~~~~~~~~~~
    
    private JTextPane mSequenceEdit = null;
    private JTextPane mCompositionEdit = null;
    private MScanNumberEdit mLengthEdit = null;
    private JTextPane mVariablePtmEdit = null;
    private JToggleButton mVariablePtmToggle = null;
    private MScanNumberEdit mMonoMassEdit = null;
    private MScanNumberEdit mAverageMassEdit = null;
    private MScanNumberEdit mMzEdit = null;
    private JComboBox mChargeCombo = null;
    private MScanSimpleTable mPropTable = null;
  
// Constructor
// ~~~~~~~~~~~~

  public PeptideInfoFrame(
      MScanDesktopPane desktop,
      MsMsPeptideHit peptideHit)
  {
    super(desktop,"Peptide info: ",false,true,false,false,false,false);
    
    // mParent must be an MScan here, or the cast throws; the experiment and application config are
    // read once and kept.
    mExperiment = ((MScan)mParent).mExperiment;
    mConfig = ((MScan)mParent).mConfig;
    
    mPeptide = peptideHit;
        
    // Widgets must exist before updateIndex, because setPeptide writes into them and reads the
    // toggle and charge combo.
    doGui();
    
    setFrameIcon(MScanGuiTools.getImageIcon("about"));
    updateIndex();
    mHelpString = "pep_info";
    setVisible(true);
  }
  
// Method PeptideInfoFrame.actionPerformed
// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

  @Override
  public void actionPerformed(
      ActionEvent evt)
  {
    if (evt.getActionCommand().equals("Envelope"))
    {
      // Each press opens a new frame, passing the current sample's fixed PTMs.
      new IsotopicDistribFrame(mDesktop,mPeptide,true,mCurrentSample.getHeader().getFixedPTMs());
    }
    else if (evt.getActionCommand().equals("fixed_ptms"))
    {
      // "fixed_ptms" is the toggle's command, so toggling recomputes sequence display, masses and
      // properties with the new PTM state.
      setPeptide();
    }  
    else if (evt.getSource() == mChargeCombo)
    {
      // A charge change only affects m/z, so the sequence and property table are left as they are.
      setMass();
    }  
    else
    {
      super.actionPerformed(evt);
    }  
  }  

// Method PeptideInfoFrame.updateIndex
// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

  public void updateIndex()
  {
    Sample[] samples = null;
    int[] index = null;
    
      index = mDesktop.getExperimentTree().getSelection();
      // Only the first selected sample is used; an empty result would make samples[0] throw.
      samples = mExperiment.getSamples(index);

    mCurrentSample = samples[0];
    setPeptide();
  }
  
// Method PeptideInfoFrame.setPeptide
// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

  private void setPeptide()
  {
    AminoAcidFeaturesConfig config = null;
    String[] names = null;
    double[] values = null;
    Vector<Object[]> data = null;
    String[] dataRow = null;
    
    setSequence();
    setMass();
    
    // For an NA peptide the table is not updated and keeps whatever rows it held before.
    if (!mPeptide.isNA())
    {
      config = new AminoAcidFeaturesConfig();
      // The first three features take their settings from the application config; the rest use
      // only their numeric code.
      config.addFeature(29,mConfig.mRTPredictor);
      config.addFeature(32,mConfig.mHphobIndex);
      config.addFeature(30,mConfig.mIpIndex);
      config.addFeature(31);
      config.addFeature(33);
      config.addFeature(34);
      config.addFeature(35);
      config.addFeature(36);
      config.addFeature(44);
      config.addFeature(43);
      config.addFeature(38);
      config.addFeature(39);
      config.addFeature(40);
      config.addFeature(41);
      config.addFeature(42);
      config.addFeature(37);
      
      // Rows pair names[i] with values[i], so getProperties must return values in the same order
      // as getFeatureNames lists the features.
      values = AminoAcidFeatures.getProperties(mPeptide.getSequence(),config);
      
      MathFun.toPrecision(values,4);
      
      names = config.getFeatureNames();
      
      data = new Vector<Object[]>(names.length);
      
      for (int i = 0; i < names.length; i++)
      {
        // Values are turned into strings, so the table shows text after MathFun.toPrecision has
        // been applied with 4.
        dataRow = new String[2];
        dataRow[0] = names[i];
        dataRow[1] = String.valueOf(values[i]);
        data.add(dataRow);
      }
    
      mPropTable.setData(data);
    }
  }  

// Method PeptideInfoFrame.setSequence void  
// Private

    private void setSequence()
    {
        String seqString = null;
        String ptmString = null;
        int index = -1;

        if (!mPeptide.isModified())
        {
            // Unmodified peptides get a distinct colour string when NA, while modified ones always
            // use the same one.
            seqString = mPeptide.getSequenceHTML(null,
                    true,
                    false,
                    mPeptide.isErrorTolerant(),
                    null,
                    mPeptide.isNA() ? "ff0000" : "000000",
                    mCurrentSample.getHeader().getVariablePTMsMap());
        }   else    {
            seqString = mPeptide.getSequenceHTML(null,
                    true,
                    false,
                    mPeptide.isErrorTolerant(),
                    null,
                    "000000",
                    mCurrentSample.getHeader().getVariablePTMsMap());

            // Split the variable PTMs off the sequence at the " + " separator

            if ((index = seqString.indexOf(" + ")) != -1)    {
                // For HTML like "<html><nobr>PEPTIDE + Oxidation" the PTM part becomes
                // "<html><nobr>Oxidation" and the sequence becomes
                // "<html><nobr>PEPTIDE</nobr></html>"; index + 3 skips the three-character
                // separator.
                ptmString = "<html><nobr>" + seqString.substring(index + 3);
                seqString = seqString.substring(0,index) + "</nobr></html>";
            }
        }
    
        MScanGuiTools.setHtmlText(mSequenceEdit,seqString);
        // With no PTM part, ptmString stays null, which disables the toggle and clears the PTM
        // pane; a selected toggle also hides and disables the PTM text.
        mVariablePtmToggle.setEnabled(ptmString != null);
        mVariablePtmEdit.setEnabled(ptmString != null && !mVariablePtmToggle.isSelected());
        MScanGuiTools.setHtmlText(mVariablePtmEdit,ptmString != null && !mVariablePtmToggle.isSelected() ? ptmString : "");
    
        // NA peptides show length 0 and the field is disabled.
        mLengthEdit.setValue(mPeptide.isNA() ? 0 : mPeptide.getSequenceLength());
        mLengthEdit.setEnabled(!mPeptide.isNA());
    }

// Method PeptideInfoFrame.setMass void  
// Private

  private void setMass()
  {
    MassCalc MT = null;
    
    // The hit's own calculated mass is shown first, and for an NA peptide it is the only mass set.
    mMonoMassEdit.setValue(mPeptide.getCalcMass());

    if (!mPeptide.isNA())
    {
    // Set up the mass calculator
    
      MT = new MassCalc();
      MT.setFixedMods(mCurrentSample.getHeader().getFixedPTMNames());
      MT.setVariableMods(mCurrentSample.getHeader().getVariablePTMNames());
      // The toggle state chooses which form of the sequence the calculator gets, so the masses and
      // composition follow the toggle.
      MT.setAminoacidsSequence(mPeptide.getSequence(mVariablePtmToggle.isSelected()));
    
    // Monoisotopic (0) and average (1) masses
    
      mMonoMassEdit.setValue(MT.getSequenceMass(0));
      mAverageMassEdit.setValue(MT.getSequenceMass(1));
      MScanGuiTools.setHtmlText(mCompositionEdit,MT.getSequenceElementsHTMLString(true));
      // Charge is the combo index plus one, so index 1 ("+2") gives charge 2 for the monoisotopic
      // mass.
      mMzEdit.setValue(MassTools.getMz(MT.getSequenceMass(0),mChargeCombo.getSelectedIndex()+1));
    }  
    else
    {
      // Average mass, m/z and composition are not rewritten for NA peptides, so they keep earlier
      // values.
      mMonoMassEdit.setEnabled(false);
      mAverageMassEdit.setEnabled(false);
      mCompositionEdit.setEnabled(false);
    }  
  }
  
// Method PeptideInfoFrame.doGui
// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  
  private void  doGui()
  {
    JPanel sequencePanel = null;
    JPanel massPanel = null;
    MScanSimpleTablePanel listPanel = null;
    JPanel subpanel = null;
    
    JLabel label = null;
    JButton button = null;
    
    JPanel commandPanel = null;
    JPanel mainPanel = null;
    
    // Sequence section  
    sequencePanel = MScanGuiTools.createBoxLayoutYPanel("Sequence:");

    // Sequence
    sequencePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(440,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    subpanel.add(label = new JLabel("Sequence:"));
    MScanGuiTools.setSize(label,90,20);

    mSequenceEdit = new JTextPane();
    mSequenceEdit.setEditorKit(new HTMLEditorKit());
    MScanGuiTools.setSize(mSequenceEdit,340,21);
    subpanel.add(mSequenceEdit);

    // Variable ptms
    sequencePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(440,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    subpanel.add(label = new JLabel("Modifications:"));
    MScanGuiTools.setSize(label,90,20);

    mVariablePtmEdit = new JTextPane();
    mVariablePtmEdit.setEditorKit(new HTMLEditorKit());
    MScanGuiTools.setSize(mVariablePtmEdit,320,21);
    subpanel.add(mVariablePtmEdit);
    // The toggle uses this frame as its listener with command "fixed_ptms", which actionPerformed
    // sends back to setPeptide.
    mVariablePtmToggle = MScanGuiTools.createToggleButton("ok16","cancel16","fixed_ptms","Enable/disable PTMs",null,null,true,false,this);
    MScanGuiTools.setSize(mVariablePtmToggle,20,20);
    subpanel.add(mVariablePtmToggle);

    // Composition and length
    sequencePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(440,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    subpanel.add(label = new JLabel("Composition:"));
    MScanGuiTools.setSize(label,90,20);

    mCompositionEdit = new JTextPane();
    mCompositionEdit.setEditorKit(new HTMLEditorKit());
    MScanGuiTools.setSize(mCompositionEdit,240,20);
    subpanel.add(mCompositionEdit);

    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
    subpanel.add(label = new JLabel("Length:"));
    MScanGuiTools.setSize(label,45,20);
    mLengthEdit = new MScanNumberEdit((byte)1,0.0,0.0,Double.POSITIVE_INFINITY);
    MScanGuiTools.setSize(mLengthEdit,45,20);
    subpanel.add(mLengthEdit);

    // Mass section
    massPanel = MScanGuiTools.createBoxLayoutYPanel("Mass:");

    // Monoisotopic and average mass
    massPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(440,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    subpanel.add(label = new JLabel("Monoisotopic:"));
    MScanGuiTools.setSize(label,90,20);

    mMonoMassEdit = new MScanNumberEdit((byte)0,0.0,0.0,Double.POSITIVE_INFINITY);
    mMonoMassEdit.setPrecision(5);
    MScanGuiTools.setSize(mMonoMassEdit,75,20);
    subpanel.add(mMonoMassEdit);

    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
    subpanel.add(label = new JLabel("Average:"));
    MScanGuiTools.setSize(label,80,20);

    mAverageMassEdit = new MScanNumberEdit((byte)0,0.0,0.0,Double.POSITIVE_INFINITY);
    mAverageMassEdit.setPrecision(5);
    MScanGuiTools.setSize(mAverageMassEdit,75,20);
    subpanel.add(mAverageMassEdit);

    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
    MScanGuiTools.setSize(button = new JButton("Envelope"),90,20);
    button.addActionListener(this);
    subpanel.add(button);

    // m/z and charge state
    massPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(440,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    subpanel.add(label = new JLabel("m/z ratio:"));
    MScanGuiTools.setSize(label,90,20);

    mMzEdit = new MScanNumberEdit((byte)0,0.0,0.0,Double.POSITIVE_INFINITY);
    mMzEdit.setPrecision(5);
    MScanGuiTools.setSize(mMzEdit,75,20);
    subpanel.add(mMzEdit);

    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
    subpanel.add(label = new JLabel("Charge state:"));
    MScanGuiTools.setSize(label,80,20);

    mChargeCombo = new JComboBox(new String[] {"+1","+2","+3","+4","+5","+6","+7","+8","+9","+10"});
    // "+2" is selected before the listener is added, so building the combo fires no setMass call
    // on half-built widgets.
    mChargeCombo.setSelectedItem("+2");
    mChargeCombo.addActionListener(this);
    MScanGuiTools.setSize(mChargeCombo,75,20);
    subpanel.add(mChargeCombo);


  // Properties
    
    mPropTable = new MScanSimpleTable(new String[] {"Property","Value" },new int[] { 200,100 },10);
    
    listPanel = new MScanSimpleTablePanel(mParent,440,mPropTable,null,"Properties:");

    // Final dialog configuration

    commandPanel = MScanGuiTools.createButtonsPanel(null,new JButton("Close"),this);
    
    mainPanel = MScanGuiTools.createBoxLayoutYPanel();
    mainPanel.add(sequencePanel);
    mainPanel.add(massPanel);
    mainPanel.add(listPanel);
    mainPanel.add(Box.createVerticalStrut(5));
    mainPanel.add(commandPanel);
    mainPanel.add(Box.createVerticalStrut(5));

    getContentPane().add(mainPanel);
    // The title is set from the sequence once, when the frame is built.
    setTitle("Peptide info: " + mPeptide.getSequence());

    setFrame();
  }
// Method PeptideInfoFrame.updateLookAndFeel()
// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

  public void updateLookAndFeel()
  {
    // After the whole component tree takes the new look and feel, pack resizes the frame to the
    // new preferred sizes.
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }
}
