/*
 * Sealed root of both validator kinds; direct subclasses must share this package and module.
 */
package com.e1c.g5.treesql.ast.validation

internal sealed class ValueValidator
