/*
 * Collects print options and prints the table in the currently selected desktop frame. The options
 * are fit-width or normal scaling, a page-number footer and a table-title header. doGui builds one
 * combo box and two check boxes, and actionPerformed reads them only when Print is pressed. It
 * hides the dialog and then calls JTable.print on the selected MScanTableFrame. If no frame is
 * selected or the selected frame is not a table frame, the dialog closes without printing. Every
 * command except Print is passed to the base class.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable.PrintMode;
import javax.swing.SwingUtilities;

import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.tables.MScanTableFrame;

//----------------------------------------------------------------------------------------
public final class PrintSettingsFrame extends MScanInternalDialogFrame implements ActionListener
{
   /**
    * The selected index maps to the print mode: 0 ("Fit width") gives FIT_WIDTH and 1 ("Normal")
    * gives NORMAL. The index mapping in actionPerformed depends on the item order in doGui.
    */
   private JComboBox   mPrintModeCombo = null;
   /**
    * When checked, a page-number footer is added.
    */
   private JCheckBox   mPrintPagesCheck = null;
   /**
    * When checked, the frame title is printed as a header.
    */
   private JCheckBox   mPrintHeaderCheck = null;
   
   //-------------------------------------------------------------------------------------
   public PrintSettingsFrame(MScanDesktopPane desktop)
   {
      super(desktop,"Print",false,true,false,false,true,true);
         
      doGui();
      
      setFrameIcon(MScanGuiTools.getImageIcon("print"));
      
      mHelpString = "print";
   }
   //----------------------------------------------------------------------------------------
   // ActionListener
   //----------------------------------------------------------------------------------------
   public void actionPerformed(ActionEvent evt)
   {
      if (evt.getActionCommand().equals("Print"))
      {
         JInternalFrame frame = null;
         MessageFormat  footerText = null, headerText = null;
         // The print mode defaults to FIT_WIDTH, and both header and footer stay null, meaning
         // none is printed, unless their check boxes are selected.
         PrintMode      printMode = PrintMode.FIT_WIDTH;
         
         mValue = 1;

         // The dialog and the glass panel are hidden before the table is looked up and printed.
         setVisible(false);
         mGlassPanel.setVisible(false);
      
         // With no selected frame, or a selected frame that is not a table frame, nothing is
         // printed and no message is shown.
         if ((frame=mDesktop.getSelectedFrame())!=null)
         {
            if (frame instanceof MScanTableFrame)
            {
               // The print call shows the print dialog, uses no preset attributes and runs
               // interactively. A PrinterException is reported in a message box rather than
               // propagated.
               try
               {
                  printMode = (mPrintModeCombo.getSelectedIndex()==0 ? PrintMode.FIT_WIDTH : PrintMode.NORMAL);
                  
                  // JTable fills {0} with the page number, so page 3 prints "Page - 3".
                  if (mPrintPagesCheck.isSelected()) footerText = new MessageFormat("Page - {0}");
                  // The frame title, with quotes and braces escaped, becomes the header text; a null
                  // format means no header.
                  if (mPrintHeaderCheck.isSelected()) headerText = new MessageFormat(frame.getTitle().replace("'","''").replace("{","'{'"));
                  
                  ((MScanTableFrame)frame).getTablePanel().getTable().print(
                        printMode,
                        headerText,
                        footerText,
                        true,
                        null,
                        true
                        );
               }
               catch (PrinterException pe) { MScanGuiTools.showMessageDialog(mParent,pe.toString(),mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE); }
            }
         }
      }
      else super.actionPerformed(evt);
   }
   //-------------------------------------------------------------------------------------
   // MScanDesktopFrame interface
   //-------------------------------------------------------------------------------------
   public void updateIndex()
   {
      
   }
   //-------------------------------------------------------------------------------------
   // Private
   //-------------------------------------------------------------------------------------
   private void doGui()
   {
      // Three fixed-size rows inside a titled settings panel, followed by a button row. Each row
      // sets equal minimum, preferred and maximum sizes so BoxLayout neither stretches nor shrinks
      // it.
      JPanel settingsPanel, subpanel, commandPanel, mainPanel;
      BoxLayout layout;
      JLabel label;
      JButton button;
      
      settingsPanel = new JPanel();
      layout = new BoxLayout(settingsPanel,BoxLayout.Y_AXIS);
      settingsPanel.setLayout(layout);
      settingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Settings:"));
         
      subpanel = new JPanel();
      layout = new BoxLayout(subpanel,BoxLayout.X_AXIS);
      subpanel.setLayout(layout);
      subpanel.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Print mode:");
      label.setMinimumSize(new Dimension(120,20));
      label.setPreferredSize(new Dimension(120,20));
      label.setMaximumSize(new Dimension(120,20));
      subpanel.add(label);
      // The item order must stay "Fit width" then "Normal" to match the index test in
      // actionPerformed.
      String[] str_data = {"Fit width","Normal"};
      mPrintModeCombo = new JComboBox<>(str_data);
      MScanGuiTools.forceHeavyWeight(mPrintModeCombo);
      mPrintModeCombo.setMinimumSize(new Dimension(100,20));
      mPrintModeCombo.setPreferredSize(new Dimension(100,20));
      mPrintModeCombo.setMaximumSize(new Dimension(100,20));
      subpanel.add(mPrintModeCombo);
      // Each row is pinned at 230 pixels wide; the two check-box rows use a height of 25 and this
      // row a height of 30.
      subpanel.setMinimumSize(new Dimension(230,30));
      subpanel.setPreferredSize(new Dimension(230,30));
      subpanel.setMaximumSize(new Dimension(230,30));
      settingsPanel.add(subpanel);
      
      subpanel = new JPanel();
      layout = new BoxLayout(subpanel,BoxLayout.X_AXIS);
      subpanel.setLayout(layout);
      mPrintPagesCheck = new JCheckBox("Print page numbers");
      mPrintPagesCheck.setMinimumSize(new Dimension(200,20));
      mPrintPagesCheck.setPreferredSize(new Dimension(200,20));
      mPrintPagesCheck.setMaximumSize(new Dimension(200,20));
      subpanel.add(mPrintPagesCheck);
      subpanel.setMinimumSize(new Dimension(230,25));
      subpanel.setPreferredSize(new Dimension(230,25));
      subpanel.setMaximumSize(new Dimension(230,25));
      settingsPanel.add(subpanel);
      
      subpanel = new JPanel();
      layout = new BoxLayout(subpanel,BoxLayout.X_AXIS);
      subpanel.setLayout(layout);
      mPrintHeaderCheck = new JCheckBox("Print table name");
      mPrintHeaderCheck.setMinimumSize(new Dimension(200,20));
      mPrintHeaderCheck.setPreferredSize(new Dimension(200,20));
      mPrintHeaderCheck.setMaximumSize(new Dimension(200,20));
      subpanel.add(mPrintHeaderCheck);
      subpanel.setMinimumSize(new Dimension(230,25));
      subpanel.setPreferredSize(new Dimension(230,25));
      subpanel.setMaximumSize(new Dimension(230,25));
      settingsPanel.add(subpanel);
      
      commandPanel = new JPanel();
      layout = new BoxLayout(commandPanel,BoxLayout.X_AXIS);
      commandPanel.setLayout(layout);
      commandPanel.add(Box.createHorizontalGlue());
      button = new JButton("Print");
      button.addActionListener(this);
      commandPanel.add(button);
      // Print is the default button.
      mDefaultButton = button; 
      commandPanel.add(Box.createHorizontalStrut(10));
      // Cancel is handled by the base class, because actionPerformed passes every command other
      // than Print to super.
      button = new JButton("Cancel");
      button.addActionListener(this);
      commandPanel.add(button);
      commandPanel.add(Box.createHorizontalStrut(2));
      
      mainPanel = new JPanel();
      layout = new BoxLayout(mainPanel,BoxLayout.Y_AXIS);
      mainPanel.setLayout(layout);
      mainPanel.add(settingsPanel);
      mainPanel.add(Box.createVerticalStrut(5));
      mainPanel.add(commandPanel);
      mainPanel.add(Box.createVerticalStrut(5));
      
      getContentPane().add(mainPanel);
      
      setFrame();
   }
   //-------------------------------------------------------------------------------------
   // MScanInternalFrame interface
   //-------------------------------------------------------------------------------------
   public void updateLookAndFeel()
   {
      // After a look-and-feel change the component tree is restyled and repacked to the new sizes.
      SwingUtilities.updateComponentTreeUI(this);
      pack();
   }
   //-------------------------------------------------------------------------------------
}
//----------------------------------------------------------------------------------------
