/*
 * Parses a Unimod XML file through SAX callbacks, tracking which top-level section is open. The
 * elements section builds a symbol-to-Element table. The modifications section builds UnimodPTMs,
 * resolving their element lines against that table, so an element whose symbol is not yet in the
 * table makes the end tag throw. Specificities become UnimodPTMSites added to the open
 * modification, and neutral losses attach to the open specificity rather than to the modification.
 * getPTMsMap then expands each UnimodPTM into one plain PTM per site group, keeping insertion
 * order.
 */
package ixvevo.ms.mass.io.unimod;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UnimodParser extends MScanXMLFileReaderSAX {
	private static final int SECTION_NONE = -1;
	private static final int SECTION_ELEMENTS = 0;
	private static final int SECTION_MODIFICATIONS = 1;
	private static final int SECTION_AMINO_ACIDS = 2;
	private static final int SECTION_MOD_BRICKS = 3;
	
	private Map<String, UnimodPTM> mUnimodPTMsMap = null;
	private Map<String, Element> mUnimodElementsMap = null;
	/**
	 * Set by a section's start tag and reset to SECTION_NONE by its end tag; tags in amino acid
	 * and mod brick sections fall through both branches and are ignored.
	 */
	private int mSection = SECTION_NONE;
	
	private UnimodPTM mCurrentPtm = null;
	private UnimodPTMSite mCurrentSite = null;
	private Element mCurrentElement = null;
	private double mCurrentElementCount = 0;
	private NeutralLoss mCurrentNeutralLoss = null;
	
	public UnimodParser(String filename, boolean fromJar) {
		super(filename, fromJar);
		mUnimodPTMsMap = new LinkedHashMap<String, UnimodPTM>();
		mUnimodElementsMap = new LinkedHashMap<String, Element>();
	}
	
	public Map<String, UnimodPTM> getUnimodPTMsMap() {
		return mUnimodPTMsMap;
	}
	
	public Map<String, Element> getUnimodElementsMap() {
		return mUnimodElementsMap;
	}
	
	/**
	 * Returns null when no modifications were parsed; two generated PTMs with the same name keep
	 * only the later one.
	 */
	public LinkedHashMap<String, PTM> getPTMsMap() {
		LinkedHashMap<String, PTM> ptmMap = null;
		Iterator<Map.Entry<String, UnimodPTM>> iterator = null;
		Map.Entry<String, UnimodPTM> entry = null;
		UnimodPTM unimodPTM = null;
		Vector<PTM> ptmList = null;
		
		if (mUnimodPTMsMap != null && mUnimodPTMsMap.size() > 0) {
			ptmMap = new LinkedHashMap<String, PTM>(mUnimodPTMsMap.size());
			
			iterator = mUnimodPTMsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				
				unimodPTM = entry.getValue();
				ptmList = unimodPTM.getPTMs();
				
				// modifications without any specificity yield no PTMs
				if (ptmList == null) {
					continue;
				}
				
				for (int i=0; i<ptmList.size(); i++) {
					ptmMap.put(ptmList.get(i).getName(), ptmList.get(i));
				}
			}
			
			return ptmMap;
		}
		return ptmMap;
	}

	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		String value = null;
		mCurrentValue = "";
		
		// Section tags only switch mode and return, so they never reach the per-section handlers.
		if (qName.equalsIgnoreCase("umod:elements")) {
			mSection = SECTION_ELEMENTS;
			return;
		} else if (qName.equalsIgnoreCase("umod:modifications")) {
			mSection = SECTION_MODIFICATIONS;
			return;
		} else if (qName.equalsIgnoreCase("umod:amino_acids")) {
			mSection = SECTION_AMINO_ACIDS;
			return;
		} else if (qName.equalsIgnoreCase("umod:mod_bricks")) {
			mSection = SECTION_MOD_BRICKS;
			return;
		}
		
		if (mSection == SECTION_MODIFICATIONS) {
			if (qName.equalsIgnoreCase("umod:mod")) {
				mCurrentPtm = new UnimodPTM();
				
				mCurrentPtm.setName(attributes.getValue("title"));
				mCurrentPtm.setFullName(attributes.getValue("full_name"));
				
				if ((value = attributes.getValue("record_id")) != null) {
					mCurrentPtm.setUnimodAcc(Integer.parseInt(value));
				}
			} else if (qName.equalsIgnoreCase("umod:delta")) {
				// delta element is ignored
			} else if (qName.equalsIgnoreCase("umod:specificity")) {
				mCurrentSite = new UnimodPTMSite();
				
				mCurrentSite.setResidue(attributes.getValue("site"));
				mCurrentSite.setPosition(
						attributes.getValue("position"));
				mCurrentSite.setType(
						attributes.getValue("classification"));
				if ((value = attributes.getValue("spec_group")) != null) {
					mCurrentSite.setSitesGroup(Integer.parseInt(value));
				}
				
				if ((value = attributes.getValue("hidden")) != null) {
					mCurrentSite.setHidden(Integer.parseInt(value) == 1);
				}
			} else if (qName.equalsIgnoreCase("umod:NeutralLoss")) {
				mCurrentNeutralLoss = new NeutralLoss();
			} else if (qName.equalsIgnoreCase("umod:element")) {
				if ((value = attributes.getValue("symbol")) != null) {
					// An unknown symbol leaves mCurrentElement null, which makes the matching end
					// tag throw.
					if ((mCurrentElement = mUnimodElementsMap.get(value))
							!= null) {
						if ((value = attributes.getValue("number")) != null) {
							mCurrentElementCount = Double.parseDouble(value);
						}
					}
				}
			}
		} else if (mSection == SECTION_ELEMENTS) {
			if (qName.equalsIgnoreCase("umod:elem")) {
				mCurrentElement = new Element();
				mCurrentElement.setName(attributes.getValue("full_name"));
				mCurrentElement.setSymbol(attributes.getValue("title"));
				
				if ((value = attributes.getValue("mono_mass")) != null) {
					mCurrentElement.setMonoMass(Double.parseDouble(value));
				}
				
				if ((value = attributes.getValue("avge_mass")) != null) {
					mCurrentElement.setAvgMass(Double.parseDouble(value));
				}
			}
		}
	}// startElement

	public void endElement(String uri, String localName,
			String qName) throws SAXException {
		// Leaving any section stops both handler branches until the next section opens.
		if (qName.equalsIgnoreCase("umod:elements")
				|| qName.equalsIgnoreCase("umod:modifications")
				|| qName.equalsIgnoreCase("umod:amino_acids")
				|| qName.equalsIgnoreCase("umod:mod_bricks")) {
			mSection = SECTION_NONE;
			return;
		}
		
		if (mSection == SECTION_MODIFICATIONS) {
			if (qName.equalsIgnoreCase("umod:mod")) {
				if (mCurrentPtm == null) {
					throw new SAXException("inproper modification definition");
				}
				
				/*
				 * Compute masses if not specified
				 */
				if (mCurrentPtm.getMonoMass() == 0)
					mCurrentPtm.setMonoMass();
				// Masses are derived on the PTM only when still 0, so a value already set is kept.
				if (mCurrentPtm.getAvgMass() == 0)
					mCurrentPtm.setAvgMass();

				// Keyed by title; a repeated title replaces the earlier modification.
				mUnimodPTMsMap.put(mCurrentPtm.getName(), mCurrentPtm);
				mCurrentPtm = null;
			} else if (qName.equalsIgnoreCase("umod:specificity")) {
				if (mCurrentPtm == null ||
						mCurrentSite == null || mCurrentSite.getResidue() == null) {
					throw new SAXException("inproper site definition");
				}
				mCurrentPtm.addSite(mCurrentSite);
				mCurrentSite = null;
			} else if (qName.equalsIgnoreCase("umod:NeutralLoss")) {
				// A NeutralLoss outside a specificity fails here, since the loss is stored on the
				// site and later copied to the PTM for that site group.
				if (mCurrentSite == null) {
					throw new SAXException("inproper neutral loss definition");
				}
				mCurrentSite.addNeutralLoss(mCurrentNeutralLoss);
				mCurrentNeutralLoss = null;
			} else if (qName.equalsIgnoreCase("umod:element")) {
				if (mCurrentElement == null ||
						mCurrentPtm == null) {
					throw new SAXException("inproper composition definition");
				}
				
				if (mCurrentElementCount != 0) {
					if (mCurrentNeutralLoss != null) {
						// Counts are added with their sign as given, unlike PTMParser, which
						// negates element counts inside a loss.
						mCurrentNeutralLoss.addToMap(mCurrentElement, mCurrentElementCount);
					} else {
						mCurrentPtm.addToComposition(mCurrentElement, mCurrentElementCount);
					}
					// Reset only when the count was nonzero; a zero-count line leaves
					// mCurrentElement set until the next element start overwrites it.
					mCurrentElement = null;
					mCurrentElementCount = 0;
				}
			}
		} else if (mSection == SECTION_ELEMENTS) {
			if (qName.equalsIgnoreCase("umod:elem")) {
				// Requires a symbol and both masses greater than 0; the negated comparison also
				// rejects NaN.
				if (mCurrentElement == null ||
						mCurrentElement.getSymbol() == null ||
						!(mCurrentElement.getMonoMass() > 0) ||
						!(mCurrentElement.getAvgMass() > 0)) {
					throw new SAXException("inproper element definition");
				}
				
				// Keyed by the title attribute, which is the symbol that element lines in
				// modifications refer to.
				mUnimodElementsMap.put(mCurrentElement.getSymbol(), mCurrentElement);
				mCurrentElement = null;
			}
		}
	}// endElement
}// UnimodParser
