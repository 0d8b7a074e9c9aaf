/*
 * Turns one NodeClass into Java source in toString, built up in a single StringBuilder. An
 * abstract class becomes a short interface and the method returns early. For a concrete class, two
 * parallel lists of child names and child types are filled while the fields are printed. Those
 * lists then drive getNumASTFields, getASTField and setASTField, so index i names the same child
 * in every generated method. Every type string goes through PrototypeASTStrategy.TYPES, so a list
 * field is typed as an IASTListNode.
 */
package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.ast.NodeClass;
import bz.over.ludwig.ast.NodeField;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Prints a node class of the prototype AST, after its file's header: an interface that extends
 * <code>IASTNode</code> (and declares the methods that put tokens around its nodes, if they have
 * them), or a class that extends <code>ASTNode</code> with its fields, a getter and
 * a setter for each public field, <code>accept</code>, and the numbered access to its children
 * (<code>getNumASTFields</code>, <code>getASTField</code>, <code>setASTField</code>) in the order
 * of its fields. A class that tokens are put around has a hidden token field before and after the
 * others; the class of an error production has the parser's error recovery information, and the
 * symbols discarded in the recovery are its last children.
 */
public class PrototypeNodeClassPrinter
{
    @NonNull
    private final NodeClass nodeClass;

    public PrototypeNodeClassPrinter( @NonNull final NodeClass nodeClass )
    {
        this.nodeClass = nodeClass;
    }

    @NonNull
    @Override
    public String toString()
    {
        final NodeClass c = this.nodeClass;
        final StringBuilder sb = new StringBuilder();
        // An abstract node class is printed as an interface and returned before any field,
        // accessor, accept or numbered access is written.
        if ( c.isAbstract() )
        {
            sb.append( "public interface " ).append( c.getName() ).append( " extends IASTNode" );
            // Each inherited name becomes another super-interface; inheritsFrom of Expr and Stmt
            // gives "extends IASTNode, Expr, Stmt".
            for ( final String i : c.inheritsFrom() )
            {
                sb.append( ", " ).append( i );
            }
            sb.append( " {\n" );
            if ( c.isPrependAppend() )
            {
                final String tokenType = c.getPrependAppendTokenType().toString( PrototypeASTStrategy.TYPES );
                sb.append( "    void prependToken(" ).append( tokenType ).append( " token);\n" );
                sb.append( "    void appendToken(" ).append( tokenType ).append( " token);\n" );
            }
            return sb.append( "}\n" ).toString();
        }

        // A custom superclass, when the design names one, takes the place of ASTNode.
        sb.append( "public class " ).append( c.getName() ).append( " extends " ).append( c.getCustomSuperclass() == null ? "ASTNode" : c.getCustomSuperclass() );
        // The implements clause is left out entirely when inheritsFrom is empty, so no dangling
        // keyword is printed.
        sb.append( c.inheritsFrom().isEmpty() ? "" : " implements " + String.join( ", ", c.inheritsFrom() ) ).append( " {\n\n" );

        // The children in order, as names and types
        final NonNullArrayList<String> names = new NonNullArrayList<>();
        // Holds the type of names.get(i) at the same index i; the setter switch casts to it.
        final NonNullArrayList<String> types = new NonNullArrayList<>();
        // A null tokenType marks a class without hidden tokens, and each later hidden-token step
        // tests it.
        final String tokenType = c.isPrependAppend() ? c.getPrependAppendTokenType().toString( PrototypeASTStrategy.TYPES ) : null;
        if ( tokenType != null )
        {
            // The prepended token takes index 0, so every design field's index is shifted up by
            // one.
            names.add( "hiddenPrependedToken" );
            types.add( tokenType );
        }
        // Fields are printed and recorded in design order: fields a and b plus hidden tokens give
        // hiddenPrependedToken 0, a 1, b 2, hiddenAppendedToken 3, and getNumASTFields returns 4.
        for ( final NodeField f : c )
        {
            sb.append( f.printField() );
            names.add( f.getName() );
            types.add( f.getType().toString( PrototypeASTStrategy.TYPES ) );
        }
        if ( tokenType != null )
        {
            names.add( "hiddenAppendedToken" );
            types.add( tokenType );
            // Both hidden tokens are declared after the design's fields; where a declaration sits
            // does not affect the child indices, which come only from the names list.
            sb.append( "    " ).append( tokenType ).append( " hiddenPrependedToken;\n" );
            sb.append( "    " ).append( tokenType ).append( " hiddenAppendedToken;\n" );
        }
        // errorInfo is not added to names, so it is never a numbered child; the discarded symbols
        // reach traversal only through the getChildren override printed below.
        if ( c.includesErrorRecoverySymbols() )
        {
            sb.append( "    ErrorRecoveryInfo errorInfo;\n" );
        }

        for ( final NodeField f : c )
        {
            // Only fields with an accessor get a getter and setter; the others are still reachable
            // through getASTField and setASTField.
            if ( f.hasAccessorMethod() )
            {
                sb.append( "\n" ).append( f.printAccessor() ).append( f.printMutator() );
            }
        }
        // These implement the prependToken and appendToken that an abstract node class declares,
        // and they adopt a non-null token as the setters adopt values.
        if ( tokenType != null )
        {
            sb.append( "\n" );
            sb.append( "    public void prependToken(" ).append( tokenType ).append( " token) {\n" );
            sb.append( "        hiddenPrependedToken = token;\n" );
            sb.append( "        if (token != null) token.setParent(this);\n" );
            sb.append( "    }\n" );
            sb.append( "\n" );
            sb.append( "    public void appendToken(" ).append( tokenType ).append( " token) {\n" );
            sb.append( "        hiddenAppendedToken = token;\n" );
            sb.append( "        if (token != null) token.setParent(this);\n" );
            sb.append( "    }\n" );
        }
        if ( c.includesErrorRecoverySymbols() )
        {
            sb.append( "\n" );
            sb.append( "    public java.util.List<IASTNode> getSymbolsDiscardedDuringErrorRecovery() {\n" );
            sb.append( "        return errorInfo == null ? null : errorInfo.<IASTNode>getDiscardedSymbols();\n" );
            sb.append( "    }\n" );
            sb.append( "\n" );
            sb.append( "    @Override\n" );
            // The generated getChildren copies the superclass's children and then adds each
            // non-null discarded symbol, which puts those symbols last.
            sb.append( "    public Iterable<? extends IASTNode> getChildren() {\n" );
            sb.append( "        java.util.List<IASTNode> children = new java.util.ArrayList<IASTNode>();\n" );
            sb.append( "        for (IASTNode child : super.getChildren())\n" );
            sb.append( "            children.add(child);\n" );
            sb.append( "        if (errorInfo != null)\n" );
            sb.append( "            for (IASTNode symbol : getSymbolsDiscardedDuringErrorRecovery())\n" );
            sb.append( "                if (symbol != null)\n" );
            sb.append( "                    children.add(symbol);\n" );
            sb.append( "        return children;\n" );
            sb.append( "    }\n" );
        }
        // The literal insert is copied verbatim, between blank lines.
        if ( c.getLiteralClassInsert() != null )
        {
            sb.append( "\n" ).append( c.getLiteralClassInsert() ).append( "\n" );
        }

        sb.append( "\n" );
        sb.append( "    public void accept(IASTVisitor visitor) {\n" );
        // Visit order is the class itself, then each inherited interface, then each additional
        // class, and visitASTNode last.
        sb.append( "        visitor.visit" ).append( c.getName() ).append( "(this);\n" );
        for ( final String i : c.inheritsFrom() )
        {
            sb.append( "        visitor.visit" ).append( i ).append( "(this);\n" );
        }
        for ( final String other : c.getAddlClassesToVisit() )
        {
            sb.append( "        visitor.visit" ).append( other ).append( "(this);\n" );
        }
        sb.append( "        visitor.visitASTNode(this);\n" );
        sb.append( "    }\n" );
        sb.append( "\n" );
        // The count includes the hidden tokens, so it always equals names.size().
        sb.append( "    protected int getNumASTFields() { return " ).append( names.size() ).append( "; }\n" );
        sb.append( "\n" );
        sb.append( "    protected IASTNode getASTField(int index) \n" );
        sb.append( "    {\n" );
        sb.append( "        switch (index) { \n" );
        // Case i returns names.get(i), the same order the setter uses.
        for ( int i = 0; i < names.size(); i++ )
        {
            sb.append( "            case " ).append( i ).append( ": return " ).append( names.get( i ) ).append( ";\n" );
        }
        // Any index outside 0 to n-1 throws; a class with no children throws for every index.
        sb.append( "            default: throw new IllegalArgumentException(\"Invalid index\");\n" );
        sb.append( "        }\n" );
        sb.append( "    }\n" );
        sb.append( "\n" );
        sb.append( "    protected void setASTField(int index, IASTNode value)\n" );
        sb.append( "    {\n" );
        sb.append( "        switch (index) {\n" );
        for ( int i = 0; i < names.size(); i++ )
        {
            sb.append( "            case " ).append( i ).append( ": \n" );
            // The generated cast uses types.get(i), so a value of another type fails with a
            // ClassCastException when the generated code runs.
            sb.append( "                this." ).append( names.get( i ) ).append( " = (" ).append( types.get( i ) ).append( ") value;\n" );
            sb.append( "                if (value != null) value.setParent(this);\n" );
            sb.append( "                break;\n" );
        }
        sb.append( "            default: throw new IllegalArgumentException(\"Invalid index\");\n" );
        sb.append( "        }\n" );
        sb.append( "    }\n" );
        return sb.append( "}\n" ).toString();
    }
}
