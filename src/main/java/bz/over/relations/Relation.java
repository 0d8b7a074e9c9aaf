package bz.over.relations;

import bz.over.util.Callback;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Simple relationship between two finite sets T and U.
 *
 * <p>If {@code x in T} and {@code y in U} denote two elements of the sets between which the relation shall
 * extend, {@code x ~ y} indicates that there is a relation between these two elements, and the
 * relation's representation of that relationship is represented by member {@code B[x,y]} of two-dimensional
 * boolean matrix {@code B}.</p>
 *
 * <p><b>Note</b>: Relation's DO NOT guarantee a symmetric relationship between {@code B[x,y]} and
 * {@code B[y,x]} (if T=U)! If you need a symmetric relationship, you will have to check both
 * values yourself.</p>
 *
 * @param <T> The type of the elements of the "From" set of the relation
 * @param <U> The type of the elements of the "To" set of the relation
 */
public final class Relation<T, U> extends AbstractRelation {
	@NonNull
	IFiniteSet<T> fromSet;  // same as inherited member arFromSet but with T's methods as natural finite set type
	@NonNull
	IFiniteSet<U> toSet; // same as inherited member arToSet but with U's methods as natural finite set type

	/**
	 * Constructs an empty Relation between the given finite sets.
	 *
	 * @param from The finite set of type {@code T} on whose elements the relation is defined.
	 * @param to   The finite set of type {@code U} to which the relation extends; it may or may not be the same set.
	 */
	public Relation(@NonNull IFiniteSet<T> from, @NonNull IFiniteSet<U> to) {
		super(from, to);
		fromSet = from;
		toSet = to;
	}

	/**
	 * Construction of a relation from a given matrix. This constructor is meant for internal operations,
	 * mostly as the result of composing relations.
	 */
	Relation(@NonNull IFiniteSet<T> from, @NonNull IFiniteSet<U> to, @NonNull BooleanMatrix relation) {
		// Rows of relation must follow the index order of from and columns the order of to; the
		// matrix is shared with the caller.
		super(from, to, relation);
		fromSet = from;
		toSet = to;
	}

	/**
	 * Copy constructor generating a new Relation over the same sets with a copy of the underlying matrix.
	 *
	 * @param copyFrom The Relation to copy
	 */
	public Relation(@NonNull Relation<T, U> copyFrom) {
		// Only the matrix goes through the BooleanMatrix copy constructor; both sets stay shared
		// with copyFrom.
		super(copyFrom.fromSet, copyFrom.toSet, new BooleanMatrix(copyFrom.matrix));
		fromSet = copyFrom.fromSet;
		toSet = copyFrom.toSet;
	}

	@NonNull
	public IFiniteSet<T> getFromSet() {
		return fromSet;
	}

	@NonNull
	public IFiniteSet<U> getToSet() {
		return toSet;
	}

	/**
	 * Mark element {@code relateElement} as related to element {@code toElement}.
	 *
	 * @param relateElement The value of type {@code T} from which a relationship shall be made.
	 * @param toElement     The value of type {@code U} to which {@code relateElement} shall be related.
	 */
	public void relate(@NonNull T relateElement, @NonNull U toElement) {
		// The row is the index of relateElement in fromSet and the column is the index of
		// toElement in toSet.
		matrix.set(fromSet.getIndexOfElement(relateElement), toSet.getIndexOfElement(toElement));
	}

	/**
	 * Mark element {@code relateElement} as no longer related to element {@code toElement}.
	 *
	 * @param relateElement The value of type {@code T} from which the relationship shall be removed.
	 * @param toElement     The value of type {@code U} to which {@code relateElement} shall no longer be related.
	 */
	public void unrelate(T relateElement, U toElement) {
		matrix.clear(fromSet.getIndexOfElement(relateElement), toSet.getIndexOfElement(toElement));
	}


	/**
	 * Checks whether two elements are related.
	 *
	 * @param relateElement The element of the domain for which a relationship to toElement is sought.
	 * @param toElement     The element of the range for which a relationship to relate is sought.
	 * @return <var>true</var> iff relationship marked non-zero
	 */
	public boolean areRelated(@NonNull T relateElement, @NonNull U toElement) {
		return matrix.get(fromSet.getIndexOfElement(relateElement), toSet.getIndexOfElement(toElement));
	}

	/**
	 * Compose (this X that), that is, multiply the boolean matrix for this relation on the right by the
	 * matrix of the other relation.
	 *
	 * @param that The relation this relation shall be composed with.
	 * @return The relation consisting of the composition (product) of the current relation with that relation.
	 */
	@NonNull
	public <V> Relation<T, V> composeWith(@NonNull Relation<U, V> that) {
		// A (T by U) matrix times a (U by V) matrix gives a (T by V) matrix: x relates to z when
		// some y links them. Example: 3 by 5 times 5 by 2 gives 3 by 2. That relation's fromSet
		// must be indexed like this toSet.
		return new Relation<T, V>(this.fromSet, that.toSet, this.matrix.times(that.matrix));
	}

	/**
	 * Compose (this X that), that is, multiply the boolean matrix for this relation on the right by the
	 * matrix of the other relation.
	 *
	 * @param that The relation this relation shall be composed with.
	 * @return The relation consisting of the composition (product) of the current relation with that relation.
	 */
	@NonNull
	public <V, W> PairedValueRelation<T, V, W> composeWith(@NonNull PairedValueRelation<U, V, W> that) {
		// Same product rule, with columns following that.toPairs.
		return new PairedValueRelation<T, V, W>(this.fromSet, that.toPairs,
				this.matrix.times(that.matrix));
	}

	/**
	 * Given a fromElement, scan the relation for all related elements and execute a Callback on each.
	 *
	 * @param fromElement The element of the domain over which to query for relationships.
	 * @param callback    The callback executed for each element related to fromElement.
	 */
	public void forEachRelative(@NonNull T fromElement, @NonNull Callback<U> callback) {
		// Relatives arrive in toSet iteration order. The scan does one lookup per element of
		// toSet, however few of them are related.
		for (U toElement : toSet)
			if (areRelated(fromElement, toElement))
				callback.handle(toElement);
	}

	/**
	 * Count the number of relatives for an element.
	 *
	 * @param fromElement The element of the domain over which to query for relationships.
	 * @return The number of elements related to fromElement.
	 */
	public int countRelatives(@NonNull T fromElement) {
		int count = 0;
		// Costs one lookup per element of toSet.
		for (U toElement : toSet)
			if (areRelated(fromElement, toElement))
				count++;
		return count;
	}

	@Override
	@NonNull
	public String toString(@NonNull String relationName) {
		StringBuilder sb = new StringBuilder();
		// Writes one line per from element, including ones without relatives.
		for (T a : fromSet) {
			sb.append(a.toString());
			sb.append(' ');
			sb.append(relationName);
			sb.append(' ');
			sb.append('{');
			for (U b : toSet)
				if (areRelated(a, b)) {
					sb.append(' ');
					sb.append(b.toString());
				}
			sb.append(' ');
			sb.append('}');
			sb.append('\n');
		}
		return sb.toString();
	}


}
