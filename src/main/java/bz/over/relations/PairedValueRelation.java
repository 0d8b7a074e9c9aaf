package bz.over.relations;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A PairedValueRelation is a relation from a finite set to the cartesian product of two finite sets.
 *
 * <p><b>Note</b>: PairedValueRelation's DO NOT guarantee a symmetric relationship.
 * If you need a symmetric relationship, you will have to check both
 * values yourself.</p>
 *
 * <p>Note that {@link #areRelated(Object, Object, Object)} is a constant time lookup operation.</p>
 *
 * @param <T> The type of the elements of the set on which the relation is defined.
 * @param <U> The type of the elements of the first set of the cartesian product to which the relation applies.
 * @param <V> The type of the elements of the second set of the cartesian product to which the relation applies.
 */
public final class PairedValueRelation<T, U, V> extends AbstractRelation {
	@NonNull
	IFiniteSet<T> fromSet;  // same as inherited member arFromSet but with T's methods as natural finite set type
	@NonNull
	FiniteSetOfPairs<U, V> toPairs; // same as inherited member arToSet but with U,V's two-element methods

	/**
	 * Construct a PairedValueRelation from the given from-set to
	 * the cartesian product of the two given to-sets.
	 * <p>Initially, no elements are related.</p>
	 *
	 * @param from      The set on which the relation shall be defined.
	 * @param to1       The first set of the cartesian product to which the relations extend.
	 * @param to2       The second set of the cartesian product to which the relations extend.
	 */
	public PairedValueRelation(@NonNull IFiniteSet<T> from, @NonNull IFiniteSet<U> to1, @NonNull IFiniteSet<V> to2) {
		// The super call must come first, so the pair set is built inline and read back from
		// arToSet; toPairs and arToSet are then the same object.
		super(from, new FiniteSetOfPairs<U, V>(to1, to2));
		fromSet = from;
		toPairs = (FiniteSetOfPairs<U, V>)arToSet;
	}

	/**
	 * <p>Constructs a PairedValueRelation with its from-set, paired to-set and matrix explicitly defined. This is meant
	 * for internal use, mostly as the result of composing relations.</p>
	 *
	 * @param from     Single finite set on whose elements the relation shall be defined
	 * @param to       Finite set of pairs to which the relation extends from the input set.
	 * @param relation The relation matrix defining value-to-pair relationships. Note that it is referenced (not cloned).
	 */
	@SuppressWarnings("unchecked")
	PairedValueRelation(@NonNull IFiniteSet<T> from, @NonNull FiniteSetOfPairs<U, V> to, @NonNull BooleanMatrix relation) {
		super(from, to, relation);
		fromSet = from;
		toPairs = (FiniteSetOfPairs<U, V>)arToSet;
	}


	/**
	 * For an element, 'relate' it to the given pair of values (U,V).
	 *
	 * @param relateElement The element for which a relationship is being made.
	 * @param toElementX    The first value within set U to which 'relate' is related.
	 * @param toElementY    The second value within set V to which 'relate' is related.
	 */
	public void relate(@NonNull T relateElement, @NonNull U toElementX, @NonNull V toElementY) {
		// The row is the index of the element in fromSet and the column is the index of the pair
		// in toPairs.
		matrix.set(fromSet.getIndexOfElement(relateElement), toPairs.getIndexOfElement(toElementX, toElementY));
	}

	/**
	 * For an element, 'unrelate' it from the given pair of values (U,V).
	 *
	 * @param relateElement The element for which a relationship is being unmade.
	 * @param toElementX    The first value within set U to which 'relate' is related.
	 * @param toElementY    The second value within set V to which 'relate' is related.
	 */
	public void unrelate(@NonNull T relateElement, @NonNull U toElementX, @NonNull V toElementY) {
		matrix.clear(fromSet.getIndexOfElement(relateElement), toPairs.getIndexOfElement(toElementX, toElementY));
	}

	/**
	 * Checks whether an element is related to the given pair of values (U,V).
	 *
	 * @param relateElement The element of the domain.
	 * @param toElementX    The first value within set U.
	 * @param toElementY    The second value within set V.
	 * @return <var>true</var> iff relationship marked non-zero
	 */
	public boolean areRelated(@NonNull T relateElement, @NonNull U toElementX, @NonNull V toElementY) {
		return matrix.get(fromSet.getIndexOfElement(relateElement), toPairs.getIndexOfElement(toElementX, toElementY));
	}


	/**
	 * Compose (this X that), that is, multiply the boolean matrix for this relation on the right by the
	 * matrix of the other relation.
	 *
	 * @param that The relation this relation shall be composed with.
	 * @return The relation consisting of the composition (product) of the current relation with that relation.
	 */
	@NonNull
	public <W> Relation<T, W> composeWith(@NonNull PairedKeyRelation<U, V, W> that) {
		// An (elements by pairs) matrix times a (pairs by W) matrix gives an (elements by W)
		// matrix. Example: 4 elements, 6 pairs and 2 targets give 4 by 6 times 6 by 2, that is 4
		// by 2. That relation's from-pairs must be indexed like this toPairs.
		return new Relation<T, W>(this.fromSet, that.toSet, this.matrix.times(that.matrix));
	}

	/**
	 * Compose (this X that), that is, multiply the boolean matrix for this relation on the right by the
	 * matrix of the other relation.
	 *
	 * @param that The relation this relation shall be composed with.
	 * @return The relation consisting of the composition (product) of the current relation with that relation.
	 */
	@NonNull
	public <W, X> PairedValueRelation<T, W, X> composeWith(@NonNull PairedRelation<U, V, W, X> that) {
		// Same product rule; columns follow that.toPairs, so its from-pairs must be indexed like
		// this toPairs.
		return new PairedValueRelation<T, W, X>(this.fromSet, that.toPairs,
				this.matrix.times(that.matrix));
	}

	@Override
	@NonNull
	public String toString(@NonNull String relationName) {
		StringBuilder sb = new StringBuilder();
		// One line per combination of a domain element and a first-range value; each line lists
		// only related pairs with that first value.
		for (T a : fromSet) {
			for (U b : toPairs.xs) {
				sb.append(a.toString());
				sb.append(' ');
				sb.append(relationName);
				sb.append(' ');
				sb.append('{');
				for (V c : toPairs.ys) {
					if (this.areRelated(a, b, c)) {
						sb.append(' ');
						sb.append('(');
						sb.append(b.toString());
						sb.append(',');
						sb.append(c.toString());
						sb.append(')');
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
