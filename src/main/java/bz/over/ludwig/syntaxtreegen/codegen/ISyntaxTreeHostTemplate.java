/*
 * Lets code generators ask the host template for the constant name of a grammar production.
 */
package bz.over.ludwig.syntaxtreegen.codegen;

import bz.over.ludwig.grammars.IProduction;

public interface ISyntaxTreeHostTemplate
{
    String getProductionConstantName(IProduction p);
}
