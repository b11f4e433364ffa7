/*
 * Keeps a stack of expression places during a property walk, seeded with startPlace. Properties
 * without a place inherit the enclosing one.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.datalayer.misc.SimpleStack
import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty

class ExpressionPlaceListener(startPlace: ExpressionPlace = ExpressionPlace.Other) : IPropertyWalkListener {
    private val expressionPlaces = SimpleStack(startPlace)

    val currentExpressionPlace: ExpressionPlace get() = expressionPlaces.current

    override fun onEnterProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty) {
        val expressionPlace = property.expressionPlace
        if (expressionPlace != null) {
            expressionPlaces.enter(expressionPlace)
        }
    }

    override fun onLeaveProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty) {
        val expressionPlace = property.expressionPlace
        if (expressionPlace != null) {
            // Checks that the property being left is the one that pushed the top place, which
            // catches unbalanced enter and leave calls.
            check(expressionPlace == expressionPlaces.current)
            expressionPlaces.leave()
        }
    }
}
