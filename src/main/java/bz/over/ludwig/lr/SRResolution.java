/*
 * Outcomes of settling a shift/reduce conflict. Each constant reports whether it settled the
 * conflict, chooses in applyTo either the shift code or the reduce code, and has a toString phrase
 * for reports.
 */
package bz.over.ludwig.lr;

import edu.umd.cs.findbugs.annotations.NonNull;

enum SRResolution
{
    NO_RESOLUTION
    {
        boolean isSuccessResult()
        {
            return false;
        }

        // Even without a resolution the shift code comes back, so only isSuccessResult tells this
        // case apart from SHIFT.
        int applyTo(int shiftCode, int reduceCode)
        {
            return shiftCode; // arbitrary
        }

        @NonNull
        @Override
        public String toString()
        {
            return "no resolution";
        }
    },
    SHIFT
    {
        boolean isSuccessResult()
        {
            return true;
        }

        int applyTo(int shiftCode, int reduceCode)
        {
            return shiftCode;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "shifting";
        }
    },
    REDUCE
    {
        boolean isSuccessResult()
        {
            return true;
        }

        int applyTo(int shiftCode, int reduceCode)
        {
            return reduceCode;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "reducing";
        }
    };

    abstract boolean isSuccessResult();
    /**
     * Returns one argument unchanged; for example SHIFT.applyTo(3, 9) gives 3, and
     * REDUCE.applyTo(3, 9) gives 9.
     */
    abstract int applyTo(int shiftCode,
                         int reduceCode);
}
