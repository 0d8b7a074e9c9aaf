/*
 * Holds UTF-16 character ranges in a set ordered by lower then upper bound, and presents them as
 * sorted, disjoint ranges by merging overlaps on demand. Stored ranges are never merged in place,
 * so iterating and inverting each work on a fresh merged copy, while size() counts the raw stored
 * ranges.
 */
package bz.over.ludwig.lexer.core.automata;

import bz.over.utils.nullcollections.ArrayList;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * A sorted list of character ranges.
 */
public final class CharRangeList implements Iterable<CharRange> {
    @NonNull
    private TreeSet<CharRange> charRanges = new TreeSet<CharRange>();

    public CharRangeList() {
    }

    public CharRangeList(@NonNull CharRange charRange) {
        charRanges.add(charRange);
    }

    /**
     * Ranges outside 0..0xffff, or with lower above upper, are silently dropped; duplicates
     * collapse in the set.
     */
    public void add(@NonNull CharRange newRange) {
        if (newRange.isValid()) {
            charRanges.add(newRange);
        }
    }

    public boolean isEmpty() {
        return charRanges.isEmpty();
    }

    public int size() {
        return charRanges.size();
    }

    @NonNull
    public Iterator<CharRange> iterator() {
        return removeOverlappingRanges().iterator();
    }

    @NonNull
    public ArrayList<CharRange> removeOverlappingRanges() {
        ArrayList<CharRange> result = new ArrayList<CharRange>(charRanges);
        for (int i = 0; i < result.size() - 1; i++) {
            if (result.get(i).overlaps(result.get(i + 1))) {
                // Because the list is sorted by lower bound, an overlap here means the current
                // upper bound reaches the next lower bound. For example, [1,5],[3,8],[7,10]
                // becomes [1,8] and then [1,10].
                result.set(i, result.get(i).merge(result.get(i + 1)));
                // Drop the merged range and compare the widened range with the next one
                result.remove(i + 1);
                i--;
            }
        }
        return result;
    }

    @NonNull
    public CharRangeList invert() {
        if (isEmpty()) {
            return new CharRangeList(new CharRange(0, 0xffff));
        }

        ArrayList<CharRange> charRanges = removeOverlappingRanges();

        boolean needInitialRange = charRanges.get(0).lower > 0;
        boolean needFinalRange = charRanges.get(charRanges.size() - 1).upper < 0xffff;
        CharRangeList result = new CharRangeList();

        if (needInitialRange) {
            result.add(new CharRange(0, charRanges.get(0).lower - 1));
        }
        for (int j = 0; j < charRanges.size() - 1; j++) {
            // Ranges that only touch, such as [0,5] and [6,9], produce the gap [6,5], which add()
            // rejects as invalid.
            result.add(new CharRange(charRanges.get(j).upper + 1, charRanges.get(j + 1).lower - 1));
        }
        if (needFinalRange) {
            result.add(new CharRange(charRanges.get(charRanges.size() - 1).upper + 1, 0xffff));
        }
        return result;
    }
}
