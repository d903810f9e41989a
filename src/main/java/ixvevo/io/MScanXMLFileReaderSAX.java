/*
 * Base for reading a file with SAX, where this object acts as the content, error, DTD and entity
 * handler. readFile wraps the parser's XMLReader in a filter that raises mNewText at every element
 * start and end and then parses the stream from MScanSystemTools.getInputStream. characters uses
 * that flag to collect one text run into mCurrentValue. Parse errors are rethrown as
 * MScanException, with fileType in the message.
 */
package ixvevo.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import ixvevo.common.MScanException;
import ixvevo.system.MScanSystemTools;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLFilterImpl;

public class MScanXMLFileReaderSAX extends DefaultHandler  
{
	protected String mFilename = null;
	protected boolean mFromJar = true;	
	protected String mCurrentValue = null;
	protected List<String> mWarnings = null;
	/**
	 * Set by the filter at each element boundary and cleared by the first text chunk that follows.
	 */
	private boolean mNewText = true;

	public MScanXMLFileReaderSAX(String filename, boolean fromJar)
	{
		mWarnings = new ArrayList<String>();
		mFilename = filename;
		mFromJar = fromJar;
	}

	public List<String> getWarnings()
	{
		// Returns the list itself, so callers see later additions.
		return mWarnings;
	}

	public void readFile(String fileType) throws MScanException
	{
		SAXParserFactory spf = null;
		SAXParser sp = null;
		spf = SAXParserFactory.newInstance();
		// disable external entities and external DTD loading where supported
		try
		{
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException | SAXException e) { }
		try 
		{
			sp = spf.newSAXParser();
			XMLFilterImpl filter = new XMLFilterImpl(sp.getXMLReader())
			{
				public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
				{
					// The flag is set before the event is forwarded, so this handler's
					// startElement already sees it raised.
					mNewText = true;
					super.startElement(uri, localName, qName, atts);
				}

				public void endElement(String uri, String localName, String qName) throws SAXException
				{
					mNewText = true;
					super.endElement(uri, localName, qName);
				}
			};
			filter.setContentHandler(this);
			filter.setErrorHandler(this);
			filter.setDTDHandler(this);
			// DefaultHandler's resolveEntity returns null, which leaves entity resolution to the
			// parser's default.
			filter.setEntityResolver(this);
			filter.parse(new InputSource(MScanSystemTools.getInputStream(mFilename, mFromJar)));		
		} catch (SAXException se)
		{
			// fileType is joined directly to "file", so readFile("XML ") reports "Error while
			// reading XML file (SAX): ...", and readFile() reports "Error while reading file
			// (SAX): ...".
			throw new MScanException("Error while reading " + fileType + "file (SAX): " + se.getMessage());
		} 
		catch (ParserConfigurationException pce)
		{
			throw new MScanException("Error while reading " + fileType + "file (Parser Configuration): " + pce.getMessage());
		} 
		catch (IOException ioe)
		{
			// Only I/O failures also print a stack trace.
			ioe.printStackTrace();
			throw new MScanException("Error while reading " + fileType + "file (I/O): " + ioe.getMessage());
		} 
		catch (NumberFormatException nfe)
		{
			throw new MScanException("Error while reading " + fileType + "file (number format): " + nfe.getMessage());
		} 
	}

	public void readFile() throws MScanException
	{
		readFile("");
	}
	
	/**
	 * Chunks delivered between two element boundaries are joined, so the whole text run is kept.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{	
		// Example: "ab&amp;c" may arrive as "ab", "&" and "c", which are joined into "ab&c". In
		// "x<b/>y", the end of b raises the flag, so "y" replaces "x".
		if (mNewText || mCurrentValue == null)
		{
			mCurrentValue = new String(ch, start, length);
			mNewText = false;
		}
		else
		{
			mCurrentValue = mCurrentValue + new String(ch, start, length);
		}
	}
}
