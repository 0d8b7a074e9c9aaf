/*
 * Colors the nodes of an IntCodedGraph greedily, in the constructor. Nodes are taken in index
 * order, and each gets the lowest color number that no already colored neighbour holds, or a new
 * number if none is free. The color array, the count of colored nodes and the count of colors
 * change only through the two color methods. The graph is only read. Callers then read colors and
 * the color count, and can recheck the result with isAppropriatelyColored.
 */
package bz.over.ludwig.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Arrays;

public final class ColoredGraph {
	@NonNull private IntCodedGraph graph;

	private int numNodes;

	private int numNodesColored = 0;

	private int numColorsUsed = 0;

	private int[] nodeColor;

	public ColoredGraph(@NonNull IntCodedGraph g, @NonNull String taskDescription) {
		graph = g;
		numNodes = g.getNumNodes();

		nodeColor = new int[numNodes];
		// -1 marks a node as not yet colored, and isColored relies on it.
		Arrays.fill(nodeColor, -1);

		// color(node, c) advances numNodesColored, so each pass colors the next node index. For a
		// path 0-1-2 this gives colors 0, 1, 0 with two colors in use. An empty graph skips the
		// loop and uses no colors.
		while (numNodesColored < numNodes) {
			color(numNodesColored);
		}
	}

	private boolean isColored(int n) {
		return getColorOfNode(n) != -1;
	}

	public int getColorOfNode(int thisNode) {
		return nodeColor[thisNode];
	}

	private BitIntSet determineWhichColorsNotToUseToColor(int targetNode) {
		// Only neighbours that are already colored count, so earlier nodes constrain later ones
		// but not the reverse.
		BitIntSet dontUse = new BitIntSet(0, numColorsUsed);
		for (int thisNode = 0; thisNode < numNodes; thisNode++) {
			if (graph.isEdgeBetween(thisNode, targetNode) && isColored(thisNode)) {
				dontUse.add(getColorOfNode(thisNode));
			}
		}
		return dontUse;
	}

	private void color(int node) {
		BitIntSet dontUse = determineWhichColorsNotToUseToColor(node);

		for (int thisColor = 0; thisColor < numColorsUsed; thisColor++) {
			if (!dontUse.contains(thisColor)) {
				color(node, thisColor);
				return;
			}
		}

		// No existing color is free, so the node takes the next new number and the count grows.
		// Node 0 always lands here with color 0, since no colors exist yet.
		color(node, numColorsUsed++);
	}

	private void color(int node, int color) {
		nodeColor[node] = color;
		numNodesColored++;
	}

	public int getNumColorsUsed() {
		return numColorsUsed;
	}

	public boolean isAppropriatelyColored() {
		return allNodesAreColored() && allAdjacentNodeColorsAreDifferent();
	}

	private boolean allNodesAreColored() {
		if (numNodesColored != numNodes) {
			return false;
		}
		for (int thisNode = 0; thisNode < numNodes; thisNode++) {
			if (getColorOfNode(thisNode) < 0) {
				return false;
			}
		}
		return true;
	}

	private boolean allAdjacentNodeColorsAreDifferent() {
		for (int n = 0; n < numNodes; n++) {
			if (!allAdjacentNodeColorsAreDifferent(n)) {
				return false;
			}
		}
		return true;
	}

	private boolean allAdjacentNodeColorsAreDifferent(int thisNode) {
		int thisNodesColor = getColorOfNode(thisNode);
		for (int otherNode = 0; otherNode < numNodes; otherNode++) {
			// A node with an edge to itself fails here, since it is compared with its own color.
			if (graph.isEdgeBetween(thisNode, otherNode) && thisNodesColor == getColorOfNode(otherNode)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(graph.toString());
		sb.append("\nColors: ");
		for (int thisColor : nodeColor) {
			sb.append(Integer.toString(thisColor));
			sb.append(' ');
		}
		return sb.toString();
	}

}
