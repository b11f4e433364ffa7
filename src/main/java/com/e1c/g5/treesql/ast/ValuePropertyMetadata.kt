/*
 * Expression metadata for a value property. It records whether only constants are accepted, how
 * type descriptors count, which primitive type natures are allowed, whether null is allowed, and
 * an optional validator factory.
 */
package com.e1c.g5.treesql.ast

import com.e1c.g5.datalayer.misc.TextPosition
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.treesql.ast.validation.SingleValueValidator

import java.util.EnumSet

internal class ValuePropertyMetadata(
        val isOnlyConstant: Boolean,
        val typeDescriptorSignificance: TypeDescriptorSignificance,
        val validatorFactory: ((TextPosition, String) -> SingleValueValidator)? = null,
        typeNatures: Collection<PrimitiveTypeNature>? = null,
        val allowNull: Boolean = false
) : ExpressionPropertyMetadata() {
    /**
     * A null argument stays null. An empty collection that is not an EnumSet makes EnumSet.copyOf
     * throw.
     */
    val typeNatures: Set<PrimitiveTypeNature>? = typeNatures?.let { EnumSet.copyOf(it) }

    // A validator factory is only allowed for constant-only values
    init { check(validatorFactory == null || isOnlyConstant) }

    override val nature get() = ExpressionNature.VALUE
}
