package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.TypeProcessor;
import bz.over.ludwig.ebnf.IEBNFtoBNFStrategy;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.util.IFileCreator;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Decides what the semantic actions of a generated parser do: run the grammar's own code, or
 * build a syntax tree of some kind. Its user settings are the program's "Parser Action
 * Arguments".<br>
 * <br>
 * {@link LRParserTemplate} calls {@link #initialize}, {@link #prepare} and {@link #addlImports}
 * before it writes anything, {@link #addInnerClasses} inside the parser class,
 * {@link #fillInSemanticActions} inside the SemanticActions class, and
 * {@link #writeAdditionalFiles} last.<br>
 * <br>
 * As an {@link IEBNFtoBNFStrategy}, it types the lists of an EBNF grammar and gives them actions;
 * by default it gives neither, leaving the lists to the design of the syntax tree.
 */
public abstract class SemanticActionStrategy implements HasUserSettings, IEBNFtoBNFStrategy
{
    /**
     * Lets the strategy see the grammar before its parsing tables are built: performs the
     * inlining that the grammar's {@code undocumentedpostinline} options ask for.
     *
     * @param parserTemplate the template that will write the parser
     * @param grammar the grammar
     * @param identUtil the identifier utility of the grammar
     * @throws Exception if the grammar cannot be used
     */
    public void configure( @NonNull final LRParserTemplate parserTemplate, @NonNull final BNFGrammar grammar, @NonNull final IdentifierUtil identUtil ) throws Exception
    {
        grammar.performPostInlining();
    }

    /**
     * @return whether the strategy can handle a grammar from which labeled groups were removed;
     *         false unless a subclass says otherwise
     */
    public boolean allowLabeledGroups()
    {
        return false;
    }

    @Override
    @CheckForNull
    public Type typeForListOf( @NonNull final TerminalOrNonterminal item, @CheckForNull final Terminal separator )
    {
        return null;
    }

    /**
     * @return the type of a list of the item; the item's type is known only once the grammar is
     *         prepared, so it is looked up when the list type is printed
     */
    @NonNull
    protected static Type listOf( @NonNull final TerminalOrNonterminal item )
    {
        return new Type.ListType( new Type()
        {
            @NonNull
            public String toString( @NonNull final TypeProcessor p )
            {
                return item.getType().toString( p );
            }
        } );
    }

    @Override
    @CheckForNull
    public String semanticActionForRecursiveProduction( @NonNull final Nonterminal listNonterminal, @NonNull final TerminalOrNonterminal element,
        @CheckForNull final Terminal separator, @NonNull final String recursiveAction, @NonNull final String baseAction, @CheckForNull final String separatorAction )
    {
        return null;
    }

    @Override
    @CheckForNull
    public String semanticActionForNonRecursiveProduction( @NonNull final Nonterminal nonterminal, @NonNull final TerminalOrNonterminal element,
        @CheckForNull final Terminal separator, @NonNull final String action )
    {
        return null;
    }

    /**
     * Keeps the template, grammar and identifier utility for the calls that follow.
     */
    public abstract void initialize( @NonNull LRParserTemplate parserTemplate, @NonNull BNFGrammar grammar, @NonNull IdentifierUtil identUtil );

    /**
     * Gives every grammar symbol its type, and designs the syntax tree if there is one.
     *
     * @throws IGrammar.SemanticException if the grammar does not suit the strategy
     */
    public abstract void prepare() throws IGrammar.SemanticException;

    /**
     * @return import statements that the parser needs, or {@code null} if none are needed
     */
    @CheckForNull
    public abstract String addlImports();

    /**
     * Writes classes that are nested in the parser class.
     *
     * @param out write to this stream
     * @throws Exception if the classes cannot be written
     */
    public abstract void addInnerClasses( @NonNull PrintStream out ) throws Exception;

    /**
     * Writes the {@code handle} method of the SemanticActions class, which runs the action for a
     * production, and the helpers it uses.
     *
     * @param out write to this stream
     * @throws Exception if the actions cannot be written
     */
    public abstract void fillInSemanticActions( @NonNull PrintStream out ) throws Exception;

    /**
     * Writes files beside the parser, such as syntax tree classes and visitors.
     *
     * @param fileCreator creates the files
     * @throws Exception if the files cannot be written
     */
    public abstract void writeAdditionalFiles( @NonNull IFileCreator fileCreator ) throws Exception;
}
