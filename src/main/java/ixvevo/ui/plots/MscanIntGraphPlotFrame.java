/*
 * Lays out a graph with a seeded spring layout and draws it as a zoomable plot. The constructor
 * runs the layout first, which writes a position into each node, then builds the panel. The panel
 * reads those positions once to fit its range, and on each paint draws edges and then nodes.
 * Colours and sizes come from the style map that parseStyles builds out of the css text.
 */
package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.stream.GraphReplay;
import org.graphstream.ui.graphicGraph.GraphPosLengthUtils;
import org.graphstream.ui.layout.springbox.implementations.SpringBox;

import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktopPane;

/**
 * Desktop frame drawing a graph laid out by a spring layout. Node colour and size come from the
 * style sheet rules "node", "node.CLASS" (the node's ui.class) with fill-color and size; edges
 * take the "edge" fill-color. Nodes are labelled with their ui.label.
 */
public class MscanIntGraphPlotFrame extends MScanIntPlotFrame {

	/**
	 * Upper bound on layout steps, so a layout that never reaches its stabilization limit still
	 * ends.
	 */
	private static final int MAX_LAYOUT_STEPS = 300;

	private GraphPanel mPlotPanel = null;

	public MscanIntGraphPlotFrame(MScanDesktopPane desktop, String title, Graph graph, String css) {

		super(desktop, title);
		// Must precede the panel, whose constructor fits the plot range to the node positions
		// written here.
		layout(graph);
		mPlotPanel = new GraphPanel(graph, parseStyles(css == null ? "" : css));
		mPlotPanel.addPlotListener(this);
		getContentPane().add(mPlotPanel);
		setFileMenu();
		setFrame();
	}

	public MScanPlotArea getPlot() {

		return mPlotPanel;
	}

	/**
	 * The graph has no values to write; its image is saved instead
	 */
	protected void saveValues() {

		saveImage();
	}

	/**
	 * Computes node positions (attribute xyz) until the layout is stable
	 */
	private static void layout(Graph graph) {

		// A fixed seed gives the same picture every time the same graph is shown; false asks for a
		// 2D layout.
		SpringBox layout = new SpringBox(false, new Random(1));
		// Replaying the graph feeds its existing nodes and edges into the layout, which otherwise
		// would not know them; the attribute sink sends computed positions back to the graph.
		GraphReplay replay = new GraphReplay("layout");

		layout.addAttributeSink(graph);
		replay.addSink(layout);
		replay.replay(graph);
		replay.removeSink(layout);
		for (int i = 0; i < MAX_LAYOUT_STEPS && layout.getStabilization() < layout.getStabilizationLimit(); i++) layout.compute();
		// Detached so the graph is no longer tied to the layout once positions are set.
		layout.removeAttributeSink(graph);
	}

	/**
	 * @return per selector ("node", "node.x", "edge") its colour (key "color") and size (key "size")
	 */
	static Map<String, Map<String, String>> parseStyles(String css) {

		Map<String, Map<String, String>> styles = new HashMap<String, Map<String, String>>();
		// Each match is a selector of word characters and dots plus its body up to the first '}';
		// "node.hub { fill-color: #ff0000; size: 14 }" gives key "node.hub" with color "#ff0000"
		// and size "14".
		Matcher rule = Pattern.compile("([\\w.]+)\\s*\\{([^}]*)\\}").matcher(css);

		while (rule.find()) {
			Map<String, String> style = new HashMap<String, String>();
			Matcher color = Pattern.compile("fill-color\\s*:\\s*(#[0-9a-fA-F]{6})").matcher(rule.group(2));
			// The lookbehind skips properties such as "text-size", whose "size" follows a '-'.
			Matcher size = Pattern.compile("(?<![-\\w])size\\s*:\\s*([0-9.]+)").matcher(rule.group(2));
			if (color.find()) style.put("color", color.group(1));
			if (size.find()) style.put("size", size.group(1));
			// A repeated selector replaces the earlier rule as a whole.
			styles.put(rule.group(1), style);
		}
		return styles;
	}

	/**
	 * Plot of the graph in layout coordinates
	 */
	private static final class GraphPanel extends MScanPlotArea {

		private Graph mGraph = null;
		private Map<String, Map<String, String>> mStyles = null;

		GraphPanel(Graph graph, Map<String, Map<String, String>> styles) {

			super(600, 500, true);
			mGraph = graph;
			mStyles = styles;
			setZoomable(true, true, true);
			double[] x = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY}, y = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
			for (Node node : (Iterable<Node>) graph.nodes()::iterator) {
				double[] p = GraphPosLengthUtils.nodePosition(node);
				x = new double[] {Math.min(x[0], p[0]), Math.max(x[1], p[0])};
				y = new double[] {Math.min(y[0], p[1]), Math.max(y[1], p[1])};
			}
			if (graph.getNodeCount() > 0) {
				// The added 0.1 keeps the range non-empty when all nodes share one coordinate; x
				// from 0 to 2 gives margin 0.3 and range -0.3 to 2.3.
				double mx = 0.1 * (x[1] - x[0]) + 0.1, my = 0.1 * (y[1] - y[0]) + 0.1;
				setRange(new double[] {x[0] - mx, x[1] + mx}, new double[] {y[0] - my, y[1] + my});
			}
			resetZoomLevel();
		}

		private String getStyle(String selector, String key, String otherwise) {

			Map<String, String> style = mStyles.get(selector);
			return (style != null && style.get(key) != null) ? style.get(key) : otherwise;
		}

		public void plotImage(Graphics2D g2d) {

			Ellipse2D.Double circle = new Ellipse2D.Double();

			clearPlot(g2d);
			// Edges come first so the node circles cover the line ends.
			g2d.setColor(Color.decode(getStyle("edge", "color", "#808080")));
			for (Edge edge : (Iterable<Edge>) mGraph.edges()::iterator) {
				double[] p0 = GraphPosLengthUtils.nodePosition(edge.getNode0()), p1 = GraphPosLengthUtils.nodePosition(edge.getNode1());
				g2d.draw(new Line2D.Double(getX(p0[0]), getY(p0[1]), getX(p1[0]), getY(p1[1])));
			}
			for (Node node : (Iterable<Node>) mGraph.nodes()::iterator) {
				double[] p = GraphPosLengthUtils.nodePosition(node);
				String selector = node.hasAttribute("ui.class") ? "node." + node.getAttribute("ui.class") : "node";
				// Size falls back from the class rule to the "node" rule to 10; it is added after
				// getX/getY, so it stays fixed in screen units while zooming.
				double size = Double.parseDouble(getStyle(selector, "size", getStyle("node", "size", "10")));
				circle.setFrame(getX(p[0]) - size / 2, getY(p[1]) - size / 2, size, size);
				g2d.setColor(Color.decode(getStyle(selector, "color", getStyle("node", "color", "#4a7ab5"))));
				g2d.fill(circle);
				if (node.hasAttribute("ui.label")) {
					g2d.setColor(Color.black);
					// The label starts 2 units right of the circle's edge, with its baseline at
					// the node's centre.
					g2d.drawString(String.valueOf(node.getAttribute("ui.label")), (float) (getX(p[0]) + size / 2 + 2), (float) getY(p[1]));
				}
			}
		}
	}
}
