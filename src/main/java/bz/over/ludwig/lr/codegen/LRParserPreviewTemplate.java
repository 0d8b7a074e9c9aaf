/*
 * Builds a shortened preview of the parser class the LR generator would produce, filled in from
 * the current user settings, with "..." standing for the parts that are left out.
 * process(settings) copies the named settings into fields, fixes the return type to "..." and then
 * renders through the private process(), which writes into an in-memory buffer. Any exception
 * raised while reading the settings or rendering becomes the preview text itself, so the caller
 * always gets a string back. The private print and multiline helpers work as in the header
 * template, and the out field must be set before any of them runs.
 */
package bz.over.ludwig.lr.codegen;

import bz.over.usersettings.core.PersistableUserSettings;
import bz.over.usersettings.core.PreviewTemplate;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * User interface preview for the LR parser template.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings( "UPM" )
public class LRParserPreviewTemplate extends PreviewTemplate
{
    /**
     * Each field holds the setting of the same name. All of them except returnType are reassigned
     * on every call, so no value carries over from an earlier preview.
     */
    private String copyright;
    private String pkg;
    private String imports;
    private String description;
    private String parserClassName;
    private String parseMethodComment;
    private String throwz;
    private String yylexMethod;
    private String syntaxError;
    private String insert;
    private String initCode;
    private String deinitCode;
    private String recoverCode;
    private String lexerType;
    private String token;
    private String returnType;

    private PrintStream out;

    /**
     * Process the template and return the result.
     *
     * @param settings provide the data to fill in
     * @return the resulting preview
     */
    @Override
    @NonNull
    public String process( @NonNull final PersistableUserSettings settings )
    {
        try
        {
            copyright          = settings.get( "copyright" );
            pkg                = settings.get( "pkg" );
            imports            = settings.get( "imports" );
            description        = settings.get( "description" );
            parserClassName    = settings.get( "parserClassName" );
            parseMethodComment = settings.get( "parseMethodComment" );
            throwz             = settings.get( "throwz" );
            yylexMethod        = settings.get( "yylexMethod" );
            syntaxError        = settings.get( "syntaxError" );
            insert             = settings.get( "insert" );
            initCode           = settings.get( "initCode" );
            deinitCode         = settings.get( "deinitCode" );
            recoverCode        = settings.get( "recoverCode" );
            lexerType          = settings.get( "lexerType" );
            token              = settings.get( "token" );

            // The return type is not read from the settings, so the parse signature always shows
            // the placeholder.
            returnType         = "...";

            return process();
        }
        catch ( final Exception e )
        {
            // The preview shows the exception's simple class name, then its message on the next
            // line. For example, a null syntaxError makes multiline call split on null, so the
            // preview starts with NullPointerException.
            return e.getClass().getSimpleName() + "\n" + e.getMessage();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------

    private static String multiline( String prefix, String string )
    {
        // Trying \r\n before \r avoids empty lines between Windows line endings. With prefix "
        // ", "a\nb" becomes "    a\n    b". Trailing empty lines are dropped.
        final String[]      lines  = string.split( "\r\n|\r|\n" );
        final StringBuilder result = new StringBuilder();

        for ( int index = 0; index < lines.length; index++ )
        {
            if ( index > 0 )
            {
                result.append( '\n' );
            }

            result.append( prefix );
            result.append( lines[index] );
        }

        return result.toString();
    }

    //-----------------------------------------------------------------------------------------------------------------

    private void print( Object object )
    {
        if ( object != null )
        {
            // Null objects are skipped, so a missing value leaves no text.
            this.out.print( object.toString() );
        }
    }

    /**
     * Java picks this overload for String arguments, so a null String field such as
     * parserClassName is printed as the text null rather than skipped.
     */
    private void print( String string )
    {
        this.out.print( string );
    }

    //-----------------------------------------------------------------------------------------------------------------

    private String process()
    {
        // The buffer is local, so each call starts from empty output.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        process( new PrintStream( bytes ) );
        return bytes.toString();
    }

    private void process( PrintStream out )
    {
        // Must happen before any print call, since the helpers write through this field.
        this.out = out;

        // OUTPUT (@formatter:off)

        if ( this.copyright != null )
        {
            print( "/******************************************************************************\n" );
            print( "" );
            print( multiline( " * " ,this.copyright ) );
            print( "\n" );
            print( " ******************************************************************************/\n" );
        }

        // The package line is optional here, and when present it is followed by a blank line.
        if ( this.pkg != null )
        {
            print( "package " );
            print( this.pkg );
            print( ";\n" );
            print( "\n" );
        }

        // The import text is copied as written, followed by a blank line before the class comment.
        if ( this.imports != null )
        {
            print( "" );
            print( this.imports );
            print( "\n" );
            print( "\n" );
        }

        // Each description line becomes a Javadoc line with the prefix " * ".
        if ( this.description != null )
        {
            print( "/**\n" );
            print( "" );
            print( multiline( " * ", this.description ) );
            print( "\n" );
            print( " */\n" );
        }

        print( "public class " );
        print( this.parserClassName );
        print( "\n" );
        print( "{\n" );
        print( "    /** The lexical analyzer. */\n" );
        print( "    protected " );
        print( this.lexerType );
        print( " lexer;\n" );
        print( "\n" );
        print( "    /** The next token to process (the lookahead). */\n" );
        print( "    protected " );
        print( this.token );
        print( " lookahead;\n" );
        print( "\n" );
        print( "    ...\n" );
        print( "\n" );

        // A user-supplied parse comment replaces the default Javadoc entirely, with each of its
        // lines indented under "     * ".
        if ( this.parseMethodComment != null )
        {
            print( "    /**\n" );
            print( "" );
            print( multiline( "     * ", this.parseMethodComment ) );
            print( "\n" );
            print( "     */\n" );
        }
        else
        {
            print( "    /**\n" );
            print( "     * Parses a file using the given lexical analyzer (tokenizer).\n" );
            print( "     *\n" );
            print( "     * @param lexicalAnalyzer the lexical analyzer to read tokens from\n" );
            print( "     */\n" );
        }
        // The same throws test is repeated for readNextToken and syntaxError, so all three methods
        // show the same throws clause.
        if ( this.throwz != null )
        {
            print( "    public " );
            print( this.returnType );
            print( " parse(" );
            print( this.lexerType );
            print( " lexicalAnalyzer) throws " );
            print( this.throwz );
            print( "\n" );
        }
        else
        {
            print( "    public " );
            print( this.returnType );
            print( " parse(" );
            print( this.lexerType );
            print( " lexicalAnalyzer)\n" );
        }
        print( "    {\n" );
        print( "        ...\n" );
        print( "    }\n" );
        print( "\n" );
        if ( this.throwz != null )
        {
            print( "    void readNextToken() throws " );
            print( this.throwz );
            print( "\n" );
        }
        else
        {
            print( "    void readNextToken()\n" );
        }
        print( "    {\n" );
        // The preview shows the lexer method named by yylexMethod, called with no arguments, as
        // the source of the lookahead.
        print( "        lookahead = lexer." );
        print( this.yylexMethod );
        print( "();\n" );
        print( "    }\n" );
        print( "\n" );
        print( "    ...\n" );
        print( "\n" );
        print( "    /**\n" );
        print( "     * Stop parsing: A syntax error was found\n" );
        print( "     */\n" );
        if ( this.throwz != null )
        {
            print( "    void syntaxError() throws " );
            print( this.throwz );
            print( "\n" );
        }
        else
        {
            print( "    void syntaxError()\n" );
        }
        print( "    {\n" );
        print( "" );
        // syntaxError has no null check, so a missing value makes multiline throw, and the outer
        // catch turns that into the preview text. Each line is indented eight spaces.
        print( multiline( "        ", this.syntaxError ) );
        print( "\n" );
        print( "    }\n" );
        print( "\n" );
        print( "    ...\n" );
        print( "\n" );
        print( "    private static final class SemanticActions\n" );
        print( "    {\n" );
        // The optional insert code goes first inside SemanticActions, followed by a blank line.
        if ( this.insert != null )
        {
            print( "" );
            print( multiline( "        ", this.insert ) );
            print( "\n" );
            print( "\n" );
        }
        print( "        public void initialize()\n" );
        print( "        {\n" );
        print( "" );
        // initCode, deinitCode and recoverCode are also unguarded, and each of their lines is
        // indented twelve spaces to sit inside the generated method bodies.
        print( multiline( "            ", this.initCode ) );
        print( "\n" );
        print( "        }\n" );
        print( "\n" );
        print( "        public void deinitialize()\n" );
        print( "        {\n" );
        print( "" );
        print( multiline( "            ", this.deinitCode ) );
        print( "\n" );
        print( "        }\n" );
        print( "\n" );
        print( "        public void onErrorRecovery(ErrorRecoveryInfo errorInfo)\n" );
        print( "        {\n" );
        print( "" );
        print( multiline( "            ", this.recoverCode ) );
        print( "\n" );
        print( "        }\n" );
        print( "\n" );
        print( "    ...\n" );
        print( "\n" );
        print( "    }\n" );
        print( "}\n" );
        // @formatter:on
    }
}
