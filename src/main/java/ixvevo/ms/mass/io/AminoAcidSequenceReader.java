package ixvevo.ms.mass.io;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTMTools;

/**
 * SAX reader of a sequences list file: each "sequence" element holds one amino acid sequence
 * (text; a " + ..." PTM suffix is ignored), e.g. &lt;sequences&gt;&lt;sequence&gt;PEPTIDE&lt;/sequence&gt;...
 */
public class AminoAcidSequenceReader extends MScanXMLFileReaderSAX {

	private List<AminoAcidSequence> mSequences = new ArrayList<AminoAcidSequence>();
	private StringBuilder mText = null;

	public AminoAcidSequenceReader(String filename, boolean fromJar) {
		super(filename, fromJar);
	}

	/** @return iterator over the sequences read, null if none */
	public Iterator<AminoAcidSequence> getSequencesIterator() {
		return mSequences.isEmpty() ? null : mSequences.iterator();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("sequence")) mText = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (mText != null) mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equalsIgnoreCase("sequence") && mText != null) {
			String sequence = PTMTools.removePeptidePTMs(mText.toString()).replaceAll("\\s+", "");
			if (!sequence.isEmpty()) mSequences.add(new AminoAcidSequence(sequence));
			mText = null;
		}
	}
}
