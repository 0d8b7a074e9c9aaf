/*
 * Operables satisfy both the node and expression types, usable wherever either is expected.
 */
package bz.over.ludwig.ebnf.generated;

public interface EBNFTermProdOperable extends IASTNode, EBNFTermProdExpr {
}
