/*
 * Describes a temp-table field whose value is computed from an expression. The public constructor
 * fills the name and expression slots, which the Property enum declares and the node's delegates
 * store. The companion description lists those properties and makes blank instances, and accept
 * hands the node to the visitor's method for this field kind.
 */
package com.e1c.g5.treesql.ast.statements.supplementary

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * A field given by name whose value is computed from an expression.
 */
class ExpressionFieldDescription private constructor() : QueryNodeBase(Description), IFieldDescription {
    /**
     * The private constructor used by createBlank leaves both slots unset; this one fills them.
     */
    constructor(name: ShortName, expression: IExpression) : this() {
        this.name = name
        this.expression = expression
    }

    override var name: ShortName by Property.Name.getDelegate()
    /**
     * Declared with kind Node, so the expression is held as a child node, while the name is plain
     * data.
     */
    var expression: IExpression by Property.Expression.getDelegate()

    enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Name(PropertyKind.Data),
        Expression(PropertyKind.Node);

        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            // Binds the description to this enum entry
            description.finalThis = this
        }
    }

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode = ExpressionFieldDescription()
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) = visitor.visitExpressionFieldDescription(this, param)
}
