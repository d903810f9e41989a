package ixvevo.ms.mass.io;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import ixvevo.common.MScanException;
import ixvevo.io.MScanXMLFileWriter;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassObj;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class to create an XML file with a list of
 * post-translational modifications (PTMs). If a map of
 * PTM objects is passed to this class it will create an 
 * XML file which contains entries for every PTM in the map.
 */
public class PTMWriter extends MScanXMLFileWriter {
	/**
	 * Constructs a writer for the XML file with the given filename.
	 * 
	 * @param filename the filename with path of the XML file
	 * 
	 * @throws MScanException if there is a problem while accessing the
	 * file.
	 */
	public PTMWriter(String filename) throws MScanException {
		super (filename);
	}
	
	/**
	 * Writes the PTMs from the given map into an XML file.
	 * 
	 * @param ptmMap the map containing the PTMs that should
	 * be written in this file
	 * 
	 * @throws MScanException 
	 */
	public void writeMap(Map<String, PTM> ptmMap) throws MScanException {
		DocumentBuilderFactory docFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		Element root = null;
		Element ptm = null;
		Element sites = null;
		Element site = null;
		Element composition = null;
		Element element = null;
		Element neutralLosses = null;
		Element neutralLoss = null;
		Attr attribute = null;
		Iterator<Map.Entry<String, PTM>> iterator = null;
		PTM currentPtm = null;
		
		try
		{
			// A new DOM document is built on each call. Nothing from an earlier call is reused.
			docFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docFactory.newDocumentBuilder();
			
			/*
			 * Make root element
			 */
			doc = docBuilder.newDocument();
			root = doc.createElement("modifications");
			doc.appendChild(root);
			
			/*
			 * Iterate through all PTMs
			 */
			iterator = ptmMap.entrySet().iterator();
			while (iterator.hasNext()) {
				// The map key is not written. The title attribute always comes from the PTM's own
				// name.
				currentPtm = iterator.next().getValue();
				
				/*
				 * Add a PTM element
				 */
				ptm = doc.createElement("mod");
				root.appendChild(ptm);
				
				/*
				 * Add PTM attributes: name, full name, short name,
				 * unimod accession, and hidden flag
				 */
				attribute = doc.createAttribute("title");
				attribute.setValue(currentPtm.getName());
				ptm.setAttributeNode(attribute);
				
				attribute = doc.createAttribute("full_name");
				attribute.setValue(currentPtm.getFullName());
				ptm.setAttributeNode(attribute);
				
				// short_title is left out when it is null or empty. PTMParser sets a short name
				// only when this attribute is present.
				if (currentPtm.getShortName() != null && !currentPtm.getShortName().isEmpty()) {
					attribute = doc.createAttribute("short_title");
					attribute.setValue(currentPtm.getShortName());
					ptm.setAttributeNode(attribute);
				}
				
				// record_id is always written, even when no accession was set.
				attribute = doc.createAttribute("record_id");
				attribute.setValue(String.valueOf(
						currentPtm.getUnimodAcc()));
				ptm.setAttributeNode(attribute);
				
				attribute = doc.createAttribute("hidden");
				// Written as "1" or "0". PTMParser treats only 1 as hidden.
				attribute.setValue(currentPtm.isHidden() ? "1" : "0");
				ptm.setAttributeNode(attribute);
				
				/*
				 * Construct elemental composition info
				 */
				Iterator<Map.Entry<MassObj, Double>> elementIterator = null;
				Map.Entry<MassObj, Double> entry = null;
				
				composition = doc.createElement("composition");
				ptm.appendChild(composition);
				
				// Masses pass through MathFun.toPrecision with 6, the same call PTMParser applies
				// to masses it computes.
				attribute = doc.createAttribute("mono_mass");
				attribute.setValue(String.valueOf(
						MathFun.toPrecision(
								currentPtm.getMonoMass(), 6)));
				composition.setAttributeNode(attribute);
				
				attribute = doc.createAttribute("avge_mass");
				attribute.setValue(String.valueOf(
						MathFun.toPrecision(
								currentPtm.getAvgMass(), 6)));
				composition.setAttributeNode(attribute);
				
				elementIterator = currentPtm.getComposition().
						getCompositionMap().entrySet().iterator();
				while (elementIterator.hasNext()) {
					entry = elementIterator.next();
					element = doc.createElement("element");
					composition.appendChild(element);
					
					attribute = doc.createAttribute("symbol");
					attribute.setValue(entry.getKey().getSymbol());
					element.setAttributeNode(attribute);
					
					attribute = doc.createAttribute("number");
					// intValue drops the fraction toward zero: 1.5 is written as "1" and -1.7 as
					// "-1". PTMParser reads number back as a double.
					attribute.setValue(String.valueOf(
							entry.getValue().intValue()));
					element.setAttributeNode(attribute);
				}
				
				/*
				 * Write sites property
				 */
				sites = doc.createElement("sites");
				ptm.appendChild(sites);
				for (int i=0; i<currentPtm.getSitesCount(); i++) {
					site = doc.createElement("site");
					sites.appendChild(site);
					
					attribute = doc.createAttribute("symbol");
					attribute.setValue(currentPtm.getSite(i));
					site.setAttributeNode(attribute);
				}
				
				/*
				 * Write neutral losses properties
				 */
				ArrayList<NeutralLoss> neutralLossesList = null;
				// The wrapper is written whenever the list is non-null, so an empty list yields an
				// empty neutral_losses element.
				if ((neutralLossesList = currentPtm.getNeutralLosses()) != null) {
					neutralLosses = doc.createElement("neutral_losses");
					ptm.appendChild(neutralLosses);
					
					for (int i=0; i<neutralLossesList.size(); i++) {
						neutralLoss = doc.createElement("neutral_loss");
						neutralLosses.appendChild(neutralLoss);
						
						// PTMParser reads only the element children of neutral_loss, not these
						// mass attributes.
						attribute = doc.createAttribute("mono_mass");
						attribute.setValue(String.valueOf(
								MathFun.toPrecision(
										currentPtm.getNeutralLoss(i).getMonoMass(), 6)));
						neutralLoss.setAttributeNode(attribute);
						
						attribute = doc.createAttribute("avge_mass");
						attribute.setValue(String.valueOf(
								MathFun.toPrecision(
										currentPtm.getNeutralLoss(i).getAvgMass(), 6)));
						neutralLoss.setAttributeNode(attribute);
						
						/*
						 * Write neutral loss composition info
						 */
						elementIterator = currentPtm.getNeutralLoss(i).
								getCompositionMap().entrySet().iterator();
						while (elementIterator.hasNext()) {
							entry = elementIterator.next();
							element = doc.createElement("element");
							neutralLoss.appendChild(element);
							
							attribute = doc.createAttribute("symbol");
							attribute.setValue(entry.getKey().getSymbol());
							element.setAttributeNode(attribute);
							
							attribute = doc.createAttribute("number");
							// Losses are stored negated; the file holds the atoms lost, as PTMParser reads them.
							attribute.setValue(String.valueOf(
									-entry.getValue().intValue()));
							element.setAttributeNode(attribute);
						}
					}
				}
			}
			
			// writeDocument, inherited from MScanXMLFileWriter, serializes the finished document.
			writeDocument(doc);
		} catch (ParserConfigurationException pce) {
	        // A builder configuration failure is only printed. No file is written and no
	        // MScanException reaches the caller.
	        pce.printStackTrace();
	    }
	}
}
