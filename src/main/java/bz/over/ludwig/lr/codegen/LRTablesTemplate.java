/*
 * Generates Java source text for a parser's ACTION, GOTO and error recovery tables from the names,
 * flags and tables held by an LRParserTemplate. The no-argument process() collects the output in a
 * byte buffer and returns it as a string, while process(PrintStream) stores the stream in the out
 * field that both print helpers write to, so that stream must be set before any printing. With
 * more than one parsing table, the instance flagged as first also emits an abstract ParsingTables
 * base class, and every instance emits a final subclass with its own singleton. With a single
 * table, one self-contained final ParsingTables class is emitted instead, and the packed table
 * bodies come from JavaSparseTableGenerator.
 */
package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.codegen.java.JavaSparseTableGenerator;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// CHECKSTYLE:OFF
public class LRTablesTemplate 
{
	private static final @NonNull String indent = "    ";

	/**
	 * Source of the package, class names, token type, flags and the three tables written out; it
	 * is only read, during process.
	 */
	private @NonNull LRParserTemplate parserTemplate;
	/**
	 * Only matters when there is more than one parsing table: the instance with this flag set
	 * emits the shared abstract base class, and the others emit only their subclass.
	 */
	private boolean isFirstParsingTable;
	/**
	 * Null until process(PrintStream) assigns it, so calling either print helper before that
	 * fails.
	 */
	private PrintStream out;

	/**
	 * Constructs an instance of this class from the parameters.
	 *
	 */
	public LRTablesTemplate(@NonNull LRParserTemplate parserTemplate, boolean isFirstParsingTable) 
	{
		this.parserTemplate = parserTemplate;
		this.isFirstParsingTable = isFirstParsingTable;
	}
	
	private static String multiline(String prefix, String string)
	{
		String[] lines = string.split("\r|\n|\r\n");
		StringBuilder result = new StringBuilder();
		for(int index = 0; index < lines.length; index++)
		{
			if(index > 0)
				result.append('\n');
			result.append(prefix);
			result.append(lines[index]);
		}
		return result.toString();
	}
	
	/**
	 * A null argument writes nothing, unlike the String overload, where PrintStream prints the
	 * text "null".
	 */
	private void print(Object object)
	{
		if(object == null)
			return; // don't print anything
		out.print(object.toString());
	}
	
	private void print(String string)
	{
		out.print(string);
	}
		
	/**
	 * Returns the generated code as a string.
	 *
	 */
	public String process() 
	{
		// Everything written by the stream-based overload, including output from the header,
		// decode and sparse table generators, lands in this buffer, which is decoded with the
		// platform's default charset.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		process(new PrintStream(bytes));
		return bytes.toString();
	}

	public void process(PrintStream out) 
	{
		// Kept in a field so the print helpers can reach it; sub-templates and the sparse table
		// generator are handed the stream directly.
		this.out = out;
		
		// A separate file needs its own header and imports, and Nonterminal and Production are
		// imported from the parser class because the generated code refers to them as nested types
		// of it.
		if(parserTemplate.separateParsingTables)
		{
			new HeaderTemplate(parserTemplate.copyright, parserTemplate.pkg, parserTemplate.imports).process(out);
			// Additional imports are optional and are skipped entirely when absent.
			if(parserTemplate.addlImports != null)
			{
				print(    "\n");
				print(	  "");
				print(parserTemplate.addlImports);
				print(    "\n");
			}
			print(				  "\n");
			print(				  "import java.util.zip.Inflater;\n");
			print(				  "\n");
			print(				  "import ");
			print(parserTemplate.pkg);
			print(				  ".");
			print(parserTemplate.parserClassName);
			print(				  ".Nonterminal;\n");
			print(				  "import ");
			print( 		  		  parserTemplate.pkg);
			print(				  ".");
			print(		  		  parserTemplate.parserClassName);
			print(				  ".Production;\n");
		}
		print( 					  "\n");
		// The abstract base class is written only once: when there are several tables and this
		// instance is the first, so the other table classes can extend it.
		if(parserTemplate.parsingTables.size() > 1 && isFirstParsingTable)
		{
			print(				  "@SuppressWarnings(\"all\")\n");
			print(				  "abstract class ParsingTables\n");
			print(				  "{\n");
			print(				  "    // Constants used for accessing both the ACTION table and the error recovery table\n");
			print(				  "    public static final int ACTION_MASK   = 0xC000;  // 1100 0000 0000 0000\n");
			print(				  "    public static final int VALUE_MASK    = 0x3FFF;  // 0011 1111 1111 1111\n");
			print(				  "\n");
			print(				  "    // Constants used for accessing the ACTION table\n");
			print(				  "    public static final int SHIFT_ACTION  = 0x8000;  // 1000 0000 0000 0000\n");
			print(				  "    public static final int REDUCE_ACTION = 0x4000;  // 0100 0000 0000 0000\n");
			print(				  "    public static final int ACCEPT_ACTION = 0xC000;  // 1100 0000 0000 0000\n");
			print(				  "\n");
			print(				  "    // Constants used for accessing the error recovery table\n");
			print(				  "    public static final int DISCARD_STATE_ACTION    = 0x0000;  // 0000 0000 0000 0000\n");
			print(				  "    public static final int DISCARD_TERMINAL_ACTION = 0x8000;  // 1000 0000 0000 0000\n");
			print(				  "    public static final int RECOVER_ACTION          = 0x4000;  // 0100 0000 0000 0000\n");
			print(				  "\n");
			// The lookahead parameter is typed with the parser's configured token type, so the
			// abstract signatures match those the subclasses emit below.
			print(				  "    public abstract int getActionCode(int state, ");
			print(parserTemplate.token);
			print(		                                                 " lookahead);\n");
			print(				  "    public abstract int getActionCode(int state, int lookaheadTokenIndex);\n");
			print(				  "    public abstract int getGoTo(int state, Nonterminal nonterminal);\n");
			print(				  "    public abstract int getRecoveryCode(int state, ");
			print(parserTemplate.token);
			print(		                                                   " lookahead);\n");
			print(				  "\n");
			// The decode helper goes inside the base class so every subclass shares one copy; in
			// the single-table case it is emitted at the end of the class instead.
			new Base64DecodeTemplate().process(out);
			print(				  "}\n");
		}
		print( 					  "\n");
		// Each table class is named by parsingTableClassName, extends the base class and keeps its
		// own lazily created instance.
		if(parserTemplate.parsingTables.size() > 1)
		{
			print(				  "@SuppressWarnings(\"all\")\n");
			print(				  "final class ");
			print( 		  		  parserTemplate.parsingTableClassName);
			print(			                                                     " extends ParsingTables\n");
			print(				  "{\n");
			print(				  "    private static ");
			print( 		  		  parserTemplate.parsingTableClassName);
			print(										                     " instance = null;\n");
			print(				  "\n");
			print(				  "    public static ");
			print( 		  		  parserTemplate.parsingTableClassName);
			print(									                         " getInstance()\n");
			print(				  "    {\n");
			print(				  "        if (instance == null)\n");
			print(				  "            instance = new ");
			print( 		  		  parserTemplate.parsingTableClassName);
			print(										                 "();\n");
			print(	  			  "        return instance;\n");
			print(				  "    }\n");
			print(				  "\n");
		}
		else
		{
			// With one table there is no base class, so this class repeats the mask and action
			// constants itself and is always named ParsingTables.
			print(				  "@SuppressWarnings(\"all\")\n");
			print(				  "final class ParsingTables\n");
			print(				  "{\n");
			print(				  "    // Constants used for accessing both the ACTION table and the error recovery table\n");
			print(				  "    public static final int ACTION_MASK   = 0xC000;  // 1100 0000 0000 0000\n");
			print(				  "    public static final int VALUE_MASK    = 0x3FFF;  // 0011 1111 1111 1111\n");
			print(				  "\n");
			print(				  "    // Constants used for accessing the ACTION table\n");
			print(				  "    public static final int SHIFT_ACTION  = 0x8000;  // 1000 0000 0000 0000\n");
			print(				  "    public static final int REDUCE_ACTION = 0x4000;  // 0100 0000 0000 0000\n");
			print(				  "    public static final int ACCEPT_ACTION = 0xC000;  // 1100 0000 0000 0000\n");
			print(				  "\n");
			print(				  "    // Constants used for accessing the error recovery table\n");
			print(				  "    public static final int DISCARD_STATE_ACTION    = 0x0000;  // 0000 0000 0000 0000\n");
			print(				  "    public static final int DISCARD_TERMINAL_ACTION = 0x8000;  // 1000 0000 0000 0000\n");
			print(				  "    public static final int RECOVER_ACTION          = 0x4000;  // 0100 0000 0000 0000\n");
			print(				  "\n");
			print(				  "    private static ParsingTables instance = null;\n");
			print(				  "\n");
			print(				  "    public static ParsingTables getInstance()\n");
			print(				  "    {\n");
			print(				  "        if (instance == null)\n");
			print(				  "            instance = new ParsingTables();\n");
			print(  			  "        return instance;\n");
			print(				  "    }\n");
			print(				  "\n");
		}
		// @Override is emitted only when a base class exists; in the single-table case there is no
		// superclass method, and the annotation would not compile. This line uses println, so it
		// ends with the platform line separator rather than "\n".
		if(parserTemplate.parsingTables.size() > 1)
			out.println(		  "    @Override");
		print(					  "    public int getActionCode(int state, ");
		print(parserTemplate.token);
		print(                    " lookahead)\n");
		print(					  "    {\n");
		// Each public accessor delegates to a nested static table class emitted further down.
		print(				  "        return ActionTable.getActionCode(state, lookahead);\n");
		print(					  "    }\n");
		print(					  "\n");
		if(parserTemplate.parsingTables.size() > 1)
			out.println(		  "    @Override");
		print(					  "    public int getActionCode(int state, int lookaheadTokenIndex)\n");
		print(					  "    {\n");
		// The get method called here is not written by this template; it comes from the packed
		// sparse table code generated inside ActionTable.
		print(					  "        return ActionTable.get(state, lookaheadTokenIndex);\n");
		print(					  "    }\n");
		print(					  "\n");
		if(parserTemplate.parsingTables.size() > 1)
			out.println(		  "    @Override");
		print(					  "    public int getGoTo(int state, Nonterminal nonterminal)\n");
		print(					  "    {\n");
		print(					  "        return GoToTable.getGoTo(state, nonterminal);\n");
		print(					  "    }\n");
		print(					  "\n");
		if(parserTemplate.parsingTables.size() > 1)
			out.println(		  "    @Override");
		print(					  "    public int getRecoveryCode(int state, ");
		print(parserTemplate.token);
		print(	   			                                   " lookahead)\n");
		print(					  "    {\n");
		print(					  "        return RecoveryTable.getRecoveryCode(state, lookahead);\n");
		print(					  "    }\n");
		print(					  "\n");
		print(		   			  "    /**\n");
		print(		   			  "     * The ACTION table.\n");
		print(		   			  "     * <p>\n");
		print(		   			  "     * The ACTION table maps a state and an input symbol to one of four\n");
		print(		   			  "     * actions: shift, reduce, accept, or error.\n");
		print(		   			  "     */\n");
		print(					  "    protected static final class ActionTable\n");
		print(					  "    {\n");
		print(		   			  "        /**\n");
		print(		   			  "         * Returns the action the parser should take if it is in the given state\n");
		print(		   			  "         * and has the given symbol as its lookahead.\n");
		print(		   			  "         * <p>\n");
		print(		   			  "         * The result value should be interpreted as follows:\n");
		print(		   			  "         * <ul>\n");
		print(		   			  "         *   <li> If <code>result & ACTION_MASK == SHIFT_ACTION</code>,\n");
		print(		   			  "         *        shift the terminal and go to state number\n");
		print(		   			  "         *        <code>result & VALUE_MASK</code>.\n");
		print(		   			  "         *   <li> If <code>result & ACTION_MASK == REDUCE_ACTION</code>,\n");
		print(		   			  "         *        reduce by production number <code>result & VALUE_MASK</code>.\n");
		print(		   			  "         *   <li> If <code>result & ACTION_MASK == ACCEPT_ACTION</code>,\n");
		print(		   			  "         *        parsing has completed successfully.\n");
		print(		   			  "         *   <li> Otherwise, a syntax error has been found.\n");
		print(		   			  "         * </ul>\n");
		print(		   			  "         *\n");
		print(		   			  "         * @return a code for the action to take (see above)\n");
		print(		   			  "         */\n");
		print(					  "        protected static int getActionCode(int state, ");
		print(parserTemplate.token);
		print(                                                 " lookahead)\n");
		print(					  "        {\n");
		// The emitted asserts bound the state by the parser's NUM_STATES constant, so the parser
		// class must define it.
		print(		   			  "            assert 0 <= state && state < ");
		print(parserTemplate.parserClassName);
		print(                                                 ".NUM_STATES;\n");
		print(		   			  "            assert lookahead != null;\n");
		print(		   			  "\n");
		// With a generated terminal class each terminal knows its own index; otherwise the index
		// is looked up in the parser's terminalIndices map, and an unknown terminal yields 0.
		// Since 0 & ACTION_MASK is 0, which is none of shift, reduce or accept, the parser treats
		// it as a syntax error.
		if(parserTemplate.generateTerminalClass)
		{
			print(		   			  "            return get(state, lookahead.getTerminal().getIndex());\n");
		}
		else
		{
			print(		   			  "            Integer index = ");
			print(parserTemplate.parserClassName);
			print(                               ".terminalIndices.get(lookahead.getTerminal());\n");
			print(		   			  "            if (index == null)\n");
			print(		   			  "                return 0;\n");
			print(		   			  "            else\n");
			print(		   			  "                return get(state, index);\n");
		}
		print(		   			  "        }\n");
		print(		   			  "\n");
		// This indentation places the first line of the generated table code, which the generator
		// writes straight to out along with its own indent string; its return value is printed
		// afterward.
		print(		   			  "        ");
		print(JavaSparseTableGenerator.getInstance().generatePackedSparseTable(parserTemplate.actionTable, "    ", out));
		print("\n");
		print(		   			  "    }\n");
		print(		   			  "\n");
		print(		   			  "    /**\n");
		print(		   			  "     * The GOTO table.\n");
		print(		   			  "     * <p>\n");
		print(		   			  "     * The GOTO table maps a state and a nonterminal to a new state.\n");
		print(		   			  "     * It is used when the parser reduces.  Suppose, for example, the parser\n");
		print(		   			  "     * is reducing by the production <code>A ::= B C D</code>.  Then it\n");
		print(		   			  "     * will pop three symbols from the <code>stateStack</code> and three symbols\n");
		print(		   			  "     * from the <code>valueStack</code>.  It will look at the value now on top\n");
		print(		   			  "     * of the state stack (call it <i>n</i>), and look up the entry for\n");
		print(		   			  "     * <i>n</i> and <code>A</code> in the GOTO table to determine what state\n");
		print(		   			  "     * it should transition to.\n");
		print(		   			  "     */\n");
		print(					  "    protected static final class GoToTable\n");
		print(					  "    {\n");
		print(		   			  "        /**\n");
		print(		   			  "         * Returns the state the parser should transition to if the given\n");
		print(		   			  "         * state is on top of the <code>stateStack</code> after popping\n");
		print(		   			  "         * symbols corresponding to the right-hand side of the given production.\n");
		print(		   			  "         *\n");
		print(		   			  "         * @return the state to transition to (0 <= result < ");
		print(parserTemplate.parserClassName);
		print(                                                 ".NUM_STATES)\n");
		print(		   			  "         */\n");
		print(					  "        protected static int getGoTo(int state, Nonterminal nonterminal)\n");
		print(					  "        {\n");
		print(		   			  "            assert 0 <= state && state < ");
		print(parserTemplate.parserClassName);
		print(                                                 ".NUM_STATES;\n");
		print(		   			  "            assert nonterminal != null;\n");
		print(		   			  "\n");
		// Nonterminals carry their own index in both modes, so no map lookup or fallback is needed
		// here.
		print(		   			  "            return get(state, nonterminal.getIndex());\n");
		print(		   			  "        }\n");
		print(		   			  "\n");
		print(		   			  "        ");
		// The GOTO table is packed the same way, giving GoToTable its own get method.
		print(			   		  JavaSparseTableGenerator.getInstance().generatePackedSparseTable(parserTemplate.goToTable, "    ", out));
		print("\n");
		print(		   			  "    }\n");
		print(		   			  "\n");
		print(		   			  "    /**\n");
		print(		   			  "     * The error recovery table.\n");
		print(		   			  "     * <p>\n");
		print(		   			  "     * See {@link #attemptToRecoverFromSyntaxError()} for a description of the\n");
		print(		   			  "     * error recovery algorithm.\n");
		print(		   			  "     * <p>\n");
		print(		   			  "     * This table takes the state on top of the stack and the current lookahead\n");
		print(		   			  "     * symbol and returns what action should be taken.  The result value should\n");
		print(		   			  "     * be interpreted as follows:\n");
		print(		   			  "     * <ul>\n");
		print(		   			  "     *   <li> If <code>result & ACTION_MASK == DISCARD_STATE_ACTION</code>,\n");
		print(		   			  "     *        pop a symbol from the parser stacks; a &quot;known&quot; sequence\n");
		print(		   			  "     *        of symbols has not been found.\n");
		print(		   			  "     *   <li> If <code>result & ACTION_MASK == DISCARD_TERMINAL_ACTION</code>,\n");
		print(		   			  "     *        a &quot;known&quot; sequence of symbols has been found, and we\n");
		print(		   			  "     *        are looking for the error lookahead symbol.  Shift the terminal.\n");
		print(		   			  "     *   <li> If <code>result & ACTION_MASK == RECOVER_ACTION</code>, we have\n");
		print(		   			  "     *        matched the error recovery production\n");
		print(		   			  "     *        <code>Production.values[result & VALUE_MASK]</code>, so reduce\n");
		print(		   			  "     *        by that production (including the lookahead symbol), and then\n");
		print(		   			  "     *        continue with normal parsing.\n");
		print(		   			  "     * </ul>\n");
		print(		   			  "     * If it is not possible to recover from a syntax error, either the state\n");
		print(		   			  "     * stack will be emptied or the end of input will be reached before a\n");
		print(		   			  "     * RECOVER_ACTION is found.\n");
		print(		   			  "     *\n");
		print(		   			  "     * @return a code for the action to take (see above)\n");
		print(		   			  "     */\n");
		print(					  "    protected static final class RecoveryTable\n");
		print(					  "    {\n");
		print(					  "        protected static int getRecoveryCode(int state, ");
		print(parserTemplate.token);
		print(                                                                                 " lookahead)\n");
		print(					  "        {\n");
		print(		   			  "            assert 0 <= state && state < ");
		print(parserTemplate.parserClassName);
		print(                                                                                 ".NUM_STATES;\n");
		print(		   			  "            assert lookahead != null;\n");
		print(		   			  "\n");
		// Same index lookup as for the ACTION table; here a missing terminal gives 0, which reads
		// as DISCARD_STATE_ACTION, so recovery pops a state.
		if(parserTemplate.generateTerminalClass)
		{
			print(		   			  "            return get(state, lookahead.getTerminal().getIndex());\n");
		}
		else
		{
			print(		   			  "            Integer index = ");
			print(parserTemplate.parserClassName);
			print(                               ".terminalIndices.get(lookahead.getTerminal());\n");
			print(		   			  "            if (index == null)\n");
			print(		   			  "                return 0;\n");
			print(		   			  "            else\n");
			print(		   			  "                return get(state, index);\n");
		}
		print(		   			  "        }\n");
		print(		   			  "\n");
		print(		   			  "        ");
		// The recovery table body is generated last, so RecoveryTable gets the third of three
		// separate get methods.
		print(JavaSparseTableGenerator.getInstance().generatePackedSparseTable(parserTemplate.recoveryTable, "    ", out));
		print(		   			  "\n");
		print(		   			  "    }\n");
		print(		   			  "\n");
		// In the single-table case the decode helper is placed here, inside the final class,
		// because there is no base class to hold it.
		if(parserTemplate.parsingTables.size() == 1)
			new Base64DecodeTemplate().process(out);
		// Closes whichever outer class was opened above: the per-table subclass or the single
		// ParsingTables.
		print(		   			  "}\n");
	}
}
