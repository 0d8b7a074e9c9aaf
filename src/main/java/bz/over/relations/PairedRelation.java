package bz.over.relations;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A PairedRelation is a relation from the cartesian product of two finite sets to the cartesian product
 * of two finite sets.
 *
 * <p><b>Note</b>: PairedRelation's DO NOT guarantee a symmetric relationship.
 * If you need a symmetric relationship, you will have to check both
 * values yourself.</p>
 *
 * <p>Note that {@link #areRelated(Object, Object, Object, Object)} is a constant time lookup operation.</p>
 *
 * @param <T> The type of the elements of the first set of the cartesian product from which the relation arises
 * @param <U> The type of the elements of the second set of the cartesian product from which the relation arises
 * @param <V> The type of the elements of the first set of the cartesian product to which the relation applies
 * @param <W> The type of the elements of the second set of the cartesian product to which the relation applies
 */
public final class PairedRelation<T, U, V, W> extends AbstractRelation {
	@NonNull
	FiniteSetOfPairs<T, U> fromPairs;   // same as inherited member arFromSet but with the natural finite set type
	@NonNull
	FiniteSetOfPairs<V, W> toPairs;

	/**
	 * Construct a PairedRelation of the cartesian product of the two given domain sets
	 * to the cartesian product of the two given range sets.
	 * <p>Initially, no elements are related.</p>
	 *
	 * @param from1    the first set of the domain of the cartesian product on which the relation shall be defined.
	 * @param from2    the second set of the domain of the cartesian product on which the relation shall be defined.
	 * @param to1      the first set of the range of the cartesian product to which the relations extend
	 * @param to2      the second set of the range of the cartesian product to which the relations extend.
	 */
	public PairedRelation(@NonNull IFiniteSet<T> from1, @NonNull IFiniteSet<U> from2,
						  @NonNull IFiniteSet<V> to1, @NonNull IFiniteSet<W> to2) {
		// The implicit no-argument super constructor runs first, so arFromSet, arToSet and matrix
		// are all assigned here directly.
		this.arFromSet = fromPairs = new FiniteSetOfPairs<T, U>(from1, from2);
		// if the input set sources are identical, the set of pairs is shared
		if (from1 == to1 && from2 == to2) {
			this.arToSet = toPairs = (FiniteSetOfPairs<V, W>)this.fromPairs;
			// otherwise a separate set of pairs is built for the range
		} else
			this.arToSet = toPairs = new FiniteSetOfPairs<V, W>(to1, to2);
		// One row per domain pair and one column per range pair, in the index order of each pair
		// set.
		matrix = new BooleanMatrix(arFromSet.size(), arToSet.size());
	}

	/**
	 * <p>Constructs a PairedRelation with its pair-from-set, pair-to-set and matrix explicitly defined. This is meant
	 * for internal use, mostly as the result of composing relations.</p>
	 *
	 * @param from     Finite set of pairs on whose elements the relation shall be defined
	 * @param to       Finite set of pairs to which the relation extends.
	 * @param relation The relation matrix defining pair-to-pair relationships. Note that it is referenced (not cloned).
	 */
	PairedRelation(@NonNull FiniteSetOfPairs<T, U> from, @NonNull FiniteSetOfPairs<V, W> to, @NonNull BooleanMatrix relation) {
		super(from, to, relation);
		// The inherited fields are read back so that the typed views and arFromSet/arToSet refer
		// to the same objects.
		fromPairs = (FiniteSetOfPairs<T, U>)arFromSet;
		toPairs = (FiniteSetOfPairs<V, W>)arToSet;
	}

	/**
	 * For a two-tuple, 'relate' it to a given pair of values (V,W).
	 *
	 * @param relateElementX The first element of the set-tuple for which a relationship is being made.
	 * @param relateElementY The second element of the set-tuple for which a relationship is being made.
	 * @param toElementX     The first value within set V to which the set-tuple is related.
	 * @param toElementY     The second value within set W to which the set-tuple is related.
	 */
	public void relate(@NonNull T relateElementX, @NonNull U relateElementY, @NonNull V toElementX, @NonNull W toElementY) {
		// Both positions come from pair indices; the same pair gives the same row or column in
		// unrelate and areRelated.
		matrix.set(fromPairs.getIndexOfElement(relateElementX, relateElementY),
				toPairs.getIndexOfElement(toElementX, toElementY));
	}

	/**
	 * 'Unrelate' two-tuple {@code (relateElementX,relateElementY)} to a given pair of values {@code (toElementX,toElementY)}.
	 *
	 * @param relateElementX The first element of the set-tuple for which a relationship is being unmade.
	 * @param relateElementY The second element of the set-tuple for which a relationship is being unmade.
	 * @param toElementX     The first value within set V to which the set-tuple was related (hopefully).
	 * @param toElementY     The second value within set W to which the set-tuple was related (hopefully).
	 */
	public void unrelate(@NonNull T relateElementX, @NonNull U relateElementY, @NonNull V toElementX, @NonNull W toElementY) {
		matrix.clear(fromPairs.getIndexOfElement(relateElementX, relateElementY),
				toPairs.getIndexOfElement(toElementX, toElementY));
	}

	/**
	 * Checks whether a two-tuple is related to a given pair of values.
	 *
	 * @param relateElementX The first element of the domain set-tuple.
	 * @param relateElementY The second element of the domain set-tuple.
	 * @param toElementX     The first value within set V.
	 * @param toElementY     The second value within set W.
	 * @return <var>true</var> iff relationship marked non-zero
	 */
	public boolean areRelated(@NonNull T relateElementX, @NonNull U relateElementY, @NonNull V toElementX, @NonNull W toElementY) {
		return matrix.get(fromPairs.getIndexOfElement(relateElementX, relateElementY),
				toPairs.getIndexOfElement(toElementX, toElementY));
	}

	/**
	 * Compose (this X that), that is, multiply the boolean matrix for this relation on the right by the
	 * matrix of the other relation.
	 *
	 * @param that The relation this relation shall be composed with.
	 * @return The relation consisting of the composition (product) of the current relation with that relation.
	 */
	@NonNull
	public <X> PairedKeyRelation<T, U, X> composeWith(@NonNull PairedKeyRelation<V, W, X> that) {
		// The matrix product needs that relation's from-pairs indexed like this toPairs; its
		// columns follow that.toSet.
		return new PairedKeyRelation<T, U, X>(this.fromPairs, that.toSet, this.matrix.times(that.matrix));
	}

	/**
	 * Compose (this X that), that is, multiply the boolean matrix for this relation on the right by the
	 * matrix of the other relation.
	 *
	 * @param that The relation this relation shall be composed with.
	 * @return The relation consisting of the composition (product) of the current relation with that relation.
	 */
	@NonNull
	public <X, Y> PairedRelation<T, U, X, Y> composeWith(@NonNull PairedRelation<V, W, X, Y> that) {
		// The matrix product needs that relation's from-pairs indexed like this toPairs; rows stay
		// on fromPairs and columns follow that.toPairs.
		return new PairedRelation<T, U, X, Y>(this.fromPairs, that.toPairs, this.matrix.times(that.matrix));
	}

	@Override
	@NonNull
	public String toString(@NonNull String relationName) {
		StringBuilder sb = new StringBuilder();
		// One line per domain pair, even when it has no relatives; related range pairs follow in
		// xs-then-ys order.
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
				for (V c : toPairs.xs) {
					for (W d : toPairs.ys) {
						if (this.areRelated(a, b, c, d)) {
							sb.append(' ');
							sb.append('(');
							sb.append(c.toString());
							sb.append(',');
							sb.append(d.toString());
							sb.append(')');
						}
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
