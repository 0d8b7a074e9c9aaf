/*
 * Runs a table-driven shift-reduce parse of EBNF grammar text. parse pulls tokens from an ILexer
 * and looks up an action code in ParsingTables for each pair of current state and lookahead, then
 * shifts, reduces, accepts or attempts error recovery until the loop ends. ParserStack holds the
 * state stack, the value stack and the lookahead, and the code asserts that it always holds one
 * more state than values. Each reduction hands the right-hand-side values to
 * SemanticActions.handle and pushes the object it returns, so the value on top at acceptance is
 * what parse returns. Terminal, Nonterminal and Production describe grammar symbols and rules by
 * index for reductions, traces and error messages.
 */
package bz.over.ludwig.ebnf.generated;

import bz.over.ludwig.grammars.ParseException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Each call to parse replaces the lexer, tables, semantic actions, stack and error information
 * held in these instance fields. The fields therefore describe only the most recent parse, and one
 * instance can run parses one after another but not two at once.
 */
public class InternalEBNFParser {
    
    // The location where debugging information will be printed to during execution.
    // By default, debug output is discarded.
    public OutputStream DEBUG = new OutputStream() {
        // Drops every byte, so by default a trace costs only the work of building its message.
        // Assign another stream to DEBUG to see the trace; it is written only when assertions are
        // enabled, because every DEBUG call sits inside an assert statement.
        @Override public void write(int b) { }
    };
    
    // The number of syntactic states
    protected static final int NUM_STATES = 163;
    
    // The total number of productions
    protected static final int NUM_PRODUCTIONS = 111;
    
    // The number of terminal symbols
    protected static final int NUM_TERMINALS = 32;

    // The number of nonterminals symbols
    protected static final int NUM_NONTERMINALS = 36;
    
    // The lexer (aka tokenizer, scanner, etc.)
    protected ILexer lexer;
    
    // Flag that parsing has terminated (with or without success)
    protected boolean doneParsing;
    
    // The parser's stack
    protected ParserStack parserStack;
    
    // The parser's tables (ACTION and GOTO tables, recovery information)
    protected ParsingTables parsingTables;

    /**
     * Records one syntax error. It is built when recovery starts and reaches SemanticActions in
     * two ways: through onErrorRecovery, and as the last argument of handle during the recovering
     * reduction. The parser sets errorInfo back to null when recovery ends, whether it succeeds or
     * fails.
     */
    public static final class ErrorRecoveryInfo {
        
        /**
         * The state on top of the stack when the error was detected, taken before recovery pops
         * any state.
         */
        public final int errorState;
        /**
         * The lookahead that had no action in errorState. If recovery fails, the parser restores
         * this same token as the lookahead.
         */
        public final Token errorLookahead;
        /**
         * Terminals with a nonzero action code in errorState. The list is computed once at
         * construction, so stack pops during recovery do not change it.
         */
        public final List<Terminal> expectedLookaheadSymbols;
        /**
         * Declared with a wildcard so getDiscardedSymbols can return it under any element type. It
         * mixes popped stack values (tokens or semantic results) with skipped Token objects, kept
         * in input order.
         */
        public final LinkedList<? extends Object> discardedSymbols;
        
        /**
         * Protected, so callers outside this class, its subclasses and its package read these
         * objects but do not create them. The discarded list always starts empty and fills as
         * recovery pops and skips symbols.
         */
        protected ErrorRecoveryInfo(
            int errorState, Token errorLookahead,
            List<Terminal> expectedLookaheadSymbols
        ) {
            this.errorState = errorState;
            this.errorLookahead = errorLookahead;
            this.expectedLookaheadSymbols = expectedLookaheadSymbols;
            // A fresh list for each error, so symbols discarded while recovering from one error
            // never show up in the record of the next.
            this.discardedSymbols = new LinkedList<Object>();
        }
        
        /**
         * Returns the list of discarded symbols (ie. tokens and semantic values
         * skipped during error processing) from the context in which this
         * ErrorRecoveryInfo object was created.
         */
        public final <T> LinkedList<T> getDiscardedSymbols() {
            // The cast is unchecked. The caller picks T, and a wrong choice fails only later, with
            // ClassCastException, when an element of the wrong kind is read. Because the list
            // mixes stack values and tokens, Object is the only type that fits every element.
            @SuppressWarnings("unchecked")
            LinkedList<T> result = (LinkedList<T>)this.discardedSymbols;
            // Returns the live list, not a copy, so anything the caller adds or removes is seen by
            // the parser and by later semantic actions.
            return result;
        }
        
        /**
         * Add the given token or semantic value to the beginning
         * of the list containing discarded symbols.
         */
        protected void prependDiscardedSymbol(Object o) {
            // Used for popped stack values. These come off newest first, so putting each one at
            // the front keeps the list in left-to-right input order. For example, stack values A B
            // C popped as C and then B give [B, C].
            getDiscardedSymbols().addFirst(o);
        }
        
        /**
         * Add the given token or semantic value to the end
         * of the list containing discarded symbols.
         */
        protected void appendDiscardedSymbol(Object o) {
            // Used for skipped lookahead tokens. Each one comes after every value still or
            // formerly on the stack, so it goes at the end.
            getDiscardedSymbols().addLast(o);
        }
        
        /**
         * Returns a comma-separated string describing the terminals
         * expected at the error marker.
         */
        public final String describeExpectedSymbols() {
            // Uses the shared static describe helper, so a null or empty expected list reads as
            // (none).
            return describe(expectedLookaheadSymbols);
        }

    }

    /**
     * Information about the syntax error currently being recovered from,
     * or null when no recovery is in progress.
     */
    protected ErrorRecoveryInfo errorInfo;

    /**
     * Executes the semantic actions that build the AST.
     */
    protected SemanticActions semanticActions;

    /**
     * Parses input tokens provided by the given lexer.
     *
     * @return the root of the AST produced by the semantic actions.
     *
     * @throws ParseException if there are any syntactic errors in
     * the input that cannot be recovered from.
     *
     * @throws IOException if there is a problem reading from input.
     */
    public EBNFASTRoot parse(ILexer lexicalAnalyzer)
        throws IOException, ParseException
    {
        // Uses the shared tables from ParsingTables.getInstance and casts whatever value is left
        // on top of the stack. If the semantic action for the start rule returns anything other
        // than an EBNFASTRoot, this cast throws ClassCastException.
        return (EBNFASTRoot) parse(lexicalAnalyzer, ParsingTables.getInstance());
    }

    /**
     * Parses input tokens provided by the given lexer, using the given
     * tables of information to interpret those tokens.
     *
     * @throws ParseException if there are any syntactic errors in
     * the input that cannot be recovered from.
     *
     * @throws IOException if there is a problem reading from input.
     *
     * @see #parse(ILexer)
     */
    protected Object parse(ILexer lexicalAnalyzer, ParsingTables parsingTables)
        throws IOException, ParseException
    {
        // Initialize the parser and its dependencies
        if (lexicalAnalyzer == null)
            throw new IllegalArgumentException("Lexer cannot be null");
        // All per-parse state is replaced here, so calling parse again on the same instance starts
        // over rather than continuing an earlier parse.
        this.lexer = lexicalAnalyzer;
        this.parsingTables = parsingTables; 
        // A new SemanticActions for each parse. It is initialized before the first token is read
        // and deinitialized only after the loop ends through accept. If a ParseException or
        // IOException escapes the loop, deinitialize is not called.
        this.semanticActions = new SemanticActions();
        // The new stack starts with state 0 and no values, which already meets the rule of one
        // more state than values.
        this.parserStack = new ParserStack();
        // Cleared so error information left behind by an earlier parse that ended in an exception
        // is not passed to this parse's semantic actions.
        this.errorInfo = null;
        semanticActions.initialize();

        // State 0 alone is on the state stack, the value stack is empty,
        // and the first token becomes the lookahead.
        readNextToken();
        // Must be false on entry to the loop. The recovery method also uses this flag as its own
        // loop condition.
        doneParsing = false;
        // Carriage returns and line feeds in the token text are replaced by the two-character
        // escapes \r and \n, so each trace entry stays on one line. The same escaping is used in
        // the shift and reduce traces.
        assert DEBUG("Parser is starting in state " + currentState()
            + " with lookahead "
            + lookahead().toString().replaceAll("\\r", "\\\\r").replaceAll("\\n", "\\\\n")
            + "\n");
        
        // Parse loop
        while (!doneParsing) {
            // Checked at the top of every iteration, and only when assertions are enabled.
            assert parserStack.invariants();
            
            // The top two bits of the code select the action, the rest is its argument
            int code = parsingTables.getActionCode(currentState(), lookahead());
            // The top two bits of the 16-bit code select the action. For example, 0x8005 (32773)
            // masks to action 0x8000 with value 5, meaning shift and go to state 5. The code
            // 0x4010 (16400) gives action 0x4000 with value 16, meaning reduce by production 16.
            int action = code & 0xc000;
            // The low 14 bits allow values up to 16383, far more than the 163 states and 111
            // production slots used here.
            int value = code & 0x3fff;
            
            // The case labels are the decimal forms of the masks: 16384 is 0x4000, 32768 is 0x8000
            // and 49152 is 0xc000. An action of 0 means the table has no entry for this state and
            // lookahead.
            switch (action) {
            // A reduce does not consume the lookahead, so the next iteration looks up an action in
            // the GOTO state using the same token.
            case 16384: reduce(value); break;
            // A shift consumes the lookahead and reads the next token from the lexer. That read
            // can throw IOException or ParseException straight out of parse.
            case 32768: shiftAndGoToState(value); break;
            // Accept only sets doneParsing. The stack is left intact so the result can be read
            // from its top after the loop.
            case 49152: accept(); break;
            // Only action 0, the error entry, reaches here. If recovery succeeds, the loop
            // continues with the repaired stack and lookahead. If it fails, syntaxError throws, so
            // break runs only after a successful recovery.
            default: 
                if (!attemptToRecoverFromSyntaxError())
                    syntaxError();
                break;
            }
        }
        
        // Reached only after accept, because a failed recovery throws before the loop condition is
        // tested again.
        semanticActions.deinitialize();
        
        // Returns whatever value is on top when accept fires. The public parse(ILexer) expects
        // this to be the EBNFASTRoot built by the semantic actions.
        return parserStack.topValue();
    }

    /**
     * Reads the next token from the lexer and makes it the lookahead.
     *
     * @throws IOException if there is an I/O problem reading from the
     * input.
     *
     * @throws ParseException if the lexer encounters a symbol it does
     * not recognize 
     */
    public void readNextToken() throws IOException, ParseException {
        // Only the lookahead slot changes; the state and value stacks are left alone. The previous
        // lookahead must already have been pushed or recorded as discarded before this call, or it
        // is lost.
        parserStack.setLookahead(lexer.yylex());
    }

    /**
     * Pushes the lookahead token together with the given state onto the
     * stack and reads the next token.
     */
    protected void shiftAndGoToState(int state)
        throws IOException, ParseException
    {
        // The target state comes from the low 14 bits of an action code and must name one of the
        // NUM_STATES states.
        assert 0 <= state && state < NUM_STATES;
        
        assert DEBUG("Shifting "
            + lookahead().toString().replaceAll("\\r", "\\\\r").replaceAll("\\n", "\\\\n"));
        
        // The token itself becomes the stack value, so semantic actions receive raw Token objects
        // wherever a terminal appears in a right-hand side.
        parserStack.push(state, lookahead());

        // Reading after the push keeps the shifted token on the stack before the lookahead slot is
        // overwritten by the next token.
        readNextToken();
        // currentState now reports the state just pushed.
        assert DEBUG(
            "; parser is now in state " + currentState()
            + " with lookahead "
            + lookahead().toString().replaceAll("\\r", "\\\\r").replaceAll("\\n", "\\\\n")
            + "\n"
        );
        assert parserStack.invariants();
    }

    /**
     * Runs this parser's semantic actions (if any) for reducing by the given
     * production index, pops the right-hand side symbols from the stack and
     * pushes the result together with the GOTO state for the left-hand side
     * nonterminal.
     */
    protected void reduce(int productionIndex) {
        // The value comes from the low 14 bits of an action or recovery code; rules are numbered
        // from 1.
        assert 0 <= productionIndex && productionIndex < NUM_PRODUCTIONS;

        // Prints the rule text, for example <section> ::= <subsection-list> when reducing by
        // production 4.
        assert DEBUG("Reducing by " + Production.get(productionIndex));
        
        // The number of right-hand-side symbols. CUSTOMIZATION_11 has six (ASTERISK, label,
        // left-paren, option list, right-paren, semantic-action), while an empty rule such as
        // AST_ROOT_2 has zero and pops nothing.
        int symbolsToPop = Production.get(productionIndex).length();

        assert parserStack.numValues() >= symbolsToPop;

        // Run the semantic action on the right-hand side values
        Stack<Object> valueStack = parserStack.getValueStack();
        // For example, with seven values on the stack and a three-symbol rule such as
        // TERM_PROD_ALTERNATE_LIST_17, the offset is 4. The action reads values 4, 5 and 6: the
        // left alternate list, the vbar token and the right concatenation.
        int valueStackSize = valueStack.size();
        int valueStackOffset = valueStackSize - symbolsToPop;
        // The action runs before anything is popped, on the live value stack, so it sees the
        // right-hand-side values in place between offset and size. errorInfo is non-null only when
        // this reduce is part of error recovery.
        Object reduceToObject = semanticActions.handle(productionIndex, valueStack, valueStackOffset, valueStackSize, errorInfo);
        
        // Pop the states (and objects) first, then push the new symbol and
        // GOTO state for that symbol
        for (int j = 0; j < symbolsToPop; j++)
            parserStack.pop();
        
        // Look up the GOTO state for the left-hand side from the state now on top of the stack
        Nonterminal reduceToNonterm = Production.get(productionIndex).getLHS();
        // Order matters here. The GOTO lookup must use the state exposed by the pops, which is the
        // state that was current before the right-hand side was shifted, not the state that chose
        // the reduce. For a zero-length rule nothing was popped, so the current state is used.
        int nextState = parsingTables.getGoTo(currentState(), reduceToNonterm);
        
        // The lookahead is the same token as before the reduce; it still waits for its next
        // action.
        assert DEBUG(
            "; parser is now in state " + currentState()
            + " with lookahead "
            + lookahead().toString().replaceAll("\\r", "\\\\r").replaceAll("\\n", "\\\\n")
            + "\n"
        );
        
        // Pushing the GOTO state and the semantic result together restores the rule of one more
        // state than values, which the pops had left unbalanced.
        parserStack.push(nextState, reduceToObject);
        assert parserStack.invariants();
    }
    

    /**
     * Finish up successful parsing
     */
    protected void accept() {
        // Checked once more before the parse is declared finished.
        assert parserStack.invariants();
        
        assert DEBUG("Parsing completed successfully\n");
        
        // Ends the main loop; parse reads the result from the top of the stack afterwards.
        doneParsing = true;
    }

    /**
     * Finish up parsing by indicating the encounter of an error, and to where
     * it occurred.
     */
    protected void syntaxError() throws IOException, ParseException {
        // The message joins the current lookahead's description with the lexer's description of
        // where its last token came from. After a failed recovery the lookahead has been restored
        // to the token that first caused the error, so that token is the one named.
        throw new ParseException(
            "Syntax error: Unexpected " + lookahead()
            + lexer.describeLastTokenPos()
        );
    }

    /**
     * Returns the list of terminal symbols defined by this grammar that
     * are expected in the current state of the parser.
     */
    public List<Terminal> getTerminalsExpectedInCurrentState() {
        // Scans every terminal index rather than consulting a stored list, which costs
        // NUM_TERMINALS table lookups per call.
        List<Terminal> result = new ArrayList<Terminal>();
        
        for (int term = 0; term < NUM_TERMINALS; term++) {
            // Any nonzero code (shift, reduce or accept) marks a terminal as expected. This relies
            // on getActionCode also accepting a plain terminal index in place of a Token.
            if (parsingTables.getActionCode(currentState(), term) != 0)
                result.add(terminals.get(term));
        }

        // Listed in terminal index order; the list is empty if the state has no action at all.
        return result;
    }

    /**
     * Returns a detailed description of the terminal symbols defined by
     * this grammar that are expected in the current state of the parser.
     */
    public String describeTerminalsExpectedInCurrentState() {
        // Builds readable messages from the current state's expected terminals, and gives (none)
        // when nothing is expected.
        return describe(getTerminalsExpectedInCurrentState());
    }
    
    /**
     * Returns a comma-separated string describing the given terminals.
     */
    public static String describe(List<Terminal> terminals) {
        // A null list is treated the same as an empty one.
        if (terminals == null || terminals.isEmpty())
            return "(none)";
        
        StringBuilder sb = new StringBuilder();
        
        // Every element, including the first, gets a leading separator. The extra separator is
        // stripped once at the end instead of testing for the first element in the loop.
        for (Terminal t: terminals) {
            sb.append(", ");
            sb.append(t);
        }
        
        // For example, [tilde, comma] builds ", tilde, comma", and dropping the first two
        // characters leaves "tilde, comma". The list is non-empty here, so the builder always
        // holds at least those two separator characters.
        return sb.substring(COMMA_SPACE_SEP_LEN);
    }
    
    /** ", " */
    private static final int COMMA_SPACE_SEP_LEN = 2;
    
    /**
     * Return the state on top of the stack.
     */
    protected int currentState() {
        // Recovery never pops the bottom state, so during a parse the state stack is never empty
        // when this is read.
        return parserStack.topState();
    }

    /**
     * Returns the lookahead token
     */
    protected Token lookahead() {
        // The lookahead lives in ParserStack, not in a field of the parser, so it is kept together
        // with the stack.
        return parserStack.getLookahead();
    }

    /**
     * Attempts to recover from a syntax error using the recovery table.
     * <ol>
     * <li> Pop states (prepending their values to the discarded symbols)
     *      until a state is found that can handle the error, giving up when
     *      only the start state remains.
     * <li> Discard lookahead tokens (appending them to the discarded symbols)
     *      as directed, giving up at the end of the input.
     * <li> When the table says to reduce, notify the semantic actions, reduce,
     *      and skip the current lookahead unless it is the end of the input.
     * </ol>
     * On failure, the original lookahead is restored and false is returned.
     */
    protected boolean attemptToRecoverFromSyntaxError()
        throws IOException, ParseException
    {
        // Reached only from the main loop, when the action table has no entry for the current
        // state and lookahead.
        assert DEBUG("Syntax error detected; attempting to recover\n");

        // Captures the state, lookahead and expected terminals before anything is popped or
        // skipped, so messages built from errorInfo describe the point where parsing first failed.
        errorInfo = new ErrorRecoveryInfo(
            currentState(), lookahead(), getTerminalsExpectedInCurrentState()
        );
        
        // Kept so the lookahead can be put back if recovery fails; skipping tokens below
        // overwrites the lookahead slot.
        Token originalLookahead = lookahead();
        
        // doneParsing doubles as the give-up flag. It is false on entry because this method is
        // called only from inside the main loop.
        while (!doneParsing) {
            // The recovery table is indexed by the same state and lookahead, and its codes use the
            // same split into two action bits and a 14-bit value, but the actions mean different
            // things here.
            int code = parsingTables.getRecoveryCode(currentState(), lookahead());
            int action = code & 0xc000;
            int value = code & 0x3fff;
            
            // Action 0 pops a state, 0x4000 reduces by an error rule, and 0x8000 skips the
            // lookahead. Each pass of the loop applies one of these until a reduce succeeds or
            // recovery gives up.
            switch (action) {
            // Discard the top of the stack
            case 0:
                // The start state is never popped. Once it is the only state left, recovery gives
                // up.
                if (parserStack.numStates() > 1)
                    errorInfo.prependDiscardedSymbol(parserStack.pop());
                // For example, with states [0, 7] the pop leaves [0] and doneParsing becomes true.
                // With [0] alone nothing is popped and the flag is true at once.
                doneParsing = parserStack.numStates() <= 1;
                break;
                
            // Reduce by an error production
            case 16384:
                // The offending lookahead is recorded as discarded before the semantic actions are
                // told, so onErrorRecovery sees the complete list.
                errorInfo.appendDiscardedSymbol(lookahead());
                semanticActions.onErrorRecovery(errorInfo);
                // reduce passes the still non-null errorInfo to the semantic action, so the action
                // for the error rule can read it.
                reduce(value);
                // The lookahead that caused the error is consumed unless it is end of input. End
                // of input must stay as the lookahead so the main loop can still reach accept.
                if (lookahead().getTerminal() != Terminal.END_OF_INPUT)
                    readNextToken();
                // Cleared so that later ordinary reductions receive null.
                errorInfo = null;
                assert parserStack.numValues() >= 1;
                assert parserStack.invariants();
                assert DEBUG("Successfully recovered from syntax error\n");
                // doneParsing is still false, so the main loop resumes in the GOTO state pushed by
                // the reduce.
                return true;
                
            // Discard the lookahead token and read the next one
            case 32768:
                // Appending places skipped tokens after the popped values, keeping the list in
                // input order.
                errorInfo.appendDiscardedSymbol(lookahead());
                readNextToken();
                // Reaching end of input while skipping makes recovery fail. End of input itself is
                // never skipped.
                doneParsing = lookahead().getTerminal() == Terminal.END_OF_INPUT;
                break;
                
            // The recovery table uses only codes 0, 0x4000 and 0x8000; the bit pattern 0xc000,
            // which means accept in the action table, has no meaning here.
            default: throw new IllegalStateException();
            }
        }

        // Only the lookahead is restored; popped states and skipped tokens stay gone. The caller
        // throws right away, so the stack is not used again in this parse.
        parserStack.setLookahead(originalLookahead);
        errorInfo = null;
        doneParsing = true;
        assert DEBUG("Unable to recover from syntax error\n");
        return false;
    }
    
    /**
     * Returns true so it can be called as assert DEBUG(...). The message is built and written only
     * when assertions are enabled, and the assertion itself never fails.
     */
    protected boolean DEBUG(String message) {
        try {
            // getBytes encodes the message in the platform default charset.
            DEBUG.write(message.getBytes());
            // Flushed after every message so the trace is up to date even if the parse stops with
            // an exception.
            DEBUG.flush();
            return true;
        } catch (IOException ioe) {
            // The IOException is wrapped in Error because this method is used inside assert
            // statements and declares no checked exceptions. A broken debug stream therefore
            // aborts the parse.
            throw new Error(ioe);
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Inner classes
    ////////////////////////////////////////////////////////////////////
    
    protected static final class ParserStack {
        // Fields
        protected Token lookahead;
        /**
         * States as plain ints. The bottom entry is state 0, which has no value beside it.
         */
        protected IntStack stateStack;
        /**
         * One value for each state above the bottom: the Token for a shifted terminal, or the
         * object a semantic action returned for a reduced nonterminal.
         */
        protected Stack<Object> valueStack;
        
        // Invariants
        public boolean invariants() { return stateStack.size() == valueStack.size() + 1; }
        
        // Constructors
        public ParserStack() {
            stateStack = new IntStack();
            valueStack = new Stack<Object>();
            // State 0 is the start state. Pushing it without a value sets up the rule of one more
            // state than values.
            stateStack.push(0);
        }
        
        /**
         * Copies both stacks so the copy can change independently of the source. The value objects
         * themselves are shared, and the lookahead field starts as null.
         */
        public ParserStack(ParserStack copyFrom) {
            stateStack = new IntStack(copyFrom.stateStack);
            valueStack = new Stack<Object>();
            valueStack.addAll(copyFrom.valueStack);
        }
        
        // Public behavior
        public void push(int state, Object lookahead) {
            // The state and value are pushed together to keep the size rule. Despite the
            // parameter's name, any value is accepted, since reduce pushes semantic results
            // through this method too.
            stateStack.push(state);
            valueStack.push(lookahead);
        }
        
        /**
         * Returns the live stack, so reduce and the semantic actions read values in place without
         * copying.
         */
        public Stack<Object> getValueStack() { return valueStack; }
        
        public int numStates() { return stateStack.size(); }
        
        public int numValues() { return valueStack.size(); }
        
        /**
         * Removes one state and returns its matching value. Recovery uses the returned value to
         * record discarded symbols.
         */
        public Object pop() {
            stateStack.pop();
            return valueStack.pop(); 
        }
        
        public int topState() {
            assert !stateStack.isEmpty();
            // IntStack.top throws IllegalStateException on an empty stack, so emptiness is caught
            // even when assertions are off.
            return stateStack.top();
        }
        
        public Object topValue() {
            assert !valueStack.isEmpty();
            // With assertions off, Stack.peek on an empty stack throws EmptyStackException
            // instead.
            return valueStack.peek();
        }
        
        public void setLookahead(Token lookahead) { this.lookahead = lookahead; }
        
        public Token getLookahead() { return lookahead; }
        
        /**
         * Shows the values and lookahead for debugging; state numbers are not included.
         */
        public String toString() { return valueStack.toString() + " with lookahead " + lookahead; }
    }
    
    /**
     * EBNF terminals
     */
    public static final class Terminal {
        
        // ****** Terminal symbols ******
        /** literal string */
        public static final Terminal LITERAL_STRING = new Terminal(0, "literal string");
        /** tilde */
        public static final Terminal TILDE = new Terminal(1, "tilde");
        /** left arrow */
        public static final Terminal LEFT_ARROW = new Terminal(2, "left arrow");
        /** left bracket */
        public static final Terminal LEFT_BRACKET = new Terminal(3, "left bracket");
        /** colon */
        public static final Terminal COLON = new Terminal(4, "colon");
        /** left paren */
        public static final Terminal LEFT_PAREN = new Terminal(5, "left paren");
        /** skip */
        public static final Terminal SKIP = new Terminal(6, "skip");
        /** end of input */
        public static final Terminal END_OF_INPUT = new Terminal(7, "end of input");
        /** character */
        public static final Terminal CHARACTER = new Terminal(8, "character");
        /** defeq */
        public static final Terminal DEFEQ = new Terminal(9, "defeq");
        /** question mark */
        public static final Terminal QUESTION_MARK = new Terminal(10, "question mark");
        /** terminal */
        public static final Terminal TERMINAL = new Terminal(11, "terminal");
        /** start of production */
        public static final Terminal START_OF_PRODUCTION = new Terminal(12, "start of production");
        /** subsection header */
        public static final Terminal SUBSECTION_HEADER = new Terminal(13, "subsection header");
        /** empty */
        public static final Terminal EMPTY = new Terminal(14, "empty");
        /** semantic action */
        public static final Terminal SEMANTIC_ACTION = new Terminal(15, "semantic action");
        /** vbar */
        public static final Terminal VBAR = new Terminal(16, "vbar");
        /** asterisk */
        public static final Terminal ASTERISK = new Terminal(17, "asterisk");
        /** section header */
        public static final Terminal SECTION_HEADER = new Terminal(18, "section header");
        /** plus */
        public static final Terminal PLUS = new Terminal(19, "plus");
        /** comma */
        public static final Terminal COMMA = new Terminal(20, "comma");
        /** slash */
        public static final Terminal SLASH = new Terminal(21, "slash");
        /** error */
        public static final Terminal ERROR = new Terminal(22, "error");
        /** equals */
        public static final Terminal EQUALS = new Terminal(23, "equals");
        /** right bracket */
        public static final Terminal RIGHT_BRACKET = new Terminal(24, "right bracket");
        /** separated by */
        public static final Terminal SEPARATED_BY = new Terminal(25, "separated by");
        /** label */
        public static final Terminal LABEL = new Terminal(26, "label");
        /** caret */
        public static final Terminal CARET = new Terminal(27, "caret");
        /** right paren */
        public static final Terminal RIGHT_PAREN = new Terminal(28, "right paren");
        /** excl */
        public static final Terminal EXCL = new Terminal(29, "excl");
        /** nonterminal */
        public static final Terminal NONTERMINAL = new Terminal(30, "nonterminal");
        /** hyphen */
        public static final Terminal HYPHEN = new Terminal(31, "hyphen");
    
        // Fields
        protected int index;
        /**
         * The readable name returned by toString, and so used in syntax error messages and by
         * describe.
         */
        protected String description;
        
        // Constructors
        protected Terminal(int index, String description) {
            // NUM_TERMINALS is a compile-time constant, so this check works during Terminal's own
            // static initialization.
            assert 0 <= index && index < NUM_TERMINALS;
            this.index = index;
            this.description = description;
        }
        
        // Public behavior
        protected int getIndex() { return index; }
        
        /**
         * Returns the description, which is the text that follows "Unexpected" in syntax errors.
         */
        public String toString() { return description; }
        
    }
    
    /**
     * Look-up table for terminals by their index.
     */
    protected static HashMap<Integer,Terminal> terminals = new HashMap<Integer,Terminal>();

    static {
        // Each key equals the index passed to that Terminal's constructor.
        // getTerminalsExpectedInCurrentState looks terminals up by indexes 0 to 31, so a missing
        // key would put null into its result.
        terminals.put(0, Terminal.LITERAL_STRING);
        terminals.put(1, Terminal.TILDE);
        terminals.put(2, Terminal.LEFT_ARROW);
        terminals.put(3, Terminal.LEFT_BRACKET);
        terminals.put(4, Terminal.COLON);
        terminals.put(5, Terminal.LEFT_PAREN);
        terminals.put(6, Terminal.SKIP);
        // Recovery compares getTerminal results with END_OF_INPUT using ==, so the lexer's end
        // token must carry this exact instance.
        terminals.put(7, Terminal.END_OF_INPUT);
        terminals.put(8, Terminal.CHARACTER);
        terminals.put(9, Terminal.DEFEQ);
        terminals.put(10, Terminal.QUESTION_MARK);
        terminals.put(11, Terminal.TERMINAL);
        terminals.put(12, Terminal.START_OF_PRODUCTION);
        terminals.put(13, Terminal.SUBSECTION_HEADER);
        terminals.put(14, Terminal.EMPTY);
        terminals.put(15, Terminal.SEMANTIC_ACTION);
        terminals.put(16, Terminal.VBAR);
        terminals.put(17, Terminal.ASTERISK);
        terminals.put(18, Terminal.SECTION_HEADER);
        terminals.put(19, Terminal.PLUS);
        terminals.put(20, Terminal.COMMA);
        terminals.put(21, Terminal.SLASH);
        terminals.put(22, Terminal.ERROR);
        terminals.put(23, Terminal.EQUALS);
        terminals.put(24, Terminal.RIGHT_BRACKET);
        terminals.put(25, Terminal.SEPARATED_BY);
        terminals.put(26, Terminal.LABEL);
        terminals.put(27, Terminal.CARET);
        terminals.put(28, Terminal.RIGHT_PAREN);
        terminals.put(29, Terminal.EXCL);
        terminals.put(30, Terminal.NONTERMINAL);
        terminals.put(31, Terminal.HYPHEN);
    }

    /**
     * EBNF nonterminals
     */
    public static final class Nonterminal {
        
        // ****** Nonterminal symbols ******
        /** &lt;term prod character range list&gt; */
        public static final Nonterminal TERM_PROD_CHARACTER_RANGE_LIST = new Nonterminal(0, "<term prod character range list>");
        /** &lt;term prod operable&gt; */
        public static final Nonterminal TERM_PROD_OPERABLE = new Nonterminal(1, "<term prod operable>");
        /** &lt;nt prod rhs sym list&gt; */
        public static final Nonterminal NT_PROD_RHS_SYM_LIST = new Nonterminal(2, "<nt prod rhs sym list>");
        /** &lt;nt prod rhs sym&gt; */
        public static final Nonterminal NT_PROD_RHS_SYM = new Nonterminal(3, "<nt prod rhs sym>");
        /** &lt;production&gt; */
        public static final Nonterminal PRODUCTION = new Nonterminal(4, "<production>");
        /** &lt;term prod concatenation&gt; */
        public static final Nonterminal TERM_PROD_CONCATENATION = new Nonterminal(5, "<term prod concatenation>");
        /** &lt;subsection list&gt; */
        public static final Nonterminal SUBSECTION_LIST = new Nonterminal(6, "<subsection list>");
        /** &lt;term prod expr list&gt; */
        public static final Nonterminal TERM_PROD_EXPR_LIST = new Nonterminal(7, "<term prod expr list>");
        /** &lt;subsection&gt; */
        public static final Nonterminal SUBSECTION = new Nonterminal(8, "<subsection>");
        /** &lt;production list&gt; */
        public static final Nonterminal PRODUCTION_LIST = new Nonterminal(9, "<production list>");
        /** &lt;term prod alternate list&gt; */
        public static final Nonterminal TERM_PROD_ALTERNATE_LIST = new Nonterminal(10, "<term prod alternate list>");
        /** &lt;option&gt; */
        public static final Nonterminal OPTION = new Nonterminal(11, "<option>");
        /** &lt;terminal production&gt; */
        public static final Nonterminal TERMINAL_PRODUCTION = new Nonterminal(12, "<terminal production>");
        /** &lt;label and options&gt; */
        public static final Nonterminal LABEL_AND_OPTIONS = new Nonterminal(13, "<label and options>");
        /** &lt;customization&gt; */
        public static final Nonterminal CUSTOMIZATION = new Nonterminal(14, "<customization>");
        /** &lt;nt prod optional&gt; */
        public static final Nonterminal NT_PROD_OPTIONAL = new Nonterminal(15, "<nt prod optional>");
        /** &lt;term prod literal string&gt; */
        public static final Nonterminal TERM_PROD_LITERAL_STRING = new Nonterminal(16, "<term prod literal string>");
        /** &lt;nt prod labeled group&gt; */
        public static final Nonterminal NT_PROD_LABELED_GROUP = new Nonterminal(17, "<nt prod labeled group>");
        /** &lt;nonterminal production&gt; */
        public static final Nonterminal NONTERMINAL_PRODUCTION = new Nonterminal(18, "<nonterminal production>");
        /** &lt;ast root&gt; */
        public static final Nonterminal AST_ROOT = new Nonterminal(19, "<ast root>");
        /** &lt;section&gt; */
        public static final Nonterminal SECTION = new Nonterminal(20, "<section>");
        /** &lt;nt prod tnt&gt; */
        public static final Nonterminal NT_PROD_TNT = new Nonterminal(21, "<nt prod tnt>");
        /** &lt;term prod character class&gt; */
        public static final Nonterminal TERM_PROD_CHARACTER_CLASS = new Nonterminal(22, "<term prod character class>");
        /** &lt;section list&gt; */
        public static final Nonterminal SECTION_LIST = new Nonterminal(23, "<section list>");
        /** &lt;comma separated option list&gt; */
        public static final Nonterminal COMMA_SEPARATED_OPTION_LIST = new Nonterminal(24, "<comma separated option list>");
        /** &lt;nt prod rhs vbar separated list&gt; */
        public static final Nonterminal NT_PROD_RHS_VBAR_SEPARATED_LIST = new Nonterminal(26, "<nt prod rhs vbar separated list>");
        /** &lt;optional customization list&gt; */
        public static final Nonterminal OPTIONAL_CUSTOMIZATION_LIST = new Nonterminal(27, "<optional customization list>");
        /** &lt;term prod character range&gt; */
        public static final Nonterminal TERM_PROD_CHARACTER_RANGE = new Nonterminal(28, "<term prod character range>");
        /** &lt;production label&gt; */
        public static final Nonterminal PRODUCTION_LABEL = new Nonterminal(29, "<production label>");
        /** &lt;nt prod rhs&gt; */
        public static final Nonterminal NT_PROD_RHS = new Nonterminal(30, "<nt prod rhs>");
        /** &lt;nt prod kleene plus&gt; */
        public static final Nonterminal NT_PROD_KLEENE_PLUS = new Nonterminal(31, "<nt prod kleene plus>");
        /** &lt;term prod expr&gt; */
        public static final Nonterminal TERM_PROD_EXPR = new Nonterminal(32, "<term prod expr>");
        /** &lt;nt prod kleene star&gt; */
        public static final Nonterminal NT_PROD_KLEENE_STAR = new Nonterminal(33, "<nt prod kleene star>");
        /** &lt;term prod regex&gt; */
        public static final Nonterminal TERM_PROD_REGEX = new Nonterminal(34, "<term prod regex>");
        /** &lt;customization list&gt; */
        public static final Nonterminal CUSTOMIZATION_LIST = new Nonterminal(35, "<customization list>");
    
        // Fields
        protected int index;
        /**
         * The readable name in angle brackets, returned by toString.
         */
        protected String description;
        
        // Constructors
        protected Nonterminal(int index, String description) {
            // Indexes must fall between 0 and NUM_NONTERMINALS - 1, which is 35.
            assert 0 <= index && index < NUM_NONTERMINALS;
            this.index = index;
            this.description = description;
        }
        
        // Behavior
        protected int getIndex() { return index; }
        
        /**
         * Returns the bracketed name, matching how nonterminals are written in production
         * descriptions.
         */
        public String toString() { return description; }
    
    }

    /**
     * EBNF productions
     */
    public static final class Production {
        
        // Production
        protected Nonterminal lhs;
        /**
         * The number of right-hand-side symbols, which reduce pops; it is zero for empty rules.
         */
        protected int length;
        /**
         * The rule text used in debug traces and by toString.
         */
        protected String description;
        
        // Constructors
        protected Production(Nonterminal lhs, int length, String description) {
            // Rejects a missing left-hand side and a negative length; a length of zero is allowed.
            assert lhs != null && length >= 0;
            this.lhs = lhs;
            this.length = length;
            this.description = description;
        }
        
        /**
         * reduce uses this after popping to choose the GOTO entry for the exposed state.
         */
        public Nonterminal getLHS() { return lhs; }

        public int length() { return length; }
        
        public String toString() { return description; }
        
        /**
         * Get production by index
         */
        public static Production get(int index) {
            // Rules are numbered 1 to 110. Index 0 passes this check but maps to the empty slot at
            // the start of values.
            assert 0 <= index && index < NUM_PRODUCTIONS;
            // values is declared after all the Production constants, so static initialization
            // fills it with non-null entries for 1 to 110 before any call to get can run.
            return values[index];
        }

        /************************************************
         * Productions
         ************************************************/
        
        /** &lt;ast-root&gt; ::= &lt;optional-customization-list&gt; &lt;section-list&gt; */
        public static final Production AST_ROOT_1 = new Production(Nonterminal.AST_ROOT, 2, "<ast-root> ::= <optional-customization-list> <section-list>");
        /** &lt;ast-root&gt; ::= (empty) */
        public static final Production AST_ROOT_2 = new Production(Nonterminal.AST_ROOT, 0, "<ast-root> ::= (empty)");
        /** &lt;section&gt; ::= section-header &lt;subsection-list&gt; */
        public static final Production SECTION_3 = new Production(Nonterminal.SECTION, 2, "<section> ::= section-header <subsection-list>");
        /** &lt;section&gt; ::= &lt;subsection-list&gt; */
        public static final Production SECTION_4 = new Production(Nonterminal.SECTION, 1, "<section> ::= <subsection-list>");
        /** &lt;subsection&gt; ::= subsection-header &lt;production-list&gt; */
        public static final Production SUBSECTION_5 = new Production(Nonterminal.SUBSECTION, 2, "<subsection> ::= subsection-header <production-list>");
        /** &lt;subsection&gt; ::= &lt;production-list&gt; */
        public static final Production SUBSECTION_6 = new Production(Nonterminal.SUBSECTION, 1, "<subsection> ::= <production-list>");
        /** &lt;production&gt; ::= &lt;terminal-production&gt; */
        public static final Production PRODUCTION_7 = new Production(Nonterminal.PRODUCTION, 1, "<production> ::= <terminal-production>");
        /** &lt;production&gt; ::= &lt;nonterminal-production&gt; */
        public static final Production PRODUCTION_8 = new Production(Nonterminal.PRODUCTION, 1, "<production> ::= <nonterminal-production>");
        /** &lt;customization&gt; ::= ASTERISK terminal semantic-action */
        public static final Production CUSTOMIZATION_9 = new Production(Nonterminal.CUSTOMIZATION, 3, "<customization> ::= ASTERISK terminal semantic-action");
        /** &lt;customization&gt; ::= ASTERISK terminal */
        public static final Production CUSTOMIZATION_10 = new Production(Nonterminal.CUSTOMIZATION, 2, "<customization> ::= ASTERISK terminal");
        /** &lt;customization&gt; ::= ASTERISK label left-paren &lt;comma-separated-option-list&gt; right-paren semantic-action */
        public static final Production CUSTOMIZATION_11 = new Production(Nonterminal.CUSTOMIZATION, 6, "<customization> ::= ASTERISK label left-paren <comma-separated-option-list> right-paren semantic-action");
        /** &lt;customization&gt; ::= ASTERISK label left-paren &lt;comma-separated-option-list&gt; right-paren */
        public static final Production CUSTOMIZATION_12 = new Production(Nonterminal.CUSTOMIZATION, 5, "<customization> ::= ASTERISK label left-paren <comma-separated-option-list> right-paren");
        /** &lt;terminal-production&gt; ::= start-of-production terminal defeq &lt;term-prod-regex&gt; */
        public static final Production TERMINAL_PRODUCTION_13 = new Production(Nonterminal.TERMINAL_PRODUCTION, 4, "<terminal-production> ::= start-of-production terminal defeq <term-prod-regex>");
        /** &lt;terminal-production&gt; ::= start-of-production skip defeq &lt;term-prod-regex&gt; */
        public static final Production TERMINAL_PRODUCTION_14 = new Production(Nonterminal.TERMINAL_PRODUCTION, 4, "<terminal-production> ::= start-of-production skip defeq <term-prod-regex>");
        /** &lt;term-prod-regex&gt; ::= &lt;term-prod-alternate-list&gt; */
        public static final Production TERM_PROD_REGEX_15 = new Production(Nonterminal.TERM_PROD_REGEX, 1, "<term-prod-regex> ::= <term-prod-alternate-list>");
        /** &lt;term-prod-alternate-list&gt; ::= &lt;term-prod-concatenation&gt; */
        public static final Production TERM_PROD_ALTERNATE_LIST_16 = new Production(Nonterminal.TERM_PROD_ALTERNATE_LIST, 1, "<term-prod-alternate-list> ::= <term-prod-concatenation>");
        /** &lt;term-prod-alternate-list&gt; ::= &lt;term-prod-alternate-list&gt; vbar &lt;term-prod-concatenation&gt; */
        public static final Production TERM_PROD_ALTERNATE_LIST_17 = new Production(Nonterminal.TERM_PROD_ALTERNATE_LIST, 3, "<term-prod-alternate-list> ::= <term-prod-alternate-list> vbar <term-prod-concatenation>");
        /** &lt;term-prod-concatenation&gt; ::= &lt;term-prod-expr-list&gt; */
        public static final Production TERM_PROD_CONCATENATION_18 = new Production(Nonterminal.TERM_PROD_CONCATENATION, 1, "<term-prod-concatenation> ::= <term-prod-expr-list>");
        /** &lt;term-prod-expr&gt; ::= &lt;term-prod-operable&gt; question-mark */
        public static final Production TERM_PROD_EXPR_19 = new Production(Nonterminal.TERM_PROD_EXPR, 2, "<term-prod-expr> ::= <term-prod-operable> question-mark");
        /** &lt;term-prod-expr&gt; ::= &lt;term-prod-operable&gt; plus */
        public static final Production TERM_PROD_EXPR_20 = new Production(Nonterminal.TERM_PROD_EXPR, 2, "<term-prod-expr> ::= <term-prod-operable> plus");
        /** &lt;term-prod-expr&gt; ::= &lt;term-prod-operable&gt; ASTERISK */
        public static final Production TERM_PROD_EXPR_21 = new Production(Nonterminal.TERM_PROD_EXPR, 2, "<term-prod-expr> ::= <term-prod-operable> ASTERISK");
        /** &lt;term-prod-expr&gt; ::= excl &lt;term-prod-operable&gt; */
        public static final Production TERM_PROD_EXPR_22 = new Production(Nonterminal.TERM_PROD_EXPR, 2, "<term-prod-expr> ::= excl <term-prod-operable>");
        /** &lt;term-prod-expr&gt; ::= &lt;term-prod-operable&gt; tilde &lt;term-prod-operable&gt; */
        public static final Production TERM_PROD_EXPR_23 = new Production(Nonterminal.TERM_PROD_EXPR, 3, "<term-prod-expr> ::= <term-prod-operable> tilde <term-prod-operable>");
        /** &lt;term-prod-expr&gt; ::= &lt;term-prod-operable&gt; */
        public static final Production TERM_PROD_EXPR_24 = new Production(Nonterminal.TERM_PROD_EXPR, 1, "<term-prod-expr> ::= <term-prod-operable>");
        /** &lt;term-prod-operable&gt; ::= &lt;term-prod-literal-string&gt; */
        public static final Production TERM_PROD_OPERABLE_25 = new Production(Nonterminal.TERM_PROD_OPERABLE, 1, "<term-prod-operable> ::= <term-prod-literal-string>");
        /** &lt;term-prod-operable&gt; ::= &lt;term-prod-character-class&gt; */
        public static final Production TERM_PROD_OPERABLE_26 = new Production(Nonterminal.TERM_PROD_OPERABLE, 1, "<term-prod-operable> ::= <term-prod-character-class>");
        /** &lt;term-prod-operable&gt; ::= left-paren &lt;term-prod-regex&gt; right-paren */
        public static final Production TERM_PROD_OPERABLE_27 = new Production(Nonterminal.TERM_PROD_OPERABLE, 3, "<term-prod-operable> ::= left-paren <term-prod-regex> right-paren");
        /** &lt;term-prod-literal-string&gt; ::= literal-string */
        public static final Production TERM_PROD_LITERAL_STRING_28 = new Production(Nonterminal.TERM_PROD_LITERAL_STRING, 1, "<term-prod-literal-string> ::= literal-string");
        /** &lt;term-prod-character-class&gt; ::= left-bracket &lt;term-prod-character-range-list&gt; right-bracket */
        public static final Production TERM_PROD_CHARACTER_CLASS_29 = new Production(Nonterminal.TERM_PROD_CHARACTER_CLASS, 3, "<term-prod-character-class> ::= left-bracket <term-prod-character-range-list> right-bracket");
        /** &lt;term-prod-character-class&gt; ::= left-bracket caret &lt;term-prod-character-range-list&gt; right-bracket */
        public static final Production TERM_PROD_CHARACTER_CLASS_30 = new Production(Nonterminal.TERM_PROD_CHARACTER_CLASS, 4, "<term-prod-character-class> ::= left-bracket caret <term-prod-character-range-list> right-bracket");
        /** &lt;term-prod-character-range&gt; ::= character */
        public static final Production TERM_PROD_CHARACTER_RANGE_31 = new Production(Nonterminal.TERM_PROD_CHARACTER_RANGE, 1, "<term-prod-character-range> ::= character");
        /** &lt;term-prod-character-range&gt; ::= character hyphen character */
        public static final Production TERM_PROD_CHARACTER_RANGE_32 = new Production(Nonterminal.TERM_PROD_CHARACTER_RANGE, 3, "<term-prod-character-range> ::= character hyphen character");
        /** &lt;nonterminal-production&gt; ::= start-of-production &lt;label-and-options&gt; nonterminal defeq vbar &lt;nt-prod-rhs-vbar-separated-list&gt; */
        public static final Production NONTERMINAL_PRODUCTION_33 = new Production(Nonterminal.NONTERMINAL_PRODUCTION, 6, "<nonterminal-production> ::= start-of-production <label-and-options> nonterminal defeq vbar <nt-prod-rhs-vbar-separated-list>");
        /** &lt;nonterminal-production&gt; ::= start-of-production &lt;label-and-options&gt; nonterminal defeq &lt;nt-prod-rhs-vbar-separated-list&gt; */
        public static final Production NONTERMINAL_PRODUCTION_34 = new Production(Nonterminal.NONTERMINAL_PRODUCTION, 5, "<nonterminal-production> ::= start-of-production <label-and-options> nonterminal defeq <nt-prod-rhs-vbar-separated-list>");
        /** &lt;nonterminal-production&gt; ::= start-of-production nonterminal defeq vbar &lt;nt-prod-rhs-vbar-separated-list&gt; */
        public static final Production NONTERMINAL_PRODUCTION_35 = new Production(Nonterminal.NONTERMINAL_PRODUCTION, 5, "<nonterminal-production> ::= start-of-production nonterminal defeq vbar <nt-prod-rhs-vbar-separated-list>");
        /** &lt;nonterminal-production&gt; ::= start-of-production nonterminal defeq &lt;nt-prod-rhs-vbar-separated-list&gt; */
        public static final Production NONTERMINAL_PRODUCTION_36 = new Production(Nonterminal.NONTERMINAL_PRODUCTION, 4, "<nonterminal-production> ::= start-of-production nonterminal defeq <nt-prod-rhs-vbar-separated-list>");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; &lt;production-label&gt; semantic-action */
        public static final Production NT_PROD_RHS_37 = new Production(Nonterminal.NT_PROD_RHS, 3, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> <production-label> semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; &lt;production-label&gt; */
        public static final Production NT_PROD_RHS_38 = new Production(Nonterminal.NT_PROD_RHS, 2, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> <production-label>");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; semantic-action */
        public static final Production NT_PROD_RHS_39 = new Production(Nonterminal.NT_PROD_RHS, 2, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; */
        public static final Production NT_PROD_RHS_40 = new Production(Nonterminal.NT_PROD_RHS, 1, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list>");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; error terminal &lt;production-label&gt; semantic-action */
        public static final Production NT_PROD_RHS_41 = new Production(Nonterminal.NT_PROD_RHS, 5, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> error terminal <production-label> semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; error terminal &lt;production-label&gt; */
        public static final Production NT_PROD_RHS_42 = new Production(Nonterminal.NT_PROD_RHS, 4, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> error terminal <production-label>");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; error terminal semantic-action */
        public static final Production NT_PROD_RHS_43 = new Production(Nonterminal.NT_PROD_RHS, 4, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> error terminal semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; error terminal */
        public static final Production NT_PROD_RHS_44 = new Production(Nonterminal.NT_PROD_RHS, 3, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> error terminal");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; error literal-string &lt;production-label&gt; semantic-action */
        public static final Production NT_PROD_RHS_45 = new Production(Nonterminal.NT_PROD_RHS, 5, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> error literal-string <production-label> semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; error literal-string &lt;production-label&gt; */
        public static final Production NT_PROD_RHS_46 = new Production(Nonterminal.NT_PROD_RHS, 4, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> error literal-string <production-label>");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; error literal-string semantic-action */
        public static final Production NT_PROD_RHS_47 = new Production(Nonterminal.NT_PROD_RHS, 4, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> error literal-string semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= &lt;nt-prod-rhs-sym-list&gt; error literal-string */
        public static final Production NT_PROD_RHS_48 = new Production(Nonterminal.NT_PROD_RHS, 3, "<nt-prod-rhs> ::= <nt-prod-rhs-sym-list> error literal-string");
        /** &lt;nt-prod-rhs&gt; ::= error terminal &lt;production-label&gt; semantic-action */
        public static final Production NT_PROD_RHS_49 = new Production(Nonterminal.NT_PROD_RHS, 4, "<nt-prod-rhs> ::= error terminal <production-label> semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= error terminal &lt;production-label&gt; */
        public static final Production NT_PROD_RHS_50 = new Production(Nonterminal.NT_PROD_RHS, 3, "<nt-prod-rhs> ::= error terminal <production-label>");
        /** &lt;nt-prod-rhs&gt; ::= error terminal semantic-action */
        public static final Production NT_PROD_RHS_51 = new Production(Nonterminal.NT_PROD_RHS, 3, "<nt-prod-rhs> ::= error terminal semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= error terminal */
        public static final Production NT_PROD_RHS_52 = new Production(Nonterminal.NT_PROD_RHS, 2, "<nt-prod-rhs> ::= error terminal");
        /** &lt;nt-prod-rhs&gt; ::= error literal-string &lt;production-label&gt; semantic-action */
        public static final Production NT_PROD_RHS_53 = new Production(Nonterminal.NT_PROD_RHS, 4, "<nt-prod-rhs> ::= error literal-string <production-label> semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= error literal-string &lt;production-label&gt; */
        public static final Production NT_PROD_RHS_54 = new Production(Nonterminal.NT_PROD_RHS, 3, "<nt-prod-rhs> ::= error literal-string <production-label>");
        /** &lt;nt-prod-rhs&gt; ::= error literal-string semantic-action */
        public static final Production NT_PROD_RHS_55 = new Production(Nonterminal.NT_PROD_RHS, 3, "<nt-prod-rhs> ::= error literal-string semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= error literal-string */
        public static final Production NT_PROD_RHS_56 = new Production(Nonterminal.NT_PROD_RHS, 2, "<nt-prod-rhs> ::= error literal-string");
        /** &lt;nt-prod-rhs&gt; ::= empty &lt;production-label&gt; semantic-action */
        public static final Production NT_PROD_RHS_57 = new Production(Nonterminal.NT_PROD_RHS, 3, "<nt-prod-rhs> ::= empty <production-label> semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= empty &lt;production-label&gt; */
        public static final Production NT_PROD_RHS_58 = new Production(Nonterminal.NT_PROD_RHS, 2, "<nt-prod-rhs> ::= empty <production-label>");
        /** &lt;nt-prod-rhs&gt; ::= empty semantic-action */
        public static final Production NT_PROD_RHS_59 = new Production(Nonterminal.NT_PROD_RHS, 2, "<nt-prod-rhs> ::= empty semantic-action");
        /** &lt;nt-prod-rhs&gt; ::= empty */
        public static final Production NT_PROD_RHS_60 = new Production(Nonterminal.NT_PROD_RHS, 1, "<nt-prod-rhs> ::= empty");
        /** &lt;nt-prod-rhs-sym&gt; ::= &lt;nt-prod-labeled-group&gt; */
        public static final Production NT_PROD_RHS_SYM_61 = new Production(Nonterminal.NT_PROD_RHS_SYM, 1, "<nt-prod-rhs-sym> ::= <nt-prod-labeled-group>");
        /** &lt;nt-prod-rhs-sym&gt; ::= &lt;nt-prod-optional&gt; */
        public static final Production NT_PROD_RHS_SYM_62 = new Production(Nonterminal.NT_PROD_RHS_SYM, 1, "<nt-prod-rhs-sym> ::= <nt-prod-optional>");
        /** &lt;nt-prod-rhs-sym&gt; ::= &lt;nt-prod-kleene-plus&gt; */
        public static final Production NT_PROD_RHS_SYM_63 = new Production(Nonterminal.NT_PROD_RHS_SYM, 1, "<nt-prod-rhs-sym> ::= <nt-prod-kleene-plus>");
        /** &lt;nt-prod-rhs-sym&gt; ::= &lt;nt-prod-kleene-star&gt; */
        public static final Production NT_PROD_RHS_SYM_64 = new Production(Nonterminal.NT_PROD_RHS_SYM, 1, "<nt-prod-rhs-sym> ::= <nt-prod-kleene-star>");
        /** &lt;nt-prod-rhs-sym&gt; ::= &lt;nt-prod-tnt&gt; */
        public static final Production NT_PROD_RHS_SYM_65 = new Production(Nonterminal.NT_PROD_RHS_SYM, 1, "<nt-prod-rhs-sym> ::= <nt-prod-tnt>");
        /** &lt;nt-prod-labeled-group&gt; ::= &lt;label-and-options&gt; label colon left-paren &lt;nt-prod-rhs-sym-list&gt; right-paren */
        public static final Production NT_PROD_LABELED_GROUP_66 = new Production(Nonterminal.NT_PROD_LABELED_GROUP, 6, "<nt-prod-labeled-group> ::= <label-and-options> label colon left-paren <nt-prod-rhs-sym-list> right-paren");
        /** &lt;nt-prod-optional&gt; ::= &lt;nt-prod-tnt&gt; question-mark */
        public static final Production NT_PROD_OPTIONAL_67 = new Production(Nonterminal.NT_PROD_OPTIONAL, 2, "<nt-prod-optional> ::= <nt-prod-tnt> question-mark");
        /** &lt;nt-prod-kleene-plus&gt; ::= &lt;nt-prod-tnt&gt; plus */
        public static final Production NT_PROD_KLEENE_PLUS_68 = new Production(Nonterminal.NT_PROD_KLEENE_PLUS, 2, "<nt-prod-kleene-plus> ::= <nt-prod-tnt> plus");
        /** &lt;nt-prod-kleene-plus&gt; ::= &lt;nt-prod-tnt&gt; slash terminal plus */
        public static final Production NT_PROD_KLEENE_PLUS_69 = new Production(Nonterminal.NT_PROD_KLEENE_PLUS, 4, "<nt-prod-kleene-plus> ::= <nt-prod-tnt> slash terminal plus");
        /** &lt;nt-prod-kleene-plus&gt; ::= &lt;nt-prod-tnt&gt; slash literal-string plus */
        public static final Production NT_PROD_KLEENE_PLUS_70 = new Production(Nonterminal.NT_PROD_KLEENE_PLUS, 4, "<nt-prod-kleene-plus> ::= <nt-prod-tnt> slash literal-string plus");
        /** &lt;nt-prod-kleene-plus&gt; ::= &lt;nt-prod-tnt&gt; plus separated-by terminal */
        public static final Production NT_PROD_KLEENE_PLUS_71 = new Production(Nonterminal.NT_PROD_KLEENE_PLUS, 4, "<nt-prod-kleene-plus> ::= <nt-prod-tnt> plus separated-by terminal");
        /** &lt;nt-prod-kleene-plus&gt; ::= &lt;nt-prod-tnt&gt; plus separated-by literal-string */
        public static final Production NT_PROD_KLEENE_PLUS_72 = new Production(Nonterminal.NT_PROD_KLEENE_PLUS, 4, "<nt-prod-kleene-plus> ::= <nt-prod-tnt> plus separated-by literal-string");
        /** &lt;nt-prod-kleene-star&gt; ::= &lt;nt-prod-tnt&gt; ASTERISK */
        public static final Production NT_PROD_KLEENE_STAR_73 = new Production(Nonterminal.NT_PROD_KLEENE_STAR, 2, "<nt-prod-kleene-star> ::= <nt-prod-tnt> ASTERISK");
        /** &lt;nt-prod-kleene-star&gt; ::= &lt;nt-prod-tnt&gt; slash terminal ASTERISK */
        public static final Production NT_PROD_KLEENE_STAR_74 = new Production(Nonterminal.NT_PROD_KLEENE_STAR, 4, "<nt-prod-kleene-star> ::= <nt-prod-tnt> slash terminal ASTERISK");
        /** &lt;nt-prod-kleene-star&gt; ::= &lt;nt-prod-tnt&gt; slash literal-string ASTERISK */
        public static final Production NT_PROD_KLEENE_STAR_75 = new Production(Nonterminal.NT_PROD_KLEENE_STAR, 4, "<nt-prod-kleene-star> ::= <nt-prod-tnt> slash literal-string ASTERISK");
        /** &lt;nt-prod-kleene-star&gt; ::= &lt;nt-prod-tnt&gt; ASTERISK separated-by terminal */
        public static final Production NT_PROD_KLEENE_STAR_76 = new Production(Nonterminal.NT_PROD_KLEENE_STAR, 4, "<nt-prod-kleene-star> ::= <nt-prod-tnt> ASTERISK separated-by terminal");
        /** &lt;nt-prod-kleene-star&gt; ::= &lt;nt-prod-tnt&gt; ASTERISK separated-by literal-string */
        public static final Production NT_PROD_KLEENE_STAR_77 = new Production(Nonterminal.NT_PROD_KLEENE_STAR, 4, "<nt-prod-kleene-star> ::= <nt-prod-tnt> ASTERISK separated-by literal-string");
        /** &lt;nt-prod-tnt&gt; ::= &lt;label-and-options&gt; terminal */
        public static final Production NT_PROD_TNT_78 = new Production(Nonterminal.NT_PROD_TNT, 2, "<nt-prod-tnt> ::= <label-and-options> terminal");
        /** &lt;nt-prod-tnt&gt; ::= terminal */
        public static final Production NT_PROD_TNT_79 = new Production(Nonterminal.NT_PROD_TNT, 1, "<nt-prod-tnt> ::= terminal");
        /** &lt;nt-prod-tnt&gt; ::= &lt;label-and-options&gt; nonterminal */
        public static final Production NT_PROD_TNT_80 = new Production(Nonterminal.NT_PROD_TNT, 2, "<nt-prod-tnt> ::= <label-and-options> nonterminal");
        /** &lt;nt-prod-tnt&gt; ::= nonterminal */
        public static final Production NT_PROD_TNT_81 = new Production(Nonterminal.NT_PROD_TNT, 1, "<nt-prod-tnt> ::= nonterminal");
        /** &lt;nt-prod-tnt&gt; ::= &lt;label-and-options&gt; literal-string */
        public static final Production NT_PROD_TNT_82 = new Production(Nonterminal.NT_PROD_TNT, 2, "<nt-prod-tnt> ::= <label-and-options> literal-string");
        /** &lt;nt-prod-tnt&gt; ::= literal-string */
        public static final Production NT_PROD_TNT_83 = new Production(Nonterminal.NT_PROD_TNT, 1, "<nt-prod-tnt> ::= literal-string");
        /** &lt;label-and-options&gt; ::= label left-paren &lt;comma-separated-option-list&gt; right-paren colon */
        public static final Production LABEL_AND_OPTIONS_84 = new Production(Nonterminal.LABEL_AND_OPTIONS, 5, "<label-and-options> ::= label left-paren <comma-separated-option-list> right-paren colon");
        /** &lt;label-and-options&gt; ::= left-paren &lt;comma-separated-option-list&gt; right-paren colon */
        public static final Production LABEL_AND_OPTIONS_85 = new Production(Nonterminal.LABEL_AND_OPTIONS, 4, "<label-and-options> ::= left-paren <comma-separated-option-list> right-paren colon");
        /** &lt;label-and-options&gt; ::= label colon */
        public static final Production LABEL_AND_OPTIONS_86 = new Production(Nonterminal.LABEL_AND_OPTIONS, 2, "<label-and-options> ::= label colon");
        /** &lt;option&gt; ::= terminal */
        public static final Production OPTION_87 = new Production(Nonterminal.OPTION, 1, "<option> ::= terminal");
        /** &lt;option&gt; ::= terminal equals literal-string */
        public static final Production OPTION_88 = new Production(Nonterminal.OPTION, 3, "<option> ::= terminal equals literal-string");
        /** &lt;option&gt; ::= terminal equals terminal */
        public static final Production OPTION_89 = new Production(Nonterminal.OPTION, 3, "<option> ::= terminal equals terminal");
        /** &lt;production-label&gt; ::= left-arrow terminal */
        public static final Production PRODUCTION_LABEL_90 = new Production(Nonterminal.PRODUCTION_LABEL, 2, "<production-label> ::= left-arrow terminal");
        /** &lt;customization-list&gt; ::= &lt;customization-list&gt; &lt;customization&gt; */
        public static final Production CUSTOMIZATION_LIST_91 = new Production(Nonterminal.CUSTOMIZATION_LIST, 2, "<customization-list> ::= <customization-list> <customization>");
        /** &lt;customization-list&gt; ::= &lt;customization&gt; */
        public static final Production CUSTOMIZATION_LIST_92 = new Production(Nonterminal.CUSTOMIZATION_LIST, 1, "<customization-list> ::= <customization>");
        /** &lt;optional-customization-list&gt; ::= &lt;customization-list&gt; */
        public static final Production OPTIONAL_CUSTOMIZATION_LIST_93 = new Production(Nonterminal.OPTIONAL_CUSTOMIZATION_LIST, 1, "<optional-customization-list> ::= <customization-list>");
        /** &lt;optional-customization-list&gt; ::= (empty) */
        public static final Production OPTIONAL_CUSTOMIZATION_LIST_94 = new Production(Nonterminal.OPTIONAL_CUSTOMIZATION_LIST, 0, "<optional-customization-list> ::= (empty)");
        /** &lt;section-list&gt; ::= &lt;section-list&gt; &lt;section&gt; */
        public static final Production SECTION_LIST_95 = new Production(Nonterminal.SECTION_LIST, 2, "<section-list> ::= <section-list> <section>");
        /** &lt;section-list&gt; ::= &lt;section&gt; */
        public static final Production SECTION_LIST_96 = new Production(Nonterminal.SECTION_LIST, 1, "<section-list> ::= <section>");
        /** &lt;subsection-list&gt; ::= &lt;subsection-list&gt; &lt;subsection&gt; */
        public static final Production SUBSECTION_LIST_97 = new Production(Nonterminal.SUBSECTION_LIST, 2, "<subsection-list> ::= <subsection-list> <subsection>");
        /** &lt;subsection-list&gt; ::= &lt;subsection&gt; */
        public static final Production SUBSECTION_LIST_98 = new Production(Nonterminal.SUBSECTION_LIST, 1, "<subsection-list> ::= <subsection>");
        /** &lt;production-list&gt; ::= &lt;production-list&gt; &lt;production&gt; */
        public static final Production PRODUCTION_LIST_99 = new Production(Nonterminal.PRODUCTION_LIST, 2, "<production-list> ::= <production-list> <production>");
        /** &lt;production-list&gt; ::= &lt;production&gt; */
        public static final Production PRODUCTION_LIST_100 = new Production(Nonterminal.PRODUCTION_LIST, 1, "<production-list> ::= <production>");
        /** &lt;term-prod-expr-list&gt; ::= &lt;term-prod-expr&gt; */
        public static final Production TERM_PROD_EXPR_LIST_101 = new Production(Nonterminal.TERM_PROD_EXPR_LIST, 1, "<term-prod-expr-list> ::= <term-prod-expr>");
        /** &lt;term-prod-expr-list&gt; ::= &lt;term-prod-expr-list&gt; &lt;term-prod-expr&gt; */
        public static final Production TERM_PROD_EXPR_LIST_102 = new Production(Nonterminal.TERM_PROD_EXPR_LIST, 2, "<term-prod-expr-list> ::= <term-prod-expr-list> <term-prod-expr>");
        /** &lt;term-prod-character-range-list&gt; ::= &lt;term-prod-character-range-list&gt; &lt;term-prod-character-range&gt; */
        public static final Production TERM_PROD_CHARACTER_RANGE_LIST_103 = new Production(Nonterminal.TERM_PROD_CHARACTER_RANGE_LIST, 2, "<term-prod-character-range-list> ::= <term-prod-character-range-list> <term-prod-character-range>");
        /** &lt;term-prod-character-range-list&gt; ::= &lt;term-prod-character-range&gt; */
        public static final Production TERM_PROD_CHARACTER_RANGE_LIST_104 = new Production(Nonterminal.TERM_PROD_CHARACTER_RANGE_LIST, 1, "<term-prod-character-range-list> ::= <term-prod-character-range>");
        /** &lt;nt-prod-rhs-sym-list&gt; ::= &lt;nt-prod-rhs-sym-list&gt; &lt;nt-prod-rhs-sym&gt; */
        public static final Production NT_PROD_RHS_SYM_LIST_105 = new Production(Nonterminal.NT_PROD_RHS_SYM_LIST, 2, "<nt-prod-rhs-sym-list> ::= <nt-prod-rhs-sym-list> <nt-prod-rhs-sym>");
        /** &lt;nt-prod-rhs-sym-list&gt; ::= &lt;nt-prod-rhs-sym&gt; */
        public static final Production NT_PROD_RHS_SYM_LIST_106 = new Production(Nonterminal.NT_PROD_RHS_SYM_LIST, 1, "<nt-prod-rhs-sym-list> ::= <nt-prod-rhs-sym>");
        /** &lt;comma-separated-option-list&gt; ::= &lt;comma-separated-option-list&gt; comma &lt;option&gt; */
        public static final Production COMMA_SEPARATED_OPTION_LIST_107 = new Production(Nonterminal.COMMA_SEPARATED_OPTION_LIST, 3, "<comma-separated-option-list> ::= <comma-separated-option-list> comma <option>");
        /** &lt;comma-separated-option-list&gt; ::= &lt;option&gt; */
        public static final Production COMMA_SEPARATED_OPTION_LIST_108 = new Production(Nonterminal.COMMA_SEPARATED_OPTION_LIST, 1, "<comma-separated-option-list> ::= <option>");
        /** &lt;nt-prod-rhs-vbar-separated-list&gt; ::= &lt;nt-prod-rhs-vbar-separated-list&gt; vbar &lt;nt-prod-rhs&gt; */
        public static final Production NT_PROD_RHS_VBAR_SEPARATED_LIST_109 = new Production(Nonterminal.NT_PROD_RHS_VBAR_SEPARATED_LIST, 3, "<nt-prod-rhs-vbar-separated-list> ::= <nt-prod-rhs-vbar-separated-list> vbar <nt-prod-rhs>");
        /** &lt;nt-prod-rhs-vbar-separated-list&gt; ::= &lt;nt-prod-rhs&gt; */
        public static final Production NT_PROD_RHS_VBAR_SEPARATED_LIST_110 = new Production(Nonterminal.NT_PROD_RHS_VBAR_SEPARATED_LIST, 1, "<nt-prod-rhs-vbar-separated-list> ::= <nt-prod-rhs>");

        /************************************************
         * Indices of productions, starting with 1
         ************************************************/

        protected static final int AST_ROOT_1_INDEX = 1;
        /**
         * Each constant equals that production's position in values, so
         * Production.get(SECTION_3_INDEX) returns SECTION_3. AST_ROOT_1_INDEX above follows the
         * same rule.
         */
        protected static final int AST_ROOT_2_INDEX = 2;
        protected static final int SECTION_3_INDEX = 3;
        protected static final int SECTION_4_INDEX = 4;
        protected static final int SUBSECTION_5_INDEX = 5;
        protected static final int SUBSECTION_6_INDEX = 6;
        protected static final int PRODUCTION_7_INDEX = 7;
        protected static final int PRODUCTION_8_INDEX = 8;
        protected static final int CUSTOMIZATION_9_INDEX = 9;
        protected static final int CUSTOMIZATION_10_INDEX = 10;
        protected static final int CUSTOMIZATION_11_INDEX = 11;
        protected static final int CUSTOMIZATION_12_INDEX = 12;
        protected static final int TERMINAL_PRODUCTION_13_INDEX = 13;
        protected static final int TERMINAL_PRODUCTION_14_INDEX = 14;
        protected static final int TERM_PROD_REGEX_15_INDEX = 15;
        protected static final int TERM_PROD_ALTERNATE_LIST_16_INDEX = 16;
        protected static final int TERM_PROD_ALTERNATE_LIST_17_INDEX = 17;
        protected static final int TERM_PROD_CONCATENATION_18_INDEX = 18;
        protected static final int TERM_PROD_EXPR_19_INDEX = 19;
        protected static final int TERM_PROD_EXPR_20_INDEX = 20;
        protected static final int TERM_PROD_EXPR_21_INDEX = 21;
        protected static final int TERM_PROD_EXPR_22_INDEX = 22;
        protected static final int TERM_PROD_EXPR_23_INDEX = 23;
        protected static final int TERM_PROD_EXPR_24_INDEX = 24;
        protected static final int TERM_PROD_OPERABLE_25_INDEX = 25;
        protected static final int TERM_PROD_OPERABLE_26_INDEX = 26;
        protected static final int TERM_PROD_OPERABLE_27_INDEX = 27;
        protected static final int TERM_PROD_LITERAL_STRING_28_INDEX = 28;
        protected static final int TERM_PROD_CHARACTER_CLASS_29_INDEX = 29;
        protected static final int TERM_PROD_CHARACTER_CLASS_30_INDEX = 30;
        protected static final int TERM_PROD_CHARACTER_RANGE_31_INDEX = 31;
        protected static final int TERM_PROD_CHARACTER_RANGE_32_INDEX = 32;
        protected static final int NONTERMINAL_PRODUCTION_33_INDEX = 33;
        protected static final int NONTERMINAL_PRODUCTION_34_INDEX = 34;
        protected static final int NONTERMINAL_PRODUCTION_35_INDEX = 35;
        protected static final int NONTERMINAL_PRODUCTION_36_INDEX = 36;
        /**
         * The index constants for the right-hand-side rules, 37 to 60, follow the same order as
         * the NT_PROD_RHS constants above.
         */
        protected static final int NT_PROD_RHS_37_INDEX = 37;
        protected static final int NT_PROD_RHS_38_INDEX = 38;
        protected static final int NT_PROD_RHS_39_INDEX = 39;
        protected static final int NT_PROD_RHS_40_INDEX = 40;
        protected static final int NT_PROD_RHS_41_INDEX = 41;
        protected static final int NT_PROD_RHS_42_INDEX = 42;
        protected static final int NT_PROD_RHS_43_INDEX = 43;
        protected static final int NT_PROD_RHS_44_INDEX = 44;
        protected static final int NT_PROD_RHS_45_INDEX = 45;
        protected static final int NT_PROD_RHS_46_INDEX = 46;
        protected static final int NT_PROD_RHS_47_INDEX = 47;
        protected static final int NT_PROD_RHS_48_INDEX = 48;
        protected static final int NT_PROD_RHS_49_INDEX = 49;
        protected static final int NT_PROD_RHS_50_INDEX = 50;
        protected static final int NT_PROD_RHS_51_INDEX = 51;
        protected static final int NT_PROD_RHS_52_INDEX = 52;
        protected static final int NT_PROD_RHS_53_INDEX = 53;
        protected static final int NT_PROD_RHS_54_INDEX = 54;
        protected static final int NT_PROD_RHS_55_INDEX = 55;
        protected static final int NT_PROD_RHS_56_INDEX = 56;
        protected static final int NT_PROD_RHS_57_INDEX = 57;
        protected static final int NT_PROD_RHS_58_INDEX = 58;
        protected static final int NT_PROD_RHS_59_INDEX = 59;
        protected static final int NT_PROD_RHS_60_INDEX = 60;
        protected static final int NT_PROD_RHS_SYM_61_INDEX = 61;
        protected static final int NT_PROD_RHS_SYM_62_INDEX = 62;
        protected static final int NT_PROD_RHS_SYM_63_INDEX = 63;
        protected static final int NT_PROD_RHS_SYM_64_INDEX = 64;
        protected static final int NT_PROD_RHS_SYM_65_INDEX = 65;
        protected static final int NT_PROD_LABELED_GROUP_66_INDEX = 66;
        protected static final int NT_PROD_OPTIONAL_67_INDEX = 67;
        protected static final int NT_PROD_KLEENE_PLUS_68_INDEX = 68;
        protected static final int NT_PROD_KLEENE_PLUS_69_INDEX = 69;
        protected static final int NT_PROD_KLEENE_PLUS_70_INDEX = 70;
        protected static final int NT_PROD_KLEENE_PLUS_71_INDEX = 71;
        protected static final int NT_PROD_KLEENE_PLUS_72_INDEX = 72;
        protected static final int NT_PROD_KLEENE_STAR_73_INDEX = 73;
        protected static final int NT_PROD_KLEENE_STAR_74_INDEX = 74;
        protected static final int NT_PROD_KLEENE_STAR_75_INDEX = 75;
        protected static final int NT_PROD_KLEENE_STAR_76_INDEX = 76;
        protected static final int NT_PROD_KLEENE_STAR_77_INDEX = 77;
        protected static final int NT_PROD_TNT_78_INDEX = 78;
        protected static final int NT_PROD_TNT_79_INDEX = 79;
        protected static final int NT_PROD_TNT_80_INDEX = 80;
        protected static final int NT_PROD_TNT_81_INDEX = 81;
        protected static final int NT_PROD_TNT_82_INDEX = 82;
        protected static final int NT_PROD_TNT_83_INDEX = 83;
        protected static final int LABEL_AND_OPTIONS_84_INDEX = 84;
        protected static final int LABEL_AND_OPTIONS_85_INDEX = 85;
        protected static final int LABEL_AND_OPTIONS_86_INDEX = 86;
        protected static final int OPTION_87_INDEX = 87;
        protected static final int OPTION_88_INDEX = 88;
        protected static final int OPTION_89_INDEX = 89;
        protected static final int PRODUCTION_LABEL_90_INDEX = 90;
        protected static final int CUSTOMIZATION_LIST_91_INDEX = 91;
        protected static final int CUSTOMIZATION_LIST_92_INDEX = 92;
        protected static final int OPTIONAL_CUSTOMIZATION_LIST_93_INDEX = 93;
        protected static final int OPTIONAL_CUSTOMIZATION_LIST_94_INDEX = 94;
        protected static final int SECTION_LIST_95_INDEX = 95;
        protected static final int SECTION_LIST_96_INDEX = 96;
        protected static final int SUBSECTION_LIST_97_INDEX = 97;
        protected static final int SUBSECTION_LIST_98_INDEX = 98;
        protected static final int PRODUCTION_LIST_99_INDEX = 99;
        protected static final int PRODUCTION_LIST_100_INDEX = 100;
        protected static final int TERM_PROD_EXPR_LIST_101_INDEX = 101;
        protected static final int TERM_PROD_EXPR_LIST_102_INDEX = 102;
        protected static final int TERM_PROD_CHARACTER_RANGE_LIST_103_INDEX = 103;
        protected static final int TERM_PROD_CHARACTER_RANGE_LIST_104_INDEX = 104;
        protected static final int NT_PROD_RHS_SYM_LIST_105_INDEX = 105;
        protected static final int NT_PROD_RHS_SYM_LIST_106_INDEX = 106;
        protected static final int COMMA_SEPARATED_OPTION_LIST_107_INDEX = 107;
        protected static final int COMMA_SEPARATED_OPTION_LIST_108_INDEX = 108;
        protected static final int NT_PROD_RHS_VBAR_SEPARATED_LIST_109_INDEX = 109;
        /**
         * 110 is the highest index, one below NUM_PRODUCTIONS, because slot 0 of values is left
         * empty.
         */
        protected static final int NT_PROD_RHS_VBAR_SEPARATED_LIST_110_INDEX = 110;

        /**
         * The productions by index; index 0 is unused.
         */
        protected static final Production[] values = {
            null,
            AST_ROOT_1,
            AST_ROOT_2,
            SECTION_3,
            SECTION_4,
            SUBSECTION_5,
            SUBSECTION_6,
            PRODUCTION_7,
            PRODUCTION_8,
            CUSTOMIZATION_9,
            CUSTOMIZATION_10,
            CUSTOMIZATION_11,
            CUSTOMIZATION_12,
            TERMINAL_PRODUCTION_13,
            TERMINAL_PRODUCTION_14,
            TERM_PROD_REGEX_15,
            TERM_PROD_ALTERNATE_LIST_16,
            TERM_PROD_ALTERNATE_LIST_17,
            TERM_PROD_CONCATENATION_18,
            TERM_PROD_EXPR_19,
            TERM_PROD_EXPR_20,
            TERM_PROD_EXPR_21,
            TERM_PROD_EXPR_22,
            TERM_PROD_EXPR_23,
            TERM_PROD_EXPR_24,
            TERM_PROD_OPERABLE_25,
            TERM_PROD_OPERABLE_26,
            TERM_PROD_OPERABLE_27,
            TERM_PROD_LITERAL_STRING_28,
            TERM_PROD_CHARACTER_CLASS_29,
            TERM_PROD_CHARACTER_CLASS_30,
            TERM_PROD_CHARACTER_RANGE_31,
            TERM_PROD_CHARACTER_RANGE_32,
            NONTERMINAL_PRODUCTION_33,
            NONTERMINAL_PRODUCTION_34,
            NONTERMINAL_PRODUCTION_35,
            NONTERMINAL_PRODUCTION_36,
            NT_PROD_RHS_37,
            NT_PROD_RHS_38,
            NT_PROD_RHS_39,
            NT_PROD_RHS_40,
            NT_PROD_RHS_41,
            NT_PROD_RHS_42,
            NT_PROD_RHS_43,
            NT_PROD_RHS_44,
            NT_PROD_RHS_45,
            NT_PROD_RHS_46,
            NT_PROD_RHS_47,
            NT_PROD_RHS_48,
            NT_PROD_RHS_49,
            NT_PROD_RHS_50,
            NT_PROD_RHS_51,
            NT_PROD_RHS_52,
            NT_PROD_RHS_53,
            NT_PROD_RHS_54,
            NT_PROD_RHS_55,
            NT_PROD_RHS_56,
            NT_PROD_RHS_57,
            NT_PROD_RHS_58,
            NT_PROD_RHS_59,
            NT_PROD_RHS_60,
            NT_PROD_RHS_SYM_61,
            NT_PROD_RHS_SYM_62,
            NT_PROD_RHS_SYM_63,
            NT_PROD_RHS_SYM_64,
            NT_PROD_RHS_SYM_65,
            NT_PROD_LABELED_GROUP_66,
            NT_PROD_OPTIONAL_67,
            NT_PROD_KLEENE_PLUS_68,
            NT_PROD_KLEENE_PLUS_69,
            NT_PROD_KLEENE_PLUS_70,
            NT_PROD_KLEENE_PLUS_71,
            NT_PROD_KLEENE_PLUS_72,
            NT_PROD_KLEENE_STAR_73,
            NT_PROD_KLEENE_STAR_74,
            NT_PROD_KLEENE_STAR_75,
            NT_PROD_KLEENE_STAR_76,
            NT_PROD_KLEENE_STAR_77,
            NT_PROD_TNT_78,
            NT_PROD_TNT_79,
            NT_PROD_TNT_80,
            NT_PROD_TNT_81,
            NT_PROD_TNT_82,
            NT_PROD_TNT_83,
            LABEL_AND_OPTIONS_84,
            LABEL_AND_OPTIONS_85,
            LABEL_AND_OPTIONS_86,
            OPTION_87,
            OPTION_88,
            OPTION_89,
            PRODUCTION_LABEL_90,
            CUSTOMIZATION_LIST_91,
            CUSTOMIZATION_LIST_92,
            OPTIONAL_CUSTOMIZATION_LIST_93,
            OPTIONAL_CUSTOMIZATION_LIST_94,
            SECTION_LIST_95,
            SECTION_LIST_96,
            SUBSECTION_LIST_97,
            SUBSECTION_LIST_98,
            PRODUCTION_LIST_99,
            PRODUCTION_LIST_100,
            TERM_PROD_EXPR_LIST_101,
            TERM_PROD_EXPR_LIST_102,
            TERM_PROD_CHARACTER_RANGE_LIST_103,
            TERM_PROD_CHARACTER_RANGE_LIST_104,
            NT_PROD_RHS_SYM_LIST_105,
            NT_PROD_RHS_SYM_LIST_106,
            COMMA_SEPARATED_OPTION_LIST_107,
            COMMA_SEPARATED_OPTION_LIST_108,
            NT_PROD_RHS_VBAR_SEPARATED_LIST_109,
            NT_PROD_RHS_VBAR_SEPARATED_LIST_110,
        };
    }
    
    /**
     * An integer stack that can grow incrementally as its underlying array
     * runs out of space, without synchronization.
     */
    protected static class IntStack {
        /**
         * The backing array. Only the first size entries are live; slots above them may still hold
         * values from earlier pushes.
         */
        protected int[] stack;
        /**
         * The count of live entries, which is also the index of the next free slot.
         */
        protected int size;
        
        public IntStack() {
            // The default capacity is 64 entries; the array grows when a push needs more.
            this(64);
        }
        
        public IntStack(int initialCapacity) {
            // Zero is rejected along with negative capacities.
            if (initialCapacity <= 0)
                throw new IllegalArgumentException("Initial stack capacity must be a positive integer (not " + initialCapacity + ")");
            stack = new int[initialCapacity];
            size = 0;
        }
        
        public IntStack(IntStack copyFrom) {
            // Takes the source array's length, not its size, so the copy has the same spare room.
            // Only the live entries are then copied.
            this(copyFrom.stack.length);
            size = copyFrom.size;
            System.arraycopy(copyFrom.stack, 0, this.stack, 0, size);
        }
    
        public void ensureCapacity(int minCapacity) {
            // Returns without allocating when the array already has enough room.
            if (minCapacity <= stack.length)
                return;
                
            // Grows by half plus one, or to minCapacity if that is larger. For example, from 64 a
            // push needs 65, so the new length is max(97, 65) = 97; the next growth gives 146.
            int newCapacity = Math.max(stack.length * 3/2 + 1, minCapacity);
            int[] newStack = new int[newCapacity];
            // Only the live entries are copied into the new array.
            System.arraycopy(stack, 0, newStack, 0, size);
            stack = newStack;
        }
        
        public void push(int value) {
            // Grows before writing, so stack[size] is always in range.
            ensureCapacity(this.size + 1);
            // The post-increment writes at the old size and then advances it.
            stack[size++] = value;
        }
        
        public int top() {
            // Throws instead of reading a slot below index zero.
            if (size == 0) throw new IllegalStateException("Stack is empty");
            return stack[size-1];
        }
        
        public int pop() {
            if (size == 0) throw new IllegalStateException("Stack is empty");
            // The pre-decrement lowers size first and then reads the entry that was on top. The
            // slot keeps its old value but is no longer live.
            return stack[--size];
        }
        
        /**
         * A linear scan over live entries only.
         */
        public boolean contains(int value) {
            for (int i = 0; i < size; i++)
                if (stack[i] == value)
                    return true;
            return false;
        }
        
        public boolean isEmpty() { return size == 0; }
        
        /**
         * Resets size without clearing the array. Old values are ignored because only indexes
         * below size are ever read.
         */
        public void clear() { size = 0; }
        
        public int size() { return size; }
        
        /**
         * Index 0 is the bottom of the stack and size - 1 is the top.
         */
        public int get(int index) {
            if (0 <= index && index < size)
                return stack[index];
            else
                throw new IllegalArgumentException("index out of range");
        }
        
        /**
         * For example, a stack holding 0, 7 and 12 prints as [0, 7, 12], and an empty one prints
         * as [].
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < size; i++)  {
                if (i > 0)
                    sb.append(", ");
                sb.append(stack[i]);
            }
            sb.append("]");
            return sb.toString();
        }
    
        public int hashCode() {
            final int prime = 31;
            // Hashes only the live entries, so stacks with equal contents but different capacities
            // hash alike, which matches equals.
            return prime * size + Arrays.hashCode(Arrays.copyOf(stack, size));
        }
        
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Requires an exact class match, so a subclass instance never equals a plain IntStack
            // with the same contents.
            if (getClass() != obj.getClass())
                return false;
            IntStack other = (IntStack)obj;
            // Sizes are compared first, which also ensures both copyOf calls below take the same
            // number of live entries.
            if (size != other.size)
                return false;
            // Compares live entries only; spare capacity and old values above size are ignored.
            if (!Arrays.equals(Arrays.copyOf(stack, size), Arrays.copyOf(other.stack, size)))
                return false;
            return true;
        }
    }
    
    ////////////////////////////////////////////////////////////////
    // Interfaces
    ////////////////////////////////////////////////////////////////
    
    /**
     * The lexer supplying tokens to the parser.
     */
    public interface ILexer {
        /** Get the next token. */
        Token yylex()
            throws IOException, ParseException;
    
        /** Describe position where the most recent token was lexed from. */
        String describeLastTokenPos();
    }
    
}
