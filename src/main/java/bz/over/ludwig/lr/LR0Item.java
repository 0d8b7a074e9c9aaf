package bz.over.ludwig.lr;

import bz.over.ludwig.bnf.BNFErrorProduction;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.utils.nullcollections.HashSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * An item in an LALR table. An item is essentially a production with a dot
 * inserted somewhere on the right-hand side of the production.
 */
public class LR0Item
{
  /** The production from which the item has been derived */
  @NonNull
  private BNFProduction      production;

  /**
   * The position of the dot, where the dot is inserted <i>before</i> the
   * symbol at the position of {@link #dotPosition}.
   */
  private int                dotPosition;

  /** Whether or not this item is a reduce item */
  private boolean            isReduceItem;

  /**
   * The symbol after the dot, or <code>null</code> if the dot is at the end
   * of the production
   */
  @CheckForNull
  private TerminalOrNonterminal symbolAfterDot;

  /**
   * The states in which this item occurs.
   */
  private HashSet<LR0State>  inStates        = new HashSet<LR0State>();

  /**
   * Constructs an item for the given dot position in the given production. Not
   * intended to be invoked directly; call {@link BNFProduction#getItem(int)}
   * instead.
   * 
   * @param production
   *          The production for which to construct an item.
   * @param dotPosition
   *          The position of the dot, where the dot is inserted <i>before</i>
   *          the symbol at the position of {@link #dotPosition}.
   * @throws IllegalArgumentException
   *           Thrown if the given dot position is out of bounds.
   * @throws IllegalStateException
   *           Thrown if this constructor is invoked while the production is
   *           not constructing its items.
   */
  public LR0Item(BNFProduction production, int dotPosition)
  {
    // The production must be in its item-construction phase, so that each position gets its item
    // only through BNFProduction#getItem. This check runs before the bounds check.
    if (!production.itemsAreBeingConstructed())
      throw new IllegalStateException("Do not explicitly "
            + "invoke the LR0Item " + "constructor; call "
            + "BNFProduction#getItem " + "instead");

    // The upper bound is inclusive. A production of size 2 yields items at positions 0, 1 and 2,
    // and the last has the dot after every symbol. An empty production has only position 0.
    if (dotPosition < 0 || dotPosition > production.size())
      throw new IllegalArgumentException();

    this.production          = production;
    this.dotPosition         = dotPosition;
    // Computed once here. LR0ErrorItem overrides the method, but isShiftItem and symbolAfterDot
    // still go by this field.
    this.isReduceItem        = dotPosition == production.size();
    // get is reached only for positions below size, so a reduce item never indexes past the
    // right-hand side.
    this.symbolAfterDot      = isReduceItem ? null : production.get(dotPosition);
  }

  /**
   * Returns the production from which the item has been derived.
   * 
   * @return The production from which the item has been derived.
   */
  public BNFProduction getProduction()
  {
    return production;
  }

  /**
   * Returns the dot position. The dot position is the index in the production
   * right hand side that the dot is located before.
   * 
   * @return The dot position.
   */
  public int getDotPosition()
  {
    return dotPosition;
  }

  /**
   * Returns whether or not this item is a reduce item, i.e. that the dot is
   * located at the end of the rule.
   * 
   * @return True iff this item is a reduce item.
   */
  public boolean isReduceItem()
  {
    return isReduceItem;
  }

  /**
   * Returns whether or not this is a shift item, i.e. an item for which the
   * dot <i>is not</i> located at the end of the production. Shift items are
   * those which cause the automaton to shift into another state.
   * 
   * @return Whether this is a shift item.
   */
  public boolean isShiftItem()
  {
    // Reads the field, not the overridable method, so an LR0ErrorItem with its dot at the end
    // reports neither shift nor reduce.
    return !isReduceItem;
  }
  
  public boolean isErrorRecoveryItem()
  {
    // A plain item never drives error recovery; LR0ErrorItem overrides this.
    return false;
  }
  
  @NonNull
  public Terminal getErrorRecoveryLookahead()
  {
    // Callers must check isErrorRecoveryItem first, or know the item is an LR0ErrorItem.
    throw new IllegalStateException("Called getErrorRecoveryLookahead()"
        + " on standard LR0Item");
  }

  /**
   * Returns the symbol after the dot, or {@code null} if this is a reduce
   * item, i.e. the dot is located at the end of the production.
   * 
   * @return The symbol after the dot, or null.
   */
  @CheckForNull
  public TerminalOrNonterminal getSymbolAfterDot()
  {
    return symbolAfterDot;
  }

  /**
   * Returns the terminal after the dot, or {@code null} if the symbol after
   * the dot is nonterminal, or if this is a reduce item.
   * 
   * @return The terminal after the dot, or {@code null}.
   */
  @CheckForNull
  public Terminal getTerminalAfterDot()
  {
    return symbolAfterDot != null && symbolAfterDot instanceof Terminal
        ? (Terminal)symbolAfterDot
        : null;
  }

  /**
   * Returns the nonterminal after the dot, or {@code null} if the symbol
   * after the dot is terminal, or if this is a reduce item.
   * 
   * @return The nonterminal after the dot, or {@code null}.
   */
  @CheckForNull
  public Nonterminal getNonterminalAfterDot()
  {
    return symbolAfterDot != null && symbolAfterDot instanceof Nonterminal
        ? (Nonterminal)symbolAfterDot
        : null;
  }

  /**
   * Returns the item that results from shifting the dot to the right.
   * 
   * @return the item that results from shifting the dot to the right
   */
  @NonNull
  public LR0Item shiftDot()
  {
    // Meaningful for shift items only. On a reduce item this asks for position size + 1, which is
    // outside the range the constructor accepts.
    return production.getItem(getDotPosition() + 1);
  }

  /**
   * Marks this item as being in the given state.
   * 
   * @param state
   *          The state in which this item occurs.
   */
  public void markAsBeingInState(@NonNull LR0State state)
  {
    // LR0State marks a new goto state's items only when no equal state was found. So this set
    // lists the states kept as goto targets, and LR0State's equivalence lookup searches it.
    inStates.add(state);
  }

  /**
   * Returns all states in which this item occurs.
   * 
   * @return All states in which this item occurs.
   */
  public Iterable<LR0State> getAllStates()
  {
    return inStates;
  }

  /**
   * Returns whether or not this is marked to be in the given state.
   * 
   * @param state
   *          The state to check.
   * @return True iff this item is marked to be in the given state.
   */
  public boolean isMarkedAsBeingInState(@NonNull LR0State state)
  {
    return inStates.contains(state);
  }

  // {{{ Mundane methods
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    
    // Write the left hand side
    sb.append(production.getLHS());
    sb.append(" ::=");
    
    // Write the part of the production up to the dot position
    for (int i = 0 ; i < dotPosition ; i++)
      sb.append(" " + production.get(i));
    
    // Write the dot itself
    sb.append(" .");
    
    // Write the rest of the production
    for (int i = dotPosition ; i < production.size() ; i++)
      sb.append(" " + production.get(i));
    
    return sb.toString();
  }
  // }}}

  /**
   * An error item, i.e. an error production with the dot placed somewhere
   * within it.
   */
  public static final class LR0ErrorItem extends LR0Item
  {
    /**
     * The error production associated with this error item.
     */
    @NonNull
    private BNFErrorProduction  production;

    /**
     * Constructs an item for the given dot position in the given error
     * production. Not intended to be invoked directly.
     * 
     * @param production
     *          The error production for which to construct an item.
     * @param dotPosition
     *          The position of the dot, where the dot is inserted
     *          <i>before</i> the symbol at the position of
     *          {@link #dotPosition}.
     * @throws IllegalArgumentException
     *           Thrown if the given dot position is out of bounds.
     * @throws IllegalStateException
     *           Thrown if this constructor is invoked while the production is
     *           not constructing its items.
     */
    public LR0ErrorItem(BNFErrorProduction production, int dotPosition)
    {
      // The superclass constructor does the construction-phase and bounds checks and fills the
      // shared fields before the subclass field below is set.
      super(production, dotPosition);
      
      // Same object as the superclass field, kept with the narrower type so getProduction can
      // return a BNFErrorProduction.
      this.production = production;
    }
    
    @NonNull
    public BNFErrorProduction getProduction()
    {
      return production;
    }
    
    /**
     * Returns whether or not this item is a reduce item, i.e. that the dot is
     * located at the end of the rule.
     * 
     * @return Always false; see {@link #isErrorRecoveryItem}
     */
    public boolean isReduceItem()
    {
      // A completed error production never reduces. Reaching its end is reported through
      // isErrorRecoveryItem instead, so LR0State#forEachReduceItem skips it.
      return false;
    }

    /**
     * @return True iff the dot is located at the end of the error
     *         production; such items act as error recovery items instead of
     *         reduce items.
     */
    public boolean isErrorRecoveryItem()
    {
      // The superclass method reads the field computed from the dot position, bypassing the
      // override above.
      return super.isReduceItem();
    }
    
    @NonNull
    public Terminal getErrorRecoveryLookahead()
    {
      return production.getErrorLookahead();
    }

    // {{{ Mundane methods
    @NonNull
    public String toString()
    {
      StringBuilder sb = new StringBuilder();
      sb.append(super.toString());
      sb.append(" (error) ");
      // The lookahead is printed for every dot position, not just for completed items.
      sb.append(getErrorRecoveryLookahead());
      
      return sb.toString();
    }
    // }}}
  }

}
