/*
 * Builds a configuration DOM that includes a second file, writes it with MScanXMLFileWriter, reads
 * it back with MScanXMLConfigFileReader and checks the flat parameters. Names of nested sections
 * join with dots into the keys, so fdr then plot then max becomes "fdr.plot.max".
 */
package ixvevo.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class MScanXMLConfigFileTest
{
	/** A configuration written by the writer and read back: nested sections give dotted keys, includes are merged first. */
	@Test
	void writtenConfigurationReadsBackAsDottedKeys(@TempDir Path dir) throws Exception
	{
		// base.xml sits in the same directory as fdr.xml, and the include names it with no path.
		Files.writeString(dir.resolve("base.xml"), "<configuration><section name=\"fdr\"><param name=\"method\" value=\"1\"/>"
			+ "<param name=\"decoy\" value=\"REV_\"/></section></configuration>");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element) doc.appendChild(doc.createElement("configuration"));
		((Element) root.appendChild(doc.createElement("include"))).setAttribute("file", "base.xml");
		Element fdr = (Element) root.appendChild(doc.createElement("section"));
		fdr.setAttribute("name", "fdr");
		Element plot = (Element) fdr.appendChild(doc.createElement("section"));
		plot.setAttribute("name", "plot");
		Element max = (Element) plot.appendChild(doc.createElement("param"));
		max.setAttribute("name", "max");
		// The padded value is expected to be read back trimmed, as "0.05".
		max.setAttribute("value", " 0.05 ");
		Element method = (Element) fdr.appendChild(doc.createElement("param"));
		method.setAttribute("name", "method");
		method.setAttribute("value", "2");
		String file = dir.resolve("fdr.xml").toString();
		new MScanXMLFileWriter(file).writeDocument(doc);

		MScanXMLConfigFileReader reader = new MScanXMLConfigFileReader(file);
		reader.parse();
		MScanParameters p = reader.getParameters();
		assertEquals("0.05", p.getValue("fdr.plot.max"));
		assertEquals("2", p.getValue("fdr.method"));
		assertEquals("REV_", p.getValue("fdr.decoy"));
		// The constructor throws for a missing file before parse is ever called.
		assertThrows(MScanException.class, () -> new MScanXMLConfigFileReader(dir.resolve("none.xml").toString()));
	}
}
