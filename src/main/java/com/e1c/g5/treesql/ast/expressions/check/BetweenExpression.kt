/*
 * Represents the SQL BETWEEN check as a query tree node with three child expressions: the tested
 * value and its left and right bounds. As with other expression nodes, every property is delegated
 * to an entry of the nested Property enum instead of a backing field. The companion Description
 * registers those entries, classifies the node as a predicate and creates blank instances. The
 * public constructor fills the children and the validateType flag, and accept routes the node to
 * the visitor's BETWEEN method.
 */
package com.e1c.g5.treesql.ast.expressions.check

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
 * Represents between expression.
 */
class BetweenExpression private constructor() : ExpressionBase(Description) {

    /**
     * Expression which is checked.
     */
    var check: IExpression by Property.Check.getDelegate()

    /**
     * Left boundary.
     */
    var first: IExpression by Property.First.getDelegate()

    /**
     * Right boundary.
     */
    var second: IExpression by Property.Second.getDelegate()

    /**
     * Determines if types of nested expressions should be same.
     */
    var validateType: Boolean by Property.ValidateType.getDelegate()

    /**
     * Uses the transient secondary-data kind and is left unassigned by both constructors.
     */
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    /**
     * Arguments map in order to check, first and second, so for x BETWEEN 1 AND 10 they are x, 1
     * and 10; validateType is stored as given.
     */
    constructor(check: IExpression, first: IExpression, second: IExpression, validateType: Boolean) : this() {
        this.check = check
        this.first = first
        this.second = second
        this.validateType = validateType
        // Starts as not optimized; a blank instance from createBlank has no value here until one
        // is set.
        this.isOptimized = false
    }

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        /**
         * All three child entries use INSIGNIFICANT type-descriptor metadata, whereas the
         * aggregate operand uses SIGNIFICANT.
         */
        Check(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        First(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        Second(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        /**
         * A plain data value, not a child node, so visitors reach only Check, First and Second as
         * children.
         */
        ValidateType(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent())
        ;

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Sets the description's back-reference to this entry, which cannot exist before the
            // enum constructor runs.
            description.finalThis = this
        }
    }

    /**
     * Classifies the node as a predicate rather than a value expression.
     */
    internal companion object Description : ExpressionDescriptionBase(
            Property.values(), ExpressionNature.PREDICATE) {
        /**
         * Returns an instance with no property assigned.
         */
        override fun createBlank(): BetweenExpression = BetweenExpression()
    }

    /**
     * Double dispatch: sends this node to the visitor's BETWEEN method and returns its result.
     */
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
            visitor.visitBetweenExpression(this, param)
}
