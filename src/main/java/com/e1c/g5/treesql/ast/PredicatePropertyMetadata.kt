package com.e1c.g5.treesql.ast

/**
 * Metadata for a predicate argument, fixing its nature as PREDICATE and recording its NULL
 * semantics.
 */
class PredicatePropertyMetadata(
    val nullDistinction: NullDistinction) : ExpressionPropertyMetadata() {

    override val nature: ExpressionNature get()=  ExpressionNature.PREDICATE
}
