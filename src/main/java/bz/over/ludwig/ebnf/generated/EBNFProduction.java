/*
 * Memberless type for the elements of a subsection's production list.
 */
package bz.over.ludwig.ebnf.generated;

public interface EBNFProduction extends IASTNode {
}
