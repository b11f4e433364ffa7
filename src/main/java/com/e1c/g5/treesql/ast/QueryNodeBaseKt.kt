@file:JvmName("QueryNodeBaseKt")

package com.e1c.g5.treesql.ast

import com.e1c.g5.datalayer.misc.TextPosition

/**
 * Returns the same receiver for chaining. Throws if the node is sealed.
 */
fun <T : IQueryNode> T.withPosition(position: TextPosition?): T = apply {
    this.position = position
}
