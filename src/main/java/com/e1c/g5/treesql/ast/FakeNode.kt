/*
 * Acts as the parent sentinel for detached nodes: resetParent assigns it, and findEnclosing stops
 * climbing when it reaches it. Reading or setting its parent, calling accept and creating a blank
 * node all throw UnsupportedOperationException, and it declares no properties.
 */
package com.e1c.g5.treesql.ast

import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

object FakeNode : QueryNodeBase(FakeDescription) {
    override var parent: IQueryNode
        get() {
            throw UnsupportedOperationException()
        }
        set(value) {
            throw UnsupportedOperationException()
        }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        throw UnsupportedOperationException()
    }

    private object FakeDescription : IQueryNodeDescription {
        override val properties: Array<IQueryNodeProperty>
            get() = emptyArray()

        override fun createBlank(): IQueryNode {
            throw UnsupportedOperationException()
        }
    }

    override fun toString() = "FakeNode";
}
