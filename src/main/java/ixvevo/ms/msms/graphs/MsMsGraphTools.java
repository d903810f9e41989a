package ixvevo.ms.msms.graphs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.graphstream.algorithm.ConnectedComponents;
import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.SingleGraph;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.threads.MScanWorker;

/**
 * Protein graphs: one node a protein (attribute "protein" holds the hit, "peptides" the set of
 * its peptide keys over all samples), one edge each pair of proteins sharing peptides. Families
 * and subset proteins are read from the edges where one peptide set contains the other.
 */
public final class MsMsGraphTools {
	/** Graph types, indexed by the type number. */
	public static final String[] GRAPH_STR = new String[] {"Protein-protein", "Protein-peptide", "Protein subsets"};

	private MsMsGraphTools() { }

	public static String getGraphTypeName(int type) {
		return GRAPH_STR[type];
	}

	/**
	 * Style sheet of a graph type: a file graph&lt;type&gt;.css beside the caller's class when
	 * there is one, otherwise a plain default.
	 */
	public static String getGraphTypeCSS(Class<?> caller, int type) {
		try (java.io.InputStream in = caller.getResourceAsStream("graph" + type + ".css")) {
			if (in != null)
				return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException ioe) {
			// falls back to the default style
		}
		return "node { fill-color: #4a7ab5; size: 10px; text-size: 10; } node.peptide { fill-color: #b0b0b0; size: 6px; } "
			+ "node.subset { fill-color: #e0a030; } node.selected { fill-color: #d03030; size: 14px; } edge { fill-color: #808080; }";
	}

	/**
	 * Builds the protein-protein graph of the samples (N/A proteins left out).
	 *
	 * @param samples Samples whose proteins are joined by protein id.
	 * @param worker Worker whose progress is moved from minProgress by progressSpan, or null.
	 */
	public static Graph createProteinsGraph(Sample[] samples, MScanWorker worker, double minProgress, double progressSpan) {
		Graph graph = new SingleGraph("proteins", false, false);
		LinkedHashMap<String, List<Node>> peptides = new LinkedHashMap<String, List<Node>>();
		for (int i = 0; i < samples.length; i++) {
			if (samples[i] != null && samples[i].getProteins() != null)
				for (MsMsProteinHit protein : samples[i].getProteins().values()) {
					if (protein.isNA())
						continue;
					Node node = graph.getNode(protein.getId());
					if (node == null) {
						node = graph.addNode(protein.getId());
						node.setAttribute("protein", protein);
						node.setAttribute("peptides", new LinkedHashSet<String>());
						node.setAttribute("ui.label", protein.getId());
					}
					Set<String> keys = getPeptides(node);
					for (MsMsPeptideHit peptide : protein.getPeptides().values())
						if (keys.add(peptide.getSequenceKey()))
							peptides.computeIfAbsent(peptide.getSequenceKey(), k -> new ArrayList<Node>()).add(node);
				}
			if (worker != null)
				worker.updateProgress(minProgress + progressSpan * (i + 1) / (2.0 * samples.length));
		}
		for (List<Node> nodes : peptides.values())
			for (int a = 0; a < nodes.size(); a++)
				for (int b = a + 1; b < nodes.size(); b++)
					if (!nodes.get(a).hasEdgeBetween(nodes.get(b)))
						graph.addEdge(nodes.get(a).getId() + "|" + nodes.get(b).getId(), nodes.get(a), nodes.get(b));
		if (worker != null)
			worker.updateProgress(minProgress + progressSpan);
		return graph;
	}

	/** Peptide keys of a protein node. */
	@SuppressWarnings("unchecked")
	private static Set<String> getPeptides(Node node) {
		return (Set<String>) node.getAttribute("peptides");
	}

	/**
	 * Removes the edges whose proteins both hold peptides the other lacks. With markSubsets, a
	 * node whose peptides all belong to a neighbour gets the "subset" attribute; of proteins
	 * with the same peptides only the first (in node order) is left unmarked.
	 */
	public static void removeNotSubsetEdges(Graph graph, boolean markSubsets) {
		List<Edge> remove = new ArrayList<Edge>();
		graph.edges().forEach(edge -> {
			Node n0 = edge.getNode0(), n1 = edge.getNode1();
			Set<String> s0 = getPeptides(n0), s1 = getPeptides(n1);
			boolean in0 = s1.containsAll(s0), in1 = s0.containsAll(s1);
			if (!in0 && !in1)
				remove.add(edge);
			else if (markSubsets) {
				if (in0 && in1)
					(n0.getIndex() < n1.getIndex() ? n1 : n0).setAttribute("subset", true);
				else
					(in0 ? n0 : n1).setAttribute("subset", true);
			}
		});
		for (Edge edge : remove)
			graph.removeEdge(edge);
		if (markSubsets)
			graph.nodes().filter(n -> n.hasAttribute("subset")).forEach(n -> n.setAttribute("ui.class", "subset"));
	}

	/** Copies a connected component (nodes with their attributes, edges) into a new graph. */
	public static Graph createSubgraph(ConnectedComponents.ConnectedComponent component) {
		Graph graph = new SingleGraph("component" + component.id, false, false);
		component.nodes().forEach(n -> {
			Node copy = graph.addNode(n.getId());
			n.attributeKeys().forEach(key -> copy.setAttribute(key, n.getAttribute(key)));
		});
		component.edges().forEach(e -> graph.addEdge(e.getId(), e.getNode0().getId(), e.getNode1().getId()));
		return graph;
	}

	/**
	 * Adds the families of a (subset edge) component: one family for each protein not contained
	 * in a neighbour, holding it, the proteins with the same peptides and the neighbours it
	 * contains. A protein contained in several such proteins joins each of their families.
	 */
	public static void graph2families(Graph graph, LinkedHashMap<String, MsMsProteinFamily> familiesHash) {
		Set<Node> done = new HashSet<Node>();
		graph.nodes().forEach(node -> {
			if (done.contains(node))
				return;
			Set<String> keys = getPeptides(node);
			boolean contained = node.neighborNodes().anyMatch(n -> getPeptides(n).containsAll(keys) && !keys.containsAll(getPeptides(n)));
			if (contained)
				return;
			MsMsProteinFamily family = new MsMsProteinFamily(familiesHash.size() + 1);
			family.addProtein((MsMsProteinHit) node.getAttribute("protein"));
			done.add(node);
			node.neighborNodes().filter(n -> keys.containsAll(getPeptides(n))).forEach(n -> {
				family.addProtein((MsMsProteinHit) n.getAttribute("protein"));
				if (getPeptides(n).containsAll(keys))
					done.add(n);
			});
			familiesHash.put(family.getId(), family);
		});
	}

	/**
	 * Builds the graph of a type: 0 protein-protein, 1 protein-peptide (proteins joined to
	 * their peptides), 2 protein-protein with subset edges only and subset proteins marked.
	 */
	public static Graph createGraph(Sample[] samples, int type, MScanWorker worker, double minProgress, double progressSpan) {
		Graph graph = createProteinsGraph(samples, worker, minProgress, progressSpan);
		if (type == 2)
			removeNotSubsetEdges(graph, true);
		else if (type == 1) {
			List<Edge> edges = new ArrayList<Edge>();
			graph.edges().forEach(edges::add);
			for (Edge edge : edges)
				graph.removeEdge(edge);
			List<Node> proteins = new ArrayList<Node>();
			graph.nodes().forEach(proteins::add);
			for (Node protein : proteins)
				for (String key : getPeptides(protein)) {
					Node peptide = graph.getNode("peptide:" + key);
					if (peptide == null) {
						peptide = graph.addNode("peptide:" + key);
						peptide.setAttribute("ui.class", "peptide");
						peptide.setAttribute("ui.label", key);
					}
					graph.addEdge(protein.getId() + "|" + key, protein, peptide);
				}
		}
		return graph;
	}
}
