/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import de.proteinms.xtandemparser.interfaces.Modification;

/**
 * An X!Tandem XML output file ("bioml"), read whole at construction: each "model" group is a
 * spectrum with its proteins, peptide domains and modified residues ("aa") and, in its support
 * groups, the fragment ion spectrum; the "input parameters" group gives the search settings. A
 * modified residue is fixed when its mass (within 0.001) and residue match an entry of "residue,
 * modification mass", else variable.
 */
public class XTandemFile {

	private final ArrayList<Spectrum> mSpectra = new ArrayList<>();
	private final HashMap<Integer, SupportData> mSupportData = new HashMap<>();
	private final PeptideMap mPeptideMap = new PeptideMap();
	private final ProteinMap mProteinMap = new ProteinMap();
	private final ModificationMap mModificationMap = new ModificationMap();
	private final InputParams mInputParams = new InputParams();

	/** @throws SAXException    also for unreadable files and malformed numbers */
	public XTandemFile(String filename) throws SAXException, ParserConfigurationException {
		Element root = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(new File(filename)).getDocumentElement();
		} catch (IOException ioe) {
			throw new SAXException("cannot read " + filename + ": " + ioe.getMessage());
		}
		if (!root.getTagName().equals("bioml"))
			throw new SAXException("not an X!Tandem output file: root element " + root.getTagName());
		try {
			for (Element group : children(root, "group"))
				if ("parameters".equals(group.getAttribute("type")) && "input parameters".equals(group.getAttribute("label")))
					for (Element note : children(group, "note"))
						mInputParams.mParams.put(note.getAttribute("label"), note.getTextContent().trim());
			readFixedModifications();
			for (Element group : children(root, "group"))
				if ("model".equals(group.getAttribute("type")))
					readModel(group, mSpectra.size() + 1);
		} catch (NumberFormatException nfe) {
			throw new SAXException("number format: " + nfe.getMessage());
		}
		mSpectra.sort((a, b) -> Integer.compare(a.mId, b.mId));
	}

	private void readFixedModifications() {
		String mods = mInputParams.getResidueModMass();
		int index = -1;

		if (mods == null)
			return;
		for (String mod : mods.split(","))
			if ((index = (mod = mod.trim()).indexOf('@')) > 0)
				mModificationMap.mFixed.add(new ModificationMap.Mod(mod, Double.parseDouble(mod.substring(0, index)), null));
	}

	private boolean isFixed(String residue, double mass) {
		for (Modification mod : mModificationMap.mFixed)
			if (mod.getName().endsWith("@" + residue) && Math.abs(mod.getMass() - mass) < 0.001)
				return true;
		return false;
	}

	private void readModel(Element group, int number) {
		Spectrum spectrum = new Spectrum();
		ArrayList<Peptide> peptides = new ArrayList<>();
		String rt = group.getAttribute("rt");
		int proteinCount = 0;

		spectrum.mNumber = number;
		spectrum.mId = Integer.parseInt(group.getAttribute("id"));
		spectrum.mMh = Double.parseDouble(group.getAttribute("mh"));
		spectrum.mCharge = Integer.parseInt(group.getAttribute("z"));
		// "PT123.4S" (duration) or plain seconds
		spectrum.mRt = rt.isEmpty() ? null : rt.replace("PT", "").replace("S", "");
		for (Element proteinElement : children(group, "protein"))
			peptides.add(readProtein(proteinElement, number + "_" + (++proteinCount)));
		mPeptideMap.mPeptides.put(number, peptides);
		mSupportData.put(number, readSupportData(group));
		mSpectra.add(spectrum);
	}

	private Peptide readProtein(Element element, String proteinKey) {
		Protein protein = new Protein();
		Peptide peptide = new Peptide();
		int domainCount = 0;

		protein.mLabel = element.getAttribute("label");
		protein.mSummedScore = element.hasAttribute("sumI") ? Double.valueOf(element.getAttribute("sumI")) : 0.0;
		for (Element note : children(element, "note"))
			if ("description".equals(note.getAttribute("label")))
				protein.mDescription = note.getTextContent().trim();
		mProteinMap.mProteins.put(proteinKey, protein);
		for (Element peptideElement : children(element, "peptide")) {
			for (Element d : children(peptideElement, "domain")) {
				Domain domain = new Domain();
				ArrayList<Modification> mods = new ArrayList<>();

				domain.mKey = proteinKey + "_" + (++domainCount);
				domain.mProteinKey = proteinKey;
				domain.mSequence = d.getAttribute("seq");
				domain.mStart = Integer.parseInt(d.getAttribute("start"));
				domain.mEnd = Integer.parseInt(d.getAttribute("end"));
				domain.mMh = Double.parseDouble(d.getAttribute("mh"));
				domain.mExpect = Double.parseDouble(d.getAttribute("expect"));
				domain.mHyperScore = Double.parseDouble(d.getAttribute("hyperscore"));
				domain.mNextScore = d.hasAttribute("nextscore") ? Double.parseDouble(d.getAttribute("nextscore")) : 0.0;
				domain.mMissedCleavages = d.hasAttribute("missed_cleavages") ? Integer.parseInt(d.getAttribute("missed_cleavages")) : 0;
				domain.mUpFlank = d.getAttribute("pre");
				domain.mDownFlank = d.getAttribute("post");
				for (Element aa : children(d, "aa")) {
					double mass = Double.parseDouble(aa.getAttribute("modified"));
					if (!isFixed(aa.getAttribute("type"), mass))
						mods.add(new ModificationMap.Mod(aa.getAttribute("modified") + "@" + aa.getAttribute("type"), mass, aa.getAttribute("at")));
				}
				mModificationMap.mVariable.put(domain.mKey, mods);
				peptide.mDomains.add(domain);
			}
		}
		return peptide;
	}

	private SupportData readSupportData(Element model) {
		SupportData data = new SupportData();

		NodeList groups = model.getElementsByTagName("group");

		for (int i = 0; i < groups.getLength(); i++) {
			Element group = (Element) groups.item(i);
			if (!"fragment ion mass spectrum".equals(group.getAttribute("label")))
				continue;
			for (Element note : children(group, "note"))
				data.mDescription = note.getTextContent().trim();
			for (Element trace : children(group, "GAML:trace")) {
				for (Element x : children(trace, "GAML:Xdata"))
					for (Element values : children(x, "GAML:values"))
						data.mMz = parseValues(values.getTextContent());
				for (Element y : children(trace, "GAML:Ydata"))
					for (Element values : children(y, "GAML:values"))
						data.mIntensity = parseValues(values.getTextContent());
			}
		}
		return data;
	}

	private static ArrayList<Double> parseValues(String text) {
		ArrayList<Double> values = new ArrayList<>();
		for (String token : text.trim().split("\\s+"))
			if (!token.isEmpty())
				values.add(Double.valueOf(token));
		return values;
	}

	private static ArrayList<Element> children(Element parent, String tag) {
		ArrayList<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(tag))
				list.add((Element) n);
		return list;
	}

	/** @return the spectra with a model, in ascending id order */
	public ArrayList<Spectrum> getSpectraList() { return mSpectra; }
	public PeptideMap getPeptideMap() { return mPeptideMap; }
	public ProteinMap getProteinMap() { return mProteinMap; }
	public ModificationMap getModificationMap() { return mModificationMap; }
	public InputParams getInputParameters() { return mInputParams; }
	/** @return the fragment ion spectrum of the spectrum number (empty when not stored) */
	public SupportData getSupportData(int spectrumNumber) { return mSupportData.get(spectrumNumber); }
}
