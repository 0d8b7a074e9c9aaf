/*
 * Base for the NFA and DFA state graphs: states add themselves to allStates when constructed, and
 * setFinal keeps finalStates in step with each state's final value. Calling freeze() numbers every
 * state by its position in allStates and records the count. Only after that may the
 * integer-indexed queries size, getTransition and getFinalValue be used.
 */
package bz.over.ludwig.lexer.core.automata;

import bz.over.util.Callback;
import bz.over.utils.nullcollections.ArrayList;
import bz.over.utils.nullcollections.HashSet;
import bz.over.utils.nullcollections.List;

import edu.umd.cs.findbugs.annotations.NonNull;

public abstract class FiniteAutomaton<T extends State<U>, U> {
    protected T initial = null;
    protected List<T> allStates = new ArrayList<T>();
    protected HashSet<State<U>> finalStates = new HashSet<State<U>>();
    /**
     * -1 marks an unfrozen automaton. freeze() stores the state count as a snapshot, and that
     * count does not grow with states added later.
     */
    protected int size = -1;

    /**
     * A null value makes the state non-final and removes it from finalStates.
     */
    public void setFinal(State<U> state, U value) {
        if (value != null) {
            finalStates.add(state);
        } else {
            finalStates.remove(state);
        }
        state.setFinalValue(value);
    }

    void forEachState(@NonNull Callback<T> callback) {
        for (T state : allStates) {
            callback.handle(state);
        }
    }

    @Override
    @NonNull
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        forEachState(new Callback<T>() {
            @Override
            public void handle(@NonNull T state) {
                sb.append(state.toString());
                sb.append('\n');
            }
        });
        return sb.toString();
    }

    public void freeze() {
        for (int i = 0; i < allStates.size(); i++) {
            allStates.get(i).setFiniteSetIndex(i);
        }
        size = allStates.size();
    }

    boolean isFrozen() {
        return size >= 0;
    }

    public int size() {
        if (!isFrozen()) {
            throw new IllegalStateException("Must call freeze() before calling size()");
        }
        return size;
    }

    /**
     * Returns the index of the first edge of the given state whose range covers the character, or
     * -1 when no edge does.
     */
    public int getTransition(int state, int character) {
        if (!isFrozen()) {
            throw new IllegalStateException("Must call freeze() before calling getTransition()");
        }
        final State<U> target = allStates.get(state).getTransition(character);
        return target == null ? -1 : target.getFiniteSetIndex();
    }

    public U getFinalValue(int state) {
        if (!isFrozen()) {
            throw new IllegalStateException("Must call freeze() before calling getFinalValue()");
        }
        return allStates.get(state).getFinalValue();
    }
}
