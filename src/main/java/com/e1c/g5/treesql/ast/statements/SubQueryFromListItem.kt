/*
 * Represents a FROM-list leaf whose source is a nested SELECT statement with an optional alias.
 * The subquery is a child node and the alias is plain data, and both are kept by the base node
 * through Property delegates. Description lists the properties and can create a blank instance,
 * which the public constructor then fills.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class SubQueryFromListItem private constructor() : QueryNodeBase(SubQueryFromListItem.Description), ILeafFromListItem {
    enum class Property(
        private val description: QueryNodeProperty
    ) : IQueryNodeProperty by description {
        SubQuery(PropertyKind.Node),
        Alias(PropertyKind.Data);

        constructor (kind: PropertyKind)
                : this(QueryNodeProperty(kind)) {
            description.finalThis = this
        }
    }

    /**
     * Describes the node type to the base class, which receives every Property entry in
     * declaration order.
     */
    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode = SubQueryFromListItem()
    }

    var subQuery: SelectStatement by Property.SubQuery.getDelegate()

    /**
     * A null alias leaves the subquery unnamed.
     */
    override var alias: ShortName? by Property.Alias.getDelegate()

    constructor(subQuery: SelectStatement, alias: ShortName?) : this() {
        this.subQuery = subQuery
        this.alias = alias
    }

    /**
     * Dispatches to visitSubQueryFromListItem and returns whatever that visitor method produces.
     */
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitSubQueryFromListItem(this, param)
    }
}
