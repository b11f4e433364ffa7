/*
 * Models a query-tree expression node holding a list of string keys as data and a list of child
 * expression nodes, plus a transient typeDomain and a persistent isOptimized flag. Every property
 * reads and writes through a delegate taken from its Property enum entry. Visitors reach the node
 * through accept, which double-dispatches to visitDbJsonbBuildObjectExpression.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.pg

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Passing the companion Description to ExpressionBase ties every instance to the property table
 * and VALUE nature declared below.
 */
class DbJsonbBuildObjectExpression private constructor() : ExpressionBase(DbJsonbBuildObjectExpression) {
    var keys: List<String> by Property.Keys.getDelegate<List<String>>()
    var values: List<IExpression> by Property.Values.getDelegate<List<IExpression>>()

    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()

    public constructor(keys: List<String>, values: List<IExpression>): this() {
        this.keys = keys
        this.values = values
        // Only nodes built through this constructor start with isOptimized set to false;
        // createBlank goes through the private constructor and skips this step.
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
        visitor.visitDbJsonbBuildObjectExpression(this, param)

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        // Keys are plain data; Values are child nodes that need not be constants, and their type
        // descriptors remain significant.
        Keys(PropertyKind.Data),
        Values(PropertyKind.Nodes, ValuePropertyMetadata(
            isOnlyConstant = false,
            typeDescriptorSignificance = TypeDescriptorSignificance.SIGNIFICANT)),

        //Secondary
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        // Wraps the kind and optional expression metadata in a QueryNodeProperty, then finalThis
        // links that description back to its owning enum entry.
        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
            this(QueryNodeProperty(kind = kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }

    @Suppress("PropertyName")
    companion object Description : ExpressionDescriptionBase(Property.values(), nature = ExpressionNature.VALUE) {
        /**
         * Uses the private no-argument constructor, so no property is assigned here.
         */
        override fun createBlank(): DbJsonbBuildObjectExpression = DbJsonbBuildObjectExpression()

    }
}
