package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.ast.ASTDesign;
import bz.over.ludwig.ast.ASTProductionHandler;
import bz.over.ludwig.ast.NodeClass;
import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.TypeProcessor;
import bz.over.ludwig.codegen.java.JavaTypeProcessor;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.ludwig.lr.codegen.templates.ASTListNodeTemplate;
import bz.over.ludwig.lr.codegen.templates.ASTNodeTemplate;
import bz.over.ludwig.lr.codegen.templates.ASTSeparatedListNodeTemplate;
import bz.over.ludwig.lr.codegen.templates.ASTVisitorTemplate;
import bz.over.ludwig.lr.codegen.templates.GenericASTVisitorTemplate;
import bz.over.ludwig.lr.codegen.templates.IASTListNodeTemplate;
import bz.over.ludwig.lr.codegen.templates.IASTNodeTemplate;
import bz.over.ludwig.lr.codegen.templates.IASTVisitorTemplate;
import bz.over.ludwig.lr.codegen.templates.PredefinedASTClassTemplate;
import bz.over.ludwig.lr.codegen.templates.PrototypeASTOnErrorRecoveryTemplate;
import bz.over.ludwig.lr.codegen.templates.PrototypeASTSemanticActionsTemplate;
import bz.over.ludwig.lr.codegen.templates.TokenTemplate;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingNullIfEmpty;
import bz.over.usersettings.core.UserSettingUtil;
import bz.over.usersettings.core.UserSettingsCategory;
import bz.over.util.IFileCreator;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Prototype AST strategy.<br>
 * <br>
 * The parser builds the syntax tree that an {@link ASTDesign} describes: node classes with getters
 * and setters, <code>IASTNode</code>, <code>IASTVisitor</code> and the predefined classes they use
 * (<code>ASTNode</code>, <code>ASTListNode</code>, <code>ASTSeparatedListNode</code>,
 * <code>IASTListNode</code>, <code>Token</code>, <code>ASTVisitor</code>,
 * <code>GenericASTVisitor</code>), each in a file of its own. The grammar's own actions are not
 * used.
 */
@UserSettingsCategory(
    value = "Semantic Actions",
    group = "Code Customization/Actions"
)
public class PrototypeASTStrategy extends SemanticActionStrategy implements HasUserSettings
{
    //-----------------------------------------------------------------------------------------------------------------
    // User settings

    @SuppressWarnings( "unused" )
    @UserSetting(
        uiLabel  = "There are no options specific to this action.",
        uiEditor = UserSetting.Editor.LABEL
    )
    @UserSettingNullIfEmpty
    public String uiNote;

    //-----------------------------------------------------------------------------------------------------------------

    /** Writes types as the tree code names them: a list is an <code>IASTListNode</code>. */
    static final TypeProcessor TYPES = new JavaTypeProcessor()
    {
        @NonNull
        @Override
        public String listType( @NonNull final Type elementType )
        {
            return "IASTListNode<" + elementType.toString( this ) + ">";
        }
    };

    /**
     * A method of <code>IASTVisitor</code>, one for each node class and interface.
     */
    public static class VisitorMethod
    {
        @NonNull
        public final String name;

        /** The class or interface visited */
        @NonNull
        public final String type;

        /** Whether the type is an interface, whose nodes are also visited as their class */
        public final boolean isInterface;

        public VisitorMethod( @NonNull final String name, @NonNull final String type, final boolean isInterface )
        {
            this.name        = name;
            this.type        = type;
            this.isInterface = isInterface;
        }
    }

    /**
     * Makes each production's semantic action the code that the template prints for its case.
     */
    public static class SemanticActionHandler implements ASTProductionHandler
    {
        private PrototypeASTSemanticActionsTemplate template;

        private ByteArrayOutputStream action;

        @NonNull
        private PrototypeASTSemanticActionsTemplate begin()
        {
            this.action = new ByteArrayOutputStream();
            this.template.printTo( new PrintStream( this.action ) );
            return this.template;
        }

        /** The template ends the action with a line break, which printing the action adds again. */
        private void end( @NonNull final IProduction production )
        {
            ( (BNFProduction) production ).setSemanticAction( this.action.toString().stripTrailing() );
        }

        @Override public void createASTNodeFromProductionLabel( @NonNull final IProduction p ) { begin().createASTNodeFromProductionLabel( (BNFProduction) p ); end( p ); }
        @Override public void createMapWithFields( @NonNull final IProduction p ) { begin().createMapWithFields( (BNFProduction) p ); end( p ); }
        @Override public void affixTokensAndReturnNode( @NonNull final IProduction p ) { begin().affixTokensAndReturnNode( (BNFProduction) p ); end( p ); }
        @Override public void createEmptyList( @NonNull final IProduction p ) { begin().createEmptyList( (BNFProduction) p ); end( p ); }
        @Override public void idiomaticCreateSingleEntryList( @NonNull final IProduction p ) { begin().idiomaticCreateSingleEntryList( (BNFProduction) p ); end( p ); }
        @Override public void idiomaticAppendToList( @NonNull final IProduction p ) { begin().idiomaticAppendToList( (BNFProduction) p ); end( p ); }
        @Override public void idiomaticCreateSingleEntryPairList( @NonNull final IProduction p ) { begin().idiomaticCreateSingleEntryPairList( (BNFProduction) p ); end( p ); }
        @Override public void idiomaticAppendPairToList( @NonNull final IProduction p ) { begin().idiomaticAppendPairToList( (BNFProduction) p ); end( p ); }
        @Override public void idiomaticPrependToList( @NonNull final IProduction p ) { begin().idiomaticPrependToList( (BNFProduction) p ); end( p ); }
        @Override public void nonIdiomaticCreateSingleEntryList( @NonNull final IProduction p ) { begin().nonIdiomaticCreateSingleEntryList( (BNFProduction) p ); end( p ); }
        @Override public void nonIdiomaticAppendToList( @NonNull final IProduction p ) { begin().nonIdiomaticAppendToList( (BNFProduction) p ); end( p ); }
        @Override public void nonIdiomaticPrependToList( @NonNull final IProduction p ) { begin().nonIdiomaticPrependToList( (BNFProduction) p ); end( p ); }
    }

    //-----------------------------------------------------------------------------------------------------------------

    public PrototypeASTStrategy()
    {
        UserSettingUtil.initializeDefaults( this );
    }

    //-----------------------------------------------------------------------------------------------------------------

    @NonNull
    private LRParserTemplate parserTemplate;

    @NonNull
    private BNFGrammar grammar;

    @NonNull
    private IdentifierUtil identUtil;

    @NonNull
    private ASTDesign astDesign;

    /**
     * A labeled group is a node class of its own in the design.
     */
    @Override
    public boolean allowLabeledGroups()
    {
        return true;
    }

    @Override
    public void initialize( @NonNull final LRParserTemplate parserTemplate, @NonNull final BNFGrammar grammar, @NonNull final IdentifierUtil identUtil )
    {
        this.parserTemplate = parserTemplate;
        this.grammar        = grammar;
        this.identUtil      = identUtil;
    }

    /**
     * Designs the tree, which gives every nonterminal its type, and puts the lists of discarded
     * mapped symbols in their place before the user's on-recovery code.
     *
     * @throws IGrammar.SemanticException if the grammar does not make a tree
     */
    @Override
    public void prepare() throws IGrammar.SemanticException
    {
        final IGrammar.BuildASTDesignCallback<ASTDesign> builder = new IGrammar.BuildASTDesignCallback<ASTDesign>()
        {
            @Override
            public void buildASTDesign() throws IGrammar.SemanticException
            {
                this.design = new ASTDesign( PrototypeASTStrategy.this.grammar, PrototypeASTStrategy.this.identUtil );
            }
        };
        this.grammar.prepareForASTCodeGeneration( this.parserTemplate.token, builder );
        this.astDesign = builder.design;
        this.parserTemplate.recoverCode = new PrototypeASTOnErrorRecoveryTemplate().process() + this.parserTemplate.recoverCode;
    }

    /**
     * An EBNF list is an <code>IASTListNode</code> of its elements (cases 6 to 12 of the
     * actions), also when it may be empty.
     */
    @Override
    @NonNull
    public Type typeForListOf( @NonNull final TerminalOrNonterminal item, @CheckForNull final Terminal separator )
    {
        return listOf( item );
    }

    /**
     * The actions build maps of fields.
     */
    @Override
    @CheckForNull
    public String addlImports()
    {
        return "import java.util.Map;";
    }

    @Override
    public void addInnerClasses( @NonNull final PrintStream out ) throws Exception
    {
    }

    /**
     * Gives each production but the start production the action of its case, and prints them in
     * the cases of <code>handle</code>.
     *
     * @param out write to this stream
     */
    @Override
    public void fillInSemanticActions( @NonNull final PrintStream out ) throws Exception
    {
        final NonNullArrayList<BNFProduction> productions = new NonNullArrayList<>();
        for ( final BNFProduction p : this.grammar.getAllProductions() )
        {
            if ( p != this.grammar.getStartProduction() )
            {
                productions.add( p );
            }
        }

        final SemanticActionHandler handler = new SemanticActionHandler();
        handler.template = new PrototypeASTSemanticActionsTemplate( true, productions, this.identUtil, this.astDesign, this.parserTemplate.token, TYPES, handler );
        for ( final BNFProduction p : productions )
        {
            this.astDesign.handle( p, handler );
        }
        handler.template.process( out );
    }

    /**
     * Writes <code>IASTNode</code>, <code>IASTVisitor</code>, the predefined classes (the token
     * class only if <code>generateTokenClass</code> is set) and one file for each class and
     * interface of the design.
     *
     * @param fileCreator writes the files
     * @throws Exception if a file cannot be written
     */
    @Override
    public void writeAdditionalFiles( @NonNull final IFileCreator fileCreator ) throws Exception
    {
        final NonNullArrayList<VisitorMethod> visitorMethods = new NonNullArrayList<>();
        for ( final NodeClass c : this.astDesign )
        {
            visitorMethods.add( new VisitorMethod( this.identUtil.astVisitMethodName( c.getName() ), c.getName(), c.isAbstract() ) );
        }

        final LRParserTemplate p = this.parserTemplate;
        writeFile( fileCreator, "IASTNode", new IASTNodeTemplate( p, false, null, visitorMethods ) );
        writeFile( fileCreator, "IASTVisitor", new IASTVisitorTemplate( p, false, null, visitorMethods ) );
        writeFile( fileCreator, "ASTNode", new ASTNodeTemplate( p, false, null, visitorMethods ) );
        writeFile( fileCreator, "IASTListNode", new IASTListNodeTemplate( p, false, null, visitorMethods ) );
        writeFile( fileCreator, "ASTListNode", new ASTListNodeTemplate( p, false, null, visitorMethods ) );
        writeFile( fileCreator, "ASTSeparatedListNode", new ASTSeparatedListNodeTemplate( p, false, null, visitorMethods ) );
        writeFile( fileCreator, "ASTVisitor", new ASTVisitorTemplate( p, false, null, visitorMethods ) );
        writeFile( fileCreator, "GenericASTVisitor", new GenericASTVisitorTemplate( p, false, null, visitorMethods ) );
        if ( p.generateTokenClass )
        {
            writeFile( fileCreator, "Token", new TokenTemplate( p, false, null, visitorMethods ) );
        }

        for ( final NodeClass c : this.astDesign )
        {
            // The error recovery information of an error production's node is nested in the parser.
            final String errorRecoveryImport = "import " + p.pkg + "." + p.parserClassName + ".ErrorRecoveryInfo;";
            final PrintStream out = fileCreator.beginWritingFile( c.getName() + ".java" );
            new HeaderTemplate( p.copyright, p.pkg, !c.includesErrorRecoverySymbols() ? p.imports
                : p.imports == null ? errorRecoveryImport : p.imports + "\n" + errorRecoveryImport ).process( out );
            out.print( "\n" );
            out.print( c );
            fileCreator.doneWritingFile();
        }
    }

    private void writeFile( @NonNull final IFileCreator fileCreator, @NonNull final String className, @NonNull final PredefinedASTClassTemplate template ) throws Exception
    {
        final PrintStream out = fileCreator.beginWritingFile( className + ".java" );
        new HeaderTemplate( this.parserTemplate.copyright, this.parserTemplate.pkg, this.parserTemplate.imports ).process( out );
        template.process( out );
        fileCreator.doneWritingFile();
    }
}
