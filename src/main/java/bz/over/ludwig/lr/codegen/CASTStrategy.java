package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.syntaxtreegen.ASTNodeClass;
import bz.over.ludwig.syntaxtreegen.CASTDesignBuilder;
import bz.over.ludwig.syntaxtreegen.SyntaxTreeDesign;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingNullIfEmpty;
import bz.over.usersettings.core.UserSettingsCategory;

import edu.umd.cs.findbugs.annotations.CheckForNull;

/**
 * The <code>SemanticActionStrategy</code> for the {@link SemanticActionMode#CAST Concrete Abstract Syntax Tree} option.<p>
 *
 * In this strategy, we add {@linkplain ASTNode} to the base types for grammar symbols, and use the custom nodes of
 * our syntax tree design to construct the resulting ACST.  A separate visitor interface and base implementation of that visitor
 * is generated as well.
 * <p>
 */

@UserSettingsCategory(value="CAST",group="Code Customization/Actions")
public class CASTStrategy extends ASTStrategy implements HasUserSettings
{
    @UserSetting(uiLabel="There are no options specific to this action.", uiEditor=UserSetting.Editor.LABEL)
    @UserSettingNullIfEmpty
    public String uiNote;


    /** {@inheritDoc} */
    @Override
    public void prepare() throws IGrammar.SemanticException
    {
        // have to prepare the grammar in order to construct the AST design
        IGrammar.BuildASTDesignCallback<SyntaxTreeDesign<ASTNodeClass>> builder =
                new IGrammar.BuildASTDesignCallback<SyntaxTreeDesign<ASTNodeClass>>() {
                    // Same flow as ASTStrategy.prepare(), but the design is built by
                    // CASTDesignBuilder.
                    @Override
                    public void buildASTDesign() throws IGrammar.SemanticException
                        { design = new CASTDesignBuilder(grammar, identUtil).getDesign(); }
                };

        // label the hidden symbols of every production so they are kept in the tree
        for (final BNFProduction p : grammar.getAllProductions()) {
            p.labelOmittedSymbols();
            p.labelHiddenSymbols(identUtil);
        }

        // Hidden symbols are labelled before this call, so the design built inside it sees those
        // labels.
        grammar.prepareForASTCodeGeneration(parserTemplate.token, builder);
        astDesign = builder.design;
    }


    /*
     *  FINE TUNE FILLED-IN TEMPLATE SECTIONS
     */

    /** {@inheritDoc} */
    @CheckForNull @Override public String addlImports()
    {
        StringBuilder sb = new StringBuilder();
        // Extends the AST imports; a repeated import line is legal Java.
        sb.append(super.addlImports());

        // includes for the ACST
        sb.append("import java.util.AbstractList;\n");
        sb.append("import java.util.Collection;\n");
        sb.append("import java.util.List;\n");
        sb.append("import java.util.ListIterator;\n");
        sb.append(
            "import " + parserTemplate.pkg + "." + parserTemplate.parserClassName + ".*;\n");

        return sb.toString();
    }

    /**
     * Overridden in order to keep symbols whose label ends in "-", which the AST strategy drops
     * but which are needed in an ACST.
     * {@inheritDoc}
     */
    @CheckForNull
    @Override protected String actionFor(BNFProduction p, int i, String indent)
    {
        // A "-" symbol keeps its value under its field name. Every other label, including "^" and
        // "+", is handled as in ASTStrategy.
        if (p.getLabel(i).endsWith("-"))
            return indent + "result.put(\"" + astDesign.fieldName(p,i) + "\", valueStack.get(valueStackOffset+" + i + "))";
        else
            return super.actionFor(p, i, indent);
    }
}
