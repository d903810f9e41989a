package ixvevo.ms.mass;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ixvevo.common.MScanException;
import ixvevo.io.MScanXMLFileReaderSAX;

/**
 * The shared table of elements and isotopes, read from an XML mass table: the default one on the
 * class path ({@link #ELEMENTS_FILE}) or one chosen by the user. Each element lists its isotopes
 * (mass number, exact mass, natural abundance):
 * <pre>
 * &lt;elements&gt;&lt;element symbol="C" name="Carbon"&gt;
 *   &lt;isotope number="12" mass="12.0" abundance="0.9893"/&gt; ...
 * </pre>
 */
public final class ElementMap {

	/** Default mass table on the class path. */
	public static final String ELEMENTS_FILE = "ixvevo/ms/mass/elements.xml";

	private static LinkedHashMap<String, Element> sElements = null;
	private static LinkedHashMap<String, Element> sIsotopes = null;

	private ElementMap() {
	}

	/** Loads the default mass table. */
	public static synchronized void initMap() throws MScanException {
		readMap(ELEMENTS_FILE, true);
	}

	/** Replaces the table with the one in the given file (amino acid masses follow). */
	public static synchronized void updateMap(String filename) throws MScanException {
		readMap(filename, false);
	}

	private static void readMap(String filename, boolean fromJar) throws MScanException {
		Reader reader = new Reader(filename, fromJar);

		reader.readFile("elements ");
		if (reader.mElements.isEmpty())
			throw new MScanException("No elements in " + filename);
		sElements = reader.mElements;
		sIsotopes = reader.mIsotopes;
		AminoAcidMap.reset();
	}

	private static void check() {
		if (sElements == null) {
			try {
				initMap();
			} catch (MScanException mse) {
				System.out.println(mse);
				sElements = new LinkedHashMap<String, Element>();
				sIsotopes = new LinkedHashMap<String, Element>();
			}
		}
	}

	/** @return the element with the symbol (e.g. "C"), or null */
	public static synchronized Element getElement(String symbol) {
		check();
		return sElements.get(symbol);
	}

	/** @return the isotope with the symbol (e.g. "13C"), or null */
	public static synchronized Element getIsotope(String symbol) {
		check();
		return sIsotopes.get(symbol);
	}

	/** SAX reader of the mass table. */
	private static class Reader extends MScanXMLFileReaderSAX {
		private LinkedHashMap<String, Element> mElements = new LinkedHashMap<String, Element>();
		private LinkedHashMap<String, Element> mIsotopes = new LinkedHashMap<String, Element>();
		private Element mCurrent = null;

		Reader(String filename, boolean fromJar) {
			super(filename, fromJar);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			if (qName.equals("element")) {
				mCurrent = new Element();
				mCurrent.setSymbol(attributes.getValue("symbol"));
				mCurrent.setName(attributes.getValue("name"));
				if (mCurrent.getSymbol() == null)
					throw new SAXException("element without symbol");
				mElements.put(mCurrent.getSymbol(), mCurrent);
			} else if (qName.equals("isotope") && mCurrent != null) {
				String symbol = attributes.getValue("number") + mCurrent.getSymbol();
				Element isotope = new Element(mCurrent.getName(), symbol,
						Double.parseDouble(attributes.getValue("mass")),
						Double.parseDouble(attributes.getValue("abundance")));
				mCurrent.addIsotope(isotope);
				mIsotopes.put(symbol, isotope);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (qName.equals("element")) {
				if (mCurrent.getIsotopes() == null)
					throw new SAXException("element " + mCurrent.getSymbol() + " without isotopes");
				mCurrent = null;
			}
		}
	}
}
