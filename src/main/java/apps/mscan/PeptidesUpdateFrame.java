/*
 * Runs a background recomputation of peptide values for the experiment held by the owning MScan,
 * with four optional parts: isoelectric point, retention time, mass and MIT significance. The
 * constructor builds the four option panels and records the group and sample selected in the
 * experiment tree. Pressing Update makes getConfig write the pI table and RT method into the
 * shared config, then hides the dialog and starts a PeptidesUpdateWorker whose progress goes to
 * the desktop log frame. The worker reports back through workerFinished or workerError. An
 * external XML mass table replaces the global ElementMap until restoreElementMap reinstates the
 * default, either after the update or when the dialog is disposed.
 */
package apps.mscan;

import apps.mscan.workers.PeptidesUpdateWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.ief.ui.IEFPanel;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.rt.ui.RTPredictorPanel;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.threads.MScanWorker;

//----------------------------------------------------------------------------------------
public final class PeptidesUpdateFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener, MScanPanelListener
{
   /**
    * Experiment the worker updates, taken from the owning application; it is marked modified only
    * when the worker finishes without error.
    */
   private Experiment    mExperiment = null;
   /**
    * Group and sample indices from the tree selection, -1 until updateIndex runs; here they only
    * build the log frame title.
    */
   private int           mGroup = -1;
   private int           mSample = -1;
   /**
    * Application-wide config shared with MScan, so the pI and RT choices written by getConfig
    * outlive this dialog.
    */
   private MScanConfig   mConfig = null;
   /**
    * Set only after an external mass table loads successfully; it guards restoreElementMap so
    * initMap runs once per loaded table.
    */
   private boolean       mMassMapLoaded = false;
   
   /**
    * The enabled state of each option panel is what switches its update on or off, both for the
    * early return in actionPerformed and for the flags passed to the worker.
    */
   private RTPredictorPanel mRtPanel = null;
   private IEFPanel         mPiPanel = null;
   
   private MScanPanel       mMassPanel = null;
   private JCheckBox        mMassTableCheck = null;
   private JButton          mMassTableButton = null;
   
   private MScanPanel       mMitPanel = null;
   /**
    * Significance level handed to the worker for the MIT update.
    */
   private MScanNumberEdit  mMitSigEdit = null;

   //-------------------------------------------------------------------------------------
   public PeptidesUpdateFrame(MScanDesktopPane desktop)
   {
      super(desktop, "Update peptides",false,true,false,false,false,true);
      
      mExperiment = ((MScan)mParent).mExperiment;
      
      mConfig = ((MScan)mParent).mConfig;
      
      doGui();
      
      setFrameIcon(MScanGuiTools.getImageIcon("update"));

      // Needs the experiment tree selection to hold at least two entries: index 0 is the group and
      // index 1 the sample.
      updateIndex();
      
      mHelpString = "pep_update";
   }
   //-------------------------------------------------------------------------------------
   // ActionListener
   //-------------------------------------------------------------------------------------
   public void actionPerformed(ActionEvent evt)
   {
      if (evt.getActionCommand().equals("Update"))
      {
         // With all four parts switched off there is nothing to run, so the dialog stays open
         // unchanged.
         if ((mPiPanel.isEnabled()==false) && (mMitPanel.isEnabled()==false) && (mRtPanel.isEnabled()==false) && (mMassPanel.isEnabled()==false)) return;
         
         try
         {
            // getConfig runs before the dialog is hidden, so a failing pI table load reaches the
            // catch block without any worker being created.
            getConfig();
            
            setVisible(false);
            
            mGlassPanel.activate(true,true);
            
            // The four enabled flags are read once here, in the order pI, RT, mass, MIT; toggling
            // panels later does not change the running worker.
            PeptidesUpdateWorker worker = new PeptidesUpdateWorker(mParent,mExperiment,mConfig,mPiPanel.isEnabled(),mRtPanel.isEnabled(),mMassPanel.isEnabled(),mMitPanel.isEnabled(),mMitSigEdit.getValue());
            
            mDesktop.setLogFrameVisible(true);
            // The log header combines the title for the selected group and sample with the
            // worker's own description of its settings.
            mDesktop.prepareLogFrame(SampleTools.getFrameTitle("UPDATING PEPTIDES: ",mExperiment,mGroup,mSample)+"\n"+worker.getConfigString());
            
            worker.mStatusBar.setRange(0,100);
            worker.mStatusBar.setStatus("Updating peptides...",0);
            worker.setProgressArea(mDesktop.getLogArea());
            // The listener is registered before start so that the finish and error callbacks reach
            // this dialog.
            worker.addWorkerListener(this);
            worker.start();
         }
         catch (MScanException mse)
         {
            // Error path: the glass panel is released and the message is shown, then the dialog is
            // laid out and shown again so the user can change the settings and retry.
            setVisible(false);
            mGlassPanel.deactivate(true);
            MScanGuiTools.showInternalMessageDialog(mParent,mse.toString(),mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE);
            setFrame();
            setVisible(true);
         }
      }
      else if (evt.getActionCommand().equals("load_mass_table"))
      {
         // The file chooser opens in the configured text directory and offers only .xml files.
         MScanJFileChooser fileChooser = new MScanJFileChooser(mParent.getConfig().mTxtDir);
         MScanJFileFilter  fileFilter = new MScanJFileFilter(".xml","XML file (*.xml)",true);

         fileChooser.setFileFilter(fileFilter);
         if (fileChooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION)
         {
            try
            {
               // Replaces the global element map. The flag is set only after this call succeeds,
               // so a failed load leaves any earlier restore state unchanged.
               ElementMap.updateMap(fileChooser.getSelectedFile().getPath());
               mMassMapLoaded = true;
            }
            catch (MScanException mse)
            {
               // After showing the load error, the dialog is re-laid out and shown again.
               mParent.mGlassPanel.deactivate(true);
               setVisible(false);
               MScanGuiTools.showInternalMessageDialog(mParent,mse.toString(),mParent.getAppName(),JOptionPane.ERROR_MESSAGE,null);
               setFrame();
               setVisible(true);
            }
         }
      }
      else super.actionPerformed(evt);
   }

   /**
    * However the dialog closes (Cancel, error, close box), a loaded mass table gives way to the
    * default element map.
    */
   public void dispose()
   {
      restoreElementMap();
      super.dispose();
   }

   /**
    * Puts the default element map back once, if a mass table was loaded. A failure to restore is
    * ignored.
    */
   private void restoreElementMap()
   {
      if (mMassMapLoaded)
      {
         mMassMapLoaded = false;
         try
         {
            ElementMap.initMap();
         }
         catch (MScanException mse) { /* negligible error */ }
      }
   }
   //-------------------------------------------------------------------------------------
   // MScanWorkerListener
   //-------------------------------------------------------------------------------------
   public void workerFinished(MScanWorker worker)
   {
      // The GUI lock taken for the run is released before the application's views are refreshed.
      worker.unlockGui();
      
      // The default element map is restored so an external mass table affects only this update.
      restoreElementMap();
      
      // Marking the experiment modified happens only on success, so the recomputed values count as
      // unsaved changes.
      mExperiment.setModified(true);
      
      ((MScan)mParent).updateGui();
      // The application GUI and the desktop tables are refreshed so they show the recomputed
      // peptide values.
      mDesktop.updateTables();

      closeDialog();
   }

   /**
    * On error the dialog closes without marking the experiment modified; closing restores the
    * default element map.
    */
   public void workerError(MScanWorker worker, MScanException mse)
   {
      worker.unlockGui();
      closeDialog();
      MScanGuiTools.showInternalMessageDialog(mParent,mse.toString(),mParent.getAppName(),JOptionPane.ERROR_MESSAGE,null);
   }
   //-------------------------------------------------------------------------------------
   // MScanPanelListener
   //-------------------------------------------------------------------------------------
   public void panelAction(JPanel panel, ActionEvent evt)
   {
   }

   public void panelResized(JPanel panel)
   {
      // Repacks so the dialog fits its panels again; only the RT panel registers this frame as its
      // listener.
      pack();
   }
   
   public void panelError(JPanel panel, MScanException mse)
   {
   }

   public void panelDisabled(JPanel panel)
   {
   }
   //-------------------------------------------------------------------------------------
   public void updateIndex()
   {
      int[] index = null;
      
      index = mDesktop.getExperimentTree().getSelection();
      mGroup = index[0];
      mSample = index[1];
   }
   //-------------------------------------------------------------------------------------
   private void getConfig() throws MScanException
   {
      if (mPiPanel.isEnabled())
      {
         // The feature table is loaded for the method chosen in the pI panel and stored together
         // with its name. An MScanException thrown here aborts the Update before the worker
         // starts.
         mConfig.mIpIndex = AminoAcidFeatures.loadFeatureTable2D(30,mPiPanel.getMethodString());
         mConfig.mIpIndexName = mPiPanel.getMethodString();
      }
      
      if (mRtPanel.isEnabled())
      {
         // Sets the method on the live predictor object and also records it in the config field.
         mConfig.mRTPredictor.setPredictionMethod(mRtPanel.getMethod());
         mConfig.mRtPredMethod = mRtPanel.getMethod();
      }
   }
   //-------------------------------------------------------------------------------------
   private void doGui()
   {
      JPanel    subpanel = null;
      JLabel    label = null;
      
      // The pI and RT panels start from the current config values, so the dialog opens with the
      // last choices used.
      mPiPanel = new IEFPanel(260,true,mConfig.mIpIndexName);
      
      mRtPanel = new RTPredictorPanel(260,true,mConfig.mRTPredictor);
      mRtPanel.addPanelListener(this);
      
      // The mass panel holds a Load button that fires "load_mass_table"; the loaded table stays in
      // effect until it is restored.
      mMassPanel = new MScanPanel(260,true,"Update mass ",true);
      mMassPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(260,25));
      subpanel.add(Box.createRigidArea(new Dimension(5,20)));
      MScanGuiTools.setSize(label=new JLabel("External mass table") ,120,20);
      subpanel.add(label);
      subpanel.add(Box.createHorizontalGlue());
      subpanel.add(mMassTableButton=MScanGuiTools.createButton("open","load_mass_table",null,"Load ",null,false,false,this));
      subpanel.add(Box.createRigidArea(new Dimension(5,20)));
      // Mass and MIT updates start switched off by default, whereas the pI and RT panels keep
      // their constructed state.
      mMassPanel.setEnabled(false);
      
      mMitPanel = new MScanPanel(260,true,"Update MIT ",true);
      mMitPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(260,25));
      subpanel.add(Box.createRigidArea(new Dimension(5,20)));
      MScanGuiTools.setSize(label=new JLabel("Significance level: ") ,120,20);
      subpanel.add(label);
      subpanel.add(Box.createHorizontalGlue());
      mMitSigEdit = new MScanNumberEdit((byte)0,0.01,0.0,1.0);
      MScanGuiTools.setSize(mMitSigEdit,60,20);
      mMitSigEdit.setHorizontalAlignment(MScanNumberEdit.RIGHT);
      subpanel.add(mMitSigEdit);
      subpanel.add(Box.createRigidArea(new Dimension(5,20)));
      mMitPanel.setEnabled(false);
      
      // Update is the default button; Cancel has no branch here and falls through to the base
      // class handler.
      JPanel commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton=new JButton("Update"),new JButton("Cancel"),this);
      
      JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
      mainPanel.add(Box.createRigidArea(new Dimension(260,2)));
      mainPanel.add(mPiPanel);
      mainPanel.add(mRtPanel);
      mainPanel.add(mMassPanel);
      mainPanel.add(mMitPanel);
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
      // After a look-and-feel change the component tree is restyled and repacked, since the
      // component sizes may differ.
      SwingUtilities.updateComponentTreeUI(this);
      pack();
   }
   //-------------------------------------------------------------------------------------
}
//----------------------------------------------------------------------------------------
