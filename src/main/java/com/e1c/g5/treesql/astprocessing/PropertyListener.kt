/*
 * Tracks the property currently being walked by pushing an owner, property and level record on
 * each property entry and popping it on leave, so currentProperty gives the innermost open
 * property. Enter and leave calls must come in matched pairs. The stack starts from startProperty,
 * which by default is a placeholder at level 0.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.datalayer.misc.SimpleStack
import com.e1c.g5.treesql.ast.FakeNode
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.ParentNodeProperty

class PropertyListener(startProperty: PropertyListener.PropertyAndOwner = PropertyAndOwner.EMPTY) : IPropertyWalkListener {

    private val properties = SimpleStack(startProperty)
    val currentProperty: PropertyAndOwner
        get() = properties.current

    class PropertyAndOwner(
        val owner: IQueryNode,
        val property: IQueryNodeProperty,
        val level: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as PropertyAndOwner

            // The owner is compared by identity rather than equals, so two structurally equal
            // nodes count as different owners; hashCode uses identityHashCode to agree with this.
            if (owner !== other.owner) return false
            if (property != other.property) return false
            if (level != other.level) return false

            return true
        }

        override fun hashCode(): Int {
            var result = System.identityHashCode(owner)
            result = 31 * result + property.hashCode()
            result = 31 * result + level
            return result
        }

        companion object {
            val EMPTY = PropertyAndOwner(FakeNode, ParentNodeProperty, 0)
        }
    }

    override fun onEnterProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty) {
        // The new level is the stack's currentLevel plus one, so nesting depth grows by one per
        // entered property.
        properties.enter(PropertyAndOwner(propertyOwner, property, properties.currentLevel + 1))
    }

    override fun onLeaveProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty) {
        // The arguments are ignored; the top record is popped, relying on the walk leaving
        // properties in reverse order of entry.
        properties.leave()
    }
}
