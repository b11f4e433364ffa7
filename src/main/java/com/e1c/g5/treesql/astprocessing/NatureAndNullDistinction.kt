/*
 * Pairs an expression's nature with its null distinction as one comparable value.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.NullDistinction

data class NatureAndNullDistinction(
    val nature: ExpressionNature,
    val nullDistinction: NullDistinction)
