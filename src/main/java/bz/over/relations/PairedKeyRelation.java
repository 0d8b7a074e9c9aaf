package bz.over.relations;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A PairedKeyRelation is a relation from the cartesian product of two finite sets to a finite set.
 *
 * <p><b>Note</b>: PairedKeyRelation's DO NOT guarantee a symmetric relationship.
 * If you need a symmetric relationship, you will have to check both
 * values yourself.</p>
 *
 * <p>Note that {@link #areRelated(Object, Object, Object)} is a constant time lookup operation.</p>
 *
 * @param <T> The type of the elements of the first set of the cartesian product from which the relation arises
 * @param <U> The type of the elements of the second set of the cartesian product from which the relation arises
 * @param <V> The type of the elements of the set to which paired elements of the first two sets relate
 */
public final class PairedKeyRelation<T, U, V> extends AbstractRelation {
	@NonNull
	FiniteSetOfPairs<T, U> fromPairs;   // same as inherited member arFromSet but with the natural finite set type
	@NonNull
	IFiniteSet<V> toSet;        // same as inherited member arToSet but with V's methods as natural finite set type

	/**
	 * Construct a PairedKeyRelation of the cartesian product of the two given from-sets to the given to-set.
	 * <p>Initially, no elements are related.</p>
	 *
	 * @param from1 the first set of the cartesian product on which the relation shall be defined.
	 * @param from2 the second set of the cartesian product on which the relation shall be defined.
	 * @param to    the set to which the relation extends from the cartesian product of the two input sets.
	 */
	public PairedKeyRelation(@NonNull IFiniteSet<T> from1, @NonNull IFiniteSet<U> from2, @NonNull IFiniteSet<V> to) {
		// The super call must come first, so the pair set is built inline and read back from
		// arFromSet afterwards; fromPairs and arFromSet are then the same object.
		super(new FiniteSetOfPairs<T, U>(from1, from2), to);  // the set of pairs is created for the super constructor
		fromPairs = (FiniteSetOfPairs<T, U>)this.arFromSet; // ...now we can stash it away
		toSet = to;
	}

	/**
	 * <p>Constructs a PairedKeyRelation with its pair-from-set, to-set and matrix explicitly defined. This is meant for internal
	 * use, mostly as the result of composing relations.</p>
	 *
	 * @param from     Finite set of pairs on whose elements the relation shall be defined
	 * @param to       Finite set to which the relation extends from the cartesian product of the two input sets.
	 * @param relation The relation matrix defining pair-to-value relationships. Note that it is referenced (not cloned).
	 */
	@SuppressWarnings("unchecked")
	PairedKeyRelation(@NonNull FiniteSetOfPairs<T, U> from, @NonNull IFiniteSet<V> to, @NonNull BooleanMatrix relation) {
		// Rows of relation must follow the index order of from and columns the order of to.
		super(from, to, relation);
		fromPairs = from;
		toSet = to;
	}

	/**
	 * For a given two-tuple, 'relate' it to the given value V.
	 *
	 * @param relateElementX The first element of the set-tuple for which a relationship to value 'to' is being made.
	 * @param relateElementY The second element of the set-tuple for which a relationship to value 'to' is being made.
	 * @param toElement      The value within set V to which subset-tuple 'relate' is related.
	 */
	public void relate(@NonNull T relateElementX, @NonNull U relateElementY, @NonNull V toElement) {
		// The row is the index of the pair in fromPairs and the column is the index of the value
		// in toSet; unrelate and areRelated use the same mapping.
		matrix.set(fromPairs.getIndexOfElement(relateElementX, relateElementY), toSet.getIndexOfElement(toElement));
	}

	/**
	 * For a given two-tuple, 'unrelate' it to the given value V.
	 *
	 * @param relateElementX The first element of the set-tuple for which a relationship to value 'to' is being unmade.
	 * @param relateElementY The second element of the set-tuple for which a relationship to value 'to' is being unmade.
	 * @param toElement      The value within set V to which subset-tuple 'relate' is currently related (hopefully).
	 */
	public void unrelate(@NonNull T relateElementX, @NonNull U relateElementY, @NonNull V toElement) {
		matrix.clear(fromPairs.getIndexOfElement(relateElementX, relateElementY), toSet.getIndexOfElement(toElement));
	}

	/**
	 * Checks whether a given two-tuple is related to the given value V.
	 *
	 * @param relateElementX The first element of the set-tuple.
	 * @param relateElementY The second element of the set-tuple.
	 * @param toElement      The value within set V.
	 * @return <var>true</var> iff relationship marked non-zero
	 */
	public boolean areRelated(@NonNull T relateElementX, @NonNull U relateElementY, @NonNull V toElement) {
		return matrix.get(fromPairs.getIndexOfElement(relateElementX, relateElementY), toSet.getIndexOfElement(toElement));
	}

	@NonNull
	public <W> PairedKeyRelation<T, U, W> composeWith(@NonNull Relation<V, W> that) {
		// Multiplying a (pairs by V) matrix by a (V by W) matrix gives a (pairs by W) matrix: a
		// pair relates to w when some v links them. Example: 6 pairs, 3 values and 4 targets give
		// 6 by 3 times 3 by 4, that is 6 by 4. That relation's from-set must be indexed like this
		// toSet.
		return new PairedKeyRelation<T, U, W>(this.fromPairs, that.toSet, this.matrix.times(that.matrix));
	}

	/**
	 * Compose with a PairedValueRelation; this yields a PairedRelation{@code <T,U,W,X>}.
	 *
	 * @param that The V-to-(W,X) relationship that is composed after this (T,U)-to-V relationship
	 * @return The relationships of all (T,U)-to-(W,X) pairs.
	 */
	@NonNull
	public <W, X> PairedRelation<T, U, W, X> composeWith(@NonNull PairedValueRelation<V, W, X> that) {
		// Same rule as above, with that.toPairs as columns; that relation's from-set must be
		// indexed like this toSet.
		return new PairedRelation<T, U, W, X>(this.fromPairs, that.toPairs, this.matrix.times(that.matrix));
	}


	@Override
	@NonNull
	public String toString(@NonNull String relationName) {
		StringBuilder sb = new StringBuilder();
		// Writes one line for every (x, y) combination, xs before ys, even when nothing is
		// related, then lists related values in toSet order.
		for (T a : fromPairs.xs) {
			for (U b : fromPairs.ys) {
				sb.append('(');
				sb.append(a.toString());
				sb.append(',');
				sb.append(b.toString());
				sb.append(')');
				sb.append(' ');
				sb.append(relationName);
				sb.append(' ');
				sb.append('{');
				for (V c : toSet) {
					if (this.areRelated(a, b, c)) {
						sb.append(' ');
						sb.append(c.toString());
					}
				}
				sb.append(' ');
				sb.append('}');
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
