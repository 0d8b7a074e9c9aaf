package bz.over.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A 2-key hash table.
 * 
 * 
 * This hashtable takes two different key types, and returns a value type. The
 * table is implemented using Java's HashMap, and thus has the same costs as a
 * Java HashMap. Internally, this implementaiton relies on the nesting of java
 * HashMaps (a java HashMap that contains java HashMaps within it). From an
 * interface standpoint though, this is just a 2D table, and all data internal
 * representations are just implementation details.
 * 
 * This is intended to be used to model a parsing table.
 * 
 *
 * @param <RowType> The primary type of the keys that indicate "rows" in the
 *                  table. Each unique value indicates a row in the table.
 * @param <ColType> The secondary type of the keys that indicate "columns" in the
 *                  table. Each unique value indicates a column in the table.
 * @param <CellType> The type of the value. At each point in the table there
 *                    will be a value of this type. 
 */
public final class TwoKeyHashMap<RowType, ColType, CellType> implements
		Iterable<CellType> {

	/**
	 * The internal representation of a table - remember that a java
	 * HashMap is representable by a parsing table.
	 * 
	 * The nested hashmaps in this file are just used to represent
	 * "columns" in the parsing table This part of the code is
	 * somewhat in that sense, "internal" to an implementation that
	 * "internals" the Java HashMap standard API. 
	 *
	 * Syntax:
	 * table.get(primaryKey).get(secondarykey) => ParsingTable[primaryKey,
	 * secondarykey] If row "primaryKey" does not exist in the table, this gives a
	 * null pointer exception. If column "secondarykey" does not exist in the table
	 * in the row given by primaryKey, a null pointer exception is given.
	 */
	@NonNull
	protected HashMap<RowType, HashMap<ColType, CellType>> table;

	/**
	 * No-arg constructor just initializes table.
	 */
	public TwoKeyHashMap() {
		// Maps each row key to a row map of column key to value. Row maps are created on first put
		// and stay even after remove(k1, k2) empties them.
		this.table = new HashMap<>();
	}

	/**
	 * Modify the internals of this parsing table. This method just inserts a rule
	 * at the row/column position given.
	 * 
	 * 
	 * @param k1 The row to change
	 * @param k2 The column to change
	 * @param v The rule to assign to that index. If setting table[k1][k2],
	 *             this is the value r such that table[k1][k2] = r
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
	public void put(@CheckForNull RowType k1, @CheckForNull ColType k2, @CheckForNull CellType v) {
		// The row map is created lazily. Null keys and values are accepted, since HashMap allows
		// them.
		if (!table.containsKey(k1)) { 
			table.put(k1, new HashMap<>()); 
		}
		HashMap<ColType, CellType> thisRow = table.get(k1);
		// This replaces any earlier value at (k1, k2).
		thisRow.put(k2, v);
	}

	/**
	 * Get the value of some entry indicated by a rowTyp eand columnType
	 * COLTYPE r = table[rowKey][colKey]
	 * 
	 * @param k1 the row indicated
	 * @param k2 the column indicated
	 * @return The value at table[k1][k2]. If there is not value there,
	 * returns null.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
	@CheckForNull
	public CellType getEntry(@CheckForNull RowType k1, @CheckForNull ColType k2) {
		//If this table has no values for the given row then this must be a null entry in the sense
		//that there is no value in the table here:
		if (!table.containsKey(k1)) { 
			// A missing row, a missing column and a stored null all return null, so the caller
			// sees no difference between them.
			return null; 
		}
		
		//Internally, this parsing table is represented as a java hashmap of hashmaps. We've
		//already dropped down one level there, so now get this hashmap representing the desired
		//"row".
		HashMap<ColType, CellType> thisRow = table.get(k1);
		
		//Now the test is to make sure that the "row" hashmap contains something in the "column" position given.
		if(!thisRow.containsKey(k2)) {
			//if it doesn't, this is a null entry in the table:
			return null; 
		} else {
			//it does, so pull the value out of there. The semantics of a "table value" then are just the 
			//semantics the API gives for a "get" operation on the internal, per-row hashmap.
			return thisRow.get(k2);
		}
	}
	
	/**
	 * Gets all the entries of a given row.
	 * @param k1
	 * @return
	 */
	@CheckForNull
	public HashMap<ColType, CellType> getAllEntriesFor(@CheckForNull RowType k1){
		//If this table has no values for the given row then this must be a null entry in the sense
		//that there is no value in the table here:
		if (!table.containsKey(k1)) { 
			return null; 
		}
		
		// This returns the stored row map itself, so changes made through it alter this table.
		return table.get(k1);
	}
	
	/**
	 * Delegates to underlying map implementation.
	 * @return
	 */
	@CheckForNull
	public Set<RowType> keySet(){
		// This is the table's own key view. Removing a key from it removes that whole row.
		return table.keySet();
	}

	/**
	 * Indicates if there is a value at table[row][col].
	 * 
	 * @param k1 the row indicated
	 * @param k2 the column indicated
	 * @return True if this parsing table has a value at [row][col]. False
	 * otherwise.
	 */
	@CheckForNull
	public boolean containsEntry(@CheckForNull RowType k1, @CheckForNull ColType k2) {
		// An entry counts as present only if a non-null value is stored at
		// the given row and column.
		return getEntry(k1, k2) != null;
	}
	
	public void clear(){
		// This removes every row. Iterators created before the call should not be used afterwards.
		table.clear();
	}
	
	public void remove(@CheckForNull RowType key){
		// This drops row k1 with all its columns. It has no effect if the row is absent.
		table.remove(key);
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
	public void remove(@CheckForNull RowType k1, @CheckForNull ColType k2){
		// The guard avoids dereferencing a missing row. The emptied row map stays, so keySet may
		// still list k1.
		if(table.containsKey(k1)){
			table.get(k1).remove(k2);
		}
	}
	

	/**
	 * Returns a string representation of this table. The string rep will contain
	 * (row,column) ==> value mappings.
	 * 
	 * @return A string representation of this table (useful for debugging).
	 */

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("WMI")
	@NonNull
	public String toString() {
		// this for loop is a bit complicated because java's HashMap hides most
		// of the semantics of the data structure from the programmer, instead
		// giving you this "key/value" view of the data. so, in this implementation,
		// for every row, first retrieve that hashmap associated with that row,
		// then iterate through its columns and retrieva all those values in turn.

		// Give a string buffer for this parsing table, which will serve as a
		// "builder" object.
		StringBuffer sb = new StringBuffer();
		sb.append("{");

		//for every key pair on the primary (row) coordinate:
		for (RowType r : table.keySet()) {
			
			// Retrieve that hashmap for the current row at the primary key:
			// the result of this next statement is that, for example, if we're
			// at row A, right here we are now pulling out a HashMap<ColType, CellType>
			// which is the representation of that key -> HashMap<ColType, CellType> pair in the
			// table. Remember how the first key is the row, and when 
			//grabbed, will return a nested hashmap. So, this is the structure
			//that represents each column | value pair.
			HashMap<ColType, CellType> thisRow = table.get(r);

			if (thisRow != null){
				//for every key on the column (secondary key)
				for (ColType c : thisRow.keySet()) {
					//now we just need to print out the individual (key,value)
					//coordinates:
					sb.append("   ");
					sb.append("(");
					sb.append(r);
					sb.append(", ");
					sb.append(c);
					sb.append(")");
					sb.append(" ==> ");
					sb.append(thisRow.get(c));
				}
			}
		}
		// Example: row a with column 1 holding x prints "{   (a, 1) ==> x   }".
		sb.append("   }");
		return sb.toString();
	}
	
	/**
	 * A state machine that walks all values row by row. It always holds one value ahead in
	 * nextValue, fetched at construction and again on each next().
	 */
	protected final class ValueIterator implements Iterator<CellType> {
		@NonNull
		protected State currentState;
		@NonNull
		protected Iterator<HashMap<ColType, CellType>> rowIterator;
		@NonNull
		protected Iterator<CellType> colIterator;
		protected abstract class State {
			@CheckForNull
			abstract CellType getNextValue();
		}
		/**
		 * This runs once, from the constructor. It opens the row iterator and then hands over to
		 * STARTING_NEW_ROW within the same call.
		 */
		protected final State INITIAL = new State() {
			@Override
			@CheckForNull
			CellType getNextValue() {
				rowIterator = table.values().iterator(); // This will be nonnull
				currentState = STARTING_NEW_ROW;
				return currentState.getNextValue();
			}
		};
		protected final State STARTING_NEW_ROW = new State() {
			@Override
			@CheckForNull
			CellType getNextValue() {
				// Moves to the next row's values, or to DONE when no rows remain. An empty row
				// comes straight back here through WORKING_THROUGH_ROW.
				if(rowIterator.hasNext()) {
					colIterator = rowIterator.next().values().iterator(); // This will also be nonnull
					currentState = WORKING_THROUGH_ROW;
				}
				else {
					currentState = DONE;
				}
				return currentState.getNextValue();
			}
		};
		protected final State WORKING_THROUGH_ROW = new State() {
			@Override
			@CheckForNull
			CellType getNextValue() {
				if(colIterator.hasNext()) {
					return colIterator.next();
				}
				// When a row is used up, the walk goes on to the next row in the same call. One
				// call therefore skips any number of empty rows.
				currentState = STARTING_NEW_ROW;
				return currentState.getNextValue();
			}
		};
		
		protected final State DONE = new State() {
			@Override
			@CheckForNull
			CellType getNextValue() {
				// Once in DONE, every later call returns null, and hasNext is false from then on.
				return null;
			}
		};
		@CheckForNull
		protected CellType nextValue;
		ValueIterator() {
			currentState = INITIAL;
			// The first value is fetched up front, so hasNext can answer without advancing.
			nextValue = currentState.getNextValue();
		}
		
		@Override
		public boolean hasNext() {
			return currentState != DONE;
		}
		@Override
		public CellType next() {
			if(!hasNext()) {
				throw new NoSuchElementException();
			}
			CellType currentValue = nextValue;
			// The walk advances before returning, so the value handed back was fetched by the
			// previous call.
			nextValue = currentState.getNextValue();
			return currentValue;
		}
		@Override
		public void remove() {
			// Removal throws an Error, not UnsupportedOperationException, so handlers for the
			// latter will not catch it.
			throw new Error("You cannot remove values from a parsing table!");
		}
	}
	@Override
	@NonNull
	public Iterator<CellType> iterator() {
		// Each call starts a fresh walk. The table must not change structurally during the walk,
		// or the inner HashMap iterators may throw ConcurrentModificationException.
		return new ValueIterator();
	}
}
