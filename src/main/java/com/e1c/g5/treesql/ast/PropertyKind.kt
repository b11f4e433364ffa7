package com.e1c.g5.treesql.ast

/**
 * Closed set of property kinds. SecondaryData's private constructor means only the two shared
 * transient and persistent instances exist, so they can be compared by identity.
 */
sealed class PropertyKind {
    object Node : PropertyKind()
    object Nodes : PropertyKind()
    object Data : PropertyKind()
    class SecondaryData private constructor(val isPersistent: Boolean) : PropertyKind() {
        companion object {
            private val TRANSIENT = SecondaryData(false)
            private val PERSISTENT = SecondaryData(true)
            fun transient(): SecondaryData = TRANSIENT
            fun persistent(): SecondaryData = PERSISTENT
        }
    }
}
