package ixvevo.io;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import ixvevo.common.MScanException;

import org.w3c.dom.Document;

/**
 * Reads a whole XML file into a DOM document; subclasses walk mDocument after parse().
 */
public class MScanXMLFileReaderDOM
{
	protected String mFilename = null;
	protected Document mDocument = null;

	/** @throws MScanException when the file cannot be read */
	public MScanXMLFileReaderDOM(String filename) throws MScanException
	{
		if (filename == null || !new File(filename).canRead()) throw new MScanException("Cannot read XML file " + filename);
		mFilename = filename;
	}

	public String getPath()
	{
		return mFilename;
	}

	/** Parses the file into mDocument; external entities and DTDs are not loaded. */
	public void parse() throws MScanException
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			mDocument = dbf.newDocumentBuilder().parse(new File(mFilename));
		}
		catch (Exception e)
		{
			throw new MScanException("Error while reading XML file " + mFilename + ": " + e.getMessage());
		}
	}
}
