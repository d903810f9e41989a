/*
 * Builds a protein-sequence import limited to one experiment's proteins. The constructor fills the
 * import config's protein map, leaving out NA and decoy hits; construct then narrows that map to
 * proteins with no entry in the experiment's protein info and runs the parent import only if any
 * remain.
 */
package apps.mscan.workers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaImportConfig;
import ixvevo.ms.db.io.fasta.FastaImportWorker;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;

public class SequencesImportWorker extends FastaImportWorker {
  public SequencesImportWorker(MScanAppFrame parent, Experiment experiment, 
      Collection<MsMsProteinHit> proteinsList, String [] decoyId, int db) {
    
    super(parent, new FastaImportConfig(db));
    mConfig.mReplaceSequences = false;
    mConfig.mUpdateCoverage = false;
    mConfig.mUpdateProteinsInfo = true;
    mConfig.mProteinsInfo = experiment.getProteinsInfo();
    
    // With no list given, the map is filled from the experiment, then NA and decoy hits are
    // dropped through the iterator.
    if(proteinsList == null) {
      experiment.getProteins((LinkedHashMap<String, MsMsProteinHit>)
          (mConfig.mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>()));
      
      Iterator<Map.Entry<String, MsMsProteinHit>> it = 
          mConfig.mProteinsHash.entrySet().iterator();
      
      while(it.hasNext()) {
        MsMsProteinHit p = it.next().getValue();
        if(p.isNA() || FdrTools.checkDecoyProtein(p, decoyId))
          it.remove();
      }
    }
    else {
      mConfig.mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
      for(MsMsProteinHit p : proteinsList) {
        if(p.isNA() || FdrTools.checkDecoyProtein(p, decoyId))
          continue;
        // Only the given-list path filters ids with DbTools.checkId for this database.
        if(DbTools.checkId(p.getId(), db))
          mConfig.mProteinsHash.put(p.getId(), p);
      }
    }
  }
  
  @Override
  public Object construct() {
    Map<String, MsMsProteinHit> missingProteins = new 
        LinkedHashMap<String, MsMsProteinHit>();
    
    for(MsMsProteinHit p : mConfig.mProteinsHash.values())
      if(mConfig.mProteinsInfo.get(p.getId()) == null)
        missingProteins.put(p.getId(), p);

    if(missingProteins.size() > 0) {
      // Replacing the map means getProteinsList afterwards returns only these missing proteins.
      mConfig.mProteinsHash = missingProteins;
      return super.construct();
    }
    else {
      // No protein lacks info, so the parent import is skipped.
      return "Done";
    }
  }
  
  public List<MsMsProteinHit> getProteinsList() {
    return new ArrayList<MsMsProteinHit>(mConfig.mProteinsHash.values());
  }
}
