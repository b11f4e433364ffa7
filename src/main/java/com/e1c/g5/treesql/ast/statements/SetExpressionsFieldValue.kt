/*
 * Represents one field assignment as a query tree node, pairing a field name held as plain data
 * with a value expression held as a child node. Both values are stored through delegates taken
 * from the Property enum, so the base node keeps them rather than backing fields. The companion
 * Description supplies the property list and a blank factory, and the public constructor fills in
 * a blank node.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class SetExpressionsFieldValue private constructor() : QueryNodeBase(SetExpressionsFieldValue.Description), ISetFieldValue {
    enum class Property(
        private val description: QueryNodeProperty
    ) : IQueryNodeProperty by description {
        Field(PropertyKind.Data),
        /**
         * Value is a child node with ValuePropertyMetadata built from false and
         * TypeDescriptorSignificance.INSIGNIFICANT.
         */
        Value(PropertyKind.Node, expressionMetadata =  ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT));

        constructor (kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // The QueryNodeProperty is created before the constant exists, so the constant can
            // only be linked back into it here.
            description.finalThis = this
        }
    }

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode = SetExpressionsFieldValue()
    }

    override var field: ShortName by Property.Field.getDelegate()

    var value: IExpression by Property.Value.getDelegate()

    constructor(field: ShortName, value: IExpression) : this() {
        this.field = field
        this.value = value
    }

    /**
     * Double dispatch: calls the visitor's method for this node type, passing param through and
     * returning its result.
     */
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitSetExpressionsFieldValue(this, param)
    }

    /**
     * These allow destructuring, as in val (field, value) = node.
     */
    operator fun component1() = field
    operator fun component2() = value
}
