/*
 * Represents a batch of statements as a query node with one Nodes-kind property, Statements. The
 * companion Description lists that property and creates blank batches, and accept dispatches to
 * visitBatch.
 */
package com.e1c.g5.treesql.ast

import com.e1c.g5.treesql.ast.statements.IStatement
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class Batch private constructor() : QueryNodeBase(Description) {
    constructor(statements: List<IStatement>) : this() {
        this.statements = statements
    }

    /**
     * Because Statements is of Nodes kind, nodeSequence descends into each statement in list
     * order.
     */
    var statements: List<IStatement> by Property.Statements.getDelegate()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult
            = visitor.visitBatch(this, param)

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode {
            return Batch()
        }
    }

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Statements(PropertyKind.Nodes);

        /**
         * Wraps the kind in a QueryNodeProperty and links it back to this enum constant through
         * finalThis.
         */
        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            description.finalThis = this;
        }
    }
}
