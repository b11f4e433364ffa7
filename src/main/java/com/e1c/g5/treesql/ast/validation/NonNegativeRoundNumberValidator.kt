/*
 * Checks that one value is a non-negative whole BigDecimal; any other value throws a
 * TreeSqlValidationException at the given position with the natural-number message.
 */
package com.e1c.g5.treesql.ast.validation

import com.e1c.g5.datalayer.misc.TextPosition
import com.e1c.g5.datalayer.misc.TreeSqlValidationException
import com.e1c.g5.treesql.internal.ast.messages
import com.e1c.g5rt.utils.common.BigDecimalUtil
import java.math.BigDecimal

internal class NonNegativeRoundNumberValidator(
    private val valuePosition: TextPosition?,
    private val valueHint: String)
    : SingleValueValidator()
{
    override fun validate(value: Any?) {

        // Null is rejected here too, and because doThrow returns Nothing, value is smart-cast to
        // BigDecimal below.
        if (value !is BigDecimal)
            doThrow(value)

        if (value.compareTo(BigDecimal.ZERO) < 0)
            doThrow(value)

        // Fractional values such as 2.5 are rejected when their normalized scale stays positive.
        if (BigDecimalUtil.normalize(value).scale() > 0)
            doThrow(value)
    }

    private fun doThrow(value: Any?): Nothing = throw TreeSqlValidationException(valuePosition, messages.natural_number_expected(valueHint, value.toString()))
}
