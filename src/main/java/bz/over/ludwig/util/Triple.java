/*
 * Extends Pair with a nullable third slot z, read and written through getZ and setZ and shown by
 * toString as <x,y,z>. Quad builds on it in turn, adding a fourth slot.
 */
package bz.over.ludwig.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;

public class Triple<X, Y, Z> extends Pair<X, Y> implements Serializable {
    private static final long serialVersionUID = 1L;

    @CheckForNull private Z z;

    public Triple(@CheckForNull X x, @CheckForNull Y y, @CheckForNull Z z) {
        super(x, y);
        this.z = z;
    }

    /**
     * Leaves all three slots null until set.
     */
    public Triple() {
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public boolean equals(@CheckForNull Object other) {
        if ((other != null) && (other instanceof Triple)) {
            @SuppressWarnings("unchecked")
            Triple<X, Y, Z> o = (Triple<X, Y, Z>) other;
            // Each slot matches when both are null or equals() holds. x and y are read through the
            // getters because Pair's fields are private.
            return ((getX() == null) && (o.getX() == null) || (getX() != null) && getX().equals(o.getX())) && ((getY() == null) && (o.getY() == null) || (getY() != null) && getY().equals(o.getY()))
                    && ((z == null) && (o.z == null) || (z != null) && z.equals(o.z));
        } else {
            // A plain Pair goes to Pair's equals, which compares only x and y. Objects that are
            // not Pairs compare by identity.
            return super.equals(other);
        }
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public int hashCode() {
        // Pair's hash of x and y alone, since a Triple equals a Pair with the same x and y.
        return super.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        // x and y come from the getters, and null slots print as the word null.
        return "<" + getX() + "," + getY() + "," + z + ">";
    }

    public void setZ(Z z) {
        this.z = z;
    }

    public Z getZ() {
        return z;
    }

}
