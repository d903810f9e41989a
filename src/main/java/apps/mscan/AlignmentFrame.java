/*
 * Shows two proteins side by side and aligns them pairwise. Each protein is fetched from a protein
 * database or typed in, on its own tab. The third tab aligns the two sequences with the chosen
 * algorithm, sequence type, substitution matrix and gap penalties, and shows the formatted result
 * with identity, similarity, gap and k-mer statistics. It can also estimate significance through a
 * Z-score built from random sequences, and save the displayed text. The two-slot mProteinInfo
 * array is shared state: the sequence tabs fill it, and every alignment reads from it. mAlignment
 * is read by the rendering, Z-score and save paths, and the cached mZScores are cleared whenever a
 * new alignment is computed. The constructor reads the configuration, builds the widgets, loads
 * the proteins and then aligns them, in that order, and the last used settings are written back to
 * the shared configuration.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.math.BarPlotData;
import ixvevo.math.MathFun;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.RandomizationTools;
import ixvevo.ms.align.Alignment;
import ixvevo.ms.align.AlignmentTools;
import ixvevo.ms.align.formats.CLUSTAL;
import ixvevo.ms.align.formats.FASTA;
import ixvevo.ms.align.formats.Format;
import ixvevo.ms.align.formats.Pair;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoaderException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.mass.ui.SequencePanel;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.plots.MScanIntBarPlotFrame;
import ixvevo.ui.plots.MScanIntHistogramPlotFrame;

/**
 * Protein sequence alignment frame.<br>
 * This frame permits to view/modify alignment of protein sequences.
 * @see ixvevo.ms.align
 * @see ixvevo.ms.align.AlignmentTools
 * @see ixvevo.ms.align.Alignment
 * @see ixvevo.ms.align.formats
 * @see ixvevo.ms.align.matrix
 * @see ixvevo.ms.mass.Protein
 * @see ixvevo.ms.mass.ui.SequencePanel
 */
public final class AlignmentFrame extends MScanInternalDialogFrame implements ActionListener, MScanPanelListener {
   /**
    * Ixvevo Experiment class.
    * @see ixvevo.ms.exp.Experiment
    */
   protected Experiment mExperiment = null;
   /**
    * Mscan configuration class.
    * @see MScanConfig
    */
   protected MScanConfig mConfig = null;

   /**
    * Number of random-sequence alignments behind one Z-score run. getZScores returns an array one
    * longer than this, and the extra last slot at index ZSCORE_REPETITIONS (100) holds the real
    * alignment. That is why callers read mZScores[ZSCORE_REPETITIONS] for the displayed value and
    * copy only the first ZSCORE_REPETITIONS entries for the histogram.
    */
   private static final int ZSCORE_REPETITIONS = 100;

   /**
    * Alignment proteins.
    * @see ixvevo.ms.mass.Protein
    */
   private Protein[] mProteinInfo = new Protein[2];
   /**
    * Computed alignment.
    * @see ixvevo.ms.align
    * @see ixvevo.ms.align.Alignment
    */
   private Alignment mAlignment = null;
   /**
    * 3mer sequence identity.
    * @see ixvevo.ms.align.AlignmentTools@kmerDist
    */
   private float mKmer3 = -1;
   /**
    * 4mer sequence identity.
    * @see ixvevo.ms.align.AlignmentTools@kmerDist
    */
   private float mKmer4 = -1;
   /** Alignment Z-score. */
   private float mZScore = -1;
   /** Alignment Z-scores. */
   private float[] mZScores = null;

   /** Aligned protein sequence. */
   private JTextArea mAlignmentArea = null;
   /**
    * Alignment algorithms combo box.
    * @see ixvevo.ms.align.AlignmentTools
    */
   private JComboBox mAlignmentCombo = null;
   /** Sequence type (aminoacidic/nucleotidic) combo box. */
   private JComboBox mSequenceTypeCombo = null;
   /** Alignment substitution matrix. */
   private JComboBox mMatrixCombo = null;

   /**
    * Alignment formats combo box.
    * @see ixvevo.ms.align.formats
    */
   private JComboBox mFormatCombo = null;
   /** Append alignment summary check box. */
   private JCheckBox mAppendSummaryCheck = null;
   /** Gap opening penalty. */
   private MScanNumberEdit mGapOpenEdit = null;
   /** Gap extension penalty. */
   private MScanNumberEdit mGapExtendEdit = null;
   // edits
   private JTextField mLenghtEdit = null, mIdentityEdit = null, mSimilarityEdit = null;
   /**
    * setAlignmentInfo fills the score field with the raw alignment score rounded to two decimals.
    * It fills the gaps field with the gap count as a percentage of the aligned length.
    */
   private JTextField mScoreEdit = null, mGapsEdit = null;
   /**
    * The k-mer fields show fractions from AlignmentTools.kmerDist times 100, so 0.25 appears as
    * 25.0. The Z-score field is reset to "0" by each new alignment and later filled from the last
    * slot of the Z-score array.
    */
   private JTextField mKmer3Edit = null, mKmer4Edit = null, mZScoreEdit = null;
   /**
    * setSequencePanels writes the ID fields from the retrieved protein, but getSequencePanels
    * never reads them back, so editing an ID by hand does not change the protein used for
    * alignment.
    */
   private JTextField mId1Edit = null, mId2Edit = null;
   /**
    * getSequencePanels copies the name fields into the two protein slots before every alignment,
    * so names typed by the user are kept.
    */
   private JTextField mName1Edit = null, mName2Edit = null;
   /**
    * Pressing Enter in an NCBI field looks up the typed accession with database index 1. The digit
    * in the field name matches the tab, and the tab index decides which protein slot receives the
    * result.
    */
   private JTextField mNcbi1Edit = null, mNcbi2Edit = null;
   /**
    * Pressing Enter in a SwissProt field does the same lookup with database index 2, replacing the
    * protein in the slot of the currently selected tab.
    */
   private JTextField mSwissProt1Edit = null, mSwissProt2Edit = null;

   /**
    * Sequence panel.
    * @see ixvevo.ms.mass.ui.SequencePanel
    */
   private SequencePanel mSequence1Panel = null, mSequence2Panel = null;

   /** Main tabbed panel. */
   private JTabbedPane mTabPanel = null;

   /** Alignment panel right mouse button popup menu. */
   private JPopupMenu mAlignmentPopupMenu = null;
   /** Sequence panels right mouse button popup menu. */
   private JPopupMenu mSequencePopupMenu = null;

   /**
    * Create a new protein sequence alignment frame.
    * @param desktop MScanDesktopPane
    * @param proteinsList list of proteins (MsMsProteinHit)
    * @see ixvevo.ms.msms.MsMsProteinHit
    */
   public AlignmentFrame(MScanDesktopPane desktop, Vector<MsMsProteinHit> proteinsList) {
      // create frame
      super(desktop, "Sequence alignment", false, true, false, false, false, false);

      // get MScan data
      mExperiment = ((MScan) mParent).mExperiment;
      // Both the experiment and the configuration come from the MScan parent. They must be set
      // before doGui, which reads the stored matrix name, the gap penalties and the summary flag
      // from mConfig. initProteins must run after doGui, because it writes into the sequence
      // panels and text fields that doGui creates.
      mConfig = ((MScan) mParent).mConfig;
      
      // GUI
      doGui();

      // init frame
      if(initProteins(proteinsList))
         // get proteins and align sequences if defined
         alignProteins();
      else
         mTabPanel.setSelectedIndex(0);

      // help page
      mHelpString = "prot_align";
      // The frame is shown only after the proteins are loaded and possibly aligned, so it opens
      // either on the aligned result or on the first sequence tab when a protein was missing.
      setVisible(true);
   }

   // EVENTS ///////////////////////////////////////////////////////////////////
   /**
    * Manage some accessory frame events.
    * @param evt ActionEvent
    */
   @Override
   public void actionPerformed(ActionEvent evt) {
      // Holds the protein found by a database lookup. It stays null when the lookup fails, and
      // then both slots and panels are left unchanged.
      Protein proteinInfo = null;
      String id = null;
      // NCBI/SwissProt search
      if(evt.getSource() == mNcbi1Edit || evt.getSource() == mSwissProt1Edit || evt.getSource() == mNcbi2Edit || evt.getSource() == mSwissProt2Edit) {
         // The start value 0 is always overwritten below, because the event source is one of the
         // four lookup fields: 1 for either NCBI field, 2 for either SwissProt field.
         int db = 0;
         // Surrounding spaces are removed, so " P12345 " is looked up as "P12345".
         id = ((JTextField) evt.getSource()).getText().trim();
         // A blank field does nothing on Enter, which avoids a database call with an empty
         // identifier.
         if(id != null && id.length() != 0) {
            // set new db
            if(evt.getSource() == mNcbi1Edit || evt.getSource() == mNcbi2Edit)
               db = 1;
            // The SwissProt test is separate from the NCBI test. Because the source is exactly one
            // field, only one of the two assignments fires.
            if(evt.getSource() == mSwissProt1Edit || evt.getSource() == mSwissProt2Edit)
               db = 2;
            // search protein info
            if((proteinInfo = getProteinInfo(new MsMsProteinHit(id), db)) != null) {
               // store the protein at the position of the selected TAB
               mProteinInfo[mTabPanel.getSelectedIndex()] = proteinInfo;
               // set sequence panels info
               setSequencePanels();
            }
         }
      }
      // align sequences
      if(evt.getActionCommand().equals("Align")) {
         // move to alignment TAB (if proteins are aligned)
         if(alignProteins())
            mTabPanel.setSelectedIndex(2);
         // Returning here keeps the Align command away from the superclass handler. When alignment
         // fails, the current tab stays selected so the user can fix the input.
         return;
      }
      // Z-score
      if(evt.getActionCommand().equals("Compute Z-Score")) {
         // compute Z-scores
         if((mZScores = getZScores(ZSCORE_REPETITIONS)) != null)
            mZScoreEdit.setText(String.valueOf(MathFun.toPrecision(mZScores[ZSCORE_REPETITIONS], 2)));  // last element is the real alignment
         // If the Z-score computation fails it returns null, and the field keeps its previous
         // text; the array is set to null too.
         return;
      }
      // Z-score histogram
      if(evt.getActionCommand().equals("Z-Scores histogram")) {
         Histogram histogram = null;
         MScanIntHistogramPlotFrame histFrame = null;
         // The cached array is reused when present, so the histogram and the displayed value come
         // from the same random run. A fresh run happens only after alignProteins has cleared the
         // cache, or when no run was made yet.
         if(mZScores != null || (mZScores = getZScores(ZSCORE_REPETITIONS)) != null) {
            // make histogram
            histogram = new Histogram(25);
            // first elements are the random alignments
            histogram.setValues(Arrays.copyOf(mZScores, ZSCORE_REPETITIONS));
            // The histogram uses 25 bins over the 100 random Z-scores only. The real alignment's
            // value sits in the last slot and is left out, so it can be compared against the
            // random distribution.
            histFrame = new MScanIntHistogramPlotFrame(mDesktop, "Alignment Z-Scores histogram");
            histFrame.setHistogram(histogram, 0, true, true);
            // The field is refreshed here as well, so opening the histogram before pressing
            // Compute Z-Score still shows the real alignment's Z-score.
            mZScoreEdit.setText(String.valueOf(MathFun.toPrecision(mZScores[ZSCORE_REPETITIONS], 2)));  // last element is the real alignment
         }
         return;
      }
      // append Alignment Summary
      if(evt.getSource() == mAppendSummaryCheck) {
         // The checkbox change takes effect at once, because setAlignmentInfo re-renders the text
         // area with or without the summary header. The flag is then stored in the configuration
         // so the next frame starts with the same choice.
         setAlignmentInfo();
         // update alignment options
         mConfig.mAlignSummary = mAppendSummaryCheck.isSelected();
         return;
      }
      // alignment format
      if(evt.getSource() == mFormatCombo) {
         // refresh alignment info
         setAlignmentInfo();
         // Changing the output format re-renders the existing alignment only. No new alignment is
         // computed.
         return;
      }
      // sequence type
      if(evt.getSource() == mSequenceTypeCombo) {
         // Names of the substitution matrices that fit the newly chosen sequence type.
         String[] matrices = null;

         // remove LISTENER from combo
         mSequenceTypeCombo.removeActionListener(this);

         // remove all elements from matrix combo (backwards, as indices shift while removing)
         for(int i = mMatrixCombo.getItemCount() - 1; i >= 0; i--)
            mMatrixCombo.removeItemAt(i);

         // get matrices
         matrices = AlignmentTools.getMatrices(((String) mSequenceTypeCombo.getSelectedItem()).startsWith("Nucleotides"));
         // The matrix combo is refilled from AlignmentTools.getMatrices, with true for nucleotides
         // and false for amino acids. The next alignment uses whatever matrix the refilled combo
         // now selects, not the one picked before the switch.
         for(int i = 0; i < matrices.length; i++)
            mMatrixCombo.addItem(matrices[i]);

         // add LISTENER to combo
         mSequenceTypeCombo.addActionListener(this);
         // The frame's listener is put back on the sequence type combo only after the matrix list
         // has been rebuilt.
         return;
      }
      // save alignment
      if(evt.getActionCommand().equals("Save alignment")) {
         // The popup menu item text is the action command, so this branch runs only from the
         // alignment area's right-click menu.
         saveAlignment();
         // Returning here keeps the save command away from the superclass handler.
         return;
      }
      // Any event not handled above, such as the Close button, is passed to the superclass.
      super.actionPerformed(evt);
   }

   // PANEL EVENTS /////////////////////////////////////////////////////////////
   /**
    * Manage the sequence panels actions.
    * @see ixvevo.ms.mass.ui.SequencePanel
    * @param panel SequencePanel that originates the event
    * @param evt ActionEvent
    */
   @Override
   public void panelAction(JPanel panel, ActionEvent evt) {
      // The composition data comes from the panel that raised the event, so each sequence tab
      // plots its own sequence.
      BarPlotData data = null;
      MScanIntBarPlotFrame frame = null;
      // sequence panel 1 or 2 statistics
      if((panel == mSequence1Panel || panel == mSequence2Panel) && evt.getActionCommand().equals("Stats")) {
         // get stats
         if((data = ((SequencePanel) panel).getBarPlotData()) != null) {
            // A new bar plot window opens only when the panel returns data; a null result means
            // there is nothing to plot, and nothing opens.
            frame = new MScanIntBarPlotFrame(mDesktop, "Protein amino acid composition");
            frame.setBarPlot(data, 0, true, true);
         }
      }
   }

   /**
    * Manage the resize of the sequence panel.
    * @param panel SequencePanel that originates the event
    */
   @Override
   public void panelResized(JPanel panel) {
   }

   /**
    * Manage the disable of the sequence panel.
    * @param panel SequencePanel that originates the event
    */
   @Override
   public void panelDisabled(JPanel panel) {
   }

   /**
    * Manage the error in the sequence panels.
    * @param panel SequencePanel that originates the event
    * @param mse MScanException
    */
   @Override
   public void panelError(JPanel panel, MScanException mse) {
   }

   // MOVING IN AND OUT ALIGNMENTS FROM/TO OTHER FRAMES ////////////////////////
   /**
    * Init frame Proteins array.
    * @see Protein
    * @param proteinsList list of proteins (MsMsProteinHit)
    * @return false if any error occured
    * @see MsMsProteinHit
    */
   private boolean initProteins(Vector<MsMsProteinHit> proteinsList) {
      // Starts as true and becomes false as soon as any protein slot needs a placeholder.
      boolean result = true;
      
      // get proteins info
      if(proteinsList != null && proteinsList.size() >= 2) {
         // Only the first two hits are used, even when the list is longer. The lookup uses the
         // experiment's own database index. A list with fewer than two entries skips the lookup
         // entirely.
         for(int i = 0; i < mProteinInfo.length; i++)
            mProteinInfo[i] = getProteinInfo(proteinsList.get(i), mExperiment.getDb());
      }

      // at least one protein is not set
      for(int i = 0; i < mProteinInfo.length; i++) {
         // A slot is empty when no list was given or when a lookup failed and returned null.
         if(mProteinInfo[i] == null) {
            // An empty Protein placeholder lets later code call getSequence, getName and
            // hasSequence without null checks. The panels then show empty fields that the user can
            // fill in.
            mProteinInfo[i] = new Protein();
            // A false result makes the constructor open the first sequence tab instead of trying
            // to align.
            result = false;
         }
      }

      // set sequence panels
      setSequencePanels();

      // true only when both proteins were retrieved from the list.
      return result;
   }

   /**
    * Get protein information for the alignment.
    * @see Protein
    * @param protein protein (MsMsProteinHit)
    * @param db db index
    * @return protein info
    * @see MsMsProteinHit
    */
   private Protein getProteinInfo(MsMsProteinHit protein, int db) {
      // Remains null when the input is null or the lookup throws, and callers treat null as
      // "nothing found".
      Protein proteinInfo = null;
      // check input protein
      if(protein != null) {
         // The desktop busy state is set before the lookup and cleared on both the success path
         // and the MScanException path.
         try {
            mDesktop.setBusy(true);
            // Passes the experiment's protein info collection and the configured retry count to
            // the database helper, along with the chosen database index.
            proteinInfo = DbTools.retrieveProteinInfo(protein, mExperiment.getProteinsInfo(), db, mConfig.mURLRetry);
            // refresh menu
            ((MScan) mParent).updateMenu();
            // Cleared only after the menu update, so the busy state covers the whole lookup.
            mDesktop.setBusy(false);
         }
         catch(MScanException e) {
            // Cleared before the error dialog is shown, so the desktop does not stay busy while
            // the message is open.
            mDesktop.setBusy(false);
            MScanGuiTools.showInternalMessageDialog(mParent, e.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
         }
      }
      // Either the retrieved protein or null.
      return proteinInfo;
   }

   /**
    * Alignment of proteins.
    * @return false if any error occured
    */
   private boolean alignProteins() {
      // Set to true only after a successful alignment; the tab switch in actionPerformed depends
      // on it.
      boolean result = false;
      boolean local = false;
      boolean nucleic = false;
      String sequenceId1 = null;
      String sequenceId2 = null;
      SubstitutionMatrix mtx = null;

      // Copies any names and sequences the user typed into the panels into the protein slots
      // first. Without this step, hand-entered sequences would not be checked or aligned.
      getSequencePanels();
      
      // check sequences
      if(!mProteinInfo[0].hasSequence() || !mProteinInfo[1].hasSequence())
         MScanGuiTools.showInternalMessageDialog(mParent, "Proteins sequences not defined", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
      else {
         // set proteins id
         sequenceId1 = mProteinInfo[0].getId().length() == 0 ? "SEQUENCE1" : mProteinInfo[0].getId();
         // An empty ID is replaced by a fixed label, "SEQUENCE1" or "SEQUENCE2", so the formatted
         // output always has a row name.
         sequenceId2 = mProteinInfo[1].getId().length() == 0 ? "SEQUENCE2" : mProteinInfo[1].getId();
         // compute alignment type
         local = ((String) mAlignmentCombo.getSelectedItem()).startsWith("Local");
         // type of sequences
         nucleic = ((String) mSequenceTypeCombo.getSelectedItem()).startsWith("Nucleotides");
         // load substitution matrix
         try {
            // When the matrix cannot be loaded, the method returns false before touching
            // mAlignment. The previous alignment, its statistics and the stored settings all stay
            // as they were.
            mtx = SubstitutionMatrixLoader.load((String) mMatrixCombo.getSelectedItem());
         }
         catch(SubstitutionMatrixLoaderException e) {
            MScanGuiTools.showInternalMessageDialog(mParent, "Error while loading substitution matrix", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            return false;
         }
         // compute alignment
         mAlignment = AlignmentTools.align(mProteinInfo[0].getSequence().toUpperCase(), sequenceId1, mProteinInfo[1].getSequence().toUpperCase(), sequenceId2, mtx, (float) mGapOpenEdit.getValue(), (float) mGapExtendEdit.getValue(), local, nucleic);
         // compute stats
         mKmer3 = AlignmentTools.kmerDist(mProteinInfo[0].getSequence().toUpperCase(), mProteinInfo[1].getSequence().toUpperCase(), 3);
         // The k-mer identities are computed for k = 3 and k = 4 on the raw upper-cased sequences.
         // They do not depend on the alignment algorithm, matrix or gap penalties.
         mKmer4 = AlignmentTools.kmerDist(mProteinInfo[0].getSequence().toUpperCase(), mProteinInfo[1].getSequence().toUpperCase(), 4);
         // store settings and show info
         mConfig.mAlignMatrix = (String) mMatrixCombo.getSelectedItem();
         // The penalties are stored only after a successful alignment, along with the matrix name,
         // so the next frame opens with the last settings that worked.
         mConfig.mAlignGapOpen = (float) mGapOpenEdit.getValue();
         // The gap extension value is stored together with the gap opening value, so the two are
         // saved as a pair.
         mConfig.mAlignGapExtend = (float) mGapExtendEdit.getValue();
         // Renders the new alignment and fills every statistics field.
         setAlignmentInfo();
         // Any earlier Z-scores belong to the previous alignment, so the display is reset and the
         // cache is cleared. The next Z-score request then recomputes them.
         mZScoreEdit.setText("0");
         // Clearing the cache here is what makes the histogram branch compute a fresh run.
         mZScores = null;

         // Reached only when both sequences exist and the matrix loaded.
         result = true;
      }

      return result;
   }

   /**
    * Compute Z-Scores by aligning the first sequence against random sequences.<br>
    * The last element of the returned array is the Z-score of the current alignment.
    * @param repetitions repetitions
    * @return Z-scores
    */
   private float[] getZScores(int repetitions) {
      // Raw alignment scores first, then overwritten in place with their Z-scores.
      float[] scores = null;
      float scoresMean = 0;
      float scoresSd = 0, tempSd = 0;

      // auxiliary data
      double[] aminoacidDistrib = null;
      String randSequence = null;
      Alignment alignment = null;
      int sequenceLength = -1;
      boolean local = false;
      boolean nucleic = false;

      if(mAlignment != null) {
         try {
            // The array holds one slot per random alignment plus one for the real alignment.
            scores = new float[repetitions + 1];
            // The real raw score goes in the last slot so that it receives the same
            // standardization as the random scores.
            scores[repetitions] = mAlignment.getScore();
            // get aa distrib. of first sequence (to make random sequence)
            aminoacidDistrib = RandomizationTools.getAminoacidDistrib(mProteinInfo[0].getSequence());
            // Random sequences have the same length as the first sequence.
            sequenceLength = mProteinInfo[0].getSequence().length();
            // local or global algorithm
            local = ((String) mAlignmentCombo.getSelectedItem()).startsWith("Local");
            // sequence type
            nucleic = ((String) mSequenceTypeCombo.getSelectedItem()).startsWith("Nucleotides");
            // Each repetition draws a new random sequence and aligns sequence 1 against it, using
            // the current algorithm, matrix and gap settings from the widgets.
            for(int i = 0; i < repetitions; i++) {
               // get random sequence from aa sequence
               randSequence = RandomizationTools.getRandomSequence(sequenceLength, aminoacidDistrib);
               // align random sequence
               alignment = AlignmentTools.align(mProteinInfo[0].getSequence(), "1", randSequence, "2", SubstitutionMatrixLoader.load((String) mMatrixCombo.getSelectedItem()), (float) mGapOpenEdit.getValue(), (float) mGapExtendEdit.getValue(), local, nucleic);
               // save score
               scores[i] = alignment.getScore();
               // The running sum covers only the random scores; the real score is not part of the
               // mean.
               scoresMean += scores[i];
            }
            // compute mean
            scoresMean = scoresMean /((float) repetitions);
            // compute sd
            for(int i = 0; i < repetitions; i++) {
               // Deviation of one random score from the random mean.
               tempSd = scores[i] - scoresMean;
               // Sum of squared deviations over the random scores only.
               scoresSd = scoresSd + (tempSd * tempSd);
            }
            // Sample standard deviation, divided by repetitions − 1, which is 99 here. For
            // example, with a random mean of 20 and a standard deviation of 5, a real score of 45
            // becomes (45 − 20) / 5 = 5.0, while the random scores end up centred near 0.
            scoresSd = (float) Math.sqrt(scoresSd / (repetitions - 1));
            // get Z-scores
            for(int i = 0; i <= repetitions; i++)
               scores[i] = (scores[i] - scoresMean) / scoresSd;
         }
         catch(SubstitutionMatrixLoaderException e) {
            // A matrix load failure discards any partial scores. The method returns null, and the
            // callers then leave the Z-score field and the cache unchanged.
            MScanGuiTools.showInternalMessageDialog(mParent, "An error occured when computing alignment", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            // Returning null is the failure signal both callers check for.
            scores = null;
         }
      }
      // Also null when no alignment has been computed yet.
      return scores;
   }

   /**
    * Save alignment.
    */
   private void saveAlignment() {
      // The chooser opens in the last used text directory from the configuration.
      MScanJFileChooser fileChooser = null;
      BufferedWriter buffer = null;
      // Without an alignment there is nothing to save, and no dialog is shown.
      if(mAlignment != null) {
         // ask where to save file
         fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
         // Restricts the dialog to text files with a .txt filter.
         fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
         // Cancelling the dialog writes nothing.
         if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
               // An IOException while creating the writer goes to the outer catch and is reported
               // as an opening error.
               buffer = new BufferedWriter(new FileWriter(fileChooser.getSelectedFileWithExt()));
               // save alignment
               try {
                  // Writes exactly what the text area shows: the selected format, plus the summary
                  // when the checkbox is set. The alignment is not formatted again for the file.
                  buffer.write(mAlignmentArea.getText());
                  // update save dir
                  mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
               }
               catch(IOException ioe) {
                  // A write failure is reported here, and the finally block still closes the
                  // writer. The save directory is not updated in this case.
                  MScanGuiTools.showInternalMessageDialog(mParent, "Error while writing file: " + fileChooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
               }
               finally {
                  // An IOException from close goes to the outer catch and shows the "opening"
                  // message.
                  buffer.close();
               }
            }
            catch(IOException ioe) {
               // Uses the selected file name, with extension, in the error text.
               MScanGuiTools.showInternalMessageDialog(mParent, "Error while opening file: " + fileChooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            }
         }
      }
   }

   // SUPPORT METHODS //////////////////////////////////////////////////////////
   /**
    * Force windows index update.
    */
   @Override
   public void updateIndex() {
   }

   /**
    * Set sequence panels informations.
    */
   private void setSequencePanels() {
      // Refreshes the first tab from protein slot 0. This must run after any change to that slot,
      // or the panel would show stale data.
      mSequence1Panel.setSequence(mProteinInfo[0].getSequence(), null);
      mName1Edit.setText(mProteinInfo[0].getName());
      // Moving the caret to position 0 shows the start of a long name instead of its end.
      mName1Edit.setCaretPosition(0);
      // The ID field shows the retrieved identifier, which is read again only through the protein
      // slot.
      mId1Edit.setText(mProteinInfo[0].getId());
      // Keeps the start of a long identifier visible.
      mId1Edit.setCaretPosition(0);
      // Slot 1 feeds the second tab in the same way.
      mSequence2Panel.setSequence(mProteinInfo[1].getSequence(), null);
      mName2Edit.setText(mProteinInfo[1].getName());
      mName2Edit.setCaretPosition(0);
      mId2Edit.setText(mProteinInfo[1].getId());
      mId2Edit.setCaretPosition(0);
   }

   /**
    * Get sequence panels informations.
    */
   private void getSequencePanels() {
      // The reverse of setSequencePanels, but only for names and sequences. IDs are not read back
      // from the fields.
      mProteinInfo[0].setName(mName1Edit.getText());
      // The panel's current text replaces the stored sequence, so edits made in the panel become
      // the aligned input.
      mProteinInfo[0].setSequence(mSequence1Panel.getSequence());
      mProteinInfo[1].setName(mName2Edit.getText());
      // The second tab's sequence fills slot 1.
      mProteinInfo[1].setSequence(mSequence2Panel.getSequence());
   }

   /**
    * Set alignment information.
    */
   private void setAlignmentInfo() {
      // Picked from the format combo. Its item order PAIR, CLUSTAL, FASTA maps to indices 0, 1 and
      // 2 here.
      Format formatter = null;
      // The aligned length, used as the denominator for all three percentages.
      int alignmentLenght = 0;

      // Before the first successful alignment, nothing is rendered and the fields keep their
      // initial "0".
      if(mAlignment != null) {
         // The index follows the item order in the format combo; changing that order changes the
         // output format.
         switch(mFormatCombo.getSelectedIndex()) {
            case 0:
               formatter = new Pair();  // PAIR
               break;
            case 1:
               formatter = new CLUSTAL();  // CLUSTAL
               break;
            case 2:
               formatter = new FASTA(); // FASTA
               break;
         }
         // With the summary on, the text starts with the alignment summary, using the lengths of
         // the raw sequences, followed by the two k-mer lines and then the formatted alignment.
         if(mAppendSummaryCheck.isSelected()) {
            // setText replaces the previous content, and the appends below add to it.
            mAlignmentArea.setText(mAlignment.getSummary(mProteinInfo[0].getSequence().length(), mProteinInfo[1].getSequence().length()));
            mAlignmentArea.append("3-mer identity: ");
            // A fraction of 0.3456 is shown as 34.56.
            mAlignmentArea.append(String.valueOf(MathFun.toPrecision(100 * mKmer3, 2)));
            mAlignmentArea.append("%\n");
            mAlignmentArea.append("4-mer identity: ");
            mAlignmentArea.append(String.valueOf(MathFun.toPrecision(100 * mKmer4, 2)));
            // The blank line separates the summary from the formatted alignment.
            mAlignmentArea.append("%\n\n");
            // The formatted alignment comes after the summary lines.
            mAlignmentArea.append(formatter.format(mAlignment));
         }
         else
            mAlignmentArea.setText(formatter.format(mAlignment));
         // Scrolls back to the top after each re-render.
         mAlignmentArea.setCaretPosition(0);

         // The length of the first aligned sequence array is the number of alignment columns used
         // for all percentages.
         alignmentLenght = mAlignment.getSequence1().length;
         mLenghtEdit.setText(String.valueOf(alignmentLenght));
         // The score is rounded to two decimals for display.
         mScoreEdit.setText(String.valueOf(MathFun.toPrecision(mAlignment.getScore(), 2)));
         // For example, 45 identical positions over 150 columns give 100 × 45 / 150 = 30.0.
         mIdentityEdit.setText(String.valueOf(MathFun.toPrecision((100 * (float) mAlignment.getIdentity()) / (float) alignmentLenght, 2)));
         // Similarity uses the same denominator as identity.
         mSimilarityEdit.setText(String.valueOf(MathFun.toPrecision((100 * (float) mAlignment.getSimilarity()) / (float) alignmentLenght, 2)));
         // Gaps are shown as a percentage of the same column count.
         mGapsEdit.setText(String.valueOf(MathFun.toPrecision((100 * (float) mAlignment.getGaps()) / (float) alignmentLenght, 2)));
         // The k-mer fields repeat the fractions shown in the summary, as percentages.
         mKmer3Edit.setText(String.valueOf(MathFun.toPrecision(100 * mKmer3, 2)));
         mKmer4Edit.setText(String.valueOf(MathFun.toPrecision(100 * mKmer4, 2)));
      }
   }

   // GUI //////////////////////////////////////////////////////////////////////
   /**
    * Set frame GUI.
    */
   private void doGui() {
      // sequence 1 Panel //////////////////////////////////////////////////////
      JPanel sequence1Panel = new JPanel();
      // The first tab's container stacks the info box above the sequence panel.
      BoxLayout box = new BoxLayout(sequence1Panel, BoxLayout.Y_AXIS);
      sequence1Panel.setLayout(box);

      // INFO panel
      JPanel panel = new JPanel();
      box = new BoxLayout(panel, BoxLayout.Y_AXIS);
      panel.setLayout(box);
      // The info box groups the name, ID and database lookup fields for protein 1.
      panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Info:"));

      // name 
      JPanel subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      JLabel label = new JLabel("Name:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      // The name field is written by setSequencePanels and read back by getSequencePanels.
      mName1Edit = new JTextField();
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      mName1Edit.setMaximumSize(new Dimension(500, 20));
      mName1Edit.setPreferredSize(new Dimension(500, 20));
      mName1Edit.setMinimumSize(new Dimension(500, 20));
      subpanel.add(mName1Edit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      panel.add(subpanel);

      // id
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("ID:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      mId1Edit = new JTextField();
      // Enter in the ID field sends an event to this frame. It does not match the database lookup
      // branch, so it falls through to the later checks.
      mId1Edit.addActionListener(this);
      mId1Edit.setMaximumSize(new Dimension(150, 20));
      mId1Edit.setPreferredSize(new Dimension(150, 20));
      mId1Edit.setMinimumSize(new Dimension(150, 20));
      subpanel.add(mId1Edit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      panel.add(subpanel);

      // ncbi
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("NCBI:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      mNcbi1Edit = new JTextField();
      // Enter here starts an NCBI lookup, handled in actionPerformed.
      mNcbi1Edit.addActionListener(this);
      mNcbi1Edit.setMaximumSize(new Dimension(150, 20));
      mNcbi1Edit.setPreferredSize(new Dimension(150, 20));
      mNcbi1Edit.setMinimumSize(new Dimension(150, 20));
      subpanel.add(mNcbi1Edit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      panel.add(subpanel);

      // swissprot
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("SwissProt:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      mSwissProt1Edit = new JTextField();
      // Enter here starts a SwissProt lookup into the selected tab's slot.
      mSwissProt1Edit.addActionListener(this);
      mSwissProt1Edit.setMaximumSize(new Dimension(150, 20));
      mSwissProt1Edit.setPreferredSize(new Dimension(150, 20));
      mSwissProt1Edit.setMinimumSize(new Dimension(150, 20));
      subpanel.add(mSwissProt1Edit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      panel.add(subpanel);

      sequence1Panel.add(panel);

      // sequence
      mSequence1Panel = new SequencePanel(570, null, null);
      // Registering this frame as listener routes the panel's Stats command to panelAction.
      mSequence1Panel.addPanelListener(this);
      sequence1Panel.add(mSequence1Panel);

      // sequence 2 Panel //////////////////////////////////////////////////////
      JPanel sequence2Panel = new JPanel();
      box = new BoxLayout(sequence2Panel, BoxLayout.Y_AXIS);
      sequence2Panel.setLayout(box);

      // INFO panel
      panel = new JPanel();
      box = new BoxLayout(panel, BoxLayout.Y_AXIS);
      panel.setLayout(box);
      panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Info:"));

      // name 
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("Name:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      mName2Edit = new JTextField();
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      mName2Edit.setMaximumSize(new Dimension(500, 20));
      mName2Edit.setPreferredSize(new Dimension(500, 20));
      mName2Edit.setMinimumSize(new Dimension(500, 20));
      subpanel.add(mName2Edit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      panel.add(subpanel);

      // id
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("ID:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      mId2Edit = new JTextField();
      // Enter in the ID field of the second tab is delivered to actionPerformed, just as on the
      // first tab.
      mId2Edit.addActionListener(this);
      mId2Edit.setMaximumSize(new Dimension(150, 20));
      mId2Edit.setPreferredSize(new Dimension(150, 20));
      mId2Edit.setMinimumSize(new Dimension(150, 20));
      subpanel.add(mId2Edit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      panel.add(subpanel);

      // ncbi
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("NCBI:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      mNcbi2Edit = new JTextField();
      // Enter here looks up the NCBI accession for the protein on the second tab.
      mNcbi2Edit.addActionListener(this);
      mNcbi2Edit.setMaximumSize(new Dimension(150, 20));
      mNcbi2Edit.setPreferredSize(new Dimension(150, 20));
      mNcbi2Edit.setMinimumSize(new Dimension(150, 20));
      subpanel.add(mNcbi2Edit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      panel.add(subpanel);

      // swissprot
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("SwissProt:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      mSwissProt2Edit = new JTextField();
      // Enter here looks up the SwissProt accession for the protein on the second tab.
      mSwissProt2Edit.addActionListener(this);
      mSwissProt2Edit.setMaximumSize(new Dimension(150, 20));
      mSwissProt2Edit.setPreferredSize(new Dimension(150, 20));
      mSwissProt2Edit.setMinimumSize(new Dimension(150, 20));
      subpanel.add(mSwissProt2Edit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      panel.add(subpanel);

      sequence2Panel.add(panel);

      // sequence
      mSequence2Panel = new SequencePanel(570, null, null);
      // Stats from this panel also reach panelAction.
      mSequence2Panel.addPanelListener(this);
      sequence2Panel.add(mSequence2Panel);

      // alignment panel ///////////////////////////////////////////////////////
      // settings
      JPanel settingsPanel = new JPanel();
      box = new BoxLayout(settingsPanel, BoxLayout.Y_AXIS);
      settingsPanel.setLayout(box);
      // The settings box holds the sequence type, the algorithm, the matrix and the gap penalties.
      settingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Settings:"));

      // type of sequence
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("Type of sequence:");
      label.setMinimumSize(new Dimension(125, 20));
      label.setPreferredSize(new Dimension(125, 20));
      label.setMaximumSize(new Dimension(125, 20));
      subpanel.add(label);
      // The code checks the selection only with startsWith("Nucleotides"), so any other item
      // counts as amino acids.
      mSequenceTypeCombo = new JComboBox(new String[]{"Amino acids", "Nucleotides"});
      // Changing the type triggers the matrix list rebuild in actionPerformed.
      mSequenceTypeCombo.addActionListener(this);
      // configuration
      mSequenceTypeCombo.setMinimumSize(new Dimension(190, 20));
      mSequenceTypeCombo.setPreferredSize(new Dimension(190, 20));
      mSequenceTypeCombo.setMaximumSize(new Dimension(190, 20));
      subpanel.add(mSequenceTypeCombo);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      settingsPanel.add(subpanel);

      // alignment algorithm
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("Alignment algorithm:");
      label.setMinimumSize(new Dimension(125, 20));
      label.setPreferredSize(new Dimension(125, 20));
      label.setMaximumSize(new Dimension(125, 20));
      subpanel.add(label);
      // Only an item starting with "Local" selects local alignment; every other item gives global
      // alignment.
      mAlignmentCombo = new JComboBox(new String[]{"Global (Needleman-Wunsch)", "Local (Smith\ufffdWaterman)"});
      mAlignmentCombo.addActionListener(this);
      // configuration
      mAlignmentCombo.setMinimumSize(new Dimension(190, 20));
      mAlignmentCombo.setPreferredSize(new Dimension(190, 20));
      mAlignmentCombo.setMaximumSize(new Dimension(190, 20));
      subpanel.add(mAlignmentCombo);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      settingsPanel.add(subpanel);

      // substitution matrix
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("Substitution matrix:");
      label.setMinimumSize(new Dimension(125, 20));
      label.setPreferredSize(new Dimension(125, 20));
      label.setMaximumSize(new Dimension(125, 20));
      subpanel.add(label);
      // The matrix list starts with the amino acid matrices, to match the combo's first item
      // "Amino acids".
      mMatrixCombo = new JComboBox(AlignmentTools.getMatrices(false));
      // The configured matrix name is selected when it appears in the list.
      mMatrixCombo.setSelectedItem(mConfig.mAlignMatrix);
      mMatrixCombo.addActionListener(this);
      // configuration
      mMatrixCombo.setMinimumSize(new Dimension(190, 20));
      mMatrixCombo.setPreferredSize(new Dimension(190, 20));
      mMatrixCombo.setMaximumSize(new Dimension(190, 20));
      subpanel.add(mMatrixCombo);
      // spacer
      subpanel.add(Box.createRigidArea(new Dimension(40, 20)));

      // gap scores
      label = new JLabel("Open:");
      label.setMinimumSize(new Dimension(55, 20));
      label.setPreferredSize(new Dimension(55, 20));
      label.setMaximumSize(new Dimension(55, 20));
      subpanel.add(label);
      // The gap opening penalty accepts values from 0 upward without limit and starts at the last
      // stored value.
      mGapOpenEdit = new MScanNumberEdit((byte) 0, mConfig.mAlignGapOpen, 0, Double.POSITIVE_INFINITY);
      // configuration
      mGapOpenEdit.setMinimumSize(new Dimension(45, 20));
      mGapOpenEdit.setPreferredSize(new Dimension(45, 20));
      mGapOpenEdit.setMaximumSize(new Dimension(45, 20));
      subpanel.add(mGapOpenEdit);
      subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
      label = new JLabel("Extend:");
      label.setMinimumSize(new Dimension(55, 20));
      label.setPreferredSize(new Dimension(55, 20));
      label.setMaximumSize(new Dimension(55, 20));
      subpanel.add(label);
      // The gap extension penalty has the same range and is read as a float for alignment.
      mGapExtendEdit = new MScanNumberEdit((byte) 0, mConfig.mAlignGapExtend, 0, Double.POSITIVE_INFINITY);
      // configuration
      mGapExtendEdit.setMinimumSize(new Dimension(45, 20));
      mGapExtendEdit.setPreferredSize(new Dimension(45, 20));
      mGapExtendEdit.setMaximumSize(new Dimension(45, 20));
      subpanel.add(mGapExtendEdit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      settingsPanel.add(subpanel);

      // alignment
      JPanel alignmentPanel = new JPanel();
      box = new BoxLayout(alignmentPanel, BoxLayout.Y_AXIS);
      alignmentPanel.setLayout(box);
      alignmentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Alignment:"));

      // identity
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("Identity %:");
      label.setMinimumSize(new Dimension(65, 20));
      label.setPreferredSize(new Dimension(65, 20));
      label.setMaximumSize(new Dimension(65, 20));
      subpanel.add(label);
      // The statistics fields start at "0" and are overwritten only by setAlignmentInfo.
      mIdentityEdit = new JTextField("0");
      // set size
      mIdentityEdit.setMinimumSize(new Dimension(45, 20));
      mIdentityEdit.setPreferredSize(new Dimension(45, 20));
      mIdentityEdit.setMaximumSize(new Dimension(45, 20));
      mIdentityEdit.setHorizontalAlignment(SwingConstants.RIGHT);
      subpanel.add(mIdentityEdit);
      subpanel.add(Box.createRigidArea(new Dimension(15, 20)));

      // similarity
      label = new JLabel("Similarity %:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      mSimilarityEdit = new JTextField("0");
      // set size
      mSimilarityEdit.setMinimumSize(new Dimension(45, 20));
      mSimilarityEdit.setPreferredSize(new Dimension(45, 20));
      mSimilarityEdit.setMaximumSize(new Dimension(45, 20));
      mSimilarityEdit.setHorizontalAlignment(SwingConstants.RIGHT);
      subpanel.add(mSimilarityEdit);
      subpanel.add(Box.createRigidArea(new Dimension(10, 20)));

      // gaps
      label = new JLabel("Gaps %:");
      label.setMinimumSize(new Dimension(50, 20));
      label.setPreferredSize(new Dimension(50, 20));
      label.setMaximumSize(new Dimension(50, 20));
      subpanel.add(label);
      mGapsEdit = new JTextField("0");
      // set size
      mGapsEdit.setMinimumSize(new Dimension(45, 20));
      mGapsEdit.setPreferredSize(new Dimension(45, 20));
      mGapsEdit.setMaximumSize(new Dimension(45, 20));
      mGapsEdit.setHorizontalAlignment(SwingConstants.RIGHT);
      subpanel.add(mGapsEdit);
      // score
      subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
      label = new JLabel("Score:");
      label.setMinimumSize(new Dimension(55, 20));
      label.setPreferredSize(new Dimension(55, 20));
      label.setMaximumSize(new Dimension(55, 20));
      subpanel.add(label);
      mScoreEdit = new JTextField("0");
      // set size
      mScoreEdit.setMinimumSize(new Dimension(45, 20));
      mScoreEdit.setPreferredSize(new Dimension(45, 20));
      mScoreEdit.setMaximumSize(new Dimension(45, 20));
      mScoreEdit.setHorizontalAlignment(SwingConstants.RIGHT);
      subpanel.add(mScoreEdit);
      // alignment length
      subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
      label = new JLabel("Lenght:");
      label.setMinimumSize(new Dimension(55, 20));
      label.setPreferredSize(new Dimension(55, 20));
      label.setMaximumSize(new Dimension(55, 20));
      subpanel.add(label);
      // Shows the column count that setAlignmentInfo also uses as the denominator for the
      // percentages.
      mLenghtEdit = new JTextField("0");
      // set size
      mLenghtEdit.setMinimumSize(new Dimension(45, 20));
      mLenghtEdit.setPreferredSize(new Dimension(45, 20));
      mLenghtEdit.setMaximumSize(new Dimension(45, 20));
      mLenghtEdit.setHorizontalAlignment(SwingConstants.RIGHT);
      subpanel.add(mLenghtEdit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      alignmentPanel.add(subpanel);

      // 3-mer identity
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("3mer id.%:");
      label.setMinimumSize(new Dimension(65, 20));
      label.setPreferredSize(new Dimension(65, 20));
      label.setMaximumSize(new Dimension(65, 20));
      subpanel.add(label);
      mKmer3Edit = new JTextField("0");
      // set size
      mKmer3Edit.setMinimumSize(new Dimension(45, 20));
      mKmer3Edit.setPreferredSize(new Dimension(45, 20));
      mKmer3Edit.setMaximumSize(new Dimension(45, 20));
      mKmer3Edit.setHorizontalAlignment(SwingConstants.RIGHT);
      subpanel.add(mKmer3Edit);
      subpanel.add(Box.createRigidArea(new Dimension(15, 20)));

      // 4-mer identity
      label = new JLabel("4mer id.%:");
      label.setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      label.setMaximumSize(new Dimension(70, 20));
      subpanel.add(label);
      mKmer4Edit = new JTextField("0");
      // set size
      mKmer4Edit.setMinimumSize(new Dimension(45, 20));
      mKmer4Edit.setPreferredSize(new Dimension(45, 20));
      mKmer4Edit.setMaximumSize(new Dimension(45, 20));
      mKmer4Edit.setHorizontalAlignment(SwingConstants.RIGHT);
      subpanel.add(mKmer4Edit);
      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      alignmentPanel.add(subpanel);

      // The alignment text area shows 16 rows before it scrolls.
      mAlignmentArea = new JTextArea();
      mAlignmentArea.setRows(16);
      // A monospaced font keeps the residue columns of the formatted alignment lined up.
      mAlignmentArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
      
      // Scrolling allows long alignments.
      alignmentPanel.add(new JScrollPane(mAlignmentArea));

      // format panel 
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);

      // format option
      subpanel.add(Box.createRigidArea(new Dimension(2, 20)));  // 2px offset to square the combo
      // The item order must match the switch in setAlignmentInfo.
      mFormatCombo = new JComboBox(new String[]{"PAIR", "CLUSTAL", "FASTA"});
      // A format change re-renders the alignment through actionPerformed.
      mFormatCombo.addActionListener(this);
      // configuration
      mFormatCombo.setMinimumSize(new Dimension(90, 20));
      mFormatCombo.setPreferredSize(new Dimension(90, 20));
      mFormatCombo.setMaximumSize(new Dimension(90, 20));
      subpanel.add(mFormatCombo);

      subpanel.add(Box.createRigidArea(new Dimension(10, 20)));

      // append Alignment Summary
      mAppendSummaryCheck = new JCheckBox("Display summary");
      mAppendSummaryCheck.addActionListener(this);
      // set size
      mAppendSummaryCheck.setMaximumSize(new Dimension(250, 25));
      mAppendSummaryCheck.setPreferredSize(new Dimension(250, 25));
      mAppendSummaryCheck.setMinimumSize(new Dimension(250, 25));
      // The summary checkbox starts from the stored preference.
      mAppendSummaryCheck.setSelected(mConfig.mAlignSummary);
      subpanel.add(mAppendSummaryCheck);

      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      alignmentPanel.add(subpanel);

      // alignment significance panel ///////////////////////////////////////////////////////////
      JPanel significancePanel = new JPanel();
      box = new BoxLayout(significancePanel, BoxLayout.Y_AXIS);
      significancePanel.setLayout(box);
      significancePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Alignment significance:"));

      // Z-score
      subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);
      label = new JLabel("Z-Score:");
      label.setMinimumSize(new Dimension(65, 20));
      label.setPreferredSize(new Dimension(65, 20));
      label.setMaximumSize(new Dimension(65, 20));
      subpanel.add(label);
      // Shows the real alignment's Z-score, taken from the last slot of the array.
      mZScoreEdit = new JTextField("0");
      // set size
      mZScoreEdit.setMinimumSize(new Dimension(45, 20));
      mZScoreEdit.setPreferredSize(new Dimension(45, 20));
      mZScoreEdit.setMaximumSize(new Dimension(45, 20));
      mZScoreEdit.setHorizontalAlignment(SwingConstants.RIGHT);
      subpanel.add(mZScoreEdit);

      // Z-Score commands
      subpanel.add(Box.createRigidArea(new Dimension(15, 20)));
      // The button label is the action command compared in actionPerformed, so renaming it breaks
      // the match.
      JButton button = new JButton("Compute Z-Score");
      button.addActionListener(this);
      // fix button size
      button.setPreferredSize(new Dimension(button.getPreferredSize().width, 20));
      button.setMaximumSize(new Dimension(button.getPreferredSize().width, 20));
      button.setMinimumSize(new Dimension(button.getPreferredSize().width, 20));
      subpanel.add(button);
      subpanel.add(Box.createRigidArea(new Dimension(15, 20)));
      // This label is also matched literally in actionPerformed.
      button = new JButton("Z-Scores histogram");
      button.addActionListener(this);
      // fix button size
      button.setPreferredSize(new Dimension(button.getPreferredSize().width, 20));
      button.setMaximumSize(new Dimension(button.getPreferredSize().width, 20));
      button.setMinimumSize(new Dimension(button.getPreferredSize().width, 20));
      subpanel.add(button);

      // BAG: setMinimumSize is not holded: little hackage to resize panel
      subpanel.setMaximumSize(new Dimension(570, 25));
      subpanel.setPreferredSize(new Dimension(570, 25));
      subpanel.setMinimumSize(new Dimension(570, 25));
      significancePanel.add(subpanel);

      // overall panel ////////////////////////////////////////////////////////////////
      // tabbed panel
      mTabPanel = new JTabbedPane();
      // main alignment panel
      panel = new JPanel();
      box = new BoxLayout(panel, BoxLayout.Y_AXIS);
      panel.setLayout(box);
      panel.add(settingsPanel);
      panel.add(alignmentPanel);
      panel.add(significancePanel);
      // add tabs
      mTabPanel.addTab("Sequence 1", sequence1Panel);
      mTabPanel.addTab("Sequence 2", sequence2Panel);
      mTabPanel.addTab("Alignment", panel);
      // The alignment tab is the default. The constructor switches to tab 0 when initProteins
      // fails.
      mTabPanel.setSelectedIndex(2);

      // buttons panel
      JPanel commandPanel = new JPanel();
      box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
      commandPanel.setLayout(box);
      commandPanel.add(Box.createHorizontalGlue());
      // The "Align" label is the command that actionPerformed handles.
      button = new JButton("Align");
      button.addActionListener(this);
      commandPanel.add(button);
      // default frame button
      mDefaultButton = button;
      // horizontal strut
      commandPanel.add(Box.createHorizontalStrut(10));
      // Close is not handled by this frame, so its event goes on to the superclass.
      button = new JButton("Close");
      button.addActionListener(this);
      commandPanel.add(button);
      commandPanel.add(Box.createHorizontalStrut(2));

      // OVERALL PANEL
      panel = new JPanel();
      box = new BoxLayout(panel, BoxLayout.Y_AXIS);
      panel.setLayout(box);
      panel.add(mTabPanel);
      panel.add(Box.createVerticalStrut(5));
      panel.add(commandPanel);
      panel.add(Box.createVerticalStrut(5));

      // The tabs and the button row form the whole content pane.
      getContentPane().add(panel);

      // pop-up menu
      setPopupMenu();

      // bindings
      setKeyBindings();

      // set frame properties
      setFrame();
   }

   /**
    * Initialize alignment right popup menu.
    */
   private void setPopupMenu() {
      // alignment panel POPUP menu ////////////////////////////////////
      mAlignmentPopupMenu = new JPopupMenu();
      // save menu
      JMenuItem menuItem = new JMenuItem("Save alignment");
      // The item text "Save alignment" is the action command that calls saveAlignment.
      menuItem.addActionListener(this);
      mAlignmentPopupMenu.add(menuItem);
      // set menu to alignment area
      mAlignmentArea.setComponentPopupMenu(mAlignmentPopupMenu);
      // add listener to OS to show popup menu
      mAlignmentArea.addMouseListener(new MScanPopupMenuListener(mAlignmentPopupMenu));
   }

   /**
    * Set keyboard bindings (menu shortcut key + F for "Find string" in sequences).
    */
   private void setKeyBindings() {
      // The ancestor-of-focused-component condition lets the shortcuts work while focus is on any
      // child of the frame.
      InputMap iMap = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      ActionMap aMap = this.getActionMap();
      // CONTROL find
      int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
      // toggle find
      iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask), "Open find");
      // Opens the find bar of the first sequence panel on tab 0. On any other tab, including the
      // alignment tab, it opens the second panel's bar.
      aMap.put("Open find", new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Only tab 0 selects the first panel.
            if(mTabPanel.getSelectedIndex() == 0)
               mSequence1Panel.toggleFindPanel(true);
            else
               mSequence2Panel.toggleFindPanel(true);
         }
      });
      // close find
      iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask | InputEvent.SHIFT_MASK), "Close find");
      // Shift plus the same key closes the find bar, with the same tab-to-panel rule.
      aMap.put("Close find", new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Tab 0 goes to the first panel; every other tab goes to the second.
            if(mTabPanel.getSelectedIndex() == 0)
               mSequence1Panel.toggleFindPanel(false);
            else
               mSequence2Panel.toggleFindPanel(false);
         }
      });
   }

   /**
    * Update frame's look and feel.
    */
   @Override
   public void updateLookAndFeel() {
      // Updates every component inside the frame.
      SwingUtilities.updateComponentTreeUI(this);
      // Popup menus are not in the frame's component tree while hidden, so they need their own
      // update.
      SwingUtilities.updateComponentTreeUI(mAlignmentPopupMenu);
      // The sequence popup menu may not exist, so it is checked before use.
      if(mSequencePopupMenu != null)
         SwingUtilities.updateComponentTreeUI(mSequencePopupMenu);
      // Lays the frame out again, because new look-and-feel settings can change component sizes.
      pack();
   }
}
