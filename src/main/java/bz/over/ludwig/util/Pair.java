/*
 * A mutable, serializable two-slot tuple whose slots may be null. Equality and hashing compare the
 * values held rather than identity. Triple and Quad extend it with more slots.
 */
package bz.over.ludwig.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;

public class Pair<X, Y> implements Serializable {
    private static final long serialVersionUID = 1L;

    @CheckForNull private X x;

    @CheckForNull private Y y;

    public Pair(@CheckForNull X x, @CheckForNull Y y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Leaves both slots null until the setters are called.
     */
    public Pair() {
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public boolean equals(@CheckForNull Object other) {
        // Any Pair, including a Triple or Quad, is compared on x and y alone, so extra slots are
        // ignored when the receiver is a plain Pair. A null slot equals only a null slot.
        if ((other != null) && (other instanceof Pair)) {
            @SuppressWarnings("unchecked")
            Pair<X, Y> o = (Pair<X, Y>) other;
            return ((x == null) && (o.x == null) || (x != null) && x.equals(o.x)) && ((y == null) && (o.y == null) || (y != null) && y.equals(o.y));
        } else {
            return super.equals(other);
        }
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public int hashCode() {
        // Combines the two hashes with bitwise OR, counting null as 0. For example, hashes 5 and 3
        // give 7. Equal pairs hold equal x and y, so they hash alike.
        return ((x == null) ? 0 : x.hashCode()) | ((y == null) ? 0 : y.hashCode());
    }

    @Override
    @NonNull
    public String toString() {
        return "<" + x + "," + y + ">";
    }

    public void setX(X x) {
        this.x = x;
    }

    public X getX() {
        return x;
    }

    public void setY(Y y) {
        this.y = y;
    }

    public Y getY() {
        return y;
    }

}
