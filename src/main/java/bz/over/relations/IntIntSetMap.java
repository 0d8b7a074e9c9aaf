/*
 * Maps each int key to a set of ints, as the rows of a sparse boolean matrix. A key with one value
 * stores a bare Integer, and adding a second value promotes it to an IntSet, so every read checks
 * the stored type first. Keys with no values are usually absent, which lets containsKey stand for
 * a non-empty row. copy and the copy constructor clone IntSets, so no two keys or maps share a
 * mutable set.
 */
package bz.over.relations;

import bz.over.utils.nullcollections.HashMap;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

public class IntIntSetMap {
    
    /*
     * A key with a single value stores a plain Integer; it is promoted to an
     * IntSet once a second value is added.
     */
    
    @NonNull
    private HashMap<Integer, Object> map;
    
    public IntIntSetMap() {
        this.map = new HashMap<>();
    }
    
    /**
     * The shallow map copy still points at the original IntSets until the loop below replaces each
     * with a clone.
     */
    public IntIntSetMap(@NonNull IntIntSetMap copyFrom) {
        this.map = new HashMap<>(copyFrom.map);
        // The IntSet values are mutable, so each one is copied; a copied map never changes its
        // original.
        for(Integer key: copyFrom.map.keySet()) {
            Object set = this.map.get(key);
            if(set instanceof IntSet) this.map.put(key, ((IntSet)set).clone());
        }
    }
    
    public boolean containsKey(int key) {
        return this.map.containsKey(key);
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public boolean maps(int key, int value) {
        Object set = map.get(key);
        if(set == null) return false;
        // A bare Integer holds the key's only value, so a single equality test answers the lookup.
        if(set instanceof Integer) return ((Integer)set).equals(value);
        return ((IntSet)set).contains(value);
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    void map(int row, int col) {
        Object set = map.get(row);
        if(set == null) map.put(row, col);
        else if(set instanceof Integer) {
            IntSet newSet = intToSet((Integer) set);
            newSet.add(col);
            map.put(row, newSet);
        } else {
            ((IntSet)set).add(col);
        }
    }
    
    private IntSet intToSet(Integer singleValue) {
        IntSet newSet = new IntSet();
        newSet.add(singleValue);
        return newSet;
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    void unmap(int row, int col) {
        Object set = map.get(row);
        if(set==null) return;
        if(set instanceof Integer) {
            if(((Integer)set).equals(col)) map.remove(Integer.valueOf(row));
        }
        else ((IntSet)set).remove(col);
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public void addAll(int toKey,int addAllEntriesFromKey) {
        Object fromSet = this.map.get(addAllEntriesFromKey);
        Object toSet = this.map.get(toKey);
        if(fromSet == null) return;
        if(toSet == null) {
            copy(toKey, addAllEntriesFromKey);
        } else {
            if(fromSet instanceof Integer) {
                fromSet = intToSet((Integer)fromSet);
                this.map.put(addAllEntriesFromKey, fromSet);
            }
            if(toSet instanceof Integer) {
                toSet = intToSet((Integer)toSet);
                this.map.put(toKey, toSet);
            }
            ((IntSet)toSet).addAll(((IntSet)fromSet));
        }
    }
    
    /**
     * A null iterable is ignored, and each value goes through map, which performs the promotion.
     */
    public void addAll(int key, @CheckForNull Iterable<Integer> values) {
        if(values != null) {
            for(int value: values) {
                this.map(key, value);
            }
        }
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public void copy(int toKey, int fromKey) {
        Object set = this.map.get(fromKey);
        if(set == null) this.map.remove(Integer.valueOf(toKey));
        else if(set instanceof Integer) map.put(toKey, set);
        else map.put(toKey, ((IntSet)set).clone());
    }
    
    @NonNull
    public Iterable<Integer> keySet() {
        return this.map.keySet();
    }
    
    @NonNull
    public Iterable<Integer> get(int key) {
        Object set = this.map.get(key);
        if(set == null) return EmptyIterable.getInstance();
        if(set instanceof Integer) return new SingleValueIterable((Integer)set);
        return ((IntSet)set);
    }
    
    /**
     * Shared empty iterable, created on first use; its iterator has no elements, and callers must
     * check hasNext because next returns null.
     */
    private static final class EmptyIterable implements Iterable<Integer> {
        private static EmptyIterable instance = null;
        public static EmptyIterable getInstance() {
            return instance==null?(instance = new EmptyIterable()):instance;
        }
        
        @Override
        public Iterator<Integer> iterator() {
            return new Iterator<Integer>() {
                @Override
                public boolean hasNext() {
                    return false;
                }

                @Override
                public Integer next() {
                    return null;
                }

                @Override
                public void remove() {
                    throw new Error("iterator.remove()");
                }
            };
        }
    }
    
    /**
     * Yields its one value once; afterwards hasNext is false.
     */
    private static final class SingleValueIterable implements Iterable<Integer> {
        
        protected int value;
        
        public SingleValueIterable(int value) {
            this.value = value;
        }
        
        @Override
        public Iterator<Integer> iterator() {
            return new Iterator<Integer>() {
                private boolean done = false;
                
                @Override
                public boolean hasNext() {
                    return !done;
                }
                
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
                @Override
                public Integer next() {
                    int result = done?null:value;
                    done = true;
                    return result;
                }
                
                @Override
                public void remove() {
                    throw new Error("iterator.remove()");
                }
            };
        }
    
    }
    
}
