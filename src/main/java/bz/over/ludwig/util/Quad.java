/*
 * Extends Triple with a fourth nullable slot w, so a Quad holds x, y, z and w, each with a getter
 * and setter. Equality checks all four slots against another Quad, while hashing is inherited
 * unchanged.
 */
package bz.over.ludwig.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.Serializable;

public class Quad<X, Y, Z, W> extends Triple<X, Y, Z> implements Serializable {
    private static final long serialVersionUID = 1L;

    @CheckForNull private W w;

    public Quad(@CheckForNull X x, @CheckForNull Y y, @CheckForNull Z z, @CheckForNull W w) {
        super(x, y, z);
        this.w = w;
    }

    /**
     * All four slots stay null until set.
     */
    public Quad() {
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public boolean equals(@CheckForNull Object other) {
        // Against another Quad, each of the four slots must match: both null, or equal by
        // equals().
        if ((other != null) && (other instanceof Quad)) {
            @SuppressWarnings("unchecked")
            Quad<X, Y, Z, W> o = (Quad<X, Y, Z, W>) other;
            return ((getX() == null) && (o.getX() == null) || (getX() != null) && getX().equals(o.getX())) && ((getY() == null) && (o.getY() == null) || (getY() != null) && getY().equals(o.getY()))
                    && ((getZ() == null) && (o.getZ() == null) || (getZ() != null) && getZ().equals(o.getZ())) && ((w == null) && (o.w == null) || (w != null) && w.equals(o.w));
        } else {
            // Any other object goes to Triple's equals, which compares x, y and z against a
            // Triple, or x and y against a Pair, and never looks at w.
            return super.equals(other);
        }
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public int hashCode() {
        // Pair's hash of x and y alone, since a Quad equals a Pair with the same x and y.
        return super.hashCode();
    }

    public void setW(W w) {
        this.w = w;
    }

    public W getW() {
        return w;
    }

}
