/*
 * Each wrap overload returns a view that forwards its core operations to the java.util collection
 * it was given. The view holds no elements of its own, so a change made through either side shows
 * on the other. The Abstract base classes build the remaining operations, such as bulk methods and
 * equality, on the few overridden ones, so those few decide all behaviour. The overload is chosen
 * from the argument's static type: a java.util.List held in a java.util.Collection variable gets
 * the plain collection view.
 */
package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.RandomAccess;

/**
 * Wraps java.util collections in this package's annotated types. Each wrapper is a live view: it
 * reads from and writes through to the collection it wraps.
 */
final class NullCollectionUtils {
	private NullCollectionUtils() {
	}

	@NonNull
	static <E> List<E> wrap(@NonNull final java.util.List<E> list) {
		return new ListView<E>(list);
	}

	@NonNull
	static <E> Set<E> wrap(@NonNull final java.util.Set<E> set) {
		return new SetView<E>(set);
	}

	@NonNull
	static <E> Collection<E> wrap(@NonNull final java.util.Collection<E> collection) {
		return new CollectionView<E>(collection);
	}

	/**
	 * AbstractList builds its iterator and search methods on get and size, and its own mutators on
	 * set, add and remove by index, so every change made through this view reaches the backing
	 * list.
	 */
	private static final class ListView<E> extends AbstractList<E> implements List<E>, RandomAccess {
		@NonNull
		private final java.util.List<E> list;

		ListView(@NonNull java.util.List<E> list) {
			this.list = list;
		}

		@Override
		@CheckForNull
		public E get(int index) {
			return list.get(index);
		}

		@Override
		public int size() {
			return list.size();
		}

		@Override
		@CheckForNull
		public E set(int index, @CheckForNull E element) {
			return list.set(index, element);
		}

		@Override
		public void add(int index, @CheckForNull E element) {
			list.add(index, element);
		}

		@Override
		@CheckForNull
		public E remove(int index) {
			return list.remove(index);
		}

		/**
		 * A java.util sub-list is backed by its parent list, and wrapping it keeps the result in
		 * this package's List type, so writes through the sub-list land in the original list.
		 */
		@Override
		@NonNull
		public List<E> subList(int fromIndex, int toIndex) {
			return wrap(list.subList(fromIndex, toIndex));
		}
	}

	private static final class SetView<E> extends AbstractSet<E> implements Set<E> {
		@NonNull
		private final java.util.Set<E> set;

		SetView(@NonNull java.util.Set<E> set) {
			this.set = set;
		}

		/**
		 * AbstractCollection's clear and removeAll remove through this iterator, so they act on
		 * the backing set.
		 */
		@Override
		@NonNull
		public Iterator<E> iterator() {
			return set.iterator();
		}

		@Override
		public int size() {
			return set.size();
		}

		@Override
		public boolean contains(@CheckForNull Object o) {
			return set.contains(o);
		}

		@Override
		public boolean add(@CheckForNull E e) {
			return set.add(e);
		}

		@Override
		public boolean remove(@CheckForNull Object o) {
			return set.remove(o);
		}
	}

	private static final class CollectionView<E> extends AbstractCollection<E> implements Collection<E> {
		@NonNull
		private final java.util.Collection<E> collection;

		CollectionView(@NonNull java.util.Collection<E> collection) {
			this.collection = collection;
		}

		@Override
		@NonNull
		public Iterator<E> iterator() {
			return collection.iterator();
		}

		@Override
		public int size() {
			return collection.size();
		}

		@Override
		public boolean contains(@CheckForNull Object o) {
			return collection.contains(o);
		}

		@Override
		public boolean add(@CheckForNull E e) {
			return collection.add(e);
		}

		@Override
		public boolean remove(@CheckForNull Object o) {
			return collection.remove(o);
		}
	}
}
