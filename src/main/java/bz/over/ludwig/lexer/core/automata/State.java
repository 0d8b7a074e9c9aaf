/*
 * A state of a finite automaton that stores its outgoing edges in four parallel arrays, one slot
 * per edge: an inclusive character range, a target state and a back-edge flag. An epsilon edge is
 * the range -1..-1, and lookups, the epsilon closure and partition points all rely on that
 * encoding. A state registers itself in its automaton's allStates when constructed. A non-null
 * final value is what makes it final.
 */
package bz.over.ludwig.lexer.core.automata;

import bz.over.ludwig.util.Callback4;
import bz.over.relations.FiniteSetElement;
import bz.over.utils.nullcollections.ArrayList;
import bz.over.utils.nullcollections.HashSet;
import bz.over.utils.nullcollections.List;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A state with a finite number of (non-null) transitions.
 */
class State<T> extends FiniteSetElement {
    private T finalValue = null;

    /**
     * Number of slots in use; array entries from index edges onward are unused spare capacity.
     */
    private int edges = 0;
    private int[] lower = new int[2];
    private int[] upper = new int[2];

    private State<T>[] target = new State[2];
    private boolean[] backEdge = new boolean[2];

    <U extends State<T>> State(FiniteAutomaton<U, T> automaton) {
        // The index given here is the position the state takes in allStates, which matches what
        // freeze() would later assign.
        setFiniteSetIndex(automaton.allStates.size());
        ((List) automaton.allStates).add(this);
    }

    public void addEpsilonTransition(State<T> targetNFAState, boolean backEdge) {
        // The range -1..-1 never holds a real character, so it marks the edge as epsilon.
        addTransition(-1, -1, targetNFAState, backEdge);
    }

    public void addTransition(char character, State<T> targetNFAState, boolean backEdge) {
        addTransition(character, character, targetNFAState, backEdge);
    }

    public void addTransition(CharRange charRange, State<T> targetNFAState, boolean backEdge) {
        addTransition(charRange.lower, charRange.upper, targetNFAState, backEdge);
    }

    public void addTransition(int lower, int upper, State<T> targetNFAState, boolean backEdge) {
        ensureCapacity(edges + 1);
        this.lower[edges] = lower;
        this.upper[edges] = upper;
        this.target[edges] = targetNFAState;
        this.backEdge[edges] = backEdge;
        edges++;
    }

    private void ensureCapacity(int capacity) {
        if (target.length < capacity) {
            // Doubles the arrays up to 128 slots, then grows to exactly the requested size. For
            // example, 2 becomes 4, but 128 becomes 129, so past 128 every added edge reallocates.
            final int newCapacity = Math.max(Math.min(target.length * 2, 128), capacity);
            final State<T>[] newTarget = new State[newCapacity];
            final int[] newLower = new int[newCapacity];
            final int[] newUpper = new int[newCapacity];
            final boolean[] newBackEdge = new boolean[newCapacity];

            System.arraycopy(target, 0, newTarget, 0, target.length);
            System.arraycopy(lower, 0, newLower, 0, lower.length);
            System.arraycopy(upper, 0, newUpper, 0, upper.length);
            System.arraycopy(backEdge, 0, newBackEdge, 0, backEdge.length);

            target = newTarget;
            lower = newLower;
            upper = newUpper;
            backEdge = newBackEdge;
        }
    }

    public boolean isFinal() {
        return finalValue != null;
    }

    <U extends State<T>> void forEachTransition(@NonNull Callback4<Integer, Integer, U, Boolean> callback) {
        for (int i = 0; i < edges; i++) {
            // Passes each edge in insertion order, with epsilon edges reported as lower and upper
            // of -1.
            callback.handle(lower[i], upper[i], (U) target[i], backEdge[i]);
        }
    }

    /**
     * Get the transition for {@code character} or {@code null} if one is not found.
     *
     * @see #epsilonClosure()
     */
    @SuppressWarnings("unchecked")
    @CheckForNull
    public <U extends State<T>> U getTransition(int character) {
        // Edges are scanned in insertion order and the first one whose range holds the character
        // wins, so overlapping edges hide later ones. Passing -1 returns the first epsilon target.
        for (int i = 0; i < edges; i++) {
            if (lower[i] <= character && character <= upper[i]) {
                return (U) target[i];
            }
        }
        return null;
    }

    /**
     * The epsilon closure of this state, which contains this state along with any states
     * that can be reached from it using only epsilon transitions. Targets already in the
     * closure are skipped.
     */
    @NonNull
    HashSet<State<T>> epsilonClosure() {
        final HashSet<State<T>> result = new HashSet<State<T>>();
        final ArrayList<State<T>> worklist = new ArrayList<State<T>>();
        result.add(this);
        worklist.add(this);

        while (!worklist.isEmpty()) {
            final State<T> state = worklist.remove(worklist.size() - 1);
            for (int i = 0; i < state.edges; i++) {
                // Only epsilon edges are followed, and a target is queued only when add reports it
                // as new, so cycles through back edges terminate.
                if (state.lower[i] == -1 && state.upper[i] == -1 && result.add(state.target[i])) {
                    worklist.add(state.target[i]);
                }
            }
        }
        return result;
    }

    /**
     * Get the points at which the transitions of this {@link State} partition the character range.
     * @return A sorted set of potential partition point values.
     */
    @NonNull
    TreeSet<Integer> getPartitionPoints() {
        final TreeSet<Integer> result = new TreeSet<Integer>();
        for (int i = 0; i < edges; i++) {
            // Each edge contributes its start and the point just past its end. For example,
            // 97..122 gives 97 and 123, and an epsilon edge gives -1 and 0.
            result.add(lower[i]);
            result.add(upper[i] + 1);
        }
        return result;
    }

    @NonNull
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("State ");
        sb.append(getFiniteSetIndex());
        // A final value of Boolean true prints as plain FINAL; any other final value is printed
        // after the word FINAL.
        if (isFinal() && finalValue instanceof Boolean && finalValue.equals(true)) {
            sb.append(" (FINAL)");
        } else if (isFinal()) {
            sb.append(" (FINAL - " + finalValue.toString() + ')');
        }
        sb.append(":\n");

        if (edges == 0) {
            sb.append("    (empty)\n");
        }

        for (int i = 0; i < edges; i++) {
            sb.append("    ");
            if (lower[i] == -1 && upper[i] == -1) {
                sb.append("null");
            } else {
                // Control characters and the space, codes below 33, are printed in hex so the
                // output stays readable.
                if (lower[i] < 33) {
                    sb.append("0x" + Integer.toHexString(lower[i]));
                } else {
                    sb.append((char) lower[i]);
                }
                sb.append("..");
                if (upper[i] < 33) {
                    sb.append("0x" + Integer.toHexString(upper[i]));
                } else {
                    sb.append((char) upper[i]);
                }
            }

            sb.append(" => State ");
            sb.append(target[i].getFiniteSetIndex());
            if (backEdge[i]) {
                sb.append(" (Back Edge)");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    public T getFinalValue() {
        return finalValue;
    }

    public void setFinalValue(T value) {
        finalValue = value;
    }
}
