package bz.over.ludwig.ebnf.generated;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose elements are separated by tokens, such as "a, b, c". As a List it holds only the
 * elements; the separators are children too, so they stay in the tree and in its source text.
 */
@SuppressWarnings("serial")
public class ASTSeparatedListNode<T extends IASTNode> extends ASTListNode<T> {

    /**
     * separators.get(i) is the token before element i; the first element has none (null).
     */
    private ArrayList<Token> separators = new ArrayList<Token>();

    /**
     * Appends element with the separator before it. Neither gets this list as its parent here.
     */
    public void add(Token separator, T element) {
        separators.add(separator);
        add(element);
    }

    /**
     * Separators and elements alternate in source order. Null entries are left out.
     */
    @Override
    public Iterable<? extends IASTNode> getChildren() {
        List<IASTNode> children = new ArrayList<IASTNode>();
        for (int i = 0; i < size(); i++) {
            if (i < separators.size() && separators.get(i) != null)
                children.add(separators.get(i));
            if (get(i) != null)
                children.add(get(i));
        }
        return children;
    }

    /**
     * Copies the separators as well as the elements.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        ASTSeparatedListNode<T> copy = (ASTSeparatedListNode<T>) super.clone();
        copy.separators = new ArrayList<Token>();
        for (Token separator : separators) {
            Token separatorCopy = separator == null ? null : (Token) separator.clone();
            if (separatorCopy != null) separatorCopy.setParent(copy);
            copy.separators.add(separatorCopy);
        }
        return copy;
    }
}
