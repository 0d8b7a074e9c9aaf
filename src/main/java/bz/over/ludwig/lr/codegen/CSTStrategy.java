package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.syntaxtreegen.ACSTDesignBuilder;
import bz.over.ludwig.syntaxtreegen.ACSTNodeClass;
import bz.over.ludwig.syntaxtreegen.SyntaxTreeDesign;
import bz.over.ludwig.syntaxtreegen.codegen.CSTClassesTemplate;
import bz.over.ludwig.syntaxtreegen.codegen.CSTVisitorTemplate;
import bz.over.ludwig.syntaxtreegen.codegen.TokenClassTemplate;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingNullIfEmpty;
import bz.over.usersettings.core.UserSettingUtil;
import bz.over.usersettings.core.UserSettingsCategory;
import bz.over.util.IFileCreator;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * The <code>SemanticActionStrategy</code> for the {@link SemanticActionMode#CST Concrete Syntax Tree} option.<p>
 *
 * In this strategy, we add {@linkplain CSTNode} to the base types for grammar symbols, and create interior
 * node instances to construct the CST as the parse progresses.  A separate visitor interface and implementation of
 * that visitor is generated as well.
 * <p>
 */

@UserSettingsCategory(value="CST",group="Code Customization/Actions")
public class CSTStrategy extends SemanticActionStrategy implements HasUserSettings
{
    @UserSetting(uiLabel="There are no options specific to this action.", uiEditor=UserSetting.Editor.LABEL)
    @UserSettingNullIfEmpty
    public String uiNote;

    @NonNull private LRParserTemplate parserTemplate;
    @NonNull private BNFGrammar grammar;
    @NonNull private IdentifierUtil identUtil;
    @NonNull private SyntaxTreeDesign<ACSTNodeClass> astDesign;


    public CSTStrategy() { UserSettingUtil.initializeDefaults(this); }

    /** {@inheritDoc} */
    @Override
    public void initialize(
            @NonNull LRParserTemplate parserTemplate, @NonNull BNFGrammar grammar, @NonNull IdentifierUtil identUtil)
    {
        this.parserTemplate = parserTemplate;
        this.grammar = grammar;
        this.identUtil = identUtil;
    }

    /** {@inheritDoc} */
    @Override
    public void prepare() throws IGrammar.SemanticException
    {
        // The grammar is prepared for non-AST generation, and the design is then built from the
        // prepared grammar.
        grammar.prepareForNonASTCodeGeneration(parserTemplate.token, "Object", false);
        for (final BNFProduction p : grammar.getAllProductions())
            p.labelOmittedSymbols();
        astDesign = new ACSTDesignBuilder(grammar, identUtil).getDesign();
        // Building the design typed the nonterminals with its node classes, which a CST lacks
        for (Nonterminal n : grammar.getNonterminals())
            n.setType("Object");
    }


    /*
     *  FINE TUNE FILLED-IN TEMPLATE SECTIONS
     */

    /** {@inheritDoc} */
    @CheckForNull @Override public String addlImports()
    {
        return
         "\n" +
         "import java.util.Arrays;\n" +
         "import java.util.List;\n" +
         "import java.io.PrintStream;\n" +
         "import " + parserTemplate.pkg + "." + parserTemplate.parserClassName + ".*;";
    }

    /** {@inheritDoc} */
    @Override public void addInnerClasses(@NonNull PrintStream out) throws Exception
    {
        // Inject CST tree interface/impl
        CSTClassesTemplate t = new CSTClassesTemplate (identUtil, parserTemplate.token);
        // Null turns the ACST-specific sections of the tree classes off.
        t.acst = null;
        t.process(out);

        // The token class changes a bit.  It also has to be changed to extend the CSTNode.
        TokenClassTemplate tt = new TokenClassTemplate(identUtil, parserTemplate.generateTokenClass, parserTemplate.token);
        // Tokens extend CSTNode so they can sit in the tree alongside interior nodes.
        tt.tokenBaseClass = "CSTNode";
            // update appropriate conditionals
        tt.shouldGenerateTokenClassAndIsCSTOrACST = !parserTemplate.generateTokenClass ? null : new Object();
        tt.shouldGenerateTokenClassAndIsACST = null;
        tt.shouldGenerateTokenClassAndIsAST = null;
        tt.process(out);
    }

    /** {@inheritDoc} */
    @Override public void fillInSemanticActions(@NonNull PrintStream out) throws Exception
    {
        // Every reduction builds one generic interior node for Production.values[productionIndex],
        // with no per-production code, whose children are the right-hand side's values. When error
        // info is present, the discarded symbols are kept in the node.
        out.print("        public Object handle(int productionIndex, List<Object> valueStack, int valueStackOffset, int valueStackSize, ErrorRecoveryInfo errorInfo)\n");
        out.print("        {\n");
        out.print("            InteriorNode node;\n");
        out.print("            if (errorInfo == null)\n");
        out.print("                node = new InteriorNode(Production.values[productionIndex]);\n");
        out.print("            else\n");
        out.print("                node = new InteriorNodeWithErrorRecoverySymbols(Production.values[productionIndex], errorInfo.<CSTNode>getDiscardedSymbols());\n");
        out.print("            for (int i = valueStackOffset; i < valueStackSize; i++)\n");
        out.print("                node.addChild((CSTNode)valueStack.get(i));\n");
        out.print("            node.setConstructionFinished();\n");
        out.print("            return node;\n");
        out.print("        }");
    }


    /*
     *  ADDITIONAL FILES
     */

    /** {@inheritDoc} */
    @Override public void writeAdditionalFiles(@NonNull IFileCreator fileCreator) throws Exception
    {
        // The visitor is generated from the ACST design built in prepare().
        CSTVisitorTemplate visitor = new CSTVisitorTemplate(identUtil);
        visitor.copyright = parserTemplate.copyright;
        visitor.pkg = parserTemplate.pkg;
        visitor.imports = parserTemplate.imports;
        visitor.parserClassName = parserTemplate.parserClassName;
        visitor.token = parserTemplate.token;
        visitor.process(fileCreator, astDesign);
    }
}
