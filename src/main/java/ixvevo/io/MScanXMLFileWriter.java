/*
 * Serializes a DOM document to the file named at construction, as indented UTF-8 XML. The
 * constructor checks only that the folder exists. writeDocument creates or overwrites the file and
 * turns any transformer or I/O failure into an MScanException that carries the file name.
 */
package ixvevo.io;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import ixvevo.common.MScanException;

import org.w3c.dom.Document;

/**
 * Writes a DOM document as an indented UTF-8 XML file; subclasses build the document.
 */
public class MScanXMLFileWriter
{
	protected String mFilename = null;

	/** @throws MScanException when the folder of the file does not exist */
	public MScanXMLFileWriter(String filename) throws MScanException
	{
		// The absolute path gives a bare name such as "out.xml" the working directory as its
		// parent, so that name is not rejected.
		File parent = new File(filename).getAbsoluteFile().getParentFile();
		if (parent == null || !parent.isDirectory()) throw new MScanException("No folder for XML file " + filename);
		mFilename = filename;
	}

	public void writeDocument(Document document) throws MScanException
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This key sets two spaces per nesting level for transformers that read it; INDENT
			// alone leaves the width to the implementation.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(document), new StreamResult(new File(mFilename)));
		}
		catch (Exception e)
		{
			throw new MScanException("Error while writing XML file " + mFilename + ": " + e.getMessage());
		}
	}
}
