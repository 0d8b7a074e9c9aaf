package bz.over.ludwig.lexer.core.automata;

/**
 * A range of UTF-16 characters between a certain lower limit and a certain upper limit.
 */
public final class CharRange implements Comparable<CharRange> {
    public final int lower;
    public final int upper;

    public CharRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public boolean isValid() {
        // Valid only when both bounds lie in 0..0xffff and lower does not exceed upper, so a
        // reversed range such as 5..4 is invalid.
        return lower >= 0 && lower <= 0xffff && upper >= 0 && upper <= 0xffff && lower <= upper;
    }

    /**
     * Bounds are inclusive, so 3..5 and 5..8 overlap but adjacent 3..5 and 6..8 do not. An invalid
     * receiver never overlaps; the argument's validity is not checked.
     */
    public boolean overlaps(CharRange other) {
        if (!isValid()) {
            return false;
        } else if (lower > other.upper) {
            return false;
        } else if (upper < other.lower) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int compareTo(CharRange o) {
        // Orders by lower bound, then by upper bound. Returns 0 only when both bounds are equal.
        if (lower < o.lower) {
            return -1;
        } else if (lower == o.lower) {
            return Integer.compare(upper, o.upper);
        }
        return 1;
    }

    public boolean equals(Object o) {
        return o != null && o instanceof CharRange && ((CharRange) o).lower == lower && ((CharRange) o).upper == upper;
    }

    public int hashCode() {
        return 127 * upper + lower;
    }

    public CharRange merge(CharRange newRange) {
        assert isValid();
        assert newRange.isValid();
        assert overlaps(newRange);
        // The caller must ensure both ranges are valid and overlap. For example, 2..5 merged with
        // 4..9 gives 2..9.
        return new CharRange(Math.min(lower, newRange.lower), Math.max(upper, newRange.upper));
    }
}
