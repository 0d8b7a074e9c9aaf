/*
 * Writes a parsed EBNF grammar to a PrintStream as colored HTML, with section headers, productions
 * and, optionally, the comments found before tokens. printOn stores the stream in the shared out
 * field and then walks the AST with the inner visitor, which calls the print helpers in document
 * order. The helpers write straight to out, so they only work once printOn has set it. Nonterminal
 * productions are laid out here as "lhs ::= alternates", while each terminal production is handed
 * to EBNF2ColoredHTML on the same stream.
 */
package bz.over.ludwig.ebnf.prettyprinter;

import bz.over.ludwig.ebnf.generated.ASTVisitor;
import bz.over.ludwig.ebnf.generated.EBNFASTRoot;
import bz.over.ludwig.ebnf.generated.EBNFLabelAndOptions;
import bz.over.ludwig.ebnf.generated.EBNFNonterminalProduction;
import bz.over.ludwig.ebnf.generated.EBNFNtProdKleenePlus;
import bz.over.ludwig.ebnf.generated.EBNFNtProdKleeneStar;
import bz.over.ludwig.ebnf.generated.EBNFNtProdOptional;
import bz.over.ludwig.ebnf.generated.EBNFNtProdRhs;
import bz.over.ludwig.ebnf.generated.EBNFNtProdRhsSym;
import bz.over.ludwig.ebnf.generated.EBNFNtProdTnt;
import bz.over.ludwig.ebnf.generated.EBNFOption;
import bz.over.ludwig.ebnf.generated.EBNFProduction;
import bz.over.ludwig.ebnf.generated.EBNFProductionLabel;
import bz.over.ludwig.ebnf.generated.EBNFSection;
import bz.over.ludwig.ebnf.generated.EBNFSubsection;
import bz.over.ludwig.ebnf.generated.EBNFTermProdCharacterClass;
import bz.over.ludwig.ebnf.generated.EBNFTermProdCharacterRange;
import bz.over.ludwig.ebnf.generated.EBNFTermProdConcatenation;
import bz.over.ludwig.ebnf.generated.EBNFTermProdExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdKleenePlusExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdKleeneStarExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdLiteralString;
import bz.over.ludwig.ebnf.generated.EBNFTermProdNotExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdOperable;
import bz.over.ludwig.ebnf.generated.EBNFTermProdOptionalExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdRegex;
import bz.over.ludwig.ebnf.generated.EBNFTermProdUpToExpr;
import bz.over.ludwig.ebnf.generated.EBNFTerminalProduction;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser;
import bz.over.ludwig.ebnf.generated.Token;
import bz.over.ludwig.util.HTMLEncoder;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public class EBNF2FormattedHTML
{
  /**
   * Only controls printLeadingWhitetext; when false, the whitetext before tokens is dropped and
   * only the grammar symbols are printed.
   */
  protected final boolean includeComments;
  
  @NonNull
  protected final EBNFASTRoot grammar;
  
  /**
   * Shared by every helper that encodes text; printLeadingWhitetext does its own escaping instead.
   */
  @NonNull
  protected final HTMLEncoder html;
  
  /**
   * Not final and not set by the constructor; it is assigned on each printOn call, so the same
   * instance can print to several streams one after another.
   */
  @NonNull
  protected PrintStream out;
  

  /**
   * Only stores its arguments and configures the encoder; nothing is printed until printOn is
   * called.
   */
  public
  EBNF2FormattedHTML( @NonNull final EBNFASTRoot grammar, final boolean includeComments )
  {
    this.includeComments = includeComments;
    this.grammar = grammar;
    this.html = new HTMLEncoder();
    // Every angle bracket that passes through html.encode, as in a header, symbol name, literal,
    // keyword or suffix, is shown as an entity nested in two small tags, so it comes out in a
    // smaller font.
    this.html.substitute( '<', "<small><small>&lt;</small></small>" );
    this.html.substitute( '>', "<small><small>&gt;</small></small>" );
  }
  

  public void
  printOn( @NonNull PrintStream out )
  {
    // This assignment has to come before accept, because every print helper the visitor reaches
    // reads this field.
    this.out = out;
    this.grammar.accept( new EBNF2HTMLVisitor() );
  }
  
  
  protected void
  printSectionHeader( @NonNull String string )
  {
    out.print( "<h1>&sect; " );
    out.print( this.html.encode( string ) );
    out.println( "</h1>" );
  }
    
  
  protected void
  printSubsectionHeader( @NonNull String string )
  {
    out.print( "<h2>&sect;&sect; " );
    out.print( this.html.encode( string ) );
    out.println( "</h2>" );
  }
  
  
  protected void
  printNonterminal( @NonNull String string )
  {
    this.printNonterminal( string, true );
  }

    
  /**
   * With endLine false no newline follows the closing tag; a browser renders a newline as a space,
   * so leaving it out lets a following suffix such as "?" sit right against the name. The terminal
   * and literal variants below use the flag the same way.
   */
  protected void
  printNonterminal( @NonNull String string, boolean endLine )
  {
    out.print( "<font color=\"#3F7F7F\"><i>" );
    out.print( this.html.encode( string ) );
    out.print( "</i></font>" );
    if ( endLine )
      out.println();
  }
  


  protected void
  printTerminal( @NonNull String string )
  {
    this.printTerminal( string, true );
  }

  
  protected void
  printTerminal( @NonNull String string, boolean endLine )
  {
    out.print( "<font color=\"#0000C0\">" );
    out.print( this.html.encode( string ) );
    out.print( "</font>" );
    if ( endLine )
      out.println();
  }
  


  protected void
  printStringLiteral( @NonNull String string )
  {
    this.printStringLiteral( string, true );
  }
  
  
  protected void
  printStringLiteral( @NonNull String string, boolean endLine )
  {
    out.print( "<font color=\"#000000\"><tt>&quot;" );
    out.print( this.html.encode( string ) );
    out.print( "&quot;</tt></font>" );
    if ( endLine )
      out.println();
  }
  


  /**
   * With newline true the alternates start on the line below "::=", indented by two non-breaking
   * spaces; otherwise the first alternate follows on the same line.
   */
  protected void
  printDefEq( boolean newline )
  {
    out.print( "<tt>::=</tt>" );
    if ( newline )
      out.println( "<br>&nbsp;&nbsp;" );
    else
      out.print( "&nbsp;&nbsp;" );
  }
  

  protected void
  printVBar()
  {
    out.println( "<tt>|</tt>" );
  }
  
  
  /**
   * The trailing newline from println also renders as whitespace, so the gap is wider than one
   * non-breaking space.
   */
  protected void
  printSpace()
  {
    this.out.println( "&nbsp;" );
  }
  
  
  protected void
  printEOL()
  {
    this.out.println( "<br>" );
  }
  
  
  /**
   * The token's whitetext is printed as is, before the token itself, so the source layout and
   * comments stay in place.
   */
  protected void
  printLeadingWhitetext( final Token token )
  {
    if ( this.includeComments )
    {
      String whitetext = token.getWhiteBefore();
      // The lexer keeps a literal string's opening quote at the end of its leading whitetext.
      // printStringLiteral prints the quotes itself, so that one is dropped here.
      if ( ( token.getTerminal() == InternalEBNFParser.Terminal.LITERAL_STRING )
        && whitetext.endsWith( "\"" ) )
        whitetext = whitetext.substring( 0, whitetext.length() - 1 );
      // True when the whitetext has anything other than spaces, tabs, CR or LF; for example "  //
      // note\n" is grayed, while "  \n" is printed without a font tag.
      final boolean colorGray = ! whitetext.matches("[ \\t\\r\\n]*");
      if ( colorGray )
        this.out.print( "<font color=\"#808080\">" );
      // '&', '<' and '>' in comments become entities. Of the whitespace, only spaces and LF are
      // converted, to keep indentation and line breaks visible in HTML. Tabs and CR pass through
      // unchanged.
      this.out.print( whitetext.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace(" ", "&nbsp;").replace("\n", "<br>") );
      if ( colorGray )
        this.out.print( "</font>" );
    }
  }
  
  
  protected void
  printKeyword( @NonNull String string )
  {
    out.print( "<font color=\"#7F0055\"><b><i>" );
    out.print( this.html.encode( string ) );
    out.println( "</i></b></font>" );
  }
  
  
  protected void
  printSuffix( @NonNull String string )
  {
    out.print( "<font color=\"#000000\"><b><i><sup>" );
    out.print( this.html.encode( string ) );
    out.println( "</sup></i></b></font>" );
  }
  
  
  /**
   * Only the visit methods that print something do work here; the rest either pass control down or
   * stop the walk at that node.
   */
  protected
  class EBNF2HTMLVisitor extends ASTVisitor
  {
    @Override
    public void
    visitEBNFSection( final EBNFSection node )
    {
      // A section without a header text still has its children visited; only the heading is
      // skipped.
      if ( node.getSectionHeader() != null )
      {
        printLeadingWhitetext( node.getSectionHeader() );
        printSectionHeader( node.getSectionHeader().getText() );
      }

      traverseChildren( node );
    }

    
    @Override
    public void
    visitEBNFSubsection( final EBNFSubsection node )
    {
      if ( node.getSubsectionHeader() != null )
      {
        printLeadingWhitetext( node.getSubsectionHeader() );
        printSubsectionHeader( node.getSubsectionHeader().getText() );
      }
      
      traverseChildren( node );
    }
    
    
    @Override
    public void
    visitEBNFNonterminalProduction( final EBNFNonterminalProduction node )
    {
      // Each nonterminal production starts after a line break, so the whitetext of its left-hand
      // side begins on a line of its own.
      printEOL();
      printLeadingWhitetext( node.getLhs() );
      printNonterminal( node.getLhs().getText() );
      // For example, with three alternates "::=" is followed by a line break, and a vertical bar
      // comes before the second and third alternates, each of which ends with printEOL.
      printDefEq( node.getAlternates().size() > 1 );
      
      int index = 0;
      for ( final EBNFNtProdRhs alt : node.getAlternates() )
      {
        if ( index > 0 )
          printVBar();
        
        visitEBNFNtProdRhs( alt );
        printEOL();
        ++ index;
      }
    }
    
    
    @Override
    public void
    visitEBNFNtProdRhs( final EBNFNtProdRhs node )
    {
      // A null symbol list is allowed; then only the empty or error marker below can be printed
      // for this alternate.
      if ( node.getNtProdRhsSymList() != null )
        for ( final EBNFNtProdRhsSym sym : node.getNtProdRhsSymList() )
        {
          sym.accept( this );
          printSpace();
        }
      
      // "(empty)" is printed only when the alternate is empty and has no error lookahead of either
      // kind; the string form is checked before the terminal form, so if both are set only the
      // string is shown.
      if ( ( node.isEmpty() )
        && ( node.getErrorLookaheadString() == null )
        && ( node.getErrorLookaheadTerminal() == null ) )
        printKeyword( "(empty)" );
      else if ( node.getErrorLookaheadString() != null )
      {
        printKeyword( "(error)" );
        printSpace();
        printStringLiteral( node.getErrorLookaheadString().getText() );
      }
      else if ( node.getErrorLookaheadTerminal() != null )
      {
        printKeyword( "(error)" );
        printSpace();
        printTerminal( node.getErrorLookaheadTerminal().getText() );
      }
    }

    
    /**
     * The symbol is printed without a newline so that the "?" suffix follows it directly.
     */
    @Override
    public void
    visitEBNFNtProdOptional( final EBNFNtProdOptional node )
    {
      visitNtProdTnt( node.getNtProdTnt(), false );
      printSuffix( "?" );
    }

    
    /**
     * When a separator is set, the whole repetition is wrapped in keyword parentheses, for example
     * "( item+ (separated-by) "," )".
     */
    @Override
    public void
    visitEBNFNtProdKleenePlus( final EBNFNtProdKleenePlus node )
    {
      if ( node.hasSeparator() )
        printKeyword( "(" );
      visitNtProdTnt( node.getNtProdTnt(), false );
      printSuffix( "+" );
      
      if ( node.hasSeparator() )
      {
        printSpace();
        printKeyword( "(separated-by)" );
        printSpace();
        if ( node.getSeparatorTerminal() != null )
          printTerminal( node.getSeparatorTerminal().getText() );
        else if ( node.getSeparatorString() != null )
          printStringLiteral( node.getSeparatorString().getText() );
        
        printKeyword( ")" );
      }
    }

    
    /**
     * Unlike the plus form, the separator clause is printed with no surrounding parentheses; if
     * neither separator token is set, "(separated-by)" is printed with nothing after it.
     */
    @Override
    public void
    visitEBNFNtProdKleeneStar( final EBNFNtProdKleeneStar node )
    {
      visitNtProdTnt( node.getNtProdTnt(), false );
      printSuffix( "*" );
      
      if ( node.hasSeparator() )
      {
        printSpace();
        printKeyword( "(separated-by)" );
        printSpace();
        if ( node.getSeparatorTerminal() != null )
          printTerminal( node.getSeparatorTerminal().getText() );
        else if ( node.getSeparatorString() != null )
          printStringLiteral( node.getSeparatorString().getText() );
      }
    }

    
    @Override
    public void
    visitEBNFNtProdTnt( final EBNFNtProdTnt node )
    {
      visitNtProdTnt( node, true );
    }
    
    
    /**
     * The checks run in order: literal string first, then a TERMINAL symbol, then a NONTERMINAL
     * symbol; a node matching none of them prints nothing, not even whitetext.
     */
    private void
    visitNtProdTnt( final EBNFNtProdTnt node, final boolean endLine )
    {
      if ( node.getLiteralString() != null )
      {
        printLeadingWhitetext( node.getLiteralString() );
        printStringLiteral( node.getLiteralString().getText(), endLine );
      }
      else if ( ( node.getSymbol() != null )
        && ( node.getSymbol().getTerminal() == InternalEBNFParser.Terminal.TERMINAL ) )
      {
        printLeadingWhitetext( node.getSymbol() );
        printTerminal( node.getSymbol().getText(), endLine );
      }
      else if ( ( node.getSymbol() != null )
        && ( node.getSymbol().getTerminal() == InternalEBNFParser.Terminal.NONTERMINAL ) )
      {
        printLeadingWhitetext( node.getSymbol() );
        printNonterminal( node.getSymbol().getText(), endLine );
      }
    }

    /**
     * The overrides that call traverseChildren pass the walk down to the children; the three empty
     * ones, for productions, term expressions and operables, print nothing and do not visit their
     * children.
     */
    @Override public void visitEBNFLabelAndOptions( EBNFLabelAndOptions o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFOption( EBNFOption o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFProduction( EBNFProduction o ) { }
    @Override public void visitEBNFProductionLabel( EBNFProductionLabel o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdCharacterClass( EBNFTermProdCharacterClass o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdCharacterRange( EBNFTermProdCharacterRange o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdConcatenation( EBNFTermProdConcatenation o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdExpr( EBNFTermProdExpr o ) { }
    @Override public void visitEBNFTermProdKleenePlusExpr( EBNFTermProdKleenePlusExpr o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdKleeneStarExpr( EBNFTermProdKleeneStarExpr o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdLiteralString( EBNFTermProdLiteralString o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdNotExpr( EBNFTermProdNotExpr o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdOperable( EBNFTermProdOperable o ) { }
    @Override public void visitEBNFTermProdOptionalExpr( EBNFTermProdOptionalExpr o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdRegex( EBNFTermProdRegex o ) { this.traverseChildren( o ); }
    @Override public void visitEBNFTermProdUpToExpr( EBNFTermProdUpToExpr o ) { this.traverseChildren( o ); }
    
    
    @Override
    public void
    visitEBNFTerminalProduction( final EBNFTerminalProduction node )
    {
      // A new EBNF2ColoredHTML is built for each terminal production and writes to the stream that
      // printOn stored.
      new EBNF2ColoredHTML( node ).printOn( out );
    }
  }
}
