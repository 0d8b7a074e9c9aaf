package bz.over.ludwig.lexer.core.automata;

import bz.over.ludwig.util.Callback4;
import bz.over.util.Callback;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A Non-Deterministic Finite Automaton.
 */
public class NFA<T> extends FiniteAutomaton<State<T>, T> {
    /**
     * Simplest NFA, with just an initial state that is non-final and has no transitions.
     */
    public NFA() {
        initial = new State<T>(this);
    }

    /**
     * Create a new NFA as a copy of the specified FiniteAutomaton.
     * New NFA will have a new initial state but the same transitions.
     */
    public <S extends State<T>> NFA(@NonNull final FiniteAutomaton<S, T> copyFrom) {
        final HashMap<State<T>, State<T>> duplicates = new HashMap<State<T>, State<T>>();
        // States are copied first because transitions may point to states not yet copied.
        copyStates(copyFrom, duplicates);
        copyTransitions(copyFrom, duplicates);
    }

    private <S extends State<T>> void copyStates(FiniteAutomaton<S, T> copyFrom, final HashMap<State<T>, State<T>> duplicates) {
        copyFrom.forEachState(new Callback<S>() {
            @Override
            public void handle(final S state) {
                final State<T> copy = new State<T>(NFA.this);
                duplicates.put(state, copy);
                copy.setFinalValue(state.getFinalValue());
                if (state.isFinal()) {
                    finalStates.add(copy);
                }
            }
        });
        // Set only after every copy exists. Final values and back-edge flags are carried over
        // unchanged.
        initial = duplicates.get(copyFrom.initial);
    }

    private <S extends State<T>> void copyTransitions(FiniteAutomaton<S, T> copyFrom, final HashMap<State<T>, State<T>> duplicates) {
        copyFrom.forEachState(new Callback<S>() {
            @Override
            public void handle(final S source) {
                source.forEachTransition(new Callback4<Integer, Integer, State<T>, Boolean>() {
                    @Override
                    public void handle(Integer lower, Integer upper, State<T> sink, Boolean backEdge) {
                        duplicates.get(source).addTransition(lower, upper, duplicates.get(sink), backEdge);
                    }
                });
            }
        });
    }

    /**
     * An NFA that will go through every state in a string and then transition to a final state with {@code finalValue}.
     */
    public NFA(@NonNull String string, T finalValue) {
        // One state per character. An empty string makes the initial state itself final.
        initial = new State<T>(this);
        State<T> current = initial;

        final int len = string.length();
        for (int i = 0; i < len; i++) {
            final State<T> next = new State<T>(this);
            current.addTransition(string.charAt(i), next, false);
            current = next;
        }

        setFinal(current, finalValue);
    }

    /**
     * An NFA that matches one of the ranges in {@code charRanges}, setting {@code finalValue} when done.
     */
    @SuppressWarnings("unchecked")
    public NFA(T finalValue, CharRangeList charRanges) {
        initial = new State<T>(this);

        // Every range leads to one shared final state, and overlapping ranges arrive already
        // merged. An empty list leaves next non-final with no way in.
        State<T> next = new State<T>(this);
        for (CharRange range : charRanges) {
            initial.addTransition(range, next, false);
            setFinal(next, finalValue);
        }
    }

    public NFA(@NonNull NFA<T>... nfas) {
        // The new initial state is registered before any sub-NFA state, so it gets index 0.
        initial = new State<T>(this);
        for (NFA<T> nfa : nfas) {
            // Sub-NFA states are moved into this automaton and renumbered, so their indices in the
            // source NFAs change. States already present are skipped.
            addAllStatesFrom(nfa);
            initial.addEpsilonTransition(nfa.initial, false);
            finalStates.addAll(nfa.finalStates);
        }
    }

    private void addAllStatesFrom(NFA<T> nfa) {
        for (State<T> state : nfa.allStates) {
            if (!allStates.contains(state)) {
                state.setFiniteSetIndex(allStates.size());
                allStates.add(state);
            }
        }
    }

    /**
     * Create a positive closure of this NFA, which is to say
     * that every final state gets an epsilon back edge to the initial state.
     */
    public void makePositiveClosure() {
        for (State<T> finalState : finalStates) {
            // Flagged as a back edge so the loop to the start is marked as such.
            finalState.addEpsilonTransition(initial, true);
        }
    }

    /**
     * Create a Kleene closure of this NFA, which is to say
     * that every final state gets an epsilon back edge to the initial state,
     * and a new, final initial state gets an epsilon edge to the old one.
     */
    public void makeKleeneClosure(@NonNull T finalValue) {
        makePositiveClosure();
        // A new initial state accepts the empty string; the old one may be reached again by the
        // back edges, so making it final would accept incomplete repetitions.
        final State<T> start = new State<T>(this);
        start.addEpsilonTransition(initial, false);
        initial = start;
        setFinal(start, finalValue);
    }

    /**
     * Takes the NFA {@code nfa} and adds an epsilon transition from each of the final states
     * of this NFA to the initial state of {@code nfa}. The final states of {@code nfa} will then
     * be the only final states in the resulting NFA.
     */
    public void concatenate(@NonNull NFA<T> nfa) {
        addAllStatesFrom(nfa);

        for (State<T> finalState : finalStates) {
            // This NFA's final states stop being final. finalStates then becomes the same set
            // object as that of nfa.
            finalState.setFinalValue(null);
            finalState.addEpsilonTransition(nfa.initial, false);
        }
        finalStates = nfa.finalStates;
    }

    /**
     * Create an NFA that is the set of all UTF-16 strings minus strings matched by this NFA.
     */
    @NonNull
    public NFA<T> invert(@NonNull final T finalValue) {
        // Works on a frozen copy so the DFA does not change this NFA.
        final NFA<T> copy = new NFA<T>(this);
        copy.freeze();
        final DFA<T> dfa = new DFA<T>(copy);
        // Must precede the conversion back to an NFA, which reads each state's finality.
        dfa.invertFinalityOfStates(finalValue);
        final NFA<T> result = new NFA<T>(dfa);
        final State<T> newFinalState = new State<T>(result);

        result.setFinal(newFinalState, finalValue);
        // Once the input leaves the DFA, any continuation stays accepted.
        newFinalState.addTransition(new CharRange(0, 0xffff), newFinalState, true);
        addInverseTransitions(result, newFinalState);
        return result;
    }

    /**
     * Add all the necessary transitions in {@code result} that won't be covered in the subset construction.
     */
    private void addInverseTransitions(@NonNull final NFA<T> result, @NonNull final State<T> newFinalState) {
        result.forEachState(new Callback<State<T>>() {
            @Override
            public void handle(@NonNull State<T> state) {
                if (state == newFinalState) {
                    return;
                }

                final TreeSet<Integer> partitionPoints = state.getPartitionPoints();
                // Walks the gaps between partition points, starting at 0. With only 'b'..'c',
                // 0..'a' and 'd'..0xffff are sent to newFinalState, while 'b' already has a
                // transition.
                int lastPartitionPoint = 0;

                for (int thisPartitionPoint : partitionPoints) {
                    if (state.getTransition(lastPartitionPoint) == null) {
                        state.addTransition(new CharRange(lastPartitionPoint, thisPartitionPoint - 1), newFinalState, false);
                    }
                    lastPartitionPoint = thisPartitionPoint;
                }
                if (state.getTransition(lastPartitionPoint) == null) {
                    state.addTransition(new CharRange(lastPartitionPoint, 0xffff), newFinalState, false);
                }
            }
        });
    }

    public void upTo(@NonNull NFA<T> suffix, @NonNull T finalValue) {
        // Steps: determinize suffix, let stuck states restart from the initial state's edges,
        // determinize again, send unmatched characters back to the start, mark the finals, then
        // append the result.
        NFA<T> run = new NFA<T>(new DFA<T>(suffix));
        addFirstUpToTransitions(run);
        run = new NFA<T>(new DFA<T>(run));
        addOtherUpToTransitions(run);
        setFinalUpToState(run);
        concatenate(run);
    }

    private void addFirstUpToTransitions(@NonNull final NFA<T> result) {
        result.forEachState(new Callback<State<T>>() {
            @Override
            public void handle(@NonNull final State<T> state) {
                if (state == result.initial || state.isFinal()) {
                    return;
                }

                result.initial.forEachTransition(new Callback4<Integer, Integer, State<T>, Boolean>() {
                    @Override
                    public void handle(Integer lower, Integer upper, State<T> targetState, Boolean backEdge) {
                        // getTransition returns the first matching edge, so these appended edges
                        // only take effect for characters this state's own edges do not cover.
                        state.addTransition(new CharRange(lower, upper), targetState, true);
                    }
                });
            }
        });
    }

    private void addOtherUpToTransitions(@NonNull final NFA<T> result) {
        result.forEachState(new Callback<State<T>>() {
            @Override
            public void handle(@NonNull State<T> state) {
                // Final states other than the initial one get no fallback edges.
                if (state.isFinal() && state != result.initial) {
                    return;
                }

                final TreeSet<Integer> partitionPoints = state.getPartitionPoints();
                int lastPartitionPoint = 0;

                for (int thisPartitionPoint : partitionPoints) {
                    if (state.getTransition(lastPartitionPoint) == null) {
                        state.addTransition(new CharRange(lastPartitionPoint, thisPartitionPoint - 1), result.initial, false);
                    }
                    lastPartitionPoint = thisPartitionPoint;
                }
                if (state.getTransition(lastPartitionPoint) == null) {
                    state.addTransition(new CharRange(lastPartitionPoint, 0xffff), result.initial, false);
                }
            }
        });
    }

    private void setFinalUpToState(@NonNull final NFA<T> result) {
        // When the initial state accepts, every direct target of it becomes final with the same
        // value.
        if (result.initial.isFinal()) {
            result.initial.forEachTransition(new Callback4<Integer, Integer, State<T>, Boolean>() {
                @Override
                public void handle(Integer lower, Integer upper, State<T> targetState, Boolean backEdge) {
                    result.setFinal(targetState, result.initial.getFinalValue());
                }
            });
        }
    }
}
