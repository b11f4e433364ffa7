/*
 * Checks that the second of two BigDecimal values is not below the first, throwing a
 * TreeSqlValidationException that names both hints and values otherwise.
 */
package com.e1c.g5.treesql.ast.validation

import com.e1c.g5.datalayer.misc.TextPosition
import com.e1c.g5.datalayer.misc.TreeSqlValidationException
import com.e1c.g5.treesql.internal.ast.messages
import java.math.BigDecimal

internal class SecondNumberGreaterOrEqualsToFirstValidator(
        private val valuePosition: TextPosition?,
        private val firstValueHint: String,
        private val secondValueHint: String)
    : ValuePairValidator()
{
    override fun validate(first: Any?, second: Any?) {

        // Non-BigDecimal arguments fail with IllegalArgumentException instead; equal values, such
        // as 3 and 3, pass.
        require(first is BigDecimal)
        require(second is BigDecimal)

        if (first.compareTo(second) > 0)
        {
            throw TreeSqlValidationException(valuePosition, messages.value_should_be_greater_or_equals_to(secondValueHint, second, firstValueHint, first))
        }
    }
}
