/*
 * Base for validators of one value; validate returns nothing, so failures are thrown.
 */
package com.e1c.g5.treesql.ast.validation

internal abstract class SingleValueValidator : ValueValidator() {
    abstract fun validate(value: Any?)
}
