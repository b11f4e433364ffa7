/*
 * Holds a single SelectStatement as the one child property of a query tree node. The nested
 * Property enum has one constant whose QueryNodeProperty descriptor supplies the delegate behind
 * select and answers every interface member. The companion Description lists that constant and
 * builds blank nodes through the private constructor. Visitors handle the node through accept,
 * which calls their visitSelectExpressionFragment method.
 */
package com.e1c.g5.treesql.ast.expressions.related

import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class SelectExpressionFragment private constructor() : QueryNodeBase(Description) {

    var select: SelectStatement  by Property.Select.getDelegate()

    /**
     * Assigns the statement through the Select delegate after the private constructor runs, so the
     * only property is set from the start.
     */
    constructor(select: SelectStatement): this() {
        this.select = select
    }




    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitSelectExpressionFragment(this, param)
    }



    enum class Property : IQueryNodeProperty {
        Select(PropertyKind.Node);



        private val description: QueryNodeProperty
        override val index get() = description.index
        override val kind get() = description.kind
        override val term get() = description.term
        override val expressionMetadata: ExpressionPropertyMetadata?
            get() = description.expressionMetadata
        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
            return description.getDynamicExpressionMetadata(ownerNode)
        }
        override val expressionPlace: ExpressionPlace?
            get() = description.expressionPlace
        override fun <TProperty> getDelegate() = description.getDelegate<TProperty>()

        /**
         * Select passes only PropertyKind.Node, so the descriptor is built from the kind alone
         * with no expression metadata.
         */
        constructor(kind: PropertyKind) {
            description = QueryNodeProperty(kind)
            // Let the shared descriptor know which enum constant owns it
            this.description.finalThis = this
        }

    }




    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode = SelectExpressionFragment()
    }
}
