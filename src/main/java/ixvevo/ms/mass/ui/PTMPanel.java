package ixvevo.ms.mass.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel containing PTM selection dialogs, with option to provide number of parallel variable PTMs.
 * @see PTM
 * @see PTMSelectPanel
 */
public class PTMPanel extends MScanPanel implements MScanPanelListener {

  private static final int MIN_WIDTH=260;

  /**
  * Selector for variable PTMs
  */
  private PTMSelectPanel mVariableSelectPanel=null;

  /**
  * Number of variable PTMs in peptide mass calculations
  */
  private MScanNumberEdit mVariableTotalCountEdit=null,mVariableSingleCountEdit=null;

  /**
  * Selector for fixed PTMs
  */
  private PTMSelectPanel mFixedSelectPanel=null;


  /**
  * @param parent Parent window for creating child windows
  * @param panelWidth Width of panel in pixels
  * @param showFixed If true, "Fixed:" selection option will be displayed
  * @param showVariable If true, "Variable:" selection option will be displayed
  * @param showPtmNumber If true, number of parallel variable PTMs will be displayed
  */
  public PTMPanel(Window parent,int panelWidth,boolean showFixed,boolean showVariable,boolean showPtmNumber) {
    // The width is never below MIN_WIDTH; a request of 200 px yields 260 px.
    super(Math.max(panelWidth,MIN_WIDTH),true,"PTMs:",false);
    // Must come before doGui(), which hands mParentFrame to both selectors.
    setParentFrame(parent);
    doGui(showFixed,showVariable,showPtmNumber);
  }


  /**
  * Used to capture events from sub-panels and re-send them
  */
  public void actionPerformed(ActionEvent evt) {
    // Relays events from child components to this panel's own listeners.
    notifyAction(evt);
  }

  /**
  * Used to capture events from sub-panels and re-send them
  */
  public void panelAction(JPanel panel,ActionEvent evt) {
    // Only a change in the variable selector with a non-null selection adjusts the counts. A fixed
    // selector change is just relayed.
    if(panel==mVariableSelectPanel&&getVariablePTMs()!=null) {
      // A zero total would allow no variable PTM, so selecting one raises it to 1. A blank field
      // reads as MAX_VALUE, not 0, so it is left alone.
      if(getVariableTotalCount()==0) mVariableTotalCountEdit.setValue(1);
      // Runs after the total is fixed, so it sees the new total. Total 0 with single 0 gives 1/1.
      // Total 3 with single 0 gives 3/3.
      if(getVariableSingleCount()==0) setVariableSingleCount(Math.max(1,getVariableTotalCount()));
    }
    // The event is forwarded after the counts are adjusted, so listeners read the updated values.
    notifyAction(evt);
  }

  /**
  * Return value of variable PTM number field
  * @return Number of variable PTMs in peptide mass calculations
  * @see #getVariableSingleCount()
  * @see #getVariablePTMs()
  * @see #getFixedPTMs()
  */
  public int getVariableTotalCount() {
    // A blank field means "no limit" and is reported as Integer.MAX_VALUE rather than 0. Callers
    // must treat MAX_VALUE as unbounded, not as a real count.
    return mVariableTotalCountEdit.getText().equals("")?Integer.MAX_VALUE:(int)mVariableTotalCountEdit.getValue();
  }

  /**
  * Return value of variable PTM single number field
  * @return Number of multiple modifications of each possible PTM in peptide mass calculations
  * @see #getVariableTotalCount()
  * @see #getVariablePTMs()
  * @see #getFixedPTMs()
  */
  public int getVariableSingleCount() {
    // Same blank-means-unlimited rule as the total count. A blank field returns Integer.MAX_VALUE.
    return mVariableSingleCountEdit.getText().equals("")?Integer.MAX_VALUE:(int)mVariableSingleCountEdit.getValue();
  }

  /**
  * Return names of selected variable PTMs
  * @see #getVariablePTMs()
  * @see #setVariablePTMs(PTM[])
  * @see #getVariableSingleCount()
  * @see #getVariableTotalCount()
  */
  public String[] getVariablePTMNames() {
    return mVariableSelectPanel.getSelectedEntries(false);
  }

  /**
  * Return selected variable PTMs
  * @return Array of variable PTMs selected
  * @see #getVariablePTMNames()
  * @see #setVariablePTMs(PTM[])
  * @see #getVariableSingleCount()
  * @see #getVariableTotalCount()
  * @see #getFixedPTMs()
  */
  public PTM[] getVariablePTMs() {
    return mVariableSelectPanel.getSelectedPTMs(false);
  }

  /**
  * Return names of selected fixed PTMs
  * @see #getFixedPTMs()
  * @see #setVariablePTMs(PTM[])
  * @see #getVariableSingleCount()
  * @see #getVariableTotalCount()
  */
  public String[] getFixedPTMNames() {
    return mFixedSelectPanel.getSelectedEntries(false);
  }

  /**
  * Return selected fixed PTMs
  * @return Array of fixed PTMs selected
  * @see #getVariablePTMNames()
  * @see #setFixedPTMs(PTM[])
  * @see #getVariableSingleCount()
  * @see #getVariableTotalCount()
  * @see #getVariablePTMs()
  */
  public PTM[] getFixedPTMs() {
    return mFixedSelectPanel.getSelectedPTMs(true);
  }

  /**
  * Set selected fixed PTMs
  * @see #setVariablePTMNames(String[])
  * @see #setFixedPTMs(PTM[])
  * @see #getVariableSingleCount()
  * @see #getVariableTotalCount()
  * @see #setVariablePTMs(PTM[])
  */
  public void setFixedPTMNames(String[] ptmNames) {
    mFixedSelectPanel.setSelectedEntries(ptmNames);
  }

  /**
  * Set selected fixed PTMs
  * @see #setVariablePTMs(PTM[])
  * @see #setFixedPTMNames(String[])
  * @see #getVariableSingleCount()
  * @see #getVariableTotalCount()
  * @see #setVariablePTMs(PTM[])
  */
  public void setFixedPTMs(PTM[] ptms) {
    mFixedSelectPanel.setSelectedEntries(PTMTools.getPTMNames(ptms));
  }

  /**
  * Set selected variable PTMs
  * @param ptmNames Array of PTMs to select
  * @see #setFixedPTMNames(String[])
  * @see #setVariablePTMs(PTM[])
  * @see #getVariableSingleCount()
  * @see #getVariableTotalCount()
  * @see #setVariablePTMs(PTM[])
  */
  public void setVariablePTMNames(String[] ptmNames) {
    mVariableSelectPanel.setSelectedEntries(ptmNames);
  }

  /**
  * Set selected variable PTMs
  * @param ptms Array of PTMs to select
  * @see #setFixedPTMNames(String[])
  * @see #setFixedPTMs(PTM[])
  * @see #getVariableSingleCount()
  * @see #getVariableTotalCount()
  * @see #setVariablePTMs(PTM[])
  */
  public void setVariablePTMs(PTM[] ptms) {
    mVariableSelectPanel.setSelectedEntries(PTMTools.getPTMNames(ptms));
  }

  /**
  * Set total number of variable PTMs to examine
  * @see #setVariablePTMs(PTM[])
  * @see #setFixedPTMNames(String[])
  * @see #setFixedPTMs(PTM[])
  * @see #getVariableTotalCount()
  * @see #setVariablePTMs(PTM[])
  */
  public void setVariableTotalCount(int count) {
    // Mirrors getVariableTotalCount(): Integer.MAX_VALUE is written back as a blank field, so a
    // get/set round trip keeps "unlimited".
    if(count!=Integer.MAX_VALUE) mVariableTotalCountEdit.setValue(count);
    else mVariableTotalCountEdit.setText("");
  }

  /**
  * Set number of each modification of each possible PTM to examine
  * @see #setVariablePTMs(PTM[])
  * @see #setFixedPTMNames(String[])
  * @see #setFixedPTMs(PTM[])
  * @see #getVariableSingleCount()
  * @see #setVariablePTMs(PTM[])
  */
  public void setVariableSingleCount(int count) {
    // Mirrors getVariableSingleCount(): Integer.MAX_VALUE becomes a blank field.
    if(count!=Integer.MAX_VALUE) mVariableSingleCountEdit.setValue(count);
    else mVariableSingleCountEdit.setText("");
  }


  /**
  * Enable/disable GUI
  * @param enabled If true then component is enabled and if false then it is disabled
  */
  public void setFixedPTMsEnabled(boolean enabled) {
    MScanGuiTools.lockChildComponents(mFixedSelectPanel,enabled);
  }

  /**
  * Enable/disable GUI
  * @param enabled If true then component is enabled and if false then it is disabled
  */
  public void setVariablePTMsEnabled(boolean enabled) {
    MScanGuiTools.lockChildComponents(mVariableSelectPanel,enabled);
  }

  /**
  * Enable/disable GUI
  * @param enabled If true then component is enabled and if false then it is disabled
  */
  public void setVariableTotalCountEnabled(boolean enabled) {
    mVariableTotalCountEdit.setEnabled(enabled);
  }

  /**
  * Enable/disable GUI
  * @param enabled If true then component is enabled and if false then it is disabled
  */
  public void setVariableSingleCountEnabled(boolean enabled) {
    mVariableSingleCountEdit.setEnabled(enabled);
  }


  /**
  * Add panel GUI components
  * @param showFixed If true, "Fixed:" selection option will be displayed
  * @param showVariable If true, "Variable:" selection option will be displayed
  * @param showPtmNumber If true, number of parallel variable PTMs will be displayed
  */
  private void doGui(boolean showFixed,boolean showVariable,boolean showPtmNumber) {
    JPanel subpanel=null;
    JLabel label=null;

    // Add PTM select boxes
    mFixedSelectPanel=new PTMSelectPanel(mParentFrame,false,mPanelWidth,158,110,"Fixed:");
    mFixedSelectPanel.setDefaultText("");
    mFixedSelectPanel.addPanelListener(this);
    add(mFixedSelectPanel);
    // The selector is always created and only hidden. The getters and setters never meet a null
    // panel, whatever the show flags are.
    mFixedSelectPanel.setVisible(showFixed);

    // Add PTM select boxes
    mVariableSelectPanel=new PTMSelectPanel(mParentFrame,false,mPanelWidth,158,110,"Variable:");
    mVariableSelectPanel.addPanelListener(this);
    mVariableSelectPanel.setDefaultText("");
    add(mVariableSelectPanel);
    // Built even when hidden, for the same reason as the fixed selector.
    mVariableSelectPanel.setVisible(showVariable);

    // Add PTM number edits
    add(subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));

    subpanel.add(Box.createRigidArea(new Dimension(5,20)));

    MScanGuiTools.setSize(label=new JLabel("Total/single number:"),140,20);
    subpanel.add(label);

    subpanel.add(Box.createHorizontalGlue());


    mVariableTotalCountEdit=new MScanNumberEdit((byte)1,0,0,1000);
    MScanGuiTools.setSize(mVariableTotalCountEdit,50,20);
    subpanel.add(mVariableTotalCountEdit);

    label=new JLabel("/");
    label.setHorizontalAlignment(JLabel.CENTER);
    MScanGuiTools.setSize(label,20,20);
    subpanel.add(label);

    mVariableSingleCountEdit=new MScanNumberEdit((byte)1,0,0,1000);
    MScanGuiTools.setSize(mVariableSingleCountEdit,50,20);
    subpanel.add(mVariableSingleCountEdit);

    subpanel.add(Box.createRigidArea(new Dimension(5,20)));

    // The count row appears only with the variable selector. Its edits still exist while hidden,
    // so the count getters keep working.
    subpanel.setVisible(showVariable&&showPtmNumber);
  }

}
