package bz.over.ludwig.lexer.core.automata;

import bz.over.ludwig.util.Pair;
import bz.over.util.Callback;
import bz.over.utils.nullcollections.ArrayList;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.HashSet;
import bz.over.utils.nullcollections.List;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A Deterministic Finite Automaton, created from an NFA.
 */
public class DFA<T> extends FiniteAutomaton<DFA<T>.DFAState, T> {
    /**
     * Maps each set of NFA states to its single DFAState. Entries are added before transitions are
     * built, so a cycle reaches the state under construction instead of building it again.
     */
    @NonNull
    private HashMap<HashSet<State<T>>, DFAState> existingStates = new HashMap<HashSet<State<T>>, DFAState>();

    /**
     * Create a new DFA going through the subset construction of the specified NFA.
     */
    public DFA(@NonNull NFA<T> nfa) {
        // Building the initial state recursively builds every reachable state. freeze() then
        // numbers them.
        initial = new DFAState(nfa.initial.epsilonClosure());
        freeze();
    }

    /**
     * Called when constructing a DFAState that contains multiple final values.
     *
     * @param finalValues Final values
     * @return Which final value should be selected.
     */
    protected T selectFinalValue(@NonNull List<T> finalValues) {
        // The list order follows iteration over a set of NFA states, so override this where one
        // value must take priority.
        return finalValues.get(0);
    }

    /**
     * Get all integer indices that partition 0x0..0x10000 according to the transitions of this DFA.
     */
    @NonNull
    public int[] getPartitionPoints() {
        // Union of every state's points. Each transition a..z contributes a and z + 1, and the
        // result is sorted ascending.
        final TreeSet<Integer> partitionPoints = new TreeSet<Integer>();

        forEachState(new Callback<DFAState>() {
            @Override
            public void handle(@NonNull DFAState dfaState) {
                partitionPoints.addAll(dfaState.getPartitionPoints());
            }
        });

        final int[] result = new int[partitionPoints.size()];
        int i = 0;
        for (int partitionPoint : partitionPoints) {
            result[i++] = partitionPoint;
        }
        return result;
    }

    /**
     * Try to match the longest sequence starting from the first character of the specified string.
     *
     * @param string String against which to match.
     * @return The final value of the longest match, or {@code null} if nothing matched.
     */
    @CheckForNull
    public final T matchLongest(@NonNull String string) {
        DFAState state = initial;
        // Starting from the initial state's value lets an empty prefix count as a match.
        T accept = initial.getFinalValue();
        final int len = string.length();
        for (int i = 0; i < len; i++) {
            // Stops at the first missing transition. The value of the last final state reached
            // wins; the match length is not returned.
            state = state.getTransition(string.charAt(i));
            if (state == null) {
                break;
            }
            if (state.isFinal()) {
                accept = state.getFinalValue();
            }
        }
        return accept;
    }

    /**
     * Try to match the entire string.
     *
     * @param string The string to match against.
     * @return Matched final-value or {@code null} if the entire string could not be matched.
     */
    @CheckForNull
    public final T match(@NonNull String string) {
        DFAState state = initial;

        // An empty string matches only when the initial state is final.
        if (string.length() == 0) { //Special case
            return initial.getFinalValue();
        }

        final int len = string.length();
        for (int i = 0; i < len; i++) {
            state = state.getTransition(string.charAt(i));
            if (state == null) {
                return null;
            }
            // Passing through a final state before the last character does not end the match. A
            // non-final last state gives null.
            if (state.isFinal() && i == len - 1) {
                return state.getFinalValue();
            }
        }
        return null;
    }

    /**
     * Try to match the longest sequence beginning at {@code start} that ends in a final state.
     *
     * @param string String against which to match
     * @param start  Where in the string to start
     * @return The final value and the index just after where the match ends or null if no match
     */
    @CheckForNull
    public final Pair<T, Integer> matchFirst(@NonNull String string, int start) {
        DFAState state = initial;

        // An empty string yields a pair with end index 0 whatever start is, and its value is null
        // when the initial state is not final.
        if (string.length() == 0) { //Special case
            return new Pair<T, Integer>(initial.getFinalValue(), 0);
        }

        // For a non-empty string the initial state's own finality is ignored, and a start at or
        // past the end gives null.
        Pair<T, Integer> result = null;

        final int len = string.length();
        for (int i = start; i < len; i++) {
            state = state.getTransition(string.charAt(i));
            if (state == null) {
                break;
            }
            if (state.isFinal()) {
                // The index is exclusive, so matching two characters from start 2 gives 4.
                result = new Pair<T, Integer>(state.getFinalValue(), i + 1);
            }
        }
        return result;
    }

    /**
     * Invert all the finality of the states in this DFA.
     */
    void invertFinalityOfStates(@NonNull final T finalValue) {
        // Sets values directly, so finalStates is not updated. An NFA copied from this DFA reads
        // isFinal() on each state instead.
        forEachState(new Callback<DFAState>() {
            @Override
            public void handle(@NonNull DFAState dfaState) {
                if (dfaState.isFinal()) {
                    dfaState.setFinalValue(null);
                } else {
                    dfaState.setFinalValue(finalValue);
                }
            }
        });
    }

    final class DFAState extends State<T> {
        @NonNull
        private HashSet<State<T>> correspondingNFAStates;

        private DFAState(@NonNull HashSet<State<T>> states) {
            super(DFA.this);
            // Must be registered before addTransitions() so recursive construction reuses this
            // state on cycles.
            existingStates.put(states, this);
            correspondingNFAStates = states;
            final ArrayList<T> finalValues = new ArrayList<T>();
            for (State<T> state : correspondingNFAStates) {
                if (state.isFinal()) {
                    finalValues.add(state.getFinalValue());
                }
            }
            if (!finalValues.isEmpty()) {
                setFinal(this, selectFinalValue(finalValues));
            }
            addTransitions();
        }

        private void addTransitions() {
            //Store a copy of existing states to check whether transitions are back edges
            final HashMap<HashSet<State<T>>, DFAState> origExistingStates = new HashMap<HashSet<State<T>>, DFAState>(existingStates);

            final ArrayList<Integer> partitionPoints = getIntersectedPartitionPoints();
            // Consecutive points bound a slice on which every NFA state behaves alike, so probing
            // its first character is enough. Points 'a', 'd', 'g' give slices a..c and d..f; the
            // last point is only an upper bound.
            for (int i = 0; i < partitionPoints.size() - 1; i++) {
                final HashSet<State<T>> states = computeTransitionStates(partitionPoints.get(i));
                if (!states.isEmpty()) {
                    if (existingStates.containsKey(states)) {
                        addTransition(partitionPoints.get(i), partitionPoints.get(i + 1) - 1, existingStates.get(states), origExistingStates.containsKey(states));
                    } else {
                        addTransition(partitionPoints.get(i), partitionPoints.get(i + 1) - 1, new DFAState(states), false);
                    }
                }
            }
        }

        private HashSet<State<T>> computeTransitionStates(int character) {
            final HashSet<State<T>> result = new HashSet<State<T>>();
            // The -1 epsilon slice is skipped because epsilon moves are already folded in through
            // the closures.
            if (character >= 0) {
                for (State<T> state : correspondingNFAStates) {
                    State<T> target = state.getTransition(character);
                    if (target != null) {
                        result.addAll(target.epsilonClosure());
                    }
                }
            }
            return result;
        }

        protected ArrayList<Integer> getIntersectedPartitionPoints() {
            final TreeSet<Integer> partitionPoints = new TreeSet<Integer>();
            for (State<T> nfaState : correspondingNFAStates) {
                partitionPoints.addAll(nfaState.getPartitionPoints());
            }
            return new ArrayList<Integer>(partitionPoints);
        }
    }
}
