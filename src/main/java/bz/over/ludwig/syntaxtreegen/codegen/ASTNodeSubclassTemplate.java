/*
 * Generates the Java source for one syntax-tree node class, or an interface for a one-of node,
 * into a file named after the class. process copies values from the ASTNodeClass into public
 * fields and keeps the class in cls, which classHeader and visitMethod read, then runs resource
 * templates onto one stream. For ordinary classes, two design visitors write the field
 * declarations and accessor methods between the template parts, so all of this state must be set
 * before the first part runs. One instance holds the state for the class most recently passed to
 * process.
 */
package bz.over.ludwig.syntaxtreegen.codegen;

import bz.over.ludwig.bnf.old_method_support.NonterminalUtil;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.JavaTemplate;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.TypeProcessor;
import bz.over.ludwig.codegen.Visibility;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.syntaxtreegen.ASTDesignVisitor;
import bz.over.ludwig.syntaxtreegen.ASTNodeClass;
import bz.over.ludwig.syntaxtreegen.Field;
import bz.over.ludwig.syntaxtreegen.FieldAccessMethod;
import bz.over.util.IFileCreator;
import bz.over.utils.nullcollections.List;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public class ASTNodeSubclassTemplate extends JavaTemplate
{
    private static final String HEADER_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/ASTNodeSubclassHeader.java.txt";
    private static final String CONSTRUCTOR_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/ASTNodeSubclassConstructor.java.txt";
    private static final String FOOTER_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/ASTNodeSubclassFooter.java.txt";
    private static final String ONEOF_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/ACSTASTOneOfNode.java.txt";

    @NonNull public String parserClassName;
    @NonNull public String visibility;
    @NonNull public String ctorVisibility;
    @NonNull public String className;
    @CheckForNull private String superclassName;
    @NonNull public TreeSet<String> interfaces;
    @NonNull public String visitMethodName;
    @CheckForNull public Object usedInErrorRecovery;
    @CheckForNull public Object isPublicallyVisible;

    @CheckForNull public String imports;

    @NonNull public List<Field> fields;
    @NonNull public Field field;

    /**
     * The class being generated, set at the start of process; classHeader and visitMethod
     * dereference it, so they only work once process has begun.
     */
    @NonNull private ASTNodeClass cls;

    /**
     * Renders a field's type with boxed names, so a boolean becomes Boolean and an integer becomes
     * Integer. List element types recurse through the same processor, so a list of integers gives
     * List<Integer>. A pair type throws IllegalStateException, so a field of pair type cannot be
     * rendered here.
     */
    @NonNull
    public String fieldType(@NonNull final Field field)
    {
        return field.getType().toString(new TypeProcessor()
        {
            @Override
            public String booleanType()
            {
                return "Boolean";
            }

            @NonNull
            @Override
            public String objectType()
            {
                return "Object";
            }

            @Override
            public String customType(final String typeName)
            {
                return typeName;
            }

            @Override
            public String integerType()
            {
                return "Integer";
            }

            @Override
            public String listType(final Type elementType)
            {
                return "List<" + elementType.toString(this) + ">";
            }

            @Override
            public String pairType(final Type elementType1, final Type elementType2)
            {
                throw new IllegalStateException();
            }
        });
    }

    /**
     * Builds the declaration line without its opening brace, and puts the visibility text straight
     * before the keyword with no separator added. With interfaces A and B, an ordinary class X
     * gives "class X extends ASTNode implements A, B" after the visibility. A one-of X becomes
     * "interface X extends A, B" because an interface cannot extend ASTNode. With no interfaces,
     * the list clause is dropped.
     */
    @NonNull
    public String classHeader()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(visibility);
        sb.append(cls.isOneOf() ? "interface " : "class ");
        sb.append(className);

        if (!cls.isOneOf())
            sb.append(" extends ASTNode");

        final String implementz = cls.isOneOf() ? " extends " : " implements ";

        if (!interfaces.isEmpty())
        {
            sb.append(implementz);
            sb.append(listInterfaces());
        }

        return sb.toString();
    }

    /**
     * Joins the interface names with a comma and a space, in the set's iteration order; an empty
     * set yields an empty string.
     */
    @NonNull
    private String listInterfaces()
    {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (final String s : interfaces)
        {
            if (first)
                first = false;
            else
                sb.append(", ");

            sb.append(s);
        }

        return sb.toString();
    }

    /**
     * Produces the lines of the node's visit dispatch, each indented eight spaces: first one
     * visitor call for each one-of interface the class belongs to, then one for the class itself.
     * The interface calls end with a newline and the last call does not. When the reference
     * identifier differs from the class name, the final call casts this to that identifier, as in
     * ((Expr)this).
     */
    public String visitMethod()
    {
        final StringBuilder sb = new StringBuilder();

        for (final ASTNodeClass c : cls.getOneOfInterfaces())
        {
            sb.append("        visitor.");
            sb.append(identUtil.astVisitMethodName(c.getReferenceIdentifier()));
            sb.append("(this);\n");
        }

        sb.append("        visitor.");
        sb.append(identUtil.astVisitMethodName(cls.getReferenceIdentifier()));

        if (cls.getReferenceIdentifier().equals(cls.getClassName()))
            sb.append("(this);");
        else
            sb.append("((" + cls.getReferenceIdentifier() + ")this);");

        return sb.toString();
    }

    public ASTNodeSubclassTemplate(@NonNull final IdentifierUtil identUtil)
    {
        super(identUtil);
    }

    /**
     * Every field and cls are assigned before the file is opened, because the template parts and
     * the two visitors run afterwards against this state.
     */
    public void process(@NonNull final ASTNodeClass cls, @NonNull final IFileCreator fileCreator, @NonNull final ISyntaxTreeHostTemplate parserTemplate) throws Exception
    {
        this.cls = cls;
        this.visibility = cls.getVisibility().toString(visibilityProcessor);

        // A nonterminal counts as protected when it is marked protected or names an AST class to
        // instantiate.
        boolean hasProtectedNt = false;
        boolean hasNonProtectedNt = false;

        for (final Nonterminal n : cls.getNonterminals())
            if (NonterminalUtil.isProtected(n) || NonterminalUtil.getASTClassToInstantiate(n) != null)
                hasProtectedNt = true;
            else
                hasNonProtectedNt = true;

        // When both kinds are present, the constructor is public; when only protected ones are
        // present, it is protected; when none are protected, including a class with no
        // nonterminals, it has package access.
        if (hasProtectedNt && hasNonProtectedNt)
            this.ctorVisibility = Visibility.PUBLIC.toString(visibilityProcessor);
        else if (hasProtectedNt && !hasNonProtectedNt)
            this.ctorVisibility = Visibility.PROTECTED.toString(visibilityProcessor);
        else
            this.ctorVisibility = Visibility.PACKAGE.toString(visibilityProcessor);
                
        this.className = cls.getClassName();
        this.superclassName = cls.getSuperclassName();
        this.interfaces = cls.getInterfaces();
        this.visitMethodName = identUtil.astVisitMethodName(cls.getReferenceIdentifier());
        
        // Template flags: a non-null value means the condition holds
        this.isPublicallyVisible = cls.getVisibility() == Visibility.PUBLIC ? new Object() : null;
        this.usedInErrorRecovery = cls.nodeIsUsedInErrorRecovery() ? new Object() : null;

        this.fields = cls.getFields();

        // The finally block below pairs this beginWritingFile with doneWritingFile even when a
        // template part or visitor throws.
        final PrintStream out = fileCreator.beginWritingFile(className + ".java");
        
        try
        {
            // A one-of node comes from a single template, with no field or accessor pass.
            if (cls.isOneOf())
                process(ONEOF_TEMPLATE_FILE, ACSTNodeSubclassTemplate.class.getClassLoader().getResourceAsStream(ONEOF_TEMPLATE_FILE), out);
            else
            {
                // Non-one-of classes interleave three template parts with visitor output on the same
                // stream. Field declarations go after the header, and accessor methods between the
                // constructor part and the footer, so this order is the order in the generated file.
                process(HEADER_TEMPLATE_FILE, ASTNodeSubclassTemplate.class.getClassLoader().getResourceAsStream(HEADER_TEMPLATE_FILE), out);
                cls.visitUsing(new OutputFieldsVisitor(out, parserTemplate));
                process(CONSTRUCTOR_TEMPLATE_FILE, ASTNodeSubclassTemplate.class.getClassLoader().getResourceAsStream(CONSTRUCTOR_TEMPLATE_FILE), out);
                cls.visitUsing(new OutputMethodsVisitor(out, parserTemplate));
                process(FOOTER_TEMPLATE_FILE, ASTNodeSubclassTemplate.class.getClassLoader().getResourceAsStream(FOOTER_TEMPLATE_FILE), out);
            }
        }
        finally
        {
            fileCreator.doneWritingFile();
        }
    }

    /**
     * Visitor for the field pass. It writes one declaration per field in the form "
     * <visibility><type> name;" and ignores accessor methods, which the second pass adds. Types go
     * through the inherited typeProcessor rather than fieldType.
     */
    private class OutputFieldsVisitor implements ASTDesignVisitor
    {
        @NonNull private PrintStream out;
        @NonNull private ISyntaxTreeHostTemplate parserTemplate;

        OutputFieldsVisitor(@NonNull final PrintStream out, @NonNull final ISyntaxTreeHostTemplate parserTemplate)
        {
            this.out = out;
            this.parserTemplate = parserTemplate;
        }

        public void visitField(@NonNull final Visibility visibility, @NonNull final Type type, @NonNull final String name, final boolean canBeNull)
        {
            out.print("    ");
            out.print(visibility.toString(visibilityProcessor));

            out.print(type.toString(typeProcessor));
            out.print(" ");

            out.print(name);
            out.println(";");
        }

        public void visitFieldAccessMethod(final FieldAccessMethod m)
        {
        }
    }

    /**
     * Visitor for the method pass. It ignores fields and writes each accessor as a no-argument
     * method that returns its field, preceded by a blank line.
     */
    private class OutputMethodsVisitor implements ASTDesignVisitor
    {
        @NonNull private PrintStream out;
        @NonNull private ISyntaxTreeHostTemplate parserTemplate;

        OutputMethodsVisitor(@NonNull final PrintStream out, @NonNull final ISyntaxTreeHostTemplate parserTemplate)
        {
            this.out = out;
            this.parserTemplate = parserTemplate;
        }

        public void visitField(@NonNull final Visibility visibility, @NonNull final Type type, @NonNull final String name, final boolean canBeNull)
        {
        }

        public void visitFieldAccessMethod(final FieldAccessMethod m)
        {
            out.println();
            out.print("    ");
            out.print(m.getVisibility().toString(visibilityProcessor));

            out.print(m.getType().toString(typeProcessor));
            out.print(" ");

            out.print(m.getName());
            out.println("()");
            out.println("    {");

            out.print("        return ");
            out.print(m.getFieldName());

            // A presence-check accessor returns a comparison instead of the value; for a field
            // named expr, the body becomes "return expr != null;".
            if (m.shouldCheckIfNotNull())
                out.print(" != null");

            out.println(";");
            out.println("    }");
        }
    }
}
