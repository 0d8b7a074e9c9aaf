package bz.over.ludwig.bnf;

import static bz.over.ludwig.util.ErrorMessageUtil.ordinal;

import bz.over.ludwig.bnf.BNFTokenizer.TntToken;
import bz.over.ludwig.bnf.BNFTokenizer.Token.TokenType;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar.SemanticException;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.Map;
import bz.over.utils.nullcollections.NonNullArrayList;
import bz.over.utils.nullcollections.NonNullCollection;
import bz.over.utils.nullcollections.NonNullHashSet;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressWarnings;

/**
 * Collects the symbols and productions of one grammar as it is parsed, then builds a BNFGrammar
 * with an added start production. Lookups by name are case-insensitive, so each spelling of a name
 * shares one symbol object.
 */
public final class BNFGrammarBuilder {
   private @NonNull IdentifierUtil identUtil;
   private @NonNull HashMap<String, Terminal> terminals = new HashMap<>();
   private @NonNull HashMap<String, Nonterminal> nonterminals = new HashMap<>();
   private @NonNull NonNullArrayList<BNFProduction> productions = new NonNullArrayList<>();
   private @NonNull NonNullArrayList<BNFErrorProduction> errorProductions = new NonNullArrayList<>();
   private @NonNull NonNullHashSet<Nonterminal> registeredLHSNonterminals = new NonNullHashSet<>();
   private @NonNull HashMap<String, HashMap<String, String>> customizations = new HashMap<>();
   private @CheckForNull BNFProduction currentProduction;
   private boolean groupsWereRemoved = false;
   
   public BNFGrammarBuilder(@NonNull IdentifierUtil identUtil) {
      this.identUtil = identUtil;
   }
   
   @SuppressWarnings("NP")
   public @NonNull Terminal getTerminal(@NonNull String name) {
      // The map key is lower-cased but the symbol keeps the spelling seen first: "Expr" then
      // "EXPR" both return the Terminal named "Expr".
      String nameLower = name.toLowerCase();
      if (!terminals.containsKey(nameLower))
         terminals.put(nameLower, new Terminal(name));
      return terminals.get(nameLower);
   }
   
   @SuppressWarnings("NP")
   public @NonNull Nonterminal getNonterminal(@NonNull String name) {
      String nameLower = name.toLowerCase();
      if (!nonterminals.containsKey(nameLower))
         nonterminals.put(nameLower, new Nonterminal(name));
      return nonterminals.get(nameLower);
   }
   
   public void addCustomization(@NonNull String label, @NonNull HashMap<String, String> options) {
      customizations.put(label, options);
   }
   
   public @CheckForNull Nonterminal registerLHSNonterminal(@CheckForNull String label, @CheckForNull HashMap<String, String> options, @NonNull String tnt) {
      // The token is given offset -1 because there is no source position for it.
      return registerLHSNonterminal(new TntToken(-1, label, options, tnt));
   }
   
   public @CheckForNull Nonterminal registerLHSNonterminal(@NonNull TntToken token) {
      // Only a nonterminal can head a production group.
      if (!token.type.equals(TokenType.NONTERMINAL))
         throw new IllegalStateException();
      
      Nonterminal nt = getNonterminal(token.name);
      // Returns null on the second registration of the same nonterminal, so each nonterminal gets
      // exactly one production group; the caller turns null into an error.
      if (registeredLHSNonterminals.contains(nt)) {
         // a production group has already been started for this nonterminal
         return null;
      }
      else {
         // register this nonterminal as LHS so that we can't use a different production group on it
         registeredLHSNonterminals.add(nt);
         nt.setLabel(token.label);
         if (token.options != null)
            nt.setNonterminalOptions(token.options);
         return nt;
      }
   }
   
   public void startProduction(@CheckForNull String label, @NonNull Nonterminal lhs, boolean allowBareASTInstructions, boolean generateUniqueNames) {
      currentProduction = new BNFProduction(label, lhs, allowBareASTInstructions, generateUniqueNames, identUtil);
   }
   
   @SuppressWarnings("NP")
   public void appendToProduction(@NonNull TntToken tok, boolean allowBareASTInstructions, boolean generateUniqueNames) {
      appendToProduction(tok.label, tok.options, getTnt(tok), allowBareASTInstructions, generateUniqueNames);
   }

   private TerminalOrNonterminal getTnt(TntToken tok) {
      return tok.type.equals(TokenType.NONTERMINAL) ? getNonterminal(tok.name) : getTerminal(tok.name);
   }
   
   @SuppressWarnings("NP")
   public void appendToProduction(@CheckForNull String label, Map<String, String> options, @NonNull TerminalOrNonterminal tnt, boolean allowBareASTInstructions,
         boolean generateUniqueNames) {
      if (currentProduction == null)
         throw new IllegalStateException("Must call startProduction before addToProduction");
      
      currentProduction.append(label, options, tnt, allowBareASTInstructions, generateUniqueNames, identUtil);
   }
   
   @SuppressWarnings("NP")
   public void replaceLastSymbolWith(@NonNull TerminalOrNonterminal newSymbol) {
      if (currentProduction == null || currentProduction.isEmpty())
         throw new IllegalStateException("Must call startProduction and appendToProduction before replaceLastSymbolWith");
      
      currentProduction.replaceLastSymbolWith(newSymbol);
   }
   
   /**
    * Flags the last symbol appended to the current production as a list (see
    * {@link BNFProduction#markLastSymbolAsList()}).
    */
   @SuppressWarnings("NP")
   public void markLastSymbolAsList() {
      currentProduction.markLastSymbolAsList();
   }
   
   public void setProductionSemanticAction(@CheckForNull String semanticAction) {
      // Requires startProduction to have been called; there is no null check here.
      currentProduction.setSemanticAction(semanticAction);
   }
   
   public void addProduction() {
      if (currentProduction == null)
         throw new IllegalStateException("Must call startProduction before addProduction");
      productions.add(currentProduction);
      // Clearing the current production means each production needs its own startProduction before
      // anything else is appended.
      currentProduction = null;
   }
   
   public void addErrorProduction(@NonNull Terminal lookahead) {
      if (currentProduction == null)
         throw new IllegalStateException("Must call startProduction before addErrorProduction");
      // The current production is wrapped, not added to productions, so error productions never
      // become the start target or count toward the non-empty check.
      errorProductions.add(new BNFErrorProduction(currentProduction, lookahead));
   }
   
   public boolean isEmpty() {
      return productions.size() == 0;
   }
   
   @SuppressWarnings("NP")
   public @NonNull BNFGrammar getGrammar(boolean checkSemantics) throws SemanticException {
      // These checks run before inlining, so they count the productions and terminals as written.
      if (checkSemantics) {
         if (productions.size() == 0)
            throw new SemanticException("A grammar must contain at least one non-error production");
         if (terminals.size() == 0)
            throw new SemanticException("A grammar must contain at least one terminal symbol");
      }
      
      // Execute the logic to inline all productions in which any RHS symbols are marked for inlining
      inlineProductionsWhereIndicated();
      
      // After inlining, generated names may clash with labels already in a production, so label
      // checks must come afterwards.
      if (checkSemantics) {
         // After inlining, make sure no two of the symbols in any production have the same name/label.
         // We do this check here as the proposed auto-generated names for inlined nonterminals may
         // conflict w/ pre-existing (already processed) symbol names.
         checkForDuplicateSymbolLabels();
      }
      
      // Create a grammar start-production, i.e. S -> Start, where Start is the LHS symbol for the
      // first production encountered in the input.
      Nonterminal start = getNonterminal("<start>");
      Terminal endOfInput = getTerminal("(end of input)");
      startProduction(null, start, false, false);
      // Inlining restores the original order, so index 0 is still the first production written in
      // the input.
      appendToProduction(null, null, productions.get(0).getLHS(), false, false);
      appendToProduction(null, null, endOfInput, false, false);
      // Inserted at index 0 so the start production always comes first in the grammar.
      productions.add(0, currentProduction);
      
      // Construct the grammar object, returning it to the caller
      
      NonNullCollection<Terminal> t = new NonNullHashSet<Terminal>();
      t.addAll(terminals.values());
      
      NonNullCollection<Nonterminal> nt = new NonNullHashSet<>();
      for (Nonterminal n: nonterminals.values())
         nt.add(n);
      
      return new BNFGrammar(t, nt, productions, errorProductions, start, endOfInput, customizations, groupsWereRemoved, checkSemantics);
   }
   
   private void checkForDuplicateSymbolLabels() throws SemanticException {
      for (BNFProduction p: productions)
         checkForSymbolLabelConflict(p);
      for (BNFProduction p: errorProductions)
         checkForSymbolLabelConflict(p);
   }
   
   private void checkForSymbolLabelConflict(@NonNull BNFProduction p) throws SemanticException {
      // Every pair of positions is compared; positions in the message are one-based, so i = 0 and
      // j = 2 report the first and third symbols.
      for (int i = 0; i < p.size(); i++) {
         for (int j = i + 1; j < p.size(); j++) {
            String conflict = identUtil.nameConflicts(p, i, j);
            if (conflict != null) {
               StringBuilder sb = new StringBuilder();
               sb.append("Please assign distinguishing labels to the ");
               sb.append(ordinal(i + 1));
               sb.append(" and ");
               sb.append(ordinal(j + 1));
               sb.append(" symbols in the production\n");
               sb.append(p);
               sb.append("\n");
               sb.append(conflict);
               throw new SemanticException(sb.toString());
            }
         }
      }
   }
   
   private void inlineProductionsWhereIndicated() {
      // Stores the original indices of all productions.  Necessary b/c inlining
      // appends new productions at the end of the list.  Ultimately
      // need to re-sort them all into the original order before returning the grammar.
      HashMap<BNFProduction, Integer> origIndices = new HashMap<>();
      
      // Search for occurrences of symbols marked for inlining, and remove them.
      // During this pass, insert inlined productions as needed and keep track of
      // productions to remove later.
      TreeSet<Integer> productionsToDelete = new TreeSet<>();
      // The size is read on every pass, so copies appended by inline are visited too and can be
      // inlined further.
      for (int productionIndex = 0; productionIndex < productions.size(); productionIndex++) {
         BNFProduction p = productions.get(productionIndex);
         
         // Copies appended by inline already carry their parent's index, and this keeps it.
         if (!origIndices.containsKey(p))
            origIndices.put(p, productionIndex);
         
         if (p.getLHS().isInlined()) {
            // If production LHS marked for inlining, remove it
            productionsToDelete.add(productionIndex);
         }

         // For each symbol in the production...
         for (int symbolIndex = 0; symbolIndex < p.size(); symbolIndex++) {
            // Get the symbol the loop processes.
            TerminalOrNonterminal tnt = p.get(symbolIndex);
            // Is it a nonterminal marked for inlining?
            if (tnt instanceof Nonterminal && ((Nonterminal)tnt).getNonterminalOption("undocumentedinline") != null) {
               inline(productionIndex, symbolIndex, origIndices);
               productionsToDelete.add(productionIndex);
               // Only the first inlinable symbol is expanded here. For A -> x B y C with both B
               // and C inlined, each copy made for B still contains C and is expanded when the
               // loop reaches it.
               break;
            }
         }
      }
      
      // delete productions
      int sz = productionsToDelete.size();
      // Reverses the ascending set into descending order: {1, 4, 7} becomes [7, 4, 1], so each
      // removal leaves smaller indices unchanged.
      int[] indices = new int[sz];
      for (int index : productionsToDelete) {
         indices[--sz] = index;
      }
      for (int index : indices)   // go largest to smallest so no need to shift indices after removing each
         productions.remove(index);
      
      // delete LHS nonterminals marked for inlining
      NonNullHashSet<String> inlined = new NonNullHashSet<>();
      // Iterates over a copy of the keys so entries can be removed from nonterminals inside the
      // loop.
      inlined.addAll(nonterminals.keySet());
      for (String nt : inlined) {
         if (nonterminals.get(nt).isInlined())
            nonterminals.remove(nt);
      }
      
      // sort productions according to original ordering
      TreeSet<Integer> indicesSorted = new TreeSet<>();
      // The set removes duplicates, since all copies made from one production share its index.
      indicesSorted.addAll(origIndices.values());
      NonNullArrayList<BNFProduction> prodsSorted = new NonNullArrayList<>(productions.size());
      for (int index : indicesSorted) {
         for (BNFProduction p : productions) {
            // Copies sharing an index keep the order in which they were appended.
            if (origIndices.get(p).equals(index))
               prodsSorted.add(p);
         }
      }
      productions = prodsSorted;
   }

   /**
    * Appends one copy of the production for each production whose LHS is the symbol at
    * symbolIndex, with that symbol replaced by the copy's RHS. The parent production is removed by
    * the caller, not here.
    */
   private void inline(int productionIndex, int symbolIndex, @NonNull HashMap<BNFProduction, Integer> origIndices) {
      BNFProduction p = productions.get(productionIndex);
      Nonterminal n = (Nonterminal)p.get(symbolIndex);
      
      // look for productions w/ n as the LHS
      for (int j = 0; j < productions.size(); j++) {
         BNFProduction prodToInline = productions.get(j);
         // Comparing by identity works because getNonterminal returns one object per name.
         if (prodToInline.getLHS() == n) {
            // Construct a copy of p
            BNFProduction newProd = new BNFProduction(p);
            
            // Reset it, allowing the appends below.
            newProd.resetForInlining();

            // Copy symbols from p up to symbolIndex
            for (int i = 0; i < symbolIndex; i++)
               newProd.append(p.getLabel(i), p.getOptions(i), p.get(i), true, true, identUtil);

            // Copy symbols from prodToInline at the label and options for the inlined symbol in p (i.e. at symbolIndex)
            if (prodToInline.size() == 1) {
               // If prodToInline has only one symbol, copy it, but we assign it the label and options of the inlined symbol.
               newProd.append(p.getLabel(symbolIndex), p.getOptions(symbolIndex), prodToInline.get(0), true, true, identUtil);
            }
            else {
               // If prodToInline has multiple symbols, copy them all, keeping their original labels and options.
               // We can't just apply p's label and options for the inlined symbol: e.g.:
               //     Inlined Prod: arg -> ARG | "@" ^ ALTERNATIVE
               //     Parent Prod: param -> NAME ':' arg:[[type in Arg*: type]]
               //     We can't just use the inlined symbol's original name and then apply the code-generation options
               //     from the  inlined symbol 'arg' (i.e. [[type in Arg*: type]]), b/c 'arg' as a symbol is meaningless:
               //     what matters is the first symbol in prodToInline ('ARG' or 'ALTERNATIVE').
               for (int i = 0; i < prodToInline.size(); i++)
                  newProd.append(prodToInline.getLabel(i), prodToInline.getOptions(i), prodToInline.get(i), true, true, identUtil);
            }

            // Copy the remaining symbols from p
            for (int i = symbolIndex + 1; i < p.size(); i++)
               newProd.append(p.getLabel(i), p.getOptions(i), p.get(i), true, true, identUtil);

            // Remember the original index of the production we're copying, so that
            // we can re-order everything at the end of processing.
            productions.add(newProd);
            // The copy takes its parent's original index so it is sorted into the parent's place.
            origIndices.put(newProd, origIndices.get(p));
         }
      }
   }
   
   public void setGroupsWereRemoved(boolean groupsWereRemoved) {
      this.groupsWereRemoved = groupsWereRemoved;
   }
}
