/*
 * Memberless type shared by optional and plain right-hand-side symbol nodes.
 */
package bz.over.ludwig.ebnf.generated;

public interface EBNFNtProdRhsSym extends IASTNode {
}
