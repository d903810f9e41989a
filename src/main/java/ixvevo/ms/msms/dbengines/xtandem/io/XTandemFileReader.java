/*
 * Loads an X!Tandem result file through the xtandemparser library and turns it into the program's
 * MS/MS header, queries, assignments and protein hits. readFile drives the sequence: openFile
 * parses the file and caches the spectra, peptide, protein and modification maps, then readHeader
 * copies search settings, and each spectrum becomes a query via parseQuery, parseAssignments,
 * parseSequence and parseProtein. Variable modifications met while parsing sequences are collected
 * in a shared symbol map, so updateHeader must run only after all queries are parsed to report
 * them.
 */
package ixvevo.ms.msms.dbengines.xtandem.io;

import de.proteinms.xtandemparser.interfaces.Modification;
import de.proteinms.xtandemparser.xtandem.Domain;
import de.proteinms.xtandemparser.xtandem.InputParams;
import de.proteinms.xtandemparser.xtandem.ModificationMap;
import de.proteinms.xtandemparser.xtandem.Peptide;
import de.proteinms.xtandemparser.xtandem.PeptideMap;
import de.proteinms.xtandemparser.xtandem.Protein;
import de.proteinms.xtandemparser.xtandem.ProteinMap;
import de.proteinms.xtandemparser.xtandem.Spectrum;
import de.proteinms.xtandemparser.xtandem.SupportData;
import de.proteinms.xtandemparser.xtandem.XTandemFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsFragmentationRules;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.system.MScanSystemTools;

import org.xml.sax.SAXException;

public final class XTandemFileReader extends MsMsFileReader{
  private static final double WATER_LOSS_MASS = -18.01056;
  private static final double AMMONIA_LOSS_MASS = -17.02655;
  private static final double ACETYL_MASS = 42.01057;
  /**
   * Tolerance passed to PTMTools.translatePTMs when matching fixed and variable modifications by
   * mass.
   */
  private static final double PTM_MASS_TOLLERANCE = 0.001;
  private XTandemFile mXTandemFile = null;
  /**
   * These four fields are filled by openFile and read by every later parsing step, so they are
   * null until openFile succeeds.
   */
  private ArrayList<Spectrum> mXSpectraList = null;
  private PeptideMap mXPeptideMap = null;
  private ProteinMap mXProteinMap = null;
  private ModificationMap mXPTMsMap = null;  
  /**
   * Shared across all domains of all spectra: each distinct variable modification name gets one
   * symbol here, and the same symbol is reused in every modification string.
   */
  private PTMSymbolsMap mVariablePTMsMap = null;
  //benchmark
  private long mReadTime;
  private long mPrepareTime;
  
  public XTandemFileReader(String filename, MsMsScanConfig scanConfig) throws MScanException{
    super(MsMsFileTools.getFileFormat(5), filename, scanConfig);
    mVariablePTMsMap = new PTMSymbolsMap();
  }
  
  @Override
  public String readLine() throws IOException{
    // Returns null because the whole file is parsed at once by XTandemFile in openFile rather than
    // read line by line.
    return null;
  }
  
  @Override
  public void readFile() throws MScanException{
    MsMsQuery query = null;

    if(mWorker != null){
      mWorker.mProgress = mMinWorkerProgress;
      mWorker.updateProgress("Loading X!Tandem file...", (int)mWorker.mProgress);
    }
    if(checkFormat()){
      openFile();
      readHeader();
      //parse queries with assignments
      if(mWorker != null) mWorker.incrementProgress(0.2 * (mMaxWorkerProgress - mMinWorkerProgress));
      // Queries are indexed by X!Tandem spectrum id minus one, so the array length is taken from
      // the largest spectrum id in the list. Ids that never appear leave null slots.
      int maxSpectrumId = 0;
      for(Spectrum xSpectrum : mXSpectraList) maxSpectrumId = Math.max(maxSpectrumId, xSpectrum.getSpectrumId());
      mQueries = new MsMsQuery[maxSpectrumId];
      for(int i = 0; i < mXSpectraList.size(); i++){
        if((query = parseQuery(mXSpectraList.get(i))) != null) mQueries[query.getNr() - 1] = query;
        if(mWorker != null) mWorker.incrementProgress(0.6 * (mMaxWorkerProgress - mMinWorkerProgress) / mXSpectraList.size());
      }
      // Must follow the query loop, since updateHeader reads the variable modifications that
      // parseSequence collected.
      updateHeader();
      updateQueries();
    }
    else throw new MScanException("X!Tandem file error: incorrect file format");
  
  }
  
  @Override
  public void openFile() throws MScanException{
    try{
      long start = System.currentTimeMillis();
      mXTandemFile = new XTandemFile(mFilename);
      mReadTime = System.currentTimeMillis() - start;
      start = System.currentTimeMillis();
      mXSpectraList = mXTandemFile.getSpectraList();
      mXPeptideMap = mXTandemFile.getPeptideMap();
      mXProteinMap = mXTandemFile.getProteinMap();
      mXPTMsMap = mXTandemFile.getModificationMap();
      mPrepareTime = System.currentTimeMillis() - start;
    }
    
    catch(SAXException se){
      throw new MScanException("X!Tandem file error (open file). SAX: " + se);
    }
    catch(ParserConfigurationException pce){
      throw new MScanException("X!Tandem file error (open file). Parser configuration: " + pce);
    }  
  }

  @Override
  protected boolean checkFormat(){
    //TODO: implement
    return true;
  }

  private void readHeader() throws MScanException{
    InputParams xInputParams = null;
    StringBuffer str = null;
    int num = 0;
    MsMsFragmentationRules fragRules = null;
    MsMsFragmentation instrument = null;
    
    xInputParams = mXTandemFile.getInputParameters();
    
    mHeader.setMsDataFile(xInputParams.getSpectrumPath());
    mHeader.setTypeOfSearch(MascotSearchParams.TYPE_OF_SEARCH_VALUES[1]);
    mHeader.setParentNegMMD(xInputParams.getSpectrumParentMonoIsoMassErrorMinus());
    mHeader.setParentPosMMD(xInputParams.getSpectrumParentMonoIsoMassErrorPlus());
    //parent mmd units
    if(xInputParams.getSpectrumParentMonoIsoMassErrorUnits().toLowerCase().equals("daltons")) mHeader.setParentMMDUnitName("Da");
    else mHeader.setParentMMDUnitName("ppm");
    mHeader.setFragmentMMD(xInputParams.getSpectrumMonoIsoMassError());
    //fragment mmd units
    if(xInputParams.getSpectrumMonoIsoMassErrorUnits().toLowerCase().equals("daltons")) mHeader.setFragmentMMDUnitName("Da");
    else mHeader.setFragmentMMDUnitName("ppm");
    //parent mass values
    mHeader.setParentMassValues("Monoisotopic"); // always Mono for precursor
    //fragment mass values
    if(xInputParams.getSpectrumFragMassType() != null && xInputParams.getSpectrumFragMassType().equals("monoisotopic")) mHeader.setFragmentMassValues("Monoisotopic");
    else mHeader.setFragmentMassValues("Average");
    //protein mass
    mHeader.setProteinMass("Unrestricted");
    //enzyme name
    mHeader.setEnzymeName(xInputParams.getProteinCleavageSite());
    //missed cleavages
    mHeader.setMissedCleavages(xInputParams.getScoringMissCleavageSites());
    //charges
    num = xInputParams.getSpectrumMaxPrecursorCharge();
    str = new StringBuffer();
    // Builds the charge list from 1 up to the maximum precursor charge, e.g. a maximum of 3 gives
    // "1+, 2+, 3+"; a maximum of 0 gives an empty string.
    for(int i = 0; i < num; i++){
      str.append(i + 1);
      str.append("+");
      if(i < (num -1)) str.append(", ");
    }
    mHeader.setCharges(str.toString());
    //fragmentation rules
    fragRules = new MsMsFragmentationRules(false);
    fragRules.setRule(4, xInputParams.isScoring_aIons());
    fragRules.setRule(7, xInputParams.isScoring_bIons());
    fragRules.setRule(10, xInputParams.isScoring_cIons());
    fragRules.setRule(11, xInputParams.isScoring_xIons());
    fragRules.setRule(12, xInputParams.isScoring_yIons());
    fragRules.setRule(15, xInputParams.isScoring_zIons());
    fragRules.setRule(0, true);
    fragRules.setRule(1, true);
    fragRules.setMinInternalMass(xInputParams.getSpectrumMinFragMz());
    //instrument
    instrument = new MsMsFragmentation("CUSTOM");
    instrument.setRules(fragRules);
    mHeader.setInstrument(instrument);
    //the rest
    mHeader.setQuantitation("None");
    //additional params
    for(Map.Entry<String, String> e : MScanSystemTools.getMethodsMapStr(xInputParams).entrySet()){
      if((e.getKey().startsWith("get") || e.getKey().startsWith("is")) && !e.getKey().equals("getClass")) mHeader.addParam(e.getKey(), e.getValue());;    
    }
  }
  
  private void updateHeader(){
    getHeader().setFixedPTMs(getFixedPTMs());
    getHeader().setVariablePTMs(PTMTools.translatePTMs(mVariablePTMsMap.getPTMsList(), PTM_MASS_TOLLERANCE));    
  }
  
  /**
   * Builds PTM objects from the file's fixed modifications, taking the site from the text after
   * '@' in the name, e.g. a name "X@C" gives site "C", and then translates them by mass within
   * PTM_MASS_TOLLERANCE.
   */
  private Vector<PTM> getFixedPTMs(){
    ArrayList<Modification> xPTMsList = null;
    Modification xPTM = null;
    PTMSymbolsMap ptmSymbolMap = null;
    PTM ptm = null;
    String ptmName = null;
    int index = -1;
    
    xPTMsList = mXPTMsMap.getAllFixedModifications();
    ptmSymbolMap = new PTMSymbolsMap();
    for(int i = 0; i < xPTMsList.size(); i++){
      xPTM = xPTMsList.get(i);
      
      ptmName = xPTM.getName();
      ptm = new PTM(ptmName);
      ptm.setMonoMass(xPTM.getMass());

      if((index = ptmName.indexOf("@")) != -1) ptm.addSite(ptmName.substring(index + 1), false);
      ptmSymbolMap.put(ptm);
    }
    
    return PTMTools.translatePTMs(ptmSymbolMap.getPTMsList(), PTM_MASS_TOLLERANCE);
  }
  
  /**
   * Support data is looked up by spectrum number while the query is numbered by spectrum id, which
   * fixes its slot in mQueries. An unparsable retention time raises NumberFormatException, and an
   * empty flank sequence raises an IndexOutOfBoundsException in parseTerms; both are rethrown as
   * MScanException naming the spectrum number.
   */
  private MsMsQuery parseQuery(Spectrum xSpectrum) throws MScanException{
    MsMsQuery query = null;
    int spectrumNr = -1;
    SupportData xSupportData = null;
    String str = null;
        
    try{
      spectrumNr = xSpectrum.getSpectrumNumber();
      // support data
      xSupportData = mXTandemFile.getSupportData(spectrumNr);
      query = new MsMsQuery(xSpectrum.getSpectrumId());
      // Subtracts 1.007825 from the precursor [M+H] value; the m/z is then derived from this mass
      // and the charge.
      query.setMass(xSpectrum.getPrecursorMh() - 1.007825);
      query.setCharge(xSpectrum.getPrecursorCharge());
      query.setMz(MassTools.getMz(query.getMass(), query.getCharge()));
      // RT
      if((str = xSpectrum.getPrecursorRetentionTime()) != null && str.length() > 0) query.setRtInSec(Double.parseDouble(str));
      // assignments
      parseAssignments(query, xSpectrum);
      // spectrum from support data
      if(mHeader.getScanConfig().mReadSpectra || mHeader.getScanConfig().mGetITraq){
        query.setSpectrum(parseSpectrum(query, xSpectrum, xSupportData));
      }
      // fragmentationSpectrumDescription
      if((str = xSupportData.getFragIonSpectrumDescription()) != null && str.length() > 0){
        query.setLabel(str); // fragIonSpectrumDescription - label
        parseScanTitle(query, str, false);
      }
      // no assignments
      if(query.getAssignmentsCount() == 0) mWarnings.add("WARNING: no assignemnts to query " + query.getNr());
      
      
      return query;
    }
    catch(NumberFormatException nfe){
      throw new MScanException("X!Tandem file error (parse query). Number format in spectrum " + spectrumNr + ".");
    }
    catch(IndexOutOfBoundsException ibe){
      throw new MScanException("X!Tandem file error (parse query). Index out of bounds in spectrum " + spectrumNr + ".");
    }
 }

  /**
   * Returns null when either value list is missing, the m/z list is empty or the two lists differ
   * in length; otherwise it copies peaks pairwise, narrowing intensities to float, and sets the
   * m/z and intensity ranges.
   */
  private MsMsSpectrum parseSpectrum(MsMsQuery query, Spectrum xSpectrum, SupportData supportData){
    MsMsSpectrum spectrum = null;
    ArrayList<Double> mzValues = null;
    ArrayList<Double> intensityValues = null;
    int peaksCount = 0;
    
    mzValues = supportData.getXValuesFragIonMass2Charge();
    intensityValues = supportData.getYValuesFragIonMass2Charge();
    if(mzValues != null && intensityValues != null && (peaksCount = mzValues.size()) > 0 && intensityValues.size() == peaksCount){
      spectrum = new MsMsSpectrum(mzValues.size());
      for(int i = 0; i < peaksCount; i++) spectrum.setPeak(i, mzValues.get(i), intensityValues.get(i).floatValue());
      spectrum.setMzRange();
      spectrum.setIntRange();
    }
    
    return spectrum;
  }
 
  /**
   * Creates one assignment per domain of every peptide matched to the spectrum, so a peptide found
   * in several proteins yields several assignments.
   */
  private void parseAssignments(MsMsQuery query, Spectrum xSpectrum){
    MsMsAssignment assignment = null;
    String[] sequence = null;
    ArrayList<Peptide> xSpectrumPeptidesList = null;
    Peptide xPeptide = null;
    List<Domain> xPeptideDomainsList = null;
    Domain xDomain = null;
    
    xSpectrumPeptidesList = mXPeptideMap.getAllPeptides(xSpectrum.getSpectrumNumber());
    for(int i = 0; i < xSpectrumPeptidesList.size(); i++){
      xPeptide = xSpectrumPeptidesList.get(i);
      xPeptideDomainsList = xPeptide.getDomains();
      for(int j = 0; j < xPeptideDomainsList.size(); j++){
        xDomain = xPeptideDomainsList.get(j);
      
        sequence = parseSequence(xDomain);
        assignment = new MsMsAssignment(sequence[0], sequence[1]);
        assignment.setCalcMass(xDomain.getDomainMh() - 1.007825);
        assignment.setScore(xDomain.getDomainHyperScore());
        // The score delta is hyperscore minus next score, rounded to 8 digits, e.g. 45.2 and 30.1
        // give 15.1.
        assignment.setScoreDelta(MathFun.toPrecision(xDomain.getDomainHyperScore() - xDomain.getDomainNextScore(), 8));
        assignment.setEValue(MathFun.toPrecision(xDomain.getDomainExpect(), 8));
        assignment.setMissedCleavagesCount(xDomain.getMissedCleavages());
        assignment.addProteinHit(parseProtein(xDomain), parseTerms(xDomain), parsePositions(xDomain));
        query.addAssignment(assignment, true);
      }
    }
  }
  
  /**
   * Returns the plain sequence and a same-length modification string of '0' with each variable
   * modification's symbol at its offset; with no variable modifications the second string is
   * empty.
   */
  private String[] parseSequence(Domain xDomain){
    StringBuffer seqBuff = null;
    StringBuffer modBuff = null;
    ArrayList<Modification> xPTMsList = null;
    Modification xPTM = null;
    PTM ptm = null;
    String ptmName = null;
    Character ptmSymbol = null;
    int location = -1;
    int index = -1;
    
    seqBuff = new StringBuffer(xDomain.getDomainSequence());
    modBuff = new StringBuffer("");
    
    xPTMsList = mXPTMsMap.getVariableModifications(xDomain.getDomainKey());
    if(xPTMsList.size() > 0){
      //general mod sting
      for(int i = 0; i < seqBuff.length(); i++) modBuff.append('0');
      
      //store variable mods
      for(int i = 0; i < xPTMsList.size(); i++){
        xPTM = xPTMsList.get(i);
        ptmName = xPTM.getName();
        // The file gives protein positions, so the domain start is subtracted to get a sequence
        // offset, e.g. location "13" on a domain starting at 10 puts the symbol at index 3.
        location = Integer.parseInt(xPTM.getLocation()) - xDomain.getDomainStart();
        //sequence start
        if(location == 0){
          //X!Tandem specific N-terminal modifications
          if(seqBuff.charAt(0) == 'E' && xPTM.getMass() == WATER_LOSS_MASS) ptmName = new StringBuilder(String.valueOf(xPTM.getMass())).append("@Any N-term E").toString();
          else if(seqBuff.charAt(0) == 'Q' && xPTM.getMass() == AMMONIA_LOSS_MASS) ptmName = new StringBuilder(String.valueOf(xPTM.getMass())).append("@Any N-term Q").toString();
          else if(seqBuff.charAt(0) == 'C' && xPTM.getMass() == AMMONIA_LOSS_MASS) ptmName = new StringBuilder(String.valueOf(xPTM.getMass())).append("@Any N-term C").toString();
        }
        ptm = new PTM(ptmName);
        ptm.setMonoMass(xPTM.getMass());
        //sites
        if((index = ptmName.indexOf("@")) != -1) ptm.addSite(ptmName.substring(index + 1), false);
        //add PTM to symbol map
        if((ptmSymbol = mVariablePTMsMap.getSymbol(ptmName)) == null){
          mVariablePTMsMap.put(ptm);
          ptmSymbol = mVariablePTMsMap.getSymbol(ptm);
        }
        modBuff.setCharAt(location, ptmSymbol.charValue());
      }    
    }
    
    return new String[]{seqBuff.toString(), modBuff.toString()};  
  }
  
  /**
   * Takes the residue before the peptide from the last character of the upstream flank and the
   * residue after from the first character of the downstream flank; '[' or ']' mark the protein
   * end and are replaced by '-'.
   */
  private char[] parseTerms(Domain xDomain){
    char[] terms = null;
    String upFlank = null;
    String downFlank = null;
    
    upFlank = xDomain.getUpFlankSequence();
    downFlank = xDomain.getDownFlankSequence();
    terms = new char[]{upFlank.charAt(upFlank.length() - 1), downFlank.charAt(0)};
    if(terms[0] == '[') terms[0] = '-';
    if(terms[1] == ']') terms[1] = '-';
    return terms;
  }
  
  private int[] parsePositions(Domain xDomain){
    int[] positions = null;
    
    positions = new int[]{xDomain.getDomainStart(), xDomain.getDomainEnd()};

    return positions;
  }
  
  /**
   * Uses the protein description, or the label when the description is null or empty, as the raw
   * identifier.
   */
  private MsMsProteinHit parseProtein(Domain xDomain){
    MsMsProteinHit protein = null;
    Protein xProtein = null;
    String xProteinId = null;
    String proteinId = null;
    String proteinName = null;
    int index = -1;
    
    xProtein = mXProteinMap.getProtein(xDomain.getProteinKey());
    xProteinId = xProtein.getDescription();
    if(xProteinId == null || xProteinId.isEmpty()) xProteinId = xProtein.getLabel();
    proteinId = parseProteinId(xProteinId);
    // When parseProteinId extracts a shorter id, the name is the text after the id and one
    // separator character; if that still holds '|', or failing that a space, only the text after
    // it is kept, e.g. "db|ID|NAME text" with id "ID" gives "NAME text", then "text".
    if(!proteinId.equals(xProteinId)){
      index = xProteinId.indexOf(proteinId);
      proteinName = xProteinId.substring(index + proteinId.length() + 1);//skip |
      if((index = proteinName.indexOf("|")) != -1 || (index = proteinName.indexOf(" ")) != -1){//more than protein name (organism, etc.)
        proteinName = proteinName.substring(index + 1);//skip |
      }
    }
    protein = new MsMsProteinHit(proteinId);
    // The protein score is the summed score X!Tandem reports for that protein.
    protein.setScore(xProtein.getSummedScore().doubleValue());
    if(proteinName != null){
      protein.setName(proteinName);
      parseProteinName(protein);
    }
    
    return protein;
  }
}
