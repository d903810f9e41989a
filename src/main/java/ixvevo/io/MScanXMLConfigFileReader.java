/*
 * Turns a configuration XML file into a flat map of dotted keys to string values. parse runs the
 * DOM superclass parse and then merges the parameters of every include element, each read by a new
 * reader of this class. Only after that does it walk the section elements whose parent is named
 * configuration. parseNode builds the keys from nested name attributes.
 */
package ixvevo.io;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.system.MScanSystemTools;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MScanXMLConfigFileReader extends MScanXMLFileReaderDOM
{
	private MScanParameters mParametersMap = null;
	/**
	 * Holds the first include failure; later failures are dropped.
	 */
	private MScanException mIncludeException = null;
	
	public MScanXMLConfigFileReader(String filename) throws MScanException
	{
		super(filename);
		mParametersMap = new MScanParameters();
	}

	@Override
	public void parse() throws MScanException
	{
		super.parse();
		if (mDocument != null && mDocument.hasChildNodes())
		{
			NodeList sections = null;
			NodeList includes = null;
			includes = mDocument.getElementsByTagName("include");
			if (includes != null && includes.getLength() > 0)
				for (int i = 0; i < includes.getLength(); i++) parseInclude(includes.item(i));
			// Every include is tried before this throws, but when one failed the sections of this
			// file are not parsed.
			if (mIncludeException != null) throw mIncludeException;
			sections = mDocument.getElementsByTagName("section");
			if (sections != null && sections.getLength() > 0)
				for (int i = 0; i < sections.getLength(); i++) 
				{
					// Nested sections are reached through parseNode's recursion; this parent check
					// stops them from being parsed a second time.
					if (sections.item(i).getParentNode() != null && sections.item(i).getParentNode().getNodeName().toLowerCase().equals("configuration") == true) parseNode(sections.item(i), "");
				}
		}
    }
	
	public MScanParameters getParameters()
	{
		return mParametersMap;
	}
	
	private void parseNode(Node node, String parentName)
	{
		NodeList nodesList = null;
        // Text and comment nodes, such as whitespace between tags, are ignored.
        if (node.getNodeType() == Node.ELEMENT_NODE) 
        {
            if (node.hasChildNodes())
            {
            	nodesList = node.getChildNodes();
            	for (int i = 0; i < nodesList.getLength(); i++)
            	{
            		String pName = (parentName.length() == 0 ? "" : parentName.trim() + ".");
            		// An element with children must have a name attribute, or getNamedItem returns
            		// null and this throws NullPointerException.
            		parseNode(nodesList.item(i), pName + node.getAttributes().getNamedItem("name").getNodeValue().trim());
            	}
            }
            else 
            {
        		// Example: a section named "scan" containing a param named "depth" with value "5"
        		// calls this leaf with parentName "scan", which gives the key "scan.depth" and the
        		// value "5".
        		if (parentName.endsWith(".") == false) parentName += ".";
        		String key = parentName + node.getAttributes().getNamedItem("name").getNodeValue().trim();
        		String value = "";
        		// A leaf without a value attribute is stored with an empty string.
        		if (node.getAttributes().getNamedItem("value") != null) value = node.getAttributes().getNamedItem("value").getNodeValue().trim();
        		mParametersMap.setValue(key, value);        		
            }
        }
	}
	
	private void parseInclude(Node node)
	{
		if (node.getNodeType() == Node.ELEMENT_NODE) 
        {
        	String filename = node.getAttributes().getNamedItem("file").getNodeValue();
        	// If the name is not found as given, it is resolved against the parent directory of
        	// this file's path.
        	if (MScanSystemTools.checkFile(filename) == false) filename = MScanSystemTools.getFilePath(MScanSystemTools.getFileParent(getPath()), filename);
        	// An include whose file is still not found is skipped without an error.
        	if (MScanSystemTools.checkFile(filename))
        	{
        		MScanXMLConfigFileReader reader = null;
        		// An include that fails to parse is kept and reported by parse() once the includes
        		// have been read.
        		try { 
        			reader = new MScanXMLConfigFileReader(filename);
        			reader.parse();
        			// The new reader handles its own includes, so nested includes are merged
        			// recursively.
        			mParametersMap.setValues(reader.getParameters());
        		} catch (MScanException e) { if (mIncludeException == null) mIncludeException = e; }
        	}
        }
	}
	
}
