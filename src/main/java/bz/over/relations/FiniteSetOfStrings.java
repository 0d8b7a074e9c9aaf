/*
 * Lets plain strings serve as indexed set members by wrapping each distinct string in a
 * WrappedString, which can carry the index and owner that FiniteSet stores on its elements.
 * stringMap finds the wrapper for a string, and the inner FiniteSet assigns and resolves indices.
 * Index lookups unwrap to the string, and the iterator unwraps as it goes.
 */
package bz.over.relations;

import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.NonNullCollection;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * This is more or less a hack to allow relations on Strings
 */
public final class FiniteSetOfStrings implements IFiniteSet<String>, Iterable<String> {

    @NonNull
    private HashMap<String, WrappedString> stringMap;

    @NonNull
    private FiniteSet<WrappedString> internalSet;

    /**
     * Element type the inner FiniteSet can index; it compares and hashes by the wrapped string's
     * content.
     */
    private static class WrappedString extends FiniteSetElement {

        @NonNull
        public String string;

        public WrappedString(@NonNull String s) {
            this.string = s;
        }

        @Override
        public boolean equals(@CheckForNull Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj instanceof WrappedString) {
                return this.string.equals(((WrappedString) obj).string);
            }
            if (obj instanceof String) {
                return this.string.equals(obj);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.string.hashCode();
        }
        
        @Override
        public String toString() {
            return this.string;
        }

    }

    public FiniteSetOfStrings(@NonNull NonNullCollection<String> coll) {
        this.stringMap = new HashMap<>();

        for (String s : coll) {
            // Repeated strings in coll share one wrapper, so each distinct string receives exactly
            // one index.
            if (!this.stringMap.containsKey(s)) {
                this.stringMap.put(s, new WrappedString(s));
            }
        }

        // Indices follow the order in which the map yields its values, not the order of coll.
        this.internalSet = new FiniteSet<>(this.stringMap.values());
    }

    @Override
    public String getElement(int index) {
        return this.internalSet.getElement(index).string;
    }

    @Override
    public int getIndexOfElement(@NonNull String element) {
        WrappedString wrappedString = this.stringMap.get(element);
        // Any string absent from the constructor's collection ends here with an
        // IllegalStateException.
        if (wrappedString == null) {
            throw new IllegalStateException(element + " not in set");
        }
        return this.internalSet.getIndexOfElement(wrappedString);
    }

    @Override
    public int size() {
        return this.internalSet.size();
    }

    @Override
    public Iterator<String> iterator() {
        // Iterates the inner set in index order and returns the wrapped strings; removal is
        // refused.
        return new Iterator<String>() {

            private Iterator<WrappedString> internalIterator
                    = FiniteSetOfStrings.this.internalSet.iterator();

            @Override
            public boolean hasNext() {
                return this.internalIterator.hasNext();
            }

            @Override
            public String next() {
                return this.internalIterator.next().string;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @NonNull
    @Override
    public TopologicalSortResult<String> sortTopologicallyAccordingTo(@NonNull Relation<String, String> relation) {
        // Topological sorting is not available for string sets; calling it always throws.
        throw new UnsupportedOperationException("FiniteSetOfStrings#"
                + "sortTopologicallyAccordingTo not implemented");
    }

}
