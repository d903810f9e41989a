/*
 * Reads a modification XML file through SAX callbacks and fills the map passed by the caller,
 * keyed by each mod's title. startElement opens a record (modification, site, neutral loss or
 * element) and holds it in a field. endElement then commits that record into the open PTM and
 * clears the field, so state carries across the callbacks of one mod element. Element lines nested
 * in a neutral_loss go into that loss, negated; all other element lines go into the PTM's
 * composition. An element symbol that cannot be resolved marks the whole mod to be dropped when
 * its closing tag arrives.
 */
package ixvevo.ms.mass.io;

import java.util.Collections;
import java.util.Map;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.MassObj;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PTMParser extends MScanXMLFileReaderSAX {
	private Map<String, PTM> mPTMsMap = null;
	private PTM mCurrentPtm = null;
	private MassObj mCurrentElement = null;
	private String mCurrentSite = null;
	private double mCurrentElementCount = 0;
	private NeutralLoss mCurrentNeutralLoss = null;
	/**
	 * Set when an element symbol cannot be resolved; while true, the end-tag handlers discard
	 * sites, losses and elements, and the mod is not stored; cleared at the mod's end tag.
	 */
	private boolean mSkipPtm = false;

	/**
	 * Values from the composition element's attributes, used only as a fallback when the mass
	 * derived by the PTM itself comes out as 0.
	 */
	private double mMonoMass = 0;
	private double mAvgMass = 0;

	/**
	 * Map of standard neutral losses.
	 */
	private Map<NeutralLoss, NeutralLoss> mNLMap = null;

	public PTMParser(String filename, boolean fromJar, Map<String, PTM> map) {
		super(filename, fromJar);
		mPTMsMap = map;
		// Standard losses are looked up by an equal parsed loss, so a matching loss is replaced by
		// the shared standard instance in endElement.
		mNLMap = NeutralLoss.createStandardNLMap();
	}

	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {

		String value = null;
		mCurrentValue = "";

		if (qName.equalsIgnoreCase("mod")) {
			mCurrentPtm = new PTM();

			mCurrentPtm.setName(attributes.getValue("title"));
			mCurrentPtm.setFullName(attributes.getValue("full_name"));

			if ((value = attributes.getValue("short_title")) != null) {
				mCurrentPtm.setShortName(value);
			}

			if ((value = attributes.getValue("record_id")) != null) {
				mCurrentPtm.setUnimodAcc(Integer.parseInt(value));
			}

			if ((value = attributes.getValue("hidden")) != null) {
				mCurrentPtm.setHidden(Integer.parseInt(value) == 1);
			}

		} else if (qName.equalsIgnoreCase("composition")) {
			if ((value = attributes.getValue("mono_mass")) != null) {
				mMonoMass = Double.parseDouble(value);
			}

			if ((value = attributes.getValue("avge_mass")) != null) {
				mAvgMass = Double.parseDouble(value);
			}

		} else if (qName.equalsIgnoreCase("site")) {
			if ((value = attributes.getValue("symbol")) != null) {
				mCurrentSite = value;
			}
		} else if (qName.equalsIgnoreCase("neutral_loss")) {
			mCurrentNeutralLoss = new NeutralLoss();
		} else if (qName.equalsIgnoreCase("element")) {
			if ((value = attributes.getValue("symbol")) != null) {
				// A symbol starting with a digit, such as "13C", is resolved as an isotope; any
				// other symbol is resolved as an element, and a null result triggers the skip.
				if ((mCurrentElement = Character.isDigit(value.charAt(0)) ?
						ElementMap.getIsotope(value) : ElementMap.getElement(value)) != null) {
					if ((value = attributes.getValue("number")) != null) {
						mCurrentElementCount = Double.parseDouble(value);
					}
				} else {
					System.out.println("Unknown element symbol " +
							value + ", skipping modification " +
							mCurrentPtm.getName());
					mSkipPtm = true;
				}
			}
		}
	}

	public void endElement(String uri, String localName,
			String qName) throws SAXException {
		if (qName.equalsIgnoreCase("mod")) {
			if (mCurrentPtm == null) {
				throw new SAXException("inproper modification definition");
			}

			if (!mSkipPtm) {
				// The no-argument setter derives the mass on the PTM; a result of exactly 0 falls
				// back to the file's mono_mass, and any other result is rounded to 6 decimals.
				mCurrentPtm.setMonoMass();
				if (mCurrentPtm.getMonoMass() == 0) {
					mCurrentPtm.setMonoMass(mMonoMass);
				} else {
					mCurrentPtm.setMonoMass(MathFun.toPrecision(
							mCurrentPtm.getMonoMass(), 6));
				}

				mCurrentPtm.setAvgMass();
				if (mCurrentPtm.getAvgMass() == 0) {
					mCurrentPtm.setAvgMass(mAvgMass);
				} else {
					mCurrentPtm.setAvgMass(MathFun.toPrecision(
							mCurrentPtm.getAvgMass(), 6));
				}

				/*
				 * Sort sites
				 */
				Collections.sort(mCurrentPtm.getSites());

				// A later mod with the same title replaces the earlier entry in the caller's map.
				mPTMsMap.put(mCurrentPtm.getName(), mCurrentPtm);
			}
			// Clearing here makes a site, loss or element end tag outside a mod fail its null
			// check instead of attaching to the previous PTM.
			mCurrentPtm = null;
			mSkipPtm = false;
		} else if (qName.equalsIgnoreCase("site")) {
			if (!mSkipPtm) {
				if (mCurrentPtm == null ||
						mCurrentSite == null) {
					throw new SAXException("inproper site definition");
				}
				mCurrentPtm.addSite(mCurrentSite, false);
			}
			mCurrentSite = null;
		} else if (qName.equalsIgnoreCase("neutral_loss")) {
			if (!mSkipPtm) {
				if (mCurrentPtm == null ||
						mCurrentNeutralLoss == null) {
					throw new SAXException("inproper neutral loss definition");
				}

				/*
				 * Check to see if this neutral loss is a known standard,
				 * if it is then add the standard neutral loss instead
				 */
				NeutralLoss nl = null;
				// Map lookup relies on NeutralLoss equality, so a parsed loss with the same
				// content as a standard one is replaced by the standard instance.
				if ((nl = mNLMap.get(mCurrentNeutralLoss)) != null) {
					mCurrentPtm.addNeutralLoss(nl);
				} else {
					mCurrentPtm.addNeutralLoss(mCurrentNeutralLoss);
				}
			}
			mCurrentNeutralLoss = null;
		} else if (qName.equalsIgnoreCase("element")) {
			if (!mSkipPtm) {
				if (mCurrentElement == null ||
						mCurrentPtm == null) {
					throw new SAXException("inproper composition definition");
				}

				// An element with number 0, or with no number attribute, adds nothing; for example
				// number="2" inside a neutral_loss is stored as -2 in that loss.
				if (mCurrentElementCount != 0) {
					if (mCurrentNeutralLoss != null) {
						mCurrentNeutralLoss.addToMap(mCurrentElement, -1 * mCurrentElementCount);
					} else {
						mCurrentPtm.addToComposition(mCurrentElement, mCurrentElementCount);
					}
				}
			}
			// Reset even for skipped mods, so a count never leaks into the next element line.
			mCurrentElement = null;
			mCurrentElementCount = 0;
		}
	}// endElement
}
