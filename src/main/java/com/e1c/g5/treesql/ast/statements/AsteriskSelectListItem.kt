/*
 * Defines the select-list wildcard node, which has one property: an optional table alias stored
 * through the TableAlias delegate. The Description companion exposes that single property and
 * builds blank nodes through the private constructor, and accept sends visitors to
 * visitAsteriskSelectListItem.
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
import kotlin.properties.ReadWriteProperty

/**
 * Represents a wildcard in a select list.
 *
 * @property tableAlias an optional table alias.
 */
public class AsteriskSelectListItem private constructor() : QueryNodeBase(Description), ISelectListItem {
    /**
     * A null alias is accepted and assigned as given.
     */
    public constructor(tableAlias: ShortName?) : this() {
        this.tableAlias = tableAlias
    }

    public var tableAlias: ShortName? by Property.TableAlias.getDelegate()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
        visitor.visitAsteriskSelectListItem(this, param)

    public companion object Description : QueryNodeDescriptionBase(
        properties = Property.values()
    ) {
        override fun createBlank(): IQueryNode = AsteriskSelectListItem()
    }

    public enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        TableAlias(PropertyKind.Data);

        /**
         * Links the wrapped QueryNodeProperty back to this constant through finalThis before
         * getDelegate hands out its delegates.
         */
        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            description.finalThis = this
        }

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> =
            description.getDelegate()
    }
}
