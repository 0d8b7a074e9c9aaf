/*
 * Checks two parts of the code generator. The first round-trips 300 random tables through
 * CompressedTable and asks whether each still equals its original. The second expands a template
 * expression to confirm that the overload of toString taking a TypeProcessor is the one called.
 */
package bz.over.ludwig.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;

import org.junit.jupiter.api.Test;

class CompressedTableTest {

	@Test
	void everyCellComesBackAfterCompression() {
		// The fixed seed makes every run build the same 300 tables, so a failing trial number can
		// be reproduced.
		Random random = new Random(7);
		for (int trial = 0; trial < 300; trial++) {
			int rows = 1 + random.nextInt(40), cols = 1 + random.nextInt(70);
			// Even trials use 0 and odd ones use -1 as the error value, so both kinds of empty
			// cell are compressed.
			int errorValue = trial % 2 == 0 ? 0 : -1;
			int[][] table = new int[rows][cols];
			for (int r = 0; r < rows; r++)
				for (int c = 0; c < cols; c++)
					table[r][c] = random.nextInt(5) == 0 ? random.nextInt(1000) : errorValue;
			CompressedTable compressed = new CompressedTable(table, errorValue, "test");
			assertTrue(compressed.equals(table), "table " + trial + " did not survive compression");
		}
	}

	/** A template whose type has toString() and toString(TypeProcessor). */
	public static class TypeTemplate extends Template {
		/**
		 * The template expression refers to these two fields by the names type and processor.
		 */
		public Type type = new Type.CustomType("Expr");
		public TypeProcessor processor = new bz.over.ludwig.codegen.java.JavaTypeProcessor();

		String expand(String text) throws Exception {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			process(new ByteArrayInputStream(text.getBytes()), new PrintStream(out));
			return out.toString();
		}
	}

	@Test
	void templateCallsTheOverloadThatTakesTheArgumentsGiven() throws Exception {
		// With the processor passed, toString(TypeProcessor) is called, and "Expr" replaces the
		// expression.
		assertEquals("Expr List\n", new TypeTemplate().expand("<<<<<type.toString(processor)>>>>> List\n"));
	}
}
