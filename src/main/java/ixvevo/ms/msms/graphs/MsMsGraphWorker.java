/*
 * Builds a protein graph of the samples through MsMsGraphTools.createGraph and, when selected
 * proteins are set, prunes it down to those proteins and either their direct neighbours or their
 * whole connected components. The setters must be called before construct runs, and the graph is
 * read back through getGraph afterwards. Graph building moves progress from 0 to 90, and the end
 * of construct sets it to 100.
 */
package ixvevo.ms.msms.graphs;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.graphstream.algorithm.ConnectedComponents;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Builds a protein graph of the samples in the background (see MsMsGraphTools.GRAPH_STR),
 * optionally reduced to the selected proteins and what depends on them.
 */
public class MsMsGraphWorker extends MScanWorker {
	private Sample[] mSamples = null;
	/**
	 * Graph type passed to MsMsGraphTools.createGraph: 0 protein-protein, 1 protein-peptide, 2
	 * subset edges with subset proteins marked.
	 */
	private int mGraphType = 0;
	/** TRUE keeps the whole connected components of the selected proteins, FALSE their neighbours only. */
	private boolean mFullDependencies = false;
	private boolean mMarkSelected = false;
	private Vector<MsMsProteinHit> mSelectedProteins = null;
	private Graph mGraph = null;

	public MsMsGraphWorker(MScanAppFrame parent, Sample[] samples) {
		super(parent);
		mSamples = samples;
	}

	public void setGraphType(int type) { mGraphType = type; }

	public int getGraphType() { return mGraphType; }

	public void setFullDependecies(boolean full) { mFullDependencies = full; }

	public void setMarkSelected(boolean mark) { mMarkSelected = mark; }

	public void setSelectedProteins(Vector<MsMsProteinHit> proteins) { mSelectedProteins = proteins; }

	public Vector<MsMsProteinHit> getSelectedProteins() { return mSelectedProteins; }

	public Graph getGraph() { return mGraph; }

	@Override
	public Object construct() {
		updateProgress("Building graph...");
		mGraph = MsMsGraphTools.createGraph(mSamples, mGraphType, this, 0, 90);
		if (mSelectedProteins != null) {
			Set<String> keep = new HashSet<String>();
			// Components are computed only when whole components are kept; otherwise the neighbour
			// walk below needs none.
			ConnectedComponents components = mFullDependencies ? new ConnectedComponents(mGraph) : null;
			if (components != null)
				components.compute();
			for (MsMsProteinHit protein : mSelectedProteins) {
				Node node = mGraph.getNode(protein.getId());
				// A selected protein that has no node (N/A, or absent from these samples) is
				// skipped and keeps nothing.
				if (node == null)
					continue;
				// This replaces any "subset" class that graph type 2 set on the node.
				if (mMarkSelected)
					node.setAttribute("ui.class", "selected");
				keep.add(node.getId());
				if (components != null)
					components.getConnectedComponentOf(node).nodes().forEach(n -> keep.add(n.getId()));
				else
					node.neighborNodes().forEach(n -> keep.add(n.getId()));
			}
			// The ids are collected into a list first, so nodes are not removed from the graph
			// while its node stream is still being read.
			mGraph.nodes().filter(n -> !keep.contains(n.getId())).map(Node::getId).toList().forEach(mGraph::removeNode);
		}
		updateProgress(100.0);
		return "Done";
	}

	@Override
	public void finished() {
		notifyFinished();
	}
}
