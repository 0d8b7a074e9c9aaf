/*
 * Outcomes of settling a reduce/reduce conflict between two reduce action codes. Each constant
 * reports through isSuccessResult whether the conflict was settled and picks, in applyTo, which of
 * the two codes to keep. Its toString gives a phrase for reports.
 */
package bz.over.ludwig.lr;

import edu.umd.cs.findbugs.annotations.NonNull;

enum RRResolution
{
    NO_RESOLUTION
    {
        boolean isSuccessResult()
        {
            return false;
        }

        // A code is still returned even when there is no resolution, so a caller that skips
        // isSuccessResult silently gets reduceCode1.
        int applyTo(int reduceCode1,
                    int reduceCode2)
        {
            return reduceCode1; // arbitrary
        }

        @NonNull
        @Override
        public String toString()
        {
            return "no resolution";
        }
    },
    REDUCE_BY_1ST
    {
        boolean isSuccessResult()
        {
            return true;
        }

        int applyTo(int reduceCode1,
                    int reduceCode2)
        {
            return reduceCode1;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "reducing by the former production";
        }
    },
    REDUCE_BY_2ND
    {
        boolean isSuccessResult()
        {
            return true;
        }

        int applyTo(int reduceCode1,
                    int reduceCode2)
        {
            return reduceCode2;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "reducing by the latter production";
        }
    };

    abstract boolean isSuccessResult();
    /**
     * Returns one of the two codes unchanged; for example REDUCE_BY_1ST.applyTo(4, 7) gives 4, and
     * REDUCE_BY_2ND.applyTo(4, 7) gives 7.
     */
    abstract int applyTo(int reduceCode1,
                         int reduceCode2);
}
