/*
 * Keeps an update's SET field values as deep copies, each sealed with sealDeep, rather than the
 * caller's own objects.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.statements.SetExpressionsFieldValue

class UpdateFieldValueExpressions(updateFieldValues: List<SetExpressionsFieldValue>) {
    val updateFieldValues: List<SetExpressionsFieldValue> =
        updateFieldValues.map { it.deepCopy(false).sealDeep() }
}
