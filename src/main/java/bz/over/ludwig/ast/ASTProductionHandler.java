/*
 * Declares one callback for each way a grammar production can be turned into tree data: building a
 * node from the production label, building a map of fields, returning a node with tokens affixed,
 * and creating, appending or prepending lists. List cases come in idiomatic and non-idiomatic
 * forms, plus idiomatic pair lists. Each callback returns nothing, so any result must be kept by
 * the implementation.
 */
package bz.over.ludwig.ast;

import bz.over.ludwig.grammars.IProduction;

import edu.umd.cs.findbugs.annotations.NonNull;

public interface ASTProductionHandler
{

    void createASTNodeFromProductionLabel(@NonNull IProduction production);

    void createMapWithFields(@NonNull IProduction production);

    void affixTokensAndReturnNode(@NonNull IProduction production);

    void createEmptyList(@NonNull IProduction production);

    void idiomaticCreateSingleEntryList(@NonNull IProduction production);

    void idiomaticAppendToList(@NonNull IProduction production);

    void idiomaticCreateSingleEntryPairList(@NonNull IProduction production);

    void idiomaticAppendPairToList(@NonNull IProduction production);

    void idiomaticPrependToList(@NonNull IProduction production);

    void nonIdiomaticCreateSingleEntryList(@NonNull IProduction production);

    void nonIdiomaticAppendToList(@NonNull IProduction production);

    void nonIdiomaticPrependToList(@NonNull IProduction production);

}
