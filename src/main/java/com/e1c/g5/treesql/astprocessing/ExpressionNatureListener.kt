/*
 * Tracks the expression nature (value or predicate) and its null distinction for the current point
 * of a property walk. onEnterProperty pushes one frame for each property that has expression
 * metadata, and onLeaveProperty pops it again, so the walk must call enter and leave in matched,
 * nested order. currentNatureAndNullDistinction is then worked out from the whole stack, not just
 * the top frame.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.datalayer.misc.SimpleStack
import com.e1c.g5.treesql.ast.DynamicPropertyMetadata
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.NullDistinction
import com.e1c.g5.treesql.ast.PredicatePropertyMetadata

class ExpressionNatureListener : IPropertyWalkListener {
    /**
     * The bottom of the stack is null, so the downward search in currentFrame stops there at the
     * latest and yields null when no frame decides.
     */
    private val natures = SimpleStack<NatureAndNullDistinction?>(null)

    val currentNatureAndNullDistinction: NatureAndNullDistinction? get() = currentFrame()

    // Walks the stack from the top down to the nearest frame that decides the nature;
    // owner-dependant predicates on the way turn a value frame into a distinct predicate.
    private fun currentFrame(): NatureAndNullDistinction? {
        val frames = natures.items
        var wasOwnerDependantPredicate = false
        for (i in frames.indices.reversed()) {
            val frame = frames[i]
            when {
                // Example: with [null, VALUE, PREDICATE/OWNER_DEPENDANT], the top frame sets the
                // flag, and the VALUE frame then gives PREDICATE/DISTINCT. With only [null], the
                // result is null.
                frame == null || frame.nature == ExpressionNature.VALUE -> {
                    return when {
                        wasOwnerDependantPredicate -> NatureAndNullDistinction(ExpressionNature.PREDICATE, NullDistinction.DISTINCT)
                        else -> frame
                    }
                }
                frame.nature == ExpressionNature.PREDICATE -> {
                    when (frame.nullDistinction) {
                        NullDistinction.DISTINCT, NullDistinction.EQUALS_FALSE -> return frame
                        NullDistinction.OWNER_DEPENDANT -> wasOwnerDependantPredicate = true
                        else -> {}
                    }
                }
            }
        }
        throw IllegalStateException()
    }

    override fun onEnterProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty) {
        val expressionMetadata = property.expressionMetadata
        if (expressionMetadata != null) {
            // Dynamic metadata is resolved per owner node, and the check below requires that
            // resolution to yield concrete metadata.
            val metadata = if (expressionMetadata == DynamicPropertyMetadata) {
                property.getDynamicExpressionMetadata(propertyOwner)
            }
            else {
                expressionMetadata
            }
            check(metadata != DynamicPropertyMetadata)
            // Non-predicate metadata has no null distinction of its own, so it is treated as
            // DISTINCT.
            val nullDistinction = if (metadata is PredicatePropertyMetadata) { metadata.nullDistinction } else NullDistinction.DISTINCT
            natures.enter(NatureAndNullDistinction(metadata.nature, nullDistinction))
        }
    }

    override fun onLeaveProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty) {
        val metadata = property.expressionMetadata
        // The pop is gated on the same non-null metadata test as the push in onEnterProperty,
        // which keeps pushes and pops paired.
        if (metadata != null) {
            natures.leave()
        }
    }
}
