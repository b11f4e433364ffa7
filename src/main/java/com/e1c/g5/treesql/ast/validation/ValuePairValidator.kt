/*
 * Base for validators that check two values together, failing by throwing.
 */
package com.e1c.g5.treesql.ast.validation

internal abstract class ValuePairValidator : ValueValidator() {
    abstract fun validate(first: Any?, second: Any?)
}
