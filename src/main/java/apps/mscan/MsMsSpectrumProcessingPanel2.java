/*
 * A Swing panel that edits MS/MS spectrum processing options: the peak-picking range, window
 * width, peak depth and fragment m/z tolerance with its unit. setConfig loads a config into the
 * widgets and keeps a copy, and getConfig builds a new config from that copy plus whatever the
 * widgets hold. changeGui is the single place that turns enable flags and the current range choice
 * into widget enable states, and it runs after every action event, every setConfig and every
 * setEnabled call.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

// MsMsSpectrumProcessingPanel2 Class  

/**
 * Objects of this class represent a panel that contains options for the spectrum processing
 * parameters.
 */

public class MsMsSpectrumProcessingPanel2
  extends MScanPanel
{
  // Class constants
// ~~~~~~~~~~~~~~~~  

  private static final int MIN_WIDTH = 150; 

// Object attributes
// ~~~~~~~~~~~~~~~~~~

    private JComboBox<String> mPeakPickingCombo = null; 
    private JComboBox<String> mWindowUnitCombo = null;
    private MScanNumberEdit mPeakDepthEdit = null;
    private MScanNumberEdit mWindowEdit = null;
    private MScanNumberEdit mTolEdit = null;
    private JComboBox<String> mTolUnitCombo = null;
    
    // GUI flags
  
    private boolean mPeakPickingEnabled = true;
    private boolean mWindowEnabled = true;
    private boolean mPeakDepthEnabled = true;
    private boolean mTolEnabled = true;
    private boolean mTolVisible = true;
    // Last config set; an empty field hands on its value
    private MsMsSpectrumProcessingConfig mConfig = new MsMsSpectrumProcessingConfig();

  
  // Constructor
// ~~~~~~~~~~~~

  public MsMsSpectrumProcessingPanel2(
      int panelWidth)
  {
    // The width passed up is floored at 150, so a request of 100 gives a 150-pixel panel and 300
    // stays 300; doGui runs after super so it can read mPanelWidth.
    super(Math.max(panelWidth,150),true,"Peak picking:",false);
    doGui();
  }

  // MsMsSpectrumProcessingPanel2.actionPerformed Method 

  @Override
  public void actionPerformed(
      ActionEvent e)
  {
    // Enable states are refreshed before the base handler runs, so choosing a new range enables or
    // disables the Width field at once.
    changeGui();
    super.actionPerformed(e);
  }

  // MsMsSpectrumProcessingPanel2.setConfig Method 

    public void setConfig(
        MsMsSpectrumProcessingConfig config)
    {
        // Temporarily remove the action listeners from the combos so that
        // setting their selection does not send events.
    
        mConfig = new MsMsSpectrumProcessingConfig(config);
        mPeakPickingCombo.removeActionListener(this);
        // The combo index is the stored peak-picking code, so the order of getPeakPickingNames
        // must match the codes the config uses.
        mPeakPickingCombo.setSelectedIndex(config.getPeakPicking());
        mPeakPickingCombo.addActionListener(this);
    
        mTolUnitCombo.removeActionListener(this);
        mTolUnitCombo.setSelectedIndex(config.getFragmentMMDUnit());
        mTolUnitCombo.addActionListener(this);
    
        mPeakDepthEdit.setValue(config.getPeakDepth());
        mWindowEdit.setValue(config.getWindow());
        mTolEdit.setValue(config.getFragmentMMD());
        // The combos changed without firing events, so the enable states are recomputed here to
        // match the new range selection.
        changeGui();
    }

  // MsMsSpectrumProcessingPanel2.setEnabled void  

    public void setEnabled(
        boolean peakPicking,
        boolean window,
        boolean peakDepth,
        boolean tol)
    {
        // The flags are only stored here; changeGui combines them with the range selection, so a
        // true window flag still leaves Width disabled unless range index 1 is chosen.
        mPeakPickingEnabled = peakPicking;
        mWindowEnabled = window;
        mPeakDepthEnabled = peakDepth;
        mTolEnabled = tol;
        changeGui();
    }
    
    // MsMsSpectrumProcessingPanel2.getConfig Method

    public MsMsSpectrumProcessingConfig getConfig()
    {
        // A new config is built on each call, so changing the returned object does not touch the
        // panel. An empty field keeps the value of the config last set.
        MsMsSpectrumProcessingConfig config = new MsMsSpectrumProcessingConfig(mConfig);

        // Range and unit are always taken from the combos, while the three number fields are taken
        // only when they hold text.
        config.setPeakPicking(mPeakPickingCombo.getSelectedIndex());
        if (!mWindowEdit.getText().trim().isEmpty()) config.setWindow(mWindowEdit.getValue());
        if (!mTolEdit.getText().trim().isEmpty()) config.setFragmentMMD(mTolEdit.getValue());
        config.setFragmentMMDUnit(mTolUnitCombo.getSelectedIndex());
        // The depth edit holds a double and the cast truncates it, so 10.7 is stored as 10.
        if (!mPeakDepthEdit.getText().trim().isEmpty()) config.setPeakDepth((int)mPeakDepthEdit.getValue());

        return config;
    }

  // MsMsSpectrumProcessingPanel2.doGui Method

    private void doGui()
    {
        JPanel subpanel = null;
        
        JLabel label = null;
    
    

    // First row: range combo, then glue pushes the Width field and its unit to the right edge.
    add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
        
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        subpanel.add(label = new JLabel("Range:"));
        
        MScanGuiTools.setSize(label,50,20);
        
        mPeakPickingCombo = new JComboBox<String>(MsMsSpectrumProcessingConfig.getPeakPickingNames());
        MScanGuiTools.setSize(mPeakPickingCombo,80,20);
        mPeakPickingCombo.addActionListener(this);
        subpanel.add(mPeakPickingCombo);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        subpanel.add(Box.createHorizontalGlue());
        subpanel.add(label = new JLabel("Width:"));
        MScanGuiTools.setSize(label,50,20);

        mWindowEdit = new MScanNumberEdit((byte)0,100.0,0.0,Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mWindowEdit,60,20);
        mWindowEdit.addActionListener(this);
        subpanel.add(mWindowEdit);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    
        // This unit combo is disabled and preset to index 1; neither setConfig nor getConfig reads
        // or sets it, so the window unit it shows is fixed.
        mWindowUnitCombo = new JComboBox<String>(MassTools.MMD_UNITS);
        MScanGuiTools.setSize(mWindowUnitCombo,60,20);
        mWindowUnitCombo.setEnabled(false);
        mWindowUnitCombo.setSelectedIndex(1);
        subpanel.add(mWindowUnitCombo);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    
        // Second row: peak depth on the left, m/z tolerance and its unit pushed right by glue.
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
    
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        subpanel.add(label = new JLabel("Depth:"));
        MScanGuiTools.setSize(label,50,20);

        mPeakDepthEdit = new MScanNumberEdit((byte)1, 10.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mPeakDepthEdit,50,20);
        subpanel.add(mPeakDepthEdit);
        mPeakDepthEdit.addActionListener(this);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        subpanel.add(Box.createHorizontalGlue());
      
        subpanel.add(label = new JLabel("m/z tol.:"));
        MScanGuiTools.setSize(label,50,20);

        mTolEdit = new MScanNumberEdit((byte)0, 0.02, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mTolEdit,60,20);
        mTolEdit.addActionListener(this);
        subpanel.add(mTolEdit);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
      
        mTolUnitCombo = new JComboBox<String>(MassTools.MMD_UNITS);
        // This listener is removed and restored around setSelectedIndex in setConfig so that
        // loading a config raises no event.
        mTolUnitCombo.addActionListener(this);
        MScanGuiTools.setSize(mTolUnitCombo,60,20);
        subpanel.add(mTolUnitCombo);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    }

  // MsMsSpectrumProcessingPanel2.changeGui void  

    private void changeGui()
    {
        mPeakPickingCombo.setEnabled(mPeakPickingEnabled);
        // Width needs both its flag and range index 1; with index 0 it stays disabled even when
        // the flag is true.
        mWindowEdit.setEnabled(mWindowEnabled && mPeakPickingCombo.getSelectedIndex() == 1);
        mPeakDepthEdit.setEnabled(mPeakDepthEnabled);
        mTolEdit.setEnabled(mTolEnabled);
        // The tolerance value and its unit share one flag, so they are always enabled or disabled
        // together.
        mTolUnitCombo.setEnabled(mTolEnabled);
    }


}
