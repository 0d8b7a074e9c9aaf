/*
 * Common supertype that exposes only a size, for sets and pair sets.
 */
package bz.over.relations;

interface IFiniteSetOrSetOfPairs {
    public int size();
}
