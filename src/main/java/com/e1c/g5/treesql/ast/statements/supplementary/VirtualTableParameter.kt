/*
 * An AST node that holds one argument of a virtual table: the expression passed as its value and
 * the virtual view parameter it is matched to. Both fields are stored through delegates taken from
 * the Property enum rather than in backing fields. The companion Description makes blank nodes
 * through the private constructor, while the internal constructor sets only the value. Visitors
 * reach the node through accept.
 */
package com.e1c.g5.treesql.ast.statements.supplementary

import com.e1c.g5.datalayer.views.IVirtualView
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/** Parameter of a virtual table. */
class VirtualTableParameter private constructor() : QueryNodeBase(Description) {

    internal constructor(value: IExpression?) : this() {
        this.value = value
    }

    /** Value of the parameter. */
    var value: IExpression? by Property.Value.getDelegate()

    /** Declaration of the parameter in the virtual view. */
    var declaration: IVirtualView.Parameter? by Property.Declaration.getDelegate()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitVirtualTableParameter(this, param)
    }

    /**
     * Description is built from every Property entry and serves as the node's description passed
     * to QueryNodeBase.
     */
    internal companion object Description: QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode {
            return VirtualTableParameter()
        }
    }

    /** Enumeration of virtual table parameter's properties. */
    enum class Property(private val description: QueryNodeProperty): IQueryNodeProperty by description {
        Value(PropertyKind.Node),
        /**
         * Unlike Value, which is a child node, the declaration is secondary data marked transient.
         */
        Declaration(PropertyKind.SecondaryData.transient());

        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            // binds the shared description back to this entry
            description.finalThis = this
        }
    }
}
