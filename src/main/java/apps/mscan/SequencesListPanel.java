/*
 * Shows a list of peptide sequences and turns it into a map of MsMsPeptideHit objects keyed by
 * each hit's sequence key. Format 1 is read through AminoAcidSequenceReader; any other format goes
 * to the superclass loader, after which the map is rebuilt at once. Sequences that contain a plus
 * sign are expanded into one hit per modified variant, using the PTM symbol map given at
 * construction. After a format 1 load the map is cleared and only rebuilt on the next
 * getPeptidesHash call.
 */
package apps.mscan;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.io.AminoAcidSequenceReader;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;

/**
 * mPeptidesHash stays null until it is built from the table's current rows, and stays null if the
 * table is empty.
 */
final class SequencesListPanel
  extends MScanListTablePanel {

  /** Peptides hash, created if needed. */
  private LinkedHashMap<String, MsMsPeptideHit> mPeptidesHash;

  /** PTMs map to decipher PTMs on the sequence. */
  private PTMSymbolsMap mPtmSymbolsMap;

  public SequencesListPanel(MScanAppFrame parent,
                            int panelWidth,
                            MScanListTable listTable,
                            JComponent component,
                            PTMSymbolsMap ptmMap) {
    super(parent, panelWidth, listTable, component);

    mPeptidesHash = null;

    mXmlFormat = true;

    mPtmSymbolsMap = ptmMap;
  }

  /**
   * Each raw line is normalized through cleanSequence before it becomes a table row.
   */
  protected String prepareLine(String line) {
    return AminoAcidSequenceTools.cleanSequence(line);
  }

  @Override
  public Vector<String> loadData(String fileName, int fileFormat)
    throws MScanException {
    Vector<String> data;
    AminoAcidSequenceReader xmlReader;
    Iterator<AminoAcidSequence> it;
    AminoAcidSequence sequence;

    data = null;
    xmlReader = null;
    it = null;
    sequence = null;

    if (fileFormat == 1) {
      // The old map is dropped here because it no longer matches the new rows; getPeptidesHash
      // rebuilds it on demand.
      mPeptidesHash = null;
      xmlReader = new AminoAcidSequenceReader(fileName, false);
      xmlReader.readFile("sequences ");
      if ((it = xmlReader.getSequencesIterator()) != null) {
        data = new Vector<String>();
        while (it.hasNext()) {
          sequence = it.next();
          data.add(sequence.getSequence());
        }
        mListTable.setData(data);
      }
    }
    else {
      // Rows loaded by the superclass are turned into hits straight away, so the map matches the
      // table after the load.
      super.loadData(fileName, fileFormat);
      createPeptidesHash();
    }

    return data;
  }

  /**
   * Builds the map lazily on first use; it can still return null when the table has no rows.
   */
  public LinkedHashMap<String, MsMsPeptideHit> getPeptidesHash() {
    if (mPeptidesHash == null) {
      createPeptidesHash();
    }

    return mPeptidesHash;
  }

  private void createPeptidesHash() {
    List<String> data;
    String sequence;
    MsMsPeptideHit peptide;
    LinkedHashMap<PTM, Integer> ptmCounts;
    int index;

    data = null;
    sequence = null;
    peptide = null;
    ptmCounts = null;
    index = 0;

    data = getListTable().getData(false);
    // An empty list leaves no hash, so getPeptidesHash returns null.
    mPeptidesHash = null;
    // An empty list leaves the map null rather than empty.
    if (data.size() > 0) {
      mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
      for (int i = 0; i < data.size(); i++) {
        sequence = data.get(i);
        // The text before the first plus sign, trimmed, is the bare sequence, while the PTM counts
        // are parsed from the whole row.
        if ((index = sequence.indexOf("+")) != -1) {
          ptmCounts = PTMTools.getPeptidePTMs(sequence);
          // Each variant is one way of placing the counted PTMs on the bare sequence, and each one
          // becomes its own hit.
          List<AminoAcidSequence> isoforms = PTMTools.createModifiedVariants(new AminoAcidSequence(sequence.substring(0, index).trim()), ptmCounts);
          for (int j = 0; j < isoforms.size(); j++) {
            AminoAcidSequence aaSequence = isoforms.get(j);
            String ptmStr = aaSequence.getPTMsString(mPtmSymbolsMap);
            // The hit name keeps the original row text and appends the PTM names decoded from the
            // variant's PTM string.
            peptide = new MsMsPeptideHit(sequence + " + " + PTMTools.createPeptidePTMNamesString(ptmStr, mPtmSymbolsMap),
                                         ptmStr);
            // Two variants or rows with the same sequence key share one entry, and the later hit
            // replaces the earlier one.
            mPeptidesHash.put(peptide.getSequenceKey(), peptide);
          }
        }
        else {
          // A row without a plus sign becomes a single unmodified hit.
          peptide = new MsMsPeptideHit(sequence);
          mPeptidesHash.put(peptide.getSequenceKey(), peptide);
        }
      }
    }
  }
}
