/*
 * Wraps one data value as a query node whose Value property is of Data kind, so nodeSequence
 * yields this node but never descends into the value; accept dispatches to visitDataNode.
 */
package com.e1c.g5.treesql.ast

import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5rt.utils.common.Term

class DataNode<TData> private constructor() : QueryNodeBase(Description) {
    constructor(value: TData) : this() {
        this.value = value
    }

    var value: TData by Property.Value.getDelegate()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult
            = visitor.visitDataNode(this, param)

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode {
            // The companion cannot know TData, so the blank node is typed with Any? and its value
            // stays unset until assigned.
            return DataNode<Any?>()
        }
    }

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Value(PropertyKind.Data);

        /**
         * Place, metadata and term are optional and go straight into QueryNodeProperty; Value
         * passes none of them.
         */
        constructor(kind: PropertyKind, place: ExpressionPlace? = null,
                                 metadata: ExpressionPropertyMetadata? = null, term: Term? = null)
			: this(QueryNodeProperty(kind, place, metadata, term)) {
            description.finalThis = this;
        }
    }
}
