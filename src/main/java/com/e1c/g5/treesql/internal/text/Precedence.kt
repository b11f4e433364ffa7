/*
 * Orders expression kinds by precedence; the value depends on declaration position, so ATOM is 100
 * and OR, the seventeenth entry, is 84.
 */
package com.e1c.g5.treesql.internal.text

private const val MAX_PRECEDENCE_VALUE = 100

internal enum class Precedence {
    ATOM,
    ATTRIBUTE,
    EXTENSION_CALL,
    UNARY_SIGN,
    MULTIPLY,
    ADD,
    CONCAT,
    REFS,
    IN,
    LIKE,
    COMPARE,
    ISDISCTINCTFROM,
    ISNULL,
    NOT,
    BETWEEN,
    AND,
    OR;

    // Earlier entries get higher values, starting at MAX_PRECEDENCE_VALUE
    val value: Int = MAX_PRECEDENCE_VALUE - ordinal
}
