/*
 * Generates Java source text for an LR parser's semantic-action handler and writes it through the
 * PrintStream held in out. process emits a handle method that switches on the production index.
 * Each case either holds the production's semantic-action text inline or returns a call to a
 * per-production handleX method, which is emitted after the switch. The public case methods,
 * numbered 1 to 12 in their own comments, each write the body for one kind of production: an AST
 * node, a field map or a list built from value stack slots starting at valueStackOffset, with
 * parent links set on what they attach. They print through out, so process or printTo must set it
 * before any of them is called.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.ast.ASTDesign;
import bz.over.ludwig.ast.NodeClass;
import bz.over.ludwig.ast.NodeField;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.TypeProcessor;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Each instance carries the per-grammar settings given to the constructor plus one mutable output
 * stream, so it writes to one stream at a time.
 */
public class PrototypeASTSemanticActionsTemplate
{
    /**
     * When true, each production's semantic action text is written directly under its case label.
     * When false, the case returns a call to a separate handle method named after the production,
     * and those methods are written after the switch.
     */
    private boolean actionsInlined;

    /**
     * Productions that get case labels in the generated switch, in this list's order. When actions
     * are not inlined, each one also gets its own handle method.
     */
    @NonNull
    private NonNullArrayList<BNFProduction> productions;

    /**
     * Supplies the names used in generated code: the CONSTANT form for the Production.*_INDEX
     * label and the CLASS form for the handle method suffix.
     */
    @NonNull
    private IdentifierUtil identUtil;

    /**
     * Consulted per right-hand-side symbol for whether it is mapped, its label, and the node class
     * a nonterminal label names.
     */
    @NonNull
    private ASTDesign astDesign;

    /**
     * Type name spliced into casts of value stack slots that hold tokens, as in case 5 and case 8
     * with separator.
     */
    @NonNull
    private String tokenType;

    /**
     * Renders Type values as source text for casts, declarations and list element types.
     */
    @NonNull
    private TypeProcessor typeProcessor;

    @NonNull
    private PrototypeASTStrategy.SemanticActionHandler semanticActionHandler;

    /**
     * Stores each argument by reference. The output stream is not set here, so out stays null
     * until process or printTo is called.
     */
    public PrototypeASTSemanticActionsTemplate(boolean actionsInlined,
                                               @NonNull NonNullArrayList<BNFProduction> productions,
                                               @NonNull IdentifierUtil identUtil,
                                               @NonNull ASTDesign astDesign,
                                               @NonNull String tokenType,
                                               @NonNull TypeProcessor typeProcessor,
                                               @NonNull PrototypeASTStrategy.SemanticActionHandler semanticActionHandler)
    {
        this.actionsInlined = actionsInlined;
        this.productions = productions;
        this.identUtil = identUtil;
        this.astDesign = astDesign;
        this.tokenType = tokenType;
        this.typeProcessor = typeProcessor;
        this.semanticActionHandler = semanticActionHandler;
    }

    /*
     * Ensures that each line in toPrintMultiline is correctly indented by indentHere.
     */
    private static String multiline(String indentHere, String toPrintMultiline)
    {
        // Lines are joined with '\n' only between entries, so the result has no trailing newline.
        // For indentHere "  " and input "a\nb" the result is "  a\n  b". split drops trailing
        // empty strings, and an empty input yields one empty line, giving just indentHere.
        String[] lines = toPrintMultiline.split("\r|\n|\r\n");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.length; i++)
        {
            if (i > 0) result.append('\n');
            result.append(indentHere);
            result.append(lines[i]);
        }
        return result.toString();
    }

    /**
     * Shared output target for every print helper and emitter. Each process(PrintStream) or
     * printTo call replaces it, so the emitters write to whichever stream was set last.
     */
    private PrintStream out;

    /**
     * Skips null, so a null argument prints nothing. int arguments such as slot indexes are boxed
     * and resolve to this overload.
     */
    private void print(Object object)
    {
        if (object != null)
            out.print(object.toString());
    }

    /**
     * String arguments resolve to this overload rather than print(Object), so a null String
     * reaches PrintStream.print, which writes the text null instead of skipping it.
     */
    private void print(String string)
    {
        out.print(string);
    }

    /**
     * Collects the generated text in memory and returns it decoded with the platform default
     * charset. It also leaves out pointing at the in-memory stream.
     */
    public String process()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        process(new PrintStream(bytes));
        return bytes.toString();
    }

    /**
     * Writes the dispatch method first and then, when actions are not inlined, the per-production
     * methods. Both loops walk productions in the same order, so each case's handle call matches a
     * method emitted below.
     */
    public void process(PrintStream out)
    {
        this.out = out;
        // The dispatch method and each handleX method share one parameter list, which lets every
        // case forward all arguments unchanged.
        print("        public Object handle(int productionIndex, List<Object> valueStack, int valueStackOffset, int valueStackSize, ErrorRecoveryInfo errorInfo)\n");
        print("        {\n");
        print("            switch (productionIndex)\n");
        print("            {\n");
        // Each production gets one case keyed by the constant identUtil builds, so those CONSTANT
        // names must be distinct for the generated switch to compile.
        for (BNFProduction p : productions)
        {
            print("                case Production.");         // next print over 3 lines
            print(identUtil.getName(p, IdentifierUtil.IdentifierType.CONSTANT));
            print("_INDEX:\n");
            print("                {\n");

            // Inlined action text is written as-is with println, with no indentation added. It
            // must end in its own return or throw; otherwise control runs on into the next case of
            // the generated switch.
            if (actionsInlined)
                out.println(p.getSemanticAction());

            // This test and the one above are exclusive, so exactly one of the two bodies is
            // written for each case.
            if (!actionsInlined)
            {
                print("                    return handle");
                print(identUtil.getName(p, IdentifierUtil.IdentifierType.CLASS));
                print("(productionIndex, valueStack, valueStackOffset, valueStackSize, errorInfo);\n");
            }

            print("                }\n");
        }
        // The generated default throws, so an index that matches no production fails at run time
        // instead of returning null.
        print("                default:\n");
        print("                    throw new IllegalStateException();\n");
        print("            }\n");
        print("        }\n");
        // Only in non-inlined mode are action bodies placed in methods. For a production whose
        // CLASS name is X, the case above calls handleX, which is defined here.
        if (!actionsInlined)
        {
            print("\n");
            // Create semantic action methods
            for (BNFProduction p : productions)
            {
                print("        public Object handle");
                print(identUtil.getName(p, IdentifierUtil.IdentifierType.CLASS));
                print("(int productionIndex, List<Object> valueStack, int valueStackOffset, int valueStackSize, ErrorRecoveryInfo errorInfo)\n");
                print("        {\n");

                // The action text is printed unchanged between the braces. Because the method
                // returns Object, every path in that text must return or throw.
                out.println(p.getSemanticAction());

                print("        }\n");
            }
        }
    }

    /**
     * Sets the stream the public case emitters write to without printing anything. When process
     * has not run, it must be called before them, or the print helpers dereference a null out.
     */
    public void printTo(@NonNull PrintStream out)
    {
        this.out = out;
    }

    /**
     * Emits a local declaration using a no-argument constructor. For resultName node and nodeType
     * T it writes "T node = new T();" at the 20-space body indent.
     */
    private void printCreateNode(@NonNull String resultName, @NonNull String nodeType)
    {
        print("                    ");
        print(nodeType);
        print(" ");
        print(resultName);
        print(" = new ");
        print(nodeType);
        print("();\n");
    }

    /**
     * Picks one of three emitters for right-hand-side symbol i from two flags, and the three
     * branches below are exclusive. An unmapped symbol is read straight from slot valueStackOffset
     * + i under its label. A mapped, inlined nonterminal has each field of its node class copied
     * out of the map in that slot. A mapped, non-inlined one is rebuilt as a temporary.
     * assigningToMap selects put calls on a Map over field assignments.
     */
    private void printFieldAssignment(@NonNull String resultName, boolean assigningToMap, @NonNull BNFProduction p, int i)
    {
        final boolean isMapped = astDesign.isMapped(p.get(i));
        // Only consulted when the symbol is mapped.
        final boolean isInlined = ASTDesign.getAnnotation(p, i).equals(ASTDesign.RHSSymbolAnnotation.INLINE);

        if (!isMapped)
        {
            final String label = astDesign.getLabel(p, i);
            printFieldAssignmentPoppingNodeFromStack(resultName, assigningToMap, label, p.get(i).getType(), i);
        }
        if (isMapped && isInlined)
        {
            // The cast requires a mapped inlined symbol to be a Nonterminal. Its label names the
            // node class whose fields are copied, and every field is read from the same slot i.
            final NodeClass classToInline = astDesign.classNamed(((Nonterminal)p.get(i)).getLabel());
            // Check if field already exists? TO DO
            for (NodeField f : classToInline)
                printFieldAssignmentFromMap(resultName, assigningToMap, f.getName(), f.getType(), i);
        }
        if (isMapped && !isInlined)
        {
            printFieldAssignmentFromSpontaneousInst(resultName, assigningToMap, p, i);
        }
    }

    /**
     * The emitted code reads slot valueStackOffset + fieldIndex with get and leaves it in place. A
     * BOOLEAN field records whether the slot is non-null instead of casting its value.
     */
    private void printFieldAssignmentPoppingNodeFromStack(@NonNull String resultName, boolean assigningToMap,
                                                          @NonNull String fieldName, @NonNull Type fieldType, int fieldIndex)
    {
        // Map branch: casts the slot to the field's rendered type and stores it under the field
        // name.
        if (assigningToMap && fieldType != Type.BOOLEAN)
        {
            print("                    ");
            print(resultName);
            print(".put(\"");
            print(fieldName);
            print("\", (");
            print(fieldType.toString(typeProcessor));
            print(")valueStack.get(valueStackOffset + ");
            print(fieldIndex);
            print("));\n");
        }

        // Field branch: assigns the cast slot, then sets its parent behind a null check, so an
        // empty slot just leaves the field null.
        if (!assigningToMap && fieldType != Type.BOOLEAN)
        {
            print("                    ");
            print(resultName);
            print(".");
            print(fieldName);
            print(" = (");
            print(fieldType.toString(typeProcessor));
            print(")valueStack.get(valueStackOffset + ");
            print(fieldIndex);
            print(");\n");
            print("                    if (");
            print(resultName);
            print(".");
            print(fieldName);
            print(" != null) ");
            print(resultName);
            print(".");
            print(fieldName);
            print(".setParent(");
            print(resultName);
            print(");\n");
        }

        // For fieldIndex 2 the map gets put(name, valueStack.get(valueStackOffset + 2) != null).
        if (assigningToMap && fieldType == Type.BOOLEAN)
        {
            print("                    ");
            print(resultName);
            print(".put(\"");
            print(fieldName);
            print("\", valueStack.get(valueStackOffset + ");
            print(fieldIndex);
            print(") != null);\n");
        }
        if (!assigningToMap && fieldType == Type.BOOLEAN)
        {
            print("                    ");
            print(resultName);
            print(".");
            print(fieldName);
            print(" = (valueStack.get(valueStackOffset + ");
            print(fieldIndex);
            print(") != null);\n");
        }
    }

    /**
     * The emitted code expects slot fieldIndex to hold a Map<String, Object>, such as the one
     * createMapWithFields returns. It reads fieldName from that map and either puts the value
     * under the same key or assigns it to the same-named field.
     */
    private void printFieldAssignmentFromMap(@NonNull String resultName, boolean assigningToMap,
                                             @NonNull String fieldName, @NonNull Type fieldType, int fieldIndex)
    {
        if (assigningToMap)
        {
            print("                    ");
            print(resultName);
            print(".put(\"");
            print(fieldName);
            print("\", (");
            print(fieldType.toString(typeProcessor));
            print(")((Map<String, Object>)valueStack.get(valueStackOffset + ");
            print(fieldIndex);
            print(")).get(\"");
            print(fieldName);
            print("\"));\n");
        }
        if (!assigningToMap)
        {
            print("                    ");
            print(resultName);
            print(".");
            print(fieldName);
            print(" = (");
            print(fieldType.toString(typeProcessor));
            print(")((Map<String, Object>)valueStack.get(valueStackOffset + ");
            print(fieldIndex);
            print(")).get(\"");
            print(fieldName);
            print("\");\n");
            // Boolean fields get no setParent call. In the map branch above, no value gets one.
            if (fieldType != Type.BOOLEAN)
            {
                print("                    if (");
                print(resultName);
                print(".");
                print(fieldName);
                print(" != null) ");
                print(resultName);
                print(".");
                print(fieldName);
                print(".setParent(");
                print(resultName);
                print(");\n");
            }
        }
    }

    /**
     * Turns the map in slot i into a temporary named tmp plus i, then stores it under the symbol's
     * label. An OMIT nonterminal becomes an ASTListNode of its class's field values in class
     * order; any other becomes a new node of the nonterminal's class with each field copied from
     * the map. Putting i in the name keeps temporaries for different symbols of one production
     * apart, for example tmp2 and tmp4.
     */
    private void printFieldAssignmentFromSpontaneousInst(@NonNull String resultName, boolean assigningToMap,
                                                         @NonNull BNFProduction p, int i)
    {
        final NodeClass cls = astDesign.classNamed(((Nonterminal)p.get(i)).getLabel());

        if (ASTDesign.getAnnotation((Nonterminal) p.get(i)).equals(ASTDesign.NonterminalAnnotation.OMIT))
        {
            print("                    ASTListNode<IASTNode> tmp");
            print(i);
            print(" = new ASTListNode<IASTNode>();\n");
            // Each field's map value is cast to IASTNode and appended. A key absent from the map
            // gives get a null result, which is added as a null entry.
            for (NodeField f : cls)
            {
                print("                    tmp");
                print(i);
                print(".add((IASTNode)((Map<String, Object>)valueStack.get(valueStackOffset + ");
                print(i);
                print(")).get(\"");
                print(f.getName());
                print("\"));\n");
            }
        }

        if (!ASTDesign.getAnnotation((Nonterminal) p.get(i)).equals(ASTDesign.NonterminalAnnotation.OMIT))
        {
            // Create tmp i
            printCreateNode("tmp" + i, cls.getName());
            // Fields are assigned directly, never put, because the temporary is a real node
            // whatever assigningToMap is.
            for (NodeField f : cls)
                printFieldAssignmentFromMap("tmp" + i, false, f.getName(), f.getType(), i);
        }

        // Map branch stores the temporary without a parent link; only the field branch below calls
        // setParent.
        if (assigningToMap)
        {
            print("                    ");
            print(resultName);
            print(".put(\"");
            print(astDesign.getLabel(p, i));
            print("\", tmp");
            print(i);
            print(");\n");
        }
        if (!assigningToMap)
        {
            print("                    ");
            print(resultName);
            print(".");
            print(astDesign.getLabel(p, i));
            print(" = tmp");
            print(i);
            print(";\n");
            print("                    if (tmp");
            print(i);
            print(" != null) tmp");
            print(i);
            print(".setParent(");
            print(resultName);
            print(");\n");
        }
    }

    /**
     * Declares a local named resultName for symbol i. Unmapped symbols are cast from their slot;
     * mapped ones are rebuilt from the map into that variable, with no parent link set. Unlike
     * printFieldAssignment, the INLINE annotation is not checked here.
     */
    private void printLocalVariableAssignment(@NonNull String resultName, @NonNull BNFProduction p, int i)
    {
        final boolean isMapped = astDesign.isMapped(p.get(i));

        if (!isMapped)
            printLocalVariableAssignmentPoppingNodeFromStack(resultName, p.get(i).getType(), i);

        if (isMapped)
            printLocalVariableAssignmentFromSpontaneousInst(resultName, p, i);
    }

    /**
     * The declared type and the cast use the same rendered Type. For fieldIndex 0 the line ends in
     * valueStack.get(valueStackOffset + 0).
     */
    private void printLocalVariableAssignmentPoppingNodeFromStack(@NonNull String varName,
                                                                  @NonNull Type fieldType, int fieldIndex)
    {
        print("                    ");
        print(fieldType.toString(typeProcessor));
        print(" ");
        print(varName);
        print(" = (");
        print(fieldType.toString(typeProcessor));
        print(")valueStack.get(valueStackOffset + ");
        print(fieldIndex);
        print(");\n");
    }

    /**
     * Builds the same two shapes as the tmp version, but under varName and without storing the
     * result anywhere. The callers attach it to their list or return it themselves.
     */
    private void printLocalVariableAssignmentFromSpontaneousInst(@NonNull String varName, @NonNull BNFProduction p,
                                                                 int i)
    {
        final NodeClass cls = astDesign.classNamed(((Nonterminal)p.get(i)).getLabel());

        // SHOULDN'T NESTED PRODUCTIONS BE ALLOWED TO DESCRIBE AN EMBEDDED LIST? Causes problems with inlines.
        if (ASTDesign.getAnnotation((Nonterminal) p.get(i)).equals(ASTDesign.NonterminalAnnotation.OMIT))
        {
            print("                    ASTListNode<IASTNode> ");
            print(varName);
            print(" = new ASTListNode<IASTNode>();\n");
            for (NodeField f : cls)
            {
                print("                    ");
                print(varName);
                print(".add((IASTNode)((Map<String, Object>)valueStack.get(valueStackOffset + ");
                print(i);
                print(")).get(\"");
                print(f.getName());
                print("\"));\n");
            }
        }
        if (!ASTDesign.getAnnotation((Nonterminal) p.get(i)).equals(ASTDesign.NonterminalAnnotation.OMIT))
        {
            // Create local variable
            printCreateNode(varName, cls.getName());
            for (NodeField f : cls)
                printFieldAssignmentFromMap(varName, false, f.getName(), f.getType(), i);
        }
    }

    // CASES 1+2
    public void createASTNodeFromProductionLabel(@NonNull BNFProduction p)
    {
        // WARNING: ASSUMES EITHER ALL SYMBOLS CARRY LABELS OR NONE OF THEM DO
        print("                    // Cases 1 and 2\n");
        // Cases 1 and 2 build a node whose class is named by the production label and fill it
        // symbol by symbol, taking symbol i from slot i.
        printCreateNode("node", p.getProductionLabel());
        final int size = p.size();
        for (int i = 0; i < size; i++)
            printFieldAssignment("node", false, p, i);

        // Error productions also keep the errorInfo passed to handle, and each non-null discarded
        // symbol gets the node as its parent.
        if (p.isErrorProduction())
        {
            print("                    node.errorInfo = errorInfo;\n");
            print("                    if (node.getSymbolsDiscardedDuringErrorRecovery() != null)\n");
            print("                        for (IASTNode n : node.getSymbolsDiscardedDuringErrorRecovery())\n");
            print("                            if (n != null)\n");
            print("                                n.setParent(node);\n");
        }

        print("                    return node;\n");
    }

    // CASES 3+4
    public void createMapWithFields(@NonNull BNFProduction p)
    {
        // WARNING: ASSUMES EITHER ALL SYMBOLS CARRY LABELS OR NONE OF THEM DO
        print("                    // Cases 3 and 4\n");
        // Cases 3 and 4 return a HashMap keyed by field name instead of a node.
        // printFieldAssignmentFromMap emits code that reads values back from maps like this one.
        print("                    Map<String, Object> node = new HashMap<String, Object>();\n");
        final int size = p.size();
        for (int i = 0; i < size; i++)
            printFieldAssignment("node", true, p, i);

        // The node class named by the production label supplies the field names. Each field's map
        // value is collected, in class order, into a list stored under the key errorRecoveryList.
        final NodeClass cls = astDesign.classNamed(p.getProductionLabel());

        final String varName = "embeddedList";
        print("                    ASTListNode<IASTNode> ");
        print(varName);
        print(" = new ASTListNode<IASTNode>();\n");
        for (NodeField f : cls)
        {
            print("                    ");
            print(varName);
            print(".add((IASTNode)(node.get(\"");
            print(f.getName());
            print("\")));\n");
        }
        print("                    node.put(\"errorRecoveryList\", ");
        print(varName);
        print(");\n");
        print("                    return node;\n");
    }

    // CASE 5
    public void affixTokensAndReturnNode(@NonNull BNFProduction p)
    {
        print("                    // Case 5\n");
        // Case 5 passes through the single nonterminal on the right-hand side and attaches the
        // surrounding tokens to it. A negative index means no such nonterminal was found, and
        // generation stops with an exception.
        final int index = astDesign.findSoleRHSNonterminal(p);
        if (index < 0) throw new IllegalStateException();

        final Nonterminal nt = (Nonterminal)p.get(index);

        printLocalVariableAssignment("result", p, index);

        // Tokens before the nonterminal are emitted in ascending slot order. For index 2,
        // prependToken is called for slot 0 and then slot 1, and every slot after index gets
        // appendToken in order.
        for (int i = 0; i < index; i++)
        {
            print("                    result.prependToken((");
            print(tokenType);
            print(")valueStack.get(valueStackOffset + ");
            print(i);
            print("));\n");
        }
        for (int i = index + 1; i < p.size(); i++)
        {
            print("                    result.appendToken((");
            print(tokenType);
            print(")valueStack.get(valueStackOffset + ");
            print(i);
            print("));\n");
        }
        print("                    return result;\n");
    }

    // CASE 6
    public void createEmptyList(@NonNull BNFProduction p)
    {
        print("                    // Case 6\n");
        // The left-hand side's type must be a ListType or the cast throws. The empty list's type
        // argument is that list's element type.
        final String listElementTypeString =
                ((Type.ListType)p.getLHS().getType()).getElementType().toString(typeProcessor);
        print("                    return new ASTListNode<");
        print(listElementTypeString);
        print(">();\n");
    }

    // CASE 7
    public void idiomaticCreateSingleEntryList(@NonNull BNFProduction p)
    {
        print("                    // Case 7\n");
        // Case 7 declares the list with the left-hand side's full list type but constructs an
        // ASTListNode of its element type.
        final String listTypeString = p.getLHS().getType().toString(typeProcessor);
        final String listElementTypeString = ((Type.ListType)p.getLHS().getType()).getElementType().toString(typeProcessor);
        print("                    ");
        print(listTypeString);
        print(" list = new ASTListNode<");
        print(listElementTypeString);
        print(">();\n");
        // elt is built from symbol 0, in slot valueStackOffset + 0.
        printLocalVariableAssignment("elt", p, 0);
        print("                    list.add(elt);\n");
        print("                    if (elt != null) elt.setParent(list);\n");
        print("                    return list;\n");
    }

    // CASE 8
    public void idiomaticAppendToList(@NonNull BNFProduction p)
    {
        print("                    // Case 8\n");
        // Case 8 reads the list already in slot 0, adds the element built from slot 1 and returns
        // that same list object, so one list grows across successive reductions.
        final String listTypeString = p.getLHS().getType().toString(typeProcessor);
        final String listElementTypeString = ((Type.ListType)p.getLHS().getType()).getElementType().toString(typeProcessor);
        print("                    ");
        print(listTypeString);
        print(" list = (");
        print(listTypeString);
        print(")valueStack.get(valueStackOffset);\n");
        printLocalVariableAssignment("elt", p, 1);
        print("                    list.add(elt);\n");
        print("                    if (elt != null) elt.setParent(list);\n");
        print("                    return list;\n");
    }
    
    // CASE 7 with separator
    public void idiomaticCreateSingleEntryPairList(@NonNull BNFProduction p)
    {
        print("                    // Case 7 with separator\n");
        final String listTypeString = p.getLHS().getType().toString(typeProcessor);

        final String listElementTypeString = ((Type.ListType)p.getLHS().getType()).getElementType().toString(typeProcessor);
        // add takes a token and an element. The first entry here is added with null in the token
        // position.
        print("                    ASTSeparatedListNode<");
        print(listElementTypeString);
        print("> list = new ASTSeparatedListNode<");
        print(listElementTypeString);
        print(">();\n");

        printLocalVariableAssignment("elt", p, 0);
        print("                    list.add(null, elt);\n");
        print("                    if (elt != null) elt.setParent(list);\n");
        print("                    return list;\n");
    }

    // CASE 8 with separator
    public void idiomaticAppendPairToList(@NonNull BNFProduction p)
    {
        print("                    // Case 8 with separator\n");
        // Case 8 with separator uses three slots: the existing list at 0, the separator token at 1
        // and the element at 2.
        final String listElementTypeString = ((Type.ListType)p.getLHS().getType()).getElementType().toString(typeProcessor);
        print("                    ASTSeparatedListNode<");
        print(listElementTypeString);
        print("> list = (ASTSeparatedListNode<");
        print(listElementTypeString);
        print(">)valueStack.get(valueStackOffset);\n");
        print("                    ");
        print(tokenType);
        print(" token = (");
        print(tokenType);
        print(")valueStack.get(valueStackOffset + 1);\n");
        printLocalVariableAssignment("elt", p, 2);
        print("                    list.add(token, elt);\n");
        // The token's parent is set with no null check, so slot 1 must hold a non-null token.
        print("                    token.setParent(list);\n");
        print("                    if (elt != null) elt.setParent(list);\n");
        print("                    return list;\n");
    }

    // CASE 9
    @SuppressWarnings("UnusedParameters")
    public void idiomaticPrependToList(@NonNull BNFProduction p)
    {
        print("                    // Case 9\n");
        throw new UnsupportedOperationException("NOT IMPLEMENTED (7)");
    }

    // CASE 10
    public void nonIdiomaticCreateSingleEntryList(@NonNull BNFProduction p)
    {
        // Case 10 builds the node exactly as case 1 does, then wraps it in a new single-entry list
        // typed by the production label.
        print("                    // Case 10\n");

        // Same as case 1
        printCreateNode("node", p.getProductionLabel());
        final int size = p.size();
        for (int i = 0; i < size; i++)
            printFieldAssignment("node", false, p, i);

        if (p.isErrorProduction())
        {
            print("                    node.errorInfo = errorInfo;\n");
            print("                    if (node.getSymbolsDiscardedDuringErrorRecovery() != null)\n");
            print("                        for (IASTNode n : node.getSymbolsDiscardedDuringErrorRecovery())\n");
            print("                            if (n != null)\n");
            print("                                n.setParent(node);\n");
        }

        // Case 7 code
        print("                    ASTListNode<");
        print(p.getProductionLabel());
        print("> list = new ASTListNode<");
        print(p.getProductionLabel());
        print(">();\n");
        print("                    list.add(node);\n");

        // node was created just above and is never null here, so setParent needs no guard.
        print("                    node.setParent(list);\n");
        print("                    return list;\n");
    }

    // CASE 11
    public void nonIdiomaticAppendToList(@NonNull BNFProduction p)
    {
        // Case 11 starts its field loop at symbol 1 because slot 0 holds the list being extended.
        // For a production of size 3, fields come from slots 1 and 2.
        print("                    // Case 11\n");
        printCreateNode("node", p.getProductionLabel());
        final int size = p.size();
        for (int i = 1; i < size; i++)
            printFieldAssignment("node", false, p, i);

        if (p.isErrorProduction())
        {
            print("                    node.errorInfo = errorInfo;\n");
            print("                    if (node.getSymbolsDiscardedDuringErrorRecovery() != null)\n");
            print("                        for (IASTNode n : node.getSymbolsDiscardedDuringErrorRecovery())\n");
            print("                            if (n != null)\n");
            print("                                n.setParent(node);\n");
        }

        print("                    ASTListNode<");
        print(p.getProductionLabel());
        print("> list = (ASTListNode<");
        print(p.getProductionLabel());
        // The list comes from slot 0, and the new node is appended at its end.
        print(">)valueStack.get(valueStackOffset);\n");

        // Same as for case 8
        print("                    list.add(node);\n");
        print("                    node.setParent(list);\n");
        print("                    return list;\n");
    }

    // CASE 12
    public void nonIdiomaticPrependToList(@NonNull BNFProduction p)
    {
        print("                    // Case 12\n");
        // Case 12 mirrors case 11 with the list at the other end. For size 3, fields come from
        // slots 0 and 1, and the list from slot 2.
        printCreateNode("node", p.getProductionLabel());
        final int size = p.size();
        // The last slot holds the list being extended; the symbols before it are the node's.
        for (int i = 0; i < size - 1; i++)
            printFieldAssignment("node", false, p, i);

        if (p.isErrorProduction())
        {
            print("                    node.errorInfo = errorInfo;\n");
            print("                    if (node.getSymbolsDiscardedDuringErrorRecovery() != null)\n");
            print("                        for (IASTNode n : node.getSymbolsDiscardedDuringErrorRecovery())\n");
            print("                            if (n != null)\n");
            print("                                n.setParent(node);\n");
        }

        print("                    ASTListNode<");
        print(p.getProductionLabel());
        print("> list = (ASTListNode<");
        print(p.getProductionLabel());
        print(">)valueStack.get(valueStackOffset + ");
        // size - 1 is computed at generation time and printed as a literal slot number.
        print(size - 1);
        print(");\n");

        // Unlike case 11, the node goes in at index 0, so the list grows at the front; the list
        // itself is taken from the last slot.
        print("                    list.add(0, node);\n");
        print("                    node.setParent(list);\n");
        print("                    return list;\n");
    }
}
