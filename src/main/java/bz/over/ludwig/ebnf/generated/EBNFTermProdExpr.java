/*
 * Memberless type for term-production expressions, covering operables and the operator forms.
 */
package bz.over.ludwig.ebnf.generated;

public interface EBNFTermProdExpr extends IASTNode {
}
