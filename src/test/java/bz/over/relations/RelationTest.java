/*
 * Checks Relation against plain boolean-matrix computations on random graphs over a FiniteSet of
 * Node elements. Each random matrix becomes a Relation through relate calls; after closure or
 * composition, every cell is compared with areRelated. Further tests check that a copied Relation
 * does not share rows with its original, and that an IntIntSetMap row holding one value can be
 * iterated twice.
 */
package bz.over.relations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class RelationTest {
	/**
	 * Adds nothing, so each instance is simply a distinct element of the set.
	 */
	private static final class Node extends FiniteSetElement {
	}

	private static FiniteSet<Node> nodes(int n) {
		List<Node> list = new ArrayList<>();
		for (int i = 0; i < n; i++)
			list.add(new Node());
		return new FiniteSet<>(list);
	}

	private static boolean[][] randomGraph(Random random, int n) {
		boolean[][] edges = new boolean[n][n];
		// The density is below 0.3, so graphs stay sparse; the diagonal is drawn like any other
		// cell, so self loops can occur.
		double density = random.nextDouble() * 0.3;
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				edges[i][j] = random.nextDouble() < density;
		return edges;
	}

	private static Relation<Node, Node> relationOf(FiniteSet<Node> set, boolean[][] edges) {
		Relation<Node, Node> r = new Relation<>(set, set);
		for (int i = 0; i < edges.length; i++)
			for (int j = 0; j < edges.length; j++)
				if (edges[i][j])
					r.relate(set.getElement(i), set.getElement(j));
		return r;
	}

	/** Warshall's algorithm, as the plain computation to compare with. */
	private static boolean[][] closure(boolean[][] edges, boolean reflexive) {
		int n = edges.length;
		boolean[][] c = new boolean[n][];
		for (int i = 0; i < n; i++) {
			// Each row is cloned, so the caller's matrix stays unchanged.
			c[i] = edges[i].clone();
			c[i][i] |= reflexive;
		}
		// After step k, c[i][j] holds when j is reachable from i through intermediate nodes up to
		// k. With 0→1 and 1→2, step k=1 finds c[0][1] and copies row 1 into row 0, setting
		// c[0][2].
		for (int k = 0; k < n; k++)
			for (int i = 0; i < n; i++)
				if (c[i][k])
					for (int j = 0; j < n; j++)
						c[i][j] |= c[k][j];
		return c;
	}

	private static void assertSame(boolean[][] expected, Relation<Node, Node> actual, FiniteSet<Node> set) {
		for (int i = 0; i < expected.length; i++)
			for (int j = 0; j < expected.length; j++)
				assertEquals(expected[i][j], actual.areRelated(set.getElement(i), set.getElement(j)), "entry " + i + "," + j);
	}

	@Test
	void closuresAgreeWithWarshall() {
		// A fixed seed makes every trial reproducible.
		Random random = new Random(11);
		for (int trial = 0; trial < 400; trial++) {
			int n = 1 + random.nextInt(25);
			FiniteSet<Node> set = nodes(n);
			boolean[][] edges = randomGraph(random, n);
			// Even trials test the reflexive closure and odd trials the plain one, so each variant
			// gets 200 graphs of 1 to 25 nodes.
			boolean reflexive = trial % 2 == 0;
			Relation<Node, Node> r = relationOf(set, edges);
			if (reflexive)
				r.computeReflexiveAndTransitiveClosure();
			else
				r.computeTransitiveClosure();
			assertSame(closure(edges, reflexive), r, set);
		}
	}

	@Test
	void compositionAgreesWithPlainProduct() {
		Random random = new Random(13);
		for (int trial = 0; trial < 200; trial++) {
			int n = 1 + random.nextInt(20);
			FiniteSet<Node> set = nodes(n);
			boolean[][] a = randomGraph(random, n), b = randomGraph(random, n);
			boolean[][] product = new boolean[n][n];
			// product[i][j] is set when some k has a[i][k] and b[k][j], so the receiver of
			// composeWith supplies the first step and its argument the second.
			for (int i = 0; i < n; i++)
				for (int k = 0; k < n; k++)
					if (a[i][k])
						for (int j = 0; j < n; j++)
							product[i][j] |= b[k][j];
			assertSame(product, relationOf(set, a).composeWith(relationOf(set, b)), set);
		}
	}

	@Test
	void copyIsIndependentOfItsOriginal() {
		FiniteSet<Node> set = nodes(3);
		Node a = set.getElement(0), b = set.getElement(1), c = set.getElement(2);
		Relation<Node, Node> original = new Relation<>(set, set);
		original.relate(a, b);
		original.relate(b, c);
		original.relate(c, a);
		// Closing the cycle a→b→c→a relates every pair, including each node to itself.
		original.computeTransitiveClosure();

		Relation<Node, Node> copy = new Relation<>(original);
		copy.unrelate(a, c);
		copy.relate(a, a);
		// The original keeps (a, c) after the copy drops it.
		assertTrue(original.areRelated(a, c));
		assertFalse(copy.areRelated(a, c));
		// The closure put a, b and c in one component; their rows must not share storage.
		assertTrue(copy.areRelated(b, c));
		assertTrue(original.areRelated(b, c));
	}

	@Test
	void rowWithOneValueCanBeWalkedTwice() {
		IntIntSetMap map = new IntIntSetMap();
		map.map(0, 4);
		Iterable<Integer> row = map.get(0);
		// A second pass must see the value again, so each forEach has to start a fresh walk.
		for (int pass = 0; pass < 2; pass++) {
			List<Integer> seen = new ArrayList<>();
			row.forEach(seen::add);
			assertEquals(List.of(4), seen, "pass " + pass);
		}
	}
}
