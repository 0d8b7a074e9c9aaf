/*
 * Prints the SemanticActions class into the stream kept in field out, which process sets before
 * anything else runs. A file header and imports are printed only for a separate file. After them
 * come the class opening, the user's insert and the fixed methods built through printMethod, which
 * indents each body with multiline. The action strategy then writes handle, and the closing brace
 * is printed only after it, so the strategy's output falls inside the class.
 */
package bz.over.ludwig.lr.codegen;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Prints the <code>SemanticActions</code> class that a generated parser creates and calls: the
 * user's inserted code, <code>initialize()</code>, <code>deinitialize()</code>,
 * <code>onErrorRecovery()</code>, <code>canMerge()</code> and <code>merge()</code> for multi-token
 * parsers, and the <code>handle()</code> method that the semantic action strategy fills in.
 * The class is top-level: it follows the parser class in its file, or stands alone in
 * <code>SemanticActions.java</code> with a header of its own.
 */
public class SemanticActionsTemplate
{
    @NonNull
    private LRParserTemplate parserTemplate;

    /**
     * Set by process; print and printMethod write through it and cannot be used before process
     * runs.
     */
    private PrintStream out;

    public SemanticActionsTemplate( @NonNull final LRParserTemplate parserTemplate )
    {
        this.parserTemplate = parserTemplate;
    }

    //-----------------------------------------------------------------------------------------------------------------

    private static String multiline( String prefix, String string )
    {
        // Splits on CRLF, CR or LF and prefixes each line, so "a\r\nb" with prefix "  " gives "
        // a\n  b". Trailing empty strings are dropped by split, so a final line break adds no
        // extra prefixed line.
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

    private void print( String string )
    {
        this.out.print( string );
    }

    private void printMethod( String header, String body )
    {
        // The header is indented eight spaces and the body twelve, through multiline; the body
        // must be non-null because multiline calls split on it.
        print( "        " );
        print( header );
        print( "\n" );
        print( "        {\n" );
        print( multiline( "            ", body ) );
        print( "\n" );
        print( "        }\n" );
        print( "\n" );
    }

    //-----------------------------------------------------------------------------------------------------------------

    public void process( @NonNull PrintStream out ) throws Exception
    {
        this.out = out;
        final LRParserTemplate p = this.parserTemplate;

        // OUTPUT (@formatter:off)

        if ( p.separateSemanticActions )
        {
            // Only a standalone file needs its own header and imports; otherwise the class reuses
            // those of the parser's file.
            new HeaderTemplate( p.copyright, p.pkg, p.imports ).process( out );
            if ( p.addlImports != null )
            {
                print( "\n" );
                print( p.addlImports );
                print( "\n" );
            }
            print( "\n" );
            print( "import java.util.ArrayList;\n" );
            print( "import java.util.HashMap;\n" );
            print( "import java.util.LinkedList;\n" );
            print( "import java.util.List;\n" );
            print( "\n" );
            // The wildcard import of the parser's nested types lets the standalone class name
            // ErrorRecoveryInfo without qualifying it.
            print( "import " );
            print( p.pkg );
            print( "." );
            print( p.parserClassName );
            print( ".*;\n" );
        }
        print( "\n" );
        print( "@SuppressWarnings(\"all\")\n" );
        print( "final class SemanticActions\n" );
        print( "{\n" );
        if ( p.insert != null )
        {
            print( multiline( "        ", p.insert ) );
            print( "\n" );
            print( "\n" );
        }
        printMethod( "public void initialize()", p.initCode );
        printMethod( "public void deinitialize()", p.deinitCode );
        printMethod( "public void onErrorRecovery(ErrorRecoveryInfo errorInfo)", p.recoverCode );
        // canMerge and merge are printed only for parsers that allow multiple tokens.
        if ( p.allowMultiTokens )
        {
            printMethod( "public boolean canMerge(Object value1, Object value2)", p.canMergeCode );
            printMethod( "public Object merge(Object value1, Object value2)", p.mergeCode );
        }
        // The strategy writes handle and its helpers here, before the closing brace, so they
        // become members of SemanticActions.
        p.actionStrategy.fillInSemanticActions( out );
        print( "}\n" );

        // @formatter:on
    }
}
