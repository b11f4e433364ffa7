/*
 * Base of expression property metadata exposing a nature; sealed, so subclasses share this package
 * and module.
 */
package com.e1c.g5.treesql.ast

sealed class ExpressionPropertyMetadata {
    abstract val nature: ExpressionNature
}
