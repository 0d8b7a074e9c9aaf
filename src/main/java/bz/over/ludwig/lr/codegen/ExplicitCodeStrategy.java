package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.bnf.BNFErrorProduction;
import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.TypeProcessor;
import bz.over.ludwig.codegen.java.JavaTypeProcessor;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.ludwig.lexer.core.codegen.TokenClassTemplate;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingNullIfEmpty;
import bz.over.usersettings.core.UserSettingUtil;
import bz.over.usersettings.core.UserSettingsCategory;
import bz.over.util.IFileCreator;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Explicit code strategy.<br>
 * <br>
 * Will generate a separate method for each production.
 */
@UserSettingsCategory(
    value = "Semantic Actions",
    group = "Code Customization/Actions"
)
public class ExplicitCodeStrategy extends SemanticActionStrategy implements HasUserSettings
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

    public ExplicitCodeStrategy()
    {
        // Applies the declared defaults to the user-setting fields. uiNote is only a label in the
        // settings UI and holds no option.
        UserSettingUtil.initializeDefaults( this );
    }

    //-----------------------------------------------------------------------------------------------------------------

    @NonNull
    private LRParserTemplate parserTemplate;

    @NonNull
    private BNFGrammar grammar;

    @NonNull
    private IdentifierUtil identUtil;

    /**
     * This must run before prepare, fillInSemanticActions and writeAdditionalFiles, because the
     * constructor leaves these fields unset.
     */
    @Override
    public void initialize( @NonNull final LRParserTemplate parserTemplate, @NonNull final BNFGrammar grammar, @NonNull final IdentifierUtil identUtil )
    {
        this.parserTemplate = parserTemplate;
        this.grammar        = grammar;
        this.identUtil      = identUtil;
    }

    /**
     * Prepare the grammar for code generation without an AST, using "Object" as the value type.
     *
     * @throws IGrammar.SemanticException if the grammar cannot be prepared
     */
    @Override
    public void prepare() throws IGrammar.SemanticException
    {
        // Object is the value type here. It matches the List<Object> value stack and the Object
        // return type of the generated handle method.
        this.grammar.prepareForNonASTCodeGeneration( this.parserTemplate.token, "Object", true );
    }

    /**
     * Retrieve the Java imports needed for the parser.
     *
     * @return Some import statements in Java syntax, e.g. {@code "\nimport foo.bar"} or {@code null} if no imports are needed/required.
     */
    @Override
    @CheckForNull
    public String addlImports()
    {
        // Null signals that this strategy needs no extra imports.
        return null;
    }

    /**
     * An EBNF list is a <code>java.util.List</code> of its elements.
     */
    @Override
    @NonNull
    public Type typeForListOf( @NonNull final TerminalOrNonterminal item, @CheckForNull final Terminal separator )
    {
        return listOf( item );
    }

    @Override
    @NonNull
    public String semanticActionForRecursiveProduction( @NonNull final Nonterminal listNonterminal, @NonNull final TerminalOrNonterminal element,
        @CheckForNull final Terminal separator, @NonNull final String recursiveAction, @NonNull final String baseAction, @CheckForNull final String separatorAction )
    {
        return recursiveAction + ".add(" + baseAction + "); return " + recursiveAction + ";";
    }

    @Override
    @NonNull
    public String semanticActionForNonRecursiveProduction( @NonNull final Nonterminal nonterminal, @NonNull final TerminalOrNonterminal element,
        @CheckForNull final Terminal separator, @NonNull final String action )
    {
        return action.equals( "" ) ? "return new java.util.ArrayList();"
                                   : "return new java.util.ArrayList(java.util.Collections.singletonList(" + action + "));";
    }

    /**
     * Generate inner classes needed for the parser.<br>
     * What is generated here will be inserted in the outer class before the parse method.
     *
     * @param out write to this stream
     * @throws Exception syntax error in one of the user settings
     */
    @Override
    public void addInnerClasses( @NonNull final PrintStream out ) throws Exception
    {
    }

    /**
     * Fill in all the actions associated with all productions.
     *
     * @param out write to this stream
     * @throws Exception syntax error in one of the user settings
     */
    @Override
    public void fillInSemanticActions( @NonNull final PrintStream out ) throws Exception
    {
        //--------------------------------------------------------------------------------------------------------------
        // The callback/dispatcher function...
        out.print( "        public Object handle(int productionIndex, List<Object> valueStack, int valueStackOffset, int valueStackSize, ErrorRecoveryInfo errorInfo)\n" );
        out.print( "        {\n" );
        out.print( "            switch (productionIndex)\n" );
        out.print( "            {\n" );

        // The start production gets no case. Its index falls through to the default branch and
        // throws, as does any index that has no case.
        for ( final BNFProduction p : this.grammar.getAllProductions() )
        {
            if ( p != this.grammar.getStartProduction() )
            {
                appendCaseFor( p, this.parserTemplate, out );
            }
        }

        out.print( "                default:\n" );
        out.print( "                    throw new IllegalStateException();" );
        out.print( "            }\n" );
        out.print( "        }\n" );

        //--------------------------------------------------------------------------------------------------------------
        // One function per production...
        new CustomSemanticActionMethodsTemplate( this.parserTemplate, this.identUtil ).process( out );
    }

    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Append a case statement to the action method for the given production to the given action method body.
     *
     * @param p                 the production to add a case statement for
     * @param parserTemplate    the parser template output object
     * @param out               write to this stream
     */
    private void appendCaseFor( @NonNull final BNFProduction p, @NonNull final LRParserTemplate parserTemplate, @NonNull final PrintStream out )
    {
        final TypeProcessor typeProcessor = new JavaTypeProcessor();

        // Emits a label such as "case Production.EXPR_INDEX:" when getName returns EXPR.
        out.print( "                case Production." );
        out.print( identUtil.getName( p, IdentifierUtil.IdentifierType.CONSTANT ) );
        out.print( "_INDEX:\n" );
        // The case body gets its own braces so the locals declared below, which reuse label-based
        // names, do not clash between cases.
        out.print( "                {\n" );


        //------------------------------------------------------------------------------------------------------------------
        // Peek at the value stack...

        for ( int i = 0; i < p.size(); i++ )
        {
            // Each right-hand symbol i sits at valueStackOffset+i and is cast to its declared
            // type. For three symbols and offset 10, the case reads slots 10, 11 and 12.
            final String type = p.get( i ).getType().toString( typeProcessor );

            out.print( "                        " );
            out.print( type );
            out.print( " " );

            out.print( this.identUtil.generateIdentifier( p.getLabel( i ), IdentifierUtil.IdentifierType.VARIABLE ) );

            out.print( " = (" );
            out.print( type );
            out.print( ")valueStack.get(valueStackOffset+" );
            out.print( i );
            out.print( ")" );
            out.print( ";\n" );
        }


        //------------------------------------------------------------------------------------------------------------------
        // Call the semantic action method...

        out.print( "                        " );
        out.print( "return this." );
        out.print( parserTemplate.getProductionMethodName( p ) );
        out.print( "(" );

        for ( int i = 0; i < p.size(); i++ )
        {
            if ( i > 0 )
            {
                out.print( ", " );
            }

            // Arguments must use the same identifier generation as the declarations above and
            // follow symbol order. This matches the parameter list built by
            // getProductionSemanticActionHeader.
            out.print( this.identUtil.generateIdentifier( p.getLabel( i ), IdentifierUtil.IdentifierType.VARIABLE ) );
        }

        // Error productions receive errorInfo as an extra last argument. The comma is emitted only
        // when symbol arguments precede it, and the generated header declares the matching
        // trailing parameter.
        if ( p instanceof BNFErrorProduction )
        {
            if ( p.size() > 0 )
            {
                out.print( ", " );
            }

            out.print( "errorInfo" );
        }
        out.print( ");\n" );


        //------------------------------------------------------------------------------------------------------------------
        // At end

        out.print( "                }\n\n" );
    }

    /**
     * Write extra files to the given output object.
     * <p>
     * Implement this if your strategy needs to output more files.
     *
     * @param fileCreator writes the files
     * @throws Exception if there's a problem creating an extra file
     */
    @Override
    public void writeAdditionalFiles( @NonNull final IFileCreator fileCreator ) throws Exception
    {
        // The token class file is written only when generateTokenClass is set; otherwise this
        // strategy writes no extra file.
        if ( this.parserTemplate.generateTokenClass )
        {
            writeTokenClass( fileCreator );
        }
    }

    /**
     * Write token class file.
     *
     * @param fileCreator to create the file
     * @throws FileNotFoundException unable to create file
     * @throws IOException unable to create file
     */
    private void writeTokenClass( final IFileCreator fileCreator ) throws FileNotFoundException, IOException
    {
        // The file name is the token type name plus ".java", so a token named Token gives
        // Token.java.
        final PrintStream out = fileCreator.beginWritingFile( this.parserTemplate.token + ".java" );

        // The header goes first so the package declaration and imports precede the class.
        new HeaderTemplate( this.parserTemplate.copyright, this.parserTemplate.pkg, this.parserTemplate.imports ).process( out );
        new TokenClassTemplate( this.identUtil, this.parserTemplate.generateTokenClass, false, false, this.parserTemplate.token, null, this.parserTemplate.pkg, this.parserTemplate.parserClassName ).process( out );

        // Closes the file begun above. It is not reached if either template throws.
        fileCreator.doneWritingFile();
    }

    //=================================================================================================================

    /**
     * Generates all the stub action methods for each production.
     *
     */
    public static class CustomSemanticActionMethodsTemplate
    {
        @NonNull
        private LRParserTemplate parserTemplate;

        @NonNull
        private TypeProcessor typeProcessor;

        @NonNull
        private IdentifierUtil identUtil;

        /**
         * Each template builds its own JavaTypeProcessor, independent of the one used by
         * appendCaseFor.
         */
        protected CustomSemanticActionMethodsTemplate( @NonNull final LRParserTemplate parserTemplate, @NonNull final IdentifierUtil identUtil )
        {
            this.parserTemplate = parserTemplate;
            this.typeProcessor  = new JavaTypeProcessor();
            this.identUtil      = identUtil;
        }

        /**
         * @param p specifies the production to generate the semantic action method header for
         * @return the semantic action method header
         */
        @NonNull
        public String getProductionSemanticActionHeader( @NonNull final BNFProduction p )
        {
            final StringBuilder sb = new StringBuilder();

            sb.append( "public " );
            // The method returns the left-hand side's type and takes one parameter per right-hand
            // symbol, e.g. "public Expr sum(Expr left, Plus op, Expr right)".
            sb.append( p.getLHS().getType().toString( typeProcessor ) );
            sb.append( " " );
            sb.append( this.parserTemplate.getProductionMethodName( p ) );
            sb.append( "(" );

            for ( int i = 0; i < p.size(); i++ )
            {
                if ( i > 0 )
                {
                    sb.append( ", " );
                }

                final TerminalOrNonterminal tnt = p.get( i );
                final String                type = tnt.getType().toString( this.typeProcessor );

                sb.append( type );
                sb.append( " " );

                sb.append( this.identUtil.generateIdentifier( p.getLabel( i ), IdentifierUtil.IdentifierType.VARIABLE ) );
            }

            // Error productions end with an ErrorRecoveryInfo parameter, preceded by a comma only
            // when there are symbol parameters. This mirrors the argument list built in
            // appendCaseFor.
            if ( p instanceof BNFErrorProduction )
            {
                if ( p.size() > 0 )
                {
                    sb.append( ", " );
                }

                sb.append( "ErrorRecoveryInfo errorInfo" );
            }

            sb.append( ")" );

            return sb.toString();
        }

        /**
         * @param p specifies the production
         * @return the semantic action of the given production
         *         <p>
         *         Either the user defined action, the 'take only/first' action or a null action (only for epsilon/empty productions).
         */
        @NonNull
        public String getProductionSemanticAction( @NonNull final BNFProduction p )
        {
            // A user-written action always wins. Without one, an empty production yields null and
            // any other returns the value of its first symbol.
            final String result = p.getSemanticAction();

            if ( result != null )
            {
                return result;
            }
            else if ( p.isEmpty() )
            {
                // Empty productions stop here, which guarantees the last branch has a label at
                // index 0.
                return "return null;";
            }
            else
            {
                // Simply take the first...

                return "return " + this.identUtil.generateIdentifier( p.getLabel( 0 ), IdentifierUtil.IdentifierType.VARIABLE ) + ";";
            }
        }

        /**
         * Ordinary productions are written first, then error productions. Each method is indented
         * eight spaces to sit inside the generated class body, and an empty list writes nothing.
         */
        protected void process( @NonNull final PrintStream out ) throws Exception
        {
            //-----------------------------------------------------------------------------------------------------------------
            // The semantic action methods for the ordinary productions...

            for ( final BNFProduction production : this.parserTemplate.productions )
            {
                out.println();
                out.print( "        " );
                out.println( getProductionSemanticActionHeader( production ) );
                out.println( "        {" );
                out.print( "            " ); out.println( getProductionSemanticAction( production ) );
                out.println( "        }" );
            }

            //-----------------------------------------------------------------------------------------------------------------
            // The semantic action methods for the error productions (skip this if there are none)...

            for ( final BNFErrorProduction production : this.parserTemplate.errorProductions )
            {
                out.println();
                out.print( "        " );
                out.println( getProductionSemanticActionHeader( production ) );
                out.println( "        {" );
                out.print( "            " );
                out.println( getProductionSemanticAction( production ) );
                out.println( "        }" );
            }
        }
    }
}
