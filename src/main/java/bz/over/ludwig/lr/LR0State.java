package bz.over.ludwig.lr;

import bz.over.ludwig.bnf.BNFErrorProduction;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.ludwig.util.Callback2;
import bz.over.ludwig.util.Worklist;
import bz.over.relations.FiniteSetElement;
import bz.over.util.Callback;
import bz.over.utils.nullcollections.Collection;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.HashSet;
import bz.over.utils.nullcollections.List;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * A state in the LR parser automaton.
 * 
 */
public final class LR0State extends FiniteSetElement implements
    Iterable<LR0Item>
{
  /** The items in this state */
  @NonNull
  private HashSet<LR0Item> items   = new HashSet<LR0Item>();

  /**
   * For each symbol (terminal or nonterminal), the cached state that results
   * from executing a GoTo(i, X) transition, where
   * <ul>
   * <li><i>i</i> is the current state
   * <li><i>X</i> is the symbol in question
   * </ul>
   */
  @NonNull
  private HashMap<TerminalOrNonterminal, LR0State> goToStates = new HashMap<TerminalOrNonterminal, LR0State>();

  /** Cached hash code, computed when the state is closed */
  private int                                      hashCode   = 0;

  /**
   * Adds the given item to this state.
   * 
   * @param item
   *          An item in the LR automaton.
   */
  public void add(@NonNull LR0Item item)
  {
    items.add(item);
  }

  /**
   * Two states are equal iff they have the exact same items
   */
  public boolean equals(Object obj)
  {
    // Compares the item sets only; the goto cache and the finite-set index take no part.
    return obj != null && obj instanceof LR0State
        && items.equals(((LR0State) obj).items);
  }

  /**
   * Returns the hash code for this state. The hash code is simply the hash
   * code for the associated set of items, since two states are equal iff they
   * have the exact same items inside them.
   */
  public int hashCode()
  {
    // Stays 0 until close runs. Items added after close change equals but not this value, so all
    // items must be added before closing and before the state goes into a hashed collection.
    return hashCode;
  }

  /**
   * Returns an iterator over the items in this state.
   */
  public Iterator<LR0Item> iterator()
  {
    return items.iterator();
  }

  /**
   * @return All of the items in this state.
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
  @NonNull
  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    for (LR0Item item : items)
    {
      sb.append(item);

      if (item.isShiftItem())
      {
        sb.append("    (transitions to q");
        // Printing a shift item calls goToState, so toString can construct, close and cache goto
        // states as a side effect.
        sb.append(goToState(item.getSymbolAfterDot()).getFiniteSetIndex());
        sb.append(")");
      }

      sb.append("\n");
    }

    return sb.toString();
  }

  /**
   * Closes this state of the LR automaton (in place).
   */
  public void close()
  {
    HashSet<Nonterminal> nonterminalsAdded = new HashSet<Nonterminal>();
    Worklist<LR0Item>    worklist          = new Worklist<LR0Item>();
    // Starts from the items already present; closure items are appended to the worklist as they
    // are found.
    worklist.addAll(items);

    for (LR0Item item : worklist)
    {
      Nonterminal n = item.getNonterminalAfterDot();
      // Each nonterminal's productions are added only once. This ends the loop on left-recursive
      // rules such as A ::= A x, where A follows the dot again in its own initial item.
      if (n != null && !nonterminalsAdded.contains(n))
      {
        addItemsFor(n, worklist);
        nonterminalsAdded.add(n);
      }
    }

    // Computed after closure so the hash covers the same full item set that equals compares.
    hashCode = items.hashCode();
  }

  /**
   * Adds all production items for the given nonterminal to this state.
   * 
   * @param n
   *          The nonterminal for which to add the productions.
   * @param worklist
   *          The work list to which to add any new items.
   */
  private void addItemsFor(Nonterminal n, Worklist<LR0Item> worklist)
  {
    for (IProduction p : n.getAllProductions())
    {
      // Every production of a nonterminal must be a BNFProduction, or this cast throws
      // ClassCastException. Position 0 places the dot before the first symbol.
      LR0Item thisItem = ((BNFProduction) p).getItem(0);
      items.add(thisItem);
      worklist.add(thisItem);
    }
  }

  /**
   * <p>
   * Returns the goto state for this state and the given symbol, i.e. that
   * which is obtained by executing GoTo(Current, GoToSymbol). Goto states are
   * cached, so if this method is invoked twice with the same symbol, the same
   * object is returned.
   * <p>
   * If an equivalent state already exists among the states of the items of
   * the newly constructed state, that existing state is returned instead, so
   * equivalent goto states are represented by the same object.
   * 
   * @param goToSymbol
   *          The symbol on which to execute the goto operation. Must not be
   *          null.
   * @return The state obtained by executing the goto action.
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
  @NonNull
  public LR0State goToState(@NonNull TerminalOrNonterminal goToSymbol)
  {
    // Check if we've done this before
    if (goToStates.containsKey(goToSymbol))
      return goToStates.get(goToSymbol);

    // Construct the goto state
    LR0State constructedGoToState = constructGoToState(goToSymbol);

    // An equal state shares every item with this candidate, so searching the states recorded on
    // those items is enough to find it. A state whose items were never marked cannot be found this
    // way.
    LR0State actualGoToState = constructedGoToState.replaceIfEquivalentStateExists();

    // Mark the items of a newly used state as being in that state
    if (actualGoToState == constructedGoToState)
      constructedGoToState.markItemsAsBeingInState();

    // Cache the goto state
    goToStates.put(goToSymbol, actualGoToState);

    // Cached per symbol, so repeated calls return the identical object, and getGoToStates lists
    // each transition computed so far.
    return actualGoToState;
  }

  /**
   * Actually constructs the goto state; no caching is applied.
   * 
   * @param goToSymbol
   *          The symbol on which to execute the goto operation.
   * @return The state obtained by executing the goto action.
   */
  private LR0State constructGoToState(TerminalOrNonterminal goToSymbol)
  {
    // Fetch the goto state and add appropriate items
    LR0State goToState = new LR0State();

    for (LR0Item item : this)
    {
      TerminalOrNonterminal afterDot = item.getSymbolAfterDot();

      // Only items whose next symbol matches are advanced. For a symbol that follows no dot, the
      // result is an empty closed state.
      if (afterDot != null && afterDot.equals(goToSymbol))
        goToState.items.add(item.shiftDot());
    }

    // Close the new state
    goToState.close();

    return goToState;
  }

  /**
   * Iterates through the items in this state to see if any of them contain a
   * state that is equivalent to this one. If a state is found, that state is
   * to be used in lieu of this state, which was newly constructed.
   * 
   * @return This state, or a state that is semantically equivalent to this
   *         one.
   */
  private LR0State replaceIfEquivalentStateExists()
  {
    for (LR0Item item : this)
      for (LR0State s : item.getAllStates())
        if (this.equals(s))
          return s;
    // No marked state matched; the caller then marks this state's items so that later candidates
    // can find it.
    return this;
  }

  /**
   * Goes through the items in this state and marks them as being in this
   * state.
   */
  public void markItemsAsBeingInState()
  {
    for (LR0Item item : this)
      item.markAsBeingInState(this);
  }

  /**
   * Returns the state obtained by executing GoTo(this,
   * seq.firstElement()), ..., GoTo(this, seq.lastElement()),
   * where the object on which the next GoTo is invoked is the resulting state
   * of the previous invocation of GoTo.
   * 
   * @param seq
   *          The symbols on which to executed the successive goto operations.
   * @return The state obtained as a result of the successive goto operations.
   */
  @CheckForNull
  public LR0State goToState(@NonNull List<TerminalOrNonterminal> seq)
  {
    // An empty sequence yields this state itself.
    LR0State result = this;
    for (TerminalOrNonterminal tnt : seq)
      result = result == null ? null : result.goToState(tnt);
    return result;
  }

  /**
   * Executes the given callback for every reduce item in this state.
   * 
   * @param callback
   *          The callback to execute
   */
  public void forEachReduceItem(@NonNull Callback<BNFProduction> callback)
  {
    // LR0ErrorItem reports false from isReduceItem, so completed error productions never reach the
    // callback.
    for (LR0Item item : this)
      if (item.isReduceItem())
        callback.handle(item.getProduction());
  }

  /**
   * Iterates through the symbols that appear after a dot in this state and
   * yields them (without duplicates) to the given callback.
   * 
   * @param callback
   *          The callback to yield to.
   */
  public void forEachSymbolAfterDot(@NonNull Callback<TerminalOrNonterminal> callback)
  {
    // Several items can share the symbol after their dot. The set makes each symbol reach the
    // callback once, in item iteration order.
    HashSet<TerminalOrNonterminal> handled = new HashSet<TerminalOrNonterminal>();
    for (LR0Item item : this)
    {
      // Reduce items have no symbol after the dot. An LR0ErrorItem at its end also reports false
      // from isShiftItem, so it is skipped.
      if (!item.isShiftItem())
        continue;
      TerminalOrNonterminal afterDot = item.getSymbolAfterDot();
      if (!handled.contains(afterDot))
      {
        handled.add(afterDot);
        callback.handle(afterDot);
      }
    }
  }

  /**
   * Executes the given callback for every unique nonterminal that is after a
   * dot in this state.
   * 
   * @param callback
   *          The callback to yield to.
   */
  public void forEachNonterminalAfterDot(@NonNull final Callback2<Nonterminal, LR0State> callback)
  {
    forEachSymbolAfterDot(new Callback<TerminalOrNonterminal>()
                          {
                            public void handle(TerminalOrNonterminal tnt)
                            {
                              if (tnt instanceof Nonterminal)
                              {
                                Nonterminal nonterminal = (Nonterminal) tnt;
                                // Calls goToState, so this iteration builds and caches every
                                // nonterminal transition of this state.
                                callback.handle(nonterminal, LR0State.this.goToState(nonterminal));
                              }
                            }
                          });
  }

  /**
   * Executes the given callback for every unique terminal that is after a dot
   * in this state.
   * 
   * @param callback
   *          The callback to yield to.
   */
  public void forEachTerminalAfterDot(@NonNull final Callback2<Terminal, LR0State> callback)
  {
    forEachSymbolAfterDot(new Callback<TerminalOrNonterminal>()
                          {
                            public void handle(TerminalOrNonterminal tnt)
                            {
                              if (tnt instanceof Terminal)
                              {
                                Terminal terminal = (Terminal) tnt;
                                // Calls goToState, so this iteration builds and caches every
                                // terminal transition of this state.
                                callback.handle(terminal, LR0State.this.goToState(terminal));
                              }
                            }
                          });
  }

  /**
   * Returns all of the goto states for this state.
   * 
   * @return Returns a collection containing all of this state's goto states.
   */
  @NonNull
  public Collection<LR0State> getGoToStates()
  {
    return goToStates.values();
  }
  
  /**
   * Checks whether this state is an error recovery state, i.e. one which
   * contains at least one error recovery item.
   * 
   * @return True iff this is an error recovery state.
   */
  public boolean isErrorRecoveryState()
  {
    for (LR0Item item : this)
      if (item.isErrorRecoveryItem())
        return true;
    
    return false;
  }
  
  /**
   * Executes the given callback for each error recovery item in this state.
   * 
   * @param callback
   *          The callback to yield to.
   */
  public void forEachErrorRecoveryItem(
      @NonNull Callback2<BNFErrorProduction, Terminal> callback)
  {
    // The cast relies on LR0ErrorItem being the item that reports true here, and its getProduction
    // returns a BNFErrorProduction. Base LR0Item always reports false.
    for (LR0Item item : this)
      if (item.isErrorRecoveryItem())
        callback.handle((BNFErrorProduction)item.getProduction(),
            item.getErrorRecoveryLookahead());
  }
  
  /**
   * Checks whether there is more than one error item in this state with the
   * same error recovery lookahead, where this behaviour is defined as the
   * ability to introduce a conflict of recovery behaviours on a single
   * lookahead.
   * 
   * @return Whether there is a single error recovery lookahead that applies
   *         to multiple error recovery items.
   */
  public boolean hasErrorRecoveryConflict()
  {
    // Two completed error productions with the same lookahead would give two recovery behaviours
    // for one terminal. This returns true as soon as the second one appears.
    HashSet<Terminal> handled = new HashSet<Terminal>();
    
    for (LR0Item item : this)
    {
      if (!item.isErrorRecoveryItem())
        continue;
      
      Terminal lookahead = item.getErrorRecoveryLookahead();
      
      // If we already encountered a lookahead before, return true
      if (handled.contains(lookahead))
        return true;
      
      // Otherwise, mark as handled and continue
      handled.add(lookahead);
    }
    
    // If we encountered no duplicates, we're done
    return false;
  }
  
  /**
   * Returns a terminal that creates an error recovery conflict, if any such
   * terminal exists.
   * 
   * @return A terminal that confuses the error recovery mechanism, or
   *         {@code null} if no such terminal exists
   */
  public Terminal getErrorRecoveryConflictTerminal()
  {
    // Same scan as hasErrorRecoveryConflict, so this returns null exactly when that returns false.
    // With several conflicting terminals, the one returned depends on item iteration order.
    HashSet<Terminal> handled = new HashSet<Terminal>();
    
    for (LR0Item item : this)
    {
      if (!item.isErrorRecoveryItem())
        continue;
      
      Terminal lookahead = item.getErrorRecoveryLookahead();
      
      // If we already encountered a lookahead before, return it
      if (handled.contains(lookahead))
        return lookahead;
      
      // Otherwise, mark as handled and continue
      handled.add(lookahead);
    }
    
    // No error recovery conflict found
    return null;
    
  }
}
