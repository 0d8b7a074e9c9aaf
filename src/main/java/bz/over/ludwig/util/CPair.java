package bz.over.ludwig.util;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A pair that is ordered by its first component, then by its second. Neither component may be
 * null.
 */
public class CPair<X extends Comparable<? super X>, Y extends Comparable<? super Y>> extends Pair<X, Y> implements Comparable<CPair<X, Y>> {
    private static final long serialVersionUID = 1L;

    public CPair(@NonNull X x, @NonNull Y y) {
        super(x, y);
    }

    public int compareTo(@NonNull CPair<X, Y> other) {
        int result = getX().compareTo(other.getX());
        return result != 0 ? result : getY().compareTo(other.getY());
    }
}
