/*
 * Metadata whose nature is not fixed; reading nature directly always throws
 * UnsupportedOperationException.
 */
package com.e1c.g5.treesql.ast

object DynamicPropertyMetadata : ExpressionPropertyMetadata() {
    override val nature: ExpressionNature
        get() {
            throw UnsupportedOperationException("Attempt to get dynamic nature directly");
        }
}
