/*
 * AST node that is also a list, with insertion beside an anchor element.
 */
package bz.over.ludwig.ebnf.generated;

import java.util.List;

public interface IASTListNode<T> extends List<T>, IASTNode {
    public void insertBefore(T anchor, T element);
    public void insertAfter(T anchor, T element);
}
