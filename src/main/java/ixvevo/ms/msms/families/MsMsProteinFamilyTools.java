/*
 * Builds, reorders, writes and reads maps of protein families keyed by family id. Families come
 * from a protein graph: edges that fail the subset test are removed, each connected component
 * becomes a subgraph, and graph2families adds that subgraph's families to one shared map.
 * reorderFamilies then applies a MsMsProteinFamilyConfig to rename, sort and handle singletons.
 * writeFamilies and readFamilies store a map as a tagged text block in which each family holds an
 * id-tab-name line followed by one protein id per line.
 */
package ixvevo.ms.msms.families;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ui.threads.MScanWorker;

import org.graphstream.algorithm.ConnectedComponents;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.Graphs;

public final class MsMsProteinFamilyTools
{
	public static final int ID_LENGTH	= 6;
	public static final String NAME_STR	= "Family ";

	private MsMsProteinFamilyTools()
	{
	}

	/**
	 * Zero-pads the number to ID_LENGTH digits after "F", so 42 gives "F000042"; longer numbers
	 * skip the loop, so 1234567 gives "F1234567".
	 */
	public static String createId(int id)
	{
		StringBuffer str = null;
		String numStr = null;
		int lenDiff = 0;

		str = new StringBuffer("F");

		numStr = String.valueOf(id);
		lenDiff = ID_LENGTH - numStr.length();
		for (int i = 0; i < lenDiff; i++)
			str.append("0");
		str.append(numStr);

		return str.toString();
	}

	public static String createName(String id)
	{
		StringBuffer str = null;

		str = new StringBuffer(NAME_STR);
		str.append(id);

		return str.toString();
	}

	/**
	 * Keeps the ids of proteins whose nodes carry the "subset" attribute after
	 * removeNotSubsetEdges; graph building is passed 0.8 times the progress span.
	 */
	public static LinkedHashSet<String> getPeptideSubsetProteins(Sample[] samples, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress)
	{
		LinkedHashSet<String> subsetHash = null;
		Graph proteinsGraph = null;
		MsMsProteinHit protein = null;

		subsetHash = new LinkedHashSet<>();

		proteinsGraph = MsMsGraphTools.createProteinsGraph(samples, worker, minWorkerProgress, 0.8 * (maxWorkerProgress - minWorkerProgress));

		MsMsGraphTools.removeNotSubsetEdges(proteinsGraph, true);
		for (Node node : proteinsGraph)
			if (node.hasAttribute("subset"))
			{
				protein = (MsMsProteinHit) node.getAttribute("protein");
				subsetHash.add(protein.getId());
			}

		return subsetHash;
	}

	/**
	 * Same selection as getPeptideSubsetProteins, but keeps the hit objects keyed by id.
	 */
	public static LinkedHashMap<String, MsMsProteinHit> getPeptideSubsetProteinsHash(Sample[] samples, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress)
	{
		LinkedHashMap<String, MsMsProteinHit> subsetHash = null;
		Graph proteinsGraph = null;
		MsMsProteinHit protein = null;

		subsetHash = new LinkedHashMap<>();

		proteinsGraph = MsMsGraphTools.createProteinsGraph(samples, worker, minWorkerProgress, 0.8 * (maxWorkerProgress - minWorkerProgress));

		MsMsGraphTools.removeNotSubsetEdges(proteinsGraph, true);
		for (Node node : proteinsGraph)
			if (node.hasAttribute("subset"))
			{
				protein = (MsMsProteinHit) node.getAttribute("protein");
				subsetHash.put(protein.getId(), protein);
			}

		return subsetHash;
	}

	public static LinkedHashMap<String, MsMsProteinFamily> createPeptideFamilies(Sample[] samples, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress)
	{
		Graph proteinsGraph = null;
		Graph subgraph = null;
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		ConnectedComponents components = null;

		// Graph building is passed half of the progress span.
		proteinsGraph = MsMsGraphTools.createProteinsGraph(samples, worker, minWorkerProgress, 0.5 * (maxWorkerProgress - minWorkerProgress));

		MsMsGraphTools.removeNotSubsetEdges(proteinsGraph, false);

		components = new ConnectedComponents(proteinsGraph);
		components.compute();
		components.setCountAttribute("c");

		familiesHash = new LinkedHashMap<>();

		// Families from all components go into one map, in component iteration order.
		for (ConnectedComponents.ConnectedComponent c : components)
		{
			subgraph = MsMsGraphTools.createSubgraph(c);
			MsMsGraphTools.graph2families(subgraph, familiesHash);
		}

		return familiesHash;
	}

	public static LinkedHashMap<String, MsMsProteinFamily> createPeptideFamilies(Graph proteinsGraph, boolean nd)
	{
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		Graph graph = null;
		Graph subgraph = null;
		ConnectedComponents components = null;

		// With nd the edges are removed from a clone, so the caller's graph is left intact;
		// otherwise the given graph is changed in place.
		graph = (nd) ? (Graphs.clone(proteinsGraph)) : (proteinsGraph);

		MsMsGraphTools.removeNotSubsetEdges(graph, false);

		components = new ConnectedComponents(graph);
		components.compute();
		components.setCountAttribute("c");

		familiesHash = new LinkedHashMap<>();

		for (ConnectedComponents.ConnectedComponent c : components)
		{
			subgraph = MsMsGraphTools.createSubgraph(c);
			MsMsGraphTools.graph2families(subgraph, familiesHash);
		}

		return familiesHash;
	}

	/**
	 * Inverts families to protein id mapped to every family holding it, in family-map order. Null
	 * or empty input returns null, not an empty map.
	 */
	public static HashMap<String, Vector<MsMsProteinFamily>> getProteins2FamiliesMapping(LinkedHashMap<String, MsMsProteinFamily> familiesHash)
	{
		HashMap<String, Vector<MsMsProteinFamily>> mapping = null;
		Vector<MsMsProteinFamily> currentProteinList = null;
		MsMsProteinFamily currentFamily = null;
		MsMsProteinHit currentProtein = null;

		Iterator<Map.Entry<String, MsMsProteinFamily>> familiesIterator = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;

		if ((familiesHash == null) || (familiesHash.size() == 0))
			return mapping;

		mapping = new HashMap<>();

		familiesIterator = familiesHash.entrySet().iterator();
		while (familiesIterator.hasNext())
		{
			currentFamily = familiesIterator.next().getValue();
			proteinsIterator = currentFamily.getProteinsIterator();
			while (proteinsIterator.hasNext())
			{
				currentProtein = proteinsIterator.next().getValue();
				if ((currentProteinList = mapping.get(currentProtein.getId())) == null)
					mapping.put(currentProtein.getId(), (currentProteinList = new Vector<>()));
				currentProteinList.add(currentFamily);
			}
		}

		return mapping;
	}

	public static void reorderFamilies(LinkedHashMap<String, MsMsProteinFamily> familiesHash, MsMsProteinFamilyConfig familiesConfig)
	{
		List<MsMsProteinFamily> familiesList = null;
		MsMsProteinFamily currentFamily = null;
		MsMsProteinFamily NAFamily = null;

		//set up ArrayList to process data
		NAFamily = new MsMsProteinFamily("N/A");
		NAFamily.setName("Not assigned");
		familiesList = new ArrayList<>(familiesHash.values());

		//process (reverse iterator is needed if removing items from list)
		for (int i = familiesList.size() - 1; i >= 0; i--)
		{
			currentFamily = familiesList.get(i);

			//reorder proteins, rename name/ID
			if (familiesConfig.mRename != MsMsProteinFamilyConfig.RENAME_NONE)
			{
				currentFamily.reorderProteins();
				currentFamily.setNameFromProteins(familiesConfig.mRename == MsMsProteinFamilyConfig.RENAME_ALL);
				currentFamily.setIdFromProteins(familiesConfig.mRename == MsMsProteinFamilyConfig.RENAME_ALL);
			}

			//join or remove or separate singles
			if ((currentFamily.getProteinsCount() == 1) && (familiesConfig.mSingletones != MsMsProteinFamilyConfig.SINGLETONES_SEPARATE))
			{
				if (familiesConfig.mSingletones == MsMsProteinFamilyConfig.SINGLETONES_JOIN)
					NAFamily.addProtein(currentFamily.getProteinsIterator().next().getValue());
				familiesList.remove(i);
			}
		}
		// The N/A family is added only if at least one singleton was joined.
		if (NAFamily.getProteinsCount() != 0)
			familiesList.add(NAFamily);

		//sort ArrayList
		if (familiesConfig.mRename != MsMsProteinFamilyConfig.RENAME_NONE)
			Collections.sort(familiesList, (Comparator.comparing(MsMsProteinFamily::getId)));

		// copy ArrayList to hashmap
		familiesHash.clear();
		for (int i = 0; i < familiesList.size(); i++)
			familiesHash.put(familiesList.get(i).getId(), familiesList.get(i));
	}

	/**
	 * Writes "<families>", then per family "<family>", an "id<TAB>name" line, one protein id per
	 * line and "</family>", then "</families>". Each family adds workerProgress divided by the
	 * family count to the worker's progress.
	 */
	public static void writeFamilies(MScanTextFileWriter writer, LinkedHashMap<String, MsMsProteinFamily> familiesHash, double workerProgress) throws IOException
	{
		MsMsProteinFamily family = null;
		StringBuffer line = null;
		String str = null;

		writer.writeLine("<families>");

		if ((familiesHash != null) && (familiesHash.size() != 0))
		{
			Iterator<Map.Entry<String, MsMsProteinFamily>> familiesIt = familiesHash.entrySet().iterator();
			while(familiesIt.hasNext())
			{
				family = familiesIt.next().getValue();
				writer.writeLine("<family>");

				line = new StringBuffer(family.getId());
				line.append("\t");
				str = family.getName();
				// Only an empty name becomes "-"; a name made only of spaces is written unchanged.
				line.append(((str.length() == 0) && (str.trim().length() == 0)) ? ("-") : (str));
				writer.writeLine(line.toString());

				Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIt = family.getProteinsIterator();
				while (proteinsIt.hasNext())
					writer.writeLine(proteinsIt.next().getValue().getId());

				if ((workerProgress != 0) && (writer.getWorker() != null))
					writer.getWorker().incrementProgress(workerProgress / familiesHash.size());
				writer.writeLine("</family>");
			}
		}

		writer.writeLine("</families>");
	}

	/**
	 * IOException becomes MScanException naming the file, and the finally block closes the writer
	 * whether or not writing succeeds.
	 */
	public static void writeFamilies(String filename, LinkedHashMap<String, MsMsProteinFamily> familiesHash) throws MScanException
	{
		MScanTextFileWriter writer = null;

		try
		{
			writer = new MScanTextFileWriter(filename);
			writer.openFile(false);

			MsMsProteinFamilyTools.writeFamilies(writer, familiesHash, 0);
		}
		catch (IOException ioe)
		{
			throw new MScanException("Error while writing file " + filename);
		}
		finally
		{
			if (writer != null)
				writer.closeFile();
		}
	}

	/**
	 * Reads lines until "</families>" or end of input. A "<family>" line consumes the next line as
	 * its header, a "</family>" line stores the current family, and any other line is read as a
	 * protein id and added as a bare hit with an empty name.
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> readFamilies(MScanTextFileReader reader, double workerProgress) throws IOException
	{
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		MsMsProteinFamily currentFamily = null;
		MsMsProteinHit currentProtein = null;

		String line = null;
		String token = null;
		StringTokenizer tokenizer = null;

		familiesHash = new LinkedHashMap<>();

		// The opening "<families>" line reaches the last branch and is ignored because no family
		// has started yet.
		while (((line = reader.readLine()) != null) && (!line.startsWith("</families>")))
			if (line.startsWith("<family>") && ((line = reader.readLine()) != null) && (!line.startsWith("</family>")))
			{
				currentFamily = new MsMsProteinFamily();
				tokenizer = new StringTokenizer(line, "\t");
				// The header needs an id and a name separated by a tab, which writeFamilies
				// ensures by writing "-" for an empty name. An "N/A" id sets the placeholder name,
				// but the stored name then replaces it.
				currentFamily.setId(tokenizer.nextToken());
				currentFamily.setName(((token = tokenizer.nextToken()).equals("-")) ? ("") : (token));
			}
			else
			if ((line != null) && line.startsWith("</family>") && (currentFamily != null))
			{
				familiesHash.put(currentFamily.getId(), currentFamily);
			}
			else
			{
				if ((currentFamily != null) && (line != null))
				{
					currentProtein = new MsMsProteinHit(line);
					currentProtein.setName("");
					currentFamily.addProtein(currentProtein);
				}
			}

		return familiesHash;
	}

	/**
	 * Same error handling as the writing wrapper: failures become MScanException, and the reader
	 * is always closed.
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> readFamilies(String filename) throws MScanException
	{
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		MScanTextFileReader reader = null;

		try
		{
			reader = new MScanTextFileReader(filename);
			reader.openFile();

			familiesHash = MsMsProteinFamilyTools.readFamilies(reader, 0);
		}
		catch (IOException ioe)
		{
			throw new MScanException("Error while reading file " + filename);
		}
		finally
		{
			if (reader != null)
				reader.closeFile();
		}

		return familiesHash;
	}
}
