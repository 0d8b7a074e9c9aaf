package bz.over.util;

import java.util.HashMap;

/**
 * 
 * An implementation of a 3-key HashMap, which means a key of
 * 
 * (RowType, ColType, SheetType)
 * 
 * This just maps to some sort of value stored in the table.
 * 
 *
 * @param <RowType> The primary type of the keys that indicate "rows" in the
 *                  table. Each unique value indicates a row in the table.
 * @param <ColType> The secondary type of the keys that indicate "columns" in the
 *                  table. Each unique value indicates a column in the table.
 * @param <SheetType> The tertiary type of the key - indicating a sheet
 * @param <CellType> The type of the value. At each point in the table there
 *                    will be a value of this type. 
 *                    
 * There is no real semantic value attached to the names of the keys (row,
 * column, etc.), It just makes the code more easily understood to use these names.
 * In fact, at various times in this document, these keys may be referred to as
 * primary/secondary/tertiary.
 */
public final class ThreeKeyHashMap<RowType, ColType, SheetType, CellType> {
    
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
    private HashMap<RowType, HashMap<ColType, HashMap<SheetType, CellType>>> table;
    
    /**
     * No-arg constructor.
     */
    public ThreeKeyHashMap(){
        // Nothing removes entries. Row and column maps are created only by put, so every one
        // present holds at least one sheet entry.
        this.table = new HashMap<>();
    }

    /**
     * Insert a value at key index (k1, k2, k3) in the table.
     * 
     * Syntax:  table.put(key1, key2, key3, value)
     * Semantics: table[key1, key2, key3] = value 
     * @param k1
     * @param k2
     * @param k3
     * @param v
     */
    public void put(RowType k1, ColType k2, SheetType k3, CellType v) {
        // The row map is created on first use of k1. A null k1 is a valid key here, since
        // java.util.HashMap accepts one.
        if (!table.containsKey(k1)) { 
        	table.put(k1, new HashMap<>()); 
        	
        }
        
        // Same situation as described above, but now going down one level
        // to the table's internal "column" representation.
        HashMap<ColType, HashMap<SheetType, CellType>> thisRow = table.get(k1);
        // The same lazy creation one level down, for the column map under k2.
        if (!thisRow.containsKey(k2)) { 
        	thisRow.put(k2, new HashMap<>());
        }
        
        //Same situation as above... insert the value in the new "column" with the tertiary key. 
        HashMap<SheetType, CellType> thisCol = thisRow.get(k2);
        // This replaces any earlier value at (k1, k2, k3). A null v is stored as an entry like any
        // other value.
        thisCol.put(k3,v);

    }

    /**
     * Get the value of some entry indicated by a row, column and sheet key.
     * CELLTYPE r = table[rowKey][colKey][sheetKey]
     * 
     * @param k1 the row indicated
     * @param k2 the column indicated
     * @param k3 the sheet indicated
     * @return The value at table[k1][k2][k3]. If there is not value there,
     * returns null.
     */
    public CellType getEntry(RowType k1, ColType k2, SheetType k3) {
        // "table" is an implementation of a parsing table, which is internally
        // implemented through the use of a java hashmap. this means that every
        // "column" read will be just a "Hashmap" read, according to the java
        // hashmap API. if the java hashmap has no value for a given key, then
        // null is returned, which means here that their is no entry in the parsing
        // table at that particular row/column.
        if (!table.containsKey(k1)) { return null; }

        //Same situation described above, but now we've gone down one key level.
        //Now we will get the hashmap at the primary key row.
        HashMap<ColType, HashMap<SheetType, CellType>> thisRow = table.get(k1);
        // A missing row or column gives null, the same as a missing sheet key. Callers cannot tell
        // "no entry" from a stored null.
        if (!thisRow.containsKey(k2)) { return null; }

        //Same situation as previous, but now we drop down once more and pull out the 
        //hashmap which is a "column" for a given tertiary key.
        HashMap<SheetType, CellType> thisCol = thisRow.get(k2);

        //Now just return the value at the tertiary key.
        return thisCol.get(k3);
    }

    /**
     * Indicates if there is a value at table[row][col][sheet].
     * 
     * @param k1 the row indicated
     * @param k2 the column indicated
     * @param k3 the sheet indicated
     * @return True if this table has a value at [row][col][sheet]. False
     * otherwise.
     */
    public boolean containsEntry(RowType k1, ColType k2, SheetType k3) {
        // Presence is read through getEntry, so a stored null value counts as absent.
        return getEntry(k1, k2, k3) != null ? true : false;
    }

    /**
     * Returns a string representation of this table. The string rep will contain
     * (row, column, sheet) ==> value mappings.
     * 
     * @return A string representation of this table (useful for debugging).
     */

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("WMI")
    public String toString() {
        // this for loop is a bit complicated because java's HashMap hides most
        // of the semantics of the data structure from the programmer, instead
        // giving you this "key/value" view of the data. so, in this implementation,
        // for every row, first retrieve that hashmap associated with that row,
        // then iterate through its columns and retrieva all those values in turn.

        // Give a string buffer for this parsing table, which will serve as a
        // "builder" object.
        StringBuffer sb = new StringBuffer();
        // Entries appear in HashMap iteration order, which is not fixed. Example: one entry ("a",
        // 1, "x") -> 5 prints "{   (a, 1, x) ==> 5   }".
        sb.append("{");

        //for every key pair on the primary (row) coordinate:
        for (RowType r : table.keySet()) {
            
            // Retrieve that hashmap for the current row at the primary key:
            // the result of this next statement is that, for example, if we're
            // at row A, right here we are now pulling out a HashMap<ColType, ...>
            // which is the representation of that key -> HashMap<ColType, ...> pair in the
            // table. Remember how the first key is the row, and when 
            //grabbed, will return a nested hashmap. So, this is the structure
            //that represents each column | value pair.
            HashMap<ColType, HashMap<SheetType, CellType>> thisRow = table.get(r);

            //for every key on the column (secondary key)
            for (ColType c : thisRow.keySet()) {
                //get the hashmap that represents whatever coordinate we are at
                //now:
                HashMap<SheetType, CellType> thisCol = thisRow.get(c);
                
                //for every key on the sheet axis (tertiary)
                for(SheetType s: thisCol.keySet()){
                    
                    //now we just need to print out the individual (key,value)
                    //coordinates:
                    sb.append("   ");
                    sb.append("(");
                    sb.append(r);
                    sb.append(", ");
                    sb.append(c);
                    sb.append(", ");
                    sb.append(s);
                    sb.append(")");
                    sb.append(" ==> ");
                    sb.append(thisCol.get(s));
                
                }
            }
        }
        // An empty table prints "{   }".
        sb.append("   }");
        return sb.toString();
    }
}
