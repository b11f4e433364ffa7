package com.e1c.g5.treesql.ast

/**
 * NULL argument semantics
 */
enum class NullDistinction {
    /**
     * PredicatePropertyMetadata uses this to state how NULL arguments are handled.
     */
    DISTINCT,
    EQUALS_FALSE,
    OWNER_DEPENDANT,
}
