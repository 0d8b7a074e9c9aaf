package bz.over.ludwig.lr.codegen;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The header/import section of the output file for LUDWIG.
 */
public class HeaderTemplate
{
    @CheckForNull
    private String copyright;

    @NonNull
    private String pkg;

    @CheckForNull
    private String imports;

    private PrintStream out;

    /** Construct a HeaderTemplate object. */
    public HeaderTemplate( @CheckForNull final String copyright, @NonNull final String pkg, @CheckForNull final String imports )
    {
        this.copyright = copyright;
        this.pkg       = pkg;
        this.imports   = imports;
    }

    //-----------------------------------------------------------------------------------------------------------------

    private static String multiline( String prefix, String string )
    {
        // Trying \r\n before \r keeps Windows line endings from producing an empty line between
        // lines. With prefix " * ", "A\r\nB" becomes " * A\n * B". split drops trailing empty
        // strings, so a final newline adds no extra prefixed line, and an empty input gives just
        // the prefix.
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
        // Null values are skipped, so optional parts simply vanish from the output.
        if ( object != null )
        {
            this.out.print( object.toString() );
        }
    }

    /**
     * Java picks this overload for any String-typed argument, so the null check above does not
     * apply to String fields, and PrintStream prints a null String as the text null.
     */
    private void print( String string )
    {
        this.out.print( string );
    }

    //-----------------------------------------------------------------------------------------------------------------

    @SuppressWarnings( "unused" )
    public String process()
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The PrintStream and ByteArrayOutputStream.toString both use the platform default
        // charset, so the bytes decode back to the printed text.
        process( new PrintStream( bytes ) );
        return bytes.toString();
    }

    public void process( PrintStream out )
    {
        // Must come first, because every print call below writes through this field.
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
        print( "package " );
        print( this.pkg );
        print( ";\n" );
        // The import text is written verbatim, so the caller supplies complete statements.
        if ( this.imports != null )
        {
            print( "\n" );
            print( "" );
            print( this.imports );
            print( "\n" );
        }
        // @formatter:on
    }
}
